/*
 * Wraps a StorageCenter API object for the client UI: it supplies the shared table column sets,
 * the status text, the clickable status link and its click action, the icon overlays, the
 * right-click menus, and the explorer panels returned through the IO, storage, hardware and
 * cache-details interfaces. The status text, the link label and the link listener come from three
 * parallel chains that test the same conditions in the same order: secure-data lock, controller IO
 * card change, port rebalance, then update status. Keeping that order matched is what keeps the
 * label and the click action in step. Most lookups go by serial number through
 * StorageCentersManager to a StorageCenterService, which holds the cached controllers,
 * configuration and SC user. Each nested panel loads data in refreshObjData and then builds its
 * Swing parts, handing changes to live components to the event thread through
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AlertCategoryEnum;
import com.rallarel.api.enums.AlertStatusEnum;
import com.rallarel.api.enums.ChartAlertObjectTypeEnum;
import com.rallarel.api.enums.ChartTypeEnum;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterOperationModeEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.UpdateStatusEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScObjectCount;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScUpdate;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScUpsDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.StorageCenterRestartDialog;
import com.rallarel.client.storagecenter.dialogs.hostsetup.LocalhostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.hostsetup.VmWareHostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ReplicationBaselineWizard;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerClusterDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerFolderDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.HardwareSwapWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSecureDataDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.storagecenter.dialogs.update.StorageCenterUpdateDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScStorageProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareManager;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScIoType;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageManager;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.storagecenter.util.ScThresholdAlertTab;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.net.UriHelper;
import com.rallarel.common.util.Util;
import com.rallarel.guiappapi.StorageCenterExplorer;
import com.rallarel.ui.chart.CmlChartAlertMarker;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlRunTaskDialog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Holds the per-SC state that the menu actions and panels share: the service reference, the
 * storage usage and object count registered as secondary objects for the usage columns, the
 * managers set by the storage and hardware tabs, the cache cluster used by the cache-context menu,
 * and the external explorer handle guarded by systemExplorerLock.
 */
public class StorageCenterUi extends CmlApiUiObject<StorageCenter> implements ScIoObject, ScStorageObject, ScHardwareObject, FluidCacheDetailsTab.FluidCacheDetailsObject
{
	/**
	 * Keys under which setStorage and setObjectCount register secondary objects; the usage columns
	 * name the same keys to find their values, so the strings on both sides must stay identical.
	 */
	public static final String SECONDARY_ATTR_STORAGE = "Storage";
	public static final String SECONDARY_ATTR_OBJECTCOUNT = "ObjectCount";
	
	/**
	 * Context values accepted by getMenu(int, CmlPanel): 0 returns the static menu field as it
	 * stands, 1 builds the cache-cluster menu, and any other value falls through to getMenu().
	 */
	public static final int MENU_CONTEXT_NO_MENU = 0;
	public static final int MENU_CONTEXT_FLUID_CACHE = 1;
	
	/**
	 * Column lists are created lazily by the synchronized static getters and then shared by every
	 * instance, so each caller receives the same list object and any change to it shows up in
	 * every table that uses it.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static ArrayList<CmlApiUiColumn> usageColumns;
	private static ArrayList<CmlApiUiColumn> summaryColumns;
	private static ArrayList<CmlApiUiColumn> summaryColumnsSmall;
	private static ArrayList<CmlApiUiColumn> viewerColumns;
	
	/**
	 * Set by getMenuStatic, which replaces it with a newly built menu on each call; getMenu with
	 * MENU_CONTEXT_NO_MENU returns this field directly, so it stays null until getMenuStatic has
	 * run at least once.
	 */
	private static CmlMenu<StorageCenter, StorageCenterUi> menu;
	
	/**
	 * Handle to the external explorer process. It is created, read and focused only while
	 * systemExplorerLock is held, so two goToSystemExplorer threads cannot both try to connect.
	 */
	private StorageCenterExplorer explorer;
	private final Object systemExplorerLock = new Object();
	
	private ScStorageManager storageManager;
	private ScHardwareManager hardwareManager;
	
	/**
	 * Set by the two-argument constructor; when it is null, getService looks it up by serial
	 * number and keeps the result. startUpdateOperation and getUpdateMessage read this field
	 * directly, not through getService.
	 */
	private StorageCenterService service;
	/**
	 * Both fields change only through setStorage and setObjectCount, which ignore null, so once
	 * set they keep their last non-null value.
	 */
	private StorageCenterStorageUsage storage;
	private ScObjectCount objectCount;
	
	/**
	 * Read at run time by the tasks of the cache-context menu; when it is null, those tasks start
	 * no method but still report an okay answer.
	 */
	private FluidCacheClusterUi fluidCacheCluster;
	
	/**
	 * Binds the API object through the superclass and keeps the service that the update dialogs
	 * and link listeners use.
	 */
	public StorageCenterUi(StorageCenter obj, StorageCenterService scService)
	{
		super(obj);
		this.service = scService;
	}
	
	/**
	 * Leaves the API object and the service unset; getService later looks the service up by serial
	 * number, which needs an API object to be present by then.
	 */
	public StorageCenterUi()
	{
		
	}
	
	/**
	 * Single name column. The method is synchronized so two threads cannot both see null and build
	 * two separate lists.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getViewerColumns() 
	{
        if (viewerColumns == null) {
        	viewerColumns = new ArrayList<CmlApiUiColumn>();
        	viewerColumns.add(new CmlApiUiColumn(StorageCenter.gName, 186, true));
        }
        
        return viewerColumns;
    }
	
	/**
	 * Main SC table layout with connection, status and update columns; the delete dialog in
	 * getMenuStatic also uses it to list the SCs being removed.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns() 
	{
        if (columns == null) 
        {
        	columns = new ArrayList<CmlApiUiColumn>();
        	columns.add(new CmlApiUiColumn(StorageCenter.gName, 200, true));
        	columns.add(new CmlApiUiColumn(StorageCenter.gHostOrIpAddress, 100));
        	columns.add(new CmlApiUiColumn(StorageCenter.gSerialNumber, 225));
        	columns.add(new CmlApiUiColumn(StorageCenter.gVersion, 75));
        	columns.add(new CmlApiUiColumn(StorageCenter.gConnected, 70));
        	columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 90));
        	columns.add(new CmlApiUiColumn(StorageCenter.gConnectionError, 200));
        	columns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 200));
        	columns.add(new CmlApiUiColumn(StorageCenter.gUpdateStatus, 200));
        }
        
        return columns;
    }
	

	/**
	 * Mixes columns of the SC itself with columns read from the secondary objects registered under
	 * SECONDARY_ATTR_STORAGE and SECONDARY_ATTR_OBJECTCOUNT; a row whose secondary object was
	 * never set has no source for those cells.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getUsageColumns() 
	{
        if (usageColumns == null) 
        {
        	usageColumns = new ArrayList<CmlApiUiColumn>();
        	usageColumns.add(new CmlApiUiColumn(StorageCenter.gName, 250, true)); 
        	usageColumns.add(new CmlApiUiColumn(StorageCenter.gSerialNumber, 80));
        	// The progress column draws used space against available space and shows the result
        	// under the percent-full header.
        	usageColumns.add(new CmlApiUiProgressColumn(SECONDARY_ATTR_STORAGE, StorageCenterStorageUsage.gUsedSpace, 
        			StorageCenterStorageUsage.gAvailableSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, StorageCenterStorageUsage.gAvailableSpace, 100)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, StorageCenterStorageUsage.gFreeSpace, 80)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, StorageCenterStorageUsage.gUsedSpace, 80)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, StorageCenterStorageUsage.gBadSpace, 70)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, StorageCenterStorageUsage.gSystemSpace, 100)); 
        	
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_OBJECTCOUNT, ScObjectCount.gNumberOfVolumes, 80)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_OBJECTCOUNT, ScObjectCount.gNumberOfServers, 80)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_OBJECTCOUNT, ScObjectCount.gNumberOfDisks, 60)); 
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_OBJECTCOUNT, ScObjectCount.gNumberOfReplays, 70));
        	usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_OBJECTCOUNT, ScObjectCount.gNumberOfDevicesInUse, 100));
        }
        
        return usageColumns;
    }
	
	/**
	 * Name, host, serial and version only; the cache-cluster remove dialog uses this set to list
	 * the selected SCs.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getSummaryColumns() 
	{
        if (summaryColumns == null) 
        {
        	summaryColumns = new ArrayList<CmlApiUiColumn>();
        	summaryColumns.add(new CmlApiUiColumn(StorageCenter.gName, 300, true));
        	summaryColumns.add(new CmlApiUiColumn(StorageCenter.gHostOrIpAddress, 200));
        	summaryColumns.add(new CmlApiUiColumn(StorageCenter.gSerialNumber, 80));
        	summaryColumns.add(new CmlApiUiColumn(StorageCenter.gVersion, 65));
        }
        
        return summaryColumns;
    }
	
	/**
	 * Same four attributes as getSummaryColumns, with the name and host columns narrowed to 150
	 * each for compact dialogs.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getSummaryColumnsSmall() 
	{
        if (summaryColumnsSmall == null) 
        {
        	summaryColumnsSmall = new ArrayList<CmlApiUiColumn>();
        	summaryColumnsSmall.add(new CmlApiUiColumn(StorageCenter.gName, 150, true));
        	summaryColumnsSmall.add(new CmlApiUiColumn(StorageCenter.gHostOrIpAddress, 150));
        	summaryColumnsSmall.add(new CmlApiUiColumn(StorageCenter.gSerialNumber, 80));
        	summaryColumnsSmall.add(new CmlApiUiColumn(StorageCenter.gVersion, 65));
        }
        
        return summaryColumnsSmall;
    }
	
	/**
	 * Starts from the superclass message and may replace it. Replacement happens only when the SC
	 * is not Down (or the provider is ProviderEnum.StorageCenter) and the user password is neither
	 * expiring nor expired; this leaves password-related text from the superclass in place. A
	 * non-null configuration message takes priority, and only if the result is still empty does
	 * the unsupported-locale notice apply.
	 */
	@Override
	public String getStatusMessage() 
	{
		String message = super.getStatusMessage();
		
		if ((this.getApiObject().getStatus() != StatusEnum.Down || ConnectionManager.getProvider() == ProviderEnum.StorageCenter) && 
				!this.getApiObject().isUserPasswordExpiring() && !this.getApiObject().isUserPasswordExpired())
		{
			long scSerialNumber = this.getApiObject().getScSerialNumber();
			// Uses the service looked up by serial number on each call, not this object's service
			// field.
			StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
			// A non-null result replaces the superclass text even when it comes from the final
			// fallback, the SC's own status message.
			String configMessage = getMessageBasedOnConfiguration(scSerialNumber, service);
			if (configMessage != null)
				message = configMessage;

			if (message.isEmpty())
			{
				// The Boolean has three states: null means support is unknown and no notice is
				// shown. A JVM default locale whose variant is "fake" also suppresses the notice.
				Boolean supported = StorageCentersManager.get().getScLocaleSupported(scSerialNumber);
				if (supported != null && !supported && !(Locale.getDefault().getVariant().equals("fake")))
				{
					// Prefers the UI name from LanguageLocaleEnum when the locale string maps to
					// one, and otherwise uses the JVM display name of the locale.
					LanguageLocaleEnum currentLLE = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
				    if (currentLLE != null)
				    	message = ClientCatalog.getMessage("StorageCenterNotSupportUserSelectedLanguage", currentLLE.getUiString());
				    else
				    	message = ClientCatalog.getMessage("StorageCenterNotSupportUserSelectedLanguage", Locale.getDefault().getDisplayName());
				}
			}
		}
		return message;
	}

