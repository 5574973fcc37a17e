// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** File, text and process helpers used all over the client. */
public class Util {

	/** The folder under which applications keep their per-user settings. */
	public static final String USER_CONFIG_BASE_DIR = userConfigBaseDir();

	private static LoggingInterface logger;

	private Util() {
	}

	private static String userConfigBaseDir() {
		String appData = System.getenv("APPDATA");
		if (appData != null && appData.length() > 0) {
			return appData + File.separator + "Rallarel";
		}
		return System.getProperty("user.home") + File.separator + ".rallarel";
	}

	public static void setLogger(LoggingInterface newLogger) {
		logger = newLogger;
	}

	private static void log(String message) {
		LoggingInterface current = logger;
		if (current != null) {
			current.logMessage(message, 3);
		}
	}

	// ---------------------------------------------------------------- waiting

	/** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	public static void sleepInSeconds(long seconds) {
		sleep(seconds * 1000L);
	}

	// ---------------------------------------------------------------- text

	/** Pads with spaces or cuts the text to exactly the given length. */
	public static String setStringToLength(String text, int length) {
		String value = (text == null) ? "" : text;
		if (value.length() >= length) {
			return value.substring(0, Math.max(length, 0));
		}
		StringBuilder builder = new StringBuilder(value);
		while (builder.length() < length) {
			builder.append(' ');
		}
		return builder.toString();
	}

	/**
	 * Joins the items' texts. quote puts each item in double quotes; commaSeparated puts ", "
	 * between items, else a single space.
	 */
	public static String arrayToString(Object[] array, boolean quote, boolean commaSeparated) {
		if (array == null) {
			return "";
		}
		List<Object> list = new ArrayList<Object>(array.length);
		for (Object item : array) {
			list.add(item);
		}
		return listToString(list, quote, commaSeparated);
	}

	public static String listToString(Collection<?> list, boolean quote, boolean commaSeparated) {
		if (list == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Object item : list) {
			if (builder.length() > 0) {
				builder.append(commaSeparated ? ", " : " ");
			}
			if (quote) {
				builder.append('"').append(item).append('"');
			} else {
				builder.append(item);
			}
		}
		return builder.toString();
	}

	/** Splits at every occurrence of the separator; empty parts are kept. */
	public static String[] splitString(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		if (text == null) {
			return new String[0];
		}
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** True for a non-empty run of decimal digits. */
	public static boolean isNumeric(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** True for a whole number, optionally signed, that fits in a long. */
	public static boolean isNumber(String text) {
		if (text == null) {
			return false;
		}
		try {
			Long.parseLong(text.trim());
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/** False when the text holds a character that XML markup reserves (&lt; &gt; &amp; " '). */
	public static boolean checkStringForBadXmlChars(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
				case '<':
				case '>':
				case '&':
				case '"':
				case '\'':
					return false;
				default:
					break;
			}
		}
		return true;
	}

	/** A Fibre Channel world wide name: 16 hex digits, optionally in colon-separated pairs. */
	public static boolean validateFcWwn(String wwn) {
		if (wwn == null) {
			return false;
		}
		String value = wwn.trim();
		if (value.matches("([0-9A-Fa-f]{2}:){7}[0-9A-Fa-f]{2}")) {
			return true;
		}
		return value.matches("[0-9A-Fa-f]{16}");
	}

	/** An absolute Windows path: a drive letter, ":\" and names free of the reserved characters. */
	public static boolean validateFilePath(String path) {
		if (path == null || !path.matches("[A-Za-z]:\\\\.*")) {
			return false;
		}
		String rest = path.substring(3);
		for (String part : rest.split("\\\\", -1)) {
			if (part.length() == 0) {
				continue;
			}
			if (part.matches(".*[<>:\"/|?*\\x00-\\x1F].*") || part.endsWith(" ") || part.endsWith(".")) {
				return false;
			}
		}
		return !rest.contains("\\\\");
	}

	/**
	 * Replaces the characters that file systems refuse in a name with underscores, and dots with dashes (the
	 * FluidFS charting tab keeps only its files named "..._HOUR-txt").
	 */
	public static String createGoodFileName(String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_").replace('.', '-').trim();
	}

	public static String createExceptionStackString(Throwable exception, String linePrefix) {
		if (exception == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		exception.printStackTrace(new PrintWriter(writer));
		String prefix = (linePrefix == null) ? "" : linePrefix;
		StringBuilder builder = new StringBuilder();
		for (String line : writer.toString().split("\\r?\\n")) {
			builder.append(prefix).append(line).append("\r\n");
		}
		return builder.toString();
	}

	/** The exception's own stack frames only, without its causes. */
	public static String createExceptionStackStringShort(Throwable exception) {
		if (exception == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (StackTraceElement element : exception.getStackTrace()) {
			builder.append("\tat ").append(element).append("\r\n");
		}
		return builder.toString();
	}

	// ---------------------------------------------------------------- files

	public static String readFromStream(InputStream stream) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = stream.read(buffer)) >= 0) {
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			stream.close();
		}
	}

	/**
	 * The file's text, or null when it can not be read or holds nothing (the charting managers read the
	 * files they have just created empty as "no samples yet").
	 */
	public static String fileToString(String fileName) {
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(fileName));
			return bytes.length == 0 ? null : new String(bytes, StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException ex) {
			log("Unable to read file [" + fileName + "]: " + ex);
			return null;
		}
	}

