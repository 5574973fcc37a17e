/*
 * Shows a dialog in which the user picks volumes or volume folders from a tree of storage centers,
 * moves them into a selection table, and on OK adds them to a chargeback department through an
 * asynchronous API method. The static entry points create the dialog for one add type. The
 * constructor builds one tree table and installs the matching inner panel, which hooks its buttons
 * and listeners onto that tree. Each panel's setupUi rebuilds the tree from the storage center
 * services, using a per-dialog cache of loaded volume nodes keyed by storage center serial number.
 * Moves between tree and table keep the panel's selected list current, and runApiMethod turns that
 * list into the array sent to the department.
 */
package com.rallarel.client.chargeback.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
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

/**
 * Holds the target department, the one tree table used by whichever inner panel is installed, and
 * the cache of loaded volume node maps. That cache lives as long as this dialog instance.
 */
public class CbDepartmentAddObjectsDialog extends CmlDialog {

	private static final long serialVersionUID = 6230844958171523232L;
	
	// private enums
	private enum CbDepartmentAddType {
		/**
		 * Selects the dialog title key, the help topic and the inner panel to install.
		 */
		Volumes, VolumeFolders;
	}
	
	// static methods
	public static boolean addVolumes(CbDepartmentUi dep) {
		// Returns true only when the dialog closes with OKAY; cancel or any other result gives
		// false. The dialog gets the department's API object, not its UI wrapper.
		return new CbDepartmentAddObjectsDialog(dep.getApiObject(), CbDepartmentAddType.Volumes).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	public static boolean addVolumeFolders(CbDepartmentUi dep) {
		return new CbDepartmentAddObjectsDialog(dep.getApiObject(), CbDepartmentAddType.VolumeFolders).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	// private set
	private final CbDepartment department;
	
	// private ui
	private final CmlTreeTablePanel treeTable;
	
	// cached volume tree nodes per storage center serial number
	private final HashMap<Long, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> scObjectHash = new HashMap<Long, HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>>(); 
	
	
	// constructor
	private CbDepartmentAddObjectsDialog(CbDepartment dep, CbDepartmentAddType type) {
		// The title key is "SC_AddVolumes" for Volumes and "SC_AddVolumeFolders" for any other
		// type. The size passes through CmlUiUtil.getDimension rather than being used raw.
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage((type == CbDepartmentAddType.Volumes ? "SC_AddVolumes" : "SC_AddVolumeFolders")), CmlUiUtil.getDimension(800, 600), getHelpTopic(type));
		
		department = dep;
		
		// tree table
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		// A single column shows the instance name at width 740. Its header reuses the volume
		// name's UI string for both add types.
		columns.add(new CmlApiUiColumn(
				RallarelApiObject.gInstanceName, 740, ScVolume.gName.getUiString(), true));
		// The tree table must be assigned before the panel is created below, because both panel
		// constructors register listeners on treeTable and would otherwise see null.
		treeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, new Dimension(300, 400), true, true, columns);
		treeTable.setShowMenus(false);
		
		//add panel
		switch(type) {
		case Volumes:
			setDialogPanel(new VolumesPanel());
			break;
		case VolumeFolders:
			setDialogPanel(new VolumeFoldersPanel());
			break;
		default:
			break; // do nothing
		}
	}

	/**
	 * Maps the add type to a help topic string; any other value yields null.
	 */
	private static String getHelpTopic(CbDepartmentAddType type) {
		switch(type) {
		case Volumes:
			return "Add_Volumes_to_Department_dialog";
			
		case VolumeFolders:
			return "Add_Volume_Foders_to_Department_dialog";
			
		default:
			return null;// do nothing
		}
	}
	
	// add volumes dialog panel
	public class VolumesPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 623149005709950990L;
		