	/**
	 * Returns the first matching message in a fixed priority order: secure data locked, then any
	 * controller that is not Down and reports an IO card change, then ports needing rebalance,
	 * then any update status other than NoUpdateAvailable. If none match, it returns the SC's own
	 * status message. It returns null only when there is no service.
	 * getLinkMessageBasedOnConfiguration and getLinkListenerBasedOnConfiguration test the same
	 * order, so the text, label and action refer to the same condition.
	 */
	private String getMessageBasedOnConfiguration(long scSerialNumber, StorageCenterService service) 
	{
		ClientLoggingUtil.logMessage("Checking Configuration for Error Messages [SN: " + scSerialNumber + "]");
		String message = null;
		
		if (service != null)
		{
			// Reads the SC object held by the service rather than this wrapper's API object, so
			// all checks use the service's view.
			StorageCenter scInstance = service.getSc().getApiObject();
			if (scInstance.isSecureDataLocked())
			{
				message = ClientCatalog.getMessage("SC_SecureDataLocked");
				ClientLoggingUtil.logMessage("Storage Center indicates it is Secure Data Locked -- Setting Error Message [SN: " + scSerialNumber + "] [" + message + "]");
				return message;
			}
			
			// Down controllers are skipped, and the first matching controller names the message;
			// with two affected controllers, only the one the cached list yields first is
			// reported.
			Collection<ScControllerUi> controllerList = service.getCachedScControllerList();
			for (ScControllerUi controllerUi : controllerList)
			{
				ScController controller = controllerUi.getApiObject();
				if ((!controller.getStatus().equals(StatusEnum.Down) && controller.isIoCardChangeDetected()))
				{
					message = ClientCatalog.getMessage("SC_ControllerIOCardChange", controller.getName());
					ClientLoggingUtil.logMessage("Storage Center indicates IO Card Change detected -- Setting Error Message [SN: " + scSerialNumber + "] [" + message + "]");
					return message;
				}
			}
			
			// The configuration is fetched lazily. If the fetch fails, the exception is logged,
			// the configuration stays null, and the rebalance check below is simply false.
			if (service.getConfiguration() == null)
			{
				try 
				{
					ClientLoggingUtil.logMessage("Fetching ScConfiguration before determining Storage Center Error Message [SN: " + scSerialNumber + "]");
					service.updateConfiguration();
				} 
				catch (RallarelApiMethodException e) 
				{
					ClientLoggingUtil.logException(e, 2);
				}
			}
			
			if (service.getConfiguration() != null && service.getConfiguration().isPortRebalanceNeeded())
			{
				message = ClientCatalog.getMessage("SC_ControllerPortsAreUnbalanced");
				ClientLoggingUtil.logMessage("Storage Center indicates ports are unbalanced -- Setting Error Message [SN: " + scSerialNumber + "] [" + message + "]");
				return message;
			}
			
			// A null update status is treated the same as NoUpdateAvailable and falls through to
			// the SC status message.
			if (scInstance.getUpdateStatus() != null && scInstance.getUpdateStatus() != UpdateStatusEnum.NoUpdateAvailable )
			{
				// getUpdateMessage waits for a worker thread, so the status message is not
				// returned until the update query ends.
				message = getUpdateMessage(scInstance);
				ClientLoggingUtil.logMessage("Storage Center upgrade related operation in progress - Setting Message [" + message + "]");
				return message;
			}
			
			return scInstance.getStatusMessage();
		}
		
		return null;
	}
	
	/**
	 * Picks the action label from the update status's numeric value. Values that share a case
	 * share a label; for example, 3 and 5 both give the download label and 7 and 9 both give the
	 * install label. Any value not listed gives an empty string.
	 */
	private String getUpdateActionLinkMessage(StorageCenter scInstance) 
	{
		String message = "";
		switch (scInstance.getUpdateStatus().getValue()) 
		{
		case 1:
			message = ClientCatalog.getMessage("SC_CheckForUpdate");
			break;
		case 3:
		case 5:
			message = ClientCatalog.getMessage("SC_DownloadUpdate");
			break;
		case 7:
		case 9:
			message = ClientCatalog.getMessage("SC_InstallUpdate");
			break;
		case 10:
			message = ClientCatalog.getMessage("SC_CheckForUpdate");
			break;
		case 4:
		case 8:
			message = ClientCatalog.getMessage("SC_UpdateProgressDetails");
			break;
		default:
			message = "";
		}
		return message;
	}
	
	/**
	 * Opens the update dialog that matches the current status: a failed check or a completed
	 * install starts a new check, a download that is ready or failed starts the download, an
	 * install that is ready or failed starts the install, and either in-progress state shows
	 * progress. Other statuses open nothing. In every case with a non-null status, the SC is
	 * refreshed and the storage viewer reloaded so the new status shows. This uses the service
	 * field, so the instance needs a service.
	 */
	private void startUpdateOperation(StorageCenter scInstance) 
	{
		if (scInstance != null && scInstance.getUpdateStatus() != null)
		{
			if (scInstance.getUpdateStatus() == UpdateStatusEnum.CheckUpdateFailed || scInstance.getUpdateStatus() == UpdateStatusEnum.InstallCompleted)
			{
				StorageCenterUpdateDialog.checkUpdate(this, true);
			}
			else if (scInstance.getUpdateStatus() == UpdateStatusEnum.ReadyForDownload || scInstance.getUpdateStatus() == UpdateStatusEnum.DownloadFailed)
			{
				StorageCenterUpdateDialog.downloadUpdate(this, service);
			}
			else if (scInstance.getUpdateStatus() == UpdateStatusEnum.ReadyForInstall || scInstance.getUpdateStatus() == UpdateStatusEnum.InstallFailed)
			{
				StorageCenterUpdateDialog.installUpdate(this, service);
			}
			else if (scInstance.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress || scInstance.getUpdateStatus() == UpdateStatusEnum.InstallInProgress)
			{
				StorageCenterUpdateDialog.getUpdateProgress(this, service);
			}
	
			 // Force update status update
			service.updateSc();
			// Reloading the viewer rebuilds its rows, which picks up the status set by updateSc.
			Client.getPanel().getStorageViewer().reload();
		}
	}
	
	/**
	 * Refuses a new check while a check, download or install is already in progress, showing an
	 * error instead; otherwise it opens the check dialog. The SC is refreshed and the viewer
	 * reloaded on both paths.
	 */
	private void invokeCheckUpdate(StorageCenter scInstance)
	{
		if (scInstance != null && scInstance.getUpdateStatus() != null && 
				(scInstance.getUpdateStatus() == UpdateStatusEnum.CheckUpdateInProgress
					|| scInstance.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress
					|| scInstance.getUpdateStatus() == UpdateStatusEnum.InstallInProgress))
		{
			ClientLoggingUtil.logMessage("Check update blocked as another update operation is in progress [SN: " + scInstance.getSerialNumber() + "]");
			CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_UpdateInProgressMessage"), ClientCatalog.getMessage("SC_CheckForUpdate"));
		}
		else
		{
			StorageCenterUpdateDialog.checkUpdate(this, true);
		}
		service.updateSc();
		Client.getPanel().getStorageViewer().reload();
	}
	
	/**
	 * Queries the SC's update object on a thread named GetScUpdate and joins it, so the caller
	 * waits until the query ends. The result comes back through a one-element array because the
	 * anonymous thread can only capture effectively final locals. If the query throws, the message
	 * stays null. A previous status of InstallCompleted on the service overrides everything with
	 * the completion message.
	 */
	private String getUpdateMessage(StorageCenter scInstance)
	{
		// Final copy so the anonymous thread can capture it; it is the same object, so the status
		// set inside the thread is visible on the SC that the caller holds.
		final StorageCenter scInstanceCopy = scInstance;
		// One-element array used as a mutable holder written by the thread and read after join.
		final String[] message = new String[1];
		
		Thread thread = new Thread("GetScUpdate")
        {
            public void run()
            {
               
                try
                {
                	ScUpdate scUpdateObj = scInstanceCopy.getUpdate(ConnectionManager.getService());
                	if (scUpdateObj != null)
                	{
                		// Donot change the overall status once download / install is completed
                		if (scInstanceCopy.getUpdateStatus() != UpdateStatusEnum.InstallCompleted)
                			scInstanceCopy.setUpdateStatus(scUpdateObj.getUpdateStatus()); // Mimic status messages from update object to sc
                		
                		// Each listed numeric status value picks a message. The failure messages
                		// add the detailed status text, and most of the others add the available
                		// version; unlisted values give an empty string.
                		switch (scUpdateObj.getUpdateStatus().getValue()) 
            			{
                			case 1:
                				message[0] = ClientCatalog.getMessage("SC_CheckUpdateFailedMessage", scUpdateObj.getDetailedUpdateStatus());
                				break;
                			case 3:
                				message[0] = ClientCatalog.getMessage("SC_UpdateReadyForDownloadMessage", scUpdateObj.getAvailableUpdateVersion());
                				break;
                			case 5:
                				message[0] = ClientCatalog.getMessage("SC_DownloadUpdateFailedMessage", scUpdateObj.getAvailableUpdateVersion(), scUpdateObj.getDetailedUpdateStatus());
                				break;
                			case 4:
                				message[0] = ClientCatalog.getMessage("SC_DownloadUpdateInProgressMessage", scUpdateObj.getAvailableUpdateVersion());
                				break;
                			case 7:
                				message[0] = ClientCatalog.getMessage("SC_UpdateReadyForInstallMessage", scUpdateObj.getAvailableUpdateVersion());
                				break;
                			case 9:
                				message[0] = ClientCatalog.getMessage("SC_InstallUpdateFailedMessage", scUpdateObj.getAvailableUpdateVersion(), scUpdateObj.getDetailedUpdateStatus());
                				break;
                			case 8:
                				message[0] = ClientCatalog.getMessage("SC_InstallUpdateInProgressMessage", scUpdateObj.getAvailableUpdateVersion());
                				break;
                			case 11:
                				message[0] = ClientCatalog.getMessage("SC_CheckUpdateInProgressMessage");
                				break;
                			default:
                				message[0] = "";
            			}
                	}
                } 
                catch (RallarelApiException | RallarelApiMethodException e) 
                {ClientLoggingUtil.logException(e, 2);}
            }
        };
        
        // join makes the call synchronous. If the wait is interrupted, it is logged and the method
        // continues with whatever the thread has written so far.
        thread.start();
        
        try 
        {thread.join();} 
        catch (InterruptedException e) 
        {ClientLoggingUtil.logException(e, 2);}
		
		// Checked after the thread finishes, so it replaces any message the thread produced.
		if (service.getPreviousUpdateStatus() == UpdateStatusEnum.InstallCompleted)
		{
			message[0] = ClientCatalog.getMessage("SC_UpdateInstallCompletedMessage");
		}
		return message[0];
	}
	
	/**
	 * Returns no link when the SC is Down with a non-empty status message. A Degraded SC with a
	 * message and an expiring or expired password gets the change-password label. Otherwise the
	 * configuration chain decides. getStatusLinkListener applies the same tests, so the label
	 * shown matches the action run on click.
	 */
	public String getStatusLinkMessage() 
	{
		long scSerialNumber = this.getApiObject().getScSerialNumber();
		StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
		String message = this.getApiObject().getStatusMessage();
		if (this.getApiObject().getStatus() == StatusEnum.Down && message != null && message.length() > 0)
			return null;
		
		else if (this.getApiObject().getStatus() == StatusEnum.Degraded && message != null && message.length() > 0 && 
				(this.getApiObject().isUserPasswordExpiring() || this.getApiObject().isUserPasswordExpired()))
		{
			return ClientCatalog.getMessage("DIA_ChangePassword");
		}
		
		return getLinkMessageBasedOnConfiguration(scSerialNumber, service);
	}

	/**
	 * Uses the same priority order as getMessageBasedOnConfiguration but returns action labels.
	 * Unlike that method, it returns null when nothing matches, so a plain status message gets no
	 * link. An update link appears only while a download or install is in progress, or when the
	 * client user is a volume manager and the SC user is an admin.
	 */
	private String getLinkMessageBasedOnConfiguration(long scSerialNumber, StorageCenterService service) 
	{
		ClientLoggingUtil.logMessage("Checking Configuration for Link Based Message Error Messages [SN: " + scSerialNumber + "]");
		String message = null;
		if (service != null)
		{
			StorageCenter scInstance = service.getSc().getApiObject();
			if (scInstance.isSecureDataLocked())
			{
				message = ClientCatalog.getMessage("SC_UnlockStorageCenter");
				ClientLoggingUtil.logMessage("Storage Center indicates it is Secure Data Locked -- Setting Error Message [" + message + "]");
				return message;
			}
			
			Collection<ScControllerUi> controllerList = service.getCachedScControllerList();
			for (ScControllerUi controllerUi : controllerList)
			{
				ScController controller = controllerUi.getApiObject();
				if (!controller.getStatus().equals(StatusEnum.Down) && controller.isIoCardChangeDetected())
				{
					message = ClientCatalog.getMessage("SC_ConfigureIoCardChange");
					ClientLoggingUtil.logMessage("Storage Center indicates IO Card Change detected -- Setting Error Message [SN: " + scSerialNumber + "] [" + message + "]");
					return message;
				}
			}
			
			if (service.getConfiguration() == null)
			{
				try 
				{
					ClientLoggingUtil.logMessage("Fetching ScConfiguration before determining Storage Center Error Message");
					service.updateConfiguration();
				} 
				catch (RallarelApiMethodException e) 
				{
					ClientLoggingUtil.logException(e, 2);
				}
			}
			if (service.getConfiguration() != null && service.getConfiguration().isPortRebalanceNeeded())
			{
				message = ClientCatalog.getMessage("SC_RebalancePorts");
				ClientLoggingUtil.logMessage("Storage Center indicates ports are unbalanced -- Setting Error Message [" + message + "]");
				return message;
			}
			
			// Example: status ReadyForInstall with a non-admin SC user gives no link, while status
			// InstallInProgress gives the progress label for any user.
			if (scInstance.getUpdateStatus() != null && scInstance.getUpdateStatus() != UpdateStatusEnum.NoUpdateAvailable && 
					(scInstance.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress 
					|| scInstance.getUpdateStatus() == UpdateStatusEnum.InstallInProgress 
					|| (Client.isUserVolumeManager() && isScUserAdmin())))
			{
				message = getUpdateActionLinkMessage(scInstance);
				ClientLoggingUtil.logMessage("Storage Center upgrade related operation in progress - Setting Link Message [" + message + "]");
				return message;
			}
		}
		return null;
	}
	
