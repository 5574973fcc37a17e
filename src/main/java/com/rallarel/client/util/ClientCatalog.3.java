package com.rallarel.client.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;

import java.util.Locale;

// Message ID constants for the client, plus the shared catalog that is registered with the
// localization service and looks up messages by ID, optionally with locale and format arguments.
public class ClientCatalog extends CompMessageCatalog {
	/**
	 * Each value is the lookup key passed to getMessageById and must match the catalog entry
	 * character for character, spelling included. Renaming a constant is safe for callers that use
	 * the constant. Changing its string value changes which entry is found. Values equal their
	 * names here, so a search for either finds both.
	 */
	public static final String NAS_FilterType = "NAS_FilterType";
	public static final String NAS_FilterType_SMB = "NAS_FilterType_SMB";
	public static final String NAS_FilterType_NFS = "NAS_FilterType_NFS";
	public static final String NAS_Filter_ALL_Protocol = "NAS_Filter_ALL_Protocol";
	public static final String NAS_Filter_ALL_Controller = "NAS_Filter_ALL_Controller";
	public static final String NAS_FilterControllerID = "NAS_FilterControllerID";
	public static final String NAS_FilterNumberOfFiles = "NAS_FilterNumberOfFiles";
	public static final String NAS_CloseMenu = "NAS_CloseMenu";
	public static final String NAS_CloseByPathMenu = "NAS_CloseByPathMenu";
	public static final String NAS_CloseByUserMenu = "NAS_CloseByUserMenu";
	public static final String NAS_Close_Dialog_Msg = "NAS_Close_Dialog_Msg";
	public static final String NAS_CloseByPath_Dialog_Msg = "NAS_CloseByPath_Dialog_Msg";
	public static final String NAS_CloseByUser_Dialog_Msg = "NAS_CloseByUser_Dialog_Msg";
	public static final String NAS_SecureConsole = "NAS_SecureConsole";
	public static final String NAS_SecureConsoleInformation = "NAS_SecureConsoleInformation";
	public static final String NAS_SecureConsoleNoConfigFound = "NAS_SecureConsoleNoConfigFound";
	public static final String NAS_SecureConsoleDescription = "NAS_SecureConsoleDescription";
	public static final String NAS_SecureConsoleDescription2 = "NAS_SecureConsoleDescription2";
	public static final String NAS_SecureConsoleAccess = "NAS_SecureConsoleAccess";
	public static final String NAS_SecureConsoleSessionTTL = "NAS_SecureConsoleSessionTTL";
	public static final String NAS_SecureConsoleProxySettings = "NAS_SecureConsoleProxySettings";
	public static final String NAS_SecureConsoleUseProxy = "NAS_SecureConsoleUseProxy";
	public static final String NAS_SecureConsoleProxyType = "NAS_SecureConsoleProxyType";
	public static final String NAS_SecureConsoleProxyHostname = "NAS_SecureConsoleProxyHostname";
	public static final String NAS_SecureConsoleProxyPort = "NAS_SecureConsoleProxyPort";
	public static final String NAS_SecureConsoleProxyUsername = "NAS_SecureConsoleProxyUsername";
	public static final String NAS_SecureConsoleProxyPassword = "NAS_SecureConsoleProxyPassword";
	public static final String NAS_SecureConsoleSessionStatus = "NAS_SecureConsoleSessionStatus";
	public static final String NAS_SecureConsoleActiveSessionTimeRemaining = "NAS_SecureConsoleActiveSessionTimeRemaining";
	public static final String NAS_ErrorEncountered = "NAS_ErrorEncountered";
	public static final String NAS_BmcNetwork = "NAS_BmcNetwork";
	public static final String NAS_BmcNetworkConfiguration = "NAS_BmcNetworkConfiguration";
	public static final String NAS_BmcNetworkNoConfigFound = "NAS_BmcNetworkNoConfigFound";
	public static final String NAS_SupportUser = "NAS_SupportUser";
	/**
	 * Upgrade keys follow the same rule. Their string values are keys as written, so keep them
	 * exactly as they are even where they read oddly.
	 */
	public static final String Upgrade_TheFollowingUpgradeIsAvailable = "Upgrade_TheFollowingUpgradeIsAvailable";
	public static final String Upgrade_DeliverPackagetoFluidFsMessage = "Upgrade_DeliverPackagetoFluidFsMessage";
	public static final String Upgrade_NotApplyPackageMessage = "Upgrade_NotApplyPackageMessage";
	public static final String Upgrade_NoUpgradeAvailable = "Upgrade_NoUpgradeAvailable";
	public static final String Upgrade_PackageHasBeenDevileredToFluidFs = "Upgrade_PackageHasBeenDevileredToFluidFs";
	public static final String Upgrade_ClickNextToApply = "Upgrade_ClickNextToApply";
	public static final String Upgrade_ErrorDeliveringFluidFs = "Upgrade_ErrorDeliveringFluidFs";
	public static final String Upgrade_ErrorMessage = "Upgrade_ErrorMessage";
	public static final String Upgrade_RetryDelivery = "Upgrade_RetryDelivery";
	public static final String Upgrade_CanceledDelivery = "Upgrade_CanceledDelivery";
	public static final String Upgrade_CheckForUpgrade = "Upgrade_CheckForUpgrade";
	public static final String Upgrade_CancelOperation = "Upgrade_CancelOperation";
	public static final String Upgrade_UpgradeHistory = "Upgrade_UpgradeHistory";
	public static final String Upgrade_BeingCanceledDelivery = "Upgrade_BeingCanceledDelivery";
	public static final String Upgrade_DoYouWantToCancel = "Upgrade_DoYouWantToCancel";
	/**
	 * Fluid Cache keys, grouped by the CACHE_ prefix. Their values are catalog keys like the rest.
	 */
	public static final String CACHE_AddCluster = "CACHE_AddCluster";
	public static final String CACHE_FluidCacheCluster = "CACHE_FluidCacheCluster";
	public static final String CACHE_AddServer = "CACHE_AddServer";
	public static final String CACHE_AddDevice = "CACHE_AddDevice";
	public static final String CACHE_FluidCacheClusters = "CACHE_FluidCacheClusters";
	public static final String CACHE_DiscoverCache = "CACHE_DiscoverCache";
	public static final String CACHE_DiscoverCacheMess = "CACHE_DiscoverCacheMess";
	public static final String CACHE_SelectServers = "CACHE_SelectServers";
	public static final String CACHE_SelectServersMess = "CACHE_SelectServersMess";
	public static final String CACHE_SelectServer = "CACHE_SelectServer";
	public static final String CACHE_SelectDevices = "CACHE_SelectDevices";
	public static final String CACHE_SelectDevicesMess = "CACHE_SelectDevicesMess";
	public static final String CACHE_SelectStorageCenters = "CACHE_SelectStorageCenters";
	public static final String CACHE_SelectStorageCentersMess = "CACHE_SelectStorageCentersMess";
	public static final String CACHE_SelectStorageCentersMess2 = "CACHE_SelectStorageCentersMess2";
	public static final String CACHE_ClusterSetting = "CACHE_ClusterSetting";
	public static final String CACHE_MustSelectOneServer = "CACHE_MustSelectOneServer";
	public static final String CACHE_MustSelectOneDevice = "CACHE_MustSelectOneDevice";
	public static final String CACHE_MustSelectOneStorageenter = "CACHE_MustSelectOneStorageenter";
	public static final String CACHE_Servers = "CACHE_Servers";
	public static final String CACHE_Devices = "CACHE_Devices";
	public static final String CACHE_Volumes = "CACHE_Volumes";
	public static final String CACHE_DeleteMessage = "CACHE_DeleteMessage";
	public static final String CACHE_CreateClusterMessage1 = "CACHE_CreateClusterMessage1";
	public static final String CACHE_CreateClusterMessage2 = "CACHE_CreateClusterMessage2";
	public static final String CACHE_NonAvailableDevices = "CACHE_NonAvailableDevices";
	public static final String CACHE_NonAvailableDevicesMessages = "CACHE_NonAvailableDevicesMessages";
	public static final String CACHE_FluidCacheClusterInformation = "CACHE_FluidCacheClusterInformation";
	public static final String CACHE_AddFluidCacheClusterToView = "CACHE_AddFluidCacheClusterToView";
	public static final String CACHE_AddStorageCenters = "CACHE_AddStorageCenters";
	public static final String CACHE_AnyServer = "CACHE_AnyServer";
	public static final String CACHE_RootUser = "CACHE_RootUser";
	public static final String CACHE_Cache = "CACHE_Cache";
	public static final String CACHE_ReconnectToCluster = "CACHE_ReconnectToCluster";
	public static final String CACHE_Down = "CACHE_Down";
	public static final String CACHE_RemoveDevicesMessage = "CACHE_RemoveDevicesMessage";
	public static final String CACHE_RemoveServersMessage = "CACHE_RemoveServersMessage";
	public static final String CACHE_LimitWarning = "CACHE_LimitWarning";
	public static final String CACHE_MaintenanceMode = "CACHE_MaintenanceMode";
	public static final String CACHE_Shutdown = "CACHE_Shutdown";
	public static final String CACHE_ShutdownMessage = "CACHE_ShutdownMessage";
	public static final String CACHE_RemoveServerMinimumDeviceMessage = "CACHE_RemoveServerMinimumDeviceMessage";
	public static final String CACHE_NoAvailableScs = "CACHE_NoAvailableScs";
	public static final String CACHE_DiscoveringAvailServers = "CACHE_DiscoveringAvailServers";
	public static final String CACHE_LicenseFile = "CACHE_LicenseFile";
	public static final String CACHE_Browse = "CACHE_Browse";
	public static final String CACHE_SelectLicenseFile = "CACHE_SelectLicenseFile";
	public static final String CACHE_LicenseFileNotFound = "CACHE_LicenseFileNotFound";
	public static final String CACHE_CannotUnselectDiscoveryServer = "CACHE_CannotUnselectDiscoveryServer";
	public static final String CACHE_AddingServerToCluster = "CACHE_AddingServerToCluster";
	public static final String CACHE_AddingDeviceToCluster = "CACHE_AddingDeviceToCluster";
	public static final String CACHE_AddingScToCluster = "CACHE_AddingScToCluster";
	public static final String CACHE_ReconnectMessage = "CACHE_ReconnectMessage";
	public static final String CACHE_ShutdownFluidCacheMessage = "CACHE_ShutdownFluidCacheMessage";
	public static final String CACHE_DeleteCacheClusterQuery = "CACHE_DeleteCacheClusterQuery";
	public static final String CACHE_ReactivateDevice = "CACHE_ReactivateDevice";
	public static final String CACHE_ReactivateDeviceQuery = "CACHE_ReactivateDeviceQuery";
	public static final String CACHE_RemoveDevice = "CACHE_RemoveDevice";
	public static final String CACHE_RemoveServerFromCluster = "CACHE_RemoveServerFromCluster";
	public static final String CACHE_ReactivateVolume = "CACHE_ReactivateVolume";
	public static final String CACHE_ReactivateVolumeQuery = "CACHE_ReactivateVolumeQuery";
	public static final String CACHE_LicenseInformation = "CACHE_LicenseInformation";
	public static final String CACHE_SubmitLicense = "CACHE_SubmitLicense";
	public static final String CACHE_Remove = "CACHE_Remove";
	public static final String CACHE_RemoveCacheClusterQuery = "CACHE_RemoveCacheClusterQuery";
	public static final String CACHE_DataPolicyMessage = "CACHE_DataPolicyMessage";
	public static final String CACHE_EnableFluidCache = "CACHE_EnableFluidCache";
	public static final String CACHE_CachedVolumesMessage = "CACHE_CachedVolumesMessage";
	public static final String CACHE_CachedVolNonCachedVolMessage = "CACHE_CachedVolNonCachedVolMessage";
	public static final String CACHE_DeleteScVolume = "CACHE_DeleteScVolume";
	public static final String CACHE_DeleteFcVolumeQuestion = "CACHE_DeleteFcVolumeQuestion";
	public static final String CACHE_KeepDataOnNodeThatDidWrite = "CACHE_KeepDataOnNodeThatDidWrite";
	public static final String CACHE_CachedVolumesWillBePermDeleted = "CACHE_CachedVolumesWillBePermDeleted";
	public static final String CACHE_SelectAddServerMess = "CACHE_SelectAddServerMess";
	public static final String CACHE_Rescan = "CACHE_Rescan";
	public static final String CACHE_ServerCredentials = "CACHE_ServerCredentials";
	public static final String CACHE_SelectOneServer = "CACHE_SelectOneServer";
	public static final String CACHE_RemoveServerDeviceDistribution = "CACHE_RemoveServerDeviceDistribution";
	public static final String CACHE_EditFluidCacheClusterSettings = "CACHE_EditFluidCacheClusterSettings";
	public static final String CACHE_FluidCacheVolume = "CACHE_FluidCacheVolume";
	/**
	 * Keys from here on have no area prefix. They are still catalog keys, and their values must
	 * match entries exactly.
	 */
	public static final String SelectedGroupNotFound = "SelectedGroupNotFound";
	public static final String EnterNameForTheQuery = "EnterNameForTheQuery";
	public static final String Millisecond = "Millisecond";
	public static final String Minutes5 = "Minutes5";
	public static final String Minutes15 = "Minutes15";
	public static final String Minutes30 = "Minutes30";
	public static final String Hour1 = "Hour1";
	public static final String AddANetwork = "AddANetwork";
	public static final String RemoveANetwork = "RemoveANetwork";
	public static final String NewNetwork = "NewNetwork";
	public static final String FluidFsCluster = "FluidFsCluster";
	public static final String UpgradeFluidFsCluster = "UpgradeFluidFsCluster";
	public static final String Controller_IP = "Controller_IP";
	public static final String ClientIP = "ClientIP";
	public static final String RemoveSomePorts = "RemoveSomePorts";
	public static final String DomainController = "DomainController";
	public static final String LDAPServer = "LDAPServer";
	public static final String LocalGroup = "LocalGroup";
	public static final String ManageNASVolumes = "ManageNASVolumes";
	public static final String AccessControl = "AccessControl";
	public static final String LocalUser = "LocalUser";
	public static final String Quotas = "Quotas";
	public static final String ApplianceBaseObject = "ApplianceBaseObject";
	public static final String Interfaces = "Interfaces";
	public static final String ControllerDeploymentObject = "ControllerDeploymentObject";
	public static final String Diagnostics = "Diagnostics";
	public static final String BackgroundProcesses = "BackgroundProcesses";
	public static final String FileSystemDomains = "FileSystemDomains";
	public static final String SMBConnections = "SMBConnections";
	public static final String SMBNFSSessions = "SMBNFSSessions";
	public static final String ClientConnections = "ClientConnections";
	public static final String NDMPBackups = "NDMPBackups";
	public static final String ReplicationEvents = "ReplicationEvents";
	public static final String AdminUserRequiredToManageFluidFSNAS = "AdminUserRequiredToManageFluidFSNAS";
	public static final String AlreadyPartOfFluidCacheCluster = "AlreadyPartOfFluidCacheCluster";
	public static final String ExistingCluster = "ExistingCluster";
	public static final String ServerAlreadyPartOfFluidCacheCluster = "ServerAlreadyPartOfFluidCacheCluster";
	public static final String ErrorReturnedFromDataCollector = "ErrorReturnedFromDataCollector";
	public static final String Disable = "Disable";
	public static final String Enable = "Enable";
	public static final String MaintenanceMode = "MaintenanceMode";
	public static final String RemoveClusterFromMaintenanceMode = "RemoveClusterFromMaintenanceMode";
	public static final String ServerMustHaveSameVersionOfSoftware = "ServerMustHaveSameVersionOfSoftware";
	public static final String PutClusterFromMaintenanceMode = "PutClusterFromMaintenanceMode";
	public static final String StopCaching = "StopCaching";
	public static final String UpdateSoftware = "UpdateSoftware";
	public static final String UpdateSoftwareOnTheServer = "UpdateSoftwareOnTheServer";
	public static final String PutClusterTemporarilyMaintenanceMode = "PutClusterTemporarilyMaintenanceMode";
	public static final String SelectSoftwareUpdateFile = "SelectSoftwareUpdateFile";
	public static final String RedHatPackageManager = "RedHatPackageManager";
	public static final String MustSelectFile = "MustSelectFile";
	public static final String Uploading = "Uploading";
	public static final String CannotFindStorageCenterFluidCacheVolumeAttached = "CannotFindStorageCenterFluidCacheVolumeAttached";
	public static final String SoftwareUpdate = "SoftwareUpdate";
	public static final String CacheHit = "CacheHit";
	public static final String UnableToGatherStorageUsage = "UnableToGatherStorageUsage";
	public static final String ObjectNotLegacyFluidFsPerformanceTab = "ObjectNotLegacyFluidFsPerformanceTab";
	public static final String GatherDataEverySeconds = "GatherDataEverySeconds";
	public static final String GatheringIOData = "GatheringIOData";
	public static final String GatheringPerfData = "GatheringPerfData";
	public static final String WaitingToStart = "WaitingToStart";
	public static final String ShowLast = "ShowLast";
	public static final String Stop = "Stop";
	public static final String CannotGatherAtThisRate = "CannotGatherAtThisRate";
	public static final String Yes = "Yes";
	public static final String No = "No";
	public static final String NA = "NA";
	public static final String NumberDays = "NumberDays";
	public static final String NumberHours = "NumberHours";
	public static final String NumberMinutes = "NumberMinutes";
	public static final String NumberSeconds = "NumberSeconds";
	public static final String OneDay = "OneDay";
	public static final String OneHour = "OneHour";
	public static final String OneMinute = "OneMinute";
	public static final String Summary = "Summary";
	public static final String MustEnterValue = "MustEnterValue";
	public static final String DenseEnclosureDrawerFrontLabel = "DenseEnclosureDrawerFrontLabel";
	public static final String DenseEnclosureDrawerBackLabel = "DenseEnclosureDrawerBackLabel";
	public static final String DataCollectorStartingUpTryAgain = "DataCollectorStartingUpTryAgain";
	public static final String DataCollectorUnreachableTryAgain = "DataCollectorUnreachableTryAgain";
	public static final String PingSuccessful = "PingSuccessful";
	public static final String PingFailed = "PingFailed";
	public static final String NoArpEntry = "NoArpEntry";
	public static final String NoSupportLink = "NoSupportLink";
	public static final String WelcomeDialog_WelcomeTitle = "WelcomeDialog_WelcomeTitle";
	public static final String WelcomeDialog_ClientText = "WelcomeDialog_ClientText";
	public static final String WelcomeDialog_ClientLogin = "WelcomeDialog_ClientLogin";
	public static final String WelcomeDialog_ActionsHeading = "WelcomeDialog_ActionsHeading";
	public static final String WelcomeDialog_SetupLocalhostText = "WelcomeDialog_SetupLocalhostText";
	public static final String WelcomeDialog_SetupLocalhostLogin = "WelcomeDialog_SetupLocalhostLogin";
	public static final String WelcomeDialog_SetupVmwareHostsText = "WelcomeDialog_SetupVmwareHostsText";
	public static final String WelcomeDialog_SetupVmwareHostsLogin = "WelcomeDialog_SetupVmwareHostsLogin";
	public static final String WelcomeDialog_DiscoverScText = "WelcomeDialog_DiscoverScText";
	public static final String WelcomeDialog_DontShowAgain = "WelcomeDialog_DontShowAgain";
	public static final String UpdatePrefLangDialog_Title = "UpdatePrefLangDialog_Title";
	public static final String UpdatePrefLangDialog_Message = "UpdatePrefLangDialog_Message";
	public static final String StorageCenterNotSupportUserSelectedLanguage = "StorageCenterNotSupportUserSelectedLanguage";
	public static final String UnknownHost = "UnknownHost";
	public static final String FileDoesNotExist = "FileDoesNotExist";
	public static final String FileIsADirectory = "FileIsADirectory";
	public static final String FileIsNotReadable = "FileIsNotReadable";
	public static final String UnableToUploadFile = "UnableToUploadFile";
	public static final String BadResponseFromUploadServlet = "BadResponseFromUploadServlet";
	public static final String FileUploadError = "FileUploadError";
	public static final String SupportAssistLegalAgreementDell = "SupportAssistLegalAgreementDell";
	public static final String SupportAssistLegalAgreementOem = "SupportAssistLegalAgreementOem";
	public static final String SupportAssistCheckbox = "SupportAssistCheckbox";
	public static final String SupportAssistAgreementTitle = "SupportAssistAgreementTitle";
	public static final String SupportAssistRecommended = "SupportAssistRecommended";
	public static final String ContactInformationRecommended = "ContactInformationRecommended";
	public static final String SkipContactInfoQuery = "SkipContactInfoQuery";
	public static final String SkipContactInfoQueryExplanation = "SkipContactInfoQueryExplanation";
	public static final String DisableSupportAssistQuery = "DisableSupportAssistQuery";
	public static final String DellRecommendsSupportAssist = "DellRecommendsSupportAssist";
	public static final String OpOutWillCauseLostBenefits = "OpOutWillCauseLostBenefits";
	public static final String OpOutLostBenefits1 = "OpOutLostBenefits1";
	public static final String OpOutLostBenefits2 = "OpOutLostBenefits2";
	public static final String OpOutLostBenefits3 = "OpOutLostBenefits3";
	public static final String OpOutLostBenefits4 = "OpOutLostBenefits4";
	public static final String OpOutLostBenefits5 = "OpOutLostBenefits5";
	/**
	 * These are also message IDs looked up through the catalog like every other constant here,
	 * whatever their names suggest.
	 */
	public static final String CLIENT_URL = "CLIENT_URL";
	public static final String CONTEXTS_URL = "CONTEXTS_URL";
	public static final String SpaceReclamationSettings = "SpaceReclamationSettings";
	public static final String SecurityAuditEvents = "SecurityAuditEvents";
	public static final String AdministratorUsers = "AdministratorUsers";
	
