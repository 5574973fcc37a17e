// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a volume is created on a StorageCenter (a replication's or live volume's destination, an import): its name, notes, folder, storage type and profile, caches and replay profiles.
 */
public class ScVolumeCreateAttributes extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name", 40, false, 1, 64);
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);
	public static final BooleanApiAttribute gCreateSourceVolumeFolderPath = new BooleanApiAttribute("CreateSourceVolumeFolderPath");
	public static final InstanceApiAttribute<ScStorageType> gStorageType = new InstanceApiAttribute<ScStorageType>("StorageType", ScStorageType.class);
	public static final InstanceApiAttribute<ScStorageProfile> gStorageProfile = new InstanceApiAttribute<ScStorageProfile>("StorageProfile", ScStorageProfile.class);
	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final BooleanApiAttribute gReadCache = new BooleanApiAttribute("ReadCache");
	public static final BooleanApiAttribute gWriteCache = new BooleanApiAttribute("WriteCache");
	public static final BooleanApiAttribute gCompression = new BooleanApiAttribute("Compression");
	public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);

	public ScVolumeCreateAttributes() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public void setNotes(String value) {
		setAttributeValue(gNotes, value);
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

	public boolean isCreateSourceVolumeFolderPath() {
		return getBoolean(gCreateSourceVolumeFolderPath);
	}

	public void setCreateSourceVolumeFolderPath(boolean value) {
		setAttributeValue(gCreateSourceVolumeFolderPath, Boolean.valueOf(value));
	}

	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public void setStorageType(ScStorageType value) {
		setAttributeValue(gStorageType, value == null ? null : value.<ScStorageType>getInstance());
	}

	public void setStorageType(RallarelApiObjectInstance<ScStorageType> value) {
		setAttributeValue(gStorageType, value);
	}

	public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
		return getAttributeValue(gStorageProfile);
	}

	public void setStorageProfile(ScStorageProfile value) {
		setAttributeValue(gStorageProfile, value == null ? null : value.<ScStorageProfile>getInstance());
	}

	public void setStorageProfile(RallarelApiObjectInstance<ScStorageProfile> value) {
		setAttributeValue(gStorageProfile, value);
	}

	public RallarelApiObjectInstance<ScController> getController() {
		return getAttributeValue(gController);
	}

	public void setController(ScController value) {
		setAttributeValue(gController, value == null ? null : value.<ScController>getInstance());
	}

	public void setController(RallarelApiObjectInstance<ScController> value) {
		setAttributeValue(gController, value);
	}

	public boolean isReadCache() {
		return getBoolean(gReadCache);
	}

	public void setReadCache(boolean value) {
		setAttributeValue(gReadCache, Boolean.valueOf(value));
	}

	public boolean isWriteCache() {
		return getBoolean(gWriteCache);
	}

	public void setWriteCache(boolean value) {
		setAttributeValue(gWriteCache, Boolean.valueOf(value));
	}

	public boolean isCompression() {
		return getBoolean(gCompression);
	}

	public void setCompression(boolean value) {
		setAttributeValue(gCompression, Boolean.valueOf(value));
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
}
