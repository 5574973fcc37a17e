/*
 * Asks for confirmation and then deletes a FluidFS appliance. The panel constructor gets the
 * delete method from the appliance API object and binds it, so the dialog requires a non-null
 * appliance UI. setupUi shows a headline question above a one-row table built from the separate
 * status UI object. runApiMethod starts the deletion asynchronously, then clears the controller UI
 * hash of the FluidFS service for the appliance's cluster.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsappliance;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceUi;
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

public class FluidFsApplianceDeleteDialog extends CmlDialog {
    private static final long serialVersionUID = 391512777411743640L;

    private final FluidFsApplianceUi fieldFluidFsApplianceUi;
    private FluidFsAppliance fieldFluidFsAppliance;

    private FluidFsAppliance.FluidFsApplianceDeleteMethod method;

    /**
     * Used only as the single row of the confirmation table; it is kept apart from the appliance
     * UI that supplies the delete method.
     */
    private final FluidFsApplianceStatusUi fluidFsApplianceStatusUi;

    public static boolean deleteFluidFsAppliance(FluidFsApplianceUi inputFluidFsApplianceUi,
            FluidFsApplianceStatusUi fluidFsApplianceStatusUi) {
        FluidFsApplianceDeleteDialog dialog = new FluidFsApplianceDeleteDialog(inputFluidFsApplianceUi,
                fluidFsApplianceStatusUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsApplianceDeleteDialog(FluidFsApplianceUi inputFluidFsApplianceUi,
            FluidFsApplianceStatusUi fluidFsApplianceStatusUi) {
        super(CmlDialogType.DIALOG,
                CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("Delete"),
                CmlUiUtil.getDimension(620, 250),
                WebHelpUtil.DIALOG_FLUIDFSAPPLIANCE_DELETE_V3);

        fieldFluidFsApplianceUi = inputFluidFsApplianceUi;
        this.fluidFsApplianceStatusUi = fluidFsApplianceStatusUi;

        if (fieldFluidFsApplianceUi != null) {
            fieldFluidFsAppliance = fieldFluidFsApplianceUi.getApiObject();
        }else {
            fieldFluidFsAppliance = null;
        }

        // This must come after fieldFluidFsAppliance is assigned, because the panel constructor
        // reads it right away to get the delete method.
        setDialogPanel(new FluidFsApplianceDeletePanel());
    }

    protected class FluidFsApplianceDeletePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -2308110800561319510L;
        private CmlTablePanel<FluidFsApplianceStatus, FluidFsApplianceStatusUi> table;

        private FluidFsApplianceDeletePanel() {
            super(new BorderLayout(), "Delete", null); 
            method = fieldFluidFsAppliance.getDeleteMethod(ConnectionManager.getService());
            setMethod(method);
            // With nothing to edit, OK would otherwise depend on a change being made.
            alwaysChanged = true; // always allow press of ok button
        }

        private void addControls() {
            // The columns come from FluidFsApplianceStatusUi.getDeleteColumns, so the table shows
            // the status object's delete-specific view.
            table = new CmlTablePanel<FluidFsApplianceStatus, FluidFsApplianceStatusUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsApplianceStatusUi.getDeleteColumns());
            ArrayList<FluidFsApplianceStatusUi> uiList = new ArrayList<FluidFsApplianceStatusUi>();
            // Exactly one row: the appliance about to be deleted.
            uiList.add(fluidFsApplianceStatusUi);
            table.updateTable(uiList);


            add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteApplianceQuery")), 
                    BorderLayout.NORTH);

            // With BorderLayout, the table in CENTER takes the space left after the headline in
            // NORTH.
            add(table, BorderLayout.CENTER);
        }


        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();
            handleAsyncTask(ConnectionManager.getService(), 
                    method.startMethodAsync(), 
                    refreshPanel); 
            // The service is looked up by the deleted appliance's cluster id, and its controller
            // UI hash is flushed after the task is handled, so later lookups do not reuse entries
            // from before the delete.
            FluidFsManager.get().getFluidFsService(fieldFluidFsAppliance.getClusterId()).flushControllerUiHash();          
            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }
}
