/*
 * Static helpers for a storage-center client UI that fill tree panels from parent-keyed hashes,
 * invalidate cached data in a StorageCenterService and then ask the open viewers to redraw, plus a
 * few small checks. The tree fills go from public overloads that supply defaults to a recursive
 * walker that starts at parent key 0 with a null node, adds each folder and recurses with that
 * folder's index; the panel lock is held throughout. Each refresher checks whether it was called
 * on the Swing event dispatch thread and, if so, moves the work to a new named thread. The worker
 * method looks up the service by storage center index, calls its flush methods, optionally reloads
 * one object whose index is above 0, and then calls refreshLastSelected on the storage viewer. The
 * remaining helpers filter storage profiles, check an email format and test a controller model.
 */
package com.rallarel.client.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDeviceUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * No fields are declared, so nothing is kept between calls; every method works only from its
 * arguments and from the service that StorageCentersManager returns for an index.
 */
public class StorageCenterUtil {

	///////////////////////////////////////
	//	Tree Panel and Tree Table Panels //
	///////////////////////////////////////
	
	public static void fillVolumeFolderTreeTable(CmlTreeTablePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeVolumes) {
		// Delegates with excludeMapped false, so mapped volumes stay in the table whenever
		// includeVolumes is true.
		fillVolumeFolderTreeTable(treePanel, volumesNodeHash, defaultObject, includeVolumes, false);
	}
	
	/**
	 * Same fill as the six-argument version, with portable-volume destinations kept in the table.
	 */
	public static void fillVolumeFolderTreeTable(CmlTreeTablePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeVolumes, boolean excludeMapped) {
		fillVolumeFolderTreeTable(treePanel, volumesNodeHash, defaultObject, includeVolumes, excludeMapped, false);
	}
	
	/**
	 * Builds the whole table from the root. The hash maps a parent folder index to its children,
	 * and key 0 with a null node marks the top level. Locking on the panel keeps two fills of the
	 * same panel from interleaving their addObject calls. Updating is cleared only after every
	 * node has been added, and the default object is selected last, once the fill has run.
	 */
	public static void fillVolumeFolderTreeTable(CmlTreeTablePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeVolumes, boolean excludeMapped, boolean excludePv) {
		synchronized(treePanel) {			
			addVolumeChildrenToTreeTable(treePanel, volumesNodeHash, null, (long)0, includeVolumes, excludeMapped, excludePv);
			treePanel.setUpdating(false);
			if (defaultObject != null) {
				treePanel.setSelected(defaultObject);
			}
		}
	}
	
