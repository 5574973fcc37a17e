/*
 * Runs the modal dialogs for managing a Storage Center local user group. They create a group, edit
 * its users, its directory user groups and its volume, server and disk folders, or remove chosen
 * users or folders from it. Each static entry point builds the dialog with a DialogType, which
 * picks the title, the initial size, the help key and the inner panel set as the dialog body.
 * Folder assignment and creation run as a multi-page wizard whose pages share lists of current and
 * selected folders. The last page applies those lists through the API and flushes the service
 * caches.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.objects.storagecenter.ScDirectoryUserGroup;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.server.ScServerFolderDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.sc.ScDirectoryUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A modal OK/Cancel dialog whose body panel is chosen by the private constructor overloads.
 * Callers go through the static methods, which call showDialog and compare its return with OKAY.
 */
public class ScUserGroupDialog extends CmlDialog {

	private static final long serialVersionUID = 8140152850711011659L;
	/**
	 * Set only by NamePanel after a successful create, to the UI object whose index matches the
	 * new group. createUserGroup returns it, so it stays null for every other dialog type and when
	 * no match is found.
	 */
	private ScUserGroupUi userGroup;

	/**
	 * Selects the title, size, help key and body panel. CREATE and EDIT_FOLDERS share
	 * FoldersWizard, and the four REMOVE_ values share RemovePanel.
	 */
	private static enum DialogType {
		CREATE,
		EDIT_USERS,
		EDIT_DIRECTORY_GROUPS,
		EDIT_FOLDERS,
		REMOVE_VOL_FOLDERS,
		REMOVE_SERVER_FOLDERS,
		REMOVE_DISK_FOLDERS,
		REMOVE_USERS
	}

