/*
 * Keeps an in-memory, process-wide cache of the server agent objects (folders, Windows
 * clusters/servers/volumes/VMs, VMware vCenters/clusters/ESX servers/datastores/VMs, zNAS servers)
 * fetched through ConnectionManager's service, plus maps from parent index to child lists and from
 * Storage Center instance ids to the matching agent objects. load() refills everything, in a fixed
 * order: folders, then Windows, then VMware, then zNAS, because later steps append children into
 * lists that earlier steps create. The public getters only read these maps, each under the monitor
 * of a per-type map, and several lookups by Storage Center object call load() themselves when
 * their map is empty.
 */
package com.rallarel.client.serveragent;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.api.objects.serveragent.SaVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.serveragent.SaWindowsCluster;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.folder.SaVolumeUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.serveragent.vmware.SaVmWareEsxServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVCenterServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterVolumeUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeUi;
import com.rallarel.client.serveragent.znas.SaZnasServerUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Caches the server agent objects (folders, Windows, VMware and zNAS objects)
 * and their relations to each other and to Storage Center objects.
 */
public class ServerAgentManager {

    /**
     * Created eagerly when the class is initialised, so get() needs no locking and every caller
     * shares the same cache.
     */
    private static final ServerAgentManager manager = new ServerAgentManager();

    public static final long OBJECT_CACHE_TIMEOUT = 1000 * 60; // 60 seconds

    /**
     * Time in milliseconds of the last load() that got past the freshness check; 0 makes the next
     * load() refetch, because 0 + 30000 is far below any current clock value.
     */
    private long lastLoadTime = 0L;
    /**
     * Replaced by loadFolders() and by getLoadSettings(); null until one of them succeeds.
     */
    private SaSettings globalSettings;

    /**
     * Per-type maps from an object's index to its UI wrapper. Besides holding data, each map is
     * also the monitor that guards the relation maps filled in the same block of the load methods,
     * and the getters lock that same map.
     */
    private final HashMap<Long, SaFolderUi> folderHash;
    private final HashMap<Long, SaWindowsServerUi> winServerHash;
    private final HashMap<Long, SaWindowsClusterUi> winClusterHash;
    private final HashMap<Long, SaWindowsVolumeUi> winVolumeHash;
    private final HashMap<Long, SaWindowsVirtualMachineUi> winVirtualMachineHash;
    private final HashMap<Long, SaWindowsClusterVolumeUi> winClusterVolumeHash;
    private final HashMap<Long, SaVmWareVCenterServerUi> vmVcenterHash;
    private final HashMap<Long, SaVmWareEsxServerUi> vmEsxHash;
    private final HashMap<Long, SaVmWareClusterUi> vmClusterHash;
    private final HashMap<Long, SaVmWareDatastoreUi> vmDatastoreHash;
    private final HashMap<Long, SaVmWareVirtualMachineUi> vmVirtualMachineHash;
    
    /**
     * Holds entries only for Windows servers flagged as NAS servers; written by loadWindows() and
     * keyed by the server's index.
     */
    private final HashMap<Long, SaIpmiConfiguration> ipmiConfigHash;

    /**
     * Relation maps from a parent's index to the list of its children. The list for a parent is
     * created when the parent itself is loaded, and a child is appended only if a list already
     * exists for its parent index, so a child whose parent was not loaded is left out of every
     * list.
     */
    private final HashMap<Long, List<SaWindowsServerUi>> folderToWinServerHash;
    private final HashMap<Long, List<SaWindowsClusterUi>> folderToWinClusterHash;
    private final HashMap<Long, List<SaWindowsServerUi>> clusterToWinServerHash;
    private final HashMap<Long, List<SaWindowsVolumeUi>> serverToWinVolumeHash;
    private final HashMap<Long, List<SaWindowsClusterVolumeUi>> clusterToWinVolumeHash;
    private final HashMap<Long, List<SaWindowsVolumeUi>> clusterVolumeToWinVolumeHash;
    private final HashMap<Long, List<SaWindowsVirtualMachineUi>> serverToWinVirtualMachineHash;
    
    private final HashMap<Long, List<SaVmWareVCenterServerUi>> folderToVmVcenterServerHash;
    private final HashMap<Long, List<SaVmWareEsxServerUi>> folderToVmEsxServerHash;
    private final HashMap<Long, List<SaVmWareEsxServerUi>> vcenterToVmEsxServerHash;
    private final HashMap<Long, List<SaVmWareEsxServerUi>> clusterToVmEsxServerHash;
    private final HashMap<Long, List<SaVmWareClusterUi>> vcenterToVmClusterHash;
    private final HashMap<Long, List<SaVmWareDatastoreUi>> esxToVmDatastoreHash;
    private final HashMap<Long, List<SaVmWareVirtualMachineUi>> esxToVmVirtualMachineHash;
    
    /**
     * Unlike the other folder relations, folderToZnasHash creates its lists on demand in
     * loadZnas(), so each zNAS server gets listed under its folder index even if that folder was
     * not loaded.
     */
    private final HashMap<Long, SaZnasServerUi> znasHash;
    private final HashMap<Long, List<SaZnasServerUi>> folderToZnasHash;
    
