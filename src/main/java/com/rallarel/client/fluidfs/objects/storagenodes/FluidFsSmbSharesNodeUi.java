/*
 * Builds the tree node that stands for one cluster's SMB shares, and the panel the file-system tab
 * shows for it. The node's menu opens dialogs to create a share or edit the home share settings,
 * and each one refreshes the storage viewer's last selection when the dialog returns true. The
 * panel's refreshObjData loads the cluster's SMB home share and then its NAS volume.
 * getSecondaryPanel lays out whatever those two fields hold, and both stay null until a load
 * succeeds. The panel's only tab lists every SMB share of the cluster, and double-clicking a row
 * selects that share's NAS volume in the tree.
 */
package com.rallarel.client.fluidfs.objects.storagenodes;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbHomeShareModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSmbShareDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSmbShareUi;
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
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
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

public class FluidFsSmbSharesNodeUi extends CmlBasicApiUiObject implements FluidFsFileSystemTabObject {

	/**
	 * Owning cluster UI object, passed to both menu dialogs and used to build the file-system
	 * panel.
	 */
	private final FluidFsClusterUi clusterObject;

	public FluidFsSmbSharesNodeUi(FluidFsClusterUi object) {
		super(ClientCatalog.getMessage("NAS_SmbShares"), "fluidfs_cifs_share");
		// Fixed type name plus the owning cluster's instance id, so the shares node of each
		// cluster carries that cluster's id.
		getApiObject().setObjectType("FluidFsSmbSharesNode");
		getApiObject().setInstanceId(object.getApiObject().getInstanceId());
		clusterObject = object;

	}


	@Override
	public String getImageString() {
		return "fluidfs_cifs_share";
	}

	/**
	 * Fixed weight 2, one more than the 1 returned by FluidFsVolumesNodeUi.
	 */
	public int getTreeFolderWeight() {
		return 2;
	}


	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<>(true);

