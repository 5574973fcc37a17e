// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.messagecatalog;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message catalog read from a properties bundle on the class path. Texts are looked up by
 * message id for a locale and formatted with java.text.MessageFormat when arguments are given.
 */
public class CompMessageCatalog {

	/** Passed instead of a locale to ask for the locale the catalog was initialised with. */
	protected static final Locale nullLocale = null;

	private String bundleName;
	private Locale catalogLocale = Locale.getDefault();
	private final Map<Locale, ResourceBundle> bundles = new ConcurrentHashMap<Locale, ResourceBundle>();

	protected CompMessageCatalog() {
	}

	public void initCatalog(String bundleName, Locale locale) {
		this.bundleName = bundleName;
		this.catalogLocale = (locale == null) ? Locale.getDefault() : locale;
		this.bundles.clear();
	}

	/** The text for the id, or an empty string when the catalog holds no such id. */
	public String getMessageById(Locale locale, String messageId) {
		if (messageId == null) {
			return "";
		}
		ResourceBundle bundle = getBundle(locale);
		if (bundle == null) {
			return "";
		}
		try {
			return bundle.getString(messageId);
		} catch (MissingResourceException ex) {
			return "";
		}
	}

	public String getMessageById(Locale locale, String messageId, Object... args) {
		String text = getMessageById(locale, messageId);
		if (args == null || args.length == 0) {
			return text;
		}
		MessageFormat format = new MessageFormat(text, locale == null ? catalogLocale : locale);
		return format.format(args);
	}

	private ResourceBundle getBundle(Locale locale) {
		if (bundleName == null) {
			return null;
		}
		Locale use = (locale == null) ? catalogLocale : locale;
		ResourceBundle bundle = bundles.get(use);
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle(bundleName, use, getClass().getClassLoader(),
						ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
			} catch (MissingResourceException ex) {
				return null;
			}
			bundles.put(use, bundle);
		}
		return bundle;
	}
}
