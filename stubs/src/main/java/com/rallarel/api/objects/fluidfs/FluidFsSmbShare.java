// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.FluidFsShareLevelPermission;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's SMB share.
 */
public class FluidFsSmbShare extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAccessBasedEnumeration = new BooleanApiAttribute("AccessBasedEnumeration");
	public static final BooleanApiAttribute gAesBasedEncryptionRequired = new BooleanApiAttribute("AesBasedEncryptionRequired");
	public static final SizeApiAttribute gAntiVirusLargeFileSize = new SizeApiAttribute("AntiVirusLargeFileSize");
	public static final BooleanApiAttribute gContinuouslyAvailable = new BooleanApiAttribute("ContinuouslyAvailable");
	public static final BooleanApiAttribute gDenyModificationOfFilesBasedOnExtensionEnabled = new BooleanApiAttribute("DenyModificationOfFilesBasedOnExtensionEnabled");
	public static final BooleanApiAttribute gDenyUnscannedLargeFiles = new BooleanApiAttribute("DenyUnscannedLargeFiles");
	public static final StringArrayApiAttribute gDirectoriesExcludedFromScan = new StringArrayApiAttribute("DirectoriesExcludedFromScan");
	public static final BooleanApiAttribute gEnableVirusScanDirectoryExclusion = new BooleanApiAttribute("EnableVirusScanDirectoryExclusion");
	public static final BooleanApiAttribute gEnableVirusScanExtensionExclusion = new BooleanApiAttribute("EnableVirusScanExtensionExclusion");
	public static final StringArrayApiAttribute gExtensionsExcludedFromScan = new StringArrayApiAttribute("ExtensionsExcludedFromScan");
	public static final StringArrayApiAttribute gFileExtensionsDeniedModification = new StringArrayApiAttribute("FileExtensionsDeniedModification");
	public static final StringArrayApiAttribute gGroupDomainsPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupDomainsPermittedToModifyFilesWithProhibitedExtensions");
	public static final StringArrayApiAttribute gGroupNamesPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupNamesPermittedToModifyFilesWithProhibitedExtensions");
	public static final StringArrayApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensions");
	public static final BooleanApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled = new BooleanApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled");
	public static final BooleanApiAttribute gLimitAccessToSpecifiedNetworksEnabled = new BooleanApiAttribute("LimitAccessToSpecifiedNetworksEnabled");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final StringApiAttribute gPath = new StringApiAttribute("Path");
	public static final MethodObjectArrayApiAttribute<FluidFsShareLevelPermission> gShareLevelPermission = new MethodObjectArrayApiAttribute<FluidFsShareLevelPermission>("ShareLevelPermission", FluidFsShareLevelPermission.class);
	public static final StringApiAttribute gShareName = new StringApiAttribute("ShareName");
	public static final BooleanApiAttribute gVirusScan = new BooleanApiAttribute("VirusScan");

	public FluidFsSmbShare() {
	}

	public boolean isAccessBasedEnumeration() {
		return getBoolean(gAccessBasedEnumeration);
	}

	public boolean isAesBasedEncryptionRequired() {
		return getBoolean(gAesBasedEncryptionRequired);
	}

	public StorageSize getAntiVirusLargeFileSize() {
		return getAttributeValue(gAntiVirusLargeFileSize);
	}

	public boolean isContinuouslyAvailable() {
		return getBoolean(gContinuouslyAvailable);
	}

	public boolean isDenyModificationOfFilesBasedOnExtensionEnabled() {
		return getBoolean(gDenyModificationOfFilesBasedOnExtensionEnabled);
	}

	public boolean isDenyUnscannedLargeFiles() {
		return getBoolean(gDenyUnscannedLargeFiles);
	}

	public String[] getDirectoriesExcludedFromScan() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gDirectoriesExcludedFromScan));
	}

	public boolean isEnableVirusScanDirectoryExclusion() {
		return getBoolean(gEnableVirusScanDirectoryExclusion);
	}

	public boolean isEnableVirusScanExtensionExclusion() {
		return getBoolean(gEnableVirusScanExtensionExclusion);
	}

	public String[] getExtensionsExcludedFromScan() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gExtensionsExcludedFromScan));
	}

	public String[] getFileExtensionsDeniedModification() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gFileExtensionsDeniedModification));
	}

	public String[] getGroupDomainsPermittedToModifyFilesWithProhibitedExtensions() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gGroupDomainsPermittedToModifyFilesWithProhibitedExtensions));
	}

	public String[] getGroupNamesPermittedToModifyFilesWithProhibitedExtensions() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gGroupNamesPermittedToModifyFilesWithProhibitedExtensions));
	}

	public String[] getGroupsPermittedToModifyFilesWithProhibitedExtensions() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gGroupsPermittedToModifyFilesWithProhibitedExtensions));
	}

	public boolean isGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled() {
		return getBoolean(gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled);
	}

	public boolean isLimitAccessToSpecifiedNetworksEnabled() {
		return getBoolean(gLimitAccessToSpecifiedNetworksEnabled);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public String getPath() {
		return getAttributeValue(gPath);
	}

	public FluidFsShareLevelPermission[] getShareLevelPermission() {
		return FluidFsValues.toArray(FluidFsShareLevelPermission.class, getAttributeValue(gShareLevelPermission));
	}

	public String getShareName() {
		return getAttributeValue(gShareName);
	}

	public boolean isVirusScan() {
		return getBoolean(gVirusScan);
	}

	/** A new delete method on this SMB share. */
	public FluidFsSmbShareDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsSmbShareDeleteMethod(service, getInstanceId());
	}

	/** The accounts that have share level permissions on this share. */
	public FluidFsAccount[] getSharePermissionsAccountList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsAccount.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsAccount.gShareName, getShareName()));
	}

	/** A new modify method on this SMB share. */
	public FluidFsSmbShareModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSmbShareModifyMethod(service, getInstanceId());
	}

	/** The delete method of a SMB share. */
	public static class FluidFsSmbShareDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsSmbShareDeleteMethod() {
		}

		public FluidFsSmbShareDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a SMB share. */
	public static class FluidFsSmbShareModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAccessBasedEnumeration = new BooleanApiAttribute("AccessBasedEnumeration");
		public static final BooleanApiAttribute gAesBasedEncryptionRequired = new BooleanApiAttribute("AesBasedEncryptionRequired");
		public static final SizeApiAttribute gAntiVirusLargeFileSize = new SizeApiAttribute("AntiVirusLargeFileSize");
		public static final BooleanApiAttribute gContinuouslyAvailable = new BooleanApiAttribute("ContinuouslyAvailable");
		public static final BooleanApiAttribute gDenyModificationOfFilesBasedOnExtensionEnabled = new BooleanApiAttribute("DenyModificationOfFilesBasedOnExtensionEnabled");
		public static final BooleanApiAttribute gDenyUnscannedLargeFiles = new BooleanApiAttribute("DenyUnscannedLargeFiles");
		public static final StringArrayApiAttribute gDirectoriesExcludedFromScan = new StringArrayApiAttribute("DirectoriesExcludedFromScan");
		public static final BooleanApiAttribute gEnableVirusScanDirectoryExclusion = new BooleanApiAttribute("EnableVirusScanDirectoryExclusion");
		public static final BooleanApiAttribute gEnableVirusScanExtensionExclusion = new BooleanApiAttribute("EnableVirusScanExtensionExclusion");
		public static final StringArrayApiAttribute gExtensionsExcludedFromScan = new StringArrayApiAttribute("ExtensionsExcludedFromScan");
		public static final StringArrayApiAttribute gFileExtensionsDeniedModification = new StringArrayApiAttribute("FileExtensionsDeniedModification");
		public static final StringArrayApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensions");
		public static final BooleanApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled = new BooleanApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final MethodObjectArrayApiAttribute<FluidFsShareLevelPermission> gShareLevelPermission = new MethodObjectArrayApiAttribute<FluidFsShareLevelPermission>("ShareLevelPermission", FluidFsShareLevelPermission.class);
		public static final BooleanApiAttribute gVirusScan = new BooleanApiAttribute("VirusScan");

		public FluidFsSmbShareModifyMethod() {
		}

		public FluidFsSmbShareModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setShareLevelPermission(FluidFsShareLevelPermission[] values) {
			setAttributeValue(gShareLevelPermission, FluidFsValues.toList(values));
		}
	}
}
