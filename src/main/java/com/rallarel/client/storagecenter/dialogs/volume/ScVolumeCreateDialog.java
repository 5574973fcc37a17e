/*
 * Creates volumes through one of several dialog modes. Each static entry point first finds the
 * service for the chosen SC and asks the single-step validator to accept it. If the validator
 * accepts, the entry point opens this dialog; if not, it hands the work to a guided wizard.
 * CreatePanel gathers the settings for one volume into a VolumeOptions. It then either runs those
 * settings, which creates the volume, or hands them back through volumeCreateOptions so
 * CreateMultiplePanel can queue them. VolumeOptions.runMethods creates the volume, stores it in
 * the shared volume field and then runs mapping, replication or Live Volume, server agent and
 * chargeback steps in that order. It stops at the first step that reports an error.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.FluidCacheDataPolicyEnum;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.SaVmWareDatastoreMaxFileSizeEnum;
import com.rallarel.api.enums.SaWindowsVolumeFormatTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreCreateDialog;
import com.rallarel.client.serveragent.vmware.SaVmWareVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeCreateDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateGuidedWizard;
import com.rallarel.client.storagecenter.dialogs.volume.guided.ScVolumeCreateMultipleGuidedWizard;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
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
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for creating one volume, a CMM volume, or several volumes on a Storage Center. The static
 * entry points fall back to the guided wizards when the single-step validator rejects the Storage
 * Center.
 * <p>
 * This dialog allows create storage center volumes.
 * Dialog for creating a new volume, or editing one pending create request. It can also serve one
 * step of a multi-volume create.
 * <p>
 * Volume creation dialog. The inner panel keeps server-agent, replication, Live Volume and fluid
 * cache controls in step with the selected server and user preferences.
 * Volume creation dialog; the panel below keeps the Secure Data warnings in step with the chosen
 * replication and Live Volume targets.
 * <p>
 * fromMultiCreate switches replication, live volume and advanced mapping prompts to their
 * multi-create variants, which do not use the volume name.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog {

    // Private Constants
    private static final long serialVersionUID = 7769606647006694974L;

    // Private Static Variables
    private static ArrayList<CmlApiUiColumn> multiVolumeColumns;
    /**
     * Same columns as the list above except that it has no storage profile column. Each list is
     * built once, inside its synchronized getter on first use, and is then shared by every dialog
     * instance because the fields are static.
     */
    private static ArrayList<CmlApiUiColumn> multiVolumeColumnsNoStorageProfile;

    /**
     * Dialog type.
     */
    private enum DialogType {
        /**
         * CREATE and CREATE_CMM both build a CreatePanel; CREATE_CMM also sets isFromCmm.
         * CREATE_MULTIPLE builds a CreateMultiplePanel. The constructors' switches do not handle
         * EDIT, so it only changes the title, size and help choices, and no panel is set for it.
         */
        CREATE, CREATE_CMM, CREATE_MULTIPLE, EDIT
    }

    //
    // State
    //
    private ScVolume volume =null;
    /**
     * Set in CreatePanel.runApiMethod to the options read from the form, on both the create and
     * the collect path. The volume field above is filled separately, by VolumeOptions.runMethods,
     * once the create task returns. Both static addVolume overloads return this field after OK,
     * which is how a nested dialog hands its settings back to the multiple-create panel.
     */
    private VolumeOptions volumeCreateOptions =null;
    /**
     * True only when opened through the first addVolume overload.
     * When set without editSingleMultiVolume, the layout shows a count and a base name instead of
     * a single name. It also skips the second server agent setup.
     * Together with editSingleMultiVolume, this decides whether the base name and volume count
     * fields feed the options.
     */
    private boolean fromMultiCreate = false;
    /**
     * Copied from the isEditSingleVolume argument of the second addVolume overload.
     * When true, setServerAgent never offers to switch to the servers view.
     */
    private boolean editSingleMultiVolume = false;
    /**
     * Set to true by both CREATE_MULTIPLE constructors and by the first addVolume overload.
     * setupUi passes it as startMulti to the first setServerAgent call, where it stops the
     * question that offers to move to the servers view.
     */
    private boolean startMultiCreate = false;

    /**
     * Returns the volume created from a folder, or null in three cases: no service is registered
     * for the SC's serial number, the user cancels, or the guided wizard returns null. When the
     * dialog is used, the result is the volume field that VolumeOptions.runMethods filled during
     * OK.
     */
    public static ScVolume createVolume(ScVolumeFolderUi folder, StorageCenter sc) {
        ScVolume volumeCreated = null;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            // The validator is given a one-element list holding only this SC's UI object. A
            // rejection sends the whole request to the guided wizard, so the single-step dialog is
            // never built for that SC.
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(folder, sc, DialogType.CREATE);
                if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
                    // dialog.volume is set only inside runMethods. If runMethods failed after the
                    // create task, this still returns the volume that was created even though the
                    // later steps did not finish.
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
     * Follows the same path as the folder createVolume, but uses CREATE_CMM. The CMM layout in
     * setupUi leaves out the server, advanced mapping, server agent, replication and Live Volume
     * rows, and getInitialSize gives it a shorter height.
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
     * Returns true only when the multiple-create dialog closes with OK or the multiple guided
     * wizard reports success. It returns false when no service is found for the SC's serial
     * number.
     */
    public static boolean createVolumes(ScVolumeFolderUi folder, StorageCenter sc) {
        boolean retVal = false;
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
        if (service != null) {
            Collection<StorageCenterUi> list = new ArrayList<>();
            list.add(StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            if (StorageCentersManager.get().getSingleStepValidator().isValid(list)) {
                ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(folder, sc, DialogType.CREATE_MULTIPLE);
                retVal = dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
            } else {
                retVal = ScVolumeCreateMultipleGuidedWizard.createVolumes(folder,
                        StorageCentersManager.get().getScUi(sc.getScSerialNumber()));
            }
        }
        return retVal;
    }

    /**
     * Starts from a server instead of a folder. The CreatePanel therefore has no default folder,
     * and its setupUi runs setServerAgent with the question enabled, so the user can be asked to
     * move to the servers view.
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

    /**
     * Server version of createVolumes. The CreateMultiplePanel keeps the server as the
     * defaultServer for each row it adds, and it may ask once, up front, whether to move to the
     * servers view.
     */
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
     * Opens a nested dialog prefilled from options, in multiple-create mode. It returns the
     * collected options on OK or null on cancel. The two flags are set after the constructor
     * returns, so the CreatePanel constructor must not read them; only setupUi, the listeners and
     * runApiMethod read them. The options constructor sets createVolume to false, so OK only
     * collects the options and creates nothing.
     */
    private static VolumeOptions addVolume(VolumeOptions options, StorageCenter sc) {
        ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(options, sc);
        dialog.fromMultiCreate = true;
        // With startMultiCreate true, the first setServerAgent call in setupUi never asks about
        // the servers view. Because fromMultiCreate is also true, the later second call is skipped
        // entirely.
        dialog.startMultiCreate = true;
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.volumeCreateOptions;
        }
        return null;
    }

    /**
     * Edits one queued row. fromMultiCreate stays false here, so the layout shows the single name
     * field, and the replication and Live Volume buttons use their single-volume prompts, which
     * take the current name. Because editSingleMultiVolume is true, runApiMethod still copies the
     * base name field text and the count field value into the returned options.
     */
    private static VolumeOptions addVolume(VolumeOptions options, StorageCenter sc, boolean isEditSingleVolume) {
        ScVolumeCreateDialog dialog = new ScVolumeCreateDialog(options, sc);
        dialog.editSingleMultiVolume = isEditSingleVolume;
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.volumeCreateOptions;
        }
        return null;
    }

    /**
     * CREATE and CREATE_CMM get a CreatePanel over a new create method that has an empty name and
     * a 500 GB size. setupUi later sets the name field to a unique default, and the size field
     * takes its own default from user preferences.
     */
    private ScVolumeCreateDialog(ScVolumeFolderUi selectedFolder, StorageCenter sc, DialogType type)
            throws RallarelApiException {
        // The super call has to come first, so the title, size and help topic are worked out by
        // static helpers from the type alone. No volume is passed to getTitle, so only the SC name
        // is added to the title.
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type), getHelp(type), sc);
        switch (type) {
        case CREATE:
        case CREATE_CMM:
            setDialogPanel(new CreatePanel(selectedFolder,
                    new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "",
                            new StorageSize(500.0, StorageSize.StorageSizeType.GB), sc),
                    type));
            break;
        case CREATE_MULTIPLE:
            // Set before the panel is built, so CreatePanels opened later from this
            // multiple-create dialog are not affected; each of them belongs to its own nested
            // dialog instance.
            startMultiCreate = true;
            setDialogPanel(new CreateMultiplePanel(selectedFolder));
            break;
        default:
            break;
        }
    }

    /**
     * Only CREATE and CREATE_MULTIPLE build a panel here; any other type falls through to the
     * default branch and leaves the dialog without one. The server is handed to the panel as a
     * preselection, and the panel has no default folder.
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
     * Used by both addVolume overloads. It always takes the CREATE title, size and help, whatever
     * the options hold, and it builds the CreatePanel that restores its state from the options.
     */
    private ScVolumeCreateDialog(VolumeOptions options, StorageCenter sc) throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(DialogType.CREATE, null, sc), getInitialSize(DialogType.CREATE),
                getHelp(DialogType.CREATE), sc);
        setDialogPanel(new CreatePanel(options));
    }

    /**
     * Builds the title from a catalog message chosen by type, then adds bracketed suffixes. For
     * example, CREATE_MULTIPLE with an SC named "Alpha" gives the DIA_CreateMultiVolume text
     * followed by " [Alpha]". EDIT starts from an empty string, so its title is only the suffixes.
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
        // Each suffix is added only when its argument is not null. Every call in this class passes
        // null for the volume, so in practice only the SC name is added.
        if (sc != null) {
            title = title + " [" + sc.getName() + "]";
        }
        if (volume != null) {
            title = title + " [" + volume.getApiObject().getName() + "]";
        }
        return title;
    }

    /**
     * Returns a width and height for each type through CmlUiUtil.getDimension. CREATE is 770 by
     * 800, CREATE_CMM is 770 by 500, CREATE_MULTIPLE is 800 by 600, and any other type, such as
     * EDIT, gets 700 by 600.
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
     * Returns the help topic id for the type. CREATE and CREATE_CMM share one topic; EDIT has none
     * and gets null.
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
     * Opens the server chooser with the current server preselected and updates the label to match
     * the result. A null result clears both the icon and the text, and the caller takes null to
     * mean the mapping was removed.
     */
    private static ScServerUi selectServer(ScServerUi selectedServer, StorageCenter storageCenter, CmlLabel serverLabel) {
        ScServerUi server = ScServerDialog.selectServer(selectedServer, storageCenter, false);
        if (server == null) {
            serverLabel.setIcon(null);
            serverLabel.setText("");
        } else {
            serverLabel.setIcon(server.getSmallImage());
            serverLabel.setText(server.getApiObject().getName());
        }

        return server;
    }

    /**
     * Opens the department dialog with the current department. A null result clears the label; a
     * department shows its name and small image. The returned department, or null, replaces the
     * panel's cbDepartment.
     */
    private static CbDepartmentUi selectCbDept(CbDepartmentUi selectedDepartment, CmlLabel cbLabel) {
        CbDepartmentUi cbDeparment = CbDepartmentDialog.addDepartment(selectedDepartment);

        if (cbDeparment == null) {
            cbLabel.setText("");
            cbLabel.setIcon(null);
        } else {
            cbLabel.setText(cbDeparment.getApiObject().getName());
            cbLabel.setIcon(cbDeparment.getSmallImage());
        }

        return cbDeparment;
    }

    /**
     * Each column reads from VolumeOptions rows, not from the name given to the base UI object.
     * Because of this, a rename done through method.setName shows in the table straight away. Rows
     * of any other type show an empty string, or "No" for the yes/no columns.
     */
    private static synchronized ArrayList<CmlApiUiColumn> getMultiVolumeColumns() {
        if (multiVolumeColumns == null) {
            multiVolumeColumns = new ArrayList<CmlApiUiColumn>();
            // The name cell reads method.getName(). The name given to the VolumeOptions super
            // constructor is fixed when the row is built, so the cell would fall out of step if it
            // read that name instead.
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gName, 250, true) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    return CmlImageManager.getInstance().getSmallImage("volume");
                }

                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null)
                            retVal = method.getName();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gSize, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null)
                            retVal = method.getSize().toString();
                    }
                    return retVal;
                }

                // Sorts by the StorageSize object rather than by its text, so 2 TB sorts after 500
                // GB. When a row is not a VolumeOptions or has no method, the empty string is
                // returned instead.
                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    Object o = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null)
                            o = method.getSize();
                    }
                    return (Comparable<?>)o;
                }
            });
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gVolumeFolder, 200) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        // The cell is blank when there is no folder or when the folder's instance
                        // id ends with ".0". Any other folder shows its instance name.
                        if (method != null && method.getVolumeFolder() != null && !method.getVolumeFolder().getInstanceId().endsWith(".0"))
                            retVal = method.getVolumeFolder().getInstanceName();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }

            });
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeMapToServerMethod.gServer, 200) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions && (((VolumeOptions)object).server != null))
                        retVal = ((VolumeOptions)object).server.getApiObject().getName();
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gReplayProfileList, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    // Joins the profile instance names with ", ". For example, profiles named
                    // Daily and Weekly give "Daily, Weekly". A null list gives an empty cell,
                    // while an empty array gives an empty string from the builder.
                    if (object instanceof VolumeOptions && ((VolumeOptions)object).method.getReplayProfileList() != null) {
                        StringBuilder builder = new StringBuilder();
                        RallarelApiObjectInstance<ScReplayProfile>[] profileList = ((VolumeOptions)object).method.getReplayProfileList();
                        for (RallarelApiObjectInstance<ScReplayProfile> profile : profileList) {
                            if (builder.length() > 0)
                                builder.append(", ");
                            builder.append(profile.getInstanceName());
                        }
                        retVal = builder.toString();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageProfile, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions && ((VolumeOptions)object).method.getStorageProfile() != null) {
                        retVal = ((VolumeOptions)object).method.getStorageProfile().getInstanceName();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            // Shows "Yes" for plain replication and also for a Live Volume. The separate Live
            // Volume column below shows "Yes" only for the Live Volume, so a Live Volume row reads
            // "Yes" in both columns.
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_ReplicateVolume")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = ClientCatalog.getMessage("TH_No");
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.replCreateMethod != null || options.lvCreateOptions != null)
                            retVal = ClientCatalog.getMessage("TH_Yes");
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_LiveVolume")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = ClientCatalog.getMessage("TH_No");
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.lvCreateOptions != null)
                            retVal = ClientCatalog.getMessage("TH_Yes");
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            // Shows the flag stored on the create method. CreatePanel.runApiMethod only ever sets
            // this flag to true, so the cell reflects either the user's choice or the value copied
            // from preferences or from an earlier clone.
            multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gCompressionEnabled, 100, ClientCatalog.getMessage("SC_CompressionEnable")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = ClientCatalog.getMessage("TH_No");
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null && method.isCompressionEnabled())
                            retVal = ClientCatalog.getMessage("TH_Yes");
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            // Replication is checked first. When both replCreateMethod and lvCreateOptions were
            // set, the replication destination would win. In the dialog they cannot both be set,
            // because each check box clears the other's options.
            multiVolumeColumns.add(new CmlApiUiColumn(ScReplication.ScReplicationCreateMethod.gDestinationStorageCenter, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.replCreateMethod != null)
                            return options.replCreateMethod.getDestinationStorageCenter().getInstanceName();
                        if (options.lvCreateOptions != null)
                            return options.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceName();
                    }
                    return "";
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }

                // The SC icon appears exactly when the text cell is filled, since both use the
                // same test on replCreateMethod and lvCreateOptions.
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.replCreateMethod != null || options.lvCreateOptions != null)
                            return CmlImageManager.getInstance().getSmallImage("storage_center");
                    }
                    return null;
                }
            });
        }
        return multiVolumeColumns;
    }

    /**
     * Builds the same columns as getMultiVolumeColumns except for the storage profile column. init
     * uses this list when the SC's preferences do not allow a storage profile to be chosen. It is
     * built once and cached in its own static field.
     */
    private static synchronized ArrayList<CmlApiUiColumn> getMultiVolumeColumnsNoStorageProfile() {
        if (multiVolumeColumnsNoStorageProfile == null) {
            multiVolumeColumnsNoStorageProfile = new ArrayList<CmlApiUiColumn>();
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gName, 250, true) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    return CmlImageManager.getInstance().getSmallImage("volume");
                }

                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null)
                            retVal = method.getName();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gSize, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null)
                            retVal = method.getSize().toString();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    Object o = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null)
                            o = method.getSize();
                    }
                    return (Comparable<?>)o;
                }
            });
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gVolumeFolder, 200) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        // Uses the same ".0" test as the full column list, so a folder whose
                        // instance id ends that way shows a blank cell.
                        if (method != null && method.getVolumeFolder() != null && !method.getVolumeFolder().getInstanceId().endsWith(".0"))
                            retVal = method.getVolumeFolder().getInstanceName();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }

            });
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeMapToServerMethod.gServer, 200) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions && (((VolumeOptions)object).server != null))
                        retVal = ((VolumeOptions)object).server.getApiObject().getName();
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gReplayProfileList, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";
                    if (object instanceof VolumeOptions && ((VolumeOptions)object).method.getReplayProfileList() != null) {
                        StringBuilder builder = new StringBuilder();
                        RallarelApiObjectInstance<ScReplayProfile>[] profileList = ((VolumeOptions)object).method.getReplayProfileList();
                        for (RallarelApiObjectInstance<ScReplayProfile> profile : profileList) {
                            if (builder.length() > 0)
                                builder.append(", ");
                            builder.append(profile.getInstanceName());
                        }
                        retVal = builder.toString();
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            // Like the full list, a Live Volume counts as "Yes" in this replication column as well
            // as in the Live Volume column below.
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_ReplicateVolume")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = ClientCatalog.getMessage("TH_No");
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.replCreateMethod != null || options.lvCreateOptions != null)
                            retVal = ClientCatalog.getMessage("TH_Yes");
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_LiveVolume")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = ClientCatalog.getMessage("TH_No");
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.lvCreateOptions != null)
                            retVal = ClientCatalog.getMessage("TH_Yes");
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gCompressionEnabled, 100, ClientCatalog.getMessage("SC_CompressionEnable")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = ClientCatalog.getMessage("TH_No");
                    if (object instanceof VolumeOptions) {
                        ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
                        if (method != null && method.isCompressionEnabled())
                            retVal = ClientCatalog.getMessage("TH_Yes");
                    }
                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
            });
            // Picks the replication destination first, then the Live Volume secondary SC, and
            // returns an empty string when neither is set.
            multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScReplication.ScReplicationCreateMethod.gDestinationStorageCenter, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.replCreateMethod != null)
                            return options.replCreateMethod.getDestinationStorageCenter().getInstanceName();
                        if (options.lvCreateOptions != null)
                            return options.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceName();
                    }
                    return "";
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    if (object instanceof VolumeOptions) {
                        VolumeOptions options = (VolumeOptions)object;
                        if (options.replCreateMethod != null || options.lvCreateOptions != null)
                            return CmlImageManager.getInstance().getSmallImage("storage_center");
                    }
                    return null;
                }
            });
        }
        return multiVolumeColumnsNoStorageProfile;
    }

    // Appends an increasing index to the base name until neither an existing volume nor a pending option uses it.
    private static String generateUniqueName(String baseName, Collection<? extends CmlApiScUiObject<?>> volumesList, Collection<VolumeOptions> optionsList, StringApiAttribute attr) {
        // When both lists are null, the base name comes back as given, neither trimmed nor
        // numbered. In every other case the result always has a " n" suffix, even when the bare
        // base name is free.
        if (volumesList == null && optionsList == null)
            return baseName;

        boolean dup = true;
        String baseNameTrimmed = baseName.trim();
        String retVal = baseNameTrimmed;
        int volumeNameIndex = 1;
        // Tries indexes from 1 upward. For example, if an existing volume is named "New Volume 1"
        // and a queued option is named "New Volume 2", index 1 matches the volume list, index 2
        // matches the option list, and "New Volume 3" is returned. If every index below 1,000,000
        // were taken, the last candidate tried would be returned.
        while (dup && volumeNameIndex < 1000000) {
            String suffix = " " + volumeNameIndex;
            retVal = baseNameTrimmed + suffix;
            // Truncates to the attribute's maximum length only when that maximum is positive. For
            // example, with a maximum of 10, "Volume Abc" plus " 1" gives "Volume Abc 1" (12
            // characters), whose base is cut so the result is "Volume A 1".
            if (retVal.length() > attr.getMax() && attr.getMax() > 0)
                retVal = baseNameTrimmed.substring(0, Math.max(0, (int)attr.getMax() - suffix.length())) + suffix;
            // Reset for every candidate, so the loop ends at the first name that neither list
            // contains.
            dup = false;
            if (volumesList != null) {
                for (CmlApiScUiObject<?> volume : volumesList) {
                    // Compares with exact, case-sensitive String.equals on the attribute value of
                    // each existing object. Names that differ only in case or in surrounding
                    // spaces count as different.
                    if (volume.getApiObject().getAttributeString(attr).equals(retVal)) {
                        dup = true;
                        volumeNameIndex++;
                        break;
                    }
                }
            }
            if (!dup && optionsList != null) {
                for (VolumeOptions options : optionsList) {
                    // Queued options are compared by their create method's name, so names given to
                    // earlier rows in the same session are also skipped.
                    if (options.method.getName().equals(retVal)) {
                        dup = true;
                        volumeNameIndex++;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    // Volume Create Panel -------------
    /**
     * Panel holding the options for a single volume create.
     */
    private class CreatePanel extends CmlMethodDialogPanel {

        // Private Constants
        private static final long serialVersionUID = -6536023504337949109L;

        /**
         * Width passed to every multi-line label built from a catalog message in this panel, which
         * covers the two info labels and the Secure Data warnings.
         */
        private static final int MULTILINE_MESSAGE_WIDTH = 525;

        // Volume Create options

        /**
         * Default Folder.
         * 
         */
        private final ScVolumeFolderUi defaultFolder;

        /**
         * The method this panel is bound to; it is also passed to super. Listeners change it
         * directly (storage profile, replay profiles), and so do setupUi and runApiMethod (storage
         * type or disk folder, cache flags, compression). The same instance then goes into
         * VolumeOptions, so every change made here reaches runMethods.
         */
        private final ScVolume.ScVolumeCreateMethod volumeCreateMethod

;

        /**
         * User Preferences.
         * 
         * Null until set by the caller. initControls falls back to defaults when preferences are
         * null.
         */
        private ScUserPreferences userPrefs = null;

        /**
         * Service of the Storage Center the volume is created on.
         * Must be set before initControls; several controls and every replication and live volume
         * prompt use it.
         */
        private StorageCenterService service = null;

        // Basic Options
        // Controls
        private CmlApiStringBoundControl nameField;
        /**
         * Shown only in the multiple-create layout. Its default is the preferences' base volume
         * name, or the SC_NewVolume message when there are no preferences. Its text becomes
         * baseVolumeName, which CreateMultiplePanel.addVolume expands into numbered rows.
         */
        private CmlApiStringBoundControl baseNameField;
        /**
         * Shown next to the base name in the multiple-create layout. Its value becomes
         * numberOfVolumes on the returned options; a single create uses 1 instead.
         */
        private final CmlNumberField volumeCountField = CmlNumberField.createIntField(2L, 1, false);

        /**
         * Built in initControls with one of four defaults, chosen by whether user preferences
         * exist, whether they show the block option and whether they hold a volume size.
         */
        private CmlApiStorageSizeBound sizeField;
        /**
         * Shows the chosen profile names joined by commas, together with a profile icon, or empty
         * text with no icon when no profile is chosen.
         */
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
        /**
         * The server the new volume is mapped to by runMethods; null means no mapping. It is set
         * by the server constructor, by restored options, by the preferred server in setupUi, or
         * by the Change button.
         */
        private ScServerUi server = null;
        /**
         * Kept apart from server so a change of server selection can be detected.
         * Server held before the latest selection, used to detect a change and passed to the
         * advanced mapping dialog.
         */
        private ScServerUi lastServer = null;

        /**
         * Starts ticked when restored options carried any of the three format methods. After that,
         * ticking or unticking only decides whether those methods go into VolumeOptions; it does
         * not rebuild them.
         */
        private CmlCheckBox formatVolumeChBox;
        private CmlLabel serverNameLabel;
        private CmlLabel saEditBtn;

        /**
         * setServerAgent sets these back to null and then fills at most one of the three format
         * methods (the datastore, the Windows volume or the Windows cluster method), because its
         * branches form a single if/else chain. The rdm method is filled on its own test.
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

        /**
         * Shown only when setServerAgent found a virtual machine whose server list contains a
         * server on the same SC. Only a ticked box keeps vmwareRdmMethod in the options.
         */
        private CmlCheckBox rdmChBox;
        private CmlLabel rdmLabel;

        // Chargeback Section
        private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");
        private CmlLabel cbDeptButton;
        /**
         * Chosen department, or null. runMethods adds the created volume to it only when the
         * chargeback license is present.
         */
        private CbDepartmentUi cbDepartment = null;

        // Advanced Mapping Section
        private CmlLabel advancedMappingButton;
        /**
         * Mapping settings passed to the map step; null means none. It is cleared whenever the
         * chosen server changes. runApiMethod creates one when host cache settings apply, and when
         * the mapping is read-only, setServerAgent hides the server agent options.
         */
        private ScAdvancedMapping advancedMapping = null;

        /**
         * Records whether the selected storage type is flash optimized. The storage type listener
         * then reloads the profile list only when this state flips, not on every change of
         * selection.
         */
        private boolean flashTypeSelected = false;

        /**
         * Found in setupUi as the first profile that the user did not create and whose name
         * contains "Flash Optimized". When editing restored options on a flash type, it is
         * replaced by the restored profile.
         */
        private ScStorageProfileUi flashOptimizedProfile = null;
        /**
         * The profile selected and written into the method when the storage type moves from flash
         * optimized to not flash optimized.
         */
        private ScStorageProfileUi preferredProfile = null;

        private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
        private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
        private CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;

        private CmlApiObjectComboBox<ScDiskFolder, ScDiskFolderUi> diskFolderCombo;
        private CmlApiInstanceBoundControl<ScDiskFolder, ScDiskFolderUi> diskFolderBound;
        /**
         * Instance id of the first managed disk folder returned by getDiskFolderUis. The
         * replication Secure Data check uses it when the disk folder combo has no selection. It
         * stays empty when getDiskFolderUis returns an empty list.
         */
        private String selectedDiskFolderInstanceId = "";

        // Replication Section
        private ScReplication.ScReplicationCreateMethod replicationCreate = null;
        /**
         * Ticking it opens the replication prompt; unticking it drops replicationCreate.
         * setReplicationLabels also unticks it, and clears the options, when no destination SC is
         * set.
         */
        private CmlCheckBox replicationChBox;
        private CmlLabel destReplLabel;
        private CmlLabel destEditReplBtn;
        private CmlLabel destSetReplBtn;

        /**
         * Visible only while the replication box is unticked; both check box listeners set this.
         */
        private final CmlLabel replicationInfoLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg2"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataReplWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"),
                MULTILINE_MESSAGE_WIDTH);
        /**
         * Shown and hidden together with secureDataMRWarningLabel1 by
         * setMRSecureDataWarningLabels.
         */
        private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));

        // Live Volume Section
        private LiveVolumeCreateOptions lvCreateOptions = null;

        /**
         * Check box for Live Volume.
         * 
         */
        private CmlCheckBox lvChBox;
        /**
         * Destination label and edit/select buttons for the Live Volume, shown by setLvLabels only
         * when a secondary SC is set and host cache is not enabled.
         */
        private CmlLabel destLvLabel;
        private CmlLabel destEditLvBtn;
        private CmlLabel destSetLvBtn;

        /**
         * Visible only while the Live Volume box is unticked, the same way the replication info
         * label works.
         */
        private final CmlLabel liveVolumeInfoLabel1 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg1"),
                MULTILINE_MESSAGE_WIDTH);
        private final CmlLabel secureDataLVWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning"),
                MULTILINE_MESSAGE_WIDTH);

        // Advanced Section
        private CmlApiBooleanBoundControl readCacheCheckBox;
        /**
         * Built only when the service supports cache management, so both can be null. Every use
         * checks for null first.
         */
        private CmlApiBooleanBoundControl writeCacheCheckBox;

        /**
         * Offers every volume policy except None. runApiMethod applies None directly when the host
         * cache box is unticked.
         */
        private CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
        private CmlApiBoundControl dataPolicyBound;
        /**
         * Ticked means runApiMethod writes the ClientAffinity data policy; unticked means
         * Proportional.
         */
        private final CmlCheckBox hostCacheDataPolicyChkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_KeepDataOnNodeThatDidWrite"), false);

        private CmlApiBoundControl enableHCBound;
        /**
         * Shown only when the chosen server has a non-zero host cache index. Ticking it hides the
         * advanced mapping and cache controls, removes the Live Volume option and forces read and
         * write cache off when the volume is created.
         */
        private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"), false);
        private CmlApiBooleanBoundControl enableCompressionCheckBox;

        /**
         * Shown by setHcEnables only while host cache is enabled for a server that supports it.
         */
        private final CmlLabel warning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FCCMappingWarning"));

        /**
         * True by default. Only the constructor that takes VolumeOptions sets it false. On that
         * path the dialog hands back volumeCreateOptions through addVolume, not a created volume.
         * True for a new volume. False means initial values come from volumeCreateMethod.
         * When false, runApiMethod only collects options and does not create the volume.
         */
        private boolean createVolume = true;

        /**
         * Set only for CREATE_CMM. The layout then leaves out the server row, the advanced mapping
         * button and the whole server agent, replication and Live Volume part.
         */
        private boolean isFromCmm = false;

        /**
         * Constructor
         * 
         */
        private CreatePanel(ScVolumeFolderUi selectedFolder, ScVolume.ScVolumeCreateMethod method, DialogType type) {
            // Binds the panel to the given create method. storageCenter comes from the outer
            // dialog, and the service found here may be null; setupUi looks the service up again
            // and returns an error answer if it is missing.
            super(method, "Create", null);
            volumeCreateMethod = method;
            defaultFolder = selectedFolder;
            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if (type == DialogType.CREATE_CMM) {
                isFromCmm = true;
            }
        }

        /**
         * With a preselected server, setupUi calls setServerAgent with the question enabled, and
         * it uses a server-based default name instead of the preferences' base name.
         */
        private CreatePanel(ScServerUi selectedServer, ScVolume.ScVolumeCreateMethod method) {
            super(method, "Create", null);
            volumeCreateMethod = method;
            defaultFolder = null;
            server = selectedServer;
            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        }

        /**
         * Restores every setting from queued options and sets createVolume to false, so setupUi
         * fills the controls from the method and runApiMethod only collects. When a server is set
         * under ProviderEnum.EnterpriseManager, setupUi's setServerAgent call later swaps the
         * restored server agent methods for fresh defaults.
         */
        private CreatePanel(VolumeOptions options) {
            super(options.method, "Create", null);
            volumeCreateMethod = options.method;
            createVolume = false;

            defaultFolder = options.folder;
            server = options.server;

            advancedMapping = options.advancedMapping;
            cbDepartment = options.cbDepartment;
            replicationCreate = options.replCreateMethod;
            lvCreateOptions = options.lvCreateOptions;

            vmWareCreateMethod = options.vmWareCreateMethod;
            winCreateMethod = options.winCreateMethod;
            winClustCreateMethod = options.winClustCreateMethod;
            vmwareRdmMethod = options.vmwareRdmMethod;

            service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        }


        /**
         * Builds the controls and listeners but does not add them to the layout; the invokeLater
         * block in setupUi does that. It reads userPrefs and service, so setupUi must set both
         * before calling it.
         */
        private void initControls() {

            replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // updateReplayProfiles writes the returned list into the create method as an
                    // array, so the method always matches what the label shows.
                    replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, storageCenter);
                    updateReplayProfiles();
                }
            });

            advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Passes the current and the previous server, whether the format box is
                    // ticked, and the multiple-create flag. setServerAgent then runs again,
                    // because a read-only mapping must hide the server agent options.
                    advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, server, lastServer, formatVolumeChBox != null && formatVolumeChBox.isSelected(), fromMultiCreate, service);
                    setServerAgent(false, false);
                }
            });
            advancedMappingButton.setVisible(server != null);

            serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The old server is saved first so the listener can tell a real change from
                    // choosing the same server again.
                    lastServer = server;
                    server = selectServer(server, storageCenter, serverLabel);
                    advancedMappingButton.setVisible(server != null);
                    // Choosing the same server again keeps the mapping. A different server, or no
                    // server, drops the mapping and rebuilds the server agent options.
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


            // Starts ticked when restored options already hold a replication.
            replicationChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ReplicateToAnotherStorageCenter"), replicationCreate != null);
            destReplLabel = CmlLabel.createLabel("");
            destEditReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditReplicationSettings"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (fromMultiCreate) {
                        // Multiple-create mode edits the options without a volume name. Single
                        // mode passes the current name and differs from the select button only in
                        // its boolean argument.
                        replicationCreate = ScReplicationDialog.editMultiCreateOptions(service.getSc(), replicationCreate);
                    } else {
                        replicationCreate = ScReplicationDialog.getCreateOptions(service.getSc(),
                                getSelectedStorageType(),
                                replicationCreate, nameField.getTextField().getText(), false, null);
                    }
                    // The box follows whether options came back. setReplicationLabels then clears
                    // replicationCreate if it has no destination SC.
                    replicationChBox.setSelected(replicationCreate != null);
                    setReplicationLabels();
                    setReplSecureDataWarningLabels();
                }
            });

            destSetReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectReplicationDestination"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (fromMultiCreate) {
                        // In multiple-create mode a null result, such as after a cancel, keeps the
                        // earlier options. The single-mode branch takes the result as it is, even
                        // when it is null.
                        ScReplication.ScReplicationCreateMethod method = ScReplicationDialog.getNewMultiCreateOptions(service.getSc());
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

            // Turns replication on by prompting for options, or off by discarding them. The box is
            // then forced to match the result, so cancelling the prompt unticks it. Replication
            // and Live Volume cannot both be on: turning replication on clears the Live Volume
            // options and hides its Secure Data warnings.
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

                    // Both info labels are updated here because turning replication on may have
                    // unticked the Live Volume box.
                    replicationInfoLabel.setVisible(!replicationChBox.isSelected());
                    liveVolumeInfoLabel1.setVisible(!lvChBox.isSelected());

                    setReplicationLabels();
                    setReplSecureDataWarningLabels();
                }
            });

            // Bound to the compression attribute and starts unticked; setupUi later sets it from
            // preferences or from restored options.
            enableCompressionCheckBox = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gCompressionEnabled, false, false);

            serverSection = createSection();
            // Starts ticked when restored options carried any format method.
            formatVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_FormatVolumeServer"), (vmWareCreateMethod != null || winCreateMethod != null || winClustCreateMethod != null));
            rdmChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CreateRdmVolumeOnVirtualMachine"), vmwareRdmMethod != null);

            serverNameLabel = CmlLabel.createLabel(""); // Initially Blank
            rdmLabel = CmlLabel.createLabel(""); // Initially Blank
            saEditBtn = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_EditSettings"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (vmWareCreateMethod != null) {
                        // A blank datastore name is filled from the volume name before the editor
                        // opens. A null result from the editor unticks the format box, and
                        // setSaLabels then hides the section, because no format method is left.
                        if (vmWareCreateMethod.getAttributeString(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gName).trim().length() == 0) {
                            vmWareCreateMethod.setName(nameField.getTextField().getText());
                        }
                        vmWareCreateMethod = SaVmWareDatastoreCreateDialog.getCreateMethod(vmWareCreateMethod);
                        formatVolumeChBox.setSelected(vmWareCreateMethod != null);
                    } else if (winCreateMethod != null) {
                        if (winCreateMethod.getAttributeString(SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim().length() == 0) {
                            // The label is filled from the volume name, cut to the label
                            // attribute's maximum. For example, a 40-character name with a maximum
                            // of 32 gives the first 32 characters.
                            winCreateMethod.setLabel(nameField.getTextField().getText().substring(0, getMaxTextLength(nameField.getTextField().getText().length(), SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel)));
                        }
                        winCreateMethod = SaWindowsVolumeCreateDialog.getCreateMethod(winCreateMethod);
                        formatVolumeChBox.setSelected(winCreateMethod != null);
                    } else if (winClustCreateMethod != null) {
                        if (winClustCreateMethod.getAttributeString(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gLabel).trim().length() == 0) {
                            winClustCreateMethod.setLabel(nameField.getTextField().getText().substring(0, getMaxTextLength(nameField.getTextField().getText().length(), SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gLabel)));
                        }
                        // The cluster method goes through the same
                        // SaWindowsVolumeCreateDialog.getCreateMethod call, and its label is
                        // filled from the name with the same length rule.
                        winClustCreateMethod = SaWindowsVolumeCreateDialog.getCreateMethod(winClustCreateMethod);
                        formatVolumeChBox.setSelected(winClustCreateMethod != null);
                    }
                    setSaLabels();
                }
            });

            // Ticking or unticking only refreshes visibility. The methods are kept, and
            // runApiMethod decides whether they are passed on.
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

            // Starts ticked when restored options already hold a Live Volume.
            lvChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CreateAsLiveVolume"), lvCreateOptions != null);
            destLvLabel = CmlLabel.createLabel("");
            destEditLvBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditLiveVolumeSettings"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (fromMultiCreate) {
                        // Multiple-create mode edits without a name. Single mode passes the
                        // current volume name and the edit flag false.
                        lvCreateOptions = ScLiveVolumeDialog.editCreateMethod(service.getSc(), getSelectedStorageType(), lvCreateOptions);
                    } else {
                        lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(),
                                getSelectedStorageType(), lvCreateOptions, nameField.getTextField().getText(),
                                false, null);
                    }

                    // The box follows the result. setLvLabels clears the options again if no
                    // secondary SC is set or host cache is enabled.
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
                        // Multiple-create mode uses the multi variant, which takes no volume name.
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

            // Mirror of the replication toggle. Turning Live Volume on discards the replication
            // options and hides the replication Secure Data warning, so only one of the two is
            // ever passed on.
            lvChBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (lvCreateOptions == null) {
                        if (fromMultiCreate) {
                            // Multiple-create mode uses the four-argument getCreateOptions, with
                            // no volume name and no existing options.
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

            // Starts empty. setupUi fills it with a unique default name or, when editing, with the
            // restored name.
            nameField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gName, "");
            // userPrefs has already been read when setupUi calls initControls, so the catalog
            // message is used only when the SC returns no preferences.
            baseNameField = CmlApiBoundControl.createBound(ScUserPreferences.gBaseVolumeName, userPrefs == null ? ClientCatalog.getMessage("SC_NewVolume") : userPrefs.getBaseVolumeName());

            // Relies on the service field being set; the null check is applied only to the storage
            // type test below.
            if (service.supportsCacheManagement()) {
                readCacheCheckBox = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gReadCache, true);
                writeCacheCheckBox = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gWriteCache, true);
            }

            // Starts empty and is filled in setupUi. It is filled only when preferences allow
            // profile selection, but its selection is set in every case.
            storageProfileCombo = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
            storageProfileBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gStorageProfile, storageProfileCombo, null, false);

            // Exactly one pair is built. Storage types when the service manages them, otherwise
            // disk folders. The other pair stays null, and later code checks the same capability
            // before using either one.
            if (service != null && service.supportsStorageTypeManagement()) {
                storageTypeCombo = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
                storageTypeBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gStorageType, storageTypeCombo, null, false);
                storageTypeCombo.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Acts only when the flash state flips. For example, moving from a
                        // standard type to a flash optimized type reloads the profile list with
                        // the flash-allowed profiles, selects flashOptimizedProfile and writes it
                        // into the method. Moving back reloads the standard list and writes
                        // preferredProfile. Either way all three Secure Data warnings are worked
                        // out again, since the source disk folder follows the storage type.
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
                                volumeCreateMethod.setStorageProfile(flashOptimizedProfile.getApiObject());
                            }
                        } else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeCombo.getSelectedItem()).getApiObject().isFlashOptimized()) {
                            flashTypeSelected = false;
                            if (storageProfileCombo != null) {
                                storageProfileCombo.removeAllItems();
                                storageProfileCombo.updateList(StorageCenterUtil.getAllowedStorageProfiles(service, false, null));
                                storageProfileCombo.setSelectedItem(preferredProfile);
                            }
                            if (preferredProfile != null) {
                                volumeCreateMethod.setStorageProfile(preferredProfile.getApiObject());
                            }
                        }
                        setReplSecureDataWarningLabels();
                        setLVSecureDataWarningLabels();
                        setMRSecureDataWarningLabels();
                    }
                });
            } else {
                diskFolderCombo = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
                diskFolderBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gDiskFolder, diskFolderCombo, null, false);
            }

            // None is removed because it means host cache is off, which the enable box controls.
            // runApiMethod writes None itself when the box is unticked. The combo defaults to
            // WriteBack.
            Collection<FluidCacheVolumePolicyEnum> volPolicyList = FluidCacheVolumePolicyEnum.getList();
            volPolicyList.remove(FluidCacheVolumePolicyEnum.None);
            hcPolicyEnumCombo = new CmlApiEnumBound<FluidCacheVolumePolicyEnum>(ScAdvancedMapping.gHostCachePolicy, volPolicyList, FluidCacheVolumePolicyEnum.WriteBack);
            hostCacheDataPolicyChkBox.setSelected(true);
            dataPolicyBound = CmlApiBoundControl.createBasicBound(ScAdvancedMapping.gHostCacheDataPolicy, hostCacheDataPolicyChkBox);
            // A basic bound around enableHcBox with an empty attribute name, so its state is not
            // written into any method. runApiMethod reads enableHcBox directly.
            enableHCBound = CmlApiBoundControl.createBasicBound("", enableHcBox);

            // Pass in the size attribute and if there is a default provide a default value

            if (userPrefs != null && userPrefs.isShowBlockOption() && userPrefs.getVolumeSize() != null) {
                // Four cases. With preferences that show the block option and hold a size, the
                // field starts at that size and gets a size type array holding PB. Without the
                // block option the preference size is used alone. With no preference size it
                // starts at 500 GB, with or without that array.
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, userPrefs.getVolumeSize(), new StorageSize.SizeType[]{StorageSize.StorageSizeType.PB});
            } else if (userPrefs != null && !userPrefs.isShowBlockOption() && userPrefs.getVolumeSize() != null) {
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, userPrefs.getVolumeSize());
            } else if (userPrefs != null && userPrefs.isShowBlockOption()) {
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, new StorageSize(500.0, StorageSize.StorageSizeType.GB), new StorageSize.SizeType[]{StorageSize.StorageSizeType.PB});
            } else {
                sizeField = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gSize, new StorageSize(500.0, StorageSize.StorageSizeType.GB));
            }
        }

        /**
         * Resolves the storage type the same way setupUi does: the combo when selection is
         * allowed, the first storage type when preferences name none, or else the preferred type.
         * It needs userPrefs to be set, and it needs the storage type combo when selection is
         * allowed.
         */
        private ScStorageTypeUi getSelectedStorageType() {
            ScStorageTypeUi storageTypeUi = null;
            if (userPrefs.isAllowStorageTypeSelection()) {
                storageTypeUi = storageTypeCombo.getSelected();
            } else if (userPrefs.getStorageType() == null) {
                ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(service.getScStorageTypeList());
                if (storageTypes.size() > 0) {
                    storageTypeUi = storageTypes.get(0);
                }
            } else {
                String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();
                // The type is looked up by the index that ClientUtil.parseIndexFromInstanceId
                // returns for position 1 of the instance id. The Secure Data methods read position
                // 0 of the same kind of id to find the SC service.
                long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                storageTypeUi = service.getScStorageType(sourceStorageTypeIndex, true);
            }
            return storageTypeUi;
        }

        /**
         * Returns the text length when it fits the attribute maximum, otherwise the maximum capped
         * at Integer.MAX_VALUE. For example, a length of 40 with a maximum of 32 gives 32, and a
         * length of 10 gives 10. Callers use it as the end index of a substring.
         */
        private int getMaxTextLength(int currentTextLength, StringApiAttribute attribute) {
            if (currentTextLength <= attribute.getMax()) {
                return currentTextLength;
            }
            if (attribute.getMax() > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else {
                return (int) attribute.getMax();
            }
        }

        /**
         * Returns false only when the user agreed to move to the servers view, and callers then
         * end setupUi with an error answer. Under ProviderEnum.StorageCenter it returns true
         * without touching any control or method.
         */
        private boolean setServerAgent(boolean askQuestion, boolean startMulti) {
            if (ConnectionManager.getProvider() == ProviderEnum.StorageCenter) {
                //Sa is only available in EM.
                return true;
            }

            // All four server agent methods are cleared first, so any earlier or restored methods
            // are replaced by fresh defaults or dropped.
            vmWareCreateMethod = null;
            winCreateMethod = null;
            winClustCreateMethod = null;
            vmwareRdmMethod = null;

            // Server agents are looked up only under ProviderEnum.EnterpriseManager. Without a
            // server, the format box is unticked and the labels are refreshed.
            if (server != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                boolean isCluster = server.getApiObject() instanceof ScServerCluster;
                ClientLoggingUtil.logMessage("Check for Server Agent of Server " +
                        "[Server:  " + server.getApiObject().getName() + "] " +
                        "[Index:  " + server.getApiObject().getIndex() + "] " +
                        "[Is Cluster:  " + isCluster + "] " +
                        "[Storage Center:  " + server.getApiObject().getScName() + "] " +
                        "[SC SN:  " + server.getApiObject().getScSerialNumber() + "] " +
                        "[InstanceId:  " + server.getApiObject().getInstanceId() + "]");
                SaServerUi saServer = null;
                SaVmWareClusterUi vmCluster = null;
                SaWindowsClusterUi winCluster = null;
                SaVmWareVirtualMachineUi vmwareVm = null;
                // A single server is matched to a server agent and to a virtual machine; a cluster
                // is matched to cluster agents. A cluster therefore never gets the rdm option,
                // because vmwareVm stays null.
                if (!isCluster) {
                    saServer = ServerAgentManager.get().getServerForStorageCenterServer(server.getApiObject());
                    vmwareVm = ServerAgentManager.get().getVmWareVirtualMachineForStorageCenterServer(server.getApiObject());
                } else {
                    vmCluster = ServerAgentManager.get().getVmwareClusterForStorageCenterServer(server.getApiObject());
                    winCluster = ServerAgentManager.get().getWinClusterForStorageCenterServer(server.getApiObject());
                }

                ClientLoggingUtil.logMessage("\t\tCheck for Server Agent Returned " +
                        "[SaServer: " + saServer + "] " +
                        "[VmCluster: " + vmCluster + "] " +
                        "[WinCluster: " + winCluster + "] " +
                        "[VMwareVM: " + vmwareVm + "] " +
                        "[VMwareRdmMethod: " + vmwareRdmMethod + "] " +
                        "[Ask Question: " + askQuestion + "]");

                // With no agent found, the format box is unticked. The rdm part further down still
                // runs for a matching virtual machine.
                if (saServer == null && vmCluster == null && winCluster == null) {
                    formatVolumeChBox.setSelected(false);
                } else {
                    //Ask only when requested, no rdm method exists and not creating or editing multiple volumes.
                    if (askQuestion && vmwareRdmMethod == null && !startMulti && !editSingleMultiVolume) {
                        String message = ClientCatalog.getMessage("SC_GoToOsPerspective");
                        if (CmlUiUtil.askQuestion(message)) {
                            if (saServer != null) {
                                Client.getPanel().getServersViewer().goToServersView(saServer, service.getSc());
                            } else if (vmCluster != null) {
                                Client.getPanel().getServersViewer().goToServersView(vmCluster, service.getSc());
                            } else if (winCluster != null) {
                                Client.getPanel().getServersViewer().goToServersView(winCluster, service.getSc());
                            }
                            // The servers view has already been opened, and the false result makes
                            // setupUi return an error answer so this dialog does not go on.
                            return false;
                        }
                    }

                    //if the advanced mapping is read only then do not show SA options
                    formatVolumeChBox.setVisible(true);
                    serverNameLabel.setVisible(true);
                    serverSection.setVisible(true);

                    // A read-only advanced mapping hides and unticks every format control, so no
                    // format method is used, although one may still be built by a later branch
                    // only if this one is not taken.
                    if (advancedMapping != null && advancedMapping.isReadOnly()) {
                        formatVolumeChBox.setVisible(false);
                        formatVolumeChBox.setSelected(false);
                        serverNameLabel.setVisible(false);
                        serverSection.setVisible(false);
                        saEditBtn.setVisible(false);
                    } else if (saServer != null) {
                        serverNameLabel.setText(saServer.getApiObject().getName());
                        serverNameLabel.setIcon(saServer.getSmallImage());
                        if (saServer.getApiObject() instanceof SaVmWareEsxServer) {
                            formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatDatastoreESXServer"));
                            SaVmWareEsxServer esx = (SaVmWareEsxServer) saServer.getApiObject();
                            // Default datastore method with an empty name, a 500 GB size and the
                            // Gb2048 maximum file size. The empty name is filled from the volume
                            // name by the edit button or by runMethods.
                            vmWareCreateMethod = SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), SaVmWareDatastoreMaxFileSizeEnum.Gb2048, "", esx, StorageSize.parse("500gb"));
                        } else if (saServer.getApiObject() instanceof SaWindowsServer) {
                            formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatVolumeWindowsServer"));
                            SaWindowsServer win = (SaWindowsServer) saServer.getApiObject();
                            // The default volume method uses GPT formatting and an empty label,
                            // which runMethods later fills from the volume name.
                            winCreateMethod = SaWindowsVolume.getCreateMethod(ConnectionManager.getService(), "", win, StorageSize.parse("500gb"));
                            winCreateMethod.setFormatType(SaWindowsVolumeFormatTypeEnum.Gpt);
                        }
                    } else if (vmCluster != null) {
                        formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatDatastoreESXCluster"));
                        serverNameLabel.setText(vmCluster.getApiObject().getName());
                        serverNameLabel.setIcon(vmCluster.getSmallImage());
                        // The cluster datastore method starts with an empty name and 500 GB, like
                        // the single-server one.
                        vmWareCreateMethod = SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), vmCluster.getApiObject(), SaVmWareDatastoreMaxFileSizeEnum.Gb2048, "", StorageSize.parse("500gb"));

                    } else if (winCluster != null) {
                        formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatVolumeWindowsCluster"));
                        serverNameLabel.setText(winCluster.getApiObject().getName());
                        serverNameLabel.setIcon(winCluster.getSmallImage());
                        winClustCreateMethod = SaWindowsClusterVolume.getCreateMethod(ConnectionManager.getService(), winCluster.getApiObject(), "", StorageSize.parse("500gb"));
                    }
                }

                // rdm is offered only when the virtual machine's SC server list contains a server
                // whose SC serial number equals the mapped server's. Otherwise the rdm controls
                // and the server section are hidden and the method stays null.
                if (vmwareVm != null) {
                    boolean rdmAllowed = false;
                    ScServer[] servers = ServerAgentManager.get().getServerListForVirtualMachine(vmwareVm);
                    if (servers != null) {
                        for (ScServer vmServer : servers) {
                            if (vmServer.getScSerialNumber() == server.getApiObject().getScSerialNumber()) {
                                rdmAllowed = true;
                                break;
                            }
                        }
                    }
                    if (rdmAllowed) {
                        rdmChBox.setVisible(true);
                        rdmLabel.setVisible(true);
                        serverSection.setVisible(true);
                        rdmChBox.setText(ClientCatalog.getMessage("SC_CreateRdmVolumeOnVirtualMachine"));
                        rdmLabel.setText(vmwareVm.getApiObject().getName());
                        rdmLabel.setIcon(vmwareVm.getSmallImage());
                        // Built with no SC, an empty volume name and 500 GB. runMethods sets the
                        // SC, the created volume and its name before starting it.
                        vmwareRdmMethod = vmwareVm.getApiObject().getCreateRdmVolumeMethod(ConnectionManager.getService(), (StorageCenter) null, StorageSize.parse("500gb"), "");
                    } else {
                        rdmChBox.setVisible(false);
                        rdmLabel.setVisible(false);
                        serverSection.setVisible(false);
                        vmwareRdmMethod = null;
                    }
                } else {
                    // Without a matching virtual machine the rdm box is unticked, so runApiMethod
                    // drops any rdm method.
                    rdmChBox.setSelected(false);
                }
                setSaLabels();
            } else {
                formatVolumeChBox.setSelected(false);
                setSaLabels();
            }
            return true;
        }

        /**
         * Shows the destination only when the box is ticked and a destination SC exists. Otherwise
         * it clears replicationCreate and unticks the box, so calling it after unticking drops the
         * options for good.
         */
        private void setReplicationLabels() {
            if (replicationChBox.isSelected() && replicationCreate != null && replicationCreate.getDestinationStorageCenter() != null) {
                destReplLabel.setVisible(true);
                destEditReplBtn.setVisible(true);
                destSetReplBtn.setVisible(true);
                // The destination's instance id is parsed as a long and used to look up the SC UI
                // object.
                StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(replicationCreate.getDestinationStorageCenter().getInstanceId()));
                destReplLabel.setText(destSc.getApiObject().getName());
                destReplLabel.setIcon(destSc.getSmallImage());
            } else {
                replicationCreate = null;
                destReplLabel.setText("");
                destReplLabel.setIcon(null);

                replicationChBox.setSelected(false);
                destReplLabel.setVisible(false);
                destEditReplBtn.setVisible(false);
                destSetReplBtn.setVisible(false);
            }
        }

        /**
         * Like setReplicationLabels, but an enabled host cache box also counts as a reason to
         * clear the Live Volume options and to hide the Live Volume box itself.
         */
        private void setLvLabels() {
            if (lvChBox.isSelected() && lvCreateOptions != null && lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter() != null && !enableHcBox.isSelected()) {
                lvChBox.setVisible(true);
                destLvLabel.setVisible(true);
                destEditLvBtn.setVisible(true);
                destSetLvBtn.setVisible(true);
                StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceId()));
                destLvLabel.setText(destSc.getApiObject().getName());
                destLvLabel.setIcon(destSc.getSmallImage());
            } else {
                lvCreateOptions = null;
                destLvLabel.setText("");
                destLvLabel.setIcon(null);

                lvChBox.setSelected(false);
                destLvLabel.setVisible(false);
                destEditLvBtn.setVisible(false);
                destSetLvBtn.setVisible(false);
                lvChBox.setVisible(!enableHcBox.isSelected());
            }
        }

        /**
         * Host cache takes effect only when the server has a non-zero host cache index and the box
         * is ticked. The advanced mapping and cache check boxes are then hidden and the policy
         * controls and warning are shown. The other branch reads userPrefs, so preferences must be
         * set.
         */
        private void setHcEnables() {
            if (server != null && server.getApiObject().getHostCacheIndex() != 0
                    && enableHcBox.isSelected()) {
                advancedMappingButton.setVisible(false);
                hcPolicyEnumCombo.setVisible(true);
                dataPolicyBound.setVisible(true);
                warning.setVisible(true);

                if (readCacheCheckBox != null) {
                    readCacheCheckBox.setVisible(false);
                }

                if (writeCacheCheckBox != null) {
                    writeCacheCheckBox.setVisible(false);
                }
            } else {
                advancedMappingButton.setVisible(server != null);
                hcPolicyEnumCombo.setVisible(false);
                dataPolicyBound.setVisible(false);
                warning.setVisible(false);
                if (readCacheCheckBox != null) {
                    readCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                }
                if (writeCacheCheckBox != null) {
                    writeCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                }
            }

        }

        /**
         * The rdm rows follow vmwareRdmMethod. The format section is hidden when there is no
         * format method, or when an rdm method exists but its box is unticked. The edit button
         * shows only while the format box is ticked. serverSection is set twice, and the second
         * assignment decides.
         */
        private void setSaLabels() {
            enableHCBound.setVisible(server != null && server.getApiObject().getHostCacheIndex() != 0);
            rdmChBox.setVisible(vmwareRdmMethod != null);
            rdmLabel.setVisible(vmwareRdmMethod != null);
            serverSection.setVisible(vmwareRdmMethod != null);

            if ((vmWareCreateMethod == null && winCreateMethod == null && winClustCreateMethod == null) || (vmwareRdmMethod != null && !rdmChBox.isSelected())) {
                saEditBtn.setVisible(false);
                formatVolumeChBox.setVisible(false);
                serverNameLabel.setVisible(false);
                serverSection.setVisible(false);
            } else {
                formatVolumeChBox.setVisible(true);
                serverNameLabel.setVisible(true);
                serverSection.setVisible(true);
                saEditBtn.setVisible(formatVolumeChBox.isSelected());
            }
        }

        /**
         * Warns when the source and destination Secure Data states differ, but only when the
         * source state is known. For example, a Secured source with a NotSecured destination shows
         * the warning, and an unknown source hides it. The destination disk folder is found from
         * the destination storage type. The source disk folder comes from the storage type
         * selection or from the disk folder combo.
         */
        private void setReplSecureDataWarningLabels() {
            if (this.replicationChBox.isSelected() && this.replicationCreate != null) {
                SecureDataStateEnum destinationSecureDataState = null;
                SecureDataStateEnum sourceSecureDataState = null;
                // Position 0 of the destination storage type's instance id chooses the SC service
                // and position 1 the storage type. The disk folder of that type is then resolved
                // within the same service.
                String replStorageTypeInstanceId = this.replicationCreate.getDestinationVolumeAttributes().getStorageType().getInstanceId();
                //Get the destination volumes disk folder SecureDataState
                long replSCIndex = ClientUtil.parseIndexFromInstanceId(replStorageTypeInstanceId, 0);
                StorageCenterService replService = StorageCentersManager.get().getScService(replSCIndex);
                long replStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(replStorageTypeInstanceId, 1);
                String replDiskFolderInstanceId = replService.getScStorageType(replStorageTypeIndex, true)
                        .getApiObject().getDiskFolder().getInstanceId();
                long replDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(replDiskFolderInstanceId, 1);
                destinationSecureDataState = replService.getScDiskFolder(replDiskFolderIndex, true)
                        .getApiObject().getSecureDataState();
                //Get the source volumes disk folder SecureDataState
                if (this.userPrefs != null) {
                    String sourceDiskFolderInstanceId = null;
                    // Without storage type management, the source disk folder is the combo
                    // selection or, failing that, the first managed folder recorded in setupUi.
                    if (service.supportsStorageTypeManagement()) {
                        if (this.userPrefs.isAllowStorageTypeSelection()) {
                            sourceDiskFolderInstanceId = this.storageTypeCombo.getSelected().getApiObject().getDiskFolder().getInstanceId();
                        } else if (this.userPrefs.getStorageType() == null) {
                            ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(this.service.getScStorageTypeList());
                            if (storageTypes.size() > 0) {
                                sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
                            }
                        } else {
                            String sourceStorageTypeInstanceId = this.userPrefs.getStorageType().getInstanceId();
                            long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
                            StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
                            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceDiskFolderInstanceId = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true)
                                    .getApiObject().getDiskFolder().getInstanceId();
                        }
                    } else {
                        if (this.diskFolderCombo != null && this.diskFolderCombo.getSelected() != null) {
                            sourceDiskFolderInstanceId = this.diskFolderCombo.getSelected().getApiObject().getInstanceId();
                        } else {
                            sourceDiskFolderInstanceId = selectedDiskFolderInstanceId;
                        }
                    }
                    long sourceDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                    ScDiskFolderUi sourceDiskFolder = service.getScDiskFolder(sourceDiskFolderIndex, true);
                    if (sourceDiskFolder != null) {
                        sourceSecureDataState = sourceDiskFolder.getApiObject().getSecureDataState();
                    }
                }
                //Enable label if the source SecureDataState is known and the destination does not match it
                if ((sourceSecureDataState == SecureDataStateEnum.Secured && destinationSecureDataState != SecureDataStateEnum.Secured)
                        || (sourceSecureDataState == SecureDataStateEnum.NotSecured && destinationSecureDataState != SecureDataStateEnum.NotSecured)) {
                    secureDataReplWarningLabel.setVisible(true);
                } else {
                    secureDataReplWarningLabel.setVisible(false);
                }
            } else {
                secureDataReplWarningLabel.setVisible(false);
            }
        }

        /**
         * Uses the same mismatch rule as the replication warning, but against the Live Volume
         * secondary disk folder. It always finds the source folder through the storage type path
         * and hides the label unless a mismatch is found.
         */
        private void setLVSecureDataWarningLabels() {
            boolean showLVSecureDataWarning = false;
            if (lvChBox.isSelected()
                    && lvCreateOptions != null
                    && lvCreateOptions.getLiveVolumeCreateMethod() != null
                    && lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes() != null) {
                SecureDataStateEnum destinationSecureDataState = null;
                SecureDataStateEnum sourceSecureDataState = null;
                //Get secureDataState for liveVolume's secondary disk folder
                String lvStorageTypeInstanceId = lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes().getStorageType().getInstanceId();
                long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 0);
                StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
                long lvStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 1);
                String liveDiskFolderInstanceId = lvService.getScStorageType(lvStorageTypeIndex, true)
                        .getApiObject().getDiskFolder().getInstanceId();
                long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(liveDiskFolderInstanceId, 1);
                destinationSecureDataState = lvService.getScDiskFolder(lvFolderIndex, true)
                        .getApiObject().getSecureDataState();
                //Get the source volumes disk folder SecureDataState
                if (this.userPrefs != null) {
                    String sourceDiskFolderInstanceId = null;
                    if (this.userPrefs.isAllowStorageTypeSelection()) {
                        sourceDiskFolderInstanceId = this.storageTypeCombo.getSelected().getApiObject().getDiskFolder().getInstanceId();
                    } else if (this.userPrefs.getStorageType() == null) {
                        ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(this.service.getScStorageTypeList());
                        if (storageTypes.size() > 0) {
                            sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
                        }
                    } else {
                        String sourceStorageTypeInstanceId = this.userPrefs.getStorageType().getInstanceId();
                        long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                        sourceDiskFolderInstanceId = this.service.getScStorageType(sourceStorageTypeIndex, true)
                                .getApiObject().getDiskFolder().getInstanceId();
                    }
                    long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                    ScDiskFolderUi sourceDiskFolder = service.getScDiskFolder(sourceFolderIndex, true);
                    if (sourceDiskFolder != null) {
                        sourceSecureDataState = sourceDiskFolder.getApiObject().getSecureDataState();
                    }
                }
                //Enable the LV label if the source and destination SecureDataState do not match
                if ((sourceSecureDataState == SecureDataStateEnum.Secured && destinationSecureDataState != SecureDataStateEnum.Secured)
                        || (sourceSecureDataState == SecureDataStateEnum.NotSecured && destinationSecureDataState != SecureDataStateEnum.NotSecured)) {
                    showLVSecureDataWarning = true;
                }
            }
            //Show or hide label as necessary
            secureDataLVWarningLabel.setVisible(showLVSecureDataWarning);
        }

        /**
         * Looks only at the first managed replication. The warning shows when its destination is
         * Secured while the source or the Live Volume secondary is NotSecured, or when its
         * destination is NotSecured while either of them is Secured. For example, a Secured
         * source, a Secured secondary and a NotSecured managed destination show both labels.
         */
        private void setMRSecureDataWarningLabels() {
            boolean showMRSecureDataWarning = false;
            if (lvChBox.isSelected() && lvCreateOptions != null) {
                List<ScReplication.ScReplicationCreateMethod> replCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                if (replCreateMethods.size() > 0 && lvCreateMethod != null && lvCreateMethod.getSecondaryVolumeAttributes() != null) {
                    //Get replication's destination volume SecureDataState
                    String mrStorageTypeInstanceId = replCreateMethods.get(0).getDestinationVolumeAttributes().getStorageType().getInstanceId();
                    long mrSCIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 0);
                    StorageCenterService mrService = StorageCentersManager.get().getScService(mrSCIndex);
                    long mrStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 1);
                    String mrDiskFolderInstanceId = mrService.getScStorageType(mrStorageTypeIndex, true)
                            .getApiObject().getDiskFolder().getInstanceId();
                    long mrDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(mrDiskFolderInstanceId, 1);
                    SecureDataStateEnum mrSecureDataState = mrService.getScDiskFolder(mrDiskFolderIndex, true)
                            .getApiObject().getSecureDataState();
                    //Get liveVolume's secondary disk folder SecureDataState
                    String lvStorageTypeInstanceId = lvCreateMethod.getSecondaryVolumeAttributes().getStorageType().getInstanceId();
                    long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 0);
                    StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
                    long lvStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 1);
                    String liveDiskFolderInstanceId = lvService.getScStorageType(lvStorageTypeIndex, true)
                            .getApiObject().getDiskFolder().getInstanceId();
                    long lvDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(liveDiskFolderInstanceId, 1);
                    SecureDataStateEnum lvSecureDataState = lvService.getScDiskFolder(lvDiskFolderIndex, true)
                            .getApiObject().getSecureDataState();
                    SecureDataStateEnum sourceSecureDataState = null;
                    //Get the source volumes disk folder SecureDataState
                    if (this.userPrefs != null) {
                        String sourceDiskFolderInstanceId = null;
                        if (this.userPrefs.isAllowStorageTypeSelection()) {
                            sourceDiskFolderInstanceId = this.storageTypeCombo.getSelected().getApiObject().getDiskFolder().getInstanceId();
                        } else if (this.userPrefs.getStorageType() == null) {
                            ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(this.service.getScStorageTypeList());
                            if (storageTypes.size() > 0) {
                                sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
                            }
                        } else {
                            String sourceStorageTypeInstanceId = this.userPrefs.getStorageType().getInstanceId();
                            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                            sourceDiskFolderInstanceId = this.service.getScStorageType(sourceStorageTypeIndex, true)
                                    .getApiObject().getDiskFolder().getInstanceId();
                        }
                        long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
                        sourceSecureDataState = this.service.getScDiskFolder(sourceFolderIndex, true)
                                .getApiObject().getSecureDataState();
                    }
                    //Enable the MR warning if the source or live volume SecureDataState conflicts with the managed replication destination
                    if (((sourceSecureDataState == SecureDataStateEnum.NotSecured || lvSecureDataState == SecureDataStateEnum.NotSecured)
                            && mrSecureDataState == SecureDataStateEnum.Secured)
                            || ((sourceSecureDataState == SecureDataStateEnum.Secured || lvSecureDataState == SecureDataStateEnum.Secured)
                            && mrSecureDataState == SecureDataStateEnum.NotSecured)) {
                        showMRSecureDataWarning = true;
                    }
                }
            }
            //Show or hide labels as necessary
            secureDataMRWarningLabel1.setVisible(showMRSecureDataWarning);
            secureDataMRWarningLabel2.setVisible(showMRSecureDataWarning);
        }


        /**
         * Order matters. It checks the service and storage types, loads server agents, then reads
         * preferences, which initControls needs. Next it builds the controls, applies the server
         * agent options, fills the folder tree and sets the initial values. The layout is built
         * last, on the event thread, through invokeLater.
         */
        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if (service == null) {
                // This local service shadows the field set by the constructor. Both come from the
                // same lookup.
                return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToFindSCService", ClientCatalog.getCatalog(), new Object[]{storageCenter.getScSerialNumber()});
            }

            if (service.getCapabilities().isStorageTypeManagementSupported() && service.getScStorageTypeList().size() == 0) {
                // When the SC manages storage types but has none, the dialog ends with an error
                // instead of building a form with no type to choose.
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoStorageTypeFoundVolCreate", ClientCatalog.getCatalog(), new Object[0]);
            }

            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                // Server agents are loaded before the setServerAgent calls below, which look them
                // up.
                ServerAgentManager.get().load();
            }

            userPrefs = service.getScUserPreferences(true);

            initControls();

            if (server != null) {
                // First call, with the question enabled. startMultiCreate stops the question in
                // multiple-create mode. A false result means the user moved to the servers view.
                if (!setServerAgent(true, startMultiCreate)) {
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            // The folder tree must be filled before the default folder can be selected in it.
            ScVolumeCreateDialog.this.fillVolumeFolderTree();
            ScVolumeCreateDialog.this.selectInTreePanel(defaultFolder);

            //Set the initial values of bound controls that are not initialized until after they are added
            try {
                boolean flashOptimized = false;
                ScStorageType prefStorageType = null;
                ScDiskFolder prefDiskFolder = null;
                // All warnings start hidden; the layout block works them out again once the
                // controls are added.
                secureDataReplWarningLabel.setVisible(false);
                secureDataLVWarningLabel.setVisible(false);
                secureDataMRWarningLabel1.setVisible(false);
                secureDataMRWarningLabel2.setVisible(false);

                if (userPrefs != null) {
                    if (readCacheCheckBox != null) {
                        readCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                    }
                    if (writeCacheCheckBox != null) {
                        writeCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                    }
                    enableCompressionCheckBox.setVisible(userPrefs.isAllowCompressionSelection());

                    if (service.supportsStorageTypeManagement()) {
                        if (userPrefs.isAllowStorageTypeSelection()) {
                            storageTypeCombo.updateList(service.getScStorageTypeList());
                        } else {
                            storageTypeBound.setVisible(false);
                        }
                        ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(service.getScStorageTypeList());

                        // When editing, the restored method's storage type wins. A new volume
                        // takes the preferred type or the first type in the list.
                        if (!createVolume && volumeCreateMethod != null && volumeCreateMethod.getStorageType() != null) {
                            prefStorageType = volumeCreateMethod.getStorageType().getApiObject(ConnectionManager.getService());
                        } else {
                            if (userPrefs.getStorageType() == null) {
                                if (storageTypes.size() > 0) {
                                    prefStorageType = storageTypes.get(0).getApiObject();
                                }
                            } else {
                                prefStorageType = userPrefs.getStorageType().getApiObject(ConnectionManager.getService());
                            }
                        }

                        ScStorageTypeUi prefStorageTypeUi = null;
                        // The combo is matched by instance id against the list, so the selected
                        // item is the list's own UI object and not a new one.
                        if (prefStorageType != null) {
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

                        // flashOptimized is used further down to choose the profile list and the
                        // selected profile.
                        flashOptimized = prefStorageType == null ? false : prefStorageType.isFlashOptimized();
                        flashTypeSelected = flashOptimized;
                    } else {
                        // getDiskFolderUis returns folders only when more than one managed,
                        // non-empty folder exists. With one folder the list is empty, no id is
                        // recorded and the combo is hidden.
                        List<ScDiskFolderUi> managedDiskFolderUis = getDiskFolderUis(service);

                        if (managedDiskFolderUis.size() > 0) {
                            selectedDiskFolderInstanceId = managedDiskFolderUis.get(0).getApiObject().getInstanceId();
                        }

                        if (managedDiskFolderUis.size() > 1) {
                            diskFolderCombo.updateList(managedDiskFolderUis);
                            if (!createVolume && volumeCreateMethod != null && volumeCreateMethod.getDiskFolder() != null) {
                                prefDiskFolder = volumeCreateMethod.getDiskFolder().getApiObject(ConnectionManager.getService());
                            } else {
                                if (userPrefs.getDiskFolder() == null) {
                                    if (managedDiskFolderUis.size() > 1) {
                                        prefDiskFolder = managedDiskFolderUis.get(0).getApiObject();
                                    }
                                } else {
                                    prefDiskFolder = userPrefs.getDiskFolder().getApiObject(ConnectionManager.getService());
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

                    final Collection<ScStorageProfileUi> allStorageProfiles = service.getScStorageProfileList();
                    for (ScStorageProfileUi profile : allStorageProfiles) {
                        // Flash profile detection by name: the first profile that the user did not
                        // create and whose name contains "Flash Optimized".
                        if (!profile.getApiObject().isUserCreated() && profile.getApiObject().getName().contains("Flash Optimized")) {
                            flashOptimizedProfile = profile;
                            break;
                        }
                    }

                    // When editing on a flash type, the restored profile becomes the flash profile
                    // and the preferred profile comes from preferences. On any other type the
                    // restored profile becomes the preferred one.
                    if (!createVolume && volumeCreateMethod != null && volumeCreateMethod.getStorageProfile() != null) {
                        ScStorageProfile selectedProfile = volumeCreateMethod.getStorageProfile().getApiObject(ConnectionManager.getService());
                        if (flashOptimized) {
                            flashOptimizedProfile = service.getScStorageProfile(selectedProfile.getIndex());
                            ScStorageProfile selectedPreferredProfile = userPrefs.getStorageProfile().getApiObject(ConnectionManager.getService());
                            preferredProfile = service.getScStorageProfile(selectedPreferredProfile.getIndex());
                        } else {
                            preferredProfile = service.getScStorageProfile(selectedProfile.getIndex());
                        }
                    } else {
                        ScStorageProfile selectedProfile = userPrefs.getStorageProfile().getApiObject(ConnectionManager.getService());
                        preferredProfile = service.getScStorageProfile(selectedProfile.getIndex());
                    }
                    // When selection is not allowed, the combo is hidden but still receives a
                    // selected item below.
                    if (userPrefs.isAllowStorageProfileSelection()) {
                        Collection<ScStorageProfileUi> storageProfiles = StorageCenterUtil.getAllowedStorageProfiles(allStorageProfiles, flashOptimized, null);
                        storageProfileCombo.updateList(storageProfiles);
                    } else {
                        storageProfileBound.setVisible(false);
                    }
                    if (flashOptimized) {
                        storageProfileCombo.setSelectedItem(flashOptimizedProfile);
                        flashTypeSelected = true;
                    } else {
                        storageProfileCombo.setSelectedItem(preferredProfile);
                        flashTypeSelected = false;
                    }
                }

                // A new volume without a server uses the preferences' base name. A server named in
                // the preferences is then preselected, which sets up the advanced mapping button
                // and the host cache box here.
                if (createVolume) {
                    String baseName = "";
                    if (server == null) {
                        baseName = ClientCatalog.getMessage("SC_NewVolume");
                        if (userPrefs != null) {
                            baseName = userPrefs.getBaseVolumeName();
                            if (userPrefs.getServer() != null) {
                                ScServer preferredServer = userPrefs.getServer().getApiObject(ConnectionManager.getService());
                                if (preferredServer != null) {
                                    server = service.getScServer(preferredServer.getIndex());
                                    serverLabel.setText(preferredServer.getName());
                                    advancedMappingButton.setVisible(server != null);
                                    enableHCBound.setVisible(server != null && server.getApiObject().getHostCacheIndex() != 0);
                                }
                            }
                        }
                    } else {
                        // With a server, the base name comes from a catalog message that takes the
                        // server's name.
                        baseName = ClientCatalog.getMessage("SC_ServerVolumeBaseName", server.getApiObject().getName());
                    }
                    // Uses ClientUtil.generateUniqueName against the existing volumes only, not
                    // this class's helper, because a single create has no queued options.
                    String defaultName = ClientUtil.generateUniqueName(baseName, service.getScVolumeList(), ScVolume.gName);
                    nameField.setText(defaultName);
                    secureDataReplWarningLabel.setVisible(false);
                    secureDataLVWarningLabel.setVisible(false);
                    secureDataMRWarningLabel1.setVisible(false);
                    secureDataMRWarningLabel2.setVisible(false);

                    if (userPrefs != null) {
                        // Resolving the preferred profiles may throw RallarelApiMethodException,
                        // which the catch below turns into an error answer.
                        updateReplayProfiles(userPrefs.getReplayProfileList());

                        if (service.supportsStorageTypeManagement()) {
                            // Writes the preferred storage type or disk folder into the method,
                            // depending on the same capability test used for the controls.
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
                    // When editing, the restored folder is selected in the tree, and the name,
                    // size, replay profiles and flags come from the method.
                    if (volumeCreateMethod.getVolumeFolder() != null) {
                        ScVolumeFolder volumeFolder = volumeCreateMethod.getVolumeFolder().getApiObject(ConnectionManager.getService());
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

                // Second setServerAgent call, without the question. It is skipped in
                // multiple-create mode. It rebuilds the server agent methods once the label and
                // the possible preferred server are in place.
                if (server != null) {

                    serverLabel.setText(server.getApiObject().getName());
                    serverLabel.setIcon(service.getScServer(server.getApiObjectIndex().longValue()).getSmallImage());
                    if (!fromMultiCreate) {
                        if (!setServerAgent(false, false)) {
                            return CmlDialog.CmlDialogAnswer.error();
                        }
                    }
                }

                // Worked out again here because the server may have come from preferences.
                enableHCBound.setVisible(server != null && server.getApiObject().getHostCacheIndex() != 0);

                // Only the label is restored; the department itself is already in cbDepartment
                // from the options constructor.
                if (Client.getEmLicense().isChargeback() && cbDepartment != null) {
                    cbDeptLabel.setText(cbDepartment.getApiObject().getName());
                }

            } catch (RallarelApiMethodException ex) {
                CmlUiUtil.showExceptionDialog(ex);
                return CmlDialog.CmlDialogAnswer.error();
            }

            // Chargeback settings exist only under ProviderEnum.EnterpriseManager; otherwise
            // settings is null and no department row is added.
            final CbSettings settings = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager
                    ? ChargebackManager.get().getSettings() : null;

            // The listener is added after the initial values are set, and setHcEnables is run once
            // so the visibility matches the starting state.
            enableHcBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setHcEnables();
                    setLvLabels();
                }
            });
            setHcEnables();

            final ScStorageSettings storageSettings = service.getScStorageSettings();
            // Builds the form on the event thread. removeAll clears any earlier layout first, and
            // the label and warning methods run after the controls are added so their visibility
            // takes effect.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    // The base name and count replace the name field only for a new
                    // multiple-create entry, not when editing a single queued row.
                    if (fromMultiCreate && !editSingleMultiVolume) {
                        addComponentAsBound(ClientCatalog.getMessage("SC_VolumeCount"), volumeCountField);
                        addBound(baseNameField);
                    } else {
                        addBound(nameField);
                    }
                    addBound(sizeField);
                    // The folder bound reads from the dialog's tree panel and starts with the
                    // default folder, or none.
                    addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class,
                            ScVolume.ScVolumeCreateMethod.gVolumeFolder, ScVolumeCreateDialog.this.getTreePanel(), defaultFolder == null ? null : defaultFolder.getApiObject(), false));
                    addBound(CmlApiBoundControl.createNotesBound(ScVolume.ScVolumeCreateMethod.gNotes, volumeCreateMethod.getNotes()));

                    addSection();
                    addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);

                    // CMM volumes get no server row, so they are never mapped from this dialog.
                    if (!isFromCmm) {
                        addComponentAsBound(ClientCatalog.getMessage("SC_Server"), serverLabel, serverButton);
                        if (service.getScUserPreferences().isAllowAdvancedMapping()) {
                            addComponentAsBound("", CmlLabel.createMessage(""), advancedMappingButton);
                        }
                    }

                    if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                        addBoundWithoutLabel(enableHCBound);
                        addComponent(warning);
                        addBound(hcPolicyEnumCombo);
                        addBound(dataPolicyBound);
                        // The department row needs the chargeback license, SC admin rights and
                        // chargeback enabled in the settings.
                        if (Client.getEmLicense().isChargeback()
                                && StorageCentersManager.get().getScUi(storageCenter.getScSerialNumber()).isScUserAdmin()) {
                            if (settings != null && settings.isEnabled()) {
                                addComponentAsBound(ClientCatalog.getMessage("CB_cbDepartment"), cbDeptLabel, cbDeptButton);
                            }
                        }
                    }
                    // The cache section needs both the preference and cache management support; in
                    // other cases the check boxes are not added.
                    if (userPrefs.isAllowCacheSelection() && service.supportsCacheManagement()) {
                        addSection();
                        addBound(readCacheCheckBox);
                        addBound(writeCacheCheckBox);
                    }
                    addSection();
                    if (service.supportsCompression()) {
                        addBound(enableCompressionCheckBox);
                        // The pause warning is read from the storage settings fetched before
                        // invokeLater.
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

                    // The server agent, replication and Live Volume sections exist only under
                    // ProviderEnum.EnterpriseManager and only outside CMM mode.
                    if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && !isFromCmm) {
                        addSection(serverSection);
                        addComponent(rdmChBox);
                        addComponent(null, rdmLabel, null, false);
                        addComponent(formatVolumeChBox);
                        addComponent(null, serverNameLabel, saEditBtn, false);

                        // Replication and Live Volume are offered only to SC admins. For other
                        // users only setSaLabels runs, so the replication and Live Volume label
                        // methods are never called for them.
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

                            // The check boxes are synced to the restored options first, so the
                            // label methods that follow keep the options instead of clearing them.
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

        /**
         * Keeps managed disk folders that hold at least one disk, and returns them only when there
         * are two or more. For example, three folders of which two qualify give a list of two; one
         * qualifying folder gives an empty list.
         */
        private List<ScDiskFolderUi> getDiskFolderUis(StorageCenterService scService) {
            if (!scService.getCapabilities().isStorageTypeManagementSupported()) {
                Collection<ScDiskFolderUi> diskFolderUis = scService.getScDiskFolderList();

                List<ScDiskFolderUi> managedDiskFolderUis = new ArrayList<ScDiskFolderUi>();

                for (ScDiskFolderUi diskFolder : diskFolderUis) {
                    if ((diskFolder.getApiObject().isManaged()) && (diskFolder.getApiObject().getDiskCount() > 0L)) {
                        managedDiskFolderUis.add(diskFolder);
                    }

                }

                if (managedDiskFolderUis.size() > 1) {
                    return managedDiskFolderUis;
                }

            }

            return new ArrayList();
        }

        /**
         * Applies the host cache and compression settings to the mapping and method, logs the
         * placement, builds the options and then creates the volume or only returns the options,
         * depending on createVolume.
         */
        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            /*
             * Fluid Cache
             */
            if (this.enableHcBox.isVisible() && this.server != null && this.server.getApiObject().getHostCacheIndex() != 0) {
                // A mapping is created only for host cache. With the box unticked, it still
                // records the None policy and the Proportional data policy.
                if (this.advancedMapping == null)
                    advancedMapping = new ScAdvancedMapping();

                if (enableHcBox.isSelected()) {
                    advancedMapping.setHostCachePolicy(hcPolicyEnumCombo.getSelected());
                    advancedMapping.setHostCacheDataPolicy(hostCacheDataPolicyChkBox.isSelected() ? FluidCacheDataPolicyEnum.ClientAffinity : FluidCacheDataPolicyEnum.Proportional);
                } else {
                    advancedMapping.setHostCachePolicy(FluidCacheVolumePolicyEnum.None);
                    advancedMapping.setHostCacheDataPolicy(FluidCacheDataPolicyEnum.Proportional);

                }
            }

            // Host cache and the array's own read and write cache are exclusive, so both are
            // forced off while host cache is enabled.
            if (server != null && server.getApiObject().getHostCacheIndex() != 0 && this.enableHcBox.isSelected()) {
                volumeCreateMethod.setReadCache(false);
                volumeCreateMethod.setWriteCache(false);
            }

            /*
             * Compression
             */
            if (enableCompressionCheckBox.getCheckBox().isVisible() && enableCompressionCheckBox.isSelected()) {
                // Compression is only ever switched on here. When the box is hidden or unticked,
                // whatever value the method already holds is kept.
                volumeCreateMethod.setCompressionEnabled(true);
            }

            /*
             * Debug logging
             */
            if (volumeCreateMethod.getStorageProfile() != null)
                ClientLoggingUtil.logMessage("StorageProfile: " + volumeCreateMethod.getStorageProfile().getInstanceName());

            if (volumeCreateMethod.getStorageType() == null)
                ClientLoggingUtil.logMessage("StorageType: null");
            else
                ClientLoggingUtil.logMessage("StorageType: " + volumeCreateMethod.getStorageType().getInstanceName());

            if (volumeCreateMethod.getDiskFolder() == null)
                ClientLoggingUtil.logMessage("DiskFolder: null");
            else
                ClientLoggingUtil.logMessage("DiskFolder: " + volumeCreateMethod.getDiskFolder().getInstanceName());

            // Format methods are dropped when the format box is unticked and there is either no
            // rdm method or the rdm box is ticked. For example, an unticked format box with no rdm
            // gives three nulls, while a ticked format box keeps them. The rdm method goes on only
            // when its box is ticked. A single create passes an empty base name and a count of 1.
            volumeCreateOptions = new VolumeOptions(null, volumeCreateMethod, null, server, advancedMapping,
                    cbDepartment, replicationCreate, lvCreateOptions, (formatVolumeChBox.isSelected() == false && (vmwareRdmMethod == null || rdmChBox.isSelected())) ? null : vmWareCreateMethod,
                            (formatVolumeChBox.isSelected() == false && (vmwareRdmMethod == null || rdmChBox.isSelected())) ? null : winCreateMethod,
                                    (formatVolumeChBox.isSelected() == false && (vmwareRdmMethod == null || rdmChBox.isSelected())) ? null : winClustCreateMethod, (rdmChBox.isSelected() == false) ? null : vmwareRdmMethod,
                                            (!fromMultiCreate && !editSingleMultiVolume) ? "" : baseNameField.getTextField().getText(),
                                                    (!fromMultiCreate && !editSingleMultiVolume) ? 1 : volumeCountField.getValue());

            // runMethods sets the outer dialog's volume field as its first step, and the refresh
            // that follows reads that field's index.
            if (createVolume) {
                CmlDialog.CmlDialogAnswer answer = volumeCreateOptions.runMethods(ScVolumeCreateDialog.this, this,
                        refreshPanel);

                StorageCenterUtil.refreshVolumes(storageCenter.getSerialNumber(), volume.getIndex(), true, true, true);

                return answer;
            }

            // The collect path creates nothing. The caller reads volumeCreateOptions after OK.
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * A null or empty list writes an empty array, not null, into the method and clears the
         * icon. Otherwise the names are joined with ", " for the label, in selection order.
         */
        private void updateReplayProfiles() {
            StringBuilder replayProfileString = new StringBuilder();

            if (volumeCreateMethod != null) {
                if ((replayProfiles == null) || (replayProfiles.size() == 0)) {
                    volumeCreateMethod.setReplayProfileList(new ScReplayProfile[0]);
                    replayProfileLabel.setIcon(null);
                } else {

                    ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
                    replayProfiles.toArray(uiArray);

                    ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];

                    for (int i = 0; i < uiArray.length; i++) {
                        profileArray[i] = uiArray[i].getApiObject();
                        if (i > 0)
                            replayProfileString.append(", ");
                        replayProfileString.append(profileArray[i].getName());
                    }

                    volumeCreateMethod.setReplayProfileList(profileArray);
                    replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile", new String[0]));
                }
            }

            replayProfileLabel.setText(replayProfileString.toString());
        }

        /**
         * Resolves each instance through the API and then looks up the matching UI object in this
         * SC's service. A null array leaves the selection empty.
         */
        private void updateReplayProfiles(RallarelApiObjectInstance<ScReplayProfile>[] profileInstances)
                throws RallarelApiException, RallarelApiMethodException {
            replayProfiles = new ArrayList();

            if (profileInstances != null) {
                for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances) {
                    replayProfiles.add(service.getScReplayProfile(
                            profileInstance.getApiObject(ConnectionManager.getService()).getIndex()));
                }
            }

            updateReplayProfiles();
        }
    }//end of private class CreatePanel extends CmlMethodDialogPanel

    /**
     * Holds the queued VolumeOptions for a multiple create in a table. Rows are added, copied,
     * edited or removed through nested single-volume dialogs, and every row is run in order when
     * OK is pressed.
     */
    private class CreateMultiplePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 7335322157860464274L;

        private final ScVolumeFolderUi defaultFolder;
        private final ScServerUi defaultServer;
        /**
         * Defaults copied from user preferences in setupUi and used for each new row. When
         * preferences are missing they stay null or false.
         */
        private StorageSize defaultSize;
        private RallarelApiObjectInstance<ScReplayProfile>[] defaultReplayProfiles;
        private RallarelApiObjectInstance<ScStorageProfile> defaultStorageProfile;

        private RallarelApiObjectInstance<ScStorageType> defaultStorageType;
        private RallarelApiObjectInstance<ScDiskFolder> defaultDiskFolder;
        private boolean defaultReadCache;
        private boolean defaultWriteCache;
        private boolean defaultCompression;
        private String baseName;
        /**
         * Decides whether a new row gets the preferred storage type or the preferred disk folder.
         */
        private boolean supportsStorageType = true;
        private Collection<ScVolumeUi> volumeList;

        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumeCreateDialog.VolumeOptions> optionsTable;
        private ArrayList<ScVolumeCreateDialog.VolumeOptions> optionsList;

        private CreateMultiplePanel(ScVolumeFolderUi selectedFolder) {
            super(new BorderLayout(), "CreateMultiple", null);

            this.defaultFolder = selectedFolder;
            this.defaultServer = null;

            init();
        }

        private CreateMultiplePanel(ScServerUi selectedServer) {
            super(new BorderLayout(), "CreateMultiple", null);

            this.defaultFolder = null;
            this.defaultServer = selectedServer;

            init();
        }

        /**
         * Picks the column set from the profile preference, builds the table and buttons, and ties
         * the copy, edit and remove buttons to whether a row is selected.
         */
        private void init() {
            boolean showStorageProfiles = false;
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

            if (service != null) {
                ScUserPreferences prefs = service.getScUserPreferences();
                if (prefs != null)
                    showStorageProfiles = prefs.isAllowStorageProfileSelection();
            }

            optionsList = new ArrayList();

            // The column set is fixed here, so a change to the preference does not affect a dialog
            // that is already open.
            optionsTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(750, 450), true,
                    false, false, false, showStorageProfiles ? getMultiVolumeColumns() : getMultiVolumeColumnsNoStorageProfile());

            optionsTable.updateTable(optionsList);

            CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
            bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);

            CmlLabel addButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddVolume"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    addVolume(null);
                }
            });
            addButton.setIcon(CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }));

            // The copy button uses copyVolume, which renumbers the copy and its destinations
            // without opening a dialog. The context menu copy instead opens the add dialog for the
            // clone.
            final CmlLabel copyButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    ScVolumeCreateDialog.VolumeOptions options = optionsTable.getSelected();

                    if (options == null) {
                        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectVolumeToCopy"));
                    } else {

                        ScVolumeCreateDialog.VolumeOptions copyOptions = copyVolume(options);

                        optionsList.add(copyOptions);
                        optionsTable.updateTable(optionsList);
                    }
                }
            });
            copyButton.setIcon(
                    CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }));

            final CmlLabel editButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditVolume"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    ScVolumeCreateDialog.VolumeOptions options = optionsTable.getSelected();

                    if (options == null) {
                        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectVolumeToEdit"));
                    } else
                        editVolume(options);
                }
            });
            editButton.setIcon(
                    CmlImageManager.getInstance().getSmallImage("volume", new String[] { "properties" }));

            final CmlLabel removeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_RemoveVolume"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    ScVolumeCreateDialog.VolumeOptions options = optionsTable.getSelected();

                    if (options == null) {
                        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectVolumeToRemove"));
                    } else {
                        // Removes the selected row by object identity, so only that one entry
                        // goes.
                        optionsList.remove(options);
                        optionsTable.updateTable(optionsList);
                    }
                }
            });
            removeButton.setIcon(CmlImageManager.getInstance().getMiscImage("delete"));

            bottomPanel.add(copyButton);

            bottomPanel.add(CmlUiUtil.getSpacerX());

            bottomPanel.add(addButton);

            bottomPanel.add(CmlUiUtil.getSpacerX());

            bottomPanel.add(editButton);

            bottomPanel.add(CmlUiUtil.getSpacerX());

            bottomPanel.add(removeButton);

            bottomPanel.add(Box.createGlue());

            add(optionsTable, "Center");
            add(bottomPanel, "South");

            optionsTable.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    boolean hasSelected = optionsTable.getSelected() != null;

                    copyButton.setEnabled(hasSelected);
                    editButton.setEnabled(hasSelected);
                    removeButton.setEnabled(hasSelected);
                }
            });
            // With nothing selected at the start, the three row buttons start disabled.
            boolean hasSelected = optionsTable.getSelected() != null;

            copyButton.setEnabled(hasSelected);
            editButton.setEnabled(hasSelected);
            removeButton.setEnabled(hasSelected);
        }

        /**
         * Checks the service and storage types and may offer to move to the servers view. It then
         * copies the preference defaults and opens the first add dialog straight away; cancelling
         * that first dialog exits the wizard.
         */
        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            // Initializes the defaults in this dialog
            StorageCenterService service = StorageCentersManager.get().getScService(ScVolumeCreateDialog.this.storageCenter.getScSerialNumber());
            if (service == null) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToFindSCService", ClientCatalog.getCatalog(), ScVolumeCreateDialog.this.storageCenter.getScSerialNumber());
            }

            if (service.getCapabilities().isStorageTypeManagementSupported() && service.getScStorageTypeList().size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoStorageTypeFoundVolCreate", ClientCatalog.getCatalog());
            }

            if (defaultServer != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                boolean isCluster = defaultServer.getApiObject() instanceof ScServerCluster;
                SaServerUi saServer = null;
                SaVmWareClusterUi vmCluster = null;
                SaWindowsClusterUi winCluster = null;

                if (!isCluster) {
                    saServer = ServerAgentManager.get().getServerForStorageCenterServer(defaultServer.getApiObject());
                } else {
                    vmCluster = ServerAgentManager.get().getVmwareClusterForStorageCenterServer(defaultServer.getApiObject());
                    winCluster = ServerAgentManager.get().getWinClusterForStorageCenterServer(defaultServer.getApiObject());
                }

                // Asked only when an agent exists. Unlike the single panel, there is no virtual
                // machine check, and each agent that was found has its view opened.
                if ((saServer != null || vmCluster != null || winCluster != null) && CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_GoToOsPerspective_Multi"))) {
                    if (saServer != null) {
                        Client.getPanel().getServersViewer().goToServersView(saServer, service.getSc());
                    }
                    if (vmCluster != null) {
                        Client.getPanel().getServersViewer().goToServersView(vmCluster, service.getSc());
                    }
                    if (winCluster != null) {
                        Client.getPanel().getServersViewer().goToServersView(winCluster, service.getSc());
                    }

                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            // Read with the same argument as in CreatePanel.setupUi.
            ScUserPreferences prefs = service.getScUserPreferences(true);

            if (defaultServer == null) {
                baseName = ClientCatalog.getMessage("SC_NewVolume");
                if (prefs != null) {
                    baseName = prefs.getBaseVolumeName();
                }
            } else {
                baseName = ClientCatalog.getMessage("SC_ServerVolumeBaseName", defaultServer.getApiObject().getName());
            }

            volumeList = service.getScVolumeList();
            supportsStorageType = service.supportsStorageTypeManagement();
            if (prefs != null) {
                defaultSize = prefs.getVolumeSize();
                defaultReplayProfiles = prefs.getReplayProfileList();
                defaultStorageProfile = prefs.getStorageProfile();
                defaultStorageType = prefs.getStorageType();
                defaultDiskFolder = prefs.getDiskFolder();
                defaultReadCache = prefs.isReadCacheEnabled();
                defaultWriteCache = prefs.isWriteCacheEnabled();
                defaultCompression = prefs.isCompressionEnabled();
            }

            // Opens the first nested dialog during setup, so the table already has entries when
            // this dialog appears.
            VolumeOptions returnOptions = addVolume(null);
            if (returnOptions == null) {
                return CmlDialog.CmlDialogAnswer.exitWizard();
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }

        // Clones the options under a unique name and gives the replication destinations the same trailing number
        private VolumeOptions copyVolume(VolumeOptions options) {
            // The regular expression splits a trailing number, with any spaces before it, from the
            // base. For example, "Data 7" gives the base "Data". If "Data 1" and "Data 2" are
            // taken, the unique name is "Data 3" and its index is " 3". A replication destination
            // named "Copy of Data 7" then becomes "Copy of Data 3".
            String baseName = options.getName();
            Pattern r = Pattern.compile("(.*?)( *\\d+)$");
            Matcher m = r.matcher(baseName);
            if (m.find()) {
                baseName = m.group(1);
            }
            // Checked against both the existing volumes and every queued row.
            String uniqueName = ScVolumeCreateDialog.generateUniqueName(baseName, volumeList, optionsList, ScVolume.gName);
            String index = "";
            m = r.matcher(uniqueName);
            if (m.find()) {
                index = m.group(2);
            }

            // The clone gets the unique name. Its server agent placeholders are filled from the
            // created volume's name when it runs.
            VolumeOptions result = options.clone(uniqueName);

            // Only one of the two branches can apply, because the dialog never sets both
            // replication and Live Volume.
            if (result.replCreateMethod != null) {
                ScVolumeCreateAttributes volAttr = result.replCreateMethod.getDestinationVolumeAttributes();
                String destinationName = volAttr.getName().trim();
                String destBaseName = destinationName;
                m = r.matcher(destinationName);
                if (m.find()) {
                    destBaseName = m.group(1);
                }
                destinationName = destBaseName + index;
                volAttr.setName(destinationName);
                result.replCreateMethod.setDestinationVolumeAttributes(volAttr);
            } else if (result.lvCreateOptions != null) {
                ScLiveVolume.ScLiveVolumeCreateMethod lvCreate = result.lvCreateOptions.getLiveVolumeCreateMethod();
                ScVolumeCreateAttributes destVol = lvCreate.getSecondaryVolumeAttributes();
                String secondaryVolumeName = destVol.getName();
                m = r.matcher(secondaryVolumeName);
                if (m.find()) {
                    secondaryVolumeName = m.group(1);
                }
                secondaryVolumeName = secondaryVolumeName + index;
                destVol.setName(secondaryVolumeName);
                lvCreate.setSecondaryVolumeAttributes(destVol);
                // Only the first managed replication's destination is renamed to the new index;
                // any others keep their copied names.
                List<ScReplication.ScReplicationCreateMethod> lxrs = result.lvCreateOptions.getManagedReplicationCreateMethods();
                if (lxrs.size() > 0) {
                    ScReplication.ScReplicationCreateMethod lxrMethod = lxrs.get(0);
                    ScVolumeCreateAttributes volAttr = lxrMethod.getDestinationVolumeAttributes();
                    String destinationName = volAttr.getName().trim();
                    String destBaseName = destinationName;
                    m = r.matcher(destinationName);
                    if (m.find()) {
                        destBaseName = m.group(1);
                    }
                    destinationName = destBaseName + index;
                    volAttr.setName(destinationName);
                    lxrMethod.setDestinationVolumeAttributes(volAttr);
                }
            }

            return result;
        }

        // Designed to handle multiples of the same volume
        private VolumeOptions addVolume(VolumeOptions options) {
            // Without options, a new row is built from the captured defaults and a unique name.
            // The nested dialog then opens in multiple-create mode.
            if (options == null) {
                ScVolume.ScVolumeCreateMethod method = new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "", new StorageSize(500.0, StorageSize.StorageSizeType.GB), ScVolumeCreateDialog.this.storageCenter);
                if (defaultFolder != null) {
                    method.setVolumeFolder(defaultFolder.getApiObject());
                }

                String defaultName = ScVolumeCreateDialog.generateUniqueName(baseName, volumeList, optionsList, ScVolume.gName);
                method.setName(defaultName);
                method.setSize(defaultSize);
                method.setReplayProfileList(defaultReplayProfiles);
                method.setStorageProfile(defaultStorageProfile);
                if (supportsStorageType) {
                    method.setStorageType(defaultStorageType);
                } else {
                    method.setDiskFolder(defaultDiskFolder);
                }
                method.setReadCache(defaultReadCache);
                method.setWriteCache(defaultWriteCache);
                method.setCompressionEnabled(defaultCompression);
                // The row is tied to this panel so its context menu can act on the table.
                options = new VolumeOptions(this, method, defaultFolder, defaultServer, null, null, null, null, null, null, null, null, "", 1);
            }

            // Calls the outer static overload, which returns null on cancel, so a cancelled dialog
            // adds no rows.
            VolumeOptions returnOptions = ScVolumeCreateDialog.addVolume(options, ScVolumeCreateDialog.this.storageCenter);

            if (returnOptions != null) {
                // handle multiples of the same volume
                if (returnOptions.baseVolumeName != null && !returnOptions.baseVolumeName.isEmpty()) {
                    // Expands a base name into numbered rows. For example, base "Web" with a count
                    // of 3 and no matches gives "Web 1", "Web 2" and "Web 3", because each row is
                    // added before the next name is made. A destination name is the earlier
                    // destination name followed by the unique name, so an earlier destination of
                    // "R-" becomes "R-Web 1".
                    for (int i = 1; i <= returnOptions.numberOfVolumes; i++) {
                        VolumeOptions tempOptions = returnOptions.clone(returnOptions.baseVolumeName);
                        tempOptions.baseVolumeName = "";
                        tempOptions.numberOfVolumes = 1;

                        String uniqueName = ScVolumeCreateDialog.generateUniqueName(returnOptions.baseVolumeName.trim(), volumeList, optionsList, ScVolume.gName);
                        tempOptions.method.setName(uniqueName);
                        if (tempOptions.replCreateMethod != null) {
                            ScVolumeCreateAttributes destVolumeAttributes = tempOptions.replCreateMethod.getDestinationVolumeAttributes();
                            String baseName = destVolumeAttributes.getName();
                            String uniqueDestName = baseName + uniqueName;
                            destVolumeAttributes.setName(uniqueDestName);
                            tempOptions.replCreateMethod.setDestinationVolumeAttributes(destVolumeAttributes);
                        } else if (tempOptions.lvCreateOptions != null) {
                            ScVolumeCreateAttributes destVolumeAttributes = tempOptions.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes();
                            String baseName = destVolumeAttributes.getName();
                            String uniqueDestName = baseName + uniqueName;
                            destVolumeAttributes.setName(uniqueDestName);
                            tempOptions.lvCreateOptions.getLiveVolumeCreateMethod().setSecondaryVolumeAttributes(destVolumeAttributes);
                        }
                        // Clones are made from returnOptions, which has no panel set yet, so the
                        // panel is set again for each one.
                        tempOptions.panel = this;
                        optionsList.add(tempOptions);
                    }
                    optionsTable.updateTable(optionsList);

                } else {
                    returnOptions.panel = this;
                    optionsList.add(returnOptions);
                    optionsTable.updateTable(optionsList, returnOptions);
                }
            }

            return returnOptions;
        }

        /**
         * Opens the nested dialog in edit mode. On OK the old row is removed and the new one is
         * added, which moves it to the end of the table.
         */
        private void editVolume(VolumeOptions options) {
            if (options == null) {
                ScVolume.ScVolumeCreateMethod method = new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "", new StorageSize(500.0, StorageSize.StorageSizeType.GB), ScVolumeCreateDialog.this.storageCenter);
                if (defaultFolder != null) {
                    method.setVolumeFolder(defaultFolder.getApiObject());
                }

                String defaultName = ScVolumeCreateDialog.generateUniqueName(baseName, volumeList, optionsList, ScVolume.gName);
                method.setName(defaultName);
                method.setSize(defaultSize);
                options = new VolumeOptions(this, method, defaultFolder, defaultServer, new ScAdvancedMapping(), null, null, null, null, null, null, null, "", 1);
            }

            // A cancel leaves the old row unchanged.
            VolumeOptions returnOptions = ScVolumeCreateDialog.addVolume(options, ScVolumeCreateDialog.this.storageCenter, true);
            if (returnOptions != null) {
                optionsList.remove(options);
                optionsList.add(returnOptions);
                optionsTable.updateTable(optionsList);
            }
        }

        /**
         * Runs every queued row in order. An error answer from one row does not stop the rest, but
         * an exception from a row's create task leaves this method before the refresh. The refresh
         * passes -1 as the volume index.
         */
        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            if (optionsList.size() > 0) {
                for (VolumeOptions options : optionsList) {
                    options.runMethods(ScVolumeCreateDialog.this, this, refreshPanel);
                }

                StorageCenterUtil.refreshVolumes(ScVolumeCreateDialog.this.storageCenter.getSerialNumber(), -1L, true, true, true);
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }
    }

    // Options of one volume to create: runs the creation steps (mapping, replication,
    // live volume, VMware, Windows and chargeback) and clones itself.
    private class VolumeOptions extends CmlBasicApiUiObject {
        /**
         * The create method and the settings that runMethods applies after it. folder, server and
         * cbDepartment are shared by clones rather than copied.
         */
        private ScVolume.ScVolumeCreateMethod method = null;
        private ScVolumeFolderUi folder = null;
        private ScServerUi server = null;
        private ScAdvancedMapping advancedMapping = null;
        private CbDepartmentUi cbDepartment = null;
        private ScReplication.ScReplicationCreateMethod replCreateMethod = null;
        private LiveVolumeCreateOptions lvCreateOptions = null;

        /**
         * Final server agent methods. runMethods starts the rdm method if there is one, otherwise
         * the datastore method, and then any Windows volume or cluster method.
         */
        private final SaWindowsVolume.SaWindowsVolumeCreateMethod winCreateMethod;
        private final SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClustCreateMethod;
        private final SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareCreateMethod;
        private final SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdmMethod;

        /**
         * Null for options returned by a single create panel; getMenu then returns null. The
         * multiple-create panel sets it on each row it adds.
         */
        private CreateMultiplePanel panel;
        /**
         * A non-empty base name tells CreateMultiplePanel.addVolume to expand this entry into
         * numberOfVolumes rows. Expanded rows and clones carry an empty name and a count of 1.
         */
        private String baseVolumeName;
        private int numberOfVolumes;

        public VolumeOptions(CreateMultiplePanel panel, ScVolume.ScVolumeCreateMethod method, ScVolumeFolderUi folder, ScServerUi server, ScAdvancedMapping advancedMapping, CbDepartmentUi cbDepartment,
                             ScReplication.ScReplicationCreateMethod replication, LiveVolumeCreateOptions lvCreateOptions,
                             SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmware, SaWindowsVolume.SaWindowsVolumeCreateMethod win,
                             SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClust, SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdm, String baseVolume, int numberVolumes) {
            // The base object's name is taken once from the method here. The table columns read
            // the method directly, so they show later renames.
            super(method.getName(), null);

            this.method = method;
            this.folder = folder;
            this.server = server;
            this.advancedMapping = advancedMapping;
            this.cbDepartment = cbDepartment;
            this.replCreateMethod = replication;
            this.lvCreateOptions = lvCreateOptions;
            this.vmWareCreateMethod = vmware;
            this.winCreateMethod = win;
            this.winClustCreateMethod = winClust;
            this.vmwareRdmMethod = vmwareRdm;
            this.baseVolumeName = baseVolume;
            this.numberOfVolumes = numberVolumes;
        }

        /**
         * Builds edit, copy and remove items. Only remove handles several selected rows; edit and
         * copy act on the first one.
         */
        public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions> getMenu() {
            if (panel == null) {
                return null;
            }

            CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions> menu = new CmlMenu<>(true);
            menu.addMenuItem(ClientCatalog.getMessage("SC_EditVolume"), CmlImageManager.getInstance().getSmallImage("volume", "properties"), false,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions>() {
                        @Override
                        public void menuItemSelected(List<VolumeOptions> objectList) {
                            panel.editVolume(objectList.get(0));
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"), CmlImageManager.getInstance().getSmallImage("volume", "object_add"), false,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions>() {
                        @Override
                        public void menuItemSelected(List<VolumeOptions> objectList) {
                            // Copies through the add dialog, using a unique name made from the
                            // panel's base name, so the copy's name does not follow the source
                            // row's number.
                            panel.addVolume(objectList.get(0).clone(ScVolumeCreateDialog.generateUniqueName(panel.baseName, panel.volumeList, panel.optionsList, ScVolume.gName)));
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
            menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveVolume"), CmlImageManager.getInstance().getMiscImage("delete"), true,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions>() {
                        @Override
                        public void menuItemSelected(List<VolumeOptions> objectList) {
                            for (VolumeOptions options : objectList) {
                                panel.optionsList.remove(options);
                            }
                            panel.optionsTable.updateTable(panel.optionsList);
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            return menu;
        }

        /**
         * Creates the volume, then maps it, sets up replication or a Live Volume, runs the server
         * agent steps and adds it to the chargeback department. A failing step shows its exception
         * and returns an error. Steps already finished are not undone, and a failed create task
         * throws out of this method.
         */
        public CmlDialog.CmlDialogAnswer runMethods(ScVolumeCreateDialog dialog, CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            boolean refreshServerAgent = false;

            ClientLoggingUtil.logMessage("[CREATE VOLUME] START CREATE VOLUME TASK");
            // The created volume is stored in the dialog first; every later step reads it.
            dialog.volume = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScVolume.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            if (server != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Map it to the Server");
                ScVolume.ScVolumeMapToServerMethod mappingMethod = dialog.volume.getMapToServerMethod(ConnectionManager.getService(), server.getApiObject());
                if (advancedMapping != null) {
                    // An advanced mapping, including host cache settings set by runApiMethod, is
                    // applied only when one exists.
                    mappingMethod.setAdvanced(advancedMapping);
                }
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), mappingMethod.startMethodAsync(), refreshPanel);
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Error Mapping to the Server [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            if (replCreateMethod != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Replication");
                // The source is set only now because the volume did not exist when the options
                // were collected; clone sets it to null for the same reason.
                replCreateMethod.setSourceVolume(dialog.volume);
                try {
                    ScReplication repl = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), replCreateMethod.startMethodAsync(), refreshPanel);
                    if (repl != null) {
                        StorageCenterUtil.refreshReplicationObjects(repl.getScSerialNumber(), repl.getDestinationScSerialNumber(), true);
                    }
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Replication [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }
                Client.getPanel().getReplicationViewer().flushCache();
                Client.getPanel().getReplicationViewer().refresh();
            }

            if (lvCreateOptions != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Live Volume");

                ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                lvCreateMethod.setPrimaryVolume(dialog.volume);

                try {
                    ScLiveVolume lv = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), lvCreateMethod.startMethodAsync(), refreshPanel);
                    if (lv != null) {
                        StorageCenterUtil.refreshReplicationObjects(lv.getScSerialNumber(), lv.getSecondaryScSerialNumber(), true);

                        List<ScReplication.ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                        for (ScReplication.ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
                            // Each managed replication's source is the Live Volume's primary
                            // volume when its SC serial number matches the Live Volume's SC, and
                            // the secondary volume otherwise.
                            long lxrSourceSystem = managedReplCreateMethod.getStorageCenter().getApiObject(ConnectionManager.getService()).getScSerialNumber();
                            ScVolume sourceVolume = null;
                            if (lxrSourceSystem == lv.getScSerialNumber()) {
                                sourceVolume = lv.getPrimaryVolume().getApiObject(ConnectionManager.getService());
                            } else {
                                sourceVolume = lv.getSecondaryVolume().getApiObject(ConnectionManager.getService());
                            }

                            managedReplCreateMethod.setSourceVolume(sourceVolume);
                            try {
                                ScReplication managedRepl = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
                                if (managedRepl != null) {
                                    StorageCenterUtil.refreshReplicationObjects(managedRepl.getScSerialNumber(), managedRepl.getDestinationScSerialNumber(), true);
                                }
                            } catch (RallarelApiMethodException ex) {
                                ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Managed Replication [" + ex.getMessage() + "]");
                                CmlUiUtil.showExceptionDialog(ex);
                                return CmlDialog.CmlDialogAnswer.error();
                            }
                        }
                    }
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Live Volume [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }

                Client.getPanel().getReplicationViewer().flushCache();
                Client.getPanel().getReplicationViewer().refresh();
            }

            boolean vmOkay = true;
            // An rdm method takes priority over the datastore method, so at most one of the two
            // runs for a volume.
            if (vmwareRdmMethod != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create RDM Volume on VMware Virtual Machine");
                vmwareRdmMethod.setStorageCenter(method.getStorageCenter());
                vmwareRdmMethod.setExistingScVolume(dialog.volume);

                vmwareRdmMethod.setVolumeName(dialog.volume.getName());
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), vmwareRdmMethod.startMethodAsync(), refreshPanel);
                    refreshServerAgent = true;
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating VMware RDM Volume [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    vmOkay = false;
                    return CmlDialog.CmlDialogAnswer.error();
                }
            } else if (vmWareCreateMethod != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create VMware Datastore");
                String name = vmWareCreateMethod.getAttributeString(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gName).trim();
                // A blank or placeholder datastore name, such as the single space left by clone,
                // is replaced with the created volume's name.
                if (name.length() == 0) {
                    vmWareCreateMethod.setName(dialog.volume.getName());
                }

                vmWareCreateMethod.setStorageCenter(method.getStorageCenter());
                vmWareCreateMethod.setExistingScVolume(dialog.volume);
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), vmWareCreateMethod.startMethodAsync(), refreshPanel);
                    refreshServerAgent = true;
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating VMware Datastore [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            if (vmOkay) {
                if (winCreateMethod != null) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Windows Volume");
                    String name = winCreateMethod.getAttributeString(SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim();
                    // A blank label is made from the volume name. Each illegal character is
                    // replaced with "-", and a name longer than 32 characters is cut to its first
                    // 31. For example, a 40-character name becomes 31 characters.
                    if (name.length() == 0) {
                        // TODO HANDLE FOR WIN CLUSTER
                        name = dialog.volume.getName();

                        // HANDLE ILLEGAL LABEL CHARS
                        if (SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel.getIllegalChars() != null) {
                            for (char ch : SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel.getIllegalChars()) {
                                name = name.replace("" + ch, "-");
                            }
                        }
                        if (name.length() > 32) {
                            name = name.substring(0, 31);
                        }
                        winCreateMethod.setLabel(name);
                    }

                    winCreateMethod.setStorageCenter(method.getStorageCenter());
                    winCreateMethod.setExistingScVolume(dialog.volume);
                    try {
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), winCreateMethod.startMethodAsync(), refreshPanel);
                        refreshServerAgent = true;
                    } catch (RallarelApiMethodException ex) {
                        ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Windows Volume [" + ex.getMessage() + "]");
                        CmlUiUtil.showExceptionDialog(ex);
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                }

                if (winClustCreateMethod != null) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Windows Cluster");
                    // The cluster label is read through the Windows volume label attribute. A
                    // blank label takes the volume name without replacing characters or cutting
                    // its length.
                    String name = winClustCreateMethod.getAttributeString(SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim();
                    if (name.length() == 0) {
                        winClustCreateMethod.setLabel(dialog.volume.getName());
                    }

                    winClustCreateMethod.setStorageCenter(method.getStorageCenter());
                    winClustCreateMethod.setExistingScVolume(dialog.volume);
                    try {
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), winClustCreateMethod.startMethodAsync(), refreshPanel);
                        refreshServerAgent = true;
                    } catch (RallarelApiMethodException ex) {
                        ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Windows Cluster [" + ex.getMessage() + "]");
                        CmlUiUtil.showExceptionDialog(ex);
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                }
            }

            // Department membership is added only with the chargeback license and a chosen
            // department.
            if (Client.getEmLicense().isChargeback()) {
                if (cbDepartment != null) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Add to Chargeback Department");
                    ScVolume[] volumes = new ScVolume[1];
                    volumes[0] = dialog.volume;
                    CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = cbDepartment.getApiObject().getAddVolumesMethod(ConnectionManager.getService(), volumes);
                    try {
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), refreshPanel);
                        Client.getPanel().getChargebackViewer().refresh();
                    } catch (RallarelApiMethodException ex) {
                        ClientLoggingUtil.logMessage("[CREATE VOLUME] Error Adding to Chargeback Department [" + ex.getMessage() + "]");
                        CmlUiUtil.showExceptionDialog(ex);
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                }
            }
            // The server agent cache is refreshed only when a server agent step succeeded, so new
            // datastores or volumes appear.
            if (refreshServerAgent && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                ServerAgentManager.get().flushCache();
                ServerAgentManager.get().load();
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * Deep-copies the create, mapping, replication, Live Volume and server agent methods, and
         * clears every reference to a source or existing volume. Server agent names and labels
         * become blank placeholders that runMethods later fills from the created volume. The
         * folder, server and department are shared with the original.
         */
        public VolumeOptions clone(String name) {
            ScVolume.ScVolumeCreateMethod clonedMethod = new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), this.method.getName(), this.method.getSize(), ScVolumeCreateDialog.this.storageCenter);
            clonedMethod.cloneAttributes(this.method);
            clonedMethod.setName(name);

            ScAdvancedMapping clonedAdvancedMapping = null;
            if (this.advancedMapping != null) {
                clonedAdvancedMapping = new ScAdvancedMapping();
                clonedAdvancedMapping.cloneAttributes(this.advancedMapping);
                if (this.advancedMapping.isAttributeSet(ScAdvancedMapping.gPreferredLun)) {
                    // A set preferred LUN goes up by one. For example, 5 becomes 6, so the copy
                    // asks for the next LUN.
                    clonedAdvancedMapping.setPreferredLun(this.advancedMapping.getPreferredLun() + 1L);
                }
            }

            ScReplication.ScReplicationCreateMethod cloneReplCreate = null;
            if (this.replCreateMethod != null) {
                cloneReplCreate = new ScReplication.ScReplicationCreateMethod(ConnectionManager.getService(), this.replCreateMethod.getDestinationStorageCenter(), this.replCreateMethod.getQosNode(), null, ScVolumeCreateDialog.this.storageCenter.getInstance());
                cloneReplCreate.cloneAttributes(this.replCreateMethod);
                // The source volume is cleared so the clone's replication uses the volume that its
                // own run creates.
                cloneReplCreate.setSourceVolume((ScVolume) null);
            }

            LiveVolumeCreateOptions cloneLvCreateOptions = null;
            if (this.lvCreateOptions != null) {
                cloneLvCreateOptions = new LiveVolumeCreateOptions(null, null);

                ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                ScLiveVolume.ScLiveVolumeCreateMethod cloneLvCreate = new ScLiveVolume.ScLiveVolumeCreateMethod(ConnectionManager.getService(), lvCreateMethod.getPrimaryQosNode(), null, lvCreateMethod.getSecondaryQosNode(), lvCreateMethod.getSecondaryStorageCenter(), lvCreateMethod.getStorageCenter());
                cloneLvCreate.cloneAttributes(lvCreateMethod);
                cloneLvCreate.setPrimaryVolume((ScVolume) null);

                cloneLvCreateOptions.setLiveVolumeCreateMethod(cloneLvCreate);

                List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                List<ScReplication.ScReplicationCreateMethod> cloneManagedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();

                for (ScReplication.ScReplicationCreateMethod replCreateMethod : managedReplCreateMethods) {
                    ScReplication.ScReplicationCreateMethod cloneManagedReplCreate = new ScReplication.ScReplicationCreateMethod(ConnectionManager.getService(), replCreateMethod.getDestinationStorageCenter(), replCreateMethod.getQosNode(), null, ScVolumeCreateDialog.this.storageCenter.getInstance());
                    cloneManagedReplCreate.cloneAttributes(replCreateMethod);
                    cloneManagedReplCreate.setSourceVolume((ScVolume) null);
                    ScVolumeCreateAttributes managedCreateAttrs = cloneManagedReplCreate.getDestinationVolumeAttributes();
                    if (managedCreateAttrs != null) {
                        cloneManagedReplCreate.setDestinationVolumeAttributes(managedCreateAttrs);
                    }
                    cloneManagedReplCreateMethods.add(cloneManagedReplCreate);
                }
                cloneLvCreateOptions.setManagedReplicationCreateMethods(cloneManagedReplCreateMethods);
            }

            SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareClone = null;
            if (this.vmWareCreateMethod != null) {
                vmWareClone = new SaVmWareDatastore.SaVmWareDatastoreCreateMethod(ConnectionManager.getService(), this.vmWareCreateMethod.getMaxFileSize(), "  ", this.vmWareCreateMethod.getServer(), this.vmWareCreateMethod.getTotalSpace());
                vmWareClone.cloneAttributes(this.vmWareCreateMethod);
                vmWareClone.setName(" ");
                vmWareClone.setExistingScVolume((ScVolume) null);
            }
            SaWindowsVolume.SaWindowsVolumeCreateMethod cloneWin = null;
            if (this.winCreateMethod != null) {
                cloneWin = new SaWindowsVolume.SaWindowsVolumeCreateMethod(ConnectionManager.getService(), "  ", this.winCreateMethod.getServer(), this.winCreateMethod.getTotalSpace());
                cloneWin.cloneAttributes(this.winCreateMethod);
                // The clone turns off mount point use and clears the drive or mount point, so it
                // does not carry over the original's target.
                cloneWin.setUseMountPoint(false);
                cloneWin.setDriveOrMountPoint("");
                cloneWin.setLabel(" ");
                cloneWin.setExistingScVolume((ScVolume) null);
            }

            SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod cloneWinCluster = null;
            if (this.winClustCreateMethod != null) {
                cloneWinCluster = new SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod(ConnectionManager.getService(), this.winClustCreateMethod.getCluster(), this.winClustCreateMethod.getLabel(), this.winClustCreateMethod.getTotalSpace());
                cloneWinCluster.cloneAttributes(this.winClustCreateMethod);
                cloneWinCluster.setLabel(" ");
                cloneWinCluster.setExistingScVolume((ScVolume) null);
            }
            SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod cloneVmRdm = null;
            if (this.vmwareRdmMethod != null) {
                // The volume name placeholder is replaced in runMethods, which always sets the
                // created volume's name before starting the method.
                cloneVmRdm = new SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod(ConnectionManager.getService(), this.vmwareRdmMethod.getInstanceId(), (StorageCenter) null, this.vmwareRdmMethod.getTotalSpace(), "   ");
                cloneVmRdm.cloneAttributes(this.vmwareRdmMethod);
                cloneVmRdm.setExistingScVolume((ScVolume) null);
            }

            // The clone starts with an empty base name and a count of 1, so it becomes a single
            // row.
            VolumeOptions clone = new VolumeOptions(this.panel, clonedMethod, this.folder, this.server, clonedAdvancedMapping, this.cbDepartment, cloneReplCreate, cloneLvCreateOptions, vmWareClone, cloneWin, cloneWinCluster, cloneVmRdm, "", 1);
            return clone;
        }
    }
}
