// Stand-in for the discovery of unconfigured arrays through the native host-setup library; it reports what it can reach.
package com.rallarel.setupapi.enums;

import com.rallarel.setupapi.SetupApiMessageCatalog;

import java.util.Locale;

/** A step of an array's initial configuration, named in the user's language. */
public enum StepEnum {
	DiskFolder;

	/** The step's name in the locale, as the configuration steps report it. */
	public String getName(Locale locale) {
		return SetupApiMessageCatalog.getMessage(locale, "Step_" + name());
	}
}
