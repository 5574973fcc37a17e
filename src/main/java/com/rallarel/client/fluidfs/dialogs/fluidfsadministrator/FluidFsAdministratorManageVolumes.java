/*
 * Shows a dialog for choosing which NAS volumes belong to one FluidFS administrator and, on OK,
 * changes each affected volume's administrator setting to match. setupUi splits the cluster's
 * volumes in two. Volumes already naming this administrator go in the lower table, and the rest go
 * in a folder tree above. The add and remove buttons and double-clicks move volumes between those
 * two lists, then rebuild both views. runApiMethod clears the administrator from volumes left in
 * the tree and assigns it to table volumes that do not already carry it.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsadministrator;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAdministratorUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsVolumesNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsAdministratorManageVolumes extends CmlDialog {

	private static final long serialVersionUID = 8002444003205209930L;
	private final FluidFsAdministratorUi fieldFluidFsAdministratorUi;
	private FluidFsAdministrator fieldFluidFsAdministrator;


	//******************************************************************************
	// Static Utility Methods
	//******************************************************************************

	public static boolean manageVolumes(FluidFsAdministratorUi inputFluidFsAdministratorUi) {
		FluidFsAdministratorManageVolumes dialog = new FluidFsAdministratorManageVolumes(inputFluidFsAdministratorUi);
		// Returns true only when showDialog reports OKAY; any other result, such as a cancel,
		// gives false.
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	//******************************************************************************
	// Constructor
	//******************************************************************************

	private FluidFsAdministratorManageVolumes(FluidFsAdministratorUi inputFluidFsAdministratorUi) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_ManageVolumes"), CmlUiUtil.getDimension(620, 500), "Manage_Admin_Volumes_v3_dialog");

		this.fieldFluidFsAdministratorUi = inputFluidFsAdministratorUi;
		// A null UI object leaves fieldFluidFsAdministrator null, and the panel's setupUi and
		// runApiMethod both read that field.
		if (this.fieldFluidFsAdministratorUi != null) {
			this.fieldFluidFsAdministrator = this.fieldFluidFsAdministratorUi.getApiObject();
		} else {
			this.fieldFluidFsAdministrator = null;
		}
		// The panel is an inner class, so it sees the administrator fields set just above when its
		// setupUi later runs.
		this.setDialogPanel(new FluidFsAdministratorManageVolumes.VolumesPanel());
	}


	protected class VolumesPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 3163874123065503560L;

		/**
		 * The lower list of volumes assigned to this administrator; after every move its rows are
		 * replaced from selectedVolList, and runApiMethod reads its rows as the final assignment.
		 */
		private final CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi> table = new CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi>(CmlTablePanel.CmlTableType.NORMAL,
						new Dimension(100, 150), true, false, true, false, null, FluidFsNasVolumeUi.getColumns());
		private final CmlTreeTablePanel treeTable;
		private final CmlPanel refreshPanel;
		/**
		 * selectedVolList backs the table and unassignedVolList backs the tree; every move takes a
		 * volume out of one list and puts it in the other.
		 */
		private final ArrayList<FluidFsNasVolumeUi> selectedVolList = new ArrayList<FluidFsNasVolumeUi>();
		private final ArrayList<FluidFsNasVolumeUi> unassignedVolList = new ArrayList<FluidFsNasVolumeUi>();
		Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList;
		private FluidFsClusterUi cluster;
		/**
		 * Maps a parent folder id to its child folders and volumes; the top level sits under key
		 * 0L, where addChildrenToTree starts.
		 */
		HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumeNodeCache = new HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>>();

		private FluidFsService service;

		private VolumesPanel() {
			super(new BorderLayout(), "ManageVolumes", null);

			//add tree
			ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 580, FluidFsNasVolume.gName.getUiString(), true));
			treeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL,
					new Dimension(300, 400), true, true, columns);

			// Refreshing this panel rebuilds the tree, so the refreshUi call at the end of setupUi
			// redraws it after the panel is laid out.
			refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -3105940839645605691L;


				@Override
				protected void refreshUiData() {
					setupTree();
				}
			};
		}


		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progressPanel) {


			// Both the cluster and its service come from the administrator's cluster id; the
			// cluster labels the tree root, and the service supplies folders and volumes.
			this.cluster = FluidFsManager.get().getFluidFsCluster(fieldFluidFsAdministrator.getClusterId());
			this.service = FluidFsManager.get().getFluidFsService(fieldFluidFsAdministrator.getClusterId());

			nasVolumeFolderList = service.getFluidFsNasVolumeFolderList();

			selectedVolList.clear();
			unassignedVolList.clear();
			// For example, if two volumes name this administrator and a third names another one or
			// none, the two go to the table and the third goes to the tree.
			for (FluidFsNasVolumeUi volumeUi : service.getFluidFsNasVolumeList()) {
				String adminName = volumeUi.getApiObject().getAdministrator();
				if (adminName != null && adminName.equals(fieldFluidFsAdministrator.getInstanceName())) {
					selectedVolList.add(volumeUi);
				} else {
					unassignedVolList.add(volumeUi);
				}
			}
			setupTree();
			table.updateTable(selectedVolList);

			CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
			final CmlButton addBtn = CmlButton.create(ClientCatalog.getMessage("SC_AddVolumes"), CmlImageManager.getInstance()
					.getMiscImage("arrow_down_blue"), new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							// Only volume rows are moved; selected folders and the root are
							// skipped, so choosing a folder adds nothing beneath it.
							final Collection<CmlApiUiObject<RallarelEmApiObject>> selectedList = treeTable.getSelectedList();
							for (CmlApiUiObject<?> selected : selectedList) {
								if (selected instanceof FluidFsNasVolumeUi) {
									selectedVolList.add((FluidFsNasVolumeUi) selected);
									unassignedVolList.remove((FluidFsNasVolumeUi) selected);

								}
							}
							// Both views are redrawn from the two lists after every move, so a
							// volume that was added disappears from the tree.
							setupTree();
							table.updateTable(selectedVolList);
						}
					});
			btnPanel.add(addBtn);
			final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("SC_RemoveVolumes"), CmlImageManager.getInstance()
					.getMiscImage("arrow_up_blue"), new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							final Collection<FluidFsNasVolumeUi> selectedList = table.getSelectedList();
							for (FluidFsNasVolumeUi volumeUi : selectedList) {
								selectedVolList.remove(volumeUi);
								unassignedVolList.add(volumeUi);
							}
							setupTree();
							table.updateTable(selectedVolList);
						}
					});
			btnPanel.add(removeBtn);

			// Double-clicking a table row does the same as the remove button for the selected
			// rows.
			table.setDoubleClickListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					final Collection<FluidFsNasVolumeUi> selectedList = table.getSelectedList();
					for (FluidFsNasVolumeUi volumeUi : selectedList) {
						selectedVolList.remove(volumeUi);
						unassignedVolList.add(volumeUi);
					}
					setupTree();
					table.updateTable(selectedVolList);
				}
			});

			treeTable.setDoubleClickListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Double-clicking a tree row adds only that one volume; a folder or the root
					// node does nothing.
					CmlApiUiObject<?> selected = treeTable.getSelected();
					if (selected != null && selected instanceof FluidFsNasVolumeUi) {
						selectedVolList.add((FluidFsNasVolumeUi) selected);
						unassignedVolList.remove(selected);
						setupTree();
						table.updateTable(selectedVolList);
					}
				}
			});
			treeTable.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Add is enabled only when the single selected tree item is a volume, not a
					// folder or the root.
					addBtn.setEnabled(treeTable.getSelected() instanceof FluidFsNasVolumeUi);
				}
			});
			table.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Remove is enabled whenever at least one table row is selected.
					removeBtn.setEnabled(table.getSelectedList().size() > 0);
				}
			});

			refreshPanel.add(treeTable, BorderLayout.CENTER);
			refreshPanel.add(btnPanel, BorderLayout.SOUTH);
			add(table, BorderLayout.SOUTH);
			add(refreshPanel, BorderLayout.CENTER);


			// Both buttons start disabled until a selection listener enables them.
			addBtn.setEnabled(false);
			removeBtn.setEnabled(false);
			refreshPanel.refreshUi();

			return CmlDialogAnswer.okay();
		}

		private void loadHash() {
			// Hands the cache, the unassigned volumes and the folder list to
			// FluidFsUtil.calculateVolumeTree; addChildrenToTree then reads the cache by parent
			// folder id.
			FluidFsUtil.calculateVolumeTree(volumeNodeCache, unassignedVolList, nasVolumeFolderList, true);
		}

		private void setupTree() {
			loadHash();
			// The expansion state is copied before every node is removed, so restoring it after
			// the rebuild keeps the folders the user had open.
			final HashMap<Long, Boolean> expandedNodes = new HashMap<Long, Boolean>(treeTable.getExpandedNodes());
			treeTable.removeAllNodes();
			FluidFsVolumesNodeUi volumesNodeUi = new FluidFsVolumesNodeUi(cluster);
			CmlTreeTablePanel.TreeTableTreeNode<?> node = treeTable.addObject(null, volumesNodeUi);
			// Top-level entries hang under key 0L below the cluster's volumes node.
			addChildrenToTree(volumeNodeCache, node, 0L);
			treeTable.setExpandedNodes(expandedNodes);
			treeTable.revalidate();
			treeTable.repaint();
		}

		private void addChildrenToTree(final HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> hash,
				final CmlTreeTablePanel.TreeTableTreeNode<?> node, final Long parent) {
			// No list for a parent id means that folder has no children in the cache, so nothing
			// is added.
			List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null) {
				for (CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj : list) {
					// Skip volumes that are already selected
					if (obj instanceof FluidFsNasVolumeUi && selectedVolList.contains(obj)) {
						continue;
					}
					// Add non-selected folders and volumes to the tree
					CmlTreeTablePanel.TreeTableTreeNode<?> childNode = treeTable.addObject(node, obj);
					// Folders recurse with their own folder id, so the tree follows the folder
					// nesting to any depth.
					if (obj instanceof FluidFsNasVolumeFolderUi) {
						addChildrenToTree(hash, childNode, ((FluidFsNasVolumeFolderUi) obj).getApiObject().getFolderId());
					}
				}
			}
		}


		/**
		 * Runs in two passes, clearing volumes first and assigning second; each change is started
		 * through handleAsyncTask.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			//remove all volumes with this admin
			String adminName = fieldFluidFsAdministrator.getInstanceName();

			// After the moves, the tree holds the root, folders and only those volumes not in the
			// table, so any volume here that still names this administrator was removed by the
			// user.
			ArrayList<CmlApiUiObject<?>> objectList = localGetObjectList(treeTable.getRootNode());
			for (CmlApiUiObject<?> node : objectList) {
				if (node instanceof FluidFsNasVolumeUi) {
					FluidFsNasVolume volume = ((FluidFsNasVolumeUi) node).getApiObject();
					final String volumeAdminName = volume.getAdministrator();
					if (volumeAdminName != null && volumeAdminName.equals(adminName)) {
						//unassign this administrator
						FluidFsNasVolume.FluidFsNasVolumeModifyMethod method = volume.getModifyMethod(ConnectionManager.getService());
						// An empty string is what the first pass writes to unassign the
						// administrator from a volume.
						method.setAdministrator( "");
						handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					}

				}
			}


			//set all volumes to this administrator
			for (FluidFsNasVolumeUi volumeUi : table.getObjectList()) {
				FluidFsNasVolume volume = volumeUi.getApiObject();
				// Volumes that already name this administrator are skipped, so a volume that
				// stayed in the table gets no call, while one moved from the tree is updated.
				if (volume.getAdministrator() == null || !volume.getAdministrator().equals(adminName)) {
					FluidFsNasVolume.FluidFsNasVolumeModifyMethod method = volume.getModifyMethod(ConnectionManager.getService());
					method.setAdministrator(adminName);
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				}
			}

			return CmlDialogAnswer.okay();
		}

		/**
		 * Collects the objects depth-first, each node before its children, with the root object
		 * first.
		 */
		private ArrayList<CmlApiUiObject<?>> localGetObjectList(CmlTreeTablePanel.TreeTableTreeNode<?> root) {
			final ArrayList<CmlApiUiObject<?>> returnList = new ArrayList<CmlApiUiObject<?>>();
			returnList.add(root.getObject());
			for (Object node : root.getChildNodes()) {
				returnList.addAll(localGetObjectList((CmlTreeTablePanel.TreeTableTreeNode<?>) node));
			}
			return returnList;
		}

		private void validateControls() {
		}
	}

}
