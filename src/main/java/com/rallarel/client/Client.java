/*
 * Boots the desktop client and carries it from launch to the main window. main calls start, which
 * installs exception handlers, moves legacy per-user folders, loads the config file, picks the
 * login locale, parses command-line options and then hands off to a separate login thread. That
 * thread may show a welcome dialog, builds the Client panel with its login panel, and then either
 * runs the discover-and-configure wizard or shows a login frame. A successful login or discovery
 * runs showClientMainView, which pushes user or Storage Center settings into static UI settings,
 * builds the main panel and menu, and swaps them in on the Swing thread. Nearly all state is
 * static and shared: connection details, the current user, license, data collector, frames and
 * startup flags are read by the login, privilege and menu-validator methods, and exitApplication
 * stops monitors, saves config and logs off before calling System.exit.
 */
package com.rallarel.client;

import com.rallarel.api.RallarelApiUtils;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StorageUnitsFormattingEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.objects.enterprisemanager.EmDataCollector;
import com.rallarel.api.objects.enterprisemanager.EmLicense;
import com.rallarel.api.objects.enterprisemanager.EmPasswordConfiguration;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.enterprisemanager.dialogs.EmUpdateUserPreferredDialog;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.tabs.FluidFsChartingTab;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheChartingTab;
import com.rallarel.client.report.objects.EmAutomatedReportUi;
import com.rallarel.client.schedule.ClientConnectionMonitor;
import com.rallarel.client.schedule.FluidCacheConnectionMonitor;
import com.rallarel.client.schedule.FluidFsConnectionMonitor;
import com.rallarel.client.schedule.StorageCenterConnectionMonitor;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hostsetup.LocalhostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.hostsetup.VmWareHostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.tabs.io.ScChartingIoManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUncaughtExceptionHandler;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.FileUploader;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.DateUtil;
import com.rallarel.common.util.Util;
import com.rallarel.emutil.CommandRunner;
import com.rallarel.guiappapi.SceApiMessageCatalog;
import com.rallarel.guiappapi.StorageCenterExplorer;
import com.rallarel.sacommon.SaDebugLoggerListener;
import com.rallarel.sacommon.SaUtil;
import com.rallarel.ui.chart.CmlChart;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlMethodObjectChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlProgressBar;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExitListener;
import com.rallarel.ui.panels.CmlFrame;
import com.rallarel.ui.panels.CmlLoginPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlAdvisorListener;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiLangLocaleObject;
import com.rallarel.ui.util.CmlUiLoginMessageCatalog;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * The single instance serves as the content of the main frame and first holds the login panel,
 * later replaced by the main ClientPanel or a not-connected panel. Its constructor records itself
 * as singleton, so get returns the most recently constructed Client.
 */
public class Client extends CmlPanel {

	private static final long serialVersionUID = -5483432343105986789L;
	/**
	 * Legacy per-user folder under USERPROFILE; start copies its files into USER_HOME_DIR and then
	 * deletes it.
	 */
	private static final String USER_OLD_HOME_DIR = System.getenv("USERPROFILE") + File.separator + "EnterpriseManagerClient"
			+ File.separator;
	private static final String USER_HOME_DIR1 = System.getenv("USERPROFILE") + File.separator + "Rallarel" + File.separator
			+ "EMClient" + File.separator;
	/**
	 * Current per-user folder; start creates it when missing before copying either legacy folder
	 * into it.
	 */
	public static final String USER_HOME_DIR = Util.USER_CONFIG_BASE_DIR + File.separator + "EMClient" + File.separator;

	/**
	 * Minimum size passed to the main CmlFrame; the Client panel itself only enforces a 400 by 200
	 * floor.
	 */
	private static final int MIN_WIDTH = 1100;
	private static final int MIN_HEIGHT = 700;

	/**
	 * Initial port value; start replaces it with the config file's last port, and a valid -port
	 * argument replaces that.
	 */
	public static final int DEFAULT_PORT = 3033;

	/**
	 * Set around the call to start in main. Because start only launches the login thread and
	 * returns, this turns false while the login screen may still be up; saveConfig writes nothing
	 * while it is true.
	 */
	private static boolean			startingUp			= true;
	/**
	 * Main view built by showClientMainView on each successful login or discovery; it stays null
	 * until then, which saveConfig checks before reading its size.
	 */
	private static ClientPanel		panel;
	private static Client			singleton;
	/**
	 * Main window created by the login thread; exitApplication's done callback sets it and
	 * loginFrame back to null just before the JVM exits.
	 */
	private static CmlFrame			frame;
	private static CmlFrame			loginFrame;

	/**
	 * Set only in exitApplication's done callback, just before System.exit; isExiting exposes it.
	 */
	private static boolean			exit				= false;

	private static final String OPTION_HOST = "host";
	private static final String OPTION_USER = "user";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_PORT = "port";
	private static final String OPTION_LOGIN = "login";
	private static final String OPTION_LOCALHOSTSETUP = "LocalHostSetup";
	private static final String OPTION_VMWAREHOST = "VmwareHostSetup";
	private static final String OPTION_INITIALSC = "InitialScSetup";
	private static final String OPTION_SHOWWELCOME = "ShowWelcome";
	private static final String OPTION_HIDEWELCOME = "HideWelcome";

	/**
	 * Argument name shown for the options in handleOptions that take a value.
	 */
	public static final String VALUE = "value";
	
	/**
	 * After connecting, login rejects a Storage Center provider whose version is below 6.6,
	 * comparing getVersionLong values.
	 */
	private static final RallarelVersion MIN_SC_VERSION = new RallarelVersion (6, 6);

	/**
	 * Connection values start empty here, are replaced by the config file's last connection in
	 * start, then by command-line options in handleOptions, and are finally read by the LoginPanel
	 * constructor to prefill its fields.
	 */
	private static String			host				= "";
	private static String			user				= "";
	private static String			password			= "";
	private static CmlUiLangLocaleObject loginLocale;
	private static int				port				= Client.DEFAULT_PORT;
	/**
	 * Startup flags set by handleOptions or by the welcome dialog's answer; the initial-SC flag
	 * makes the login thread skip the login frame, and the two host flags start a setup wizard at
	 * the end of showClientMainView.
	 */
	private static boolean			loginOnStartup		= false;
	private static boolean			goToLocalHost		= false;
	private static boolean			goToVmwareHost		= false;
	private static boolean			wentToInitialSc		= false;
	private static boolean			showWelcomeDialog	= false; 
	/**
	 * Whether the operating-system account has elevated rights, as decided by setIsAdmin; this
	 * differs from isUserAdmin, which checks the privilege of the logged-in user.
	 */
	private static boolean			isAdmin 			= false;		
	private static boolean			isOs64Bit			= false;
	/**
	 * Set when an installer locale is adopted, so saveConfig writes the config even if no main
	 * panel was ever built.
	 */
	private static boolean			saveInstallLocale	= false;
	private static boolean			hideWelcomeDialog   = false; 

	/**
	 * Created by the Client constructor; the login thread builds the login frame around it and may
	 * call doLogin on it.
	 */
	private static LoginPanel		loginPanel;

	/**
	 * Session objects filled by showClientMainView only for an Enterprise Manager provider; with a
	 * Storage Center provider they keep their earlier values, null at first.
	 */
	private static EmUser			emUser;
	private static EmLicense		emLicense;
	private static EmDataCollector  dataCollector;
	
	
	/**
	 * Built by buildMenuValidators; each one reads the current static state whenever a menu asks,
	 * so its answer follows whoever is logged in at that moment.
	 */
	private static CmlBasicMenuValidator	isAdminMenuValidator;
	private static CmlBasicMenuValidator	isPrimaryDataCollectorMenuValidator;
	private static CmlBasicMenuValidator	isEmLicenseReportingMenuValidator;
	private static CmlBasicMenuValidator	isVolumeManagerMenuValidator;

	/**
	 * One handler shared by every thread through setDefaultUncaughtExceptionHandler and by
	 * AwtHandler for event-thread exceptions.
	 */
	private static final ClientUncaughtExceptionHandler uncaughtExceptionHandler = new ClientUncaughtExceptionHandler ();
	
	/**
	 * An exception thrown while start itself runs is logged and shown in a dialog, but the process
	 * is not exited here; failures inside the login thread are handled there and exit with code
	 * -10.
	 */
	public static void main  (String[] args) {
		try {
			startingUp = true;
			Client.start (args);
			startingUp = false;
		} catch (Exception ex) {
			ClientLoggingUtil.logException (ex, 3);
			CmlUiUtil.showExceptionDialog (ex);
		}
	}
	
