package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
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
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateGuidedWizard;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateMultipleGuidedWizard;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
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
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dialog for creating one volume, a CMM volume, or several volumes on a Storage Center. The static
 * entry points fall back to the guided wizards when the single-step validator rejects the Storage
 * Center.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog {

    // Private Constants
    private static final long serialVersionUID = 7769606647006694974L;

    // Private Static Variables
    private static ArrayList<CmlApiUiColumn> multiVolumeColumns;
    /**
     * Column sets for the multi-volume list, with and without a storage profile column.
     */
    private static ArrayList<CmlApiUiColumn> multiVolumeColumnsNoStorageProfile;

    /**
     * Dialog type.
     */
    private enum DialogType {
        /**
         * EDIT has no branch in the constructors, so those fall through their defaults. In
         * getTitle, getInitialSize and getHelp it gets an empty title, the 700 by 600 size and no
         * help.
         */
        CREATE, CREATE_CMM, CREATE_MULTIPLE, EDIT
    }

    private ScVolume volume =null;
    private VolumeOptions volumeCreateOptions =null;
    /**
     * True only when opened through the first addVolume overload.
     */
    private boolean fromMultiCreate = false;
    /**
     * Copied from the isEditSingleVolume argument of the second addVolume overload.
     */
    private boolean editSingleMultiVolume = false;
    /**
     * Set for CREATE_MULTIPLE and by the first addVolume overload.
     */
    private boolean startMultiCreate = false;

    /**
     * Returns null when no service is registered for the Storage Center serial number or when the
     * user cancels. If the single-step validator rejects this Storage Center, the guided wizard is
     * shown instead and its result is returned.
     */
    public static ScVolume createVolume(ScVolumeFolderUi folder, StorageCenter sc) {
        ScVolume volumeCreated = null;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            // The validator takes a collection, so the one Storage Center UI object is wrapped in
            // a list.
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(folder, sc, DialogType.CREATE);
                if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
                    // Read only after OKAY, so a cancelled dialog leaves the result null.
                    volumeCreated = dialog.volume;
                }
            } else {
                volumeCreated = ScVolumeCreateGuidedWizard.createVolume(folder,
                        StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            }
        }
        return volumeCreated;
    }

    /**
     * Same flow as createVolume, but opens the CREATE_CMM variant. The fallback is the wizard's
     * own createCmmVolume, not createVolume.
     */
    public static ScVolume createCmmVolume(ScVolumeFolderUi folder, StorageCenter sc) {
        ScVolume volumeCreated = null;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(folder, sc, DialogType.CREATE_CMM);
                if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
                    volumeCreated = dialog.volume;
                }
            } else {
                volumeCreated = ScVolumeCreateGuidedWizard.createCmmVolume(folder,
                        StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            }
        }
        return volumeCreated;
    }

    /**
     * Returns true only when the dialog or the wizard reports success. The created volumes
     * themselves are not returned. Returns false when no service is found.
     */
    public static boolean createVolumes(ScVolumeFolderUi folder, StorageCenter sc) {
        boolean retVal = false;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(folder, sc, DialogType.CREATE_MULTIPLE);
                // Success here means only that the dialog closed with OKAY.
                retVal = dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
            } else {
                retVal = ScVolumeCreateMultipleGuidedWizard.createVolumes(folder,
                        StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            }
        }
        return retVal;
    }

    /**
     * Server variant. It offers only CREATE and CREATE_MULTIPLE, because the server constructor
     * has no CREATE_CMM branch.
     */
    public static ScVolume createVolume(ScServerUi server, StorageCenter sc) {
        ScVolume volumeCreated = null;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(server, sc, DialogType.CREATE);
                if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
                    volumeCreated = dialog.volume;
                }
            } else {
                volumeCreated = ScVolumeCreateGuidedWizard.createVolume(server,
                        StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            }
        }
        return volumeCreated;
    }

    public static boolean createVolumes(ScServerUi server, StorageCenter sc) {
        boolean retVal = false;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(server, sc, DialogType.CREATE_MULTIPLE);
                retVal = dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
            } else {
                retVal = ScVolumeCreateMultipleGuidedWizard.createVolumes(server,
                        StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            }
        }
        return retVal;
    }

    /**
     * Entry for adding one volume from a multi-create. It marks both fromMultiCreate and
     * startMultiCreate. Returns the edited options on OKAY and null on cancel, so callers must
     * handle null.
     */
    private static VolumeOptions addVolume(VolumeOptions options, StorageCenter sc) {
        ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(options, sc);
        dialog.fromMultiCreate = true;
        dialog.startMultiCreate = true;
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.volumeCreateOptions;
        }
        return null;
    }

    /**
     * Same as the other addVolume, but it sets only editSingleMultiVolume from the argument.
     * fromMultiCreate and startMultiCreate stay false. Returns null on cancel.
     */
    private static VolumeOptions addVolume(VolumeOptions options, StorageCenter sc, boolean isEditSingleVolume) {
        ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(options, sc);
        dialog.editSingleMultiVolume = isEditSingleVolume;
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.volumeCreateOptions;
        }
        return null;
    }

    private ScVolumeCreateDialog(ScVolumeFolderUi selectedFolder, StorageCenter sc, DialogType type)
            throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type), getHelp(type), sc);
        switch (type) {
        case CREATE:
        case CREATE_CMM:
            // CREATE and CREATE_CMM share one panel, which is passed the type so it can set
            // isFromCmm. The method starts with an empty name and a 500 GB size.
            setDialogPanel(new CreatePanel(selectedFolder,
                    new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "",
                            new StorageSize(500.0, StorageSize.StorageSizeType.GB), sc),
                    type));
            break;
        case CREATE_MULTIPLE:
            // Set before the panel is built, so multi-create mode is already flagged while the
            // panel is constructed.
            startMultiCreate = true;
            setDialogPanel(new CreateMultiplePanel(selectedFolder));
            break;
        default:
            break;
        }
    }

    /**
     * Server-based constructor. Any type other than CREATE or CREATE_MULTIPLE, including
     * CREATE_CMM, leaves the dialog without a panel.
     */
    private ScVolumeCreateDialog(ScServerUi selectedServer, StorageCenter sc, DialogType type)
            throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type), getHelp(type), sc);
        switch (type) {
        case CREATE:
            setDialogPanel(new CreatePanel(selectedServer,
                    new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "",
                            new StorageSize(500.0, StorageSize.StorageSizeType.GB), sc)));
            break;
        case CREATE_MULTIPLE:
            startMultiCreate = true;
            setDialogPanel(new CreateMultiplePanel(selectedServer));
            break;
        default:
            break;
        }
    }

    /**
     * Always uses the CREATE title, size and help, whichever path produced the options.
     */
    private ScVolumeCreateDialog(VolumeOptions options, StorageCenter sc) throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(DialogType.CREATE, null, sc), getInitialSize(DialogType.CREATE),
                getHelp(DialogType.CREATE), sc);
        setDialogPanel(new CreatePanel(options));
    }

    /**
     * Appends the Storage Center name and then the volume name in brackets. For example: "<title>
     * [<sc name>] [<volume name>]". Types with no title get an empty base, so only the bracketed
     * parts remain.
     */
    private static String getTitle(DialogType type, ScVolumeUi volume, StorageCenter sc) {
        String title;
        switch (type) {
        case CREATE:
        case CREATE_CMM:
            title = ClientCatalog.getMessage("DIA_CreateVolume");
            break;
        case CREATE_MULTIPLE:
            title = ClientCatalog.getMessage("DIA_CreateMultiVolume");
            break;
        default:
            title = "";
            break;
        }
        if (sc != null) {
            title = title + " [" + sc.getName() + "]";
        }
        if (volume != null) {
            title = title + " [" + volume.getApiObject().getName() + "]";
        }
        return title;
    }

    /**
     * CREATE_CMM is the same width as CREATE but 500 high instead of 800. EDIT and any other type
     * fall back to 700 by 600.
     */
    private static CmlUiDimension getInitialSize(DialogType type) {
        switch (type) {
        case CREATE:
            return CmlUiUtil.getDimension(770, 800);
        case CREATE_CMM:
            return CmlUiUtil.getDimension(770, 500);
        case CREATE_MULTIPLE:
            return CmlUiUtil.getDimension(800, 600);
        default:
            return CmlUiUtil.getDimension(700, 600);
        }
    }

    /**
     * Returns null for any type without a help topic, including EDIT.
     */
    private static String getHelp(DialogType type) {
        switch (type) {
        case CREATE:
        case CREATE_CMM:
            return "Create_Volume_dialog";
        case CREATE_MULTIPLE:
            return "Create_Multiple_Volumes_dialog";
        default:
            return null;
        }
    }

    /**
     * Panel holding the options for a single volume create.
     */
    private class CreatePanel extends CmlMethodDialogPanel {

        // Private Constants
        private static final long serialVersionUID = -6536023504337949109L;

        /**
         * Wrap width shared by the replication and Live Volume info and warning labels.
         */
        private static final int MULTILINE_MESSAGE_WIDTH = 525;

        // Volume Create options

        /**
         * Default Folder.
         * 
         */
        private final ScVolumeFolderUi defaultFolder;

        /**
         * The create method the panel edits. The static entry points build it with an empty name
         * and a 500 GB size.
         */
        private final ScVolume.ScVolumeCreateMethod volumeCreateMethod

;

        /**
         * User Preferences.
         * 
         */
        private ScUserPreferences userPrefs = null;

        /**
         * Service of the Storage Center the volume is created on.
         */
        private StorageCenterService service = null;

        // Basic Options
        private CmlApiStringBoundControl nameField;
        private CmlApiStringBoundControl baseNameField;
        private final CmlNumberField volumeCountField = CmlNumberField.createIntField(2L, 1, false);

        private CmlApiStorageSizeBound sizeField;
        private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
        private CmlLabel replayProfileButton;

        /**
         * Selected Replay Profiles.
         * 
         */
        private List<ScReplayProfileUi> replayProfiles = null;

        // Server Section
        private CmlLabel serverSection;
        private final CmlLabel serverLabel = CmlLabel.createMessage("");
        private CmlLabel serverButton;
        private ScServerUi server = null;
        /**
         * Kept apart from server so a change of server selection can be detected.
         */
        private ScServerUi lastServer = null;

        private CmlCheckBox formatVolumeChBox;
        private CmlLabel serverNameLabel;
        private CmlLabel saEditBtn;

        /**
         * Server agent create methods. Each is null until set, or restored from VolumeOptions.
         */
        private SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareCreateMethod;
        private SaWindowsVolume.SaWindowsVolumeCreateMethod winCreateMethod;

        /*
         * Windows Clustering
         */
        private SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClustCreateMethod;

        /**
         * RDM
         * 
         */
        private SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdmMethod;

        private CmlCheckBox rdmChBox;
        private CmlLabel rdmLabel;

        // Chargeback Section
        private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");
        private CmlLabel cbDeptButton;
        private CbDepartmentUi cbDepartment = null;

        // Advanced Mapping Section
        private CmlLabel advancedMappingButton;
        /**
         * Restored from VolumeOptions when editing a multi-create entry, otherwise null.
         */
        private ScAdvancedMapping advancedMapping = null;

        private boolean flashTypeSelected = false;

        private ScStorageProfileUi flashOptimizedProfile = null;
        private ScStorageProfileUi preferredProfile = null;

        private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
        private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;

        private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolderCombo;
        private CmlApiInstanceBoundControl<ScDiskFolder, ScDiskFolderUi> diskFolderBound;
        private String selectedDiskFolderInstanceId = "";

        // Replication Section
        private ScReplication.ScReplicationCreateMethod replicationCreate = null;
        private CmlCheckBox replicationChBox;
        private CmlLabel destReplLabel;
        private CmlLabel destEditReplBtn;
        private CmlLabel destSetReplBtn;

        private final CmlLabel replicationInfoLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg2"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataReplWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));

        // Live Volume Section
        private LiveVolumeCreateOptions lvCreateOptions = null;

        /**
         * Check box for Live Volume.
         * 
         */
        private CmlCheckBox lvChBox;
        private CmlLabel destLvLabel;
        private CmlLabel destEditLvBtn;
        private CmlLabel destSetLvBtn;

        private final CmlLabel liveVolumeInfoLabel1 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg1"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataLVWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning"),
                MULTILINE_MESSAGE_WIDTH);

        // Advanced Section
        private CmlApiBooleanBoundControl readCacheCheckBox;
        private CmlApiBooleanBoundControl writeCacheCheckBox;

        private CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
        private CmlApiBoundControl dataPolicyBound;
        private final CmlCheckBox hostCacheDataPolicyChkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_KeepDataOnNodeThatDidWrite"), false);

        private CmlApiBoundControl enableHCBound;
        private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"), false);
        private CmlApiBooleanBoundControl enableCompressionCheckBox;

        private final CmlLabel warning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FCCMappingWarning"));

        /**
         * True by default. Only the constructor that takes VolumeOptions sets it false. On that
         * path the dialog hands back volumeCreateOptions through addVolume, not a created volume.
         */
        private boolean createVolume = true;

        /**
         * True only when the panel was built for DialogType.CREATE_CMM.
         */
        private boolean isFromCmm = false;

        /**
         * Constructor
         * 
         */
        private CreatePanel(ScVolumeFolderUi selectedFolder, ScVolume.ScVolumeCreateMethod method, DialogType type) {
            super(method, "Create", null);
            volumeCreateMethod = method;
            defaultFolder = selectedFolder;
            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if (type == DialogType.CREATE_CMM) {
                isFromCmm = true;
            }
        }

        /**
         * Server-based panel. It has no default folder, and the given server is preselected.
         */
        private CreatePanel(ScServerUi selectedServer, ScVolume.ScVolumeCreateMethod method) {
            super(method, "Create", null);
            volumeCreateMethod = method;
            defaultFolder = null;
            server = selectedServer;
            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        }

        /**
         * Rebuilds the panel from options collected earlier in a multi-volume create, so the user
         * can reopen and change them. volumeCreateMethod is the same object as options.method, so
         * edits made here change the stored options too.
         */
        private CreatePanel(VolumeOptions options) {
            super(options.method, "Create", null);
            volumeCreateMethod = options.method;
            createVolume = false;

            defaultFolder = options.folder;
            server = options.server;

            advancedMapping = options.advancedMapping;
            cbDepartment = options.cbDepartment;
            // Replication and Live Volume settings carry over from the options, so reopening an
            // entry keeps the earlier choices.
            replicationCreate = options.replCreateMethod;
            lvCreateOptions = options.lvCreateOptions;

            vmWareCreateMethod = options.vmWareCreateMethod;
            winCreateMethod = options.winCreateMethod;
            winClustCreateMethod = options.winClustCreateMethod;
            vmwareRdmMethod = options.vmwareRdmMethod;

            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        }

    }
}
