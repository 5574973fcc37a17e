/*
 * Resolves client message IDs to display text through one shared catalog instance that lives in a
 * static field. Startup code must call initializeMessageCatalog first: it builds the instance,
 * loads it with the JVM default locale and registers it with the localization service. After that,
 * callers pass one of the key constants, with an optional locale and format arguments, to
 * getMessage for a ready String. They can call getCmlMessage instead to get a CmlMessage object
 * built from the same locale, ID, catalog and arguments. Calls that take no locale pass the
 * inherited nullLocale field in its place.
 */
package com.rallarel.client.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;

import java.util.Locale;

/**
 * This Class represents a simple text catalog which encapsulates all user and
 * operator messages.
 * <p>
 * Holds message keys as string constants, plus the shared catalog that is registered with the
 * localization service and looks up messages by ID, optionally with locale and format arguments.
 * Every key field is public static final and set from a string literal, so each is a
 * compile-time constant. The Java compiler copies the literal into every class that reads it, so
 * changing a value here has no effect on already compiled callers until they are rebuilt too.
 */
public class ClientCatalog extends CompMessageCatalog {
    /**
     * The key constants begin here. In each field the literal spells the field's own name, and
     * Java requires field names within a class to differ, so no two keys share a value. Nothing in
     * this class reads these fields; they exist only for callers, which hand them to getMessage or
     * getCmlMessage. Renaming a field leaves its literal alone, so the ID sent at run time stays
     * the same unless the quoted text is edited as well.
     */
    public final static String SC_AgentTrapSettings = "SC_AgentTrapSettings";
    public final static String SC_TimeNtpServerSettings = "SC_TimeNtpServerSettings";
    public final static String SC_PhoneHomeProxyPasswordPrompt = "SC_PhoneHomeProxyPasswordPrompt";
    public final static String SC_SmtpPasswordPrompt = "SC_SmtpPasswordPrompt";
    public final static String SC_SMTP = "SC_SMTP";
    public final static String SC_SNMP = "SC_SNMP";
    public final static String SC_SshProxyPasswordQuery = "SC_SshProxyPasswordQuery";
    public final static String SC_PhoneHomeProxyPasswordQuery = "SC_PhoneHomeProxyPasswordQuery";
    public final static String SC_SmtpPasswordQuery = "SC_SmtpPasswordQuery";
    public final static String SC_MustSelectScToInheritFrom = "SC_MustSelectScToInheritFrom";
    /**
     * Holds only the key text "SC_Unknown". None of the lookup methods here falls back to it when
     * an ID is missing or null; a caller that wants this text must pass this key itself.
     */
    public final static String SC_Unknown = "SC_Unknown";
    public final static String SC_TotalPortCount = "SC_TotalPortCount";
    public final static String SC_UpPorts = "SC_UpPorts";
    public final static String SC_DownPorts = "SC_DownPorts";
    public final static String SC_FrontEnd = "SC_FrontEnd";
    public final static String SC_BackEnd = "SC_BackEnd";
    public final static String SC_UsersAndUserGroups = "SC_UsersAndUserGroups";
    public final static String SC_Users = "SC_Users";
    public final static String SC_CreateLocalUser = "SC_CreateLocalUser";
    /**
     * Restore, create and remove keys such as this one are separate IDs with no shared structure.
     * Each lookup takes exactly one key, so text for a compound action has to be looked up key by
     * key and joined by the caller.
     */
    public final static String SC_RestoreDeletedUser = "SC_RestoreDeletedUser";
    public final static String SC_ConfigureDefaultUserPrefs = "SC_ConfigureDefaultUserPrefs";
    public final static String SC_RemoveLocalUserGroups = "SC_RemoveLocalUserGroups";
    public final static String SC_LocalUsers = "SC_LocalUsers";
    public final static String SC_MustSelectAtLeast1Group = "SC_MustSelectAtLeast1Group";
    public final static String SC_LocalUserGroups = "SC_LocalUserGroups";
    public final static String SC_CreateLocalUserGroup = "SC_CreateLocalUserGroup";
    public final static String SC_RemoveUsers = "SC_RemoveUsers";
    public final static String SC_RemoveServerFolders = "SC_RemoveServerFolders";
    public final static String SC_RemoveDiskFolders = "SC_RemoveDiskFolders";
    public final static String SC_DirectoryUserGroups = "SC_DirectoryUserGroups";
    public final static String SC_GrantAccessToDirectoryUser = "SC_GrantAccessToDirectoryUser";
    public final static String SC_DirectoryUsers = "SC_DirectoryUsers";
    public final static String SC_GrantAccessToDirGroup = "SC_GrantAccessToDirGroup";
    public final static String SC_ConfigureUserPrefs = "SC_ConfigureUserPrefs";
    /**
     * A short generic key like "SC_Details" is still a different string from an unprefixed or NAS_
     * key with a similar suffix. The area prefix is part of the ID, so "SC_Details" and any
     * "NAS_Details" would be two separate entries.
     */
    public final static String SC_Details = "SC_Details";
    public final static String SC_DeleteUserQuery = "SC_DeleteUserQuery";
    public final static String SC_PermanentDeleteLocalUserGroupQuery = "SC_PermanentDeleteLocalUserGroupQuery";
    public final static String SC_ManageUsers = "SC_ManageUsers";
    public final static String SC_ManageFolders = "SC_ManageFolders";
    public final static String SC_ManageDirGroups = "SC_ManageDirGroups";
    public final static String SC_SelectLocalUserGroups = "SC_SelectLocalUserGroups";
    public final static String SC_DirUserCreatePrompt = "SC_DirUserCreatePrompt";
    public final static String SC_MustSelectUser = "SC_MustSelectUser";
    public final static String SC_DefaultSCUserPrefs = "SC_DefaultSCUserPrefs";
    public final static String SC_MustSelectToRemove = "SC_MustSelectToRemove";
    public final static String SC_RemoveQuery = "SC_RemoveQuery";
    public final static String SC_MustSelectAtLeastOneFolder = "SC_MustSelectAtLeastOneFolder";
    public final static String SC_AddUsers = "SC_AddUsers";
    /**
     * The literal keeps the lowercase "o" exactly as in the field name. Java string equality is
     * case-sensitive, so "SC_Objects".equals(SC_objects) is false, and hand-built key text must
     * copy this casing to match.
     */
    public final static String SC_objects = "SC_objects";
    public final static String SC_DirGroupCreatePromptName = "SC_DirGroupCreatePromptName";
    public final static String SC_DirGroupCreatePromptDistName = "SC_DirGroupCreatePromptDistName";
    public final static String SC_DirGroupCreatePromptPrivilege = "SC_DirGroupCreatePromptPrivilege";
    public final static String SC_DirGroupCreatePromptLocalGroups = "SC_DirGroupCreatePromptLocalGroups";
    public final static String SC_DiskFolders = "SC_DiskFolders";
    public final static String SC_AddDirGroups = "SC_AddDirGroups";
    public final static String SC_RemoveDirGroups = "SC_RemoveDirGroups";
    public final static String SC_RequestSwapClear = "SC_RequestSwapClear";
    public final static String SC_RequestTempsClear = "SC_RequestTempsClear";
    public final static String SC_RequestMuteOff = "SC_RequestMuteOff";
    public final static String SC_RequestMute = "SC_RequestMute";
    public final static String SC_UndervoltageClear = "SC_UndervoltageClear";
    public final static String SC_IndicatorOn = "SC_IndicatorOn";
    public final static String SC_IndicatorOff = "SC_IndicatorOff";
    public final static String SC_BasedOnDirGroup = "SC_BasedOnDirGroup";
    public final static String SC_EditLiveVolume = "SC_EditLiveVolume";
    public final static String SC_CreateLiveVolume = "SC_CreateLiveVolume";
    /**
     * Even a short, abbreviated key is passed through unchanged; no expansion or lookup of the
     * field name happens in this class. The ID sent to the catalog is exactly the eight characters
     * between the quotes.
     */
    public final static String SC_LVof = "SC_LVof";
    public final static String SC_EditLiveVolumeSettings = "SC_EditLiveVolumeSettings";
    public final static String SC_SelectDestinationLiveVolume = "SC_SelectDestinationLiveVolume";
    public final static String SC_InheritSettingsMustBeAdmin = "SC_InheritSettingsMustBeAdmin";
    public final static String SC_VolumesAlreadyMappedWarning = "SC_VolumesAlreadyMappedWarning";
    public final static String SC_ReplicateVolumesAlreadySource = "SC_ReplicateVolumesAlreadySource";
    public final static String SC_MapVolumesToServer = "SC_MapVolumesToServer";
    public final static String SC_SetReplayProfiles = "SC_SetReplayProfiles";
    public final static String SC_VolumesAndServerWillBeMapped = "SC_VolumesAndServerWillBeMapped";
    public final static String SC_ReplaceExisitingReplayProfiles = "SC_ReplaceExisitingReplayProfiles";
    public final static String SC_PermanentDeleteDirGroupQuery = "SC_PermanentDeleteDirGroupQuery";
    public final static String SC_General = "SC_General";
    /**
     * Several keys here differ only by suffix (SC_Ip, SC_EthernetInterface, SC_DnsInformation,
     * SC_BmcInterface). Each one is a complete, independent ID; none is built by joining a prefix
     * and a suffix at run time.
     */
    public final static String SC_Ip = "SC_Ip";
    public final static String SC_EthernetInterface = "SC_EthernetInterface";
    public final static String SC_DnsInformation = "SC_DnsInformation";
    public final static String SC_BmcInterface = "SC_BmcInterface";
    public final static String SC_Information = "SC_Information";
    public final static String SC_NoDeletedUsers = "SC_NoDeletedUsers";
    public final static String SC_SetStorageProfile = "SC_SetStorageProfile";
    public final static String SC_StorageProfileSelectNotAvail = "SC_StorageProfileSelectNotAvail";
    public final static String SC_ApplySettingsToOtherStorageCenters = "SC_ApplySettingsToOtherStorageCenters";
    /**
     * The password-related keys in this run hold only ID text, never any credential. A field whose
     * name contains "Password" stores nothing beyond its own name as a string literal.
     */
    public final static String SC_SshProxyPassword = "SC_SshProxyPassword";
    public final static String SC_SupportAssistProxyPassword = "SC_SupportAssistProxyPassword";
    public final static String SC_SmtpServerPassword = "SC_SmtpServerPassword";
    public final static String SC_SshProxyPasswordQueryDesc = "SC_SshProxyPasswordQueryDesc";
    public final static String SC_SupportAssistProxyPasswordQueryDesc = "SC_SupportAssistProxyPasswordQueryDesc";
    public final static String SC_SmtpServerPasswordQueryDesc = "SC_SmtpServerPasswordQueryDesc";
    public final static String SC_PhoneHomeProxyPasswordNotSet = "SC_PhoneHomeProxyPasswordNotSet";
    public final static String SC_SmtpServerPasswordNotSet = "SC_SmtpServerPasswordNotSet";
    public final static String SC_PhoneHomeSettingsNotFound = "SC_PhoneHomeSettingsNotFound";
    public final static String SC_SmtpSettingsNotFound = "SC_SmtpSettingsNotFound";
    public final static String SC_PressureReport = "SC_PressureReport";
    /**
     * Singular and plural forms are two distinct keys here (…ForVolume and …ForVolumes). This
     * class never picks between them by count; a caller must choose the key itself, for example
     * the first key for one volume and the second for three.
     */
    public final static String SC_SelectStorageProfileMessageForVolume = "SC_SelectStorageProfileMessageForVolume";
    public final static String SC_SelectStorageProfileMessageForVolumes = "SC_SelectStorageProfileMessageForVolumes";
    public final static String SC_SkippedVolumeMessageLV = "SC_SkippedVolumeMessageLV";
    public final static String SC_SkippedVolumeMessageRepl = "SC_SkippedVolumeMessageRepl";
    public final static String SC_SkippedVolumes = "SC_SkippedVolumes";
    public final static String SC_NotInheritingSettingNoService = "SC_NotInheritingSettingNoService";
    public final static String SC_NotInheritingSettingNonAdmin = "SC_NotInheritingSettingNonAdmin";
    public final static String SC_NoStorageCenterForConfigureIscsi = "SC_NoStorageCenterForConfigureIscsi";
    public final static String SC_DiskSpaceAvailableInTier = "SC_DiskSpaceAvailableInTier";
    public final static String SC_DiskSpaceAllocated = "SC_DiskSpaceAllocated";
    public final static String SC_ShutdownRestartStorageCenter = "SC_ShutdownRestartStorageCenter";
    public final static String SC_DiskMarkedForRemoval = "SC_DiskMarkedForRemoval";
    public final static String SC_NoStorageCentersReplicationMessage = "SC_NoStorageCentersReplicationMessage";
    public final static String SC_DoNotSendSysLogs = "SC_DoNotSendSysLogs";
    public final static String SC_EnduranceHistory = "SC_EnduranceHistory";
    public final static String SC_EnduranceChart = "SC_EnduranceChart";
    /**
     * Because each key is a compile-time constant String, it can be used as a case label in a
     * switch on a String. A switch over incoming IDs can therefore name these fields directly
     * instead of repeating the literal text.
     */
    public final static String SC_StorageProfileSelectFlashOptimizedMix = "SC_StorageProfileSelectFlashOptimizedMix";
    public final static String SC_MustSelectStorageProfile = "SC_MustSelectStorageProfile";
    public final static String SC_StorageProfileOnlyForFlashOptimized = "SC_StorageProfileOnlyForFlashOptimized";
    public final static String SC_StorageProfileOnlyForNonFlashOptimized = "SC_StorageProfileOnlyForNonFlashOptimized";
    public final static String SC_SubmitLicenseFile = "SC_SubmitLicenseFile";
    public final static String SC_MustSpecifyDistinguishedName = "SC_MustSpecifyDistinguishedName";
    public final static String SC_DataInSyncMessage = "SC_DataInSyncMessage";
    public final static String SC_DataNotInSyncMessage = "SC_DataNotInSyncMessage";
    public final static String SC_UnableToConvertServer = "SC_UnableToConvertServer";
    public final static String SC_ControllerPortFaultDomains = "SC_ControllerPortFaultDomains";
    public final static String SC_GenerateDefaultFrontEndConfiguration = "SC_GenerateDefaultFrontEndConfiguration";
    /**
     * Long keys such as this one are still ordinary string constants. Their length has no effect
     * here; each one is passed to getMessageById as a single argument, whatever its size.
     */
    public final static String SC_GenerateDefaultFrontEndFibreChannelConfiguration = "SC_GenerateDefaultFrontEndFibreChannelConfiguration";
    public final static String SC_GenerateDefaultFrontEndIscsiConfiguration = "SC_GenerateDefaultFrontEndIscsiConfiguration";
    public final static String SC_CreateFaultDomain = "SC_CreateFaultDomain";
    public final static String SC_ConvertToVirtualPortMode = "SC_ConvertToVirtualPortMode";
    public final static String SC_AddPortsToFaultDomain = "SC_AddPortsToFaultDomain";
    public final static String SC_EditPortSettings = "SC_EditPortSettings";
    public final static String SC_RemovePortsFromFaultDomain = "SC_RemovePortsFromFaultDomain";
    public final static String SC_CreateVlan = "SC_CreateVlan";
    public final static String SC_CannotMapToFCC = "SC_CannotMapToFCC";
    public final static String SC_FCCMappingWarning = "SC_FCCMappingWarning";
    public final static String SC_PasswordConfiguration = "SC_PasswordConfiguration";
    public final static String SC_ResetAgingClockMessage = "SC_ResetAgingClockMessage";
    public final static String SC_RequiresPasswordChangeMessage = "SC_RequiresPasswordChangeMessage";
    public final static String SC_MaxAgeValidationErrorMessage = "SC_MaxAgeValidationErrorMessage";
    public final static String SC_MinAgeValidationErrorMessage = "SC_MinAgeValidationErrorMessage";
    public final static String SC_ExpirationWarningTimeValidationErrorMessage = "SC_ExpirationWarningTimeValidationErrorMessage";
    /**
     * The literal repeats the field name letter for letter, so a caller building the ID text by
     * hand must copy the same spelling to produce an equal string.
     */
    public final static String SC_MinMaxDifferanceValidationErrorMessage = "SC_MinMaxDifferanceValidationErrorMessage";
    public final static String SC_UnlockUser = "SC_UnlockUser";
    public final static String SC_Unlock = "SC_Unlock";
    public final static String SC_DeleteFaultDomain = "SC_DeleteFaultDomain";
    public final static String SC_InvalidValueTooBig = "SC_InvalidValueTooBig";
    public final static String SC_ComfirmDeleteFaultDomains = "SC_ComfirmDeleteFaultDomains";
    public final static String SC_CreateDiskFolder = "SC_CreateDiskFolder";
    public final static String SC_SelectUnmanagedDisks = "SC_SelectUnmanagedDisks";
    public final static String SC_UnmanagedDisks = "SC_UnmanagedDisks";
    public final static String SC_ConfirmDeleteDiskFolders = "SC_ConfirmDeleteDiskFolders";
    public final static String SC_FrontEndPorts = "SC_FrontEndPorts";
    public final static String SC_BackEndPorts = "SC_BackEndPorts";
    public final static String SC_UnconfiguredPorts = "SC_UnconfiguredPorts";
    public final static String SC_NatConfiguration = "SC_NatConfiguration";
    public final static String SC_GenerateDefaultBackEndConfiguration = "SC_GenerateDefaultBackEndConfiguration";
    public final static String SC_ConfigureNAT = "SC_ConfigureNAT";
    public final static String SC_AddUnassignedDisks = "SC_AddUnassignedDisks";
    public final static String SC_ManageUnassignedDisks = "SC_ManageUnassignedDisks";
    public final static String SC_ScanForDisks = "SC_ScanForDisks";
    public final static String SC_SuccessfulScan = "SC_SuccessfulScan";
    public final static String SC_ErrorScan = "SC_ErrorScan";
    public final static String SC_IscsiNatTargetConfigDeleteConfirmation = "SC_IscsiNatTargetConfigDeleteConfirmation";
    public final static String SC_AllUserCreatedReplayProfiles = "SC_AllUserCreatedReplayProfiles";
    public final static String SC_AllUserCreatedStorageProfiles = "SC_AllUserCreatedStorageProfiles";
    public final static String SC_AllUserCreatedQosNodes = "SC_AllUserCreatedQosNodes";
    public final static String SC_InheritSettingsFromSc = "SC_InheritSettingsFromSc";
    public final static String SC_InheritSettingsNoScs = "SC_InheritSettingsNoScs";
    public final static String SC_SelectScInherit = "SC_SelectScInherit";
    public final static String SC_SelectSettingsInherit = "SC_SelectSettingsInherit";
    public final static String SC_ErrorsOccurredWhileSavingSettings = "SC_ErrorsOccurredWhileSavingSettings";
    public final static String SC_AddController = "SC_AddController";
    public final static String SC_EditIscsiIoPorts = "SC_EditIscsiIoPorts";
    public final static String SC_ResetCardNameToWwn = "SC_ResetCardNameToWwn";
    public final static String SC_IscsiNatInitiatorConfigDeleteConfirmation = "SC_IscsiNatInitiatorConfigDeleteConfirmation";
    public final static String SC_ConfigureStorageCenter = "SC_ConfigureStorageCenter";
    /**
     * Three related keys follow in a row (the base key, a …Message key and a …MessagedDc key).
     * They are separate entries, and picking among them is left entirely to the caller.
     */
    public final static String SC_ExitInitialConfiguration = "SC_ExitInitialConfiguration";
    public final static String SC_ExitInitialConfigurationMessage = "SC_ExitInitialConfigurationMessage";
    public final static String SC_ExitInitialConfigurationMessagedDc = "SC_ExitInitialConfigurationMessagedDc";
    public final static String SC_SystemSettings = "SC_SystemSettings";
    public final static String SC_ConfigureSystemSettings = "SC_ConfigureSystemSettings";
    public final static String SC_ConfigIscsiIoPorts = "SC_ConfigIscsiIoPorts";
    public final static String SC_ConfigPorts = "SC_ConfigPorts";
    public final static String SC_ConfigPort = "SC_ConfigPort";
    public final static String SC_ConfigIscsiPort = "SC_ConfigIscsiPort";
    public final static String SC_ConfigureMessage = "SC_ConfigureMessage";
    public final static String SC_ConfigureEmbeddedFaultDomainsAndPorts = "SC_ConfigureEmbeddedFaultDomainsAndPorts";
    public final static String SC_UnconfigPort = "SC_UnconfigPort";
    public final static String SC_UnconfigureMessage = "SC_UnconfigureMessage";
    /**
     * Digits inside a key are part of the ID text only. "SC_Scos280Error" is a plain
     * twelve-character-plus string, and no number is parsed out of it or compared anywhere in this
     * class.
     */
    public final static String SC_Scos280Error = "SC_Scos280Error";
    public final static String SC_Scos200And220Error = "SC_Scos200And220Error";
    public final static String SC_PhoningHome = "SC_PhoningHome";
    public final static String SC_InitialConfigurationRequired = "SC_InitialConfigurationRequired";
    public final static String SC_InitialConfigurationRequiredMessage = "SC_InitialConfigurationRequiredMessage";
    public final static String SC_NameTitleLicenseMessage = "SC_NameTitleLicenseMessage";
    public final static String SC_StorageCenterLicense = "SC_StorageCenterLicense";
    public final static String SC_MustSelectStorageCenterLicense = "SC_MustSelectStorageCenterLicense";
    public final static String SC_ScShouldHave2Controllers = "SC_ScShouldHave2Controllers";
    public final static String SC_InputIpForSecondController = "SC_InputIpForSecondController";
    public final static String SC_ScHas2Controllers = "SC_ScHas2Controllers";
    public final static String SC_ScHas1Controller = "SC_ScHas1Controller";
    public final static String SC_ImportACert = "SC_ImportACert";
    public final static String SC_GenerateACert = "SC_GenerateACert";
    public final static String SC_GenerateOrImport = "SC_GenerateOrImport";
    /**
     * The numbered keys 1, 2 and 3 are separate constants. Because each value spells its name,
     * "SC_GenerateMessage" + 2 produces a string equal to SC_GenerateMessage2, but this class
     * never builds keys that way; every lookup takes the finished ID.
     */
    public final static String SC_GenerateMessage1 = "SC_GenerateMessage1";
    public final static String SC_GenerateMessage2 = "SC_GenerateMessage2";
    public final static String SC_GenerateMessage3 = "SC_GenerateMessage3";
    public final static String SC_SetPassCurrentUser = "SC_SetPassCurrentUser";
    public final static String SC_PasswordRestrictedChars = "SC_PasswordRestrictedChars";
    public final static String SC_StartingIpAddress = "SC_StartingIpAddress";
    public final static String SC_IpAddSameAsMgmt = "SC_IpAddSameAsMgmt";
    public final static String SC_IpAddSameAsController = "SC_IpAddSameAsController";
    public final static String SC_IpAddGatewayNotSameSubnet = "SC_IpAddGatewayNotSameSubnet";
    public final static String SC_IpAddDuplicate = "SC_IpAddDuplicate";
    public final static String SC_ConfigureChap = "SC_ConfigureChap";
    public final static String SC_ReleaseDisks = "SC_ReleaseDisks";
    public final static String SC_CancelReleaseDisks = "SC_CancelReleaseDisks";
    public final static String SC_PerformRaidRebalance = "SC_PerformRaidRebalance";
    public final static String SC_ScheduleRaidRebalance = "SC_ScheduleRaidRebalance";
    public final static String SC_RebalanceLater = "SC_RebalanceLater";
    public final static String SC_ReleasedDiskMessage = "SC_ReleasedDiskMessage";
    public final static String SC_ReleaseDiskDescription = "SC_ReleaseDiskDescription";
    /**
     * This key and SC_ReleaseDiskDescription above are two distinct IDs; the trailing "2" makes
     * them different strings, so passing one never returns the other's text.
     */
    public final static String SC_ReleaseDiskDescription2 = "SC_ReleaseDiskDescription2";
    public final static String SC_ReleasedDiskRebalanceMessage = "SC_ReleasedDiskRebalanceMessage";
    public final static String SC_ReleaseDiskLowSpaceThresholdMessage = "SC_ReleaseDiskLowSpaceThresholdMessage";
    public final static String SC_ReleaseDiskCannotCompleteMessage = "SC_ReleaseDiskCannotCompleteMessage";
    public final static String SC_CancelReleaseDiskMessage = "SC_CancelReleaseDiskMessage";
    public final static String SC_RaidRebalance = "SC_RaidRebalance";
    public final static String SC_CreateDiskFolderBestPracticeMessage = "SC_CreateDiskFolderBestPracticeMessage";
    public final static String SC_CreateDiskFolderInsufficientDisksForClass = "SC_CreateDiskFolderInsufficientDisksForClass";
    public final static String SC_CreateDiskFolderNoDisksInitialDiskFolder = "SC_CreateDiskFolderNoDisksInitialDiskFolder";
    public final static String SC_CreateDiskFolderNoUnmanagedDisksMessage = "SC_CreateDiskFolderNoUnmanagedDisksMessage";
    /**
     * The "1" and "2" sit in the middle of these keys (…Spares1Message, …Empty2Message), not at
     * the end. Code that builds such keys by appending a number to a common prefix would not
     * reproduce them.
     */
    public final static String SC_CreateDiskFolderAllSpares1Message = "SC_CreateDiskFolderAllSpares1Message";
    public final static String SC_CreateDiskFolderEmpty1Message = "SC_CreateDiskFolderEmpty1Message";
    public final static String SC_CreateDiskFolderEmpty2Message = "SC_CreateDiskFolderEmpty2Message";
    public final static String SC_CreateDiskFolderAllSpares2Message = "SC_CreateDiskFolderAllSpares2Message";
    public final static String SC_FaultDomain = "SC_FaultDomain";
    public final static String SC_RebalancePorts = "SC_RebalancePorts";
    public final static String SC_ConfigureIoCardChange = "SC_ConfigureIoCardChange";
    public final static String SC_AddChapInitiator = "SC_AddChapInitiator";
    public final static String SC_EditChapInitiator = "SC_EditChapInitiator";
    public final static String SC_AllFibreChannelPortsManaged = "SC_AllFibreChannelPortsManaged";
    public final static String SC_AllIscsiPortsManaged = "SC_AllIscsiPortsManaged";
    public final static String SC_VlanTagged = "SC_VlanTagged";
    public final static String SC_SelectPortsToAdd = "SC_SelectPortsToAdd";
    public final static String SC_AllPortsManaged = "SC_AllPortsManaged";
    public final static String SC_MustSelectPortToAdd = "SC_MustSelectPortToAdd";
    /**
     * The NAS_ keys begin here. They follow the same rule as the SC_ keys: the literal repeats the
     * field name. The prefix keeps them apart from SC_ keys with the same suffix. For example,
     * NAS_LocalUsers and SC_LocalUsers are different strings, so swapping them changes which entry
     * is looked up.
     */
    public final static String NAS_NetworkDiagMessage = "NAS_NetworkDiagMessage";
    public final static String NAS_RunPerformanceDiag = "NAS_RunPerformanceDiag";
    public final static String NAS_PerformanceDiagMessage = "NAS_PerformanceDiagMessage";
    public final static String NAS_SelectVolForBenchmarck = "NAS_SelectVolForBenchmarck";
    public final static String NAS_RunProtocolsDiag = "NAS_RunProtocolsDiag";
    public final static String NAS_ProtocolsDiagMessage = "NAS_ProtocolsDiagMessage";
    public final static String NAS_JoinActiveDirDomain = "NAS_JoinActiveDirDomain";
    public final static String NAS_FailbackClients = "NAS_FailbackClients";
    public final static String NAS_FailbackClientsAcrossControllers = "NAS_FailbackClientsAcrossControllers";
    public final static String NAS_FailbackClientsMessage = "NAS_FailbackClientsMessage";
    public final static String NAS_RebalanceClients = "NAS_RebalanceClients";
    public final static String NAS_RebalanceClientsAcrossControllers = "NAS_RebalanceClientsAcrossControllers";
    public final static String NAS_RebalanceClientsMessage = "NAS_RebalanceClientsMessage";
    public final static String NAS_MoveClientToController = "NAS_MoveClientToController";
    public final static String NAS_CurrentController = "NAS_CurrentController";
    public final static String NAS_MoveClientTo = "NAS_MoveClientTo";
    public final static String NAS_MustSelectControllerToMoveTo = "NAS_MustSelectControllerToMoveTo";
    public final static String NAS_NasController = "NAS_NasController";
    public final static String NAS_PinClientToController = "NAS_PinClientToController";
    public final static String NAS_PinClientTo = "NAS_PinClientTo";
    public final static String NAS_UseClientInterface = "NAS_UseClientInterface";
    public final static String NAS_MustSelectClientInterface = "NAS_MustSelectClientInterface";
    public final static String NAS_ChangeLocalUsersPassword = "NAS_ChangeLocalUsersPassword";
    public final static String NAS_EditPasswordExpirationMessage = "NAS_EditPasswordExpirationMessage";
    public final static String NAS_RestoreLocalUsers = "NAS_RestoreLocalUsers";
    public final static String NAS_RestoreLocalUsersMessage = "NAS_RestoreLocalUsersMessage";
    /**
     * Same suffix as SC_LocalUsers but a different ID because of the prefix. Choosing between the
     * two is up to the caller, since both are plain constants with no link between them.
     */
    public final static String NAS_LocalUsers = "NAS_LocalUsers";
    public final static String NAS_RestoreLocalUserGroups = "NAS_RestoreLocalUserGroups";
    public final static String NAS_RestoreLocalUserGroupsMessage = "NAS_RestoreLocalUserGroupsMessage";
    public final static String NAS_DeleteUserMappingQuery = "NAS_DeleteUserMappingQuery";
    public final static String NAS_RulesOnlyMapping = "NAS_RulesOnlyMapping";
    public final static String NAS_AutomaticMapping = "NAS_AutomaticMapping";
    public final static String NAS_MappingOverrideMessage = "NAS_MappingOverrideMessage";
    public final static String NAS_EditUserMappingPolicy = "NAS_EditUserMappingPolicy";
    public final static String NAS_RemoteCluster = "NAS_RemoteCluster";
    public final static String NAS_RemoteClusterUnavailable = "NAS_RemoteClusterUnavailable";
    public final static String NAS_SelectRemoteNasVolume = "NAS_SelectRemoteNasVolume";
    public final static String NAS_RetentionPolicyIdentical = "NAS_RetentionPolicyIdentical";
    public final static String NAS_RetentionPolicyArchive = "NAS_RetentionPolicyArchive";
    public final static String NAS_RetentionPolicyNoHistory = "NAS_RetentionPolicyNoHistory";
    /**
     * The name mentions days, but the field holds only key text, not a count of days. Any number
     * shown to the user comes from the looked-up text or from format arguments the caller passes
     * to the varargs getMessage.
     */
    public final static String NAS_RetentionPeriodDays = "NAS_RetentionPeriodDays";
    public final static String NAS_RetentionEdit = "NAS_RetentionEdit";
    public final static String NAS_RetentionPeriodLabel = "NAS_RetentionPeriodLabel";
    public final static String NAS_VolDataLoss = "NAS_VolDataLoss";
    public final static String NAS_VolSelectionError = "NAS_VolSelectionError";
    public final static String NAS_Folder = "NAS_Folder";
    public final static String NAS_ReportZeroMessage = "NAS_ReportZeroMessage";
    public final static String NAS_SelectNasVolume = "NAS_SelectNasVolume";
    public final static String NAS_SelectSnapshot = "NAS_SelectSnapshot";
    public final static String NAS_MustSelectSnapshot = "NAS_MustSelectSnapshot";
    public final static String NAS_CreateVolumeFolder = "NAS_CreateVolumeFolder";
    public final static String NAS_ParentFolder = "NAS_ParentFolder";
    public final static String NAS_DeleteFolderQuery = "NAS_DeleteFolderQuery";
    public final static String NAS_ChangeBackupUsersQuery = "NAS_ChangeBackupUsersQuery";
    public final static String NAS_SetDefaultQuotaSettings = "NAS_SetDefaultQuotaSettings";
    public final static String NAS_DefaultRulesForUserQuota = "NAS_DefaultRulesForUserQuota";
    public final static String NAS_DefaultRulesForGroupQuota = "NAS_DefaultRulesForGroupQuota";
    public final static String NAS_DeleteQuotaRulesQuery = "NAS_DeleteQuotaRulesQuery";
    public final static String NAS_DeleteDirQuotaRulesQuery = "NAS_DeleteDirQuotaRulesQuery";
    /**
     * Despite "Height" in the name, this is a String key with no numeric value. Code needing a
     * size gets nothing from the constant itself beyond the ID text.
     */
    public final static String NAS_DirectoryQuotaPluginHeight = "NAS_DirectoryQuotaPluginHeight";
    public final static String NAS_CreateDirectoryQuotaRule = "NAS_CreateDirectoryQuotaRule";
    public final static String NAS_DirectoryRules = "NAS_DirectoryRules";
    public final static String NAS_SelectGroup = "NAS_SelectGroup";
    public final static String NAS_AnyUserInGroup = "NAS_AnyUserInGroup";
    public final static String NAS_GroupItself = "NAS_GroupItself";
    public final static String NAS_CreateUserQuotaRule = "NAS_CreateUserQuotaRule";
    public final static String NAS_CreateGroupQuotaRule = "NAS_CreateGroupQuotaRule";
    public final static String NAS_DemoteDestination = "NAS_DemoteDestination";
    public final static String NAS_DemoteQuery = "NAS_DemoteQuery";
    public final static String NAS_DeleteReplicationsQuery = "NAS_DeleteReplicationsQuery";
    public final static String NAS_PromoteDestination = "NAS_PromoteDestination";
    public final static String NAS_PromoteQuery = "NAS_PromoteQuery";
    public final static String NAS_StartManualReplication = "NAS_StartManualReplication";
    public final static String NAS_ReplicateToDestNow = "NAS_ReplicateToDestNow";
    public final static String NAS_RollbackMessage = "NAS_RollbackMessage";
    public final static String NAS_Domain = "NAS_Domain";
    public final static String NAS_Group = "NAS_Group";
    public final static String NAS_Search = "NAS_Search";
    /**
     * Like the other keys, this holds no limit value, only the text "NAS_MaxResults". Treating it
     * as a number would need a conversion that this class never performs.
     */
    public final static String NAS_MaxResults = "NAS_MaxResults";
    public final static String NAS_PrimaryGroup = "NAS_PrimaryGroup";
    public final static String NAS_EditNisServer = "NAS_EditNisServer";
    public final static String NAS_EditLdapServer = "NAS_EditLdapServer";
    public final static String NAS_AddRemoteCluster = "NAS_AddRemoteCluster";
    public final static String NAS_DeleteRoutesQuery = "NAS_DeleteRoutesQuery";
    public final static String NAS_DeleteClientNetworksQuery = "NAS_DeleteClientNetworksQuery";
    public final static String NAS_EditNasVolumeName = "NAS_EditNasVolumeName";
    public final static String NAS_EditNasVolumeNameMessage = "NAS_EditNasVolumeNameMessage";
    public final static String NAS_EditSmbPath = "NAS_EditSmbPath";
    public final static String NAS_EditSmbPathMessage = "NAS_EditSmbPathMessage";
    public final static String NAS_ControllerBlinkOn = "NAS_ControllerBlinkOn";
    public final static String NAS_ControllerBlinkOff = "NAS_ControllerBlinkOff";
    public final static String NAS_ApplianceBlinkAll = "NAS_ApplianceBlinkAll";
    public final static String NAS_ApplianceBlinkNone = "NAS_ApplianceBlinkNone";
    public final static String NAS_ApplianceBlinkFirst = "NAS_ApplianceBlinkFirst";
    public final static String NAS_ApplianceBlinkSecond = "NAS_ApplianceBlinkSecond";
    public final static String NAS_StateDisplay = "NAS_StateDisplay";
    public final static String NAS_ClusterAlreadyExists = "NAS_ClusterAlreadyExists";
    public final static String NAS_EnableDomainControllers = "NAS_EnableDomainControllers";
    public final static String NAS_PreferredDomainControllers = "NAS_PreferredDomainControllers";
    public final static String NAS_ModifyActiveDirectorySettings = "NAS_ModifyActiveDirectorySettings";
    public final static String NAS_LastHourEvents = "NAS_LastHourEvents";
    public final static String NAS_UserMappings = "NAS_UserMappings";
    public final static String NAS_SupportPasswordWhy = "NAS_SupportPasswordWhy";
    public final static String NAS_SupportPasswordDellTroubleshoot = "NAS_SupportPasswordDellTroubleshoot";
    public final static String NAS_SupportPasswordRemoteKvm = "NAS_SupportPasswordRemoteKvm";
    public final static String NAS_NfsV4Settings = "NAS_NfsV4Settings";
    public final static String NAS_RunDataReductionDaily = "NAS_RunDataReductionDaily";
    /**
     * Short fragment keys such as NAS_For and NAS_Hours are separate IDs. Any sentence put
     * together from them is joined by the caller; this class has no method that concatenates
     * lookups.
     */
    public final static String NAS_For = "NAS_For";
    public final static String NAS_Hours = "NAS_Hours";
    public final static String NAS_ConfigureDefaultGateway = "NAS_ConfigureDefaultGateway";
    public final static String NAS_MustBeProvided = "NAS_MustBeProvided";
    public final static String NAS_NewSizeLessMax = "NAS_NewSizeLessMax";
    public final static String NAS_MinNasSize = "NAS_MinNasSize";
    public final static String NAS_MaxNasSize = "NAS_MaxNasSize";
    public final static String NAS_NasPoolGreaterThanMin = "NAS_NasPoolGreaterThanMin";
    public final static String NAS_NasPoolLessThanMax = "NAS_NasPoolLessThanMax";
    public final static String NAS_MustBeProvidedWhenChecked = "NAS_MustBeProvidedWhenChecked";
    public final static String NAS_EnableSupportAccess = "NAS_EnableSupportAccess";
    public final static String NAS_SupportPasswordDellTroubleshoot2 = "NAS_SupportPasswordDellTroubleshoot2";
    /**
     * The two range keys and NAS_ClassCRange hold only ID text, not address ranges. No address
     * value is stored or checked in this class.
     */
    public final static String NAS_InternalRange1 = "NAS_InternalRange1";
    public final static String NAS_InternalRange2 = "NAS_InternalRange2";
    public final static String NAS_ClassCRange = "NAS_ClassCRange";
    public final static String NAS_LoadBalancingVipWarning = "NAS_LoadBalancingVipWarning";
    public final static String NAS_ContinueWithLessThanRecommendedCount = "NAS_ContinueWithLessThanRecommendedCount";
    public final static String NAS_EditSnapshotSchedule = "NAS_EditSnapshotSchedule";
    public final static String NAS_DataReductWarning = "NAS_DataReductWarning";
    public final static String NAS_SkipDns = "NAS_SkipDns";
    public final static String NAS_NasVolumeNoReplication = "NAS_NasVolumeNoReplication";
    public final static String NAS_EditAccessPermission = "NAS_EditAccessPermission";
    public final static String NAS_YouMustEnterFolderPath = "NAS_YouMustEnterFolderPath";
    public final static String NAS_FolderPathMustStartWith = "NAS_FolderPathMustStartWith";
    public final static String NAS_YouMustEnterShareName = "NAS_YouMustEnterShareName";
    public final static String NAS_CantSetAdminPasswordDoItYourself = "NAS_CantSetAdminPasswordDoItYourself";
    public final static String NAS_YouMustEnterName = "NAS_YouMustEnterName";
    public final static String NAS_ManualMappingBidirectional = "NAS_ManualMappingBidirectional";
    public final static String NAS_NisLdapChangeSettingWarning = "NAS_NisLdapChangeSettingWarning";
    public final static String NAS_MustSelectAUser = "NAS_MustSelectAUser";
    public final static String NAS_AntivirusSetting = "NAS_AntivirusSetting";
    public final static String NAS_DirectoryServices = "NAS_DirectoryServices";
    public final static String NAS_ActiveDirectorySmbNfs = "NAS_ActiveDirectorySmbNfs";
    public final static String NAS_ExternalUserDatabase = "NAS_ExternalUserDatabase";
    public final static String NAS_NotMemberOfDomain = "NAS_NotMemberOfDomain";
    public final static String NAS_ManualMappings = "NAS_ManualMappings";
    public final static String NAS_LocalUserGroups = "NAS_LocalUserGroups";
    public final static String NAS_LocalUsersAndGroups = "NAS_LocalUsersAndGroups";
    public final static String NAS_Accessible = "NAS_Accessible";
    public final static String NAS_NotAccessible = "NAS_NotAccessible";
    public final static String NAS_Server = "NAS_Server";
    public final static String NAS_EditLocalUserGroup = "NAS_EditLocalUserGroup";
    public final static String NAS_YouMustEnterIp = "NAS_YouMustEnterIp";
    /**
     * The IP validation keys in this run name error texts only; no IP parsing or checking happens
     * here. A validator elsewhere picks which key to pass, and this class just forwards that key
     * to the catalog.
     */
    public final static String NAS_IpOf0NotAllowed = "NAS_IpOf0NotAllowed";
    public final static String NAS_IpNotValid = "NAS_IpNotValid";
    public final static String NAS_IpLoopback = "NAS_IpLoopback";
    public final static String NAS_IpMulticast = "NAS_IpMulticast";
    public final static String NAS_NetmaskInvalid = "NAS_NetmaskInvalid";
    public final static String NAS_IpSubnetworkId = "NAS_IpSubnetworkId";
    public final static String NAS_IpBroadcast = "NAS_IpBroadcast";
    public final static String NAS_ExpirationLabel = "NAS_ExpirationLabel";
    public final static String NAS_ManySnapshotsContinueQuery = "NAS_ManySnapshotsContinueQuery";
    public final static String NAS_ReplicationTasks = "NAS_ReplicationTasks";
    public final static String NAS_StatusInfo = "NAS_StatusInfo";
    public final static String NAS_PasswordExpirationBounds = "NAS_PasswordExpirationBounds";
    public final static String NAS_TooManyStorageCenters = "NAS_TooManyStorageCenters";
    public final static String NAS_ThresholdSpaceAlert = "NAS_ThresholdSpaceAlert";
    public final static String NAS_ThresholdUnusedAlert = "NAS_ThresholdUnusedAlert";
    public final static String NAS_ThresholdSnapshotAlert = "NAS_ThresholdSnapshotAlert";
    public final static String NAS_FileSystemNotUp = "NAS_FileSystemNotUp";
    public final static String NAS_OperatingServiceNoUp = "NAS_OperatingServiceNoUp";
    public final static String NAS_ParentNasVolumeInformation = "NAS_ParentNasVolumeInformation";
    public final static String NAS_ParentNasVolumeName = "NAS_ParentNasVolumeName";
    public final static String NAS_BaseSnapshot = "NAS_BaseSnapshot";
    public final static String NAS_PercentSnapshotVsNas = "NAS_PercentSnapshotVsNas";
    public final static String NAS_SnapshotAlertWarning = "NAS_SnapshotAlertWarning";
    public final static String NAS_SnapshotSpaceConsumption = "NAS_SnapshotSpaceConsumption";
    public final static String NAS_UsedSpace = "NAS_UsedSpace";
    public final static String NAS_UnusedSpace = "NAS_UnusedSpace";
    public final static String NAS_AlertThresholds = "NAS_AlertThresholds";
    public final static String NAS_UnusedSpaceOnPool = "NAS_UnusedSpaceOnPool";
    public final static String NAS_HardwareStatus = "NAS_HardwareStatus";
    public final static String NAS_DegreesCelcius = "NAS_DegreesCelcius";
    public final static String NAS_ClientNetwork = "NAS_ClientNetwork";
    public final static String NAS_AdminNetwork = "NAS_AdminNetwork";
    /**
     * The throughput keys below (Kb, MB, Io per second) are text IDs, not conversion factors.
     * Nothing here scales values between units; each constant yields only the label or message
     * tied to its key.
     */
    public final static String NAS_KbPerSec = "NAS_KbPerSec";
    public final static String NAS_TotalKbPerSec = "NAS_TotalKbPerSec";
    public final static String NAS_SMBKbPerSec = "NAS_SMBKbPerSec";
    public final static String NAS_ReplicationKbPerSec = "NAS_ReplicationKbPerSec";
    public final static String NAS_NDMPKbPerSec = "NAS_NDMPKbPerSec";
    public final static String NAS_NFSKbPerSec = "NAS_NFSKbPerSec";
    public final static String NAS_MBPerSec = "NAS_MBPerSec";
    public final static String NAS_TotalMBPerSec = "NAS_TotalMBPerSec";
    public final static String NAS_SMBMBPerSec = "NAS_SMBMBPerSec";
    public final static String NAS_ReplicationMBPerSec = "NAS_ReplicationMBPerSec";
    public final static String NAS_NDMPMBPerSec = "NAS_NDMPMBPerSec";
    public final static String NAS_NFSMBPerSec = "NAS_NFSMBPerSec";
    public final static String NAS_NDMP = "NAS_NDMP";
    public final static String NAS_NFSIoPerSec = "NAS_NFSIoPerSec";
    public final static String NAS_SMBIoPerSec = "NAS_SMBIoPerSec";
    public final static String NAS_ZoningIscsiHelp = "NAS_ZoningIscsiHelp";
    public final static String NAS_ZoningFibreHelp = "NAS_ZoningFibreHelp";
    public final static String NAS_EulaNotApproved = "NAS_EulaNotApproved";
    public final static String NAS_Services = "NAS_Services";
    public final static String NAS_RecentBatchActivities = "NAS_RecentBatchActivities";
    public final static String NAS_SystemTasks = "NAS_SystemTasks";
    public final static String NAS_RemoteClusters = "NAS_RemoteClusters";
    public final static String NAS_NasAppliances = "NAS_NasAppliances";
    public final static String NAS_ActiveDirectory = "NAS_ActiveDirectory";
    public final static String NAS_ActiveDirectoryDomain = "NAS_ActiveDirectoryDomain";
    public final static String NAS_ActiveDirectoryPreferredControllers = "NAS_ActiveDirectoryPreferredControllers";
    public final static String NAS_ActiveDirectoryTrustedDomains = "NAS_ActiveDirectoryTrustedDomains";
    public final static String NAS_SelectAppliancesToAddToYour = "NAS_SelectAppliancesToAddToYour";
    public final static String NAS_YouMustSelectNasVolume = "NAS_YouMustSelectNasVolume";
    public final static String NAS_ConfigureClientNetwork = "NAS_ConfigureClientNetwork";
    public final static String NAS_ClusterAlreadyMaxClientNetworks = "NAS_ClusterAlreadyMaxClientNetworks";
    public final static String NAS_YouMustSpecifyNetmask = "NAS_YouMustSpecifyNetmask";
    public final static String NAS_PrefixOutOfBounds = "NAS_PrefixOutOfBounds";
    public final static String NAS_YouMustSpecifyIpForEachController = "NAS_YouMustSpecifyIpForEachController";
    public final static String NAS_YouMustSpecifyIpForAtLeastOneController = "NAS_YouMustSpecifyIpForAtLeastOneController";
    public final static String NAS_YouMustEnterVip = "NAS_YouMustEnterVip";
    public final static String NAS_YouMustEnterGateway = "NAS_YouMustEnterGateway";
    public final static String NAS_GatewayInvalid = "NAS_GatewayInvalid";
    public final static String NAS_MgmtSubnetOnlyOneVip = "NAS_MgmtSubnetOnlyOneVip";
    public final static String NAS_AddClientIp = "NAS_AddClientIp";
    public final static String NAS_EditThisIpAddress = "NAS_EditThisIpAddress";
    public final static String NAS_EditControllerIpAddress = "NAS_EditControllerIpAddress";
    public final static String NAS_IpNotWithinSubnet = "NAS_IpNotWithinSubnet";
    public final static String NAS_ClientIpDuplicate = "NAS_ClientIpDuplicate";
    public final static String NAS_ControllerIpDuplicate = "NAS_ControllerIpDuplicate";
    public final static String NAS_MgmtIpDuplicate = "NAS_MgmtIpDuplicate";
    public final static String NAS_IscsiIpDuplicate = "NAS_IscsiIpDuplicate";
    public final static String NAS_ControllerState = "NAS_ControllerState";
    public final static String NAS_Status = "NAS_Status";
    public final static String NAS_BackplaneNetwork = "NAS_BackplaneNetwork";
    public final static String NAS_SanNetwork = "NAS_SanNetwork";
    public final static String NAS_NdmpEvents = "NAS_NdmpEvents";
    public final static String NAS_NdmpConnections = "NAS_NdmpConnections";
    public final static String NAS_DmaServers = "NAS_DmaServers";
    public final static String NAS_NasPoolInfoUnavailable = "NAS_NasPoolInfoUnavailable";
    public final static String NAS_Appliances = "NAS_Appliances";
    public final static String NAS_RestoreConfiguration = "NAS_RestoreConfiguration";
    public final static String NAS_BackupSource = "NAS_BackupSource";
    public final static String NAS_IpNotWithinNetwork = "NAS_IpNotWithinNetwork";
    public final static String NAS_NameBecomesNetBiosName = "NAS_NameBecomesNetBiosName";
    public final static String NAS_NameBecomesScVolumeServerObjects = "NAS_NameBecomesScVolumeServerObjects";
    public final static String NAS_NameCanBeChangedLater = "NAS_NameCanBeChangedLater";
    public final static String NAS_IscsiTargets = "NAS_IscsiTargets";
    public final static String NAS_Interface = "NAS_Interface";
    public final static String NAS_Auditing = "NAS_Auditing";
    public final static String NAS_AuditSmb = "NAS_AuditSmb";
    public final static String NAS_AuditSmbOnSuccess = "NAS_AuditSmbOnSuccess";
    public final static String NAS_AuditSmbOnFailure = "NAS_AuditSmbOnFailure";
    public final static String NAS_AuditSmbBoth = "NAS_AuditSmbBoth";
    public final static String NAS_AuditSmbNone = "NAS_AuditSmbNone";
    public final static String NAS_ControllerIpAddresses = "NAS_ControllerIpAddresses";
    public final static String NAS_InternalNetworkNetmask = "NAS_InternalNetworkNetmask";
    public final static String NAS_FilterType = "NAS_FilterType";
    /**
     * The underscore inside "FilterType_SMB" belongs to the ID. The literal keeps it exactly, so
     * "NAS_FilterTypeSMB" would be a different key.
     */
    public final static String NAS_FilterType_SMB = "NAS_FilterType_SMB";
    public final static String NAS_FilterType_NFS = "NAS_FilterType_NFS";
    public final static String NAS_Filter_ALL_Protocol = "NAS_Filter_ALL_Protocol";
    public final static String NAS_Filter_ALL_Controller = "NAS_Filter_ALL_Controller";
    public final static String NAS_FilterControllerID = "NAS_FilterControllerID";
    public final static String NAS_FilterNumberOfFiles = "NAS_FilterNumberOfFiles";
    public final static String NAS_CloseMenu = "NAS_CloseMenu";
    public final static String NAS_CloseByPathMenu = "NAS_CloseByPathMenu";
    public final static String NAS_CloseByUserMenu = "NAS_CloseByUserMenu";
    /**
     * Keys with several underscores, such as NAS_Close_Dialog_Msg, are single IDs; the underscores
     * are ordinary characters and nothing here splits on them.
     */
    public final static String NAS_Close_Dialog_Msg = "NAS_Close_Dialog_Msg";
    public final static String NAS_CloseByPath_Dialog_Msg = "NAS_CloseByPath_Dialog_Msg";
    public final static String NAS_CloseByUser_Dialog_Msg = "NAS_CloseByUser_Dialog_Msg";
    public final static String NAS_SecureConsole = "NAS_SecureConsole";
    public final static String NAS_SecureConsoleInformation = "NAS_SecureConsoleInformation";
    public final static String NAS_SecureConsoleNoConfigFound = "NAS_SecureConsoleNoConfigFound";
    public final static String NAS_SecureConsoleDescription = "NAS_SecureConsoleDescription";
    public final static String NAS_SecureConsoleDescription2 = "NAS_SecureConsoleDescription2";
    public final static String NAS_SecureConsoleAccess = "NAS_SecureConsoleAccess";
    /**
     * The name mentions a time-to-live, yet the field is only the key text. No duration is stored,
     * so a time value has to come from elsewhere and be passed as a format argument if the catalog
     * text expects one.
     */
    public final static String NAS_SecureConsoleSessionTTL = "NAS_SecureConsoleSessionTTL";
    public final static String NAS_SecureConsoleProxySettings = "NAS_SecureConsoleProxySettings";
    public final static String NAS_SecureConsoleUseProxy = "NAS_SecureConsoleUseProxy";
    public final static String NAS_SecureConsoleProxyType = "NAS_SecureConsoleProxyType";
    public final static String NAS_SecureConsoleProxyHostname = "NAS_SecureConsoleProxyHostname";
    public final static String NAS_SecureConsoleProxyPort = "NAS_SecureConsoleProxyPort";
    public final static String NAS_SecureConsoleProxyUsername = "NAS_SecureConsoleProxyUsername";
    public final static String NAS_SecureConsoleProxyPassword = "NAS_SecureConsoleProxyPassword";
    public final static String NAS_SecureConsoleSessionStatus = "NAS_SecureConsoleSessionStatus";
    public final static String NAS_SecureConsoleActiveSessionTimeRemaining = "NAS_SecureConsoleActiveSessionTimeRemaining";
    public final static String NAS_ErrorEncountered = "NAS_ErrorEncountered";
    public final static String NAS_BmcNetwork = "NAS_BmcNetwork";
    public final static String NAS_BmcNetworkConfiguration = "NAS_BmcNetworkConfiguration";
    public final static String NAS_BmcNetworkNoConfigFound = "NAS_BmcNetworkNoConfigFound";
    public final static String NAS_SupportUser = "NAS_SupportUser";
    /**
     * The Upgrade_ keys begin here, with the same literal-equals-name rule. The prefix starts with
     * a capital letter and a lowercase rest, unlike the all-caps SC_, NAS_ and CACHE_ prefixes,
     * and the literal keeps that casing exactly.
     */
    public final static String Upgrade_TheFollowingUpgradeIsAvailable = "Upgrade_TheFollowingUpgradeIsAvailable";
    public final static String Upgrade_DeliverPackagetoFluidFsMessage = "Upgrade_DeliverPackagetoFluidFsMessage";
    public final static String Upgrade_NotApplyPackageMessage = "Upgrade_NotApplyPackageMessage";
    public final static String Upgrade_NoUpgradeAvailable = "Upgrade_NoUpgradeAvailable";
    public final static String Upgrade_PackageHasBeenDevileredToFluidFs = "Upgrade_PackageHasBeenDevileredToFluidFs";
    public final static String Upgrade_ClickNextToApply = "Upgrade_ClickNextToApply";
    public final static String Upgrade_ErrorDeliveringFluidFs = "Upgrade_ErrorDeliveringFluidFs";
    public final static String Upgrade_ErrorMessage = "Upgrade_ErrorMessage";
    public final static String Upgrade_RetryDelivery = "Upgrade_RetryDelivery";
    public final static String Upgrade_CanceledDelivery = "Upgrade_CanceledDelivery";
    public final static String Upgrade_CheckForUpgrade = "Upgrade_CheckForUpgrade";
    public final static String Upgrade_CancelOperation = "Upgrade_CancelOperation";
    public final static String Upgrade_UpgradeHistory = "Upgrade_UpgradeHistory";
    public final static String Upgrade_BeingCanceledDelivery = "Upgrade_BeingCanceledDelivery";
    public final static String Upgrade_DoYouWantToCancel = "Upgrade_DoYouWantToCancel";
    /**
     * The CACHE_ keys begin here. They are plain ID constants like the rest, and none of the
     * lookup methods treats any prefix group differently.
     */
    public final static String CACHE_AddCluster = "CACHE_AddCluster";
    public final static String CACHE_FluidCacheCluster = "CACHE_FluidCacheCluster";
    public final static String CACHE_AddServer = "CACHE_AddServer";
    public final static String CACHE_AddDevice = "CACHE_AddDevice";
    public final static String CACHE_FluidCacheClusters = "CACHE_FluidCacheClusters";
    public final static String CACHE_DiscoverCache = "CACHE_DiscoverCache";
    public final static String CACHE_DiscoverCacheMess = "CACHE_DiscoverCacheMess";
    public final static String CACHE_SelectServers = "CACHE_SelectServers";
    public final static String CACHE_SelectServersMess = "CACHE_SelectServersMess";
    public final static String CACHE_SelectServer = "CACHE_SelectServer";
    public final static String CACHE_SelectDevices = "CACHE_SelectDevices";
    public final static String CACHE_SelectDevicesMess = "CACHE_SelectDevicesMess";
    public final static String CACHE_SelectStorageCenters = "CACHE_SelectStorageCenters";
    public final static String CACHE_SelectStorageCentersMess = "CACHE_SelectStorageCentersMess";
    public final static String CACHE_SelectStorageCentersMess2 = "CACHE_SelectStorageCentersMess2";
    public final static String CACHE_ClusterSetting = "CACHE_ClusterSetting";
    public final static String CACHE_MustSelectOneServer = "CACHE_MustSelectOneServer";
    public final static String CACHE_MustSelectOneDevice = "CACHE_MustSelectOneDevice";
    /**
     * The literal copies the field name exactly, so hand-written key text must use this same
     * spelling to be equal to it.
     */
    public final static String CACHE_MustSelectOneStorageenter = "CACHE_MustSelectOneStorageenter";
    public final static String CACHE_Servers = "CACHE_Servers";
    public final static String CACHE_Devices = "CACHE_Devices";
    public final static String CACHE_Volumes = "CACHE_Volumes";
    public final static String CACHE_DeleteMessage = "CACHE_DeleteMessage";
    public final static String CACHE_CreateClusterMessage1 = "CACHE_CreateClusterMessage1";
    public final static String CACHE_CreateClusterMessage2 = "CACHE_CreateClusterMessage2";
    public final static String CACHE_NonAvailableDevices = "CACHE_NonAvailableDevices";
    public final static String CACHE_NonAvailableDevicesMessages = "CACHE_NonAvailableDevicesMessages";
    public final static String CACHE_FluidCacheClusterInformation = "CACHE_FluidCacheClusterInformation";
    public final static String CACHE_AddFluidCacheClusterToView = "CACHE_AddFluidCacheClusterToView";
    public final static String CACHE_AddStorageCenters = "CACHE_AddStorageCenters";
    public final static String CACHE_AnyServer = "CACHE_AnyServer";
    public final static String CACHE_RootUser = "CACHE_RootUser";
    public final static String CACHE_Cache = "CACHE_Cache";
    public final static String CACHE_ReconnectToCluster = "CACHE_ReconnectToCluster";
    public final static String CACHE_Down = "CACHE_Down";
    public final static String CACHE_RemoveDevicesMessage = "CACHE_RemoveDevicesMessage";
    public final static String CACHE_RemoveServersMessage = "CACHE_RemoveServersMessage";
    /**
     * Warning, message and query keys in this group are all the same kind of value, one key string
     * each. Whether a text takes format arguments is a property of the catalog entry, so the
     * caller chooses the getMessage overload that matches.
     */
    public final static String CACHE_LimitWarning = "CACHE_LimitWarning";
    public final static String CACHE_MaintenanceMode = "CACHE_MaintenanceMode";
    public final static String CACHE_Shutdown = "CACHE_Shutdown";
    public final static String CACHE_ShutdownMessage = "CACHE_ShutdownMessage";
    public final static String CACHE_RemoveServerMinimumDeviceMessage = "CACHE_RemoveServerMinimumDeviceMessage";
    public final static String CACHE_NoAvailableScs = "CACHE_NoAvailableScs";
    public final static String CACHE_DiscoveringAvailServers = "CACHE_DiscoveringAvailServers";
    public final static String CACHE_LicenseFile = "CACHE_LicenseFile";
    public final static String CACHE_Browse = "CACHE_Browse";
    public final static String CACHE_SelectLicenseFile = "CACHE_SelectLicenseFile";
    public final static String CACHE_LicenseFileNotFound = "CACHE_LicenseFileNotFound";
    public final static String CACHE_CannotUnselectDiscoveryServer = "CACHE_CannotUnselectDiscoveryServer";
    public final static String CACHE_AddingServerToCluster = "CACHE_AddingServerToCluster";
    public final static String CACHE_AddingDeviceToCluster = "CACHE_AddingDeviceToCluster";
    public final static String CACHE_AddingScToCluster = "CACHE_AddingScToCluster";
    public final static String CACHE_ReconnectMessage = "CACHE_ReconnectMessage";
    public final static String CACHE_ShutdownFluidCacheMessage = "CACHE_ShutdownFluidCacheMessage";
    public final static String CACHE_DeleteCacheClusterQuery = "CACHE_DeleteCacheClusterQuery";
    public final static String CACHE_ReactivateDevice = "CACHE_ReactivateDevice";
    public final static String CACHE_ReactivateDeviceQuery = "CACHE_ReactivateDeviceQuery";
    public final static String CACHE_RemoveDevice = "CACHE_RemoveDevice";
    public final static String CACHE_RemoveServerFromCluster = "CACHE_RemoveServerFromCluster";
    public final static String CACHE_ReactivateVolume = "CACHE_ReactivateVolume";
    public final static String CACHE_ReactivateVolumeQuery = "CACHE_ReactivateVolumeQuery";
    public final static String CACHE_LicenseInformation = "CACHE_LicenseInformation";
    public final static String CACHE_SubmitLicense = "CACHE_SubmitLicense";
    public final static String CACHE_Remove = "CACHE_Remove";
    public final static String CACHE_RemoveCacheClusterQuery = "CACHE_RemoveCacheClusterQuery";
    public final static String CACHE_DataPolicyMessage = "CACHE_DataPolicyMessage";
    public final static String CACHE_EnableFluidCache = "CACHE_EnableFluidCache";
    public final static String CACHE_CachedVolumesMessage = "CACHE_CachedVolumesMessage";
    public final static String CACHE_CachedVolNonCachedVolMessage = "CACHE_CachedVolNonCachedVolMessage";
    public final static String CACHE_DeleteScVolume = "CACHE_DeleteScVolume";
    public final static String CACHE_DeleteFcVolumeQuestion = "CACHE_DeleteFcVolumeQuestion";
    public final static String CACHE_KeepDataOnNodeThatDidWrite = "CACHE_KeepDataOnNodeThatDidWrite";
    public final static String CACHE_CachedVolumesWillBePermDeleted = "CACHE_CachedVolumesWillBePermDeleted";
    public final static String CACHE_SelectAddServerMess = "CACHE_SelectAddServerMess";
    public final static String CACHE_Rescan = "CACHE_Rescan";
    public final static String CACHE_ServerCredentials = "CACHE_ServerCredentials";
    public final static String CACHE_SelectOneServer = "CACHE_SelectOneServer";
    public final static String CACHE_RemoveServerDeviceDistribution = "CACHE_RemoveServerDeviceDistribution";
    public final static String CACHE_EditFluidCacheClusterSettings = "CACHE_EditFluidCacheClusterSettings";
    public final static String CACHE_FluidCacheVolume = "CACHE_FluidCacheVolume";
    /**
     * From here the keys carry no area prefix. A key such as "Summary" is still matched as the
     * whole literal, so it can never equal a prefixed key such as "SC_Summary" if one were added.
     */
    public final static String SelectedGroupNotFound = "SelectedGroupNotFound";
    public final static String EnterNameForTheQuery = "EnterNameForTheQuery";
    /**
     * Millisecond, Minutes5, Minutes15, Minutes30 and Hour1 are text keys, not durations. For
     * example, Minutes15 is the eight-plus-one-character string "Minutes15", not the number 15 or
     * 900 seconds, so it cannot be used in time arithmetic.
     */
    public final static String Millisecond = "Millisecond";
    public final static String Minutes5 = "Minutes5";
    public final static String Minutes15 = "Minutes15";
    public final static String Minutes30 = "Minutes30";
    public final static String Hour1 = "Hour1";
    public final static String AddANetwork = "AddANetwork";
    public final static String RemoveANetwork = "RemoveANetwork";
    public final static String NewNetwork = "NewNetwork";
    public final static String FluidFsCluster = "FluidFsCluster";
    public final static String UpgradeFluidFsCluster = "UpgradeFluidFsCluster";
    /**
     * The unprefixed keys may use underscores too (Controller_IP) or run words together
     * (ClientIP); the literal keeps each form exactly as written, so the two styles are not
     * interchangeable.
     */
    public final static String Controller_IP = "Controller_IP";
    public final static String ClientIP = "ClientIP";
    public final static String RemoveSomePorts = "RemoveSomePorts";
    public final static String DomainController = "DomainController";
    public final static String LDAPServer = "LDAPServer";
    public final static String LocalGroup = "LocalGroup";
    public final static String ManageNASVolumes = "ManageNASVolumes";
    public final static String AccessControl = "AccessControl";
    public final static String LocalUser = "LocalUser";
    public final static String Quotas = "Quotas";
    public final static String ApplianceBaseObject = "ApplianceBaseObject";
    public final static String Interfaces = "Interfaces";
    public final static String ControllerDeploymentObject = "ControllerDeploymentObject";
    public final static String Diagnostics = "Diagnostics";
    public final static String BackgroundProcesses = "BackgroundProcesses";
    public final static String FileSystemDomains = "FileSystemDomains";
    public final static String SMBConnections = "SMBConnections";
    public final static String SMBNFSSessions = "SMBNFSSessions";
    public final static String ClientConnections = "ClientConnections";
    public final static String NDMPBackups = "NDMPBackups";
    public final static String ReplicationEvents = "ReplicationEvents";
    public final static String AdminUserRequiredToManageFluidFSNAS = "AdminUserRequiredToManageFluidFSNAS";
    public final static String AlreadyPartOfFluidCacheCluster = "AlreadyPartOfFluidCacheCluster";
    public final static String ExistingCluster = "ExistingCluster";
    public final static String ServerAlreadyPartOfFluidCacheCluster = "ServerAlreadyPartOfFluidCacheCluster";
    public final static String ErrorReturnedFromDataCollector = "ErrorReturnedFromDataCollector";
    public final static String Disable = "Disable";
    public final static String Enable = "Enable";
    public final static String MaintenanceMode = "MaintenanceMode";
    public final static String RemoveClusterFromMaintenanceMode = "RemoveClusterFromMaintenanceMode";
    public final static String ServerMustHaveSameVersionOfSoftware = "ServerMustHaveSameVersionOfSoftware";
    public final static String PutClusterFromMaintenanceMode = "PutClusterFromMaintenanceMode";
    public final static String StopCaching = "StopCaching";
    public final static String UpdateSoftware = "UpdateSoftware";
    public final static String UpdateSoftwareOnTheServer = "UpdateSoftwareOnTheServer";
    public final static String PutClusterTemporarilyMaintenanceMode = "PutClusterTemporarilyMaintenanceMode";
    public final static String SelectSoftwareUpdateFile = "SelectSoftwareUpdateFile";
    /**
     * Like every other key, this holds only its own name as text and carries no file type,
     * extension or path.
     */
    public final static String RedHatPackageManager = "RedHatPackageManager";
    public final static String MustSelectFile = "MustSelectFile";
    public final static String Uploading = "Uploading";
    public final static String CannotFindStorageCenterFluidCacheVolumeAttached = "CannotFindStorageCenterFluidCacheVolumeAttached";
    public final static String SoftwareUpdate = "SoftwareUpdate";
    public final static String CacheHit = "CacheHit";
    public final static String UnableToGatherStorageUsage = "UnableToGatherStorageUsage";
    public final static String ObjectNotLegacyFluidFsPerformanceTab = "ObjectNotLegacyFluidFsPerformanceTab";
    /**
     * The name suggests a period in seconds, but the constant holds only key text. Any seconds
     * value shown in the message would have to be supplied as a format argument through a varargs
     * overload.
     */
    public final static String GatherDataEverySeconds = "GatherDataEverySeconds";
    public final static String GatheringIOData = "GatheringIOData";
    public final static String GatheringPerfData = "GatheringPerfData";
    public final static String WaitingToStart = "WaitingToStart";
    public final static String ShowLast = "ShowLast";
    public final static String Stop = "Stop";
    public final static String CannotGatherAtThisRate = "CannotGatherAtThisRate";
    /**
     * Yes, No and NA are key strings, not the words shown to the user. Comparing typed input with
     * Yes compares it with the literal "Yes", not with the localized text that getMessage(Yes)
     * returns.
     */
    public final static String Yes = "Yes";
    public final static String No = "No";
    public final static String NA = "NA";
    /**
     * NumberDays through NumberSeconds hold no numbers. A count to be shown has to go in attrList,
     * for example getMessage(NumberDays, 3), which calls the varargs overload with a one-element
     * argument array.
     */
    public final static String NumberDays = "NumberDays";
    public final static String NumberHours = "NumberHours";
    public final static String NumberMinutes = "NumberMinutes";
    public final static String NumberSeconds = "NumberSeconds";
    /**
     * OneDay, OneHour and OneMinute are separate keys from the Number… ones above. This class does
     * not pick the singular key when a count equals one; that choice belongs to the caller.
     */
    public final static String OneDay = "OneDay";
    public final static String OneHour = "OneHour";
    public final static String OneMinute = "OneMinute";
    public final static String Summary = "Summary";
    public final static String MustEnterValue = "MustEnterValue";
    public final static String DenseEnclosureDrawerFrontLabel = "DenseEnclosureDrawerFrontLabel";
    public final static String DenseEnclosureDrawerBackLabel = "DenseEnclosureDrawerBackLabel";
    public final static String DataCollectorStartingUpTryAgain = "DataCollectorStartingUpTryAgain";
    public final static String DataCollectorUnreachableTryAgain = "DataCollectorUnreachableTryAgain";
    public final static String PingSuccessful = "PingSuccessful";
    public final static String PingFailed = "PingFailed";
    public final static String NoArpEntry = "NoArpEntry";
    public final static String NoSupportLink = "NoSupportLink";
    /**
     * The WelcomeDialog_ and UpdatePrefLangDialog_ keys use a mixed-case prefix. The whole
     * literal, prefix included, is the ID, and nothing here strips or groups by the prefix.
     */
    public final static String WelcomeDialog_WelcomeTitle = "WelcomeDialog_WelcomeTitle";
    public final static String WelcomeDialog_ClientText = "WelcomeDialog_ClientText";
    public final static String WelcomeDialog_ClientLogin = "WelcomeDialog_ClientLogin";
    public final static String WelcomeDialog_ActionsHeading = "WelcomeDialog_ActionsHeading";
    public final static String WelcomeDialog_SetupLocalhostText = "WelcomeDialog_SetupLocalhostText";
    public final static String WelcomeDialog_SetupLocalhostLogin = "WelcomeDialog_SetupLocalhostLogin";
    public final static String WelcomeDialog_SetupVmwareHostsText = "WelcomeDialog_SetupVmwareHostsText";
    public final static String WelcomeDialog_SetupVmwareHostsLogin = "WelcomeDialog_SetupVmwareHostsLogin";
    public final static String WelcomeDialog_DiscoverScText = "WelcomeDialog_DiscoverScText";
    public final static String WelcomeDialog_DontShowAgain = "WelcomeDialog_DontShowAgain";
    public final static String UpdatePrefLangDialog_Title = "UpdatePrefLangDialog_Title";
    public final static String UpdatePrefLangDialog_Message = "UpdatePrefLangDialog_Message";
    public final static String StorageCenterNotSupportUserSelectedLanguage = "StorageCenterNotSupportUserSelectedLanguage";
    /**
     * The file and upload error keys name message texts only. No file check or upload happens in
     * this class; callers that detect such a condition pass the matching key.
     */
    public final static String UnknownHost = "UnknownHost";
    public final static String FileDoesNotExist = "FileDoesNotExist";
    public final static String FileIsADirectory = "FileIsADirectory";
    public final static String FileIsNotReadable = "FileIsNotReadable";
    public final static String UnableToUploadFile = "UnableToUploadFile";
    public final static String BadResponseFromUploadServlet = "BadResponseFromUploadServlet";
    public final static String FileUploadError = "FileUploadError";
    public final static String SupportAssistLegalAgreementDell = "SupportAssistLegalAgreementDell";
    public final static String SupportAssistLegalAgreementOem = "SupportAssistLegalAgreementOem";
    public final static String SupportAssistCheckbox = "SupportAssistCheckbox";
    public final static String SupportAssistAgreementTitle = "SupportAssistAgreementTitle";
    public final static String SupportAssistRecommended = "SupportAssistRecommended";
    public final static String ContactInformationRecommended = "ContactInformationRecommended";
    public final static String SkipContactInfoQuery = "SkipContactInfoQuery";
    public final static String SkipContactInfoQueryExplanation = "SkipContactInfoQueryExplanation";
    public final static String DisableSupportAssistQuery = "DisableSupportAssistQuery";
    public final static String DellRecommendsSupportAssist = "DellRecommendsSupportAssist";
    public final static String OpOutWillCauseLostBenefits = "OpOutWillCauseLostBenefits";
    /**
     * The five numbered keys are independent constants. Because each value spells its name,
     * "OpOutLostBenefits" + 5 yields a string equal to OpOutLostBenefits5, while an index of 0 or
     * 6 yields text that matches none of the constants here.
     */
    public final static String OpOutLostBenefits1 = "OpOutLostBenefits1";
    public final static String OpOutLostBenefits2 = "OpOutLostBenefits2";
    public final static String OpOutLostBenefits3 = "OpOutLostBenefits3";
    public final static String OpOutLostBenefits4 = "OpOutLostBenefits4";
    public final static String OpOutLostBenefits5 = "OpOutLostBenefits5";
    /**
     * CLIENT_URL and CONTEXTS_URL hold only their own names as text, not addresses. Whatever
     * address a caller needs has to come from the value looked up under the key, not from the
     * field.
     */
    public final static String CLIENT_URL = "CLIENT_URL";
    public final static String CONTEXTS_URL = "CONTEXTS_URL";
    public final static String SpaceReclamationSettings = "SpaceReclamationSettings";
    public final static String SecurityAuditEvents = "SecurityAuditEvents";
    /**
     * Last key constant. A new key added here becomes a compile-time constant like the others, so
     * callers compiled against the old class must be rebuilt before they can reference it.
     */
    public final static String AdministratorUsers = "AdministratorUsers";

