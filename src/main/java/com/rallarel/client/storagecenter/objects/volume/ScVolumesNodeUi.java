/*
 * Shows one storage center's volumes as a tree node, with a context menu and two explorer panels.
 * Each create action looks up the storage center's service when clicked and loads the top-level
 * volume folder (index 0) on a worker thread. It then opens the matching dialog on the Swing event
 * thread. The storage panel's tabs read the storage tab's shared map from parent index to child
 * objects, walking it from parent 0 and recursing into folders. The IO panel charts IO for the
 * whole storage center and shows a most-active volumes table, which this node keeps and reuses.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlObjectChartPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ScVolumesNodeUi extends CmlBasicApiScUiObject implements ScIoObject, ScStorageObject 
{
	/** PROPERTIES **/
	private final StorageCenterUi storageCenter;
	/**
	 * Set once in the constructor from the top-level folder's key hash; stays 0L when no service
	 * is registered for the serial number or the folder lookup returns null.
	 */
	private final Long keyHash;
	/**
	 * Kept on the outer node rather than on the IO panel, so it is created once and reused by
	 * every IO explorer panel built from this node.
	 */
	private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel; //for the most active report tab

	/** SETUP **/
	public ScVolumesNodeUi(StorageCenterUi sc)
	{
		super(ClientCatalog.getMessage("SC_Volumes"), "volumes", sc);
		// The node gets its own object type tag but reuses the storage center's instance id.
		getApiObject().setObjectType("ScVolumesNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
		this.storageCenter = sc;
		// Services are looked up by the storage center's serial number; the lookup can return
		// null, which the code handles by falling back to 0L.
		StorageCenterService service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
		if(service != null)
		{
			ScVolumeFolderUi folder = service.getScVolumeFolder(0L, true);
			if(folder != null)
			{
				this.keyHash = folder.getKeyHash();//we will load the top level folders and use them for our hash.  Not sure if this is good idea, but for now it should work
			}
			else
			{
				this.keyHash = 0L;
			}
		}
		else
		{
			this.keyHash = 0L;
		}
	}	

	@Override
	public Long getKeyHash() 
	{
		return this.keyHash;
	}

	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi> getMenu() 
	{
		// A new menu is built on every call; all three items share the same two validators, the
		// volume-manager check and the storage center user-admin check.
		final CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi>(true);
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVolume"), CmlImageManager.getInstance().getSmallImage("volume", new String[]{"object_add"}), false, 
				new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi>() 
		{
			public void menuItemSelected(List<ScVolumesNodeUi> objectList) 
			{
				// The service is resolved at click time rather than captured at construction, so
				// it reflects the current service; when none is found the item does nothing.
				final StorageCenterService service = StorageCentersManager.get().getScService(ScVolumesNodeUi.this.storageCenter.getApiObject().getSerialNumber());
				if(service != null)
				{
					// The folder is loaded on a named worker thread so the event thread is not
					// held, and the dialog is opened through invokeLater because Swing components
					// belong on the event dispatch thread.
					new Thread("CreateVolume") {
						public void run() 
						{
							ScVolumeFolderUi volumeFolder = service.getScVolumeFolder(0L);//load the top level folder
							SwingUtilities.invokeLater(new Runnable() 
							{
								public void run() 
								{
									ScVolumeCreateDialog.createVolume(volumeFolder, service.getSc().getApiObject());
								}
							});
						}
					}.start();
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
		new CmlMenuValidator[0]);
		// Same flow as the single-volume item, but opens the multi-volume creation dialog.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateMultiVolume"), CmlImageManager.getInstance().getSmallImage("volumes", new String[]{"object_add"}), false, 
				new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi>() 
		{
			public void menuItemSelected(List<ScVolumesNodeUi> objectList) 
			{
				final StorageCenterService service = StorageCentersManager.get().getScService(ScVolumesNodeUi.this.storageCenter.getApiObject().getSerialNumber());
				if(service != null)
				{
					new Thread("CreateVolumes") {
						public void run() 
						{
							ScVolumeFolderUi volumeFolder = service.getScVolumeFolder(0L);//load the top level folder
							SwingUtilities.invokeLater(new Runnable() 
							{
								public void run() 
								{
									ScVolumeCreateDialog.createVolumes(volumeFolder, service.getSc().getApiObject());
								}
							});
						}
					}.start();
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
		new CmlMenuValidator[0]);
		// Same flow again; the new folder is created under the top-level folder loaded in the
		// worker thread.
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateVolumeFolder"), CmlImageManager.getInstance().getSmallImage("folder", new String[]{"object_add"}), false, 
				new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi>() 
		{
			public void menuItemSelected(List<ScVolumesNodeUi> objectList) 
			{
				final StorageCenterService service = StorageCentersManager.get().getScService(ScVolumesNodeUi.this.storageCenter.getApiObject().getSerialNumber());
				if(service != null)
				{
					new Thread("CreateVolumeFolder") {
						public void run() 
						{
							ScVolumeFolderUi volumeFolder = service.getScVolumeFolder(0L);//load the top level folder
							SwingUtilities.invokeLater(new Runnable() 
							{
								public void run() 
								{
									ScVolumeFolderDialog.createFolder(volumeFolder, service.getSc().getApiObject());
								}
							});
						}
					}.start();
				}
			}

		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
		new CmlMenuValidator[0]);
		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) 
	{
		// A fresh panel is created for each call, bound to the given storage tab.
		return new VolumesNodeExplorerPanel(tab, this);
	}
	
	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// Passes the outer storage center explicitly; the inner panel is non-static so it can also
		// reach the shared most-active table.
		return new VolumesIoNodeExplorerPanel(storageCenter, this, manager, panel);
	}
	
	/** VOLUME NODE EXPLORER PANEL CLASS **/
	private static class VolumesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi>
	{
		/** PROPERTIES **/
		private static final long serialVersionUID = -699068663558143921L;
		private final StorageCenterStorageTab tab;
		/**
		 * Maps a parent index to its children (folders and volumes); key 0 holds the top level.
		 * The map is the storage tab's own instance, so tabs see whatever that tab has loaded.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash;//storagecenter to hash

		/** SETUP **/
		public VolumesNodeExplorerPanel(StorageCenterStorageTab tab, ScVolumesNodeUi obj)
		{
			super(obj);
			this.tab = tab;
			this.volumesNodeHash = tab.getVolumesNodeHash();
		}

		/** METHODS **/
		@Override
		protected void refreshObjData() 
		{

		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() 
		{
			// Tab order is volumes, then growth if present, then the storage chart.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new VolumesNodeVolumesTab(this));
			// The growth tab is only offered when connected through the EnterpriseManager
			// provider.
			if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
			{
				tabList.add(new VolumesNodeGrowthTab(this));
			}
			tabList.add(new VolumesNodeChartTab(this));
			return tabList;
		}
	}
	
	private class VolumesIoNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumesNodeUi>
	{
		/** PROPERTIES **/
		private static final long serialVersionUID = 18030919352987313L;

		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		/**
		 * Kept as a field so the anonymous chart tab can be reached after getTabbedPanels builds
		 * it.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScVolumeFolderIoUsage> chartTab;
		/**
		 * Kept as a field because updateMostActiveStats swaps this tab's contents from outside the
		 * tab.
		 */
		private CmlTab activeTab;
		private final StorageCenterUi storageCenter;


		/** SETUP **/
		public VolumesIoNodeExplorerPanel(StorageCenterUi sc, ScVolumesNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel)
		{
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
			this.storageCenter = sc;
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// The chart uses the volumes display filter; the inherited filter field drives the
			// axis maximums below.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScVolumeFolderIoUsage>(ScIoDisplayFilter.getVolumesDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

				/* (non-Javadoc)
				 * @see com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel.IoChartTabPanel#getStats()
				 */
				@Override
				protected ScVolumeFolderIoUsage[] getStats() 
				{
					// Stats cover the whole storage center, not one folder, and are fetched
					// through the IO manager with the owning IO panel passed along.
					return ioManager.getStorageCenterVolumeStats(VolumesIoNodeExplorerPanel.this.storageCenter.getApiObject(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() 
				{
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Each entry gets a fixed maximum only when the filter's auto flag for that
					// metric is on; otherwise -1 is passed in its place.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime,
							ScVolumeFolderIoUsage.gTotalKbPerSecond,
							ScVolumeFolderIoUsage.gReadKbPerSecond, 
							ScVolumeFolderIoUsage.gWriteKbPerSecond));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime,
							ScVolumeFolderIoUsage.gTotalIops,
							ScVolumeFolderIoUsage.gReadIops, 
							ScVolumeFolderIoUsage.gWriteIops));
					// Latency is the one multi-series entry given an extra 1000 argument before
					// its read and write series.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, StorageCenterIoUsage.gTime, 1000, 
							ScVolumeFolderIoUsage.gReadLatency, 
							ScVolumeFolderIoUsage.gWriteLatency));
					// Average IO size and pending IO are single-series entries and take no maximum
					// argument.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime, ScVolumeFolderIoUsage.gAverageKbPerIo));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime, ScVolumeFolderIoUsage.gIoPending));
					return entries;
				}
			};
			tabList.add(chartTab);

			// Refreshing this tab rebuilds its content through updateMostActiveStats.
			activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected void refreshUiData() 
				{
					updateMostActiveStats();
				}
			};
			tabList.add(activeTab);
			return tabList;
		}

		/**
		 * Reloads the most active volumes table and shows it in the active tab
		 */
		private void updateMostActiveStats()
		{
			// Created lazily with column groups and columns for the default locale; double clicks
			// are routed to the owning IO panel.
			if(tablePanel == null)
			{
				tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()), ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()));
				tablePanel.setDoubleClickListener(ioPanel);
			}
			// Rows are fetched on the calling thread for object type Volume with 0L, before any
			// Swing change is queued.
			tablePanel.updateTable(ioPanel.getMostActiveType(ScObjectTypeEnum.Volume, 0L));
			
			// Replacing the tab's children, then revalidating and repainting, is done on the event
			// thread so the new table is laid out and drawn.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					activeTab.removeAll();
					activeTab.add(tablePanel, BorderLayout.CENTER);
					activeTab.revalidate();
					activeTab.repaint();
				}
			});
		}

		@Override
		protected void refreshObjData()
		{
			
		}

		protected CmlApiAttributePanel getAttributePanel() 
		{
			return null;
		}
	}
	
	/** VOLUME NODE VOLUMES TAB PANEL **/
	private static class VolumesNodeVolumesTab extends CmlTab
	{
		/** PROPERTIES **/
		private static final long serialVersionUID = 2208358235818544940L;
		/**
		 * Created on first refresh and reused; each refresh re-adds the folder tree to it.
		 */
		private CmlTreeTablePanel tablePanel;
		private final VolumesNodeExplorerPanel panel;

		/** SETUP **/
		private VolumesNodeVolumesTab(VolumesNodeExplorerPanel panel) 
		{
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Volumes"), "", null, false, true, false, "");
			this.panel = panel;
		}

		/** METHODS **/
		@Override
		protected void refreshUiData() 
		{
			if(tablePanel == null)
			{
				tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, ScVolumeUi.getStorageUsageColumns());
				// Double clicks in the tree table go to the storage tab.
				tablePanel.setDoubleClickListener(panel.tab);
			}
			try {
				// Both calls' return values are discarded; an API error of either kind shows a
				// dialog keyed by the storage center serial number, and the refresh still goes on
				// to rebuild the tree.
				panel.tab.getManager().getVolumeStorageUsage();
				panel.tab.getManager().getVolumeFolderStorageUsageHash();
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
			}
			// The table is swapped into the tab on the event thread.
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() 
				{
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
				}
			});
			// Starts at parent index 0 with a null node, so top-level folders and volumes are
			// added at the root of the tree table.
			addChildrenToTree(panel.volumesNodeHash, null, 0l);
		}

		@SuppressWarnings("unchecked")
		private void addChildrenToTree(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent)
		{
			// A parent with no entry in the map adds nothing. Example: {0:[folder A (index 5),
			// vol1], 5:[vol2]} puts A and vol1 at the root and vol2 under A.
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if(list != null)
			{
				for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
				{
					if(obj instanceof ScVolumeFolderUi)
					{
						CmlTreeTablePanel.TreeTableTreeNode<?> childNode = tablePanel.addObject(node, obj);
						// Only volume folders recurse, using their API object index as the next
						// parent key; any other object is added as a leaf.
						addChildrenToTree(hash, childNode, ((ScVolumeFolderUi)obj).getApiObjectIndex());
					}
					else
					{
						tablePanel.addObject(node, obj);
					}
				}
			}
		}
	}
	
	/**
	 * VOLUME NODE GROWTH TAB
	 */
	private static class VolumesNodeGrowthTab extends CmlTab
	{
		/** properties **/
		private static final long serialVersionUID = 7210619621234339020L;
		private CmlTablePanel<ScVolume, ScVolumeUi> tablePanel;
		private final VolumesNodeExplorerPanel panel;

		/** setup **/
		private VolumesNodeGrowthTab(VolumesNodeExplorerPanel panel) 
		{
			super(new BorderLayout(), ClientCatalog.getMessage("SC_VolumeGrowth"), "", null, false, true, false, "");
			this.panel = panel;
		}

		/** methods **/
		@Override
		protected void refreshUiData() 
		{
			// Growth data is requested before the table is filled, so the filter below sees the
			// result of this refresh.
			refreshObjData();
			if(tablePanel == null)
			{
				// The table is created and added to the tab only once; later refreshes just update
				// its rows.
				tablePanel = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, ScVolumeUi.getStorageGrowthColumnGroups(), ScVolumeUi.getStorageGrowthColumns());
				tablePanel.setDoubleClickListener(panel.tab);
				SwingUtilities.invokeLater(new Runnable() 
				{
					public void run() 
					{
						add(tablePanel, BorderLayout.CENTER);
					}
				});	
			}
			ArrayList<ScVolumeUi> volsWithGrowth = new ArrayList<ScVolumeUi>();
			// Only volumes from the storage tab's volume map whose growth is non-null are listed;
			// e.g. three volumes with one null growth yield two rows.
			for(ScVolumeUi volUi : panel.tab.getVolumesHash().values())
			{
				if(volUi.getStorageGrowth()!=null)
				{
					volsWithGrowth.add(volUi);
				}
			}
			tablePanel.updateTable(volsWithGrowth);
		}

		protected void refreshObjData() 
		{
			try {
				panel.tab.getManager().getVolumeStorageGrowth();
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
			}
		}
	}

	/** VOLUME NODE CHART CLASS **/
	private static class VolumesNodeChartTab extends CmlTab 
	{
		/** PROPERTIES **/
		private static final long serialVersionUID = -4526971633116283242L;
		private CmlObjectChartPanel<ScVolume, ScVolumeUi> chartPanel;
		private ArrayList<ScVolumeUi> volumeList;
		private final VolumesNodeExplorerPanel panel;

		/** SETUP **/
		private VolumesNodeChartTab(VolumesNodeExplorerPanel panel) 
		{
			super(new BorderLayout(), ClientCatalog.getMessage("SC_StorageChart"), "", null, false, true, false, "");
			this.panel = panel;
		}

		/** METHODS **/
		@Override
		protected void refreshUiData() 
		{
			// refreshObjData rebuilds volumeList before the chart is updated with it.
			refreshObjData();
			if(chartPanel == null)
			{
				// Each series is added only after all five are built, so if any constructor throws
				// a CmlException the chart is created with an empty series list.
				ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<CmlObjectChartPanel.ObjectChartSeries>();
				try {
					CmlObjectChartPanel.ObjectChartSeries active = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gActiveSpace, true);
					CmlObjectChartPanel.ObjectChartSeries replay = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gReplaySpace, true);
					// The actual-space series is built from the active and replay series, and the
					// total series from active, replay and actual.
					CmlObjectChartPanel.ObjectChartSeries actual = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gActualSpace, true, active, replay);
					CmlObjectChartPanel.ObjectChartSeries total = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gTotalDiskSpace, true, active, replay, actual);		
					CmlObjectChartPanel.ObjectChartSeries configured = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gConfiguredSpace, false);
					series.add(active);
					series.add(replay);
					series.add(actual);
					series.add(total);
					series.add(configured);
				}
				catch (CmlException e) 
				{
					CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
				}
				// The chart's filter columns are the volume name (width 200) and its folder path
				// (width 250).
				ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
				filterColumns.add(new CmlApiUiColumn(ScVolume.gName, 200));
				filterColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 250));
				chartPanel = new CmlObjectChartPanel<ScVolume, ScVolumeUi>(25, ClientCatalog.getMessage("SC_Volumes"), ClientCatalog.getMessage("STORE_GB"), 
						series, filterColumns, "Storage");
				// The chart panel is added on the event thread, once, when it is first created.
				SwingUtilities.invokeLater(new Runnable() 
				{
					public void run() 
					{
						add(chartPanel, BorderLayout.CENTER);
					}
				});					
			}
			chartPanel.updatePanel(volumeList);
		}

		protected void refreshObjData() 
		{
			try {
				panel.tab.getManager().getVolumeStorageUsage();
				// A new list is built on each refresh, so volumes removed since the last refresh
				// drop out of the chart.
				volumeList = new ArrayList<ScVolumeUi>();
				fillList(panel.volumesNodeHash, 0l);
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, panel.getApiUiObj().storageCenter.getApiObject().getScSerialNumber());
			}
		}

		/**
		 * Flattens the folder tree into volumeList. With {0:[folder A (index 5), vol1], 5:[vol2]}
		 * the list becomes [vol1, vol2]: A is recursed into after vol1's position but before vol1
		 * is reached, so the order follows the map's lists, giving vol2 then vol1.
		 */
		private void fillList(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, Long parent)
		{
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if(list != null)
			{
				for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
				{
					// Recursion matches any folder UI type, not only volume folders; objects that
					// are neither folders nor volumes are skipped.
					if(obj instanceof CmlApiScFolderUiObject)
					{
						fillList(hash, ((CmlApiScFolderUiObject<?>)obj).getApiObjectIndex());
					}
					else if(obj instanceof ScVolumeUi)
					{
						volumeList.add((ScVolumeUi) obj);
					}
				}
			}
		}
	}

}
