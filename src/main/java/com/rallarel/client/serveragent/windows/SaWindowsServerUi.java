/*
 * Presents a Windows server-agent server in the client: it supplies the shared table columns, a
 * context menu, a tabbed detail panel, icon overlays and a display name. A Hyper-V or VMware
 * virtual machine UI can be linked through the setters. When one is linked, it changes the menu
 * entries, the summary tab title, the extra tabs, the overlays and toString(), but only for menus
 * and panels built afterwards. Menu actions open dialogs or start asynchronous API methods on each
 * selected server, then flush the ServerAgentManager cache and refresh the servers viewer. The
 * nested panel resolves "<sc>.<server>" strings into a Storage Center server table and builds tabs
 * for ports, volumes, Hyper-V VMs and space recovery history.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.VirtualMachinePowerStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaSpaceRecoveryRun;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsServerHba;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.folder.SaVirtualMachineDialog;
import com.rallarel.client.serveragent.ipmi.SaIpmiConfigurationUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreCreateDialog;
import com.rallarel.client.serveragent.vmware.SaVmWareVirtualMachineUi;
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
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlAbstractApiUiObject;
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

public class SaWindowsServerUi extends CmlApiUiObject<SaWindowsServer> implements SaBaseUi {
	/**
	 * One static list shared by every instance and built lazily by getColumns(), so a change a
	 * caller makes to it shows up in every table that uses these columns.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Linked Hyper-V VM UI, or null when none was set; when it is non-null, toString() returns its
	 * text ahead of vmVirtualMachine's.
	 */
	private SaWindowsVirtualMachineUi winVirtualMachine;
	/**
	 * Linked VMware VM UI, or null; when set, getMenu() adds the Storage Center assign and create
	 * items, plus an RDM item while the VM is powered on.
	 */
	private SaVmWareVirtualMachineUi vmVirtualMachine;
	/**
	 * Index of the tab the user last picked, or -1 if none has been recorded yet; getPanel()
	 * restores it so a rebuilt panel reopens on the same tab.
	 */
	private int selectedTab = -1;

	public SaWindowsServerUi() {
	}

	public SaWindowsServerUi(SaWindowsServer obj) {
		super(obj);
	}

	/**
	 * Synchronized so that two threads making the first call cannot each build and assign a list;
	 * the columns are name (250, flagged true), status (80), operating system (200) and last
	 * update (170, flagged false).
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaServer.gName, 250, true));
			columns.add(new CmlApiUiStatusColumn(SaServer.gStatus, 80));
			columns.add(new CmlApiUiColumn(SaServer.gOperatingSystem, 200));
			columns.add(new CmlApiUiColumn(SaServer.gLastUpdate, 170, false));
		}
		return columns;
	}

	@Override
	public CmlMenu<SaWindowsServer, SaWindowsServerUi> getMenu() {
		CmlMenu<SaWindowsServer, SaWindowsServerUi> menu = new CmlMenu<SaWindowsServer, SaWindowsServerUi>(true);

		CmlEnumMenuValidator<StatusEnum, SaWindowsServer, SaWindowsServerUi> statusVal = new CmlEnumMenuValidator<StatusEnum, SaWindowsServer, SaWindowsServerUi>(
				SaServer.gStatus, true, StatusEnum.Up, StatusEnum.Degraded);

		// Edit acts only on the first selected server and refreshes only when the dialog reports a
		// change.
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
				CmlImageManager.getInstance().getSmallImage("sa_windows_server", "properties"), false,
				new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
					@Override
					public void menuItemSelected(List<SaWindowsServerUi> objectList) {
						if (SaWindowsServerDialog.editServer(objectList.get(0))) {
							ServerAgentManager.get().flushCache();
							Client.getPanel().getServersViewer().refresh();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator(), statusVal);

		menu.addSeparator();

		// Reconnect is enabled only for servers whose status is Down, and it flushes and refreshes
		// whatever the dialog's outcome.
		menu.addMenuItem(ClientCatalog.getMessage("SA_ReconnectServerAgent"),
				CmlImageManager.getInstance().getMiscImage("refresh"), false,
				new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
					@Override
					public void menuItemSelected(List<SaWindowsServerUi> objectList) {
						SaWindowsServerReconnectDialog.reconnect(objectList.get(0).getApiObject());
						ServerAgentManager.get().flushCache();
						Client.getPanel().getServersViewer().refresh();
					}
				}, Client.getIsVolumeManagerMenuValidator(),
				new CmlEnumMenuValidator<StatusEnum, SaWindowsServer, SaWindowsServerUi>(SaServer.gStatus, true,
						StatusEnum.Down));

		// Multi-select is allowed here and no validators are attached, so the update can be
		// started for servers in any status.
		menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateServerAgentInformation"),
				CmlImageManager.getInstance().getMiscImage("refresh"), true,
				new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
					@Override
					public void menuItemSelected(final List<SaWindowsServerUi> objectList) {
						CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
									throws RallarelApiMethodException {
								// Each server's async method is started and handled in turn
								// through the same progress panel; if handleAsyncTask throws, the
								// servers after it in the list are not started.
								for (SaWindowsServerUi ui : objectList) {
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
											ui.getApiObject().getUpdateInformationMethod(ConnectionManager.getService())
													.startMethodAsync(),
											refreshPanel);
								}
								return CmlDialog.CmlDialogAnswer.okay();
							}

							// The cache flush and refresh happen only when the dialog finishes
							// with OKAY.
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
								if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
									ServerAgentManager.get().flushCache();
									Client.getPanel().getServersViewer().refresh();
								}
							}
						};
						CmlApiObjectRunMultipleDialog.runMethod(objectList,
								ClientCatalog.getMessage("SA_UpdateServerAgentInformation"),
								ClientCatalog.getMessage("SA_UpdateInformationOnServers"),
								WebHelpUtil.DIALOG_SERVERS_UPDATESERVERINFORMATION, SaServerUi.getBasicColumns(), task);
					}
				});

		// Rescan follows the same per-server async pattern as the update item, but it also
		// requires the volume manager validator and an Up or Degraded status.
		menu.addMenuItem(ClientCatalog.getMessage("SA_Rescan"),
				CmlImageManager.getInstance().getMiscImage("update"), true,
				new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
					@Override
					public void menuItemSelected(final List<SaWindowsServerUi> objectList) {
						CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
									throws RallarelApiMethodException {
								for (SaWindowsServerUi ui : objectList) {
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
											ui.getApiObject().getRescanMethod(ConnectionManager.getService())
													.startMethodAsync(),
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
						CmlApiObjectRunMultipleDialog.runMethod(objectList,
								ClientCatalog.getMessage("SA_Rescan"),
								ClientCatalog.getMessage("SA_RescanOnServers"),
								WebHelpUtil.DIALOG_SERVERS_RESCAN, SaServerUi.getBasicColumns(), task);
					}
				}, Client.getIsVolumeManagerMenuValidator(), statusVal);

		// On success, the refresh is given the new volume's key hash rather than refreshing the
		// whole viewer; a null result from the dialog means nothing was created and nothing is
		// refreshed.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVolume"),
				CmlImageManager.getInstance().getSmallImage("sa_volume", "object_add"), false,
				new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
					@Override
					public void menuItemSelected(List<SaWindowsServerUi> objectList) {
						SaWindowsVolume created = SaWindowsVolumeCreateDialog.createVolume(objectList.get(0));
						if (created != null) {
							ServerAgentManager.get().flushCache();
							Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
						}
					}
				}, Client.getIsVolumeManagerMenuValidator(), statusVal);

		// The listeners below read objectList.get(0).vmVirtualMachine, which is the selected
		// object's own link, not this instance's field.
		if (vmVirtualMachine != null) {
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("SA_AssignVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual"), false,
					new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
						@Override
						public void menuItemSelected(List<SaWindowsServerUi> objectList) {
							if (SaVirtualMachineDialog.assignScServerToVm(objectList.get(0).vmVirtualMachine)) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual", "object_add"), false,
					new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
						@Override
						public void menuItemSelected(List<SaWindowsServerUi> objectList) {
							if (SaVirtualMachineDialog.createScServerToVm(objectList.get(0).vmVirtualMachine)) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			// The RDM volume item is offered only while the VMware VM is powered on.
			if (vmVirtualMachine.getApiObject().getPowerState() == VirtualMachinePowerStateEnum.On) {
				menu.addSeparator();
				menu.addMenuItem(ClientCatalog.getMessage("SA_CreateRdmVolume"),
						CmlImageManager.getInstance().getSmallImage("sa_volume", "object_add"), false,
						new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
							@Override
							public void menuItemSelected(List<SaWindowsServerUi> objectList) {
								if (SaVmWareDatastoreCreateDialog.createRdmVolume(objectList.get(0).vmVirtualMachine)) {
									ServerAgentManager.get().flushCache();
									Client.getPanel().getServersViewer().refresh();
								}
							}
						}, Client.getIsVolumeManagerMenuValidator());
			}
		}
		
		// Hyper-V counterpart of the VMware pair above, passing the selected server's
		// winVirtualMachine; it has no RDM item.
		if (winVirtualMachine != null) {
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("SA_AssignVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual"), false,
					new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
						@Override
						public void menuItemSelected(List<SaWindowsServerUi> objectList) {
							if (SaVirtualMachineDialog.assignScServerToVm(objectList.get(0).winVirtualMachine)) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual", "object_add"), false,
					new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
						@Override
						public void menuItemSelected(List<SaWindowsServerUi> objectList) {
							if (SaVirtualMachineDialog.createScServerToVm(objectList.get(0).winVirtualMachine)) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}

		menu.addSeparator();

		// Deletion runs each server's delete method asynchronously; on OKAY the refresh targets
		// the folder of the first selected server instead of the deleted servers.
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true,
				new CmlMenuItemListener<SaWindowsServer, SaWindowsServerUi>() {
					@Override
					public void menuItemSelected(final List<SaWindowsServerUi> objectList) {
						CmlApiObjectRunMultipleDialog.deleteObjects(objectList, SaServerUi.getBasicColumns(),
								ClientCatalog.getMessage("DIA_DeleteServers"),
								ClientCatalog.getMessage("SA_DeleteServersQuery"),
								WebHelpUtil.DIALOG_SERVERS_SERVER_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
									public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
											CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
										for (SaWindowsServerUi ui : objectList) {
											CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
													ui.getApiObject().getDeleteMethod(ConnectionManager.getService())
															.startMethodAsync(),
													refreshPanel);
										}
										return CmlDialog.CmlDialogAnswer.okay();
									}

									public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
										if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
											ServerAgentManager.get().flushCache();
											Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(
													objectList.get(0).getApiObject().getFolder()));
										}
									}
								});
					}
				}, Client.getIsVolumeManagerMenuValidator());

		return menu;
	}

	@Override
	public String getImageString() {
		// Image key used for this object's icon.
		return "sa_windows_server";
	}

	@Override
	public int getTreeFolderWeight() {
		return 2;
	}

	@Override
	public CmlPanel getAttrPanel() {
		// Attribute-only form: no secondary Storage Center panel, and a fourth attribute column
		// that holds the go-to-servers-view link.
		return new SaWindowsServerPanel(this, true);
	}

	@Override
	public CmlTabbedPanel getPanel() {
		// Tab order is summary first, then the linked VM's tabs, then HBA ports, then IPMI for NAS
		// servers that have an IPMI configuration.
		CmlTabbedPanel panel = new CmlTabbedPanel();

		// The title is prefixed with "Server " only when a VM UI is linked, which sets it apart
		// from the VM tabs added after it.
		CmlTab tab = new CmlTab(new BorderLayout(),
				(winVirtualMachine == null && vmVirtualMachine == null ? "" : "Server ")
						+ ClientCatalog.getMessage("STORE_Summary"),
				ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_Windowsserver_Summary_tab");
		tab.add(new SaWindowsServerPanel(this, false));
		panel.addTab(tab);
		
		if (winVirtualMachine != null) {
			List<CmlTab> tabs = winVirtualMachine.getTabList(true);
			for (CmlTab tab2 : tabs) {
				panel.addTab(tab2);
			}
		}

		if (vmVirtualMachine != null) {
			List<CmlTab> tabs = vmVirtualMachine.getTabList(true);
			for (CmlTab tab2 : tabs) {
				panel.addTab(tab2);
			}
		}

		panel.addTab(new SaWindowsServerHbaPortsPanel(getApiObject()));

		// IPMI is looked up by the server's index; a NAS server with no configuration gets no IPMI
		// tab.
		if (getApiObject().isNasServer()) {
			SaIpmiConfiguration ipmi = ServerAgentManager.get()
					.getIpmiConfiguration(getApiObject().getIndex());
			if (ipmi != null) {
				panel.addTab(SaIpmiConfigurationUi.getIpmiConfigurationTab(ipmi, true));
			}
		}
		
		// The summary tab is selected before the listener is attached, so that default selection
		// cannot overwrite the remembered index even if setSelected notifies listeners.
		panel.setSelected(tab);
		panel.addTabSelectionListener(new CmlTabbedPanel.TabSelectionListener() {
			public void tabSelected(CmlTabbedPanel.TabSelectionEvent evt) {
				selectedTab = evt.getIdentifier();
			}
		});
		
		// Restores the tab chosen in an earlier panel built by this instance; with the default of
		// -1 the summary tab stays selected.
		if (selectedTab >= 0) {
			panel.setSelected(selectedTab);
		}

		return panel;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		// Overlays are collected from the Hyper-V VM, then the VMware VM, then "sa_hyperv", then
		// the status overlays; a null overlay collection from a VM is skipped.
		ArrayList<String> overlays = new ArrayList<String>();
		if (winVirtualMachine != null) {
			Collection<String> saOverlay = winVirtualMachine.getImageOverlayStrings();
			if (saOverlay != null) {
				overlays.addAll(saOverlay);
			}
		}
		if (vmVirtualMachine != null) {
			Collection<String> saOverlay = vmVirtualMachine.getImageOverlayStrings();
			if (saOverlay != null) {
				overlays.addAll(saOverlay);
			}
		}
		if (getApiObject().isHyperV()) {
			overlays.add("sa_hyperv");
		}
		addStatusOverlays(getApiObject().getStatus(), null, overlays);
		return overlays;
	}

	@Override
	public String toString() {
		// The name shown for the server is taken from a linked VM when one exists, with the
		// Hyper-V link checked first.
		if (winVirtualMachine != null) {
			return winVirtualMachine.toString();
		}
		else if (vmVirtualMachine != null) {
			return vmVirtualMachine.toString();
		}
		else {
			return super.toString();
		}
	}

	/**
	 * Detail panel for one server; attrOnly decides whether it is the compact attribute view or
	 * the full view with the Storage Center servers section.
	 */
	private static class SaWindowsServerPanel extends CmlApiObjectPanel<SaWindowsServer, SaWindowsServerUi> {
		private static final long serialVersionUID = 4608248834548962711L;
		/**
		 * Holds the stacked Storage Center servers header; getSecondaryPanel() exposes it only
		 * when attrOnly is false.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
		private final CmlPanel refreshScServerPanel;
		private final CmlTablePanel<ScServer, ScServerUi> scServerTable;
		private CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi> volumeTable;
		private CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> vmTable;
		private CmlTablePanel<SaWindowsServerHba, SaWindowsServerHbaUi> hbaTable;
		private CmlTablePanel<SaSpaceRecoveryRun, CmlAbstractApiUiObject<SaSpaceRecoveryRun>> spaceRecoverHistoryTable;
		
		private final boolean attrOnly;

		/**
		 * Builds the Storage Center server table inside a refreshable panel, so that
		 * refreshObjData() can rebuild the table through that panel's refreshUiData().
		 */
		public SaWindowsServerPanel(SaWindowsServerUi obj, boolean attr) {
			super(obj);
			attrOnly = attr;
			showSplitter = false;

			scServerTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true,
					true, ScServerUi.getBasicScColumns());
			// Overriding refreshUiData makes refreshUi() on this panel rerun
			// refreshScServerTable().
			refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -4030875805700188879L;

				@Override
				protected void refreshUiData() {
					refreshScServerTable();
				}
			};
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			refreshScServerPanel.setBorder(null);
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);

			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(
					new CmlHeaderPanel(refreshScServerPanel, ClientCatalog.getMessage("SA_StorageCenterServers"),
							CmlImageManager.getInstance().getSmallImage("server"), true, false, 150,
							null, false));
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);

			// scServerTable.getSelected() is evaluated once here, right after the table has been
			// created, and the result is passed to the listener factory.
			scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(
					StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));

			setUiSelected();
		}

		/**
		 * Rebuilds the table from the server's Storage Center server references, skipping any
		 * entry that cannot be resolved.
		 */
		public void refreshScServerTable() {
			String[] serverList = getApiObj().getScServerInstances();
			// Sized to the number of references, which is the most entries the table can receive.
			ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>(serverList.length);
			for (String server : serverList) {
				try {
					// entries have the form "<storage center id>.<server id>"
					String[] parse = server.split("\\.", 2);
					// With a split limit of 2, "12.345" gives storage center 12 and server 345,
					// while "12.3.4" gives "3.4", which fails parseLong and is dropped by the
					// catch; an entry with no dot is skipped.
					if (parse.length >= 2) {
						StorageCenterService service = StorageCentersManager.get().getScService(
								Long.parseLong(parse[0]));
						// Services that are missing, being removed or already removed are skipped,
						// as are servers the service cannot find.
						if (service != null && !service.isBeingRemoved() && !service.isRemoved()) {
							ScServerUi ui = service.getScServer(Long.parseLong(parse[1]));
							if (ui != null) {
								uiList.add(ui);
							}
						}
					}
				}
				catch (Exception ex) {
					// nothing to do here
				}
			}
			// The table is replaced even when no entry resolved, which leaves it empty.
			scServerTable.updateTable(uiList);
		}

		@Override
		protected CmlPanel getSecondaryPanel() {
			// Returning null leaves the attribute-only view without the Storage Center section.
			return attrOnly ? null : secondaryPanel;
		}

		@Override
		protected String getHeaderString() {
			return getApiObj().toString();
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();

			hbaTable = new CmlTablePanel<SaWindowsServerHba, SaWindowsServerHbaUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(300, 300), true, true, SaWindowsServerHbaUi.getColumns());
			volumeTable = new CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(300, 300), true, true, SaWindowsVolumeUi.getColumns());
			spaceRecoverHistoryTable = new CmlTablePanel<SaSpaceRecoveryRun, CmlAbstractApiUiObject<SaSpaceRecoveryRun>>
				(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaWindowsVolumeUi.getSpaceRecoveryColumns());
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());

			CmlTab hbaTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_ServerPorts"),
					ClientCatalog.getMessage("SA_ServerPorts"),
					CmlImageManager.getInstance().getSmallImage("hbas"),
					false, true) {
				private static final long serialVersionUID = 2549405379402208113L;

				// On an API error the dialog is shown and the table is still updated with the HBAs
				// collected before the failure, possibly none.
				@Override
				protected void refreshUiData() {
					ArrayList<SaWindowsServerHbaUi> list = new ArrayList<SaWindowsServerHbaUi>();
					try {
						SaWindowsServerHba[] hbaList = getApiObj().getHbaList(ConnectionManager.getService());
						for (SaWindowsServerHba hba : hbaList) {
							list.add(new SaWindowsServerHbaUi(hba));
						}
					}
					catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					hbaTable.updateTable(list);
				}
			};
			hbaTab.add(hbaTable, BorderLayout.CENTER);
			tabs.add(hbaTab);

			CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_Volumes"),
					ClientCatalog.getMessage("SA_Volumes"),
					CmlImageManager.getInstance().getSmallImage("sa_volumes"),
					false, true) {
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData() {
					// Volumes are read from the ServerAgentManager cache by server index instead
					// of through a direct API call.
					volumeTable.updateTable(ServerAgentManager.get().getChildWindowsVolumesForServer(getApiObj().getIndex()));
				}
			};
			volTab.add(volumeTable, BorderLayout.CENTER);
			tabs.add(volTab);
			
			// The virtual machines tab exists only for Hyper-V servers, so vmTable stays null
			// otherwise.
			if (getApiObj().isHyperV()){
				vmTable = new CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL,
						new Dimension(300, 300), true, true, SaWindowsVirtualMachineUi.getColumns());
				vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());
				CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"),
						ClientCatalog.getMessage("SA_VirtualMachines"),
						CmlImageManager.getInstance().getSmallImage("sa_virtual_machines"),
						false, true) {
					private static final long serialVersionUID = 2549405379402208113L;
					@Override
					protected void refreshUiData() {
						vmTable.updateTable(ServerAgentManager.get().getChildWindowsVirtualMachinesForServer(getApiObj().getIndex()));
					}
				};
				vmTab.add(vmTable, BorderLayout.CENTER);
				tabs.add(vmTab);
			}
			
			CmlTab srhTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_SpaceRecoveryHistory"),
						ClientCatalog.getMessage("SA_SpaceRecoveryHistory"),
						CmlImageManager.getInstance().getMiscImage("sa_space_recovery"), false, true) {
				private static final long serialVersionUID = 2549405379402208113L;
				@Override
				protected void refreshUiData() {
					// Unlike the HBA tab, a failure here leaves the table unchanged, because
					// updateTable is reached only after the fetch succeeds.
					try {
						SaSpaceRecoveryRun[] spRunList = getApiObj().getSpaceRecoveryRunList(ConnectionManager.getService());
						List<CmlAbstractApiUiObject<SaSpaceRecoveryRun>> uiList = CmlAbstractApiUiObject
							.createUiObjList(spRunList);
						spaceRecoverHistoryTable.updateTable(uiList);
					}
					catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}
			};
			srhTab.add(spaceRecoverHistoryTable, BorderLayout.CENTER);
			tabs.add(srhTab);
			
			return tabs;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// Four columns in attribute-only mode so column 4 can hold the hyperlink button,
			// otherwise three.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), attrOnly ? 4 : 3);

			attrPanel.addAttributes(1, SaServer.gIndex, SaServer.gOperatingSystem, SaServer.gHostOrIpAddress,
					SaWindowsServer.gDomain);
			attrPanel.addAttributes(2, SaWindowsServer.gVersion, SaWindowsServer.gSupportsSpaceRecovery,
					SaWindowsServer.gAllowAutomatedSpaceRecovery, SaWindowsServer.gAutoManageStorageCenters,
					SaWindowsServer.gAutoManageVirtualMachinesOnStorageCenters);
			attrPanel.addAttributes(3, SaWindowsServer.gHyperV, SaWindowsServer.gNasServer);
			// The MPIO, VDS and RMS versions are added to column 3 only when they are present and
			// known.
			if (getApiObj().getMpioVersion() != null && !getApiObj().getMpioVersion().isUnknown()) {
				attrPanel.addAttributes(3, SaWindowsServer.gMpioVersion);
			}
			if (getApiObj().getVdsVersion() != null && !getApiObj().getVdsVersion().isUnknown()) {
				attrPanel.addAttributes(3, SaWindowsServer.gVdsVersion);
			}
			if (getApiObj().getRmsVersion() != null && !getApiObj().getRmsVersion().isUnknown()) {
				attrPanel.addAttributes(3, SaWindowsServer.gRmsVersion);
			}
			// A Down server shows its status message as the panel's error message.
			if (getApiObj().getStatus() == StatusEnum.Down) {
				super.setErrorMessage(getApiObj().getStatusMessage());
			}
			if (attrOnly) {
				attrPanel.addComponent(
						4,
						CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_GoToServersView"),
								new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										// Sends the servers viewer to this panel's UI object.
										Client.getPanel().getServersViewer().goToServersView(getApiUiObj());
									}
								}));
			}

			return attrPanel;
		}

		@Override
		protected void refreshObjData() {
			refreshScServerPanel.refreshUi();
		}

	}

	public SaWindowsVirtualMachineUi getWinVirtualMachine() {
		return winVirtualMachine;
	}

	/**
	 * Stores the Hyper-V VM link; it affects only menus, panels, overlays and names produced after
	 * this call.
	 */
	public void setWinVirtualMachine(SaWindowsVirtualMachineUi vmVirtualMachine) {
		this.winVirtualMachine = vmVirtualMachine;
	}

	public SaVmWareVirtualMachineUi getVmVirtualMachine() {
		return vmVirtualMachine;
	}

	/**
	 * Stores the VMware VM link; as with the Hyper-V setter, it affects only menus and panels
	 * built after this call.
	 */
	public void setVmVirtualMachine(SaVmWareVirtualMachineUi vmVirtualMachine) {
		this.vmVirtualMachine = vmVirtualMachine;
	}
}
