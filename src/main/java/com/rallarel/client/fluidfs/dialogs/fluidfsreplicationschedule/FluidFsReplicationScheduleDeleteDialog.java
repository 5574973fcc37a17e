/*
 * Confirms deleting one FluidFS replication schedule and, on OK, runs the schedule's delete method
 * as an asynchronous task. The dialog unwraps the API schedule from the UI wrapper, then creates
 * an inner panel that gets the delete method from the service and stores it on the dialog. When
 * setupUi runs, the panel shows a headline question above a table built from
 * FluidFsReplicationScheduleUi columns that holds only the schedule being deleted. runApiMethod
 * then starts the stored method and hands the task to handleAsyncTask.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsreplicationschedule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsReplicationSchedule;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationScheduleUi;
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

public class FluidFsReplicationScheduleDeleteDialog extends CmlDialog {

    private static final long serialVersionUID = -4850240560548494804L;

    private final FluidFsReplicationScheduleUi fieldFluidFsReplicationScheduleUi;
    private FluidFsReplicationSchedule fieldFluidFsReplicationSchedule;

    private FluidFsReplicationSchedule.FluidFsReplicationScheduleDeleteMethod method;

    /**
     * Returns true only when showDialog returns OKAY; the caller gets false on cancel or any other
     * close.
     */
    public static boolean deleteReplicationSchedule(FluidFsReplicationScheduleUi inputFluidFsReplicationScheduleUi) {
        FluidFsReplicationScheduleDeleteDialog dialog = new FluidFsReplicationScheduleDeleteDialog(inputFluidFsReplicationScheduleUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsReplicationScheduleDeleteDialog(FluidFsReplicationScheduleUi inputFluidFsReplicationScheduleUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSREPLICATIONSCHEDULE_DELETE_V3);
        fieldFluidFsReplicationScheduleUi = inputFluidFsReplicationScheduleUi;

        // The API schedule must be in place before the panel is constructed below, because that
        // constructor calls getDeleteMethod on fieldFluidFsReplicationSchedule.
        if (fieldFluidFsReplicationScheduleUi != null) {
            fieldFluidFsReplicationSchedule = fieldFluidFsReplicationScheduleUi.getApiObject();
        } else {
            fieldFluidFsReplicationSchedule = null;
        }

        setDialogPanel(new FluidFsReplicationScheduleDeletePanel());
    }

    protected class FluidFsReplicationScheduleDeletePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 453134549835986771L;

        private FluidFsReplicationScheduleDeletePanel() {
            super(new BorderLayout(), "Delete", null);

            // The delete method is kept on the outer dialog so runApiMethod starts the same object
            // that setMethod registers on the next line.
            FluidFsReplicationScheduleDeleteDialog.this.method = fieldFluidFsReplicationSchedule.getDeleteMethod(ConnectionManager.getService());
            setMethod(FluidFsReplicationScheduleDeleteDialog.this.method);

            alwaysChanged = true;
        }

        private void addControls() {
            // Add Headline
            this.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsReplicationSchedule_DeleteQuery")), BorderLayout.NORTH);

            // Add Table
            @SuppressWarnings("rawtypes")
            CmlTablePanel<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi> table = new CmlTablePanel<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi>(CmlTablePanel.CmlTableType.NORMAL,null,true,false,false,false, FluidFsReplicationScheduleUi.getColumns());
            // The list is built fresh each time addControls runs and gets exactly one entry, the
            // UI wrapper passed to the dialog, so the table shows a single row.
            ArrayList<FluidFsReplicationScheduleUi> scheduleList = new ArrayList<FluidFsReplicationScheduleUi>();

            scheduleList.add(fieldFluidFsReplicationScheduleUi);

            // updateTable is given the one-element list, so the row shown is the wrapper this
            // dialog was opened with.
            table.updateTable(scheduleList);

            // The table fills the centre region, below the headline placed in the north region.
            this.add(table, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();

            // startMethodAsync starts the delete on the service, and handleAsyncTask tracks the
            // task with refreshPanel; okay is returned once that call returns.
            handleAsyncTask(ConnectionManager.getService(),FluidFsReplicationScheduleDeleteDialog.this.method.startMethodAsync(),refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }

}
