/*
 * Shows a modal OK/Cancel confirmation for rolling a NAS volume back to one of its snapshots and,
 * on OK, runs the snapshot's restore-volume method. The dialog constructor stores the snapshot and
 * creates the inner panel, which gets the restore method from the connection's service into the
 * outer method field. Setting up the UI looks up the snapshot's volume to show its name. It shows
 * the volume and snapshot names in read-only fields above a warning. Confirming starts the method
 * asynchronously, and nothing in the panel is editable.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfssnapshot;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot.FluidFsSnapshotRestoreNasVolumeMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsSnapshotRollbackDialog extends CmlDialog
{
	private static final long serialVersionUID = -7712783876782065834L;

	/**
	 * Returns true only when the user confirms with OK.
	 */
	public static boolean rollbackToFluidFsSnapshot(FluidFsSnapshotUi inputFluidFsSnapshotUi) {
		FluidFsSnapshotRollbackDialog fluidFsSnapshotRollbackDialog = new	FluidFsSnapshotRollbackDialog(inputFluidFsSnapshotUi);
		return (fluidFsSnapshotRollbackDialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Member variables
	private final FluidFsSnapshotUi fieldFluidFsSnapshotUi;
	private FluidFsSnapshot fieldFluidFsSnapshot;

	private FluidFsSnapshotRestoreNasVolumeMethod method;

	private FluidFsSnapshotRollbackDialog(FluidFsSnapshotUi inputFluidFsSnapshotUi)
	{
		// The title appends the snapshot's name in square brackets to the localized restore text.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_RestoreNASVol") + " [" + inputFluidFsSnapshotUi.getApiObject().getName() + "]",
				CmlUiUtil.getDimension(620, 200), "Restore_Volume_From_Snapshot_v3_dialog");

		fieldFluidFsSnapshotUi = inputFluidFsSnapshotUi;
		if(fieldFluidFsSnapshotUi != null) {
			fieldFluidFsSnapshot = fieldFluidFsSnapshotUi.getApiObject();
		}
		else {
			fieldFluidFsSnapshot = null;
		}
		// Placed after the snapshot field is set, because the panel constructor reads that field
		// to get the restore method.
		setDialogPanel(new FluidFsSnapshotRollbackPanel());
	}

	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	protected class FluidFsSnapshotRollbackPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -6422952756648678518L;
		private CmlApiBoundControl uiSnapshotNameInput = null;
		private CmlApiBoundControl uiNasVolInput;
		private final CmlTextField volTextField = CmlTextField.create("", 20, false);
		private final CmlTextField snapshotTextField = CmlTextField.create("", 20, false);
		private CmlLabel warningLabel;
		
		private FluidFsSnapshotRollbackPanel()
		{
			super("Rollback", null);
			method = fieldFluidFsSnapshot.getRestoreNasVolumeMethod(ConnectionManager.getService());
			// The panel offers no editable inputs, and the inherited alwaysChanged flag is set to
			// true here.
			alwaysChanged = true;
			setMethod(method);
		}

		private void createControls()
		{
			// Resolves the owning volume by finding the service for the snapshot's cluster id and
			// then the volume by the snapshot's NAS volume id. The name shown is the volume's own
			// name, not a value stored on the snapshot.
			FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(fieldFluidFsSnapshot.getClusterId()).getFluidFsNasVolume(fieldFluidFsSnapshot.getNasVolumeId());
			volTextField.setText(volume.getApiObject().getName());
			// Both fields are made read-only; they only label what will be restored.
			volTextField.setEditable(false);
			snapshotTextField.setText(fieldFluidFsSnapshot.getName());
			snapshotTextField.setEditable(false);
			uiNasVolInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), volTextField);
			uiSnapshotNameInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_Snapshot"), snapshotTextField);
			// 375 is the width argument used for wrapping the multi-line rollback warning.
			warningLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_RollbackMessage"), 375);
		}

		private void addControls()
		{
			addBound(uiNasVolInput);
			addBound(uiSnapshotNameInput);
			
			addSection();
			
			// The warning is added without a label after a section break, below the two name rows.
			addComponentWithoutLabel(warningLabel, null, true, true);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Order matters: addControls adds the bound rows and label that createControls builds.
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();

			// Starts the restore without blocking and hands the task and progress panel to
			// handleAsyncTask. The method's inputs come only from the snapshot it was obtained
			// from.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls()
		{
		}
	}
}
