// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a disaster recovery activation brings up the destination volume: name, servers, replay, folder, replay profiles and mapping.
 */
public class DrActivateSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name", 40, false, 1, 64);
	public static final InstanceArrayApiAttribute<ScServer> gServerList = new InstanceArrayApiAttribute<ScServer>("ServerList", ScServer.class);
	public static final InstanceApiAttribute<ScReplay> gReplay = new InstanceApiAttribute<ScReplay>("Replay", ScReplay.class);
	public static final BooleanApiAttribute gUseActiveReplay = new BooleanApiAttribute("UseActiveReplay");
	public static final BooleanApiAttribute gPreserveLiveVolume = new BooleanApiAttribute("PreserveLiveVolume");
	public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);
	public static final BooleanApiAttribute gUseOriginalVolumesFolder = new BooleanApiAttribute("UseOriginalVolumesFolder");
	public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
	public static final BooleanApiAttribute gSyncReplicationBeforeActivate = new BooleanApiAttribute("SyncReplicationBeforeActivate");
	public static final MethodObjectApiAttribute<ScAdvancedMapping> gAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("AdvancedMapping", ScAdvancedMapping.class);

	public DrActivateSettings() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScServer>[] getServerList() {
		List<RallarelApiObjectInstance<ScServer>> list = getAttributeValue(gServerList);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public void setServerList(ScServer[] values) {
		List<RallarelApiObjectInstance<ScServer>> list = new ArrayList<RallarelApiObjectInstance<ScServer>>();
		if (values != null) {
			for (ScServer value : values) {
				list.add(value.<ScServer>getInstance());
			}
		}
		setAttributeValue(gServerList, list);
	}

	public void setServerList(RallarelApiObjectInstance<ScServer>[] values) {
		setAttributeValue(gServerList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScServer>>(Arrays.asList(values)));
	}

	public void addServerList(ScServer value) {
		List<RallarelApiObjectInstance<ScServer>> list = getAttributeValue(gServerList);
		list = list == null ? new ArrayList<RallarelApiObjectInstance<ScServer>>() : new ArrayList<RallarelApiObjectInstance<ScServer>>(list);
		list.add(value.<ScServer>getInstance());
		setAttributeValue(gServerList, list);
	}

	public RallarelApiObjectInstance<ScReplay> getReplay() {
		return getAttributeValue(gReplay);
	}

	public void setReplay(ScReplay value) {
		setAttributeValue(gReplay, value == null ? null : value.<ScReplay>getInstance());
	}

	public void setReplay(RallarelApiObjectInstance<ScReplay> value) {
		setAttributeValue(gReplay, value);
	}

	public boolean isUseActiveReplay() {
		return getBoolean(gUseActiveReplay);
	}

	public void setUseActiveReplay(boolean value) {
		setAttributeValue(gUseActiveReplay, Boolean.valueOf(value));
	}

	public boolean isPreserveLiveVolume() {
		return getBoolean(gPreserveLiveVolume);
	}

	public void setPreserveLiveVolume(boolean value) {
		setAttributeValue(gPreserveLiveVolume, Boolean.valueOf(value));
	}

	public RallarelApiObjectInstance<ScVolumeFolder> getVolumeFolder() {
		return getAttributeValue(gVolumeFolder);
	}

	public void setVolumeFolder(ScVolumeFolder value) {
		setAttributeValue(gVolumeFolder, value == null ? null : value.<ScVolumeFolder>getInstance());
	}

	public void setVolumeFolder(RallarelApiObjectInstance<ScVolumeFolder> value) {
		setAttributeValue(gVolumeFolder, value);
	}

	public boolean isUseOriginalVolumesFolder() {
		return getBoolean(gUseOriginalVolumesFolder);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScReplayProfile>[] getReplayProfileList() {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = getAttributeValue(gReplayProfileList);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public void setReplayProfileList(ScReplayProfile[] values) {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>();
		if (values != null) {
			for (ScReplayProfile value : values) {
				list.add(value.<ScReplayProfile>getInstance());
			}
		}
		setAttributeValue(gReplayProfileList, list);
	}

	public void setReplayProfileList(RallarelApiObjectInstance<ScReplayProfile>[] values) {
		setAttributeValue(gReplayProfileList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>(Arrays.asList(values)));
	}

	public void addReplayProfileList(ScReplayProfile value) {
		List<RallarelApiObjectInstance<ScReplayProfile>> list = getAttributeValue(gReplayProfileList);
		list = list == null ? new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>() : new ArrayList<RallarelApiObjectInstance<ScReplayProfile>>(list);
		list.add(value.<ScReplayProfile>getInstance());
		setAttributeValue(gReplayProfileList, list);
	}

	public boolean isSyncReplicationBeforeActivate() {
		return getBoolean(gSyncReplicationBeforeActivate);
	}

	public ScAdvancedMapping getAdvancedMapping() {
		return getAttributeValue(gAdvancedMapping);
	}

	public void setAdvancedMapping(ScAdvancedMapping value) {
		setAttributeValue(gAdvancedMapping, value);
	}
}
