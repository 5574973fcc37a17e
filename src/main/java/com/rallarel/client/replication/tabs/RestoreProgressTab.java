/*
 * Shows disaster-recovery async tasks between the selected storage centers, reloaded on demand and
 * every ten seconds by a daemon timer. refresh fetches every task and counts those in Error or
 * Finished. It flushes the volume caches of the storage center services involved. When either
 * count changes, it flags RestorePointTab to validate and refreshes the storage viewer's last
 * selection. It then filters the tasks and posts the table update to the event thread. refresh
 * synchronizes on the table, so timer and user-triggered passes never interleave.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.DrTaskTypeEnum;
import com.rallarel.api.objects.disasterrecovery.DrReplicationAsyncTask;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.client.Client;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.objects.DrReplicationAsyncTaskUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class RestoreProgressTab extends ReplicationViewerTab {

	private static final long serialVersionUID = 6399601077310519639L;

	private CmlTablePanel<DrScReplicationRestorePoint, DrReplicationAsyncTaskUi> table;
	/**
	 * Unfiltered tasks from the last fetch; an SC-only pass refilters these without refetching.
	 */
	ArrayList<DrReplicationAsyncTaskUi> alltaskList = new ArrayList<DrReplicationAsyncTaskUi>();

	private final Timer timer;

	/**
	 * Counts from the previous fetch, compared with the new ones to detect change; starting at 0,
	 * a first fetch returning any tasks counts as a change.
	 */
	private int numTotal = 0;
	private int numFinished = 0;

	public RestoreProgressTab(ReplicationViewer viewer) {
		super(viewer, new BorderLayout(), "RestorePointProgess",
				"RestorePointsProgessTabDesc", null,
				"Recovery_Progress_tab");
		super.add(new CmlPanel(new BorderLayout(), false, false, true));

		// A daemon timer, so it does not keep the JVM alive; its task is scheduled only on the
		// first refreshUiData.
		this.timer = new Timer(true);

	}

	private void refresh(boolean showError) { 
		// Locks on the table, so refresh depends on refreshUiData having created it; the timer is
		// scheduled only after that.
		synchronized (table) {
			if (!refreshScOnly) {

				int oldTotal = numTotal;
				int oldFinished = numFinished;

				alltaskList.clear();
				ArrayList<StorageCenterService> scServices = new ArrayList<StorageCenterService>();
				try {
					DrReplicationAsyncTask[] taskList = DrReplicationAsyncTask
							.getList(ConnectionManager.getService(), null);

					numTotal = taskList.length;
					numFinished = 0;

					for (DrReplicationAsyncTask repl : taskList) {
						alltaskList.add(new DrReplicationAsyncTaskUi(repl));

						if (repl.getState() == AsyncTaskStateEnum.Error
								|| repl.getState() == AsyncTaskStateEnum.Finished) {
							numFinished++;

							// flush the destination of every ended task
							StorageCenterService service = StorageCentersManager
									.get().getScService(
											repl.getDestinationScSerialNumber());
							// Ended tasks add their destination service; Recovery tasks below also
							// add their source, so a finished Recovery task contributes both.
							scServices.add(service);

						}

						// recovery tasks also flush the source
						if (repl.getTaskType() == DrTaskTypeEnum.Recovery) {
							StorageCenterService service = StorageCentersManager
									.get().getScService(
											repl.getSourceScSerialNumber());
							scServices.add(service);
						}

					}

					// Example: 3 tasks before and 4 now flushes every known service; 3 before and
					// 3 now flushes only the services collected above.
					if (numTotal != oldTotal) {

						for (StorageCenterService service : StorageCentersManager
								.get().getScServiceList()) {
							service.flushScVolumeHash();
							service.flushScVolumeFolderHash();
							service.flushVolumeStorageUsageCache();
							service.flushVolumeFolderStorageUsageCache();
						}

					} else {

						for (StorageCenterService service : scServices) {
							service.flushScVolumeHash();
							service.flushScVolumeFolderHash();
							service.flushVolumeStorageUsageCache();
							service.flushVolumeFolderStorageUsageCache();
						}

					}

					// A task reaching Finished with the total unchanged raises numFinished by one,
					// which still triggers revalidation and the storage refresh.
					if (numTotal != oldTotal || numFinished != oldFinished) {
						// revalidate the restore points and refresh the storage view
						viewer.getRestorePointTab().setRunValidate(true);
						viewer.getRestorePointTab().resetRefresh();
						Client.getPanel().getStorageViewer()
								.refreshLastSelected();
					}

				} catch (Exception e) {
					// Timer passes call with false and only log errors; user-driven passes call
					// with true and show a dialog.
					if (!showError) {
						ClientLoggingUtil
								.logMessage("Exception refreshing Restore Point Tab.");
						ClientLoggingUtil.logException(e, 19);
					} else {
						CmlUiUtil.showExceptionDialog(e);
					}

				}

			}

			final ArrayList<DrReplicationAsyncTaskUi> displayList = new ArrayList<DrReplicationAsyncTaskUi>();
			// keep only tasks between selected storage centers
			for (DrReplicationAsyncTaskUi repl : alltaskList) {
				if (viewer.isScSelected(repl.getAsyncTask()
						.getSourceScSerialNumber(), repl.getAsyncTask()
						.getDestinationScSerialNumber()))
					displayList.add(repl);
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					// A non-empty multi-selection is carried across the update; otherwise
					// updateTable(displayList, true) is used.
					Collection<DrReplicationAsyncTaskUi> selected = table.getSelectedList();

					if (selected.size() > 0)
						table.updateTable(displayList, selected);
					else
						table.updateTable(displayList, true);
					
					// Cleared after the table update, so an SC-only request covers one pass.
					refreshScOnly = false;

				}
			});

		}

	}

	protected void refreshUiData() {

		if (table == null) {

			// first run
			table = new CmlTablePanel<DrScReplicationRestorePoint, DrReplicationAsyncTaskUi>(
					CmlTablePanel.CmlTableType.NORMAL, null, true, true, true,
					true,
					DrReplicationAsyncTaskUi.getColumns());
			super.add(table, BorderLayout.CENTER);

			if (Client.isUserVolumeManager()) {
				CmlBasicMenu menu = new CmlBasicMenu();
				menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
						CmlImageManager.getInstance().getMiscImage("refresh"),
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								refreshScOnly = false;
								refreshUi();
							}
						});
				table.showMenu(menu);
			}

			// now refresh every 10 seconds automatically
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					refresh(false);

				}
			}, 10000, 10000);

		}

		// Every explicit refresh, the first one included, shows errors in a dialog.
		refresh(true);

	}

}
