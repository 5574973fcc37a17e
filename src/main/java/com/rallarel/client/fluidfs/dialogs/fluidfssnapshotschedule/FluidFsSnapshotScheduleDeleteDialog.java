/*
 * Shows a modal OK/Cancel confirmation listing one snapshot schedule and, on OK, runs that
 * schedule's delete method on the server. The dialog constructor stores the schedule and builds
 * the inner panel, which gets the delete method from the connection's service into the outer
 * method field. Setup places a headline question above a one-row table of the schedule. Confirming
 * starts the delete asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfssnapshotschedule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotSchedule;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotSchedule.FluidFsSnapshotScheduleDeleteMethod;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotScheduleUi;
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

public class FluidFsSnapshotScheduleDeleteDialog extends CmlDialog
{
	private static final long serialVersionUID = 6656672338118148912L;

	/**
	 * Returns true only when the user confirms with OK.
	 */
	public static boolean deleteFluidFsSnapshotSchedule(FluidFsSnapshotScheduleUi inputFluidFsSnapshotScheduleUi) {
		FluidFsSnapshotScheduleDeleteDialog dialog = new FluidFsSnapshotScheduleDeleteDialog(inputFluidFsSnapshotScheduleUi);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Member variables
	FluidFsSnapshotScheduleUi fieldFluidFsSnapshotScheduleUi;
	FluidFsSnapshotSchedule fieldFluidFsSnapshotSchedule;

	FluidFsSnapshotScheduleDeleteMethod method;

	private FluidFsSnapshotScheduleDeleteDialog(FluidFsSnapshotScheduleUi inputFluidFsSnapshotScheduleUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250),
				WebHelpUtil.DIALOG_FLUIDFSSNAPSCHEDULE_DELETE_V3);

		fieldFluidFsSnapshotScheduleUi = inputFluidFsSnapshotScheduleUi;
		if(fieldFluidFsSnapshotScheduleUi != null) {
			fieldFluidFsSnapshotSchedule = fieldFluidFsSnapshotScheduleUi.getApiObject();
		}
		else {
			fieldFluidFsSnapshotSchedule = null;
		}
		
		// Comes last because the panel constructor needs fieldFluidFsSnapshotSchedule to obtain
		// the delete method.
		setDialogPanel(new FluidFsSnapshotScheduleDeletePanel());
	}

	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	protected class FluidFsSnapshotScheduleDeletePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 4790650967883264515L;

		private FluidFsSnapshotScheduleDeletePanel()
		{
			// A BorderLayout is passed so that addControls can place the headline in the north
			// region and the table in the center.
			super(new BorderLayout(), "Delete", null);
			method = fieldFluidFsSnapshotSchedule.getDeleteMethod(ConnectionManager.getService());
			setMethod(method);
			// Nothing in this panel is editable, and the inherited alwaysChanged flag is set to
			// true.
			alwaysChanged = true;
		}
		
		private void addControls() {
			// super.add places the headline directly into the BorderLayout rather than as a bound
			// control row.
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsSnapshotSchedule_DeleteQuery")), BorderLayout.NORTH);

			// table of snapshot schedules
			CmlTablePanel<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi> table = new CmlTablePanel<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi>(CmlTablePanel.CmlTableType.NORMAL, null, true,
					false, false, false, FluidFsSnapshotScheduleUi.getColumns());
			// The table is filled from a one-element list holding the schedule being deleted, so
			// it shows exactly one row with the schedule's standard columns.
			ArrayList<FluidFsSnapshotScheduleUi> scheduleList = new ArrayList<FluidFsSnapshotScheduleUi>();
			scheduleList.add(fieldFluidFsSnapshotScheduleUi);
			table.updateTable(scheduleList);
			super.add(table, BorderLayout.CENTER);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			addControls();
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();
			// Starts the delete without blocking and passes the task and progress panel to
			// handleAsyncTask; a RallarelApiMethodException from starting it propagates to the
			// caller.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
		
	}
}
