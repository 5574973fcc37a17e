/*
 * Keeps one process-wide registry of fluid cache clusters, each wrapped in a FluidCacheService and
 * keyed by cluster id in poolMap. loadFluidCacheClusters brings that registry in line with the
 * server's current cluster list by adding, updating and dropping services. When an already-known
 * cluster's connected state flips, it asks the storage viewer to reload its tree. Lookups read
 * poolMap under its own monitor, and the two menu validators decide whether an action is allowed
 * from the user privilege on each selected object's cluster. FluidCacheService also calls
 * isValidCluster to decide whether a fetch error should still be shown.
 */
package com.rallarel.client.hostcache.fluidcache;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.objects.CmlApiFluidCacheUiObject;
import com.rallarel.client.hostcache.fluidcache.objects.CmlBasicApiFcUiObject;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FluidCacheManager {
    /**
     * The single shared instance; the constructor is private, so get() is the only way to reach
     * it.
     */
    private static final FluidCacheManager manager = new FluidCacheManager();

    /**
     * Maps cluster id to service. The map is wrapped as synchronized, yet every compound read or
     * iteration below also locks poolMap itself, because iterating a synchronized map's views is
     * only atomic while holding that lock.
     */
    private final Map<String, FluidCacheService> poolMap = Collections.synchronizedMap(new HashMap<String, FluidCacheService>());

    private FluidCacheManager() {
    }

    public static FluidCacheManager get() {
        return manager;
    }

    // Fluid Cache Services
    public FluidCacheService getFluidCacheService(String poolId) {
        synchronized (poolMap) {
            return poolMap.get(poolId);
        }
    }

    public boolean isValidCluster(String poolId) {
        synchronized (poolMap) {
            return poolMap.containsKey(poolId);
        }
    }

    public boolean isValidCluster(RallarelEmApiBaseFluidCacheObject apiObject) {
        return isValidCluster(apiObject.getClusterId());
    }

    public boolean isValidCluster(CmlApiFluidCacheUiObject<?> uiObject) {
        return isValidCluster(uiObject.getApiObject().getClusterId());
    }

    public Collection<FluidCacheService> getFluidCacheServiceList() {
        synchronized (poolMap) {
            // The values are copied under the lock so callers can iterate the result while
            // loadFluidCacheClusters adds or removes entries.
            ArrayList<FluidCacheService> list = new ArrayList<FluidCacheService>(poolMap.size());
            list.addAll(poolMap.values());
            return list;
        }
    }

    // Fluid Cache Clusters
    public Collection<FluidCacheClusterUi> getFluidCacheClusterUiList() {
        synchronized (poolMap) {
            ArrayList<FluidCacheClusterUi> list = new ArrayList<FluidCacheClusterUi>(poolMap.size());
            for (final FluidCacheService sc : poolMap.values()) {
                // Each entry yields its cluster wrapper; an empty registry gives an empty list.
                list.add(sc.getFuildCacheCluster());
            }
            return list;
        }
    }
    
    public FluidCacheClusterUi getFluidCacheCluster(String poolId) {
        synchronized (poolMap) {
            FluidCacheService fsService = poolMap.get(poolId);
            // Returns null for an unknown id rather than throwing.
            return fsService == null ? null : fsService.getFuildCacheCluster();
        }
    }

    public void loadFluidCacheClusters() throws RallarelApiException, RallarelApiMethodException {
        loadFluidCacheClusters(false);
    }

    /**
     * Pulls the full cluster list from the connection service; API failures propagate to the
     * caller before poolMap is touched. When quite is true the fetched list is not logged, though
     * connected-state changes still are.
     */
    public void loadFluidCacheClusters(boolean quite) throws RallarelApiException, RallarelApiMethodException {
        final FluidCacheCluster[] poolList = FluidCacheCluster.getList(ConnectionManager.getService(), null);
        if (!quite) {
        	ClientLoggingUtil.logMessage("Got Fluid Cache Cluster List [Count: " + poolList.length + "]\r\n" + RallarelApiObject.toShowList(poolList), 13);
        }
        
        // Set only when an already-registered cluster reports a different connected state; newly
        // added or dropped clusters leave it false.
        boolean fire = false;
        
        synchronized (poolMap) {
            for (final FluidCacheCluster pool : poolList) {
                FluidCacheService service = poolMap.get(pool.getClusterId());
                if (service == null) {
	                service = new FluidCacheService(pool);
					poolMap.put(pool.getClusterId(), service);
				} else {
					FluidCacheClusterUi ui = service.getFuildCacheCluster();
					// Old and new states are compared before updateApiObject replaces the API
					// object, so the log can show both side by side.
					if (ui.getApiObject().isConnected() != pool.isConnected()) {
						FluidCacheCluster[] diffList = new FluidCacheCluster[] { ui.getApiObject(), pool };
						ClientLoggingUtil.logMessage("Fluid Cache Cluster Cluster Changed [ID: " + ui.getApiObject().getClusterId() + "] [Name: " + ui.getApiObject().getName() + "]  [Connected: " + pool.isConnected() + "][Old Connected: " + ui.getApiObject().isConnected() + "] :\r\n" + RallarelApiObject.toShowList(diffList), 13);
						fire = true;
					}
					// Existing services keep their wrapper and all their caches; only the API
					// object inside the wrapper is refreshed.
					service.getFuildCacheCluster().updateApiObject(pool);
	            }
            }
            
            // Services whose cluster id no longer appears in poolList are gathered first and
            // removed in a second loop, because removing from poolMap while iterating its values
            // would throw ConcurrentModificationException. The nested scan costs clusters times
            // services comparisons.
            final ArrayList<FluidCacheService> removeList = new ArrayList<FluidCacheService>();
            for (final FluidCacheService service : poolMap.values()) {
            	boolean found = false;
            	for (final FluidCacheCluster cluster : poolList) {
            		if (cluster.getClusterId().equals(service.getFuildCacheCluster().getApiObject().getClusterId())) {
            			found = true;
            			break;
            		}
            	}
	            if (!found) {
	            	removeList.add(service);
	            }
            }

            for (final FluidCacheService service : removeList) {
            	poolMap.remove(service.getFuildCacheCluster().getApiObject().getClusterId());
            }
            
        }

        // Runs after the poolMap lock is released; the tree reload is skipped when no client panel
        // or storage viewer exists yet.
        if (fire && Client.getPanel() != null && Client.getPanel().getStorageViewer() != null) {
    		ClientLoggingUtil.logMessage("At least one Fluid FS Cluster Changed [Count: " + poolList.length + "]\r\n" + RallarelApiObject.toShowList(poolList), 13);
        	Client.getPanel().getStorageViewer().loadTree();
        }
    }

    // Menu Validators
    private CmlBasicMenuValidator fccUserAdminMenuValidator;
    private CmlBasicMenuValidator fccUserAdminOrVmMenuValidator;

    /**
     * Created on first call and reused afterwards; the method's lock on the manager keeps two
     * threads from building separate instances.
     */
    public synchronized CmlBasicMenuValidator getFccUserAdminMenuValidator() {
        if (fccUserAdminMenuValidator == null) {
        	fccUserAdminMenuValidator = new CmlBasicMenuValidator() {
                @Override
                public boolean isValid(final Collection<? extends CmlApiUiObject<?>> apiObjList) {
                    // Every selected object must map to a cluster whose privilege equals Admin,
                    // and an empty selection passes. For example, a selection of an Admin cluster
                    // plus a storage center whose cache cluster is VolumeManager returns false at
                    // the second item.
                    for (final CmlApiUiObject<?> obj : apiObjList) {
                        FluidCacheCluster cluster = null;
                        if (obj instanceof FluidCacheClusterUi) {
                        	cluster = ((FluidCacheClusterUi) obj).getApiObject();
                        } else if (obj instanceof CmlApiFluidCacheUiObject) {
                            cluster = ((CmlApiFluidCacheUiObject<?>) obj).getFluidCacheCluster().getApiObject();
                        } else if (obj instanceof StorageCenterUi) {
                            cluster = ((StorageCenterUi) obj).getCacheCluster().getApiObject();
                        } else if (obj instanceof CmlBasicApiFcUiObject) {
                            cluster = ((CmlBasicApiFcUiObject) obj).getFluidCacheCluster().getApiObject();
                        }

                        // An object of any type not matched above leaves cluster null and fails
                        // the whole selection.
                        if (cluster == null) {
                            return false;
                        }

                        UserPrivilegeEnum privilege = cluster.getUserPrivilege();

                        if (privilege == null || privilege.getValue() != UserPrivilegeEnum.Admin.getValue()) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }
        return fccUserAdminMenuValidator;
    }

    /**
     * Same lazy, lock-guarded creation as the admin-only validator.
     */
    public synchronized CmlBasicMenuValidator getFccUserAdminOrVmMenuValidator() {
        if (fccUserAdminOrVmMenuValidator == null) {
        	fccUserAdminOrVmMenuValidator = new CmlBasicMenuValidator() {
                @Override
                public boolean isValid(final Collection<? extends CmlApiUiObject<?>> apiObjList) {
                    for (final CmlApiUiObject<?> obj : apiObjList) {
                        FluidCacheCluster cluster = null;
                        if (obj instanceof FluidCacheClusterUi) {
                        	cluster = ((FluidCacheClusterUi) obj).getApiObject();
                        } else if (obj instanceof CmlApiFluidCacheUiObject) {
                            cluster = ((CmlApiFluidCacheUiObject<?>) obj).getFluidCacheCluster().getApiObject();
                        } else if (obj instanceof StorageCenterUi) {
                            cluster = ((StorageCenterUi) obj).getCacheCluster().getApiObject();
                        } else if (obj instanceof CmlBasicApiFcUiObject) {
                            cluster = ((CmlBasicApiFcUiObject) obj).getFluidCacheCluster().getApiObject();
                        }
                        
                        if (cluster == null) {
                            return false;
                        }

                        UserPrivilegeEnum privilege = cluster.getUserPrivilege();

                        // Accepts Admin or VolumeManager, compared by numeric value; a selection
                        // of one Admin and one VolumeManager cluster passes, while adding one
                        // cluster with a null privilege fails it.
                        if (privilege == null || (privilege.getValue() != UserPrivilegeEnum.Admin.getValue() && privilege.getValue() != UserPrivilegeEnum.VolumeManager.getValue())) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }
        return fccUserAdminOrVmMenuValidator;
    }

}