	/**
	 * Mirrors getStatusLinkMessage branch by branch and returns a listener instead of a label; a
	 * null return means the status text is not clickable.
	 */
	public MouseListener getStatusLinkListener()
	{
		RallarelApiEmScStatusObject object = this.getApiObject();
		final long scSerialNumber = object.getScSerialNumber();
		final StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
		String message = object.getStatusMessage();
		if (object.getStatus() == StatusEnum.Down && message != null && message.length() > 0)
			return null;
		
		else if (object.getStatus() == StatusEnum.Degraded && message != null && message.length() > 0 && 
				(this.getApiObject().isUserPasswordExpiring() || this.getApiObject().isUserPasswordExpired()))
		{
			// The adapter captures the service found when the listener was built; on release it
			// opens the password change only if that service was non-null.
			return new MouseAdapter()
            {
				public void mouseReleased(MouseEvent e)
				{
					if (service != null)
						ScUserDialog.changePassword(service.getScUser());
				}
            };
		}
		
		return getLinkListenerBasedOnConfiguration(scSerialNumber, service);
	}
	
	/**
	 * Returns a listener for the first condition that holds, in the same order as the label chain.
	 * Each listener acts on mouse release and reads the service and SC captured when it was built.
	 */
	private MouseListener getLinkListenerBasedOnConfiguration(final long scSerialNumber, final StorageCenterService service) 
	{
		if (service != null)
		{
			final StorageCenter scInstance = service.getSc().getApiObject();
			if (scInstance.isSecureDataLocked())
			{
				return new MouseAdapter()
	            {
					public void mouseReleased(MouseEvent e)
					{
						ScSecureDataDialog.unlockStorageCenter(scInstance);
					}
	            };
			}
			
			Collection<ScControllerUi> controllerList = service.getCachedScControllerList();
			// The loop variable is final so the anonymous adapter can capture the controller it
			// was created for.
			for (final ScControllerUi staticControllerUi : controllerList)
			{
				ScController controller = staticControllerUi.getApiObject();
				if (!controller.getStatus().equals(StatusEnum.Down) && controller.isIoCardChangeDetected())
				{
					return new MouseAdapter()
		            {
						public void mouseReleased(MouseEvent e)
						{
							// The second argument is true only when the controller has active
							// front-end ports and the service lists more than one controller; for
							// example, a single-controller SC always passes false.
							HardwareSwapWizard.configureIoCardChange(staticControllerUi, staticControllerUi.getApiObject().isActiveFrontEndPortsPresent() && service.getScControllerList().size() > 1);
							// Flushing and then reading the list again reloads the controller
							// cache, so the IO card change state seen by the status chains
							// reflects the wizard's result.
							service.flushScControllerHash();
							service.getScControllerList();
						}
		            };
				}
			}
			
			if (service.getConfiguration() == null)
			{
				try 
				{
					ClientLoggingUtil.logMessage("Fetching ScConfiguration before determining Storage Center Error Message");
					service.updateConfiguration();
				} 
				catch (RallarelApiMethodException e) 
				{
					ClientLoggingUtil.logException(e, 2);
				}
			}

			if (service.getConfiguration() != null && service.getConfiguration().isPortRebalanceNeeded())
			{
				return new MouseAdapter()
				{
					public void mouseReleased(MouseEvent e)
					{
						// The configuration is read when the user clicks, not when the listener is
						// built.
						ScFaultDomainDialog.rebalancePorts(scInstance, service.getConfiguration());
					}
					
				};
			}
			
			if (scInstance.getUpdateStatus() != null && scInstance.getUpdateStatus() != UpdateStatusEnum.NoUpdateAvailable && 
					(scInstance.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress 
					|| scInstance.getUpdateStatus() == UpdateStatusEnum.InstallInProgress 
					|| (Client.isUserVolumeManager() && isScUserAdmin())))
			{
				return new MouseAdapter()
				{
					public void mouseReleased(MouseEvent e)
					{
						// startUpdateOperation checks the status again at click time, so the
						// dialog opened follows the status current then.
						startUpdateOperation(scInstance);
					}
				};
			}
		}
		return null;
	}

	/**
	 * Image key used with the overlays below to pick this object's icon.
	 */
	@Override
	public String getImageString() 
	{
		return "storage_center";
	}

	/**
	 * Falls back to the base overlays when there is no API object, or under the EnterpriseManager
	 * provider with no data collector. With a remote collector, SC status overlays are turned off
	 * and only a Down collector shows an error overlay. Otherwise the first match wins: not
	 * connected or user not connected gives an error overlay, an operation mode other than Normal
	 * gives a warning overlay, and a pending update gives the update overlay.
	 */
	@Override
	public Collection<String> getImageOverlayStrings() 
	{
		// Special logic - Enterprise Manager By-Pass for Overlays
		if (this.getApiObject() == null || (Client.getDataCollector() == null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager))
			return super.getImageOverlayStrings();
		
		if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote)
		{
			// Don't do any Overlay information processing for Remote Data Collector Licenses
			doScStatusOverlays = false;

			// Remote Data Collector Overlays
			if (this.getApiObject().getRemoteDataCollectorStatus() == StatusEnum.Down)
				return super.createSingleOverlayString("status_error");
			return super.getImageOverlayStrings();
		}
		else if (!this.getApiObject().isConnected() || !this.getApiObject().isUserConnected())
			return super.createSingleOverlayString("status_error");
		else if (this.getApiObject().getOperationMode() != null && this.getApiObject().getOperationMode() != StorageCenterOperationModeEnum.Normal)			
			return super.createSingleOverlayString("status_warning");
		else if (this.getApiObject().getUpdateStatus() != null && this.getApiObject().getUpdateStatus() != UpdateStatusEnum.NoUpdateAvailable)			
			return super.createSingleOverlayString("update_overlay");
		
