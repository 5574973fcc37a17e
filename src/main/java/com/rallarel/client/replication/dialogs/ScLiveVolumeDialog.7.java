package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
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
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class ScLiveVolumeDialog extends AbstractReplicationDialog {
    /**
     * Holds at most one managed replication: every handler clears the list before adding. An empty
     * list means none has been configured, and the edit and select handlers read index 0 only when
     * it is non-empty.
     */
    private List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<>();

    /**
     * Panel for the live volume attributes. Unchecking "use existing volume"
     * sets existingDestinationVolume to null, so a new volume is created.
     */
    private class LiveVolumeAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {

        /**
         * May be null. Every read of it in initControls is guarded.
         */
        private final ScLiveVolume.ScLiveVolumeCreateMethod method;
        private ScReplication.ScReplicationCreateMethod replCreateMethod;
        private final boolean newCreate;

        private CmlApiBooleanBoundControl autoSwapBound;
        private CmlApiBooleanBoundControl dedupeBound;

        //replication
        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private CmlCheckBox managedReplChBox;

        private CmlLabel destReplLabel;
        private CmlLabel destEditReplBtn;
        private CmlLabel destSetReplBtn;

        private CmlApiBooleanBoundControl activeReplayBound;

        private CmlApiStorageSizeBound minAmountSwapBound;
        private CmlApiIntBoundControl minSecondarySwapBound;
        private CmlApiIntBoundControl minTimeSwapBound;
        private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;

        private CmlLabel advancedMappingButton;

        //destination volume
        private CmlTextField destVolTextField;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
        private boolean flashTypeSelected = false;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;

        private CmlCheckBox volumeFolderPathChBox;

        //use existing volume
        private CmlCheckBox useExistingVolumeChBox;
        private CmlLabel foldersChange;

        //auto fill volume
        private CmlTextField namePreFixLabel;
        private CmlCheckBox addSpaceChBox;

        //auto fill volume defaults
        private CmlCheckBox readCacheChBox;
        private CmlCheckBox writeCacheChBox;
        private CmlCheckBox compressionChBox;

        /**
         * Null means the folder chooser starts at rootFolder.
         */
        private ScVolumeFolderUi volFolderToUse;

        //advanced mapping
        private ScServerUi server = null;
        private ScServerUi lastServer = null;
        private ScAdvancedMapping advancedMapping = null;

        //use existing volume options
        private ScVolumeUi existingDestinationVolume;
        private CmlLabel volumeChange;

        /**
         * Builds every control from method, the destination defaults and the user preferences, so
         * those must be set before this runs.
         */
        private void initControls() {

            //add replication mode
            ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<>(2);
            replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
            replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
            // Only Asynchronous and Synchronous are offered, with Asynchronous as the default.
            typeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes,
                    ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

            //add Sync Mode
            ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<>(2);
            syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
            syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
            // HighConsistency is the default sync mode.
            syncModeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes,
                    SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

            // Changing the replication type or the sync mode refreshes which dependent controls
            // are enabled.
            typeBound.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setupEnables();
                }
            });

            syncModeBound.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setupEnables();
                }
            });

            // Both QoS combo boxes start with no items. When editing, the stored primary and
            // secondary nodes are selected.
            qosBound = new CmlApiInstanceBoundControl<>(ScLiveVolume.ScLiveVolumeCreateMethod.gPrimaryQosNode,
                    CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
            destQosBound = new CmlApiInstanceBoundControl<>(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryQosNode,
                    CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);

            if (method != null) {
                qosBound.setSelected(method.getPrimaryQosNode());
                destQosBound.setSelected(method.getSecondaryQosNode());
            }

            //get destination volume name if using existing
            String destName = "";
            // The destination name comes from the new-volume attributes if present, otherwise from
            // the existing secondary volume. If the API lookup fails, the name stays empty and the
            // trace is printed.
            if (method != null) {
                if (method.getSecondaryVolumeAttributes() != null) {
                    destName = method.getSecondaryVolumeAttributes().getName();
                } else if (method.getSecondaryVolume() != null) {
                    try {
                        destName = ((ScVolume) method.getSecondaryVolume().getApiObject(ConnectionManager.getService())).getName();
                    } catch (RallarelApiException | RallarelApiMethodException e) {
                        e.printStackTrace();
                    }
                }
            }

            //set on controls
            destVolTextField = CmlTextField.createFiltered(destName, 52, false,
                    (int) ScVolumeCreateAttributes.gName.getMax(), ScVolumeCreateAttributes.gName.getIllegalChars());

            //add destination storage type
            storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
            // The destination storage type is preselected only when a destination storage center
            // is known. Otherwise flashTypeSelected stays false.
            if (destinationDefaultStorageType != null && destStorageCenter != null) {
                storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
                this.flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
            }

            //add destination storage profile
            storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
            if (destinationDefaultStorageProfile != null && destStorageCenter != null) {
                // The profile is fetched again through the destination center's service, looked up
                // by its serial number. The combo box gets that service's UI object for the
                // default profile's index.
                StorageCenterService scService = StorageCentersManager.get().getScService(((StorageCenter) destStorageCenter.getApiObject()).getScSerialNumber());
                ScStorageProfileUi selectedProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                storageProfileComboBox.setSelectedItem(selectedProfileUi);
            }

            //set other controls
            autoSwapBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles, method != null ? method.isAutomaticallySwapRoles() : false);
            dedupeBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gDedup, method != null ? method.isDedup() : false);
            managedReplChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddManagedReplication"), false);
            managedReplChBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // if selected first time open dialog
                    if (managedReplChBox.isSelected() && managedReplCreateMethods.isEmpty()) {
                        // Tells the managed replication dialog whether this live volume is
                        // synchronous.
                        boolean isLiveVolumeSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
                        // set source storage type ui
                        ScStorageTypeUi sourceStorageTypeUi = null;
                        // An explicitly set source storage type takes precedence. Otherwise it is
                        // resolved from the source volume, and if both are missing null is passed
                        // on.
                        if (sourceVolumeStorageType != null) {
                            sourceStorageTypeUi = sourceVolumeStorageType;
                        } else if (sourceVolume != null) {
                            // Field 0 of the storage type's instance id selects the storage center
                            // service, and field 1 selects the storage type inside it.
                            String sourceStorageTypeInstanceId = sourceVolume.getApiObject().getStorageType().getInstanceId();
                            long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
                            StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
                            long storageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceStorageTypeUi = sourceStorageTypeService.getScStorageType(storageTypeIndex, true);
                        }
                        // No previous method is passed here because this is the first
                        // configuration. The edit and select links below pass the stored entry
                        // instead.
                        replCreateMethod = ScManagedReplicationDialog.getCreateOptions(service.getSc(), destStorageCenter, (ScStorageTypeUi) storageTypeComboBox.getSelected(),
                                null, calculateVolumeName(), true, true, volumesNotAvailableFromDestForUseExiting, isLiveVolumeSync, sourceVolume, sourceStorageTypeUi);
                        // A null result leaves the list empty, so the next checkbox action or link
                        // click starts from scratch.
                        if (replCreateMethod != null) {
                            setMRSecureDataWarningLabels();
                            managedReplCreateMethods.clear();
                            managedReplCreateMethods.add(0, replCreateMethod);
                        }
                    } else {
                        managedReplCreateMethods.clear();
                    }
                    setReplicationLabels();
                }
            });

            // set replication labels
            destReplLabel = CmlLabel.createLabel("");

            // Edit passes false where the checkbox and select paths pass true. If managed
            // replication is off or unconfigured, clicking only clears the list.
            destEditReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditReplicationSettings"), new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    if (!managedReplChBox.isSelected() || managedReplCreateMethods.isEmpty()) {
                        managedReplCreateMethods.clear();
                    } else {
                        boolean isLiveVolumeSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
                        // set source storage type ui
                        ScStorageTypeUi sourceStorageTypeUi = null;
                        if (sourceVolumeStorageType != null) {
                            sourceStorageTypeUi = sourceVolumeStorageType;
                        } else if (sourceVolume != null) {
                            String sourceStorageTypeInstanceId = sourceVolume.getApiObject().getStorageType().getInstanceId();
                            long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
                            StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
                            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceStorageTypeUi = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true);
                        }
                        // open the managed replication dialog
                        replCreateMethod = ScManagedReplicationDialog.getCreateOptions(service.getSc(), destStorageCenter,
                                (ScStorageTypeUi) storageTypeComboBox.getSelected(), managedReplCreateMethods.get(0), calculateVolumeName(),
                                false, true, volumesNotAvailableFromDestForUseExiting, isLiveVolumeSync, sourceVolume, sourceStorageTypeUi);
                        if (replCreateMethod != null) {
                            setMRSecureDataWarningLabels();
                            managedReplCreateMethods.clear();
                            // The list was just cleared, so plain add also puts the method at
                            // index 0, where the other handlers expect it.
                            managedReplCreateMethods.add(replCreateMethod);
                        }
                    }
                    setReplicationLabels();
                }
            });

            // Same flow as the edit link, but the dialog is opened with the flag set to true.
            destSetReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectReplicationDestination"), new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    if (!managedReplChBox.isSelected() || managedReplCreateMethods.isEmpty()) {
                        managedReplCreateMethods.clear();
                    } else {
                        boolean isLiveVolumeSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
                        // set source storage type ui
                        ScStorageTypeUi sourceStorageTypeUi = null;
                        if (sourceVolumeStorageType != null) {
                            sourceStorageTypeUi = sourceVolumeStorageType;
                        } else if (sourceVolume != null) {
                            String sourceStorageTypeInstanceId = sourceVolume.getApiObject().getStorageType().getInstanceId();
                            long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
                            StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
                            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceStorageTypeUi = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true);
                        }
                        // open the managed replication dialog
                        replCreateMethod = ScManagedReplicationDialog.getCreateOptions(service.getSc(), destStorageCenter,
                                (ScStorageTypeUi) storageTypeComboBox.getSelected(), managedReplCreateMethods.get(0), calculateVolumeName(),
                                true, true, volumesNotAvailableFromDestForUseExiting, isLiveVolumeSync, sourceVolume, sourceStorageTypeUi);
                        if (replCreateMethod != null) {
                            setMRSecureDataWarningLabels();
                            managedReplCreateMethods.clear();
                            managedReplCreateMethods.add(0, replCreateMethod);
                        }
                    }
                    setReplicationLabels();
                }
            });

            //set replicate active replay
            activeReplayBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateActiveReplay, true);

            // The default minimum amount before a swap is 1024 KB.
            minAmountSwapBound = new CmlApiStorageSizeBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap,
                    new StorageSize(1024.0, StorageSize.StorageSizeType.KB),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes,
                            StorageSize.StorageSizeType.TB, StorageSize.StorageSizeType.PB});
            // A new live volume defaults to 60 for the minimum secondary percent and 30 for the
            // minimum time as primary before a swap.
            minSecondarySwapBound = new CmlApiIntBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap, 60L);
            minTimeSwapBound = new CmlApiIntBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap, 30L);

            //to use only existing volume in destination
            useExistingVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_UseExistingVolume"), false);
            useExistingVolumeChBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (useExistingVolumeChBox.isSelected()) {
                        //open the selection dialog
                        if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SelectDestinationVolumeMessage"))) {
                            // Requires destStorageCenter and sourceVolume to be set. The source's
                            // configured size is passed to the volume chooser. If the question is
                            // declined, the previous selection is kept even though the box is now
                            // checked.
                            existingDestinationVolume = ScVolumeDialog.selectVolume((StorageCenter) destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
                        }
                    } else {
                        //set to null, so it will create a new volume instead of using existing one
                        existingDestinationVolume = null;
                    }
                    setupEnables();
                }
            });
            volumeChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // Reopens the chooser with the current selection as its starting point. The
                    // returned value replaces that selection.
                    existingDestinationVolume = ScVolumeDialog.selectVolume((StorageCenter) destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
                    setupEnables();
                }
            });

            //option to put destination to same folder as source
            volumeFolderPathChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString(), true);
            foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // The folder chooser gets its own copy of folders, so changes it makes to the
                    // list do not reach the shared field.
                    List<ScVolumeFolderUi> folderList = new ArrayList<>(folders);
                    ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList, (StorageCenter) destStorageCenter.getApiObject(), volFolderToUse == null ? rootFolder : volFolderToUse);
                    // If selectFolder returns null, the next Change click starts again from
                    // rootFolder.
                    volFolderToUse = selectedFolder;
                    setupEnables();
                }
            });

            // When editing a method that has secondary volume attributes, the stored value is
            // used. Otherwise the destination user preference decides, and with no preferences the
            // option starts enabled.
            readCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gReadCache.getUiString(),
                    !newCreate && method != null && method.getSecondaryVolumeAttributes() != null
                            ? method.getSecondaryVolumeAttributes().isReadCache()
                            : destinationUserPreferences == null || destinationUserPreferences.isReadCacheEnabled());
            writeCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gWriteCache.getUiString(),
                    !newCreate && method != null && method.getSecondaryVolumeAttributes() != null
                            ? method.getSecondaryVolumeAttributes().isWriteCache()
                            : destinationUserPreferences == null || destinationUserPreferences.isWriteCacheEnabled());
            compressionChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCompression.getUiString(),
                    !newCreate && method != null && method.getSecondaryVolumeAttributes() != null
                            ? method.getSecondaryVolumeAttributes().isCompression()
                            : destinationUserPreferences == null || destinationUserPreferences.isCompressionEnabled());

            // Toggling the source folder path option refreshes which controls are enabled.
            volumeFolderPathChBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setupEnables();
                }
            });

            //option to auto create source destination name
            String prefix = ClientCatalog.getMessage("SC_LVof", "");
            boolean addSpace = true;
            // When editing, the stored secondary volume name becomes the prefix. A trailing space
            // sets the add-space box and is then trimmed off, so "Copy " gives prefix "Copy" with
            // the box checked.
            if (method != null && method.getSecondaryVolumeAttributes() != null) {
                prefix = method.getSecondaryVolumeAttributes().getName();
                addSpace = prefix.endsWith(" ");
                prefix = prefix.trim();
            }
            // The prefix is limited to 16 characters, using the argument position that takes
            // gName's max for the destination name field.
            namePreFixLabel = CmlTextField.create(prefix, 52, false, 16);
            namePreFixLabel.addNonAllowed(ScVolume.gName.getIllegalChars());
            addSpaceChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), addSpace);

            //advanced mapping button
            advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // The returned mapping replaces the stored one. The previous mapping and both
                    // the current and last server are passed in so the dialog can start from them.
                    advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null,
                            server, lastServer, false, destService, true, false);
                }
            });
            //only shown when a server is set
            advancedMappingButton.setVisible(server != null);
        }
    }
}
