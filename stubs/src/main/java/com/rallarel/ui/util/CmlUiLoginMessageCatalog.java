// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;
import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/** The login form's texts: config/messagecatalog/CmlUiLoginMessageCatalog.properties. */
public class CmlUiLoginMessageCatalog extends CompMessageCatalog {

	private static CmlUiLoginMessageCatalog catalog;

	private CmlUiLoginMessageCatalog() {
	}

	public static synchronized void initializeMessageCatalog() {
		CmlUiLoginMessageCatalog newCatalog = new CmlUiLoginMessageCatalog();
		newCatalog.initCatalog("config.messagecatalog.CmlUiLoginMessageCatalog", Locale.getDefault());
		catalog = newCatalog;
		DsmLocalizationService.get().registerProvider("CmlUiLoginMessageCatalog", new DsmLocalizationCompCatalogProvider("CmlUiLoginMessageCatalog", catalog));
	}

	public static synchronized CmlUiLoginMessageCatalog getCatalog() {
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
