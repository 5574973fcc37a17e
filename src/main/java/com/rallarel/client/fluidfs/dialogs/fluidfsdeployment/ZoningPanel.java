/*
 * Shows, for each FluidFS controller HBA, its connectivity to every assigned Storage Center, and
 * on forward assigns those Storage Centers to the cluster. refreshUiData gathers controller HBAs
 * and each Storage Center's server HBAs, then builds a table with one column per Storage Center,
 * whose cells fill lstHbaExisting as they render. allHbasConnected reads that list and scList to
 * set isOkayGoForward, which drives the forward button, and it is checked again in runApiMethod.
 * With addAppliances set, runApiMethod also validates storage, polls subsystem status and then
 * makes the appliances file system members.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FluidFsAccessStateEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance.FluidFsApplianceModifyMethod;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterAssignStorageCentersMethod;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterValidateStorageMethod;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal.FluidFsStorageIscsiPortalModifyMethod;
import com.rallarel.api.objects.fluidfs.FluidFsStorageSubsystemStatus;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerHbaUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class ZoningPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 1909154718007183361L;

	/**
	 * Null means the list is read from the cluster's assigned Storage Centers on the first
	 * refresh; otherwise the caller's list is used as given.
	 */
	private ArrayList<StorageCenter> scList;
	private CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi> table;
	private final FluidFsCluster cluster;
	private final boolean addAppliances;
	/**
	 * Controller HBAs whose matching server HBA has a nonzero server index, added by the Storage
	 * Center columns as cells render; allHbasConnected skips the connectivity check for these
	 * ports.
	 */
	private final ArrayList<FluidFsControllerHba> lstHbaExisting = new ArrayList<FluidFsControllerHba>();
	private String helpText = "";
	private CmlLabel helpMsg;
	private ArrayList<FluidFsControllerHbaUi> objectList;
	/**
	 * Result of allHbasConnected at the last refresh, returned by supportForwardButton.
	 */
	private boolean isOkayGoForward = false;

	public ZoningPanel(FluidFsCluster cluster, ArrayList<StorageCenter> scList) {
		this(cluster, scList, false);
	}

	public ZoningPanel(FluidFsCluster cluster, ArrayList<StorageCenter> scList, boolean addAppliances) {
		super(new BorderLayout(), (RallarelEmApiMethod) null, "Zoning", "", true);
		this.scList = scList;
		this.cluster = cluster;
		alwaysChanged = true;
		this.addAppliances = addAppliances;
	}

	@Override
	public void refreshUiData() {
		// If the lookup throws, the list stays empty, so the table gets no Storage Center columns
		// and allHbasConnected skips its per-Storage Center check.
		if (scList == null) {
			scList = new ArrayList<StorageCenter>();
			try {
				for (StorageCenter sc : cluster.getAssignedStorageCenterList(ConnectionManager.getService())) {
					scList.add(sc);
				}
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
		}

		final HashMap<String, Collection<ScServerHbaUi>> scServerHbaHash = new HashMap<String, Collection<ScServerHbaUi>>();
		final HashMap<FluidFsController, FluidFsControllerHba[]> controllerHbas = new HashMap<FluidFsController, FluidFsControllerHba[]>();
		FluidFsController[] controllers = null;
		boolean isISCSI = false;
		try {
			controllers = cluster.getControllerList(ConnectionManager.getService());

			// Only the first HBA of each controller is checked; one iSCSI controller is enough to
			// take the iSCSI path.
			for (FluidFsController controller : controllers) {
				FluidFsControllerHba[] hbas = controller.getControllerHbaList(ConnectionManager.getService());
				controllerHbas.put(controller, hbas);
				if (hbas.length > 0 && hbas[0].getPortType().equals(FrontEndTransportTypeEnum.Iscsi))
					isISCSI = true;
			}
			// Targets on the cluster's iSCSI portal are rediscovered before connectivity is read,
			// and the help text is chosen by transport.
			if (isISCSI) {
				FluidFsStorageIscsiPortal portal = cluster.getStorageIscsiPortal(ConnectionManager.getService());
				FluidFsStorageIscsiPortalModifyMethod portalRefresh = portal.getModifyMethod(ConnectionManager
						.getService());
				portalRefresh.setRediscoverAllTargets(true);
				portalRefresh.runMethod();
				helpText = ClientCatalog.getMessage("NAS_ZoningIscsiHelp",
						FrontEndTransportTypeEnum.Iscsi.getUiString());
			} else {
				helpText = ClientCatalog.getMessage("NAS_ZoningFibreHelp");
			}
		} catch (RallarelApiMethodException e1) {
			e1.printStackTrace();
		}
		helpMsg = CmlLabel.createMultiLineLabel(helpText, 500);

		// Each service's cached server HBA hash is flushed before reloading, and the list is
		// stored under String.valueOf(getSerialNumber()), the same key the columns read; a null
		// service adds no entry.
		for (StorageCenter sc : scList) {
			try {
				StorageCenterService service = StorageCentersManager.get()
						.getScService(sc.getScSerialNumber());
				if (service != null) {
					service.flushScServerHbaHash();
					Collection<ScServerHbaUi> hbaList = service.getScServerHbaList();
					scServerHbaHash.put(String.valueOf(sc.getSerialNumber()), hbaList);
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		// add desc column
		columns.add(new CmlApiUiColumn(FluidFsControllerHba.gDescription, 150));
		// add port name column
		columns.add(new CmlApiUiColumn(FluidFsControllerHba.gPortName, 150));

		// One column per Storage Center, headed by its name.
		for (final StorageCenter sc : scList)
			columns.add(new CmlApiUiColumn(StorageCenter.gName, 150, sc.getName()) {

				// Matches the Storage Center's server HBA name to the controller port name,
				// ignoring case; the first match supplies the cell text, and a nonzero server
				// index also records the controller HBA, once per rendered cell. No match gives
				// the not-found message.
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					FluidFsControllerHba fluidfsHba = ((FluidFsControllerHbaUi) object).getApiObject();
					for (ScServerHbaUi hbaUi : scServerHbaHash.get(String.valueOf(sc.getSerialNumber()))) {
						ScServerHba hba = hbaUi.getApiObject();
						if (hba.getName().equalsIgnoreCase(fluidfsHba.getPortName())) {
							if (hba.getServerIndex() != 0)
								lstHbaExisting.add(fluidfsHba);
							return hba.getConnectivity().getUiString();
						}
					}
					return ClientCatalog.getMessage("NAS_NotFoundDisconnected");
				}
			});

		table = new CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi>(CmlTablePanel.CmlTableType.NORMAL,
				true, false, columns);

		CmlBasicMenu menu = new CmlBasicMenu();

		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"),
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						refreshUi();
					}
				});
		table.showMenu(menu);

		// Rows come out in controller order, then in each controller's HBA order.
		List<FluidFsControllerHbaUi> objectList2 = new ArrayList<FluidFsControllerHbaUi>();
		if (controllers != null)
			for (FluidFsController controller : controllers) {
				FluidFsControllerHba[] hbaList = controllerHbas.get(controller);
				for (FluidFsControllerHba hba : hbaList) {
					FluidFsControllerHbaUi uiObj = new FluidFsControllerHbaUi(hba);
					objectList2.add(uiObj);
				}
			}
		objectList = new ArrayList<FluidFsControllerHbaUi>(objectList2);

		// Computed before the table update queued below, so only HBAs recorded by earlier renders
		// count as existing.
		isOkayGoForward = allHbasConnected();

		helpMsg.setVisible(!isOkayGoForward);
		// Makes the dialog re-read the button state, so forward follows isOkayGoForward.
		dialog.setButtonsEnabled(this);

		// The layout is rebuilt on the Swing event thread: headline north, table centre, help text
		// south.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				removeAll();
				table.updateTable(objectList, false);
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_ConnectivityReport")), BorderLayout.NORTH);
				add(table, BorderLayout.CENTER);
				add(helpMsg, BorderLayout.SOUTH);
			}
		});

	}

	/**
	 * Delegates to refreshUi, the same call the Refresh menu item makes, and always answers okay.
	 */
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		refreshUi();
		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (!allHbasConnected())
			return CmlDialogAnswer.errorId("NAS_ControllerHbasMustbeConnected", ClientCatalog.getCatalog());

		StorageCenter[] scArray = new StorageCenter[scList.size()];
		scArray = scList.toArray(scArray);
		FluidFsClusterAssignStorageCentersMethod method = cluster.getAssignStorageCentersMethod(ConnectionManager
				.getService(), scArray);
		// The assignment is started asynchronously and handed to handleAsyncTask with the progress
		// panel, before any appliance work.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

		if (addAppliances) {
			FluidFsClusterValidateStorageMethod valMethod = cluster
					.getValidateStorageMethod(ConnectionManager.getService());
			handleAsyncTask(ConnectionManager.getService(), valMethod.startMethodAsync(), refreshPanel);
			cluster.getTriggerFabricDiscoveryMethod(ConnectionManager.getService()).runMethod();
			// Fabric discovery was just triggered, so the first status poll waits 20 seconds.
			Util.sleepInSeconds(20);
			boolean runFlag = true;
			int tries = 0;
			// Polls at most 60 times. After each failing poll from 1 to 59 it sleeps 20 seconds,
			// and it triggers discovery again at 15, 30 and 45, so the sleeps add up to at most 20
			// + 59 × 20 = 1200 seconds. The loop ends on timeout as well as on success, and
			// appliances are added either way.
			while (runFlag) {

				FluidFsStorageSubsystemStatus[] storageSubs = cluster
						.getStorageSubsystemStatusList(ConnectionManager.getService());
				boolean ok = true;
				// Every subsystem's minimum LUN accessibility must be Optimal; an empty status
				// array counts as ok.
				for (FluidFsStorageSubsystemStatus sub : storageSubs) {
					if (!sub.getMinLunAccessibility().equals(FluidFsAccessStateEnum.Optimal)) {
						ok = false;
					}
				}
				if (!ok) {
					tries++;
					if (tries >= 60) {
						runFlag = false;
					} else {
						Util.sleepInSeconds(20);
						if (tries % 15 == 0) {
							cluster.getTriggerFabricDiscoveryMethod(ConnectionManager.getService()).runMethod();
						}
					}
				} else {
					runFlag = false;
				}
			}

			// now add the appliances
			FluidFsAppliance[] aAppliances = cluster.getApplianceList(ConnectionManager.getService());
			// Only appliances that are not yet file system members are modified, each as its own
			// async task.
			for (FluidFsAppliance appl : aAppliances) {
				if (!appl.isFileSystemMember()) {
					FluidFsApplianceModifyMethod modMethod = appl.getModifyMethod(ConnectionManager.getService());
					modMethod.setFileSystemMember(true);
					handleAsyncTask(ConnectionManager.getService(), modMethod.startMethodAsync(), refreshPanel);
				}
			}
		}
		return CmlDialogAnswer.okay();
	}

	/**
	 * True when every controller HBA either matches a recorded existing HBA by port name or, on
	 * every Storage Center, matches a server HBA that is not Down. For example, with two Storage
	 * Centers, an HBA that is up on the first but missing on the second gives false. A fetch
	 * exception counts as not found for that Storage Center. A null objectList or an empty scList
	 * gives true.
	 */
	private boolean allHbasConnected() {
		boolean connected = true;
		if (objectList != null)
			for (FluidFsControllerHbaUi hba : objectList) {
				boolean bFoundExisting = false;
				for (FluidFsControllerHba exist : lstHbaExisting) {
					if (hba.getApiObject().getPortName().equalsIgnoreCase(exist.getPortName())) {
						bFoundExisting = true;
						break;
					}
				}
				if (!bFoundExisting) {
					if (scList.size() > 0) {
						for (StorageCenter sc : scList) {
							boolean found = false;
							try {
								for (ScServerHba scHba : sc.getServerHbaList(ConnectionManager.getService())) {
									if (scHba.getName().equalsIgnoreCase(hba.getApiObject().getPortName())
											&& !scHba.getConnectivity().equals(ConnectivityEnum.Down))
										found = true;
								}
							} catch (RallarelApiException e) {
								e.printStackTrace();
							} catch (RallarelApiMethodException e) {
								e.printStackTrace();
							}

							if (!found) {
								connected = false;
								break;
							}
						}
						if (!connected) {
							break;
						}
					}
				}
			}
		return connected;
	}

	// ///////////////////////////////////
	// / CML WIZARD PANEL functions
	// //////////////////////////////////

	public boolean supportBackButton() {
		return false;
	}

	public boolean supportForwardButton() {
		return isOkayGoForward;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	/**
	 * Runs runApiMethod; any exception becomes an exception dialog and an error answer, so the
	 * wizard does not advance.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		CmlDialogAnswer ret = CmlDialogAnswer.okay();
		try {
			ret = runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException ex) {
			CmlUiUtil.showExceptionDialog(ex);
			ret = CmlDialogAnswer.error();
		} catch (Exception ex) {
			CmlUiUtil.showExceptionDialog(ex);
			ret = CmlDialogAnswer.error();
		}
		return ret;
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

	// //////////////////////////////////////////////////////
	// End CML Wizard functions
	// //////////////////////////////////////////////////////
}
