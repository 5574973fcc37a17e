package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class ScReplicationDialog extends AbstractReplicationDialog {
	protected boolean sim = false;
	private ArrayList<ScReplication.ScReplicationCreateMethod> createReplList;

	/**
	 * Show replication settings that will be created
	 */
	private class ShowReplicationSettingsPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 4433691552918435566L;

		private final CreateMultiWizard wizard;		
		private final CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, ScReplicationCreateMethodUi> table;

		public ShowReplicationSettingsPanel(CreateMultiWizard p) {
			super(new BorderLayout(), "ShowReplications", null);

			this.wizard = p;

			// Columns follow the same order of checks as runApiMethod: simulation first, then
			// conversion when simReplicationList is set, otherwise creation.
			this.table = new CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, ScReplicationCreateMethodUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, true, 
				(sim ? ScReplicationCreateMethodUi.getSimMethodColumns() : (simReplicationList != null 
					? ScReplicationCreateMethodUi.getConvertMethodColumns() : ScReplicationCreateMethodUi.getCreateMethodColumns())));
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Clears earlier content so that coming back to this page does not add a second header
			// and table.
			super.removeAll();
			
			// add headline to panel
			CmlPanel headPanel = new CmlPanel(null, false, false, true);
			// Row counter for the header grid. The second row puts labels and values in odd
			// columns, with spacers in columns 2, 4 and 6.
			int yVal = 0;

			headPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicateVolumeAttributes")), 0, yVal++, 8, 1);
			headPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
			headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SourceStorageCenter")), 1, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createMessage(sourceStorageCenter), 3, yVal, 1, 1);

			// In simulation mode only the source is shown.
			if (!sim) {
				headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationStorageCenter")), 5, yVal, 1, 1);
				headPanel.addComponent(CmlLabel.createMessage(destStorageCenter), 7, yVal, 1, 1);
			}
			
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);			
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 4, yVal, 1, 1);			
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 6, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal++, 4, 1);

			add(headPanel, BorderLayout.NORTH);
			
			// add settings
			ArrayList<ScReplicationCreateMethodUi> uiList = new ArrayList<ScReplicationCreateMethodUi>();
			
			// Only the first non-null list is shown, in this order: simulation, create, convert.
			// If all are null, the table stays empty and going forward starts nothing.
			if (wizard.createSimReplList != null) {
				for (ScReplication.ScReplicationCreateSimulationMethod method : wizard.createSimReplList) {
					uiList.add(new ScReplicationCreateMethodUi(method, sourceStorageCenter, table));
				}
			} else if (createReplList != null) {
				for (ScReplication.ScReplicationCreateMethod method : createReplList) {
					uiList.add(new ScReplicationCreateMethodUi(method, sourceStorageCenter, table));
				}
			} else if (wizard.convertSimReplList != null) {
				for (ScReplication.ScReplicationConvertToReplicationMethod method : wizard.convertSimReplList) {
					// Each conversion row is paired with its existing replication, looked up in
					// simReplHash by the method's instance id.
					uiList.add(new ScReplicationCreateMethodUi(method, (ScReplicationUi) wizard.simReplHash.get(method.getInstanceId()), sourceStorageCenter, table));
				}
			}

			table.showMenu();
			table.updateTable(uiList, true);
			
			add(table, BorderLayout.CENTER);
			return CmlDialog.CmlDialogAnswer.okay();	
		}

		public String getForwardButtonLabel() {
			return null;
		}

		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			
			// Reached only after the error dialog, so the wizard stays on this page.
			return CmlDialog.CmlDialogAnswer.error();
		}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();			
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Tasks start one row at a time. An exception stops the remaining rows, but rows
			// already started are not rolled back.
			for (ScReplicationCreateMethodUi ui : table.getObjectList()) {
				// The method is chosen by sim and simReplicationList, not by which list filled the
				// table in setupUi, so those flags must agree with the list that is set.
				if (sim) {
					handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), ui.getSimMethod().startMethodAsync(), refreshPanel);
				} else if (simReplicationList != null) {
					handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), ui.getConvertMethod().startMethodAsync(), refreshPanel);
				} else {
					handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), ui.getCreateMethod().startMethodAsync(), refreshPanel);
				}
			}

			// refresh SC
			if (sourceStorageCenter != null) {
				StorageCenterUtil.refreshReplicationObjects(((StorageCenter) sourceStorageCenter.getApiObject()).getSerialNumber(), -1L, true);				
			}

			return CmlDialog.CmlDialogAnswer.okay();
		}				
	}
}
