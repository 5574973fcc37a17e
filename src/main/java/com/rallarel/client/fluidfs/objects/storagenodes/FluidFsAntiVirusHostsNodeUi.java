/*
 * Presents the anti-virus node of a FluidFS cluster as a synthetic tree object. It tags a basic
 * API object with a fixed type and the cluster's instance id, offers a menu for adding scanner
 * hosts, and returns the same kind of detail panel for both the file-system tab and the hardware
 * tab. That panel holds a hosts tab and an events tab. The hosts tab fetches the cluster's
 * anti-virus configuration and its external server states, joins them by host name and fills a
 * table. The events tab loads up to 1000 anti-virus events from the last week and shows the
 * selected event's details beneath its table.
 */
package com.rallarel.client.fluidfs.objects.storagenodes;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.enums.FluidFsExternalServerStateEnum;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.fluidfs.FluidFsAntiVirusHostConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsExternalServerState;
import com.rallarel.client.Client;
import com.rallarel.client.event.objects.EmEventUi;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsantivirus.FluidFsAntiVirusHostAddDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAntiVirusHostUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelExplorerTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsAntiVirusHostsNodeUi
extends CmlBasicApiUiObject
implements FluidFsFileSystemTabObject, FluidFsHardwareTabObject
{
	/**
	 * The cluster whose API object both tabs query; it is also passed to the add-host dialog.
	 */
	private final FluidFsClusterUi clusterObject;
	public FluidFsAntiVirusHostsNodeUi(FluidFsClusterUi cluster)
	{
		super(ClientCatalog.getMessage("NAS_AntiVirusNode"), "fluidfs_antivirus");
		
		// Sets a fixed type and copies the cluster's instance id, so each cluster's node carries
		// that cluster's id.
		getApiObject().setObjectType("FluidFsAntiVirusHostsNode");
		getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
		
		clusterObject = cluster;
	}

	@Override
	public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		// Unlike the static route menu, a fresh menu is built on every call, and its listener
		// captures this node's cluster.
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);
		
		menu.addMenuItem(ClientCatalog.getMessage("NAS_FluidFsAntiVirusScanner_Add"), CmlImageManager.getInstance().getSmallImage("fluidfs_antivirus", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>()
		{
			@Override
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList)
			{
				// The storage viewer is refreshed only when the dialog returns true.
				if (FluidFsAntiVirusHostAddDialog.addFluidFsAntiVirusHost(clusterObject))
				{
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
			
		}, Client.getIsVolumeManagerMenuValidator());
		
		return menu;
	}

	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel)
	{
		// Both tab kinds get an AntiVirusPanel. The tab argument is accepted by its constructor
		// but not passed on to the superclass.
		return new AntiVirusPanel(panel, this);
	}
	
	/**
	 * Node detail panel made of the hosts tab followed by the events tab.
	 */
	public class AntiVirusPanel
	extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsAntiVirusHostsNodeUi>
	{
		private static final long serialVersionUID = -92587342851102116L;
		
		public AntiVirusPanel(FluidFsPanelExplorerTab panel, FluidFsAntiVirusHostsNodeUi antiVirusNode)
		{
			super(antiVirusNode);
		}

		protected String getHeaderString()
		{
			return ClientCatalog.getMessage("NAS_AntiVirusNode");
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new FluidFsAntiVirusHostsTab());
			tabList.add(new FluidFsAntiVirusEvents(this));
			return tabList;
		}
	}
	
	private class FluidFsAntiVirusHostsTab
	extends CmlTab
	{
		private static final long serialVersionUID = 7045811025718369253L;

		private CmlTablePanel<CmlBasicApiObject, FluidFsAntiVirusHostUi> table;
		
		public FluidFsAntiVirusHostsTab()
		{
			super(new BorderLayout(), ClientCatalog.getMessage("NAS_AntiVirusNode"), "", null, false, true, false, "");
		}
		
		@Override
		protected void refreshUiData()
		{
			// The table is created on the first refresh only and then reused, so later refreshes
			// just replace its rows.
			if (table == null)
			{
				table = new CmlTablePanel<CmlBasicApiObject, FluidFsAntiVirusHostUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsAntiVirusHostUi.getColumns());
				table.showMenu();
				
				add(table);
			}
			
			FluidFsHosts[] objList = null;
			
			FluidFsAntiVirusHostConfiguration avConfig = null;

			FluidFsExternalServerState[] externalServerStates = null;
			
			try
			{
				// Both remote calls run inside refreshUiData itself; only the table update is
				// posted to the event thread.
				avConfig = clusterObject.getApiObject().getAntiVirusHostConfiguration(ConnectionManager.getService());
				externalServerStates = clusterObject.getApiObject().getExternalServerStateList(ConnectionManager.getService());
				
				// With no configuration, nothing is posted, so the table keeps its previous rows.
				if (avConfig != null)
				{
					// map each host name to its reported server state
					HashMap<String, FluidFsExternalServerState> statusHash = new HashMap<String, FluidFsExternalServerState>();
					if(externalServerStates != null)
					{
						for(FluidFsExternalServerState state: externalServerStates)
						{
							statusHash.put(state.getHost(), state);
						}
					}
					
					objList = avConfig.getAntiVirusServers();
					
					Collection<FluidFsAntiVirusHostUi> uiList = new ArrayList<FluidFsAntiVirusHostUi>();
					
					for (FluidFsHosts host : objList)
					{
						FluidFsAntiVirusHostUi hostUi = new FluidFsAntiVirusHostUi(avConfig, host);
						
						// The lookup key is the host's name, matched as an exact string. A host
						// without a reported state gets a placeholder with state Unknown, so every
						// row carries a status object.
						FluidFsExternalServerState state = statusHash.get(hostUi.getApiObject().getName()); 
						
						if(state == null)
						{
							state = new FluidFsExternalServerState();
							state.setHost(hostUi.getApiObject().getName());
							state.setState(FluidFsExternalServerStateEnum.Unknown);
						}
						
						hostUi.setStatusObject(state);

						uiList.add(hostUi);
					}
					
					// uiList is effectively final, so the posted task can read it. The finished
					// list reaches the table on the event dispatch thread.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							table.updateTable(uiList);
						}
					});
				}
			}
			catch (Exception e)
			{
				CmlUiUtil.showExceptionDialog(e);
			}
			
		}
	}

	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
	{
		return new AntiVirusPanel(panel, this);
	}
	
	
	/**
	 * Events tab: a sortable table of anti-virus events, with a details area for the current
	 * selection below it.
	 */
	private class FluidFsAntiVirusEvents
	extends CmlTab
	{	
		private static final long serialVersionUID = 7045811025718369253L;

		private CmlTablePanel<EmEvent, FluidFsEventUi> table;
		
		/**
		 * Passed to each event's getDetailsPanel as that panel's parent.
		 */
		private final CmlPanel parentpanel;
		
		public FluidFsAntiVirusEvents(CmlPanel viewer)
		{
			super(new BorderLayout(), ClientCatalog.getMessage("EmEvents"), "", null, false, true, false, "");
			parentpanel = viewer;
		}
		
		/**
		 * Sits below the table and is emptied and refilled on each selection change.
		 */
		private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);
		/**
		 * Reused across refreshes and cleared at the start of each one.
		 */
		private final ArrayList<FluidFsEventUi> uiList = new ArrayList<FluidFsEventUi>();
		
		@Override
		protected void refreshUiData()
		{
			final FluidFsCluster cluster = clusterObject.getApiObject();
			
			if (table == null)
			{
				table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, EmEventUi.getBasicColumns());
				
				// Rows are sorted descending by default.
				table.setSortAsc(false);
				table.setShowStatusBar(true);
				table.setShowFindOptions(true);
				
				table.addListSelectionListener(new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						// The details panel is built and refreshed on the listener's thread. Only
						// swapping it into eventDetailsPanel is deferred, and a cleared selection
						// leaves the area empty.
						final FluidFsEventUi selected = table.getSelected();
						
						final CmlPanel panel = selected == null ? null : selected.getDetailsPanel(parentpanel);
						
						if (panel != null)
						{
							panel.refreshUi();
						}
						
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								eventDetailsPanel.removeAll();
								if (panel != null) eventDetailsPanel.add(panel, BorderLayout.CENTER);
								eventDetailsPanel.revalidate();
								eventDetailsPanel.repaint();
							}
						});
					}
				});
				
				add(table, BorderLayout.CENTER);
				add(eventDetailsPanel, BorderLayout.SOUTH);
				
				CmlBasicMenu menu = new CmlBasicMenu();
				// The Refresh item calls refreshUi, which leads back into this method.
				menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						refreshUi();
					}
				});
				table.showMenu(menu);
			}
			
			
			// Cleared before the fetch, so a failed fetch ends with an empty table.
			uiList.clear();
			
			try
			{
				// Requests events from the last week, capped at 1000, with Inform passed as the
				// severity argument.
				HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.LastWeek);
				filter.setUseCurrent(true);
				
				filter.setMaxCountReturn(1000);
				
				EmEvent[] eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(), FluidFsEventCategoryEnum.AntiVirus, filter, EmEventSeverityEnum.Inform).runMethod();
				
				for (EmEvent event : eventList)
				{
					uiList.add(new FluidFsEventUi(event));
				}
			}
			catch (RallarelApiException e)
			{
				// Errors are shown only while FluidFsManager still reports the cluster as valid;
				// for any other cluster they are dropped without a dialog.
				if (FluidFsManager.get().isValidCluster(cluster))
				{
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			catch (RallarelApiMethodException e)
			{
				if (FluidFsManager.get().isValidCluster(cluster))
				{
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			
			// Copies into a new list, so the table gets a list separate from uiList, which the
			// next refresh clears.
			ArrayList<FluidFsEventUi> displayList = new ArrayList<FluidFsEventUi>();
			
			for (FluidFsEventUi eventUi : uiList)
			{
				displayList.add(eventUi);
			}
			
			table.updateTable(displayList);
		}
	}

}
