/*
 * Shows threshold alert definitions in a table, with the selected definition's own panel in a
 * vertical split beneath it. The first refreshUiData call builds the table, the admin popup menu
 * and the split pane. Each call then takes definitions from ThresholdAlertManager, either freshly
 * or from the cached list when only the SC selection changed. It loads each definition's object
 * links and keeps those the viewer reports as selected. Filtering runs under updateLock on the
 * calling thread, while the table update runs later on the Swing event thread, which then clears
 * selectedDefinition and refreshScOnly.
 */
package com.rallarel.client.thresholdalerts.tabs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.Client;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdAddObjectsDialog;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdDefinitionDialog;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionObjectLinkUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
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
import java.util.Collection;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ThresholdAlertDefinitionTab extends ThresholdAlertViewerTab
{
	private static final long serialVersionUID = -2630620905115616487L;
	private CmlTablePanel<TaDefinition, TaDefinitionUi> table;
	private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());
	/**
	 * Definition to select on the next table update. It is set by selectThresholdDefinition or the
	 * create action, taken from the table's current selection when null, and cleared after each
	 * update on the event thread.
	 */
	private TaDefinitionUi selectedDefinition;
	/**
	 * Cached definitions, rebuilt on a full refresh and reused when only the SC filter changed.
	 */
	private Collection<TaDefinitionUi> uiList;
	/**
	 * Guards the rebuilding of uiList and the loading of link lists so that overlapping refreshes
	 * do not interleave.
	 */
	private final Object updateLock = new Object();


	/*-------------------------- CONSTRUCTORS --------------------------*/
	public ThresholdAlertDefinitionTab(ThresholdAlertViewer viewer)
	{
		super(viewer, new BorderLayout(), "TH_ThresholdDefinitions", "TH_DefinitionToolTips", null, "Threshold_Definitions_tab");
		// Placeholder content until the first refreshUiData adds the split pane.
		CmlPanel blank = new CmlPanel(new BorderLayout(), false, false, true);
		super.add(blank, BorderLayout.CENTER);
	}


	/**
	 * Method -- pass me a threshold alert definition UI object and it will focus it.
	 * 
	 * @param definition
	 */
	public void selectThresholdDefinition(TaDefinitionUi definition)
	{
		// Only records the choice; the refresh that follows passes it to table.updateTable so the
		// row gets selected.
		this.selectedDefinition = definition;
		refreshUi();
	}


	/**
	 * Method -- refresh the UI's data in the table
	 */
	@Override
	protected void refreshUiData()
	{
		// A null table means this is the first refresh, so the widgets are built once here.
		if (table == null) {
			table = new CmlTablePanel<TaDefinition, TaDefinitionUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, false, TaDefinitionUi.getColumns());

			// initialize the table listener
			table.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					// Swaps the lower panel on the event thread; with no selection the panel is
					// left empty.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run()
						{
							objectPanel.removeAll();
							TaDefinitionUi ui = table.getSelected();
							if (ui != null)
								objectPanel.add(ui.getPanel());
							objectPanel.revalidate();
							objectPanel.repaint();
						}
					});
				}
			});

			CmlBasicMenu menu = new CmlBasicMenu();
			// Non-admin users get no creation menu at all.
			if (Client.isUserAdmin()) {
				menu.addMenuItem(ClientCatalog.getMessage("TH_CreateThresholdDefinition"), CmlImageManager.getInstance().getSmallImage("threshold_definition", new String[] { "object_add" }),
						new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e)
							{
								selectedDefinition = ThresholdDefinitionDialog.createNewThreshold();
								if (selectedDefinition != null) {
									// Definitions covering all objects skip the add-objects
									// dialog, while the rest prompt for the objects to attach.
									if (!selectedDefinition.getApiObject().isAllObjects()) {
										ThresholdAddObjectsDialog.addObjectsToDefinition(selectedDefinition);
									}
									// selectedDefinition is left set, so the next refreshUiData
									// selects the new definition instead of the table's previous
									// selection.
									viewer.refresh();	// refresh the UI
								}
							}
						});
				table.showMenu(menu);
			}

			// restrict the menu to only show the popup menu
			table.setOnlyShowPopupsMenus(true);

			// add the splitpane to the overall component in the ui thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run()
				{
					JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
					splitPane.setLeftComponent(table);
					splitPane.setRightComponent(objectPanel);
					splitPane.setDividerSize(4);
					splitPane.setDividerLocation(300);
					// Fills the CENTER slot that the blank placeholder from the constructor held.
					ThresholdAlertDefinitionTab.super.add(splitPane, BorderLayout.CENTER);
				}
			});

		}

		// With no explicit choice, the current row stays selected across the refresh.
		if (selectedDefinition == null)
			selectedDefinition = table.getSelected();

		// now update the data
		final ArrayList<TaDefinitionUi> displayList = new ArrayList<TaDefinitionUi>();
		synchronized (updateLock) {
			// A full reload happens when nothing is cached yet or when a full refresh was
			// requested; an SC-only refresh refilters the cached list.
			boolean update = uiList == null || !refreshScOnly;
			if (update) {
				// clear the cache if we need to
				ThresholdAlertManager.get().clear();
				// grab the full list
				uiList = new ArrayList<TaDefinitionUi>(ThresholdAlertManager.get().getThresholdDefinitionList());
			}

			// let's filter the definitions based on the selected SC list
			for (TaDefinitionUi obj : uiList) {
				try {
					// Links are fetched from the service on a full refresh, or for a cached
					// definition that has none loaded yet.
					if (update || obj.getLinkList() == null)
						obj.setLinkList(CmlApiObject.createList(TaDefinitionObjectLinkUi.class, obj.getApiObject().getObjectLinkList(ConnectionManager.getService())));
					// Collects one SC serial number per link, so a definition with 3 links yields
					// a 3-element array for the viewer check.
					long[] scList = new long[obj.getLinkList().size()];
					int i = 0;
					for (TaDefinitionObjectLinkUi link : obj.getLinkList()) {
						scList[i] = link.getApiObject().getScSerialNumber();
						i++;
					}
					if (viewer.isSelected(scList, obj, true)) {
						displayList.add(obj);
					}
				} catch (RallarelApiMethodException e) {
					// A failure for one definition shows a dialog and drops only that definition;
					// the loop continues with the rest.
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}

		// inserting into the UI thread is required
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// An explicit choice is passed to the table as the row to select; otherwise
				// updateTable gets true.
				if (selectedDefinition != null)
					table.updateTable(displayList, selectedDefinition);
				else
					table.updateTable(displayList, true);
				selectedDefinition = null;
				// Later refreshes are full again unless setRefreshSc sets the flag once more.
				refreshScOnly = false;	// reset the global flag
			}
		});
	}
}
