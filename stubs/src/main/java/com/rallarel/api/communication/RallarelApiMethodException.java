// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

import com.rallarel.api.enums.ErrorStateEnum;

/**
 * A failed API call: why (an ErrorStateEnum), a localized message (getLocalizedMessage()) and an English one
 * (getMessage()).
 */
public class RallarelApiMethodException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ErrorStateEnum errorState;
	private final String localMessage;
	private String methodName;

	public RallarelApiMethodException(String localMessage, ErrorStateEnum errorState, String englishMessage) {
		super(englishMessage != null ? englishMessage : localMessage);
		this.localMessage = localMessage;
		this.errorState = errorState != null ? errorState : ErrorStateEnum.MethodError;
	}

	public RallarelApiMethodException(String message, ErrorStateEnum errorState) {
		this(message, errorState, message);
	}

	public RallarelApiMethodException(String message) {
		this(message, ErrorStateEnum.MethodError, message);
	}

	public RallarelApiMethodException(String localMessage, ErrorStateEnum errorState, String englishMessage, Throwable cause) {
		this(localMessage, errorState, englishMessage);
		initCause(cause);
	}

	public ErrorStateEnum getErrorState() {
		return errorState;
	}

	/** The name of the method whose run failed (null when the failure was not a method's). */
	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/** The failed call: which method it was and why it failed. */
	public ApiMethodError getApiMethod() {
		return new ApiMethodError(methodName, errorState);
	}

	/** The localized message followed by the error state and, when it differs, the English message. */
	public String getDetailedMessage() {
		StringBuilder sb = new StringBuilder(getLocalizedMessage());
		sb.append(" [").append(errorState.getUiString()).append(']');
		if (getMessage() != null && !getMessage().equals(getLocalizedMessage())) {
			sb.append(" (").append(getMessage()).append(')');
		}
		return sb.toString();
	}

	/** A failed call: the method's name and the error state it failed with. */
	public static class ApiMethodError implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		private final String methodName;
		private final ErrorStateEnum errorCode;

		public ApiMethodError(String methodName, ErrorStateEnum errorCode) {
			this.methodName = methodName;
			this.errorCode = errorCode;
		}

		public String getMethodName() {
			return methodName;
		}

		public ErrorStateEnum getErrorCode() {
			return errorCode;
		}
	}

	@Override
	public String getLocalizedMessage() {
		return localMessage != null ? localMessage : getMessage();
	}

	/** The failure of a call made without a connected service. */
	public static RallarelApiMethodException notConnected() {
		return new RallarelApiMethodException("The service is not connected", ErrorStateEnum.ConnectionRefused);
	}
}
