/*
 * Backs the Servers node under a storage center in the client's tree, with a creation menu and two
 * explorer panels. The menu actions look up the storage center's service on a worker thread, then
 * open creation dialogs back on the Swing event thread; the two host setup wizards instead run
 * directly on their worker thread. The storage panel reads folder, server and volume maps held by
 * the storage tab and shows them as a tree table and two per-server charts, all walked from the
 * root key 0. The I/O panel charts server folder I/O for this storage center and lists the most
 * active servers in a table kept on the node itself.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScServerStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterPanel.StorageCenterPanelTabEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hostsetup.LocalhostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.hostsetup.VmWareHostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerClusterDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlObjectChartPanel;
import com.rallarel.ui.chart.CmlObjectChartPanel.ObjectChartSeries;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel.CmlTreeTableType;
import com.rallarel.ui.panels.CmlTreeTablePanel.TreeTableTreeNode;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Each call to getStoragePanel or getIoPanel builds a new panel, while the most-active table in
 * tablePanel is kept across all I/O panels of the same node.
 */
public class ScServersNodeUi extends CmlBasicApiScUiObject implements ScIoObject, ScStorageObject {

	private final StorageCenterUi storageCenter;
	/**
	 * Key hash of the root server folder (index 0), taken once at construction; it stays 0 when
	 * the service or the root folder was missing then, and nothing here updates it later.
	 */
	private final Long keyHash;

	/**
	 * Created by the first most-active refresh and reused after that, so its columns and
	 * double-click listener are set only once per node.
	 */
	private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;
	
