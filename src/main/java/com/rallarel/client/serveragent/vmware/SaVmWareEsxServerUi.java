/*
 * Puts one VMware ESX server from the server-agent tree on screen, as a row, a context menu and
 * detail panels. The column list and the context menu are built once and shared by every instance.
 * Each menu action either opens a dialog for the first selected server or starts an async API
 * method for each selected server. Afterwards it flushes the ServerAgentManager cache and
 * refreshes the servers viewer. The nested panel shows the server's attributes, the Storage Center
 * servers matched from its instance ids, and tabs for HBAs, datastores and virtual machines.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareServerHba;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaVmWareEsxServerUi extends CmlApiUiObject<SaVmWareEsxServer> implements SaBaseUi {

	/**
	 * Lazily filled by getColumns and shared by all instances; null until the first call.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Lazily built by getStaticMenu and shared by all instances, so listeners act only on the
	 * object list passed to them, never on this.
	 */
	private static CmlMenu<SaVmWareEsxServer, SaVmWareEsxServerUi> menu;

	public SaVmWareEsxServerUi() {
		super();
	}

	public SaVmWareEsxServerUi(SaVmWareEsxServer obj) {
		super(obj);
	}

	/**
	 * Builds the list under the class lock on the first call and returns that same list on every
	 * call, so a change a caller makes to it is seen by all later callers.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaServer.gName, 250, true));
			columns.add(new CmlApiUiStatusColumn(SaServer.gStatus, 80));
			columns.add(new CmlApiUiColumn(SaServer.gOperatingSystem, 200));
			columns.add(new CmlApiUiColumn(SaServer.gLastUpdate, 170, false));
			columns.add(new CmlApiUiColumn(SaServer.gStatusMessage, 300, false));
		}
		return columns;
	}

	@Override
	public CmlMenu<SaVmWareEsxServer, SaVmWareEsxServerUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Built once under the class lock. Each item gets the volume-manager validator plus one or two
	 * of the validators below. These tie the item to the managed attribute being true, to status
	 * Up or Degraded, or to status Down.
	 */
	private static synchronized CmlMenu<SaVmWareEsxServer, SaVmWareEsxServerUi> getStaticMenu() {
		if (menu == null) {
			final CmlBooleanMenuValidator<SaVmWareEsxServer, SaVmWareEsxServerUi> managedVal = new
					CmlBooleanMenuValidator<SaVmWareEsxServer, SaVmWareEsxServerUi>(SaVmWareEsxServer.gManaged, true);
			final CmlEnumMenuValidator<StatusEnum, SaVmWareEsxServer, SaVmWareEsxServerUi> upVal = new
					CmlEnumMenuValidator<StatusEnum, SaVmWareEsxServer, SaVmWareEsxServerUi>(SaServer.gStatus, true,
					StatusEnum.Up, StatusEnum.Degraded);
			final CmlEnumMenuValidator<StatusEnum, SaVmWareEsxServer, SaVmWareEsxServerUi> downVal = new
					CmlEnumMenuValidator<StatusEnum, SaVmWareEsxServer, SaVmWareEsxServerUi>(SaServer.gStatus, true,
					StatusEnum.Down);

			menu = new CmlMenu<SaVmWareEsxServer, SaVmWareEsxServerUi>(true);
			// Acts on the first selected server only, and refreshes only when editServer returns
			// true.
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
					CmlImageManager.getInstance().getSmallImage("sa_windows_server", "properties"), false, new
							CmlMenuItemListener<SaVmWareEsxServer, SaVmWareEsxServerUi>() {
						public void menuItemSelected(List<SaVmWareEsxServerUi> objectList) {
							if (SaVmWareEsxServerDialog.editServer(objectList.get(0))) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator(), managedVal);
			menu.addSeparator();
			// Offered with downVal and managedVal. The cache flush and refresh run after reconnect
			// returns, whatever its outcome.
			menu.addMenuItem(ClientCatalog.getMessage("SA_ReconnectServerAgent"),
					CmlImageManager.getInstance().getMiscImage("refresh"), false, new
							CmlMenuItemListener<SaVmWareEsxServer, SaVmWareEsxServerUi>() {
						public void menuItemSelected(List<SaVmWareEsxServerUi> objectList) {
							SaVmWareServerReconnectDialog.reconnect(objectList.get(0).getApiObject());
							ServerAgentManager.get().flushCache();
							Client.getPanel().getServersViewer().refresh();
						}
					}, Client.getIsVolumeManagerMenuValidator(), downVal, managedVal);
			// Runs the update-information method on every selected server through a multi-object
			// progress dialog.
			menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateServerAgentInformation"),
					CmlImageManager.getInstance().getMiscImage("refresh"), true, new
							CmlMenuItemListener<SaVmWareEsxServer, SaVmWareEsxServerUi>() {
						public void menuItemSelected(final List<SaVmWareEsxServerUi> objectList) {

							CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
									// Starts one async method per server, in list order, each
									// reported through refreshPanel. If a call throws, runTask
									// exits and the remaining servers are not started.
									for (SaVmWareEsxServerUi ui : objectList) {
										CmlMethodDialogPanel.handleAsyncTask(
												ConnectionManager.getService(),
												ui.getApiObject().getUpdateInformationMethod(ConnectionManager.getService()).startMethodAsync(),
												refreshPanel);
									}
									return CmlDialog.CmlDialogAnswer.okay();
								}

								// The cache flush and refresh happen only when the dialog ends
								// with OKAY.
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
										ServerAgentManager.get().flushCache();
										Client.getPanel().getServersViewer().refresh();
									}
								}
							};
							CmlApiObjectRunMultipleDialog.runMethod(
									objectList,
									ClientCatalog.getMessage("SA_UpdateServerAgentInformation"),
									ClientCatalog.getMessage("SA_UpdateInformationOnServers"),
									SaServerUi.getBasicColumns(),
									task);
						}
					}, Client.getIsVolumeManagerMenuValidator(), managedVal);
			// Same pattern as the update item, but gated by upVal only, so it does not depend on
			// the managed flag.
			menu.addMenuItem(ClientCatalog.getMessage("SA_Rescan"),
					CmlImageManager.getInstance().getMiscImage("update"), true, new
							CmlMenuItemListener<SaVmWareEsxServer, SaVmWareEsxServerUi>() {
						public void menuItemSelected(final List<SaVmWareEsxServerUi> objectList) {

							CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
									for (SaVmWareEsxServerUi ui : objectList) {
										CmlMethodDialogPanel.handleAsyncTask(
												ConnectionManager.getService(),
												ui.getApiObject().getRescanMethod(ConnectionManager.getService()).startMethodAsync(),
												refreshPanel);
									}
									return CmlDialog.CmlDialogAnswer.okay();
								}

								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
										ServerAgentManager.get().flushCache();
										Client.getPanel().getServersViewer().refresh();
									}
								}
							};
							CmlApiObjectRunMultipleDialog.runMethod(
									objectList,
									ClientCatalog.getMessage("SA_Rescan"),
									ClientCatalog.getMessage("SA_RescanOnServers"),
									SaServerUi.getBasicColumns(),
									task);
						}
					}, Client.getIsVolumeManagerMenuValidator(), upVal);
			// On success the refresh is given the key hash of the new datastore, so the viewer
			// refreshes toward that object instead of the whole tree.
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateDatastore"),
					CmlImageManager.getInstance().getSmallImage("sa_volume", "object_add"), false, new
							CmlMenuItemListener<SaVmWareEsxServer, SaVmWareEsxServerUi>() {
						public void menuItemSelected(List<SaVmWareEsxServerUi> objectList) {
							// A null return means no datastore was created, and nothing is flushed
							// or refreshed.
							SaVmWareDatastore created = SaVmWareDatastoreCreateDialog.createVolume(objectList.get(0));
							if (created != null) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
							}
						}
					}, Client.getIsVolumeManagerMenuValidator(), upVal);
			menu.addSeparator();
			// deleteObjects takes the confirmation texts and help id, and then runs the task below
			// for the confirmed list.
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage
							("delete"),
					true, new CmlMenuItemListener<SaVmWareEsxServer, SaVmWareEsxServerUi>() {
						public void menuItemSelected(
								final List<SaVmWareEsxServerUi> objectList) {
							CmlApiObjectRunMultipleDialog.deleteObjects(objectList, SaServerUi.getBasicColumns(),
									ClientCatalog.getMessage("DIA_DeleteServers"), ClientCatalog.getMessage
											("SA_DeleteServersQuery"), WebHelpUtil.DIALOG_SERVERS_SERVER_DELETE,
									new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
											// Starts the delete method for each selected server in
											// list order, through the same async handling as the
											// other items.
											for (SaVmWareEsxServerUi ui : objectList) {
												CmlMethodDialogPanel.handleAsyncTask(
														ConnectionManager.getService(),
														ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(),
														refreshPanel);
											}
											return CmlDialog.CmlDialogAnswer.okay();
										}

										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
												// The refresh target is taken from the first
												// selected server's folder only.
												ServerAgentManager.get().flushCache();
												// Refresh the folder that held the deleted server
												Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(objectList.get(0).getApiObject().getFolder()));
											}
										}
									});
						}
					}, Client.getIsVolumeManagerMenuValidator(), managedVal);
		}
		return menu;
	}

	@Override
	public String getImageString() {
		return "sa_vmware_server";
	}

	/**
	 * Passes true for attrOnly: no secondary panel, a three-column attribute panel, and a link to
	 * the servers view.
	 */
	public CmlPanel getAttrPanel() {
		return new SaVmWareEsxServerPanel(this, true);
	}

	/**
	 * The summary tab holds the full panel (attrOnly false); the HBA ports panel follows, and the
	 * summary tab is selected before the panel is returned.
	 */
	@Override
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"),
				ClientCatalog.getMessage("SummaryDesc"),
				null, false, false, "Servers_ESX_Summary_tab");
		tab.add(new SaVmWareEsxServerPanel(this, false));
		panel.addTab(tab);

		panel.addTab(new SaVmWareServerHbaPortsPanel(getApiObject()));
		panel.setSelected(tab);
		return panel;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		// Overlays come only from the current status; no second value is passed.
		ArrayList<String> overlays = new ArrayList<String>();
		addStatusOverlays(getApiObject().getStatus(), null, overlays);
		return overlays;
	}

	/**
	 * Attribute-and-tabs panel used in two modes chosen by attrOnly. Data refreshes go through
	 * refreshObjData, which drives the Storage Center server table.
	 */
	private static class SaVmWareEsxServerPanel extends CmlApiObjectPanel<SaVmWareEsxServer, SaVmWareEsxServerUi> {
		private static final long serialVersionUID = 4608248834548962711L;
		/**
		 * Its refreshUiData override rebuilds scServerTable, so refreshing this panel is how that
		 * table gets new rows.
		 */
		private final CmlPanel refreshScServerPanel;
		/**
		 * Holds the stacked header with the Storage Center server table; it is exposed only when
		 * attrOnly is false.
		 */
		private final CmlPanel secondaryPanel;
		private final CmlTablePanel<ScServer, ScServerUi> scServerTable;
		/**
		 * These three tables are created in getTabbedPanels, not in the constructor. They are null
		 * until then, and each call replaces them.
		 */
		private CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi> volumeTable;
		private CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> vmTable;
		private CmlTablePanel<SaVmWareServerHba, SaVmWareServerHbaUi> hbaTable;

		/**
		 * True for the standalone attribute view, false for the summary tab.
		 */
		private final boolean attrOnly;

		public SaVmWareEsxServerPanel(SaVmWareEsxServerUi obj, boolean attr) {
			super(obj);
			attrOnly = attr;
			secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -4030875805700188879L;

				@Override
				protected void refreshUiData() {
					refreshScServerTable();
				}
			};
			// Inherited field, set before setUiSelected runs.
			showSplitter = false;
			scServerTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(300, 100), true, true, ScServerUi.getBasicScColumns());
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			refreshScServerPanel.setBorder(null);
			// Preferred and actual size both match the table's own 300 by 100, so the header panel
			// starts at that size.
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(
					refreshScServerPanel, ClientCatalog.getMessage("SA_StorageCenterServers"),
					CmlImageManager.getInstance().getSmallImage("server"), true, false, 150, null, false));
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);


			// scServerTable.getSelected() is evaluated once here, when the listener is built, not
			// at each double click.
			scServerTable.setDoubleClickListener(
					StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));

			// Called last, after all final fields are assigned, since refresh overrides read them.
			setUiSelected();
		}

		protected CmlPanel getSecondaryPanel() {
			// Returning null leaves the attribute-only view without the Storage Center server
			// section.
			return attrOnly ? null : secondaryPanel;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// Each call creates new tables and tabs; the tab refresh overrides read the fields set
			// here.
			hbaTable = new CmlTablePanel<SaVmWareServerHba, SaVmWareServerHbaUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(300, 300), true, true,
					SaVmWareServerHbaUi.getColumns());

			vmTable = new CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(CmlTablePanel.CmlTableType
					.NORMAL, new Dimension(300, 300), true, true,
					SaVmWareVirtualMachineUi.getColumns());
			vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());

			volumeTable = new CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(300, 300), true, true,
					SaVmWareDatastoreUi.getColumns());
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());

			ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();

			CmlTab hbaTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_ServerPorts"),
					ClientCatalog.getMessage("SA_ServerPorts"), CmlImageManager.getInstance().getSmallImage
					("hbas"), false, true) {
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData() {
					// The list is filled from a live service call, not from the ServerAgentManager
					// cache.
					ArrayList<SaVmWareServerHbaUi> list = new ArrayList<SaVmWareServerHbaUi>();
					try {
						SaVmWareServerHba[] hbaList = getApiObj().getHbaList(ConnectionManager.getService());
						for (SaVmWareServerHba hba : hbaList) {
							list.add(new SaVmWareServerHbaUi(hba));
						}
					} catch (RallarelApiException e) {
						// On either API exception the error is shown and the table is still
						// updated with whatever was collected, possibly an empty list.
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					hbaTable.updateTable(list);
				}
			};
			hbaTab.add(hbaTable, BorderLayout.CENTER);
			tabs.add(hbaTab);

			CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_DataStores"),
					ClientCatalog.getMessage("SA_DataStores"), CmlImageManager.getInstance().getSmallImage
					("sa_volumes"), false, true) {
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData() {
					// Datastores come from the ServerAgentManager cache, looked up by this
					// server's index.
					volumeTable.updateTable(ServerAgentManager.get().getChildVmWareDatastoresForServer
							(getApiUiObj().getApiObject().getIndex()));
				}
			};
			volTab.add(volumeTable, BorderLayout.CENTER);
			tabs.add(volTab);

			CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"),
					ClientCatalog.getMessage("SA_VirtualMachines"), CmlImageManager.getInstance().getSmallImage
					("sa_virtual_machines"),
					false, true) {
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData() {
					// Virtual machines come from the same cache, looked up by the same server
					// index.
					vmTable.updateTable(ServerAgentManager.get().getChildVmWareVirtualMachinesForServer
							(getApiUiObj().getApiObject().getIndex()));
				}
			};
			vmTab.add(vmTable, BorderLayout.CENTER);
			tabs.add(vmTab);

			return tabs;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			// Three columns when attrOnly (the third holds only the link), two otherwise. Column 2
			// stays empty for an unmanaged server, because its attributes are added only when
			// managed.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().getApiObject(), attrOnly ? 3 : 2);
			attrPanel.addAttributes(1, SaServer.gIndex);
			if (getApiUiObj().getApiObject().isManaged()) {
				attrPanel.addAttributes(1, SaServer.gHostOrIpAddress);
			}
			attrPanel.addAttributes(1, SaServer.gOperatingSystem);

			if (getApiUiObj().getApiObject().isManaged()) {
				attrPanel.addAttributes(2, SaVmWareEsxServer.gUrl, SaVmWareEsxServer.gAutoManageStorageCenters,
						SaVmWareEsxServer.gAutoManageVirtualMachinesOnStorageCenters, SaServer.gLastUpdate);
			}
			// Only a Down status copies the status message into the error area; Up or Degraded
			// leave it unset.
			if (getApiObj().getStatus() == StatusEnum.Down) {
				super.setErrorMessage(getApiObj().getStatusMessage());
			}
			if (attrOnly) {
				// The link hands this UI object to the servers viewer to navigate there.
				attrPanel.addComponent(3,
						CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_GoToServersView"),
								new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										Client.getPanel().getServersViewer().goToServersView(getApiUiObj());
									}
								}));
			}
			return attrPanel;
		}

		/**
		 * Rebuilds the table from the instance id strings, keeping only entries whose Storage
		 * Center service and server are both found. For example, "12.34" splits into ["12","34"]
		 * and looks up server 34 in service 12.
		 */
		public void refreshScServerTable() {
			String[] serverList = getApiUiObj().getApiObject().getScServerInstances();
			// Sized to the number of ids, the most entries the table can get.
			ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>(serverList.length);
			for (String server : serverList) {
				try {
					// Instance ids have the form "<storage center id>.<server id>"
					String[] parse = server.split("\\.", 2);
					// An id with no dot gives one element and is skipped. "12.34.5" gives
					// ["12","34.5"], and parseLong then throws.
					if (parse.length >= 2) {
						StorageCenterService service =
								StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
						if (service != null) {
							ScServerUi ui = service.getScServer(Long.parseLong(parse[1]));
							if (ui != null) {
								uiList.add(ui);
							}
						}
					}
				} catch (Exception ex) {
					// Ignore
				}
			}
			// Replaces the table contents; unmatched ids leave no row.
			scServerTable.updateTable(uiList);
		}

		@Override
		protected void refreshObjData() {
			// Asks the Storage Center server panel to refresh, which reaches refreshScServerTable
			// through its refreshUiData override.
			refreshScServerPanel.refreshUi();
		}
	}
}
