/*
 * Shows a FluidFS cluster's summary as a stack of plugin panels, chosen by connection state, user
 * role and NAS pool setup. Both refresh and refreshUiData just call refreshUi on the single
 * summary panel. That panel's getSecondaryPanel rebuilds the whole stack each time, sets the
 * header's error or warning message, refreshes each new plugin and returns them in a
 * CmlStackedHeaderPanel. The panel has no attribute panel and loads no data in refreshObjData.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.methodobjects.FluidFsClusterAttachedDataCollector;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsEventPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsGraphPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsNotConnectedPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsNotSetupNotCompletePanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPlugin;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsStatePanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsStatusPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsStorageCenterPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

/**
 * Tab showing, through the FluidFsSummaryPanel, the summary of a FluidFS cluster.
 */
public class FluidFsSummaryTab extends FluidFsPanelTab {

    private static final long serialVersionUID = 23424231423421L;
	private final FluidFsSummaryPanel panel;

	public FluidFsSummaryTab(FluidFsPanel viewer) {
		super(viewer, new BorderLayout(), "STORE_Summary", "PAN_SysSummaryDesc", null, true, "FluidFS_Summary_v3_tab");

		// Get the FluidFsClusterUi from the viewer's service
		FluidFsClusterUi cluster = viewer.getService().getFluidFs();
		// Create panel with cluster information
		panel = new FluidFsSummaryPanel(cluster, viewer);
		
		add(panel, BorderLayout.CENTER);
	}
	
	/**
	 * Forces panel to refresh UI.
	 */
	public void refresh() {
		panel.refreshUi();
	}

	
	@Override
	protected void refreshUiData() {
		// Same action as refresh(): it re-runs the summary panel's refresh, which rebuilds the
		// plugin stack.
		panel.refreshUi();
	}

	/**
	 * Static nested class, so it reaches the viewer only through the field set by its constructor.
	 */
	private static class FluidFsSummaryPanel extends CmlApiObjectPanel<FluidFsCluster, FluidFsClusterUi> {

		private final FluidFsPanel viewer;
        private static final long serialVersionUID = 250082654654658241L;

        public FluidFsSummaryPanel(FluidFsClusterUi obj, FluidFsPanel viewer) {
			super(obj);
			this.viewer = viewer;
		}

		@Override
		protected boolean forceHeaderLine() {
			return true;
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			FluidFsClusterUi cluster = getApiUiObj();
			
			ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
			
				// A disconnected cluster gets only the not-connected panel plus the connection
				// error. A connected cluster seen by a non-admin gets no panels, only a warning.
				// For an admin, a pool whose capacity has block size 0 gets the setup panel; any
				// other case, including a null pool status, gets the full five panels.
				if (!cluster.isConnected()) {
					panelList.add(new FluidFsPlugin(new FluidFsNotConnectedPanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS_V3));
					setErrorMessage(cluster.getApiObject().getConnectionErrorString());
				} else if (Client.isUserAdmin()) {
					FluidFsNasPoolStatus poolStatus = cluster.getNasPoolStatusFromService();
					if ((poolStatus != null) && (poolStatus.getNasPoolCapacity().getBlockSize() == 0)) {
						panelList.add(new FluidFsPlugin(new FluidFsNotSetupNotCompletePanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS_V3));
						setWarningMessage(ClientCatalog.getMessage("NAS_ClusterSetupNotComplete"));
					}
					else {
						// Add status panel for primary header panel
						panelList.add(new FluidFsPlugin(new FluidFsStatusPanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS_V3));
						
						// Add state panel for primary header panel
						panelList.add(new FluidFsPlugin(new FluidFsStatePanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS_V3));
						
						// Add event panel for secondary header panel
						panelList.add(new FluidFsPlugin(new FluidFsEventPanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_LASTHOUREVENTS_V3));
						
						// Add StorageCenter Information
						panelList.add(new FluidFsPlugin(new FluidFsStorageCenterPanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS_V3));
						
						// Add graph panel for secondary header panel
						panelList.add(new FluidFsPlugin(new FluidFsGraphPanel(viewer, getApiUiObj()), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STORAGEUSAGE_V3));
						// Clears the warning slot, which an earlier rebuild may have filled with
						// the setup-not-complete message.
						setWarningMessage(null);
						
						// Should only error if no primary data collector configured
						boolean haveOnePrimary = false;
						// When multiple data collectors are supported, the error is set unless at
						// least one attached collector is primary; for example, two attached
						// collectors with neither primary give the error. Without that capability,
						// the error is cleared.
						if(FluidFsManager.get().getFluidFsService(getApiObj().getClusterId()).getCapabilities().isMultipleDataCollectorsSupported()) {
                            FluidFsCluster clusterApiObject = getApiObj();
                            FluidFsClusterAttachedDataCollector[] clusterAttachedDataCollectors = clusterApiObject.getClusterAttachedDataCollectors();
                            for(FluidFsClusterAttachedDataCollector recipient : clusterAttachedDataCollectors) {
                                if(recipient.isPrimaryDataCollector()) {
                                    haveOnePrimary = true;
                                }
                            }
                            if (haveOnePrimary == false) {
                                setErrorMessage("There are no primary datacollectors");
                            } else {
                                setErrorMessage(null);
                            }
                        } else {
                            setErrorMessage(null);
                        }
						
						
						
					}
				} else {
					// Only the warning is set on this path, so the returned stack is empty and any
					// earlier error message is left untouched.
					setWarningMessage(ClientCatalog.getMessage("AdminUserRequiredToManageFluidFSNAS"));
				}
			
			//update all panels in list
			for(CmlHeaderPanel panel : panelList)
				panel.refreshUi();
			
			//create new panel and add to main panel
			return new CmlStackedHeaderPanel(panelList);
		}

		
		/**
		 * No attribute panel is supplied; all content comes from the plugins stacked by
		 * getSecondaryPanel.
		 */
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}

		/**
		 * Nothing is fetched here; getSecondaryPanel reads connection state and pool status
		 * directly from the cluster UI object.
		 */
		@Override
		protected void refreshObjData() {
			
		}
		
	}
}
