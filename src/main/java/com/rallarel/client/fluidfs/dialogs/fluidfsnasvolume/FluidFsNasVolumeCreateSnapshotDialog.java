/*
 * Lets the user create a snapshot of a NAS volume, with an optional expiry time, in a modal
 * OK/Cancel dialog. The dialog's constructor resolves the volume's API object, and the inner
 * panel's constructor immediately gets the create-snapshot method from it, so the volume must be
 * set before the panel is built. setupUi builds a name field, an expiry checkbox and a date-time
 * field, and runApiMethod starts the method asynchronously. createSnapshot returns true only if
 * the dialog closes with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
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

public class FluidFsNasVolumeCreateSnapshotDialog extends CmlDialog {
	private static final long serialVersionUID = 3203722941548207289L;

	public static boolean createSnapshot(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		final FluidFsNasVolumeCreateSnapshotDialog dialog = new FluidFsNasVolumeCreateSnapshotDialog(inputFluidFsNasVolumeUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private final FluidFsNasVolumeUi fluidFsNasVolumeUi;
	private FluidFsNasVolume fluidFsNasVolume;
	private FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotMethod method;

	private FluidFsNasVolumeCreateSnapshotDialog(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		super(
				CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_CreateSnapshot") + " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]",
				CmlUiUtil.getDimension(620, 200),
				"Create_Snapshot_dialog"
		);

		this.fluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		if (this.fluidFsNasVolumeUi != null) {
			this.fluidFsNasVolume = this.fluidFsNasVolumeUi.getApiObject();
		} else {
			this.fluidFsNasVolume = null;
		}
		// Must stay after the assignment above, because the panel's constructor reads
		// fluidFsNasVolume to obtain the method.
		this.setDialogPanel(new FluidFsNasVolumeCreateSnapshotPanel());
	}

	protected class FluidFsNasVolumeCreateSnapshotPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -5334909417100770229L;

		private FluidFsNasVolumeCreateSnapshotPanel() {
			super("CreateSnapshot", null);

			// Fetched in the constructor rather than in setupUi, so the method is set as soon as
			// the panel exists.
			method = fluidFsNasVolume.getCreateSnapshotMethod(ConnectionManager.getService());
			this.setMethod(method);
		}

		private CmlApiStringBoundControl uiNameInput = null;
		private CmlApiDateTimeBoundControl uiExpiryInput = null;
		private CmlApiBooleanBoundControl uiEnableExpiryInput = null;

		private void createControls() {
			this.uiNameInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotMethod.gSnapshotName, "");
			this.uiEnableExpiryInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotMethod.gEnableExpiration, false);
			// Keeps the date field enabled only while the checkbox is ticked; the listener refers
			// to uiExpiryInput, which is assigned below but only read on a click after
			// createControls has finished.
			this.uiEnableExpiryInput.getCheckBox().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					uiExpiryInput.setEnabled(uiEnableExpiryInput.isSelected());

				}
			});
			// Defaults to the current time and starts disabled to match the unticked expiry
			// checkbox.
			this.uiExpiryInput = CmlApiBoundControl.createDateTimeBound(FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotMethod.gExpiration, new Date());
			this.uiExpiryInput.setEnabled(false);
		}

		private void addControls() {
			this.addBound(this.uiNameInput);
			this.addSection();
			this.addBound(this.uiEnableExpiryInput);
			// The empty label places the date field under the checkbox without a caption of its
			// own.
			this.addBound("", this.uiExpiryInput);
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			this.createControls();
			this.addControls();
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			this.validateControls();
			// Hands the started async task and the progress panel to handleAsyncTask, then answers
			// OKAY.
			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
