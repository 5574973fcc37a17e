/*
 * Wraps a VMware vCenter server API object for the client UI. It supplies the icon, the status
 * overlays, one shared context menu and a tabbed summary panel. Each menu action either opens a
 * dialog or runs an asynchronous update, rescan or delete method on each selected server. On
 * success it flushes the ServerAgentManager cache and refreshes the servers viewer so the tree
 * shows the new state. The summary panel's tabs list the ESX hosts, datastores and virtual
 * machines reached from this vCenter, both directly and through its clusters.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class SaVmWareVCenterServerUi extends CmlApiUiObject<SaVmWareVCenterServer> implements SaBaseUi
{
	/**
	 * Shared by every instance of this class and built once, on the first getMenu call, by
	 * getStaticMenu.
	 */
	private static CmlMenu<SaVmWareVCenterServer, SaVmWareVCenterServerUi> menu;
	
	public SaVmWareVCenterServerUi()
	{
		super();
	}

	public SaVmWareVCenterServerUi(SaVmWareVCenterServer iobj)
	{
		super(iobj);
	}

	@Override
	public String getImageString()
	{
		return "sa_vmware_managment";
	}

	@Override
	public CmlMenu<SaVmWareVCenterServer, SaVmWareVCenterServerUi> getMenu()
	{
		// Every instance returns the same menu object, so listeners must work only from the
		// selected list they are given and not from this instance.
		return getStaticMenu();
	}
	
	/**
	 * Synchronized on the class so that two threads asking for the menu at the same moment cannot
	 * both see null and build two menus. Items appear in the order they are added here, with
	 * separators dividing edit, the connection actions and delete.
	 */
	private static synchronized CmlMenu<SaVmWareVCenterServer,SaVmWareVCenterServerUi> getStaticMenu()
	{
		if(menu == null)
		{
			menu = new CmlMenu<SaVmWareVCenterServer, SaVmWareVCenterServerUi>(true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("sa_windows_server",
					"properties"), false, new CmlMenuItemListener<SaVmWareVCenterServer, SaVmWareVCenterServerUi>()
			{
				public void menuItemSelected(List<SaVmWareVCenterServerUi> objectList)
				{
					// Only the first selected server is edited. The cache flush and viewer refresh
					// run only when editServer returns true, so a dialog that changed nothing
					// leaves the tree as it is.
					if(SaVmWareVCenterServerDialog.editServer(objectList.get(0)))
					{
						ServerAgentManager.get().flushCache();
						Client.getPanel().getServersViewer().refresh();
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addSeparator();
			
			menu.addMenuItem(ClientCatalog.getMessage("SA_ReconnectServerAgent"), CmlImageManager.getInstance().getMiscImage("refresh"), false, new CmlMenuItemListener<SaVmWareVCenterServer,SaVmWareVCenterServerUi>()
			{
				public void menuItemSelected(List<SaVmWareVCenterServerUi> objectList)
				{
					// The cache flush and refresh that follow run however the reconnect dialog
					// ends. The second validator checks the status attribute against
					// StatusEnum.Down, while Rescan below checks it against StatusEnum.Up.
					SaVmWareServerReconnectDialog.reconnect(objectList.get(0).getApiObject());
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh();
				}
			}, Client.getIsVolumeManagerMenuValidator(), new CmlEnumMenuValidator<>(SaServer.gStatus, true, StatusEnum.Down));
			
			// Unlike the other items, this one is added without the volume-manager validator.
			menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateServerAgentInformation"), CmlImageManager.getInstance().getMiscImage("refresh"), true, new CmlMenuItemListener<SaVmWareVCenterServer,SaVmWareVCenterServerUi>()
			{
				public void menuItemSelected(final List<SaVmWareVCenterServerUi> objectList)
				{
					// The task starts the update method of every selected server in turn and
					// routes each asynchronous job through handleAsyncTask, with refreshPanel for
					// progress. If a RallarelApiMethodException is thrown inside the loop, it
					// leaves runTask and the remaining servers are not started.
					CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel methoddialogpanel,
								CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException
						{
							

							for(SaVmWareVCenterServerUi ui : objectList)
							{
								// The service is fetched from ConnectionManager on each pass and
								// used both to build the method and to follow its async result.
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getUpdateInformationMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						// The cache is flushed and the viewer refreshed only when the dialog ends
						// with OKAY, so a cancelled or failed run leaves the cached tree
						// untouched.
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) 
						{
							if(retVal == CmlDialog.CmlDialogReturn.OKAY)
							{							
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();						
							}
						
						}
					};

					// runMethod shows the selected servers with the basic server columns and runs
					// the task.
					CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_UpdateServerAgentInformation"), ClientCatalog.getMessage("SA_UpdateInformationOnServers"), WebHelpUtil.DIALOG_SERVERS_UPDATESERVERINFORMATION, SaServerUi.getBasicColumns(), task);
				}
			});
			
			// Rescan follows the same pattern as the update task but calls getRescanMethod, and it
			// is offered only when both the volume-manager validator and the status check against
			// StatusEnum.Up pass.
			menu.addMenuItem(ClientCatalog.getMessage("SA_Rescan"), CmlImageManager.getInstance().getMiscImage("update"), true, new CmlMenuItemListener<SaVmWareVCenterServer,SaVmWareVCenterServerUi>()
			{
				public void menuItemSelected(final List<SaVmWareVCenterServerUi> objectList)
				{
					CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel methoddialogpanel,
								CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException
						{
							for(SaVmWareVCenterServerUi ui : objectList)
							{
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getRescanMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) 
						{
							if(retVal == CmlDialog.CmlDialogReturn.OKAY)
							{
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();						
							}
						
						}
					};

					CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_Rescan"), ClientCatalog.getMessage("SA_RescanOnServers"), WebHelpUtil.DIALOG_SERVERS_RESCAN, SaServerUi.getBasicColumns(), task);
					
				}
			}, Client.getIsVolumeManagerMenuValidator(), new CmlEnumMenuValidator<>(SaServer.gStatus, true, StatusEnum.Up));
			
			menu.addSeparator();
			
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<SaVmWareVCenterServer,SaVmWareVCenterServerUi>()
			{
				public void menuItemSelected(final List<SaVmWareVCenterServerUi> objectList)
				{
					// Each selected server's delete method is started asynchronously. After OKAY,
					// the refresh is limited to the key hash of the first selected server's folder
					// rather than the whole viewer.
					CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel methoddialogpanel,
								CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException
						{
							for(SaVmWareVCenterServerUi ui : objectList){
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) 
						{
							if(retVal == CmlDialog.CmlDialogReturn.OKAY)
							{							
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(objectList.get(0).getApiObject().getFolder()));	
							}
						}
					};

					// deleteObjects shows the confirmation title and query along with the server
					// list, and runs the task only through that dialog.
					CmlApiObjectRunMultipleDialog.deleteObjects(objectList, SaServerUi.getBasicColumns(), ClientCatalog.getMessage("DIA_DeleteServers"), ClientCatalog.getMessage("SA_DeleteServersQuery"), WebHelpUtil.DIALOG_SERVERS_SERVER_DELETE, task);
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		
		return menu;
	}
	
	/**
	 * A new tabbed panel is built on every call. It has one Summary tab that holds the detail
	 * panel and is preselected.
	 */
	@Override
	public CmlTabbedPanel getPanel()
	{
		CmlTabbedPanel panel = new CmlTabbedPanel();
		
		CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_VMware_vCenter_Summary_tab");
		tab.add(new SaVmWareVCenterServerPanel(this));
		panel.addTab(tab);
		
		panel.setSelected(tab);
		
		return panel;
	}

	@Override
	public Collection<String> getImageOverlayStrings()
	{
		ArrayList<String> overlays = new ArrayList<String>();
		
		// Only status-based overlays are added. The null argument means no second value is passed
		// to addStatusOverlays.
		addStatusOverlays(getApiObject().getStatus(), null, overlays);
		
		return overlays;
	}

	/**
	 * Keeps the owning UI object so the tab refreshers can read its index. The three tables are
	 * created in getTabbedPanels and filled each time their tab's refreshUiData runs.
	 */
	private static class SaVmWareVCenterServerPanel extends CmlApiObjectPanel<SaVmWareVCenterServer, SaVmWareVCenterServerUi>
	{
		private static final long serialVersionUID = 4608248834548962711L;
		private final SaVmWareVCenterServerUi object;
		private CmlTablePanel<SaVmWareEsxServer, SaVmWareEsxServerUi> esxTable;
		private CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi> volumeTable;
		private CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> vmTable;

		public SaVmWareVCenterServerPanel(SaVmWareVCenterServerUi obj)
		{
			super(obj);
			this.object = obj;
			this.setUiSelected();
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
			
			// All three tables share the same type, preferred size and boolean flags, and differ
			// only in row type and columns.
			esxTable = new CmlTablePanel<SaVmWareEsxServer, SaVmWareEsxServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true,
					SaVmWareEsxServerUi.getColumns());
			volumeTable = new CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true,
					SaVmWareDatastoreUi.getColumns());
			vmTable = new CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true,
					SaVmWareVirtualMachineUi.getColumns());
			
			// Double-clicking a row is handed to the servers viewer, which receives the clicked
			// host, datastore or virtual machine.
			esxTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());

			CmlTab esxTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_HostServers"), ClientCatalog.getMessage("SA_HostServers"),
					CmlImageManager.getInstance().getSmallImage("sa_vmware_server"), false, true)
			{
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData()
				{
					// Hosts attached directly to the vCenter come first, followed by the hosts of
					// each cluster in the order the clusters are returned. The list is passed to
					// the table as built, without a key check.
					ArrayList<SaVmWareEsxServerUi> esxList = new ArrayList<SaVmWareEsxServerUi>();
					esxList.addAll(ServerAgentManager.get().getChildVmWareExsServersForVCenter(object.getApiObject().getIndex()));
					// Cluster server list.
					Collection<SaVmWareClusterUi> vclusList = ServerAgentManager.get().getChildVmWareClusterForVCenter(object.getApiObject().getIndex());
					for (SaVmWareClusterUi clus : vclusList)
					{
						esxList.addAll(ServerAgentManager.get().getChildVmWareEsxServersForCluster(clus.getApiObject().getIndex()));
					}
					esxTable.updateTable(esxList);
				}
			};
			esxTab.add(esxTable,BorderLayout.CENTER);
			tabs.add(esxTab);
			
			CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_DataStores"), ClientCatalog.getMessage("SA_Volumes"),
					CmlImageManager.getInstance().getSmallImage("sa_volumes"), false, true)
			{
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData()
				{
					// Keyed by the datastore key hash, so a datastore mounted on several hosts
					// shows once, in the position of its first occurrence. For example, hosts A
					// and B that both see datastore D give a single row for D.
					LinkedHashMap<Long, SaVmWareDatastoreUi> volumeList = new LinkedHashMap<Long, SaVmWareDatastoreUi>();
					Collection<SaVmWareEsxServerUi> esxList = ServerAgentManager.get().getChildVmWareExsServersForVCenter(object.getApiObject().getIndex());
					for(SaVmWareEsxServerUi server : esxList)
					{
						Collection<SaVmWareDatastoreUi> volList = ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex());
						for(SaVmWareDatastoreUi vol : volList)
							if(!volumeList.containsKey(vol.getKeyHash()))
								volumeList.put(vol.getKeyHash(), vol);
					}					
					// Cluster datastore list.
					Collection<SaVmWareClusterUi> vclusList = ServerAgentManager.get().getChildVmWareClusterForVCenter(object.getApiObject().getIndex());
					for (SaVmWareClusterUi clus : vclusList) {
						// esxList is reused for each cluster's hosts, and their datastores merge
						// into the same map, so a datastore already found through a direct host is
						// not added again.
						esxList = ServerAgentManager.get().getChildVmWareEsxServersForCluster(clus.getApiObject().getIndex());
						for(SaVmWareEsxServerUi server : esxList)
						{
							Collection<SaVmWareDatastoreUi> volList = ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex());
							for(SaVmWareDatastoreUi vol : volList)
								if(!volumeList.containsKey(vol.getKeyHash()))
									volumeList.put(vol.getKeyHash(), vol);
						}
					}
					
					volumeTable.updateTable(volumeList.values());
				}
			};
			volTab.add(volumeTable, BorderLayout.CENTER);
			tabs.add(volTab);

			CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"), ClientCatalog.getMessage("SA_VirtualMachines"),
					CmlImageManager.getInstance().getSmallImage("sa_virtual_machines"), false, true)
			{
				private static final long serialVersionUID = 2549405379402208113L;

				@Override
				protected void refreshUiData()
				{
					// Same two-pass gathering as for datastores, but keyed by virtual machine key
					// hash, so a machine reported under more than one host appears once.
					LinkedHashMap<Long, SaVmWareVirtualMachineUi> vmList = new LinkedHashMap<Long, SaVmWareVirtualMachineUi>();
					Collection<SaVmWareEsxServerUi> esxList = ServerAgentManager.get().getChildVmWareExsServersForVCenter(object.getApiObject().getIndex());
					for(SaVmWareEsxServerUi server : esxList)
					{
						Collection<SaVmWareVirtualMachineUi> childList = ServerAgentManager.get().getChildVmWareVirtualMachinesForServer(server.getApiObject().getIndex());
						for(SaVmWareVirtualMachineUi vm : childList)
							if(!vmList.containsKey(vm.getKeyHash()))
								vmList.put(vm.getKeyHash(), vm);
					}
					// Cluster virtual machine list.
					Collection<SaVmWareClusterUi> vclusList = ServerAgentManager.get().getChildVmWareClusterForVCenter(object.getApiObject().getIndex());
					for (SaVmWareClusterUi clus : vclusList) {
						esxList = ServerAgentManager.get().getChildVmWareEsxServersForCluster(clus.getApiObject().getIndex());
						for(SaVmWareEsxServerUi server : esxList)
						{
							Collection<SaVmWareVirtualMachineUi> childList = ServerAgentManager.get().getChildVmWareVirtualMachinesForServer(server.getApiObject().getIndex());
							for(SaVmWareVirtualMachineUi vm : childList)
								if(!vmList.containsKey(vm.getKeyHash()))
									vmList.put(vm.getKeyHash(), vm);
						}
					}
					
					vmTable.updateTable(vmList.values());
				}
			};
			vmTab.add(vmTable, BorderLayout.CENTER);
			tabs.add(vmTab);

			return tabs;
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			// Builds a two-column attribute panel: column 1 holds the identity attributes and
			// column 2 the vCenter settings and last update time.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.object.getApiObject(), 2);
			attrPanel.addAttributes(1, SaServer.gIndex, SaServer.gHostOrIpAddress, SaServer.gOperatingSystem);
			
			attrPanel.addAttributes(2, SaVmWareVCenterServer.gUrl, SaVmWareVCenterServer.gAutoManageStorageCenters,
					SaVmWareVCenterServer.gAutoManageVirtualMachinesOnStorageCenters, SaServer.gLastUpdate);
			
			// When the server is Down, its status message is shown as the panel's error text.
			if(getApiObj().getStatus() == StatusEnum.Down)
				super.setErrorMessage(getApiObj().getStatusMessage());
			
			return attrPanel;
		}

		/**
		 * Left empty because each tab reloads its own table in refreshUiData.
		 */
		@Override
		protected void refreshObjData()
		{
		}
	}
}
