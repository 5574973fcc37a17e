/*
 * Builds the node in a cluster's file-system view that groups its remote clusters, along with that
 * node's detail panel. The context menu opens the add-remote-cluster dialog and refreshes the
 * storage viewer when the dialog reports success. The panel shows three tabs: remote cluster
 * status, replications and replication events. Each tab creates its table on its first
 * refreshUiData call, fetches fresh rows on every call, and passes the table update to the Swing
 * event thread with invokeLater.
 */
package com.rallarel.client.fluidfs.objects.storagenodes;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster.FluidFsRemoteClusterAddDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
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
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Node that stands for the remote-clusters grouping of one cluster; it keeps the owning cluster's
 * UI object so the menu and panel can act on that cluster.
 */
@SuppressWarnings("serial")
public class FluidFsRemoteClustersNodeUi extends CmlBasicApiUiObject implements FluidFsFileSystemTabObject
{

	private final FluidFsClusterUi clusterObject;

	public FluidFsRemoteClustersNodeUi(FluidFsClusterUi cluster)
	{
		super(ClientCatalog.getMessage("NAS_RemoteClustersNode"), "fluidfs_cluster");

		// Gives the node's API object a fixed type and the owning cluster's instance id, so every
		// cluster's remote-clusters node carries that cluster's id.
		this.getApiObject().setObjectType("FluidFsRemoteClustersNode");
		this.getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());

