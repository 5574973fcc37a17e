/*
 * Creates a new NAS volume as a clone of a snapshot, letting the user name it and pick its parent
 * folder. The folder tree comes from AbstractVolumeDialog. setupUi first looks up the folder of
 * the snapshot's source volume in that cluster's service and stores it as defaultFolder;
 * createControls then fills the tree and selects that folder. The volume and snapshot names are
 * shown read-only, the new name is bound to the clone method, and validateControlsLocal rejects an
 * empty name. On OK, runApiMethod sets the folder from the tree selection and starts the clone
 * asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfssnapshot;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeFolder;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.AbstractVolumeDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsSnapshotCreateCloneDialog extends AbstractVolumeDialog
{	
	private static final long serialVersionUID = -1803876765341944377L;
		
	private final FluidFsSnapshotUi fieldFluidFsSnapshotUi;
	private FluidFsSnapshot fieldFluidFsSnapshot;
	
	private FluidFsSnapshot.FluidFsSnapshotCreateNasVolumeCloneMethod method;
	
	// Static methods
	public static boolean createCloneFluidFsSnapshot(FluidFsSnapshotUi inputFluidFsSnapshotUi,FluidFsClusterUi cluster)
	{
		FluidFsSnapshotCreateCloneDialog dialog = new FluidFsSnapshotCreateCloneDialog(inputFluidFsSnapshotUi,cluster);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	// Constructors
	private FluidFsSnapshotCreateCloneDialog(FluidFsSnapshotUi inputFluidFsSnapshotUi, FluidFsClusterUi cluster)
	{	
		super(CmlDialogType.DIALOG, 
				CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("NAS_CreateNASVolClone") + " [" + inputFluidFsSnapshotUi.getApiObject().getName() +"]", 
				CmlUiUtil.getDimension(620,400), 
				"Create_NAS_Volume_Clone_v3_dialog",
				cluster);
		fieldFluidFsSnapshotUi=inputFluidFsSnapshotUi;
		if((fieldFluidFsSnapshotUi!=null))
		{
				fieldFluidFsSnapshot=fieldFluidFsSnapshotUi.getApiObject();
			
		}else{
			fieldFluidFsSnapshot=null;
		}
		 // Installed after the snapshot field is set, because the panel constructor asks that
		 // snapshot for its clone method.
		 setDialogPanel(new FluidFsSnapshotCreateClonePanel());
	}
	
	protected class FluidFsSnapshotCreateClonePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -967631042836295005L;
		
		private CmlApiBoundControl uiVolNameInput = null;
		private CmlApiBoundControl uiSnapshotNameInput = null;
		private CmlApiStringBoundControl uiNewVolNameInput = null;
	
		/**
		 * Both fields are created with empty text; createControls fills them in and makes them
		 * non-editable.
		 */
		private final CmlTextField volTextField= CmlTextField.create( "" , 20, false);
		private final CmlTextField snapshotTextField= CmlTextField.create( "" , 20, false);
		
		private FluidFsSnapshotCreateClonePanel()
		{
			super("CreateClone",null);
			method = fieldFluidFsSnapshot.getCreateNasVolumeCloneMethod(ConnectionManager.getService());
			setMethod(method);
		}
		
		private void createControls()
		{
			fillVolumeFolderTree();
			
			// Relies on setupUi having set defaultFolder before it calls createControls.
			selectInTreePanel(defaultFolder);
			
			// The volume is looked up by the snapshot's cluster id and volume id, so the name
			// shown is that of the snapshot's source volume.
			FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(fieldFluidFsSnapshot.getClusterId()).getFluidFsNasVolume(fieldFluidFsSnapshot.getNasVolumeId());
			
			volTextField.setText(volume.getApiObject().getName());
			volTextField.setEditable(false);
			
			snapshotTextField.setText(fieldFluidFsSnapshot.getName());
			snapshotTextField.setEditable(false);
			
			uiVolNameInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), volTextField);
			uiSnapshotNameInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_SnapshotSettings"), snapshotTextField);
			// Bound to the clone method's name property and starts empty, so the user has to type
			// the new volume's name.
			uiNewVolNameInput = CmlApiBoundControl.createBound(FluidFsSnapshot.FluidFsSnapshotCreateNasVolumeCloneMethod.gName,"");
		}
		
		private void addControls()
		{
			addBound(uiVolNameInput);
			addBound(uiSnapshotNameInput);
			addBound(uiNewVolNameInput);
			
			// The folder tree is added as a plain labelled component; runApiMethod reads its
			// selection directly.
			addBound(CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_Folder"),getTreePanel()));
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) 
    	{
			FluidFsService service = FluidFsManager.get().getFluidFsService(fieldFluidFsSnapshot.getClusterId());
			
			// Two lookups: the snapshot's volume id gives the volume, and that volume's folder id
			// keys the folder hash. The result becomes the tree's default selection.
			defaultFolder=service.getFluidFsNasVolumeFolderHash().get(service.getFluidFsNasVolume(fieldFluidFsSnapshot.getNasVolumeId()).getApiObject().getNasVolumeFolderId());
			
    		createControls();
    		addControls();
            return CmlDialogAnswer.okay();
    	}
		
		protected CmlDialogAnswer validateControlsLocal() {
			// Only a zero-length string fails. The text is not trimmed, so a name made only of
			// spaces passes this check.
			if (uiNewVolNameInput.getTextField().getText().length() == 0) {
				return CmlDialogAnswer.errorId("NAS_YouMustEnterName", ClientCatalog.getCatalog(), new Object[0]);
			}
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
			validateControls();
		    
			// Any selection that is not a folder node, including no selection, sends a null
			// folder.
			if (getTreePanel().getSelected() instanceof FluidFsNasVolumeFolderUi){
				method.setFolder(((FluidFsNasVolumeFolderUi) getTreePanel().getSelected()).getApiObject());
			}else{
				method.setFolder((FluidFsNasVolumeFolder) null);
			}
			
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
        }
		
		private void validateControls()
		{
		}
	}
}