		// The listener ignores objectList and always acts on this node's cluster; the viewer is
		// refreshed only when createCifsShare returns true.
		menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSmbShare"), CmlImageManager.getInstance().getSmallImage(getImageString(), "object_add"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				if (FluidFsNasVolumeCreateSmbShareDialog.createCifsShare(clusterObject)) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		menu.addMenuItem(ClientCatalog.getMessage("NAS_EditSmbHomeShareSettings"), CmlImageManager.getInstance().getSmallImage(getImageString(), "properties"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				// Same pattern as the create item: refresh only when the modify dialog returns
				// true.
				if (FluidFsSmbHomeShareModifyDialog.modifyFluidFsSmbHomeShare(clusterObject)) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());


		return menu;
	}



	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		// The panel gets the cluster's API object rather than its UI object, because it needs only
		// the cluster id to load data.
		return new FluidFsSmbSharePanel(this, clusterObject.getApiObject(), panel);
	}

	private static class FluidFsSmbSharePanel extends FluidFsFileSystemObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsSmbSharesNodeUi> {

		private static final long serialVersionUID = -1746731951904344217L;

		private final FluidFsCluster clusterObj;
		/**
		 * Set by refreshObjData; null until the first successful lookup.
		 */
		private FluidFsNasVolumeUi volume;
		private FluidFsSmbHomeShare homeShare;

		public FluidFsSmbSharePanel(FluidFsSmbSharesNodeUi obj, FluidFsCluster cluster, FluidFsFileSystemTab panel) {
			super(obj, panel);
			clusterObj = cluster;
		}

		@Override
		protected void refreshObjData() {
			try {
				// The home share is fetched first because its NAS volume id is the key for the
				// volume lookup on the next line. If that second lookup throws, homeShare already
				// holds the new value while volume keeps its previous one.
				homeShare = FluidFsSmbHomeShare.get(ConnectionManager.getService(), clusterObj.getClusterId());
				volume = FluidFsManager.get().getFluidFsService(clusterObj.getClusterId()).getFluidFsNasVolume(homeShare.getNasVolumeId());
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}



		@Override
		protected CmlPanel getSecondaryPanel() {


			showSplitter = false;
			// The attribute panel is built even when homeShare is null; in that case no sections
			// are added and the header wraps it empty.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(homeShare, 2, true);
			if (homeShare != null) {
				// Clears what the constructor put in, so only the attributes added below appear,
				// in this order. The first argument of each add call is 1 for general settings and
				// 2 for anti-virus settings.
				attrPanel.removeAll();

				attrPanel.addSection(ClientCatalog.getMessage("NAS_General"));
				attrPanel.addAttribute(1, FluidFsSmbHomeShare.gEnabled);
				// Volume, initial path, folder template and access-based enumeration are listed
				// only while the home share is enabled.
				if (homeShare.isEnabled()) {
					// A resolved volume is shown as a linked entry tied to this tab. In the else
					// branch volume is null, so the ternary always yields an empty string and only
					// the label shows.
					if (volume != null)
						attrPanel.addAttributeWithUiObj(1, FluidFsNasVolume.gName, volume, getTab());
					else
						attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("NAS_NasVolume"), volume == null ? "" : volume.getApiObject().getName());



					attrPanel.addAttribute(1, FluidFsSmbHomeShare.gInitialPath);
					attrPanel.addAttribute(1, FluidFsSmbHomeShare.gFolderTemplate);
					attrPanel.addAttribute(1, FluidFsSmbHomeShare.gAccessBasedEnumeration);
				}

				attrPanel.addSection(2, ClientCatalog.getMessage("NAS_AntiVirusSettings"));
				attrPanel.addAttribute(2, FluidFsSmbHomeShare.gVirusScan);
				// The four exclusion settings appear only when virus scanning is on; otherwise
				// section 2 holds just the scan flag.
				if (homeShare.isVirusScan()) {
					attrPanel.addAttribute(2, FluidFsSmbHomeShare.gEnableVirusScanExtensionExclusion);
					attrPanel.addAttribute(2, FluidFsSmbHomeShare.gExtensionsExcludedFromScan);
					attrPanel.addAttribute(2, FluidFsSmbHomeShare.gEnableVirusScanDirectoryExclusion);
					attrPanel.addAttribute(2, FluidFsSmbHomeShare.gDirectoriesExcludedFromScan);
				}

			}

			return new CmlHeaderPanel(attrPanel, ClientCatalog.getMessage("NAS_SmbHomeShare"), null, true, false, null, false);
		}


		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {

			ArrayList<CmlTab> tabList = new ArrayList<>();

			tabList.add(new CifsShareTab(this));

			return tabList;
		}


		/**
		 * Table tab listing all SMB shares of the cluster, with columns from
		 * FluidFsSmbShareUi.getVolColumns.
		 */
		private class CifsShareTab extends FluidFsTablePanelExplorer<FluidFsSmbShareUi, FluidFsSmbShare> {
			private static final long serialVersionUID = -8995915301681966629L;

			public CifsShareTab(CmlPanel viewer) {
				super(viewer, new BorderLayout(), "NAS_SmbShares", "NAS_SmbShares", (ImageIcon) null, false, "");

				// explorerPanel and treePanel come from the base class. The tree shows only popup
				// menus, fed with this tab's task menu.
				add(explorerPanel, BorderLayout.CENTER);
				treePanel.setOnlyShowPopupsMenus(true);
				treePanel.setShowMenus(false);
				treePanel.showMenu(getTaskMenu());

				// Double click jumps to the share's NAS volume in the tree
				treePanel.setDoubleClickListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						FluidFsSmbShareUi selected = treePanel.getSelected();
						if (selected == null)
							return;
						// The volume is looked up through the service for the share's own cluster
						// id; if none is found, the double-click does nothing.
						FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(selected.getApiObject().getClusterId()).getFluidFsNasVolume(selected.getApiObject().getNasVolumeId(), true);
						if (volume != null)
							FluidFsSmbSharePanel.this.getTab().selectObjectInTree(volume);
					}
				});
			}


			@Override
			protected Collection<CmlApiUiColumn> getColumns() {
				return FluidFsSmbShareUi.getVolColumns();
			}

			@Override
			public CmlBasicMenu getTaskMenu() {
				return super.getTaskMenu();
			}


			@Override
			protected void refreshUiData() {

				try {
					// Reloads the share list into objectList before the table update is queued.
					refreshObjData();
				} catch (RallarelApiException | RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				// The table is updated later on the Swing event thread. The selection is read
				// before updateTable and set again afterwards; with no prior selection the first
				// row is selected instead.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						FluidFsSmbShareUi selectedShare = treePanel.getSelected();
						treePanel.updateTable(objectList);
						if (selectedShare != null) {
							treePanel.setSelected(selectedShare);
							explorerPanel.refreshUi();
							selectedShare = null;
						} else {
							treePanel.selectFirst();
							explorerPanel.refreshUi();
						}
					}
				});

			}


			@Override
			protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {

				// objList stays null if the fetch throws; the error is shown in a dialog instead
				// of being propagated.
				FluidFsSmbShare[] objList = null;
				try {
					objList = clusterObj.getSmbShareList(ConnectionManager.getService());
				} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				// A failed or null fetch yields an empty list, so the table is cleared rather than
				// keeping old rows; for example, 3 shares returned give 3 FluidFsSmbShareUi rows.
				objectList = objList == null ? new ArrayList<FluidFsSmbShareUi>() : CmlApiObject.createList(FluidFsSmbShareUi.class, objList);
			}

			/**
			 * Objects of any other type are ignored and the selection stays unchanged.
			 */
			public void selectObjectInTree(CmlApiUiObject<?> selected) {
				if (selected instanceof FluidFsSmbShareUi) {
					treePanel.setSelected((FluidFsSmbShareUi) selected);
				}
			}

		}

	}



}
