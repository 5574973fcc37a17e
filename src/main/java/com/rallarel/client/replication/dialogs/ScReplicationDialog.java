package com.rallarel.client.replication.dialogs;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScReplicationDialog extends AbstractReplicationDialog {

	/**
	 * Wizard for creating a single replication
	 */
	protected class CreateSingleWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		public CreateSingleWizard(boolean runMethod, boolean alwaysCreate){
			// The wizard cards are built here, during the outer constructor's call to
			// setDialogPanel. Any outer field the cards read must be assigned before that call.
			// The arguments go in as (alwaysCreate, runMethod), which is the reverse of this
			// constructor's parameter order.
			ArrayList<CmlDialogPanel> cards = ScReplicationDialog.this.createSingleWizardCards(this, alwaysCreate, runMethod);
			this.setCards(cards);
		}

		/**
		 * Always answers okay and does no work of its own, so finishing the wizard never fails at
		 * this step.
		 */
		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel){
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
			// The outer single-replication setup runs first. If it returns an error answer, the
			// wizard's own setup is skipped and that error is returned unchanged.
			CmlDialog.CmlDialogAnswer ret = ScReplicationDialog.this.setupSingleUi();
			if (ret.isHasError()){
				return ret;
			}
			return super.setupUi(refreshPanel);
		}
	}

	/**
	 * Each constructor passes its type to getTitle, getInitialSize and getHelp, so the type
	 * decides the title, the starting size and the help.
	 */
	protected enum DialogType{
		CREATE_SINGLE,
		CREATE_MULTIPLE,
		CREATE_MULTIPLE_FROM_VOLUMES,
		CREATE_SIMULATION,
		EDIT_SINGLE,
		CONVERT_SIMULATION,
		EDIT_SIM_CREATE_OPTIONS,
		EDIT_REPL_CREATE_OPTIONS,
		EDIT_MULTI_REPL_CREATE_OPTIONS,
		EDIT_CONVERT_METHOD,
		SHOW_UNUSABLE_VOLS,
	}
	
	private static final long serialVersionUID = 8442791018888798360L;
	
	protected ScReplication.ScReplicationCreateMethod createMethod;
	/**
	 * True when createMethod was made by this dialog rather than handed in by a caller.
	 */
	protected boolean 		createdMethod = false;
	private ScReplication.ScReplicationCreateSimulationMethod createSimMethod;
	private ScReplication.ScReplicationConvertToReplicationMethod convertSimMethod;
	protected ScReplication createdReplication;
	protected List<ScReplicationUi> replicationList;
	protected boolean sim = false; //If this dialog is in simulation mode or not
	private boolean uiSetup = false;
	protected DialogType dialogType = null;
	private boolean anyVolumesAsDestinationsOrSyncSource = false;
	private boolean syncSupported = false;
	
	private ArrayList<ScReplication.ScReplicationCreateMethod> createReplList;

	///Static methods to choose which dialog to open
	/**
	 * Create Replications
	 * @param sourceScUi the Sc that is the source of the replication
	 * @param sourceVolumeStorageType the storage type selected. Pre-fill it
	 * @param method Any options that should be set into this dialog. If null, then the one-time replication options are set.
	 * @param name The name of the volume
	 * @param alwaysCreate If this method should always be shown
	 * @return the create options
	 */
	public static ScReplication.ScReplicationCreateMethod getCreateOptions(StorageCenterUi sourceScUi, ScStorageTypeUi sourceVolumeStorageType, 
			ScReplication.ScReplicationCreateMethod method, String name, List<String> volumesNotAvailableFromDestForUseExiting, boolean alwaysCreate){
		
		ScReplicationDialog dialog = new ScReplicationDialog(
				method, sourceScUi, sourceVolumeStorageType, name, alwaysCreate, 
				DialogType.EDIT_REPL_CREATE_OPTIONS,  getHelp(DialogType.EDIT_REPL_CREATE_OPTIONS));
		// This is assigned after construction, so the panel created in the constructor cannot see
		// it at construction time. Only code that runs once the dialog is shown can read it.
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			// On okay, this is the dialog's method. When the caller passed null or alwaysCreate,
			// it is a new object rather than the argument.
			return dialog.createMethod;
		}
		
		// Cancelling returns the caller's argument unchanged, which may be null.
		return method;
	}
	
	/**
	 * Create Replications
	 * @param sourceScUi the Sc that is the source of the replication
	 * @param sourceVolumeStorageType the storage type selected. Pre-fill it
	 * @param method Any options that should be set into this dialog. If null, then the one-time replication options are set.
	 * @param name The name of the volume
	 * @param alwaysCreate If this method should always be shown
	 * @return the create options
	 */
	public static ScReplication.ScReplicationCreateMethod getCreateOptions(StorageCenterUi sourceScUi, ScStorageTypeUi sourceVolumeStorageType, 
			ScReplication.ScReplicationCreateMethod method, String name, boolean alwaysCreate, List<String> volumesNotAvailableFromDestForUseExiting){
		
		// Same behaviour as the other overload; only the order of the last two parameters differs.
		ScReplicationDialog dialog = new ScReplicationDialog(
				method, sourceScUi, sourceVolumeStorageType, name, alwaysCreate, 
				DialogType.EDIT_REPL_CREATE_OPTIONS, getHelp(DialogType.EDIT_REPL_CREATE_OPTIONS));
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createMethod;
		}
		
		return method;
	}
	
	/**
	 * Edit Simulation replication options
	 * @param sourceScUi the Sc that is the source of the replication
	 * @param method Any options that should be set into this dialog.
	 * @param name The name of the volume
	 * @return the create options
	 */
	public static ScReplication.ScReplicationCreateSimulationMethod getCreateOptions(StorageCenterUi sourceScUi,
			ScReplication.ScReplicationCreateSimulationMethod method, String name, List<String> volumesNotAvailableFromDestForUseExiting){
		
		// Simulation options are edited on the given method object, which is also what gets
		// returned on okay.
		ScReplicationDialog dialog = new ScReplicationDialog(
				method, sourceScUi, name, 
				DialogType.EDIT_SIM_CREATE_OPTIONS,
				getHelp(DialogType.EDIT_SIM_CREATE_OPTIONS));
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createSimMethod;
		}
		
		return method;
	}
	
	/**
	 * Convert simulation to Replication
	 * @param sourceScUi The StorageCenterUi object that is the source of this replication
	 * @param method The simulation to replication options
	 * @param name The name of the volume
	 * @return the conversion options
	 */
	public static ScReplication.ScReplicationConvertToReplicationMethod getCreateOptions(StorageCenterUi sourceScUi, 
			ScReplication.ScReplicationConvertToReplicationMethod method, String name, List<String>volList, ScReplicationCreateMethodUi replicationCreateMethodUi){
		// This overload takes its help text from the dialog type rather than from the caller.
		ScReplicationDialog dialog = new ScReplicationDialog(method, sourceScUi, name, DialogType.EDIT_CONVERT_METHOD, replicationCreateMethodUi);
		dialog.volumesNotAvailableFromDestForUseExiting = volList;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.convertSimMethod;
		}
		
		return method;
	}
	
	/**
	 * Get new create options for multiple replications
	 * @param sourceScUi the Sc that is the source of the replication
	 * @return the create options, or null if cancelled
	 */
	public static ScReplication.ScReplicationCreateMethod getNewMultiCreateOptions(StorageCenterUi sourceScUi){
		// A new create method is fetched from the source Storage Center, so sourceScUi must be
		// non-null.
		ScReplication.ScReplicationCreateMethod method = ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null, (StorageCenter)sourceScUi.getApiObject());
		ScReplicationDialog dialog = new ScReplicationDialog(sourceScUi, method, false, DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS);
		dialog.createMethod = method;
		// The list is created here only if the wizard built in the constructor did not create it.
		// It then holds just the one method being edited.
		if (dialog.createReplList == null){
			dialog.createReplList = new ArrayList<>();
		}
		dialog.createReplList.add(method);
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createMethod;
		}
		
		// Cancelling a new set of options returns null, unlike editMultiCreateOptions, which
		// returns the options it was given.
		return null;
	}
	
	/**
	 * Edit create options for multiple replications
	 * @param sourceScUi the Sc that is the source of the replication
	 * @param method the options to edit
	 * @return the edited options, or the given ones if cancelled
	 */
	public static ScReplication.ScReplicationCreateMethod editMultiCreateOptions(StorageCenterUi sourceScUi, ScReplication.ScReplicationCreateMethod method){
		ScReplicationDialog dialog = new ScReplicationDialog(sourceScUi, method, false, DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS);
		dialog.createMethod = method;
		if (dialog.createReplList == null){
			dialog.createReplList = new ArrayList<>();
		}
		dialog.createReplList.add(method);
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createMethod;
		}
		
		return method;
	}
	
	/**
	 * Edit the simulation options of multiple replications
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean editCreateSimMethods(StorageCenterUi sourceScUi, List<ScReplicationCreateMethodUi> objectList, 
			ScReplication.ScReplicationCreateSimulationMethod simMethod){
		// The panel writes its changes into the objects in objectList. Only the okay or cancel
		// answer is returned.
		ScReplicationDialog dialog = new ScReplicationDialog(objectList, simMethod, sourceScUi, DialogType.EDIT_SIM_CREATE_OPTIONS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Edit the replication options of multiple replications
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean editCreateReplMethods(StorageCenterUi sourceScUi, List<ScReplicationCreateMethodUi> objectList, 
			ScReplication.ScReplicationCreateMethod createMethod){
		// Changes are applied in place to the objects in objectList; nothing else is returned.
		ScReplicationDialog dialog = new ScReplicationDialog(objectList, createMethod, sourceScUi, DialogType.EDIT_REPL_CREATE_OPTIONS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Edit the simulation to replication conversion options of multiple replications
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean editConvertSimToReplMethods(StorageCenterUi sourceScUi, List<ScReplicationCreateMethodUi> objectList, 
			ScReplication.ScReplicationConvertToReplicationMethod convertMethod){
		// Conversion options are written into the listed objects, not returned.
		ScReplicationDialog dialog = new ScReplicationDialog(objectList, convertMethod, sourceScUi, DialogType.EDIT_CONVERT_METHOD);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
		/**
		 * Create Replications from replications tab
		 * @return whether the dialog was okay or cancelled
		 */
		public static boolean createReplicationsFromReplicationsTab(){
			// No source Storage Center is given, so the wizard starts without one selected.
			ScReplicationDialog dialog = new ScReplicationDialog((StorageCenterUi)null, false, DialogType.CREATE_MULTIPLE);
			return dialog.showDialog() == CmlDialogReturn.OKAY;
		}
	/**
	 * Create a replication from SC
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean createReplicationsFromStorageCenter(StorageCenterUi sourceStorageCenter){
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, false, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/** 
	 * Create a replication from remote SC
	 * @param sourceStorageCenter
	 * @param remoteScServer
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean createReplicationsFromRemoteStorageCenter(StorageCenterUi sourceStorageCenter, ScRemoteStorageCenter remoteScServer){
		// The destination is taken from the remote Storage Center, so remoteScServer must be
		// non-null.
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, remoteScServer, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	

	/**
	 * Create a one-time replication and copy
	 * @param sourceStorageCenter
	 * @param vol
	 * @return the created replication
	 */
	public static ScReplication createReplicationOneTimeCopy(StorageCenterUi sourceStorageCenter, ScVolumeUi vol){
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, vol, DialogType.CREATE_SINGLE, true);
		// The constructor already received copy = true, so this assignment gives the same value
		// again.
		dialog.isOneTimeCopy = true;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			// Null if the wizard finished without setting a replication.
			return dialog.createdReplication;
		}
		return null;
	}
	/**
	 * Convert an active volume to replication
	 * @param sourceStorageCenter
	 * @param vol the single volume
	 * @return the resulting replication, or null if not done
	 */
	public static ScReplication convertSingleVolumeToReplication(StorageCenterUi sourceStorageCenter, ScVolumeUi vol){
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, vol, DialogType.CREATE_SINGLE);
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createdReplication;
		}
		return null;
	}
	
	/**
	 * Convert multiple active volumes to replications
	 * @param sourceStorageCenter
	 * @param volList the volumes
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean convertMultipleVolumesToReplications(StorageCenterUi sourceStorageCenter, List<ScVolumeUi> volList){
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, volList, DialogType.CREATE_MULTIPLE_FROM_VOLUMES);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Edit a replication
	 * @param replication
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean editReplication(List<ScReplicationUi> replication){
		
		//Ensure replications list isn't empty
		if (replication.size() == 0){
			// An empty list returns false, the same as a cancel, and shows no dialog. The edit
			// constructor reads element 0 and would fail on an empty list.
			return false;
		}
		
		//Run dialog
		ScReplicationDialog dialog = new ScReplicationDialog(replication, DialogType.EDIT_SINGLE);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	public static boolean createSimulationReplications(StorageCenterUi sourceStorageCenter){
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, true, DialogType.CREATE_SIMULATION);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean convertSimReplications(StorageCenterUi sourceStorageCenter, List<ScReplicationUi> replication){
		//Ensure replications list isn't empty
		if (replication.size() == 0){
			// An empty list is treated like a cancel and no dialog is shown.
			return false;
		}
		
		//Run dialog
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, replication, DialogType.CONVERT_SIMULATION);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Displays a dialog that tells the user which volumes cannot be active or source volumes for the replications
	 * @param objectList the list of volumes
	 * @param objtype whether these are source volumes or destination
	 */
	private static void showUnusableVolumes(ArrayList<ScVolumeUi> objectList, String objtype) {
		// Nothing is shown when there are no unusable volumes.
		if (objectList.size() > 0) {
			ScReplicationDialog dialog = new ScReplicationDialog(objectList, objtype, true, DialogType.SHOW_UNUSABLE_VOLS);
			dialog.showDialog();
		}
	}
	
	/** Creates a dialog to choose the simulation options
	 * @param method the method holding options 
	 * @param sourceStorageCenter 
	 * @param volName - the name of the simulated replication 
	 */
	private ScReplicationDialog(ScReplication.ScReplicationCreateSimulationMethod method, StorageCenterUi sourceStorageCenter, String volName, DialogType dialogType, String help){
		super(false, CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				getTitle(dialogType), getInitialSize(dialogType), help);
		this.dialogType = dialogType;
		this.createSimMethod = method;
		this.sim = true;
		this.baseVolumeName = volName;
		this.sourceStorageCenter = sourceStorageCenter;
		// Simulation mode is set before the panel is built from createSimMethod.
		this.setDialogPanel(new SimReplicationAttributePanel(null, createSimMethod, false));
	}

	/**
	 * Args for a single replication dialog
	 * @param method null for one-time, otherwise the options
	 * @param sourceSc
	 * @param sourceVolumeStorageType the storage type selected. Pre-fill it
	 * @param alwaysCreate If this method should always be shown
	 */
	protected ScReplicationDialog(ScReplication.ScReplicationCreateMethod method, StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, 
			String name, boolean alwaysCreate, DialogType dialogType, String help){
		this(method, sourceSc, getTitle(dialogType), name, alwaysCreate, dialogType, help);
		this.sourceVolumeStorageType = sourceVolumeStorageType;
		this.dialogType = dialogType;
	}
	
	/**
	 * Args for a single replication dialog
	 * @param method If null, a new create method is made and the wizard is shown, otherwise the options
	 * @param sourceSc
	 * @param alwaysCreate If this method should always be shown
	 */
	protected ScReplicationDialog(ScReplication.ScReplicationCreateMethod method, StorageCenterUi sourceSc, String title, String name, boolean alwaysCreate, DialogType dialogType,
			String help){
		// The frame type is chosen only on whether a method was given. alwaysCreate does not
		// affect it, even though the panel below is then a wizard.
		super(false,
				method == null ? CmlDialogType.WIZARD : CmlDialogType.DIALOG, //Wizard when no options are given, otherwise a plain dialog
				CmlDialogOption.OKAY_CANCEL, title, getInitialSize(dialogType), help);
		this.createMethod = method;
		this.baseVolumeName = name;
		this.sourceStorageCenter = sourceSc;
		// sim is set to true on this path as well as on the simulation paths.
		this.sim = true;
		this.dialogType = dialogType;
		// A null method, or alwaysCreate, makes this dialog build its own create method from the
		// source Storage Center. A method passed in with alwaysCreate set is therefore not used.
		// sourceSc must be non-null here.
		if (this.createMethod == null || alwaysCreate){ //One-time replication
			this.createdMethod = true;
			this.createMethod =  ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null, (StorageCenter)sourceSc.getApiObject());
			this.setDialogPanel(new CreateSingleWizard(false, alwaysCreate));
		}else{
			this.setDialogPanel(createReplicationAttributePanel(this.createMethod));
		}
	}
	
	/**
	 * Create replication attribute panel
	 * @param method
	 * @return the panel
	 */
	protected ReplicationAttributePanel createReplicationAttributePanel(ScReplication.ScReplicationCreateMethod method){
		// The constructor calls this, so a subclass override runs before that subclass's own
		// fields are initialized. The parameter is not read; the panel always uses
		// this.createMethod.
		return new ReplicationAttributePanel(null, this.createMethod, false);
	}
	
	
	/** Creates a dialog to choose the conversion options
	 * @param method the method holding options 
	 * @param sourceStorageCenter 
	 * @param volName - the simulation replication's name
	 */
	private ScReplicationDialog(ScReplication.ScReplicationConvertToReplicationMethod method, StorageCenterUi sourceStorageCenter, String volName, DialogType dialogType, ScReplicationCreateMethodUi replicationCreateMethodUi){
		super(false, CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.convertSimMethod = method;
		this.baseVolumeName = volName;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		this.setDialogPanel(new ConvertReplicationAttributePanel(null, convertSimMethod, false, replicationCreateMethodUi));
	}
	
	/** Creates a dialog to edit multiple replication simulation options
	 * Does not return the
	 * edited options because these changes are passed by reference.
	 * @param objectList the list of replications, each implementing ScReplicationCreateMethodUi
	 * @param simMethod the method holding options 
	 * @param sourceStorageCenter 
	 * @param dialogType
	 */
	private ScReplicationDialog(List<ScReplicationCreateMethodUi> objectList, ScReplication.ScReplicationCreateSimulationMethod simMethod,
			StorageCenterUi sourceStorageCenter, DialogType dialogType){
		super(false, CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.createSimMethod = simMethod;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		this.setDialogPanel(new SimReplicationAttributePanel(null, objectList, createSimMethod, false));
	}
	
	/** Creates a dialog to edit multiple replication options
	 * Does not return the
	 * edited options because these changes are passed by reference.
	 * @param objectList the list of replications, each implementing ScReplicationCreateMethodUi
	 * @param method the method holding options 
	 * @param sourceStorageCenter 
	 * @param dialogType
	 */
	private ScReplicationDialog(List<ScReplicationCreateMethodUi> objectList, ScReplication.ScReplicationCreateMethod method,
			StorageCenterUi sourceStorageCenter, DialogType dialogType){
		super(false, CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.createMethod = method;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		this.setDialogPanel(new ReplicationAttributePanel(null, objectList, createMethod, false));
	}
	
	/** Creates a dialog to edit multiple simulation to replication conversion options
	 * Does not return the
	 * edited options because these changes are passed by reference.
	 * @param objectList the list of replications, each implementing ScReplicationCreateMethodUi
	 * @param convertMethod the method holding options 
	 * @param sourceStorageCenter 
	 * @param dialogType
	 */
	private ScReplicationDialog(List<ScReplicationCreateMethodUi> objectList, 
			ScReplication.ScReplicationConvertToReplicationMethod convertMethod,
			StorageCenterUi sourceStorageCenter, DialogType dialogType){
		super(false, CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.convertSimMethod = convertMethod;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		this.setDialogPanel(new ConvertReplicationAttributePanel(null, objectList, convertSimMethod, false, null));
	}
	
	/**
	 * Creates a wizard to make replications of active volumes
	 * @param sourceSc
	 * @param vol
	 * @param dialogType
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, ScVolumeUi vol, DialogType dialogType){
		this(sourceSc, vol, dialogType, false);
		this.dialogType = dialogType;
	}
	
	/** Create a dialog to make replications of active volumes in a wizard
	 * @param sourceSc
	 * @param vol
	 * @param copy whether this is a one-time copy or replication
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, ScVolumeUi vol, DialogType dialogType, boolean copy){
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		this.sourceVolume = vol;
		this.isOneTimeCopy = copy;
		this.dialogType = dialogType;
		// sourceStorageCenter, sourceVolume and isOneTimeCopy are assigned before this call,
		// because the wizard cards are built from them right away.
		this.setDialogPanel(new CreateSingleWizard(true, false));
	}
	
	/** Create a dialog to make replications of active volumes in a wizard
	 * @param sourceSc
	 * @param volumeList
	 * @param dialogType
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, List<ScVolumeUi> volumeList, DialogType dialogType){
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		this.sourceVolumeList = volumeList;
		this.dialogType = dialogType;
		this.setDialogPanel(new CreateMultiWizard());
	}
	
	/** Create a dialog for a multiple replication wizard
	 * @param sourceSc the source Storage Center
	 * @param sim if this is a simulation replication
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, boolean sim, DialogType dialogType) {
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType),
			getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		this.sim = sim;
		this.dialogType = dialogType;
		this.setDialogPanel(new CreateMultiWizard());
	}
	
	/**
	 * Create a dialog for a multiple replication wizard from RemoteScServer - used for destination from RemoteScServer
	 * @param sourceSc the source Storage Center
	 * @param remoteScServer 
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, ScRemoteStorageCenter remoteScServer, DialogType dialogType){
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		// The destination service is looked up by the remote Storage Center's serial number. Its
		// Storage Center is read straight away, so a lookup that finds no service would fail on
		// the next line.
		this.destService = StorageCentersManager.get().getScService(remoteScServer.getDestinationScSerialNumber());
		this.destStorageCenter = destService.getSc(); 
		this.dialogType = dialogType;
		this.setDialogPanel(new CreateMultiWizard());
	}

	/**
	 * Create a dialog to edit replication
	 * @param repl
	 */
	private ScReplicationDialog(List<ScReplicationUi> repl, DialogType dialogType) {
		// No CmlDialogType is passed; the frame type comes from the base class overload.
		super(false, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.replicationList = repl;
		this.dialogType = dialogType;
		// The modify method comes from the first replication only. Callers must pass a non-empty
		// list.
		this.setDialogPanel(new EditPanel(replicationList.get(0).getApiObject().getModifyMethod(ConnectionManager.getService())));
	}

	/**
	 * Convert a simulation replication to an active one
	 * @param sourceSc
	 * @param simRepl
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, Collection<ScReplicationUi> simRepl, DialogType dialogType){
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		this.simReplicationList = simRepl;
		this.dialogType = dialogType;
		this.setDialogPanel(new CreateMultiWizard());
	}
	
	/** A Dialog that displays volumes which cannot be used for different functions such as:
	 * source volumes for sync replications, or destination volumes for active and sync replications,
	 * as they do not have an active volume 
	 * @param unusableVolumes the list of volumes not able to be used for this function
	 * @param unusableType A brief phrase that explains why these volumes are not usable
	 */
	private ScReplicationDialog(ArrayList<ScVolumeUi> unusableVolumes, String unusableType, boolean setupUIAutomatically, DialogType dialogType) {
		// Okay only: this dialog just reports the volumes and returns no choice. The
		// setupUIAutomatically argument is not read; true is always passed up.
		super(true, CmlDialogOption.OKAY_ONLY, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.dialogType = dialogType;
		this.setDialogPanel(new UnusableVolumesPanel(unusableVolumes, unusableType));
	}
	
	
	/**
	 * Default constructor call.
	 * @param liveVolume
	 * @param dialogType
	 * @param options
	 * @param title
	 * @param size
	 * @param advisor
	 */
	public ScReplicationDialog(boolean liveVolume, CmlDialogType dialogType,
			CmlDialogOption options, String title, CmlUiDimension size,
			String advisor) {
		// dialogType stays null and no panel is set here, so the caller must supply them.
		super(liveVolume, dialogType, options, title, size, advisor);
	}
	/** Create a dialog for a multiple volume replication wizard
	 * Does not return the method - that's done internally via
	 * adjustment.
	 * @param sourceSc the source Storage Center UI
	 * @param method 
	 * @param sim true if a destination is not needed
	 * @param dialogType 
	 */
	public ScReplicationDialog(StorageCenterUi sourceSc, ScReplication.ScReplicationCreateMethod method, boolean sim, DialogType dialogType) {
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		this.sim = sim;
		this.createMethod = method;
		// Marks createMethod as belonging to this dialog, even though the caller supplied it.
		this.createdMethod = true;
		this.dialogType = dialogType;
		this.setDialogPanel(new CreateMultiWizard());
	}

}
