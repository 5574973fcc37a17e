/*
 * Asks the user to confirm deleting one manual mapping rule, shown as a single-row table, and on
 * OKAY starts the service's delete call for it. The dialog unwraps the API object from the UI
 * wrapper in its constructor. The inner panel takes its delete method from that object before the
 * panel is shown. setupUi lays out the question and the table, and runApiMethod only starts the
 * prepared method.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsmappings;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsManualMappingUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsManualMappingDeleteDialog  extends CmlDialog {

	private static final long serialVersionUID = -2499799427339619466L;
	private final FluidFsManualMappingUi fieldFluidFsManualMappingUi;
	private FluidFsManualMapping fieldFluidFsManualMapping;
	private FluidFsManualMapping.FluidFsManualMappingDeleteMethod method;
	
	/**
	 * Deletes a FluidFsManualMapping object
	 * @param inputFluidFsManualMappingUi the FluidFsManualMappingUi to delete
	 * @return true if ok, false if cancel
	 */
	public static boolean deleteFluidFsManualMapping(FluidFsManualMappingUi inputFluidFsManualMappingUi) {
		FluidFsManualMappingDeleteDialog dialog = new FluidFsManualMappingDeleteDialog(inputFluidFsManualMappingUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;	
	}
	
	private FluidFsManualMappingDeleteDialog(FluidFsManualMappingUi inputFluidFsManualMappingUi) {
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("Delete"),
				CmlUiUtil.getDimension(800, 250),
				WebHelpUtil.DIALOG_FLUIDFSMANUALMAPPING_DELETE_V3);
		this.fieldFluidFsManualMappingUi = inputFluidFsManualMappingUi;
		
		// The API object is read from the wrapper when one is given, and the panel built next
		// takes its delete method from this field.
		if(this.fieldFluidFsManualMappingUi!=null)
			this.fieldFluidFsManualMapping=this.fieldFluidFsManualMappingUi.getApiObject();
		else
			this.fieldFluidFsManualMapping=null;
		
		setDialogPanel(new FluidFsManualMappingDeletePanel());
	}	
	
	protected class FluidFsManualMappingDeletePanel extends CmlMethodDialogPanel {		
		private static final long serialVersionUID = -8082260506306697512L;

		private FluidFsManualMappingDeletePanel() {
			// BorderLayout lets addControls put the question at NORTH and the table in CENTER,
			// where the table takes the remaining space.
			super(new BorderLayout(), "Delete", null);
			method = FluidFsManualMappingDeleteDialog.this.fieldFluidFsManualMapping.getDeleteMethod(ConnectionManager.getService());
			setMethod(method);

			alwaysChanged = true;
		}


		private void addControls() {
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteUserMappingQuery")), BorderLayout.NORTH);
			
			CmlTablePanel<FluidFsManualMapping,FluidFsManualMappingUi> table = 
					new CmlTablePanel<FluidFsManualMapping, FluidFsManualMappingUi>(
							CmlTablePanel.CmlTableType.NORMAL,
							null, true, false, false, false,
							FluidFsManualMappingUi.getColumns());

			// The table is filled from a list that holds only the mapping being deleted, so it
			// shows exactly one row.
			ArrayList<FluidFsManualMappingUi> list = new ArrayList<FluidFsManualMappingUi>();
			
			list.add(fieldFluidFsManualMappingUi);
			table.updateTable(list);

			super.add(table, BorderLayout.CENTER);
		}

		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addControls();
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();				
			// Nothing is read from the UI here; the delete method prepared in the constructor is
			// started as it is and followed asynchronously on refreshPanel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
			
		}
	}	
}
