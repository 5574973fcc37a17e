/*
 * Shows a confirmation dialog that attaches or detaches one FluidFS controller through the API. A
 * static entry point builds the dialog with an attach flag, which picks the title and is passed to
 * the inner panel. The panel's setupUi fetches the controller by instance id, prepares the
 * attach/detach method in the shared method field and adds the message text. runApiMethod later
 * starts that method asynchronously, so setupUi must have succeeded first.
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

public class FluidFsControllerAttachDialog extends CmlDialog {
    private static final long serialVersionUID = 1471664861842517799L;
    private final FluidFsControllerStatusUi fieldFluidFsControllerUi;
    private FluidFsControllerStatus fieldFluidFsController;
    /**
     * Set by the panel's setupUi and read by runApiMethod; it stays null until setupUi succeeds.
     */
    private FluidFsController.FluidFsControllerAttachDetachMethod method;

    /**
     * Returns true only when the dialog closes with OKAY. The same class handles both directions
     * through the constructor's attach flag.
     */
    public static boolean attachFluidFsController(FluidFsControllerStatusUi inputFluidFsControllerUi) {
        FluidFsControllerAttachDialog dialog = new FluidFsControllerAttachDialog(inputFluidFsControllerUi, true);

        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * This is the detach variant: attach is false, so the panel shows the detach warning and tells
     * the method not to attach.
     */
    public static boolean detachFluidFsController(FluidFsControllerStatusUi inputFluidFsControllerUi) {
        FluidFsControllerAttachDialog dialog = new FluidFsControllerAttachDialog(inputFluidFsControllerUi, false);

        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * When attach is true the dialog attaches, otherwise it detaches; the flag sets both the title and
     * the panel mode. A null UI object leaves the controller field null.
     */
    private FluidFsControllerAttachDialog(FluidFsControllerStatusUi inputFluidFsControllerUi, boolean attach) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, attach ? ClientCatalog.getMessage("NAS_FluidFsController_Attach") : ClientCatalog.getMessage("NAS_FluidFsController_Detach"), CmlUiUtil.getDimension(500, 200), WebHelpUtil.DIALOG_FLUIDFSCONTROLLER_REBOOT_V3);
        fieldFluidFsControllerUi = inputFluidFsControllerUi;

        if (fieldFluidFsControllerUi != null) {
            fieldFluidFsController = fieldFluidFsControllerUi.getApiObject();
        } else {
            fieldFluidFsController = null;
        }

        setDialogPanel(new FluidFsControllerAttachPanel(attach));
    }

    protected class FluidFsControllerAttachPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -1208264020353196825L;
        boolean attachMode = false;

        private FluidFsControllerAttachPanel(boolean attach) {
            super("Attach", null);
            attachMode = attach;
            alwaysChanged = true;
        }

        private void createControls() {
        }

        private void addControls() {
            // Detach adds a section with the controller id plus a multi-line message with width
            // argument 400, while attach adds only the section heading. Both read
            // fieldFluidFsController, so it must be set by this point.
            if (!attachMode) {
                addSection(ClientCatalog.getMessage("NAS_DetachNasController", fieldFluidFsController.getControllerId()));
                addMessageMultiLine(ClientCatalog.getMessage("NAS_DetachNasControllerMessage"), 400);
            } else {
                addSection(ClientCatalog.getMessage("NAS_AttachNasController", fieldFluidFsController.getControllerId()));
            }
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            try {
                // A fresh FluidFsController is fetched by instance id instead of using the held
                // status object. getAttachDetachMethod is always called with true, and the
                // direction comes only from setAttachController(attachMode).
                FluidFsController fieldFluidFsControllerObject = FluidFsController.get(ConnectionManager.getService(), fieldFluidFsController.getInstanceId());
                method = fieldFluidFsControllerObject.getAttachDetachMethod(ConnectionManager.getService(), true);
                method.setAttachController(attachMode);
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
            // No input is checked, since validateControls is empty. The server task is followed on
            // refreshPanel by handleAsyncTask, and okay is returned once that call returns.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }

}
