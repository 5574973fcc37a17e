/*
 * Shows a modal OK/Cancel dialog that starts the cluster's general system diagnostic.
 * runGeneralDiagnostic builds the dialog. Its constructor stores the diagnostics UI object and
 * then creates the inner panel. The panel gets the run method from the cluster API object and
 * keeps it in the outer method field, which runApiMethod later fills and starts. setupUi has to
 * run before runApiMethod, because it creates the common controls that runApiMethod reads.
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

public class FluidFsGeneralDiagnosticDialog extends CmlDialog {
    private static final long serialVersionUID = -251587160398554644L;

    private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
    private FluidFsCluster.FluidFsClusterRunGeneralSystemDiagnosticMethod method;

    /**
     * Returns true only when the dialog closes with OKAY, so a cancel gives false.
     */
    public static boolean runGeneralDiagnostic(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        FluidFsGeneralDiagnosticDialog dialog = new FluidFsGeneralDiagnosticDialog(inputFluidFsDiagnosticUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsGeneralDiagnosticDialog(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RunDiagnostic"), CmlUiUtil.getDimension(450, 400),
                "Run_General_Diag_dialog");
        // This must come before the panel is built, because the panel constructor reads the field
        // to find the cluster; in the other order it would dereference null.
        fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;
        setDialogPanel(new FluidFsGeneralDiagnosticPanel());
    }

    protected class FluidFsGeneralDiagnosticPanel extends FluidFsCommonDiagnosticPanel {
        private static final long serialVersionUID = -7495067327167592498L;

        private FluidFsGeneralDiagnosticPanel() {
            super("Run General Diagnostic", null, fieldFluidFsDiagnosticsUi);
            // Whatever is stored under the cluster key is cast to FluidFsClusterUi, so any other
            // type there throws ClassCastException.
            method = ((FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject()
                    .getRunGeneralSystemDiagnosticMethod(ConnectionManager.getService());
            setMethod(method);
            this.alwaysChanged = true;
        }

        private void createControls() {
            createCommonDiagnosticControls();
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_RunGeneralDiag"));
            addMessageMultiLine(ClientCatalog.getMessage("NAS_GeneralDiagMessage"), 400);

            addCommonDiagnosticControls();
        }

        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Controls are created before they are added, because addControls places the common
            // controls that createControls made.
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            // Common validation runs first; if it fails, its answer is returned and the diagnostic
            // is not started.
            CmlDialogAnswer answer = validateControls();
            if (!answer.isHasError()) {
                // Repository options are copied onto the method only when fine tuning is
                // supported. A selected volume sends its id and the folder text; otherwise the
                // controller's local disk is used.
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

                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            } else {
                return answer;
            }

            return CmlDialogAnswer.okay();
        }

        private CmlDialogAnswer validateControls() {
            CmlDialogAnswer cmlDialogAnswer = validateCommonDiagnosticControls();

            return cmlDialogAnswer;
        }
    }
}
