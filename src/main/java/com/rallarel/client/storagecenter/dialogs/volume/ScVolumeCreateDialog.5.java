package com.rallarel.client.storagecenter.dialogs.volume;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * Dialog for creating a new volume, or editing one pending create request. It can also serve one
 * step of a multi-volume create.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog {

    /**
     * When set without editSingleMultiVolume, the layout shows a count and a base name instead of
     * a single name. It also skips the second server agent setup.
     */
    private boolean fromMultiCreate = false;
    private boolean editSingleMultiVolume = false;
    private boolean startMultiCreate = false;

    // Volume Create Panel -------------
    private class CreatePanel extends CmlMethodDialogPanel {

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if (service == null) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToFindSCService", ClientCatalog.getCatalog(), new Object[]{storageCenter.getScSerialNumber()});
            }

            // With storage type management, a volume cannot be placed without at least one storage
            // type, so the dialog stops here instead of showing an empty combo.
            if (service.getCapabilities().isStorageTypeManagementSupported() && service.getScStorageTypeList().size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoStorageTypeFoundVolCreate", ClientCatalog.getCatalog(), new Object[0]);
            }

            // The server agent list is loaded before setServerAgent is called below. This only
            // happens for the EnterpriseManager provider.
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                ServerAgentManager.get().load();
            }

            userPrefs = service.getScUserPreferences(true);

            // Runs before any of the control fields below is read.
            initControls();

            if (server != null) {
                // A failed server agent setup aborts the dialog with an error answer.
                if (!setServerAgent(true, startMultiCreate)) {
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            // The tree has to be filled before the default folder can be selected in it.
            ScVolumeCreateDialog.this.fillVolumeFolderTree();
            ScVolumeCreateDialog.this.selectInTreePanel(defaultFolder);

            //Set the initial values of bound controls that are not initialized until after they are added
            try {
                boolean flashOptimized = false;
                ScStorageType prefStorageType = null;
                ScDiskFolder prefDiskFolder = null;
                // All secure-data warnings start hidden. The set*SecureDataWarningLabels calls in
                // the layout step decide which of them to show.
                secureDataReplWarningLabel.setVisible(false);
                secureDataLVWarningLabel.setVisible(false);
                secureDataMRWarningLabel1.setVisible(false);
                secureDataMRWarningLabel2.setVisible(false);

                if (userPrefs != null) {
                    // The read and write cache controls may be null, so every access to them is
                    // guarded.
                    if (readCacheCheckBox != null) {
                        readCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                    }
                    if (writeCacheCheckBox != null) {
                        writeCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                    }
                    enableCompressionCheckBox.setVisible(userPrefs.isAllowCompressionSelection());

                    // Storage types and disk folders are alternatives. The same test picks the
                    // matching bound during layout.
                    if (service.supportsStorageTypeManagement()) {
                        if (userPrefs.isAllowStorageTypeSelection()) {
                            storageTypeCombo.updateList(service.getScStorageTypeList());
                        } else {
                            storageTypeBound.setVisible(false);
                        }
                        ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(service.getScStorageTypeList());

                        // Preferred storage type, in order of precedence: the one already on the
                        // create method when editing (createVolume false), then the one in the
                        // user preferences, then the first type in the list.
                        if (!createVolume && volumeCreateMethod != null && volumeCreateMethod.getStorageType() != null) {
                            prefStorageType = (ScStorageType) volumeCreateMethod.getStorageType().getApiObject(ConnectionManager.getService());
                        } else {
                            if (userPrefs.getStorageType() == null) {
                                if (storageTypes.size() > 0) {
                                    prefStorageType = storageTypes.get(0).getApiObject();
                                }
                            } else {
                                prefStorageType = (ScStorageType) userPrefs.getStorageType().getApiObject(ConnectionManager.getService());
                            }
                        }

                        ScStorageTypeUi prefStorageTypeUi = null;
                        if (prefStorageType != null) {
                            // Matched by instance id, not by reference, so the combo gets the
                            // entry from its own list. If nothing matches, no storage type is
                            // selected.
                            for (ScStorageTypeUi storageTypeUi : storageTypes) {
                                if (storageTypeUi.getApiObject().getInstanceId().equals(prefStorageType.getInstanceId())) {
                                    prefStorageTypeUi = storageTypeUi;
                                    break;
                                }
                            }
                        } else if (storageTypes.size() > 0) {
                            prefStorageTypeUi = storageTypes.get(0);
                        }

                        if (prefStorageTypeUi != null) {
                            storageTypeCombo.setSelectedItem(prefStorageTypeUi);
                        }

                        // flashOptimized decides both which profiles are offered below and whether
                        // the flash profile or the preferred profile is selected.
                        flashOptimized = prefStorageType == null ? false : prefStorageType.isFlashOptimized();
                        flashTypeSelected = flashOptimized;
                    } else {
                        List<ScDiskFolderUi> managedDiskFolderUis = getDiskFolderUis(service);

                        // Defaults to the first managed folder. It stays "" when the service
                        // reports no managed disk folders.
                        if (managedDiskFolderUis.size() > 0) {
                            selectedDiskFolderInstanceId = managedDiskFolderUis.get(0).getApiObject().getInstanceId();
                        }

                        // The combo is filled and shown only when there is more than one managed
                        // disk folder. With one or none the bound is hidden, and only
                        // selectedDiskFolderInstanceId records the choice.
                        if (managedDiskFolderUis.size() > 1) {
                            diskFolderCombo.updateList(managedDiskFolderUis);
                            if (!createVolume && volumeCreateMethod != null && volumeCreateMethod.getDiskFolder() != null) {
                                prefDiskFolder = (ScDiskFolder) volumeCreateMethod.getDiskFolder().getApiObject(ConnectionManager.getService());
                            } else {
                                if (userPrefs.getDiskFolder() == null) {
                                    if (managedDiskFolderUis.size() > 1) {
                                        prefDiskFolder = managedDiskFolderUis.get(0).getApiObject();
                                    }
                                } else {
                                    prefDiskFolder = (ScDiskFolder) userPrefs.getDiskFolder().getApiObject(ConnectionManager.getService());
                                }
                            }

                            ScDiskFolderUi prefDiskFolderUi = null;
                            if (prefDiskFolder != null) {
                                for (ScDiskFolderUi diskFolderUi : managedDiskFolderUis) {
                                    if (diskFolderUi.getApiObject().getInstanceId().equals(prefDiskFolder.getInstanceId())) {
                                        prefDiskFolderUi = diskFolderUi;
                                        break;
                                    }
                                }
                            } else if (managedDiskFolderUis.size() > 0) {
                                prefDiskFolderUi = managedDiskFolderUis.get(0);
                            }

                            if (prefDiskFolderUi != null) {
                                diskFolderCombo.setSelectedItem(prefDiskFolderUi);
                            }
                        } else {
                            diskFolderBound.setVisible(false);
                        }
                    }

                    // The flash profile is the first system-created profile whose name contains
                    // "Flash Optimized". It stays null if there is none, and a user-created
                    // profile with that name is never picked.
                    final Collection<ScStorageProfileUi> allStorageProfiles = service.getScStorageProfileList();
                    for (ScStorageProfileUi profile : allStorageProfiles) {
                        if (!profile.getApiObject().isUserCreated() && profile.getApiObject().getName().contains("Flash Optimized")) {
                            flashOptimizedProfile = profile;
                            break;
                        }
                    }

                    // When editing a volume on a flash-optimized storage type, the method's
                    // profile becomes the flash profile and the preferred profile still comes from
                    // the user preferences. Otherwise the method's profile is treated as the
                    // preferred one.
                    if (!createVolume && volumeCreateMethod != null && volumeCreateMethod.getStorageProfile() != null) {
                        ScStorageProfile selectedProfile = (ScStorageProfile) volumeCreateMethod.getStorageProfile().getApiObject(ConnectionManager.getService());
                        if (flashOptimized) {
                            flashOptimizedProfile = service.getScStorageProfile(selectedProfile.getIndex());
                            ScStorageProfile selectedPreferredProfile = (ScStorageProfile) userPrefs.getStorageProfile().getApiObject(ConnectionManager.getService());
                            preferredProfile = service.getScStorageProfile(selectedPreferredProfile.getIndex());
                        } else {
                            preferredProfile = service.getScStorageProfile(selectedProfile.getIndex());
                        }
                    } else {
                        ScStorageProfile selectedProfile = (ScStorageProfile) userPrefs.getStorageProfile().getApiObject(ConnectionManager.getService());
                        preferredProfile = service.getScStorageProfile(selectedProfile.getIndex());
                    }
                    if (userPrefs.isAllowStorageProfileSelection()) {
                        // Offered profiles are filtered by whether the chosen storage type is
                        // flash-optimized.
                        Collection<ScStorageProfileUi> storageProfiles = StorageCenterUtil.getAllowedStorageProfiles(allStorageProfiles, flashOptimized, null);
                        storageProfileCombo.updateList(storageProfiles);
                    } else {
                        storageProfileBound.setVisible(false);
                    }
                    // A selection is made even when the profile bound is hidden, so the request
                    // still carries a profile.
                    if (flashOptimized) {
                        storageProfileCombo.setSelectedItem(flashOptimizedProfile);
                        flashTypeSelected = true;
                    } else {
                        storageProfileCombo.setSelectedItem(preferredProfile);
                        flashTypeSelected = false;
                    }
                }

                if (createVolume) {
                    // Base name: the catalog default, replaced by the preference base name when
                    // preferences exist, or a server-based name when a server was given.
                    String baseName = "";
                    if (server == null) {
                        baseName = ClientCatalog.getMessage("SC_NewVolume");
                        if (userPrefs != null) {
                            baseName = userPrefs.getBaseVolumeName();
                            if (userPrefs.getServer() != null) {
                                // With no server passed in, the preferred server from the
                                // preferences is used. The advanced mapping button and host cache
                                // bound follow whether it resolves.
                                ScServer preferredServer = (ScServer) userPrefs.getServer().getApiObject(ConnectionManager.getService());
                                if (preferredServer != null) {
                                    server = service.getScServer(preferredServer.getIndex());
                                    serverLabel.setText(preferredServer.getName());
                                    advancedMappingButton.setVisible(server != null);
                                    enableHCBound.setVisible(server != null && server.getApiObject().getHostCacheIndex() != 0);
                                }
                            }
                        }
                    } else {
                        baseName = ClientCatalog.getMessage("SC_ServerVolumeBaseName", server.getApiObject().getName());
                    }
                    // Produces a name that does not clash with an existing volume's name.
                    String defaultName = ClientUtil.generateUniqueName(baseName, service.getScVolumeList(), ScVolume.gName);
                    nameField.setText(defaultName);
                    secureDataReplWarningLabel.setVisible(false);
                    secureDataLVWarningLabel.setVisible(false);
                    secureDataMRWarningLabel1.setVisible(false);
                    secureDataMRWarningLabel2.setVisible(false);

                    if (userPrefs != null) {
                        updateReplayProfiles(userPrefs.getReplayProfileList());

                        if (service.supportsStorageTypeManagement()) {
                            // Copies the preferred storage type or disk folder into the create
                            // method, so a new volume carries the preference even if the user
                            // never touches that control.
                            volumeCreateMethod.setStorageType(userPrefs.getStorageType());
                        } else {
                            volumeCreateMethod.setDiskFolder(userPrefs.getDiskFolder());
                        }

                        if (readCacheCheckBox != null) {
                            readCacheCheckBox.setSelected(userPrefs.isReadCacheEnabled());
                        }
                        if (writeCacheCheckBox != null) {
                            writeCacheCheckBox.setSelected(userPrefs.isWriteCacheEnabled());
                        }
                        enableCompressionCheckBox.setSelected(userPrefs.isCompressionEnabled());
                    }
                } else {
                    // Editing path: every control is restored from the existing create method
                    // instead of the preferences.
                    if (volumeCreateMethod.getVolumeFolder() != null) {
                        ScVolumeFolder volumeFolder = (ScVolumeFolder) volumeCreateMethod.getVolumeFolder().getApiObject(ConnectionManager.getService());
                        ScVolumeFolderUi volumeFolderUi = service.getScVolumeFolder(volumeFolder.getIndex());
                        ScVolumeCreateDialog.this.selectInTreePanel(volumeFolderUi);
                    }

                    nameField.setText(volumeCreateMethod.getName());

                    sizeField.setStorageSize(volumeCreateMethod.getSize());
                    updateReplayProfiles(volumeCreateMethod.getReplayProfileList());


                    if (readCacheCheckBox != null) {
                        readCacheCheckBox.setSelected(volumeCreateMethod.isReadCache());
                    }
                    if (writeCacheCheckBox != null) {
                        writeCacheCheckBox.setSelected(volumeCreateMethod.isWriteCache());
                    }
                    enableCompressionCheckBox.setSelected(volumeCreateMethod.isCompressionEnabled());
                }

                if (server != null) {

                    serverLabel.setText(server.getApiObject().getName());
                    serverLabel.setIcon(service.getScServer(server.getApiObjectIndex().longValue()).getSmallImage());
                    // In multi-create the agent was already set up with startMultiCreate, so it is
                    // not set up a second time.
                    if (!fromMultiCreate) {
                        if (!setServerAgent(false, false)) {
                            return CmlDialog.CmlDialogAnswer.error();
                        }
                    }
                }

                // Checked again here because server may have been filled from the user preferences
                // above. A host cache index of 0 keeps the bound hidden.
                enableHCBound.setVisible(server != null && server.getApiObject().getHostCacheIndex() != 0);

                if (Client.getEmLicense().isChargeback() && cbDepartment != null) {
                    cbDeptLabel.setText(((CbDepartment) cbDepartment.getApiObject()).getName());
                }

            } catch (RallarelApiMethodException ex) {
                CmlUiUtil.showExceptionDialog(ex);
                return CmlDialog.CmlDialogAnswer.error();
            }

            // Read once before layout. It is null for other providers, and the layout step checks
            // for null.
            final CbSettings settings = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager
                    ? ChargebackManager.get().getSettings() : null;

            // Toggling the checkbox refreshes its dependent enables and the labels that depend on
            // it. The direct call below brings them into line with the initial unchecked state.
            enableHcBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setHcEnables();
                    setLvLabels();
                }
            });
            setHcEnables();

            final ScStorageSettings storageSettings = service.getScStorageSettings();
            // Layout is deferred to the event thread, so setupUi returns okay before any row is
            // added. removeAll clears earlier rows so that a second run does not add the same
            // controls twice.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    // Multi-create asks for a count and a base name. Editing a single volume of a
                    // multi-create shows the normal name field.
                    if (fromMultiCreate && !editSingleMultiVolume) {
                        addComponentAsBound(ClientCatalog.getMessage("SC_VolumeCount"), volumeCountField);
                        addBound(baseNameField);
                    } else {
                        addBound(nameField);
                    }
                    addBound(sizeField);
                    addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class,
                            ScVolume.ScVolumeCreateMethod.gVolumeFolder, ScVolumeCreateDialog.this.getTreePanel(), defaultFolder == null ? null : (ScVolumeFolder) defaultFolder.getApiObject(), false));
                    addBound(CmlApiBoundControl.createNotesBound(ScVolume.ScVolumeCreateMethod.gNotes, volumeCreateMethod.getNotes()));
                    
                    addSection();
                    addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);

                    // Server and mapping rows are left out when isFromCmm is set.
                    if (!isFromCmm) {
                        addComponentAsBound(ClientCatalog.getMessage("SC_Server"), serverLabel, serverButton);
                        if (service.getScUserPreferences().isAllowAdvancedMapping()) {
                            addComponentAsBound("", CmlLabel.createMessage(""), advancedMappingButton);
                        }
                    }

                    // These rows exist only for the EnterpriseManager provider. The department row
                    // also needs the chargeback license, an admin SC user and chargeback enabled
                    // in the settings.
                    if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                        addBoundWithoutLabel(enableHCBound);
                        addComponent(warning);
                        addBound(hcPolicyEnumCombo);
                        addBound(dataPolicyBound);
                        if (Client.getEmLicense().isChargeback()
                                && StorageCentersManager.get().getScUi(storageCenter.getScSerialNumber()).isScUserAdmin()) {
                            if (settings != null && settings.isEnabled()) {
                                addComponentAsBound(ClientCatalog.getMessage("CB_cbDepartment"), cbDeptLabel, cbDeptButton);
                            }
                        }
                    }
                    // The cache rows need both the preference that allows them and service
                    // support.
                    if (userPrefs.isAllowCacheSelection() && service.supportsCacheManagement()) {
                        addSection();
                        addBound(readCacheCheckBox);
                        addBound(writeCacheCheckBox);
                    }
                    addSection();
                    if (service.supportsCompression()) {
                        addBound(enableCompressionCheckBox);
                        // Compression can still be selected, but a warning is shown while it is
                        // paused globally.
                        if (storageSettings.isCompressionPaused()) {
                            addComponentIndented(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CompressionGlobalPauseWarning")));
                        }
                    } else {
                        ClientLoggingUtil.logMessage("Not adding compression option to Create Volume dialog because compression is not licensed.", 9);
                    }
                    addBound(storageProfileBound);
                    if (service.supportsStorageTypeManagement()) {
                        addBound(storageTypeBound);
                    } else {
                        addBound(diskFolderBound);
                    }

                    if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && !isFromCmm) {
                        addSection(serverSection);
                        addComponent(rdmChBox);
                        addComponent(null, rdmLabel, null, false);
                        addComponent(formatVolumeChBox);
                        addComponent(null, serverNameLabel, saEditBtn, false);

                        // Replication and LV rows appear only for an admin SC user. Non-admins
                        // still get the server agent labels refreshed.
                        if (StorageCentersManager.get().getScUi(storageCenter.getScSerialNumber()).isScUserAdmin()) {
                            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

                            if (service.supportsReplication()) {
                                addSection();
                                addComponent(replicationChBox);
                                addComponent(null, destReplLabel, destEditReplBtn, false);
                                addComponentAsBound("", destSetReplBtn);
                                CmlPanel panel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
                                panel.add(CmlUiUtil.getLargeSpacerX());
                                panel.add(replicationInfoLabel);
                                addComponent(panel);
                                addComponentIndented(secureDataReplWarningLabel);
                            } else {
                                ClientLoggingUtil.logMessage("Not adding replication option to Create Volume dialog because replication is not licensed.", 9);
                            }
                            if (service.supportsLiveVolume()) {
                                addSection();
                                addComponent(lvChBox);
                                addComponent(null, destLvLabel, destEditLvBtn, false);
                                addComponentAsBound("", destSetLvBtn);

                                CmlPanel panel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
                                panel.add(CmlUiUtil.getLargeSpacerX());
                                panel.add(liveVolumeInfoLabel1);
                                addComponent(panel);
                                addComponentIndented(secureDataLVWarningLabel);
                                addComponentIndented(secureDataMRWarningLabel1);
                                addComponentIndented(secureDataMRWarningLabel2);
                            } else {
                                ClientLoggingUtil.logMessage("Not adding LV option to Create Volume dialog because LV is not licensed.", 9);
                            }

                            // Each checkbox reflects whether create options already exist, and it
                            // is set before the label refreshes that read it.
                            replicationChBox.setSelected((replicationCreate != null));
                            lvChBox.setSelected((lvCreateOptions != null));

                            setReplicationLabels();
                            setLvLabels();
                            setSaLabels();
                            setReplSecureDataWarningLabels();
                            setLVSecureDataWarningLabels();
                            setMRSecureDataWarningLabels();
                        } else {
                            setSaLabels();
                            ClientLoggingUtil.logMessage("Not adding replication/LV options to Create Volume dialog because SC user is not an Admin.", 9);
                        }
                    }
                }
            });

            return CmlDialog.CmlDialogAnswer.okay();
        }

        private final ScVolumeFolderUi defaultFolder;
        private final ScVolume.ScVolumeCreateMethod volumeCreateMethod;
        private ScUserPreferences userPrefs = null;
        private CmlApiStringBoundControl nameField;
        private CmlApiStringBoundControl baseNameField;
        /**
         * Integer field that starts at 2.
         */
        private final CmlNumberField volumeCountField = CmlNumberField.createIntField(2L, 1, false);
        private CmlApiStorageSizeBound sizeField;
        private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
        private CmlLabel replayProfileButton;
        private CmlLabel serverSection;
        private final CmlLabel serverLabel = CmlLabel.createMessage("");
        private CmlLabel serverButton;
        private ScServerUi server = null;
        private CmlCheckBox formatVolumeChBox;
        private CmlLabel serverNameLabel;
        private CmlLabel saEditBtn;
        private CmlCheckBox rdmChBox;
        private CmlLabel rdmLabel;
        private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");
        private CmlLabel cbDeptButton;
        private CbDepartmentUi cbDepartment = null;
        private CmlLabel advancedMappingButton;
        private boolean flashTypeSelected = false;
        private ScStorageProfileUi flashOptimizedProfile = null;
        private ScStorageProfileUi preferredProfile = null;
        private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
        private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;
        private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolderCombo;
        private CmlApiInstanceBoundControl<ScDiskFolder, ScDiskFolderUi> diskFolderBound;
        /**
         * "" means no managed disk folder was found.
         */
        private String selectedDiskFolderInstanceId = "";

        private ScReplication.ScReplicationCreateMethod replicationCreate = null;
        private CmlCheckBox replicationChBox;
        private CmlLabel destReplLabel;
        private CmlLabel destEditReplBtn;
        private CmlLabel destSetReplBtn;
        private final CmlLabel replicationInfoLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg2"), 525);

        private final CmlLabel secureDataReplWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"), 525);

        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"), 525);
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));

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
        private CmlApiBoundControl enableHCBound;
        private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"), false);
        private CmlApiBooleanBoundControl enableCompressionCheckBox;
        private final CmlLabel warning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FCCMappingWarning"));

        /**
         * True for a new volume. False means initial values come from volumeCreateMethod.
         */
        private boolean createVolume = true;
		private boolean isFromCmm = false;
    }

}
