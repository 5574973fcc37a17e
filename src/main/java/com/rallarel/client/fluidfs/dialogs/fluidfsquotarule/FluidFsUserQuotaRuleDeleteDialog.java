/*
 * Shows a confirmation dialog that deletes one FluidFS user quota rule. The static entry point
 * builds the dialog from the rule's UI object and returns whether it closed with OK. The inner
 * panel's constructor obtains the rule's delete method and stores it in the outer field. setupUi
 * shows a headline and a one-row table of the rule, and runApiMethod starts that same stored
 * method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsUserQuotaRuleUi;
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

public class FluidFsUserQuotaRuleDeleteDialog extends CmlDialog {

	private static final long serialVersionUID = -4423658029900664268L;
	/**
	 * Supplies the single row shown in the confirmation table.
	 */
	private final FluidFsUserQuotaRuleUi fieldFluidFsQuotaRuleUi;
    private FluidFsUserQuotaRule fieldFluidFsQuotaRule;
    /**
     * Created once in the panel constructor and then started in runApiMethod, so both steps use
     * the same method object.
     */
    private FluidFsUserQuotaRule.FluidFsUserQuotaRuleDeleteMethod method;

    /**
     * Returns true only when the user confirms with OKAY.
     */
    public static boolean deleteFluidFsUserQuotaRule(FluidFsUserQuotaRuleUi inputFluidFsQuotaRuleUi) {
        FluidFsUserQuotaRuleDeleteDialog dialog = new FluidFsUserQuotaRuleDeleteDialog(inputFluidFsQuotaRuleUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsUserQuotaRuleDeleteDialog(FluidFsUserQuotaRuleUi inputFluidFsQuotaRuleUi) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSQUOTARULEUSER_DELETE_V3);
        this.fieldFluidFsQuotaRuleUi = inputFluidFsQuotaRuleUi;
        // The API object is taken from the UI wrapper when one is given, and set to null
        // otherwise.
        if (fieldFluidFsQuotaRuleUi != null)
            this.fieldFluidFsQuotaRule = fieldFluidFsQuotaRuleUi.getApiObject();
        else
            this.fieldFluidFsQuotaRule = null;
        setDialogPanel(new FluidFsQuotaRuleDeletePanel());
    }

    protected class FluidFsQuotaRuleDeletePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4785554600376854189L;

        private FluidFsQuotaRuleDeletePanel() {
            super(new BorderLayout(), "Delete", null);
            // The delete method is built here, before setupUi runs, and also registered with the
            // panel through setMethod.
            FluidFsUserQuotaRuleDeleteDialog.this.method = fieldFluidFsQuotaRule.getDeleteMethod(ConnectionManager.getService());
            setMethod(FluidFsUserQuotaRuleDeleteDialog.this.method);
            alwaysChanged = true;
        }

        /**
         * The headline goes north and the table center; the table is filled from a list holding
         * only this rule.
         */
        private void addControls() {
            super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteQuotaRulesQuery")), BorderLayout.NORTH);
            CmlTablePanel<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi> table =
                    new CmlTablePanel<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi>(CmlTablePanel.CmlTableType.NORMAL, null, true,
                            false, false, false, FluidFsUserQuotaRuleUi.getColumns());
            ArrayList<FluidFsUserQuotaRuleUi> list = new ArrayList<FluidFsUserQuotaRuleUi>();
            list.add(fieldFluidFsQuotaRuleUi);
            table.updateTable(list);
            super.add(table, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addControls();
            return CmlDialogAnswer.okay();
        }

        /**
         * Starts the stored delete method as an async task reported through the progress panel,
         * then returns okay.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();
            handleAsyncTask(ConnectionManager.getService(), FluidFsUserQuotaRuleDeleteDialog.this.method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        private void validateControls() {

        }
    }
}
