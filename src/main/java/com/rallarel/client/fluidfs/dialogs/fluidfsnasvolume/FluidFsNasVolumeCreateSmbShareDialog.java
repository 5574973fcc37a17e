/*
 * Lets the user create an SMB share on a FluidFS NAS volume through a modal OK/Cancel dialog. Both
 * factories build the dialog around a volume, and the cluster-based one first asks the user to
 * pick a volume, returning false if none is picked. When the inner panel is set up, it resolves
 * the volume's API object, gets its create-share method, and only then builds and lays out the
 * bound controls. Local validation checks the share name and folder path before the method is
 * started asynchronously, and the factories return true only when the dialog closes with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FluidFsNasVolumeCreateSmbShareDialog extends CmlDialog {
	private static final long serialVersionUID = -1296471049503835314L;

	/**
	 * Returns false without showing anything if volume selection is cancelled; the cluster is
	 * stored so setupUi can run the selection again if the volume is still null.
	 */
	public static boolean createCifsShare(final FluidFsClusterUi inputCluster) {
		final FluidFsNasVolumeUi inputFluidFsNasVolumeUi = FluidFsNasVolumeSelectDialog.selectVolume(inputCluster, null);
		if (null == inputFluidFsNasVolumeUi)
			return false;

		final FluidFsNasVolumeCreateSmbShareDialog dialog = new FluidFsNasVolumeCreateSmbShareDialog(inputFluidFsNasVolumeUi);
		dialog.fluidFsClusterUi = inputCluster;
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Skips volume selection, so the cluster field stays null for this dialog.
	 */
	public static boolean createCifsShare(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		final FluidFsNasVolumeCreateSmbShareDialog dialog = new FluidFsNasVolumeCreateSmbShareDialog(inputFluidFsNasVolumeUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Comes from the constructor argument, or is filled by setupUi when that was null; the folder
	 * browser also reads it.
	 */
	private FluidFsNasVolumeUi fluidFsNasVolumeUi;
	/**
	 * Assigned in setupUi, and createControls reads its name, so setupUi must assign it before
	 * building controls.
	 */
	private FluidFsNasVolume fluidFsNasVolume;
	/**
	 * Created in setupUi, registered with setMethod there, and started in runApiMethod.
	 */
	private FluidFsNasVolume.FluidFsNasVolumeCreateSmbShareMethod method;
	private FluidFsClusterUi fluidFsClusterUi;

	private FluidFsNasVolumeCreateSmbShareDialog(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		super(
				CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_CreateSmbShare") + (null == inputFluidFsNasVolumeUi ? "" : " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]"),
				CmlUiUtil.getDimension(740, 255),
				WebHelpUtil.DIALOG_FLUIDFSNASVOLUME_CREATECIFSSHARE_V3
		);

		this.fluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		this.setDialogPanel(new FluidFsNasVolumeCreateSmbSharePanel());
	}

	protected class FluidFsNasVolumeCreateSmbSharePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8393384669529886334L;

		private FluidFsNasVolumeCreateSmbSharePanel() {
			super("CreateSmbShare", null);
		}

		private CmlApiStringBoundControl uiFolderPathInput = null;
		private CmlApiNotesBoundControl uiCommentInput = null;
		private CmlApiBooleanBoundControl uiEnableAccessBasedEnumeration = null;
		private CmlApiStringBoundControl uiShareNameInput = null;
		private CmlApiBoundControl uiNasVolInput = null;
		private CmlApiBooleanBoundControl uiCreateFolder = null;
		/**
		 * Read-only display of the volume name with no API field of its own; it is wrapped as a
		 * basic bound control so it lines up with the other rows.
		 */
		private final CmlTextField volTextField = CmlTextField.create("", 20, false);
		private CmlLabel folderButton;



		/**
		 * Defaults are an empty share name, path "/", create-folder off, empty notes and
		 * access-based enumeration off.
		 */
		private void createControls() {
			volTextField.setText(fluidFsNasVolume.getName());
			volTextField.setEditable(false);

			this.uiShareNameInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeCreateSmbShareMethod.gShareName, "");
			this.uiFolderPathInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeCreateSmbShareMethod.gPath, "/");
			this.uiCreateFolder = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeCreateSmbShareMethod.gCreateFolder, false);
			this.uiNasVolInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), this.volTextField);
			this.uiCommentInput = CmlApiBoundControl.createNotesBound(FluidFsNasVolume.FluidFsNasVolumeCreateSmbShareMethod.gNotes, "");
			this.uiEnableAccessBasedEnumeration = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeCreateSmbShareMethod.gAccessBasedEnumeration, false);
			
			// Clicking the label opens a folder browser starting at the current path text; a null
			// result leaves the path field unchanged.
			folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_SelectFolder"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					
					final String folder = FluidFsFolderBrowseDialog.browseForFolder(fluidFsNasVolumeUi, uiFolderPathInput.
							getTextField().getText(), null);
					
					if (folder != null) {
						uiFolderPathInput.setText(folder);
					}
					
				}
			});

		}

		/**
		 * Rows appear in this order, with the folder-select label placed beside the path field.
		 */
		private void addControls() {
			this.addBound(this.uiNasVolInput);
			this.addBound(this.uiShareNameInput);
			this.addBound(this.uiFolderPathInput, folderButton);
			this.addBound(this.uiCreateFolder);
			this.addBound(this.uiCommentInput);
			this.addBound(this.uiEnableAccessBasedEnumeration);
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			// Handles a dialog built without a volume by asking again with the stored cluster, and
			// fails setup with an error answer if nothing is picked.
			if (fluidFsNasVolumeUi == null) {
				fluidFsNasVolumeUi = FluidFsNasVolumeSelectDialog.selectVolume(fluidFsClusterUi, null);
				if (null == fluidFsNasVolumeUi) {
					return CmlDialogAnswer.error();
				}
			}

			// Must come before createControls, which reads the volume name from this object.
			fluidFsNasVolume = fluidFsNasVolumeUi.getApiObject();

			method = fluidFsNasVolume.getCreateSmbShareMethod(ConnectionManager.getService(), null);
			this.setMethod(method);

			this.createControls();
			this.addControls();

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer validateControlsLocal() {
			// The share name is only tested for being empty, without trimming; the path is trimmed
			// first, so " /data " passes, while "data" fails for lacking a leading slash.
			if (this.uiShareNameInput.getTextField().getText().length() == 0)
				return CmlDialogAnswer.errorId("NAS_YouMustEnterShareName", ClientCatalog.getCatalog());
			final String path = this.uiFolderPathInput.getTextField().getText().trim();
			if (path.length() == 0) {
				return CmlDialogAnswer.errorId("NAS_YouMustEnterFolderPath", ClientCatalog.getCatalog());
			}
			if (!path.startsWith("/")) {
				return CmlDialogAnswer.errorId("NAS_FolderPathMustStartWith", ClientCatalog.getCatalog());
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Hands the started async task and the progress panel to handleAsyncTask, then answers
			// OKAY.
			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