		// volume lists
		private final CmlTablePanel<ScVolume, ScVolumeUi> table = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 150), true, false, true, false, null, ScVolumeUi.getBasicScColumns());
		private final CmlPanel refreshPanel;
		/**
		 * Volumes the user has moved into the table. This list is the source of the runApiMethod
		 * array, and setupTree uses it to leave those volumes out of the tree.
		 */
		private final ArrayList<ScVolumeUi> selectedVolumeList = new ArrayList<ScVolumeUi>();
		/**
		 * Every folder met during the latest tree build. addVolToTree scans it to find the node a
		 * returned volume goes back under.
		 */
		private final ArrayList<ScVolumeFolderUi> allVolumeFolderList = new ArrayList<ScVolumeFolderUi>();
		
			
		private VolumesPanel() {
			// No API method is given here. The department method is built later in runApiMethod,
			// once the selection is known.
			super(new BorderLayout(), (RallarelEmApiMethod) null, "AddVolumes", null, false);
			// Wraps the tree and the button row. refreshUiData is empty because this panel has no
			// editable fields to reload.
			refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -3105940839645605691L;

				@Override
				protected void refreshUiData() {
					// no ui editing here
				}				
			};
			
			// setup buttons panel
			CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
			
			
			//setup add button				
			final CmlButton addBtn = CmlButton.create(
					ClientCatalog.getMessage("SC_AddVolumes"), 
					CmlImageManager.getInstance().getMiscImage("arrow_down_blue"), 
					new ActionListener() {
						// Moves every selected volume from the tree to the table and ignores
						// selected storage centers or folders. The removals run between
						// setUpdating(true) and setUpdating(false), and the table is then reloaded
						// from the full selected list rather than just the new items.
						public void actionPerformed(ActionEvent e) {
							// get selected list
							Collection<CmlApiUiObject<RallarelEmApiObject>> selectedList = treeTable.getSelectedList();
							treeTable.setUpdating(true);
							for (CmlApiUiObject<?> selected : selectedList) {
								if (selected instanceof ScVolumeUi) {
									selectedVolumeList.add((ScVolumeUi)selected);
									treeTable.removeObject(selected);
								}
							}
							
							treeTable.setUpdating(false);
							table.updateTable(selectedVolumeList);
						}
					}
			);
			btnPanel.add(addBtn);
			
			//setup remove button				
			final CmlButton removeBtn = CmlButton.create(
					ClientCatalog.getMessage("SC_RemoveVolumes"), 
					CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), 
					new ActionListener() {
						// Each selected row leaves the selected list and goes back into the tree
						// under its folder or storage center. The table is then redrawn from the
						// remaining list.
						public void actionPerformed(ActionEvent e) {
							// get selected list
							Collection<ScVolumeUi> selectedList = table.getSelectedList();
							treeTable.setUpdating(true);
							for (ScVolumeUi volume : selectedList) {
								selectedVolumeList.remove(volume);
								addVolToTree(volume);									
							}							

							treeTable.setUpdating(false);								
							table.updateTable(selectedVolumeList);								
						}
					}
			);
			btnPanel.add(removeBtn);			
			
			// handle double click on table panel
			table.setDoubleClickListener(new ActionListener() {						
				// A double click in the table does the same as the remove button for the whole
				// table selection.
				public void actionPerformed(ActionEvent e) {
					// get selected list
					Collection<ScVolumeUi> selectedList = table.getSelectedList();
					treeTable.setUpdating(true);
					for (ScVolumeUi volume : selectedList) {
						selectedVolumeList.remove(volume);
						addVolToTree(volume);									
					}							
					
					treeTable.setUpdating(false);								
					table.updateTable(selectedVolumeList);						
				}
			});
			
			// handle double click on tree table panel
			treeTable.setDoubleClickListener(new ActionListener() {
				// A double click in the tree moves only the single selected object, and only when
				// it is a volume. Double-clicking a folder or storage center changes nothing.
				public void actionPerformed(ActionEvent e) {
					CmlApiUiObject<?> selected = treeTable.getSelected();
					if ((selected != null) && (selected instanceof ScVolumeUi)) {
						selectedVolumeList.add((ScVolumeUi)selected);
						treeTable.setUpdating(true);
						treeTable.removeObject(selected);
						treeTable.setUpdating(false);
						table.updateTable(selectedVolumeList);
					}
				}
			});
			
			treeTable.addListSelectionListener(new ListSelectionListener() {				
				public void valueChanged(ListSelectionEvent e) {
					// Enabled only when the primary tree selection is a volume. The add handler
					// still walks the whole selection list, so mixed selections work as long as
					// the primary one is a volume.
					addBtn.setEnabled(treeTable.getSelected() instanceof ScVolumeUi);
				}
			});
			
			table.addListSelectionListener(new ListSelectionListener() {					
				public void valueChanged(ListSelectionEvent e) {						
					// Enabled while at least one table row is selected.
					removeBtn.setEnabled(table.getSelectedList().size() > 0);
				}
			});
			
			refreshPanel.add(treeTable, BorderLayout.CENTER);
			refreshPanel.add(btnPanel, BorderLayout.SOUTH);
			
			// fill the method dialog with the whole panel
			super.add(table, BorderLayout.SOUTH);
			super.add(refreshPanel, BorderLayout.CENTER);
										
			// Both buttons start disabled and are only turned on by the selection listeners above.
			addBtn.setEnabled(false);
			removeBtn.setEnabled(false);
		}
		
		// override setup method
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progressPanel)  {
			// The tree must be rebuilt before refreshUi so the refresh sees the new nodes. A fixed
			// okay answer is returned, so tree loading never blocks the dialog.
			setupTree();
			
			refreshPanel.refreshUi();
			return CmlDialog.CmlDialogAnswer.okay();
		}
		
		private void setupTree() {
			System.err.println("Setup Tree Start");
			// Snapshots the expanded-node state before removeAllNodes clears the tree, then
			// restores it after the rebuild, so a rebuild keeps the user's open branches.
			HashMap<Long, Boolean> expandedNodes = new HashMap<Long, Boolean>(treeTable.getExpandedNodes());
			treeTable.removeAllNodes();
			// Cleared so folder lookups in addVolToTree match only folders of the tree just built.
			allVolumeFolderList.clear();
			
			// setup tree for view
			Collection<StorageCenterService> scList = StorageCentersManager.get().getScServiceList();
			// Adds one top-level node per storage center, in the order the service list gives
			// them.
			for (StorageCenterService sc : scList) {
				addStorageCenterToTree(sc);
			}		
			
			treeTable.setExpandedNodes(expandedNodes);
			treeTable.revalidate();
			treeTable.repaint();
			System.err.println("Setup Tree End");
		}
	
		private void addVolToTree(ScVolumeUi volume) {
			// A folder index of 0 means the volume sits directly under its storage center node.
			// Otherwise the code scans allVolumeFolderList for a folder with that index, and the
			// last match wins. If no folder matches, the volume is only logged and does not
			// reappear in the tree, although it has already left the selected list.
			long parentIndex = volume.getApiObject().getVolumeFolderIndex();
			
			if (parentIndex == 0L) {
				treeTable.addObject(treeTable.getTreeTableTreeNode(volume.getStorageCenter()), volume);
			}
			else {
				ScVolumeFolderUi parent = null;
				for (ScVolumeFolderUi volFolder : allVolumeFolderList) {
					if (volFolder.getApiObject().getIndex() == parentIndex) {
						parent = volFolder;
					}
				}
				
				if (parent != null) {
					treeTable.addObject(treeTable.getTreeTableTreeNode(parent), volume);
				}
				else {					
					CmlUiUtil.logMessage("Could not find Volume parent folder [Volume: " + volume.getApiObject().getName() + "]");
				}
			}
		}
		
		private void addStorageCenterToTree(StorageCenterService service) {
			// A null parent makes the storage center a root node of the tree.
			CmlTreeTablePanel.TreeTableTreeNode<?> node = treeTable.addObject(null, service.getSc());
			
			// The volume node map is loaded once per serial number per dialog and reused later.
			// Later rebuilds therefore get the same UI object instances, so the contains check
			// against selectedVolumeList matches the objects that were moved to the table.
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = scObjectHash.get(service.getSc().getApiObject().getScSerialNumber());
			if (volumesNodeHash == null) {
				volumesNodeHash = service.loadVolumesNode();
				scObjectHash.put(service.getSc().getApiObject().getScSerialNumber(), volumesNodeHash);
			}
			
			// Key 0 in the map holds the storage center's top-level folders and volumes.
			addChildrenToTree(volumesNodeHash, node, 0L);			
		}

		/**
		 * The map is keyed by parent folder index, and each value lists that folder's children.
		 * The walk is depth-first and records every folder in allVolumeFolderList before recursing
		 * on its index. Example: {0:[F5, V1], 5:[V2]} puts F5 under the center, V2 under F5, then
		 * V1 under the center. Volumes already in selectedVolumeList are skipped. Folder objects
		 * are cast to ScVolumeFolderUi.
		 */
		@SuppressWarnings("unchecked")
		private void addChildrenToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent) {
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if (list != null) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
					
					if (obj instanceof CmlApiScFolderUiObject) {
						allVolumeFolderList.add((ScVolumeFolderUi)obj);
						
						CmlTreeTablePanel.TreeTableTreeNode<?> childNode = treeTable.addObject(node, obj);
						addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject<? extends RallarelEmApiObject>)obj).getApiObjectIndex());
					}
					else if (obj instanceof ScVolumeUi) {
						ScVolumeUi vol = (ScVolumeUi)obj;
						if (!selectedVolumeList.contains(vol)) {						
							treeTable.addObject(node, obj);
						}
					}
				}
			}
		}
		
		/**
		 * Copies the selected volumes into an array in selection order; an empty selection gives a
		 * zero-length array. The department's add-volumes method is then started asynchronously,
		 * and handleAsyncTask tracks it with the given progress panel.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			//initialize list
			ScVolume[] list = new ScVolume[selectedVolumeList.size()];
			
			//populate
			int i = 0;
			for (ScVolumeUi vol : selectedVolumeList) {
				list[i++] = vol.getApiObject();
			}
			
			//Call method.
			CbDepartment.CbDepartmentAddVolumesMethod method = department.getAddVolumesMethod(ConnectionManager.getService(), list);
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialog.CmlDialogAnswer.okay();
		}		
	}
	
	// add volume folders dialog panel
		public class VolumeFoldersPanel extends CmlMethodDialogPanel {

			private static final long serialVersionUID = 6452260889870328511L;
			
			// volume folder lists
			private final CmlTablePanel<ScVolumeFolder, ScVolumeFolderUi> table = new CmlTablePanel<ScVolumeFolder, ScVolumeFolderUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 150), true, false, true, false, null, ScVolumeFolderUi.getBasicScColumns());
			private final CmlPanel refreshPanel;
			/**
			 * Folders moved into the table. This list feeds runApiMethod, and the tree build skips
			 * these folders together with their subtrees.
			 */
			private final ArrayList<ScVolumeFolderUi> selectedVolumeFolderList = new ArrayList<ScVolumeFolderUi>();
			/**
			 * Folders met during the latest tree build, which addVolFolderToTree searches for a
			 * returned folder's parent. This list is separate from the one in VolumesPanel.
			 */
			private final ArrayList<ScVolumeFolderUi> allVolumeFolderList = new ArrayList<ScVolumeFolderUi>();
			
				
			private VolumeFoldersPanel() {
				super(new BorderLayout(), (RallarelEmApiMethod) null, "AddVolumeFolders", null, false);
				refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
					private static final long serialVersionUID = -3105940839645605691L;

					@Override
					protected void refreshUiData() {
						// no ui editing here
					}				
				};
				
				// setup buttons panel
				CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
				
				
				//setup add button				
				final CmlButton addBtn = CmlButton.create(
						ClientCatalog.getMessage("SC_AddVolumeFolders"), 
						CmlImageManager.getInstance().getMiscImage("arrow_down_blue"), 
						new ActionListener() {
							// Moves every selected folder from the tree to the table and ignores
							// storage center and volume selections. The table is reloaded from the
							// full selected list afterwards.
							public void actionPerformed(ActionEvent e) {
								// get selected list
								Collection<CmlApiUiObject<RallarelEmApiObject>> selectedList = treeTable.getSelectedList();
								treeTable.setUpdating(true);
								for (CmlApiUiObject<?> selected : selectedList) {
									if (selected instanceof ScVolumeFolderUi) {
										selectedVolumeFolderList.add((ScVolumeFolderUi)selected);
										treeTable.removeObject(selected);
									}
								}
								
								treeTable.setUpdating(false);
								table.updateTable(selectedVolumeFolderList);
							}
						}
				);
				btnPanel.add(addBtn);
				
				//setup remove button				
				final CmlButton removeBtn = CmlButton.create(
						ClientCatalog.getMessage("SC_RemoveVolumeFolders"), 
						CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), 
						new ActionListener() {
							// Each selected row leaves the selected list and goes back into the
							// tree together with its cached subtree.
							public void actionPerformed(ActionEvent e) {
								// get selected list
								Collection<ScVolumeFolderUi> selectedList = table.getSelectedList();
								treeTable.setUpdating(true);
								for (ScVolumeFolderUi volume : selectedList) {
									selectedVolumeFolderList.remove(volume);
									addVolFolderToTree(volume);									
								}							

								treeTable.setUpdating(false);								
								table.updateTable(selectedVolumeFolderList);								
							}
						}
				);
				btnPanel.add(removeBtn);			
				
				// handle double click on table panel
				table.setDoubleClickListener(new ActionListener() {						
					public void actionPerformed(ActionEvent e) {
						// get selected list
						Collection<ScVolumeFolderUi> selectedList = table.getSelectedList();
						treeTable.setUpdating(true);
						for (ScVolumeFolderUi volume : selectedList) {
							selectedVolumeFolderList.remove(volume);
							addVolFolderToTree(volume);									
						}							
						
						treeTable.setUpdating(false);								
						table.updateTable(selectedVolumeFolderList);						
					}
				});
				
				// handle double click on tree table panel
				treeTable.setDoubleClickListener(new ActionListener() {
					// A double click moves only the single selected object, and only when it is a
					// folder.
					public void actionPerformed(ActionEvent e) {
						CmlApiUiObject<?> selected = treeTable.getSelected();
						if ((selected != null) && (selected instanceof ScVolumeFolderUi)) {
							selectedVolumeFolderList.add((ScVolumeFolderUi)selected);
							treeTable.setUpdating(true);
							treeTable.removeObject(selected);
							treeTable.setUpdating(false);
							table.updateTable(selectedVolumeFolderList);
						}
					}
				});
				
				treeTable.addListSelectionListener(new ListSelectionListener() {				
					public void valueChanged(ListSelectionEvent e) {
						// Enabled only when the primary tree selection is a folder.
						addBtn.setEnabled(treeTable.getSelected() instanceof ScVolumeFolderUi);
					}
				});
				
				table.addListSelectionListener(new ListSelectionListener() {					
					public void valueChanged(ListSelectionEvent e) {						
						removeBtn.setEnabled(table.getSelectedList().size() > 0);
					}
				});
				
				refreshPanel.add(treeTable, BorderLayout.CENTER);
				refreshPanel.add(btnPanel, BorderLayout.SOUTH);
				
				// fill the method dialog with the whole panel
				super.add(table, BorderLayout.SOUTH);
				super.add(refreshPanel, BorderLayout.CENTER);
											
				addBtn.setEnabled(false);
				removeBtn.setEnabled(false);
			}
			
			// override setup method
			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel progressPanel)  {
				setupTree();
				
				refreshPanel.refreshUi();
				return CmlDialog.CmlDialogAnswer.okay();
			}
			
			private void setupTree() {
				// Expanded state is copied before the nodes are cleared and restored after the
				// rebuild. The service list is read before clearing, which does not affect the
				// result.
				HashMap<Long, Boolean> expandedNodes = new HashMap<Long, Boolean>(treeTable.getExpandedNodes());
				Collection<StorageCenterService> scList = StorageCentersManager.get().getScServiceList();
				treeTable.removeAllNodes();
				allVolumeFolderList.clear();
				
				// setup tree for view
				for (StorageCenterService sc : scList) {
					addStorageCenterToTree(sc);
				}		
				
				treeTable.setExpandedNodes(expandedNodes);
				treeTable.revalidate();
				treeTable.repaint();
			}
		
			private void addVolFolderToTree(ScVolumeFolderUi volumeFolder) {
				// A parent index of 0 marks a top-level folder, which goes back under its storage
				// center node. Its children are restored from the cached map of that folder's
				// serial number, keyed by the folder's own index. Folders still in the selected
				// list are skipped.
				long parentIndex = volumeFolder.getApiObject().getParentIndex();
				
				if (parentIndex == 0L) {
					CmlTreeTablePanel.TreeTableTreeNode<?> node = treeTable.addObject(treeTable.getTreeTableTreeNode(volumeFolder.getStorageCenter()), volumeFolder);
					HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = scObjectHash.get(volumeFolder.getApiObject().getScSerialNumber());
					addChildrenToTree(volumesNodeHash, node, volumeFolder.getApiObjectIndex());
				}
				else {
					// Finds the parent by scanning folders of the latest build, and the last match
					// wins. If none matches, the folder is only logged and stays out of the tree.
					ScVolumeFolderUi parent = null;
					for (ScVolumeFolderUi volFolder : allVolumeFolderList) {
						if (volFolder.getApiObject().getIndex() == parentIndex) {
							parent = volFolder;
						}
					}
					
					if (parent != null) {
						CmlTreeTablePanel.TreeTableTreeNode<?> node = treeTable.addObject(treeTable.getTreeTableTreeNode(parent), volumeFolder);
						HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = scObjectHash.get(volumeFolder.getApiObject().getScSerialNumber());
						addChildrenToTree(volumesNodeHash, node, volumeFolder.getApiObjectIndex());
					}
					else {					
						CmlUiUtil.logMessage("Could not find Volume Folder parent [Volume Folder: " + volumeFolder.getApiObject().getName() + "]");
					}
				}
			}
			
			private void addStorageCenterToTree(StorageCenterService service) {
				// Builds the storage center root node and loads its node map through the shared
				// cache exactly as VolumesPanel does. Both panels fill and read the same
				// scObjectHash.
				CmlTreeTablePanel.TreeTableTreeNode<?> node = treeTable.addObject(null, service.getSc());
				
				HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = scObjectHash.get(service.getSc().getApiObject().getScSerialNumber());
				if (volumesNodeHash == null) {
					volumesNodeHash = service.loadVolumesNode();
					scObjectHash.put(service.getSc().getApiObject().getScSerialNumber(), volumesNodeHash);
				}
				
				addChildrenToTree(volumesNodeHash, node, 0L);			
			}

			@SuppressWarnings("unchecked")
			private void addChildrenToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent) {
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
				if (list != null) {
					for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
						
						if (obj instanceof CmlApiScFolderUiObject) {
							allVolumeFolderList.add((ScVolumeFolderUi)obj);
							
							if (!selectedVolumeFolderList.contains(obj)) {
								CmlTreeTablePanel.TreeTableTreeNode<?> childNode = treeTable.addObject(node, obj);
								addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject<? extends RallarelEmApiObject>)obj).getApiObjectIndex());
							}
						}
					}
				}
			}
			
			/**
			 * Copies the selected folders into an array in selection order, then starts the
			 * department's add-folders method asynchronously and hands the task to handleAsyncTask
			 * with the progress panel.
			 */
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				//initialize list
				ScVolumeFolder[] list = new ScVolumeFolder[selectedVolumeFolderList.size()];
				
				//populate
				int i = 0;
				for (ScVolumeFolderUi folder : selectedVolumeFolderList) {
					list[i++] = folder.getApiObject();
				}
				
				//Call method.
				CbDepartment.CbDepartmentAddVolumeFoldersMethod method = department.getAddVolumeFoldersMethod(ConnectionManager.getService(), list);
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				
				return CmlDialog.CmlDialogAnswer.okay();
			}		
		}
	
	/**
	 * Returns the department passed in at construction.
	 */
	public CbDepartment getDepartment() {
		return department;
	}
}
