/*
 * Shows an OK/Cancel dialog that restores only the local-group part of a cluster's system
 * configuration from a backup the user picks. The static entry point builds the dialog, which
 * resolves the cluster API object; the inner panel then obtains a restore method object from that
 * cluster and keeps it in the outer method field. When setupUi runs, it loads the available
 * backups and builds a combo box that preselects the first backup. runApiMethod checks that a
 * backup is selected, sets that backup's cluster name and the single "LocalGroups" type on the
 * method, and starts it asynchronously. setupUi has to run first, because it creates backupCombo.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsAvailableSystemBackup;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsRestoreLocalUserGroupsDialog extends CmlDialog {
    private static final long serialVersionUID = -2685257060373805149L;
    private final FluidFsClusterUi fieldFluidFsClusterUi;
    private FluidFsCluster fieldFluidFsCluster;
    /**
     * Shared with the inner panel: created in the panel constructor and set up in runApiMethod
     * just before it starts.
     */
    private FluidFsCluster.FluidFsClusterFluidFsRestoreSystemConfigMethod method;

    /**
     * Returns true only when showDialog reports OKAY; every other result returns false.
     */
    public static boolean restoreLocalUserGroups(FluidFsClusterUi inputFluidFsClusterUi){
        FluidFsRestoreLocalUserGroupsDialog dialog = new FluidFsRestoreLocalUserGroupsDialog(inputFluidFsClusterUi);
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
    }


    /**
     * The cluster is resolved before the panel is created, because the panel constructor reads
     * fieldFluidFsCluster to get the restore method.
     */
    private FluidFsRestoreLocalUserGroupsDialog(FluidFsClusterUi inputFluidFsClusterUi){
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RestoreLocalUserGroups"), CmlUiUtil.getDimension(620, 250), "Restore_Local_User_Groups_v3_dialog");
        fieldFluidFsClusterUi = inputFluidFsClusterUi;
        if (fieldFluidFsClusterUi != null){
            fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
        }else{
            fieldFluidFsCluster = null;
        }
        setDialogPanel(new FluidFsLocalUserRestorePanel());
    }
    protected class FluidFsLocalUserRestorePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 5142784683414262305L;
        /**
         * Set by setupUi from the server list and read by createControls, which needs it to be
         * non-null.
         */
        private FluidFsAvailableSystemBackup[] backUps;
        private CmlComboBox backupCombo;

        private FluidFsLocalUserRestorePanel() {
            super("Restore", null);
            method = fieldFluidFsCluster.getFluidFsRestoreSystemConfigMethod(ConnectionManager.getService());
            alwaysChanged = true;
            setMethod(method);
        }


        /**
         * Selects the first backup when one exists; for an empty list the selection stays null, so
         * validation later fails.
         */
        private void createControls() {
            FluidFsAvailableSystemBackup selected = null;
            if (backUps.length > 0) {
                selected = backUps[0];
            }
            backupCombo = CmlComboBox.create(false, backUps, selected);
        }

        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_RestoreLocalUsersMessage"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_BackupSource"), backupCombo);
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi (CmlProgressPanel refreshPanel){

            // On failure the trace is printed and an exception answer is returned before any
            // control exists, so backupCombo stays null.
            try {
                backUps = fieldFluidFsCluster.getAvailableSystemBackupList(ConnectionManager.getService());
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
                return CmlDialog.CmlDialogAnswer.exception(e);
            }
            createControls();
            addControls();
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The check comes first so that the cast and getClusterName below never see a null
            // selection.
            CmlDialog.CmlDialogAnswer answer = validateControls();
            if (answer.isHasError()) {
                return answer;
            }
            FluidFsAvailableSystemBackup selectedObject = (FluidFsAvailableSystemBackup)backupCombo.getSelectedItem();
            // The owner comes from the selected backup's recorded cluster name, not from the
            // cluster the dialog was opened for.
            method.setConfigurationOwner(selectedObject.getClusterName());

            // A single-entry array limits the restore to the local-group configuration type.
            String[] configTypes = {"LocalGroups"};
            method.setConfigurationTypes(configTypes);

            // Returns okay once the task is started and handed to handleAsyncTask; the restore
            // result is not checked here.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialog.CmlDialogAnswer.okay();
        }


        /**
         * Passes only when the combo has a selection; with no backups listed, the selection is
         * null and this returns error.
         */
        private CmlDialog.CmlDialogAnswer validateControls() {
            if (backupCombo.getSelectedItem() != null) {
                return CmlDialog.CmlDialogAnswer.okay();
            }
            return CmlDialog.CmlDialogAnswer.error();
        }
    }
}
