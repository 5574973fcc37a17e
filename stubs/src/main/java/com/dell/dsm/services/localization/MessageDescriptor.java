// Replacement for the missing localization service library, written from the client's calls.
package com.dell.dsm.services.localization;

/**
 * Names a message: the catalog it is registered under, its id, an optional text to use when the
 * catalog is not registered, and its format arguments.
 */
public class MessageDescriptor {

	private final String catalogId;
	private final String messageId;
	private final String defaultMessage;
	private final Object[] arguments;

	public MessageDescriptor(String catalogId, String messageId) {
		this(catalogId, messageId, null);
	}

	public MessageDescriptor(String catalogId, String messageId, String defaultMessage, Object... arguments) {
		this.catalogId = catalogId;
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
		this.arguments = (arguments == null) ? new Object[0] : arguments;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}

	public Object[] getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return catalogId + ":" + messageId;
	}
}
