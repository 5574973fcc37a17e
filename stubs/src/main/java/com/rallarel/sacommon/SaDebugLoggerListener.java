// Replacement for the missing server agent common library, written from the client's calls.
package com.rallarel.sacommon;

/** Receives the debug lines of the server agent libraries. */
public interface SaDebugLoggerListener {

	void debugLog(String message, String server, int logLevel);

	/** False makes the libraries skip building their debug lines. */
	boolean doLog();
}
