// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;
import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/** The product names and branding images: config/messagecatalog/CmlUiOemCatalog.properties. */
public class CmlUiOemCatalog extends CompMessageCatalog {

	private static CmlUiOemCatalog catalog;

	private CmlUiOemCatalog() {
	}

	public static synchronized void initializeMessageCatalog() {
		CmlUiOemCatalog newCatalog = new CmlUiOemCatalog();
		newCatalog.initCatalog("config.messagecatalog.CmlUiOemCatalog", Locale.getDefault());
		catalog = newCatalog;
		DsmLocalizationService.get().registerProvider("CmlUiOemCatalog", new DsmLocalizationCompCatalogProvider("CmlUiOemCatalog", catalog));
	}

	public static synchronized CmlUiOemCatalog getCatalog() {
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

	/** The length of the text, for messages that choose their wording by it. */
	public static Integer getLength(String messageId) {
		return Integer.valueOf(getMessage(messageId).length());
	}
}
