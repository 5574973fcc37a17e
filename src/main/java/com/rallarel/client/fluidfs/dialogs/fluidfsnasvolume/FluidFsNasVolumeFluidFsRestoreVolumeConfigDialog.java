/*
 * Restores chosen parts of a NAS volume's configuration from an available backup. The static entry
 * point builds the dialog. Its constructor resolves the API volume and installs the inner panel,
 * whose constructor stores the restore method in the outer field. setupUi loads the volume's
 * backup list and builds the form only when at least one backup exists, showing the first backup's
 * cluster, volume and time beside four restore checkboxes. On OK, runApiMethod turns the ticked
 * boxes into configuration type names and starts the restore asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsAvailableNasVolumeBackup;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;

public class FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog extends CmlDialog {
    // ********************************************************************
    // CONSTANTS.

    private static final long serialVersionUID = -6612552172894068550L;

    // ********************************************************************
    // DYNAMIC FIELDS.

    private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
    private FluidFsNasVolume fieldFluidFsNasVolume;
    private FluidFsNasVolume.FluidFsNasVolumeFluidFsRestoreVolumeConfigMethod method;

    // ********************************************************************
    // CONSTRUCTOR AND RELATED.

    public static boolean restoreVolumeConfig(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
        // Returns true only when the dialog closes with OKAY; cancel or any other result gives
        // false.
        FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog dialog = new FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog(inputFluidFsNasVolumeUi);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    private FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RestoreVolumeConfig"),
                CmlUiUtil.getDimension(450, 300), "Restore_Volume_Config_v3_dialog");
        fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
        if (fieldFluidFsNasVolumeUi != null) {
            fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
        } else {
            fieldFluidFsNasVolume = null;
        }
        // The panel must be created after the volume field is set, because its constructor reads
        // it to obtain the restore method.
        setDialogPanel(new FluidFsNasVolumeFluidFsRestoreVolumeConfigPanel());
    }

    // ********************************************************************
    // INNER CLASSES.
    protected class FluidFsNasVolumeFluidFsRestoreVolumeConfigPanel extends CmlMethodDialogPanel {
        // ********************************************************************
        // CONSTANTS.
        private static final long serialVersionUID = 1410708226979646472L;

        // ********************************************************************
        // DYNAMIC FIELDS.
        private FluidFsAvailableNasVolumeBackup[] backUp = null;
        private CmlLabel clusterLabel = null;
        private CmlLabel volLabel = null;
        private CmlLabel date = null;
        private CmlCheckBox cifsBox = null;
        private CmlCheckBox nfsBox = null;
        private CmlCheckBox snapScheduleBox = null;
        private CmlCheckBox quotaRulesBox = null;

        // ********************************************************************
        // CONSTRUCTOR.
        private FluidFsNasVolumeFluidFsRestoreVolumeConfigPanel() {
            super("FluidFsRestoreVolumeConfig", null);
            method = fieldFluidFsNasVolume.getFluidFsRestoreVolumeConfigMethod(ConnectionManager.getService());
            setMethod(method);
            alwaysChanged = true;

        }

        // ********************************************************************
        // PRIVATE METHODS.
        private void createControls() {
            // Reads only backUp[0]. setupUi calls this only after checking that the array is
            // non-null and non-empty, so index 0 exists, and any later entries are not shown.
            clusterLabel = CmlLabel.createLabel(backUp[0].getClusterName());
            volLabel = CmlLabel.createLabel(backUp[0].getVolumeName());
            date = CmlLabel.createLabel(backUp[0].getBackupTime().toString());
            // All four boxes share one caption and start checked, so by default every
            // configuration type is restored; the row labels from addControls tell them apart.
            cifsBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Restore"), true);
            nfsBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Restore"), true);
            snapScheduleBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Restore"), true);
            quotaRulesBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Restore"), true);
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_VolumeBackupInfo"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_Cluster"), clusterLabel);
            addComponentAsBound(ClientCatalog.getMessage("NAS_NasVolume"), volLabel);
            addComponentAsBound(ClientCatalog.getMessage("NAS_BackupDate"), date);
            // The untitled section separates the backup information group from the restore
            // settings group that follows.
            addSection();
            addSection(ClientCatalog.getMessage("NAS_RestoreSettingsConfig"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_SmbShares"), cifsBox);
            addComponentAsBound(ClientCatalog.getMessage("NAS_NfsExports"), nfsBox);
            addComponentAsBound(ClientCatalog.getMessage("NAS_SnapShotScheduling"), snapScheduleBox);
            addComponentAsBound(ClientCatalog.getMessage("NAS_QuotaRules"), quotaRulesBox);
        }

        // ********************************************************************
        // PUBLIC METHODS.
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The backup list is fetched during setup, so a failed call ends setup with an error
            // answer instead of propagating the exception.
            try {
                backUp = fieldFluidFsNasVolume.getAvailableNasVolumeBackupList(ConnectionManager.getService());
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.errorId("NAS_ErrorGettingVolBackups", ClientCatalog.getCatalog());
            }
            // A null or empty list gives the no-backups error, and no controls are built in that
            // case.
            if (backUp != null && backUp.length != 0) {
                createControls();
                addControls();
                return CmlDialogAnswer.okay();
            } else {
                return CmlDialogAnswer.errorId("NAS_NoVolBackups", ClientCatalog.getCatalog());
            }
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException {
            validateControls();

            // Each ticked box adds its fixed type name, in the order SMB, NFS, snapshot schedule,
            // quota. For example, ticking SMB and quota sends ["CifsShare", "QuotaRule"], and with
            // none ticked an empty array is sent.
            List<String> configTypes = new ArrayList<String>();
            if (cifsBox.isSelected()) configTypes.add("CifsShare");
            if (nfsBox.isSelected()) configTypes.add("NfsExport");
            if (snapScheduleBox.isSelected()) configTypes.add("SnapshotSchedule");
            if (quotaRulesBox.isSelected()) configTypes.add("QuotaRule");
            // Copies the list into an array of exactly its size, because setConfigurationTypes
            // takes a String array.
            String[] list = new String[configTypes.size()];
            int counter = 0;
            for (String item : configTypes) {
                list[counter] = item;
                counter++;
            }
            method.setConfigurationTypes(list);
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        private void validateControls() {
        }
        // ********************************************************************
    }
    // ********************************************************************
}
