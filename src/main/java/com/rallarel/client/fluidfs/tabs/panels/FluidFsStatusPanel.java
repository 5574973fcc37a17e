/*
 * Shows a summary of a FluidFS cluster's NAS pool: how full it is, how it is configured, and a
 * banner for errors or warnings. refreshUiData first calls refreshObjData on its own thread, which
 * fills the status, configuration, reservation and configured-size fields and updates the
 * cluster's service mode. It then queues a rebuild on the Swing event thread, which reads those
 * fields. The rebuild ends in one of three ways: a no-service error, a fuel bar with a four-column
 * attribute grid, or a file-system-not-up error. One label, errorLabel, serves as the banner for
 * both errors and warnings.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.FluidFsServiceabilityStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsInternalStorageReservation;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class FluidFsStatusPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {
    private static final long serialVersionUID = 546346543635665L;
    /**
     * Latest pool usage from refreshObjData; if it is null, or its capacity is missing or has a
     * zero block size, the rebuild shows the file-system-not-up error instead of the grid.
     */
    private FluidFsNasPoolStatus nasPoolStatus;
    /**
     * Single banner shared by setErrorMessage and setWarningMessage, which each set its icon,
     * border and text; the constructor hides it.
     */
    private final CmlLabel errorLabel = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("status_red"));
    /**
     * Link that switches the parent viewer to the FileSystem tab for this cluster's key hash; it
     * is only added to the grid while the cluster is connected and not Down.
     */
    private final CmlButton moreDetails;
    private FluidFsNasPoolConfiguration poolSettings;
    private FluidFsInternalStorageReservation internalReservation;
    private final FluidFsClusterUi cluster;

    /**
     * A null value or a zero block size is shown as Unknown in the grid.
     */
    private StorageSize configuredNasPoolSize;

    public FluidFsStatusPanel(FluidFsPanel viewer, FluidFsClusterUi fluidfs) {
        super(viewer, fluidfs, new BorderLayout(), true);

        cluster = fluidfs;

        errorLabel.setVisible(false);

        // The listener captures the constructor's viewer and fluidfs arguments, so it always
        // targets the cluster this panel was built for.
        moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_MoreDetails"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                viewer.selectTab(FluidFsPanel.FluidFsPanelTabEnum.FileSystem, fluidfs.getKeyHash());
            }
        });
    }

    @Override
    public int getPluginHeight() {
        return 180;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("SC_SystemSummary");
    }

    @Override
    protected final void refreshUiData() {
        // Fetching runs on the thread that called refreshUiData; only the component rebuild below
        // is queued to the event thread, and it reads the fields set here.
        refreshObjData();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Clearing first stops repeated refreshes from stacking components. The error
                // label is re-added here, and each branch below sets its text and visibility.
                removeAll();
                add(errorLabel, BorderLayout.NORTH);

                // The NoService check comes first, so it wins even when pool status data is
                // available.
                if (cluster.getServiceMode() != null && cluster.getServiceMode().getState() == FluidFsServiceabilityStateEnum.NoService) {
                    setErrorMessage(ClientCatalog.getMessage("NAS_OperatingServiceNoUp", cluster.getServiceMode().getState().getUiString()));
                }
                else if ((cluster.getServiceMode() != null) && (nasPoolStatus != null) && (nasPoolStatus.getNasPoolCapacity() != null) && (nasPoolStatus.getNasPoolCapacity().getBlockSize() != 0)) {
                    CmlPanel spacePanel = new CmlPanel(new BorderLayout(), false);

                    SizeApiAttribute[] attributes = {FluidFsNasPoolStatus.gUsedSpace, FluidFsNasPoolStatus.gUnusedSpace};
                    CmlFuelBar.AttributeRole[] role = {CmlFuelBar.AttributeRole.USED_SPACE, CmlFuelBar.AttributeRole.UNUSED_SPACE};

                    CmlFuelBar fuelBar = new CmlFuelBar(nasPoolStatus, new boolean[]{true, true, false}, false, FluidFsNasPoolStatus.gNasPoolCapacity, attributes, role);

                    // The warning band is drawn only when the configuration exists and has the
                    // used-space alert enabled; the same test guards the percentage row further
                    // down.
                    if ((poolSettings != null) && (poolSettings.isEnableUsedSpaceAlertThresholdPercentage())) {
                        // Space utilization alert threshold (percent)
                        long range = poolSettings.getUsedSpaceAlertThresholdPercentage();

                        // The band runs from the threshold to 100, so a threshold of 80 colours
                        // 80–100 on the bar with the warning colour; the long is narrowed to int.
                        fuelBar.addRange((int)range, 100, CmlColorMap.get(CmlColorMap.COLOR_WARNING), null);
                    }
                    
                    spacePanel.add(fuelBar, BorderLayout.NORTH);

                    CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(nasPoolStatus, 5, false);

                    // first column (version, IP)
                    attrPanel.addAttribute(1, cluster.getApiObject(), FluidFsCluster.gVersion, "");
                    attrPanel.addAttribute(1, cluster.getApiObject(), FluidFsCluster.gHostOrIpAddress, "");

                    // Second column (pool capacity)
                    String configuredSize = (configuredNasPoolSize == null || configuredNasPoolSize.getBlockSize() == 0 ? ClientCatalog.getMessage("DIA_Unknown") : configuredNasPoolSize.toString());
                    attrPanel.addLabelMessagePair(2, ClientCatalog.getMessage("NAS_PoolSizeConfigured"), configuredSize, null, "", true);
                    attrPanel.addSizeAttribute(2, nasPoolStatus, FluidFsNasPoolStatus.gNasPoolCapacity, null, false, CmlFuelBar.AttributeRole.TOTAL_SPACE);
                    if (internalReservation != null) {
                        // The reservation row appears only if the last fetch produced a
                        // reservation object.
                        attrPanel.addSizeAttribute(2, internalReservation, ClientCatalog.getMessage("NAS_InternalStorageReservation"), FluidFsInternalStorageReservation.gTotalReservation, null, false);
                    }
                    attrPanel.addSizeAttribute(2, nasPoolStatus, FluidFsNasPoolStatus.gUsedSpace, FluidFsNasPoolStatus.gNasPoolCapacity, true, CmlFuelBar.AttributeRole.USED_SPACE);
                    attrPanel.addSizeAttribute(2, nasPoolStatus, FluidFsNasPoolStatus.gUnusedSpace, FluidFsNasPoolStatus.gNasPoolCapacity, true, CmlFuelBar.AttributeRole.UNUSED_SPACE);
                    if ((poolSettings != null) && (poolSettings.isEnableUsedSpaceAlertThresholdPercentage())) {
                        // Space utilization alert threshold (percent)
                        attrPanel.addPercentageAttribute(2, true, poolSettings, FluidFsNasPoolConfiguration.gUsedSpaceAlertThresholdPercentage, CmlColorMap.get(CmlColorMap.COLOR_WARNING));
                    }
                    // This check uses the cluster's connection and status at rebuild time, so the
                    // link can appear or vanish between refreshes.
                    if (clusterUi.getApiObject().isConnected() && clusterUi.getStatusEnum() != StatusEnum.Down) {
                        attrPanel.addComponent(2, moreDetails);
                    }

                    // Third column (space reservations)
                    attrPanel.addSizeAttribute(3, nasPoolStatus, FluidFsNasPoolStatus.gUnusedReservedSpace, FluidFsNasPoolStatus.gUnusedSpace, false);
                    attrPanel.addSizeAttribute(3, nasPoolStatus, FluidFsNasPoolStatus.gUnusedUnreservedSpace, FluidFsNasPoolStatus.gUnusedSpace, false);
                    attrPanel.addSizeAttribute(3, false, nasPoolStatus, FluidFsNasPoolStatus.gDataReductionSaving, FluidFsNasPoolStatus.gDataReductionSavingPercentage);
                    attrPanel.addSizeAttribute(3, nasPoolStatus, FluidFsNasPoolStatus.gOvercommittedSpace, null, false);

                    // Fourth column (counts)
                    attrPanel.addAttributes(4, nasPoolStatus, new RallarelApiAttribute[]{FluidFsNasPoolStatus.gNumberOfNasVolumes, FluidFsNasPoolStatus.gNumberOfNasVolumesWithReplications, FluidFsNasPoolStatus.gNumberOfSmbShares,
                            FluidFsNasPoolStatus.gNumberOfNfsExports, FluidFsNasPoolStatus.gNumberOfSnapshots});

                    spacePanel.add(attrPanel, BorderLayout.CENTER);

                    // The grid goes in the centre while the banner stays north; the grid is only
                    // added in this branch.
                    add(spacePanel, BorderLayout.CENTER);

                    // Cluster warnings replace the banner only when there is text. With no
                    // warnings, the banner is hidden.
                    StringBuilder message = clusterUi.getWarningMessages();
                    if (message.length() > 0) {
                        setWarningMessage(message.toString());
                    }
                    else {
                        setWarningMessage(null);
                    }
                }
                else {
                    // Reached when the service mode is null or the pool status is incomplete.
                    setErrorMessage(ClientCatalog.getMessage("NAS_FileSystemNotUp"));
                }
            }
        });
    }

    protected void refreshObjData() {
        // The cluster id selects the per-cluster service and is used to fetch a new copy of the
        // cluster object.
        String clusterId = clusterUi.getApiObject().getClusterId();
        FluidFsService service = FluidFsManager.get().getFluidFsService(clusterId);

        // Flush the cached settings
        service.flushFluidFsNasPoolConfiguration();

        // Replace the cached API object with a freshly fetched one
        try {
            FluidFsCluster newObj = FluidFsCluster.get(ConnectionManager.getService(), clusterId);
            clusterUi.updateApiObject(newObj);
        }
        catch (RallarelApiException | RallarelApiMethodException e1) {
        }

        nasPoolStatus = service.getFluidFsNasPoolStatus(true, false);
        poolSettings = service.getFluidFsNasPoolConfiguration();
        try {
            // Both calls share one try, so if the reservation fetch throws, the configured size is
            // not fetched and keeps its previous value; the exception is shown in a dialog.
            internalReservation = clusterUi.getApiObject().getInternalStorageReservation(ConnectionManager.getService());
            FluidFsCluster.FluidFsClusterGetConfiguredNasPoolSizeMethod method = cluster.getApiObject().getGetConfiguredNasPoolSizeMethod(ConnectionManager.getService());
            configuredNasPoolSize = method.runMethod();
        }
        catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }

        // Update cluster service mode
        clusterUi.setServiceMode(service.getFluidFsClusterServiceMode());
    }

    /**
     * A null or empty message hides the banner; otherwise it gets a red icon and an error border.
     * The text is wrapped in html tags so the Swing label renders it as HTML.
     */
    public void setErrorMessage(String message) {
        if (message == null || message.length() == 0) {
            errorLabel.setVisible(false);
        }
        else {
            errorLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
            errorLabel.setBorder(CmlUiConstants.BORDER_ERROR);
            errorLabel.setText("<html>" + message + "</html>");
            errorLabel.setVisible(true);
        }
    }

    /**
     * Same as setErrorMessage but with a yellow icon and a warning border; passing null hides the
     * banner, which the rebuild does when the cluster has no warnings.
     */
    public synchronized void setWarningMessage(String message) {
        if (message == null || message.length() == 0) {
            errorLabel.setVisible(false);
        }
        else {
            errorLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
            errorLabel.setBorder(CmlUiConstants.BORDER_WARNING);
            errorLabel.setText("<html>" + message + "</html>");
            errorLabel.setVisible(true);
        }
    }

    @Override
    public void removeAll() {
        super.removeAll();
    }
}
