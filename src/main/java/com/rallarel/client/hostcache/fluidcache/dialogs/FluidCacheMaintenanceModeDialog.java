/*
 * Asks the user to confirm moving a cache cluster into or out of maintenance mode and, on OK,
 * starts the matching asynchronous server call. The two static entry points build the dialog with
 * a flag that says which way to go. The outer dialog holds that flag and the cluster, and the
 * inner panel reads both when it builds its text and when it runs. setupUi must run before
 * runApiMethod, because only setupUi fetches the method object that runApiMethod starts.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidCacheMaintenanceModeDialog extends CmlDialog {

    private static final long serialVersionUID = -7453227634526187196L;

    private final FluidCacheCluster cacheCluster;
    /**
     * True means the cluster is in maintenance mode now and the dialog takes it out. The flag
     * picks the title, the section and label text, and which of the two method objects is fetched
     * and run.
     */
    private boolean currentlyInMaintenanceMode = false;

    /**
     * Returns true only when the user closes the dialog with OK; passing false selects the enter
     * path.
     */
    public static boolean enterMaintenanceMode(FluidCacheCluster cluster)
    {
        FluidCacheMaintenanceModeDialog dialog = new FluidCacheMaintenanceModeDialog(cluster, false);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    public static boolean exitMaintenanceMode(FluidCacheCluster cluster)
    {
        FluidCacheMaintenanceModeDialog dialog = new FluidCacheMaintenanceModeDialog(cluster, true);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }


    private FluidCacheMaintenanceModeDialog(FluidCacheCluster cluster, boolean currentlyInMaintenanceMode)
    {
        // The title joins the Disable or Enable message with the maintenance mode message
        // formatted with the cluster name, so a cluster already in maintenance gets the Disable
        // wording.
        super(CmlDialogType.DIALOG,
              CmlDialogOption.OKAY_CANCEL,
              (currentlyInMaintenanceMode ? ClientCatalog.getMessage("Disable") : ClientCatalog.getMessage("Enable")) + ClientCatalog.getMessage("MaintenanceMode", cluster.getName()),
              CmlUiUtil.getDimension(550, 180),
              "Fluid_Cache_Maintenance_Mode_dialog");
        
        cacheCluster = cluster;
        this.currentlyInMaintenanceMode = currentlyInMaintenanceMode;

        // The panel is an inner class, so its methods read cacheCluster and the flag from this
        // dialog when they run.
        setDialogPanel(new MaintenanceModePanel());
    }

    private class MaintenanceModePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 7552377987912120061L;

        /**
         * Only one of these two is assigned in setupUi, chosen by the flag; the other stays null.
         */
        private FluidCacheCluster.FluidCacheClusterExitMaintenanceModeMethod exitMethod;
        private FluidCacheCluster.FluidCacheClusterEnterMaintenanceModeMethod enterMethod;

        public MaintenanceModePanel()
        {
            super("modify maintenance mode", null);
            // Set so the panel counts as changed even though it offers nothing to edit.
            alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // The label starts empty with a width of 400, and the branch below fills in its text.
            CmlLabel label = CmlLabel.createMultiLineLabel("", 400);
            if (currentlyInMaintenanceMode) {
                addSection(ClientCatalog.getMessage("RemoveClusterFromMaintenanceMode"));
                label.setText(ClientCatalog.getMessage("ServerMustHaveSameVersionOfSoftware"));
                // Fetching the method object here, not in runApiMethod, ties runApiMethod to
                // setupUi having run first with the same flag.
                exitMethod = cacheCluster.getExitMaintenanceModeMethod(ConnectionManager.getService());
            } else {
                addSection(ClientCatalog.getMessage("PutClusterFromMaintenanceMode"));
                label.setText(ClientCatalog.getMessage("StopCaching"));
                enterMethod = cacheCluster.getEnterMaintenanceModeMethod(ConnectionManager.getService());
            }

            addComponentWithoutLabel(label, false);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
                throws RallarelApiMethodException
        {
            if (currentlyInMaintenanceMode) {
                // startMethodAsync may throw RallarelApiMethodException, which passes out of
                // runApiMethod unchanged.
                handleAsyncTask(ConnectionManager.getService(), exitMethod.startMethodAsync(), refreshPanel);
            } else {
                handleAsyncTask(ConnectionManager.getService(), enterMethod.startMethodAsync(), refreshPanel);
            }

            return CmlDialogAnswer.okay();
        }
    }

}