	/**
	 * Adds the children of one parent index under node and recurses depth first into each volume
	 * folder, using that folder's own index as the next key. Volumes are leaves: they are added
	 * only when includeVolumes is set and they pass both filters. Entries of any other type are
	 * skipped. A parent with no entry in the hash adds nothing, which ends the recursion. Example:
	 * the hash {0:[F(3)], 3:[V1]} adds F under the root, then V1 under F.
	 */
	private static void addVolumeChildrenToTreeTable(CmlTreeTablePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent, boolean includeVolumes, boolean excludeMapped, boolean excludePv) {
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
		CmlTreeTablePanel.TreeTableTreeNode<?> childNode;
		if (list != null) {
			for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
				if (obj instanceof ScVolumeFolderUi) {
					childNode = treePanel.addObject(node, obj);
					// The cast to the folder base type reads the index that keys this folder's
					// children in the same hash.
					addVolumeChildrenToTreeTable(treePanel, hash, childNode, ((CmlApiScFolderUiObject)obj).getApiObjectIndex(), includeVolumes, excludeMapped, excludePv);
				} else if (includeVolumes && obj instanceof ScVolumeUi) {
					// With excludeMapped set, a volume whose API object reports itself mapped is
					// dropped; when the flag is off, the mapping state is never read.
					if (!excludeMapped || !((ScVolume)obj.getApiObject()).isMapped()) {
						// Portable-volume destinations are filtered the same way, and only when
						// excludePv is set.
						if (!excludePv || !((ScVolume)obj.getApiObject()).isPortableVolumeDestination()) {
							// load the secondary objects before the volume is added to the table
							((ScVolumeUi)obj).getSecondaryObjects();
							treePanel.addObject(node, obj);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Folders only: no volumes are added.
	 */
	public static void fillVolumeFolderTree(CmlTreePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject) {
		fillVolumeFolderTree(treePanel, volumesNodeHash, defaultObject, false);
	}
	
	/**
	 * Volumes are added when asked, and mapped volumes are kept.
	 */
	public static void fillVolumeFolderTree(CmlTreePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeVolumes) {
		fillVolumeFolderTree(treePanel, volumesNodeHash, defaultObject, includeVolumes, false);
	}
	
	/**
	 * Portable-volume destinations are kept.
	 */
	public static void fillVolumeFolderTree(CmlTreePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeVolumes, boolean excludeMapped) {
		fillVolumeFolderTree(treePanel, volumesNodeHash, defaultObject, includeVolumes, excludeMapped, false);
	}
	
	/**
	 * Tree counterpart of the tree-table fill, under the same panel lock and with the same root
	 * key 0. After every node is added it also expands all nodes, before the default selection is
	 * applied.
	 */
	public static void fillVolumeFolderTree(CmlTreePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeVolumes, boolean excludeMapped, boolean excludePv) {
		synchronized(treePanel) {			
			addVolumeChildrenToTree(treePanel, volumesNodeHash, null, (long)0, includeVolumes, excludeMapped, excludePv);
			treePanel.setUpdating(false);
			treePanel.expandAllNodes();
			if (defaultObject != null) {
				treePanel.setSelected(defaultObject);
			}
		}
	}
	
	/**
	 * Same walk as the tree-table version, but volumes are added without first loading their
	 * secondary objects.
	 */
	private static void addVolumeChildrenToTree(CmlTreePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent, boolean includeVolumes, boolean excludeMapped, boolean excludePv) {
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
		CmlTreePanel.CmlTreeNode childNode;
		if (list != null) {
			for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
				if (obj instanceof ScVolumeFolderUi) {
					childNode = treePanel.addObject(node, obj);
					addVolumeChildrenToTree(treePanel, hash, childNode, ((CmlApiScFolderUiObject)obj).getApiObjectIndex(), includeVolumes, excludeMapped, excludePv);
				} else if (includeVolumes && obj instanceof ScVolumeUi) {
					if (!excludeMapped || !((ScVolume)obj.getApiObject()).isMapped()) {
						if (!excludePv || !((ScVolume)obj.getApiObject()).isPortableVolumeDestination()) {
							treePanel.addObject(node, obj);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Server folders only: no servers are added and none are excluded.
	 */
	public static void fillServerFolderTree(CmlTreePanel treePanel, List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject) {
		fillServerFolderTree(treePanel, serversNodeHashList, defaultObject, false, null);
	}
	
	/**
	 * Servers are added when asked, and none are excluded.
	 */
	public static void fillServerFolderTree(CmlTreePanel treePanel, List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeServers) {
		fillServerFolderTree(treePanel, serversNodeHashList, defaultObject, includeServers, null);
	}
	
	/**
	 * The list must hold at least two hashes. Element 0 maps a parent folder index to the folders
	 * and servers under it, and element 1 maps a server index to that server's own children. A
	 * list with fewer than two elements makes get throw IndexOutOfBoundsException before any node
	 * is added.
	 */
	public static void fillServerFolderTree(CmlTreePanel treePanel, List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList, CmlApiScUiObject<? extends RallarelEmApiObject> defaultObject, boolean includeServers, Collection<ScServerUi> excludedServers) {
		synchronized(treePanel) {
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversNodeHash = serversNodeHashList.get(0);
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash = serversNodeHashList.get(1);
			addServerChildrenToTree(treePanel, serversNodeHash, (CmlTreePanel.CmlTreeNode) null, (long)0, includeServers, serversHash, excludedServers);
			treePanel.setUpdating(false);
			treePanel.expandAllNodes();
			if (defaultObject != null) {
				treePanel.setSelected(defaultObject);
			}
		}
	}
	
	/**
	 * Walks folders as the volume walkers do, but each included server also becomes a parent whose
	 * children are looked up in serversHash by the server's own index. excludedServers is tested
	 * with contains, so matching follows that collection's notion of equality. A null collection
	 * excludes nothing.
	 */
	private static void addServerChildrenToTree(CmlTreePanel treePanel, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent, boolean includeServers, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash, Collection<ScServerUi> excludedServers) {
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
		CmlTreePanel.CmlTreeNode childNode;
		if (list != null) {
			for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
				if (obj instanceof ScServerFolderUi) {
					childNode = treePanel.addObject(node, obj);
					addServerChildrenToTree(treePanel, hash, childNode, ((CmlApiScFolderUiObject)obj).getApiObjectIndex(), includeServers, serversHash, excludedServers);
				} else if (includeServers && obj instanceof ScServerUi) {
					if (excludedServers == null || !excludedServers.contains(obj)) {
						childNode = treePanel.addObject(node, obj);
						// This recursion passes serversHash as both hash arguments, so below a
						// server only serversHash is read. A folder found there still recurses,
						// keyed by its folder index in serversHash.
						addServerChildrenToTree(treePanel, serversHash, childNode, ((ScServerUi)obj).getApiObjectIndex(), includeServers, serversHash, excludedServers);
					}
				}
			}
		}
	}
	
	////////////////////////
	//	Volume Refreshers //
	////////////////////////

	public static void refreshVolumes(long scIndex) {
		// A volume index of -1 means no single volume is reloaded, since the internal method looks
		// one up only when the index is above 0.
		refreshVolumes(scIndex, -1);
	}
	
	public static void refreshVolumes(long scIndex, long volumeIndex) {
		// The volume usage cache is flushed by default.
		refreshVolumes(scIndex, volumeIndex, true);
	}
	
	public static void refreshVolumes(long scIndex, long volumeIndex, boolean includeUsage) {
		// Volume folders are flushed by default.
		refreshVolumes(scIndex, volumeIndex, includeUsage, true);
	}
	
	public static void refreshVolumes(long scIndex, long volumeIndex, boolean includeUsage, boolean includeFolders) {
		// The storage manager cache is left alone by default.
		refreshVolumes(scIndex, volumeIndex, includeUsage, includeFolders, false);
	}
	
	/**
	 * On the Swing event dispatch thread the work moves to a new thread named RefreshVolumes, so
	 * the flushes and the reload do not run on the UI thread. From any other thread it runs in
	 * place and returns only when done. Callers on the event thread therefore get back control
	 * before the refresh has finished.
	 */
	public static void refreshVolumes(final long scIndex, final long volumeIndex, final boolean includeUsage, final boolean includeFolders, final boolean flushStorageManager) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshVolumes") {
				@Override
				public void run() {
					refreshVolumesInternal(scIndex, volumeIndex, includeUsage, includeFolders, flushStorageManager);
				}
			}.start();
		} else {
			refreshVolumesInternal(scIndex, volumeIndex, includeUsage, includeFolders, flushStorageManager);
		}
	}
	
	/**
	 * Flushes the volume-related caches of one storage center. It then asks the storage viewer to
	 * refresh its last selection, passing the volume reloaded by index, or null. The viewer
	 * refresh also runs when no service exists for scIndex; volumeUi then stays null.
	 */
	private static void refreshVolumesInternal(long scIndex, long volumeIndex, boolean includeUsage, boolean includeFolders, boolean flushStorageManager) {
		// The log line records every argument, which is the only trace of which flags a refresh
		// ran with.
		ClientLoggingUtil.logMessage("Clearing volume cache [SN: " + scIndex + "] [Vol: " + volumeIndex + "] [IncludeUsage: " + includeUsage + "] [IncludeFolders: " + includeFolders + "] [FlushStorage: " + flushStorageManager + "]");
		ScVolumeUi volumeUi = null;
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScVolumeHash();
			service.flushScVolumeConfigurationHash();
			service.flushScStorageProfileHash();
			service.flushScStorageTypeHash();
			service.flushScStorageTypeTierHash();
			service.flushScStorageTypeClassHash();
			service.flushScReplayProfileHash();
			service.flushScStorageProfileHash();
			// Volume folders are flushed only on request, so a volume-only change can keep the
			// folder cache.
			if (includeFolders) {
				service.flushScVolumeFolderHash();
			}
			if (includeUsage) {
				service.flushVolumeStorageUsageCache();
			}
			// The lookup comes after every flush. An index of 0 or below, such as the -1 default,
			// skips it and leaves volumeUi null.
			if (volumeIndex > 0) {
				volumeUi = service.getScVolume(volumeIndex);
			}
			if (flushStorageManager) {
				// This flush goes through the storage center object returned by getSc rather than
				// through the service's own flush methods.
				service.getSc().flushStorageManagerCache();
			}
		}
		if (Client.getPanel() != null) {
			// The servers viewer is refreshed only when the connection provider is
			// EnterpriseManager; the storage viewer is refreshed for every provider.
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				Client.getPanel().getServersViewer().refresh();
			}
			Client.getPanel().getStorageViewer().refreshLastSelected(volumeUi);	
		}
	}

	public static void refreshVolumeFolders(long scIndex) {
		// Usage is included, volumes are not flushed, and no single folder is reloaded.
		refreshVolumeFolders(scIndex, -1, true, false);
	}
	
	public static void refreshVolumeFolders(long scIndex, long folderIndex) {
		// Usage is included and volumes are not flushed.
		refreshVolumeFolders(scIndex, folderIndex, true, false);
	}
	
	/**
	 * Same event-thread dispatch as refreshVolumes, on a thread named RefreshVolumeFolders.
	 */
	public static void refreshVolumeFolders(final long scIndex, final long folderIndex, final boolean includeUsage, final boolean refreshVolumes) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshVolumeFolders") {
				@Override
				public void run() {
					refreshVolumeFoldersInternal(scIndex, folderIndex, includeUsage, refreshVolumes);
				}
			}.start();
		} else {
			refreshVolumeFoldersInternal(scIndex, folderIndex, includeUsage, refreshVolumes);
		}
	}
	
	/**
	 * Flushes the folder caches, including the by-user-group folder view, and adds the same volume
	 * flushes as refreshVolumesInternal when refreshVolumes is set. It then reloads one folder
	 * when the index is above 0 and passes it, or null, to the storage viewer. Unlike the volume
	 * refresh, it never refreshes the servers viewer.
	 */
	private static void refreshVolumeFoldersInternal(long scIndex, long folderIndex, boolean includeUsage, boolean refreshVolumes) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScVolumeFolderUi folderUi = null;
		if (service != null) {
			service.flushScVolumeFolderHash();
			service.flushScVolumeFoldersByUserGroupHash();
			if (includeUsage) {
				service.flushVolumeFolderStorageUsageCache();
			}
			if (refreshVolumes) {
				service.flushScVolumeHash();
				service.flushScVolumeConfigurationHash();
				service.flushScStorageProfileHash();
				service.flushScStorageTypeHash();
				service.flushScStorageTypeTierHash();
				service.flushScStorageTypeClassHash();
				service.flushScReplayProfileHash();
				service.flushScStorageProfileHash();
			}
			if (folderIndex > 0) {
				folderUi = service.getScVolumeFolder(folderIndex);
			}
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected(folderUi);	
		}
	}

