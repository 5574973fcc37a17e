/*
 * Asks the user to confirm resuming a FluidFS replication and, once confirmed, starts the
 * replication's resume method as an asynchronous task. The dialog constructor pulls the API
 * replication from its UI wrapper, then creates the inner panel. The panel asks the replication
 * for its resume method using the service from ConnectionManager and keeps it in the dialog's
 * method field. setupUi adds the question label, and runApiMethod starts the stored method and
 * hands the task to handleAsyncTask.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsreplication;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class FluidFsReplicationResumeDialog extends CmlDialog {

    private static final long serialVersionUID = 5665928223245585327L;

    private final FluidFsReplicationUi fieldFluidFsReplicationUi;
    private FluidFsReplication fieldFluidFsReplication;

    private FluidFsReplication.FluidFsReplicationResumeMethod method;

    /**
     * The result is true only for an OKAY return from showDialog; a cancel or any other return
     * gives false.
     */
    public static boolean resumeReplication(FluidFsReplicationUi inputFluidFsReplicationUi) {
        FluidFsReplicationResumeDialog dialog = new FluidFsReplicationResumeDialog(inputFluidFsReplicationUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsReplicationResumeDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ResumeReplication"), CmlUiUtil.getDimension(450, 200), WebHelpUtil.DIALOG_FLUIDFSREPLICATION_RESUME_V3);
        fieldFluidFsReplicationUi = inputFluidFsReplicationUi;

        // This assignment has to happen before the panel is created two steps later, since that
        // panel's constructor calls getResumeMethod on fieldFluidFsReplication.
        if (fieldFluidFsReplicationUi != null) {
            fieldFluidFsReplication = fieldFluidFsReplicationUi.getApiObject();
        } else {
            fieldFluidFsReplication = null;
        }

        setDialogPanel(new FluidFsReplicationResumePanel());
    }

    protected class FluidFsReplicationResumePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -6913690469234056021L;

        private FluidFsReplicationResumePanel() {
            super(new BorderLayout(), "Resume", null);

            // Storing the method on the outer dialog lets runApiMethod start exactly the object
            // that setMethod registered here.
            FluidFsReplicationResumeDialog.this.method = fieldFluidFsReplication.getResumeMethod(ConnectionManager.getService());
            alwaysChanged = true;
            setMethod(FluidFsReplicationResumeDialog.this.method);
        }

        private void addControls() {
            CmlLabel label = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ResumeQuery"));
            label.setHorizontalAlignment(JLabel.CENTER);
            this.add(label,BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();

            // The async task from startMethodAsync is passed, together with the service and
            // refreshPanel, to handleAsyncTask, and okay is returned after that call comes back.
            handleAsyncTask(ConnectionManager.getService(),FluidFsReplicationResumeDialog.this.method.startMethodAsync(),refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }

}
