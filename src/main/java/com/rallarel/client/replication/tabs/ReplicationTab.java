/*
 * Shows the replications between storage centers selected in the viewer, in a table above a detail
 * panel for the selected row. The first refreshUiData call builds the table, its menu and the
 * split pane. Unless refreshScOnly is set, each call then reloads replications and QoS nodes on
 * two threads and waits for both. It filters the viewer's list under the viewer's update lock and
 * hands the table update to the Swing event thread. selectReplication queues a row for that
 * update, which then clears both nextSelect and refreshScOnly.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.client.Client;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReplicationTab extends ReplicationViewerTab {

	private static final long serialVersionUID = -2630620905115616487L;

	private CmlTablePanel<ScReplication, ScReplicationUi> table;
	/**
	 * Holds the selected replication's own panel; created up front because both the selection
	 * listener and the split pane refer to it.
	 */
	private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());

	/**
	 * Row to select on the next table update; set by selectReplication and cleared by the
	 * event-thread runnable at the end of refreshUiData.
	 */
	private ScReplicationUi nextSelect;

	public ReplicationTab(ReplicationViewer viewer) {
		super(viewer, new BorderLayout(), "Replications",
				"ReplicationsTabDesc", null,
				"Replications_tab");
		// Placeholder that fills CENTER until the first refresh adds the split pane to the same
		// slot.
		super.add(new CmlPanel(new BorderLayout(), false, false, true),
				BorderLayout.CENTER);

	}

	protected void refreshUiData() {
		// first run
		if (table == null) {

			table = new CmlTablePanel<ScReplication, ScReplicationUi>(
					CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 300), true, false,
					true, false, ScReplicationUi.getReplTabColumns());
			table.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {

					// The detail swap runs on the event thread; removeAll comes first so at most
					// one detail panel is shown, and an empty selection leaves it blank.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							objectPanel.removeAll();
							ScReplicationUi ui = table.getSelected();
							if (ui != null)
								objectPanel.add(ui.getPanel());
							objectPanel.revalidate();
							objectPanel.repaint();
						}
					});

				}
			});

			table.setOnlyShowPopupsMenus(true);
			// The Replicate Volumes menu is added only for volume-manager users on a Primary data
			// collector; in every other case the table gets no menu.
			if (Client.isUserVolumeManager()) {

				if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
					// ----- MENU ITEMS ---------- //
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog
							.getMessage("ReplicateVolumes"),
							CmlImageManager.getInstance().getSmallImage(
									"replication"),
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (ScReplicationDialog
											.createReplicationsFromReplicationsTab()) {

										// The whole viewer is refreshed only when the dialog
										// reports success, so new replications show up in this
										// tab.
										Client.getPanel().getReplicationViewer()
												.refresh();
									}
								}
							});
					table.showMenu(menu);
				}
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// split pane with the table above the details panel
					JSplitPane splitPane = new JSplitPane(
							JSplitPane.VERTICAL_SPLIT);
					splitPane.setLeftComponent(table);
					splitPane.setRightComponent(objectPanel);
					splitPane.setDividerSize(4);
					// Placing the divider at the table's preferred height gives the table that
					// height and leaves the rest to the detail panel.
					splitPane.setDividerLocation((int) table
							.getPreferredSize().getHeight());
					// Added to CENTER, the slot the constructor's placeholder occupied.
					ReplicationTab.super.add(splitPane, BorderLayout.CENTER);
				}
			});

		}

		// reload the replications and QoS nodes in parallel
		if (!refreshScOnly) {

			// Both threads are started before any join, so the two loads overlap; the join loop
			// blocks this refresh until both end, and an interrupt just ends the wait on that
			// thread early.
			ArrayList<Thread> threadList = new ArrayList<Thread>();
			Thread thread = new Thread("LoadLiveVolumeViewer") {
				public void run() {
					viewer.updateReplications();
				}
			};
			threadList.add(thread);
			thread.start();

			Thread qosThread = new Thread("LoadLiveVolumeQosViewer") {
				public void run() {
					viewer.updateQosNodes();
				}
			};
			threadList.add(qosThread);
			qosThread.start();

			for (Thread t : threadList) {
				try {
					t.join();
				} catch (InterruptedException ignore) {
				}
			}

		}

		// read local lists
		final ArrayList<ScReplicationUi> displayList = new ArrayList<ScReplicationUi>();

		// keep only replications between selected storage centers
		synchronized (viewer.getUpdateLock()) {

			// The viewer's list is read while holding its update lock; a failure on one entry is
			// logged and skips only that entry.
			for (ScReplicationUi repl : viewer.getReplicationList()) {
				try {
					if (viewer.isScSelected(
							repl.getApiObject().getScSerialNumber(), repl
									.getApiObject()
									.getDestinationScSerialNumber()))
						displayList.add(repl);
				} catch (Exception ex) {
					ClientLoggingUtil.logException(ex, 19);
				}
			}
		}

		// now we update the table
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				// Selection priority: the queued nextSelect, else the current row, else
				// updateTable(displayList, true); e.g. selectReplication(r) followed by a refresh
				// selects r even if the user had picked another row.
				ScReplicationUi selected = table.getSelected();

				// get the selected and update the table
				ScReplicationUi selectedItem = nextSelect;
				if (selectedItem == null)
					selectedItem = selected;

				if (selectedItem != null) {
					table.updateTable(displayList, selectedItem);
				} else {
					table.updateTable(displayList, true);
				}

				nextSelect = null;
				// Cleared only after the table update, so an SC-only refresh covers this one pass.
				refreshScOnly = false;

			}
		});

	}

	/**
	 * Only queues the row; the selection takes effect at the next refreshUiData.
	 */
	public void selectReplication(ScReplicationUi repl) {
		this.nextSelect = repl;
	}

}