	/**
	 * Null until initializeMessageCatalog runs. The static getMessage methods dereference it
	 * directly, so calling them before initialization throws NullPointerException. getCatalog and
	 * getCmlMessage hand out the null reference instead.
	 */
	private static ClientCatalog catalog;
	
	//CONSTRUCTOR
	private ClientCatalog(){}
	
	/**
	 * Returns whatever initializeMessageCatalog last stored, or null if it has not run.
	 */
	public static ClientCatalog getCatalog() {
		return catalog;
	} 
	
	/**
	 * Looks up by ID with the inherited nullLocale and no format arguments.
	 */
	public static String getMessage(String messageId) {
		return catalog.getMessageById(nullLocale, messageId);
	}
	
	/**
	 * A caller-chosen locale overrides the inherited nullLocale used by the ID-only forms.
	 */
	public static String getMessage(Locale locale, String messageId) {
		return catalog.getMessageById(locale, messageId);
	}
	
	/**
	 * Overload choice depends on the static type of the first argument. A Locale first selects
	 * these locale overloads. A String first selects getMessage(String, Object...), which treats
	 * that String as the message ID and the rest as format arguments. For example,
	 * getMessage("Summary", "x") formats "Summary" with "x". getMessage(locale, "Summary") picks
	 * the two-argument locale overload, because fixed-arity methods are tried before varargs.
	 */
	public static String getMessage(Locale locale, String messageId, Object... attrList) {
		return catalog.getMessageById(locale, messageId, attrList);
	}

