/*
 * Runs the storage profile dialogs for one storage center: creating a profile, editing one,
 * deleting a list of them, and setting a profile on volume configurations, either on volumes
 * picked in a tree or on the volumes mapped to a chosen server. The static entry methods build the
 * dialog through the right constructor, show it, and report whether it ended with OKAY. Each
 * constructor installs one inner panel. The panel's setupUi fills or checks its controls, and
 * runApiMethod makes the server calls, passes each async task and the progress panel to the base
 * class helpers, and then asks StorageCenterUtil to refresh its cached lists. The inner panels
 * read the outer storageCenter field, and the create and edit panels write their result into
 * storageProfile.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StorageProfileRaidTypeEnum;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScStorageProfileDialog extends CmlDialog {
    private static final long serialVersionUID = -3586586125250266586L;

    /**
     * Used only by the three-argument constructor and its static helpers to choose the title,
     * size, help id and panel; create and delete go through their own constructors.
     */
    private enum DialogType {
        CREATE, EDIT, DELETE, APPLY_TO_VOLUMES, APPLY_TO_SERVER
    }

    /**
     * Set by the create and per-profile constructors; the inner panels read its serial number to
     * find the StorageCenterService that supplies name lists and tree roots.
     */
    StorageCenter storageCenter;
    Collection<ScStorageProfileUi> storageProfiles = null;
    /**
     * Result slot written by CreatePanel and EditPanel after their async task returns;
     * createStorageProfile hands it back to the caller.
     */
    ScStorageProfile storageProfile;

    /**
     * Returns null when the dialog ends with anything other than OKAY; after OKAY it returns
     * whatever CreatePanel stored, which is null if the async task produced no object.
     */
    public static ScStorageProfile createStorageProfile(StorageCenter sc)
    {
        ScStorageProfileDialog dialog = new ScStorageProfileDialog(sc);
        if(dialog.showDialog() == CmlDialogReturn.OKAY)
        {
            return dialog.storageProfile;
        }
        return null;
    }

    /**
     * True only when the dialog closes with OKAY; the modify call itself runs inside
     * EditPanel.runApiMethod before that.
     */
    public static boolean editStorageProfile(ScStorageProfileUi profile, StorageCenter sc)
    {
        ScStorageProfileDialog dialog = new ScStorageProfileDialog(profile, sc, DialogType.EDIT);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    /**
     * True on OKAY; which volumes change depends on the boxes checked in the tree.
     */
    public static boolean applyToVolumes(ScStorageProfileUi profile, StorageCenter sc)
    {
        ScStorageProfileDialog dialog = new ScStorageProfileDialog(profile, sc, DialogType.APPLY_TO_VOLUMES);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    /**
     * True on OKAY, including the case where the chosen server had no mappings and nothing was
     * changed.
     */
    public static boolean applyToServer(ScStorageProfileUi profile, StorageCenter sc)
    {
        ScStorageProfileDialog dialog = new ScStorageProfileDialog(profile, sc, DialogType.APPLY_TO_SERVER);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    /**
     * The delete panel's setupUi can refuse the whole list before the user confirms anything.
     */
    public static boolean deleteProfiles(List<ScStorageProfileUi> profiles, StorageCenter sc)
    {
        ScStorageProfileDialog dialog = new ScStorageProfileDialog(profiles, sc);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    /**
     * Seeds the create method with an empty name, Mixed RAID type and three true flags, matching
     * the defaults the CreatePanel controls bind to; setupUi later replaces the empty name with a
     * generated one.
     */
    private ScStorageProfileDialog(StorageCenter sc) throws RallarelApiException
    {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_CreateStorageProfile"), CmlUiUtil.getDimension(800, 500), "Create_Storage_Profile_dialog");
        storageCenter = sc;

        setDialogPanel(new CreatePanel(new ScStorageProfile.ScStorageProfileCreateMethod(ConnectionManager.getService(), "", StorageProfileRaidTypeEnum.Mixed, sc, true, true, true)));
    }

    /**
     * Title, size and help id come from static helpers because they must be passed to super before
     * any instance state exists.
     */
    private ScStorageProfileDialog(ScStorageProfileUi profile, StorageCenter sc, DialogType type) throws RallarelApiException
    {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type, profile, sc), getInitialSize(type), getHelp(type));
        storageCenter = sc;

        switch (type) {
            case EDIT:
                // The modify method comes from the profile's API object, and the panel prefills
                // its controls from that same object's current values.
                setDialogPanel(new EditPanel(profile, profile.getApiObject().getModifyMethod(ConnectionManager.getService())));
                break;
            case APPLY_TO_SERVER:
                setDialogPanel(new ApplyToServerPanel(profile));
                break;
            case APPLY_TO_VOLUMES:
                setDialogPanel(new ApplyToVolumesPanel(profile));
                break;
        }
    }

    /**
     * Delete has a fixed title and size and needs no type switch, since it always shows the same
     * table panel.
     */
    private ScStorageProfileDialog(List<ScStorageProfileUi> profiles, StorageCenter sc) throws RallarelApiException
    {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_Delete"), CmlUiUtil.getDimension(700, 350), "Delete_Storage_Profile_dialog");

        setDialogPanel(new DeletePanel(profiles));
    }

    /**
     * Builds the base title from the catalog and then appends bracketed names. For example, EDIT
     * with a center named SC1 and a profile named Gold gives the edit text followed by " [SC1]
     * [Gold]". A null center or profile just leaves out that bracket, and a type with no case
     * starts from an empty string.
     */
    private static String getTitle(DialogType type, ScStorageProfileUi profile, StorageCenter sc)
    {
        String title;

        switch (type) {
            case EDIT:
                title = ClientCatalog.getMessage("SC_EditStorageProfile");
                break;
            case APPLY_TO_SERVER:
                title = ClientCatalog.getMessage("SC_ApplyProfileToServer");
                break;
            case APPLY_TO_VOLUMES:
                title = ClientCatalog.getMessage("SC_ApplyProfileToVolumes");
                break;
            default:
                title = "";
                break;
        }

        if(sc != null) title = title + " [" + sc.getName() + "]";
        if(profile != null) title = title + " [" + profile.getApiObject().getName() + "]";

        return title;
    }

    /**
     * EDIT uses the same 800x500 size as the create constructor; both apply modes and the default
     * use 700x600 to fit the tree panels.
     */
    private static CmlUiDimension getInitialSize(DialogType type)
    {
        switch (type) {
            case EDIT:
                return CmlUiUtil.getDimension(800, 500);
            case APPLY_TO_SERVER:
                return CmlUiUtil.getDimension(700, 600);
            case APPLY_TO_VOLUMES:
                return CmlUiUtil.getDimension(700, 600);
            default:
                return CmlUiUtil.getDimension(700, 600);
        }
    }

    /**
     * Returns the help topic id for each per-profile mode; types without a case get null.
     */
    private static String getHelp(DialogType type)
    {
        switch (type) {
            case EDIT:
                    return "Edit_Storage_Profile_dialog";
            case APPLY_TO_SERVER:
                return "Apply_StorageProfile_to_Server_dialog";
            case APPLY_TO_VOLUMES:
                return "Apply_StorageProfile_to_Volume_dialog";
            default:
                return null;
        }
    }

    /**
     * Form panel whose bound controls write straight into the create method's fields, so
     * runApiMethod can check and start that same method object.
     */
    private class CreatePanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -5346954143240574767L;

        private final ScStorageProfile.ScStorageProfileCreateMethod storageProfileCreateMethod;
        private final CmlApiStringBoundControl nameField;

        private CreatePanel(ScStorageProfile.ScStorageProfileCreateMethod method)
        {
            super(method, "Create", null);
            storageProfileCreateMethod = method;

            // Kept in a field, unlike the other controls, so setupUi can overwrite the initial
            // empty text with a unique default name.
            nameField = CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileCreateMethod.gName, "");
            addBound(nameField);

            addBound(CmlApiBoundControl.createNotesBound(ScStorageProfile.ScStorageProfileCreateMethod.gNotes, ""));

            addSection();
            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileCreateMethod.gRaidTypeUsed, StorageProfileRaidTypeEnum.values(), StorageProfileRaidTypeEnum.Mixed));

            addSection();
            // The labelled call puts a heading over the tier group; the two controls after it
            // belong to the same group. All three start checked, in line with the three true flags
            // given to the create method.
            addBound(ClientCatalog.getMessage("SC_StorageTiers"), CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileCreateMethod.gUseTier1Storage, true, true));
            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileCreateMethod.gUseTier2Storage, true, true));
            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileCreateMethod.gUseTier3Storage, true, true));
        }

        /**
         * Starts from the catalog's default name. When a service exists for this center's serial,
         * generateUniqueName checks it against the current profile list by name so the suggestion
         * does not collide with an existing profile. Without a service, the catalog text is used
         * unchanged.
         */
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            String defaultName = ClientCatalog.getMessage("SC_NewStorageProfile");

            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());


            if(service != null)
                defaultName = ClientUtil.generateUniqueName(defaultName, service.getScStorageProfileList(), ScStorageProfile.gName);

            nameField.setText(defaultName);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // At least one tier must stay selected; the check runs before any server call, so an
            // all-unchecked form returns an error and nothing is created.
            if(!storageProfileCreateMethod.isUseTier1Storage() && !storageProfileCreateMethod.isUseTier2Storage() && !storageProfileCreateMethod.isUseTier3Storage())
            {
                return CmlDialogAnswer.errorId("SC_MustSelectAtleastOneTierOfStorage", ClientCatalog.getCatalog(), new Object[0]);
            }

            // Starts the create task and stores the returned object in the outer field; a null
            // result skips the refresh but still answers okay.
            storageProfile = handleAsyncTaskWithObjectReturn(ScStorageProfile.class, ConnectionManager.getService(), storageProfileCreateMethod.startMethodAsync(), refreshPanel);
            if(storageProfile != null)
            {
                // Passes both the serial and the new profile's index so the cached list can pick
                // up this specific profile.
                StorageCenterUtil.refreshStorageProfiles(storageProfile.getScSerialNumber(), storageProfile.getIndex());
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Same form as CreatePanel, bound to the modify method and prefilled from the profile being
     * edited.
     */
    private class EditPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = 800280699925982822L;

        private final ScStorageProfile.ScStorageProfileModifyMethod storageProfileModifyMethod;

        private EditPanel(ScStorageProfileUi profile, ScStorageProfile.ScStorageProfileModifyMethod method)
        {
            super(method, "Edit", null);
            storageProfileModifyMethod = method;

            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileModifyMethod.gName, profile.getApiObject().getName()));
            addBound(CmlApiBoundControl.createNotesBound(ScStorageProfile.ScStorageProfileModifyMethod.gNotes, profile.getApiObject().getNotes()));

            addSection();
            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileModifyMethod.gRaidTypeUsed, StorageProfileRaidTypeEnum.values(), profile.getApiObject().getRaidTypeUsed()));

            addSection();
            addBound(ClientCatalog.getMessage("SC_StorageTiers"), CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileModifyMethod.gUseTier1Storage, true, profile.getApiObject().isUseTier1Storage()));
            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileModifyMethod.gUseTier2Storage, true, profile.getApiObject().isUseTier2Storage()));
            addBound(CmlApiBoundControl.createBound(ScStorageProfile.ScStorageProfileModifyMethod.gUseTier3Storage, true, profile.getApiObject().isUseTier3Storage()));
        }

		/**
		 * Nothing to load, because the constructor already filled every control from the profile's
		 * API object.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            return CmlDialogAnswer.okay();
		}

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Same rule as creation: a profile with no tier selected is rejected before the modify
            // call is sent.
            if(!storageProfileModifyMethod.isUseTier1Storage() && !storageProfileModifyMethod.isUseTier2Storage() && !storageProfileModifyMethod.isUseTier3Storage())
            {
                return CmlDialogAnswer.errorId("SC_MustSelectAtleastOneTierOfStorage", ClientCatalog.getCatalog(), new Object[0]);
            }
            
            storageProfile = handleAsyncTaskWithObjectReturn(ScStorageProfile.class, ConnectionManager.getService(), storageProfileModifyMethod.startMethodAsync(), refreshPanel);
            if(storageProfile != null)
            {
            	// Refreshes by serial number only, unlike creation, which also passes the profile
            	// index.
            	StorageCenterUtil.refreshStorageProfiles(storageProfile.getScSerialNumber());
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Lets the user pick one server and sets this profile on the volume configuration of every
     * volume mapped to that server.
     */
    private class ApplyToServerPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -4728098612612182649L;

        private final ScStorageProfileUi profile;
        private final CmlTreePanel treePanel;

        private ApplyToServerPanel(ScStorageProfileUi selectedProfile)
        {
            super(new BorderLayout(), "ApplyToServer", null);

            profile = selectedProfile;

            // The tree is rooted at server folder 0 of this center's service.
            ScServerFolderUi rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScServerFolder(0);
            // A NORMAL tree, read back with getSelected, unlike the TRISTATE checkbox tree in the
            // volumes panel.
            treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, rootFolder, true, false,new Dimension(640, 470));

            add(treePanel, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
        	StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            // Loads the server nodes from the service and fills the tree with them before the
            // dialog is shown.
            List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode();
            StorageCenterUtil.fillServerFolderTree(treePanel, serversNodeHashList, null, true, null);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Any selection other than a server UI object is rejected. A server with no mapping
            // profiles skips every call and still answers okay.
            CmlApiUiObject<? extends RallarelEmApiObject> selected = treePanel.getSelected();
            if(selected instanceof ScServerUi) {
                ScServer server = ((ScServerUi)selected).getApiObject();
                // Each mapping profile yields its volume through a separate fetch, so the list
                // below has one entry per mapping.
                ScMappingProfile[] mapProfiles = server.getMappingProfileList(ConnectionManager.getService());
                if(mapProfiles.length > 0)
                {
                    long scIndex = server.getScSerialNumber();
                    ArrayList<ScVolume> volumes = new ArrayList<ScVolume>();
                    ScVolumeConfiguration config;
                    for (ScMappingProfile mapProfile : mapProfiles) {
                        ScVolume volume = mapProfile.getVolume().getApiObject(ConnectionManager.getService());
                        volumes.add(volume);
                    }
                    // Check Profile and Volume
                    for(ScVolume volume : volumes)
                    {
                        // A volume passes when it is flash optimized and the profile allows flash
                        // optimized volumes, or when it is not flash optimized and the profile
                        // allows the other kind.
                        if( (volume.isFlashOptimized() && profile.getApiObject().isAllowedForFlashOptimized()) || (!volume.isFlashOptimized() && profile.getApiObject().isAllowedForNonFlashOptimized()) )
                        {
                        }
                        else
                        {
                            // The error text follows what the profile does allow. For example, a
                            // profile allowed only for flash optimized volumes, checked against a
                            // volume that is not, returns the flash-only error.
                            if(profile.getApiObject().isAllowedForFlashOptimized()) return CmlDialogAnswer.errorId("SC_StorageProfileOnlyForFlashOptimized", ClientCatalog.getCatalog(), new Object[0]);
                            if(profile.getApiObject().isAllowedForNonFlashOptimized()) return CmlDialogAnswer.errorId("SC_StorageProfileOnlyForNonFlashOptimized", ClientCatalog.getCatalog(), new Object[0]);
                        }
                    }
                    // Changes start only after every volume has passed the check above, so one bad
                    // volume stops the whole batch before any configuration is touched.
                    for(ScVolume volume : volumes)
                    {
                        // Each volume's configuration is fetched and given a modify method that
                        // carries the profile, and the task is handled before moving on to the
                        // next volume.
                        config = volume.getVolumeConfiguration(ConnectionManager.getService());
                        ScVolumeConfiguration.ScVolumeConfigurationModifyMethod method = config.getModifyMethod(ConnectionManager.getService());
                        method.setStorageProfile(profile.getApiObject());
                        handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                    }
                    
                    // Refreshes volumes and then profiles for the server's center so the cached
                    // views show the new assignment.
                    StorageCenterUtil.refreshVolumes(scIndex, -1, false, false);
                    StorageCenterUtil.refreshStorageProfiles(scIndex);
                }
            }
            else
            {
                return CmlDialogAnswer.errorId("SC_MustSelectServerOrCluster",  ClientCatalog.getCatalog(), new Object[0]);
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Checkbox tree of volumes; this profile is set on the volume configuration of every checked
     * volume.
     */
    private class ApplyToVolumesPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -2493658712721678514L;

        private final ScStorageProfileUi profile;
        private final CmlTreePanel treePanel;

        private ApplyToVolumesPanel(ScStorageProfileUi selectedProfile)
        {
            super(new BorderLayout(), "ApplyToVolumes", null);

            profile = selectedProfile;

            ScVolumeFolderUi rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScVolumeFolder(0);
            // TRISTATE gives the tree checkboxes, and runApiMethod reads them with getCheckedList.
            treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.TRISTATE, rootFolder, true, false,new Dimension(640, 460));

            add(treePanel, BorderLayout.CENTER);
        }

        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
        	StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
        	// Loads the volume nodes from the service and fills the tree with them.
        	HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode();
		    StorageCenterUtil.fillVolumeFolderTree(treePanel, volumesNodeHash, null, true);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // The checked list can include folders, and only volume UI objects are kept. An empty
            // list skips all work and still answers okay.
            Collection<CmlApiUiObject<?>> selectedItems = this.treePanel.getCheckedList();
            if (selectedItems.size() > 0) {
                ArrayList<ScVolume> volumes = new ArrayList<ScVolume>();
                // Overwritten with each processed volume's serial, so the refresh calls use the
                // serial of the last volume in the list.
                long scIndex = 0;
                for(CmlApiUiObject<?> selectedItem : selectedItems)
                {
                    if (selectedItem instanceof ScVolumeUi) {
                        ScVolume volume = ((ScVolumeUi) selectedItem).getApiObject();
                        volumes.add(volume);
                    }
                }
                // Check Profile and Volume
                for(ScVolume volume : volumes)
                {
                    // Same flash-optimized rule as the server panel, checked for every volume
                    // before any change is made.
                    if( (volume.isFlashOptimized() && profile.getApiObject().isAllowedForFlashOptimized()) || (!volume.isFlashOptimized() && profile.getApiObject().isAllowedForNonFlashOptimized()) )
                        {
                    	}
                    	else
                        {
                    		if(profile.getApiObject().isAllowedForFlashOptimized()) return CmlDialogAnswer.errorId("SC_StorageProfileOnlyForFlashOptimized", ClientCatalog.getCatalog(), new Object[0]);
                        	if(profile.getApiObject().isAllowedForNonFlashOptimized()) return CmlDialogAnswer.errorId("SC_StorageProfileOnlyForNonFlashOptimized", ClientCatalog.getCatalog(), new Object[0]);
                        }
                	}

                ScVolumeConfiguration config;
                // Each volume gets its own configuration modify call carrying this profile, with
                // the tasks handled one after another in list order.
                for(ScVolume volume : volumes)
                {
                    scIndex = volume.getScSerialNumber();
                    config = volume.getVolumeConfiguration(ConnectionManager.getService());
                    ScVolumeConfiguration.ScVolumeConfigurationModifyMethod method = config.getModifyMethod(ConnectionManager.getService());
                    method.setStorageProfile(profile.getApiObject());
                    handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                }

                // One volume refresh and one profile refresh run after all the modify tasks.
                StorageCenterUtil.refreshVolumes(scIndex, -1, false, false);
                StorageCenterUtil.refreshStorageProfiles(scIndex);
            }            
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Confirmation panel that lists the chosen profiles in a table and deletes them when the user
     * confirms.
     */
    private class DeletePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -5324073181059889626L;

        List<ScStorageProfileUi> profiles;

        CmlTablePanel<ScStorageProfile, ScStorageProfileUi> profileTable;

        private DeletePanel(List<ScStorageProfileUi> profiles) {
            super("Delete", null);

            this.profiles = profiles;

            // The table shows the basic storage profile columns; it stays empty until setupUi
            // fills it.
            this.profileTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false, ScStorageProfileUi.getBasicScColumns());

            // Grid layout: the headline spans two columns in row 0, the separator spans row 1, and
            // row 2 holds a spacer in column 0 with the table in column 1.
            addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DeleteStorageProfileQuestion")), 0, 0, 2, 1);
            addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);

            addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
            addComponent(this.profileTable, 1, 2, 1, 1);
        }

        /**
         * Checks every profile before the table is shown. The first profile that was not user
         * created, or that still has volumes, returns an error, so one such profile blocks the
         * whole list.
         */
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
        	for(ScStorageProfileUi profile : profiles)
            {
            	// Asks for a refresh of that profile by serial and index before its user-created
            	// flag and volume count are read.
            	StorageCenterUtil.refreshStorageProfiles(profile.getApiObject().getScSerialNumber(), profile.getApiObject().getIndex());
            	if(!profile.getApiObject().isUserCreated()) return CmlDialogAnswer.errorId("SC_CannotDeleteSystemStorageProfile", ClientCatalog.getCatalog(), new Object[0]);
            	if(profile.getApiObject().getVolumeCount()>0) return CmlDialogAnswer.errorId("SC_CannotDeleteInUseStorageProfile", ClientCatalog.getCatalog(), new Object[0]);
            }
            
            this.profileTable.updateTable(profiles);
            return CmlDialogAnswer.okay();
        }

        /**
         * Starts one delete task per profile in list order, then refreshes once using the serial
         * of the last profile; an empty list does nothing and answers okay.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            if (profiles.size() > 0) 
            {
            	long scIndex = 0;
                for (ScStorageProfileUi profile : profiles) 
                {
                	scIndex = profile.getApiObject().getScSerialNumber();
                	// Each profile's own delete method is started and its task handled before the
                	// next profile is deleted.
                	handleAsyncTask(ConnectionManager.getService(), profile.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                }
                
                StorageCenterUtil.refreshStorageProfiles(scIndex);
                
            }
            return CmlDialogAnswer.okay();
        }
    }
}
