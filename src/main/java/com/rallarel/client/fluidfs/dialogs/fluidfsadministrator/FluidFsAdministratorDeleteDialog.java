/*
 * Confirms and deletes one FluidFS administrator. The static entry point shows an OK/Cancel
 * dialog. Its panel gets the administrator's delete method when it is built. During setupUi the
 * panel shows a question above a one-row table listing that administrator. On OK it starts the
 * delete asynchronously and follows the task with the progress panel. The entry point returns true
 * only when the dialog closes with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsadministrator;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAdministratorUi;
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

public class FluidFsAdministratorDeleteDialog extends CmlDialog
{
	private static final long serialVersionUID = 6192639534681058282L;
	
	private final FluidFsAdministratorUi fieldFluidFsAdministratorUi;
	
	private FluidFsAdministrator fieldFluidFsAdministrator;
	private FluidFsAdministrator.FluidFsAdministratorDeleteMethod method;
	
	public static boolean deleteFluidFsAdministrator(FluidFsAdministratorUi inputFluidFsAdministratorUi)
	{
		FluidFsAdministratorDeleteDialog dialog = new FluidFsAdministratorDeleteDialog(inputFluidFsAdministratorUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsAdministratorDeleteDialog(FluidFsAdministratorUi inputFluidFsAdministratorUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(640, 250),
				WebHelpUtil.DIALOG_FLUIDFSADMINISTRATOR_DELETE_V3);
		
		// The administrator passed in must not be null, because the panel constructor, run right
		// after, calls getDeleteMethod on the API object taken here.
		this.fieldFluidFsAdministratorUi = inputFluidFsAdministratorUi;
		if (this.fieldFluidFsAdministratorUi != null)
			this.fieldFluidFsAdministrator = this.fieldFluidFsAdministratorUi.getApiObject();
		else
			this.fieldFluidFsAdministrator = null;
		
		setDialogPanel(new FluidFsAdministratorDeletePanel());
	}
	
	protected class FluidFsAdministratorDeletePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 7571685994369061490L;

		private FluidFsAdministratorDeletePanel()
		{
			// A BorderLayout lets addControls put the question at the top and the table in the
			// centre.
			super(new BorderLayout(), "Delete", null);			
			method = fieldFluidFsAdministrator.getDeleteMethod(ConnectionManager.getService());
			setMethod(method);	
			
			alwaysChanged = true;
		}
		
		private void addControls()
		{
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteAdminQuery")), BorderLayout.NORTH);
			
			CmlTablePanel<FluidFsAdministrator, FluidFsAdministratorUi> table = 
				new CmlTablePanel<FluidFsAdministrator, FluidFsAdministratorUi>
					(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsAdministratorUi.getDeleteColumns());
			
			// The table gets a one-element list that holds only the administrator being deleted.
			ArrayList<FluidFsAdministratorUi> usersList = new ArrayList<FluidFsAdministratorUi>();			
			usersList.add(fieldFluidFsAdministratorUi);			
			table.updateTable(usersList);
			
			super.add(table, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			addControls();
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{			
			validateControls();
		    // The delete method was fixed in the constructor, so OK needs no further input; the
		    // task id from startMethodAsync is passed to handleAsyncTask before OKAY is returned.
		    handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		   
		    return CmlDialogAnswer.okay();
		}
		
		private void validateControls()
		{
			
		}
	}
}
