/*
 * Asks the user to confirm validating the storage connections of one FluidFS cluster and, on OK,
 * starts that cluster's storage validation as an asynchronous task. The static entry point builds
 * the dialog with a help topic. The inner panel shows a question naming the cluster in setupUi and
 * launches the API method in runApiMethod. Both steps use the cluster API object cached by the
 * constructor.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsValidateStorageConnectionsDialog extends CmlDialog
{
    private static final long  serialVersionUID = -251587160398554644L;
    private final FluidFsClusterUi      fieldFluidFsClusterUi;
    private final FluidFsCluster        fieldFluidFsCluster;
    
    /**
     * True only when the dialog closes with OK; any other return value gives false.
     */
    public static boolean validateConnections(FluidFsClusterUi inputFluidFsClusterUi)
    {
        FluidFsValidateStorageConnectionsDialog dialog = new FluidFsValidateStorageConnectionsDialog(inputFluidFsClusterUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    private FluidFsValidateStorageConnectionsDialog(FluidFsClusterUi inputFluidFsClusterUi)
    {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ValidateStorageSettings"), 
                CmlUiUtil.getDimension(500, 150), WebHelpUtil.DIALOG_FLUIDFS_VALIDATE_STORAGE_CONNECTIONS_V3);
        
        fieldFluidFsClusterUi = inputFluidFsClusterUi;
        // Cached so the prompt and the validation call work on the same cluster API object.
        fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
        
        setDialogPanel(new ValidateStoragePanel());
    }
    
    public class ValidateStoragePanel extends CmlMethodDialogPanel
    {
        private static final long  serialVersionUID = 8052075178250541797L;
        
        public ValidateStoragePanel()
        {
            super("ValidateStorage", null);
        }
        
        @Override
        public CmlDialogAnswer setupUi (CmlProgressPanel refreshPanel)
        {
            // The prompt is the catalog text, a space, the cluster name and a question mark, so a
            // cluster named C1 gives the catalog text followed by " C1?".
            addSection(ClientCatalog.getMessage("NAS_ValidateStorageSettingsFor") + " " + fieldFluidFsCluster.getName() + "?");
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod (CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // A fresh validate-storage method is built for the current service connection, started
            // asynchronously, and the task is passed with the progress panel to handleAsyncTask;
            // the connection is the only argument sent.
            handleAsyncTask(ConnectionManager.getService(), fieldFluidFsCluster.getValidateStorageMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }
}
