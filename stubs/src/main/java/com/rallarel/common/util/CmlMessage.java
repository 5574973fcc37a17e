// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/**
 * A message in English (for logs) and in the user's language (for display). It is either given
 * as two texts or looked up from a catalog by id, with format arguments, when it is read.
 */
public class CmlMessage {

	private final String englishText;
	private final String localizedText;

	private final Locale locale;
	private final String messageId;
	private final CompMessageCatalog catalog;
	private final Object[] args;

	public CmlMessage(String englishText, String localizedText) {
		this.englishText = englishText;
		this.localizedText = localizedText;
		this.locale = null;
		this.messageId = null;
		this.catalog = null;
		this.args = null;
	}

	public CmlMessage(Locale locale, String messageId, CompMessageCatalog catalog, Object[] args) {
		this.englishText = null;
		this.localizedText = null;
		this.locale = locale;
		this.messageId = messageId;
		this.catalog = catalog;
		this.args = args;
	}

	/** The English text. */
	public String getMessage() {
		if (messageId == null) {
			return englishText == null ? "" : englishText;
		}
		return lookUp(Locale.ENGLISH);
	}

	/** The text in the message's locale, or in the catalog's locale when none was given. */
	public String getLocalizedMessage() {
		if (messageId == null) {
			return localizedText == null ? "" : localizedText;
		}
		return lookUp(locale);
	}

	private String lookUp(Locale lookUpLocale) {
		if (catalog == null) {
			return messageId;
		}
		return catalog.getMessageById(lookUpLocale, messageId, args);
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
