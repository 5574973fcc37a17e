/*
 * Asks the user to confirm a manual FluidFS replication run and, on OK, starts the replication's
 * start method asynchronously. The static entry point creates the dialog, which unwraps the API
 * replication and installs an inner panel that fetches the start method from the service and
 * stores it on the dialog. When setupUi runs it looks up the replication's NAS volume through
 * FluidFsManager by cluster id and volume id, and names that volume in the title if it is found.
 * runApiMethod then starts the stored method and hands the task to handleAsyncTask.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsreplication;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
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

public class FluidFsReplicationStartDialog extends CmlDialog {

    private static final long serialVersionUID = -1358539762280100648L;

    private final FluidFsReplicationUi fieldFluidFsReplicationUi;
    private FluidFsReplication fieldFluidFsReplication;

    private FluidFsReplication.FluidFsReplicationStartMethod method;

    /**
     * Gives true only when showDialog returns OKAY, so callers act only on a confirmed start.
     */
    public static boolean startFluidFsReplication(FluidFsReplicationUi inputFluidFsReplicationUi) {
        FluidFsReplicationStartDialog dialog = new FluidFsReplicationStartDialog(inputFluidFsReplicationUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsReplicationStartDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_StartManualReplication"), CmlUiUtil.getDimension(450, 200), WebHelpUtil.DIALOG_FLUIDFSREPLICATION_START_V3);
        fieldFluidFsReplicationUi = inputFluidFsReplicationUi;

        // fieldFluidFsReplication is set before setDialogPanel because the panel constructor
        // immediately calls getStartMethod on it.
        if (fieldFluidFsReplicationUi != null) {
            fieldFluidFsReplication = fieldFluidFsReplicationUi.getApiObject();
        } else {
            fieldFluidFsReplication = null;
        }

        setDialogPanel(new FluidFsReplicationStartPanel());
    }

    protected class FluidFsReplicationStartPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -5077292804623588104L;

        private FluidFsReplicationStartPanel() {
            super(new BorderLayout(), "Start", null);

            // The start method is fetched once and kept on the outer dialog, so the object
            // registered with setMethod is the one that runApiMethod later starts.
            FluidFsReplicationStartDialog.this.method = fieldFluidFsReplication.getStartMethod(ConnectionManager.getService());
            alwaysChanged = true;
            setMethod(FluidFsReplicationStartDialog.this.method);
        }

        private void addControls() {
            CmlLabel label = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ReplicateToDestNow"));
            label.setHorizontalAlignment(JLabel.CENTER);
            this.add(label,BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Add title with NAS Volume Name
            FluidFsNasVolumeUi nasVolume = FluidFsManager.get().getFluidFsService(fieldFluidFsReplication.getClusterId()).getFluidFsNasVolume(fieldFluidFsReplication.getNasVolumeId());

            // When the volume lookup gives null, the title set in the constructor stays as it is.
            // Otherwise the volume's API object is concatenated in square brackets, so a volume
            // whose string form is vol1 yields the catalog title followed by " [vol1]".
            if(nasVolume != null) {
                FluidFsReplicationStartDialog.this.setTitle(ClientCatalog.getMessage("NAS_StartManualReplication") + " ["+nasVolume.getApiObject()+"]");
            }

            // The controls are added after the title update, and okay is returned whether or not a
            // volume was found.
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();

            // startMethodAsync begins the manual replication on the service, and handleAsyncTask
            // follows the returned task using refreshPanel.
            handleAsyncTask(ConnectionManager.getService(),FluidFsReplicationStartDialog.this.method.startMethodAsync(),refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }

}
