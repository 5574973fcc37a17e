/*
 * Shows an OK/Cancel confirmation for validating one FluidFS software update and, on OK, starts
 * the cluster's service-pack validation for that update's file as an asynchronous task. The static
 * validate entry builds the dialog, which installs an inner method panel. That panel reads the
 * update API object cached by the constructor twice: in setupUi to render the version label, and
 * in runApiMethod to find the cluster and the file name.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSoftwareUpdate;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsSoftwareUpdateUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsValidateDialog extends CmlDialog
{
    private static final long  serialVersionUID = -251587160398554644L;
    private final FluidFsSoftwareUpdateUi      updateUiObj;
    private final FluidFsSoftwareUpdate        updateObj;
    private static String upgradeVersion;

    
    /**
     * Returns true only when the dialog closes with OK; Cancel or any other close yields false.
     */
    public static boolean validate (FluidFsSoftwareUpdateUi inputUpdateUiObj)
    {
        FluidFsValidateDialog dialog = new FluidFsValidateDialog(inputUpdateUiObj);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    private FluidFsValidateDialog(FluidFsSoftwareUpdateUi inputUpdateUiObj)
    {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ValidateSoftwareUpdate"), 
                CmlUiUtil.getDimension(450, 200), null);
        
        updateUiObj = inputUpdateUiObj;
        // The API object is cached once because both the labels and the validation call read its
        // version, cluster id and file name.
        updateObj = updateUiObj.getApiObject();
        setDialogPanel(new FluidFsValidatePanel());
    }
    
    protected class FluidFsValidatePanel extends CmlMethodDialogPanel
    {
        private static final long  serialVersionUID = -7495067327167592498L;
        
        private FluidFsValidatePanel()
        {
            super(ClientCatalog.getMessage("NAS_ValidateSoftwareUpdate"), null);
            
            alwaysChanged = true;
        }
        
        private void addControls()
        {
            addSection(ClientCatalog.getMessage("NAS_ValidateSoftwareUpdate"));
            addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("NAS_ConfirmValidateUpdate")));
            addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SoftwareUpdateVersion", updateObj.getVersion())));
            
        }
        
        @Override
        public CmlDialogAnswer setupUi (CmlProgressPanel refreshPanel)
        {
            // Labels are built when the dialog framework asks for the UI; the version line is
            // filled from the cached update object.
            addControls();
            
            return CmlDialogAnswer.okay();
        }
        
        protected CmlDialogAnswer runApiMethod (CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Resolves the cluster through FluidFsManager by the update's cluster id, then asks
            // its API object for a validate method bound to the current service connection and the
            // update's file name.
            FluidFsCluster cluster = FluidFsManager.get().getFluidFsCluster(updateObj.getClusterId()).getApiObject();
            String filename = updateObj.getFileName();
            FluidFsCluster.FluidFsClusterServicePackValidateMethod method = cluster.getServicePackValidateMethod(ConnectionManager.getService(), filename);
            
            // The method is started asynchronously and the running task is handed to
            // handleAsyncTask with the progress panel; okay is returned once that call returns.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            
            return CmlDialogAnswer.okay();
        }
    }
    
    public static String getUpgradeName()
    {
        return upgradeVersion;
    }

}
