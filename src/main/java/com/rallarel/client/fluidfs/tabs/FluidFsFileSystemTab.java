/*
 * Builds the File System tab of a FluidFS cluster panel. The tab holds a tree of fixed category
 * nodes (volumes, SMB shares, NFS exports, remote clusters and, when the cluster reports SACL
 * audit support, SACL events) next to an explorer panel that shows the selected item.
 * refreshObjData loads volumes, volume folders, remote clusters, the NDMP configuration and
 * capabilities into fields, and setupTree reads those fields, so the tree reflects the last
 * refresh. Volumes and folders are arranged through volumeNodeCache, a map from a Long key to
 * lists of child UI objects. Selection requests are forwarded to the cluster's panel in the
 * client-wide storage viewer.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsSaclEventNodeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsNfsExportsNodeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsRemoteClustersNodeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsSmbSharesNodeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsVolumesNodeUi;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FluidFsFileSystemTab extends FluidFsPanelExplorerTab implements CmlTreePanel.CmlPanelSelectInTree {
	private static final long serialVersionUID = 5199284204469964239L;

	/**
	 * Keys into the map built by loadStorageRootNodes. They only need to be distinct, and
	 * setupTree uses them to find each category's UI object again.
	 */
	private static final Long NODE_REMOTE_CLUSTERS = 0L;
	private static final Long NODE_VOLUMES = 1L;
	private static final Long NODE_NFS = 6L;
	private static final Long NODE_CIFSSHARE = 7L;
	private static final Long NODE_SACLEVENTS = 8L;
	private Collection<FluidFsNasVolumeUi> nasVolumeList;
	private Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList;
	private Collection<FluidFsRemoteClusterStatusUi> remoteClusterList;
	/**
	 * Filled in place by FluidFsUtil.calculateVolumeTree on each refresh and read by setupTree
	 * starting from key 0. Other classes reach it through getVolumesNodeHash.
	 */
	HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumeNodeCache = new HashMap<>();
	protected FluidFsNdmpConfiguration ndmpConfig;
	private FluidFsPanel viewer;
    /**
     * Assigned only when the capabilities call returns a non-null object, so a null result keeps
     * the value from the previous refresh (false before any refresh).
     */
    private boolean isSaclSupported;

	public FluidFsFileSystemTab(final FluidFsPanel viewer) {
		super(FluidFsPanel.FluidFsPanelTabEnum.FileSystem, viewer, new BorderLayout(), "NAS_FileSystem", "NAS_FileSystem", null, false, "FluidFS_Clusters_File_System_v3_tab");
		this.viewer = viewer;

		// A file-system object builds its own panel, given this tab, and that panel is refreshed
		// before it is returned. Every other object falls back to the default explorer behaviour.
		explorerPanel = new CmlExplorerPanel(treePanel) {
			private static final long serialVersionUID = -3763122841665815144L;

			@Override
			public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {
				if (obj instanceof FluidFsFileSystemTabObject) {
					CmlPanel panel = ((FluidFsFileSystemTabObject) obj).getFileSystemPanel(FluidFsFileSystemTab.this);
					panel.refreshUi();
					return panel;
				} else
					return super.getSelectedObjectPanel(obj);
			}
		};
		explorerPanel.showMenu(getTaskMenu());
		add(explorerPanel, BorderLayout.CENTER);
	}

	@Override
	protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
		// The service is flushed first so that the list calls below do not hand back results held
		// from an earlier refresh.
		service.flushAll();
		nasVolumeList = service.getFluidFsNasVolumeList();
		remoteClusterList = service.getRemoteClusterList();
		nasVolumeFolderList = service.getFluidFsNasVolumeFolderList();
		// Volumes and folders are merged into volumeNodeCache here. The map is updated in place
		// rather than reassigned, so setupTree and getVolumesNodeHash callers see the new content
		// through the same reference.
		FluidFsUtil.calculateVolumeTree(volumeNodeCache, nasVolumeList, nasVolumeFolderList, true);
		ndmpConfig = cluster.getApiObject().getNdmpConfiguration(ConnectionManager.getService());
        FluidFsCapabilities capabilities = service.getCapabilities();
        if (capabilities != null) {
            isSaclSupported = capabilities.isSaclAuditSupported();
        }
	}

	@Override
	protected void setupTree(FluidFsClusterUi cluster, CmlTreePanel.CmlTreeNode rootNode) {
		if (expandList != null) {
			expandList.add(rootNode);
		}
		HashMap<Long, CmlApiUiObject<?>> nodesHash = loadStorageRootNodes(cluster);

		// The category nodes must be in the tree before this point, because treePanel.getTreeNode
		// is used below to find the tree node for each category's UI object.
		addChildrenToTree(nodesHash.values(), rootNode);
		CmlApiUiObject<?> uiNode = nodesHash.get(NODE_VOLUMES);
		CmlTreePanel.CmlTreeNode treeNode = treePanel.getTreeNode(uiNode);
		// Volume and folder entries are attached under the Volumes node by walking volumeNodeCache
		// from key 0.
		addChildrenToTree(volumeNodeCache, treeNode, 0l);
		uiNode = nodesHash.get(NODE_CIFSSHARE);
		treeNode = treePanel.getTreeNode(uiNode);
		uiNode = nodesHash.get(NODE_NFS);
		treeNode = treePanel.getTreeNode(uiNode);

		uiNode = nodesHash.get(NODE_REMOTE_CLUSTERS);
		treeNode = treePanel.getTreeNode(uiNode);
		// Remote cluster entries are added under the Remote Clusters node from the list loaded by
		// the last refresh.
		addChildrenToTree(remoteClusterList, treeNode);
		if (isSaclSupported) {
		    uiNode = nodesHash.get(NODE_SACLEVENTS);
		    treeNode = treePanel.getTreeNode(uiNode);
		}
	}

	/**
	 * Creates one UI object per category, each bound to the given cluster. The SACL events node is
	 * included only when the last refresh set isSaclSupported, so NODE_SACLEVENTS may be absent
	 * from the returned map.
	 */
	private HashMap<Long, CmlApiUiObject<?>> loadStorageRootNodes(FluidFsClusterUi cluster) {
		HashMap<Long, CmlApiUiObject<?>> nodeHash = new HashMap<Long, CmlApiUiObject<?>>();

		FluidFsVolumesNodeUi volumesNodeUi = new FluidFsVolumesNodeUi(cluster);
		nodeHash.put(NODE_VOLUMES, volumesNodeUi);

		FluidFsSmbSharesNodeUi cifsShares = new FluidFsSmbSharesNodeUi(cluster);
		nodeHash.put(NODE_CIFSSHARE, cifsShares);

		FluidFsNfsExportsNodeUi nfsExports = new FluidFsNfsExportsNodeUi(cluster);
		nodeHash.put(NODE_NFS, nfsExports);

		FluidFsRemoteClustersNodeUi remoteClustersNodeUi = new FluidFsRemoteClustersNodeUi(cluster);
		nodeHash.put(NODE_REMOTE_CLUSTERS, remoteClustersNodeUi);

		if(isSaclSupported){
            FluidFsSaclEventNodeUi saclEventNodeUi = new FluidFsSaclEventNodeUi(cluster);
            nodeHash.put(NODE_SACLEVENTS, saclEventNodeUi);
		}

		return nodeHash;
	}

	public Collection<FluidFsNasVolumeUi> getNasVolumeList() {
		return nasVolumeList;
	}

	public HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> getVolumesNodeHash() {
		return volumeNodeCache;
	}

	@Override
	public void selectObjectInTree(CmlApiUiObject<?> selected) {
		// Selection is routed through the cluster's panel, found by cluster id in the storage
		// viewer, which opens the File System tab and selects the object there.
		Client.getPanel().getStorageViewer().getFluidFsPanel(viewer.getCluster().getApiObject().getClusterId())
				.selectTab(FluidFsPanel.FluidFsPanelTabEnum.FileSystem, selected);
	}

	@Override
	public void selectObjectInTree(Long selectedKey) {
		Client.getPanel().getStorageViewer().getFluidFsPanel(viewer.getCluster().getApiObject().getClusterId())
				.selectTab(FluidFsPanel.FluidFsPanelTabEnum.FileSystem, selectedKey);
	}
}
