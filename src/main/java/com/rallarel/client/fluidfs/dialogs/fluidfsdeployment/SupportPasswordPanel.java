/*
 * Builds a wizard step that sets the cluster's support-user password and whether remote support is
 * allowed. setupUi fetches the support-access modify method, stores it in method and builds a form
 * from it: a bound password field, an unbound re-entry field, a checkbox and explanatory text.
 * runApiMethod trims both password entries, validates them with checkPassword, and only on success
 * writes the values into the same method object and starts it asynchronously. goForward wraps
 * this, so setupUi must succeed before Forward is used.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSupportAccess.FluidFsSupportAccessModifyMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

public class SupportPasswordPanel extends CmlMethodDialogPanel implements
		CmlWizardListener {

	private static final long serialVersionUID = 4614679200459235612L;

	private CmlApiPasswordBoundControl passwordBound = null;
	/**
	 * Not bound to the method; it is used only to compare against the first entry.
	 */
	private final CmlPasswordField passwordAgainField = CmlPasswordField
			.create("", 52);
	private CmlApiBooleanBoundControl enabled = null;
	private FluidFsSupportAccessModifyMethod method;
	private final FluidFsCluster cluster;

	public SupportPasswordPanel(final FluidFsCluster cluster) {
		super("SupportPasswordModify", null);
		this.cluster = cluster;
	}

	@Override
	public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		// Any exception while fetching the modify method shows a dialog and returns an error
		// answer before the form is built.
		try {
			method = cluster.getSupportAccess(ConnectionManager.getService())
					.getModifyMethod(ConnectionManager.getService());
		} catch (Exception e1) {
			CmlUiUtil.showExceptionDialog(e1);
			return CmlDialogAnswer.error();
		}
		// The form is cleared first so that running setupUi again does not duplicate controls.
		removeAll();
		setMethod(method);

		addSection(ClientCatalog.getMessage("NAS_SetSupportUserPassword"));

		passwordBound = addPasswordBound(
				FluidFsSupportAccessModifyMethod.gPassword, "");
		addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"),
				passwordAgainField);
		// The checkbox starts unchecked, and its label is replaced with the catalog text.
		enabled = addBound(FluidFsSupportAccessModifyMethod.gAllowRemoteSupport,
				false);
		enabled.getLabel().setText(
				ClientCatalog.getMessage("NAS_EnableSupportAccess"));
		addSection();
		addComponent(CmlLabel.createMultiLineMessage(ClientCatalog
				.getMessage("NAS_SupportPasswordWhy"), 500));
		addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage(
				"NAS_SupportPasswordDellTroubleshoot", CmlUiOemCatalog
						.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog
						.getMessage("OEMCatalog.CompanyName")), 500));
		addComponent(CmlLabel.createMultiLineMessage(ClientCatalog
				.getMessage("NAS_SupportPasswordDellTroubleshoot2"), 500));
		addComponent(CmlLabel.createMultiLineMessage(ClientCatalog
				.getMessage("NAS_SupportPasswordRemoteKvm"), 500));

		return CmlDialogAnswer.okay();
	}

	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Both entries are trimmed, so "abc " and "abc" count as equal, and a password of only
		// spaces becomes empty and fails the first check.
		String password = new String(passwordBound.getTextField().getPassword())
				.trim();
		String password2 = new String(passwordAgainField.getPassword()).trim();
		CmlDialogAnswer retVal = checkPassword(password, password2);
		// On a validation error nothing is written to the method and no task starts; the error
		// answer keeps the wizard on this step.
		if (!retVal.isHasError()) {
			method.setPassword(password);
			method.setAllowRemoteSupport(enabled.isSelected());
			handleAsyncTask(ConnectionManager.getService(), method
					.startMethodAsync(), refreshPanel);
		}
		return retVal;
	}

	/**
	 * The checks run in order and the first failure wins: empty first entry, empty second entry,
	 * then a case-sensitive mismatch, so "abc" against "abd" gives the no-match error.
	 */
	private CmlDialogAnswer checkPassword(String password, String password2) {
		if (password.length() == 0) {
			return CmlDialogAnswer.errorId("DIA_MustEnterPassword",
					ClientCatalog.getCatalog());
		}
		if (password2.length() == 0) {
			return CmlDialogAnswer.errorId("DIA_MustReenterPassword",
					ClientCatalog.getCatalog());
		}
		if (!password.equals(password2)) {
			return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch",
					ClientCatalog.getCatalog());
		}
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

	public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	/**
	 * An API exception from starting the modify task is shown in a dialog and turned into an error
	 * answer.
	 */
	public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		CmlDialogAnswer ret = CmlDialogAnswer.okay();
		try {
			ret = runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			ret = CmlDialogAnswer.error();
		}
		return ret;
	}

	public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public String getForwardButtonLabel() {
		return null;
	}

}
