// Replacement for the missing Storage Center explorer library, written from the client's calls.
package com.rallarel.guiappapi;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/** The explorer library's texts: config/messagecatalog/SceApiMessageCatalog.properties. */
public class SceApiMessageCatalog extends CompMessageCatalog {

	private static SceApiMessageCatalog catalog;

	private SceApiMessageCatalog() {
	}

	public static synchronized void initializeMessageCatalog() {
		SceApiMessageCatalog newCatalog = new SceApiMessageCatalog();
		newCatalog.initCatalog("config.messagecatalog.SceApiMessageCatalog", Locale.getDefault());
		catalog = newCatalog;
	}

	static synchronized String getMessage(String messageId, Object... args) {
		if (catalog == null) {
			initializeMessageCatalog();
		}
		return catalog.getMessageById(nullLocale, messageId, args);
	}
}
