/*
 * Modal dialogs for working with a Storage Center's replay profiles: choosing profiles, creating,
 * editing or deleting them, applying one to a server's or to selected volumes' configurations, and
 * taking a manual replay from one. Callers use the static entry points. Each entry point builds
 * the dialog with a private constructor, and that constructor installs exactly one inner panel for
 * the task. When the user confirms, the panel's runApiMethod runs and drives the API calls.
 * Results come back to the entry point through the outer replayProfiles and replayProfile fields,
 * which the select, create and edit panels write. After applying changes, most panels ask
 * StorageCenterUtil to refresh the cached profiles or volumes for the affected Storage Center.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ReplayProfileTypeEnum;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfile.ScReplayProfileCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfile.ScReplayProfileCreateReplayMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfile.ScReplayProfileModifyMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule.ScReplayProfileRuleCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule.ScReplayProfileRuleDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule.ScReplayProfileRuleModifyMethod;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration.ScVolumeConfigurationModifyMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRuleUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeLengthBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Picks the panel, title, size and help topic from the requested task; the outer fields carry
 * state between the inner panels and the static entry points.
 */
public class ScReplayProfileDialog extends CmlDialog {

	private static final long serialVersionUID = 5341652757670916678L;
	/**
	 * The Storage Center the panels read when loading trees, generating names and creating rules;
	 * every constructor sets it except the delete one, and DeletePanel never reads it.
	 */
	private StorageCenter storageCenter;

	/**
	 * Names the dialog's tasks; only EDIT, APPLY_TO_VOLUMES, APPLY_TO_SERVER and CREATE_REPLAY are
	 * ever passed to the type-driven constructor, while the other tasks have their own
	 * constructors.
	 */
	private enum DialogType {
		SELECT, CREATE, EDIT, DELETE, APPLY_TO_VOLUMES, APPLY_TO_SERVER, CREATE_REPLAY

	}

	/**
	 * Filled only by SelectPanel.runApiMethod, which runs on confirm, and returned by
	 * selectReplayProfiles.
	 */
	private List<ScReplayProfileUi> replayProfiles = null;

	/**
	 * Set by CreatePanel and EditPanel to the profile object returned once the create or modify
	 * task is handled; createReplayProfile returns it.
	 */
	private ScReplayProfile replayProfile;

	/**
	 * On OKAY returns the panel's new selection; on cancel returns the caller's original list
	 * unchanged, so the caller always gets a usable list back.
	 */
	public static List<ScReplayProfileUi> selectReplayProfiles(List<ScReplayProfileUi> selectedProfiles, StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(selectedProfiles, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.replayProfiles;
		}
		return selectedProfiles;
	}

