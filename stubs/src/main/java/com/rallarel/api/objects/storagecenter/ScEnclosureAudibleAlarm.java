// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.MutedEnum;

/** The audible alarm of an enclosure. */
public class ScEnclosureAudibleAlarm extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gCriticalTone = new StringApiAttribute("CriticalTone");
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final EnumApiAttribute<MutedEnum> gMuted = new EnumApiAttribute<MutedEnum>("Muted", MutedEnum.class);
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gSwapDetected = new StringApiAttribute("SwapDetected");

	public ScEnclosureAudibleAlarm() {
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	/** A method that clears the swap-detected flag. */
	public ScEnclosureAudibleAlarmRequestSwapClearMethod getRequestSwapClearMethod(RallarelApiService service) {
		return new ScEnclosureAudibleAlarmRequestSwapClearMethod(service, getInstanceId());
	}

	/** A method that mutes the alarm. */
	public ScEnclosureAudibleAlarmRequestMuteOnMethod getRequestMuteOnMethod(RallarelApiService service) {
		return new ScEnclosureAudibleAlarmRequestMuteOnMethod(service, getInstanceId());
	}

	/** A method that unmutes the alarm. */
	public ScEnclosureAudibleAlarmRequestMuteOffMethod getRequestMuteOffMethod(RallarelApiService service) {
		return new ScEnclosureAudibleAlarmRequestMuteOffMethod(service, getInstanceId());
	}

	public static class ScEnclosureAudibleAlarmRequestMuteOffMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureAudibleAlarmRequestMuteOffMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScEnclosureAudibleAlarmRequestMuteOnMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureAudibleAlarmRequestMuteOnMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScEnclosureAudibleAlarmRequestSwapClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureAudibleAlarmRequestSwapClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
