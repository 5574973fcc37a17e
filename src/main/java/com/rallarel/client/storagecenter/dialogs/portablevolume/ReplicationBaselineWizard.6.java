package com.rallarel.client.storagecenter.dialogs.portablevolume;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

	/**
	 * This localized string is both the Summary panel's card name and the target of goForward on
	 * the attributes card, so both must use this one constant for the move to find the card.
	 */
	private static final String CARD_Summary = ClientCatalog.getMessage("STORE_Summary");

	protected StorageCenterUi sourceStorageCenter;
	private StorageCenterUi destinationStorageCenter;
	private ScUserPreferences destinationUserPreferences;
	private ScStorageTypeUi destinationDefaultStorageType;
	private ScStorageProfile destinationDefaultStorageProfile;

	private boolean flashTypeSelected = false;

	private final CmlTablePanel<ScVolume, ScVolumeUi> volumesTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, false, ScVolumeUi.getStorageUsageColumns());
	private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
	private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
	private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
	private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox = null;
	private Collection<ScStorageTypeUi> destinationStorageTypeList = null;
	private Collection<ScStorageProfileUi> destinationStorageProfileList = null;
	private CmlTextField destVolTextField;
	private CmlCheckBox volumeFolderPathChBox;
	private CmlLabel folderNameLabel;
	private CmlButton foldersChange;
	private CmlLabel folderLabel;

	private ScVolumeFolderUi volFolderToUse;
	private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
	private final CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, CmlApiMethodApiUiObject> volumesToReplicateMethodTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, getCreateMethodColumns());

	// Protected/Private Inner Classes -------------------------------------------------------------------
	private class SelectReplicationAttributesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

		private CmlLabel storageTypeLabel = null;

		private CmlLabel storageProfileLabel = null;



		private CmlLabel secureDataWarningLabel = null;

		@Override
		public String getForwardButtonLabel() {
			return null;
		}

		/**
		 * A folder picked earlier belongs to the destination chosen at that time. If the
		 * destination serial number has changed since, the folder is dropped and the default-path
		 * box is ticked again, so a folder from another system is never used.
		 */
		public CmlDialog.CmlDialogAnswer setSelected() {
			if (volFolderToUse != null && volFolderToUse.getStorageCenter().getApiObject().getScSerialNumber() != destinationStorageCenter.getApiObject().getScSerialNumber()) {
				volFolderToUse = null;
				volumeFolderPathChBox.setSelected(true);
				updateFolderLabels();
			}
			setReplSecureDataWarningLabels();
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// This card always moves to Summary, and runApiMethod only delegates here, so leaving
			// the card makes no API call.
			return CmlDialog.CmlDialogAnswer.moveToCard(CARD_Summary);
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
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return goForward(refreshPanel);
		}

		/**
		 * With the default-path box ticked, all folder controls are hidden. Otherwise the change
		 * button and name label are shown, and the folder label appears only for a chosen folder
		 * that is not the root.
		 */
		private void updateFolderLabels() {
			if (volumeFolderPathChBox.isSelected()) {
				folderLabel.setVisible(false);
				foldersChange.setVisible(false);
				folderNameLabel.setVisible(false);
			} else {
				foldersChange.setVisible(true);
				folderNameLabel.setVisible(true);
				if (volFolderToUse != null && !volFolderToUse.getApiObject().isRoot()) {
					folderLabel.setVisible(true);
					folderLabel.setText(volFolderToUse.getApiObject().isRoot() ? "" : volFolderToUse.getApiObject().getName());
				} else {
					folderLabel.setVisible(false);
				}

			}
		}

		/**
		 * Shows the warning when the destination disk folder behind the chosen storage type
		 * differs in secure-data state from at least one listed volume. A NotSecured folder with
		 * any secure-data volume triggers it, as does a secured folder with any other volume. So a
		 * mixed volume list always warns, an empty list never does, and no selected type hides the
		 * warning.
		 */
		private void setReplSecureDataWarningLabels() {
			if (storageTypeComboBox.getSelectedItem() != null) {
				boolean atleastOneSED = false;
				boolean atleastOneNonSED = false;
				StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getSerialNumber());
				final String diskFolderInstanceId = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().getDiskFolder().getInstanceId();
				// The destination disk folder is looked up by the index parsed from the instance
				// id, not by the id string itself.
				final long diskFolderIndex = ClientUtil.parseIndexFromInstanceId(diskFolderInstanceId, 1);
				if (ReplicationBaselineWizard.this.volumesTable != null) {
					for (ScVolumeUi vol : volumesTable.getObjectList()) {
						if (vol.getApiObject().isSecureDataUsed()) {
							atleastOneSED = true;
						} else {
							atleastOneNonSED = true;
						}
					}
				}
				if ((destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED)
					|| (destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED)) {
					secureDataWarningLabel.setVisible(true);
				} else {
					secureDataWarningLabel.setVisible(false);
				}
			} else {
				secureDataWarningLabel.setVisible(false);
			}
		}

		private void setupSyncConsistencyWarning() {
			// The warning applies only to the pair Synchronous plus HighConsistency.
			hcWarningLabel.setVisible(typeBound.getSelected() == ReplicationTypeEnum.Synchronous && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);

		}

		/**
		 * Without advanced sync, the type is forced to Asynchronous before being disabled or
		 * hidden, so a control the user cannot change never keeps Synchronous. syncAllowed only
		 * decides whether that forced value stays visible. The consistency warning is recomputed
		 * last because it reads the settled type.
		 */
		private void updateReplTypeControls(boolean advancedSyncAllowed, boolean syncAllowed, boolean resetSelections) {
			if (advancedSyncAllowed) {
				ClientLoggingUtil.logMessage("AdvancedSync Allowed -- making typeBound visible");
				typeBound.setVisible(true);
				typeBound.setEnabled(true);
			} else {
				typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
				if (syncAllowed) {
					ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not editable");
					typeBound.setVisible(true);
					typeBound.setEnabled(false);
				} else {
					ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not visible");
					typeBound.setVisible(false);
				}
			}
            setupEnables(advancedSyncAllowed, resetSelections);
			setupSyncConsistencyWarning();
		}

		/**
		 * Reloads the list from the destination on every call. Visibility follows the destination
		 * preferences; with no preferences, visibility and selection are left as they were. The
		 * default type is looked up again through the destination service by index so that the
		 * item selected comes from that service.
		 */
		private void updateStorageTypeControls() {
			destinationStorageTypeList = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getSerialNumber()).getScStorageTypeList();
			storageTypeComboBox.updateList(destinationStorageTypeList);
			final ScUserPreferences prefs = destinationUserPreferences;
			if (prefs != null) {
				final boolean enablePagepool = prefs.isAllowStorageTypeSelection();
				storageTypeComboBox.setVisible(enablePagepool);
				storageTypeLabel.setVisible(enablePagepool);
				if (destinationDefaultStorageType != null) {
					StorageCenterService scService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
					final ScStorageTypeUi selectedTypeUi;
					selectedTypeUi = scService.getScStorageType(destinationDefaultStorageType.getApiObject().getIndex());
					storageTypeComboBox.setSelectedItem(selectedTypeUi);
				}
			}
		}

		/**
		 * Profiles are filtered by whether the type is flash optimized. That value comes from the
		 * default type, otherwise from the first entry of destinationStorageTypeList, so this must
		 * run after updateStorageTypeControls. If neither is set, the previous value is kept.
		 */
		private void updateStorageProfileControls() {
			StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
			if (destinationDefaultStorageType != null) {
				flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
			} else if (destinationStorageTypeList != null) {
				flashTypeSelected = destinationStorageTypeList.iterator().next().getApiObject().isFlashOptimized();
			}
			destinationStorageProfileList = StorageCenterUtil.getAllowedStorageProfiles(destService, flashTypeSelected, null);
			storageProfileComboBox.updateList(destinationStorageProfileList);
			final ScUserPreferences prefs = destinationUserPreferences;
			if (prefs != null) {
				final boolean enableStorageProfile = prefs.isAllowStorageProfileSelection();
				storageProfileLabel.setVisible(enableStorageProfile);
				storageProfileComboBox.setVisible(enableStorageProfile);
				if (destinationDefaultStorageProfile != null) {
					StorageCenterService scService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
					final ScStorageProfileUi selectedStorageProfileUi;
					selectedStorageProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
					storageProfileComboBox.setSelectedItem(selectedStorageProfileUi);
				}
			}
		}

		/**
		 * True when exactly one of the two is null or their indexes differ, and false when both
		 * are null. Folders are compared by index only.
		 */
		private boolean isNewFolderSelected(ScVolumeFolderUi newFolder) {
			boolean retVal = false;
			if ((volFolderToUse == null && newFolder != null) || (volFolderToUse != null && newFolder == null)) {
				retVal = true;
			} else if (volFolderToUse == null && newFolder == null) {
				retVal = false;
			}
			if (volFolderToUse != null && newFolder != null) {
				if (volFolderToUse.getApiObject().getIndex() != newFolder.getApiObject().getIndex()) {
					retVal = true;
				}
			}
			return retVal;
		}
	}

	private class SummaryPanel extends CmlMethodDialogPanel implements CmlWizardListener {

		private static final long serialVersionUID = -1598111242874055321L;

		/**
		 * Guards the one-time build of layout and listeners. Label texts and the table are
		 * refreshed on every setupUi.
		 */
		private boolean init = false;
		private CmlLabel systemLabel, destSysLabel, destVolumeLabel;
		private CmlButton editSelected;

		private final HashMap<CmlApiMethodApiUiObject, ScVolumeUi> methodToVolumeMap = new HashMap<>();

		public SummaryPanel() {
			super(new BorderLayout(), CARD_Summary, null);
			alwaysChanged = true;
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			final Collection<ScVolumeUi> selectedVolumes = volumesTable.getObjectList();
			if (!init) {
				int yVal = 0;
				final CmlPanel headPanel = new CmlPanel(null, false, false, true);
				headPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicateVolumeAttributes")), 0, yVal++, 8, 1);

				headPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

				systemLabel = CmlLabel.createLabel("");
				destSysLabel = CmlLabel.createLabel("");
				destVolumeLabel = CmlLabel.createLabel("");

				headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SourceStorageCenter") + " "), 1, yVal, 1, 1);
				headPanel.addComponent(systemLabel, 2, yVal++, 1, 1);
				headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationStorageCenter") + " "), 1, yVal, 1, 1);
				headPanel.addComponent(destSysLabel, 2, yVal++, 1, 1);

				headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 3, yVal, 1, 1);
				headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal++, 4, 1);
				this.add(headPanel, BorderLayout.NORTH);

				final CmlPanel tablePanel = new CmlPanel(new BorderLayout(), false, false, true);

				tablePanel.add(volumesToReplicateMethodTable, BorderLayout.CENTER);
				// Button panel holding the 'Edit Selected' button below the table.
				final CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.LEFT));
				editSelected = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_EditSelected"),
						CmlImageManager.getInstance()
								.getSmallImage("replication", "properties"),
						new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// After editing, the create methods are rebuilt from the volumes
								// and their objects fetched again.
								editScPortableVolumeCreateMethod(getSelectedVolumes());
								final ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = getCreateMethods(selectedVolumes);
								fetchPvCreateMethodObjects(portableVolumeCreateMethods);
							}
						});
				btnPanel.add(editSelected);
				tablePanel.add(btnPanel, BorderLayout.SOUTH);
				add(tablePanel, BorderLayout.CENTER);
				volumesToReplicateMethodTable.addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Edit is possible only while at least one row is selected.
						editSelected.setEnabled(volumesToReplicateMethodTable.getSelectedList().size() > 0);
					}
				});
				volumesToReplicateMethodTable.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						editScPortableVolumeCreateMethod(getSelectedVolumes());
						final ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = getCreateMethods(selectedVolumes);
						fetchPvCreateMethodObjects(portableVolumeCreateMethods);
					}
				});

				init = true;
			}
			// Refreshed on each entry because earlier cards can change source, destination or
			// name.
			systemLabel.setText(sourceStorageCenter.getApiObject().getName());
			destSysLabel.setText(destinationStorageCenter.getApiObject().getName());
			destVolumeLabel.setText(ClientCatalog.getMessage("REPL_ValueVolumeName", destVolTextField.getText().trim()));

			// Objects are fetched before updateTable so the table is filled with the fetched
			// values.
			final ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = getCreateMethods(selectedVolumes);
			fetchPvCreateMethodObjects(portableVolumeCreateMethods);

			volumesToReplicateMethodTable.updateTable(portableVolumeCreateMethods);
			// "Edit Selected" is only enabled while a row is selected.
			editSelected.setEnabled(volumesToReplicateMethodTable.getSelectedList(false).size() > 0);
			return super.setupUi(refreshPanel);
		}

	}

}