	public static CmlMessage getCmlMessage(String messageId) {
		// The cast passes null as the whole argument array, not as a one-element array holding a
		// null argument. The message carries no format arguments. The current catalog reference is
		// captured now, so a CmlMessage built before initialization holds null.
		return new CmlMessage(nullLocale, messageId, catalog, (Object[])null);
	}
	
	/**
	 * Same lookup as the locale form, but with the inherited nullLocale instead of a
	 * caller-supplied locale. A bare null first argument, as in getMessage(null, "id"), resolves
	 * to the Locale overload, not this one.
	 */
	public static String getMessage(String messageId, Object... attrList) {
		return catalog.getMessageById(nullLocale, messageId, attrList);
	}
	
	public static CmlMessage getCmlMessage(String messageId, Object... attrList) {
		// Unlike getMessage, this does not look up text now. It bundles the ID, arguments and the
		// current catalog into a CmlMessage using the inherited nullLocale.
		return new CmlMessage(nullLocale, messageId, catalog, attrList);
	}
	
	/**
	 * Builds a new catalog and makes it the shared one, then registers it with the localization
	 * service under the name "ClientCatalog". Every static lookup below goes through the shared
	 * field, so this must run before the first getMessage, getCmlMessage or getCatalog call. Each
	 * call replaces the shared catalog with a fresh one and registers again. The method is
	 * synchronized so two concurrent calls cannot interleave their assign, load and register
	 * steps.
	 */
	public static synchronized void initializeMessageCatalog() {
		catalog = new ClientCatalog();
		// The JVM default locale is read once, here, at initialization time. A later change to the
		// default locale does not change what was passed to initCatalog.
		catalog.initCatalog("config.messagecatalog.ClientMessageCatalog", Locale.getDefault());
		// Registration comes last so the provider wraps a catalog whose initCatalog call has
		// already returned. The provider name and the registered name are the same literal, so
		// change both together.
		DsmLocalizationService.get().registerProvider("ClientCatalog", new DsmLocalizationCompCatalogProvider("ClientCatalog", catalog));
	}
}
