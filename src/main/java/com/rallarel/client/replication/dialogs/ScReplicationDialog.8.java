package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScReplicationQosBandwidthLimitSchedule;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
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
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for creating, editing and converting replications from a source volume. dialogType
 * selects which of the modes below is active.
 */
public class ScReplicationDialog extends AbstractReplicationDialog {
    protected ScReplication.ScReplicationCreateMethod createMethod;
    protected ScReplication createdReplication;
    protected DialogType dialogType = null;
    private ArrayList<ScReplication.ScReplicationCreateMethod> createReplList;

    /**
     * Modes the dialog can open in. EDIT_MULTI_REPL_CREATE_OPTIONS changes how destination names
     * are built in ReplicationAttributePanel.
     */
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
     * Collects destination volume, transport, QoS and sync settings. It either runs its own create
     * method directly or writes the settings into other create methods, depending on runMethod,
     * createMethodUiList and multiWizard.
     */
    protected class ReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
        protected final ScReplication.ScReplicationCreateMethod method;
        private final boolean runMethod;
        protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
        protected CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        protected CmlFrontEndTransportComboBox transportComboBox;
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
        private ScVolumeUi existingDestinationVolume;
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
        private final CreateMultiWizard multiWizard;
        protected ReplicationTypeEnum currentType = ReplicationTypeEnum.Asynchronous;
        protected List<ScReplicationCreateMethodUi> createMethodUiList = new ArrayList<>();

