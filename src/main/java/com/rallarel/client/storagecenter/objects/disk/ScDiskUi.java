/*
 * Wraps one storage-center disk API object for the client UI: it supplies the table column sets
 * used to list disks in several views, the tree icon and overlay names, the right-click menu, and
 * the explorer panels for storage usage, I/O charts and an SVG hardware view. Configuration,
 * storage usage and enclosure objects are attached through the setters as secondary objects under
 * group keys, and columns, overlays and menu validators read them back by those keys. Static
 * column lists are built once in the static block and combined into fresh lists by the static
 * getters. The endurance fuel-bar column only reads the string that generateEnduranceChartXml last
 * built. Panels fetch data inside their refresh methods and post Swing changes through
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.DiskControlTypeEnum;
import com.rallarel.api.enums.DiskUnassignedReasonEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScDiskEnduranceHistory;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskStorageUsage;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.replace.disk.ScDiskReplaceFailedDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.storagecenter.util.ScThresholdAlertTab;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlMethodObjectChart;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlIntMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiFuelBarColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Implementing ScIoObject and ScStorageObject lets the I/O and storage tabs ask a disk for its own
 * panel through getIoPanel and getStoragePanel.
 */
public class ScDiskUi extends CmlApiScUiObject<ScDisk> implements ScIoObject, ScStorageObject {
	
	/**
	 * Columns whose first argument is this key read ScDiskConfiguration attributes from the
	 * secondary object that setConfiguration registers under the same key, so both places must
	 * keep using this constant.
	 */
	protected static final String SECONDARY_ATTR_CONFIGURATION = "Configuration"; //$NON-NLS-1$
	/**
	 * The key is a localized message, so its value depends on the catalog, but setEnclosure,
	 * getEnclosure and both enclosure-name columns all go through this constant and stay
	 * consistent.
	 */
	protected static final String SECONDARY_ATTR_ENCLOSURE = ClientCatalog.getMessage("SC_Enclosure"); //$NON-NLS-1$
	
