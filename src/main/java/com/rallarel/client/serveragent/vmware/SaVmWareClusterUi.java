/*
 * Wraps a VMware cluster API object for the client UI, with a menu shared by every instance, a
 * summary tab and overlays taken from its status. The nested panel shows the cluster index and a
 * stacked section of storage center servers, which it parses from the cluster's server-instance
 * strings. It adds tabs for host servers, datastores and virtual machines, filled through
 * ServerAgentManager by cluster index and then by each host's index. Object refreshes reach only
 * the storage center table. Each tab rebuilds its own table in its refreshUiData.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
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
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiObject;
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class SaVmWareClusterUi extends CmlApiUiObject<SaVmWareCluster> implements SaBaseUi {

	public SaVmWareClusterUi() {
		super();
	}
	
	public SaVmWareClusterUi(SaVmWareCluster obj) {
		super(obj);
	}
	
	@Override
	public String getImageString() {
		return "sa_vmware_server_cluster";
	}
	
	// - - - - - - - - -
	// Menu
	// - - - - - - - - - 
	
	@Override
	public synchronized CmlMenu<SaVmWareCluster, SaVmWareClusterUi> getMenu() {
		// Every instance returns the one static menu, so items are built once no matter how many
		// cluster nodes exist.
		return getStaticMenu();
	}
	
	/**
	 * Stays null until the first getStaticMenu call builds it.
	 */
	private static CmlMenu<SaVmWareCluster, SaVmWareClusterUi> menu = null;
	
	@SuppressWarnings("unchecked")
	private synchronized static CmlMenu<SaVmWareCluster, SaVmWareClusterUi> getStaticMenu() {
		// getMenu locks the instance and this method locks the class, so this null check under the
		// class lock is what keeps the menu from being built twice.
		if (menu == null) {
			menu = new CmlMenu<SaVmWareCluster, SaVmWareClusterUi>(true);
			// The rescan listener gets every selected cluster and runs one dialog over them all.
			// It is guarded by the volume-manager validator and a status validator for Up on
			// SaServer.gStatus.
			menu.addMenuItem(ClientCatalog.getMessage("SA_Rescan"), CmlImageManager.getInstance().getMiscImage("update"), true, new CmlMenuItemListener<SaVmWareCluster, SaVmWareClusterUi>() {
				public void menuItemSelected(final List<SaVmWareClusterUi> objectList) {
					CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
							// Each cluster's rescan starts asynchronously and is handed to
							// handleAsyncTask with the shared progress panel. A
							// RallarelApiMethodException from any start leaves the loop and
							// propagates out of runTask, so later clusters are not started.
							for (SaVmWareClusterUi ui : objectList) {
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
										ui.getApiObject().getRescanMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
							// The servers view is refreshed only when the dialog returns OKAY.
							if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
								Client.getPanel().getServersViewer().refresh();
							}
						}
					};
					CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_Rescan"), ClientCatalog.getMessage("SA_RescanOnServers"), 
							WebHelpUtil.DIALOG_SERVERS_RESCAN, SaServerUi.getBasicColumns(), task);
				}
			}, Client.getIsVolumeManagerMenuValidator(), new CmlEnumMenuValidator(SaServer.gStatus, true, StatusEnum.Up));
			
			// This item takes a single target, so the listener reads only index 0 of the
			// selection.
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateDatastore"), CmlImageManager.getInstance().getSmallImage("sa_volume", "object_add"), false, new CmlMenuItemListener<SaVmWareCluster, SaVmWareClusterUi>() {
				public void menuItemSelected(List<SaVmWareClusterUi> objectList) {
					SaVmWareDatastore created = SaVmWareDatastoreCreateDialog.createVolume(objectList.get(0));  // only on one
					// A null result skips both the cache flush and the refresh.
					if (created != null) {
						// The cache is flushed before the refresh, and refresh is given the new
						// datastore's key hash.
						ServerAgentManager.get().flushCache();
						Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
	
	// - - - - - - - - 
	// Panels
	// - - - - - - - - 
	
	public CmlPanel getAttrPanel() {
		// The attribute-only variant (attrOnly true) has no secondary panel and adds a link to the
		// servers view.
		return new SaVmWareClusterPanel(this, true);
	}
	
	@Override
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		// The summary tab wraps the full variant (attrOnly false), and it is the only tab, so it
		// is also selected.
		CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_VMware_vCenter_Cluster_Summary_tab");
		tab.add(new SaVmWareClusterPanel(this, false));
		panel.addTab(tab);
		panel.setSelected(tab);
		return panel;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = new ArrayList<String>();
		// Overlays come only from the cluster's status, with null passed as the second argument.
		addStatusOverlays(getApiObject().getStatus(), null, overlays);
		return overlays;
	}
	
	// - - - - - - - - -
	// Panel
	// - - - - - - - - -
	
	private static class SaVmWareClusterPanel extends CmlApiObjectPanel<SaVmWareCluster, SaVmWareClusterUi> {
		
		private static final long serialVersionUID = 4608248834548962711L;
		
		/**
		 * Holds the stacked header around the storage center server table. getSecondaryPanel
		 * returns it only when attrOnly is false.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
		
		/**
		 * Overrides refreshUiData so that refreshing this panel rebuilds the storage center server
		 * table from the cluster's current instance list.
		 */
		private final CmlPanel refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -4030875805700188879L;
			@Override
			protected void refreshUiData() {
				refreshScServerTable();
			}
		};
		private final CmlTablePanel<ScServer, ScServerUi> scServerTable;
		
		/**
		 * Not final, because getTabbedPanels creates these tables. The tab refreshers read them
		 * through these fields.
		 */
		private CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi> volumeTable;
		private CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> vmTable;
		private CmlTablePanel<SaVmWareEsxServer, SaVmWareEsxServerUi> esxTable;
		
		private final boolean attrOnly;
		
		public SaVmWareClusterPanel(SaVmWareClusterUi uiObj, boolean attr) {
			super(uiObj);
			attrOnly = attr;
			showSplitter = false; // only one sub-pane
			
			// The table must exist before it is added to refreshScServerPanel, which is in turn
			// wrapped in the header panel. Both use a 300x100 size.
			scServerTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScServerUi.getBasicScColumns());
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			refreshScServerPanel.setBorder(null);
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);
			
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(refreshScServerPanel, ClientCatalog.getMessage("SA_StorageCenterServers"), 
					CmlImageManager.getInstance().getSmallImage("server"), true, false, 150, null, false));
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);
			
			// Double-clicking a storage center server goes to the Storage tab of the storage
			// center panel.
			scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));
			
			// Called last, once every child component is in place.
			setUiSelected();
		}
		
		protected CmlPanel getSecondaryPanel() {
			return (attrOnly)? null : secondaryPanel;
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// Each call creates new tables and replaces the fields, so the refreshers always fill
			// the tables in the most recently built tabs.
			esxTable = new CmlTablePanel<SaVmWareEsxServer, SaVmWareEsxServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareEsxServerUi.getColumns());
			vmTable = new CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareVirtualMachineUi.getColumns());
			volumeTable = new CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareDatastoreUi.getColumns());
			
			// Double-clicks in all three tables go to the servers viewer.
			esxTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			
			ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
			
			// host servers
			
			CmlTab esxTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_HostServers"), ClientCatalog.getMessage("SA_HostServers"), 
					CmlImageManager.getInstance().getSmallImage("sa_vmware_server"), false, true) {
				private static final long serialVersionUID = 2549405379402208113L;
				@Override
				protected void refreshUiData() {
					// Host servers are looked up directly by the cluster's index.
					esxTable.updateTable(ServerAgentManager.get().getChildVmWareEsxServersForCluster(getApiUiObj().getApiObject().getIndex()));
				}
			};
			esxTab.add(esxTable, BorderLayout.CENTER);
			tabs.add(esxTab);
			
			// data stores
			
			CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_DataStores"), ClientCatalog.getMessage("SA_DataStores"), 
					CmlImageManager.getInstance().getSmallImage("sa_volumes"), false, true) {
				private static final long serialVersionUID = 2549405379402208113L;
				@Override
				protected void refreshUiData() {
					// Datastores are gathered from every host of the cluster. Keying by key hash
					// in a LinkedHashMap drops datastores shared by several hosts but keeps
					// first-seen order. If host A has D1 and D2 and host B has D2 and D3, the
					// table shows D1, D2, D3.
					final LinkedHashMap<Long, SaVmWareDatastoreUi> volumeList = new LinkedHashMap<Long, SaVmWareDatastoreUi>();
					for (SaVmWareEsxServerUi server : ServerAgentManager.get().getChildVmWareEsxServersForCluster(getApiUiObj().getApiObject().getIndex())) {
						Collection<SaVmWareDatastoreUi> volList = ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex());
						for (SaVmWareDatastoreUi vol : volList) {
							if (!volumeList.containsKey(vol.getKeyHash())) {
								volumeList.put(vol.getKeyHash(), vol);
							}
						}
					}
					volumeTable.updateTable(volumeList.values());
				}
			};
			volTab.add(volumeTable, BorderLayout.CENTER);
			tabs.add(volTab);
			
			// vm
			
			CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"), ClientCatalog.getMessage("SA_VirtualMachines"), 
					CmlImageManager.getInstance().getSmallImage("sa_virtual_machines"), false, true) {
				private static final long serialVersionUID = 2549405379402208113L;
				@Override
				protected void refreshUiData() {
					// Unlike datastores, virtual machines are appended per host without
					// deduplication, in host order.
					final ArrayList<SaVmWareVirtualMachineUi> vmList = new ArrayList<SaVmWareVirtualMachineUi>();
					for (SaVmWareEsxServerUi server : ServerAgentManager.get().getChildVmWareEsxServersForCluster(getApiUiObj().getApiObject().getIndex())) {
						Collection<SaVmWareVirtualMachineUi> childList = ServerAgentManager.get().getChildVmWareVirtualMachinesForServer(server.getApiObject().getIndex());
						vmList.addAll(childList);
					}
					vmTable.updateTable(vmList);
				}
			};
			vmTab.add(vmTable, BorderLayout.CENTER);
			tabs.add(vmTab);
			
			return tabs;
		}
		
		protected CmlApiAttributePanel getAttributePanel() {
			// The attribute-only variant uses two columns so the link fits in column 2. Column 1
			// shows only the cluster index.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().getApiObject(), (attrOnly)? 2 : 1);
			attrPanel.addAttributes(1, SaVmWareCluster.gIndex);
			
			if (attrOnly) {
				attrPanel.addComponent(2, CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_GoToServersView"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						Client.getPanel().getServersViewer().goToServersView(getApiUiObj());
					}
				}));
			}
			return attrPanel;
		}
		
		// - - - - - - - - - -
		// Table Refresher
		// - - - - - - - - - -
		
		public void refreshScServerTable() {
			// Each entry is parsed as a storage center service id, a dot, then a server id. The
			// split limit of 2 keeps any further dots in the second part: "12.345" gives service
			// 12 and server 345, while "12" alone yields one part and is skipped.
			String[] serverList = getApiUiObj().getApiObject().getScServerInstances();
			ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>(serverList.length);
			for (String server : serverList) {
				try {
					// A non-numeric part throws NumberFormatException, which skips only that
					// entry. The loop goes on with the rest.
					String[] parse = server.split("\\.", 2);
					if (parse.length >= 2 && (parse[0].trim().length() > 0 || parse[0].trim().length() > 0)) {
						// An entry whose service or server lookup returns null is left out of the
						// table.
						StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
						if (service != null) {
							ScServerUi ui = service.getScServer(Long.parseLong(parse[1].trim()));
							if (ui != null) {
								uiList.add(ui);
							}
						}
					}
				} catch (Exception ex) { // should fail silently
				}
			}
			// The table is replaced with whatever was resolved, so an empty instance array empties
			// it.
			scServerTable.updateTable(uiList);
		}
		
		@Override
		protected void refreshObjData() {
			// Only the storage center panel is refreshed here. The tab tables refresh through
			// their own refreshUiData.
			refreshScServerPanel.refreshUi();
		}
	}
	
	public int getTreeFolderWeight() {
		return 5;
	}
}
