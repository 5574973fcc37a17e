// Replacement for the missing server agent common library, written from the client's calls.
package com.rallarel.sacommon;

/** Shared state of the server agent libraries: where their debug lines go. */
public class SaUtil {

	private static volatile SaDebugLoggerListener logListener;

	private SaUtil() {
	}

	public static void setLogListener(SaDebugLoggerListener listener) {
		logListener = listener;
	}

	/** Hands a debug line to the listener, if one is set and wants it. */
	public static void debugLog(String message, String server, int logLevel) {
		SaDebugLoggerListener listener = logListener;
		if (listener != null && listener.doLog()) {
			listener.debugLog(message, server, logLevel);
		}
	}
}
