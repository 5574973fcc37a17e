// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class SaSpaceRecoveryRun extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gEndTime = new DateTimeApiAttribute("EndTime");
	public static final StringApiAttribute gErrorMessage = new StringApiAttribute("ErrorMessage");
	public static final BooleanApiAttribute gScheduled = new BooleanApiAttribute("Scheduled");
	public static final StringApiAttribute gServer = new StringApiAttribute("Server");
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime");
	public static final BooleanApiAttribute gSuccessful = new BooleanApiAttribute("Successful");
	public static final StringApiAttribute gVolume = new StringApiAttribute("Volume");
	public static final LongApiAttribute gVolumeIndex = new LongApiAttribute("VolumeIndex");

	public SaSpaceRecoveryRun() {
	}

	public Date getEndTime() {
		return getAttributeValue(gEndTime);
	}

	public String getErrorMessage() {
		return getAttributeValue(gErrorMessage);
	}

	public boolean isScheduled() {
		return getBoolean(gScheduled);
	}

	public String getServer() {
		return getAttributeValue(gServer);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	public Date getStartTime() {
		return getAttributeValue(gStartTime);
	}

	public boolean isSuccessful() {
		return getBoolean(gSuccessful);
	}

	public String getVolume() {
		return getAttributeValue(gVolume);
	}

	public long getVolumeIndex() {
		return getLong(gVolumeIndex);
	}
}