    /**
     * The one shared instance that every static method here reads. It stays null until
     * initializeMessageCatalog runs and is replaced by a new instance on each later call. It
     * cannot be final because it is assigned after class loading. The constructor is private, so
     * only code inside this class can create the value stored here.
     */
    private static ClientCatalog catalog;

    //CONSTRUCTOR
    private ClientCatalog(){}

    /**
     * Returns whatever reference the shared field holds at the moment of the call: null before
     * initialization, and after a later initializeMessageCatalog, the new instance. A reference
     * kept by an earlier caller goes on pointing at the instance it was given.
     */
    public static ClientCatalog getCatalog() {
        return catalog;
    }

    /**
     * Reads the shared field directly. Before initializeMessageCatalog it is null, and the
     * dereference throws NullPointerException. The locale passed is the inherited nullLocale, not
     * Locale.getDefault(). A one-argument call such as getMessage(Yes) resolves to this overload
     * rather than the varargs one, because Java tries fixed-arity methods first.
     */
    public static String getMessage(String messageId) {
        return catalog.getMessageById(nullLocale, messageId);
    }

    /**
     * Passes the caller's locale straight through, null included. A call like getMessage(null,
     * key) resolves here and not to getMessage(String, Object...), because fixed-arity methods are
     * tried before varargs ones and null fits the Locale parameter.
     */
    public static String getMessage(Locale locale, String messageId) {
        return catalog.getMessageById(locale, messageId);
    }

