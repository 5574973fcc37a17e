/*
 * Builds a Swing dialog with two panels: one creates a storage type on a disk folder, the other
 * changes the redundancy of an existing storage type's tiers. The create panel collects qualifying
 * disk folders and asks the server for suggested settings for the chosen folder's disks. It fills
 * tier redundancy and data page size combos from those settings, then runs one of two create
 * methods on OK. The modify panel loads the type's classes per tier, the current tier redundancy,
 * the folder's disk counts per tier and the server's force flags. It enables each tier combo from
 * these, then sends only the changed tiers and runs a RAID rebalance. setupUi must run before
 * refreshUiData or runApiMethod, because it builds the controls and method objects they use.
 */
package com.rallarel.client.storagecenter.dialogs.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.enums.DataPageSizeEnum;
import com.rallarel.api.enums.DiskTierEnum;
import com.rallarel.api.enums.Raid5StripeWidthEnum;
import com.rallarel.api.enums.Raid6StripeWidthEnum;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.methodobjects.ScStorageTypeSettings;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScDiskFolderTier;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

/**
 * Owns the dialog frame and picks one of the two panels through its private constructors, so
 * callers reach it only through the two static entry points.
 */
public class ScStorageTypeDialog extends AbstractDiskDialog {
    private static final long serialVersionUID = 6443194150372773056L;

    /**
     * Returns true only when the user closes the dialog with OKAY. folderUi may be null, in which
     * case the panel offers the qualifying folders instead of a fixed one.
     */
    public static boolean createStorageType(StorageCenter sc, ScDiskFolderUi folderUi) {
        ScStorageTypeDialog dialog = new ScStorageTypeDialog(sc, folderUi);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Opens the modify panel for one existing storage type and returns true only when the dialog
     * ends with OKAY.
     */
    public static boolean modifyTierRedundancy(StorageCenter sc, ScStorageTypeUi storageTypeUi) {
        ScStorageTypeDialog dialog = new ScStorageTypeDialog(sc, storageTypeUi);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    private ScStorageTypeDialog(StorageCenter sc, ScDiskFolderUi folderUi) throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_CreateStorageType"), CmlUiUtil.getDimension(800, 400), "Create_Storage_Type_dialog",
                sc);
        // folderUi is passed through unchanged; a null value switches the panel into
        // folder-selection mode.
        setDialogPanel(new CreateStoragePanel(folderUi, sc));
    }

