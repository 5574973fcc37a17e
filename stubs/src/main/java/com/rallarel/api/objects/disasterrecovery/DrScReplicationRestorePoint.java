// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.disasterrecovery;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ReplicationRestorePointStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.SyncReplicationDataStatusEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ApiObjectXml;
import com.rallarel.api.methodobjects.DrActivateSettings;
import com.rallarel.api.methodobjects.DrRestoreSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import org.w3c.dom.NodeList;
import java.util.Date;

/**
 * A restore point of a replication: the source and destination volumes it can restore or activate from, its state, and the disaster recovery activation settings predefined for it.
 */
public class DrScReplicationRestorePoint extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gCmmIndex = new LongApiAttribute("CmmIndex");
	public static final LongApiAttribute gSourceScSerialNumber = new LongApiAttribute("SourceScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
	public static final LongApiAttribute gSourceVolumeIndex = new LongApiAttribute("SourceVolumeIndex");
	public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
	public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
	public static final EnumApiAttribute<ReplicationRestorePointStateEnum> gState = new EnumApiAttribute<ReplicationRestorePointStateEnum>("State", ReplicationRestorePointStateEnum.class);
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final DateTimeApiAttribute gLastValidateTime = new DateTimeApiAttribute("LastValidateTime");
	public static final BooleanApiAttribute gDrActivated = new BooleanApiAttribute("DrActivated");
	public static final BooleanApiAttribute gLiveVolume = new BooleanApiAttribute("LiveVolume");
	public static final BooleanApiAttribute gDestinationAvailable = new BooleanApiAttribute("DestinationAvailable");
	public static final BooleanApiAttribute gRecommendSyncDataCurrent = new BooleanApiAttribute("RecommendSyncDataCurrent");
	public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
	public static final EnumApiAttribute<SyncReplicationDataStatusEnum> gSyncDataStatus = new EnumApiAttribute<SyncReplicationDataStatusEnum>("SyncDataStatus", SyncReplicationDataStatusEnum.class);
	public static final DateTimeApiAttribute gLastSyncTime = new DateTimeApiAttribute("LastSyncTime");
	public static final MethodObjectApiAttribute<DrActivateSettings> gActivateSettings = new MethodObjectApiAttribute<DrActivateSettings>("ActivateSettings", DrActivateSettings.class);

	public DrScReplicationRestorePoint() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getCmmIndex() {
		return getLong(gCmmIndex);
	}

	public long getSourceScSerialNumber() {
		return getLong(gSourceScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getSourceStorageCenter() {
		return getAttributeValue(gSourceStorageCenter);
	}

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
		return getAttributeValue(gDestinationStorageCenter);
	}

	public long getSourceVolumeIndex() {
		return getLong(gSourceVolumeIndex);
	}

	public RallarelApiObjectInstance<ScVolume> getSourceVolume() {
		return getAttributeValue(gSourceVolume);
	}

	public RallarelApiObjectInstance<ScVolume> getDestinationVolume() {
		return getAttributeValue(gDestinationVolume);
	}

	public ReplicationRestorePointStateEnum getState() {
		return getAttributeValue(gState);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public boolean isDrActivated() {
		return getBoolean(gDrActivated);
	}

	public boolean isLiveVolume() {
		return getBoolean(gLiveVolume);
	}

	public boolean isDestinationAvailable() {
		return getBoolean(gDestinationAvailable);
	}

	public boolean isRecommendSyncDataCurrent() {
		return getBoolean(gRecommendSyncDataCurrent);
	}

	public SyncReplicationModeEnum getSyncMode() {
		return getAttributeValue(gSyncMode);
	}

	public Date getLastSyncTime() {
		return getAttributeValue(gLastSyncTime);
	}

	public DrActivateSettings getActivateSettings() {
		return getAttributeValue(gActivateSettings);
	}

	public void setActivateSettings(DrActivateSettings value) {
		setAttributeValue(gActivateSettings, value);
	}

	/** The DrScReplicationRestorePoints the filter selects (all when it is null). */
	public static DrScReplicationRestorePoint[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, DrScReplicationRestorePoint.class, filter);
	}

	/**
	 * The live volume this restore point belongs to, as the source or else the destination StorageCenter lists
	 * it (null when it is not one of a live volume).
	 */
	public ScLiveVolume getLiveVolume(RallarelApiService service) throws RallarelApiMethodException {
		ScLiveVolume liveVolume = getFirstObject(service, ScLiveVolume.class, new GetListFilter().addAttributeFilter(ScLiveVolume.gCmmIndex, getCmmIndex())
				.addAttributeFilter(ScLiveVolume.gScSerialNumber, getSourceScSerialNumber()));
		if (liveVolume == null) {
			liveVolume = getFirstObject(service, ScLiveVolume.class, new GetListFilter().addAttributeFilter(ScLiveVolume.gCmmIndex, getCmmIndex())
					.addAttributeFilter(ScLiveVolume.gScSerialNumber, getDestinationScSerialNumber()));
		}
		return liveVolume;
	}

	/** The activation settings the Data Collector proposes for this restore point. */
	public DrActivateSettings getDrActivateSetting(RallarelApiService service) throws RallarelApiMethodException {
		return new DrScReplicationRestorePointGetDrActivateSettingsMethod(service, this).runMethod();
	}

	/** The restore settings the Data Collector proposes for this restore point. */
	public DrRestoreSettings getRestoreSettings(RallarelApiService service) throws RallarelApiMethodException {
		return new DrScReplicationRestorePointGetRestoreSettingsMethod(service, this).runMethod();
	}

	/** A method that activates the destination volume for disaster recovery (or only tests the activation). */
	public DrScReplicationRestorePointActivateDrMethod getActivateDrMethod(RallarelApiService service, boolean testActivate) {
		return new DrScReplicationRestorePointActivateDrMethod(service, this, testActivate);
	}

	/** A method that saves the settings as this restore point's predefined activation. */
	public DrScReplicationRestorePointPredefineDrActivateMethod getPredefineDrActivateMethod(RallarelApiService service, DrActivateSettings settings) {
		return new DrScReplicationRestorePointPredefineDrActivateMethod(service, this, settings);
	}

	public ApiAsyncControl runPredefineDrActivateAsync(RallarelApiService service, DrActivateSettings settings) throws RallarelApiMethodException {
		return getPredefineDrActivateMethod(service, settings).startMethodAsync();
	}

	/** A method that restores the source volume from the destination. */
	public DrScReplicationRestorePointRestoreMethod getRestoreMethod(RallarelApiService service) {
		return new DrScReplicationRestorePointRestoreMethod(service, this);
	}

	public DrScReplicationRestorePointDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new DrScReplicationRestorePointDeleteMethod(service, this);
	}

	/** A method that checks every restore point against its replication. */
	public static DrScReplicationRestorePointValidateMethod getValidateMethod(RallarelApiService service) {
		return new DrScReplicationRestorePointValidateMethod(service);
	}

	public static ApiAsyncControl runValidateAsync(RallarelApiService service) throws RallarelApiMethodException {
		return getValidateMethod(service).startMethodAsync();
	}

	/** A method that saves the restore points of the replications. */
	public static DrScReplicationRestorePointSaveMethod getSaveMethod(RallarelApiService service) {
		return new DrScReplicationRestorePointSaveMethod(service);
	}

	/** The restore point as the XML element a restore point file holds. */
	public String toXmlString() {
		return ApiObjectXml.toXmlString(this);
	}

	/** Reads the restore point's values from the child elements of its element in a restore point file. */
	public void parseAttributesXml(NodeList nodes) {
		ApiObjectXml.parseAttributesXml(this, nodes);
	}

	public static class DrScReplicationRestorePointGetDrActivateSettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrScReplicationRestorePointGetDrActivateSettingsMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		@Override
		public DrActivateSettings runMethod() throws RallarelApiMethodException {
			return (DrActivateSettings) execute().getMethodObjectReturnObj();
		}
	}

	public static class DrScReplicationRestorePointGetRestoreSettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrScReplicationRestorePointGetRestoreSettingsMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		@Override
		public DrRestoreSettings runMethod() throws RallarelApiMethodException {
			return (DrRestoreSettings) execute().getMethodObjectReturnObj();
		}
	}

	public static class DrScReplicationRestorePointActivateDrMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gTestActivate = new BooleanApiAttribute("TestActivate");
		public static final MethodObjectApiAttribute<DrActivateSettings> gDrActivateSettings = new MethodObjectApiAttribute<DrActivateSettings>("DrActivateSettings", DrActivateSettings.class);

		public DrScReplicationRestorePointActivateDrMethod(RallarelApiService service, RallarelApiObject target, boolean testActivate) {
			super(service, target);
			setTestActivate(testActivate);
		}

		public void setTestActivate(boolean value) {
			setAttributeValue(gTestActivate, Boolean.valueOf(value));
		}

		public void setDrActivateSettings(DrActivateSettings value) {
			setAttributeValue(gDrActivateSettings, value);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}
	}

	public static class DrScReplicationRestorePointPredefineDrActivateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<DrActivateSettings> gActivateSettings = new MethodObjectApiAttribute<DrActivateSettings>("ActivateSettings", DrActivateSettings.class);

		public DrScReplicationRestorePointPredefineDrActivateMethod(RallarelApiService service, RallarelApiObject target, DrActivateSettings settings) {
			super(service, target);
			setActivateSettings(settings);
		}

		public void setActivateSettings(DrActivateSettings value) {
			setAttributeValue(gActivateSettings, value);
		}
	}

	public static class DrScReplicationRestorePointRestoreMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<DrRestoreSettings> gRestoreSettings = new MethodObjectApiAttribute<DrRestoreSettings>("RestoreSettings", DrRestoreSettings.class);

		public DrScReplicationRestorePointRestoreMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		public void setRestoreSettings(DrRestoreSettings value) {
			setAttributeValue(gRestoreSettings, value);
		}
	}

	public static class DrScReplicationRestorePointDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrScReplicationRestorePointDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}

	public static class DrScReplicationRestorePointValidateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrScReplicationRestorePointValidateMethod(RallarelApiService service) {
			super(service);
		}
	}

	public static class DrScReplicationRestorePointSaveMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrScReplicationRestorePointSaveMethod(RallarelApiService service) {
			super(service);
		}
	}
}