	/**
	 * Opens the create wizard for sc and returns the new group's UI object when the dialog ends
	 * with OKAY, otherwise null. The result can also be null after OKAY if NamePanel found no
	 * refreshed group carrying the new index.
	 */
	public static ScUserGroupUi createUserGroup(StorageCenter sc) {
		ScUserGroupDialog dialog = new ScUserGroupDialog(sc, DialogType.CREATE);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.userGroup;
		} else {
			return null;
		}
	}

	/**
	 * Each edit entry point returns true only when the dialog closes with OKAY. The API changes
	 * themselves happen inside the panel's runApiMethod, not here.
	 */
	public static boolean editUsers(ScUserGroupUi group) {
		ScUserGroupDialog dialog = new ScUserGroupDialog(group, DialogType.EDIT_USERS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean editDirectoryUserGroups(ScUserGroupUi group) {
		ScUserGroupDialog dialog = new ScUserGroupDialog(group, DialogType.EDIT_DIRECTORY_GROUPS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean editFolders(ScUserGroupUi group) {
		ScUserGroupDialog dialog = new ScUserGroupDialog(group, DialogType.EDIT_FOLDERS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * The removal entry points pass the objects to remove through the generic constructor. An
	 * empty or null collection makes RemovePanel.setupUi answer with an error instead of showing a
	 * table.
	 */
	public static boolean removeUsers(ScUserGroupUi group, Collection<ScUserUi> users) {
		ScUserGroupDialog dialog = new ScUserGroupDialog(group, users, DialogType.REMOVE_USERS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean removeVolumeFolders(ScUserGroupUi group, Collection<ScVolumeFolderUi> volFolders) {
		ScUserGroupDialog dialog = new ScUserGroupDialog(group, volFolders, DialogType.REMOVE_VOL_FOLDERS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

    public static boolean removeServerFolders(ScUserGroupUi group, Collection<ScServerFolderUi> serverFolders) {
        ScUserGroupDialog dialog = new ScUserGroupDialog(group, serverFolders, DialogType.REMOVE_SERVER_FOLDERS);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

	public static boolean removeDiskFolders(ScUserGroupUi group, Collection<ScDiskFolderUi> diskFolders) {
        ScUserGroupDialog dialog = new ScUserGroupDialog(group, diskFolders, DialogType.REMOVE_DISK_FOLDERS);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

	/**
	 * Constructor for dialogs that have no group yet. Only CREATE builds a body: a FoldersWizard
	 * whose create method is built with an empty string argument; NamePanel sets the real name via
	 * setName before the method starts.
	 */
	private ScUserGroupDialog(StorageCenter sc, DialogType type) {
		// getTitle, getInitialSize and getHelp are static because they run inside the super call,
		// before the instance exists.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type), getHelp(type));
		switch (type) {
		case CREATE: {
			setDialogPanel(new FoldersWizard(sc, null, new ScUserGroup.ScUserGroupCreateMethod(ConnectionManager.getService(), "", sc)));
			break;
		}
		}
	}

	/**
	 * Constructor for edit dialogs on an existing group. The group's StorageCenter is looked up
	 * through StorageCentersManager by the group's serial number, so that center must already be
	 * known to the manager. EDIT_FOLDERS passes a null create method, which leaves NamePanel out
	 * of the wizard.
	 */
	private ScUserGroupDialog(ScUserGroupUi group, DialogType type) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type, group, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case EDIT_USERS: {
			setDialogPanel(new EditUsersPanel(StorageCentersManager.get().getScUi(group.getApiObject().getScSerialNumber()).getApiObject(), group));
			break;
		}
		case EDIT_DIRECTORY_GROUPS: {
			setDialogPanel(new EditDirectoryUserGroupsPanel(StorageCentersManager.get().getScUi(group.getApiObject().getScSerialNumber()).getApiObject(), group));
			break;
		}
		case EDIT_FOLDERS: {
			setDialogPanel(new FoldersWizard(StorageCentersManager.get().getScUi(group.getApiObject().getScSerialNumber()).getApiObject(), group, null));
			break;
		}
		}
	}

	/**
	 * Generic constructor for the removal dialogs. T and A tie the collection's UI objects to
	 * their API type, so RemovePanel can build a matching typed table. All four REMOVE_ cases
	 * build the same panel, told apart only by the type passed in.
	 */
	private <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> ScUserGroupDialog(ScUserGroupUi group, Collection<A> objs, DialogType type) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type, group, null), getInitialSize(type), getHelp(type));
		switch (type) {
		case REMOVE_USERS: {
			setDialogPanel(new RemovePanel<>(group, objs, type));
			break;
		}
		case REMOVE_VOL_FOLDERS:{
			setDialogPanel(new RemovePanel<>(group, objs, type));
			break;
		}
		case REMOVE_SERVER_FOLDERS:{
		    setDialogPanel(new RemovePanel<>(group, objs, type));
		    break;
		}
		case REMOVE_DISK_FOLDERS:{
		    setDialogPanel(new RemovePanel<>(group, objs, type));
		    break;
		}
		}
	}

	/**
	 * Looks up the localized title for the type, then appends the StorageCenter name and the group
	 * name in brackets when they are given. For example, EDIT_USERS on a group named Sales yields
	 * the SC_ManageUsers text followed by " [Sales]". CREATE passes only the center, so the
	 * center's name is appended instead.
	 */
	private static String getTitle(DialogType type, ScUserGroupUi userGroup, StorageCenter storageCenter) {
		String title;
		switch (type) {
		case CREATE: {
			title = ClientCatalog.getMessage("SC_CreateLocalUserGroup");
			break;
		}
		case EDIT_USERS: {
			title = ClientCatalog.getMessage("SC_ManageUsers");
			break;
		}
		case EDIT_DIRECTORY_GROUPS: {
			title = ClientCatalog.getMessage("SC_ManageDirGroups");
			break;
		}
		case EDIT_FOLDERS: {
			title = ClientCatalog.getMessage("SC_ManageFolders");
			break;
		}
		case REMOVE_USERS: {
			title = ClientCatalog.getMessage("SC_RemoveUsers");
			break;
		}
		case REMOVE_VOL_FOLDERS: {
			title = ClientCatalog.getMessage("SC_RemoveVolumeFolders");
			break;
		}
		case REMOVE_SERVER_FOLDERS: {
		    title = ClientCatalog.getMessage("SC_RemoveServerFolders");
		    break;
		}
		case REMOVE_DISK_FOLDERS: {
		    title = ClientCatalog.getMessage("SC_RemoveDiskFolders");
		    break;
		}
		default:
			title = "";
		}
		if (storageCenter != null) {
			title = title + " [" + storageCenter.getName() + "]";
		}
		if (userGroup != null) {
			title = title + " [" + userGroup.getApiObject().getName() + "]";
		}
		return title;
	}

	/**
	 * Initial dialog sizes per type, passed through CmlUiUtil.getDimension. The create and folder
	 * wizards share 600 by 500. The removal confirmations are 665 by 350, since they show one
	 * table under a headline.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case CREATE:
		case EDIT_FOLDERS: {
			return CmlUiUtil.getDimension(600, 500);
		}
		case EDIT_USERS: {
			return CmlUiUtil.getDimension(665, 625);
		}
		case EDIT_DIRECTORY_GROUPS: {
			return CmlUiUtil.getDimension(740, 575);
		}
		case REMOVE_USERS: 
		case REMOVE_VOL_FOLDERS: 
		case REMOVE_SERVER_FOLDERS:
		case REMOVE_DISK_FOLDERS: {
			return CmlUiUtil.getDimension(665, 350);
		}
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}

	/**
	 * Help keys per type: the first four are literal topic names, and the removal ones come from
	 * WebHelpUtil constants.
	 */
	private static String getHelp(DialogType type) {
		switch (type) {
		case CREATE: {
			return "Create_Local_User_Group_dialog";
		}
		case EDIT_USERS: {
			return "Manage_Users_LocalGroup_dialog";
		}
		case EDIT_DIRECTORY_GROUPS: {
			return "Manage_Directory_User_Groups_LocalGroup_dialog";
		}
		case EDIT_FOLDERS: {
			return "Manage_Folders_LocalGroup_dialog";
		}
		case REMOVE_USERS: {
			return WebHelpUtil.DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_USERS;
		}
		case REMOVE_VOL_FOLDERS: {
			return WebHelpUtil.DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_VOLUME_FOLDERS;
		}
        case REMOVE_SERVER_FOLDERS: {
            return WebHelpUtil.DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_SERVER_FOLDERS;                                              
        }
        case REMOVE_DISK_FOLDERS: {
            return WebHelpUtil.DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_DISK_FOLDERS;                                              
        }
		default:
			return null;
		}
	}

	/**
	 * Wizard of folder-selection pages shared by CREATE and EDIT_FOLDERS. Pages run in the order
	 * volume, server, disk, then name when a create method is given. Each folder page copies its
	 * tree's checks into a selected list on forward. The last page (disk for edit, name for
	 * create) applies those lists through the API.
	 */
	private class FoldersWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 8511601719988772167L;

		private final StorageCenter sc;
		private final StorageCenterService service;
		/**
		 * Null when creating; on edit it holds the API group. Both the pages' preloading of
		 * current folders and DiskFolderPanel's diffing depend on whether this is null.
		 */
		private ScUserGroup currentUserGroup = null;
		/**
		 * The current lists hold the folders assigned to the group when each page first loads. The
		 * selected lists start as copies of them and are replaced from the tree checks on each
		 * forward step. runApiMethod compares the two to decide which folders to add and which to
		 * remove.
		 */
		private final ArrayList<ScVolumeFolderUi> currentVolFolderList = new ArrayList<ScVolumeFolderUi>(); 
		private final ArrayList<ScVolumeFolderUi> selectedVolFolderList = new ArrayList<ScVolumeFolderUi>();
		private final ArrayList<ScServerFolderUi> currentServerFolderList = new ArrayList<ScServerFolderUi>(); 
		private final ArrayList<ScServerFolderUi> selectedServerFolderList = new ArrayList<ScServerFolderUi>();
		private final ArrayList<ScDiskFolderUi> currentDiskFolderList = new ArrayList<ScDiskFolderUi>();
		private final ArrayList<ScDiskFolderUi> selectedDiskFolderList = new ArrayList<ScDiskFolderUi>();

		private FoldersWizard(StorageCenter sc, ScUserGroupUi group, ScUserGroup.ScUserGroupCreateMethod method) {
			this.sc = sc;
			// The StorageCenterService for this center supplies the tree nodes and the folder UI
			// objects used by all pages.
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());

			if (group != null) {
				this.currentUserGroup = group.getApiObject();
			}

			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

			cards.add(new VolFolderPanel());
			cards.add(new ServerFolderPanel());
			cards.add(new DiskFolderPanel());
			// Only the create path gets the naming page; on edit the disk page is the last one.
			if (method != null) {
				cards.add(new NamePanel(method));
			}

			setCards(cards);
		}

		/**
		 * Returns okay with no further work, because the API calls have already run in the last
		 * page's goForward.
		 */
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * First wizard page: a checkbox tree of volume folders plus a link that creates a new
		 * folder. As the first card it offers no back button, and its forward step only records
		 * the checked folders.
		 */
		private class VolFolderPanel extends CmlMethodDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = -3132537720800822706L; 

			private CmlTreePanel tree;
			private final CmlPanel refreshPanel;
			/**
			 * Maps each parent index to its children, as returned by loadVolumesNode. It is
			 * rebuilt after a folder is created so the new folder shows in the tree.
			 */
			private HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash;

			/**
			 * Guards the one-time load in setupUi. Coming back to this page then keeps the
			 * existing tree and its checks instead of reloading them.
			 */
			private boolean initialized = false;
			private final Box btnPanel = Box.createHorizontalBox();

			public VolFolderPanel() {
				super(new BorderLayout(), (RallarelEmApiMethod) null, "Select Volume Folders", null, true);
				// Holder for the tree and the button row. Its refreshUiData override rebuilds the
				// tree from volumesNodeHash through setupTree.
				this.refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
					private static final long serialVersionUID = -3105940839645605691L;
					
					protected void refreshUiData() {
						setupTree();
					}

				};
				
				this.refreshPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0 , 0));
			}

			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel progressPanel) {
				// The first call loads the root nodes and the volume hierarchy and creates the
				// tree rooted at the volumes node. On edit, it also checks the group's present
				// folders.
				if(!initialized) {
					HashMap<Long, CmlBasicApiScUiObject> nodesHash = service.loadStorageRootNodes();
					volumesNodeHash = service.loadVolumesNode();
					tree = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, nodesHash.get(StorageCenterService.NODE_VOLUMES), true, true, new Dimension(300, 400));
					tree.setContext(0);
					

					if (currentUserGroup != null) {
						try {
							// Each API folder is swapped for the service's UI object with the same
							// index. Later checks and the index comparisons in runApiMethod then
							// work on those UI objects rather than on raw API folders.
							for (ScVolumeFolder folder : currentUserGroup.getVolumeFolderList(ConnectionManager.getService())) { 
								currentVolFolderList.add(service.getScVolumeFolder(folder.getIndex()));
							}
							selectedVolFolderList.addAll(currentVolFolderList);
							
							// The tree is filled before addChecked is called, so the nodes to be
							// checked are present.
							setupTree();
							ArrayList<CmlApiUiObject<?>> tempList = new ArrayList<CmlApiUiObject<?>>();
							tempList.addAll(selectedVolFolderList);
							tree.addChecked(tempList);							
						} catch (RallarelApiException e) {
							CmlUiUtil.showExceptionDialog(e);
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}
					}
					
					CmlButton createBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_CreateVolumeFolder"), CmlImageManager.getInstance().getSmallImage("folder", new String[]{"object_add"}), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The selected tree node becomes the parent of the new folder only
							// when it is a volume folder. Any other selection, such as the root
							// node, passes null.
							ScVolumeFolder folder = ScVolumeFolderDialog.createFolder(tree.getSelected() instanceof ScVolumeFolderUi ? (ScVolumeFolderUi)tree.getSelected() : null, sc);
							if (folder != null) {
								if (service != null) {
									// After a create, the folder cache is flushed and reloaded,
									// the node hash is rebuilt and the tree is refilled. The new
									// folder can then be found by its index and selected.
									service.flushScVolumeFolderHash();
									service.getScVolumeFolderList();
									volumesNodeHash = service.loadVolumesNode();
									setupTree();
									tree.setSelected(service.getScVolumeFolder(folder.getIndex()));
								}
							}
						}
					});

					btnPanel.add(createBtn);
					btnPanel.add(Box.createHorizontalGlue());
					initialized = true;
				}
				// Runs on every visit: the tree and the button row are placed into refreshPanel
				// again before both panels refresh.
				refreshPanel.removeAll();
				refreshPanel.add(tree, BorderLayout.CENTER);
				refreshPanel.add(btnPanel, BorderLayout.SOUTH);
				refreshPanel.refreshUi();
				refreshUi();
				return CmlDialogAnswer.okay();
			}

			@Override
			protected void refreshUiData() {
				// Deferred to the Swing event thread so the child components are swapped there:
				// everything is removed and refreshPanel is put back at the center.
				SwingUtilities.invokeLater(new Runnable() {					
					@Override
					public void run() {
						removeAll();
						add(refreshPanel, BorderLayout.CENTER);
					}
				});
			}

			/**
			 * Clears the tree and refills it from the current volumesNodeHash. revalidate and
			 * repaint make the new nodes show.
			 */
			private void setupTree() {
				tree.removeAllNodes();
				StorageCenterUtil.fillVolumeFolderTree(tree, volumesNodeHash, null, false);
				tree.revalidate();
				tree.repaint();
			}

			@Override
			public boolean supportBackButton() {
				return false;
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
			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				// Replaces the selected list with the checked volume folders, dropping any other
				// checked node types. It then defers to onOkay; this panel's runApiMethod only
				// returns okay.
				ArrayList<CmlApiUiObject<?>> checkedList = tree.getCheckedList();
				selectedVolFolderList.clear();
				for (CmlApiUiObject<?> checked : checkedList) {
					if (checked instanceof ScVolumeFolderUi) {
						selectedVolFolderList.add((ScVolumeFolderUi) checked);
					}
				}
				return onOkay(refreshPanel);
			}

			@Override
			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}

			@Override
			public String getForwardButtonLabel() {
				return null;
			}
		}

		/**
		 * Second page, built like the volume page but for server folders. Unlike the first page,
		 * it allows going back.
		 */
		private class ServerFolderPanel extends CmlMethodDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = -3132537720800822706L; 

			private CmlTreePanel tree;			
			private final CmlPanel refreshPanel;
			private boolean initialized = false;
			/**
			 * A list of parent-to-children maps, as returned by loadServersNode and consumed by
			 * fillServerFolderTree.
			 */
			private List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHash;
			private final Box btnPanel = Box.createHorizontalBox();

			public ServerFolderPanel() {
				super(new BorderLayout(), (RallarelEmApiMethod) null, "Select Server Folders", null, true);
				this.refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
					private static final long serialVersionUID = -3105940839645605691L;
					
					protected void refreshUiData() {
						setupTree();
					}

				};
			}

			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel progressPanel) {
				if(!initialized) {
					HashMap<Long, CmlBasicApiScUiObject> nodesHash = service.loadStorageRootNodes();
					serversNodeHash = service.loadServersNode();
					
					tree = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, nodesHash.get(StorageCenterService.NODE_SERVERS), true, true, new Dimension(300, 400));
					tree.setContext(0);

					if (currentUserGroup != null) {
						try {
							// Same preload as the volume page: the group's present server folders
							// are mapped to the service's UI objects by index and checked in the
							// tree.
							for (ScServerFolder folder : currentUserGroup.getServerFolderList(ConnectionManager.getService())) { 
								currentServerFolderList.add(service.getScServerFolder(folder.getIndex()));
							}
							selectedServerFolderList.addAll(currentServerFolderList);
							setupTree();
							ArrayList<CmlApiUiObject<?>> tempList = new ArrayList<CmlApiUiObject<?>>();
							tempList.addAll(selectedServerFolderList);
							tree.addChecked(tempList);							
						} catch (RallarelApiException e) {
							CmlUiUtil.showExceptionDialog(e);
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}
					}
					CmlButton createBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_CreateServerFolder"), CmlImageManager.getInstance().getSmallImage("folder", new String[]{"object_add"}), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Only a selected server folder becomes the parent of the new folder;
							// any other selection passes null.
							ScServerFolder folder = ScServerFolderDialog.createFolder(tree.getSelected() instanceof ScServerFolderUi ? (ScServerFolderUi)tree.getSelected() : null, sc);
							if (folder != null) {
								if (service != null) {
									// Flushes and reloads the server folder cache, then rebuilds
									// the node list and the tree so the new folder can be selected
									// by index.
									service.flushScServerFolderHash();
									service.getScServerFolderHash();
									serversNodeHash = service.loadServersNode();
									setupTree();
									tree.setSelected(service.getScServerFolder(folder.getIndex()));
								}
							}
						}
					});

					btnPanel.add(createBtn);
					btnPanel.add(Box.createHorizontalGlue());

					initialized = true;

				}
				refreshPanel.removeAll();
				refreshPanel.add(tree, BorderLayout.CENTER);
				refreshPanel.add(btnPanel, BorderLayout.SOUTH);
				refreshPanel.refreshUi();
				refreshUi();
				return CmlDialogAnswer.okay();
			}

			@Override
			protected void refreshUiData() {
				SwingUtilities.invokeLater(new Runnable() {					
					@Override
					public void run() {
						removeAll();
						add(refreshPanel, BorderLayout.CENTER);
					}
				});
			}

			private void setupTree() {
				tree.removeAllNodes();
				StorageCenterUtil.fillServerFolderTree(tree, serversNodeHash, null, false);
				tree.revalidate();
				tree.repaint();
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
			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				// Keeps only the checked ScServerFolderUi nodes in the selected list before
				// continuing through onOkay.
				ArrayList<CmlApiUiObject<?>> checkedList = tree.getCheckedList();
				selectedServerFolderList.clear();
				for (CmlApiUiObject<?> checked : checkedList) {
					if (checked instanceof ScServerFolderUi) {
						selectedServerFolderList.add((ScServerFolderUi) checked);
					}
				}
				return onOkay(refreshPanel);
			}

			@Override
			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}

			@Override
			public String getForwardButtonLabel() {
				return null;
			}
		}

		/**
		 * Third page: a checkbox tree of disk folders, with no create link. On edit this is the
		 * last page, so its forward step applies all folder changes for all three folder types.
		 */
		private class DiskFolderPanel extends CmlMethodDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = -3132537720800822706L; 

			private final CmlPanel refreshPanel;
			private boolean initialized = false;
			private HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> disksNodeHash;
			private CmlTreePanel tree;

			public DiskFolderPanel() {
				super(new BorderLayout(), (RallarelEmApiMethod) null, "Select Disk Folders", null, true);
				this.refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
					private static final long serialVersionUID = -3105940839645605691L;
					
					protected void refreshUiData() {
						setupTree();
					}

				};
			}

			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel progressPanel) {
				if(!initialized) {
					// Like the other pages, it loads once and, on edit, maps the group's present
					// disk folders to UI objects and checks them.
					HashMap<Long, CmlBasicApiScUiObject> nodesHash = service.loadStorageRootNodes();
					disksNodeHash = service.loadDisksNode();

					tree = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, nodesHash.get(StorageCenterService.NODE_DISKS), true, true, new Dimension(300, 400));		      
					tree.setContext(0);

					if (currentUserGroup != null) {
						try {
							for (ScDiskFolder folder : currentUserGroup.getDiskFolderList(ConnectionManager.getService())) { 
								currentDiskFolderList.add(service.getScDiskFolder(folder.getIndex()));
							}
							selectedDiskFolderList.addAll(currentDiskFolderList);
							setupTree();
							ArrayList<CmlApiUiObject<?>> tempList = new ArrayList<CmlApiUiObject<?>>();
							tempList.addAll(selectedDiskFolderList);
							tree.addChecked(tempList);							
						} catch (RallarelApiException e) {
							CmlUiUtil.showExceptionDialog(e);
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}
					}

					initialized = true;

				}
				// Unlike the other pages there is no button row, so only the tree is placed in
				// refreshPanel.
				refreshPanel.removeAll();
				refreshPanel.add(tree, BorderLayout.CENTER);
				refreshPanel.refreshUi();
				refreshUi();
				return CmlDialogAnswer.okay();
			}

			@Override
			protected void refreshUiData() {
				SwingUtilities.invokeLater(new Runnable() {					
					@Override
					public void run() {
						removeAll();
						add(refreshPanel, BorderLayout.CENTER);
					}
				});
			}

			/**
			 * Builds the tree from the top level, parent key 0, and expands every node so nested
			 * disk folders are visible at once.
			 */
			private void setupTree() {
				tree.removeAllNodes();
				addChildrenToTree(disksNodeHash, null, 0L);
				tree.expandAllNodes();
				tree.revalidate();
				tree.repaint();
			}

			/**
			 * Recursively adds disk folders under node. It takes the children listed for parent
			 * and uses each added folder's own index as the next key. For example, with 0 mapped
			 * to folder A of index 5 and 5 mapped to folder B, A goes under the root and B under
			 * A. A key with no list ends that branch. Entries that are not ScDiskFolderUi are
			 * skipped, along with anything keyed under them.
			 */
			private void addChildrenToTree(HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent) {
				List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
				if (list != null) {
					for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {						
						if (obj instanceof ScDiskFolderUi) {
							CmlTreePanel.CmlTreeNode childNode = tree.addObject(node, obj);
							addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject)obj).getApiObjectIndex());
						}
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
			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				ArrayList<CmlApiUiObject<?>> checkedList = tree.getCheckedList();
				selectedDiskFolderList.clear();
				for (CmlApiUiObject<?> checked : checkedList) {
					if (checked instanceof ScDiskFolderUi) {
						selectedDiskFolderList.add((ScDiskFolderUi) checked);
					}
				}
				// Only an edit applies changes here; during create, the NamePanel page that
				// follows does the API work. Any exception is shown and returned as an error
				// answer.
				if (currentUserGroup != null) {
					try { 
						return runApiMethod(refreshPanel);
					} catch (Exception ex) {
						CmlUiUtil.showExceptionDialog(ex);
						return CmlDialogAnswer.error();
					}
				} else {
					return CmlDialogAnswer.okay();
				}
			}

			@Override
			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			/**
			 * Applies the edit as a diff for each folder type. A selected folder with no index
			 * match in the current list is added, and the entries still left in the current list
			 * afterwards are removed. All three selected lists must be non-empty, or the step
			 * returns SC_MustSelectAtLeastOneFolder before any API call.
			 */
			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				if (currentUserGroup != null) {
					if (selectedVolFolderList.size() == 0 || selectedServerFolderList.size() == 0 || selectedDiskFolderList.size() == 0) {
						return CmlDialogAnswer.errorId("SC_MustSelectAtLeastOneFolder", ClientCatalog.getCatalog());	
					} else {
						for (ScVolumeFolderUi volFolder : selectedVolFolderList) {
							boolean found = false;
							for (ScVolumeFolderUi currentVolFolder : currentVolFolderList) {
								// A selected folder counts as already assigned if its index
								// matches a current folder. Then it is never sent as an add.
								if (volFolder.getApiObject().getIndex() == currentVolFolder.getApiObject().getIndex()) {
									found = true;
									currentVolFolderList.remove(volFolder);
									break;
								}							
							}
							// Example: with current {1, 2} and selected {2, 3}, folder 3 gets
							// runAddVolumeFolder, while the match for 2 passes 2's UI object to
							// the remove call above, which matches by equals.
							if (!found) {
								currentUserGroup.runAddVolumeFolder(ConnectionManager.getService(), volFolder.getApiObject());
							} 
						}
						// Every entry still left in the current list gets a remove call,
						// unassigning it from the group.
						for (ScVolumeFolderUi volFolder : currentVolFolderList) {
							currentUserGroup.runRemoveVolumeFolder(ConnectionManager.getService(), volFolder.getApiObject());
						}
						// Server folders go through the same add pass followed by a remove pass.
						for (ScServerFolderUi serverFolder : selectedServerFolderList) {
							boolean found = false;
							for (ScServerFolderUi currentServerFolder : currentServerFolderList) {
								if (serverFolder.getApiObject().getIndex() == currentServerFolder.getApiObject().getIndex()) {
									found = true;
									currentServerFolderList.remove(serverFolder);
									break;
								}
							}
							if (!found) {
								currentUserGroup.runAddServerFolder(ConnectionManager.getService(), serverFolder.getApiObject());
							} 
						}
						for (ScServerFolderUi serverFolder : currentServerFolderList) {
							currentUserGroup.runRemoveServerFolder(ConnectionManager.getService(), serverFolder.getApiObject());
						}
						// Disk folders go through the same two passes.
						for (ScDiskFolderUi folder : selectedDiskFolderList) {
							boolean found = false;
							for (ScDiskFolderUi currentDiskFolder : currentDiskFolderList) {
								if (folder.getApiObject().getIndex() == currentDiskFolder.getApiObject().getIndex()) {
									found = true;
									currentDiskFolderList.remove(folder);
									break;
								}
							}
							if (!found) {
								currentUserGroup.runAddDiskFolder(ConnectionManager.getService(), folder.getApiObject());
							} 
						}
						for (ScDiskFolderUi folder : currentDiskFolderList) {
							currentUserGroup.runRemoveDiskFolder(ConnectionManager.getService(), folder.getApiObject());
						}

						// These flushes run only after every call above has returned. An exception
						// from any add or remove skips them, and the current lists keep whatever
						// entries were already taken out of them.
						service.flushScUserGroupHash();
						service.flushScVolumeFoldersByUserGroupHash();
						service.flushScServerFoldersByUserGroupHash();
						service.flushScDiskFoldersByUserGroupHash();
					}
				}
				return CmlDialogAnswer.okay();
			}

			@Override
			public String getForwardButtonLabel() {
				return null;
			}
		}

		/**
		 * Last page of the create wizard. It binds the name field of the create method and, on
		 * forward, creates the group and assigns the selected folders to it.
		 */
		private class NamePanel extends CmlMethodDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = -3132537720800822706L; 			

			private final ScUserGroup.ScUserGroupCreateMethod method;
			private final CmlApiStringBoundControl bound; 

			public NamePanel(ScUserGroup.ScUserGroupCreateMethod createMethod) {
				super(createMethod, "Set Name", null);	
				this.method = createMethod;
				// Binds the method's name attribute to an edit control that starts empty. Its text
				// is read back in runApiMethod.
				this.bound = super.addBound(ScUserGroup.ScUserGroupCreateMethod.gName, "");
			}
			
			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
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
			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				// Exceptions from creating the group or assigning folders are shown and turned
				// into an error answer.
				try { 
					return runApiMethod(refreshPanel);
				} catch (Exception ex) {
					CmlUiUtil.showExceptionDialog(ex);
					return CmlDialogAnswer.error();
				}
			}

			@Override
			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			/**
			 * Checks that each folder type has at least one selection, sets the name, then starts
			 * the create method asynchronously. handleAsyncTaskWithObjectReturn supplies the new
			 * ScUserGroup, and the selected folders are then added to it one at a time.
			 */
			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				if (selectedVolFolderList.size() == 0 || selectedServerFolderList.size() == 0 || selectedDiskFolderList.size() == 0) {
					return CmlDialogAnswer.errorId("SC_MustSelectAtLeastOneFolder", ClientCatalog.getCatalog());	
				} else {
					method.setName(bound.getAttributeString());
					ScUserGroup newScUserGroup = handleAsyncTaskWithObjectReturn(ScUserGroup.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					for (ScVolumeFolderUi folder: selectedVolFolderList) {
						newScUserGroup.runAddVolumeFolder(ConnectionManager.getService(), folder.getApiObject());
					}
					for (ScServerFolderUi folder: selectedServerFolderList) {
						newScUserGroup.runAddServerFolder(ConnectionManager.getService(), folder.getApiObject());
					}
					for (ScDiskFolderUi folder : selectedDiskFolderList) {
						newScUserGroup.runAddDiskFolder(ConnectionManager.getService(), folder.getApiObject());
					}
					// The caches are flushed before getScUserGroupList, so the lookup below does
					// not work from the group list cached before the create.
					service.flushScUserGroupHash();
					service.flushScVolumeFoldersByUserGroupHash();
					service.flushScServerFoldersByUserGroupHash();
					service.flushScDiskFoldersByUserGroupHash();
					// Finds the UI object for the new group by index and stores it in the dialog's
					// userGroup for createUserGroup to return. With no match, userGroup stays
					// null.
					for (ScUserGroupUi group : service.getScUserGroupList()) {
						if (group.getApiObject().getIndex() == newScUserGroup.getIndex()) {
							userGroup = group;
						}
					}
					return CmlDialogAnswer.okay();
				}
			}
			
			@Override
			public String getForwardButtonLabel() {
				return null;
			}
		}
	}

	/**
	 * Two-table editor for which directory user groups are associated with the group. The upper
	 * table lists candidates that are not associated, the lower one lists the associated groups,
	 * and buttons or double clicks move the selected rows between them. Nothing is sent until
	 * runApiMethod diffs the lower list against the associations read at open.
	 */
	private class EditDirectoryUserGroupsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 735658318958123463L;
		
		private final ScUserGroup group;
		private final StorageCenterService service;
		/**
		 * The in-group table is placed at the bottom of the dialog; the not-in-group table sits
		 * above the button row.
		 */
		private final CmlTablePanel<ScDirectoryUserGroup, ScDirectoryUserGroupUi> dirGroupsInGroupTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 300), true, false, true, false, null, ScDirectoryUserGroupUi.getBasicScColumns());
		private final CmlTablePanel<ScDirectoryUserGroup, ScDirectoryUserGroupUi> dirGroupsNotInGroupTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 300), true, false, true, false, null, ScDirectoryUserGroupUi.getBasicScColumns());
		/**
		 * selected is the working in-group list, notSelected the working candidates, and current
		 * the associations at open. runApiMethod trims current down to the groups to dissociate.
		 */
		private final ArrayList<ScDirectoryUserGroupUi> selectedDirGroupsList = new ArrayList<ScDirectoryUserGroupUi>(); 
		private final ArrayList<ScDirectoryUserGroupUi> notSelectedDirGroupsList = new ArrayList<ScDirectoryUserGroupUi>();
		private final ArrayList<ScDirectoryUserGroupUi> currentDirGroupsList = new ArrayList<ScDirectoryUserGroupUi>();
		private final CmlPanel panel;

		private EditDirectoryUserGroupsPanel(StorageCenter sc, ScUserGroupUi group) {
			super(new BorderLayout(), "Edit DirectoryUserGroups", null);
			this.group = group.getApiObject();
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			panel = new CmlPanel(new BorderLayout(), false, true, true);

			try {
				// Reads the present associations and sorts each known directory group into current
				// or candidates by index. Admin-privilege groups are left out of both tables. If
				// the read returns null, no group is listed at all.
				ScDirectoryUserGroup[] currentDirGroupsArray = group.getApiObject().getDirectoryUserGroupList(ConnectionManager.getService());
				for (ScDirectoryUserGroupUi dirGroup : service.getScDirectoryUserGroupList()) {
					if (currentDirGroupsArray != null && !dirGroup.getApiObject().getPrivilege().equals(UserPrivilegeEnum.Admin)) {
						boolean found = false;
						for (ScDirectoryUserGroup currentDirUser : currentDirGroupsArray) {
							if (dirGroup.getApiObject().getIndex() == currentDirUser.getIndex()) {
								found = true;
							} 
						}
						if (found) {
							currentDirGroupsList.add(dirGroup);
	
						} else {
							notSelectedDirGroupsList.add(dirGroup);
						}		
					}
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			selectedDirGroupsList.addAll(currentDirGroupsList);

			dirGroupsInGroupTable.updateTable(currentDirGroupsList);
			dirGroupsNotInGroupTable.updateTable(notSelectedDirGroupsList);


			//buttons
			CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
			// The down-arrow button moves the selected rows from the candidates into the in-group
			// list, then refreshes both tables from the working lists.
			final CmlButton addBtn = CmlButton.create(ClientCatalog.getMessage("SC_AddDirGroups"), CmlImageManager.getInstance().getMiscImage("arrow_down_blue"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScDirectoryUserGroupUi> selectedList = dirGroupsNotInGroupTable.getSelectedList();
					for (ScDirectoryUserGroupUi dirGroup : selectedList) {
						notSelectedDirGroupsList.remove(dirGroup);
						selectedDirGroupsList.add(dirGroup);
					}
					dirGroupsNotInGroupTable.updateTable(notSelectedDirGroupsList);
					dirGroupsInGroupTable.updateTable(selectedDirGroupsList);
				}
			});

			btnPanel.add(addBtn);

			// The up-arrow button moves the selected rows back to the candidates; the double-click
			// listeners below do the same moves for each table.
			final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("SC_RemoveDirGroups"), CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScDirectoryUserGroupUi> selectedList = dirGroupsInGroupTable.getSelectedList();
					for (ScDirectoryUserGroupUi dirGroup : selectedList) {
						notSelectedDirGroupsList.add(dirGroup);
						selectedDirGroupsList.remove(dirGroup);
					}
					dirGroupsNotInGroupTable.updateTable(notSelectedDirGroupsList);
					dirGroupsInGroupTable.updateTable(selectedDirGroupsList);
				}
			});

			btnPanel.add(removeBtn);

			this.dirGroupsInGroupTable.setDoubleClickListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScDirectoryUserGroupUi> selectedList = dirGroupsInGroupTable.getSelectedList();
					for (ScDirectoryUserGroupUi dirGroup : selectedList) {
						notSelectedDirGroupsList.add(dirGroup);
						selectedDirGroupsList.remove(dirGroup);
					}
					dirGroupsNotInGroupTable.updateTable(notSelectedDirGroupsList);
					dirGroupsInGroupTable.updateTable(selectedDirGroupsList);
				}
			}); 

			this.dirGroupsNotInGroupTable.setDoubleClickListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScDirectoryUserGroupUi> selectedList = dirGroupsNotInGroupTable.getSelectedList();
					for (ScDirectoryUserGroupUi dirGroup : selectedList) {
						notSelectedDirGroupsList.remove(dirGroup);
						selectedDirGroupsList.add(dirGroup);
					}
					dirGroupsNotInGroupTable.updateTable(notSelectedDirGroupsList);
					dirGroupsInGroupTable.updateTable(selectedDirGroupsList);
				}
			});

			// Both buttons start disabled and are enabled only while their table has a selection.
			this.dirGroupsNotInGroupTable.addListSelectionListener(new ListSelectionListener() {				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					addBtn.setEnabled(dirGroupsNotInGroupTable.getSelectedList().size() > 0);
				}
			});

			this.dirGroupsInGroupTable.addListSelectionListener(new ListSelectionListener() {				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					removeBtn.setEnabled(dirGroupsInGroupTable.getSelectedList().size() > 0);
				}
			});


			panel.add(dirGroupsNotInGroupTable, BorderLayout.CENTER);
			panel.add(btnPanel, BorderLayout.SOUTH);

			add(panel, BorderLayout.CENTER);
			add(dirGroupsInGroupTable, BorderLayout.SOUTH);
			addBtn.setEnabled(false);
			removeBtn.setEnabled(false);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The UI was built in the constructor, so setup only refreshes the holder panel.
			panel.refreshUi();
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Example: with associations {4, 7} at open and working list {7, 9}, group 9 gets
			// runAssociateUserGroup and 7's UI object is passed to remove on the current list.
			// Whatever remains in that list then gets runDissociateUserGroup. Only the user group
			// cache is flushed afterwards.
			for (ScDirectoryUserGroupUi dirGroup : selectedDirGroupsList) {
				boolean found = false;
				for (ScDirectoryUserGroupUi currentDirGroup : currentDirGroupsList) {
					if (dirGroup.getApiObject().getIndex() == currentDirGroup.getApiObject().getIndex()) {
						found = true;
					}
				}

				if (found) {
					currentDirGroupsList.remove(dirGroup);
				} else {
					dirGroup.getApiObject().runAssociateUserGroup(ConnectionManager.getService(), group);
				}
			}
			for (ScDirectoryUserGroupUi dirGroup : currentDirGroupsList) {
				dirGroup.getApiObject().runDissociateUserGroup(ConnectionManager.getService(), group);
			}
			service.flushScUserGroupHash();
			return CmlDialogAnswer.okay();
		}




	}

	/**
	 * Same two-table editor as for directory groups, but for local users. Here the lists, tables
	 * and buttons are built in setupUi rather than in the constructor, and changes go out as
	 * asynchronously started add and remove methods.
	 */
	private class EditUsersPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8511601719988772167L;

		private final ScUserGroup group;
		private final StorageCenterService service;
		private final CmlTablePanel<ScUser, ScUserUi> usersInGroupTable = new CmlTablePanel<ScUser, ScUserUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 300), true, false, true, false, null, ScUserUi.getBasicScColumns());
		private final CmlTablePanel<ScUser, ScUserUi> usersNotInGroupTable = new CmlTablePanel<ScUser, ScUserUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 200), true, false, true, false, null, ScUserUi.getBasicScColumns());
		private final ArrayList<ScUserUi> selectedUsersList = new ArrayList<ScUserUi>(); 
		private final ArrayList<ScUserUi> notSelectedUsersList = new ArrayList<ScUserUi>();
		private final ArrayList<ScUserUi> currentUsersList = new ArrayList<ScUserUi>();
		private final CmlPanel panel;


		private EditUsersPanel(StorageCenter sc, ScUserGroupUi group) {
			super(new BorderLayout(), "Edit Users", null);
			this.panel = new CmlPanel(new BorderLayout(), false, true, true);
			this.group = group.getApiObject();
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Users created by group login and Admin users are not offered. A null user list
			// leaves both tables empty.
			try {
				ScUser[] userArray = group.getUserList(ConnectionManager.getService());
				for (ScUserUi user : service.getScUserList()) {
					if (userArray != null && !user.getApiObject().isCreatedByGroupLogIn() && !user.getApiObject().getPrivilege().equals(UserPrivilegeEnum.Admin)) {
						boolean found = false;
						for (ScUser currentUser : userArray) {
							if (user.getApiObject().getIndex() == currentUser.getIndex()) {
								found = true;
							}
						}

						if (found) {
							currentUsersList.add(user);
						} else {
							notSelectedUsersList.add(user);
						}
					}
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			// The working in-group list starts as a copy of the users in the group at open.
			selectedUsersList.addAll(currentUsersList);

			usersInGroupTable.updateTable(currentUsersList);
			usersNotInGroupTable.updateTable(notSelectedUsersList);


			//buttons
			CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false, false, true);
			final CmlButton addBtn = CmlButton.create(ClientCatalog.getMessage("SC_AddUsers"), CmlImageManager.getInstance().getMiscImage("arrow_down_blue"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScUserUi> selectedList = usersNotInGroupTable.getSelectedList();
					for (ScUserUi user : selectedList) {
						notSelectedUsersList.remove(user);
						selectedUsersList.add(user);
					}
					usersNotInGroupTable.updateTable(notSelectedUsersList);
					usersInGroupTable.updateTable(selectedUsersList);
				}
			});

			btnPanel.add(addBtn);

			final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("SC_RemoveUsers"), CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScUserUi> selectedList = usersInGroupTable.getSelectedList();
					for (ScUserUi user : selectedList) {
						notSelectedUsersList.add(user);
						selectedUsersList.remove(user);
					}
					usersNotInGroupTable.updateTable(notSelectedUsersList);
					usersInGroupTable.updateTable(selectedUsersList);
				}
			});

			btnPanel.add(removeBtn);

			this.usersInGroupTable.setDoubleClickListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScUserUi> selectedList = usersInGroupTable.getSelectedList();
					for (ScUserUi user : selectedList) {
						notSelectedUsersList.add(user);
						selectedUsersList.remove(user);
					}
					usersNotInGroupTable.updateTable(notSelectedUsersList);
					usersInGroupTable.updateTable(selectedUsersList);
				}
			}); 

			this.usersNotInGroupTable.setDoubleClickListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					Collection<ScUserUi> selectedList = usersNotInGroupTable.getSelectedList();
					for (ScUserUi user : selectedList) {
						notSelectedUsersList.remove(user);
						selectedUsersList.add(user);
					}
					usersNotInGroupTable.updateTable(notSelectedUsersList);
					usersInGroupTable.updateTable(selectedUsersList);
				}
			});

			this.usersNotInGroupTable.addListSelectionListener(new ListSelectionListener() {				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					addBtn.setEnabled(usersNotInGroupTable.getSelectedList().size() > 0);
				}
			});

			this.usersInGroupTable.addListSelectionListener(new ListSelectionListener() {				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					removeBtn.setEnabled(usersInGroupTable.getSelectedList().size() > 0);
				}
			});

			panel.add(usersNotInGroupTable, BorderLayout.CENTER);
			panel.add(btnPanel, BorderLayout.SOUTH);

			add(panel, BorderLayout.CENTER);
			add(usersInGroupTable, BorderLayout.SOUTH);
			addBtn.setEnabled(false);
			removeBtn.setEnabled(false);
			panel.refreshUi();
			return CmlDialogAnswer.okay();	
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Diffs by index. A user with no match in the original list gets an add-to-group
			// method run through handleAsyncTask. Each user left in the original list afterwards
			// gets a remove-from-group method. The group cache is flushed once, at the end.
			for (ScUserUi user : selectedUsersList) {
				boolean found = false;
				for (ScUserUi currentUser : currentUsersList) {
					if (user.getApiObject().getIndex() == currentUser.getApiObject().getIndex()) {
						found = true;
					}
				}

				if (found) {
					currentUsersList.remove(user);
				} else {
					handleAsyncTask(ConnectionManager.getService(), group.getAddUserToGroupMethod(ConnectionManager.getService(), user.getApiObject()).startMethodAsync(), refreshPanel);
				}
			}
			for (ScUserUi user : currentUsersList) {
				handleAsyncTask(ConnectionManager.getService(), group.getRemoveUserFromGroupMethod(ConnectionManager.getService(), user.getApiObject()).startMethodAsync(), refreshPanel);
			}
			service.flushScUserGroupHash();
			return CmlDialogAnswer.okay();
		}




	}

	/**
	 * Confirmation panel for removing the given users or folders from the group. It lists them in
	 * a table and, on OK, starts one remove method per object. T and A keep the table rows typed
	 * to the API object behind each UI object.
	 */
	private class RemovePanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8511601719988772167L;

		private final ScUserGroupUi group;
		private final DialogType type;
		private final Collection<A> objectList;
		private final CmlTablePanel<T, A> table;

		public RemovePanel(ScUserGroupUi group, Collection<A> objs, DialogType type) {
			super(new BorderLayout(), "Remove Users", null);
			this.group = group;
			this.type = type;
			this.objectList = objs;
			this.table = new CmlTablePanel<T, A>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, getColumns());
		}
		
		/**
		 * Localized plural name for the objects, used in lowercase in the headline and in the
		 * error text. Any other type falls back to SC_objects.
		 */
		private String getObjName() {
			switch (type) {
			case REMOVE_USERS: {
				return ClientCatalog.getMessage("SC_Users");
			}
			case REMOVE_VOL_FOLDERS: {
				return ClientCatalog.getMessage("SC_VolumeFolders");
			}
			case REMOVE_SERVER_FOLDERS: {
			    return ClientCatalog.getMessage("STORE_ServerFolders");
			}
			case REMOVE_DISK_FOLDERS: {
			    return ClientCatalog.getMessage("SC_DiskFolders");
			}
			}
			return ClientCatalog.getMessage("SC_objects");
		}

		/**
		 * Table columns for each type; server folders use the path columns. Any other type yields
		 * null.
		 */
		private Collection<CmlApiUiColumn> getColumns() {
			switch (type) {
			case REMOVE_USERS: {
				return ScUserUi.getBasicScColumns();
			}
			case REMOVE_VOL_FOLDERS: {
				return ScVolumeFolderUi.getBasicScColumns();
			}
			case REMOVE_SERVER_FOLDERS: {
			    return ScServerFolderUi.getPathColumns();
			}
            case REMOVE_DISK_FOLDERS: {
                return ScDiskFolderUi.getBasicScColumns();
            }
			}
			return null;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// An empty or null collection is answered with an SC_MustSelectToRemove error instead
			// of a headline and table.
			if (objectList == null || objectList.size() == 0) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_MustSelectToRemove", getObjName().toLowerCase()));
			} else {
				this.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_RemoveQuery", getObjName().toLowerCase())), BorderLayout.NORTH);
				table.updateTable(objectList);
				super.add(table, BorderLayout.CENTER);
				return CmlDialogAnswer.okay();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Each object's API object is cast to the class its DialogType implies, which is why
			// the unchecked warning is suppressed. Each removal is run through handleAsyncTask
			// before the next one is started.
			switch (type) {
			case REMOVE_USERS: {
				for (CmlApiUiObject<? extends RallarelEmApiObject> user : objectList) {
					handleAsyncTask(ConnectionManager.getService(),  group.getApiObject().getRemoveUserFromGroupMethod(ConnectionManager.getService(), (ScUser) user.getApiObject()).startMethodAsync(), refreshPanel);
				}
				break;
			}
			case REMOVE_VOL_FOLDERS:{
				for (CmlApiUiObject<? extends RallarelEmApiObject> folder : objectList) {
					handleAsyncTask(ConnectionManager.getService(), group.getApiObject().getRemoveVolumeFolderMethod(ConnectionManager.getService(), (ScVolumeFolder) folder.getApiObject()).startMethodAsync(), refreshPanel);
				}
				break;
			}
			case REMOVE_SERVER_FOLDERS:{
			    for (CmlApiUiObject<? extends RallarelEmApiObject> folder : objectList) {
			        handleAsyncTask(ConnectionManager.getService(), group.getApiObject().getRemoveServerFolderMethod(ConnectionManager.getService(), (ScServerFolder) folder.getApiObject()).startMethodAsync(), refreshPanel);
			    }
			    break;
			}
			case REMOVE_DISK_FOLDERS:{
                for (CmlApiUiObject<? extends RallarelEmApiObject> folder : objectList) {
                    handleAsyncTask(ConnectionManager.getService(), group.getApiObject().getRemoveDiskFolderMethod(ConnectionManager.getService(), (ScDiskFolder) folder.getApiObject()).startMethodAsync(), refreshPanel);
                }
                break;
            }
			}
			// The service for the group's own center has its user group cache flushed after all
			// removals. An exception from any remove call skips this flush.
			StorageCentersManager.get().getScService(group.getApiObject().getScSerialNumber()).flushScUserGroupHash();
			return CmlDialogAnswer.okay();
		}
	}
}
