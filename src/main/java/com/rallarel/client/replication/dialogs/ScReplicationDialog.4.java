package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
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
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScReplicationDialog extends AbstractReplicationDialog {


    private ScReplication.ScReplicationCreateSimulationMethod createSimMethod;
    protected ScReplication createdReplication;
    protected DialogType dialogType = null;
    /**
     * Set in setupUi when the source volume already has a synchronous replication. setupEnables
     * then locks the type to Asynchronous.
     */
    private boolean anyVolumesAsDestinationsOrSyncSource = false;

    protected enum DialogType {
        CREATE_SINGLE,
        CREATE_MULTIPLE,
        CREATE_MULTIPLE_FROM_VOLUMES,
        CREATE_SIMULATION,
        EDIT_SINGLE,
        CONVERT_SIMULATION,
        EDIT_SIM_CREATE_OPTIONS,
        EDIT_REPL_CREATE_OPTIONS,
        EDIT_MULTI_REPL_CREATE_OPTIONS,
        EDIT_CONVERT_METHOD,
        SHOW_UNUSABLE_VOLS
    }

    /**
     * Wizard panel for type, sync mode, dedup, active replay, skip-init and QoS. It either runs
     * the create method directly or copies the chosen settings into pending simulation methods.
     */
    private class SimReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = 6861665345104635322L;
        private final ScReplication.ScReplicationCreateSimulationMethod method;
        private final boolean runMethod;
        private final CmlApiBooleanBoundControl dedupeBound;
        private final CmlApiBooleanBoundControl activeReplayBound;
        private final CmlApiBooleanBoundControl skipInitBound;
        private final CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        private final CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private final CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
        private final CreateMultiWizard wizard;
        private List<ScReplicationCreateMethodUi> createMethodList = new ArrayList<>();
        private ReplicationTypeEnum currentType = ReplicationTypeEnum.Asynchronous;
        private boolean initialized = false;
        private boolean hcVol = false;

        /**
         * Same as the full constructor, with an empty create-method list. b is the run flag.
         */
        private SimReplicationAttributePanel(CreateMultiWizard wizard, ScReplication.ScReplicationCreateSimulationMethod method, boolean b) {
            this(wizard, new ArrayList<>(), method, b);
        }

        /**
         * A null uiList keeps the empty default list. A null method keeps Asynchronous as the
         * current type.
         */
        private SimReplicationAttributePanel(CreateMultiWizard wizard, List<ScReplicationCreateMethodUi> uiList, ScReplication.ScReplicationCreateSimulationMethod method, boolean run) {
            super(method, "CreateOptions", null);
            alwaysChanged = true;
            this.method = method;
            this.runMethod = run;
            this.wizard = wizard;
            if (uiList != null) {
                createMethodList = uiList;
            }
            if (method != null) {
                currentType = method.getType();
            }
            ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<>(2);
            replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
            replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
            // Only Asynchronous and Synchronous are offered, with Asynchronous preselected.
            typeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateSimulationMethod.gType, replicationCreateTypes, ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

            ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<>(2);
            syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
            syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
            syncModeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

            // The QoS combo starts empty and is filled in setupUi once qosNodeList is available.
            qosBound = new CmlApiInstanceBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
            dedupeBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gDedup, false);
            activeReplayBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gReplicateActiveReplay, false);
            // Skipping the initial synchronization is checked by default. Dedup and active replay
            // are not.
            skipInitBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateSimulationMethod.gSkipInitialSynchronization, true);
            // Changing the type or sync mode re-evaluates which controls are enabled and visible.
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


        private void setupEnables() {
            boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
            boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
            // The high consistency warning is shown only for Synchronous with HighConsistency on a
            // Storage Center that supports advanced sync.
            hcWarningLabel.setVisible(isTypeBoundSync && allowAdvancedSync && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);

            // Without advanced sync support, dedup is available only for Asynchronous and is
            // cleared when Synchronous is chosen.
            dedupeBound.setEnabled(isTypeBoundAsync || allowAdvancedSync);
            if (isTypeBoundSync && !allowAdvancedSync) {
                dedupeBound.getCheckBox().setSelected(false);
            }
            syncModeBound.setEnabled(isTypeBoundSync);
            activeReplayBound.setEnabled(isTypeBoundAsync);
            // Synchronous always replicates the active replay, so the box is checked. It is also
            // disabled by the line above.
            if (isTypeBoundSync) {
                activeReplayBound.getCheckBox().setSelected(true);
            }

            // Recomputed on every call, so it reflects the current wizard list.
            hcVol = false;
            // The wizard's list takes precedence over the single createSimMethod. If neither is
            // present, only sourceVolume and anyVolumesAsDestinationsOrSyncSource decide.
            List<ScReplication.ScReplicationCreateSimulationMethod> simList = null;
            if (wizard != null && wizard.createSimReplList != null) {
                simList = wizard.createSimReplList;
            } else if (createSimMethod != null) {
                simList = new ArrayList<>();
                simList.add(createSimMethod);
            }
            if (simList != null) {
                for (ScReplication.ScReplicationCreateSimulationMethod createRepl : simList) {
                    try {
                        // Host cache is not checked when editing multiple replication create
                        // options. An API failure is shown for that volume and the loop moves on
                        // to the next one.
                        if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS && ((ScVolume) createRepl.getSourceVolume().getApiObject(ConnectionManager.getService())).isHostCacheEnabled()) {
                            hcVol = true;
                            break;
                        }
                    } catch (RallarelApiException apiEx) {
                        CmlUiUtil.showExceptionDialog(apiEx);
                    } catch (RallarelApiMethodException apiMethodEx) {
                        CmlUiUtil.showExceptionDialog(apiMethodEx);
                    }
                }
            }
            // Synchronous is ruled out when the source volume is itself a replication destination
            // or has host cache enabled, when setupUi found an existing synchronous replication
            // from it, or when any wizard volume has host cache. In that case the type is locked
            // to Asynchronous and the sync mode choice is hidden.
            if ((sourceVolume != null && (sourceVolume.getApiObject().isReplicationDestination() || sourceVolume.getApiObject().isHostCacheEnabled())) || anyVolumesAsDestinationsOrSyncSource || hcVol) {
                if (sourceVolume != null && sourceVolume.getApiObject().isReplicationDestination()) {
                    ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " + sourceVolume.getApiObject().getName() + "]");
                }
                if (sourceVolume != null && sourceVolume.getApiObject().isHostCacheEnabled()) {
                    ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has fluid cache enabled [Volume: " + sourceVolume.getApiObject().getName() + "]");
                }
                if (hcVol) {
                    ClientLoggingUtil.logMessage("No Sync Repl Allowed: a Volume has fluid cache enabled");
                }
                typeBound.setEnabled(false);
                typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
                syncModeBound.setVisible(false);
            } else {
                // The sync mode choice is shown only when advanced sync is supported and
                // Synchronous is selected.
                syncModeBound.setVisible((allowAdvancedSync) && isTypeBoundSync);
            }
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The controls are built once, and rebuilt only when updateAttrs is set. Both flags
            // are updated at the end, so an early error return leaves the panel uninitialized.
            if (!initialized || updateAttrs) {
                CmlDialog.CmlDialogAnswer ret = setupSingleUi();
                if (ret.isHasError()) {
                    return ret;
                }
                // The source volume is resolved from createSimMethod only when there is no wizard
                // and no create-method list.
                if (sourceVolume == null && wizard == null && createMethodList.size() == 0 && createSimMethod != null && createSimMethod.getSourceVolume() != null) {
                    sourceVolume = service.getScVolume(StorageCenterService.indexFromInstanceId(createSimMethod.getSourceVolume().getInstanceId()));
                }
//check for Sync destinations
                findSyncRepl:
                {
                    if (sourceVolume != null && sourceVolume.getApiObject().isReplicationSource()) {
                        if (sourceStorageCenter == null) {
                            sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
                        }
                        if (sourceStorageCenter != null && sourceStorageCenter.getService() != null) {
                            ClientLoggingUtil.logMessage("Volume is a source replication that is, check if it is Synchronous [Volume: " + sourceVolume.getApiObject().getName() + "] [Index: " + sourceVolume.getApiObject().getIndex() + "]");
                            if (sourceStorageCenter == null) {
                                sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
                            }
                            if (sourceStorageCenter != null) {
                                Collection<ScReplicationUi> replList = sourceStorageCenter.getService().getScReplicationList();
                                if (replList != null) {
                                    for (ScReplicationUi repl : replList){
                                        // Legacy synchronous replications block a new sync
                                        // replication just as current ones do.
                                        if (repl.getApiObject().getSourceVolumeIndex() == sourceVolume.getApiObject().getIndex() && (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
                                            ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has a source replication that is [Volume: " + sourceVolume.getApiObject().getName() + "]");
                                            anyVolumesAsDestinationsOrSyncSource = true;
                                            break findSyncRepl;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Must be set before setupEnables runs, because that method reads it to decide
                // which sync controls and warnings apply.
                allowAdvancedSync = sourceStorageCenter.getService().supportsAdvancedSyncReplication();
                addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
                this.addBound(typeBound);
                this.addBound(syncModeBound);
                this.addComponent(hcWarningLabel);
                this.addBound(dedupeBound);
                this.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
                this.addBound(activeReplayBound);
                this.addBound(skipInitBound);
                this.addBound(qosBound);
                // QoS nodes are loaded lazily. A failure while loading aborts setup before any
                // node list is used.
                if (qosNodeList == null) {
                    CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
                    if (answer.isHasError()) {
                        return answer;
                    }
                }
                ClientLoggingUtil.logMessage("Got QoS Nodes from Storage Center [Count: " + qosNodeList.size() + "]");
                qosBound.getCombo().updateList(qosNodeList);
                // Restores the choices from an existing simulation method. A null type keeps the
                // control's current selection.
                if (createSimMethod != null) {
                    if (createSimMethod.getType() != null) {
                        typeBound.setSelectedItem(createSimMethod.getType());
                    }
                    dedupeBound.getCheckBox().setSelected(createSimMethod.isDedup());
                    activeReplayBound.getCheckBox().setSelected(createSimMethod.isReplicateActiveReplay());
                    skipInitBound.getCheckBox().setSelected(createSimMethod.isSkipInitialSynchronization());
                    qosBound.setSelected(createSimMethod.getQosNode());
                    syncModeBound.setSelectedItem(createSimMethod.getSyncMode());
                }
                // Must run after the saved createSimMethod values are restored above, so the locks
                // it applies win over them. For example, a saved Synchronous type is forced back
                // to Asynchronous here when sync is not allowed. It also relies on
                // allowAdvancedSync having been set just before.
                setupEnables();
                initialized = true;
                updateAttrs = false;
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public boolean supportBackButton() {
            return true;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public boolean supportSkipButton() {
            return false;
        }

        @Override
        public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer setSelected() {
            setupEnables();
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            // Any failure is shown to the user and reported as an error answer instead of being
            // thrown.
            try {
                return runApiMethod(refreshPanel);
            } catch (Exception ex) {
                CmlUiUtil.showExceptionDialog(ex);
            }
            return CmlDialog.CmlDialogAnswer.error();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The confirmation appears only when advanced sync is unsupported and the user
            // switches to Synchronous from another type. currentType comes from method at
            // construction and defaults to Asynchronous. Declining leaves the panel with an error
            // answer.
            if (!allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous && currentType != ReplicationTypeEnum.Synchronous) {
                if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SyncQuestion"), ClientCatalog.getMessage("REPL_UseSyncReplication"))) {
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }
            CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();
            if (answer.isHasError()) {
                return CmlDialog.CmlDialogAnswer.error();
            }
            // With runMethod the replication is created right away, and the result is kept in the
            // outer dialog's createdReplication. Otherwise only pending simulation methods are
            // updated. The first match wins, in this order: createMethodList, then the wizard's
            // list, then createSimMethod.
            if (runMethod) {
                method.setQosNode(qosBound.getCombo().getSelected().getApiObject());
                method.setSourceStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                method.setSourceVolume(sourceVolume.getApiObject());
                ScReplicationDialog.this.createdReplication = handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                return CmlDialog.CmlDialogAnswer.okay();
            }
            if (createMethodList.size() > 0) {
                for (ScReplicationCreateMethodUi createMethodUi : createMethodList) {
                    ScReplication.ScReplicationCreateSimulationMethod simMethod = createMethodUi.getSimMethod();
                    simMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
                    simMethod.setSourceStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                    // Type, dedup, active replay and skip-init are read from method, while sync
                    // mode is read straight from the sync mode control.
                    simMethod.setType(method.getType());
                    // An asynchronous type always stores sync mode None, whatever the hidden sync
                    // mode control still holds.
                    if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                        simMethod.setSyncMode(SyncReplicationModeEnum.None);
                    } else {
                        simMethod.setSyncMode(syncModeBound.getSelected());
                    }
                    simMethod.setDedup(method.isDedup());
                    simMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
                    simMethod.setSkipInitialSynchronization(method.isSkipInitialSynchronization());
                    createMethodUi.setSimMethod(simMethod);
                }
            } else if (wizard != null && wizard.createSimReplList != null) {
                for (ScReplication.ScReplicationCreateSimulationMethod replMethod : wizard.createSimReplList) {
                    replMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
                    replMethod.setSourceStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                    replMethod.setType(method.getType());
                    if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                        replMethod.setSyncMode(SyncReplicationModeEnum.None);
                    } else {
                        replMethod.setSyncMode(syncModeBound.getSelected());
                    }
                    replMethod.setDedup(method.isDedup());
                    replMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
                    replMethod.setSkipInitialSynchronization(method.isSkipInitialSynchronization());
                }
                return CmlDialog.CmlDialogAnswer.okay();
            } else if (createSimMethod != null) {
                createSimMethod.setQosNode(qosBound.getCombo().getSelected().getApiObject());
                createSimMethod.setSourceStorageCenter((StorageCenter) sourceStorageCenter.getApiObject());
                createSimMethod.setType(method.getType());
                if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                    createSimMethod.setSyncMode(SyncReplicationModeEnum.None);
                } else {
                    createSimMethod.setSyncMode(syncModeBound.getSelected());
                }
                createSimMethod.setDedup(method.isDedup());
                createSimMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
                createSimMethod.setSkipInitialSynchronization(method.isSkipInitialSynchronization());
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }

    }


    /**
     * Panel holding the create method's attribute controls, including transport, destination
     * volume name and storage type.
     */
    protected class ReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = 6861665345104635322L;
        protected final ScReplication.ScReplicationCreateMethod method;
        private final boolean runMethod;

        private ScVolumeConfiguration config = null;

        private CmlApiBooleanBoundControl dedupeBound;
        private CmlApiBooleanBoundControl activeReplayBound;
        protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        protected CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        protected CmlFrontEndTransportComboBox transportComboBox;
        protected CmlApiBoundControl transportTypeBound;
        private CmlApiBooleanBoundControl replicateToLowestBound;
        private EmReplicationSettings replicationSettings;
        private CmlTextField destVolTextField;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
        private boolean flashTypeSelected = false;


    }
}
