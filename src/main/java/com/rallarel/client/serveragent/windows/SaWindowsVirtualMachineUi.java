/*
 * Provides the client-side view of a Windows virtual machine reported by a server agent. It
 * supplies the table columns, a context menu, power-state icon overlays and a tabbed detail panel.
 * Columns and menu are built lazily once, in synchronized static getters, and shared by every
 * instance. The detail panel shows an attribute grid, a stacked header listing storage center
 * servers, and tabs for volumes, storage center volumes and virtual disks. Its refresh methods
 * fetch lists from the API through ConnectionManager's service and mostly swap in current UI
 * objects from storage center services or the server agent cache.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualDisk;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaVirtualMachineDialog;
import com.rallarel.client.serveragent.util.CmlApiUiVirtualMachinePowerStateColumn;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaWindowsVirtualMachineUi extends CmlApiUiObject<SaWindowsVirtualMachine> implements SaBaseUi {
	/**
	 * Shared by all instances; stays null until the first getColumns call builds it.
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	/**
	 * Shared menu, built on the first getStaticMenu call and returned by getMenu for every
	 * instance.
	 */
	private static CmlMenu<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> menu;

	public SaWindowsVirtualMachineUi() {
		super();
	}

	public SaWindowsVirtualMachineUi(SaWindowsVirtualMachine obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "sa_virtual_machine";
	}

	/**
	 * Synchronized so that concurrent first calls build only one list. Every later call returns
	 * that same list instance. Widths are name 350, guest OS 300, power state 80 and last update
	 * 170.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaVirtualMachine.gName, 350, true));
			columns.add(new CmlApiUiColumn(SaVirtualMachine.gGuestOsName, 300, false));
			columns.add(new CmlApiUiVirtualMachinePowerStateColumn(SaVirtualMachine.gPowerState, 80));
			columns.add(new CmlApiUiColumn(SaVirtualMachine.gLastUpdate, 170, false));
		}
		return columns;
	}

	@Override
	public CmlMenu<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Synchronized lazy build, like getColumns. Both items act only on objectList.get(0), so with
	 * several machines selected only the first one is passed to the dialog.
	 */
	private static synchronized CmlMenu<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>(true);
			// Assign ScServer
			menu.addMenuItem(ClientCatalog.getMessage("SA_AssignVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual"), false,
					new CmlMenuItemListener<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>() {
						public void menuItemSelected(List<SaWindowsVirtualMachineUi> objectList) {
							// Only when the dialog returns true is the server agent cache flushed,
							// before the servers viewer refresh, so the refresh does not reread
							// cached entries.
							if (SaVirtualMachineDialog.assignScServerToVm(objectList.get(0))) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			// Create ScServer
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual", "object_add"), false,
					new CmlMenuItemListener<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>() {
						public void menuItemSelected(List<SaWindowsVirtualMachineUi> objectList) {
							// Same success handling as the assign item: flush the server agent
							// cache first, then refresh the servers viewer.
							if (SaVirtualMachineDialog.createScServerToVm(objectList.get(0))) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = new ArrayList<String>();
		// Power state values map to overlays as 1 → stop, 2 → start, 3 → status_warning and 4 →
		// pause. Any other value matches no case, so the list comes back empty and no overlay is
		// drawn.
		switch (this.getApiObject().getPowerState().getValue()) {
		case 1:
			overlays.add("stop");
			break;
		case 2:
			overlays.add("start");
			break;
		case 3:
			overlays.add("status_warning");
			break;
		case 4:
			overlays.add("pause");
			break;
		}
		return overlays;
	}

	@Override
	public CmlTabbedPanel getPanel() {
		// Create panel by adding each tab to panel list
		CmlTabbedPanel panel = new CmlTabbedPanel();
		// Passing false leaves the summary title without the "Virtual Machine " prefix. getTabList
		// always returns a one-element list, so tabs.get(0) is the summary tab.
		List<CmlTab> tabs = getTabList(false);
		for (CmlTab tab : tabs) {
			panel.addTab(tab);
		}
		panel.setSelected(tabs.get(0));
		return panel;
	}

	/**
	 * With fromServer true the title becomes "Virtual Machine " followed by the catalog's summary
	 * message; with false it is the message alone. Each call builds a new
	 * SaWindowsVirtualMachinePanel around this object.
	 */
	public List<CmlTab> getTabList(boolean fromServer) {
		ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
		CmlTab tab = new CmlTab(new BorderLayout(),
				(fromServer ? "Virtual Machine " : "") + ClientCatalog.getMessage("STORE_Summary"),
				ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_Windowsvm_Summary_tab");
		tab.add(new SaWindowsVirtualMachinePanel(this));
		tabList.add(tab);
		return tabList;
	}

	// ================================
	// = Server Agent Virtual Machine =
	// ================================
	private static class SaWindowsVirtualMachinePanel extends CmlApiObjectPanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> {
		private static final long serialVersionUID = 4608248834548962711L;
		// Secondary Panel Variables
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);;
		/**
		 * Its refreshUiData override reloads the storage center server table, so refreshObjData
		 * reaches refreshScServerTable through refreshUi instead of calling it directly.
		 */
		private final CmlPanel refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -4030875805700188879L;

			protected void refreshUiData() {
				refreshScServerTable();
			}
		};
		// Tab Panel Variables
		private final CmlTablePanel<ScServer, ScServerUi> scServerTable = new CmlTablePanel<ScServer, ScServerUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScServerUi.getBasicScColumns());
		/**
		 * Preferred heights differ: 300 for this volume table and 100 for the other three tables.
		 */
		private final CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi> volumeTable = new CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaWindowsVolumeUi.getColumns());
		private final CmlTablePanel<ScVolume, ScVolumeUi> scVolumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScVolumeUi.getBasicScColumns());
		private final CmlTablePanel<SaWindowsVirtualDisk, SaWindowsVirtualDiskUi> diskTable = new CmlTablePanel<SaWindowsVirtualDisk, SaWindowsVirtualDiskUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaWindowsVirtualDiskUi.getColumns());

		/**
		 * Builds the detail panel for one virtual machine. Double-clicking the storage center
		 * server or volume table opens the Storage tab of the storage center panel, while a double
		 * click on the volume table goes to the servers viewer. The server table is placed in
		 * refreshScServerPanel, wrapped in a header panel titled with the storage center servers
		 * message, and stacked into secondaryPanel, which getSecondaryPanel hands back.
		 */
		public SaWindowsVirtualMachinePanel(SaWindowsVirtualMachineUi obj) {
			super(obj);
			showSplitter = false;
			// Set default selected row
			setUiSelected();
			// Set double click listener for applicable tables
			scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			scVolumeTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scVolumeTable.getSelected()));
			// Secondary Panel
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			// Borders are removed from both the wrapper and the table, and the wrapper is fixed to
			// 300x100 to match the table's preferred dimension.
			refreshScServerPanel.setBorder(null);
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(refreshScServerPanel, ClientCatalog.getMessage("SA_StorageCenterServers"), CmlImageManager.getInstance()
					.getSmallImage("server"), true, false, 150, null, false));
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);
		}

		/**
		 * For each server the machine reports, this finds the storage center service by serial
		 * number and takes that service's ScServerUi for the server's index. A server is skipped
		 * if its service or UI object is null, so the table can show fewer rows than the API
		 * returned. On an API error a dialog is shown and the table keeps its old rows.
		 */
		public void refreshScServerTable() {
			try {
				ScServer[] serverList = getApiObj().getScServerList(ConnectionManager.getService());
				ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>();
				for (ScServer obj : serverList) {// Get latest data
					StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
					if (service != null) {
						ScServerUi ui = service.getScServer(obj.getIndex());
						if (ui != null) {
							uiList.add(ui);
						}
					}
				}
				scServerTable.updateTable(uiList);
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		/**
		 * Follows the same lookup as refreshScServerTable, but also skips null entries in the
		 * returned array before reading a serial number from them.
		 */
		public void refreshScVolumeTable() {
			try {
				ScVolume[] volumeList = getApiObj().getScVolumeList(ConnectionManager.getService());
				ArrayList<ScVolumeUi> uiList = new ArrayList<ScVolumeUi>();
				for (ScVolume obj : volumeList) {
					if (obj != null) {
						// Get latest data
						StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
						if (service != null) {
							ScVolumeUi ui = service.getScVolume(obj.getIndex());
							if (ui != null) {
								uiList.add(ui);
							}
						}
					}
				}
				scVolumeTable.updateTable(uiList);
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		/**
		 * Unlike the other refresh methods, each disk is wrapped in a new SaWindowsVirtualDiskUi
		 * built from the API data, with no cache lookup. As a result, every returned disk gets a
		 * row.
		 */
		public void refreshDiskTable() {
			try {
				SaWindowsVirtualDisk[] objList = getApiObj().getVirtualDiskList(ConnectionManager.getService());
				ArrayList<SaWindowsVirtualDiskUi> uiList = new ArrayList<SaWindowsVirtualDiskUi>();
				for (SaWindowsVirtualDisk obj : objList) {
					SaWindowsVirtualDiskUi ui = new SaWindowsVirtualDiskUi(obj);
					uiList.add(ui);
				}
				if (diskTable != null) {
					diskTable.updateTable(uiList);
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		/**
		 * Volumes are looked up by index in the ServerAgentManager cache, and any index not in the
		 * cache is left out of the table. The menu actions flush that cache, so the next lookup
		 * after an assign or create reads freshly loaded entries.
		 */
		public void refreshVolumeTable() {
			try {
				SaWindowsVolume[] volumeList = getApiObj().getVolumeList(ConnectionManager.getService());
				ArrayList<SaWindowsVolumeUi> uiList = new ArrayList<SaWindowsVolumeUi>();
				for (SaWindowsVolume obj : volumeList) {
					// Get cached version for latest data
					SaWindowsVolumeUi ui = ServerAgentManager.get().getWindowsVolume(obj.getIndex());
					if (ui != null) {
						uiList.add(ui);
					}
				}
				volumeTable.updateTable(uiList);
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		// ================================
		// = Panel overrides
		// ================================
		protected CmlPanel getSecondaryPanel() {
			// Returns the same stacked header panel instance, assembled in the constructor, on
			// every call.
			return secondaryPanel;
		}

		/**
		 * Builds three tabs in order: volumes, storage center volumes and virtual disks. The
		 * tables are fields, so each new tab holds the same table component that refreshObjData
		 * fills.
		 */
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
			// Volumes
			CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_Volumes"), ClientCatalog.getMessage("SA_Volumes"), CmlImageManager
					.getInstance().getSmallImage("sa_volumes"), false, true);
			volTab.add(volumeTable, BorderLayout.CENTER);
			tabs.add(volTab);
			// Storage Centre Volumes
			CmlTab scVolTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_StorageCenterVolumes"), ClientCatalog.getMessage("SA_StorageCenterVolumes"),
					CmlImageManager.getInstance().getSmallImage("volumes"), false, true);
			scVolTab.add(scVolumeTable, BorderLayout.CENTER);
			tabs.add(scVolTab);
			// Virtual Disks
			CmlTab diskTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualDisks"), ClientCatalog.getMessage("SA_VirtualDisks"), CmlImageManager
					.getInstance().getSmallImage("sa_virtual_disks"), false, true);
			diskTab.add(diskTable, BorderLayout.CENTER);
			tabs.add(diskTab);
			return tabs;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			// Builds a two-column grid. Column 1 holds index, power state and server; column 2
			// holds guest OS name, UUID and last update.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().getApiObject(), 2);
			attrPanel.addAttributes(1, SaVirtualMachine.gIndex, SaVirtualMachine.gPowerState, SaWindowsVirtualMachine.gServer);
			attrPanel.addAttributes(2, SaVirtualMachine.gGuestOsName, SaVirtualMachine.gUuid, SaVirtualMachine.gLastUpdate);
			return attrPanel;
		}

		/**
		 * Refreshes the storage center servers first (through the wrapper panel), then volumes,
		 * then disks, then storage center volumes. Each method catches its own API exceptions, so
		 * a failure in one shows a dialog and the later ones still run.
		 */
		@Override
		protected void refreshObjData() {
			refreshScServerPanel.refreshUi();
			refreshVolumeTable();
			refreshDiskTable();
			refreshScVolumeTable();
		}
	}// End SaWindowsVirtualMachinePanel
}// End SaWindowsVirtualMachineUi
