/*
 * Confirmation dialog for deleting one NAS volume folder. It shows a question headline above a
 * one-row table that describes the folder, and on confirm it starts the folder's delete method
 * asynchronously. It extends CmlDialog directly, so it has no folder tree and takes no input.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeFolder;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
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

public class FluidFsNasVolumeFolderDeleteDialog extends CmlDialog {

	private static final long serialVersionUID = 1440946932651435438L;

	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean deleteNasVolumeFolder(FluidFsNasVolumeFolderUi inputVolume) {
		FluidFsNasVolumeFolderDeleteDialog dialog = new FluidFsNasVolumeFolderDeleteDialog(inputVolume);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private final FluidFsNasVolumeFolderUi fieldFluidFsNasVolumeFolderUi;

	private FluidFsNasVolumeFolder fieldFluidFsNasVolumeFolder;
	/**
	 * Delete method taken from the folder's API object in the panel constructor and started by
	 * runApiMethod.
	 */
	private FluidFsNasVolumeFolder.FluidFsNasVolumeFolderDeleteMethod method;

	private FluidFsNasVolumeFolderDeleteDialog(FluidFsNasVolumeFolderUi inputVolume) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(600, 250), WebHelpUtil.DIALOG_FLUIDFSNASVOLUMEFOLDER_DELETE_V3);

		this.fieldFluidFsNasVolumeFolderUi = inputVolume;
		if (this.fieldFluidFsNasVolumeFolderUi != null) {
			this.fieldFluidFsNasVolumeFolder = this.fieldFluidFsNasVolumeFolderUi.getApiObject();
		} else {
			this.fieldFluidFsNasVolumeFolder = null;
		}

		// Built after the folder fields, because the panel constructor calls getDeleteMethod on
		// fieldFluidFsNasVolumeFolder.
		setDialogPanel(new FluidFsClusterDeleteNasVolumeFolderPanel());
	}

	protected class FluidFsClusterDeleteNasVolumeFolderPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -2867597552003102683L;

		private FluidFsClusterDeleteNasVolumeFolderPanel() {
			// BorderLayout puts the headline at NORTH and the table at CENTER.
			super(new BorderLayout(), "Delete", null);
			FluidFsNasVolumeFolderDeleteDialog.this.method = FluidFsNasVolumeFolderDeleteDialog.this.fieldFluidFsNasVolumeFolder.getDeleteMethod(ConnectionManager.getService());
			setMethod(FluidFsNasVolumeFolderDeleteDialog.this.method);
			// The panel has no input controls; the inherited alwaysChanged flag is set to true
			// here.
			this.alwaysChanged = true;
		}

		private void addControls() {
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteFolderQuery")), BorderLayout.NORTH);
			// Columns come from FluidFsNasVolumeFolderUi.getColumns, so the row shows the same
			// fields as other folder tables.
			CmlTablePanel<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi> table = new CmlTablePanel<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsNasVolumeFolderUi.getColumns());
			// One-element list holding only the folder being deleted.
			ArrayList<FluidFsNasVolumeFolderUi> list = new ArrayList<FluidFsNasVolumeFolderUi>();
			list.add(FluidFsNasVolumeFolderDeleteDialog.this.fieldFluidFsNasVolumeFolderUi);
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

			// Nothing is copied from the panel; the method already targets the folder it came
			// from.
			handleAsyncTask(ConnectionManager.getService(), FluidFsNasVolumeFolderDeleteDialog.this.method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}

}
