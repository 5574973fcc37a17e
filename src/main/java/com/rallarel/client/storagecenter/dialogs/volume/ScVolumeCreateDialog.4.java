package com.rallarel.client.storagecenter.dialogs.volume;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import java.util.ArrayList;
import java.util.List;

/**
 * Volume creation dialog; the panel below keeps the Secure Data warnings in step with the chosen
 * replication and Live Volume targets.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog {

    private class CreatePanel extends CmlMethodDialogPanel {
        private ScUserPreferences userPrefs = null;
        private StorageCenterService service = null;
        private CmlApiObjectComboBox<ScStorageType,ScStorageTypeUi> storageTypeCombo;
        private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolderCombo;
        private String selectedDiskFolderInstanceId = "";
        private ScReplication.ScReplicationCreateMethod replicationCreate = null;
        private CmlCheckBox replicationChBox;
        private final CmlLabel secureDataReplWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"), 525);
        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"), 525);
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));
        private LiveVolumeCreateOptions lvCreateOptions = null;
        private CmlCheckBox lvChBox;
        private final CmlLabel secureDataLVWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning"), 525);

        /**
         * The warning shows only when replication is checked, a create method exists, the source
         * disk folder's state is known, and the destination's state differs from it. A null source
         * state (no preferences, no storage types, no folder found) keeps it hidden. A null
         * destination state with a known source shows it.
         */
        private void setReplSecureDataWarningLabels() {
            if (this.replicationChBox.isSelected() && this.replicationCreate != null) {
                SecureDataStateEnum destinationSecureDataState = null;
                SecureDataStateEnum sourceSecureDataState = null;
                String replStorageTypeInstanceId = this.replicationCreate.getDestinationVolumeAttributes().getStorageType().getInstanceId();
                //Get the destination volumes disk folder SecureDataState
                long replSCIndex = ClientUtil.parseIndexFromInstanceId(replStorageTypeInstanceId, 0);
                // Position 0 of an instance id selects the Storage Center service and position 1
                // the object index inside it. The destination may sit on a different Storage
                // Center than the source.
                StorageCenterService replService = StorageCentersManager.get().getScService(replSCIndex);
                long replStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(replStorageTypeInstanceId, 1);
                String replDiskFolderInstanceId = replService.getScStorageType(replStorageTypeIndex, true)
                        .getApiObject().getDiskFolder().getInstanceId();
                long replDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(replDiskFolderInstanceId, 1);
                destinationSecureDataState = replService.getScDiskFolder(replDiskFolderIndex, true)
                        .getApiObject().getSecureDataState();
                //Get the source volumes disk folder SecureDataState
                if (this.userPrefs != null) {
                    String sourceDiskFolderInstanceId = null;
                    // Without storage type management, the source folder comes from the disk
                    // folder combo. If the combo is absent or has nothing selected, the stored
                    // folder id is used instead.
                    if (service.supportsStorageTypeManagement()) {
                        // When the user may pick a storage type, the combo's current selection
                        // decides the source folder.
                        if (this.userPrefs.isAllowStorageTypeSelection()) {
                            sourceDiskFolderInstanceId = this.storageTypeCombo.getSelected().getApiObject().getDiskFolder().getInstanceId();
                        } else if (this.userPrefs.getStorageType() == null) {
                            // With no preferred storage type, the first storage type of this
                            // Storage Center serves as the default. With an empty list the source
                            // id stays null.
                            ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(this.service.getScStorageTypeList());
                            if (storageTypes.size() > 0) {
                                sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
                            }
                        } else {
                            // A preferred storage type is looked up through the service named in
                            // its own instance id, which need not be this dialog's service.
                            String sourceStorageTypeInstanceId = this.userPrefs.getStorageType().getInstanceId();
                            long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
                            StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
                            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceDiskFolderInstanceId = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true)
                                    .getApiObject().getDiskFolder().getInstanceId();
                        }
                    } else {
                        if (this.diskFolderCombo != null && this.diskFolderCombo.getSelected() != null) {
                            sourceDiskFolderInstanceId = this.diskFolderCombo.getSelected().getApiObject().getInstanceId();
                        } else {
                            sourceDiskFolderInstanceId = selectedDiskFolderInstanceId;
                        }
                    }
                    long sourceDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                    ScDiskFolderUi sourceDiskFolder = service.getScDiskFolder(sourceDiskFolderIndex, true);
                    // A missing folder leaves the source state null, which suppresses the warning
                    // below.
                    if (sourceDiskFolder != null) {
                        sourceSecureDataState = sourceDiskFolder.getApiObject().getSecureDataState();
                    }
                }
                //Enable label if the source SecureDataState is known and the destination does not match it
                if ((sourceSecureDataState == SecureDataStateEnum.Secured && destinationSecureDataState != SecureDataStateEnum.Secured)
                        || (sourceSecureDataState == SecureDataStateEnum.NotSecured && destinationSecureDataState != SecureDataStateEnum.NotSecured)) {
                    secureDataReplWarningLabel.setVisible(true);
                } else {
                    secureDataReplWarningLabel.setVisible(false);
                }
            } else {
                // Hidden whenever replication is unchecked or no create method has been built yet.
                secureDataReplWarningLabel.setVisible(false);
            }
        }

        /**
         * Same rule as replication, checked against the Live Volume's secondary volume. Unlike the
         * replication path, this one never checks storage type management. It also looks up a
         * preferred storage type on this dialog's service using position 1 only.
         */
        private void setLVSecureDataWarningLabels() {
            boolean showLVSecureDataWarning = false;
            // Each link in the chain is checked because the options may exist before a create
            // method or secondary attributes are filled in.
            if (lvChBox.isSelected()
                    && lvCreateOptions != null
                    && lvCreateOptions.getLiveVolumeCreateMethod() != null
                    && lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes() != null) {
                SecureDataStateEnum destinationSecureDataState = null;
                SecureDataStateEnum sourceSecureDataState = null;
                //Get secureDataState for liveVolume's secondary disk folder
                String lvStorageTypeInstanceId = lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes().getStorageType().getInstanceId();
                long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 0);
                StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
                long lvStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 1);
                String liveDiskFolderInstanceId = lvService.getScStorageType(lvStorageTypeIndex, true)
                        .getApiObject().getDiskFolder().getInstanceId();
                long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(liveDiskFolderInstanceId, 1);
                destinationSecureDataState = lvService.getScDiskFolder(lvFolderIndex, true)
                        .getApiObject().getSecureDataState();
                //Get the source volumes disk folder SecureDataState
                if (this.userPrefs != null) {
                    String sourceDiskFolderInstanceId = null;
                    if (this.userPrefs.isAllowStorageTypeSelection()) {
                        sourceDiskFolderInstanceId = this.storageTypeCombo.getSelected().getApiObject().getDiskFolder().getInstanceId();
                    } else if (this.userPrefs.getStorageType() == null) {
                        ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(this.service.getScStorageTypeList());
                        if (storageTypes.size() > 0) {
                            sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
                        }
                    } else {
                        String sourceStorageTypeInstanceId = this.userPrefs.getStorageType().getInstanceId();
                        long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                        sourceDiskFolderInstanceId = this.service.getScStorageType(sourceStorageTypeIndex, true)
                                .getApiObject().getDiskFolder().getInstanceId();
                    }
                    long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                    ScDiskFolderUi sourceDiskFolder = service.getScDiskFolder(sourceFolderIndex, true);
                    if (sourceDiskFolder != null) {
                        sourceSecureDataState = sourceDiskFolder.getApiObject().getSecureDataState();
                    }
                }
                //Enable the LV label if the source and destination SecureDataState do not match
                if ((sourceSecureDataState == SecureDataStateEnum.Secured && destinationSecureDataState != SecureDataStateEnum.Secured)
                        || (sourceSecureDataState == SecureDataStateEnum.NotSecured && destinationSecureDataState != SecureDataStateEnum.NotSecured)) {
                    showLVSecureDataWarning = true;
                }
            }
            //Show or hide label as necessary
            secureDataLVWarningLabel.setVisible(showLVSecureDataWarning);
        }

        /**
         * Driven by the Live Volume checkbox, not the replication one, and only the first managed
         * replication's destination is compared. The warning shows when that destination is
         * Secured and the source or secondary is NotSecured, or the reverse. A null source state
         * can still raise it through the secondary's state, but a null destination state never
         * does.
         */
        private void setMRSecureDataWarningLabels() {
            boolean showMRSecureDataWarning = false;
            if (lvChBox.isSelected() && lvCreateOptions != null) {
                List<ScReplication.ScReplicationCreateMethod> replCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                // No managed replications, or no secondary target yet, means there is nothing to
                // compare and the warning stays hidden.
                if (replCreateMethods.size() > 0 && lvCreateMethod != null && lvCreateMethod.getSecondaryVolumeAttributes() != null) {
                    //Get replication's destination volume SecureDataState
                    String mrStorageTypeInstanceId = replCreateMethods.get(0).getDestinationVolumeAttributes().getStorageType().getInstanceId();
                    long mrSCIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 0);
                    StorageCenterService mrService = StorageCentersManager.get().getScService(mrSCIndex);
                    long mrStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 1);
                    String mrDiskFolderInstanceId = mrService.getScStorageType(mrStorageTypeIndex, true)
                            .getApiObject().getDiskFolder().getInstanceId();
                    long mrDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(mrDiskFolderInstanceId, 1);
                    SecureDataStateEnum mrSecureDataState = mrService.getScDiskFolder(mrDiskFolderIndex, true)
                            .getApiObject().getSecureDataState();
                    //Get liveVolume's secondary disk folder SecureDataState
                    String lvStorageTypeInstanceId = lvCreateMethod.getSecondaryVolumeAttributes().getStorageType().getInstanceId();
                    long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 0);
                    StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
                    long lvStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 1);
                    String liveDiskFolderInstanceId = lvService.getScStorageType(lvStorageTypeIndex, true)
                            .getApiObject().getDiskFolder().getInstanceId();
                    long lvDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(liveDiskFolderInstanceId, 1);
                    SecureDataStateEnum lvSecureDataState = lvService.getScDiskFolder(lvDiskFolderIndex, true)
                            .getApiObject().getSecureDataState();
                    // Stays null without user preferences; then only the secondary's state can
                    // trigger the warning.
                    SecureDataStateEnum sourceSecureDataState = null;
                    //Get the source volumes disk folder SecureDataState
                    if (this.userPrefs != null) {
                        String sourceDiskFolderInstanceId = null;
                        if (this.userPrefs.isAllowStorageTypeSelection()) {
                            sourceDiskFolderInstanceId = this.storageTypeCombo.getSelected().getApiObject().getDiskFolder().getInstanceId();
                        } else if (this.userPrefs.getStorageType() == null) {
                            ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(this.service.getScStorageTypeList());
                            if (storageTypes.size() > 0) {
                                sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
                            }
                        } else {
                            String sourceStorageTypeInstanceId = this.userPrefs.getStorageType().getInstanceId();
                            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceDiskFolderInstanceId = this.service.getScStorageType(sourceStorageTypeIndex, true)
                                    .getApiObject().getDiskFolder().getInstanceId();
                        }
                        long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                        sourceSecureDataState = this.service.getScDiskFolder(sourceFolderIndex, true)
                                .getApiObject().getSecureDataState();
                    }
                    //Enable the MR warning if the source or live volume SecureDataState conflicts with the managed replication destination
                    if (((sourceSecureDataState == SecureDataStateEnum.NotSecured || lvSecureDataState == SecureDataStateEnum.NotSecured)
                            && mrSecureDataState == SecureDataStateEnum.Secured)
                            || ((sourceSecureDataState == SecureDataStateEnum.Secured || lvSecureDataState == SecureDataStateEnum.Secured)
                            && mrSecureDataState == SecureDataStateEnum.NotSecured)) {
                        showMRSecureDataWarning = true;
                    }
                }
            }
            //Show or hide labels as necessary
            secureDataMRWarningLabel1.setVisible(showMRSecureDataWarning);
            // The second line is a plain label shown and hidden together with the first so both
            // read as one message.
            secureDataMRWarningLabel2.setVisible(showMRSecureDataWarning);
        }
    }//end of private class CreatePanel extends CmlMethodDialogPanel

}
