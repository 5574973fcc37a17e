// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.CmmPriorityEnum;
import com.rallarel.api.enums.CmmStateEnum;
import com.rallarel.api.enums.CmmTypeEnum;

public class ScCopyMirrorMigrate extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAmountRemaining = new SizeApiAttribute("AmountRemaining");
	public static final BooleanApiAttribute gCopyReplays = new BooleanApiAttribute("CopyReplays");
	public static final BooleanApiAttribute gDeleteSource = new BooleanApiAttribute("DeleteSource");
	public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
	public static final IntApiAttribute gPercentComplete = new IntApiAttribute("PercentComplete");
	public static final EnumApiAttribute<CmmPriorityEnum> gPriority = new EnumApiAttribute<CmmPriorityEnum>("Priority", CmmPriorityEnum.class);
	public static final BooleanApiAttribute gReverseMirror = new BooleanApiAttribute("ReverseMirror");
	public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
	public static final EnumApiAttribute<CmmStateEnum> gState = new EnumApiAttribute<CmmStateEnum>("State", CmmStateEnum.class);
	public static final EnumApiAttribute<CmmTypeEnum> gType = new EnumApiAttribute<CmmTypeEnum>("Type", CmmTypeEnum.class);

	public boolean isCopyReplays() {
		return getBoolean(gCopyReplays);
	}

	public boolean isDeleteSource() {
		return getBoolean(gDeleteSource);
	}

	public RallarelApiObjectInstance<ScVolume> getDestinationVolume() {
		return getAttributeValue(gDestinationVolume);
	}

	public CmmPriorityEnum getPriority() {
		return getAttributeValue(gPriority);
	}

	public boolean isReverseMirror() {
		return getBoolean(gReverseMirror);
	}

	public RallarelApiObjectInstance<ScVolume> getSourceVolume() {
		return getAttributeValue(gSourceVolume);
	}

	public CmmStateEnum getState() {
		return getAttributeValue(gState);
	}

	public CmmTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public ScCopyMirrorMigrateModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScCopyMirrorMigrateModifyMethod(service, this);
	}

	public ScCopyMirrorMigrateDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScCopyMirrorMigrateDeleteMethod(service, this);
	}

	public ScCopyMirrorMigrateSwapToMirrorMethod getSwapToMirrorMethod(RallarelApiService service) {
		return new ScCopyMirrorMigrateSwapToMirrorMethod(service, this);
	}

	public ScCopyMirrorMigratePauseMethod getPauseMethod(RallarelApiService service) {
		return new ScCopyMirrorMigratePauseMethod(service, this);
	}

	public ScCopyMirrorMigrateResumeMethod getResumeMethod(RallarelApiService service) {
		return new ScCopyMirrorMigrateResumeMethod(service, this);
	}

	public void runPause(RallarelApiService service) throws RallarelApiMethodException {
		getPauseMethod(service).runMethod();
	}

	public void runResume(RallarelApiService service) throws RallarelApiMethodException {
		getResumeMethod(service).runMethod();
	}

	public static class ScCopyMirrorMigrateCopyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCopyReplays = new BooleanApiAttribute("CopyReplays");
		public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
		public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScCopyMirrorMigrateCopyMethod(RallarelApiService service, ScVolume destinationVolume, ScVolume sourceVolume, StorageCenter storageCenter) {
			super(service);
			setDestinationVolume(destinationVolume);
			setSourceVolume(sourceVolume);
			setStorageCenter(storageCenter);
		}

		public void setDestinationVolume(ScVolume value) {
			setAttributeValue(gDestinationVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setSourceVolume(ScVolume value) {
			setAttributeValue(gSourceVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScCopyMirrorMigrateMigrateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCopyReplays = new BooleanApiAttribute("CopyReplays");
		public static final BooleanApiAttribute gDeleteSource = new BooleanApiAttribute("DeleteSource");
		public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
		public static final BooleanApiAttribute gReverseMirror = new BooleanApiAttribute("ReverseMirror");
		public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScCopyMirrorMigrateMigrateMethod(RallarelApiService service, ScVolume destinationVolume, ScVolume sourceVolume, StorageCenter storageCenter) {
			super(service);
			setDestinationVolume(destinationVolume);
			setSourceVolume(sourceVolume);
			setStorageCenter(storageCenter);
		}

		public boolean isDeleteSource() {
			return getBoolean(gDeleteSource);
		}

		public boolean isReverseMirror() {
			return getBoolean(gReverseMirror);
		}

		public void setDeleteSource(boolean value) {
			setAttributeValue(gDeleteSource, Boolean.valueOf(value));
		}

		public void setDestinationVolume(ScVolume value) {
			setAttributeValue(gDestinationVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setReverseMirror(boolean value) {
			setAttributeValue(gReverseMirror, Boolean.valueOf(value));
		}

		public void setSourceVolume(ScVolume value) {
			setAttributeValue(gSourceVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScCopyMirrorMigrateMirrorMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCopyReplays = new BooleanApiAttribute("CopyReplays");
		public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
		public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScCopyMirrorMigrateMirrorMethod(RallarelApiService service, ScVolume destinationVolume, ScVolume sourceVolume, StorageCenter storageCenter) {
			super(service);
			setDestinationVolume(destinationVolume);
			setSourceVolume(sourceVolume);
			setStorageCenter(storageCenter);
		}

		public void setDestinationVolume(ScVolume value) {
			setAttributeValue(gDestinationVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setSourceVolume(ScVolume value) {
			setAttributeValue(gSourceVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScCopyMirrorMigrateModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<CmmPriorityEnum> gPriority = new EnumApiAttribute<CmmPriorityEnum>("Priority", CmmPriorityEnum.class);

		public ScCopyMirrorMigrateModifyMethod(RallarelApiService service, ScCopyMirrorMigrate target) {
			super(service, target);
		}
	}

	public static class ScCopyMirrorMigrateDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScCopyMirrorMigrateDeleteMethod(RallarelApiService service, ScCopyMirrorMigrate target) {
			super(service, target);
		}
	}

	public static class ScCopyMirrorMigrateSwapToMirrorMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScCopyMirrorMigrateSwapToMirrorMethod(RallarelApiService service, ScCopyMirrorMigrate target) {
			super(service, target);
		}
	}

	public static class ScCopyMirrorMigratePauseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScCopyMirrorMigratePauseMethod(RallarelApiService service, ScCopyMirrorMigrate target) {
			super(service, target);
		}
	}

	public static class ScCopyMirrorMigrateResumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScCopyMirrorMigrateResumeMethod(RallarelApiService service, ScCopyMirrorMigrate target) {
			super(service, target);
		}
	}
}