    /**
     * Chosen when the first argument is a Locale and at least one extra argument follows. Extra
     * arguments arrive packed in attrList. If the caller passes a single Object[] (or, say, a
     * String[] of two items), Java hands that array over as attrList itself, giving two format
     * arguments rather than one.
     */
    public static String getMessage(Locale locale, String messageId, Object... attrList) {
        return catalog.getMessageById(locale, messageId, attrList);
    }

    /**
     * The cast makes the constructor receive a null array rather than an array holding one null
     * element; an uncast null here would also compile, but only with a warning. A bare
     * getCmlMessage(key) always lands here, since the fixed-arity overload wins. The varargs
     * overload below would instead pass an empty array of length 0 only if a caller explicitly
     * gives new Object[0]. The catalog passed is whatever the shared field holds at this moment,
     * which is null before initialization.
     */
    public static CmlMessage getCmlMessage(String messageId) {
        return new CmlMessage(nullLocale, messageId, catalog, (Object[])null);
    }

    /**
     * Uses nullLocale, so the first argument must be the key. A Locale given in second place is
     * not treated as a locale here. For example, getMessage(key, Locale.FRENCH) matches this
     * overload, because the first argument is a String and not a Locale, so Locale.FRENCH becomes
     * the first format argument. To pick a locale, put it first and use the three-parameter
     * overload.
     */
    public static String getMessage(String messageId, Object... attrList) {
        return catalog.getMessageById(nullLocale, messageId, attrList);
    }

