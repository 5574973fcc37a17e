/*
 * Wraps a storage volume API object for the client UI. It supplies the shared table column sets
 * used wherever volumes, their mappings, replications and storage figures are listed, and the
 * context menus whose items open volume dialogs. It also picks the icon and overlays and builds
 * the detail and I/O panels shown when a volume is selected. Column lists and menus are static,
 * built once and shared by every instance, while per-volume data is stored on the instance as
 * secondary objects under string keys. The storage panel fetches the volume configuration and
 * storage usage, and its tabs read those fields directly when they refresh. Most refreshes fetch
 * through ConnectionManager's service and then apply Swing changes on the event thread with
 * invokeLater.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.FluidCacheDataPolicyEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeStorageTypeClassDistribution;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.storagecenter.ScCopyMirrorMigrate;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScMapping;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageGrowth;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaVolumeUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.MappingWizard;
import com.rallarel.client.storagecenter.dialogs.volume.ReplayTree;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.volume.cmm.ScVolumeCmmDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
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
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.chart.CmlVolumeDistributionChart;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlDateTimeLabel;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiConnectivityColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implementing ScIoObject and ScStorageObject lets the I/O and storage tabs ask any selected
 * volume for its own panel through getIoPanel and getStoragePanel, without knowing the volume
 * class.
 */
public class ScVolumeUi extends CmlApiScUiObject<ScVolume> implements ScIoObject, ScStorageObject {
	
	/**
	 * Secondary-object keys. The host cache key holds the FluidCacheVolumeUi added by
	 * getSecondaryObjects, which the summary tab's host cache volume column reads. The
	 * configuration key holds the ScVolumeConfiguration that the controller column in
	 * getCmmColumns reads back from the row's API object.
	 */
	public static String SECONDARY_UIOBJ_HOST_CACHE_VOL = "HostCacheVolume";
	public static String SECONDARY_ATTR_VOL_CONFIG = "VolumeConfiguration";
	
	/**
	 * Latest storage usage. The setter ignores null, so a failed or empty fetch keeps the previous
	 * value. It also registers the value as the "Storage" secondary object, which is the key every
	 * column in getStorageUsageColumns reads.
	 */
	private ScVolumeStorageUsage storage;
	public ScVolumeStorageUsage getStorage() { return storage; }
	public void setStorage(ScVolumeStorageUsage storage) { 
		if (storage != null){
			this.storage = storage;
			this.addSecondaryObject("Storage", storage);
		}
	};
	
	
	/**
	 * Latest growth figures, with the same null rule as storage. The value is stored under the
	 * "Growth" key read by getStorageGrowthColumns, and the summary tab reads it back through
	 * getStorageGrowth.
	 */
	private ScVolumeStorageGrowth storageGrowth;
	public ScVolumeStorageGrowth getStorageGrowth() { return storageGrowth; }
	public void setStorageGrowth(ScVolumeStorageGrowth storageGrowth) { 
		if (storageGrowth != null){
			this.storageGrowth = storageGrowth;
			this.addSecondaryObject("Growth", storageGrowth);
		}
	};
	
	/**
	 * Loads the volume configuration and, when the service supports it, the FluidCacheVolume,
	 * storing each under its key. Nothing is fetched when the API object or the manager is
	 * missing, or when no service is registered for the volume's serial number. The two fetches
	 * sit in separate try blocks, so a method failure on the configuration is only logged and does
	 * not stop the cache lookup. Null results are not stored, so earlier values remain.
	 */
	public void getSecondaryObjects() {
		if (getApiObject() != null && StorageCentersManager.get() != null){
			StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
			if (service != null){
				
				//Get the volume configuration
				try{
					ScVolumeConfiguration volConfig = getApiObject().getVolumeConfiguration(ConnectionManager.getService());
					if (volConfig != null){
						addSecondaryObject(SECONDARY_ATTR_VOL_CONFIG, volConfig);
					}
				} catch (RallarelApiMethodException e){
					ClientLoggingUtil.logException(e, 26);
				}
				
				//Get the fluid cache volume
				try{
					// The cache call is made only when the service reports fluid cache support, so
					// other storage centers cost no extra request.
					if (service.supportsFluidCache()){
						FluidCacheVolume fluidCacheVolume = getApiObject().getFluidCacheVolume(ConnectionManager.getService());
						if (fluidCacheVolume != null){
							FluidCacheVolumeUi uiObj = new FluidCacheVolumeUi(fluidCacheVolume);
							addSecondaryUiObject(SECONDARY_UIOBJ_HOST_CACHE_VOL, uiObj);
						}
					}
				} catch (RallarelApiMethodException e){
					ClientLoggingUtil.logException(e, 37);
				}
			
			}
		}
	}
	
