/*
 * Shows a modal OK/Cancel dialog that starts the cluster's performance diagnostic on a NAS volume
 * chosen by the user. runPerformancekDiagnostic builds the dialog. Its constructor keeps the
 * diagnostics UI object and creates the inner panel, which gets the run method from the cluster
 * into the outer method field. setupUi adds the common controls and a label with a Change link
 * that opens a volume picker and stores the result in the panel's volume field. runApiMethod needs
 * both valid common controls and a chosen volume before it sets the repository and benchmark
 * volume and starts the method.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeSelectDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FluidFsPerformanceDiagnosticDialog extends CmlDialog {
    private static final long serialVersionUID = -251587160398554644L;

    private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
    private FluidFsCluster.FluidFsClusterRunPerformanceDiagnosticMethod method;

    /**
     * Returns true only when the dialog is closed with OKAY.
     */
    public static boolean runPerformancekDiagnostic(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        FluidFsPerformanceDiagnosticDialog dialog = new FluidFsPerformanceDiagnosticDialog(inputFluidFsDiagnosticUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsPerformanceDiagnosticDialog(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RunDiagnostic"), CmlUiUtil.getDimension(620, 400),
                "Run_Performance_v3_dialog");
        // Set before the panel exists, because both the panel constructor and the Change link
        // handler read it to find the cluster.
        fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;
        setDialogPanel(new FluidFsPerformanceDiagnosticPanel());
    }

    protected class FluidFsPerformanceDiagnosticPanel extends FluidFsCommonDiagnosticPanel {
        private static final long serialVersionUID = -7495067327167592498L;
        /**
         * Clickable label that opens the volume picker; it is created in addControls, not when the
         * panel is constructed.
         */
        private CmlLabel volumeButton;

        /**
         * Shows the chosen benchmark volume's name and icon; it starts empty.
         */
        private final CmlLabel volumeLabel = CmlLabel.createMultiLineMessage("", 150);
        /**
         * Benchmark volume chosen through the picker; it stays null until a volume is selected,
         * and runApiMethod refuses to start while it is null.
         */
        private FluidFsNasVolumeUi volume = null;

        private FluidFsPerformanceDiagnosticPanel() {
            super("Run Performance Diagnostic", null, fieldFluidFsDiagnosticsUi);
            method = ((FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject()
                    .getRunPerformanceDiagnosticMethod(ConnectionManager.getService());
            setMethod(method);

            // Fixes the label at 200 by 20 pixels so the row does not resize as volume names
            // change.
            volumeLabel.setPreferredSize(new Dimension(200, 20));
            this.alwaysChanged = true;
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_RunPerformanceDiag"));
            addMessageMultiLine(ClientCatalog.getMessage("NAS_PerformanceDiagMessage"), 400);

            addCommonDiagnosticControls();
            addSection(ClientCatalog.getMessage("NAS_DiagnosticOptions"));
            addMessage(ClientCatalog.getMessage("NAS_SelectVolForBenchmarck"));
            volumeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // The current volume is passed to the picker, and the picker's return value
                    // replaces it, so a null result clears the selection.
                    volume = FluidFsNasVolumeSelectDialog.selectVolume(
                            (FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER), volume);
                    refreshLabel(volume, volumeLabel);
                }
            });

            addComponentAsBound(ClientCatalog.getMessage("NAS_NasVolume"), volumeLabel, volumeButton);
        }

        private void createControls() {
            this.createCommonDiagnosticControls();
        }

        /**
         * The parameters shadow the fields of the same name; the handler passes those fields in.
         */
        private void refreshLabel(FluidFsNasVolumeUi volume, CmlLabel volumeLabel) {
            // A null volume clears both text and icon, so the label never shows an icon without a
            // name.
            if (volume == null) {
                volumeLabel.setText("");
                volumeLabel.setIcon(null);
            } else {
                volumeLabel.setText(volume.getApiObject().getName());
                volumeLabel.setIcon(CmlImageManager.getInstance().getSmallImage("fluidfs_volume"));
            }
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            CmlDialogAnswer result = validateControls();
            if (result.isHasError()) {
                return result;
            }

            // Checked after common validation, so repository errors are reported before a missing
            // volume.
            if (volume == null) { return CmlDialogAnswer.errorId("NAS_YouMustSelectNasVolume", ClientCatalog.getCatalog()); }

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

            // The benchmark volume is set separately from the repository volume id, which is set
            // only when fine tuning is supported and the volume option is selected.
            method.setNasVolumeId(volume.getApiObject().getNasVolumeId());
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private CmlDialogAnswer validateControls() {
            CmlDialogAnswer cmlDialogAnswer = validateCommonDiagnosticControls();

            return cmlDialogAnswer;
        }
    }
}