    /**
     * Builds the message object from nullLocale, the key, the current catalog reference and the
     * packed arguments instead of returning resolved text. As with the String overloads, a single
     * array argument becomes attrList itself rather than one element of it.
     */
    public static CmlMessage getCmlMessage(String messageId, Object... attrList) {
        return new CmlMessage(nullLocale, messageId, catalog, attrList);
    }

    /**
     * Builds a new catalog and makes it the shared one, then registers it with the localization
     * service under the name "ClientCatalog". Every static lookup in this class goes through the shared
     * field, so this must run before the first getMessage, getCmlMessage or getCatalog call. Each
     * call replaces the shared catalog with a fresh one and registers again. The method is
     * synchronized so two concurrent calls cannot interleave their assign, load and register
     * steps.
     */
    public static synchronized void initializeMessageCatalog() {
        // The instance is stored in the shared field before it is loaded and registered. This is
        // the only place in the class that calls the private constructor, so every catalog
        // instance here comes from this method.
        catalog = new ClientCatalog();
        // Loading uses the JVM default locale read at the moment of this call. Changing the
        // default locale later does not reload anything unless this method is called again.
        catalog.initCatalog("config.messagecatalog.ClientMessageCatalog", Locale.getDefault());
        // The same name string is given both to the provider and to the registration call, and the
        // provider wraps the instance just stored. Each call to this method creates a new provider
        // around the new instance and registers it again under that same name.
        DsmLocalizationService.get().registerProvider("ClientCatalog", new DsmLocalizationCompCatalogProvider("ClientCatalog", catalog));
    }
}
