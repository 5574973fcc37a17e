package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Replication dialog for creating live volumes. Fields inherited from AbstractReplicationDialog
 * (destService, sourceVolume, sourceVolumeStorageType, destinationUserPreferences,
 * allowAdvancedSyncForLV) drive which options and warnings the panel shows.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog
{
    /**
     * Starts empty, and the managed replication secure data check reads only its first entry.
     */
    private List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<>(0);
    /**
     * Holds one create method per primary volume when several volumes are set up at once. Null or
     * empty means the secure data check uses the single source volume or its storage type instead.
     */
    private ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod> createReplList;
    /**
     * Wizard panel that edits one ScLiveVolumeCreateMethod. setupEnables recomputes every
     * visibility, enabled state and warning from the current selections, so call it again after
     * any selection changes.
     */
    private class LiveVolumeAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener
    {
        private final ScLiveVolume.ScLiveVolumeCreateMethod method;
        private ScReplication.ScReplicationCreateMethod replCreateMethod;
        /**
         * While null, the compression warning stays hidden.
         */
        private ScVolumeConfiguration config = null;
        private final boolean runMethod;
        private final boolean newCreate;

        private CmlApiBooleanBoundControl dedupeBound;
        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;

        private CmlCheckBox managedReplChBox;
        private CmlApiBooleanBoundControl activeReplayBound;
        private CmlLabel advancedMappingButton;
        private final CmlLabel selectedServerLabel = CmlLabel.createMessage("");
        private CmlApiBoundControl serverLabel;
        private CmlLabel serverButton;
        private CmlApiBooleanBoundControl replicateToLowestBound;
        private EmReplicationSettings replicationSettings;
        private CmlTextField destVolTextField;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;

        private boolean flashTypeSelected = false;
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
        private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionLVWarning"));
        private final CmlLabel secureDataLVWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning"));
        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"));
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));
        
        private ScVolumeFolderUi volFolderToUse;
        private ScServerUi server = null;
        private ScServerUi lastServer = null;
        private ScAdvancedMapping advancedMapping = null;
        private ScVolumeUi existingDestinationVolume;
        private CmlLabel volumeChange;
        private final CmlLabel volumeNameLabel = CmlLabel.createLabel("");
        private final CmlLabel volumeLabel = CmlLabel.createLabel(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolume.getUiString());
        private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
        private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
        private final CmlLabel nameLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gName.getUiString());
        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
        /**
         * Restore points start checked. setupEnables clears them for synchronous replication when
         * advanced sync is not allowed.
         */
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);

        private final CreateMultiWizard wizard;

        private boolean initialized = false;

        /**
         * runMethod and newCreate are kept as given. The wizard reference lets the panel reach the
         * multi-volume wizard it belongs to.
         */
        private LiveVolumeAttributePanel(CreateMultiWizard multiWizard, ScLiveVolume.ScLiveVolumeCreateMethod method, boolean run, boolean newCreate)
        {
            super(method, "CreateOptions", null);
            this.method = method;
            runMethod = run;
            this.newCreate = newCreate;
            wizard = multiWizard;

        }

        /**
         * Both type flags are read once, before any forced change below. A pass that resets the
         * type to Asynchronous still applies the synchronous rules it saw at the start. The next
         * pass picks up the new type.
         */
        private void setupEnables()
        {
            boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
            boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;

            // Shown only when all three hold: the type is synchronous, advanced sync is allowed,
            // and the mode is HighConsistency.
            hcWarningLabel.setVisible(isTypeBoundSync && allowAdvancedSyncForLV && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);

            // Asynchronous always allows dedupe. Synchronous allows it only when advanced sync is
            // allowed.
            dedupeBound.setEnabled(isTypeBoundAsync || allowAdvancedSyncForLV);

            syncModeBound.setVisible(isTypeBoundSync);

            // Active replay can be changed only for asynchronous replication. Synchronous forces
            // it on.
            activeReplayBound.setEnabled(isTypeBoundAsync);
            if (isTypeBoundSync)
            {
                activeReplayBound.getCheckBox().setSelected(true);
            }

            // This control may not exist. Synchronous forces it off and locks it.
            if (replicateToLowestBound != null)
            {
                replicateToLowestBound.setEnabled(isTypeBoundAsync);
                if (isTypeBoundSync)
                {
                    replicateToLowestBound.getCheckBox().setSelected(false);
                }
            }

            // This runs before the type is forced to Asynchronous below, so a synchronous
            // selection still clears restore points.
            if (!allowAdvancedSyncForLV)
            {
                if (isTypeBoundSync)
                    saveRestorePoints.setSelected(false);
            }

            // Without advanced sync the type is locked to Asynchronous and the sync mode selector
            // is hidden, whatever setVisible was called with above.
            if (!allowAdvancedSyncForLV)
            {
                typeBound.setEnabled(false);
                typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);

                syncModeBound.setVisible(false);
            }

            // With an existing destination volume, every control for creating a new volume is
            // hidden and only that volume's name and icon are shown.
            if (existingDestinationVolume != null)
            {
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
                // The server label and button are optional and may be null.
                if (serverLabel != null)
                    serverLabel.setVisible(false);
                selectedServerLabel.setVisible(false);
                if (serverButton != null)
                    serverButton.setVisible(false);
                advancedMappingButton.setVisible(false);
                volumeNameLabel.setText(existingDestinationVolume.getApiObject().getName());
                volumeNameLabel.setIcon(existingDestinationVolume.getSmallImage());
                volumeNameLabel.setVisible(true);
                volumeLabel.setVisible(true);
                volumeChange.setVisible(true);
            }
            else
            {
                useExistingVolumeChBox.setSelected(false);
                // Null preferences mean every selection is offered. Otherwise each control follows
                // its own allow flag.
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
                if (serverLabel != null)
                    serverLabel.setVisible(true);
                selectedServerLabel.setVisible(true);
                if (serverButton != null)
                    serverButton.setVisible(true);
                // Advanced mapping makes sense only once a server has been chosen.
                advancedMappingButton.setVisible(server != null);
                volumeNameLabel.setVisible(false);
                volumeLabel.setVisible(false);
                volumeChange.setVisible(false);
                // When the folder path box is checked, the explicit folder picker is hidden.
                folderLabel.setVisible(!volumeFolderPathChBox.isSelected());
                folderNameLabel.setVisible(!volumeFolderPathChBox.isSelected());
                foldersChange.setVisible(!volumeFolderPathChBox.isSelected());
                folderNameLabel.setText(volFolderToUse == null ? "" : volFolderToUse.getApiObject().getName());
                folderNameLabel.setIcon(volFolderToUse == null ? null : volFolderToUse.getSmallImage());
            }

            // Reset first so a config without compression never leaves a stale warning.
            compressionWarningLabel.setVisible(false);
            if (config != null)
            {
                if (config.isCompressionEnabled())
                    compressionWarningLabel.setVisible(true);

            }
            // Warn when the secure data state of the source and the live volume destination differ
            boolean showsSecureDataWarning = false;
            boolean atleastOneSED = false;
            boolean atleastOneNonSED = false;
            // All secure data checks need a selected storage type. Without one, the live volume
            // warning label keeps whatever visibility it had before.
            if (storageTypeComboBox.getSelected() != null && storageTypeComboBox.getSelected().getApiObject() != null)
            {
                String diskFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
                // Part 1 of an instance id is the object's index on its Storage Center. Part 0
                // selects the Storage Center service, as below.
                long diskFolderIndex = ClientUtil.parseIndexFromInstanceId(diskFolderInstanceId, 1);
                if (sourceVolume != null)
                {
                    // The rule is asymmetric. A secured source warns only when the destination
                    // folder is exactly NotSecured. An unsecured source warns for any folder state
                    // other than NotSecured. An existing destination volume is judged by its own
                    // secure data flag.
                    if (sourceVolume.getApiObject().isSecureDataUsed())
                    {
                        if (existingDestinationVolume != null)
                            showsSecureDataWarning = !existingDestinationVolume.getApiObject().isSecureDataUsed();
                        else
                            showsSecureDataWarning = (destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured);
                    }
                    else
                    {
                        if (existingDestinationVolume != null)
                            showsSecureDataWarning = existingDestinationVolume.getApiObject().isSecureDataUsed();
                        else
                            showsSecureDataWarning = (destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured);
                    }
                }
                else if (createReplList != null && createReplList.size() > 0)
                {
                    // Several primary volumes: only count secured and unsecured sources here. The
                    // comparison with the destination happens after the branches.
                    for (ScLiveVolume.ScLiveVolumeCreateMethod vol : createReplList)
                    {
                        try
                        {
                            if (((ScVolume) vol.getPrimaryVolume().getApiObject(ConnectionManager.getService())).isSecureDataUsed())
                                atleastOneSED = true;
                            else
                                atleastOneNonSED = true;
                        }
                        catch (RallarelApiMethodException e)
                        {
                            // A volume whose lookup fails is reported and left out of both counts.
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }

                }
                else if(sourceVolumeStorageType != null && storageTypeComboBox != null)
                {
                    // No source volume: compare the disk folders of the source storage type and
                    // the chosen destination type. A source folder state other than Secured or
                    // NotSecured never warns.
                    String sourceDiskFolderInstanceId = sourceVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
                    String lvDiskFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
                    
                    final long sourceSCIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 0);
                    final StorageCenterService sourceService = (StorageCenterService) StorageCentersManager.get().getScService(sourceSCIndex);
                    long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                    long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvDiskFolderInstanceId, 1);
                    SecureDataStateEnum sourceSecureDataState = sourceService.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
                    SecureDataStateEnum lvSecureDataState = destService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
                    if (( sourceSecureDataState == SecureDataStateEnum.Secured && 
                            lvSecureDataState != SecureDataStateEnum.Secured) ||
                        (sourceSecureDataState == SecureDataStateEnum.NotSecured &&
                            lvSecureDataState != SecureDataStateEnum.NotSecured))
                        showsSecureDataWarning = true;
                }
                // The check below can only turn the warning on. For example, an unsecured
                // destination folder with at least one secured primary volume shows it. In the
                // single-source branches both counts stay false, so it has no effect there.
                secureDataLVWarningLabel.setVisible(showsSecureDataWarning);
                if ((destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED) ||
                   (destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED))
                    secureDataLVWarningLabel.setVisible(true);
            }
            // Runs after all visibility changes above, so the labels reflect the final state.
            setReplicationLabels();
            setMRSecureDataWarningLabels();
        }

        /**
         * Shows both managed replication secure data warnings together. They appear only when
         * managed replication is checked and a replication create method exists. Otherwise both
         * are hidden.
         */
        private void setMRSecureDataWarningLabels()
        {
            boolean showSecureDataWarning = false;
            if (managedReplChBox.isSelected() && (replCreateMethod != null || !managedReplCreateMethods.isEmpty()))
            {
                ScReplication.ScReplicationCreateMethod replicateCreateMethod = null;
                // The panel's own create method takes precedence over the shared list.
                if (replCreateMethod != null)
                {
                    replicateCreateMethod = replCreateMethod;
                }
                else if (!managedReplCreateMethods.isEmpty())
                {
                    // Only the first managed replication is checked
                    replicateCreateMethod = managedReplCreateMethods.get(0);
                }

                if (replicateCreateMethod != null)
                {
                    String mrDiskFolderInstanceId = null;
                    String mrStorageTypeInstanceId = null;
                    // New destination attributes carry the storage type directly. An existing
                    // destination volume is looked up on the Storage Center named by part 0 of its
                    // instance id to get its storage type.
                    if (replicateCreateMethod.getDestinationVolumeAttributes() != null)
                    {
                        mrStorageTypeInstanceId = replicateCreateMethod.getDestinationVolumeAttributes().getStorageType().getInstanceId();
                    }
                    else if (replicateCreateMethod.getDestinationVolume() != null)
                    {
                        String mrDestinationVolumeInstanceId = replicateCreateMethod.getDestinationVolume().getInstanceId();
                        final long mrDestinationSCIndex = ClientUtil.parseIndexFromInstanceId(mrDestinationVolumeInstanceId, 0);
                        final StorageCenterService mrDestinationVolumeService = (StorageCenterService) StorageCentersManager.get().getScService(mrDestinationSCIndex);
                        final long mrDestinationVolumeIndex = ClientUtil.parseIndexFromInstanceId(mrDestinationVolumeInstanceId, 1);
                        mrStorageTypeInstanceId = mrDestinationVolumeService.getScVolume(mrDestinationVolumeIndex, true).getApiObject().getStorageType().getInstanceId();
                    }

                    final long mrStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 0);
                    final StorageCenterService mrService = (StorageCenterService) StorageCentersManager.get().getScService(mrStorageTypeSCIndex);
                    final long mrStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 1);
                    mrDiskFolderInstanceId = mrService.getScStorageType(mrStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();

                    if (mrDiskFolderInstanceId != null)
                    {
                        long mrFolderIndex = ClientUtil.parseIndexFromInstanceId(mrDiskFolderInstanceId, 1);
                        // Assumes the storage type combo box has a selection.
                        String lvDiskFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
                        long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvDiskFolderInstanceId, 1);
                        SecureDataStateEnum lvSecureDataState = destService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
                        if (sourceVolume != null)
                        {
                            // First, any mismatch between the source volume and the live volume
                            // folder warns. Otherwise the managed replication target is compared
                            // against the source: by the existing destination volume's flag if
                            // there is one, else by the managed replication disk folder.
                            if ((sourceVolume.getApiObject().isSecureDataUsed() && lvSecureDataState == SecureDataStateEnum.NotSecured)
                                || (!sourceVolume.getApiObject().isSecureDataUsed() && lvSecureDataState == SecureDataStateEnum.Secured))
                                showSecureDataWarning = true;
                            else if (! sourceVolume.getApiObject().isSecureDataUsed() && lvSecureDataState != SecureDataStateEnum.Secured)
                            {
                                // Unsecured source with a live volume folder that is not Secured:
                                // warn if the target is secured, or its folder state is anything
                                // other than NotSecured.
                                if (existingDestinationVolume != null)
                                    showSecureDataWarning = existingDestinationVolume.getApiObject().isSecureDataUsed();
                                else
                                    showSecureDataWarning = (mrService.getScDiskFolder(mrFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured);

                            }
                            else
                            {
                                // Secured source: warn if the target is not secured or its folder
                                // is NotSecured.
                                if (existingDestinationVolume != null)
                                    showSecureDataWarning = !existingDestinationVolume.getApiObject().isSecureDataUsed();
                                else
                                    showSecureDataWarning = (mrService.getScDiskFolder(mrFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured);
                            }
                        }
                        else if(sourceVolumeStorageType != null)
                        {
                            String sourceDiskFolderInstanceId = sourceVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
                            final long sourceSCIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 0);
                            final StorageCenterService sourceService = (StorageCenterService) StorageCentersManager.get().getScService(sourceSCIndex);
                            long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                            
                            SecureDataStateEnum mrSecureDataState = mrService.getScDiskFolder(mrFolderIndex, true).getApiObject().getSecureDataState();
                            SecureDataStateEnum sourceSecureDataState = sourceService.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
                            if (((sourceSecureDataState == SecureDataStateEnum.NotSecured || lvSecureDataState == SecureDataStateEnum.NotSecured)
                                    && mrSecureDataState == SecureDataStateEnum.Secured) ||
                                ((sourceSecureDataState == SecureDataStateEnum.Secured || lvSecureDataState == SecureDataStateEnum.Secured)
                                    && mrSecureDataState == SecureDataStateEnum.NotSecured))
                                showSecureDataWarning = true;
                        }
                    }
                }
                // The warning spans two labels, so they are always shown or hidden together.
                secureDataMRWarningLabel1.setVisible(showSecureDataWarning);
                secureDataMRWarningLabel2.setVisible(showSecureDataWarning);
            }
            else
            {
                secureDataMRWarningLabel1.setVisible(showSecureDataWarning);
                secureDataMRWarningLabel2.setVisible(showSecureDataWarning);
            }
        }
    }
}