		return super.getImageOverlayStrings();
	}
	
	/**
	 * Each of the four panel factories builds a new panel bound to this UI object on every call;
	 * the panels read data through the UI object when they refresh.
	 */
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) 
	{
		return new StorageCenterExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) 
	{
		return new StorageCenterIoExplorerPanel(this, manager, panel);
	}

	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab tab) 
	{
		return new StorageCenterHardwareExplorerPanel(tab, this);
	}
	
	@Override
	public CmlPanel getDetailsPanel(FluidCacheDetailsTab tab)
	{
		return new FluidCacheStorageCenterExplorerPanel(this, tab);
	}

	/**
	 * Delegates to getMenuStatic, so each call builds a new static menu and replaces the shared
	 * field.
	 */
	@Override
	public CmlMenu<StorageCenter, StorageCenterUi> getMenu()
	{
		return getMenuStatic();
	}
	
	/**
	 * The cache-cluster menu is built fresh on each call. Its tasks capture this instance, so they
	 * use this object's fluidCacheCluster, not one taken from the selected items.
	 */
	@Override
	public CmlMenu<StorageCenter, StorageCenterUi> getMenu(int context, final CmlPanel source)
	{
		if (context == MENU_CONTEXT_NO_MENU)
		{
			return menu;
		}
		else if (context == MENU_CONTEXT_FLUID_CACHE)
		{
			CmlMenu<StorageCenter, StorageCenterUi> cacheMenu = new CmlMenu<StorageCenter, StorageCenterUi>(true);
			// Reconnect acts only on the first selected SC, passing its serial number to the
			// cluster's reconnect method.
			cacheMenu.addMenuItem(ClientCatalog.getMessage("SC_ReconnectHostCacheCluster"),
					CmlImageManager.getInstance().getSmallImage("storage_center", "convert"), false,
					new CmlMenuItemListener<StorageCenter, StorageCenterUi>()
					{
						public void menuItemSelected(final List<StorageCenterUi> objectList)
						{
							CmlRunTaskDialog.runTask(CmlUiUtil.getDimension(500, 200), ClientCatalog.getMessage("SC_ReconnectHostCacheCluster"), 
									new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
									{
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException 
										{
											if (fluidCacheCluster != null)
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
														fluidCacheCluster.getApiObject().getReconnectToStorageCenterMethod(ConnectionManager.getService(), objectList.get(0).getApiObject().getSerialNumber()).startMethodAsync(), refreshPanel);
											
											// Returns okay even when no cluster is set and nothing
											// was started.
											return CmlDialog.CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) 
										{
											// Reloads the tree after the dialog finishes, whatever
											// the answer was.
											Client.getPanel().getStorageViewer().loadTree();
										}
									});
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator()}, new CmlMenuValidator[]{});
			
			// Removal accepts several selected SCs and confirms first with a dialog that lists
			// them using the summary columns.
			cacheMenu.addMenuItem(ClientCatalog.getMessage("SC_RemoveStorageCenterFromCluster"), CmlImageManager.getInstance().getMiscImage("delete"), true,
					new CmlMenuItemListener<StorageCenter, StorageCenterUi>()
					{
						public void menuItemSelected(final List<StorageCenterUi> objectList)
						{
							CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(650, 250), objectList, ClientCatalog.getMessage("SC_RemoveStorageCenterFromCluster"), 
									ClientCatalog.getMessage("SC_RemoveSCQuestion"), null, StorageCenterUi.getSummaryColumns(),
									new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
									{
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
										{
											if (fluidCacheCluster != null)
											{
												// Starts one asynchronous remove call per selected
												// SC and waits on each through the progress panel
												// before starting the next.
												for (StorageCenterUi ui : objectList)
												{
													CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
															fluidCacheCluster.getApiObject().getRemoveStorageCenterMethod(ConnectionManager.getService(), ui.getApiObject()).startMethodAsync(), refreshPanel);
												}
											}
											
											return CmlDialog.CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
										{
											// Only refresh when the removal was confirmed
											if (retVal == CmlDialog.CmlDialogReturn.OKAY && fluidCacheCluster != null)
											{
												// Flushes the cluster service's SC list so the
												// refreshed selection no longer shows the removed
												// SCs.
												FluidCacheService clusterService = FluidCacheManager.get().getFluidCacheService(fluidCacheCluster.getApiObject().getClusterId());
												clusterService.flushStorageCenters();
												Client.getPanel().getStorageViewer().refreshLastSelected();
											}
										}
									});
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator()}, new CmlMenuValidator[]{});
			return cacheMenu;
		}
		
		return getMenu();
	}

	
	/**
	 * Builds the full SC menu and stores it in the static field. Basic validators check the user's
	 * roles; object validators check attributes of the selected SCs. The provider is read while
	 * building, so the EnterpriseManager-only items (inherit settings, reconnect, replication,
	 * move, delete) exist only if that provider was active at build time.
	 */
	public synchronized static CmlMenu<StorageCenter, StorageCenterUi> getMenuStatic() 
	{
    	// connVal requires Connected to be true, notDownVal requires a status other than Down, and
    	// downVal requires status Down; each pairs an attribute with the values that enable the
    	// item.
    	CmlBooleanMenuValidator<StorageCenter, StorageCenterUi> connVal = new CmlBooleanMenuValidator<StorageCenter, StorageCenterUi>(StorageCenter.gConnected, true);
    	CmlEnumMenuValidator<StatusEnum, StorageCenter, StorageCenterUi> notDownVal = 
    			new CmlEnumMenuValidator<StatusEnum, StorageCenter, StorageCenterUi>(RallarelApiEmScStatusObject.gStatus, false, StatusEnum.Down);
    	CmlEnumMenuValidator<StatusEnum, StorageCenter, StorageCenterUi> downVal = 
    			new CmlEnumMenuValidator<StatusEnum, StorageCenter, StorageCenterUi>(RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Down); 
    	
    	CmlBooleanMenuValidator<StorageCenter, StorageCenterUi> nonFlashConfiguredVal =
    		new CmlBooleanMenuValidator<StorageCenter, StorageCenterUi>(StorageCenter.gNonFlashOptimizedConfigured, true);

    	// The three update validators enable an item only for its own pair of statuses, so the
    	// download, install and progress items are never enabled together for one SC.
    	CmlEnumMenuValidator<UpdateStatusEnum, StorageCenter, StorageCenterUi> downloadUpdateVal = 
    			new CmlEnumMenuValidator<UpdateStatusEnum, StorageCenter, StorageCenterUi>(StorageCenter.gUpdateStatus, true, UpdateStatusEnum.ReadyForDownload, UpdateStatusEnum.DownloadFailed);
    	CmlEnumMenuValidator<UpdateStatusEnum, StorageCenter, StorageCenterUi> installUpdateVal = 
    			new CmlEnumMenuValidator<UpdateStatusEnum, StorageCenter, StorageCenterUi>(StorageCenter.gUpdateStatus, true, UpdateStatusEnum.ReadyForInstall, UpdateStatusEnum.InstallFailed);
    	CmlEnumMenuValidator<UpdateStatusEnum, StorageCenter, StorageCenterUi> updateProgressVal = 
    			new CmlEnumMenuValidator<UpdateStatusEnum, StorageCenter, StorageCenterUi>(StorageCenter.gUpdateStatus, true, UpdateStatusEnum.DownloadInProgress, UpdateStatusEnum.InstallInProgress);

    	menu = new CmlMenu<StorageCenter, StorageCenterUi>(true);
    	menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
    			CmlImageManager.getInstance().getSmallImage("storage_center", "properties"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						// Editing applies only to a single selection; with two or more SCs
						// selected, the click does nothing.
						if (objectList.size() == 1) {
							StorageCenterUi storageCenter = objectList.get(0);
							StorageCenterDialog.editStorageCenter(storageCenter, storageCenter.getApiObject());
						}
		    		}}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{connVal, notDownVal});
    	if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
    	{
    		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_InheritSettings"),
    				CmlImageManager.getInstance().getSmallImage("storage_center", "convert"), true,
    				new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {
							InheritSettingsWizard.inheritStorageCenterSettings(objectList);
			    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
			    			new CmlMenuValidator[]{connVal, notDownVal});	
    		menu.addMenuItem(ClientCatalog.getMessage("DIA_ReconnecttoStorageCenter"),
    				CmlImageManager.getInstance().getSmallImage("storage_center", "convert"), false,
    				new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {
			    			// Reconnect uses the first selected SC, and downVal means it is
			    			// offered only for SCs whose status is Down.
			    			StorageCenterDialog.reconnectStorageCenter(objectList.get(0));
			    		}}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{downVal});	
    	}
    	
    	menu.addSeparator(Client.getIsVolumeManagerMenuValidator());
    	
    	// The Actions submenu carries connVal and notDownVal, while its child menus add only role
    	// validators.
    	CmlMenu<StorageCenter, StorageCenterUi> tasksMenu = menu.addMenu(ClientCatalog.getMessage("Actions"),
    			CmlImageManager.getInstance().getSmallImage("services"), false, 
    				new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
    				new CmlMenuValidator[]{connVal, notDownVal});
    	
    	CmlMenu<StorageCenter, StorageCenterUi> volumeMenu = 
    			tasksMenu.addMenu(ClientCatalog.getMessage("SC_Volume"), CmlImageManager.getInstance().getSmallImage("volumes"), false,
    			new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
    			new CmlMenuValidator[]{});
    	volumeMenu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVolume"),
    			CmlImageManager.getInstance().getSmallImage("volume", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						// A null folder is passed to the create dialog. On success, the new volume
						// is selected in the Storage tab by its instance.
						ScVolume retObj = ScVolumeCreateDialog.createVolume((ScVolumeFolderUi)null, storageCenter.getApiObject());
						if(retObj != null) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.
								getApiObject().getScSerialNumber(), retObj.getInstance());
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{});
		volumeMenu.addMenuItem(ClientCatalog.getMessage("DIA_CreateMultiVolume"), CmlImageManager.getInstance().getSmallImage("volumes", "object_add"), false,
				new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
					public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						// createVolumes returns only a boolean, so on success the SC itself is
						// selected instead of a single new object. Folder index 0 is passed as the
						// target.
						if (ScVolumeCreateDialog.createVolumes(StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber()).getScVolumeFolder(0), storageCenter.getApiObject())) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.
									getApiObject().getScSerialNumber(), storageCenter.getApiObject().getInstance());
						}
					}
			    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});

    	volumeMenu.addMenuItem(ClientCatalog.getMessage("SC_CreateVolumeFolder"),
    			CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						ScVolumeFolder retObj = ScVolumeFolderDialog.createFolder(StorageCentersManager.get().
								getScService(storageCenter.getApiObject().getSerialNumber()).getScVolumeFolder(0), storageCenter.getApiObject());
						if(retObj != null) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.
									getApiObject().getScSerialNumber(), retObj.getInstance());
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{});

    	
    	CmlMenu<StorageCenter, StorageCenterUi> serverMenu = 
    			tasksMenu.addMenu(ClientCatalog.getMessage("SC_Server"), CmlImageManager.getInstance().getSmallImage("server"), false,
    			new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
    			new CmlMenuValidator[]{});
    	serverMenu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServer"),
    			CmlImageManager.getInstance().getSmallImage("server", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						ScServer retObj = ScPhysicalServerDialog.createServer(StorageCentersManager.get().
								getScService(storageCenter.getApiObject().getSerialNumber()).getScServerFolder(0), storageCenter.getApiObject());
						if (retObj != null) {
							// Servers are selected by getAbstractInstance, unlike volumes and
							// profiles, which use getInstance.
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.getApiObject().getScSerialNumber(), retObj.getAbstractInstance());
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});
    	
    	serverMenu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServerCluster"),
    			CmlImageManager.getInstance().getSmallImage("server_cluster", "object_add"), false, 
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>() {
    				public void menuItemSelected(List<StorageCenterUi> objectList) 
    				{
    					// The default operating system is fetched on a separate thread so the
    					// service call does not run in the menu handler. The dialog is then opened
    					// on the event thread through invokeLater, because it is Swing UI.
    					final StorageCenterUi storageCenter = objectList.get(0);  
    					Thread thread = new Thread("CreateServerCluster")
    			        {
    			            public void run()
    			            {
    			            	ScServerOperatingSystem defaultOs = storageCenter.getService().getScServerOperatingSystem(1L).getApiObject();
    			                SwingUtilities.invokeLater(new Runnable() { public void run() {
    			                	ScServer retObj = ScServerClusterDialog.createServerCluster(StorageCentersManager.get().
        									getScService(storageCenter.getApiObject().getSerialNumber()).getScServerFolder(0), storageCenter.getApiObject(), defaultOs);
        							if (retObj != null) {
        								Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.getApiObject().getScSerialNumber(), retObj.getAbstractInstance());
        							}
        						}});
    			            }
    			        };
    			        
    			        thread.start();
    				}
    			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});

    	serverMenu.addMenuItem(ClientCatalog.getMessage("SC_CreateServerFolder"),
    			CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						ScServerFolder retObj = ScServerFolderDialog.createFolder(StorageCentersManager.get().
								getScService(storageCenter.getApiObject().getSerialNumber()).getScServerFolder(0), storageCenter.getApiObject());
						if(retObj != null) {
							// The new folder is wrapped in a ScServerFolderUi for selection, while
							// the items above select by serial number and instance.
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerFolderUi(retObj));
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});
    	serverMenu.addSeparator();
    	serverMenu.addMenuItem(ClientCatalog.getMessage("SC_CreateLocalhostOnSc"),
    			CmlImageManager.getInstance().getSmallImage("server", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						// Both host setup wizards get null as their second argument and return the
						// created server, which is then selected wrapped in a ScServerUi.
						ScServer retObj = LocalhostSetupWizard.setupLocalhost(storageCenter, null);
						if(retObj != null) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});
    	serverMenu.addMenuItem(ClientCatalog.getMessage("SC_SetupVmWareHostOnSc"),
    			CmlImageManager.getInstance().getSmallImage("server", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						StorageCenterUi storageCenter = objectList.get(0);
						ScServer retObj = VmWareHostSetupWizard.setupVmwareHosts(storageCenter, null);
						if(retObj != null) {
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});

    	
    	CmlMenu<StorageCenter, StorageCenterUi> replayMenu = 
    			tasksMenu.addMenu(ClientCatalog.getMessage("SC_ReplayProfiles"), CmlImageManager.getInstance().getSmallImage("replay_profile"), false,
    			new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, 
    			new CmlMenuValidator[]{});
    	replayMenu.addMenuItem(ClientCatalog.getMessage("DIA_CreateReplayProfile"),
    			CmlImageManager.getInstance().getSmallImage("replay_profile", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						// Only a single selection creates a profile; the new profile is then
						// selected on the same SC.
						if (objectList.size() == 1)	{
							ScReplayProfile retObj = ScReplayProfileDialog.createReplayProfile(objectList.get(0).getApiObject());
							if(retObj != null) {
								Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0).
									getApiObject().getScSerialNumber(), retObj.getInstance());
							}
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[] {});

    	
    	// The storage profile menu also needs the selected SC to report
    	// NonFlashOptimizedConfigured as true, plus the profile-management validator.
    	CmlMenu<StorageCenter, StorageCenterUi> storageMenu = 
    			tasksMenu.addMenu(ClientCatalog.getMessage("SC_StorageProfiles"), CmlImageManager.getInstance().getSmallImage("storage_profile"), false, 
    			new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator(), StorageCentersManager.get().getStorageProfileManagementMenuValidator()}, 
    			new CmlMenuValidator[]{nonFlashConfiguredVal});
    	storageMenu.addMenuItem(ClientCatalog.getMessage("SC_CreateStorageProfile"),
    			CmlImageManager.getInstance().getSmallImage("storage_profile", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						if (objectList.size() == 1)	{
							StorageCenterUi storageCenter = objectList.get(0);
							ScStorageProfile retObj = ScStorageProfileDialog.createStorageProfile(storageCenter.getApiObject());
							if(retObj != null) {
								Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.getApiObject().getScSerialNumber(), retObj.getInstance());
							}
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator(), StorageCentersManager.get().getStorageProfileManagementMenuValidator()}, new CmlMenuValidator[] {});

    	
        if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
	    	CmlMenu<StorageCenter, StorageCenterUi> replicationMenu = 
	    			tasksMenu.addMenu(ClientCatalog.getMessage("Replication"), CmlImageManager.getInstance().getSmallImage("replication"), false,
	    			new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
	    			new CmlMenuValidator[]{});
	    	replicationMenu.addMenuItem(ClientCatalog.getMessage("ReplicateVolumes"),
	    			CmlImageManager.getInstance().getSmallImage("replication"), false,
	    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {
							// The replication dialogs return true only when something was created;
							// only then are the storage selection and the replication viewer
							// refreshed.
							boolean retObj = ScReplicationDialog.createReplicationsFromStorageCenter(objectList.get(0));						
							if(retObj) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
								Client.getPanel().getReplicationViewer().refresh();
							}
			    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
			    			new CmlMenuValidator[] {});
	    	
		    replicationMenu.addMenuItem(ClientCatalog.getMessage("REPL_LiveVolumeWizard"),
		    		CmlImageManager.getInstance().getSmallImage("replication", "live_volume"), false,
		    		new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
		    			boolean retObj = ScLiveVolumeDialog.createLiveVolumes(objectList.get(0));						
						if(retObj)
						{
							Client.getPanel().getStorageViewer().refreshLastSelected();
							Client.getPanel().getReplicationViewer().refresh();
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getLiveVolumeMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
		    		new CmlMenuValidator[] {});
		    
	    	replicationMenu.addMenuItem(ClientCatalog.getMessage("SimulateReplicateVolumes"),
	    			CmlImageManager.getInstance().getSmallImage("replication", "replication_simulation"), false,
	    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {
							boolean retObj = ScReplicationDialog.createSimulationReplications(objectList.get(0));						
							if(retObj) 
							{
								Client.getPanel().getStorageViewer().refreshLastSelected();
								Client.getPanel().getReplicationViewer().refresh();
							}
			    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
			    			new CmlMenuValidator[] {});
	    	
	
	    	replicationMenu.addMenuItem(ClientCatalog.getMessage("REPL_CreateQoSNode"),
	    			CmlImageManager.getInstance().getSmallImage("replication_qos"), false,
	    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {	    			
							// When the new QoS node is bandwidth limited, its schedule editor
							// opens at once, before the replication viewer refreshes.
							ScReplicationQosNode qosNode = ScReplicationQosDialog.createQosNode(objectList.get(0));						
							if (qosNode != null) {
								if (qosNode.isBandwidthLimited())
									ScReplicationQosDialog.editQosNodeSchedule(qosNode);
								Client.getPanel().getReplicationViewer().refresh();
							}
			    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});
	
	    	replicationMenu.addMenuItem(ClientCatalog.getMessage("REPL_ConfigureIscsi"),
	    			CmlImageManager.getInstance().getSmallImage("iscsi"), false,
	    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {	    			
							if (objectList.size() == 1)
								IscsiWizard.configureIscsi(objectList.get(0));
			    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {});
	    	
	    	replicationMenu.addMenuItem(ClientCatalog.getMessage("REPL_StartReplicationBaseline"),
	    			CmlImageManager.getInstance().getSmallImage("replication_baseline"), false,
	    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			    		public void menuItemSelected(List<StorageCenterUi> objectList) {		    			
							// The baseline wizard returns nothing, so both viewers are refreshed
							// after it whatever the outcome.
							ReplicationBaselineWizard.startReplicationBaseline(objectList.get(0));	
							Client.getPanel().getStorageViewer().refreshLastSelected();
							Client.getPanel().getReplicationViewer().refresh();
			    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationBaselineMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
			    			new CmlMenuValidator[] {});
        }
        
        // The UPS submenu needs the client admin validator, while its create item needs the
        // volume-manager validator with admin-or-VM on the SC.
        CmlMenu<StorageCenter, StorageCenterUi> upsMenu = 
    			tasksMenu.addMenu(ClientCatalog.getMessage("SC_Ups"), CmlImageManager.getInstance().getSmallImage("ups"), false,
    			new CmlBasicMenuValidator[]{Client.getIsAdminMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, 
    			new CmlMenuValidator[]{});
    	
        upsMenu.addMenuItem(ClientCatalog.getMessage("DIA_CreateUps"),
    			CmlImageManager.getInstance().getSmallImage("ups", "object_add"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						if (objectList.size() == 1)	{
							ScUpsDialog.createUps(objectList.get(0));
						}
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[] {});
    	
        CmlMenu<StorageCenter, StorageCenterUi> systemMenu = 
    			tasksMenu.addMenu(ClientCatalog.getMessage("System"), CmlImageManager.getInstance().getSmallImage("storage_center"), false,
    			Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{});
        // No object validator is attached here; invokeCheckUpdate itself refuses to start while
        // another update step is in progress.
        systemMenu.addMenuItem(ClientCatalog.getMessage("SC_CheckForUpdate"), CmlImageManager.getInstance().getMiscImage("update"), false,
		    		  new CmlMenuItemListener<StorageCenter, StorageCenterUi>()
				      {public void menuItemSelected(final List<StorageCenterUi> objectList) 
				    	  {
				    	  		if (objectList.size() == 1)
				    	  		{
				    	  			objectList.get(0).invokeCheckUpdate(objectList.get(0).getApiObject());
				    	  		}
				    	  }}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getUpdateMenuValidator()}, new CmlMenuValidator[0]);
        // The download, install and progress items share the same handler. Only the status
        // validator differs, and startUpdateOperation dispatches on the same statuses. For
        // example, an SC in ReadyForInstall shows only the install item, and clicking it opens the
        // install dialog.
        systemMenu.addMenuItem(ClientCatalog.getMessage("SC_DownloadUpdate"), CmlImageManager.getInstance().getMiscImage("update"), false,
		    		  new CmlMenuItemListener<StorageCenter, StorageCenterUi>()
				      {public void menuItemSelected(final List<StorageCenterUi> objectList) 
				    	  {
				    	  		if (objectList.size() == 1)
				    	  		{
				    	  			objectList.get(0).startUpdateOperation(objectList.get(0).getApiObject());
				    	  		}
				    	  }}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, downloadUpdateVal);
        systemMenu.addMenuItem(ClientCatalog.getMessage("SC_InstallUpdate"), CmlImageManager.getInstance().getMiscImage("update"), false,
		    		  new CmlMenuItemListener<StorageCenter, StorageCenterUi>()
				      {public void menuItemSelected(final List<StorageCenterUi> objectList) 
				    	  {
				    	  		if (objectList.size() == 1)
				    	  		{
				    	  			objectList.get(0).startUpdateOperation(objectList.get(0).getApiObject());
				    	  		}
				    	  }}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, installUpdateVal);
        systemMenu.addMenuItem(ClientCatalog.getMessage("SC_UpdateProgressDetails"), CmlImageManager.getInstance().getMiscImage("update"), false,
		    		  new CmlMenuItemListener<StorageCenter, StorageCenterUi>()
				      {public void menuItemSelected(final List<StorageCenterUi> objectList) 
				    	  {
				    	  		if (objectList.size() == 1)
				    	  		{
				    	  			objectList.get(0).startUpdateOperation(objectList.get(0).getApiObject());
				    	  		}
				    	  }}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, updateProgressVal);
        systemMenu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
    	systemMenu.addMenuItem(ClientCatalog.getMessage("SC_ShutdownRestartStorageCenter"),
    			CmlImageManager.getInstance().getMiscImage("shutdown"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
						if (objectList.size() == 1)
							StorageCenterRestartDialog.shutdownRestartStorageCenter(objectList.get(0).getApiObject());
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
    	menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
    	
    	menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"),
    			CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"), false,
    			new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		    		public void menuItemSelected(List<StorageCenterUi> objectList) {
		    			// The SC serial number is passed both as the object id and as the SC
		    			// serial, since the SC is itself the alert object.
		    			ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(), ThresholdAlertObjectTypeEnum.StorageCenter,
		    					objectList.get(0).getApiObject().getScSerialNumber(), objectList.get(0).getApiObject().getName());
		    			Client.getPanel().getStorageViewer().refreshLastSelected();
		    		}}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), Client.getIsEmLicenseReportingValidator()}, 
		    			new CmlMenuValidator[]{});
    	
    	if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
    		menu.addSeparator(Client.getIsVolumeManagerMenuValidator());
    		
			menu.addMenuItem(ClientCatalog.getMessage("Move"), 
			               CmlImageManager.getInstance().getSmallImage("folder", "move"), false,
			               new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
			            	   public void menuItemSelected(final List<StorageCenterUi> objectList){
			            		   // The viewer reloads only when the move dialog reports success.
			            		   boolean ret = StorageFolderDialog.moveStorageCenter(objectList.get(0));
			            		   if (ret)
			            			    Client.getPanel().getStorageViewer().reload();
			            	   }}, new CmlMenuValidator[0]);
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
		               new CmlMenuItemListener<StorageCenter, StorageCenterUi>(){
		            	   public void menuItemSelected(final List<StorageCenterUi> objectList){
		            		   CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getColumns(),
		            				  ClientCatalog.getMessage("DIA_DeleteStorageCenters"), ClientCatalog.getMessage("SC_DeleteStorageCentersQuery"),
		            				  WebHelpUtil.DIALOG_STORAGECENTER_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){
						            	public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
						                {
						            		// For each selected SC, the service is marked removing
						            		// before the remote remove starts and removed after it
						            		// ends, and the SC's panel is removed even when no
						            		// service was found.
						            		for (StorageCenterUi ui : objectList) {
						            			// Set the StorageCenterService instance to removing.
						            			StorageCenterService service = StorageCentersManager.get().getScService(ui.getApiObject().getSerialNumber());
						            			if(service != null) {
						            				service.setRemoving();
						            			}
						            			EmUser.EmUserRemoveStorageCenterMethod method = 
					            				Client.getEmUser().getRemoveStorageCenterMethod(ConnectionManager.getService(), ui.getApiObject());
						            			CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
						            			// remove the Sc panel and set the Sc Service to removed.
						            			if(service != null) {
						            				service.setRemoved();
						            			}
						            			Client.getPanel().getStorageViewer().removeStorageCenterPanel(ui.getApiObject().getSerialNumber());
						            		}
						                    return CmlDialog.CmlDialogAnswer.okay();
						                }

										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											// Only refresh when the deletion was confirmed
											if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
											     // A plain thread runs the cache flush, the reload,
											     // the two-second sleep and the replication refresh,
											     // so the sleep does not run on the dialog's callback
											     // thread.
											     new Thread() {
												 public void run() {
													Client.getPanel().getReplicationViewer().flushCache();
													// Reloads the SC table.
													Client.getPanel().getStorageViewer().reload();
													// issue a refresh - Hack
											    	Util.sleepInSeconds(2);
											    	Client.getPanel().getReplicationViewer().refresh();
												 }
											   }.start();
											}	
										}
				            	   });
		               }}, new CmlMenuValidator[0]);
    	}
		return menu;
	}

	/**
	 * Looks for the explorer executable relative to the working directory; without it,
	 * goToSystemExplorer opens the SC's web page instead.
	 */
	private boolean canGoToSystemExplorer()
	{
		File file = new File("SystemManager.exe");
		return file.exists();
	}
	
	/**
	 * True only when a handle exists, the process runs for the current user, and it answers a
	 * ping. Java monitors are reentrant, so goToSystemExplorer can call this while already holding
	 * the lock.
	 */
	public boolean isSystemExplorerRunning()
	{
		synchronized(systemExplorerLock)
		{
			// First do a process check
			if (explorer != null)
				return explorer.runningForCurrentUser() && explorer.ping();
			return false;			
		}
	}

	public void goToSystemExplorer()
	{
		// No object type and id -1 mean only launch or focus the explorer, with no object to
		// focus.
		goToSystemExplorer(null, -1);
	}
	/**
	 * Runs on its own thread. Under the lock, it falls back to the SC's web page when the
	 * executable is missing, focuses an explorer that is already running, or connects a new one
	 * using the SC's request key. A missing key or a failed connection also falls back to the web
	 * page. When a type is given, it waits for the new explorer before asking it to focus the
	 * object outside the lock. It then waits five seconds and calls killAllExplorerProcess.
	 */
	public void goToSystemExplorer(final String type, final long objectId)
	{
		Thread thread = new Thread("goToSystemExplorer-" + this.getApiObject().getName())
        {
           
            public void run()
            {
            	ClientLoggingUtil.logMessage("Wait for System Explorer Lock [SC" + getApiObject().getName() + "] [Type: " + type + "] [ObjectId: " + objectId + "]");
            	synchronized(systemExplorerLock)
        		{
		            if (!canGoToSystemExplorer())
		            {
		            	Util.openUrlPage(UriHelper.getHttpUrlAsString(getApiObject().getHostOrIpAddress()));
		            	return;
		            }
		            
		            ClientLoggingUtil.logMessage("Going to System Explorer [SC" + getApiObject().getName() + "] [Type: " + type + "] [ObjectId: " + objectId + "]");
		            if (isSystemExplorerRunning())
		            {
		            	explorer.windowFocus();
		            }
		            else
		            {
		            	StorageCenterExplorer.setDebug(true);
		            	String key = getApiObject().getRequestKey();
		            	if (key != null && key.length() > 0)
		            	{
		                	// The last argument is true only when the service field is set and the
		                	// service's capabilities report directory services support.
		                	explorer = StorageCenterExplorer.connectToStorageCenterExplorer(getApiObject().getHostOrIpAddress(), key,
		                			getApiObject().getScSerialNumber(), 2752, StorageCenterUi.this.service == null ? false : StorageCenterUi.this.getService().getCapabilities().isDirectoryServicesSupported());
		            	}
		                if (explorer == null)
		                {
		                	ClientLoggingUtil.logMessage("Error connecting to Storage Center Manager: '" + getApiObject().getName() + "' - " + StorageCenterExplorer.getErrorString());
		                	Util.openUrlPage(UriHelper.getHttpUrlAsString(getApiObject().getHostOrIpAddress()));
		                }
		                else
		                {
		                	// If we have an object type, then wait till the system explorer GUI is displayed
		                	if (type != null && type.length() > 0)
		                	{
		                		// Polls once a second for at most 20 tries and then adds 5
		                		// seconds, so a slow start can hold the lock for about 25 seconds.
		                		int count = 0;
		                		while (count < 20 && !isSystemExplorerRunning())
		                		{
		                			++count;
		                			ClientLoggingUtil.logMessage("\tWait for System Explorer to start to focus object [Count: " + count + " of 20]");
		                			Util.sleepInSeconds(1);
		                		}
		                		
		                		// Give it an extra 5 seconds
		                		Util.sleepInSeconds(5);
		                	}
		                }
		            }
		            ClientLoggingUtil.logMessage("Finished Getting System Explorer [SC" + getApiObject().getName() + "] [IsRunning: " + isSystemExplorerRunning() + "] [Type: " + type + "] [ObjectId: " + objectId + "]");	
            	}
            	
        		// Runs after the lock is released, so another goToSystemExplorer thread may
        		// already hold the lock by the time the focus request is sent.
        		if (explorer != null && type != null && type.length() > 0 && isSystemExplorerRunning())
        		{
        			ClientLoggingUtil.logMessage("Requesting SystemExplorer focus on object [Type: " + type + " ][ObjectId: " + objectId + "]");
        			explorer.focusOnObject(type, objectId);
        		}
        		
        		Util.sleepInSeconds(5);
        		StorageCenterExplorer.killAllExplorerProcess(); // Kill any copies of the System Explorer running
        	}
        }; // end new Thread()
        thread.start();
	}

	/**
	 * Loads the configuration only when the service exists, the SC is available, and no
	 * configuration is cached yet; a failure is shown in an exception dialog instead of being
	 * thrown.
	 */
	public void updateConfiguration()
    {
		try
        {
            StorageCenter c = getApiObject();
            if (c != null)
            {
            	StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getSerialNumber());
            	if (service != null && service.isScAvailable() && service.getConfiguration() == null)
            	{
            		service.updateConfiguration();
            	}
            }
        } 
        catch (RallarelApiMethodException e)
        {
            CmlUiUtil.showExceptionDialog(e);
        }
    }
	
	/**
	 * IO charts for one SC. It has no attribute panel, always shows the IO chart tab, and adds an
	 * object-count tab only when the IO panel's type is IO_USAGE. The IO manager supplies the IO
	 * statistics, and the historical filter comes from the enclosing IO panel.
	 */
	private static class StorageCenterIoExplorerPanel extends CmlApiObjectPanel<StorageCenter, StorageCenterUi>
	{
		private static final long serialVersionUID = 18030919352987313L;
		
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<StorageCenterIoUsage> chartTab;
		/**
		 * Written by both tabs' getStats. It is reset to an empty array before each fetch, so a
		 * failed fetch leaves an empty result instead of stale data.
		 */
		private ScObjectCount[] objectCount;
		
		public StorageCenterIoExplorerPanel(StorageCenterUi obj, ScIoManager manager, ScAbstractIoPanel panel)
		{
			super(obj);
			ioManager = manager;
			ioPanel = panel;
		}
		
		protected CmlApiAttributePanel getAttributePanel() 
		{
			return null;
		}
		
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<StorageCenterIoUsage>(ScIoDisplayFilter.getScDisplayFilter()) 
			{
				private static final long serialVersionUID = -3842473296664654723L;

				// For IO_USAGE, this also refreshes the historical object counts. The returned
				// statistics always come from the IO manager, whatever happened to the count
				// fetch.
				protected StorageCenterIoUsage[] getStats()
				{
					if (ioPanel.getIoType() == ScIoType.IO_USAGE)
					{
						objectCount = new ScObjectCount[0];
						try
				        {
				            StorageCenter c = getApiObj();
				            if (c != null)
				            {	
				            	StorageCenterService service = StorageCentersManager.get().getScService(c.getSerialNumber()); 
					    		if (service != null && service.isScAvailable()) 
					    		{
					                objectCount = service.getSc().getApiObject().runGetHistoricalObjectCount(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
				            	}
				            }
				        } 
						catch (Exception e)
				        {
				            CmlUiUtil.showExceptionDialog(e);
				        }
					}
					return ioManager.getStorageCenterStats(getApiObj(), ioPanel);
				}
				
				// Hides the automatic latency controls. Alert markers are loaded only under the
				// EnterpriseManager provider when the user shows SC alerts. Overlap mode draws two
				// combined charts for KB/s and IO/s with front and back end together; otherwise it
				// draws four: front-end KB, back-end KB, front-end IO and back-end IO. Only
				// front-end charts carry threshold markers. The pending-IO chart is always added
				// last.
				protected ArrayList<CmlMultiIoChartEntry> getEntries() 
				{
					autoLatChBox.setVisible(false);
					autoLatNumberField.setVisible(false);
					
					List<CmlChartAlertMarker> alertMarkers = null;
					StorageCenter storageCenter = null;
					if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && Client.getEmUser().isShowStorageCenterAlerts())
					{
						storageCenter = getApiObj();
	            		StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()); 
	            		alertMarkers = service.getScCache().getScAlertMarkerHash(ChartTypeEnum.IoUsage, ChartAlertObjectTypeEnum.StorageCenter, -1);

					}
					
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					if (filter.isOverlap())
					{
						// The chart maximum is the filter's value when its automatic option is on,
						// and -1 otherwise.
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime,
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.StorageCenter, 
										getApiObj().getScSerialNumber(), getApiObj().getSerialNumber(), getApiObj().getName(),
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.FrontEndKbPerSecond}),
								alertMarkers,
								StorageCenterIoUsage.gFrontEndTotalKbPerSecond,
								StorageCenterIoUsage.gFrontEndReadKbPerSecond, 
								StorageCenterIoUsage.gFrontEndWriteKbPerSecond,
								StorageCenterIoUsage.gBackEndTotalKbPerSecond,
								StorageCenterIoUsage.gBackEndReadKbPerSecond,
								StorageCenterIoUsage.gBackEndWriteKbPerSecond));
						
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime,
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.StorageCenter, 
										getApiObj().getScSerialNumber(), getApiObj().getSerialNumber(), getApiObj().getName(),
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.FrontEndIops}),
								alertMarkers,
								StorageCenterIoUsage.gFrontEndTotalIops,
								StorageCenterIoUsage.gFrontEndReadIops,
								StorageCenterIoUsage.gFrontEndWriteIops,
								StorageCenterIoUsage.gBackEndTotalIops,
								StorageCenterIoUsage.gBackEndReadIops,
								StorageCenterIoUsage.gBackEndWriteIops));
					}
					else
					{
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_FEKBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime,
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.StorageCenter, 
										getApiObj().getScSerialNumber(), getApiObj().getSerialNumber(), getApiObj().getName(),
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.FrontEndKbPerSecond}),
								alertMarkers,
								StorageCenterIoUsage.gFrontEndTotalKbPerSecond, 
								StorageCenterIoUsage.gFrontEndReadKbPerSecond,
								StorageCenterIoUsage.gFrontEndWriteKbPerSecond));
						// Back-end charts get the SC alert markers but no threshold-definition
						// markers.
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_BEKBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime, alertMarkers,
								StorageCenterIoUsage.gBackEndTotalKbPerSecond,
								StorageCenterIoUsage.gBackEndReadKbPerSecond,
								StorageCenterIoUsage.gBackEndWriteKbPerSecond));
						
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_FEIOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime, 
								ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.StorageCenter, 
										getApiObj().getScSerialNumber(), getApiObj().getSerialNumber(), getApiObj().getName(),
										new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.FrontEndIops}),
								alertMarkers,
								StorageCenterIoUsage.gFrontEndTotalIops,
								StorageCenterIoUsage.gFrontEndReadIops,
								StorageCenterIoUsage.gFrontEndWriteIops));
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_BEIOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime, alertMarkers,
								StorageCenterIoUsage.gBackEndTotalIops,
								StorageCenterIoUsage.gBackEndReadIops,
								StorageCenterIoUsage.gBackEndWriteIops));
					}
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime, 
							ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.StorageCenter, 
									getApiObj().getScSerialNumber(), getApiObj().getSerialNumber(), getApiObj().getName(),
									new ThresholdAlertDefinitionTypeEnum[]{ThresholdAlertDefinitionTypeEnum.IoPending}),
							alertMarkers,
							StorageCenterIoUsage.gIoPending));
					
					return entries;
				}
			};
			tabList.add(chartTab);
			
			if (ioPanel.getIoType() == ScIoType.IO_USAGE)
			{
				// Object-count tab for IO_USAGE panels only; it charts volumes, servers, disks and
				// devices in use, but not the replay count that the usage columns show.
				ScAbstractIoPanel.IoChartTabPanel<ScObjectCount> objTab = new ScAbstractIoPanel.IoChartTabPanel<ScObjectCount>(ScIoDisplayFilter.getScObjectCountDisplayFilter(), 
						ClientCatalog.getMessage("ObjectCount"), false) 
				{
					private static final long serialVersionUID = -3842473296664654723L;

					protected ScObjectCount[] getStats()
					{
						objectCount = new ScObjectCount[0];
						try
				        {
				            StorageCenter c = getApiObj();
				            if (c != null)
				            {	
				            	StorageCenterService service = StorageCentersManager.get().getScService(c.getSerialNumber()); 
					    		if (service != null && service.isScAvailable()) 
					    		{
					    			objectCount = service.getSc().getApiObject().runGetHistoricalObjectCount(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
					    		}
				            }
				        } 
						catch (Exception e)
				        {
				            CmlUiUtil.showExceptionDialog(e);
				        }
						return objectCount;
					}
					
					protected ArrayList<CmlMultiIoChartEntry> getEntries() 
					{
						autoLatChBox.setVisible(false);
						autoLatNumberField.setVisible(false);
	
						ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("ObjectCount"), -1, false, ScObjectCount.gTime,
								(Collection<CmlChartAlertMarker>)null, null, 0, true,
								ScObjectCount.gNumberOfVolumes,
								ScObjectCount.gNumberOfServers,
								ScObjectCount.gNumberOfDisks,
								ScObjectCount.gNumberOfDevicesInUse));
						return entries;
					}
				};
				tabList.add(objTab);
			}
			
			return tabList;
		}
		
		/**
		 * Only makes sure the configuration is loaded; the chart tabs fetch their own statistics
		 * through getStats.
		 */
		protected void refreshObjData()
		{
			getApiUiObj().updateConfiguration();
		}	
	}
	
	/**
	 * Storage tab for one SC: a fuel bar and space attributes take the place of the attribute
	 * panel, a historical usage chart forms the first tab, and under the EnterpriseManager
	 * provider a threshold-alert tab follows.
	 */
	private static class StorageCenterExplorerPanel extends CmlApiObjectPanel<StorageCenter, StorageCenterUi>
	{
		private static final long serialVersionUID = -1746731951904344217L;
				
		/**
		 * Returned once as the replacement attribute panel; resetPanels refills its contents in
		 * place so the same component stays in the layout.
		 */
		private final CmlPanel spacePanel = new CmlPanel(new BorderLayout(), false, false, true);
		
		private StorageCenterStorageUsage currentStorageUsage;
	    
	    private final StorageCenterStorageTab tab;
		
		public StorageCenterExplorerPanel(StorageCenterStorageTab tab, StorageCenterUi obj)
		{
			super(obj);
			this.tab = tab;
		}
		
		protected CmlPanel getReplacementAttributePanel() 
		{
			return spacePanel;
		}
		
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new StorageUsageTab());
			
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
			{
				tabList.add(new ScThresholdAlertTab(getApiObj(), ThresholdAlertObjectTypeEnum.StorageCenter, 
						getApiObj().getScSerialNumber(), getApiObj().getName()));
			}
			return tabList;
		}
		
		private class StorageUsageTab extends CmlTab
		{
			private static final long serialVersionUID = -2813742678353405156L;
			
			private final CmlHistoricalFilterPanel filterPanel;
			private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
			private final CmlStorageChart<StorageCenterStorageUsage> chart;
			
			private StorageUsageTab()
			{
				// One tab holding a historical filter panel whose chart area is swapped each time
				// the filter changes.
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false, false, "");
				
				chart = new CmlStorageChart<StorageCenterStorageUsage>(
						getApiObj().getName(), 
						StorageCenterStorageUsage.gTime, 
						StorageCenterStorageUsage.gAvailableSpace, 
						StorageCenterStorageUsage.gUsedSpace,
						StorageCenterStorageUsage.gAlertThresholdSpace);
				
				// On each filter change, the chosen filter type is stored back on the tab so a
				// rebuilt panel starts with it. History is fetched only when the SC is available,
				// and the chart is replaced on the event thread.
				filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, tab.getFilterType()) 
				{
					private static final long serialVersionUID = 6709872024854453739L;

					protected void updateFilter(HistoricalFilter filter)
					{
						try 
						{
							// The type field comes from the filter panel and holds the filter type
							// currently chosen.
							tab.setFilterType(type);
							final StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getSerialNumber());
							if (service != null && service.isScAvailable())
							{
								ClientLoggingUtil.logMessage("Getting Storage Center Historical Storage Usage [StartTime: " + filter.getStartTime() + "] [EndTime: " + filter.getEndTime() + "] [UseCurrent: " + filter.isUseCurrent() + "] [UseStartOfDay: " + filter.isUseStartOfDay() + "] [UseEndOfDay: " + filter.isUseEndOfDay() + "] [MaxCount: " + filter.getMaxCountReturn() + "] [FilterTime: " + filter.getFilterTime() + "]");
								final StorageCenterStorageUsage[] storageUsageArray = service.getSc().getApiObject().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
			
								SwingUtilities.invokeLater(new Runnable()
								{
	
									public void run() 
									{
										chartPanel.removeAll();
										chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
									}
								});
							}
						}
						catch (RallarelApiMethodException e) 
						{
							CmlUiUtil.showExceptionDialog(e);
						}
					}
	
					protected CmlPanel getPanel()
					{
						return chartPanel;
					}				
				};
				// The filter panel takes the whole tab; its chart area is the chartPanel returned
				// by getPanel.
				super.add(filterPanel, BorderLayout.CENTER);
				filterPanel.refreshUi();
			}
			
		}
		

		protected boolean forceHeaderLine()
		{
			return true;
		}

		/**
		 * Builds the fuel bar and attributes from the last fetched usage and does nothing further
		 * when none has been fetched. The threshold band is added only for a positive threshold,
		 * and the bad-space row only when its block size is positive. The new parts are placed
		 * into spacePanel on the event thread.
		 */
		private void resetPanels()
		{
			this.removeAll();
			if (currentStorageUsage == null)
				return;
			
			final CmlFuelBar fuelBar = new CmlFuelBar(currentStorageUsage, StorageCenterStorageUsage.gAvailableSpace, StorageCenterStorageUsage.gUsedSpace, StorageCenterStorageUsage.gFreeSpace);
			fuelBar.addRange(StorageCenterStorageUsage.gBadSpace, 0);
			int thpercent = currentStorageUsage.getStorageAlertThreshold();
			NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
			if (thpercent > 0)
			{
				// Example: a threshold of 80 marks the range from 20 to 100 in the warning color,
				// and 80 / 100.0 = 0.8 is formatted as the percentage shown in the label.
				fuelBar.addRange(100 - thpercent, 100, CmlColorMap.get(CmlColorMap.COLOR_WARNING), ClientCatalog.getMessage("SC_StorageAlertThresholdPercentage", fmt.format(thpercent / 100.0)));
			}
			
			final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(currentStorageUsage, 3, false);
			attrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gAvailableSpace, null, false);
			attrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gAllocatedSpace, null, false);
			if (currentStorageUsage.getBadSpace().getBlockSize() > 0)
				attrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gBadSpace, null, true);
			attrPanel.addSizeAttribute(2, StorageCenterStorageUsage.gFreeSpace, StorageCenterStorageUsage.gAvailableSpace, true);
			attrPanel.addSizeAttribute(2, StorageCenterStorageUsage.gUsedSpace, StorageCenterStorageUsage.gAvailableSpace, true);
			attrPanel.addSizeAttribute(2, StorageCenterStorageUsage.gSystemSpace, StorageCenterStorageUsage.gAvailableSpace, true);
			attrPanel.addPercentageAttribute(3, true, StorageCenterStorageUsage.gStorageAlertThreshold, CmlColorMap.get(CmlColorMap.COLOR_WARNING));
			
			SwingUtilities.invokeLater(new Runnable()
            {
                
                public void run()
                {
                	spacePanel.removeAll();
        			spacePanel.add(fuelBar, BorderLayout.NORTH);
        			spacePanel.add(attrPanel, BorderLayout.CENTER);
                }
            });
		}
		
		/**
		 * Fetches usage only when the service is available; otherwise the previous usage stays,
		 * and resetPanels redraws it. The configuration is loaded at the same time if it is
		 * missing.
		 */
		protected void refreshObjData()
		{
			try
			{
				StorageCenter storageCenter = getApiObj();
				
				if (storageCenter != null)
				{
					StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getSerialNumber()); 
					if (service != null && service.isScAvailable())
					{
						currentStorageUsage = storageCenter.getStorageUsage(ConnectionManager.getService());
						if (service.getConfiguration() == null)
							service.updateConfiguration();
					}
				}
			} 
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
			}			

			resetPanels();
		}
	}
	
	/**
	 * Hardware tab for one SC: an alert summary, an alert table, a controller table and an
	 * enclosure table, stacked. refreshObjData collects the data, and getSecondaryPanel builds
	 * each part the first time it is null and fills it from that data.
	 */
	private static class StorageCenterHardwareExplorerPanel extends CmlApiObjectPanel<StorageCenter, StorageCenterUi>
	{
		private static final long serialVersionUID = -1746731951904344217L;
		
		private final StorageCenterHardwareTab tab;
		
		private final CmlPanel spacePanel = new CmlPanel(new BorderLayout(), false, false, true);
		
		private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
		
		/**
		 * Grid row cursor for the alert summary; it advances as rows are added and is never reset,
		 * so the summary is laid out once.
		 */
		private int alertY = 0;
		private CmlPanel alertPanel;
		private CmlTablePanel<ScAlert, ScAlertUi> alertTable;
		
	    // Need these to get duplicate representation of list
		private List<CmlApiScUiObject<? extends RallarelEmApiObject>> sharedList;
	    /**
	     * The tables are created once and kept; later refreshes do not rebuild them.
	     */
	    private CmlTablePanel<ScController, ScControllerUi> controllerTable;
	    private CmlTablePanel<ScEnclosure, ScEnclosureUi> enclosureTable;

	    /**
	     * alerts is rebuilt on each refresh, while the controller and enclosure lists are filled
	     * only the first time.
	     */
	    private Collection<ScAlertUi> alerts;
	    private ArrayList<ScControllerUi> controllerList;
	    private ArrayList<ScEnclosureUi> enclosureList;
	    private StorageCenter storageCenter;
		
		public StorageCenterHardwareExplorerPanel(StorageCenterHardwareTab tab, StorageCenterUi obj)
		{
			super(obj);
			this.tab = tab;
		}

		protected CmlPanel getReplacementAttributePanel() 
		{
			return spacePanel;
		}
		
		/**
		 * Synchronized on panelList. The list is cleared, and header panels are added only for
		 * parts created during this call, so the stacked panel contains just the parts built on
		 * this pass.
		 */
		protected CmlPanel getSecondaryPanel()
		{
			synchronized (panelList)
			{
				panelList.clear();
				if (alertPanel == null)
				{
					alertPanel = new CmlPanel();
					
					// Header row: spacers in columns 0, 1 and 3 and the number-sign label in
					// column 4, which is also where the counts go below.
					alertPanel.addComponent(CmlUiUtil.getSpacerX(), 0, alertY, 1, 1);
					alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY, 1, 1);
					alertPanel.addComponent(CmlUiUtil.getSpacerX(), 3, alertY, 1, 1);
					alertPanel.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("SUM_NumSign")), 4, alertY, 1, 1);
					alertY++;
					
					final CmlHeaderPanel summaryHeaderPanel = new CmlHeaderPanel(alertPanel, ClientCatalog.getMessage("SC_HardwareAlertsSummary"), null, false, false, 75, 75, null, false, false);
					panelList.add(summaryHeaderPanel);
					
					if (alerts != null)
						addCurrentAlerts(alertPanel);
				}
				
				if (alertTable == null)
				{
					alertTable = new CmlTablePanel<ScAlert, ScAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScAlertUi.getBasicScColumns());
					alertTable.setSortAsc(false);
					final CmlHeaderPanel alertHeaderPanel = new CmlHeaderPanel(alertTable, ClientCatalog.getMessage("SC_HardwareAlerts"));
					panelList.add(alertHeaderPanel);
				
					if (alerts != null)
						alertTable.updateTable(alerts);
				}
				
				if (controllerTable == null)
				{
					boolean isDellHardware = false;
					// controllerList is set by refreshObjData, which therefore must run before
					// this panel is first built.
					for (ScControllerUi controller : controllerList)
					{
						if (controller.getApiObject().isDellHardware())
						{
							isDellHardware = true;
							break;
						}
						
					}
					// The column set depends on whether any controller reports the hardware flag;
					// one such controller is enough.
					controllerTable = new CmlTablePanel<ScController, ScControllerUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerUi.getControllerColumns(isDellHardware));
					controllerTable.setSortAsc(true);
					final CmlHeaderPanel controllerHeaderPanel = new CmlHeaderPanel(controllerTable, ClientCatalog.getMessage("SC_Controllers"));
					panelList.add(controllerHeaderPanel);
					
					if (controllerList != null)
						controllerTable.updateTable(controllerList);
				}
				
				if (enclosureTable == null)
				{
					boolean isDellHardware = false;
					// Same rule for enclosures, using enclosureList from the first refresh.
					for (ScEnclosureUi enclosure : enclosureList)
					{
						if (enclosure.getApiObject().isDellHardware())
						{
							isDellHardware = true;
							break;
						}
						
					}
					enclosureTable = new CmlTablePanel<ScEnclosure, ScEnclosureUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScEnclosureUi.getEnclosureColumns(isDellHardware));
					enclosureTable.setSortAsc(true);
					final CmlHeaderPanel enclosureHeaderPanel = new CmlHeaderPanel(enclosureTable, ClientCatalog.getMessage("SC_Enclosure"));
					panelList.add(enclosureHeaderPanel);
					
					if (enclosureList != null)
						enclosureTable.updateTable(enclosureList);
				}
				
				// Wraps whichever header panels were added on this call.
				return new CmlStackedHeaderPanel(panelList);
			}
		}
		
		/**
		 * Shows only the serial number and does nothing when no SC has been loaded.
		 */
		private void resetPanels()
		{
			this.removeAll();
			if (storageCenter == null)
				return;
			
			final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(storageCenter, 1, false);
			attrPanel.addAttribute(1, StorageCenter.gSerialNumber);
			
			SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                	spacePanel.removeAll();
        			spacePanel.add(attrPanel, BorderLayout.CENTER);
                }
            });
			
		}
		
		/**
		 * Per-category counters: total counts every alert in the category, while the critical and
		 * degraded counts include only unacknowledged alerts.
		 */
		private class AlertTracker
		{
			String name;
			AlertCategoryEnum category;
			int numCritical = 0;
			int numDegraded = 0;
			int total = 0;
			AlertTracker(String n, AlertCategoryEnum c)
			{
				this.name = n;
				this.category = c;
			}
		}
		
		/**
		 * Counts alerts into the Disk and Hardware trackers and into overall critical and degraded
		 * totals. Unacknowledged alerts with status value 3, 5, 7 or 8 count as critical, value 2
		 * counts as degraded, and other values count as neither. Each label is red when it has any
		 * critical alert, yellow when it has only degraded ones, and green otherwise.
		 */
		private void addCurrentAlerts(CmlPanel alertPanel)
		{
			final AlertTracker[] alerTypeList = new AlertTracker[]{
					new AlertTracker(ClientCatalog.getMessage("SUM_NumDisk"), AlertCategoryEnum.Disk),
					new AlertTracker(ClientCatalog.getMessage("SUM_NumHardware"), AlertCategoryEnum.Hardware)};
			
			final CmlLabel currentLabel = CmlLabel.createLabel(ClientCatalog.getMessage("CurrentAlerts"));
        	// Example: an unacknowledged Disk alert with value 3, an acknowledged Hardware alert
        	// with value 2 and an unacknowledged Hardware alert with value 2 give a count of 3 and
        	// a red current label. Disk shows red with total 1, and Hardware shows yellow with
        	// total 2.
        	final int number = alerts == null ? 0 : alerts.size();
            int numCritical = 0;
            int numDegraded = 0;
			
    		if (alerts != null)
    		{
    			for (ScAlertUi alertUi : alerts)
    			{
    				ScAlert alert = alertUi.getApiObject();    				
	    			final AlertStatusEnum status = alert.getAlertStatus();
	    			final AlertCategoryEnum category = alert.getCategory();
	    			
	    			AlertTracker alertType = null;
	    			for (AlertTracker type : alerTypeList)
	    			{
	    				// Only the first matching category is counted; an alert outside Disk and
	    				// Hardware still adds to the overall counts but to no tracker.
	    				if (type.category != null && type.category.equals(category))
	    				{
	    					alertType = type;
	    					alertType.total++;
	    					break;
	    				}
	    			}
	    			
	    			if (!alert.isAcknowledged() && status != null)
	    			{
	    				switch(status.getValue())
			    		{
			    			case 3:
	    					case 5:
	    					case 7:
	    					case 8:
	    						numCritical++;
	    						if (alertType != null)
	    							alertType.numCritical++;
	    						break;
			    			case 2:
	    						numDegraded++;
	    						if (alertType != null)
	    							alertType.numDegraded++;
	    						break;
	    					default:
	    						break;
			    		}
	    			}
    			}
    		}
    		
        	if (numCritical > 0)
        	{
        		currentLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
        		currentLabel.setForeground(CmlColorMap.get(CmlColorMap.COLOR_ERROR));
        	}
        	else if (numDegraded > 0)
        	{
        		currentLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
        		currentLabel.setForeground(CmlColorMap.get(CmlColorMap.COLOR_WARNING));
        	}
        	else
        		currentLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
        	
    		// A small spacer row, then the current-alerts label across two columns with the
    		// overall count in column 4.
    		alertPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 1, alertY++, 1, 1);
    		alertPanel.addComponent(currentLabel, 1, alertY, 2, 1);
    		alertPanel.addComponent(CmlLabel.createMessage(Integer.toString(number)), 4, alertY, 1, 1, GridBagConstraints.WEST);
    		
    		for (AlertTracker type : alerTypeList)
    		{
    			final CmlLabel typeLabel = CmlLabel.createLabel(type.name);
    			if (type.numCritical > 0)
	        	{
	        		typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
	        		typeLabel.setForeground(CmlColorMap.get(CmlColorMap.COLOR_ERROR));
	        	}
	        	else if (type.numDegraded > 0)
	        	{
	        		typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
	        		typeLabel.setForeground(CmlColorMap.get(CmlColorMap.COLOR_WARNING));
	        	}
	        	else
	        		typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
	    		
	    		// Each category gets a spacer row followed by its label row, so the cursor moves
	    		// two rows per category.
	    		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
	    		alertPanel.addComponent(typeLabel, 2, alertY, 1, 1);
	    		alertPanel.addComponent(CmlLabel.createMessage(Integer.toString(type.total)), 4, alertY++, 1, 1, GridBagConstraints.WEST);
    		}
    		// Leaves a blank row and a spacer after the last category.
    		alertY++;
    		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
		}
		
		/**
		 * Rebuilds the alert list on each refresh, but only for a connected SC with a connected
		 * user and an available service. The controller and enclosure lists are taken once from
		 * the tab's node lists and are not refreshed afterwards.
		 */
		protected void refreshObjData()
		{
			storageCenter = getApiObj();
			alerts = new ArrayList<ScAlertUi>();
			if (storageCenter != null && storageCenter.isConnected() && storageCenter.isUserConnected())
			{
				StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()); 
	    		if (service != null && service.isScAvailable())
				{
	    			// Flushing first makes getScAlertList load the alerts again instead of
	    			// returning cached ones.
	    			service.flushScAlertHash();
	    			Collection<ScAlertUi> alertList = service.getScAlertList();
	    			for (ScAlertUi alert : alertList)
	    			{
	    				// Only Disk and Hardware alerts are kept, the two categories
	    				// addCurrentAlerts tracks.
	    				if (alert.getApiObject().getCategory().equals(AlertCategoryEnum.Disk) || alert.getApiObject().getCategory().equals(AlertCategoryEnum.Hardware))
	    					alerts.add(alert);
	    			}
	    			if (service.getConfiguration() == null)
					{
						try 
						{service.updateConfiguration();	} 
						catch (RallarelApiMethodException e) 
						{ClientLoggingUtil.logException(e, 2);}
					}
				}
			}
			
			if (controllerList == null)
			{
				controllerList = new ArrayList<ScControllerUi>();
				// The tab's node list may hold other UI types, so only controller entries are
				// copied.
				sharedList = tab.getControllersNodeList();
				for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj :  sharedList)
				{
					if (listObj instanceof ScControllerUi)
						controllerList.add((ScControllerUi)listObj);
				}
			}
			
			if (enclosureList == null)
			{
				enclosureList = new ArrayList<ScEnclosureUi>();
				sharedList = tab.getEnclosuresNodeList();
				for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj :  sharedList)
				{
					if (listObj instanceof ScEnclosureUi)
						enclosureList.add((ScEnclosureUi)listObj);
				}
			}
						
			resetPanels();
		}
	}
	
	public void setStorageManager(ScStorageManager manager)
	{
		this.storageManager = manager;
	}
	
	public ScStorageManager getStorageManager()
	{
		return this.storageManager;
	}
	
	/**
	 * Invalidates the storage manager's cache when one has been set and does nothing otherwise.
	 */
	public void flushStorageManagerCache()
	{
		if (storageManager != null)
			storageManager.invalidateCache();
	}
	
	public void setHardwareManager(ScHardwareManager manager)
	{
		this.hardwareManager = manager;
	}
	
	public ScHardwareManager getHardwareManager()
	{
		return this.hardwareManager;
	}
	
	/**
	 * Looks the service up when the field is null, logging the event and dumping the current stack
	 * to standard error. A successful lookup is kept for later calls; a null result makes the next
	 * call repeat the lookup.
	 */
	public StorageCenterService getService()
	{
		if (service == null)
		{
			ClientLoggingUtil.logMessage("StorageCenterService for StorageCenterUi object is null -- fetching service from StorageCentersManager");
			Thread.dumpStack();
			service = StorageCentersManager.get().getScService(getApiObject().getSerialNumber());
		}
		return service;
	}
	
	/**
	 * Uses the inherited object field. Any exception during the lookup is logged and turned into a
	 * null result, which the privilege checks below treat as false.
	 */
	public ScUser getScUser()
	{
		ScUser user = null;
		try
		{
			StorageCenterService service = StorageCentersManager.get().getScService(object.getSerialNumber());
			if (service != null && service.getScUser() != null)
				user = service.getScUser().getApiObject();
		}
		catch (Exception e)
		{
			ClientLoggingUtil.logException(e, 16);
		}
		return user;
	}
	
	/**
	 * Compares privileges by numeric value. A missing user gives false, and each of these three
	 * checks matches exactly one privilege.
	 */
	public boolean isScUserAdmin()
	{
		ScUser user = getScUser();
		if (user != null && user.getPrivilege().getValue() == UserPrivilegeEnum.Admin.getValue())
			return true;
		return false;
	}
	
	public boolean isScUserVM()
	{
		ScUser user = getScUser();
		if (user != null && user.getPrivilege().getValue() == UserPrivilegeEnum.VolumeManager.getValue())
			return true;
		return false;
	}
	
	public boolean isScUserReporter()
	{
		ScUser user = getScUser();
		if (user != null && user.getPrivilege().getValue() == UserPrivilegeEnum.Reporter.getValue())
			return true;
		return false;
	}
	
	public StorageCenterStorageUsage getStorage()
	{
		return storage;
	}

	/**
	 * Null is ignored, so an earlier value and its secondary object stay registered for the usage
	 * columns.
	 */
	public void setStorage(StorageCenterStorageUsage storage)
	{
		if (storage != null)
		{
			this.storage = storage;
			addSecondaryObject(SECONDARY_ATTR_STORAGE, storage);
		}
	}
	
	public ScObjectCount getObjectCount()
	{
		return this.objectCount;
	}
	
	/**
	 * Registers the count under SECONDARY_ATTR_OBJECTCOUNT for the usage columns and ignores null
	 * in the same way.
	 */
	public void setObjectCount(ScObjectCount objectCount)
	{
		if (objectCount != null)
		{
			this.objectCount = objectCount;
			addSecondaryObject(SECONDARY_ATTR_OBJECTCOUNT, objectCount);
		}
	}

	/**
	 * The cluster read by the reconnect and remove tasks of the cache-context menu.
	 */
	public void setCacheCluster(FluidCacheClusterUi fluidCacheCluster) 
	{
		this.fluidCacheCluster = fluidCacheCluster;
	}

	public FluidCacheClusterUi getCacheCluster() 
	{return this.fluidCacheCluster;}

	/**
	 * Cache-details view of one SC: a table of this SC's volumes that belong to the cluster, and a
	 * tree of its host cache servers for that cluster. The constructor sets the cache context, so
	 * the panel's menu comes from getMenu with MENU_CONTEXT_FLUID_CACHE.
	 */
	private static class FluidCacheStorageCenterExplorerPanel extends CmlApiObjectPanel<StorageCenter, StorageCenterUi>
	{
		private static final long serialVersionUID = -6071515700164457850L;
		
		private final FluidCacheDetailsTab detailsTab;
		private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
		
		/**
		 * Both maps go from a parent index to its child UI objects; they are the first and second
		 * entries that loadServersNode returns.
		 */
		private HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversNodeHash;
		
		private CmlTablePanel<ScVolume, ScVolumeUi> deviceTable;
		
		private CmlTreeTablePanel tablePanel;
		private HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash;
		
		private CmlHeaderPanel volPanel;
		private CmlHeaderPanel serverPanel;
		
		private final Collection<ScVolumeUi> volList = new ArrayList<ScVolumeUi>();
		/**
		 * Nodes added for the cluster's host cache entries are collected while the tree is built
		 * and expanded afterwards.
		 */
		private final ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>> nodeToExpandList = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();
		
		protected FluidCacheStorageCenterExplorerPanel(StorageCenterUi obj, FluidCacheDetailsTab tab) 
		{
			super(obj);
			this.detailsTab = tab;
			setContext(MENU_CONTEXT_FLUID_CACHE);
		}
		
		/**
		 * Same build-once pattern as the hardware panel: the volume table and the server tree are
		 * created only while null, and only the parts created on this call go into the returned
		 * stack.
		 */
		protected CmlPanel getSecondaryPanel()
		{
			synchronized (panelList)
			{
				panelList.clear();
				
				if (deviceTable == null)
				{
					deviceTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, ScVolumeUi.getColumns());
					deviceTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, deviceTable.getSelected()));
					// The no-menu context means right-clicking a row returns the static menu
					// field, not a volume menu.
					deviceTable.setContext(MENU_CONTEXT_NO_MENU);
					volPanel = new CmlHeaderPanel(deviceTable, ClientCatalog.getMessage("SC_Volumes"));
					panelList.add(volPanel);
					
					if (volList != null)
						deviceTable.updateTable(volList);
				}
				
				if (tablePanel == null)
				{
					nodeToExpandList.clear();
					tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, ScServerUi.getColumns());
					tablePanel.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, tablePanel.getSelected()));
					serverPanel = new CmlHeaderPanel(tablePanel, ClientCatalog.getMessage("CACHE_Servers"), null, false, false, 200, 200, null, false, false);
					tablePanel.setContext(MENU_CONTEXT_NO_MENU);
					panelList.add(serverPanel);
						
					// The tree is filled only when both maps have been loaded by refreshObjData,
					// starting from parent index 0.
					if (serversNodeHash != null && serversHash != null)
						addChildrenToTree(serversNodeHash, null, 0L);
					for (CmlTreeTablePanel.TreeTableTreeNode<?> node : nodeToExpandList)
					{
						tablePanel.expandNode(node);
					}
				}
				return new CmlStackedHeaderPanel(panelList);
			}
		}

		/**
		 * Fetches the cluster's volumes. On failure the error is shown and the list is treated as
		 * empty. Only volumes whose SC serial matches this SC and that are found in the SC's
		 * volume cache by index are kept. The server maps are reloaded on each refresh.
		 */
		@Override
		protected void refreshObjData() 
		{
			ScVolume[] array = null;
			try 
			{array = detailsTab.getCluster().getApiObject().getScVolumeList(ConnectionManager.getService());} 
			catch (RallarelApiMethodException e) 
			{CmlUiUtil.showExceptionDialog(e);}
			
			volList.clear();
			if (array == null)
				array = new ScVolume[]{};
			Map<Long, ScVolumeUi> volHash = getApiUiObj().getService().getVolumeCache().getScVolumeHash(true);
			for (ScVolume volume : array)
			{
				if (volume.getScSerialNumber() == this.getApiObj().getScSerialNumber())
				{
					ScVolumeUi volUi = volHash.get(volume.getIndex());
					if (volUi != null)
						volList.add(volUi);
				}
			}
			
			List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = getApiUiObj().getService().loadServersNode();
			serversNodeHash = serversNodeHashList.get(0);
			serversHash = serversNodeHashList.get(1);
		}
		
		/**
		 * Adds only host-cache servers whose host cache id equals the cluster id of the details
		 * tab, marks each added node for expansion, and continues with its children from
		 * serversHash.
		 */
		@SuppressWarnings("unchecked")
		private void addChildrenToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent)
		{
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null)
			{
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
				{
					if (obj instanceof ScServerUi && ((ScServerUi)obj).getApiObject().getType().equals(ServerTypeEnum.HostCache) && obj.getApiObject() instanceof ScHostCache)
					{
						if (((ScHostCache)obj.getApiObject()).getHostCacheId().equals(detailsTab.getCluster().getApiObject().getClusterId()))
						{
							CmlTreeTablePanel.TreeTableTreeNode<?> childNode = tablePanel.addObject(node, obj);
							nodeToExpandList.add(childNode);
							addServersToTree(serversHash, childNode, ((ScServerUi)obj).getApiObjectIndex());
						}
					}
				}
			}
		}
		
		/**
		 * Adds every server child under the node and recurses back into addChildrenToTree with
		 * serversHash, so deeper levels again keep only this cluster's host cache entries.
		 */
		@SuppressWarnings("unchecked")
		private void addServersToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent)
		{
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null)
			{
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list)
				{	
					if (obj instanceof ScServerUi)
					{
						CmlTreeTablePanel.TreeTableTreeNode<?> childNode = tablePanel.addObject(node, obj);
						addChildrenToTree(serversHash, childNode, ((ScServerUi)obj).getApiObjectIndex());
					}
				}
			}
		}

	}	
}
