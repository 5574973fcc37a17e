/*
 * Builds a cluster health summary panel with five sections: system, directory services, services,
 * recent batch activities and system tasks. refreshUiData delegates to the static
 * createAlertPanel, which clears the attribute panel and fetches each status list from the
 * cluster. It reduces each list to counts of up, down and degraded items and maps those counts to
 * a coloured status icon per row. A RallarelApiMethodException stops the rebuild and is printed;
 * rows added before it stay on the panel.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsAccessStateEnum;
import com.rallarel.api.enums.FluidFsBackgroundOperationStatusEnum;
import com.rallarel.api.enums.FluidFsBackgroundProcessStatusEnum;
import com.rallarel.api.enums.FluidFsExternalServerStateEnum;
import com.rallarel.api.enums.FluidFsExternalServerTypeEnum;
import com.rallarel.api.enums.FluidFsRemoteClusterStatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundOperationStatus;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundProcess;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDomainInfo;
import com.rallarel.api.objects.fluidfs.FluidFsExternalServerState;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.api.objects.fluidfs.FluidFsStorageSubsystemStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfslicense.FluidFsAcceptLicenseDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class FluidFsStatePanel extends
		FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

	private static final long serialVersionUID = 546346543635665L;

	// =====================================================
	// Members
	// =====================================================
	private final FluidFsService service;
	/**
	 * Built once in the constructor and refilled in place on every refresh, never replaced.
	 */
	private CmlApiAttributePanel alertPanel = null;

	public FluidFsStatePanel(FluidFsPanel viewer, FluidFsClusterUi fuildfs) {
		super(viewer, fuildfs, new BorderLayout(), true);

		// Looked up by the cluster's instance id; if this yields null, refreshUiData does nothing.
		this.service = FluidFsManager.get().getFluidFsService(
				fuildfs.getApiObject().getInstanceId());

		// The 5 matches the five section indices that createAlertPanel fills.
		alertPanel = new CmlApiAttributePanel(fuildfs.getApiObject(), 5);
		add(alertPanel, BorderLayout.CENTER);
	

	}

	@Override
	public int getPluginHeight() {
		// Fixed height, which FluidFsPlugin passes to its header panel.
		return 120;
	}

	@Override
	public String getPluginTitle() {
		return ClientCatalog.getMessage("NAS_StateDisplay");
	}
	
	@Override
	protected final void refreshUiData() {

		if (alertPanel != null && this.service != null) {
			createAlertPanel(alertPanel, this.service);
		}
	}

	/**
	 * Clears the panel first, so repeated calls rebuild it rather than adding rows again. It is
	 * static and reads everything through the given service.
	 */
	public static void createAlertPanel(CmlApiAttributePanel alertPanel,
			FluidFsService service) {
		alertPanel.removeAll();

		alertPanel.addSectionSmall(1, ClientCatalog.getMessage("System"));
		alertPanel.addSectionSmall(2,
				ClientCatalog.getMessage("NAS_DirectoryServices"));
		alertPanel.addSectionSmall(3, ClientCatalog.getMessage("NAS_Services"));
		alertPanel.addSectionSmall(4,
				ClientCatalog.getMessage("NAS_RecentBatchActivities"));
		alertPanel.addSectionSmall(5,
				ClientCatalog.getMessage("NAS_SystemTasks"));

		// The cluster comes from the service, not from this panel's UI object, so the method
		// depends only on its arguments.
		FluidFsCluster cluster = service.getFluidFs().getApiObject();

		// Counters per external server type, keyed by type and set to zero for every listed type
		// before counting.
		HashMap<FluidFsExternalServerTypeEnum, Long> upCount = new HashMap<FluidFsExternalServerTypeEnum, Long>();
		HashMap<FluidFsExternalServerTypeEnum, Long> downCount = new HashMap<FluidFsExternalServerTypeEnum, Long>();
		HashMap<FluidFsExternalServerTypeEnum, Long> degradedCount = new HashMap<FluidFsExternalServerTypeEnum, Long>();

		ImageIcon errorIcon = CmlImageManager.getInstance().getMiscImage(
				"status_red");
		ImageIcon warningIcon = CmlImageManager.getInstance().getMiscImage(
				"status_yellow");
		ImageIcon healthyIcon = CmlImageManager.getInstance().getMiscImage(
				"status_green");
		ImageIcon unknownIcon = CmlImageManager.getInstance().getMiscImage(
				"status_unknown");
		ImageIcon refreshIcon = CmlImageManager.getInstance().getMiscImage(
				"refresh");
		ImageIcon idleIcon = CmlImageManager.getInstance().getMiscImage(
				"status_idle");
		// Every list is fetched before any row is added, so a failed fetch leaves only the section
		// headings.
		try {

			// Translate service data
			FluidFsExternalServerState[] externalServers = cluster
					.getExternalServerStateList(ConnectionManager.getService());
			FluidFsActiveDirectory activeDirectory = cluster
					.getActiveDirectory(ConnectionManager.getService());
			Collection<FluidFsApplianceStatusUi> appliances = service
					.getApplianceList();
			FluidFsStorageSubsystemStatus[] storageSubStatus = cluster
					.getStorageSubsystemStatusList(ConnectionManager
							.getService());
			FluidFsRemoteClusterStatus[] trustedSystems = cluster
					.getRemoteClusterStatusList(ConnectionManager.getService());
			FluidFsBackgroundOperationStatus[] backGroundOperation = cluster
					.getBackgroundOperationStatusList(ConnectionManager
							.getService());
			FluidFsBackgroundProcess[] backGround = cluster
					.getBackgroundProcessList(ConnectionManager.getService());
			FluidFsDomainInfo[] domainsInfo = cluster
					.getDomainInfoList(ConnectionManager.getService());

			// These three counters are reused and reset to zero before each section.
			int upA = 0;
			int downA = 0;
			int degradedA = 0;

			// File system icon
			for (FluidFsDomainInfo domainInfo : domainsInfo) {

				switch (domainInfo.getStatus().getValue()) {
				// Online
				case 0:
					upA++;
					break;
				// Offline
				case 1:
					downA++;
					break;
				default:
					break;
				}

				// Write-through mode 1 or 2 counts as degraded, independent of online state. An
				// online domain in write-through mode therefore counts as both up and degraded:
				// upA=1, degradedA=1, downA=0 gives the warning icon.
				switch (domainInfo.getWriteThroughMode().getValue()) {
				case 1:
					degradedA++;
					break;
				case 2:
					degradedA++;
					break;
				default:
					break;
				}

			}

			CmlLabel fLabel = CmlLabel.createLabel(ClientCatalog
					.getMessage("NAS_FileSystem"));
			boolean displayF = false;

			// Error needs nothing up and something down; warning needs nothing down and something
			// degraded; healthy needs only up items. Anything else is unknown: for example upA=2,
			// downA=1 fails all three tests, and so does an empty list.
			if (upA == 0 && downA > 0) {
				fLabel.setIcon(errorIcon);
				displayF = true;
			} else if (downA == 0 && degradedA > 0) {
				fLabel.setIcon(warningIcon);
				displayF = true;
			} else if (upA > 0 && (downA + degradedA) == 0) {
				fLabel.setIcon(healthyIcon);
				displayF = true;
			} else {
				fLabel.setIcon(unknownIcon);
				displayF = true;
			}

			if (displayF) {
				alertPanel.addComponent(1, fLabel);
			}

			// Appliance status
			upA = 0;
			downA = 0;
			degradedA = 0;

			for (FluidFsApplianceStatusUi applianceUi : appliances) {

				FluidFsApplianceStatus appliance = applianceUi
						.getApiObject();
				// Critical (1) counts as degraded and fault (2) as down; any other value is not
				// counted at all.
				switch (appliance.getStatus().getValue()) {
				// Up
				case 0:
					upA++;
					break;
				// Critical
				case 1:
					degradedA++;
					break;
				// Fault
				case 2:
					downA++;
					break;

				default:
					break;
				}
			}

			CmlLabel aLabel = CmlLabel.createLabel(ClientCatalog
					.getMessage("NAS_NasAppliances"));

			if (upA == 0 && downA > 0) {
				aLabel.setIcon(errorIcon);

			} else if (downA == 0 && degradedA > 0) {
				aLabel.setIcon(warningIcon);

			} else if (upA > 0 && (downA + degradedA) == 0) {
				aLabel.setIcon(healthyIcon);

			} else {
				aLabel.setIcon(unknownIcon);
			}

			// The appliance row is always added, with the unknown icon when there are no
			// appliances.
			alertPanel.addComponent(1, aLabel);

			// Counts rows added to the batch activities section, including running ones.
			int totalCount = 0;
			// Newest batch activities first
			Arrays.sort(backGroundOperation,
					new Comparator<FluidFsBackgroundOperationStatus>() {

						@Override
						public int compare(
								FluidFsBackgroundOperationStatus o1,
								FluidFsBackgroundOperationStatus o2) {
							int retVal = 0;
							// Orders newest first: an earlier start returns 1, so it sorts after.
							// Equal start times return 0, and the object sort keeps their fetched
							// order.
							if (o1.getStartTime().before(o2.getStartTime())) {
								retVal = 1;
							} else if (o1.getStartTime().after(o2.getStartTime())) {
								retVal = -1;
							}
							return retVal;
						}
					});

			for (int x = 0; x < backGroundOperation.length; x++) {

				FluidFsBackgroundOperationStatus backOps = backGroundOperation[x];

				CmlLabel sLabel = CmlLabel.createLabel(backOps
						.getDescription());

				// A running operation gets its progress appended, for example "X" with progress 40
				// becomes "X (40%)". Other values leave the label without an icon.
				switch (backOps.getStatus().getValue()) {
				// Running
				case 0:
					sLabel.setIcon(refreshIcon);
					sLabel.setText(sLabel.getText() + " ("
							+ backOps.getProgress() + "%)");
					break;
				// Success
				case 1:
					sLabel.setIcon(healthyIcon);
					break;
				// Error
				case 2:
					sLabel.setIcon(errorIcon);
					break;

				default:
					break;
				}

				// Only show the first 5 batch activities, plus any that are
				// still running
				if (totalCount < 5
						|| backOps.getStatus().getValue() == FluidFsBackgroundOperationStatusEnum.Running.getValue()){ 
					// Running rows also raise totalCount, so they use up the first five slots.
					// With seven operations where only the sixth is running, rows one to six are
					// shown and the seventh is hidden.
					totalCount++;
					alertPanel.addComponent(4, sLabel);
				}

			}

			for (FluidFsBackgroundProcess bp : backGround) {

				CmlLabel sLabel = CmlLabel.createLabel(bp
						.getBackgroundProcess().getUiString());

				// Idle (0) and running (1) get an icon and status text; any other value leaves a
				// plain label. Every process is added to the system tasks section.
				switch (bp.getStatus().getValue()) {
				// Idle
				case 0:
					sLabel.setIcon(idleIcon);
					sLabel.setText(sLabel.getText()
							+ " ("
							+ FluidFsBackgroundProcessStatusEnum.Idle
									.getUiString() + ")");
					break;
				// Running
				case 1:
					sLabel.setIcon(refreshIcon);
					sLabel.setText(sLabel.getText()
							+ " ("
							+ FluidFsBackgroundProcessStatusEnum.Running
									.getUiString() + ")");
					break;
				default:
					break;
				}

				alertPanel.addComponent(5, sLabel);

			}

			// San status
			upA = 0;
			downA = 0;
			degradedA = 0;

			for (FluidFsStorageSubsystemStatus storage : storageSubStatus) {

				FluidFsAccessStateEnum accessState = storage
						.getMinLunAccessibility();
				// The least LUN accessibility of each storage subsystem decides its count: 0
				// counts as down, 1 as degraded and 2 as up.
				switch (accessState.getValue()) {
				case 0:
					downA++;
					break;
				case 1:
					degradedA++;
					break;
				case 2:
					upA++;
					break;
				default:
					break;
				}
			}

			CmlLabel sLabel = CmlLabel.createLabel(ClientCatalog
					.getMessage("SAN_NAS"));

			boolean displayS = false;

			// There is no unknown fallback here. With no subsystems, or with a mix such as upA=1
			// and downA=1, the SAN row is left out.
			if (upA == 0 && downA > 0) {
				sLabel.setIcon(errorIcon);
				displayS = true;

			} else if (downA == 0 && degradedA > 0) {
				sLabel.setIcon(warningIcon);
				displayS = true;

			} else if (upA > 0 && (downA + degradedA) == 0) {
				sLabel.setIcon(healthyIcon);
				displayS = true;
			}

			if (displayS) {
				alertPanel.addComponent(1, sLabel);
			}

			// Remote cluster status
			upA = 0;
			downA = 0;
			degradedA = 0;

			for (FluidFsRemoteClusterStatus system : trustedSystems) {
				FluidFsRemoteClusterStatusEnum clusterStatus = system.getStatus();
				switch (clusterStatus.getValue()) {
				// Online
				case 0:
					upA++;
					break;
				// Offline
				case 1:
					downA++;
					break;
				default:
					break;
				}
			}

			CmlLabel rLabel = CmlLabel.createLabel(ClientCatalog
					.getMessage("NAS_RemoteClusters"));

			// Unknown is the default and stays when there are no remote clusters. Only status
			// values 0 and 1 are counted and degradedA stays zero, so a mix such as upA=2, downA=1
			// gives the warning icon.
			rLabel.setIcon(unknownIcon);

			if (upA == 0 && downA > 0) {
				rLabel.setIcon(errorIcon);

			} else if (upA > 0 && downA > 0) {
				rLabel.setIcon(warningIcon);

			} else if (upA > 0 && (downA + degradedA) == 0) {
				rLabel.setIcon(healthyIcon);

			}

			alertPanel.addComponent(1, rLabel);

			// Active Directory status
			CmlLabel adLabel = CmlLabel.createLabel(ClientCatalog
					.getMessage("NAS_ActiveDirectory"));

			// Error or healthy follows isStatus only when Active Directory is present and
			// configured; otherwise the row shows unknown.
			if (activeDirectory != null && activeDirectory.isConfigured()) {
				if (activeDirectory.isStatus() == false) {
					adLabel.setIcon(errorIcon);
				}

				if (activeDirectory.isStatus()) {
					adLabel.setIcon(healthyIcon);
				}
			} else {
				adLabel.setIcon(unknownIcon);
			}

			alertPanel.addComponent(2, adLabel);

			// Start every external server type with zero counts
			for (FluidFsExternalServerTypeEnum type : FluidFsExternalServerTypeEnum
					.getList()) {

				// Seeding every listed type with zero lets the counting and display loops read all
				// three maps for those types without a null check.
				Long up = upCount.get(type);
				if (up == null) {
					up = new Long(0);
					upCount.put(type, up);
				}
				Long down = downCount.get(type);
				if (down == null) {
					down = new Long(0);
					downCount.put(type, down);
				}
				Long degraded = degradedCount.get(type);
				if (degraded == null) {
					degraded = new Long(0);
					degradedCount.put(type, degraded);
				}
			}

			for (FluidFsExternalServerState server : externalServers) {

				FluidFsExternalServerTypeEnum type = server.getType();

				Long up = upCount.get(type);
				Long down = downCount.get(type);
				Long degraded = degradedCount.get(type);

				// Available counts as up, Unavailable as down and Unknown as degraded; any other
				// state changes no counter.
				if (server.getState().equals(
						FluidFsExternalServerStateEnum.Available)) {
					up = up + 1;
				}
				if (server.getState().equals(
						FluidFsExternalServerStateEnum.Unavailable)) {
					down = down + 1;
				}
				if (server.getState().equals(
						FluidFsExternalServerStateEnum.Unknown)) {
					degraded = degraded + 1;
				}

				// Long is immutable, so the incremented values must be put back into the maps to
				// be kept.
				upCount.put(type, up);
				downCount.put(type, down);
				degradedCount.put(type, degraded);

			}

			// Show one summary icon per external server type
			for (FluidFsExternalServerTypeEnum type : FluidFsExternalServerTypeEnum
					.getList()) {

				CmlLabel typeLabel = CmlLabel.createLabel(type.getUiString());

				Long up = upCount.get(type);
				Long down = downCount.get(type);
				Long degraded = degradedCount.get(type);

				boolean display = false;

				// Down and degraded are summed here. One available plus one unknown server gives a
				// warning, and one unknown alone gives an error. With no servers of a type all
				// counts are zero, so the type's row is not shown.
				if (up == 0 && down + degraded > 0) {
					typeLabel.setIcon(errorIcon);
					display = true;

				} else if (up > 0 && down + degraded > 0) {
					typeLabel.setIcon(warningIcon);
					display = true;

				} else if (up > 0 && down + degraded == 0) {
					typeLabel.setIcon(healthyIcon);
					display = true;
				} else {
					typeLabel.setIcon(unknownIcon);
				}

				int column = 3;
				// Types 6 and 7 go in the directory services section
				if (type.getValue() == FluidFsExternalServerTypeEnum.Ldap.getValue()) {
					column = 2;
				}
				if (type.getValue() == FluidFsExternalServerTypeEnum.Nis.getValue()) {
					column = 2;
				}

				if (display) {
					alertPanel.addComponent(column, typeLabel);
				}
			}

			// An unapproved EULA adds a link button to the system section. If the license dialog
			// reports acceptance, the storage viewer is asked to refresh its last selection.
			if (cluster.isEulaApproved() == false) {
				CmlButton eulaButton = CmlButton.createHyperLinkButton(
						ClientCatalog.getMessage("NAS_EulaNotApproved"),
						errorIcon, false, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								if (FluidFsAcceptLicenseDialog
										.acceptEula(cluster)) {
									Client.getPanel().getStorageViewer()
											.refreshLastSelected();
								}
							}
						});

				alertPanel.addComponent(1, eulaButton);
			}

		} catch (RallarelApiMethodException e) {
			// The exception is only printed. The panel keeps whatever rows were added before the
			// failure.
			e.printStackTrace();
		}
	}
}
