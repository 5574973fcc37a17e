/*
 * Builds the General tab of a FluidFS cluster edit dialog and starts the cluster modify method
 * when the dialog is applied. The tab shows the cluster's identity, optional data-collector
 * settings and the system operation mode. Content is built lazily: only the first setTabSelected
 * call triggers refreshUi. refreshUiData reads the current service mode and queues a rebuild of
 * the panel on the Swing event thread. The modify method given to the constructor goes to the
 * superclass and is also kept here, so runApiMethod can start it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterServiceMode;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsOperationModeModifyDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ClusterPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

    private static final long serialVersionUID = 700203362705742342L;

    private final FluidFsCluster cluster;
    /**
     * Starts false and is set on first selection, so later selections of the tab do not rebuild
     * the panel again.
     */
    private boolean beenSelected = false;
    private final FluidFsCluster.FluidFsClusterModifyMethod method;
    /**
     * Read once in the constructor, so whether the data-collector section appears depends on the
     * capabilities at dialog creation, not at refresh time.
     */
    private final FluidFsCapabilities capabilities;

    public ClusterPanel(FluidFsCluster cluster, FluidFsCluster.FluidFsClusterModifyMethod fluidFsClusterModifyMethod) {
        super(fluidFsClusterModifyMethod, ClientCatalog.getMessage("NAS_General"), null, true);
        this.cluster = cluster;

        // Looks up the service by cluster id, so the cluster must already be known to
        // FluidFsManager when the panel is constructed.
        FluidFsService fsService = FluidFsManager.get().getFluidFsService(cluster.getClusterId());
        this.capabilities = fsService.getCapabilities();

        method = fluidFsClusterModifyMethod;
    }

    public void setTabSelected() {
        if( !beenSelected )
        {
            beenSelected = true;
            refreshUi();
        }
    }

    @Override
    public void refreshUiData() {
        // The hyperlink opens the operation-mode dialog, and the panel is rebuilt only when that
        // dialog reports true, so the mode label then shows the new state.
        CmlButton editOpMode = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_EditOpMode"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if( FluidFsOperationModeModifyDialog.modifyOperationMode(cluster) )
                {
                    refreshUi();
                }
            }
        });

        // Fetched again on every refresh, unlike the capabilities; a null service mode leaves the
        // label empty.
        FluidFsClusterServiceMode serviceMode = FluidFsManager.get().getFluidFsService(cluster.getClusterId()).getFluidFsClusterServiceMode();
        final CmlLabel opModeLabel = CmlLabel.createLabel("");
        if( serviceMode != null ) opModeLabel.setText(serviceMode.getState().getUiString());

        // The rebuild is queued on the Swing event dispatch thread; removeAll clears the previous
        // layout first so repeated refreshes do not stack duplicate rows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAll();

                ClusterPanel.this.addSection(ClientCatalog.getMessage("NAS_ClusterInfo"));
                ClusterPanel.this.addBound(FluidFsCluster.FluidFsClusterModifyMethod.gName,cluster.getName());
                ClusterPanel.this.addComponentAsBound(RallarelEmApiBaseFluidFsObject.gClusterId.getUiString(), CmlLabel.createMessage(cluster.getClusterId()));
                ClusterPanel.this.addComponentAsBound(FluidFsCluster.gHostOrIpAddress.getUiString(), CmlLabel.createMessage(cluster.getHostOrIpAddress()));
                ClusterPanel.this.addComponentAsBound(FluidFsCluster.gVersion.getUiString(), CmlLabel.createMessage(cluster.getVersion()));

                // The primary-collector and receives-events rows appear only when the cluster
                // reports support for multiple data collectors.
                if( ClusterPanel.this.capabilities.isMultipleDataCollectorsSupported() )
                {
                    ClusterPanel.this.addSection();
                    ClusterPanel.this.addBound(FluidFsCluster.FluidFsClusterModifyMethod.gPrimaryDataCollector,cluster.isPrimaryDataCollector());
                    ClusterPanel.this.addBound(FluidFsCluster.FluidFsClusterModifyMethod.gReceivesEvents,cluster.isReceivesEvents());
                }

                ClusterPanel.this.addSection();
                ClusterPanel.this.addComponentAsBound(ClientCatalog.getMessage("NAS_SystemOpMode"), opModeLabel);
                ClusterPanel.this.addComponent(editOpMode);
            }
        }
        );
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // Progress is reported through refreshPanel; the answer is always okay, and failures
        // surface only as the declared RallarelApiMethodException.
        handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
