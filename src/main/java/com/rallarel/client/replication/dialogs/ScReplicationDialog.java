package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScReplicationQosBandwidthLimitSchedule;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Dialog for creating, editing and converting replications from a source volume. dialogType
 * selects which of the modes below is active.
 * <p>
 * This dialog edits one or more replications from replicationList with a shared set of options.
 */
public class ScReplicationDialog extends AbstractReplicationDialog {

	/**
	 * Wizard for creating a single replication
	 */
	protected class CreateSingleWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		/**
		 * The outer method takes the two flags in the order (alwaysCreate, runMethod), the reverse
		 * of this constructor. runMethod decides whether the attribute page starts the create
		 * method itself. alwaysCreate forces the destination page to be added.
		 */
		public CreateSingleWizard(boolean runMethod, boolean alwaysCreate){
			ArrayList<CmlDialogPanel> cards = ScReplicationDialog.this.createSingleWizardCards(this, alwaysCreate, runMethod);
			this.setCards(cards);
		}

		/**
		 * Finishing has nothing left to do, because the attribute page already ran or stored the
		 * method in its goForward.
		 */
		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel){
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * setupSingleUi runs before the cards build, so the service, the destination lists and any
		 * preset destination are loaded first. Its error is returned unchanged and the cards are
		 * never set up.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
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
	 * Modes the dialog can open in. EDIT_MULTI_REPL_CREATE_OPTIONS changes how destination names
	 * are built in ReplicationAttributePanel.
	 */
	protected enum DialogType{
		/**
		 * Used for one-time copies and for converting one active volume. The wizard's attribute
		 * page starts the create method itself.
		 */
		CREATE_SINGLE,
		/**
		 * Used from the replications tab, from a Storage Center and from a remote Storage Center.
		 * Creation is left to the summary page.
		 */
		CREATE_MULTIPLE,
		/**
		 * The volumes are chosen before the dialog opens, so CreateMultiWizard adds no volume
		 * selection page.
		 */
		CREATE_MULTIPLE_FROM_VOLUMES,
		/**
		 * Paired with sim set to true. There is no destination page, and the summary page starts
		 * simulation create methods.
		 */
		CREATE_SIMULATION,
		/**
		 * EditPanel handles every replication in the list the caller passes, even though the name
		 * says single.
		 */
		EDIT_SINGLE,
		/**
		 * CreateMultiWizard builds one convert-to-replication method for each simulation in
		 * simReplicationList.
		 */
		CONVERT_SIMULATION,
		/**
		 * Edits a simulation create method in a plain OK/Cancel dialog and does not run it.
		 */
		EDIT_SIM_CREATE_OPTIONS,
		/**
		 * Edits a regular create method. The dialog becomes a wizard only when no method is
		 * supplied or alwaysCreate is set.
		 */
		EDIT_REPL_CREATE_OPTIONS,
		/**
		 * CreateMultiWizard treats this type as "not actually creating": it adds no volume page
		 * and no summary page, and it skips the per-volume fluid cache and secure data lookups.
		 */
		EDIT_MULTI_REPL_CREATE_OPTIONS,
		/**
		 * Edits conversion options for one or more simulations without starting the conversion.
		 */
		EDIT_CONVERT_METHOD,
		/**
		 * An informational OK-only dialog that lists the volumes left out of a multi-volume
		 * create.
		 */
		SHOW_UNUSABLE_VOLS,
	}
	
	private static final long serialVersionUID = 8442791018888798360L;
	
	// The Create Method for Advanced Create Replication Dialog
	protected ScReplication.ScReplicationCreateMethod createMethod;
	/**
	 * True when the dialog made createMethod itself rather than receiving it. In that case the
	 * attribute page keeps the allowed transport types and defaults "replicate to lowest tier" to
	 * on, instead of copying them from the method.
	 */
	protected boolean 		createdMethod = false;
	/**
	 * The simulation options being edited or filled in. The simulation getCreateOptions returns
	 * this object after OK, and SimReplicationAttributePanel writes into it when no list or wizard
	 * is present.
	 */
	private ScReplication.ScReplicationCreateSimulationMethod createSimMethod;
	/**
	 * The conversion options being edited. ConvertReplicationAttributePanel copies the transport,
	 * destination attributes and destination Storage Center into it.
	 */
	private ScReplication.ScReplicationConvertToReplicationMethod convertSimMethod;
	/**
	 * Holds the replication returned when an attribute panel starts its method directly. It stays
	 * null until then, and the single-volume entry points return it after OK.
	 */
	protected ScReplication createdReplication;
	// the list of Replications we are Modifying with this dialog
	protected List<ScReplicationUi> replicationList;
	/**
	 * This flag also decides whether the multi-volume wizard shows a destination page and which
	 * columns and methods the summary page uses.
	 */
	protected boolean sim = false; //If this dialog is in simulation mode or not
	/**
	 * Makes setupSingleUi do its loading once, even though every attribute page calls it from
	 * setupUi. It is set only after all steps succeed, so an error is retried on the next call.
	 */
	private boolean uiSetup = false;
	/**
	 * Read by panels after construction to vary behaviour, for example CreateMultiWizard's
	 * actuallyCreate and the name prefix handling for EDIT_MULTI_REPL_CREATE_OPTIONS.
	 */
	protected DialogType dialogType = null;
	/**
	 * Set in setupUi when the source volume already has a synchronous replication. setupEnables
	 * then locks the type to Asynchronous.
	 * Set in setupUi when the source volume is already the source of a synchronous replication.
	 * Set when a selected volume is a destination or a synchronous source. Never cleared in this
	 * class.
	 */
	private boolean anyVolumesAsDestinationsOrSyncSource = false;
	/**
	 * Computed in ReplicationAttributePanel.setupUi as "source and destination both support sync".
	 * While it is false, setupEnables locks the type to Asynchronous.
	 */
	private boolean syncSupported = false;
	
	// The List of create methods if it's multiple volumes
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
		
		// This overload differs from the next one only in the order of alwaysCreate and the volume
		// list. After OK it returns dialog.createMethod, which is a newly built method when method
		// is null or alwaysCreate is true, and otherwise the caller's own object edited in place.
		ScReplicationDialog dialog = new ScReplicationDialog(
				method, sourceScUi, sourceVolumeStorageType, name, alwaysCreate, 
				DialogType.EDIT_REPL_CREATE_OPTIONS,  getHelp(DialogType.EDIT_REPL_CREATE_OPTIONS));
		// Assigned before showDialog so that the list is in place when the user picks an existing
		// destination volume, which excludes these names from the choice.
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createMethod;
		}
		
		// On cancel the caller's method is returned as it was given.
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
		
		// Same flow as the overload above, with alwaysCreate placed before the volume list.
		ScReplicationDialog dialog = new ScReplicationDialog(
				method, sourceScUi, sourceVolumeStorageType, name, alwaysCreate, 
				DialogType.EDIT_REPL_CREATE_OPTIONS, getHelp(DialogType.EDIT_REPL_CREATE_OPTIONS));
		// Assigned before the dialog is shown, for the same reason as in the other overload.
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
		
		// The simulation constructor sets sim to true and builds a SimReplicationAttributePanel
		// without a wizard or list. Forward therefore writes the chosen values into
		// createSimMethod, which is the caller's method.
		ScReplicationDialog dialog = new ScReplicationDialog(
				method, sourceScUi, name, 
				DialogType.EDIT_SIM_CREATE_OPTIONS,
				getHelp(DialogType.EDIT_SIM_CREATE_OPTIONS));
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			// Returns the same simulation method object that the panel wrote into.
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
		// replicationCreateMethodUi lets the conversion panel look up the simulation's source
		// volume and compare its secure data use with the destination folder.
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
		// A fresh create method with no destination, no volumes, and only the source Storage
		// Center set, so the wizard starts with blank options.
		ScReplication.ScReplicationCreateMethod method = ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null, sourceScUi.getApiObject());
		// With sim false and EDIT_MULTI_REPL_CREATE_OPTIONS, CreateMultiWizard adds only the
		// destination page (when the method has no destination) and the attribute page, with no
		// volume or summary page.
		ScReplicationDialog dialog = new ScReplicationDialog(sourceScUi, method, false, DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS);
		dialog.createMethod = method;
		// createReplList starts out null on a new dialog, so it must be created before the options
		// method is added.
		if (dialog.createReplList == null){
			dialog.createReplList = new ArrayList<>();
		}
		// Seeding createReplList with this single method is what lets ReplicationAttributePanel,
		// which has a multiWizard, copy its settings into it. Because of the dialog type the
		// destination name becomes just the prefix, with no volume name.
		dialog.createReplList.add(method);
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.createMethod;
		}
		
		// Returns null rather than the method, so the caller can tell that the user cancelled.
		return null;
	}
	
	/**
	 * Edit create options for multiple replications
	 * @param sourceScUi the Sc that is the source of the replication
	 * @param method the options to edit
	 * @return the edited options, or the given ones if cancelled
	 */
	public static ScReplication.ScReplicationCreateMethod editMultiCreateOptions(StorageCenterUi sourceScUi, ScReplication.ScReplicationCreateMethod method){
		// Same setup as getNewMultiCreateOptions, but it edits the caller's method and returns
		// that method unchanged on cancel.
		ScReplicationDialog dialog = new ScReplicationDialog(sourceScUi, method, false, DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS);
		dialog.createMethod = method;
		if (dialog.createReplList == null){
			dialog.createReplList = new ArrayList<>();
		}
		// The method is put in createReplList so the multi-wizard branch of
		// ReplicationAttributePanel.runApiMethod writes into it.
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
		// The edited values land in each list item through setSimMethod, so only OK or cancel is
		// reported back.
		ScReplicationDialog dialog = new ScReplicationDialog(objectList, simMethod, sourceScUi, DialogType.EDIT_SIM_CREATE_OPTIONS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Edit the replication options of multiple replications
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean editCreateReplMethods(StorageCenterUi sourceScUi, List<ScReplicationCreateMethodUi> objectList, 
			ScReplication.ScReplicationCreateMethod createMethod){
		// ReplicationAttributePanel receives the list, so runApiMethod writes a prefixed name and
		// the shared settings into every item's create method.
		ScReplicationDialog dialog = new ScReplicationDialog(objectList, createMethod, sourceScUi, DialogType.EDIT_REPL_CREATE_OPTIONS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Edit the simulation to replication conversion options of multiple replications
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean editConvertSimToReplMethods(StorageCenterUi sourceScUi, List<ScReplicationCreateMethodUi> objectList, 
			ScReplication.ScReplicationConvertToReplicationMethod convertMethod){
		// ConvertReplicationAttributePanel receives the list and writes the transport and
		// destination attributes into every item's convert method.
		ScReplicationDialog dialog = new ScReplicationDialog(objectList, convertMethod, sourceScUi, DialogType.EDIT_CONVERT_METHOD);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
		/**
		 * Create Replications from replications tab
		 * @return whether the dialog was okay or cancelled
		 */
		public static boolean createReplicationsFromReplicationsTab(){
			// The cast picks the (StorageCenterUi, boolean, DialogType) constructor. With no
			// source Storage Center, CreateMultiWizard puts the source selection page first.
			ScReplicationDialog dialog = new ScReplicationDialog((StorageCenterUi)null, false, DialogType.CREATE_MULTIPLE);
			return dialog.showDialog() == CmlDialogReturn.OKAY;
		}
	/**
	 * Create a replication from SC
	 * @return whether the dialog was okay or cancelled
	 */
	public static boolean createReplicationsFromStorageCenter(StorageCenterUi sourceStorageCenter){
		// The source is known here, so the wizard starts at destination selection.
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
		// The remote Storage Center fixes the destination, so the wizard adds neither a source
		// page nor a destination page.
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
		// The constructor already receives copy set to true. isOneTimeCopy makes
		// ReplicationAttributePanel lock the type, clear active replay and restore points, and
		// create with type OneTimeCopy.
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, vol, DialogType.CREATE_SINGLE, true);
		dialog.isOneTimeCopy = true;
		if (dialog.showDialog() == CmlDialogReturn.OKAY){
			// Null if the run method failed to return an object.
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
		// Runs through the same CreateSingleWizard as a one-time copy, with copy set to false, so
		// a normal replication is created.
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
		// The volumes are preset, so CreateMultiWizard skips the volume page. makeCreateMethods
		// turns them into create methods and skips volumes that cannot be used.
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
			// An empty list returns false before anything is shown, because the edit constructor
			// reads the list's first element.
			return false;
		}
		
		//Run dialog
		ScReplicationDialog dialog = new ScReplicationDialog(replication, DialogType.EDIT_SINGLE);
		// Modifications are applied inside EditPanel.runApiMethod, so only the OK or cancel
		// outcome is returned.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	/**
	 * sim set to true gives a simulation wizard: source page if needed, volume page, simulation
	 * attribute page and a summary page that starts simulation create methods.
	 */
	public static boolean createSimulationReplications(StorageCenterUi sourceStorageCenter){
		// The source Storage Center can be null, in which case the wizard asks for it first.
		ScReplicationDialog dialog = new ScReplicationDialog(sourceStorageCenter, true, DialogType.CREATE_SIMULATION);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Builds one conversion method per simulation in the wizard and starts them from the summary
	 * page.
	 */
	public static boolean convertSimReplications(StorageCenterUi sourceStorageCenter, List<ScReplicationUi> replication){
		//Ensure replications list isn't empty
		if (replication.size() == 0){
			// An empty list returns false without opening the wizard.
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
		// With no skipped volumes nothing is shown, so callers can call this without checking the
		// list.
		if (objectList.size() > 0) {
			// The dialog only informs the user, and its return value is ignored.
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
		// The panel gets no wizard, an empty list and runMethod false, so Forward takes the branch
		// that writes into createSimMethod.
		super(false, CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				getTitle(dialogType), getInitialSize(dialogType), help);
		this.dialogType = dialogType;
		this.createSimMethod = method;
		this.sim = true;
		this.baseVolumeName = volName;
		this.sourceStorageCenter = sourceStorageCenter;
		// The panel is built with the dialog's createSimMethod, which is the caller's method.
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
		// sourceVolumeStorageType is assigned after the delegated constructor has built the panel.
		// That is still in time, because only setupEnables reads it, for the secure data warning.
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
		// No method means no options to edit, so a wizard collects them from scratch. Otherwise a
		// single-page dialog edits the given method.
		super(false,
				method == null ? CmlDialogType.WIZARD : CmlDialogType.DIALOG, //Wizard when no options are given, otherwise a plain dialog
				CmlDialogOption.OKAY_CANCEL, title, getInitialSize(dialogType), help);
		this.createMethod = method;
		this.baseVolumeName = name;
		this.sourceStorageCenter = sourceSc;
		// sim is false on this path; only the simulation paths set it to true.
		this.sim = false;
		this.dialogType = dialogType;
		// With alwaysCreate the caller's method is replaced by a fresh one, so its values are not
		// shown. createdMethod then makes setupUi keep the default transport and lowest-tier
		// choices.
		if (this.createMethod == null || alwaysCreate){ //One-time replication
			this.createdMethod = true;
			// The fresh method carries only the source Storage Center, so sourceSc must not be
			// null on this path.
			this.createMethod =  ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null, sourceSc.getApiObject());
			// runMethod false makes the wizard fill createMethod without starting it, and the
			// static caller returns the filled method.
			this.setDialogPanel(new CreateSingleWizard(false, alwaysCreate));
		}else{
			// A single attribute page that edits the given method in place.
			this.setDialogPanel(createReplicationAttributePanel(this.createMethod));
		}
	}
	
	/**
	 * Create replication attribute panel
	 * @param method
	 * @return the panel
	 */
	protected ReplicationAttributePanel createReplicationAttributePanel(ScReplication.ScReplicationCreateMethod method){
		// Builds the panel from this.createMethod, which is the same object the one caller passes.
		// The method is protected, so a subclass can return a panel that uses the hooks such as
		// addSecondaryTransportTypeCombo or populateRunMethod.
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
		// The conversion panel below is given the caller's method, so edits land in the object
		// that the static method returns.
		this.convertSimMethod = method;
		this.baseVolumeName = volName;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		// replicationCreateMethodUi reaches the panel so it can check secure data against the
		// simulation's source volume.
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
		// The simulation method acts as a holder for the control values that runApiMethod copies
		// into each list item's simulation method.
		this.createSimMethod = simMethod;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		// A null wizard together with a non-empty list sends runApiMethod to the per-item branch.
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
		// The method holds the edited values, and runApiMethod copies them into each list item's
		// create method.
		this.createMethod = method;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		// The panel shows the name prefix controls instead of a single name field, because the
		// list is not empty.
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
		// The conversion values from the panel are copied into each list item's convert method.
		this.convertSimMethod = convertMethod;
		this.sourceStorageCenter = sourceStorageCenter;
		this.dialogType = dialogType;
		// Passing a null replicationCreateMethodUi means the secure data check has no single
		// simulation to look at.
		this.setDialogPanel(new ConvertReplicationAttributePanel(null, objectList, convertSimMethod, false, null));
	}
	
	/**
	 * Creates a wizard to make replications of active volumes
	 * @param sourceSc
	 * @param vol
	 * @param dialogType
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, ScVolumeUi vol, DialogType dialogType){
		// Delegates with copy false, so a normal replication is created.
		this(sourceSc, vol, dialogType, false);
		this.dialogType = dialogType;
	}
	
	/** Create a dialog to make replications of active volumes in a wizard
	 * @param sourceSc
	 * @param vol
	 * @param copy whether this is a one-time copy or replication
	 */
	private ScReplicationDialog(StorageCenterUi sourceSc, ScVolumeUi vol, DialogType dialogType, boolean copy){
		// createMethod stays null, so createSingleWizardCards adds the destination page and gives
		// the attribute page a new method with no Storage Center. runApiMethod sets the source,
		// destination and volume on it before starting it.
		super(false, CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.sourceStorageCenter = sourceSc;
		this.sourceVolume = vol;
		this.isOneTimeCopy = copy;
		this.dialogType = dialogType;
		// runMethod true makes the attribute page start the create method on Forward.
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
		// Only the volume list is stored here. The create methods for these volumes are built
		// separately, in makeCreateMethods.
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
		// Which pages CreateMultiWizard adds depends on whether sourceSc is null and on sim.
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
		// The destination service is looked up from the remote Storage Center's destination serial
		// number. destStorageCenter is then set, so CreateMultiWizard adds no destination page.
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
		// This super overload takes no CmlDialogType, so the dialog is a plain dialog and not a
		// wizard.
		super(false, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType), getInitialSize(dialogType), getHelp(dialogType));
		this.replicationList = repl;
		this.dialogType = dialogType;
		// One modify method, created from the first replication, serves the whole list.
		// runApiMethod changes its instance id for each replication it modifies.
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
		// A non-null simReplicationList makes CreateMultiWizard skip the source and volume pages
		// and build conversion methods.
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
		// OKAY_ONLY, because the dialog only reports which volumes were skipped.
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
		// A pass-through constructor that sets no panel and no dialogType. Whoever uses it must
		// install a panel.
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
		// createdMethod is set even though the method comes from the caller, so setupUi keeps the
		// default transport types and lowest-tier choice.
		this.createdMethod = true;
		this.dialogType = dialogType;
		this.setDialogPanel(new CreateMultiWizard());
	}

	/**
	 * Maps each mode to a catalog message. A type with no case returns an empty title.
	 */
	protected static String getTitle(DialogType dialogType) {
		String title = "";
		switch (dialogType) {
		case CREATE_SINGLE:
		case CREATE_MULTIPLE:
		case CREATE_MULTIPLE_FROM_VOLUMES:
			title = ClientCatalog.getMessage("REPL_ReplicationWizard");
			break;
		case CREATE_SIMULATION:
			title = ClientCatalog.getMessage("REPL_SimulationReplicationWizard");
			break;
		case EDIT_SINGLE:
			title = ClientCatalog.getMessage("SC_EditReplicationSettings");
			break;
		case CONVERT_SIMULATION:
			title = ClientCatalog.getMessage("SC_ConvertReplication");
			break;
		case EDIT_SIM_CREATE_OPTIONS:
			title = ClientCatalog.getMessage("SC_EditCreateSimulationReplicationSettings");
			break;
		case EDIT_REPL_CREATE_OPTIONS:
		case EDIT_MULTI_REPL_CREATE_OPTIONS:
			title = ClientCatalog.getMessage("SC_EditCreateReplicationSettings");
			break;
		case EDIT_CONVERT_METHOD:
			title = ClientCatalog.getMessage("SC_ConvertReplication");
			break;
		case SHOW_UNUSABLE_VOLS:
			title = ClientCatalog.getMessage("SC_SkippedVolumes");
			break;
		}
		return title;
	}

	// set default size 700 x 600
	protected static CmlUiDimension getInitialSize(DialogType dialogType) {
		// Single-volume and option dialogs use 750 by 625. Multi-volume wizards are 900 wide to
		// fit their tables, and the skipped-volume list is 800 by 400. The default case is kept
		// for types with no case.
		switch (dialogType){
		case CREATE_SINGLE:
		case EDIT_SINGLE:
		case EDIT_SIM_CREATE_OPTIONS:
		case EDIT_REPL_CREATE_OPTIONS:
		case EDIT_MULTI_REPL_CREATE_OPTIONS:
		case EDIT_CONVERT_METHOD:
			return CmlUiUtil.getDimension(750, 625);
		case CREATE_MULTIPLE:
		case CREATE_MULTIPLE_FROM_VOLUMES:
		case CREATE_SIMULATION:
		case CONVERT_SIMULATION:
			return CmlUiUtil.getDimension(900, 625);
		case SHOW_UNUSABLE_VOLS:
			return CmlUiUtil.getDimension(800, 400);
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}

	/**
	 * Returns the help topic id for the mode, or null for a type with no case. Several modes share
	 * a topic, for example the skipped-volume list reuses the multi-volume wizard's topic.
	 */
	protected static String getHelp(DialogType dialogType) {
		switch (dialogType) {
		case CREATE_SINGLE:
			return "Create_Replication_singlevolume_wizard";
		case CREATE_MULTIPLE:
		case EDIT_MULTI_REPL_CREATE_OPTIONS:
			return "Create_Replication_multivolume_wizard";
		case CREATE_MULTIPLE_FROM_VOLUMES:
			return "Create_Replication_multivolume_wizard";
		case CREATE_SIMULATION:
			return "Create_Simulation_Replication_wizard";
		case EDIT_SINGLE:
			return "Edit_Replication_dialog";
		case CONVERT_SIMULATION:
			return "Convert_to_Replication_wizard";
		case EDIT_SIM_CREATE_OPTIONS:
			return "Create_Simulation_Replication_wizard";
		case EDIT_REPL_CREATE_OPTIONS:
			return "Create_Replication_singlevolume_wizard";
		case EDIT_CONVERT_METHOD:
			return "Convert_to_Replication_dialog";
		case SHOW_UNUSABLE_VOLS:
			return "Create_Replication_multivolume_wizard";
		}
		return null;
	}

	/**
	 * Runs once per dialog. It sets the source service, loads destination Storage Centers unless
	 * in simulation mode, refreshes source information, then loads destination information for a
	 * destination preset in createMethod or convertSimMethod.
	 */
	private CmlDialog.CmlDialogAnswer setupSingleUi() {
		if (!uiSetup) {
			// The service is derived from the source Storage Center, so sourceStorageCenter must
			// be set before any attribute page is set up.
			service = StorageCentersManager.get()
					.getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
			ClientLoggingUtil.logMessage("Setup UI of Create Single Repliation Wizard [SourceSN: " + sourceStorageCenter.getApiObject().getName() + "]");

			if (!sim) {
				// Simulations have no destination, so the destination list is not loaded for them.
				CmlDialog.CmlDialogAnswer answer = loadDestinationStorageCenters();
				if (answer.isHasError()) {
					return answer;
				}
			}
			CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
			if (answer.isHasError()) {
				return answer;
			}

			// The destination Storage Center's instance id is parsed as its serial number. For
			// example, an id of "101" selects the service for serial 101.
			if (createMethod != null && createMethod.getDestinationStorageCenter() != null) {
				long destSn = Long.parseLong(createMethod.getDestinationStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
				updateDestinationInformation();
			}
			// When both methods name a destination, this later block overwrites destService and
			// destStorageCenter.
			if (convertSimMethod != null && convertSimMethod.getDestinationStorageCenter() != null) {
				long destSn = Long.parseLong(convertSimMethod.getDestinationStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
				updateDestinationInformation();
			}
			uiSetup = true;
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	protected void makeCreateMethods() {
		// Methods added earlier stay in the list, because it is created only when missing.
		if (createReplList == null) {
			createReplList = new ArrayList<ScReplication.ScReplicationCreateMethod>();
		}
		ArrayList<ScVolumeUi> unusableVolumes = new ArrayList<ScVolumeUi>();
		// The Storage Center's replication list is fetched at most once, and only when some volume
		// is a replication source.
		Collection<ScReplicationUi> replList = null; // Get replications if needed
		for (ScVolumeUi ui : sourceVolumeList) {
			// Don't present any Volumes in the Recycle Bin as source volumes.
			if (ui.getApiObject().isInRecycleBin()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is in Recycle Bin, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
				// A skipped volume gets no create method.
				continue;
			}
			// don't allow Live Volumes
			if (ui.getApiObject().isLiveVolume()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is a Live Volume, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
				continue;
			}
			// don't allow portable Volume Destinations
			if (ui.getApiObject().isPortableVolumeDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
				continue;
			}

			// Note volumes that are already replication destinations or sync replication sources
			// Quick check
			if (ui.getApiObject().isReplicationDestination()) {
				// The volume is still replicated, but the flag makes setupEnables restrict the
				// type to Asynchronous.
				ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " + ui.getApiObject().getName() + "]");
				anyVolumesAsDestinationsOrSyncSource = true;
			}
			if (ui.getApiObject().isReplicationSource()) {
				if (replList == null) {
					// The lookup is taken from the source Storage Center's service, so
					// sourceStorageCenter must not be null here.
					replList = sourceStorageCenter.getService().getScReplicationList();
				}
				if (replList != null) {
					// Looks for a replication from this volume, matched by source volume index,
					// that is synchronous or legacy synchronous.
					for (ScReplicationUi repl : replList) {
						// Check to see if there is a Sync Repl from this volume
						if (repl.getApiObject().getSourceVolumeIndex() == ui.getApiObject().getIndex() &&
								(repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous
								|| repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
							ClientLoggingUtil.logMessage("Volume has a sync source replication that is [Volume: " + ui.getApiObject().getName() + "]");
							anyVolumesAsDestinationsOrSyncSource = true;
							// One match is enough to set the flag, so the scan stops.
							break;
						}
					}
				}
			}
			// The destination volume argument is null, so each method creates a new destination
			// volume unless the attribute page sets one.
			createReplList.add(new ScReplication.ScReplicationCreateMethod(ConnectionManager.getService(),
									destStorageCenter.getApiObject(), null, ui.getApiObject(), sourceStorageCenter.getApiObject()));
		}
		if (unusableVolumes.size() > 0) {
			// Called once after the loop, so a single dialog lists every skipped volume.
			showUnusableVolumes(unusableVolumes, ClientCatalog.getMessage("SC_SkippedVolumeMessageRepl"));
		}
	}

	/**
	 * The destination page comes first whenever no destination is known or alwaysCreate is set.
	 * The attribute page always follows, using createMethod or, when that is null, a new method
	 * with no Storage Center.
	 */
	protected ArrayList<CmlDialogPanel> createSingleWizardCards(
			CreateSingleWizard wizard, boolean alwaysCreate, boolean runMethod) {
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// For example, when the one-time copy constructor leaves createMethod null, the first
		// clause adds the destination page.
		if (createMethod == null || createMethod.getDestinationStorageCenter() == null || alwaysCreate) {
			cards.add(new SelectDestinationScPanel(wizard, true));
		}
		cards.add(new ReplicationAttributePanel(null, createMethod != null ? createMethod
				: ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null,
						(StorageCenter) null), runMethod));
		return cards;
	}

	/**
	 * The multi-volume wizard. Its constructor chooses the cards from what is already known
	 * (source, destination, volumes, simulations) and holds the per-volume method lists that the
	 * attribute and summary pages share.
	 */
	class CreateMultiWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;
		/**
		 * Filled by SelectVolumesPanel in simulation mode. It has one simulation create method per
		 * checked volume.
		 */
		private ArrayList<ScReplication.ScReplicationCreateSimulationMethod> createSimReplList;
		/**
		 * Built in the constructor, one entry per simulation being converted, in the same order as
		 * simReplicationList.
		 */
		private ArrayList<ScReplication.ScReplicationConvertToReplicationMethod> convertSimReplList;
		/**
		 * Maps a simulation's instance id to its UI object, so the conversion page and the summary
		 * can find the simulation's source volume from a convert method.
		 */
		private HashMap<String, ScReplicationUi> simReplHash;
		/**
		 * The simulations' API objects. ConvertReplicationAttributePanel reads them to compare
		 * each source volume's secure data use with the destination folder.
		 */
		private ArrayList<ScReplication> simReplList;

		private CreateMultiWizard() {
			// Editing multi-volume options only fills a method, so there are no volume or summary
			// pages and the attribute page never runs the method.
			boolean actuallyCreate = dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS;
			// we load the users preferred Storage Type onto the Source Storage Types
			if (dialogType == DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS
				&& sourceStorageCenter != null) {
				// The outer service is set here because setupSingleUi has not run yet at
				// construction time.
				service = sourceStorageCenter.getService();
				ScUserPreferences userPrefs = service.getScUserPreferences();
				if(userPrefs != null) {
					// When the user has no preferred storage type, the first type in the service's
					// list is used. An empty list leaves sourceVolumeStorageType unchanged.
					if(userPrefs.getStorageType() == null) {
						ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(service.getScStorageTypeList());
						if(storageTypes.size() > 0) {
							sourceVolumeStorageType = storageTypes.get(0);
						}
					} else {
						String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();
						// Takes part 1 of the dot-separated instance id, the same layout that the
						// folder id comments further down describe, and uses it as the storage
						// type index.
						long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
						sourceVolumeStorageType = service.getScStorageType(sourceStorageTypeIndex, true);
					}
				}
			}
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			// A source page is needed only when neither simulations nor a source Storage Center
			// were given.
			if (simReplicationList == null && sourceStorageCenter == null) {
				cards.add(new SelectSourceScPanel(this));
			}
			// With a destination already in the method, the page is added with that destination
			// preselected when creating. When only editing options, no page is added, so the
			// existing destination is kept.
			if (destStorageCenter == null && !sim) {
				if (createMethod != null && createMethod.getDestinationStorageCenter() != null) {
					if (actuallyCreate) {
						try {
							cards.add(new SelectDestinationScPanel(this, true, createMethod.getDestinationStorageCenter()
									.getApiObject(ConnectionManager.getService())));
						} catch (RallarelApiException | RallarelApiMethodException e) {
							// If the preset destination cannot be resolved, the error is logged
							// and a plain destination page is used instead.
							ClientLoggingUtil.logException(e, 19);
							cards.add(new SelectDestinationScPanel(this,
									true));
						}
					}
				} else {
					cards.add(new SelectDestinationScPanel(this, true));
				}
			}
			// A volume page is needed only when creating and when neither simulations nor preset
			// volumes exist.
			if (simReplicationList == null && (sourceVolumeList == null || sourceVolumeList.size() == 0) && actuallyCreate) {
				cards.add(new SelectVolumesPanel(this));
			}
			// Exactly one attribute page is added: simulation, conversion or regular.
			if (sim) {
				// The blank simulation method only holds the control values. runApiMethod copies
				// them into createSimReplList.
				cards.add(new SimReplicationAttributePanel(this, ScReplication.getCreateSimulationMethod(
						ConnectionManager.getService(), null, (StorageCenter) null, (ScVolume) null), false));
			} else if (simReplicationList != null) {
				// Convert methods start with a null destination Storage Center. The conversion
				// page sets it on each one.
				convertSimReplList = new ArrayList<ScReplication.ScReplicationConvertToReplicationMethod>();
				simReplHash = new HashMap<String, ScReplicationUi>();
				simReplList = new ArrayList<ScReplication>();
				for (ScReplicationUi simRepl : simReplicationList) {
					convertSimReplList.add(simRepl.getApiObject().getConvertToReplicationMethod(
							ConnectionManager.getService(),
							(StorageCenter) null));
					simReplHash.put(simRepl.getApiObject().getInstanceId(), simRepl);
					simReplList.add(simRepl.getApiObject());
				}
				// The conversion page gets no method and no list, so its runApiMethod writes into
				// this wizard's convertSimReplList.
				cards.add(new ConvertReplicationAttributePanel(this,
						null, false, null));
			} else {
				boolean runMethod = actuallyCreate;
				// For these create types the summary page starts the methods. When only editing
				// options, actuallyCreate is already false. So the attribute page in this class's
				// multi-volume wizards does not start a method itself.
				if (dialogType == DialogType.CREATE_MULTIPLE || dialogType == DialogType.CREATE_MULTIPLE_FROM_VOLUMES) {
					runMethod = false;
				}
				cards.add(new ReplicationAttributePanel(this, createMethod != null ? createMethod
						: ScReplication.getCreateMethod(
								ConnectionManager.getService(), null, null, null, (StorageCenter) null), runMethod));
			}
			// The summary page, whose Forward starts every method, is added only when creating.
			if (actuallyCreate) {
				cards.add(new ShowReplicationSettingsPanel(this));
			}
			setCards(cards);
		}

		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel progress) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Refreshes source and destination information each time the wizard is set up, provided
		 * those Storage Centers are already known. An error returns before the cards are set up.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			if (sourceStorageCenter != null) {
				CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}
			if (destStorageCenter != null) {
				CmlDialog.CmlDialogAnswer answer = updateDestinationInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}
			return super.setupUi(progress);
		}
	}

	/**
	 * Edits one or more existing replications with one shared modify method. Its controls show
	 * only the options that apply to every replication in the list.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1646417791118863853L;
		/**
		 * Shared across the list. runApiMethod changes its instance id for each replication before
		 * starting it.
		 */
		private final ScReplication.ScReplicationModifyMethod method;
		/**
		 * The QoS node control for the source side. It is added only when all replications share
		 * the source Storage Center.
		 */
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		/**
		 * The QoS node control for the live volume's other Storage Center. It stays null unless
		 * that system's service is found.
		 */
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> secondaryQosBound;
		private final ScReplicationUi replication;
		private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
		/**
		 * First set from service support in setupUi, then recomputed on the event thread from the
		 * flags below, before any control is added.
		 */
		private boolean showReplicationType = false;
		private CmlApiBooleanBoundControl replicateActiveReplayBound;
		private CmlApiBooleanBoundControl replicateLowestTierBound;
		private final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel<ScReplication, ScReplicationUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 200), true, false, false, false,
				ScReplicationUi.getEditColumns());

		/**
		 * The flags below summarize the whole list. Each starts at the value that holds for an
		 * empty list, and setupUi's loop clears or sets it for every replication.
		 */
		private boolean allSameSc = true;
		private boolean allSameSecondaryLiveVolumeSc = true;
		private boolean anySameSrcVolume = false;
		private boolean allAsynchronous = true;
		private boolean allSyncHA = true;
		private boolean allSyncHC = true;
		private boolean allAsynchronousOrLegacySync = true;
		private boolean allAllowSync = true;
		private boolean anySim = false;
		private boolean anyLegacySync = false;
		private boolean anyOneTimeCopy = false;

		/**
		 * The first replication supplies the starting values for every control.
		 */
		public EditPanel(ScReplication.ScReplicationModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;
			replication = replicationList.get(0);
		}


		/**
		 * Returns false at the first failed check: source support, destination support (not needed
		 * for simulations), a resolvable source volume that is not a CMM or replication
		 * destination, no other sync or legacy sync replication from that volume, and for
		 * live-volume-managed replications an asynchronous live volume edited from its primary.
		 */
		private boolean isConversionToSyncAllowed(final ScReplicationUi repl) {
			// Uses the outer service, which setupUi sets before this method is called from its
			// loop.
			boolean supported = ScReplicationDialog.this.service.supportsAdvancedSyncReplicationSyncModeModify();
			if (!supported) {
				return false;
			} else {
				boolean isSimulation = repl.getApiObject().isSimulation();
				if (!isSimulation && !ScReplicationDialog.this.destService.supportsAdvancedSyncReplicationSyncModeModify()) {
					return false;
				} else {
					/*
					 * Only allow sync conversion when the source volume is not a CMM or
					 * replication destination and has no other sync or legacy sync
					 * replication (excluding the one currently being edited).
					 */
					try {
						ScVolume sourceVol = null;
						if (repl.getApiObject().getSourceVolume() != null &&
							repl.getApiObject().getSourceVolume().getApiObject(
									ConnectionManager.getService()) != null) {
							sourceVol = repl.getApiObject().getSourceVolume().
									getApiObject(ConnectionManager.getService());
						}

						// A source volume that cannot be resolved blocks conversion rather than
						// allowing it.
						if (sourceVol == null) {
							return false;
						}

						boolean isReplicationDestination = sourceVol.isCmmDestination() || sourceVol.isReplicationDestination();

						if (isReplicationDestination) {
							return false;
						}

						ScReplication[] sourceVolRepls = sourceVol.getReplicationSourceList(ConnectionManager.getService());
						if (sourceVolRepls != null) {
							for (ScReplication sourceVolRepl : sourceVolRepls) {
								// Index equality skips the replication being edited, so only other
								// sync or legacy sync replications from the same source volume
								// count.
								if (sourceVolRepl.getIndex() != repl.getApiObject().getIndex() &&
									sourceVolRepl.getSourceVolumeIndex() == sourceVol.getIndex() &&
									(sourceVolRepl.getType() == ReplicationTypeEnum.Synchronous ||
									 sourceVolRepl.getType() == ReplicationTypeEnum.LegacySynchronous)
									) {

									return false;
								}
							}
						}
					} catch (RallarelApiMethodException e) {
						// A lookup failure is shown to the user and counted as "not allowed".
						CmlUiUtil.showExceptionDialog(e);
						return false;
					}

					// If this is managed by a live volume, only allow sync conversion if the
					// live volume is not synchronous -- and only allow it if we're going from
					// the source (i.e. primary) not the destination.
					if (repl.getApiObject().isManagedByLiveVolume()) {
						RallarelApiObjectInstance<ScLiveVolume> liveVolumeObjectInstance = repl.getApiObject().getManagingLiveVolume();

						ScLiveVolumeUi liveVolume = null;
						String[] parse = liveVolumeObjectInstance.getInstanceId().split("\\.");
						if (parse.length == 4) {
							StorageCenterService sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[0]));
							if (sourceService == null) {
								return false;
							}
							liveVolume = sourceService.getScLiveVolume(liveVolumeObjectInstance.getInstanceId());
							if (liveVolume == null) {
								// We might be on the destination -- look there too.
								sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[3]));
								if (sourceService == null) {
									return false;
								}
								liveVolume = sourceService.getScLiveVolume(liveVolumeObjectInstance.getInstanceId());
							}
						}

						if (liveVolume != null) {
							if (liveVolume.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
								return false;
							} else {
								// Only allow if from source -- the primary.
								boolean followPrimary = liveVolume.getApiObject().getScSerialNumber() == repl.getApiObject().getScSerialNumber();
								if (!followPrimary) {
									return false;
								}
							}
						} else {
							ClientLoggingUtil.logMessage("Unable to live volume for managed replication [" + repl.getApiObject().getInstanceId() + "]");
							return false;
						}
					}
					return true;
				}
			}

		}

		/**
		 * Resolves the source and destination Storage Centers from the first replication, loads
		 * QoS lists, computes the summary flags over the list, then builds the controls on the
		 * event thread. It returns okay before those controls exist.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The source Storage Center must be known to the manager. Otherwise the dialog fails
			// with the serial number in the message.
			ScReplicationDialog.this.sourceStorageCenter = StorageCentersManager.get().getScUi(replication.getApiObject().getScSerialNumber());
			if (ScReplicationDialog.this.sourceStorageCenter == null) {
				return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorSourceSCNotFound",
						Long.toString(replication.getApiObject().getScSerialNumber())));
			} else {
				ScReplicationDialog.this.service = StorageCentersManager.get().getScService(ScReplicationDialog.this.sourceStorageCenter.getApiObject().getScSerialNumber());
			}

			// Simulations have no destination, so destStorageCenter and destService are not looked
			// up for them.
			if (!replication.getApiObject().isSimulation()) {
				ScReplicationDialog.this.destStorageCenter = StorageCentersManager.get().getScUi(replication.getApiObject().getDestinationScSerialNumber());
				if (ScReplicationDialog.this.destStorageCenter == null) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorDestSCNotFound",
							Long.toString(replication.getApiObject().getDestinationScSerialNumber())));
				} else {
					ScReplicationDialog.this.destService = StorageCentersManager.get().getScService(ScReplicationDialog.this.destStorageCenter.getApiObject().getScSerialNumber());
				}
			}

			ClientLoggingUtil.logMessage("Setup UI of Edit of Repliation [Replication: " + replication.getApiObject() +
					"] [SourceSN: " + ScReplicationDialog.this.sourceStorageCenter.getApiObject().getName() + "]");

			CmlDialog.CmlDialogAnswer answer = ScReplicationDialog.this.updateSourceInformation();
			if (answer.isHasError()) {
				return answer;
			}

			// This value is overwritten on the event thread before it is used for layout.
			showReplicationType = ScReplicationDialog.this.service.supportsAdvancedSyncReplicationSyncModeModify();

			ScReplicationQosNodeUi selectedQosNodeUi = null;
			// With no QoS node set, the empty string matches no entry and nothing is preselected.
			String selectedInstance = replication.getApiObject().getQosNode() == null ? "" : replication.getApiObject().getQosNode().getInstanceId();
			for (ScReplicationQosNodeUi qosNodeUi : ScReplicationDialog.this.qosNodeList) {
				if (selectedInstance.equals(qosNodeUi.getApiObject().getInstanceId())) {
					selectedQosNodeUi = qosNodeUi;
					break;
				}
			}

			qosBound = new CmlApiInstanceBoundControl(ScReplication.ScReplicationCreateMethod.gQosNode, CmlApiObjectComboBox.createComboBox(ScReplicationDialog.this.qosNodeList), selectedQosNodeUi, true);

			// -1 means "no secondary system". It never equals a real serial, so any live-volume
			// replication found later clears allSameSecondaryLiveVolumeSc.
			long firstSecondaryLiveVolumeSystem = (long)-1;

			boolean isManagedByLiveVolume = replication.getApiObject().isManagedByLiveVolume();
			if (isManagedByLiveVolume) {
				ScLiveVolumeUi liveVolumeUi = ScReplicationDialog.this.findLiveVolume(replication.getApiObject().getManagingLiveVolume().getInstanceId());

				if (liveVolumeUi != null) {
					long someSerialNumber = liveVolumeUi.getApiObject().getScSerialNumber();
					long peerSerialNumber = liveVolumeUi.getApiObject().getSecondaryScSerialNumber();

					// Picks the side of the live volume that is not the source Storage Center. For
					// example, with a live volume on 101 and its secondary on 202, a source of 101
					// gives 202 and a source of 202 gives 101.
					firstSecondaryLiveVolumeSystem = ScReplicationDialog.this.sourceStorageCenter.getApiObject().getSerialNumber() == someSerialNumber ?
							peerSerialNumber :
							someSerialNumber;

					StorageCenterService secondaryScService = StorageCentersManager.get().getScService(firstSecondaryLiveVolumeSystem);

					if (secondaryScService != null) {
						// Replaces the outer secondary QoS list with the one from the other live
						// volume system.
						ScReplicationDialog.this.secondaryQosNodeList = secondaryScService.getScReplicationQosNodeList();

						ScReplicationQosNodeUi selectedSecondaryQosNodeUi = null;
						String selectedSecondaryInstance = replication.getApiObject().getSecondaryQosNode() == null ? "" : replication.getApiObject().getSecondaryQosNode().getInstanceId();
						for (ScReplicationQosNodeUi qosNodeUi : ScReplicationDialog.this.secondaryQosNodeList) {
							if (selectedSecondaryInstance.equals(qosNodeUi.getApiObject().getInstanceId())) {
								selectedSecondaryQosNodeUi = qosNodeUi;
								break;
							}
						}
						secondaryQosBound = new CmlApiInstanceBoundControl(ScReplication.ScReplicationCreateMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox(ScReplicationDialog.this.secondaryQosNodeList), selectedSecondaryQosNodeUi, true);
						// Both QoS labels name their Storage Center, because two node lists are
						// shown.
						secondaryQosBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCQosNode", secondaryScService.getSc().getApiObject().getInstanceName()));
					} else {
						// Without the other system's service there is no node list, so the
						// secondary QoS control is not shown.
						allSameSecondaryLiveVolumeSc = false;
					}
					qosBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCQosNode", ScReplicationDialog.this.sourceStorageCenter.getApiObject().getInstanceName()));
				} else {
					allSameSecondaryLiveVolumeSc = false;
				}
			} else {
				allSameSecondaryLiveVolumeSc = false;
			}

			// The first replication's serial number and source volume index are the reference
			// values for the loop's comparisons.
			long sn = replication.getApiObject().getScSerialNumber();
			long srcVolumeIndex = replication.getApiObject().getSourceVolumeIndex();
			for (final ScReplicationUi repl : ScReplicationDialog.this.replicationList) {
				if (repl.getApiObject().isManagedByLiveVolume()) {
					ScLiveVolumeUi liveVolumeUi = ScReplicationDialog.this.findLiveVolume(repl.getApiObject().getManagingLiveVolume().getInstanceId());

					if (liveVolumeUi != null) {
						long someSerialNumber = liveVolumeUi.getApiObject().getScSerialNumber();
						long peerSerialNumber = liveVolumeUi.getApiObject().getSecondaryScSerialNumber();
						// Each replication's secondary system is computed from its own serial
						// number and must match the first one's.
						long currentSecondaryLiveVolumeSystem = repl.getApiObject().getScSerialNumber() == someSerialNumber ? peerSerialNumber : someSerialNumber;
						if (currentSecondaryLiveVolumeSystem != firstSecondaryLiveVolumeSystem) {
							allSameSecondaryLiveVolumeSc = false;
						}
					} else {
						allSameSecondaryLiveVolumeSc = false;
					}
				} else {
					allSameSecondaryLiveVolumeSc = false;
				}
				if (repl.getApiObject().getScSerialNumber() != sn) {
					allSameSc = false;
				}
				// Classifies each replication. For example, one Asynchronous plus one Synchronous
				// HighAvailability replication clears allSyncHA and allSyncHC, then
				// allAsynchronous, so no "all" type flag stays true and the type controls are
				// hidden.
				if (repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous) {
					anyLegacySync = true;
					allAsynchronous = false;
					allSyncHA = false;
					allSyncHC = false;
				} else if (repl.getApiObject().getType() == ReplicationTypeEnum.OneTimeCopy) {
					anyOneTimeCopy = true;
					allSyncHA = false;
					allSyncHC = false;
				} else if (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
					allAsynchronous = false;
					allAsynchronousOrLegacySync = false;
					if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighAvailability) {
						allSyncHC = false;
					} else if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighConsistency) {
						allSyncHA = false;
					}
				} else if (repl.getApiObject().getType() == ReplicationTypeEnum.Asynchronous) {
					allSyncHA = false;
					allSyncHC = false;
				}
				// Any simulation hides the lowest-tier option, which needs a destination.
				if (repl.getApiObject().isSimulation()) {
					anySim = true;
				}

				// check if every replication may be converted to sync
				if (!isConversionToSyncAllowed(repl)) {
					allAllowSync = false;
				}
				// check if any other replication has the same source volume
				if(repl.getApiObjectIndex().longValue() != replication.getApiObjectIndex().longValue() && repl.getApiObject().getSourceVolumeIndex() == srcVolumeIndex) {
						anySameSrcVolume = true;
				}
			}

			// Run the last bit on the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					table.updateTable(ScReplicationDialog.this.replicationList);
					addComponent(table);
					addSection();

					// Only show the replication type if all replications may be converted, are on the same sc,
					// share one type and mode, have distinct source volumes and none is a one time copy.
					showReplicationType = (allAllowSync && allSameSc &&
										  (allAsynchronous || allSyncHA || allSyncHC) &&
										   !anySameSrcVolume && !anyOneTimeCopy);

					if (showReplicationType) {
						ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
						replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
						replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
						// The radio buttons default to Asynchronous, then show the first
						// replication's type.
						typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType,
								replicationCreateTypes,
								ReplicationTypeEnum.Asynchronous,
								CmlApiEnumBound.ControlType.RADIO_BUTTONS);
						typeBound.setSelectedItem(replication.getApiObject().getType());

						ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
						syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
						syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
						syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode,
								syncModeCreateTypes,
								SyncReplicationModeEnum.HighConsistency,
								CmlApiEnumBound.ControlType.RADIO_BUTTONS);
						// The sync mode is preselected only for a synchronous first replication.
						// Otherwise it stays HighConsistency.
						if (replication.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
							syncModeBound.setSelectedItem(replication.getApiObject().getSyncMode());
						}

						addBound(typeBound);
						addBound(syncModeBound);
						addComponent(hcWarningLabel);
						typeBound.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								setupEnables();
							}
						});

						syncModeBound.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								setupEnables();
							}
						});
					}

					// Active replay and dedup options are hidden for legacy sync replications.
					if (!anyLegacySync) {
						// Active replay appears only without one-time copies, and only when the
						// type control is shown or every replication is asynchronous.
						if (!anyOneTimeCopy && (showReplicationType || allAsynchronous)) {
							replicateActiveReplayBound = addBound(ScReplication.ScReplicationModifyMethod.gReplicateActiveReplay,
																  replication.getApiObject().isReplicateActiveReplay());
						}
						addBound(ScReplication.ScReplicationModifyMethod.gDedup,
								 replication.getApiObject().isDedup());
						addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
						addSection();
					}

					// QoS nodes come from the source Storage Center, so the control appears only
					// when all replications share it.
					if (allSameSc) {
						addBound(qosBound);
					}

					if (allSameSecondaryLiveVolumeSc) {
						addBound(secondaryQosBound);
					}

					// The anySim check matters because destStorageCenter is looked up only for
					// non-simulations, and it is dereferenced here for the tiering capability.
					if (!anySim && (showReplicationType || allAsynchronous || allAsynchronousOrLegacySync) &&
						destStorageCenter.getService().getCapabilities().isTieredStorageSupported()) {
						replicateLowestTierBound = addBound(ScReplication.ScReplicationModifyMethod.gReplicateStorageToLowestTier,
															replication.getApiObject().isReplicateStorageToLowestTier());
						replicateLowestTierBound.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								setupEnables();
							}
						});
					}
					// Applies the enable rules once for the starting values.
					setupEnables();
				}
			});
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * When the type control is shown, choosing Synchronous shows the sync mode, forces active
		 * replay on and lowest tier off, and locks both. Choosing Asynchronous unlocks them. The
		 * HighConsistency warning shows only for Synchronous with HighConsistency.
		 */
		private void setupEnables() {
			// The type-dependent controls only exist when the replication type is shown.
			if (showReplicationType) {
				boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
				boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
				hcWarningLabel.setVisible(isTypeBoundSync &&
						syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);
				syncModeBound.setVisible(isTypeBoundSync);
				syncModeBound.setEnabled(isTypeBoundSync);

				// Do not allow the user to disable replicating active replay for sync replications.
				if (replicateActiveReplayBound != null) {
					replicateActiveReplayBound.setEnabled(isTypeBoundAsync);
					if (isTypeBoundSync) {
						replicateActiveReplayBound.setSelected(true);
					}
				}

				// Sync replications do not replicate storage to the lowest tier.
				if (replicateLowestTierBound != null) {
					replicateLowestTierBound.setEnabled(isTypeBoundAsync);
					if (isTypeBoundSync) {
						replicateLowestTierBound.setSelected(false);
					}
				}
			}
		}

		/**
		 * Warns about a blocked QoS schedule, clears the sync mode when Asynchronous is chosen,
		 * then starts the shared modify method once for each replication.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Check if we need to warn them about blocking the QOS.
			if (qosBound.changed()) {
				boolean isSync = false;
				for (final ScReplicationUi repl : ScReplicationDialog.this.replicationList) {
					if (repl.getApiObject().getType().equals(ReplicationTypeEnum.Synchronous)) {
						isSync = true;
						break;
					}
				}

				if (isSync) {
					ScReplicationQosNode qos = qosBound.getCombo().getSelected().getApiObject();
					if (qos != null) {
						ScReplicationQosBandwidthLimitSchedule[] schedList = qos.getScheduleList(ConnectionManager.getService());
						if (schedList != null) {
							for (ScReplicationQosBandwidthLimitSchedule sched : schedList) {
								if (sched.getBandwidthLimit().equals(QosBandwidthLimitEnum.Blocked)) {
									if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_QosBlockedQuestion"), ClientCatalog.getMessage("REPL_CreateReplication"))) {
										// Answering no aborts before any replication is modified.
										return CmlDialog.CmlDialogAnswer.error();
									}
									// One blocked schedule is enough for the question, so later
									// schedules are not checked.
									break;
								}
							}
						}
					}
				}
			}

			if (method.isAttributeSet(ScReplication.ScReplicationModifyMethod.gType) &&
				   method.getType() == ReplicationTypeEnum.Asynchronous) {
				// Sets the sync mode to None only when the type attribute was set to Asynchronous,
				// so a sync replication switched to async does not keep its old mode.
				method.setSyncMode(SyncReplicationModeEnum.None);
			}

			for (final ScReplicationUi repl : ScReplicationDialog.this.replicationList) {
				// Re-targets the same method at each replication in turn. Every replication gets
				// identical settings, and the tasks run one after another.
				method.setInstanceId(repl.getApiObject().getInstanceId());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			// Flushed once after every modify has been handled.
			ScReplicationDialog.this.service.flushScReplicationHash();
			return CmlDialog.CmlDialogAnswer.okay();
		}
	}

	/**
	 * Simulation replication options. Forward either starts the simulation create method or copies
	 * the control values into a list of simulation methods, the wizard's methods or the dialog's
	 * createSimMethod.
	 */
	private class SimReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 6861665345104635322L;
		private final ScReplication.ScReplicationCreateSimulationMethod method;
		private final boolean runMethod;
		private final CmlApiBooleanBoundControl dedupeBound;
		private final CmlApiBooleanBoundControl activeReplayBound;
		private final CmlApiBooleanBoundControl skipInitBound;
		private final CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		private final CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private final CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
		private final CreateMultiWizard wizard;
		/**
		 * The list items whose simulation methods receive the settings when the panel edits
		 * several at once.
		 */
		private List<ScReplicationCreateMethodUi> createMethodList = new ArrayList<>();
		/**
		 * The type the method started with. The sync question is asked only when switching into
		 * Synchronous from another type.
		 */
		private ReplicationTypeEnum currentType = ReplicationTypeEnum.Asynchronous;
		/**
		 * Keeps setupUi from rebuilding the controls unless updateAttrs asks for it.
		 */
		private boolean initialized = false;
		/**
		 * Recomputed in every setupEnables call. It is true when any listed source volume has
		 * fluid cache enabled.
		 */
		private boolean hcVol = false;

		private SimReplicationAttributePanel(CreateMultiWizard wizard, ScReplication.ScReplicationCreateSimulationMethod method, boolean b) {
			// A plain delegating constructor. The boolean is the run flag.
			this(wizard, new ArrayList<>(), method, b);
		}

		private SimReplicationAttributePanel(CreateMultiWizard wizard, List<ScReplicationCreateMethodUi> uiList, ScReplication.ScReplicationCreateSimulationMethod method, boolean run) {
			super(method, "CreateOptions", null);
			alwaysChanged = true;
			this.method = method;
			this.runMethod = run;
			this.wizard = wizard;
			if (uiList != null) {
				createMethodList = uiList;
			}
			if (method != null) {
				// The method's type seeds currentType. This constructor needs a non-null method,
				// because super already receives it.
				currentType = method.getType();
			}
			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<>(2);
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			typeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateSimulationMethod.gType, replicationCreateTypes, ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			syncModeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

			// The combo starts empty. setupUi fills it from qosNodeList.
			qosBound = new CmlApiInstanceBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
			dedupeBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gDedup, false);
			activeReplayBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gReplicateActiveReplay, false);
			// Skipping the initial synchronization is preselected.
			skipInitBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gSkipInitialSynchronization, true);
			typeBound.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
			syncModeBound.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
		}


		/**
		 * Without advanced sync, choosing Synchronous clears and locks dedup. Choosing Synchronous
		 * always forces active replay on and locks it. Sync is then blocked entirely if any source
		 * volume is a replication destination, has fluid cache, or has a sync replication.
		 */
		private void setupEnables() {
			boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
			boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
			hcWarningLabel.setVisible(isTypeBoundSync && allowAdvancedSync && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);

			dedupeBound.setEnabled(isTypeBoundAsync || allowAdvancedSync);
			if (isTypeBoundSync && !allowAdvancedSync) {
				dedupeBound.getCheckBox().setSelected(false);
			}
			syncModeBound.setEnabled(isTypeBoundSync);
			activeReplayBound.setEnabled(isTypeBoundAsync);
			if (isTypeBoundSync) {
				activeReplayBound.getCheckBox().setSelected(true);
			}

			hcVol = false;
			List<ScReplication.ScReplicationCreateSimulationMethod> simList = null;
			// The wizard's per-volume methods take precedence. A standalone dialog checks only its
			// own createSimMethod.
			if (wizard != null && wizard.createSimReplList != null) {
				simList = wizard.createSimReplList;
			} else if (createSimMethod != null) {
				simList = new ArrayList<>();
				simList.add(createSimMethod);
			}
			if (simList != null) {
				for (ScReplication.ScReplicationCreateSimulationMethod createRepl : simList) {
					try {
						// When editing multi-volume options the methods have no source volume, so
						// the fluid cache lookup is skipped. A failed lookup is shown and the scan
						// goes on with the next method.
						if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS && createRepl.getSourceVolume().getApiObject(ConnectionManager.getService()).isHostCacheEnabled()) {
							hcVol = true;
							break;
						}
					} catch (RallarelApiException apiEx) {
						CmlUiUtil.showExceptionDialog(apiEx);
					} catch (RallarelApiMethodException apiMethodEx) {
						CmlUiUtil.showExceptionDialog(apiMethodEx);
					}
				}
			}
			if ((sourceVolume != null && (sourceVolume.getApiObject().isReplicationDestination() || sourceVolume.getApiObject().isHostCacheEnabled())) || anyVolumesAsDestinationsOrSyncSource || hcVol) {
				if (sourceVolume != null && sourceVolume.getApiObject().isReplicationDestination()) {
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " + sourceVolume.getApiObject().getName() + "]");
				}
				if (sourceVolume != null && sourceVolume.getApiObject().isHostCacheEnabled()) {
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has fluid cache enabled [Volume: " + sourceVolume.getApiObject().getName() + "]");
				}
				if (hcVol) {
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: a Volume has fluid cache enabled");
				}
				// Sync is blocked by disabling the type control, selecting Asynchronous and hiding
				// the sync mode.
				typeBound.setEnabled(false);
				typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
				syncModeBound.setVisible(false);
			} else {
				// The sync mode choice exists only with advanced sync support and only while
				// Synchronous is selected.
				syncModeBound.setVisible((allowAdvancedSync) && isTypeBoundSync);
			}
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Builds the controls on the first call, or again when updateAttrs is set.
			if (!initialized || updateAttrs) {
				// Removing all components first keeps a rebuild from adding duplicate controls.
				super.removeAll();
				CmlDialog.CmlDialogAnswer ret = setupSingleUi();
				if (ret.isHasError()) {
					return ret;
				}
				// In a standalone options dialog the source volume is not passed in, so it is
				// resolved from createSimMethod's source volume instance id.
				if (sourceVolume == null && wizard == null && createMethodList.size() == 0 && createSimMethod != null && createSimMethod.getSourceVolume() != null) {
					sourceVolume = service.getScVolume(StorageCenterService.indexFromInstanceId(createSimMethod.getSourceVolume().getInstanceId()));
				}
//check for Sync destinations
				findSyncRepl: {
					// The labelled block lets the first sync or legacy sync match leave the whole
					// search at once.
					if (sourceVolume != null && sourceVolume.getApiObject().isReplicationSource()) {
						if (sourceStorageCenter == null) {
							sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
						}
						if (sourceStorageCenter != null && sourceStorageCenter.getService() != null) {
							ClientLoggingUtil.logMessage("Volume is a source replication that is, check if it is Synchronous [Volume: " + sourceVolume.getApiObject().getName() + "] [Index: " + sourceVolume.getApiObject().getIndex() + "]");
							if (sourceStorageCenter == null) {
								sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
							}
							if (sourceStorageCenter != null) {
								Collection<ScReplicationUi> replList = sourceStorageCenter.getService().getScReplicationList();
								if (replList != null) {
									for (ScReplicationUi repl : replList){
										if (repl.getApiObject().getSourceVolumeIndex() == sourceVolume.getApiObject().getIndex() && (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
											ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has a source replication that is [Volume: " + sourceVolume.getApiObject().getName() + "]");
											anyVolumesAsDestinationsOrSyncSource = true;
											break findSyncRepl;
										}
									}
								}
							}
						}
					}
				}
				// Advanced sync support is taken from the source Storage Center only. It must be
				// set before setupEnables runs below.
				allowAdvancedSync = sourceStorageCenter.getService().supportsAdvancedSyncReplication();
				addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
				this.addBound(typeBound);
				this.addBound(syncModeBound);
				this.addComponent(hcWarningLabel);
				this.addBound(dedupeBound);
				this.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
				this.addBound(activeReplayBound);
				this.addBound(skipInitBound);
				this.addBound(qosBound);
				// If setupSingleUi did not fill qosNodeList, source information is loaded again,
				// and its error aborts setup.
				if (qosNodeList == null) {
					CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
					if (answer.isHasError()) {
						return answer;
					}
				}
				ClientLoggingUtil.logMessage("Got QoS Nodes from Storage Center [Count: " + qosNodeList.size() + "]");
				qosBound.getCombo().updateList(qosNodeList);
				// The caller's simulation values are applied last, overriding the control
				// defaults.
				if (createSimMethod != null) {
					if (createSimMethod.getType() != null) {
						typeBound.setSelectedItem(createSimMethod.getType());
					}
					dedupeBound.getCheckBox().setSelected(createSimMethod.isDedup());
					activeReplayBound.getCheckBox().setSelected(createSimMethod.isReplicateActiveReplay());
					skipInitBound.getCheckBox().setSelected(createSimMethod.isSkipInitialSynchronization());
					qosBound.setSelected(createSimMethod.getQosNode());
					syncModeBound.setSelectedItem(createSimMethod.getSyncMode());
				}
				// Applies the enable rules after the stored values are in the controls, so locked
				// choices such as forced Asynchronous take effect.
				setupEnables();
				initialized = true;
				updateAttrs = false;
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Re-applied every time the page is shown, because the volume page may have replaced the
		 * wizard's simulation list.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setSelected() {
			setupEnables();
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Any exception is shown and reported as an error, so the wizard stays on this page.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
			}
			return CmlDialog.CmlDialogAnswer.error();
		}

		/**
		 * Asks before switching into sync without advanced support, applies the controls to
		 * method, then starts the method or copies its values, choosing the first target that
		 * applies.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (!allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous && currentType != ReplicationTypeEnum.Synchronous) {
				if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SyncQuestion"), ClientCatalog.getMessage("REPL_UseSyncReplication"))) {
					return CmlDialog.CmlDialogAnswer.error();
				}
			}
			// The copies below read type, dedup, active replay and skip-init from method rather
			// than from the controls, so they depend on this call having applied the controls to
			// it.
			CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();
			if (answer.isHasError()) {
				return CmlDialog.CmlDialogAnswer.error();
			}
			// The run path needs sourceVolume to be set, and it stores the created replication on
			// the dialog.
			if (runMethod) {
				method.setQosNode(qosBound.getCombo().getSelected().getApiObject());
				method.setSourceStorageCenter(sourceStorageCenter.getApiObject());
				method.setSourceVolume(sourceVolume.getApiObject());
				ScReplicationDialog.this.createdReplication = handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				return CmlDialog.CmlDialogAnswer.okay();
			}
			// An explicit list has priority, then the wizard's methods, then the dialog's own
			// createSimMethod.
			if (createMethodList.size() > 0) {
				for (ScReplicationCreateMethodUi createMethodUi : createMethodList) {
					ScReplication.ScReplicationCreateSimulationMethod simMethod = createMethodUi.getSimMethod();
					simMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
					simMethod.setSourceStorageCenter(sourceStorageCenter.getApiObject());
					// The type is copied from method, while the sync mode is taken from the
					// controls: None for Asynchronous, otherwise the selected mode.
					simMethod.setType(method.getType());
					if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
						simMethod.setSyncMode(SyncReplicationModeEnum.None);
					} else {
						simMethod.setSyncMode(syncModeBound.getSelected());
					}
					simMethod.setDedup(method.isDedup());
					simMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
					simMethod.setSkipInitialSynchronization(method.isSkipInitialSynchronization());
					createMethodUi.setSimMethod(simMethod);
				}
			} else if (wizard != null && wizard.createSimReplList != null) {
				for (ScReplication.ScReplicationCreateSimulationMethod replMethod : wizard.createSimReplList) {
					replMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
					replMethod.setSourceStorageCenter(sourceStorageCenter.getApiObject());
					replMethod.setType(method.getType());
					if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
						replMethod.setSyncMode(SyncReplicationModeEnum.None);
					} else {
						replMethod.setSyncMode(syncModeBound.getSelected());
					}
					replMethod.setDedup(method.isDedup());
					replMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
					replMethod.setSkipInitialSynchronization(method.isSkipInitialSynchronization());
				}
				return CmlDialog.CmlDialogAnswer.okay();
			} else if (createSimMethod != null) {
				createSimMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
				createSimMethod.setSourceStorageCenter(sourceStorageCenter.getApiObject());
				createSimMethod.setType(method.getType());
				if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
					createSimMethod.setSyncMode(SyncReplicationModeEnum.None);
				} else {
					createSimMethod.setSyncMode(syncModeBound.getSelected());
				}
				createSimMethod.setDedup(method.isDedup());
				createSimMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
				createSimMethod.setSkipInitialSynchronization(method.isSkipInitialSynchronization());
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}


	/**
	 * Panel holding the create method's attribute controls, including transport, destination
	 * volume name and storage type.
	 * Wizard page that builds the replication and destination volume attribute controls from the
	 * source volume, the destination Storage Center and any existing create method.
	 * Collects destination volume, transport, QoS and sync settings. It either runs its own create
	 * method directly or writes the settings into other create methods, depending on runMethod,
	 * createMethodUiList and multiWizard.
	 */
	protected class ReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
		/**
		 * The attribute panel keeps its own serialVersionUID field.
		 */
		private static final long serialVersionUID = 6861665345104635322L;
		/**
		 * The method the bound controls write into. For a run it is started directly, and
		 * otherwise its values are copied into other methods.
		 */
		protected final ScReplication.ScReplicationCreateMethod method;
		private final boolean runMethod;

		/**
		 * The source volume's configuration, read at the start of every setupUi. It drives the
		 * compression warning.
		 */
		private ScVolumeConfiguration config = null;

		/**
		 * Panel controls.
		 */
		private CmlApiBooleanBoundControl dedupeBound;
		private CmlApiBooleanBoundControl activeReplayBound;
		protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		protected CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		protected CmlFrontEndTransportComboBox transportComboBox;
		protected CmlApiBoundControl transportTypeBound;
		private CmlApiBooleanBoundControl replicateToLowestBound;
		/**
		 * Enterprise Manager replication settings. They decide whether the lowest-tier option is
		 * offered and copied.
		 */
		private EmReplicationSettings replicationSettings;
		private CmlTextField destVolTextField;
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
		private CmlCheckBox volumeFolderPathChBox;
		private CmlCheckBox useExistingVolumeChBox;
		private CmlLabel foldersChange;
		private final CmlLabel folderNameLabel = CmlLabel.createLabel("");
		private final CmlLabel folderLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gVolumeFolder.getUiString());
		private CmlTextField namePreFixLabel;
		private CmlCheckBox addSpaceChBox;
		private CmlCheckBox readCacheChBox;
		private CmlCheckBox writeCacheChBox;
		private CmlCheckBox compressionChBox;
		/**
		 * The destination folder chosen through the Change link. Null leaves the folder unset.
		 */
		private ScVolumeFolderUi volFolderToUse;
		/**
		 * The chosen existing destination volume. While set, the new-volume attribute controls are
		 * hidden and the run uses this volume.
		 */
		private ScVolumeUi existingDestinationVolume;
		private CmlLabel volumeChange;
		private final CmlLabel volumeNameLabel = CmlLabel.createLabel("");
		private final CmlLabel volumeLabel = CmlLabel.createLabel(ScReplication.ScReplicationCreateMethod.gDestinationVolume.getUiString());
		private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
		private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
		private final CmlLabel nameLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gName.getUiString());
		private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionReplWarning"));
		private final CmlLabel secureDataReplWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));

		private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"));
		private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));

		/**
		 * Restore points are saved after a successful run when this is checked. It is shown only
		 * on pages that run the method.
		 */
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
		/**
		 * Non-null when the panel is a page of the multi-volume wizard. The panel then writes into
		 * createReplList and uses a name prefix.
		 */
		private final CreateMultiWizard multiWizard;
		protected ReplicationTypeEnum currentType = ReplicationTypeEnum.Asynchronous;
		/**
		 * When this list is not empty, runApiMethod writes a prefixed name and the settings into
		 * every item's create method.
		 */
		protected List<ScReplicationCreateMethodUi> createMethodUiList = new ArrayList<ScReplicationCreateMethodUi>();
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
		private boolean initialized = false;
		private boolean hcVol = false;
		/**
		 * Tracks whether the selected storage type is flash optimized, so the profile list is
		 * reloaded only when the selection crosses between flash and non-flash.
		 */
		private boolean flashTypeSelected = false;

		public ReplicationAttributePanel(CreateMultiWizard p, ScReplication.ScReplicationCreateMethod method, boolean run) {
			this(p, new ArrayList<ScReplicationCreateMethodUi>(), method, run);
		}

		/**
		 * The method's type seeds currentType for the sync question in runApiMethod.
		 */
		public ReplicationAttributePanel(CreateMultiWizard p, List<ScReplicationCreateMethodUi> objectList, ScReplication.ScReplicationCreateMethod method, boolean run) {
			super(method, "CreateOptions", null);
			this.alwaysChanged = true;
			this.method = method;
			this.runMethod = run;
			this.multiWizard = p;
			if (objectList != null)
				this.createMethodUiList = objectList;
			if (method != null)
				this.currentType = method.getType();
		}

		/**
		 * Applies every enable and visibility rule: type and sync controls, fluid cache and sync
		 * blocking, existing volume versus new volume attributes, compression and secure data
		 * warnings, and one-time copy locks.
		 */
		protected void setupEnables() {
			boolean isTypeBoundAsync = this.typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
			boolean isTypeBoundSync = this.typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
			this.hcWarningLabel.setVisible(isTypeBoundSync && allowAdvancedSync && this.syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);
			// For example, without advanced sync and with Synchronous chosen, dedup and restore
			// points are cleared and locked, active replay is checked and locked, and lowest tier
			// stays enabled.
			this.dedupeBound.setEnabled(isTypeBoundAsync || allowAdvancedSync);
			if (isTypeBoundSync && !allowAdvancedSync)
				this.dedupeBound.getCheckBox().setSelected(false);
			this.syncModeBound.setEnabled(isTypeBoundSync);
			this.activeReplayBound.setEnabled(isTypeBoundAsync);
			if (isTypeBoundSync)
				this.activeReplayBound.getCheckBox().setSelected(true);
			if (this.replicateToLowestBound != null) {
				// With advanced sync, choosing Synchronous turns lowest tier off and locks it.
				this.replicateToLowestBound.setEnabled(isTypeBoundAsync || !allowAdvancedSync);
				if (isTypeBoundSync && allowAdvancedSync)
					this.replicateToLowestBound.getCheckBox().setSelected(false);
			}
			this.saveRestorePoints.setEnabled(isTypeBoundAsync || allowAdvancedSync);
			if (!allowAdvancedSync && isTypeBoundSync)
				this.saveRestorePoints.setSelected(false);

			// Check if any volume to replicate has Fluid Cache enabled
			this.hcVol = false;
			// Only the multi-volume list is scanned here. A single source volume is checked
			// through sourceVolume below.
			if (createReplList != null) {
				for (ScReplication.ScReplicationCreateMethod createRepl : createReplList) {
					try {
						// Options-only methods have no source volume, so they are not looked up. A
						// failed lookup is shown and the scan goes on.
						if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS && createRepl.getSourceVolume().getApiObject(ConnectionManager.getService()).isHostCacheEnabled()) {
							this.hcVol = true;
							break;
						}
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}
			}
			// Any of these conditions disables the type choice and forces Asynchronous. The log
			// lines record which ones applied.
			if ((sourceVolume != null && sourceVolume.getApiObject().isReplicationDestination()) || (sourceVolume != null && sourceVolume.getApiObject().isHostCacheEnabled()) || anyVolumesAsDestinationsOrSyncSource || hcVol || !syncSupported) {
				if (sourceVolume != null && sourceVolume.getApiObject().isReplicationDestination())
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " + sourceVolume.getApiObject().getName() + "]");
				if (sourceVolume != null && sourceVolume.getApiObject().isHostCacheEnabled())
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has fluid cache enabled [Volume: " + sourceVolume.getApiObject().getName() + "]");
				if (hcVol)
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: a Volume has fluid cache enabled");
				if (!syncSupported)
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: src or dest does not support it");
				typeBound.setEnabled(false);
				typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
				syncModeBound.setVisible(false);
			} else {
				syncModeBound.setVisible(allowAdvancedSync && isTypeBoundSync);
			}

			// With an existing destination volume, show that volume and hide the new volume attributes
			// Otherwise show the new volume attributes and hide the existing volume
			if (existingDestinationVolume != null) {
				// Keeps the checkbox consistent with the chosen volume, for example after the
				// volume picker returns.
				useExistingVolumeChBox.setSelected(true);
				folderLabel.setVisible(false);
				folderNameLabel.setVisible(false);
				foldersChange.setVisible(false);
				readCacheChBox.setVisible(false);
				writeCacheChBox.setVisible(false);
				compressionChBox.setVisible(false);
				stLabel.setVisible(false);
				spLabel.setVisible(false);
				storageTypeComboBox.setVisible(false);
				storageProfileComboBox.setVisible(false);
				nameLabel.setVisible(false);
				destVolTextField.setVisible(false);
				volumeFolderPathChBox.setVisible(false);
				volumeNameLabel.setText(existingDestinationVolume.getApiObject().getName());
				volumeNameLabel.setIcon(existingDestinationVolume.getSmallImage());
				volumeNameLabel.setVisible(true);
				volumeLabel.setVisible(true);
				volumeChange.setVisible(true);
			} else {
				useExistingVolumeChBox.setSelected(false);
				// The folder row is shown only when the source folder path is not mirrored.
				folderLabel.setVisible(!volumeFolderPathChBox.isSelected());
				folderNameLabel.setVisible(!volumeFolderPathChBox.isSelected());
				foldersChange.setVisible(!volumeFolderPathChBox.isSelected());
				folderNameLabel.setText((volFolderToUse == null) ? "" : volFolderToUse.getApiObject().getName());
				folderNameLabel.setIcon((volFolderToUse == null) ? null : volFolderToUse.getSmallImage());
				// Without destination user preferences every optional control is shown. Otherwise
				// each one follows its "allow selection" preference.
				readCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
				writeCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
				compressionChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCompressionSelection());
				stLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
				spLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());
				storageTypeComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
				storageProfileComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());
				nameLabel.setVisible(true);
				destVolTextField.setVisible(true);
				volumeFolderPathChBox.setVisible(true);
				volumeNameLabel.setVisible(false);
				volumeLabel.setVisible(false);
				volumeChange.setVisible(false);
			}

			// Display the compression warning if the volume is compressed
			compressionWarningLabel.setVisible(false);
			if (config != null && config.isCompressionEnabled())
				compressionWarningLabel.setVisible(true);

			// Display the appropriate secure data warning when the secure data settings of source and destination differ
			boolean showSecureDataMRWarning = false;
			boolean showSecureDataReplWarning = false;
			boolean atleastOneSED = false;
			boolean atleastOneNonSED = false;
			// Needs a selected storage type with a disk folder. Part 1 of the folder id is used as
			// the folder index on destService.
			String replicationFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
			long replicationFolderIndex = ClientUtil.parseIndexFromInstanceId(replicationFolderInstanceId, 1);
			SecureDataStateEnum replicationSecureDataState = destService.getScDiskFolder(replicationFolderIndex, true).getApiObject().getSecureDataState();
			// If this is a single volume replication with an existing destination volume, check if both the source and existing destination are using SED
			if (sourceVolume != null) {
				// With an existing destination volume, the warning appears when exactly one of the
				// two volumes uses secure data.
				if (existingDestinationVolume != null) {
					if (sourceVolume.getApiObject().isSecureDataUsed())
						showSecureDataMRWarning = !existingDestinationVolume.getApiObject().isSecureDataUsed();
					else
						showSecureDataMRWarning = existingDestinationVolume.getApiObject().isSecureDataUsed();
				}
				// Otherwise, for a live volume, compare the source and live volume with the destination folder
				else if (liveVolumeStorageType != null) {
					String lvFolderInstanceId = liveVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
					// Part 0 of the live volume folder id selects the Storage Center service and
					// part 1 the folder on it.
					long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvFolderInstanceId, 0);
					StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
					long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvFolderInstanceId, 1);
					SecureDataStateEnum lvSecureDataState = lvService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
					// Warns if either the source or the live volume side is unsecured while the
					// destination folder is Secured, or if either is secured while the destination
					// folder is NotSecured. For example, an SED source with a NotSecured live
					// volume folder and a Secured destination folder matches the first clause.
					if ((!sourceVolume.getApiObject().isSecureDataUsed() || lvSecureDataState == SecureDataStateEnum.NotSecured) && (replicationSecureDataState == SecureDataStateEnum.Secured)
							|| ((sourceVolume.getApiObject().isSecureDataUsed() || lvSecureDataState == SecureDataStateEnum.Secured) && (replicationSecureDataState == SecureDataStateEnum.NotSecured))) {
						showSecureDataMRWarning = true;
					}
				} else {
					// Compare the source volume with the destination folder
					if (sourceVolume.getApiObject().isSecureDataUsed())
						showSecureDataReplWarning = replicationSecureDataState == SecureDataStateEnum.NotSecured;
					else
						showSecureDataReplWarning = replicationSecureDataState != SecureDataStateEnum.NotSecured;
				}
			}
			// Compare the source storage type folder with the destination folder
			else if (sourceVolumeStorageType != null) {
				// Used by options dialogs that have a storage type but no source volume. The
				// source folder's state stands in for the volume.
				String sourceFolderInstanceId = sourceVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
				long sourceSCIndex = ClientUtil.parseIndexFromInstanceId(sourceFolderInstanceId, 0);
				StorageCenterService sourceService = StorageCentersManager.get().getScService(sourceSCIndex);
				long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceFolderInstanceId, 1);
				SecureDataStateEnum sourceSecureDataState = sourceService.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
				// If this is a live volume replication also check the live volume storage type
				if (liveVolumeStorageType != null) {
					String lvFolderInstanceId = liveVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
					long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvFolderInstanceId, 0);
					StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
					long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvFolderInstanceId, 1);
					SecureDataStateEnum lvSecureDataState = lvService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
					// Same rule as for a single source volume, with the source folder state used
					// instead of the volume.
					if (((sourceSecureDataState == SecureDataStateEnum.NotSecured) || (lvSecureDataState == SecureDataStateEnum.NotSecured)) && (replicationSecureDataState == SecureDataStateEnum.Secured)
							|| (((sourceSecureDataState == SecureDataStateEnum.Secured) || (lvSecureDataState == SecureDataStateEnum.Secured)) && (replicationSecureDataState == SecureDataStateEnum.NotSecured))) {
						showSecureDataMRWarning = true;
					}
				} else {
					// Check if source and destination are using SED
					if ((sourceSecureDataState == SecureDataStateEnum.NotSecured) && (replicationSecureDataState == SecureDataStateEnum.Secured)
							|| ((sourceSecureDataState == SecureDataStateEnum.Secured) && (replicationSecureDataState == SecureDataStateEnum.NotSecured))) {
						// A plain replication warns when the source folder and destination folder
						// disagree between Secured and NotSecured.
						showSecureDataReplWarning = true;
					}
				}
			}
			// Else this is a multi volume replication and the appropriate warning needs to be displayed based on input flags
			else if ((createReplList != null) && createReplList.size() > 0) {
				// When editing multi-volume options the volumes are not read, so every entry
				// counts as non-SED.
				for (ScReplication.ScReplicationCreateMethod vol : createReplList) {
					try {
						if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS && vol.getSourceVolume().getApiObject(ConnectionManager.getService()).isSecureDataUsed())
							atleastOneSED = true;
						else {
							atleastOneNonSED = true;
						}
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}
				// The warning shows if an SED volume goes to a NotSecured folder, or a non-SED
				// volume goes to any folder not marked NotSecured.
				if ((destService.getScDiskFolder(replicationFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED) || (destService.getScDiskFolder(replicationFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED)) {
					showSecureDataReplWarning = true;
				}

			}
			secureDataMRWarningLabel1.setVisible(showSecureDataMRWarning);
			secureDataMRWarningLabel2.setVisible(showSecureDataMRWarning);
			secureDataReplWarningLabel.setVisible(showSecureDataReplWarning);

			// For a one time copy, lock the type, turn off active replay and hide the save restore points option
			if (isOneTimeCopy) {
				// A one-time copy keeps its type locked, has no active replay and never saves
				// restore points.
				typeBound.setEnabled(false);
				activeReplayBound.setSelected(false);
				activeReplayBound.setEnabled(false);
				saveRestorePoints.setSelected(false);
				saveRestorePoints.setVisible(false);
			}
		}

		/**
		 * An overridable hook placed after the active replay control. By default it fills the QoS
		 * combo from qosNodeList and adds it.
		 */
		protected void addAdditionalReplicationAttributes() {
			this.qosBound.getCombo().updateList(qosNodeList);
			this.addBound(qosBound);
		}

		protected boolean isManagedReplication() {
			return false;
		}

		/**
		 * An empty hook, called right after the transport control is added, where a subclass can
		 * insert a second transport control.
		 */
		protected void addSecondaryTransportTypeCombo() {

		}

		/**
		 * A single name field appears only on a standalone panel with no list. Otherwise a prefix
		 * and an "add space" option are shown.
		 */
		protected boolean showDestinationVolumeAttributes() {
			return this.multiWizard == null && createMethodUiList.size() == 0;
		}

		/**
		 * In a standalone options dialog the source volume is not passed in, so it is looked up
		 * from createMethod's source volume instance id on the source service.
		 */
		protected void populateSourceVolume() {
			if (sourceVolume == null && multiWizard == null
					&& createMethodUiList.size() == 0) {
				if (createMethod != null && createMethod.getSourceVolume() != null) {
					sourceVolume = service.getScVolume(StorageCenterService.indexFromInstanceId(createMethod.getSourceVolume().getInstanceId()));
				}
			}
		}

		/**
		 * Builds the controls once, or again when updateAttrs is set: defaults first, then
		 * destination lists and defaults, then the caller's method values, then the enable rules.
		 * Any API method exception shows a dialog and returns an error.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try{
				// The configuration is re-read even when the controls are not rebuilt, so the
				// compression warning follows the current volume.
				if(sourceVolume != null) {
					config = sourceVolume
							.getApiObject()
							.getVolumeConfiguration(ConnectionManager.getService());
				}

				if(!initialized || updateAttrs) {
					// The controls are created before setupSingleUi loads the destination
					// defaults, so this method sets the defaults again once the lists are filled.
					initControls();
					replicationSettings = EnterpriseManagerService.getInstance().getEmReplicationSettings();
					// Clears a previous build before controls are added again.
					super.removeAll();

					CmlDialog.CmlDialogAnswer ret = ScReplicationDialog.this.setupSingleUi();
					if(ret.isHasError()){
						return ret;
					}

					populateSourceVolume();

					// Block sync replications if the source volume is already the source of a sync replication
					if(sourceVolume != null && sourceVolume.getApiObject().isReplicationSource()) {
						if(sourceStorageCenter == null) {
							sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
						}
						if (sourceStorageCenter != null && sourceStorageCenter.getService() != null) {
							Collection<ScReplicationUi> replList = sourceStorageCenter.getService().getScReplicationList();
							if (replList != null) {
								for (ScReplicationUi repl : replList) {
									if (repl.getApiObject().getSourceVolumeIndex() == sourceVolume.getApiObject().getIndex() &&
											(repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
										ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has a source replication that is [Volume: " + sourceVolume.getApiObject().getName() + "]");
										anyVolumesAsDestinationsOrSyncSource = true;
										break;
									}
								}
							}
						}
					}

					FrontEndTransportTypeEnum[] allowedTransportTypes = getAllowedFrontEndTransportTypes();
					transportComboBox = CmlFrontEndTransportComboBox.create(allowedTransportTypes);
					// The allowed types are applied on the event thread. The caller's transport
					// types then replace them unless the dialog made the method itself.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							transportComboBox.setFrontEndTranportTypes(allowedTransportTypes);
							if (createMethod != null && !createdMethod) {
								transportComboBox.setFrontEndTranportTypes(createMethod.getTransportTypes());
							}
							// The transport choice is enabled only when both Fibre Channel and
							// iSCSI are allowed. Otherwise there is nothing to choose.
							transportComboBox.setEnabled(containsBothFcAndIsciTransportTypes(allowedTransportTypes));
							transportComboBox.setPreferredSize(new Dimension(350, 20));
						}
					});

					// The default name comes from the source volume and is cut to the name limit
					// when that limit is positive. For example, with a limit of 64 a 70-character
					// result keeps its first 64 characters.
					if(sourceVolume != null){
						String name = ClientCatalog.getMessage("REPL_ReplOf", sourceVolume.getApiObject().getName());
						if(name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0){
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}
						destVolTextField.setText(name);
					}else{
						// Without a source volume, a non-blank name stored in createMethod is
						// used, otherwise a name built from baseVolumeName.
						String name = (((createMethod != null) && (createMethod.getDestinationVolumeAttributes() != null) && (createMethod.getDestinationVolumeAttributes().getName() != null)) ? createMethod.getDestinationVolumeAttributes().getName().trim() : null);
						if(name == null || name.trim().length() == 0) {
							name = ClientCatalog.getMessage("REPL_ReplOf", baseVolumeName);
						}
						if(name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0){
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}
						destVolTextField.setText(name);
					}

					storageTypeComboBox.updateList(destinationStorageTypeList);
					// Moving into a flash-optimized type reloads the flash profiles and selects
					// the flash default. Moving out reloads the regular profiles and selects the
					// default. The chosen profile is also written into the method's destination
					// attributes.
					storageTypeComboBox.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent e) {
							if(!flashTypeSelected && ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()){
								flashTypeSelected = true;
								if(storageProfileComboBox != null){
									storageProfileComboBox.removeAllItems();
									storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null));

									if(destinationFlashOptimizedStorageProfileUi != null){
										storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
									}
								}
								if(method != null && method.getDestinationVolumeAttributes() != null && destinationFlashOptimizedStorageProfileUi != null){
									method.getDestinationVolumeAttributes().setStorageProfile(destinationFlashOptimizedStorageProfileUi.getApiObject());
								}
							}else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()){
								flashTypeSelected = false;

								if(storageProfileComboBox != null){
									storageProfileComboBox.removeAllItems();
									storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null));
									if(destinationDefaultStorageProfileUi != null){
										storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
									}
								}

								if(method != null && method.getDestinationVolumeAttributes() != null){
									method.getDestinationVolumeAttributes().setStorageProfile(destinationDefaultStorageProfileUi.getApiObject());
								}
							}

							setupEnables();
						}
					});
					// Fills the profile list for the starting storage type before the default
					// selections below are made.
					storageProfileComboBox.updateList(destinationStorageProfileList);

					if(destinationDefaultStorageProfile != null){
						storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfile);
					}
					// Sets the flash flag to match the storage type actually selected, so the
					// listener's first transition check is correct.
					if(destinationDefaultStorageType != null){
						storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
						flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
					}else{
						flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
					}

					// Both ends must support sync. A false value makes setupEnables force
					// Asynchronous.
					syncSupported = (sourceStorageCenter.getService().supportsSyncReplication() && destStorageCenter.getService().supportsSyncReplication());
					addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
					transportTypeBound = addComponentAsBound(ClientCatalog.getMessage("REPL_TransportType"), transportComboBox);
					addSecondaryTransportTypeCombo();
					addBound(typeBound);
					addBound(syncModeBound);
					addComponent(hcWarningLabel);
					addBound(dedupeBound);
					addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
					addBound(activeReplayBound);
					addAdditionalReplicationAttributes();

					// Offered only when the settings allow it and the destination supports tiered
					// storage. The default is taken from a caller's method, otherwise on.
					if(replicationSettings.isAllowSelectToLowestTierOnReplicationCreate() && destStorageCenter.getService().getCapabilities().isTieredStorageSupported()){
						replicateToLowestBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateMethod.gReplicateStorageToLowestTier, createMethod != null && !createdMethod ? createMethod.isReplicateStorageToLowestTier() : true);
						replicateToLowestBound.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								setupEnables();
							}
						});
						addBound(replicateToLowestBound);
					}

					addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));

					if(showDestinationVolumeAttributes()) {
						// The "use existing volume" option needs a source volume, because the
						// volume picker filters by the source's configured size.
						if(sourceVolume != null){
							addComponent(useExistingVolumeChBox);
							addComponent(volumeLabel, volumeNameLabel, volumeChange, true);
						}
						addBound(nameLabel, destVolTextField);
					} else {
						addBound(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix"), namePreFixLabel);
						addBound("", addSpaceChBox);
					}
					addBound(stLabel, storageTypeComboBox);
					addBound(spLabel, storageProfileComboBox);

					addComponentAsBound("", volumeFolderPathChBox);
					addComponent(folderLabel, folderNameLabel, foldersChange, true);
					addBound("", readCacheChBox);
					addBound("", writeCacheChBox);

					// The compression option is shown only when the destination supports
					// compression.
					if(destService.supportsCompression()){
						addBound("", compressionChBox);
					}

					addComponentIndented(compressionWarningLabel);
					addComponentIndented(secureDataReplWarningLabel);
					addComponentIndented(secureDataMRWarningLabel1);
					addComponentIndented(secureDataMRWarningLabel2);

					// Restore points are offered only when this page starts the method itself.
					if(runMethod){
						addSection();
						addComponent(saveRestorePoints);
					}

					// The caller's method values are applied after the defaults, so a stored type,
					// QoS node, transport, profile, storage type, name, folder and cache settings
					// take precedence.
					if (createMethod != null) {
						if (createMethod.getType() != null) {
							typeBound.setSelectedItem(createMethod.getType());
						}
						if (createMethod.getDestinationVolume() != null) {
							// The existing destination volume is resolved on the destination
							// service by the index in its instance id.
							existingDestinationVolume = destService.getScVolume(StorageCenterService.indexFromInstanceId(createMethod.getDestinationVolume().getInstanceId()));
						}
						dedupeBound.getCheckBox().setSelected(createMethod.isDedup());
						activeReplayBound.getCheckBox().setSelected(createMethod.isReplicateActiveReplay());
						qosBound.setSelected(createMethod.getQosNode());
						if(!createdMethod){
							transportComboBox.setFrontEndTranportTypes(createMethod.getTransportTypes());
						}
						syncModeBound.setSelectedItem(createMethod.getSyncMode());

						ScVolumeCreateAttributes destAttr = createMethod.getDestinationVolumeAttributes();
						if(destAttr != null){
							if (destAttr.getStorageProfile() != null && destService != null) {
								storageProfileComboBox.setSelectedItem(destService.getScStorageProfile(destAttr.getStorageProfile().getInstanceId()));
							}

							if (destAttr.getStorageType() != null && destService != null) {
								// The flash flag follows the restored storage type, so later type
								// changes reload the profiles correctly.
								storageTypeComboBox.setSelectedItem(destService.getScStorageType(destAttr.getStorageType().getInstanceId(), true));
								if(storageTypeComboBox.getSelectedItem() != null){
									flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
								}
							}

							if (destAttr.getName() != null && destAttr.getName().trim().length() != 0) {
								destVolTextField.setText(destAttr.getName().trim());
							}

							if (destAttr.isCreateSourceVolumeFolderPath()) {
								volumeFolderPathChBox.setSelected(true);
							} else {
								volumeFolderPathChBox.setSelected(false);
								if (destAttr.getVolumeFolder() != null) {
									// Instance id has the form "<sc>.<folder index>"
									String[] split = destAttr.getVolumeFolder().getInstanceId().split("\\.");
									// A folder id with fewer than two parts leaves volFolderToUse
									// unchanged.
									if (split.length >= 2){
										volFolderToUse = destService.getScVolumeFolder(Long.parseLong(split[1]));
									}
								}
							}

							readCacheChBox.setSelected(destAttr.isReadCache());
							writeCacheChBox.setSelected(destAttr.isWriteCache());
							compressionChBox.setSelected(destAttr.isCompression());
						}
					}

					// Runs after every value is in place, so warnings and locks reflect the final
					// selections.
					setupEnables();
					initialized = true;
					updateAttrs = false;
				}
			} catch(RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialog.CmlDialogAnswer.error();
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Creates every control fresh. Starting values come from createMethod when it has
		 * destination volume attributes, and otherwise from destination defaults and user
		 * preferences.
		 */
		private void initControls() {
			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
			boolean isUseCreateMethod = createMethod != null && createMethod.getDestinationVolumeAttributes() != null; // Only populate from the create method when it has destination volume attributes
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes, (isUseCreateMethod ? createMethod.getType() : ReplicationTypeEnum.Asynchronous), CmlApiEnumBound.ControlType.RADIO_BUTTONS);


			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			// A stored sync mode of None falls back to HighConsistency, so the sync radio buttons
			// always have a real mode selected.
			syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, (isUseCreateMethod && createMethod.getSyncMode() != SyncReplicationModeEnum.None ? createMethod.getSyncMode() : SyncReplicationModeEnum.HighConsistency), CmlApiEnumBound.ControlType.RADIO_BUTTONS);


			qosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScReplication.ScReplicationCreateMethod.gQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
			if (isUseCreateMethod)
				qosBound.setSelected(createMethod.getQosNode());

			destVolTextField = CmlTextField.createFiltered(isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().getName().trim() : "", 52, false, (int) ScVolumeCreateAttributes.gName.getMax(), ScVolumeCreateAttributes.gName.getIllegalChars());

			storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList<ScStorageTypeUi>());
			if (isUseCreateMethod) {
				storageTypeComboBox.setSelectedItem(createMethod.getDestinationVolumeAttributes().getStorageType());
				if (storageTypeComboBox.getSelected() != null && storageTypeComboBox.getSelected().getApiObject() != null) {
					flashTypeSelected = storageTypeComboBox.getSelected().getApiObject().isFlashOptimized();
				}
			} else {
				// Destination defaults are applied only when a destination is already known.
				// Otherwise setupUi selects them after loading.
				if (destinationDefaultStorageType != null && destStorageCenter != null) {
					storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
					flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
				}
			}

			storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList<ScStorageProfileUi>());
			if (isUseCreateMethod) {
				storageProfileComboBox.setSelectedItem(createMethod.getDestinationVolumeAttributes().getStorageProfile());
			} else {
				if (destinationDefaultStorageProfile != null && destStorageCenter != null) {
					StorageCenterService scService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
					// The default profile is resolved to its UI object on the destination service
					// by index, so the combo can select it.
					ScStorageProfileUi selectedProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
					storageProfileComboBox.setSelectedItem(selectedProfileUi);
				}
			}
			dedupeBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateMethod.gDedup, (isUseCreateMethod ? createMethod.isDedup() : false));
			activeReplayBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateMethod.gReplicateActiveReplay, (isUseCreateMethod ? createMethod.isReplicateActiveReplay() : false));

			typeBound.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();

				}});
			syncModeBound.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();

				}});

			useExistingVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_UseExistingVolume"), (isUseCreateMethod ? createMethod.getDestinationVolume() != null : false));
			useExistingVolumeChBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Checking the box asks first and then opens the volume picker. Declining
					// leaves the box checked with no volume, and setupEnables then unchecks it.
					// Unchecking drops any chosen volume.
					if (useExistingVolumeChBox.isSelected()) {

						if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SelectDestinationVolumeMessage"))) {
							existingDestinationVolume = ScVolumeDialog.selectVolume(destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
						}
					} else {
						existingDestinationVolume = null;
					}

					setupEnables();
				}});
			volumeChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){

				@Override
				public void mouseReleased(MouseEvent e) {
					// Opens the picker again with the current volume preselected, filtered by the
					// source size and the names already ruled out.
					existingDestinationVolume = ScVolumeDialog.selectVolume(destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
					setupEnables();
				}});
			volumeFolderPathChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString(),
					isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().isCreateSourceVolumeFolderPath() : true);
			foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){

				@Override
				public void mouseReleased(MouseEvent e) {
					List<ScVolumeFolderUi> folderList = new ArrayList<ScVolumeFolderUi>(folders);
					// The folder picker starts at the current folder or, if none is chosen, at the
					// root folder.
					ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList, destStorageCenter.getApiObject(), (volFolderToUse == null ? rootFolder : volFolderToUse));
					volFolderToUse = selectedFolder;
					setupEnables();

				}});
			readCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gReadCache.getUiString(), isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().isReadCache()
					: (destinationUserPreferences == null ? true : destinationUserPreferences.isReadCacheEnabled()));
			writeCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gWriteCache.getUiString(), isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().isWriteCache()
					: (destinationUserPreferences == null ? true : destinationUserPreferences.isWriteCacheEnabled()));
			compressionChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCompression.getUiString(), isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().isCompression()
					: (destinationUserPreferences == null ? true : destinationUserPreferences.isCompressionEnabled()));


			volumeFolderPathChBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});

			namePreFixLabel = CmlTextField.create(isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().getName().trim() : ClientCatalog.getMessage("REPL_ReplOf", ""), 52, false, 16);
			namePreFixLabel.addNonAllowed(ScVolume.gName.getIllegalChars());
			// When editing, the space option follows whether the stored name ends with a space.
			// Otherwise it defaults to on.
			addSpaceChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().getName().endsWith(" ") : true);
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Drops the chosen folder and existing volume when they belong to a different
		 * Storage Center than the current destination.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setSelected() {

			if (volFolderToUse != null && volFolderToUse.getStorageCenter().getApiObject().getScSerialNumber() != destStorageCenter.getApiObject().getScSerialNumber()) {
				volFolderToUse = null;
				// Once the folder from another Storage Center is dropped, the source folder path
				// is mirrored instead.
				volumeFolderPathChBox.setSelected(true);
			}

			if (existingDestinationVolume != null && existingDestinationVolume.getApiObject().getScSerialNumber() != destStorageCenter.getApiObject().getScSerialNumber()) {
				existingDestinationVolume = null;
				useExistingVolumeChBox.setSelected(false);
			}
			setupEnables();

			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Any exception is shown and reported as an error, so the wizard stays on this page.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialog.CmlDialogAnswer.error();
			}

		}

		/**
		 * An empty hook, called after the run method is filled and before the one-time-copy type
		 * is forced and the method starts.
		 */
		protected void populateRunMethod(ScReplication.ScReplicationCreateMethod method){

		}

		/**
		 * An empty hook, called after the shared settings are copied into each non-run method.
		 */
		protected void populateCreateMethod(ScReplication.ScReplicationCreateMethod replCreateMethod){

		}

		/**
		 * Confirms sync or blocked-QoS choices, validates, builds the destination volume
		 * attributes, then either starts the method or copies the settings into list items, the
		 * wizard's methods or the dialog's createMethod.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (!allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous && currentType != ReplicationTypeEnum.Synchronous) {
				if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SyncQuestion"), ClientCatalog.getMessage("REPL_UseSyncReplication"))) {
					return CmlDialog.CmlDialogAnswer.error();
				}
			}
			// With advanced sync and Synchronous chosen, a blocked schedule on the selected QoS
			// node asks for confirmation. Yes goes on, and no aborts before anything is created.
			if (allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous) {
				ScReplicationQosNode qos = qosBound.getCombo().getSelected().getApiObject();
				if (qos != null) {
					ScReplicationQosBandwidthLimitSchedule[] schedList = qos.getScheduleList(ConnectionManager.getService());
					if (schedList != null) {
						for (ScReplicationQosBandwidthLimitSchedule sched : schedList) {
							if (sched.getBandwidthLimit().equals(QosBandwidthLimitEnum.Blocked)) {
								if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_QosBlockedQuestion"), ClientCatalog.getMessage("REPL_CreateReplication"))) {
									break;
								}
								return CmlDialog.CmlDialogAnswer.error();
							}
						}
					}
				}
			}
			// The values copied below are read back from this.method, so they depend on this call
			// having applied the controls to it.
			CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();
			if (answer.isHasError()) {
				return CmlDialog.CmlDialogAnswer.error();
			}
			FrontEndTransportTypeEnum[] transportTypes = this.transportComboBox.getFrontEndTransportTypes();
			ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();
			// A name is required only without the multi-volume wizard. The wizard's names are
			// built per volume below.
			if (multiWizard == null) {
				String name = destVolTextField.getText().trim();
				if (name.length() == 0) {
					return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog(), new Object[0]);
				}
				createAttr.setName(name);
			}

			// Both a storage profile and a storage type must be selected, because their selections
			// are dereferenced directly.
			createAttr.setStorageProfile(storageProfileComboBox.getSelected().getApiObject());
			createAttr.setStorageType(storageTypeComboBox.getSelected().getApiObject());
			createAttr.setReadCache(readCacheChBox.isSelected());
			createAttr.setWriteCache(writeCacheChBox.isSelected());
			createAttr.setCompression(compressionChBox.isSelected());
			if (volumeFolderPathChBox.isSelected()) {
				createAttr.setCreateSourceVolumeFolderPath(true);
				createAttr.setVolumeFolder((ScVolumeFolder) null);
			} else {
				createAttr.setCreateSourceVolumeFolderPath(false);
				createAttr.setVolumeFolder(volFolderToUse != null ? volFolderToUse.getApiObject() : null);
			}
			// A direct run needs sourceStorageCenter, destStorageCenter and sourceVolume to be
			// set.
			if (runMethod) {
				method.setTransportTypes(transportTypes);
				method.setQosNode(qosBound.getCombo().getSelected().getApiObject());
				method.setStorageCenter(ScReplicationDialog.this.sourceStorageCenter.getApiObject());
				method.setDestinationStorageCenter(destStorageCenter.getApiObject());
				method.setSourceVolume(ScReplicationDialog.this.sourceVolume.getApiObject());

				if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
					method.setSyncMode(SyncReplicationModeEnum.None);
				} else {
					method.setSyncMode(syncModeBound.getSelected());
				}
				// The existing volume is used only when it is both checked and chosen. Otherwise
				// new attributes are sent.
				if (useExistingVolumeChBox.isSelected() && (existingDestinationVolume != null)) {
					method.setDestinationVolume(existingDestinationVolume.getApiObject());
					method.setDestinationVolumeAttributes((ScVolumeCreateAttributes) null);
				} else {
					method.setDestinationVolume((ScVolume) null);
					method.setDestinationVolumeAttributes(createAttr);
				}

				populateRunMethod(method);

				// The type is forced after populateRunMethod, so the hook cannot turn a one-time
				// copy into another type.
				if (ScReplicationDialog.this.isOneTimeCopy) {
					method.setType(ReplicationTypeEnum.OneTimeCopy);
				}
				createdReplication = handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel, true);
				// Replication objects on both Storage Centers are refreshed only when a
				// replication came back.
				if (createdReplication != null) {
					StorageCenterUtil.refreshReplicationObjects(createdReplication.getScSerialNumber(), createdReplication.getDestinationScSerialNumber(), true);
				}
				if (saveRestorePoints.isSelected()) {
					SaveRestorePointDialog.saveRestorePoints();
				}
				return CmlDialog.CmlDialogAnswer.okay();
			}
			if (createMethodUiList.size() > 0) {
				for (ScReplicationCreateMethodUi methodUi : createMethodUiList) {
					ScReplication.ScReplicationCreateMethod replCreateMethod = methodUi.getCreateMethod();
					// Each name is the prefix, an optional space and the source volume's instance
					// name, cut to the name limit. For example, prefix "DR" with the space checked
					// and volume "db01" gives "DR db01".
					String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
					String name = preFix + replCreateMethod.getSourceVolume().getInstanceName();
					if ((name.length() > ScVolumeCreateAttributes.gName.getMax()) && (ScVolumeCreateAttributes.gName.getMax() > 0L)) {
						name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
					}
					createAttr.setName(name);
					replCreateMethod.setTransportTypes(transportTypes);
					replCreateMethod.setDestinationVolumeAttributes(createAttr);
					replCreateMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
					// Type, dedup and active replay come from this.method, while the sync mode
					// comes from the controls: None for Asynchronous.
					replCreateMethod.setType(this.method.getType());
					replCreateMethod.setDedup(this.method.isDedup());
					replCreateMethod.setReplicateActiveReplay(this.method.isReplicateActiveReplay());
					if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
						replCreateMethod.setSyncMode(SyncReplicationModeEnum.None);
					} else {
						replCreateMethod.setSyncMode(syncModeBound.getSelected());
					}
					// Lowest tier is copied only when the settings allow choosing it.
					if (replicationSettings.isAllowSelectToLowestTierOnReplicationCreate()) {
						replCreateMethod.setReplicateStorageToLowestTier(this.method.isReplicateStorageToLowestTier());
					}
					populateCreateMethod(replCreateMethod);
					methodUi.setMethod(replCreateMethod);
				}
			} else {
				if (multiWizard != null) {
					for (ScReplication.ScReplicationCreateMethod replMethod : createReplList) {
						String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
						String volName = "";
						// When editing multi-volume options there is no source volume, so the name
						// is just the prefix, for example "DR " when the space option is checked.
						if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS) {
							volName = replMethod.getSourceVolume().getInstanceName();
						}
						String name = preFix + volName;
						if ((name.length() > ScVolumeCreateAttributes.gName.getMax()) && (ScVolumeCreateAttributes.gName.getMax() > 0L)) {
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}
						createAttr.setName(name);
						replMethod.setTransportTypes(transportTypes);
						replMethod.setDestinationVolumeAttributes(createAttr);
						replMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
						// Unlike the list branch, the wizard branch also sets the source and
						// destination Storage Centers on every method.
						replMethod.setStorageCenter(ScReplicationDialog.this.sourceStorageCenter.getApiObject());
						replMethod.setDestinationStorageCenter(destStorageCenter.getApiObject());
						replMethod.setType(this.method.getType());
						replMethod.setDedup(this.method.isDedup());
						replMethod.setReplicateActiveReplay(this.method.isReplicateActiveReplay());
						if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
							replMethod.setSyncMode(SyncReplicationModeEnum.None);
						} else {
							replMethod.setSyncMode(syncModeBound.getSelected());
						}
						if (replicationSettings.isAllowSelectToLowestTierOnReplicationCreate()) {
							replMethod.setReplicateStorageToLowestTier(this.method.isReplicateStorageToLowestTier());
						}
						populateCreateMethod(replMethod);
					}
					return CmlDialog.CmlDialogAnswer.okay();
				}
				// The standalone options dialog writes into the dialog's createMethod, which the
				// static caller returns.
				if (createMethod != null) {
					createMethod.setTransportTypes(transportTypes);
					createMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
					createMethod.setStorageCenter(ScReplicationDialog.this.sourceStorageCenter.getApiObject());
					createMethod.setDestinationStorageCenter(destStorageCenter.getApiObject());
					createMethod.setType(this.method.getType());
					createMethod.setDedup(this.method.isDedup());
					createMethod.setReplicateActiveReplay(this.method.isReplicateActiveReplay());
					if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
						createMethod.setSyncMode(SyncReplicationModeEnum.None);
					} else {
						createMethod.setSyncMode(syncModeBound.getSelected());
					}
					if (useExistingVolumeChBox.isSelected() && (existingDestinationVolume != null)) {
						createMethod.setDestinationVolume(existingDestinationVolume.getApiObject());
						createMethod.setDestinationVolumeAttributes((ScVolumeCreateAttributes) null);
					} else {
						createMethod.setDestinationVolume((ScVolume) null);
						createMethod.setDestinationVolumeAttributes(createAttr);
					}

					if (replicationSettings.isAllowSelectToLowestTierOnReplicationCreate()) {
						createMethod.setReplicateStorageToLowestTier(this.method.isReplicateStorageToLowestTier());
					}
					populateCreateMethod(createMethod);

				}
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Panel for the options used when converting to a replication. The method list is given by the
	 * wizard or left empty.
	 * Wizard page that collects destination volume attributes and applies them to one or more
	 * convert-to-replication methods, or runs the conversion directly.
	 */
	private class ConvertReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 6861665345104635322L;
		/**
		 * The convert method started on a direct run. It is null when the panel belongs to the
		 * wizard.
		 */
		private final ScReplication.ScReplicationConvertToReplicationMethod method;
		/**
		 * The single simulation whose source volume is checked for the secure data warning. It may
		 * be null.
		 */
		private final ScReplicationCreateMethodUi replicationCreateMethodUi;
		private final boolean runMethod;
		private CmlFrontEndTransportComboBox transportComboBox;
		private CmlTextField destVolTextField;
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
		private boolean flashTypeSelected = false;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
		private CmlCheckBox volumeFolderPathChBox;
		private CmlLabel foldersChange;
		private final CmlLabel folderNameLabel = CmlLabel.createLabel("");
		private final CmlLabel folderLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gVolumeFolder.getUiString());
		private CmlTextField namePreFixLabel;
		private CmlCheckBox addSpaceChBox;
		private CmlCheckBox readCacheChBox;
		private CmlCheckBox writeCacheChBox;
		private CmlCheckBox compressionChBox;
		private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
		private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
		private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionReplWarning"));
		private final CmlLabel secureDataReplWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));
		private ScVolumeFolderUi volFolderToUse;
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
		private final CreateMultiWizard wizard;
		/**
		 * The items whose convert methods receive the settings when several are edited at once.
		 */
		private List<ScReplicationCreateMethodUi> convertMethodList = new ArrayList<>();
		private boolean initialized = false;

		private ConvertReplicationAttributePanel(CreateMultiWizard parentWizard, ScReplication.ScReplicationConvertToReplicationMethod method, boolean run, ScReplicationCreateMethodUi replicationCreateMethodUi) {
			this(parentWizard, new ArrayList(), method, run, replicationCreateMethodUi);
		}

		private ConvertReplicationAttributePanel(CreateMultiWizard parentWizard, List<ScReplicationCreateMethodUi> objectList, ScReplication.ScReplicationConvertToReplicationMethod method, boolean run, ScReplicationCreateMethodUi replicationCreateMethodUi) {
			super(method, "CreateOptions", null);
			this.alwaysChanged = true;
			this.method = method;
			if (objectList != null) {
				this.convertMethodList = objectList;
			}
			this.runMethod = run;
			this.replicationCreateMethodUi = replicationCreateMethodUi;
			this.wizard = parentWizard;
		}

		/**
		 * Sets folder and preference-driven visibility, then shows the compression warning for a
		 * compressed source and the secure data warning when a source volume's SED use disagrees
		 * with the destination folder.
		 */
		private void setupEnables() {

			folderLabel.setVisible(!volumeFolderPathChBox.isSelected());
			folderNameLabel.setVisible(!volumeFolderPathChBox.isSelected());
			foldersChange.setVisible(!volumeFolderPathChBox.isSelected());
			folderNameLabel.setText(volFolderToUse == null ? "" : volFolderToUse.getApiObject().getName());
			folderNameLabel.setIcon(volFolderToUse == null ? null : volFolderToUse.getSmallImage());
			readCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
			writeCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
			compressionChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCompressionSelection());
			stLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
			spLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());
			storageTypeComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
			storageProfileComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());

			compressionWarningLabel.setVisible(false);
			try {
				if (sourceVolume != null) {
					// A failed configuration read is shown, and the compression warning stays
					// hidden.
					ScVolumeConfiguration config = sourceVolume.getApiObject().getVolumeConfiguration(ConnectionManager.getService());
					if (config.isCompressionEnabled()) {
						compressionWarningLabel.setVisible(true);
					}
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			// Warn when a source volume's secure data use does not match the destination disk folder's secure data state
			boolean showsSecureDataWarning = false;

			// Precondition: a storage type must be selected here, since the selection is
			// dereferenced without a null check. Part 1 of the instance id is the disk folder
			// index.
			String destFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
			long destFolderIndex = ClientUtil.parseIndexFromInstanceId(destFolderInstanceId,1);
			SecureDataStateEnum destSecureDataState = destService.getScDiskFolder(destFolderIndex,true).getApiObject().getSecureDataState();

			// In the wizard, every simulation's source volume is checked, and the first mismatch
			// is enough to show the warning.
			if (wizard != null && wizard.simReplList != null && wizard.simReplList.size() > 0) {

				for (Object item : wizard.simReplList){
					ScReplication replication = (ScReplication) item;
					String sourceVolumeInstanceId = replication.getSourceVolume().getInstanceId();
					// Part 0 of the source volume id selects the Storage Center service and part 1
					// the volume index on it.
					long sourceVolumeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId, 0);
					StorageCenterService sourceVolumeService = StorageCentersManager.get().getScService(sourceVolumeSCIndex);
					long SourceVolumeIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId,1);
					ScVolume sourceVolume = sourceVolumeService.getScVolume(SourceVolumeIndex,true).getApiObject();
					if ((sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.NotSecured) || (!sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.Secured)) {
						showsSecureDataWarning = true;
						break;
					}
				}

			} else {
				// Outside the wizard, only the simulation passed to the dialog is checked, if any.
				if (replicationCreateMethodUi != null && replicationCreateMethodUi.getSimReplication() != null) {
					String sourceVolumeInstanceId = replicationCreateMethodUi.getSimReplication().getApiObject().getSourceVolume().getInstanceId();
					long sourceVolumeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId, 0);
					StorageCenterService sourceVolumeService = StorageCentersManager.get().getScService(sourceVolumeSCIndex);
					long SourceVolumeIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId,1);
					ScVolume sourceVolume = sourceVolumeService.getScVolume(SourceVolumeIndex,true).getApiObject();
					if ((sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.NotSecured) || (!sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.Secured)) {
						showsSecureDataWarning = true;
					}
				}

			}

			secureDataReplWarningLabel.setVisible(showsSecureDataWarning);
		}

		/**
		 * Builds the controls once, or again on updateAttrs: controls, shared setup, transport,
		 * default name, storage lists and defaults, layout, then the stored convertSimMethod
		 * values and the enable rules.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			if (!initialized || updateAttrs) {
				super.removeAll();
				// The controls are created before setupSingleUi loads the destination defaults, so
				// the defaults are selected again further down.
				initControls();
				CmlDialog.CmlDialogAnswer ret = setupSingleUi();
				if (ret.isHasError()) {
					return ret;
				}

				final FrontEndTransportTypeEnum[] allowedTransportTypes = getAllowedFrontEndTransportTypes();
				transportComboBox = CmlFrontEndTransportComboBox.create(allowedTransportTypes);
				SwingUtilities.invokeLater(
					new Runnable() {
					@Override
					public void run(){
						transportComboBox.setFrontEndTranportTypes(allowedTransportTypes);
						// The allowed types are applied on the event thread, and the stored
						// conversion's types then replace them.
						if (convertSimMethod != null) {
							transportComboBox.setFrontEndTranportTypes(convertSimMethod.getTransportTypes());
						}
						transportComboBox.setEnabled(containsBothFcAndIsciTransportTypes(allowedTransportTypes));
						transportComboBox.setPreferredSize(new Dimension(350, 20));
					}
				}
				);

				if (sourceVolume != null) {
					String name = ClientCatalog.getMessage("REPL_ReplOf", sourceVolume.getApiObject().getName());
					if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
						name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
					}
					destVolTextField.setText(name);
				} else {
					// The conversion dialogs do not set createMethod, so the default name comes
					// from baseVolumeName.
					String name = (createMethod != null && createMethod.getDestinationVolumeAttributes() != null && createMethod.getDestinationVolumeAttributes().getName() != null) ? createMethod.getDestinationVolumeAttributes().getName().trim() : null;
					if (name == null || name.trim().length() == 0) {
						name = ClientCatalog.getMessage("REPL_ReplOf", baseVolumeName);
					}
					if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
						name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
					}
					destVolTextField.setText(name);
				}

				storageTypeComboBox.updateList(destinationStorageTypeList);
				storageProfileComboBox.updateList(destinationStorageProfileList);

				// Same flash transition handling as the regular attribute panel, applied to the
				// conversion's destination attributes.
				storageTypeComboBox.addItemListener(new ItemListener() {
					@Override
							public void itemStateChanged(ItemEvent e) {

						if (!flashTypeSelected && ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
							flashTypeSelected = true;
							if (storageProfileComboBox != null) {
								storageProfileComboBox.removeAllItems();
								storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null));
								if (destinationFlashOptimizedStorageProfileUi != null) {
									storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
								}
							}
							if (method != null && method.getDestVolumeAttributes() != null && destinationFlashOptimizedStorageProfileUi != null) {
								method.getDestVolumeAttributes().setStorageProfile(destinationFlashOptimizedStorageProfileUi.getApiObject());
							}
						} else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
							flashTypeSelected = false;
							if (storageProfileComboBox != null) {
								storageProfileComboBox.removeAllItems();
								storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null));
								if (destinationDefaultStorageProfileUi != null) {
									storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
								}
							}
							if (method != null && method.getDestVolumeAttributes() != null) {
								method.getDestVolumeAttributes().setStorageProfile(destinationDefaultStorageProfileUi.getApiObject());
							}
						}
						setupEnables();
					}
				});

				if (destinationDefaultStorageProfile != null) {
					storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfile);
				}

				if (destinationDefaultStorageType != null) {
					storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
					flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
				} else {
					// The flash flag follows whatever storage type ended up selected, so the first
					// transition is detected correctly.
					flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
				}

				addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));

				addComponentAsBound(ClientCatalog.getMessage("REPL_TransportType"), transportComboBox);

				addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));

				// A single name field appears only outside the wizard with no list. Otherwise a
				// prefix and an "add space" option are shown.
				if (wizard == null && convertMethodList.size() == 0) {
					addBound(ScVolumeCreateAttributes.gName, destVolTextField);
				} else {
					addBound(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix"), namePreFixLabel);
					addBound("", addSpaceChBox);
				}

				addBound(stLabel, storageTypeComboBox);

				addBound(spLabel, storageProfileComboBox);

				addComponentAsBound("", volumeFolderPathChBox);

				addComponent(folderLabel, folderNameLabel, foldersChange, true);

				addBound("", readCacheChBox);

				addBound("", writeCacheChBox);

				if (destService.supportsCompression()) {
					addBound("", compressionChBox);
				}

				addComponentIndented(compressionWarningLabel);

				addComponentIndented(secureDataReplWarningLabel);

				if (runMethod) {
					addSection();
					addComponent(saveRestorePoints);
				}

				// The stored conversion values are applied last, overriding the defaults and the
				// default name.
				if (convertSimMethod != null) {

					transportComboBox.setFrontEndTranportTypes(convertSimMethod.getTransportTypes());

					ScVolumeCreateAttributes destAttr = convertSimMethod.getDestVolumeAttributes();
					if (destAttr != null) {
						writeCacheChBox.setSelected(destAttr.isWriteCache());
						readCacheChBox.setSelected(destAttr.isReadCache());
						compressionChBox.setSelected(destAttr.isCompression());
						if (destAttr.getStorageProfile() != null && destService != null) {
							storageProfileComboBox.setSelectedItem(destService.getScStorageProfile(destAttr.getStorageProfile().getInstanceId()));
						}
						if (destAttr.getStorageType() != null && destService != null) {
							storageTypeComboBox.setSelectedItem(destService.getScStorageType(destAttr.getStorageType().getInstanceId(), true));
							if (storageTypeComboBox.getSelectedItem() != null) {
								flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
							}
						}
						if (destAttr.getName() != null && destAttr.getName().trim().length() != 0) {
							destVolTextField.setText(destAttr.getName().trim());
						}

						if (destAttr.isCreateSourceVolumeFolderPath()) {
							volumeFolderPathChBox.setSelected(true);
						} else {
							volumeFolderPathChBox.setSelected(false);
							if (destAttr.getVolumeFolder() != null) {
								// Instance ids have the form "<storageCenter>.<index>"
								String[] split = destAttr.getVolumeFolder().getInstanceId().split("\\.");
								// A folder id with fewer than two parts leaves volFolderToUse
								// unchanged.
								if (split.length >= 2) {
									volFolderToUse = destService.getScVolumeFolder(Long.parseLong(split[1]));
								}
							}
						}
					}
				}

				setupEnables();
				initialized = true;
				updateAttrs = false;
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}


		/**
		 * Creates fresh controls from destination defaults and user preferences. The stored
		 * conversion values are applied later, in setupUi.
		 */
		private void initControls() {
			this.destVolTextField = CmlTextField.createFiltered(
										"",
										52,
										false,
										(int) ScVolumeCreateAttributes.gName.getMax(),
										ScVolumeCreateAttributes.gName.getIllegalChars());
			this.storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());

			if (destinationDefaultStorageType != null && destStorageCenter != null) {
				this.storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
				flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
			}

			this.storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());

			if (destinationDefaultStorageProfile != null && destStorageCenter != null) {
				StorageCenterService scService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
				ScStorageProfileUi selectedProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
				this.storageProfileComboBox.setSelectedItem(selectedProfileUi);
			}


			volumeFolderPathChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString(),
									true);

			foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(final MouseEvent e) {
					// The picker starts at the current folder, or at the root folder when none has
					// been chosen.
					List<ScVolumeFolderUi> folderList = new ArrayList(folders);

					ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(
													   folderList,
													   destStorageCenter.getApiObject(),
													   (volFolderToUse == null ? rootFolder : volFolderToUse));

					volFolderToUse = selectedFolder;

					setupEnables();
				}
			});


			readCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gReadCache.getUiString(),
												destinationUserPreferences == null || destinationUserPreferences.isReadCacheEnabled());
			writeCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gWriteCache.getUiString(),
												 destinationUserPreferences == null ||  destinationUserPreferences.isWriteCacheEnabled());
			compressionChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCompression.getUiString(),
												  destinationUserPreferences == null || destinationUserPreferences.isCompressionEnabled());
			volumeFolderPathChBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setupEnables();
				}
			});
			// The default prefix is the name message built with an empty volume name. The space
			// option defaults to on.
			namePreFixLabel = CmlTextField.create(ClientCatalog.getMessage("REPL_ReplOf", ""), 52, false, 16);
			namePreFixLabel.addNonAllowed(ScVolume.gName.getIllegalChars());
			addSpaceChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), true);
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Unlike the other attribute pages, showing this page does not re-apply the enable rules.
		 */
		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				return this.runApiMethod(refreshPanel);
			} catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialog.CmlDialogAnswer.error();
			}
		}

		/**
		 * Validates, builds the destination volume attributes, then starts the conversion directly
		 * or writes the attributes into the list items, the wizard's methods or convertSimMethod.
		 */
		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();

			if (answer.isHasError()) {
				return CmlDialog.CmlDialogAnswer.error();
			}

			FrontEndTransportTypeEnum[] transportTypes = this.transportComboBox.getFrontEndTransportTypes();

			ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();

			// A name is required only outside the wizard. Wizard names are built per simulation
			// below.
			if (wizard == null) {
				String name = this.destVolTextField.getText().trim();

				if (name.length() == 0) {
					return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog(), new Object[0]);
				}

				createAttr.setName(name);
			}

			createAttr.setStorageProfile(this.storageProfileComboBox.getSelected().getApiObject());
			createAttr.setStorageType(this.storageTypeComboBox.getSelected().getApiObject());

			createAttr.setReadCache(this.readCacheChBox.isSelected());
			createAttr.setWriteCache(this.writeCacheChBox.isSelected());
			createAttr.setCompression(this.compressionChBox.isSelected());

			if (this.volumeFolderPathChBox.isSelected()) {
				createAttr.setCreateSourceVolumeFolderPath(true);
				createAttr.setVolumeFolder((ScVolumeFolder) null);
			} else {
				createAttr.setCreateSourceVolumeFolderPath(false);
				createAttr.setVolumeFolder(this.volFolderToUse != null ? this.volFolderToUse.getApiObject() : null);
			}

			// A direct run sets the destination Storage Center on the method, starts it and may
			// save restore points.
			if (this.runMethod) {
				this.method.setTransportTypes(transportTypes);
				this.method.setDestVolumeAttributes(createAttr);
				this.method.setDestinationStorageCenter(destStorageCenter.getApiObject());

				createdReplication = handleAsyncTaskWithObjectReturn(
						ScReplication.class,
						ConnectionManager.getService(),
						this.method.startMethodAsync(),
						refreshPanel);

				if (saveRestorePoints.isSelected()) {
					SaveRestorePointDialog.saveRestorePoints();
				}

				return CmlDialog.CmlDialogAnswer.okay();
			} else {
				if (convertMethodList.size() > 0) {
					for (ScReplicationCreateMethodUi methodUi: convertMethodList) {
						ScReplication.ScReplicationConvertToReplicationMethod convertMethod = methodUi.getConvertMethod();
						String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
						// The name is the prefix plus the simulation's source volume instance
						// name, cut to the name limit when that limit is positive.
						String name = preFix + methodUi.getSimReplication().getApiObject().getSourceVolume().getInstanceName();

						if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}

						createAttr.setName(name);

						convertMethod.setTransportTypes(transportTypes);
						convertMethod.setDestVolumeAttributes(createAttr);
						methodUi.setConvertMethod(convertMethod);
					}

					return CmlDialog.CmlDialogAnswer.okay();
				} else if (wizard != null) {
					for (ScReplication.ScReplicationConvertToReplicationMethod replMethod: wizard.convertSimReplList) {
						String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
						// The lookup depends on each convert method carrying the instance id of
						// the simulation it was made from, which is how simReplHash was keyed.
						String name = preFix + wizard.simReplHash.get(replMethod.getInstanceId()).getApiObject().getSourceVolume().getInstanceName();

						if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}

						createAttr.setName(name);

						replMethod.setTransportTypes(transportTypes);
						replMethod.setDestVolumeAttributes(createAttr);
						replMethod.setDestinationStorageCenter(destStorageCenter.getApiObject());
					}

					return CmlDialog.CmlDialogAnswer.okay();
				} else if (convertSimMethod != null) {
					convertSimMethod.setTransportTypes(transportTypes);
					convertSimMethod.setDestVolumeAttributes(createAttr);
					convertSimMethod.setDestinationStorageCenter(destStorageCenter.getApiObject());

					return CmlDialog.CmlDialogAnswer.okay();
				}
			}

			return CmlDialog.CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Lets the user check the volumes to replicate. Forward turns the checked volumes into create
	 * or simulation methods and records whether any of them block sync.
	 */
	private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

		private static final long serialVersionUID = -8544732845296959740L;
		private final CreateMultiWizard wizard;
		private final CmlTablePanel<ScVolume, ScVolumeUi> volumeTable = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX,
																						  null,
																						  true,
																						  false,
																						  false,
																						  false,
																						  ScVolumeUi.getReplPathColumns());
		/**
		 * The candidate volumes from the last setSelected. Null until the page is first shown,
		 * which also marks that the layout has not been built.
		 */
		private Collection<ScVolumeUi> volumeList;
		private final CmlCheckBox showReplVolumes = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowVolumesBeingReplicated"), false);
		private final CmlCheckBox showDestReplVolumes = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowReplicationDestinationVolumes"), false);

		public SelectVolumesPanel(CreateMultiWizard createWizard) {
			super(new BorderLayout(), "SelectVolume", null);
			this.wizard = createWizard;
		}

		/**
		 * Builds the layout only while volumeList is null. The list itself is filled in
		 * setSelected.
		 */
		public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			ClientLoggingUtil.logMessage("\tSetup UI of Select Storage Center Panel [Init: " + (volumeList != null) + "]");

			if (this.volumeList == null) {
				this.add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectVolumesReplicate")), BorderLayout.NORTH);
				this.add(this.volumeTable, BorderLayout.CENTER);

				CmlBasicToolBar toolBar = new CmlBasicToolBar();
				toolBar.add(showReplVolumes);
				toolBar.add(CmlUiUtil.getLargeSpacerX());
				toolBar.add(showDestReplVolumes);


				this.add(toolBar, BorderLayout.SOUTH);



				showReplVolumes.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setupVolumes();
					}
				});

				showDestReplVolumes.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setupVolumes();
					}
				});

			}

			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Rebuilds the candidates every time the page is shown, so a destination chosen on the
		 * previous page is taken into account.
		 */
		public CmlDialog.CmlDialogAnswer setSelected() {
			ClientLoggingUtil.logMessage("\tSet Selected of Select Volumes Panel");

			Collection<ScVolumeUi> scVolumeList = ScReplicationDialog.this.service.getScVolumeList();

			// With no volume list from the service, the page cannot be shown and an error is
			// returned.
			if (scVolumeList == null) {
				return CmlDialog.CmlDialogAnswer.error();
			}

			this.volumeList = new ArrayList(scVolumeList.size());

			// The replication list is fetched at most once, and only when a candidate is a
			// replication source and a destination is set.
			Collection<ScReplicationUi> replList = null;

			for (ScVolumeUi vol: scVolumeList) {
				if (vol.getApiObject().isPortableVolumeDestination()) {
					ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow [Index: " +  vol.getApiObject().getIndex() + "] [Name: " +  vol.getApiObject().getName() + "]");
					continue;
				}

				boolean replToSameDest = false;

				// Skip volumes that are already replicated to the chosen destination
				if (destStorageCenter != null && vol.getApiObject().isReplicationSource()) {
					if (replList == null) {
						replList = ScReplicationDialog.this.service.getScReplicationList();

						if (replList == null) {
							return CmlDialog.CmlDialogAnswer.error();
						}
					}

					for (ScReplicationUi repl: replList) {
						// Only a replication from this volume, by index, to the chosen
						// destination's serial number excludes the volume.
						if (repl == null || repl.getApiObject() == null || destStorageCenter == null || destStorageCenter.getApiObject() == null || (!(repl.getApiObject().getDestinationScSerialNumber() == destStorageCenter.getApiObject().getScSerialNumber() && vol.getApiObject().getIndex() == repl.getApiObject().getSourceVolumeIndex()))) {
							continue;
						}

						replToSameDest = true;

						break;
					}
				}

				if (replToSameDest) {
					ClientLoggingUtil.logMessage("\t\tVolume is the Destination of to the same destination, don't allow [Index: " +  vol.getApiObject().getIndex() + "] [Name: " +  vol.getApiObject().getName() + "]");
					continue;
				}

				this.volumeList.add(vol);
			}

			this.setupVolumes();

			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Recycle bin and live volumes are never listed. Replication sources and destinations are
		 * listed only while their toolbar options are checked.
		 */
		private void setupVolumes() {
			ArrayList<ScVolumeUi> showList = new ArrayList();

			for (ScVolumeUi ui: this.volumeList) {
				if (ui.getApiObject().isInRecycleBin() ||
					(ui.getApiObject().isReplicationSource() && !showReplVolumes.isSelected()) ||
					(ui.getApiObject().isReplicationDestination() && !showDestReplVolumes.isSelected()) ) {
					continue;
				}

				if (!ui.getApiObject().isLiveVolume()) {
					showList.add(ui);
				}
			}

			this.volumeTable.updateTable(showList);
		}

		public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Requires at least one checked volume, resets the method lists, then builds one method
		 * per checked volume and sets the sync-blocking flag when a volume is a destination or
		 * already has a sync source replication.
		 */
		public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			Collection<ScVolumeUi> selected = this.volumeTable.getCheckedList();

			if (selected == null || selected.size() == 0) {
				return CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectAVolume", ClientCatalog.getCatalog(), new Object[0]);
			}

			Collection<ScReplicationUi> replList = null;

			// Going back and forward again replaces the earlier choices instead of adding to them.
			if (sim) {
				this.wizard.createSimReplList = new ArrayList();
			} else if (createReplList == null) {
				createReplList = new ArrayList();
			} else {
				createReplList.clear();
			}

			for (ScVolumeUi ui: selected) {
				if (ui.getApiObject().isReplicationDestination()) {
					ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " +  ui.getApiObject().getName() + "]");
					anyVolumesAsDestinationsOrSyncSource = true;
				}

				// Once the flag is set the outcome cannot change, so further replication lookups
				// are skipped.
				if (ui.getApiObject().isReplicationSource() && !anyVolumesAsDestinationsOrSyncSource) {
					if (sourceStorageCenter == null) {
						// Without a source Storage Center the one owning the volume is used, so
						// the method below has a source.
						sourceStorageCenter = StorageCentersManager.get().getScUi(ui.getApiObject().getScSerialNumber());
					}

					if (sourceStorageCenter != null) {
						if (replList == null) {
							replList = sourceStorageCenter.getService().getScReplicationList();
						}

						if (replList != null) {
							for (ScReplicationUi repl: replList) {
								if (repl.getApiObject().getSourceVolumeIndex() == ui.getApiObject().getIndex() && (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
									ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has a source replication that is [Volume: " +  ui.getApiObject().getName() + "]");
									anyVolumesAsDestinationsOrSyncSource = true;
									break;
								}
							}
						}
					}
				}

				if (sim) {
					this.wizard.createSimReplList.add(new ScReplication.ScReplicationCreateSimulationMethod(ConnectionManager.getService(),
																							  null,
																							  sourceStorageCenter.getApiObject(),
																							  ui.getApiObject()
																							));
				} else {
					// The destination volume argument is null, so each replication gets a new
					// destination volume described by the attribute page.
					createReplList.add(new ScReplication.ScReplicationCreateMethod(
									  ConnectionManager.getService(), destStorageCenter.getApiObject(),
									  null, ui.getApiObject(), sourceStorageCenter.getApiObject()));
				}
			}

			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		/**
		 * The panel's API step is the same as moving forward, so selections are turned into
		 * methods either way.
		 */
		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return this.goForward(refreshPanel);
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Show replication settings that will be created
	 */
	private class ShowReplicationSettingsPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 4433691552918435566L;

		private final CreateMultiWizard wizard;
		private final CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, ScReplicationCreateMethodUi> table;

		public ShowReplicationSettingsPanel(CreateMultiWizard p) {
			super(new BorderLayout(), "ShowReplications", null);

			this.wizard = p;

			// The columns depend on the mode: simulation, conversion or regular create.
			this.table = new CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, ScReplicationCreateMethodUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, true,
				(sim ? ScReplicationCreateMethodUi.getSimMethodColumns() : (simReplicationList != null
					? ScReplicationCreateMethodUi.getConvertMethodColumns() : ScReplicationCreateMethodUi.getCreateMethodColumns())));
		}

		/**
		 * Rebuilt each time it is shown, so the table reflects the methods the attribute page just
		 * filled.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			super.removeAll();

			// add headline to panel
			CmlPanel headPanel = new CmlPanel(null, false, false, true);
			// yVal counts grid rows in the heading panel. It moves on after the headline, the
			// separator and the Storage Center row.
			int yVal = 0;

			headPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicateVolumeAttributes")), 0, yVal++, 8, 1);
			headPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
			headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SourceStorageCenter")), 1, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createMessage(sourceStorageCenter), 3, yVal, 1, 1);

			// Simulations have no destination, so only the source Storage Center is shown.
			if (!sim) {
				headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationStorageCenter")), 5, yVal, 1, 1);
				headPanel.addComponent(CmlLabel.createMessage(destStorageCenter), 7, yVal, 1, 1);
			}

			headPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 4, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 6, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal++, 4, 1);

			add(headPanel, BorderLayout.NORTH);

			// add settings
			ArrayList<ScReplicationCreateMethodUi> uiList = new ArrayList<ScReplicationCreateMethodUi>();

			// Takes the first list that exists: simulation methods, then create methods, then
			// conversion methods paired with their simulations.
			if (wizard.createSimReplList != null) {
				for (ScReplication.ScReplicationCreateSimulationMethod method : wizard.createSimReplList) {
					uiList.add(new ScReplicationCreateMethodUi(method, sourceStorageCenter, table));
				}
			} else if (createReplList != null) {
				for (ScReplication.ScReplicationCreateMethod method : createReplList) {
					uiList.add(new ScReplicationCreateMethodUi(method, sourceStorageCenter, table));
				}
			} else if (wizard.convertSimReplList != null) {
				for (ScReplication.ScReplicationConvertToReplicationMethod method : wizard.convertSimReplList) {
					uiList.add(new ScReplicationCreateMethodUi(method, wizard.simReplHash.get(method.getInstanceId()), sourceStorageCenter, table));
				}
			}

			table.showMenu();
			table.updateTable(uiList, true);

			add(table, BorderLayout.CENTER);
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}

		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * A method exception is shown and reported as an error, so the wizard does not close.
		 */
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			return CmlDialog.CmlDialogAnswer.error();
		}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		/**
		 * Starts the methods from the table rows one after another, choosing the simulation,
		 * convert or create method by mode.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			for (ScReplicationCreateMethodUi ui : table.getObjectList()) {
				if (sim) {
					handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), ui.getSimMethod().startMethodAsync(), refreshPanel);
				} else if (simReplicationList != null) {
					handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), ui.getConvertMethod().startMethodAsync(), refreshPanel);
				} else {
					handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), ui.getCreateMethod().startMethodAsync(), refreshPanel);
				}
			}

			// refresh SC
			if (sourceStorageCenter != null) {
				// Refreshes replication objects on the source Storage Center only. The -1 passes
				// no destination serial number.
				StorageCenterUtil.refreshReplicationObjects(sourceStorageCenter.getApiObject().getSerialNumber(), -1L, true);
			}

			return CmlDialog.CmlDialogAnswer.okay();
		}
	}
}
