/*
 * Shows a modal OK/Cancel dialog that starts the cluster's protocols logs diagnostic.
 * runProtocolsDiagnostic builds the dialog. Its constructor keeps the diagnostics UI object, then
 * creates the inner panel, which gets the run method from the cluster and stores it in the outer
 * method field. setupUi creates and adds the common diagnostic controls. runApiMethod validates
 * them, copies the repository choice onto the method and starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsProtocolsDiagnosticDialog extends CmlDialog {
    private static final long serialVersionUID = -251587160398554644L;

    private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
    private FluidFsCluster.FluidFsClusterRunProtocolsLogsDiagnosticMethod method;

    /**
     * Returns true only when the dialog closes with OKAY.
     */
    public static boolean runProtocolsDiagnostic(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        FluidFsProtocolsDiagnosticDialog dialog = new FluidFsProtocolsDiagnosticDialog(inputFluidFsDiagnosticUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsProtocolsDiagnosticDialog(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        // The help identifier comes from a WebHelpUtil constant, and the dialog is 500 by 350
        // before CmlUiUtil scaling.
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RunDiagnostic"), CmlUiUtil.getDimension(500, 350),
                WebHelpUtil.DIALOG_FLUIDFSDIAGNOSTIC_PROTOCOLS_V3);
        // Must be set before the panel is constructed, because the panel constructor dereferences
        // it to find the cluster.
        fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;
        setDialogPanel(new FluidFsProtocolsDiagnosticPanel());
    }

    protected class FluidFsProtocolsDiagnosticPanel extends FluidFsCommonDiagnosticPanel {
        private static final long serialVersionUID = -7495067327167592498L;

        private FluidFsProtocolsDiagnosticPanel() {
            super("Run Protocols Diagnostic", null, fieldFluidFsDiagnosticsUi);
            // Casts the secondary cluster object to FluidFsClusterUi, which throws
            // ClassCastException for any other type.
            method = ((FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject()
                    .getRunProtocolsLogsDiagnosticMethod(ConnectionManager.getService());
            setMethod(method);
            this.alwaysChanged = true;
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_RunProtocolsDiag"));
            addMessageMultiLine(ClientCatalog.getMessage("NAS_ProtocolsDiagMessage"), 400);

            addCommonDiagnosticControls();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // createControls must run first, because addControls adds the controls it creates.
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        private void createControls() {
            this.createCommonDiagnosticControls();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            CmlDialogAnswer result = validateControls();
            // Stops at the first validation error and returns it, so the method is never started
            // with invalid input.
            if (result.isHasError()) { return result; }

            // Only when fine tuning is supported, a selected volume sends its id and folder path;
            // otherwise the controller's local disk is used.
            if (diagnosticFineTuningSupported) {
                if (nasVolumeButton.isSelected()) {
                    method.setRepositoryType(FluidFsRepositoryTypeEnum.NasVolume);
                    method.setVolumeId(repositoryVolume.getApiObject().getNasVolumeId());
                    method.setPathOnVolume(folderName.getText());
                } else {
                    method.setRepositoryType(FluidFsRepositoryTypeEnum.NasControllerLocalDisk);
                }
                method.setIncludeLogLevelDiagnostic(summaryAndLogButton.isSelected());
            }

            // Starts the method asynchronously, and refreshPanel tracks its progress.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        private CmlDialogAnswer validateControls() {
            CmlDialogAnswer cmlDialogAnswer = validateCommonDiagnosticControls();

            return cmlDialogAnswer;
        }
    }
}
