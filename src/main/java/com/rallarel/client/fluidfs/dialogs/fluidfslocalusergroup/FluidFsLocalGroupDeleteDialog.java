/*
 * Shows an OK/Cancel confirmation dialog for deleting a single local group. The constructor
 * resolves the API group from its UI wrapper, and the inner panel asks that group for a delete
 * method object, which it stores in the outer method field. setupUi lays out a question headline
 * above a one-row table that shows the group. runApiMethod reads no user input and starts the
 * delete asynchronously. The static entry point reports whether the dialog closed with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalGroupUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsLocalGroupDeleteDialog extends CmlDialog {
    private static final long serialVersionUID = 8549678767495877984L;
    FluidFsLocalGroupUi fieldFluidFsLocalGroupUi;
    FluidFsLocalGroup fieldFluidFsLocalGroup;
    /**
     * Created by the panel constructor from fieldFluidFsLocalGroup and started in runApiMethod
     * without any parameters being set on it here.
     */
    FluidFsLocalGroup.FluidFsLocalGroupDeleteMethod method;

    /**
     * Returns true only when showDialog reports OKAY; a cancel or any other result gives false.
     */
    public static boolean deleteFluidFsLocalGroup(FluidFsLocalGroupUi inputFluidFsLocalGroupUi) {
        FluidFsLocalGroupDeleteDialog dialog = new FluidFsLocalGroupDeleteDialog(inputFluidFsLocalGroupUi);
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
    }

    /**
     * The group must be resolved before the panel is created, since the panel constructor calls
     * getDeleteMethod on it.
     */
    private FluidFsLocalGroupDeleteDialog(FluidFsLocalGroupUi inputFluidFsLocalGroupUi) {
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSLOCALGROUP_DELETE_V3);
        fieldFluidFsLocalGroupUi = inputFluidFsLocalGroupUi;
        if (fieldFluidFsLocalGroupUi != null) {
            fieldFluidFsLocalGroup = fieldFluidFsLocalGroupUi.getApiObject();
        } else {
            fieldFluidFsLocalGroup = null;
        }
        setDialogPanel(new FluidFsLocalGroupDeletePanel());
    }

    protected class FluidFsLocalGroupDeletePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 7651648961411989946L;

        private FluidFsLocalGroupDeletePanel() {
            // A BorderLayout is used so that addControls can place the headline at NORTH and the
            // table at CENTER.
            super(new BorderLayout(), "Delete", null);
            method = fieldFluidFsLocalGroup.getDeleteMethod(ConnectionManager.getService());
            setMethod(method);
            alwaysChanged = true;
        }

        private void addControls() {
            super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsLocalUserGroup_DeleteQuery")), BorderLayout.NORTH);

            // The table is typed by both the API group and its UI wrapper, and its columns come
            // from FluidFsLocalGroupUi.getColumns().
            CmlTablePanel<FluidFsLocalGroup, FluidFsLocalGroupUi> table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null,
                    true, false, false, false,
                    FluidFsLocalGroupUi.getColumns());
            // Holds exactly one entry, the group passed to the dialog.
            ArrayList<FluidFsLocalGroupUi> groupList = new ArrayList<>();
            groupList.add(fieldFluidFsLocalGroupUi);
            table.updateTable(groupList);
            super.add(table, BorderLayout.CENTER);
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Only the layout is built here, with no server call, so this always returns okay.
            addControls();
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The result is not used, and no control values are read before the delete method
            // starts.
            validateControls();
            // Returns okay once the delete task is handed to handleAsyncTask; its outcome is not
            // checked here.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialog.CmlDialogAnswer.okay();
        }

        private void validateControls() {

        }
    }
}
