/*
 * Lists DR test-activated volumes in a checkbox table and deletes the ones the user checks. The
 * static entry point shows the dialog, whose only panel is SelectPanel. Its setupUi fetches the
 * volumes over the current connection and fills the table. Its runApiMethod starts one delete task
 * per checked row, then flushes the volume cache of every storage center service.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.disasterrecovery.DrTestActivatedScVolume;
import com.rallarel.client.replication.objects.DrTestActivatedScVolumeUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.Collection;

/**
 * Dialog for deleting test activated DR volumes
 */
public class DrDeleteTestActivationDialog extends CmlDialog {
	private static final long serialVersionUID = -2379128204751887515L;

	/**
	 * Shows the dialog and ignores its return value, so callers get no signal of whether anything
	 * was deleted.
	 */
	public static void deleteTestActivations() {
		new DrDeleteTestActivationDialog().showDialog();
	}
	
	
	private DrDeleteTestActivationDialog() {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DeleteTestDR"), CmlUiUtil.getDimension(750, 400), "Delete_Test_DR_Volumes_dialog");
		
		super.setDialogPanel(new SelectPanel());
	}
	
	private class SelectPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -4223815113644539313L;
		
		private final CmlTablePanel<DrTestActivatedScVolume, DrTestActivatedScVolumeUi> table;
		
		public SelectPanel() {
			super(new BorderLayout(), null, "Select");
			table = new CmlTablePanel<DrTestActivatedScVolume, DrTestActivatedScVolumeUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, false, false, DrTestActivatedScVolumeUi.getColumns());
			super.add(table, BorderLayout.CENTER);
			
			// Sets the inherited alwaysChanged flag; this panel is built with no method object,
			// and the selection lives only in the table.
			alwaysChanged = true;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Either API failure is shown in an exception dialog and setupUi still answers okay,
			// leaving the table as it was.
			try {
				DrTestActivatedScVolume[] volList = DrTestActivatedScVolume.getList(ConnectionManager.getService(), null);
				table.updateTable(CmlApiObject.createList(DrTestActivatedScVolumeUi.class, volList));
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// With nothing checked, no deletes start but the caches below are still flushed. An
			// exception while starting a delete propagates and skips both the remaining rows and
			// the flush.
			Collection<DrTestActivatedScVolumeUi> list = table.getCheckedList();
			for (DrTestActivatedScVolumeUi ui : list) {
				handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
			}
			
			for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
				service.getVolumeCache().flushScVolumeHash();
			}
			
			return CmlDialogAnswer.okay();
		}
	}
}
