package com.rallarel.client.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

/**
 * This Class represents a simple text catalog which encapsulates all user and
 * operator messages.
 *
 */

public class ClientCatalog extends CompMessageCatalog
{
    /**
     * Every key here is a public static final String set from a literal, so Java treats it as a
     * compile-time constant and copies the value into each class that refers to it. If a value
     * changes, classes compiled against the old value keep using the old string until they are
     * recompiled too.
     */
    public final static String NAS_NetworkDiagMessage = "NAS_NetworkDiagMessage";
    public final static String NAS_RunPerformanceDiag = "NAS_RunPerformanceDiag";
    public final static String NAS_PerformanceDiagMessage = "NAS_PerformanceDiagMessage";
    /**
     * The literal must stay character for character as written, matching the field name, because
     * the string itself is the key.
     */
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
     * These IP validation keys each name a separate rejection case: zero, not valid, loopback,
     * multicast, bad netmask, subnetwork id and broadcast. Each case therefore has its own entry,
     * and a new check needs a new key rather than reusing one of these.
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
     * The throughput keys come in two parallel sets, one in Kb and one in MB per second. Each set
     * has total, SMB, replication, NDMP and NFS entries, so a protocol added to one set has no
     * partner in the other unless it is added there as well.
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
    /**
     * Only NFS and SMB have I/O-per-second keys, unlike the throughput sets above, which also
     * cover total, replication and NDMP.
     */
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
    /**
     * This prefix key sits beside the netmask keys, so both a missing mask and a prefix outside
     * its bounds have their own message.
     */
    public final static String NAS_PrefixOutOfBounds = "NAS_PrefixOutOfBounds";
    /**
     * The per-controller IP keys differ in scope: one asks for an address on every controller, the
     * other for at least one. A caller picks whichever matches the check it performs.
     */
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
    /**
     * There is one duplicate key per address kind (client, controller, management and iSCSI), so
     * each clash can be reported against the network it came from.
     */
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
    /**
     * The SMB audit choices cover the four mixes of the success and failure flags: success only,
     * failure only, both and none.
     */
    public final static String NAS_AuditSmb = "NAS_AuditSmb";
    public final static String NAS_AuditSmbOnSuccess = "NAS_AuditSmbOnSuccess";
    public final static String NAS_AuditSmbOnFailure = "NAS_AuditSmbOnFailure";
    public final static String NAS_AuditSmbBoth = "NAS_AuditSmbBoth";
    public final static String NAS_AuditSmbNone = "NAS_AuditSmbNone";
    public final static String NAS_ControllerIpAddresses = "NAS_ControllerIpAddresses";
    public final static String NAS_InternalNetworkNetmask = "NAS_InternalNetworkNetmask";

}