    /**
     * Filled by both loadWindows() and loadVMware(); each entry is a new SaServerUi around the API
     * object, and because VMware is loaded after Windows, an ESX server listing the same instance
     * id replaces the Windows entry.
     */
    private final HashMap<String, SaServerUi> scServerToSaServerHash; //instanceid to server
    private final HashMap<String, SaWindowsClusterUi> scServerToWinClusterServerHash; //instanceid to server
    private final HashMap<String, SaVmWareClusterUi> scServerToVmwareClusterServerHash; //instanceid to server
    /**
     * Maps each Storage Center server instance id listed by a VMware VM to that VM; when two VMs
     * list the same id, the one iterated later wins.
     */
    private final HashMap<String, SaVmWareVirtualMachineUi> scServerToVmwareVirtualMachineHash;
    /**
     * Keyed by the UI wrapper object itself, so a lookup only hits with a key that the HashMap
     * treats as equal to the wrapper stored during the last loadVMware().
     */
    private final HashMap<SaVmWareVirtualMachineUi, ScServer[]> vmwareVirtualMachineServerListHash;
    /**
     * A list rather than one value because several agent objects can list the same volume instance
     * id: Windows cluster volumes, Windows volumes and VMware datastores all append to it in that
     * order.
     */
    private final HashMap<String, ArrayList<SaVolumeUi>> scVolumeToSaVolume; //instanceid to volumes

    /**
     * Only the static field calls this; all maps start empty and stay empty until the first
     * load().
     */
    private ServerAgentManager() {
        folderHash                  = new HashMap<Long, SaFolderUi>();

        winServerHash               = new HashMap<Long, SaWindowsServerUi>();
        winClusterHash              = new HashMap<Long, SaWindowsClusterUi>();
        winVolumeHash               = new HashMap<Long, SaWindowsVolumeUi>();
        winVirtualMachineHash       = new HashMap<Long, SaWindowsVirtualMachineUi>();
        winClusterVolumeHash        = new HashMap<Long, SaWindowsClusterVolumeUi>();

        vmVcenterHash               = new HashMap<Long, SaVmWareVCenterServerUi>();
        vmEsxHash                   = new HashMap<Long, SaVmWareEsxServerUi>();
        vmClusterHash               = new HashMap<Long, SaVmWareClusterUi>();
        vmDatastoreHash             = new HashMap<Long, SaVmWareDatastoreUi>();
        vmVirtualMachineHash        = new HashMap<Long, SaVmWareVirtualMachineUi>();

        ipmiConfigHash              = new HashMap<Long, SaIpmiConfiguration>();
        
        folderToWinServerHash       = new HashMap<Long, List<SaWindowsServerUi>>();
        folderToWinClusterHash      = new HashMap<Long, List<SaWindowsClusterUi>>();
        clusterToWinServerHash      = new HashMap<Long, List<SaWindowsServerUi>>();
        serverToWinVolumeHash       = new HashMap<Long, List<SaWindowsVolumeUi>>();
        clusterToWinVolumeHash      = new HashMap<Long, List<SaWindowsClusterVolumeUi>>();
        clusterVolumeToWinVolumeHash = new HashMap<Long, List<SaWindowsVolumeUi>>();
        serverToWinVirtualMachineHash = new HashMap<Long, List<SaWindowsVirtualMachineUi>>();
        
        folderToVmVcenterServerHash   = new HashMap<Long, List<SaVmWareVCenterServerUi>>();
        folderToVmEsxServerHash       = new HashMap<Long, List<SaVmWareEsxServerUi>>();
        vcenterToVmEsxServerHash      = new HashMap<Long, List<SaVmWareEsxServerUi>>();
        clusterToVmEsxServerHash      = new HashMap<Long, List<SaVmWareEsxServerUi>>();
        vcenterToVmClusterHash        = new HashMap<Long, List<SaVmWareClusterUi>>();
        esxToVmDatastoreHash          = new HashMap<Long, List<SaVmWareDatastoreUi>>();
        esxToVmVirtualMachineHash     = new HashMap<Long, List<SaVmWareVirtualMachineUi>>();
        
        znasHash                      = new HashMap<Long, SaZnasServerUi>();
        folderToZnasHash              = new HashMap<Long, List<SaZnasServerUi>>(); 
        
        scServerToSaServerHash      = new HashMap<String, SaServerUi>();
        scServerToWinClusterServerHash = new HashMap<String, SaWindowsClusterUi>();
        scServerToVmwareClusterServerHash = new HashMap<String, SaVmWareClusterUi>();
        scServerToVmwareVirtualMachineHash = new HashMap<String, SaVmWareVirtualMachineUi>();
        vmwareVirtualMachineServerListHash = new HashMap<SaVmWareVirtualMachineUi, ScServer[]>();
        scVolumeToSaVolume          = new HashMap<String, ArrayList<SaVolumeUi>>();
    }

    /**
     * Returns the singleton ServerAgent manager.
     */
    public static ServerAgentManager get() {
        return ServerAgentManager.manager;
    }

    /**
     * Returns the HashMap's live values view, not a copy: the lock is released on return, and the
     * view reflects any later reload of winServerHash.
     */
    public Collection<SaWindowsServerUi> getWindowsServerList() {
        synchronized(winServerHash) {
            return winServerHash.values();
        }
    }

    /**
     * Returns null when no Windows server with this index was loaded; the other single-object
     * getters below behave the same way for their own maps.
     */
    public SaWindowsServerUi getWindowsServer(long index) {
        synchronized(winServerHash) {
            return winServerHash.get(index);
        }
    }
    
    
    /**
     * Yields null for any index that is not a NAS Windows server, as loadWindows() adds entries
     * only for those.
     */
    public SaIpmiConfiguration getIpmiConfiguration(long index) {
        synchronized(ipmiConfigHash) {
            return ipmiConfigHash.get(index);
        }
    }

    public SaWindowsClusterUi getWindowsCluster(long index) {
        synchronized(winClusterHash) {
            return winClusterHash.get(index);
        }
    }
    
    public SaWindowsVolumeUi getWindowsVolume(long index) {
        synchronized(winVolumeHash) {
            return winVolumeHash.get(index);
        }
    }
    
