package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScReplicationDialog extends AbstractReplicationDialog {

    /**
     * Wizard page that collects destination volume attributes and applies them to one or more
     * convert-to-replication methods, or runs the conversion directly.
     */
    private class ConvertReplicationAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {

        private final ScReplication.ScReplicationConvertToReplicationMethod method;
        private final boolean runMethod;


        private CmlFrontEndTransportComboBox transportComboBox;
        private CmlTextField destVolTextField;

        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;

        private boolean flashTypeSelected = false;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
        private CmlCheckBox volumeFolderPathChBox;
        private CmlLabel foldersChange;

        private CmlTextField namePreFixLabel;
        private CmlCheckBox addSpaceChBox;

        private CmlCheckBox readCacheChBox;
        private CmlCheckBox writeCacheChBox;
        private CmlCheckBox compressionChBox;

        private ScVolumeFolderUi volFolderToUse;
        private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
        private final CreateMultiWizard wizard;
        private List<ScReplicationCreateMethodUi> convertMethodList = new ArrayList();


        private void initControls() {
            // The name field is limited to the volume name maximum and rejects that name's illegal
            // characters.
            this.destVolTextField = CmlTextField.createFiltered(
                                        "",
                                        52,
                                        false,
                                        (int) ScVolumeCreateAttributes.gName.getMax(),
                                        ScVolumeCreateAttributes.gName.getIllegalChars());
            this.storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());

            // The default storage type is preselected only when a destination is known. The flash
            // flag records whether that default is flash optimized.
            if (destinationDefaultStorageType != null && destStorageCenter != null) {
                this.storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
                flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
            }

            this.storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());

            if (destinationDefaultStorageProfile != null && destStorageCenter != null) {
                // The profile is looked up by index from the destination's own service, and that
                // result is what gets selected.
                StorageCenterService scService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
                ScStorageProfileUi selectedProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                this.storageProfileComboBox.setSelectedItem(selectedProfileUi);
            }


            volumeFolderPathChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString(),
                                    true);

            foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    // The dialog gets a copy of the folder list.
                    List<ScVolumeFolderUi> folderList = new ArrayList(folders);

                    ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(
                                                       folderList,
                                                       destStorageCenter.getApiObject(),
                                                       (volFolderToUse == null ? rootFolder : volFolderToUse));

                    // Whatever the picker returns replaces the earlier choice, and the enables are
                    // refreshed to match.
                    volFolderToUse = selectedFolder;

                    setupEnables();
                }
            });


            // Read cache, write cache and compression default to on when no destination
            // preferences are loaded.
            readCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gReadCache.getUiString(),
                                                destinationUserPreferences == null || destinationUserPreferences.isReadCacheEnabled());
            writeCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gWriteCache.getUiString(),
                                                 destinationUserPreferences == null ||  destinationUserPreferences.isWriteCacheEnabled());
            compressionChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCompression.getUiString(),
                                                  destinationUserPreferences == null || destinationUserPreferences.isCompressionEnabled());
            volumeFolderPathChBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    setupEnables();
                }
            });
            // The prefix field allows at most 16 characters and rejects the volume name's illegal
            // characters.
            namePreFixLabel = CmlTextField.create(ClientCatalog.getMessage("REPL_ReplOf", ""), 52, false, 16);
            namePreFixLabel.addNonAllowed(ScVolume.gName.getIllegalChars());
            addSpaceChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), true);
        }

        public boolean supportBackButton() {
            return true;
        }

        public boolean supportForwardButton() {
            return true;
        }

        public boolean supportSkipButton() {
            return false;
        }

        public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer setSelected() {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * Any exception from running the method is shown to the user and turned into an error
         * answer, so the wizard stays on this page.
         */
        public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
            try {
                return this.runApiMethod(refreshPanel);
            } catch (final Exception ex) {
                CmlUiUtil.showExceptionDialog(ex);
                return CmlDialog.CmlDialogAnswer.error();
            }
        }

        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Validation runs before any attribute is read. A failed validation returns an error
            // without touching a method.
            CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();

            if (answer.isHasError()) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            FrontEndTransportTypeEnum[] transportTypes = this.transportComboBox.getFrontEndTransportTypes();

            ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();

            // A typed volume name is required only outside the wizard. In wizard mode each name is
            // built from the prefix and the source volume name.
            if (wizard == null) {
                String name = this.destVolTextField.getText().trim();

                if (name.length() == 0) {
                    return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog(), new Object[0]);
                }

                createAttr.setName(name);
            }

            createAttr.setStorageProfile(this.storageProfileComboBox.getSelected().getApiObject());
            createAttr.setStorageType(this.storageTypeComboBox.getSelected().getApiObject());

            createAttr.setReadCache(this.readCacheChBox.isSelected());
            createAttr.setWriteCache(this.writeCacheChBox.isSelected());
            createAttr.setCompression(this.compressionChBox.isSelected());

            // With the source-folder-path box ticked, no folder is passed and the source folder
            // path is requested instead. Otherwise the chosen folder is used, or null when none
            // was picked.
            if (this.volumeFolderPathChBox.isSelected()) {
                createAttr.setCreateSourceVolumeFolderPath(true);
                createAttr.setVolumeFolder((ScVolumeFolder) null);
            } else {
                createAttr.setCreateSourceVolumeFolderPath(false);
                createAttr.setVolumeFolder(this.volFolderToUse != null ? this.volFolderToUse.getApiObject() : null);
            }

            // In direct mode the conversion runs now as an asynchronous task, and its result is
            // kept as the created replication. Restore points are saved only after that call
            // returns. An exception skips the save and reaches goForward.
            if (this.runMethod) {
                this.method.setTransportTypes(transportTypes);
                this.method.setDestVolumeAttributes(createAttr);
                this.method.setDestinationStorageCenter(destStorageCenter.getApiObject());

                createdReplication = handleAsyncTaskWithObjectReturn(
                        ScReplication.class,
                        ConnectionManager.getService(),
                        this.method.startMethodAsync(),
                        refreshPanel);

                if (saveRestorePoints.isSelected()) {
                    SaveRestorePointDialog.saveRestorePoints();
                }

                return CmlDialog.CmlDialogAnswer.okay();
            } else {
                // Only one branch applies, checked in this order: per-method list, wizard list,
                // single simulation method. If none applies, nothing is configured and the step
                // still succeeds.
                if (convertMethodList.size() > 0) {
                    for (ScReplicationCreateMethodUi methodUi: convertMethodList) {
                        ScReplication.ScReplicationConvertToReplicationMethod convertMethod = methodUi.getConvertMethod();
                        // The prefix is the trimmed text, plus one space only when the box is
                        // ticked. The name is cut to the name maximum only when that maximum is
                        // positive. For example, with a maximum of 10, "Repl of" + " " +
                        // "Volume1234" is 18 characters and becomes "Repl of Vo".
                        String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
                        String name = preFix + methodUi.getSimReplication().getApiObject().getSourceVolume().getInstanceName();

                        if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                            name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                        }

                        createAttr.setName(name);

                        convertMethod.setTransportTypes(transportTypes);
                        convertMethod.setDestVolumeAttributes(createAttr);
                        methodUi.setConvertMethod(convertMethod);
                    }

                    return CmlDialog.CmlDialogAnswer.okay();
                } else if (wizard != null) {
                    for (ScReplication.ScReplicationConvertToReplicationMethod replMethod: wizard.convertSimReplList) {
                        // Same naming rule as the per-method list: trimmed prefix, optional single
                        // space, then the source volume name, cut to the positive name maximum.
                        String preFix = namePreFixLabel.getText().trim() + (addSpaceChBox.isSelected() ? " " : "");
                        String name = preFix + wizard.simReplHash.get(replMethod.getInstanceId()).getApiObject().getSourceVolume().getInstanceName();

                        if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
                            name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
                        }

                        createAttr.setName(name);

                        replMethod.setTransportTypes(transportTypes);
                        replMethod.setDestVolumeAttributes(createAttr);
                        replMethod.setDestinationStorageCenter(destStorageCenter.getApiObject());
                    }

                    return CmlDialog.CmlDialogAnswer.okay();
                } else if (convertSimMethod != null) {
                    convertSimMethod.setTransportTypes(transportTypes);
                    convertSimMethod.setDestVolumeAttributes(createAttr);
                    convertSimMethod.setDestinationStorageCenter(destStorageCenter.getApiObject());

                    return CmlDialog.CmlDialogAnswer.okay();
                }
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }

        public String getForwardButtonLabel() {
            return null;
        }
    }

    /**
     * Wizard page for choosing source volumes. It turns the checked volumes into create or
     * simulation methods.
     */
    private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

        private static final long serialVersionUID = -8544732845296959740L;
        private final CreateMultiWizard wizard;
        private final CmlTablePanel<ScVolume, ScVolumeUi> volumeTable = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX,
                                                                                          null,
                                                                                          true,
                                                                                          false,
                                                                                          false,
                                                                                          false,
                                                                                          ScVolumeUi.getReplPathColumns());
        private Collection<ScVolumeUi> volumeList;
        private final CmlCheckBox showReplVolumes = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowVolumesBeingReplicated"), false);
        private final CmlCheckBox showDestReplVolumes = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowReplicationDestinationVolumes"), false);

        public SelectVolumesPanel(CreateMultiWizard createWizard) {
            super(new BorderLayout(), "SelectVolume", null);
            this.wizard = createWizard;
        }

        public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            ClientLoggingUtil.logMessage("\tSetup UI of Select Storage Center Panel [Init: " + (volumeList != null) + "]");

            // A null volume list marks the first visit. Components and checkbox listeners are
            // added only then, so revisiting does not add them twice.
            if (this.volumeList == null) {
                this.add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectVolumesReplicate")), BorderLayout.NORTH);
                this.add(this.volumeTable, BorderLayout.CENTER);

                CmlBasicToolBar toolBar = new CmlBasicToolBar();
                toolBar.add(showReplVolumes);
                toolBar.add(CmlUiUtil.getLargeSpacerX());
                toolBar.add(showDestReplVolumes);


                this.add(toolBar, BorderLayout.SOUTH);



                showReplVolumes.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        setupVolumes();
                    }
                });

                showDestReplVolumes.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        setupVolumes();
                    }
                });

            }

            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer setSelected() {
            ClientLoggingUtil.logMessage("\tSet Selected of Select Volumes Panel");

            Collection<ScVolumeUi> scVolumeList = ScReplicationDialog.this.service.getScVolumeList();

            if (scVolumeList == null) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            // The volume list is rebuilt from the service each time the panel is selected, so
            // earlier filtering does not carry over.
            this.volumeList = new ArrayList(scVolumeList.size());

            Collection<ScReplicationUi> replList = null;

            for (ScVolumeUi vol: scVolumeList) {
                // Destinations of portable volumes are never offered.
                if (vol.getApiObject().isPortableVolumeDestination()) {
                    ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow [Index: " +  vol.getApiObject().getIndex() + "] [Name: " +  vol.getApiObject().getName() + "]");
                    continue;
                }

                boolean replToSameDest = false;

                // Skip volumes that are already replicated to the chosen destination
                if (destStorageCenter != null && vol.getApiObject().isReplicationSource()) {
                    if (replList == null) {
                        replList = ScReplicationDialog.this.service.getScReplicationList();

                        if (replList == null) {
                            return CmlDialog.CmlDialogAnswer.error();
                        }
                    }

                    for (ScReplicationUi repl: replList) {
                        // A replication only counts when both its destination serial number
                        // matches the chosen destination and its source index matches this volume.
                        // Null entries and a missing destination are passed over rather than
                        // treated as a match.
                        if (repl == null || repl.getApiObject() == null || destStorageCenter == null || destStorageCenter.getApiObject() == null || (!(repl.getApiObject().getDestinationScSerialNumber() == destStorageCenter.getApiObject().getScSerialNumber() && vol.getApiObject().getIndex() == repl.getApiObject().getSourceVolumeIndex()))) {
                            continue;
                        }

                        replToSameDest = true;

                        break;
                    }
                }

                if (replToSameDest) {
                    ClientLoggingUtil.logMessage("\t\tVolume is the Destination of to the same destination, don't allow [Index: " +  vol.getApiObject().getIndex() + "] [Name: " +  vol.getApiObject().getName() + "]");
                    continue;
                }

                this.volumeList.add(vol);
            }

            this.setupVolumes();

            return CmlDialog.CmlDialogAnswer.okay();
        }

        private void setupVolumes() {
            ArrayList<ScVolumeUi> showList = new ArrayList();

            for (ScVolumeUi ui: this.volumeList) {
                // Volumes in the recycle bin are always hidden. Replication sources and
                // destinations are hidden unless their checkbox is ticked.
                if (ui.getApiObject().isInRecycleBin() ||
                    (ui.getApiObject().isReplicationSource() && !showReplVolumes.isSelected()) ||
                    (ui.getApiObject().isReplicationDestination() && !showDestReplVolumes.isSelected()) ) {
                    continue;
                }

                // Live volumes are never listed, whatever the checkboxes say.
                if (!ui.getApiObject().isLiveVolume()) {
                    showList.add(ui);
                }
            }

            this.volumeTable.updateTable(showList);
        }

        public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
            Collection<ScVolumeUi> selected = this.volumeTable.getCheckedList();

            // At least one volume must be checked before moving on.
            if (selected == null || selected.size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectAVolume", ClientCatalog.getCatalog(), new Object[0]);
            }

            Collection<ScReplicationUi> replList = null;

            // A simulation always gets a new list. The create list is kept and cleared, so going
            // back and forward again does not add the same volumes twice.
            if (sim) {
                this.wizard.createSimReplList = new ArrayList();
            } else if (createReplList == null) {
                createReplList = new ArrayList();
            } else {
                createReplList.clear();
            }

            for (ScVolumeUi ui: selected) {
                if (ui.getApiObject().isReplicationDestination()) {
                    ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume is a destination of a replication [Volume: " +  ui.getApiObject().getName() + "]");
                    // This flag is only ever set to true here. Once any selected volume is a
                    // replication destination or the source of a synchronous replication, the flag
                    // stays set for the whole selection.
                    anyVolumesAsDestinationsOrSyncSource = true;
                }

                // The synchronous-source search runs only while the flag is still clear, so it
                // stops costing lookups after the first hit.
                if (ui.getApiObject().isReplicationSource() && !anyVolumesAsDestinationsOrSyncSource) {
                    // The source Storage Center is resolved once, from the first
                    // replication-source volume that reaches here, and is reused for every later
                    // volume.
                    if (sourceStorageCenter == null) {
                        sourceStorageCenter = StorageCentersManager.get().getScUi(ui.getApiObject().getScSerialNumber());
                    }

                    if (sourceStorageCenter != null) {
                        if (replList == null) {
                            replList = sourceStorageCenter.getService().getScReplicationList();
                        }

                        if (replList != null) {
                            for (ScReplicationUi repl: replList) {
                                // Both Synchronous and LegacySynchronous count as synchronous. The
                                // first match is enough, so the loop breaks.
                                if (repl.getApiObject().getSourceVolumeIndex() == ui.getApiObject().getIndex() && (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
                                    ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has a source replication that is [Volume: " +  ui.getApiObject().getName() + "]");
                                    anyVolumesAsDestinationsOrSyncSource = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // A simulation method is built without a destination Storage Center. A real create
                // method gets both the destination and the source.
                if (sim) {
                    this.wizard.createSimReplList.add(new ScReplication.ScReplicationCreateSimulationMethod(ConnectionManager.getService(),
                                                                                              null,
                                                                                              sourceStorageCenter.getApiObject(),
                                                                                              ui.getApiObject()
                                                                                            ));
                } else {
                    createReplList.add(new ScReplication.ScReplicationCreateMethod(
                                      ConnectionManager.getService(), destStorageCenter.getApiObject(),
                                      null, ui.getApiObject(), sourceStorageCenter.getApiObject()));
                }
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public boolean supportBackButton() {
            return true;
        }

        public boolean supportForwardButton() {
            return true;
        }

        public boolean supportSkipButton() {
            return false;
        }

        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Running the method on this page just applies the forward step.
            return this.goForward(refreshPanel);
        }

        public String getForwardButtonLabel() {
            return null;
        }

    }

    private ScReplication.ScReplicationConvertToReplicationMethod convertSimMethod;

    protected ScReplication createdReplication;
    protected boolean sim = false;

    /**
     * Set when a selected volume is a destination or a synchronous source. Never cleared in this
     * class.
     */
    private boolean anyVolumesAsDestinationsOrSyncSource = false;
    private ArrayList<ScReplication.ScReplicationCreateMethod> createReplList;
}
