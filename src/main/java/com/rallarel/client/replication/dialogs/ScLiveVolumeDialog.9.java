package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to configure and create a live volume.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog {
    private ScLiveVolume.ScLiveVolumeCreateMethod createMethod;
    private List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<>();
    private ScLiveVolume createdLiveVolume;
    private final List<ScLiveVolumeCreateMethodUi> lvCreateMethodList = new ArrayList<>();
    private ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod> createReplList;

    /**
     * Panel that collects the live volume settings. With runMethod set it creates the live volume
     * itself; otherwise it only fills in create methods for the caller to run, and returns okay.
     */
    private class LiveVolumeAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private final ScLiveVolume.ScLiveVolumeCreateMethod method;
        private final boolean runMethod;

        //region Fields
        private CmlApiBooleanBoundControl autoSwapBound;
        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private CmlApiStorageSizeBound minAmountSwapBound;
        private CmlApiIntBoundControl minSecondarySwapBound;
        private CmlApiIntBoundControl minTimeSwapBound;
        private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;
        private CmlFrontEndTransportComboBox transportComboBox;
        private EmReplicationSettings replicationSettings;
        private CmlTextField destVolTextField;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
        private CmlCheckBox volumeFolderPathChBox;
        private CmlCheckBox useExistingVolumeChBox;
        private CmlTextField namePreFixLabel;
        private CmlCheckBox addSpaceChBox;
        private CmlCheckBox readCacheChBox;
        private CmlCheckBox writeCacheChBox;
        private CmlCheckBox compressionChBox;
        private ScVolumeFolderUi volFolderToUse;
        private ScServerUi server = null;
        private ScAdvancedMapping advancedMapping = null;
        private ScVolumeUi existingDestinationVolume;
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
        private final CreateMultiWizard wizard;
        //endregion

        public String getForwardButtonLabel() {
            return null;
        }

        //region RunApiMethod
        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{

            // The swap thresholds are checked only when automatic role swap is on. With it off,
            // out-of-range values in those fields get through here.
            if (autoSwapBound.getCheckBox().isSelected()) {
                // Minimum amount before swap is compared in blocks. Anything under 2048 blocks is
                // rejected.
                if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() < 2048L) {
                    return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
                }
                // The ceiling is 100 GB, turned into the same block units, so both limits are
                // compared in blocks.
                if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() > new StorageSize(100.0, StorageSize.StorageSizeType.GB).getBlockSize()) {
                    return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapCeiling", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
                }
                // The secondary percentage must be at least 51, so more than half.
                if(minSecondarySwapBound.getNumberField().getValue() < 51) {
                    return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinSecondarySwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap.getUiString()));
                }
                // Minimum time as primary must be at least 15.
                if(minTimeSwapBound.getNumberField().getValue() < 15) {
                    return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinTimeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap.getUiString()));
                }
            }

            // This runs only after the swap checks pass. Any error found here comes back as a
            // plain error, and the details of this answer are dropped.
            CmlDialog.CmlDialogAnswer answer = (CmlDialog.CmlDialogAnswer)validateAndSetBounds();
            if (((CmlDialog.CmlDialogAnswer)answer).isHasError()) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            // Read once and shared by every method in the multi-volume branches below.
            FrontEndTransportTypeEnum[] transportTypes = transportComboBox.getFrontEndTransportTypes();

            ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();

            // if no wizard, set name else it goes in for each volume down below
            if(wizard == null) {
                // A name is required only without a wizard. With a wizard, each name is built
                // later from the prefix and the primary volume's name.
                String name = destVolTextField.getText().trim();
                if (name.length() == 0) {
                    return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog(), new Object[0]);
                }

                createAttr.setName(name);
            }
            createAttr.setStorageProfile((ScStorageProfile) (((ScStorageProfileUi)storageProfileComboBox.getSelected())).getApiObject());
            createAttr.setStorageType(((ScStorageTypeUi) storageTypeComboBox.getSelected()).getApiObject());
            createAttr.setReadCache(readCacheChBox.isSelected());
            createAttr.setWriteCache(writeCacheChBox.isSelected());
            createAttr.setCompression(compressionChBox.isSelected());
            // Creating the source folder path and naming an explicit folder are exclusive, so the
            // folder is cleared when the path option is on.
            if (volumeFolderPathChBox.isSelected()) {
                createAttr.setCreateSourceVolumeFolderPath(true);
                createAttr.setVolumeFolder((ScVolumeFolder) null);
            } else {
                createAttr.setCreateSourceVolumeFolderPath(false);
                createAttr.setVolumeFolder(((volFolderToUse != null) ? volFolderToUse.getApiObject() : null));
            }


            // single method
            if (runMethod) {
                method.setTransportTypes(transportComboBox.getFrontEndTransportTypes());
                method.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
                method.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
                method.setStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                method.setPrimaryVolume(sourceVolume.getApiObject());
                method.setMinTimeAsPrimaryBeforeSwap(minTimeSwapBound.getNumberField().getValue());
                // if type is Asynchronous.... Async is None for sync mode
                if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                    method.setSyncMode(SyncReplicationModeEnum.None);
                } else {
                    method.setSyncMode(syncModeBound.getSelected());
                }
                // An existing volume is used only if the box is checked and a volume was picked.
                // The secondary volume and the new volume attributes are never set together.
                if (useExistingVolumeChBox.isSelected() && existingDestinationVolume != null) {
                    method.setSecondaryVolume(existingDestinationVolume.getApiObject());
                    method.setSecondaryVolumeAttributes(null);
                } else {
                    method.setSecondaryVolume((ScVolume) null);
                    method.setSecondaryVolumeAttributes(createAttr);
                    // In this branch the server mapping applies only when a new secondary volume
                    // is created.
                    if (server != null) {
                        method.setSecondaryServer(server.getApiObject());
                        if (advancedMapping != null) {
                            method.setSecondaryAdvancedMapping(advancedMapping);
                        }
                    }
                }

                // A null result skips the refresh and the managed replication below.
                createdLiveVolume = (ScLiveVolume) handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                if (createdLiveVolume != null) {
                    // Update the replications/volumes after creating this relationship for the two storage centers involved
                    StorageCenterUtil.refreshReplicationObjects(createdLiveVolume.getScSerialNumber(), createdLiveVolume.getSecondaryScSerialNumber(), true);
                }

                // Only the first managed replication create method is ever run.
                if (!managedReplCreateMethods.isEmpty() && createdLiveVolume != null) {
                    // Create our managed replication
                    ScReplication.ScReplicationCreateMethod managedReplCreateMethod = managedReplCreateMethods.get(0);
                    ScVolume sourceVolume = null;

                    // Determine what our source volume should be based on the source storage center
                    long sourceSerialNumber = ((StorageCenter) managedReplCreateMethod.getStorageCenter().getApiObject(ConnectionManager.getService())).getScSerialNumber();
                    // The managed replication starts from whichever side of the live volume sits
                    // on its storage center. If the serial matches the primary, the primary volume
                    // is used; otherwise the secondary volume is.
                    if (sourceSerialNumber == createdLiveVolume.getScSerialNumber()) {
                        sourceVolume = (ScVolume) createdLiveVolume.getPrimaryVolume().getApiObject(ConnectionManager.getService());
                    } else {
                        sourceVolume = (ScVolume) createdLiveVolume.getSecondaryVolume().getApiObject(ConnectionManager.getService());
                    }
                    managedReplCreateMethod.setSourceVolume(sourceVolume);

                    ScReplication managedRepl;
                    managedRepl = (ScReplication) handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
                    // Update the replications/volumes after creating this relationship for the two storage centers involved
                    if (managedRepl != null) {
                        StorageCenterUtil.refreshReplicationObjects(managedRepl.getScSerialNumber(), managedRepl.getDestinationScSerialNumber(), true);
                    }
                }

                // This is not conditioned on createdLiveVolume, so it also runs when creation
                // returned null.
                if (saveRestorePoints.isSelected()) {
                    SaveRestorePointDialog.saveRestorePoints();
                }
            }
            // multiple methods
            else if (lvCreateMethodList.size() > 0) {
                // The same createAttr object goes to every method and is renamed on each pass.
                for (ScLiveVolumeCreateMethodUi lvCreateMethodUi : lvCreateMethodList) {
                    LiveVolumeCreateOptions lvCreateOptions = lvCreateMethodUi.getCreateOptions();
                    ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                    // Example: prefix "LV", space checked, primary volume "Data" gives "LV Data".
                    // An empty prefix with no space leaves the primary name as it is.
                    String preFix = namePreFixLabel.getText().trim() + ((addSpaceChBox.isSelected() ? " " : ""));
                    String name = preFix + lvCreateMethod.getPrimaryVolume().getInstanceName();
                    // Truncation happens only when a positive maximum is defined. With a maximum
                    // of 64, a 70-character name keeps its first 64 characters.
                    if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                        name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                    }

                    createAttr.setName(name);
                    lvCreateMethod.setTransportTypes(transportTypes);
                    lvCreateMethod.setSecondaryVolumeAttributes(createAttr);
                    lvCreateMethod.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
                    lvCreateMethod.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
                    // The type is copied from method, while the sync mode follows the type
                    // control.
                    lvCreateMethod.setType(method.getType());
                    // if type is Asynchronous.... Async is None for sync mode
                    if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                        lvCreateMethod.setSyncMode(SyncReplicationModeEnum.None);
                    } else {
                        lvCreateMethod.setSyncMode(syncModeBound.getSelected());
                    }

                    // copy ReplicateStorageToLowestTier from the method when the settings allow it
                    if(replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate()) {
                        lvCreateMethod.setReplicateStorageToLowestTier(method.isReplicateStorageToLowestTier());
                    }

                    // The edited options are written back so the list entry holds the configured
                    // method.
                    lvCreateOptions.setLiveVolumeCreateMethod(lvCreateMethod);
                    lvCreateMethodUi.setMethod(lvCreateOptions);
                }
            } else if(wizard != null) {
                // fall back to the single create method when no list was built
                if (createReplList == null && createMethod != null) {
                    createReplList = new ArrayList<>();
                    createReplList.add(createMethod);
                }
                for (ScLiveVolume.ScLiveVolumeCreateMethod replMethod : createReplList) {
                    String preFix = namePreFixLabel.getText().trim() + ((addSpaceChBox.isSelected() ? " " : ""));
                    // A method with no primary volume gets just the prefix as its name.
                    String name = preFix + (replMethod.getPrimaryVolume() != null ? replMethod.getPrimaryVolume().getInstanceName() : "");
                    // Same truncation rule as in the list branch. A non-positive maximum means no
                    // limit.
                    if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                        name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                    }
                    createAttr.setName(name);
                    replMethod.setTransportTypes(transportTypes);
                    replMethod.setSecondaryVolumeAttributes(createAttr);
                    replMethod.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
                    replMethod.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
                    // Unlike the list branch, this one also sets both storage centers and copies
                    // dedup, active replay and the swap settings from method.
                    replMethod.setStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                    replMethod.setSecondaryStorageCenter((StorageCenter) destStorageCenter.getApiObject());
                    replMethod.setDedup(method.isDedup());
                    replMethod.setType(method.getType());
                    // if type is Asynchronous.... Async is None for sync mode
                    if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                        replMethod.setSyncMode(SyncReplicationModeEnum.None);
                    } else {
                        replMethod.setSyncMode(syncModeBound.getSelected());
                    }
                    replMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
                    replMethod.setAutomaticallySwapRoles(method.isAutomaticallySwapRoles());
                    replMethod.setMinAmountBeforeSwap(method.getMinAmountBeforeSwap());
                    replMethod.setMinSecondaryPercentBeforeSwap(method.getMinSecondaryPercentBeforeSwap());
                    replMethod.setMinTimeAsPrimaryBeforeSwap(method.getMinTimeAsPrimaryBeforeSwap());
                    // copy ReplicateStorageToLowestTier from the method when the settings allow it
                    if (replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate()) {
                        replMethod.setReplicateStorageToLowestTier(method.isReplicateStorageToLowestTier());
                    }

                    // Here the server mapping is set on every method, with no check for an
                    // existing secondary volume.
                    if (server != null) {
                        replMethod.setSecondaryServer(server.getApiObject());
                        if (advancedMapping != null) {
                            replMethod.setSecondaryAdvancedMapping(advancedMapping);
                        }
                    }
                }
            }
            else if (createMethod != null) {
                createMethod.setTransportTypes(transportTypes);
                createMethod.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
                createMethod.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
                createMethod.setStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                createMethod.setSecondaryStorageCenter((StorageCenter) destStorageCenter.getApiObject());
                createMethod.setDedup(method.isDedup());
                createMethod.setType(method.getType());
                // if type is Asynchronous.... Async is None for sync mode
                if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                    createMethod.setSyncMode(SyncReplicationModeEnum.None);
                } else {
                    createMethod.setSyncMode(syncModeBound.getSelected());
                }
                createMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
                createMethod.setAutomaticallySwapRoles(method.isAutomaticallySwapRoles());
                createMethod.setMinAmountBeforeSwap(method.getMinAmountBeforeSwap());
                createMethod.setMinSecondaryPercentBeforeSwap(method.getMinSecondaryPercentBeforeSwap());
                createMethod.setMinTimeAsPrimaryBeforeSwap(method.getMinTimeAsPrimaryBeforeSwap());
                // Same rule as the single-method branch: an existing volume only if checked and
                // picked, and otherwise new attributes.
                if(useExistingVolumeChBox.isSelected() && existingDestinationVolume != null){
                    createMethod.setSecondaryVolume(existingDestinationVolume.getApiObject());
                    createMethod.setSecondaryVolumeAttributes(null);
                } else {
                    createMethod.setSecondaryVolume((ScVolume) null);
                    createMethod.setSecondaryVolumeAttributes(createAttr);
                }

                // In this branch the server mapping is set whether or not an existing volume was
                // chosen.
                if (server != null) {
                    createMethod.setSecondaryServer(server.getApiObject());
                    if (advancedMapping != null) {
                        createMethod.setSecondaryAdvancedMapping(advancedMapping);
                    }
                }

                // copy ReplicateStorageToLowestTier from the method when the settings allow it
                if (replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate()) {
                    createMethod.setReplicateStorageToLowestTier(method.isReplicateStorageToLowestTier());
                }
                
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }
        //endregion

    }

}