    public SaWindowsClusterVolumeUi getWindowsClusterVolume(long index) {
        synchronized(winClusterVolumeHash) {
            return winClusterVolumeHash.get(index);
        }
    }
    
    public SaWindowsVirtualMachineUi getWindowsVirtualMachine(long index) {
        synchronized(winVirtualMachineHash) {
            return winVirtualMachineHash.get(index);
        }
    }
    
    public SaVmWareVCenterServerUi getVMwareVcenterServer(long index) {
        synchronized(vmVcenterHash) {
            return vmVcenterHash.get(index);
        }
    }
    
    public SaVmWareEsxServerUi getVMwareEsxServer(long index) {
        synchronized(vmEsxHash) {
            return vmEsxHash.get(index);
        }
    }
    
    public SaVmWareClusterUi getVMwareCluster(long index) {
        synchronized(vmClusterHash) {
            return vmClusterHash.get(index);
        }
    }
    
    public SaVmWareDatastoreUi getVMwareDatastore(long index) {
        synchronized(vmDatastoreHash) {
            return vmDatastoreHash.get(index);
        }
    }
    
    public SaVmWareVirtualMachineUi getVMwareVirtualMachine(long index) {
        synchronized(vmVirtualMachineHash) {
            return vmVirtualMachineHash.get(index);
        }
    }

    /**
     * Locks winClusterHash, the monitor under which loadWindows() clears and recreates the
     * per-cluster lists. A known cluster gets its cached list itself, so callers see later
     * additions and should not modify it; an unknown one gets a fresh empty list.
     */
    public Collection<SaWindowsServerUi> getChildWindowsServersForCluster(long parent) {
        synchronized(winClusterHash) {
            if (!clusterToWinServerHash.containsKey(parent)) {
                return new ArrayList<SaWindowsServerUi>();
            }

            return clusterToWinServerHash.get(parent);
        }
    }

    /**
     * Folder relations are cleared and recreated under folderHash in loadFolders(), so that map's
     * monitor is taken here. The returned list is the cached one, not a copy.
     */
    public Collection<SaWindowsServerUi> getChildWindowsServersForFolder(long parent) {
        synchronized(folderHash) {
            if (!folderToWinServerHash.containsKey(parent)) {
                return new ArrayList<SaWindowsServerUi>();
            }

            return folderToWinServerHash.get(parent);
        }
    }

    public Collection<SaWindowsClusterUi> getChildWindowsClustersForFolder(long parent) {
        synchronized(folderHash) {
            if (!folderToWinClusterHash.containsKey(parent)) {
                return new ArrayList<SaWindowsClusterUi>();
            }

            return folderToWinClusterHash.get(parent);
        }
    }
    
    /**
     * Unlike the Windows folder getters, this returns a copy, so the caller can iterate or modify
     * it without affecting the cache.
     */
    public Collection<SaVmWareVCenterServerUi> getChildVmWareVCentersForFolder(long parent) {
        synchronized(folderHash) {
            if (!folderToVmVcenterServerHash.containsKey(parent)) {
                return new ArrayList<SaVmWareVCenterServerUi>();
            }

            return new ArrayList<SaVmWareVCenterServerUi>(folderToVmVcenterServerHash.get(parent));
        }
    }
    
    /**
     * Holds only ESX servers with neither a cluster index above 0 nor a vCenter; the others are
     * listed under their cluster or vCenter instead. A copy is returned.
     */
    public Collection<SaVmWareEsxServerUi> getChildVmWareExsServersForFolder(long parent) {
        synchronized(folderHash) {
            if (!folderToVmEsxServerHash.containsKey(parent)) {
                return new ArrayList<SaVmWareEsxServerUi>();
            }

            return new ArrayList<SaVmWareEsxServerUi>(folderToVmEsxServerHash.get(parent));
        }
    }

    /**
     * Contains only ESX servers without a cluster index above 0 but with a vCenter; clustered ESX
     * servers appear under getChildVmWareEsxServersForCluster instead.
     */
    public Collection<SaVmWareEsxServerUi> getChildVmWareExsServersForVCenter(long parent) {
        synchronized(vmVcenterHash) {
            if (!vcenterToVmEsxServerHash.containsKey(parent)) {
                return new ArrayList<SaVmWareEsxServerUi>();
            }

            return vcenterToVmEsxServerHash.get(parent);
        }
    }

    public Collection<SaVmWareEsxServerUi> getChildVmWareEsxServersForCluster(long parent) {
        synchronized(vmClusterHash) {
            if (!clusterToVmEsxServerHash.containsKey(parent)) {
                return new ArrayList<SaVmWareEsxServerUi>();
            }

            return clusterToVmEsxServerHash.get(parent);
        }
    }
    
    /**
     * The key check uses the vCenter-to-ESX map, but loadVMware() puts a key into both vCenter
     * maps for every vCenter in the same loop and clears them together, so the keys match and the
     * cluster list is found.
     */
    public Collection<SaVmWareClusterUi> getChildVmWareClusterForVCenter(long parent) {
        synchronized(vmVcenterHash) {
            if (!vcenterToVmEsxServerHash.containsKey(parent)) {
                return new ArrayList<SaVmWareClusterUi>();
            }

            return vcenterToVmClusterHash.get(parent);
        }
    }
    
    /**
     * Every loaded Windows server has a list here, possibly empty, so the fallback empty list is
     * for unknown indexes only.
     */
    public Collection<SaWindowsVolumeUi> getChildWindowsVolumesForServer(long parent) {
        synchronized(winServerHash) {
            if (!serverToWinVolumeHash.containsKey(parent)) {
                return new ArrayList<SaWindowsVolumeUi>();
            }

            return serverToWinVolumeHash.get(parent);
        }
    }
    
