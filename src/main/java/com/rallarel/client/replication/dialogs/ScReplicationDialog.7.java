package com.rallarel.client.replication.dialogs;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class ScReplicationDialog extends AbstractReplicationDialog {

	protected ScReplication.ScReplicationCreateMethod createMethod;

	protected class ReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {


		/**
		 * Panel controls.
		 */
		private CmlApiBooleanBoundControl dedupeBound;
		private CmlApiBooleanBoundControl activeReplayBound;
		protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		protected CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
	    private CmlTextField destVolTextField;


		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
		private boolean flashTypeSelected = false;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi>  storageProfileComboBox;

		private CmlCheckBox volumeFolderPathChBox;
		private CmlCheckBox useExistingVolumeChBox;
		private CmlLabel foldersChange;
		private CmlTextField namePreFixLabel;
		private CmlCheckBox addSpaceChBox;
		private CmlCheckBox readCacheChBox;
		private CmlCheckBox writeCacheChBox;
		private CmlCheckBox compressionChBox;
		private ScVolumeFolderUi volFolderToUse;
		private ScVolumeUi existingDestinationVolume;
		private CmlLabel volumeChange;

		private void initControls() {
			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
			boolean isUseCreateMethod = createMethod != null && createMethod.getDestinationVolumeAttributes() != null; // Only populate from the create method when it has destination volume attributes
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			// Only Asynchronous and Synchronous are offered, with Asynchronous as the default.
			typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes, (isUseCreateMethod ? createMethod.getType() : ReplicationTypeEnum.Asynchronous), CmlApiEnumBound.ControlType.RADIO_BUTTONS);


			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			// None is not offered as a radio choice, so a create method whose sync mode is None
			// falls back to HighConsistency, the same default used when there is no create method.
			syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, (isUseCreateMethod && createMethod.getSyncMode() != SyncReplicationModeEnum.None ? createMethod.getSyncMode() : SyncReplicationModeEnum.HighConsistency), CmlApiEnumBound.ControlType.RADIO_BUTTONS);


			// The QoS combo starts with no entries and gets a selection only from an existing
			// create method.
			qosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScReplication.ScReplicationCreateMethod.gQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
			if (isUseCreateMethod)
				qosBound.setSelected(createMethod.getQosNode());

			// Trimmed so stored padding does not count against the length cap taken from
			// ScVolumeCreateAttributes.gName.getMax().
			destVolTextField = CmlTextField.createFiltered(isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().getName().trim() : "", 52, false, (int) ScVolumeCreateAttributes.gName.getMax(), ScVolumeCreateAttributes.gName.getIllegalChars());

			storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList<ScStorageTypeUi>());
			if (isUseCreateMethod) {
				storageTypeComboBox.setSelectedItem(createMethod.getDestinationVolumeAttributes().getStorageType());
				// The selection may not match any entry, so both the item and its API object are
				// null-checked before reading the flash flag.
				if (storageTypeComboBox.getSelected() != null && storageTypeComboBox.getSelected().getApiObject() != null) {
					flashTypeSelected = storageTypeComboBox.getSelected().getApiObject().isFlashOptimized();
				}
			} else {
				// Without a destination Storage Center the default type is not applied and
				// flashTypeSelected stays false.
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
					// The profile is looked up through the destination's service by index, so the
					// combo gets that service's UI object for the default profile.
					StorageCenterService scService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
					ScStorageProfileUi selectedProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
					storageProfileComboBox.setSelectedItem(selectedProfileUi);
				}
			}
			// Dedupe and active replay replication are off unless an existing create method
			// enables them.
			dedupeBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateMethod.gDedup, (isUseCreateMethod ? createMethod.isDedup() : false));
			activeReplayBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateMethod.gReplicateActiveReplay, (isUseCreateMethod ? createMethod.isReplicateActiveReplay() : false));

			// Changing the replication type or sync mode re-evaluates which controls are enabled.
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

			// Checked only when an existing create method already names a destination volume.
			useExistingVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_UseExistingVolume"), (isUseCreateMethod ? createMethod.getDestinationVolume() != null : false));
			useExistingVolumeChBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					if (useExistingVolumeChBox.isSelected()) {

						if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SelectDestinationVolumeMessage"))) {
							// Only volumes that fit the source's configured size and are not in
							// volumesNotAvailableFromDestForUseExiting can be chosen. If the user
							// declines the question, the previous existingDestinationVolume is
							// kept.
							existingDestinationVolume = ScVolumeDialog.selectVolume(destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
						}
					} else {
						// Unchecking always discards the chosen volume, so a later check starts a
						// fresh selection.
						existingDestinationVolume = null;
					}

					setupEnables();
				}});
			volumeChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){

				@Override
				public void mouseReleased(MouseEvent e) {
					existingDestinationVolume = ScVolumeDialog.selectVolume(destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
					setupEnables();
				}});
			// Recreating the source folder path is on by default for a new replication.
			volumeFolderPathChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString(),
					isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().isCreateSourceVolumeFolderPath() : true);
			foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){

				@Override
				public void mouseReleased(MouseEvent e) {
					// The dialog gets its own copy of folders rather than the shared list.
					List<ScVolumeFolderUi> folderList = new ArrayList<ScVolumeFolderUi>(folders);
					// Browsing starts at the current choice, or at rootFolder when none has been
					// made.
					ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList, destStorageCenter.getApiObject(), (volFolderToUse == null ? rootFolder : volFolderToUse));
					volFolderToUse = selectedFolder;
					setupEnables();

				}});
			// Cache and compression defaults come from the create method, then from the
			// destination user preferences, and are on when neither exists.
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

			// The prefix is capped at 16 characters and trimmed, so a trailing space in a stored
			// name survives only through addSpaceChBox. For example, a stored name "Repl of "
			// shows "Repl of" with the box checked.
			namePreFixLabel = CmlTextField.create(isUseCreateMethod ? createMethod.getDestinationVolumeAttributes().getName().trim() : ClientCatalog.getMessage("REPL_ReplOf", ""), 52, false, 16);
			namePreFixLabel.addNonAllowed(ScVolume.gName.getIllegalChars());
			// Defaults to checked for a new replication, so the prefix is separated from the
			// volume name by a space unless the user opts out.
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
			// Going back or skipping always succeeds without validating this page.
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

			// Runs each time the page is shown, so a change of destination in an earlier step
			// invalidates choices made against the old Storage Center.
			if (volFolderToUse != null && volFolderToUse.getStorageCenter().getApiObject().getScSerialNumber() != destStorageCenter.getApiObject().getScSerialNumber()) {
				volFolderToUse = null;
				// Without a chosen folder, the destination falls back to recreating the source
				// folder path.
				volumeFolderPathChBox.setSelected(true);
			}

			if (existingDestinationVolume != null && existingDestinationVolume.getApiObject().getScSerialNumber() != destStorageCenter.getApiObject().getScSerialNumber()) {
				existingDestinationVolume = null;
				useExistingVolumeChBox.setSelected(false);
			}
			// Called after the resets so the enabled state reflects the cleared folder and volume.
			setupEnables();

			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// Any failure is shown to the user and returned as an error, so the wizard stays on
			// this page.
			try {
				return runApiMethod(refreshPanel);
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialog.CmlDialogAnswer.error();
			}

		}

		/**
		 * Does nothing here unless overridden.
		 */
		protected void populateRunMethod(ScReplication.ScReplicationCreateMethod method){

		}

		protected void populateCreateMethod(ScReplication.ScReplicationCreateMethod replCreateMethod){

		}
	}
}
