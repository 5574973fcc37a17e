/*
 * Wraps a storage center disk folder class for the client UI, supplying its table columns, display
 * name, icon, context menu and explorer panel. Column lists are built once in the static
 * initializer, and getStorageUsageColumns joins them in a fixed order, adding endurance columns
 * only when some disk reports wear. Most columns check whether the row is an ScDiskUi, so single
 * disks show per-disk values (often a count of one or zero) while other rows fall back to the
 * column's attribute. getSecondaryObjects registers the resolved disk class under
 * SECONDARY_ATTR_DISK_CLASS, and toString reads that entry first. The explorer panel reads disks
 * from the tab's shared hash keyed by folder-class index, fetches data on the calling thread and
 * changes Swing components through invokeLater.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskFolderClass;
import com.rallarel.api.objects.storagecenter.ScDiskFolderClassStorageUsage;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiFuelBarColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Also acts as a ScStorageObject, so getStoragePanel supplies the panel shown for this object in
 * the storage tab.
 */
public class ScDiskFolderClassUi extends CmlApiScFolderUiObject<ScDiskFolderClass> implements ScStorageObject {
	/**
	 * Key under which getSecondaryObjects stores the disk class and from which toString reads it
	 * back; both must use the same value.
	 */
	public static String SECONDARY_ATTR_DISK_CLASS = "DiskClass";
	/**
	 * Built lazily by getBasicScColumns, which is synchronized so concurrent first calls still
	 * build only one list.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	/**
	 * The column objects in these static lists are shared, so every list returned by
	 * getStorageUsageColumns holds the same instances.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();
	/**
	 * Always appended after the status and optional endurance columns, whatever the wear flag is.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumnsLast = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> statusColumns = new ArrayList<CmlApiUiColumn>();
	/**
	 * Added to the combined list only when getStorageUsageColumns is called with reportsWear true.
	 */
	private static final ArrayList<CmlApiUiColumn> enduranceColumns = new ArrayList<CmlApiUiColumn>();

