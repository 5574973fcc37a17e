/*
 * Edits a storage center's user preferences in one tab of a dialog. The first call to
 * setTabSelected calls refreshUi. refreshUiData fetches the preferences through the center's
 * StorageCenterService and keeps their modify method in a field. It then builds bound controls for
 * operating system, storage profile, and either storage type or disk folder, and lays out the
 * panel on the Swing event thread. updateReplayProfiles writes replay profile choices into that
 * same modify method, and runApiMethod later starts it asynchronously and fetches the preferences
 * again.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowAdvancedMapping;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowCacheSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowCompressionSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowStorageProfileSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gAllowStorageTypeSelection;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gBaseVolumeName;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gCompressionEnabled;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gMinReplayInterval;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gOnly2MbDatapageSize;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gOnlyStandardRedundantStorage;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gOperatingSystem;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gReadCacheEnabled;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gShowBlockOption;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gVolumeSize;
import static com.rallarel.api.objects.storagecenter.ScUserPreferences.ScUserPreferencesModifyMethod.gWriteCacheEnabled;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class PreferencesPanel extends CmlMethodDialogPanel implements
		CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = -621039176438025917L;
	
	/**
	 * Tab title taken from the message catalog and passed to the super constructor.
	 */
	private static String EDITCARD_Preferences = ClientCatalog.getMessage("SC_Preferences");

	/**
	 * Makes setTabSelected load the UI only on the first selection.
	 */
	private boolean beenSelected = false;
	private final StorageCenter sc;

	/**
	 * Holds the modify method taken from the loaded preferences, and stays null until they load;
	 * updateReplayProfiles writes into it and runApiMethod starts it.
	 */
	private ScUserPreferences.ScUserPreferencesModifyMethod method;

	/**
	 * Shows the chosen replay profile names, separated by commas, and is empty when none are
	 * chosen.
	 */
	private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
	
	/**
	 * Current replay profile selection, replaced by the dialog's result each time the Change label
	 * is released.
	 */
	private List<ScReplayProfileUi> replayProfiles = null;

	private CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox;

	/**
	 * The storage profile, storage type and disk folder bound controls stay null when
	 * refreshUiData does not build them, and the layout skips any that are null.
	 */
	private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
	private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;

	private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
	private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;
	
	private CmlApiInstanceBoundControl<ScDiskFolder, ScDiskFolderUi> diskFolderBound;
	private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolderCombo;

	/**
	 * Looked up again on every refreshUiData and is null when no service exists for the serial
	 * number; runApiMethod checks for this.
	 */
	private StorageCenterService service;

	public PreferencesPanel(StorageCenter sc) {
		super(EDITCARD_Preferences, null, true);
		this.sc = sc;
	}

	/**
	 * Only the first call loads the UI; later selections keep the controls already built.
	 */
	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	@Override
	public void refreshUiData() {
		
		service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		if (service != null) {
			try {
				ScUserPreferences prefs = service.getScUserPreferences(true);
				if (prefs != null) {
					// Stored in the field so that updateReplayProfiles and runApiMethod act on
					// this same instance.
					method = prefs.getModifyMethod(ConnectionManager
							.getService());
					setMethod(method);
					
					Collection<ScServerOperatingSystemUi> osList = service
							.getScServerOperatingSystemList();
					// Defaults to the first operating system; with an empty list next() throws
					// NoSuchElementException.
					ScServerOperatingSystemUi osUi = osList.iterator().next();

					// A stored operating system replaces the default, matched through the service
					// by its index.
					if (prefs.getOperatingSystem() != null) {
						ScServerOperatingSystem preferredOs = prefs
								.getOperatingSystem().getApiObject(
										ConnectionManager.getService());
						osUi = service.getScServerOperatingSystem(preferredOs
								.getIndex());
					}
					final ScServerOperatingSystemUi preferredOsUi = osUi;
					
					ScStorageProfile selectedProfile = null;
					
					if (prefs.getStorageProfile() != null) {
						selectedProfile = prefs
								.getStorageProfile().getApiObject(
										ConnectionManager.getService());
					}

					// Load Storage Profiles
					
					ArrayList<ScStorageProfileUi> storageProfiles = new ArrayList<ScStorageProfileUi>(
							StorageCenterUtil.getAllowedStorageProfiles(service, false, selectedProfile));
					storageProfileCombo = CmlApiObjectComboBox
							.createComboBox(storageProfiles);
					// Without a stored profile, the first allowed profile is used; with no allowed
					// profiles, get(0) throws IndexOutOfBoundsException.
					if (selectedProfile == null) {
						ClientLoggingUtil.logMessage("selected profile is null!");
						selectedProfile = storageProfiles.get(0).getApiObject();						
					}
					// Looks up the service's UI wrapper by index so that the combo's initial value
					// comes from the service's own objects.
					ScStorageProfileUi selectedProfileUi = service.getScStorageProfile(selectedProfile.getIndex());
					storageProfileBound = CmlApiBoundControl
							.createBound(
									ScVolume.ScVolumeCreateMethod.gStorageProfile,
									storageProfileCombo,
									selectedProfileUi,
									false);
					// Hidden only when flash-optimized storage is configured and
					// non-flash-optimized storage is not, so a flash-only center shows no profile
					// combo.
					storageProfileCombo.setVisible(sc.isNonFlashOptimizedConfigured() || !sc.isFlashOptimizedConfigured());

					// Load Storage Types when storage type management is supported

					if (service.getCapabilities()
							.isStorageTypeManagementSupported()) {
						ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(
								service.getScStorageTypeList());
						storageTypeCombo = CmlApiObjectComboBox
								.createComboBox(storageTypes);
						// Without a stored storage type, the first storage type is the default.
						ScStorageType selectedType = null;
						if (prefs.getStorageType() != null) {
							selectedType = prefs
									.getStorageType().getApiObject(
											ConnectionManager.getService());
						}
						if (selectedType == null) {
							ClientLoggingUtil.logMessage("selected type is null!");
							selectedType = storageTypes.get(0).getApiObject();
						}
						ScStorageTypeUi selectedTypeUi = service.getScStorageType(selectedType.getIndex()); 
						storageTypeBound = CmlApiBoundControl
								.createBound(
										ScVolume.ScVolumeCreateMethod.gStorageType,
										storageTypeCombo,
										selectedTypeUi,
										false);
					} else { // Otherwise load Disk Folders
						// Used when storage type management is not supported.
						Collection<ScDiskFolderUi> diskFolderUis = service.getScDiskFolderList();
						Collection<ScDiskFolderUi> managedDiskFolderUis = new ArrayList<ScDiskFolderUi>();
						for(ScDiskFolderUi diskFolder : diskFolderUis) {
							// Keeps only managed folders that hold at least one disk.
							if(diskFolder.getApiObject().isManaged() && diskFolder.getApiObject().getDiskCount() > 0) {
								managedDiskFolderUis.add(diskFolder);
							}
						}
						// With exactly one usable folder, no combo is built, diskFolderBound stays
						// null, and the layout adds no disk folder row.
						if(managedDiskFolderUis.size() > 1) { // Only show the disk folder list box when there is more than one disk folder
							diskFolderCombo = CmlApiObjectComboBox
									.createComboBox(managedDiskFolderUis);
							ScDiskFolder selectedDiskFolder = null;
							if (prefs.getDiskFolder() != null) {
								selectedDiskFolder = prefs
										.getDiskFolder().getApiObject(
												ConnectionManager.getService());
								// A stored folder that does not resolve falls back to the first
								// usable folder.
								if (selectedDiskFolder == null) {
									ClientLoggingUtil.logMessage("Selected Disk Folder is null!");
									selectedDiskFolder = managedDiskFolderUis.iterator().next().getApiObject();
								}
							} else {
								ClientLoggingUtil.logMessage("Default Disk Folder is null!");
								selectedDiskFolder = managedDiskFolderUis.iterator().next().getApiObject();
							}
							ScDiskFolderUi selectedDiskFolderUi = service.getScDiskFolder(selectedDiskFolder.getIndex());
							diskFolderBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gDiskFolder, 
									diskFolderCombo, selectedDiskFolderUi, false);
						}
					}

					// When released, it opens the replay profile dialog with the current
					// selection, marks the panel changed and pushes the result into the method and
					// the label.
					CmlLabel replayProfileButton = CmlLabel.createMessage(
							ClientCatalog.getMessage("SC_Change"),
							new MouseAdapter() {
								@Override
								public void mouseReleased(MouseEvent e){
									// Whatever the dialog returns replaces the list; a null result
									// is treated as an empty selection by updateReplayProfiles.
									replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, sc);
									beenChanged = true;
									updateReplayProfiles();
								}
							});

					osBox = CmlApiBoundControl.createOsBound(gOperatingSystem);
					// Fills the combo with every operating system and preselects the stored one,
					// or the first when none is stored.
					osBox.populate(new ArrayList<ScServerOperatingSystemUi>(
							osList), preferredOsUi);

					// Seeds the selection and label from the stored profiles before the layout
					// runs.
					updateReplayProfiles(prefs.getReplayProfileList(), service);

					// Rebuilds the layout on the event dispatch thread, and removeAll comes first
					// so a repeated refresh does not add the rows twice.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							
							addSection(ClientCatalog.getMessage("SC_StorageCenterUserPreferences"));

							addSubSection(ClientCatalog.getMessage("SC_Volume"));
							addBound(gVolumeSize, prefs.getVolumeSize());
							addBound(CmlApiBoundControl.createBound(gShowBlockOption, true, prefs.isShowBlockOption()));
							addBound(gBaseVolumeName, prefs.getBaseVolumeName());
							// Cache and compression rows appear only when the service reports
							// support, and each group sits in its own section.
							if(service.supportsCacheManagement()) {
								addSection();
								addBound(CmlApiBoundControl.createBound(gReadCacheEnabled, false, prefs.isReadCacheEnabled()));
								addBound(CmlApiBoundControl.createBound(gWriteCacheEnabled, false, prefs.isWriteCacheEnabled()));
								addBound(CmlApiBoundControl.createBound(gAllowCacheSelection, true, prefs.isAllowCacheSelection()));
							}
							if(service.supportsCompression()) {
								addSection();
								addBound(CmlApiBoundControl.createBound(gCompressionEnabled, false, prefs.isCompressionEnabled()));
								addBound(CmlApiBoundControl.createBound(gAllowCompressionSelection, true, prefs.isAllowCompressionSelection()));
							}

							addSubSection(ClientCatalog.getMessage("SC_Replay"));
									addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);
									addBound(gMinReplayInterval, prefs.getMinReplayInterval());
							
							addSubSection(ClientCatalog.getMessage("SC_Server"));
									addBound(gAllowAdvancedMapping, prefs.isAllowAdvancedMapping());
									addBound(osBox);

							addSubSection(ClientCatalog.getMessage("SC_Storage"));
							if (storageProfileBound != null) {
								addBound(storageProfileBound);
							}
							addBound(
									CmlApiBoundControl
											.createBound(
													gAllowStorageProfileSelection,
													true,
													prefs.isAllowStorageProfileSelection()));
							addSection();
							// The storage type row and the restrictions tied to it are added only
							// when storage type management built storageTypeBound.
							if (storageTypeBound != null) {
								addBound(storageTypeBound);
								addBound(
										CmlApiBoundControl
												.createBound(
														gAllowStorageTypeSelection,
														true,
														prefs.isAllowStorageTypeSelection()));
								addBound(
										CmlApiBoundControl
												.createBound(
														gOnly2MbDatapageSize,
														true,
														prefs.isOnly2MbDatapageSize()));

								addBound(
										CmlApiBoundControl
												.createBound(
														gOnlyStandardRedundantStorage,
														true,
														prefs.isOnlyStandardRedundantStorage()));
							}
							if (diskFolderBound != null) {
								addBound(diskFolderBound);
							}
						}
					});
				}
			} catch (RallarelApiMethodException e) {
				// If the failure comes before invokeLater, the layout is not rebuilt and the panel
				// keeps its earlier controls.
				ClientLoggingUtil.logException(e, 9);
			}
		}
	}

	/**
	 * Submits the edited preferences through handleAsyncTask with the progress panel, then fetches
	 * the preferences again; it returns okay unless an exception propagates.
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// If the preferences never loaded, nothing is submitted, but the result is still okay.
		if (method != null) {
			handleAsyncTask(ConnectionManager.getService(),
					method.startMethodAsync(), refreshPanel);
		}

		// Refresh Preferences
		if (service != null) {
			service.getScUserPreferences(true);
		}

		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Copies the current selection into the method as an API array and sets the label; for
	 * example, profiles Daily and Weekly give a two-element array and the label "Daily, Weekly".
	 */
	private void updateReplayProfiles() {
		StringBuilder replayProfileString = new StringBuilder();

		// With no method, nothing is written and the label is cleared.
		if (method != null) {
			if (replayProfiles != null && replayProfiles.size() != 0) {
				// Create an array and add to the method as well as to the
				// field
				// list
				ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles
						.size()];
				replayProfiles.toArray(uiArray);

				ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
				for (int i = 0; i < uiArray.length; i++) {
					profileArray[i] = uiArray[i].getApiObject();
					// Adds a separator before every name except the first.
					if (i > 0) {
						replayProfileString.append(", ");
					}
					replayProfileString.append(profileArray[i].getName());
				}
				method.setReplayProfileList(profileArray);
			} else {
				// A null or empty selection writes an empty array, which clears the profiles on
				// the method.
				method.setReplayProfileList(new ScReplayProfile[0]);
			}
		}

		replayProfileLabel.setText(replayProfileString.toString());
	}

	/**
	 * Turns the stored profile instances into the service's UI wrappers by index, then delegates
	 * to the overload with no arguments; a null array gives an empty selection.
	 */
	private void updateReplayProfiles(
			RallarelApiObjectInstance<ScReplayProfile>[] profileInstances,
			StorageCenterService service) {
		try {
			// Starts a fresh list on each call; if a lookup throws, the list stays partly filled
			// and the label is not updated.
			replayProfiles = new ArrayList<ScReplayProfileUi>();
			if (profileInstances != null) {
				for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances) {
					replayProfiles.add(service.getScReplayProfile(profileInstance
							.getApiObject(ConnectionManager.getService())
							.getIndex()));
				}
			}

			updateReplayProfiles();
		} catch (RallarelApiException e) {
			ClientLoggingUtil.logException(e, 9);
		} catch (RallarelApiMethodException e) {
			ClientLoggingUtil.logException(e, 9);
		}
	}
}
