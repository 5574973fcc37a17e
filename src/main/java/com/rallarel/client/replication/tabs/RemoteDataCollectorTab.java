/*
 * Shows the other data collector's details, together with the storage center list, and refreshes
 * itself every 30 seconds from a daemon timer that the first refresh starts. A refresh fetches the
 * collector record from the service and, on a Remote client, also reloads the storage centers. It
 * then updates or creates the UI wrapper and publishes it to the replication viewer, where
 * RemoteStorageCenterUi reads its connection status. Finally, it rebuilds the panel on the event
 * thread.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmRemoteDataCollector;
import com.rallarel.client.Client;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.objects.EmRemoteDataCollectorUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlPanel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class RemoteDataCollectorTab extends ReplicationViewerTab{

	private static final long serialVersionUID = -6545577368245987503L;
	
	/** The timer for this tab */
	private final Timer timer;
	
	/**
	 * Set to true, under the timer's lock, once the periodic task has been scheduled.
	 */
	private boolean init = false;
	
	/** The panel to hold the remote data collector */
	private final CmlPanel remoteDataCollectorPanel = new CmlPanel(new BorderLayout());
	
	/**
	 * Created on the first successful fetch; later fetches only swap its API object.
	 */
	private EmRemoteDataCollectorUi remoteDataCollectorUi;

	public RemoteDataCollectorTab(ReplicationViewer viewer) {
		super(viewer, new BorderLayout(), "RemoteDataCollector", "RemoteDataCollectorTabDesc", null, "Remote_Data_Collector_tab");
		// On a Remote client the other collector is the primary, so the tab's name, description
		// and advisor are switched.
		if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote){
			setName(ClientCatalog.getMessage("PrimaryDataCollector"));
			super.setDescription(ClientCatalog.getMessage("PrimaryDataCollectorTabDesc"));
			super.setAdvisor("Primary_Data_Collector_tab");
		}
		super.add(new CmlPanel(new BorderLayout(), false, false, true));
		// A daemon timer does not keep the JVM running.
		timer = new Timer(true);
	}
	

	@Override
	protected void refreshUiData() {
		// This check is not synchronized; startTimer checks again under the lock, so the task is
		// scheduled only once.
		if (!init){
			startTimer();
		}
		try {
			EmRemoteDataCollector remoteDc = Client.getDataCollector().getRemoteDataCollector(ConnectionManager.getService());
	
			if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote){
				//try and refresh SC's in background. It can take a bit to actually refresh the entire list of SC's
				try{
					// A failure here is logged and does not stop the rest of the refresh.
					StorageCentersManager.get().loadStorageCenters(true);
				}catch (Exception e){
					ClientLoggingUtil.logMessage("Exception Getting Storage Centers in background");
					ClientLoggingUtil.logException(e, 6);
				}
			}
			 
			if (remoteDataCollectorUi == null){
				remoteDataCollectorUi = new EmRemoteDataCollectorUi(remoteDc);
				
			}else{
				remoteDataCollectorUi.setApiObject(remoteDc);
			}
			
			Client.getPanel().getReplicationViewer().setRemoteDataCollector(remoteDataCollectorUi);
			// The list is captured here, so the event-thread code uses this refresh's list.
			final Collection<StorageCenterUi> uiList = StorageCentersManager.get().getScUiList();
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					// The placeholder is removed as well, and the collector panel is added back in
					// CENTER.
					RemoteDataCollectorTab.this.removeAll();
					RemoteDataCollectorTab.this.add(remoteDataCollectorPanel, BorderLayout.CENTER);
					remoteDataCollectorPanel.removeAll();
					if (remoteDataCollectorUi != null){
						remoteDataCollectorPanel.add(remoteDataCollectorUi.getPanel(uiList));
					}
				}
			});
			
			
			
		} catch (RallarelApiMethodException e) {
			// A failed fetch is only logged; the previous wrapper and panel stay as they were.
			ClientLoggingUtil.logException(e, 19);
		}
	}
	
	private void startTimer(){
		synchronized(timer){
			if (!init){
				// refresh every 30 seconds
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						refreshUiData();
					}
				} , 30000L, 30000L);
				
				init = true;
			}
		}
	}


	public synchronized EmRemoteDataCollectorUi getRemoteDataCollectorUi() {
		return remoteDataCollectorUi;
	}
}
