package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddApplianceDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The UI object for representing all of the FluidFS Appliances in the system.  This is basically used for
 * the hardware explorer view nothing more.
 * 
 */
public class FluidFsAppliancesNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject
{
	private final FluidFsClusterUi clusterObject;
	
	// STATUS
	private final StatusEnum status = StatusEnum.Up;
	/**
	 * This starts at Up. With no appliances added, the overlays are computed from Up for both
	 * values.
	 */
	private StatusEnum childStatus = StatusEnum.Up;
		
	/**
	 * Instantiates a new object.
	 * @param cluster The parent cluster that owns this object.
	 */
	public FluidFsAppliancesNodeUi(FluidFsClusterUi cluster)
	{
		super(ClientCatalog.getMessage("NAS_Appliances"), "fluidfs_appliance_node");
		getApiObject().setObjectType("FluidFsAppliancesNode");
		// The node takes the cluster's instance id so that the service lookup in
		// ApplianceStatusPanel.refreshUiData can use this node's own id. It is the same value
		// ControllerNodeSummaryTab reads from the cluster directly.
		getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
		this.clusterObject = cluster;		
	}
	
	/** Called when a new appliance is added to the parent node.  Used to correctly show the status of the appliances node
	 *  @param ui */
	public void addAppliance(FluidFsApplianceStatusUi ui)
	{
		// Set the child status based on what is returned from this service
		childStatus = getStatusFromEnum(ui.getStatus(), childStatus, CmlApiUiStatusColumn.downValues, CmlApiUiStatusColumn.degradedValues);
		// The current childStatus is passed back in, so each call folds this appliance's own
		// status and its child status into what earlier appliances reported. childStatus is only
		// assigned here and never reset, so it reflects every appliance added since construction.
		childStatus = getStatusFromEnum(ui.getChildStatus(), childStatus, CmlApiUiStatusColumn.downValues, CmlApiUiStatusColumn.degradedValues);	
	}

	/** {@inheritDoc} */
	@Override
	public Collection<String> getImageOverlayStrings() { return getStatusOverlays(status, childStatus); }
	
	/**
	 * Accessor to get the hardware panel for this object.  Note that this is only needed if this object implements 
	 * the FluidFsHardwareTabObject interface.
	 * @param panel The hardware view tab the object is embedded in and there for can short cut to any functionality in the view directly.
	 * @return A panel showing the description of the hardware object the user chose.
	 */
	@Override
	public CmlPanel getHardwarePanel(final FluidFsHardwareTab panel)
	{
		return new AppliancesNodeExplorerPanel(this, panel);
	}

	@Override
	public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		final CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu(true);
		menu.addMenuItem(ClientCatalog.getMessage("NAS_AddAppliances"), CmlImageManager.getInstance().getSmallImage("fluidfs_appliance", new String[] {"object_add"}), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>()
		{
			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList)
			{
				// The tree view is refreshed only when the add dialog reports that appliances were
				// added; a cancelled dialog changes nothing.
				if (FluidFsAddApplianceDialog.addApplicances(clusterObject))
				{
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}		
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);	
		
		return menu;	
	}
	
	public FluidFsClusterUi getClusterObject()
	{
		return clusterObject;
	}

	/**
	 * The explorer panel to use for the Appliances node in the hardware view.
	 * 
	 *
	 */
	private class AppliancesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsAppliancesNodeUi>
	{
		private static final long serialVersionUID = -8623395631856617231L;
		private final FluidFsHardwareTab panel;

		/**
		 * 
		 * @param obj the Ui object used to create this panel
		 */
		public AppliancesNodeExplorerPanel(FluidFsAppliancesNodeUi obj, FluidFsHardwareTab tab)
		{
			super(obj, false, true); // no splitter and USE STRIP
			this.panel = tab;			
		}	
		
		/** {@inheritDoc} */
		protected CmlPanel getSecondaryPanel()
		{
			showSplitter = false; // do not show the double down splitter arrows
			final CmlHeaderPanel headerPanel = new CmlHeaderPanel(
					new ApplianceStatusPanel(panel),	// appliance status panel
					ClientCatalog.getMessage("NAS_Appliances"), // title
					null, // icon
					true, // header label
					true, // closeable
					100, 100, // min size
					null, false, true);
			headerPanel.setSize(new Dimension(100, 150));
			
			return headerPanel;
		}

