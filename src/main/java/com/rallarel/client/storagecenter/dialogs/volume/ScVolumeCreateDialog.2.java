package com.rallarel.client.storagecenter.dialogs.volume;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreCreateDialog;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeCreateDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

/**
 * fromMultiCreate switches replication, live volume and advanced mapping prompts to their
 * multi-create variants, which do not use the volume name.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog {
    private boolean fromMultiCreate = false;

    private class CreatePanel extends CmlMethodDialogPanel {

        private final ScVolume.ScVolumeCreateMethod volumeCreateMethod;
        /**
         * Null until set by the caller. initControls falls back to defaults when preferences are
         * null.
         */
        private ScUserPreferences userPrefs = null;
        /**
         * Must be set before initControls; several controls and every replication and live volume
         * prompt use it.
         */
        private StorageCenterService service = null;
        // Controls
        private CmlApiStringBoundControl nameField;
        private CmlApiStringBoundControl baseNameField;

        private CmlApiStorageSizeBound sizeField;

        private CmlLabel replayProfileButton;
        private List<ScReplayProfileUi> replayProfiles = null;

        private CmlLabel serverSection;
        /**
         * Passed to selectServer, which receives it to show the chosen server.
         */
        private final CmlLabel serverLabel = CmlLabel.createMessage("");
        private CmlLabel serverButton;
        private ScServerUi server = null;
        /**
         * Server held before the latest selection, used to detect a change and passed to the
         * advanced mapping dialog.
         */
        private ScServerUi lastServer = null;
        private CmlCheckBox formatVolumeChBox;
        private CmlLabel serverNameLabel;
        private CmlLabel saEditBtn;
        private SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareCreateMethod;
        private SaWindowsVolume.SaWindowsVolumeCreateMethod winCreateMethod;
        private SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClustCreateMethod;
        private SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdmMethod;
        private CmlCheckBox rdmChBox;
        private CmlLabel rdmLabel;

        private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");
        private CmlLabel cbDeptButton;
        private CbDepartmentUi cbDepartment = null;

        private CmlLabel advancedMappingButton;
        private ScAdvancedMapping advancedMapping = null;

        /**
         * True while a flash-optimized storage type is selected. Used so profile lists reload only
         * on a transition.
         */
        private boolean flashTypeSelected = false;
        /**
         * Profile selected when switching to a flash-optimized type. The switch is skipped in both
         * combo and create method when this is null.
         */
        private ScStorageProfileUi flashOptimizedProfile = null;
        /**
         * Profile restored when switching away from a flash-optimized type.
         */
        private ScStorageProfileUi preferredProfile = null;

        private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
        private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;
        private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolderCombo;
        private CmlApiInstanceBoundControl<ScDiskFolder, ScDiskFolderUi> diskFolderBound;

        /**
         * Non-null means replication is requested. Mutually exclusive with lvCreateOptions.
         */
        private ScReplication.ScReplicationCreateMethod replicationCreate = null;
        private CmlCheckBox replicationChBox;
        private CmlLabel destReplLabel;
        private CmlLabel destEditReplBtn;
        private CmlLabel destSetReplBtn;
        private final CmlLabel replicationInfoLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg2"), 525);
        private final CmlLabel secureDataReplWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"), 525);
        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"), 525);
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));

        /**
         * Non-null means a live volume is requested. Mutually exclusive with replicationCreate.
         */
        private LiveVolumeCreateOptions lvCreateOptions = null;
        private CmlCheckBox lvChBox;
        private CmlLabel destLvLabel;
        private CmlLabel destEditLvBtn;
        private CmlLabel destSetLvBtn;
        private final CmlLabel liveVolumeInfoLabel1 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg1"), 525);
        private final CmlLabel secureDataLVWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning"), 525);

        private CmlApiBooleanBoundControl readCacheCheckBox;
        private CmlApiBooleanBoundControl writeCacheCheckBox;
        private CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
        private CmlApiBoundControl dataPolicyBound;
        private final CmlCheckBox hostCacheDataPolicyChkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_KeepDataOnNodeThatDidWrite"), false);
        private CmlApiBoundControl enableHCBound;
        private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"), false);
        private CmlApiBooleanBoundControl enableCompressionCheckBox;


        /**
         * Initial checkbox states are read from replicationCreate, lvCreateOptions and the server
         * agent create methods. Those fields must be set before this runs. Listeners reference
         * controls built further down, such as lvChBox and nameField; that works only because
         * listeners fire after initialization completes.
         */
        private void initControls() {

            replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, storageCenter);
                    updateReplayProfiles();
                }
            });

            advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // formatVolumeChBox is null-checked because it is created later in this method
                    // than this listener. The server agent state is refreshed after every advanced
                    // mapping edit.
                    advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, server, lastServer, formatVolumeChBox != null && formatVolumeChBox.isSelected(), fromMultiCreate, service);
                    setServerAgent(false, false);
                }
            });
            // The advanced mapping link shows only while a server is selected; the server listener
            // keeps this in sync.
            advancedMappingButton.setVisible(server != null);

            serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The previous server is saved before the prompt so the comparison can tell
                    // whether the choice changed. Advanced mapping is discarded when the server is
                    // cleared or changed, but kept when the same server is picked again.
                    lastServer = server;
                    server = selectServer(server, storageCenter, serverLabel);
                    advancedMappingButton.setVisible(server != null);
                    if (server == null || !server.equals(lastServer)) {
                        advancedMapping = null;
                        setServerAgent(false, false);
                    }
                }
            });

            cbDeptButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    cbDepartment = selectCbDept(cbDepartment, cbDeptLabel);
                }
            });


            replicationChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ReplicateToAnotherStorageCenter"), replicationCreate != null);
            destReplLabel = CmlLabel.createLabel("");
            destEditReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditReplicationSettings"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Multi-create uses the multi-create option editors, which take no volume
                    // name.
                    if (fromMultiCreate) {
                        replicationCreate = ScReplicationDialog.editMultiCreateOptions(service.getSc(), replicationCreate);
                    } else {
                        replicationCreate = ScReplicationDialog.getCreateOptions(service.getSc(),
                                getSelectedStorageType(),
                                replicationCreate, nameField.getTextField().getText(), false, null);
                    }
                    // The checkbox always follows whether replication options exist, so a null
                    // result unchecks it.
                    replicationChBox.setSelected(replicationCreate != null);
                    setReplicationLabels();
                    setReplSecureDataWarningLabels();
                }
            });

            destSetReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectReplicationDestination"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (fromMultiCreate) {
                        ScReplication.ScReplicationCreateMethod method = ScReplicationDialog.getNewMultiCreateOptions(service.getSc());
                        // A null from the multi-create prompt keeps the previous replication
                        // options. The single-volume branch below assigns the result directly, so
                        // a null there clears replication.
                        if (method != null) {
                            replicationCreate = method;
                        }
                    } else {
                        replicationCreate = ScReplicationDialog.getCreateOptions(service.getSc(),
                                getSelectedStorageType(),
                                replicationCreate, nameField.getTextField().getText(), true, null);
                    }
                    replicationChBox.setSelected(replicationCreate != null);
                    setReplicationLabels();
                    setReplSecureDataWarningLabels();
                }
            });

            // Replication toggles on the stored options, not the click state. With no options yet
            // it opens the destination prompt. With options it drops them. The box is then reset
            // from the result, so a prompt that returns null leaves it unchecked. Enabling
            // replication clears any live volume options and hides the live volume and managed
            // replication warnings, so the two can never both be set.
            replicationChBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (replicationCreate == null) {
                        if (fromMultiCreate) {
                            replicationCreate = ScReplicationDialog.getNewMultiCreateOptions(service.getSc());
                        } else {
                            replicationCreate = ScReplicationDialog.getCreateOptions(service.getSc(),
                                    getSelectedStorageType(),
                                    null, nameField.getTextField().getText(), true, null);
                        }
                    } else {
                        replicationCreate = null;
                    }
                    replicationChBox.setSelected(replicationCreate != null);
                    if (replicationCreate != null) {
                        lvCreateOptions = null;
                        lvChBox.setSelected(false);
                        setLvLabels();
                        secureDataLVWarningLabel.setVisible(false);
                        secureDataMRWarningLabel1.setVisible(false);
                        secureDataMRWarningLabel2.setVisible(false);
                    }

                    // Each info label shows only while its option is off.
                    replicationInfoLabel.setVisible(!replicationChBox.isSelected());
                    liveVolumeInfoLabel1.setVisible(!lvChBox.isSelected());

                    setReplicationLabels();
                    setReplSecureDataWarningLabels();
                }
            });

            // Compression is unchecked by default.
            enableCompressionCheckBox = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gCompressionEnabled, false, false);

            serverSection = createSection();
            // Formatting starts checked only if a VMware, Windows or Windows cluster create method
            // already exists.
            formatVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_FormatVolumeServer"), (vmWareCreateMethod != null || winCreateMethod != null || winClustCreateMethod != null));
            // The RDM box starts checked only if an RDM create method already exists.
            rdmChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CreateRdmVolumeOnVirtualMachine"), vmwareRdmMethod != null);

            serverNameLabel = CmlLabel.createLabel(""); // Initially Blank
            rdmLabel = CmlLabel.createLabel(""); // Initially Blank
            saEditBtn = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_EditSettings"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (vmWareCreateMethod != null) {
                        // A blank datastore name is seeded from the volume name before the agent
                        // dialog opens. A null result from that dialog unchecks the format box.
                        if (vmWareCreateMethod.getAttributeString((RallarelApiAttribute) SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gName).trim().length() == 0) {
                            vmWareCreateMethod.setName(nameField.getTextField().getText());
                        }
                        vmWareCreateMethod = SaVmWareDatastoreCreateDialog.getCreateMethod(vmWareCreateMethod);
                        formatVolumeChBox.setSelected(vmWareCreateMethod != null);
                    } else if (winCreateMethod != null) {
                        if (winCreateMethod.getAttributeString((RallarelApiAttribute) SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim().length() == 0) {
                            // A blank Windows label is seeded from the volume name, cut at the
                            // index getMaxTextLength returns for the label attribute. That index
                            // must not exceed the name length, or substring throws.
                            winCreateMethod.setLabel(nameField.getTextField().getText().substring(0, getMaxTextLength(nameField.getTextField().getText().length(), SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel)));
                        }
                        winCreateMethod = SaWindowsVolumeCreateDialog.getCreateMethod(winCreateMethod);
                        formatVolumeChBox.setSelected(winCreateMethod != null);
                    } else if (winClustCreateMethod != null) {
                        if (winClustCreateMethod.getAttributeString((RallarelApiAttribute) SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gLabel).trim().length() == 0) {
                            winClustCreateMethod.setLabel(nameField.getTextField().getText().substring(0, getMaxTextLength(nameField.getTextField().getText().length(), SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gLabel)));
                        }
                        winClustCreateMethod = SaWindowsVolumeCreateDialog.getCreateMethod(winClustCreateMethod);
                        formatVolumeChBox.setSelected(winClustCreateMethod != null);
                    }
                    setSaLabels();
                }
            });

            formatVolumeChBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSaLabels();
                }
            });


            rdmChBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setSaLabels();
                }
            });

            lvChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CreateAsLiveVolume"), lvCreateOptions != null);
            destLvLabel = CmlLabel.createLabel("");
            destEditLvBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditLiveVolumeSettings"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (fromMultiCreate) {
                        lvCreateOptions = ScLiveVolumeDialog.editCreateMethod(service.getSc(), getSelectedStorageType(), lvCreateOptions);
                    } else {
                        lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(),
                                getSelectedStorageType(), lvCreateOptions, nameField.getTextField().getText(),
                                false, null);
                    }

                    // The live volume box follows whether options exist. Live volume and managed
                    // replication warnings are both refreshed after each edit.
                    lvChBox.setSelected(lvCreateOptions != null);
                    setLvLabels();
                    setLVSecureDataWarningLabels();
                    setMRSecureDataWarningLabels();
                }
            });

            destSetLvBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectDestinationLiveVolume"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (fromMultiCreate) {
                        lvCreateOptions = ScLiveVolumeDialog.getCreateOptionsMulti(service.getSc(),
                                getSelectedStorageType(), lvCreateOptions, null);
                    } else {
                        lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(),
                                getSelectedStorageType(), lvCreateOptions, nameField.getTextField().getText(),
                                true, null);
                    }
                    lvChBox.setSelected(lvCreateOptions != null);
                    setLvLabels();
                    setLVSecureDataWarningLabels();
                    setMRSecureDataWarningLabels();
                }
            });

            // Mirrors the replication toggle: opening the prompt when no options exist, clearing
            // them otherwise, and syncing the box to the result. Enabling a live volume clears
            // replication and hides its warning, which keeps the two options mutually exclusive.
            lvChBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (lvCreateOptions == null) {
                        if (fromMultiCreate) {
                            lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(),
                                    getSelectedStorageType(), null, null);
                        } else {
                            lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(),
                                    getSelectedStorageType(), null, nameField.getTextField().getText(), true, null);
                        }
                    } else {
                        lvCreateOptions = null;
                    }
                    lvChBox.setSelected(lvCreateOptions != null);
                    if (lvCreateOptions != null) {
                        replicationCreate = null;
                        replicationChBox.setSelected(false);
                        setReplicationLabels();
                        secureDataReplWarningLabel.setVisible(false);
                    }
                    liveVolumeInfoLabel1.setVisible(!lvChBox.isSelected());
                    replicationInfoLabel.setVisible(!replicationChBox.isSelected());

                    setLvLabels();
                    setLVSecureDataWarningLabels();
                    setMRSecureDataWarningLabels();
                }
            });

            nameField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gName, "");
            // The base name comes from user preferences when present, else the catalog default.
            baseNameField = CmlApiBoundControl.createBound(ScUserPreferences.gBaseVolumeName, userPrefs == null ? ClientCatalog.getMessage("SC_NewVolume") : userPrefs.getBaseVolumeName());

            // Cache checkboxes exist only when the service supports cache management; otherwise
            // they stay null. The service is dereferenced here without a null check.
            if (service.supportsCacheManagement()) {
                readCacheCheckBox = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gReadCache, true);
                writeCacheCheckBox = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gWriteCache, true);
            }

            storageProfileCombo = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
            storageProfileBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gStorageProfile, storageProfileCombo, null, false);

            // Only one pair is built: storage type controls when storage types are supported, disk
            // folder controls otherwise. The other pair stays null.
            if (service != null && service.supportsStorageTypeManagement()) {
                storageTypeCombo = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
                storageTypeBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gStorageType, storageTypeCombo, null, false);
                storageTypeCombo.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // The profile list is reloaded only when the selection crosses between
                        // flash-optimized and other types, tracked by flashTypeSelected, not on
                        // every selection. On entering flash, the flash-optimized profile is
                        // selected in the combo and also set on the create method directly.
                        if (!flashTypeSelected && ((ScStorageTypeUi) storageTypeCombo.getSelectedItem()).getApiObject().isFlashOptimized()) {
                            flashTypeSelected = true;
                            if (storageProfileCombo != null) {
                                storageProfileCombo.removeAllItems();
                                storageProfileCombo.updateList(StorageCenterUtil.getAllowedStorageProfiles(service, true, null));
                                if (flashOptimizedProfile != null) {
                                    storageProfileCombo.setSelectedItem(flashOptimizedProfile);
                                }
                            }
                            if (flashOptimizedProfile != null) {
                                volumeCreateMethod.setStorageProfile((ScStorageProfile) flashOptimizedProfile.getApiObject());
                            }
                        } else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeCombo.getSelectedItem()).getApiObject().isFlashOptimized()) {
                            flashTypeSelected = false;
                            if (storageProfileCombo != null) {
                                storageProfileCombo.removeAllItems();
                                storageProfileCombo.updateList(StorageCenterUtil.getAllowedStorageProfiles(service, false, null));
                                storageProfileCombo.setSelectedItem(preferredProfile);
                            }
                            if (preferredProfile != null) {
                                volumeCreateMethod.setStorageProfile((ScStorageProfile) preferredProfile.getApiObject());
                            }
                        }
                        // Secure-data warnings are recomputed on every item event, whether or not
                        // the flash state changed.
                        setReplSecureDataWarningLabels();
                        setLVSecureDataWarningLabels();
                        setMRSecureDataWarningLabels();
                    }
                });
            } else {
                diskFolderCombo = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
                diskFolderBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gDiskFolder, diskFolderCombo, null, false);
            }

            Collection<FluidCacheVolumePolicyEnum> volPolicyList = FluidCacheVolumePolicyEnum.getList();
            // None is removed so a volume policy must be chosen, defaulting to WriteBack.
            volPolicyList.remove(FluidCacheVolumePolicyEnum.None);
            hcPolicyEnumCombo = new CmlApiEnumBound<FluidCacheVolumePolicyEnum>(ScAdvancedMapping.gHostCachePolicy, volPolicyList, FluidCacheVolumePolicyEnum.WriteBack);
            // Keeping data on the writing node starts checked.
            hostCacheDataPolicyChkBox.setSelected(true);
            dataPolicyBound = CmlApiBoundControl.createBasicBound(ScAdvancedMapping.gHostCacheDataPolicy, hostCacheDataPolicyChkBox);
            enableHCBound = CmlApiBoundControl.createBasicBound("", enableHcBox);

            // Pass in the size attribute and if there is a default provide a default value

            if (userPrefs != null && userPrefs.isShowBlockOption() && userPrefs.getVolumeSize() != null) {
                // Size default: the preferred volume size if set, else 500 GB. When the block
                // option is shown, an extra size-type array holding PB is passed. Null preferences
                // fall to the last branch: 500 GB with no extra array.
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, userPrefs.getVolumeSize(), new StorageSize.SizeType[]{StorageSize.StorageSizeType.PB});
            } else if (userPrefs != null && !userPrefs.isShowBlockOption() && userPrefs.getVolumeSize() != null) {
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, userPrefs.getVolumeSize());
            } else if (userPrefs != null && userPrefs.isShowBlockOption()) {
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, new StorageSize(500.0, StorageSize.StorageSizeType.GB), new StorageSize.SizeType[]{StorageSize.StorageSizeType.PB});
            } else {
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, new StorageSize(500.0, StorageSize.StorageSizeType.GB));
            }
        }

    }
}
