/*
 * Runs a Swing wizard that sets up portable volume replication baselines from a source Storage
 * Center to a destination. Four static entry points each build the wizard in one WizardType; the
 * constructor adds only the cards that type needs, and setupUi picks the first card and, for the
 * destination-choosing types, builds the list of candidate destinations. Cards share state through
 * the outer instance's fields: the chosen destination, the checked disks and their total size, the
 * picked volumes, and the attribute controls that populatePortableVolumeCreateMethod turns into
 * one create method per volume. Server work runs in card goForward methods through asynchronous
 * tasks, and the results land in fields that the entry points return once the dialog closes with
 * OKAY.
 */
package com.rallarel.client.storagecenter.dialogs.portablevolume;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.AbstractReplicationDialog;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScRemoteStorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Wizard dialog that creates, extends or manages the disks and volumes of a
 * replication baseline.
 * <p>
 * Wizard for portable volume replication baselines between a source and a destination Storage
 * Center; wizardType decides which controls the disk panel shows and what its forward step does.
 * <p>
 * Wizard panel that turns the destination choices into create methods for a portable volume node
 * and for each replicated volume.
 * Wizard panel for setting up a replication baseline between a source and a destination Storage
 * Center. The destination fields hold the defaults and lists used to fill the destination volume
 * controls.
 * <p>
 * Wizard panel for replication baseline settings. The nested method dialog declares its own fields
 * with the same names as the fields here, so code inside that dialog always reads the dialog's
 * copies, never these.
 * <p>
 * Wizard panel that lists the portable-volume create-method entries, with one column per attribute
 * of each entry and the destination volume's folder, storage type and storage profile shown by
 * name.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

    private static final long serialVersionUID = -94241706038848131L;

    /**
     * Card names that the panels pass to their super constructors and that moveToCard and
     * defaultCard look up. The panels pass string literals rather than these constants, so each
     * literal and its constant must stay equal or navigation finds no card.
     * CARD_SelectPortableVolumeDisks holds the singular "SelectPortableVolumeDisk", which is the
     * literal used by SelectPortableVolumeDisksPanel and by the destination card's moveToCard.
     */
    private static final String CARD_SelectDestinationSc = "SelectDestinationSc";
    private static final String CARD_SelectPortableVolumeDisks = "SelectPortableVolumeDisk";
    private static final String CARD_SelectVolumes = "SelectVolumes";
    private static final String CARD_SelectReplicationAttrs = "SelectReplicationAttrs";

    /**
     * Selects which cards the wizard shows and which result the matching static entry point
     * returns.
     * CREATE_FULL_BASELINE goes on to the volume card; ADD_DISKS and MANAGE_DISKS_BASELINE run
     * their server call from the disk panel itself.
     * ADD_VOLUMES is the mode that reads the portable disk totals and adds their existing usage to
     * the estimate.
     * Of these, only CREATE_FULL_BASELINE changes what goForward does: it adds the node create
     * step.
     */
    private enum WizardType {
        /**
         * CREATE_FULL_BASELINE and MANAGE_DISKS_BASELINE are built without a node and begin on the
         * destination card. ADD_DISKS and ADD_VOLUMES receive an existing node and take their
         * destination from it in the constructor, so they never show the destination card.
         */
        CREATE_FULL_BASELINE,
        ADD_DISKS, // Add disks to portable volume baseline
        ADD_VOLUMES, // Add volumes to portable volume baseline
        MANAGE_DISKS_BASELINE
    }

    // Enum for front end connectivity
    private enum FrontEndConnectivity {
        /**
         * NONE is the only value the destination card acts on: it then inspects iSCSI ports on
         * both systems and may offer to configure iSCSI. Any of the other three values lets the
         * card go straight on to reload preferences and move to the disks card.
         */
        NONE,
        ISCSI_ONLY,
        FIBRECHANNEL_ONLY,
        BOTHISCSI_AND_FIBRECHANNEL
    }

    /**
     * Unlike the other card names, this one comes from the message catalog and so follows the
     * client's language.
     * This localized string is both the Summary panel's card name and the target of goForward on
     * the attributes card, so both must use this one constant for the move to find the card.
     */
    private static final String CARD_Summary = ClientCatalog.getMessage("STORE_Summary");

    /**
     * Assigned in the constructor before setCards builds the panels. The disks panel's constructor
     * reads it to decide whether to lay out the encryption section, so it must be set before any
     * card is constructed; it is never changed afterwards.
     */
    WizardType wizardType;


    /**
     * Null until setupUi looks it up from the source serial number; updateSourceInformation
     * reassigns it to the same system. Disk lists, node lists and QoS node lists on every card
     * come through it, and getSourceAndDestinationConnectivity reads it directly.
     */
    private StorageCenterService service; //Source Storage Center service

    protected StorageCenterUi sourceStorageCenter;

    /**
     * Written only by the Summary card's goForward, so it stays null in ADD_DISKS and
     * MANAGE_DISKS_BASELINE. The static entry points that return it read it only after the dialog
     * has returned OKAY.
     */
    private ArrayList<ScPortableVolume> createdScPortableVolumes;

    /**
     * In the ADD modes this is the caller's node. In CREATE_FULL_BASELINE and
     * MANAGE_DISKS_BASELINE it starts null and is replaced by the node the create task returns, so
     * create methods built before that step carry no node and the Summary card sets the new node
     * on each one before starting it.
     */
    private ScPortableVolumeNode portableVolumeNode;

    /**
     * Set only when this wizard itself creates a node: in the disks card for
     * MANAGE_DISKS_BASELINE, or in the Summary card for CREATE_FULL_BASELINE.
     * startManageDisksReplicationBaseline returns it.
     */
    private ScPortableVolumeNode createdPortableVolumeNode = null;

    /**
     * Fixed in the constructor for the ADD modes, otherwise set from the table selection each time
     * the destination card goes forward. Most later code dereferences it without a null check, so
     * every card after the first relies on it having been set.
     */
    private StorageCenterUi destinationStorageCenter;

    /**
     * Loaded by updateDestinationScUserPreferencesLocals and may remain null when no destination
     * service is found. With no preferences, populatePortableVolumeCreateMethod enables both read
     * and write cache, and the storage type and profile controls keep their default visibility.
     */
    private ScUserPreferences destinationUserPreferences;

    /**
     * Default storage type and profile taken from the destination preferences.
     * updateDestinationScUserPreferencesLocals fills them by index; the attributes card refreshes
     * them again by instance id every time it is set up, so the values it uses are never older
     * than that setup.
     */
    private ScStorageTypeUi destinationDefaultStorageType;

    private ScStorageProfile destinationDefaultStorageProfile;

    /**
     * Reselected in the profile combo box when the storage type changes from a flash-optimized
     * type to a non-flash one, so the user lands back on the preferred profile.
     */
    private ScStorageProfileUi destinationDefaultStorageProfileUi;

    private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;

    /**
     * Whether the storage type last seen is flash-optimized. The type combo box listener rebuilds
     * the profile list only when the new selection crosses between flash and non-flash, so this
     * flag must always describe the list currently shown, or a crossing would be missed or rebuilt
     * twice.
     */
    private boolean flashTypeSelected = false;

    /**
     * Candidate destinations built by setupUi. An empty list ends setupUi with an error, so the
     * destination card always has at least one row when the list was built.
     */
    private ArrayList<StorageCenter> destinationScList;

    private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable; // The SCs to choose from

    /**
     * Both flags are written by the background iSCSI setup thread and read by the destination
     * card's polling loop. volatile makes each write visible to the polling thread without
     * locking, which the loop needs to see setup finish.
     */
    private volatile boolean configuringIscsi = false;

    private volatile boolean iscsiConfigured = false;
    private final CmlCheckBox encryptDataChBox;
    private final CmlTextField securityKeyField;
    private final CmlLabel encryptionWarning;

    /**
     * One checkbox table shared by three cards: the disks card fills it, the destination card may
     * uncheck disks in it after the destination changes, and the Summary card reads the checked
     * disks when it creates the node in CREATE_FULL_BASELINE.
     */
    private final CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> scPortableVolDiskTable; // Table of portable volume disks

    /**
     * Disks whose node is of type Unassigned, gathered by the disks card's setupUi and shown in
     * scPortableVolDiskTable by setSelected.
     */
    private ArrayList<ScPortableVolumeDiskUi> portableVolumeDiskUiList;

    /**
     * Set when the disks card goes forward; the card sums it into totalDiskMb right away.
     */
    private Collection<ScPortableVolumeDiskUi> selectedPortableVolumeDisks;

    /**
     * Created by the volumes card's constructor, so it stays null in modes that have no volumes
     * card.
     */
    private CmlTreeTablePanel folderTree;

    /**
     * Volumes chosen for replication. The space estimate, the advanced-sync check, the secure-data
     * warnings in both the card and the edit dialog, and the Summary card's create methods all
     * read this table's object list.
     */
    private final CmlTablePanel<ScVolume, ScVolumeUi> volumesTable;

    /**
     * When checked, the space estimate adds each volume's actual space rather than its active
     * space, and newly built create methods copy replay history.
     */
    private final CmlCheckBox copyhistoryChBox;

    /**
     * Toggling rebuilds the folder tree. While it is cleared, volumes that are already replication
     * sources are left out of the tree and cannot be picked.
     */
    private final CmlCheckBox showVolumesReplicating;

    /**
     * Assigned in the volumes card's constructor. Adding or removing volumes and each visit to
     * that card call refreshUi on it to redraw the estimate.
     */
    private CmlPanel chartRefreshPanel;
    /**
     * Running totals that start at zero for each wizard instance.
     * Both sums hold getBlockSize values and go straight into StorageSize.
     */
    private long volumeBase = 0L;
    private long totalDiskMb = 0L;
    private final ArrayList<ScPortableVolumeUi> rsVolList = null;

    /**
     * Both bounds are created by the attributes card on its first setup and are null before that.
     * populatePortableVolumeCreateMethod falls back to asynchronous replication, with no sync mode
     * set, when either one is missing.
     */
    private CmlApiEnumBound<ReplicationTypeEnum> typeBound;

    private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;

    /**
     * These controls, like qosComboBox, destVolTextField and the storage combo boxes, exist only
     * after the attributes card's first setup. populatePortableVolumeCreateMethod and setupEnables
     * read them without null checks, so the Summary card can build methods only after that card
     * has been shown.
     */
    private CmlLabel maintainActiveLabel;

    private CmlCheckBox maintainActiveChBox;

    private CmlLabel deduplicationLabel;

    private CmlCheckBox deduplicationChBox;

    private CmlComboBox qosComboBox;

    private Collection<ScReplicationQosNodeUi> qosNodeList = null;

    /**
     * populatePortableVolumeCreateMethod casts its selected item and calls getApiObject on it, so
     * a storage type must be selected before the Summary card builds methods; the same holds for
     * storageProfileComboBox.
     */
    private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;

    private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox = null;

    private Collection<ScStorageTypeUi> destinationStorageTypeList = null;

    private Collection<ScStorageProfileUi> destinationStorageProfileList = null;

    /**
     * Prefix placed before each source volume name to form the destination name;
     * populatePortableVolumeCreateMethod trims it, adds the optional space and cuts the result to
     * the allowed length.
     */
    private CmlTextField destVolTextField;

    private CmlCheckBox addSpaceBetweenDestVol;

    /**
     * When checked, each destination volume is created in the source volume's own folder path.
     * When cleared, volFolderToUse is used if one was chosen, and the folder label and change link
     * become visible.
     */
    private CmlCheckBox volumeFolderPathChBox;

    private CmlLabel folderNameLabel;

    private CmlButton foldersChange;

    private CmlLabel folderLabel;

    /**
     * Folder chosen through the folder dialog. The attributes card clears it when the destination
     * changes or when it belongs to another system, so a folder from a different system is not
     * applied to the new destination.
     */
    private ScVolumeFolderUi volFolderToUse;

    // Unsupported HC replication configuration warning
    private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

    /**
     * Bumped on every add or remove in the volumes table. The attributes card keeps its own copy
     * and updates the replication type controls only when the two differ, because the
     * advanced-sync check depends on which volumes are chosen.
     */
    private long volumeChangeCount = 0L;

    /* START PORTABLE VOLUME METHOD SETTINGS */
    // Map of all of the ScPortableVolume to create with the associated volume folder for that ScPortableVolume
    // Caches of the volume folder, storage type and storage profile for each create-method entry
    private final HashMap<CmlApiUiObject<?>, ScVolumeFolder> pvMethodVolumeFolders = new HashMap<CmlApiUiObject<?>, ScVolumeFolder>();

    // Map of all of the ScPortableVolume to create with the associated storage type for that ScPortableVolume
    private final HashMap<CmlApiUiObject<?>, ScStorageType> pvMethodStorageTypes = new HashMap<CmlApiUiObject<?>, ScStorageType>();

    // Map of all of the ScPortableVolume to create with the associated profile for that ScPortableVolume
    private final HashMap<CmlApiUiObject<?>, ScStorageProfile> pvMethodStorageProfiles = new HashMap<CmlApiUiObject<?>, ScStorageProfile>();

    /**
     * Rows are create methods wrapped as UI objects. The Summary card fills it on each visit, the
     * edit dialog changes its rows in place, and the Summary card's goForward starts one create
     * task per row.
     */
    private final CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, CmlApiMethodApiUiObject> volumesToReplicateMethodTable;

    /**
     * Blocks in showDialog until the wizard closes. Returns the created volumes only when the
     * dialog ends with OKAY, otherwise null; the list can be empty when no create task returned an
     * object.
     */
    public static ArrayList<ScPortableVolume> startReplicationBaseline(StorageCenterUi sc) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, WizardType.CREATE_FULL_BASELINE);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_StartReplicationBaseline"), panel, CmlUiUtil.getDimension(1050, 600), "Start_Replication_Baseline_wizard");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY ? panel.getCreatedScPortableVolumes() : null);
    }

    /**
     * The disks card itself runs the add-disks task when it goes forward, so true means that task
     * finished without an API error and the dialog closed with OKAY.
     */
    public static boolean addDisksToReplicationBaseline(StorageCenterUi sc, ScPortableVolumeNode portableVolumeNode) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, portableVolumeNode, WizardType.ADD_DISKS);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_AddPortableVolumeDisks"), panel, CmlUiUtil.getDimension(1050, 600), "Add_Portable_Volume_Disks_dialog");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
    }

    /**
     * The node must be non-null: the constructor takes the destination from it, and this mode has
     * no destination card that could set one later.
     */
    public static ArrayList<ScPortableVolume> addVolumesToReplicationBaseline(StorageCenterUi sc, ScPortableVolumeNode portableVolumeNode) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, portableVolumeNode, WizardType.ADD_VOLUMES);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_AddPortableVolumes"), panel, CmlUiUtil.getDimension(1050, 600), "Add_Portable_Volumes_wizard");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY ? panel.getCreatedScPortableVolumes() : null);
    }

    /**
     * Returns the node created by the disks card, or null when the dialog does not end with OKAY.
     */
    public static ScPortableVolumeNode startManageDisksReplicationBaseline(StorageCenterUi sc) {
        ReplicationBaselineWizard panel;
        CmlDialog dialog;

        panel = new ReplicationBaselineWizard(sc, WizardType.MANAGE_DISKS_BASELINE);
        dialog = CmlDialog.createWizard(ClientCatalog.getMessage("REPL_ManagePortableVolumeDisks"), panel, CmlUiUtil.getDimension(1050, 600), "Manage_Portable_Volume_Disks_wizard");
        return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY ? panel.getCreatedScPortableVolumeNode() : null);
    }

    private ReplicationBaselineWizard(StorageCenterUi sc, WizardType type) {
        this(sc, null, type);
    }

    /**
     * Controls shared by several cards are built before the cards, because card constructors lay
     * some of them out. The three pvMethod maps are field initializers, so they already exist when
     * getCreateMethodColumns builds renderers that read them later.
     */
    private ReplicationBaselineWizard(StorageCenterUi sc, ScPortableVolumeNode pvNode, WizardType type) {
        super();

        this.scTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, StorageCenterUi.getColumns());

        this.encryptDataChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseEncryption"), false);
        this.securityKeyField = CmlTextField.createFiltered("", 30, false, 128, new char[] {'<', '>', '/', '\\', '&'});
        this.encryptionWarning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_EncryptionWarning"));

        this.scPortableVolDiskTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, true, false, ScPortableVolumeDiskUi.getBasicScColumns());

        this.volumesTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, false, ScVolumeUi.getStorageUsageColumns());

        this.copyhistoryChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CopyReplayHistory"), true);
        this.showVolumesReplicating = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ShowVolumesReplicating"), false);

        this.volumesToReplicateMethodTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, getCreateMethodColumns());

        this.sourceStorageCenter = sc;
        this.portableVolumeNode = pvNode;
        this.wizardType = type;

        // Only the ADD modes pass a node. Their destination and its preferences are fixed here
        // because those modes never show the destination card that would otherwise set them.
        if (portableVolumeNode != null) {
            this.destinationStorageCenter = StorageCentersManager.get().getScUi(portableVolumeNode.getDestinationScSerialNumber());
            this.updateDestinationScUserPreferencesLocals(this.destinationStorageCenter);
        }

        // Add the card panels needed for the wizard we're running
        ArrayList<CmlDialogPanel> cards = new ArrayList<>();
        // Card lists per mode. ADD_DISKS has a single card whose forward step does the whole job;
        // MANAGE_DISKS_BASELINE ends on the disks card, which creates the node; the two
        // volume-creating modes end on the Summary card, which creates the volumes.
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

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

        // First get the connection to the Source StorageCenter
        long sourceScSerialNum = sourceStorageCenter.getApiObject().getScSerialNumber();
        // Without a source service no card can list disks, nodes or QoS nodes, so the wizard ends
        // with an error naming the serial number before any card is set up.
        service = StorageCentersManager.get().getScService(sourceScSerialNum);
        if (service == null) {
            ClientLoggingUtil.logMessage("Unable to run ReplicationBaselineWizard because StorageCenterService could not be found [Source SN: " + sourceScSerialNum + "]");
            // Error, unable to find the StorageCenterService so we should fail here as well
            return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_UnableToFindStorageCenter", Long.toString(sourceScSerialNum)));
        }

        // Only the modes that show the destination card need candidates; the ADD modes already
        // know their destination from the node.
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
                // Keeps a system only if it is not Down, is not the source, has a service that
                // supports both replication and portable volumes, and is not already the
                // destination of one of the source's nodes. Example: with systems A (the source),
                // B (Down), C (supported, already a node destination) and D (supported, no node),
                // only D is kept.
                for (StorageCenter storageCenter : scList) {
                    if (storageCenter.getStatus() != StatusEnum.Down && storageCenter.getSerialNumber() != sourceScSerialNum) {
                        // Skip Storage Centers that are down or the same
                        // as the source SC

                        // Does this new SC support replication and portable volumes
                        StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
                        // The local variable here shadows the field, so the field keeps pointing
                        // at the source system's service.
                        if (service != null && service.supportsReplication() && service.supportsPortableVolume()) {
                            // Make sure that we don't already have a remote
                            // portable volume to that storage center
                            boolean found = false;
                            // Linear scan of the source's nodes; any node whose destination serial
                            // number equals this system's serial number excludes it.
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

                // An empty list ends setupUi with an error, so the wizard never shows a
                // destination card with nothing to choose from.
                if (destinationScList.size() == 0) {
                    ClientLoggingUtil.logMessage("Unable to run ReplicationBaselineWizard because no destiation Storage Centers could be found [Source SN: " + sourceScSerialNum + "]");
                    return CmlDialog.CmlDialogAnswer
                            .errorId("SC_NoStorageCentersReplBaselineMessage", ClientCatalog.getCatalog());
                }

            } catch (RallarelApiMethodException e) {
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
            this.defaultCard = CARD_SelectDestinationSc;
            break;

        case ADD_DISKS:
            this.defaultCard = CARD_SelectPortableVolumeDisks;
            break;

        case ADD_VOLUMES:
            this.defaultCard = CARD_SelectVolumes;
            break;

        default:
            this.defaultCard = null;
        }

        return super.setupUi(refreshPanel);
    }

    /**
     * Finishing does no server work of its own; each card's goForward has already run its tasks,
     * so the wizard only closes with OKAY here.
     */
    protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public ArrayList<ScPortableVolume> getCreatedScPortableVolumes() {
        return createdScPortableVolumes;
    }

    public ScPortableVolumeNode getCreatedScPortableVolumeNode() {
        return createdPortableVolumeNode;
    }

    /**
     * Builds a create method for one source volume from the attributes card's current controls. It
     * passes the portableVolumeNode field as it stands at call time, which is null in
     * CREATE_FULL_BASELINE until the Summary card creates the node and sets it on each method.
     */
    private ScPortableVolume.ScPortableVolumeCreateMethod populatePortableVolumeCreateMethod(ScVolume scVolume){
        // A QoS node must be selected; a null selection fails at getApiObject.
        ScReplicationQosNodeUi qosNodeUi = (ScReplicationQosNodeUi) qosComboBox.getSelectedItem();
        ScPortableVolume.ScPortableVolumeCreateMethod method = ScPortableVolume.getCreateMethod(ConnectionManager.getService(),destinationStorageCenter.getApiObject(), portableVolumeNode, qosNodeUi.getApiObject(), scVolume, sourceStorageCenter.getApiObject());
        if (typeBound != null && syncModeBound != null) {
            method.setReplicationType(typeBound.getSelected());
            method.setSyncMode(syncModeBound.getSelected());
        } else {
            method.setReplicationType(ReplicationTypeEnum.Asynchronous);
        }

        // The three checkboxes are copied as shown. When synchronous is selected, setupEnables has
        // already forced maintain-active on and may have cleared deduplication, so those forced
        // values reach the method.
        method.setReplicateActiveReplay(maintainActiveChBox.isSelected());
        method.setDeduplication(deduplicationChBox.isSelected());
        method.setCopyReplayHistory(copyhistoryChBox.isSelected());
        ScVolumeCreateAttributes destVolCreateAttrs = new ScVolumeCreateAttributes();
        destVolCreateAttrs.setStorageType(((ScStorageTypeUi)storageTypeComboBox.getSelectedItem()).getApiObject());
        destVolCreateAttrs.setStorageProfile(((ScStorageProfileUi)storageProfileComboBox.getSelectedItem()).getApiObject());
        destVolCreateAttrs.setCreateSourceVolumeFolderPath(volumeFolderPathChBox.isSelected());
        // Name is the trimmed prefix, an optional space, then the source name, cut to gName's
        // maximum only when that maximum is positive. Example: prefix "Copy", space box checked
        // and source "Data01" give "Copy Data01"; a maximum of 8 would cut it to "Copy Dat".
        String prefix = destVolTextField.getText().trim() + (addSpaceBetweenDestVol.isSelected() ? " " : "");
        String destVolName = prefix + scVolume.getName();
        if (destVolName.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
            destVolName = destVolName.substring(0,(int) ScVolumeCreateAttributes.gName.getMax());
        }
        destVolCreateAttrs.setName(destVolName);
        // With the path box checked, the source volume's folder is used. With it cleared and no
        // folder chosen, no folder is set on the attributes at all.
        if(volumeFolderPathChBox.isSelected()) destVolCreateAttrs.setVolumeFolder(scVolume.getVolumeFolder());
        else if (!volumeFolderPathChBox.isSelected() && volFolderToUse != null) destVolCreateAttrs.setVolumeFolder(volFolderToUse.getApiObject());
        // Read and write cache follow the destination preferences; without preferences both caches
        // are enabled.
        ScUserPreferences prefs = destinationUserPreferences;
        if (prefs != null) {
            destVolCreateAttrs.setReadCache(prefs.isReadCacheEnabled());
            destVolCreateAttrs.setWriteCache(prefs.isWriteCacheEnabled());
        } else {
            destVolCreateAttrs.setReadCache(true);
            destVolCreateAttrs.setWriteCache(true);
        }
        method.setDestinationVolumeAttributes(destVolCreateAttrs);


        return method;
    }

    /**
     * Builds the node create method for the given disks. Encryption follows the checkbox and the
     * key is trimmed here; the disks card has already refused to go forward with encryption on and
     * an empty key.
     */
    private ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod populatePortableVolumeNodeCreateMethod(ScPortableVolumeDisk[] selectedPortableVolumeDisks){

        ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod method = ScPortableVolumeNode.getCreateMethod(ConnectionManager.getService(),destinationStorageCenter.getApiObject(), selectedPortableVolumeDisks, sourceStorageCenter.getApiObject());

        if(encryptDataChBox.isSelected()){
            method.setEncryptionEnabled(true);
            method.setEncryptionSecurityKey(securityKeyField.getText().trim());
        }else{
            method.setEncryptionEnabled(false);
        }

        return method;
    }

    /**
     * Checks both source and destination storage center remote servers for their Connectivity and Health Status. If either Health or Status
     * is down we return the appropriate warning message.
     *
     * @return message composed of all warnings to show, in English and in the local language.
     */

    protected CmlMessage checkSourceAndDestinationRemoteStorageCenterAvailability() {
        // Checks each direction separately: the source as seen from the destination and the
        // destination as seen from the source. Within a direction a Down status is reported
        // before, and instead of, Down connectivity, so each direction adds at most one message.
        // The local and English builders always receive the same entries in the same order.
        StringBuilder localRetVal = new StringBuilder();
        StringBuilder englishRetVal = new StringBuilder();

        // If either source or destination are null just return the empty messages

        if(sourceStorageCenter == null || destinationStorageCenter == null){
            // Empty messages tell callers there is nothing to report; the destination card tests
            // the message length to decide whether to show them.
            return new CmlMessage(englishRetVal.toString(),localRetVal.toString());
        }else{
            ClientLoggingUtil.logMessage("Checking Source & Destination Availability for Replication/Live Volume [Source: " + sourceStorageCenter + "] [Dest: " + destinationStorageCenter + "]");
            // get the remote server objects from source and destination Storage Center
            // The destination remote storage center object gotten from the source storage center and vice versa
            StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
            // Each system's view of the other comes from the opposite service: the source service
            // answers for the destination and the destination service answers for the source.
            StorageCenterService service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
            ScRemoteStorageCenterUi destRemoteStorageCenterServer = service.getScRemoteStorageCenter(destinationStorageCenter.getApiObject().getSerialNumber());
            ScRemoteStorageCenterUi sourceOnRemoteStorageCenterServer = destService.getScRemoteStorageCenter(sourceStorageCenter.getApiObject().getSerialNumber());
            ClientLoggingUtil.logMessage("\t\tGet Remote Storage Centers [SourceOnDest: " + sourceOnRemoteStorageCenterServer + "] [DestOnSource: " + destRemoteStorageCenterServer + "]");
            // We should always be able to get the Source Storage Center Info from the remote destination but just in case we do the following check
            if(sourceOnRemoteStorageCenterServer != null){
                ClientLoggingUtil.logMessage("\t\t\tCheck Statuses [SourceOnDest Status: " + sourceOnRemoteStorageCenterServer.getApiObject().getStatus() + "] [SourceOnDest Connectivity: " + sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() + "]");
                if(sourceOnRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down){
                    // Entries are joined with a blank line. Example: if both directions report
                    // Down status, each builder holds two messages separated by "\r\n\r\n", the
                    // one from the destination's view of the source first.
                    localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterDown", sourceStorageCenter, destinationStorageCenter));
                    englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterDown", sourceStorageCenter, destinationStorageCenter));

                }else if(sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down){
                    localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterConnectivityDown", sourceStorageCenter, destinationStorageCenter));
                    englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterConnectivityDown", sourceStorageCenter, destinationStorageCenter));
                }
            }

            // We should always be able to get the Destination Storage Center Info from the remote source but just in case we do the following check
            if(destRemoteStorageCenterServer != null){
                ClientLoggingUtil.logMessage("\t\t\tCheck Statuses [DestOnSource Status: " + destRemoteStorageCenterServer.getApiObject().getStatus() + "] [DestOnSource Connectivity: " + destRemoteStorageCenterServer.getApiObject().getConnectivity() + "]");
                if(destRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down){
                    localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterDown", destinationStorageCenter, sourceStorageCenter));
                    englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterDown", destinationStorageCenter, sourceStorageCenter));
                }else if(destRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down){
                    localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterConnectivityDown", destinationStorageCenter, sourceStorageCenter));
                    englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterConnectivityDown", destinationStorageCenter, sourceStorageCenter));
                }
            }
        }

        return new CmlMessage(englishRetVal.toString(), localRetVal.toString());
    }


    /**
     * Finds transport types both systems have marked toward each other. It reads the service
     * field, so it must run after setupUi has set it. A missing remote object, or a Down status or
     * Down connectivity in either direction, leaves the list empty and the result NONE.
     */
    private FrontEndConnectivity getSourceAndDestinationConnectivity() {
        FrontEndConnectivity retVal = FrontEndConnectivity.NONE;

        List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();

        // If either source or destination are null no transport types are collected

        if(sourceStorageCenter != null && destinationStorageCenter != null){
            // get the remote server objects from source and destination Storage Center
            // The destination remote storage center object gotten from the source storage center and vice versa
            ScRemoteStorageCenterUi destRemoteStorageCenterServer = service.getScRemoteStorageCenter(destinationStorageCenter.getApiObject().getSerialNumber());
            StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getSerialNumber());
            ScRemoteStorageCenterUi sourceOnRemoteStorageCenterServer = destService.getScRemoteStorageCenter(sourceStorageCenter.getApiObject().getSerialNumber());



            if(destRemoteStorageCenterServer != null && sourceOnRemoteStorageCenterServer != null){

                // If there is no status and/or connectivity issues we will try to check the front end connectivity, if either fails we will abort...

                if(sourceOnRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down || destRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down || sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down || destRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down){
                    // Do not get the front end connectivity in this case, just return none
                }else{
                    // We want to check if either one of the storage centers have either fibre, iSCSI or both marked against them for their current configuration
                    // We have to grab the front end from the remote storage center from when the port is marked and check against its twin to make sure it is marked as well

                    FrontEndTransportTypeEnum[] sourceToDestPorts = destRemoteStorageCenterServer.getApiObject().getPortType();
                    FrontEndTransportTypeEnum[] destToSourcePorts = sourceOnRemoteStorageCenterServer.getApiObject().getPortType();

                    // Keeps each source-to-destination type that also appears in the
                    // destination-to-source list. The inner break adds a type at most once per
                    // outer entry, so a duplicate in the outer list adds it twice, which the flags
                    // below absorb.
                    for(FrontEndTransportTypeEnum sourceToDestTransport : sourceToDestPorts){
                        for(FrontEndTransportTypeEnum destToSourceTransport : destToSourcePorts){
                            if(sourceToDestTransport.getValue() == destToSourceTransport.getValue()){
                                //check second port to make sure it has the same transport type marked against it
                                transportTypes.add(FrontEndTransportTypeEnum.getEnum(sourceToDestTransport.getValue()));
                                break;
                            }
                        }
                    }
                }
            }
        }


        boolean iScsiFound = false;
        boolean fcFound = false;

        // Value 2 sets fcFound and value 4 sets iScsiFound; other values change nothing. Example:
        // a source-to-destination list [2, 4] and a destination-to-source list [4] keep only 4, so
        // the result is ISCSI_ONLY.
        for (FrontEndTransportTypeEnum frontEndTransportTypeEnum : transportTypes) {
            switch(frontEndTransportTypeEnum.getValue()){
            case 2 :
                fcFound = true;
                break;
            case 4 :
                iScsiFound = true;
                break;
            }
        }

        if(iScsiFound == true && fcFound == true){
            retVal = FrontEndConnectivity.BOTHISCSI_AND_FIBRECHANNEL;
        } else if(iScsiFound){
            retVal = FrontEndConnectivity.ISCSI_ONLY;
        } else if(fcFound){
            retVal = FrontEndConnectivity.FIBRECHANNEL_ONLY;
        }

        return retVal;
    }


    /**
     * Delegates to AbstractReplicationDialog's static check and logs both systems and the list
     * size. It dereferences destinationStorageCenter, so a destination must already be chosen.
     */
    private boolean isAdvancedSyncAllowed(Collection<ScVolumeUi> volumeList) {
        boolean allowed = AbstractReplicationDialog.isAdvancedSyncAllowedStatic(sourceStorageCenter, destinationStorageCenter, volumeList);
        ClientLoggingUtil.logMessage("Is Advanced Sync Allowed [SourceSC: " + sourceStorageCenter.getApiObject().getName() + "(" + sourceStorageCenter.getApiObject().getVersion() + ")][DestSC: " + destinationStorageCenter.getApiObject().getName() + "(" + destinationStorageCenter.getApiObject().getVersion() + ")][VolumeList Size: " + volumeList.size() + "][Allowed: " + allowed + "]");
        return allowed;
    }

    /**
     * Returns null when the system is null or has no service, so every caller must tolerate
     * missing preferences.
     */
    private ScUserPreferences getScUserPreferences(StorageCenterUi storageCenter) {
        ScUserPreferences retVal = null;
        if (storageCenter != null) {
            StorageCenterService scService = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());
            if (scService != null) {
                retVal = scService.getScUserPreferences(true);
            }
        }
        return retVal;
    }

    private void updateDestinationScUserPreferencesLocals(StorageCenterUi destinationStorageCenter) {
        if (destinationStorageCenter != null) {
            destinationUserPreferences = getScUserPreferences(destinationStorageCenter);
            if (destinationUserPreferences != null) {
                try {
                    // The default type is fetched from the destination service by index to get its
                    // UI wrapper. On an API error the exception is shown and any earlier defaults
                    // stay in the fields.
                    if (destinationUserPreferences.getStorageType() != null) destinationDefaultStorageType = destinationStorageCenter.getService().getScStorageType(destinationUserPreferences.getStorageType().getApiObject(ConnectionManager.getService()).getIndex());
                    if (destinationUserPreferences.getStorageProfile() != null) destinationDefaultStorageProfile = destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        }
    }

    /**
     * Shows the dialog used to edit specific volume replication baseline attributes
     */

    private boolean editPortableVolumeReplicationBaselineAttrs(ScPortableVolume.ScPortableVolumeCreateMethod method, boolean editMultiple, Collection<ScVolumeUi> sourceVolList) {
        // Returns true only when the dialog closes with OKAY; by then the panel's onOkay has
        // written the new values into the method passed in, which the caller supplies as a scratch
        // copy.
        ScPortableVolumeCreateMethodDialog dialog = new ScPortableVolumeCreateMethodDialog(method, editMultiple, sourceVolList);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Reloads the source QoS nodes. With none, the user may create one through the QoS dialog and,
     * for a bandwidth-limited node, edit its schedule; the list is then read again, and still
     * empty means an error. Declining the question, a null list or a null new node also end in an
     * error answer.
     */
    protected CmlDialog.CmlDialogAnswer updateSourceInformation() {
        // Read QoS info from storage center
        service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
        qosNodeList = service.getScReplicationQosNodeList();
        if (qosNodeList == null) {
            return CmlDialog.CmlDialogAnswer.error();
        }
        if (qosNodeList.size() == 0) {
            if (!CmlUiUtil.askQuestion(
                    ClientCatalog.getMessage("SC_NoQoSNodesQuestion",
                            service.getSc().getApiObject().getName()))) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(sourceStorageCenter);
            if (qos == null) {
                return CmlDialog.CmlDialogAnswer.error();
            }

            if (qos.isBandwidthLimited()) {
                ScReplicationQosDialog.editQosNodeSchedule(qos);
            }

            qosNodeList = service.getScReplicationQosNodeList();
            if (qosNodeList == null || qosNodeList.size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
            }
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Truth table: asynchronous enables deduplication and maintain-active; synchronous with
     * advanced sync enables deduplication, disables maintain-active and forces it on; synchronous
     * without advanced sync disables both. The sync mode choice is enabled for synchronous but
     * visible only when advanced sync is also allowed, and resetSelections clears deduplication
     * only for synchronous.
     */
    private void setupEnables(boolean allowAdvancedSync, boolean resetSelections) {
        boolean isSync = (typeBound != null && typeBound.getSelected() == ReplicationTypeEnum.Synchronous);

        deduplicationLabel.setEnabled(!isSync || allowAdvancedSync);
        deduplicationChBox.setEnabled(!isSync || allowAdvancedSync);
        maintainActiveLabel.setEnabled(!isSync);
        maintainActiveChBox.setEnabled(!isSync);
        if (isSync) {
            ClientLoggingUtil.logMessage("Resetting MaintainActive option selection for sync mode");
            maintainActiveChBox.setSelected(true);
        }

        if (syncModeBound == null) {
            ClientLoggingUtil.logMessage("Not updating SyncModeBound because it is null");
        } else {
            ClientLoggingUtil.logMessage("Updating SyncModeBound [isSync: " + isSync
                    + "][AllowAdvancedSync: " + allowAdvancedSync + "]");

            syncModeBound.setEnabled(isSync);
            syncModeBound.setVisible(allowAdvancedSync && isSync);
        }

        if (resetSelections && isSync) {
            ClientLoggingUtil.logMessage("Resetting Dedupe option selection for sync mode");
            deduplicationChBox.setSelected(false);
        }
    }

    /**
     * Puts together a list of columns that pertain to the created volumes.
     *
     * @return A list of columns that include information about the created volumes
     */
    public ArrayList<CmlApiUiColumn> getCreateMethodColumns() {
        synchronized ( ReplicationBaselineWizard.this ) {

            // Column order is fixed here. The four destination columns all bind
            // gDestinationVolumeAttributes and override getStringValue to show one part of it: the
            // name, the folder, the storage type or the storage profile.
            ArrayList<CmlApiUiColumn> createMethodColumns = new ArrayList<CmlApiUiColumn>();

            // Source Volume
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gSourceVolume, 200, true));

            // Destination Volume (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 200, ClientCatalog.getMessage("REPL_DestinationVolume")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    // The name is read straight from the method's attributes each time the cell
                    // renders, so it needs no cache; a missing object or other attribute type
                    // shows an empty cell.
                    RallarelEmApiObject apiObject = getApiObject(object);
                    if (apiObject != null) {
                        Object obj = apiObject.getAttributeObject(apiAttribute);
                        if (obj instanceof ScVolumeCreateAttributes) {
                            ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                            retVal = scVolCreate.getName();
                        }
                    }

                    return retVal;
                }

                // Sorting compares the displayed strings, so rows order by destination name.
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Destination Volume Folder (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 100, ClientCatalog.getMessage("REPL_VolumeFolder")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    ClientLoggingUtil.logMessage("Getting VolumeFolder for ScVolumeCreateAttributes [Class: " + object.getClass().getName() + "][HashCode: " + object.hashCode() + "]");

                    // Looks in the cache filled by fetchPvCreateMethodObjects first, keyed by the
                    // row object. On a miss it fetches the folder through the connection without
                    // storing it; an API error is printed and leaves the cell empty.
                    ScVolumeFolder volumeFolder = pvMethodVolumeFolders.get(object);
                    if (volumeFolder == null) {
                        RallarelEmApiObject apiObject = getApiObject(object);
                        if (apiObject != null) {
                            Object obj = apiObject.getAttributeObject(apiAttribute);
                            if (obj instanceof ScVolumeCreateAttributes) {
                                ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                                RallarelApiObjectInstance<ScVolumeFolder> volumeFolderInstance = scVolCreate.getVolumeFolder();
                                if (volumeFolderInstance != null) {
                                    try {
                                        volumeFolder = volumeFolderInstance.getApiObject(ConnectionManager.getService());
                                    } catch (RallarelApiMethodException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (volumeFolder != null) {
                        retVal = volumeFolder.getName();
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Destination Volume Storage Type (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 150, ClientCatalog.getMessage("REPL_StorageType")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    ClientLoggingUtil.logMessage("Getting StorageType for ScVolumeCreateAttributes [Class: " + object.getClass().getName() + "][HashCode: " + object.hashCode() + "]");

                    // Same lookup as the folder column, using the storage type cache and falling
                    // back to a fetch without storing the result.
                    ScStorageType storageType = pvMethodStorageTypes.get(object);
                    if (storageType == null) {
                        RallarelEmApiObject apiObject = getApiObject(object);
                        if (apiObject != null) {
                            Object obj = apiObject.getAttributeObject(apiAttribute);
                            if (obj instanceof ScVolumeCreateAttributes) {
                                ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                                RallarelApiObjectInstance<ScStorageType> storageTypeInstance = scVolCreate.getStorageType();
                                if (storageTypeInstance != null) {
                                    try {
                                        storageType = storageTypeInstance.getApiObject(ConnectionManager.getService());
                                    } catch (RallarelApiMethodException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (storageType != null) {
                        retVal = storageType.getName();
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Destination Volume Storage Profile (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 120, ClientCatalog.getMessage("REPL_StorageProfile")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    ClientLoggingUtil.logMessage("Getting StorageProfile for ScVolumeCreateAttributes [Class: " + object.getClass().getName() + "][HashCode: " + object.hashCode() + "]");

                    // Same lookup again for the storage profile, using its own cache.
                    ScStorageProfile storageProfile = pvMethodStorageProfiles.get(object);
                    if (storageProfile == null) {
                        RallarelEmApiObject apiObject = getApiObject(object);
                        if (apiObject != null) {
                            Object obj = apiObject.getAttributeObject(apiAttribute);
                            if (obj instanceof ScVolumeCreateAttributes) {
                                ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                                RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance = scVolCreate.getStorageProfile();
                                if (storageProfileInstance != null) {
                                    try {
                                        storageProfile = storageProfileInstance.getApiObject(ConnectionManager.getService());
                                    } catch (RallarelApiMethodException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (storageProfile != null) {
                        retVal = storageProfile.getName();
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Replication Type
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gReplicationType, 80, false));

            // Replicate Active Replay
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gReplicateActiveReplay, 120, false));

            // Replay History
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gCopyReplayHistory, 120, false));

            // Deduplication
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDeduplication, 80, false));

            // QoS Node
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gQoSNode, 100, false));

            return createMethodColumns;
        }
    }


    /**
     * First card: choose a destination and make sure the two systems can reach each other,
     * configuring iSCSI if needed, before moving to the disks card.
     */
    private class SelectDestinationScPanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = -8544732845296959740L;
        /**
         * Guards the one-time table fill and listener in setSelected; setupUi also tests it, but
         * only setSelected sets it.
         */
        private boolean init = false;

        public SelectDestinationScPanel() {
            super(new BorderLayout(), "SelectDestinationSc", null);
        }

        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            if (!init) {
                add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectStorageCenterReplicate")), BorderLayout.NORTH);
                add(scTable, BorderLayout.CENTER);
            }

            return super.setupUi(refreshPanel);
        }

        /**
         * Fills the table once from destinationScList, skipping systems that have no UI object,
         * and makes a double-click on a row act like the Next button.
         */
        public CmlDialogAnswer setSelected() {
            if (init)
                return CmlDialogAnswer.okay();

            if (destinationScList == null)
                destinationScList = new ArrayList<StorageCenter>(0);

            ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(destinationScList.size());

            for (StorageCenter sc : destinationScList) {
                StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());

                if (scUi != null)
                    uiList.add(scUi);
            }

            scTable.updateTable(uiList);
            init = true;

            scTable.setDoubleClickListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireGoForward();
                }
            });
            return CmlDialogAnswer.okay();
        }

        public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        /**
         * Checks in order: a row is selected, the destination has a service, it has at least one
         * storage type, and the two systems share a front-end transport or can be given iSCSI.
         * Then it reloads destination preferences and rechecks disk choices before moving to the
         * disks card.
         */
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            if (scTable.getSelected() == null)
                return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
            else {
                // Reassigned on every forward step, so going back and picking another system
                // replaces the destination; the attributes card notices the new serial number and
                // rebuilds its lists for it.
                destinationStorageCenter = scTable.getSelected();
                long destSn = destinationStorageCenter.getApiObject().getSerialNumber();
                StorageCenterService destService = StorageCentersManager.get().getScService(destSn);
                if (destService == null) {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindStorageCenter", Long.toString(destSn)));
                    return CmlDialogAnswer.error();
                }
                if (destService.getScStorageTypeList().size() == 0) {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("REPL_NoStorageTypeMessage"));
                    return CmlDialogAnswer.error();
                }

                FrontEndConnectivity connectivity = getSourceAndDestinationConnectivity();
                if (connectivity == FrontEndConnectivity.NONE) {
                    ClientLoggingUtil.logMessage("Connectivity is NONE, check for iSCSI [Source: " + sourceStorageCenter + "] [Dest: " + destinationStorageCenter + "] [RetVal: " + connectivity + "]");
                    boolean sourceHasIscsi = false;
                    boolean sourceHasIscsiUpPort = false;
                    boolean destHasIscsi = false;
                    boolean destHasIscsiUpPort = false;
                    try {
                        ScControllerPort[] sourcPortList = sourceStorageCenter.getApiObject().getControllerPortList(ConnectionManager.getService());
                        ClientLoggingUtil.logMessage("Source Port List [Source: " + sourceStorageCenter + "] [Count: " + sourcPortList.length + "]\r\n" + RallarelApiObject.toShowList(sourcPortList));
                        ScControllerPort[] destPortList = destinationStorageCenter.getApiObject().getControllerPortList(ConnectionManager.getService());
                        ClientLoggingUtil.logMessage("Dest Port List [Dest: " + destinationStorageCenter + "] [Count: " + destPortList.length + "]\r\n" + RallarelApiObject.toShowList(destPortList));
                        // A port counts when it is iSCSI and has a front-end, front-end primary or
                        // front-end reserved purpose; the loop stops early once both an iSCSI port
                        // and an Up one have been seen.
                        for (ScControllerPort port : sourcPortList) {
                            if (port.getTransportType() == TransportTypeEnum.Iscsi) {
                                if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd || port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary || port.getPurpose() == ControllerPortPurposeEnum.FrontEndReserved) {
                                    sourceHasIscsi = true;

                                    if (port.getStatus() == StatusEnum.Up)
                                        sourceHasIscsiUpPort = true;
                                }
                            }
                            if (sourceHasIscsi && sourceHasIscsiUpPort)
                                break;
                        }
                        for (ScControllerPort port : destPortList) {
                            if (port.getTransportType() == TransportTypeEnum.Iscsi) {
                                if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd || port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary || port.getPurpose() == ControllerPortPurposeEnum.FrontEndReserved) {
                                    destHasIscsi = true;

                                    if (port.getStatus() == StatusEnum.Up)
                                        destHasIscsiUpPort = true;
                                }
                            }
                            if (destHasIscsi && destHasIscsiUpPort)
                                break;
                        }
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        return CmlDialogAnswer.error();
                    }

                    // Only when both systems have an Up iSCSI front-end port can the wizard offer
                    // to configure iSCSI; declining returns an error and the wizard does not move
                    // on.
                    if (sourceHasIscsi && sourceHasIscsiUpPort && destHasIscsi && destHasIscsiUpPort) {
                        if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_StorageCenterIscsiConnectivityQuestion")))
                            return CmlDialogAnswer.error();

                        // Both flags are set before the thread starts, so the polling loop below
                        // cannot read a stale false and continue before setup has begun.
                        setConfiguringIscsi(true);
                        setIscsiConfigured(false);
                        new Thread(getIscsiThreadName()) {
                            public void run() {
                                if (IscsiWizard.configureIscsi(sourceStorageCenter, destinationStorageCenter))
                                    setIscsiConfigured(true);

                                setConfiguringIscsi(false);
                            }
                        }.start();

                        // Polls every 100 ms until the setup thread clears the flag, so this
                        // goForward call waits for the whole iSCSI setup to end.
                        while (configuringIscsi())
                            Util.sleep(100);

                        // A failed setup ends the whole wizard rather than returning to this card.
                        if (!isIscsiConfigured())
                            return CmlDialogAnswer.exitWizard();
                    } else {
                        // iSCSI can't be set up on both sides, so report remote
                        // availability problems or the missing iSCSI ports
                        CmlMessage remoteAvailability = checkSourceAndDestinationRemoteStorageCenterAvailability();

                        // The first missing item wins: source iSCSI, source Up port, destination
                        // iSCSI, destination Up port. Remote availability messages replace only
                        // the messages for missing iSCSI ports, not those for missing Up ports.
                        // Example: a source with iSCSI ports but none Up reports that, even when
                        // remote availability has messages.
                        if (!sourceHasIscsi) {
                            if (remoteAvailability.getMessage().length() > 0) {
                                CmlUiUtil.showErrorMessage(remoteAvailability);
                                return CmlDialogAnswer.error();
                            } else {
                                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSouceStorageCenterIscsiConnectivity"));
                                return CmlDialogAnswer.error();
                            }
                        } else if (!sourceHasIscsiUpPort) {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSouceStorageCenterUpIscsiPort"));
                            return CmlDialogAnswer.error();
                        } else if (!destHasIscsi) {
                            if (remoteAvailability.getMessage().length() > 0) {
                                CmlUiUtil.showErrorMessage(remoteAvailability);
                                return CmlDialogAnswer.error();
                            } else {
                                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoDestStorageCenterIscsiConnectivity"));
                                return CmlDialogAnswer.error();
                            }
                        } else if (!destHasIscsiUpPort) {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoDestStorageCenterUpIscsiPort"));
                            return CmlDialogAnswer.error();
                        } else {
                            if (remoteAvailability.getMessage().length() > 0) {
                                CmlUiUtil.showErrorMessage(remoteAvailability);
                                return CmlDialogAnswer.error();
                            }
                        }
                    }
                }

                // Preferences are reloaded for the chosen destination so the attributes card
                // starts from its defaults.
                updateDestinationScUserPreferencesLocals(destinationStorageCenter);

                // Uncheck RD1000 disks if the destination does not support them
                if (scPortableVolDiskTable.getCheckedList().size() > 0) {
                    // Disks may have been checked while another destination was chosen. When the
                    // checked disks include a product "RD1000", the source supports that disk kind
                    // and the new destination does not, only the other checked disks stay checked
                    // and a message names the destination.
                    ArrayList<ScPortableVolumeDiskUi> nonRD1000 = new ArrayList<>();
                    boolean rd1000DiskSelected = false;
                    for (ScPortableVolumeDiskUi pvdUi : scPortableVolDiskTable.getCheckedList()) {
                        if (pvdUi.getApiObject().getProduct().trim().equals("RD1000")) {
                            rd1000DiskSelected = true;
                        } else {
                            nonRD1000.add(pvdUi);
                        }
                    }
                    if (rd1000DiskSelected) {
                        ScCapabilities srcCapabilities = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber()).getCapabilities();
                        ScCapabilities destCapabilities = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber()).getCapabilities();
                        if (srcCapabilities.isPortableVolumeRemovableDisk1000Supported() && !destCapabilities.isPortableVolumeRemovableDisk1000Supported()) {
                            scPortableVolDiskTable.uncheckAll();
                            if (nonRD1000.size() > 0) {
                                scPortableVolDiskTable.setChecked(nonRD1000);
                            }
                            CmlUiUtil.showMessage(ClientCatalog.getMessage("REPL_DestScDoesNotSupportRD1000", destinationStorageCenter.getApiObject().getName()));
                        }
                    }

                }
                return CmlDialogAnswer.moveToCard("SelectPortableVolumeDisk");
            }
        }

        /**
         * Example name: source 101 and destination 202 give "PVConfigureIscsi-101->202"; if
         * building the suffix throws, the base name is used alone.
         */
        private String getIscsiThreadName() {
            String name = "PVConfigureIscsi";
            try {
                name += "-" + sourceStorageCenter.getApiObject().getSerialNumber() + "->" + destinationStorageCenter.getApiObject().getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }

        private void setConfiguringIscsi(boolean b) {
            configuringIscsi = b;
        }

        private boolean configuringIscsi() {
            return configuringIscsi;
        }

        private void setIscsiConfigured(boolean b) {
            iscsiConfigured = b;
        }

        private boolean isIscsiConfigured() {
            return iscsiConfigured;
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

        /**
         * Running this card's method is the same as going forward; the other cards route
         * runApiMethod the same way.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);
        }

        public String getForwardButtonLabel() {
            return null;
        }
    }

    private class SelectPortableVolumeDisksPanel extends CmlMethodDialogPanel implements CmlWizardListener {

        private static final long serialVersionUID = -179520512558134570L;
        private boolean init = false;

        /**
         * ADD_DISKS shows only the disk table, since the node and its encryption already exist.
         * Other modes put the encryption checkbox, type, key field and warning above the table,
         * with yVal counting grid rows as they are added.
         */
        public SelectPortableVolumeDisksPanel() {
            super(new BorderLayout(), "SelectPortableVolumeDisk", null);
            int yVal = 0;
            // When only adding disks, only provide a table of disks to select.
            if (wizardType != WizardType.ADD_DISKS) {
                CmlPanel upperPanel = new CmlPanel(null, false, false, true);
                upperPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectAttributesReplicationBaseline")), 0, yVal++, 8, 1);

                upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

                upperPanel.addComponent(encryptDataChBox, 0, yVal++, 2, 1);

                upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

                upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal, 1, 1);
                upperPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_EncryptionType")), 1, yVal, 1, 1);
                upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal, 1, 1);
                upperPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_AES")), 3, yVal++, 1, 1);

                upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal, 1, 1);
                upperPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SecurityKey")), 1, yVal, 1, 1);
                upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal, 1, 1);
                upperPanel.addComponent(securityKeyField, 3, yVal++, 1, 1);

                upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
                upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal, 1, 1);
                encryptionWarning.setForeground(CmlUiConstants.COLOR_RALLAREL_PINK);
                upperPanel.addComponent(encryptionWarning, 1, yVal++, 5, 1);

                encryptDataChBox.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        updateEncryptionEnables();
                    }
                });
                upperPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
                upperPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
                add(upperPanel, BorderLayout.NORTH);
                // Sets the key field and warning to match the checkbox's starting state before the
                // card is first shown.
                updateEncryptionEnables();
            }
            CmlPanel tablePanel = new CmlPanel(new BorderLayout(), false, false, true);
            tablePanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectRemovableDisks")), BorderLayout.NORTH);

            tablePanel.add(scPortableVolDiskTable, BorderLayout.CENTER);

            add(tablePanel, BorderLayout.CENTER);
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            try {
                // init is set only in setSelected, so setupUi repeats its server reads on each
                // call until the card has been selected once.
                if (init) {
                    return CmlDialog.CmlDialogAnswer.okay();
                }
                // Loads the source's current encryption key and enabled state for this
                // destination, so this card needs destinationStorageCenter already set by the
                // destination card.
                if (wizardType != WizardType.ADD_DISKS) {
                    String encryptionKey = sourceStorageCenter.getApiObject().runGetPortableVolumeEncryptionSecurityKey(ConnectionManager
                            .getService(), destinationStorageCenter.getApiObject().getScSerialNumber());
                    securityKeyField.setText(encryptionKey);
                    boolean encrptionEnabled = sourceStorageCenter.getApiObject().runGetPortableVolumeEncryptionEnabled(ConnectionManager
                            .getService(), destinationStorageCenter.getApiObject().getScSerialNumber());
                    encryptDataChBox.setSelected(encrptionEnabled);
                    updateEncryptionEnables();
                }

                portableVolumeDiskUiList = new ArrayList<ScPortableVolumeDiskUi>();
                // Only disks whose node has type Unassigned are offered; a disk whose node lookup
                // returns null is left out. Example: three disks whose nodes are Unassigned,
                // Unassigned and of another type give a list of two.
                Collection<ScPortableVolumeDiskUi> portableVolumeDiskList = service.getScPortableVolumeDiskList();
                if (portableVolumeDiskList != null) {
                    for (ScPortableVolumeDiskUi scPortableVolumeDiskUi : portableVolumeDiskList) {
                        ScPortableVolumeNode portableVolumenode = scPortableVolumeDiskUi.getApiObject().getPortableVolumeNode()
                                .getApiObject(ConnectionManager.getService());
                        if (portableVolumenode != null) {
                            if (portableVolumenode.getType().equals(PortableVolumeNodeTypeEnum.Unassigned)) {
                                portableVolumeDiskUiList.add(scPortableVolumeDiskUi);
                            }
                        }
                    }
                }
                // No free disk means the card reports an error instead of showing an empty table.
                if (portableVolumeDiskUiList.size() == 0) {
                    return CmlDialog.CmlDialogAnswer.errorId("SC_NoPortableVolumeDisksMessage", ClientCatalog.getCatalog());
                }
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialog.CmlDialogAnswer.error();
            }
            return super.setupUi(refreshPanel);
        }

        public CmlDialog.CmlDialogAnswer setSelected() {
            if (init) {
                return CmlDialog.CmlDialogAnswer.okay();
            }
            if (portableVolumeDiskUiList == null) {
                portableVolumeDiskUiList = new ArrayList<ScPortableVolumeDiskUi>(0);
            }
            scPortableVolDiskTable.updateTable(portableVolumeDiskUiList);
            init = true;
            if (portableVolumeDiskUiList.size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoPortableVolumeDisksMessage", ClientCatalog.getCatalog());
            }
            // Runs on every selection change and drops checked "RD1000" disks when the source
            // supports them and the destination does not. Example: checked disks A ("RD1000") and
            // B (another product) end with only B checked and a message naming the destination.
            scPortableVolDiskTable.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    ArrayList<ScPortableVolumeDiskUi> nonRD1000 = new ArrayList<ScPortableVolumeDiskUi>();
                    boolean rd1000DiskSelected = false;
                    for (ScPortableVolumeDiskUi pvdUi : scPortableVolDiskTable.getCheckedList()) {
                        if (pvdUi.getApiObject().getProduct().trim().equals("RD1000")) {
                            rd1000DiskSelected = true;
                        } else {
                            nonRD1000.add(pvdUi);
                        }
                    }

                    if (rd1000DiskSelected) {
                        ScCapabilities srcCapabilities = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject()
                                .getScSerialNumber()).getCapabilities();
                        ScCapabilities destCapabilities = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject()
                                .getScSerialNumber()).getCapabilities();

                        if (srcCapabilities.isPortableVolumeRemovableDisk1000Supported() && !destCapabilities.isPortableVolumeRemovableDisk1000Supported()) {
                            scPortableVolDiskTable.uncheckAll();
                            if (nonRD1000.size() > 0)
                                scPortableVolDiskTable.setChecked(nonRD1000);
                            CmlUiUtil.showMessage(ClientCatalog.getMessage("REPL_DestScDoesNotSupportRD1000", destinationStorageCenter
                                    .getApiObject().getName()));
                        }
                    }

                }
            });

            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            // The key is required only when encryption is on, and never in ADD_DISKS, where the
            // encryption controls are not shown.
            if (!(wizardType == WizardType.ADD_DISKS) && encryptDataChBox.isSelected() && securityKeyField.getText().trim().length() == 0) {

                return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterSecurityKey", ClientCatalog.getCatalog());
            }
            boolean diskFound = false;

            Collection<ScPortableVolumeDiskUi> selectedDisks = scPortableVolDiskTable.getCheckedList();
            if (selectedDisks != null) {
                diskFound = selectedDisks.size() > 0;
            }

            if (diskFound) {
                // Sum of the block sizes of the selected disks. Example: disks of 1000 and 2000
                // give 3000, which the volumes card's estimate uses as the available space.
                selectedPortableVolumeDisks = scPortableVolDiskTable.getSelectedList(true);
                totalDiskMb = 0;
                for (ScPortableVolumeDiskUi portableVolumeDisk : selectedPortableVolumeDisks) {
                    totalDiskMb += portableVolumeDisk.getApiObject().getSize().getBlockSize();
                }
                // In full-baseline mode the node is not created yet; the Summary card creates it
                // together with the volumes.
                if (wizardType == WizardType.CREATE_FULL_BASELINE) {
                    return CmlDialog.CmlDialogAnswer.moveToCard("SelectVolumes");
                } else if (wizardType == WizardType.ADD_DISKS) {
                    // ADD_DISKS runs the add task now, waits for it and refreshes the view for the
                    // node's system; this card is the last and only one in that mode.
                    ScPortableVolumeDisk[] selectedPortableVolumeDisks = new ScPortableVolumeDisk[scPortableVolDiskTable.getSelectedApiObjectList(true).size()];
                    scPortableVolDiskTable.getSelectedApiObjectList(true).toArray(selectedPortableVolumeDisks);
                    ScPortableVolumeNode.ScPortableVolumeNodeAddPortableVolumeDisksMethod method = portableVolumeNode.getAddPortableVolumeDisksMethod(
                            ConnectionManager.getService(), selectedPortableVolumeDisks);
                    try {
                        // Either API exception type shows a dialog, prints the trace and returns
                        // an error answer, so the dialog does not close with OKAY.
                        handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

                        StorageCenterUtil.refreshPortableVolumes(portableVolumeNode.getScSerialNumber());
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                        return CmlDialog.CmlDialogAnswer.error();
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                    return CmlDialog.CmlDialogAnswer.okay();
                } else if (wizardType == WizardType.MANAGE_DISKS_BASELINE) {
                    try {
                        ScPortableVolumeDisk[] selectedPortableVolumeDisks = new ScPortableVolumeDisk[scPortableVolDiskTable.getSelectedApiObjectList(true).size()];
                        scPortableVolDiskTable.getSelectedApiObjectList(true).toArray(selectedPortableVolumeDisks);
                        // MANAGE_DISKS_BASELINE creates the node here from the checked disks, with
                        // the encryption settings chosen on this card.
                        ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod method = populatePortableVolumeNodeCreateMethod(selectedPortableVolumeDisks);

                        // We get the baseline node back immediately, but it will not be fully created yet.
                        portableVolumeNode = handleAsyncTaskWithObjectReturn(ScPortableVolumeNode.class, ConnectionManager.getService(),
                                method.startMethodAsync(), refreshPanel);
                        // Recorded before polling, so startManageDisksReplicationBaseline returns
                        // the node even if the disks never leave NotManaged within the wait.
                        createdPortableVolumeNode = portableVolumeNode;

                        // Poll until none of the selected disks is still unmanaged
                        boolean manageComplete = false;
                        boolean unmanagedDiskFound = false;
                        long waitLimit = 11; // Wait 60 seconds
                        long waitTime = 5000;
                        long waitCount = 0;
                        // Timing: one 5 s wait before the first query, then up to 11 more 5 s
                        // waits while a selected disk is still NotManaged or the list is empty,
                        // about 60 s in all. Reaching the limit leaves the loop without an error,
                        // so the card still refreshes and returns okay.
                        Util.sleep(waitTime);
                        while (!manageComplete && waitCount < waitLimit) {
                            manageComplete = false;
                            unmanagedDiskFound = false;
                            // Flushing the cached disk list makes the next read come from the
                            // server rather than from data read before the task.
                            service.flushScPortableVolumeDiskHash();
                            Collection<ScPortableVolumeDiskUi> diskList = service.getScPortableVolumeDiskList();
                            if (diskList.size() == 0) {
                                // No disks found at all?! Just wait.
                                waitCount++;
                                Util.sleep(waitTime);
                                continue;
                            } else {
                                // A selected disk is matched by instance id; finding any of them
                                // still NotManaged counts one wait, sleeps and restarts the query.
                                for (ScPortableVolumeDiskUi existingDisk : diskList) {
                                    for (ScPortableVolumeDisk oldDisk : selectedPortableVolumeDisks) {
                                        if (existingDisk.getApiObject().getInstanceId().equals(oldDisk.getInstanceId())
                                                && existingDisk.getApiObject().getState().equals(PortableVolumeDiskStateEnum.NotManaged)) {
                                            unmanagedDiskFound = true;
                                            break;
                                        }
                                    }
                                    if (unmanagedDiskFound) {
                                        waitCount++;
                                        Util.sleep(waitTime);
                                        break;
                                    }
                                }
                                if (!unmanagedDiskFound) {
                                    // No unmanaged disks found in this query, we should be done
                                    manageComplete = true;
                                }
                            }
                        }

                        // Refreshes the view for the new node, found again through the service by
                        // its instance id.
                        if (portableVolumeNode != null && service != null) {
                            StorageCenterUtil.refreshPortableVolumes(service.getSerialNumber(), -1, service.getScPortableVolumeNode(portableVolumeNode
                                    .getInstanceId()));
                        }

                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                        return CmlDialog.CmlDialogAnswer.error();
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                    return CmlDialog.CmlDialogAnswer.okay();
                } else {
                    // Reached only for ADD_VOLUMES, which does not include this card.
                    return CmlDialog.CmlDialogAnswer.errorId("REPL_ErrorRunningWizardUnknownNextStep", ClientCatalog.getCatalog());
                }

            } else {
                return CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectLeastOneRemovableDisk", ClientCatalog.getCatalog());
            }
        }

        public boolean supportBackButton() {
            return true;
        }

        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }

        public boolean supportSkipButton() {
            return false;
        }

        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);

        }

        /**
         * The key field is editable, and the warning visible, only while encryption is checked.
         */
        private void updateEncryptionEnables() {
            securityKeyField.setEnabled(encryptDataChBox.isSelected());
            encryptionWarning.setVisible(encryptDataChBox.isSelected());
        }
    }

    /**
     * Third card: pick volumes from a folder tree into volumesTable while an estimate compares
     * their space with the disk space.
     */
    private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

        private static final long serialVersionUID = 3565624954236574988L;
        private boolean init = false;

        public SelectVolumesPanel() {
            super(new BorderLayout(), "SelectVolumes", null);

            int yVal = 0;
            CmlPanel upperPanel = new CmlPanel(null, false, false, true);
            upperPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectVolumesReplicate")), 0, yVal++, 8, 1);
            upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

            CmlPanel volumePanel = new CmlPanel(new BorderLayout(), false, false, true);
            // The outer folderTree field is assigned here, so it exists only in modes that build
            // this card.
            folderTree = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, ScVolumeUi.getStorageUsageColumns());
            folderTree.setShowMenus(false);
            volumePanel.add(upperPanel, BorderLayout.NORTH);
            volumePanel.add(folderTree, BorderLayout.CENTER);

            CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
            final CmlButton addBtn = CmlButton.create(ClientCatalog.getMessage("SC_AddVolumes"), CmlImageManager.getInstance().getMiscImage("arrow_down_blue"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addVolumesToTable(getSelectedFromTree());
                }
            });
            btnPanel.add(addBtn);

            final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("SC_RemoveVolumes"), CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    removeVolumesFromTable(volumesTable.getSelectedList());
                }
            });
            btnPanel.add(removeBtn);
            btnPanel.add(CmlUiUtil.getLargeSeparatorY());
            btnPanel.add(copyhistoryChBox);
            btnPanel.add(CmlUiUtil.getLargeSeparatorY());
            btnPanel.add(showVolumesReplicating);

            volumePanel.add(btnPanel, BorderLayout.SOUTH);

            CmlPanel tablePanel = new CmlPanel(new BorderLayout(), false, false, true);
            tablePanel.setPreferredSize(new Dimension(400, 275));
            tablePanel.add(volumesTable, BorderLayout.CENTER);

            // Panel that redraws the estimate: refreshUiData recomputes used space and rebuilds
            // the labels and fuel bar each time refreshUi is called.
            chartRefreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
                private static final long serialVersionUID = 472737063843991891L;
                private final CmlPanel mainPanel = new CmlPanel(new BorderLayout(), false, false, true);
                private final CmlPanel usagePanel = new CmlPanel(new BorderLayout(), false, false, true);
                private final CmlLabel overLabel = CmlLabel.createErrorMessage(ClientCatalog.getMessage("SC_VolumeSpaceMoreThanDiskSpaceWarning"));
                private CmlPanel labelPanel;
                private CmlLabel volSpaceLbl = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_Test"));
                private CmlLabel diskSpaceLbl = CmlLabel.createMessage("Test Label");

                private CmlPanel estimatePanel;

                @Override
                protected void refreshUiData() {
                    // Used space starts at volumeBase in ADD_VOLUMES, then adds each table
                    // volume's actual or active space according to copyhistoryChBox. Example: base
                    // 500 plus volumes of 200 and 300 gives 1000; with totalDiskMb 800 the bar
                    // shows 800 used and the over-capacity label appears.
                    long usedMb = 0;

                    if (wizardType == WizardType.ADD_VOLUMES) {
                        usedMb += volumeBase;
                    }

                    Collection<ScVolumeUi> volsInTable = volumesTable.getObjectList();
                    // An API error stops the sum at that volume, and the partial total is shown.
                    try {
                        for (ScVolumeUi scVolumeUi : volsInTable) {
                            ScVolumeStorageUsage volumeUsage = scVolumeUi.getApiObject().getStorageUsage( ConnectionManager.getService() );
                            if (copyhistoryChBox.isSelected()) {
                                usedMb += volumeUsage.getActualSpace().getBlockSize();
                            } else {
                                usedMb += volumeUsage.getActiveSpace().getBlockSize();
                            }
                        }
                    } catch (RallarelApiMethodException e) {
                        //do nothing
                    }

                    // The bar's used part is capped at the disk total so it never runs past the
                    // bar, while the uncapped usedMb still decides the warning below.
                    StorageSize volumesSize = new StorageSize(usedMb > totalDiskMb ? totalDiskMb : usedMb);
                    StorageSize disksSize = new StorageSize(totalDiskMb);

                    CmlFuelBar usageFuelBar = new CmlFuelBar(true, disksSize, ClientCatalog.getMessage("REPL_AvailableSpace"), volumesSize, ClientCatalog.getMessage("REPL_VolumeSpace"));

                    labelPanel.removeAll();
                    int yVal = 0;
                    labelPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_VolumeSpace")), 0, yVal++, 2, 1);
                    labelPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
                    volSpaceLbl = CmlLabel.createHeadline(volumesSize.toString());
                    labelPanel.addComponent(volSpaceLbl, 1, yVal++, 1, 1);
                    labelPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
                    labelPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AvailableSpace")), 0, yVal, 2, 1);
                    labelPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal, 1, 1);
                    labelPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal++, 1, 1);
                    labelPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
                    diskSpaceLbl = CmlLabel.createHeadline(disksSize.toString());
                    labelPanel.addComponent(diskSpaceLbl, 1, yVal++, 1, 1);

                    mainPanel.removeAll();
                    mainPanel.add(estimatePanel, BorderLayout.NORTH);
                    mainPanel.add(labelPanel, BorderLayout.WEST);

                    usagePanel.removeAll();
                    usagePanel.add(usageFuelBar, BorderLayout.NORTH);

                    // Reaching the disk total exactly already counts as full, and the panel's
                    // preferred height then drops from 120 to 100.
                    if (usedMb >= totalDiskMb) {
                        usagePanel.add(overLabel, BorderLayout.SOUTH);
                    }

                    mainPanel.add(usagePanel, BorderLayout.CENTER);


                    chartRefreshPanel.setPreferredSize(new Dimension(600, usedMb >= totalDiskMb ? 100 : 120 ));
                    chartRefreshPanel.add(mainPanel, BorderLayout.CENTER);

                    tablePanel.add(chartRefreshPanel, BorderLayout.SOUTH);
                }

                @Override
                protected void setupUiComponents() {
                 // labelPanel and estimatePanel are created only here, and refreshUiData needs
                 // both.
                 super.setupUiComponents();

                 estimatePanel = new CmlPanel(new FlowLayout(), false, false, true);
                 estimatePanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EstimatedSpaceUsedVolumes")));

                 labelPanel = new CmlPanel(null, false, false, true);
                }
            };

            add(volumePanel, BorderLayout.CENTER);
            add(tablePanel, BorderLayout.SOUTH);

            // All four tree listeners enable the add button only when the selection holds at least
            // one volume; selecting only folders leaves it disabled.
            folderTree.setSingleClickListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addBtn.setEnabled(getSelectedFromTree().size() > 0 );
                }
            });
            folderTree.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    addBtn.setEnabled(getSelectedFromTree().size() > 0 );
                }
            });
            folderTree.setDoubleClickListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addVolumesToTable(getSelectedFromTree());
                }
            });
            folderTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    addBtn.setEnabled(getSelectedFromTree().size() > 0 );
                }
            });

            volumesTable.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    removeBtn.setEnabled(volumesTable.getSelectedList().size() > 0);
                }
            });
            volumesTable.setDoubleClickListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeVolumesFromTable(volumesTable.getSelectedList());
                }
            });
            // Rebuilding the tree applies the new filter for replication-source volumes.
            showVolumesReplicating.addActionListener(new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent e) {
                    updateFolderTree();
                }
            });
            addBtn.setEnabled(getSelectedFromTree().size() > 0);
            removeBtn.setEnabled(volumesTable.getSelectedList().size() > 0);
     }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            // Refreshed on every visit so the estimate reflects a new disk total or copy-history
            // setting.
            if (chartRefreshPanel != null) {
                chartRefreshPanel.refreshUi();
            }

            if (!init) {
                try {
                    // Loads volume and folder storage usage on the source system's storage tab so
                    // the usage columns have data; a null tab is skipped.
                    StorageCenterStorageTab tab = Client.getPanel().getStorageViewer().getStorageCenterPanel(sourceStorageCenter.getApiObject().getScSerialNumber()).getStorageTab();
                    if (tab != null) {
                        //load the source for the table
                        tab.getManager().getVolumeStorageUsage();
                        tab.getManager().getVolumeFolderStorageUsageHash();
                    }
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                }

                // The source service builds the tree data, given the destination's serial number.
                // The hash maps a parent folder index to its children, and the walk starts from
                // index 0, so objects under parent 0 form the top level.
                HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode(destinationStorageCenter.getApiObject().getScSerialNumber());
                addChildrenToTree(volumesNodeHash, null, 0l);

                // In ADD_VOLUMES the disk total comes from the existing node's disks, and
                // volumeBase holds what is already used on them. Example: one disk of 1000 with
                // 400 free gives totalDiskMb 1000 and volumeBase 600.
                if (wizardType == WizardType.ADD_VOLUMES) {
                    try {
                        ScPortableVolumeDisk[] pvDisks = portableVolumeNode.getPortableVolumeDiskList(ConnectionManager.getService());
                        totalDiskMb = 0;
                        volumeBase= 0;
                        for (ScPortableVolumeDisk scPortableVolumeDisk : pvDisks) {
                            totalDiskMb += scPortableVolumeDisk.getSize().getBlockSize();
                            volumeBase += scPortableVolumeDisk.getSize().getBlockSize() - scPortableVolumeDisk.getFreeSpace().getBlockSize();
                        }

                        chartRefreshPanel.refreshUi();
                    } catch (RallarelApiMethodException e) {
                        // With the total set to 0, any volume puts the estimate over capacity.
                        totalDiskMb = 0;
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    }
                }
                init = true;
            }
            return super.setupUi(refreshPanel);
        }

        public CmlDialog.CmlDialogAnswer setSelected() {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            // At least one volume is required; the Summary card builds one create method per table
            // entry.
            if (volumesTable.getObjectList().size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectLeastOneVolume", ClientCatalog.getCatalog(), new Object[] {});
            }

            return CmlDialog.CmlDialogAnswer.moveToCard("SelectReplicationAttrs");
        }

        public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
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

      protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
          return goForward(refreshPanel);
      }

      public String getForwardButtonLabel(){
          return null;
      }

      /**
       * Recursive walk: each folder is added and then its children, looked up under the folder's
       * own index. Volumes are skipped when in the recycle bin, inactive, live volumes, portable
       * volume destinations, host-cache enabled, or replication sources while
       * showVolumesReplicating is cleared.
       */
      private void addChildrenToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent) {
            List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);

            if (list != null) {
                for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
                    if (obj instanceof ScVolumeFolderUi) {
                        CmlTreeTablePanel.TreeTableTreeNode<?> childNode = folderTree.addObject(node, obj);
                        addChildrenToTree(hash, childNode, ((ScVolumeFolderUi)obj).getApiObjectIndex());
                    } else if (obj instanceof ScVolumeUi) {
                        ScVolume volume = ((ScVolume)obj.getApiObject());
                        if (volume.isInRecycleBin() || !volume.isActive() || volume.isLiveVolume() ||
                                (volume.isReplicationSource() && !showVolumesReplicating.isSelected()) || volume.isPortableVolumeDestination() || volume.isHostCacheEnabled()) {
                            continue;
                        }
                        boolean found = false;
                        if (rsVolList != null) {
                            long volIndex = volume.getIndex();
                            for (ScPortableVolumeUi portableVolObj : rsVolList) {
                                if (portableVolObj.getApiObject().getSourceVolumeIndex() == volIndex) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            folderTree.addObject(node, obj);
                        }
                    }
                }
            }
        }

      private void updateFolderTree() {
          // Expanded nodes are saved before clearing and restored after rebuilding, so toggling
          // the filter keeps the user's open folders.
          HashMap<Long, Boolean> expandedNodeHash = new HashMap<Long, Boolean>(folderTree.getExpandedNodes());

          folderTree.removeAllNodes();

            HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode(destinationStorageCenter.getApiObject().getScSerialNumber());
            addChildrenToTree(volumesNodeHash, null, 0l);

              folderTree.setExpandedNodes(expandedNodeHash);
              folderTree.revalidate();
              folderTree.repaint();
      }

      /**
       * Folders in the selection are ignored; only volume rows are returned.
       */
      private ArrayList<ScVolumeUi> getSelectedFromTree() {
          ArrayList<ScVolumeUi> volumeList = new ArrayList<ScVolumeUi>();
          Collection<CmlApiUiObject<RallarelEmApiObject>> tableSelected = folderTree.getSelectedList();

          for (CmlApiUiObject<?> obj : tableSelected) {
              if (obj instanceof ScVolumeUi) {
                  volumeList.add((ScVolumeUi)obj);
              }
          }
          return volumeList;
      }

      /**
       * Volumes already in the table, matched by index, are selected instead of added again, so
       * adding the same volume twice leaves one row. Each call bumps volumeChangeCount and redraws
       * the estimate.
       */
      private void addVolumesToTable(ArrayList<ScVolumeUi> volumeList) {
          if (volumeList.size() == 0) {
              return;
          }

          Collection<ScVolumeUi> volsInTable = volumesTable.getObjectList();
          for (ScVolumeUi volume : volumeList) {
              long volIndex = volume.getApiObject().getIndex();
              boolean found = false;
              for (ScVolumeUi scVolumeUi : volsInTable) {
                if (volIndex == scVolumeUi.getApiObject().getIndex()) {
                  volumesTable.setSelected(scVolumeUi);
                  found = true;
                  break;
                }
              }
              if (!found) {
                volsInTable.add(volume);
              }
          }

          volumeChangeCount++;
          volumesTable.updateTable(volsInTable, volumeList);
          chartRefreshPanel.refreshUi();
      }

      /**
       * After removal the removed volumes become the tree's selection; the call bumps
       * volumeChangeCount and redraws the estimate.
       */
      private void removeVolumesFromTable(Collection<ScVolumeUi> volumeList) {
          if (volumeList.size() == 0) {
              return;
          }
          Collection<ScVolumeUi> volsInTable = volumesTable.getObjectList();
          volsInTable.removeAll(volumeList);

          volumeChangeCount++;
          volumesTable.updateTable(volsInTable);
          folderTree.setSelected(volumeList);
          chartRefreshPanel.refreshUi();
      }
    }

    // Protected/Private Inner Classes -------------------------------------------------------------------
    private class SelectReplicationAttributesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = 893327431530248683L;
        private boolean init = false;
        /**
         * Serial number of the destination the controls were built for, and the volume change
         * count seen then; setupUi compares both to decide what to rebuild.
         */
        private long lastInitDestinationSc = 0;
        private long lastVolumeChangeCount = 0;
        private boolean advancedSyncAllowed = false;
        private CmlLabel storageTypeLabel = null;
        private CmlLabel storageProfileLabel = null;
        private CmlLabel secureDataWarningLabel = null;

        /**
         * Fourth card: replication and destination volume settings that
         * populatePortableVolumeCreateMethod reads. Controls are built on the first setup; later
         * setups rebuild only what a new destination or a changed volume list affects.
         */
        public SelectReplicationAttributesPanel() {
            super(new BorderLayout(), "SelectReplicationAttrs", null);
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // See if we support all the advanced sync replication features for source and destination storage centers.
            advancedSyncAllowed = isAdvancedSyncAllowed(volumesTable.getObjectList());
            // Sync is allowed only when both systems support both sync and advanced sync
            // replication.
            boolean syncAllowed = sourceStorageCenter.getService().supportsSyncReplication() && sourceStorageCenter.getService().supportsAdvancedSyncReplication() &&
                    destinationStorageCenter.getService().supportsSyncReplication() && destinationStorageCenter.getService().supportsAdvancedSyncReplication();

            // Get the user's default storage type and profile on the destination.
            try {
                // Runs on every setup and assumes destinationUserPreferences is loaded; the type
                // is fetched here by instance id.
                if (destinationUserPreferences.getStorageType() != null) {
                    destinationDefaultStorageType = destinationStorageCenter.getService().getScStorageType(destinationUserPreferences.getStorageType().getInstanceId()); //get from destin
                } else {
                    destinationDefaultStorageType = null;
                }
                if (destinationUserPreferences.getStorageProfile() != null) {
                    destinationDefaultStorageProfile = destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
                    destinationDefaultStorageProfileUi = destinationStorageCenter.getService().getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                } else {
                    destinationDefaultStorageProfile = null;
                    destinationDefaultStorageProfileUi = null;
                }
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialog.CmlDialogAnswer.error();
            }

            if (!init) {
                int yVal = 0;
                CmlPanel attrPanel = new CmlPanel(null, false, false, true);

                // Replication Attributes
                attrPanel.addComponent(
                        CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicationAttributes")),
                        0, yVal++, 8, 1);

                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);


                // Replication Type (Async or Sync)
                ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<>(2);
                replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
                replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
                typeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes,
                        ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(typeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(typeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                typeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                        setupEnables(advancedSyncAllowed, true);
                    }
                });


                // HA/HC Sync Modes
                ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<>(2);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
                syncModeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes,
                        SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(syncModeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(syncModeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                syncModeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                    }
                });

                attrPanel.addComponent(hcWarningLabel, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);


                // Deduplication checkbox and message.
                deduplicationLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_Deduplication"));
                deduplicationChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), false);
                attrPanel.addComponent(deduplicationLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(deduplicationChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")), 0, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);


                // Replicate active replay instead of just most recent.
                maintainActiveLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_ReplicateActiveReplay"));
                maintainActiveChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), false);
                attrPanel.addComponent(maintainActiveLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(maintainActiveChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);


                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_QoSNode")), 0, yVal, 1, 1);
                // If no QoS node exists, updateSourceInformation may create one. An error returns
                // before attrPanel is added and before init is set, so a later setup builds the
                // card again from the start.
                qosNodeList = service.getScReplicationQosNodeList();
                if (qosNodeList == null || qosNodeList.size() == 0) {
                    CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
                    if (answer.isHasError()) {
                        return answer;
                    }
                }
                // No item is passed as the initial selection.
                qosComboBox = CmlComboBox.create(false, qosNodeList, null);
                qosComboBox.setPreferredSize(new Dimension(350, 20));
                attrPanel.addComponent(qosComboBox, 3, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 1, 1);

                // Destination volume attributes
                attrPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes")),
                        0, yVal++, 8, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Destination volume name prefix
                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix")),
                        0, yVal, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
                destVolTextField = CmlTextField.create(ClientCatalog.getMessage("REPL_ReplOf", ""), 30, false, 16);
                attrPanel.addComponent(destVolTextField, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                addSpaceBetweenDestVol = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), true);
                attrPanel.addComponent(addSpaceBetweenDestVol, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Storage Type
                storageTypeLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageType"));
                attrPanel.addComponent(storageTypeLabel, 0, yVal, 1, 1);
                storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                attrPanel.addComponent(storageTypeComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                // Filled before the item listener is attached, so the first fill and default
                // selection do not trigger the profile rebuild in that listener.
                updateStorageTypeControls();

                // Storage Profile
                storageTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Rebuilds the profile list only when the type crosses between flash and
                        // non-flash, filtering profiles to match and reselecting the matching
                        // default; the secure-data warning is rechecked on every change.
                        StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
                        if (storageTypeComboBox.getSelectedItem() != null) {
                            if (!flashTypeSelected &&
                                    ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {     //from no flash type to flash type
                                flashTypeSelected = true;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null)); // Filters by flash.
                                    if (destinationFlashOptimizedStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
                                    }
                                }
                            } else if (flashTypeSelected &&
                                    !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) { //from flash type to no flash type
                                flashTypeSelected = false;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null)); // Filters by flash.
                                    if (destinationDefaultStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
                                    }
                                }
                            }
                        }
                        setReplSecureDataWarningLabels();
                    }
                });

                storageProfileLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageProfile"));
                attrPanel.addComponent(storageProfileLabel, 0, yVal, 1, 1);
                storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                attrPanel.addComponent(storageProfileComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                // Filled after the type combo box so it can use flashTypeSelected as derived from
                // the default type.
                updateStorageProfileControls();

                // Volume Folder Path
                volumeFolderPathChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_CreateVolsFolderPath"), true);
                attrPanel.addComponent(volumeFolderPathChBox, 3, yVal++, 6, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                // Loads the folder list on a new thread, then shows the folder dialog on the event
                // thread through invokeLater; the chosen folder is kept only when
                // isNewFolderSelected sees a change.
                foldersChange = CmlButton.createHyperLinkButton(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        new Thread("SelectVolumeFolder") {
                            @Override
                            public void run() {
                                final ScVolumeFolderUi rootFolder = StorageCentersManager.get()
                                        .getScService(destinationStorageCenter.getApiObject().getSerialNumber())
                                        .getScVolumeFolder(0L);
                                final Collection<ScVolumeFolderUi> folders = StorageCentersManager.get()
                                        .getScService(destinationStorageCenter.getApiObject().getSerialNumber())
                                        .getScVolumeFolderList();
                                final List<ScVolumeFolderUi> folderList = new ArrayList<>(folders);
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        final ScVolumeFolderUi volFolder =
                                                ScVolumeFolderDialog.selectFolder(folderList, destinationStorageCenter.getApiObject(),
                                                        volFolderToUse == null ? rootFolder : volFolderToUse);
                                        if (isNewFolderSelected(volFolder)) {
                                            volFolderToUse = volFolder;
                                            updateFolderLabels();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                });

                folderNameLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FolderColon"));
                attrPanel.addComponent(folderNameLabel, 0, yVal, 1, 1);
                folderLabel = CmlLabel.createLabel("", CmlImageManager.getInstance().getLargeImage("folder"));
                attrPanel.addComponent(folderLabel, 3, yVal, 3, 1);
                attrPanel.addComponent(foldersChange, 7, yVal++, 1, 1);

                volumeFolderPathChBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        updateFolderLabels();
                    }
                });
                updateFolderLabels();
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                secureDataWarningLabel = CmlLabel.createWarningMessage(
                        ClientCatalog.getMessage("REPL_SecureDataReplWarning"));
                setReplSecureDataWarningLabels();
                attrPanel.addComponent(secureDataWarningLabel, 3, yVal++, 6, 1);

                add(attrPanel, BorderLayout.CENTER);
                // resetSelections is true only on the first build, so deduplication is cleared
                // then if synchronous is selected; later rebuilds keep the user's choices.
                updateReplTypeControls(advancedSyncAllowed, syncAllowed, true);

                lastInitDestinationSc = destinationStorageCenter.getApiObject().getSerialNumber();
                lastVolumeChangeCount = volumeChangeCount;
                init = true;
            } else if (init && destinationStorageCenter != null && lastInitDestinationSc > 0 &&
                    (destinationStorageCenter.getApiObject().getSerialNumber() != lastInitDestinationSc)) {

                // The destination changed since the controls were built: type and profile lists
                // are refilled for it, and any chosen folder is dropped while the path box is
                // checked again.
                updateReplTypeControls(advancedSyncAllowed, syncAllowed, false);
                updateStorageTypeControls();
                updateStorageProfileControls();

                volumeFolderPathChBox.setSelected(true);
                volFolderToUse = null;
                updateFolderLabels();

                lastInitDestinationSc = destinationStorageCenter.getApiObject().getSerialNumber();
                lastVolumeChangeCount = volumeChangeCount;

            } else if (init && lastVolumeChangeCount != volumeChangeCount) {
                // Only the volume list changed, which can change the advanced-sync result, so only
                // the replication type controls are updated.
                updateReplTypeControls(advancedSyncAllowed, syncAllowed, false);

                lastVolumeChangeCount = volumeChangeCount;
            }
            return super.setupUi(refreshPanel);
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }

        public CmlDialog.CmlDialogAnswer setSelected() {
            // Drops a chosen folder that belongs to another system and returns to source-path mode
            // before the card shows.
            if (volFolderToUse != null && volFolderToUse.getStorageCenter().getApiObject().getScSerialNumber() != destinationStorageCenter.getApiObject().getScSerialNumber()) {
                volFolderToUse = null;
                volumeFolderPathChBox.setSelected(true);
                updateFolderLabels();
            }
            setReplSecureDataWarningLabels();
            return CmlDialog.CmlDialogAnswer.okay();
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
        public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.moveToCard(CARD_Summary);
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
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);
        }

        /**
         * Path mode hides all folder controls. Otherwise the change link and label show, and the
         * folder name appears only for a chosen non-root folder, so a root choice or no choice
         * shows no name.
         */
        private void updateFolderLabels() {
            if (volumeFolderPathChBox.isSelected()) {
                folderLabel.setVisible(false);
                foldersChange.setVisible(false);
                folderNameLabel.setVisible(false);
            } else {
                foldersChange.setVisible(true);
                folderNameLabel.setVisible(true);
                if (volFolderToUse != null && !volFolderToUse.getApiObject().isRoot()) {
                    folderLabel.setVisible(true);
                    folderLabel.setText(volFolderToUse.getApiObject().isRoot() ? "" : volFolderToUse.getApiObject().getName());
                } else {
                    folderLabel.setVisible(false);
                }

            }
        }

        /**
         * Warns when the security of the disk folder behind the chosen storage type does not match
         * the volumes: a NotSecured folder with any secure-data volume, or a secured folder with
         * any other volume. The folder index is taken from the storage type's disk folder instance
         * id.
         */
        private void setReplSecureDataWarningLabels() {
            if (storageTypeComboBox.getSelectedItem() != null) {
                boolean atleastOneSED = false;
                boolean atleastOneNonSED = false;
                StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getSerialNumber());
                final String diskFolderInstanceId = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().getDiskFolder().getInstanceId();
                final long diskFolderIndex = ClientUtil.parseIndexFromInstanceId(diskFolderInstanceId, 1);
                if (ReplicationBaselineWizard.this.volumesTable != null) {
                    for (ScVolumeUi vol : volumesTable.getObjectList()) {
                        if (vol.getApiObject().isSecureDataUsed()) {
                            atleastOneSED = true;
                        } else {
                            atleastOneNonSED = true;
                        }
                    }
                }
                // Example: a NotSecured folder with volumes [secure, plain] warns through the
                // first condition; an all-plain list on the same folder does not.
                if ((destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED)
                    || (destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED)) {
                    secureDataWarningLabel.setVisible(true);
                } else {
                    secureDataWarningLabel.setVisible(false);
                }
            } else {
                secureDataWarningLabel.setVisible(false);
            }
        }

        /**
         * The warning shows only for synchronous replication in high-consistency mode.
         */
        private void setupSyncConsistencyWarning() {
            hcWarningLabel.setVisible(typeBound.getSelected() == ReplicationTypeEnum.Synchronous && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);

        }

        /**
         * With advanced sync the type choice is visible and editable. Without it the type is
         * forced to asynchronous, then shown read-only if sync is allowed or hidden if not;
         * dependent controls and the warning follow.
         */
        private void updateReplTypeControls(boolean advancedSyncAllowed, boolean syncAllowed, boolean resetSelections) {
            if (advancedSyncAllowed) {
                ClientLoggingUtil.logMessage("AdvancedSync Allowed -- making typeBound visible");
                typeBound.setVisible(true);
                typeBound.setEnabled(true);
            } else {
                typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
                if (syncAllowed) {
                    ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not editable");
                    typeBound.setVisible(true);
                    typeBound.setEnabled(false);
                } else {
                    ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not visible");
                    typeBound.setVisible(false);
                }
            }
            setupEnables(advancedSyncAllowed, resetSelections);
            setupSyncConsistencyWarning();
        }

        /**
         * The list comes from the destination service on each call. Visibility follows the storage
         * type selection preference, and the default type is selected by index when one is set.
         */
        private void updateStorageTypeControls() {
            destinationStorageTypeList = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getSerialNumber()).getScStorageTypeList();
            storageTypeComboBox.updateList(destinationStorageTypeList);
            final ScUserPreferences prefs = destinationUserPreferences;
            if (prefs != null) {
                final boolean enablePagepool = prefs.isAllowStorageTypeSelection();
                storageTypeComboBox.setVisible(enablePagepool);
                storageTypeLabel.setVisible(enablePagepool);
                if (destinationDefaultStorageType != null) {
                    StorageCenterService scService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
                    final ScStorageTypeUi selectedTypeUi;
                    selectedTypeUi = scService.getScStorageType(destinationDefaultStorageType.getApiObject().getIndex());
                    storageTypeComboBox.setSelectedItem(selectedTypeUi);
                }
            }
        }

        /**
         * The flash flag comes from the default type or, with none, the first type in the list;
         * the destination card only moves on when that list is non-empty. Profiles are filtered by
         * the flag before the default is selected.
         */
        private void updateStorageProfileControls() {
            StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
            if (destinationDefaultStorageType != null) {
                flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
            } else if (destinationStorageTypeList != null) {
                flashTypeSelected = destinationStorageTypeList.iterator().next().getApiObject().isFlashOptimized();
            }
            destinationStorageProfileList = StorageCenterUtil.getAllowedStorageProfiles(destService, flashTypeSelected, null);
            storageProfileComboBox.updateList(destinationStorageProfileList);
            final ScUserPreferences prefs = destinationUserPreferences;
            if (prefs != null) {
                final boolean enableStorageProfile = prefs.isAllowStorageProfileSelection();
                storageProfileLabel.setVisible(enableStorageProfile);
                storageProfileComboBox.setVisible(enableStorageProfile);
                if (destinationDefaultStorageProfile != null) {
                    StorageCenterService scService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber());
                    final ScStorageProfileUi selectedStorageProfileUi;
                    selectedStorageProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                    storageProfileComboBox.setSelectedItem(selectedStorageProfileUi);
                }
            }
        }

        /**
         * True when exactly one of old and new is null, or both are set with different indexes;
         * both null, or the same index, give false.
         */
        private boolean isNewFolderSelected(ScVolumeFolderUi newFolder) {
            boolean retVal = false;
            if ((volFolderToUse == null && newFolder != null) || (volFolderToUse != null && newFolder == null)) {
                retVal = true;
            } else if (volFolderToUse == null && newFolder == null) {
                retVal = false;
            }
            if (volFolderToUse != null && newFolder != null) {
                if (volFolderToUse.getApiObject().getIndex() != newFolder.getApiObject().getIndex()) {
                    retVal = true;
                }
            }
            return retVal;
        }
    }

    /**
     * Last card: shows one row per create method, lets rows be edited, and on forward creates the
     * node when needed and then each portable volume.
     */
    private class SummaryPanel extends CmlMethodDialogPanel implements CmlWizardListener {

        private static final long serialVersionUID = -1598111242874055321L;

        private boolean init = false;
        private CmlLabel systemLabel, destSysLabel, destVolumeLabel;
        private CmlButton editSelected;

        /**
         * Maps row objects back to source volumes so editing can find each row's volume; entries
         * from earlier visits stay, but lookups use the current rows.
         */
        private final HashMap<CmlApiMethodApiUiObject, ScVolumeUi> methodToVolumeMap = new HashMap<>();

        public SummaryPanel() {
            super(new BorderLayout(), CARD_Summary, null);
            alwaysChanged = true;
        }

        /**
         * On each visit the rows are rebuilt from the attributes card's current controls, so
         * per-row edits last only until the card is left and entered again.
         */
        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            final Collection<ScVolumeUi> selectedVolumes = volumesTable.getObjectList();
            if (!init) {
                int yVal = 0;
                final CmlPanel headPanel = new CmlPanel(null, false, false, true);
                headPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicateVolumeAttributes")), 0, yVal++, 8, 1);

                headPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

                systemLabel = CmlLabel.createLabel("");
                destSysLabel = CmlLabel.createLabel("");
                destVolumeLabel = CmlLabel.createLabel("");

                headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SourceStorageCenter") + " "), 1, yVal, 1, 1);
                headPanel.addComponent(systemLabel, 2, yVal++, 1, 1);
                headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationStorageCenter") + " "), 1, yVal, 1, 1);
                headPanel.addComponent(destSysLabel, 2, yVal++, 1, 1);

                headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 3, yVal, 1, 1);
                headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal++, 4, 1);
                this.add(headPanel, BorderLayout.NORTH);

                final CmlPanel tablePanel = new CmlPanel(new BorderLayout(), false, false, true);

                tablePanel.add(volumesToReplicateMethodTable, BorderLayout.CENTER);
                // Button panel holding the 'Edit Selected' button below the table.
                final CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.LEFT));
                editSelected = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_EditSelected"),
                        CmlImageManager.getInstance()
                                .getSmallImage("replication", "properties"),
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Opens the edit dialog for the selected rows, then builds a new
                                // set of create methods from selectedVolumes and refills the three
                                // lookup caches from them.
                                editScPortableVolumeCreateMethod(getSelectedVolumes());
                                final ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = getCreateMethods(selectedVolumes);
                                fetchPvCreateMethodObjects(portableVolumeCreateMethods);
                            }
                        });
                btnPanel.add(editSelected);
                tablePanel.add(btnPanel, BorderLayout.SOUTH);
                add(tablePanel, BorderLayout.CENTER);
                volumesToReplicateMethodTable.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        editSelected.setEnabled(volumesToReplicateMethodTable.getSelectedList().size() > 0);
                    }
                });
                volumesToReplicateMethodTable.setDoubleClickListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        editScPortableVolumeCreateMethod(getSelectedVolumes());
                        final ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = getCreateMethods(selectedVolumes);
                        fetchPvCreateMethodObjects(portableVolumeCreateMethods);
                    }
                });

                init = true;
            }
            systemLabel.setText(sourceStorageCenter.getApiObject().getName());
            destSysLabel.setText(destinationStorageCenter.getApiObject().getName());
            destVolumeLabel.setText(ClientCatalog.getMessage("REPL_ValueVolumeName", destVolTextField.getText().trim()));

            // Caches are filled before the table is updated so the renderers find their entries on
            // first paint.
            final ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = getCreateMethods(selectedVolumes);
            fetchPvCreateMethodObjects(portableVolumeCreateMethods);

            volumesToReplicateMethodTable.updateTable(portableVolumeCreateMethods);
            // "Edit Selected" is only enabled while a row is selected.
            editSelected.setEnabled(volumesToReplicateMethodTable.getSelectedList(false).size() > 0);
            return super.setupUi(refreshPanel);
        }

        /**
         * One create method per volume; each row adds a context menu whose edit action opens the
         * same dialog as the Edit Selected link.
         */
        private ArrayList<CmlApiMethodApiUiObject> getCreateMethods(Collection<ScVolumeUi> selectedVolumes) {
            ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = new ArrayList<CmlApiMethodApiUiObject>();

            for (ScVolumeUi volumeUi : selectedVolumes) {
                ScPortableVolume.ScPortableVolumeCreateMethod method = populatePortableVolumeCreateMethod(volumeUi.getApiObject());
                CmlApiMethodApiUiObject methodUi = new CmlApiMethodApiUiObject(method, volumeUi.getImageString()) {
                    @Override
                    public CmlMenu<ScPortableVolume, ScPortableVolumeUi> getMenu() {
                        CmlMenu<ScPortableVolume, ScPortableVolumeUi> menu =
                                new CmlMenu<ScPortableVolume, ScPortableVolumeUi>(true);
                        menu.addMenuItem(ClientCatalog.getMessage("REPL_EditSelected"), CmlImageManager.getInstance().getSmallImage("replication", "properties"),
                                true, new CmlMenuItemListener<ScPortableVolume, ScPortableVolumeUi>() {
                                    @Override
                                    public void menuItemSelected(List<ScPortableVolumeUi> objectList) {
                                        Collection<ScVolumeUi> volumes = getSelectedVolumes();
                                        editScPortableVolumeCreateMethod(volumes);
                                        ArrayList<CmlApiMethodApiUiObject> pVCreateMethods =
                                                new ArrayList<CmlApiMethodApiUiObject>();
                                        for (ScVolumeUi volumeUi : volumes) {
                                            ScPortableVolume.ScPortableVolumeCreateMethod method = populatePortableVolumeCreateMethod(volumeUi.getApiObject());
                                            CmlApiMethodApiUiObject methodUi = new CmlApiMethodApiUiObject(method, volumeUi.getImageString());
                                            pVCreateMethods.add(methodUi);
                                        }
                                        fetchPvCreateMethodObjects(pVCreateMethods);
                                    }
                                }, Client.getIsVolumeManagerMenuValidator());
                        return menu;
                    }
                };

                methodToVolumeMap.put(methodUi, volumeUi);
                portableVolumeCreateMethods.add(methodUi);
            }

            return portableVolumeCreateMethods;
        }

        /**
         * Clears all three caches and refills them from the given rows, fetching each folder, type
         * and profile once. An API error stops the filling, and rows not reached fall back to the
         * renderers' own lookups.
         */
        private void fetchPvCreateMethodObjects(ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods) {
            pvMethodVolumeFolders.clear();
            pvMethodStorageTypes.clear();
            pvMethodStorageProfiles.clear();

            try {
                for (CmlApiMethodApiUiObject method : portableVolumeCreateMethods) {
                    Object obj =
                            method.getApiObject().getAttributeObject(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes);
                    if (obj instanceof ScVolumeCreateAttributes) {
                        ScVolumeCreateAttributes createAttrs = (ScVolumeCreateAttributes) obj;
                        RallarelApiObjectInstance<ScVolumeFolder> volumeFolderInstance = createAttrs.getVolumeFolder();
                        RallarelApiObjectInstance<ScStorageType> storageTypeInstance = createAttrs.getStorageType();
                        RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance = createAttrs.getStorageProfile();

                        if (volumeFolderInstance != null) {
                            ScVolumeFolder volumeFolder = volumeFolderInstance.getApiObject(ConnectionManager.getService());
                            ClientLoggingUtil.logMessage("Putting VolumeFolder for ScVolumeCreateAttributes ["
                                    + "Folder: " + volumeFolder.getName() + "]"
                                    + "[Class: " + createAttrs.getClass().getName() + "]"
                                    + "[HashCode: " + createAttrs.hashCode() + "]");
                            pvMethodVolumeFolders.put(method, volumeFolder);
                        }

                        if (storageTypeInstance != null) {
                            ScStorageType storageType = storageTypeInstance.getApiObject(ConnectionManager.getService());
                            ClientLoggingUtil.logMessage("Putting StorageType for ScVolumeCreateAttributes ["
                                    + "StorageType: " + storageType.getName() + "]"
                                    + "[Class: " + createAttrs.getClass().getName() + "]"
                                    + "[HashCode: " + createAttrs.hashCode() + "]");
                            pvMethodStorageTypes.put(method, storageType);
                        }

                        if (storageProfileInstance != null) {
                            ScStorageProfile storageProfile = storageProfileInstance.getApiObject(ConnectionManager.getService());
                            ClientLoggingUtil.logMessage("Putting StorageProfile for ScVolumeCreateAttributes ["
                                    + "StorageProfile: " + storageProfile.getName() + "]"
                                    + "[Class: " + createAttrs.getClass().getName() + "]"
                                    + "[HashCode: " + createAttrs.hashCode() + "]");
                            pvMethodStorageProfiles.put(method, storageProfile);
                        }
                    }
                }
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rows without a map entry are skipped.
         */
        private Collection<ScVolumeUi> getSelectedVolumes() {
            ArrayList<ScVolumeUi> selected = new ArrayList<ScVolumeUi>();
            Collection<CmlApiMethodApiUiObject> selectedMethods =
                    volumesToReplicateMethodTable.getSelectedList();
            for (CmlApiMethodApiUiObject methodUi : selectedMethods) {
                ScVolumeUi volumeUi = methodToVolumeMap.get(methodUi);
                if (volumeUi != null) {
                    selected.add(volumeUi);
                }
            }
            return selected;
        }

        @Override
        public CmlDialog.CmlDialogAnswer setSelected() {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * In full-baseline mode it first creates the node from the disks checked in the disk
         * table, then starts one create task per row. A failure stops the remaining rows; the
         * finally block still stores the volumes created so far.
         */
        @Override
        public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            ArrayList<ScPortableVolume> createdPortableVolumes =
                    new ArrayList<ScPortableVolume>();

            createdScPortableVolumes = new ArrayList<ScPortableVolume>();

            try {
                if (wizardType == WizardType.CREATE_FULL_BASELINE) {
                    ScPortableVolumeDisk[] selectedPortableVolumeDisks = new ScPortableVolumeDisk[scPortableVolDiskTable.getSelectedApiObjectList(true).size()];
                    scPortableVolDiskTable.getSelectedApiObjectList(true).toArray(selectedPortableVolumeDisks);

                    ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod method =
                            populatePortableVolumeNodeCreateMethod(selectedPortableVolumeDisks);

                    // The task's returned node replaces the field, and createdPortableVolumeNode
                    // takes the same value.
                    portableVolumeNode =
                            handleAsyncTaskWithObjectReturn(ScPortableVolumeNode.class,
                                    ConnectionManager.getService(), method.startMethodAsync(),
                                    refreshPanel);
                    createdPortableVolumeNode = portableVolumeNode;
                }

                Collection<CmlApiMethodApiUiObject.CmlApiMethodApiObject> selectedVolumes =
                        volumesToReplicateMethodTable.getApiObjectList();
                for (CmlApiMethodApiUiObject.CmlApiMethodApiObject scPortableVolumeCreate : selectedVolumes) {
                    RallarelEmApiMethod method =
                            scPortableVolumeCreate.getMethod();
                    if (method != null && method instanceof ScPortableVolume.ScPortableVolumeCreateMethod) {
                        // Rows were built before the node existed, so each gets the new node now.
                        if (wizardType == WizardType.CREATE_FULL_BASELINE) {
                            ((ScPortableVolume.ScPortableVolumeCreateMethod) method).setPortableVolumeNode(portableVolumeNode);
                        }

                        ScPortableVolume createdPortableVolume =
                                handleAsyncTaskWithObjectReturn(ScPortableVolume.class, ConnectionManager.getService(), ((ScPortableVolume.ScPortableVolumeCreateMethod) method).startMethodAsync(), refreshPanel);
                        if (createdPortableVolume != null) {
                            createdPortableVolumes.add(createdPortableVolume);
                        }
                    }
                }

                // The view is refreshed once, using the first created volume's node and serial
                // numbers.
                if (createdPortableVolumes.size() > 0) {
                    ScPortableVolume selectPV = createdPortableVolumes.get(0);
                    ScPortableVolumeNodeUi pvNodeUi = null;
                    try {
                        ScPortableVolumeNode pvNode = selectPV.getPortableVolumeNode().getApiObject(ConnectionManager.getService());
                        if (pvNode != null) {
                            StorageCenterService service = StorageCentersManager.get().getScService(selectPV.getSourceScSerialNumber());
                            if (service != null) {
                                pvNodeUi = service.getScPortableVolumeNode(pvNode.getInstanceId());
                            }
                        }
                    } catch (RallarelApiMethodException e) {
                        e.printStackTrace();
                    }

                    StorageCenterUtil.refreshPortableVolumes(selectPV.getSourceScSerialNumber(), selectPV.getDestinationScSerialNumber(), pvNodeUi);
                }

                return CmlDialog.CmlDialogAnswer.okay();
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
                return CmlDialog.CmlDialogAnswer.error();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
                return CmlDialog.CmlDialogAnswer.error();
            } finally {
                if (createdPortableVolumes != null) {
                    createdScPortableVolumes = createdPortableVolumes;
                }
            }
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
        public String getForwardButtonLabel() {
            return null;
        }

        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);
        }

        /**
         * Builds a scratch method from the current attributes controls, copies the first selected
         * row onto it and shows the dialog. On OKAY a single row gets everything back; for several
         * rows only the listed settings are copied, so each row keeps its own name. Example:
         * editing three rows sets their QoS and type alike but keeps three names.
         */
        private boolean editScPortableVolumeCreateMethod(Collection<ScVolumeUi> sourceVolList) {
            boolean retVal = false;

            try {
                if (volumesToReplicateMethodTable.getSelectedList().size() > 0) {
                    ArrayList<CmlApiMethodApiUiObject> selectedReplications =
                            new ArrayList<CmlApiMethodApiUiObject>(volumesToReplicateMethodTable.getSelectedList());

                    boolean editMultiple = selectedReplications.size() > 1;

                    CmlApiMethodApiUiObject.CmlApiMethodApiObject apiObject =
                            selectedReplications.get(0).getApiObject();
                    if (apiObject.getMethod() instanceof ScPortableVolume.ScPortableVolumeCreateMethod) {
                        ScPortableVolume.ScPortableVolumeCreateMethod methodToEdit =
                                (ScPortableVolume.ScPortableVolumeCreateMethod) apiObject.getMethod();
                        ScPortableVolume.ScPortableVolumeCreateMethod editMethod =
                                populatePortableVolumeCreateMethod(methodToEdit.getSourceVolume().getApiObject(ConnectionManager.getService()));
                        editMethod.cloneAttributes(methodToEdit);
                        editMethod.getDestinationVolumeAttributes()
                                .cloneAttributes(methodToEdit.getDestinationVolumeAttributes());

                        if (editPortableVolumeReplicationBaselineAttrs(editMethod, editMultiple, sourceVolList)) {
                            if (!editMultiple) {
                                methodToEdit.cloneAttributes(editMethod);
                                methodToEdit.getDestinationVolumeAttributes()
                                        .cloneAttributes(editMethod.getDestinationVolumeAttributes());
                            } else {
                                for (CmlApiMethodApiUiObject methodUiObject : selectedReplications) {
                                    if (methodUiObject.getApiObject().getMethod() instanceof ScPortableVolume.ScPortableVolumeCreateMethod) {
                                        ScPortableVolume.ScPortableVolumeCreateMethod methodToEditMulti =
                                                (ScPortableVolume.ScPortableVolumeCreateMethod) methodUiObject.getApiObject().getMethod();
                                        methodToEditMulti.setQoSNode(editMethod.getQoSNode());
                                        methodToEditMulti.setReplicationType(editMethod.getReplicationType());
                                        methodToEditMulti.setSyncMode(editMethod.getSyncMode());
                                        methodToEditMulti.setReplicateActiveReplay(editMethod.isReplicateActiveReplay());
                                        methodToEditMulti.setDeduplication(editMethod.isDeduplication());
                                        methodToEditMulti.setCopyReplayHistory(editMethod.isCopyReplayHistory());

                                        ScVolumeCreateAttributes methodToEditDestVolCreateAttrs =
                                                methodToEditMulti.getDestinationVolumeAttributes();
                                        ScVolumeCreateAttributes editMethodDestVolCreateAttrs =
                                                editMethod.getDestinationVolumeAttributes();

                                        if ((methodToEditDestVolCreateAttrs != null) &&
                                                (editMethodDestVolCreateAttrs != null)) {
                                            methodToEditDestVolCreateAttrs.setStorageType(editMethodDestVolCreateAttrs.getStorageType());
                                            methodToEditDestVolCreateAttrs.setStorageProfile(editMethodDestVolCreateAttrs.getStorageProfile());
                                            methodToEditDestVolCreateAttrs.setCreateSourceVolumeFolderPath(editMethodDestVolCreateAttrs.isCreateSourceVolumeFolderPath());
                                            // With the path option, each row's folder comes from
                                            // its own source volume, not from the first row.
                                            if (editMethodDestVolCreateAttrs.isCreateSourceVolumeFolderPath()) {
                                                ScVolume scVolume =
                                                        methodToEditMulti.getSourceVolume().getApiObject(ConnectionManager.getService());
                                                if (scVolume != null) {
                                                    methodToEditDestVolCreateAttrs.setVolumeFolder(scVolume.getVolumeFolder());
                                                }
                                            } else {
                                                methodToEditDestVolCreateAttrs.setVolumeFolder(editMethodDestVolCreateAttrs.getVolumeFolder());
                                            }
                                            methodToEditDestVolCreateAttrs.setReadCache(editMethodDestVolCreateAttrs.isReadCache());
                                            methodToEditDestVolCreateAttrs.setWriteCache(editMethodDestVolCreateAttrs.isWriteCache());
                                            methodToEditMulti.setDestinationVolumeAttributes(methodToEditDestVolCreateAttrs);
                                        }
                                    }
                                }
                            }

                            volumesToReplicateMethodTable.refreshUi();
                            retVal = true;
                        }
                    }
                }
            } catch (RallarelApiException e1) {
                CmlUiUtil.showExceptionDialog(e1);
                e1.printStackTrace();
            } catch (RallarelApiMethodException e1) {
                CmlUiUtil.showExceptionDialog(e1);
                e1.printStackTrace();
            }
            return retVal;
        }
    }


    /**
     * Holds its own selectors and defaults, which hide the wizard fields of the same names; edits
     * here do not touch the wizard's controls.
     * Dialog that edits one portable volume create method for the volumes in sourceVolList. It
     * keeps its own copies of the controls and destination defaults, separate from the outer
     * wizard's fields.
     * Edits one ScPortableVolumeCreateMethod, or several at once when editMultiple is set. Its
     * controls are separate from the wizard's controls.
     */
    private class ScPortableVolumeCreateMethodDialog extends CmlDialog {
        private static final long serialVersionUID = 3923479099099556556L;
        private ScPortableVolume.ScPortableVolumeCreateMethod method = null;
        private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
        private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
        private CmlLabel maintainActiveLabel;
        private CmlCheckBox maintainActiveChBox;
        private CmlLabel deduplicationLabel;
        private CmlCheckBox deduplicationChBox;
        private CmlComboBox qosComboBox;

        // Collection of QOS objects for the QOS CmlComboBox
        private Collection<ScReplicationQosNodeUi> qosNodeList = null;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> pagepoolComboBox;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;

        // Destination defaults and the storage type and profile collections used for the combo boxes
        private ScStorageTypeUi destinationDefaultStorageType;
        private ScStorageProfile destinationDefaultStorageProfile;
        private ScStorageProfileUi destinationDefaultStorageProfileUi;
        private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;
        private Collection<ScStorageTypeUi> destinationStorageTypeList = null;
        private Collection<ScStorageProfileUi> destinationStorageProfileList = null;
        private boolean flashTypeSelected = false;
        private CmlTextField destVolTextField;
        private CmlCheckBox copyHistory;
        private CmlCheckBox volumeFolderPathChBox;
        private CmlLabel folderNameLabel;
        private CmlButton foldersChange;
        private CmlLabel folderLabel;
        private ScVolumeFolderUi volFolderToUse = null;

        private CmlCheckBox readCache;
        private CmlCheckBox writeCache;

        // Multi-volume replication enables
        private boolean editMultiple = false;

        private final Collection<ScVolumeUi> sourceVolList;
        // Unsupported HC replication configuration warning
        private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

        // SED Mismatch warning for both sync and async
        private final CmlLabel secureDataWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));

        /**
         * The panel is created and attached here; the dialog works directly on the method passed
         * in.
         */
        private ScPortableVolumeCreateMethodDialog(ScPortableVolume.ScPortableVolumeCreateMethod method, boolean editMultiple, Collection<ScVolumeUi> sourceVolList) throws RallarelApiException {
            super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_EditReplicationBaselineAttributes"), CmlUiUtil.getDimension(800, 450),"Edit_Volume_Replication_Baseline_Attributes_dialog");
            this.method = method;
            this.editMultiple = editMultiple;
            this.sourceVolList = sourceVolList;
            setDialogPanel(new EditPortableVolumeCreateMethodPanel(method));
        }

        /**
         * Updates the replication type controls
         *    visibility for component controls based on the new supportability state.
         * @param advancedSyncAllowed - updated Advanced Sync supportability setting
         * @param syncAllowed - updated SC Sync Replication supportability setting
         */
        private void updateReplTypeControls(boolean advancedSyncAllowed, boolean syncAllowed) {
            // Same rules as the wizard's version, but it never resets selections, so opening the
            // dialog keeps the method's deduplication setting.
            if (advancedSyncAllowed) {
                ClientLoggingUtil.logMessage("AdvancedSync Allowed -- making typeBound visible");

                typeBound.setVisible(true);
                typeBound.setEnabled(true);
            } else {
                typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);

                if (syncAllowed) {
                    // Advanced Sync is not supported, but regular Sync is
                    ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not editable");

                    typeBound.setVisible(true);
                    typeBound.setEnabled(false);
                } else {
                    // Neither Advanced nor regular Sync is supported
                    ClientLoggingUtil.logMessage("AdvancedSync Not Allowed -- making typeBound not visible");
                    typeBound.setVisible(false);
                }
            }

            setupMethodDialogEnables(advancedSyncAllowed, false);

            setupSyncConsistencyWarning();
        }

        /**
         * Uses the dialog's own warning label, placed in this panel; the wizard's label is not
         * touched.
         */
        private void setupSyncConsistencyWarning() {
            hcWarningLabel.setVisible((typeBound.getSelected() == ReplicationTypeEnum.Synchronous &&
                    syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency));
        }

        /**
         * Same truth table as setupEnables, applied to the dialog's own controls.
         */
        private void setupMethodDialogEnables(boolean allowAdvancedSync, boolean resetSelections) {
            boolean isSync = (typeBound != null && typeBound.getSelected() == ReplicationTypeEnum.Synchronous);

            deduplicationLabel.setEnabled(!isSync || allowAdvancedSync);
            deduplicationChBox.setEnabled(!isSync || allowAdvancedSync);
            maintainActiveLabel.setEnabled(!isSync);
            maintainActiveChBox.setEnabled(!isSync);
            if (isSync) {
                ClientLoggingUtil.logMessage("MethodDialog -- Resetting MaintainActive option selection for sync mode");
                maintainActiveChBox.setSelected(true);
            }

            if (syncModeBound == null) {
                ClientLoggingUtil.logMessage("MethodDialog -- Not updating SyncModeBound because it is null");
            } else {
                ClientLoggingUtil.logMessage("MethodDialog -- Updating SyncModeBound [isSync: " + isSync
                        + "][AllowAdvancedSync: " + allowAdvancedSync + "]");

                syncModeBound.setEnabled(isSync);
                syncModeBound.setVisible(allowAdvancedSync && isSync);
            }

            if (resetSelections && isSync) {
                ClientLoggingUtil.logMessage("MethodDialog -- Resetting Dedupe option selection for sync mode");
                deduplicationChBox.setSelected(false);
            }
        }

        /**
         * Panel that lays out the edit controls preset from the method and writes them back in
         * onOkay.
         */
        private class EditPortableVolumeCreateMethodPanel extends CmlDialogPanel {
            private static final long serialVersionUID = -2048683642346196711L;
            private final boolean hideShadowVolCacheOptions = true;
            private boolean advancedSyncAllowed = false;

            private EditPortableVolumeCreateMethodPanel(ScPortableVolume.ScPortableVolumeCreateMethod method) {
                super(new BorderLayout(), "EditPortableVolumeMethod", null);
                setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
            }

            @Override
            public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
                advancedSyncAllowed = isAdvancedSyncAllowed(sourceVolList);
                ScReplicationQosNodeUi selectedQosUi = null;
                // Preselects the method's QoS node; on an API error the combo box starts with no
                // preset selection.
                try {
                    ScReplicationQosNode selectedQoS =
                            ScPortableVolumeCreateMethodDialog.this.method.getQoSNode().getApiObject(ConnectionManager.getService());
                    // service here is the wizard's source service; the dialog has no field of that
                    // name.
                    selectedQosUi = service.getScReplicationQosNode(selectedQoS.getIndex());
                } catch (RallarelApiException e) {
                    e.printStackTrace();
                } catch (RallarelApiMethodException ex) {
                    ex.printStackTrace();
                }

                int yVal = 0;

                StorageCenterService destService = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getSerialNumber());
                ScUserPreferences prefs = destinationUserPreferences;

                CmlPanel attrPanel = new CmlPanel(null, false, false, true);
                attrPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicationAttributes")), 0, yVal++, 8, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

                ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
                replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
                replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
                // Starts from the method's replication type and sync mode rather than the wizard's
                // defaults.
                typeBound = new CmlApiEnumBound(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes,
                        ScPortableVolumeCreateMethodDialog.this.method.getReplicationType(), CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(typeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(typeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                typeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                        setupMethodDialogEnables(advancedSyncAllowed, true);
                    }
                });

                ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
                syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
                syncModeBound = new CmlApiEnumBound(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes,
                        ScPortableVolumeCreateMethodDialog.this.method.getSyncMode(), CmlApiEnumBound.ControlType.RADIO_BUTTONS);
                attrPanel.addComponent(syncModeBound.getLabel(), 0, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
                attrPanel.addComponent(syncModeBound.getComponent(), 3, yVal++, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                syncModeBound.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setupSyncConsistencyWarning();
                    }
                });

                attrPanel.addComponent(ScPortableVolumeCreateMethodDialog.this.hcWarningLabel, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                deduplicationLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_Deduplication"));
                // The checkboxes start from the method's values, so the dialog opens showing the
                // row being edited.
                deduplicationChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), ScPortableVolumeCreateMethodDialog.this.method.isDeduplication());
                attrPanel.addComponent(deduplicationLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(deduplicationChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")), 0, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                maintainActiveLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_ReplicateActiveReplay"));
                maintainActiveChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), ScPortableVolumeCreateMethodDialog.this.method.isReplicateActiveReplay());
                attrPanel.addComponent(maintainActiveLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(maintainActiveChBox, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                copyHistory = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), ScPortableVolumeCreateMethodDialog.this.method.isCopyReplayHistory());
                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_CopyReplayHistory")), 0, yVal, 1, 1);
                attrPanel.addComponent(copyHistory, 3, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_QoSNode")), 0, yVal, 1, 1);
                qosNodeList = service.getScReplicationQosNodeList();
                if (qosNodeList == null || qosNodeList.size() == 0) {
                    CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
                    if (answer.isHasError())
                        return answer;
                }
                qosComboBox = CmlComboBox.create(false, qosNodeList, selectedQosUi);
                qosComboBox.setPreferredSize(new Dimension(350, 20));
                attrPanel.addComponent(qosComboBox, 3, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes")), 0, yVal++, 8, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                CmlLabel destVolLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationVolumeName"));
                attrPanel.addComponent(destVolLabel, 0, yVal, 2, 1);
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
                // The name field starts with the row's destination name and is hidden when several
                // rows are edited.
                destVolTextField = CmlTextField.createFiltered(ScPortableVolumeCreateMethodDialog.this.method.getDestinationVolumeAttributes().getName(),
                        30, false, 64, new char[]{'<', '>', '/', '\\', '&'});
                attrPanel.addComponent(destVolTextField, 3, yVal, 3, 1);
                if (ScPortableVolumeCreateMethodDialog.this.editMultiple) {
                    destVolLabel.setVisible(false);
                    destVolTextField.setVisible(false);
                }
                attrPanel.addComponent(CmlUiUtil.getSpacerX(), 6, yVal, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                destinationStorageTypeList = destService.getScStorageTypeList();

                try {
                    if (destinationUserPreferences.getStorageType() != null) {
                        destinationDefaultStorageType = destService.getScStorageType(destinationUserPreferences.getStorageType().getInstanceId());
                    } else {
                        destinationDefaultStorageType = null;
                    }
                    if (destinationUserPreferences.getStorageProfile() != null) {
                        destinationDefaultStorageProfile =
                                destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
                        destinationDefaultStorageProfileUi = destService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                    } else {
                        destinationDefaultStorageProfile = null;
                        destinationDefaultStorageProfileUi = null;
                    }
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                }

                pagepoolComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                if (destinationDefaultStorageType != null) {
                    pagepoolComboBox.setSelectedItem(destinationDefaultStorageType);
                    flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
                }
                storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
                if (destinationDefaultStorageProfile != null) {
                    ScStorageProfileUi selectedProfileUi = destService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                    storageProfileComboBox.setSelectedItem(selectedProfileUi);
                }

                pagepoolComboBox.updateList(destinationStorageTypeList);
                // Besides rebuilding the profile list on a flash or non-flash crossing, this
                // writes the reselected profile, when there is one, into the method at once;
                // onOkay later replaces the method's attributes anyway.
                pagepoolComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (pagepoolComboBox.getSelectedItem() != null) {
                            if (!flashTypeSelected && ((ScStorageTypeUi)
                                    pagepoolComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                                flashTypeSelected = true;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null));
                                    if (destinationFlashOptimizedStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
                                    }
                                }
                                if ((method != null) && (method.getDestinationVolumeAttributes() != null) && (destinationFlashOptimizedStorageProfileUi != null)) {
                                    method.getDestinationVolumeAttributes().setStorageProfile(
                                            destinationFlashOptimizedStorageProfileUi.getApiObject());
                                }
                            } else if (flashTypeSelected && !((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
                                flashTypeSelected = false;
                                if (storageProfileComboBox != null) {
                                    storageProfileComboBox.removeAllItems();
                                    storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null));
                                    if (destinationDefaultStorageProfileUi != null) {
                                        storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
                                    }
                                }
                                if ((method != null) && (method.getDestinationVolumeAttributes() != null) && (destinationDefaultStorageProfileUi != null)) {
                                    method.getDestinationVolumeAttributes().setStorageProfile(
                                            destinationDefaultStorageProfileUi.getApiObject());
                                }
                            }

                        }
                        setReplSecureDataWarningLabels();
                    }
                });
                // The method's own storage type wins over the destination default.
                if (method.getDestinationVolumeAttributes().getStorageType() != null) {
                    pagepoolComboBox.setSelectedItem(destService.getScStorageType(method.getDestinationVolumeAttributes().getStorageType().getInstanceId()));
                    if (pagepoolComboBox.getSelectedItem() != null) {
                        flashTypeSelected = ((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
                    }
                }

                CmlLabel storageTypeLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageType"));
                attrPanel.addComponent(storageTypeLabel, 0, yVal, 1, 1);
                attrPanel.addComponent(pagepoolComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                if (prefs != null && !prefs.isAllowStorageTypeSelection()) {
                    storageTypeLabel.setVisible(false);
                    pagepoolComboBox.setVisible(false);
                }

                CmlLabel storageProfileLabel = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_StorageProfile"));
                attrPanel.addComponent(storageProfileLabel, 0, yVal, 1, 1);

                // The flash flag follows the default type, or else the selected type; the cast
                // assumes a type is selected.
                if (destinationDefaultStorageType != null) {
                    flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
                } else {
                    flashTypeSelected = ((ScStorageTypeUi) (pagepoolComboBox.getSelectedItem())).getApiObject().isFlashOptimized();
                }
                destinationStorageProfileList = StorageCenterUtil.getAllowedStorageProfiles(destService, flashTypeSelected, null);
                if (destinationStorageProfileList == null)
                    return CmlDialogAnswer.error();
                storageProfileComboBox.updateList(destinationStorageProfileList);

                // The method's own profile, set next, wins over the default.
                if (destinationDefaultStorageProfile != null)
                    storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfile);

                if (method.getDestinationVolumeAttributes().getStorageProfile() != null) {
                    storageProfileComboBox.setSelectedItem(destService.getScStorageProfile(
                            method.getDestinationVolumeAttributes().getStorageProfile().getInstanceId()));
                }
                attrPanel.addComponent(storageProfileComboBox, 3, yVal++, 3, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                if (prefs != null && !prefs.isAllowStorageProfileSelection()) {
                    storageProfileLabel.setVisible(false);
                    storageProfileComboBox.setVisible(false);
                }

                volumeFolderPathChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_CreateVolsFolderPath"),
                        method.getDestinationVolumeAttributes().isCreateSourceVolumeFolderPath());
                attrPanel.addComponent(volumeFolderPathChBox, 3, yVal++, 6, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                // Unlike the wizard's version this loads folders and shows the folder dialog on
                // the event thread that runs the click.
                foldersChange = CmlButton.createHyperLinkButton(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ScVolumeFolderUi rootFolder = StorageCentersManager.get().getScService(
                                destinationStorageCenter.getApiObject().getSerialNumber()).getScVolumeFolder(0L);
                        Collection<ScVolumeFolderUi> folders = StorageCentersManager.get().getScService(
                                destinationStorageCenter.getApiObject().getSerialNumber()).getScVolumeFolderList();
                        List<ScVolumeFolderUi> folderList = new ArrayList<ScVolumeFolderUi>(folders);
                        ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList,
                                destinationStorageCenter.getApiObject(),
                                ((volFolderToUse == null) ? rootFolder : volFolderToUse));
                        if (isNewFolderSelected(selectedFolder)) {
                            volFolderToUse = selectedFolder;
                            updateFolderLabels();
                        }
                    }
                });

                folderNameLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FolderColon"));
                attrPanel.addComponent(folderNameLabel, 0, yVal, 1, 1);
                folderLabel = CmlLabel.createLabel("", CmlImageManager.getInstance().getLargeImage("folder"));
                // Starts with the method's current folder, fetched and matched to the
                // destination's folder by index.
                RallarelApiObjectInstance<ScVolumeFolder> volumeFolderInstance = method.getDestinationVolumeAttributes().getVolumeFolder();
                if (volumeFolderInstance != null) {
                    ScVolumeFolder destVolFolder = null;
                    try {
                        destVolFolder = volumeFolderInstance.getApiObject(ConnectionManager.getService());
                        volFolderToUse = destService.getScVolumeFolder(destVolFolder.getIndex());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    }
                }
                attrPanel.addComponent(folderLabel, 3, yVal, 3, 1);
                attrPanel.addComponent(foldersChange, 7, yVal++, 1, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                volumeFolderPathChBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        updateFolderLabels();
                    }
                });
                updateFolderLabels();
                setReplSecureDataWarningLabels();

                readCache = CmlCheckBox.create(ClientCatalog.getMessage("DIA_ReadCacheEnabled"),
                        method.getDestinationVolumeAttributes().isReadCache());
                attrPanel.addComponent(readCache, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                writeCache = CmlCheckBox.create(ClientCatalog.getMessage("DIA_WriteCacheEnabled"),
                        method.getDestinationVolumeAttributes().isWriteCache());
                attrPanel.addComponent(writeCache, 0, yVal++, 5, 1);
                attrPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

                attrPanel.addComponent(secureDataWarningLabel, 3, yVal++, 6, 1);

                if (prefs != null && !prefs.isAllowCacheSelection()) {
                    readCache.setVisible(false);
                    writeCache.setVisible(false);
                }

                readCache.setVisible(false);
                writeCache.setVisible(false);

                add(attrPanel, BorderLayout.CENTER);

                // Check if the SC versions support Sync/HC and updates dialog elements
                boolean syncAllowed = sourceStorageCenter.getService().supportsSyncReplication()
                        && sourceStorageCenter.getService().supportsAdvancedSyncReplication()
                        && destinationStorageCenter.getService().supportsSyncReplication()
                        && destinationStorageCenter.getService().supportsAdvancedSyncReplication();
                updateReplTypeControls(advancedSyncAllowed, syncAllowed);

                return super.setupUi(refreshPanel);
            }


            /**
             * Checks the name only for a single row, then writes every control into the method.
             * Destination attributes are rebuilt as a new object from the controls alone; with
             * several rows no name is set, and the caller copies only chosen fields into each row.
             */
            protected CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
                // Make sure they entered a destination vol name
                if (!editMultiple && destVolTextField.getText().trim().length() == 0) {
                    return CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog());
                }

                // Apply QOS node
                ScReplicationQosNodeUi qosNode = (ScReplicationQosNodeUi) qosComboBox.getSelectedItem();
                // A QoS selection is required; none fails at getApiObject.
                method.setQoSNode(qosNode.getApiObject());

                // Apply replication type -- maintain active and dedup
                if (typeBound != null && syncModeBound != null) {
                    method.setReplicationType(typeBound.getSelected());
                    method.setSyncMode(syncModeBound.getSelected());
                } else {
                    method.setReplicationType(ReplicationTypeEnum.Asynchronous);
                }
                method.setReplicateActiveReplay(maintainActiveChBox.isSelected());
                method.setDeduplication(deduplicationChBox.isSelected());
                method.setCopyReplayHistory(copyHistory.isSelected());

                ScVolumeCreateAttributes destVolCreateAttrs = new ScVolumeCreateAttributes();
                //Take care of Pagepool location
                destVolCreateAttrs.setStorageType(((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject());

                // Take care of storage profile work as well
                destVolCreateAttrs.setStorageProfile(((ScStorageProfileUi) storageProfileComboBox.getSelectedItem()).getApiObject());

                // Handle volume folder path info
                destVolCreateAttrs.setCreateSourceVolumeFolderPath(volumeFolderPathChBox.isSelected());
                if (!editMultiple) {
                    destVolCreateAttrs.setName(destVolTextField.getText().trim());
                }
                // An error reading the source volume is shown and leaves no folder set.
                if (volumeFolderPathChBox.isSelected()) {
                    try {
                        ScVolume scVolume = method.getSourceVolume().getApiObject(ConnectionManager.getService());
                        if (scVolume != null) {
                            destVolCreateAttrs.setVolumeFolder(scVolume.getVolumeFolder());
                        }
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                        e.printStackTrace();
                    }
                } else if (!volumeFolderPathChBox.isSelected() && volFolderToUse != null) {
                    destVolCreateAttrs.setVolumeFolder(volFolderToUse.getApiObject());
                }
                destVolCreateAttrs.setReadCache(readCache.isSelected());
                destVolCreateAttrs.setWriteCache(writeCache.isSelected());
                method.setDestinationVolumeAttributes(destVolCreateAttrs);

                return CmlDialogAnswer.okay();
            }

            /**
             * Same rules as the attributes card's updateFolderLabels, applied to the dialog's own
             * controls.
             */
            private void updateFolderLabels() {
                if (volumeFolderPathChBox.isSelected()) {
                    folderLabel.setVisible(false);
                    foldersChange.setVisible(false);
                    folderNameLabel.setVisible(false);
                } else {
                    foldersChange.setVisible(true);
                    folderNameLabel.setVisible(true);
                    if (volFolderToUse != null && !volFolderToUse.getApiObject().isRoot()) {
                        folderLabel.setVisible(true);
                        folderLabel.setText(volFolderToUse.getApiObject().isRoot()
                                ? "" : volFolderToUse.getApiObject().getName());
                    } else {
                        folderLabel.setVisible(false);
                    }
                }
            }

            /**
             * Sets the visibility of the Secure Data mismatch warning label.
             */
            private void setReplSecureDataWarningLabels() {
                // Same rule as the wizard's warning, checked against all volumes in the wizard's
                // table, not just the rows being edited.
                StorageCenterService destService = StorageCentersManager.get()
                        .getScService(destinationStorageCenter.getApiObject().getSerialNumber());
                boolean atleastOneSED = false;
                boolean atleastOneNonSED = false;

                String diskFolderInstanceId = ((ScStorageTypeUi) pagepoolComboBox.getSelectedItem()).getApiObject().getDiskFolder().getInstanceId();
                long diskFolderIndex =  ClientUtil.parseIndexFromInstanceId(diskFolderInstanceId, 1);

                if (volumesTable != null) {
                    for (ScVolumeUi vol : volumesTable.getObjectList()) {
                        if (vol.getApiObject().isSecureDataUsed()) {
                            atleastOneSED = true;
                        } else {
                            atleastOneNonSED = true;
                        }
                    }
                }

                if ((destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED)
                        || (destService.getScDiskFolder(diskFolderIndex).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED)) {
                    secureDataWarningLabel.setVisible(true);
                } else {
                    secureDataWarningLabel.setVisible(false);
                }
            }

            /**
             * Same result as the wizard's version; && binds tighter than ||.
             */
            private boolean isNewFolderSelected(ScVolumeFolderUi newFolder) {
                boolean retVal = false;
                if (volFolderToUse == null && newFolder != null || volFolderToUse != null && newFolder == null) {
                    retVal = true;
                } else if (volFolderToUse == null && newFolder == null) {
                    retVal = false;
                }
                if (volFolderToUse != null && newFolder != null
                        && volFolderToUse.getApiObject().getIndex() != newFolder.getApiObject().getIndex()) {
                    retVal = true;
                }
                return retVal;
            }
        }
    }
}
