// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util;

import com.dell.dsm.services.localization.DsmLocalizationService;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.util.Locale;

/**
 * An exception whose text is a catalog message. getMessage gives it in English,
 * getLocalizedMessage in the user's language; the code tells the raising check apart.
 */
public class CmlException extends Exception {

	private static final long serialVersionUID = 1L;

	private final MessageDescriptor descriptor;
	private final int code;

	public CmlException(MessageDescriptor descriptor) {
		this(descriptor, null, 0);
	}

	public CmlException(MessageDescriptor descriptor, int code) {
		this(descriptor, null, code);
	}

	public CmlException(MessageDescriptor descriptor, Throwable cause) {
		this(descriptor, cause, 0);
	}

	public CmlException(MessageDescriptor descriptor, Throwable cause, int code) {
		super(descriptor == null ? null : descriptor.getMessageId(), cause);
		this.descriptor = descriptor;
		this.code = code;
	}

	public MessageDescriptor getMessageDescriptor() {
		return descriptor;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return DsmLocalizationService.get().getMessage(Locale.ENGLISH, descriptor);
	}

	@Override
	public String getLocalizedMessage() {
		return DsmLocalizationService.get().getMessage(descriptor);
	}
}
