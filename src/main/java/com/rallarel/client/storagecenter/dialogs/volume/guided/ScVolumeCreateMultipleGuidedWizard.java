/*
 * Runs a wizard that creates several volumes on one Storage Center, started either from a volume
 * folder or from a server. The outer dialog keeps the launch context, and the inner wizard panel
 * builds one shared create method from the user preferences and passes it to each step panel,
 * giving each panel a step title. On finish it asks the summary panel for the list of volumes to
 * create. For each volume in that list it creates the volume, maps it to a server if one was
 * chosen, links threshold alert definitions, and then sets up standard replication or a live
 * volume. It refreshes the volume folders afterwards.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScVolumeCreateMultipleGuidedWizard extends CmlDialog {
	private static final long serialVersionUID = 1802251348989743436L;
	private static final CmlUiDimension DIALOG_SIZE = CmlUiUtil.getDimension(900,600);

	/**
	 * The folder, Storage Center and panel flag are fixed at construction, while volume and
	 * serverUi are reassigned during setup and finish.
	 */
	private final StorageCenterUi sc;
	/**
	 * Holds the volume most recently created in finishWizard and is overwritten on each pass of
	 * the loop.
	 */
	private ScVolume volume;	
	private ScServerUi serverUi;
	private final ScVolumeFolderUi volumeFolder;
	/**
	 * True only for the folder launch. A server launch already names its server, so the Server
	 * step is left out.
	 */
	private final boolean isShowServerPanel;
	
	
	/**
	 * Returns true only when the wizard ends with OKAY. Cancel or any other result gives false.
	 */
	public static boolean createVolumes(final ScVolumeFolderUi volumeFolder, final StorageCenterUi sc) {
		final ScVolumeCreateMultipleGuidedWizard dialog = new ScVolumeCreateMultipleGuidedWizard(volumeFolder, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) return true;
		return false;
	}
	
	/**
	 * Same as the folder entry point, but the server step is hidden because the server is already
	 * known.
	 */
	public static boolean createVolumes(final ScServerUi server, final StorageCenterUi sc) {
		final ScVolumeCreateMultipleGuidedWizard dialog = new ScVolumeCreateMultipleGuidedWizard(server, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) return true;
		return false;
	}
	
	/**
	 * serverUi starts as null, so setupUi may fill it from the preferred server in the user
	 * preferences.
	 */
	private ScVolumeCreateMultipleGuidedWizard(final ScVolumeFolderUi volumeFolder, final StorageCenterUi storageCenter) {
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateMultiVolume"), DIALOG_SIZE, "Create_Multiple_Volumes_wizard");
		this.volumeFolder = volumeFolder;
		this.sc = storageCenter;
		this.serverUi = null;
		this.isShowServerPanel = true;
		
		setDialogPanel(new ScCreateMultiVolumeWizard());

	}
	
	/**
	 * The server is still passed to the mapping panel even though that panel is not shown, so the
	 * summary can use it for each volume.
	 */
	public ScVolumeCreateMultipleGuidedWizard(final ScServerUi server, final StorageCenterUi storageCenter) {
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateMultiVolume"), DIALOG_SIZE, "Create_Multiple_Volumes_wizard");
		this.volumeFolder = null;
		this.sc = storageCenter;
		this.serverUi = server;	//The server that the user is creating the volume from
		this.isShowServerPanel = false;
		
		setDialogPanel(new ScCreateMultiVolumeWizard());
	}
	
	private class ScCreateMultiVolumeWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = -4130665492666759713L;

		/**
		 * Filled only in finishWizard, from the summary panel.
		 */
		private Collection<GuidedVolumeOptions> volumesToCreate;

		private ScVolume.ScVolumeCreateMethod createMethod;
		private NameVolumePanel nameVolume;
		private VolumeCapacityPanel setCapacity;
		private VolumeReplayProfilePanel scheduleReplays;
		private VolumeCreateServerMappingPanel mapToServer;
		/**
		 * Stays null unless the replication step was added. finishWizard checks it to skip all
		 * replication work.
		 */
		private VolumeReplicationPanel replPanel = null;
		private VolumeCreateMultipleSummaryPanel summaryPanel;
		private VolumeStoragePanel storage;
		private ScUserPreferences userPrefs;


		private ScCreateMultiVolumeWizard() {
			super(true);
		}

		/*NOTE: 
		 * 		Some of the panels are shared with ScVolumeCreateGuidedWizard, so they
		 * 	are created here in multiple volume create mode.
		 * */
		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			
			try {
				final StorageCenterService service = sc.getService();
				// A null preferences object stops setup with an error before any panel is built.
				userPrefs = service.getScUserPreferences(true);
				if (userPrefs == null) return CmlDialogAnswer.error();
				
				// The starting name comes from the preferred base name, made unique against the
				// existing volume list. The starting size is the preferred volume size.
				createMethod = ScVolume.getCreateMethod(ConnectionManager.getService(), ScVolumeCreateGuidedWizard.generateUniqueName(userPrefs.getBaseVolumeName(), service.getScVolumeList(), ScVolume.gName), userPrefs.getVolumeSize(), sc.getApiObject());
				createMethod.setReplayProfileList(userPrefs.getReplayProfileList());
				//If this was started from the volume folder tree
				if (volumeFolder != null)
					createMethod.setVolumeFolder(volumeFolder.getApiObject());
				
				// Built before the step list because isPanelNeeded decides whether the Storage
				// Options title is added to the list.
				storage = new VolumeStoragePanel(createMethod, sc);
				final boolean showStorageStep = storage.isPanelNeeded();
				// Titles must be in the same order as the cards are added below, because stepCount
				// indexes this list. For example, with no storage step and the server step shown:
				// 0 Volume Id, 1 Capacity, 2 Replay Profiles, 3 Server, 4 Replication, 5 Summary.
				final ArrayList<String> stepList = new ArrayList<String>();
				stepList.add(ClientCatalog.getMessage("SC_VolumeId"));
				stepList.add(ClientCatalog.getMessage("SC_Capacity"));
				if (showStorageStep) stepList.add(ClientCatalog.getMessage("SC_StorageOptions"));
				stepList.add(ClientCatalog.getMessage("SC_ReplayProfiles"));
				if (isShowServerPanel) stepList.add(ClientCatalog.getMessage("Server"));
				stepList.add(ClientCatalog.getMessage("Replication"));
				stepList.add(ClientCatalog.getMessage("SC_Summary"));

				// Maps each panel's name to its step title.
				final HashMap<String, String> hash = new HashMap<String, String>();
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				
				int stepCount = 0;
				//Name Panel
				nameVolume = new NameVolumePanel(volumeFolder, createMethod, sc, true);
				cards.add(nameVolume);
				hash.put(nameVolume.getName(), stepList.get(stepCount++));
				
				// - Capacity settings -
				setCapacity = new VolumeCapacityPanel(createMethod, null, sc, true);
				cards.add(setCapacity);
				hash.put(setCapacity.getName(), stepList.get(stepCount++));
				
				// - Storage options -
				if (showStorageStep) {
					// When the step is not needed, storage is set to null, so the summary panel
					// receives no storage panel.
					cards.add(storage);
					hash.put(storage.getName(), stepList.get(stepCount++));
				}
				else storage = null;

				// - Replay Profile Settings -
				scheduleReplays = new VolumeReplayProfilePanel(createMethod, sc);
				cards.add(scheduleReplays);
				hash.put(scheduleReplays.getName(), stepList.get(stepCount++));
				
				// - VolumeCreateServerMappingPanel -
				final boolean fromServer = serverUi != null;
				// fromServer is taken before serverUi may be replaced by the preferred server, so
				// it reflects only how the wizard was launched.
				if (serverUi == null && userPrefs.getServer() != null)
					//Look up the preferred server from the user preferences on the current data source
					serverUi = service.getScServer(userPrefs.getServer().getApiObject(ConnectionManager.getService()).getIndex());

				// Always built, even when not shown, because the summary panel reads the server
				// from it.
				mapToServer = new VolumeCreateServerMappingPanel(serverUi, sc, null, fromServer, true);
				if (isShowServerPanel) {
					cards.add(mapToServer);
					hash.put(mapToServer.getName(), stepList.get(stepCount++));
				}

				// Without this step, the Replication title is removed by value so Summary moves
				// into the slot stepCount reaches next. For example, with no storage step and the
				// server step hidden, the list [Id, Capacity, Replay, Replication, Summary]
				// becomes [Id, Capacity, Replay, Summary], and Summary is read at index 3.
				if (ConnectionManager.getProvider().equals(ProviderEnum.EnterpriseManager) && (sc.getService().supportsLiveVolume() || sc.getService().supportsReplication())) {
					replPanel = new VolumeReplicationPanel(createMethod, null, null, sc, false, false, true);
					cards.add(replPanel);
					hash.put(replPanel.getName(), stepList.get(stepCount++));
				}
				else
					stepList.remove(ClientCatalog.getMessage("Replication"));

				
				//Summary panel.
				summaryPanel = new VolumeCreateMultipleSummaryPanel(nameVolume, replPanel, scheduleReplays, mapToServer, setCapacity, storage, sc.getService());
				// Receives every step panel. storage and replPanel may be null here.
				cards.add(summaryPanel);
				hash.put(summaryPanel.getName(), stepList.get(stepCount++));

				// Step list and cards must both be set before super.setupUi runs.
				setStepList(stepList);
				
				setCards(cards, hash);
				
				// Only when the base setup succeeds does the wizard open on the name card.
				final CmlDialogAnswer answer = super.setupUi(refreshPanel);
				if (answer.isHasError()) return answer; 
				else moveToCard(nameVolume.getName(), refreshPanel);
				
			} catch (RallarelApiException | RallarelApiMethodException e) { return CmlDialogAnswer.exception(e); }

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer finishWizard(final CmlProgressPanel refreshPanel) {
			// Create the volume
			try {
				volumesToCreate = summaryPanel.getVolumesToCreate();
				for (GuidedVolumeOptions volumeOptions : volumesToCreate){
					// Waits for the async create task and keeps the returned volume, which the
					// later mapping, alert and replication steps all use.
					volume = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScVolume.class, ConnectionManager.getService(), volumeOptions.getCreateMethod().startMethodAsync(), refreshPanel);
					// Replaced for each volume with that volume's own server choice, which may be
					// null.
					serverUi = volumeOptions.getServer();
					
					//If there is a server, map it
					if (serverUi != null) {
						refreshPanel.setMessage("Mapping " + volumeOptions.getCreateMethod().getName() + " to " + serverUi.getApiObjectName());
						// Built from the volume just created, with the advanced mapping options
						// taken from the same volume options.
						final ScVolume.ScVolumeMapToServerMethod mappingMethod = volume.getMapToServerMethod(ConnectionManager.getService(), serverUi.getApiObject());
						mappingMethod.setAdvanced(volumeOptions.getAdvancedMapping());
						CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), mappingMethod.startMethodAsync(), refreshPanel);
					}
					
					// A null collection, null entries and entries with no API object are all
					// skipped.
					final Collection<TaDefinitionUi> taUiList = volumeOptions.getSelectedThresholdDefinitions();
					
					//If there are definitions, link them to the created volume
					if (taUiList != null) {
						for (final TaDefinitionUi taUi : taUiList) {
							if (taUi != null) {
								final TaDefinition ta = taUi.getApiObject();
								if (ta != null) {
									refreshPanel.setMessage("Linking Threshold Alert Definition " + ta.getName());
									// The link targets the new volume by index, name and Storage
									// Center serial number.
									TaDefinitionObjectLink.runCreateAsync(ConnectionManager.getService(), ta, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, volume.getIndex(), volume.getName(), sc.getApiObject().getScSerialNumber());
								}
							}
						}
					}
					
					// Standard replication takes priority. The live volume options are used only
					// when no replication method is set.
					if (replPanel != null) {
						final ScReplication.ScReplicationCreateMethod replCreateMethod = volumeOptions.getReplicationMethod();
						final LiveVolumeCreateOptions lvCreateOptions = volumeOptions.getLiveVolumeCreateOptions();
						
						//If we are using standard REPLICATION
						if (replCreateMethod != null	) {
							refreshPanel.setMessage("Creating Replication for " + volumeOptions.getCreateMethod().getName());
							// The source is set only now because the volume did not exist until
							// the create task finished.
							replCreateMethod.setSourceVolume(volume);
							CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), replCreateMethod.startMethodAsync(), refreshPanel);
						}
						//Otherwise we are using LIVE VOLUME
						else if (lvCreateOptions != null) {
							refreshPanel.setMessage("Creating Live Volume for " + volumeOptions.getCreateMethod().getName());
							final ScLiveVolume.ScLiveVolumeCreateMethod lvCreate = lvCreateOptions.getLiveVolumeCreateMethod();
							
							lvCreate.setPrimaryVolume(volume);
							CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), lvCreate.startMethodAsync(), refreshPanel);
							// Managed replications are started after the live volume, and each one
							// uses the same new volume as its source.
							final List<ScReplication.ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
							
							//Then create all the managed replications
							for (final ScReplication.ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
								managedReplCreateMethod.setSourceVolume(volume);
								CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
							}
						}
					}
				}
			} catch (RallarelApiMethodException e) {
				// Any method failure ends the loop, so later volumes are not created. Volumes
				// already created stay in place, and the folder refresh below is skipped.
				ClientLoggingUtil.logException(e, 12);
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			// A server launch has no folder, so -1 is passed as the folder index.
			StorageCenterUtil.refreshVolumeFolders(sc.getApiObject().getScSerialNumber(), volumeFolder != null ? volumeFolder.getApiObjectIndex().longValue() : -1L, true, true);
			
			return CmlDialogAnswer.okay();
		}
	}

	
	

}
