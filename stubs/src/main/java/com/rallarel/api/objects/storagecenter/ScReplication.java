// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationStateEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationDataStatusEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.types.GetListFilter;

import java.util.ArrayList;
import java.util.Arrays;

public class ScReplication extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
	public static final LongApiAttribute gDestVolumeIndex = new LongApiAttribute("DestVolumeIndex");
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
	public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gManagedByLiveVolume = new BooleanApiAttribute("ManagedByLiveVolume");
	public static final InstanceApiAttribute<ScLiveVolume> gManagingLiveVolume = new InstanceApiAttribute<ScLiveVolume>("ManagingLiveVolume", ScLiveVolume.class);
	public static final BooleanApiAttribute gPauseAllowed = new BooleanApiAttribute("PauseAllowed");
	public static final InstanceApiAttribute<ScReplicationQosNode> gQosNode = new InstanceApiAttribute<ScReplicationQosNode>("QosNode", ScReplicationQosNode.class);
	public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
	public static final BooleanApiAttribute gReplicateStorageToLowestTier = new BooleanApiAttribute("ReplicateStorageToLowestTier");
	public static final InstanceApiAttribute<ScReplicationQosNode> gSecondaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("SecondaryQosNode", ScReplicationQosNode.class);
	public static final BooleanApiAttribute gSimulation = new BooleanApiAttribute("Simulation");
	public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
	public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
	public static final EnumApiAttribute<ReplicationStateEnum> gState = new EnumApiAttribute<ReplicationStateEnum>("State", ReplicationStateEnum.class);
	public static final StringApiAttribute gStateMessage = new StringApiAttribute("StateMessage");
	public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
	public static final EnumApiAttribute<SyncReplicationDataStatusEnum> gSyncStatus = new EnumApiAttribute<SyncReplicationDataStatusEnum>("SyncStatus", SyncReplicationDataStatusEnum.class);
	public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("TransportTypes", FrontEndTransportTypeEnum.class);
	public static final EnumApiAttribute<ReplicationTypeEnum> gType = new EnumApiAttribute<ReplicationTypeEnum>("Type", ReplicationTypeEnum.class);

	public boolean isDedup() {
		return getBoolean(gDedup);
	}

	public long getDestVolumeIndex() {
		return getLong(gDestVolumeIndex);
	}

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
		return getAttributeValue(gDestinationStorageCenter);
	}

	public RallarelApiObjectInstance<ScVolume> getDestinationVolume() {
		return getAttributeValue(gDestinationVolume);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public boolean isManagedByLiveVolume() {
		return getBoolean(gManagedByLiveVolume);
	}

	public RallarelApiObjectInstance<ScLiveVolume> getManagingLiveVolume() {
		return getAttributeValue(gManagingLiveVolume);
	}

	public RallarelApiObjectInstance<ScReplicationQosNode> getQosNode() {
		return getAttributeValue(gQosNode);
	}

	public long getQosNodeIndex() {
		return ScObjectValues.indexOf(getQosNode());
	}

	public boolean isReplicateActiveReplay() {
		return getBoolean(gReplicateActiveReplay);
	}

	public boolean isReplicateStorageToLowestTier() {
		return getBoolean(gReplicateStorageToLowestTier);
	}

	public RallarelApiObjectInstance<ScReplicationQosNode> getSecondaryQosNode() {
		return getAttributeValue(gSecondaryQosNode);
	}

	public boolean isSimulation() {
		return getBoolean(gSimulation);
	}

	public RallarelApiObjectInstance<ScVolume> getSourceVolume() {
		return getAttributeValue(gSourceVolume);
	}

	public long getSourceVolumeIndex() {
		return ScObjectValues.indexOf(getSourceVolume());
	}

	public ReplicationStateEnum getState() {
		return getAttributeValue(gState);
	}

	public String getStateMessage() {
		return getAttributeValue(gStateMessage);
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

	public ScReplicationModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScReplicationModifyMethod(service, this);
	}

	public ScReplicationDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScReplicationDeleteMethod(service, this);
	}

	public ScReplicationPauseMethod getPauseMethod(RallarelApiService service) {
		return new ScReplicationPauseMethod(service, this);
	}

	public ScReplicationResumeMethod getResumeMethod(RallarelApiService service) {
		return new ScReplicationResumeMethod(service, this);
	}

	public ScReplicationProgress[] runGetHistoricalProgress(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScReplicationProgress.class, new GetListFilter().addAttributeFilter(ScReplicationProgress.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public ScReplicationConvertToLiveVolumeMethod getConvertToLiveVolumeMethod(RallarelApiService service, ScReplicationQosNode secondaryQosNode) {
		return new ScReplicationConvertToLiveVolumeMethod(service, this, secondaryQosNode);
	}

	public ScReplicationConvertToReplicationMethod getConvertToReplicationMethod(RallarelApiService service, StorageCenter destinationStorageCenter) {
		return new ScReplicationConvertToReplicationMethod(service, this, destinationStorageCenter);
	}

	public static ScReplicationCreateMethod getCreateMethod(RallarelApiService service, StorageCenter destinationStorageCenter, ScReplicationQosNode qosNode, ScVolume sourceVolume, StorageCenter storageCenter) {
		return new ScReplicationCreateMethod(service, destinationStorageCenter, qosNode, sourceVolume, storageCenter);
	}

	public static ScReplicationCreateSimulationMethod getCreateSimulationMethod(RallarelApiService service, ScReplicationQosNode qosNode, StorageCenter storageCenter, ScVolume sourceVolume) {
		return new ScReplicationCreateSimulationMethod(service, qosNode, storageCenter, sourceVolume);
	}

	public static class ScReplicationConvertToLiveVolumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutomaticallySwapRoles = new BooleanApiAttribute("AutomaticallySwapRoles");
		public static final SizeApiAttribute gMinAmountBeforeSwap = new SizeApiAttribute("MinAmountBeforeSwap");
		public static final LongApiAttribute gMinSecondaryPercentBeforeSwap = new LongApiAttribute("MinSecondaryPercentBeforeSwap");
		public static final LongApiAttribute gMinTimeAsPrimaryBeforeSwap = new LongApiAttribute("MinTimeAsPrimaryBeforeSwap");
		public static final MethodObjectApiAttribute<ScAdvancedMapping> gSecondaryAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("SecondaryAdvancedMapping", ScAdvancedMapping.class);
		public static final InstanceApiAttribute<ScReplicationQosNode> gSecondaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("SecondaryQosNode", ScReplicationQosNode.class);
		public static final InstanceApiAttribute<ScServer> gSecondaryServer = new InstanceApiAttribute<ScServer>("SecondaryServer", ScServer.class);

		public ScReplicationConvertToLiveVolumeMethod(RallarelApiService service, ScReplication target, ScReplicationQosNode secondaryQosNode) {
			super(service, target);
			setSecondaryQosNode(secondaryQosNode);
		}

		public void setMinTimeAsPrimaryBeforeSwap(long value) {
			setAttributeValue(gMinTimeAsPrimaryBeforeSwap, Long.valueOf(value));
		}

		public void setSecondaryAdvancedMapping(ScAdvancedMapping value) {
			setAttributeValue(gSecondaryAdvancedMapping, value);
		}

		public void setSecondaryQosNode(ScReplicationQosNode value) {
			setAttributeValue(gSecondaryQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setSecondaryServer(ScServer value) {
			setAttributeValue(gSecondaryServer, value == null ? null : value.<ScServer>getInstance());
		}
	}

	public static class ScReplicationConvertToReplicationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gDestVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("DestVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
		public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
		public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("TransportTypes", FrontEndTransportTypeEnum.class);

		public ScReplicationConvertToReplicationMethod(RallarelApiService service, ScReplication target, StorageCenter destinationStorageCenter) {
			super(service, target);
			setDestinationStorageCenter(destinationStorageCenter);
		}

		public ScVolumeCreateAttributes getDestVolumeAttributes() {
			return getAttributeValue(gDestVolumeAttributes);
		}

		public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
			return getAttributeValue(gDestinationStorageCenter);
		}

		public RallarelApiObjectInstance<ScVolume> getDestinationVolume() {
			return getAttributeValue(gDestinationVolume);
		}

		public FrontEndTransportTypeEnum[] getTransportTypes() {
			return toArray(FrontEndTransportTypeEnum.class, ScObjectValues.list(this, gTransportTypes));
		}

		public void setDestVolumeAttributes(ScVolumeCreateAttributes value) {
			setAttributeValue(gDestVolumeAttributes, value);
		}

		public void setDestinationStorageCenter(StorageCenter value) {
			setAttributeValue(gDestinationStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
		}

		public void setTransportTypes(FrontEndTransportTypeEnum[] values) {
			setAttributeValue(gTransportTypes, values == null ? null : new ArrayList<FrontEndTransportTypeEnum>(Arrays.asList(values)));
		}
	}

	public static class ScReplicationCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
		public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
		public static final InstanceApiAttribute<ScVolume> gDestinationVolume = new InstanceApiAttribute<ScVolume>("DestinationVolume", ScVolume.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gDestinationVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("DestinationVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final BooleanApiAttribute gManagedByLiveVolume = new BooleanApiAttribute("ManagedByLiveVolume");
		public static final InstanceApiAttribute<ScReplicationQosNode> gQosNode = new InstanceApiAttribute<ScReplicationQosNode>("QosNode", ScReplicationQosNode.class);
		public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
		public static final BooleanApiAttribute gReplicateStorageToLowestTier = new BooleanApiAttribute("ReplicateStorageToLowestTier");
		public static final InstanceApiAttribute<ScReplicationQosNode> gSecondaryQosNode = new InstanceApiAttribute<ScReplicationQosNode>("SecondaryQosNode", ScReplicationQosNode.class);
		public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gSecondaryTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("SecondaryTransportTypes", FrontEndTransportTypeEnum.class);
		public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
		public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("TransportTypes", FrontEndTransportTypeEnum.class);
		public static final EnumApiAttribute<ReplicationTypeEnum> gType = new EnumApiAttribute<ReplicationTypeEnum>("Type", ReplicationTypeEnum.class);

		public ScReplicationCreateMethod(RallarelApiService service, StorageCenter destinationStorageCenter, ScReplicationQosNode qosNode, ScVolume sourceVolume, StorageCenter storageCenter) {
			super(service);
			setDestinationStorageCenter(destinationStorageCenter);
			setQosNode(qosNode);
			setSourceVolume(sourceVolume);
			setStorageCenter(storageCenter);
		}

		public ScReplicationCreateMethod(RallarelApiService service, RallarelApiObjectInstance<StorageCenter> destinationStorageCenter, RallarelApiObjectInstance<ScReplicationQosNode> qosNode, RallarelApiObjectInstance<ScVolume> sourceVolume, RallarelApiObjectInstance<StorageCenter> storageCenter) {
			super(service);
			setDestinationStorageCenter(destinationStorageCenter);
			setQosNode(qosNode);
			setSourceVolume(sourceVolume);
			setStorageCenter(storageCenter);
		}

		public boolean isDedup() {
			return getBoolean(gDedup);
		}

		public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
			return getAttributeValue(gDestinationStorageCenter);
		}

		public RallarelApiObjectInstance<ScVolume> getDestinationVolume() {
			return getAttributeValue(gDestinationVolume);
		}

		public ScVolumeCreateAttributes getDestinationVolumeAttributes() {
			return getAttributeValue(gDestinationVolumeAttributes);
		}

		public boolean isManagedByLiveVolume() {
			return getBoolean(gManagedByLiveVolume);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getQosNode() {
			return getAttributeValue(gQosNode);
		}

		public boolean isReplicateActiveReplay() {
			return getBoolean(gReplicateActiveReplay);
		}

		public boolean isReplicateStorageToLowestTier() {
			return getBoolean(gReplicateStorageToLowestTier);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getSecondaryQosNode() {
			return getAttributeValue(gSecondaryQosNode);
		}

		public FrontEndTransportTypeEnum[] getSecondaryTransportTypes() {
			return toArray(FrontEndTransportTypeEnum.class, ScObjectValues.list(this, gSecondaryTransportTypes));
		}

		public RallarelApiObjectInstance<ScVolume> getSourceVolume() {
			return getAttributeValue(gSourceVolume);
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

		public void setDedup(boolean value) {
			setAttributeValue(gDedup, Boolean.valueOf(value));
		}

		public void setDestinationStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
			setAttributeValue(gDestinationStorageCenter, value);
		}

		public void setDestinationStorageCenter(StorageCenter value) {
			setAttributeValue(gDestinationStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
		}

		public void setDestinationVolume(ScVolume value) {
			setAttributeValue(gDestinationVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setDestinationVolumeAttributes(ScVolumeCreateAttributes value) {
			setAttributeValue(gDestinationVolumeAttributes, value);
		}

		public void setManagedByLiveVolume(boolean value) {
			setAttributeValue(gManagedByLiveVolume, Boolean.valueOf(value));
		}

		public void setQosNode(RallarelApiObjectInstance<ScReplicationQosNode> value) {
			setAttributeValue(gQosNode, value);
		}

		public void setQosNode(ScReplicationQosNode value) {
			setAttributeValue(gQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setReplicateActiveReplay(boolean value) {
			setAttributeValue(gReplicateActiveReplay, Boolean.valueOf(value));
		}

		public void setReplicateStorageToLowestTier(boolean value) {
			setAttributeValue(gReplicateStorageToLowestTier, Boolean.valueOf(value));
		}

		public void setSecondaryQosNode(RallarelApiObjectInstance<ScReplicationQosNode> value) {
			setAttributeValue(gSecondaryQosNode, value);
		}

		public void setSecondaryQosNode(ScReplicationQosNode value) {
			setAttributeValue(gSecondaryQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setSecondaryTransportTypes(FrontEndTransportTypeEnum[] values) {
			setAttributeValue(gSecondaryTransportTypes, values == null ? null : new ArrayList<FrontEndTransportTypeEnum>(Arrays.asList(values)));
		}

		public void setSourceVolume(RallarelApiObjectInstance<ScVolume> value) {
			setAttributeValue(gSourceVolume, value);
		}

		public void setSourceVolume(ScVolume value) {
			setAttributeValue(gSourceVolume, value == null ? null : value.<ScVolume>getInstance());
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

	public static class ScReplicationCreateSimulationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
		public static final InstanceApiAttribute<ScReplicationQosNode> gQosNode = new InstanceApiAttribute<ScReplicationQosNode>("QosNode", ScReplicationQosNode.class);
		public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
		public static final BooleanApiAttribute gSkipInitialSynchronization = new BooleanApiAttribute("SkipInitialSynchronization");
		public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
		public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
		public static final EnumApiAttribute<ReplicationTypeEnum> gType = new EnumApiAttribute<ReplicationTypeEnum>("Type", ReplicationTypeEnum.class);

		public ScReplicationCreateSimulationMethod(RallarelApiService service, ScReplicationQosNode qosNode, StorageCenter storageCenter, ScVolume sourceVolume) {
			super(service);
			setQosNode(qosNode);
			setStorageCenter(storageCenter);
			setSourceVolume(sourceVolume);
		}

		public boolean isDedup() {
			return getBoolean(gDedup);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getQosNode() {
			return getAttributeValue(gQosNode);
		}

		public boolean isReplicateActiveReplay() {
			return getBoolean(gReplicateActiveReplay);
		}

		public boolean isSkipInitialSynchronization() {
			return getBoolean(gSkipInitialSynchronization);
		}

		public RallarelApiObjectInstance<ScVolume> getSourceVolume() {
			return getAttributeValue(gSourceVolume);
		}

		public SyncReplicationModeEnum getSyncMode() {
			return getAttributeValue(gSyncMode);
		}

		public ReplicationTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public void setDedup(boolean value) {
			setAttributeValue(gDedup, Boolean.valueOf(value));
		}

		public void setQosNode(ScReplicationQosNode value) {
			setAttributeValue(gQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setReplicateActiveReplay(boolean value) {
			setAttributeValue(gReplicateActiveReplay, Boolean.valueOf(value));
		}

		public void setSkipInitialSynchronization(boolean value) {
			setAttributeValue(gSkipInitialSynchronization, Boolean.valueOf(value));
		}

		public void setSourceStorageCenter(StorageCenter value) {
			setAttributeValue(gSourceStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
		}

		public void setSourceVolume(ScVolume value) {
			setAttributeValue(gSourceVolume, value == null ? null : value.<ScVolume>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		public void setSyncMode(SyncReplicationModeEnum value) {
			setAttributeValue(gSyncMode, value);
		}

		public void setType(ReplicationTypeEnum value) {
			setAttributeValue(gType, value);
		}
	}

	public static class ScReplicationDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDeleteDestinationVolume = new BooleanApiAttribute("DeleteDestinationVolume");
		public static final BooleanApiAttribute gDeleteRestorePoint = new BooleanApiAttribute("DeleteRestorePoint");
		public static final BooleanApiAttribute gRecycleDestinationVolume = new BooleanApiAttribute("RecycleDestinationVolume");

		public ScReplicationDeleteMethod(RallarelApiService service, ScReplication target) {
			super(service, target);
		}

		public void setDeleteDestinationVolume(boolean value) {
			setAttributeValue(gDeleteDestinationVolume, Boolean.valueOf(value));
		}

		public void setDeleteRestorePoint(boolean value) {
			setAttributeValue(gDeleteRestorePoint, Boolean.valueOf(value));
		}

		public void setRecycleDestinationVolume(boolean value) {
			setAttributeValue(gRecycleDestinationVolume, Boolean.valueOf(value));
		}
	}

	public static class ScReplicationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
		public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
		public static final BooleanApiAttribute gReplicateStorageToLowestTier = new BooleanApiAttribute("ReplicateStorageToLowestTier");
		public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);
		public static final EnumApiAttribute<ReplicationTypeEnum> gType = new EnumApiAttribute<ReplicationTypeEnum>("Type", ReplicationTypeEnum.class);

		public ScReplicationModifyMethod(RallarelApiService service, ScReplication target) {
			super(service, target);
		}

		public ReplicationTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public void setSyncMode(SyncReplicationModeEnum value) {
			setAttributeValue(gSyncMode, value);
		}
	}

	public static class ScReplicationPauseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplicationPauseMethod(RallarelApiService service, ScReplication target) {
			super(service, target);
		}
	}

	public static class ScReplicationResumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplicationResumeMethod(RallarelApiService service, ScReplication target) {
			super(service, target);
		}
	}
}
