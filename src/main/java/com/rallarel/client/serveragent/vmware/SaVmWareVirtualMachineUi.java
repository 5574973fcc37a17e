/*
 * Wraps a VMware virtual machine from the server agent API for the client UI. It supplies the VM's
 * icon and power-state overlay, plus a context menu and column set that are built lazily once and
 * shared by every instance. Its single summary tab hosts a nested panel that loads the VM's
 * Storage Center servers, Storage Center volumes, virtual disks and datastores through the shared
 * connection service into four tables. Each menu action opens a dialog and, on success, flushes
 * the server agent cache before refreshing the servers viewer so the viewer reloads current data.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.VirtualMachinePowerStateEnum;
import com.rallarel.api.objects.serveragent.SaVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualDisk;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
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
import com.rallarel.ui.menu.CmlEnumMenuValidator;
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

public class SaVmWareVirtualMachineUi extends CmlApiUiObject<SaVmWareVirtualMachine> implements SaBaseUi{
	/**
	 * Shared by all instances; filled once by getColumns and then returned as the same list on
	 * every call.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Shared by all instances; built once by getStaticMenu, so every VM row uses the same menu
	 * items.
	 */
	private static CmlMenu<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> menu;
	
	public SaVmWareVirtualMachineUi(){ }
	public SaVmWareVirtualMachineUi(SaVmWareVirtualMachine vm) { super(vm);}
	
	
	@Override
	public String getImageString() {
		return "sa_virtual_machine";
	}

	@Override
	public CmlMenu<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * Synchronized so that two concurrent first calls cannot each build a menu; once built, later
	 * calls return the existing instance.
	 */
	private static synchronized CmlMenu<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> getStaticMenu(){
		if (menu == null){
			// Validator keyed to the power state attribute and the On value; it is attached only
			// to the RDM volume item below, so the two Storage Center server items are not gated
			// by power state.
			CmlEnumMenuValidator<VirtualMachinePowerStateEnum, SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> runningVal = 
					new CmlEnumMenuValidator<VirtualMachinePowerStateEnum, SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(SaVirtualMachine.gPowerState, true, VirtualMachinePowerStateEnum.On);
			menu = new CmlMenu<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(false);
			menu.addMenuItem(
					ClientCatalog.getMessage("SA_AssignVirtualServerStorageCenter"), 
					CmlImageManager.getInstance().getSmallImage("server", "virtual"), 
					false, 
					new CmlMenuItemListener<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(){
						@Override
						public void menuItemSelected(List<SaVmWareVirtualMachineUi> objectList) {
							// Only the first selected VM is acted on; a false result from the
							// dialog leaves the cache and the viewer untouched. The cache is
							// flushed before the refresh so the viewer does not redraw from stale
							// cached objects.
							if (SaVirtualMachineDialog.assignScServerToVm(objectList.get(0))){
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateVirtualServerStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("server", "virtual","object_add"), 
					false, 
					new CmlMenuItemListener<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(){
						@Override
						public void menuItemSelected(List<SaVmWareVirtualMachineUi> objectList) {
							// Same flow as the assign item: first selection only, and flush then
							// refresh only when the dialog reports success.
							if (SaVirtualMachineDialog.createScServerToVm(objectList.get(0))){
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateRdmVolume"),
					CmlImageManager.getInstance().getSmallImage("sa_volume","object_add"), 
					false, 
					new CmlMenuItemListener<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(){
						@Override
						public void menuItemSelected(List<SaVmWareVirtualMachineUi> objectList) {
							// Besides the volume manager validator, this item also carries
							// runningVal, so its availability also depends on the VM's power
							// state.
							if(SaVmWareDatastoreCreateDialog.createRdmVolume(objectList.get(0))){
								ServerAgentManager.get().flushCache();;
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator(), runningVal);
		}	
		return menu;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = new ArrayList<String>();
		// overlay chosen by the raw power state value
		switch(this.getApiObject().getPowerState().getValue()){
		case 1: overlays.add("stop"); break;
		case 2: overlays.add("start"); break;
		case 3: overlays.add("status_warning"); break;
		case 4: overlays.add("pause"); break;
		default:
			break;
		}
		return overlays;
	}

	/**
	 * Synchronized lazy build, like the menu. The returned list is the shared instance itself, so
	 * a caller that changes it changes the columns for every later table.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if (columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaVirtualMachine.gName, 350, true));
			columns.add(new CmlApiUiColumn(SaVirtualMachine.gGuestOsName, 300, false));
			// Power state uses a dedicated column type rather than a plain attribute column, with
			// a width of 80.
			columns.add(new CmlApiUiVirtualMachinePowerStateColumn(SaVirtualMachine.gPowerState, 80));
			columns.add(new CmlApiUiColumn(SaVirtualMachine.gLastUpdate, 170, false));
		}
		return columns;
	}

	@Override
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel(); 
		// getTabList(false) always returns exactly one tab, so index 0 below is the summary tab.
		List<CmlTab> tabs = this.getTabList(false);
		for (CmlTab tab : tabs){
			panel.addTab(tab);
		}
		panel.setSelected(tabs.get(0));
		return panel; 
	}
	
	/**
	 * When fromServer is true the literal prefix "Virtual Machine " is put before the catalog
	 * text; for example, a catalog value of "Summary" gives "Virtual Machine Summary". Only one
	 * tab is ever produced.
	 */
	public List<CmlTab> getTabList(boolean fromServer){
		ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
		CmlTab tab = new CmlTab(new BorderLayout(), (fromServer ? "Virtual Machine " : "") + ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_VMware_Virtualmachine_Summary_tab");
		tab.add(new SaVmWareVirtualMachinePanel(this));
		tabList.add(tab);
		return tabList;
	}
	
/*****************************************************************************************/
/* Panels
/*****************************************************************************************/	
	private static class SaVmWareVirtualMachinePanel extends CmlApiObjectPanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>{

		private static final long serialVersionUID = 4608248834548962711L;
		
		/**
		 * Holds the stacked header that shows the Storage Center servers table; getSecondaryPanel
		 * hands this same instance to the superclass.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
		/**
		 * Overrides refreshUiData so that refreshObjData can reload the Storage Center server
		 * table by calling refreshUi on this panel.
		 */
		private final CmlPanel refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -4030875805700188879L;
			@Override
			protected void refreshUiData() {
				refreshScServerTable();
			}
		};
		private final CmlTablePanel<ScServer, ScServerUi> scServerTable;
		private final CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi> volumeTable; 
		private final CmlTablePanel<ScVolume, ScVolumeUi> scVolumeTable;
		private final CmlTablePanel<SaVmWareVirtualDisk, SaVmWareVirtualDiskUi> diskTable;
		
		public SaVmWareVirtualMachinePanel(SaVmWareVirtualMachineUi obj) {
			super(obj);
			this.showSplitter = false;
			scServerTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScServerUi.getBasicScColumns());
			// Double-clicking a server row uses a StorageViewer listener targeting the Storage tab
			// of the Storage Center panel; the selection argument is read here, when the panel is
			// built.
			scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));
			diskTable = new CmlTablePanel<SaVmWareVirtualDisk, SaVmWareVirtualDiskUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaVmWareVirtualDiskUi.getColumns());
			volumeTable = new CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareDatastoreUi.getColumns());
			// Datastore double-clicks are handed to the servers viewer rather than to a Storage
			// Center listener.
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			scVolumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScVolumeUi.getBasicScColumns());
			scVolumeTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scVolumeTable.getSelected()));
			// The server table fills the refresh panel, with both borders removed and the panel
			// fixed at 300 by 100.
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			refreshScServerPanel.setBorder(null);
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(
					refreshScServerPanel, 
					ClientCatalog.getMessage("SA_StorageCenterServers"), 
					CmlImageManager.getInstance().getSmallImage("server"), 
					true, 
					false, 
					150, null, false));
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);
			// Runs last, once every table and panel field has been assigned.
			setUiSelected();
		}
		
		/**
		 * Each server from the API is resolved to its UI object through the service for its
		 * Storage Center serial number. Entries whose Storage Center has no service, or whose
		 * index that service does not return, are silently dropped, so the table can show fewer
		 * rows than the API returned. An API failure shows a dialog and leaves the table
		 * unchanged.
		 */
		public void refreshScServerTable(){
			try {
				ScServer[] serverList = this.getApiObj().getScServerList(ConnectionManager.getService());
				ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>();
				for (ScServer obj : serverList){
					StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
					if (service != null){
						ScServerUi ui = service.getScServer(obj.getIndex());
						if (ui != null){
							uiList.add(ui);
						}
					}
				}
				scServerTable.updateTable(uiList);
			} catch (RallarelApiException e) {CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
		}
		
		/**
		 * Same resolution as refreshScServerTable: each volume goes through its Storage Center's
		 * service by serial number and index. Unresolved volumes are dropped, and a failure shows
		 * a dialog without updating the table.
		 */
		public void refreshScVolumeTable(){
			try {
				ScVolume[] volumeList = this.getApiObj().getScVolumeList(ConnectionManager.getService());
				ArrayList<ScVolumeUi> uiList = new ArrayList<ScVolumeUi>();
				for (ScVolume obj : volumeList){
					StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
					if (service != null){
						ScVolumeUi ui = service.getScVolume(obj.getIndex());
						if (ui != null){
							uiList.add(ui);
						}
					}
				}
				scVolumeTable.updateTable(uiList);
			} catch (RallarelApiException e) {CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
		}
		
		/**
		 * Unlike the other refresh methods, each disk is wrapped directly with no lookup, so every
		 * disk the API returns gets a row.
		 */
		public void refreshDiskTable(){
			try {
				SaVmWareVirtualDisk[] objList = this.getApiObj().getVirtualDiskList(ConnectionManager.getService());
				ArrayList<SaVmWareVirtualDiskUi> uiList = new ArrayList<SaVmWareVirtualDiskUi>();
				for (SaVmWareVirtualDisk obj : objList){
					uiList.add(new SaVmWareVirtualDiskUi(obj));
				}
				diskTable.updateTable(uiList);
			} catch (RallarelApiException e) {CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
		}
		
		/**
		 * Datastores are resolved by index through ServerAgentManager, so a datastore it does not
		 * return is left out of the table.
		 */
		public void refreshVolumeTable(){
			try{
				SaVmWareDatastore[] volumeList = this.getApiObj().getDatastoreList(ConnectionManager.getService());
				ArrayList<SaVmWareDatastoreUi> uiList = new ArrayList<SaVmWareDatastoreUi>();
				for (SaVmWareDatastore obj : volumeList){
					SaVmWareDatastoreUi ui = ServerAgentManager.get().getVMwareDatastore(obj.getIndex());
					if (ui != null){
						uiList.add(ui);
					}
				}
				volumeTable.updateTable(uiList);
			} catch (RallarelApiException e) {CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) { CmlUiUtil.showExceptionDialog(e); }
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			return secondaryPanel;
		}

		/**
		 * The tabs are, in order: datastores, Storage Center volumes and virtual disks. The
		 * Storage Center servers table is not a tab; it lives in the secondary panel.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
			
			CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_DataStores"), ClientCatalog.getMessage("SA_DataStores"), CmlImageManager.getInstance().getSmallImage("sa_volumes"), false, true);
			volTab.add(volumeTable, BorderLayout.CENTER);
			tabs.add(volTab);
			
			CmlTab scVolTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_StorageCenterVolumes"), ClientCatalog.getMessage("SA_StorageCenterVolumes"), CmlImageManager.getInstance().getSmallImage("volumes"), false, true);
			scVolTab.add(scVolumeTable, BorderLayout.CENTER);
			tabs.add(scVolTab);
			
			CmlTab diskTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualDisks"), ClientCatalog.getMessage("SA_VirtualDisks"), CmlImageManager.getInstance().getSmallImage("sa_virtual_disks"), false, true);
			diskTab.add(diskTable, BorderLayout.CENTER);
			tabs.add(diskTab);
			
			return tabs;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// The attribute panel has two columns: the first shows index, power state and IP
			// address; the second shows guest OS, UUID and last update.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiUiObj().getApiObject(), 2);
			attrPanel.addAttributes(1, new RallarelApiAttribute[]{SaVirtualMachine.gIndex, SaVirtualMachine.gPowerState, SaVirtualMachine.gIpAddress});
			attrPanel.addAttributes(2, new RallarelApiAttribute[]{SaVirtualMachine.gGuestOsName, SaVirtualMachine.gUuid, SaVirtualMachine.gLastUpdate});
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData() {
			this.refreshScServerPanel.refreshUi();
			this.refreshDiskTable();
			this.refreshScVolumeTable();
			this.refreshVolumeTable();
		}
		
		
	}
}
