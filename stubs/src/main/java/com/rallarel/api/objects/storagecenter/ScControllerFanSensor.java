// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

/** A fan sensor of a controller, with its thresholds. */
public class ScControllerFanSensor extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final LongApiAttribute gCurrentRpm = new LongApiAttribute("CurrentRpm");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gInstalled = new BooleanApiAttribute("Installed");
	public static final LongApiAttribute gLowerCriticalThreshold = new LongApiAttribute("LowerCriticalThreshold");
	public static final LongApiAttribute gLowerNormalThreshold = new LongApiAttribute("LowerNormalThreshold");
	public static final LongApiAttribute gLowerWarningThreshold = new LongApiAttribute("LowerWarningThreshold");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gUpperCriticalThreshold = new LongApiAttribute("UpperCriticalThreshold");
	public static final LongApiAttribute gUpperNormalThreshold = new LongApiAttribute("UpperNormalThreshold");
	public static final LongApiAttribute gUpperWarningThreshold = new LongApiAttribute("UpperWarningThreshold");

	public ScControllerFanSensor() {
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public boolean isInstalled() {
		return getBoolean(gInstalled);
	}
}
