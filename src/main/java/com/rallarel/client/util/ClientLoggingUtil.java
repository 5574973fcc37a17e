package com.rallarel.client.util;

import com.rallarel.client.Client;
import com.rallarel.common.util.LoggingInterface;
import com.rallarel.common.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The client's log: ClientLog.log in the user's client folder (Client.USER_HOME_DIR). Each line
 * holds the time, the level, the area number the caller gives, the thread and the message. When
 * the file passes MAX_LOG_SIZE it is renamed to ClientLog1.log (older ones move up to
 * ClientLog5.log) and a new file is started.
 */
public class ClientLoggingUtil {

	private static final String LOG_NAME = "ClientLog";
	private static final int NUM_OLD_LOGS = 5;
	private static final long MAX_LOG_SIZE = 10L * 1024 * 1024;

	/** Levels: 1 debug, 2 information, 3 warning, 4 error, 5 severe. */
	private static final int LEVEL_DEBUG = 1;
	private static final int LEVEL_ERROR = 4;

	private static final Object logLock = new Object();

	private static final LoggingInterface loggingInterface = new LoggingInterface() {
		@Override
		public void logMessage(String message, int level) {
			ClientLoggingUtil.logMessage(message, level, 0);
		}

		@Override
		public void logException(Throwable exception, int level) {
			ClientLoggingUtil.writeException(exception, level, 0);
		}
	};

	private ClientLoggingUtil() {
	}

	/** Hands the client's log to the libraries that log. */
	public static LoggingInterface getLogginginterface() {
		return loggingInterface;
	}

	public static void logMessage(String message) {
		logMessage(message, LEVEL_DEBUG, 0);
	}

	public static void logMessage(String message, int area) {
		logMessage(message, LEVEL_DEBUG, area);
	}

	public static void logMessage(String message, int level, int area) {
		write(level, area, message);
	}

	/** The exception with its stack and causes, at error level. */
	public static void logException(Throwable exception, int area) {
		writeException(exception, LEVEL_ERROR, area);
	}

	private static void writeException(Throwable exception, int level, int area) {
		write(level, area, "Exception Found: " + exception + "\r\n" + Util.createExceptionStackString(exception, "\t"));
	}

	private static void write(int level, int area, String message) {
		StringBuilder line = new StringBuilder();
		line.append(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS", Locale.US).format(new Date()));
		line.append(" | L").append(level);
		line.append(" | A").append(area);
		line.append(" | ").append(Util.setStringToLength(Thread.currentThread().getName(), 24));
		line.append(" | ").append(message);

		synchronized (logLock) {
			File dir = new File(Client.USER_HOME_DIR);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				System.err.println(line);
				return;
			}
			File file = new File(dir, LOG_NAME + ".log");
			try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath(),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND), StandardCharsets.UTF_8))) {
				writer.write(line.toString());
				writer.newLine();
			} catch (IOException ex) {
				System.err.println(line);
				return;
			}
			if (file.length() >= MAX_LOG_SIZE) {
				rotate(dir, file);
			}
		}
	}

	private static void rotate(File dir, File current) {
		File oldest = new File(dir, LOG_NAME + NUM_OLD_LOGS + ".log");
		if (oldest.exists() && !oldest.delete()) {
			return;
		}
		for (int i = NUM_OLD_LOGS - 1; i >= 1; i--) {
			File older = new File(dir, LOG_NAME + i + ".log");
			if (older.exists()) {
				older.renameTo(new File(dir, LOG_NAME + (i + 1) + ".log"));
			}
		}
		current.renameTo(new File(dir, LOG_NAME + "1.log"));
	}
}
