package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsGroupQuotaRule;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsGroupQuotaRuleUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

/**
 * Confirmation dialog for deleting one FluidFS group quota rule. It shows the rule in a table and
 * runs the rule's delete method when OK is pressed.
 */
public class FluidFsGroupQuotaRuleDeleteDialog extends CmlDialog {
    private static final long serialVersionUID = -4423658029900664268L;

    // Send Parameters
    private final FluidFsGroupQuotaRuleUi fieldFluidFsQuotaRuleUi;
    private FluidFsGroupQuotaRule fieldFluidFsQuotaRule;

    // Private Working Objects as needed
    private FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleDeleteMethod method;

    /**
     * Launches the dialog to delete a FluidFS group quota rule
     *
     * @param inputFluidFsQuotaRuleUi
     *            - the rule to delete
     * @return TRUE if the dialog was confirmed or FALSE if it was not
     */
    public static boolean deleteFluidFsGroupQuotaRule(final FluidFsGroupQuotaRuleUi inputFluidFsQuotaRuleUi) {
        final FluidFsGroupQuotaRuleDeleteDialog dialog = new FluidFsGroupQuotaRuleDeleteDialog(inputFluidFsQuotaRuleUi);
        // Only OK counts as confirmed. Any other result from showDialog returns false.
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsGroupQuotaRuleDeleteDialog(final FluidFsGroupQuotaRuleUi inputFluidFsQuotaRuleUi) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"),
                CmlUiUtil.getDimension(620, 250),
                WebHelpUtil.DIALOG_FLUIDFSQUOTARULEGROUP_DELETE_V3);

        // In practice the input must be non-null, because the panel built at the end of this
        // constructor calls getDeleteMethod on the extracted rule.
        this.fieldFluidFsQuotaRuleUi = inputFluidFsQuotaRuleUi;
        if (this.fieldFluidFsQuotaRuleUi != null) {
            // We were handed the Object - take it apart so we know how to work
            // with it
            this.fieldFluidFsQuotaRule = this.fieldFluidFsQuotaRuleUi.getApiObject();
        } else {
            // There was no added object
            this.fieldFluidFsQuotaRule = null;
        }

        // Get the Dialog Ready
        setDialogPanel(new FluidFsQuotaRuleDeletePanel());
    }

    /**
     * The delete method is fetched and assigned in the constructor, so runApiMethod always has a
     * method to start.
     */
    protected class FluidFsQuotaRuleDeletePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4785554600376854189L;

        /**
         * Build the panel and bind it to the delete method of the rule.
         */
        private FluidFsQuotaRuleDeletePanel() {
            // A delete has no input fields to edit. The panel is therefore marked as always
            // changed below, so OK still commits even though nothing was touched.
            super(new BorderLayout(), "Delete", null);

            // Get Resources if needed
            FluidFsGroupQuotaRuleDeleteDialog.this.method = FluidFsGroupQuotaRuleDeleteDialog.this.fieldFluidFsQuotaRule
                    .getDeleteMethod(ConnectionManager.getService());

            // Assign the Method to this Panel.
            setMethod(FluidFsGroupQuotaRuleDeleteDialog.this.method);

            // Always try to commit changes using API
            this.alwaysChanged = true;
        }

        private void addControls() {
            super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteQuotaRulesQuery")), BorderLayout.NORTH);

            final CmlTablePanel<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi> table = new CmlTablePanel<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi>(
                    CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false,
                    FluidFsGroupQuotaRuleUi.getColumns());

            // The table takes a list. It holds exactly the one rule being deleted, so the user
            // sees what OK will remove.
            final ArrayList<FluidFsGroupQuotaRuleUi> list = new ArrayList<FluidFsGroupQuotaRuleUi>();
            list.add(FluidFsGroupQuotaRuleDeleteDialog.this.fieldFluidFsQuotaRuleUi);
            table.updateTable(list);
            super.add(table, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            // Setup Bound Controls
            addControls();

            // Indicate the Setup was Okay
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Validate inputs
            validateControls();

            // Starts the delete on the server and hands the task to the base panel together with
            // the progress panel.
            this.handleAsyncTask(ConnectionManager.getService(),
                    FluidFsGroupQuotaRuleDeleteDialog.this.method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        /**
         * Validate that information is okay before passing this info to a
         * method
         */
        private void validateControls() {
        }
    }
}
