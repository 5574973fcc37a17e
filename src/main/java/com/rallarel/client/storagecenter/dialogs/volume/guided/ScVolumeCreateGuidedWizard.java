/*
 * Runs a multi-step dialog that gathers settings for a new storage center volume and then creates
 * it, maps it to a server, links threshold alert definitions to it and sets up replication or a
 * live volume. In edit mode it only writes the chosen settings back into a GuidedVolumeOptions.
 * Each static entry point builds the dialog with one of three constructors, shows it and reads the
 * outcome after OKAY. The inner panel builds matching step labels and cards in setupUi, and every
 * card shares one create method object. finishWizard then reads the panels and runs the API tasks
 * in order, creating the volume first because every later task needs it.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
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

public class ScVolumeCreateGuidedWizard extends CmlDialog {

	private static final long serialVersionUID = 1802251348989743436L;

	private static final CmlUiDimension DIALOG_SIZE = CmlUiUtil.getDimension(900, 600);
	/**
	 * Shared by every wizard and every generateUniqueName call, and never reset here, so numbering
	 * resumes from the last number that collided rather than from 1.
	 */
	private static int volumeNameIndex = 1;
	/**
	 * In edit mode setupUi replaces this with the storage center found through the cloned create
	 * method's serial number.
	 */
	private StorageCenterUi sc;
	/**
	 * Set only by finishWizard in create mode and read by the static factories after OKAY; it
	 * stays null in edit mode.
	 */
	private ScVolume volume;
	/**
	 * Starts as the constructor's server, may be filled from user preferences or the cloned
	 * options in setupUi, and after a create holds the server chosen in the mapping panel.
	 */
	private ScServerUi serverUi;
	private final ScVolumeFolderUi volumeFolder;
	/**
	 * A non-null value switches the wizard into edit mode. The panels are seeded from the clone,
	 * and this object is written only at the end of finishWizard.
	 */
	private GuidedVolumeOptions originalVolumeOptions;
	private GuidedVolumeOptions clonedVolumeOptions;
	/**
	 * False only for the server-based constructor, because that constructor already fixes the
	 * mapping target.
	 */
	private final boolean isShowServerPanel;
	/**
	 * Assigned only by the folder constructor, so the other two constructors leave it false and
	 * keep the server and replication steps.
	 */
	private boolean isFromCmm;

	/**
	 * Creates a wizard to create a volume
	 * @param volumeFolder The folder that will contain the created volume.
	 * @param sc - the specified storage center
	 * @return the created volume or null if user wants to cancel.
	 */
	public static ScVolume createVolume(ScVolumeFolderUi volumeFolder, StorageCenterUi sc) {
		ScVolumeCreateGuidedWizard dialog = new ScVolumeCreateGuidedWizard(volumeFolder, sc,false);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.volume;
		}
		return null;
	}
	
	/**
	 * Same flow as the folder-based createVolume, but with isFromCmm true, so the server and
	 * replication steps and cards are left out.
	 */
	public static ScVolume createCmmVolume(ScVolumeFolderUi folder, StorageCenterUi scUi) {
		ScVolumeCreateGuidedWizard dialog = new ScVolumeCreateGuidedWizard(folder, scUi, true);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.volume;
		}
		return null;
	}
	
	/**
	 * Creates a wizard to create a volume
	 * @param server - the server the created volume is mapped to.
	 * @param sc - the specified storage center
	 * @return the created volume or null if user wants to cancel.
	 */
	public static ScVolume createVolume(ScServerUi server, StorageCenterUi sc) {
		ScVolumeCreateGuidedWizard dialog = new ScVolumeCreateGuidedWizard(server, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.volume;
		}
		return null;
	}
	
	/**
	 * The same options object is updated in place on OKAY and returned. On cancel the untouched
	 * input comes back, so the caller always gets the reference it passed in.
	 */
	public static GuidedVolumeOptions editVolume(GuidedVolumeOptions volumeOptions) {
		ScVolumeCreateGuidedWizard dialog = new ScVolumeCreateGuidedWizard(volumeOptions);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.originalVolumeOptions;
		}
		return volumeOptions;
	}
	
	/**
	 * Creates a unique name for a volume.
	 * @param baseName
	 * @return uniquified name
	 */
	public static String generateUniqueName(String baseName, Collection<? extends CmlApiScUiObject<?>> volumesList, StringApiAttribute attr) {
		// A null list returns the base name untrimmed and without a numeric suffix.
		if (volumesList == null) {
			return baseName;
		}
		boolean notDone = true;
		String baseNameTrimmed = baseName.trim();
		String retVal = baseNameTrimmed;
		// Tries "base N" from the shared counter and stops at the first candidate that no object's
		// attribute equals exactly. If the counter reaches 1000000, the last candidate is returned
		// even if taken. If the counter is already at that limit, the loop is skipped and the
		// trimmed base comes back without a suffix.
		while (notDone && volumeNameIndex < 1000000) {
			String suffix = " " + volumeNameIndex;
			retVal = baseNameTrimmed + suffix;
			// When the attribute has a positive maximum length, the base name is cut so the
			// candidate with its numeric suffix fits that length.
			if (retVal.length() > attr.getMax() && attr.getMax() > 0) {
				// Example with max 10, base "New Volume" and suffix " 2": the 12-character
				// candidate is cut to "New Volu" + " 2". Math.max keeps the cut length at zero or
				// above when the suffix alone exceeds the maximum.
				retVal = baseNameTrimmed.substring(0, Math.max(0, (int)attr.getMax() - suffix.length())) + suffix;
			}
			notDone = false;
			for (CmlApiScUiObject<?> volume : volumesList) {
				// Only a collision advances the counter. After a result such as "New Volume 2",
				// the next call starts by trying 2 again.
				if (volume.getApiObject().getAttributeString(attr).equals(retVal)) {
					notDone = true;
					volumeNameIndex++;
					break;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Private constructor. Use the static method <code>createVolume(ScVolumeFolderUi, StorageCenterUi)</code> instead.
	 * @param volumeFolder The folder that will contain the created volume.
	 * @param storageCenter - the specified storage center.
	 * @param isFromCmm - whether the server and replication steps are skipped.
	 */
	private ScVolumeCreateGuidedWizard(ScVolumeFolderUi volumeFolder,
			StorageCenterUi storageCenter,boolean isFromCmm) {
		// Folder-based create: no preset server, and the server step is shown unless isFromCmm
		// drops it.
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog
				.getMessage("DIA_CreateVolume"), DIALOG_SIZE,
				"Create_Volume_wizard");
		this.volumeFolder = volumeFolder;
		sc = storageCenter;
		serverUi = null;
		isShowServerPanel = true;
		this.isFromCmm = isFromCmm;
		setDialogPanel(new ScCreateVolumeWizard());
	}
	
	/**
	 * Creates the wizard for a volume mapped to the given server.
	 * @param server - the specified server
	 * @param storageCenter - the specified storage center
	 */
	public ScVolumeCreateGuidedWizard(ScServerUi server, StorageCenterUi storageCenter) {
		// Server-based create: no folder, and the server step is hidden. isFromCmm stays false, so
		// the replication step can still appear.
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog
				.getMessage("DIA_CreateVolume"), DIALOG_SIZE, "Create_Volume_wizard");
		this.volumeFolder = null;
		sc = storageCenter;
		serverUi = server;
		isShowServerPanel = false;
		setDialogPanel(new ScCreateVolumeWizard());
	}
	
	public ScVolumeCreateGuidedWizard(GuidedVolumeOptions volumeOptions) {
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog
				.getMessage("SC_EditVolumeSettings"), DIALOG_SIZE, "Create_Volume_wizard");
		this.volumeFolder = null;
		// Must be assigned before setDialogPanel, because the inner panel's constructor reads it
		// to clone the options; sc and serverUi are resolved later in setupUi.
		this.originalVolumeOptions = volumeOptions;
		isShowServerPanel = true;
		setDialogPanel(new ScCreateVolumeWizard());
	}
	
	/**
	 * Class: ScCreateVolumeWizard - the actual panel that implements CmlDialogPanel.
	 *
	 */
	private class ScCreateVolumeWizard extends CmlWizardDialogPanel {

		private static final long serialVersionUID = -4130665492666759713L;
		private ScVolume.ScVolumeCreateMethod createMethod;
		private ScReplication.ScReplicationCreateMethod replCreateMethod;
		private LiveVolumeCreateOptions lvCreateOptions;
		private Collection<TaDefinitionUi> selectedThresholdAlerts = null;
		private NameVolumePanel nameVolume;
		private VolumeCapacityPanel setCapacity;
		private VolumeStoragePanel storage;
		private VolumeReplayProfilePanel scheduleReplays;
		private VolumeCreateServerMappingPanel mapToServer;
		private VolumeReplicationPanel replPanel = null;
		private VolumeCreateSummaryPanel summaryPanel;
		private ScUserPreferences userPrefs;

		private ScCreateVolumeWizard() {
			super(true);
			// In edit mode the panels work on the clone's create method, replication method, live
			// volume options and alert selection.
			if (originalVolumeOptions != null) {
				clonedVolumeOptions = originalVolumeOptions.clone(false);
				createMethod = clonedVolumeOptions.getCreateMethod();
				replCreateMethod = clonedVolumeOptions.getReplicationMethod();
				lvCreateOptions = clonedVolumeOptions.getLiveVolumeCreateOptions();
				selectedThresholdAlerts = clonedVolumeOptions.getSelectedThresholdDefinitions();
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// get user prefs.
				if (clonedVolumeOptions != null) {
					sc = StorageCentersManager.get().getScUi(clonedVolumeOptions.getCreateMethod().getStorageCenter()
									.getApiObject(ConnectionManager.getService()).getScSerialNumber());
				}
				StorageCenterService service = sc.getService();
				userPrefs = service.getScUserPreferences(true);
				// Without user preferences there is no default name, size or replay profile list,
				// so setup stops with an error.
				if (userPrefs == null) {
					return CmlDialogAnswer.error();
				}
				// Create mode only: the name is made unique against the SC's current volume list
				// from the preferred base name, with the preferred size and replay profiles. A
				// folder is set only when one was passed in.
				if(createMethod == null) {
					createMethod = ScVolume.getCreateMethod (ConnectionManager.getService(),
		                    generateUniqueName(userPrefs.getBaseVolumeName(),service.getScVolumeList(), ScVolume.gName),
		                    userPrefs.getVolumeSize(),
		                    sc.getApiObject());
					createMethod.setReplayProfileList(userPrefs.getReplayProfileList ());
					if (volumeFolder != null) {
						createMethod.setVolumeFolder(volumeFolder.getApiObject());
					}
				}
			
				storage = new VolumeStoragePanel(createMethod, sc);
				// When the storage panel reports it is not needed, neither its step label nor its
				// card is added, and storage is set to null.
				boolean showStorageStep = storage.isPanelNeeded();
				// Labels and cards must line up, because stepCount indexes this list in card
				// order. Each condition that adds a label below also adds a card, or removes the
				// label before the summary takes its index.
				ArrayList<String> stepList = new ArrayList<>();
				stepList.add(ClientCatalog.getMessage("SC_VolumeId"));
				stepList.add(ClientCatalog.getMessage("SC_Capacity"));
				if (showStorageStep) {
					stepList.add(ClientCatalog.getMessage("SC_StorageOptions"));
				}
				stepList.add(ClientCatalog.getMessage("SC_ReplayProfiles"));
                if(!isFromCmm) {
                    if(isShowServerPanel) {
                        stepList.add(ClientCatalog.getMessage("Server"));
                    }
                    stepList.add(ClientCatalog.getMessage("Replication"));
                }
				stepList.add(ClientCatalog.getMessage("SC_Summary"));
				// Maps each card's name to its step label for setCards.
				HashMap<String, String> hash = new HashMap<>();
				ArrayList<CmlDialogPanel> cards = new ArrayList<>();
				int stepCount = 0;
				nameVolume = new NameVolumePanel(volumeFolder, createMethod, sc);
				cards.add(nameVolume);
				hash.put(nameVolume.getName(),stepList.get(stepCount++));
				setCapacity = new VolumeCapacityPanel(createMethod, selectedThresholdAlerts, sc,false);
				cards.add(setCapacity);
				hash.put(setCapacity.getName(),stepList.get(stepCount++));
				if (showStorageStep) {
					cards.add(storage);
					hash.put(storage.getName(),stepList.get(stepCount++));
				} else {
					storage = null;
				}
				scheduleReplays = new VolumeReplayProfilePanel(createMethod, sc);
				cards.add(scheduleReplays);
				hash.put(scheduleReplays.getName(),stepList.get(stepCount++));
				// Captured before serverUi is replaced by preferences or cloned options, so it is
				// true only for the server-based constructor.
				boolean fromServer = serverUi != null;
				if (serverUi == null && userPrefs.getServer() != null) {
					serverUi = service.getScServer(userPrefs.getServer().getApiObject(ConnectionManager.getService()).getIndex());
				}
				if (clonedVolumeOptions != null) {
					// In edit mode the cloned server overrides the preference server, even when it
					// is null.
					serverUi = clonedVolumeOptions.getServer();
				}
				// Built even when its card is hidden, because the summary and finishWizard read
				// it.
				mapToServer = new VolumeCreateServerMappingPanel(serverUi, sc,
						originalVolumeOptions != null ? originalVolumeOptions.getAdvancedMapping() : null, fromServer,false);
                if(!isFromCmm) {
                    if(isShowServerPanel) {
                        cards.add(mapToServer);
                        hash.put(mapToServer.getName(),stepList.get(stepCount++));
                    }
                    // The replication card needs the EnterpriseManager provider and live volume or
                    // replication support. Otherwise replPanel stays null, which finishWizard
                    // checks.
                    if(ConnectionManager.getProvider().equals(ProviderEnum.EnterpriseManager) &&
                       (sc.getService().supportsLiveVolume() ||
                        sc.getService().supportsReplication())) {
                        replPanel = new VolumeReplicationPanel(createMethod, replCreateMethod, lvCreateOptions,
                                                               sc,
                                                               clonedVolumeOptions != null ? clonedVolumeOptions.isReplicationSelected() : false,
                                                               clonedVolumeOptions != null ? clonedVolumeOptions.isLiveVolumeSelected() : false,
                                                               false);
                        cards.add(replPanel);
                        hash.put(replPanel.getName(), stepList.get(stepCount++));
                    } else {
                        // Example without the storage step: labels are VolumeId, Capacity,
                        // ReplayProfiles, Server, Replication, Summary. Cards take indices 0 to 3,
                        // Replication is then removed, and the summary's index 4 lands on Summary.
                        stepList.remove(ClientCatalog.getMessage("Replication"));
                    }
                }
                
				// replPanel may be null here when no replication card was added.
				summaryPanel = new VolumeCreateSummaryPanel(createMethod, replPanel, mapToServer, setCapacity, sc.getService());
				cards.add(summaryPanel);
				hash.put(summaryPanel.getName(),stepList.get(stepCount++));
				setStepList(stepList);
				setCards(cards, hash);

				// The base setup runs only after the step list and cards are set.
				CmlDialogAnswer answer = super.setupUi(refreshPanel);
				if (answer.isHasError()) {
					return answer;
				}
				// Start on the first card.
				this.moveToCard(nameVolume.getName(),refreshPanel);
				
			} catch (RallarelApiException | RallarelApiMethodException e) {
				return CmlDialog.CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			try {
				if (originalVolumeOptions == null) {
					// Waits for the async create through the progress panel, because mapping,
					// alert links and replication all need the returned volume.
					volume = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScVolume.class, ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
					// Replaces serverUi with the mapping panel's choice. A null choice skips
					// mapping.
					serverUi = mapToServer.getSelectedServer();
					if (serverUi != null) {
						ScVolume.ScVolumeMapToServerMethod mappingMethod = volume.getMapToServerMethod(ConnectionManager.getService(), serverUi.getApiObject());
						mappingMethod.setAdvanced(mapToServer.getAdvancedMapping());
						CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),mappingMethod.startMethodAsync(), refreshPanel);
					}
					
					 // Each non-null selected alert definition is linked at Object level to the
					 // new volume by its index, its name and the SC serial number.
					 Collection<TaDefinitionUi> taUiList = setCapacity.getSelectedThresholdAlerts();
					 if (taUiList != null) {
						 for (TaDefinitionUi taUi : taUiList) {
							 if (taUi != null) {
								 TaDefinition ta = taUi.getApiObject();
								 if (ta != null) {
									 TaDefinitionObjectLink.runCreateAsync(ConnectionManager.getService(), ta, ThresholdAlertDefinitionObjectLinkLevelEnum.Object, 
											 volume.getIndex(), (volume.getName()), sc.getApiObject().getScSerialNumber());
								 }
							 }
						 }
					 }

                    // A replication create method takes precedence, so live volume options are
                    // used only when no replication method was chosen.
                    if(replPanel != null) {
                        replCreateMethod = replPanel.getReplicationCreateMethod();
                        lvCreateOptions  = replPanel.getLiveVolumeCreateOptions();
                        
                        if(replCreateMethod != null) {
                            ScVolumeCreateAttributes volAttr = replCreateMethod.getDestinationVolumeAttributes();
                            volAttr.setName(replCreateMethod.getDestinationVolumeAttributes().getName());
                            replCreateMethod.setDestinationVolumeAttributes(volAttr);
                            // The replication's source is the volume created above.
                            replCreateMethod.setSourceVolume(volume);
                            CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), replCreateMethod.startMethodAsync(), refreshPanel);
                        } else if (lvCreateOptions != null) {
                            ScLiveVolume.ScLiveVolumeCreateMethod lvCreate = lvCreateOptions.getLiveVolumeCreateMethod();
                            ScVolumeCreateAttributes destVol = lvCreate.getSecondaryVolumeAttributes();
                            destVol.setName(destVol.getName());
                            lvCreate.setSecondaryVolumeAttributes(destVol);
                            // The live volume's primary is the new volume, and each managed
                            // replication listed in the options is then sourced from that same
                            // volume.
                            lvCreate.setPrimaryVolume(volume);
                            CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), lvCreate.startMethodAsync(), refreshPanel);
                            
                            List<ScReplication.ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                            for(ScReplication.ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
                                managedReplCreateMethod.setSourceVolume(volume);
                                CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
                            }
                        }
                    }    
				} else {
					createMethod.setReplayProfileList(scheduleReplays.getSelectedReplayProfiles());
					originalVolumeOptions.setCreateMethod(createMethod);
					originalVolumeOptions.setServer(mapToServer.getSelectedServer());
					originalVolumeOptions.setSelectedThresholdDefinitions(setCapacity.getSelectedThresholdAlerts());
					originalVolumeOptions.setAdvancedMapping(mapToServer.getAdvancedMapping());
					// Without a replication card, the original replication and live volume
					// settings are left as they were.
					if(replPanel != null) {
						originalVolumeOptions.setLiveVolumeSelected(replPanel.isLiveVolumeSelected());
						originalVolumeOptions.setReplicationSelected(replPanel.isReplicationSelected());
						originalVolumeOptions.setLiveVolumeCreateOptions(replPanel.getLiveVolumeCreateOptions());
						originalVolumeOptions.setReplicationMethod(replPanel.getReplicationCreateMethod());
					}
				}
			} catch (RallarelApiMethodException e) {
				ClientLoggingUtil.logException(e, 12);
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			// Passes -1 as the volume index when no volume was created, as in edit mode.
			StorageCenterUtil.refreshVolumes(sc.getApiObject().getScSerialNumber(), (volume != null ? volume.getIndex() : -1L), false, true, true);
			return CmlDialogAnswer.okay();
		}
	}
}
