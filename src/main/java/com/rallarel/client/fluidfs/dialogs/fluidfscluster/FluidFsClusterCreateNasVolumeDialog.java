/*
 * Shows a modal dialog that creates a NAS volume on a FluidFS cluster and returns the UI wrapper
 * of the new volume, or null when the dialog is cancelled. Three static entry points differ only
 * in how many initial values they pass. The longer constructors chain to the private one, which
 * installs the panel, and then store the name, size and optional security settings in fields. The
 * panel gets the cluster's create method and builds the folder tree plus the name and size
 * controls in setupUi. On OK it validates the input, fills in the folder and policy, runs the
 * task, and resolves the created volume through the cluster's FluidFS service.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsSecurityStyleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterCreateNasVolumeMethod;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.AbstractVolumeDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsClusterCreateNasVolumeDialog extends AbstractVolumeDialog {

	private static final long serialVersionUID = 1440946932651435438L;
	
	private final FluidFsClusterUi fieldFluidFsClusterUi;
	private final FluidFsCluster fieldFluidFsCluster;
	private FluidFsClusterCreateNasVolumeMethod method;
	/**
	 * retVal holds the API object returned by the create task; uiRetVal is the matching UI object
	 * fetched afterwards, and it is what the static entry points return.
	 */
	private FluidFsNasVolume retVal = null;
    private FluidFsNasVolumeUi uiRetVal;
    /**
     * Zero blocks means no size was supplied, and createControls then offers 500 gb instead.
     */
    private StorageSize initialVolumeSize = new StorageSize(0);
    private String initialVolumeName = "";
    /**
     * Null leaves the policy unset on the method; the two Unix permission strings are used only
     * when the policy is Unix.
     */
    private FluidFsSecurityStyleEnum interoperabilityPolicy = null;
    private String defaultUnixFilePermissions;
    private String defaultUnixFolderPermissions;
    
    /**
     * Opens the dialog with an empty name and the 500 gb default size.
     */
    public static FluidFsNasVolumeUi createNasVolumeFluidFsCluster(
    		            final FluidFsClusterUi inputFluidFsClusterUi,
    		            final FluidFsNasVolumeFolderUi currentFolder
    ) {
    	FluidFsClusterCreateNasVolumeDialog dialog = new FluidFsClusterCreateNasVolumeDialog(inputFluidFsClusterUi, currentFolder);
        CmlDialogReturn dialogReturn = dialog.showDialog();
        if (dialogReturn == CmlDialogReturn.OKAY) {
            return dialog.getUiRetVal();
        }
		return null;
    }
    
    public static FluidFsNasVolumeUi createNasVolumeFluidFsCluster(
            final FluidFsCluster inputFluidFsCluster,
            final FluidFsNasVolumeFolderUi currentFolder,
            final StorageSize volumeSize,
            final String volumeName
	) {
    	// The bare cluster is wrapped in a new FluidFsClusterUi because the constructors take the
    	// UI form.
    	FluidFsClusterCreateNasVolumeDialog dialog = new FluidFsClusterCreateNasVolumeDialog(new FluidFsClusterUi(inputFluidFsCluster), 
    			                                                      currentFolder,
    			                                                      volumeSize,
    			                                                      volumeName);
    	CmlDialogReturn dialogReturn = dialog.showDialog();
    	if (dialogReturn == CmlDialogReturn.OKAY) {
    		return dialog.getUiRetVal();
    	}
    	return null;
    }

    public static FluidFsNasVolumeUi createNasVolumeFluidFsCluster(
            final FluidFsCluster inputFluidFsCluster,
            final FluidFsNasVolumeFolderUi currentFolder,
            final StorageSize volumeSize,
            final String volumeName,
            final FluidFsSecurityStyleEnum interoperabilityPolicy,
            final String defaultUnixFilePermissions,
            final String defaultUnixFolderPermissions
	) {
    	FluidFsClusterCreateNasVolumeDialog dialog = new FluidFsClusterCreateNasVolumeDialog(new FluidFsClusterUi(inputFluidFsCluster), 
    			                                                      currentFolder,
    			                                                      volumeSize,
    			                                                      volumeName,
    			                                                      interoperabilityPolicy,
    			                                                      defaultUnixFilePermissions,
    			                                                      defaultUnixFolderPermissions);
    	CmlDialogReturn dialogReturn = dialog.showDialog();
    	if (dialogReturn == CmlDialogReturn.OKAY) {
    		return dialog.getUiRetVal();
    	}
    	return null;
    }
	
	private FluidFsNasVolumeUi getUiRetVal() {
		return uiRetVal;
	}

	private FluidFsClusterCreateNasVolumeDialog(
            final FluidFsClusterUi inputFluidFsClusterUi,
            final FluidFsNasVolumeFolderUi currentFolder
	) {
		super(CmlDialogOption.OKAY_CANCEL, 
	              ClientCatalog.getMessage("NAS_CreateNasVolume") + " [" + inputFluidFsClusterUi.getApiObject().getName() + "]",
	              CmlUiUtil.getDimension(620, 370), "Create-Edit_NAS_Volume_dialog", inputFluidFsClusterUi);
		// defaultFolder is inherited from AbstractVolumeDialog and is selected in the folder tree
		// when the controls are built.
		defaultFolder = currentFolder;
        fieldFluidFsClusterUi = inputFluidFsClusterUi;
        fieldFluidFsCluster= fieldFluidFsClusterUi.getApiObject();
		setDialogPanel(new FluidFsClusterCreateNasVolumePanel());
	}
	
    public FluidFsClusterCreateNasVolumeDialog(
                                               FluidFsClusterUi fluidFsClusterUi,
                                               final FluidFsNasVolumeFolderUi currentFolder,
                                               StorageSize volumeSize,
                                               String volumeName
                                               )
    {
        // The panel is already installed when this chained call returns, so the initial values set
        // below reach the controls only because createControls reads them, not the panel
        // constructor.
        this(fluidFsClusterUi, currentFolder);
        initialVolumeSize = volumeSize;
        initialVolumeName = volumeName;
    }

    public FluidFsClusterCreateNasVolumeDialog(FluidFsClusterUi fluidFsClusterUi,
            final FluidFsNasVolumeFolderUi currentFolder,
            StorageSize volumeSize,
            String volumeName,
            FluidFsSecurityStyleEnum interoperabilityPolicy,
            String defaultUnixFilePermissions,
            String defaultUnixFolderPermissions
   ) {
        this(fluidFsClusterUi, currentFolder);
        initialVolumeSize = volumeSize;
        initialVolumeName = volumeName;
        this.interoperabilityPolicy = interoperabilityPolicy;
        this.defaultUnixFilePermissions = defaultUnixFilePermissions;
        this.defaultUnixFolderPermissions = defaultUnixFolderPermissions;
    }
    
	protected class FluidFsClusterCreateNasVolumePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -2867597552003102683L;
		private CmlApiStringBoundControl uiNameInput = null;
        private CmlApiStorageSizeBound uiSizeInput = null;
        
		private FluidFsClusterCreateNasVolumePanel() {
			super("CreateNasVolume", null);
            method = fieldFluidFsCluster.getCreateNasVolumeMethod(ConnectionManager.getService());
            setMethod(method);
		}
		
		private void createControls() {
            // The tree must be filled before the default folder can be selected in it.
            fillVolumeFolderTree();
            selectInTreePanel(defaultFolder);
            uiNameInput = CmlApiBoundControl.createBound(FluidFsClusterCreateNasVolumeMethod.gName, initialVolumeName);
            // Only the units not in this list remain selectable in the size control.
            StorageSizeType[] exclude = {StorageSizeType.KB, StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.PB};
            // For example, the two-argument entry point leaves the size at 0 blocks, so the
            // control shows 500 gb; a supplied nonzero size is shown as it is.
            uiSizeInput = CmlApiBoundControl.createBound(FluidFsClusterCreateNasVolumeMethod.gSize, initialVolumeSize.getBlockSize() == 0 ? StorageSize.parse("500 gb") : initialVolumeSize, exclude);
		}

		private void addControls() {
            addBound(uiNameInput);
            addBound(uiSizeInput);
            addBound(CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_Folder"), getTreePanel()));
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws
				RallarelApiMethodException {
			// Text that is not a number, including an empty field, is rejected as out of bounds.
			double inputNum = 0d;
            try {
                String inputSize = uiSizeInput.getStorageSizeControl().getSizeField().getText();
                inputNum = Double.parseDouble(inputSize);
            } catch (NumberFormatException nfe) {
                    return CmlDialogAnswer.errorId("NAS_VolumeSizeOutOfBounds", ClientCatalog.getCatalog(), new Object[] {});
            }
			// A positive number whose bound size still comes out as zero blocks gets the same
			// out-of-bounds error, while a typed 0 passes this check.
			if (inputNum > 0d && method.getSize().getBlockSize() == 0) {
				return CmlDialogAnswer.errorId("NAS_VolumeSizeOutOfBounds", ClientCatalog.getCatalog(), new Object[] {});
			}
			// The name check reads the method's bound value and runs only after both size checks
			// pass.
			if (method.getName().length() == 0) {
                return CmlDialogAnswer.errorId("NAS_YouMustEnterName", ClientCatalog.getCatalog(), new Object[] {});
            }
            // A selected folder supplies its folder id; any other selection, or none, sends folder
            // id 0.
            if (getTreePanel().getSelected() instanceof FluidFsNasVolumeFolderUi) {
            	method.setNasVolumeFolderId(((FluidFsNasVolumeFolderUi)getTreePanel().getSelected()).getApiObject().getFolderId());
            } else {
            	method.setNasVolumeFolderId(0l);
            }
            if (interoperabilityPolicy != null) {
                method.setInteroperabilityPolicy(interoperabilityPolicy);
                // Default Unix file and folder permissions are sent only for the Unix style; other
                // styles send just the policy.
                if (interoperabilityPolicy == FluidFsSecurityStyleEnum.Unix) {
                    method.setDefaultUnixFilePermissions(defaultUnixFilePermissions);
                    method.setDefaultUnixFolderPermissions(defaultUnixFolderPermissions);
                }
            }
            // The async task returns the created volume's API object; the cluster's service then
            // flushes its volume hash before the new volume's UI object is fetched by its id.
            retVal = handleAsyncTaskWithObjectReturn(FluidFsNasVolume.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            FluidFsManager.get().getFluidFsService(fieldFluidFsCluster.getClusterId()).flushScVolumeHash();
            uiRetVal = FluidFsManager.get().getFluidFsService(fieldFluidFsCluster.getClusterId()).getFluidFsNasVolume(retVal.getNasVolumeId()); 
            return CmlDialogAnswer.okay();
        }

	}
	
}
