package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.Collection;

/**
 * Wizard panel for replication baseline settings. The nested method dialog declares its own fields
 * with the same names as the fields here, so code inside that dialog always reads the dialog's
 * copies, never these.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {
    private StorageCenterService service;
    protected StorageCenterUi sourceStorageCenter;
    private StorageCenterUi destinationStorageCenter;
    private final CmlTablePanel<ScVolume, ScVolumeUi> volumesTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL,
            null, true, false, true, false, ScVolumeUi.getStorageUsageColumns());
    private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
    private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
    private CmlLabel maintainActiveLabel;
    private CmlCheckBox maintainActiveChBox;
    private CmlLabel deduplicationLabel;
    private CmlCheckBox deduplicationChBox;
    private CmlComboBox qosComboBox;
    private Collection<ScReplicationQosNodeUi> qosNodeList = null;
    private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox = null;
    private CmlTextField destVolTextField;
    private CmlCheckBox volumeFolderPathChBox;
    private CmlLabel folderNameLabel;
    private CmlButton foldersChange;
    private CmlLabel folderLabel;
    private ScVolumeFolderUi volFolderToUse;

    // Unsupported HC replication configuration warning
    private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

    /**
     * Edits one ScPortableVolumeCreateMethod, or several at once when editMultiple is set. Its
     * controls are separate from the wizard's controls.
     */
    private class ScPortableVolumeCreateMethodDialog extends CmlDialog {

        private class EditPortableVolumeCreateMethodPanel extends CmlDialogPanel {

            /**
             * Copies the dialog controls into method. The name check comes first, so a rejected
             * entry returns before method is changed at all.
             */
            protected CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
                // Make sure they entered a destination vol name
                if (!editMultiple && destVolTextField.getText().trim().length() == 0) {
                    return CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog());
                }

                // Apply QOS node
                ScReplicationQosNodeUi qosNode = (ScReplicationQosNodeUi) qosComboBox.getSelectedItem();
                // The selected item is cast and dereferenced directly, so the QoS combo box must
                // always have a selection here.
                method.setQoSNode(qosNode.getApiObject());

                // Apply replication type -- maintain active and dedup
                if (typeBound != null && syncModeBound != null) {
                    // Sync mode is written only when both type controls exist. Otherwise the type
                    // is forced to Asynchronous and any earlier sync mode on method stays as it
                    // was.
                    method.setReplicationType(typeBound.getSelected());
                    method.setSyncMode(syncModeBound.getSelected());
                } else {
                    method.setReplicationType(ReplicationTypeEnum.Asynchronous);
                }
                method.setReplicateActiveReplay(maintainActiveChBox.isSelected());
                method.setDeduplication(deduplicationChBox.isSelected());
                method.setCopyReplayHistory(copyHistory.isSelected());

                ScVolumeCreateAttributes destVolCreateAttrs = new ScVolumeCreateAttributes();
                //Take care of Pagepool location
                destVolCreateAttrs.setStorageType(((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject());

                // Take care of storage profile work as well
                destVolCreateAttrs.setStorageProfile(((ScStorageProfileUi) storageProfileComboBox.getSelectedItem()).getApiObject());

                // Handle volume folder path info
                destVolCreateAttrs.setCreateSourceVolumeFolderPath(volumeFolderPathChBox.isSelected());
                // In multi-volume mode no destination name is set, and the empty-name check above
                // is skipped too.
                if (!editMultiple) {
                    destVolCreateAttrs.setName(destVolTextField.getText().trim());
                }
                // When the source path is kept, the folder comes from the source volume. If the
                // lookup fails, the error is shown but OK still proceeds and no folder is set.
                // With the box cleared and no folder chosen, no folder is set either.
                if (volumeFolderPathChBox.isSelected()) {
                    try {
                        ScVolume scVolume = (ScVolume) method.getSourceVolume().getApiObject(ConnectionManager.getService());
                        if (scVolume != null) {
                            destVolCreateAttrs.setVolumeFolder(scVolume.getVolumeFolder());
                        }
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    }
                } else if (!volumeFolderPathChBox.isSelected() && volFolderToUse != null) {
                    destVolCreateAttrs.setVolumeFolder((ScVolumeFolder) volFolderToUse.getApiObject());
                }
                destVolCreateAttrs.setReadCache(readCache.isSelected());
                destVolCreateAttrs.setWriteCache(writeCache.isSelected());
                method.setDestinationVolumeAttributes(destVolCreateAttrs);

                return CmlDialogAnswer.okay();
            }

            /**
             * The folder name appears only when the source path is not kept and a chosen folder is
             * not the root. The root folder, or no folder, hides the label.
             */
            private void updateFolderLabels() {
                if (volumeFolderPathChBox.isSelected()) {
                    folderLabel.setVisible(false);
                    foldersChange.setVisible(false);
                    folderNameLabel.setVisible(false);
                } else {
                    foldersChange.setVisible(true);
                    folderNameLabel.setVisible(true);
                    if (volFolderToUse != null && !((ScVolumeFolder) volFolderToUse.getApiObject()).isRoot()) {
                        folderLabel.setVisible(true);
                        folderLabel.setText(((ScVolumeFolder)volFolderToUse.getApiObject()).isRoot()
                                ? "" : ((ScVolumeFolder) volFolderToUse.getApiObject()).getName());
                    } else {
                        folderLabel.setVisible(false);
                    }
                }
            }

            /**
             * Sets the visibility of the Secure Data mismatch warning label.
             */
            private void setReplSecureDataWarningLabels() {
                // The destination service is looked up by the destination serial number, because
                // the disk folder's secure state must be read on the destination, not the source.
                StorageCenterService destService = StorageCentersManager.get()
                        .getScService(((StorageCenter)destinationStorageCenter.getApiObject()).getSerialNumber());
                boolean atleastOneSED = false;
                boolean atleastOneNonSED = false;

                String diskFolderInstanceId = ((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject().getDiskFolder().getInstanceId();
                // The disk folder index comes from the selected storage type's instance id, using
                // the same parse as elsewhere (part 1).
                long diskFolderIndex =  ClientUtil.parseIndexFromInstanceId(diskFolderInstanceId, 1);

                if (volumesTable != null) {
                    for (ScVolumeUi vol : volumesTable.getObjectList()) {
                        if (vol.getApiObject().isSecureDataUsed()) {
                            atleastOneSED = true;
                        } else {
                            atleastOneNonSED = true;
                        }
                    }
                }

                // The warning shows when the destination folder is NotSecured and any volume uses
                // Secure Data, or when the folder is in any other state and any volume does not. A
                // table holding both kinds always warns. An empty table never warns.
                if ((destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED)
                        || (destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED)) {
                    secureDataWarningLabel.setVisible(true);
                } else {
                    secureDataWarningLabel.setVisible(false);
                }
            }

            /**
             * Folders are compared by index only. Exactly one null counts as a change, both null
             * does not, and two folders with different indexes count as a change.
             */
            private boolean isNewFolderSelected(ScVolumeFolderUi newFolder) {
                boolean retVal = false;
                if (volFolderToUse == null && newFolder != null || volFolderToUse != null && newFolder == null) {
                    retVal = true;
                } else if (volFolderToUse == null && newFolder == null) {
                    retVal = false;
                }
                if (volFolderToUse != null && newFolder != null
                        && ((ScVolumeFolder) volFolderToUse.getApiObject()).getIndex() != newFolder.getApiObject().getIndex()) {
                    retVal = true;
                }
                return retVal;
            }
        }

        private ScPortableVolume.ScPortableVolumeCreateMethod method = null;

        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private CmlLabel maintainActiveLabel;
        private CmlCheckBox maintainActiveChBox;
        private CmlLabel deduplicationLabel;
        private CmlCheckBox deduplicationChBox;
        private CmlComboBox qosComboBox;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> pagepoolComboBox;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
        private CmlTextField destVolTextField;
        private CmlCheckBox copyHistory;
        private CmlCheckBox volumeFolderPathChBox;
        private CmlLabel folderNameLabel;
        private CmlButton foldersChange;
        private CmlLabel folderLabel;
        private ScVolumeFolderUi volFolderToUse = null;
        private CmlCheckBox readCache;
        private CmlCheckBox writeCache;

        // Multi-volume replication enables
        private boolean editMultiple = false;

        // Unsupported HC replication configuration warning
        private final CmlLabel hcWarningLabel =
                CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

        // SED Mismatch warning for both sync and async
        private final CmlLabel secureDataWarningLabel =
                CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));

        /**
         * Updates the replication type controls
         *    visibility for component controls based on the new supportability state.
         * @param advancedSyncAllowed - updated Advanced Sync supportability setting
         * @param syncAllowed - updated SC Sync Replication supportability setting
         */
        private void updateReplTypeControls(boolean advancedSyncAllowed, boolean syncAllowed) {
            // Advanced sync leaves the type fully editable.
            if (advancedSyncAllowed) {
                ClientLoggingUtil.logMessage("AdvancedSync Allowed -- making typeBound visible");

                typeBound.setVisible(true);
                typeBound.setEnabled(true);
            } else {
                // Without advanced sync, the type is forced to Asynchronous before the enables are
                // computed below. This way isSync reflects the forced value.
                typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);

                if (syncAllowed) {
                    // Advanced Sync is not supported, but regular Sync is
                    ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not editable");

                    // Regular sync only: the forced Asynchronous choice stays visible but
                    // read-only.
                    typeBound.setVisible(true);
                    typeBound.setEnabled(false);
                } else {
                    // Neither Advanced nor regular Sync is supported
                    ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not visible");
                    typeBound.setVisible(false);
                }
            }

            // resetSelections is false, so the user's dedup choice is left as it was.
            setupMethodDialogEnables(advancedSyncAllowed, false);

            setupSyncConsistencyWarning();
        }

        private void setupSyncConsistencyWarning() {
            // The HC warning shows only for Synchronous with HighConsistency. syncModeBound must
            // be non-null here, unlike in the enables method.
            hcWarningLabel.setVisible((typeBound.getSelected() == ReplicationTypeEnum.Synchronous &&
                    syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency));
        }

        /**
         * Dedup is allowed for async, or for sync only with advanced sync. Sync always forces
         * "maintain active" on and locks it. The sync mode control is enabled for any sync but
         * visible only with advanced sync.
         */
        private void setupMethodDialogEnables(boolean allowAdvancedSync, boolean resetSelections) {
            boolean isSync = (typeBound != null && typeBound.getSelected() == ReplicationTypeEnum.Synchronous);

            deduplicationLabel.setEnabled(!isSync || allowAdvancedSync);
            deduplicationChBox.setEnabled(!isSync || allowAdvancedSync);
            maintainActiveLabel.setEnabled(!isSync);
            maintainActiveChBox.setEnabled(!isSync);
            if (isSync) {
                ClientLoggingUtil.logMessage("MethodDialog -- Resetting MaintainActive option selection for sync mode");
                maintainActiveChBox.setSelected(true);
            }

            if (syncModeBound == null) {
                ClientLoggingUtil.logMessage("MethodDialog -- Not updating SyncModeBound because it is null");
            } else {
                ClientLoggingUtil.logMessage("MethodDialog -- Updating SyncModeBound [isSync: " + isSync
                        + "][AllowAdvancedSync: " + allowAdvancedSync + "]");

                syncModeBound.setEnabled(isSync);
                syncModeBound.setVisible(allowAdvancedSync && isSync);
            }

            // Dedup is cleared only when the caller asks for a reset, so plain refreshes keep the
            // user's choice.
            if (resetSelections && isSync) {
                ClientLoggingUtil.logMessage("MethodDialog -- Resetting Dedupe option selection for sync mode");
                deduplicationChBox.setSelected(false);
            }
        }
    }

    /**
     * Loads QoS nodes for the source and ensures at least one exists. A null list means the read
     * failed and gives a plain error with no prompt.
     */
    protected CmlDialog.CmlDialogAnswer updateSourceInformation() {
        // Read QoS info from storage center
        service = StorageCentersManager.get().getScService(((StorageCenter)sourceStorageCenter.getApiObject()).getScSerialNumber());
        qosNodeList = service.getScReplicationQosNodeList();
        if (qosNodeList == null) {
            return CmlDialog.CmlDialogAnswer.error();
        }
        if (qosNodeList.size() == 0) {
            // With no nodes, the user may create one now. Declining ends the step with an error.
            if (!CmlUiUtil.askQuestion(
                    ClientCatalog.getMessage("SC_NoQoSNodesQuestion",
                            ((StorageCenter)service.getSc().getApiObject()).getName()))) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(sourceStorageCenter);
            if (qos == null) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            // A bandwidth-limited node also needs a schedule, so its editor opens right after
            // creation.
            if (qos.isBandwidthLimited()) {
                ScReplicationQosDialog.editQosNodeSchedule(qos);
            }

            // The list is read again so it holds the newly created node. If it is still empty, the
            // step fails with a specific message.
            qosNodeList = service.getScReplicationQosNodeList();
            if (qosNodeList == null || qosNodeList.size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
            }
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * This is the wizard-level twin of setupMethodDialogEnables, using the wizard's own controls.
     * Keep the two rule sets in step: sync forces "maintain active" on, and dedup under sync needs
     * advanced sync.
     */
    private void setupEnables(boolean allowAdvancedSync, boolean resetSelections) {
        boolean isSync = (typeBound != null && typeBound.getSelected() == ReplicationTypeEnum.Synchronous);

        deduplicationLabel.setEnabled(!isSync || allowAdvancedSync);
        deduplicationChBox.setEnabled(!isSync || allowAdvancedSync);
        maintainActiveLabel.setEnabled(!isSync);
        maintainActiveChBox.setEnabled(!isSync);
        if (isSync) {
            ClientLoggingUtil.logMessage("Resetting MaintainActive option selection for sync mode");
            maintainActiveChBox.setSelected(true);
        }

        if (syncModeBound == null) {
            ClientLoggingUtil.logMessage("Not updating SyncModeBound because it is null");
        } else {
            ClientLoggingUtil.logMessage("Updating SyncModeBound [isSync: " + isSync
                    + "][AllowAdvancedSync: " + allowAdvancedSync + "]");

            syncModeBound.setEnabled(isSync);
            syncModeBound.setVisible(allowAdvancedSync && isSync);
        }

        if (resetSelections && isSync) {
            ClientLoggingUtil.logMessage("Resetting Dedupe option selection for sync mode");
            deduplicationChBox.setSelected(false);
        }
    }
}
