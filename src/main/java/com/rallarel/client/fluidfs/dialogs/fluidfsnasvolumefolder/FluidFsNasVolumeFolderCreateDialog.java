/*
 * Dialog that creates a NAS volume folder under a parent picked from the folder tree.
 * createNasVolumeFolder shows it and reports whether the user confirmed. The panel's constructor
 * gets the cluster's create method and keeps it in the outer method field. setupUi fills the tree
 * and binds the name and parent controls. runApiMethod rejects an empty name, sets the parent id
 * from the tree selection and starts the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsNasVolumeFolderCreateDialog extends AbstractVolumeDialog {

	private static final long serialVersionUID = 1440946932651435438L;

	/**
	 * currentFolder becomes the preselected parent, not an excluded folder; returns true only when
	 * the dialog closes with OKAY.
	 */
	public static boolean createNasVolumeFolder(FluidFsClusterUi inputFluidFsClusterUi, FluidFsNasVolumeFolderUi currentFolder) {
		FluidFsNasVolumeFolderCreateDialog dialog = new FluidFsNasVolumeFolderCreateDialog(inputFluidFsClusterUi,currentFolder);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Cluster UI object and its API object; the panel constructor reads the API object to get the
	 * create method.
	 */
	private final FluidFsClusterUi fieldFluidFsClusterUi;

	private FluidFsCluster fieldFluidFsCluster;
	private FluidFsCluster.FluidFsClusterCreateNasVolumeFolderMethod method;

	private FluidFsNasVolumeFolderCreateDialog(FluidFsClusterUi inputFluidFsClusterUi, FluidFsNasVolumeFolderUi currentFolder) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_CreateVolumeFolder"), CmlUiUtil.getDimension(620, 340), "Create_NAS_Volume_Folder_v3_dialog", inputFluidFsClusterUi);

		this.defaultFolder = currentFolder;
		this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
		if (this.fieldFluidFsClusterUi != null) {
			this.fieldFluidFsCluster = this.fieldFluidFsClusterUi.getApiObject();
		} else {
			this.fieldFluidFsCluster = null;
		}

		// Built last, because the panel constructor reads fieldFluidFsCluster, which is set above.
		setDialogPanel(new FluidFsClusterCreateNasVolumeFolderPanel());
	}

	protected class FluidFsClusterCreateNasVolumeFolderPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -2867597552003102683L;

		private FluidFsClusterCreateNasVolumeFolderPanel() {
			super("CreateFolder", null);
			// Stored on the dialog so that runApiMethod can set the parent id on the same method
			// object and start it.
			FluidFsNasVolumeFolderCreateDialog.this.method = FluidFsNasVolumeFolderCreateDialog.this.fieldFluidFsCluster.getCreateNasVolumeFolderMethod(ConnectionManager.getService());
			setMethod(FluidFsNasVolumeFolderCreateDialog.this.method);
		}

		private void addControls() {
			fillVolumeFolderTree();

			// With no default folder, the root node is selected, which means parent id 0.
			selectInTreePanel(FluidFsNasVolumeFolderCreateDialog.this.defaultFolder);

			// The name control starts empty; runApiMethod reads the entered name back through
			// method.getName().
			addBound(CmlApiBoundControl.createBound(FluidFsCluster.FluidFsClusterCreateNasVolumeFolderMethod.gName, ""));
			addBound(CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_ParentFolder"), FluidFsNasVolumeFolderCreateDialog.this.getTreePanel()));

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			// An empty name returns an error answer before any call is made.
			if (FluidFsNasVolumeFolderCreateDialog.this.method.getName().length() == 0) {
				return CmlDialogAnswer.errorId("NAS_YouMustEnterName", ClientCatalog.getCatalog());
			}
			// The root node is not a FluidFsNasVolumeFolderUi, so choosing it, or leaving nothing
			// selected, sends parent id 0L.
			if (getTreePanel().getSelected() instanceof FluidFsNasVolumeFolderUi) {
				FluidFsNasVolumeFolderCreateDialog.this.method.setParentId(((FluidFsNasVolumeFolderUi) getTreePanel().getSelected()).getApiObject().getFolderId());
			} else {
				FluidFsNasVolumeFolderCreateDialog.this.method.setParentId(0L);
			}
			// The create call runs asynchronously with refreshPanel for progress, and okay is
			// returned as soon as it is started.
			handleAsyncTask(ConnectionManager.getService(), FluidFsNasVolumeFolderCreateDialog.this.method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}

}
