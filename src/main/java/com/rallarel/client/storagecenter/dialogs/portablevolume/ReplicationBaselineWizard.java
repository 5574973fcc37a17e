package com.rallarel.client.storagecenter.dialogs.portablevolume;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Wizard dialog that creates, extends or manages the disks and volumes of a
 * replication baseline.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

    private static final long serialVersionUID = -94241706038848131L;

    /**
     * These names are the card identifiers assigned to defaultCard in setupUi, so changing a value
     * changes which card the wizard opens on.
     */
    private static final String CARD_SelectDestinationSc = "SelectDestinationSc";
    private static final String CARD_SelectPortableVolumeDisks = "SelectPortableVolumeDisk";
    private static final String CARD_SelectVolumes = "SelectVolumes";
    private static final String CARD_SelectReplicationAttrs = "SelectReplicationAttrs";

    /**
     * Selects which cards the wizard shows and which result the matching static entry point
     * returns.
     */
    private enum WizardType {
        CREATE_FULL_BASELINE,
        ADD_DISKS,
        ADD_VOLUMES,
        MANAGE_DISKS_BASELINE
    }

    private enum FrontEndConnectivity {
        NONE,
        ISCSI_ONLY,
        FIBRECHANNEL_ONLY,
        BOTHISCSI_AND_FIBRECHANNEL
    }

    /**
     * Unlike the other card names, this one comes from the message catalog and so follows the
     * client's language.
     */
    private static final String CARD_Summary = ClientCatalog.getMessage("STORE_Summary");

    WizardType wizardType;

    private StorageCenterService service;

    protected StorageCenterUi sourceStorageCenter;

    private ArrayList<ScPortableVolume> createdScPortableVolumes;

    private ScPortableVolumeNode portableVolumeNode;

    /**
     * Stays null until a node is created, so callers of getCreatedScPortableVolumeNode must handle
     * null.
     */
    private ScPortableVolumeNode createdPortableVolumeNode = null;

    private StorageCenterUi destinationStorageCenter;

    private ScUserPreferences destinationUserPreferences;

    private ScStorageTypeUi destinationDefaultStorageType;

    private ScStorageProfile destinationDefaultStorageProfile;

    private ScStorageProfileUi destinationDefaultStorageProfileUi;

    private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;

    private boolean flashTypeSelected = false;

    private ArrayList<StorageCenter> destinationScList;

    private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable;

    private boolean configuringIscsi = false;

    private boolean iscsiConfigured = false;
    private final CmlCheckBox encryptDataChBox;
    private final CmlTextField securityKeyField;
    private final CmlLabel encryptionWarning;

    private final CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> scPortableVolDiskTable;

    private ArrayList<ScPortableVolumeDiskUi> portableVolumeDiskUiList;

    private Collection<ScPortableVolumeDiskUi> selectedPortableVolumeDisks;

    private CmlTreeTablePanel folderTree;

    private final CmlTablePanel<ScVolume, ScVolumeUi> volumesTable;

    private final CmlCheckBox copyhistoryChBox;

    private final CmlCheckBox showVolumesReplicating;

    private CmlPanel chartRefreshPanel;
    /**
     * Running totals that start at zero for each wizard instance.
     */
    private long volumeBase = 0L;
    private long totalDiskMb = 0L;
    private final ArrayList<ScPortableVolumeUi> rsVolList = null;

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

    private Collection<ScStorageTypeUi> destinationStorageTypeList = null;

    private Collection<ScStorageProfileUi> destinationStorageProfileList = null;

    private CmlTextField destVolTextField;

    private CmlCheckBox addSpaceBetweenDestVol;

    private CmlCheckBox volumeFolderPathChBox;

    private CmlLabel folderNameLabel;

    private CmlButton foldersChange;

    private CmlLabel folderLabel;

    private ScVolumeFolderUi volFolderToUse;

    private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

    private long volumeChangeCount = 0L;

    /* START PORTABLE VOLUME METHOD SETTINGS */
    // Map of all of the ScPortableVolume to create with the associated volume folder for that ScPortableVolume
    private final HashMap<CmlApiUiObject<?>, ScVolumeFolder> pvMethodVolumeFolders = new HashMap<CmlApiUiObject<?>, ScVolumeFolder>();

    // Map of all of the ScPortableVolume to create with the associated storage type for that ScPortableVolume
    private final HashMap<CmlApiUiObject<?>, ScStorageType> pvMethodStorageTypes = new HashMap<CmlApiUiObject<?>, ScStorageType>();

    // Map of all of the ScPortableVolume to create with the associated profile for that ScPortableVolume
    private final HashMap<CmlApiUiObject<?>, ScStorageProfile> pvMethodStorageProfiles = new HashMap<CmlApiUiObject<?>, ScStorageProfile>();

    private final CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, CmlApiMethodApiUiObject> volumesToReplicateMethodTable;

    /**
     * Returns the created portable volumes when the user finishes with OK, and null when the
     * dialog is cancelled.
     */
    public static ArrayList<ScPortableVolume> startReplicationBaseline(StorageCenterUi sc) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, WizardType.CREATE_FULL_BASELINE);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_StartReplicationBaseline"), panel, CmlUiUtil.getDimension(1050, 600), "Start_Replication_Baseline_wizard");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY ? panel.getCreatedScPortableVolumes() : null);
    }

    /**
     * Returns true only when the dialog ends with OK. No created objects are handed back for this
     * wizard type.
     */
    public static boolean addDisksToReplicationBaseline(StorageCenterUi sc, ScPortableVolumeNode portableVolumeNode) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, portableVolumeNode, WizardType.ADD_DISKS);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_AddPortableVolumeDisks"), panel, CmlUiUtil.getDimension(1050, 600), "Add_Portable_Volume_Disks_dialog");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
    }

    public static ArrayList<ScPortableVolume> addVolumesToReplicationBaseline(StorageCenterUi sc, ScPortableVolumeNode portableVolumeNode) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, portableVolumeNode, WizardType.ADD_VOLUMES);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_AddPortableVolumes"), panel, CmlUiUtil.getDimension(1050, 600), "Add_Portable_Volumes_wizard");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY ? panel.getCreatedScPortableVolumes() : null);
    }

    /**
     * Returns the created portable volume node on OK, or null when the dialog is cancelled or no
     * node was recorded.
     */
    public static ScPortableVolumeNode startManageDisksReplicationBaseline(StorageCenterUi sc) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, WizardType.MANAGE_DISKS_BASELINE);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_ManagePortableVolumeDisks"), panel, CmlUiUtil.getDimension(1050, 600), "Manage_Portable_Volume_Disks_wizard");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY ? panel.getCreatedScPortableVolumeNode() : null);
    }

    /**
     * With no existing node, the destination is left unset here and is chosen on the destination
     * card.
     */
    private ReplicationBaselineWizard(StorageCenterUi sc, WizardType type) {
        this(sc, null, type);
    }

    private ReplicationBaselineWizard(StorageCenterUi sc, ScPortableVolumeNode pvNode, WizardType type) {
        super();

        this.scTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, StorageCenterUi.getColumns());

        this.encryptDataChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseEncryption"), false);
        // Typing is limited to 128 characters, and the filter blocks the characters < > / \ and &
        // from the key.
        this.securityKeyField = CmlTextField.createFiltered("", 30, false, 128, new char[] {'<', '>', '/', '\\', '&'});
        this.encryptionWarning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_EncryptionWarning"));

        this.scPortableVolDiskTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, true, false, ScPortableVolumeDiskUi.getBasicScColumns());

        this.volumesTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, false, ScVolumeUi.getStorageUsageColumns());

        // Snapshot history copying starts checked, while showing already-replicating volumes
        // starts unchecked.
        this.copyhistoryChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CopyReplayHistory"), true);
        this.showVolumesReplicating = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowVolumesReplicating"), false);

        this.volumesToReplicateMethodTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, getCreateMethodColumns());

        this.sourceStorageCenter = sc;
        this.portableVolumeNode = pvNode;
        this.wizardType = type;

        // Only the add wizards pass a node. Its destination serial number fixes the destination,
        // and that Storage Center's user preferences are loaded before any card is built.
        if (portableVolumeNode != null) {
            this.destinationStorageCenter = StorageCentersManager.get().getScUi(portableVolumeNode.getDestinationScSerialNumber());
            this.updateDestinationScUserPreferencesLocals(this.destinationStorageCenter);
        }

        // Add the card panels needed for the wizard we're running
        ArrayList<CmlDialogPanel> cards = new ArrayList<>();
        // The order cards are added is the page order. Adding disks has a single page, and
        // managing disks ends after disk selection with no summary.
        switch (type) {
        case CREATE_FULL_BASELINE:
            cards.add(new SelectDestinationScPanel());
            cards.add(new SelectPortableVolumeDisksPanel());
            cards.add(new SelectVolumesPanel());
            cards.add(new SelectReplicationAttributesPanel());
            cards.add(new SummaryPanel());
            break;

        case ADD_DISKS:
            cards.add(new SelectPortableVolumeDisksPanel());
            break;

        case ADD_VOLUMES:
            cards.add(new SelectVolumesPanel());
            cards.add(new SelectReplicationAttributesPanel());
            cards.add(new SummaryPanel());
            break;

        case MANAGE_DISKS_BASELINE:
            cards.add(new SelectDestinationScPanel());
            cards.add(new SelectPortableVolumeDisksPanel());
            break;

        default:
            break;
        }
        setCards(cards);

    }

    /**
     * Setup resolves the source Storage Center service first, because every later lookup and every
     * card depends on it.
     */
    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

        // First get the connection to the Source StorageCenter
        long sourceScSerialNum = ((StorageCenter) sourceStorageCenter.getApiObject()).getScSerialNumber();
        service = StorageCentersManager.get().getScService(sourceScSerialNum);
        // Without a service for the source serial number the wizard cannot run, so setup returns
        // an error answer instead of building the cards.
        if (service == null) {
            ClientLoggingUtil.logMessage("Unable to run ReplicationBaselineWizard because StorageCenterService could not be found [Source SN: " + sourceScSerialNum + "]");
            // Error, unable to find the StorageCenterService so we should fail here as well
            return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_UnableToFindStorageCenter", Long.toString(sourceScSerialNum)));
        }

        // Only these two wizard types choose a destination. The add wizards take it from the
        // existing node in the constructor, so they skip this lookup.
        if ((wizardType == WizardType.CREATE_FULL_BASELINE) || (wizardType == WizardType.MANAGE_DISKS_BASELINE)) {
            // We need Storage Center list info
            try {
                // Get the portable volume node list for this storage center
                Collection<ScPortableVolumeNodeUi> portableVolNodeList = service.getScPortableVolumeNodeList();
                StorageCenter[] scList = Client.getEmUser().getStorageCenterList(ConnectionManager.getService());

                // Iterate thru the Storage Center list and keep the Storage Centers
                // that support replication and portable volumes and do not already
                // have a portable volume node to them.
                destinationScList = new ArrayList<>();
                for (StorageCenter storageCenter : scList) {
                    // A destination must be up and must differ from the source, since a baseline
                    // cannot replicate a Storage Center to itself.
                    if (storageCenter.getStatus() != StatusEnum.Down && storageCenter.getSerialNumber() != sourceScSerialNum) {
                        // Skip Storage Centers that are down or the same
                        // as the source SC

                        // Does this new SC support replication and portable volumes
                        StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
                        if (service != null && service.supportsReplication() && service.supportsPortableVolume()) {
                            // Make sure that we don't already have a remote
                            // portable volume to that storage center
                            boolean found = false;
                            // Only one portable volume node may exist per destination: if a node
                            // already goes to serial 101, Storage Center 101 is left out of the
                            // list.
                            for (ScPortableVolumeNodeUi scPortableVolumeNodeUi : portableVolNodeList) {
                                ScPortableVolumeNode scPortableVolumeNode = scPortableVolumeNodeUi.getApiObject();
                                if (storageCenter.getSerialNumber() == scPortableVolumeNode.getDestinationScSerialNumber()) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                destinationScList.add(storageCenter);
                            }
                        }
                    }
                }

                // An empty list fails setup with a message, so the wizard never opens without at
                // least one destination to choose.
                if (destinationScList.size() == 0) {
                    ClientLoggingUtil.logMessage("Unable to run ReplicationBaselineWizard because no destiation Storage Centers could be found [Source SN: " + sourceScSerialNum + "]");
                    return CmlDialog.CmlDialogAnswer
                            .errorId("SC_NoStorageCentersReplBaselineMessage", ClientCatalog.getCatalog());
                }

            } catch (RallarelApiMethodException e) {
                // API failures are logged, shown to the user, and then returned as a plain error
                // so the dialog does not open.
                ClientLoggingUtil.logException(e, 9);
                // Not sure what the error is, so let's display the error and return.
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialog.CmlDialogAnswer.error();
            }
        }

        // The first card has to be set before super.setupUi runs.
        switch (wizardType) {

        case MANAGE_DISKS_BASELINE:
        case CREATE_FULL_BASELINE:
            // The default card must be the first card added in the constructor for this wizard
            // type, or the wizard opens on a later page.
            this.defaultCard = CARD_SelectDestinationSc;
            break;

        case ADD_DISKS:
            this.defaultCard = CARD_SelectPortableVolumeDisks;
            break;

        case ADD_VOLUMES:
            this.defaultCard = CARD_SelectVolumes;
            break;

        default:
            // Every WizardType value is handled above, so this branch is never reached with the
            // current enum.
            this.defaultCard = null;
        }

        // The base class builds the cards only after defaultCard is set.
        return super.setupUi(refreshPanel);
    }

    /**
     * Finishing adds no extra work here and always answers OK.
     */
    protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Null until portable volumes have been created. The static entry points hand this value back
     * only after OK.
     */
    public ArrayList<ScPortableVolume> getCreatedScPortableVolumes() {
        return createdScPortableVolumes;
    }

    public ScPortableVolumeNode getCreatedScPortableVolumeNode() {
        return createdPortableVolumeNode;
    }

}