	/**
	 * The column sets below are built lazily on first request and then shared by every table that
	 * asks. Each call returns the same list object, so any change made to it shows up in every
	 * later table that uses it.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns(){
		if (basicScColumns == null){
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			// Unlike getColumns, this set starts with the storage center name and icon, so rows
			// from different centers can be told apart in one table.
			basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 200, 
					ClientCatalog.getMessage("StorageCenter"), CmlImageManager.getInstance().getSmallImage("storage_center")));
			basicScColumns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
			basicScColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 80));
			basicScColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 350));		
		}
		return basicScColumns;
	}
	
	private static ArrayList<CmlApiUiColumn> columns;
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if (columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 80));
			columns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 300));
		}		
		return columns;
	}	

	private static ArrayList<CmlApiUiColumn> pathColumns;
	public static synchronized ArrayList<CmlApiUiColumn> getPathColumns(){
		if (pathColumns == null){
			pathColumns = new ArrayList<CmlApiUiColumn>();
			pathColumns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
			pathColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 350));
		}		
		return pathColumns;
	}
	
	private static ArrayList<CmlApiUiColumn> replSelectColumns;
	/**
	 * Shows the replication source and destination flags next to each volume's name and status.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getReplPathColumns(){
		if (replSelectColumns == null){
			replSelectColumns = new ArrayList<CmlApiUiColumn>();
			replSelectColumns.add(new CmlApiUiColumn(ScVolume.gName, 200, true));
			replSelectColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 80));
			replSelectColumns.add(new CmlApiUiColumn(ScVolume.gReplicationSource, 80));
			replSelectColumns.add(new CmlApiUiColumn(ScVolume.gReplicationDestination, 80));
			replSelectColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 350));
		}
		return replSelectColumns;
	}
	
	private static ArrayList<CmlApiUiColumn> cmmColumns;
	public static synchronized ArrayList<CmlApiUiColumn> getCmmColumns(){
		if (cmmColumns == null){
			cmmColumns = new ArrayList<CmlApiUiColumn>();
			cmmColumns.add(new CmlApiUiColumn(ScVolume.gName, 260, true));
			cmmColumns.add(new CmlApiUiColumn(ScVolume.gConfiguredSize, 85));
			// The controller column is not an attribute of the volume itself. It reads the
			// ScVolumeConfiguration secondary object, so the cell is blank until
			// getSecondaryObjects has stored a configuration whose controller is set.
			cmmColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_VOL_CONFIG, ScVolumeConfiguration.gController, 100,
					ClientCatalog.getMessage("SC_VolumeActiveController")){
				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
					ScVolumeConfiguration volConfig = (ScVolumeConfiguration)apiObj.getSecondaryObject(ScVolumeUi.SECONDARY_ATTR_VOL_CONFIG);
					if (volConfig != null && volConfig.getController() != null){
						return volConfig.getController().toDisplayString();
					}
					return "";
				}				
			});		
		}		
		return cmmColumns;
	}
			
	private static ArrayList<CmlApiUiColumn> recycleBinColumns = null;
	/**
	 * Recycle bin list columns. The dialog variant below has the same three attributes with
	 * narrower name and path widths.
	 */
	public static ArrayList<CmlApiUiColumn> getRecycleBinColumns(){
		if (recycleBinColumns == null){
			recycleBinColumns = new ArrayList<CmlApiUiColumn>();
			recycleBinColumns.add(new CmlApiUiColumn(ScVolume.gName, 350, true));
			recycleBinColumns.add(new CmlApiUiColumn(ScVolume.gConfiguredSize, 100));
			recycleBinColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 350));
		}
		
		return recycleBinColumns;
	}
	
	private static ArrayList<CmlApiUiColumn> recycleBinDialogColumns = null;
	public static synchronized ArrayList<CmlApiUiColumn> getRecycleBinDialogColumns(){
		if (recycleBinDialogColumns == null){
			recycleBinDialogColumns = new ArrayList<CmlApiUiColumn>();
			recycleBinDialogColumns.add(new CmlApiUiColumn(ScVolume.gName, 200, true));
			recycleBinDialogColumns.add(new CmlApiUiColumn(ScVolume.gConfiguredSize, 100));
			recycleBinDialogColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 250));
		}
		
		return recycleBinDialogColumns;
	}
	
	
	/**
	 * The list is allocated eagerly but filled on the first call, with an empty list as the
	 * not-yet-built mark. Apart from name and folder path, every column reads the "Storage"
	 * secondary object set by setStorage. The progress column is built from active space and
	 * configured space to show percent full.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();
	public static ArrayList<CmlApiUiColumn> getStorageUsageColumns(){
		//Initiate the columns
		if (usageColumns.size() == 0){
			usageColumns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
			usageColumns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gConfiguredSpace, 100));
			usageColumns.add(new CmlApiUiProgressColumn("Storage", ScVolumeStorageUsage.gActiveSpace, ScVolumeStorageUsage.gConfiguredSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
			usageColumns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gActiveSpace, 100));
			usageColumns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gReplaySpace, 100));
			usageColumns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gActualSpace, 100));
			usageColumns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gTotalDiskSpace, 100));
			usageColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 250));	
		}
		return usageColumns;
	}	
	
	private static final ArrayList<CmlApiUiColumn> growthColumns = new ArrayList<CmlApiUiColumn>();
	/**
	 * Every growth column except the name and folder path reads the "Growth" secondary object. The
	 * three growth-rate columns carry the per-day suffix. Column order matters, because
	 * getStorageGrowthColumnGroups spans its headers by position: inserting or reordering a column
	 * here has to be matched there.
	 */
	public static ArrayList<CmlApiUiColumn> getStorageGrowthColumns(){
		//Initiate the columns
		if (growthColumns.size() == 0){
			growthColumns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gConfiguredSpace, 80, ClientCatalog.getMessage("STORE_Configured")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gActiveSpace, 60, ClientCatalog.getMessage("STORE_Size")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gActiveGrowth, 80, ClientCatalog.getMessage("STORE_Growth"), false, CmlApiUiColumn.CmlApiUiColumnType.NORMAL, null, ClientCatalog.getMessage("SC_PerDay")));
			growthColumns.add(new CmlApiUiProgressColumn("Growth", ScVolumeStorageGrowth.gActiveSpace, ScVolumeStorageGrowth.gConfiguredSpace, 80, ClientCatalog.getMessage("SC_PercentFull")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gEstimatedFullTime, 125));			
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gReplaySpace, 60, ClientCatalog.getMessage("STORE_Size")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gReplayGrowth, 80, ClientCatalog.getMessage("STORE_Growth"), false, CmlApiUiColumn.CmlApiUiColumnType.NORMAL, null, ClientCatalog.getMessage("SC_PerDay")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gActualSpace, 60, ClientCatalog.getMessage("STORE_Size")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gActualGrowth, 80, ClientCatalog.getMessage("STORE_Growth"), false, CmlApiUiColumn.CmlApiUiColumnType.NORMAL, null, ClientCatalog.getMessage("SC_PerDay")));
			growthColumns.add(new CmlApiUiColumn("Growth", ScVolumeStorageGrowth.gLastUpdated, 125));			
		}
		return growthColumns;
	}	
	
	/**
	 * Spans header cells over the positions in getStorageGrowthColumns, reading the two numbers as
	 * the first and last column. Name is 0 and configured is 1. Active then covers 2 to 5 (size,
	 * growth, percent full and estimated full), Replay covers 6 and 7, and Actual covers 8 and 9,
	 * leaving last updated at 10 ungrouped. A new list is built on every call.
	 */
	public static ArrayList<CmlColumnGroup> getStorageGrowthColumnGroups(){
		ArrayList<CmlColumnGroup> growthColumnGroups = new ArrayList<CmlColumnGroup>();
		growthColumnGroups.add(new CmlColumnGroup(ClientCatalog.getMessage("STORE_Active"), 2, 5));
		growthColumnGroups.add(new CmlColumnGroup(ClientCatalog.getMessage("STORE_Replay"), 6, 7));
		growthColumnGroups.add(new CmlColumnGroup(ClientCatalog.getMessage("STORE_Actual"), 8, 9));
		return growthColumnGroups;	
	}	
	
	/**
	 * Columns for a volume's mapping profiles, built once in the static initializer. The server
	 * icon and folder path are looked up in the service's server cache by the profile's server
	 * index. When the service or server is not found, they fall back to the generic server icon or
	 * an empty string.
	 */
	private static final ArrayList<CmlApiUiColumn> mappingProfileColumns = new ArrayList<CmlApiUiColumn>();
	static {		
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gServer, 200){
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {
				ScMappingProfile profile = (ScMappingProfile)object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(profile.getScSerialNumber());
				if (service != null){
					ScServerUi obj = service.getScServer(profile.getServerIndex(), true);
					if (obj != null){
						return obj.getSmallImage();
					}
				}
				return CmlImageManager.getInstance().getSmallImage("server");
			}
		});	
		
		mappingProfileColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity));
		mappingProfileColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250){
			// The sort key is the resolved path string, so sorting follows exactly what the cell
			// shows rather than the profile's own attribute value.
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				return getStringValue(object);
			}
			
			@Override
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
				ScMappingProfile profile = (ScMappingProfile)object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(profile.getScSerialNumber());
				if (service != null){
					ScServerUi obj = service.getScServer(profile.getServerIndex(), true);
					if (obj != null){
						return obj.getApiObject().getServerFolderPath();
					}
				}
				return "";
			}			
		});
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gMappedVia, 100));
		
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunRequested, 70){
			// Sorts requested LUNs numerically when the text parses as an integer, so "12" becomes
			// 12 and sorts after "9" instead of before it. Text that does not parse, and rows that
			// are not ScMappingProfileUi, fall back to the superclass comparable.
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				if (object instanceof ScMappingProfileUi){
					String lunRequested = ((ScMappingProfileUi)object).getApiObject().getLunRequested();
					try{
						Integer value = Integer.valueOf(lunRequested);
						return value;					
					} catch (NumberFormatException e){
						//OK - Leave it a string
					}
				}
				return super.getComparable(object);
			}			
		});
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gReadOnly, 70));
	}
	
	/**
	 * Columns for the individual mappings of the profile selected in the mapping tab. The server
	 * icon is resolved the same way as for profiles, through the service cache with a generic
	 * fallback.
	 */
	private static final ArrayList<CmlApiUiColumn> mappingColumns = new ArrayList<CmlApiUiColumn>();
	static {
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gServer, 200){
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {
				ScMapping mapping = (ScMapping)object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(mapping.getScSerialNumber());
				if (service != null){
					ScServerUi obj = service.getScServer(mapping.getServerIndex(), true);
					if (obj != null){
						return obj.getSmallImage();
					}
				}
				return CmlImageManager.getInstance().getSmallImage("server");
			}
		});
		mappingColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gTransport, 80));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gServerHba, 150));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gControllerPort, 120));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gLun, 50));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gReadOnly, 80));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gOperationalState, 100));
	}
	/**
	 * When getMenu(int, CmlPanel) receives this context it returns null. The summary tab's host
	 * cache table is given this context.
	 */
	public static final int MENU_CONTEXT_NO_MENU = 0;
	

	/**
	 * Columns for the replications that have this volume as source. The destination cells show a
	 * value only when the replication names that destination. Otherwise a simulated replication
	 * gets an empty cell with no icon, and a real one shows the "Unknown" message.
	 */
	private static final ArrayList<CmlApiUiColumn> replicationColumns = new ArrayList<CmlApiUiColumn>();
	static {		
		replicationColumns.add(new CmlApiUiColumn(ScReplication.gDestinationStorageCenter, 200){
			@Override
			protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
				return ((ScReplicationUi)object).getApiObject().isSimulation() ? null : CmlImageManager.getInstance().getSmallImage("storage_center");
			}
			
			@Override
			public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
				if (apiObj != null && apiObj instanceof ScReplicationUi){
					if (((ScReplicationUi)apiObj).getApiObject().getDestinationStorageCenter() != null){
						String value = super.getStringValue(apiObj, isCheckBox);
						return value;
					}
				}
				return apiObj != null && ((ScReplicationUi)apiObj).getApiObject().isSimulation() ? "" : ClientCatalog.getMessage("Unknown");
			}
			
		});	
		replicationColumns.add(new CmlApiUiColumn(ScReplication.gDestinationVolume, 250){
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {
				ScReplicationUi replication = (ScReplicationUi)object;
				// Prefers the destination volume's own icon, taken from the replication's
				// secondary UI object. The summary tab waits for those secondary objects to load
				// before filling the table.
				CmlApiUiObject<?> volume = replication.getSecondaryUiObject(ScReplicationUi.SECONDARY_UIOBJ_DESTINATION_VOLUME);
				if (volume != null){
					return volume.getSmallImage();
				}
				return object != null && ((ScReplicationUi)object).getApiObject().isSimulation() ? null : CmlImageManager.getInstance().getSmallImage("volume");
				
			}			
			
			@Override
			public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
				if (apiObj != null && apiObj instanceof ScReplicationUi){
					if (((ScReplicationUi)apiObj).getApiObject().getDestinationVolume() != null){
						String value = super.getStringValue(apiObj, isCheckBox);
						return value;
					}
				}
				return apiObj != null && ((ScReplicationUi)apiObj).getApiObject().isSimulation() ? "" : ClientCatalog.getMessage("Unknown");
			}
			
		});		
		
		replicationColumns.add(new ScReplicationUi.CmlApiUiReplicationStateColumn(ScReplication.gState, 70));
		replicationColumns.add(new CmlApiUiColumn(ScReplication.gType, 100));
		replicationColumns.add(new CmlApiUiColumn(ScReplication.gQosNode, 140, CmlImageManager.getInstance().getSmallImage("replication_qos")));
	}	
	
	
	/**
	 * Both menus are built once and shared by every volume. Whether an item is enabled for a given
	 * selection is left to the validators attached to that item.
	 */
	private static CmlMenu<ScVolume, ScVolumeUi> volumeMenu;
	/**
	 * Only the no-menu context suppresses the menu. Any other context value falls through to the
	 * state-based choice in getMenu().
	 */
	@Override
	public CmlMenu<ScVolume, ScVolumeUi> getMenu(int context, CmlPanel source) {
		if (context == MENU_CONTEXT_NO_MENU){
			return null;
		} else {
			return this.getMenu();
		}
	}
	
	private static CmlMenu<ScVolume, ScVolumeUi> recycleBinMenu;
	/**
	 * Volumes flagged by isUsedByLegacyFluidFsNasVolume get no menu. Recycled volumes get the
	 * restore and delete menu, and all other volumes get the full volume menu. The choice is made
	 * on each call, so a volume that moves into or out of the recycle bin gets the other menu the
	 * next time it is asked.
	 */
	@Override
	public CmlMenu<ScVolume, ScVolumeUi> getMenu() {
		if (this.getApiObject().isUsedByLegacyFluidFsNasVolume()){
			return null;
		} else {
			CmlMenu<ScVolume, ScVolumeUi> menu;
			if (this.getApiObject().isInRecycleBin()){
				menu = getStaticRecycleBinMenu();
			} else {
				menu = getStaticVolumeMenu();
			}
			return menu;
		}
	}
	

	/**
	 * Restore and delete act on the whole selection. Every volume is handled with the storage
	 * center of the first selected one. Both items carry the volume-manager validator and the
	 * admin-or-volume-manager validator.
	 */
	private static synchronized CmlMenu<ScVolume, ScVolumeUi> getStaticRecycleBinMenu(){
		if (recycleBinMenu == null){
			recycleBinMenu = new CmlMenu<ScVolume, ScVolumeUi>(true);			
			recycleBinMenu.addMenuItem(ClientCatalog.getMessage("SC_RestoreVolume"), 
					CmlImageManager.getInstance().getSmallImage("volume", "object_add"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {							
							if (objectList.size() > 0){
								ScVolumeDialog.restoreVolumes(objectList, objectList.get(0).getScService().getSc().getApiObject());
							}
						}	
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[0]);	
			recycleBinMenu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), 
					CmlImageManager.getInstance().getMiscImage("delete"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {							
							if (objectList.size() > 0){
								ScVolumeDialog.deleteVolumes(objectList, objectList.get(0).getScService().getSc().getApiObject());												
							}
						}

					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[0]);									
		}
		return recycleBinMenu;
	}

	/**
	 * Divider position of the mapping tab's split pane, shared by every mapping tab. A value of -1
	 * means nothing has been recorded yet; the first tab to open stores the default it computes,
	 * and later tabs reuse that pixel value.
	 */
	private static int mappingSplitPanePosition = -1;
	/**
	 * Builds the full volume menu once. Each item gets a listener, a first array of client- and
	 * manager-level validators, and a second array of validators built on attributes of the
	 * selected volumes.
	 */
	private static synchronized CmlMenu<ScVolume, ScVolumeUi> getStaticVolumeMenu(){
		
		if (volumeMenu == null){						
			// Attribute validators reused by several items below. Each is built from one boolean
			// volume attribute and a value: false for every "not" validator, including
			// notMappedValidator, and true for replayAllowed and deleteAllowed.
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notSourceReplValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gReplicationSource, false);
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> replayAllowedValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gReplayAllowed, true);	
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> deleteAllowedValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gDeleteAllowed, true);
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notLvValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gLiveVolume, false);
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notDestReplValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gReplicationDestination, false);
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notPortVolDestValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gPortableVolumeDestination, false);	
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notCmmDestValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gCmmDestination, false);	
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notHcValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gHostCacheEnabled, false);	
			// Overrides the attribute check. The selection is refused as soon as one volume's
			// storage center preferences disallow storage profile selection. Volumes with no
			// service or no preferences are skipped, and a null or empty collection passes.
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> allowStorageProfileSetValidator =  new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScUserPreferences.gAllowStorageProfileSelection, false){

				public boolean isValid(Collection<ScVolumeUi> apiObjList) {
					if (apiObjList != null){
						for (ScVolumeUi vol : apiObjList){
							if (vol.getScService() != null && vol.getScService().getScUserPreferences() != null){
								if (!vol.getScService().getScUserPreferences().isAllowStorageProfileSelection()){
									return false;
								}
							}
						}
					}
					return true;
				}
			};
			final CmlBooleanMenuValidator<ScVolume,ScVolumeUi> notMappedValidator = new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gMapped, false);
			
			volumeMenu = new CmlMenu<ScVolume, ScVolumeUi>(true);	
			// The two "show in" items jump the storage viewer to the first selected volume on the
			// storage or I/O usage tab. The I/O item also needs the data collector validator.
			CmlMenu<ScVolume, ScVolumeUi> view = volumeMenu.addMenu(ClientCatalog.getMessage("Show"), CmlImageManager.getInstance().getSmallImage("view"), false, new CmlMenuValidator[0]);
			view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), 
							CmlImageManager.getInstance().getSmallImage("reporting"), false, 
							new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
								public void menuItemSelected(List<ScVolumeUi> objectList) {
									Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
								}	
							}, new CmlMenuValidator[0]);	

			view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), 
							CmlImageManager.getInstance().getSmallImage("io_usage"), false, 
							new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
								public void menuItemSelected(List<ScVolumeUi> objectList) {
									Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
								}	
							}, StorageCentersManager.get().getDataCollectorValidator(), new CmlMenuValidator[0]);	
			
			
			volumeMenu.addSeparator(StorageCentersManager.get().getScUserAdminOrVmMenuValidator());
			volumeMenu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), 
					CmlImageManager.getInstance().getSmallImage("volume", "properties"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {							
							// Editing opens only for a single selection. With several volumes
							// selected the item does nothing.
							if (objectList.size() == 1){
								ScVolumeDialog.editVolume(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());												
							}
						}					
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{notPortVolDestValidator});						

			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_MapVolumeToServer"), 
					CmlImageManager.getInstance().getSmallImage("mapping", "object_add"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							// For a single volume that is already mapped, the user is asked to
							// confirm, and the wizard is skipped on a no answer. For several
							// volumes, one question is asked if any of them is mapped, and the
							// wizard then receives the whole list, mapped and unmapped alike.
							if (objectList.size() == 1){
								boolean map = true;
								
								if (objectList.get(0).getApiObject().isMapped()) {
									map = CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_VolumeAlreadyMappedWarning"), ClientCatalog.getMessage("SC_VolumeAlreadyMapped"));
								} 
								
								if (map){
									MappingWizard.mapVolumeToServer(objectList.get(0));
								}
							} else if (objectList.size() > 1){
								
								boolean map = true;
								
								boolean alreadyMapped = false;
								for (ScVolumeUi volume : objectList) {
									if (volume.getApiObject().isMapped()){
										alreadyMapped = true;
										break;
									}
								}
								
								if (alreadyMapped) {
									map = CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_VolumesAlreadyMappedWarning"), ClientCatalog.getMessage("SC_VolumeAlreadyMapped"));
								} 
								
								if (map){								
									MappingWizard.mapVolumesToServer(objectList);
								}
							}
						}
			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
			new CmlMenuValidator[]{notPortVolDestValidator, notCmmDestValidator});	
			
			// Offered through a fresh validator on gMapped with true, the reverse of the
			// notMappedValidator used by the one-time replication item.
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_RemoveMappings"), 
					CmlImageManager.getInstance().getSmallImage("mapping", "object_remove"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							if (objectList.size() > 0){
								ScVolumeDialog.removeMappings(objectList, objectList.get(0).getScService().getSc().getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{new CmlBooleanMenuValidator<ScVolume,ScVolumeUi>(ScVolume.gMapped, true)});	
			
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_CreateReplay"), 
					CmlImageManager.getInstance().getSmallImage("replay"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							if (objectList.size() > 0){
								// The storage viewer's last selection is refreshed only when the
								// dialog reports that a replay was created. A cancelled dialog
								// leaves the view as it was.
								if (ScVolumeDialog.createReplay(objectList, objectList.get(0).getScService().getSc().getApiObject())){
									//Update the tabs
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						}	
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{replayAllowedValidator});	
			
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_ExpandVolume"), 
					CmlImageManager.getInstance().getMiscImage("expand"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {								
							// Expand, and the boot copy item below, open one dialog per selected
							// volume, each with that volume's own storage center.
							for (ScVolumeUi volume : objectList){ 
								ScVolumeDialog.expandVolume(volume, volume.getScService().getSc().getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{notHcValidator, notPortVolDestValidator});								

			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_CreateBootSANCopy"), 
					CmlImageManager.getInstance().getSmallImage("volume", "object_add"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {								
							for (ScVolumeUi volume : objectList){ 
								ScVolumeDialog.createBootFromSanCopy(volume, volume.getScService().getSc().getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
					new CmlMenuValidator[]{replayAllowedValidator});								
			
			//SEPARATOR
			volumeMenu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());

			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_ReplicateVolume"), 
					CmlImageManager.getInstance().getSmallImage("replication"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						// A volume that is already a replication source triggers only a warning;
						// the conversion dialog still opens. With several volumes, the warning is
						// shown at most once, and the service is looked up from the first volume's
						// serial number for the whole list.
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							if (objectList.size() == 1){
								ScVolumeUi volume = objectList.get(0);
								
								if (volume.getApiObject().isReplicationSource()) {
									CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("SC_ReplicateVolumeAlreadySource"));
								} 
								
								StorageCenterService service = StorageCentersManager.get().getScService(volume.getApiObject().getScSerialNumber());
								ScReplicationDialog.convertSingleVolumeToReplication(service.getSc(), volume);
							} else if (objectList.size() > 1){								
								
								for (ScVolumeUi volume : objectList) {
									if (volume.getApiObject().isReplicationSource()) {
										CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("SC_ReplicateVolumesAlreadySource"));
										break;
									}
								}
								
								StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());								
								
								ScReplicationDialog.convertMultipleVolumesToReplications(service.getSc(), objectList);
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
					new CmlMenuValidator[]{notLvValidator, notPortVolDestValidator});				

			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_ReplicateVolumeOneTime"), 
					CmlImageManager.getInstance().getSmallImage("replication"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						// Acts on the first selected volume only, whatever the size of the
						// selection.
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							ScVolumeUi volume = objectList.get(0);
							StorageCenterService service = StorageCentersManager.get().getScService(volume.getApiObject().getScSerialNumber());
							ScReplicationDialog.createReplicationOneTimeCopy(service.getSc(), volume);
						}
			}, new CmlBasicMenuValidator[]{StorageCentersManager.get().getDataCollectorValidator(), Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
			new CmlMenuValidator[]{notLvValidator, notPortVolDestValidator, notMappedValidator});
			
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_ConvertToLiveVolume"), 
					CmlImageManager.getInstance().getSmallImage("replication", "live_volume"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							if (objectList.size() == 1){
								ScVolumeUi volume = objectList.get(0);
								StorageCenterService service = StorageCentersManager.get().getScService(volume.getApiObject().getScSerialNumber());
								ScLiveVolumeDialog.createLiveVolume(service.getSc(), volume);
							} else if (objectList.size() > 1){								
								StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
								
								ScLiveVolumeDialog.createLiveVolumes(service.getSc(), objectList);
							}
						}
			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getLiveVolumeMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
			new CmlMenuValidator[]{notSourceReplValidator, notLvValidator, notDestReplValidator, notPortVolDestValidator, notHcValidator,		
					new CmlMenuValidator<ScVolume, ScVolumeUi>(){
						// Extra check for live volume conversion. A selection of more than one
						// volume always passes. A single volume is refused when isCmmSource or
						// isCmmDestination is set.
						public boolean isValid(Collection<ScVolumeUi> apiUiObjectList) {
							if (apiUiObjectList.size() > 1) {
								return true;
							}
							ScVolume volume = apiUiObjectList.iterator().next().getApiObject();
							return !volume.isCmmSource() && !volume.isCmmDestination();
						}
					}});		

			//SEPARATOR
			volumeMenu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
			
			// The copy, mirror and migrate items each open on the first selected volume. They pass
			// the StorageCenterUi from getSc() itself, not its API object as most other items do.
			CmlMenu<ScVolume, ScVolumeUi> localCopy = volumeMenu.addMenu(ClientCatalog.getMessage("SC_LocalCopy"), 
					CmlImageManager.getInstance().getSmallImage("volumes"), false, StorageCentersManager.get().getScUserAdminMenuValidator(), new CmlMenuValidator[0]);
			localCopy.addMenuItem(ClientCatalog.getMessage("SC_CopyVolume"), 
					CmlImageManager.getInstance().getMiscImage("cmm_copy"), false,
					new CmlMenuItemListener<ScVolume, ScVolumeUi>() {
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							ScVolumeCmmDialog.copyVolume(objectList.get(0), objectList.get(0).getScService().getSc());
						}
					}, StorageCentersManager.get().getScUserAdminMenuValidator(), new CmlMenuValidator[0]);
			
			localCopy.addMenuItem(ClientCatalog.getMessage("SC_MirrorVolume"), 
					CmlImageManager.getInstance().getMiscImage("cmm_mirror"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>() {
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							ScVolumeCmmDialog.mirrorVolume(objectList.get(0), objectList.get(0).getScService().getSc());
						}
					}, StorageCentersManager.get().getScUserAdminMenuValidator(), new CmlMenuValidator[0]);
			
			localCopy.addMenuItem(ClientCatalog.getMessage("SC_MigrateVolume"), 
					CmlImageManager.getInstance().getMiscImage("cmm_migrate"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>() {
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							ScVolumeCmmDialog.migrateVolume(objectList.get(0), objectList.get(0).getScService().getSc());
						}
					}, StorageCentersManager.get().getScUserAdminMenuValidator(), new CmlMenuValidator[0]);			
			
			//SEPARATOR
			volumeMenu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_SetReplayProfiles"), 
					CmlImageManager.getInstance().getSmallImage("replay", "properties"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							if (objectList.size() > 0){
								ScVolumeDialog.setReplayProfiles(objectList, objectList.get(0).getScService().getSc().getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{notPortVolDestValidator});							

			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_SetStorageProfile"), 
					CmlImageManager.getInstance().getSmallImage("storage_profile", "properties"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							if (objectList.size() > 0){
								ScVolumeDialog.setStorageProfiles(objectList, objectList.get(0).getScService().getSc().getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{notPortVolDestValidator, allowStorageProfileSetValidator});	
			
			//SEPARATOR
			volumeMenu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
			
			volumeMenu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), 
					CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"), false, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							// Opens threshold settings for the first selected volume, identified
							// by serial number, the Volume object type, its index and its name.
							// Besides the admin validator, this item also needs the reporting
							// license validator.
							ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(), ThresholdAlertObjectTypeEnum.Volume, objectList.get(0).getApiObjectIndex(), objectList.get(0).getApiObject().getName());												
						}					
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
					new CmlMenuValidator[]{notPortVolDestValidator});							
			
			//SEPARATOR
			volumeMenu.addSeparator(StorageCentersManager.get().getScUserAdminOrVmMenuValidator());			
			volumeMenu.addSeparator();
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_MoveToFolder"), 
					CmlImageManager.getInstance().getSmallImage("folder", "move"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {								
							if (objectList.size() > 0){
								// Unlike the other items, the storage center is looked up through
								// StorageCentersManager by the first volume's serial number, not
								// through the volume's own service.
								ScVolumeDialog.moveToFolder(objectList, StorageCentersManager.get().getScUi(objectList.get(0).getApiObject().getScSerialNumber()).getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[0]);		
			
			volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), 
					CmlImageManager.getInstance().getMiscImage("delete"), true, 
					new CmlMenuItemListener<ScVolume, ScVolumeUi>(){
						public void menuItemSelected(List<ScVolumeUi> objectList) {
							// Delete in the main menu recycles the volumes. Only the recycle bin
							// menu's delete item calls deleteVolumes.
							if (objectList.size() > 0){
								ScVolumeDialog.recycleVolumes(objectList, objectList.get(0).getScService().getSc().getApiObject());												
							}
						}

					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
					new CmlMenuValidator[]{deleteAllowedValidator});				
					
		}
		return volumeMenu;
	}

	/**
	 * The volume index identifies this UI object. The replay tab keys its volume map by it, and
	 * the threshold menu item passes it as the object index.
	 */
	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}

	/** Get the default ICON for the object. */
	@Override
	public String getImageString() {
		// Icon choice, checked in order. A volume flagged by isUsedByLegacyFluidFsNasVolume gets
		// "fluidfs_volume" even when mapped. Otherwise an unmapped volume gets "volume_gray" and a
		// mapped one gets "volume".
		if (getApiObject().isUsedByLegacyFluidFsNasVolume()){
			return "fluidfs_volume";
		} else if (!getApiObject().isMapped()) {
			return "volume_gray";
		} else { 
			return "volume";
		}
	}

	/**
	 * At most one role overlay is chosen, in priority order: live volume, then replication source
	 * or either Cmm flag, then replication or portable destination. A lock is added when secure
	 * data is used. For example, a live volume using secure data yields ["live_volume", "lock"],
	 * while a volume with none of these flags yields null, not an empty list.
	 */
	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = null; 
		if (getApiObject().isLiveVolume()){
			overlays = new ArrayList<String>(1);
			overlays.add("live_volume");
		} else if (getApiObject().isReplicationSource() || getApiObject().isCmmDestination() || getApiObject().isCmmSource()){
			overlays = new ArrayList<String>(1);
			overlays.add("copy_mirror_migrate");
		} else if (getApiObject().isReplicationDestination() || getApiObject().isPortableVolumeDestination()){
			overlays = new ArrayList<String>(1);
			overlays.add("replication");
		}
		
		if (getApiObject().isSecureDataUsed()){
			if (overlays == null){
				overlays = new ArrayList<String>(1);
			}
			overlays.add("lock");
		}	
		return overlays;
	}

	/** Allow volumes to indicate the status of the recycled state. */
	@Override
	protected void addStatusOverlays(StatusEnum status, StatusEnum childStatus, Collection<String> overlays) {
		// Recycled volumes show only the recycled overlay. An unmapped volume outside the recycle
		// bin gets no status overlay at all, so the inherited status overlays appear only on
		// mapped volumes.
		if (getApiObject().isInRecycleBin()){
			overlays.add("recycled");
		} else if (getApiObject().isMapped()){	
			super.addStatusOverlays(status, childStatus, overlays);
		}
	}	
			
	/***************************************************************************
	 * ScVolumeExplorerPanel Below This Line     
	 **************************************************************************/
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// A new panel is built each time the storage tab asks. Each panel holds its own snapshot
		// of configuration, usage and folder.
		return new VolumeExplorerPanel(tab, this);
	}
	
	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// The I/O panel is likewise rebuilt per request, around the manager and the I/O panel that
		// asked for it.
		return new VolumeIoExplorerPanel(this, manager, panel);
	}
	
	/** The I/O usage panel for a volume. */
	private static class VolumeIoExplorerPanel extends CmlApiObjectPanel<ScVolume, ScVolumeUi> {
		private static final long serialVersionUID = 18030919352987313L;
		
		/**
		 * Kept so the chart tab can pass them, together with this volume, to getVolumeStats when
		 * it loads statistics.
		 */
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<ScVolumeIoUsage> chartTab;
		
		public VolumeIoExplorerPanel(ScVolumeUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// One chart tab using the volumes display filter. The inherited filter field supplies
			// each chart's maximum when that chart's auto setting is on.
			this.chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScVolumeIoUsage>(ScIoDisplayFilter.getVolumesDisplayFilter()){
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScVolumeIoUsage[] getStats() {
					// A deleted volume gives no statistics and no chart entries, so nothing is
					// requested from the manager for it.
					if (VolumeIoExplorerPanel.this.getApiUiObj().isDeleted()){
						return new ScVolumeIoUsage[0];
					}
					return VolumeIoExplorerPanel.this.ioManager.getVolumeStats(VolumeIoExplorerPanel.this.getApiObj(), VolumeIoExplorerPanel.this.ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					if (!VolumeIoExplorerPanel.this.getApiUiObj().isDeleted()){
						ScVolume volume = VolumeIoExplorerPanel.this.getApiObj();
						// Each entry charts one or more I/O attributes against time. The filter's
						// maximum is passed when its auto flag for that chart is on, otherwise -1.
						// The KB/s, IOPS, latency and pending entries also carry this volume's
						// threshold alert markers of the matching definition type; the average I/O
						// size entry has none.
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), 
								filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime, 
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Volume, volume.getScSerialNumber(), volume.getIndex(), volume.getName(), 
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond}), 
								new IntApiAttribute[]{ScVolumeIoUsage.gTotalKbPerSecond, ScVolumeIoUsage.gReadKbPerSecond, ScVolumeIoUsage.gWriteKbPerSecond}));
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), 
								filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime, 
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Volume, volume.getScSerialNumber(), volume.getIndex(), volume.getName(), 
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.TotalIops}), 
								new IntApiAttribute[]{ScVolumeIoUsage.gTotalIops, ScVolumeIoUsage.gReadIops, ScVolumeIoUsage.gWriteIops}));
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), 
								filter.isAutoLat() ? filter.getLatMax() : -1, StorageCenterIoUsage.gTime, 
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Volume, volume.getScSerialNumber(), volume.getIndex(), volume.getName(), 
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.Latency}), 1000, 
								new IntApiAttribute[]{ScVolumeIoUsage.gReadLatency, ScVolumeIoUsage.gWriteLatency}));
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), 
								StorageCenterIoUsage.gTime, new IntApiAttribute[]{ScVolumeIoUsage.gAverageKbPerIo}));
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), 
								StorageCenterIoUsage.gTime, 
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Volume, volume.getScSerialNumber(), volume.getIndex(), volume.getName(), 
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.IoPending}), 
								new IntApiAttribute[]{ScVolumeIoUsage.gIoPending}));
					}
					return entries;
				}
			};
			tabList.add(this.chartTab);
			return tabList;
		}
	}
	
	/** The details panel for a volume. */
	private static class VolumeExplorerPanel extends CmlApiScStoragePanel<ScVolume, ScVolumeUi> {
		private static final long serialVersionUID = -5051102455330979660L;			
		
		/**
		 * Snapshot fetched by refreshObjData and read directly by the summary, statistics and
		 * replay tabs. The fields stay null for a deleted volume and keep their earlier values
		 * when a fetch fails.
		 */
		private ScVolumeConfiguration volumeConfig;
		private ScVolumeStorageUsage storageUsage;
		private ScVolumeFolderUi volumeFolder;
		
		/**
		 * Field initializers run after super(tab, obj) has returned, so the panel is built for the
		 * object just handed to the superclass. Column 1 holds index, size and folder, column 2
		 * holds the fuel bars or the no-space message, and column 3 holds the size figures.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
		

		public VolumeExplorerPanel(StorageCenterStorageTab tab, ScVolumeUi obj) {
			super(tab, obj);
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}
		
		/**  Retrieve the volume details. */	
		@Override
		protected void refreshObjData() {
			// An unavailable object is passed over silently. Other method failures and API
			// exceptions show a dialog. The folder lookup after the try block runs either way and
			// reads the storage tab service's cache.
			try{	
				if (!(getApiUiObj().isDeleted())){
					this.volumeConfig = getApiObj().getVolumeConfiguration(ConnectionManager.getService());
					this.storageUsage = getApiObj().getStorageUsage(ConnectionManager.getService());
				}
			} catch (RallarelApiException e){
				CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
			} catch (RallarelApiMethodException e){
				if (e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)){
					//OK - Keep going
				} else {
					CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
				}
			}
			
			this.volumeFolder = tab.getService().getScVolumeFolder(getApiObj().getVolumeFolderIndex());
			
			// The attribute panel is rebuilt on the event thread after the fetches have finished.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					updateAttributePanel();
				}
			});
		}	
		
		/**
		 * Without storage usage, the panel is left empty, because removeAll has already run.
		 */
		private void updateAttributePanel(){
			
			attrPanel.removeAll();

			if (storageUsage == null){
				return;
			}
			
			
			attrPanel.addAttributes(1, ScVolume.gIndex);			
			// A total disk space block size of zero is treated as no space used yet. In that case
			// the configured size is added to column 1, and column 2 carries a message instead of
			// fuel bars.
			if (this.storageUsage.getTotalDiskSpace().getBlockSize() == 0){
				attrPanel.addAttributes(1, ScVolume.gConfiguredSize);
			}
			
			if (this.volumeFolder != null){
				attrPanel.addAttributeWithUiObj(1, ScVolume.gVolumeFolder, this.volumeFolder, tab);
			}
			
			if (this.storageUsage.getTotalDiskSpace().getBlockSize() == 0){
				attrPanel.addMessage(2, ClientCatalog.getMessage("STORE_NoVolSpaceYet"));
				attrPanel.addComponent(2, CmlUiUtil.getLargeSeparatorY());
			} else {
				// Two fuel bars are drawn. One splits total disk space into active, replay and
				// RAID overhead; the other splits configured space into active and free. The
				// boolean arrays are passed to CmlFuelBar per attribute.
				CmlFuelBar storageUsedFuelBar = new CmlFuelBar(this.storageUsage, new boolean[]{true,true,true, false}, ScVolumeStorageUsage.gTotalDiskSpace, 
						ScVolumeStorageUsage.gActiveSpace, ScVolumeStorageUsage.gReplaySpace, ScVolumeStorageUsage.gRaidOverhead);
				CmlFuelBar configuredFuelBar = new CmlFuelBar(this.storageUsage, new boolean[]{true,true,false}, ScVolumeStorageUsage.gConfiguredSpace, 
						ScVolumeStorageUsage.gActiveSpace, ScVolumeStorageUsage.gFreeSpace);
				
				attrPanel.addSection(2, ClientCatalog.getMessage("STORE_Configured"));
				attrPanel.addComponent(2, configuredFuelBar);
				attrPanel.addSection(2, ClientCatalog.getMessage("SC_StorageUsed"));
				attrPanel.addComponent(2, storageUsedFuelBar);
				
				// Active, replay and RAID overhead are given total disk space as their second
				// attribute; the other sizes are given none.
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gConfiguredSpace, 		null, false);
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gFreeSpace, 				null, true);
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gTotalDiskSpace, 	null, false);
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gActualSpace, 			null, false);		
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gActiveSpace, 		ScVolumeStorageUsage.gTotalDiskSpace, true);
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gReplaySpace, 		ScVolumeStorageUsage.gTotalDiskSpace, true);		
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gRaidOverhead, 			ScVolumeStorageUsage.gTotalDiskSpace, true);					
				attrPanel.addSizeAttribute(3, this.storageUsage, ScVolumeStorageUsage.gSavingsVsRaidTen, 		null, false);				
			}
			attrPanel.addComponent(CmlUiUtil.getSmallSeparatorY());
			attrPanel.revalidate();
			attrPanel.repaint();
		}
		
		/**
		 * A deleted volume gets no tabs. Historical usage and threshold alerts are added only
		 * under ProviderEnum.EnterpriseManager. The rest are always present in this order:
		 * summary, mappings, statistics, replays.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();			
			if (!(getApiUiObj().isDeleted())){
				tabList.add(new VolumeSummaryTab(this));
				tabList.add(new VolumeMappingTab(this));	
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager){
					tabList.add(new VolumeStorageUsageTab(this));
				}
				tabList.add(new VolumeDistributionTab(this));	
				tabList.add(new VolumeReplayTab(this));	
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager){
					tabList.add(new ScThresholdAlertTab(getApiObj(), ThresholdAlertObjectTypeEnum.Volume, getApiObj().getIndex(), getApiObj().getName()));
				}
			}
			
			return tabList;
		}
	}

	/***************************************************************************
	 * Tabs Below This Line     
	 **************************************************************************/

	private static class VolumeSummaryTab extends CmlTab {
		/**
		 * Summary tab: refreshUiData gathers volume details from several services into the fields
		 * below, then updatePanels rebuilds the tab from those fields on the event thread.
		 */
		private static final long serialVersionUID = -1629783749876309283L;
		private final VolumeExplorerPanel panel;
		
		/**
		 * Live volume texts and partner objects. They are recomputed on each refresh of a live
		 * volume under ProviderEnum.EnterpriseManager, and fall back to the "Unknown" message when
		 * no matching live volume is found.
		 */
		private String liveVolumeStatus;
		private String liveVolumeRole;
		private String liveVolumeSwappingRoles;
		private String liveVolumeSwappingRolesStatus;
		private String liveVolumePrimary;
		private String liveVolumePrimaryStatus;
		private StorageCenterUi liveVolumeSecondarySc;
		private ScVolumeUi liveVolumeSecodaryVolume;
		
		private List<ScReplicationUi> replicationList;
		private List<ScLiveVolumeUi> lvList;
		
		/**
		 * Storage type and profile are looked up from the explorer panel's volume configuration.
		 * They stay null until that panel's refreshObjData has fetched a configuration.
		 */
		private ScStorageTypeUi storageType;
		private ScStorageProfileUi storageProfile;	
		private CbDepartmentUi cbDepartment;
		private CbSettings cbSettings;
		
		private ArrayList<SaVolumeUi> saVolumeList;
		private CmlTablePanel<SaVolume, SaVolumeUi> saVolumeTable;
		private CmlTablePanel<ScReplication, ScReplicationUi> replicationTable;
		private CmlTablePanel<ScLiveVolume, ScLiveVolumeUi> lvTable;
		private ScMappingProfile profile;
		private ScAdvancedMapping advancedMapping;
		/**
		 * Host cache state. hostCacheEnabled starts from the volume's flag and is cleared when no
		 * FluidCacheService is registered for the cache id. profile is the mapping profile to a
		 * host-cache-capable server, and it decides whether the host cache table is shown.
		 */
		private boolean hostCacheEnabled = false;
		private ScHostCache cache;
		private FluidCacheService cacheService;
		/**
		 * Holds at most one entry: the service's cached UI object for the chosen profile. The list
		 * is cleared on each refresh that finds host cache enabled.
		 */
		ArrayList<ScMappingProfileUi> profileList = new ArrayList<ScMappingProfileUi>();
		private CmlTablePanel<ScMappingProfile, ScMappingProfileUi> profileTable;
		private boolean isCompressionSupported;
		private FluidCacheClusterUi cluster;
		
		/**
		 * Null means no copy, mirror or migrate entries came back at all. An empty list means
		 * entries exist but none has this volume as its source.
		 */
		private List<ScCopyMirrorMigrateUi> cmmList;
		private CmlTablePanel<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi> cmmTable;


		private VolumeSummaryTab(VolumeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
			this.panel = panel;
		}

		/**
		 * Fetches everything the summary shows, then rebuilds the panel on the event thread. Both
		 * exception types end in a dialog, and any field not reached keeps its previous value. The
		 * steps after the try block (compression, profile and type, chargeback) still run.
		 */
		@Override
		protected void refreshUiData() {
			try {
				if (this.panel.getApiUiObj().isDeleted()){
					//Can't display data on something that has been deleted
					return;
				}
				// Server agent volumes, growth, replications and live volumes are fetched only
				// under ProviderEnum.EnterpriseManager; otherwise they keep earlier values.
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager){
					this.saVolumeList = ServerAgentManager.get().getVolumeForStorageCenterVolume(this.panel.getApiObj());
					// Growth goes through setStorageGrowth, which ignores null, so the tab keeps
					// showing the last growth seen when none is returned.
					this.panel.getApiUiObj().setStorageGrowth(this.panel.getApiObj().getStorageGrowth(ConnectionManager.getService()));
					// The replication viewer's cache is flushed and updated first. The live volume
					// search below takes its list from the same viewer.
					Client.getPanel().getReplicationViewer().flushCache();
					Client.getPanel().getReplicationViewer().updateReplications();
					ScReplication[] replications = this.panel.getApiObj().getReplicationSourceList(ConnectionManager.getService());						
					replicationList = new ArrayList<ScReplicationUi>(replications.length);
					for (ScReplication replication : replications){
						replicationList.add(new ScReplicationUi(replication));
					}
				
					// For a live volume, scans every live volume the viewer knows for one that
					// names this volume. A match is either the primary (same serial number and
					// primary index) or the secondary (same secondary serial number and secondary
					// index). Every match goes into lvList, but only the first fills the status
					// texts and the partner lookup.
					if (this.panel.getApiObj().isLiveVolume()) {
						this.liveVolumeSecondarySc = null;
						this.liveVolumeSecodaryVolume = null;
						lvList = new ArrayList<ScLiveVolumeUi>(1); 
						ArrayList<ScLiveVolume> scList = new ArrayList<ScLiveVolume>(); 
						long scSerialNumber = this.panel.getApiObj().getScSerialNumber();
						ArrayList<ScLiveVolumeUi> liveVolumes = Client.getPanel().getReplicationViewer().updateLiveVolumes();
						boolean liveVolumeFound = false;
						if (liveVolumes != null && liveVolumes.size() > 0){
							long index = this.panel.getApiObj().getIndex();
							for (ScLiveVolumeUi liveVolumeUi : liveVolumes){
								ScLiveVolume liveVolume = liveVolumeUi.getApiObject();
								if ((liveVolume.getScSerialNumber() == scSerialNumber && liveVolume.getPrimaryVolumeIndex() == index) || (liveVolume.getSecondaryScSerialNumber() == scSerialNumber && liveVolume.getSecondaryVolumeIndex() == index)){
									
									// The role text is rewritten for every match, so with several
									// matches the last one decides it.
									this.liveVolumeRole = (liveVolume.getScSerialNumber() == scSerialNumber && liveVolume.getPrimaryVolumeIndex() == index) ? ClientCatalog.getMessage("SC_Primary") : ClientCatalog.getMessage("SC_Secondary");
									
									if (!liveVolumeFound){
										this.liveVolumeStatus = liveVolume.getStatus().getUiString();
										this.liveVolumeSwappingRoles = liveVolume.isSwappingRoles() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No");
										this.liveVolumeSwappingRolesStatus = liveVolume.isSwappingRoles() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No");
										this.liveVolumePrimary = liveVolume.getScSerialNumber() == this.panel.getApiObj().getScSerialNumber() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No");									
										this.liveVolumePrimaryStatus = liveVolume.getScSerialNumber() == this.panel.getApiObj().getScSerialNumber() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No");
										liveVolumeFound = true;
										
										// The partner is the other side. With this volume at
										// serial 100, index 5, and a live volume with serial 100,
										// primary index 5, secondary serial 200 and secondary
										// index 9, the partner is volume 9 on serial 200. Had the
										// live volume's serial been 200, the partner would be its
										// primary volume instead. The partner comes from the
										// service cache only, and both fields stay null when no
										// service is found.
										long secondarySn = liveVolume.getScSerialNumber() == this.panel.getApiObj().getScSerialNumber() ? liveVolume.getSecondaryScSerialNumber() : liveVolume.getScSerialNumber();
										long secondaryVol = liveVolume.getScSerialNumber() == this.panel.getApiObj().getScSerialNumber() ? liveVolume.getSecondaryVolumeIndex() : liveVolume.getPrimaryVolumeIndex();
										StorageCenterService service = StorageCentersManager.get().getScService(secondarySn);
										if (service != null){
											this.liveVolumeSecondarySc = service.getSc();
											this.liveVolumeSecodaryVolume = service.getScVolumeCacheOnly(secondaryVol); 
										}
									}
									
									lvList.add(liveVolumeUi);
									scList.add(liveVolume);
								}
							}
						}			
						
						// With no match, lvList is null, so no live volume table is shown, and
						// every text field reads "Unknown". Two of them take the English catalog
						// entry.
						if (!liveVolumeFound){
							this.lvList = null;
							this.liveVolumeRole = ClientCatalog.getMessage("DIA_Unknown");
							this.liveVolumeStatus = ClientCatalog.getMessage("DIA_Unknown");
							this.liveVolumeSwappingRoles = ClientCatalog.getMessage(Locale.ENGLISH, "DIA_Unknown");
							this.liveVolumeSwappingRolesStatus = ClientCatalog.getMessage("DIA_Unknown");
							this.liveVolumePrimary = ClientCatalog.getMessage(Locale.ENGLISH, "DIA_Unknown");									
							this.liveVolumePrimaryStatus = ClientCatalog.getMessage("DIA_Unknown");
						}
						
						ClientLoggingUtil.logMessage("Found Live Volumes for Volume [SN: " + scSerialNumber + 
								"] [Volume: " + this.panel.getApiObj().getName() +
								"] [VolumeIndex: " + this.panel.getApiObj().getIndex() +
								"] [liveVolumeRole: " + liveVolumeRole +
								"] [liveVolumeStatus: " + liveVolumeStatus +
								"] [liveVolumeSwappingRoles: " + liveVolumeSwappingRoles +
								"] [liveVolumePrimary: " + liveVolumePrimary +								
								"] [LV Count: " + scList.size() + 
								"]\r\n\r\n" + RallarelApiObject.toShowList(scList));							
					} else {
						this.lvList = null;
					}
				}
				// Host cache details are gathered only for volumes whose host cache flag is set.
				// The secondary objects are reloaded at the end of this branch.
				hostCacheEnabled = this.panel.getApiObj().isHostCacheEnabled();
				if (hostCacheEnabled){
					for (ScMappingProfile p : this.panel.getApiObj().getMappingProfileList(ConnectionManager.getService())){
						ScServer server = p.getServer().getApiObject(ConnectionManager.getService());
						// Picks the last profile whose server is either physical with a positive
						// host cache index, or of host cache type. Because && binds tighter than
						// ||, the positive index is required only for physical servers.
						if(server.getType().getValue() == ServerTypeEnum.Physical.getValue() && server.getHostCacheIndex() > 0 || server.getType().getValue() == ServerTypeEnum.HostCache.getValue()){
							this.profile = p;
						}
					}
					profileList.clear();
					if (this.profile != null){
						// The table gets the service's cached profile UI object, found by the
						// profile's index, rather than a new wrapper around the fetched profile.
						profileList.add(StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber()).getScMappingProfile(this.profile.getIndex()));
						this.advancedMapping = this.profile.getAdvancedMapping(ConnectionManager.getService());
						if (this.profile.getServer() != null){						
							this.cache = this.profile.getServer().getApiObject(ConnectionManager.getService()).getHostCache(ConnectionManager.getService());
						}
						// FluidCacheManager is consulted only under
						// ProviderEnum.EnterpriseManager. If no FluidCacheService is registered
						// for the cache id, hostCacheEnabled is cleared and the host cache section
						// is left out.
						if (this.cache != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager){
							this.cacheService = FluidCacheManager.get().getFluidCacheService(this.cache.getHostCacheId());
							if (cacheService != null){
								cluster = this.cacheService.getFuildCacheCluster(); 
							} else {
								hostCacheEnabled = false;
							}
						}
					}
					
					// Reloads this volume's secondary objects so the host cache volume column can
					// find its FluidCacheVolumeUi under SECONDARY_UIOBJ_HOST_CACHE_VOL.
					this.panel.getApiUiObj().getSecondaryObjects();
				} 
				
				// The list is created on the first entry returned. Entries are kept only when
				// their source volume's instance id equals this volume's, compared ignoring case.
				cmmList = null;
				for (ScCopyMirrorMigrate cmm : this.panel.getApiObj().getCopyMirrorMigrateList(ConnectionManager.getService())) {
					if (cmmList == null) {
						cmmList = new ArrayList<ScCopyMirrorMigrateUi>();
					}
					ScCopyMirrorMigrateUi cmmUi = new ScCopyMirrorMigrateUi(cmm);
					if (cmm.getSourceVolume().getInstanceId().equalsIgnoreCase(this.panel.getApiObj().getInstanceId())){
						cmmList.add(cmmUi);
					}
				}
				
			} catch (RallarelApiException e){
				CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
			} catch (RallarelApiMethodException e){
				CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
			}
			
			// Compression support starts false and keeps its last value when no service is found
			// for the serial number.
			StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
			if (service != null){
				isCompressionSupported = service.supportsCompression();				
			}
			
			if (this.panel.getTab() != null && this.panel.getTab().getService() != null){				
				// volumeConfig belongs to the explorer panel. Profile and type are looked up only
				// once it is present, each by its index in the storage tab service's cache.
				if (this.panel.volumeConfig != null){					
					this.storageProfile = this.panel.getTab().getService().getScStorageProfile(this.panel.volumeConfig.getStorageProfileIndex());
					this.storageType = this.panel.getTab().getService().getScStorageType(this.panel.volumeConfig.getStorageTypeIndex());					
				}	
			}
			
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				// Each department's volume entry is split at its first dot, and the part after the
				// dot is compared with this volume's index. For example, "101.45" gives ["101",
				// "45"] and matches index 45, while an entry with no dot is skipped. When several
				// departments match, the last one wins.
				for (CbDepartmentUi dept : ChargebackManager.get().getDepartmentList()) {
					for (String vol : dept.getApiObject().getScVolumeList()) {
						String[] parse = vol.split("\\.", 2);
						if (parse.length >= 2) {
							if (this.panel.getApiObj().getIndex() == Long.parseLong(parse[1])) {
								cbDepartment = dept;
							}
						}
					}
				}
				cbSettings = ChargebackManager.get().getSettings();
			}
			
			
			
			// Clearing and rebuilding run in one event-thread task, after all fetching above is
			// done.
			SwingUtilities.invokeLater(new Runnable(){		
				public void run(){
					removeAll();
					updatePanels();
				}
			});	
			
				
		}
		
		/**
		 * Rebuilds the tab from the fields refreshUiData filled. The replication, live volume,
		 * host cache profile and cmmTable tables are created once and only updated afterwards. The
		 * attribute panel, host cache columns and server view table are recreated on each call.
		 */
		private void updatePanels(){
			
			if (this.panel.getApiUiObj().isDeleted()){
				//Can't display data on something that has been deleted
				return;
			}			
			
			//Add the attribute table
			final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(panel.getApiObj(), 2, true);
			
			this.add(attrPanel, BorderLayout.CENTER);				
			attrPanel.addSection(1, ClientCatalog.getMessage("SC_GENERAL"));	
			
			
			// A portable volume destination shows only a waiting message. Every volume detail
			// below is skipped, and only the server view table can follow it.
			if (this.panel.getApiObj().isPortableVolumeDestination()) {
				attrPanel.addMessage(ClientCatalog.getMessage("SC_PortableVolume_WaitingToBeRestored"));				
			} else {
				attrPanel.addAttributes(1, ScVolume.gSerialNumber, ScVolume.gDeviceId);
				if (this.panel.volumeConfig != null){
					attrPanel.addSection();
					attrPanel.addAttributes(1, this.panel.volumeConfig, ScVolumeConfiguration.gReplayProfileList);
					if (this.storageProfile != null){
						attrPanel.addAttributeWithUiObj(1, ScVolumeConfiguration.gStorageProfile, storageProfile, this.panel.getTab());
					}
					if (this.storageType != null){
						attrPanel.addAttributeWithUiObj(1, ScVolume.gStorageType, storageType, this.panel.getTab());						
					}
					
					if (isCompressionSupported){
						attrPanel.addAttribute(1, this.panel.volumeConfig, ClientCatalog.getMessage("SC_CompressionEnabled"), ScVolumeConfiguration.gCompressionEnabled);
					}
					
					//Add the chargeback information
					if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && Client.getEmLicense().isChargeback() && cbSettings != null && cbSettings.isEnabled() && this.cbDepartment != null) {
						// The chargeback department is shown only when all of these hold: the
						// provider is ProviderEnum.EnterpriseManager, the license includes
						// chargeback, chargeback settings exist and are enabled, and a department
						// listing this volume was found.
						attrPanel.addAttribute(1, this.cbDepartment, 
								new CmlApiUiColumn(CbDepartment.gName, 100, ClientCatalog.getMessage("CB_cbDepartment")){
											@Override
											public ImageIcon getIcon(CmlApiUiObject<?> object) {
												return CmlImageManager.getInstance().getSmallImage("chargeback_department");
											}
										});
					}									
					attrPanel.addSection();
				}		
				//Add replication info
				if (this.panel.getApiObj().isReplicationDestination()){											
					attrPanel.addAttributes(1, ScVolume.gReplicationDestination);
				}
				if (this.panel.getApiObj().isCmmDestination()){											
					attrPanel.addAttributes(1, ScVolume.gCmmDestination);															
				}
				//Add the growth info
				attrPanel.addSection(2, ClientCatalog.getMessage("STORE_VolumeGrowth"));
				// Growth figures come from the growth set during refresh. Each rate is followed by
				// the per-day suffix. Without growth data, a multi-line "not available" message
				// takes their place.
				if (this.panel.getApiUiObj().getStorageGrowth() != null){
					attrPanel.addLabelComponentPair(2, ScVolumeStorageGrowth.gEstimatedFullTime.getUiString(), 
						CmlDateTimeLabel.create(this.panel.getApiUiObj().getStorageGrowth().getEstimatedFullTime()));
					attrPanel.addLabelMessagePair(2, ScVolumeStorageGrowth.gActiveGrowth.getUiString(), 
						this.panel.getApiUiObj().getStorageGrowth().getActiveGrowth().toString().concat(ClientCatalog.getMessage("SC_PerDay")));
					attrPanel.addLabelMessagePair(2, ScVolumeStorageGrowth.gReplayGrowth.getUiString(), 
							this.panel.getApiUiObj().getStorageGrowth().getReplayGrowth().toString().concat(ClientCatalog.getMessage("SC_PerDay")));
					attrPanel.addLabelMessagePair(2, ScVolumeStorageGrowth.gActualGrowth.getUiString(), 			
						this.panel.getApiUiObj().getStorageGrowth().getActualGrowth().toString().concat(ClientCatalog.getMessage("SC_PerDay")));
				} else {
					attrPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("STORE_GrowthStatsNotAvailable"), 200));
				}
				
				attrPanel.addAttribute(1, ScVolume.gHostCacheEnabled);
				
				StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
				// Secure data is listed only when the service reports self-encrypting drive
				// support. A missing service or missing capabilities counts as unsupported.
				boolean secureDataCapable = service != null && service.getCapabilities() != null ? service.getCapabilities().isSelfEncryptingDrivesSupported() : false;
				if (secureDataCapable){
					attrPanel.addAttribute(1, ScVolume.gSecureDataUsed);
				}
				attrPanel.addSection();
			
				//Add on the live volume section
				StorageCenterUi scUi = StorageCentersManager.get().getScUi(panel.getApiObj().getScSerialNumber());
				// The live volume section needs an admin user on this storage center and live
				// volume support in the service.
				if (scUi != null && scUi.isScUserAdmin() && service != null && service.supportsLiveVolume()){
					if (this.panel.getApiObj().isLiveVolume()) {
						attrPanel.addSection(1, ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
						attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("SC_LiveVolumeStatus"), this.liveVolumeStatus);
						attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("SC_LiveVolumeRole"), this.liveVolumeRole);
						attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("SC_SwappingRoles"), this.liveVolumeSwappingRolesStatus);
						attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("SC_IsPrimaryLiveVolume"), this.liveVolumePrimaryStatus);
						if (this.liveVolumeSecondarySc != null){
							CmlButton scLabel = CmlButton.createHyperLinkButton(
									this.liveVolumeSecondarySc.getApiObject().getName(),
									this.liveVolumeSecondarySc.getSmallImage(),
									new ActionListener(){
										public void actionPerformed(ActionEvent e) {
											Client.getPanel().getStorageViewer().setSelectedStorageCenter(liveVolumeSecondarySc, StorageCenterPanel.StorageCenterPanelTabEnum.Storage, null);
										}	
									});
							// When the stored primary text equals "Yes" ignoring case, the partner
							// links are labelled secondary; otherwise they are labelled primary.
							// Clicking a link selects the partner storage center or volume in the
							// storage viewer.
							attrPanel.addLabelComponentPair(1, this.liveVolumePrimary.equalsIgnoreCase("Yes") ? ClientCatalog.getMessage("STORE_SecondarySC") : ClientCatalog.getMessage("STORE_PrimarySC"), scLabel);
							if (this.liveVolumeSecodaryVolume != null){
								CmlButton volLabel = CmlButton.createHyperLinkButton(
										this.liveVolumeSecodaryVolume.getApiObject().getName(),
										this.liveVolumeSecodaryVolume.getSmallImage(),
										new ActionListener(){
											public void actionPerformed(ActionEvent e) {
												Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, liveVolumeSecodaryVolume);
											}
										});
								attrPanel.addLabelComponentPair(1, this.liveVolumePrimary.equalsIgnoreCase("Yes") ? ClientCatalog.getMessage("STORE_SecondaryVolume") : ClientCatalog.getMessage("STORE_PrimaryVolume"), volLabel);
							}
						}
					}					
				}
						
				//Add on the replication information
				if (scUi != null && scUi.isScUserAdmin()){
					// The replication table is created once with the shared replicationColumns. A
					// double click selects the row in the replication viewer.
					if (replicationList != null && replicationList.size() > 0){
						if (replicationTable == null){
							replicationTable = new CmlTablePanel<ScReplication, ScReplicationUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(800, 300), true, false, replicationColumns);
							replicationTable.setHeightBasedOnRowCount(true);
							replicationTable.setDoubleClickListener(new ActionListener(){
								public void actionPerformed(ActionEvent e) {	
									Client.getPanel().getReplicationViewer().selectReplication(replicationTable.getSelected());
								}					
							});
						}
						
						
						// Blocks until each replication has loaded its secondary objects, so the
						// destination volume column can find its icon when the table is filled.
						for (ScReplicationUi replication : this.replicationList){
							replication.waitForSecondaryObjectLoad();
						}
						
						replicationTable.updateTable(this.replicationList);
						attrPanel.addComponentAcrossAllColumns(CmlLabel.createHeadline(ClientCatalog.getMessage("Replications")));
						attrPanel.addComponentAcrossAllColumns(replicationTable);
					} 
					
					// The live volume table appears only when lvList has entries. A double click
					// selects the live volume in the replication viewer.
					if (lvList != null && lvList.size() > 0){
						if (lvTable == null){
							lvTable = new CmlTablePanel<ScLiveVolume, ScLiveVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(800, 300), true, false, ScLiveVolumeUi.getLvTabColumns());
							lvTable.setHeightBasedOnRowCount(true);
							lvTable.setDoubleClickListener(new ActionListener(){
								public void actionPerformed(ActionEvent e) {	
									Client.getPanel().getReplicationViewer().selectLiveVolume(lvTable.getSelected());
								}					
							});
						}
						
						lvTable.updateTable(this.lvList);
						attrPanel.addComponentAcrossAllColumns(CmlLabel.createHeadline(ClientCatalog.getMessage("LiveVolumes")));
						attrPanel.addComponentAcrossAllColumns(lvTable);
					}
				}
				
				//Add in host cache info
				if (scUi != null && scUi.isScUserAdmin()){
					// The host cache columns are built on each update and read cacheService,
					// advancedMapping and this volume's secondary objects when a cell is drawn, so
					// they show the latest refresh.
					if (hostCacheEnabled) {
						ArrayList<CmlApiUiColumn> hostCacheColumns = new ArrayList<CmlApiUiColumn>();								
						hostCacheColumns.add(
								new CmlApiUiColumn(ScHostCache.gHostCacheId, 200, ClientCatalog.getMessage("CACHE_FluidCacheCluster")){
								@Override
								protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
									return CmlImageManager.getInstance().getSmallImage("fluidcache_pool");
								} 
								@Override
								public String getStringValue(CmlApiUiObject<?> apiObj) {
									if (cacheService != null){
										return cacheService.getFuildCacheCluster().getApiObject().getName();	
									} else {
										return ClientCatalog.getMessage("Unknown");
									}
								}	
							});
						hostCacheColumns.add(
								new CmlApiUiColumn(ScHostCache.gHostCacheId, 200, ClientCatalog.getMessage("CACHE_FluidCacheVolume")){
								@Override
								public ImageIcon getIcon(CmlApiUiObject<?> object) {
									return CmlImageManager.getInstance().getSmallImage("fluidcache_volume");
								} 
								@Override
								public String getStringValue(CmlApiUiObject<?> apiObj) {
									if (cacheService != null){
										CmlApiUiObject<?> hcVol = panel.getApiUiObj().getSecondaryUiObject(ScVolumeUi.SECONDARY_UIOBJ_HOST_CACHE_VOL);
										if (hcVol != null && hcVol instanceof FluidCacheVolumeUi){
											return ((FluidCacheVolume)hcVol.getApiObject()).getName();	
										}
									} 
									
									return ClientCatalog.getMessage("Unknown");
								}
							});
						hostCacheColumns.add(
								new CmlApiUiColumn(ScAdvancedMapping.gHostCachePolicy, 120){
								@Override
								public String getStringValue(
										CmlApiUiObject<?> apiObj) {
									if (advancedMapping != null){
										return advancedMapping.getHostCachePolicy().getUiString();
									} else {
										return ClientCatalog.getMessage("Unknown");
									}
								}
			
							});
						hostCacheColumns.add(
								new CmlApiUiColumn(ScAdvancedMapping.gHostCacheDataPolicy, 120, ClientCatalog.getMessage("CACHE_DataPolicyMessage")){
									@Override
									public String getStringValue(
											CmlApiUiObject<?> apiObj) {
										if(advancedMapping != null){
											// The data policy cell reads Yes for ClientAffinity
											// and No for Proportional. Any other value, or no
											// advanced mapping, reads Unknown.
											if (advancedMapping.getHostCacheDataPolicy().equals(FluidCacheDataPolicyEnum.ClientAffinity)){
												return ClientCatalog.getMessage("Yes");
											} else if (advancedMapping.getHostCacheDataPolicy().equals(FluidCacheDataPolicyEnum.Proportional)){
												return ClientCatalog.getMessage("No");
											} else {
												return ClientCatalog.getMessage("Unknown");
											}
										} else {
											return ClientCatalog.getMessage("Unknown");
										}
									}
								});	
						
						// The headline and table appear only when a profile to a
						// host-cache-capable server was found. A profile found on an earlier
						// refresh also counts.
						if (profile != null){
							
							attrPanel.addComponentAcrossAllColumns(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_HostCache")));
							
							if (profileTable == null){
								profileTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(800, 300), true, false, hostCacheColumns);
								// The no-menu context keeps these rows from offering a menu. A
								// double click opens the cluster details for the selected profile,
								// but only when a cache service was found and the cluster reports
								// it is connected.
								profileTable.setContext(MENU_CONTEXT_NO_MENU);
								profileTable.setDoubleClickListener(new ActionListener(){
									public void actionPerformed(ActionEvent e) {								
											if (profileTable.getSelected() != null && cacheService != null && cluster.getApiObject().isConnected()){
												Client.getPanel().getStorageViewer().selectFluidCache(cluster, FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, profileTable.getSelected().getKeyHash());
											}
									}					
								});
								profileTable.setHeightBasedOnRowCount(true);
							}
														
							profileTable.updateTable(profileList);
							
							attrPanel.addComponentAcrossAllColumns(profileTable);
							
						}
					}
				}
				
				// Shown only when at least one entry has this volume as source.
				if (cmmList != null && !cmmList.isEmpty()) {
					attrPanel.addComponentAcrossAllColumns(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_CopyMirrorMigrate")));
					if (cmmTable == null){
						cmmTable = new CmlTablePanel<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(800, 300), true, false, false, true, true, ScCopyMirrorMigrateUi.getColumns());
					}
					cmmTable.updateTable(cmmList);
					attrPanel.addComponentAcrossAllColumns(cmmTable);
				}
			}	
			
			//Add on the server view information
			if (saVolumeList != null && saVolumeList.size() > 0){
				// The server view table is recreated on each update. A double click jumps to the
				// selected row in the servers view.
				saVolumeTable = new CmlTablePanel<SaVolume, SaVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(800, 300), true, true, SaVolumeUi.getColumns());
				saVolumeTable.setDoubleClickListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {	
						if (saVolumeTable.getSelected() != null){
							Client.getPanel().getServersViewer().goToServersView(saVolumeTable.getSelected());
						}
					}					
				});			
				saVolumeTable.setHeightBasedOnRowCount(true);
				saVolumeTable.updateTable(saVolumeList);
				attrPanel.addComponentAcrossAllColumns(CmlLabel.createHeadline(ClientCatalog.getMessage("STORE_ServerView")));
				attrPanel.addComponentAcrossAllColumns(saVolumeTable);
			}
		}
	}
	
	
	/**
	 * Historical storage usage tab: the filter panel queries usage for the chosen range and swaps
	 * the resulting chart into chartPanel. The explorer panel adds this tab only under
	 * ProviderEnum.EnterpriseManager.
	 */
	private static class VolumeStorageUsageTab extends CmlTab {
		private static final long serialVersionUID = 4830325750238081295L;
		private final VolumeExplorerPanel panel;
		private final CmlHistoricalFilterPanel filterPanel;
		private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
		private final CmlStorageChart<ScVolumeStorageUsage> chart;
		
		private VolumeStorageUsageTab(VolumeExplorerPanel p) { 
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false, false, "");
			
			this.panel = p;
			// The chart plots active, replay, actual and total disk space against time and is
			// titled with the volume name.
			this.chart = new CmlStorageChart<ScVolumeStorageUsage>(this.panel.getApiObj().getName(), ScVolumeStorageUsage.gTime, 
					new SizeApiAttribute[]{ScVolumeStorageUsage.gActiveSpace, ScVolumeStorageUsage.gReplaySpace,  ScVolumeStorageUsage.gActualSpace, ScVolumeStorageUsage.gTotalDiskSpace} );			
			// The filter panel starts from the storage tab's filter type. updateFilter writes the
			// chosen type back, so the next volume's usage tab opens with the same type.
			this.filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, this.panel.getTab().getFilterType()){
				private static final long serialVersionUID = 6709872024854453739L;

				protected void updateFilter(HistoricalFilter filter) {
					try{
						// Runs the usage query and hands the new chart to the event thread. A
						// method failure shows a dialog and leaves the old chart in place.
						panel.getTab().setFilterType(type);
						final ScVolumeStorageUsage[] storageUsageArray = panel.getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
								chartPanel.removeAll();
								chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
							}
						});
						
					} catch (RallarelApiMethodException e){
						CmlUiUtil.showExceptionDialog(e, panel.getApiObj().getScSerialNumber());
					}
				}
				protected CmlPanel getPanel() {
					return chartPanel;
				}
			};
			
			super.add(filterPanel, BorderLayout.CENTER);
			// Runs the first query while the tab is being built, so the chart loads as soon as the
			// tab exists.
			filterPanel.refreshUi();
		}
	}
	
	/**
	 * Two-level mapping view: mapping profiles on top, and below them the mappings of the selected
	 * profile, reloaded whenever the profile selection changes.
	 */
	private static class VolumeMappingTab extends CmlTab {
		private static final long serialVersionUID = 1009463317982985821L;
		private final VolumeExplorerPanel panel;
		
		private CmlTablePanel<ScMappingProfile, ScMappingProfileUi> mappingProfileTable;
		private CmlPanel mappingPanel;
		private CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>> mappingTable;

		private VolumeMappingTab(VolumeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Mappings"), "", null, true, true, false, "");
			this.panel = panel;
		}

		/**
		 * Fetches the profiles, sets up the split pane on the first run, and fills the profile
		 * table. An unavailable object and any other failure both leave the list empty, but only
		 * the other failures show a dialog.
		 */
		@Override
		protected void refreshUiData() {
			if (this.panel.getApiUiObj().isDeleted()){
				//Can't display data on something that has been deleted
				return;
			}
			
			Collection<ScMappingProfileUi> mappingProfileList = new ArrayList<ScMappingProfileUi>();
			try {
				ScMappingProfile[] mappingProfiles = this.panel.getApiObj().getMappingProfileList(ConnectionManager.getService());
				ClientLoggingUtil.logMessage("Retrieved Mapping Profiles [Count: " + mappingProfiles.length + "]");
				
				StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
				mappingProfileList = CmlApiScUiObject.createAttributeList(ScMappingProfileUi.class, mappingProfiles, service);				
			} catch (RallarelApiException e){
				CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());				
			} catch (RallarelApiMethodException e){
				if (e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)){
					//OK - Keep going
				} else {
					CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
				}
			} 
				
			// A split pane is prepared on every refresh, but only the one from the first refresh
			// is added to the tab. Its divider starts at a quarter of the height, and a quarter of
			// any extra space goes to the top half.
			final JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitter.setBorder(null);			
			splitter.setDividerLocation(.25);
			splitter.setResizeWeight(.25);
			
			// The first tab records the divider location computed above as the shared position.
			// Every later split pane is set to that saved pixel position, which mouse movement
			// over the splitter keeps current.
			if (mappingSplitPanePosition < 0){
				mappingSplitPanePosition = splitter.getDividerLocation();
			} 			
			splitter.setDividerLocation(mappingSplitPanePosition);
			
			splitter.addMouseMotionListener(new MouseMotionListener(){
				public void mouseMoved(MouseEvent e) {
					mappingSplitPanePosition = splitter.getDividerLocation();
				}
				public void mouseDragged(MouseEvent e) { }				
			});
							
			// First refresh: attach the split pane and create the profile table. Its menu is shown
			// except for volumes flagged by isUsedByLegacyFluidFsNasVolume, and a double click
			// selects the profile's server in the storage tree.
			if (mappingProfileTable == null){
				add(splitter, BorderLayout.CENTER);				
				this.mappingProfileTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(200, 200), true, false, !this.panel.getApiObj().isUsedByLegacyFluidFsNasVolume(), true, mappingProfileColumns);
				if (!this.panel.getApiObj().isUsedByLegacyFluidFsNasVolume()){
					this.mappingProfileTable.showMenu();
				}				
					
				this.mappingProfileTable.setDoubleClickListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {	
						panel.getTab().selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getServer());
					}					
				});
				
				// The table is placed into the split pane on the event thread.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() { 							
						splitter.setTopComponent(mappingProfileTable); 
					}
				});
				
				// Changing the selected profile reloads the mapping details below, once the detail
				// panel exists.
				mappingProfileTable.addListSelectionListener(new ListSelectionListener(){
					public void valueChanged(ListSelectionEvent e) {
						if (VolumeMappingTab.this.mappingPanel != null){
							VolumeMappingTab.this.mappingPanel.refreshUi();
						}
					}					
				});
			} 
			
			// The detail panel is created once. Its refresh fetches the mappings of whichever
			// profile is selected at that moment, giving an empty table when nothing is selected,
			// nothing is found, or the object is unavailable.
			if (mappingPanel == null){											
				mappingPanel = new CmlPanel(new BorderLayout(), false, true, true){
					private static final long serialVersionUID = 6038482644800432473L;
		
					@Override
					protected void refreshUiData() {
						ArrayList<CmlApiScUiObject<ScMapping>> mappingList = new ArrayList<CmlApiScUiObject<ScMapping>>();
						try{
							if (mappingProfileTable != null){
								ScMappingProfileUi selected = mappingProfileTable.getSelected();
								if (selected != null){
									ScMappingProfile mappingProfile = selected.getApiObject();
									if (mappingProfile != null){
										ScMapping[] mappings = mappingProfile.getMappingList(ConnectionManager.getService());
										if (mappings != null){
											for (ScMapping mapping : mappings){
												mappingList.add(new CmlApiScUiObject<ScMapping>(mapping));
											}
										}
									}
								}		
							}
						} catch (RallarelApiException e){
							CmlUiUtil.showExceptionDialog(e, panel.getApiObj().getScSerialNumber());							
						} catch (RallarelApiMethodException e){
							if (e.getErrorState() == ErrorStateEnum.ObjectNotAvailable){
								//OK - Keep going
							} else {
								CmlUiUtil.showExceptionDialog(e, panel.getApiObj().getScSerialNumber());
							}
						}
						
						// The mapping table is created once and reused. A double click selects the
						// server of the selected profile, not of the mapping row.
						if (mappingTable == null){
							mappingTable = new CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(200, 200), true, false, !VolumeMappingTab.this.panel.getApiObj().isUsedByLegacyFluidFsNasVolume(), false, mappingColumns);
							mappingTable.setBorder(null);
							
							mappingTable.setDoubleClickListener(new ActionListener(){
								public void actionPerformed(ActionEvent e) {	
									panel.getTab().selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getServer());
								}					
							});
							
						}
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {							
									mappingPanel.add(mappingTable, BorderLayout.CENTER);	
							}
						});
						mappingTable.updateTable(mappingList); 
						
					}					
				};			
				
				// Loads the details once at creation. The bottom half of the split pane is this
				// panel wrapped in a header.
				mappingPanel.refreshUi();	
				
				splitter.setBottomComponent(new CmlHeaderPanel(mappingPanel, ClientCatalog.getMessage("SC_MappingDetails"), null, false, false, null, false));
			}
			
			this.mappingProfileTable.updateTable(mappingProfileList, true);
		}
	}
	
	/**
	 * Statistics tab: charts the storage type class distribution of the volume configuration held
	 * by the explorer panel.
	 */
	private static class VolumeDistributionTab extends CmlTab {
		private final VolumeExplorerPanel panel;
		private static final long serialVersionUID = 5399646338666576675L;

		ScVolumeStorageTypeClassDistribution[] classDistributionList;

		private VolumeDistributionTab(VolumeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Statistics"), "", null, false, true, false, "");
			this.panel = panel;
		}
		
		@Override
		protected void refreshUiData() {
			// Fetches first, clears the tab, then adds a fresh attribute panel and chart on the
			// event thread. Without a distribution list, the tab shows only the empty attribute
			// panel.
			refreshObjData();
			removeAll();
			
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					updatePanels();
				}
			});
			
		}
		
		private void updatePanels(){
			final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(panel.getApiObj(), 2, true);
			add(attrPanel, BorderLayout.CENTER);
			if (classDistributionList != null){
				final CmlVolumeDistributionChart chart = new CmlVolumeDistributionChart(classDistributionList);
				attrPanel.addComponent(chart);
			}
		}
		
		protected void refreshObjData() {
			try {
				// A missing panel or a missing configuration both give an empty array, which still
				// draws an empty chart. A deleted volume leaves the previous list in place.
				if (this.panel == null) {
					//No data is available because we don't have a panel
					this.classDistributionList = new ScVolumeStorageTypeClassDistribution[0];
					ClientLoggingUtil.logMessage("Class distribution list is empty because panel is null -- statistics report will be empty");
				}
				else if (!this.panel.getApiUiObj().isDeleted()) {

					if (this.panel.volumeConfig == null) {
						//No data is available because we don't have a config definition
						this.classDistributionList = new ScVolumeStorageTypeClassDistribution[0];
						ClientLoggingUtil.logMessage("Class distribution list is empty because panel's volume configuration is null -- statistics report will be empty");

					} else {
						this.classDistributionList = this.panel.volumeConfig.getStorageTypeClassDistributionList(ConnectionManager.getService());

						ClientLoggingUtil.logMessage("Creating Volume Distribute Chart [Class Distribution Count: " + this.classDistributionList.length + "]");

						// Logs each distribution row: tier, RAID level, and active, replay and
						// compressed space on both the volume and the disk.
						for (ScVolumeStorageTypeClassDistribution classDist : classDistributionList) {
							ClientLoggingUtil.logMessage( "Volume: " + classDist.getVolumeIndex() +
									"] [Tier: " + classDist.getDiskTierNumber() +
									"] [RAID: " + classDist.getRaidLevel().getUiString() +
									"] [VolumeSpaceActive: " + classDist.getVolumeSpaceActive() +
									"] [VolumeSpaceReplay: " + classDist.getVolumeSpaceReplay() +
									"] [VolumeSpaceCompressed: " + classDist.getVolumeSpaceCompressed() +
									"] [DiskSpaceActive: " + classDist.getDiskSpaceActive() +
									"] [DiskSpaceReplay: " + classDist.getDiskSpaceReplay() +
									"] [DiskSpaceCompressed: " + classDist.getDiskSpaceCompressed() +
							"]");
						}
					}
				}
			} catch (RallarelApiException e){
				CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
			} catch (RallarelApiMethodException e){
				if (e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)){
					//OK - Keep going
				} else {
					CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
				}
			}
		}
	}
	
	/**
	 * Replays tab: lists the volume's replays either as a table or as a tree that also takes in
	 * replays of other volumes sharing this volume's history index.
	 */
	private static class VolumeReplayTab extends CmlTab {
		private static final long serialVersionUID = 4442256033120907840L;
		
		/**
		 * The view choice is static, so switching the view in one replay tab also changes it for
		 * every replay tab refreshed afterwards.
		 */
		private static final int VIEW_TABLE = 1;
		private static final int VIEW_TREE = 2;
		private static int selected = VIEW_TABLE;
		
		private CmlTablePanel<ScReplay, ScReplayUi> replayTable;
		private ReplayTree replayGraph;
		private CmlBasicMenu menu;
		
		private ArrayList<ScReplayUi> replays;
		private Map<String, ScReplayUi> replayMap;
		private Map<Long, ScVolumeUi> volumeMap;
		
		private final VolumeExplorerPanel panel;

		private VolumeReplayTab(VolumeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_Replays"), "", null, false, true, false, "");
			this.panel = panel;
		}

		
		@Override
		protected void refreshUiData() {
			refreshObjData();	
			
			// The menu is built on the first refresh and shared by the table and the tree.
			// treeViewValidator hides the display-field submenu and its separator unless the tree
			// view is selected.
			if (menu == null){
				final CmlBasicMenuValidator treeViewValidator = new CmlBasicMenuValidator(){
					@Override
					public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
						return selected == VIEW_TREE;
					}					
				};
				
				menu = new CmlBasicMenu();
				
				CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> display = menu.addMenu(ClientCatalog.getMessage("SelectDisplayField"), CmlImageManager.getInstance().getMiscImage("select_attribute"), false, treeViewValidator, new CmlMenuValidator[0]);				
				display.addMenuItem(ScReplay.gFreezeTime.getUiString(), CmlImageManager.getInstance().getMiscImage("showfreezetime"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(){
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						replayGraph.setDisplayAttributes(ScReplay.gFreezeTime, ScVolume.gName);
					}
				}, new CmlMenuValidator[0]);		
				display.addMenuItem(ScReplay.gExpireTime.getUiString(), CmlImageManager.getInstance().getMiscImage("showexpiration"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(){
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						replayGraph.setDisplayAttributes(ScReplay.gExpireTime, ScVolume.gName);
					}
				}, new CmlMenuValidator[0]);	
				display.addMenuItem(ScReplay.gSize.getUiString(), CmlImageManager.getInstance().getMiscImage("showsize"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(){
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						// Size fills both display slots of the tree; the other choices pair the
						// chosen attribute with the volume name.
						replayGraph.setDisplayAttributes(ScReplay.gSize, ScReplay.gSize);
					}
				}, new CmlMenuValidator[0]);	
				display.addMenuItem(ScReplay.gDescription.getUiString(), CmlImageManager.getInstance().getMiscImage("showdescription"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(){
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						replayGraph.setDisplayAttributes(ScReplay.gDescription, ScVolume.gName);
					}
				}, new CmlMenuValidator[0]);	
				
				menu.addSeparator(treeViewValidator);
				
				CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> view = menu.addMenu(ClientCatalog.getMessage("GENERAL_SelectView"), CmlImageManager.getInstance().getSmallImage("view"), false, new CmlMenuValidator[0]);
				// Switching view sets the shared flag and refreshes. The refresh refetches data
				// first, so the tree gets its volume map.
				view.addMenuItem(ClientCatalog.getMessage("TableView"), CmlImageManager.getInstance().getMiscImage("tableview"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(){
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						selected = VIEW_TABLE;						
						refreshUi();
					}					
				}, new CmlMenuValidator[0]);
				view.addMenuItem(ClientCatalog.getMessage("TreeView"), CmlImageManager.getInstance().getMiscImage("treeview"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(){
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						selected = VIEW_TREE;
						refreshUi();
					}					
				}, new CmlMenuValidator[0]);				

				menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						refreshUi();
					}					
				});
			}
			
			// The tree view needs both maps. If the last fetch failed and nulled them, the table
			// is shown even with the tree selected.
			if (selected == VIEW_TREE && this.replayMap != null && this.volumeMap != null){
				if (replayGraph == null){
					this.replayGraph = new ReplayTree(this.replayMap, this.volumeMap);
					replayGraph.showMenu(menu);
				} else {
					replayGraph.updateGraph(this.replayMap, this.volumeMap);
				}			
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						removeAll();
						add(replayGraph, BorderLayout.CENTER);
					}
				});
								
			} else {
				// The table is created once, sorted descending, and carries the shared menu.
				if (replayTable == null){
					replayTable = new CmlTablePanel<ScReplay, ScReplayUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScReplayUi.getBasicScColumns());
					replayTable.setSortAsc(false);	
					replayTable.showMenu(menu);
				}
				
				// After a failed fetch, replays is null and the table keeps its previous rows.
				if (this.replays != null){
					replayTable.updateTable(replays);
				}			
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						removeAll();
						add(replayTable, BorderLayout.CENTER);
					}
				});
								
			}			
							
		}
		
		
		/**
		 * Rebuilds replays and replayMap for this volume, reusing the collections. Each replay UI
		 * object is given the explorer panel's storage usage. In tree view it also gathers related
		 * volumes and their replays. Nothing is fetched for a deleted volume or when no service is
		 * found.
		 */
		protected void refreshObjData() {			
			try {
				if (!this.panel.getApiUiObj().isDeleted()){
					StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
					if (service != null){
						try{
							if (replays == null) {
								replays = new ArrayList<ScReplayUi>();
							} else {
								replays.clear();
							}
							
							if (this.replayMap == null){
								this.replayMap = new HashMap<String, ScReplayUi>();
							} else {
								this.replayMap.clear();
							}
							
							ScReplay[] replayList = this.panel.getApiObj().getReplayList(ConnectionManager.getService());
							
							for (ScReplay repl : replayList){
								ScReplayUi ui = new ScReplayUi(repl);
								ui.setVolumeUsage(this.panel.storageUsage);
								this.replays.add(ui);		
								this.replayMap.put(repl.getInstanceId(), ui);
							}		

							// volumeMap is rebuilt only in tree view; in table view it keeps
							// whatever the last tree refresh left.
							if (selected == VIEW_TREE){
								this.volumeMap = new HashMap<Long, ScVolumeUi>();
								long historyIndex = this.panel.getApiObj().getHistoryIndex();
								Collection<ScVolumeUi> volumeList = service.getScVolumeList();
								for (ScVolumeUi volume : volumeList){
									ClientLoggingUtil.logMessage("Checking Volume History [Volume: " + volume.getApiObject().getIndex() + 
											"] [History: " + volume.getApiObject().getHistoryIndex() + 
											"] [Desired History: " + historyIndex +
											"]");
									// Volumes join the map under their own index when their
									// history index equals this volume's. For example, with this
									// volume at history index 7, volumes 3 and 12 that also have
									// history index 7 are added, along with this volume itself
									// when it is in the service's list.
									if (volume.getApiObject().getHistoryIndex() == historyIndex){
										this.volumeMap.put(volume.getApiObjectIndex(), volume);
									}
								}
								
								//Populate all the replays
								for (ScVolumeUi volume : this.volumeMap.values()){
									// Each related volume's replays are fetched and keyed by
									// instance id, so a replay fetched twice keeps only the later
									// UI object in replayMap.
									ScReplay[] viewReplayList = volume.getApiObject().getReplayList(ConnectionManager.getService());									
									for (ScReplay repl : viewReplayList){
										ScReplayUi ui = new ScReplayUi(repl);
										this.replayMap.put(repl.getInstanceId(), ui);
									}									
								}
								
							}
						} catch (RallarelApiMethodException e){
							// A method failure shows a dialog and nulls both collections, which
							// makes refreshUiData fall back to the table without updating it. The
							// outer catch only shows a dialog.
							CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
							this.replays = null;
							this.replayMap = null;
						}
					}
				}
			} catch (RallarelApiException e){
				CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
			}
		}
		
		
		
	}



}
