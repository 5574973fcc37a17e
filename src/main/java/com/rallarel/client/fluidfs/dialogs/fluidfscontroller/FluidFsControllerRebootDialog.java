/*
 * Shows a confirmation dialog that reboots one FluidFS controller through the API. The static
 * entry point builds the dialog around the controller's status object. In setupUi the inner panel
 * fetches the controller by instance id, stores its reboot method in the shared method field and
 * adds the warning text. runApiMethod then starts that method asynchronously and follows it on the
 * progress panel, so it depends on setupUi having succeeded.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscontroller;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsControllerRebootDialog extends CmlDialog {
    private static final long serialVersionUID = 1471664861842517799L;
    private final FluidFsControllerStatusUi fieldFluidFsControllerUi;
    private FluidFsControllerStatus fieldFluidFsController;
    /**
     * Set in setupUi and used by runApiMethod; it is null until setupUi succeeds.
     */
    private FluidFsController.FluidFsControllerRebootMethod method;

    /**
     * Returns true only when the dialog closes with OKAY; cancelling returns false.
     */
    public static boolean rebootFluidFsController(FluidFsControllerStatusUi inputFluidFsControllerUi) {
        FluidFsControllerRebootDialog dialog = new FluidFsControllerRebootDialog(inputFluidFsControllerUi);

        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsControllerRebootDialog(FluidFsControllerStatusUi inputFluidFsControllerUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_FluidFsController_Reboot"), CmlUiUtil.getDimension(500, 200), WebHelpUtil.DIALOG_FLUIDFSCONTROLLER_REBOOT_V3);
        fieldFluidFsControllerUi = inputFluidFsControllerUi;

        // Without a UI object the controller stays null, and the panel's setupUi and addControls
        // both need it set.
        if (fieldFluidFsControllerUi != null) {
            fieldFluidFsController = fieldFluidFsControllerUi.getApiObject();

        } else {
            fieldFluidFsController = null;
        }

        setDialogPanel(new FluidFsControllerRebootPanel());
    }

    protected class FluidFsControllerRebootPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -1208264020353196825L;

        private FluidFsControllerRebootPanel() {
            super("Reboot", null);
            alwaysChanged = true;
        }

        private void createControls() {
        }

        private void addControls() {
            // The section title carries the controller id, and the warning below is added as
            // multi-line text with 400 as its width argument.
            addSection(ClientCatalog.getMessage("NAS_RebootNasController", fieldFluidFsController.getControllerId()));

            addMessageMultiLine(ClientCatalog.getMessage("NAS_RebootNasControllerMessage"), 400);

        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            try {
                // The reboot method takes no options, so the panel adds only text and no input
                // controls.
                FluidFsController fieldFluidFsControllerObject = FluidFsController.get(ConnectionManager.getService(), fieldFluidFsController.getInstanceId());
                method = fieldFluidFsControllerObject.getRebootMethod(ConnectionManager.getService());
                setMethod(method);

                createControls();
                addControls();
                return CmlDialogAnswer.okay();
            } catch (RallarelApiException e) {
                e.printStackTrace();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }

            return CmlDialogAnswer.error();
        }


        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();

            // With nothing to validate, OK starts the reboot at once. handleAsyncTask follows the
            // server task on refreshPanel before okay is returned.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }

    }

}
