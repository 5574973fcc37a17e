// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ReplaySourceEnum;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScReplay extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gActive = new BooleanApiAttribute("Active");
	public static final InstanceApiAttribute<ScReplayConsistencyGroup> gConsistencyGroup = new InstanceApiAttribute<ScReplayConsistencyGroup>("ConsistencyGroup", ScReplayConsistencyGroup.class);
	public static final BooleanApiAttribute gConsistent = new BooleanApiAttribute("Consistent");
	public static final InstanceApiAttribute<ScVolume> gCreateVolume = new InstanceApiAttribute<ScVolume>("CreateVolume", ScVolume.class);
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final DateTimeApiAttribute gExpireTime = new DateTimeApiAttribute("ExpireTime");
	public static final BooleanApiAttribute gExpires = new BooleanApiAttribute("Expires");
	public static final DateTimeApiAttribute gFreezeTime = new DateTimeApiAttribute("FreezeTime");
	public static final StringApiAttribute gGlobalIndex = new StringApiAttribute("GlobalIndex");
	public static final BooleanApiAttribute gMarkedForExpiration = new BooleanApiAttribute("MarkedForExpiration");
	public static final InstanceApiAttribute<ScReplayProfile> gReplayProfile = new InstanceApiAttribute<ScReplayProfile>("ReplayProfile", ScReplayProfile.class);
	public static final InstanceApiAttribute<ScReplayProfileRule> gReplayProfileRule = new InstanceApiAttribute<ScReplayProfileRule>("ReplayProfileRule", ScReplayProfileRule.class);
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final EnumApiAttribute<ReplaySourceEnum> gSource = new EnumApiAttribute<ReplaySourceEnum>("Source", ReplaySourceEnum.class);
	public static final BooleanApiAttribute gSpaceRecovery = new BooleanApiAttribute("SpaceRecovery");
	public static final LongApiAttribute gWritesHeldDuration = new LongApiAttribute("WritesHeldDuration");

	public boolean isActive() {
		return getBoolean(gActive);
	}

	public RallarelApiObjectInstance<ScVolume> getCreateVolume() {
		return getAttributeValue(gCreateVolume);
	}

	public long getCreateVolumeIndex() {
		return ScObjectValues.indexOf(getCreateVolume());
	}

	public boolean isExpires() {
		return getBoolean(gExpires);
	}

	public Date getFreezeTime() {
		return getAttributeValue(gFreezeTime);
	}

	public String getGlobalIndex() {
		return getAttributeValue(gGlobalIndex);
	}

	public boolean isMarkedForExpiration() {
		return getBoolean(gMarkedForExpiration);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public ReplaySourceEnum getSource() {
		return getAttributeValue(gSource);
	}

	public ScReplayExpireMethod getExpireMethod(RallarelApiService service) {
		return new ScReplayExpireMethod(service, this);
	}

	public ScReplayCreateViewMethod getCreateViewMethod(RallarelApiService service, String name) {
		return new ScReplayCreateViewMethod(service, this, name);
	}

	public static class ScReplayCreateViewMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceArrayApiAttribute<ScReplayProfile> gReplayProfileList = new InstanceArrayApiAttribute<ScReplayProfile>("ReplayProfileList", ScReplayProfile.class);
		public static final InstanceApiAttribute<ScVolumeFolder> gVolumeFolder = new InstanceApiAttribute<ScVolumeFolder>("VolumeFolder", ScVolumeFolder.class);

		public ScReplayCreateViewMethod(RallarelApiService service, ScReplay target, String name) {
			super(service, target);
			setName(name);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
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
	}

	public static class ScReplayExpireMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplayExpireMethod(RallarelApiService service, ScReplay target) {
			super(service, target);
		}
	}
}
