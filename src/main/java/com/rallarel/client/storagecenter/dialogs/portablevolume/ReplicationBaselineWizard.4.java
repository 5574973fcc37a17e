package com.rallarel.client.storagecenter.dialogs.portablevolume;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ReplicationBaselineWizard extends CmlWizardDialogPanel {
	
	/**
	 * ADD_VOLUMES is the mode that reads the portable disk totals and adds their existing usage to
	 * the estimate.
	 */
	private enum WizardType {
		CREATE_FULL_BASELINE,
		ADD_DISKS,
		ADD_VOLUMES,
		MANAGE_DISKS_BASELINE;
	}
	
	WizardType wizardType;
	
	private StorageCenterService service;
	protected StorageCenterUi sourceStorageCenter;
	private ScPortableVolumeNode portableVolumeNode;
	private StorageCenterUi destinationStorageCenter;
	private CmlTreeTablePanel folderTree;
	
	private final CmlTablePanel<ScVolume, ScVolumeUi> volumesTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, false,
			ScVolumeUi.getStorageUsageColumns());
	private final CmlCheckBox copyhistoryChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CopyReplayHistory"), true);
	private final CmlCheckBox showVolumesReplicating = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowVolumesReplicating"), false);
	private CmlPanel chartRefreshPanel;
	/**
	 * Both sums hold getBlockSize values and go straight into StorageSize.
	 */
	private long volumeBase = 0;
	private long totalDiskMb = 0;
	private final ArrayList<ScPortableVolumeUi> rsVolList = null;
	private long volumeChangeCount = 0;
	
	private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private boolean init = false;
		
		public SelectVolumesPanel() {
			super(new BorderLayout(), "SelectVolumes", null);
			
			int yVal = 0;
			CmlPanel upperPanel = new CmlPanel(null, false, false, true);
			upperPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectVolumesReplicate")), 0, yVal++, 8, 1);
			upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
			
			CmlPanel volumePanel = new CmlPanel(new BorderLayout(), false, false, true);
			folderTree = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, ScVolumeUi.getStorageUsageColumns());
			folderTree.setShowMenus(false);
			volumePanel.add(upperPanel, BorderLayout.NORTH);
			volumePanel.add(folderTree, BorderLayout.CENTER);
			
			CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
			final CmlButton addBtn = CmlButton.create(ClientCatalog.getMessage("SC_AddVolumes"), CmlImageManager.getInstance().getMiscImage("arrow_down_blue"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addVolumesToTable(getSelectedFromTree());
				}
			});
			btnPanel.add(addBtn);
			
			final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("SC_RemoveVolumes"), CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeVolumesFromTable(volumesTable.getSelectedList());
				}
			});
			btnPanel.add(removeBtn);
			btnPanel.add(CmlUiUtil.getLargeSeparatorY());
			btnPanel.add(copyhistoryChBox);
			btnPanel.add(CmlUiUtil.getLargeSeparatorY());
			btnPanel.add(showVolumesReplicating);

			volumePanel.add(btnPanel, BorderLayout.SOUTH);				
			
			CmlPanel tablePanel = new CmlPanel(new BorderLayout(), false, false, true);
			tablePanel.setPreferredSize(new Dimension(400, 275));		
			tablePanel.add(volumesTable, BorderLayout.CENTER);
			
			chartRefreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = 472737063843991891L;				
				private final CmlPanel mainPanel = new CmlPanel(new BorderLayout(), false, false, true);
				private final CmlPanel usagePanel = new CmlPanel(new BorderLayout(), false, false, true);
				private final CmlLabel overLabel = CmlLabel.createErrorMessage(ClientCatalog.getMessage("SC_VolumeSpaceMoreThanDiskSpaceWarning"));
				private CmlPanel labelPanel;
				private CmlLabel volSpaceLbl = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_Test"));
				private CmlLabel diskSpaceLbl = CmlLabel.createMessage("Test Label");
				
				private CmlPanel estimatePanel;

				@Override
				protected void refreshUiData() {
					long usedMb = 0;
					
					if (wizardType == WizardType.ADD_VOLUMES) {
						// When adding volumes, space already used on the portable disks counts
						// toward the estimate before the table volumes are added.
						usedMb += volumeBase;
					} 
										
					Collection<ScVolumeUi> volsInTable = volumesTable.getObjectList();
					// An API failure ends the loop, so the estimate then covers only the volumes
					// read before it.
					try {
						for (ScVolumeUi scVolumeUi : volsInTable) {
							ScVolumeStorageUsage volumeUsage = scVolumeUi.getApiObject().getStorageUsage( ConnectionManager.getService() );
							// The copy-history box picks which usage figure counts: actual space
							// when checked, active space when not.
							if (copyhistoryChBox.isSelected()) {
								usedMb += volumeUsage.getActualSpace().getBlockSize();							
							} else {
								usedMb += volumeUsage.getActiveSpace().getBlockSize();
							}						
						}
					} catch (RallarelApiMethodException e) {
						//do nothing
					}
					
					// The bar value is capped at the disk total so the fuel bar never overflows,
					// while the warning below uses the uncapped sum. Example: 1500 used against
					// 1000 of disk draws a full bar of 1000 and still shows the warning.
					StorageSize volumesSize = new StorageSize(usedMb > totalDiskMb ? totalDiskMb : usedMb);
					StorageSize disksSize = new StorageSize(totalDiskMb);

					CmlFuelBar usageFuelBar = new CmlFuelBar(true, disksSize, ClientCatalog.getMessage("REPL_AvailableSpace"), volumesSize, ClientCatalog.getMessage("REPL_VolumeSpace"));
					
					// The label, main and usage panels are rebuilt on every refresh. Clearing them
					// first keeps components from piling up.
					labelPanel.removeAll();
					int yVal = 0;
					labelPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_VolumeSpace")), 0, yVal++, 2, 1);
					labelPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
					volSpaceLbl = CmlLabel.createHeadline(volumesSize.toString());
					labelPanel.addComponent(volSpaceLbl, 1, yVal++, 1, 1);
					labelPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
					labelPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AvailableSpace")), 0, yVal, 2, 1);
					labelPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal, 1, 1);
					labelPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal++, 1, 1);
					labelPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
					diskSpaceLbl = CmlLabel.createHeadline(disksSize.toString());
					labelPanel.addComponent(diskSpaceLbl, 1, yVal++, 1, 1);
					
					mainPanel.removeAll();
					mainPanel.add(estimatePanel, BorderLayout.NORTH);
					mainPanel.add(labelPanel, BorderLayout.WEST);
					
					usagePanel.removeAll();
					usagePanel.add(usageFuelBar, BorderLayout.NORTH);
					
					// This is compared before capping, so reaching the disk total exactly also
					// shows the warning.
					if (usedMb >= totalDiskMb) {
						usagePanel.add(overLabel, BorderLayout.SOUTH);
					}
						
					mainPanel.add(usagePanel, BorderLayout.CENTER);			
					
					
					chartRefreshPanel.setPreferredSize(new Dimension(600, usedMb >= totalDiskMb ? 100 : 120 ));
					chartRefreshPanel.add(mainPanel, BorderLayout.CENTER);
					
					// Adding the same panel again to SOUTH replaces what BorderLayout held there,
					// so repeated refreshes leave a single chart.
					tablePanel.add(chartRefreshPanel, BorderLayout.SOUTH);				
				}
				
				@Override
				protected void setupUiComponents() {
				 // estimatePanel and labelPanel are created here and refreshUiData uses them
				 // without null checks, so this must run before any refresh.
				 super.setupUiComponents();
				 
				 estimatePanel = new CmlPanel(new FlowLayout(), false, false, true);
				 estimatePanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EstimatedSpaceUsedVolumes")));
				 
				 labelPanel = new CmlPanel(null, false, false, true);	
				}
			};

			add(volumePanel, BorderLayout.CENTER);
			add(tablePanel, BorderLayout.SOUTH);			
			
			// The add button follows click, list and tree selection events. It is enabled only
			// while the selection holds at least one volume.
			folderTree.setSingleClickListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addBtn.setEnabled(getSelectedFromTree().size() > 0 ); 
				}
			});
			folderTree.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					addBtn.setEnabled(getSelectedFromTree().size() > 0 ); 
				}
			});
			folderTree.setDoubleClickListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addVolumesToTable(getSelectedFromTree());
				}
			});
			folderTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					addBtn.setEnabled(getSelectedFromTree().size() > 0 );
				}
			});
			
			volumesTable.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					removeBtn.setEnabled(volumesTable.getSelectedList().size() > 0);
				}
			});
			volumesTable.setDoubleClickListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeVolumesFromTable(volumesTable.getSelectedList());
				}
			});	
			// Toggling the box rebuilds the tree so the replication-source filter takes effect.
			showVolumesReplicating.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					updateFolderTree();
				}
			});
			// Sets both button states once, before any selection event has fired.
			addBtn.setEnabled(getSelectedFromTree().size() > 0); 
			removeBtn.setEnabled(volumesTable.getSelectedList().size() > 0);
     }

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			
			if (chartRefreshPanel != null) {
				chartRefreshPanel.refreshUi();
			}
		
			// The tree and disk totals load only on the first visit to this card. Later visits
			// keep the tree and the chosen volumes.
			if (!init) {
				try {
					StorageCenterStorageTab tab = Client.getPanel().getStorageViewer().getStorageCenterPanel(((StorageCenter) sourceStorageCenter.getApiObject()).getScSerialNumber()).getStorageTab();
					if (tab != null) {
						//load the source for the table
						tab.getManager().getVolumeStorageUsage();
						tab.getManager().getVolumeFolderStorageUsageHash();
					}
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}			
				
				HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode(((StorageCenter) destinationStorageCenter.getApiObject()).getScSerialNumber());
				addChildrenToTree(volumesNodeHash, null, 0l);
				
				if (wizardType == WizardType.ADD_VOLUMES) {
					try {
						ScPortableVolumeDisk[] pvDisks = portableVolumeNode.getPortableVolumeDiskList(ConnectionManager.getService());
						totalDiskMb = 0;
						volumeBase= 0;
						for (ScPortableVolumeDisk scPortableVolumeDisk : pvDisks) {
							totalDiskMb += scPortableVolumeDisk.getSize().getBlockSize();
							// Used space on each disk is its size minus its free space. Example:
							// disks of 500 and 300 with 200 and 300 free give totalDiskMb 800 and
							// volumeBase 300.
							volumeBase += scPortableVolumeDisk.getSize().getBlockSize() - scPortableVolumeDisk.getFreeSpace().getBlockSize();
						}
						
						chartRefreshPanel.refreshUi();
					} catch (RallarelApiMethodException e) {
						// With the disk total at zero, usedMb >= totalDiskMb always holds, so the
						// over-space warning shows even for an empty table.
						totalDiskMb = 0;
						CmlUiUtil.showExceptionDialog(e);
						e.printStackTrace();
					}
				}
				init = true;
			}
			return super.setupUi(refreshPanel);
		}

		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// Forward is refused until at least one volume is in the table.
			if (volumesTable.getObjectList().size() == 0) {
	    		return CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectLeastOneVolume", ClientCatalog.getCatalog(), new Object[] {});
	    	}
			
			return CmlDialog.CmlDialogAnswer.moveToCard("SelectReplicationAttrs");
		}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}
		
	  /**
	   * No API call is made here. Finishing this card just runs the forward check.
	   */
	  protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
	      return goForward(refreshPanel);
	  }
	  
	  public String getForwardButtonLabel(){
		  return null;
	  }
	  
	  /**
	   * Walks the hash of parent folder index to children, starting at key 0 for the root. Folders
	   * are always added and recursed into. Volumes are added only if they pass the filters below.
	   */
	  private void addChildrenToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent) {
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			
			if (list != null) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {			
					if (obj instanceof ScVolumeFolderUi) {
						CmlTreeTablePanel.TreeTableTreeNode<?> childNode = folderTree.addObject(node, obj);
						addChildrenToTree(hash, childNode, ((ScVolumeFolderUi)obj).getApiObjectIndex());
					} else if (obj instanceof ScVolumeUi) {
						ScVolume volume = ((ScVolume)obj.getApiObject());
						// Recycled, inactive, live, portable-destination and host-cache volumes
						// never appear. Replication sources appear only while the show-replicating
						// box is checked.
						if (volume.isInRecycleBin() || !volume.isActive() || volume.isLiveVolume() || 
								(volume.isReplicationSource() && !showVolumesReplicating.isSelected()) || volume.isPortableVolumeDestination() || volume.isHostCacheEnabled()) {
							continue;
						}
						boolean found = false;
						// A volume whose index matches a source volume index in rsVolList is left
						// out of the tree.
						if (rsVolList != null) {
							long volIndex = volume.getIndex();
							for (ScPortableVolumeUi portableVolObj : rsVolList) {
								if (portableVolObj.getApiObject().getSourceVolumeIndex() == volIndex) {
									found = true;
									break;
								}
							}
						}
						if (!found) {
							folderTree.addObject(node, obj);
						}
					} 		
				}
			}
		}	  
	  
	  private void updateFolderTree() {
		  // Expanded state is copied before the nodes are removed and reapplied after the rebuild,
		  // so the user's expansion survives a toggle.
		  HashMap<Long, Boolean> expandedNodeHash = new HashMap<Long, Boolean>(folderTree.getExpandedNodes());
		  
		  folderTree.removeAllNodes();
		  
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode(((StorageCenter) destinationStorageCenter.getApiObject()).getScSerialNumber());
			addChildrenToTree(volumesNodeHash, null, 0l);

			  folderTree.setExpandedNodes(expandedNodeHash);
			  folderTree.revalidate();
			  folderTree.repaint();
	  }
	  
	  /**
	   * Folders in the selection are dropped. Only volumes are returned.
	   */
	  private ArrayList<ScVolumeUi> getSelectedFromTree() {
		  ArrayList<ScVolumeUi> volumeList = new ArrayList<ScVolumeUi>();
		  Collection<CmlApiUiObject<RallarelEmApiObject>> tableSelected = folderTree.getSelectedList();		  
		  
		  for (CmlApiUiObject<?> obj : tableSelected) {
			  if (obj instanceof ScVolumeUi) {
				  volumeList.add((ScVolumeUi)obj);
			  }
		  }
		  return volumeList;
	  }
	  
	  private void addVolumesToTable(ArrayList<ScVolumeUi> volumeList) {
		  if (volumeList.size() == 0) {
			  return;
		  }
		  
		  Collection<ScVolumeUi> volsInTable = volumesTable.getObjectList();
		  // Volumes are matched by index. One already in the table is selected instead of being
		  // added twice.
		  for (ScVolumeUi volume : volumeList) {
			  long volIndex = volume.getApiObject().getIndex();
			  boolean found = false;
			  for (ScVolumeUi scVolumeUi : volsInTable) {
				if (volIndex == scVolumeUi.getApiObject().getIndex()) {
				  volumesTable.setSelected(scVolumeUi);
				  found = true;
				  break;
				}
			  }
			  if (!found) {
				volsInTable.add(volume);
			  }
		  }
		  
		  // Counts table edits, not counting empty calls, so other code can tell that the volume
		  // selection changed.
		  volumeChangeCount++;
		  volumesTable.updateTable(volsInTable, volumeList);
		  chartRefreshPanel.refreshUi();
	  }
	  
	  private void removeVolumesFromTable(Collection<ScVolumeUi> volumeList) {
		  if (volumeList.size() == 0) {
			  return;
		  }
		  Collection<ScVolumeUi> volsInTable = volumesTable.getObjectList();
		  volsInTable.removeAll(volumeList);
		  
		  volumeChangeCount++;
		  volumesTable.updateTable(volsInTable);
		  // Removed volumes are reselected in the tree so they can be added back right away.
		  folderTree.setSelected(volumeList);
		  chartRefreshPanel.refreshUi();
	  }	  
	}
	
	private class SelectReplicationAttributesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 893327431530248683L;
		private boolean init = false;		
		private long lastInitDestinationSc = 0;
		private long lastVolumeChangeCount = 0;
	    private boolean advancedSyncAllowed = false;
	    private CmlLabel storageTypeLabel = null;
	    private CmlLabel storageProfileLabel = null;
	    private CmlLabel secureDataWarningLabel = null;
	    
		public SelectReplicationAttributesPanel() {
			super(new BorderLayout(), "SelectReplicationAttrs", null);
		}
	}
	
	}