    public Collection<SaWindowsClusterVolumeUi> getChildWindowsVolumesForCluster(long parent) {
        synchronized(winClusterHash) {
            if (!clusterToWinVolumeHash.containsKey(parent)) {
                return new ArrayList<SaWindowsClusterVolumeUi>();
            }

            return clusterToWinVolumeHash.get(parent);
        }
    }
    
    /**
     * The volumes of a cluster volume are those Windows volumes whose cluster volume index
     * matches; the same volume object is also listed under its server.
     */
    public Collection<SaWindowsVolumeUi> getChildWindowsVolumesForClusterVolume(long parent) {
        synchronized(winClusterVolumeHash) {
            if (!clusterVolumeToWinVolumeHash.containsKey(parent)) {
                return new ArrayList<SaWindowsVolumeUi>();
            }

            return clusterVolumeToWinVolumeHash.get(parent);
        }
    }
    
    /**
     * loadWindows() creates these lists only for Hyper-V servers, so any other server index gets a
     * new empty list.
     */
    public Collection<SaWindowsVirtualMachineUi> getChildWindowsVirtualMachinesForServer(long parent) {
        synchronized(winServerHash) {
            if (!serverToWinVirtualMachineHash.containsKey(parent)) {
                return new ArrayList<SaWindowsVirtualMachineUi>();
            }

            return serverToWinVirtualMachineHash.get(parent);
        }
    }

    /**
     * A datastore is listed under every ESX server in its server index array, so the same
     * datastore can appear under several servers.
     */
    public Collection<SaVmWareDatastoreUi> getChildVmWareDatastoresForServer(long parent) {
        synchronized(vmEsxHash) {
            if (!esxToVmDatastoreHash.containsKey(parent)) {
                return new ArrayList<SaVmWareDatastoreUi>();
            }

            return esxToVmDatastoreHash.get(parent);
        }
    }
    
    /**
     * Merges the API objects of VMware VMs, then Windows VMs, for the same server index into a new
     * list.
     */
    public Collection<SaVirtualMachine> getChildVirtualMachinesForServer(long parent) {
        // Checks the VMware VMs for this index first, then the Windows VMs, and adds the API
        // objects rather than the UI wrappers. For example, an index that only one type has VMs
        // for yields just those, and the other lookup contributes an empty list.
        ArrayList<SaVirtualMachine> retList = new ArrayList<SaVirtualMachine>();
        
        Collection<SaVmWareVirtualMachineUi> vmList = getChildVmWareVirtualMachinesForServer(parent);
        for (SaVmWareVirtualMachineUi vm : vmList) {
            retList.add( vm.getApiObject() );
        }
        
        Collection<SaWindowsVirtualMachineUi> winList = getChildWindowsVirtualMachinesForServer(parent);
        for (SaWindowsVirtualMachineUi vm : winList) {
            retList.add( vm.getApiObject() );
        }
        
        return retList;
    }

    /**
     * Lists exist for every loaded ESX server; a VM is listed under the one whose index matches
     * its server index.
     */
    public Collection<SaVmWareVirtualMachineUi> getChildVmWareVirtualMachinesForServer(long parent) {
        synchronized(vmEsxHash) {
            if (!esxToVmVirtualMachineHash.containsKey(parent)) {
                return new ArrayList<SaVmWareVirtualMachineUi>();
            }

            return esxToVmVirtualMachineHash.get(parent);
        }
    }

    /**
     * The root is the folder with index 0; this is null before the first successful load.
     */
    public SaFolderUi getRootFolder() {
        return getFolder(0);
    }

    public SaFolderUi getFolder(long index) {
        synchronized(folderHash) {
            return folderHash.get(index);
        }
    }
    
    /**
     * Scans every cached folder instead of using a relation map, so the cost grows with the total
     * number of folders; the result is a new list the caller owns.
     */
    public Collection<SaFolderUi> getChildFolderList(long parent) {
        ArrayList<SaFolderUi> list;
        synchronized (folderHash) {
            list = new ArrayList<SaFolderUi>(folderHash.size());
            for (SaFolderUi folder : folderHash.values()) {
                // The second condition skips a folder whose parent index is its own index, so for
                // instance a root with index 0 and parent index 0 is not returned as its own child
                // by getChildFolderList(0).
                if((folder.getApiObject()).getParentIndex() == parent && (folder.getApiObject()).getIndex() != parent) {
                    list.add(folder);
                }
            }
        }
        
        return list;
    }

    /**
     * Only resets the timestamp; cached data stays readable until the next load() replaces it.
     */
    public void flushCache() {
        lastLoadTime = 0;
    }
    
    /**
     * Synchronized on the manager, so two loads never interleave; readers are not blocked by this
     * lock, only by the per-map monitors the load methods take block by block, so a reader can see
     * some types already refreshed and others not yet.
     */
    public synchronized boolean load() {

        long currentTime = System.currentTimeMillis();
        // Freshness window is 30000 ms: with lastLoadTime 100000 and a current time of 125000,
        // 130000 >= 125000 holds and the call returns true without fetching; at 131000 it
        // refetches.
        if (lastLoadTime + 30000L >= currentTime) {
        	    // Objects are still cached...
            return true;
        }

        // Stored before the fetches, so a load that throws still counts as the latest one and
        // further calls within 30 seconds return true without fetching.
        lastLoadTime = currentTime;

        try {

            // Both Storage Center maps are filled by more than one load step, so they are emptied
            // once here before any step appends to them.
            synchronized (scServerToSaServerHash) {
                scServerToSaServerHash.clear();
            }
            
            synchronized (scVolumeToSaVolume) {
                scVolumeToSaVolume.clear();
            }
            
            // Folders go first because they create the folder lists that Windows and VMware
            // objects are appended to; a server whose folder has no list is skipped.
            loadFolders();

            loadWindows();

            loadVMware();
            
            loadZnas();

            return true;

        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
            return false;
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
            return false;
        }
    }
    