	static {
		// // usage columns
		usageColumns.add(new CmlApiUiColumn(ScDiskClass.gName, 150, true));
		// The "Storage" key passed here matches the key that setStorage registers its usage object
		// under.
		usageColumns.add(new CmlApiUiColumn("Storage", ScDiskFolderClassStorageUsage.gTotalSpace, 100));
		// Draws allocated space against total space as a progress bar; for example, 40 GB
		// allocated of 100 GB fills 40 percent.
		usageColumns.add(new CmlApiUiProgressColumn("Storage", ScDiskFolderClassStorageUsage.gAllocatedSpace, ScDiskFolderClassStorageUsage.gTotalSpace, 100, ClientCatalog.getMessage("STORE_PercentAllocated")));
		usageColumns.add(new CmlApiUiColumn("Storage", ScDiskFolderClassStorageUsage.gAllocatedSpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScDiskFolderClassStorageUsage.gFreeSpace, 100));

		// A single disk row always counts as one disk, and sorts as 1L; other rows use the disk
		// count attribute.
		usageColumns.add(new CmlApiUiColumn(ScDiskClass.gDiskCount, 75) {
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					return ClientCatalog.getMessage("STORE_One");
				} else {
					return super.getStringValue(object, isCheckBox);
				}
			};

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return 1L;
				} else {
					return super.getComparable(object);
				}
			}
		});

		// A disk counts as managed only if it is managed and not a spare, so a managed spare gives
		// 0 here and 1 in the spare column. A disk therefore never adds more than one across those
		// two columns.
		usageColumns.add(new CmlApiUiColumn(ScDiskClass.gManagedCount, 75) {
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isManaged() && !((ScDisk) object.getApiObject()).isSpare()) {
						return ClientCatalog.getMessage("STORE_One");
					} else {
						return "0";
					}
				} else {
					return super.getStringValue(object, isCheckBox);
				}
			};

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isManaged() && !((ScDisk) object.getApiObject()).isSpare()) {
						return 1L;
					} else {
						return 0L;
					}
				} else {
					return super.getComparable(object);
				}
			}
		});

		usageColumns.add(new CmlApiUiColumn(ScDiskClass.gSpareCount, 75) {
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isSpare()) {
						return ClientCatalog.getMessage("STORE_One");
					} else {
						return "0";
					}
				} else {
					return super.getStringValue(object, isCheckBox);
				}
			};

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isSpare()) {
						return 1L;
					} else {
						return 0L;
					}
				} else {
					return super.getComparable(object);
				}
			}
		});

		// The value is inverted from the health flag: a healthy disk gives 0 and an unhealthy one
		// gives 1.
		usageColumns.add(new CmlApiUiColumn(ScDiskClass.gUnhealthyCount, 75) {
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isHealthy()) {
						return "0";
					} else {
						return ClientCatalog.getMessage("STORE_One");
					}
				} else {
					return super.getStringValue(object, isCheckBox);
				}
			};

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isHealthy()) {
						return 0L;
					} else {
						return 1L;
					}
				} else {
					return super.getComparable(object);
				}
			}
		});

		// A spare disk contributes its whole size and any other disk contributes a zero
		// StorageSize; the comparable is a StorageSize as well, so disk rows sort by size.
		usageColumns.add(new CmlApiUiColumn("Storage", ScDiskFolderClassStorageUsage.gSpareSpace, 100) {
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isSpare()) {
						return ((ScDisk) object.getApiObject()).getSize().toString();
					} else {
						return new StorageSize(0L).toString();
					}
				} else {
					return super.getStringValue(object, isCheckBox);
				}
			};

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).isSpare()) {
						return ((ScDisk) object.getApiObject()).getSize();
					} else {
						return new StorageSize(0L);
					}
				} else {
					return super.getComparable(object);
				}
			}
		});

		// add all that should be at the end here
		usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gIndicatorOn, 75) {
			// Configuration details apply only to disk rows; every other row shows an empty string
			// and sorts as "".
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			// Non-disk rows return "" so they sort together instead of reading a configuration
			// value they lack.
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});
		
		usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gVendor, 75) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gProduct, 85) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gRevision, 75) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gSerialNumber, 100) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		// Names the disk folder a disk belongs to; this is blank for class rows because they are
		// not disks.
		usageColumnsLast.add(new CmlApiUiColumn(ScDisk.gDiskFolder, 100) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		// status columns
		statusColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75) {
			// Status columns, like the configuration columns, show values only for disk rows and
			// stay blank for class rows.
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		statusColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 100) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		statusColumns.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gSwapDetected, 100) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		statusColumns.add(new CmlApiUiColumn(ScDisk.gHealthy, 75) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object);
				} else {
					return "";
				}
			};

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			};
		});

		// Has no override, so it shows the attribute for every row type.
		statusColumns.add(new CmlApiUiColumn(ScDisk.gControlType, 75));
		// Text is blanked for every non-disk row, but the comparable is blanked only for
		// ScDiskFolderClassUi rows; other row types fall through to the attribute.
		statusColumns.add(new CmlApiUiColumn(ScDisk.gSpare, 75) {
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					return super.getStringValue(object, isCheckBox);
				} else {
					return "";
				}
			};
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskFolderClassUi) {
					return "";
				}
				return super.getComparable(object);
			}
		});

		// endurance columns
		enduranceColumns.add(new CmlApiUiColumn(ScDisk.gEndurance, 100) {
			// Shows endurance with a percent sign only when the disk reports wear; for example, 87
			// becomes "87%". Disks without wear data and all non-disk rows show "".
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDiskUi) object).getApiObject().isReportsWear()) {
						return super.getStringValue(object) + "%";
					} else {
						return "";
					}
				} else {
					return "";
				}
			}

			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return super.getComparable(object);
				} else {
					return "";
				}
			}

			@Override
			public Color getForeColor(CmlApiUiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDiskUi) object).getApiObject().getEndurance() <= ((ScDiskUi) object).getApiObject().getEstimatedWearWarningEndurance()) {
						return CmlUiConstants.COLOR_ERROR;
					}
				}
				return super.getForeColor(object);
			}
		});
		// Draws the chart XML that each disk cached through generateEnduranceChartXml, which the
		// disks tab runs before it fills the table. Rows sort by raw endurance, and non-disk rows
		// get empty XML.
		enduranceColumns.add(new CmlApiUiFuelBarColumn(150, ClientCatalog.getMessage("SC_EnduranceChart")) {

			@Override
			public String getXml(CmlApiUiObject<?> object) {
				String xml = "";
				if (object instanceof ScDiskUi) {
					xml = ((ScDiskUi) object).getEnduranceChartXml();
				}
				return xml;
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					return ((ScDiskUi) object).getApiObject().getEndurance();
				}
				return "";
			}
		});
	}

	/**
	 * Needs both the API object and the storage centers manager. It finds the service by the
	 * storage center's serial number, then the disk class by index. If any step yields null,
	 * nothing is registered and toString falls back to fetching the class.
	 */
	protected void getSecondaryObjects() {
		if ((getApiObject() != null) && (StorageCentersManager.get() != null)) {
			StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
			if (service != null) {
				ScDiskClassUi diskClassUi = service.getScDiskClass(getApiObject().getDiskClassIndex());
				if (diskClassUi != null) {
					addSecondaryObject(SECONDARY_ATTR_DISK_CLASS, diskClassUi.getApiObject());
				}
			}
		}
	}

	/**
	 * Returns the same list instance on every call, so a caller that changes it changes it for all
	 * callers.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 350, CmlImageManager.getInstance().getSmallImage("storage_center")));
			basicScColumns.add(new CmlApiUiColumn(ScDiskFolderClass.gDiskClass, 350, true));
		}
		return basicScColumns;
	}

	/**
	 * Builds a new list on each call in the order usage, status, endurance (only if reportsWear),
	 * then the trailing configuration columns. Callers can change the list but not the shared
	 * column objects.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns(boolean reportsWear) {
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.addAll(usageColumns);
		columns.addAll(statusColumns);
		if (reportsWear) {
			columns.addAll(enduranceColumns);
		}
		columns.addAll(usageColumnsLast);
		return columns;
	}

	/**
	 * A disk folder index of exactly 1 picks the red folder icon; any other index picks the plain
	 * one.
	 */
	@Override
	public String getImageString() {
		if (getApiObject().getDiskFolderIndex() == 1L) {
			return "folder_red";
		} else {
			return "folder";
		}
	}

	/**
	 * Prefers the cached secondary disk class. If none is cached, it fetches the class through the
	 * reference on the API object using the current connection service. With no class at all the
	 * name is "", and API failures come back as a formatted error message rather than being
	 * thrown.
	 */
	@Override
	public String toString() {
		try {
			String diskClassName = "";
			ScDiskClass diskClass = (ScDiskClass) getSecondaryObject(SECONDARY_ATTR_DISK_CLASS);
			if ((diskClass == null) && (getApiObject().getDiskClass() != null)) {
				diskClass = getApiObject().getDiskClass().getApiObject(ConnectionManager.getService());
			}
			if (diskClass != null) {
				diskClassName = diskClass.getName();
			}
			return diskClassName;
		} catch (RallarelApiException e) {
			return CmlUiMessageCatalog.getMessage("ApiObjError", new Object[] { e.getMessage() });
		} catch (RallarelApiMethodException e) {
			return CmlUiMessageCatalog.getMessage("ApiObjError", new Object[] { e.getMessage() });
		}
	}

	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}

	/**
	 * Builds a two-item menu, and each item acts only on the first selected object. The first item
	 * opens the Storage tab on this folder class itself. The second resolves the matching disk
	 * class and opens the IO usage tab on it, and it is enabled through the data collector
	 * validator.
	 */
	public CmlMenu<ScDiskFolderClass, ScDiskFolderClassUi> getMenu() {
		CmlMenu<ScDiskFolderClass, ScDiskFolderClassUi> menu = new CmlMenu<ScDiskFolderClass, ScDiskFolderClassUi>(true);
		menu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false, new CmlMenuItemListener<ScDiskFolderClass, ScDiskFolderClassUi>() {
			@Override
			public void menuItemSelected(List<ScDiskFolderClassUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(com.rallarel.client.storagecenter.StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
			}
		});
		menu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<ScDiskFolderClass, ScDiskFolderClassUi>() {
			@Override
			public void menuItemSelected(List<ScDiskFolderClassUi> objectList) {
				ScDiskFolderClass ui = objectList.get(0).getApiObject();
				// The IO usage tab works on the disk class rather than the folder class, so the
				// class is looked up by the folder class's serial number and disk class index. The
				// item does nothing if the class is not found.
				ScDiskClassUi dc = StorageCentersManager.get().getScService(ui.getScSerialNumber()).getScDiskClass(ui.getDiskClassIndex());
				if (dc != null) {
					Client.getPanel().getStorageViewer().setSelectedStorageCenter(com.rallarel.client.storagecenter.StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, dc);
				}
			}
		}, StorageCentersManager.get().getDataCollectorValidator());

		return menu;
	}

	/**
	 * Each call builds a new explorer panel bound to this object and the given tab.
	 */
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		CmlPanel panel = new DiskFolderClassExplorerPanel(tab, this);
		return panel;
	}

	/**
	 * Holds an attribute summary plus tabs for the disks in this folder class and, with Enterprise
	 * Manager, their historical storage usage.
	 */
	private static class DiskFolderClassExplorerPanel extends CmlApiScStoragePanel<ScDiskFolderClass, ScDiskFolderClassUi> {
		private static final long serialVersionUID = -699068663558143921L;
		/**
		 * This is the tab's own map, keyed by folder-class index and read again on every refresh,
		 * so changes the tab makes to it show up on the next refresh.
		 */
		private final Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskHash;
		/**
		 * Reused across refreshes; refreshObjData clears and refills it rather than building a new
		 * panel.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);

		public DiskFolderClassExplorerPanel(StorageCenterStorageTab tab, ScDiskFolderClassUi obj) {
			super(tab, obj);
			this.diskHash = tab.getDisksNodeHash();
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		/**
		 * Fetches storage usage on the calling thread, then rebuilds the attribute panel on the
		 * Swing event thread. storageUsage is final so the Runnable can capture it. On an API
		 * error a dialog keyed by the storage center serial number is shown, and the panel keeps
		 * its earlier contents.
		 */
		protected void refreshObjData() {
			try {
				tab.getManager().getDiskStorageUsageHash();
				final ScDiskFolderClassStorageUsage storageUsage = getApiObj().getStorageUsage(ConnectionManager.getService());

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Clearing first stops repeated refreshes from stacking duplicate rows.
						// Panel column 1 holds the counts, column 2 the fuel bar, and column 3 the
						// sizes, with allocated and free each shown relative to total.
						attrPanel.removeAll();
						attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScDiskFolderClass.gDiskCount, ScDiskFolderClass.gManagedCount, ScDiskFolderClass.gSpareCount, ScDiskFolderClass.gUnhealthyCount });
						CmlFuelBar spaceFuelBar = new CmlFuelBar(storageUsage, new boolean[] { true, true, false }, ScDiskFolderClassStorageUsage.gTotalSpace, new SizeApiAttribute[] { ScDiskFolderClassStorageUsage.gAllocatedSpace, ScDiskFolderClassStorageUsage.gFreeSpace });
						attrPanel.addComponent(2, spaceFuelBar);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderClassStorageUsage.gTotalSpace, null, false);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderClassStorageUsage.gAllocatedSpace, ScDiskFolderClassStorageUsage.gTotalSpace, true);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskFolderClassStorageUsage.gFreeSpace, ScDiskFolderClassStorageUsage.gTotalSpace, true);
					}
				});

			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
		}

		/**
		 * The disks tab is always present, while the historical usage tab is added only when the
		 * provider is Enterprise Manager.
		 */
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// disks
			CmlTab disksTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_Disks"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1401371238814561241L;
				CmlTreeTablePanel tablePanel;

				@Override
				protected void refreshUiData() {
					removeAll();
					Long index = getApiObj().getIndex();
					final List<CmlApiScUiObject<? extends RallarelEmApiObject>> diskList = diskHash.get(index);

					boolean reportsWear = false;

					if (diskList != null) {
						for (CmlApiScUiObject<? extends RallarelEmApiObject> disk : diskList) {
							if ((disk.getApiObject() instanceof ScDisk) && ((ScDisk) disk.getApiObject()).isReportsWear()) {
								reportsWear = true;
								((ScDiskUi) disk).generateEnduranceChartXml();
							}
						}
					}

					// The table and its column set are created only on the first refresh, so the
					// wear flag seen at that moment fixes whether endurance columns appear.
					if (tablePanel == null) {
						tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, ScDiskUi.getStorageUsageColumns(reportsWear));
						tablePanel.setDoubleClickListener(DiskFolderClassExplorerPanel.this.tab);
					}
					add(tablePanel, BorderLayout.CENTER);

					// Clearing and re-adding the nodes on the event thread keeps repeated
					// refreshes from duplicating rows; a null disk list leaves the table empty.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							tablePanel.removeAllNodes();
							addChildrenToTree(diskList, null);
						}

					});
				}

				// Adds each object under the given node; refreshUiData passes null for the node.
				private void addChildrenToTree(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, CmlTreeTablePanel.TreeTableTreeNode<?> node) {
					if (list != null) {
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
							tablePanel.addObject(node, obj);
						}
					}
				}
			};
			tabList.add(disksTab);

			// storage usage
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				CmlTab storageUsageTab = new StorageUsageTab();
				tabList.add(storageUsageTab);
			}
			return tabList;
		}
		
		/**
		 * Charts total and allocated space over time for this folder class, and reloads whenever
		 * the historical filter changes.
		 */
		private class StorageUsageTab extends CmlTab {
			private static final long serialVersionUID = 4830325750238081295L;
			private final CmlHistoricalFilterPanel filterPanel;
			private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
			private final CmlStorageChart<ScDiskFolderClassStorageUsage> chart;

			private StorageUsageTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false, false, "");
				// The chart is titled with the folder class name and plots both sizes against the
				// usage sample time.
				this.chart = new CmlStorageChart<ScDiskFolderClassStorageUsage>(getApiObj().getName(), ScDiskFolderClassStorageUsage.gTime, new SizeApiAttribute[] { ScDiskFolderClassStorageUsage.gTotalSpace, ScDiskFolderClassStorageUsage.gAllocatedSpace });
				this.filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, DiskFolderClassExplorerPanel.this.tab.getFilterType()) {
					private static final long serialVersionUID = 6709872024854453739L;

					@Override
					protected void updateFilter(HistoricalFilter filter) {
						try {
							DiskFolderClassExplorerPanel.this.tab.setFilterType(type);
							ScDiskFolderClassStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									chartPanel.removeAll();
									chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
								}
							});
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e, DiskFolderClassExplorerPanel.this.tab.getService().getScSerialNumber());
						}
					}
					// Gives the filter panel the container where updateFilter places the generated
					// chart.
					protected CmlPanel getPanel() {
						return chartPanel;
					}
				};

				super.add(filterPanel, BorderLayout.CENTER);
				filterPanel.refreshUi();
			}
		}
	}

	public ScDiskFolderClassStorageUsage getStorage() {
		return storage;
	}

	/**
	 * A null argument is ignored, so the previous usage object and its "Storage" secondary entry
	 * stay in place. The storage columns draw their values from the object registered under that
	 * key.
	 */
	public void setStorage(ScDiskFolderClassStorageUsage storage) {
		if (storage != null) {
			this.storage = storage;
			addSecondaryObject("Storage", storage);
		}
	}

	/**
	 * Set only through setStorage, so it stays null until a non-null usage object has been
	 * supplied.
	 */
	private ScDiskFolderClassStorageUsage storage;

}
