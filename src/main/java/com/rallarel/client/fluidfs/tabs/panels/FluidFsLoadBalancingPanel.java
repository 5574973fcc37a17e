/*
 * Shows one row per FluidFS controller with its load-balancing and traffic statistics.
 * refreshUiData takes the controller rows from the cluster's FluidFsService and fetches the
 * current load-balancing statistics. It attaches each entry to the row with the same controller
 * id, sums SMB connections over the matches, and gives every row that total and the number of
 * entries returned. It then fetches traffic rates and attaches them the same way. The two fetches
 * fail independently, and the table is updated with the rows either way.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsStatsPeriodEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.Collection;

public class FluidFsLoadBalancingPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

	private static final long serialVersionUID = 546346543635665L;
	
	private final CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi> table;
	FluidFsService service;
	public FluidFsLoadBalancingPanel(FluidFsPanel viewer, FluidFsClusterUi fuildfs) {
		super(viewer, fuildfs, new BorderLayout(), true);
		// The service is looked up once, by the cluster's instance id, when the panel is built.
		service = FluidFsManager.get().getFluidFsService(fuildfs.getApiObject().getInstanceId());
				
		table = new CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsControllerStatusUi.getLoadBalancingColumns());
		// Double-clicking a row goes to the viewer's Performance tab.
		table.setDoubleClickListener(viewer.createTabListener(
				FluidFsPanel.FluidFsPanelTabEnum.Performance, table.getSelected()));
		
		super.add(table);
	}

	@Override
	public int getPluginHeight() {
		return 125;
	}
	
	@Override
	public String getPluginTitle() {
		return ClientCatalog.getMessage("NAS_LoadBalancing");
	}
	
	@Override
	protected final void refreshUiData() {
		
		
		Collection<FluidFsControllerStatusUi> nodeList = service.getFluidFsControllerList();

		// With no controller rows, both statistics calls are skipped.
		if(nodeList.size() > 0) {
			try	{
				FluidFsControllerLoadBalancingStatistics[] controllers = 
						clusterUi.getApiObject().runControllerLoadBalancingStatisticsRateByTimePeriod(ConnectionManager.getService(), FluidFsStatsPeriodEnum.Now);
				// For example, if controller 1 reports 10 SMB connections and controller 2 reports
				// 5, every row receives a total of 15.
				long totalConnections = 0;
				for (FluidFsControllerStatusUi node: nodeList) {
					for (FluidFsControllerLoadBalancingStatistics controller: controllers) {
						if (controller.getController() == node.getApiObject().getControllerId()) {
							node.setLoadBalancing(controller);
							totalConnections += controller.getTotalSmbConnections();
						}
					}
					// The count is the number of statistics entries returned, not the number of
					// rows.
					node.setNumControllers(controllers.length);
				}
				for (FluidFsControllerStatusUi node: nodeList) {
					node.setTotalConnections(totalConnections);
				}
			} catch(RallarelApiException e) {
				// An error dialog appears only while FluidFsManager still considers the cluster
				// valid.
				if (FluidFsManager.get().isValidCluster(clusterUi))
					CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				if (FluidFsManager.get().isValidCluster(clusterUi))
					CmlUiUtil.showExceptionDialog(e);
			}
			
			// The traffic fetch runs even if the load-balancing fetch failed. Its errors are shown
			// without the cluster validity check.
			try	{
				FluidFsControllerTrafficStatisticsRate[] controllers = clusterUi.getApiObject().runControllerTrafficStatisticsRateByTimePeriod(ConnectionManager.getService(), FluidFsStatsPeriodEnum.Now);				
				for (FluidFsControllerStatusUi node: nodeList) {
					for (FluidFsControllerTrafficStatisticsRate controller: controllers) {
						if (controller.getController() == node.getApiObject().getControllerId()) {
							node.setRate(controller);
						}
					}
				}
				
			} catch(RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		
		// The table is updated directly on the thread running refreshUiData, not through
		// invokeLater.
		table.updateTable(nodeList);
	}
	
}