    /**
     * Load the VMware objects, vCenters, clusters, ESX servers, datastores, and virtual machines
     * @throws RallarelApiException 
     * @throws RallarelApiMethodException 
     */
    private void loadVMware() throws RallarelApiException, RallarelApiMethodException {
        // All five lists are fetched before any lock is taken, so the service calls do not run
        // while readers wait on the maps.
        SaVmWareVCenterServer[] vcList = SaVmWareVCenterServer.getList(ConnectionManager.getService(), null);
        SaVmWareEsxServer[] serverList = SaVmWareEsxServer.getList(ConnectionManager.getService(), null);
        SaVmWareCluster[] clusterList = SaVmWareCluster.getList(ConnectionManager.getService(), null);
        SaVmWareDatastore[] volumeList = SaVmWareDatastore.getList(ConnectionManager.getService(), null);
        SaVmWareVirtualMachine[] vmList = SaVmWareVirtualMachine.getList(ConnectionManager.getService(), null);

        synchronized(vmVcenterHash) {
            vcenterToVmClusterHash.clear();
            vcenterToVmEsxServerHash.clear();
            // Order of the blocks matters: vCenters create the vCenter lists that clusters and ESX
            // servers fill, clusters create the cluster lists, and ESX servers create the
            // datastore and VM lists filled afterwards.
            CmlApiObject.createAttributeHashmap(SaVmWareVCenterServerUi.class, vmVcenterHash, vcList, SaServer.gIndex);
            for (SaVmWareVCenterServerUi obj : vmVcenterHash.values()) {
                // A vCenter whose folder index has no list is kept in vmVcenterHash but appears
                // under no folder.
                List<SaVmWareVCenterServerUi> list = folderToVmVcenterServerHash.get(obj.getApiObject().getFolderIndex());
                if (list != null) {
                    list.add(obj);
                }
                
                vcenterToVmClusterHash.put(obj.getApiObject().getIndex(), new ArrayList<SaVmWareClusterUi>());
                vcenterToVmEsxServerHash.put(obj.getApiObject().getIndex(), new ArrayList<SaVmWareEsxServerUi>());
            }            
        }

        synchronized(vmClusterHash) {
            clusterToVmEsxServerHash.clear();
            scServerToVmwareClusterServerHash.clear();
            CmlApiObject.createAttributeHashmap(SaVmWareClusterUi.class, vmClusterHash, clusterList, SaVmWareCluster.gIndex);
            
            for (SaVmWareClusterUi obj : vmClusterHash.values()) {
                List<SaVmWareClusterUi> list = vcenterToVmClusterHash.get(obj.getApiObject().getVCenterIndex());
                if (list != null) {
                    list.add(obj);
                }

                clusterToVmEsxServerHash.put(obj.getApiObject().getIndex(), new ArrayList<SaVmWareEsxServerUi>());
                
                // Each Storage Center server instance id listed by the cluster is pointed at this
                // cluster, replacing any cluster that listed the same id earlier in the loop.
                String[] scList = obj.getApiObject().getScServerInstances();
                synchronized (scServerToVmwareClusterServerHash) {
                    for (String sc : scList) {
                        scServerToVmwareClusterServerHash.put(sc, obj);
                    }
                }
            }
        }

        // Datastore and VM lists per ESX server are rebuilt from scratch here, so datastores and
        // VMs must be loaded after this block.
        synchronized(vmEsxHash) {
            esxToVmDatastoreHash.clear();
            esxToVmVirtualMachineHash.clear();
            CmlApiObject.createAttributeHashmap(SaVmWareEsxServerUi.class, vmEsxHash, serverList, SaServer.gIndex);
            
            for (SaVmWareEsxServerUi obj : vmEsxHash.values()) {
                
                // Placement rule: a cluster index above 0 puts the server only under its cluster;
                // otherwise a non-null vCenter puts it under the vCenter; otherwise it goes under
                // its folder. A server is never listed under more than one parent.
                if (obj.getApiObject().getClusterIndex() > 0) {
                    List<SaVmWareEsxServerUi> list = clusterToVmEsxServerHash.get(obj.getApiObject().getClusterIndex());
                    if (list != null) {
                        list.add(obj);
                    }                    
                } else if (obj.getApiObject().getVCenter() != null) {
                    List<SaVmWareEsxServerUi> list = vcenterToVmEsxServerHash.get(obj.getApiObject().getVCenterIndex());
                    if (list != null) {
                        list.add(obj);
                    }
                } else {
                    List<SaVmWareEsxServerUi> list = folderToVmEsxServerHash.get(obj.getApiObject().getFolderIndex());
                    if (list != null) {
                        list.add(obj);
                    }
                }
                
                esxToVmDatastoreHash.put(obj.getApiObject().getIndex(), new ArrayList<SaVmWareDatastoreUi>());
                esxToVmVirtualMachineHash.put(obj.getApiObject().getIndex(), new ArrayList<SaVmWareVirtualMachineUi>());
                
                // The ESX API object is wrapped in a new SaServerUi per instance id, going into
                // the same map that loadWindows() filled with Windows servers.
                String[] scList = obj.getApiObject().getScServerInstances();
                synchronized (scServerToSaServerHash) {
                    for (String sc : scList) {
                        scServerToSaServerHash.put(sc, new SaServerUi(obj.getApiObject()));
                    }
                }
            }
        }
        
        
        synchronized(vmDatastoreHash) {
            CmlApiObject.createAttributeHashmap(SaVmWareDatastoreUi.class, vmDatastoreHash, volumeList, SaVolume.gIndex);
            
            for (SaVmWareDatastoreUi obj : vmDatastoreHash.values()) {
                // One datastore can name several ESX servers; it is added to each of their lists,
                // and indexes with no loaded server are ignored.
                long[] esxServers = obj.getApiObject().getServerIndexes();
                for (long esx : esxServers) {
                    List<SaVmWareDatastoreUi> list = esxToVmDatastoreHash.get(esx);
                    if (list != null) {
                        list.add(obj);
                    }
                }
                
                // Appends to lists that loadWindows() may already have started for the same
                // instance id; new lists start with capacity 2.
                String[] scList = obj.getApiObject().getScVolumeInstances();
                synchronized (scVolumeToSaVolume) {
                    for (String sc : scList) {
                        ArrayList<SaVolumeUi> list = scVolumeToSaVolume.get(sc);
                        if (list == null) {
                            list = new ArrayList<SaVolumeUi>(2);
                            scVolumeToSaVolume.put(sc, list);
                        }
                        list.add(new SaVolumeUi(obj.getApiObject()));
                    }
                }
                
            }
        }
        
        synchronized (vmVirtualMachineHash) {
            // Both VM lookup maps are cleared and refilled under vmVirtualMachineHash, the monitor
            // the matching getters lock.
            scServerToVmwareVirtualMachineHash.clear();
            vmwareVirtualMachineServerListHash.clear();
            CmlApiObject.createAttributeHashmap(SaVmWareVirtualMachineUi.class, vmVirtualMachineHash, vmList, SaVirtualMachine.gIndex);
            for (SaVmWareVirtualMachineUi obj : vmVirtualMachineHash.values()) {
                List<SaVmWareVirtualMachineUi> list = esxToVmVirtualMachineHash.get(obj.getApiObject().getServerIndex());
                if (list != null) {
                    list.add(obj);
                }
                String[] serverInstances  = obj.getApiObject().getScServerInstances();
                for (String sc : serverInstances)
                {
                    scServerToVmwareVirtualMachineHash.put(sc, obj);
                }
                
                // Makes one service call per VM while vmVirtualMachineHash is locked, so readers
                // of that map wait for all of them.
                ScServer[] vmServerList = obj.getApiObject().getScServerList(ConnectionManager.getService());
                vmwareVirtualMachineServerListHash.put(obj, vmServerList);
            }
        }
    }
    
