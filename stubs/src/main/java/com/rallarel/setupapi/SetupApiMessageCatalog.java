// Stand-in for the discovery of unconfigured arrays through the native host-setup library; it reports what it can reach.
package com.rallarel.setupapi;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/** The set-up library's texts: config/messagecatalog/SetupApiMessageCatalog.properties. */
public class SetupApiMessageCatalog extends CompMessageCatalog {

	private static final SetupApiMessageCatalog catalog = new SetupApiMessageCatalog();

	static {
		catalog.initCatalog("config.messagecatalog.SetupApiMessageCatalog", Locale.getDefault());
	}

	private SetupApiMessageCatalog() {
	}

	public static String getMessage(Locale locale, String messageId, Object... args) {
		return catalog.getMessageById(locale, messageId, args);
	}
}
