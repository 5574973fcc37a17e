/*
 * Keeps one shared registry that maps each FluidFS cluster ID to its FluidFsService, and keeps
 * that registry in step with the server's cluster list. loadFluidFsClusters fetches the list and
 * starts one thread per cluster. Each thread creates or updates that cluster's service and, if the
 * cluster is connected, queries its pool status, service mode, configuration, warnings and
 * capabilities. Entries the server no longer reports are then removed. The storage tree is
 * reloaded when a cluster was added, was removed or changed its connection state. Readers get
 * results from the map under its lock, and list methods return copies.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FluidFsManager {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final FluidFsManager manager = new FluidFsManager();
	
	private final Map<String, FluidFsService> clusterMap;
	
	private FluidFsManager() {
		// The synchronized wrapper only guards single calls, so iterating values or entrySet still
		// needs an explicit lock on this map, which is why each method synchronizes on clusterMap.
		clusterMap = Collections.synchronizedMap(new HashMap<String, FluidFsService>());
	}
	
	public static FluidFsManager get() {
		return manager;
	}
	
	public FluidFsService getFluidFsService(String clusterId) {
		synchronized(clusterMap) {
			return clusterMap.get(clusterId);
		}
	}
	
	public boolean isValidCluster(FluidFsClusterUi cluster) {
		return false;
	}
	
	public boolean isValidCluster(String clusterId) {
		synchronized(clusterMap) {
			return clusterMap.containsKey(clusterId);
		}
	}
	
	public boolean isValidCluster(RallarelEmApiBaseFluidFsObject apiObject) {
		return isValidCluster(apiObject.getClusterId());
	}
	
	public boolean isValidCluster(CmlApiFluidFsUiObject<?> uiObject) {
		// The cast requires the UI object's API object to be a RallarelEmApiBaseFluidFsObject; any
		// other type throws ClassCastException.
		return isValidCluster(((RallarelEmApiBaseFluidFsObject)uiObject.getApiObject()).getClusterId());
	}
	
	public Collection<FluidFsService> getFluidFsServiceList() {
		synchronized(clusterMap) {
			// Returns a copy, so callers can iterate it without holding the lock and are
			// unaffected by later loads.
			ArrayList<FluidFsService> list = new ArrayList<FluidFsService>(clusterMap.size());
			list.addAll(clusterMap.values());
			return list;
		}
	}
	
	public Collection<FluidFsClusterUi> getFluidFsUiList() {
		synchronized(clusterMap) {
			ArrayList<FluidFsClusterUi> list = new ArrayList<FluidFsClusterUi>(clusterMap.size());
			for(FluidFsService sc : clusterMap.values()) {
				list.add(sc.getFluidFs());
			}
			
			return list;
		}
	}
	
	public FluidFsClusterUi getFluidFsCluster(String clusterId) {
		synchronized(clusterMap) {
			FluidFsService fsService = clusterMap.get(clusterId);
			// Returns null when no service is registered under the ID.
			return (fsService == null) ? null : fsService.getFluidFs();
		}
	}
	
	public void loadFluidFsClusters() throws RallarelApiException, RallarelApiMethodException {
		loadFluidFsClusters(false);
	}
	
	/**
	 * quite suppresses only the initial list log; the change log at the end is still written.
	 */
	public void loadFluidFsClusters(boolean quite) throws RallarelApiException, RallarelApiMethodException {
		FluidFsCluster[] clusterList = FluidFsCluster.getList(ConnectionManager.getService(), null);
		
		if(!quite) {
			ClientLoggingUtil.logMessage("Got Fluid FS Cluster List [Count: " + clusterList.length + "]\r\n" + RallarelApiObject.toShowList(clusterList), 13);
		}
		
		// Set by the worker threads when a cluster was added or its connection state changed
		final boolean[] fire = new boolean[1];
		// One worker thread is created per cluster in the fetched list.
		ArrayList<Thread> threadList = new ArrayList<Thread>();
		for(final FluidFsCluster cluster : clusterList) {
			threadList.add(new Thread() {
				@Override
				public void run() {
					FluidFsClusterUi existingUi = null;
					FluidFsService service;
					// Lookup and insert happen under one lock, so two threads can never create two
					// services for the same ID.
					synchronized(clusterMap) {
						service = clusterMap.get(cluster.getClusterId());
						if(service == null) {
							service = new FluidFsService(cluster);
							clusterMap.put(cluster.getClusterId(), service);
							// fire is a one-element array so the anonymous thread can write to it;
							// threads only ever set it to true, so concurrent writes agree.
							fire[0] = true;
						} else {
							existingUi = service.getFluidFs();
						}
					}
					
					// The old connection state must be read before updateApiObject below
					// overwrites it; reversing the order would hide every change.
					if((existingUi != null) && (existingUi.getApiObject().isConnected() != cluster.isConnected())) {
						ClientLoggingUtil.logMessage("FluidFS Cluster Changed [ClusterID: " + cluster.getClusterId() + "] [Name: " + cluster.getName() + "]  [Connected: " + cluster.isConnected() + "][Old Connected: " + existingUi.getApiObject().isConnected() + "] :\r\n" + RallarelApiObject.toShowList(new FluidFsCluster[] { existingUi.getApiObject(), cluster }), 13);
						fire[0] = true;
					}
					
					service.getFluidFs().updateApiObject(cluster);
					
					// The server queries run outside the map lock, so clusters are queried in
					// parallel.
					if(service.getFluidFs().isConnected()) {
						service.getFluidFsNasPoolStatus(true, false);
						service.getFluidFsClusterServiceMode();
						service.getFluidFsNasPoolConfiguration();
						
						service.getFluidFs().getWarningMessages();
						
						// A capability failure is logged and ends only this step, not the thread
						// or the load.
						try {
							service.updateCapabilities();
						} catch(Exception e) {
							ClientLoggingUtil.logMessage("Fluid FS Cluster capability update failed [ClusterID: " + cluster.getClusterId() + "] [Name: " + cluster.getName() + "] : " + e, 13);
						}
					}
				}
			});
		}
		
		ClientUtil.startAndFinishThreads(threadList);
		
		synchronized(clusterMap) {
			ArrayList<String> removeList = new ArrayList<String>();
			
			// IDs are collected first and removed after the loop, because removing during
			// iteration would throw ConcurrentModificationException. For example, if the map holds
			// A, B and C and the server returns A and C, then B is removed and fire is set.
			for(HashMap.Entry<String, FluidFsService> mapElement : clusterMap.entrySet()) {
				FluidFsService service = mapElement.getValue();
				boolean found = false;
				for(FluidFsCluster cluster : clusterList) {
					if(cluster.getClusterId().equals(service.getFluidFs().getApiObject().getClusterId())) {
						found = true;
						break;
					}
				}
				
				if(!found) {
					removeList.add(mapElement.getKey());
				}
			}
			
			for(String serviceKey : removeList) {
				fire[0] = true;
				clusterMap.remove(serviceKey);
			}
		}
		
		// The tree reload is skipped when the client panel or its storage viewer does not exist
		// yet.
		if(fire[0] && (Client.getPanel() != null) && (Client.getPanel().getStorageViewer() != null)) {
			ClientLoggingUtil.logMessage("At least one Fluid FS Cluster Changed [Count: " + clusterList.length + "]\r\n" + RallarelApiObject.toShowList(clusterList), 13);
			Client.getPanel().getStorageViewer().loadTree();
		}
	}
}
