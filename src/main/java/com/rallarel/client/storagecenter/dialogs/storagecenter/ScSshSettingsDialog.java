/*
 * Runs two unrelated modal flows, each through its own private constructor and inner panel.
 * restartSshServer builds a panel that first sends the SSH modify method with enabled set to true
 * and then sends the restart method, reporting the outcome in a message box. queryForProxyPassword
 * shows a single password field. That panel copies the typed text into the outer dialog's password
 * field, which the static method reads after showDialog returns.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.objects.storagecenter.ScSshSettings;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class ScSshSettingsDialog extends CmlDialog {

    private static final long serialVersionUID = -7500671455277382835L;
    /**
     * Written only by PasswordPanel.runApiMethod and read by queryForProxyPassword once the dialog
     * closes, so it starts as an empty string rather than null.
     */
    private String password = "";

	/**
	 * Returns true only when showDialog reports OKAY; the restart outcome itself is shown to the
	 * user, not returned.
	 */
	public static boolean restartSshServer(ScSshSettings sshServer) {
        ScSshSettingsDialog d = new ScSshSettingsDialog(sshServer);
        return d.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Returns null rather than an empty string when the dialog is not confirmed, so callers can
     * tell a cancel apart from a blank password.
     */
    public static String queryForProxyPassword() {
		ScSshSettingsDialog d = new ScSshSettingsDialog();
		if (d.showDialog() == CmlDialogReturn.OKAY) {
			return d.password;
		} else {
			return null;
		}
	}

    /**
     * Both API methods are taken from the same ConnectionManager service, and the panel is
     * installed before fireOkaySelected is called.
     */
    private ScSshSettingsDialog(ScSshSettings sshServer) {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_SshRestartServer"), CmlUiUtil.getDimension(600, 400), null);
		setDialogPanel(new RestartSshPanel(sshServer.getRestartMethod(ConnectionManager.getService()), sshServer.getModifyMethod(ConnectionManager.getService())));
		fireOkaySelected();
	}

	private ScSshSettingsDialog() {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("SC_SshProxyPassword"), CmlUiUtil.getDimension(600, 300), null);
		setDialogPanel(new PasswordPanel());
	}


	private class RestartSshPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 5555579891013834208L;

        private final ScSshSettings.ScSshSettingsRestartMethod method;
        private final ScSshSettings.ScSshSettingsModifyMethod modifyMethod;

        private RestartSshPanel(ScSshSettings.ScSshSettingsRestartMethod method, ScSshSettings.ScSshSettingsModifyMethod modifyMethod) {
            super(method, ClientCatalog.getMessage("SC_SshRestartServer"), null);
            this.method = method;
            this.modifyMethod = modifyMethod;
            alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        /**
         * Every path returns okay. The modify result is ignored, a null restart result shows
         * nothing, and any exception is only shown as a message.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            try {
                // The modify task is awaited before the restart task starts, so the restart runs
                // against settings with SSH enabled.
                modifyMethod.setEnabled(true);
                handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
                RallarelApiMethodReturnObject retObj;
                retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                if (retObj == null) {
                    return CmlDialogAnswer.okay();
                }
                if (retObj.getBoolReturnObj()) {
                    CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SshServiceRestarted"));
                } else {
                    CmlUiUtil.showMessage(retObj.getErrorString());
                }
            } catch (Exception e) {
                CmlUiUtil.showMessage(e.getLocalizedMessage());
            }
            return CmlDialogAnswer.okay();
        }
    }

	private class PasswordPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -3377249103263188552L;
		private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);

		private PasswordPanel() {
			super(null, ClientCatalog.getMessage("SC_SshProxyPassword"));
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_SshProxyPasswordQueryDesc"), 500));
			addSection();

			addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
			return CmlDialogAnswer.okay();
		}

		/**
		 * Copies the field one character at a time, overwriting each slot of the returned array
		 * with '0' after it is read. For example, typing "ab" yields "ab" while the array becomes
		 * {'0','0'}, and an empty field yields "".
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Annoying to make the password into a string.
			char[] passwordChars = passwordField.getPassword();
			StringBuilder passwordBuilder = new StringBuilder();
			for (int i = 0; i < passwordChars.length; i++) {
				passwordBuilder.append(passwordChars[i]);
				passwordChars[i] = '0';
			}
			ScSshSettingsDialog.this.password = passwordBuilder.toString();
			return CmlDialogAnswer.okay();
		}
	}
}
