/*
 * Shows a storage center's disks as a tree node with a right-click menu, a storage explorer panel
 * and an I/O panel. Each of the four menu actions looks up the storage center's service by serial
 * number. If a service is found, it starts a short-lived thread that only queues the matching disk
 * or folder dialog on the Swing event thread. getStoragePanel builds a disk-folder tree tab and a
 * disk-class storage chart, and records the storage tab's manager for later use by the rebalance
 * action. getIoPanel builds an I/O chart tab and a most-active report tab whose table is kept on
 * this node.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DiskFolderTypeEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskClassStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageManager;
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
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ScDisksNodeUi extends CmlBasicApiScUiObject implements ScIoObject, ScStorageObject
{
	/**
	 * Set only by getStoragePanel and read by the rebalance action, so it stays null until a
	 * storage panel has been built for this node.
	 */
	ScStorageManager manager;
	/**
	 * Created lazily by the I/O panel's most-active tab and kept on the node, so every I/O panel
	 * later built from this node reuses the same table.
	 */
	private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;

	/**
	 * Copies the storage center's instance id onto this node's API object, so the "ScDisksNode"
	 * object is tied to one storage center.
	 */
	public ScDisksNodeUi(StorageCenterUi sc)
	{
		super(ClientCatalog.getMessage("SC_Disks"), "disks", sc);
		this.getApiObject().setObjectType("ScDisksNode");
		this.getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	/**
	 * Builds a new menu on each call. Each item carries validators that decide whether it applies,
	 * and each listener ignores the selected list and acts on this node's storage center.
	 */
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi> getMenu()
	{
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>(true);
		menu.addMenuItem(
						ClientCatalog.getMessage("DIA_CreateDiskFolder"),
						CmlImageManager.getInstance().getSmallImage("folder", new String[]
						{ "object_add" }),
						false,
						new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>()
						{
							@Override
							public void menuItemSelected(List<ScDisksNodeUi> objectList)
							{
								// Looked up by serial number at selection time; when no service is
								// registered, the listener does nothing and no thread is started.
								final StorageCenterService service = StorageCentersManager.get().getScService(
												storageCenter.getApiObject().getSerialNumber());

								// The thread's only work is to post a Runnable with invokeLater,
								// so the dialog and the refreshes below always run on the event
								// dispatch thread and the thread ends at once.
								if (service != null)
									new Thread("CreateDiskFolder")
									{
										@Override
										public void run()
										{
											SwingUtilities.invokeLater(new Runnable()
											{
												@Override
												public void run()
												{
													ScDiskFolderDialog.createFolder(service.getSc());
													// Both refreshes come after createFolder in the same
													// Runnable, so they run only once createFolder has
													// returned. They use the same serial number that was
													// used to find the service.
													StorageCenterUtil.refreshDisk(storageCenter.getApiObject()
																	.getSerialNumber());
													StorageCenterUtil.refreshDiskFolders(
																	storageCenter.getApiObject().getSerialNumber(),
																	-1L, true, true);
												}
											});
										}
									}.start();
							}
						},
						new CmlBasicMenuValidator[]
						{ Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
										StorageCentersManager.get().getDiskManagementMenuValidator() }, new CmlMenuValidator[0]);
		// Uses the same three validators as the create-folder item, including the disk-management
		// check that the scan and rebalance items do not use.
		menu.addMenuItem(
						ClientCatalog.getMessage("DIA_ManageUnassignedDisks"),
						CmlImageManager.getInstance().getSmallImage("disk", new String[]
						{ "object_add" }),
						false,
						new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>()
						{
							@Override
							public void menuItemSelected(List<ScDisksNodeUi> objectList)
							{
								final StorageCenterService service = StorageCentersManager.get().getScService(
												storageCenter.getApiObject().getSerialNumber());
								if (service != null)
									new Thread("ManageUnassigned Disks")
									{
										public void run()
										{
											SwingUtilities.invokeLater(new Runnable()
											{
												@Override
												public void run()
												{
													// The second argument is passed as null, with no
													// disk list preselected.
													ScDiskFolderDialog.manageUnassignedDisks(service.getSc()
																	.getApiObject(), null);
												}
											});
										}
									}.start();
							}
						},
						new CmlBasicMenuValidator[]
						{ Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
										StorageCentersManager.get().getDiskManagementMenuValidator() }, new CmlMenuValidator[0]);
		menu.addSeparator();
		// Needs only the volume-manager and user-admin validators; unlike the two folder items
		// above, it has no disk-management validator.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_ScanForDisks"), CmlImageManager.getInstance().getMiscImage("scan"), false,
						new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>()
						{
							@Override
							public void menuItemSelected(List<ScDisksNodeUi> objectList)
							{
								final StorageCenterService service = StorageCentersManager.get().getScService(
												storageCenter.getApiObject().getSerialNumber());
								if (service != null)
									new Thread("ScanForDisks")
									{
										public void run()
										{
											SwingUtilities.invokeLater(new Runnable()
											{
												@Override
												public void run()
												{
													ScDiskDialog.scanForDisks(service.getSc().getApiObject());
												}
											});
										}
									}.start();
							}
						}, new CmlBasicMenuValidator[]
										{ Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() },
						new CmlMenuValidator[0]);
		menu.addSeparator();
		menu.addMenuItem(ClientCatalog.getMessage("DIA_RebalanceRaid"), CmlImageManager.getInstance().getMiscImage("swap"), false,
						new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>()
						{
							@Override
							public void menuItemSelected(List<ScDisksNodeUi> objectList)
							{
								final StorageCenterService service = StorageCentersManager.get().getScService(
												storageCenter.getApiObject().getSerialNumber());
								if (service != null)
									new Thread(ClientCatalog.getMessage("DIA_RebalanceRaid"))
									{
										public void run()
										{
											SwingUtilities.invokeLater(new Runnable()
											{
												@Override
												public void run()
												{
													// Passes the manager field captured by
													// getStoragePanel, which is still null if no storage
													// panel has been built yet.
													ScDiskFolderDialog.rebalanceRAID(service.getSc(), manager);
												}
											});
										}
									}.start();
							}
						}, new CmlBasicMenuValidator[]
										{ Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() },
						new CmlMenuValidator[0]);
		return menu;
	}

	/**
	 * Each call overwrites the stored manager with this tab's manager before building a new
	 * explorer panel.
	 */
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab)
	{
		this.manager = tab.getManager();
		return new DisksNodeExplorerPanel(tab, this);
	}

	/**
	 * Gives the new panel this node's storage center, so its stats requests target that storage
	 * center.
	 */
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel)
	{
		return new DisksIoNodeExplorerPanel(this.storageCenter, this, manager, panel);
	}

	/**
	 * Declared as an inner (non-static) class so it can read and set the enclosing node's shared
	 * tablePanel.
	 */
	private class DisksIoNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>
	{
		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private final StorageCenterUi storageCenter;
		/**
		 * Kept so the chart's anonymous subclass can be built once per getTabbedPanels call;
		 * activeTab is kept so updateMostActiveStats can replace its contents.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScDiskClassIoUsage> chartTab;
		private CmlTab activeTab;

		public DisksIoNodeExplorerPanel(StorageCenterUi sc, ScDisksNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel)
		{
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
			this.storageCenter = sc;
		}

		@SuppressWarnings("unchecked")
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			this.chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScDiskClassIoUsage>(ScIoDisplayFilter.getDisksDisplayFilter())
			{
				private static final long serialVersionUID = -3842473296664654723L;

				// Asks the I/O manager for this storage center's disk-class I/O samples, passing
				// the owning I/O panel along with the storage center.
				protected ScDiskClassIoUsage[] getStats()
				{
					return DisksIoNodeExplorerPanel.this.ioManager
									.getStorageCenterDiskStats(
													DisksIoNodeExplorerPanel.this.storageCenter.getApiObject(),
													DisksIoNodeExplorerPanel.this.ioPanel);
				}

				// Builds five charts, all keyed on a time attribute. For the first three, the max
				// passed in comes from the filter only when its matching auto flag is set, and is
				// -1 otherwise. For example, with isAutoIo true and getIoMax 800, the IO/sec chart
				// gets 800; with it false, the chart gets -1.
				protected ArrayList<CmlMultiIoChartEntry> getEntries()
				{
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), this.filter.isAutoKb() ? this.filter
									.getKbMax() : -1, ScDiskClassIoUsage.gTime, new IntApiAttribute[]
									{ ScDiskClassIoUsage.gTotalKbPerSecond, ScDiskClassIoUsage.gReadKbPerSecond,
													ScDiskClassIoUsage.gWriteKbPerSecond }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), this.filter.isAutoIo() ? this.filter
									.getIoMax() : -1, ScDiskClassIoUsage.gTime, new IntApiAttribute[]
									{ ScDiskClassIoUsage.gTotalIops, ScDiskClassIoUsage.gReadIops, ScDiskClassIoUsage.gWriteIops }));
					// Unlike the other entries, the latency entry also passes 1000 before its
					// attribute list, and it charts only read and write latency, with no total.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"),
									this.filter.isAutoLat() ? this.filter.getLatMax() : -1, ScDiskClassIoUsage.gTime, 1000,
									new IntApiAttribute[]
									{ ScDiskClassIoUsage.gReadLatency, ScDiskClassIoUsage.gWriteLatency }));

					// The last two entries pass no max argument at all.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScDiskClassIoUsage.gTime,
									new IntApiAttribute[]
									{ ScDiskClassIoUsage.gAverageKbPerIo }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime,
									new IntApiAttribute[]
									{ ScDiskClassIoUsage.gIoPending }));
					return entries;
				}
			};
			tabList.add(this.chartTab);
			// Its refreshUiData does no work of its own and hands every refresh to
			// updateMostActiveStats.
			this.activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true,
							false, "")
			{
				private static final long serialVersionUID = -3842473296664654723L;

				protected void refreshUiData()
				{
					DisksIoNodeExplorerPanel.this.updateMostActiveStats();
				}
			};
			tabList.add(this.activeTab);
			return tabList;
		}

		/**
		 * Fills the table on the calling thread, then swaps the tab's contents on the event
		 * thread. removeAll before add keeps the shared table as the tab's only child, even after
		 * many refreshes.
		 */
		private void updateMostActiveStats()
		{
			if (ScDisksNodeUi.this.tablePanel == null)
			{
				// Column groups and columns are built once, using the default locale at first
				// creation. The double-click handler is the I/O panel that was current at that
				// time.
				ScDisksNodeUi.this.tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(
								CmlTablePanel.CmlTableType.NORMAL, true, false,
								ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()),
								ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()));
				ScDisksNodeUi.this.tablePanel.setDoubleClickListener(this.ioPanel);
			}
			// Asks the I/O panel for its most-active disk entries, passing the Disk type and 0L.
			ScDisksNodeUi.this.tablePanel.updateTable(this.ioPanel.getMostActiveType(ScObjectTypeEnum.Disk, 0L));
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					DisksIoNodeExplorerPanel.this.activeTab.removeAll();
					DisksIoNodeExplorerPanel.this.activeTab.add(ScDisksNodeUi.this.tablePanel, "Center");
					DisksIoNodeExplorerPanel.this.activeTab.revalidate();
					DisksIoNodeExplorerPanel.this.activeTab.repaint();
				}
			});
		}
		/**
		 * Returns null, so this panel supplies no attribute panel; refreshObjData below is empty,
		 * so object refreshes do nothing here.
		 */
		protected CmlApiAttributePanel getAttributePanel()
		{
			return null;
		}

		protected void refreshObjData()
		{
		}
	}

	/**
	 * A static nested class that gets all its data from the storage tab. The tab's disk class
	 * list, folder list and two index-keyed maps are fetched once, in the constructor.
	 */
	private static class DisksNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScDisksNodeUi>
	{
		private static final long serialVersionUID = -699068663558143921L;
		private final StorageCenterStorageTab tab;
		private final Collection<ScDiskClassUi> diskClassList;
		/**
		 * Maps a disk class index to the disks in that class; this map is used only for the wear
		 * check.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskHash;
		private final Collection<ScDiskFolderUi> diskFolderList;
		/**
		 * Looked up by folder index for a folder's children and by class index for a folder
		 * class's disks, so both kinds of key share this one map.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> disksNodeHash;

		public DisksNodeExplorerPanel(StorageCenterStorageTab storageTab, ScDisksNodeUi obj)
		{
			super(obj);
			this.tab = storageTab;
			this.diskClassList = this.tab.getDiskClassList();
			this.diskHash = this.tab.getDiskClassDiskHash();
			this.diskFolderList = this.tab.getDiskFolderList();
			this.disksNodeHash = this.tab.getDisksNodeHash();
		}

		/**
		 * Returns the disk tree tab first, then the storage chart tab.
		 */
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			CmlTab disksTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_Disks"), "", null, false, true, false, "")
			{
				private static final long serialVersionUID = -1401371238814561241L;
				CmlTreeTablePanel tablePanel;

				@SuppressWarnings("unchecked")
				protected void refreshUiData()
				{
					try
					{
						DisksNodeExplorerPanel.this.tab.getManager().populateDisk();
					}
					catch (RallarelApiMethodException e)
					{
						CmlUiUtil.showExceptionDialog(e, DisksNodeExplorerPanel.this.tab.getService().getScSerialNumber());
					}

					boolean reportsWear = false;
					// Walks every disk class's disks. For each ScDisk that reports wear, it builds
					// that disk's endurance chart XML and notes that wear columns are needed.
					for (ScDiskClassUi diskClass : DisksNodeExplorerPanel.this.diskClassList)
					{
						List<CmlApiScUiObject<? extends RallarelEmApiObject>> diskList = DisksNodeExplorerPanel.this.diskHash
										.get(diskClass.getApiObject().getIndex());
						if (diskList != null)
						{
							for (CmlApiScUiObject<? extends RallarelEmApiObject> disk : diskList)
							{
								if (((disk.getApiObject() instanceof ScDisk))
												&& (((ScDisk) disk.getApiObject()).isReportsWear()))
								{
									reportsWear = true;
									((ScDiskUi) disk).generateEnduranceChartXml();
								}
							}
						}
					}
					// Columns are chosen only when the tree table is first created. A disk that
					// starts reporting wear on a later refresh does not add the wear columns.
					if (this.tablePanel == null)
					{
						this.tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true,
										ScDiskFolderClassUi.getStorageUsageColumns(reportsWear));
						this.tablePanel.setDoubleClickListener(DisksNodeExplorerPanel.this.tab);
						add(this.tablePanel, "Center");
					}
					// Clears the previous tree so that each refresh rebuilds it from the current
					// folder list.
					this.tablePanel.removeAllNodes();
					try
					{
						// The three storage-usage results are not kept here. An exception from any
						// of them skips the whole rebuild and goes to the error dialogs below,
						// leaving the tree empty.
						DisksNodeExplorerPanel.this.tab.getManager().getDiskFolderStorageUsageHash();
						DisksNodeExplorerPanel.this.tab.getManager().getDiskFolderClassStorageUsageHash();
						DisksNodeExplorerPanel.this.tab.getManager().getDiskStorageUsageHash();
						ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>> expandedNodes = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();
						for (ScDiskFolderUi diskFolder : DisksNodeExplorerPanel.this.diskFolderList)
						{
							List<CmlApiScUiObject<? extends RallarelEmApiObject>> childList = DisksNodeExplorerPanel.this.disksNodeHash
											.get(diskFolder.getApiObject().getIndex());
							// Empty unassigned folders are not shown
							if ((!diskFolder.getApiObject().getType().equals(DiskFolderTypeEnum.Unassigned))
											|| ((childList != null) && (childList.size() != 0)))
							{
								// Adds each shown folder as a root node. A folder of any other
								// type is shown even with no children, as a leaf.
								CmlTreeTablePanel.TreeTableTreeNode<?> node = this.tablePanel.addObject(null, diskFolder);
								if ((childList != null) && (childList.size() > 0))
								{
									for (CmlApiScUiObject<? extends RallarelEmApiObject> child : childList)
									{
										CmlTreeTablePanel.TreeTableTreeNode<?> innerNode = node.addChild(child);
										// Only folder-class children get a nested level, holding
										// the disks found under the class index. Other child types
										// stay leaves under the folder.
										if ((child instanceof ScDiskFolderClassUi))
										{
											long classIndex = ((ScDiskFolderClassUi) child).getApiObject().getIndex();
											List<CmlApiScUiObject<? extends RallarelEmApiObject>> diskList = DisksNodeExplorerPanel.this.disksNodeHash
															.get(Long.valueOf(classIndex));
											if ((diskList != null) && (diskList.size() > 0))
											{
												addChildrenToTree(diskList, innerNode);
												// Queues the folder node, not the class node, for
												// expansion. A folder with two classes that both
												// hold disks is queued twice.
												expandedNodes.add(node);
											}
										}
									}
								}
							}
						}
						// Expansion waits until every folder has been added, so each queued node
						// is expanded only after its subtree is complete.
						for (CmlTreeTablePanel.TreeTableTreeNode<?> node : expandedNodes)
						{
							this.tablePanel.expandNode(node);
						}
					}
					catch (RallarelApiException e)
					{
						CmlUiUtil.showExceptionDialog(e, DisksNodeExplorerPanel.this.tab.getService().getScSerialNumber());
					}
					catch (RallarelApiMethodException e)
					{
						CmlUiUtil.showExceptionDialog(e, DisksNodeExplorerPanel.this.tab.getService().getScSerialNumber());
					}
				}

				// Adds each object directly under the given node; a null list adds nothing.
				private void addChildrenToTree(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list,
								CmlTreeTablePanel.TreeTableTreeNode<?> node)
				{
					if (list != null)
					{
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
						{
							this.tablePanel.addObject(node, obj);
						}
					}
				}
			};
			CmlTab storageChartTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_StorageChart"), "", null, false, true,
							false, "")
			{
				private static final long serialVersionUID = -4526971633116283242L;
				CmlObjectChartPanel<ScDiskClass, ScDiskClassUi> chartPanel;

				@SuppressWarnings("unchecked")
				protected void refreshUiData()
				{
					try
					{
						DisksNodeExplorerPanel.this.tab.getManager().getDiskClassStorageUsageHash();
					}
					catch (RallarelApiException e)
					{
						CmlUiUtil.showExceptionDialog(e, DisksNodeExplorerPanel.this.tab.getService().getScSerialNumber());
					}
					catch (RallarelApiMethodException e)
					{
						CmlUiUtil.showExceptionDialog(e, DisksNodeExplorerPanel.this.tab.getService().getScSerialNumber());
					}
					// The chart and its series are built once, on the first refresh; later
					// refreshes only feed it new data.
					if (this.chartPanel == null)
					{
						ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<CmlObjectChartPanel.ObjectChartSeries>();
						try
						{
							// Total space is charted with allocated and free as its sub-series and
							// a fixed color. All three are added only after all three are built,
							// so a CmlException leaves the series list empty while the chart is
							// still created.
							CmlObjectChartPanel.ObjectChartSeries allocated = new CmlObjectChartPanel.ObjectChartSeries(
											ScDiskClassStorageUsage.gAllocatedSpace, true);
							CmlObjectChartPanel.ObjectChartSeries free = new CmlObjectChartPanel.ObjectChartSeries(
											ScDiskClassStorageUsage.gFreeSpace, true);
							CmlObjectChartPanel.ObjectChartSeries total = new CmlObjectChartPanel.ObjectChartSeries(
											ScDiskClassStorageUsage.gTotalSpace, true, true, new CmlObjectChartPanel.ObjectChartSeries[]
											{ allocated, free }, CmlColorMap.get("TotalDiskSpace"));

							series.add(allocated);
							series.add(free);
							series.add(total);
						}
						catch (CmlException e)
						{
							CmlUiUtil.showExceptionDialog(e, DisksNodeExplorerPanel.this.tab.getService().getScSerialNumber());
						}
						ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
						filterColumns.add(new CmlApiUiColumn(ScDiskClass.gName, 200));
						this.chartPanel = new CmlObjectChartPanel(25, ClientCatalog.getMessage("STORE_DiskClasses"),
										ClientCatalog.getMessage("STORE_GB"), series, filterColumns, "Storage");
						add(this.chartPanel, "Center");
					}
					// Runs on every refresh, redrawing the chart from the tab's current disk class
					// list.
					this.chartPanel.updatePanel(DisksNodeExplorerPanel.this.diskClassList);
				}
			};
			// Tab order: disk tree first, storage chart second.
			tabList.add(disksTab);
			tabList.add(storageChartTab);
			return tabList;
		}
	}
}
