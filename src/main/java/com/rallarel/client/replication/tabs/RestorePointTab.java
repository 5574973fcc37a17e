/*
 * Lists disaster-recovery restore points between the selected storage centers, with a popup menu
 * to validate, recover, activate, test or predefine them. Each refreshUiData pass runs under
 * refreshLock. The first pass builds the table and menu. If runValidate is set, the pass starts
 * server-side validation. Unless refreshScOnly is set, it refetches the full list, then filters it
 * and updates the table. The viewer's action buttons are disabled at the start of a pass and
 * re-enabled at its end. validateRestorePoints, and RestoreProgressTab through setRunValidate,
 * request validation by setting runValidate.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.client.Client;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.dialogs.DrActivateRestorePointDialog;
import com.rallarel.client.replication.dialogs.DrRecoverRestorePointDialog;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.replication.objects.EmRemoteDataCollectorUi;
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

public class RestorePointTab extends ReplicationViewerTab {

	private static final long serialVersionUID = 6399601077310519639L;

	private CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> table;
	private ArrayList<DrScReplicationRestorePointUi> restorePointList;

	/**
	 * Volatile because it is written from menu actions and from RestoreProgressTab's timer thread,
	 * and read inside refreshUiData.
	 */
	private volatile boolean runValidate = false;

	/**
	 * Serializes refreshUiData passes, so table creation and the clearing and refilling of
	 * restorePointList never overlap.
	 */
	private final Object refreshLock = new Object();

	public RestorePointTab(ReplicationViewer viewer) {
		super(viewer, new BorderLayout(), "RestorePoints",
				"RestorePointsTabDesc", null,
				"Restore_Points_tab");
		super.add(new CmlPanel(new BorderLayout(), false, false, true));
	}

	public void validateRestorePoints() {

		// On a Remote data collector whose remote peer reports Up, validation is refused with a
		// warning; a missing remote UI or any other status lets it proceed.
		if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote) {

			// get the remote data collector
			EmRemoteDataCollectorUi remoteDataCollectorUi = Client
					.getPanel().getReplicationViewer().getRemoteDataCollectorTab().getRemoteDataCollectorUi();
			
			if (remoteDataCollectorUi != null) {
				if (remoteDataCollectorUi.getApiObject()
						.getConnectionStatus() == StatusEnum.Up) {

					CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("REPL_ValidateRestorePointsRemoteWarning"));
					return;

				} 
			} 
		}

		// Buttons stay disabled until the refresh started below finishes its pass and re-enables
		// them.
		Client.getPanel().getReplicationViewer().setActionButtonsEnabled(false);

		runValidate = true;
		this.refreshUi();

	}

	protected void refreshUiData() {

		ClientLoggingUtil.logMessage("Refresh Restore Point Tab [RunValidate: "
				+ runValidate + "] [refreshScOnly: " + refreshScOnly
				+ "] [Frist time: " + (table == null) + "]");

		// Disabled before waiting on refreshLock, so the buttons stay off while another pass still
		// holds it.
		Client.getPanel().getReplicationViewer().setActionButtonsEnabled(false);

		synchronized (refreshLock) {

			if (table == null) {

				ClientLoggingUtil.logMessage("Setup table on Restore Point Tab");

				// Created together with the table; later passes clear and refill this same list.
				restorePointList = new ArrayList<DrScReplicationRestorePointUi>();

				// first run
				table = new CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(
						CmlTablePanel.CmlTableType.NORMAL, null, true, true,
						true, false, DrScReplicationRestorePointUi
								.getBothScColumns());
				table.setOnlyShowPopupsMenus(true);
				super.add(table, BorderLayout.CENTER);

				CmlBasicMenu menu = new CmlBasicMenu();
				menu
						.addMenuItem(
								ClientCatalog.getMessage("REPL_ValidateRestorePoints"),
								CmlImageManager.getInstance().getMiscImage(
										"refresh"),
								new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										// needs to refresh the sc also
										refreshScOnly = false;
										validateRestorePoints();
									}
								});

				// Validate is offered to every user. Volume managers also get Activate and Test on
				// any collector type, plus Recover and Predefine on a Primary collector only.
				if (Client.isUserVolumeManager()) {
					menu.addSeparator();

					// only add the items for primary site
					if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
						menu
								.addMenuItem(
										ClientCatalog
												.getMessage("RestoreRestart"),
										CmlImageManager.getInstance()
												.getSmallImage("replication",
														new String[] { "heal" }),
										new ActionListener() {
											public void actionPerformed(
													ActionEvent e) {
												// Recover, Activate and Test all call
												// viewer.showProgress when their dialog returns
												// true, whereas Predefine only refreshes the restore
												// points.
												if (DrRecoverRestorePointDialog
														.recoveryRestorePoints()) {

													viewer.showProgress();

												}
											}
										});
					}
					menu
							.addMenuItem(
									ClientCatalog
											.getMessage("ActivateDisasterRecoverySite"),
									CmlImageManager.getInstance().getSmallImage(
											"replication",
											new String[] { "convert" }),
									new ActionListener() {
										public void actionPerformed(
												ActionEvent e) {
											if (DrActivateRestorePointDialog
													.activateRestorePoints()) {

												viewer.showProgress();

											}
										}
									});

					menu
							.addMenuItem(
									ClientCatalog
											.getMessage("TestDisasterRecovery"),
									CmlImageManager.getInstance().getSmallImage(
											"replication",
											new String[] { "move" }),
									new ActionListener() {
										public void actionPerformed(
												ActionEvent e) {
											if (DrActivateRestorePointDialog
													.testActivateRestorePoints()) {

												viewer.showProgress();
												

											}
										}
									});

					// only add the items for primary site
					if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
						menu
								.addMenuItem(
										ClientCatalog
												.getMessage("PredefineDisasterRecoverySite"),
										CmlImageManager
												.getInstance()
												.getSmallImage(
														"replication",
														new String[] { "properties" }),
										new ActionListener() {
											public void actionPerformed(
													ActionEvent e) {
												if (DrActivateRestorePointDialog
														.preconfigureRestorePoints()) {
													Client
															.getPanel()
															.getReplicationViewer()
															.refreshRestorePoints();
												}
											}
										});
					}

				}

				table.showMenu(menu);

			}

			if (runValidate) {

				// Cleared before the call, so a failed validation is not retried on every later
				// refresh; refreshScOnly is forced false so this pass also reloads the list.
				runValidate = false;

				ClientLoggingUtil
						.logMessage("Start to Validate the restore Points");

				refreshScOnly = false;

				try {

					if (refreshPanel != null)
						refreshPanel
								.setMessage(ClientCatalog
										.getMessage("REPL_ValidatingRestorePoints"));

					// Called without waiting on a result here; the list reload below follows in
					// the same pass.
					DrScReplicationRestorePoint
							.runValidateAsync(ConnectionManager.getService());

				} catch (RallarelApiMethodException e) {

					// The error is logged and shown, and the pass still goes on to reload and
					// filter.
					ClientLoggingUtil
							.logMessage("Error Validating Restore Points [Message: "
									+ e.getMessage() + "]");
					CmlUiUtil.showExceptionDialog(e);
				}

				ClientLoggingUtil
						.logMessage("Finish Validate of the restore Points on Restore Point Tab");

			} else {

				// reset message
				if (refreshPanel != null)
					refreshPanel.resetMessage();

			}

			// create the now current list
			if (!refreshScOnly) {

				ClientLoggingUtil.logMessage("Stat get of Restore Points");

				// Cleared before the fetch, so a failed fetch leaves an empty table instead of the
				// previous rows.
				restorePointList.clear();

				try {
					restorePointList.addAll(CmlApiObject.createList(
							DrScReplicationRestorePointUi.class,
							(RallarelEmApiObject[]) (Object) DrScReplicationRestorePoint.getList(ConnectionManager
									.getService(), null)));
				} catch (RallarelApiException e) {

					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}

			}

			// Filtering runs on every pass, SC-only ones included, over whatever restorePointList
			// now holds.
			ArrayList<DrScReplicationRestorePointUi> displayList = new ArrayList<DrScReplicationRestorePointUi>();
			// keep only restore points between selected storage centers
			for (DrScReplicationRestorePointUi repl : restorePointList) {
				if (viewer.isScSelected(repl.getApiObject()
						.getSourceScSerialNumber(), repl
						.getApiObject().getDestinationScSerialNumber()))
					displayList.add(repl);
			}

			table.updateTable(displayList);

			// An SC-only refresh covers this pass alone; the next one reloads.
			refreshScOnly = false;

			ClientLoggingUtil
					.logMessage("Finish refresh UI of Restore Points Tab");

			// Reached even after a fetch or validation error, since both are caught above.
			Client.getPanel().getReplicationViewer().setActionButtonsEnabled(
					true);

		}

	}

	/**
	 * Accessors used by RestoreProgressTab to request validation on the next refresh.
	 */
	public boolean isRunValidate() {
		return runValidate;
	}

	public void setRunValidate(boolean runValidate) {
		this.runValidate = runValidate;
	}

}
