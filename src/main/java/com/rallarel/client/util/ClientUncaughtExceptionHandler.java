package com.rallarel.client.util;

import com.rallarel.ui.util.CmlUiUtil;

/**
 * Catches what no code caught, on any thread: logs it, and shows an exception to the user as the
 * client's start does. An error (such as running out of memory) is only logged.
 */
public class ClientUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		ClientLoggingUtil.logMessage("Uncaught exception on thread [" + (thread == null ? "" : thread.getName()) + "]", 4, 3);
		ClientLoggingUtil.logException(throwable, 3);
		if (throwable instanceof Exception) {
			try {
				CmlUiUtil.showExceptionDialog((Exception) throwable);
			} catch (Throwable showFailure) {
				ClientLoggingUtil.logException(showFailure, 3);
			}
		}
	}
}
