/*
 * Edits one appliance setting, its file system membership, through a single boolean control bound
 * to the modify method's gFileSystemMember field. The constructor gets the modify method from the
 * appliance API object and binds it to the panel. setupUi builds the bound control under its own
 * section. runApiMethod starts the method asynchronously, and the bound control carries the value
 * into the method.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsappliance;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsApplianceModifyDialog extends CmlDialog {
    private static final long serialVersionUID = -1635016948469667789L;

    private final FluidFsApplianceUi fieldFluidFsApplianceUi;
    private FluidFsAppliance fieldFluidFsAppliance;

    private FluidFsAppliance.FluidFsApplianceModifyMethod method;

    public static boolean modifyFluidFsAppliance(FluidFsApplianceUi inputFluidFsApplianceUi) {
        FluidFsApplianceModifyDialog dialog = new FluidFsApplianceModifyDialog(inputFluidFsApplianceUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsApplianceModifyDialog(FluidFsApplianceUi inputFluidFsApplianceUi) {
        super(CmlDialogType.DIALOG,
                CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("GENERAL_EditSettings"),
                CmlUiUtil.getDimension(500, 180),
                null);

        fieldFluidFsApplianceUi = inputFluidFsApplianceUi;

        if (fieldFluidFsApplianceUi !=null) {
            fieldFluidFsAppliance = fieldFluidFsApplianceUi.getApiObject();
        }else {
            fieldFluidFsAppliance = null;
        }

        // Comes after fieldFluidFsAppliance is set, because the panel constructor reads it to get
        // the modify method.
        setDialogPanel(new FluidFsApplianceModifyPanel());
    }

    protected class FluidFsApplianceModifyPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -2046677281022983008L;

        /**
         * Null until setupUi calls createControls.
         */
        private CmlApiBooleanBoundControl uiFileSystemMemberInput = null;

        private FluidFsApplianceModifyPanel() {
            super("Modify", null);

            // The method is obtained at construction, so it is already on the panel before setupUi
            // adds the bound control.
            method = fieldFluidFsAppliance.getModifyMethod(ConnectionManager.getService());
            setMethod(method);
        }

        private void createControls() {
            // The control is bound by the field descriptor gFileSystemMember of the modify method
            // class, not by a value read here.
            uiFileSystemMemberInput  = CmlApiBoundControl.createBound(FluidFsAppliance.FluidFsApplianceModifyMethod.gFileSystemMember, true);
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_AttacheDetachAppliance"));

            // addBound places the control under the section heading added just before it, so the
            // order of these two calls matters.
            addBound(uiFileSystemMemberInput);
        }


        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();
            // No flags are set here; the value from the bound control goes with the method when it
            // starts, and the task goes to handleAsyncTask with the progress panel.
            handleAsyncTask(ConnectionManager.getService(), 
                    method.startMethodAsync(), 
                    refreshPanel); 

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
            // all the magic is done with the binding
        }
    }
}
