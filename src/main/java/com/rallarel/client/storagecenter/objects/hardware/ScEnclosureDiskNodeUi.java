/*
 * Builds the hardware-tab view of the disks in one storage enclosure. The node's getHardwarePanel
 * creates a DisksHwNodeExplorerPanel, whose refreshObjData narrows the tab's shared disk and
 * drawer lists to this enclosure and records whether any drawers were found. Its single
 * DiskNodeSummaryTab then repopulates disks through the tab's manager. It shows either a flat disk
 * table or, when drawers exist, a tree of drawers with their disks, above a pane holding the
 * selected row's own panel. Selection, sort order and expanded tree nodes go to the hardware tab
 * through setCurrentUiObj under getKeyHash, and are restored from the node and the tab on later
 * refreshes.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicSplitPaneApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlSplitPaneTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScEnclosureDiskNodeUi extends CmlBasicSplitPaneApiScUiObject implements ScHardwareObject
{	
	/**
	 * Enclosure index this node covers; getKeyHash unboxes it and the panel filters with equals on
	 * it, so a null index makes both throw NullPointerException.
	 */
	private Long enclosure = null;			
	public ScEnclosureDiskNodeUi( StorageCenterUi sc, Long enclosure )
	{
		// The API object is typed as a disks node and given the storage center's instance id
		// rather than an id of its own.
		super( ClientCatalog.getMessage("SC_Disks"), "disks", sc );
		getApiObject().setObjectType( "ScDisksNode" );
		getApiObject().setInstanceId( sc.getApiObject().getInstanceId() );
		this.enclosure = enclosure;		
	}
	
	public Long getKeyHash()
	{
		// Worked example: enclosure 3 gives 3*10 + 6 = 36. The same key is passed to
		// setCurrentUiObj and to getDiskNodeTreeTableHash, so both must agree on it.
		return (enclosure*10) + 6;
	}
	
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) 
	{		
		// A new panel is built on each call, carrying the enclosure index and this node so
		// selection state can be read back from it.
		return new DisksHwNodeExplorerPanel( panel, enclosure, this );
	}
	
	private static class DisksHwNodeExplorerPanel extends CmlApiObjectPanel< CmlBasicApiUiObject.CmlBasicApiObject, ScEnclosureDiskNodeUi >
	{				
		private static final long serialVersionUID = 5952624640274224677L;				
		private final StorageCenterHardwareTab tab;
		private final Long enclosure;
		/**
		 * Picks between the flat table and the drawer tree in DiskNodeSummaryTab; set on every
		 * refreshObjData.
		 */
		private boolean denseArrayEnclosure;
		private List< CmlApiScUiObject< ? extends RallarelEmApiObject > > diskList;
		private List< CmlApiScUiObject< ? extends RallarelEmApiObject > > drawerList;
		/**
		 * Filtered lists read directly by DiskNodeSummaryTab; they stay null until the first
		 * refreshObjData.
		 */
		private ArrayList< ScDiskUi > list;
		private ArrayList< ScEnclosureDrawerUi > drawers;
		
		public DisksHwNodeExplorerPanel( StorageCenterHardwareTab tab, Long enclosure, ScEnclosureDiskNodeUi obj )
		{
			super( obj );
			this.tab = tab;
			this.enclosure = enclosure;			
		}
		
		@Override
		protected void refreshObjData() 
		{
			// Rebuilt from scratch each refresh so disks no longer in this enclosure drop out.
			// Entries of other types in the shared list are skipped, and the index is compared by
			// value through Long.equals.
			this.list = new ArrayList< ScDiskUi >();
			this.diskList = this.tab.getDiskList();
			for( CmlApiScUiObject< ? extends RallarelEmApiObject > listObj: this.diskList )
			{
				if(listObj instanceof ScDiskUi && this.enclosure.equals(((ScDiskUi)listObj).getApiObject().getEnclosureIndex()))
					this.list.add((ScDiskUi)listObj);
			}
			
			this.drawers = new ArrayList<ScEnclosureDrawerUi>();
			this.drawerList = this.tab.getEnclosuresDrawerList();
			for(CmlApiScUiObject< ? extends RallarelEmApiObject > drawer: this.drawerList)
			{
				if(drawer instanceof ScEnclosureDrawerUi && this.enclosure.equals(((ScEnclosureDrawerUi)drawer).getApiObject().getEnclosureIndex()))
					this.drawers.add((ScEnclosureDrawerUi)drawer);
			}
			// Do we have a dense array enclosure?
			this.denseArrayEnclosure = this.drawers.size() > 0;
		}
		
		@Override
		protected ArrayList< CmlTab > getTabbedPanels()
		{
			ArrayList< CmlTab > tabList = new ArrayList< CmlTab >();
			// Only one tab is offered for this node.
			tabList.add( new DiskNodeSummaryTab( this, tab ) );			
			return tabList;
		}		
	}	
	
	private static class DiskNodeSummaryTab extends CmlSplitPaneTab
	{
		private static final long serialVersionUID = 6365307767333756086L;
		private CmlTablePanel< ScDisk, ScDiskUi > tablePanel;
		private CmlTreeTablePanel treeTablePanel;
		/**
		 * Holds the detail panel of whatever row is selected; it is emptied before each new
		 * selection is shown.
		 */
		private final CmlPanel objectPanel = new CmlPanel( new BorderLayout() );
		private final DisksHwNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;
		/**
		 * Replaced by the tree's expanded-node map on each selection and by the tab's saved map on
		 * a refresh with a saved selection.
		 */
		private HashMap< Long, Boolean > expandedNodeHash = new HashMap< Long, Boolean >();

		private DiskNodeSummaryTab( DisksHwNodeExplorerPanel panel, StorageCenterHardwareTab tab )
		{			
			super( new BorderLayout(), ClientCatalog.getMessage("SC_Disks"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() 
		{
			// Populate the disk list.
			try
			{
				tab.getManager().populateDisk();
			}
			catch(RallarelApiMethodException ceex)
			{
				// On failure the error is shown and the view is still built from the lists the
				// panel already holds.
				CmlUiUtil.showExceptionDialog(ceex, tab.getService().getScSerialNumber() );
			}
			
			// Becomes true if any disk in this enclosure reports wear; each such disk also builds
			// its endurance chart. It feeds the column set only when a table or tree is first
			// created.
			boolean reportsWear = false;
			if( panel.list != null )
			{
				for( ScDiskUi disk : panel.list )
				{
					if( disk.getApiObject().isReportsWear() == true )
					{
						reportsWear = true;
						disk.generateEnduranceChartXml();
					}
				}
			}
			if(!panel.denseArrayEnclosure)
			{
				// The table and its listener are made once and reused by later refreshes.
				if( tablePanel == null )
				{	
					//Get the preferred height of the table
					int height = calculatePreferredTableHeight(150, panel.getSize(), panel.list.size());										
					tablePanel = new CmlTablePanel< ScDisk, ScDiskUi >( CmlTablePanel.CmlTableType.NORMAL, new Dimension( 100, height ), true, true, false, true, ScDiskUi.getColumns( false, false, reportsWear ) );						
					tablePanel.setDoubleClickListener( panel.tab );
					tablePanel.addListSelectionListener(new ListSelectionListener()
					{
						@Override
						public void valueChanged(ListSelectionEvent e)
						{
							DefaultListSelectionModel model = ((DefaultListSelectionModel)e.getSource());
							// Ignores intermediate drag events and a cleared selection, where the
							// lead index is -1.
							if(!e.getValueIsAdjusting() && model.getLeadSelectionIndex()>-1)
							{		
								// Stays true until the selected object's panel reports back
								// through the refreshed callback below.
								tablePanel.setTableValueIsAdjusting(true);
								objectPanel.removeAll();
								if(tab.getCurrentUiObj()!=null)
								{
									// Tabs of the previously shown object are removed before
									// another object becomes current.
									tab.getCurrentUiObj().removeUiObjTabs();							
								}
								ScDiskUi ui = tablePanel.getSelected();							
								if( ui != null )
								{								
									CmlPanel uipanel = ui.getPanel(new CmlPanelRefreshListener()
									{
										@Override
										public void refreshed()
										{												
											tablePanel.setTableValueIsAdjusting(false);
										}								
									});
									objectPanel.add(uipanel);
									// Stores the selection with this node's key and the current
									// sort so a later refresh can restore them.
									tab.setCurrentUiObj(ui,  panel.getApiUiObj().getKeyHash(), tablePanel.getTableModelSortAsc() , tablePanel.getTableModelSortCol());
								}														
								objectPanel.revalidate();
								objectPanel.repaint();						
							}
						}
					});
				}
				// Runs on the event thread: the table sits above the detail pane, with the divider
				// at the table's preferred height.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{	
						JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
						splitPane.setLeftComponent(tablePanel);
						splitPane.setRightComponent(objectPanel);
						splitPane.setDividerSize(4);
						splitPane.setDividerLocation(tablePanel.getPreferredSize().height);
						add(splitPane, BorderLayout.CENTER);
					}
				});
				// Read before the update is queued so the queued update can keep the same disk
				// selected; with no selection it falls back to the node's saved sort and selected
				// row.
				ScDiskUi selected = tablePanel.getSelected();
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						if(selected != null)
						{
							tablePanel.updateTable(panel.list, selected);
						}
						else
						{
							tablePanel.updateTable(panel.list, true);
							if(panel.getApiUiObj().getSelectedTableNode() != null)
							{
								tablePanel.setAndSortTable(panel.getApiUiObj().getSelectedTableModelSortAsc(), panel.getApiUiObj().getSelectedTableModelSortCol(), true);
								tablePanel.setSelected((ScDiskUi)panel.getApiUiObj().getSelectedTableNode());
							}
							
						}
					}
				});
			}
			//Dense array enclosure
			else	
			{	
				// Built once, like the flat table; the drawer-aware column set is used.
				if(treeTablePanel == null)
				{
					//Get the preferred height of the tree
					int height = calculatePreferredTableHeight(150, panel.getSize(), panel.list.size());										
					treeTablePanel = new CmlTreeTablePanel( CmlTreeTablePanel.CmlTreeTableType.NORMAL, new Dimension(100, height), true, true, ScDiskUi.getColumns(false,true,reportsWear));
					treeTablePanel.setDoubleClickListener( panel.tab );
				
					treeTablePanel.addListSelectionListener(new ListSelectionListener()
					{
						@Override
						public void valueChanged(ListSelectionEvent e)
						{
							DefaultListSelectionModel model = ((DefaultListSelectionModel)e.getSource());
							if(!e.getValueIsAdjusting() && model.getLeadSelectionIndex()>-1)
							{		
								treeTablePanel.setTableValueIsAdjusting(true);
								objectPanel.removeAll();
								if(tab.getCurrentUiObj()!=null)
								{
									tab.getCurrentUiObj().removeUiObjTabs();							
								}
								// Expanded nodes are captured at selection time and sent with
								// setCurrentUiObj so the tree can be reopened the same way.
								treeTablePanel.saveExpandedNodes();
								expandedNodeHash.clear();
								expandedNodeHash = treeTablePanel.getExpandedNodes();
							
								// A row may be a drawer or a disk; each shows its own panel, and
								// any other row leaves the detail pane empty.
								if(treeTablePanel.getSelected() instanceof ScDiskUi)
								{
									ScDiskUi ui = (ScDiskUi)treeTablePanel.getSelected();							
									if( ui != null )
									{								
										CmlPanel uipanel = ui.getPanel(new CmlPanelRefreshListener()
										{
											@Override
											public void refreshed()
											{												
												treeTablePanel.setTableValueIsAdjusting(false);
											}								
										});
										objectPanel.add(uipanel);						
										tab.setCurrentUiObj(ui, panel.getApiUiObj().getKeyHash(), treeTablePanel.getTableModelSortAsc() , treeTablePanel.getTableModelSortCol(), expandedNodeHash);
									}		
								}
								else if(treeTablePanel.getSelected() instanceof ScEnclosureDrawerUi)
								{
									ScEnclosureDrawerUi ui = (ScEnclosureDrawerUi)treeTablePanel.getSelected();							
									if( ui != null )
									{								
										CmlPanel uipanel = ui.getPanel(new CmlPanelRefreshListener()
										{
											@Override
											public void refreshed()
											{												
												treeTablePanel.setTableValueIsAdjusting(false);
											}								
										});
										objectPanel.add(uipanel);						
										tab.setCurrentUiObj(ui,  panel.getApiUiObj().getKeyHash(), treeTablePanel.getTableModelSortAsc() , treeTablePanel.getTableModelSortCol(), expandedNodeHash);
									}
								}
								objectPanel.revalidate();
								objectPanel.repaint();						
							}
						}
					});
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{	
						JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
						splitPane.setLeftComponent(treeTablePanel);
						splitPane.setRightComponent(objectPanel);
						splitPane.setDividerSize(4);
						splitPane.setDividerLocation(treeTablePanel.getPreferredSize().height);
						add(splitPane, BorderLayout.CENTER);
					}
				});
				// Unlike the flat table, the tree is rebuilt on the calling thread: each drawer
				// becomes a top-level node (null parent) with its disks added below.
				treeTablePanel.removeAllNodes();
				for (ScEnclosureDrawerUi drawer : panel.drawers)
				{
					CmlTreeTablePanel.TreeTableTreeNode<?> childNode = treeTablePanel.addObject(null, drawer);
					addChildrenToTree(panel.list, childNode, drawer.getApiObject().getDrawerIndex());					
				}
				// With a saved selection, the saved sort is applied first, then the expanded nodes
				// stored for this node's key, then the selection.
				if(panel.getApiUiObj().getSelectedTableNode() != null)
				{
					treeTablePanel.setAndSortTable(panel.getApiUiObj().getSelectedTableModelSortAsc(), panel.getApiUiObj().getSelectedTableModelSortCol());
					expandedNodeHash =  tab.getDiskNodeTreeTableHash(panel.getApiUiObj().getKeyHash());
					treeTablePanel.setExpandedNodes(expandedNodeHash);
					treeTablePanel.setSelected(panel.getApiUiObj().getSelectedTableNode());
					System.err.println("selected disk node: " + treeTablePanel.getSelected());
				}
				
			}
		}
		
		/**
		 * Adds under a drawer node every disk whose configured drawer index matches, e.g. drawer 2
		 * takes only disks with drawer index 2. A disk matching no drawer appears nowhere, and a
		 * null list or node adds nothing.
		 */
		private void addChildrenToTree(ArrayList<ScDiskUi> list, CmlTreeTablePanel.TreeTableTreeNode<?> node, long drawerIndex)
		{
			if(list != null && node != null)
			{
				boolean useSavedSettings = false;
				boolean asc = false;
				int col = -1;
				if(panel.getApiUiObj().getSelectedTableNode() != null)
				{
					useSavedSettings = true;
					asc = panel.getApiUiObj().getSelectedTableModelSortAsc();
					col = panel.getApiUiObj().getSelectedTableModelSortCol();
				}
				for (ScDiskUi disk : list)
				{
					if(drawerIndex == disk.getConfiguration().getDrawerIndex())
					{
						// The saved sort is used only when a selection was saved and its column is
						// valid (not -1); otherwise the disk is added with the plain call.
						if(useSavedSettings && col > -1)
						{
							treeTablePanel.addObject(node, disk, asc, col);
						}
						else
						{
							treeTablePanel.addObject(node, disk, false);
						}
						treeTablePanel.addObject(disk);
					}								
				}
			}
		}		
	}
	
}
