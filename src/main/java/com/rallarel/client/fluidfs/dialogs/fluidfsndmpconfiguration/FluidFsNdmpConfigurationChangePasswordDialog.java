/*
 * Shows an OK/Cancel dialog for setting a new NDMP password on an existing NDMP configuration, and
 * reports whether the user confirmed it. The static entry point builds the dialog. Its constructor
 * takes the API object out of the UI wrapper and installs an inner panel, which gets the
 * configuration's modify method from the current service connection and registers it. On setup the
 * panel adds a password field bound to the method's password parameter plus a plain re-entry
 * field. On OK it checks the two entries before starting the modify method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsndmpconfiguration;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNdmpConfigurationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsNdmpConfigurationChangePasswordDialog extends CmlDialog {

    private static final long                                     serialVersionUID = 3298226034726401907L;

    private FluidFsNdmpConfiguration                              fieldFluidFsNdmpConfiguration;

    private final FluidFsNdmpConfigurationUi                             fieldFluidFsNdmpConfigurationUi;

    /**
     * Shared between the outer dialog and the inner panel: the panel's constructor assigns it and
     * runApiMethod starts it, so it holds a method only once the panel has been built.
     */
    private com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration.FluidFsNdmpConfigurationModifyMethod            method;

    public static boolean modifyFluidFsNdmpConfiguration(final FluidFsNdmpConfigurationUi inputFluidFsNdmpConfigurationUi) {
        FluidFsNdmpConfigurationChangePasswordDialog dialog = new FluidFsNdmpConfigurationChangePasswordDialog(inputFluidFsNdmpConfigurationUi);
        // True only when the dialog closes with OK; Cancel or any other return value gives false.
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsNdmpConfigurationChangePasswordDialog(final FluidFsNdmpConfigurationUi inputFluidFsNdmpConfigurationUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_ChangePassword"), CmlUiUtil.getDimension(620, 180),
                "Change_NDMP_Password_v3_dialog");
        this.fieldFluidFsNdmpConfigurationUi = inputFluidFsNdmpConfigurationUi;
        if (this.fieldFluidFsNdmpConfigurationUi != null) {
            this.fieldFluidFsNdmpConfiguration = this.fieldFluidFsNdmpConfigurationUi.getApiObject();
        }
        else {
            this.fieldFluidFsNdmpConfiguration = null;
        }
        // The panel's constructor reads fieldFluidFsNdmpConfiguration, so that field must be
        // assigned before this line runs.
        this.setDialogPanel(new FluidFsNdmpConfigurationModifyPanel());
    }

    protected class FluidFsNdmpConfigurationModifyPanel extends CmlMethodDialogPanel {

        private static final long        serialVersionUID = 5215828472284168360L;

        private CmlApiPasswordBoundControl     passwordBound    = null;

        /**
         * Not bound to any method parameter; it exists only so validateControls can compare its
         * text with the bound password.
         */
        private final CmlPasswordField   passwordAgainField;

        private FluidFsNdmpConfigurationModifyPanel() {
            super("Modify", null);
            this.passwordAgainField = CmlPasswordField.create("", 52);
            method = FluidFsNdmpConfigurationChangePasswordDialog.this.fieldFluidFsNdmpConfiguration.getModifyMethod(ConnectionManager.getService());
            this.setMethod(method);
        }

        private void addControls() {
            this.addSection(ClientCatalog.getMessage("NAS_ChangeBackupUsersQuery"));
            // Bound to gPassword with an empty initial value; runApiMethod calls no password
            // setter, so the entered value reaches the method only through this bound control.
            this.passwordBound = this.addPasswordBound( FluidFsNdmpConfiguration.FluidFsNdmpConfigurationModifyMethod.gPassword, "");
            this.addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), this.passwordAgainField);
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            this.addControls();

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Validation runs before anything is sent; on an error the answer goes back to the
            // dialog and the async task is not started.
            final CmlDialogAnswer answer = this.validateControls();
            if (answer.isHasError()) {
                return answer;
            }

            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private CmlDialogAnswer validateControls() {
            // Both entries are trimmed first, so "secret " and "secret" count as matching, and a
            // value of only spaces counts as empty.
            final String password = new String(this.passwordBound.getTextField().getPassword()).trim();
            final String password2 = new String(this.passwordAgainField.getPassword()).trim();

            return this.checkPassword(password, password2);
        }

        private CmlDialogAnswer checkPassword(final String password, final String password2) {
            // Checks run in a fixed order, so only the first problem is reported: a missing
            // password, then a missing re-entry, then a mismatch.
            if (password.length() == 0) {
                return CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog());
            }
            else if (password2.length() == 0) {
                return CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog());
            }
            else if (!password.equals(password2)) {
                return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
            }
            return CmlDialogAnswer.okay();
        }
    }
}
