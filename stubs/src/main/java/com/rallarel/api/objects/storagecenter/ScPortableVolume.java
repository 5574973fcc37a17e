// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.PortableVolumePurposeEnum;
import com.rallarel.api.enums.PortableVolumeReplayStateEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.types.StorageSize;

public class ScPortableVolume extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final LongApiAttribute gDestinationVolumeIndex = new LongApiAttribute("DestinationVolumeIndex");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final InstanceApiAttribute<ScPortableVolumeNode> gPortableVolumeNode = new InstanceApiAttribute<ScPortableVolumeNode>("PortableVolumeNode", ScPortableVolumeNode.class);
	public static final SizeApiAttribute gPosition = new SizeApiAttribute("Position");
	public static final EnumApiAttribute<PortableVolumePurposeEnum> gPurpose = new EnumApiAttribute<PortableVolumePurposeEnum>("Purpose", PortableVolumePurposeEnum.class);
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final LongApiAttribute gSourceScSerialNumber = new LongApiAttribute("SourceScSerialNumber");
	public static final LongApiAttribute gSourceVolumeIndex = new LongApiAttribute("SourceVolumeIndex");
	public static final EnumApiAttribute<PortableVolumeReplayStateEnum> gState = new EnumApiAttribute<PortableVolumeReplayStateEnum>("State", PortableVolumeReplayStateEnum.class);

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public long getDestinationVolumeIndex() {
		return getLong(gDestinationVolumeIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public RallarelApiObjectInstance<ScPortableVolumeNode> getPortableVolumeNode() {
		return getAttributeValue(gPortableVolumeNode);
	}

	public PortableVolumePurposeEnum getPurpose() {
		return getAttributeValue(gPurpose);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public long getSourceScSerialNumber() {
		return getLong(gSourceScSerialNumber);
	}

	public long getSourceVolumeIndex() {
		return getLong(gSourceVolumeIndex);
	}

	public PortableVolumeReplayStateEnum getState() {
		return getAttributeValue(gState);
	}

	public ScPortableVolumeCancelReplicationBaselineMethod getCancelReplicationBaselineMethod(RallarelApiService service) {
		return new ScPortableVolumeCancelReplicationBaselineMethod(service, this);
	}

	public static ScPortableVolumeCreateMethod getCreateMethod(RallarelApiService service, StorageCenter destinationStorageCenter, ScPortableVolumeNode portableVolumeNode, ScReplicationQosNode qosNode, ScVolume sourceVolume, StorageCenter storageCenter) {
		return new ScPortableVolumeCreateMethod(service, destinationStorageCenter, portableVolumeNode, qosNode, sourceVolume, storageCenter);
	}

	public static class ScPortableVolumeCancelReplicationBaselineMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScPortableVolumeCancelReplicationBaselineMethod(RallarelApiService service, ScPortableVolume target) {
			super(service, target);
		}
	}

	public static class ScPortableVolumeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCopyReplayHistory = new BooleanApiAttribute("CopyReplayHistory");
		public static final BooleanApiAttribute gDeduplication = new BooleanApiAttribute("Deduplication");
		public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gDestinationVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("DestinationVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<ScPortableVolumeNode> gPortableVolumeNode = new InstanceApiAttribute<ScPortableVolumeNode>("PortableVolumeNode", ScPortableVolumeNode.class);
		public static final InstanceApiAttribute<ScReplicationQosNode> gQoSNode = new InstanceApiAttribute<ScReplicationQosNode>("QoSNode", ScReplicationQosNode.class);
		public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
		public static final EnumApiAttribute<ReplicationTypeEnum> gReplicationType = new EnumApiAttribute<ReplicationTypeEnum>("ReplicationType", ReplicationTypeEnum.class);
		public static final InstanceApiAttribute<ScVolume> gSourceVolume = new InstanceApiAttribute<ScVolume>("SourceVolume", ScVolume.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final EnumApiAttribute<SyncReplicationModeEnum> gSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("SyncMode", SyncReplicationModeEnum.class);

		public ScPortableVolumeCreateMethod(RallarelApiService service, StorageCenter destinationStorageCenter, ScPortableVolumeNode portableVolumeNode, ScReplicationQosNode qosNode, ScVolume sourceVolume, StorageCenter storageCenter) {
			super(service);
			setDestinationStorageCenter(destinationStorageCenter);
			setPortableVolumeNode(portableVolumeNode);
			setQoSNode(qosNode);
			setSourceVolume(sourceVolume);
			setStorageCenter(storageCenter);
		}

		public boolean isCopyReplayHistory() {
			return getBoolean(gCopyReplayHistory);
		}

		public boolean isDeduplication() {
			return getBoolean(gDeduplication);
		}

		public ScVolumeCreateAttributes getDestinationVolumeAttributes() {
			return getAttributeValue(gDestinationVolumeAttributes);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getQoSNode() {
			return getAttributeValue(gQoSNode);
		}

		public boolean isReplicateActiveReplay() {
			return getBoolean(gReplicateActiveReplay);
		}

		public ReplicationTypeEnum getReplicationType() {
			return getAttributeValue(gReplicationType);
		}

		public RallarelApiObjectInstance<ScVolume> getSourceVolume() {
			return getAttributeValue(gSourceVolume);
		}

		public SyncReplicationModeEnum getSyncMode() {
			return getAttributeValue(gSyncMode);
		}

		public void setCopyReplayHistory(boolean value) {
			setAttributeValue(gCopyReplayHistory, Boolean.valueOf(value));
		}

		public void setDeduplication(boolean value) {
			setAttributeValue(gDeduplication, Boolean.valueOf(value));
		}

		public void setDestinationStorageCenter(StorageCenter value) {
			setAttributeValue(gDestinationStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
		}

		public void setDestinationVolumeAttributes(ScVolumeCreateAttributes value) {
			setAttributeValue(gDestinationVolumeAttributes, value);
		}

		public void setPortableVolumeNode(ScPortableVolumeNode value) {
			setAttributeValue(gPortableVolumeNode, value == null ? null : value.<ScPortableVolumeNode>getInstance());
		}

		public void setQoSNode(RallarelApiObjectInstance<ScReplicationQosNode> value) {
			setAttributeValue(gQoSNode, value);
		}

		public void setQoSNode(ScReplicationQosNode value) {
			setAttributeValue(gQoSNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setReplicateActiveReplay(boolean value) {
			setAttributeValue(gReplicateActiveReplay, Boolean.valueOf(value));
		}

		public void setReplicationType(ReplicationTypeEnum value) {
			setAttributeValue(gReplicationType, value);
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
	}
}
