// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.TimeZoneEnum;
import com.rallarel.api.enums.TimeZoneRegionEnum;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A StorageCenter's time settings. */
public class ScNtpSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gCurrentTime = new DateTimeApiAttribute("CurrentTime");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gServerHostOrIpAddress = new StringApiAttribute("ServerHostOrIpAddress");
	public static final EnumApiAttribute<TimeZoneEnum> gTimeZone = new EnumApiAttribute<TimeZoneEnum>("TimeZone", TimeZoneEnum.class);

	public ScNtpSettings() {
	}

	public Date getCurrentTime() {
		return getAttributeValue(gCurrentTime);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getServerHostOrIpAddress() {
		return getAttributeValue(gServerHostOrIpAddress);
	}

	public TimeZoneEnum getTimeZone() {
		return getAttributeValue(gTimeZone);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScNtpSettings get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScNtpSettings.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScNtpSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScNtpSettingsModifyMethod(service, getInstanceId());
	}

	/** The regions whose time zones the StorageCenter offers. */
	public static TimeZoneRegionEnum[] runGetAvailableTimeZoneRegions(RallarelApiService service, StorageCenter storageCenter) {
		return TimeZoneRegionEnum.values();
	}

	/** The time zones of the region: those whose name starts with the region's name. */
	public static TimeZoneEnum[] runGetAvailableTimeZonesForRegion(RallarelApiService service, TimeZoneRegionEnum region, StorageCenter storageCenter) {
		List<TimeZoneEnum> zones = new ArrayList<TimeZoneEnum>();
		for (TimeZoneEnum zone : TimeZoneEnum.values()) {
			if (region != null && region == runGetRegionFromTimeZone(service, storageCenter, zone)) {
				zones.add(zone);
			}
		}
		return zones.toArray(new TimeZoneEnum[zones.size()]);
	}

	/** The region of the time zone: the part of its name before "__" (null when none matches). */
	public static TimeZoneRegionEnum runGetRegionFromTimeZone(RallarelApiService service, StorageCenter storageCenter, TimeZoneEnum zone) {
		if (zone == null) {
			return null;
		}
		String name = zone.name();
		int split = name.indexOf("__");
		String regionName = split < 0 ? name : name.substring(0, split);
		for (TimeZoneRegionEnum region : TimeZoneRegionEnum.values()) {
			if (region.name().equals(regionName)) {
				return region;
			}
		}
		return null;
	}

	public static class ScNtpSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final DateTimeApiAttribute gCurrentTime = new DateTimeApiAttribute("CurrentTime");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gServerHostOrIpAddress = new StringApiAttribute("ServerHostOrIpAddress");
		public static final EnumApiAttribute<TimeZoneEnum> gTimeZone = new EnumApiAttribute<TimeZoneEnum>("TimeZone", TimeZoneEnum.class);

		public ScNtpSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCurrentTime(Date value) {
			setAttributeValue(gCurrentTime, value);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setServerHostOrIpAddress(String value) {
			setAttributeValue(gServerHostOrIpAddress, value);
		}

		public void setTimeZone(TimeZoneEnum value) {
			setAttributeValue(gTimeZone, value);
		}
	}
}
