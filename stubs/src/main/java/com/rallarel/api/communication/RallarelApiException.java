// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

/**
 * A failure reported with a localized and an English message. getMessage() gives the English text,
 * getLocalizedMessage() the localized one. It is unchecked, and unrelated to RallarelApiMethodException,
 * which callers catch together with it.
 */
public class RallarelApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String localMessage;

	public RallarelApiException(String localMessage, String englishMessage) {
		super(englishMessage != null ? englishMessage : localMessage);
		this.localMessage = localMessage;
	}

	public RallarelApiException(String message) {
		this(message, message);
	}

	public RallarelApiException(String localMessage, String englishMessage, Throwable cause) {
		this(localMessage, englishMessage);
		initCause(cause);
	}

	@Override
	public String getLocalizedMessage() {
		return localMessage != null ? localMessage : getMessage();
	}
}
