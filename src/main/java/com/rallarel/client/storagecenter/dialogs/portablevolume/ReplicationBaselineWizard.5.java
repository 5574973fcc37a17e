package com.rallarel.client.storagecenter.dialogs.portablevolume;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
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
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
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

import javax.swing.SwingUtilities;

public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

    private StorageCenterService service;
    protected StorageCenterUi sourceStorageCenter;
    private StorageCenterUi destinationStorageCenter;
    private ScUserPreferences destinationUserPreferences;

    private ScStorageTypeUi destinationDefaultStorageType;
    private ScStorageProfile destinationDefaultStorageProfile;
    private ScStorageProfileUi destinationDefaultStorageProfileUi;
    private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;
    private boolean flashTypeSelected = false;

    private final CmlTablePanel<ScVolume, ScVolumeUi> volumesTable =
            new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, false, ScVolumeUi.getStorageUsageColumns());

    private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
    private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;

    private CmlLabel maintainActiveLabel;
    private CmlCheckBox maintainActiveChBox;

    private CmlLabel deduplicationLabel;
    private CmlCheckBox deduplicationChBox;

    private CmlComboBox qosComboBox;
    private Collection<ScReplicationQosNodeUi> qosNodeList = null;

    private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
    private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox = null;

    private CmlTextField destVolTextField;
    private CmlCheckBox addSpaceBetweenDestVol;

    private CmlCheckBox volumeFolderPathChBox;
    private CmlLabel folderNameLabel;
    private CmlButton foldersChange;
    private CmlLabel folderLabel;
    private ScVolumeFolderUi volFolderToUse;

    private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

    /**
     * Compared against the attributes page's own copy to tell whether the selected volumes changed
     * between visits.
     */
    private long volumeChangeCount = 0L;

    /**
     * Wizard page whose setupUi runs on every visit. The controls are built only on the first
     * successful visit. Later visits rebuild only what depends on the destination Storage Center
     * or on the selected volumes.
     */
    private class SelectReplicationAttributesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private boolean init = false;
        /**
         * Serial number of the destination the controls were last built for. 0 means they have not
         * been built yet.
         */
        private long lastInitDestinationSc = 0L;
        /**
         * Copy of the outer volumeChangeCount taken at the last build. A mismatch means the volume
         * selection changed since then.
         */
        private long lastVolumeChangeCount = 0L;

        private boolean advancedSyncAllowed = false;

        private CmlLabel storageTypeLabel = null;
        private CmlLabel storageProfileLabel = null;
        private CmlLabel secureDataWarningLabel = null;

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // See if we support all the advanced sync replication features for source and destination storage centers.
            advancedSyncAllowed = isAdvancedSyncAllowed(volumesTable.getObjectList());
            // Sync replication is offered only when both source and destination support plain and
            // advanced sync replication. If either side lacks either feature, it is not offered.
            boolean syncAllowed = sourceStorageCenter.getService().supportsSyncReplication() && sourceStorageCenter.getService().supportsAdvancedSyncReplication() &&
                    destinationStorageCenter.getService().supportsSyncReplication() && destinationStorageCenter.getService().supportsAdvancedSyncReplication();

            // Get the user's default storage type and profile on the destination.
            try {
                // These fields outlive a single visit. The else branches clear them so a default
                // from an earlier destination is never reused.
                if (destinationUserPreferences.getStorageType() != null) {
                    destinationDefaultStorageType = destinationStorageCenter.getService().getScStorageType(destinationUserPreferences.getStorageType().getInstanceId()); //get from destin
                } else {
                    destinationDefaultStorageType = null;
                }
                if (destinationUserPreferences.getStorageProfile() != null) {
                    // The profile object comes from the main connection, but its UI wrapper is
                    // looked up by index on the destination service.
                    destinationDefaultStorageProfile = (ScStorageProfile) destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
                    destinationDefaultStorageProfileUi = destinationStorageCenter.getService().getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                } else {
                    destinationDefaultStorageProfile = null;
                    destinationDefaultStorageProfileUi = null;
                }
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                // Returning before init is set means the whole page is attempted again on the next
                // visit.
                return CmlDialog.CmlDialogAnswer.error();
            }

            if (!init) {
                // Running grid row index. Each row's last call increments it, so components on one
                // row share a y value.
                int yVal = 0;
                CmlPanel attrPanel = new CmlPanel(null, false, false, true);

                // Replication Attributes
                attrPanel.addComponent(
                        CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicationAttributes")),
                        0, yVal++, 8, 1);

                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);


                // Replication Type (Async or Sync)
                ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<>(2);
                replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
                replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
                // Asynchronous is the preselected replication type.
                typeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes,
                        ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(typeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(typeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // A type change re-evaluates the HC warning and the enabled state of the dependent
                // controls.
                typeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                        setupEnables(advancedSyncAllowed, true);
                    }
                });


                // HA/HC Sync Modes
                ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<>(2);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
                // High Consistency is the preselected sync mode. Switching the mode only
                // re-evaluates the warning.
                syncModeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes,
                        SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(syncModeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(syncModeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                syncModeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                    }
                });

                attrPanel.addComponent(hcWarningLabel, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);


                // Deduplication checkbox and message.
                deduplicationLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_Deduplication"));
                deduplicationChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), false);
                attrPanel.addComponent(deduplicationLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(deduplicationChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")), 0, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);


                // Replicate active replay instead of just most recent.
                maintainActiveLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_ReplicateActiveReplay"));
                maintainActiveChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), false);
                attrPanel.addComponent(maintainActiveLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(maintainActiveChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);


                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_QoSNode")), 0, yVal, 1, 1);
                qosNodeList = service.getScReplicationQosNodeList();
                // With no QoS nodes cached, source information is reloaded. On error the method
                // returns before init is set, so this partly built panel is discarded and rebuilt
                // next time.
                if (qosNodeList == null || qosNodeList.size() == 0) {
                    CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
                    if (answer.isHasError()) {
                        return answer;
                    }
                }
                qosComboBox = CmlComboBox.create(false, qosNodeList, null);
                qosComboBox.setPreferredSize(new Dimension(350, 20));
                attrPanel.addComponent(qosComboBox, 3, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 1, 1);

                // Destination volume attributes
                attrPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes")),
                        0, yVal++, 8, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Destination volume name prefix
                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix")),
                        0, yVal, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
                // The default prefix is the catalog message with an empty argument. The field
                // takes at most 16 characters.
                destVolTextField = CmlTextField.create(ClientCatalog.getMessage("REPL_ReplOf", ""), 30, false, 16);
                attrPanel.addComponent(destVolTextField, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Checked by default, so a space follows the prefix unless the user clears it.
                addSpaceBetweenDestVol = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), true);
                attrPanel.addComponent(addSpaceBetweenDestVol, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Storage Type
                storageTypeLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageType"));
                attrPanel.addComponent(storageTypeLabel, 0, yVal, 1, 1);
                storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                attrPanel.addComponent(storageTypeComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                updateStorageTypeControls();

                // Storage Profile
                storageTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // The destination service is resolved by serial number each time the event
                        // fires, so it follows a destination that changed after the listener was
                        // added.
                        StorageCenterService destService = StorageCentersManager.get().getScService(((StorageCenter) destinationStorageCenter.getApiObject()).getScSerialNumber());
                        if (storageTypeComboBox.getSelectedItem() != null) {
                            // flashTypeSelected records whether the profile list is currently
                            // filtered for flash. The list is rebuilt only when the selection
                            // crosses between flash and non-flash types. Switching between two
                            // types of the same kind keeps the user's profile choice.
                            if (!flashTypeSelected &&
                                    ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {     //from no flash type to flash type
                                flashTypeSelected = true;
                                // The null checks cover selection events that arrive before the
                                // profile combo box is created further down.
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null)); // Filters by flash.
                                    if (destinationFlashOptimizedStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
                                    }
                                }
                            } else if (flashTypeSelected &&
                                    !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) { //from flash type to no flash type
                                flashTypeSelected = false;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null)); // Filters by flash.
                                    if (destinationDefaultStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
                                    }
                                }
                            }
                        }
                        setReplSecureDataWarningLabels();
                    }
                });

                storageProfileLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageProfile"));
                attrPanel.addComponent(storageProfileLabel, 0, yVal, 1, 1);
                storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                attrPanel.addComponent(storageProfileComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                updateStorageProfileControls();

                // Volume Folder Path
                volumeFolderPathChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_CreateVolsFolderPath"), true);
                attrPanel.addComponent(volumeFolderPathChBox, 3, yVal++, 6, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                foldersChange = CmlButton.createHyperLinkButton(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The folder lists are fetched on a separate thread so the Swing event
                        // thread is not blocked. The selection dialog itself is then shown back on
                        // the event thread through invokeLater.
                        new Thread("SelectVolumeFolder") {
                            @Override
                            public void run() {
                                final ScVolumeFolderUi rootFolder = StorageCentersManager.get()
                                        .getScService(((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber())
                                        .getScVolumeFolder(0L);
                                final Collection<ScVolumeFolderUi> folders = StorageCentersManager.get()
                                        .getScService(((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber())
                                        .getScVolumeFolderList();
                                final List<ScVolumeFolderUi> folderList = new ArrayList<>(folders);
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        final ScVolumeFolderUi volFolder =
                                                ScVolumeFolderDialog.selectFolder(folderList, (StorageCenter) destinationStorageCenter.getApiObject(),
                                                        volFolderToUse == null ? rootFolder : volFolderToUse);
                                        // Selecting the same folder again leaves the choice and
                                        // the labels untouched.
                                        if (isNewFolderSelected(volFolder)) {
                                            volFolderToUse = volFolder;
                                            updateFolderLabels();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                });

                folderNameLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FolderColon"));
                attrPanel.addComponent(folderNameLabel, 0, yVal, 1, 1);
                folderLabel = CmlLabel.createLabel("", CmlImageManager.getInstance().getLargeImage("folder"));
                attrPanel.addComponent(folderLabel, 3, yVal, 3, 1);
                attrPanel.addComponent(foldersChange, 7, yVal++, 1, 1);

                volumeFolderPathChBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        updateFolderLabels();
                    }
                });
                // Sets the folder labels once so they match the initially checked path option
                // before any user action.
                updateFolderLabels();
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                secureDataWarningLabel = CmlLabel.createWarningMessage(
                        ClientCatalog.getMessage("REPL_SecureDataReplWarning"));
                // Computed once at build time and again whenever the storage type selection
                // changes.
                setReplSecureDataWarningLabels();
                attrPanel.addComponent(secureDataWarningLabel, 3, yVal++, 6, 1);

                add(attrPanel, BorderLayout.CENTER);
                // Called after the panel is added. The final true marks the first build, while the
                // refresh branches pass false.
                updateReplTypeControls(advancedSyncAllowed, syncAllowed, true);

                // Recording the destination serial and the volume counter here is what lets later
                // visits detect which of the two changed.
                lastInitDestinationSc = ((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber();
                lastVolumeChangeCount = volumeChangeCount;
                init = true;
            } else if (init && destinationStorageCenter != null && lastInitDestinationSc > 0 &&
                    (((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber() != lastInitDestinationSc)) {

                updateReplTypeControls(advancedSyncAllowed, syncAllowed, false);
                updateStorageTypeControls();
                updateStorageProfileControls();

                volumeFolderPathChBox.setSelected(true);
                // Clearing the folder makes the picker open at the destination's root folder
                // again. It also makes the labels show the default path.
                volFolderToUse = null;
                updateFolderLabels();

                lastInitDestinationSc = ((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber();
                lastVolumeChangeCount = volumeChangeCount;

            } else if (init && lastVolumeChangeCount != volumeChangeCount) {
                updateReplTypeControls(advancedSyncAllowed, syncAllowed, false);

                lastVolumeChangeCount = volumeChangeCount;
            }
            // Every path that did not fail continues with the base class setup.
            return super.setupUi(refreshPanel);
        }

    }
}
