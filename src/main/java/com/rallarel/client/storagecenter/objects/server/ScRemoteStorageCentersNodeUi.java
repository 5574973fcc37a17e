/*
 * Builds the "Remote Storage Centers" tree node for one storage center, with an iSCSI
 * configuration menu, a storage explorer panel and an I/O explorer panel. The node is a synthetic
 * API object that carries the owning storage center's instance id, and each panel it creates keeps
 * that storage center to fetch its data. The storage panel fills three tabs from lists and maps
 * owned by the storage tab. Only the server entries in those lists are shown, and mapping profiles
 * loaded from the storage center service link servers to volumes. The I/O panel charts remote
 * storage center statistics fetched through the I/O manager and lists the most active remote
 * storage centers in a table.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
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
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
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
 * Tree node that acts both as an I/O object and as a storage object, so the I/O and storage tabs
 * can each ask it for a panel.
 */
public class ScRemoteStorageCentersNodeUi extends CmlBasicApiScUiObject implements ScIoObject, ScStorageObject
{
	/**
	 * The owning storage center, used by the menu action and passed to the I/O panel.
	 */
	private final StorageCenterUi storageCenter;

	/**
	 * The display name comes from the message catalog. The object type is set to a node-specific
	 * value, and the instance id is copied from the storage center so this node reports the same
	 * id as its owner.
	 */
	public ScRemoteStorageCentersNodeUi(StorageCenterUi sc)
	{
		super(ClientCatalog.getMessage("SC_RemoteStorageCenters"), "storage_center", sc);
		super.getApiObject().setObjectType("ScRemoteStorageCentersNode");
		super.getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
		this.storageCenter = sc;
	}