	/**
	 * Writes the text to the file, replacing it, and creates missing parent folders; false when
	 * it can not be written.
	 */
	public static boolean stringToFile(String text, String fileName) {
		try {
			Path path = Paths.get(fileName);
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}
			Files.write(path, text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException | RuntimeException ex) {
			log("Unable to write file [" + fileName + "]: " + ex);
			return false;
		}
	}

	/** Decodes base64 text (MIME line breaks allowed) into the file. */
	public static void base64ToFile(String base64, String fileName) throws IOException {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		Path path = Paths.get(fileName);
		if (path.getParent() != null) {
			Files.createDirectories(path.getParent());
		}
		Files.write(path, bytes);
	}

	public static boolean createDir(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	/** Deletes the folder with everything in it; true when it is gone afterwards. */
	public static boolean deleteDirectory(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			return true;
		}
		deleteTree(file);
		if (file.exists()) {
			log("Unable to delete directory [" + file.getAbsolutePath() + "]");
			return false;
		}
		return true;
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		if (!file.delete()) {
			file.deleteOnExit();
		}
	}

	/** Copies the folder's content into the destination folder, optionally with its sub-folders. */
	public static void copyFiles(String fromDir, String toDir, boolean recursive) throws IOException {
		File from = new File(fromDir);
		File to = new File(toDir);
		File[] children = from.listFiles();
		if (children == null) {
			return;
		}
		if (!to.isDirectory() && !to.mkdirs()) {
			throw new IOException("Unable to create directory [" + to.getAbsolutePath() + "]");
		}
		for (File child : children) {
			File target = new File(to, child.getName());
			if (child.isDirectory()) {
				if (recursive) {
					copyFiles(child.getPath(), target.getPath(), true);
				}
			} else {
				Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	/** True when the file, or anything in the folder, was modified within the last given millis. */
	public static boolean isFileModified(String fileName, long withinMillis) {
		return newestModification(new File(fileName)) > System.currentTimeMillis() - withinMillis;
	}

	private static long newestModification(File file) {
		if (!file.exists()) {
			return 0L;
		}
		long newest = file.lastModified();
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				newest = Math.max(newest, newestModification(child));
			}
		}
		return newest;
	}

	// ---------------------------------------------------------------- browser and network

	/** Opens the address (a URL or a local file) in the desktop's browser; false when it cannot. */
	public static boolean openFileURL(String address) {
		try {
			URI uri;
			File file = new File(address);
			if (address.matches("^[A-Za-z][A-Za-z0-9+.-]+://.*")) {
				uri = new URI(address);
			} else {
				uri = file.toURI();
			}
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
				return true;
			}
			String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
			String[] command;
			if (os.contains("windows")) {
				command = new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() };
			} else if (os.contains("mac")) {
				command = new String[] { "open", uri.toString() };
			} else {
				command = new String[] { "xdg-open", uri.toString() };
			}
			new ProcessBuilder(command).start();
			return true;
		} catch (Exception ex) {
			log("Unable to open [" + address + "]: " + ex);
			return false;
		}
	}

	public static boolean openUrlPage(String url) {
		return openFileURL(url);
	}

	/**
	 * Lets HTTPS connections opened with HttpsURLConnection accept the self-signed certificates
	 * that Data Collectors and arrays present.
	 */
	public static void trustHttpsCertificates() {
		try {
			TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}

				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}
			} };
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustAll, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
		} catch (Exception ex) {
			log("Unable to set up HTTPS trust: " + ex);
		}
	}
}
