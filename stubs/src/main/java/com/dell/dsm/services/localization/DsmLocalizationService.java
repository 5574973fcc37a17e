// Replacement for the missing localization service library, written from the client's calls.
package com.dell.dsm.services.localization;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves message descriptors through the catalogs registered under their names.
 */
public class DsmLocalizationService {

	private static final DsmLocalizationService INSTANCE = new DsmLocalizationService();

	private final Map<String, DsmLocalizationCompCatalogProvider> providers = new ConcurrentHashMap<String, DsmLocalizationCompCatalogProvider>();

	private DsmLocalizationService() {
	}

	public static DsmLocalizationService get() {
		return INSTANCE;
	}

	/** A later registration under the same name replaces the earlier one. */
	public void registerProvider(String name, DsmLocalizationCompCatalogProvider provider) {
		providers.put(name, provider);
	}

	public DsmLocalizationCompCatalogProvider getProvider(String name) {
		return name == null ? null : providers.get(name);
	}

	/** The text in the locale the provider's catalog was initialised with. */
	public String getMessage(MessageDescriptor descriptor) {
		return getMessage(null, descriptor);
	}

	/**
	 * The text of the descriptor. When its catalog is not registered or holds no such id, the
	 * descriptor's default text, else its id, is used in its place.
	 */
	public String getMessage(Locale locale, MessageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Object[] args = descriptor.getArguments();
		DsmLocalizationCompCatalogProvider provider = getProvider(descriptor.getCatalogId());
		if (provider != null) {
			String text = provider.getMessage(locale, descriptor.getMessageId(), args);
			if (text != null && text.length() > 0) {
				return text;
			}
		}
		String fallback = descriptor.getDefaultMessage() != null ? descriptor.getDefaultMessage() : descriptor.getMessageId();
		if (fallback == null || args.length == 0) {
			return fallback;
		}
		return new MessageFormat(fallback, locale == null ? Locale.getDefault() : locale).format(args);
	}
}
