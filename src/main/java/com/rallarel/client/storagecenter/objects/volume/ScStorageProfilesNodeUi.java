/*
 * Shows the storage profiles of one Storage Center as a single tree node. It gives a context menu
 * whose create item opens the storage profile dialog for that Storage Center, a storage panel that
 * lists the profiles in a table, and an I/O panel that charts storage profile I/O usage. The table
 * comes from the storage tab's profile collection, filtered down to ScStorageProfileUi entries.
 * The chart pulls its statistics from the I/O manager, using the Storage Center kept in this
 * node's field.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageProfileIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScStorageProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Storage Profiles Branch Node.
 * 
 * 
 */
public class ScStorageProfilesNodeUi extends CmlBasicApiScUiObject implements ScIoObject, ScStorageObject
{
	/**
	 * Kept so the I/O panel can ask the I/O manager for this Storage Center's storage profile
	 * statistics.
	 */
	private final StorageCenterUi storageCenter;

	/**
	 * Creates the Storage Profiles Branch Node object.
	 * 
	 * @param sc
	 *            - The Storage Center this object belongs to.
	 */
	public ScStorageProfilesNodeUi(StorageCenterUi sc)
	{
		super(ClientCatalog.getMessage("SC_StorageProfiles"), "storage_profiles", sc);
		// The node's API object gets a fixed object type and takes the Storage Center's instance
		// id, since there is no API object of its own behind this node.
		getApiObject().setObjectType("ScStorageProfilesNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
		this.storageCenter = sc;
	}

	@Override
	public CmlMenu<CmlBasicApiObject, CmlBasicApiScUiObject> getMenu()
	{
		// Decides whether the create item is valid for the selection; the overridden isValid below
		// produces the result.
		CmlBooleanMenuValidator<CmlBasicApiObject, CmlBasicApiScUiObject> nonFlashConfiguredVal = new CmlBooleanMenuValidator<CmlBasicApiObject, CmlBasicApiScUiObject>(
				StorageCenter.gNonFlashOptimizedConfigured, true)
				{

					public boolean isValid(Collection<CmlBasicApiScUiObject> apiUiObjList)
					{
						// A null or empty selection falls through to false.
						if (apiUiObjList != null && apiUiObjList.size() > 0)
						{
							for (CmlBasicApiScUiObject obj : apiUiObjList)
							{
								if (obj.getStorageCenter() != null)
								{
									// True on the first selected object whose Storage Center is
									// non-flash-optimized configured or is not flash-optimized
									// configured. For example, flash configured and non-flash not
									// configured gives false, while neither configured gives true.
									if ( obj.getStorageCenter().getApiObject().isNonFlashOptimizedConfigured() 
											|| (!obj.getStorageCenter().getApiObject().isFlashOptimizedConfigured()))
									{
										return true;
									}
								}
							}
						}
						return false;
					}

				};

		CmlMenu<CmlBasicApiObject, CmlBasicApiScUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiScUiObject>(true);

		// The item is gated by the volume-manager, user-admin-or-VM and storage-profile-management
		// validators, plus the configuration validator above.
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateStorageProfile"),
				CmlImageManager.getInstance().getSmallImage("storage_profile", new String[] { "object_add" }), false,
				new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiScUiObject>()
				{
					public void menuItemSelected(List<CmlBasicApiScUiObject> objectList)
					{
						// Acts only on a single selection; with two or more objects selected,
						// nothing happens.
						if (objectList.size() == 1)
						{
							ScStorageProfileDialog.createStorageProfile(objectList.get(0).getStorageCenter().getApiObject());
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator(),
						StorageCentersManager.get().getStorageProfileManagementMenuValidator() },
				new CmlMenuValidator[] { nonFlashConfiguredVal });

		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab)
	{
		return new StorageProfilesNodeExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel)
	{
		return new StorageProfilesIoNodeExplorerPanel(storageCenter, this, manager, panel);
	}

	/**
	 * Storage tab panel with one tab that holds a table of the Storage Center's storage profiles.
	 */
	private static class StorageProfilesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScStorageProfilesNodeUi>
	{
		private static final long serialVersionUID = -5959984843986894489L;

		/**
		 * The tab's collection may hold UI objects of several kinds; only storage profiles are
		 * copied into profilesList.
		 */
		private final Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> storageProfilesList;
		private ArrayList<ScStorageProfileUi> profilesList;

		private final StorageCenterStorageTab tab;

		public StorageProfilesNodeExplorerPanel(StorageCenterStorageTab tab, ScStorageProfilesNodeUi obj)
		{
			super(obj);
			this.storageProfilesList = tab.getStorageProfilesList();
			this.tab = tab;
		}

		@Override
		protected void refreshObjData()
		{
			// The filtered list is built on the first refresh only. Later calls reuse it and do
			// not re-read storageProfilesList.
			if (this.profilesList == null)
			{
				this.profilesList = new ArrayList<ScStorageProfileUi>();
				for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.storageProfilesList)
				{
					if (listObj instanceof ScStorageProfileUi)
					{
						this.profilesList.add((ScStorageProfileUi) listObj);
					}
				}
			}
		}

		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			CmlTab profilesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_StorageProfiles"), "", null, false, true, false, "")
			{
				private static final long serialVersionUID = 432847099333897904L;
				CmlTablePanel<ScStorageProfile, ScStorageProfileUi> tablePanel;

				@Override
				protected void refreshUiData()
				{
					// Clears the tab and re-adds the same table panel, so the table is built once
					// and reattached on each refresh.
					this.removeAll();
					if (this.tablePanel == null)
					{
						this.tablePanel = new CmlTablePanel<ScStorageProfile, ScStorageProfileUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScStorageProfileUi.getBasicScColumns());
						// Double-clicks in the table are handed to the storage tab.
						this.tablePanel.setDoubleClickListener(tab);
					}
					this.add(this.tablePanel, BorderLayout.CENTER);

					// Expects refreshObjData to have already filled profilesList.
					this.tablePanel.updateTable(profilesList);
				}
			};
			tabList.add(profilesTab);
			return tabList;
		}
	}

	/**
	 * I/O tab panel that charts storage profile I/O usage for the node's Storage Center.
	 */
	private static class StorageProfilesIoNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScStorageProfilesNodeUi>
	{
		private static final long serialVersionUID = 18030919352987313L;
		private final StorageCenterUi storageCenter;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<ScStorageProfileIoUsage> chartTab;

		public StorageProfilesIoNodeExplorerPanel(StorageCenterUi sc, ScStorageProfilesNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel)
		{
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
			this.storageCenter = sc;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// The chart uses the storage profile display filter; its getStats asks the I/O manager
			// again for the whole Storage Center's profile statistics.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScStorageProfileIoUsage>(ScIoDisplayFilter.getStorageProfilesDisplayFilter())
			{
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScStorageProfileIoUsage[] getStats()
				{
					return ioManager.getStorageCenterStorageProfileStats(storageCenter.getApiObject(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries()
				{
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();

					// Each bounded entry passes the filter's maximum when that auto flag is set,
					// and -1 otherwise. Every entry plots its attributes against the usage time
					// attribute.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1,
							StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScStorageProfileIoUsage.gTotalKbPerSecond, ScStorageProfileIoUsage.gReadKbPerSecond,
									ScStorageProfileIoUsage.gWriteKbPerSecond }));

					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime,
							new IntApiAttribute[] { ScStorageProfileIoUsage.gTotalIops, ScStorageProfileIoUsage.gReadIops, ScStorageProfileIoUsage.gWriteIops }));

					// Latency is the only entry that takes the extra 1000 argument and plots read
					// and write latency.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, StorageCenterIoUsage.gTime,
							1000, new IntApiAttribute[] { ScStorageProfileIoUsage.gReadLatency, ScStorageProfileIoUsage.gWriteLatency }));

					// The average I/O size and pending I/O entries take no maximum from the
					// filter.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScStorageProfileIoUsage.gAverageKbPerIo }));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScStorageProfileIoUsage.gIoPending }));

					return entries;
				}

			};

			tabList.add(chartTab);
			return tabList;
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			// No attribute panel is shown for this node.
			return null;
		}

		@Override
		protected void refreshObjData()
		{
			// No data to refresh.
		}

	}
}
