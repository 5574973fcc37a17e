package com.rallarel.client.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

/**
 * Holds message keys as string constants and adds no behaviour beyond what it inherits from
 * CompMessageCatalog. Every field is public static final and set from a string literal, so each is
 * a compile-time constant. The Java compiler copies the literal into every class that reads it, so
 * changing a value here has no effect on already compiled callers until they are rebuilt too.
 */
public class ClientCatalog extends CompMessageCatalog {
    /**
     * Rule for every entry below: the value is spelled exactly like its field name, including
     * letter case and suffix. The string, not the field name, is what leaves this class, and it is
     * matched as an exact, case-sensitive text. A rename must therefore change both sides
     * together, or the field and the key it carries drift apart.
     */
    public final static String SC_AgentTrapSettings = "SC_AgentTrapSettings";
    /**
     * Values must stay unique across the class. These are constants, so they can serve as switch
     * case labels, and two fields sharing one value would make any switch that lists both fail to
     * compile with a duplicate label.
     */
    public final static String SC_TimeNtpServerSettings = "SC_TimeNtpServerSettings";
    public final static String SC_PhoneHomeProxyPasswordPrompt = "SC_PhoneHomeProxyPasswordPrompt";
    /**
     * The Prompt, Query, QueryDesc, Password and NotSet forms for one password are separate keys,
     * each with its own value. Pointing two of them at one string would make callers unable to
     * tell them apart.
     */
    public final static String SC_SmtpPasswordPrompt = "SC_SmtpPasswordPrompt";
    public final static String SC_SMTP = "SC_SMTP";
    public final static String SC_SNMP = "SC_SNMP";
    public final static String SC_SshProxyPasswordQuery = "SC_SshProxyPasswordQuery";
    public final static String SC_PhoneHomeProxyPasswordQuery = "SC_PhoneHomeProxyPasswordQuery";
    public final static String SC_SmtpPasswordQuery = "SC_SmtpPasswordQuery";
    public final static String SC_MustSelectScToInheritFrom = "SC_MustSelectScToInheritFrom";
    public final static String SC_Unknown = "SC_Unknown";
    public final static String SC_TotalPortCount = "SC_TotalPortCount";
    public final static String SC_UpPorts = "SC_UpPorts";
    public final static String SC_DownPorts = "SC_DownPorts";
    public final static String SC_FrontEnd = "SC_FrontEnd";
    public final static String SC_BackEnd = "SC_BackEnd";
    public final static String SC_UsersAndUserGroups = "SC_UsersAndUserGroups";
    public final static String SC_Users = "SC_Users";
    public final static String SC_CreateLocalUser = "SC_CreateLocalUser";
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
     * Case is part of the key: "SC_objects" and a capitalised variant would be two different
     * strings, so keep the lower-case letter as it stands.
     */
    public final static String SC_objects = "SC_objects";
    public final static String SC_DirGroupCreatePromptName = "SC_DirGroupCreatePromptName";
    public final static String SC_DirGroupCreatePromptDistName = "SC_DirGroupCreatePromptDistName";
    public final static String SC_DirGroupCreatePromptPrivilege = "SC_DirGroupCreatePromptPrivilege";
    public final static String SC_DirGroupCreatePromptLocalGroups = "SC_DirGroupCreatePromptLocalGroups";
    public final static String SC_DiskFolders = "SC_DiskFolders";
    public final static String SC_AddDirGroups = "SC_AddDirGroups";
    public final static String SC_RemoveDirGroups = "SC_RemoveDirGroups";
    /**
     * The Request and Clear entries here are independent keys. Nothing in this class pairs an on
     * key with its off key, such as SC_RequestMute with SC_RequestMuteOff or SC_IndicatorOn with
     * SC_IndicatorOff, so each must be added or removed on its own.
     */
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
    public final static String SC_Ip = "SC_Ip";
    public final static String SC_EthernetInterface = "SC_EthernetInterface";
    public final static String SC_DnsInformation = "SC_DnsInformation";
    public final static String SC_BmcInterface = "SC_BmcInterface";
    public final static String SC_Information = "SC_Information";
    public final static String SC_NoDeletedUsers = "SC_NoDeletedUsers";
    public final static String SC_SetStorageProfile = "SC_SetStorageProfile";
    public final static String SC_StorageProfileSelectNotAvail = "SC_StorageProfileSelectNotAvail";
    public final static String SC_ApplySettingsToOtherStorageCenters = "SC_ApplySettingsToOtherStorageCenters";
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
     * The singular and plural forms, ...ForVolume and ...ForVolumes, are two keys. Choosing
     * between them by count is left to the caller; this class holds both and decides nothing.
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
     * Digits inside a key are literal characters of the string and carry no numeric meaning in
     * this class. Edit them only together with the entry they name.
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
     * The trailing digit is part of each key, so SC_GenerateMessage1, 2 and 3 are three unrelated
     * strings as far as this class is concerned. Nothing here groups, counts or orders them, and
     * adding a fourth needs its own constant.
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
     * SC_ReleaseDiskDescription2 is its own key rather than a second line of
     * SC_ReleaseDiskDescription, so each must be kept in step with its entry separately.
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
     * Declaration order has no effect: each field is initialised on its own from a literal. This
     * is why the numbered AllSpares and Empty keys can sit out of numeric order without changing
     * anything.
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
    /**
     * Appending a key here is enough to make it visible to callers, because every field is public.
     * Removing one breaks every class that names it, and a caller already compiled against it
     * keeps the inlined string until it is rebuilt.
     */
    public final static String SC_MustSelectPortToAdd = "SC_MustSelectPortToAdd";

}
