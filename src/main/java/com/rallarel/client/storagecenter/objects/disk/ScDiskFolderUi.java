/*
 * Presents a disk folder of a storage center in the client UI: its icon and lock overlay, its
 * table columns, its right-click menu, and an explorer panel for the storage tab. The menu pairs
 * each action with role validators and folder-attribute validators, and each listener hands the
 * first selected folder's storage center to a dialog. The explorer panel reads the disk and
 * storage-type maps that the owning StorageCenterStorageTab keeps. It fetches usage data on the
 * calling thread and rebuilds its Swing components inside SwingUtilities.invokeLater. Storage
 * usage can also be attached to the folder through setStorage, which registers it as a secondary
 * object.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DiskFolderTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScDiskFolderStorageUsage;
import com.rallarel.api.objects.storagecenter.ScDiskStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskFolderDialog;
import com.rallarel.client.storagecenter.dialogs.disk.ScStorageTypeDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlIntMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

 public class ScDiskFolderUi extends CmlApiScFolderUiObject<ScDiskFolder> implements ScStorageObject
{
	/**
	 * Context value for which getMenu(int, CmlPanel) returns null instead of building a menu.
	 */
	public static final int MENU_CONTEXT_NO_MENU = 0;
	/**
	 * Last usage object passed to setStorage; stays null until a non-null value is set.
	 */
	private ScDiskFolderStorageUsage storage;

	/**
	 * Built lazily by getBasicScColumns and shared by every caller.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;

	/**
	 * Creates the single-column list on the first call under the class lock, then returns that
	 * same mutable list each time, so a caller that changes it changes it for all later callers.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if (basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScDiskFolder.gName, 350, true));
		}
		return basicScColumns;
	}

	/**
	 * Built once in the static block below; the getter hands out this same shared list.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();

	static
	{
		usageColumns.add(new CmlApiUiColumn(ScDiskFolder.gName, 250, true));
		// The "Storage" first argument matches the key under which setStorage registers the usage
		// object.
		usageColumns.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gTotalSpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gAllocatedSpace, 100));
		usageColumns.add(new CmlApiUiColumn(ScDiskFolder.gDiskCount, 75));
	}

	public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns()
	{
		return usageColumns;
	}

	@Override
	public String getImageString()
	{
		// Index 0 is checked before the folder type, so a folder with index 0 always gets
		// "disks_node" whatever its type.
		if(getApiObject().getIndex() == 0)
		{
			return "disks_node";
		}
		if(getApiObject().getType().equals(DiskFolderTypeEnum.Unassigned))
		{
			return "folder_red";
		}
		else if(getApiObject().getType().equals(DiskFolderTypeEnum.External))
		{
			return "folder_gray";
		}
		else if(getApiObject().getType().equals(DiskFolderTypeEnum.Portable))
		{
			return "portable_volumes";
		}
		else
		{
			return "folder";
		}
	}

	@Override
	public Collection<String> getImageOverlayStrings()
	{
		// Stays null when the folder is in neither secure state, so callers get null rather than
		// an empty collection.
		ArrayList<String> overlays = null;
		if(getApiObject().getSecureDataState() == SecureDataStateEnum.Secured)
		{
			overlays = new ArrayList<String>(1);
			overlays.add("lock");
		}
		// A state can match only one of the two checks, so the list holds at most one overlay.
		if(getApiObject().getSecureDataState() == SecureDataStateEnum.SecurePending
				|| getApiObject().getSecureDataState() == SecureDataStateEnum.Securing)
		{
			overlays = new ArrayList<String>(1);
			overlays.add("lock_pending");
		}

		return overlays;
	}

	@Override
	public Long getApiObjectIndex()
	{
		return getApiObject().getIndex();
	}

	@Override
	public CmlMenu<ScDiskFolder, ScDiskFolderUi> getMenu(int context, CmlPanel source)
	{
		// The source panel is ignored; any context other than 0 gets the full menu.
		if(context == MENU_CONTEXT_NO_MENU)
		{
			return null;
		}

		return getMenu();
	}

	@Override
	public CmlMenu<ScDiskFolder, ScDiskFolderUi> getMenu()
	{
		// Validators are created again on every call and shared by several menu items below.
		CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi> deleteValidator = new CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gOkToDelete, true);
		CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi> managedValidator = new CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gManaged, true);
		CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi> unManagedValidator = new CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gManaged, false);
		// The three index validators compare gIndex with fixed values and are attached together to
		// the edit item, the manage and scan items and the first separator.
		CmlIntMenuValidator<ScDiskFolder, ScDiskFolderUi> unassignedValidator = new CmlIntMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gIndex, 1, false);
		CmlIntMenuValidator<ScDiskFolder, ScDiskFolderUi> externalValidator = new CmlIntMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gIndex, 69696969, false);
		CmlIntMenuValidator<ScDiskFolder, ScDiskFolderUi> removableValidator = new CmlIntMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gIndex, 70707070, false);
		CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi> secureDataConvertValidator = new CmlBooleanMenuValidator<ScDiskFolder, ScDiskFolderUi>(
				ScDiskFolder.gSecureDataAllowed, true);
		// Fails on the first selected object that is not an ScDiskFolder or that holds no disks.
		// An empty selection passes because the loop never runs. For example, folders with 4 and 0
		// disks yield false at the second folder.
		CmlBasicMenuValidator storageTypeValidator = new CmlBasicMenuValidator()
		{
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
			{
				for (CmlApiUiObject<?> apiObj : apiObjList)
				{
					if (apiObj.getApiObject() instanceof ScDiskFolder)
					{
						long diskCount = ((ScDiskFolder) apiObj.getApiObject()).getDiskCount();
						if (diskCount == 0L)
							return false;
					}
					else
					{
						return false;
					}
				}
				return true;
			}
		};

		// Each item below gets a label, an icon, a flag, a listener, one array of role validators
		// and one array of validators tested against the folder's attributes.
		CmlMenu<ScDiskFolder, ScDiskFolderUi> menu = new CmlMenu<ScDiskFolder, ScDiskFolderUi>(true);

		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
				CmlImageManager.getInstance().getSmallImage("folder", "properties"), false,
				new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						// Editing acts only when exactly one folder is selected; a larger
						// selection does nothing.
						if (objectList.size() == 1)
						{
							ScDiskFolderDialog.editFolder(objectList.get(0),
									objectList.get(0).getScService().getSc().getApiObject());
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()
						},
						new CmlMenuValidator[]
								{
										unassignedValidator,
										externalValidator,
										removableValidator
						});

		menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"),
				CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						// All selected folders are passed together, with the storage center taken
						// from the first.
						if (objectList.size() > 0)
						{
							ScDiskFolderDialog.deleteFolders(objectList, objectList.get(0).getScService()
									.getSc().getApiObject());
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()
						},
						new CmlMenuValidator[]
						{
						deleteValidator
						});

		menu.addSeparator(new CmlMenuValidator[]
				{
						externalValidator,
						removableValidator
				});

		menu.addMenuItem(ClientCatalog.getMessage("DIA_UnassignedDisksFolder"),
				CmlImageManager.getInstance().getSmallImage("disk", "object_add"), false,
				new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						if (objectList.size() > 0)
						{
							// Passes the selected folder as the second argument, unlike the
							// "ManageUnassignedDisks" item below, which passes null.
							ScDiskFolderDialog.manageUnassignedDisks(objectList.get(0).getScService()
									.getSc().getApiObject(), objectList.get(0));
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getDiskManagementMenuValidator()
						},
						new CmlMenuValidator[]
								{
								managedValidator
						});

		menu.addMenuItem(ClientCatalog.getMessage("DIA_ConvertToSecureDataFolder"),
				CmlImageManager.getInstance().getSmallImage("disk", "lock_right"), true,
				new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						// Conversion runs for a single selection only and always requests the
						// Secured state.
						if (objectList.size() == 1)
						{
							ScDiskFolderDialog.secureDataConvert(objectList.get(0),
								objectList.get(0).getScService().getSc().getApiObject(), SecureDataStateEnum.Secured);
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getDiskManagementMenuValidator()
						},
						new CmlMenuValidator[]
						{
						secureDataConvertValidator
						});

		menu.addMenuItem(ClientCatalog.getMessage("DIA_ManageUnassignedDisks"),
				CmlImageManager.getInstance().getSmallImage("disk", "object_add"), false,
				new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						if (objectList.size() > 0)
						{
							ScDiskFolderDialog.manageUnassignedDisks(objectList.get(0).getScService()
									.getSc().getApiObject(), null);
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getDiskManagementMenuValidator()
						},
						new CmlMenuValidator[]
								{
										unManagedValidator,
										externalValidator,
										removableValidator
						});

		menu.addMenuItem(ClientCatalog.getMessage("DIA_ScanForDisks"),
				CmlImageManager.getInstance().getMiscImage("scan"), false,
				new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						if (objectList.size() > 0)
						{
							ScDiskDialog.scanForDisks(objectList.get(0).getScService().getSc()
									.getApiObject());
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator()
				},
						new CmlMenuValidator[]
								{
										unManagedValidator,
										externalValidator,
										removableValidator
						});

		menu.addSeparator(new CmlMenuValidator[]
				{
					managedValidator
				});

		// Gated by storageTypeValidator in the role array, so any selected folder with zero disks
		// disables it.
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateStorageType"),
				CmlImageManager.getInstance().getSmallImage("storage_type"), false,
				new CmlMenuItemListener<ScDiskFolder, ScDiskFolderUi>()
				{
					public void menuItemSelected(List<ScDiskFolderUi> objectList)
					{
						if (objectList.size() > 0)
						{
							ScStorageTypeDialog.createStorageType(
									objectList.get(0).getScService().getSc().getApiObject(),
									objectList.get(0));
						}
					}
				}, new CmlBasicMenuValidator[]
						{
						Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getStorageTypeManagementMenuValidator(),
						storageTypeValidator
						},
						new CmlMenuValidator[]
								{
										managedValidator
								});
		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(final StorageCenterStorageTab tab)
	{
		// A new panel is built on every call and holds no state shared with other panels.
		return new DiskFolderExplorerPanel(tab, this);
	}

	/**
	 * Explorer view of one folder: an attribute panel with a usage fuel bar, a storage-type table,
	 * a disks tree tab and, under Enterprise Manager for managed folders, a historical usage
	 * chart. All of it is driven by the owning tab's maps.
	 */
	private static class DiskFolderExplorerPanel extends CmlApiScStoragePanel<ScDiskFolder, ScDiskFolderUi>
	{
		private static final long serialVersionUID = -699068663558143921L;

		/**
		 * Children of this folder, taken once at construction from the disks-node map by folder
		 * index. May be null, which both disk-tab passes allow for.
		 */
		private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> childList;
		/**
		 * Same map as childList comes from. It is keyed by folder index for a folder's children
		 * and by disk folder class index for the disks under that class.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskHash;
		private final Map<String, List<ScStorageTypeUi>> storageTypeHash;
		/**
		 * Field initializers run after super(tab, obj) returns, so getApiObj() already refers to
		 * this folder here.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
		public DiskFolderExplorerPanel(final StorageCenterStorageTab tab, final ScDiskFolderUi obj)
		{
			super(tab, obj);
			showSplitter = false;

			// The list reference is captured now; if the tab later puts a new list under this
			// index, this panel keeps showing the old one.
			childList = tab.getDisksNodeHash().get(obj.getApiObjectIndex());
			diskHash = tab.getDisksNodeHash();
			storageTypeHash = tab.getStorageTypeHash();
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel()
		{
			return attrPanel;
		}

		@Override
		protected CmlPanel getSecondaryPanel()
		{
			// Storage types are listed with ScStorageTypeUi's usage columns, and double-clicks are
			// forwarded to the tab.
			final CmlTablePanel<ScStorageType, ScStorageTypeUi> storageTypeTable = new CmlTablePanel<ScStorageType, ScStorageTypeUi>(
					CmlTablePanel.CmlTableType.NORMAL, new Dimension(605, 70), true, false,
					ScStorageTypeUi.getStorageUsageColumns());
			storageTypeTable.setDoubleClickListener(tab);

			CmlPanel refreshPanel = new CmlPanel(new BorderLayout(), false, true, true)
			{
				private static final long serialVersionUID = -4030875805700188879L;

				@Override
				protected void refreshUiData()
				{
					// Storage types are looked up by the folder's instance id, not by the index
					// used for disks; a missing entry gives updateTable a null list.
					List<ScStorageTypeUi> storageTypeList = storageTypeHash.get(getApiObj().getInstanceId());
					storageTypeTable.updateTable(storageTypeList);
				}
			};

			final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);

			// The layout is assembled later on the event thread, so the returned secondaryPanel is
			// still empty when this method returns, and refreshUi below is called before the table
			// has been added to refreshPanel.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					refreshPanel.add(storageTypeTable, BorderLayout.CENTER);
					ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
					CmlHeaderPanel headerPanel = new CmlHeaderPanel(refreshPanel,
							ClientCatalog.getMessage("SC_StorageTypes"), null, true, false, 75, null, false);
					cmlHeaderList.add(headerPanel);
					secondaryPanel.add(new CmlStackedHeaderPanel(cmlHeaderList), BorderLayout.CENTER);
				}
			});

			refreshPanel.refreshUi();

			return secondaryPanel;
		}

		@Override
		protected void refreshObjData()
		{
			try
			{
				// The three usage maps are requested from the manager before the folder's own
				// usage is read; their return values are not kept here.
				tab.getManager().getDiskStorageUsageHash();
				tab.getManager().getDiskFolderClassStorageUsageHash();
				tab.getManager().getStorageTypeStorageUsageHash();

				StorageCenterService service = tab.getService();
				// Secure-data state is shown only when the service and its capabilities are both
				// present and self-encrypting drives are supported; either null gives false.
				final boolean secureDataCapable = (service != null
					&& service.getCapabilities() != null)
							? service.getCapabilities().isSelfEncryptingDrivesSupported() : false;

				// Fetched on the calling thread so that only component building happens inside
				// invokeLater.
				final ScDiskFolderStorageUsage storageUsage = getApiObj().getStorageUsage(ConnectionManager.getService());

				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{

						// The attribute panel is emptied and rebuilt on every refresh, so
						// attributes are never added twice.
						attrPanel.removeAll();

						attrPanel.addAttributes(1, ScDiskFolder.gIndex);
						attrPanel.addAttributes(1, ScDiskFolder.gDiskCount,
								ScDiskFolder.gManagedCount, ScDiskFolder.gSpareCount, ScDiskFolder.gUnhealthyCount);
						if(secureDataCapable)
						{
							attrPanel.addAttributes(1, ScDiskFolder.gSecureDataState);
						}

						// The bar is given total, allocated and free space, has used space as an
						// extra area, and has ticks at allocated and total.
						CmlFuelBar spaceFuelBar = new CmlFuelBar(storageUsage, false,
								ScDiskFolderStorageUsage.gTotalSpace, ScDiskFolderStorageUsage.gAllocatedSpace,
								ScDiskFolderStorageUsage.gFreeSpace);
						spaceFuelBar.addArea(ScDiskFolderStorageUsage.gUsedSpace, 0, true);
						spaceFuelBar.addTick(ScDiskFolderStorageUsage.gAllocatedSpace);
						spaceFuelBar.addTick(ScDiskFolderStorageUsage.gTotalSpace);

						attrPanel.addComponent(2, spaceFuelBar);

						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderStorageUsage.gTotalSpace, null, false);
						// Allocated, used and free are each added with total space as their second
						// attribute, while total itself is added with none.
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderStorageUsage.gAllocatedSpace,
								ScDiskFolderStorageUsage.gTotalSpace, true);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderStorageUsage.gUsedSpace,
								ScDiskFolderStorageUsage.gTotalSpace, true);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderStorageUsage.gFreeSpace,
								ScDiskFolderStorageUsage.gTotalSpace, true);

						attrPanel.revalidate();
						attrPanel.repaint();
					}
				});

			}
			catch (RallarelApiException e)
			{
				// Both exception types are reported the same way, tagged with the storage center
				// serial number; no attributes are rebuilt after a failure.
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			CmlTab disksTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_Disks"), "", null, false,
					true, false, "")
			{

				private static final long serialVersionUID = -1401371238814561241L;

				// Created on the first refresh only, so its columns reflect the wear and managed
				// flags seen at that time.
				CmlTreeTablePanel tablePanel;

				@Override
				protected void refreshUiData()
				{
					// First pass over the children: sets reportsWear if any disk, either directly
					// under the folder or under one of its class nodes, reports wear. It also
					// generates endurance chart XML for each such disk before the table is filled.
					boolean reportsWear = false;
					if (childList != null)
					{
						for (CmlApiScUiObject<? extends RallarelEmApiObject> child : childList)
						{
							if (child instanceof ScDiskFolderClassUi)
							{
								ScDiskFolderClassUi obj = (ScDiskFolderClassUi) child;
								List<CmlApiScUiObject<? extends RallarelEmApiObject>> diskList = diskHash
										.get(obj.getApiObject().getIndex());
								if (diskList != null)
								{
									for (CmlApiScUiObject<? extends RallarelEmApiObject> disk : diskList)
									{
										if (disk.getApiObject() instanceof ScDisk)
										{
											if (((ScDisk) disk.getApiObject()).isReportsWear())
											{
												reportsWear = true;
												((ScDiskUi) disk).generateEnduranceChartXml();
											}
										}
									}
								}
							}
							else if (child instanceof ScDiskUi)
							{
								ScDisk disk = ((ScDisk) child.getApiObject());
								if (disk.isReportsWear())
								{
									reportsWear = true;
									((ScDiskUi) child).generateEnduranceChartXml();
								}
							}
						}
					}

					if (tablePanel == null)
					{
						// A disk that reports wear and an unmanaged folder both change the column
						// set; the negation means a managed folder passes false.
						tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true,
								ScDiskUi.getStorageUsageColumns(reportsWear, !getApiObj().isManaged()));
						tablePanel.setDoubleClickListener(tab);
						add(tablePanel, BorderLayout.CENTER);
					}

					// The tree is cleared and rebuilt on the event thread. Class nodes go at the
					// top level with their disks beneath them, and direct disks go at the top
					// level too. Any other child type is skipped.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							tablePanel.removeAllNodes();
							ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>> expandedNodes = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();
							if (childList != null)
							{
								for (CmlApiScUiObject<? extends RallarelEmApiObject> child : childList)
								{
									if (child instanceof ScDiskFolderClassUi)
									{
										ScDiskFolderClassUi obj = (ScDiskFolderClassUi) child;
										CmlTreeTablePanel.TreeTableTreeNode<?> node = tablePanel.addObject(null, obj);
										List<CmlApiScUiObject<? extends RallarelEmApiObject>> diskList = diskHash
												.get(obj.getApiObject().getIndex());
										addChildrenToTree(diskList, node);
										expandedNodes.add(node);
									}
									else if (child instanceof ScDiskUi)
									{
										tablePanel.addObject(null, child);
									}
								}
							}

							// Class nodes are expanded only after every node has been added, so
							// each expansion sees its complete children.
							for (CmlTreeTablePanel.TreeTableTreeNode<?> node : expandedNodes)
							{
								tablePanel.expandNode(node);
							}
						}
					});
				}

				private void addChildrenToTree(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list,
						CmlTreeTablePanel.TreeTableTreeNode<?> node)
				{
					// A null disk list adds nothing, but the class node is still shown and still
					// expanded.
					if (list != null)
					{
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
						{
							tablePanel.addObject(node, obj);
						}
					}
				}
			};

			tabList.add(disksTab);

			// The usage tab is constructed whenever the provider is Enterprise Manager, which
			// starts its first load, but it is only added to the list for a managed folder.
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
			{
				CmlTab storageUsageTab = new StorageUsageTab();
				if (getApiObj().isManaged())
				{
					tabList.add(storageUsageTab);
				}
			}

			return tabList;
		}

		/**
		 * Historical usage chart: the filter panel hosts chartPanel as its content, and each
		 * filter change fetches samples and swaps in a new chart.
		 */
		private class StorageUsageTab extends CmlTab
		{
			private static final long serialVersionUID = 4830325750238081295L;

			private final CmlHistoricalFilterPanel filterPanel;
			private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
			private final CmlStorageChart<ScDiskFolderStorageUsage> chart;

			private StorageUsageTab()
			{
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false,
						false, "");
				// The chart plots total, allocated and used space against the sample time, titled
				// with the folder name.
				chart = new CmlStorageChart<ScDiskFolderStorageUsage>(getApiObj().getName(),
						ScDiskFolderStorageUsage.gTime, ScDiskFolderStorageUsage.gTotalSpace,
						ScDiskFolderStorageUsage.gAllocatedSpace, ScDiskFolderStorageUsage.gUsedSpace);
				// Starts from the filter type stored on the tab, and updateFilter writes the
				// panel's type back, so the next usage tab built from this tab starts with the
				// same choice.
				filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, tab.getFilterType())
				{
					private static final long serialVersionUID = 6709872024854453739L;

					@Override
					protected void updateFilter(HistoricalFilter filter)
					{
						try
						{
							tab.setFilterType(type);
							// Samples are fetched on the calling thread, and only the chart swap
							// runs on the event thread.
							final ScDiskFolderStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(
									ConnectionManager.getService(), filter);
							SwingUtilities.invokeLater(new Runnable()
							{
								@Override
								public void run()
								{
									// The previous chart is removed first so that each filter
									// change leaves exactly one chart in the panel.
									chartPanel.removeAll();
									chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
								}
							});

						}
						catch (RallarelApiMethodException e)
						{
							CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
						}
					}

					@Override
					protected CmlPanel getPanel()
					{
						return chartPanel;
					}
				};
				super.add(filterPanel, BorderLayout.CENTER);
				// Triggers the first load right after the filter panel is added, so the tab opens
				// with a chart.
				filterPanel.refreshUi();
			}
		}
	}

	public ScDiskFolderStorageUsage getStorage()
	{
		return storage;
	}

	/**
	 * A null argument is ignored and the previous usage is kept. A non-null one is stored and
	 * registered as the "Storage" secondary object that the usage columns refer to.
	 */
	public void setStorage(ScDiskFolderStorageUsage storage)
	{
		if(storage != null)
		{
			this.storage = storage;
			addSecondaryObject("Storage", storage);
		}
	}
}
