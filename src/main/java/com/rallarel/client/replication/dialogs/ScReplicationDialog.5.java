package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.List;

public class ScReplicationDialog extends AbstractReplicationDialog {

    protected ScReplication.ScReplicationCreateMethod createMethod;
    protected DialogType dialogType = null;
    private boolean anyVolumesAsDestinationsOrSyncSource = false;
    private boolean syncSupported = false;
    /**
     * When null, the per-volume checks for host cache and secure data are skipped.
     */
    private ArrayList<ScReplication.ScReplicationCreateMethod> createReplList;


    protected enum DialogType {
        CREATE_SINGLE, CREATE_MULTIPLE, CREATE_MULTIPLE_FROM_VOLUMES, CREATE_SIMULATION, EDIT_SINGLE, CONVERT_SIMULATION,
        EDIT_SIM_CREATE_OPTIONS, EDIT_REPL_CREATE_OPTIONS, EDIT_MULTI_REPL_CREATE_OPTIONS, EDIT_CONVERT_METHOD, SHOW_UNUSABLE_VOLS}



    protected class ReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {

        /**
         * May be null. The constructor then keeps the default Asynchronous type.
         */
        protected final ScReplication.ScReplicationCreateMethod method;
        private final boolean runMethod;
        private ScVolumeConfiguration config = null;

        private CmlApiBooleanBoundControl dedupeBound;
        private CmlApiBooleanBoundControl activeReplayBound;
        protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        protected CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private CmlApiBooleanBoundControl replicateToLowestBound;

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
        private ScVolumeFolderUi volFolderToUse;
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
         * Save restore points starts checked. setupEnables clears it for sync without advanced
         * sync and for a one-time copy.
         */
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
        private final CreateMultiWizard multiWizard;
        protected ReplicationTypeEnum currentType = ReplicationTypeEnum.Asynchronous;
        protected List<ScReplicationCreateMethodUi> createMethodUiList = new ArrayList<ScReplicationCreateMethodUi>();
        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
        private boolean initialized = false;
        private boolean hcVol = false;

        public ReplicationAttributePanel(CreateMultiWizard p, ScReplication.ScReplicationCreateMethod method, boolean run) {
            // Starts with an empty list, which marks a single-volume panel unless a wizard is also
            // given.
            this(p, new ArrayList<ScReplicationCreateMethodUi>(), method, run);
        }

        public ReplicationAttributePanel(CreateMultiWizard p, List<ScReplicationCreateMethodUi> objectList, ScReplication.ScReplicationCreateMethod method, boolean run) {
            super(method, "CreateOptions", null);
            this.alwaysChanged = true;
            this.method = method;
            this.runMethod = run;
            this.multiWizard = p;
            // A null list keeps the empty default, so the size checks in
            // showDestinationVolumeAttributes and populateSourceVolume never see null.
            if (objectList != null)
                this.createMethodUiList = objectList;
            // Without a method the type stays Asynchronous.
            if (method != null)
                this.currentType = method.getType();
        }

