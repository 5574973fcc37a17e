/*
 * Wraps a Storage Center user group for the client UI: it supplies table column sets, loads the
 * group's related volume, server and disk folders, and builds its context menu.
 * getSecondaryObjects asks the StorageCenterService for the group's Storage Center for the folders
 * tied to this group's instance id and stores them under three string keys. The folder columns
 * read those keys back to render comma-joined folder names. Column lists are built lazily in
 * static fields and shared by all instances. Menu actions open edit dialogs or a batch delete,
 * then refresh the calling panel when they succeed.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.ScUserGroup.ScUserGroupDeleteMethod;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserGroupDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScUserGroupUi extends CmlApiScUiObject<ScUserGroup> {

	/**
	 * Context value for which getMenu(int, CmlPanel) returns no menu at all; any other context
	 * gets the default menu.
	 */
	public static final int MENU_CONTEXT_NO_MENU = 0;

	/**
	 * Key under which getSecondaryObjects stores the volume folders and the volume-folder column
	 * reads them back.
	 */
	public static String SECONDARY_UIOBJ_VOLUME_FOLDERS = "VolumeFolders";

	/**
	 * Built on the first call only; every later call returns the same list instance, so all
	 * callers share one column set.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScUserGroup.gName, 350, false));
		}
		return basicScColumns;
	}

	/**
	 * Builds four columns once: the group name, then one column each for volume, server and disk
	 * folders, filled from the group's secondary collections.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getFolderColumns() {
		if (folderColumns == null) {
			folderColumns = new ArrayList<CmlApiUiColumn>();
			folderColumns.add(new CmlApiUiColumn(ScUserGroup.gName, 160, false));
			// This column has no attribute behind it. Its text comes from the volume-folder
			// collection, and sorting uses that same text, so rows sort alphabetically by the
			// joined names.
			folderColumns.add(new CmlApiUiColumn(null, 210, ClientCatalog.getMessage("SC_VolumeFolders")) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScUserGroupUi) {
						ScUserGroupUi group = (ScUserGroupUi) object;
						// This is null when getSecondaryObjects stored nothing under the key, and
						// the cell then shows an empty string. Each element is cast to
						// ScVolumeFolderUi, which matches what getSecondaryObjects stores under
						// this key.
						Collection<CmlApiUiObject<?>> volumeFolders = group.getSecondaryUiCollection(SECONDARY_UIOBJ_VOLUME_FOLDERS);
						if (volumeFolders != null) {
							StringBuilder builder = new StringBuilder();
							CmlApiUiObject<?>[] folders = new CmlApiUiObject<?>[volumeFolders.size()];
							folders = volumeFolders.toArray(folders);
							for (int i = 0; i < folders.length; i++) {
								// A separator goes before every name except the first, so folders
								// "A" and "B" render as "A, B", and an empty collection renders as
								// "".
								if (i > 0) {
									builder.append(", ");
								}
								builder.append(((ScVolumeFolderUi) folders[i]).getApiObject().getName());
							}
							return builder.toString();
						}
					}
					return "";
				}
			});
			folderColumns.add(new CmlApiUiColumn(null, 210, ClientCatalog.getMessage("STORE_ServerFolders")) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScUserGroupUi) {
						ScUserGroupUi group = (ScUserGroupUi) object;
						// Works like the volume-folder column, but reads the server-folder
						// collection.
						Collection<CmlApiUiObject<?>> serverFolders = group.getSecondaryUiCollection(SECONDARY_UIOBJ_SERVER_FOLDERS);
						if (serverFolders != null) {
							StringBuilder builder = new StringBuilder();
							CmlApiUiObject<?>[] folders = new CmlApiUiObject<?>[serverFolders.size()];
							folders = serverFolders.toArray(folders);
							for (int i = 0; i < folders.length; i++) {
								if (i > 0) {
									builder.append(", ");
								}
								builder.append(((ScServerFolderUi) folders[i]).getApiObject().getName());
							}
							return builder.toString();
						}
					}
					return "";
				}
			});
			folderColumns.add(new CmlApiUiColumn(null, 210, ClientCatalog.getMessage("SC_DiskFolders")) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScUserGroupUi) {
						ScUserGroupUi group = (ScUserGroupUi) object;
						Collection<CmlApiUiObject<?>> diskFolders = group.getSecondaryUiCollection(SECONDARY_UIOBJ_DISK_FOLDERS);
						// The builder is created before the null check, so a missing collection
						// still ends as an empty string, the same result as in the other two
						// columns.
						StringBuilder builder = new StringBuilder();
						if (diskFolders != null) {
							CmlApiUiObject<?>[] folders = new CmlApiUiObject<?>[diskFolders.size()];
							folders = diskFolders.toArray(folders);
							for (int i = 0; i < folders.length; i++) {
								if (i > 0) {
									builder.append(", ");
								}
								builder.append(((ScDiskFolderUi) folders[i]).getApiObject().getName());
							}
						}
						return builder.toString();
					}
					return "";
				}
			});
		}
		return folderColumns;
	}

	@Override
	public void getSecondaryObjects() {
		// Without an API object or a manager, nothing is stored, and every folder column shows an
		// empty string.
		if (getApiObject() != null && StorageCentersManager.get() != null) {
			// The service is chosen by the serial number of the Storage Center this group belongs
			// to.
			StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
			if (service != null) {
				// A null result leaves this key unset. Otherwise the folders are copied into a
				// list of the wider element type that addSecondaryUiCollection takes.
				Collection<ScVolumeFolderUi> volumeFolders = service.getScVolumeFoldersByUserGroup(getApiObject().getInstanceId());
				if (volumeFolders != null) {
					ArrayList<CmlApiUiObject<?>> list = new ArrayList<CmlApiUiObject<?>>(volumeFolders);
					addSecondaryUiCollection(SECONDARY_UIOBJ_VOLUME_FOLDERS, list);
				}
				// Server and disk folders are looked up by the same group instance id and stored
				// under their own keys.
				Collection<ScServerFolderUi> serverFolders = service.getScServerFoldersByUserGroup(getApiObject().getInstanceId());
				if (serverFolders != null) {
					ArrayList<CmlApiUiObject<?>> list = new ArrayList<CmlApiUiObject<?>>(serverFolders);
					addSecondaryUiCollection(SECONDARY_UIOBJ_SERVER_FOLDERS, list);
				}
				Collection<ScDiskFolderUi> diskFolders = service.getScDiskFoldersByUserGroup(getApiObject().getInstanceId());
				if (diskFolders != null) {
					ArrayList<CmlApiUiObject<?>> list = new ArrayList<CmlApiUiObject<?>>(diskFolders);
					addSecondaryUiCollection(SECONDARY_UIOBJ_DISK_FOLDERS, list);
				}
			}
		}
	}

	private static ArrayList<CmlApiUiColumn> basicScColumns;
	private static ArrayList<CmlApiUiColumn> folderColumns;

	private static CmlMenu<ScUserGroup, ScUserGroupUi> menu;

	/**
	 * Image key used to pick this object's icon.
	 */
	@Override
	public String getImageString() {
		return "users";
	}

	/**
	 * No source panel is passed, so actions from this menu refresh no panel afterwards.
	 */
	@Override
	public CmlMenu<ScUserGroup, ScUserGroupUi> getMenu() {
		return getDefaultMenu(null);
	}

	public static String SECONDARY_UIOBJ_SERVER_FOLDERS = "ServerFolders", SECONDARY_UIOBJ_DISK_FOLDERS = "DiskFolders";

	@Override
	public CmlMenu<ScUserGroup, ScUserGroupUi> getMenu(int context, CmlPanel source) {
		switch (context) {
		case MENU_CONTEXT_NO_MENU:
			return null;
		default:
			return getDefaultMenu(source);
		}
	}

	/**
	 * Each call builds a fresh menu and also stores it in the static field. A null component means
	 * that successful actions skip the UI refresh.
	 */
	public synchronized CmlMenu<ScUserGroup, ScUserGroupUi> getDefaultMenu(final CmlPanel component) {
		menu = new CmlMenu<ScUserGroup, ScUserGroupUi>(true);

		// Managing users needs both the volume-manager validator and the Storage Center user-admin
		// validator to pass.
		menu.addMenuItem(ClientCatalog.getMessage("SC_ManageUsers"), CmlImageManager.getInstance().getSmallImage("user", "properties"), false,
				new CmlMenuItemListener<ScUserGroup, ScUserGroupUi>() {
					@Override
					public void menuItemSelected(final List<ScUserGroupUi> objectList) {
						// Acts only when exactly one group is selected; with more, nothing
						// happens. The panel refreshes only when the dialog reports a change by
						// returning true.
						if (objectList.size() == 1) {
							if (ScUserGroupDialog.editUsers(objectList.get(0))) {
								if (component != null) {
									component.refreshUi();
								}
							}
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() },
				new CmlMenuValidator[] {});

		// Same flow as managing users, but the directory-group dialog also requires the
		// LDAP-enabled validator.
		menu.addMenuItem(ClientCatalog.getMessage("SC_ManageDirGroups"), CmlImageManager.getInstance().getSmallImage("users", "properties"), false,
				new CmlMenuItemListener<ScUserGroup, ScUserGroupUi>() {
					@Override
					public void menuItemSelected(final List<ScUserGroupUi> objectList) {
						if (objectList.size() == 1) {
							if (ScUserGroupDialog.editDirectoryUserGroups(objectList.get(0))) {
								if (component != null) {
									component.refreshUi();
								}
							}
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getLdapEnabledMenuValidator() }, new CmlMenuValidator[] {});

		// Same single-selection flow, opening the folder-assignment dialog.
		menu.addMenuItem(ClientCatalog.getMessage("SC_ManageFolders"), CmlImageManager.getInstance().getSmallImage("folder", "properties"), false,
				new CmlMenuItemListener<ScUserGroup, ScUserGroupUi>() {
					@Override
					public void menuItemSelected(final List<ScUserGroupUi> objectList) {
						if (objectList.size() == 1) {
							if (ScUserGroupDialog.editFolders(objectList.get(0))) {
								if (component != null) {
									component.refreshUi();
								}
							}
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() },
				new CmlMenuValidator[] {});

		menu.addSeparator();
		
		// Delete is the only item here built with true as its third argument, unlike the three
		// edit items.
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getSmallImage("users", "object_remove"), true,
				new CmlMenuItemListener<ScUserGroup, ScUserGroupUi>() {
					@Override
					public void menuItemSelected(final List<ScUserGroupUi> objectList) {
						// An empty selection does nothing. Otherwise a confirmation dialog lists
						// the selected groups using the basic single-name column set.
						if (objectList.size() > 0) {
							CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("SC_PermanentDeleteLocalUserGroupQuery"), CmlUiUtil
									.getDimension(600, 250), objectList, ScUserGroupUi.getBasicScColumns(),
									new CmlRunMethodDialogTask() {
										@Override
										public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
												throws RallarelApiMethodException {
											// The service is taken from the first selected group's
											// Storage Center. It is used only to flush the cached
											// user groups after every delete has run.
											StorageCenterService service = StorageCentersManager.get().getScService(
													objectList.get(0).getApiObject().getScSerialNumber());
											for (ScUserGroupUi ui : objectList) {
												// Each group gets its own delete method, started
												// asynchronously and tracked through the refresh
												// panel. If any delete throws, the exception leaves
												// runTask before the flush below.
												ScUserGroupDeleteMethod method = ui.getApiObject().getDeleteMethod(ConnectionManager.getService());
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),
														refreshPanel);
											}
											// Clears the service's cached user groups, so the
											// deleted groups are not served again from the cache.
											service.flushScUserGroupHash();
											return CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(CmlDialogReturn retVal) {
											// The caller's panel is refreshed only when the dialog
											// finished with OKAY.
											if (retVal == CmlDialogReturn.OKAY) {
												if (component != null) {
													component.refreshUi();
												}
											}
										}
									});
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() },
				new CmlMenuValidator[] {});
		return menu;
	}

}