	/**
	 * Copies the storage center's instance id onto this node's API object, then finds the service
	 * by the storage center's serial number to resolve the key hash.
	 */
	public ScServersNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("SC_Servers"), "servers", sc);
		getApiObject().setObjectType("ScServersNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
		storageCenter = sc;
		StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber());
		if (service != null) {
			ScServerFolderUi folder = service.getScServerFolder(0L);
			if (folder != null) keyHash = folder.getKeyHash();
			else keyHash = 0L;
		} else keyHash = 0L;
	}

	@Override
	public Long getKeyHash() {
		return keyHash;
	}

	/**
	 * Builds five creation items in three groups split by separators. Every item is gated by the
	 * same pair of validators, the volume manager validator and the storage center user admin
	 * validator. Every action starts its own named thread, so service lookups and wizards stay off
	 * the event thread.
	 */
	@Override
	public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);
		
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServer"), CmlImageManager.getInstance().getSmallImage("server", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {

			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				// The service lookup runs on this worker thread, and the dialog is then created on
				// the event thread through invokeLater, as Swing requires; a null service makes
				// the click do nothing.
				new Thread("CreateServer") {
					public void run() {
						StorageCenterService service = storageCenter.getService();
						if (service != null) {
							// Index 0 selects the root server folder, as in the constructor; the
							// dialog receives it with the storage center's API object.
							final ScServerFolderUi rootFolder = service.getScServerFolder(0L);
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									ScPhysicalServerDialog.createServer(rootFolder, storageCenter.getApiObject());
								}
							});
						}
					}
				}.start();
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]
		);
		
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServerCluster"), CmlImageManager.getInstance().getSmallImage("server_cluster", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {

			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				new Thread("CreateServerCluster") {
					public void run() {
						StorageCenterService service = storageCenter.getService();
						if (service != null) {
							final ScServerFolderUi rootFolder = service.getScServerFolder(0L);
							// The operating system with index 1 is fetched on the worker thread
							// before the dialog opens and is passed as the defaultOs argument.
							final ScServerOperatingSystem defaultOs = service.getScServerOperatingSystem(1L).getApiObject();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									ScServerClusterDialog.createServerCluster(rootFolder, storageCenter.getApiObject(), defaultOs);
								}
							});
						}
					}
				}.start();
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]
		);
		
		menu.addSeparator();

		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateLocalhostOnSc"), CmlImageManager.getInstance().getSmallImage("server", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {

			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				new Thread("CreateLocalhostServer") {
					public void run() {
						// The wizard runs directly on this worker thread with a null second
						// argument. A returned server is wrapped in a new ScServerUi and selected
						// on the Storage tab of the storage viewer; null leaves the selection
						// unchanged.
						ScServer retObj = LocalhostSetupWizard.setupLocalhost(storageCenter, null);
						if (retObj != null) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
						}
					}
				}.start();
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]
		);
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_SetupVmWareHostOnSc"), CmlImageManager.getInstance().getSmallImage("server", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {

			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				new Thread("CreateVmWareServer") {
					public void run() {
						// Same flow as the localhost item, but through the VMware host wizard.
						ScServer retObj = VmWareHostSetupWizard.setupVmwareHosts(storageCenter, null);
						if (retObj != null) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
						}
					}
				}.start();
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]
		);

		menu.addSeparator();
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateServerFolder"), CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {

			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				new Thread("CreateServerFolder") {
					public void run() {
						// Same pattern as server creation: the root folder is looked up off the
						// event thread and the folder dialog is opened on it.
						StorageCenterService service = storageCenter.getService();
						if (service != null) {
							final ScServerFolderUi rootFolder = service.getScServerFolder(0L);
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									ScServerFolderDialog.createFolder(rootFolder, storageCenter.getApiObject());
								}
							});
						}
					}
				}.start();
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]
		);
		
		
		return menu;
	}

	/**
	 * Each call returns a new explorer panel bound to the given storage tab, whose maps that panel
	 * reads on refresh.
	 */
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		return new ServersNodeExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		return new ServersIoNodeExplorerPanel(storageCenter, this, manager, panel);
	}
	
	
	/**
	 * Non-static so updateMostActiveStats can reach the enclosing node's tablePanel; its two tabs
	 * are the I/O chart and the most-active table.
	 */
	private class ServersIoNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScServersNodeUi> {

		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		/**
		 * Shadows the outer field, but getIoPanel passes the outer storageCenter, so both hold the
		 * same object.
		 */
		private final StorageCenterUi storageCenter;
		
		private ScAbstractIoPanel.IoChartTabPanel<ScServerFolderIoUsage> chartTab;
		private CmlTab activeTab;
		
		public ServersIoNodeExplorerPanel(StorageCenterUi sc, ScServersNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			ioManager = manager;
			ioPanel = panel;
			storageCenter = sc;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScServerFolderIoUsage>(ScIoDisplayFilter.getServersDisplayFilter()) {

				private static final long serialVersionUID = -3842473296664654723L;

				// The I/O manager returns the server folder samples for this storage center, given
				// the owning I/O panel.
				@Override
				protected ScServerFolderIoUsage[] getStats() {
					return ioManager.getStorageCenterServerStats(storageCenter.getApiObject(), ioPanel);
				}

				// Four charts, each keyed on the sample time attribute. For throughput, IOPS and
				// latency, the max argument is the filter's maximum when its matching auto flag is
				// set, and -1 otherwise; the average I/O size chart is built without one.
				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), (filter.isAutoKb() ? filter.getKbMax() : -1), StorageCenterIoUsage.gTime, new IntApiAttribute[]{ScServerFolderIoUsage.gTotalKbPerSecond, ScServerFolderIoUsage.gReadKbPerSecond, ScServerFolderIoUsage.gWriteKbPerSecond}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), (filter.isAutoIo() ? filter.getIoMax() : -1), StorageCenterIoUsage.gTime, new IntApiAttribute[]{ScServerFolderIoUsage.gTotalIops, ScServerFolderIoUsage.gReadIops, ScServerFolderIoUsage.gWriteIops}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), (filter.isAutoLat() ? filter.getLatMax() : -1), StorageCenterIoUsage.gTime, 1000, new IntApiAttribute[]{ScServerFolderIoUsage.gReadLatency, ScServerFolderIoUsage.gWriteLatency}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime, new IntApiAttribute[]{ScServerFolderIoUsage.gAverageKbPerIo}));
					return entries;
				}
				
			};
			
			tabList.add(chartTab);
			
			// Stays empty until refreshed; its refresh swaps the most-active table in.
			activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -3842473296664654723L;
				protected void refreshUiData() {
					updateMostActiveStats();
				}
			};
			tabList.add(activeTab);
			
			return tabList;
		}
		
		/**
		 * Builds the table once, with column groups and columns for the default locale and double
		 * clicks handled by the I/O panel. It then fills the table with the rows ioPanel returns
		 * for the Server type and key 0. Filling happens on the calling thread; only the swap into
		 * the tab is queued on the event thread, and that swap clears the tab first so the table
		 * is its only child.
		 */
		private void updateMostActiveStats() {
			if (tablePanel == null) {
				tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(CmlTableType.NORMAL, true, false, ScMostActiveIoUsageUi.getServerOrRemoteScColumnGroups(Locale.getDefault()), ScMostActiveIoUsageUi.getServerOrRemoteScColumns(Locale.getDefault()));
				tablePanel.setDoubleClickListener(ioPanel);
			}
			tablePanel.updateTable(ioPanel.getMostActiveType(ScObjectTypeEnum.Server, 0L));
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					activeTab.removeAll();
					activeTab.add(tablePanel, BorderLayout.CENTER);
					activeTab.revalidate();
					activeTab.repaint();
				}
			});
		}
		
		/**
		 * No attribute panel is supplied for this node.
		 */
		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}

		/**
		 * Empty because the chart tab pulls its stats in getStats and the most-active tab loads
		 * its rows in its own refresh.
		 */
		@Override
		protected void refreshObjData() {}
	}
	
	
	
	/**
	 * Static, so it reaches the node only through the object given to the base class. The three
	 * maps come from the storage tab at construction and are read by all three tabs through their
	 * back-reference; only the mapping profile map is loaded here.
	 */
	private static class ServersNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScServersNodeUi> {
		private static final long serialVersionUID = -699068663558143921L;

		private final StorageCenterStorageTab tab;
		private final StorageCenterUi storageCenter; 
		/**
		 * Maps a parent key to its children, folders and servers mixed; the top level sits under
		 * key 0 and each folder's children under that folder's index.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversNodeHash;
		/**
		 * Maps a server index to the entries shown beneath that server in the tree and charts.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash;
		/**
		 * Maps a volume index to its volume, used to resolve each mapping profile's volume.
		 */
		private final Map<Long, ScVolumeUi> volumesHash;
		/**
		 * Maps a server instance id to that server's mapping profiles; it is null until the first
		 * load, which is why the tabs check it.
		 */
		private HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>> mappingProfileHash;
		
		
		public ServersNodeExplorerPanel(StorageCenterStorageTab tab, ScServersNodeUi obj) {
			super(obj);
			this.tab = tab;
			this.serversNodeHash = tab.getServerFoldersHash();
			this.serversHash = tab.getServersHash();
			this.volumesHash = tab.getVolumesHash();
			this.storageCenter = tab.getStorageCenter();
		}

		/**
		 * Asks the tab's manager for volume, server and server folder storage usage without
		 * keeping the results, then loads mapping profiles from the service found by serial
		 * number. A null result becomes an empty map, so later lookups find no profiles. A missing
		 * service leaves the previous map, or null on the first refresh. API errors are shown in a
		 * dialog and leave the map as it was.
		 */
		@Override
		protected void refreshObjData() {
			try {
				tab.getManager().getVolumeStorageUsage();
				tab.getManager().getServerStorageUsageHash();
				tab.getManager().getServerFolderStorageUsageHash();
				StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber());
				if (service != null) mappingProfileHash = service.loadServerMappingProfiles();
				if (mappingProfileHash == null) mappingProfileHash = new HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>>();
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		/**
		 * Tab order is servers tree, storage chart, object chart; each tab gets this panel so it
		 * can read the maps.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			CmlTab serversTab = new ServersNodeServersTab(this);
			CmlTab storageChartTab = new ServersNodeStorageChartTab(this);
			CmlTab volumeChartTab = new ServersNodeObjectChartTab(this);
			tabList.add(serversTab);
			tabList.add(storageChartTab);
			tabList.add(volumeChartTab);
			
			return tabList;
		}
	};
	
	
	/**
	 * Shows folders, servers and their mapped volumes as one tree table, rebuilt from the maps on
	 * every refresh.
	 */
	private static class ServersNodeServersTab extends CmlTab {
		private static final long serialVersionUID = 2208358235818544940L;
		
		private CmlTreeTablePanel tablePanel;
		private final ServersNodeExplorerPanel panel;
		
		private ServersNodeServersTab(ServersNodeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_Servers"), "", null, false, true, false, "");
			this.panel = panel;
		}

		@Override
		protected void refreshUiData() {
			// The same tree table is removed and added back on each refresh; it is created only
			// once, and the rows of an earlier refresh are cleared from it.
			removeAll();
			if (tablePanel == null) {
				tablePanel = new CmlTreeTablePanel(CmlTreeTableType.NORMAL, true, true, ScServerUi.getStorageUsageColumns());
				tablePanel.setDoubleClickListener(panel.tab);
			}
			tablePanel.removeAllNodes();
			add(tablePanel, BorderLayout.CENTER);
			
			// The walk starts at key 0 with no parent node.
			addChildrenToTree(panel.serversNodeHash, null, 0L);
		}
		
		/**
		 * Recurses depth first. A server is added, then whatever serversHash lists under its index
		 * goes beneath it, then its mapped volumes unless its type is HostCache. A folder is added
		 * and its children are looked up in the same map that listed it; entries of any other type
		 * are skipped along with their subtrees. Example: with {0:[folder 5, server 7], 5:[server
		 * 9]} and an empty serversHash, folder 5 gets server 9 as its child and server 7 sits
		 * beside folder 5, each server followed by its volumes.
		 */
		private void addChildrenToTree(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, TreeTableTreeNode<?> node, Long parent) {
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
					if (obj instanceof ScServerUi) {
						TreeTableTreeNode<?> childNode = tablePanel.addObject(node, (ScServerUi) obj);
						// Below a server the walk uses serversHash from then on, including for any
						// folders found there.
						addChildrenToTree(panel.serversHash, childNode, ((ScServerUi) obj).getApiObjectIndex());
						// Child servers are placed before the server's own volumes.
						if (!(((ScServerUi) obj).getApiObject().getType().equals(ServerTypeEnum.HostCache))) addVolumesToTree(childNode);
						continue;
					} else if (obj instanceof CmlApiScFolderUiObject) {
						TreeTableTreeNode<?> childNode;
						childNode = tablePanel.addObject(node, (CmlApiScFolderUiObject<?>) obj);
						addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject<?>) obj).getApiObjectIndex());
					}
				}
			}
		}
		
		/**
		 * Volumes are found through the server's mapping profiles, keyed by the server's instance
		 * id. A profile whose volume index is not in volumesHash is skipped, and a volume named by
		 * two profiles is added twice.
		 */
		private void addVolumesToTree(TreeTableTreeNode<?> node) {
			if (panel.mappingProfileHash != null) {
				List<CmlApiScUiObject<ScMappingProfile>> mappingProfiles = panel.mappingProfileHash.get(node.getObject().getApiObject().getInstanceId());
				if (mappingProfiles != null) {
					for (CmlApiScUiObject<ScMappingProfile> mappingProfile: mappingProfiles) {
						ScMappingProfile apiObj = mappingProfile.getApiObject();
						ScVolumeUi volume = panel.volumesHash.get(apiObj.getVolumeIndex());
						if (volume != null) tablePanel.addObject(node, volume);
					}
				}
			}
		}
	}
	
	/**
	 * Charts storage usage per server, rebuilding the server list on every refresh but building
	 * the chart only once.
	 */
	private static class ServersNodeStorageChartTab extends CmlTab {

		private static final long serialVersionUID = -4526971633116283242L;

		private CmlObjectChartPanel<ScServer, ScServerUi> chartPanel;
		private ArrayList<ScServerUi> serverList;
		private final ServersNodeExplorerPanel panel;
		
		private ServersNodeStorageChartTab(ServersNodeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_StorageChart"), "", null, false, true, false, "");
			this.panel = panel;
		}

		@Override
		protected void refreshUiData() {
			refreshObjData();
			if (chartPanel == null) {
				ArrayList<ObjectChartSeries> series = new ArrayList<ObjectChartSeries>();
				// Actual and total are constructed with earlier series passed in, so active and
				// replay must exist first. Since every add follows all constructions, a failure in
				// any constructor is printed and leaves the chart with no series at all.
				try {
					ObjectChartSeries active = new ObjectChartSeries(ScServerStorageUsage.gActiveSpace, true);
					ObjectChartSeries replay = new ObjectChartSeries(ScServerStorageUsage.gReplaySpace, true);
					ObjectChartSeries actual = new ObjectChartSeries(ScServerStorageUsage.gActualSpace, true, active, replay);
					ObjectChartSeries total = new ObjectChartSeries(ScServerStorageUsage.gTotalDiskSpace, true, active, replay, actual);
					ObjectChartSeries configured = new ObjectChartSeries(ScServerStorageUsage.gConfiguredSpace, false);
					
					series.add(active);
					series.add(replay);
					series.add(actual);
					series.add(total);
					series.add(configured);
				} catch (CmlException e) {
					e.printStackTrace();
				}
				
				ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
				filterColumns.add(new CmlApiUiColumn(ScServer.gName, 200));
				filterColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250));
				chartPanel = new CmlObjectChartPanel<ScServer, ScServerUi>(25, ClientCatalog.getMessage("SC_Servers"), ClientCatalog.getMessage("STORE_GB"), series, filterColumns, "Storage");
				add(chartPanel, BorderLayout.CENTER);
			}
			// The chart receives the new list on every refresh, including an empty one when the
			// walk finds no servers.
			chartPanel.updatePanel(serverList);
		}

		
		/**
		 * A new list is made each time, so servers from the previous refresh do not carry over.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected void refreshObjData() {
			try {
				serverList = new ArrayList<ScServerUi>();
				fillList(panel.serversNodeHash, 0L);
			} catch (RallarelApiException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Same walk as the servers tree, but flattened: only servers are collected, in depth-first
		 * order, folders only lead deeper, and HostCache servers are included. With {0:[folder 5,
		 * server 7], 5:[server 9]} the list is server 9, then server 7.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private void fillList(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, Long parent) {
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
					if (obj instanceof ScServerUi) {
						serverList.add((ScServerUi) obj);
						fillList(panel.serversHash, ((ScServerUi) obj).getApiObjectIndex());
						continue;
					} else if (obj instanceof CmlApiScFolderUiObject) {
						fillList(hash, ((CmlApiScFolderUiObject<?>) obj).getApiObjectIndex());
					}
				}
			}
		}
	}
	
	/**
	 * Charts the number of mapping profiles per server, using a separate attribute whose values
	 * come from the overridden getDataPoint.
	 */
	private static class ServersNodeObjectChartTab extends CmlTab {

		private static final long serialVersionUID = -8128244609902256643L;

		CmlObjectChartPanel<ScServer, ScServerUi> chartPanel;
		private ArrayList<ScServerUi> serverList;
		/**
		 * Not read from ScServer itself; getDataPoint recognizes it by equality and computes its
		 * value.
		 */
		private final IntApiAttribute volumeCountAttr = new IntApiAttribute("NumberVolumes", 5, false, 0, Integer.MAX_VALUE, ClientCatalog.getMessage("SC_NumberOfVolumes"));
		private final ServersNodeExplorerPanel panel;

		
		private ServersNodeObjectChartTab(ServersNodeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_ObjectChart"), "", null, false, true, false, "");
			this.panel = panel;
		}

		@Override
		protected void refreshUiData() {
			refreshObjData();
			if (chartPanel == null) {
				ArrayList<ObjectChartSeries> series = new ArrayList<ObjectChartSeries>();
				try {
					series.add(new ObjectChartSeries(volumeCountAttr, true));
				} catch (CmlException e) {
					e.printStackTrace();
				}
				
				ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
				filterColumns.add(new CmlApiUiColumn(ScServer.gName, 200));
				filterColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250));
				chartPanel = new CmlObjectChartPanel<ScServer, ScServerUi>(25, ClientCatalog.getMessage("SC_Servers"), "", series, filterColumns, "", true) {
					private static final long serialVersionUID = -5813120154093341096L;

					// For the volume count, returns the size of the server's mapping profile list,
					// keyed by its instance id, or 0 when the map is not loaded or the server has
					// no entry. It counts profiles, not distinct volumes. The conditional mixes 0L
					// with an int size, so the result is promoted to long: three profiles yield
					// 3L.
					protected Number getDataPoint(ScServerUi object, RallarelApiAttribute<?> attr) {
						if (attr.equals(volumeCountAttr)) {
							if (panel != null && panel.mappingProfileHash != null) {
								List<CmlApiScUiObject<ScMappingProfile>> mappingList = panel.mappingProfileHash.get(object.getApiObject().getInstanceId());
								return (mappingList == null ? 0L : mappingList.size());
							}
							else return 0L;
						} else return super.getDataPoint(object, attr);
					};
				};
				add(chartPanel, BorderLayout.CENTER);
			}
			chartPanel.updatePanel(serverList);
		}

		
		/**
		 * Same as the storage chart tab, except that API errors are shown in a dialog instead of
		 * being printed.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected void refreshObjData() {
			try {
				serverList = new ArrayList<ScServerUi>();
				fillList(panel.serversNodeHash, 0L);
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		
		/**
		 * Identical walk to the storage chart tab's fillList, collecting servers depth-first from
		 * the given parent key.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private void fillList(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, Long parent) {
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
					if (obj instanceof ScServerUi) {
						serverList.add((ScServerUi) obj);
						fillList(panel.serversHash, ((ScServerUi) obj).getApiObjectIndex());
						continue;
					} else if (obj instanceof CmlApiScFolderUiObject) {
						fillList(hash, ((CmlApiScFolderUiObject<?>) obj).getApiObjectIndex());
					}
				}
			}
		}
	}
}
