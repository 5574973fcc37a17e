package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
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
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Dialog for creating a live volume from a source volume to a destination Storage Center.
 * Replication state it keeps across setupUi calls: the live volume create method, the managed
 * replication create methods, and the destination QoS node list.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog {
    /**
     * While false, the lowest-tier option and the transport types are restored from createMethod.
     * While true, the lowest-tier option defaults to checked and the transport combo keeps the
     * allowed types.
     */
    private boolean createdMethod = false;
    private ScLiveVolume.ScLiveVolumeCreateMethod createMethod;
    private List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();

    /**
     * Null means the destination QoS nodes have not been loaded yet. An empty list counts as
     * loaded and is not fetched again.
     */
    private Collection<ScReplicationQosNodeUi> destQosNodeList = null;

    /**
     * Attribute page for one live volume create method. With a wizard it collects a name prefix
     * for many volumes; without one it collects a single destination name, existing-volume choice
     * and managed replications.
     */
    private class LiveVolumeAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private final ScLiveVolume.ScLiveVolumeCreateMethod method;
        private ScVolumeConfiguration config = null;
        private final boolean runMethod;
        private CmlApiBooleanBoundControl autoSwapBound;
        private CmlApiBooleanBoundControl dedupeBound;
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
        private CmlFrontEndTransportComboBox transportComboBox;

        private CmlLabel advancedMappingButton;

        private final CmlLabel selectedServerLabel = CmlLabel.createMessage(""); //$NON-NLS-1$
        private CmlApiBoundControl serverLabel;
        private CmlLabel serverButton;
        private CmlApiBooleanBoundControl replicateToLowestBound;

        private EmReplicationSettings replicationSettings;
        private CmlTextField destVolTextField;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
        /**
         * Flash state of the storage type last handled. The item listener reloads the profile list
         * only when this state flips, so moving between two types of the same kind keeps the
         * chosen profile.
         */
        private boolean flashTypeSelected = false;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
        private CmlCheckBox volumeFolderPathChBox;
        private CmlCheckBox useExistingVolumeChBox;
        private CmlLabel foldersChange;
        private final CmlLabel folderNameLabel = CmlLabel.createLabel(""); //$NON-NLS-1$
        private final CmlLabel folderLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gVolumeFolder.getUiString());
        private CmlTextField namePreFixLabel;
        private CmlCheckBox addSpaceChBox;
        private CmlCheckBox readCacheChBox;
        private CmlCheckBox writeCacheChBox;
        private CmlCheckBox compressionChBox;
        private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionLVWarning")); //$NON-NLS-1$
        private final CmlLabel secureDataLVWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning")); //$NON-NLS-1$
        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1")); //$NON-NLS-1$
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2")); //$NON-NLS-1$

        private ScServerUi server = null;
        /**
         * Server chosen before the latest Change click. It is compared with the new choice to
         * decide whether the advanced mapping still applies.
         */
        private ScServerUi lastServer = null;
        private ScAdvancedMapping advancedMapping = null;
        private ScVolumeUi existingDestinationVolume;
        private ScVolumeFolderUi volFolderToUse;
        private CmlLabel volumeChange;
        private final CmlLabel volumeNameLabel = CmlLabel.createLabel("");
        private final CmlLabel volumeLabel = CmlLabel.createLabel(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolume.getUiString());
        private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
        private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
        private final CmlLabel nameLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gName.getUiString());
        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
        private final CreateMultiWizard wizard;
        /**
         * False until the first full build. After that the panel is rebuilt only when updateAttrs
         * is raised.
         */
        private boolean initialized = false;

        public LiveVolumeAttributePanel(final ScLiveVolume.ScLiveVolumeCreateMethod method, final CreateMultiWizard wizard, final boolean runMethod) {
            super(method);
            this.wizard = wizard;
            this.method = method;
            this.runMethod = runMethod;
        }

        /**
         * Builds the page, or refreshes only the secondary Storage Center and source configuration
         * when already built and updateAttrs is clear. API failures are shown and reported as an
         * error answer; other exceptions propagate to the caller.
         */
        @Override
        public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            try {
                if (this.method != null && this.method.getSecondaryStorageCenter() != null) {
                    if (ScLiveVolumeDialog.this.destStorageCenter != null) {
                        // Names are compared, not instance ids. When the destination differs from
                        // the one the method was built for, managed replications and secondary
                        // volume attributes are dropped, since they belong to the old destination.
                        if (!((StorageCenter) this.method.getSecondaryStorageCenter().getApiObject(ConnectionManager.getService())).getName().equals(((StorageCenter) ScLiveVolumeDialog.this.destStorageCenter.getApiObject()).getName())) {
                            ScLiveVolumeDialog.this.managedReplCreateMethods.clear();
                            if (ScLiveVolumeDialog.this.createMethod != null) {
                                ScLiveVolumeDialog.this.createMethod.setSecondaryVolumeAttributes(null);
                            }
                        }
                    }
                }
                // Must follow the comparison above. Setting it first would make the names always
                // match and keep stale destination settings.
                if (ScLiveVolumeDialog.this.destStorageCenter != null) {
                    this.method.setSecondaryStorageCenter((StorageCenter) ScLiveVolumeDialog.this.destStorageCenter.getApiObject());
                }
                if (ScLiveVolumeDialog.this.sourceVolume != null) {
                    // Reloaded on every call, even when the rebuild below is skipped.
                    this.config = ScLiveVolumeDialog.this.sourceVolume.getApiObject().getVolumeConfiguration(ConnectionManager.getService());
                }
                if (!this.initialized || ScLiveVolumeDialog.this.updateAttrs) {
                    initControls();
                    this.replicationSettings = EnterpriseManagerService.getInstance().getEmReplicationSettings();

                    // Rows are re-added below, so without this a rebuild would show every control
                    // twice.
                    super.removeAll();
                    final FrontEndTransportTypeEnum[] allowedTransportTypes = ScLiveVolumeDialog.this.getAllowedFrontEndTransportTypes();
                    this.transportComboBox = CmlFrontEndTransportComboBox.create(allowedTransportTypes);
                    // Deferred to the event thread. The combo is editable only when the allowed
                    // types hold both Fibre Channel and iSCSI; with a single type there is nothing
                    // to choose.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            LiveVolumeAttributePanel.this.transportComboBox.setFrontEndTranportTypes(allowedTransportTypes);
                            LiveVolumeAttributePanel.this.transportComboBox.setEnabled(ScLiveVolumeDialog.this.containsBothFcAndIsciTransportTypes(allowedTransportTypes));
                            LiveVolumeAttributePanel.this.transportComboBox.setPreferredSize(new Dimension(350, 20));
                        }
                    });

                    if (ScLiveVolumeDialog.this.destQosNodeList == null) { // destination information not loaded yet
                        if (ScLiveVolumeDialog.this.destStorageCenter != null) {
                            updateDestinationInformation();
                        }
                    }
                    this.qosBound.getCombo().updateList(ScLiveVolumeDialog.this.qosNodeList);
                    this.destQosBound.getCombo().updateList(ScLiveVolumeDialog.this.destQosNodeList);
                    // Managed replication starts checked only when an existing method already
                    // carries managed replications and advanced sync is allowed for live volumes.
                    if (ScLiveVolumeDialog.this.createMethod != null && ScLiveVolumeDialog.this.allowAdvancedSyncForLV && !ScLiveVolumeDialog.this.managedReplCreateMethods.isEmpty()) {
                        this.managedReplChBox.setSelected(true);
                    }
                    this.storageTypeComboBox.updateList(ScLiveVolumeDialog.this.destinationStorageTypeList);
                    // Keeps the storage profile list in step with the storage type. A
                    // flash-optimized type offers only flash profiles and selects the flash
                    // default. A switch back offers the regular profiles and selects the regular
                    // default. The secondary volume attributes get the same profile.
                    this.storageTypeComboBox.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(final ItemEvent e) {
                            if (!LiveVolumeAttributePanel.this.flashTypeSelected && ((ScStorageTypeUi) LiveVolumeAttributePanel.this.storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                                LiveVolumeAttributePanel.this.flashTypeSelected = true;
                                if (LiveVolumeAttributePanel.this.storageProfileComboBox != null) {
                                    LiveVolumeAttributePanel.this.storageProfileComboBox.removeAllItems();
                                    LiveVolumeAttributePanel.this.storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(ScLiveVolumeDialog.this.destService, true, null));
                                    if (ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi != null) {
                                        LiveVolumeAttributePanel.this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi);
                                    }
                                }
                                if (LiveVolumeAttributePanel.this.method != null && LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes() != null) {
                                    LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes().setStorageProfile(ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi.getApiObject());
                                }
                            }
                            else if (LiveVolumeAttributePanel.this.flashTypeSelected && !((ScStorageTypeUi) LiveVolumeAttributePanel.this.storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                                LiveVolumeAttributePanel.this.flashTypeSelected = false;
                                if (LiveVolumeAttributePanel.this.storageProfileComboBox != null) {
                                    LiveVolumeAttributePanel.this.storageProfileComboBox.removeAllItems();
                                    LiveVolumeAttributePanel.this.storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(ScLiveVolumeDialog.this.destService, false, null));
                                    if (ScLiveVolumeDialog.this.destinationDefaultStorageProfileUi != null) {
                                        LiveVolumeAttributePanel.this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationDefaultStorageProfileUi);
                                    }
                                }
                                if (LiveVolumeAttributePanel.this.method != null && LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes() != null) {
                                    LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes().setStorageProfile(ScLiveVolumeDialog.this.destinationDefaultStorageProfileUi.getApiObject());
                                }
                            }
                            setupEnables();
                        }
                    });
                    // The profile list and default profile are filled before the default type is
                    // chosen, because choosing a type can replace the profile list through the
                    // listener above.
                    this.storageProfileComboBox.updateList(ScLiveVolumeDialog.this.destinationStorageProfileList);
                    if (ScLiveVolumeDialog.this.destinationDefaultStorageProfile != null) {
                        this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationDefaultStorageProfile);
                    }
                    if (ScLiveVolumeDialog.this.destinationDefaultStorageType != null) {
                        this.storageTypeComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationDefaultStorageType);
                        // Set explicitly so the flag matches the default type whether or not the
                        // selection raised an item event.
                        this.flashTypeSelected = ScLiveVolumeDialog.this.destinationDefaultStorageType.getApiObject().isFlashOptimized();
                    }
                    else {
                        // With no default type, the flag follows whatever the combo shows. An
                        // empty combo leaves the flag unchanged.
                        final ScStorageTypeUi selectedStorageType = (ScStorageTypeUi) this.storageTypeComboBox.getSelectedItem();
                        if (selectedStorageType != null && selectedStorageType.getApiObject() != null) {
                            this.flashTypeSelected = selectedStorageType.getApiObject().isFlashOptimized();
                        }
                    }
                    // Outside the wizard, an edited method may arrive without a source volume. It
                    // is recovered from the method's primary volume on the source service.
                    if (ScLiveVolumeDialog.this.sourceVolume == null && this.wizard == null && ScLiveVolumeDialog.this.createMethod != null) {
                        if (ScLiveVolumeDialog.this.createMethod.getPrimaryVolume() != null) {
                            if (ScLiveVolumeDialog.this.createMethod.getPrimaryVolume() != null) {
                                ScLiveVolumeDialog.this.sourceVolume = ScLiveVolumeDialog.this.service.getScVolume(StorageCenterService.indexFromInstanceId(ScLiveVolumeDialog.this.createMethod.getPrimaryVolume().getInstanceId()));
                            }
                        }
                    }

                    if (ScLiveVolumeDialog.this.sourceVolume != null) {
                        // Default name built from the source volume name. When gName has a
                        // positive maximum, the name is cut to it: with a maximum of 64, a
                        // 70-character name keeps its first 64 characters. A maximum of zero or
                        // less leaves the name whole.
                        String name = ClientCatalog.getMessage("SC_LVof", ScLiveVolumeDialog.this.sourceVolume.getApiObject().getName()); //$NON-NLS-1$
                        if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                            name = name.substring(0, (int)ScVolumeCreateAttributes.gName.getMax());
                        }
                        this.destVolTextField.setText(name);
                    }
                    else {
                        // A non-blank name already on the method wins. A blank or missing one
                        // falls back to a name built from baseVolumeName, cut the same way.
                        String name = ScLiveVolumeDialog.this.createMethod != null && ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes() != null && ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes().getName() != null ? ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes().getName().trim() : null;
                        if (name != null && name.trim().length() > 0) {
                            this.destVolTextField.setText(name);
                        }
                        else if (ScLiveVolumeDialog.this.baseVolumeName != null) {
                            name = ClientCatalog.getMessage("SC_LVof", ScLiveVolumeDialog.this.baseVolumeName); //$NON-NLS-1$
                            if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                                name = name.substring(0, (int)ScVolumeCreateAttributes.gName.getMax());
                            }
                            this.destVolTextField.setText(name);
                        }
                    }

                    addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
                    addComponentAsBound(ClientCatalog.getMessage("REPL_TransportType"), this.transportComboBox); //$NON-NLS-1$
                    addBound(this.typeBound);
                    addBound(this.syncModeBound);
                    addComponent(this.hcWarningLabel);
                    addBound(this.dedupeBound);
                    addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
                    addBound(this.activeReplayBound);
                    addBound(this.qosBound);

                    // Shown only when Enterprise Manager settings allow it and the destination
                    // supports tiered storage. A new method defaults to checked; a method passed
                    // in keeps its own value.
                    if (this.replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate() && ScLiveVolumeDialog.this.destStorageCenter.getService().getCapabilities().isTieredStorageSupported()) {
                        this.replicateToLowestBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateStorageToLowestTier, ScLiveVolumeDialog.this.createMethod != null && !ScLiveVolumeDialog.this.createdMethod ? ScLiveVolumeDialog.this.createMethod.isReplicateStorageToLowestTier() : true);
                        this.replicateToLowestBound.getCheckBox().addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                setupEnables();
                            }
                        });
                        addBound(this.replicateToLowestBound);
                    }

                    addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes")); //$NON-NLS-1$
                    // A single volume gets a name field, and the existing-volume choice when the
                    // source is known. The wizard gets a prefix and a space option instead.
                    if (this.wizard == null) {
                        if (ScLiveVolumeDialog.this.sourceVolume != null) {
                            addComponent(this.useExistingVolumeChBox);
                            addComponent(this.volumeLabel, this.volumeNameLabel, this.volumeChange, true);
                        }
                        addBound(this.nameLabel, this.destVolTextField);
                    }
                    else {
                        addBound(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix"), this.namePreFixLabel); //$NON-NLS-1$
                        addBound("", this.addSpaceChBox);
                    }
                    addBound(this.stLabel, this.storageTypeComboBox);
                    addBound(this.spLabel, this.storageProfileComboBox);
                    addComponentAsBound("", this.volumeFolderPathChBox);
                    addComponent(this.folderLabel, this.folderNameLabel, this.foldersChange, true);
                    addBound("", this.readCacheChBox);
                    addBound("", this.writeCacheChBox);
                    // The compression box appears only when the destination supports compression.
                    if (ScLiveVolumeDialog.this.destService != null && ScLiveVolumeDialog.this.destService.supportsCompression()) {
                        addBound("", this.compressionChBox);
                    }
                    addComponentIndented(this.compressionWarningLabel);
                    addComponentIndented(this.secureDataLVWarningLabel);

                    // A cancelled or different selection discards the advanced mapping. The
                    // mapping button is visible only while a server is selected.
                    this.serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {//$NON-NLS-1$
                        @Override
                        public void mouseReleased(final MouseEvent e) {
                            LiveVolumeAttributePanel.this.lastServer = LiveVolumeAttributePanel.this.server;
                            LiveVolumeAttributePanel.this.server = selectServer(LiveVolumeAttributePanel.this.server, (StorageCenter)ScLiveVolumeDialog.this.destStorageCenter.getApiObject(), LiveVolumeAttributePanel.this.selectedServerLabel);
                            LiveVolumeAttributePanel.this.advancedMappingButton.setVisible(LiveVolumeAttributePanel.this.server != null);
                            if (LiveVolumeAttributePanel.this.server == null || !LiveVolumeAttributePanel.this.server.equals(LiveVolumeAttributePanel.this.lastServer)) {
                                // a different server invalidates the advanced mapping
                                LiveVolumeAttributePanel.this.advancedMapping = null;
                            }
                        }
                    });

                    this.serverLabel = addComponentAsBound(ClientCatalog.getMessage("SC_Server"), this.selectedServerLabel, this.serverButton); //$NON-NLS-1$
                    // Advanced mapping is offered only when the user preferences on both the
                    // source and the destination allow it.
                    if (ScLiveVolumeDialog.this.service.getScUserPreferences().isAllowAdvancedMapping()
                            && ScLiveVolumeDialog.this.destService.getScUserPreferences().isAllowAdvancedMapping()) {
                        addComponentAsBound("", this.advancedMappingButton);
                    }

                    addSection(ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
                    addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryQosNode, this.destQosBound);
                    addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles, this.autoSwapBound);
                    addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap, this.minAmountSwapBound);
                    addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap, this.minSecondarySwapBound);
                    addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap, this.minTimeSwapBound);
                    // The three swap thresholds apply only with automatic role swap, so they
                    // follow the checkbox.
                    this.autoSwapBound.getCheckBox().addActionListener(new ActionListener() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            LiveVolumeAttributePanel.this.minAmountSwapBound.setEnabled(LiveVolumeAttributePanel.this.autoSwapBound.getCheckBox().isSelected());
                            LiveVolumeAttributePanel.this.minSecondarySwapBound.setEnabled(LiveVolumeAttributePanel.this.autoSwapBound.getCheckBox().isSelected());
                            LiveVolumeAttributePanel.this.minTimeSwapBound.setEnabled(LiveVolumeAttributePanel.this.autoSwapBound.getCheckBox().isSelected());
                        }
                    });
                    // Sets the initial enabled state. The listener fires only on later clicks.
                    this.minAmountSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
                    this.minSecondarySwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
                    this.minTimeSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());

                    if (this.wizard == null) {
                        if (ScLiveVolumeDialog.this.allowAdvancedSyncForLV) {
                            addSection(ClientCatalog.getMessage("REPL_ManagedReplications"));
                            addComponent(this.managedReplChBox);
                            addSection();
                            addComponent(null, this.destReplLabel, this.destEditReplBtn, false);
                            addComponentAsBound("", this.destSetReplBtn);
                            addComponentIndented(this.secureDataMRWarningLabel1);
                            addComponentIndented(this.secureDataMRWarningLabel2);
                            // Both managed replication secure-data warnings start hidden.
                            this.secureDataMRWarningLabel1.setVisible(false);
                            this.secureDataMRWarningLabel2.setVisible(false);
                        }
                    }

                    // The restore-points option is shown only when the panel runs the method
                    // itself.
                    if (runMethod) {
                        addSection();
                        addComponent(this.saveRestorePoints);
                    }

                    if (ScLiveVolumeDialog.this.createMethod != null) {
                        this.typeBound.setSelectedItem(ScLiveVolumeDialog.this.createMethod.getType());
                        this.syncModeBound.setSelectedItem(ScLiveVolumeDialog.this.createMethod.getSyncMode());
                        this.dedupeBound.getCheckBox().setSelected(ScLiveVolumeDialog.this.createMethod.isDedup());


                        // Active replay is copied only when the method set it explicitly;
                        // otherwise the control keeps its default.
                        if (ScLiveVolumeDialog.this.createMethod.isAttributeSet((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateActiveReplay)) {
                            this.activeReplayBound.getCheckBox().setSelected(ScLiveVolumeDialog.this.createMethod.isReplicateActiveReplay());
                        }
                        this.autoSwapBound.getCheckBox().setSelected(ScLiveVolumeDialog.this.createMethod.isAutomaticallySwapRoles());
                        // Repeated because setSelected on a Swing checkbox does not fire action
                        // events, so the listener above does not run for this restore.
                        this.minAmountSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
                        this.minSecondarySwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
                        this.minTimeSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
                        this.qosBound.setSelected(ScLiveVolumeDialog.this.createMethod.getPrimaryQosNode());
                        // A method created by this dialog keeps the allowed transport types in the
                        // combo instead of its own.
                        if (!ScLiveVolumeDialog.this.createdMethod) {
                            this.transportComboBox.setFrontEndTranportTypes(ScLiveVolumeDialog.this.createMethod.getTransportTypes());
                        }
                        this.destQosBound.setSelected(ScLiveVolumeDialog.this.createMethod.getSecondaryQosNode());
                        this.minAmountSwapBound.getStorageSizeControl().setStorageSize(ScLiveVolumeDialog.this.createMethod.getMinAmountBeforeSwap());
                        this.minSecondarySwapBound.getNumberField().setValue(this.method.getMinSecondaryPercentBeforeSwap());
                        this.minTimeSwapBound.getNumberField().setValue(this.method.getMinTimeAsPrimaryBeforeSwap());
                        if (ScLiveVolumeDialog.this.createMethod.getSecondaryVolume() != null) {
                            // The secondary volume is looked up on the destination service by the
                            // index taken from its instance id.
                            this.existingDestinationVolume = ScLiveVolumeDialog.this.destService.getScVolume(StorageCenterService.indexFromInstanceId(ScLiveVolumeDialog.this.createMethod.getSecondaryVolume().getInstanceId()));
                        }
                        final ScVolumeCreateAttributes destAttr = ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes();
                        if (destAttr != null) {
                            if (destAttr.getStorageProfile() != null && ScLiveVolumeDialog.this.destService != null) {
                                this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destService.getScStorageProfile(destAttr.getStorageProfile().getInstanceId()));
                            }
                            if (destAttr.getStorageType() != null && ScLiveVolumeDialog.this.destService != null) {
                                this.storageTypeComboBox.setSelectedItem(ScLiveVolumeDialog.this.destService.getScStorageType(destAttr.getStorageType().getInstanceId(), true));
                                // The lookup may find no type, which leaves the flag as it was.
                                if (this.storageTypeComboBox.getSelectedItem() != null) {
                                    this.flashTypeSelected = ((ScStorageTypeUi) this.storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
                                }
                            }
                            if (destAttr.getName() != null && destAttr.getName().trim().length() != 0) {
                                this.destVolTextField.setText(destAttr.getName().trim());
                            }
                            if (destAttr.isCreateSourceVolumeFolderPath()) {
                                this.volumeFolderPathChBox.setSelected(true);
                            }
                            else {
                                this.volumeFolderPathChBox.setSelected(false);
                                if (destAttr.getVolumeFolder() != null) {
                                    // The folder instance id is read as "<service key>.<folder
                                    // index>": "12.34" selects folder 34 on service 12. Ids with
                                    // fewer than two parts are ignored. A non-numeric part throws
                                    // NumberFormatException, which the catch below does not
                                    // handle.
                                    final String[] split = destAttr.getVolumeFolder().getInstanceId().split("\\."); //$NON-NLS-1$
                                    if (split.length >= 2) {
                                        final StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(split[0]));
                                        if (service != null) {
                                            this.volFolderToUse = service.getScVolumeFolder(Long.parseLong(split[1]));
                                        }
                                    }
                                }
                            }
                        }
                        final RallarelApiObjectInstance<ScServer> serverInst = ScLiveVolumeDialog.this.createMethod.getSecondaryServer();
                        if (serverInst != null) {
                            // Only ids with exactly two parts are used. The second part is the
                            // server index on the destination service; the first is not read.
                            final String[] parse = serverInst.getInstanceId().split("\\."); //$NON-NLS-1$
                            if (parse.length == 2) {
                                this.server = ScLiveVolumeDialog.this.destService.getScServer(Long.parseLong(parse[1]));
                                // An unknown server clears the label and leaves the advanced
                                // mapping unset. It is restored only with a server that still
                                // exists.
                                if (this.server == null) {
                                    this.selectedServerLabel.setIcon(null);
                                    this.selectedServerLabel.setText("");
                                }
                                else {
                                    this.selectedServerLabel.setIcon(this.server.getSmallImage());
                                    this.selectedServerLabel.setText(this.server.getApiObject().getName());
                                    this.advancedMapping = ScLiveVolumeDialog.this.createMethod.getSecondaryAdvancedMapping();
                                }
                            }
                        }
                    }
                    // Marks the panel built and clears updateAttrs, so later calls skip the
                    // rebuild until the dialog raises the flag again.
                    setupEnables();
                    this.initialized = true;
                    ScLiveVolumeDialog.this.updateAttrs = false;
                }
            }
            catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialog.CmlDialogAnswer.error();
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }

    }
}
