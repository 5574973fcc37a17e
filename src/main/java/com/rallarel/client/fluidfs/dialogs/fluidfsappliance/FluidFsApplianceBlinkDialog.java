/*
 * Shows a dialog that makes a FluidFS appliance's controllers blink, with four radio buttons in
 * one group choosing both, neither, the first or the second. setupUi fetches the appliance again
 * by instance id, gets its blink method, gives it the appliance id and binds it to the panel, and
 * only then builds the controls. runApiMethod turns the chosen button into two controller flags
 * and starts the method asynchronously. The method and the buttons live in the outer dialog and
 * are shared with the inner panel, so setupUi has to finish before runApiMethod runs.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsappliance;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.ButtonGroup;

public class FluidFsApplianceBlinkDialog extends CmlDialog {
    private static final long serialVersionUID = 4810022023031476000L;

    private final FluidFsApplianceStatusUi fieldFluidFsApplianceUi;
    /**
     * Null when the dialog is given no UI object.
     */
    private FluidFsApplianceStatus fieldFluidFsAppliance;

    /**
     * Assigned in setupUi and later configured and started by runApiMethod.
     */
    private FluidFsAppliance.FluidFsApplianceBlinkMethod method;

    // Controls for the blink method
    CmlRadioButton blinkAll=null;
    CmlRadioButton blinkNone=null;
    CmlRadioButton blinkFirst=null;
    CmlRadioButton blinkSecond=null;


    public static boolean blinkFluidFsAppliance(FluidFsApplianceStatusUi inputFluidFsApplianceUi) {
        FluidFsApplianceBlinkDialog dialog = new FluidFsApplianceBlinkDialog(inputFluidFsApplianceUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsApplianceBlinkDialog(FluidFsApplianceStatusUi inputFluidFsApplianceUi) {
        super(CmlDialogType.DIALOG,
                CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_FluidFsAppliance_Blink"),
                CmlUiUtil.getDimension(620, 250),
                WebHelpUtil.DIALOG_FLUIDFSAPPLIANCE_BLINK_V3);

        fieldFluidFsApplianceUi = inputFluidFsApplianceUi;

        if (fieldFluidFsApplianceUi != null) {
            fieldFluidFsAppliance = fieldFluidFsApplianceUi.getApiObject();
        }else {
            fieldFluidFsAppliance = null;
        }

        // Runs last, after fieldFluidFsAppliance is set, because the panel reads it in setupUi.
        setDialogPanel(new FluidFsApplianceBlinkPanel());
    }

    protected class FluidFsApplianceBlinkPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -6123786256861828179L;

        private FluidFsApplianceBlinkPanel() {
            super("Blink", null); 
            alwaysChanged = true; // always allow press of ok button
        }

        private void createControls() {
            ButtonGroup group = new ButtonGroup();
            // Being in one ButtonGroup allows only one choice at a time; "blink all" starts
            // selected, so by default both controllers blink.
            blinkAll = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ApplianceBlinkAll"),true, group);
            blinkNone = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ApplianceBlinkNone"),false, group);
            blinkFirst = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ApplianceBlinkFirst"),false, group);
            blinkSecond = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ApplianceBlinkSecond"),false, group);
        }

        private void addControls() {
            addComponent(blinkAll);
            addComponent(blinkNone);
            addComponent(blinkFirst);
            addComponent(blinkSecond);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            try {
                // The appliance is fetched from the service again by instance id, because the
                // status object does not supply the blink method itself.
                FluidFsAppliance fieldFluidFsApplianceObject = FluidFsAppliance.get(ConnectionManager.getService(), fieldFluidFsAppliance.getInstanceId());
                method = fieldFluidFsApplianceObject.getBlinkMethod(ConnectionManager.getService());
                method.setNasApplianceId(fieldFluidFsApplianceObject.getId());
                setMethod(method);

                // The controls are created only once the method exists; if either exception
                // occurs, no controls are added and an error answer is returned.
                createControls();
                addControls();
                return CmlDialogAnswer.okay();
            } catch (RallarelApiException e) {
                e.printStackTrace();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
            // Reached only after an exception, whose stack trace has already been printed.
            return CmlDialogAnswer.error();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();

            // Worked cases: all gives first=true, second=true; first gives true,false; second
            // gives false,true; none gives false,false.
            boolean bBlinkFirst = blinkAll.isSelected() || blinkFirst.isSelected();
            boolean bBlinkSecond = blinkAll.isSelected() || blinkSecond.isSelected();

            method.setBlinkFirstController(bBlinkFirst);
            method.setBlinkSecondController(bBlinkSecond);

            // The method is started asynchronously, and the running task goes to handleAsyncTask
            // together with the progress panel.
            handleAsyncTask(ConnectionManager.getService(), 
                    method.startMethodAsync(), 
                    refreshPanel); 

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
    }
}
