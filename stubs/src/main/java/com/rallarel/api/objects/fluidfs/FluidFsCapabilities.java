// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

/**
 * What a Fluid FS cluster's software supports. One per cluster: its instance id is the cluster id.
 */
public class FluidFsCapabilities extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gActiveDirectoryConfigurationJoinAndModifySupported = new BooleanApiAttribute("ActiveDirectoryConfigurationJoinAndModifySupported");
	public static final BooleanApiAttribute gActiveSessionCorrelationWithConnectionSupported = new BooleanApiAttribute("ActiveSessionCorrelationWithConnectionSupported");
	public static final BooleanApiAttribute gActiveSessionFilterSupported = new BooleanApiAttribute("ActiveSessionFilterSupported");
	public static final BooleanApiAttribute gAutomaticHomeShareCreationSupported = new BooleanApiAttribute("AutomaticHomeShareCreationSupported");
	public static final BooleanApiAttribute gBackgroundOperationProgressLabelSupported = new BooleanApiAttribute("BackgroundOperationProgressLabelSupported");
	public static final BooleanApiAttribute gBmcNetworkSupported = new BooleanApiAttribute("BmcNetworkSupported");
	public static final BooleanApiAttribute gClientLoadBalancingFilterSupported = new BooleanApiAttribute("ClientLoadBalancingFilterSupported");
	public static final BooleanApiAttribute gClientNetworkCustomNamesSupported = new BooleanApiAttribute("ClientNetworkCustomNamesSupported");
	public static final BooleanApiAttribute gDiagnosticFineTuningSupported = new BooleanApiAttribute("DiagnosticFineTuningSupported");
	public static final BooleanApiAttribute gDirectoryQuotaRuleSupported = new BooleanApiAttribute("DirectoryQuotaRuleSupported");
	public static final BooleanApiAttribute gInternalNetworkConfigurationSupported = new BooleanApiAttribute("InternalNetworkConfigurationSupported");
	public static final BooleanApiAttribute gIpv6Supported = new BooleanApiAttribute("Ipv6Supported");
	public static final BooleanApiAttribute gLdapFiltersSupported = new BooleanApiAttribute("LdapFiltersSupported");
	public static final BooleanApiAttribute gLocalGroupsExternalComputersSupported = new BooleanApiAttribute("LocalGroupsExternalComputersSupported");
	public static final BooleanApiAttribute gManualSoftwareUpdateValidationSupported = new BooleanApiAttribute("ManualSoftwareUpdateValidationSupported");
	public static final BooleanApiAttribute gMaxNfsVersionConfigurationSupported = new BooleanApiAttribute("MaxNfsVersionConfigurationSupported");
	public static final LongApiAttribute gMaxStorageCenterCountPerFluidFsCluster = new LongApiAttribute("MaxStorageCenterCountPerFluidFsCluster");
	public static final BooleanApiAttribute gMetadataRedundancySupported = new BooleanApiAttribute("MetadataRedundancySupported");
	public static final BooleanApiAttribute gMultipleDataCollectorsSupported = new BooleanApiAttribute("MultipleDataCollectorsSupported");
	public static final BooleanApiAttribute gNasVolumeDistributedFileSupported = new BooleanApiAttribute("NasVolumeDistributedFileSupported");
	public static final BooleanApiAttribute gNasVolumeSubnetRestrictionsSupported = new BooleanApiAttribute("NasVolumeSubnetRestrictionsSupported");
	public static final BooleanApiAttribute gNfsV4ToggleSupported = new BooleanApiAttribute("NfsV4ToggleSupported");
	public static final BooleanApiAttribute gOpenFileSupported = new BooleanApiAttribute("OpenFileSupported");
	public static final BooleanApiAttribute gReplicationResourceBalanceDetailsSupported = new BooleanApiAttribute("ReplicationResourceBalanceDetailsSupported");
	public static final BooleanApiAttribute gSaclAuditSupported = new BooleanApiAttribute("SaclAuditSupported");
	public static final BooleanApiAttribute gScsiUnmapSupported = new BooleanApiAttribute("ScsiUnmapSupported");
	public static final BooleanApiAttribute gSecureConsoleSupported = new BooleanApiAttribute("SecureConsoleSupported");
	public static final BooleanApiAttribute gSmbEnhancedSecuritySupported = new BooleanApiAttribute("SmbEnhancedSecuritySupported");
	public static final BooleanApiAttribute gSmbExtensionFilteringSupported = new BooleanApiAttribute("SmbExtensionFilteringSupported");
	public static final BooleanApiAttribute gSnapshotRetentionPolicySupported = new BooleanApiAttribute("SnapshotRetentionPolicySupported");
	public static final BooleanApiAttribute gSupportAssistTogglingSupported = new BooleanApiAttribute("SupportAssistTogglingSupported");

	public FluidFsCapabilities() {
	}

	public boolean isActiveDirectoryConfigurationJoinAndModifySupported() {
		return getBoolean(gActiveDirectoryConfigurationJoinAndModifySupported);
	}

	public boolean isActiveSessionCorrelationWithConnectionSupported() {
		return getBoolean(gActiveSessionCorrelationWithConnectionSupported);
	}

	public boolean isActiveSessionFilterSupported() {
		return getBoolean(gActiveSessionFilterSupported);
	}

	public boolean isAutomaticHomeShareCreationSupported() {
		return getBoolean(gAutomaticHomeShareCreationSupported);
	}

	public boolean isBackgroundOperationProgressLabelSupported() {
		return getBoolean(gBackgroundOperationProgressLabelSupported);
	}

	public boolean isBmcNetworkSupported() {
		return getBoolean(gBmcNetworkSupported);
	}

	public boolean isClientLoadBalancingFilterSupported() {
		return getBoolean(gClientLoadBalancingFilterSupported);
	}

	public boolean isClientNetworkCustomNamesSupported() {
		return getBoolean(gClientNetworkCustomNamesSupported);
	}

	public boolean isDiagnosticFineTuningSupported() {
		return getBoolean(gDiagnosticFineTuningSupported);
	}

	public boolean isDirectoryQuotaRuleSupported() {
		return getBoolean(gDirectoryQuotaRuleSupported);
	}

	public boolean isInternalNetworkConfigurationSupported() {
		return getBoolean(gInternalNetworkConfigurationSupported);
	}

	public boolean isIpv6Supported() {
		return getBoolean(gIpv6Supported);
	}

	public boolean isLdapFiltersSupported() {
		return getBoolean(gLdapFiltersSupported);
	}

	public boolean isLocalGroupsExternalComputersSupported() {
		return getBoolean(gLocalGroupsExternalComputersSupported);
	}

	public boolean isManualSoftwareUpdateValidationSupported() {
		return getBoolean(gManualSoftwareUpdateValidationSupported);
	}

	public boolean isMaxNfsVersionConfigurationSupported() {
		return getBoolean(gMaxNfsVersionConfigurationSupported);
	}

	public long getMaxStorageCenterCountPerFluidFsCluster() {
		return getLong(gMaxStorageCenterCountPerFluidFsCluster);
	}

	public boolean isMetadataRedundancySupported() {
		return getBoolean(gMetadataRedundancySupported);
	}

	public boolean isMultipleDataCollectorsSupported() {
		return getBoolean(gMultipleDataCollectorsSupported);
	}

	public boolean isNasVolumeDistributedFileSupported() {
		return getBoolean(gNasVolumeDistributedFileSupported);
	}

	public boolean isNasVolumeSubnetRestrictionsSupported() {
		return getBoolean(gNasVolumeSubnetRestrictionsSupported);
	}

	public boolean isNfsV4ToggleSupported() {
		return getBoolean(gNfsV4ToggleSupported);
	}

	public boolean isOpenFileSupported() {
		return getBoolean(gOpenFileSupported);
	}

	public boolean isReplicationResourceBalanceDetailsSupported() {
		return getBoolean(gReplicationResourceBalanceDetailsSupported);
	}

	public boolean isSaclAuditSupported() {
		return getBoolean(gSaclAuditSupported);
	}

	public boolean isScsiUnmapSupported() {
		return getBoolean(gScsiUnmapSupported);
	}

	public boolean isSecureConsoleSupported() {
		return getBoolean(gSecureConsoleSupported);
	}

	public boolean isSmbEnhancedSecuritySupported() {
		return getBoolean(gSmbEnhancedSecuritySupported);
	}

	public boolean isSmbExtensionFilteringSupported() {
		return getBoolean(gSmbExtensionFilteringSupported);
	}

	public boolean isSnapshotRetentionPolicySupported() {
		return getBoolean(gSnapshotRetentionPolicySupported);
	}

	public boolean isSupportAssistTogglingSupported() {
		return getBoolean(gSupportAssistTogglingSupported);
	}

	/** The capabilities of the cluster that the object with the given instance id belongs to (its id begins with the cluster's). */
	public static FluidFsCapabilities get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		int dot = instanceId.indexOf('.');
		return getObject(service, FluidFsCapabilities.class, dot < 0 ? instanceId : instanceId.substring(0, dot));
	}
}
