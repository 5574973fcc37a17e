/*
 * Asks the user to confirm the deletion of one snapshot and, on OK, runs that snapshot's delete
 * method asynchronously. The constructor takes the API object out of the UI wrapper and then
 * builds the panel, whose constructor obtains and registers the delete method. setupUi lays out a
 * headline question above a one-row table that shows the snapshot.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfssnapshot;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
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

public class FluidFsSnapshotDeleteDialog extends CmlDialog
{
	private static final long serialVersionUID = -4539080542518277494L;

	private final FluidFsSnapshotUi fieldFluidFsSnapshotUi;
	private FluidFsSnapshot fieldFluidFsSnapshot;
	
	private FluidFsSnapshot.FluidFsSnapshotDeleteMethod method;
	
	// Static methods
	public static boolean deleteFluidFsSnapshot(FluidFsSnapshotUi inputFluidFsSnapshotUi)
	{
		FluidFsSnapshotDeleteDialog dialog = new FluidFsSnapshotDeleteDialog(inputFluidFsSnapshotUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsSnapshotDeleteDialog(FluidFsSnapshotUi inputFluidFsSnapshotUi)
	{
		super(CmlDialogType.DIALOG, 
				CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("Delete"), 
				CmlUiUtil.getDimension(600, 250), 
				WebHelpUtil.DIALOG_FLUIDFSNASVOLUME_DELETESNAPSHOT_V3);
		fieldFluidFsSnapshotUi=inputFluidFsSnapshotUi;
		if((fieldFluidFsSnapshotUi!=null))
		{
			fieldFluidFsSnapshot=fieldFluidFsSnapshotUi.getApiObject();
		}else{
			fieldFluidFsSnapshot=null;
		}
	
		 // Must follow the field assignment, because the panel constructor calls getDeleteMethod
		 // on fieldFluidFsSnapshot.
		 setDialogPanel(new FluidFsSnapshotDeletePanel());
	}
	
	protected class FluidFsSnapshotDeletePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 448112209297397795L;

		private FluidFsSnapshotDeletePanel()
		{
			super(new BorderLayout(), "Delete",null);
			method = fieldFluidFsSnapshot.getDeleteMethod(ConnectionManager.getService());
			setMethod(method);
			
			// Set at construction because the panel has no editable control whose change could set
			// it later.
			alwaysChanged=true;
			
		}
		
		private void addControls()
		{
		    super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsSnapshot_DeleteQuery")), BorderLayout.NORTH);
		    
		    CmlTablePanel<FluidFsSnapshot, FluidFsSnapshotUi> table = new CmlTablePanel<FluidFsSnapshot, FluidFsSnapshotUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsSnapshotUi.getColumns());
			
			// The table takes a list, so the single UI wrapper, not the API object, goes into a
			// one-element list.
			ArrayList<FluidFsSnapshotUi> snapshotList=new ArrayList<FluidFsSnapshotUi>();
			snapshotList.add(fieldFluidFsSnapshotUi);
			
			table.updateTable(snapshotList);
			
			super.add(table, BorderLayout.CENTER);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) 
    	{
    		addControls();
            return CmlDialogAnswer.okay();
    	}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
			validateControls();
		    
			// Starts the delete asynchronously; the base panel tracks the task with the progress
			// panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
            return CmlDialogAnswer.okay();
        }
		
		private void validateControls()
		{
		}
	}
}