        /**
         * Applies the panel's settings. Confirmation questions and validation come first, and any
         * of them can cancel with an error before a method is changed. The same createAttr
         * instance is passed to every method configured in one call.
         */
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Asks for confirmation only on a switch to synchronous when advanced sync is off. If
            // the type was already synchronous, no question is asked. A "no" answer cancels the
            // whole apply with an error and changes nothing.
            if (!allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous && currentType != ReplicationTypeEnum.Synchronous) {
                if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SyncQuestion"), ClientCatalog.getMessage("REPL_UseSyncReplication"))) {
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }
            // With advanced sync, a synchronous replication is checked against the selected QoS
            // node's schedule. A "yes" breaks out of the loop, so the user is asked at most once
            // even if several entries are blocked. A "no" cancels with an error.
            if (allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous) {
                ScReplicationQosNode qos = ((ScReplicationQosNodeUi) qosBound.getCombo().getSelected()).getApiObject();
                if (qos != null) {
                    ScReplicationQosBandwidthLimitSchedule[] schedList = qos.getScheduleList(ConnectionManager.getService());
                    if (schedList != null) {
                        for (ScReplicationQosBandwidthLimitSchedule sched : schedList) {
                            if (sched.getBandwidthLimit().equals(QosBandwidthLimitEnum.Blocked)) {
                                if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_QosBlockedQuestion"), ClientCatalog.getMessage("REPL_CreateReplication"))) {
                                    break;
                                }
                                return CmlDialog.CmlDialogAnswer.error();
                            }
                        }
                    }
                }
            }
            // Validation runs before any control value is read into the attributes or methods, so
            // a failed check leaves every method untouched.
            CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();
            if (answer.isHasError()) {
                return CmlDialog.CmlDialogAnswer.error();
            }
            FrontEndTransportTypeEnum[] transportTypes = this.transportComboBox.getFrontEndTransportTypes();
            ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();
            // A destination name is required only in the single-replication case. With a wizard,
            // names are built per volume from the prefix further down.
            if (multiWizard == null) {
                String name = destVolTextField.getText().trim();
                if (name.length() == 0) {
                    return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog(), new Object[0]);
                }
                createAttr.setName(name);
            }

            createAttr.setStorageProfile(((ScStorageProfileUi) storageProfileComboBox.getSelected()).getApiObject());
            createAttr.setStorageType(((ScStorageTypeUi) storageTypeComboBox.getSelected()).getApiObject());
            createAttr.setReadCache(readCacheChBox.isSelected());
            createAttr.setWriteCache(writeCacheChBox.isSelected());
            createAttr.setCompression(compressionChBox.isSelected());
            // Creating the source folder path and choosing an explicit folder are mutually
            // exclusive. When the path is used, the folder is cleared to null so the two are never
            // both set.
            if (volumeFolderPathChBox.isSelected()) {
                createAttr.setCreateSourceVolumeFolderPath(true);
                createAttr.setVolumeFolder((ScVolumeFolder) null);
            } else {
                createAttr.setCreateSourceVolumeFolderPath(false);
                createAttr.setVolumeFolder(volFolderToUse != null ? volFolderToUse.getApiObject() : null);
            }
            // With runMethod set, the replication is started here and the panel returns. Otherwise
            // the branches below only fill in methods to be run later.
            if (runMethod) {
                method.setTransportTypes(transportTypes);
                method.setQosNode(((ScReplicationQosNodeUi) qosBound.getCombo().getSelected()).getApiObject());
                method.setStorageCenter((StorageCenter) ScReplicationDialog.this.sourceStorageCenter.getApiObject());
                method.setDestinationStorageCenter((StorageCenter) destStorageCenter.getApiObject());
                method.setSourceVolume(ScReplicationDialog.this.sourceVolume.getApiObject());

                // Asynchronous replications always get sync mode None, whatever the sync mode
                // control still shows.
                if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                    method.setSyncMode(SyncReplicationModeEnum.None);
                } else {
                    method.setSyncMode((SyncReplicationModeEnum) syncModeBound.getSelected());
                }
                // Exactly one of destination volume and destination attributes is set. If the
                // checkbox is ticked but no volume was picked, a new volume is created from the
                // attributes.
                if (useExistingVolumeChBox.isSelected() && (existingDestinationVolume != null)) {
                    method.setDestinationVolume(existingDestinationVolume.getApiObject());
                    method.setDestinationVolumeAttributes((ScVolumeCreateAttributes) null);
                } else {
                    method.setDestinationVolume((ScVolume) null);
                    method.setDestinationVolumeAttributes(createAttr);
                }

                populateRunMethod(method);

                // Applied after populateRunMethod, so a one-time copy always overrides whatever
                // type was set before.
                if (ScReplicationDialog.this.isOneTimeCopy) {
                    method.setType(ReplicationTypeEnum.OneTimeCopy);
                }
                createdReplication = (ScReplication) handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel, true);
                // Replication objects are refreshed only when the task returned a replication.
                // Restore points below are still saved even if it returned null.
                if (createdReplication != null) {
                    StorageCenterUtil.refreshReplicationObjects(createdReplication.getScSerialNumber(), createdReplication.getDestinationScSerialNumber(), true);
                }
                if (saveRestorePoints.isSelected()) {
                    SaveRestorePointDialog.saveRestorePoints();
                }
                return CmlDialog.CmlDialogAnswer.okay();
            }
            // Three mutually exclusive cases: an explicit list of create methods, the wizard's own
            // list, or the single createMethod.
            if (createMethodUiList.size() > 0) {
                for (ScReplicationCreateMethodUi methodUi : createMethodUiList) {
                    ScReplication.ScReplicationCreateMethod replCreateMethod = (ScReplication.ScReplicationCreateMethod) methodUi.getCreateMethod();
                    // The name is prefix, then an optional space, then the source volume name. It
                    // is cut to gName's maximum only when that maximum is positive. For example,
                    // prefix "DR" with the space ticked and volume "Vol1" gives "DR Vol1"; with a
                    // maximum of 5 it becomes "DR Vo".
                    String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
                    String name = preFix + replCreateMethod.getSourceVolume().getInstanceName();
                    if ((name.length() > ScVolumeCreateAttributes.gName.getMax()) && (ScVolumeCreateAttributes.gName.getMax() > 0L)) {
                        name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                    }
                    createAttr.setName(name);
                    replCreateMethod.setTransportTypes(transportTypes);
                    replCreateMethod.setDestinationVolumeAttributes(createAttr);
                    replCreateMethod.setQosNode(((ScReplicationQosNodeUi) qosBound.getCombo().getSelected()).getApiObject());
                    // Type, dedup and active-replay settings come from this panel's own method, so
                    // every entry in the list gets the same values.
                    replCreateMethod.setType(this.method.getType());
                    replCreateMethod.setDedup(this.method.isDedup());
                    replCreateMethod.setReplicateActiveReplay(this.method.isReplicateActiveReplay());
                    if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                        replCreateMethod.setSyncMode(SyncReplicationModeEnum.None);
                    } else {
                        replCreateMethod.setSyncMode((SyncReplicationModeEnum) syncModeBound.getSelected());
                    }
                    // The lowest-tier flag is copied only when the settings allow choosing it at
                    // create time. Otherwise each method keeps its existing value.
                    if (replicationSettings.isAllowSelectToLowestTierOnReplicationCreate()) {
                        replCreateMethod.setReplicateStorageToLowestTier(this.method.isReplicateStorageToLowestTier());
                    }
                    populateCreateMethod(replCreateMethod);
                    // The rebuilt method is stored back on its UI entry so the list shows the
                    // edited options.
                    methodUi.setMethod(replCreateMethod);
                }
            } else {
                if (multiWizard != null) {
                    for (ScReplication.ScReplicationCreateMethod replMethod : createReplList) {
                        String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
                        String volName = "";
                        // When editing create options for several replications, the volume name is
                        // left out, so the resulting name is just the prefix.
                        if (dialogType != DialogType.EDIT_MULTI_REPL_CREATE_OPTIONS) {
                            volName = replMethod.getSourceVolume().getInstanceName();
                        }
                        String name = preFix + volName;
                        // The same truncation rule as the list branch: cut to gName's maximum only
                        // when that maximum is positive.
                        if ((name.length() > ScVolumeCreateAttributes.gName.getMax()) && (ScVolumeCreateAttributes.gName.getMax() > 0L)) {
                            name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                        }
                        createAttr.setName(name);
                        replMethod.setTransportTypes(transportTypes);
                        replMethod.setDestinationVolumeAttributes(createAttr);
                        replMethod.setQosNode(((ScReplicationQosNodeUi) qosBound.getCombo().getSelected()).getApiObject());
                        replMethod.setStorageCenter((StorageCenter) ScReplicationDialog.this.sourceStorageCenter.getApiObject());
                        replMethod.setDestinationStorageCenter((StorageCenter) destStorageCenter.getApiObject());
                        replMethod.setType(this.method.getType());
                        replMethod.setDedup(this.method.isDedup());
                        replMethod.setReplicateActiveReplay(this.method.isReplicateActiveReplay());
                        if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                            replMethod.setSyncMode(SyncReplicationModeEnum.None);
                        } else {
                            replMethod.setSyncMode((SyncReplicationModeEnum) syncModeBound.getSelected());
                        }
                        if (replicationSettings.isAllowSelectToLowestTierOnReplicationCreate()) {
                            replMethod.setReplicateStorageToLowestTier(this.method.isReplicateStorageToLowestTier());
                        }
                        populateCreateMethod(replMethod);
                    }
                    // The wizard case returns here, so the single createMethod below is never
                    // touched when a wizard is present.
                    return CmlDialog.CmlDialogAnswer.okay();
                }
                // If there is no createMethod, nothing is configured and the panel still returns
                // okay.
                if (createMethod != null) {
                    createMethod.setTransportTypes(transportTypes);
                    createMethod.setQosNode(((ScReplicationQosNodeUi) qosBound.getCombo().getSelected()).getApiObject());
                    createMethod.setStorageCenter((StorageCenter) ScReplicationDialog.this.sourceStorageCenter.getApiObject());
                    createMethod.setDestinationStorageCenter((StorageCenter) destStorageCenter.getApiObject());
                    createMethod.setType(this.method.getType());
                    createMethod.setDedup(this.method.isDedup());
                    createMethod.setReplicateActiveReplay(this.method.isReplicateActiveReplay());
                    if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
                        createMethod.setSyncMode(SyncReplicationModeEnum.None);
                    } else {
                        createMethod.setSyncMode((SyncReplicationModeEnum) syncModeBound.getSelected());
                    }
                    // The same rule as the run path: an existing volume is used only when it is
                    // both requested and selected; otherwise a new volume is created from the
                    // attributes.
                    if (useExistingVolumeChBox.isSelected() && (existingDestinationVolume != null)) {
                        createMethod.setDestinationVolume(existingDestinationVolume.getApiObject());
                        createMethod.setDestinationVolumeAttributes((ScVolumeCreateAttributes) null);
                    } else {
                        createMethod.setDestinationVolume((ScVolume) null);
                        createMethod.setDestinationVolumeAttributes(createAttr);
                    }

                    if (replicationSettings.isAllowSelectToLowestTierOnReplicationCreate()) {
                        createMethod.setReplicateStorageToLowestTier(this.method.isReplicateStorageToLowestTier());
                    }
                    populateCreateMethod(createMethod);

                }
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public String getForwardButtonLabel() {
            return null;
        }
    }

    /**
     * Panel for the options used when converting to a replication. The method list is given by the
     * wizard or left empty.
     */
    private class ConvertReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = 6861665345104635322L;
        private final ScReplication.ScReplicationConvertToReplicationMethod method;
        private final ScReplicationCreateMethodUi replicationCreateMethodUi;
        private final boolean runMethod;
        private CmlFrontEndTransportComboBox transportComboBox;
        private CmlTextField destVolTextField;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
        private boolean flashTypeSelected = false;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
        private CmlCheckBox volumeFolderPathChBox;
        private CmlLabel foldersChange;
        private final CmlLabel folderNameLabel = CmlLabel.createLabel("");
        private final CmlLabel folderLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gVolumeFolder.getUiString());
        private CmlTextField namePreFixLabel;
        private CmlCheckBox addSpaceChBox;
        private CmlCheckBox readCacheChBox;
        private CmlCheckBox writeCacheChBox;
        private CmlCheckBox compressionChBox;
        private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
        private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
        private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionReplWarning"));
        private final CmlLabel secureDataReplWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));
        private ScVolumeFolderUi volFolderToUse;
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
        private final CreateMultiWizard wizard;
        private List<ScReplicationCreateMethodUi> convertMethodList = new ArrayList<>();
        private boolean initialized = false;

        private ConvertReplicationAttributePanel(CreateMultiWizard parentWizard, ScReplication.ScReplicationConvertToReplicationMethod method, boolean run, ScReplicationCreateMethodUi replicationCreateMethodUi) {
            // Starts with an empty list for the single-replication case.
            this(parentWizard, new ArrayList(), method, run, replicationCreateMethodUi);
        }

        private ConvertReplicationAttributePanel(CreateMultiWizard parentWizard, List<ScReplicationCreateMethodUi> objectList, ScReplication.ScReplicationConvertToReplicationMethod method, boolean run, ScReplicationCreateMethodUi replicationCreateMethodUi) {
            super(method, "CreateOptions", null);
            this.alwaysChanged = true;
            this.method = method;
            // A null list keeps the default empty list, so convertMethodList is never null.
            if (objectList != null) {
                this.convertMethodList = objectList;
            }
            this.runMethod = run;
            this.replicationCreateMethodUi = replicationCreateMethodUi;
            this.wizard = parentWizard;
        }
    }
}
