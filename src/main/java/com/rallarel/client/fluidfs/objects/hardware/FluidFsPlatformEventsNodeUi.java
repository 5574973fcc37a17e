/*
 * Supplies a hardware-tab node that lists a cluster's platform events. The constructor tags the
 * node with its own object type and the cluster's instance id. getHardwarePanel returns a tab
 * whose refreshUiData builds the table, details area and menu on its first call. On every call it
 * fetches the cluster's platform events from the connected service and replaces the table rows.
 * Selecting a row builds and refreshes that event's details panel, then swaps it into the area
 * below the table on the Swing event thread.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsPlatformEvent;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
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

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsPlatformEventsNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject
{
	private final FluidFsClusterUi clusterObject;

	public FluidFsPlatformEventsNodeUi(FluidFsClusterUi cluster)
	{
		super(ClientCatalog.getMessage("EmEvents"), "alerts");
		getApiObject().setObjectType("FluidFsPlatformEventsNode");
		// The node takes the cluster's instance id, so the node and its cluster share that id.
		getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
		clusterObject = cluster;
	}

	public FluidFsClusterUi getClusterObject()
	{
		return clusterObject;
	}

	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		// A fresh menu with no items is returned on each call.
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(true);

		return menu;
	}

	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
	{
		// Each call creates a new tab, so tabs never share a table or row list.
		return new ObjectEventsTable(panel);
	}

	private class ObjectEventsTable extends CmlTab
	{
		private static final long serialVersionUID = -7708905340112093614L;

		private CmlTablePanel<FluidFsPlatformEvent, FluidFsPlatformEventUi> table;
		/**
		 * Reused across refreshes and cleared at the start of each one.
		 */
		private final ArrayList<FluidFsPlatformEventUi> uiList = new ArrayList<FluidFsPlatformEventUi>();
		private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);
		private final FluidFsHardwareTab parentpanel;

		private ObjectEventsTable(FluidFsHardwareTab panel)
		{
			super(new BorderLayout(), ClientCatalog.getMessage("EmEvents"), "", null, false, true, false, "");
			this.parentpanel = panel;
		}

		@Override
		protected void refreshUiData()
		{
			FluidFsClusterUi clusterUi = getClusterObject();
			FluidFsCluster cluster = clusterUi.getApiObject();

			// Components, listeners and the menu are created only on the first refresh; later
			// refreshes only reload rows, so no duplicate listeners or components are added.
			if (table == null)
			{
				table = new CmlTablePanel<FluidFsPlatformEvent, FluidFsPlatformEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsPlatformEventUi.getColumns());

				table.setSortAsc(false);
				table.setShowStatusBar(true);
				table.setShowFindOptions(true);
				table.addListSelectionListener(new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						FluidFsPlatformEventUi selected = table.getSelected();
						// The details panel is built and refreshed on the listener's thread. Only
						// the component swap is deferred.
						final CmlPanel panel = selected == null? null: selected.getDetailsPanel(parentpanel);
						if (panel != null)
						{
							panel.refreshUi();
						}

						// Removing and adding happen in one deferred run, so the area never holds
						// two panels; with no selection it is simply emptied.
						SwingUtilities.invokeLater(new Runnable()
						{

							@Override
							public void run()
							{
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
			// Cleared before the fetch, so a failed fetch ends with updateTable receiving an empty
			// list and old rows disappearing.
			uiList.clear();
			try
			{
				FluidFsPlatformEvent[] eventList = cluster.getPlatformEventList(ConnectionManager.getService());
				for (FluidFsPlatformEvent event : eventList)
				{
					uiList.add(new FluidFsPlatformEventUi(event));
				}
			}
			catch (RallarelApiException e)
			{
				// The error dialog appears only while the manager still considers the cluster
				// valid; if the cluster was removed mid-refresh, the failure is silent and the
				// table is emptied.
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

			// The table gets a separate copy, so it does not hold the list that the next refresh
			// clears.
			ArrayList<FluidFsPlatformEventUi> displayList = new ArrayList<FluidFsPlatformEventUi>();
			for (FluidFsPlatformEventUi eventUi : uiList)
			{
				displayList.add(eventUi);
			}

			table.updateTable(displayList);
		}
	}
}