    private void loadZnas() throws RallarelApiException, RallarelApiMethodException {
        // zNAS servers are fetched and filed on their own, with their folder lists built here
        // instead of in loadFolders().
        SaZnasServer[] serverList = SaZnasServer.getList(ConnectionManager.getService(), null);
        
        
        synchronized (znasHash) {
            znasHash.clear();
            folderToZnasHash.clear();
            CmlApiObject.createAttributeHashmap(SaZnasServerUi.class, znasHash, serverList, SaServer.gIndex);

            for (SaZnasServerUi obj : znasHash.values()) {
                // Writes one line per zNAS server to standard output during every load.
                System.out.println("Add Folder for zNas [Index: "+obj.getApiObject().getFolderIndex()+"]");
                // The list is created on first use for each folder index, so every zNAS server
                // ends up in folderToZnasHash.
                List<SaZnasServerUi> list = folderToZnasHash.get(obj.getApiObject().getFolderIndex());
                if (list == null) {
                    list = new ArrayList<SaZnasServerUi>();
                    folderToZnasHash.put(obj.getApiObject().getFolderIndex(), list);
                }
                list.add(obj);
            }
        }
    }
    
    /**
     * Load the windows objects, clusters, servers, and volumes
     * @throws RallarelApiException 
     * @throws RallarelApiMethodException 
     */
    private void loadWindows() throws RallarelApiException, RallarelApiMethodException {
        // Clusters are processed before servers, cluster volumes before volumes, and servers
        // before volumes and VMs, because each later step appends into lists the earlier step
        // creates.
        SaWindowsCluster[] clusterList = SaWindowsCluster.getList(ConnectionManager.getService(), null);
        SaWindowsServer[] serverList = SaWindowsServer.getList(ConnectionManager.getService(), null);
        SaWindowsVolume[] volumeList = SaWindowsVolume.getList(ConnectionManager.getService(), null);
        SaWindowsClusterVolume[] clusterVolumeList = SaWindowsClusterVolume.getList(ConnectionManager.getService(), null);
        SaWindowsVirtualMachine[] vmList = SaWindowsVirtualMachine.getList(ConnectionManager.getService(), null);

        synchronized(winClusterHash) {
            clusterToWinServerHash.clear();
            scServerToWinClusterServerHash.clear();
            clusterToWinVolumeHash.clear();
            CmlApiObject.createAttributeHashmap(SaWindowsClusterUi.class, winClusterHash, clusterList, SaWindowsCluster.gIndex);
            for (SaWindowsClusterUi obj : winClusterHash.values()) {
                // A cluster whose folder index has no list, such as when loadFolders() fetched no
                // such folder, is kept in winClusterHash but listed under no folder.
                List<SaWindowsClusterUi> list = folderToWinClusterHash.get(obj.getApiObject().getFolderIndex());
                if (list != null) {
                    list.add(obj);
                }
                clusterToWinServerHash.put(obj.getApiObject().getIndex(), new ArrayList<SaWindowsServerUi>());
                clusterToWinVolumeHash.put(obj.getApiObject().getIndex(), new ArrayList<SaWindowsClusterVolumeUi>());
                String[] scList = obj.getApiObject().getScServerInstances();
                synchronized (scServerToWinClusterServerHash) {
                    for (String sc : scList) {
                        scServerToWinClusterServerHash.put(sc, obj);
                    }
                }
            }            
        }

        // ipmiConfigHash and the server relation maps are rebuilt while winServerHash is held;
        // scServerToSaServerHash is emptied again here, so the Windows servers are its first
        // entries in a load.
        synchronized(winServerHash) {
            ipmiConfigHash.clear();
            serverToWinVolumeHash.clear();
            synchronized (scServerToSaServerHash) {
                scServerToSaServerHash.clear();
            }
            serverToWinVirtualMachineHash.clear();
            CmlApiObject.createAttributeHashmap(SaWindowsServerUi.class, winServerHash, serverList, SaServer.gIndex);
            for (SaWindowsServerUi obj : winServerHash.values()) {
                // A server with a cluster is listed only under the cluster, never under its folder
                // as well.
                if (obj.getApiObject().getCluster() != null) {
                    List<SaWindowsServerUi> list = clusterToWinServerHash.get(obj.getApiObject().getClusterIndex());
                    if (list != null) {
                        list.add(obj);
                    }
                } else {
                    List<SaWindowsServerUi> list = folderToWinServerHash.get(obj.getApiObject().getFolderIndex());
                    if (list != null) {
                        list.add(obj);
                    }
                }
                // Fetches the IPMI configuration with one service call per NAS server while
                // winServerHash is locked.
                if (obj.getApiObject().isNasServer()) {
                    synchronized (ipmiConfigHash) {
                        ipmiConfigHash.put(obj.getApiObject().getIndex(), obj.getApiObject().getIpmiConfiguration(ConnectionManager.getService()));
                    }
                }
                serverToWinVolumeHash.put(obj.getApiObject().getIndex(), new ArrayList<SaWindowsVolumeUi>());
                // Only Hyper-V servers get a VM list, so Windows VMs whose server is not Hyper-V
                // are dropped by the VM step below.
                if (obj.getApiObject().isHyperV()) {
                    serverToWinVirtualMachineHash.put(obj.getApiObject().getIndex(), new ArrayList<SaWindowsVirtualMachineUi>());
                }
                String[] scList = obj.getApiObject().getScServerInstances();
                synchronized (scServerToSaServerHash) {
                    for (String sc : scList) {
                        scServerToSaServerHash.put(sc, new SaServerUi(obj.getApiObject()));
                    }
                }
            }
        }
        
        // scVolumeToSaVolume is cleared again here, then cluster volumes add their entries first;
        // Windows volumes and VMware datastores append after them.
        synchronized(winClusterVolumeHash) {
            synchronized (scVolumeToSaVolume) {
                scVolumeToSaVolume.clear();
            }
            clusterVolumeToWinVolumeHash.clear();
            CmlApiObject.createAttributeHashmap(SaWindowsClusterVolumeUi.class, winClusterVolumeHash, clusterVolumeList, SaVolume.gIndex);
            for (SaWindowsClusterVolumeUi obj : winClusterVolumeHash.values()) {
                List<SaWindowsClusterVolumeUi> list = clusterToWinVolumeHash.get(obj.getApiObject().getClusterIndex());
                if (list != null) {
                    list.add(obj);
                }
                clusterVolumeToWinVolumeHash.put(obj.getApiObject().getIndex(), new ArrayList<SaWindowsVolumeUi>());
                String[] scList = obj.getApiObject().getScVolumeInstances();
                synchronized (scVolumeToSaVolume) {
                    for (String sc : scList) {
                        ArrayList<SaVolumeUi> vollist = scVolumeToSaVolume.get(sc);
                        if (vollist == null) {
                            vollist = new ArrayList<SaVolumeUi>(2);
                            scVolumeToSaVolume.put(sc, vollist);
                        }
                        vollist.add(new SaVolumeUi(obj.getApiObject()));
                    }
                }
            }
        }

        synchronized(winVolumeHash) {
            CmlApiObject.createAttributeHashmap(SaWindowsVolumeUi.class, winVolumeHash, volumeList, SaVolume.gIndex);
            for (SaWindowsVolumeUi obj : winVolumeHash.values()) {
                // A volume can be listed twice, under its server and under its cluster volume,
                // when both lists exist.
                List<SaWindowsVolumeUi> list = serverToWinVolumeHash.get(obj.getApiObject().getServerIndex());
                if (list != null) {
                    list.add(obj);
                }
                
                List<SaWindowsVolumeUi> lists = clusterVolumeToWinVolumeHash.get(obj.getApiObject().getClusterVolumeIndex());
                if (lists != null) {
                    lists.add(obj);
                }
                
                String[] scList = obj.getApiObject().getScVolumeInstances();
                synchronized (scVolumeToSaVolume) {
                    for (String sc : scList) {
                        ArrayList<SaVolumeUi> vollist = scVolumeToSaVolume.get(sc);
                        if (vollist == null) {
                            vollist = new ArrayList<SaVolumeUi>(2);
                            scVolumeToSaVolume.put(sc, vollist);
                        }
                        vollist.add(new SaVolumeUi(obj.getApiObject()));
                    }
                }
            }
        }
        
        // VMs are only attached to servers that received a list above, which is the Hyper-V
        // servers.
        synchronized (winVirtualMachineHash) {
            CmlApiObject.createAttributeHashmap(SaWindowsVirtualMachineUi.class, winVirtualMachineHash, vmList, SaVirtualMachine.gIndex);
            for (SaWindowsVirtualMachineUi obj : winVirtualMachineHash.values()) {
                List<SaWindowsVirtualMachineUi> list = serverToWinVirtualMachineHash.get(obj.getApiObject().getServerIndex());
                if (list != null) {
                    list.add(obj);
                }
            }
        }
    }
    
