// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsPathTemplateSuffixEnum;
import com.rallarel.api.types.StorageSize;

/**
 * The SMB home share settings of a Fluid FS cluster. One per cluster: its instance id is the cluster id.
 */
public class FluidFsSmbHomeShare extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAccessBasedEnumeration = new BooleanApiAttribute("AccessBasedEnumeration");
	public static final BooleanApiAttribute gAesBasedEncryptionRequired = new BooleanApiAttribute("AesBasedEncryptionRequired");
	public static final BooleanApiAttribute gAutomaticFolderCreationEnabled = new BooleanApiAttribute("AutomaticFolderCreationEnabled");
	public static final BooleanApiAttribute gContinuouslyAvailable = new BooleanApiAttribute("ContinuouslyAvailable");
	public static final BooleanApiAttribute gDenyModificationOfFilesBasedOnExtensionEnabled = new BooleanApiAttribute("DenyModificationOfFilesBasedOnExtensionEnabled");
	public static final BooleanApiAttribute gDenyUnscannedLargeFiles = new BooleanApiAttribute("DenyUnscannedLargeFiles");
	public static final StringArrayApiAttribute gDirectoriesExcludedFromScan = new StringArrayApiAttribute("DirectoriesExcludedFromScan");
	public static final BooleanApiAttribute gEnableVirusScanDirectoryExclusion = new BooleanApiAttribute("EnableVirusScanDirectoryExclusion");
	public static final BooleanApiAttribute gEnableVirusScanExtensionExclusion = new BooleanApiAttribute("EnableVirusScanExtensionExclusion");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringArrayApiAttribute gExtensionsExcludedFromScan = new StringArrayApiAttribute("ExtensionsExcludedFromScan");
	public static final StringArrayApiAttribute gFileExtensionsDeniedModification = new StringArrayApiAttribute("FileExtensionsDeniedModification");
	public static final EnumApiAttribute<FluidFsPathTemplateSuffixEnum> gFolderTemplate = new EnumApiAttribute<FluidFsPathTemplateSuffixEnum>("FolderTemplate", FluidFsPathTemplateSuffixEnum.class);
	public static final StringArrayApiAttribute gGroupDomainsPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupDomainsPermittedToModifyFilesWithProhibitedExtensions");
	public static final StringArrayApiAttribute gGroupNamesPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupNamesPermittedToModifyFilesWithProhibitedExtensions");
	public static final StringArrayApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensions");
	public static final BooleanApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled = new BooleanApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled");
	public static final StringApiAttribute gInitialPath = new StringApiAttribute("InitialPath");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final BooleanApiAttribute gVirusScan = new BooleanApiAttribute("VirusScan");
	public static final SizeApiAttribute gVirusScanFileSizeThreshold = new SizeApiAttribute("VirusScanFileSizeThreshold");

	public FluidFsSmbHomeShare() {
	}

	public boolean isAccessBasedEnumeration() {
		return getBoolean(gAccessBasedEnumeration);
	}

	public boolean isAesBasedEncryptionRequired() {
		return getBoolean(gAesBasedEncryptionRequired);
	}

	public boolean isAutomaticFolderCreationEnabled() {
		return getBoolean(gAutomaticFolderCreationEnabled);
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

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String[] getExtensionsExcludedFromScan() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gExtensionsExcludedFromScan));
	}

	public String[] getFileExtensionsDeniedModification() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gFileExtensionsDeniedModification));
	}

	public FluidFsPathTemplateSuffixEnum getFolderTemplate() {
		return getAttributeValue(gFolderTemplate);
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

	public String getInitialPath() {
		return getAttributeValue(gInitialPath);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public boolean isVirusScan() {
		return getBoolean(gVirusScan);
	}

	public StorageSize getVirusScanFileSizeThreshold() {
		return getAttributeValue(gVirusScanFileSizeThreshold);
	}

	/** The SMB home share with the given instance id. */
	public static FluidFsSmbHomeShare get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, FluidFsSmbHomeShare.class, instanceId);
	}

	/** A new modify method on this SMB home share. */
	public FluidFsSmbHomeShareModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSmbHomeShareModifyMethod(service, getInstanceId());
	}

	/** The modify method of a SMB home share. */
	public static class FluidFsSmbHomeShareModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAccessBasedEnumeration = new BooleanApiAttribute("AccessBasedEnumeration");
		public static final BooleanApiAttribute gAesBasedEncryptionRequired = new BooleanApiAttribute("AesBasedEncryptionRequired");
		public static final BooleanApiAttribute gAutomaticFolderCreationEnabled = new BooleanApiAttribute("AutomaticFolderCreationEnabled");
		public static final BooleanApiAttribute gContinuouslyAvailable = new BooleanApiAttribute("ContinuouslyAvailable");
		public static final BooleanApiAttribute gDenyModificationOfFilesBasedOnExtensionEnabled = new BooleanApiAttribute("DenyModificationOfFilesBasedOnExtensionEnabled");
		public static final BooleanApiAttribute gDenyUnscannedLargeFiles = new BooleanApiAttribute("DenyUnscannedLargeFiles");
		public static final StringArrayApiAttribute gDirectoriesExcludedFromScan = new StringArrayApiAttribute("DirectoriesExcludedFromScan");
		public static final BooleanApiAttribute gEnableVirusScanDirectoryExclusion = new BooleanApiAttribute("EnableVirusScanDirectoryExclusion");
		public static final BooleanApiAttribute gEnableVirusScanExtensionExclusion = new BooleanApiAttribute("EnableVirusScanExtensionExclusion");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringArrayApiAttribute gExtensionsExcludedFromScan = new StringArrayApiAttribute("ExtensionsExcludedFromScan");
		public static final StringArrayApiAttribute gFileExtensionsDeniedModification = new StringArrayApiAttribute("FileExtensionsDeniedModification");
		public static final EnumApiAttribute<FluidFsPathTemplateSuffixEnum> gFolderTemplate = new EnumApiAttribute<FluidFsPathTemplateSuffixEnum>("FolderTemplate", FluidFsPathTemplateSuffixEnum.class);
		public static final StringArrayApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensions = new StringArrayApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensions");
		public static final BooleanApiAttribute gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled = new BooleanApiAttribute("GroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled");
		public static final StringApiAttribute gInitialPath = new StringApiAttribute("InitialPath");
		public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
		public static final BooleanApiAttribute gVirusScan = new BooleanApiAttribute("VirusScan");
		public static final SizeApiAttribute gVirusScanFileSizeThreshold = new SizeApiAttribute("VirusScanFileSizeThreshold");

		public FluidFsSmbHomeShareModifyMethod() {
		}

		public FluidFsSmbHomeShareModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setNasVolumeId(long value) {
			setAttributeValue(gNasVolumeId, Long.valueOf(value));
		}
	}
}
