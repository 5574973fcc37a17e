/*
 * Runs every dialog used to manage users on a storage center: creating local users, granting
 * access to directory users, editing, restoring deleted users, changing passwords, removing or
 * picking local user groups, setting per-user and default preferences, and sending a test e-mail.
 * Each public static entry point builds the outer dialog with one DialogType, which selects the
 * title, initial size, help key and inner panel. A panel's setupUi prepares it, and its
 * runApiMethod sends the API calls when OK is pressed. Results come back through the enclosing
 * dialog's returnUser and returnGroupList fields, which the entry points read after showDialog
 * returns. Several panels reopen this class for nested dialogs such as group selection, test
 * e-mail and preference editing.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowAdvancedMapping;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowCacheSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowStorageProfileSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowStorageTypeSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowUserPreferencesModify;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gBaseVolumeName;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gMinReplayInterval;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gOnly2MbDatapageSize;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gOnlyStandardRedundantStorage;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gOperatingSystem;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gReadCacheEnabled;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gShowBlockOption;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gStorageProfile;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gStorageType;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gVolumeSize;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gWriteCacheEnabled;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.SessionTimeoutEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.methodobjects.ScUserPreferencesDefaults;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScPasswordConfiguration;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings.ScSmtpSettingsSendTestEmailMethod;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUser.ScUserChangePasswordMethod;
import com.rallarel.api.objects.storagecenter.ScUser.ScUserCreateMethod;
import com.rallarel.api.objects.storagecenter.ScUser.ScUserGrantAccessToDirectoryUserMethod;
import com.rallarel.api.objects.storagecenter.ScUser.ScUserModifyMethod;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.CmlPasswordUtils;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * One dialog class serves ten operations. The private constructors differ only by parameter list,
 * so each accepts just the DialogType values it handles. For any other value it logs a message and
 * sets no dialog panel.
 */
public class ScUserDialog extends CmlDialog {
	private static final long serialVersionUID = 2396497287099876610L;

	/**
	 * Upper bound on password length, handed to CmlPasswordUtils.verifyPassword by checkPassword;
	 * the lower bound comes from the storage center's password configuration.
	 */
	public static final int MAX_PASSWORD_LENGTH = 31;

	/**
	 * Picks the panel, title, size and help key for a dialog; getTitle, getInitialSize and getHelp
	 * each switch over all ten constants.
	 */
	private enum DialogType {
		CREATE,
		EDIT, 
		RESTORE, 
		CONFIG_USER_PREFS, 
		CONFIG_NEW_USER_PREFS,
		REMOVE_LOCAL_GROUPS,
		CHANGE_PASSWORD,
		SELECT_USER_GROUPS,
		GRANT_ACCESS_TO_DIR_USER,
		TEST_EMAIL
	};

	/**
	 * Set by the create, grant-access and restore panels once their API call returns a user; read
	 * by createScUser, grantAccessToDirUser and restoreScUser after the dialog closes.
	 */
	private ScUser returnUser = null;
	/**
	 * Filled only by SelectUserGroupsPanel.runApiMethod with the table's checked groups; stays
	 * null if that panel's method never runs.
	 */
	private Collection<ScUserGroupUi> returnGroupList;

