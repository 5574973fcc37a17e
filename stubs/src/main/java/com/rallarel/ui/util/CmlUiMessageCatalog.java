// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;
import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/** The framework's own texts: config/messagecatalog/CmlUiMessageCatalog.properties. */
public class CmlUiMessageCatalog extends CompMessageCatalog {

	private static CmlUiMessageCatalog catalog;

	private CmlUiMessageCatalog() {
	}

	public static synchronized void initializeMessageCatalog() {
		CmlUiMessageCatalog newCatalog = new CmlUiMessageCatalog();
		newCatalog.initCatalog("config.messagecatalog.CmlUiMessageCatalog", Locale.getDefault());
		catalog = newCatalog;
		DsmLocalizationService.get().registerProvider("CmlUiMessageCatalogId", new DsmLocalizationCompCatalogProvider("CmlUiMessageCatalogId", catalog));
	}

	public static synchronized CmlUiMessageCatalog getCatalog() {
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
