/*
 * Builds the tree node for one cluster's NAS volumes and the panel the file-system tab shows for
 * it. The node's menu opens dialogs to create a NAS volume or a volume folder, or to set the NAS
 * pool size, and then refreshes the storage viewer. The panel reads a map of parent folder id to
 * child objects from the file-system tab. Its single tab builds a tree table from that map,
 * starting at key 0 and descending into volume folders.
 */
package com.rallarel.client.fluidfs.objects.storagenodes;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderCreateDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsVolumesNodeUi extends CmlBasicApiUiObject implements FluidFsFileSystemTabObject {

	/**
	 * Owning cluster, handed to each dialog the menu opens.
	 */
	private final FluidFsClusterUi clusterObject;

	public FluidFsVolumesNodeUi(FluidFsClusterUi object) {
		super(ClientCatalog.getMessage("NAS_NasVolumes"), "fluidfs_volumes");
		// Fixed type name plus the owning cluster's instance id, matching the scheme of
		// FluidFsSmbSharesNodeUi.
		getApiObject().setObjectType("FluidFsVolumesNode");
		getApiObject().setInstanceId(object.getApiObject().getInstanceId());

		clusterObject = object;

	}


	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject,FluidFsVolumesNodeUi> getMenu() {
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject,FluidFsVolumesNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject,FluidFsVolumesNodeUi>(true);

		menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNasVolume"), CmlImageManager.getInstance().getSmallImage("fluidfs_volume", "object_add"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject,FluidFsVolumesNodeUi>() {
			@Override
			public void menuItemSelected(List<FluidFsVolumesNodeUi> objectList) {
				// Unlike the other items, this one always refreshes: it passes the new volume when
				// the dialog returns one, and does a plain refresh when the result is null.
				FluidFsNasVolumeUi retObj = FluidFsClusterCreateNasVolumeDialog.createNasVolumeFluidFsCluster(clusterObject, null);
				if (retObj != null) {
					Client.getPanel().getStorageViewer().refreshLastSelected(retObj);
				} else {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());
		menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateVolumeFolder"), CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject,FluidFsVolumesNodeUi>() {
			@Override
			public void menuItemSelected(List<FluidFsVolumesNodeUi> objectList) {
				// Refresh happens only when the folder dialog returns true.
				if (FluidFsNasVolumeFolderCreateDialog.createNasVolumeFolder(clusterObject, null)) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		menu.addMenuItem(ClientCatalog.getMessage("NAS_SetNasPoolSize"), CmlImageManager.getInstance().getSmallImage("fluidfs_naspool", "properties"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject,FluidFsVolumesNodeUi>() {
			@Override
			public void menuItemSelected(List<FluidFsVolumesNodeUi> objectList) {
				// Refresh happens only when the pool dialog returns true.
				if (FluidFsNasPoolModifyDialog.modifyNasPoolThreshold(clusterObject)) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		return menu;
	}


	/**
	 * Fixed weight 1, one less than the SMB shares node's 2.
	 */
	public int getTreeFolderWeight() {
		return 1;
	}



	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		return new FluidFsVolumesPanel(this.clusterObject, this, panel);
	}

	private static class FluidFsVolumesPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsVolumesNodeUi> {
		private static final long serialVersionUID = -1746731951904344217L;
		private final FluidFsFileSystemTab tab;

		/**
		 * Keyed by parent folder id, with each list holding the volumes and folders directly under
		 * that parent; refreshUiData starts from key 0.
		 */
		private HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumesNodeHash;

		public FluidFsVolumesPanel(FluidFsClusterUi obj, FluidFsVolumesNodeUi node, FluidFsFileSystemTab panel) {
			super(node);
			tab = panel;
		}

		@Override
		protected void refreshObjData() {
			// The map is taken from the file-system tab on each refresh; this panel builds none of
			// it.
			volumesNodeHash = tab.getVolumesNodeHash();
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			tabList.add(new VolumesTab(this));

			return tabList;
		}

		private class VolumesTab extends CmlTab {
			private static final long serialVersionUID = -8995915301681966629L;
			private CmlTreeTablePanel table;
			private final FluidFsVolumesPanel panel;

			private VolumesTab(FluidFsVolumesPanel p) {
				super(new BorderLayout(), ClientCatalog.getMessage("NAS_NasVolume"), "", null, false, true, false, "");
				panel = p;
			}

			@Override
			protected void refreshUiData() {

				// The tree table is created only on the first refresh and reused afterwards. Its
				// double-click events go to the file-system tab.
				if (table == null) {
					table = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, false, FluidFsNasVolumeUi.getFileSystemColumns());

					add(table);
					table.setDoubleClickListener(FluidFsVolumesPanel.this.tab);
				}

				// The re-add runs later on the Swing event thread, while addChildrenToTree below
				// fills the table right away on the calling thread.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						removeAll();
						add(table, BorderLayout.CENTER);
					}
				});


				// A null parent node with key 0 makes the objects stored under 0 the top-level
				// rows.
				addChildrenToTree(panel.volumesNodeHash, null, Long.valueOf(0));
			}


			// Adds the objects under the given parent folder id, recursing into volume folders
			private void addChildrenToTree(HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumesNodeHash2, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent) {
				// A missing key adds nothing. For example, with {0: [folder id 5, Vol1], 5:
				// [Vol2]}, the folder and Vol1 become top-level rows and Vol2 goes under the
				// folder.
				List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = volumesNodeHash2.get(parent);
				if (list != null) {
					for (CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj : list) {
						// Only volume folders get children, found by looking up their folder id;
						// every other object is added as a leaf.
						if (obj instanceof FluidFsNasVolumeFolderUi) {
							CmlTreeTablePanel.TreeTableTreeNode<?> childNode = table.addObject(node, obj);
							addChildrenToTree(volumesNodeHash2, childNode, ((FluidFsNasVolumeFolderUi) obj).getApiObject().getFolderId());
						} else {
							table.addObject(node, obj);
						}
					}
				}
			}

		}

	}


}
