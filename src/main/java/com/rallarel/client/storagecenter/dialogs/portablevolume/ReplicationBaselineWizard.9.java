package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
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
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wizard panel for setting up a replication baseline between a source and a destination Storage
 * Center. The destination fields hold the defaults and lists used to fill the destination volume
 * controls.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {
    private StorageCenterService service;

    protected StorageCenterUi sourceStorageCenter;
    private StorageCenterUi destinationStorageCenter;
    private ScUserPreferences destinationUserPreferences;
    private ScStorageTypeUi destinationDefaultStorageType;
    private ScStorageProfile destinationDefaultStorageProfile;
    private ScStorageProfileUi destinationDefaultStorageProfileUi;
    private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;
    /**
     * True while the chosen destination storage type is flash optimized. It decides which storage
     * profile list is offered.
     */
    private boolean flashTypeSelected = false;

    private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
    private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
    private CmlLabel maintainActiveLabel;
    private CmlCheckBox maintainActiveChBox;
    private CmlLabel deduplicationLabel;
    private CmlCheckBox deduplicationChBox;

    private CmlComboBox qosComboBox;
    private Collection<ScReplicationQosNodeUi> qosNodeList = null;

    private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox = null;
    private Collection<ScStorageTypeUi> destinationStorageTypeList = null;
    private Collection<ScStorageProfileUi> destinationStorageProfileList = null;

    private CmlTextField destVolTextField;

    private CmlCheckBox volumeFolderPathChBox;
    private CmlLabel folderNameLabel;
    private CmlButton foldersChange;
    private CmlLabel folderLabel;
    private ScVolumeFolderUi volFolderToUse;

    /**
     * Created once per panel and reused, so its visibility can be switched without rebuilding the
     * layout.
     */
    private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

    /**
     * Dialog that edits one portable volume create method for the volumes in sourceVolList. It
     * keeps its own copies of the controls and destination defaults, separate from the outer
     * wizard's fields.
     */
    private class ScPortableVolumeCreateMethodDialog extends CmlDialog {
        private ScPortableVolume.ScPortableVolumeCreateMethod method = null;
        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private CmlLabel maintainActiveLabel;
        private CmlCheckBox maintainActiveChBox;
        private CmlLabel deduplicationLabel;
        private CmlCheckBox deduplicationChBox;

        private CmlComboBox qosComboBox;
        private Collection<ScReplicationQosNodeUi> qosNodeList = null;

        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> pagepoolComboBox;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
        private ScStorageTypeUi destinationDefaultStorageType;
        private ScStorageProfile destinationDefaultStorageProfile;
        private ScStorageProfileUi destinationDefaultStorageProfileUi;
        private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;
        private Collection<ScStorageTypeUi> destinationStorageTypeList = null;
        private Collection<ScStorageProfileUi> destinationStorageProfileList = null;
        /**
         * Tracks the flash state of the storage type selected in this dialog. The profile list is
         * swapped only when this value flips.
         */
        private boolean flashTypeSelected = false;

        private CmlTextField destVolTextField;

        private CmlCheckBox copyHistory;

        private CmlCheckBox volumeFolderPathChBox;
        private CmlLabel folderNameLabel;
        private CmlButton foldersChange;
        private CmlLabel folderLabel;
        private ScVolumeFolderUi volFolderToUse = null;

        private CmlCheckBox readCache;
        private CmlCheckBox writeCache;
        /**
         * When set, several volumes share one create method, so per-volume fields such as the
         * destination name are hidden.
         */
        private boolean editMultiple = false;

        private final Collection<ScVolumeUi> sourceVolList;

        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
        private final CmlLabel secureDataWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));

        /**
         * Panel that builds the replication and destination volume attribute controls from the
         * current method.
         */
        private class EditPortableVolumeCreateMethodPanel extends CmlDialogPanel {

            private boolean advancedSyncAllowed = false;

            @Override
            public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
                // Evaluated once at setup and captured by the type listener below. A later change
                // to the volume list does not update it.
                advancedSyncAllowed = isAdvancedSyncAllowed(sourceVolList);
                ScReplicationQosNodeUi selectedQosUi = null;
                // If the QoS node cannot be resolved, the error is only printed and setup goes on
                // with no preselected QoS node.
                try {
                    ScReplicationQosNode selectedQoS =
                            (ScReplicationQosNode) ScPortableVolumeCreateMethodDialog.this.method.getQoSNode().getApiObject(ConnectionManager.getService());
                    selectedQosUi = service.getScReplicationQosNode(selectedQoS.getIndex());
                } catch (RallarelApiException e) {
                    e.printStackTrace();
                } catch (RallarelApiMethodException ex) {
                    ex.printStackTrace();
                }

                // Grid row counter. Each control row and separator post-increments it, so the
                // order of the addComponent calls sets the vertical order.
                int yVal = 0;

                // Every destination lookup below uses this service, found by the destination's
                // serial number, and not the source service.
                StorageCenterService destService = StorageCentersManager.get().getScService(((
                        StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber());
                ScUserPreferences prefs = destinationUserPreferences;

                CmlPanel attrPanel = new CmlPanel(null, false, false, true);
                attrPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicationAttributes")), 0, yVal++, 8, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

                // Only asynchronous and synchronous replication are offered. The initial choice
                // comes from the method being edited.
                ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
                replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
                replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
                typeBound = new CmlApiEnumBound(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes,
                        ScPortableVolumeCreateMethodDialog.this.method.getReplicationType(), CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(typeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(typeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Changing the type can make the sync mode settings apply or stop applying, so
                // both the warning and the enabled state are refreshed.
                typeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                        setupMethodDialogEnables(advancedSyncAllowed, true);
                    }
                });

                ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
                syncModeBound = new CmlApiEnumBound(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes,
                        ScPortableVolumeCreateMethodDialog.this.method.getSyncMode(), CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(syncModeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(syncModeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // The sync mode affects only the consistency warning, not which controls are
                // enabled.
                syncModeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                    }
                });

                attrPanel.addComponent(ScPortableVolumeCreateMethodDialog.this.hcWarningLabel, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                deduplicationLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_Deduplication"));
                deduplicationChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), ScPortableVolumeCreateMethodDialog.this.method.isDeduplication());
                attrPanel.addComponent(deduplicationLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(deduplicationChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")), 0, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                maintainActiveLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_ReplicateActiveReplay"));
                maintainActiveChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), ScPortableVolumeCreateMethodDialog.this.method.isReplicateActiveReplay());
                attrPanel.addComponent(maintainActiveLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(maintainActiveChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                copyHistory = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), ScPortableVolumeCreateMethodDialog.this.method.isCopyReplayHistory());
                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_CopyReplayHistory")), 0, yVal, 1, 1);
                attrPanel.addComponent(copyHistory, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_QoSNode")), 0, yVal, 1, 1);
                qosNodeList = service.getScReplicationQosNodeList();
                // An empty or missing QoS list triggers a refresh of the source information. If
                // that refresh reports an error, setup stops and returns its answer.
                if (qosNodeList == null || qosNodeList.size() == 0) {
                    CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
                    if (answer.isHasError())
                        return answer;
                }
                qosComboBox = CmlComboBox.create(false, qosNodeList, selectedQosUi);
                qosComboBox.setPreferredSize(new Dimension(350, 20));
                attrPanel.addComponent(qosComboBox, 3, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes")), 0, yVal++, 8, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                CmlLabel destVolLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationVolumeName"));
                attrPanel.addComponent(destVolLabel, 0, yVal, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
                // The destination name starts from the method's current name, and the field
                // filters out the listed characters.
                destVolTextField = CmlTextField.createFiltered(ScPortableVolumeCreateMethodDialog.this.method.getDestinationVolumeAttributes().getName(),
                        30, false, 64, new char[]{'<', '>', '/', '\\', '&'});
                attrPanel.addComponent(destVolTextField, 3, yVal, 3, 1);
                if (ScPortableVolumeCreateMethodDialog.this.editMultiple) {
                    destVolLabel.setVisible(false);
                    destVolTextField.setVisible(false);
                }
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 6, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                destinationStorageTypeList = destService.getScStorageTypeList();

                // Destination defaults come from the destination user preferences. A preference
                // that is not set leaves the matching default null.
                try {
                    if (destinationUserPreferences.getStorageType() != null) {
                        destinationDefaultStorageType = destService.getScStorageType(destinationUserPreferences.getStorageType().getInstanceId());
                    } else {
                        destinationDefaultStorageType = null;
                    }
                    if (destinationUserPreferences.getStorageProfile() != null) {
                        destinationDefaultStorageProfile =
                                (ScStorageProfile) destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
                        destinationDefaultStorageProfileUi = destService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                    } else {
                        destinationDefaultStorageProfile = null;
                        destinationDefaultStorageProfileUi = null;
                    }
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                }

                // The storage type combo box starts empty. The initial flash state follows the
                // preferred default type, if there is one.
                pagepoolComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                if (destinationDefaultStorageType != null) {
                    pagepoolComboBox.setSelectedItem(destinationDefaultStorageType);
                    flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
                }
                storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                if (destinationDefaultStorageProfile != null) {
                    ScStorageProfileUi selectedProfileUi = destService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                    storageProfileComboBox.setSelectedItem(selectedProfileUi);
                }

                pagepoolComboBox.updateList(destinationStorageTypeList);
                // The profile list is rebuilt only when the selection crosses between
                // flash-optimized and other storage types. A change between two types of the same
                // kind keeps the current profile list and selection. On a crossing, the method's
                // destination storage profile is also set directly.
                pagepoolComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (pagepoolComboBox.getSelectedItem() != null) {
                            if (!flashTypeSelected && ((ScStorageTypeUi)
                                    pagepoolComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                                flashTypeSelected = true;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null));
                                    if (destinationFlashOptimizedStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
                                    }
                                }
                                if ((method != null) && (method.getDestinationVolumeAttributes() != null)) {
                                    method.getDestinationVolumeAttributes().setStorageProfile(
                                            (ScStorageProfile) destinationFlashOptimizedStorageProfileUi.getApiObject());
                                }
                            } else if (flashTypeSelected && !((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                                flashTypeSelected = false;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null));
                                    if (destinationDefaultStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
                                    }
                                }
                                if ((method != null) && (method.getDestinationVolumeAttributes() != null)) {
                                    method.getDestinationVolumeAttributes().setStorageProfile(
                                            (ScStorageProfile) destinationDefaultStorageProfileUi.getApiObject());
                                }
                            }

                        }
                        // Runs on every item event, whether or not the flash state changed.
                        setReplSecureDataWarningLabels();
                    }
                });
                // A storage type already stored on the method takes precedence over the preference
                // default for the selection.
                if (method.getDestinationVolumeAttributes().getStorageType() != null) {
                    pagepoolComboBox.setSelectedItem(destService.getScStorageType(method.getDestinationVolumeAttributes().getStorageType().getInstanceId()));
                    if (pagepoolComboBox.getSelectedItem() != null) {
                        flashTypeSelected = ((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
                    }
                }

                CmlLabel storageTypeLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageType"));
                attrPanel.addComponent(storageTypeLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(pagepoolComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Hiding the selector does not clear the selection, so the default or the method's
                // storage type is still used.
                if (prefs != null && !prefs.isAllowStorageTypeSelection()) {
                    storageTypeLabel.setVisible(false);
                    pagepoolComboBox.setVisible(false);
                }

                CmlLabel storageProfileLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageProfile"));
                attrPanel.addComponent(storageProfileLabel, 0, yVal, 1, 1);

                // The preferred default type decides the flash state here, even when the method's
                // own type chose a different one above. Without a default, this relies on the
                // combo box having a selection.
                if (destinationDefaultStorageType != null) {
                    flashTypeSelected = ((ScStorageType) destinationDefaultStorageType.getApiObject()).isFlashOptimized();
                } else {
                    flashTypeSelected = ((ScStorageTypeUi) (pagepoolComboBox.getSelectedItem())).getApiObject().isFlashOptimized();
                }
                destinationStorageProfileList = StorageCenterUtil.getAllowedStorageProfiles(destService, flashTypeSelected, null);
                // Setup aborts when no allowed profile list can be built for the destination.
                if (destinationStorageProfileList == null)
                    return CmlDialogAnswer.error();
                storageProfileComboBox.updateList(destinationStorageProfileList);

                // The preference default is selected first. A profile already stored on the method
                // then overrides it.
                if (destinationDefaultStorageProfile != null)
                    storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfile);

                if (method.getDestinationVolumeAttributes().getStorageProfile() != null) {
                    storageProfileComboBox.setSelectedItem(destService.getScStorageProfile(
                            method.getDestinationVolumeAttributes().getStorageProfile().getInstanceId()));
                }
                attrPanel.addComponent(storageProfileComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // As with the storage type, hiding the profile selector keeps whatever selection
                // was made above.
                if (prefs != null && !prefs.isAllowStorageProfileSelection()) {
                    storageProfileLabel.setVisible(false);
                    storageProfileComboBox.setVisible(false);
                }

                // Toggling this checkbox changes which folder labels apply, so its listener
                // refreshes them.
                volumeFolderPathChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_CreateVolsFolderPath"),
                        method.getDestinationVolumeAttributes().isCreateSourceVolumeFolderPath());
                attrPanel.addComponent(volumeFolderPathChBox, 3, yVal++, 6, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Folder picker over the destination's folders. It opens on the current choice, or
                // on the folder at index 0 if none is chosen yet. The pick is kept only when
                // isNewFolderSelected accepts it.
                foldersChange = CmlButton.createHyperLinkButton(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ScVolumeFolderUi rootFolder = StorageCentersManager.get().getScService(
                                ((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber()).getScVolumeFolder(0L);
                        Collection<ScVolumeFolderUi> folders = StorageCentersManager.get().getScService(
                                ((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber()).getScVolumeFolderList();
                        List<ScVolumeFolderUi> folderList = new ArrayList<ScVolumeFolderUi>(folders);
                        ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList,
                                (StorageCenter) destinationStorageCenter.getApiObject(),
                                ((volFolderToUse == null) ? rootFolder : volFolderToUse));
                        if (isNewFolderSelected(selectedFolder)) {
                            volFolderToUse = selectedFolder;
                            updateFolderLabels();
                        }
                    }
                });

                folderNameLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FolderColon"));
                attrPanel.addComponent(folderNameLabel, 0, yVal, 1, 1);
                folderLabel = CmlLabel.createLabel("", CmlImageManager.getInstance().getLargeImage("folder"));
                // Preloads the method's destination folder. On failure the error is shown and
                // setup continues with volFolderToUse unchanged.
                RallarelApiObjectInstance<ScVolumeFolder> volumeFolderInstance = method.getDestinationVolumeAttributes().getVolumeFolder();
                if (volumeFolderInstance != null) {
                    ScVolumeFolder destVolFolder = null;
                    try {
                        destVolFolder = (ScVolumeFolder) volumeFolderInstance.getApiObject(ConnectionManager.getService());
                        volFolderToUse = destService.getScVolumeFolder(destVolFolder.getIndex());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    }
                }
                attrPanel.addComponent(folderLabel, 3, yVal, 3, 1);
                attrPanel.addComponent(foldersChange, 7, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                volumeFolderPathChBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        updateFolderLabels();
                    }
                });
                // Called only after the folder controls and the checkbox exist, since both
                // refreshes read them.
                updateFolderLabels();
                setReplSecureDataWarningLabels();

                // The cache checkboxes start from the method's current destination attributes.
                readCache = CmlCheckBox.create(ClientCatalog.getMessage("DIA_ReadCacheEnabled"),
                        method.getDestinationVolumeAttributes().isReadCache());
                attrPanel.addComponent(readCache, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                writeCache = CmlCheckBox.create(ClientCatalog.getMessage("DIA_WriteCacheEnabled"),
                        method.getDestinationVolumeAttributes().isWriteCache());
                attrPanel.addComponent(writeCache, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(secureDataWarningLabel, 3, yVal++, 6, 1);

                if (prefs != null && !prefs.isAllowCacheSelection()) {
                    readCache.setVisible(false);
                    writeCache.setVisible(false);
                }

                // Both cache checkboxes end up hidden whatever the preference says, but they still
                // carry the method's values.
                readCache.setVisible(false);
                writeCache.setVisible(false);

                add(attrPanel, BorderLayout.CENTER);

                // Check if the SC versions support Sync/HC and updates dialog elements
                boolean syncAllowed = sourceStorageCenter.getService().supportsSyncReplication()
                        && sourceStorageCenter.getService().supportsAdvancedSyncReplication()
                        && destinationStorageCenter.getService().supportsSyncReplication()
                        && destinationStorageCenter.getService().supportsAdvancedSyncReplication();
                updateReplTypeControls(advancedSyncAllowed, syncAllowed);

                // Called last, after the attribute panel has been added to this panel.
                return super.setupUi(refreshPanel);
            }
        }
    }
}
