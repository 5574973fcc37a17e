/*
 * Builds small SMTP settings dialogs: two run a mail-server test and one asks for the server
 * password. A test dialog has no OK or Cancel option. Its constructor attaches a TestServerPanel
 * and calls fireOkaySelected itself. That panel picks the primary or backup test method by its
 * backup flag, runs it as an async task and reports the result in a message. The password dialog
 * copies the typed characters into the outer password field, and queryForServerPassword returns
 * that field only after OKAY.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class ScSmtpSettingsDialog extends CmlDialog {
	private static final long serialVersionUID = 1914507516913465377L;

	/**
	 * Written only by PasswordPanel.runApiMethod; it stays an empty string in the test dialogs.
	 */
	private String password = "";

	/**
	 * Test mail server.
	 * 
	 * @return true if the dialog closed with OKAY.
	 */
	public static boolean testMailServer(ScSmtpSettings.ScSmtpSettingsModifyMethod modifyMethod, ScSmtpSettings.ScSmtpSettingsTestMailServerMethod testMail) {
		// Passing false as backup makes runApiMethod cast the method to the primary test type.
		ScSmtpSettingsDialog dialog = new ScSmtpSettingsDialog(modifyMethod, testMail, ClientCatalog.getMessage("SC_SmtpTestServer"), false);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Test backup mail server.
	 * 
	 * @return true if the dialog closed with OKAY.
	 */
	public static boolean testBackupMailServer(ScSmtpSettings.ScSmtpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method) {
		// With backup set to true, method must be a ScSmtpSettingsTestBackupMailServerMethod. A
		// different type makes the cast in runApiMethod fail.
		ScSmtpSettingsDialog dialog = new ScSmtpSettingsDialog(modifyMethod, method, ClientCatalog.getMessage("SC_SmtpTestServer"), true);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Ask the user for a password for the server.
	 * 
	 * @return The password the user entered, or null if the dialog was not confirmed.
	 */
	public static String queryForServerPassword() {
		// With OKAY the typed password is returned. Any other close returns null rather than the
		// empty default, so callers can tell a cancel from an empty password.
		ScSmtpSettingsDialog dialog = new ScSmtpSettingsDialog();
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.password;
		return null;
	}

	private ScSmtpSettingsDialog(ScSmtpSettings.ScSmtpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method, String action, boolean backup) {
		// CmlDialogOption.NONE offers no buttons; the fireOkaySelected call below drives the
		// dialog instead.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, action, CmlUiUtil.getDimension(600, 400), null);
		setDialogPanel(new TestServerPanel(modifyMethod, method, action, backup));

		fireOkaySelected();
	}

	/**
	 * Lets user enter the SMTP server's password.
	 */
	private ScSmtpSettingsDialog() {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("SC_SmtpServerPassword"), CmlUiUtil.getDimension(600, 300), null);
		setDialogPanel(new PasswordPanel());
	}

	/**
	 * Test Server Panel.
	 */
	private class TestServerPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -4733329668929049915L;

		final boolean backup;
		final RallarelEmApiMethod method;
		private final ScSmtpSettings.ScSmtpSettingsModifyMethod modifyMethod;

		private TestServerPanel(ScSmtpSettings.ScSmtpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method, String action, boolean backup) {
			// The test method goes to the base panel; the modify method is only kept in a field.
			super(method, action, null);
			this.backup = backup;
			this.method = method;
			this.modifyMethod = modifyMethod;

			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			try {
				RallarelApiMethodReturnObject retObj = null;

				// Check for the type of test message.
				if (backup)
					retObj = handleAsyncTask(ConnectionManager.getService(), ((ScSmtpSettings.ScSmtpSettingsTestBackupMailServerMethod)method).startMethodAsync(), refreshPanel);
				else
					retObj = handleAsyncTask(ConnectionManager.getService(), ((ScSmtpSettings.ScSmtpSettingsTestMailServerMethod)method).startMethodAsync(), refreshPanel);

				// Display the results of the SMTP test.
				if (retObj != null) {
					// A true boolean result shows a connected message that names the primary or
					// backup server by the backup flag; a false result shows the returned error
					// string.
					if (retObj.getBoolReturnObj()) {
						if (backup) 
							CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_ConnectedToBackupSMTPMailServer"));
						else
							CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_ConnectedToSMTPMailServer"));
					} else {
						CmlUiUtil.showMessage(retObj.getErrorString());
					}
				}
			} catch (Exception e) {
				// Any exception is shown as a plain localized message, including a
				// ClassCastException from a method of the wrong type.
				CmlUiUtil.showMessage(e.getLocalizedMessage());
			}

			// Okay is returned on every path, so the test outcome reaches the user only through
			// the messages above.
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Get the SMTP server's password.
	 */
	private class PasswordPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -7083289749227131883L;

		private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);

		private PasswordPanel() {
			// Sets the panel title from the SC_SshProxyPassword catalog entry, while the dialog
			// title comes from SC_SmtpServerPassword.
			super(null, ClientCatalog.getMessage("SC_SshProxyPassword"));

			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_SmtpServerPasswordQueryDesc"), 500));
			addSection();
			addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			char[] passwordChars = passwordField.getPassword();
			StringBuilder passwordBuilder = new StringBuilder();
			// Copy the password and overwrite the field's character buffer.
			for (int i = 0; i < passwordChars.length; i++) {
				passwordBuilder.append(passwordChars[i]);
				passwordChars[i] = '0';
			}
			// The outer dialog's password is set only here, when the panel's API step runs.
			password = passwordBuilder.toString();
			return CmlDialogAnswer.okay();
		}
	}
}