    private ScStorageTypeDialog(StorageCenter sc, ScStorageTypeUi storageTypeUi) throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ModifyTierRedundancy"), CmlUiUtil.getDimension(500, 650), "Modify_Tier_Redundancy_dialog",
                sc);
        setDialogPanel(new ModifyTierRedundancyPanel(storageTypeUi));
    }

    /**
     * Panel that creates a storage type. Its state is filled in three steps: initData lists
     * candidate folders, generateDefaults loads suggested settings, and the radio buttons switch
     * the tier controls between redundant and non-redundant modes.
     */
    public static class CreateStoragePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -8201420525826860695L;

        private final StorageCenter storageCenter;
        /**
         * Exactly one of these two method objects is created in setupUi: the folder method when a
         * folder was preselected, otherwise the storage type method. runApiMethod uses the same
         * test on folderUi, so they stay paired.
         */
        private ScDiskFolder.ScDiskFolderCreateStorageTypeMethod diskFolderMethod;
        private ScStorageType.ScStorageTypeCreateMethod storageTypeMethod;
        private StorageCenterService service;
        private final ScDiskFolderUi folderUi;
        /**
         * Set only when no folder was preselected and exactly one folder qualifies. It is checked
         * before the combo in every place that needs the chosen folder's index.
         */
        private ScDiskFolderUi singleFolderUi;
        /**
         * Filled by initData with managed folders that hold at least one disk; the combo and the
         * single-folder label are both built from this list.
         */
        private final List<ScDiskFolderUi> diskFolderUis = new ArrayList<ScDiskFolderUi>();

        /**
         * The values below are starting values, replaced by generateDefaults when the server call
         * succeeds. If that call fails, the last values stay in place, for example Redundant on
         * all three tiers and 2 MB pages on the first run.
         */
        private ScStorageTypeSettings storageTypeDefaults;
        private DataPageSizeEnum dataPageSize = DataPageSizeEnum.Mb2;
        private RedundancyEnum tier1 = RedundancyEnum.Redundant;
        private RedundancyEnum tier2 = RedundancyEnum.Redundant;
        private RedundancyEnum tier3 = RedundancyEnum.Redundant;
        private boolean forceTier1Dual = false;
        private boolean forceTier2Dual = false;
        private boolean forceTier3Dual = false;
        private boolean dataPageModifiable = true;

        /**
         * Tier combos offer only these two choices while the redundant radio button is active;
         * setRedundancyAttributeControls swaps in the non-redundant list otherwise.
         */
        private final ArrayList<RedundancyEnum> allowableRedundancyTypes = new ArrayList<RedundancyEnum>(Arrays.asList(RedundancyEnum.Redundant,
                RedundancyEnum.DualRedundant));
        ArrayList<DataPageSizeEnum> allowableDataPageSizes = new ArrayList<DataPageSizeEnum>(Arrays.asList(DataPageSizeEnum.Kb512, DataPageSizeEnum.Mb2,
                DataPageSizeEnum.Mb4));

        /**
         * Single-entry list that replaces the combo items when non-redundant storage is chosen, so
         * no redundant tier value can be submitted from the combos in that mode.
         */
        ArrayList<RedundancyEnum> allowableNonRedundancyTypes = new ArrayList<RedundancyEnum>(Arrays.asList(RedundancyEnum.NonRedundant));

        /**
         * Remember the user's redundant-mode selections while the non-redundant list is shown, so
         * switching back restores them. A null value means fall back to the generated defaults.
         */
        private RedundancyEnum tier1RedundantSaveValue;
        private RedundancyEnum tier2RedundantSaveValue;
        private RedundancyEnum tier3RedundantSaveValue;
        private DataPageSizeEnum dataPageSaveValue;

        private CmlComboBox diskFolderCombo;
        private CmlApiEnumBound<DataPageSizeEnum> dataPageComboBox;
        private CmlApiEnumBound<RedundancyEnum> tier1ComboBox;
        private CmlApiEnumBound<RedundancyEnum> tier2ComboBox;
        private CmlApiEnumBound<RedundancyEnum> tier3ComboBox;

        private final CmlLabel diskFolderWarningLabel = CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_MultipleStorageTypesWarning"), 575);
        private final CmlLabel redundancyLevelLabel = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_SelectRedundancyLevel"));

        private final ButtonGroup redundancyGroup = new ButtonGroup();
        private final CmlLabel redundantLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_Redundant"));
        private CmlRadioButton redundantButton;
        private final CmlPanel redundantPanel = new CmlPanel(false);

        private final CmlLabel nonRedundantLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_NonRedundant"));
        private CmlRadioButton nonRedundantButton;
        private final CmlPanel nonRedundantPanel = new CmlPanel(false);

        private final CmlLabel dataPageSizeLabel = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_SelectDataPageSize"));

        /**
         * Mirrors the radio buttons. It starts true because the redundant button is created
         * selected.
         */
        private boolean showRedundant = true;

        public CreateStoragePanel(ScDiskFolderUi folderUi, StorageCenter storageCenter) {
            super("Create Storage Type", null);
            this.folderUi = folderUi;
            this.storageCenter = storageCenter;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

            if (service != null) {
                // Clears components from any earlier build so sections are not added twice.
                removeAll();

                // Must run before the empty check below, because that check reads the list
                // initData fills.
                initData();

                // Without a preselected folder and without any qualifying folder there is nothing
                // to create on, so the dialog reports an error instead of showing empty controls.
                if (folderUi == null && diskFolderUis.isEmpty()) {
                    return CmlDialogAnswer.error(ClientCatalog.getMessage("SC_ErrorCreatingStorageType"),
                            ClientCatalog.getMessage("SC_ErrorCreatingStorageType"));
                }

                if (folderUi != null) {
                    addSection(ClientCatalog.getMessage("SC_CreateStorageTypeForSelectedDiskFolder"));
                    addComponentAsBound(ClientCatalog.getMessage("SC_DiskFolder"),
                            CmlLabel.createLabel(folderUi.getApiObject().getName(), CmlImageManager.getInstance().getSmallImage(folderUi.getImageString(),
                                    folderUi.getImageOverlayStrings())));
                } else {
                    // Exactly one qualifying folder is shown as a fixed label, with no combo. Any
                    // other count falls into the combo branch. Zero folders are answered with an
                    // error above.
                    if (diskFolderUis.size() == 1) { // One disk folder.
                        addSection(ClientCatalog.getMessage("SC_CreateStorageTypeForDiskFolder"));
                        singleFolderUi = diskFolderUis.get(0);
                        addComponentAsBound("Disk Folder", CmlLabel.createLabel(singleFolderUi.getApiObject().getName(),
                                CmlImageManager.getInstance().getSmallImage(singleFolderUi.getImageString(), singleFolderUi.getImageOverlayStrings())));
                    } else { // Multiple disk folders.
                        addSection(ClientCatalog.getMessage("SC_SelectDiskFolderForStorageType"));
                        // The combo starts on the first qualifying folder. It has to exist before
                        // setFolderWarning and generateDefaults, which read its selection when
                        // neither folderUi nor singleFolderUi is set.
                        diskFolderCombo = CmlComboBox.create(false, diskFolderUis, diskFolderUis.get(0));

                        // Listen for changes and generate new suggested settings.
                        diskFolderCombo.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Each folder change requests a panel refresh. refreshUiData in
                                // this class recomputes the folder warning and the suggested tier
                                // values for the new folder.
                                refreshUi();
                            }
                        });
                        addComponent(diskFolderCombo);
                        if (diskFolderUis.size() == 1) {
                        }
                    }
                }
                // The warning label is always added to the layout; setFolderWarning only toggles
                // its visibility, so the layout does not shift when folders change.
                addComponent(diskFolderWarningLabel);
                setFolderWarning();
                addSection();

                // Runs before the tier combos are built so their initial selections and enabled
                // states come from the server's suggestions, not from the field initialisers.
                generateDefaults();
                // When the user preference limits storage to standard redundant, the radio buttons
                // are never created. redundantButton then stays null, and runApiMethod treats a
                // null button as the redundant choice.
                if (!service.getScUserPreferences().isOnlyStandardRedundantStorage()) {
                    addSubSection(ClientCatalog.getMessage("SC_SelectRedundancyLevelForStorageType"));
                    setupRedundantPanel();
                    addComponent(redundantPanel);
                    setupNonRedundantPanel();
                    addComponent(nonRedundantPanel);
                    addSection();
                }

                addComponent(redundancyLevelLabel);
                // Each tier combo is disabled when the server forces dual redundancy for that
                // tier, so a forced DualRedundant suggestion cannot be lowered.
                tier1ComboBox = addBound(ScDiskFolder.ScDiskFolderCreateMethod.gTier1Redundancy, allowableRedundancyTypes, tier1);
                tier1ComboBox.setEnabled(!forceTier1Dual);
                tier2ComboBox = addBound(ScDiskFolder.ScDiskFolderCreateMethod.gTier2Redundancy, allowableRedundancyTypes, tier2);
                tier2ComboBox.setEnabled(!forceTier2Dual);
                tier3ComboBox = addBound(ScDiskFolder.ScDiskFolderCreateMethod.gTier3Redundancy, allowableRedundancyTypes, tier3);
                tier3ComboBox.setEnabled(!forceTier3Dual);

                addSection();
                addComponent(dataPageSizeLabel);
                // Under the 2 MB-only preference the combo is pinned to Mb2 and disabled.
                // dataPageModifiable records this so later refreshes and mode switches keep it
                // pinned.
                if (service.getScUserPreferences().isOnly2MbDatapageSize()) {
                    dataPageModifiable = false;
                    dataPageComboBox = addBound(ScDiskFolder.ScDiskFolderCreateMethod.gDatapageSize, allowableDataPageSizes, DataPageSizeEnum.Mb2);
                } else {
                    dataPageModifiable = true;
                    dataPageComboBox = addBound(ScDiskFolder.ScDiskFolderCreateMethod.gDatapageSize, allowableDataPageSizes, dataPageSize);
                }
                dataPageComboBox.setEnabled(dataPageModifiable);

                if (folderUi != null) {
                    // Built with Redundant here; runApiMethod overwrites the redundancy level,
                    // tiers and page size from the controls just before starting the method.
                    diskFolderMethod = new ScDiskFolder.ScDiskFolderCreateStorageTypeMethod(ConnectionManager.getService(), folderUi.getApiObject()
                            .getInstanceId(), RedundancyEnum.Redundant);

                    setMethod(diskFolderMethod);
                } else { // Storage type.
                    // The disk folder is left unset here and supplied in runApiMethod from the
                    // folder chosen at that moment, so later combo changes are honoured.
                    storageTypeMethod = new ScStorageType.ScStorageTypeCreateMethod(ConnectionManager.getService(), null, storageCenter);

                    setMethod(storageTypeMethod);
                }
            }
            return CmlDialogAnswer.okay();
        }

        @Override
        public void refreshUiData() {
            // -------------------------------------
            // Update tier one-three to the defaults
            // and allow control enabling.
            // -------------------------------------

            setFolderWarning();
            generateDefaults();

            tier1ComboBox.setSelectedItem(tier1);
            tier1ComboBox.setEnabled(!forceTier1Dual);
            tier2ComboBox.setSelectedItem(tier2);
            tier2ComboBox.setEnabled(!forceTier2Dual);
            tier3ComboBox.setSelectedItem(tier3);
            tier3ComboBox.setEnabled(!forceTier3Dual);
            dataPageComboBox.setEnabled(dataPageModifiable);
            dataPageComboBox.setSelectedItem(dataPageSize);

            tier1RedundantSaveValue = null;
            tier2RedundantSaveValue = null;
            tier3RedundantSaveValue = null;
            dataPageSaveValue = null;
            setRedundancyAttributeControls();
        }

        /**
         * Keeps only folders that are managed and contain at least one disk; for example, a
         * managed folder with zero disks is skipped. The list is appended to here and never
         * cleared.
         */
        private void initData() {
            singleFolderUi = null;
            Collection<ScDiskFolderUi> allDiskFolders = service.getScDiskFolderList();
            Iterator<ScDiskFolderUi> iterator = allDiskFolders.iterator();

            while (iterator.hasNext()) {
                ScDiskFolderUi diskFolderUi = iterator.next();

                if (diskFolderUi.getApiObject().isManaged() && diskFolderUi.getApiObject().getDiskCount() > 0) {
                    diskFolderUis.add(diskFolderUi);
                }
            }
        }

        /**
         * The redundant radio button is created selected. Its listener reacts only to SELECTED
         * events, so the matching DESELECTED event from the other button in the group causes no
         * second update.
         */
        private void setupRedundantPanel() {
            redundantPanel.removeAll();
            redundantPanel.setOpaque(false);
            redundantPanel.setLayout(new BoxLayout(redundantPanel, BoxLayout.X_AXIS));
            redundantLabel.setVerticalTextPosition(SwingConstants.CENTER);
            redundantButton = CmlRadioButton.create("", true, redundancyGroup);
            redundantButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        showRedundant = true;
                        setRedundancyAttributeControls();
                    }
                }
            });

            redundantPanel.add(redundantButton);
            redundantPanel.add(redundantLabel);
        }

        /**
         * Created unselected. Selecting it flips showRedundant to false and switches the tier
         * controls to the fixed non-redundant values.
         */
        private void setupNonRedundantPanel() {
            nonRedundantPanel.removeAll();
            nonRedundantPanel.setOpaque(false);
            nonRedundantPanel.setLayout(new BoxLayout(nonRedundantPanel, BoxLayout.X_AXIS));
            nonRedundantLabel.setVerticalTextPosition(SwingConstants.CENTER);
            nonRedundantButton = CmlRadioButton.create("", false, redundancyGroup);
            nonRedundantButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        showRedundant = false;
                        setRedundancyAttributeControls();
                    }
                }
            });

            nonRedundantPanel.add(nonRedundantButton);
            nonRedundantPanel.add(nonRedundantLabel);
        }

        /**
         * Switches the tier and page-size controls between two modes. The standard-redundant-only
         * preference forces redundant mode even when showRedundant is false. In redundant mode,
         * the saved selection wins over the default. For example, with tier1 defaulting to
         * Redundant and a saved DualRedundant, DualRedundant is restored.
         */
        private void setRedundancyAttributeControls() {
            boolean showRedundantOptions = (showRedundant || service.getScUserPreferences().isOnlyStandardRedundantStorage());
            if (showRedundantOptions) { // Allow modification of redundant
                // options.
                redundancyLevelLabel.setEnabled(true);
                dataPageSizeLabel.setEnabled(true);

                // Enable & disable tier
                // combo boxes according to
                // constraints.
                tier1ComboBox.setEnabled(!forceTier1Dual);
                tier2ComboBox.setEnabled(!forceTier2Dual);
                tier3ComboBox.setEnabled(!forceTier3Dual);

                // Honours the 2 MB-only pin. When the data page is not modifiable, the selection
                // below also ignores any saved value and selects Mb2.
                dataPageComboBox.setEnabled(dataPageModifiable);

                // Add appropriate items to the tier combo boxes.
                tier1ComboBox.getComboBox().resetItemList(allowableRedundancyTypes);
                tier2ComboBox.getComboBox().resetItemList(allowableRedundancyTypes);
                tier3ComboBox.getComboBox().resetItemList(allowableRedundancyTypes);

                // Select appropriate items in tier combo boxes.
                tier1ComboBox.getComboBox().setSelectedItem(tier1RedundantSaveValue == null ? tier1 : tier1RedundantSaveValue);
                tier2ComboBox.getComboBox().setSelectedItem(tier2RedundantSaveValue == null ? tier2 : tier2RedundantSaveValue);
                tier3ComboBox.getComboBox().setSelectedItem(tier3RedundantSaveValue == null ? tier3 : tier3RedundantSaveValue);
                dataPageComboBox.getComboBox().setSelectedItem(
                        dataPageModifiable ? (dataPageSaveValue == null ? dataPageSize : dataPageSaveValue) : DataPageSizeEnum.Mb2);
            } else { // Do NOT allow modification of redundant options.
                     // Save Data Existing Data
                tier1RedundantSaveValue = tier1ComboBox.getComboBox().getSelected();
                tier2RedundantSaveValue = tier2ComboBox.getComboBox().getSelected();
                tier3RedundantSaveValue = tier3ComboBox.getComboBox().getSelected();
                dataPageSaveValue = dataPageComboBox.getComboBox().getSelected();

                // Set label colors to gray and disable tier
                // combo boxes and data page size.
                redundancyLevelLabel.setEnabled(false);
                tier1ComboBox.setEnabled(false);
                tier2ComboBox.setEnabled(false);
                tier3ComboBox.setEnabled(false);
                dataPageSizeLabel.setEnabled(false);
                dataPageComboBox.setEnabled(false);

                // Just make the items be non-redundant.
                tier1ComboBox.getComboBox().resetItemList(allowableNonRedundancyTypes);
                tier2ComboBox.getComboBox().resetItemList(allowableNonRedundancyTypes);
                tier3ComboBox.getComboBox().resetItemList(allowableNonRedundancyTypes);

                // Select first (non-redundant) item in tier combo boxes.
                tier1ComboBox.getComboBox().setSelectedItem(RedundancyEnum.NonRedundant);
                tier2ComboBox.getComboBox().setSelectedItem(RedundancyEnum.NonRedundant);
                tier3ComboBox.getComboBox().setSelectedItem(RedundancyEnum.NonRedundant);
                dataPageComboBox.getComboBox().setSelectedItem(DataPageSizeEnum.Mb2);
            }
        }

        /**
         * Shows the multiple-storage-types warning only when some existing storage type already
         * sits on the chosen folder. The folder index is taken from the preselected folder, then
         * the single qualifying folder, then the combo selection. The loop stops at the first
         * match.
         */
        private void setFolderWarning() {
            boolean storageTypeExists = false;
            long folderIndex = folderUi != null ? folderUi.getApiObject().getIndex() : singleFolderUi != null ? singleFolderUi.getApiObject().getIndex()
                    : ((ScDiskFolderUi) diskFolderCombo.getSelectedItem()).getApiObject().getIndex();

            Collection<ScStorageTypeUi> allStorageTypeUis = service.getScStorageTypeList();
            Iterator<ScStorageTypeUi> iterator = allStorageTypeUis.iterator();

            while (iterator.hasNext()) {
                ScStorageTypeUi storageTypeUi = iterator.next();

                if (storageTypeUi.getApiObject().getDiskFolderIndex() == folderIndex) {
                    storageTypeExists = true;
                    break;
                }
            }

            diskFolderWarningLabel.setVisible(storageTypeExists);
        }

        private void generateDefaults() {
            // Gather all the disks
            // associated with folder.
            long folderIndex = folderUi != null ? folderUi.getApiObject().getIndex() : singleFolderUi != null ? singleFolderUi.getApiObject().getIndex()
                    : ((ScDiskFolderUi) diskFolderCombo.getSelectedItem()).getApiObject().getIndex();
            // Collects every disk whose folder index matches the chosen folder; these are the
            // disks the server bases its suggested settings on.
            List<ScDiskUi> disks = new ArrayList<ScDiskUi>();
            Collection<ScDiskUi> allDisks = service.getScDiskList();
            Iterator<ScDiskUi> iterator = allDisks.iterator();

            while (iterator.hasNext()) {
                ScDiskUi diskUi = iterator.next();

                if (diskUi.getApiObject().getDiskFolderIndex() == folderIndex) {
                    disks.add(diskUi);
                }
            }

            // Convert to API array.
            ArrayList<ScDisk> unmanagedDisks = new ArrayList<ScDisk>();
            for (ScDiskUi diskUi : disks) {
                unmanagedDisks.add(diskUi.getApiObject());
            }
            try {
                // Generate default settings for the given disks.
                storageTypeDefaults = ScStorageType.runGenerateDefaultSettings(ConnectionManager.getService(),
                        unmanagedDisks.toArray(new ScDisk[unmanagedDisks.size()]), storageCenter);

                // On success all tier values and force flags are replaced together. If the call
                // throws, a message is shown and every field keeps its previous value, so the
                // controls show the last good suggestion.
                dataPageSize = storageTypeDefaults.getDataPageSize();
                tier1 = storageTypeDefaults.getTier1();
                tier2 = storageTypeDefaults.getTier2();
                tier3 = storageTypeDefaults.getTier3();
                forceTier1Dual = storageTypeDefaults.isForceTier1();
                forceTier2Dual = storageTypeDefaults.isForceTier2();
                forceTier3Dual = storageTypeDefaults.isForceTier3();
            } catch (RallarelApiMethodException e1) {
                CmlUiUtil.showMessage(e1.getLocalizedMessage());
            }
        }

        /**
         * Copies the control state into whichever method object setupUi created, then runs it
         * asynchronously. The mapping is: no radio button present means Redundant with the combo
         * values; redundant button selected means the combo values; otherwise NonRedundant on
         * every tier and Mb2 pages. API exceptions become an error answer. A null result only
         * shows an error message, and the method still returns okay.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            try {
                ScStorageType storageType = null;
                ScDiskFolderUi selectedDiskFolderUi = null;

                if (folderUi != null) {
                    selectedDiskFolderUi = folderUi;
                    diskFolderMethod.setRedundancyLevel(redundantButton == null ? RedundancyEnum.Redundant : (redundantButton.isSelected() ? RedundancyEnum.Redundant
                            : RedundancyEnum.NonRedundant));
                    diskFolderMethod.setTier1Redundancy(redundantButton == null ? tier1ComboBox.getSelected()
                            : (redundantButton.isSelected() ? tier1ComboBox.getSelected() : RedundancyEnum.NonRedundant));
                    diskFolderMethod.setTier2Redundancy(redundantButton == null ? tier2ComboBox.getSelected()
                            : (redundantButton.isSelected() ? tier2ComboBox.getSelected() : RedundancyEnum.NonRedundant));
                    diskFolderMethod.setTier3Redundancy(redundantButton == null ? tier3ComboBox.getSelected()
                            : (redundantButton.isSelected() ? tier3ComboBox.getSelected() : RedundancyEnum.NonRedundant));
                    diskFolderMethod.setDatapageSize(redundantButton == null ? dataPageComboBox.getSelected()
                            : (redundantButton.isSelected() ? dataPageComboBox.getSelected() : DataPageSizeEnum.Mb2));

                    storageType = handleAsyncTaskWithObjectReturn(ScStorageType.class, ConnectionManager.getService(),
                            diskFolderMethod.startMethodAsync(), refreshPanel);
                } else {
                    // Grab the selected disk folder from the combo panel.
                    selectedDiskFolderUi = (singleFolderUi != null) ? singleFolderUi : (ScDiskFolderUi) diskFolderCombo.getSelectedItem();

                    storageTypeMethod.setDiskFolder(selectedDiskFolderUi.getApiObject());
                    storageTypeMethod.setRedundancy(redundantButton == null ? RedundancyEnum.Redundant : (redundantButton.isSelected() ? RedundancyEnum.Redundant
                            : RedundancyEnum.NonRedundant));
                    storageTypeMethod.setTier1Redundancy(redundantButton == null ? tier1ComboBox.getSelected()
                            : (redundantButton.isSelected() ? tier1ComboBox.getSelected() : RedundancyEnum.NonRedundant));
                    storageTypeMethod.setTier2Redundancy(redundantButton == null ? tier2ComboBox.getSelected()
                            : (redundantButton.isSelected() ? tier2ComboBox.getSelected() : RedundancyEnum.NonRedundant));
                    storageTypeMethod.setTier3Redundancy(redundantButton == null ? tier3ComboBox.getSelected()
                            : (redundantButton.isSelected() ? tier3ComboBox.getSelected() : RedundancyEnum.NonRedundant));
                    storageTypeMethod.setDataPageSize(redundantButton == null ? dataPageComboBox.getSelected()
                            : (redundantButton.isSelected() ? dataPageComboBox.getSelected() : DataPageSizeEnum.Mb2));

                    storageType = handleAsyncTaskWithObjectReturn(ScStorageType.class, ConnectionManager.getService(),
                            storageTypeMethod.startMethodAsync(), refreshPanel);
                }

                // Both values are needed: the folder supplies the serial number used to find the
                // service, and the returned type supplies the index used to select it in the
                // viewer.
                if (storageType != null && selectedDiskFolderUi != null) {
                    // Retrieve the storage center.
                    StorageCenterService service = StorageCentersManager.get().getScService(selectedDiskFolderUi.getApiObject().getScSerialNumber());

                    if (service != null) {
                        // The storage type and disk folder hashes are flushed before
                        // getScStorageType is asked for the new index, so the lookup is not served
                        // from hashes built before the create.
                        service.flushScStorageTypeHash();
                        service.flushScDiskFolderHash();

                        String storageTypeInstanceId = storageType.getInstanceId();
                        // The numeric index used to look up the new type's UI object is parsed out
                        // of the returned instance id.
                        long storageTypeIndex = ClientUtil.parseIndexFromInstanceId(storageTypeInstanceId, 1);

                        Client.getPanel().getStorageViewer().refreshLastSelected(service.getScStorageType(storageTypeIndex));
                    }
                } else {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorCreatingStorageType"));
                }
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }

            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Panel that changes redundancy per tier for one storage type. It keeps the tier values loaded
     * at start and the user's current choices side by side. The rebalance warning and the update
     * request are both driven by the difference between the two.
     */
    public static class ModifyTierRedundancyPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -8201420525826860695L;

        /**
         * storageType is taken from this UI wrapper once, in the constructor, so every later
         * lookup uses the same API object.
         */
        private final ScStorageTypeUi storageTypeUi;
        private final ScStorageType storageType;
        private ScStorageType.ScStorageTypeModifyTierRedundancyMethod modifyTierMethod;
        private ScStorageTypeSettings storageTypeDefaults;
        private StorageCenterService service;

        private CmlComboBox tier1Combo;
        private CmlComboBox tier2Combo;
        private CmlComboBox tier3Combo;

        private CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi> Tier1StorageTypeClassTable;
        private CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi> Tier2StorageTypeClassTable;
        private CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi> Tier3StorageTypeClassTable;

        /**
         * Current choice per tier. It starts equal to initialTier and changes only through
         * processTierComboBox.
         */
        private final HashMap<DiskTierEnum, RedundancyEnum> selectedTier = new HashMap<DiskTierEnum, RedundancyEnum>();
        /**
         * Tier values loaded from the server in initData; used to preselect the combos and, with
         * the disk counts, to decide whether each combo may be changed.
         */
        private final HashMap<DiskTierEnum, RedundancyEnum> initialTier = new HashMap<DiskTierEnum, RedundancyEnum>();
        /**
         * Disk count per tier in the storage type's folder. It is read by
         * allowRedundancyModification and defaults to zero for tiers the server does not report.
         */
        private final HashMap<DiskTierEnum, Long> tierDiskCount = new HashMap<DiskTierEnum, Long>();

        private final List<ScStorageTypeClassUi> tier1StorageTypeClassUis = new ArrayList<ScStorageTypeClassUi>();
        private final List<ScStorageTypeClassUi> tier2StorageTypeClassUis = new ArrayList<ScStorageTypeClassUi>();
        private final List<ScStorageTypeClassUi> tier3StorageTypeClassUis = new ArrayList<ScStorageTypeClassUi>();

        private boolean forceTier1Dual = false;
        private boolean forceTier2Dual = false;
        private boolean forceTier3Dual = false;

        /**
         * Filled from the server's default settings and checked when the user picks DualRedundant.
         * They stay false if that call fails, and every DualRedundant pick is then rejected.
         */
        private boolean tier1DualRedundantAllowed = false;
        private boolean tier2DualRedundantAllowed = false;
        private boolean tier3DualRedundantAllowed = false;

        /**
         * Hidden at start and shown only while at least one tier's choice differs from its initial
         * value.
         */
        private final CmlLabel rebalanceMessage = CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_ModifyTierRedundancyRebalanceMessage"));

        public ModifyTierRedundancyPanel(ScStorageTypeUi storageTypeUi) {
            super("Modify Tier Redundancy", null);

            this.storageTypeUi = storageTypeUi;
            storageType = storageTypeUi.getApiObject();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            service = StorageCentersManager.get().getScService((storageTypeUi.getStorageCenter().getApiObject().getScSerialNumber()));

            if (service != null) {
                removeAll();

                initData(service);

                addSection(ClientCatalog.getMessage("SC_StorageType", storageType.getName()));
                addSection();

                final ArrayList<RedundancyEnum> allowableRedundancyTypes = new ArrayList<RedundancyEnum>(Arrays.asList(RedundancyEnum.Redundant,
                        RedundancyEnum.DualRedundant));

                // Tier 1.
                addSection(ClientCatalog.getMessage("SC_Tier1Storage"));
                // The listener is added after the combo is created with its initial item, so
                // setting that initial item does not run processTierComboBox or mark the panel
                // changed.
                tier1Combo = CmlComboBox.create(false, allowableRedundancyTypes, initialTier.get(DiskTierEnum.Tier1));
                tier1Combo.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        processTierComboBox(DiskTierEnum.Tier1, tier1Combo);
                    }
                });
                addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_Redundancy")), tier1Combo, null, true, true);
                // A tier can be edited only when the storage type itself is Redundant and
                // allowRedundancyModification permits it. For example, a Redundant type with five
                // disks in the tier and an initial Redundant value gives an enabled combo.
                tier1Combo.setEnabled(storageType.getRedundancy().equals(RedundancyEnum.Redundant) && allowRedundancyModification(DiskTierEnum.Tier1));

                // The table lists the storage type classes initData sorted into tier 1, after the
                // RAID profile filter.
                Tier1StorageTypeClassTable = new CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi>(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(400, 100), true, false, false, true, false, null, ScStorageTypeClassUi.getStorageTypeClassColumns());
                Tier1StorageTypeClassTable.updateTable(tier1StorageTypeClassUis);
                addComponent(Tier1StorageTypeClassTable);

                // Tier 2.
                addSection();
                addSection(ClientCatalog.getMessage("SC_Tier2Storage"));
                tier2Combo = CmlComboBox.create(false, allowableRedundancyTypes, initialTier.get(DiskTierEnum.Tier2));
                tier2Combo.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        processTierComboBox(DiskTierEnum.Tier2, tier2Combo);
                    }
                });
                addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_Redundancy")), tier2Combo, null, true, true);
                tier2Combo.setEnabled(storageType.getRedundancy().equals(RedundancyEnum.Redundant) && allowRedundancyModification(DiskTierEnum.Tier2));

                Tier2StorageTypeClassTable = new CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi>(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(400, 100), true, false, false, true, false, null, ScStorageTypeClassUi.getStorageTypeClassColumns());
                Tier2StorageTypeClassTable.updateTable(tier2StorageTypeClassUis);
                addComponent(Tier2StorageTypeClassTable);

                // Tier 3.
                addSection();
                addSection(ClientCatalog.getMessage("SC_Tier3Storage"));
                tier3Combo = CmlComboBox.create(false, allowableRedundancyTypes, initialTier.get(DiskTierEnum.Tier3));
                tier3Combo.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        processTierComboBox(DiskTierEnum.Tier3, tier3Combo);
                    }
                });
                addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_Redundancy")), tier3Combo, null, true, true);
                tier3Combo.setEnabled(storageType.getRedundancy().equals(RedundancyEnum.Redundant) && allowRedundancyModification(DiskTierEnum.Tier3));

                Tier3StorageTypeClassTable = new CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi>(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(400, 100), true, false, false, true, false, null, ScStorageTypeClassUi.getStorageTypeClassColumns());
                Tier3StorageTypeClassTable.updateTable(tier3StorageTypeClassUis);
                addComponent(Tier3StorageTypeClassTable);

                // Other.
                addSection();
                addComponent(rebalanceMessage);
                // Hidden here because no tier has been changed yet; processTierComboBox toggles it
                // afterwards.
                rebalanceMessage.setVisible(false);

                // Set up the rallarel api method to run.
                modifyTierMethod = storageType.getModifyTierRedundancyMethod(ConnectionManager.getService());
                setMethod(modifyTierMethod);
            }

            return CmlDialogAnswer.okay();
        }

        /**
         * Every tier is first seeded with NonRedundant and a zero disk count, so the map lookups
         * made elsewhere never return null even if a server call below fails. The steps then fill
         * the class tables, the current tier values, the force and dual-allowed flags, and the
         * per-tier disk counts, in that order.
         */
        private void initData(StorageCenterService service) {
            initialTier.put(DiskTierEnum.Tier1, RedundancyEnum.NonRedundant);
            initialTier.put(DiskTierEnum.Tier2, RedundancyEnum.NonRedundant);
            initialTier.put(DiskTierEnum.Tier3, RedundancyEnum.NonRedundant);

            selectedTier.put(DiskTierEnum.Tier1, RedundancyEnum.NonRedundant);
            selectedTier.put(DiskTierEnum.Tier2, RedundancyEnum.NonRedundant);
            selectedTier.put(DiskTierEnum.Tier3, RedundancyEnum.NonRedundant);

            tierDiskCount.put(DiskTierEnum.Tier1, new Long(0));
            tierDiskCount.put(DiskTierEnum.Tier2, new Long(0));
            tierDiskCount.put(DiskTierEnum.Tier3, new Long(0));

            // All RAID profiles start visible; in manual storage mode they stay that way, so no
            // class is hidden by profile.
            boolean showRAID10 = true;
            boolean showRAID55 = true;
            boolean showRAID59 = true;
            boolean showRAID66 = true;
            boolean showRAID610 = true;
            boolean manualMode;

            // Clear Tier Storage Type Class List.
            tier1StorageTypeClassUis.clear();
            tier2StorageTypeClassUis.clear();
            tier3StorageTypeClassUis.clear();

            ScStorageSettings storageSettings = service.getScStorageSettings();
            Raid5StripeWidthEnum raid5StripeWidth = storageSettings.getRaid5StripeWidth();
            Raid6StripeWidthEnum raid6StripeWidth = storageSettings.getRaid6StripeWidth();
            manualMode = storageSettings.isManualStorageMode();

            // If in manual mode, the profiles do not matter.
            if (!manualMode) {
                showRAID10 = true;

                // A stripe width value of 1 shows Raid5_5 and hides Raid5_9, and 2 does the
                // reverse. Any other value leaves both visible. The RAID 6 switch below follows
                // the same pattern for Raid6_6 and Raid6_10.
                switch (raid5StripeWidth.getValue()) {
                case 1:
                    showRAID55 = true;
                    showRAID59 = false;
                    break;
                case 2:
                    showRAID55 = false;
                    showRAID59 = true;
                    break;
                }
                switch (raid6StripeWidth.getValue()) {
                case 1:
                    showRAID66 = true;
                    showRAID610 = false;
                    break;
                case 2:
                    showRAID66 = false;
                    showRAID610 = true;
                    break;
                }
            }

            Collection<ScStorageTypeClassUi> storageTypeClassList = service.getScStorageTypeClassList();

            for (ScStorageTypeClassUi storageTypeClassUi : storageTypeClassList) {
                ScStorageTypeClass storageTypeClass = storageTypeClassUi.getApiObject();
                ScStorageTypeClassStorageUsage storageTypeClassStorageUsage = storageTypeClassUi.getStorage();

                // Classes of other storage types are ignored entirely.
                if (storageTypeClass.getStorageTypeIndex() == storageType.getIndex()) {
                    RaidLevelEnum raidLevel = storageTypeClass.getRaidLevel();

                    // Show all storage types classes with allocated space
                    // regardless of profile settings.
                    if ((storageTypeClassStorageUsage != null) && (storageTypeClassStorageUsage.getAllocatedSpace().getBlockSize() == 0)) {
                        // Only include storage type classes that reflect allowed
                        // profiles.
                        if ((raidLevel.equals(RaidLevelEnum.Raid10) && !showRAID10) || (raidLevel.equals(RaidLevelEnum.Raid10DualMirror) && !showRAID10)
                                || (raidLevel.equals(RaidLevelEnum.Raid5_5) && !showRAID55) || (raidLevel.equals(RaidLevelEnum.Raid5_9) && !showRAID59)
                                || (raidLevel.equals(RaidLevelEnum.Raid6_6) && !showRAID66) || (raidLevel.equals(RaidLevelEnum.Raid6_10) && !showRAID610)
                                || raidLevel.equals(RaidLevelEnum.Raid0)) {
                            continue;
                        }
                    }

                    // A class whose tier is none of the three is dropped after passing the filter.
                    if (storageTypeClassUi.getApiObject().getDiskTier().equals(DiskTierEnum.Tier1)) {
                        tier1StorageTypeClassUis.add(storageTypeClassUi);
                    } else if (storageTypeClassUi.getApiObject().getDiskTier().equals(DiskTierEnum.Tier2)) {
                        tier2StorageTypeClassUis.add(storageTypeClassUi);
                    } else if (storageTypeClassUi.getApiObject().getDiskTier().equals(DiskTierEnum.Tier3)) {
                        tier3StorageTypeClassUis.add(storageTypeClassUi);
                    }
                }
            }

            // Check current tier redundancy settings and disk folder tier disk
            // counts
            try {
                // Overwrites the NonRedundant placeholders with the server's current value for
                // each reported tier. Both maps get the same value so no tier counts as changed at
                // start. On failure the placeholders remain.
                ScStorageTypeTier[] storageTypeTierList = storageType.getStorageTypeTierList(ConnectionManager.getService());

                for (ScStorageTypeTier sTTier : storageTypeTierList) {
                    initialTier.put(sTTier.getDiskTier(), sTTier.getRedundancy());
                    selectedTier.put(sTTier.getDiskTier(), sTTier.getRedundancy());
                }
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }

            // Disks are matched to the storage type's folder by folder index, the same rule the
            // create panel uses.
            long folderIndex = storageType.getDiskFolderIndex();

            ArrayList<ScDisk> storageTypeDisks = new ArrayList<ScDisk>();
            Collection<ScDiskUi> allDisks = service.getScDiskList();
            Iterator<ScDiskUi> iterator = allDisks.iterator();

            while (iterator.hasNext()) {
                ScDiskUi diskUi = iterator.next();

                if (diskUi.getApiObject().getDiskFolderIndex() == folderIndex) {
                    storageTypeDisks.add(diskUi.getApiObject());
                }
            }

            // Convert to API array.
            try {
                // Generate default settings for the given disks.
                storageTypeDefaults = ScStorageType.runGenerateDefaultSettings(ConnectionManager.getService(),
                        storageTypeDisks.toArray(new ScDisk[storageTypeDisks.size()]), storageTypeUi.getStorageCenter().getApiObject());

                forceTier1Dual = storageTypeDefaults.isForceTier1();
                forceTier2Dual = storageTypeDefaults.isForceTier2();
                forceTier3Dual = storageTypeDefaults.isForceTier3();

                tier1DualRedundantAllowed = storageTypeDefaults.isTier1DualRedundantAllowed();
                tier2DualRedundantAllowed = storageTypeDefaults.isTier2DualRedundantAllowed();
                tier3DualRedundantAllowed = storageTypeDefaults.isTier3DualRedundantAllowed();
            } catch (RallarelApiMethodException e1) {
                CmlUiUtil.showMessage(e1.getLocalizedMessage());
            }

            try {
                // Replaces the zero disk counts with the folder's real per-tier counts. Tiers
                // missing from the result keep zero, which allowRedundancyModification treats as
                // its own case.
                ScDiskFolderTier[] diskFolderTiers = storageType.getDiskFolder().getApiObject(ConnectionManager.getService())
                        .getDiskFolderTierList(ConnectionManager.getService());

                for (ScDiskFolderTier diskFolder : diskFolderTiers) {
                    tierDiskCount.put(diskFolder.getDiskTier(), diskFolder.getDiskCount());
                }
            } catch (RallarelApiException e) {
                e.printStackTrace();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rejects a DualRedundant pick on a tier whose dual-redundant flag is false: it shows a
         * message, puts the combo back on Redundant and returns before the change is recorded.
         * Otherwise it marks the panel changed, records the choice and updates the rebalance
         * warning.
         */
        private void processTierComboBox(DiskTierEnum tier, CmlComboBox tierComboBox) {
            if (((RedundancyEnum) tierComboBox.getSelectedItem()).equals(RedundancyEnum.DualRedundant)) {
                boolean dualRedundantNotAllowed = false;

                if (tier.equals(DiskTierEnum.Tier1) && !tier1DualRedundantAllowed) {
                    dualRedundantNotAllowed = true;
                } else if (tier.equals(DiskTierEnum.Tier2) && !tier2DualRedundantAllowed) {
                    dualRedundantNotAllowed = true;
                } else if (tier.equals(DiskTierEnum.Tier3) && !tier3DualRedundantAllowed) {
                    dualRedundantNotAllowed = true;
                }

                if (dualRedundantNotAllowed) {
                    CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_CreateDiskFolderInsufficientDisksDual"));
                    tierComboBox.setSelectedItem(RedundancyEnum.Redundant);
                    return;
                }
            }

            setChanged();

            // Recorded after validation, so selectedTier never holds a DualRedundant value that
            // the server's settings disallow.
            selectedTier.put(tier, ((RedundancyEnum) tierComboBox.getSelectedItem()));

            // Determine if the rebalance message should be displayed.
            if (selectedTier.get(DiskTierEnum.Tier1).equals(initialTier.get(DiskTierEnum.Tier1))
                    && selectedTier.get(DiskTierEnum.Tier2).equals(initialTier.get(DiskTierEnum.Tier2))
                    && selectedTier.get(DiskTierEnum.Tier3).equals(initialTier.get(DiskTierEnum.Tier3))) {
                rebalanceMessage.setVisible(false);
            } else {
                rebalanceMessage.setVisible(true);
            }
        }

        /**
         * Decides whether a tier's combo may be edited, from its disk count and its loaded value.
         * Zero disks with a Redundant value always allows it. More than two disks with a Redundant
         * value allows it. Every other case allows it only when checkForce reports no forcing for
         * that tier. For example, two disks with Redundant falls into the last case, so a forced
         * tier 1 locks it.
         */
        private boolean allowRedundancyModification(DiskTierEnum diskTier) {
            long diskCount = tierDiskCount.get(diskTier);
            RedundancyEnum diskFailureProtection = initialTier.get(diskTier);

            // This starting value is replaced in every branch below, so only the branches decide
            // the result.
            boolean allow = (diskCount > 2);

            if (diskCount == 0) {
                if (diskFailureProtection.equals(RedundancyEnum.Redundant)) {
                    allow = true;
                } else {
                    allow = !checkForce(diskTier);
                }
            } else if (diskFailureProtection.equals(RedundancyEnum.Redundant) && (diskCount > 2)) {
                allow = true;
            } else {
                allow = !checkForce(diskTier);
            }

            return allow;
        }

        /**
         * Forcing cascades downward: tier 2 counts as forced when tier 1 or 2 is forced, and tier
         * 3 when any tier is. For example, with only forceTier1Dual set, all three tiers report
         * true.
         */
        private boolean checkForce(DiskTierEnum diskTier) {
            boolean retVal = false;

            if (diskTier.equals(DiskTierEnum.Tier1)) {
                if (forceTier1Dual) {
                    retVal = true;
                }
            } else if (diskTier.equals(DiskTierEnum.Tier2)) {
                if (forceTier2Dual || forceTier1Dual) {
                    retVal = true;
                }
            } else if (diskTier.equals(DiskTierEnum.Tier3)) {
                if (forceTier3Dual || forceTier2Dual || forceTier1Dual) {
                    retVal = true;
                }
            }

            return retVal;
        }

        /**
         * Only tiers whose choice differs from the loaded value are set on the method; unchanged
         * tiers are not set at all. The modify runs first, then a RAID rebalance for the storage
         * center. The rebalance runs even if the modify returned null. An API exception from
         * either call skips everything after it and becomes an error answer.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            try {
                if (!selectedTier.get(DiskTierEnum.Tier1).equals(initialTier.get(DiskTierEnum.Tier1))) {
                    modifyTierMethod.setTier1Redundancy(selectedTier.get(DiskTierEnum.Tier1));
                }

                if (!selectedTier.get(DiskTierEnum.Tier2).equals(initialTier.get(DiskTierEnum.Tier2))) {
                    modifyTierMethod.setTier2Redundancy(selectedTier.get(DiskTierEnum.Tier2));
                }

                if (!selectedTier.get(DiskTierEnum.Tier3).equals(initialTier.get(DiskTierEnum.Tier3))) {
                    modifyTierMethod.setTier3Redundancy(selectedTier.get(DiskTierEnum.Tier3));
                }

                ScStorageType storageType = handleAsyncTaskWithObjectReturn(ScStorageType.class, ConnectionManager.getService(),
                        modifyTierMethod.startMethodAsync(), refreshPanel);

                if (storageType != null) {
                    // The service is found from the returned type's serial number, and four hashes
                    // are flushed, because a tier change can affect tiers, classes and folder data
                    // as well as the type.
                    StorageCenterService service = StorageCentersManager.get().getScService(storageType.getScSerialNumber());

                    if (service != null) {
                        service.flushScStorageTypeHash();
                        service.flushScStorageTypeTierHash();
                        service.flushScStorageTypeClassHash();
                        service.flushScDiskFolderHash();
                    }

                    // The viewer is refreshed with the UI wrapper held since the panel opened, not
                    // with an object built from the returned type.
                    Client.getPanel().getStorageViewer().refreshLastSelected(storageTypeUi);
                } else {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorModifyingTierRedundancy"));
                }

                // ---------------------------------------------------
                // Run a Rebalance Raids.
                // ---------------------------------------------------

                ScDiskFolder.ScDiskFolderRaidRebalanceMethod rebalanceMethod = new ScDiskFolder.ScDiskFolderRaidRebalanceMethod(ConnectionManager.getService(),
                        storageTypeUi.getStorageCenter().getApiObject());

                RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), rebalanceMethod.startMethodAsync(), refreshPanel);

                // A null result gives no message; only an explicit false reports a rebalance
                // error.
                if (retObj != null) {
                    if (!retObj.getBoolReturnObj()) {
                        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorRaidRebalance"));
                    }
                }
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }

            return CmlDialogAnswer.okay();
        }
    }
}
