/*
 * A dialog asks for a new folder name under a fixed parent folder of a NAS volume and then runs
 * the volume's folder-create method. createfolder builds and shows it and returns true only when
 * the user confirms with OK. setupUi fetches the create-method object from the volume, binds it to
 * the panel and only then builds the controls. On OK, runApiMethod starts the method
 * asynchronously with the values the bound controls supply.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsNasVolumeCreateFolderDialog extends CmlDialog {
	private static final long serialVersionUID = -1296471049503835314L;

	private final FluidFsNasVolumeUi nasVolumeUi;
	/**
	 * Stays null until setupUi runs, and createControls reads it.
	 */
	private FluidFsNasVolume nasVolume;
	
	
	/**
	 * The server-side create method that the bound fields fill in; it is obtained in setupUi.
	 */
	private FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod method;
	private final FluidFsFolderBrowseUi folderUi;

	/**
	 * folder may be null, and the parent path then becomes "/".
	 */
	public static boolean createfolder(FluidFsNasVolumeUi nasVolumeUi, FluidFsFolderBrowseUi folder){
		FluidFsNasVolumeCreateFolderDialog dialog = new FluidFsNasVolumeCreateFolderDialog(nasVolumeUi, folder);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}	
	
	private FluidFsNasVolumeCreateFolderDialog(FluidFsNasVolumeUi nasVolumeUi, FluidFsFolderBrowseUi folder) {
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("SA_CreateFolder") +(nasVolumeUi == null ? "" : " [" + nasVolumeUi.getApiObject().getName() + "]"),
				CmlUiUtil.getDimension(740, 255), WebHelpUtil.DIALOG_FLUIDFSNASVOLUME_CREATEFOLDER_V3);
		this.nasVolumeUi = nasVolumeUi;
		this.folderUi = folder;
		setDialogPanel(new FluidFsNasVolumeCreateFolderPanel());

	}	
	
	protected class FluidFsNasVolumeCreateFolderPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8393384669529886334L;
		
		private CmlApiStringBoundControl uiNameInput = null;
		private final CmlTextField volTextField = CmlTextField.create("", 20, false);
		private CmlApiBoundControl uiNasVolInput;
		private CmlApiStringBoundControl uiParentFolder;

		private FluidFsNasVolumeCreateFolderPanel() {
			super("CreateFolder", null);
		}

		/**
		 * The parent path is the parent plus "/" plus the name, with no collapsing of a doubled
		 * slash, so a folder "data" under "/" gives "//data". The volume name and the parent path
		 * are shown read-only, which leaves the folder name as the only field the user edits.
		 */
		private void createControls() {
			volTextField.setText(nasVolume.getName());
			volTextField.setEditable(false); 
			
			String  path = "/";
			if(folderUi != null){
				path = folderUi.getApiObject().getParentFolder() + "/" + folderUi.getApiObject().getName();	
			}
			
			 uiNameInput = CmlApiBoundControl.createBound(
					 FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod.gFolderName, "");			
		
			 uiNasVolInput =CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"),volTextField);
			 
			 uiParentFolder =CmlApiBoundControl.createBound(
					 FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod.gParentFolder, path);
			 uiParentFolder.setEditable(false);
			 
	     
			
		}

		/**
		 * The order of these calls sets the top-to-bottom order of the fields: volume, parent
		 * folder, then the new name.
		 */
		private void addControls() {
			addBound(uiNasVolInput);
			addBound(uiParentFolder);
			addBound(uiNameInput);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// nasVolume has to be set here, before createControls, which reads its name.
			nasVolume = nasVolumeUi.getApiObject();
		
			method = nasVolume.getFolderCreateMethod(ConnectionManager.getService());
			setMethod(method);
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		/**
		 * Case-insensitive matching is turned on for every create before the method starts
		 * asynchronously; progress is reported through refreshPanel.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			method.setCaseInsensitive(true);
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
