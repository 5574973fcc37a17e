/*
 * Asks the user to confirm deletion of one NAS volume and then runs the volume's delete API
 * method. The static entry point builds the dialog. Its constructor resolves the API volume and
 * installs the inner panel, whose constructor stores the delete method in the outer field. setupUi
 * shows a headline, a one-row table of the volume and an acknowledgement checkbox. On OK,
 * runApiMethod proceeds only when the box is ticked, starts the deletion asynchronously and then
 * flushes the cluster service's cached SC volume hash.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsNasVolumeDeleteDialog extends CmlDialog {
    // ********************************************************************
    // CONSTANTS.
    private static final long serialVersionUID = 1965739991817372844L;

    // ********************************************************************
    // DYNAMIC FIELDS.
    private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
    private FluidFsNasVolume fieldFluidFsNasVolume;
    private FluidFsNasVolume.FluidFsNasVolumeDeleteMethod method;

    // ********************************************************************
    // CONSTRUCTOR AND RELATED.
    public static boolean deleteFluidFsNasVolume(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
        // Returns true only when the dialog closes with OKAY; cancel or any other result gives
        // false.
        FluidFsNasVolumeDeleteDialog dialog = new FluidFsNasVolumeDeleteDialog(inputFluidFsNasVolumeUi);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    private FluidFsNasVolumeDeleteDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"),
                CmlUiUtil.getDimension(670, 250), WebHelpUtil.DIALOG_FLUIDFSNASVOLUME_DELETE_V3);
        fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
        if (fieldFluidFsNasVolumeUi != null) {
            fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
        } else {
            fieldFluidFsNasVolume = null;
        }
        // The panel must be created after the volume field is set, because its constructor reads
        // it to obtain the delete method.
        setDialogPanel(new FluidFsNasVolumeDeletePanel());
    }

    // ********************************************************************
    protected class FluidFsNasVolumeDeletePanel extends CmlMethodDialogPanel {
        // ********************************************************************
        // CONSTANTS.
        private static final long serialVersionUID = -3318266723204437423L;

        // ********************************************************************
        // DYNAMIC FIELDS.
        private final CmlCheckBox ackChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_VolumeDeleteAcknowlegeAllDataLost"), false);

        // ********************************************************************
        // CONSTRUCTOR.
        private FluidFsNasVolumeDeletePanel() {
            // BorderLayout lets addControls put the headline, table and checkbox in the north,
            // center and south regions.
            super(new BorderLayout(), "Delete", null);
            method = fieldFluidFsNasVolume.getDeleteMethod(ConnectionManager.getService());
            setMethod(method);
            alwaysChanged = true;
        }

        // ********************************************************************
        // PRIVATE METHODS.
        private void addControls() {
            super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsVolume_DeleteQuery")), BorderLayout.NORTH);

            // The table holds exactly one row, the volume being deleted, shown with the delete
            // columns.
            CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi> table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsNasVolumeUi.getDeleteColumns());
            ArrayList<FluidFsNasVolumeUi> volumeList = new ArrayList<FluidFsNasVolumeUi>();
            volumeList.add(fieldFluidFsNasVolumeUi);
            table.updateTable(volumeList);
            super.add(table, BorderLayout.CENTER);
            super.add(ackChBox, BorderLayout.SOUTH);
        }

        // ********************************************************************
        // PUBLIC METHODS.
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addControls();
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException {
            // If the acknowledgement is unchecked, an error answer is returned and the delete
            // method is never started.
            if (!ackChBox.isSelected()) {
                return CmlDialogAnswer.errorId("NAS_MustAcknowlegeToContinue", ClientCatalog.getCatalog());
            }
            validateControls();
            // The cluster id is read before the delete starts and is used afterwards to look up
            // that cluster's service.
            String clusterId = fieldFluidFsNasVolume.getClusterId();

            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            // The flush happens only when the manager returns a service for the cluster; a null
            // lookup skips it.
            FluidFsService service = FluidFsManager.get().getFluidFsService(clusterId);
            if (service != null) service.flushScVolumeHash();

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
        // ********************************************************************
    }
    // ********************************************************************
}
