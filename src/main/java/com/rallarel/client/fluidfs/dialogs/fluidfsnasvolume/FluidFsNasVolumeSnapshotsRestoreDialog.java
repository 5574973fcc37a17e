/*
 * Restores a NAS volume from one of its snapshots. The panel's constructor obtains the volume's
 * snapshot-restore method and registers it with the panel. setupUi then loads the volume's
 * snapshots into a table. runApiMethod copies the selected snapshot's id into that method and
 * starts it asynchronously, so the method object held by the outer dialog is shared between
 * construction and execution.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

public class FluidFsNasVolumeSnapshotsRestoreDialog extends CmlDialog
{
	private static final long serialVersionUID = -6504669014276835274L;
	private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
	private FluidFsNasVolume fieldFluidFsNasVolume;
	/**
	 * Created in the panel constructor and given a snapshot id in runApiMethod just before it is
	 * started.
	 */
	private FluidFsNasVolume.FluidFsNasVolumeSnapshotsRestoreMethod method;

	/**
	 * True only when the dialog ends with the okay result.
	 */
	public static boolean snapshotRestore(FluidFsNasVolumeUi inputFluidFsNasVolumeUi)
	{
		FluidFsNasVolumeSnapshotsRestoreDialog dialog = new FluidFsNasVolumeSnapshotsRestoreDialog(inputFluidFsNasVolumeUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	private FluidFsNasVolumeSnapshotsRestoreDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_SnapshotsRestore") + " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]", CmlUiUtil.getDimension(620, 550), "Restore_NAS_Volum_v3_dialog");
		this.fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		if(this.fieldFluidFsNasVolumeUi != null)
		{
			this.fieldFluidFsNasVolume = this.fieldFluidFsNasVolumeUi.getApiObject();
		}
		else
		{
			this.fieldFluidFsNasVolume = null;
		}
		// The volume fields must be set before this line, because the panel constructor calls
		// getSnapshotsRestoreMethod on fieldFluidFsNasVolume.
		this.setDialogPanel(new FluidFsNasVolumeSnapshotsRestorePanel());
	}
	protected class FluidFsNasVolumeSnapshotsRestorePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 207050705674907169L;
		private CmlTablePanel<FluidFsSnapshot, FluidFsSnapshotUi> table;
		private FluidFsNasVolumeSnapshotsRestorePanel()
		{
			super(new BorderLayout(), "SnapshotsRestore", null);
			// Stored on the outer dialog so that runApiMethod can fill in the snapshot id later.
			FluidFsNasVolumeSnapshotsRestoreDialog.this.method = fieldFluidFsNasVolume.getSnapshotsRestoreMethod(ConnectionManager.getService());
			this.setMethod(FluidFsNasVolumeSnapshotsRestoreDialog.this.method);
		}
		private void createControls()
		{
			this.table = new CmlTablePanel<FluidFsSnapshot, FluidFsSnapshotUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsSnapshotUi.getColumns());
			
			FluidFsSnapshot[] objList = null;
			try 
			{
				// A failed fetch is shown to the user and leaves objList null, which the next step
				// turns into an empty table instead of aborting setup.
				objList = fieldFluidFsNasVolume.getSnapshotList(ConnectionManager.getService());
			} 
			catch (Exception e) 
			{
				CmlUiUtil.showExceptionDialog(e);
			}
			Collection<FluidFsSnapshotUi> uiList = objList == null ? new ArrayList<FluidFsSnapshotUi>() : CmlApiObject.createList(FluidFsSnapshotUi.class, objList);
			table.updateTable(uiList);
		}
		private void addControls()
		{
			// The headline goes above the snapshot table, which takes the remaining space.
			this.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_SelectSnapshot")), BorderLayout.NORTH);
			this.add(table,BorderLayout.CENTER);

		}
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException 
		{
			validateControls();
			FluidFsSnapshotUi snapshot = table.getSelected();
			// With no row selected, nothing is started and an error message is returned instead.
			if(snapshot == null)
			{
				return CmlDialogAnswer.errorId("NAS_MustSelectSnapshot", ClientCatalog.getCatalog(), new Object[0]);
			}
			else
			{
				FluidFsNasVolumeSnapshotsRestoreDialog.this.method.setSnapshotId(snapshot.getApiObject().getSnapshotId());
			}
			
			// The restore runs as an async task tracked through refreshPanel, and okay is returned
			// after handleAsyncTask comes back.
			this.handleAsyncTask(ConnectionManager.getService(), FluidFsNasVolumeSnapshotsRestoreDialog.this.method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
		
		private void validateControls()
		{	
		}
	}
}
