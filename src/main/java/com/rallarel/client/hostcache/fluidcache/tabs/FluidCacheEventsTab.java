/*
 * Shows the cluster's events in a table with a details panel below it for the selected event. The
 * table, its selection listener and its Refresh menu are built lazily on the first refreshUiData
 * call. Every refresh rebuilds the row list from the cluster API's event list and hands it to the
 * table.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.event.objects.EmEventUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheEventUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlPanel;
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

public class FluidCacheEventsTab extends FluidCachePanelTab
{
	// FIELDS
	private static final long serialVersionUID = -1645927950302706309L;
	/**
	 * Stays null until the first refreshUiData call; that null check is what makes the setup block
	 * run only once.
	 */
	private CmlTablePanel<EmEvent, FluidCacheEventUi> table;
	/**
	 * Reused across refreshes; it is cleared and refilled each time rather than replaced.
	 */
	private final ArrayList<FluidCacheEventUi> uiList = new ArrayList<FluidCacheEventUi>();
	private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);

	public FluidCacheEventsTab(FluidCacheClusterPanel viewer)
	{
		super(viewer, new BorderLayout(), "NAS_Events", "NAS_Events", null, true, "Fluid_Cache_Cluster_Events_Tab");
	}

	@Override
	protected void refreshUiData()
	{
		// Initialization
		if (table == null)
		{
			table = new CmlTablePanel<EmEvent, FluidCacheEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, EmEventUi.getNoInstanceNameColumns());
			// Rows start sorted in descending order.
			table.setSortAsc(false);
			table.setShowStatusBar(true);
			table.setShowFindOptions(true);
			table.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					FluidCacheEventUi selected = table.getSelected();
					// With nothing selected the panel is null, so the swap below just empties the
					// details area.
					final CmlPanel panel = (selected == null ? null : selected.getDetailsPanel());
					if (panel != null)
						panel.refreshUi();
					
					// The detail panel is built and refreshed right away; only the swap of the
					// visible component is deferred with invokeLater until the current event has
					// been handled.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							eventDetailsPanel.removeAll();
							if (panel != null)
								eventDetailsPanel.add(panel, BorderLayout.CENTER);
							
							// Revalidate and repaint are needed after changing children, or the
							// old panel can stay on screen.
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
					// The Refresh menu item calls refreshUi on this whole tab, not just on the
					// table.
					refreshUi();
				}
			});
			table.showMenu(menu);
		}
		
		// Because the list is cleared before the fetch, a failed fetch leaves the table empty
		// rather than showing stale events.
		uiList.clear();
		
		try
		{
			EmEvent[] eventList = viewer.getCacheCluster().getApiObject().getEventList(ConnectionManager.getService());
			for (EmEvent event : eventList)
				uiList.add(new FluidCacheEventUi(event));
		}
		catch (RallarelApiException e)
		{
			// Errors are only shown while the manager still treats the cluster as valid; otherwise
			// they are silently dropped.
			if (FluidCacheManager.get().isValidCluster(viewer.getCacheCluster()))
				CmlUiUtil.showExceptionDialog(e);
		}
		catch (RallarelApiMethodException e)
		{
			if (FluidCacheManager.get().isValidCluster(viewer.getCacheCluster()))
				CmlUiUtil.showExceptionDialog(e);
		}
		
		// Runs even after a caught error, pushing whatever rows were built, possibly none.
		table.updateTable(uiList);
	}
}
