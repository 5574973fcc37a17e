// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a restore point is recovered back to its source: servers, folder, replay profiles, mapping and replication settings.
 */
public class DrRestoreSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceArrayApiAttribute<ScServer> gSourceServerList = new InstanceArrayApiAttribute<ScServer>("SourceServerList", ScServer.class);
	public static final InstanceApiAttribute<ScVolumeFolder> gSourceVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("SourceVolumeFolder", ScVolumeFolder.class);
	public static final InstanceArrayApiAttribute<ScReplayProfile> gSourceReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("SourceReplayProfileList", ScReplayProfile.class);
	public static final MethodObjectApiAttribute<ScAdvancedMapping> gSourceVolumeAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("SourceVolumeAdvancedMapping", ScAdvancedMapping.class);
	public static final BooleanApiAttribute gReplicateActiveReplay = new BooleanApiAttribute("ReplicateActiveReplay");
	public static final BooleanApiAttribute gDedup = new BooleanApiAttribute("Dedup");
	public static final BooleanApiAttribute gRecoverLiveVolume = new BooleanApiAttribute("RecoverLiveVolume");
	public static final BooleanApiAttribute gMirrorBackOnly = new BooleanApiAttribute("MirrorBackOnly");
	public static final BooleanApiAttribute gAutomaticallyDeactivateDestination = new BooleanApiAttribute("AutomaticallyDeactivateDestination");
	public static final EnumApiAttribute<SyncReplicationModeEnum> gReplicationSyncMode = new EnumApiAttribute<SyncReplicationModeEnum>("ReplicationSyncMode", SyncReplicationModeEnum.class);
	public static final EnumApiAttribute<ReplicationTypeEnum> gReplicationType = new EnumApiAttribute<ReplicationTypeEnum>("ReplicationType", ReplicationTypeEnum.class);

	public DrRestoreSettings() {
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScServer>[] getSourceServerList() {
		List<RallarelApiObjectInstance<ScServer>> list = getAttributeValue(gSourceServerList);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public void setSourceServerList(ScServer[] values) {
		List<RallarelApiObjectInstance<ScServer>> list = new ArrayList<RallarelApiObjectInstance<ScServer>>();
		if (values != null) {
			for (ScServer value : values) {
				list.add(value.<ScServer>getInstance());
			}
		}
		setAttributeValue(gSourceServerList, list);
	}

	public void setSourceServerList(RallarelApiObjectInstance<ScServer>[] values) {
		setAttributeValue(gSourceServerList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScServer>>(Arrays.asList(values)));
	}

	public void addSourceServerList(ScServer value) {
		List<RallarelApiObjectInstance<ScServer>> list = getAttributeValue(gSourceServerList);
		list = list == null ? new ArrayList<RallarelApiObjectInstance<ScServer>>() : new ArrayList<RallarelApiObjectInstance<ScServer>>(list);
		list.add(value.<ScServer>getInstance());
		setAttributeValue(gSourceServerList, list);
	}

	public RallarelApiObjectInstance<ScVolumeFolder> getSourceVolumeFolder() {
		return getAttributeValue(gSourceVolumeFolder);
	}

	public void setSourceVolumeFolder(ScVolumeFolder value) {
		setAttributeValue(gSourceVolumeFolder, value == null ? null : value.<ScVolumeFolder>getInstance());
	}

	public void setSourceVolumeFolder(RallarelApiObjectInstance<ScVolumeFolder> value) {
		setAttributeValue(gSourceVolumeFolder, value);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScReplayProfile>[] getSourceReplayProfileList() {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = getAttributeValue(gSourceReplayProfileList);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public void addSourceReplayProfileList(ScReplayProfile value) {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = getAttributeValue(gSourceReplayProfileList);
		list = list == null ? new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>() : new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>(list);
		list.add(value.<ScReplayProfile>getInstance());
		setAttributeValue(gSourceReplayProfileList, list);
	}

	public void setSourceVolumeAdvancedMapping(ScAdvancedMapping value) {
		setAttributeValue(gSourceVolumeAdvancedMapping, value);
	}

	public boolean isReplicateActiveReplay() {
		return getBoolean(gReplicateActiveReplay);
	}

	public void setReplicateActiveReplay(boolean value) {
		setAttributeValue(gReplicateActiveReplay, Boolean.valueOf(value));
	}

	public boolean isDedup() {
		return getBoolean(gDedup);
	}

	public void setDedup(boolean value) {
		setAttributeValue(gDedup, Boolean.valueOf(value));
	}

	public boolean isRecoverLiveVolume() {
		return getBoolean(gRecoverLiveVolume);
	}

	public void setRecoverLiveVolume(boolean value) {
		setAttributeValue(gRecoverLiveVolume, Boolean.valueOf(value));
	}

	public boolean isMirrorBackOnly() {
		return getBoolean(gMirrorBackOnly);
	}

	public void setMirrorBackOnly(boolean value) {
		setAttributeValue(gMirrorBackOnly, Boolean.valueOf(value));
	}

	public boolean isAutomaticallyDeactivateDestination() {
		return getBoolean(gAutomaticallyDeactivateDestination);
	}

	public void setAutomaticallyDeactivateDestination(boolean value) {
		setAttributeValue(gAutomaticallyDeactivateDestination, Boolean.valueOf(value));
	}

	public SyncReplicationModeEnum getReplicationSyncMode() {
		return getAttributeValue(gReplicationSyncMode);
	}

	public void setReplicationSyncMode(SyncReplicationModeEnum value) {
		setAttributeValue(gReplicationSyncMode, value);
	}

	public ReplicationTypeEnum getReplicationType() {
		return getAttributeValue(gReplicationType);
	}

	public void setReplicationType(ReplicationTypeEnum value) {
		setAttributeValue(gReplicationType, value);
	}
}
