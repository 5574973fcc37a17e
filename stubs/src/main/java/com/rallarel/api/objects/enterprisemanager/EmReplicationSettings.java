// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.SrmSelectableReplayEnum;

/**
 * An object the Data Collector keeps.
 */
public class EmReplicationSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowSelectToLowestTierOnLiveVolumeCreate = new BooleanApiAttribute("AllowSelectToLowestTierOnLiveVolumeCreate");
	public static final BooleanApiAttribute gAllowSelectToLowestTierOnReplicationCreate = new BooleanApiAttribute("AllowSelectToLowestTierOnReplicationCreate");
	public static final EnumApiAttribute<SrmSelectableReplayEnum> gSrmSelectableReplay = new EnumApiAttribute<SrmSelectableReplayEnum>("SrmSelectableReplay", SrmSelectableReplayEnum.class);

	public EmReplicationSettings() {
	}

	public boolean isAllowSelectToLowestTierOnLiveVolumeCreate() {
		return getBoolean(gAllowSelectToLowestTierOnLiveVolumeCreate);
	}

	public boolean isAllowSelectToLowestTierOnReplicationCreate() {
		return getBoolean(gAllowSelectToLowestTierOnReplicationCreate);
	}

	public SrmSelectableReplayEnum getSrmSelectableReplay() {
		return getAttributeValue(gSrmSelectableReplay);
	}

	/** The EmReplicationSettings of the Data Collector (null when it has none). */
	public static EmReplicationSettings get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmReplicationSettings.class, null);
	}

	/** A new modify method on this object. */
	public EmReplicationSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmReplicationSettingsModifyMethod(service, getInstanceId());
	}

	/** The modify method. */
	public static class EmReplicationSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowSelectToLowestTierOnLiveVolumeCreate = new BooleanApiAttribute("AllowSelectToLowestTierOnLiveVolumeCreate");
		public static final BooleanApiAttribute gAllowSelectToLowestTierOnReplicationCreate = new BooleanApiAttribute("AllowSelectToLowestTierOnReplicationCreate");
		public static final EnumApiAttribute<SrmSelectableReplayEnum> gSrmSelectableReplay = new EnumApiAttribute<SrmSelectableReplayEnum>("SrmSelectableReplay", SrmSelectableReplayEnum.class);

		public EmReplicationSettingsModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmReplicationSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAllowSelectToLowestTierOnLiveVolumeCreate() {
			return getBoolean(gAllowSelectToLowestTierOnLiveVolumeCreate);
		}

		public void setAllowSelectToLowestTierOnLiveVolumeCreate(boolean value) {
			setAttributeValue(gAllowSelectToLowestTierOnLiveVolumeCreate, Boolean.valueOf(value));
		}

		public boolean isAllowSelectToLowestTierOnReplicationCreate() {
			return getBoolean(gAllowSelectToLowestTierOnReplicationCreate);
		}

		public void setAllowSelectToLowestTierOnReplicationCreate(boolean value) {
			setAttributeValue(gAllowSelectToLowestTierOnReplicationCreate, Boolean.valueOf(value));
		}

		public SrmSelectableReplayEnum getSrmSelectableReplay() {
			return getAttributeValue(gSrmSelectableReplay);
		}

		public void setSrmSelectableReplay(SrmSelectableReplayEnum value) {
			setAttributeValue(gSrmSelectableReplay, value);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
