/*
 * Asks the user to confirm promoting a FluidFS replication destination and, on OK, runs the
 * replication's promote method as an asynchronous task on the current service connection. The
 * static entry point builds the dialog, which takes the API replication out of the UI wrapper and
 * then installs an inner method panel. That panel fetches the promote method once and stores it on
 * the dialog, so runApiMethod later starts the same instance. The confirmation label is added only
 * when setupUi runs, not in the constructor.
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

public class FluidFsReplicationPromoteDialog extends CmlDialog {

    private static final long serialVersionUID = -251587160398554644L;

    private final FluidFsReplicationUi fieldFluidFsReplicationUi;
    private FluidFsReplication fieldFluidFsReplication;

    private FluidFsReplication.FluidFsReplicationPromoteMethod method;

    /**
     * Returns true only when showDialog reports OKAY, so a caller can tell a confirmed promote
     * from any other way the dialog is closed.
     */
    public static boolean promoteFluidFsReplication(FluidFsReplicationUi inputFluidFsReplicationUi) {
        FluidFsReplicationPromoteDialog dialog = new FluidFsReplicationPromoteDialog(inputFluidFsReplicationUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsReplicationPromoteDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_PromoteDestination"), CmlUiUtil.getDimension(620, 200),WebHelpUtil.DIALOG_FLUIDFSREPLICATION_PROMOTE_V3);
        fieldFluidFsReplicationUi = inputFluidFsReplicationUi;

        // The API object must be assigned before setDialogPanel below, because the panel
        // constructor reads fieldFluidFsReplication as soon as it is built.
        if (fieldFluidFsReplicationUi != null) {
            fieldFluidFsReplication = fieldFluidFsReplicationUi.getApiObject();
        } else {
            fieldFluidFsReplication = null;
        }

        setDialogPanel(new FluidFsReplicationPromotePanel());
    }

    protected class FluidFsReplicationPromotePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -7495067327167592498L;

        private FluidFsReplicationPromotePanel() {
            super(new BorderLayout(), "Promote", null);

            // The inner panel writes the outer dialog's field here, and runApiMethod reads it
            // back, so both use the one method object obtained from the service.
            FluidFsReplicationPromoteDialog.this.method = fieldFluidFsReplication.getPromoteMethod(ConnectionManager.getService());
            alwaysChanged = true;
            setMethod(FluidFsReplicationPromoteDialog.this.method);
        }

        private void addControls() {
            // The question text comes from the client catalog, and the label fills the
            // BorderLayout centre because it is the only control in the panel.
            CmlLabel label = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_PromoteQuery"));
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

            // startMethodAsync launches the promote on the service, and handleAsyncTask tracks
            // that task with refreshPanel before okay is returned.
            handleAsyncTask(ConnectionManager.getService(),FluidFsReplicationPromoteDialog.this.method.startMethodAsync(),refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }

}
