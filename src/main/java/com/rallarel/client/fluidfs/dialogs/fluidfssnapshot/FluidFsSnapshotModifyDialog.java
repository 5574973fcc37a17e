/*
 * Shows a modal OK/Cancel dialog for editing one snapshot's name and expiration, then runs the
 * snapshot's modify method on the server. The static entry point builds the dialog. Its
 * constructor stores the snapshot and creates the inner panel, which gets the modify method from
 * the connection's service and stores it in the outer method field. When the UI is set up, the
 * panel creates controls bound to that method's name, enable-expiration and expiration parameters
 * and lays them out. On confirm it starts the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfssnapshot;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot.FluidFsSnapshotModifyMethod;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDateTimeBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import static com.rallarel.api.objects.fluidfs.FluidFsSnapshot.FluidFsSnapshotModifyMethod.gEnableExpiration;
import static com.rallarel.api.objects.fluidfs.FluidFsSnapshot.FluidFsSnapshotModifyMethod.gExpiration;
import static com.rallarel.api.objects.fluidfs.FluidFsSnapshot.FluidFsSnapshotModifyMethod.gName;

public class FluidFsSnapshotModifyDialog extends CmlDialog
{
	private static final long serialVersionUID = -2735283219300728655L;

	/**
	 * Returns true only when the user closes the dialog with OK, and false for Cancel or any other
	 * return value.
	 */
	public static boolean modifyFluidFsSnapshot(FluidFsSnapshotUi inputFluidFsSnapshotUi) {
		FluidFsSnapshotModifyDialog dialog = new FluidFsSnapshotModifyDialog(inputFluidFsSnapshotUi);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Member variables
	private final FluidFsSnapshotUi fieldFluidFsSnapshotUi;
	/**
	 * Holds the API snapshot taken from the UI wrapper; the panel reads it both for the initial
	 * control values and to obtain the modify method.
	 */
	private FluidFsSnapshot fieldFluidFsSnapshot;

	/**
	 * Set by the panel constructor and used again in runApiMethod, so the dialog and its inner
	 * panel share one method instance.
	 */
	private FluidFsSnapshotModifyMethod method;

	private FluidFsSnapshotModifyDialog(FluidFsSnapshotUi inputFluidFsSnapshotUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_EditSnapshotSettings") + " [" + inputFluidFsSnapshotUi.getApiObject().getName() + "]",
				CmlUiUtil.getDimension(620, 200), "Edit_Snapshot_v3_dialog");

		fieldFluidFsSnapshotUi = inputFluidFsSnapshotUi;
		if(fieldFluidFsSnapshotUi != null) {
			fieldFluidFsSnapshot = fieldFluidFsSnapshotUi.getApiObject();
		}
		else {
			fieldFluidFsSnapshot = null;
		}
		// Must come after the snapshot field is assigned, because the inner panel's constructor
		// reads fieldFluidFsSnapshot to get the modify method.
		setDialogPanel(new FluidFsSnapshotModifyPanel());
	}

	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------
	protected class FluidFsSnapshotModifyPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -2628169997024313451L;
		private CmlApiStringBoundControl uiNameInput = null;
		private CmlApiDateTimeBoundControl uiExpiryInput = null;
		private CmlApiBooleanBoundControl uiEnableExpiryInput = null;
		
		private FluidFsSnapshotModifyPanel()
		{
			super("Modify", null);
			method = fieldFluidFsSnapshot.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		private void createControls()
		{
			// Each control is created against a parameter key nested in the modify method and
			// seeded with the snapshot's current value.
			uiNameInput = CmlApiBoundControl.createBound(gName, fieldFluidFsSnapshot.getName());
			uiEnableExpiryInput = CmlApiBoundControl.createBound(gEnableExpiration, fieldFluidFsSnapshot.isEnableExpiration());
			// an expiry already in the past is replaced by the current time
			Date timeToUse = fieldFluidFsSnapshot.getExpiration();
			// Example: an expiry that passed an hour ago opens as the current time, while one due
			// tomorrow is kept as it is.
			if(timeToUse.before(new Date())) {
				timeToUse = new Date();
			}
			uiExpiryInput = CmlApiBoundControl.createDateTimeBound(gExpiration, timeToUse);

			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setupControls();
				}
			};
			// Toggling the checkbox re-runs setupControls, so the expiry picker can only be edited
			// while expiration is enabled.
			uiEnableExpiryInput.getCheckBox().addActionListener(listener);
			
			// Called once directly so that the picker's initial enabled state matches the saved
			// flag before any click.
			setupControls();
		}

		private void setupControls()
		{
			uiExpiryInput.setEnabled(uiEnableExpiryInput.isSelected());
		}

		private void addControls()
		{
			addBound(uiNameInput);
			addSection();
			addBound(uiEnableExpiryInput);
			addBound("", uiExpiryInput);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Order matters: addControls adds the controls that createControls builds, and those
			// fields are null until then.
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();

			// Starts the modify method on the server without blocking and hands the resulting
			// task, with the progress panel, to handleAsyncTask; a RallarelApiMethodException from
			// starting it propagates to the caller.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls()
		{
		}
	}
}
