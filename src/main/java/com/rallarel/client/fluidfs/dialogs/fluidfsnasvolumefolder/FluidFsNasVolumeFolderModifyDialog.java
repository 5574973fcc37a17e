/*
 * Dialog that renames a NAS volume folder and can move it under another parent. The constructor
 * sets currentFolder to the edited folder, so the base tree leaves out that folder and its
 * subtree. setupUi looks up the present parent by parent id in the service's folder hash, then
 * builds the name control and the tree and selects that parent. runApiMethod sets the parent id
 * from the tree selection and starts the modify method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeFolder;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsNasVolumeFolderModifyDialog extends AbstractVolumeDialog {

	private static final long serialVersionUID = 1440946932651435438L;

	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean modifyNasVolumeFolder(FluidFsClusterUi inputFluidFsClusterUi, FluidFsNasVolumeFolderUi inputVolume) {
		FluidFsNasVolumeFolderModifyDialog dialog = new FluidFsNasVolumeFolderModifyDialog(inputFluidFsClusterUi, inputVolume);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private final FluidFsNasVolumeFolderUi fieldFluidFsNasVolumeFolderUi;

	private FluidFsNasVolumeFolder fieldFluidFsNasVolumeFolder;
	private FluidFsNasVolumeFolder.FluidFsNasVolumeFolderModifyMethod method;

	private FluidFsNasVolumeFolderModifyDialog(FluidFsClusterUi inputFluidFsClusterUi, FluidFsNasVolumeFolderUi inputVolume) {
		// The title ends with the folder's current name in square brackets.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditNASVolumeFolderSettings") + " [" + inputVolume.getApiObject().getName() + "]", CmlUiUtil.getDimension(620, 340), "Edit_NAS_Volume_Folder_v3_dialog", inputFluidFsClusterUi);

		this.fieldFluidFsNasVolumeFolderUi = inputVolume;
		// This keeps the folder and its descendants out of the parent tree, so a move into itself
		// cannot be chosen.
		this.currentFolder = this.fieldFluidFsNasVolumeFolderUi;
		if (this.fieldFluidFsNasVolumeFolderUi != null) {
			this.fieldFluidFsNasVolumeFolder = this.fieldFluidFsNasVolumeFolderUi.getApiObject();
		} else {
			this.fieldFluidFsNasVolumeFolder = null;
		}

		// Built after the folder fields, because the panel constructor calls getModifyMethod on
		// fieldFluidFsNasVolumeFolder.
		setDialogPanel(new FluidFsClusterModifyNasVolumeFolderPanel());
	}

	protected class FluidFsClusterModifyNasVolumeFolderPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -2867597552003102683L;

		/**
		 * Current parent of the edited folder, found in setupUi; null makes selectInTreePanel
		 * select the root.
		 */
		private FluidFsNasVolumeFolderUi parentFolder;

		private FluidFsClusterModifyNasVolumeFolderPanel() {
			super("EditFolder", null);
			FluidFsNasVolumeFolderModifyDialog.this.method = FluidFsNasVolumeFolderModifyDialog.this.fieldFluidFsNasVolumeFolder.getModifyMethod(ConnectionManager.getService());
			setMethod(FluidFsNasVolumeFolderModifyDialog.this.method);
		}

		private void addControls() {

			// The name control starts out holding the folder's current name.
			CmlApiStringBoundControl nameBound = CmlApiBoundControl.createBound(FluidFsNasVolumeFolder.gName, FluidFsNasVolumeFolderModifyDialog.this.fieldFluidFsNasVolumeFolder.getName());
			fillVolumeFolderTree();
			// Runs after fillVolumeFolderTree so that the parent node exists when it is selected.
			selectInTreePanel(this.parentFolder);

			addBound(nameBound);
			addBound(CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_ParentFolder"), getTreePanel()));

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// A missing parent id yields null.
			this.parentFolder = FluidFsManager.get().getFluidFsService(FluidFsNasVolumeFolderModifyDialog.this.fieldFluidFsNasVolumeFolder.getClusterId()).getFluidFsNasVolumeFolderHash().get(FluidFsNasVolumeFolderModifyDialog.this.fieldFluidFsNasVolumeFolder.getParentId());
			// parentFolder must be set before this call, because addControls selects it in the
			// tree.
			addControls();

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			// A root or empty selection sends parent id 0L, which places the folder at the top
			// level.
			if (getTreePanel().getSelected() instanceof FluidFsNasVolumeFolderUi) {
				FluidFsNasVolumeFolderModifyDialog.this.method.setParentId(((FluidFsNasVolumeFolderUi) getTreePanel().getSelected()).getApiObject().getFolderId());
			} else {
				FluidFsNasVolumeFolderModifyDialog.this.method.setParentId(0L);
			}
			// The modify call runs asynchronously with refreshPanel for progress, and okay is
			// returned once it is started.
			handleAsyncTask(ConnectionManager.getService(), FluidFsNasVolumeFolderModifyDialog.this.method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
