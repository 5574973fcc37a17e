package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScReplicationQosBandwidthLimitSchedule;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This dialog edits one or more replications from replicationList with a shared set of options.
 */
public class ScReplicationDialog extends AbstractReplicationDialog {
    protected List<ScReplicationUi> replicationList;

    /**
     * A single modify method is applied to every replication in replicationList. The all and any
     * flags are computed in setupUi from the whole list and decide which controls are added.
     */
    private class EditPanel extends CmlMethodDialogPanel {
        private final ScReplication.ScReplicationModifyMethod method;
        private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> secondaryQosBound;
        private final ScReplicationUi replication;
        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
        private boolean showReplicationType = false;
        private CmlApiBooleanBoundControl replicateActiveReplayBound;
        private CmlApiBooleanBoundControl replicateLowestTierBound;
        private final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 200), true, false, false, false, ScReplicationUi.getEditColumns());
        private boolean allSameSc = true;
        private boolean allSameSecondaryLiveVolumeSc = true;
        private boolean anySameSrcVolume = false;
        private boolean allAsynchronous = true;
        private boolean allSyncHA = true;
        private boolean allSyncHC = true;
        private boolean allAsynchronousOrLegacySync = true;
        private boolean allAllowSync = true;
        private boolean anySim = false;
        private boolean anyLegacySync = false;
        private boolean anyOneTimeCopy = false;

  
        /**
         * Conversion to sync is allowed only when every one of these holds. The source service
         * supports sync mode modify, and so does the destination service unless this is a
         * simulation. The source volume resolves and is neither a CMM nor a replication
         * destination. No other sync or legacy sync replication uses that volume. If a live volume
         * manages the replication, it is not synchronous and this side is its primary. An API
         * failure shows an error dialog and refuses.
         */
        private boolean isConversionToSyncAllowed(final ScReplicationUi repl) {
            boolean supported = ScReplicationDialog.this.service.supportsAdvancedSyncReplicationSyncModeModify();
            if (!supported) {
                return false;
            } else {
                boolean isSimulation = repl.getApiObject().isSimulation();
                // The simulation check comes first because setupUi sets destService only for
                // non-simulated replications.
                if (!isSimulation && !ScReplicationDialog.this.destService.supportsAdvancedSyncReplicationSyncModeModify()) {
                    return false;
                } else {
                    /*
                     * Only allow sync conversion when the source volume is not a CMM or
                     * replication destination and has no other sync or legacy sync
                     * replication (excluding the one currently being edited).
                     */
                    try {
                        ScVolume sourceVol = null;
                        if (repl.getApiObject().getSourceVolume() != null &&
                            repl.getApiObject().getSourceVolume().getApiObject(
                                    ConnectionManager.getService()) != null) {
                            sourceVol = (ScVolume) repl.getApiObject().getSourceVolume().
                                    getApiObject(ConnectionManager.getService());
                        } 
                        
                        if (sourceVol == null) {
                            return false;
                        }
                        
                        boolean isReplicationDestination = sourceVol.isCmmDestination() || sourceVol.isReplicationDestination();
                        
                        if (isReplicationDestination) {
                            return false;
                        }
                        
                        ScReplication[] sourceVolRepls = sourceVol.getReplicationSourceList(ConnectionManager.getService());
                        if (sourceVolRepls != null) {
                            for (ScReplication sourceVolRepl : sourceVolRepls) {
                                // The replication being edited is excluded by index. Only sync or
                                // legacy sync replications of this same source volume block the
                                // conversion.
                                if (sourceVolRepl.getIndex() != repl.getApiObject().getIndex() &&
                                    sourceVolRepl.getSourceVolumeIndex() == sourceVol.getIndex() &&
                                    (sourceVolRepl.getType() == ReplicationTypeEnum.Synchronous || 
                                     sourceVolRepl.getType() == ReplicationTypeEnum.LegacySynchronous)
                                    ) {

                                    return false;
                                }
                            } 
                        }
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        return false;
                    }
                    
                    // If this is managed by a live volume, only allow sync conversion if the
                    // live volume is not synchronous -- and only allow it if we're going from 
                    // the source (i.e. primary) not the destination.
                    if (repl.getApiObject().isManagedByLiveVolume()) {
                        RallarelApiObjectInstance<ScLiveVolume> liveVolumeObjectInstance = repl.getApiObject().getManagingLiveVolume();
                        
                        ScLiveVolumeUi liveVolume = null;
                        // The live volume instance id must split into exactly four dot-separated
                        // parts. The first part is looked up as an SC serial number first, then
                        // the fourth. With any other part count, liveVolume stays null, and the
                        // request is logged and refused below.
                        String[] parse = liveVolumeObjectInstance.getInstanceId().split("\\.");
                        if (parse.length == 4) {
                            StorageCenterService sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[0]));
                            if (sourceService == null) {
                                return false;
                            }
                            liveVolume = sourceService.getScLiveVolume(liveVolumeObjectInstance.getInstanceId());
                            if (liveVolume == null) {
                                // We might be on the destination -- look there too.
                                sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[3]));
                                if (sourceService == null) {
                                    return false;
                                }
                                liveVolume = sourceService.getScLiveVolume(liveVolumeObjectInstance.getInstanceId());                                     
                            }
                        }
                        
                        if (liveVolume != null) {
                            if (liveVolume.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
                                return false;
                            } else {
                                // Only allow if from source -- the primary.
                                boolean followPrimary = liveVolume.getApiObject().getScSerialNumber() == repl.getApiObject().getScSerialNumber();
                                if (!followPrimary) {
                                    return false;
                                }
                            }
                        } else {
                            ClientLoggingUtil.logMessage("Unable to live volume for managed replication [" + repl.getApiObject().getInstanceId() + "]");
                            return false;
                        }
                    }
                    return true;
                }
            }

        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The source SC and its service are resolved first, because isConversionToSyncAllowed
            // and the later lookups use ScReplicationDialog.this.service.
            ScReplicationDialog.this.sourceStorageCenter = StorageCentersManager.get().getScUi(replication.getApiObject().getScSerialNumber());
            if (ScReplicationDialog.this.sourceStorageCenter == null) {
                return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorSourceSCNotFound",
                        Long.toString(replication.getApiObject().getScSerialNumber())));
            } else {
                ScReplicationDialog.this.service = StorageCentersManager.get().getScService(((StorageCenter)ScReplicationDialog.this.sourceStorageCenter.getApiObject()).getScSerialNumber());
            }

            // Simulated replications have no destination SC, so the destination and destService
            // are resolved only for real ones.
            if (!replication.getApiObject().isSimulation()) {
                ScReplicationDialog.this.destStorageCenter = StorageCentersManager.get().getScUi(replication.getApiObject().getDestinationScSerialNumber());
                if (ScReplicationDialog.this.destStorageCenter == null) {
                    return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorDestSCNotFound",
                            Long.toString(replication.getApiObject().getDestinationScSerialNumber())));
                } else {
                    ScReplicationDialog.this.destService = StorageCentersManager.get().getScService(((StorageCenter)ScReplicationDialog.this.destStorageCenter.getApiObject()).getScSerialNumber());
                }
            }

            ClientLoggingUtil.logMessage("Setup UI of Edit of Repliation [Replication: " + replication.getApiObject() + 
                    "] [SourceSN: " + ((StorageCenter)ScReplicationDialog.this.sourceStorageCenter.getApiObject()).getName() + "]");

            CmlDialog.CmlDialogAnswer answer = ScReplicationDialog.this.updateSourceInformation();
            if (answer.isHasError()) {
                return answer;
            }

            // This value is replaced on the event dispatch thread once the list has been checked.
            showReplicationType = ScReplicationDialog.this.service.supportsAdvancedSyncReplicationSyncModeModify();

            ScReplicationQosNodeUi selectedQosNodeUi = null;
            // A replication without a QoS node gives an empty id rather than null, so the
            // comparison below needs no null check.
            String selectedInstance = replication.getApiObject().getQosNode() == null ? "" : replication.getApiObject().getQosNode().getInstanceId();
            for (ScReplicationQosNodeUi qosNodeUi : ScReplicationDialog.this.qosNodeList) {
                if (selectedInstance.equals(qosNodeUi.getApiObject().getInstanceId())) {
                    selectedQosNodeUi = qosNodeUi;
                    break;
                }
            }

            qosBound = new CmlApiInstanceBoundControl(ScReplication.ScReplicationCreateMethod.gQosNode, CmlApiObjectComboBox.createComboBox(ScReplicationDialog.this.qosNodeList), selectedQosNodeUi, true);

            // -1 stands for "no secondary live volume system found yet". Each replication in the
            // loop below is compared against this value.
            long firstSecondaryLiveVolumeSystem = (long)-1;
            
            boolean isManagedByLiveVolume = replication.getApiObject().isManagedByLiveVolume();
            if (isManagedByLiveVolume) {
                ScLiveVolumeUi liveVolumeUi = ScReplicationDialog.this.findLiveVolume(replication.getApiObject().getManagingLiveVolume().getInstanceId());
                
                if (liveVolumeUi != null) {
                    long someSerialNumber = liveVolumeUi.getApiObject().getScSerialNumber();
                    long peerSerialNumber = liveVolumeUi.getApiObject().getSecondaryScSerialNumber();

                    // The secondary system is whichever of the live volume's two serial numbers is
                    // not the source SC. For example, with source 101 and a live volume on 101
                    // with peer 202, this gives 202; with a live volume on 202 and peer 101, it
                    // also gives 202.
                    firstSecondaryLiveVolumeSystem = ((StorageCenter)ScReplicationDialog.this.sourceStorageCenter.getApiObject()).getSerialNumber() == someSerialNumber ?
                            peerSerialNumber :
                            someSerialNumber;

                    StorageCenterService secondaryScService = StorageCentersManager.get().getScService(firstSecondaryLiveVolumeSystem);

                    if (secondaryScService != null) {
                        ScReplicationDialog.this.secondaryQosNodeList = secondaryScService.getScReplicationQosNodeList();

                        ScReplicationQosNodeUi selectedSecondaryQosNodeUi = null;
                        String selectedSecondaryInstance = replication.getApiObject().getSecondaryQosNode() == null ? "" : replication.getApiObject().getSecondaryQosNode().getInstanceId();
                        for (ScReplicationQosNodeUi qosNodeUi : ScReplicationDialog.this.secondaryQosNodeList) {
                            if (selectedSecondaryInstance.equals(qosNodeUi.getApiObject().getInstanceId())) {
                                selectedSecondaryQosNodeUi = qosNodeUi;
                                break;
                            }
                        }
                        secondaryQosBound = new CmlApiInstanceBoundControl(ScReplication.ScReplicationCreateMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox(ScReplicationDialog.this.secondaryQosNodeList), selectedSecondaryQosNodeUi, true);
                        secondaryQosBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCQosNode", ((StorageCenter)secondaryScService.getSc().getApiObject()).getInstanceName()));
                    } else {
                        // secondaryQosBound stays null on this path, so the flag is cleared to
                        // keep it from being added later. On every path where the flag stays true,
                        // secondaryQosBound has been built.
                        allSameSecondaryLiveVolumeSc = false;
                    }
                    qosBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCQosNode", ((StorageCenter)ScReplicationDialog.this.sourceStorageCenter.getApiObject()).getInstanceName()));
                }
                else {
                    allSameSecondaryLiveVolumeSc = false;
                }
            }
            else {
                allSameSecondaryLiveVolumeSc = false;
            }

            long sn = replication.getApiObject().getScSerialNumber();
            long srcVolumeIndex = replication.getApiObject().getSourceVolumeIndex();
            // The flags start true for "all" and false for "any", and each flips only one way.
            // After the loop they hold over the whole list, and an empty list leaves every "all"
            // flag true.
            for (final ScReplicationUi repl : ScReplicationDialog.this.replicationList) {
                if (repl.getApiObject().isManagedByLiveVolume()) {
                    ScLiveVolumeUi liveVolumeUi = ScReplicationDialog.this.findLiveVolume(repl.getApiObject().getManagingLiveVolume().getInstanceId());

                    if (liveVolumeUi != null) {
                        long someSerialNumber = liveVolumeUi.getApiObject().getScSerialNumber();
                        long peerSerialNumber = liveVolumeUi.getApiObject().getSecondaryScSerialNumber();
                        long currentSecondaryLiveVolumeSystem = repl.getApiObject().getScSerialNumber() == someSerialNumber ? peerSerialNumber : someSerialNumber;
                        if (currentSecondaryLiveVolumeSystem != firstSecondaryLiveVolumeSystem) {
                            allSameSecondaryLiveVolumeSc = false;
                        }
                    }
                    else {
                        allSameSecondaryLiveVolumeSc = false;
                    }
                }
                else {
                    allSameSecondaryLiveVolumeSc = false;
                }
                if (repl.getApiObject().getScSerialNumber() != sn) {
                    allSameSc = false;
                }
                // A type matching none of these branches changes no type flag. A one time copy
                // keeps allAsynchronous true and is kept out of the type choice by anyOneTimeCopy
                // instead.
                if (repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous) {
                    anyLegacySync = true;
                    allAsynchronous = false;
                    allSyncHA = false;
                    allSyncHC = false;
                }
                else if (repl.getApiObject().getType() == ReplicationTypeEnum.OneTimeCopy) {
                    anyOneTimeCopy = true;
                    allSyncHA = false;
                    allSyncHC = false;
                }
                else if (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
                    allAsynchronous = false;
                    allAsynchronousOrLegacySync = false;
                    // A sync mode other than these two leaves both allSyncHA and allSyncHC set.
                    if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighAvailability) {
                        allSyncHC = false;
                    }
                    else if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighConsistency) {
                        allSyncHA = false;
                    }
                }
                else if (repl.getApiObject().getType() == ReplicationTypeEnum.Asynchronous) {
                    allSyncHA = false;
                    allSyncHC = false;
                }
                if (repl.getApiObject().isSimulation()) {
                    anySim = true;
                }

                // check if every replication may be converted to sync
                if (!isConversionToSyncAllowed(repl)) {
                    allAllowSync = false;
                }
                // check if any other replication has the same source volume
                if(repl.getApiObjectIndex().longValue() != replication.getApiObjectIndex().longValue() && repl.getApiObject().getSourceVolumeIndex() == srcVolumeIndex) {
                        anySameSrcVolume = true;
                }
            }

            // Run the last bit on the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    table.updateTable(ScReplicationDialog.this.replicationList);
                    addComponent(table);
                    addSection();

                    // Only show the replication type if all replications may be converted, are on the same sc,
                    // share one type and mode, have distinct source volumes and none is a one time copy.
                    showReplicationType = (allAllowSync && allSameSc &&
                                          (allAsynchronous || allSyncHA || allSyncHC) &&
                                           !anySameSrcVolume && !anyOneTimeCopy);

                    if (showReplicationType) {
                        // Only asynchronous and synchronous are offered. Asynchronous is the
                        // default until the current type is selected.
                        ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
                        replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
                        replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
                        typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType,
                                replicationCreateTypes,
                                ReplicationTypeEnum.Asynchronous,
                                CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                        typeBound.setSelectedItem(((ScReplication) replication.getApiObject()).getType());

                        ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
                        syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
                        syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
                        syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode,
                                syncModeCreateTypes,
                                SyncReplicationModeEnum.HighConsistency,
                                CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                        // The sync mode is preselected only for a sync replication; otherwise the
                        // default stays HighConsistency.
                        if (((ScReplication) replication.getApiObject()).getType() == ReplicationTypeEnum.Synchronous) {
                            syncModeBound.setSelectedItem(((ScReplication) replication.getApiObject()).getSyncMode());
                        }

                        addBound(typeBound);
                        addBound(syncModeBound);
                        addComponent(hcWarningLabel);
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
                    }
                    
                    // Active replay and dedup options are hidden for legacy sync replications.
                    if (!anyLegacySync) {
                        // When this is skipped, replicateActiveReplayBound stays null, and
                        // setupEnables checks for that.
                        if (!anyOneTimeCopy && (showReplicationType || allAsynchronous)) {
                            replicateActiveReplayBound = addBound(ScReplication.ScReplicationModifyMethod.gReplicateActiveReplay,
                                                                  ((ScReplication)replication.getApiObject()).isReplicateActiveReplay());
                        }
                        addBound(ScReplication.ScReplicationModifyMethod.gDedup,
                                 ((ScReplication)replication.getApiObject()).isDedup());
                        addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
                        addSection();
                    }

                    if (allSameSc) {
                        // The QoS choice is offered only when every replication is on the same SC
                        // as the edited one, because the node list comes from that SC.
                        addBound(qosBound);
                    }

                    if (allSameSecondaryLiveVolumeSc) {
                        // The secondary QoS choice is offered only when every replication's live
                        // volume pairs with the same secondary system.
                        addBound(secondaryQosBound);
                    }

                    // The lowest tier option needs no simulations, an eligible type, and a
                    // destination that supports tiered storage.
                    if (!anySim && (showReplicationType || allAsynchronous || allAsynchronousOrLegacySync) &&
                        destStorageCenter.getService().getCapabilities().isTieredStorageSupported()) {
                        replicateLowestTierBound = addBound(ScReplication.ScReplicationModifyMethod.gReplicateStorageToLowestTier,
                                                            ((ScReplication)replication.getApiObject()).isReplicateStorageToLowestTier());
                        replicateLowestTierBound.getCheckBox().addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                setupEnables();
                            }
                        });
                    }
                    // This runs once after all controls exist, so the first enable state matches
                    // the initial selections.
                    setupEnables();
                }
            });
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * When the type choice is hidden, nothing here changes. Choosing sync forces active replay
         * on and lowest tier off and disables both. Switching back to async re-enables them but
         * keeps the forced values.
         */
        private void setupEnables() {
            // The type-dependent controls only exist when the replication type is shown.
            if (showReplicationType) {
                boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
                boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
                hcWarningLabel.setVisible(isTypeBoundSync &&
                        syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);
                syncModeBound.setVisible(isTypeBoundSync);
                syncModeBound.setEnabled(isTypeBoundSync);
                
                // Do not allow the user to disable replicating active replay for sync replications.
                if (replicateActiveReplayBound != null) {
                    replicateActiveReplayBound.setEnabled(isTypeBoundAsync);
                    // The value stays forced as long as sync is selected.
                    if (isTypeBoundSync) {
                        replicateActiveReplayBound.setSelected(true);
                    }
                }

                // Sync replications do not replicate storage to the lowest tier.
                if (replicateLowestTierBound != null) {
                    replicateLowestTierBound.setEnabled(isTypeBoundAsync);
                    if (isTypeBoundSync) {
                        replicateLowestTierBound.setSelected(false);
                    }
                }
            }
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Check if we need to warn them about blocking the QOS.
            if (qosBound.changed()) {
                // The blocked-QoS question is asked only when the QoS choice changed and at least
                // one replication is synchronous.
                boolean isSync = false;
                for (final ScReplicationUi repl : ScReplicationDialog.this.replicationList) {
                    if (repl.getApiObject().getType().equals(ReplicationTypeEnum.Synchronous)) {
                        isSync = true;
                        break;
                    }
                }

                if (isSync) {
                    ScReplicationQosNode qos = qosBound.getCombo().getSelected().getApiObject();
                    if (qos != null) {
                        ScReplicationQosBandwidthLimitSchedule[] schedList = qos.getScheduleList(ConnectionManager.getService());
                        if (schedList != null) {
                            for (ScReplicationQosBandwidthLimitSchedule sched : schedList) {
                                if (sched.getBandwidthLimit().equals(QosBandwidthLimitEnum.Blocked)) {
                                    // Declining returns an error before any modify is sent. Only
                                    // the first blocked schedule leads to the question.
                                    if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_QosBlockedQuestion"), ClientCatalog.getMessage("REPL_CreateReplication"))) {
                                        return CmlDialog.CmlDialogAnswer.error();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Switching to asynchronous also sends SyncReplicationModeEnum.None, so no previous
            // sync mode is carried along with the new type.
            if (method.isAttributeSet(ScReplication.ScReplicationModifyMethod.gType) && 
                   method.getType() == ReplicationTypeEnum.Asynchronous) {
                method.setSyncMode(SyncReplicationModeEnum.None);
            }
        
            // The one modify method is reused, and only its instance id changes per call. Every
            // replication therefore gets the same attribute values, and a task is started for
            // each.
            for (final ScReplicationUi repl : ScReplicationDialog.this.replicationList) {
                method.setInstanceId(repl.getApiObject().getInstanceId());
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            // The source service's replication cache is flushed after all tasks are started, so
            // that it is rebuilt with the modified replications.
            ScReplicationDialog.this.service.flushScReplicationHash();
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }
}
