/*
 * Shows an OK/Cancel confirmation that removes a FluidFS cluster from its Active Directory domain
 * by running the directory's leave method asynchronously. Each entry point resolves the directory
 * and stores it on the dialog: from a cluster wrapper by a service lookup, or directly from a
 * directory-service wrapper. The panel's addControls creates the leave method only for a
 * configured directory and keeps it on the outer dialog, where runApiMethod starts it. When there
 * is no method, confirming does nothing and still answers okay.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsDirectoryServiceUi;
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
import java.awt.Dimension;
import java.util.ArrayList;

public class FluidFsDirectoryServiceLeaveDialog extends CmlDialog {
    private static final long serialVersionUID = 2993710555559481638L;
    /**
     * Null until addControls finds a configured directory; while it stays null, runApiMethod skips
     * the call.
     */
    private FluidFsActiveDirectory.FluidFsActiveDirectoryLeaveMethod method;
    private FluidFsActiveDirectory fieldFluidFsActiveDirectory;
    /**
     * Set only on the cluster path. addControls needs it to query the join-and-modify capability,
     * which otherwise stays false.
     */
    private FluidFsCluster fieldFluidFsCluster;

    public static boolean leaveFluidFsDirectoryService(FluidFsClusterUi inputFluidFsClusterUi) {
        FluidFsDirectoryServiceLeaveDialog dialog = new FluidFsDirectoryServiceLeaveDialog(inputFluidFsClusterUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    public static boolean leaveFluidFsDirectoryService(FluidFsDirectoryServiceUi inputFluidFsDirectoryServiceUi) {
        FluidFsDirectoryServiceLeaveDialog dialog = new FluidFsDirectoryServiceLeaveDialog(inputFluidFsDirectoryServiceUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsDirectoryServiceLeaveDialog(FluidFsClusterUi inputFluidFsClusterUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_LeaveDomain"),
                CmlUiUtil.getDimension(500, 250), WebHelpUtil.DIALOG_FLUIDFSDIRECTORYSERVICE_LEAVE_V3);
        FluidFsClusterUi fieldFluidFsClusterUi = inputFluidFsClusterUi;
        if(fieldFluidFsClusterUi != null) {
            fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
            try {
                fieldFluidFsActiveDirectory = fieldFluidFsCluster.getActiveDirectory(ConnectionManager.getService());
            } catch(RallarelApiMethodException e) {
                e.printStackTrace();
            }
        } else {
            fieldFluidFsCluster = null;
        }


        // A failed directory lookup only prints the stack trace, and a null cluster wrapper sets
        // nothing. In both cases the directory stays null and the panel shows the not-a-member
        // notice.
        setDialogPanel(new FluidFsDirectoryServiceLeavePanel());
    }

    private FluidFsDirectoryServiceLeaveDialog(FluidFsDirectoryServiceUi inputFluidFsDirectoryServiceUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_LeaveDomain"),
                CmlUiUtil.getDimension(500, 250), WebHelpUtil.DIALOG_FLUIDFSDIRECTORYSERVICE_LEAVE_V3);
        fieldFluidFsActiveDirectory = inputFluidFsDirectoryServiceUi.getApiObject();
        setDialogPanel(new FluidFsDirectoryServiceLeavePanel());
    }


    protected class FluidFsDirectoryServiceLeavePanel extends CmlMethodDialogPanel {


        private static final long serialVersionUID = 8605361268337755379L;


        private FluidFsDirectoryServiceLeavePanel() {
            super(new BorderLayout(), "Leave", null);
            alwaysChanged = true;
        }

        private CmlDialogAnswer addControls() {
            // An unconfigured or unavailable directory gets only a notice. No method is created or set.
            if(fieldFluidFsActiveDirectory == null || !fieldFluidFsActiveDirectory.isConfigured()) {
                super.add(CmlLabel.createMessage(ClientCatalog.getMessage("NAS_NotMemberOfDomain")), BorderLayout.NORTH);
            } else {
                // Stored on the outer dialog's field, which is the one runApiMethod reads.
                FluidFsDirectoryServiceLeaveDialog.this.method = fieldFluidFsActiveDirectory.getLeaveMethod(ConnectionManager.getService());

                setMethod(FluidFsDirectoryServiceLeaveDialog.this.method);
                super.add(CmlLabel.createMessage(ClientCatalog.getMessage("NAS_FluidFsLeaveDomainSmb")), BorderLayout.NORTH);
                super.add(CmlLabel.createMessage(ClientCatalog.getMessage("DoYouWishToContinue")), BorderLayout.CENTER);
                // A one-row table lists the directory being left, using the directory-service UI
                // column set.
                CmlTablePanel<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> table = new CmlTablePanel<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(400, 100), true, false, false, false, FluidFsDirectoryServiceUi.getColumns());
                ArrayList<FluidFsDirectoryServiceUi> dirServiceList = new ArrayList<FluidFsDirectoryServiceUi>();
                // Defaults to false. It is queried only when the cluster is known, and a failed
                // query is ignored, leaving it false.
                boolean activeDirectoryJoinAndModifySupported = false;
                try {
                    if (fieldFluidFsCluster != null) {
                        activeDirectoryJoinAndModifySupported =
                                fieldFluidFsCluster.getCapabilities(ConnectionManager.getService()).isActiveDirectoryConfigurationJoinAndModifySupported();
                    }
                } catch (RallarelApiException | RallarelApiMethodException e) {
                }
                dirServiceList.add(new FluidFsDirectoryServiceUi(fieldFluidFsActiveDirectory, activeDirectoryJoinAndModifySupported));
                table.updateTable(dirServiceList);
                super.add(table, BorderLayout.SOUTH);

            }
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The answer from addControls is ignored; that method has a single return, which is
            // okay.
            addControls();
            return CmlDialogAnswer.okay();
        }

        private void validateControls() {

        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // A null method means addControls found no configured directory, so confirming sends
            // nothing and still returns okay.
            if(FluidFsDirectoryServiceLeaveDialog.this.method != null) {
                validateControls();
                handleAsyncTask(ConnectionManager.getService(), FluidFsDirectoryServiceLeaveDialog.this.method.startMethodAsync(), refreshPanel);
            }
            return CmlDialogAnswer.okay();
        }
    }
}