	/**
	 * Returns the new profile on OKAY and null on cancel; it can also be null after OKAY if the
	 * create task yielded no object, because CreatePanel still answers okay in that case.
	 */
	public static ScReplayProfile createReplayProfile(StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.replayProfile;
		}
		return null;
	}

	/**
	 * These boolean entry points share one constructor and report only whether the user confirmed
	 * and the panel's work answered okay.
	 */
	public static boolean editReplayProfile(ScReplayProfileUi profile, StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(profile, sc, DialogType.EDIT);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean applyToVolumes(ScReplayProfileUi profile, StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(profile, sc, DialogType.APPLY_TO_VOLUMES);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean applyToServer(ScReplayProfileUi profile, StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(profile, sc, DialogType.APPLY_TO_SERVER);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean createReplay(ScReplayProfileUi profile, StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(profile, sc, DialogType.CREATE_REPLAY);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * The boolean argument only selects this constructor overload; its value is never read.
	 */
	public static boolean deleteProfiles(List<ScReplayProfileUi> profiles, StorageCenter sc) {
		ScReplayProfileDialog dialog = new ScReplayProfileDialog(profiles, sc, true);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Passes the caller's current selection to SelectPanel so the picker can start with those
	 * profiles chosen.
	 */
	private ScReplayProfileDialog(List<ScReplayProfileUi> selectedProfiles, StorageCenter sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_SelectReplayProfiles"), CmlUiUtil.getDimension(600, 650), "Select_Replay_Profiles_dialog");
		this.storageCenter = sc;
		setDialogPanel(new SelectPanel(selectedProfiles));
	}
	
	/**
	 * Does not store the Storage Center; deletion works only from the profiles' own API objects.
	 */
	private ScReplayProfileDialog(List<ScReplayProfileUi> profiles, StorageCenter sc, boolean delete) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_Delete"), CmlUiUtil.getDimension(700, 350), "Delete_Replay_Profile_dialog");
		setDialogPanel(new DeletePanel(profiles));
	}

	/**
	 * Starts with an empty name in the create method; CreatePanel.setupUi later fills in a unique
	 * default name.
	 */
	private ScReplayProfileDialog(StorageCenter sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateReplayProfile"), CmlUiUtil.getDimension(850, 550), "Create-Edit_Replay_Profile_dialog");
		this.storageCenter = sc;
		setDialogPanel(new CreatePanel(new ScReplayProfileCreateMethod(ConnectionManager.getService(), "", sc)));
	}

	/**
	 * Title, size and help topic are computed by static helpers before super runs, because they
	 * must be passed to the superclass constructor and cannot depend on instance state.
	 */
	private ScReplayProfileDialog(ScReplayProfileUi profile, StorageCenter sc, DialogType type) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, profile, sc), getInitialSize(type), getHelp(type));
		this.storageCenter = sc;

		switch (type) {
		case EDIT:
			setDialogPanel(new EditPanel(profile, profile.getApiObject().getModifyMethod(ConnectionManager.getService())));
			break;
		case APPLY_TO_SERVER:
			setDialogPanel(new ApplyToServerPanel(profile));
			break;
		case APPLY_TO_VOLUMES:
			setDialogPanel(new ApplyToVolumesPanel(profile));
			break;
		case CREATE_REPLAY:
			// The manual replay method is prefilled with the localized "manually created"
			// description and the value 60; the edit and create-replay panels take their method
			// objects straight from the profile's API object.
			setDialogPanel(new CreateReplayPanel(profile.getApiObject().getCreateReplayMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_ManuallyCreated"), 60)));
			break;
		// None of the static entry points reach this branch, so no panel is installed here.
		default:
			break; // Unused
		}
	}

	/**
	 * Builds the window title from the task's localized title, then appends the Storage Center
	 * name and the profile name in brackets when each is present; for EDIT on Storage Center "SC1"
	 * with profile "Daily" the result is the edit title followed by " [SC1] [Daily]".
	 */
	private static String getTitle(DialogType type, ScReplayProfileUi profile, StorageCenter sc) {
		// Title
		String title;
		switch (type) {
		case EDIT:
			title = ClientCatalog.getMessage("DIA_EditReplayProfile");
			break;
		case APPLY_TO_SERVER:
			title = ClientCatalog.getMessage("SC_ApplyProfileToServer");
			break;
		case APPLY_TO_VOLUMES:
			title = ClientCatalog.getMessage("SC_ApplyProfileToVolumes");
			break;
		case CREATE_REPLAY:
			title = ClientCatalog.getMessage("SC_CreateReplay");
			break;
		default:
			title = ""; // Unused
		}

		if (sc != null) {
			title += " [" + sc.getName() + "]";
		}

		if (profile != null) {
			title += " [" + profile.getApiObject().getName() + "]";
		}

		return title;
	}

	/**
	 * The two apply tasks share 700 by 600 to fit the tree panels, and the create-replay form is
	 * the smallest at 600 by 250.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case EDIT:
			return CmlUiUtil.getDimension(800, 550);
		case APPLY_TO_SERVER:
		case APPLY_TO_VOLUMES:
			return CmlUiUtil.getDimension(700, 600);
		case CREATE_REPLAY:
			return CmlUiUtil.getDimension(600, 250);
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}

	/**
	 * The edit task shares its help topic with the create dialog, because both show the same form;
	 * unknown types get no help topic.
	 */
	private static String getHelp(DialogType type) {
		switch (type) {
		case EDIT:
			return "Create-Edit_Replay_Profile_dialog";
		case APPLY_TO_SERVER:
			return "Apply_Replay_to_Server_selectserver_dialog";
		case APPLY_TO_VOLUMES:
			return "Apply_Replay_to_Volume_dialog";

		case CREATE_REPLAY:
			return "Create_Replay_fromVolume_dialog";
		default:
			return null;
		}
	}

	/**
	 * Wraps a ReplayProfileSelectPanel; this panel makes no API call and only records which
	 * profiles are checked when the user confirms.
	 */
	private class SelectPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -5152210905675852646L;
		private List<ScReplayProfileUi> initialProfiles = null;
		private final ReplayProfileSelectPanel profilePanel;

		private SelectPanel(List<ScReplayProfileUi> selectedProfiles) {
			super(new BorderLayout(), "Select", null);
			initialProfiles  = selectedProfiles;
			profilePanel = new ReplayProfileSelectPanel(initialProfiles, storageCenter);
			add(profilePanel, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Nothing to do

			return CmlDialogAnswer.okay();
		}

		/**
		 * Copies the picker's current selection into the outer replayProfiles field;
		 * selectReplayProfiles reads that field after showDialog returns OKAY.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// Get selected profiles
			replayProfiles = profilePanel.getSelectedProfiles();

			// Success
			return CmlDialogAnswer.okay();
		}

	}

	/**
	 * A form bound to a ScReplayProfileCreateMethod. On confirm it creates the profile first, then
	 * one rule per entry in the rule panel pointing at that new profile, and finally refreshes the
	 * cached profiles.
	 */
	private class CreatePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 2877579225080164514L;

		private final ScReplayProfileCreateMethod replayProfileCreateMethod;
		private final CmlApiStringBoundControl nameField;
		private final ReplayProfileRulePanel rulePanel;
		private final CmlApiEnumBound<ReplayProfileTypeEnum> typeCombo;
		private final CmlApiBooleanBoundControl timeoutCheck;
		private final CmlApiIntBoundControl timeoutField;
		private final CmlApiBooleanBoundControl expireOnTimeoutCheck;

		/**
		 * The bound controls are created from the create method's field descriptors, so the values
		 * the user edits map to that method's parameters.
		 */
		private CreatePanel(ScReplayProfileCreateMethod method) {
			super(method, "Create", null);

			// Fields
			replayProfileCreateMethod = method;
			nameField = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gName, "");

			rulePanel = new ReplayProfileRulePanel(storageCenter);

			// Defaults the creation timeout to 20, shown with a seconds label; both timeout check
			// boxes start selected.
			timeoutField = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gReplayCreationTimeout, 20L);
			final CmlLabel secondsLabel = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Seconds"));

			
			expireOnTimeoutCheck = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gExpireIncompleteReplaySets, true, true);
			
			timeoutCheck = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gEnforceReplayCreationTimeout, true, true);
			// Keeps the number field and its label enabled only while enforcement is checked; the
			// listener only runs on later changes.
			timeoutCheck.getCheckBox().addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					boolean enabled = timeoutCheck.getCheckBox().isSelected();
					timeoutField.setEnabled(enabled);
					secondsLabel.setEnabled(enabled);
				}
			});

			// The three timeout-related controls matter only for the Consistent type, so switching
			// type shows them or hides them.
			typeCombo = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gType, ReplayProfileTypeEnum.getList(), ReplayProfileTypeEnum.Standard);
			typeCombo.getComboBox().addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					boolean show = ReplayProfileTypeEnum.Consistent.equals(typeCombo.getComboBox().getSelected());
					
					timeoutCheck.setVisible(show);
					timeoutField.setVisible(show);
					secondsLabel.setVisible(show);
					
					expireOnTimeoutCheck.setVisible(show);
				}
			});
			
			// Item listeners fire only on later changes, so the initial visibility is set here
			// from the default type, Standard, which hides the timeout controls.
			boolean show = ReplayProfileTypeEnum.Consistent.equals(typeCombo.getComboBox().getSelected());
			timeoutCheck.setVisible(show);
			timeoutField.setVisible(show);
			secondsLabel.setVisible(show);
			
			expireOnTimeoutCheck.setVisible(show);
			
			
			// Lays out the enforcement check box, the timeout number and its seconds label on one
			// row so they appear as a single indented setting.
			CmlPanel timeoutPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false);
			timeoutPanel.add(CmlUiUtil.getSpacerX());
			timeoutPanel.add(timeoutCheck.getCheckBox());
			timeoutPanel.add(CmlUiUtil.getSmallSpacerX());
			timeoutPanel.add(timeoutField.getNumberField());
			timeoutPanel.add(CmlUiUtil.getSmallSpacerX());
			timeoutPanel.add(secondsLabel);
			

			// Place controls
			addBound(nameField);
			addBound(CmlApiBoundControl.createNotesBound(ScReplayProfileCreateMethod.gNotes, ""));

			addComponentAsBound(ClientCatalog.getMessage("STORE_ReplayProfileRules"), rulePanel);

			addSection();
			addBound(typeCombo);
			addComponentIndented(timeoutPanel);
			addBound(expireOnTimeoutCheck);

		}

		/**
		 * Starts from the localized "new replay profile" name and makes it unique against the
		 * service's cached profile list by ScReplayProfile.gName; without a service the plain
		 * default name is used.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Name
			String defaultName = ClientCatalog.getMessage("SC_NewReplayProfile");
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				defaultName = ClientUtil.generateUniqueName(defaultName, service.getScReplayProfileList(), ScReplayProfile.gName);
			}
			nameField.setText(defaultName);

			// Success
			return CmlDialogAnswer.okay();
		}

		/**
		 * The order matters: the timeout values are copied first, rules are checked before any API
		 * call, the profile is created next, and rules are created only once the new profile
		 * object exists to reference.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			
			// The timeout settings are sent only for Consistent profiles; for other types the
			// method keeps whatever it already holds for those fields.
			if(replayProfileCreateMethod.getType().equals(ReplayProfileTypeEnum.Consistent)){
				replayProfileCreateMethod.setEnforceReplayCreationTimeout(timeoutCheck.getCheckBox().isSelected());
				replayProfileCreateMethod.setReplayCreationTimeout(timeoutField.getNumberField().getValueLong());
				replayProfileCreateMethod.setExpireIncompleteReplaySets(expireOnTimeoutCheck.getCheckBox().isSelected());
			}

			// A profile with no rules is refused here, before any API call, so an empty rule list
			// leaves nothing created on the Storage Center.
			Collection<ScReplayProfileRuleUi> rules = rulePanel.getRulesToCreate();
			if (rules == null || rules.size() == 0) {
				// Need a rule in order to create it...
				return CmlDialogAnswer.errorId("SC_ReplayProfileMustContainRule", ClientCatalog.getCatalog());
			}

			// Create the profile
			replayProfile = handleAsyncTaskWithObjectReturn(ScReplayProfile.class, ConnectionManager.getService(), replayProfileCreateMethod.startMethodAsync(), refreshPanel);

			// If the create task returned no profile, no rules are created and no refresh happens,
			// but the panel still answers okay.
			if(replayProfile != null){
				// Now create all the rules
				for (ScReplayProfileRuleUi rule : rules) {
					// Each rule is rebuilt from the rule panel's in-memory copy, with its
					// expiration and schedule, against the newly created profile, and then given
					// its name before it starts.
					ScReplayProfileRuleCreateMethod ruleMethod = ScReplayProfileRule.getCreateMethod(ConnectionManager.getService(), rule.getApiObject().getExpiration(), replayProfile, rule.getApiObject().getSchedule(), storageCenter);
					ruleMethod.setName(rule.getApiObject().getName());
					handleAsyncTask(ConnectionManager.getService(), ruleMethod.startMethodAsync(), refreshPanel);
				}
	
				// Refreshes the cache for just this profile, using its Storage Center serial
				// number and index.
				StorageCenterUtil.refreshReplayProfiles(replayProfile.getScSerialNumber(), replayProfile.getIndex());
			}
			
			// Success
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Edits an existing profile. Like CreatePanel, it shows the timeout controls only for
	 * Consistent, and on confirm it modifies the profile and then applies the rule panel's pending
	 * rule modifications, creations and deletions in that order.
	 */
	private class EditPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -7437944660840304024L;

		private final ScReplayProfileModifyMethod replayProfileModifyMethod;

		private final ReplayProfileRulePanel rulePanel;
		
		private final CmlApiEnumBound<ReplayProfileTypeEnum> typeCombo;
		private final CmlApiBooleanBoundControl timeoutCheck;
		private final CmlApiIntBoundControl timeoutField;
		private final CmlApiBooleanBoundControl expireOnTimeoutCheck;
		/**
		 * Tracks whether the combo currently shows Consistent; runApiMethod reads it to decide
		 * whether to send the timeout settings.
		 */
		private boolean isConsistent;
		/**
		 * The profile's type when the dialog opened, used to tell a switch to Consistent apart
		 * from a profile that was already Consistent.
		 */
		private final ReplayProfileTypeEnum initialType;
		/**
		 * Set the first time the user switches a non-Consistent profile to Consistent, so the
		 * timeout defaults are applied at most once and later toggles keep the user's values.
		 */
		private boolean typeChanged =  false;

		/**
		 * The timeout controls start from the profile's stored values, and the rule panel is built
		 * from the profile's existing rules so it can report which rules to modify, create or
		 * delete.
		 */
		private EditPanel(ScReplayProfileUi profile, ScReplayProfileModifyMethod method) {
			super(method, "Edit", null);

			// Fields
			replayProfileModifyMethod = method;
			
			rulePanel = new ReplayProfileRulePanel(profile, storageCenter);
			initialType = profile.getApiObject().getType();
			
			timeoutField = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gReplayCreationTimeout, profile.getApiObject().getReplayCreationTimeout());
			final CmlLabel secondsLabel = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Seconds"));

			
			expireOnTimeoutCheck = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gExpireIncompleteReplaySets, true,profile.getApiObject().isExpireIncompleteReplaySets());
			
			timeoutCheck = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gEnforceReplayCreationTimeout, true,profile.getApiObject().isEnforceReplayCreationTimeout());
			timeoutCheck.getCheckBox().addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					boolean enabled = timeoutCheck.getCheckBox().isSelected();
					timeoutField.setEnabled(enabled);
					secondsLabel.setEnabled(enabled);
				}
			});

			// The combo starts at the profile's current type, so the item listener does not fire
			// for the initial value.
			typeCombo = CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gType, ReplayProfileTypeEnum.getList(), profile.getApiObject().getType());
			typeCombo.getComboBox().addItemListener(new ItemListener() {
				

				@Override
				public void itemStateChanged(ItemEvent e) {
					isConsistent = ReplayProfileTypeEnum.Consistent.equals(typeCombo.getComboBox().getSelected());
					
					timeoutCheck.setVisible(isConsistent);
					timeoutField.setVisible(isConsistent);
					secondsLabel.setVisible(isConsistent);
					
					expireOnTimeoutCheck.setVisible(isConsistent);

					// Example: a Standard profile switched to Consistent gets a timeout of 20 with
					// both boxes checked; switching away and back keeps whatever the user has set
					// since then, and a profile that started as Consistent never gets these
					// defaults.
					if(isConsistent && !initialType.equals(ReplayProfileTypeEnum.Consistent) && !typeChanged){
						
						timeoutField.setValue(20);
						expireOnTimeoutCheck.getCheckBox().setSelected(true);
						timeoutCheck.getCheckBox().setSelected(true);
						typeChanged = true;
					}
				}
			});
			
			// Initial visibility and enabled state must be set by hand, because the item and
			// change listeners only react to later changes.
			isConsistent = ReplayProfileTypeEnum.Consistent.equals(typeCombo.getComboBox().getSelected());
			timeoutCheck.setVisible(isConsistent);
			timeoutField.setVisible(isConsistent);
			secondsLabel.setVisible(isConsistent);
			
			expireOnTimeoutCheck.setVisible(isConsistent);
			
			boolean enabled = timeoutCheck.getCheckBox().isSelected();
			timeoutField.setEnabled(enabled);
			secondsLabel.setEnabled(enabled);
			
			// Calls setChanged on each toggle of either timeout box and on each insert or remove
			// in the timeout text, so edits to these controls register as changes to the form.
			timeoutCheck.getCheckBox().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setChanged();
					
				}
			});
			
			expireOnTimeoutCheck.getCheckBox().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setChanged();
					
				}
			});
			
			timeoutField.getNumberField().getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent e) {
					setChanged();
					
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					setChanged();
					
				}
				
				// Left empty: for a plain text field, changedUpdate reports attribute changes, not
				// edits to the text.
				@Override
				public void changedUpdate(DocumentEvent e) {
					
				}
			});
			
			
			CmlPanel timeoutPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false);
			timeoutPanel.add(CmlUiUtil.getSpacerX());
			timeoutPanel.add(timeoutCheck.getCheckBox());
			timeoutPanel.add(CmlUiUtil.getSmallSpacerX());
			timeoutPanel.add(timeoutField.getNumberField());
			timeoutPanel.add(CmlUiUtil.getSmallSpacerX());
			timeoutPanel.add(secondsLabel);
			
			
			// Place controls
			addBound(CmlApiBoundControl.createBound(ScReplayProfileCreateMethod.gName, profile.getApiObject().getName()));
			addBound(CmlApiBoundControl.createNotesBound(ScReplayProfileCreateMethod.gNotes, profile.getApiObject().getNotes()));

			addComponentAsBound(ClientCatalog.getMessage("STORE_ReplayProfileRules"), rulePanel);

			addSection();
			addBound(typeCombo);
			addComponentIndented(timeoutPanel);
			addBound(expireOnTimeoutCheck);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Nothing to do
			return CmlDialogAnswer.okay();
		}

		/**
		 * Every rule step runs only when the modify task returned a profile; the final refresh
		 * covers all cached profiles of that Storage Center.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
	
			// Uses the type shown when the user confirms, so a profile switched away from
			// Consistent does not send the timeout values.
			if(isConsistent){
				replayProfileModifyMethod.setEnforceReplayCreationTimeout(timeoutCheck.getCheckBox().isSelected());
				replayProfileModifyMethod.setReplayCreationTimeout(timeoutField.getNumberField().getValueLong());
				replayProfileModifyMethod.setExpireIncompleteReplaySets(expireOnTimeoutCheck.getCheckBox().isSelected());
			}
			// Modify the profile
			replayProfile = handleAsyncTaskWithObjectReturn(ScReplayProfile.class, ConnectionManager.getService(), replayProfileModifyMethod.startMethodAsync(), refreshPanel);
			// Modified rules take their schedule, expiration and name from the rule panel's edited
			// copies.
			if (replayProfile != null) {
				Collection<ScReplayProfileRuleUi> modifyRules = rulePanel.getRulesToModify();
				if (modifyRules != null) {
					for (ScReplayProfileRuleUi rule : modifyRules) {
						ScReplayProfileRuleModifyMethod ruleMethod = rule.getApiObject().getModifyMethod(ConnectionManager.getService());
						ruleMethod.setSchedule(rule.getApiObject().getSchedule());
						ruleMethod.setExpiration(rule.getApiObject().getExpiration());
						ruleMethod.setName(rule.getApiObject().getName());
						handleAsyncTask(ConnectionManager.getService(), ruleMethod.startMethodAsync(), refreshPanel);
					}
				}
	
				// New rules are created against the profile object returned by the modify task, in
				// the same way CreatePanel creates them.
				Collection<ScReplayProfileRuleUi> createRules = rulePanel.getRulesToCreate();
				if (createRules != null) {
					for (ScReplayProfileRuleUi rule : createRules) {
						ScReplayProfileRuleCreateMethod ruleMethod = ScReplayProfileRule.getCreateMethod(ConnectionManager.getService(), rule.getApiObject().getExpiration(), replayProfile, rule.getApiObject().getSchedule(),
								storageCenter);
						ruleMethod.setName(rule.getApiObject().getName());
						handleAsyncTask(ConnectionManager.getService(), ruleMethod.startMethodAsync(), refreshPanel);
					}
				}
	
				// Deletions run last, after the modifications and creations.
				Collection<ScReplayProfileRuleUi> deleteRules = rulePanel.getRulesToDelete();
				if (deleteRules != null) {
					for (ScReplayProfileRuleUi rule : deleteRules) {
						ScReplayProfileRuleDeleteMethod ruleMethod = rule.getApiObject().getDeleteMethod(ConnectionManager.getService());
						handleAsyncTask(ConnectionManager.getService(), ruleMethod.startMethodAsync(), refreshPanel);
					}
				}
				StorageCenterUtil.refreshReplayProfiles(replayProfile.getScSerialNumber());
			}

			

			// Success
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Applies the profile to every volume mapped to a single chosen server, either replacing each
	 * volume's replay profile list or adding the profile to that list.
	 */
	private class ApplyToServerPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 1062423567542379150L;

		private final ScReplayProfileUi profile;

		private final CmlTreePanel treePanel;
		private final CmlCheckBox replaceAllBox;

		private ApplyToServerPanel(ScReplayProfileUi selectedProfile) {
			super(new BorderLayout(), "ApplyToServer", null);

			profile = selectedProfile;
			// The tree is rooted at server folder index 0 of this Storage Center's service and is
			// filled later by setupUi.
			ScServerFolderUi rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScServerFolder(0);
			treePanel = new CmlTreePanel(CmlTreeType.NORMAL, rootFolder, true, false, new Dimension(640, 470));
			replaceAllBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ReplaceExisting"), false);

			// Add
			add(treePanel, BorderLayout.CENTER);
			add(replaceAllBox, BorderLayout.SOUTH);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Load servers
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode();
			StorageCenterUtil.fillServerFolderTree(treePanel, serversNodeHashList, null, true, null);

			// Success
			return CmlDialogAnswer.okay();
		}

		/**
		 * Only a server node is accepted; a folder or no selection returns the must-select error
		 * without changing anything.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Check
			CmlApiUiObject<? extends RallarelEmApiObject> selected = treePanel.getSelected();
			if (selected instanceof ScServerUi) {
				ScServer server = ((ScServerUi) selected).getApiObject();
				boolean replace = replaceAllBox.isSelected();

				// Get map profiles
				ScMappingProfile[] mapProfiles = server.getMappingProfileList(ConnectionManager.getService());
				// A server with no mappings gets no changes and no refresh, but still answers
				// okay.
				if (mapProfiles.length > 0) {
					long scIndex = 0;
					for (ScMappingProfile mapProfile : mapProfiles) {
						// scIndex keeps the serial number from the last mapping processed, and
						// that value is used for the refresh that follows the loop.
						scIndex = mapProfile.getScSerialNumber();
						ScVolume volume = mapProfile.getVolume().getApiObject(ConnectionManager.getService());
						ScVolumeConfiguration config = volume.getVolumeConfiguration(ConnectionManager.getService());
						ScVolumeConfigurationModifyMethod method = config.getModifyMethod(ConnectionManager.getService());

						// With replace checked, each mapped volume ends up with only this profile;
						// otherwise the volume's current profiles are kept and this one is
						// appended.
						if (replace) {
							// Replace all
							method.setReplayProfileList(new ScReplayProfile[] { profile.getApiObject() });
						} else {
							RallarelApiObjectInstance<ScReplayProfile>[] configProfiles = config.getReplayProfileList();
							// The extra capacity leaves room for the profile that may be appended
							// after the existing ones.
							ArrayList<ScReplayProfile> finalProfiles = new ArrayList<ScReplayProfile>(configProfiles.length+1);
							for (RallarelApiObjectInstance<ScReplayProfile> configProfile : configProfiles) {
								finalProfiles.add(configProfile.getApiObject(ConnectionManager.getService()));
							}

							// The check uses equals on the profile objects. For example, if a
							// volume has profiles A and B and the profile is B, the list stays A,
							// B; if the profile is C, the list becomes A, B, C.
							if (!finalProfiles.contains(profile.getApiObject())) {
								finalProfiles.add(profile.getApiObject());
							}

							ScReplayProfile[] finalProfileArray = new ScReplayProfile[finalProfiles.size()];
							finalProfiles.toArray(finalProfileArray);
							method.setReplayProfileList(finalProfileArray);
						}
						handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					}

					// Update sc info
					StorageCenterUtil.refreshVolumes(scIndex, -1L, false, false);
					// Both volumes and replay profiles are refreshed, with -1 passed in the index
					// position, because volume configurations changed on the Storage Center.
					StorageCenterUtil.refreshReplayProfiles(scIndex, -1L);
				}

				// Success
				return CmlDialogAnswer.okay();
			}

			// Must select server or cluster
			return CmlDialogAnswer.errorId("SC_MustSelectServerOrCluster", ClientCatalog.getCatalog());
		}
	}

	/**
	 * Applies the profile to the volumes checked in a tristate volume tree, with the same
	 * replace-or-append rule used by ApplyToServerPanel.
	 */
	private class ApplyToVolumesPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 7542615815209699468L;

		private final ScReplayProfileUi profile;

		private final CmlTreePanel treePanel;
		private final CmlCheckBox replaceAllBox;

		private ApplyToVolumesPanel(ScReplayProfileUi selectedProfile) {
			super(new BorderLayout(), "ApplyToVolumes", null);

			profile = selectedProfile;
			ScVolumeFolderUi rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScVolumeFolder(0);
			// TRISTATE lets the user check several volumes and whole folders; runApiMethod reads
			// the checked list rather than a single selection.
			treePanel = new CmlTreePanel(CmlTreeType.TRISTATE, rootFolder, true, false, new Dimension(640, 460));
			replaceAllBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ReplaceExisting"), false);

			// Add
			add(treePanel, BorderLayout.CENTER);
			add(replaceAllBox, BorderLayout.SOUTH);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Load volumes
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode();
			StorageCenterUtil.fillVolumeFolderTree(treePanel, volumesNodeHash, null, true);

			// Success
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			boolean replace = replaceAllBox.isSelected();
			// Checked folders appear in this list too; only ScVolumeUi entries are modified, and
			// anything else is skipped.
			Collection<CmlApiUiObject<?>> selectedItems = treePanel.getCheckedList();
			// An empty check list answers okay without any change or refresh, unlike the server
			// panel, which reports an error when nothing valid is selected.
			if (selectedItems.size() > 0) {
				long scIndex = 0;
				for (CmlApiUiObject<?> selectedItem : selectedItems) {
					if (selectedItem instanceof ScVolumeUi) {
						ScVolume volume = ((ScVolumeUi) selectedItem).getApiObject();
						// The last volume's serial number is used for the single volume refresh
						// after the loop; unlike the server panel, this panel does not refresh the
						// replay profiles.
						scIndex = volume.getScSerialNumber();
						ScVolumeConfiguration config = volume.getVolumeConfiguration(ConnectionManager.getService());
						ScVolumeConfigurationModifyMethod method = config.getModifyMethod(ConnectionManager.getService());

						if (replace) {
							// Replace all
							method.setReplayProfileList(new ScReplayProfile[] { profile.getApiObject() });
						} else {
							// The merge is the same as in the server panel: the existing profiles
							// are kept in order, and this profile is appended only if it is not
							// already present.
							RallarelApiObjectInstance<ScReplayProfile>[] configProfiles = config.getReplayProfileList();
							ArrayList<ScReplayProfile> finalProfiles = new ArrayList<ScReplayProfile>(configProfiles.length+1);
							for (RallarelApiObjectInstance<ScReplayProfile> configProfile : configProfiles) {
								finalProfiles.add(configProfile.getApiObject(ConnectionManager.getService()));
							}

							if (!finalProfiles.contains(profile.getApiObject())) {
								finalProfiles.add(profile.getApiObject());
							}

							ScReplayProfile[] finalProfileArray = new ScReplayProfile[finalProfiles.size()];
							finalProfiles.toArray(finalProfileArray);
							method.setReplayProfileList(finalProfileArray);
						}
						handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					}
				}

				// Update sc info
				StorageCenterUtil.refreshVolumes(scIndex, -1L, false, false);
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Starts a manual replay through the create-replay method from the profile, with controls for
	 * the expire time, a do-not-expire option and the description.
	 */
	private class CreateReplayPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 145659258929107391L;

		private final ScReplayProfileCreateReplayMethod method;

		private CreateReplayPanel(ScReplayProfileCreateReplayMethod method) {
			super(method, "CreateReplay", null);

			this.method = method;

			// Set defaults
			method.setDescription(ClientCatalog.getMessage("SC_ManuallyCreated"));

			// The expire control starts from the method's current expire time; the description is
			// set on the method just before this, so the description control built below shows the
			// "manually created" text.
			final CmlApiTimeLengthBoundControl expiration = CmlApiBoundControl.createTimeLengthBound(ScReplayProfileCreateReplayMethod.gExpireTime, method.getExpireTime());

			// Do-not-expire starts unchecked, so the expiration control starts enabled; checking
			// the box disables it, and unchecking it enables it again.
			final CmlApiBooleanBoundControl doNotExpire = CmlApiBoundControl.createBound(ScReplayProfileCreateReplayMethod.gDoNotExpire, true, false);
			((CmlCheckBox) doNotExpire.getComponent()).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					expiration.getComponent().setEnabled(!((CmlCheckBox) doNotExpire.getComponent()).isSelected());
				}
			});

			addSection();
			addBound(expiration);
			addBound(doNotExpire);

			addSection();
			addBound(CmlApiBoundControl.createBound(ScReplayProfileCreateReplayMethod.gDescription, method.getDescription()));
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Success
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// Starts the method object the controls are bound to; no refresh follows.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// Done
			return CmlDialogAnswer.okay();
		}

	}

	/**
	 * Confirms deletion of the given profiles and shows them in a table. setupUi refuses the whole
	 * batch if any profile cannot be deleted, and on confirm each profile is deleted in turn.
	 */
	private class DeletePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -228382078036834709L;
		
		List<ScReplayProfileUi> profiles;
		CmlTablePanel<ScReplayProfile, ScReplayProfileUi> profileTable;
		
		/**
		 * The table is laid out to the right of a spacer, under a headline question and a
		 * separator, with grid coordinates passed as column, row, width and height.
		 */
		private DeletePanel(List<ScReplayProfileUi> profiles) {

			super("Delete", null);

			this.profiles = profiles;

			// Profile list panel
			profileTable = new CmlTablePanel<ScReplayProfile, ScReplayProfileUi>(CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false, ScReplayProfileUi.getBasicScColumns());

			// Confirmation
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DeleteReplayProfileQuestion")), 0, 0, 2, 1);
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			addComponent(profileTable, 1, 2, 1, 1);
		}

		/**
		 * The first profile that is not user-created or is used by one or more volumes stops setup
		 * with an error, before the table is filled; so with two profiles where the second is in
		 * use, nothing can be deleted.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Update list
			for (ScReplayProfileUi profile : profiles) {
				if (!profile.getApiObject().isUserCreated()) {
					// Cant delete system profiles
					return CmlDialogAnswer.errorId("SC_CannotDeleteSystemReplayProfile", ClientCatalog.getCatalog());
				} else if (profile.getApiObject().getVolumeCount() > 0) {
					// Cant delete profiles that are in use
					return CmlDialogAnswer.errorId("SC_CannotDeleteInUseReplayProfile", ClientCatalog.getCatalog());
				}
			}
			// The table is filled only once every profile has passed both checks.
			profileTable.updateTable(profiles);

			// Success
			return CmlDialogAnswer.okay();
		}

		/**
		 * An empty list answers okay without calling the API or refreshing.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			
				// Delete profiles
				if (profiles.size() > 0) {
					long scIndex = 0;
					for (ScReplayProfileUi profile : profiles) {
						// One refresh follows the loop, using the last profile's Storage Center
						// serial number.
						scIndex = profile.getApiObject().getScSerialNumber();
						handleAsyncTask(ConnectionManager.getService(), profile.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
					}
					// Update sc info
					StorageCenterUtil.refreshReplayProfiles(scIndex);
				}

			// Done
			return CmlDialogAnswer.okay();
		}

	}

}