		@Override
		/** {@inheritDoc} */
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			final ArrayList<CmlTab> tabList = new ArrayList<>();
			tabList.add(new ControllerNodeSummaryTab(this, panel));		// Appliance Summary (node status)
			tabList.add(new HardwareEvents(this));						 // Events (health and hardware events)
			return tabList;
		}
	}
	
	/** 
	 * Panel that shows the status of all of the appliances in the system
	 * 
	 *
	 */
	private class ApplianceStatusPanel extends CmlPanel
	{
		private static final long serialVersionUID = -3023276669263700933L;
		
		private final CmlTablePanel<FluidFsApplianceStatus, FluidFsApplianceStatusUi> tablePanel = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 100), true, true, false, FluidFsApplianceStatusUi.getControllerStatusColumns()); 
		
		private ApplianceStatusPanel(final FluidFsHardwareTab panel)
		{
			super(new BorderLayout(), false, true, true);
			tablePanel.setBorder(null);
			tablePanel.setDoubleClickListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// A double-click moves the hardware tree to the selected appliance row.
					panel.selectObjectInTree(tablePanel.getSelected());
				}			
			});	
			add(tablePanel, BorderLayout.CENTER);
			// tablePanel is a field initializer, so it already exists here. Refreshing in the
			// constructor fills the table before it is first shown.
			refreshUi();
		}

		/** {@inheritDoc} */
		@Override
		protected final void refreshUiData()
		{
			final Collection<FluidFsApplianceStatusUi> applianceList = FluidFsManager.get().getFluidFsService(FluidFsAppliancesNodeUi.this.getApiObject().getInstanceId()).getApplianceList();
			tablePanel.updateTable(applianceList);
		}
	}
	
	/**
	 * The tab to show the events in a specific format for this FSTEMS
	 * 
	 *
	 */
	private static class HardwareEvents extends CmlTab
	{	
		private static final long serialVersionUID = -8995915301681966629L;
		
		private CmlTablePanel<EmEvent, FluidFsEventUi> table;
		private final AppliancesNodeExplorerPanel parentpanel;		
		private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);		
		private final ArrayList<FluidFsEventUi> uiList = new ArrayList<FluidFsEventUi>();
		
		
		private HardwareEvents(AppliancesNodeExplorerPanel viewer)
		{		
			super(new BorderLayout(), ClientCatalog.getMessage("NAS_SystemEvents"), "", null, false, true, false, "");			
			this.parentpanel = viewer;
		}
		
		/** {@inheritDoc} */
		@Override
		protected void refreshUiData()
		{
			final FluidFsCluster cluster = parentpanel.getApiUiObj().getClusterObject().getApiObject();
			
			// The table, its selection listener, the details area and the refresh menu are built
			// on the first refresh only. Later refreshes just reload the event list, so listeners
			// and components are not added twice.
			if (table == null)
			{
				table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsEventUi.getBasicColumns());				
				table.setSortAsc(false); // show most recent events first
				table.setShowStatusBar(true);					
				table.setShowFindOptions(true);					
				table.addListSelectionListener(new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						final FluidFsEventUi selected = table.getSelected();
						// The details panel is built and refreshed on the calling thread. Only the
						// swap into eventDetailsPanel is deferred to the event thread. A cleared
						// selection gives null, which leaves the details area empty.
						final CmlPanel panel = selected == null ? null : selected.getDetailsPanel(parentpanel);
						if (panel != null)
							panel.refreshUi();
						
						SwingUtilities.invokeLater(new Runnable()
						{						
							@Override
							public void run()
							{
								eventDetailsPanel.removeAll();
								if (panel != null)
									eventDetailsPanel.add(panel, BorderLayout.CENTER);
								eventDetailsPanel.revalidate();
								eventDetailsPanel.repaint();							
							}
						});				
					}		
				});
				add(table, BorderLayout.CENTER);			
				add(eventDetailsPanel, BorderLayout.SOUTH);
				
				final CmlBasicMenu menu = new CmlBasicMenu();
				menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener()
				{							
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Refresh reruns both event queries and rebuilds the list from scratch.
						refreshUi();
					}
				});
				table.showMenu(menu);			
			}
			
			// The list is cleared before fetching. If the Hardware call succeeds and the Health
			// call throws, the table shows only the hardware events rather than stale ones.
			uiList.clear();
			try
			{									
				// Add Events
				final HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.LastWeek);
				filter.setUseCurrent(true);
				// The cap applies to each call and the same filter serves both categories, so up
				// to 2000 events can be shown (1000 hardware plus 1000 health).
				filter.setMaxCountReturn(1000L);
				
				// Hardware Events
				EmEvent[] eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(), FluidFsEventCategoryEnum.Hardware, filter, EmEventSeverityEnum.Inform).runMethod();
				for (final EmEvent event : eventList)
					uiList.add(new FluidFsEventUi(event));
				
				// Health events
				eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(), FluidFsEventCategoryEnum.Health, filter, EmEventSeverityEnum.Inform).runMethod();
				for (final EmEvent event : eventList)
					uiList.add(new FluidFsEventUi(event));								
			}
			catch (RallarelApiException e)
			{
				// A failure is reported only while the cluster is still valid. If the cluster has
				// gone away, the error is silently dropped and the table shows whatever was
				// collected.
				if (FluidFsManager.get().isValidCluster(cluster))
					CmlUiUtil.showExceptionDialog(e);
			}
			catch (RallarelApiMethodException e)
			{
				if (FluidFsManager.get().isValidCluster(cluster))
					CmlUiUtil.showExceptionDialog(e);
			}		

			// The table gets a separate list, so clearing uiList on the next refresh cannot change
			// a list already handed to the table.
			final ArrayList<FluidFsEventUi> displayList = new ArrayList<FluidFsEventUi>();		
			for (final FluidFsEventUi eventUi : uiList)
				displayList.add(eventUi);
			table.updateTable(displayList);
		}
	}
	
	/** 
	 * The Panel that shows all of the controller nodes in the system on a per FSTEMS basis.  Plus it shows the status of each node
	 * 
	 *
	 */
	private static class ControllerNodeSummaryTab extends CmlTab
	{	
		private static final long serialVersionUID = 1573129514840987791L;
		
		private final CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi> table; 
		private final AppliancesNodeExplorerPanel panel;
		private final FluidFsHardwareTab tab;
		
		private ControllerNodeSummaryTab(AppliancesNodeExplorerPanel panel, FluidFsHardwareTab hwTab)
		{
			super(new BorderLayout(), ClientCatalog.getMessage("NAS_Nodes"), "", null, false, true, false, "");							
			this.panel = panel;
			this.tab = hwTab;
			table  = new CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 80), true, true, false, FluidFsControllerStatusUi.getColumns());					
			table.setDoubleClickListener(new ActionListener()
			{			
				/** {@inheritDoc} */
				@Override
				public void actionPerformed(ActionEvent e)
				{
					tab.selectObjectInTree(table.getSelected());
				}
			});			
		}
		
		/** {@inheritDoc} */
		@Override
		protected void refreshUiData()
		{
			final Collection<FluidFsApplianceStatusUi> applianceList = FluidFsManager.get().getFluidFsService(panel.getApiUiObj().getClusterObject().getApiObject().getInstanceId()).getApplianceList();
			
			// The capacity assumes two controllers per appliance; for example, 3 appliances
			// reserve 6 slots. This is only a sizing hint, and any other controller count still
			// works.
			final ArrayList<FluidFsControllerStatusUi> controllerList = new ArrayList<FluidFsControllerStatusUi>(applianceList.size() * 2);
			for (final FluidFsApplianceStatusUi appliance : applianceList)
				controllerList.addAll(appliance.getControllerList());
	
			SwingUtilities.invokeLater(new Runnable()
			{				
				@Override
				public void run()
				{
					// The table is not added in the constructor; it is attached here on the event
					// thread. removeAll first keeps it in the tab exactly once across repeated
					// refreshes.
					removeAll();
					add(table, BorderLayout.CENTER);
					table.updateTable(controllerList);
				}
			});			
		}
	}
}