	///////////////////////
	//	Server Refreshers //
	///////////////////////

	public static void refreshServers(long scIndex) {
		// Chain of defaults: no single server is reloaded, usage is flushed, HBAs are kept, and
		// the server cache is not emptied.
		refreshServers(scIndex, -1);
	}
	
	public static void refreshServers(long scIndex, long serverIndex) {
		refreshServers(scIndex, serverIndex, true);
	}
	
	public static void refreshServers(long scIndex, long serverIndex, boolean includeUsage) {
		refreshServers(scIndex, serverIndex, includeUsage, false);
	}
	
	public static void refreshServers(long scIndex, long serverIndex, boolean includeUsage, boolean includeHbas) {
		refreshServers(scIndex, serverIndex, includeUsage, includeHbas, false);
	}
	
	/**
	 * Same event-thread dispatch as the other refreshers, on a thread named RefreshServers.
	 */
	public static void refreshServers(final long scIndex, final long serverIndex, final boolean includeUsage, final boolean includeHbas, final boolean emptyCache) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshServers") {
				@Override
				public void run() {
					refreshServersInternal(scIndex, serverIndex, includeUsage, includeHbas, emptyCache);
				}
			}.start();
		} else {
			refreshServersInternal(scIndex, serverIndex, includeUsage, includeHbas, emptyCache);
		}
	}
	
	/**
	 * emptyCache is passed straight to flushScServerHash. Server folders are flushed on every
	 * call; HBAs and usage are flushed only when their flags ask for it. As with volumes, the
	 * servers viewer refresh depends on the EnterpriseManager provider.
	 */
	private static void refreshServersInternal(long scIndex, long serverIndex, boolean includeUsage, boolean includeHbas, boolean emptyCache) {
		ScServerUi serverUi = null;
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScServerHash(emptyCache);
			service.flushScServerFolderHash();
			if (includeHbas) {
				service.flushScServerHbaHash();
			}
			if (includeUsage) {
				service.flushServerStorageUsageCache();
			}
			if (serverIndex > 0) {
				// Reloaded after the flushes, and only for an index above 0; otherwise serverUi
				// stays null for the viewer.
				serverUi = service.getScServer(serverIndex);
			}
		}
		if (Client.getPanel() != null) {
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				Client.getPanel().getServersViewer().refresh();
			}
			Client.getPanel().getStorageViewer().refreshLastSelected(serverUi);	
		}
	}
	
	public static void refreshVirtualServers(long scIndex) {
		// Defaults as for refreshServers: no single server, usage flushed.
		refreshVirtualServers(scIndex, -1);
	}
	
	public static void refreshVirtualServers(long scIndex, long serverIndex) {
		// Usage is flushed by default.
		refreshVirtualServers(scIndex, serverIndex, true);
	}
	
	public static void refreshVirtualServers(long scIndex, long serverIndex, boolean includeUsage) {
		// HBAs are kept by default.
		refreshVirtualServers(scIndex, serverIndex, includeUsage, false);
	}
	
	/**
	 * Dispatches to a thread named RefreshVirtualServers when called on the event thread.
	 */
	public static void refreshVirtualServers(final long scIndex, final long serverIndex, final boolean includeUsage, final boolean includeHbas) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshVirtualServers") {
				@Override
				public void run() {
					refreshVirtualServersInternal(scIndex, serverIndex, includeUsage, includeHbas);
				}
			}.start();
		} else {
			refreshVirtualServersInternal(scIndex, serverIndex, includeUsage, includeHbas);
		}
	}
	
	/**
	 * Differs from refreshServersInternal only in which flushes run: it uses the no-argument
	 * server flush and leaves the server folder cache alone. The reload and viewer refresh follow
	 * the same rules.
	 */
	private static void refreshVirtualServersInternal(long scIndex, long serverIndex, boolean includeUsage, boolean includeHbas) {
		ScServerUi serverUi = null;
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScServerHash();
			if (includeUsage) {
				service.flushServerStorageUsageCache();
			}
			if (includeHbas) {
				service.flushScServerHbaHash();
			}
			if (serverIndex > 0) {
				serverUi = service.getScServer(serverIndex);
			}
		}
		if (Client.getPanel() != null) {
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				Client.getPanel().getServersViewer().refresh();
			}
			Client.getPanel().getStorageViewer().refreshLastSelected(serverUi);	
		}
	}

	public static void refreshServerFolders(long scIndex) {
		// Usage is flushed and no single folder is reloaded.
		refreshServerFolders(scIndex, -1, true);
	}
	
	public static void refreshServerFolders(long scIndex, long folderIndex) {
		// Usage is flushed by default.
		refreshServerFolders(scIndex, folderIndex, true);
	}
	
	/**
	 * Dispatches to a thread named RefreshServerFolders when called on the event thread.
	 */
	public static void refreshServerFolders(final long scIndex, final long folderIndex, final boolean includeUsage) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshServerFolders") {
				@Override
				public void run() {
					refreshServerFoldersInternal(scIndex, folderIndex, includeUsage);
				}
			}.start();
		} else {
			refreshServerFoldersInternal(scIndex, folderIndex, includeUsage);
		}
	}
	
	/**
	 * Flushes the server folder caches and the by-user-group folder view, plus folder usage on
	 * request, then refreshes the storage viewer with the folder reloaded by an index above 0, or
	 * with null.
	 */
	private static void refreshServerFoldersInternal(long scIndex, long folderIndex, boolean includeUsage) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScServerFolderUi folderUi = null;
		if (service != null) {
			service.flushScServerFolderHash();
			service.flushScServerFoldersByUserGroupHash();
			if (includeUsage) {
				service.flushServerFolderStorageUsageCache();
			}
			if (folderIndex > 0) {
				folderUi = service.getScServerFolder(folderIndex);
			}
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected(folderUi);	
		}
	}
	
	/**
	 * Takes no object index, so the viewer refresh below uses the no-argument form.
	 */
	public static void refreshServerHbas(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshServerHbas") {
				@Override
				public void run() {
					refreshServerHbasInternal(scIndex);
				}
			}.start();
		} else {
			refreshServerHbasInternal(scIndex);
		}
	}
	
	/**
	 * The server hash is flushed along with the HBA hash, so server objects are rebuilt together
	 * with their HBAs.
	 */
	private static void refreshServerHbasInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScServerHash();
			service.flushScServerHbaHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}

	////////////////////////////////////
	//	Refresh Mapping Related Dialog //
	////////////////////////////////////
	
	public static void refreshMappingObjects(final long scIndex) {
		// Dispatches to a thread named RefreshMappingObjects when called on the event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshMappingObjects") {
				@Override
				public void run() {
					refreshMappingObjectsInternal(scIndex);
				}
			}.start();
		} else {
			refreshMappingObjectsInternal(scIndex);
		}
	}
	
	/**
	 * Flushes the volume, server and mapping profile caches of one center together, then refreshes
	 * the viewer's last selection without passing an object.
	 */
	private static void refreshMappingObjectsInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			ClientLoggingUtil.logMessage("Clearing server and volume caches");
			service.flushScVolumeHash();
			service.flushScServerHash();
			service.flushMappingProfileHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();
		}
	}
	
	///////////////////////////////////////
	//	Replication Refreshers	//
	///////////////////////////////////////
	
	public static void refreshReplicationObjects(long sourceScIndex, long destScIndex) {
		// The replication viewer's cache is not flushed, but the viewers are refreshed.
		refreshReplicationObjects(sourceScIndex, destScIndex, false);
	}
	
	public static void refreshReplicationObjects(long sourceScIndex, long destScIndex, boolean flushViewerCache) {
		// Viewers are refreshed by default.
		refreshReplicationObjects(sourceScIndex, destScIndex, flushViewerCache, true);
	}
	
	/**
	 * Dispatches to a thread named RefreshReplicationObjects when called on the event thread.
	 */
	public static void refreshReplicationObjects(final long sourceScIndex, final long destScIndex, final boolean flushViewerCache, final boolean refreshViewers) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshReplicationObjects") {
				@Override
				public void run() {
					refreshReplicationObjectsInternal(sourceScIndex, destScIndex, flushViewerCache, refreshViewers);
				}
			}.start();
		} else {
			refreshReplicationObjectsInternal(sourceScIndex, destScIndex, flushViewerCache, refreshViewers);
		}
	}
	
	/**
	 * Applies the same five flushes to the source center and to the destination center. Each side
	 * is looked up and skipped on its own, so a missing service on one side does not stop the
	 * other. Passing the same index for both runs the flushes on that center twice.
	 */
	private static void refreshReplicationObjectsInternal(long sourceScIndex, long destScIndex, boolean flushViewerCache, boolean refreshViewers) {
		StorageCenterService sourceService = StorageCentersManager.get().getScService(sourceScIndex);
		if (sourceService != null) {
			sourceService.flushScVolumeHash();
			sourceService.flushScVolumeFolderHash();
			sourceService.flushScReplicationHash();
			sourceService.flushVolumeStorageUsageCache();
			sourceService.flushVolumeFolderStorageUsageCache();
		}
		StorageCenterService destService = StorageCentersManager.get().getScService(destScIndex);
		if (destService != null) {
			destService.flushScVolumeHash();
			destService.flushScVolumeFolderHash();
			destService.flushScReplicationHash();
			destService.flushVolumeStorageUsageCache();
			destService.flushVolumeFolderStorageUsageCache();
		}
		if (Client.getPanel() != null) {
			// The replication viewer's own cache is flushed only with EnterpriseManager and only
			// when asked. It comes before the viewer refresh, so when both run, the refresh
			// follows the flush.
			if (flushViewerCache && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				Client.getPanel().getReplicationViewer().flushCache();
			}
			// With refreshViewers false, only the caches are flushed and no viewer is redrawn.
			if (refreshViewers) {
				Client.getPanel().getStorageViewer().refreshLastSelected();
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
					Client.getPanel().getReplicationViewer().refresh();
				}
			}
		}
	}
	
	///////////////////////////////////////
	//	Replay Profile Refreshers	//
	///////////////////////////////////////
	
	public static void refreshReplayProfiles(long scIndex) {
		// A profile index of -1 skips the single-profile reload.
		refreshReplayProfiles(scIndex, -1);
	}
	
	/**
	 * Dispatches to a thread named RefreshReplayProfiles when called on the event thread.
	 */
	public static void refreshReplayProfiles(final long scIndex, final long profileIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshReplayProfiles") {
				@Override
				public void run() {
					refreshReplayProfilesInternal(scIndex, profileIndex);
				}
			}.start();
		} else {
			refreshReplayProfilesInternal(scIndex, profileIndex);
		}
	}
	
	/**
	 * Replay profiles are flushed together with their rule hash, then one profile is reloaded for
	 * an index above 0 and passed to the viewer.
	 */
	private static void refreshReplayProfilesInternal(long scIndex, long profileIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScReplayProfileUi profileUi = null;
		if (service != null) {
			service.flushScReplayProfileHash();
			service.flushScReplayProfileRuleHash();
			if (profileIndex > 0) {
				profileUi = service.getScReplayProfile(profileIndex);
			}
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected(profileUi);	
		}
	}

	///////////////////////////////////////
	//	Storage Profile Refreshers	//
	///////////////////////////////////////
	
	public static void refreshStorageProfiles(long scIndex) {
		// A profile index of -1 skips the single-profile reload.
		refreshStorageProfiles(scIndex, -1);
	}
	
	/**
	 * Dispatches to a thread named RefreshStorageProfiles when called on the event thread.
	 */
	public static void refreshStorageProfiles(final long scIndex, final long profileIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshStorageProfiles") {
				@Override
				public void run() {
					refreshStorageProfilesInternal(scIndex, profileIndex);
				}
			}.start();
		} else {
			refreshStorageProfilesInternal(scIndex, profileIndex);
		}
	}
	
	/**
	 * A storage profile refresh also flushes the volume configuration hash, then reloads one
	 * profile for an index above 0 and passes it, or null, to the viewer.
	 */
	private static void refreshStorageProfilesInternal(long scIndex, long profileIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScStorageProfileUi profileUi = null;
		if (service != null) {
			service.flushScStorageProfileHash();
			service.flushScVolumeConfigurationHash();
			if (profileIndex > 0) {
				profileUi = service.getScStorageProfile(profileIndex);
			}
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected(profileUi);	
		}
	}

	///////////////////////////////////////
	//	Portable Volume Refreshers //
	///////////////////////////////////////
	
	public static void refreshPortableVolumes(long scIndex) {
		// Single-center form: the center index is passed as the source and -1 as the destination,
		// which the internal method skips because it handles only indexes above 0.
		refreshPortableVolumes(scIndex, -1);
	}
	
	public static void refreshPortableVolumes(long sourceScIndex, long destScIndex) {
		// No node is selected after the refresh.
		refreshPortableVolumes(sourceScIndex, destScIndex, null);
	}
	
	/**
	 * Dispatches to a thread named RefreshPortableVolumes when called on the event thread.
	 */
	public static void refreshPortableVolumes(final long sourceScIndex, final long destScIndex, final ScPortableVolumeNodeUi selectPvNode) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshPortableVolumes") {
				@Override
				public void run() {
					refreshPortableVolumesInternal(sourceScIndex, destScIndex, selectPvNode);
				}
			}.start();
		} else {
			refreshPortableVolumesInternal(sourceScIndex, destScIndex, selectPvNode);
		}
	}
	
	/**
	 * Unlike the other refreshers, each side checks that its index is above 0 before the lookup.
	 * After its flushes it also calls the portable volume node list and volume list getters,
	 * discarding their results. The two sides are handled one after the other on the calling
	 * thread.
	 */
	private static void refreshPortableVolumesInternal(long sourceScIndex, long destScIndex, ScPortableVolumeNodeUi selectPvNode) {
		if (sourceScIndex > 0) {
			StorageCenterService sourceService = StorageCentersManager.get().getScService(sourceScIndex);
			if (sourceService != null) {
				sourceService.flushScPortableVolumeNodeHash();
				sourceService.flushScPortableVolumeHash();
				sourceService.flushScPortableVolumeDiskHash();
				sourceService.flushScPortableVolumeReplayHash();
				sourceService.flushScVolumeHash();
				sourceService.getScPortableVolumeNodeList();
				sourceService.getScVolumeList();
			}
		}
		if (destScIndex > 0) {
			StorageCenterService destService = StorageCentersManager.get().getScService(destScIndex);
			if (destService != null) {
				destService.flushScPortableVolumeNodeHash();
				destService.flushScPortableVolumeHash();
				destService.flushScPortableVolumeDiskHash();
				destService.flushScPortableVolumeReplayHash();
				destService.flushScVolumeHash();
				destService.getScPortableVolumeNodeList();
				destService.getScVolumeList();
			}
		}
		if (Client.getPanel() != null) {
			// The node is selected on the Storage tab before refreshLastSelected, so the refresh
			// runs after that selection is made.
			if (selectPvNode != null) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, selectPvNode);
			}
			Client.getPanel().getStorageViewer().refreshLastSelected();
			// The replication viewer is refreshed only with the EnterpriseManager provider.
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				Client.getPanel().getReplicationViewer().refresh();
			}
		}
	}
	
	///////////////////////////////////////
	//	Hardware Related Refreshers	//
	///////////////////////////////////////

	public static void refreshControllers(long scIndex) {
		// The viewer is refreshed by default.
		refreshControllers(scIndex, true);
	}
	
	/**
	 * Dispatches to a thread named RefreshControllers when called on the event thread.
	 */
	public static void refreshControllers(final long scIndex, final boolean refresh) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshControllers") {
				@Override
				public void run() {
					refreshControllersInternal(scIndex, refresh);
				}
			}.start();
		} else {
			refreshControllersInternal(scIndex, refresh);
		}
	}
	
	/**
	 * With refresh false, only the controller cache is flushed and the viewer is left as it is.
	 */
	private static void refreshControllersInternal(long scIndex, boolean refresh) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScControllerHash();
		}
		if (refresh && Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();
		}
	}
	
	/**
	 * Runs with domain index -1, so no single fault domain is reloaded and the viewer receives
	 * null; includeUsage does not reach the worker method.
	 */
	public static void refreshFaultDomains(final long scIndex, final boolean includeUsage) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshFaultDomains") {
				@Override
				public void run() {
					refreshFaultDomainsInternal(scIndex, -1);
				}
			}.start();
		} else {
			refreshFaultDomainsInternal(scIndex, -1);
		}
	}
	
	/**
	 * Same dispatch as above, but with a domain to reload when its index is above 0.
	 */
	public static void refreshFaultDomains(final long scIndex, final long domainIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshFaultDomains") {
				@Override
				public void run() {
					refreshFaultDomainsInternal(scIndex, domainIndex);
				}
			}.start();
		} else {
			refreshFaultDomainsInternal(scIndex, domainIndex);
		}
	}
	
	/**
	 * A fault domain refresh also flushes the controller port, port configuration and remote CHAP
	 * initiator caches before reloading the domain.
	 */
	private static void refreshFaultDomainsInternal(long scIndex, long domainIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScFaultDomainUi domainUi = null;
		if (service != null) {
			service.flushScFaultDomainHash();
			service.flushScControllerPortHash();
			service.flushScControllerPortConfigurationHash();
			service.flushScRemoteChapInitiatorHash();
			if (domainIndex > 0) {
				domainUi = service.getScFaultDomain(domainIndex);
			}
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected(domainUi);	
		}
	}
	

	/**
	 * This and the enclosure refreshers that follow share one shape: a single flush call on the
	 * service, then a viewer refresh of the last selection without an object.
	 */
	public static void refreshEnclosures(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshEnclosures") {
				@Override
				public void run() {
					refreshEnclosuresInternal(scIndex);
				}
			}.start();
		} else {
			refreshEnclosuresInternal(scIndex);
		}
	}
	
	/**
	 * Only the enclosure hash is flushed; the viewer refresh runs even when no service is found.
	 */
	private static void refreshEnclosuresInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScEnclosureHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}
	
	public static void refreshEnclosureAudibleAlarm(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshEnclosureAudible") {
				@Override
				public void run() {
					refreshEnclosureAudibleAlarmInternal(scIndex);
				}
			}.start();
		} else {
			refreshEnclosureAudibleAlarmInternal(scIndex);
		}
	}
	
	/**
	 * Flushes the audible alarm hash only.
	 */
	private static void refreshEnclosureAudibleAlarmInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScEnclosureAudibleAlarmHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}

	public static void refreshEnclosureCoolingFanSensor(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshEnclosureCooling") {
				@Override
				public void run() {
					refreshEnclosureCoolingFanSensorInternal(scIndex);
				}
			}.start();
		} else {
			refreshEnclosureCoolingFanSensorInternal(scIndex);
		}
	}
	
	/**
	 * Flushes the cooling fan sensor hash only.
	 */
	private static void refreshEnclosureCoolingFanSensorInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScEnclosureCoolingFanSensorHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}

	public static void refreshEnclosureIoModule(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshEnclosureIo") {
				@Override
				public void run() {
					refreshEnclosureIoModuleInternal(scIndex);
				}
			}.start();
		} else {
			refreshEnclosureIoModuleInternal(scIndex);
		}
	}
		
	/**
	 * Flushes the I/O module hash only.
	 */
	private static void refreshEnclosureIoModuleInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScEnclosureIoModuleHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}

	public static void refreshEnclosurePowerSupply(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshEnclosurePower") {
				@Override
				public void run() {
					refreshEnclosurePowerSupplyInternal(scIndex);
				}
			}.start();
		} else {
			refreshEnclosurePowerSupplyInternal(scIndex);
		}
	}
	
	/**
	 * Flushes the power supply hash only.
	 */
	private static void refreshEnclosurePowerSupplyInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScEnclosurePowerSupplyHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}

	public static void refreshEnclosureTemperatureSensor(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshEnclosureTemp") {
				@Override
				public void run() {
					refreshEnclosureTemperatureSensorInternal(scIndex);
				}
			}.start();
		} else {
			refreshEnclosureTemperatureSensorInternal(scIndex);
		}
	}
	
	/**
	 * Flushes the temperature sensor hash only.
	 */
	private static void refreshEnclosureTemperatureSensorInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScEnclosureTemperatureSensorHash();
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected();	
		}
	}

	public static void refreshDiskFolders(long scIndex) {
		// Usage is flushed and no single folder is reloaded.
		refreshDiskFolders(scIndex, -1, true);
	}
	
	public static void refreshDiskFolders(long scIndex, long folderIndex) {
		// Usage is flushed by default.
		refreshDiskFolders(scIndex, folderIndex, true);
	}
	
	public static void refreshDiskFolders(final long scIndex, final long folderIndex, final boolean includeUsage) {
		// Disks are not flushed by default.
		refreshDiskFolders(scIndex, folderIndex, includeUsage, false);
	}
	
	/**
	 * Dispatches to a thread named RefreshDiskFolders when called on the event thread.
	 */
	public static void refreshDiskFolders(final long scIndex, final long folderIndex, final boolean includeUsage, final boolean includeDisks) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshDiskFolders") {
				@Override
				public void run() {
					refreshDiskFoldersInternal(scIndex, folderIndex, includeUsage, includeDisks);
				}
			}.start();
		} else {
			refreshDiskFoldersInternal(scIndex, folderIndex, includeUsage, includeDisks);
		}
	}
	
	/**
	 * A disk folder refresh also flushes the storage type, tier and class hashes. The usage flag
	 * adds folder and folder-class usage, and includeDisks adds the disk, disk class and folder
	 * tier hashes. One folder is then reloaded for an index above 0.
	 */
	private static void refreshDiskFoldersInternal(long scIndex, long folderIndex, boolean includeUsage, boolean includeDisks) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScDiskFolderUi folderUi = null;
		if (service != null) {
			service.flushScDiskFolderHash();
			service.flushScDiskFolderClassHash();
			service.flushScDiskFoldersByUserGroupHash();
			service.flushScStorageTypeHash();
			service.flushScStorageTypeTierHash();
			service.flushScStorageTypeClassHash();
			if (includeUsage) {
				service.flushDiskFolderStorageUsageCache();
				service.flushDiskFolderClassStorageUsageCache();
			}
			if (includeDisks) {
				service.flushScDiskHash();
				service.flushScDiskClassHash();
				service.flushScDiskFolderTierHash();
			}
			if (folderIndex > 0) {
				folderUi = service.getScDiskFolder(folderIndex);
			}
		}
		if (Client.getPanel() != null) {
			Client.getPanel().getStorageViewer().refreshLastSelected(folderUi);	
		}
	}

	public static void refreshDisk(final long scIndex) {
		// A disk index of -1 takes the branch that refreshes the viewer without an object.
		refreshDisk(scIndex, -1);	
	}
	
	/**
	 * Dispatches to a thread named RefreshDisk when called on the event thread.
	 */
	public static void refreshDisk(final long scIndex, final long diskIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshDisk") {
				@Override
				public void run() {
					refreshDiskInternal(scIndex, diskIndex);
				}
			}.start();
		} else {
			refreshDiskInternal(scIndex, diskIndex);
		}
	}
	
	/**
	 * For an index above 0, it reads this center's disk configuration list through the API, finds
	 * the entry with that disk index and attaches it to the matching disk UI object before
	 * refreshing the viewer with that disk. Unlike most refreshers, no viewer refresh happens at
	 * all when no service exists for scIndex.
	 */
	private static void refreshDiskInternal(long scIndex, long diskIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		ScDiskUi diskUi = null;
		if (service != null) {
			service.flushScDiskHash();
			if (diskIndex > 0) {
				// The disk map is read once, after the disk flush, and is then searched by index
				// inside the loop.
				Map<Long, ScDiskUi> objHash = service.getScDiskHash();

				// If the API call throws, the stack trace is printed and the method still
				// refreshes the viewer, with diskUi null.
				try {
					ScDiskConfiguration[] objList = ((service.getSc().getApiObject())).getDiskConfigurationList(ConnectionManager.getService());
					for (ScDiskConfiguration config: objList) {
						if (config.getDiskIndex() == diskIndex) {
							// The loop stops at the first configuration whose disk has a UI
							// object. If none match, diskUi stays null and the viewer is refreshed
							// with null.
							diskUi = objHash.get(config.getDiskIndex());
							if (diskUi != null) {
								diskUi.setConfiguration(config);
								break;
							}
						}
					}
				} catch (RallarelApiMethodException e) {					
					e.printStackTrace();
				}
				if (Client.getPanel() != null) {
					Client.getPanel().getStorageViewer().refreshLastSelected(diskUi);
				}
			} else {
				if (Client.getPanel() != null) {
					Client.getPanel().getStorageViewer().refreshLastSelected();	
				}
			}
		}
	}	
	

	/**
	 * An index of -1 refreshes the viewer without looking up a device.
	 */
	public static void refreshExternalDevice(final long scIndex) {
		refreshExternalDevice(scIndex, -1);	
	}
	
	/**
	 * Dispatches to a thread named RefreshExternalDevice when called on the event thread.
	 */
	public static void refreshExternalDevice(final long scIndex, final long externalDeviceIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshExternalDevice") {
				@Override
				public void run() {
					refreshExternalDeviceInternal(scIndex, externalDeviceIndex);
				}
			}.start();
		} else {
			refreshExternalDeviceInternal(scIndex, externalDeviceIndex);
		}
	}
	
	/**
	 * Flushes the external device and import hashes. The viewer is refreshed only when a service
	 * was found; the device is looked up only for an index above 0.
	 */
	private static void refreshExternalDeviceInternal(long scIndex, long externalDeviceIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScExternalDeviceHash();
			service.flushScExternalDeviceImportHash();
			if (Client.getPanel() != null) {
                if (externalDeviceIndex > 0) {
                	ScExternalDeviceUi externalDeviceUi = service.getScExternalDevice(externalDeviceIndex);
                	Client.getPanel().getStorageViewer().refreshLastSelected(externalDeviceUi);
                } else {
                	Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }
		}
	}	
	
	/**
	 * Dispatches to a thread named RefreshDisk when called on the event thread.
	 */
	public static void refreshUsers(final long scIndex) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("RefreshDisk") {
				@Override
				public void run() {
					refreshUsersInternal(scIndex);
				}
			}.start();
		} else {
			refreshUsersInternal(scIndex);
		}
	}
	
	/**
	 * Flushes the user, user group and user preference caches; no viewer is refreshed afterwards.
	 */
	private static void refreshUsersInternal(long scIndex) {
		StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
		if (service != null) {
			service.flushScUserHash();
			service.flushScUserGroupHash();
			service.flushScUserPreferences();
		}

	}	

	/**
	 * Reads the service's current storage profile list and filters it with the collection
	 * overload.
	 */
	public static Collection<ScStorageProfileUi> getAllowedStorageProfiles(StorageCenterService service, boolean flashOptimized, ScStorageProfile currentProfile)  {		
		Collection<ScStorageProfileUi> storageProfiles = service.getScStorageProfileList();
		return getAllowedStorageProfiles(storageProfiles, flashOptimized, currentProfile);
	}
	
	/**
	 * Keeps a profile when it is allowed for the requested flash mode, or when its index equals
	 * currentProfile's index, so the current profile is kept even if the mode does not allow it.
	 * Example: with flashOptimized true, profile A (flash allowed), profile B (not allowed, index
	 * 7) and currentProfile index 7, the result holds A and B. The result is a new sorted list.
	 */
	public static Collection<ScStorageProfileUi> getAllowedStorageProfiles(Collection<ScStorageProfileUi> storageProfiles, boolean flashOptimized, ScStorageProfile currentProfile) {
		ArrayList<ScStorageProfileUi> allowedProfiles = new ArrayList<>();
		
		for (ScStorageProfileUi profile : storageProfiles) {
			if ((flashOptimized && profile.getApiObject().isAllowedForFlashOptimized()) || 
				(!flashOptimized && profile.getApiObject().isAllowedForNonFlashOptimized()) ||
				(currentProfile != null && profile.getApiObject().getIndex() == currentProfile.getIndex())) {
				allowedProfiles.add(profile);
			}
		}
				
		Collections.sort(allowedProfiles, new CmlApiUiObjectComparator(true, true));
		return allowedProfiles;
	}

	public static boolean checkEmailFormat(String email) {
		if (email == null || email.length() == 0) {
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_MustEmailToTest"));
			return false;
		} else {
			Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
			Matcher m = p.matcher(email);				
			if (!m.matches()) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_EmailInvalidFormat"));
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * True only for the six listed controller models; a null model gives false. The controller
	 * itself must not be null, because getModel is called on it directly.
	 */
	public static boolean isMirage(ScController controller) {	
		boolean retVal = false;
		StorageCenterControllerModelEnum model = controller.getModel();
		if (model != null) {
			if (model == StorageCenterControllerModelEnum.Scv2000 ||
				model == StorageCenterControllerModelEnum.Scv2020 ||
				model == StorageCenterControllerModelEnum.Scv2080 ||
				model == StorageCenterControllerModelEnum.Sc2000 ||
				model == StorageCenterControllerModelEnum.Sc2020 ||
				model == StorageCenterControllerModelEnum.Sc2080) {
				retVal = true;
			}			
		}
		return retVal;
	}
}
