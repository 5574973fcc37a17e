// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util;

/**
 * Where the libraries write their log lines: the application hands one to them
 * (Util.setLogger, the UI's CmlUiUtil.setLogger, the discovery service).
 */
public interface LoggingInterface {

	void logMessage(String message, int level);

	void logException(Throwable exception, int level);
}
