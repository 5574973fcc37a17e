/*
 * Summary panel for a FluidFS cluster whose setup is not complete. It shows the cluster id,
 * version and address, the progress of running background operations, and either a link to
 * continue setup or a note to wait. On the first refresh, a daemon Timer is started that calls
 * refreshSilent every 10 seconds while the panel is displayable. Each refresh reloads the
 * background operation list into backgroundJobs and then rebuilds the content on the Swing event
 * thread.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsBackgroundOperationStatusEnum;
import com.rallarel.api.enums.FluidFsRequestTagEnum;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundOperationStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.dialogs.FluidFsRegisterWizard;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class FluidFsNotSetupNotCompletePanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

	private static final long serialVersionUID = 546346543635665L;
	
	/**
	 * Replaced by each successful fetch. It is null before the first success and keeps its old
	 * value when a fetch fails.
	 */
	private FluidFsBackgroundOperationStatus backgroundJobs[];
	
	private final java.util.Timer timer; 
	/**
	 * When the task cancels itself, it sets this flag back to false, so the next refresh schedules
	 * a new task on the same timer.
	 */
	private boolean timerBeenStarted = false;
	
	public FluidFsNotSetupNotCompletePanel(FluidFsPanel viewer, FluidFsClusterUi fuildfs) {
		super(viewer, fuildfs, new BoxLayout(null, BoxLayout.Y_AXIS), true);
		// A daemon timer, so it does not keep the JVM alive; it is named after the cluster id.
		timer = new java.util.Timer("FluidFsNotSetupNotCompletePanel:" + viewer.getCluster().getApiObject().getClusterId(), true);
	}
	
	@Override
	public int getPluginHeight() {
		return 160;
	}
	
	@Override
	public String getPluginTitle() {
		return ClientCatalog.getMessage("SC_SystemSummary");
	}
	
	@Override
	protected final void refreshUiData() {
	    // A cancelled java.util.Timer cannot take new tasks. Returning here before scheduling
	    // means later refreshes during exit do nothing.
	    if (Client.isExiting()) {
	        timer.cancel();
	        return;
	    }
		// Scheduled once while the panel is displayed. The first run is after 10000 ms, then every
		// 10000 ms, calling refreshSilent on the timer thread.
		if (!timerBeenStarted) {
		    timer.scheduleAtFixedRate(new TimerTask() {
		        @Override
		        public void run() {
		        	// cancel() stops only this task; the timer itself remains usable for a later
		        	// schedule.
		        	if (!FluidFsNotSetupNotCompletePanel.this.isDisplayable()) {
		        		cancel();
		        		timerBeenStarted = false;
		        		return;
		        	}
		        	refreshSilent();
		        }
		    }, 10000, 10000);
		    timerBeenStarted = true;
		}
		refreshObjData();

		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				
				FluidFsNotSetupNotCompletePanel.this.removeAll();
				// For example, one running ExpandNasPool job hides the link, lists that job's tag
				// and progress, and shows the wait note.
				boolean showLink = true;
				if (backgroundJobs != null) { 
					for (FluidFsBackgroundOperationStatus job : backgroundJobs)
					{
						if (job.getStatus().getValue() == FluidFsBackgroundOperationStatusEnum.Running.getValue())
						{
							if (job.getRequestTag().getValue() == FluidFsRequestTagEnum.CreateNasPool.getValue())
								showLink = false;
							if (job.getRequestTag().getValue() == FluidFsRequestTagEnum.ExpandNasPool.getValue())
								showLink = false;
							// This is a substring test, so any object type name containing
							// "Storage" or "Appliance" anywhere hides the link while its job runs.
							if (job.getFluidFsObjectType().contains("Storage"))
								showLink = false;
							if (job.getFluidFsObjectType().contains("Appliance"))
								showLink = false;
						}

					}
				}
				
				CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);			
				attrPanel.addAttributes(1, RallarelEmApiBaseFluidFsObject.gClusterId, FluidFsCluster.gVersion, FluidFsCluster.gHostOrIpAddress);			
				

				if (showLink) {
					attrPanel.addSection();
					CmlButton moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_SetupFluidFSNas"),
							CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The wizard's result is not used; the storage viewer is reloaded
							// either way.
							if (FluidFsRegisterWizard.continueSetup(clusterUi.getApiObject())) {}
							Client.getPanel().getStorageViewer().reload();
						}
					});
					attrPanel.addComponent(moreDetails);
				}
				
				// Only running jobs are listed, so completed or failed operations do not appear.
				if (backgroundJobs != null) {
					for (FluidFsBackgroundOperationStatus job : backgroundJobs) {
						if (job.getStatus().getValue() == FluidFsBackgroundOperationStatusEnum.Running.getValue()) {
							attrPanel.addAttribute(1, job, FluidFsBackgroundOperationStatus.gRequestTag);
							// The progress value is shown with a "%" suffix.
							attrPanel.addAttribute(1, job, FluidFsBackgroundOperationStatus.gProgress, "%");
						}
					}
				}
				
				if (showLink == false)
				{
					attrPanel.addSection();
					CmlLabel label = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ClusterSetupAfterComplete"));
					attrPanel.addComponent(label);
				}
				
				FluidFsNotSetupNotCompletePanel.this.add(attrPanel);
			}
		});
	}
	
	protected void refreshObjData() {
		try {
			backgroundJobs = clusterUi.getApiObject().getBackgroundOperationStatusList(ConnectionManager.getService());
		} catch (RallarelApiMethodException e) {
			// The failure is only printed, so the content is rebuilt from the jobs of the last
			// successful fetch.
			e.printStackTrace();
		}
		
	}
	
}
