/*
 * Collects the settings for a new volume in a modal dialog: its name, folder, notes, replay
 * profiles, chargeback department, cache and compression flags, storage profile and storage type.
 * The static entry point builds default options when it is given none, shows the dialog, and on OK
 * returns new options made from the panel's attributes and department. The nested panel fills its
 * controls in setupUi from the given defaults, falling back to the user's preferences, and then
 * lays them out later on the Swing event thread. A listener on the storage-type combo swaps the
 * allowed storage profiles when the choice moves to or from a flash-optimized type, restoring
 * profiles remembered during setup. runApiMethod makes no server call, so the dialog only gathers
 * values for the caller.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScVolumeCreateSettingsDialog extends CmlDialog
{
	private static final long serialVersionUID = -3477566868592355379L;
	/**
	 * The panel holds every value the user picks; setVolumeCreateSettings reads its attributes and
	 * department directly once the dialog closes.
	 */
	private final ScVolumeCreateAttributesPanel m_panel;

	/**
	 * This is the one asks to to create the volume first
	 */
	public static ScVolumeCreateOptions setVolumeCreateSettings(ScVolumeCreateOptions volumeOptions, String volumeName, StorageCenterService service)
	{
		// this one ask for the basic, all other ones (edit) will have no name
		boolean wasNull = false;
		// With no options given, a fresh attribute set is built and a name is stored in it. A null
		// or empty name is replaced by two spaces, and setupUi trims a stored name before showing
		// it.
		if(volumeOptions == null)
		{
			volumeOptions = new ScVolumeCreateOptions(new ScVolumeCreateAttributes(), null);
			if(volumeName == null || volumeName.length() == 0)
				volumeName = "  "; // blank
			volumeOptions.getVolumeAttributes().setName(volumeName);
			// Records that the options were made up here, so that a cancel can return null instead
			// of these invented defaults.
			wasNull = true;
		}

		ScVolumeCreateSettingsDialog dialog = new ScVolumeCreateSettingsDialog(volumeOptions, service);
		// On OK the result is built from the panel's own attribute object, not from volumeOptions.
		// On cancel the caller gets back the options it passed in, or null if there were none.
		if(dialog.showDialog() == CmlDialogReturn.OKAY)
			return new ScVolumeCreateOptions(dialog.m_panel.m_attributes, dialog.m_panel.m_cbDepartment);
		else
			return wasNull ? null : volumeOptions;
	}

	private ScVolumeCreateSettingsDialog(ScVolumeCreateOptions volumeOptions, StorageCenterService service)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_VolumeSettings"), CmlUiUtil.getDimension(750, 570), "Volume_Settings_dialog");

		// The panel edits a new, empty attribute set, so the caller's attributes serve only as
		// defaults that setupUi reads. The caller's department seeds the department selection.
		m_panel = new ScVolumeCreateAttributesPanel(new ScVolumeCreateAttributes(), volumeOptions.getVolumeAttributes(), service, volumeOptions.getCbDepartment());
		setDialogPanel(m_panel);
	}

	/**
	 * This one is to be used for creating a new volume
	 */
	public static class ScVolumeCreateAttributesPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8700232656367148877L;

		/**
		 * This initial object is replaced in the constructor by the attributes passed in, which
		 * are the same ones the superclass receives.
		 */
		private ScVolumeCreateAttributes m_attributes = new ScVolumeCreateAttributes();
		/**
		 * Read-only source of initial values. For each value, setupUi uses it only when its
		 * attribute is set and otherwise falls back to the user preferences.
		 */
		private final ScVolumeCreateAttributes m_default;

		private final StorageCenterService m_service;
		/**
		 * Chosen chargeback department, which may be null; it is replaced whenever the department
		 * dialog returns.
		 */
		private CbDepartmentUi m_cbDepartment = null;

		private CmlApiStringBoundControl m_nameBound;
		private CmlApiNotesBoundControl m_notesBound;
		private CmlApiBooleanBoundControl m_readCacheCheckBox;
		private CmlApiBooleanBoundControl m_writeCacheCheckBox;
		private CmlApiBooleanBoundControl m_enableCompressionCheckBox;

		private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> m_storageProfileBound;
		private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> m_storageTypeBound;

		/**
		 * Shows the chosen replay profile names separated by commas; it is kept in step with
		 * m_replayProfiles by updateReplayProfiles.
		 */
		private final CmlLabel m_replayProfileLabel = CmlLabel.createMessage("");
		private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");

		private CmlApiInstanceBoundControl<ScVolumeFolder, ScVolumeFolderUi> m_folderBound;

		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;

		/**
		 * Tracks whether the currently selected storage type is flash optimized, so that the combo
		 * listener reloads the profiles only when a selection crosses that boundary.
		 */
		private boolean flashTypeSelected = false;
		/**
		 * Set during setupUi; the storage-type listener restores this profile for flash types and
		 * preferredProfile for other types.
		 */
		private ScStorageProfileUi flashOptimizedProfile = null;
		private ScStorageProfileUi preferredProfile = null;

		protected CmlTreePanel m_treePanel;
		private ScVolumeFolderUi m_rootFolder;

		/**
		 * Current replay profile choice. The Change button replaces the whole list with the
		 * dialog's result.
		 */
		private List<ScReplayProfileUi> m_replayProfiles = new ArrayList<>();

		private CmlLabel m_replayProfileButton;
		private CmlLabel cbDeptButton;

		private ScVolumeCreateAttributesPanel(ScVolumeCreateAttributes attributes, ScVolumeCreateAttributes settings, StorageCenterService service, CbDepartmentUi cbDpmt)
		{
			super(attributes, "ScVolumeCreateAttributes", null);

			m_attributes = attributes;
			m_default = settings;
			m_cbDepartment = cbDpmt;
			m_service = service;
		}

		/**
		 * Copies the chosen profiles into an array on m_attributes and builds the label text from
		 * them. For example, profiles named Daily and Weekly give the text "Daily, Weekly". A null
		 * or empty list clears the label and stores an empty array, so the attributes hold a list
		 * after every call.
		 */
		private void updateReplayProfiles()
		{
			if(m_replayProfiles != null && m_replayProfiles.size() != 0)
			{
				StringBuilder replayProfileString = new StringBuilder();
				int i = 0;

				ScReplayProfile[] profileArray = new ScReplayProfile[m_replayProfiles.size()];

				for(ScReplayProfileUi ui : m_replayProfiles)
				{
					// Adds the separator only before the second and later names, so the text never
					// starts with a comma.
					if(replayProfileString.length() > 0)
						replayProfileString.append(", ");

					profileArray[i++] = ui.getApiObject();

					replayProfileString.append(ui.getApiObject().getName());
				}

				m_attributes.setReplayProfileList(profileArray);

				m_replayProfileLabel.setText(replayProfileString.toString());
				m_replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile"));
			}
			else
			{
				m_replayProfileLabel.setText("");
				m_replayProfileLabel.setIcon(null);

				m_attributes.setReplayProfileList(new ScReplayProfile[0]);
			}
		}

		/**
		 * Makes no server call: OK simply succeeds, and the caller reads the gathered values from
		 * the panel.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Must run first, because every step below uses the controls that initControls builds.
			initControls();

			if(m_default.isAttributeSet(ScVolumeCreateAttributes.gName))
				m_nameBound.getTextField().setText(m_default.getName().trim());
			else
			{
				// Without a default name, a unique name is derived from the catalog's new-volume
				// text and checked against the names of the existing volumes.
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_NewVolume"), m_service.getScVolumeList(), ScVolume.gName);
				m_nameBound.getTextField().setText(defaultName);
			}

			if(m_default.isAttributeSet(ScVolumeCreateAttributes.gNotes))
				m_notesBound.getTextField().setText(m_default.getNotes());

			// Every server read is inside this block. Any RallarelApiMethodException shows an
			// error dialog and returns error before the layout is scheduled.
			try
			{
				ScUserPreferences prefs = m_service.getScUserPreferences(true);
				HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = m_service.loadVolumesNode();

				StorageCenterUtil.fillVolumeFolderTree(m_treePanel, volumesNodeHash, m_rootFolder);

				// The default folder is selected only after the tree has been filled, so that its
				// node exists in the tree.
				RallarelApiObjectInstance<ScVolumeFolder> vf = m_default.isAttributeSet(ScVolumeCreateAttributes.gVolumeFolder) ? m_default.getVolumeFolder() : null;
				if(vf != null)
				{
					ScVolumeFolderUi folderUi = m_service.getScVolumeFolder(StorageCenterService.indexFromInstanceId(vf.getInstanceId()));
					m_treePanel.setSelected(folderUi);
				}

				// Visibility follows the preferences. The checked state is set only when selection
				// is allowed, taking the default value if it is set and the preference otherwise.
				m_readCacheCheckBox.setVisible(prefs.isAllowCacheSelection());
				m_writeCacheCheckBox.setVisible(prefs.isAllowCacheSelection());
				m_enableCompressionCheckBox.setVisible(prefs.isAllowCompressionSelection());

				if(prefs.isAllowCacheSelection())
				{
					m_writeCacheCheckBox.getCheckBox().setSelected(m_default.isAttributeSet(ScVolumeCreateAttributes.gWriteCache) ? m_default.isWriteCache() : prefs.isWriteCacheEnabled());
					m_readCacheCheckBox.getCheckBox().setSelected(m_default.isAttributeSet(ScVolumeCreateAttributes.gReadCache) ? m_default.isReadCache() : prefs.isReadCacheEnabled());
				}

				if(prefs.isAllowCompressionSelection())
					m_enableCompressionCheckBox.setSelected(m_default.isAttributeSet(ScVolumeCreateAttributes.gCompression) ? m_default.isCompression() : prefs.isCompressionEnabled());

				if(prefs.isAllowStorageProfileSelection())
				{
					ArrayList<ScStorageProfileUi> storageProfiles = new ArrayList<>(m_service.getScStorageProfileList());
					Collections.sort(storageProfiles, new CmlApiUiObjectComparator(true, true));
					storageProfileCombo.updateList(storageProfiles);

					// This first list and selection are provisional; they are replaced below once
					// the flash state of the storage type is known.
					RallarelApiObjectInstance<ScStorageProfile> sp = m_default.isAttributeSet(ScVolumeCreateAttributes.gStorageProfile) ? m_default.getStorageProfile() : prefs.getStorageProfile();
					storageProfileCombo.setSelectedItem(sp);
				}
				else
					m_storageProfileBound.setVisible(false);

				if(prefs.isAllowStorageTypeSelection())
				{
					storageTypeCombo.updateList(m_service.getScStorageTypeList());
				}
				else
					m_storageTypeBound.setVisible(false);

				boolean flashOptimized = false;

				// Set Storage Type
				ScStorageType prefStorageType = null;
				// Storage type precedence: the default's type, then the preferred type, then the
				// first type in the service's list. An empty list leaves the type null, which
				// makes flashOptimized false.
				if(m_default != null && m_default.getStorageType() != null)
					prefStorageType = m_default.getStorageType().getApiObject(ConnectionManager.getService());
				else if(prefs.getStorageType() == null)
				{
					ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(m_service.getScStorageTypeList());
					if(storageTypes.size() > 0)
						prefStorageType = storageTypes.get(0).getApiObject();
				}
				else
					prefStorageType = prefs.getStorageType().getApiObject(ConnectionManager.getService());

				storageTypeCombo.setSelectedItem(prefStorageType);

				flashOptimized = prefStorageType == null ? false : prefStorageType.isFlashOptimized();
				flashTypeSelected = flashOptimized;

				// Set/Var up Storage Profiles
				Collection<ScStorageProfileUi> allStorageProfiles = m_service.getScStorageProfileList();

				// Picks the first built-in profile whose name contains "Flash Optimized". If there
				// is none, flashOptimizedProfile stays null, and the listener then selects nothing
				// for flash types.
				for(ScStorageProfileUi profile : allStorageProfiles)
				{
					if(profile.getApiObject().isUserCreated() == false && profile.getApiObject().getName().contains("Flash Optimized"))
					{
						flashOptimizedProfile = profile;
						break;
					}
				}

				// When the defaults carry a storage type, their storage profile is dereferenced as
				// well, so such defaults are expected to carry a profile. For a flash type that
				// profile becomes the flash choice and the preferred profile comes from the user
				// preferences; otherwise the default profile becomes the preferred one.
				if(m_default != null && m_default.getStorageType() != null)
				{
					ScStorageProfile selectedProfile = m_default.getStorageProfile().getApiObject(ConnectionManager.getService());

					if(flashOptimized)
					{
						flashOptimizedProfile = m_service.getScStorageProfile(selectedProfile.getIndex());

						ScStorageProfile selectedPreferredProfile = prefs.getStorageProfile().getApiObject(ConnectionManager.getService());
						preferredProfile = m_service.getScStorageProfile(selectedPreferredProfile.getIndex());
					}
					else
					{
						preferredProfile = m_service.getScStorageProfile(selectedProfile.getIndex());
					}
				}
				else
				{
					// Without a default storage type, the preferred profile always comes from the
					// user preferences, and flashOptimizedProfile keeps whatever the name search
					// found.
					ScStorageProfile selectedProfile = prefs.getStorageProfile().getApiObject(ConnectionManager.getService());
					preferredProfile = m_service.getScStorageProfile(selectedProfile.getIndex());
				}

				if(prefs.isAllowStorageProfileSelection())
				{
					// Replaces the provisional list with only the profiles allowed for the current
					// flash state.
					Collection<ScStorageProfileUi> storageProfiles = StorageCenterUtil.getAllowedStorageProfiles(allStorageProfiles, flashOptimized, null);
					storageProfileCombo.updateList(storageProfiles);
				}
				else
					m_storageProfileBound.setVisible(false);

				// Selects the profile that matches the flash state and syncs flashTypeSelected, so
				// the listener treats the current type as the baseline.
				if(flashOptimized)
				{
					storageProfileCombo.setSelectedItem(flashOptimizedProfile);
					flashTypeSelected = true;
				}
				else
				{
					storageProfileCombo.setSelectedItem(preferredProfile);
					flashTypeSelected = false;
				}

				m_replayProfiles.clear();

				// initially copy the setting from the default, all later it may or may not depending on the user
				RallarelApiObjectInstance<ScReplayProfile>[] replayList = m_default.isAttributeSet(ScVolumeCreateAttributes.gReplayProfileList) ? m_default.getReplayProfileList() : prefs.getReplayProfileList();
				if(replayList != null)
				{
					for(RallarelApiObjectInstance<ScReplayProfile> ui : replayList)
					{
						ScReplayProfileUi profile = m_service.getScReplayProfile(StorageCenterService.indexFromInstanceId(ui.getInstanceId()));
						if(profile != null)
							m_replayProfiles.add(profile);
					}
				}

				// Pushes the resolved list into the attributes and the label, so OK without any
				// change still carries the initial replay profiles.
				updateReplayProfiles();

			}

			catch(RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			CbSettings cbSettings = ChargebackManager.get().getSettings();
			// The layout is deferred to the event thread; the order of the add calls sets the row
			// order. removeAll clears any earlier content first, so repeated setups do not
			// duplicate rows.
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					removeAll();
					addBound(m_nameBound);

					addBound(m_folderBound);

					addBound(m_notesBound);

					addSection();
					addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), m_replayProfileLabel, m_replayProfileButton);

					// The department row appears only when the license includes chargeback and
					// chargeback is enabled in its settings.
					if(Client.getEmLicense().isChargeback() && cbSettings.isEnabled())
					{
						addComponentAsBound(ClientCatalog.getMessage("CB_cbDepartment"), cbDeptLabel, cbDeptButton);
					}
					addSection();

					addBound(m_readCacheCheckBox);
					addBound(m_writeCacheCheckBox);

					// The compression row is added only if the service supports compression,
					// independent of its visibility preference.
					if(m_service.supportsCompression())
					{
						addSection();
						addBound(m_enableCompressionCheckBox);
					}
					addSection();

					addBound(m_storageProfileBound);
					addBound(m_storageTypeBound);
				}
			});

			// Runs at once, before the deferred layout has executed.
			return super.setupUi(refreshPanel);
		}

		private void initControls()
		{
			// The combos are created before the bound controls that wrap them at
			// m_storageProfileBound and m_storageTypeBound.
			storageProfileCombo = CmlApiObjectComboBox.createComboBox();
			storageTypeCombo = CmlApiObjectComboBox.createComboBox();
			// Folder index 0 is used as the tree's root, and setupUi fills the tree under it.
			m_rootFolder = m_service.getScVolumeFolder(0);
			m_treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, m_rootFolder, true, false, new Dimension(420, 200));

			m_nameBound = new CmlApiStringBoundControl(ScVolumeCreateAttributes.gName, "");
			// Blocks typing of the characters that volume names reject.
			m_nameBound.getTextField().addNonAllowed(ScVolume.gName.getIllegalChars());

			m_notesBound = CmlApiBoundControl.createNotesBound(ScVolumeCreateAttributes.gNotes, m_default.getNotes());

			m_folderBound = CmlApiBoundControl.createBound(ScVolumeFolder.class, ScVolumeCreateAttributes.gVolumeFolder, m_treePanel, null, false);
			m_readCacheCheckBox = CmlApiBoundControl.createBound(ScVolumeCreateAttributes.gReadCache, true);
			m_writeCacheCheckBox = CmlApiBoundControl.createBound(ScVolumeCreateAttributes.gWriteCache, true);
			m_enableCompressionCheckBox = CmlApiBoundControl.createBound(ScVolumeCreateAttributes.gCompression, true);
			m_storageProfileBound = CmlApiBoundControl.createBound(ScVolumeCreateAttributes.gStorageProfile, storageProfileCombo, null, false);
			m_storageTypeBound = CmlApiBoundControl.createBound(ScVolumeCreateAttributes.gStorageType, storageTypeCombo, null, false);

			// switch the allowed storage profiles when moving to or from a flash optimized storage type
			storageTypeCombo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Acts only when the selection crosses between flash and non-flash. Selecting
					// another type of the same kind does nothing, because flashTypeSelected
					// already matches. On entering flash, the list is reloaded with flash-allowed
					// profiles and flashOptimizedProfile is selected and written to the
					// attributes.
					if(flashTypeSelected == false && ((ScStorageTypeUi) storageTypeCombo.getSelectedItem()).getApiObject().isFlashOptimized())
					{
						flashTypeSelected = true;
						if(storageProfileCombo != null)
						{
							storageProfileCombo.removeAllItems();
							storageProfileCombo.updateList(StorageCenterUtil.getAllowedStorageProfiles(m_service, true, null));

							if(flashOptimizedProfile != null)
								storageProfileCombo.setSelectedItem(flashOptimizedProfile);
						}

						if(flashOptimizedProfile != null)
							m_attributes.setStorageProfile(flashOptimizedProfile.getApiObject());
					}

					else if(flashTypeSelected == true && ((ScStorageTypeUi) storageTypeCombo.getSelectedItem()).getApiObject().isFlashOptimized() == false)
					{
						flashTypeSelected = false;
						if(storageProfileCombo != null)
						{
							storageProfileCombo.removeAllItems();
							storageProfileCombo.updateList(StorageCenterUtil.getAllowedStorageProfiles(m_service, false, null));

							storageProfileCombo.setSelectedItem(preferredProfile);
						}

						if(preferredProfile != null)
							m_attributes.setStorageProfile(preferredProfile.getApiObject());
					}
				}
			});

			m_replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// Opens the replay profile dialog with the current list, then replaces the
					// list with its result and refreshes the label and attributes from it.
					m_replayProfiles = ScReplayProfileDialog.selectReplayProfiles(m_replayProfiles, m_service.getSc().getApiObject());
					updateReplayProfiles();
				}
			});

			cbDeptButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// Whatever the department dialog returns, including null, replaces the current
					// department.
					m_cbDepartment = selectCbDept(m_cbDepartment, cbDeptLabel);
				}
			});

			// Shows the department that was passed in, so the label is filled before the user
			// changes anything.
			if(m_cbDepartment != null)
			{
				cbDeptLabel.setText(m_cbDepartment.getApiObject().getName());
				cbDeptLabel.setIcon(m_cbDepartment.getSmallImage());
			}

		}

		public ScVolumeCreateAttributes getAttributes()
		{
			return m_attributes;
		}

		public CbDepartmentUi getcbDepartment()
		{
			return m_cbDepartment;
		}

		/**
		 * Asks the department dialog for a choice, starting from the given department, and updates
		 * the label to match. A null result clears the label text and icon. The result is returned
		 * for the caller to store.
		 */
		private static CbDepartmentUi selectCbDept(CbDepartmentUi selectedDepartment, CmlLabel cbLabel)
		{
			CbDepartmentUi cbDepartment = CbDepartmentDialog.addDepartment(selectedDepartment);
			if(cbDepartment == null)
			{
				cbLabel.setText("");
				cbLabel.setIcon(null);
			}
			else
			{
				cbLabel.setText(cbDepartment.getApiObject().getName());
				cbLabel.setIcon(cbDepartment.getSmallImage());
			}
			return cbDepartment;
		}
	}
}