    /**
     * Load the folders
     * @throws RallarelApiException 
     * @throws RallarelApiMethodException 
     */
    private void loadFolders() throws RallarelApiException, RallarelApiMethodException {
        // Settings are fetched first, so a failure here stops load() before any object map is
        // touched.
        globalSettings = SaSettings.get(ConnectionManager.getService());
        
        SaFolder[] folderList = SaFolder.getList(ConnectionManager.getService(), null);
        synchronized(folderHash) {
            folderToWinServerHash.clear();
            folderToWinClusterHash.clear();
            folderToVmVcenterServerHash.clear();
            folderToVmEsxServerHash.clear();
            // The folder relation lists are recreated here and filled later by loadWindows() and
            // loadVMware(); loading only folders would leave them empty.
            CmlApiObject.createAttributeHashmap(SaFolderUi.class, folderHash, folderList, SaFolder.gIndex);
            for (SaFolder obj : folderList) {
                folderToWinServerHash.put(obj.getIndex(), new ArrayList<SaWindowsServerUi>());
                folderToWinClusterHash.put(obj.getIndex(), new ArrayList<SaWindowsClusterUi>());
                folderToVmVcenterServerHash.put(obj.getIndex(), new ArrayList<SaVmWareVCenterServerUi>());
                folderToVmEsxServerHash.put(obj.getIndex(), new ArrayList<SaVmWareEsxServerUi>());
            }
        }
    }
    
