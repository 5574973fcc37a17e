/*
 * Wizard step in guided volume creation that lets the user pick a storage type or disk folder, and
 * a storage profile, and writes each choice into the shared ScVolumeCreateMethod. setupUi builds
 * the combo boxes once, preselects them from the method or the user's preferences, and wires
 * listeners that update the method as soon as the selection changes. The three private lookups
 * offer a list only when there is more than one choice; when storage types or disk folders have
 * exactly one candidate, they store it on the method directly and return an empty list.
 * isPanelNeeded runs the same lookups, so calling it also applies those single-choice defaults.
 * runApiMethod copies the final combo selections into the method.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeCreateMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class VolumeStoragePanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 6007494066686886226L;
	/**
	 * Width handed to every multi-line description added in the panel layout.
	 */
	private static final int MULTILINE_WIDTH = 470;
	/**
	 * Shared create request that this panel reads its preselections from and writes every choice
	 * into; the public getters read it back.
	 */
	private final ScVolumeCreateMethod method;
	private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageType;
	private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolder;
	private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfile;
	private final long scSerial;
	private final StorageCenter sc;
	private final StorageCenterUi scUi;
	/**
	 * Set only after setupUi builds the controls without an API error, so a failed attempt is
	 * retried on the next call instead of leaving the panel half built.
	 */
	private boolean initialized = false;

	/**
	 * Caches the UI wrapper, its API object and that object's serial number; the lookup helpers
	 * use the serial to find the storage center service.
	 */
	public VolumeStoragePanel(final ScVolumeCreateMethod createMethod, final StorageCenterUi sc) {
		super("Volume Storage", null, false);
		this.method = createMethod;
		this.scUi = sc;
		this.sc = scUi.getApiObject();
		this.scSerial = this.sc.getScSerialNumber();
	}

	@Override
	public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		// Returns okay without rebuilding when already initialized, so going back and forth in the
		// wizard keeps the existing combo boxes and selections.
		if (!initialized) {
			try {
				setMethod(method);
				final ScUserPreferences userPreferences = scUi.getScUser().getUserPreferences(ConnectionManager.getService());
				final StorageCenterService service = StorageCentersManager.get().getScService(scUi.getApiObject().getSerialNumber());
				final Collection<ScStorageProfileUi> storageProfileUis = getStorageProfileUis();
				// getStorageProfileUis returns only lists of two or more profiles, so in practice
				// this creates a combo box or leaves storageProfile null.
				if (storageProfileUis.size() > 0) {
					if (storageProfileUis.size() > 1) {
						storageProfile = CmlApiObjectComboBox.createComboBox(storageProfileUis); 

						// An existing choice on the method wins; the user's preferred profile is
						// used only when none has been set yet.
						if (method.getStorageProfile() == null) {
							storageProfile.setSelectedItem(userPreferences.getStorageProfile());
						} else {
							storageProfile.setSelectedItem(method.getStorageProfile());
						}

						storageProfile.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								try {
									// Writes to the method only when no profile is recorded yet or
									// the selected API object differs (compared by reference) from
									// the recorded one, resolved through the current connection
									// service. setChanged flags the step as modified.
									if (!method.isAttributeSet(ScVolumeCreateMethod.gStorageProfile) || storageProfile.getSelected().getApiObject() != method.getStorageProfile().getApiObject(ConnectionManager.getService())) {
										setChanged();										
										method.setStorageProfile(storageProfile.getSelected().getApiObject());
									}
								} catch (RallarelApiException | RallarelApiMethodException e1) {
									// Lookup failures here are only printed; the selection stays
									// in the combo box and runApiMethod copies it later.
									e1.printStackTrace();
								}
							}
						});
					} else {
						method.setStorageProfile(storageProfileUis.iterator().next().getApiObject());
					}
				}
				// At most one of the disk folder and storage type controls is built: storage
				// centers without storage type management offer disk folders, all others offer
				// storage types.
				if (service != null && !service.supportsStorageTypeManagement()) {
					final Collection<ScDiskFolderUi> managedDiskFolderUis = getDiskFolderUis();
					if (managedDiskFolderUis.size() > 0) {
						diskFolder = CmlApiObjectComboBox.createComboBox(managedDiskFolderUis);
						// Unlike the other two controls, this checks whether the attribute is set
						// rather than testing the getter for null.
						if (method.isAttributeSet(ScVolumeCreateMethod.gDiskFolder)) {
							diskFolder.setSelectedItem(method.getDiskFolder());
						} else {
							diskFolder.setSelectedItem(userPreferences.getDiskFolder());
						}

						diskFolder.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								try {
									if (!method.isAttributeSet(ScVolumeCreateMethod.gDiskFolder) || diskFolder.getSelected().getApiObject() != method.getDiskFolder().getApiObject(ConnectionManager.getService())) {
										setChanged();
										method.setDiskFolder(diskFolder.getSelected().getApiObject());	
									}
								} catch (RallarelApiException | RallarelApiMethodException e1) {
									e1.printStackTrace();
								}
							}
						});
					}
				} else {
					final Collection<ScStorageTypeUi> storageTypeUis = getStorageTypeUis();
					if (storageTypeUis.size() > 0) {
						storageType = CmlApiObjectComboBox.createComboBox(storageTypeUis);	
						if (method.getStorageType() == null) {
							storageType.setSelectedItem(userPreferences.getStorageType());
						} else {
							storageType.setSelectedItem(method.getStorageType());
						}
						storageType.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {								
								try {									
									if (!method.isAttributeSet(ScVolumeCreateMethod.gStorageType) || storageType.getSelected().getApiObject() != method.getStorageType().getApiObject(ConnectionManager.getService())) {
										setChanged();										
										method.setStorageType(storageType.getSelected().getApiObject());	
									}
								} catch (RallarelApiException | RallarelApiMethodException e1) {
									e1.printStackTrace();
								}
							}
						});
					}
				}

				// Adding components is deferred to the Swing event thread because setupUi can run
				// with a progress panel. The runnable reads whichever combo box fields were
				// assigned above. Sections appear in a fixed order: storage type, disk folder,
				// then storage profile. A control that was not built leaves out its whole
				// subsection.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						VolumeStoragePanel.this.addSection(ClientCatalog.getMessage("SC_CreateVolumeStoragePanel"));
						VolumeStoragePanel.this.addMessageMultiLine(ClientCatalog.getMessage("SC_StorageOptionsDescription"), MULTILINE_WIDTH);
						VolumeStoragePanel.this.addSection();
						if (storageType != null) {
							VolumeStoragePanel.this.addSubSection(ScVolumeCreateMethod.gStorageType.getUiString());
							VolumeStoragePanel.this.addMessageMultiLine(ClientCatalog.getMessage("SC_StorageOptionsStorageTypeDescription"), MULTILINE_WIDTH);
							VolumeStoragePanel.this.addComponentAsBound(ScVolumeCreateMethod.gStorageType.getUiString(), storageType);
						}

						if (diskFolder != null) {
							VolumeStoragePanel.this.addSubSection(ScVolumeCreateMethod.gDiskFolder.getUiString());
							VolumeStoragePanel.this.addMessageMultiLine(ClientCatalog.getMessage("SC_StorageOptionsDiskFolderDescription"), MULTILINE_WIDTH);
							VolumeStoragePanel.this.addComponentAsBound(ScVolumeCreateMethod.gDiskFolder.getUiString(), diskFolder);
						}

						if (storageProfile != null) {
							VolumeStoragePanel.this.addSubSection(ScVolumeCreateMethod.gStorageProfile.getUiString());
							VolumeStoragePanel.this.addMessageMultiLine(ClientCatalog.getMessage("SC_StorageOptionsStorageProfileDescription"), MULTILINE_WIDTH);
							VolumeStoragePanel.this.addComponentAsBound(ScVolumeCreateMethod.gStorageProfile.getUiString(), storageProfile);
						}
					}
				});
			} catch (RallarelApiException | RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			initialized = true;
		}
		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (storageType != null) {
			method.setStorageType(storageType.getSelected().getApiObject());	
		}

		if (diskFolder != null) {
			method.setDiskFolder(diskFolder.getSelected().getApiObject());	
		}

		if (storageProfile != null) {
			method.setStorageProfile(storageProfile.getSelected().getApiObject());
		}
		return CmlDialogAnswer.okay();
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
	public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		// Marks the panel as changed unconditionally, so a forward step counts as a change even
		// when no combo box listener fired, before the inherited okay handling runs.
		setChanged();
		return onOkay(refreshPanel);
	}

	@Override
	public String getForwardButtonLabel() {
		return "";
	}

	/**
	 * True when at least one lookup offers two or more choices. Each call also runs the
	 * single-choice side effects. For example, one storage type and one profile gives false here,
	 * but the storage type is still stored on the method.
	 */
	public boolean isPanelNeeded() {
		final boolean isStorageProfileDisplayed = getStorageProfileUis().size() > 0;
		final boolean isStorageTypeDisplayed = getStorageTypeUis().size() > 0;
		final boolean isDiskFolderDisplayed = getDiskFolderUis().size() > 0;
		return isStorageProfileDisplayed || isStorageTypeDisplayed || isDiskFolderDisplayed;
	}

	/**
	 * Offers storage types only when the service exists, the storage center supports storage type
	 * management and the user's preferences allow choosing a type. Example: a list of 2 types is
	 * returned as is; a list of 1 type is stored on the method and an empty list comes back. If
	 * the preferences can't be read, the result is empty and nothing is set.
	 */
	private Collection<ScStorageTypeUi> getStorageTypeUis() {
		final ScUserPreferences userPreferences;
		try {
			userPreferences = scUi.getScUser().getUserPreferences(ConnectionManager.getService());
		} catch (RallarelApiMethodException e) {
			return new ArrayList<ScStorageTypeUi>();
		}
		final StorageCenterService scService = StorageCentersManager.get().getScService(scSerial);

		if (scService != null && scService.getCapabilities().isStorageTypeManagementSupported() && userPreferences.isAllowStorageTypeSelection()) {
			final Collection<ScStorageTypeUi> storageTypeUis = scService.getScStorageTypeList();
			if (storageTypeUis != null) {
				if (storageTypeUis.size() > 1) {
					return storageTypeUis;
				} else if (storageTypeUis.size() == 1) {
					method.setStorageType(storageTypeUis.iterator().next().getApiObject());
				}
			}
		}
		return new ArrayList<ScStorageTypeUi>();
	}

	/**
	 * Runs only on storage centers without storage type management. Example: among three folders,
	 * one unmanaged, one managed with 0 disks and one managed with 4 disks, only the last
	 * qualifies. That single folder is stored on the method, and an empty list keeps the disk
	 * folder control hidden.
	 */
	private Collection<ScDiskFolderUi> getDiskFolderUis() {
		final StorageCenterService scService = StorageCentersManager.get().getScService(scSerial);
		if (scService != null && !scService.getCapabilities().isStorageTypeManagementSupported()) {
			final Collection<ScDiskFolderUi> diskFolderUis = scService.getScDiskFolderList();
			final Collection<ScDiskFolderUi> managedDiskFolderUis = new ArrayList<ScDiskFolderUi>();
			for (ScDiskFolderUi diskFolder : diskFolderUis) {
				if (diskFolder.getApiObject().isManaged() && diskFolder.getApiObject().getDiskCount() > 0) { // Only add managed disk folders that contain disks
					managedDiskFolderUis.add(diskFolder);
				}
			}
			if (managedDiskFolderUis.size() > 1) {
				return managedDiskFolderUis;
			}
			if (managedDiskFolderUis.size() == 1) {
				method.setDiskFolder(managedDiskFolderUis.iterator().next().getApiObject());
			}
		}
		return new ArrayList<ScDiskFolderUi>();
	}

	/**
	 * Needs the service and the user's permission to choose a profile. The loaded list can hold
	 * other UI object types, so only storage profile entries are kept. Unlike the other lookups,
	 * exactly one profile is not stored on the method here; an empty list is returned.
	 */
	private Collection<ScStorageProfileUi> getStorageProfileUis() {
		final ScUserPreferences userPreferences;
		try {
			userPreferences = scUi.getScUser().getUserPreferences(ConnectionManager.getService());
		} catch (RallarelApiMethodException e) {
			return new ArrayList<ScStorageProfileUi>();
		}
		final StorageCenterService scService = StorageCentersManager.get().getScService(scSerial);
		if (scService != null && userPreferences.isAllowStorageProfileSelection()) {
			final Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> profileList = scService.loadStorageProfileList();
			final Collection<ScStorageProfileUi> storageProfileUis = new ArrayList<ScStorageProfileUi>();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> profile: profileList) {
				if (profile instanceof ScStorageProfileUi) {
					storageProfileUis.add((ScStorageProfileUi) profile);
				}
			}

			if (storageProfileUis.size() > 1) {
				return storageProfileUis;
			}
		}
		return new ArrayList<ScStorageProfileUi>();
	}

	/**
	 * Reads back from the method, so the result includes values set automatically by the lookups
	 * as well as user choices.
	 */
	public RallarelApiObjectInstance<ScStorageType> getStorageType() {
		return method.getStorageType();
	}

	public RallarelApiObjectInstance<ScStorageProfile> getStorageProfile() {
		return method.getStorageProfile();
	}

	public RallarelApiObjectInstance<ScDiskFolder> getDiskFolder() {
		return method.getDiskFolder();
	}
}