        protected void setupEnables() {
            // These flags hold the selection as it was on entry. The forced Asynchronous selection
            // further down does not change them during this call.
            boolean isTypeBoundAsync = this.typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
            boolean isTypeBoundSync = this.typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
            // The high-consistency warning shows only for Synchronous with advanced sync and the
            // HighConsistency mode.
            this.hcWarningLabel.setVisible(isTypeBoundSync && allowAdvancedSync && this.syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);
            // Rules kept here: without advanced sync, a Synchronous type clears dedupe and save
            // restore points. Synchronous always selects active replay. Synchronous with advanced
            // sync clears replicate-to-lowest.
            this.dedupeBound.setEnabled(isTypeBoundAsync || allowAdvancedSync);
            if (isTypeBoundSync && !allowAdvancedSync)
                this.dedupeBound.getCheckBox().setSelected(false);
            this.syncModeBound.setEnabled(isTypeBoundSync);
            this.activeReplayBound.setEnabled(isTypeBoundAsync);
            if (isTypeBoundSync)
                this.activeReplayBound.getCheckBox().setSelected(true);
            // The replicate-to-lowest control may not exist for this panel.
            if (this.replicateToLowestBound != null) {
                this.replicateToLowestBound.setEnabled(isTypeBoundAsync || !allowAdvancedSync);
                if (isTypeBoundSync && allowAdvancedSync)
                    this.replicateToLowestBound.getCheckBox().setSelected(false);
            }
            this.saveRestorePoints.setEnabled(isTypeBoundAsync || allowAdvancedSync);
            if (!allowAdvancedSync && isTypeBoundSync)
                this.saveRestorePoints.setSelected(false);

            // Check if any volume to replicate has Fluid Cache enabled
            this.hcVol = false;
            if (createReplList != null) {
                for (ScReplication.ScReplicationCreateMethod createRepl : createReplList) {
                    try {
                        // Any volume with host cache enabled rules out synchronous replication for
                        // the whole set. The first match ends the scan, and a lookup error is
                        // shown while the scan continues with the next volume.
                        if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS && ((ScVolume) createRepl.getSourceVolume().getApiObject(ConnectionManager.getService())).isHostCacheEnabled()) {
                            this.hcVol = true;
                            break;
                        }
                    }
                    catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                    catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            }
            // These are the conditions that forbid synchronous replication. The type is forced to
            // Asynchronous and locked, and the sync mode control is hidden. The log lines are
            // diagnostic only and do not cover every condition.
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
                // The checkbox only mirrors whether an existing destination volume is set. It is
                // never read here.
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
                // Choosing the volume folder path option hides the explicit folder picker.
                folderLabel.setVisible(!volumeFolderPathChBox.isSelected());
                folderNameLabel.setVisible(!volumeFolderPathChBox.isSelected());
                foldersChange.setVisible(!volumeFolderPathChBox.isSelected());
                folderNameLabel.setText((volFolderToUse == null) ? "" : volFolderToUse.getApiObject().getName());
                folderNameLabel.setIcon((volFolderToUse == null) ? null : volFolderToUse.getSmallImage());
                // Without destination user preferences, every cache, compression, storage type and
                // profile choice is shown.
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
            // The warning depends only on the loaded configuration. While config is null it stays
            // hidden.
            if (config != null && config.isCompressionEnabled())
                compressionWarningLabel.setVisible(true);

            // Display the appropriate secure data warning when the secure data settings of source and destination differ
            boolean showSecureDataMRWarning = false;
            boolean showSecureDataReplWarning = false;
            boolean atleastOneSED = false;
            boolean atleastOneNonSED = false;
            // The storage type combo must have a selection even when an existing destination
            // volume hides it, because its disk folder decides the destination secure data state.
            String replicationFolderInstanceId = ((ScStorageTypeUi) storageTypeComboBox.getSelected()).getApiObject().getDiskFolder().getInstanceId();
            // Position 1 of the instance id is used as the disk folder index within the
            // destination Storage Center.
            long replicationFolderIndex = ClientUtil.parseIndexFromInstanceId(replicationFolderInstanceId, 1);
            SecureDataStateEnum replicationSecureDataState = destService.getScDiskFolder(replicationFolderIndex, true).getApiObject().getSecureDataState();
            // If this is a single volume replication with an existing destination volume, check if both the source and existing destination are using SED
            if (sourceVolume != null) {
                if (existingDestinationVolume != null) {
                    if (sourceVolume.getApiObject().isSecureDataUsed())
                        showSecureDataMRWarning = !existingDestinationVolume.getApiObject().isSecureDataUsed();
                    else
                        showSecureDataMRWarning = existingDestinationVolume.getApiObject().isSecureDataUsed();
                }
                // Otherwise, for a live volume, compare the source and live volume with the destination folder
                else if (liveVolumeStorageType != null) {
                    String lvFolderInstanceId = liveVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
                    // Position 0 names the Storage Center that holds the live volume folder, so
                    // its own service is looked up before reading the folder at position 1.
                    long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvFolderInstanceId, 0);
                    StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
                    long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvFolderInstanceId, 1);
                    SecureDataStateEnum lvSecureDataState = lvService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
                    // && binds tighter than ||, so this reads as (source or live side unsecured
                    // AND destination Secured) OR (source or live side secured AND destination
                    // NotSecured). A destination folder in any other state never raises the
                    // managed-replication warning here.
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
                String sourceFolderInstanceId = sourceVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
                // The source folder may sit on a different Storage Center than the destination, so
                // its service is resolved from position 0 of the instance id.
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
                    if (((sourceSecureDataState == SecureDataStateEnum.NotSecured) || (lvSecureDataState == SecureDataStateEnum.NotSecured)) && (replicationSecureDataState == SecureDataStateEnum.Secured)
                            || (((sourceSecureDataState == SecureDataStateEnum.Secured) || (lvSecureDataState == SecureDataStateEnum.Secured)) && (replicationSecureDataState == SecureDataStateEnum.NotSecured))) {
                        showSecureDataMRWarning = true;
                    }
                } else {
                    // Check if source and destination are using SED
                    if ((sourceSecureDataState == SecureDataStateEnum.NotSecured) && (replicationSecureDataState == SecureDataStateEnum.Secured)
                            || ((sourceSecureDataState == SecureDataStateEnum.Secured) && (replicationSecureDataState == SecureDataStateEnum.NotSecured))) {
                        showSecureDataReplWarning = true;
                    }
                }
            }
            // Else this is a multi volume replication and the appropriate warning needs to be displayed based on input flags
            else if ((createReplList != null) && createReplList.size() > 0) {
                for (ScReplication.ScReplicationCreateMethod vol : createReplList) {
                    try {
                        // With EDIT_MULTI_REPL_CREATE_OPTIONS the source volume is never fetched,
                        // so every entry counts as non-SED.
                        if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS && ((ScVolume) vol.getSourceVolume().getApiObject(ConnectionManager.getService())).isSecureDataUsed())
                            atleastOneSED = true;
                        else {
                            atleastOneNonSED = true;
                        }
                    }
                    catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
                // Mixed sources always warn: with one SED and one non-SED volume, a NotSecured
                // destination matches the first clause and any other state matches the second. An
                // empty list leaves both flags false, so no warning.
                if ((destService.getScDiskFolder(replicationFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED) || (destService.getScDiskFolder(replicationFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED)) {
                    showSecureDataReplWarning = true;
                }

            }
            secureDataMRWarningLabel1.setVisible(showSecureDataMRWarning);
            secureDataMRWarningLabel2.setVisible(showSecureDataMRWarning);
            secureDataReplWarningLabel.setVisible(showSecureDataReplWarning);

            // For a one time copy, lock the type, turn off active replay and hide the save restore points option
            if (isOneTimeCopy) {
                typeBound.setEnabled(false);
                activeReplayBound.setSelected(false);
                activeReplayBound.setEnabled(false);
                saveRestorePoints.setSelected(false);
                saveRestorePoints.setVisible(false);
            }
        }

        protected void addAdditionalReplicationAttributes() {
            // The QoS node list is refreshed before the control is bound, so the combo shows the
            // current nodes.
            this.qosBound.getCombo().updateList(qosNodeList);
            this.addBound(qosBound);
        }

        /**
         * This panel reports a plain replication, not a managed one.
         */
        protected boolean isManagedReplication() {
            return false;
        }

        protected void addSecondaryTransportTypeCombo() {

        }

        protected boolean showDestinationVolumeAttributes() {
            // Destination volume attributes apply only to a single replication, meaning no wizard
            // and no list of create methods.
            return this.multiWizard == null && createMethodUiList.size() == 0;
        }

        protected void populateSourceVolume() {
            // Fills sourceVolume only when it is still unset and this is a single replication. A
            // volume that is already set is never replaced.
            if (sourceVolume == null && multiWizard == null
                    && createMethodUiList.size() == 0) {
                if (createMethod != null && createMethod.getSourceVolume() != null) {
                    // The volume is looked up on this dialog's own service by the index taken from
                    // the create method's source instance id.
                    sourceVolume = service.getScVolume(StorageCenterService.indexFromInstanceId(createMethod.getSourceVolume().getInstanceId()));
                }
            }
        }

    }
}
