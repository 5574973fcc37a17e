/*
 * Keeps the client's user settings in static fields and moves them to and from a Java properties
 * file in the user's client folder. loadConfigFile reads the file into the fields, while the
 * getters and setters touch only the fields. A change therefore lasts past the run only once
 * saveConfigFile writes every field back. Typed values pass through getInt, getBoolean and
 * getColor, which fall back to the field's current value, and toText writes colours in the form
 * getColor reads. Load and save are synchronized on the class, so they never overlap, and
 * errorString records why the latest one failed.
 */
package com.rallarel.client.util;

import com.rallarel.api.enums.StorageUnitsFormattingEnum;
import com.rallarel.client.Client;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Locale;
import java.util.Properties;

/**
 * The client's settings, kept between runs in ClientConfig.properties in the user's client folder
 * (Client.USER_HOME_DIR). loadConfigFile reads them once at start; setters change them in memory
 * and saveConfigFile writes them all back. A setting missing from the file, or not readable as its
 * type, keeps its default.
 */
public class ClientConfigFile {

	/**
	 * Joined to Client.USER_HOME_DIR with no separator added, so that folder string has to end
	 * with its own separator.
	 */
	private static final String FILE_NAME = "ClientConfig.properties";

	/**
	 * Keys in the properties file; a value saved under a key that is later renamed is ignored on
	 * load.
	 */
	private static final String LAST_HOST = "LastConnectionHost";
	private static final String LAST_PORT = "LastConnectionPort";
	private static final String LAST_USER = "LastUserName";
	private static final String LAST_PASSWORD = "LastUserPassword";
	private static final String USE_WINDOWS_CREDENTIALS = "UseWindowsCredentials";
	private static final String LAST_LANGUAGE = "LastDefaultLanguage";
	private static final String WIDTH = "WindowWidth";
	private static final String HEIGHT = "WindowHeight";
	private static final String VIEW_STATE = "WindowViewState";
	private static final String SHOW_STARTUP_PAGE = "ShowStartupPage";
	private static final String STORAGE_UNITS = "StorageUnitsFormatting";
	private static final String CHART_BACKGROUND = "ChartBackgroundColor";
	private static final String CHART_GRIDLINE = "ChartGridlineColor";
	private static final String CHART_CROSSHAIR = "ChartCrosshairColor";
	private static final String SHOW_CHART_SLIDERS = "ShowChartSliders";
	private static final String WARNING_THRESHOLD = "WarningThreshold";
	private static final String ERROR_THRESHOLD = "ErrorThreshold";
	private static final String LAST_LOGIN_BANNER = "LastLoginBanner";
	private static final String BASE_HELP_URL = "BaseHelpUrl";
	private static final String SHOW_HELP_QUERY = "ShowHelpQuery";
	private static final String SHOW_UPDATE_USER_PREF_LANG = "ShowUpdateUserPrefLangDialog";

	/**
	 * Values used until loadConfigFile finds one in the file; each is also the fallback when the
	 * file's value is missing or unreadable.
	 */
	private static String lastConnectionHost = "";
	private static int lastConnectionPort = Client.DEFAULT_PORT;
	private static String lastUserName = "";
	private static String lastUserPassword = "";
	private static boolean useWindowsCredentials = false;
	/**
	 * The JVM's locale as text, for example en_US.
	 */
	private static String lastDefaultLanguage = Locale.getDefault().toString();
	private static int width = 1100;
	private static int height = 700;
	private static int viewState = 0;
	private static boolean showStartupPage = true;
	private static StorageUnitsFormattingEnum storageUnitsFormatting = StorageUnitsFormattingEnum.Automatic;
	private static Color chartBackgroundColor = Color.WHITE;
	private static Color chartGridlineColor = Color.LIGHT_GRAY;
	private static Color chartCrosshairColor = Color.BLUE;
	private static boolean showChartSliders = true;
	private static int warningThreshold = 80;
	private static int errorThreshold = 95;
	private static String lastLoginBanner = "";
	private static String baseHelpUrl = "https://help.vendor.example/storagehelp/storagecenter/2015R1.2/";
	private static boolean showHelpQuery = true;
	private static boolean showUpdateUserPrefLangDialog = true;

	/**
	 * Reset to empty at the start of each load and save, so it only describes the latest attempt.
	 */
	private static String errorString = "";

