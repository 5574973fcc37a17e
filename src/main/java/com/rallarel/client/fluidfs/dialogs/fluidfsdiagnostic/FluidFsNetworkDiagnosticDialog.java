/*
 * Shows a modal OK/Cancel dialog that starts the cluster's network diagnostic.
 * runNetworkDiagnostic builds the dialog. Its constructor keeps the diagnostics UI object, then
 * creates the inner panel, which gets the run method from the cluster and stores it in the outer
 * method field. setupUi creates and lays out the common diagnostic controls plus a client IP field
 * bound to that method. runApiMethod validates, copies the repository choice onto the method and
 * starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsNetworkDiagnosticDialog extends CmlDialog {
    private static final long serialVersionUID = -251587160398554644L;

    private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
    private FluidFsCluster.FluidFsClusterRunNetworkDiagnosticMethod method;

    /**
     * Returns true only when the user closes the dialog with OKAY.
     */
    public static boolean runNetworkDiagnostic(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        FluidFsNetworkDiagnosticDialog dialog = new FluidFsNetworkDiagnosticDialog(inputFluidFsDiagnosticUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsNetworkDiagnosticDialog(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RunDiagnostic"), CmlUiUtil.getDimension(620, 400),
                "Run_Network_v3_dialog");
        // Assigned before the panel is constructed, because the panel constructor reads this
        // field; otherwise it would fail on null.
        fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;
        setDialogPanel(new FluidFsNetworkDiagnosticPanel());
    }

    protected class FluidFsNetworkDiagnosticPanel extends FluidFsCommonDiagnosticPanel {
        private static final long serialVersionUID = -7495067327167592498L;

        private FluidFsNetworkDiagnosticPanel() {
            super("Run Network Diagnostic", null, fieldFluidFsDiagnosticsUi);
            // The cluster UI object is found through the secondary object key and cast, so a
            // different type there throws ClassCastException.
            method = ((FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject()
                    .getRunNetworkDiagnosticMethod(ConnectionManager.getService());
            setMethod(method);
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_RunNetworkDiag"));
            addMessageMultiLine(ClientCatalog.getMessage("NAS_NetworkDiagMessage"), 400);

            addCommonDiagnosticControls();
            addSection(ClientCatalog.getMessage("NAS_DiagnosticOptions"));
            // The client IP address is a bound method parameter with an empty label, so its value
            // reaches the method without an explicit setter in runApiMethod.
            addBound(FluidFsCluster.FluidFsClusterRunNetworkDiagnosticMethod.gClientIpAddress, "");
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            CmlDialogAnswer result = validateControls();
            // On a validation error the answer goes back to the dialog and nothing is started.
            if (result.isHasError()) { return result; }

            // When fine tuning is unsupported, these setters are skipped and the method keeps its
            // existing repository settings.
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

            // Starts the diagnostic without blocking and passes refreshPanel so progress can be
            // reported.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        private void createControls() {
            this.createCommonDiagnosticControls();
        }

        private CmlDialogAnswer validateControls() {
            CmlDialogAnswer cmlDialogAnswer = validateCommonDiagnosticControls();

            return cmlDialogAnswer;
        }
    }
}
