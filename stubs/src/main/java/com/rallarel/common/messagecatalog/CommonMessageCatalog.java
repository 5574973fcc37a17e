// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.messagecatalog;

import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;

import java.util.Locale;

/** The common library's own texts: config/messagecatalog/CommonMessageCatalog.properties. */
public class CommonMessageCatalog extends CompMessageCatalog {

	private static CommonMessageCatalog catalog;

	private CommonMessageCatalog() {
	}

	public static synchronized void initializeMessageCatalog() {
		CommonMessageCatalog newCatalog = new CommonMessageCatalog();
		newCatalog.initCatalog("config.messagecatalog.CommonMessageCatalog", Locale.getDefault());
		catalog = newCatalog;
		DsmLocalizationService.get().registerProvider("CommonMessageCatalog",
				new DsmLocalizationCompCatalogProvider("CommonMessageCatalog", catalog));
	}

	public static synchronized CommonMessageCatalog getCatalog() {
		if (catalog == null) {
			initializeMessageCatalog();
		}
		return catalog;
	}

	public static String getMessage(String messageId, Object... args) {
		return getCatalog().getMessageById(nullLocale, messageId, args);
	}

	public static String getMessage(Locale locale, String messageId, Object... args) {
		return getCatalog().getMessageById(locale, messageId, args);
	}
}