	/**
	 * All members are static, so no instance is made.
	 */
	private ClientConfigFile() {
	}

	private static File getFile() {
		return new File(Client.USER_HOME_DIR + FILE_NAME);
	}

	/**
	 * Reads the settings. A missing file leaves the defaults and is not an error; a file that can
	 * not be read gives false, and getErrorString tells why.
	 */
	public static synchronized boolean loadConfigFile() {
		errorString = "";
		File file = getFile();
		// A missing file counts as success, and every field keeps its value.
		if (!file.exists()) {
			ClientLoggingUtil.logMessage("No client config file yet, using defaults [File: " + file.getAbsolutePath() + "]");
			return true;
		}
		Properties props = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			// Properties.load throws IllegalArgumentException on a malformed Unicode escape, so
			// that is caught with I/O failures; either way the method returns before any field is
			// set, keeping all earlier values.
			props.load(in);
		} catch (IOException | IllegalArgumentException ex) {
			errorString = "Unable to read the client configuration file " + file.getAbsolutePath() + ": " + ex.getLocalizedMessage();
			ClientLoggingUtil.logException(ex, 3);
			return false;
		}
		// Each fallback is the field's current value, not its first default, so a key missing from
		// the file leaves whatever a setter or earlier load put there.
		lastConnectionHost = props.getProperty(LAST_HOST, lastConnectionHost);
		lastConnectionPort = getInt(props, LAST_PORT, lastConnectionPort);
		lastUserName = props.getProperty(LAST_USER, lastUserName);
		lastUserPassword = props.getProperty(LAST_PASSWORD, lastUserPassword);
		useWindowsCredentials = getBoolean(props, USE_WINDOWS_CREDENTIALS, useWindowsCredentials);
		lastDefaultLanguage = props.getProperty(LAST_LANGUAGE, lastDefaultLanguage);
		width = getInt(props, WIDTH, width);
		height = getInt(props, HEIGHT, height);
		viewState = getInt(props, VIEW_STATE, viewState);
		showStartupPage = getBoolean(props, SHOW_STARTUP_PAGE, showStartupPage);
		// When getEnum returns null the current format stays.
		StorageUnitsFormattingEnum units = StorageUnitsFormattingEnum.getEnum(props.getProperty(STORAGE_UNITS, ""));
		if (units != null) {
			storageUnitsFormatting = units;
		}
		chartBackgroundColor = getColor(props, CHART_BACKGROUND, chartBackgroundColor);
		chartGridlineColor = getColor(props, CHART_GRIDLINE, chartGridlineColor);
		chartCrosshairColor = getColor(props, CHART_CROSSHAIR, chartCrosshairColor);
		showChartSliders = getBoolean(props, SHOW_CHART_SLIDERS, showChartSliders);
		warningThreshold = getInt(props, WARNING_THRESHOLD, warningThreshold);
		errorThreshold = getInt(props, ERROR_THRESHOLD, errorThreshold);
		lastLoginBanner = props.getProperty(LAST_LOGIN_BANNER, lastLoginBanner);
		baseHelpUrl = props.getProperty(BASE_HELP_URL, baseHelpUrl);
		showHelpQuery = getBoolean(props, SHOW_HELP_QUERY, showHelpQuery);
		showUpdateUserPrefLangDialog = getBoolean(props, SHOW_UPDATE_USER_PREF_LANG, showUpdateUserPrefLangDialog);
		ClientLoggingUtil.logMessage("Loaded client config file [File: " + file.getAbsolutePath() + "]");
		return true;
	}

	/** Writes all settings; false when the file can not be written. */
	public static synchronized boolean saveConfigFile() {
		errorString = "";
		Properties props = new Properties();
		// Every field is written, even unchanged ones, so the file always holds the full set.
		// setProperty throws NullPointerException on a null value, which is why the string setters
		// turn null into an empty string.
		props.setProperty(LAST_HOST, lastConnectionHost);
		props.setProperty(LAST_PORT, String.valueOf(lastConnectionPort));
		props.setProperty(LAST_USER, lastUserName);
		props.setProperty(LAST_PASSWORD, lastUserPassword);
		props.setProperty(USE_WINDOWS_CREDENTIALS, String.valueOf(useWindowsCredentials));
		props.setProperty(LAST_LANGUAGE, lastDefaultLanguage);
		props.setProperty(WIDTH, String.valueOf(width));
		props.setProperty(HEIGHT, String.valueOf(height));
		props.setProperty(VIEW_STATE, String.valueOf(viewState));
		props.setProperty(SHOW_STARTUP_PAGE, String.valueOf(showStartupPage));
		// name() and toText need a non-null value, which is why the enum and colour setters ignore
		// null.
		props.setProperty(STORAGE_UNITS, storageUnitsFormatting.name());
		props.setProperty(CHART_BACKGROUND, toText(chartBackgroundColor));
		props.setProperty(CHART_GRIDLINE, toText(chartGridlineColor));
		props.setProperty(CHART_CROSSHAIR, toText(chartCrosshairColor));
		props.setProperty(SHOW_CHART_SLIDERS, String.valueOf(showChartSliders));
		props.setProperty(WARNING_THRESHOLD, String.valueOf(warningThreshold));
		props.setProperty(ERROR_THRESHOLD, String.valueOf(errorThreshold));
		props.setProperty(LAST_LOGIN_BANNER, lastLoginBanner);
		props.setProperty(BASE_HELP_URL, baseHelpUrl);
		props.setProperty(SHOW_HELP_QUERY, String.valueOf(showHelpQuery));
		props.setProperty(SHOW_UPDATE_USER_PREF_LANG, String.valueOf(showUpdateUserPrefLangDialog));

		File file = getFile();
		try {
			File dir = file.getParentFile();
			// A missing folder is made first; if mkdirs fails and it still is not a folder, the
			// save ends through the IOException branch.
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Unable to create directory " + dir.getAbsolutePath());
			}
			// A new file is created empty before anything is written, so its permissions can be
			// narrowed before the settings go into it.
			boolean created = !file.exists();
			if (created) {
				Files.createFile(file.toPath());
			}
			// The file can hold the saved password, so only its owner may read it.
			try {
				// File systems without POSIX permissions, such as those on Windows, throw
				// UnsupportedOperationException here; that and an I/O failure are only logged, and
				// the save goes on with the file's existing permissions.
				Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
			} catch (UnsupportedOperationException | IOException ex) {
				ClientLoggingUtil.logMessage("Unable to limit the client config file to its owner [" + ex + "]", 3);
			}
			// newOutputStream with no options truncates an existing file, so the stored properties
			// replace its whole content; the stream is closed before true is returned.
			try (OutputStream out = Files.newOutputStream(file.toPath())) {
				props.store(out, "Client settings");
			}
			return true;
		} catch (IOException ex) {
			errorString = "Unable to write the client configuration file " + file.getAbsolutePath() + ": " + ex.getLocalizedMessage();
			ClientLoggingUtil.logException(ex, 3);
			return false;
		}
	}

	/** Why the last load or save failed; empty after one that succeeded. */
	public static String getErrorString() {
		return errorString;
	}

	private static int getInt(Properties props, String key, int defaultValue) {
		try {
			// A missing key reads as an empty string, which parseInt rejects, so missing and
			// malformed values both give the default; trim lets a value such as " 1100 " parse.
			return Integer.parseInt(props.getProperty(key, "").trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	private static boolean getBoolean(Properties props, String key, boolean defaultValue) {
		String value = props.getProperty(key);
		// Only a missing key gives the default: any present value other than true, in any case,
		// reads as false, so yes becomes false.
		return (value == null) ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	private static Color getColor(Properties props, String key, Color defaultValue) {
		try {
			// Parsed as a long and then cast because an opaque colour's text starts with FF. For
			// Color.BLUE, FF0000FF is 4278190335, past the int range, so Integer.parseInt would
			// reject it, while the cast keeps the bits as -16776961. The true argument keeps the
			// alpha byte.
			return new Color((int) Long.parseLong(props.getProperty(key, "").trim(), 16), true);
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	private static String toText(Color color) {
		// Eight hex digits of alpha, red, green and blue with leading zeros, so Color.BLUE becomes
		// FF0000FF and getColor reads it back to the same colour.
		return String.format("%08X", color.getRGB());
	}

	// ---------------------------------------------------------------- connection

	public static String getLastConnectionHost() {
		return lastConnectionHost;
	}

	public static void setLastConnectionHost(String host) {
		// Null becomes an empty string so saveConfigFile can always store it; the other string
		// setters do the same.
		lastConnectionHost = (host == null) ? "" : host;
	}

	public static int getLastConnectionPort() {
		return lastConnectionPort;
	}

	public static void setLastConnectionPort(int port) {
		lastConnectionPort = port;
	}

	public static String getLastUserName() {
		return lastUserName;
	}

	public static void setLastUserName(String user) {
		lastUserName = (user == null) ? "" : user;
	}

	public static String getLastUserPassword() {
		return lastUserPassword;
	}

	public static void setLastUserPassword(String password) {
		lastUserPassword = (password == null) ? "" : password;
	}

	public static boolean getUseWindowsCredentials() {
		return useWindowsCredentials;
	}

	public static void setUseWindowsCredentials(boolean use) {
		useWindowsCredentials = use;
	}

	public static String getLastDefaultLanguage() {
		return lastDefaultLanguage;
	}

	public static void setLastDefaultLanguage(String language) {
		lastDefaultLanguage = (language == null) ? "" : language;
	}

	public static String getLastLoginBanner() {
		return lastLoginBanner;
	}

	public static void setLastLoginBanner(String banner) {
		lastLoginBanner = (banner == null) ? "" : banner;
	}

	// ---------------------------------------------------------------- window

	public static Dimension getDimension() {
		// A new Dimension on each call, so changing the returned object does not change the kept
		// size.
		return new Dimension(width, height);
	}

	public static void setDimension(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
	}

	/** The frame's extended state (6 is maximised). */
	public static int getViewState() {
		return viewState;
	}

	public static void setViewState(int state) {
		viewState = state;
	}

	public static boolean getShowStartupPage() {
		return showStartupPage;
	}

	public static void setShowStartupPage(boolean show) {
		showStartupPage = show;
	}

	public static boolean isShowUpdateUserPrefLangDialog() {
		return showUpdateUserPrefLangDialog;
	}

	public static void setShowUpdateUserPrefLangDialog(boolean show) {
		showUpdateUserPrefLangDialog = show;
	}

	// ---------------------------------------------------------------- display

	public static StorageUnitsFormattingEnum getStorageUnitsFormatting() {
		return storageUnitsFormatting;
	}

	public static void setStorageUnitsFormatting(StorageUnitsFormattingEnum format) {
		// Null is ignored so saveConfigFile always has a format to name.
		if (format != null) {
			storageUnitsFormatting = format;
		}
	}

	public static Color getChartBackgroundColor() {
		return chartBackgroundColor;
	}

	public static void setChartBackgroundColor(Color color) {
		// Null leaves the current colour, so toText always has a colour to write.
		if (color != null) {
			chartBackgroundColor = color;
		}
	}

	public static Color getChartGridlineColor() {
		return chartGridlineColor;
	}

	public static void setChartGridlineColor(Color color) {
		if (color != null) {
			chartGridlineColor = color;
		}
	}

	public static Color getChartCrosshairColor() {
		return chartCrosshairColor;
	}

	public static void setChartCrosshairColor(Color color) {
		if (color != null) {
			chartCrosshairColor = color;
		}
	}

	public static boolean isShowChartSliders() {
		return showChartSliders;
	}

	public static void setShowChartSliders(boolean show) {
		showChartSliders = show;
	}

	/** Percentage of used space from which storage bars show a warning. */
	public static int getWarningThreshold() {
		return warningThreshold;
	}

	public static void setWarningThreshold(int percent) {
		warningThreshold = percent;
	}

	/** Percentage of used space from which storage bars show an error. */
	public static int getErrorThreshold() {
		return errorThreshold;
	}

	public static void setErrorThreshold(int percent) {
		errorThreshold = percent;
	}

	// ---------------------------------------------------------------- help

	public static String getBaseHelpUrl() {
		return baseHelpUrl;
	}

	public static void setBaseHelpUrl(String url) {
		// Null becomes an empty string, which is saved as it is.
		baseHelpUrl = (url == null) ? "" : url;
	}

	/** Whether to probe the online help site before using it. */
	public static boolean isShowHelpQuery() {
		return showHelpQuery;
	}

	public static void setShowHelpQuery(boolean show) {
		showHelpQuery = show;
	}
}
