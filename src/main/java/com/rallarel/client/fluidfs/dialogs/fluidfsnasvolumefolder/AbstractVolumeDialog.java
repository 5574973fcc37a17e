/*
 * Base dialog for picking a NAS volume folder from a tree of one cluster's folders.
 * fillVolumeFolderTree gets the cluster's folder list from its FluidFsService and passes it to
 * FluidFsUtil.calculateVolumeTree along with volumeNodeCache. It then walks that cache as a map
 * from parent folder id to children, starting at key 0, and adds nodes to a tree panel that
 * getTreePanel creates on first use. Subclasses set defaultFolder to choose the first selection,
 * and currentFolder to leave one folder and everything below it out of the tree.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsVolumesNodeUi;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiDimension;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractVolumeDialog extends CmlDialog {

	private static final long serialVersionUID = 8988011369834405228L;

	/**
	 * Cluster whose folders are listed; fillVolumeFolderTree and getTreePanel dereference it, so
	 * it must be set before they run.
	 */
	protected FluidFsClusterUi fluidFsCluster = null;
	/**
	 * Folder selected once the tree is filled; null leaves the selection unchanged.
	 */
	protected FluidFsNasVolumeFolderUi defaultFolder = null;
	/**
	 * Folder left out of the tree together with its subtree; null keeps every folder.
	 */
	protected FluidFsNasVolumeFolderUi currentFolder = null;

	private CmlTreePanel treePanel;
	/**
	 * Read by addChildrenToTree as parent folder id to child UI objects, with top-level folders
	 * under key 0.
	 */
	private final HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumeNodeCache = new HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>>();
	/**
	 * Root object of the tree panel, built for fluidFsCluster together with the panel.
	 */
	private FluidFsVolumesNodeUi volumesNodeUi;

	protected AbstractVolumeDialog(CmlDialogOption options, String title, CmlUiDimension size, String advisor, FluidFsClusterUi cluster) {
		this(CmlDialog.CmlDialogType.DIALOG, options, title, size, advisor, cluster);
	}

	protected AbstractVolumeDialog(CmlDialogType type, CmlDialogOption options, String title, CmlUiDimension size, String advisor, FluidFsClusterUi cluster) {
		super(type, options, title, size, advisor);
		this.fluidFsCluster = cluster;
	}

	/**
	 * The tree must be filled before any selection is made, because setSelected can only find
	 * nodes that already exist.
	 */
	protected void fillVolumeFolderTree() {
		// update folder tree
		FluidFsService service = FluidFsManager.get().getFluidFsService(this.fluidFsCluster.getApiObject().getClusterId());
		Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList = service.getFluidFsNasVolumeFolderList();
		FluidFsUtil.calculateVolumeTree(this.volumeNodeCache, null, nasVolumeFolderList, false);

		// Called only so that this.treePanel is created; the lines below use the field directly.
		getTreePanel();
		CmlTreePanel.CmlTreeNode treeNode = this.treePanel.getRootNode();
		// The updating flag stays on for the whole recursive insert and is turned off before the
		// root is expanded.
		this.treePanel.setUpdating(true);
		addChildrenToTree(this.volumeNodeCache, treeNode, 0L);
		this.treePanel.setUpdating(false);
		this.treePanel.expandNode(treeNode);
		if (this.defaultFolder != null) {
			this.treePanel.setSelected(this.defaultFolder);
		}
	}

	/**
	 * Adds nodes depth first: each folder is added under node and then recursed into with its own
	 * id as the key. For example, with {0:[A id 5], 5:[B id 9]} and currentFolder B, A goes under
	 * the root, B is skipped and nothing under id 9 is reached. A key with no list adds nothing,
	 * and entries that are not folders are ignored.
	 */
	protected void addChildrenToTree(HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent) {
		List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
		CmlTreePanel.CmlTreeNode childNode;
		if (list != null) {
			for (CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj : list) {
				if (obj instanceof FluidFsNasVolumeFolderUi) {
					FluidFsNasVolumeFolderUi folder = (FluidFsNasVolumeFolderUi) obj;
					if (this.currentFolder != null) {
						// Skipping here also drops the whole subtree, so a folder and its
						// descendants can never be chosen as its own parent.
						if (folder.getApiObject().getFolderId() == this.currentFolder.getApiObject().getFolderId()) {
							continue;
						}
					}
					childNode = this.treePanel.addObject(node, obj);
					addChildrenToTree(hash, childNode, folder.getApiObject().getFolderId());
				}
			}
		}
	}

	/**
	 * Builds the panel on first call with a 420x200 preferred size and volumesNodeUi as root;
	 * later calls return the same panel.
	 */
	protected CmlTreePanel getTreePanel() {
		if (this.treePanel == null) {
			this.volumesNodeUi = new FluidFsVolumesNodeUi(this.fluidFsCluster);
			this.treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, this.volumesNodeUi, true, false, new Dimension(420, 200));
		}
		return this.treePanel;
	}

	/**
	 * A null folder selects the root node, which the run methods of the subclasses turn into
	 * parent id 0.
	 */
	protected void selectInTreePanel(FluidFsNasVolumeFolderUi defaultFolder) {
		if (this.treePanel == null) {
			getTreePanel();
		}
		if (defaultFolder == null) {
			this.treePanel.setSelected(this.treePanel.getRootNode());
		} else {
			this.treePanel.setSelected(defaultFolder);
		}
	}

	/**
	 * Does nothing if the panel was never built.
	 */
	protected void clearTreePanel() {
		if (this.treePanel != null) {
			this.treePanel.removeAllNodes();
		}
	}

}
