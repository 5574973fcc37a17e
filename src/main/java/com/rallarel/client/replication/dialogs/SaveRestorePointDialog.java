/*
 * Saves and then validates replication restore points on the storage centers the user checks. The
 * panel's table is filled in setupUi from the StorageCentersManager list. runApiMethod walks the
 * checked rows and skips any storage center that is not connected or whose user is not connected.
 * A failure on one storage center is shown in an error dialog and the loop goes on, so the dialog
 * still answers okay. The replication viewer is refreshed only when the dialog ends with OKAY.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * Class for saving new restore points
 */
public class SaveRestorePointDialog extends CmlDialog {
	private static final long serialVersionUID = 1195361351484356554L;

	
	public static void saveRestorePoints() {
		SaveRestorePointDialog dialog = new SaveRestorePointDialog();
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			Client.getPanel().getReplicationViewer().refresh();
		}
	}
	
	private SaveRestorePointDialog() {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), CmlUiUtil.getDimension(700, 450), "Save_Restore_Points_dialog");
		setDialogPanel(new SavePanel(DrScReplicationRestorePoint.getSaveMethod(ConnectionManager.getService())));
	}
	
	private class SavePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1674209347664513801L;
		
		private CmlTablePanel<StorageCenter, StorageCenterUi> scTable;
		
		private SavePanel(DrScReplicationRestorePoint.DrScReplicationRestorePointSaveMethod method) {
			super(new BorderLayout(), method, "Save", null);
			
			super.alwaysChanged = true;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Created on the first call only, so later calls reuse the table instead of adding a
			// second one.
			if (scTable == null) {
				scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, false, false, StorageCenterUi.getColumns());
				super.add(scTable, BorderLayout.CENTER);
			}
			final Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
			// The list is read on the calling thread and the table update is posted to the Swing
			// event thread; scList is final so the Runnable can capture it.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					scTable.updateTable(scList, false, true);
				}
			});
			
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) { 
			Collection<StorageCenterUi> scList = scTable.getCheckedList();
			// The logged count is of checked rows, including any that the connection check below
			// skips.
			ClientLoggingUtil.logMessage("Save Restore Points for Storage Centers [Count: " + scList.size() + "]");
			for (StorageCenterUi ui : scList) {
				if (  ui.getApiObject().isConnected() && ui.getApiObject().isUserConnected() ) {
					ClientLoggingUtil.logMessage("Save Restore Points for Storage Center [SN: " + ui.getApiObject().getScSerialNumber() + "] [Name: " + ui.getApiObject().getName() + "]");
					try {
						// Validation starts only after the save's task has been handled. If either
						// call throws, the rest of this storage center is skipped and the next one
						// is tried.
						handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getSaveRestorePointsMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
						handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getValidateRestorePointsMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
					} catch (Exception ex) {
						CmlUiUtil.showExceptionDialog(ex, ClientCatalog.getMessage("REPL_ErrorSavingRestorePoints", String.valueOf(ui.getApiObject().getSerialNumber())));
					}
				}
			}
			return CmlDialogAnswer.okay();
		}
	}
}
