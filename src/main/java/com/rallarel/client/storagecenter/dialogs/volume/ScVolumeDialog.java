/*
 * Builds one modal dialog per volume action on a storage center: picking a volume, editing basic
 * and advanced settings, recycling, deleting, restoring, expanding, creating replays, removing
 * mappings, making a boot-from-SAN copy, moving to a folder, and setting replay or storage
 * profiles. Each public static entry point builds the dialog with a DialogType. That type picks
 * the title, initial size and help id through three lookup switches, and decides which inner panel
 * is installed. The panel fills itself in setupUi, often queuing its layout on the Swing event
 * thread, and sends its API calls in runApiMethod once OK is pressed. The outer volume and
 * selectedVolume fields are shared state: single-volume constructors set volume before building
 * the panel, the expand panel reads it, and the boot-from-SAN and remove-mappings panels overwrite
 * it. The edit panel passes its configuration modify method to the advanced panel, which changes
 * it in place, so those values go out with the main edit.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.DataPageSizeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ReplayProfileTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.VirtualServerMappingEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScMappingProfile.ScMappingProfileDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfile.ScReplayProfileCreateReplayMethod;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeCreateBootFromSanCopyMethod;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeCreateReplayMethod;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeExpandMethod;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeMapToServerMethod;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeModifyMethod;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration.ScVolumeConfigurationModifyMethod;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.mapping.ScReplicationScLiveVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeConfigurationUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeLengthBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScVolumeDialog extends AbstractVolumeDialog {

	private static final long serialVersionUID = 7769606647006694974L;

	/**
	 * Chooses which inner panel a constructor installs and is the key for the title, size and help
	 * lookups; RECYCLE and DELETE share one title, and SELECT is used only by the selection
	 * constructor.
	 */
	private enum DialogType {
		EDIT,
		EDIT_ADVANCED,
		RECYCLE,
		DELETE,
		RESTORE,
		EXPAND,
		MANUAL_REPLAY,
		REMOVE_MAPPINGS,
		BOOT_FROM_SAN,
		SELECT,
		MOVE_TO_FOLDER,
		SET_REPLAY_PROFILES,
		SET_STORAGE_PROFILE
	};

	/**
	 * Volume the dialog acts on. The single-volume constructors set it from the selected UI object
	 * and the expand panel reads it. The boot-from-SAN panel replaces it with the new copy, which
	 * createBootFromSanCopy returns, and the remove-mappings panel reuses it while matching
	 * mappings to volumes.
	 */
	private ScVolume volume = null;
	/**
	 * Result of the selection dialog, written by SelectObjectPanel.onOkay; it stays null unless OK
	 * is pressed.
	 */
	private ScVolumeUi selectedVolume = null;

	/**
	 * Shows the filtered selection table and returns the chosen volume on OK. On cancel it hands
	 * back the caller's selected volume, so cancelling keeps an earlier choice instead of clearing
	 * it.
	 */
	public static ScVolumeUi selectVolume(StorageCenter scobj, ScVolumeUi selected, StorageSize size, boolean table, boolean unmap, boolean inRecycleBin, boolean allowHcVolumes, boolean allowPvVols, List<String> volumesNotAvailable) {
		ScVolumeDialog dialog = new ScVolumeDialog(selected, scobj, size, table, unmap, inRecycleBin, allowHcVolumes, allowPvVols, volumesNotAvailable);
		
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.selectedVolume;
		}
		
		return selected;
	}
	
	/**
	 * Opens the edit panel for one volume and returns true only when the dialog closes with OK.
	 */
	public static boolean editVolume(ScVolumeUi selected, StorageCenter scobj) {
		ScVolumeDialog dialog = new ScVolumeDialog(selected, scobj, DialogType.EDIT);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opened from the edit panel's advanced link with that panel's own method objects and
	 * configuration, so the advanced values are written into the same modify method that the edit
	 * panel later sends.
	 */
	public static boolean editAdvancedVolumeSettings(ScVolumeModifyMethod method, ScVolumeConfigurationModifyMethod configMethod, ScVolumeUi selected, ScVolumeConfiguration config, StorageCenter scobj) {
		ScVolumeDialog dialog = new ScVolumeDialog(method, configMethod, selected, config, scobj, DialogType.EDIT_ADVANCED);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * The recycle, delete, restore, move, replay, mapping and profile entry points share the list
	 * constructor and return whether the dialog ended with OK.
	 */
	public static boolean recycleVolumes(List<ScVolumeUi> volumes, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumes, scobj, DialogType.RECYCLE);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean deleteVolumes(List<ScVolumeUi> volumes, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumes, scobj, DialogType.DELETE);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Restore opens with no buttons and confirms itself from the constructor, so the restore
	 * starts without a prompt and the result reflects that automatic OK.
	 */
	public static boolean restoreVolumes(List<ScVolumeUi> volumes, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumes, scobj, DialogType.RESTORE);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean expandVolume(ScVolumeUi volume, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volume, scobj, DialogType.EXPAND);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean moveToFolder(List<ScVolumeUi> volumes, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumes, scobj, DialogType.MOVE_TO_FOLDER);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean createReplay(List<ScVolumeUi> volumes, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumes, scobj, DialogType.MANUAL_REPLAY);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Returns the copy that BootFromSanPanel.runApiMethod stored in the shared volume field, or
	 * null on cancel; it can also be null when the create task returned no object.
	 */
	public static ScVolume createBootFromSanCopy(ScVolumeUi volume, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volume, scobj, DialogType.BOOT_FROM_SAN);

		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.volume;
		}
		
		return null;
	}

	public static boolean removeMappings(List<ScVolumeUi> volumeList, StorageCenter scobj) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumeList, scobj, DialogType.REMOVE_MAPPINGS);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean setReplayProfiles(List<ScVolumeUi> volumeList, StorageCenter sc) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumeList, sc, DialogType.SET_REPLAY_PROFILES);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean setStorageProfiles(List<ScVolumeUi> volumeList, StorageCenter sc) {
		ScVolumeDialog dialog =  new ScVolumeDialog(volumeList, sc, DialogType.SET_STORAGE_PROFILE);
		
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Serves EDIT, BOOT_FROM_SAN and EXPAND. The volume field is set before the switch because the
	 * panels read it while being built or set up; any other type leaves the dialog without a
	 * panel.
	 */
	private ScVolumeDialog(ScVolumeUi selected, StorageCenter scobj, DialogType type) {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, selected, scobj), getInitialSize(type), getHelp(type), scobj);

		volume = selected.getApiObject();
		
		switch (type) {
		case EDIT:
			setDialogPanel(new EditPanel(volume.getModifyMethod(ConnectionManager.getService()), selected));
			break;
		case BOOT_FROM_SAN:
			// The copy method starts with the source name plus " Copy" as its base name;
			// BootFromSanPanel later shows a variant of it made unique among the center's volumes.
			setDialogPanel(new BootFromSanPanel(volume, volume.getCreateBootFromSanCopyMethod(ConnectionManager.getService(), selected.getApiObject().getName() + " Copy")));
			break;
		case EXPAND:
			// The 100 GB amount is only the value the method is created with;
			// ExpandPanel.runApiMethod replaces it with the difference between the new size and
			// the current size.
			setDialogPanel(new ExpandPanel(volume, volume.getExpandMethod(ConnectionManager.getService(), new StorageSize(100.0, StorageSizeType.GB))));
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Builds a panel only for EDIT_ADVANCED; the method objects and configuration are supplied by
	 * the edit panel that opened this dialog.
	 */
	private ScVolumeDialog(ScVolumeModifyMethod method, ScVolumeConfigurationModifyMethod configMethod, ScVolumeUi selected, ScVolumeConfiguration config, StorageCenter scobj, DialogType type) {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, selected, scobj), getInitialSize(type), getHelp(type), scobj);

		volume = selected.getApiObject();
		
		switch (type) {
		case EDIT_ADVANCED:
			setDialogPanel(new EditAdvancedPanel(method, configMethod, volume, config));
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Selection dialog: getTitle gets neither a storage center nor a volume, so the title has no
	 * bracketed suffixes.
	 */
	private ScVolumeDialog(ScVolumeUi selected, StorageCenter scobj, StorageSize size, boolean table, boolean unmap, boolean inRecycleBin, boolean allowHcCacheVols, boolean allowPvVols, List<String> volumesNotAvailable) {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(DialogType.SELECT, null, null), getInitialSize(DialogType.SELECT), getHelp(DialogType.SELECT), scobj);

		setDialogPanel(new SelectObjectPanel(scobj, selected, size, table, unmap, inRecycleBin, allowHcCacheVols, allowPvVols, volumesNotAvailable));
	}
	
	/**
	 * Multi-volume constructor. The title carries a volume name only when exactly one volume is
	 * passed and no center name because null is passed. RESTORE gets no dialog buttons because it
	 * confirms itself below.
	 */
	@SuppressWarnings("unchecked")
	private ScVolumeDialog(List<ScVolumeUi> volumes, StorageCenter scobj, DialogType type) throws RallarelApiException {
		super(type == DialogType.RESTORE ? CmlDialogOption.NONE : CmlDialogOption.OKAY_CANCEL, getTitle(type, volumes.size() == 1 ? volumes.get(0) : null, null), getInitialSize(type), getHelp(type), scobj);

		switch (type) {
		case REMOVE_MAPPINGS:
			setDialogPanel(new RemoveMappingsMultiPanel(volumes, scobj));
			break;
		case MANUAL_REPLAY:
			setDialogPanel(new ManualReplayPanel(volumes));
			break;
		case RECYCLE:
			setDialogPanel(new RecyclePanel(volumes));
			break;
		case DELETE:
			setDialogPanel(new DeletePanel(volumes));
			break;
		case RESTORE:
			setDialogPanel(new RestorePanel(volumes));
			// Fires OK as soon as the panel is installed, so RestorePanel.runApiMethod runs on
			// open without waiting for input.
			fireOkaySelected();
			break;
		case MOVE_TO_FOLDER:
			setDialogPanel(new MoveToFolderPanel(volumes));
			break;
		case SET_REPLAY_PROFILES:
			setDialogPanel(new SetReplayProfilePanel(volumes, scobj));
			break;
		case SET_STORAGE_PROFILE:
			setDialogPanel(new SetStorageProfilePanel(volumes, scobj));
			break;
		default:
			break;
		}
	}

	/**
	 * Starts from the catalog message for the type, then appends the storage center name and then
	 * the volume name, each in brackets, when given. For example, an edit of volume "Vol7" on
	 * center "SC1" gives "<message> [SC1] [Vol7]".
	 */
	private static String getTitle(DialogType type, ScVolumeUi volume, StorageCenter scobj) {
		String title;
		switch (type) {
		case EDIT:
			title = ClientCatalog.getMessage("SC_EditVolumeSettings");
			break;
		case BOOT_FROM_SAN:
			title = ClientCatalog.getMessage("SC_CreateBootSANCopy");
			break;
		case EXPAND:
			title = ClientCatalog.getMessage("SC_ExpandVolume");
			break;
		case EDIT_ADVANCED:
			title = ClientCatalog.getMessage("SC_EditAdvancedVolumeSettings");
			break;
		case REMOVE_MAPPINGS:
			title = ClientCatalog.getMessage("SC_RemoveMappings");
			break;
		case MANUAL_REPLAY:
			title = ClientCatalog.getMessage("SC_CreateReplay");
			break;
		case RECYCLE:
		case DELETE:
			title = ClientCatalog.getMessage("SC_Delete");
			break;
		case RESTORE:
			title = ClientCatalog.getMessage("SC_RestoreVolume");
			break;
		case MOVE_TO_FOLDER:
			title = ClientCatalog.getMessage("SC_MoveToFolder");
			break;
		case SET_REPLAY_PROFILES:
			title = ClientCatalog.getMessage("SC_SetReplayProfiles");
			break;
		case SET_STORAGE_PROFILE:
			title = ClientCatalog.getMessage("SC_SetStorageProfile");
			break;
		case SELECT:
			title = ClientCatalog.getMessage("TH_SelectVolume");
			break;
		default:
			title = "";
			break;
		}
		
		if (scobj != null) {
			title = title + " [" + scobj.getName() + "]";
		}
		
		if (volume != null) {
			title = title +  " [" + volume.getApiObject().getName() + "]";
		}
		
		return title;
	}

	/**
	 * Initial sizes are passed to CmlUiUtil.getDimension; SELECT has no case of its own and falls
	 * to the 700 by 600 default.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case EDIT:
			return CmlUiUtil.getDimension(750, 775);
		case BOOT_FROM_SAN:
			return CmlUiUtil.getDimension(750, 775);
		case EXPAND:
		case DELETE:
			return CmlUiUtil.getDimension(700, 350);
		case EDIT_ADVANCED:
			return CmlUiUtil.getDimension(600, 400);
		case REMOVE_MAPPINGS:
			return CmlUiUtil.getDimension(800, 400);
		case MANUAL_REPLAY:
		case RESTORE:
			return CmlUiUtil.getDimension(600, 250);
		case RECYCLE:
			return CmlUiUtil.getDimension(700, 355);
		case MOVE_TO_FOLDER:
			return CmlUiUtil.getDimension(485, 325);
		case SET_REPLAY_PROFILES:
			return CmlUiUtil.getDimension(675, 600);
		case SET_STORAGE_PROFILE:
			return CmlUiUtil.getDimension(475, 200);
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}

	/**
	 * Maps each type to its web help id; RESTORE takes a constant from WebHelpUtil and the others
	 * use literal ids.
	 */
	private static String getHelp(DialogType type) {
		switch (type) {
		case EDIT:
			return "Edit_Volume_dialog";
		case BOOT_FROM_SAN:
			return "Create_Boot_from_SAN_Copy_dialog";
		case EXPAND:
			return "Expand_Volume_dialog"; //$NON-NLS-1$
		case EDIT_ADVANCED:
			return "Edit_Advanced_Volume_Settings_dialog";
		case REMOVE_MAPPINGS:
			return "Remove_Mappings_volume_dialog";
		case MANUAL_REPLAY:
			return "Create_Replay_fromVolume_dialog";
		case RECYCLE:
			return "Delete_Volume_to_recyclebin_dialog";
		case DELETE:
			return "Delete_Volume_permanent_dialog";
		case RESTORE:
			return WebHelpUtil.DIALOG_STORAGECENTER_VOLUME_RESTORE;
		case MOVE_TO_FOLDER:
			return "Select_Folder_dialog";
		case SET_REPLAY_PROFILES:
			return "Set_Replay_Profiles_dialog";
		case SET_STORAGE_PROFILE:
			return "Set_Storage_Profile";
		case SELECT:
			return "Select_Volume_dialog"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	/**
	 * Table of volumes to pick from, filtered in setupUi by the flags given to selectVolume; when
	 * table is false the table is neither added to the panel nor filled.
	 */
	private class SelectObjectPanel extends CmlDialogPanel {

		private static final long serialVersionUID = -8530346037221467840L;
		private final CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
		private final StorageCenterService service;
		private final StorageSize storageSize;
		private final boolean table;
		private final boolean onlyUnmap;
		private final ScVolumeUi volume;
		private final boolean allowInRecyleBin;
		private final List<String> volumesNotAvailable;
		private final boolean allowHcCacheVols;
		private final boolean allowPvVols;

		protected SelectObjectPanel(StorageCenter sc, ScVolumeUi selected, StorageSize size, boolean main, boolean unmap, boolean inRecycleBin, boolean allowHcCacheVolumes, boolean allowPvVolumes, List<String> volumesNotAvailableList) {
			super(new BorderLayout(), ClientCatalog.getMessage("TH_SelectVolume"), null);
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			this.storageSize = size;
			this.onlyUnmap = unmap;
			this.table = main;
			this.volume = selected;
			this.allowInRecyleBin = inRecycleBin;
			this.allowHcCacheVols = allowHcCacheVolumes;
			this.allowPvVols = allowPvVolumes;
			this.volumesNotAvailable = volumesNotAvailableList;

			// The table is created even when table is false, so onOkay can still read a selection
			// from it.
			this.volumeTable = new CmlTablePanel<ScVolume,ScVolumeUi>(CmlTableType.NORMAL, null, false, false, false, false, ScVolumeUi.getPathColumns());

			if (table) {
				// Double-clicking a row confirms the dialog the same way as pressing OK.
				this.volumeTable.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ScVolumeDialog.this.fireOkaySelected();
					}
				});
				super.add(volumeTable, BorderLayout.CENTER);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel panel) {
			if (table) {
				Collection<ScVolumeUi> uiList = service.getScVolumeList();
				ArrayList<ScVolumeUi> list = new ArrayList<ScVolumeUi>();

				// A volume is listed only if its instance id is absent from volumesNotAvailable
				// and it passes every restriction in the test below.
				for (ScVolumeUi vol : uiList) {
					boolean available = true;
					if (volumesNotAvailable != null) {
						// Ids are compared ignoring case; the first match marks the volume
						// unavailable and ends the inner scan.
						for (String id : volumesNotAvailable) {
							if (vol.getApiObject().getInstanceId().equalsIgnoreCase(id)) {
								available = false;
								break;
							}
						}				
					}
					
					// Each allow flag turns off one restriction: recycle-bin, host-cache and
					// portable-destination volumes are dropped unless allowed. With a storageSize,
					// block counts must match exactly, so a 100 GB request drops a 200 GB volume.
					// With onlyUnmap, volumes that are mapped, replication sources or live volumes
					// are dropped.
					if (available && (allowInRecyleBin || !vol.getApiObject().isInRecycleBin()) && 
							(allowHcCacheVols || !vol.getApiObject().isHostCacheEnabled()) &&
							(allowPvVols || !vol.getApiObject().isPortableVolumeDestination()) &&
							(storageSize == null || vol.getApiObject().getConfiguredSize().getBlockSize() == storageSize.getBlockSize()) && 
							!(onlyUnmap && (vol.getApiObject().isMapped() || vol.getApiObject().isReplicationSource() || vol.getApiObject().isLiveVolume()))) {
						list.add(vol);
					}
				}

				// Passes the caller's earlier choice along with the filtered rows.
				this.volumeTable.updateTable(list, volume);
			}

			return super.setupUi(panel);
		}

		@Override
		protected CmlDialogAnswer onOkay(CmlProgressPanel progress) {
			// Copies the table selection into the outer selectedVolume, which selectVolume
			// returns.
			selectedVolume = this.volumeTable.getSelected();
			
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Edits one volume's name, folder, notes, replay profiles, chargeback department, cache,
	 * compression and storage profile. Name and folder go through the volume modify method. The
	 * other settings go through a configuration modify method created in setupUi, and runApiMethod
	 * sends the volume method first and the configuration method second.
	 */
	private class EditPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 1255074900570402028L;

		private final ScVolumeModifyMethod method;
		private final ScVolume volume;
		private final ScVolumeUi volumeUi;
		/**
		 * Fetched in setupUi; if the volume reports no configuration it stays null, and so does
		 * configMethod.
		 */
		private ScVolumeConfiguration config;
		private ScVolumeConfigurationModifyMethod configMethod;

		private List<ScReplayProfileUi> replayProfiles = null;
		private StorageCenterService service = null;
		/**
		 * The department chosen now and the one found at load time; runApiMethod uses them to
		 * decide between adding the volume to a department and removing it.
		 */
		private CbDepartmentUi cbDepartment = null;
		private CbDepartmentUi cbPreviousDept = null;

		private CmlApiStringBoundControl nameField;
		private CmlApiNotesBoundControl notesField;

		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
		private CmlLabel replayProfileButton;

		private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");
		private CmlLabel cbDeptButton;

		private CmlLabel cacheLabel;
		private CmlApiBooleanBoundControl readCacheCheckBox;
		private CmlApiBooleanBoundControl writeCacheCheckBox;

		private CmlLabel storageLabel;
		private CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
		/**
		 * Cleared when the storage profile row must be hidden; the deferred layout reads it to
		 * skip that row.
		 */
		private boolean showStorageProfile = true;
		
		private CmlApiBooleanBoundControl enableCompressionCheckBox;
		private CmlApiBooleanBoundControl pauseCompressionCheckBox;

		/**
		 * Sibling warnings. The compression listeners show them only when the configuration
		 * reports more than one sibling and the box differs from its state when the layout was
		 * built.
		 */
		private final CmlLabel enableWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CompressionEnableSiblingWarning"));
		private final CmlLabel pauseWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CompressionPauseSiblingWarning"));
		private final CmlLabel disableWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CompressionDisableSiblingWarning"));
		private final CmlLabel resumeWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CompressionResumeSiblingWarning"));
		
		/**
		 * Check states captured when the layout is built; the compression listeners compare
		 * against them to decide whether a warning applies.
		 */
		private boolean enableCompressionState;
		private boolean pauseCompressionState;
		
		private CmlApiBooleanBoundControl replayExpirationCheckBox;
		private CmlApiBooleanBoundControl replayCreationCheckBox;

		private EditPanel(ScVolumeModifyMethod methodObj, ScVolumeUi volumeUiObj) {
			super(methodObj, "Edit", null);
			alwaysChanged = true;

			method = methodObj;
			volumeUi = volumeUiObj;
			volume = volumeUi.getApiObject();
			// Resolved from the storage center of the base dialog; setupUi and runApiMethod rely
			// on it for caches and feature checks.
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			// Controls must exist before the loaded configuration is copied into them, and the
			// folder tree must be filled before the volume's folder is selected in it.
			initControls();
			fillVolumeFolderTree();

			// Parses the folder index from the folder's instance id, resolves it through the
			// service cache, and preselects that folder in the tree.
			selectInTreePanel(service.getScVolumeFolder(ClientUtil.parseIndexFromInstanceId(volume.getVolumeFolder().getInstanceId(), 1)));

			try {
				config = volume.getVolumeConfiguration(ConnectionManager.getService());
				if (config != null) {
					// Seeds the modify method with the current advanced values, so the advanced
					// panel starts from them and an edit that leaves them alone sends them back as
					// they were.
					configMethod = config.getModifyMethod(ConnectionManager.getService());
					configMethod.setCoalesceIntoActive(config.isCoalesceIntoActive());
					configMethod.setImportToLowestTier(config.isImportToLowestTier());
					configMethod.setMaximumSiblingConfiguredSpace(config.getMaximumSiblingConfiguredSpace());
					configMethod.setMaximumSiblingCount(config.getMaximumSiblingCount());
					configMethod.setOpenVmsUniqueDiskId(config.getOpenVmsUniqueDiskId());
					// The consumption limit pair is copied only when the service supports volume
					// size limits; the advanced panel builds its limit controls under the same
					// test.
					if (service.supportsVolumeSizeLimits()) {
						configMethod.setEnforceConsumptionLimit(config.isEnforceConsumptionLimit());
						configMethod.setVolumeSpaceConsumptionLimit(config.getVolumeSpaceConsumptionLimit());
					}

					notesField.getTextField().setText(config.getNotes());
					// Resolves the configuration's replay profile instances to cached UI objects,
					// then fills the label and the method's profile list from them.
					updateReplayProfiles(config.getReplayProfileList());
					readCacheCheckBox.setSelected(config.isReadCacheEnabled());
					writeCacheCheckBox.setSelected(config.isWriteCacheEnabled());
					enableCompressionCheckBox.setSelected(config.isCompressionEnabled());
					pauseCompressionCheckBox.setSelected(config.isCompressionPaused());
					replayCreationCheckBox.setSelected(config.isReplayCreationPaused());
					replayExpirationCheckBox.setSelected(config.isReplayExpirationPaused());
					// Creation pause is locked while expiration is paused, matching the rule in
					// the expiration checkbox listener.
					replayCreationCheckBox.setEnabled(!replayExpirationCheckBox.getCheckBox().isSelected());
				}

				// Departments are searched only with the EnterpriseManager provider. Each
				// department lists volumes as strings split at the first dot, and the part after
				// the dot is compared with the volume index, so "12.57" matches index 57. The last
				// matching department becomes both the current and the previous choice.
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
					for (CbDepartmentUi dept : ChargebackManager.get().getDepartmentList()) {
						for (String vol : dept.getApiObject().getScVolumeList()) {
							String[] parse = vol.split("\\.", 2);
							if (parse.length >= 2 && volume.getIndex() == Long.parseLong(parse[1])) {
								cbDepartment = dept;
								cbPreviousDept = dept;
								cbDeptLabel.setIcon(dept.getSmallImage());
								cbDeptLabel.setText(dept.getApiObject().getName());
							}
						}
					}
				}

				// A local service lookup hides the field here. Preferences come from it with the
				// true argument, and a null service or null preferences skip the visibility rules
				// below.
				StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
				ScUserPreferences prefs = null;
				if (service != null) {
					prefs = service.getScUserPreferences(true);
				}
				if (prefs != null) {
					if (service != null) {
						// Cache boxes stay visible when the center lacks cache management support;
						// otherwise they show only if preferences allow cache selection.
						readCacheCheckBox.setVisible(!service.supportsCacheManagement() || prefs.isAllowCacheSelection());
						writeCacheCheckBox.setVisible(!service.supportsCacheManagement() || prefs.isAllowCacheSelection());
					}
					enableCompressionCheckBox.setVisible(prefs.isAllowCompressionSelection());
					// Pause is shown only when compression selection is allowed and compression is
					// currently on.
					pauseCompressionCheckBox.setVisible(prefs.isAllowCompressionSelection() && enableCompressionCheckBox.isSelected());

					// The four sibling warnings start hidden; the checkbox listeners show them.
					enableWarningLabel.setVisible(false);
					pauseWarningLabel.setVisible(false);
					disableWarningLabel.setVisible(false);
					resumeWarningLabel.setVisible(false);
					
					// The profile row is offered only for volumes that are not portable volume
					// destinations, and only when preferences allow profile selection. The combo
					// lists the profiles that StorageCenterUtil allows for the volume's
					// flash-optimized state and current profile, with the current profile
					// preselected.
					if (!volume.isPortableVolumeDestination() && prefs.isAllowStorageProfileSelection()) {
						if (service != null) {
							ScStorageProfile selectedProfile = config.getStorageProfile().getApiObject(ConnectionManager.getService());
							Collection<ScStorageProfileUi> allStorageProfiles = service.getScStorageProfileList();
	
							Collection<ScStorageProfileUi> storageProfiles = StorageCenterUtil.getAllowedStorageProfiles(allStorageProfiles, volume.isFlashOptimized(), selectedProfile);
							storageProfileCombo.updateList(storageProfiles);
	
							ScStorageProfileUi selectedProfileUi = service.getScStorageProfile(selectedProfile.getIndex());
							storageProfileCombo.setSelectedItem(selectedProfileUi);
						}
					}
					else {
						showStorageProfile = false;
						storageProfileBound.setVisible(false);
					}
				}
				else if (volume.isFlashOptimized() && storageProfileBound != null){
					showStorageProfile = false;
					storageProfileBound.setVisible(false);
				}

			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			// Chargeback settings are read only for the EnterpriseManager provider; a null value
			// keeps the chargeback section out of the layout.
			final CbSettings settings = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager ? ChargebackManager.get().getSettings() : null;
			final ScStorageSettings storageSettings = service.getScStorageSettings();
			
			// The layout runs later on the Swing event thread. It clears the panel and adds rows
			// in display order, so moving an add call moves that row on screen.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					
					addSubSection(ClientCatalog.getMessage("SC_General"));
					addBound(nameField);
					// The folder row binds the volume modify method's folder attribute to the
					// panel's shared tree.
					addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class, ScVolumeModifyMethod.gVolumeFolder, getTreePanel(), null, false));
					addBound(notesField);

					addSection();
					addSubSection(ClientCatalog.getMessage("SC_Replay"));
					addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);
					addSection();

					addBound(ClientCatalog.getMessage("SC_ReplayCreationPaused"), replayCreationCheckBox);
					addBound(ClientCatalog.getMessage("SC_ReplayExpirationPaused"), replayExpirationCheckBox);
					
					// The chargeback row needs a chargeback license, a storage center admin user,
					// and chargeback settings that are enabled.
					if (Client.getEmLicense().isChargeback() && StorageCentersManager.get().getScUi(storageCenter.getScSerialNumber()).isScUserAdmin() && settings != null && settings.isEnabled()) {
						addSection();
						addSubSection(ClientCatalog.getMessage("Chargeback"));
						addComponentAsBound(ClientCatalog.getMessage("CB_cbDepartment"), cbDeptLabel, cbDeptButton);
					}
					// Host-cache volumes get no cache section; runApiMethod switches both caches
					// off for them instead.
					if (!volume.isHostCacheEnabled()) {
						addSection();
						cacheLabel = addSubSection(ClientCatalog.getMessage("SC_Cache"));
						cacheLabel.setVisible(readCacheCheckBox.isVisible() || writeCacheCheckBox.isVisible());
						addBound(readCacheCheckBox);
						addBound(writeCacheCheckBox);
					}
					// Baselines are captured here, at layout time, just before the compression
					// rows are added; the listeners compare later clicks against them.
					if (service.supportsCompression()) {
						enableCompressionState = enableCompressionCheckBox.getCheckBox().isSelected();
						pauseCompressionState = pauseCompressionCheckBox.getCheckBox().isSelected();					
						
						addSection();
						
						// The Storage heading is created once. The storage profile block reuses
						// it, or creates it when compression is not supported.
						if (storageLabel == null) {
							storageLabel = addSubSection(ClientCatalog.getMessage("SC_Storage"));
							storageLabel.setVisible(enableCompressionCheckBox.isVisible());
						}
						
						addBound(enableCompressionCheckBox);
						addComponentIndented(enableWarningLabel);
						addComponentIndented(disableWarningLabel);
						addBoundIndented(pauseCompressionCheckBox);
						addComponentIndented(pauseWarningLabel);
						addComponentIndented(resumeWarningLabel);
						
						// A center-wide compression pause adds a fixed warning under the pause
						// box.
						if (storageSettings.isCompressionPaused()) {
							addComponentIndented(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CompressionGlobalPauseWarning")));
						}
					}
					if (showStorageProfile) {
						addSection();
						if (storageLabel == null) {
							storageLabel = addSubSection(ClientCatalog.getMessage("SC_Storage"));
						}
						else {
							// Forces the heading visible even if compression selection hid it,
							// because the profile row sits under it.
							storageLabel.setVisible(true);
						}
						
						addBound(storageProfileBound);
					}
					addSection();
					// The advanced link opens a nested dialog that edits this panel's method
					// objects in place; nothing is sent until this panel's OK runs runApiMethod.
					addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditAdvancedVolumeSettings"), new MouseAdapter() {
						@Override
						public void mouseReleased(MouseEvent e) {
							editAdvancedVolumeSettings(method, configMethod, volumeUi, config, storageCenter);
						}
					}));
				}
			});

			return CmlDialogAnswer.okay();
		}

		/**
		 * Creates the bound controls with placeholder defaults that setupUi overwrites with loaded
		 * values. The compression listeners read config, so they depend on setupUi having loaded
		 * it.
		 */
		private void initControls() {
			nameField = CmlApiBoundControl.createBound(ScVolumeModifyMethod.gName, volume.getName());
			notesField = CmlApiBoundControl.createNotesBound(ScVolumeConfigurationModifyMethod.gNotes, "");
			replayCreationCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gReplayCreationPaused, false);
			replayExpirationCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gReplayExpirationPaused, false);
			
			
			// Pausing expiration also pauses creation and locks that box; unpausing expiration
			// unlocks creation but leaves its check as it is.
			replayExpirationCheckBox.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					replayCreationCheckBox.setEnabled(!replayExpirationCheckBox.getCheckBox().isSelected());
					
					if (replayExpirationCheckBox.getCheckBox().isSelected()) {
						replayCreationCheckBox.setSelected(true);
					}
				}
			});

			readCacheCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gReadCacheEnabled, true);
			writeCacheCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gWriteCacheEnabled, true);

			storageProfileCombo = CmlApiObjectComboBox.createComboBox();
			storageProfileBound = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gStorageProfile, storageProfileCombo, null, false);
			
			// The change link replaces the profile list with the dialog's result and rebuilds the
			// label and the method's list from it.
			replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, storageCenter);
					updateReplayProfiles();
				}
			});

			cbDeptButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// A null result from the department dialog clears the label; runApiMethod then
					// removes the volume from its previous department.
					cbDepartment = selectCbDept(cbDepartment, cbDeptLabel);
				}
			});			
			
			enableCompressionCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gCompressionEnabled, false, false);
			// Turning compression on re-enables pause and may show a pause or resume warning;
			// turning it off disables pause and hides both. The enable and disable warnings follow
			// the same rule. For example, with a baseline of off and two siblings, checking the
			// box shows the enable warning, and unchecking it again hides both.
			enableCompressionCheckBox.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (enableCompressionCheckBox.isSelected()) {
						pauseCompressionCheckBox.setEnabled(true);
						
						if (pauseCompressionCheckBox.getCheckBox().isSelected() != pauseCompressionState && config.getCurrentSiblingCount() > 1) {
							if (pauseCompressionCheckBox.getCheckBox().isSelected()) {
								pauseWarningLabel.setVisible(true);
							}
							else {
								resumeWarningLabel.setVisible(true);
							}
						}
					}
					else {
						pauseCompressionCheckBox.setEnabled(false);
						
						pauseWarningLabel.setVisible(false);
						resumeWarningLabel.setVisible(false);
					}
					
					if (enableCompressionCheckBox.getCheckBox().isSelected() != enableCompressionState && config.getCurrentSiblingCount() > 1) {
						if (enableCompressionCheckBox.getCheckBox().isSelected()) {
							enableWarningLabel.setVisible(true);
						}
						else {
							disableWarningLabel.setVisible(true);
						}
					}
					else {
						enableWarningLabel.setVisible(false);
						disableWarningLabel.setVisible(false);
					}
				}
			});
			pauseCompressionCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gCompressionPaused, true, false);
			pauseCompressionCheckBox.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Shows the pause or resume warning only when the box differs from its
					// baseline and the volume has more than one sibling; going back to the
					// baseline hides both.
					if (pauseCompressionCheckBox.getCheckBox().isSelected() != pauseCompressionState && config.getCurrentSiblingCount() > 1) {
						if (pauseCompressionCheckBox.getCheckBox().isSelected()) {
							pauseWarningLabel.setVisible(true);
						}
						else {
							resumeWarningLabel.setVisible(true);
						}
					}
					else {
						pauseWarningLabel.setVisible(false);
						resumeWarningLabel.setVisible(false);
					}
				}
			});
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			// Copies the control states into configMethod immediately before sending it.
			configMethod.setNotes(notesField.getAttributeString());
			configMethod.setCompressionEnabled(enableCompressionCheckBox.getCheckBox().isSelected());
			// Pause is sent as true only while compression is also on, so a disabled compression
			// setting cannot be sent as paused.
			configMethod.setCompressionPaused(pauseCompressionCheckBox.getCheckBox().isSelected() && enableCompressionCheckBox.isSelected());

			if (!volume.isHostCacheEnabled()) {
				configMethod.setReadCacheEnabled(readCacheCheckBox.getCheckBox().isSelected());
				configMethod.setWriteCacheEnabled(writeCacheCheckBox.getCheckBox().isSelected());
			} else {
				configMethod.setReadCacheEnabled(false);
				configMethod.setWriteCacheEnabled(false);
			}

			configMethod.setReplayCreationPaused(replayCreationCheckBox.getCheckBox().isSelected());
			configMethod.setReplayExpirationPaused(replayExpirationCheckBox.getCheckBox().isSelected());
			
			// The storage profile is left unchanged when nothing is selected in the combo.
			if (storageProfileCombo != null && storageProfileCombo.getSelectedItem() != null) {
				configMethod.setStorageProfile(((ScStorageProfileUi) storageProfileCombo.getSelectedItem()).getApiObject());
			}

			// The volume modify call is sent first and the configuration modify call second; each
			// waits in handleAsyncTask on the same progress panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), progress);
			handleAsyncTask(ConnectionManager.getService(), configMethod.startMethodAsync(), progress);

			// With a department chosen, the volume is added to it even if it was already there.
			// With the choice cleared, the volume is removed from the department found at load.
			// The chargeback viewer is refreshed after either call.
			if (Client.getEmLicense().isChargeback()) {
				ScVolume volumes[] = new ScVolume[1];
				volumes[0] = volume;

				if (cbDepartment != null) {
					CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = cbDepartment.getApiObject().getAddVolumesMethod(ConnectionManager.getService(), volumes);
					handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), progress);
					Client.getPanel().getChargebackViewer().refresh();
				} else if (cbPreviousDept != null) {
					CbDepartment.CbDepartmentRemoveVolumesMethod removeVolumesMethod = cbPreviousDept.getApiObject().getRemoveVolumesMethod(ConnectionManager.getService(), volumes);
					handleAsyncTask(ConnectionManager.getService(), removeVolumesMethod.startMethodAsync(), progress);
					Client.getPanel().getChargebackViewer().refresh();
				}
			}

			// Refreshes the cached volume data for this center and volume index once both edits
			// are sent.
			StorageCenterUtil.refreshVolumes(volume.getScSerialNumber(), volume.getIndex(), false, true, true);

			return CmlDialogAnswer.okay();
		}

		/**
		 * Does nothing before configMethod exists. Otherwise an empty or null list clears the
		 * profiles, label and icon. A list of "Daily" and "Weekly" sends both profiles in that
		 * order, shows "Daily, Weekly", and uses the first profile's icon.
		 */
		private void updateReplayProfiles() {
			StringBuilder replayProfileString = new StringBuilder();
			if (configMethod != null) {
				if (replayProfiles == null || replayProfiles.size() == 0) {
					configMethod.setReplayProfileList(new ScReplayProfile[0]);
					replayProfileLabel.setText("");
					replayProfileLabel.setIcon(null);
				} else {
					ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
					replayProfiles.toArray(uiArray);
					ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];

					for (int i = 0; i < uiArray.length; i++) {
						profileArray[i] = uiArray[i].getApiObject();

						if (i > 0) {
							replayProfileString.append(", ");
						}

						replayProfileString.append(profileArray[i].getName());
					}
					configMethod.setReplayProfileList(profileArray);
					replayProfileLabel.setText(replayProfileString.toString());
					replayProfileLabel.setIcon(replayProfiles.iterator().next().getSmallImage());
				}
			}
		}

		/**
		 * Resolves each instance to its API object and then to the service's cached UI object by
		 * index; a null array gives an empty list, which clears the profiles.
		 */
		private void updateReplayProfiles(RallarelApiObjectInstance<ScReplayProfile>[] profileInstances) throws RallarelApiException, RallarelApiMethodException {
			this.replayProfiles = new ArrayList<ScReplayProfileUi>();
			if (profileInstances != null) {				
				for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances) {
					replayProfiles.add(service.getScReplayProfile(profileInstance.getApiObject(ConnectionManager.getService()).getIndex()));
				}
			}

			updateReplayProfiles();
		}
	}

	/**
	 * Edits advanced configuration values straight into the modify method it was given. Its
	 * runApiMethod copies the control states into that method without sending anything, so the
	 * values take effect when the owning edit panel runs its own OK.
	 */
	private class EditAdvancedPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -444242239622910452L;

		private final ScVolume volume;
		private final ScVolumeConfiguration config;
		private final ScVolumeConfigurationModifyMethod configMethod;
		private StorageCenterService service = null;

		private CmlApiIntBoundControl openVmsUniqIdField;
		private CmlApiBooleanBoundControl consumptionLimitCheckBox;
		private CmlApiStorageSizeBound consumptionLimitBound;
		
		private CmlApiBooleanBoundControl importToLowestCheckBox;
		private CmlApiBooleanBoundControl coalesceIntoActiveCheckBox;

		private CmlApiIntBoundControl volumeCountField;
		private final CmlLabel volumeCountLabel = CmlLabel.createSmallMessage("");

		private CmlApiStorageSizeBound volumeSizeField;
		private CmlCheckBox volumeSizeUnlimitedCheckBox;
		private final CmlLabel volumeSizeLabel = CmlLabel.createSmallMessage("");

		private EditAdvancedPanel(ScVolumeModifyMethod method, ScVolumeConfigurationModifyMethod configMethodObj, ScVolume volumeObj, ScVolumeConfiguration configObj) {
			super(method, "Edit", null);
			alwaysChanged = true;

			configMethod = configMethodObj;
			volume = volumeObj;
			config = configObj;
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel progress) {
			// The limit controls are created only when the service supports volume size limits;
			// later code tests them for null.
			initControls(service.supportsVolumeSizeLimits());
			fillVolumeFolderTree();

			selectInTreePanel(this.service.getScVolumeFolder(ClientUtil.parseIndexFromInstanceId(volume.getVolumeFolder().getInstanceId(), 1)));

			if (config != null) {
				// Shows the current sibling count next to the maximum count field.
				volumeCountLabel.setText(ClientCatalog.getMessage("SC_CurrentColon", config.getCurrentSiblingCount()));

				StorageSize maxSiblingSize = configMethod.getMaximumSiblingConfiguredSpace();
				// A maximum sibling space of zero means unlimited: the size field shows a 16 TB
				// placeholder, is disabled, and the unlimited box is checked. runApiMethod turns a
				// checked box back into zero, so the placeholder is not stored.
				if (maxSiblingSize.getBlockSize() == 0) {
					volumeSizeField.setStorageSize(new StorageSize(16.0, StorageSizeType.TB));
					volumeSizeField.setEnabled(false);
					volumeSizeUnlimitedCheckBox.setSelected(true);
				} else {
					volumeSizeField.setStorageSize(maxSiblingSize);
					volumeSizeField.setEnabled(true);
					volumeSizeUnlimitedCheckBox.setSelected(false);
				}
				volumeSizeLabel.setText(ClientCatalog.getMessage("SC_CurrentColon", config.getCurrentSiblingConfiguredSize()));
				
				if (consumptionLimitBound != null) {
					// The limit field is editable only while the configuration enforces the limit;
					// the checkbox listener updates it after that.
					consumptionLimitBound.setEnabled(config.isEnforceConsumptionLimit());
				}
			}
			
			// Import to lowest tier is hidden for flash-optimized volumes, replication
			// destinations and live volumes.
			if (importToLowestCheckBox != null && (volume.isFlashOptimized() || volume.isReplicationDestination() || volume.isLiveVolume())) {
				importToLowestCheckBox.setVisible(false);
			}

			// Rows are added on the event thread in display order; the limits section appears only
			// when both limit controls exist.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();

					addSubSection(ClientCatalog.getMessage("SC_Storage"));
					addBound(coalesceIntoActiveCheckBox);
					addBound(importToLowestCheckBox);

					if (consumptionLimitCheckBox != null && consumptionLimitBound != null) {
						addSubSection(ClientCatalog.getMessage("GENERAL_Limits"));
						addBound(consumptionLimitCheckBox);
						addBound("", consumptionLimitBound);
					}

					addSubSection(ClientCatalog.getMessage("SC_OperatingSystem"));
					addBound(openVmsUniqIdField);

					addSubSection(ClientCatalog.getMessage("SC_SharedVolumeMaximums"));
					addBound(volumeCountField, volumeCountLabel);
					addBound(volumeSizeField, volumeSizeLabel);
					addComponentAsBound("", volumeSizeUnlimitedCheckBox);
				}
			});

			return CmlDialogAnswer.okay();
		}

		private void initControls(boolean volumeLimitSupported) {
			// Initial check states come from the modify method, which the edit panel seeded from
			// the configuration.
			coalesceIntoActiveCheckBox  = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gCoalesceIntoActive, false, configMethod.isCoalesceIntoActive());
			importToLowestCheckBox  = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gImportToLowestTier, false, configMethod.isImportToLowestTier());
			
			if (volumeLimitSupported) {
				// Enforcing the limit decides whether the limit size field can be edited.
				consumptionLimitCheckBox = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gEnforceConsumptionLimit, false, configMethod.isEnforceConsumptionLimit());
				((CmlCheckBox) consumptionLimitCheckBox.getComponent()).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						consumptionLimitBound.getComponent().setEnabled(((CmlCheckBox) consumptionLimitCheckBox.getComponent()).isSelected());
						repaint();
					}
				});
				consumptionLimitBound = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gVolumeSpaceConsumptionLimit, configMethod.getVolumeSpaceConsumptionLimit());
				// Starts disabled; setupUi enables it when a loaded configuration enforces the
				// limit.
				consumptionLimitBound.getComponent().setEnabled(false);
			}

			openVmsUniqIdField = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gOpenVmsUniqueDiskId, configMethod.getOpenVmsUniqueDiskId());
			volumeCountField = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gMaximumSiblingCount, configMethod.getMaximumSiblingCount());
			// Starts at 16 TB; setupUi replaces this with the stored maximum unless that maximum
			// is zero.
			volumeSizeField = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gMaximumSiblingConfiguredSpace, new StorageSize(16.0, StorageSizeType.TB));
			volumeSizeUnlimitedCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_Unlimited"), false);
			// Unlimited disables the size field; runApiMethod decides which value is stored.
			volumeSizeUnlimitedCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					volumeSizeField.setEnabled(!volumeSizeUnlimitedCheckBox.isSelected());
					repaint();
				}
			});
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			configMethod.setCoalesceIntoActive(coalesceIntoActiveCheckBox.getCheckBox().isSelected());
			// Import to lowest tier is written only when the box differs from the stored
			// configuration; otherwise the value seeded by the edit panel stays.
			if (config.isImportToLowestTier() != importToLowestCheckBox.getCheckBox().isSelected()) {
				configMethod.setImportToLowestTier(importToLowestCheckBox.getCheckBox().isSelected());
			}
			// Limit values are written only when their controls were created.
			if (consumptionLimitCheckBox != null) {
				configMethod.setEnforceConsumptionLimit(consumptionLimitCheckBox.getCheckBox().isSelected());
			}
			if (consumptionLimitBound != null) {
				configMethod.setVolumeSpaceConsumptionLimit(consumptionLimitBound.getStorageSizeControl().getStorageSize());
			}

			// The count and disk id are read as longs from their number fields.
			configMethod.setMaximumSiblingCount(volumeCountField.getNumberField().getValueLong());
			configMethod.setOpenVmsUniqueDiskId(openVmsUniqIdField.getNumberField().getValueLong());
			// Unlimited is stored as a zero size, the same value setupUi reads as unlimited.
			if (volumeSizeUnlimitedCheckBox.isSelected()) {
				configMethod.setMaximumSiblingConfiguredSpace(new StorageSize(0L));
			} else {
				configMethod.setMaximumSiblingConfiguredSpace(volumeSizeField.getStorageSizeControl().getStorageSize());
			}

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Confirms moving volumes to the recycle bin or, when the skip box is checked, deleting them
	 * permanently.
	 */
	private class RecyclePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -6606891448454163230L;

		private final List<ScVolumeUi> volumes;
		private final CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
		private final CmlCheckBox permanentCheck;
		private boolean hc = false;

		private RecyclePanel(List<ScVolumeUi> volumesList) {
			super("Recycle", null);
			volumes = volumesList;
			volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false, ScVolumeUi.getRecycleBinColumns());
			permanentCheck = CmlCheckBox.create(ClientCatalog.getMessage("SC_SkipRecycleBin"), false);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			volumeTable.updateTable(volumes);
			// If any listed volume uses host cache, the whole batch is deleted permanently: the
			// question changes, a notice is added, and the skip box is checked and locked.
			for (ScVolumeUi volume : volumes) {
				if (volume.getApiObject().isHostCacheEnabled()) {
					hc = true;
					break;
				}
			}
			int yVal = 0;
			if (hc) {
				this.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EmptyRecycleBinQuestion")), 0, yVal++, 2, 1);
				this.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_CachedVolumesWillBePermDeleted")), 0, yVal++, 2, 1);
				this.permanentCheck.setEnabled(false);
				this.permanentCheck.setSelected(true);
			} else {
				this.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_RecycleBinQuestion")), 0, yVal++, 2, 1);
			}
			this.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
			this.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal++, 1, 1);
			this.addComponent(volumeTable, 1, yVal, 1, 1);
			this.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 2, 1);
			this.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal++, 1, 1);
			this.addComponent(permanentCheck, 1, yVal, 1, 1);

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			// scIndex ends as the serial of the last volume. An empty list leaves it at zero and
			// skips the refresh, and the skip box decides between delete and recycle for each
			// volume.
			long scIndex = 0l;
			if (volumes.size() > 0) {
				scIndex = volumes.get(0).getApiObject().getScSerialNumber();
				for (ScVolumeUi volume : volumes) {
					scIndex = volume.getApiObject().getScSerialNumber();
					if (permanentCheck.isSelected()) {
						handleAsyncTask(ConnectionManager.getService(), volume.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), progress);
					} else {
						handleAsyncTask(ConnectionManager.getService(), volume.getApiObject().getRecycleMethod(ConnectionManager.getService()).startMethodAsync(), progress);
					}
				}
			}

			if (scIndex != 0) {
				StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Permanently deletes volumes shown as recycle-bin items. The layout is fixed in the
	 * constructor, and setupUi only fills the table.
	 */
	private class DeletePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -2517318092882237438L;

		List<ScVolumeUi> volumes;
		CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;

		private DeletePanel(List<ScVolumeUi> volumeList) {
			super("Delete", null);
			this.volumes = volumeList;
			volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false, ScVolumeUi.getRecycleBinColumns());

			this.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EmptyRecycleBinQuestion")), 0, 0, 2, 1);
			this.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			this.addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			this.addComponent(volumeTable, 1, 2, 1, 1);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			volumeTable.updateTable(volumes);
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			if (volumes.size() > 0) {
				long scIndex = 0;
				for (ScVolumeUi volume : volumes) {
					scIndex = volume.getApiObject().getScSerialNumber();
					handleAsyncTask(ConnectionManager.getService(), volume.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), progress);
					// Marks the UI object deleted after its delete task is handled, before the
					// cache refresh.
					volume.markDeleted();
				}
				StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Has no controls. The constructor fires OK at once, so runApiMethod restores the volumes and
	 * refreshes the center.
	 */
	private class RestorePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 5852025266986341195L;

		List<ScVolumeUi> volumes;

		private RestorePanel(List<ScVolumeUi> volumeList) {
			super("Restore", null);
			this.volumes = volumeList;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			if (volumes.size() > 0) {
				long scIndex = 0;
				for (ScVolumeUi volume : volumes) {
					scIndex = volume.getApiObject().getScSerialNumber();
					handleAsyncTask(ConnectionManager.getService(), volume.getApiObject().getRestoreMethod(ConnectionManager.getService()).startMethodAsync(), progress);
				}
				// The refresh targets the center of the last volume restored.
				StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Grows the outer volume field's volume to a new total size; the API method takes only the
	 * increase, which runApiMethod computes.
	 */
	private class ExpandPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 1255074900570402028L;

		private final ScVolumeExpandMethod method;
		private ScUserPreferences userPrefs = null;
		/**
		 * Null when the lookup failed; runApiMethod then skips the data page check.
		 */
		private ScStorageType storageType = null;

		private CmlStorageSizeControl sizeField;

		private ExpandPanel(ScVolume volume, ScVolumeExpandMethod methodObj) {
			super(methodObj, "Expand", null);
			method = methodObj;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				userPrefs = service.getScUserPreferences(true);
			}
			// Lookup errors are printed and leave storageType null instead of failing setup.
			try {
				storageType = volume.getStorageType().getApiObject(ConnectionManager.getService());
			} catch(RallarelApiException ex) {
				ex.printStackTrace();
			} catch(RallarelApiMethodException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					addSection();
					addComponentAsBound(ClientCatalog.getMessage("SC_CurrentVolumeSize"), CmlLabel.createMessage(volume, ScVolume.gConfiguredSize));
					addSection();

					// The size control starts at the current size. The unit list depends on the
					// block option preference: Blocks comes first when preferences are missing or
					// the option is off.
					if (userPrefs != null && userPrefs.isShowBlockOption()) {
						sizeField = CmlStorageSizeControl.createSizeControl(volume.getConfiguredSize(), StorageSizeType.Bytes, StorageSizeType.PB);
					} else {
						sizeField = CmlStorageSizeControl.createSizeControl(volume.getConfiguredSize(), StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.PB);
					}

					addComponentAsBound(ClientCatalog.getMessage("SC_NewVolumeSize"), sizeField);
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			// sizeField is built by the deferred layout, so pressing OK before it runs returns an
			// error answer.
			if (sizeField == null) {
				return CmlDialogAnswer.errorId("SC_DialogControlsNotInitialized", ClientCatalog.getCatalog());
			}
			StorageSize newSize = sizeField.getStorageSize();
			// The new size must be strictly larger in blocks and, when the storage type is known,
			// larger by at least one data page. Example: with a current size of 10,000 blocks and
			// a 4,096-block page, 12,000 is rejected, while 20,000 is accepted and sends an expand
			// amount of 10,000 blocks.
			if (newSize.getBlockSize() <= volume.getConfiguredSize().getBlockSize()) {
				return CmlDialogAnswer.errorId("SC_NewSizeLargerThanCurrent", ClientCatalog.getCatalog());
			}
			DataPageSizeEnum dpSize = storageType != null ? storageType.getDataPageSize() : null;
			if (storageType != null && newSize.getBlockSize() < (volume.getConfiguredSize().getBlockSize() + getBlocksForDataPageSize(dpSize))) {
				// Without a page size the generic message is used; with one, the message names its
				// UI string.
				if (dpSize == null) {
					return CmlDialogAnswer.errorId("SC_ExpandByMoreThanStorageTypePage", ClientCatalog.getCatalog());
				} else {
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_ExpandByMoreThanX", dpSize.getUiString()));
				}

			} else {
				StorageSize expandSize = new StorageSize(newSize.getBlockSize() - volume.getConfiguredSize().getBlockSize());
				method.setExpandAmount(expandSize);
			}

			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), progress);
			// Refreshes this volume's cached data after the expand task.
			StorageCenterUtil.refreshVolumes(volume.getScSerialNumber(), volume.getIndex(), false, false, true);
			return CmlDialogAnswer.okay();
		}

		/**
		 * Returns the block count for each data page size code; a null size or an unlisted code
		 * falls back to 4,096.
		 */
		private long getBlocksForDataPageSize(DataPageSizeEnum dpSize) {
			if (dpSize == null) {
				return 4096;
			} else {
				switch (dpSize.getValue()) {
				case 1:
					return 1024;
				case 2:
					return 4096;
				case 3:
					return 8192;
				case 4:
					return 16384;
				default:
					return 4096;
				}
			}
		}
	}

	/**
	 * Sets replay profiles on one or more volumes, either replacing each volume's list or merging
	 * the selection into it.
	 */
	private class SetReplayProfilePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -5152210905675852646L;

		private final Collection<ScVolumeUi> volumes;
		private final long scIndex;
		private ReplayProfileSelectPanel profilePanel = null;
		private final CmlCheckBox replace;
		private ScReplayProfile currentReplayProfileList[];
		private Collection<ScReplayProfileUi> currentReplayProfileListUi = null;
		/**
		 * The constructor fills grid rows 0, 1, 3 and 4; setupUi puts the singular or plural
		 * headline in row 2.
		 */
		private final CmlPanel infoPanel = new CmlPanel(null, false, false, false);
		private final CmlLabel replayPanelExplLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplayProfileExpl"), 400);
		private final CmlLabel selectReplayVolume = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_SelectReplayProfileVolume"));
		private final CmlLabel selectReplayVolumes = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_SelectReplayProfileVolumes"));

		public SetReplayProfilePanel(Collection<ScVolumeUi> volumesList, StorageCenter sc) {
			super(new BorderLayout(0, 2), "Select", null);
			this.volumes = volumesList;
			this.scIndex = sc.getSerialNumber();

			infoPanel.addComponent(replayPanelExplLabel, 0, 0, 1, 1);
			infoPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 1, 1);
			replace = CmlCheckBox.create(ClientCatalog.getMessage("SC_ReplaceExisitingReplayProfiles"), true);
			infoPanel.addComponent(replace, 0, 3, 1, 1);
			infoPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 4, 1, 1);

			this.add(infoPanel, BorderLayout.NORTH);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			// With one volume, its current profiles are loaded and preselected; with several, the
			// selector starts empty. A null collection leaves profilePanel unset.
			if (volumes != null) {
				if (volumes.size() == 1) {
					List<ScReplayProfileUi> replayProfile = null;
					for (ScVolumeUi volume : volumes) {
						try {
							currentReplayProfileList = volume.getApiObject().getReplayProfileList(ConnectionManager.getService());
							currentReplayProfileListUi = CmlApiUiObject.createUiList(ScReplayProfileUi.class, currentReplayProfileList);
							replayProfile = new ArrayList<ScReplayProfileUi>(currentReplayProfileListUi);
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
							return CmlDialogAnswer.error();
						}
					}
					infoPanel.addComponent(selectReplayVolume, 0, 2, 1, 1);
					profilePanel = new ReplayProfileSelectPanel(replayProfile, storageCenter);
				} else {
					infoPanel.addComponent(selectReplayVolumes, 0, 2, 1, 1);
					profilePanel = new ReplayProfileSelectPanel(storageCenter);
				}
				this.add(profilePanel, BorderLayout.CENTER);
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			ArrayList<ScReplayProfile> replayProfiles = new ArrayList<ScReplayProfile>();
			List<ScReplayProfileUi> selectedProfiles = profilePanel.getSelectedProfiles();
			// A null selection clears each volume's profiles when replace is checked, and
			// otherwise changes nothing.
			if (selectedProfiles == null) {
				if (replace.isSelected()) {
					for (ScVolumeUi volume : volumes) {
						ScVolumeConfiguration config = volume.getApiObject().getVolumeConfiguration(ConnectionManager.getService());
						ScVolumeConfigurationModifyMethod modifyMethod = config.getModifyMethod(ConnectionManager.getService());

						modifyMethod.setReplayProfileList(new ScReplayProfile[0]);
						handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), progress);
					}
				}
			} else {
				for (ScReplayProfileUi profile : profilePanel.getSelectedProfiles()) {
					replayProfiles.add(profile.getApiObject());
				}
				
				// Each volume gets its own copy of the selection. Without replace, current
				// profiles whose index is not in the selection are appended, so a selection of [A]
				// and a current list of [B, A] gives [A, B].
				for (ScVolumeUi volume : volumes) {
					ArrayList<ScReplayProfile> volumeProfiles = new ArrayList<ScReplayProfile>(replayProfiles);
					if (!replace.isSelected()) {
						ScReplayProfile[] currentList = volume.getApiObject().getReplayProfileList(ConnectionManager.getService());
						for (ScReplayProfile currentProfile : currentList) {
							boolean found = false;
							for (ScReplayProfile profile : volumeProfiles) {
								if (currentProfile.getIndex() == profile.getIndex()) {
									found = true;
								}
							}
							if (!found) {
								volumeProfiles.add(currentProfile);
							}
						}
					}
					ScReplayProfile[] replayProfilesArray = new ScReplayProfile[volumeProfiles.size()];
					replayProfilesArray = volumeProfiles.toArray(replayProfilesArray);
					
					ScVolumeConfiguration config = volume.getApiObject().getVolumeConfiguration(ConnectionManager.getService());
					ScVolumeConfigurationModifyMethod modifyMethod = config.getModifyMethod(ConnectionManager.getService());

					modifyMethod.setReplayProfileList(replayProfilesArray);
					handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), progress);
				}
			}
			// Volumes and replay profiles are refreshed for the whole center after the changes.
			StorageCenterUtil.refreshVolumes(scIndex, -1, false, false);
			StorageCenterUtil.refreshReplayProfiles(scIndex, -1);
			return CmlDialogAnswer.okay();
		}
	}
	
	
	/**
	 * Applies one storage profile to a set of volumes, preselecting their shared current profile
	 * when they all use the same one.
	 */
	private class SetStorageProfilePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -5152210905675852646L;

		private final List<ScVolumeUi> volumes;
		private final StorageCenterService service;
		private final CmlApiInstanceBoundControl<ScStorageProfile, ScStorageProfileUi> storageProfileBound;
		private final CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileCombo;
		
		public SetStorageProfilePanel(List<ScVolumeUi> volumesList, StorageCenter sc) {
			super("Select", null);
			this.volumes = volumesList;
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());

			storageProfileCombo = CmlApiObjectComboBox.createComboBox();
			storageProfileBound = CmlApiBoundControl.createBound(ScVolumeConfigurationModifyMethod.gStorageProfile, storageProfileCombo, null, false);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			try {
				// Selection is refused outright when preferences do not allow storage profiles.
				ScUserPreferences preferences = service.getScUserPreferences();

				if (preferences.isAllowStorageProfileSelection()) {
					boolean flashOptimized = false;
					ScStorageProfileUi selectedProfileUi = null;
					boolean mixedProfiles = false;
					// The first pass records whether any volume is flash optimized and whether
					// their current profiles differ by index. After the first difference it stops
					// fetching configurations and clears the preselection.
					for (ScVolumeUi volume : volumes) {
						if (volume.getApiObject().isFlashOptimized()) {
							flashOptimized = true;
						}
						if (!mixedProfiles) {
							ScVolumeConfigurationUi config = service.getScVolumeConfiguration(volume.getApiObject().getIndex());
							if (selectedProfileUi == null) {
								selectedProfileUi = service.getScStorageProfile(config.getApiObject().getStorageProfileIndex());
							}
							else if (config.getApiObject().getStorageProfileIndex() != selectedProfileUi.getApiObject().getIndex()){
								mixedProfiles = true;
								selectedProfileUi = null;
							}
						}
					}

					// Mixing flash-optimized and other volumes ends the wizard with an error,
					// because the allowed list below is computed from one flag.
					for (ScVolumeUi volume : volumes) {
						if (flashOptimized && !volume.getApiObject().isFlashOptimized()) {
							return CmlDialogAnswer.exitWizardWithError("SC_StorageProfileSelectFlashOptimizedMix", ClientCatalog.getCatalog());
						}
					}

					Collection<ScStorageProfileUi> storageProfiles = StorageCenterUtil.getAllowedStorageProfiles(service, flashOptimized, selectedProfileUi == null ? null : selectedProfileUi.getApiObject());
					// With mixed profiles, a blank entry is put first and nothing is preselected,
					// so the user has to pick a profile.
					if (mixedProfiles) {
						ArrayList<ScStorageProfileUi> mixedStorageProfiles = new ArrayList<ScStorageProfileUi>(storageProfiles.size() + 1);
						mixedStorageProfiles.add(new ScStorageProfileUi());
						mixedStorageProfiles.addAll(storageProfiles);
						storageProfileCombo.updateList(mixedStorageProfiles);
					}
					else {
						storageProfileCombo.updateList(storageProfiles);
					}

					if (selectedProfileUi != null) {
						storageProfileCombo.setSelectedItem(selectedProfileUi);
					}

					if (volumes.size() == 1) {
						addSection(ClientCatalog.getMessage("SC_SelectStorageProfileMessageForVolume"));
					} else {
						addSection(ClientCatalog.getMessage("SC_SelectStorageProfileMessageForVolumes"));
					}

					addBound(storageProfileBound);
				}
				else {
					return CmlDialogAnswer.exitWizardWithError("SC_StorageProfileSelectNotAvail", ClientCatalog.getCatalog());
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			// An entry without an API object is rejected with a must-select message.
			ScStorageProfile storageProfile = storageProfileCombo.getSelected().getApiObject();

			if (storageProfile == null) {
				return CmlDialogAnswer.errorId("SC_MustSelectStorageProfile", ClientCatalog.getCatalog());
			}
						
			// Each volume's configuration is fetched and modified separately; the refresh uses the
			// chosen profile's serial number.
			for (ScVolumeUi volume : volumes) {
				ScVolumeConfigurationModifyMethod modifyMethod = volume.getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getModifyMethod(ConnectionManager.getService());
				modifyMethod.setStorageProfile(storageProfile);
				handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), progress);
			}
			StorageCenterUtil.refreshVolumes(storageProfile.getScSerialNumber());

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Moves the given volumes into a folder picked from the panel's tree.
	 */
	private class MoveToFolderPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 3193358169238717115L;

		private final List<ScVolumeUi> volumes;

		private MoveToFolderPanel(List<ScVolumeUi> volumeList) {
			super(new BorderLayout(), "MoveToFolder", null);
			this.volumes = volumeList;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			// The tree preselects the current folder of the first volume, and double-clicking
			// confirms the dialog.
			fillVolumeFolderTree();
			if (volumes.size() > 0) {
				StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
				if (service != null) {
					selectInTreePanel(service.getScVolumeFolder(ClientUtil.parseIndexFromInstanceId(volumes.get(0).getApiObject().getVolumeFolder().getInstanceId(), 1)));
				}
			}
			getTreePanel().setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ScVolumeDialog.this.fireOkaySelected();
				}
			});

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(getTreePanel(), BorderLayout.CENTER);
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			// The selected tree node's API object is cast to a volume folder and set on each
			// volume's own modify method.
			ScVolumeFolder folder = (ScVolumeFolder) getTreePanel().getSelected().getApiObject();

			if (volumes.size() > 0) {
				long scIndex = 0;
				for (ScVolumeUi volume : volumes) {
					scIndex = volume.getApiObject().getScSerialNumber();
					ScVolumeModifyMethod method = volume.getApiObject().getModifyMethod(ConnectionManager.getService());
					method.setVolumeFolder(folder);
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), progress);
				}
				// Refreshes the center of the last volume moved.
				StorageCenterUtil.refreshVolumes(scIndex, -1, false, true, true);
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Creates manual replays, optionally through consistent replay profiles, and can open a view
	 * volume for a single volume.
	 */
	private class ManualReplayPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 2491956900012303686L;

		private final Collection<ScVolumeUi> volumes;
		private final CmlApiTimeLengthBoundControl expiration;
		private final CmlApiBooleanBoundControl doNotExpire;
		private final CmlApiStringBoundControl description;
		private ArrayList<ScVolumeUi> nonConsistent;
		private ArrayList<ScReplayProfile> consistentReplayProfiles;
		private boolean saveReplayProfiles = false;
		private final CmlCheckBox createViewVolume = CmlCheckBox.create(ClientCatalog.getMessage("SC_CreateLocalRecovery"), false);

		private ManualReplayPanel(Collection<ScVolumeUi> selectedVolumes) {
			super("Replay", null);
			this.volumes = selectedVolumes;

			// Expiration defaults to 60 minutes; the do-not-expire box disables the expiration
			// field while it is checked.
			expiration = CmlApiBoundControl.createTimeLengthBound(ScVolumeCreateReplayMethod.gExpireTime, 60L);
			doNotExpire = CmlApiBoundControl.createBound(ScVolumeCreateReplayMethod.gDoNotExpire, true, false);
			((CmlCheckBox)doNotExpire.getComponent()).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					expiration.getComponent().setEnabled(!((CmlCheckBox)doNotExpire.getComponent()).isSelected());
				}
			});
			description = CmlApiBoundControl.createBound(ScVolumeCreateReplayMethod.gDescription, ClientCatalog.getMessage("SC_ManuallyCreated"));

			addSection();
			addBound(expiration);
			addBound(doNotExpire);
			addSection();
			addBound(description);
			// The view volume option is offered only for a single volume, and runApiMethod checks
			// the count again.
			if (selectedVolumes.size() == 1) {
				addSection();
				addComponent(createViewVolume);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			// Splits the volumes into those covered by a consistent replay profile and those that
			// are not; each consistent profile is kept once, by equality.
			nonConsistent = new ArrayList<ScVolumeUi>();
			consistentReplayProfiles = new ArrayList<ScReplayProfile>();

			for (ScVolumeUi vol : volumes) {
				boolean hasConsistentProfile = false;
				try {
					RallarelApiObjectInstance<ScReplayProfile>[] replayProfiles = vol.getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getReplayProfileList();
					for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : replayProfiles) {
						// Each profile instance is resolved to its API object so its type can be
						// checked.
						ScReplayProfile profile = profileInstance.getApiObject(ConnectionManager.getService());
						// type value 3 marks a consistent replay profile
						if (profile.getType().getValue() == ReplayProfileTypeEnum.Consistent.getValue()) {
							if (!consistentReplayProfiles.contains(profile)) {
								consistentReplayProfiles.add(profile);
							}
							hasConsistentProfile = true;
						}
					}
					if (!hasConsistentProfile) {
						nonConsistent.add(vol);
					}
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}

			// When consistent profiles exist, the user is asked whether to create replays through
			// them. The title lists each profile, as in "<title> [P1] [P2]", and the message
			// depends on the volume count and, for several profiles, includes how many there are.
			if (consistentReplayProfiles.size() > 0) {
				String title = ClientCatalog.getMessage("SC_CreateReplay");
				String message = "";
				if (consistentReplayProfiles.size() == 1) {
					title = title + " [" + consistentReplayProfiles.get(0).getName() + "]";

					if (volumes.size() == 1) {
						message = ClientCatalog.getMessage("SC_ReplayConsistencyGroupQuestionSingular");
					} else {
						message = ClientCatalog.getMessage("SC_ReplayConsistencyGroupQuestionPlural");
					}
				} else {
					for (ScReplayProfile profile : consistentReplayProfiles) {
						title = title + " [" + profile.getName() + "]";
					}


					if (volumes.size() == 1) {
						message = ClientCatalog.getMessage("SC_ReplayConsistencyGroupQuestionSingularWithSize", consistentReplayProfiles.size());
					} else {
						 message = ClientCatalog.getMessage("SC_ReplayConsistencyGroupQuestionPluralWithSize", consistentReplayProfiles.size());
					}
				}
				saveReplayProfiles = CmlUiUtil.askQuestion(message, title);
			}

			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			ScReplay createdReplay = null;
			// On a yes answer, one replay is created through each consistent profile and the other
			// volumes get replays one at a time; otherwise each selected volume gets its own
			// replay.
			if (saveReplayProfiles) {
				for (ScReplayProfile profile : consistentReplayProfiles) {
					ScReplayProfileCreateReplayMethod method = profile.getCreateReplayMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_ManuallyCreated"), 60L);
					// Overwrites the profile method's defaults with the entered expiration,
					// do-not-expire flag and description.
					method.setExpireTime(expiration.getControl().getTimeInMinutes());
					method.setDoNotExpire(doNotExpire.getCheckBox().isSelected());
					method.setDescription(description.getAttributeString());
					createdReplay = handleAsyncTaskWithObjectReturn(ScReplay.class, ConnectionManager.getService(), method.startMethodAsync(), progress);
				}
				for (ScVolumeUi volume : nonConsistent) {
					ScVolumeCreateReplayMethod method = volume.getApiObject().getCreateReplayMethod(ConnectionManager.getService(), description.getTextField().getText(), expiration.getControl().getTimeInMinutes());
					if (doNotExpire.getCheckBox().isSelected()) {
						// For volume replays, do-not-expire is expressed as an expire time of
						// zero.
						method.setExpireTime(0L);
					}
					createdReplay = handleAsyncTaskWithObjectReturn(ScReplay.class, ConnectionManager.getService(), method.startMethodAsync(), progress);
				}
			} else {
				for (ScVolumeUi volume : volumes) {
					ScVolumeCreateReplayMethod method = volume.getApiObject().getCreateReplayMethod(ConnectionManager.getService(), description.getTextField().getText(), expiration.getControl().getTimeInMinutes());
					if (doNotExpire.getCheckBox().isSelected()) {
						method.setExpireTime(0L);
					}
					createdReplay = handleAsyncTaskWithObjectReturn(ScReplay.class, ConnectionManager.getService(), method.startMethodAsync(), progress);
				}
			}

			// createdReplay holds the last replay created; a view is offered from it only for a
			// single volume with the box checked.
			if (createdReplay != null && createViewVolume.isSelected() && volumes.size() == 1) {
				StorageCenterService service = StorageCentersManager.get().getScService(createdReplay.getScSerialNumber());
				ScReplayDialog.createView(new ScReplayUi(createdReplay), service.getSc().getApiObject());
			}

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Removes chosen mappings from the selected volumes, routing the delete through a confirmation
	 * dialog when replications or live volumes are affected.
	 */
	private class RemoveMappingsMultiPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 5478818889797357170L;

		private final Collection<ScVolumeUi> volumes;
		private final StorageCenter sc;
		private final CmlTablePanel<ScMappingProfile, ScMappingProfileUi> mappingsTable;

		private RemoveMappingsMultiPanel(Collection<ScVolumeUi> volumesList, StorageCenter scobj) {
			super(new BorderLayout(), "RemoveMappings", null);

			this.volumes = volumesList;
			this.sc = scobj;

			this.mappingsTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false, ScMappingProfileUi.getVolumeAndServerColumns());		
			this.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectMappingsToDelete")), BorderLayout.NORTH);
			this.add(mappingsTable, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
			if (service != null) {
				ArrayList<ScMappingProfileUi> mappingList = new ArrayList<ScMappingProfileUi>();
				for (ScVolumeUi volume : volumes) {
					// Host cache mappings are kept out of the table, so they cannot be removed
					// here.
					for (ScMappingProfileUi profile : service.getScMappingProfileList(volume.getApiObject())) {
						if (!profile.getApiObject().isHostCache()) {
							mappingList.add(profile);
						}
					}
				}
				this.mappingsTable.updateTable(mappingList);
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			final Collection<ScMappingProfileUi> checked = this.mappingsTable.getCheckedList();
			ArrayList<ScLiveVolumeUi> lvList = new ArrayList<ScLiveVolumeUi>();

			// At least one mapping must be checked.
			if (checked.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectMapping", ClientCatalog.getCatalog());
			}

			long scIndex = sc.getScSerialNumber();
			StorageCenterService service = StorageCentersManager.get().getScService(scIndex);

			ArrayList<ScReplicationUi> repList = new ArrayList<ScReplicationUi>();

			// Mappings to servers of the remote type are checked for dependent replications and
			// live volumes. The matching selected volume is found by index and stored in the outer
			// volume field.
			for (ScMappingProfileUi profile : checked) {
				// server type value 4 is checked for affected replications and live volumes
				if (service.getScServer(profile.getApiObject().getServerIndex()).getApiObject().getType().getValue() == ServerTypeEnum.RemoteStorageCenter.getValue()) {

					volume = null;
					for (ScVolumeUi volumeUi : volumes) {
						if (volumeUi.getApiObject().getIndex() == profile.getApiObject().getVolumeIndex()) {
							volume = volumeUi.getApiObject();
						}
					}

					if (volume != null) {
						// A replication destination adds its replication. Otherwise a live volume
						// adds each entry from the replication viewer where it is the primary or
						// secondary side. For example, a live volume with primary volume 5 on
						// center 100 and secondary volume 9 on center 200 matches volume index 9
						// on center 200.
						if (service.supportsReplication() && volume.isReplicationDestination()) {
							ScReplication replication = volume.getReplicationDestination(ConnectionManager.getService());
							
							if (replication != null) {
								repList.add(new ScReplicationUi(replication));
							}
						} else if (service.supportsLiveVolume() && volume.isLiveVolume()) {
							for (ScLiveVolumeUi lv : Client.getPanel().getReplicationViewer().updateLiveVolumes()) {
								ScLiveVolume liveVolume = lv.getApiObject();
								if (liveVolume.getScSerialNumber() == volume.getScSerialNumber() || liveVolume.getSecondaryScSerialNumber() == volume.getScSerialNumber()) {
									if (liveVolume.getScSerialNumber() == volume.getScSerialNumber() && liveVolume.getPrimaryVolumeIndex() == volume.getIndex()) {
										lvList.add(lv);
									} else if (liveVolume.getSecondaryScSerialNumber() == volume.getScSerialNumber() && liveVolume.getSecondaryVolumeIndex() == volume.getIndex()) {
										lvList.add(lv);
									}
								}
							}
						}
					}
				}
			}

			// With both kinds affected, a combined notice is shown first; the replication dialog
			// then follows, because the chain below tests replications before live volumes.
			if (repList.size() > 0 && lvList.size() > 0) {
				ScReplicationScLiveVolumeDialog.replicationLvDialog(ClientCatalog.getMessage("SC_RemoveSCMapping"), ClientCatalog.getMessage("SC_ReplicationLVAffected"), repList, lvList, checked);
			}

			if (repList.size() > 0) {
				// The run-multiple dialog lists the affected objects and runs this task to delete
				// every checked mapping; its finish callback does nothing.
				CmlRunMethodDialogTask deleteTask = new CmlRunMethodDialogTask() {
					@Override
					public CmlDialogAnswer runTask(CmlMethodDialogPanel dialog, CmlProgressPanel progress) throws RallarelApiMethodException {
						for (ScMappingProfileUi profile : checked) {
							ScMappingProfileDeleteMethod method = profile.getApiObject().getDeleteMethod(ConnectionManager.getService());
							CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), progress);
						}
						return CmlDialogAnswer.okay();
					}

					@Override
					public void onFinishCallback(CmlDialogReturn returnValue) {}
				};

				CmlApiObjectRunMultipleDialog.runMethod(
					CmlUiUtil.getDimension(630, 260),
					repList, 
					ClientCatalog.getMessage("SC_RemoveSCMapping"), 
					ClientCatalog.getMessage("SC_ReplicationAffected"), 
					WebHelpUtil.DIALOG_STORAGECENTER_VOLUME_REMOVEMAPPINGSAFFECTSREPLICATION,
					ScReplicationUi.getEditColumns(),
					deleteTask);
			} else if (lvList.size() > 0) {
				CmlRunMethodDialogTask deleteTask = new CmlRunMethodDialogTask() {
					@Override
					public CmlDialogAnswer runTask(CmlMethodDialogPanel dialog, CmlProgressPanel progress) throws RallarelApiMethodException {
						for (ScMappingProfileUi profile : checked) {
							ScMappingProfileDeleteMethod method = profile.getApiObject().getDeleteMethod(ConnectionManager.getService());
							CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), progress);
						}
						return CmlDialogAnswer.okay();
					}

					@Override
					public void onFinishCallback(CmlDialogReturn returnValue) {}
				};

				CmlApiObjectRunMultipleDialog.runMethod(
					CmlUiUtil.getDimension(630, 260),
					lvList, 
					ClientCatalog.getMessage("SC_RemoveSCMapping"),
					ClientCatalog.getMessage("SC_LVAffected"), 
					WebHelpUtil.DIALOG_STORAGECENTER_VOLUME_REMOVEMAPPINGSAFFECTSLIVEVOLUME,
					ScLiveVolumeUi.getLvTabColumns(),
					deleteTask);
			} else {
				// With no replications or live volumes affected, mappings are deleted directly and
				// each instance id is logged.
				for (ScMappingProfileUi profile : checked) {
					ScMappingProfileDeleteMethod method = profile.getApiObject().getDeleteMethod(ConnectionManager.getService());
					ClientLoggingUtil.logMessage("Deleting Mapping Profile [InstanceId: " + profile.getApiObject().getInstanceId() + "]");
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), progress);
				}
			}
			// Mapping objects are refreshed even when the deletion ran through a secondary dialog.
			StorageCenterUtil.refreshMappingObjects(scIndex);
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Creates a boot-from-SAN copy of a volume and can map it to a server with advanced mapping
	 * settings.
	 */
	private class BootFromSanPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8254710002845777621L;

		private final ScVolume sourceVolume;
		private final ScVolumeCreateBootFromSanCopyMethod bootFromSanCopyMethod;

		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
		private final CmlLabel serverLabel = CmlLabel.createMessage("");

		private ScUserPreferences userPrefs = null;
		private List<ScReplayProfileUi> replayProfiles = null;
		/**
		 * The server to map the copy to, and the one chosen before the last change; comparing the
		 * two decides whether advanced mapping is reset.
		 */
		private ScServerUi server = null;
		private ScServerUi lastServer = null;
		private ScAdvancedMapping advancedMapping;
		private StorageCenterService service = null;

		private CmlApiStringBoundControl nameField;

		private CmlLabel replayProfileButton;
		private CmlLabel advancedMappingButton;
		private CmlLabel serverButton;

		private BootFromSanPanel(ScVolume selectedVolume, ScVolumeCreateBootFromSanCopyMethod method) {
			super(method, "CreateBootFromSan", null);
			bootFromSanCopyMethod = method;
			sourceVolume = selectedVolume;
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel progress) {
			// Advanced mapping is set up before the controls whose handlers read it.
			initAdvancedMapping();
			initControls();
			fillVolumeFolderTree();
			final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				ScVolumeFolderUi folderUi = service.getScVolumeFolder(sourceVolume.getVolumeFolderIndex());
				selectInTreePanel(folderUi);

				String baseName = bootFromSanCopyMethod.getName();
				// The method's base name is made unique against the center's volume names.
				String defaultName = ClientUtil.generateUniqueName(baseName, service.getScVolumeList(), ScVolume.gName);
				nameField.setText(defaultName);
				try {
					userPrefs = service.getScUserPreferences(true);
					if (userPrefs != null) {
						// Default replay profiles come from the user preferences.
						updateReplayProfiles(userPrefs.getReplayProfileList());
					}
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();

					addBound(nameField);
					addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class, ScVolumeCreateBootFromSanCopyMethod.gVolumeFolder, getTreePanel(), null, false));
					addBound(CmlApiBoundControl.createNotesBound(ScVolumeCreateBootFromSanCopyMethod.gNotes, ""));

					addSection();
					addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);
					addComponentAsBound(ClientCatalog.getMessage("SC_Server"), serverLabel, serverButton);
					// The advanced mapping link is added only when preferences allow it, and it
					// stays hidden until a server is chosen.
					if (!(service == null) && service.getScUserPreferences().isAllowAdvancedMapping()) {
						addComponentAsBound("", null, advancedMappingButton);
					}
				}
			});

			return CmlDialogAnswer.okay();
		}

		/**
		 * Resets to boot-volume defaults; the preferred LUN is 1 with no server, or the server's
		 * next available LUN when one is chosen.
		 */
		private void initAdvancedMapping() {
			advancedMapping = new ScAdvancedMapping();
			advancedMapping.setBootVolume(true);
			advancedMapping.setMapToDownServerHbas(false);
			advancedMapping.setUseNextAvailable(false);
			advancedMapping.setUseSameLunAsSource(false);
			advancedMapping.setNoPreferredUseNextAvailable(false);
			advancedMapping.setPreferredLun(server == null ? 1L : server.getApiObject().getNextAvailableLun());
			advancedMapping.setMaximumPathCount(0L);
			advancedMapping.setReadOnly(false);
			advancedMapping.setVirtualServerMapping(VirtualServerMappingEnum.Both);
		}

		private void initControls() {
			// Rebuilds the method's profile list and label text from the dialog's result; unlike
			// updateReplayProfiles, it leaves the icon unchanged.
			replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, storageCenter);
					StringBuilder replayProfileString = new StringBuilder();
					if (bootFromSanCopyMethod != null) {
						if (replayProfiles == null || replayProfiles.size() == 0) {
							bootFromSanCopyMethod.setReplayProfileList(new ScReplayProfile[0]);
						} else {
							ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
							replayProfiles.toArray(uiArray);
							ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];

							for (int i = 0; i < uiArray.length; i++) {
								profileArray[i] = uiArray[i].getApiObject();

								if (i > 0) {
									replayProfileString.append(", ");
								}

								replayProfileString.append(profileArray[i].getName());
								
							}
							bootFromSanCopyMethod.setReplayProfileList(profileArray);
						}
					}
					replayProfileLabel.setText(replayProfileString.toString());
				}
			});
			advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Replaces the mapping with the dialog's result, passing it both the current
					// and the previous server.
					advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, server, lastServer, false, false, service);
				}
			});
			advancedMappingButton.setVisible(false);

			serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// The previous server is saved before asking. Clearing the server or choosing
					// a different one resets advanced mapping, and the link is shown only while a
					// server is chosen.
					lastServer = server;
					server = selectServer(server, storageCenter, serverLabel);
					advancedMappingButton.setVisible(server != null);
					if (server == null || !server.equals(lastServer)) {
						initAdvancedMapping();
					}
				}
			});

			nameField = CmlApiBoundControl.createBound(ScVolumeCreateBootFromSanCopyMethod.gName, "");
		}

		/**
		 * Joins names the same way as the edit panel but uses a generic replay profile icon; the
		 * label text is set even when the method is null.
		 */
		private void updateReplayProfiles() {
			StringBuilder replayProfileString = new StringBuilder();
			if (bootFromSanCopyMethod != null) {
				if (replayProfiles == null || replayProfiles.size() == 0) {
					bootFromSanCopyMethod.setReplayProfileList(new ScReplayProfile[0]);
					replayProfileLabel.setIcon(null);
				} else {
					ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
					replayProfiles.toArray(uiArray);
					ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];

					for (int i = 0; i < uiArray.length; i++) {
						profileArray[i] = uiArray[i].getApiObject();

						if (i > 0) {
							replayProfileString.append(", ");
						}

						replayProfileString.append(profileArray[i].getName());
					}
					bootFromSanCopyMethod.setReplayProfileList(profileArray);
					replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile"));
				}
			}
			replayProfileLabel.setText(replayProfileString.toString());
		}

		private void updateReplayProfiles(RallarelApiObjectInstance<ScReplayProfile>[] profileInstances) throws RallarelApiException, RallarelApiMethodException {
			this.replayProfiles = new ArrayList<ScReplayProfileUi>();
			if (profileInstances != null) {				
				for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances) {
					replayProfiles.add(service.getScReplayProfile(profileInstance.getApiObject(ConnectionManager.getService()).getIndex()));
				}
			}

			updateReplayProfiles();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel progress) throws RallarelApiMethodException {
			// Stores the created copy in the outer volume field, which createBootFromSanCopy
			// returns; if a server was chosen, the copy is then mapped with the advanced settings.
			volume = handleAsyncTaskWithObjectReturn(ScVolume.class, ConnectionManager.getService(), bootFromSanCopyMethod.startMethodAsync(), progress);
			if (volume != null && server != null) {
				ScVolumeMapToServerMethod mappingMethod = volume.getMapToServerMethod(ConnectionManager.getService(), server.getApiObject());
				if (advancedMapping != null) {
					mappingMethod.setAdvanced(advancedMapping);
				}
				handleAsyncTask(ConnectionManager.getService(), mappingMethod.startMethodAsync(), progress);
			}

			if (volume != null) {
				// Refreshes the center's volumes around the new copy, but only if one was created.
				StorageCenterUtil.refreshVolumes(volume.getScSerialNumber(), volume.getIndex());
			}

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Lets the user pick a server and shows the choice in the label; a null result clears the icon
	 * and text and is returned as is.
	 */
	private static ScServerUi selectServer(ScServerUi selected, StorageCenter sc, CmlLabel serverLabel) {
		ScServerUi server = ScServerDialog.selectServer(selected, sc, false);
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
	 * Lets the user pick a chargeback department and shows it in the label; a null result clears
	 * the label and is returned so the caller can remove the volume.
	 */
	private static CbDepartmentUi selectCbDept(CbDepartmentUi selected, CmlLabel cbLabel) {
		CbDepartmentUi cbDeparment = CbDepartmentDialog.addDepartment(selected);
		if (cbDeparment == null) {
			cbLabel.setText("");
			cbLabel.setIcon(null);
		} else {
			cbLabel.setText(cbDeparment.getApiObject().getName());
			cbLabel.setIcon(cbDeparment.getSmallImage());
		}
		return cbDeparment;
	}
}
