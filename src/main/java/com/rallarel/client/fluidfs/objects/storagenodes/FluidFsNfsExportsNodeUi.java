/*
 * Presents a cluster's NFS exports as a tree node with one menu action and a file-system panel.
 * The menu action opens the create-export dialog. When the dialog reports success, it refreshes
 * the first selected storage-viewer object. The panel holds one explorer tab. Its refresh fetches
 * the cluster's export list, wraps it as UI objects, and then, on the Swing event thread, refills
 * the table. It restores the previous selection or falls back to the first row, and then redraws
 * the explorer. Double-clicking an export finds its NAS volume through the cluster's FluidFs
 * service and selects that volume in the tab's tree.
 */
package com.rallarel.client.fluidfs.objects.storagenodes;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNfsExport;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateNfsExportDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNfsExportUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsTablePanelExplorer;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class FluidFsNfsExportsNodeUi extends CmlBasicApiUiObject implements FluidFsFileSystemTabObject {
	private final FluidFsClusterUi clusterObject;

	public FluidFsNfsExportsNodeUi(FluidFsClusterUi cluster) {
		super(ClientCatalog.getMessage("NAS_NfsExports"), "fluidfs_nfs_export");
		getApiObject().setObjectType("FluidFsNfsExportsNode");
		// The node's instance id is taken from the cluster, so each cluster gets its own exports
		// node.
		getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
		this.clusterObject = cluster;
	}

	@Override
	public String getImageString() {
		// Returns the same image key that the constructor passes to the superclass.
		return "fluidfs_nfs_export";
	}

	@Override
	public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);
		// The item's icon is the small image for the node key combined with the extra image name
		// given in the array. Client.getIsVolumeManagerMenuValidator() is passed as the item's
		// validator.
		menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNFSExport"), CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", new String[] { "object_add" }), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				// A refresh happens only when the dialog returns true, and it uses the first
				// element of objectList, so the listener relies on the list holding at least one
				// object.
				if (FluidFsNasVolumeCreateNfsExportDialog.createNfsExport(FluidFsNfsExportsNodeUi.this.clusterObject)) Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
			}
		}, Client.getIsVolumeManagerMenuValidator());

		return menu;
	}

	public int getTreeFolderWeight() {
		return 3;
	}

	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		// The panel receives the cluster's API object rather than its UI wrapper, because it only
		// needs it for fetching exports.
		return new FluidFsNfsExportPanel(this, this.clusterObject.getApiObject(), panel);
	}

	private static class FluidFsNfsExportPanel extends FluidFsFileSystemObjectPanel<CmlBasicApiObject, FluidFsNfsExportsNodeUi> {
		private static final long serialVersionUID = -1746731951904344217L;
		private final FluidFsCluster clusterObj;

		public FluidFsNfsExportPanel(FluidFsNfsExportsNodeUi obj, FluidFsCluster cluster, FluidFsFileSystemTab panel) {
			super(obj, panel);

			this.clusterObj = cluster;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			// The panel itself is passed as the viewer that hosts the tab.
			tabList.add(new NfsExportTab(this));
			return tabList;
		}

		private class NfsExportTab extends FluidFsTablePanelExplorer<FluidFsNfsExportUi, FluidFsNfsExport> {
			private static final long serialVersionUID = -8995915301681966629L;

			public NfsExportTab(CmlPanel viewer) {
				// The same key string is given twice here, unresolved, unlike the node label,
				// which is looked up in the catalog.
				super(viewer, new BorderLayout(), "NAS_NfsExports", "NAS_NfsExports", (ImageIcon) null, false, "");

				this.add(this.explorerPanel, BorderLayout.CENTER);

				// The tree panel shows only popup menus, with the standing menus turned off, and
				// the popups use this tab's task menu.
				this.treePanel.setOnlyShowPopupsMenus(true);
				this.treePanel.setShowMenus(false);
				this.treePanel.showMenu(getTaskMenu());

				this.treePanel.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// A double-click with nothing selected returns early.
						FluidFsNfsExportUi selected = NfsExportTab.this.treePanel.getSelected();
						if (selected == null) return;

						// The volume is looked up through the service of the export's own cluster
						// id, using the export's NAS volume id. When no volume comes back, nothing
						// is selected.
						FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(selected.getApiObject().getClusterId()).getFluidFsNasVolume(selected.getApiObject().getNasVolumeId(), true);
						if (volume != null) {
							FluidFsNfsExportPanel.this.getTab().selectObjectInTree(volume);
						}
					}
				});
			}

			@Override
			protected Collection<CmlApiUiColumn> getColumns() {
				return FluidFsNfsExportUi.getVolumeColumns();
			}

			@Override
			public CmlBasicMenu getTaskMenu() {
				// Delegates unchanged to the superclass menu.
				return super.getTaskMenu();
			}

			@Override
			protected void refreshUiData() {
				// Any API exception that escapes the data load is shown in a dialog. The table is
				// still updated afterwards with whatever objectList holds.
				try {
					refreshObjData();
				} catch (RallarelApiException | RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The selection is captured before updateTable replaces the rows, so it
						// can be reapplied afterwards.
						FluidFsNfsExportUi selectedExport = NfsExportTab.this.treePanel.getSelected();

						NfsExportTab.this.treePanel.updateTable(NfsExportTab.this.objectList);

						if (selectedExport != null) {
							NfsExportTab.this.treePanel.setSelected(selectedExport);
							NfsExportTab.this.explorerPanel.refreshUi();
							selectedExport = null;
						} else {
							// With no prior selection, the first row is selected, so the explorer
							// panel shows an export after the table is filled.
							NfsExportTab.this.treePanel.selectFirst();
							NfsExportTab.this.explorerPanel.refreshUi();
						}
					}
				});
			}

			@Override
			protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
				FluidFsNfsExport[] objList = null;
				try {
					// A failure here is reported in a dialog and leaves objList null rather than
					// propagating.
					objList = FluidFsNfsExportPanel.this.clusterObj.getNfsExportList(ConnectionManager.getService());
				} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				// A null result from a failed fetch becomes an empty list, so the table is cleared
				// instead of keeping stale rows.
				this.objectList = objList == null ? new ArrayList<FluidFsNfsExportUi>() : CmlApiObject.createList(FluidFsNfsExportUi.class, objList);

			}

            public void selectObjectInTree(CmlApiUiObject<?> selected) {
            }

		}

	}
}
