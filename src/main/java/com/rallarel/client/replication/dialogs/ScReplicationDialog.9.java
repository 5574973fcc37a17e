package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScReplicationDialog extends AbstractReplicationDialog {
    protected ScReplication.ScReplicationCreateMethod createMethod;
    private ScReplication.ScReplicationConvertToReplicationMethod convertSimMethod;
    private class ConvertReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {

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

        /**
         * Recomputes visibility from the folder-path checkbox and the destination preferences.
         * With no preferences, every optional control is shown.
         */
        private void setupEnables() {

            folderLabel.setVisible(!volumeFolderPathChBox.isSelected());
            folderNameLabel.setVisible(!volumeFolderPathChBox.isSelected());
            foldersChange.setVisible(!volumeFolderPathChBox.isSelected());
            folderNameLabel.setText(volFolderToUse == null ? "" : volFolderToUse.getApiObject().getName());
            folderNameLabel.setIcon(volFolderToUse == null ? null : volFolderToUse.getSmallImage());
            readCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
            writeCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
            compressionChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCompressionSelection());
            stLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
            spLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());
            storageTypeComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
            storageProfileComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());

            // The compression warning starts hidden and is shown only when the source volume's
            // configuration has compression enabled. If the lookup fails, an error dialog is shown
            // and the warning stays hidden.
            compressionWarningLabel.setVisible(false);
            try {
                if (sourceVolume != null) {
                    ScVolumeConfiguration config = sourceVolume.getApiObject().getVolumeConfiguration(ConnectionManager.getService());
                    if (config.isCompressionEnabled()) {
                        compressionWarningLabel.setVisible(true);
                    }
                }
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }

            // Warn when a source volume's secure data use does not match the destination disk folder's secure data state
            boolean showsSecureDataWarning = false;

            // Precondition: a storage type must be selected here, since the selection is cast and
            // dereferenced without a null check. Part 1 of the instance id is the disk folder
            // index.
            String destFolderInstanceId = ((ScStorageTypeUi)storageTypeComboBox.getSelected()).getApiObject().getDiskFolder().getInstanceId();
            long destFolderIndex = ClientUtil.parseIndexFromInstanceId(destFolderInstanceId,1);
            SecureDataStateEnum destSecureDataState = destService.getScDiskFolder(destFolderIndex,true).getApiObject().getSecureDataState();

            // In the multi-replication wizard, one mismatching replication is enough to show the
            // warning, so the loop stops at the first one found.
            if (wizard != null && wizard.simReplList != null && wizard.simReplList.size() > 0) {

                for (Object item : wizard.simReplList){
                    // Every item in simReplList is expected to be an ScReplication; any other type
                    // throws ClassCastException here.
                    ScReplication replication = (ScReplication) item;
                    String sourceVolumeInstanceId = replication.getSourceVolume().getInstanceId();
                    // Part 0 of the instance id selects the storage center holding the source
                    // volume, which can be a different service from destService.
                    long sourceVolumeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId, 0);
                    StorageCenterService sourceVolumeService = StorageCentersManager.get().getScService(sourceVolumeSCIndex);
                    long SourceVolumeIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId,1);
                    ScVolume sourceVolume = sourceVolumeService.getScVolume(SourceVolumeIndex,true).getApiObject();
                    // The warning applies only to these two mismatches: a secure-data source going
                    // to a NotSecured folder, or a non-secure source going to a Secured folder.
                    // Any other folder state never warns.
                    if ((sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.NotSecured) || (!sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.Secured)) {
                        showsSecureDataWarning = true;
                        break;
                    }
                }

            } else {
                // Outside the wizard, only the simReplication of the single create method is
                // checked. With none, the warning stays hidden.
                if (replicationCreateMethodUi != null && replicationCreateMethodUi.getSimReplication() != null) {
                    String sourceVolumeInstanceId = replicationCreateMethodUi.getSimReplication().getApiObject().getSourceVolume().getInstanceId();
                    long sourceVolumeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId, 0);
                    StorageCenterService sourceVolumeService = StorageCentersManager.get().getScService(sourceVolumeSCIndex);
                    long SourceVolumeIndex = ClientUtil.parseIndexFromInstanceId(sourceVolumeInstanceId,1);
                    ScVolume sourceVolume = sourceVolumeService.getScVolume(SourceVolumeIndex,true).getApiObject();
                    if ((sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.NotSecured) || (!sourceVolume.isSecureDataUsed() && destSecureDataState == SecureDataStateEnum.Secured)) {
                        showsSecureDataWarning = true;
                    }
                }

            }

            secureDataReplWarningLabel.setVisible(showsSecureDataWarning);
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The panel is rebuilt only on the first call or when updateAttrs is set; otherwise
            // the existing controls are kept and okay is returned. removeAll clears earlier
            // components so a rebuild does not add them twice.
            if (!initialized || updateAttrs) {
                super.removeAll();
                initControls();
                // An error from setupSingleUi is returned before any controls are added.
                CmlDialog.CmlDialogAnswer ret = setupSingleUi();
                if (ret.isHasError()) {
                    return ret;
                }

                final FrontEndTransportTypeEnum[] allowedTransportTypes = getAllowedFrontEndTransportTypes();
                transportComboBox = CmlFrontEndTransportComboBox.create(allowedTransportTypes);
                // These settings are queued on the event thread and run after this method returns.
                // The combo box is enabled only when containsBothFcAndIsciTransportTypes holds for
                // the allowed types.
                SwingUtilities.invokeLater(
                    new Runnable() {
                    @Override
                    public void run(){
                        transportComboBox.setFrontEndTranportTypes(allowedTransportTypes);
                        transportComboBox.setEnabled(containsBothFcAndIsciTransportTypes(allowedTransportTypes));
                        transportComboBox.setPreferredSize(new Dimension(350, 20));
                    }
                }
                );

                if (sourceVolume != null) {
                    String name = ClientCatalog.getMessage("REPL_ReplOf", sourceVolume.getApiObject().getName());
                    // Names longer than the gName maximum are cut to that length, and a maximum of
                    // 0 or less means no limit. For example, with a maximum of 64, a 70-character
                    // name keeps its first 64 characters.
                    if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                        name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                    }
                    destVolTextField.setText(name);
                } else {
                    // The trimmed destination name from createMethod is used when present. A null
                    // or blank name falls back to the generated REPL_ReplOf name built from
                    // baseVolumeName.
                    String name = (createMethod != null && createMethod.getDestinationVolumeAttributes() != null && createMethod.getDestinationVolumeAttributes().getName() != null) ? createMethod.getDestinationVolumeAttributes().getName().trim() : null;
                    if (name == null || name.trim().length() == 0) {
                        name = ClientCatalog.getMessage("REPL_ReplOf", baseVolumeName);
                    }
                    if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                        name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                    }
                    destVolTextField.setText(name);
                }

                storageTypeComboBox.updateList(destinationStorageTypeList);
                storageProfileComboBox.updateList(destinationStorageProfileList);

                // The profile list is swapped only when the selection crosses between
                // flash-optimized and non-flash types. flashTypeSelected records the last kind, so
                // choosing another type of the same kind keeps the current profile choice.
                storageTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                            public void itemStateChanged(ItemEvent e) {

                        if (!flashTypeSelected && ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                            flashTypeSelected = true;
                            if (storageProfileComboBox != null) {
                                storageProfileComboBox.removeAllItems();
                                storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null));
                                if (destinationFlashOptimizedStorageProfileUi != null) {
                                    storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
                                }
                            }
                            if (method != null && method.getDestVolumeAttributes() != null) {
                                method.getDestVolumeAttributes().setStorageProfile(destinationFlashOptimizedStorageProfileUi.getApiObject());
                            }
                        } else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                            flashTypeSelected = false;
                            if (storageProfileComboBox != null) {
                                storageProfileComboBox.removeAllItems();
                                storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null));
                                if (destinationDefaultStorageProfileUi != null) {
                                    storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
                                }
                            }
                            if (method != null && method.getDestVolumeAttributes() != null) {
                                method.getDestVolumeAttributes().setStorageProfile(destinationDefaultStorageProfileUi.getApiObject());
                            }
                        }
                        setupEnables();
                    }
                });

                // The listener is already attached, so changing the type selection below can
                // refill the profile list. flashTypeSelected is then set from the selected type
                // either way, so later transitions are detected correctly.
                if (destinationDefaultStorageProfile != null) {
                    storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfile);
                }

                if (destinationDefaultStorageType != null) {
                    storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
                    flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
                } else {
                    flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
                }

                addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));

                addComponentAsBound(ClientCatalog.getMessage("REPL_TransportType"), transportComboBox);

                addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));

                // A full volume name is asked for only for a single replication outside the wizard
                // with an empty convert list. Otherwise a name prefix and the add-space option are
                // shown instead.
                if (wizard == null && convertMethodList.size() == 0) {
                    addBound((RallarelApiAttribute) ScVolumeCreateAttributes.gName, destVolTextField);
                } else {
                    addBound(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix"), namePreFixLabel);
                    addBound("", addSpaceChBox);
                }

                addBound(stLabel, storageTypeComboBox);

                addBound(spLabel, storageProfileComboBox);

                addComponentAsBound("", volumeFolderPathChBox);

                addComponent(folderLabel, folderNameLabel, foldersChange, true);

                addBound("", readCacheChBox);

                addBound("", writeCacheChBox);

                // The compression checkbox is added only when the destination supports
                // compression, although setupEnables still sets its visibility.
                if (destService.supportsCompression()) {
                    addBound("", compressionChBox);
                }

                addComponentIndented(compressionWarningLabel);

                addComponentIndented(secureDataReplWarningLabel);

                // The save-restore-points option is offered only when runMethod is set.
                if (runMethod) {
                    addSection();
                    addComponent(saveRestorePoints);
                }

                // Values from an existing convert method override the defaults set above. The
                // flash flag is resynced after the type is selected so the listener compares
                // against the loaded type.
                if (convertSimMethod != null) {

                    transportComboBox.setFrontEndTranportTypes(convertSimMethod.getTransportTypes());

                    ScVolumeCreateAttributes destAttr = convertSimMethod.getDestVolumeAttributes();
                    if (destAttr != null) {
                        writeCacheChBox.setSelected(destAttr.isWriteCache());
                        readCacheChBox.setSelected(destAttr.isReadCache());
                        compressionChBox.setSelected(destAttr.isCompression());
                        if (destAttr.getStorageProfile() != null && destService != null) {
                            storageProfileComboBox.setSelectedItem(destService.getScStorageProfile(destAttr.getStorageProfile().getInstanceId()));
                        }
                        if (destAttr.getStorageType() != null && destService != null) {
                            storageTypeComboBox.setSelectedItem(destService.getScStorageType(destAttr.getStorageType().getInstanceId(), true));
                            if (storageTypeComboBox.getSelectedItem() != null) {
                                flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
                            }
                        }
                        // A blank stored name leaves the generated name in the text field.
                        if (destAttr.getName() != null && destAttr.getName().trim().length() != 0) {
                            destVolTextField.setText(destAttr.getName().trim());
                        }

                        // An explicit destination folder is read only when the source folder path
                        // is not to be recreated.
                        if (destAttr.isCreateSourceVolumeFolderPath()) {
                            volumeFolderPathChBox.setSelected(true);
                        } else {
                            volumeFolderPathChBox.setSelected(false);
                            if (destAttr.getVolumeFolder() != null) {
                                // Instance ids have the form "<storageCenter>.<index>"
                                String[] split = destAttr.getVolumeFolder().getInstanceId().split("\\.");
                                // An id without a dot leaves volFolderToUse unchanged. A
                                // non-numeric index makes Long.parseLong throw
                                // NumberFormatException.
                                if (split.length >= 2) {
                                    volFolderToUse = destService.getScVolumeFolder(Long.parseLong(split[1]));
                                }
                            }
                        }
                    }
                }

                // Visibility is recomputed last so it reflects the values loaded above. Clearing
                // the flags makes later calls skip the rebuild until updateAttrs is set again.
                setupEnables();
                initialized = true;
                updateAttrs = false;
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }

}