	private static void start (String [] args) throws Exception {
		// Installed before anything else so that failures in the rest of startup, including on
		// other threads, reach the shared handler.
		Thread.setDefaultUncaughtExceptionHandler (uncaughtExceptionHandler);
		// Chart working folders are cleaned before any view that uses them is built.
		ScChartingIoManager.cleanUpFolders ();
		FluidCacheChartingTab.cleanUpFolders ();
    	FluidFsChartingTab.cleanUpFolders ();
    	
    	// Names AwtHandler as the class AWT instantiates to receive exceptions thrown on the event
    	// thread; its handle method forwards them to the shared uncaught handler.
    	System.setProperty("sun.awt.exception.handler", AwtHandler.class.getName());
    	
    	// Admin detection runs before the banner below so the log line can report it.
    	setIsAdmin ();
    	// os.arch reports the JVM's architecture, so a value such as amd64 yields true and x86
    	// yields false.
    	isOs64Bit = System.getProperty ("os.arch").endsWith ("64");
    	
    	ClientLoggingUtil.logMessage ("", 2, 16);
    	ClientLoggingUtil.logMessage ("", 2, 16);
    	ClientLoggingUtil.logMessage ("===========================================================================", 2, 16);
		ClientLoggingUtil.logMessage (
				  "Starting EM Client"
				+ " [Version: " + ConnectionManager.CLIENT_VERSION.toString () + "]"
				+ " [Java Version: " + System.getProperty ("java.version") + "]"
				+ " [OS Version: " + System.getProperty ("os.name") + "]"
				+ " [Is 64 Bit: " + isOs64Bit + "]"
				+ " [API Version: " + RallarelApiUtils.getBuildVersion () + "]"
				+ " [Locale: " + Locale.getDefault () + "]"
				+ " [User Name: " + System.getProperty ("user.name") + "]"
				+ " [Is User Admian: " + isAdmin () + "]"
				, 2, 16);
		ClientLoggingUtil.logMessage ("===========================================================================", 2, 16);
		// Arguments are masked before logging, so the value following a password option never
		// reaches the log.
		ClientLoggingUtil.logMessage ("Arguments Passed in " + Util.arrayToString (maskPasswordArgs (args), true, true));
		ClientLoggingUtil.logMessage ("START PROPERTIES OF SYSTEM");
		Properties systemProperties = System.getProperties ();
		Set<Object> keySet = systemProperties.keySet ();
		// Every system property is written once, between the START and END marker lines.
		for (Object key : keySet) {
			ClientLoggingUtil.logMessage (key + "=" + systemProperties.getProperty (key.toString ()));
		}
		ClientLoggingUtil.logMessage ("END PROPERTIES OF SYSTEM");
		
		// Routes debug output from the SaUtil layer into the client log at level 22; since doLog
		// returns true, every message is forwarded.
		SaUtil.setLogListener (new SaDebugLoggerListener () {
			
			@Override
			public void debugLog (String message, String server, int logLevel) {
				ClientLoggingUtil.logMessage (message, 22);
			}
			
			@Override
			public boolean doLog () {
				return true;
			}
		});
		
		WebHelpUtil.setupHelp ();
		
		ClientLoggingUtil.logMessage ("Starting to load config", 2, 16);
		// The new home folder is created first so that both legacy folders below have a
		// destination.
		File newfile = new File(USER_HOME_DIR);
    	if (!newfile.exists ()) {
    		ClientLoggingUtil.logMessage ("Create User Home Directory: " + newfile.getAbsolutePath ());
    		// Failure to create the folder is only logged; startup continues, and the config load
    		// below decides whether to exit.
    		if (!newfile.mkdirs ()) {
    			ClientLoggingUtil.logMessage ("ERROR Creating User Home Directory: " + newfile.getAbsolutePath ());
    		}
    	}
    	File file = new File(USER_OLD_HOME_DIR);
    	// this is the old home dir so now lets copy it to the new 
    	if (file.exists ()) {
    		ClientLoggingUtil.logMessage ("Copy Files from old home directory [Old: " + file.getAbsolutePath () + "] [New: " + newfile.getAbsolutePath () + "]");
    		// Files are copied before the legacy folder is deleted; deleteOnExit is registered
    		// only when deleteDirectory reports success.
    		Util.copyFiles (USER_OLD_HOME_DIR, USER_HOME_DIR, true);
    		if (Util.deleteDirectory (USER_OLD_HOME_DIR)) {
    			file.deleteOnExit ();
    		}
    	}
    	// The second legacy folder is handled the same way, after the first.
    	file = new File(USER_HOME_DIR1);
    	// this is the old home dir so now lets copy it to the new 
    	if (file.exists ()) {
    		ClientLoggingUtil.logMessage ("Copy Files from old home directory [Old: " + file.getAbsolutePath () + "] [New: " + newfile.getAbsolutePath () + "]");
    		Util.copyFiles (USER_HOME_DIR1, USER_HOME_DIR, true);
    		if (Util.deleteDirectory (USER_HOME_DIR1)) {
    			file.deleteOnExit ();
    		}
    	}
		// When the config cannot be loaded, its error text is shown and exitApplication(-11) is
		// started; the return stops start, so no login thread is launched.
		if (!ClientConfigFile.loadConfigFile ()) {
			ClientLoggingUtil.logMessage ("Error loading the config: ", 2, 16);
			CmlUiUtil.showErrorMessage (ClientConfigFile.getErrorString (), ClientCatalog.getMessage ("Start_ErrorConnecting"));
            ClientLoggingUtil.logMessage ("Exiting Dell Storage Client because Client Config could not be loaded");
            exitApplication (-11);
            return;
		}
		// Last saved connection values; handleOptions runs later, so any value given on the
		// command line overrides these.
		Client.host = ClientConfigFile.getLastConnectionHost ();
		Client.user = ClientConfigFile.getLastUserName ();
		Client.port = ClientConfigFile.getLastConnectionPort ();
		Client.password = ClientConfigFile.getLastUserPassword ();
		String lastDef = ClientConfigFile.getLastDefaultLanguage ();
		// A stored language containing "fake" is parsed directly into a Locale, falling back to
		// en_US when no login-language object matches it; any other stored value is mapped through
		// LanguageLocaleEnum.getEnum.
		if (lastDef.contains ("fake")) {
			Locale.setDefault (CmlUiUtil.getLocaleFromString (lastDef));
			Client.loginLocale = CmlUiLangLocaleObject.getLocaleUiObject (Locale.getDefault ());
			if (Client.loginLocale == null) {
				Client.loginLocale = CmlUiLangLocaleObject.getLoginLanguage (LanguageLocaleEnum.en_US);
			}
		} else {
			Client.loginLocale = CmlUiLangLocaleObject.getLoginLanguage (LanguageLocaleEnum.getEnum (lastDef));
			Locale.setDefault (Client.loginLocale.getLocale ());
		}
		//Get any installer's locale
		CmlUiLangLocaleObject lpLocObj = retrieveLocaleFromPropertiesFile();
		// An installer locale wins over the saved one: it becomes the default, is written to the
		// config, is flagged for saving, and the properties file is deleted so it is applied only
		// once.
		if (lpLocObj != null) {
			Client.loginLocale = lpLocObj;
			Locale.setDefault (Client.loginLocale.getLocale ());
			ClientConfigFile.setLastDefaultLanguage (Locale.getDefault ().toString ());
			saveInstallLocale = true;
			removeLanguagePropertiesFile();
		}
		// Catalogs are initialized only after the locale is settled, so their messages load in
		// that language.
		ClientCatalog.initializeMessageCatalog ();
		CmlUiLoginMessageCatalog.initializeMessageCatalog ();
		
		// Options are parsed after the config load, so command-line host, user, password and port
		// win over saved values.
		Client.handleOptions (args);
		
		ClientLoggingUtil.logMessage ("Starting Dell Storage Client", 2, 16);
		
		ClientLoggingUtil.logMessage ("\tStartup: Setting Logger", 2, 16);
		// Shared UI and utility code log through the same client logging interface from here on.
		CmlUiUtil.setLogger (ClientLoggingUtil.getLogginginterface ());
		Util.setLogger (ClientLoggingUtil.getLogginginterface ());
		ClientLoggingUtil.logMessage ("\tStartup: Initializing Image Manager", 2, 16);
		CmlImageManager.initialize ();
		ClientLoggingUtil.logMessage ("\tStartup: Initializing Message Catalogs", 2, 16);
		CommonMessageCatalog.initializeMessageCatalog ();
		SceApiMessageCatalog.initializeMessageCatalog ();
		
		
		ClientLoggingUtil.logMessage ("\tStartup: Setting Advisor Listener", 2, 16);
		// Help requests raised by shared UI code are forwarded to WebHelpUtil.
		CmlUiUtil.setAdvisorListener (new CmlAdvisorListener () {

			@Override
			public void showAdvisor (String advisorPage, String advisorPageSubtopic) {
				WebHelpUtil.showAdvisor (advisorPage, advisorPageSubtopic);
			}
		});
		
		ClientLoggingUtil.logMessage ("\tStartup: Setting Up Report Cache", 2, 16);
		// The report cache folder is set up before any login, and so before any report view can
		// exist.
		EmAutomatedReportUi.setupCacheDir ();
		ClientLoggingUtil.logMessage ("\tStartup: Starting Login Thread", 2, 16);
		// The rest of startup runs on a named background thread so that start and main can return;
		// this thread owns the welcome dialog, frame creation and the first login.
		new Thread ("EmClientLogin") {
			
			@Override
			public void run () {
				try {
					// HideWelcome suppresses the dialog outright; otherwise it shows when
					// ShowWelcome was given, or when no setup option was given and the config asks
					// for a startup page.
					if (!hideWelcomeDialog) {
						if (showWelcomeDialog || (!wentToInitialSc && !goToLocalHost && !goToVmwareHost && ClientConfigFile.getShowStartupPage ())) {
							ClientLoggingUtil.logMessage ("Starting the Welcome Wizard...");
							ClientWelcomeDialog.WelcomeDialogReturn retVal = ClientWelcomeDialog.showWelcomeDialog ();
							ClientLoggingUtil.logMessage ("Response from Welcome Wizard is: " + retVal);
							// Local flag; choosing Exit returns from the thread without calling
							// exitApplication, before any frame is built.
							boolean exit = false;
							// Each welcome choice sets the same flag the matching command-line
							// option would set, so the code below treats both sources alike.
							switch (retVal) {
								case DiscoverStorageCenters:
									wentToInitialSc = true;
									break;
								case SetupLocalhost:
									goToLocalHost = true;
									break;
								case SetupVmwareHost:
									goToVmwareHost = true;
									break;
								case Exit:
									exit = true;
									break;
							}
							if (exit) {
					        	ClientLoggingUtil.logMessage ("Exiting Dell Storage Client due to discover wizard closing");
					        	return;
							}
						}
					}
					// Validators are built before any panel or menu that might query them.
					Client.buildMenuValidators ();
					ClientLoggingUtil.logMessage ("\tStartup: Login Thread Running", 2, 16);
		    		ClientLoggingUtil.logMessage ("\tStartup: Creating Client Frame", 2, 16);
		    		// Constructing Client also creates loginPanel, which the login frame below
		    		// wraps.
		    		Client client = new Client ();
	                
					frame = new CmlFrame (CmlUiOemCatalog.getMessage ("OEMCatalog.FrameTitle"), ClientCatalog.getMessage ("Client"), client, null, MIN_WIDTH, MIN_HEIGHT, false, false);
					// Closing the main window always exits with code 0.
					frame.addWindowListener (new WindowAdapter () {
						
						@Override
						public void windowClosing (WindowEvent e) {
				        	ClientLoggingUtil.logMessage ("Exiting Dell Storage Client normally");
							exitApplication (0);
						}
					});
					
					// With the initial-SC flag the login frame is skipped: the
					// discover-and-configure wizard must finish or the client exits, and after it
					// the main view opens without a login step.
					if (wentToInitialSc) {
						if (!ScMirageInitialConfigurationDialog.discoverAndConfigureSC (true)) {
							ClientLoggingUtil.logMessage ("Exiting Dell Storage Client as didn't finish discover and configure SC");
							exitApplication (0);
				            return;
						}
						
						client.openClientAlreadyLoggedIn (null);
					} else {
						ClientLoggingUtil.logMessage ("\tStartup: Creating Login Frame", 2, 16);
						loginFrame = new CmlFrame (CmlUiOemCatalog.getMessage ("OEMCatalog.FrameTitle"), ClientCatalog.getMessage ("Client"), loginPanel);
			            loginFrame.setIconImage (CmlImageManager.getInstance ().getMiscImage (CmlUiOemCatalog.getMessage ("OEMCatalog.FrameHeaderIcon")).getImage ());
			            loginFrame.addWindowListener (new WindowAdapter () {
							
							@Override
							public void windowClosing (WindowEvent e) {
								// Closing the login window exits only while no login has
								// succeeded; after a success runLogin disposes this window, which
								// does not end the process.
								if (!loginPanel.isLoginSuccessful ()) {
						        	ClientLoggingUtil.logMessage ("Exiting Dell Storage Client from login screen without successful login");
			            			exitApplication (0);
			                	}
							}
						});
			            loginFrame.setVisible (true);
			            // Auto-login runs once the login frame is visible; the installer's
			            // language file is then removed.
			            if (loginOnStartup && loginPanel != null) {
			                ClientLoggingUtil.logMessage ("\tStartup: Logging In", 2, 16);
			            	loginPanel.doLogin ();	
			            	Client.removeLanguagePropertiesFile();
			            }
					}
	                
	                // The main frame is registered with CmlUiUtil and given its icon after either
	                // startup path has begun.
	                CmlUiUtil.setFrame (frame);
	                frame.setIconImage (CmlImageManager.getInstance ().getMiscImage (CmlUiOemCatalog.getMessage ("OEMCatalog.FrameHeaderIcon")).getImage ());
					
				} catch (Exception ex) {
					ClientLoggingUtil.logException (ex, 3);
					CmlUiUtil.showExceptionDialog (ex, ClientCatalog.getMessage ("Start_ErrorConnecting"));
					ClientLoggingUtil.logMessage ("Exiting Dell Storage Client due to startup exception");
					exitApplication (-10);
					return;
				}
				ClientLoggingUtil.logMessage ("\tStartup: EmClientLogin Thread Complete", 2, 16);				
			}
		}.start ();
	
	}
	
