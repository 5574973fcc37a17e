// Replacement for the missing localization service library, written from the client's calls.
package com.dell.dsm.services.localization;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/** Serves the texts of one message catalog to the localization service under a name. */
public class DsmLocalizationCompCatalogProvider {

	private final String name;
	private final CompMessageCatalog catalog;

	public DsmLocalizationCompCatalogProvider(String name, CompMessageCatalog catalog) {
		this.name = name;
		this.catalog = catalog;
	}

	public String getName() {
		return name;
	}

	/** The text for the id, or an empty string when the catalog holds none. */
	public String getMessage(Locale locale, String messageId, Object... args) {
		return catalog.getMessageById(locale, messageId, args);
	}
}