	/**
	 * Create
	 */
	public static ScUser createScUser(StorageCenter sc) {
		// The create method starts with an empty name and password and Reporter privilege; the
		// panel's bound controls supply the real values before the create call.
		ScUserDialog dialog = new ScUserDialog(sc, DialogType.CREATE);
		// The new user is returned only when the dialog closes with OKAY; any other close yields
		// null.
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnUser;
		}
		return null;
	}

	/**
	 * Restore Deleted User
	 */
	public static ScUser restoreScUser(StorageCenter sc) {
		ScUserDialog dialog = new ScUserDialog(sc, DialogType.RESTORE);
		// The result of showDialog is not checked here. The method returns whatever
		// EditRestoredUserPanel stored in returnUser, which stays null unless the restore call
		// completed. It is already set if the later password step ends the wizard with an error.
		dialog.showDialog();
		return dialog.returnUser;
	}

	/**
	 * Edit
	 */
	public static boolean editScUser(ScUserUi user) {
		ScUserDialog dialog = new ScUserDialog(user, DialogType.EDIT);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Change Password
	 */
	public static boolean changePassword(ScUserUi user) {
		// The storage center is taken from the user's UI object, so checkPassword queries the
		// password rules of the user's own center.
		ScUserDialog dialog = new ScUserDialog(user, user.getStorageCenter().getApiObject(), DialogType.CHANGE_PASSWORD);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Remove Local Groups
	 */
	public static boolean removeUserGroups(ScUserUi user, Collection<ScUserGroupUi> groups) {
		ScUserDialog dialog = new ScUserDialog(user, groups, DialogType.REMOVE_LOCAL_GROUPS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Configure User Prefs
	 */
	public static boolean configureUserPrefs(ScUserUi user) {
		// Passes the user's stored privilege; the two-argument overload below lets the edit panel
		// pass the privilege currently chosen but not yet saved.
		ScUserDialog dialog = new ScUserDialog(user, user.getApiObject().getPrivilege(), DialogType.CONFIG_USER_PREFS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Configure User Prefs
	 */
	public static boolean configureUserPrefs(ScUserUi user, UserPrivilegeEnum privilege) {
		ScUserDialog dialog = new ScUserDialog(user, privilege, DialogType.CONFIG_USER_PREFS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Configure New User Prefs
	 */
	public static boolean configureNewUserPrefs(StorageCenter sc) {
		ScUserDialog dialog = new ScUserDialog(sc, DialogType.CONFIG_NEW_USER_PREFS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Select User Groups
	 */
	public static Collection<ScUserGroupUi> selectUserGroups(StorageCenter sc, Collection<ScUserGroupUi> currentGroups) {
		// On OKAY this returns the groups checked in the table, which may be empty. On cancel it
		// returns currentGroups unchanged, so callers can assign the result straight back to their
		// own field.
		ScUserDialog dialog = new ScUserDialog(sc, currentGroups, DialogType.SELECT_USER_GROUPS);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnGroupList;
		}
		return currentGroups;
	}

	/**
	 * Grant Access Directory User
	 */
	public static ScUser grantAccessToDirUser(StorageCenter sc) {
		ScUserDialog dialog = new ScUserDialog(sc, DialogType.GRANT_ACCESS_TO_DIR_USER);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnUser;
		}
		return null;
	}

	/**
	 * Test Email
	 */
	public static boolean testEmail(StorageCenter sc, String email) {
		// The test e-mail dialog has no OK or Cancel buttons; its panel fires the OK action
		// itself, and the result is true only when showDialog reports OKAY.
		ScUserDialog dialog = new ScUserDialog(sc, email, DialogType.TEST_EMAIL);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}



	/**
	 * Create, Restore, Configure New User Prefs and Grant Access - constructor
	 */
	private ScUserDialog(StorageCenter sc, DialogType type) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type), getHelp(type));
		switch (type) {
		case CREATE: {
			// The empty name, empty password and Reporter privilege are only starting values; the
			// privilege combo is initialised from this method's getPrivilege.
			ScUserCreateMethod method = new ScUserCreateMethod(ConnectionManager.getService(), "", "", UserPrivilegeEnum.Reporter, sc);
			setDialogPanel(new CreatePanel(sc, method));
			break;
		} 
		case RESTORE: {
			setDialogPanel(new RestoreWizard(sc));
			break;
		} 
		case CONFIG_NEW_USER_PREFS: {
			setDialogPanel(new ConfigNewUserPreferencesPanel(sc));
			break;
		} 
		case GRANT_ACCESS_TO_DIR_USER: {
			// Same placeholders as CREATE; the distinguished name is checked for emptiness only
			// when OK is pressed.
			ScUserGrantAccessToDirectoryUserMethod method = new ScUserGrantAccessToDirectoryUserMethod(ConnectionManager.getService(), "", "", UserPrivilegeEnum.Reporter, sc);
			setDialogPanel(new GrantAccessPanel(sc, method));
			break;
		}
		// Reached when a type meant for another constructor is passed; only a log message is
		// written and no dialog panel is set.
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}

	/**
	 * Edit User - constructor
	 */
	private ScUserDialog(ScUserUi user, DialogType type) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, user, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case EDIT: {
			// The modify method is created up front from the user's current API object, so the
			// edit controls bind to it from the start.
			setDialogPanel(new EditPanel(user, user.getApiObject().getModifyMethod(ConnectionManager.getService())));
			break;
		} 
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}

	/**
	 * Change Password - constructor
	 */
	private ScUserDialog(ScUserUi user, StorageCenter sc, DialogType type) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, user, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case CHANGE_PASSWORD: {
			// The change-password method starts with an empty password; ChangePasswordPanel sets
			// the entered one only after checkPassword accepts it.
			setDialogPanel(new ChangePasswordPanel(user, sc, user.getApiObject().getChangePasswordMethod(ConnectionManager.getService(), "")));
			break;
		} 
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}

	/**
	 * Remove Groups - constructor
	 */
	private ScUserDialog(ScUserUi user, Collection<ScUserGroupUi> groups, DialogType type) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, user, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case REMOVE_LOCAL_GROUPS: {
			setDialogPanel(new RemoveLocalGroupsPanel(user, groups));
			break;
		} 
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}

	/**
	 * Select User Groups - constructor
	 */
	private ScUserDialog(StorageCenter sc, Collection<ScUserGroupUi> currentGroups, DialogType type) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, null, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case SELECT_USER_GROUPS: {
			setDialogPanel(new SelectUserGroupsPanel(sc, currentGroups));
			break;
		} 
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}

	/**
	 * Test Email - constructor
	 */
	private ScUserDialog(StorageCenter sc, String email, DialogType type) {
		// NONE gives this dialog no OK or Cancel buttons; TestEmailPanel fires the OK action
		// itself from setupUi.
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.NONE, getTitle(type, null, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case TEST_EMAIL: {
			setDialogPanel(new TestEmailPanel(email, sc));
			break;
		} 
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}

	/**
	 * User Preferences - constructor
	 */
	private ScUserDialog(ScUserUi user, UserPrivilegeEnum privilege, DialogType type) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, user, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case CONFIG_USER_PREFS: {
			// The storage center is found through StorageCentersManager by the user's serial
			// number instead of being passed in, so the preferences panel works against the user's
			// own center.
			setDialogPanel(new ConfigUserPreferencesPanel(user, StorageCentersManager.get().getScUi(user.getApiObject().getScSerialNumber())
			        .getApiObject(), privilege));
			break;
		} 
		default: {
			ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
			break;
		}
		}
	}


	/**
	 * Builds the localized title for the type, then appends bracketed names. For CREATE on a
	 * center named SC1, the result is the create-user title followed by " [SC1]"; a user adds "
	 * [name]" after any center part. Only the first constructor passes a storage center, and only
	 * the user-based constructors pass a user.
	 */
	private static String getTitle(DialogType type, ScUserUi user, StorageCenter storageCenter) {
		String title = "";
		switch (type) {
		case CREATE: {
			title = ClientCatalog.getMessage("SC_CreateLocalUser");
			break;
		}
		case RESTORE: {
			title = ClientCatalog.getMessage("SC_RestoreDeletedUser");
			break;
		}
		case CONFIG_NEW_USER_PREFS: {
			title = ClientCatalog.getMessage("SC_ConfigureDefaultUserPrefs");
			break;
		}
		case GRANT_ACCESS_TO_DIR_USER: {
			title = ClientCatalog.getMessage("SC_GrantAccessToDirectoryUser");
			break;
		}
		case EDIT: {
			title = ClientCatalog.getMessage("SC_EditLocalUserSettings");
			break;
		}
		case CHANGE_PASSWORD: {
			title = ClientCatalog.getMessage("DIA_ChangePassword");
			break;
		}
		case REMOVE_LOCAL_GROUPS: {
			title = ClientCatalog.getMessage("SC_RemoveLocalUserGroups");
			break;
		}
		case SELECT_USER_GROUPS: {
			title = ClientCatalog.getMessage("SC_SelectLocalUserGroups");
			break;
		}
		case TEST_EMAIL: {
			title = ClientCatalog.getMessage("DIA_EmailTest");
			break;
		}
		case CONFIG_USER_PREFS: {
			title = ClientCatalog.getMessage("SC_ConfigureUserPrefs");
			break;
		}
		}
		if (storageCenter != null) {
			title += " [" + storageCenter.getName() + "]";
		}
		if (user != null) {
			title += " [" + user.getApiObject().getName() + "]";
		}
		return title;
	}

	/**
	 * Each type gets a fixed width and height through CmlUiUtil.getDimension; the trailing 700 by
	 * 600 is returned only for a constant that has no case.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case CREATE: {
			return CmlUiUtil.getDimension(750, 600);
		}
		case RESTORE: {
			return CmlUiUtil.getDimension(738, 600);
		}
		case CONFIG_NEW_USER_PREFS: {
			return CmlUiUtil.getDimension(520, 325);
		}
		case GRANT_ACCESS_TO_DIR_USER: {
			return CmlUiUtil.getDimension(700, 600);
		}
		case EDIT: {
			return CmlUiUtil.getDimension(750, 575);
		}
		case CHANGE_PASSWORD: {
			return CmlUiUtil.getDimension(625, 200);
		}
		case REMOVE_LOCAL_GROUPS: {
			return CmlUiUtil.getDimension(550, 250);
		}
		case SELECT_USER_GROUPS: {
			return CmlUiUtil.getDimension(850, 400);
		}
		case TEST_EMAIL: {
			return CmlUiUtil.getDimension(600, 250);
		}
		case CONFIG_USER_PREFS: {
			return CmlUiUtil.getDimension(700, 550);
		}
		}
		return CmlUiUtil.getDimension(700, 600);
	}

	/**
	 * Returns a help key, either a string literal or a WebHelpUtil constant; null is returned only
	 * for a constant without a case.
	 */
	private static String getHelp(DialogType type) {
		switch (type) {
		case CREATE: {
			return "Create_Local_User_dialog";
		}
		case RESTORE: {
			return "Restore_Deleted_User_dialog";
		}
		case CONFIG_NEW_USER_PREFS: {
			return "Configure_Default_User_Prefs_dialog";
		}
		case GRANT_ACCESS_TO_DIR_USER: {
			return "Grant_Access_Directory_User_dialog";
		}
		case EDIT: {
			return "Edit_Local_User_Settings_dialog";
		}
		case CHANGE_PASSWORD: {
			return WebHelpUtil.DIALOG_STORAGECENTER_USER_CHANGE_PASSWORD;
		}
		case REMOVE_LOCAL_GROUPS: {
			return WebHelpUtil.DIALOG_STORAGECENTER_USER_REMOVE_LOCAL_GROUPS;
		}
		case SELECT_USER_GROUPS: {
			return "Select_Local_User_Groups_dialog";
		}
		case TEST_EMAIL: {
			return WebHelpUtil.DIALOG_STORAGECENTER_USER_TEST_EMAIL;
		}
		case CONFIG_USER_PREFS: {
			return "Configure_User_Preferences_dialog";
		}
		}
		return null;
	}

	/**
	 * Validates a new password pair and returns an answer instead of throwing, so callers simply
	 * return it when isHasError is true. Checks run in order: empty first field, empty second
	 * field, mismatch, then the center's rules. For example, "abc" and "abd" stop at the mismatch
	 * check with DIA_PasswordsNoMatch before any server call.
	 */
	private CmlDialogAnswer checkPassword(String username, String storageCenterUserName, String password1, String password2, StorageCenter sc) {
		// check to make sure that both passwords have been entered
		if (password1.length() == 0) {
			return CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog());
		}
		if (password2.length() == 0) {
			return CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog());
		}

		// check to see if the passwords match
		if (!password1.equals(password2)) {
			return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
		}

		// check password rules
		ScPasswordConfiguration passwordRules = null;
		CmlMessage errorMsg = null;
		ScCapabilities capabilities = null;
		// The capabilities decide whether the password-configuration call is made at all. A
		// failure is logged and leaves capabilities null, which skips the rule check and lets a
		// matching, non-empty pair pass.
		try {
			capabilities = sc.getCapabilities(ConnectionManager.getService());
		} catch (RallarelApiMethodException e) {
			ClientLoggingUtil.logException(e, 9);
		}
		if (capabilities != null && capabilities.isPasswordConfigurationSupported()) {
			// A failure here only prints the stack trace; passwordRules stays null and the
			// password is accepted without rule checks.
			try {
				passwordRules = sc.getPasswordConfiguration(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
			if (passwordRules != null && passwordRules.isEnabled()) {
				// Rules apply only when the configuration exists and is enabled. The minimum
				// length is narrowed to int, the maximum is MAX_PASSWORD_LENGTH, and
				// verifyPassword also receives both name arguments. It returns a message on
				// failure or null on success.
				errorMsg = CmlPasswordUtils.verifyPassword(username, storageCenterUserName, password1, MAX_PASSWORD_LENGTH, (int) passwordRules.getMinLength(),
						passwordRules.isComplexityEnabled());
			}
		}

		// A null message means either every rule passed or no rules applied.
		return (errorMsg == null) ? CmlDialogAnswer.okay() : CmlDialogAnswer.error(errorMsg);
	}

	/**
	 * Shows the selected groups as one comma-separated line with the users icon; for example,
	 * groups Ops and Backup give "Ops, Backup". A null or empty collection clears both the text
	 * and the icon, so no icon is left beside an empty label.
	 */
	private void refreshGroupsLabel(Collection<ScUserGroupUi> groups, CmlLabel groupsLabel) {
		if (groups == null || groups.size() == 0) {
			groupsLabel.setText("");
			groupsLabel.setIcon(null);
		} else {
			StringBuilder builder = new StringBuilder();
			// The names are copied to an array so the index can decide where separators go; order
			// follows the collection's iteration order.
			ScUserGroupUi[] groupsArray = new ScUserGroupUi[groups.size()];
			groups.toArray(groupsArray);
			for (int i = 0; i < groupsArray.length; i++) {
				if (i > 0) {
					builder.append(", ");
				}
				builder.append(groupsArray[i].getApiObject().getName());
			}
			groupsLabel.setText(builder.toString());
			groupsLabel.setIcon(CmlImageManager.getInstance().getSmallImage("users"));
		}
	}

	//
	// Private Panel classes
	//
	private class CreatePanel extends CmlMethodDialogPanel {
		/**
		 * CreatePanel collects a new local user's fields into the ScUserCreateMethod, then on OK
		 * checks the password, creates the user and adds it to each chosen group. Group choice
		 * lives in the groups field, not in a bound, so it is applied by separate add-to-group
		 * calls after creation.
		 */
		private static final long serialVersionUID = -5149320125499104731L;

		private final ScUserCreateMethod userCreateMethod;
		private final StorageCenter sc;
		private final StorageCenterService service;
		// GUI elements
		private CmlApiBoundControl groupsBound;
		private CmlApiStringBoundControl emailBound1, emailBound2, emailBound3;
		private CmlApiStringBoundControl usernameBound;
		private CmlApiStringBoundControl realNameBound;
		private CmlApiPasswordBoundControl passwordBound;
		/**
		 * Second password entry, read only for the match check in runApiMethod.
		 */
		private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);
		/**
		 * Groups chosen through the nested selection dialog; the collection is replaced each time
		 * that dialog returns, and the Change label ignores clicks while the groups control is
		 * disabled.
		 */
		private Collection<ScUserGroupUi> groups = new ArrayList<>();
		private CmlLabel groupsButton;
		private final CmlLabel groupsLabel = CmlLabel.createMessage("");

		private LanguageLocaleEnum[] languageList = null;

		private CreatePanel(StorageCenter sc, ScUserCreateMethod method) {
			super(method, "Create", null);
			this.userCreateMethod = method;
			this.sc = sc;
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		}

		/**
		 * The clickable labels are created first, on the calling thread, and building the form is
		 * deferred to the event thread. Fields assigned inside that runnable, such as
		 * usernameBound and groupsBound, stay null until it has run.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Default to en_US if no language list is set
			if (this.languageList == null) {
				this.languageList = new LanguageLocaleEnum[] {
						LanguageLocaleEnum.en_US
				};
			}

			// The group dialog opens only while the groups control is enabled. selectUserGroups
			// returns the old collection on cancel, so the label is redrawn unchanged in that
			// case.
			groupsButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (groupsBound.getComponent().isEnabled()) {
						groups = selectUserGroups(sc, groups);
						refreshGroupsLabel(groups, groupsLabel);
					}
				}
			});

			// A malformed address does nothing; a well-formed one opens the test dialog with the
			// address as typed at click time.
			CmlLabel testEmailButton1 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound1.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			CmlLabel testEmailButton2 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound2.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			CmlLabel testEmailButton3 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound3.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			// Swing components are changed on the event dispatch thread; removeAll clears anything
			// from an earlier setup, so controls are not added twice.
			SwingUtilities.invokeLater(new Runnable() {
				private CmlApiEnumBound<UserPrivilegeEnum> privilegeBound;

				@Override
				public void run() {
					removeAll();

					usernameBound = addBound(ScUserCreateMethod.gName, "");
					realNameBound = addBound(ScUserCreateMethod.gRealName, "");
					// Built directly rather than through addBound, so the enum bound can be kept
					// in a field and given a listener; its first value is the method's Reporter
					// privilege.
					privilegeBound = new CmlApiEnumBound<>(ScUserCreateMethod.gPrivilege, UserPrivilegeEnum.getList(), userCreateMethod.getPrivilege());
					addBound(privilegeBound);

					// Session timeout starts at two hours.
					addBound(ScUserCreateMethod.gSessionTimeout, SessionTimeoutEnum.getList(), SessionTimeoutEnum.Hours2);

					groupsBound = addComponentAsBound(ClientCatalog.getMessage("SC_LocalUserGroups"), groupsLabel, groupsButton);
					// Choosing Admin disables the groups control. That blocks the Change label,
					// and on OK it also skips both the at-least-one-group check and the
					// add-to-group calls.
					ActionListener listener = new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							groupsBound.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));
						}
					};
					privilegeBound.addActionListener(listener);

					addSection("");
					passwordBound = addPasswordBound(ScUserCreateMethod.gPassword, "");
					addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);

					addSection("");
					addSection(ClientCatalog.getMessage("SC_Details"));
					addBound(CmlApiBoundControl.createBound(ScUserCreateMethod.gDepartment, ""));
					addBound(CmlApiBoundControl.createBound(ScUserCreateMethod.gTitle, ""));
					addBound(CmlApiBoundControl.createBound(ScUserCreateMethod.gLocation, ""));
					addBound(CmlApiBoundControl.createBound(ScUserCreateMethod.gBusinessPhone, ""));
					addBound(CmlApiBoundControl.createBound(ScUserCreateMethod.gMobilePhone, ""));
					addBound(CmlApiBoundControl.createBound(ScUserCreateMethod.gHomePhone, ""));
					emailBound1 = addBound(ScUser.gEmailAddress, "", testEmailButton1);
					emailBound2 = addBound(ScUser.gEmailAddress2, "", testEmailButton2);
					emailBound3 = addBound(ScUser.gEmailAddress3, "", testEmailButton3);
					addBound(CmlApiBoundControl.createNotesBound(ScUserCreateMethod.gNotes, ""));
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Reads the name, real name and both passwords from the controls. Passwords are trimmed,
		 * so leading or trailing spaces are dropped before checking and sending.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			String username = usernameBound.getTextField().getText();
			String realName = realNameBound.getTextField().getText();
			String password = new String(passwordBound.getTextField().getPassword()).trim();
			String password2 = new String(passwordAgainField.getPassword()).trim();

			// verify new password
			CmlDialogAnswer answer = checkPassword(username, realName, password, password2, sc);
			if (answer.isHasError()) {
				return answer;
			}
			// The password is set only after checking, so a rejected password never reaches the
			// create method.
			userCreateMethod.setPassword(password);

			// A non-Admin user needs at least one group; this check comes after the password
			// check, so password errors are reported first.
			if (groupsBound.getComponent().isEnabled() && groups.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectAtLeast1Group", ClientCatalog.getCatalog());
			}

			// Waits for the asynchronous create task and gets the new user back; the group
			// additions then run one after another, each waiting for its task.
			ScUser user = handleAsyncTaskWithObjectReturn(ScUser.class, ConnectionManager.getService(), userCreateMethod.startMethodAsync(), refreshPanel);
			if (groupsBound.getComponent().isEnabled()) {
				for (ScUserGroupUi group : groups) {
					handleAsyncTask(ConnectionManager.getService(), user.getAddToGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(),
							refreshPanel);
				}
			}
			// Stored before the cache refresh so that createScUser can return it once the dialog
			// closes with OKAY.
			returnUser = user;
			// refresh the cached results
			StorageCenterUtil.refreshUsers(sc.getSerialNumber());
			service.getScUserList();

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Grants access to an existing directory user. It uses the same form and group rules as
	 * CreatePanel, plus a distinguished name and minus the password fields.
	 */
	private class GrantAccessPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -5149320125499104731L;

		private final ScUserGrantAccessToDirectoryUserMethod userGrantAccessMethod;
		private final StorageCenter sc;
		private final StorageCenterService service;
		// GUI elements
		private CmlApiBoundControl groupsBound;
		private CmlApiStringBoundControl emailBound1, emailBound2, emailBound3;
		private Collection<ScUserGroupUi> groups = new ArrayList<>();
		private CmlLabel groupsButton;
		private final CmlLabel groupsLabel = CmlLabel.createMessage("");
		private LanguageLocaleEnum[] languageList = null;

		private GrantAccessPanel(StorageCenter sc, ScUserGrantAccessToDirectoryUserMethod method) {
			super(method, "Create", null);
			this.userGrantAccessMethod = method;
			this.sc = sc;
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The supported-language list is fetched from the center; a failure only prints the
			// stack trace and falls through to the en_US default below.
			try {
				this.languageList = this.sc.runGetSupportedLanguages(ConnectionManager.getService());
			} catch (RallarelApiMethodException e1) {
				e1.printStackTrace();
			}

			// If languageList is still null, just use en_US
			if (this.languageList == null) {
				this.languageList = new LanguageLocaleEnum[] {
						LanguageLocaleEnum.en_US
				};
			}

			groupsButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (groupsBound.getComponent().isEnabled()) {
						groups = selectUserGroups(sc, groups);
						refreshGroupsLabel(groups, groupsLabel);
					}
				}
			});

			CmlLabel testEmailButton1 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound1.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			CmlLabel testEmailButton2 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound2.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			CmlLabel testEmailButton3 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound3.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			SwingUtilities.invokeLater(new Runnable() {
				private CmlApiEnumBound<UserPrivilegeEnum> privilegeBound;

				@Override
				public void run() {
					removeAll();

					// The introductory text is wrapped at a width of 550.
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirUserCreatePrompt"), 550));
					addBound(ScUserCreateMethod.gName, "");
					addBound(ScUserCreateMethod.gDistinguishedName, "");
					addBound(ScUserCreateMethod.gRealName, "");
					privilegeBound = new CmlApiEnumBound<>(ScUserCreateMethod.gPrivilege, UserPrivilegeEnum.getList(), userGrantAccessMethod.getPrivilege());
					addBound(privilegeBound);

					addBound(ScUserCreateMethod.gSessionTimeout, SessionTimeoutEnum.getList(), SessionTimeoutEnum.Hours2);

					groupsBound = addComponentAsBound(ClientCatalog.getMessage("SC_LocalUserGroups"), groupsLabel, groupsButton);
					ActionListener listener = new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							groupsBound.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));
						}
					};
					privilegeBound.addActionListener(listener);

					addSection("");
					addSection(ClientCatalog.getMessage("SC_Details"));
					addBound(ScUserCreateMethod.gDepartment, "");
					addBound(ScUserCreateMethod.gTitle, "");
					addBound(ScUserCreateMethod.gLocation, "");
					addBound(ScUserCreateMethod.gBusinessPhone, "");
					addBound(ScUserCreateMethod.gMobilePhone, "");
					addBound(ScUserCreateMethod.gHomePhone, "");
					emailBound1 = addBound(ScUser.gEmailAddress, "", testEmailButton1);
					emailBound2 = addBound(ScUser.gEmailAddress2, "", testEmailButton2);
					emailBound3 = addBound(ScUser.gEmailAddress3, "", testEmailButton3);
					addNotesBound(ScUserCreateMethod.gNotes, "");
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * The distinguished name is read from the method, which the bound controls populate, and
		 * an empty value is rejected before any server call. The group rule follows, then the
		 * grant call and one add-to-group call per chosen group.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (userGrantAccessMethod.getDistinguishedName().isEmpty()) {
				return CmlDialogAnswer.errorId("SC_MustSpecifyDistinguishedName", ClientCatalog.getCatalog());
			}

			if (groupsBound.getComponent().isEnabled() && groups.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectAtLeast1Group", ClientCatalog.getCatalog());
			}

			ScUser user = handleAsyncTaskWithObjectReturn(ScUser.class, ConnectionManager.getService(), userGrantAccessMethod.startMethodAsync(), refreshPanel);
			if (groupsBound.getComponent().isEnabled()) {
				for (ScUserGroupUi group : groups) {
					handleAsyncTask(ConnectionManager.getService(), user.getAddToGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(),
							refreshPanel);
				}
			}
			// Stored for grantAccessToDirUser, which returns it after an OKAY close.
			returnUser = user;
			// refresh the cached results
			StorageCenterUtil.refreshUsers(sc.getSerialNumber());

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Edits an existing user through its modify method and keeps group membership in step by
	 * comparing the groups loaded at setup with those chosen on OK. Which controls appear depends
	 * on whether the user was created by group log-in and whether it is an Admin.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -5607404043321618152L;

		private final ScUserModifyMethod method;
		private final StorageCenter sc;
		private final ScUserUi user;
		// GUI elements
		private CmlApiEnumBound<UserPrivilegeEnum> privilegeBound;
		private CmlApiBooleanBoundControl enabledBound;
		private CmlApiBoundControl groupsBound;
		private CmlApiStringBoundControl emailBound1, emailBound2, emailBound3;
		/**
		 * Snapshot of the user's groups at setup; runApiMethod compares it by index against groups
		 * to decide which add and remove calls to make.
		 */
		private Collection<ScUserGroupUi> initialGroups = new ArrayList<>();
		private Collection<ScUserGroupUi> groups = new ArrayList<>();
		private CmlLabel groupsButton;
		private final CmlLabel groupsLabel = CmlLabel.createMessage("");

		private final StorageCenterService service;
		private LanguageLocaleEnum[] languageList = null;

		private EditPanel(ScUserUi user, ScUserModifyMethod scUserModifyMethod) {
			super(scUserModifyMethod, "Edit", null);
			this.method = scUserModifyMethod;
			this.user = user;
			this.service = StorageCentersManager.get().getScService(user.getApiObject().getScSerialNumber());
			// The StorageCenter comes from the service that was found by the user's serial number.
			this.sc = service.getSc().getApiObject();
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Default to en_US if no language list is set
			if (this.languageList == null) {
				this.languageList = new LanguageLocaleEnum[] {
						LanguageLocaleEnum.en_US
				};
			}

			groupsButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (groupsBound.getComponent().isEnabled()) {
						groups = selectUserGroups(sc, groups);
						refreshGroupsLabel(groups, groupsLabel);
					}
				}
			});

			// Groups are loaded before the form is built, so the label shows current membership
			// from the start and groups starts as a copy of initialGroups.
			try {
				// If the group list cannot be read, the error is shown and setup fails.
				ScUserGroup[] groupsArray = user.getApiObject().getGroupList(ConnectionManager.getService());
				initialGroups = CmlApiScUiObject.createAttributeList(ScUserGroupUi.class, groupsArray, service);
				groups.addAll(initialGroups);
				refreshGroupsLabel(groups, groupsLabel);
			} catch (RallarelApiMethodException e1) {
				CmlUiUtil.showExceptionDialog(e1);
				return CmlDialogAnswer.error();
			}

			CmlLabel testEmailButton1 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound1.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			CmlLabel testEmailButton2 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound2.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			CmlLabel testEmailButton3 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					String email = emailBound3.getTextField().getText();
					if (StorageCenterUtil.checkEmailFormat(email)) {
						testEmail(sc, email);
					}
				}
			});

			// Opens the preference dialog with the privilege currently selected in the combo, so
			// an unsaved switch to Admin already hides the Admin-only option there. When no combo
			// exists, as for users created by group log-in, the stored privilege is used.
			CmlLabel editUserPreferencesButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_ConfigureUserPrefs"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (privilegeBound == null || privilegeBound.getComboBox() == null) {
						configureUserPrefs(user, user.getApiObject().getPrivilege());
					} else {
						configureUserPrefs(user, privilegeBound.getComboBox().getSelected());
					}
				}
			});

			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateControls();
				}
			};

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();

					ScUser apiUser = user.getApiObject();
					addBound(ScUser.gName, apiUser.getName()).setEnabled(false);
					addBound(ScUserModifyMethod.gRealName, apiUser.getRealName());

					// Users created by group log-in get no privilege combo and no groups control,
					// so runApiMethod skips group changes for them. They keep only the session
					// timeout and, unless Admin, the Enabled check box.
					if (!apiUser.isCreatedByGroupLogIn()) {
						if (apiUser.isDirectoryUser()) {
							addBound(ScUser.gDistinguishedName, apiUser.getDistinguishedName()).setEnabled(false);
						}
						privilegeBound = addBound(ScUserModifyMethod.gPrivilege, UserPrivilegeEnum.values(), apiUser.getPrivilege());
						// An Admin's privilege is shown but locked, and no Enabled or groups
						// control is added.
						if (apiUser.getPrivilege().equals(UserPrivilegeEnum.Admin)) {
							privilegeBound.setEnabled(false);
							addBound(ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), apiUser.getSessionTimeout());
						} else {
							privilegeBound.addActionListener(listener);
							addBound(ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), apiUser.getSessionTimeout());
							enabledBound = addBound(ScUserModifyMethod.gEnabled, apiUser.isEnabled());
							groupsBound = addComponentAsBound(ClientCatalog.getMessage("SC_LocalUserGroups"), groupsLabel, groupsButton);
							// Sets the controls' enabled states to match the stored privilege
							// before the user changes anything.
							updateControls();
						}
					} else {
						addBound(ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), apiUser.getSessionTimeout());
						if (!apiUser.getPrivilege().equals(UserPrivilegeEnum.Admin)) {
							enabledBound = addBound(ScUserModifyMethod.gEnabled, apiUser.isEnabled());
						}
					}

					addSection();
					addSection(ClientCatalog.getMessage("SC_Details"));
					addBound(CmlApiBoundControl.createBound(ScUserModifyMethod.gDepartment, apiUser.getDepartment()));
					addBound(CmlApiBoundControl.createBound(ScUserModifyMethod.gTitle, apiUser.getTitle()));
					addBound(CmlApiBoundControl.createBound(ScUserModifyMethod.gLocation, apiUser.getLocation()));
					addBound(CmlApiBoundControl.createBound(ScUserModifyMethod.gBusinessPhone, apiUser.getBusinessPhone()));
					addBound(CmlApiBoundControl.createBound(ScUserModifyMethod.gMobilePhone, apiUser.getMobilePhone()));
					addBound(CmlApiBoundControl.createBound(ScUserModifyMethod.gHomePhone, apiUser.getHomePhone()));
					emailBound1 = addBound(ScUserModifyMethod.gEmailAddress, apiUser.getEmailAddress(), testEmailButton1);
					emailBound2 = addBound(ScUserModifyMethod.gEmailAddress2, apiUser.getEmailAddress2(), testEmailButton2);
					emailBound3 = addBound(ScUserModifyMethod.gEmailAddress3, apiUser.getEmailAddress3(), testEmailButton3);
					addBound(CmlApiBoundControl.createNotesBound(ScUserCreateMethod.gNotes, apiUser.getNotes()));
					addSection();
					addComponent(editUserPreferencesButton);
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Runs from the privilege listener and at form setup, both only in the non-Admin branch,
		 * where enabledBound and groupsBound exist. Selecting Admin disables Enabled and groups.
		 * Otherwise groups is enabled, and Enabled is re-enabled only when the edited user's index
		 * differs from the signed-in user's index on this center.
		 */
		private void updateControls() {
			if (privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin)) {
				if (enabledBound != null) {
					enabledBound.setEnabled(false);
				}
				if (groupsBound != null) {
					groupsBound.setEnabled(false);
				}
			} else {
				if (user.getApiObject().getIndex() != service.getScUser().getApiObject().getIndex()) {
					if (enabledBound != null) {
						enabledBound.setEnabled(true);
					}
				}
				groupsBound.setEnabled(true);
			}
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A disabled Enabled box is forced on before sending; for example, after the privilege
			// is switched to Admin, the user is submitted as enabled.
			if (enabledBound != null && !enabledBound.getCheckBox().isEnabled()) {
				enabledBound.setSelected(true);
			}

			// Without any Enabled control, the method's enabled value is set to true explicitly.
			if (enabledBound == null) {
				method.setEnabled(true);
			}

			// The group check applies only where a groups control was added and is still enabled,
			// so Admins and users created by group log-in pass it.
			if (groupsBound != null && groupsBound.getComponent().isEnabled() && groups.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectAtLeast1Group", ClientCatalog.getCatalog());
			}

			// The modify call runs first; the group changes that follow use the user object it
			// returns.
			ScUser user = handleAsyncTaskWithObjectReturn(ScUser.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// Add and/or remove appropriate group memberships based on privilege
			if (privilegeBound != null && privilegeBound.getComboBox() != null) {
				// Example: initial groups A and B, chosen groups B and C. The first loop adds C,
				// and the removal loop below removes A, leaving B untouched. Matching is by API
				// index, not by object identity.
				if (!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin)) {
					// ADD any groups that were not included in initial set
					for (ScUserGroupUi group : groups) {
						// has it already been added
						boolean found = false;
						for (ScUserGroupUi initialGroup : initialGroups) {
							if (initialGroup.getApiObject().getIndex() == group.getApiObject().getIndex()) {
								found = true;
								break;
							}
						}
						if (!found) {
							handleAsyncTask(ConnectionManager.getService(), user.getAddToGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(),
									refreshPanel);
						}
					}
				} else {
					// Otherwise remove all previous groups
					groups.clear();
				}

				// ALWAYS remove initial groups if not in new list
				for (ScUserGroupUi initialGroup : initialGroups) {
					// With Admin selected, groups has just been cleared, so every initial group
					// fails the match and is removed.
					boolean found = false;
					for (ScUserGroupUi group : groups) {
						if (initialGroup.getApiObject().getIndex() == group.getApiObject().getIndex()) {
							found = true;
							break;
						}
					}
					if (!found) {
						handleAsyncTask(ConnectionManager.getService(), user.getRemoveFromGroupMethod(ConnectionManager.getService(), initialGroup.getApiObject())
								.startMethodAsync(), refreshPanel);
					}
				}
			}

			StorageCenterUtil.refreshUsers(sc.getScSerialNumber());

			return CmlDialogAnswer.okay();

		}
	}



	/**
	 * Edits one user's stored preferences. setupUi fetches the preferences and their modify
	 * method, attaches that method to the panel, then builds controls for volume, cache, replay,
	 * server and storage options. runApiMethod sends the method and flushes the service's cached
	 * preferences.
	 */
	private class ConfigUserPreferencesPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8511601719988772167L;

		private ScUserPreferencesModifyMethod modifyMethod;
		private ScUserPreferences preferences;
		private final ScUserUi user;
		private final StorageCenter sc;
		private final StorageCenterService service;
		/**
		 * Privilege used to decide whether the Admin-only option is shown; it may differ from the
		 * stored privilege when the dialog is opened from an unsaved edit.
		 */
		private final UserPrivilegeEnum currentPrivilege;

		/**
		 * Stays null when the preferences name no storage type; in that case neither the type
		 * combo nor its selection option is shown.
		 */
		private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
		/**
		 * Replay profiles currently chosen; replaced by the profile dialog and pushed into
		 * modifyMethod by updateReplayProfiles.
		 */
		private List<ScReplayProfileUi> replayProfiles = null;


		private ConfigUserPreferencesPanel(ScUserUi user, StorageCenter sc, UserPrivilegeEnum currentPrivilege) {
			super("Configure User Prefs", null);
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			this.user = user;
			this.sc = sc;
			this.currentPrivilege = currentPrivilege;
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				preferences = user.getApiObject().getUserPreferences(ConnectionManager.getService());
				modifyMethod = preferences.getModifyMethod(ConnectionManager.getService());
				// The modify method exists only after the preferences are fetched, so it is
				// attached here, before any bound is added, rather than in the constructor.
				setMethod(modifyMethod);

				// OS
				Collection<ScServerOperatingSystemUi> osList = service.getScServerOperatingSystemList();
				// The first OS in the service list is the fallback when the preferences name none,
				// so this list must not be empty.
				ScServerOperatingSystemUi osUi = osList.iterator().next();
				if (preferences.getOperatingSystem() != null) {
					ScServerOperatingSystem preferredOs = preferences.getOperatingSystem().getApiObject(ConnectionManager.getService());
					// A preferred OS is resolved to its API object and looked up by index to get
					// the matching UI object from the service.
					osUi = service.getScServerOperatingSystem(preferredOs.getIndex());
				}
				final ScServerOperatingSystemUi preferredOsUi = osUi;

				// Storage Profile
				ArrayList<ScStorageProfileUi> storageProfiles = new ArrayList<>(service.getScStorageProfileList());
				// The list is sorted before the combo is built, and the fallback below is the
				// first entry after sorting.
				Collections.sort(storageProfiles, new CmlApiUiObjectComparator(true, true));
				CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo = CmlApiObjectComboBox.createComboBox(storageProfiles);
				// Unlike the OS and storage type, the profile instance itself is not null-checked
				// here; only a null resolved object falls back to the first sorted profile.
				ScStorageProfile selectedProfile = preferences.getStorageProfile().getApiObject(ConnectionManager.getService());
				if (selectedProfile == null) {
					selectedProfile = storageProfiles.get(0).getApiObject();
				}
				ScStorageProfileUi selectedProfileUi = service.getScStorageProfile(selectedProfile.getIndex());

				final CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound = CmlApiBoundControl.createBound(gStorageProfile, storageProfileCombo,
						selectedProfileUi, false);

				// Storage Type
				ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(service.getScStorageTypeList());
				CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo = CmlApiObjectComboBox.createComboBox(storageTypes);
				if (preferences.getStorageType() != null) {
					ScStorageType selectedType = preferences.getStorageType().getApiObject(ConnectionManager.getService());
					// If the return was null, rather than throwing an NPE, just use
					// the first storage type
					// from the list. They will pick something but at least it will
					// be something valid.
					if (selectedType == null) {
						// Falls back to the first storage type in the service's list order, which
						// is not sorted here.
						selectedType = storageTypes.get(0).getApiObject();
					}
					ScStorageTypeUi selectedTypeUi = service.getScStorageType(selectedType.getIndex());
					storageTypeBound = CmlApiBoundControl.createBound(gStorageType, storageTypeCombo, selectedTypeUi, false);
				}

				// Replay profiles
				CmlLabel replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, sc);
						beenChanged = true;
						updateReplayProfiles();
					}
				});

				// OS (generic)
				CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox = CmlApiBoundControl.createOsBound(gOperatingSystem);
				// Fills the generic OS control with the full list and preselects the preferred
				// entry.
				osBox.populate(new ArrayList<ScServerOperatingSystemUi>(osList), preferredOsUi);

				// Converts the stored replay profiles to UI objects; on failure the error has
				// already been shown, so setup only returns an error answer.
				if (!updateReplayProfiles(preferences.getReplayProfileList(), service)) {
					return CmlDialogAnswer.error();
				}

				// sections
				addSection(ClientCatalog.getMessage("SC_StorageCenterUserPreferences"));
				// The option that lets users change their own preferences appears only when a
				// non-Admin is being edited while an Admin is signed in.
				if (!currentPrivilege.equals(UserPrivilegeEnum.Admin) && service.getScUser().getApiObject().getPrivilege().equals(UserPrivilegeEnum.Admin)) {
					addBound(CmlApiBoundControl.createBound(gAllowUserPreferencesModify, true, preferences.isAllowUserPreferencesModify()));
				}

				addSubSection(ClientCatalog.getMessage("SC_Volume"));
				addBound(gVolumeSize, preferences.getVolumeSize());
				addBound(CmlApiBoundControl.createBound(gShowBlockOption, true, preferences.isShowBlockOption()));
				addBound(gBaseVolumeName, preferences.getBaseVolumeName());
				addSection();

				addBound(CmlApiBoundControl.createBound(gReadCacheEnabled, false, preferences.isReadCacheEnabled()));
				addBound(CmlApiBoundControl.createBound(gWriteCacheEnabled, false, preferences.isWriteCacheEnabled()));
				addBound(CmlApiBoundControl.createBound(gAllowCacheSelection, true, preferences.isAllowCacheSelection()));

				addSubSection(ClientCatalog.getMessage("SC_Replay"));
				addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);
				addBound(gMinReplayInterval, preferences.getMinReplayInterval());

				addSubSection(ClientCatalog.getMessage("SC_Server"));
				addBound(gAllowAdvancedMapping, preferences.isAllowAdvancedMapping());
				addBound(osBox);

				addSubSection(ClientCatalog.getMessage("SC_Storage"));
				addBound(storageProfileBound);
				addBound(CmlApiBoundControl.createBound(gAllowStorageProfileSelection, true, preferences.isAllowStorageProfileSelection()));
				addBound(CmlApiBoundControl.createBound(gOnly2MbDatapageSize, true, preferences.isOnly2MbDatapageSize()));
				addBound(CmlApiBoundControl.createBound(gOnlyStandardRedundantStorage, true, preferences.isOnlyStandardRedundantStorage()));
				if (storageTypeBound != null) {
					addSection();
					addBound(storageTypeBound);
					addBound(CmlApiBoundControl.createBound(gAllowStorageTypeSelection, true, preferences.isAllowStorageTypeSelection()));
				}
			} catch (RallarelApiException e1) {
				// Both exception types become an error answer carrying their message text, instead
				// of a separate exception dialog.
				return CmlDialogAnswer.error(e1.getMessage(), e1.getLocalizedMessage());
			} catch (RallarelApiMethodException e1) {
				return CmlDialogAnswer.error(e1.getMessage(), e1.getLocalizedMessage());
			}

			return CmlDialogAnswer.okay();
		}

		/**
		 * Resolves each stored profile instance to its API object and then, by index, to the
		 * service's UI object; a null array gives an empty list. Returns true on success. On an
		 * API failure it shows the exception and returns false, leaving replayProfiles partly
		 * filled.
		 */
		private boolean updateReplayProfiles(RallarelApiObjectInstance<ScReplayProfile>[] profileInstances, StorageCenterService service) {
			try {
				replayProfiles = new ArrayList<>();
				if (profileInstances != null) {
					for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances) {
						replayProfiles.add(service.getScReplayProfile(profileInstance.getApiObject(ConnectionManager.getService()).getIndex()));
					}
				}
				updateReplayProfiles();
				return true;
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			return false;
		}

		/**
		 * Writes the chosen profiles into modifyMethod and their names into the label; for
		 * example, Daily and Hourly give "Daily, Hourly". A null or empty list sends an empty
		 * array and clears the label. Before modifyMethod exists, only the label is updated, to an
		 * empty string.
		 */
		private void updateReplayProfiles() {
			StringBuilder replayProfileString = new StringBuilder();
			if (modifyMethod != null) {
				if (replayProfiles == null || replayProfiles.size() == 0) {
					modifyMethod.setReplayProfileList(new ScReplayProfile[0]);
				} else {
					ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
					replayProfiles.toArray(uiArray);
					ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
					for (int i = 0; i < uiArray.length; i++) {
						profileArray[i] = uiArray[i].getApiObject();
						if (i > 0) {
							replayProfileString.append(", ");
						}
						replayProfileString.append(profileArray[i].getName());
					}
					modifyMethod.setReplayProfileList(profileArray);
				}
			}
			replayProfileLabel.setText(replayProfileString.toString());
		}


		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The modify method already holds every bound value and the replay list, so one call
			// saves all the preferences.
			handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
			// Cached preferences are flushed after the call, so later reads through the service
			// fetch the saved values.
			this.service.flushScUserPreferences();
			return CmlDialogAnswer.okay();
		}
	}


	/**
	 * Edits the center-wide defaults given to new users. No API method is attached: runApiMethod
	 * copies each control's value into a fresh ScUserPreferencesDefaults and sends it through the
	 * modify-defaults method.
	 */
	private class ConfigNewUserPreferencesPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6380470546068306917L;

		private ScUserPreferencesDefaults defaults;
		private final StorageCenterService service;

		private CmlApiStorageSizeBound volSizeBound;
		private CmlApiBooleanBoundControl readCacheBound;
		private CmlApiBooleanBoundControl allowCacheSelectionBound;
		private CmlApiBooleanBoundControl writeCacheBound;
		private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
		private CmlApiBooleanBoundControl allowStorageProfileSelectionBound;
		private CmlApiBooleanBoundControl onlyUse2MBDPSizeBound;
		private CmlApiBooleanBoundControl onlyUseStandardRedundantStorageBound;
		private final StorageCenter sc;

		private ConfigNewUserPreferencesPanel(StorageCenter sc) {
			super("Configure New User Prefs", null);
			this.sc = sc;
			service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {

				// The defaults are read before any control is built, so each control starts at its
				// stored value.
				defaults = ScUserPreferences.runGetScUserPreferencesDefaults(ConnectionManager.getService(), sc);

				ArrayList<ScStorageProfileUi> storageProfiles = new ArrayList<>(service.getScStorageProfileList());
				Collections.sort(storageProfiles, new CmlApiUiObjectComparator(true, true));
				CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo = CmlApiObjectComboBox.createComboBox(storageProfiles);
				ScStorageProfile selectedProfile = defaults.getStorageProfile().getApiObject(ConnectionManager.getService());
				// If the stored profile resolves to null, the first profile after sorting is
				// preselected.
				if (selectedProfile == null) {
					selectedProfile = storageProfiles.get(0).getApiObject();
				}

				ScStorageProfileUi selectedProfileUi = service.getScStorageProfile(selectedProfile.getIndex());
				storageProfileBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gStorageProfile, storageProfileCombo, selectedProfileUi, false);

				addSection(ClientCatalog.getMessage("SC_DefaultSCUserPrefs"));
				addSubSection(ClientCatalog.getMessage("SC_Volume"));

				volSizeBound = addBound(ScUserPreferencesDefaults.gVolumeSize, defaults.getVolumeSize());

				readCacheBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gReadCacheEnabled, false, defaults.isReadCacheEnabled());
				addBound(readCacheBound);

				writeCacheBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gWriteCacheEnabled, false, defaults.isWriteCacheEnabled());
				addBound(writeCacheBound);

				allowCacheSelectionBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gAllowCacheSelection, true, defaults.isAllowCacheSelection());
				addBound(allowCacheSelectionBound);

				addSubSection(ClientCatalog.getMessage("SC_Storage"));
				addBound(storageProfileBound);

				allowStorageProfileSelectionBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gAllowStorageProfileSelection, true, defaults.isAllowStorageProfileSelection());
				addBound(allowStorageProfileSelectionBound);

				// Only use 2 MB datapage size
				onlyUse2MBDPSizeBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gOnly2MbDatapageSize, true, defaults.isOnly2MbDatapageSize());
				addBound(onlyUse2MBDPSizeBound);

				onlyUseStandardRedundantStorageBound = CmlApiBoundControl.createBound(ScUserPreferencesDefaults.gOnlyStandardRedundantStorage, true,
						defaults.isOnlyStandardRedundantStorage());
				addBound(onlyUseStandardRedundantStorageBound);

			} catch (RallarelApiException e1) {
				// Any API failure during setup is shown in a dialog and ends setup with an error
				// answer.
				CmlUiUtil.showExceptionDialog(e1);
				return CmlDialogAnswer.error();
			} catch (RallarelApiMethodException e1) {
				CmlUiUtil.showExceptionDialog(e1);
				return CmlDialogAnswer.error();
			}
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A new object is built rather than editing the fetched defaults, so each value sent
			// must be set from a control here.
			ScUserPreferencesDefaults newDefaults = new ScUserPreferencesDefaults();

			newDefaults.setVolumeSize(volSizeBound.getStorageSizeControl().getStorageSize());
			newDefaults.setReadCacheEnabled(readCacheBound.getCheckBox().isSelected());
			newDefaults.setWriteCacheEnabled(writeCacheBound.getCheckBox().isSelected());
			newDefaults.setAllowCacheSelection(allowCacheSelectionBound.getCheckBox().isSelected());
			newDefaults.setStorageProfile(storageProfileBound.getCombo().getSelected().getApiObject());
			newDefaults.setAllowStorageProfileSelection(allowStorageProfileSelectionBound.getCheckBox().isSelected());

			// Only use 2 MB datapage size, default to true when no control is shown
			if (onlyUse2MBDPSizeBound != null && onlyUse2MBDPSizeBound.getCheckBox() != null) {
				newDefaults.setOnly2MbDatapageSize(onlyUse2MBDPSizeBound.getCheckBox().isSelected());
			}
			else {
				newDefaults.setOnly2MbDatapageSize(true);
			}

			// Only use standard redundant storage, default to true when no control is shown
			if (onlyUseStandardRedundantStorageBound != null && onlyUseStandardRedundantStorageBound.getCheckBox() != null) {
				newDefaults.setOnlyStandardRedundantStorage(onlyUseStandardRedundantStorageBound.getCheckBox().isSelected());
			} else{
				newDefaults.setOnlyStandardRedundantStorage(true);
			}

			// Waits for the asynchronous modify-defaults task before returning okay.
			handleAsyncTask(
					ConnectionManager.getService(),
					ScUserPreferences.getModifyUserPreferencesDefaultMethod(ConnectionManager.getService(), newDefaults, sc).startMethodAsync(),
					refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Two-card wizard. The first card picks a deleted user and stores it in the shared user field;
	 * the second card edits that user's settings and makes the server calls from its goForward, so
	 * finishWizard only returns okay.
	 */
	private class RestoreWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 8656139687666031170L;

		private final StorageCenter sc;
		private final StorageCenterService service;
		/**
		 * Set by DeletedUsersPanel.goForward and read by EditRestoredUserPanel in setupUi and
		 * runApiMethod, so it must be set before that card builds its form.
		 */
		private ScUser user;

		private RestoreWizard(StorageCenter sc) {
			this.sc = sc;
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			ArrayList<CmlDialogPanel> cards = new ArrayList<>();
			cards.add(new DeletedUsersPanel());
			cards.add(new EditRestoredUserPanel());
			setCards(cards);
		}

		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}


		private class DeletedUsersPanel extends CmlMethodDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = 7785194318799224695L;

			/**
			 * Deleted-user table, 650 by 150, showing the restore columns.
			 */
			private final CmlTablePanel<ScUser, ScUserUi> table = new CmlTablePanel<>(CmlTableType.NORMAL, new Dimension(650, 150), true, false, false, false, null, ScUserUi.getRestoreColumns());
			private Collection<ScUserUi> deletedUsers;


			public DeletedUsersPanel() {
				super(new BorderLayout(), "Select Deleted User", null);
			}

			/**
			 * An empty deleted-user list returns an error instead of an empty table.
			 */
			public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				deletedUsers = service.getDeletedScUserList();

				if (deletedUsers.size() == 0) {
					return CmlDialogAnswer.errorId("SC_NoDeletedUsers", ClientCatalog.getCatalog());
				}

				// Double-clicking a row acts like the Forward button.
				table.setDoubleClickListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						fireGoForward();
					}
				});

				table.updateTable(deletedUsers);
				add(table, BorderLayout.CENTER);
				return CmlDialogAnswer.okay();
			}

			public boolean supportBackButton() {
				return false;
			}

			public boolean supportForwardButton() {
				return true;
			}

			public boolean supportSkipButton() {
				return false;
			}

			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			/**
			 * Forward needs a selected row; that row's user is stored for the next card and the
			 * answer of onOkay is returned. Without a selection, an error message is shown and an
			 * error answer returned.
			 */
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				if (table.getSelected() != null) {
					user = table.getSelected().getApiObject();
					return onOkay(refreshPanel);
				} else {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectUser"));
					return CmlDialogAnswer.error();
				}
			}

			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			/**
			 * This card makes no server call; the selection is its only result.
			 */
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}

			public String getForwardButtonLabel() {
				return null;
			}
		}

		/**
		 * Shows the deleted user's settings. On Forward it restores the user by name, applies the
		 * edited settings through the restored user's modify method, adds the chosen groups and
		 * sets a new password. Controls mirror EditPanel, plus password fields for local users not
		 * created by group log-in.
		 */
		private class EditRestoredUserPanel extends CmlMethodDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = -5720998551880785784L;

			// GUI elements
			private CmlApiEnumBound<UserPrivilegeEnum> privilegeBound;
			private CmlApiBooleanBoundControl enabledBound;
			private CmlApiBoundControl groupsBound;
			private CmlApiStringBoundControl emailBound1, emailBound2, emailBound3;
			/**
			 * Plain fields rather than bounds: the password is sent by a separate change-password
			 * call after the restore.
			 */
			private final CmlPasswordField passwordField = CmlPasswordField.create("", 52);
			private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);
			/**
			 * Starts empty rather than with the deleted user's old groups, so only groups picked
			 * here are added.
			 */
			private Collection<ScUserGroupUi> groups = new ArrayList<>();
			private CmlLabel groupsButton;
			private final CmlLabel groupsLabel = CmlLabel.createMessage("");

			public EditRestoredUserPanel() {
				super("Edit User", null);
			}

			public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				groupsButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (groupsBound.getComponent().isEnabled()) {
							groups = selectUserGroups(sc, groups);
							refreshGroupsLabel(groups, groupsLabel);
						}
					}
				});

				// Email Test Label Buttons
				CmlLabel testEmailButton1 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						String email = emailBound1.getTextField().getText();
						if (StorageCenterUtil.checkEmailFormat(email)) {
							testEmail(sc, email);
						}
					}
				});

				CmlLabel testEmailButton2 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						String email = emailBound2.getTextField().getText();
						if (StorageCenterUtil.checkEmailFormat(email)) {
							testEmail(sc, email);
						}
					}
				});

				CmlLabel testEmailButton3 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						String email = emailBound3.getTextField().getText();
						if (StorageCenterUtil.checkEmailFormat(email)) {
							testEmail(sc, email);
						}
					}
				});

				ActionListener listener = new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						updateControls();
					}
				};

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						// Every field starts with the stored values of the deleted user chosen on
						// the first card.
						addBound(ScUser.gName, user.getName()).setEnabled(false);
						addBound(ScUserModifyMethod.gRealName, user.getRealName());
						if (!user.isCreatedByGroupLogIn()) {
							if (user.isDirectoryUser()) {
								addBound(ScUser.gDistinguishedName, user.getDistinguishedName()).setEnabled(false);
							}
							privilegeBound = addBound(ScUserModifyMethod.gPrivilege, UserPrivilegeEnum.values(), user.getPrivilege());
							// If the user is an Admin, the privilege cannot be
							// changed and no Enabled control is shown.
							// Otherwise, we will set
							// listeners and make appropriate changes based on
							// selection
							if (user.getPrivilege().equals(UserPrivilegeEnum.Admin)) {
								privilegeBound.setEnabled(false);

								// Session Timeout
								addBound(ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), user.getSessionTimeout());
							} else {
								privilegeBound.addActionListener(listener);

								// Session Timeout
								addBound(ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), user.getSessionTimeout());

								enabledBound = addBound(ScUserModifyMethod.gEnabled, user.isEnabled());

								groupsBound = addComponentAsBound(ClientCatalog.getMessage("SC_LocalUserGroups"), groupsLabel, groupsButton);

								// Update the controls for the current privilege
								updateControls();
							}
							// Password fields - not for directory users
							if (!user.isDirectoryUser()) {
								// Local users get a new password here; runApiMethod rejects an
								// empty one through checkPassword.
								addSection();
								addComponentAsBound(ClientCatalog.getMessage("DIA_NewPassword"), passwordField);
								addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);
							}
						} else {
							// User created by group log-in
							// Session Timeout
							addBound(ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), user.getSessionTimeout());

							// If the privilege is Admin, the enabledBound will be
							// null
							if (user.getPrivilege().equals(UserPrivilegeEnum.Admin)) {

							} else {
								enabledBound = addBound(ScUserModifyMethod.gEnabled, user.isEnabled());
							}
						}

						addSection();
						addSection(ClientCatalog.getMessage("SC_Details"));
						addBound(ScUserModifyMethod.gDepartment, user.getDepartment());
						addBound(ScUserModifyMethod.gTitle, user.getTitle());
						addBound(ScUserModifyMethod.gLocation, user.getLocation());
						addBound(ScUserModifyMethod.gBusinessPhone, user.getBusinessPhone());
						addBound(ScUserModifyMethod.gMobilePhone, user.getMobilePhone());
						addBound(ScUserModifyMethod.gHomePhone, user.getHomePhone());
						emailBound1 = addBound(ScUserModifyMethod.gEmailAddress, user.getEmailAddress(), testEmailButton1);
						emailBound2 = addBound(ScUserModifyMethod.gEmailAddress2, user.getEmailAddress2(), testEmailButton2);
						emailBound3 = addBound(ScUserModifyMethod.gEmailAddress3, user.getEmailAddress3(), testEmailButton3);
						addNotesBound(ScUserCreateMethod.gNotes, user.getNotes());
					}

				});
				return CmlDialogAnswer.okay();
			}

			/**
			 * Same rule as EditPanel.updateControls, but each control is null-checked. Enabled is
			 * re-enabled only when the edited user's index differs from the signed-in user's.
			 */
			private void updateControls() {
				if (privilegeBound != null && privilegeBound.getComboBox() != null) {
					if (privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin)) {
						if (enabledBound != null) {
							enabledBound.setEnabled(false);
						}
						if (groupsBound != null) {
							groupsBound.setEnabled(false);
						}
					} else {
						if (user.getIndex() != service.getScUser().getApiObject().getIndex()) {
							if (enabledBound != null) {
								enabledBound.setEnabled(true);
							}
						}
						if (groupsBound != null) {
							groupsBound.setEnabled(true);
						}
					}
				}
			}

			@Override
			public boolean supportBackButton() {
				return true;
			}

			@Override
			public boolean supportForwardButton() {
				return true;
			}

			@Override
			public boolean supportSkipButton() {
				return false;
			}

			@Override
			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				// Forward runs the restore directly. An error answer from runApiMethod is returned
				// as is; any exception is shown and turned into an error answer.
				try {
					return runApiMethod(refreshPanel);
				} catch (Exception ex) {
					CmlUiUtil.showExceptionDialog(ex);
				}
				return CmlDialogAnswer.error();
			}

			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			/**
			 * Order matters: the password is validated before anything is sent, then the user is
			 * restored, then the restored user's modify method is attached and filled from the
			 * bounds, and only then are groups and the password applied. No step here undoes the
			 * restore if a later step fails.
			 */
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				// Directory users and users created by group log-in have no
				// password to check
				if (!user.isDirectoryUser() && !user.isCreatedByGroupLogIn()) {
					String password = new String(passwordField.getPassword()).trim();
					String password2 = new String(passwordAgainField.getPassword()).trim();

					// verify new password
					CmlDialogAnswer answer = checkPassword(user.getName(), user.getRealName(), password, password2, sc);
					if (answer.isHasError()) {
						return answer;
					}
				}

				// As in EditPanel, a disabled Enabled box is submitted checked.
				if (enabledBound != null && !enabledBound.getCheckBox().isEnabled()) {
					enabledBound.setSelected(true);
				}

				// Checked before the restore, so a missing group stops the wizard with no server
				// change.
				if (groupsBound != null && groupsBound.getComponent().isEnabled() && groups.size() == 0) {
					return CmlDialogAnswer.errorId("SC_MustSelectAtLeast1Group", ClientCatalog.getCatalog());
				}

				// Restores by the deleted user's name and waits for the result; the returned
				// object, not the deleted one, supplies the modify and change-password methods.
				ScUser restoredUser = handleAsyncTaskWithObjectReturn(ScUser.class, ConnectionManager.getService(),
						ScUser.getRestoreMethod(ConnectionManager.getService(), user.getName(), sc).startMethodAsync(), refreshPanel);

				// Update all the various properties
				ScUserModifyMethod userModifyMethod = restoredUser.getModifyMethod(ConnectionManager.getService());
				// The modify method exists only after the restore, so it is attached here, before
				// validateAndSetBounds, rather than at construction.
				this.setMethod(userModifyMethod);

				// if null, set the Modify Method params to defaults
				if (enabledBound == null) {
					// Admins and Admin users created by group log-in get no Enabled box, so the
					// restored user is set enabled.
					userModifyMethod.setEnabled(true);
				}

				validateAndSetBounds();

				// Apply the modified properties
				restoredUser = handleAsyncTaskWithObjectReturn(ScUser.class, ConnectionManager.getService(), userModifyMethod.startMethodAsync(), refreshPanel);

				// Set before groups and password are applied, so restoreScUser returns the user
				// even if the password step below ends the wizard with an error.
				returnUser = restoredUser;

				// refresh the cached results
				StorageCenterUtil.refreshUsers(sc.getSerialNumber());

				// If CreatedByGroupLogin, none of this is required
				if (!user.isCreatedByGroupLogIn()) {
					if (groupsBound != null && groupsBound.getComponent().isEnabled()) {
						// Add any groups to membership
						for (ScUserGroupUi group : groups) {
							// Add-to-group calls use the deleted user's object from the first
							// card, while the password call below uses restoredUser.
							handleAsyncTask(ConnectionManager.getService(), user.getAddToGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(),
									refreshPanel);
						}

						// Refresh the group listing so that the users are
						// updated to reflect this in the GUI
						StorageCenterUtil.refreshUsers(sc.getSerialNumber());
						service.getScUserGroupList();

					}
					// If not a directory user, set the password
					if (!user.isDirectoryUser()) {
						try {
							// The password was already checked above; it is read again from the
							// field and trimmed the same way.
							handleAsyncTask(ConnectionManager.getService(),
									restoredUser.getChangePasswordMethod(ConnectionManager.getService(), new String(passwordField.getPassword()).trim()).startMethodAsync(),
									refreshPanel);
						} catch (RallarelApiException | RallarelApiMethodException e) {
							// A failed password change still leaves a restored user, so the user
							// list is reloaded before the wizard exits with
							// SC_RestorePasswordFailed and the exception text.
							service.getScUserList();
							return CmlDialogAnswer.exitWizardWithError("SC_RestorePasswordFailed", ClientCatalog.getCatalog(), e.getLocalizedMessage());
						}
					}
				}

				// refresh at the end
				service.getScUserList();

				return CmlDialogAnswer.okay();
			}

			public String getForwardButtonLabel() {
				return null;
			}
		}
	}

	/**
	 * Confirms and removes the user from groups chosen by the caller, one remove call per group;
	 * the panel only lists those groups for confirmation.
	 */
	private class RemoveLocalGroupsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4343413206061792667L;

		private final ScUserUi user;
		private final Collection<ScUserGroupUi> groups;

		public RemoveLocalGroupsPanel(ScUserUi user, Collection<ScUserGroupUi> groups) {
			super(new BorderLayout(), "Remove Local Groups", null);
			this.user = user;
			this.groups = groups;
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// check to make sure that we have selected some groups
			if (groups == null || groups.size() == 0) {
				// Nothing chosen ends setup with an error before the table is built.
				return CmlDialogAnswer.errorId("SC_MustSelectToRemove", ClientCatalog.getCatalog());
			}

			add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_RemoveQuery")), BorderLayout.NORTH);
			CmlTablePanel<ScUserGroup, ScUserGroupUi> table = new CmlTablePanel<>(CmlTableType.NORMAL, null, true, false, false, false, ScUserGroupUi.getBasicScColumns());
			table.updateTable(groups);
			super.add(table, BorderLayout.CENTER);

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (groups.size() > 0) {
				// Removals run in the collection's order, each waiting for its task before the
				// next one starts.
				for (ScUserGroupUi group : groups) {
					handleAsyncTask(ConnectionManager.getService(),
							user.getApiObject().getRemoveFromGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(), refreshPanel);
				}
			}

			// Explicit refresh here
			StorageCenterUtil.refreshUsers(user.getApiObject().getScSerialNumber());

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Sets a new password for an existing user. Its controls are built in the constructor, so
	 * setupUi has nothing to do.
	 */
	private class ChangePasswordPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8511601719988772167L;

		private final ScUserChangePasswordMethod method;
		private final CmlApiPasswordBoundControl passwordBound;
		private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);
		private final ScUserUi user;
		private final StorageCenter sc;

		private ChangePasswordPanel(ScUserUi user, StorageCenter sc, ScUserChangePasswordMethod method) {
			super(method, "Change Password", null);
			this.method = method;
			this.user = user;
			addComponentAsBound(ScUser.gName.getUiString(), CmlLabel.createMessage(user.getApiObject().getName()));
			addSection();
			passwordBound = addPasswordBound(ScUserChangePasswordMethod.gPassword, "");
			addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);
			this.sc = sc;
		}


		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			String password = new String(passwordBound.getTextField().getPassword()).trim();
			String password2 = new String(passwordAgainField.getPassword()).trim();

			// verify new password
			CmlDialogAnswer answer = checkPassword(user.getApiObject().getName(), user.getApiObject().getRealName(), password, password2, sc);
			if (answer.isHasError()) {
				return answer;
			}

			// Set only after the check passes, as in CreatePanel, so the checked password is sent.
			method.setPassword(password);
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// After the change, the center's service is updated and the storage-center list
			// reloaded. A reload failure is only logged, and the answer stays okay because the
			// password call has already completed.
			StorageCentersManager.get().getScService(sc.getSerialNumber()).updateSc();
			try {
				StorageCentersManager.get().loadStorageCenters(false, true);
			} catch (Exception ex) {
				ClientLoggingUtil.logMessage("Exception Getting Storage Centers in background");
				ClientLoggingUtil.logException(ex, 6);
			}

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Shows every local group on the center as a check-box table, pre-checks the caller's current
	 * groups and offers a label that creates a new group, which is then added and selected. On OK
	 * the checked rows go into returnGroupList for selectUserGroups.
	 */
	private class SelectUserGroupsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8511601719988772167L;

		private final CmlTablePanel<ScUserGroup, ScUserGroupUi> groupsTable;
		private final Collection<ScUserGroupUi> initialGroups;
		private final StorageCenterService service;
		private final StorageCenter sc;
		/**
		 * Group created through the nested dialog; refreshUiData adds and selects it when it is
		 * non-null.
		 */
		private ScUserGroupUi groupToSelect;

		private CmlLabel createGroupButton;

		private SelectUserGroupsPanel(StorageCenter sc, Collection<ScUserGroupUi> groups) {
			// No API method is attached; the cast picks the constructor overload that takes a
			// method, passing null to it.
			super(new BorderLayout(), (RallarelEmApiMethod) null, "Select user groups", null, true);
			this.initialGroups = groups;
			this.sc = sc;
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			groupsTable = new CmlTablePanel<>(CmlTableType.CHECKBOX, new Dimension(800, 200), true, false, false, false, true, false, true, null, ScUserGroupUi.getFolderColumns());
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			Collection<ScUserGroupUi> allGroups = new ArrayList<>();
			try {
				ScUserGroup[] groups = sc.getUserGroupList(ConnectionManager.getService());
				allGroups = CmlApiScUiObject.createAttributeList(ScUserGroupUi.class, groups, service);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			// Blocks until each group's secondary data has loaded, before the table is filled.
			for (ScUserGroupUi group : allGroups) {
				group.waitForSecondaryObjectLoad();
			}

			// check to see if there was an initially selected list
			if (initialGroups != null && initialGroups.size() > 0) {
				groupsTable.updateTableWithCheckedList(allGroups, initialGroups);
			}else {
				groupsTable.updateTable(allGroups);
			}

			createGroupButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_CreateLocalUserGroup"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// The group dialog's result is stored, and refreshUi then adds it to the table
					// only if it is non-null.
					groupToSelect = ScUserGroupDialog.createUserGroup(sc);
					refreshUi();
				}
			});

			refreshUi();

			return CmlDialogAnswer.okay();
		}

		/**
		 * Runs after setup and after each group creation. Components are added on the event
		 * thread, and re-adding the same components replaces them in their BorderLayout regions
		 * instead of duplicating them.
		 */
		@Override
		protected void refreshUiData() {
			if (groupToSelect != null) {
				groupsTable.addObject(groupToSelect);
				groupsTable.setSelected(groupToSelect);
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SelectUserGroupsPanel.this.add(groupsTable, BorderLayout.CENTER);
					SelectUserGroupsPanel.this.add(createGroupButton, BorderLayout.SOUTH);
				}
			});
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The checked rows, possibly none, become the result that selectUserGroups returns on
			// OKAY.
			Collection<ScUserGroupUi> list = groupsTable.getCheckedList();
			returnGroupList = list;
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Sends one test e-mail as soon as the dialog opens and reports the outcome in a message box;
	 * the dialog has no buttons of its own.
	 */
	private class TestEmailPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -968545815258394920L;

		private ScSmtpSettingsSendTestEmailMethod method;
		private final String email;
		private final StorageCenter sc;

		private TestEmailPanel(String email, StorageCenter sc) {
			super("Test E-Mail", null);
			this.email = email;
			this.sc = sc;
			alwaysChanged = true;
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				ScSmtpSettings smtpSettings = sc.getSmtpSettings(ConnectionManager.getService());
				// A missing or disabled SMTP configuration ends setup with an error before any
				// method is created.
				if (smtpSettings == null || !smtpSettings.isEnabled()) {
					return CmlDialogAnswer.errorId("SC_SMTPSettingsNotEnabled", ClientCatalog.getCatalog());
				}

				// The method carries the address given to the dialog, and runApiMethod reads it
				// back for the success message.
				method = ScSmtpSettings.getSendTestEmailMethod(ConnectionManager.getService(), email, sc);
				setMethod(method);
				// Send the test right away without waiting for the user
				ScUserDialog.this.fireOkaySelected();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			try {
				RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				// The return object's boolean tells success; on false, its error string is shown
				// as is. Any exception, including a failed task, is shown in a dialog and becomes
				// an error answer.
				if (retObj.getBoolReturnObj()) {
					CmlUiUtil.showMessage(ClientCatalog.getMessage("TestEmailSentTo", method.getEmailAddress()));
				} else {
					CmlUiUtil.showMessage(retObj.getErrorString());
				}
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			return CmlDialogAnswer.okay();
		}
	}
}