	/**
	 * Builds a new menu on each call with a single "Configure iSCSI" item. The item is gated by
	 * three basic validators: volume manager, replication and SC user admin. The second validator
	 * array is empty.
	 */
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<>(true);
		menu.addMenuItem(ClientCatalog.getMessage("SC_ConfigureIscsi"),
						CmlImageManager.getInstance().getSmallImage("iscsi", new String[] { "object_add" }), false,
						new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>()
						{
							@Override
							public void menuItemSelected(List<CmlBasicApiUiObject> objectList)
							{
								// The wizard always targets this node's storage center; the
								// selected objectList is not consulted.
								IscsiWizard.configureIscsi(ScRemoteStorageCentersNodeUi.this.storageCenter);
							}
						}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(),
														StorageCentersManager.get().getReplicationMenuValidator(),
														StorageCentersManager.get().getScUserAdminMenuValidator() },
						new CmlMenuValidator[] {});
		return menu;
	}

	/**
	 * Returns a new storage explorer panel on each call, bound to the given storage tab.
	 */
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab)
	{
		return new RemoteStorageCentersNodeExplorerPanel(tab, this);
	}

	/**
	 * Returns a new I/O explorer panel on each call, bound to this node's storage center and the
	 * caller's manager and panel.
	 */
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel)
	{
		return new RemoteStorageCentersNodeIoExplorerPanel(this.storageCenter, this, manager, panel);
	}

	/**
	 * I/O view with two tabs: a chart of remote storage center statistics and a most-active table.
	 */
	private static class RemoteStorageCentersNodeIoExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScRemoteStorageCentersNodeUi>
	{
		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private final StorageCenterUi storageCenter;
		/**
		 * Set when getTabbedPanels runs; null before that.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScServerFolderIoUsage> chartTab;

		public RemoteStorageCentersNodeIoExplorerPanel(StorageCenterUi sc, ScRemoteStorageCentersNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel)
		{
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
			this.storageCenter = sc;
		}

		/**
		 * Builds the chart tab and the most-active tab and stores both in fields, so the
		 * most-active refresh can reach activeTab later.
		 */
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList();

			this.chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScServerFolderIoUsage>(ScIoDisplayFilter.getServersDisplayFilter())
			{
				private static final long serialVersionUID = -3842473296664654723L;

				// Statistics are fetched on each call through the I/O manager for this storage
				// center's API object, with the I/O panel passed along.
				protected ScServerFolderIoUsage[] getStats()
				{
					return RemoteStorageCentersNodeIoExplorerPanel.this.ioManager.getStorageCenterRemoteStorageCenterStats(RemoteStorageCentersNodeIoExplorerPanel.this.storageCenter.getApiObject(),
									RemoteStorageCentersNodeIoExplorerPanel.this.ioPanel);
				}

				// Defines four charts, each plotted against StorageCenterIoUsage.gTime: KB per
				// second, IOs per second and latency (each as total, read and write, except
				// latency, which has only read and write), then average KB per IO.
				protected ArrayList<CmlMultiIoChartEntry> getEntries()
				{
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList();
					// When the filter's auto-KB flag is set, its KB maximum is passed; otherwise
					// -1 is passed. The IO and latency entries follow the same pattern with their
					// own flags.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), this.filter.isAutoKb() ? this.filter.getKbMax() : -1,
									StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScServerFolderIoUsage.gTotalKbPerSecond,
																						ScServerFolderIoUsage.gReadKbPerSecond,
																						ScServerFolderIoUsage.gWriteKbPerSecond }));

					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), this.filter.isAutoIo() ? this.filter.getIoMax() : -1,
									StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScServerFolderIoUsage.gTotalIops,
																						ScServerFolderIoUsage.gReadIops,
																						ScServerFolderIoUsage.gWriteIops }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), this.filter.isAutoLat() ? this.filter.getLatMax() : -1,
									StorageCenterIoUsage.gTime, 1000, new IntApiAttribute[] { ScServerFolderIoUsage.gReadLatency,
																							ScServerFolderIoUsage.gWriteLatency }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime,
									new IntApiAttribute[] { ScServerFolderIoUsage.gAverageKbPerIo }));

					return entries;
				}
			};
			tabList.add(this.chartTab);
			// Refreshing this tab delegates to updateMostActiveStats, which replaces the tab's
			// contents.
			this.activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "")
			{
				private static final long serialVersionUID = -3842473296664654723L;

				protected void refreshUiData()
				{
					updateMostActiveStats();
				}
			};
			tabList.add(this.activeTab);

			return tabList;
		}

		private CmlTab activeTab;
		/**
		 * Created lazily on the first refresh and reused afterwards.
		 */
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;

		/**
		 * The table is built once, with server-or-remote-SC columns for the default locale, and
		 * double clicks are forwarded to the I/O panel. Each call reloads its rows with the
		 * most-active remote storage center data from the I/O panel, passing 0L. Then the tab's
		 * children are swapped on the Swing event thread.
		 */
		private void updateMostActiveStats()
		{
			if (this.tablePanel == null)
			{
				this.tablePanel = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScMostActiveIoUsageUi.getServerOrRemoteScColumnGroups(Locale.getDefault()), ScMostActiveIoUsageUi.getServerOrRemoteScColumns(Locale.getDefault()));

				this.tablePanel.setDoubleClickListener(this.ioPanel);
			}
			this.tablePanel.updateTable(this.ioPanel.getMostActiveType(ScObjectTypeEnum.RemoteStorageCenter, 0L));
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Removing all children before adding keeps the tab holding the table exactly
					// once, however many times it is refreshed.
					RemoteStorageCentersNodeIoExplorerPanel.this.activeTab.removeAll();
					RemoteStorageCentersNodeIoExplorerPanel.this.activeTab.add(RemoteStorageCentersNodeIoExplorerPanel.this.tablePanel, "Center");
					RemoteStorageCentersNodeIoExplorerPanel.this.activeTab.revalidate();
					RemoteStorageCentersNodeIoExplorerPanel.this.activeTab.repaint();
				}
			});
		}
	}

	/**
	 * Storage view with three tabs built from the storage tab's lists: a server/volume tree, a
	 * storage usage chart and a volume count chart.
	 */
	private static class RemoteStorageCentersNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScRemoteStorageCentersNodeUi>
	{
		private static final long serialVersionUID = -699068663558143921L;
		private final StorageCenterStorageTab tab;
		/**
		 * Entries of any object type. Each tab keeps only the ScServerUi ones.
		 */
		private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> systemsList;
		/**
		 * Volumes keyed by volume index, used to resolve each mapping profile's volume.
		 */
		private final Map<Long, ScVolumeUi> volumesHash;
		private final StorageCenterUi storageCenter;
		/**
		 * Mapping profiles keyed by server instance id. It stays null until refreshObjData
		 * succeeds, so readers guard against null.
		 */
		private HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>> mappingProfileHash;

		public RemoteStorageCentersNodeExplorerPanel(StorageCenterStorageTab tab, ScRemoteStorageCentersNodeUi obj)
		{
			super(obj);
			this.tab = tab;
			this.systemsList = tab.getRemoteStorageCentersList();
			this.volumesHash = tab.getVolumesHash();
			this.storageCenter = tab.getStorageCenter();
		}

		/**
		 * Calls the manager's two storage-usage getters, then loads the mapping profiles from the
		 * service found by the storage center's serial number. If no service is found, the
		 * previous map is kept. A null result is replaced with an empty map.
		 */
		protected void refreshObjData()
		{
			try
			{
				this.tab.getManager().getServerStorageUsageHash();
				this.tab.getManager().getVolumeStorageUsage();

				StorageCenterService service = StorageCentersManager.get().getScService(this.storageCenter.getApiObject().getSerialNumber());
				if (service != null)
				{
					this.mappingProfileHash = service.loadServerMappingProfiles();
				}
				if (this.mappingProfileHash == null)
				{
					this.mappingProfileHash = new HashMap<>();
				}
			}
			catch (RallarelApiException e)
			{
				// On either API exception, a dialog is shown for this storage center's serial
				// number and the map keeps its previous value, which may still be null.
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
		}

		/**
		 * Returns three tabs in display order: systems tree, storage chart, volume chart.
		 */
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList();

			CmlTab systemsTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("StorageCenters"), "", null, false, true, false, "")
			{
				private static final long serialVersionUID = 2208358235818544940L;
				CmlTreeTablePanel tablePanel;

				protected void refreshUiData()
				{
					// Clearing the tab and all tree nodes before re-adding means each refresh
					// rebuilds the tree from scratch instead of appending rows.
					removeAll();
					if (this.tablePanel == null)
					{
						this.tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true,
										false, ScServerUi.getStorageUsageColumns());
					}
					this.tablePanel.removeAllNodes();
					add(this.tablePanel, "Center");

					// Starts at the tree root (null node).
					addChildrenToTree(ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.systemsList, null, 0L);
				}

				private void addChildrenToTree(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent)
				{
					if (list != null)
					{
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
						{
							// Only server entries become top-level rows. Other object types in the
							// list are skipped, and the walk does not descend into children.
							if ((obj instanceof ScServerUi))
							{
								CmlTreeTablePanel.TreeTableTreeNode<?> childNode = this.tablePanel.addObject(node, obj);
								addVolumesToTree(childNode);
							}
						}
					}
				}

				// Adds one child row under the server for each of its mapping profiles whose
				// volume index is present in volumesHash. Profiles with no matching volume are
				// skipped, and two profiles naming the same volume add it twice.
				private void addVolumesToTree(CmlTreeTablePanel.TreeTableTreeNode<?> node)
				{
					List<CmlApiScUiObject<ScMappingProfile>> mappingProfiles = ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.mappingProfileHash == null ? null : ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.mappingProfileHash.get(node.getObject().getApiObject().getInstanceId());
					if (mappingProfiles != null)
						for (CmlApiScUiObject<ScMappingProfile> mappingProfile : mappingProfiles)
						{
							ScMappingProfile apiObj = mappingProfile.getApiObject();
							ScVolumeUi volume = ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.volumesHash.get(apiObj.getVolumeIndex());
							if (volume != null)
								this.tablePanel.addObject(node, volume);
						}
				}};
			CmlTab storageChartTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_StorageChart"), "", null, false, true, false, "")
			{
				private static final long serialVersionUID = -4526971633116283242L;
				CmlObjectChartPanel<ScServer, ScServerUi> chartPanel;
				private ArrayList<ScServerUi> serverList;

				protected void refreshUiData()
				{
					// This resolves to the tab's own refreshObjData, so the server list is rebuilt
					// before the chart is updated.
					refreshObjData();
					// The chart and its series are created only on the first refresh. Later
					// refreshes only push the new server list.
					if (this.chartPanel == null)
					{
						ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList();
						try
						{
							CmlObjectChartPanel.ObjectChartSeries active = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gActiveSpace, true);
							CmlObjectChartPanel.ObjectChartSeries replay = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gReplaySpace, true);
							// The actual-space series is given the active and replay series, and
							// the total-disk series is given those three series.
							CmlObjectChartPanel.ObjectChartSeries actual = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gActualSpace, true, new CmlObjectChartPanel.ObjectChartSeries[] { active, replay });
							CmlObjectChartPanel.ObjectChartSeries total = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gTotalDiskSpace, true, new CmlObjectChartPanel.ObjectChartSeries[] { active, replay, actual });
							CmlObjectChartPanel.ObjectChartSeries configured = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gConfiguredSpace, false);
							series.add(active);
							series.add(replay);
							series.add(actual);
							series.add(total);
							series.add(configured);
						}
						catch (CmlException e)
						{
							// The add calls come after all five constructors, so a CmlException
							// from any constructor leaves the series list empty and the chart is
							// still created.
							e.printStackTrace();
						}
						ArrayList<CmlApiUiColumn> filterColumns = new ArrayList();

						// Columns offered for filtering the charted servers: name and folder path.
						filterColumns.add(new CmlApiUiColumn(ScServer.gName, 200));
						filterColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250));
						this.chartPanel = new CmlObjectChartPanel(25, ClientCatalog.getMessage("StorageCenters"), ClientCatalog.getMessage("STORE_GB"), series, filterColumns, "Storage");

						add(this.chartPanel, "Center");
					}
					this.chartPanel.updatePanel(this.serverList);
				}

				protected void refreshObjData()
				{
					try
					{
						// A fresh list on each refresh, so servers removed from systemsList drop
						// out of the chart.
						this.serverList = new ArrayList();
						fillList(ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.systemsList, 0L);
					}
					catch (RallarelApiException e)
					{
						CmlUiUtil.showExceptionDialog(e, ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.tab.getService().getScSerialNumber());
					}
				}

				// Copies only the ScServerUi entries from the top level of the list, keeping their
				// order. A null list yields an empty server list.
				private void fillList(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, Long parent)
				{
					if (list != null)
					{
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
						{
							if ((obj instanceof ScServerUi))
							{
								this.serverList.add((ScServerUi)obj);
							}
						}
					}
				}
			};
			CmlTab volumeChartTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_ObjectChart"), "", null, false, true, false, "")
			{
				private static final long serialVersionUID = -8128244609902256643L;
				CmlObjectChartPanel<ScServer, ScServerUi> chartPanel;
				private ArrayList<ScServerUi> serverList;
				// Charted value is the number of mapping profiles per server, not an attribute of the server itself
				private final IntApiAttribute volumeCountAttr = new IntApiAttribute("NumberVolumes", 5, false, 0L, 2147483647L, ClientCatalog.getMessage("SC_NumberOfVolumes"));

				protected void refreshUiData()
				{
					// Rebuilds serverList first, like the storage chart tab. The count data points
					// read the panel's mappingProfileHash as it stands at that moment.
					refreshObjData();
					if (this.chartPanel == null)
					{
						ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList();
						try
						{
							series.add(new CmlObjectChartPanel.ObjectChartSeries(this.volumeCountAttr, true));
						}
						catch (CmlException e)
						{
							e.printStackTrace();
						}
						ArrayList<CmlApiUiColumn> filterColumns = new ArrayList();

						filterColumns.add(new CmlApiUiColumn(ScServer.gName, 200));
						filterColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250));
						// Overrides data lookup so the synthetic volume count attribute is
						// computed here, while every other attribute falls through to the base
						// chart.
						this.chartPanel = new CmlObjectChartPanel<ScServer, ScServerUi>(25, ClientCatalog.getMessage("StorageCenters"), "", series, filterColumns, "", true)
						{
							private static final long serialVersionUID = -5813120154093341096L;

							// For the volume count attribute, the result is the number of mapping
							// profiles stored under the server's instance id. For example, a
							// server with three profiles plots 3. A null server, a null map or a
							// server with no entry plots 0.
							protected Number getDataPoint(ScServerUi object, RallarelApiAttribute<?> attr)
							{
								if (attr.equals(volumeCountAttr))
								{
									if (object == null)
									{
										System.out.println("ScRemoteStorageCentersNodeUi - Unable to find data point for chart because object is null");

										return Long.valueOf(0L);
									}
									if (ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.mappingProfileHash == null)
									{
										System.out.println("ScRemoteStorageCentersNodeUi - Unable to find data point for chart because mappingProfileHash is null");

										return Long.valueOf(0L);
									}
									List<CmlApiScUiObject<ScMappingProfile>> mappingList = ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.mappingProfileHash.get(object.getApiObject().getInstanceId());
									return mappingList == null ? Long.valueOf(0L) : Long.valueOf(mappingList.size());
								}
								return super.getDataPoint(object, attr);
							}
						};
						add(this.chartPanel, "Center");
					}
					// Pushes the freshly rebuilt server list. getDataPoint then runs against the
					// current mapping profile map.
					this.chartPanel.updatePanel(this.serverList);
				}

				protected void refreshObjData()
				{
					try
					{
						this.serverList = new ArrayList();
						fillList(ScRemoteStorageCentersNodeUi.RemoteStorageCentersNodeExplorerPanel.this.systemsList, 0L);
					}
					catch (RallarelApiException e)
					{
						// Unlike the storage chart tab, a failure here is only printed, not shown
						// in a dialog.
						e.printStackTrace();
					}
				}

				private void fillList(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, Long parent)
				{
					if (list != null)
					{
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
						{
							if ((obj instanceof ScServerUi))
							{
								this.serverList.add((ScServerUi)obj);
							}
						}
					}
				}

			};
			tabList.add(systemsTab);
			tabList.add(storageChartTab);
			tabList.add(volumeChartTab);

			return tabList;
		}
	}
}
