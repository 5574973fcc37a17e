/*
 * Asks for a new support-user password and sends it through the support-access modify method. The
 * panel builds that method in its constructor and registers it with the base panel. setupUi then
 * adds a password field bound to the method's password attribute, plus a re-entry field that is
 * not bound. runApiMethod compares the two entries and starts the method asynchronously only when
 * they pass the checks.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSupportAccess;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsSupportUserPasswordModifyDialog extends CmlDialog {
	private static final long serialVersionUID = -251587160398554644L;

	private final FluidFsSupportAccess supportAccess;
	private FluidFsSupportAccess.FluidFsSupportAccessModifyMethod method;

	/**
	 * Returns true only when the dialog closed with OKAY.
	 */
	public static boolean modifySupportUserPassword(FluidFsSupportAccess supportAccess) {
		FluidFsSupportUserPasswordModifyDialog dialog = new FluidFsSupportUserPasswordModifyDialog(supportAccess);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsSupportUserPasswordModifyDialog(FluidFsSupportAccess supportAccess) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ChangeSupportPassword"),
				CmlUiUtil.getDimension(620, 180), "Change_Support_User_v3_dialog");
		this.supportAccess = supportAccess;

		// set dialog panel
		this.setDialogPanel(new FluidFsModifyPanel());
	}

	protected class FluidFsModifyPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -7495067327167592498L;

		private CmlApiPasswordBoundControl passwordBound;
		/**
		 * Not bound to the method; its text is only compared with the bound password field.
		 */
		private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);

		private FluidFsModifyPanel() {
			super("ChangeSupportPassword", null);

			// Also stored in the outer dialog's field, because runApiMethod starts it from there.
			method = supportAccess.getModifyMethod(ConnectionManager.getService());
			this.setMethod(method);
		}

		private void addControls() {
			this.addSection(ClientCatalog.getMessage("NAS_ChangeSupportUsersPassword"));

			// Password
			passwordBound = this.addPasswordBound(FluidFsSupportAccess.FluidFsSupportAccessModifyMethod.gPassword, "");

			// Password Again
			this.addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			this.addControls();

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// Any validation error is returned as the answer, so nothing is sent to the server.
			CmlDialogAnswer ret = this.validateControls();
			if (ret.isHasError()) {
				return ret;
			}

			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private CmlDialogAnswer validateControls() {

			// Both values are trimmed before checking, so whitespace-only input counts as empty
			// and "abc " matches "abc". The checks run in order (missing first entry, missing
			// second entry, then mismatch), and only the first failing one is reported.
			String password = new String(this.passwordBound.getTextField().getPassword()).trim();
			String password2 = new String(this.passwordAgainField.getPassword()).trim();

			if (password.length() == 0) {
				return CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog());
			}

			if (password2.length() == 0) {
				return CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog());
			}

			if (!password.equals(password2)) {
				return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
			}

			return CmlDialogAnswer.okay();
		}
	}
}