		clusterObject = cluster;
	}

	@Override
	public String getImageString()
	{
		return "fluidfs_cluster";
	}

	@Override
	public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);
		// The validator from Client decides whether this add item applies; the listener ignores
		// the selected object list and always works on clusterObject.
		menu.addMenuItem(ClientCatalog.getMessage("NAS_AddRemoteCluster"), CmlImageManager.getInstance().getSmallImage(getImageString(), "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>()
		{

			public void menuItemSelected(List<CmlBasicApiUiObject> objectList)
			{
				// Refreshes the viewer only when the dialog returns true, so a cancelled or failed
				// add leaves the view as it is.
				if (FluidFsRemoteClusterAddDialog.addFluidFsRemoteCluster(clusterObject))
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
		// The panel gets the cluster's API object, not this node's, because all three tabs query
		// the cluster.
		return new FluidFsRemoteClusterPanel(this, clusterObject.getApiObject(), panel);
	}

	/**
	 * Detail panel holding the cluster whose data the tabs fetch and the file-system tab that
	 * receives double clicks.
	 */
	private static class FluidFsRemoteClusterPanel extends FluidFsFileSystemObjectPanel<CmlBasicApiObject, FluidFsRemoteClustersNodeUi>
	{
		private static final long serialVersionUID = -1746731951904344217L;
		private final FluidFsCluster cluster;
		private final FluidFsFileSystemTab panel;

		public FluidFsRemoteClusterPanel(FluidFsRemoteClustersNodeUi obj, FluidFsCluster cluster, FluidFsFileSystemTab panel)
		{
			super(obj, panel);
			this.cluster = cluster;
			this.panel = panel;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			// Tabs appear in this order: remote cluster status, replications, replication events.
			tabList.add(new RemoteClusterTab());
			tabList.add(new ReplicationTab(getTab(), cluster));
			tabList.add(new ReplicationEvents(this, cluster));
			return tabList;
		}

		private class RemoteClusterTab extends CmlTab
		{
			private static final long serialVersionUID = -8995915301681966629L;

			private CmlTablePanel<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> table;

			private RemoteClusterTab()
			{
				super(new BorderLayout(), ClientCatalog.getMessage("NAS_RemoteCluster"), "", null, false, true, false, "");
			}

			@Override
			protected void refreshUiData()
			{
				// The table is built once and reused, so later refreshes only replace its rows.
				if (table == null)
				{
					table = new CmlTablePanel<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsRemoteClusterStatusUi.getColumns());
					// Double clicks on a status row go to the enclosing file-system tab.
					table.setDoubleClickListener(panel);
					table.showMenu();
					add(table);
				}

				// Rows come from the per-cluster FluidFS service looked up by the cluster's
				// instance id; nothing here catches a failure.
				final Collection<FluidFsRemoteClusterStatusUi> uiList = FluidFsManager.get().getFluidFsService(cluster.getInstanceId()).getRemoteClusterList();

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

	}

	private static class ReplicationTab extends CmlTab
	{
		private static final long serialVersionUID = -8995915301681966629L;

		private CmlTablePanel<FluidFsReplication, FluidFsReplicationUi> table;
		private final FluidFsCluster localClusterObject;
		private final FluidFsFileSystemTab tabObject;

		private ReplicationTab(FluidFsFileSystemTab tab, FluidFsCluster cluster)
		{
			super(new BorderLayout(), ClientCatalog.getMessage("NAS_Replications"), "", null, false, true, false, "");
			localClusterObject = cluster;
			tabObject = tab;
		}

		@Override
		protected void refreshUiData()
		{
			// The table, its listener and its menu are created on the first refresh only.
			if (table == null)
			{
				table = new CmlTablePanel<FluidFsReplication, FluidFsReplicationUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsReplicationUi.getColumns());
				table.setDoubleClickListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						FluidFsReplicationUi selected = table.getSelected();

						if (selected == null)
						{
							return;
						}
						
						// Finds the replicated NAS volume through the service of the replication's
						// own cluster id, which need not be the local cluster.
						FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(selected.getApiObject().getClusterId()).getFluidFsNasVolume(selected.getApiObject().getNasVolumeId(), true);
						
						// When the volume lookup returns null, the double click does nothing.
						if (volume != null)
							tabObject.selectObjectInTree(volume); 
					}
				});

				CmlBasicMenu menu = new CmlBasicMenu();
				menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						// refreshUi runs this tab's refresh again, which fetches the list anew.
						refreshUi();
					}
				});
				table.showMenu(menu);

				add(table);
			}

			// If getReplicationList throws, the error dialog is shown and objList stays null, so
			// the table is updated with an empty list and stale rows are cleared.
			FluidFsReplication[] objList = null;
			try
			{
				objList = localClusterObject.getReplicationList(ConnectionManager.getService());
			}
			catch (Exception e)
			{
				CmlUiUtil.showExceptionDialog(e);
			}
			
			final Collection<FluidFsReplicationUi> uiList = (objList == null ? new ArrayList<FluidFsReplicationUi>() : CmlApiObject.createList(FluidFsReplicationUi.class, objList));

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

	/**
	 * Tab listing replication events of the cluster, with a details area under the table for the
	 * selected event.
	 */
	private static class ReplicationEvents extends CmlTab
	{
		private static final long serialVersionUID = -8995915301681966629L;

		private CmlTablePanel<EmEvent, FluidFsEventUi> table;
		private final CmlPanel parentpanel;
		/**
		 * Holds at most one details panel, the one for the current selection; it is placed at the
		 * bottom of the tab.
		 */
		private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);
		/**
		 * Reused across refreshes and cleared at the start of each fetch.
		 */
		private final ArrayList<FluidFsEventUi> uiList = new ArrayList<FluidFsEventUi>();
		private final FluidFsCluster cluster;

		private ReplicationEvents(CmlPanel viewer, FluidFsCluster cluster)
		{
			super(new BorderLayout(), ClientCatalog.getMessage("ReplicationEvents"), "", null, false, true, false, "");
			parentpanel = viewer;
			this.cluster = cluster;
		}

		@Override
		protected void refreshUiData()
		{
			if (table == null)
			{
				table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsEventUi.getBasicColumns());
				// Sorts the table in descending order.
				table.setSortAsc(false);
				table.setShowStatusBar(true);
				table.setShowFindOptions(true);
				table.addListSelectionListener(new ListSelectionListener()
				{

					@Override
					public void valueChanged(ListSelectionEvent event)
					{
						final FluidFsEventUi selected = table.getSelected();
						// With no selection the details panel is null, so the area below is only
						// emptied.
						final CmlPanel panel = selected == null ? null : selected.getDetailsPanel(parentpanel);
						if (panel != null)
						{
							// The details panel is built and refreshed on the listener's thread,
							// before the swap on the event thread.
							panel.refreshUi();
						}

						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								// Removing first keeps the old event's details from staying next
								// to the new ones.
								eventDetailsPanel.removeAll();
								if (panel != null)
								{
									eventDetailsPanel.add(panel, BorderLayout.CENTER);
								}
								eventDetailsPanel.revalidate();
								eventDetailsPanel.repaint();
							}
						});

					}
				});

				add(table, BorderLayout.CENTER);
				add(eventDetailsPanel, BorderLayout.SOUTH);

				CmlBasicMenu menu = new CmlBasicMenu();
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
			// Clearing before the fetch means a failed fetch leaves the list empty rather than
			// showing last time's events.
			uiList.clear();
			try
			{
				// Replication events of the last week, at most 1000
				HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.LastWeek);
				// The filter passes FilterTimeEnum.LastWeek, setUseCurrent(true) and a cap of 1000
				// rows, and the query adds the Replication category and Inform severity.
				filter.setUseCurrent(true);
				filter.setMaxCountReturn(1000L);
				EmEvent[] eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(), FluidFsEventCategoryEnum.Replication, filter, EmEventSeverityEnum.Inform).runMethod();
				for (EmEvent event : eventList)
				{
					uiList.add(new FluidFsEventUi(event));
				}
			}

			catch (RallarelApiException e)
			{
				// The error dialog appears only while FluidFsManager still reports the cluster as
				// valid; otherwise the failure is silent and the table is emptied.
				if (FluidFsManager.get().isValidCluster(cluster))
					CmlUiUtil.showExceptionDialog(e);
			}
			catch (RallarelApiMethodException e)
			{
				if (FluidFsManager.get().isValidCluster(cluster))
					CmlUiUtil.showExceptionDialog(e);
			}

			// Copies uiList into a new list so the queued update keeps its own rows even if a
			// later refresh clears uiList before the runnable executes.
			final ArrayList<FluidFsEventUi> displayList = new ArrayList<FluidFsEventUi>();
			for (FluidFsEventUi eventUi : uiList)
			{
				displayList.add(eventUi);
			}

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					table.updateTable(displayList);
				}
			});
		}
	}
}
