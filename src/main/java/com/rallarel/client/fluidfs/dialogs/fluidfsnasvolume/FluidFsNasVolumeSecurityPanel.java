/*
 * Shows the security tab of a NAS volume modify dialog, where the user picks the permissions
 * interoperability style (NTFS, UNIX or mixed). Default UNIX file and folder permission fields are
 * shown only while UNIX is chosen. SMB SACL audit checkboxes and a restriction to chosen client
 * networks appear only when the cluster capabilities report support for them. setTabSelected
 * builds and lays out the controls once, from setupUi or on tab selection, and later calls keep
 * the edits. runApiMethod copies the chosen values onto the shared modify method, runs it
 * asynchronously and then reloads the cluster service cache.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsSaclSmbAuditingEventEnum;
import com.rallarel.api.enums.FluidFsSecurityStyleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsVolumeAddNetworkDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientNetworkUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

public class FluidFsNasVolumeSecurityPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = 700203362705742342L;

	/**
	 * Source of the initial control values; edits are never written back to it, only onto method.
	 */
	private final FluidFsNasVolume fieldFluidFsNasVolume;
	/**
	 * Guard that makes setTabSelected build the controls only on its first call.
	 */
	private boolean beenSelected = false;

	/**
	 * The same modify request passed to the superclass; runApiMethod fills in this tab's fields
	 * and starts it.
	 */
	private final FluidFsNasVolume.FluidFsNasVolumeModifyMethod method;
	private final FluidFsCluster cluster;

	/**
	 * May be null, in which case both optional sections (SACL auditing and network restriction)
	 * are switched off.
	 */
	private final FluidFsCapabilities capabilities;

	/**
	 * When false, the SACL checkboxes are never created and stay null, so every use of them is
	 * guarded by this flag.
	 */
	private boolean saclAuditLoggingSupported;

	private CmlRadioButton ntfsButton;
	private CmlRadioButton unixButton;
	private CmlRadioButton mixedButton;
	private CmlApiStringBoundControl defaultUnixFileBound;
	private CmlApiStringBoundControl defaultUnixFolderBound;
	private CmlPanel defaultUnixFilePanel;
	private CmlPanel defaultUnixFolderPanel;

	/**
	 * When false, the checkbox, table and buttons for network restriction stay null, and every use
	 * is guarded by this flag.
	 */
	private boolean limitToNetworksSupported;
	private CmlCheckBox limitToNetworksCheckbox;
	private CmlTablePanel<FluidFsClientNetwork, FluidFsClientNetworkUi> networksTable = null;
	private CmlButton addNetworkButton;
	private CmlButton removeNetworkButton;
	/**
	 * Every client network of the cluster, filled by populateSubnets and offered by the add
	 * dialog.
	 */
	private final Collection<FluidFsClientNetworkUi> allClusterNetworks = new ArrayList<FluidFsClientNetworkUi>();
	/**
	 * Networks currently allowed; the add and remove buttons replace it with the table's list, and
	 * runApiMethod sends their names.
	 */
	private Collection<FluidFsClientNetworkUi> selectedClusterNetworks = new ArrayList<FluidFsClientNetworkUi>();

	private CmlCheckBox saclOnSuccessBox;
	private CmlCheckBox saclOnFailureBox;
 
	protected FluidFsClusterUi fluidFsCluster = null;

	/**
	 * Builds the controls only once, at the setup or the first selection of the tab. Later ones
	 * keep the existing controls, so the user's edits survive switching tabs.
	 */
	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			createControls();
			addControls();
			refreshUi();
		}
	}

	public FluidFsNasVolumeSecurityPanel(FluidFsClusterUi clusterUi, FluidFsNasVolume volume,
			FluidFsCapabilities capabilities, FluidFsNasVolume.FluidFsNasVolumeModifyMethod modifyMethod) {
		super(modifyMethod, ClientCatalog.getMessage("NAS_SectionSecurity"), null, true);
		this.cluster = clusterUi.getApiObject();
		this.fluidFsCluster = clusterUi;
		this.fieldFluidFsNasVolume = volume;
		this.capabilities = capabilities;
		this.method = modifyMethod;

	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		setTabSelected();
		return CmlDialog.CmlDialogAnswer.okay();
	}

	private void createControls() {
		// Reads the support flags first, because the rest of this method and addControls branch on
		// them.
		if (capabilities != null) {
			this.limitToNetworksSupported = capabilities.isNasVolumeSubnetRestrictionsSupported();
			this.saclAuditLoggingSupported = capabilities.isSaclAuditSupported();
		} else {
			saclAuditLoggingSupported = false;
			limitToNetworksSupported = false;
		}

		FluidFsSaclSmbAuditingEventEnum[] saclEnumArray = fieldFluidFsNasVolume.getAuditSaclSmbAccess();
		ButtonGroup permissionsGroup = new ButtonGroup();

		FluidFsSecurityStyleEnum currentSecStyle = fieldFluidFsNasVolume.getInteroperabilityPolicy();

		// Each radio button starts selected only if it matches the volume's current policy, and
		// the shared ButtonGroup allows just one selection.
		ntfsButton = CmlRadioButton.create(
				FluidFsSecurityStyleEnum.Ntfs.getUiString(), 
				currentSecStyle.equals(FluidFsSecurityStyleEnum.Ntfs),
				permissionsGroup);
		unixButton = CmlRadioButton.create(
				FluidFsSecurityStyleEnum.Unix.getUiString(),
				currentSecStyle.equals(FluidFsSecurityStyleEnum.Unix),
				permissionsGroup);
		mixedButton = CmlRadioButton.create(
				FluidFsSecurityStyleEnum.Mixed.getUiString(), 
				currentSecStyle.equals(FluidFsSecurityStyleEnum.Mixed),
				permissionsGroup);

		defaultUnixFileBound = new CmlApiStringBoundControl(
				FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gDefaultUnixFilePermissions,
				fieldFluidFsNasVolume.getDefaultUnixFilePermissions());

		defaultUnixFilePanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
		defaultUnixFilePanel.add(CmlUiUtil.getLargeSpacerX());
		defaultUnixFilePanel.add(defaultUnixFileBound.getLabel());
		defaultUnixFilePanel.add(Box.createRigidArea(new Dimension(14, 1)));
		defaultUnixFilePanel.add(CmlUiUtil.getLargeSpacerX());
		// Sets the preferred width of the permission text field to 8 columns.
		defaultUnixFileBound.getTextField().setColumns(8);
		defaultUnixFilePanel.add(defaultUnixFileBound.getComponent());

		defaultUnixFolderBound = new CmlApiStringBoundControl(
				FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gDefaultUnixFolderPermissions,
				fieldFluidFsNasVolume.getDefaultUnixFolderPermissions());

		defaultUnixFolderPanel = new CmlPanel(new BoxLayout(null,
				BoxLayout.X_AXIS), false, false, true);
		defaultUnixFolderPanel.add(CmlUiUtil.getLargeSpacerX());
		defaultUnixFolderPanel.add(defaultUnixFolderBound.getLabel());
		defaultUnixFolderPanel.add(CmlUiUtil.getLargeSpacerX());
		defaultUnixFolderBound.getTextField().setColumns(8);
		defaultUnixFolderPanel.add(defaultUnixFolderBound.getComponent());

		// Both boxes start unchecked and are then ticked from the volume's audit events; for
		// example, an array holding only OnFailure checks just the failure box.
		if (saclAuditLoggingSupported) {
			saclOnSuccessBox = CmlCheckBox.create(
					ClientCatalog.getMessage("NAS_AuditSmbOnSuccess"),false);
			saclOnFailureBox = CmlCheckBox.create(
					ClientCatalog.getMessage("NAS_AuditSmbOnFailure"),false);

			for (FluidFsSaclSmbAuditingEventEnum auditEnum : saclEnumArray) {
				if (auditEnum.equals(FluidFsSaclSmbAuditingEventEnum.OnSuccess)) {
					saclOnSuccessBox.setSelected(true);
				}
				if (auditEnum.equals(FluidFsSaclSmbAuditingEventEnum.OnFailure)) {
					saclOnFailureBox.setSelected(true);
				}
			}

		}

		if (limitToNetworksSupported) {
			limitToNetworksCheckbox = CmlCheckBox.create(
					ClientCatalog.getMessage("NAS_Enabled"),
					this.fieldFluidFsNasVolume.isLimitAccessToSpecifiedNetworks());

			// Enables or disables the table and both buttons together with the checkbox; these
			// fields are assigned later in this method, but the listener runs only on a user
			// click, after they exist.
			limitToNetworksCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					networksTable.setEnabled(limitToNetworksCheckbox.isSelected());
					addNetworkButton.setEnabled(limitToNetworksCheckbox.isSelected());
					removeNetworkButton.setEnabled(limitToNetworksCheckbox.isSelected());

					fireValueChanged();
				}
			});
	
			networksTable = new CmlTablePanel<FluidFsClientNetwork, FluidFsClientNetworkUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(350, 140), true, false,
					FluidFsClientNetworkUi.getIpv6ColumnsShortForm());

			// Fills the lists before the table is first loaded, so the table starts with the
			// volume's allowed networks.
			populateSubnets();
			networksTable.updateTable(selectedClusterNetworks);

			addNetworkButton = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("AddEllipsis"),  //$NON-NLS-1$
					CmlImageManager.getInstance().getMiscImage("plus"),new ActionListener() {  //$NON-NLS-1$
				public void actionPerformed(ActionEvent e) {
					FluidFsClientNetworkUi addedNetwork = addNetwork();
					if (addedNetwork != null) {
						networksTable.addObject(addedNetwork);
						// Takes the table's list as the new selection, so the next add excludes
						// this network and runApiMethod sends it.
						selectedClusterNetworks = networksTable.getObjectList();
						setChanged();
					}
				}
			});
			removeNetworkButton = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Remove"), //$NON-NLS-1$
					CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {  //$NON-NLS-1$

				public void actionPerformed(ActionEvent e) {
					// Acts only on the selected row; with no selection, nothing changes.
					FluidFsClientNetworkUi networkToRemove = networksTable.getSelected();
					if (networkToRemove != null) {
						networksTable.removeObject(networkToRemove);
						selectedClusterNetworks = networksTable.getObjectList();
						setChanged();
					}
				}
			});

			// Sets the initial disabled state from the volume flag, because the checkbox listener
			// fires only on user clicks.
			if (!fieldFluidFsNasVolume.isLimitAccessToSpecifiedNetworks()) {
				networksTable.setEnabled(false);
				addNetworkButton.setEnabled(false);
				removeNetworkButton.setEnabled(false);
			}

		}

		// Shared by the style buttons and audit boxes: it shows or hides the UNIX permission rows
		// and marks the panel changed.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setupControls();
				setChanged();
			}
		};

		if (saclAuditLoggingSupported){
			saclOnSuccessBox.addActionListener(listener);
			saclOnFailureBox.addActionListener(listener);
		}

		mixedButton.addActionListener(listener);
		unixButton.addActionListener(listener);
		ntfsButton.addActionListener(listener);

		// Marks the panel changed as soon as either permission field gains focus, even if its text
		// is never edited.
		FocusListener unixFocusListener = new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				setChanged();
			}

		};
		defaultUnixFileBound.getTextField().addFocusListener(unixFocusListener);
		defaultUnixFolderBound.getTextField().addFocusListener(unixFocusListener);

		// Applies the initial visibility of the UNIX rows from the preselected radio button.
		setupControls();
	}

	/**
	 * Adds rows top to bottom in call order, so the UNIX permission rows sit directly under the
	 * UNIX button; addSection closes each group.
	 */
	private void addControls() {
		
		addComponentAsBound(ClientCatalog.getMessage("NAS_PermissionInterop"), ntfsButton);
		addMessageMultiLineUnderComponent(ClientCatalog.getMessage("NAS_NFTSInfo"), 350);
		addComponentAsBound("", unixButton);
		addMessageMultiLineUnderComponent(ClientCatalog.getMessage("NAS_UNIXInfo"), 350);
		addBound("", defaultUnixFilePanel);
		addBound("", defaultUnixFolderPanel);
		addComponentAsBound("", mixedButton);
		addMessageMultiLineUnderComponent(ClientCatalog.getMessage("NAS_NFTSUNIXInfo"), 350);
		addSection();
		
		if (saclAuditLoggingSupported) {
			addComponentAsBound(
					ClientCatalog.getMessage("NAS_AuditSmb"), saclOnSuccessBox);
			addBound("", saclOnFailureBox);
			addSection();
		}
		
		if (limitToNetworksSupported) {
			addComponentAsBound(
					ClientCatalog.getMessage("NAS_SubnetRestriction"), limitToNetworksCheckbox);
			addMessageMultiLineUnderComponent(
					ClientCatalog.getMessage("NAS_SubnetRestrictionMessage"),350);
			Box buttonsPanel = Box.createHorizontalBox();
			buttonsPanel.add(Box.createHorizontalGlue());
			buttonsPanel.setOpaque(false);
			buttonsPanel.add(addNetworkButton);
			buttonsPanel.add(CmlUiUtil.getSmallSpacerX());
			buttonsPanel.add(removeNetworkButton);
			addComponentAsBound(
					ClientCatalog.getMessage("NAS_VolumeListOfAllowedNetorks"), networksTable);
			addComponentAsBound("", buttonsPanel);
		}
	}

	/**
	 * Clears the panel and re-adds the existing controls on the event thread without recreating
	 * them, so current values are kept; it relies on createControls having run.
	 */
	public void refreshUiData() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeAll();
				addControls();
			}
		});
	}

	/**
	 * Field and row visibility follow the UNIX button alone; choosing NTFS or mixed hides both
	 * permission rows.
	 */
	private void setupControls() {
		defaultUnixFileBound.setVisible(unixButton.isSelected());
		defaultUnixFolderBound.setVisible(unixButton.isSelected());
		defaultUnixFilePanel.setVisible(unixButton.isSelected());
		defaultUnixFolderPanel.setVisible(unixButton.isSelected());
	}

	/**
	 * Collects the names of networks already in the table and passes them with all cluster
	 * networks to the add dialog; the Add button treats a null result as no selection.
	 */
	private FluidFsClientNetworkUi addNetwork() {
		Set<String> selectedClusterNetworkNames = new HashSet<String>();
		for (FluidFsClientNetworkUi network : selectedClusterNetworks) {
			selectedClusterNetworkNames.add(network.getApiObject().getName());
		}

		return FluidFsVolumeAddNetworkDialog.addNetwork(cluster,
				allClusterNetworks, selectedClusterNetworkNames);
	}

	/**
	 * Rebuilds both lists from scratch, so repeated calls never duplicate entries.
	 */
	private void populateSubnets() {
		allClusterNetworks.clear();
		selectedClusterNetworks.clear();

		FluidFsClientNetwork[] clientNetworkslist = null;
		try {
			clientNetworkslist = cluster.getClientNetworkList(ConnectionManager.getService());
		} catch (RallarelApiMethodException e1) {
			// If the fetch fails, the error is logged and an empty array is used, so the table
			// shows no networks instead of the dialog failing.
			ClientLoggingUtil.logMessage("Unable to get list of Client Networks from cluster",20);
			ClientLoggingUtil.logException(e1,20);
			clientNetworkslist = new FluidFsClientNetwork[0];
		}

		// Selection matches by name; for example, allowed ["netA"] with cluster networks netA and
		// netB puts both in allClusterNetworks but only netA in the selection, and allowed names
		// absent from the cluster are dropped.
		Set<String> selectedNetworkNames = new HashSet<String>(
				Arrays.asList(fieldFluidFsNasVolume.getNetworksAllowedAccess()));
		for (FluidFsClientNetwork network : clientNetworkslist) {
			FluidFsClientNetworkUi clientNetworkUi = new FluidFsClientNetworkUi(network);
			allClusterNetworks.add(clientNetworkUi);
			if (selectedNetworkNames.contains(network.getName())) {
				selectedClusterNetworks.add(clientNetworkUi);
			}
		}
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		
		Collection<FluidFsSaclSmbAuditingEventEnum> saclEnumList = new ArrayList<FluidFsSaclSmbAuditingEventEnum>();

		// Mixed style needs the user to confirm a warning; declining returns an error answer
		// before any field of method is set.
		if (mixedButton.isSelected()) {
			if (!CmlUiUtil
					.askQuestion(ClientCatalog.getMessage("NAS_PermissionsInteroperabilityLecture"))) {
				return CmlDialog.CmlDialogAnswer.error();
			}
			
		}

		if (ntfsButton.isSelected()) {
			method.setInteroperabilityPolicy(FluidFsSecurityStyleEnum.Ntfs);
		} else if (unixButton.isSelected()) {
			method.setInteroperabilityPolicy(FluidFsSecurityStyleEnum.Unix);
			method.setDefaultUnixFilePermissions(defaultUnixFileBound.getTextField().getText());
			method.setDefaultUnixFolderPermissions(defaultUnixFolderBound.getTextField().getText());
		} else if (mixedButton.isSelected()) {
			method.setInteroperabilityPolicy(FluidFsSecurityStyleEnum.Mixed);
		}
		
		// With both boxes unchecked, an empty array is sent, which requests no SMB audit events.
		if (saclAuditLoggingSupported) {
			if (saclOnSuccessBox.isSelected()) {
				saclEnumList.add(FluidFsSaclSmbAuditingEventEnum.OnSuccess);
			}
			if (saclOnFailureBox.isSelected()) {
				saclEnumList.add(FluidFsSaclSmbAuditingEventEnum.OnFailure);
			}

			FluidFsSaclSmbAuditingEventEnum[] saclEnumArray = saclEnumList
					.toArray(new FluidFsSaclSmbAuditingEventEnum[saclEnumList.size()]);
			method.setAuditSaclSmbAccess(saclEnumArray);
		}
		// The checkbox state and the network names are sent independently, so names are sent even
		// when the restriction is disabled; names keep table order.
		if (limitToNetworksSupported) {
			method.setLimitAccessToSpecifiedNetworks(limitToNetworksCheckbox.isSelected());
			String[] selectedNetworks = new String[selectedClusterNetworks.size()];
			int index = 0;
			for (FluidFsClientNetworkUi networkUi : selectedClusterNetworks) {
				selectedNetworks[index++] = networkUi.getApiObject().getName();
			}
			method.setNetworksAllowedAccess(selectedNetworks);
		}
		
		// Request the NAS volume modification
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		
		// Flush the cached cluster data and reload the NAS volume and folder hashes.
		FluidFsService service = FluidFsManager.get().getFluidFsService(cluster.getClusterId());
		service.flushAll();
		service.getFluidFsNasVolumeHash();
		service.getFluidFsNasVolumeFolderHash();

		return CmlDialog.CmlDialogAnswer.okay();
	}

}
