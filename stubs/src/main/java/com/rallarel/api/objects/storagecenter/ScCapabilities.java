// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.WizardStyleEnum;
import com.rallarel.api.types.StorageSize;

/** What a StorageCenter's software supports, read by the client to offer or hide features. */
public class ScCapabilities extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAdvancedSyncReplicationSupported = new BooleanApiAttribute("AdvancedSyncReplicationSupported");
	public static final BooleanApiAttribute gAdvancedSyncReplicationSyncModeModifySupported = new BooleanApiAttribute("AdvancedSyncReplicationSyncModeModifySupported");
	public static final BooleanApiAttribute gAutomaticConfigurationSupported = new BooleanApiAttribute("AutomaticConfigurationSupported");
	public static final BooleanApiAttribute gCacheManagementSupported = new BooleanApiAttribute("CacheManagementSupported");
	public static final BooleanApiAttribute gCompressionSupported = new BooleanApiAttribute("CompressionSupported");
	public static final BooleanApiAttribute gContactInformationSupported = new BooleanApiAttribute("ContactInformationSupported");
	public static final BooleanApiAttribute gControllerGuidedWizardsSupported = new BooleanApiAttribute("ControllerGuidedWizardsSupported");
	public static final BooleanApiAttribute gCoolingFanSensorsGuidedWizardsSupported = new BooleanApiAttribute("CoolingFanSensorsGuidedWizardsSupported");
	public static final EnumApiAttribute<WizardStyleEnum> gDefaultWizardStyle = new EnumApiAttribute<WizardStyleEnum>("DefaultWizardStyle", WizardStyleEnum.class);
	public static final BooleanApiAttribute gDirectoryServicesSupported = new BooleanApiAttribute("DirectoryServicesSupported");
	public static final BooleanApiAttribute gDisableSupportAssistSupported = new BooleanApiAttribute("DisableSupportAssistSupported");
	public static final BooleanApiAttribute gDiskGuidedWizardsSupported = new BooleanApiAttribute("DiskGuidedWizardsSupported");
	public static final BooleanApiAttribute gDiskManagementSupported = new BooleanApiAttribute("DiskManagementSupported");
	public static final BooleanApiAttribute gEnclosureGuidedWizardsSupported = new BooleanApiAttribute("EnclosureGuidedWizardsSupported");
	public static final BooleanApiAttribute gFaultDomainManagementSupported = new BooleanApiAttribute("FaultDomainManagementSupported");
	public static final BooleanApiAttribute gFluidCacheSupported = new BooleanApiAttribute("FluidCacheSupported");
	public static final BooleanApiAttribute gHeterogeneousReplicationSupported = new BooleanApiAttribute("HeterogeneousReplicationSupported");
	public static final BooleanApiAttribute gInitialConfigurationSupported = new BooleanApiAttribute("InitialConfigurationSupported");
	public static final BooleanApiAttribute gIpv6Supported = new BooleanApiAttribute("Ipv6Supported");
	public static final BooleanApiAttribute gIscsiPortPingSupported = new BooleanApiAttribute("IscsiPortPingSupported");
	public static final BooleanApiAttribute gLiveVolumeAdvancedSyncReplicationSupported = new BooleanApiAttribute("LiveVolumeAdvancedSyncReplicationSupported");
	public static final BooleanApiAttribute gLiveVolumeRecoverySupported = new BooleanApiAttribute("LiveVolumeRecoverySupported");
	public static final BooleanApiAttribute gLiveVolumeSupported = new BooleanApiAttribute("LiveVolumeSupported");
	public static final BooleanApiAttribute gLoginBannerSupported = new BooleanApiAttribute("LoginBannerSupported");
	public static final IntApiAttribute gMaxControllerCount = new IntApiAttribute("MaxControllerCount");
	public static final SizeApiAttribute gMaxFluidFsClusterSize = new SizeApiAttribute("MaxFluidFsClusterSize");
	public static final BooleanApiAttribute gMultiVlanSupported = new BooleanApiAttribute("MultiVlanSupported");
	public static final BooleanApiAttribute gNatConfigurationSupported = new BooleanApiAttribute("NatConfigurationSupported");
	public static final BooleanApiAttribute gPartialConnectivityAlertsSupported = new BooleanApiAttribute("PartialConnectivityAlertsSupported");
	public static final BooleanApiAttribute gPasswordConfigurationSupported = new BooleanApiAttribute("PasswordConfigurationSupported");
	public static final BooleanApiAttribute gPortableVolumeRemovableDisk1000Supported = new BooleanApiAttribute("PortableVolumeRemovableDisk1000Supported");
	public static final BooleanApiAttribute gPortableVolumeSupported = new BooleanApiAttribute("PortableVolumeSupported");
	public static final BooleanApiAttribute gPowerSupplyGuidedWizardsSupported = new BooleanApiAttribute("PowerSupplyGuidedWizardsSupported");
	public static final BooleanApiAttribute gPreferredLanguageSupported = new BooleanApiAttribute("PreferredLanguageSupported");
	public static final BooleanApiAttribute gReplicationSupported = new BooleanApiAttribute("ReplicationSupported");
	public static final BooleanApiAttribute gSecureConsoleReservationSupported = new BooleanApiAttribute("SecureConsoleReservationSupported");
	public static final BooleanApiAttribute gSelfEncryptingDrivesSupported = new BooleanApiAttribute("SelfEncryptingDrivesSupported");
	public static final BooleanApiAttribute gServerLoadEqualizerSupported = new BooleanApiAttribute("ServerLoadEqualizerSupported");
	public static final BooleanApiAttribute gStorageProfileManagementSupported = new BooleanApiAttribute("StorageProfileManagementSupported");
	public static final BooleanApiAttribute gStorageTypeManagementSupported = new BooleanApiAttribute("StorageTypeManagementSupported");
	public static final BooleanApiAttribute gSyncReplicationSupported = new BooleanApiAttribute("SyncReplicationSupported");
	public static final BooleanApiAttribute gTieredStorageSupported = new BooleanApiAttribute("TieredStorageSupported");
	public static final BooleanApiAttribute gUpdateSupported = new BooleanApiAttribute("UpdateSupported");
	public static final BooleanApiAttribute gVirtualServersSupported = new BooleanApiAttribute("VirtualServersSupported");
	public static final BooleanApiAttribute gVolumePreallocationSupported = new BooleanApiAttribute("VolumePreallocationSupported");
	public static final BooleanApiAttribute gVolumeSizeLimitationSupported = new BooleanApiAttribute("VolumeSizeLimitationSupported");

	public ScCapabilities() {
	}

	public boolean isAdvancedSyncReplicationSupported() {
		return getBoolean(gAdvancedSyncReplicationSupported);
	}

	public boolean isAdvancedSyncReplicationSyncModeModifySupported() {
		return getBoolean(gAdvancedSyncReplicationSyncModeModifySupported);
	}

	public boolean isAutomaticConfigurationSupported() {
		return getBoolean(gAutomaticConfigurationSupported);
	}

	public boolean isCacheManagementSupported() {
		return getBoolean(gCacheManagementSupported);
	}

	public boolean isCompressionSupported() {
		return getBoolean(gCompressionSupported);
	}

	public boolean isContactInformationSupported() {
		return getBoolean(gContactInformationSupported);
	}

	public boolean isControllerGuidedWizardsSupported() {
		return getBoolean(gControllerGuidedWizardsSupported);
	}

	public boolean isCoolingFanSensorsGuidedWizardsSupported() {
		return getBoolean(gCoolingFanSensorsGuidedWizardsSupported);
	}

	public WizardStyleEnum getDefaultWizardStyle() {
		return getAttributeValue(gDefaultWizardStyle);
	}

	public boolean isDirectoryServicesSupported() {
		return getBoolean(gDirectoryServicesSupported);
	}

	public boolean isDisableSupportAssistSupported() {
		return getBoolean(gDisableSupportAssistSupported);
	}

	public boolean isDiskGuidedWizardsSupported() {
		return getBoolean(gDiskGuidedWizardsSupported);
	}

	public boolean isDiskManagementSupported() {
		return getBoolean(gDiskManagementSupported);
	}

	public boolean isEnclosureGuidedWizardsSupported() {
		return getBoolean(gEnclosureGuidedWizardsSupported);
	}

	public boolean isFaultDomainManagementSupported() {
		return getBoolean(gFaultDomainManagementSupported);
	}

	public boolean isFluidCacheSupported() {
		return getBoolean(gFluidCacheSupported);
	}

	public boolean isHeterogeneousReplicationSupported() {
		return getBoolean(gHeterogeneousReplicationSupported);
	}

	public boolean isInitialConfigurationSupported() {
		return getBoolean(gInitialConfigurationSupported);
	}

	public boolean isIpv6Supported() {
		return getBoolean(gIpv6Supported);
	}

	public boolean isIscsiPortPingSupported() {
		return getBoolean(gIscsiPortPingSupported);
	}

	public boolean isLiveVolumeAdvancedSyncReplicationSupported() {
		return getBoolean(gLiveVolumeAdvancedSyncReplicationSupported);
	}

	public boolean isLiveVolumeRecoverySupported() {
		return getBoolean(gLiveVolumeRecoverySupported);
	}

	public boolean isLiveVolumeSupported() {
		return getBoolean(gLiveVolumeSupported);
	}

	public boolean isLoginBannerSupported() {
		return getBoolean(gLoginBannerSupported);
	}

	public int getMaxControllerCount() {
		return getInt(gMaxControllerCount);
	}

	public StorageSize getMaxFluidFsClusterSize() {
		return getAttributeValue(gMaxFluidFsClusterSize);
	}

	public boolean isMultiVlanSupported() {
		return getBoolean(gMultiVlanSupported);
	}

	public boolean isNatConfigurationSupported() {
		return getBoolean(gNatConfigurationSupported);
	}

	public boolean isPartialConnectivityAlertsSupported() {
		return getBoolean(gPartialConnectivityAlertsSupported);
	}

	public boolean isPasswordConfigurationSupported() {
		return getBoolean(gPasswordConfigurationSupported);
	}

	public boolean isPortableVolumeRemovableDisk1000Supported() {
		return getBoolean(gPortableVolumeRemovableDisk1000Supported);
	}

	public boolean isPortableVolumeSupported() {
		return getBoolean(gPortableVolumeSupported);
	}

	public boolean isPowerSupplyGuidedWizardsSupported() {
		return getBoolean(gPowerSupplyGuidedWizardsSupported);
	}

	public boolean isPreferredLanguageSupported() {
		return getBoolean(gPreferredLanguageSupported);
	}

	public boolean isReplicationSupported() {
		return getBoolean(gReplicationSupported);
	}

	public boolean isSecureConsoleReservationSupported() {
		return getBoolean(gSecureConsoleReservationSupported);
	}

	public boolean isSelfEncryptingDrivesSupported() {
		return getBoolean(gSelfEncryptingDrivesSupported);
	}

	public boolean isServerLoadEqualizerSupported() {
		return getBoolean(gServerLoadEqualizerSupported);
	}

	public boolean isStorageProfileManagementSupported() {
		return getBoolean(gStorageProfileManagementSupported);
	}

	public boolean isStorageTypeManagementSupported() {
		return getBoolean(gStorageTypeManagementSupported);
	}

	public boolean isSyncReplicationSupported() {
		return getBoolean(gSyncReplicationSupported);
	}

	public boolean isTieredStorageSupported() {
		return getBoolean(gTieredStorageSupported);
	}

	public boolean isUpdateSupported() {
		return getBoolean(gUpdateSupported);
	}

	public boolean isVirtualServersSupported() {
		return getBoolean(gVirtualServersSupported);
	}

	public boolean isVolumePreallocationSupported() {
		return getBoolean(gVolumePreallocationSupported);
	}

	public boolean isVolumeSizeLimitationSupported() {
		return getBoolean(gVolumeSizeLimitationSupported);
	}
}