    /**
     * Fetches settings now instead of using the cache; if the call fails the dialog is shown and
     * the previously cached settings, possibly null, are returned.
     */
    public SaSettings getLoadSettings() {
        try {
            globalSettings = SaSettings.get(ConnectionManager.getService());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        
        return globalSettings;
    }
    
    /**
     * Returns whatever the last loadFolders() or getLoadSettings() stored, without contacting the
     * service.
     */
    public SaSettings getSettings() {
        return globalSettings;
    }
    
    
    /**
     * Looks up ESX servers first, then Windows servers, so if both maps had the same index the ESX
     * server would be returned; null when neither has it.
     */
    public SaServer getPhysicalServer(long index) {
        SaVmWareEsxServerUi vmserver = getVMwareEsxServer(index);
        if (vmserver != null) {
            return vmserver.getApiObject();
        }
        
        SaWindowsServerUi winServer = getWindowsServer(index);
        if (winServer != null) {
            return winServer.getApiObject();
        }

        return null;
    }
    
    /**
     * Reads the size under the lock, then calls load() outside it; load() may return early within
     * its 30-second window, so the map can still be empty and the lookup returns null.
     */
    public SaServerUi getServerForStorageCenterServer(ScServer server) {
        boolean empty;
        synchronized (scServerToSaServerHash) {
            empty = scServerToSaServerHash.size() == 0;
        }
        if (empty) {
            load();
        }
        
        synchronized (scServerToSaServerHash) {
            return scServerToSaServerHash.get(server.getInstanceId());
        }
    }
    
    public SaWindowsClusterUi getWinClusterForStorageCenterServer(ScServer server) {
        // Loads only when both maps are empty, reading their sizes without taking their monitors.
        if (scServerToWinClusterServerHash.size() == 0 && scServerToSaServerHash.size() == 0) {
            load();
        }
        
        synchronized (winClusterHash) {
            return scServerToWinClusterServerHash.get(server.getInstanceId());
        }
    }
    
    public SaVmWareVirtualMachineUi getVmWareVirtualMachineForStorageCenterServer(ScServer server) {
        // Performs no lazy load, so it returns null until some load() has filled the VM map.
        synchronized (vmVirtualMachineHash) {
            return scServerToVmwareVirtualMachineHash.get(server.getInstanceId());
        }
    }
    
    public SaVmWareClusterUi getVmwareClusterForStorageCenterServer(ScServer server) {
        if (scServerToVmwareClusterServerHash.size() == 0 && scServerToSaServerHash.size() == 0) {
            load();
        }
        
        synchronized (vmClusterHash) {
            return scServerToVmwareClusterServerHash.get(server.getInstanceId());
        }
    }
    
    /**
     * Returns null for a VM wrapper not seen in the last loadVMware(); otherwise the array that
     * getScServerList returned for it.
     */
    public ScServer[] getServerListForVirtualMachine(SaVmWareVirtualMachineUi vm) {
        if (vmwareVirtualMachineServerListHash == null) {
            return null;
        }
        
        synchronized (vmVirtualMachineHash) {
            return vmwareVirtualMachineServerListHash.get(vm);
        }
    }
    
    public ArrayList<SaVolumeUi> getVolumeForStorageCenterVolume(ScVolume volume) {
        // Triggers load() when no volume mapping exists yet; the list returned is the cached one,
        // or null for an unknown instance id.
        if (scVolumeToSaVolume.size() == 0) {
            load();
        }
        
        synchronized (scVolumeToSaVolume) {
            return scVolumeToSaVolume.get(volume.getInstanceId());
        }
    }
    
    
    public SaZnasServerUi getZNasServer(long index) {
        synchronized (znasHash) {
            return znasHash.get(index);
        }
    }
    
    /**
     * Returns a copy, so the caller cannot change the cached folder list; unknown folders give an
     * empty list.
     */
    public List<SaZnasServerUi> getChildZNasServersForFolder(long parent) {
        synchronized (znasHash) {
            if (!folderToZnasHash.containsKey(parent)) {
                return new ArrayList<SaZnasServerUi>();
            }
            return new ArrayList<SaZnasServerUi>(folderToZnasHash.get(parent));
        }
    }
    

}
