// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.LiveVolumePeerStateEnum;
import com.rallarel.api.enums.LiveVolumeSwapRoleStateEnum;
import com.rallarel.api.enums.ReplicationStateEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationDataStatusEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScLiveVolume extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gActivated = new BooleanApiAttribute("Activated");
	public static final BooleanApiAttribute gAutomaticallySwapRoles = new BooleanApiAttribute("AutomaticallySwapRoles");
	public static final LongApiAttribute gCmmIndex = new LongApiAttribute("CmmIndex");
	public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
	public static final BooleanApiAttribute gDownByPolicy = new BooleanApiAttribute("DownByPolicy");
	public static final InstanceArrayApiAttribute<ScReplication> gManagedReplications = new InstanceArrayApiAttribute<ScReplication>("ManagedReplications", ScReplication.class);
	public static final BooleanApiAttribute gManagedReplicationsAllowed = new BooleanApiAttribute("ManagedReplicationsAllowed");
	public static final BooleanApiAttribute gManagingReplications = new BooleanApiAttribute("ManagingReplications");
	public static final SizeApiAttribute gMinAmountBeforeSwap = new SizeApiAttribute("MinAmountBeforeSwap");
	public static final LongApiAttribute gMinSecondaryPercentBeforeSwap = new LongApiAttribute("MinSecondaryPercentBeforeSwap");
	public static final LongApiAttribute gMinTimeAsPrimaryBeforeSwap = new LongApiAttribute("MinTimeAsPrimaryBeforeSwap");
	public static final BooleanApiAttribute gPauseAllowed = new BooleanApiAttribute("PauseAllowed");
	public static final EnumApiAttribute<LiveVolumePeerStateEnum> gPrimaryPeerState = new EnumApiAttribute<LiveVolumePeerStateEnum>("PrimaryPeerState", LiveVolumePeerStateEnum.class);
	public static final InstanceApiAttribute<ScReplicationQosNode> gPrimaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("PrimaryQosNode", ScReplicationQosNode.class);
	public static final InstanceApiAttribute<StorageCenter> gPrimaryStorageCenter = new InstanceApiAttribute<StorageCenter>("PrimaryStorageCenter", StorageCenter.class);
	public static final EnumApiAttribute<LiveVolumeSwapRoleStateEnum> gPrimarySwapRoleState = new EnumApiAttribute<LiveVolumeSwapRoleStateEnum>("PrimarySwapRoleState", LiveVolumeSwapRoleStateEnum.class);
	public static final InstanceApiAttribute<ScVolume> gPrimaryVolume = new InstanceApiAttribute<ScVolume>("PrimaryVolume", ScVolume.class);
	public static final BooleanApiAttribute gRepairable = new BooleanApiAttribute("Repairable");
	public static final StringApiAttribute gRepairableMessage = new StringApiAttribute("RepairableMessage");
	public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
	public static final BooleanApiAttribute gReplicateStorageToLowestTier = new BooleanApiAttribute("ReplicateStorageToLowestTier");
	public static final StringApiAttribute gReplicationInstanceId = new StringApiAttribute("ReplicationInstanceId");
	public static final EnumApiAttribute<ReplicationStateEnum> gReplicationState = new EnumApiAttribute<ReplicationStateEnum>("ReplicationState", ReplicationStateEnum.class);
	public static final StringApiAttribute gReplicationStateMessage = new StringApiAttribute("ReplicationStateMessage");
	public static final EnumApiAttribute<LiveVolumePeerStateEnum> gSecondaryPeerState = new EnumApiAttribute<LiveVolumePeerStateEnum>("SecondaryPeerState", LiveVolumePeerStateEnum.class);
	public static final InstanceApiAttribute<ScReplicationQosNode> gSecondaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("SecondaryQosNode", ScReplicationQosNode.class);
	public static final LongApiAttribute gSecondaryScSerialNumber = new LongApiAttribute("SecondaryScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gSecondaryStorageCenter = new InstanceApiAttribute<StorageCenter>("SecondaryStorageCenter", StorageCenter.class);
	public static final EnumApiAttribute<LiveVolumeSwapRoleStateEnum> gSecondarySwapRoleState = new EnumApiAttribute<LiveVolumeSwapRoleStateEnum>("SecondarySwapRoleState", LiveVolumeSwapRoleStateEnum.class);
	public static final InstanceApiAttribute<ScVolume> gSecondaryVolume = new InstanceApiAttribute<ScVolume>("SecondaryVolume", ScVolume.class);
	public static final BooleanApiAttribute gSwappingRoles = new BooleanApiAttribute("SwappingRoles");
	public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
	public static final EnumApiAttribute<SyncReplicationDataStatusEnum> gSyncStatus = new EnumApiAttribute<SyncReplicationDataStatusEnum>("SyncStatus", SyncReplicationDataStatusEnum.class);
	public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("TransportTypes", FrontEndTransportTypeEnum.class);
	public static final EnumApiAttribute<ReplicationTypeEnum> gType = new EnumApiAttribute<ReplicationTypeEnum>("Type", ReplicationTypeEnum.class);

	public boolean isActivated() {
		return getBoolean(gActivated);
	}

	public boolean isAutomaticallySwapRoles() {
		return getBoolean(gAutomaticallySwapRoles);
	}

	public long getCmmIndex() {
		return getLong(gCmmIndex);
	}

	public boolean isDedup() {
		return getBoolean(gDedup);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScReplication>[] getManagedReplications() {
		List<RallarelApiObjectInstance<ScReplication>> list = ScObjectValues.list(this, gManagedReplications);
		return list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public boolean isManagedReplicationsAllowed() {
		return getBoolean(gManagedReplicationsAllowed);
	}

	public boolean isManagingReplications() {
		return getBoolean(gManagingReplications);
	}

	public StorageSize getMinAmountBeforeSwap() {
		return getAttributeValue(gMinAmountBeforeSwap);
	}

	public long getMinSecondaryPercentBeforeSwap() {
		return getLong(gMinSecondaryPercentBeforeSwap);
	}

	public long getMinTimeAsPrimaryBeforeSwap() {
		return getLong(gMinTimeAsPrimaryBeforeSwap);
	}

	public RallarelApiObjectInstance<ScReplicationQosNode> getPrimaryQosNode() {
		return getAttributeValue(gPrimaryQosNode);
	}

	public long getPrimaryQosNodeIndex() {
		return ScObjectValues.indexOf(getPrimaryQosNode());
	}

	public RallarelApiObjectInstance<StorageCenter> getPrimaryStorageCenter() {
		return getAttributeValue(gPrimaryStorageCenter);
	}

	public RallarelApiObjectInstance<ScVolume> getPrimaryVolume() {
		return getAttributeValue(gPrimaryVolume);
	}

	public long getPrimaryVolumeIndex() {
		return ScObjectValues.indexOf(getPrimaryVolume());
	}

	public boolean isRepairable() {
		return getBoolean(gRepairable);
	}

	public String getRepairableMessage() {
		return getAttributeValue(gRepairableMessage);
	}

	public boolean isReplicateActiveReplay() {
		return getBoolean(gReplicateActiveReplay);
	}

	public boolean isReplicateStorageToLowestTier() {
		return getBoolean(gReplicateStorageToLowestTier);
	}

	public String getReplicationInstanceId() {
		return getAttributeValue(gReplicationInstanceId);
	}

	public ReplicationStateEnum getReplicationState() {
		return getAttributeValue(gReplicationState);
	}

	public RallarelApiObjectInstance<ScReplicationQosNode> getSecondaryQosNode() {
		return getAttributeValue(gSecondaryQosNode);
	}

	public long getSecondaryQosNodeIndex() {
		return ScObjectValues.indexOf(getSecondaryQosNode());
	}

	public long getSecondaryScSerialNumber() {
		return getLong(gSecondaryScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getSecondaryStorageCenter() {
		return getAttributeValue(gSecondaryStorageCenter);
	}

	public RallarelApiObjectInstance<ScVolume> getSecondaryVolume() {
		return getAttributeValue(gSecondaryVolume);
	}

	public long getSecondaryVolumeIndex() {
		return ScObjectValues.indexOf(getSecondaryVolume());
	}

	public boolean isSwappingRoles() {
		return getBoolean(gSwappingRoles);
	}

	public SyncReplicationModeEnum getSyncMode() {
		return getAttributeValue(gSyncMode);
	}

	public SyncReplicationDataStatusEnum getSyncStatus() {
		return getAttributeValue(gSyncStatus);
	}

	public FrontEndTransportTypeEnum[] getTransportTypes() {
		return toArray(FrontEndTransportTypeEnum.class, ScObjectValues.list(this, gTransportTypes));
	}

	public ReplicationTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public void setActivated(boolean value) {
		setAttributeValue(gActivated, Boolean.valueOf(value));
	}

	public void setRepairable(boolean value) {
		setAttributeValue(gRepairable, Boolean.valueOf(value));
	}

	public void setRepairableMessage(String value) {
		setAttributeValue(gRepairableMessage, value);
	}

	public ScLiveVolumeModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScLiveVolumeModifyMethod(service, this);
	}

	public ScLiveVolumeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScLiveVolumeDeleteMethod(service, this);
	}

	public ScLiveVolumeBringPrimaryCopyOnlineMethod getBringPrimaryCopyOnlineMethod(RallarelApiService service) {
		return new ScLiveVolumeBringPrimaryCopyOnlineMethod(service, this);
	}

	public ScLiveVolumeCancelSwapRolesMethod getCancelSwapRolesMethod(RallarelApiService service) {
		return new ScLiveVolumeCancelSwapRolesMethod(service, this);
	}

	public ScLiveVolumePauseMethod getPauseMethod(RallarelApiService service) {
		return new ScLiveVolumePauseMethod(service, this);
	}

	public ScLiveVolumeResumeMethod getResumeMethod(RallarelApiService service) {
		return new ScLiveVolumeResumeMethod(service, this);
	}

	public ScLiveVolumeRevertToReplicationMethod getRevertToReplicationMethod(RallarelApiService service) {
		return new ScLiveVolumeRevertToReplicationMethod(service, this);
	}

	public ScLiveVolumeSwapRolesMethod getSwapRolesMethod(RallarelApiService service) {
		return new ScLiveVolumeSwapRolesMethod(service, this);
	}

	public static ScLiveVolumeCreateMethod getCreateMethod(RallarelApiService service, ScReplicationQosNode primaryQosNode, ScVolume primaryVolume, ScReplicationQosNode secondaryQosNode, StorageCenter secondaryStorageCenter, StorageCenter storageCenter) {
		return new ScLiveVolumeCreateMethod(service, primaryQosNode, primaryVolume, secondaryQosNode, secondaryStorageCenter, storageCenter);
	}

	public ScReplicationProgress[] runGetHistoricalReplicationProgress(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		GetListFilter replication = new GetListFilter().addAttributeFilter(ScReplicationProgress.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, ScObjectValues.indexOf(getReplicationInstanceId()));
		return ScObjectValues.inRange(listArray(service, ScReplicationProgress.class, replication), ScObjectValues.TIME, filter);
	}

	public static class ScLiveVolumeBringPrimaryCopyOnlineMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScLiveVolumeBringPrimaryCopyOnlineMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}

		public void setScSerialNumber(long value) {
			setAttributeValue(gScSerialNumber, Long.valueOf(value));
		}
	}

	public static class ScLiveVolumeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutomaticallySwapRoles = new BooleanApiAttribute("AutomaticallySwapRoles");
		public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
		public static final SizeApiAttribute gMinAmountBeforeSwap = new SizeApiAttribute("MinAmountBeforeSwap");
		public static final LongApiAttribute gMinSecondaryPercentBeforeSwap = new LongApiAttribute("MinSecondaryPercentBeforeSwap");
		public static final LongApiAttribute gMinTimeAsPrimaryBeforeSwap = new LongApiAttribute("MinTimeAsPrimaryBeforeSwap");
		public static final InstanceApiAttribute<ScReplicationQosNode> gPrimaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("PrimaryQosNode", ScReplicationQosNode.class);
		public static final InstanceApiAttribute<ScVolume> gPrimaryVolume = new InstanceApiAttribute<ScVolume>("PrimaryVolume", ScVolume.class);
		public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
		public static final BooleanApiAttribute gReplicateStorageToLowestTier = new BooleanApiAttribute("ReplicateStorageToLowestTier");
		public static final MethodObjectApiAttribute<ScAdvancedMapping> gSecondaryAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("SecondaryAdvancedMapping", ScAdvancedMapping.class);
		public static final InstanceApiAttribute<ScReplicationQosNode> gSecondaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("SecondaryQosNode", ScReplicationQosNode.class);
		public static final InstanceApiAttribute<ScServer> gSecondaryServer = new InstanceApiAttribute<ScServer>("SecondaryServer", ScServer.class);
		public static final InstanceApiAttribute<StorageCenter> gSecondaryStorageCenter = new InstanceApiAttribute<StorageCenter>("SecondaryStorageCenter", StorageCenter.class);
		public static final InstanceApiAttribute<ScVolume> gSecondaryVolume = new InstanceApiAttribute<ScVolume>("SecondaryVolume", ScVolume.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gSecondaryVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("SecondaryVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
		public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("TransportTypes", FrontEndTransportTypeEnum.class);
		public static final EnumApiAttribute<ReplicationTypeEnum> gType = new EnumApiAttribute<ReplicationTypeEnum>("Type", ReplicationTypeEnum.class);

		public ScLiveVolumeCreateMethod(RallarelApiService service, ScReplicationQosNode primaryQosNode, ScVolume primaryVolume, ScReplicationQosNode secondaryQosNode, StorageCenter secondaryStorageCenter, StorageCenter storageCenter) {
			super(service);
			setPrimaryQosNode(primaryQosNode);
			setPrimaryVolume(primaryVolume);
			setSecondaryQosNode(secondaryQosNode);
			setSecondaryStorageCenter(secondaryStorageCenter);
			setStorageCenter(storageCenter);
		}

		public ScLiveVolumeCreateMethod(RallarelApiService service, RallarelApiObjectInstance<ScReplicationQosNode> primaryQosNode, RallarelApiObjectInstance<ScVolume> primaryVolume, RallarelApiObjectInstance<ScReplicationQosNode> secondaryQosNode, RallarelApiObjectInstance<StorageCenter> secondaryStorageCenter, RallarelApiObjectInstance<StorageCenter> storageCenter) {
			super(service);
			setPrimaryQosNode(primaryQosNode);
			setPrimaryVolume(primaryVolume);
			setSecondaryQosNode(secondaryQosNode);
			setSecondaryStorageCenter(secondaryStorageCenter);
			setStorageCenter(storageCenter);
		}

		public boolean isAutomaticallySwapRoles() {
			return getBoolean(gAutomaticallySwapRoles);
		}

		public boolean isDedup() {
			return getBoolean(gDedup);
		}

		public StorageSize getMinAmountBeforeSwap() {
			return getAttributeValue(gMinAmountBeforeSwap);
		}

		public long getMinSecondaryPercentBeforeSwap() {
			return getLong(gMinSecondaryPercentBeforeSwap);
		}

		public long getMinTimeAsPrimaryBeforeSwap() {
			return getLong(gMinTimeAsPrimaryBeforeSwap);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getPrimaryQosNode() {
			return getAttributeValue(gPrimaryQosNode);
		}

		public RallarelApiObjectInstance<ScVolume> getPrimaryVolume() {
			return getAttributeValue(gPrimaryVolume);
		}

		public boolean isReplicateActiveReplay() {
			return getBoolean(gReplicateActiveReplay);
		}

		public boolean isReplicateStorageToLowestTier() {
			return getBoolean(gReplicateStorageToLowestTier);
		}

		public ScAdvancedMapping getSecondaryAdvancedMapping() {
			return getAttributeValue(gSecondaryAdvancedMapping);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getSecondaryQosNode() {
			return getAttributeValue(gSecondaryQosNode);
		}

		public RallarelApiObjectInstance<ScServer> getSecondaryServer() {
			return getAttributeValue(gSecondaryServer);
		}

		public RallarelApiObjectInstance<StorageCenter> getSecondaryStorageCenter() {
			return getAttributeValue(gSecondaryStorageCenter);
		}

		public RallarelApiObjectInstance<ScVolume> getSecondaryVolume() {
			return getAttributeValue(gSecondaryVolume);
		}

		public ScVolumeCreateAttributes getSecondaryVolumeAttributes() {
			return getAttributeValue(gSecondaryVolumeAttributes);
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public SyncReplicationModeEnum getSyncMode() {
			return getAttributeValue(gSyncMode);
		}

		public FrontEndTransportTypeEnum[] getTransportTypes() {
			return toArray(FrontEndTransportTypeEnum.class, ScObjectValues.list(this, gTransportTypes));
		}

		public ReplicationTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public void setAutomaticallySwapRoles(boolean value) {
			setAttributeValue(gAutomaticallySwapRoles, Boolean.valueOf(value));
		}

		public void setDedup(boolean value) {
			setAttributeValue(gDedup, Boolean.valueOf(value));
		}

		public void setMinAmountBeforeSwap(StorageSize value) {
			setAttributeValue(gMinAmountBeforeSwap, value);
		}

		public void setMinSecondaryPercentBeforeSwap(long value) {
			setAttributeValue(gMinSecondaryPercentBeforeSwap, Long.valueOf(value));
		}

		public void setMinTimeAsPrimaryBeforeSwap(long value) {
			setAttributeValue(gMinTimeAsPrimaryBeforeSwap, Long.valueOf(value));
		}

		public void setPrimaryQosNode(RallarelApiObjectInstance<ScReplicationQosNode> value) {
			setAttributeValue(gPrimaryQosNode, value);
		}

		public void setPrimaryQosNode(ScReplicationQosNode value) {
			setAttributeValue(gPrimaryQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setPrimaryVolume(RallarelApiObjectInstance<ScVolume> value) {
			setAttributeValue(gPrimaryVolume, value);
		}

		public void setPrimaryVolume(ScVolume value) {
			setAttributeValue(gPrimaryVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setReplicateActiveReplay(boolean value) {
			setAttributeValue(gReplicateActiveReplay, Boolean.valueOf(value));
		}

		public void setReplicateStorageToLowestTier(boolean value) {
			setAttributeValue(gReplicateStorageToLowestTier, Boolean.valueOf(value));
		}

		public void setSecondaryAdvancedMapping(ScAdvancedMapping value) {
			setAttributeValue(gSecondaryAdvancedMapping, value);
		}

		public void setSecondaryQosNode(RallarelApiObjectInstance<ScReplicationQosNode> value) {
			setAttributeValue(gSecondaryQosNode, value);
		}

		public void setSecondaryQosNode(ScReplicationQosNode value) {
			setAttributeValue(gSecondaryQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setSecondaryServer(RallarelApiObjectInstance<ScServer> value) {
			setAttributeValue(gSecondaryServer, value);
		}

		public void setSecondaryServer(ScServer value) {
			setAttributeValue(gSecondaryServer, value == null ? null : value.<ScServer>getInstance());
		}

		public void setSecondaryStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
			setAttributeValue(gSecondaryStorageCenter, value);
		}

		public void setSecondaryStorageCenter(StorageCenter value) {
			setAttributeValue(gSecondaryStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
		}

		public void setSecondaryVolume(RallarelApiObjectInstance<ScVolume> value) {
			setAttributeValue(gSecondaryVolume, value);
		}

		public void setSecondaryVolume(ScVolume value) {
			setAttributeValue(gSecondaryVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setSecondaryVolumeAttributes(ScVolumeCreateAttributes value) {
			setAttributeValue(gSecondaryVolumeAttributes, value);
		}

		public void setStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
			setAttributeValue(gStorageCenter, value);
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(ScObjectValues.serialNumberOf(value)));
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		public void setSyncMode(SyncReplicationModeEnum value) {
			setAttributeValue(gSyncMode, value);
		}

		public void setTransportTypes(FrontEndTransportTypeEnum[] values) {
			setAttributeValue(gTransportTypes, values == null ? null : new ArrayList<FrontEndTransportTypeEnum>(Arrays.asList(values)));
		}

		public void setType(ReplicationTypeEnum value) {
			setAttributeValue(gType, value);
		}
	}

	public static class ScLiveVolumeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gConvertToReplication = new BooleanApiAttribute("ConvertToReplication");
		public static final BooleanApiAttribute gDeleteRestorePoint = new BooleanApiAttribute("DeleteRestorePoint");
		public static final BooleanApiAttribute gDeleteSecondaryVolume = new BooleanApiAttribute("DeleteSecondaryVolume");
		public static final BooleanApiAttribute gRecycleSecondaryVolume = new BooleanApiAttribute("RecycleSecondaryVolume");

		public ScLiveVolumeDeleteMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}

		public void setConvertToReplication(boolean value) {
			setAttributeValue(gConvertToReplication, Boolean.valueOf(value));
		}

		public void setDeleteRestorePoint(boolean value) {
			setAttributeValue(gDeleteRestorePoint, Boolean.valueOf(value));
		}

		public void setDeleteSecondaryVolume(boolean value) {
			setAttributeValue(gDeleteSecondaryVolume, Boolean.valueOf(value));
		}

		public void setRecycleSecondaryVolume(boolean value) {
			setAttributeValue(gRecycleSecondaryVolume, Boolean.valueOf(value));
		}
	}

	public static class ScLiveVolumeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
		public static final SizeApiAttribute gMinAmountBeforeSwap = new SizeApiAttribute("MinAmountBeforeSwap");
		public static final LongApiAttribute gMinSecondaryPercentBeforeSwap = new LongApiAttribute("MinSecondaryPercentBeforeSwap");
		public static final InstanceApiAttribute<ScReplicationQosNode> gPrimaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("PrimaryQosNode", ScReplicationQosNode.class);
		public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
		public static final BooleanApiAttribute gReplicateStorageToLowestTier = new BooleanApiAttribute("ReplicateStorageToLowestTier");
		public static final InstanceApiAttribute<ScReplicationQosNode> gSecondaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("SecondaryQosNode", ScReplicationQosNode.class);
		public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);

		public ScLiveVolumeModifyMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}

		public void setMinAmountBeforeSwap(StorageSize value) {
			setAttributeValue(gMinAmountBeforeSwap, value);
		}

		public void setMinSecondaryPercentBeforeSwap(long value) {
			setAttributeValue(gMinSecondaryPercentBeforeSwap, Long.valueOf(value));
		}

		public void setSyncMode(SyncReplicationModeEnum value) {
			setAttributeValue(gSyncMode, value);
		}
	}

	public static class ScLiveVolumeCancelSwapRolesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScLiveVolumeCancelSwapRolesMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}
	}

	public static class ScLiveVolumePauseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScLiveVolumePauseMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}
	}

	public static class ScLiveVolumeResumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScLiveVolumeResumeMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}
	}

	public static class ScLiveVolumeRevertToReplicationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScLiveVolumeRevertToReplicationMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}
	}

	public static class ScLiveVolumeSwapRolesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScLiveVolumeSwapRolesMethod(RallarelApiService service, ScLiveVolume target) {
			super(service, target);
		}
	}
}
