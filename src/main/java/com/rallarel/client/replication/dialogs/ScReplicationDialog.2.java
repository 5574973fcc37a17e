package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScReplicationDialog extends AbstractReplicationDialog {
	// The Create Method for Advanced Create Replication Dialog
	protected ScReplication.ScReplicationCreateMethod createMethod;
	private ScReplication.ScReplicationConvertToReplicationMethod convertSimMethod;
	// the list of Replications we are Modifying with this dialog
	protected List<ScReplicationUi> replicationList;
	protected boolean sim = false;
	private boolean uiSetup = false;
	protected DialogType dialogType = null;
	private boolean anyVolumesAsDestinationsOrSyncSource = false;
	// The List of create methods if it's multiple volumes
	private ArrayList<ScReplication.ScReplicationCreateMethod> createReplList;
	
	protected enum DialogType {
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
		SHOW_UNUSABLE_VOLS;
	}

	/**
	 * Every constant has a case here. A constant without one would get an empty title.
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
		// Every current constant is listed. The 700 x 600 fallback is reached only by a constant
		// not listed here.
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
		// Reached only by a constant without a case above.
		return null;
	}
	
	/**
	 * Runs its setup only once per dialog, guarded by uiSetup. If any step returns an error,
	 * uiSetup stays false, so the next setupUi call retries the whole sequence.
	 */
	private CmlDialog.CmlDialogAnswer setupSingleUi() {
		if (!uiSetup) {
			service = StorageCentersManager.get()
					.getScService(((StorageCenter) sourceStorageCenter.getApiObject()).getScSerialNumber());
			ClientLoggingUtil.logMessage("Setup UI of Create Single Repliation Wizard [SourceSN: " + ((StorageCenter) sourceStorageCenter.getApiObject()).getName() + "]");
						
			// A simulation has no destination Storage Center, so the destination list is loaded
			// only for real replications.
			if (!sim) {
				CmlDialog.CmlDialogAnswer answer = loadDestinationStorageCenters();
				if (answer.isHasError()) {
					return answer;
				}
			}
			CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
			if (answer.isHasError()) {
				return answer;
			}

			if (createMethod != null && createMethod.getDestinationStorageCenter() != null) {
				// The destination serial number is taken from the destination's instance id.
				// Long.parseLong throws NumberFormatException if that id is not purely numeric.
				long destSn = Long.parseLong(createMethod.getDestinationStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
				updateDestinationInformation();
			}
			// This runs after the create-method branch. If both methods name a destination, the
			// convert method's destination is the one left in destService and destStorageCenter.
			if (convertSimMethod != null && convertSimMethod.getDestinationStorageCenter() != null) {
				long destSn = Long.parseLong(convertSimMethod.getDestinationStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
				updateDestinationInformation();
			}
			// Set only after every step succeeded, so the early returns above leave setup to be
			// repeated.
			uiSetup = true;
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Builds one create method per usable source volume. destStorageCenter must already be set,
	 * because its API object is read for every volume.
	 */
	@Override
	protected void makeCreateMethods() {
		// The list is created on the first call only. Later calls append to the same list.
		if (createReplList == null) {
			createReplList = new ArrayList<ScReplication.ScReplicationCreateMethod>();
		}
		ArrayList<ScVolumeUi> unusableVolumes = new ArrayList<ScVolumeUi>();
		// Fetched at most once, and only when some volume is a replication source. A null result
		// skips the sync check for every volume.
		Collection<ScReplicationUi> replList = null; // Get replications if needed
		// Each skip check ends with continue, so a volume matching several rules is logged and
		// listed only once, under the first rule it matches.
		for (ScVolumeUi ui : sourceVolumeList) {
			// Don't present any Volumes in the Recycle Bin as source volumes.
			if (ui.getApiObject().isInRecycleBin()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is in Recycle Bin, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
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
				// This volume is not skipped. It still gets a create method below; only the flag
				// records that sync replication is not allowed.
				ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " + ui.getApiObject().getName() + "]");
				anyVolumesAsDestinationsOrSyncSource = true;
			}
			if (ui.getApiObject().isReplicationSource()) {
				if (replList == null) {
					replList = sourceStorageCenter.getService().getScReplicationList();
				}
				if (replList != null) {
					for (ScReplicationUi repl : replList) {
						// Check to see if there is a Sync Repl from this volume
						if (repl.getApiObject().getSourceVolumeIndex() == ui.getApiObject().getIndex() && 
								(repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous 
								|| repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
							ClientLoggingUtil.logMessage("Volume has a sync source replication that is [Volume: " + ui.getApiObject().getName() + "]");
							anyVolumesAsDestinationsOrSyncSource = true;
							// One sync replication from this volume is enough to set the flag.
							break;				
						}											
					}
				}			
			}
			// Reached by every volume that passed the three skip checks, including ones that
			// raised the flag above.
			createReplList.add(new ScReplication.ScReplicationCreateMethod(ConnectionManager.getService(), 
					                (StorageCenter) destStorageCenter.getApiObject(), null, ui.getApiObject(), (StorageCenter) sourceStorageCenter.getApiObject()));
		}
		// Skipped volumes are only shown to the user. They never get a create method.
		if (unusableVolumes.size() > 0) {
			showUnusableVolumes(unusableVolumes, ClientCatalog.getMessage("SC_SkippedVolumeMessageRepl"));
		}
	}
	
	/**
	 * Card order is source, destination, volumes, attributes, then settings summary. Each card is
	 * added only when its value was not supplied before the wizard opened.
	 */
	class CreateMultiWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;
		private ArrayList<ScReplication.ScReplicationCreateSimulationMethod> createSimReplList;
		private ArrayList<ScReplication.ScReplicationConvertToReplicationMethod> convertSimReplList;
		private HashMap<String, ScReplicationUi> simReplHash;
		private ArrayList<ScReplication> simReplList;

		private CreateMultiWizard() {
			// Editing the create options of several replications adds no destination or volume
			// cards and no summary card, and never runs the attribute method.
			boolean actuallyCreate = dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS;
			// we load the users preferred Storage Type onto the Source Storage Types
			if (dialogType == DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS
				&& sourceStorageCenter != null) {
				service = sourceStorageCenter.getService();
				ScUserPreferences userPrefs = service.getScUserPreferences();
				if(userPrefs != null) {
					// Without a saved preference, the first storage type the service returns is
					// used. If the service returns none, sourceVolumeStorageType keeps its current
					// value.
					if(userPrefs.getStorageType() == null) {
						ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(service.getScStorageTypeList());
						if(storageTypes.size() > 0) {
							sourceVolumeStorageType = storageTypes.get(0);
						}
					} else {
						String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();
						long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
						sourceVolumeStorageType = service.getScStorageType(sourceStorageTypeIndex, true);
					}
				}
			}
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			// A source card is needed only when neither simulation replications nor a source
			// Storage Center were given.
			if (simReplicationList == null && sourceStorageCenter == null) {
				cards.add(new SelectSourceScPanel(this));
			}
			if (destStorageCenter == null && !sim) {
				if (createMethod != null && createMethod.getDestinationStorageCenter() != null) {
					if (actuallyCreate) {				
						try {
							cards.add(new SelectDestinationScPanel(this, true, (StorageCenter) createMethod.getDestinationStorageCenter()
									.getApiObject(ConnectionManager.getService())));
						} catch (RallarelApiException | RallarelApiMethodException e) {
							// If the preselected destination cannot be read, the destination card
							// is still added, just without a preselection.
							ClientLoggingUtil.logException(e, 19);
							cards.add(new SelectDestinationScPanel(this,
									true));
						}
					}
				} else {
					cards.add(new SelectDestinationScPanel(this, true));
				}
			}
			// The volume card is skipped when volumes were passed in, such as when creating from
			// selected volumes.
			if (simReplicationList == null && (sourceVolumeList == null || sourceVolumeList.size() == 0) && actuallyCreate) {
				cards.add(new SelectVolumesPanel(this));
			}
			// Simulation, conversion of simulations and normal creation are exclusive. Exactly one
			// attribute card is added.
			if (sim) {
				cards.add(new SimReplicationAttributePanel(this, ScReplication.getCreateSimulationMethod(
						ConnectionManager.getService(), null, (StorageCenter) null, (ScVolume) null), false));
			} else if (simReplicationList != null) {
				convertSimReplList = new ArrayList<ScReplication.ScReplicationConvertToReplicationMethod>();
				simReplHash = new HashMap<String, ScReplicationUi>();
				simReplList = new ArrayList<ScReplication>();
				for (ScReplicationUi simRepl : simReplicationList) {
					convertSimReplList.add(simRepl.getApiObject().getConvertToReplicationMethod(
							ConnectionManager.getService(),
							(StorageCenter) null));
					// Keyed by instance id, so two simulations with the same id leave only the
					// last one in the map.
					simReplHash.put(simRepl.getApiObject().getInstanceId(), simRepl);
					simReplList.add(simRepl.getApiObject());
				}
				cards.add(new ConvertReplicationAttributePanel(this, 
						null, false, null));
			} else {
				boolean runMethod = actuallyCreate;
				// For multi-volume creation the attribute card does not run the method; it edits
				// the shared settings before the per-volume create methods are used.
				if (dialogType == DialogType.CREATE_MULTIPLE || dialogType == DialogType.CREATE_MULTIPLE_FROM_VOLUMES) {
					runMethod = false;
				}
				cards.add(new ReplicationAttributePanel(this, createMethod != null ? createMethod
						: ScReplication.getCreateMethod(
								ConnectionManager.getService(), null, null, null, (StorageCenter) null), runMethod));
			}
			if (actuallyCreate) {
				cards.add(new ShowReplicationSettingsPanel(this));
			}
			setCards(cards);
		}

		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel progress) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Source and destination details are refreshed before the cards are set up. The first
		 * error stops setup and is returned.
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

	protected ArrayList<CmlDialogPanel> createSingleWizardCards(
			CreateSingleWizard wizard, boolean alwaysCreate, boolean runMethod) {
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// alwaysCreate forces the destination card even when the create method already names a
		// destination.
		if (createMethod == null || createMethod.getDestinationStorageCenter() == null || alwaysCreate) {
			cards.add(new SelectDestinationScPanel(wizard, true));
		}
		cards.add(new ReplicationAttributePanel(null, createMethod != null ? createMethod
				: ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null,
						(StorageCenter) null), runMethod));
		return cards;
	}
	
	protected class CreateSingleWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		public CreateSingleWizard(boolean runMethod, boolean alwaysCreate) {
			ArrayList<CmlDialogPanel> cards = createSingleWizardCards(this, alwaysCreate, runMethod);
			setCards(cards);
		}

		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel progress) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			CmlDialog.CmlDialogAnswer ret = setupSingleUi();
			if (ret.isHasError()) {
				return ret;
			}
			return super.setupUi(progress);
		}
	}

	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1646417791118863853L;
		private final ScReplication.ScReplicationModifyMethod method;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> secondaryQosBound;
		private final ScReplicationUi replication;
		private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
		private boolean showReplicationType = false;
		private CmlApiBooleanBoundControl replicateActiveReplayBound;
		private CmlApiBooleanBoundControl replicateLowestTierBound;
		private final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel<ScReplication, ScReplicationUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 200), true, false, false, false,
				ScReplicationUi.getEditColumns());
		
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

		public EditPanel(ScReplication.ScReplicationModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;
			// The edited replication is the first in replicationList. get(0) throws
			// IndexOutOfBoundsException if the list is empty.
			replication = replicationList.get(0);
		}
	}
}