	public static CmlUiLangLocaleObject getLoginLocale () {
		return loginLocale;
	}
	
	public static void setLoginLocale (CmlUiLangLocaleObject value) {
		loginLocale = value;
	}
	
	/**
	 * Registers itself as singleton, creates the login panel whose exit listener ends the
	 * application, and takes its preferred size from the saved dimension with a 400 by 200
	 * minimum.
	 */
	public Client () {
		super (new BorderLayout (), false, false, true);
		singleton = this;
		loginPanel = new LoginPanel ();
		loginPanel.addExitListener (new CmlExitListener () {
			
			@Override
			public void exit () {
				ClientLoggingUtil.logMessage ("Exiting Dell Storage Client from login screen Exit Listener");
				exitApplication (0);
			}
		});
		
		super.add (loginPanel, BorderLayout.CENTER);
		// Saved dimension comes from the config file; saveConfig writes the main panel's size back
		// on exit.
		super.setPreferredSize (ClientConfigFile.getDimension ()); 
		super.setMinimumSize (new Dimension (400, 200));
	}
	
	/**
	 * Shutdown is asynchronous: the caller returns at once while the worker stops monitors and
	 * logs off, and the process ends only in done.
	 */
	public static void exitApplication (final int exitCode) {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			
			@Override
	        protected Void doInBackground () throws Exception {
				ClientConnectionMonitor.get ().stop ();
				StorageCenterConnectionMonitor.get ().stop ();
				FluidFsConnectionMonitor.get ().stop ();
				FluidCacheConnectionMonitor.get ().stop ();
				saveConfig ();
				ConnectionManager.logOff ();
				StorageCenterExplorer.killAllExplorerProcess ();
	            return null;
	        }
			
			@Override
			public void done () {
				exit = true;
				loginFrame = null;
				frame = null;
				ClientLoggingUtil.logMessage ("Exit Application [ExitCode: " + exitCode + "]");
				System.exit (exitCode);
			}
		};
		worker.execute ();
	}
	
	/**
	 * Nothing is saved while startingUp is true. Afterwards, with a main panel, its size and the
	 * frame's extended state are stored before saving; without one, the file is saved only when an
	 * installer locale was adopted.
	 */
	private static void saveConfig () {
		if (!startingUp && panel != null) {
			ClientConfigFile.setDimension (panel.getSize ().width, panel.getSize ().height);
			if (frame != null) {
				ClientConfigFile.setViewState (frame.getExtendedState ());
			}
			ClientConfigFile.saveConfigFile ();
		} else if(!startingUp && saveInstallLocale) {
			ClientConfigFile.saveConfigFile ();
		}
	}
	
	/**
	 * Connects with the given credentials, checks the provider version, stores the login values in
	 * the config and then builds the main view. Returns true only if showClientMainView completes;
	 * failures either end the client or put an error on the login panel.
	 */
	private boolean login (CmlProgressPanel pBar, String user, String password, String host, int port, boolean saveUserPassword, boolean useWindowsCreds, LanguageLocaleEnum languageLocaleEnum, String variant) {
		ClientLoggingUtil.logMessage ("Start with Getting Information from Data Collector", 13);
		pBar.setMessage (ClientCatalog.getMessage ("Start_ConnectingToDc"));
		try {
	        // Windows credentials connect without user and password. In either branch a false
	        // result, as opposed to an exception, makes the whole client exit with code 1.
	        if (useWindowsCreds) {
	        
		        if (!ConnectionManager.makeConnection (host, port, pBar, languageLocaleEnum, variant)) {
		            ClientLoggingUtil.logMessage ("Exiting Dell Storage Client because connection could not be made using Windows credentials");
		            exitApplication (1);
		            return false;
		        }
	        } else {
	        	if (!ConnectionManager.makeConnection (host, port, user, password, pBar, languageLocaleEnum, variant)) {
		            ClientLoggingUtil.logMessage ("Exiting Dell Storage Client because connection could not be made using username/password");
		            exitApplication (1);
	                return false;
		        }
	        }
	        
	        // Example: a Storage Center reporting version 6.5 has a smaller version long than 6.6,
	        // so the session logs off, the panel shows UnsupportedScVersion and the cached user is
	        // flushed; Enterprise Manager providers skip this check.
	        if (ConnectionManager.getProvider () == ProviderEnum.StorageCenter
	        		&&ConnectionManager.getCurrentProviderVersion ().getVersionLong () < Client.MIN_SC_VERSION.getVersionLong ()) {
	        	ClientLoggingUtil.logMessage ("Exiting Dell Storage Client because Storage Center version is not supported");
	            ConnectionManager.logOff ();
	            loginPanel.setErrorMessage (ClientCatalog.getCmlMessage ("UnsupportedScVersion"));
    			EnterpriseManagerService.getInstance ().flushCurrentEmUserCache ();
	            return false;
	        }
	        
	        // Only reached after a supported connection; the password is stored only when
	        // remember-password is ticked, otherwise an empty string is saved.
	        ClientLoggingUtil.logMessage ("Setting Login Parameters in Client Config");
	        ClientConfigFile.setLastUserName (user);
			ClientConfigFile.setLastConnectionHost (host);
			ClientConfigFile.setLastConnectionPort (port);
			ClientConfigFile.setLastUserPassword (saveUserPassword ? password : "");
			ClientConfigFile.setUseWindowsCredentials (useWindowsCreds);
			ClientConfigFile.setLastDefaultLanguage (Locale.getDefault ().toString ());
			ClientConfigFile.saveConfigFile ();
	        
	        ClientLoggingUtil.logMessage ("Getting information from Provider [Type: " + ConnectionManager.getProvider () + "]", 13);
			// The login can still be declined here, for example when a new login banner must be
			// read first.
			if (showClientMainView (pBar, true)) {
				return true;
			} else {
				return false;
			}
			
		} catch (RallarelApiMethodException e) {
			// Each error state gets its own log line and login-panel message; the host and port in
			// the messages are the values passed to this attempt.
			if (e.getErrorState ().equals (ErrorStateEnum.ConnectionRefused)) {
                ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: Failed to connect]", 4, 3);
                loginPanel.setErrorMessage (ClientCatalog.getCmlMessage ("UnableToConnectToDataCollector"));
            } else if (e.getErrorState ().equals (ErrorStateEnum.WsdlAccessFailed)) {
                // WsdlAccessFailed is split with a reachability probe using a 2000 ms timeout: a
                // reachable host is reported as a collector still starting up, while an
                // unreachable host, an unknown host or an I/O error each get their own message.
                try {
                    InetAddress address = InetAddress.getByName (host);
                    boolean reachable = address.isReachable (2000);
                    if (reachable) {
                    	 ClientLoggingUtil.logMessage ("Data Collector is starting up, please try again once it has started [Host/IP: " + host + "] [Port: " + port + "] [Message: " + e.getMessage () + "]", 4, 3);
                         loginPanel.setErrorMessage (ClientCatalog.getCmlMessage ("DataCollectorStartingUpTryAgain"));
                    } else {
                        ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: Server is not reachable] [Ex: " + e.getMessage () + "]", 4, 3);
                        loginPanel.setErrorMessage (ClientCatalog.getCmlMessage ("DataCollectorUnreachableTryAgain"));
                    }
                } catch (UnknownHostException uhe) {
                    ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: Unknown Host] [Ex: " + e.getMessage () + "]", 4, 3);
                    loginPanel.setErrorMessage (ClientCatalog.getCmlMessage ("DataCollectorHostUnknown"));
                } catch (IOException ioe) {
                    ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: " + ioe.toString () + "] [Ex: " + e.getMessage () + "]", 4, 3);
                    loginPanel.setErrorMessage (ClientCatalog.getCmlMessage ("IOErrorConnectingToSC"));
                }
            } else if (e.getErrorState ().equals (ErrorStateEnum.LanguageNotSupported)) {
            	// A language mismatch only logs and logs off; no error text is set on the login
            	// panel.
            	ClientLoggingUtil.logMessage ("Cannot make a connection, [Ex: " + e.getMessage () + "]", 4, 3);
            	ConnectionManager.logOff ();
            } else {
            	ClientLoggingUtil.logMessage ("Error Connection to Data Collector [Host/IP: " + host + "] [Port: " + port + "] [Message: " + e.getMessage () + "]", 4, 3);
                loginPanel.setErrorMessage (new CmlMessage (e.getMessage (), e.getLocalizedMessage ()));
            }
			// Every exception path flushes the cached current user, so the next attempt fetches it
			// again.
			EnterpriseManagerService.getInstance ().flushCurrentEmUserCache ();
            return false;
		}
	}
	
	/**
	 * Builds the main view for a session that already exists, such as after the discover wizard,
	 * and shows the main frame; pBar may be null. Errors are reported in dialogs rather than on
	 * the login panel.
	 */
	private void openClientAlreadyLoggedIn (CmlProgressPanel pBar) {
		try {
	        if (showClientMainView (pBar, true)) {
		        // The frame takes the login window's position when one exists, is then centered,
		        // and is maximized when the saved view state is MAXIMIZED_BOTH.
		        if (frame != null) {
		        	if (loginFrame != null) {
		        		frame.setLocation (loginFrame.getLocation ());
		        	}
		        	frame.centerFrame ();
			        frame.setVisible (true);
			        if (ClientConfigFile.getViewState () == Frame.MAXIMIZED_BOTH) {
			        	frame.setExtendedState (Frame.MAXIMIZED_BOTH);
			        }
		        }
	        }
		} catch (RallarelApiMethodException e) {
			
                // Same error mapping as login, but shown as dialogs because no login panel is
                // visible on this path.
                if (e.getErrorState ().equals (ErrorStateEnum.ConnectionRefused)) {
                    ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: Failed to connect]", 4, 3);
                    CmlUiUtil.showErrorMessage (ClientCatalog.getCmlMessage ("UnableToConnectToDataCollector"));
                } else if (e.getErrorState ().equals (ErrorStateEnum.WsdlAccessFailed)) {
                    try {
                        InetAddress address = InetAddress.getByName (host);
                        boolean reachable = address.isReachable (2000);
                        if (reachable) {
                            ClientLoggingUtil.logMessage ("Data Collector is starting up, please try again once it has started [Host/IP: " + host + "] [Port: " + port + "] [Message: " + e.getMessage () + "]", 4, 3);
                            CmlUiUtil.showErrorMessage (ClientCatalog.getCmlMessage ("DataCollectorStartingUpTryAgain"));
                        } else {
                            ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: Server is not reachable] [Ex: " + e.getMessage () + "]", 4, 3);
                            CmlUiUtil.showErrorMessage (ClientCatalog.getCmlMessage ("DataCollectorUnreachableTryAgain"));
                        }
                    } catch (UnknownHostException uhe) {
                        ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: Unknown Host] [Ex: " + e.getMessage () + "]", 4, 3);
                        CmlUiUtil.showErrorMessage (ClientCatalog.getCmlMessage ("DataCollectorHostUnknown"));
                    } catch (IOException ioe) {
                        ClientLoggingUtil.logMessage ("Cannot connect to Data Collector, please verify it is up and running [Host/IP: " + host + "] [Port: " + port + "] [Message: " + ioe.toString () + "] [Ex: " + e.getMessage () + "]", 4, 3);
                        CmlUiUtil.showErrorMessage (ClientCatalog.getCmlMessage ("IOErrorConnectingToSC"));
                    }
                } else if (e.getErrorState ().equals (ErrorStateEnum.LanguageNotSupported)) {
                	ClientLoggingUtil.logMessage ("Cannot make a connection, [Ex: " + e.getMessage () + "]", 4, 3);
                	ConnectionManager.logOff ();
                } else {
                	ClientLoggingUtil.logMessage ("Error Connection to Data Collector [Host/IP: " + host + "] [Port: " + port + "] [Message: " + e.getMessage () + "]", 4, 3);
                    CmlUiUtil.showErrorMessage (new CmlMessage (e.getMessage (), e.getLocalizedMessage ()));
                }
			// The cached current user is flushed on every error path here too.
			EnterpriseManagerService.getInstance ().flushCurrentEmUserCache ();
            return;
		}
	}
	
	/**
	 * Reads provider settings into static UI state, builds the main panel and menu, installs them
	 * on the event thread, starts the client connection monitor and may launch a host-setup
	 * wizard. Returns false when a banner must be read, a password change is refused or the
	 * localhost wizard is not eligible, and callers then do not show the main frame.
	 */
	private boolean showClientMainView (CmlProgressPanel pBar, boolean login) throws RallarelApiMethodException {
		// pBar is null when called from openClientAlreadyLoggedIn, so every progress message is
		// guarded.
		if (pBar != null) {
			pBar.setMessage (ClientCatalog.getMessage ("Start_GetInfoFromDc"));;
		}
		// For an Enterprise Manager provider, data collector, license and user are fetched from
		// the service and the user's own display preferences are applied.
		if (ConnectionManager.getProvider () == ProviderEnum.EnterpriseManager) {
	        dataCollector = EmDataCollector.get (ConnectionManager.getService ());
	        ClientLoggingUtil.logMessage ("Got Data Collector Information\r\n" + dataCollector.toDebugString (), 13);
	        
			ClientLoggingUtil.logMessage ("Got login banner from Data Collector [Message: " + dataCollector.getLoginBannerMessage () +
	        		"] [LastMessage: " + ClientConfigFile.getLastLoginBanner () + "]");
	        // Banner rule: when the collector's banner differs from the last one saved, it is
	        // shown on the login panel and saved; if it is non-empty the login stops. Example: a
	        // new banner "X" stops the first attempt, then the next attempt finds "X" equal to the
	        // saved one and continues. A banner changed to empty is saved and the login goes on.
	        if (!dataCollector.getLoginBannerMessage ().equals  (ClientConfigFile.getLastLoginBanner ())) {
	           	loginPanel.setLoginBanner (dataCollector.getLoginBannerMessage ());
	           	if (loginFrame != null) {
	           		loginFrame.setSize (loginPanel.getLoginPanelSize ());
	           	}
	           	ClientConfigFile.setLastLoginBanner (dataCollector.getLoginBannerMessage ());
	           	ClientConfigFile.saveConfigFile ();
	            if (dataCollector.getLoginBannerMessage ().length () > 0) {
	                CmlUiUtil.showMessage (ClientCatalog.getMessage ("RequiresYouToViewBannerOnLogin"));
	                EnterpriseManagerService.getInstance ().flushCurrentEmUserCache ();
	                return false;
	            }
	        }
	        
	        // The license may be null; getEmLicense then returns an empty license and
	        // isEmReportingLicenseEnabled returns false.
	        emLicense = dataCollector.getLicense (ConnectionManager.getService ());
	        ClientLoggingUtil.logMessage ("Got License Information\r\n" + (emLicense == null ? "none" : emLicense.toDebugString ()), 13);
	        
	        // Taken from the service's cached current user, the same cache the failure paths
	        // flush.
	        emUser = EnterpriseManagerService.getInstance ().getCurrentEmUser ().getApiObject ();
	        ClientLoggingUtil.logMessage ("Got Current User [" + emUser.getName () + "]\r\n" + emUser.toDebugString (), 13);
	        
	        EmPasswordConfiguration passwordConfig = dataCollector.getPasswordConfiguration (ConnectionManager.getService ());
	        
	        // A change is forced when the account is flagged or the policy is on and the
	        // days-until-expiration count is negative; a refused or cancelled change aborts the
	        // login.
	        if (emUser.isRequiresPasswordChange () || (passwordConfig.isEnabled () && emUser.getPasswordDaysUntilExpiration () < 0)) {
	            if (!EmUserDialog.changePassword (emUser)) {
	    			EnterpriseManagerService.getInstance ().flushCurrentEmUserCache ();
	            	return false;
	            }
	        }
	        
	        // Inside the warning window, a positive day count is named in the message; zero or
	        // less reports that the password expires today.
	        if (passwordConfig.isEnabled () && emUser.isPasswordInExpirationWarningWindow ()) {
	            if (emUser.getPasswordDaysUntilExpiration () > 0) {
	                CmlUiUtil.showMessage (ClientCatalog.getMessage ("DIA_PasswordWillExpireNumberOfDays", emUser.getPasswordDaysUntilExpiration ()));
	            } else {
	                CmlUiUtil.showMessage (ClientCatalog.getMessage ("DIA_PasswordWillExpireToday"));
	            }
	        }
	        
	        // User preferences go into static UI settings, so they affect every chart and progress
	        // bar created afterwards; the long color values are narrowed to int RGB for Color.
	        setStorageUnitFormatting (emUser.getStorageUnitsFormatting ());
	        CmlUiConstants.setChartColors (new Color ((int) emUser.getChartBackgroundColor ()), new Color ((int) emUser.getChartGridlineColor ()), new Color ((int) emUser.getChartCrosshairColor ()));
	        CmlProgressBar.setProgressLevels (CmlProgressBar.ProgressType.STORAGE, (int) emUser.getWarningPercentageThreshold (), (int) emUser.getErrorPercentageThreshold ());
	        CmlChart.setShowAlerts (emUser.isShowStorageCenterAlerts ());
	        CmlChart.setShowThresholds (emUser.isShowThresholdAlertLevels ());
	        CmlStorageChart.setShowSlider (emUser.isShowChartSliders ());
	        CmlIoChart.setShowSlider (emUser.isShowChartSliders ());
	        CmlMethodObjectChart.setShowSlider (emUser.isShowChartSliders ());
		} else {
		      // For a Storage Center provider the banner is checked only when exactly one Storage
		      // Center is listed and its banner is not null; unlike the Enterprise Manager branch,
		      // the user cache is not flushed when it declines.
		      StorageCenter[] storageCenterList = StorageCenter.getList (ConnectionManager.getService (), null);
		        if (storageCenterList.length == 1) {
		            StorageCenter storageCenter = storageCenterList[0];
		            String banner = storageCenter.getLoginBannerMessage ();
		            if (banner != null) {
		                String lastBanner = ClientConfigFile.getLastLoginBanner ();
		                ClientLoggingUtil.logMessage (
		                		"Got login banner from Storage Center [Message: " + banner + "] [LastMessage: " + lastBanner + "]");
		                if (!banner.equals  (lastBanner)) {
		                    loginPanel.setLoginBanner (banner);
		                    if (loginFrame != null) {
		                   		 loginFrame.setSize (loginPanel.getLoginPanelSize ());
		                    }
		                    ClientConfigFile.setLastLoginBanner (banner);
		                    ClientConfigFile.saveConfigFile ();
		                    if (banner.length () > 0) {
		                        CmlUiUtil.showMessage (ClientCatalog.getMessage ("RequiresYouToViewBannerOnLogin"));
		                        return false;
		                    }
		                }
		            }
		        }
		        
		        // With no Enterprise Manager user, display preferences come from the local config
		        // file instead.
		        setStorageUnitFormatting (ClientConfigFile.getStorageUnitsFormatting ());
		        CmlUiConstants.setChartColors (ClientConfigFile.getChartBackgroundColor (), ClientConfigFile.getChartGridlineColor (), ClientConfigFile.getChartCrosshairColor ());
		        CmlProgressBar.setProgressLevels (CmlProgressBar.ProgressType.STORAGE, ClientConfigFile.getWarningThreshold (), ClientConfigFile.getErrorThreshold ());
		        CmlStorageChart.setShowSlider (ClientConfigFile.isShowChartSliders ());
		        CmlIoChart.setShowSlider (ClientConfigFile.isShowChartSliders ());
		        CmlMethodObjectChart.setShowSlider (ClientConfigFile.isShowChartSliders ());
		}
		
        // The side panel width depends on the provider and data collector, so those must be set
        // before this point.
        panel = new ClientPanel (getMaxSidePanelWidth ());
        CmlBasicMenu menu = new CmlBasicMenu ();
        
        // Refresh acts on each viewer whose hasBeenSelected is true; a viewer whose exact class is
        // StorageViewer is reloaded instead of refreshed. When no viewer qualifies, refreshUi runs
        // for the whole UI.
        menu.addMenuItem (ClientCatalog.getMessage ("SA_Refresh"), null, new ActionListener () {
			
			@Override
	        public void actionPerformed (ActionEvent e) {
	            boolean refreshed = false;
	            for (ClientTaskViewer viewer : panel.getViewerList ()) {
	                if (viewer.hasBeenSelected ()) {
	                	ClientLoggingUtil.logMessage ("Refreshing Viewer [" + viewer.getTaskName () + "]", 13);
	                	if (viewer.getClass ().equals (StorageViewer.class)) {
	                		((StorageViewer) viewer).reload ();
	                	} else {
	                		viewer.refresh ();
	                	}
	                    refreshed = true;
	                }
	            }
	            
	            if (!refreshed) {
	                refreshUi ();
	            }
	        }
		});
        
        menu.addSeparator ();
        if (pBar != null) {
        	pBar.setMessage (ClientCatalog.getMessage ("LoadingStorageCenters"));
        }
        ClientLoggingUtil.logMessage ("Loading Storage Centers...", 13);
        // Storage Centers load for both providers, before the panel is initialized.
        StorageCentersManager.get ().loadStorageCenters (false, true);

        if (ConnectionManager.getProvider () == ProviderEnum.EnterpriseManager) {
        	if (pBar != null) {
        		pBar.setMessage (ClientCatalog.getMessage ("LoadingFluidFS"));
        		pBar.setMessage (ClientCatalog.getMessage ("LoadingFluidCache"));
        	}
      		ClientLoggingUtil.logMessage ("Loading Fluid Cache Pools...", 13);
      		// Fluid Cache and Fluid FS clusters load only with an Enterprise Manager provider.
      		FluidCacheManager.get ().loadFluidCacheClusters();
      		FluidFsManager.get ().loadFluidFsClusters();
      		
	        // The starting view follows the user's default view setting.
	        panel.init (emUser.getDefaultView ());
	        // Settings items appear only on a primary data collector; the data collector item
	        // additionally needs the admin privilege and brings its own separator.
	        if (dataCollector.getType () == DataCollectorTypeEnum.Primary) {
	        	if (isUserAdmin ()) {
		        	menu.addMenuItem (ClientCatalog.getMessage ("DIA_EditDataCollectorSettings"), null, 
		        			new ActionListener () {
				
								@Override
		                        public void actionPerformed (ActionEvent e) {
		                            EmDataCollectorDialog.editEmDataCollector ();
		                        }
							}
					);
		            menu.addSeparator ();
	        	}
	            menu.addMenuItem (ClientCatalog.getMessage ("DIA_EditUserSettings"), null, new ActionListener () {
					
					@Override
	                public void actionPerformed (ActionEvent e) {
	                    EmUserDialog.editEmUser ();
	                }
				});
	        }
	        menu.addSeparator ();
        } else {
            // A Storage Center connection always opens on the Storage view and always offers the
            // user settings item.
            panel.init (com.rallarel.api.enums.DefaultViewEnum.Storage);
            menu.addMenuItem (ClientCatalog.getMessage ("DIA_EditUserSettings"), null, new ActionListener () {
                @Override
                public void actionPerformed (ActionEvent e) {
                    EmUserDialog.editEmUser ();
                }
            });
            menu.addSeparator ();
        }
        menu.addMenuItem (ClientCatalog.getMessage ("DIA_Help"), null, new ActionListener () {
			
			@Override
            public void actionPerformed (ActionEvent e) {
                WebHelpUtil.showAdvisor ("Enterprise_Manager_Client_window");
            }
		});
        
        menu.addSeparator ();
        
        menu.addMenuItem (ClientCatalog.getMessage ("DIA_Support"), null, new ActionListener () {
			
			@Override
            public void actionPerformed (ActionEvent e) {
                String linkStr = CmlUiOemCatalog.getMessage ("OEMCatalog.SupportLink");
                // An empty or blank support link shows a NoSupportLink message instead of opening
                // a page.
                if (linkStr.trim ().isEmpty ()) {
                	CmlUiUtil.showMessage (ClientCatalog.getMessage ("NoSupportLink"));
                } else {
                	Util.openUrlPage (linkStr);                	
                }
            }
		});
        
        menu.addSeparator ();
        
        menu.addMenuItem (ClientCatalog.getMessage ("DIA_About"), null, new ActionListener () {
			
			@Override
            public void actionPerformed (ActionEvent e) {
				String aboutMsg = CmlUiOemCatalog.getMessage ("OEMCatalog.AboutMessage", ConnectionManager.CLIENT_VERSION.toString ());
				String aboutDlg = CmlUiOemCatalog.getMessage ("OEMCatalog.AboutDialog");
				// A non-empty AboutDialog entry chooses the dedicated about dialog; otherwise the
				// same text is shown as a plain message.
				if (!aboutDlg.isEmpty ()) {
					CmlUiUtil.showAboutMessage (aboutMsg);
				} else {
					CmlUiUtil.showMessage (aboutMsg);
				}
            }
		});
        
        // May prompt to update the user's preferred language before the view is swapped in.
        updateUserPreferredLanguage ();
        
        // frame is dereferenced here, so it must already exist; the login thread creates it before
        // any login or discovery can run.
        if (ConnectionManager.getProvider () == ProviderEnum.StorageCenter) {
            frame.getHeaderPanel ().setTitleIcon (CmlUiOemCatalog.getMessage ("OEMCatalog.HeaderTitleImageSC"));
        }
        // Components are swapped on the event thread because this method runs on the login or
        // startup thread.
        SwingUtilities.invokeLater (new Runnable () {
			
			@Override
            public void run () {
                Client.super.removeAll ();
                Client.super.add (panel);
                frame.setMenu (menu);
                frame.setHeaderPanelVisible (true);
                panel.revalidate ();
                panel.repaint ();
                Client.this.revalidate ();
                Client.this.repaint ();
            }
        });
        
        // Connection monitoring starts only once the main view is queued for display;
        // exitApplication stops it.
        ClientConnectionMonitor.get ().start ();
        ClientLoggingUtil.logMessage ("Finished with Getting Information from Data Collector", 13);
        
        // The localhost path first runs the eligibility check on this thread; an error is shown
        // and the method returns false before the wizard thread starts.
        if (goToLocalHost) {
        	CmlDialog.CmlDialogAnswer result = LocalhostSetupWizard.checkWizardEligibleToRun ();
        	if (result.isHasError ()) {
        		CmlUiUtil.showMessage (result.getCmlMessage ().getLocalizedMessage ());
        		return false;
        	}
        	// The wizard runs on its own thread; with a Storage Center provider it targets the
        	// single Storage Center, otherwise it passes null.
        	new Thread ("SetupLocalHost") { public void run () {
        		StorageCenterUi selectedSc = ((ConnectionManager.getProvider () == ProviderEnum.StorageCenter) 
					? StorageCentersManager.get ().getSingleSc () : null);
        		
        		Util.sleep (500);
				try {
					// A Storage Center that still needs initial configuration stops the wizard
					// with a message; API exceptions from this check are printed and the wizard
					// still runs.
					if (selectedSc != null && selectedSc.getApiObject ().runRequiresInitialConfiguration (ConnectionManager.getService ())) {
						CmlUiUtil.showMessage (ClientCatalog.getMessage ("SC_RequiresInitialConfigForHostConfig", selectedSc.getApiObject ().getName ()));
						return;
					}
				} catch (RallarelApiException e) {
					e.printStackTrace ();
				} catch (RallarelApiMethodException e) {
					e.printStackTrace ();
				}
				// A server returned by the wizard is selected on the Storage tab of the storage
				// viewer; a null result leaves the view as it is.
				ScServer retObj1 = LocalhostSetupWizard.setupLocalhost (selectedSc, null);
	        	if (retObj1 != null) {
	        		Client.getPanel ().getStorageViewer ().setSelectedStorageCenter (StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi (retObj1));
	        	}
        	}}.start();
        } else if (goToVmwareHost) {
        	// Same flow as the localhost branch, running the VMware host wizard instead.
        	new Thread ("SetupVMwareHost") { public void run () {
        		StorageCenterUi selectedSc = ((ConnectionManager.getProvider () == ProviderEnum.StorageCenter)
        				? StorageCentersManager.get ().getSingleSc () : null);
        		
				Util.sleep (500);	
				try {
					if (selectedSc != null && selectedSc.getApiObject ().runRequiresInitialConfiguration (ConnectionManager.getService ())) {
						CmlUiUtil.showMessage (ClientCatalog.getMessage ("SC_RequiresInitialConfigForHostConfig", selectedSc.getApiObject ().getName ()));
						return;
					}
				} catch (RallarelApiException e) {
					e.printStackTrace ();
				} catch (RallarelApiMethodException e) {
					e.printStackTrace ();
				}
				ScServer retObj1 = VmWareHostSetupWizard.setupVmwareHosts (selectedSc, null);
        		if (retObj1 != null) {
        				
        				Client.getPanel ().getStorageViewer ().setSelectedStorageCenter (StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi (retObj1));
	        		
        		}
        	}}.start();
        }
        // Reached on every path that finished building the view, including after a host wizard
        // thread has been started.
        return true;
    }
	
	/**
	 * Creates the four validators used to enable menu items; they hold no state of their own and
	 * read the static user, data collector and license each time isValid runs.
	 */
	public static void buildMenuValidators () {
		   isAdminMenuValidator = new CmlBasicMenuValidator () {
    			
    			@Override
    			public boolean isValid (Collection<? extends CmlApiUiObject<?>> apiObjList) {
    				return isUserAdmin ();
    			}
    		};
    		isVolumeManagerMenuValidator = new CmlBasicMenuValidator () {
    			
    			@Override
    			public boolean isValid (Collection<? extends CmlApiUiObject<?>> apiObjList) {
    				return isUserVolumeManager ();
    			}
    		};
    		
    		isPrimaryDataCollectorMenuValidator = new CmlBasicMenuValidator () {
    			
    			@Override
    			public boolean isValid (Collection<? extends CmlApiUiObject<?>> apiObjList) {
    				// Dereferences dataCollector, which showClientMainView sets only for an
    				// Enterprise Manager provider.
    				return (dataCollector.getType () == DataCollectorTypeEnum.Primary);
    			}
    		};
    		isEmLicenseReportingMenuValidator = new CmlBasicMenuValidator () {
    			
    			@Override
    			public boolean isValid (Collection<? extends CmlApiUiObject<?>> apiObjList) {
    				return isEmReportingLicenseEnabled ();
    			}
    		};
	}
	
	/**
	 * Login form bound to this Client: it prefills fields from static connection state, hands
	 * login attempts to Client.login, and offers the discover path.
	 */
	private class LoginPanel extends CmlLoginPanel {

		private static final long	serialVersionUID	= -3962945493805683266L;

		private LoginPanel () {
			super (CmlLoginPanel.LoginType.ENTERPRISE_MANAGER_CLIENT);
			// Fields are prefilled from the static values, which already include any command-line
			// overrides.
			portField.setValue (Client.port);
            hostField.setText (Client.host);
            usernameField.setText (Client.user);
            passwordField.setText (Client.password);
            // Remember-password is ticked when the saved password is not blank.
            rememberPassword.setSelected (ClientConfigFile.getLastUserPassword ().trim ().length () > 0);
            useWindowsCredentials.setSelected (ClientConfigFile.getUseWindowsCredentials ());
            setLoginBanner (ClientConfigFile.getLastLoginBanner ());
            // During startup this runs inside the Client constructor before loginFrame exists, so
            // the resize is skipped then.
            if (Client.loginFrame != null) {
            	Client.loginFrame.setSize (getLoginPanelSize ());
            }
            languageList.setSelectedItem (Client.loginLocale);
            // Discover closes the login window first; a finished wizard opens the main view
            // without logging in, and an aborted one exits with code 0.
            discoverButton.addActionListener (new ActionListener () {

				@Override
				public void actionPerformed (ActionEvent e) {
					// close the old window
					Client.loginFrame.setVisible (false);
					Client.loginFrame.dispose ();
		            if (ScMirageInitialConfigurationDialog.discoverAndConfigureSC (true)) {
		            	 Client.this.openClientAlreadyLoggedIn (null);
		            	} else {
		            		ClientLoggingUtil.logMessage ("Discover and configure SC wizard was aborted");
		            		Client.exitApplication (0);
		            	}
				}
			});
		}
		
		/**
		 * Runs "klist tgt purge" to discard cached Kerberos ticket-granting tickets before a
		 * Windows-credential login; any failure is swallowed so the login continues.
		 */
		private void clearKerberosTgts (){
			List<String> command = new ArrayList<String>();
			command.add("klist");
			command.add("tgt");
			command.add("purge");
			try {
				CommandRunner.runCommand(command.toArray(new String[command.size()]));
			} catch (Exception ex) {
			}
		}

		@Override
		protected void updateLocale (LanguageLocaleEnum languageLocaleEnum, String variant) {
			Client.setLocale (languageLocaleEnum, variant);
		}

		@Override
		protected boolean runLogin (CmlProgressPanel pBar, String user, String password, String host, int port, boolean rememberPassword, boolean useWindowsCreds, LanguageLocaleEnum languageLocaleEnum, String variant) {
			ClientLoggingUtil.logMessage ("\tClient Login: Attempting to login to Data Collector [User: " + user + "][Host: " + host + "][Port: " + port + "][UseWindowsCreds: " + useWindowsCreds + "]");
			if (useWindowsCreds) {
				clearKerberosTgts();
			}
			boolean loginSuccessful = Client.this.login (pBar, user, password, host, port, rememberPassword, useWindowsCreds, languageLocaleEnum, variant);
			ClientLoggingUtil.logMessage ("\tClient Login: Login Successful -- Showing Client Frame");
			if (loginSuccessful) {
				// Upload credentials keep the password only for username/password logins;
				// Windows-credential logins pass null.
				FileUploader.initializeCredentials (user, useWindowsCreds?null:password, host, port);
				if (Client.frame != null) {
	            	Client.frame.setLocation (Client.loginFrame.getLocation ());
	            	Client.frame.centerFrame ();
		            Client.frame.setVisible (true);
		            if (ClientConfigFile.getViewState () == Frame.MAXIMIZED_BOTH) {
			        	Client.frame.setExtendedState (Frame.MAXIMIZED_BOTH);
			        }
	            }
	    		Client.loginFrame.dispose ();
			}
			return loginSuccessful;
		}
	}
	
	

	public static boolean isStartingUp () {
		return startingUp;
	}
	
	/**
	 * Replaces the client content with a status panel describing the lost connection. The
	 * startingUp parameter refers to the remote collector, not the static startup flag of the same
	 * name.
	 */
	public void markAsNotConnected (final boolean stopped, final boolean startingUp, final RallarelVersion newVersion, final boolean unauthorized) {
		final CmlPanel notConnectedPanel = new CmlPanel (null, true, false, false);
		// The time of the last successful ping is formatted on the calling thread; the panel's
		// contents are built on the event thread.
		String dateStr = DateUtil.getLocalizedDate (new Date (ClientConnectionMonitor.get ().getLastSuccessfullyPing ()), Locale.getDefault ().toString ());
		SwingUtilities.invokeLater (new Runnable () {
			
			@Override
			public void run () {
				frame.setMenuVisible (false);
				Client.super.removeAll ();
				// yVal counts grid rows: the headline spans three columns, and three large
				// separators follow it.
				int yVal = 0;
				notConnectedPanel.addComponent (CmlLabel.createHeadline (ClientCatalog.getMessage ("UnableToConnectToDC"), CmlImageManager.getInstance ().getMiscImage ("status_red")), 0, yVal++, 3, 1);
				notConnectedPanel.addComponent (CmlUiUtil.getSpacerX (), 1, yVal, 1, 1);
				notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
				notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
				notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
				// Message choice: the collector starting up shows a waiting notice; otherwise, if
				// stopped, a new version reports the version mismatch, else unauthorized reports
				// lost authorization, else a five-minute outage message; if not stopped, a
				// reconnecting notice.
				if (startingUp) {
					notConnectedPanel.addComponent (
							CmlLabel.createMessage (
									ClientCatalog.getMessage ("WaitingForDCToFinishStartingUp"),
									CmlImageManager.getInstance ().getMiscImage ("refresh_animated.gif")),
							0, yVal++, 3, 1);
					notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
					notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
					notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
				} else {
					if (stopped) {
						if (newVersion != null) {
							notConnectedPanel.addComponent (CmlLabel.createErrorMessage (
									ClientCatalog.getMessage ("DataCollectorHasDifferentVersion", newVersion, ConnectionManager.getCurrentProviderVersion ())
									),
								0, yVal++, 3, 1);
						} else if (unauthorized) {
							notConnectedPanel.addComponent (CmlLabel.createErrorMessage (ClientCatalog.getMessage ("UserIsNoLongerAuthorized")), 0, yVal++, 3, 1);
						} else {
							notConnectedPanel.addComponent (CmlLabel.createErrorMessage (ClientCatalog.getMessage ("DCNotAvailableForFiveMinutes")), 0, yVal++, 3, 1);
						}
						
					} else {
						notConnectedPanel.addComponent (CmlLabel.createMessage (
								ClientCatalog.getMessage ("TryingToReestablishConnection"),
								CmlImageManager.getInstance ().getMiscImage ("refresh_animated.gif")),
						 0, yVal++, 3, 1);
					}
					notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
					notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
					notConnectedPanel.addComponent (CmlUiUtil.getLargeSeparatorY (), 0, yVal++, 1, 1);
					// The monitor's not-connected text sits in column 2 beside its label; the
					// last-connection row is added in every case.
					notConnectedPanel.addComponent (CmlLabel.createMessage (ClientCatalog.getMessage ("NAS_Message")), 0, yVal, 1, 1);
					notConnectedPanel.addComponent (CmlTextField.createLabel (ClientConnectionMonitor.get ().getNotConnectedString ()), 2, yVal++, 1, 1);
					notConnectedPanel.addComponent (CmlUiUtil.getSeparatorY (), 0, yVal++, 1, 1);
				}
				notConnectedPanel.addComponent (CmlLabel.createMessage (ClientCatalog.getMessage ("LastConnection")), 0, yVal, 1, 1);
				notConnectedPanel.addComponent (CmlTextField.createLabel (dateStr), 2, yVal++, 1, 1);
				Client.super.add (notConnectedPanel);
				Client.this.revalidate ();
				Client.this.repaint ();
			}
		});
	}
	
	/**
	 * Restores the main panel, menu and header after a not-connected panel; the panel from the
	 * last showClientMainView is reused, not rebuilt.
	 */
	public void markAsConnected () {
		SwingUtilities.invokeLater (new Runnable () {
			
			@Override
            public void run () {
				frame.setMenuVisible (true);
                Client.super.removeAll ();
                Client.super.add (panel);
                frame.setHeaderPanelVisible (true);
                panel.revalidate ();
                panel.repaint ();
                Client.this.revalidate ();
                Client.this.repaint ();
            }
		});
		
	}
	  
	/**
	 * A null enum falls back to en_US; a non-empty variant becomes the third Locale part. The
	 * catalogs are reinitialized afterwards so later messages use the new default locale.
	 */
	public static void setLocale (LanguageLocaleEnum languageLocaleEnum, String variant) {
		String[] languageCountry = CmlUiUtil.parseLanguageLocaleEnumForLanguageCountry (LanguageLocaleEnum.en_US);
		if (languageLocaleEnum != null) {
			languageCountry = CmlUiUtil.parseLanguageLocaleEnumForLanguageCountry (languageLocaleEnum);
		}
		if (variant != null && !variant.isEmpty ()) {
			Locale.setDefault (new Locale (languageCountry[0], languageCountry[1], variant));
		} else {
			Locale.setDefault (new Locale (languageCountry[0], languageCountry[1]));
		}
		CmlUiMessageCatalog.initializeMessageCatalog ();
		CmlUiLoginMessageCatalog.initializeMessageCatalog ();
		ClientCatalog.initializeMessageCatalog ();
		CmlUiUtil.postLoginInitializeUIManager ();
	}
	
	public static ClientPanel getPanel () {
		return panel;
	}

	public static boolean isExiting () {
		return exit;
	}
	
	/**
	 * Parses command-line options into the static connection fields and startup flags; a parse
	 * error is printed and leaves every field as it was.
	 */
	public static void handleOptions (String[] args) {
		String[] loggedArgs = maskPasswordArgs (args);
		// Masked arguments are echoed to standard output with their index.
		for (int i = 0; i < loggedArgs.length; i++) {
			System.out.println ("arg [i: " + i + "][value: " + loggedArgs[i] + "]");
		}
		Options options = new Options ();
		addOption (options, OPTION_HOST, "EM Data Collector Host", VALUE);
		addOption (options, OPTION_USER, "EM Data Collector User", VALUE);
		addOption (options, OPTION_PASSWORD, "EM Data Collector Password", VALUE);
		addOption (options, OPTION_PORT, "EM Data Collector Port", VALUE);
		addOption (options, OPTION_LOGIN, "Automatically log into the Data Collector");
		addOption (options, OPTION_LOCALHOSTSETUP, "Setup a Localhost");
		addOption (options, OPTION_VMWAREHOST, "Setup a VMware Host");
		addOption (options, OPTION_INITIALSC, "Start Initial SC Setup");
		addOption (options, OPTION_SHOWWELCOME, "Shows the welcome dialog");
		addOption (options, OPTION_HIDEWELCOME, "Hides the welcome dialog");

		// GnuParser reads the single-word option names given with a dash, such as -host value.
		CommandLineParser parser = new GnuParser ();
		try {
			CommandLine commandLine = parser.parse (options, args);
			if (commandLine.hasOption (OPTION_HOST)) {
				host = commandLine.getOptionValue (OPTION_HOST);
			}
			if (commandLine.hasOption (OPTION_USER)) {
				user = commandLine.getOptionValue (OPTION_USER);
			}
			if (commandLine.hasOption (OPTION_PASSWORD)) {
				password = commandLine.getOptionValue (OPTION_PASSWORD);
			}
			// A non-numeric port is logged and the saved port is kept.
			if (commandLine.hasOption (OPTION_PORT)) {
				try {
					port = Integer.parseInt (commandLine.getOptionValue (OPTION_PORT));
				} catch (NumberFormatException nfe) {
					ClientLoggingUtil.logMessage ("Invalid port argument [" + commandLine.getOptionValue (OPTION_PORT) + "]", 3);
				}
			}
			if (commandLine.hasOption (OPTION_LOGIN)) {
				loginOnStartup = true;
			}
			// The welcome and setup options are exclusive by priority: ShowWelcome, then
			// HideWelcome, then InitialScSetup, then LocalHostSetup, then VmwareHostSetup; only
			// the first one present takes effect.
			if (commandLine.hasOption (OPTION_SHOWWELCOME)) {
				showWelcomeDialog = true;
			} else if (commandLine.hasOption (OPTION_HIDEWELCOME)) {
				hideWelcomeDialog = true;
			} else if (commandLine.hasOption (OPTION_INITIALSC)) {
				wentToInitialSc = true;
			} else if (commandLine.hasOption (OPTION_LOCALHOSTSETUP)) {
				goToLocalHost  = true;
			} else if (commandLine.hasOption (OPTION_VMWAREHOST)) {
				goToVmwareHost = true;
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Copy of the arguments with the value after the password option masked, for logging.
	 */
	private static String[] maskPasswordArgs (String[] args) {
		// Example: {"-host", "h", "--password", "secret"} becomes {"-host", "h", "--password",
		// "********"}; the loop stops one short of the end, so a trailing password option with no
		// value is left alone.
		String[] masked = args.clone ();
		for (int i = 0; i < masked.length - 1; i++) {
			if (("-" + OPTION_PASSWORD).equals (masked[i]) || ("--" + OPTION_PASSWORD).equals (masked[i])) {
				masked[i + 1] = "********";
			}
		}
		return masked;
	}

	/**
	 * Shorthand for an option that takes no value.
	 */
	private static void addOption (Options options, String optionName, String optionDescription) {
		addOption (options, optionName, optionDescription, null);
	}

	/**
	 * OptionBuilder keeps its settings in static state until create, which consumes them, so these
	 * calls must run back to back; a null type instead builds a plain flag option.
	 */
	@SuppressWarnings ("static-access")
	private static void addOption (Options options, String optionName, String optionDescription, String optionType) {
		if (optionType == null) {
			Option option = new Option (optionName, optionDescription);
			options.addOption (option);
		} else {
			OptionBuilder.withArgName (optionType);
			OptionBuilder.hasArg ();
			OptionBuilder.withDescription (optionDescription);
			Option option = OptionBuilder.create (optionName);
			options.addOption (option);
		}
	}
	
	 /**
	  * Instantiated by AWT through the system property set in start; handle passes the throwable
	  * to the shared handler with a fresh, unstarted thread named AwtHandler as the source.
	  */
	 public static class AwtHandler {
	        public void handle (Throwable t) {
	        	uncaughtExceptionHandler.uncaughtException (new Thread ("AwtHandler"), t);
	        }
	 }
	
	public static EmUser getEmUser () {
		return emUser;
	}

	public static void setEmUser (EmUser emUser) {
		Client.emUser = emUser;
	}

	/**
	 * Returns the last Client constructed, or null before the login thread creates one.
	 */
	public static Client get () {
		return singleton;
	}
	
	/**
	 * Maps the format's numeric value to a preferred display unit: 1 clears it, and 2, 3 and 4
	 * select MB, GB and TB; any other value leaves the current setting. format must not be null.
	 */
	public static void setStorageUnitFormatting (StorageUnitsFormattingEnum format) {
        switch (format.getValue ()) {
            case 1:
                StorageSize.setPreferredDisplayType (null);
                break;
            case 2:
                StorageSize.setPreferredDisplayType (StorageSize.StorageSizeType.MB);
                break;
            case 3:
                StorageSize.setPreferredDisplayType (StorageSize.StorageSizeType.GB);
                break;
            case 4:
                StorageSize.setPreferredDisplayType (StorageSize.StorageSizeType.TB);
                break;
        }
    }
	
	/**
	 * Never returns null: with no fetched license an empty EmLicense is returned, so callers can
	 * query it directly.
	 */
	public static EmLicense getEmLicense () {
		if (emLicense == null) {
			return new EmLicense ();
		} else {
			return emLicense;
		}
	}
	
	/**
	 * True whenever a license object was fetched, whatever its contents.
	 */
	public static boolean isEmReportingLicenseEnabled () {
		if (emLicense == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public static EmDataCollector getDataCollector () {
		return dataCollector;
	}
	
	public static CmlBasicMenuValidator getIsPrimaryDataCollectorMenuValidator () {
		return isPrimaryDataCollectorMenuValidator;
	}
	
	public static CmlBasicMenuValidator getIsEmLicenseReportingValidator () {
		return isEmLicenseReportingMenuValidator;
	}
	
	public static CmlBasicMenuValidator getIsAdminMenuValidator () {
		return isAdminMenuValidator;
	}
	
	public static CmlBasicMenuValidator getIsVolumeManagerMenuValidator () {
		return isVolumeManagerMenuValidator;
	}

	/**
	 * With no user loaded, this and the other privilege checks below return true; otherwise only
	 * the Admin privilege qualifies.
	 */
	public static boolean isUserAdmin () {
		if (emUser == null) {
			return true;
		} else {
			return emUser.getPrivilege () == UserPrivilegeEnum.Admin;
		}
	}
	
	/**
	 * Admin or VolumeManager qualifies; true while emUser is null.
	 */
	public static boolean isUserVolumeManager () {
		if (emUser == null) {
			return true;
		} else {
			return emUser.getPrivilege () == UserPrivilegeEnum.Admin || emUser.getPrivilege () == UserPrivilegeEnum.VolumeManager;
		}
	}
	
	/**
	 * Only an exact Reporter privilege qualifies, so Admin does not count.
	 */
	public static boolean isUserReporter () {
		if (emUser == null) {
			return true;
		} else {
			return emUser.getPrivilege () == UserPrivilegeEnum.Reporter;
		}
	}
	
	/**
	 * Delegates to the user's own flag; true while emUser is null.
	 */
	public static boolean isDirectoryUser () {
		if (emUser == null) {
			return true;
		} else {
			return emUser.isDirectoryUser ();
		}
	}
	
	public static CmlFrame getFrame () {
		return frame;
	}
	
	public static boolean isGoToLocalHost () {
		return goToLocalHost;
	}

	public static boolean isGoToVmwareHost () {
		return goToVmwareHost;
	}

	public static boolean isOs64Bit () {
		return isOs64Bit;
	}
	
	/**
	 * Decides isAdmin. On Windows it reads the account's group IDs through NTSystem by reflection;
	 * elsewhere, or if that lookup throws, it tries a write to the system preferences root.
	 */
	private static void setIsAdmin () {
		if (isOsWindows ()) {
			try {
		        // Reflection keeps this class from depending on NTSystem at compile time; the
		        // class is only looked up when the OS name contains Windows.
		        Class<?> ntSystem = Class.forName ("com.sun.security.auth.module.NTSystem");
		        Method method = ntSystem.getMethod ("getGroupIDs");
		        String [] groups = (String[]) method.invoke (ntSystem.newInstance ());
		        boolean hasAdminSID = false;
		        boolean hasHighIntegritySID = false;
		        for (String group : groups) {
					if (group.equals ("S-1-5-32-544")) {
						hasAdminSID = true;
					} else if (group.equals ("S-1-16-12288")) {
						hasHighIntegritySID = true;
					}
		        }
		        // Both the group ID treated as the admin SID and the one treated as the
		        // high-integrity SID must be present; either one alone leaves isAdmin false.
		        if (hasAdminSID && hasHighIntegritySID) {
		        	isAdmin = true;
		        }
		        // Returns after any successful group read, even when the account is not admin, so
		        // the preferences test below runs only off Windows or after an exception.
		        return;
			} catch (Exception ex) {
				ClientLoggingUtil.logMessage ("Exception getting Windows Groups [" + ex.toString () + "]", 3);
			}
		}
		// A temporary key is written, removed and flushed under the system root; isAdmin is set
		// only when all three steps succeed, and any exception leaves it false.
		Preferences prefs = Preferences.systemRoot ();
	    try {
	        prefs.put ("foo", "bar");
	        prefs.remove ("foo");
	        prefs.flush ();
	        isAdmin = true;
	    } catch (Exception e) {
	        // ignore
	    }
	}
	
	public static boolean isAdmin () {
		return isAdmin;
	}
	
	public static boolean isOsWindows () {
		// Matched by substring on os.name.
		return System.getProperty ("os.name").contains ("Windows");
	}
	
	/**
	 * Offers to align the user's stored preferred language with the login language, when the
	 * config allows the prompt and the login language equals the connection's locale.
	 */
	private void updateUserPreferredLanguage () {
		LanguageLocaleEnum loginLanguage = CmlUiLangLocaleObject.getLocaleUiObject (Locale.getDefault ()).getLocaleEnum ();
		if (ClientConfigFile.isShowUpdateUserPrefLangDialog () && loginLanguage.equals (ConnectionManager.getConnection ().getLocale ())) {
			LanguageLocaleEnum userPrefLang;
			if (ConnectionManager.getProvider () == ProviderEnum.EnterpriseManager) {
				EmUser user = EnterpriseManagerService.getInstance ().getCurrentEmUser ().getApiObject ();
				userPrefLang = user.getPreferredLanguage ();
			} else {
				StorageCenterUi scUi = StorageCentersManager.get ().getSingleSc ();
				// A Storage Center service without preferred-language support ends the check
				// silently; a missing preference there is treated as en_US.
				if (!scUi.getService ().supportsPreferredLanguage ()) {
					return;
				}
				userPrefLang = scUi.getScUser ().getPreferredLanguage ();
				if (userPrefLang == null) {
					userPrefLang = LanguageLocaleEnum.en_US;
				}
			}
			// The dialog opens only when the two languages differ.
			if (!loginLanguage.equals (userPrefLang)) {
				EmUpdateUserPreferredDialog.updateUserPreferredLangauge (userPrefLang, loginLanguage);
			}
		}
	}
	
	/**
	 * Returns the side panel width in pixels: the widest tab label in the big list font plus 70,
	 * no narrower than the destination-Storage-Centers label, and at least 215.
	 */
	public int getMaxSidePanelWidth () {
	
		List<String> stringArray = new ArrayList<String> ();
		// A Storage Center provider lists one label; with an Enterprise Manager provider, a
		// primary collector adds more, including ThresholdAlerts when a license exists and
		// Chargeback when the license allows it.
		if (ConnectionManager.getProvider () == ProviderEnum.StorageCenter) {
			stringArray.add (ClientCatalog.getMessage ("SAN_NAS"));
		} else {
			if (getDataCollector ().getType () == DataCollectorTypeEnum.Primary) {
				stringArray.add (ClientCatalog.getMessage ("SAN_NAS"));
				stringArray.add (ClientCatalog.getMessage ("Servers"));
				
			}
			stringArray.add (ClientCatalog.getMessage ("ReplicationViewer"));
			stringArray.add (ClientCatalog.getMessage ("REP_DestinationStorageCenters"));
			if (getDataCollector ().getType () == DataCollectorTypeEnum.Primary) {
				stringArray.add (ClientCatalog.getMessage ("EventsViewer"));
				if (isEmReportingLicenseEnabled ()) {
					stringArray.add (ClientCatalog.getMessage ("ThresholdAlerts"));
				}
				if (getEmLicense ().isChargeback ())
				{stringArray.add (ClientCatalog.getMessage ("Chargeback"));} 
			}
		}

		
		Iterator<String> iter = stringArray.iterator ();
									   
		int max = 0;
		int stringWidth;
		Font font = CmlUiConstants.FONT_LIST_BIG;
		FontMetrics fm = super.getFontMetrics (font);
		while (iter.hasNext ()) {
			String tabName = iter.next ();
			// Null labels are skipped and do not count toward the maximum.
			if (tabName != null) {
				stringWidth = fm.stringWidth (tabName);
				if (stringWidth > max) {
					max = stringWidth;
				}
			}
		}
		
		// Example: a widest label of 160 px gives 230; if the destination label measures 240 it
		// wins, giving 240. A widest label of 100 gives 170, which the 215 floor raises to 215.
		max = max + 70;
		int widthDRStorageCenter = fm.stringWidth (ClientCatalog.getMessage ("REP_DestinationStorageCenters"));
		max = widthDRStorageCenter > max ? widthDRStorageCenter : max; 
		max = max < 215 ? 215 : max;
		return max;
	}
	
	/**
	 * Reads the installer's language code from the language.properties file and maps it to a login locale.
	 * @return the matching locale object, or null if the file cannot be read.
	 */
	public static CmlUiLangLocaleObject retrieveLocaleFromPropertiesFile () {
		try {
			// Relative path, so the file is looked up in the process's working directory.
			File file = new File ("language.properties");
			FileInputStream fileInput = new FileInputStream (file);
			Properties properties = new Properties ();
			properties.load (fileInput);
			fileInput.close ();
	
			Enumeration<Object> enuKeys = properties.keys ();
			String value = "";
			// Only the value of the last key enumerated survives; Properties enumerates in hash
			// order, so with several keys the chosen one is not fixed.
			while (enuKeys.hasMoreElements ()) {
				String key = (String) enuKeys.nextElement ();
				value = properties.getProperty (key);
			}
			
			CmlUiLangLocaleObject language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.en_US);
			
			// An empty value throws NumberFormatException in the parseInt below, which the catch
			// turns into en_US.
			if (value.equals ("")){
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.en_US);
			}
			
			// Installer codes map as the branches show: 1033 to en_US, 2052 to zh_CN, 1031 to
			// de_DE, 1034 to es_ES, 1041 to ja_JP and 1036 to fr_FR; any other number gives en_US.
			if (Integer.parseInt(value) == 1033) {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.en_US);
			} else if (Integer.parseInt(value) == 2052) {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.zh_CN);
			} else if (Integer.parseInt(value) == 1031) {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.de_DE);
			} else if (Integer.parseInt(value) == 1034) {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.es_ES);
			} else if (Integer.parseInt(value) == 1041) {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.ja_JP);
			} else if (Integer.parseInt(value) == 1036) {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.fr_FR);
			}  else {
				language = CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.en_US);
			}
			return language;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (NumberFormatException e) {
			return CmlUiLangLocaleObject.getLocaleUiObject (LanguageLocaleEnum.en_US);
		}
	}
	
	/**
	 * Deletes the installer's language.properties file.
	 */
	private static void removeLanguagePropertiesFile() {
		try {
			File file = new File("language.properties");
			// Same relative path as the reader; a false result from delete and the caught
			// exceptions are all ignored.
			file.delete();
		} catch (SecurityException e) {

		} catch (NullPointerException e2) {
			
		}
	}

}