		/**
		 * Holds the last non-null usage passed to setStorage; the same object is also registered
		 * as the "Storage" secondary object that the storage columns read.
		 */
		private ScDiskStorageUsage storage;
		private ScDiskConfiguration configuration;
		/**
		 * Keyed by long values that the SVG view code looks up as enclosure positions; it stays
		 * null until setDiskList is called with a non-null map.
		 */
		private HashMap<Long, ScDiskUi> diskHash;
		/**
		 * Built lazily by getBasicScColumns, so unlike the lists below it is not final and is only
		 * filled on the first call.
		 */
		private static ArrayList<CmlApiUiColumn> basicScColumns;
		/**
		 * The static getters copy these lists into new ArrayLists, so callers can reorder or
		 * extend what they get back; the column objects inside are shared by every caller.
		 */
		private static final ArrayList<CmlApiUiColumn> usageColumnsFirst = new ArrayList<CmlApiUiColumn>();
		private static final ArrayList<CmlApiUiColumn> usageColumnsLast = new ArrayList<CmlApiUiColumn>();
		/**
		 * Most of these columns return an empty string for rows that are not ScDiskUi, so tables
		 * that mix disks with other row types show blank cells and sort those rows by the empty
		 * string.
		 */
		private static final ArrayList<CmlApiUiColumn> statusColumns = new ArrayList<CmlApiUiColumn>();
		private static final ArrayList<CmlApiUiColumn> unassignedColumns = new ArrayList<CmlApiUiColumn>();
		private static final ArrayList<CmlApiUiColumn> enduranceColumns = new ArrayList<CmlApiUiColumn>();
		private static final ArrayList<CmlApiUiColumn> enclosureAttrColumns = new ArrayList<CmlApiUiColumn>();
		private static final ArrayList<CmlApiUiColumn> diskFolderAttrColumns = new ArrayList<CmlApiUiColumn>();
		/**
		 * Reads the enclosure name from the secondary object stored under the enclosure key and
		 * shows the enclosure icon in the header.
		 */
		private static final CmlApiUiColumn enclosureNameColumn = new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE, 
				ScEnclosure.gName, 100, ClientCatalog.getMessage("SC_Enclosure"), //$NON-NLS-1$
				CmlImageManager.getInstance().getSmallImage("enclosure")); //$NON-NLS-1$
		/**
		 * One shared instance that getColumns, the disk folder getters and getReleaseDiskColumns
		 * all put at or near the front of their lists.
		 */
		private static final CmlApiUiColumn diskNameColumn = 
				new CmlApiUiColumn(ScEnclosure.gName, 100, true); 
		/**
		 * Used only by getDiskFolderColumns; it is the one column that
		 * getDiskFolderWithoutSpareColumns leaves out.
		 */
		private static final CmlApiUiColumn diskSpareColumn = 
				new CmlApiUiColumn(ScDisk.gSpare, 100, ClientCatalog.getMessage("SC_DesignatedHotSpare")); //$NON-NLS-1$
		/**
		 * Shared by the column sets, the storage explorer and the summary tab, which passes this
		 * column object to the attribute panel so the same text and colour rules apply there.
		 */
		private static final CmlApiUiColumn enduranceColumn = new CmlApiUiColumn(ScDisk.gEndurance, 75){

			@Override
			public String getStringValue(CmlApiUiObject<?> object) {
				// Non-disk rows get an empty cell.
				if(!(object instanceof ScDiskUi))
					return ""; //$NON-NLS-1$
				
				// The value carries the percent suffix only when the disk reports wear; otherwise
				// the cell stays empty even though a value exists.
				if(((ScDiskUi)object).getApiObject().isReportsWear())
					return super.getStringValue(object) + ClientCatalog.getMessage("REPL_Percent"); //$NON-NLS-1$
				
				return ""; //$NON-NLS-1$
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				// Sorting uses the raw endurance value for disks and the empty string for anything
				// else.
				if(!(object instanceof ScDiskUi))
					return ""; //$NON-NLS-1$
				
				return super.getComparable(object);
			}

			@Override
			public Color getForeColor(CmlApiUiObject<?> object) {
				if(!(object instanceof ScDiskUi))
					return super.getForeColor(object);
				
				// The colour check does not look at isReportsWear. Example: endurance 8 and
				// warning endurance 10 gives 8 <= 10, so the text is drawn in COLOR_ERROR;
				// endurance 40 against 10 keeps the default colour.
				if(((ScDiskUi)object).getApiObject().getEndurance() <=
					((ScDiskUi)object).getApiObject().getEstimatedWearWarningEndurance())
					return CmlUiConstants.COLOR_ERROR;
				
				return super.getForeColor(object);
			}
			
		};
		/**
		 * The bar is not computed here; getXml returns the per-disk string from
		 * getEnduranceChartXml, which stays empty until generateEnduranceChartXml has run for that
		 * disk.
		 */
		private static final CmlApiUiColumn enduranceChartColumn = new CmlApiUiFuelBarColumn(150, ClientCatalog.getMessage("SC_EnduranceChart")) { //$NON-NLS-1$
			public String getXml(CmlApiUiObject<?> object) {
					String xml = ""; //$NON-NLS-1$
					
					if(object instanceof ScDiskUi)
						xml = ((ScDiskUi)object).getEnduranceChartXml();
		
					return xml;
			}

			// Sorting uses the numeric endurance rather than the XML, so rows order by wear level.
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if(object instanceof ScDiskUi)
					return ((ScDiskUi)object).getApiObject().getEndurance();
				
				return ""; //$NON-NLS-1$
			}

		};
		/**
		 * Empty until generateEnduranceChartXml runs; each run replaces the whole string.
		 */
		private String enduranceChartXml = ""; //$NON-NLS-1$
	
	static {

		// The order of the adds here is the left-to-right order of the columns in every list built
		// from these collections.
		usageColumnsFirst.add(new CmlApiUiColumn(ScDisk.gName, 150, true));
		usageColumnsFirst.add(new CmlApiUiColumn(ScDisk.gMarkedForRemoval, 50));
		// Disk class and disk-folder class rows share this column, so they get an empty value and
		// no icon while disk rows show the class with its icon.
		usageColumnsFirst.add(new CmlApiUiColumn(ScDisk.gDiskClass, 100, true){

			@Override
			public ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getDisplayIcon(object);
				else
					return null;
			}

			@Override
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if(object instanceof ScDiskFolderClassUi || 
						object instanceof ScDiskClassUi)
					return ""; //$NON-NLS-1$
				else
					return super.getStringValue(object, isCheckBox);
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if(object instanceof ScDiskFolderClassUi || 
						object instanceof ScDiskClassUi)
					return ""; //$NON-NLS-1$
				else
					return super.getComparable(object);
			}
		});
		// The "Storage" group matches the key setStorage registers, so these cells read the
		// ScDiskStorageUsage attached to each disk.
		usageColumnsFirst.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gTotalSpace, 100)); //$NON-NLS-1$
		// Shows allocated space as a fraction of total space, both read from the same storage
		// usage object.
		usageColumnsFirst.add(new CmlApiUiProgressColumn("Storage", ScDiskStorageUsage.gAllocatedSpace,  //$NON-NLS-1$
				ScDiskStorageUsage.gTotalSpace, 100, ClientCatalog.getMessage("STORE_PercentAllocated"))); //$NON-NLS-1$
		usageColumnsFirst.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gAllocatedSpace, 100)); //$NON-NLS-1$
		usageColumnsFirst.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gFreeSpace, 100)); //$NON-NLS-1$

		// Hardware identity columns that close the storage-usage view after the status and
		// optional endurance columns.
		usageColumnsLast.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gIndicatorOn, 75));
		usageColumnsLast.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gVendor, 75));
		usageColumnsLast.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gProduct, 85));
		usageColumnsLast.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gRevision, 75));
		usageColumnsLast.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gSerialNumber, 100));
		usageColumnsLast.add(new CmlApiUiColumn(ScDisk.gDiskFolder, 100));
	
		
		// Status and status message are left blank for non-disk rows in both display and sort, so
		// grouping rows do not show a status.
		statusColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75){

			@Override
			public String getStringValue(CmlApiUiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getStringValue(object);
				else
					return ""; //$NON-NLS-1$
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getComparable(object);
				else
					return ""; //$NON-NLS-1$
			}
			
		});
		statusColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 100){

			@Override
			public String getStringValue(CmlApiUiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getStringValue(object);
				else
					return ""; //$NON-NLS-1$
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getComparable(object);
				else
					return ""; //$NON-NLS-1$
			}
			
		});
		// Unlike its neighbours this column has no type check, so it relies on the configuration
		// group lookup for non-disk rows.
		statusColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gSwapDetected, 100));
		// Healthy, like status, is blanked for non-disk rows.
		statusColumns.add(new CmlApiUiColumn(ScDisk.gHealthy, 75){

			@Override
			public String getStringValue(CmlApiUiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getStringValue(object);
				else
					return ""; //$NON-NLS-1$
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getComparable(object);
				else
					return ""; //$NON-NLS-1$
			}
			
		});
		statusColumns.add(new CmlApiUiColumn(ScDisk.gControlType, 75));
		// The checkbox-aware overload is the one overridden here, so the spare flag disappears for
		// non-disk rows whether or not it is drawn as a checkbox.
		statusColumns.add(new CmlApiUiColumn(ScDisk.gSpare, 75){

			@Override
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if(object instanceof ScDiskUi)
					return super.getStringValue(object, isCheckBox);
				else
					return ""; //$NON-NLS-1$
			}

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if(object instanceof ScDiskUi)
					return super.getComparable(object);
				else
					return ""; //$NON-NLS-1$
			}
			
		});
		
		// Only added when getStorageUsageColumns is called with unassigned true.
		unassignedColumns.add(new CmlApiUiColumn(ScDisk.gUnassignedReason, 200) {

			@Override
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				if (object instanceof ScDiskUi) {
					// A missing reason is shown as the Unknown enum's UI string instead of a blank
					// cell.
					if (((ScDisk) object.getApiObject()).getUnassignedReason() == null) {
						return DiskUnassignedReasonEnum.Unknown.getUiString();
					} else {
						return super.getStringValue(object, isCheckBox);
					}
				} else {
					return ""; //$NON-NLS-1$
				}
			}

			// Sorting uses the same Unknown text for a null reason, so those rows sort as that
			// string alongside the other reason strings.
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScDiskUi) {
					if (((ScDisk) object.getApiObject()).getUnassignedReason() == null) {
						return DiskUnassignedReasonEnum.Unknown.getUiString();
					} else {
						return super.getComparable(object);
					}
				} else {
					return ""; //$NON-NLS-1$
				}
			}
			
		});
		
		// The same column instances as the fields above, so the endurance column shows identically
		// in every list that includes it.
		enduranceColumns.add(enduranceColumn);
		enduranceColumns.add(enduranceChartColumn);
		
		// Columns shown after status in enclosure-oriented disk lists, including both bypass sides
		// from the configuration.
		enclosureAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gIndicatorOn, 75));
		enclosureAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gVendor, 75));
		enclosureAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gProduct, 100));
		enclosureAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gBypassASide, 100));
		enclosureAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gBypassBSide, 100));
		
		// Twelve columns shared by both disk folder getters; the enclosure column here is a plain
		// copy without the icon that enclosureNameColumn carries.
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gManufacturerCapacity, 75));
		diskFolderAttrColumns.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gFreeSpace, 100)); //$NON-NLS-1$
		diskFolderAttrColumns.add(new CmlApiUiColumn(ScDisk.gDiskClass, 100));
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE,
				ScEnclosure.gName, 100, ClientCatalog.getMessage("SC_Enclosure"))); //$NON-NLS-1$
		diskFolderAttrColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 75));
		diskFolderAttrColumns.add(new CmlApiUiColumn(ScDisk.gHealthy,75));
		diskFolderAttrColumns.add(new CmlApiUiColumn(ScDisk.gControlType, 75));
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gVendor, 75));
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gProduct, 100));
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gRevision, 75));
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gSerialNumber, 100));
		diskFolderAttrColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gVendorSpec, 75));
	}
		
	/**
	 * Built once under the class lock and then returned as the same list object on every call, not
	 * a copy, so any change a caller makes to it is seen by all later callers, including the
	 * delete confirmation dialog in getMenu.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if(basicScColumns == null)
		{
		 	basicScColumns = new ArrayList<CmlApiUiColumn>();
		 	basicScColumns.add(new CmlApiUiColumn(ScDisk.gName, 150, true));
			basicScColumns.add(new CmlApiUiColumn(ScDisk.gDiskFolder, 200){

				// The cast assumes every row is an ScDiskUi; another row type would throw
				// ClassCastException here.
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					ScDiskUi ui = (ScDiskUi)object;
					// Looks up the disk's folder on the disk's own storage-center service by
					// folder index and uses the folder's small image; if no folder is found it
					// falls back to the default icon.
					ScDiskFolderUi folder = ui.scService.getScDiskFolder(ui.getApiObject().getDiskFolderIndex());
					return folder != null ? folder.getSmallImage() : super.getIcon(object);
				}
				
			});
			basicScColumns.add(new CmlApiUiColumn(ScDisk.gDiskClass, 100));
			basicScColumns.add(new CmlApiUiColumn(ScDisk.gSize, 100));
			basicScColumns.add(new CmlApiUiColumn(ScDisk.gSpare, 100){

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if(object instanceof ScDiskUi)
						return super.getStringValue(object, isCheckBox);
					else
						return ""; //$NON-NLS-1$
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					if(object instanceof ScDiskUi)
						return super.getComparable(object);
					else
						return ""; //$NON-NLS-1$
				}
				
			});
		}
		
		return basicScColumns;
	}
	
	/**
	 * Same as the two-argument form with the unassigned-reason column left out.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns(boolean reportsWear)
	{
		return getStorageUsageColumns(reportsWear, false);
	}
	
	/**
	 * Builds a new list each call in the order first usage, status, optional unassigned, optional
	 * endurance, last usage. Example: reportsWear true and unassigned false gives 7 + 6 + 2 + 6 =
	 * 21 columns; also passing unassigned true adds the reason column for 22.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns(boolean reportsWear, boolean unassigned)
	{
			ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		 	columns.addAll(usageColumnsFirst);
		 	columns.addAll(statusColumns);
		 	if (unassigned) columns.addAll(unassignedColumns);
	 		if(reportsWear) columns.addAll(enduranceColumns);
	 		columns.addAll(usageColumnsLast);
		
			return columns;
	}
	
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(boolean includeEnclosure, boolean denseEnclosure, boolean reportsWear)
	{
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		// With an enclosure, a dense enclosure puts the disk name before the enclosure name and
		// any other enclosure puts the enclosure first; without an enclosure only the disk name
		// leads.
		if(includeEnclosure)
		{	
			if (denseEnclosure) {
				columns.add(diskNameColumn);
				columns.add(enclosureNameColumn);
			} else {
				columns.add(enclosureNameColumn);
				columns.add(diskNameColumn);
			}
		}
		else
			columns.add(diskNameColumn);
		
		// After the name columns come the six status columns, the two endurance columns when wear
		// is reported, then the five enclosure attribute columns.
		columns.addAll(statusColumns);
		if(reportsWear) columns.addAll(enduranceColumns);
		columns.addAll(enclosureAttrColumns);
		
		return columns;
	}
	
	/**
	 * Disk name, spare flag, the twelve folder attribute columns and the endurance column, fifteen
	 * in all.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getDiskFolderColumns()
	{
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(diskNameColumn);
		columns.add(diskSpareColumn);
		columns.addAll(diskFolderAttrColumns);
		columns.add(enduranceColumn);
		
		return columns;
	}
	
	/**
	 * The same list as getDiskFolderColumns without the spare column, fourteen columns.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getDiskFolderWithoutSpareColumns()
	{
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(diskNameColumn);
		columns.addAll(diskFolderAttrColumns);
		columns.add(enduranceColumn);
		
		return columns;
	}
	
	/**
	 * Except for the shared name and enclosure columns, these are new column objects created on
	 * each call.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getReleaseDiskColumns()
	{
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(diskNameColumn);
		columns.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gAllocatedSpace, 100)); //$NON-NLS-1$
		columns.add(enclosureNameColumn);
		columns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 75));
		columns.add(new CmlApiUiColumn(ScDisk.gControlType, 75));
		columns.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gTotalSpace, 100)); //$NON-NLS-1$
		columns.add(new CmlApiUiColumn("Storage", ScDiskStorageUsage.gFreeSpace, 100)); //$NON-NLS-1$
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gVendor, 75));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gProduct, 85));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gRevision, 75));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gSerialNumber, 100));
		
		return columns;
	}
	
	/**
	 * Uses the API object's index as this UI object's key.
	 */
	@Override
	public Long getApiObjectIndex() {
		return this.getApiObject().getIndex();
	}
	
	@Override
	public String getImageString() {
		return "disk"; //$NON-NLS-1$
	}

	/**
	 * Returns null rather than an empty collection when no overlay applies, so callers must handle
	 * null. Overlays are added in the order spare, removal, lock, indicator, then health.
	 */
	@Override
	public Collection<String> getImageOverlayStrings() {	
		Collection<String> overlays = null;
		
		// The list is created lazily with capacity 1 and grows if more overlays follow.
		if(this.getApiObject().isSpare())
		{
			overlays =  new ArrayList<String>(1);
			overlays.add("spare"); //$NON-NLS-1$
		}
		
		// The removal overlay needs both the managed flag and the marked-for-removal flag.
		if(this.getApiObject().isManaged())
		{
			if(this.getApiObject().isMarkedForRemoval())
			{
				if(overlays == null)
					overlays =  new ArrayList<String>(1);
				overlays.add("object_remove"); //$NON-NLS-1$
			}
		}
		
		// Any disk allowed secure data gets one lock overlay: the plain lock once secured, the
		// pending one before that.
		if(this.getApiObject().isSecureDataAllowed()) {
			if(overlays == null)
				overlays =  new ArrayList<String>(1);
			
			if(this.getApiObject().isSecured())
				overlays.add("lock"); //$NON-NLS-1$
			else
				overlays.add("lock_pending"); //$NON-NLS-1$
		}
		
		// Indicator and health overlays are only considered once a configuration has been attached
		// under the configuration key; without it a down or unhealthy disk shows neither.
		if(this.getSecondaryObject(SECONDARY_ATTR_CONFIGURATION) != null) {
			ScDiskConfiguration config = (ScDiskConfiguration)this.getSecondaryObject(SECONDARY_ATTR_CONFIGURATION);
			
			if(config.isIndicatorOn())
			{
				if(overlays == null)
					overlays =  new ArrayList<String>(1);
				
				overlays.add("indicator"); //$NON-NLS-1$
			}
			
			// Warning and error exclude each other: an unhealthy disk gets the warning only while
			// not Down, and a Down disk gets the error whether or not it is marked healthy.
			if(!this.getApiObject().isHealthy() && this.getApiObject().getStatus() != StatusEnum.Down)
			{
				if(overlays == null)
					overlays =  new ArrayList<String>(1);
				
				overlays.add("status_warning"); //$NON-NLS-1$
			}
			
			if(this.getApiObject().getStatus() == StatusEnum.Down)
			{
				if(overlays == null)
					overlays =  new ArrayList<String>(1);
				
				overlays.add("status_error"); //$NON-NLS-1$
			}
		}
		
		return overlays;
	}

	/**
	 * Builds a new menu on every call; each item's validators decide for the current selection
	 * whether it applies, and the listeners act on the selected disks.
	 */
	@Override
	public com.rallarel.ui.menu.CmlMenu<ScDisk, ScDiskUi> getMenu() {
		
		CmlMenu<ScDisk, ScDiskUi> menu = new CmlMenu<ScDisk, ScDiskUi>(true);
		
		// The validator matching indicator false is attached to the item that turns the indicator
		// on, and the one matching true to the item that turns it off.
		final CmlBooleanMenuValidator<ScDisk, ScDiskUi> indicatorOffValidator = new CmlBooleanMenuValidator<ScDisk, ScDiskUi>(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gIndicatorOn, false);
		final CmlBooleanMenuValidator<ScDisk, ScDiskUi> indicatorOnValidator = new CmlBooleanMenuValidator<ScDisk, ScDiskUi>(SECONDARY_ATTR_CONFIGURATION, ScDiskConfiguration.gIndicatorOn, true);
		// Release and cancel-release both need managed disks; the marked-for-removal pair then
		// picks which of the two applies.
		final CmlBooleanMenuValidator<ScDisk, ScDiskUi> managedValidator = new CmlBooleanMenuValidator<ScDisk, ScDiskUi>(ScDisk.gManaged, true);
		final CmlBooleanMenuValidator<ScDisk, ScDiskUi> notMarkedForRemovalValidator = new CmlBooleanMenuValidator<ScDisk, ScDiskUi>(ScDisk.gMarkedForRemoval, false);
		final CmlBooleanMenuValidator<ScDisk, ScDiskUi> markedForRemovalValidator = new CmlBooleanMenuValidator<ScDisk, ScDiskUi>(ScDisk.gMarkedForRemoval, true);
		// Attached to Replace, Delete, Restore and the separator before Delete, tying all of them
		// to the Down status.
		final CmlEnumMenuValidator<StatusEnum, ScDisk, ScDiskUi> downValidator = new CmlEnumMenuValidator<StatusEnum, ScDisk, ScDiskUi>(RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Down);
		// Used only by Restore, together with the status validator.
		final CmlIntMenuValidator<ScDisk, ScDiskUi> unassignedValidator = new CmlIntMenuValidator<ScDisk, ScDiskUi>(ScDisk.gDiskFolderIndex, 1L, true);
		// Fails as soon as one selected disk's service lacks guided-wizard support; an empty
		// selection or one with no disks passes.
		final CmlBasicMenuValidator diskGuidedWizardValidator = new CmlBasicMenuValidator() {
			
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {

				for (CmlApiUiObject<?> obj : apiObjList) {
					if (obj instanceof ScDiskUi) {
						ScDiskUi disk = (ScDiskUi) obj;
						if (!disk.getScService().getCapabilities().isDiskGuidedWizardsSupported()) {
							return false;
						}
					}
				}
				return true;
			}
		};
		
		// Show submenu; both entries open a storage viewer tab for the first selected disk only.
		CmlMenu<ScDisk, ScDiskUi> view = menu.addMenu(ClientCatalog.getMessage("Show"), CmlImageManager.getInstance().getSmallImage("view"),false);
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
			}
		});
		// The I/O usage entry is also gated by the data collector validator.
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
			}
		}, StorageCentersManager.get().getDataCollectorValidator());
		
		// Separators carry the same admin validator as the items after them.
		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		// Threshold editing is keyed by storage-center serial number, object type Disk, index and
		// name of the first selected disk.
		menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(), ThresholdAlertObjectTypeEnum.Disk,
						objectList.get(0).getApiObjectIndex(), objectList.get(0).getApiObject().getName())) {
					// changes were made, so refresh the tree
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()});
		
		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		// Indicator requests use the configuration set through setConfiguration; with several
		// disks selected the listener does nothing.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_IndicatorOn"), CmlImageManager.getInstance().getSmallImage("disk","indicator"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() == 1)
					ScEnclosureDialog.requestIndicator(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getConfiguration(), true);
			}
		}, StorageCentersManager.get().getScUserAdminMenuValidator(), indicatorOffValidator);
		menu.addMenuItem(ClientCatalog.getMessage("DIA_IndicatorOff"), CmlImageManager.getInstance().getSmallImage("disk","indicator_off"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() == 1)
					ScEnclosureDialog.requestIndicator(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getConfiguration(), false);
			}
		}, StorageCentersManager.get().getScUserAdminMenuValidator(), indicatorOnValidator);
		// Swap clear also acts only on a single selection and passes that disk's configuration.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestSwapClear"), CmlImageManager.getInstance().getMiscImage("Undo"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() == 1)
					ScEnclosureDialog.requestSwapClear(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getConfiguration());
			}
		}, StorageCentersManager.get().getScUserAdminMenuValidator());
		
		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		// Release and cancel-release pass the whole selection and the storage center of the first
		// disk to the dialog.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_ReleaseDisk"), CmlImageManager.getInstance().getSmallImage("disk","object_remove"), true, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() > 0)
					ScDiskDialog.releaseDisks(objectList, objectList.get(0).getScService().getSc().getApiObject());
			}
		}, StorageCentersManager.get().getScUserAdminMenuValidator(), managedValidator, notMarkedForRemovalValidator);
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CancelReleaseDisk"), CmlImageManager.getInstance().getSmallImage("disk", "object_remove"), true, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() > 0)
					ScDiskDialog.cancelReleaseDisks(objectList, objectList.get(0).getScService().getSc().getApiObject());
			}
		}, StorageCentersManager.get().getScUserAdminMenuValidator(), managedValidator, markedForRemovalValidator);
		// Replace acts only on the first selected disk, even when several are selected.
		menu.addMenuItem(ClientCatalog.getMessage("PAN_GeneralReplace", ClientCatalog.getMessage("PAN_Disk")), CmlImageManager.getInstance().getSmallImage("disk", "wrench"), true, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() > 0)
					ScDiskReplaceFailedDialog.replaceDisk(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
			}
		}, new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator(), diskGuidedWizardValidator}, downValidator);

		// Carries the same validators as the Replace item.
		menu.addSeparator(new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator(), diskGuidedWizardValidator}, downValidator);
		// Delete runs inside a confirmation dialog that lists the disks with the shared basic
		// columns.
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(final List<ScDiskUi> objectList) {
				if(objectList.size() > 0)
					CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700,300), objectList, ScDiskUi.getBasicScColumns(), ClientCatalog.getMessage("SC_Delete"), 
							ClientCatalog.getMessage("SC_DeleteDisksQuestion"), WebHelpUtil.DIALOG_STORAGECENTER_DISK_DELETE,  
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){

								// Starts one asynchronous delete per disk, marks each UI object
								// deleted at once, then refreshes disk folders. Every disk uses
								// the service of the first disk's storage center.
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
									long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
									StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
									// Stays -1 when no service is found; the loop and the refresh
									// are then skipped and the dialog still answers okay.
									long diskFolderIndex = -1;
									if(service != null) {
										for(ScDiskUi disk : objectList) {
											CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), disk.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
											disk.markDeleted();
											// Overwritten on each pass, so the refresh below
											// receives the folder index of the last disk in the
											// list.
											diskFolderIndex = disk.getApiObject().getDiskFolderIndex();
										}
										StorageCenterUtil.refreshDiskFolders(scIndex, diskFolderIndex, false, true);
									}
									
									return CmlDialog.CmlDialogAnswer.okay();
								}

								// The storage viewer is reloaded only when the dialog ends with
								// OKAY.
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									if(retVal == CmlDialog.CmlDialogReturn.OKAY)
										Client.getPanel().getStorageViewer().reload();
								}
								
						});
			}
		}, new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator()}, downValidator);
		// Restore acts on the first selected disk only.
		menu.addMenuItem(ClientCatalog.getMessage("Restore"), CmlImageManager.getInstance().getSmallImage("disk","object_add"), false, new CmlMenuItemListener<ScDisk, ScDiskUi>() {
			public void menuItemSelected(List<ScDiskUi> objectList) {
				if(objectList.size() > 0)
					ScDiskDialog.restoreDisk(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
			}
		}, new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator()}, downValidator, unassignedValidator);
		
		return menu;
	}
	
	/**
	 * Builds the fuel-bar XML from the disk's endurance values: a COLOR_UP area across 0 to 100, a
	 * COLOR_ERROR area from 0 to the warning percentage listed after it, and a marker line at the
	 * current endurance. Both inputs are clamped to 0 to 100 first. Example: warning 120 becomes
	 * 100 so the error area spans the whole bar, and endurance 35 places the line at 35.
	 */
	public void generateEnduranceChartXml()
	{
		long warningPercentage = 
				this.getApiObject().getEstimatedWearWarningEndurance();
		// Clamping keeps the area end inside the 0 to 100 scale that the first area declares.
		if(warningPercentage < 0)
			warningPercentage = 0;
		else if(warningPercentage > 100)
			warningPercentage = 100;
		
		// The same clamp applies to the line position, so a negative endurance is drawn at 0.
		long currentPercentage = this.getApiObject().getEndurance();
		if(currentPercentage < 0)
			currentPercentage = 0;
		else if(currentPercentage > 100)
			currentPercentage = 100;
		
		// Assigning instead of appending discards the XML from any earlier call.
		enduranceChartXml = "<xml>"; //$NON-NLS-1$
		enduranceChartXml += "<paintbackground>false</paintbackground>"; //$NON-NLS-1$
		enduranceChartXml += "<borderColorR>" + Color.black.getRed() + "</borderColorR>"; //$NON-NLS-1$ //$NON-NLS-2$
		enduranceChartXml += "<borderColorG>" + Color.black.getGreen() + "</borderColorG>"; //$NON-NLS-1$ //$NON-NLS-2$
		enduranceChartXml += "<borderColorB>" + Color.black.getBlue() + "</borderColorB>"; //$NON-NLS-1$ //$NON-NLS-2$
		
		// Full-scale background area in the up colour.
		enduranceChartXml += "<area>"; //$NON-NLS-1$
			enduranceChartXml += "<start>0</start>"; //$NON-NLS-1$
			enduranceChartXml += "<end>100</end>"; //$NON-NLS-1$
			enduranceChartXml += "<colorR>" + CmlUiConstants.COLOR_UP.getRed() + "</colorR>"; //$NON-NLS-1$ //$NON-NLS-2$
			enduranceChartXml += "<colorG>" + CmlUiConstants.COLOR_UP.getGreen() + "</colorG>"; //$NON-NLS-1$ //$NON-NLS-2$
			enduranceChartXml += "<colorB>" + CmlUiConstants.COLOR_UP.getBlue() + "</colorB>"; //$NON-NLS-1$ //$NON-NLS-2$
		enduranceChartXml += "</area>"; //$NON-NLS-1$
		
		// Error area from 0 up to the clamped warning percentage; with a warning of 0 it spans
		// nothing.
		enduranceChartXml += "<area>"; //$NON-NLS-1$
			enduranceChartXml += "<start>0</start>"; //$NON-NLS-1$
			enduranceChartXml += "<end>" + warningPercentage + "</end>"; //$NON-NLS-1$ //$NON-NLS-2$
			enduranceChartXml += "<colorR>" + CmlUiConstants.COLOR_ERROR.getRed() + "</colorR>"; //$NON-NLS-1$ //$NON-NLS-2$
			enduranceChartXml += "<colorG>" + CmlUiConstants.COLOR_ERROR.getGreen() + "</colorG>"; //$NON-NLS-1$ //$NON-NLS-2$
			enduranceChartXml += "<colorB>" + CmlUiConstants.COLOR_ERROR.getBlue() + "</colorB>"; //$NON-NLS-1$ //$NON-NLS-2$
		enduranceChartXml += "</area>"; //$NON-NLS-1$
		
		// Marker line at the clamped current endurance.
		enduranceChartXml += "<line>"; //$NON-NLS-1$
			enduranceChartXml += "<position>" + currentPercentage + "</position>"; //$NON-NLS-1$ //$NON-NLS-2$
		enduranceChartXml += "</line>"; //$NON-NLS-1$
		
		enduranceChartXml += "</xml>"; //$NON-NLS-1$
	}
	
	public String getEnduranceChartXml()
	{
		return this.enduranceChartXml;
	}
	
	/**
	 * A new storage explorer panel is created on each call.
	 */
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		return new DiskExplorerPanel(tab, this);
	}

	/**
	 * A new I/O panel is created on each call, bound to the given manager and parent panel.
	 */
	@Override
	public CmlPanel getIoPanel(ScIoManager manager,ScAbstractIoPanel panel) {
		return new DiskIoExplorerPanel(this, manager, panel);
	}
	
	/**
	 * Holds one chart tab whose statistics come from the I/O manager for this disk and whose
	 * markers come from this disk's threshold definitions.
	 */
	private static class DiskIoExplorerPanel extends CmlApiObjectPanel<ScDisk, ScDiskUi> {
		private static final long serialVersionUID = 18030919352987313L;
		
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<ScDiskIoUsage> chartTab;

		/**
		 * The manager and parent panel are kept so the chart tab can ask for stats on every
		 * refresh.
		 */
		public DiskIoExplorerPanel(ScDiskUi obj, ScIoManager manager,ScAbstractIoPanel panel) {
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// The tab uses the disks display filter; that filter's auto flags and maxima drive the
			// axis limits in getEntries.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScDiskIoUsage>(ScIoDisplayFilter.getDisksDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScDiskIoUsage[] getStats()
				{
					// Stats are fetched fresh from the manager on each call, scoped by the parent
					// I/O panel.
					return ioManager.getDiskStats(DiskIoExplorerPanel.this.getApiObj(), ioPanel);
				}
				
				/**
				 * Return an ArrayList of CmlMultiIoChartEntry.
				 */
				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					// Five charts in display order: KB per second, IO per second, latency, average
					// IO size, and IO pending.
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					
					// When the filter's auto flag is set its maximum is passed, otherwise -1; the
					// same pattern applies to the IO and latency charts. Markers for each chart
					// come from the matching threshold definition type for this disk.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage(
							"IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, ScDiskIoUsage.gTime, ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Disk, //$NON-NLS-1$
									DiskIoExplorerPanel.this.getApiObj().getScSerialNumber(), DiskIoExplorerPanel.this.getApiObj().getIndex(), DiskIoExplorerPanel.this.getApiObj().getName(),
									ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond), ScDiskIoUsage.gTotalKbPerSecond,
							ScDiskIoUsage.gReadKbPerSecond, ScDiskIoUsage.gWriteKbPerSecond));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog
							.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, ScDiskIoUsage.gTime, ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Disk, //$NON-NLS-1$
														DiskIoExplorerPanel.this.getApiObj().getScSerialNumber(), DiskIoExplorerPanel.this.getApiObj().getIndex(),
														DiskIoExplorerPanel.this.getApiObj().getName(), ThresholdAlertDefinitionTypeEnum.TotalIops), ScDiskIoUsage.gTotalIops,
							ScDiskIoUsage.gReadIops, ScDiskIoUsage.gWriteIops));
					// The latency entry passes 1000 as an extra argument and plots read and write
					// latency only.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage(
							"IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, ScDiskIoUsage.gTime, //$NON-NLS-1$
							ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Disk,
														DiskIoExplorerPanel.this.getApiObj().getScSerialNumber(), DiskIoExplorerPanel.this.getApiObj().getIndex(),
														DiskIoExplorerPanel.this.getApiObj().getName(), ThresholdAlertDefinitionTypeEnum.Latency),
							1000,ScDiskIoUsage.gReadLatency, ScDiskIoUsage.gWriteLatency));	
					// Average IO size has no threshold markers and no maximum.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog
							.getMessage("IOUSAGE_AvgIOSizeKB"), ScDiskIoUsage.gTime, ScDiskIoUsage.gAverageKbPerIo));
					// IO pending takes its time attribute from StorageCenterIoUsage rather than
					// ScDiskIoUsage.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage(
							"IOUSAGE_IOPending"), StorageCenterIoUsage.gTime, ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Disk, //$NON-NLS-1$
														DiskIoExplorerPanel.this.getApiObj().getScSerialNumber(), DiskIoExplorerPanel.this.getApiObj().getIndex(), 
														DiskIoExplorerPanel.this.getApiObj().getName(), ThresholdAlertDefinitionTypeEnum.IoPending),
							ScDiskIoUsage.gIoPending));	
					
					return entries;
				}
			};
			tabList.add(chartTab);
			
			return tabList;
		}
	}
	
	/**
	 * Storage-tab panel for one disk: attribute grid, hardware header panel and history tabs, each
	 * filled by its own refresh method.
	 */
	private static class DiskExplorerPanel extends CmlApiScStoragePanel<ScDisk, ScDiskUi>
	{
		private static final long serialVersionUID = -2161162786362220608L;
		
		/**
		 * Three-column attribute grid for this disk, rebuilt on each refreshObjData.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
		private CmlHeaderPanel hwHeaderPanel;
		
		public DiskExplorerPanel(StorageCenterStorageTab tab, ScDiskUi obj)
		{
			super(tab, obj);
			this.showSplitter = false;
		}
		
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}
		
		/**
		 * Fetches storage usage and the storage center's capabilities on the calling thread, then
		 * rebuilds the grid on the event thread. Column 1 holds identity, status, wear and secure
		 * data, column 2 the space fuel bar, column 3 the sizes. If either API exception is
		 * thrown, an error dialog is shown and the grid is left as it was.
		 */
		@Override
		protected void refreshObjData()
		{
			// Deleted disks are not refreshed, so no server calls are made for them.
			if(this.getApiUiObj().isDeleted())
				return;
			
			try {
				final ScDiskStorageUsage storageUsage = getApiObj().getStorageUsage(ConnectionManager.getService());
						
				StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
				// Secure-data rows appear only when a service with capabilities is found and it
				// reports self-encrypting drive support; a missing service or capabilities counts
				// as unsupported.
				final boolean secureDataCapable = (service != null && service.getCapabilities() != null) ? service.getCapabilities().isSelfEncryptingDrivesSupported() : false;
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The removal warning is set only for disks that are not Unmanaged and are
						// marked for removal.
						if(!getApiObj().getControlType().equals(DiskControlTypeEnum.Unmanaged) && getApiObj().isMarkedForRemoval())
							setWarningMessage(ClientCatalog.getMessage("SC_DiskMarkedForRemoval")); //$NON-NLS-1$
						
						// Clearing first stops repeated refreshes from stacking duplicate rows.
						attrPanel.removeAll();
						attrPanel.addAttributes(1, ScDisk.gIndex, ScDisk.gDiskFolder, ScDisk.gDiskClass);
						attrPanel.addAttributes(1, RallarelApiEmScStatusObject.gStatus, ScDisk.gHealthy, ScDisk.gSpare);
						if(getApiObj().isReportsWear()) {
							attrPanel.addAttribute(1, getApiUiObj(), enduranceColumn);
							
							// A wear date of null or with a time of 0 or less is left out, so only
							// a real date is shown.
							if(getApiObj().getEstimatedWearDate() != null
									&& getApiObj().getEstimatedWearDate().getTime() > 0)
								attrPanel.addAttribute(1, ScDisk.gEstimatedWearDate);
						}
						if (secureDataCapable) {
							attrPanel.addAttribute(1, ScDisk.gSecureDataAllowed);
							attrPanel.addAttribute(1, ScDisk.gSecured);
						}
						// The fuel bar is built from total, allocated and free space of the usage
						// fetched in this refresh.
						CmlFuelBar spaceFuelBar = new CmlFuelBar(storageUsage, new boolean[] {true, true, false}, ScDiskStorageUsage.gTotalSpace,
								ScDiskStorageUsage.gAllocatedSpace, ScDiskStorageUsage.gFreeSpace);
						attrPanel.addComponent(2, spaceFuelBar);
						// Total space is passed no base attribute, while allocated and free are
						// each passed total space as their base.
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskStorageUsage.gTotalSpace, null, false);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskStorageUsage.gAllocatedSpace, ScDiskStorageUsage.gTotalSpace, true);
						attrPanel.addSizeAttribute(3, storageUsage, ScDiskStorageUsage.gFreeSpace, ScDiskStorageUsage.gTotalSpace, true);
						attrPanel.revalidate();
						attrPanel.repaint();
					}
				});
				
			} catch(RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
		}
		
		/**
		 * Builds a hardware section whose inner panel loads the disk configuration and enclosure
		 * name when refreshed; if loading fails the exception is logged and the Hardware header is
		 * hidden.
		 */
		protected CmlPanel getSecondaryPanel()
		{
			// The hardware grid has three columns: capacity, vendor and product; revision, vendor
			// spec and serial; then enclosure, position and indicator.
			final CmlApiAttributePanel hwPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
			CmlPanel refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -4030875805700188879L;

				@Override
				protected void refreshUiData() {
					
					// Final so the posted runnable can read the configuration fetched on the
					// refresh thread.
					final ScDiskConfiguration diskConfig;
					try {
						final StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
						diskConfig = getApiObj().getDiskConfiguration(ConnectionManager.getService());
						
						// A null configuration leaves the hardware grid unchanged.
						if(diskConfig != null) {
							// The enclosure is looked up by the configuration's enclosure index;
							// with no service or no match the enclosure name row is skipped.
							final ScEnclosureUi enclosureUi = service != null ? service.getScEnclosure(diskConfig.getEnclosureIndex()) : null;
							
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									hwPanel.addAttributes(1, diskConfig, ScDiskConfiguration.gManufacturerCapacity, ScDiskConfiguration.gVendor, ScDiskConfiguration.gProduct);
									hwPanel.addAttributes(2, diskConfig, ScDiskConfiguration.gRevision, ScDiskConfiguration.gVendorSpec, ScDiskConfiguration.gSerialNumber);
									if(enclosureUi != null) {
										hwPanel.addLabelMessagePair(3, ClientCatalog.getMessage("SC_Enclosure"), enclosureUi.getApiObject().getName()); //$NON-NLS-1$
									}
									hwPanel.addAttributes(3, diskConfig, ScDiskConfiguration.gEnclosurePosition);
									hwPanel.addAttributes(3, diskConfig, ScDiskConfiguration.gIndicatorOn);
								}
							});
						}
					} catch (RallarelApiException e) {
						// Both exception types are logged the same way, and the header is hidden
						// on the event thread.
						ClientLoggingUtil.logException(e, 2);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// The header is assigned only after refreshUi has been started, so
								// the hide step checks it for null.
								if(hwHeaderPanel != null)
									hwHeaderPanel.setVisible(false);
							}
						});
					} catch (RallarelApiMethodException e) {
						ClientLoggingUtil.logException(e, 2);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if(hwHeaderPanel != null)
									hwHeaderPanel.setVisible(false);
							}
						});
					}
					
				}
			};
			hwPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
			refreshPanel.add(hwPanel, BorderLayout.CENTER);
			// Starts the first load right after the grid is placed in the refreshable panel.
			refreshPanel.refreshUi();
			
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			
			// The hardware header wraps the refreshable panel and is the one the failure path
			// hides.
			hwHeaderPanel = new CmlHeaderPanel(refreshPanel, ClientCatalog.getMessage("Hardware"), null, true, false, 100, null, false);
			cmlHeaderList.add(hwHeaderPanel);
			
			secondaryPanel.add(new CmlStackedHeaderPanel(cmlHeaderList), BorderLayout.CENTER);
			
			return secondaryPanel;
		}
		
		/**
		 * Tab order: storage usage when the provider is Enterprise Manager, endurance history when
		 * the disk reports wear, then threshold alerts again only for Enterprise Manager.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// Created on every call, even when the wear check below leaves it out of the list.
			CmlTab enduranceHistoryTab = new EnduranceHistoryTab();
			
				if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
				{
					CmlTab storageUsageTab = new StorageUsageTab();
					tabList.add(storageUsageTab);
				}
				
				if(this.getApiObj().isReportsWear())
					tabList.add(enduranceHistoryTab);
						
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
					tabList.add(new ScThresholdAlertTab(getApiObj(), ThresholdAlertObjectTypeEnum.Disk, 
							getApiObj().getIndex(), getApiObj().getName()));
				}

			return tabList;
		}
		
		/**
		 * Historical storage-usage chart with a filter panel; each filter change reloads the
		 * history and replaces the chart.
		 */
		private class StorageUsageTab extends CmlTab
		{
			private static final long serialVersionUID = 4830325750238081295L;
			private final CmlHistoricalFilterPanel filterPanel;
			private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
			private final CmlStorageChart<ScDiskStorageUsage> chart;
			
			/**
			 * The filter panel starts with the parent tab's filter type, so it opens with the type
			 * last chosen there.
			 */
			private StorageUsageTab()
			{
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false, false, ""); //$NON-NLS-1$ //$NON-NLS-2$

				chart = new CmlStorageChart<ScDiskStorageUsage>(DiskExplorerPanel.this.getApiObj().getName(), ScDiskStorageUsage.gTime, ScDiskStorageUsage.gTotalSpace, ScDiskStorageUsage.gAllocatedSpace);
				// The first argument disables one filter option and the other three are enabled;
				// getPanel hands the filter panel the chart container.
				filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, tab.getFilterType()) {
					private static final long serialVersionUID = 6709872024854453739L;

					// Stores the chosen filter type back on the parent tab, loads history for the
					// filter, then swaps in a new chart on the event thread. On a method exception
					// an error dialog is shown and the old chart stays.
					protected void updateFilter(HistoricalFilter filter) {
						
						try {
							
							// The type value comes from the filter panel, so the next
							// StorageUsageTab built from this parent tab starts with it.
							tab.setFilterType(type);
							
							final ScDiskStorageUsage[] storageUsageArray = DiskExplorerPanel.this.getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
							
							// Clearing before adding keeps a single chart in the container.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									chartPanel.removeAll();
									chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
								}
							});
							
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
						}
					}

					protected CmlPanel getPanel() {
						return chartPanel;
					}
				};
				
				
				super.add(filterPanel, BorderLayout.CENTER);
				
				// Called once during construction, after the filter panel has been added.
				filterPanel.refreshUi();
			}
			
		}
		
		/**
		 * Chart of endurance over time for disks that report wear, with the percent text as its
		 * axis label.
		 */
		private class EnduranceHistoryTab extends CmlTab {
			private static final long serialVersionUID = 3422204411461994419L;
			private final CmlMethodObjectChart<ScDiskEnduranceHistory> chart;
			
			private EnduranceHistoryTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("SC_EnduranceHistory"), "", null, true, true, false, ""); //$NON-NLS-1$ //$NON-NLS-2$
				
				chart = new CmlMethodObjectChart<ScDiskEnduranceHistory>(
						getApiObj().getName(),
						ClientCatalog.getMessage("REPL_Percent"), 
						ScDiskEnduranceHistory.gTime, ScDiskEnduranceHistory.gEndurance);
				
			}

			/**
			 * Clears the tab on the calling thread, fetches the endurance history, and adds a new
			 * chart on the event thread only when the result is not null. On a method exception
			 * the stack trace is printed and the tab stays empty.
			 */
			@Override
			protected void refreshUiData() {
				this.removeAll();
				
				try {
	
					final ScDiskEnduranceHistory[] historyList = getApiObj().getDiskEnduranceHistoryList(ConnectionManager.getService());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if(historyList != null) {
								add(chart.generateChart(historyList, false), BorderLayout.CENTER);
							}
						}
					});
					
				} catch(RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null until setStorage has been given a non-null value.
	 */
	public ScDiskStorageUsage getStorage() {
		return storage;
	}

	/**
	 * A null argument is ignored and the previous usage stays attached; otherwise the usage is
	 * stored and registered under the "Storage" key that the usage columns read.
	 */
	public void setStorage(ScDiskStorageUsage storageIn) {
		if(storageIn != null) {
			this.storage = storageIn;
			this.addSecondaryObject("Storage", this.storage); //$NON-NLS-1$
		}
	}
	
	public ScDiskConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * A null argument is ignored; otherwise the configuration is stored and registered under the
	 * configuration key, which the configuration columns, overlays and indicator validators need.
	 */
	public void setConfiguration(ScDiskConfiguration configurationIn) {
		if(configurationIn != null) {
			this.configuration = configurationIn;
			this.addSecondaryObject(SECONDARY_ATTR_CONFIGURATION, this.configuration);
		}
	}

	/**
	 * Reads back whatever was registered under the enclosure key, or null if nothing was set.
	 */
	public ScEnclosure getEnclosure() {
		return (ScEnclosure) getSecondaryObject(SECONDARY_ATTR_ENCLOSURE);
	}
	
	/**
	 * A null enclosure is ignored, so an earlier enclosure stays attached.
	 */
	public void setEnclosure(ScEnclosure enclosure)
	{
		if(enclosure != null)
			this.addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
	}

	/**
	 * Returns null until setDiskList has been given a non-null map.
	 */
	public HashMap<Long, ScDiskUi> getDiskHash() {
		return diskHash;
	}

	/**
	 * Stores the map passed in, not a copy, and ignores null; both SVG views look disks up in it
	 * by position.
	 */
	public void setDiskList(HashMap<Long, ScDiskUi> diskHashIn) {
		if(diskHashIn != null)
			this.diskHash = diskHashIn;
	}

	
	/*****************************
	 * SVG Panel Methods
	 **************************/
	public CmlPanel getPanel(CmlPanelRefreshListener listener)
	{
		// The hardware panel is refreshed right away with the caller's listener before it is
		// returned.
		DiskHwExplorerPanel panel = new DiskHwExplorerPanel(this);
		panel.refreshUi(listener);
		
		return panel;
	}
	
	/**
	 * SVG hardware view for one disk; refreshObjData loads the configuration and getTabbedPanels
	 * passes it to the summary tab.
	 */
	private static class DiskHwExplorerPanel extends CmlApiObjectPanel<ScDisk, ScDiskUi>
	{
		private static final long serialVersionUID = 9134150768723225896L;
		
		/**
		 * Single-column grid that updateAttributePanel only clears.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);
		/**
		 * Stays null until a refresh fetches it, so the summary tab receives null if the tabs are
		 * built first.
		 */
		private ScDiskConfiguration diskConfiguration;
		
		public DiskHwExplorerPanel(ScDiskUi obj)
		{
			super(obj);
		}
		
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}
		
		/**
		 * Loads the configuration for disks not marked deleted; the grid update is posted whether
		 * or not the load succeeded.
		 */
		@Override
		protected void refreshObjData() {

			try {
				
				
				if(!getApiUiObj().isDeleted())
					diskConfiguration = getApiObj().getDiskConfiguration(ConnectionManager.getService());

			} catch (RallarelApiMethodException e) {
				// ObjectNotAvailable errors are silent, and any other error state gets an error
				// dialog.
				if(!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable))
					CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
			}
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateAttributePanel();
				}
			});
		}
		
		/**
		 * Clears the grid and repaints without adding attributes back.
		 */
		private void updateAttributePanel()
		{
			attrPanel.removeAll();
			// if object panel need to put attrs here.
			
			attrPanel.revalidate();
			attrPanel.repaint();
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// A deleted disk gets an empty tab list. Otherwise the enclosure must be set, because
			// its model is read here; a null enclosure would throw NullPointerException.
			if(!getApiUiObj().isDeleted()) {
			
				// Only supply an image if the enclosure model has an SVG document
				if(CmlDeviceDOMFactory.hasSVGDocument(
						getApiUiObj().getEnclosure().getModel(), CmlDeviceDOMFactory.DeviceDOMType.DISK))
					tabList.add(new DiskViewTab(this));
				
				// The summary tab gets the configuration held at this moment and keeps it; later
				// refreshes of this panel do not change it.
				tabList.add(new DiskSummaryTab(this, diskConfiguration));
				
			}
			
			// The built list, even an empty one, is registered on the UI object.
			getApiUiObj().setUiObjTabs(tabList);
			
			return tabList;
		}
		
	}

	/**
	 * Rebuilds a two-column attribute summary on each refresh from the disk and the configuration
	 * it was given.
	 */
	private static class DiskSummaryTab extends CmlTab
	{
		private static final long serialVersionUID = 7910575090080297161L;
		private final DiskHwExplorerPanel panel;
		private final ScDiskConfiguration diskConfiguration;	
		
		private DiskSummaryTab(DiskHwExplorerPanel panelIn, ScDiskConfiguration diskConfigurationIn)	{
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, ""); //$NON-NLS-1$ //$NON-NLS-2$
			panel=panelIn;
			diskConfiguration=diskConfigurationIn;
		}

		@Override
		protected void refreshUiData()
		{
			// Clearing and rebuilding both run on the event thread so the tab is never seen
			// half-built.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					updatePanels();
				}
			});
		}
		
		private void updatePanels()
		{
			// A deleted disk leaves the tab empty, since removeAll has already run.
			if(panel.getApiUiObj().isDeleted())
				return;
			
			// Unlike the storage explorer, this warning does not check the control type.
			if(panel.getApiUiObj().getApiObject().isMarkedForRemoval())
				panel.setWarningMessage(ClientCatalog.getMessage("SC_DiskMarkedForRemoval")); //$NON-NLS-1$
			
			// A new grid is added on each refresh; the removeAll before updatePanels drops the
			// previous one.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(panel.getApiObj(), 2, true);
			add(attrPanel, BorderLayout.CENTER);
			
			attrPanel.addSection(1, ClientCatalog.getMessage("SC_GENERAL")); //$NON-NLS-1$
			attrPanel.addAttributes(1, ScDisk.gName);
			attrPanel.addAttributes(1, diskConfiguration, ScDiskConfiguration.gEnclosurePosition);
			attrPanel.addAttributes(1, diskConfiguration, ScDiskConfiguration.gVendor);
			attrPanel.addAttributes(1, diskConfiguration, ScDiskConfiguration.gProduct);
			attrPanel.addAttributes(1, diskConfiguration, ScDiskConfiguration.gPortId);
			
			attrPanel.addSection();
			attrPanel.addAttributes(1, RallarelApiEmScStatusObject.gStatus, RallarelApiEmScStatusObject.gStatusMessage, ScDisk.gHealthy);
			// The unassigned reason is shown only for disks that are neither managed nor spare.
			if(!panel.getApiObj().isManaged() && !panel.getApiObj().isSpare())
			{
				attrPanel.addAttributes(1, ScDisk.gUnassignedReason);
			}
			
			// Wear rows follow the same rules as in the storage explorer: endurance via the shared
			// column and a date only when its time is positive.
			if(panel.getApiObj().isReportsWear()) {
				attrPanel.addAttribute(1, panel.getApiUiObj(), enduranceColumn);
				
				if(panel.getApiObj().getEstimatedWearDate() != null
						&& panel.getApiObj().getEstimatedWearDate().getTime() > 0)
					attrPanel.addAttribute(1, ScDisk.gEstimatedWearDate);
			}
			
			attrPanel.addSection();
			attrPanel.addAttributes(1, diskConfiguration, ScDiskConfiguration.gSwapDetected);
			
			attrPanel.addSection();
			attrPanel.addAttributes(1, diskConfiguration, ScDiskConfiguration.gBypassASide, ScDiskConfiguration.gBypassBSide);
		}
	}

	/**
	 * Draws the enclosure's disk SVG with every disk from the disk map, focused on this panel's
	 * disk, and attaches a context menu to each installed slot.
	 */
	private static class DiskViewTab extends CmlSVGTab
	{
		private static final long serialVersionUID = 7103731503747677697L;
		private final DiskHwExplorerPanel panel;
	
		
		private DiskViewTab(DiskHwExplorerPanel panelIn)
		{
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_DiskView"), "", null, true, true, false, ""); //$NON-NLS-1$ //$NON-NLS-2$
			panel=panelIn;
		}

		/**
		 * Clearing and rebuilding run together on the event thread.
		 */
		protected void refreshUiData()
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					updatePanels();
				}
			});
		}
		
		private void updatePanels()
		{
			if(panel.getApiUiObj().isDeleted())
				return;
			
			ScDisk selectedDisk = panel.getApiObj();
			String focusDiskTag = null;
			
			// The default map is used only for its labels and size: every label starts as not
			// installed, and its size sets the position range when there are no drawers. It is
			// then replaced by an empty map that collects real statuses.
			HashMap<String, StatusEnum> diskStatusList = CmlDeviceDOMFactory.getDefaultMap(CmlDeviceDOMFactory.DeviceDOMType.DISK);
			
			HashMap<String, String> diskTooltipList = new HashMap<String, String>();
			HashMap<String, Boolean> diskInstallList = new HashMap<String, Boolean>();
			HashMap<String, String> diskIndicators = new HashMap<String, String>();
			
			Set<String> labels = diskStatusList.keySet();
			for(String l : labels)
			{
				diskInstallList.put(l, false);
			}
	
			// Without drawers the loop covers positions 0 to the label count inclusive; with 12
			// labels that is 0 through 12.
			long drwIdx = 0l;
			long drwCap = (long)diskStatusList.size();
			long firstEnclosurePos = drwIdx;
			long lastEnclosurePos = drwCap;
			
			// With drawers only this disk's drawer is drawn. Example: drawer index 2 and capacity
			// 14 give positions 15 to 28.
			if(panel.getApiUiObj().getEnclosure().getNumberDrawers() > 0)
			{
				drwIdx = panel.getApiUiObj().getConfiguration().getDrawerIndex();			
				drwCap = panel.getApiUiObj().getEnclosure().getDrawerCapacity();
				firstEnclosurePos = ((drwIdx - 1) * drwCap) + 1;
				lastEnclosurePos = (drwIdx * drwCap);
			}
	
			diskStatusList = new HashMap<String, StatusEnum>();
			// The disk map must have been set; a null map would throw NullPointerException at the
			// first lookup.
			HashMap<Long, ScDiskUi> dHash = panel.getApiUiObj().getDiskHash(); // local cache
			StatusEnum focusDiskStatus = null;
			
			// Positions without a disk still get a tooltip naming the position but keep their
			// not-installed flag.
			for(long l=firstEnclosurePos;l<=lastEnclosurePos;l++)
			{
				ScDiskUi diskUiObj = dHash.get(l);	
				StatusEnum diskStatus = null;
				String tip = null;
				long encPos = l;
				
				if(diskUiObj != null)
				{
					// The drawn slot comes from the disk's own configuration position, not the map
					// key, so every mapped disk needs a configuration.
					encPos = diskUiObj.getConfiguration().getEnclosurePosition();
					diskStatus = diskUiObj.getApiObject().getStatus();
					tip = ClientCatalog.getMessage("STORE_EnclosureDiskToolTip", diskUiObj.getApiObject().getName(), diskStatus);
				}
				else
				{
					tip = ClientCatalog.getMessage("STORE_EnclosureNoDiskToolTip", Long.toString(l));
				}
				
				// Positions past one drawer's capacity are shifted back by the earlier drawers.
				// Example: drawer 2, capacity 14, position 17 becomes 17 - 14 = 3, tagged
				// DSK_DISK3.
				if(encPos > drwCap)
				{
					long drawerPosOffset = ((drwIdx-1) * drwCap);
					encPos = encPos - drawerPosOffset;
				}
	
				// The tag and indicator ids must match element ids in the SVG document for the
				// enclosure model.
				String diskTag = String.format("DSK_DISK%d", encPos); //$NON-NLS-1$
				String indicatorTag = String.format("DSK_INDICATOR%d", encPos); //$NON-NLS-1$
				tip = String.format("%s", tip);
				
				diskTooltipList.put(diskTag, tip);
				if(diskUiObj != null)
				{
					diskStatusList.put(diskTag, diskStatus);
					diskInstallList.put(diskTag, true);
					// An indicator that is on draws a visible orange marker; one that is off gets
					// a fully transparent style.
					if(diskUiObj.getConfiguration().isIndicatorOn())
						diskIndicators.put(indicatorTag, "opacity:1;fill:orange;stroke:black;fill-opacity:1"); //$NON-NLS-1$
					else
						diskIndicators.put(indicatorTag, "opacity:0;fill:#ffc200;stroke:none;fill-opacity:1"); //$NON-NLS-1$
					
					// Each installed slot gets a popup built from that disk's own menu, so actions
					// run against the clicked disk.
					CmlMenu<ScDisk, ScDiskUi> menu = diskUiObj.getMenu();
					CmlPopupMenu popup = menu.createPopupMenu(diskUiObj);
					addPopupMenuToTag(diskTag, popup);
				}
					
				// The focused slot is the one whose API object equals this panel's disk.
				if(diskUiObj != null && diskUiObj.getApiObject().equals(selectedDisk))
				{
					focusDiskTag = diskTag;
					focusDiskStatus = diskStatus;
				}
			}
			
			String model = panel.getApiUiObj().getEnclosure().getModel();
			CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(model, CmlDeviceDOMFactory.DeviceDOMType.DISK);
			// When no SVG DOM can be built for the model, the tab stays empty.
			if(deviceDOM != null)
			{
				deviceDOM.setDeviceInstallOverlay(diskInstallList, true);
				deviceDOM.setDeviceStatusOverlay(diskStatusList);
				deviceDOM.setDeviceStatusOverlayStyle(diskIndicators);
				deviceDOM.setElementTooltips(diskTooltipList);
				deviceDOM.setElementFocus(focusDiskStatus, focusDiskTag);
				
				setupSVGImageDisplay(deviceDOM);
			}
		}
	}
	
	/**
	 * Builds a new two-column status grid; position, drawer, vendor and indicator come from the
	 * configuration argument, not from the one stored by setConfiguration.
	 */
	public CmlApiAttributePanel getStatusPanel(ScDiskConfiguration configuration)
	{
		CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObject(), 2, false, false);
		
		ScDiskConfiguration diskConfiguration = configuration;

		attrPanel.addAttribute(1, ScDisk.gName);
		attrPanel.addAttribute(1, RallarelApiEmScStatusObject.gStatus);
		attrPanel.addAttribute(1, diskConfiguration, ScDiskConfiguration.gEnclosurePosition);
		attrPanel.addAttribute(1, diskConfiguration, ScDiskConfiguration.gDrawerIndex);
		attrPanel.addAttribute(1, ScDisk.gDiskClass);
		attrPanel.addAttribute(1, ScDisk.gSize);
		attrPanel.addAttribute(1, diskConfiguration, ScDiskConfiguration.gVendor);
		attrPanel.addAttribute(1, diskConfiguration, ScDiskConfiguration.gIndicatorOn);
		
		return attrPanel;
	}

	/**
	 * Same slot layout and overlays as DiskViewTab.updatePanels, but returned as a standalone tab
	 * and built on the calling thread.
	 */
	public CmlSVGTab getDiskViewImagePanel()
	{
		CmlSVGTab imageTab = new CmlSVGTab(new BorderLayout(), ClientCatalog.getMessage("STORE_DiskView"), "", null, true, false, false, ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		ScDisk selectedDisk = this.getApiObject();
		String focusDiskTag = null;
		
		HashMap<String, StatusEnum> diskStatusList = CmlDeviceDOMFactory.getDefaultMap(CmlDeviceDOMFactory.DeviceDOMType.DISK);
		
		HashMap<String, String> diskTooltipList = new HashMap<String, String>();
		HashMap<String, Boolean> diskInstallList = new HashMap<String, Boolean>();
		HashMap<String, String> diskIndicators = new HashMap<String, String>();
		
		Set<String> labels = diskStatusList.keySet();
		for(String l : labels)
		{
			diskInstallList.put(l, false);
		}

		long drwIdx = 0l;
		long drwCap = (long)diskStatusList.size();
		long firstEnclosurePos = drwIdx;
		long lastEnclosurePos = drwCap;
		
		// The enclosure and, when it has drawers, the configuration must already be set, since
		// both are read without null checks.
		if(this.getEnclosure().getNumberDrawers() > 0)
		{
			drwIdx = this.getConfiguration().getDrawerIndex();			
			drwCap = this.getEnclosure().getDrawerCapacity();
			firstEnclosurePos = ((drwIdx - 1) * drwCap) + 1;
			lastEnclosurePos = (drwIdx * drwCap);
		}

		diskStatusList = new HashMap<String, StatusEnum>();
		HashMap<Long, ScDiskUi> dHash = this.getDiskHash(); // local cache
		StatusEnum focusDiskStatus = null;
		
		// A missing disk map draws the enclosure with no installed disks, no tooltips and no focus
		// instead of failing.
		if(dHash != null) {
			for(long l=firstEnclosurePos;l<=lastEnclosurePos;l++)
			{
				ScDiskUi diskUiObj = dHash.get(l);	
				StatusEnum diskStatus = null;
				String tip = null;
				long encPos = l;
				
				if(diskUiObj != null)
				{
					encPos = diskUiObj.getConfiguration().getEnclosurePosition();
					diskStatus = diskUiObj.getApiObject().getStatus();
					tip = ClientCatalog.getMessage("STORE_EnclosureDiskToolTip", diskUiObj.getApiObject().getName(), diskStatus);
				}
				else
				{
					tip = ClientCatalog.getMessage("STORE_EnclosureNoDiskToolTip", Long.toString(l));
				}
				
				if(encPos > drwCap)
				{
					long drawerPosOffset = ((drwIdx-1) * drwCap);
					encPos = encPos - drawerPosOffset;
				}
	
				String diskTag = String.format("DSK_DISK%d", encPos); //$NON-NLS-1$
				String indicatorTag = String.format("DSK_INDICATOR%d", encPos); //$NON-NLS-1$
				tip = String.format("%s", tip);
				
				diskTooltipList.put(diskTag, tip);
				if(diskUiObj != null)
				{
					diskStatusList.put(diskTag, diskStatus);
					diskInstallList.put(diskTag, true);
					if(diskUiObj.getConfiguration().isIndicatorOn())
						diskIndicators.put(indicatorTag, "opacity:1;fill:orange;stroke:black;fill-opacity:1"); //$NON-NLS-1$
					else
						diskIndicators.put(indicatorTag, "opacity:0;fill:#ffc200;stroke:none;fill-opacity:1"); //$NON-NLS-1$
					
					CmlMenu<ScDisk, ScDiskUi> menu = diskUiObj.getMenu();
					menu.createPopupMenu(diskUiObj);
				}
					
				if(diskUiObj != null && diskUiObj.getApiObject().equals(selectedDisk))
				{
					focusDiskTag = diskTag;
					focusDiskStatus = diskStatus;
				}
			}
		}
		
		// The model string picks which SVG document is built.
		String model = this.getEnclosure().getModel();
		CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(model, CmlDeviceDOMFactory.DeviceDOMType.DISK);
		// A null DOM leaves the returned tab empty.
		if(deviceDOM != null)
		{
			deviceDOM.setDeviceInstallOverlay(diskInstallList, true);
			deviceDOM.setDeviceStatusOverlay(diskStatusList);
			deviceDOM.setDeviceStatusOverlayStyle(diskIndicators);
			deviceDOM.setElementTooltips(diskTooltipList);
			deviceDOM.setElementFocus(focusDiskStatus, focusDiskTag);
			imageTab.setupSVGImageDisplay(deviceDOM);
		}
		
		return imageTab;			
	}
}
