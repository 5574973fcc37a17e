/*
 * Adapts a storage center user API object for the client UI. It supplies the column sets for three
 * user tables and builds the right-click menu of actions on selected users. The column lists are
 * built once and then shared. In each list the privilege column shows a catalog message instead of
 * the privilege for users created by directory group log-in. The menu is rebuilt on every request
 * and offers edit, password change, delete and unlock, each enabled only when validators accept
 * the whole selection. Delete and unlock start one asynchronous API method per user, then call
 * flushScUserHash on the storage center service before the source panel is refreshed.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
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

public class ScUserUi extends CmlApiScUiObject<ScUser> {
	/**
	 * getMenu(int, CmlPanel) returns null for this context, so no menu is shown; any other context
	 * value gets the full menu.
	 */
	public static final int MENU_CONTEXT_NO_MENU = 0;

	/**
	 * Each list is built on the first call to its getter and then returned unchanged to every
	 * caller; the getters are static synchronized, so two concurrent first calls cannot build two
	 * lists.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	private static ArrayList<CmlApiUiColumn> dirColumns;
	private static ArrayList<CmlApiUiColumn> restoreColumns;

	/**
	 * Basic table: name, real name, privilege and enabled, in that order.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if(basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScUser.gName, 195, false));
			basicScColumns.add(new CmlApiUiColumn(ScUser.gRealName, 195, false));
			basicScColumns.add(new CmlApiUiColumn(ScUser.gPrivilege, 155, true) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					// Objects that are not ScUserUi, and users not created by group log-in, fall
					// through to the default rendering of the privilege field.
					if(object instanceof ScUserUi) {
						ScUserUi user = (ScUserUi)object;
						if(user.getApiObject().isCreatedByGroupLogIn()) {
							return ClientCatalog.getMessage("SC_BasedOnDirGroup");
						}
					}
					return super.getStringValue(object, isCheckBox);
				}
			});
			basicScColumns.add(new CmlApiUiColumn(ScUser.gEnabled, 80, false));
		}

		return basicScColumns;
	}

	/**
	 * Same columns as the basic table, with different sizing numbers, plus a trailing
	 * created-by-group-log-in column.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getDirColumns() {
		if(dirColumns == null) {
			dirColumns = new ArrayList<CmlApiUiColumn>();
			dirColumns.add(new CmlApiUiColumn(ScUser.gName, 182, false));
			dirColumns.add(new CmlApiUiColumn(ScUser.gRealName, 182, false));
			dirColumns.add(new CmlApiUiColumn(ScUser.gPrivilege, 156, true) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if(object instanceof ScUserUi) {
						ScUserUi user = (ScUserUi)object;
						if(user.getApiObject().isCreatedByGroupLogIn()) {
							return ClientCatalog.getMessage("SC_BasedOnDirGroup");
						}
					}
					return super.getStringValue(object, isCheckBox);
				}
			});
			dirColumns.add(new CmlApiUiColumn(ScUser.gEnabled, 80, false));
			dirColumns.add(new CmlApiUiColumn(ScUser.gCreatedByGroupLogIn, 100, false));
		}

		return dirColumns;
	}
	
	/**
	 * The restore table drops the enabled column and adds directory-user and
	 * created-by-group-log-in columns after privilege.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getRestoreColumns() {
		if(restoreColumns == null) {
			restoreColumns = new ArrayList<CmlApiUiColumn>();
			restoreColumns.add(new CmlApiUiColumn(ScUser.gName, 170, false));
			restoreColumns.add(new CmlApiUiColumn(ScUser.gRealName, 170, false));
			restoreColumns.add(new CmlApiUiColumn(ScUser.gPrivilege, 130, true) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if(object instanceof ScUserUi) {
						ScUserUi user = (ScUserUi)object;
						if(user.getApiObject().isCreatedByGroupLogIn()) {
							return ClientCatalog.getMessage("SC_BasedOnDirGroup");
						}
					}
					return super.getStringValue(object, isCheckBox);
				}
			});
			restoreColumns.add(new CmlApiUiColumn(ScUser.gDirectoryUser, 80, false));
			restoreColumns.add(new CmlApiUiColumn(ScUser.gCreatedByGroupLogIn, 80, false));
		}
		
		return restoreColumns;
	}
	
	@Override
	public String getImageString() {
		return "user";
	}

	/**
	 * Static, but getMenuStatic assigns a new menu on every call, so the field only ever holds the
	 * most recently built menu.
	 */
	private static CmlMenu<ScUser, ScUserUi> menu;

	@Override
	public CmlMenu<ScUser, ScUserUi> getMenu() {
		// With no source panel, a successful action refreshes nothing.
		return getMenuStatic(null);
	}

	@Override
	public CmlMenu<ScUser, ScUserUi> getMenu(int context, final CmlPanel source) {
		if (context == ScUserUi.MENU_CONTEXT_NO_MENU) {
			return null;
		}

		return getMenuStatic(source);
	}
	
	/**
	 * Each listener captures source and calls refreshUi on it after a successful action; a null
	 * source skips the refresh. Items are added in a fixed order: edit, change password, delete,
	 * unlock.
	 */
	public synchronized CmlMenu<ScUser, ScUserUi> getMenuStatic(final CmlPanel source) {
		menu = new CmlMenu<ScUser, ScUserUi>(true);
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance()
				.getSmallImage("user", "properties"), false, new CmlMenuItemListener<ScUser, ScUserUi>() {
			@Override
			public void menuItemSelected(List<ScUserUi> objectList) {
				// Editing works only when exactly one user is selected; with zero or several it
				// does nothing. The panel is refreshed only when the dialog returns true.
				if (objectList.size() == 1) {
					if (ScUserDialog.editScUser(objectList.get(0))) {
						if (source != null) {
							source.refreshUi();
						}
					}
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator() }, new CmlMenuValidator[] {});
		menu.addMenuItem(ClientCatalog.getMessage("DIA_ChangePassword"), CmlImageManager.getInstance()
				.getSmallImage("user", "properties"), false, new CmlMenuItemListener<ScUser, ScUserUi>() {
			@Override
			public void menuItemSelected(List<ScUserUi> objectList) {
				if (objectList.size() == 1) {
					if (ScUserDialog.changePassword(objectList.get(0))) {
						if (source != null) {
							source.refreshUi();
						}
					}
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
				new CmlBasicMenuValidator() {
					@Override
					public boolean isValid(final Collection<? extends CmlApiUiObject<?>> apiObjList) {
						// All selected items must be ScUserUi and none may be a directory user;
						// one directory user disables password change for the whole selection. An
						// empty selection passes this check.
						for (final CmlApiUiObject<?> apiObj : apiObjList) {
							ScUser scUser = null;
							if (apiObj instanceof ScUserUi) {
								scUser = ((ScUserUi) apiObj).getApiObject();
							}
							if (scUser == null) {
								return false;
							}
							if (scUser.isDirectoryUser()) {
								return false;
							}
						}

						return true;
					}
				} }, new CmlMenuValidator[] {});
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance()
				.getSmallImage("user", "object_remove"), true, new CmlMenuItemListener<ScUser, ScUserUi>() {
			@Override
			public void menuItemSelected(final List<ScUserUi> objectList) {
				// An empty selection opens no dialog.
				if(objectList.size() > 0) {
					CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("SC_DeleteUserQuery"), 
							CmlUiUtil.getDimension(665, 250), objectList, getBasicScColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
							// The service is looked up from the first user's serial number only,
							// so only that storage center's user hash is flushed below.
							final StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
							for(final ScUserUi ui : objectList) {
								// Each user gets its own delete method, started asynchronously and
								// handed to handleAsyncTask together with the progress panel.
								final ScUser.ScUserDeleteMethod method = ui.getApiObject().getDeleteMethod(ConnectionManager.getService());
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
							}
							
							// The flush comes after the loop, once a delete has been started for
							// every user, and okay() is returned even though the tasks were only
							// started here.
							service.flushScUserHash();
							return CmlDialog.CmlDialogAnswer.okay();
						}
						
						@Override
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
							// The panel is refreshed only when the dialog ends with OKAY, not on
							// cancel or any other result.
							if(retVal == CmlDialog.CmlDialogReturn.OKAY) {
								if (source != null) {
									source.refreshUi();
								}
							}
						}
					});
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
				StorageCentersManager.get().getScUserAdminMenuValidator(), new CmlBasicMenuValidator() {
					@Override
					public boolean isValid(final Collection<? extends CmlApiUiObject<?>> apiObjList) {
						// Delete is offered only if every item is a ScUserUi; a single item that
						// fails either check disables delete for the whole selection.
						for (final CmlApiUiObject<?> apiObj : apiObjList) {
							ScUser scUser = null;
							if (apiObj instanceof ScUserUi) {
								scUser = ((ScUserUi) apiObj).getApiObject();
							}
							if (scUser == null) {
								return false;
							}
							// the logged-in user cannot be deleted
							if (scUser.getIndex() == StorageCentersManager.get().getScService(scUser.getScSerialNumber()).getScUser()
									.getApiObject().getIndex()) {
								return false;
							}
						}

						return true;
					}
				} }, new CmlMenuValidator[] {});
		menu.addMenuItem(ClientCatalog.getMessage("SC_Unlock"), CmlImageManager.getInstance()
				.getSmallImage("user", "lock_right"), true, new CmlMenuItemListener<ScUser, ScUserUi>() {
			@Override
			public void menuItemSelected(final List<ScUserUi> objectList) {
				// Unlock mirrors delete: nothing happens for an empty selection, and the dialog
				// reuses the basic table columns to list the selected users.
				if(objectList.size() > 0) {
					CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SC_Unlock"), 
							ClientCatalog.getMessage("SC_UnlockUser"), getBasicScColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
								@Override
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
									// As with delete, only the first selected user's storage
									// center is flushed after all unlock methods have been
									// started.
									final StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
									for(final ScUserUi ui : objectList) {
										// Each selected user gets its own unlock method, started
										// asynchronously against the connection manager's service.
										final ScUser.ScUserUnlockMethod method = ui.getApiObject().getUnlockMethod(ConnectionManager.getService());
										CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
									}
									
									service.flushScUserHash();
									return CmlDialog.CmlDialogAnswer.okay();
								}

								@Override
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									// Refresh only after an OKAY result.
									if(retVal == CmlDialog.CmlDialogReturn.OKAY) {
										if (source != null) {
											source.refreshUi();
										}
									}
								}
							});
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
				StorageCentersManager.get().getScUserAdminMenuValidator(), new CmlBasicMenuValidator() {
					@Override
					public boolean isValid(final Collection<? extends CmlApiUiObject<?>> apiObjList) {
						for (final CmlApiUiObject<?> apiObj : apiObjList) {
							ScUser scUser = null;
							if (apiObj instanceof ScUserUi) {
								scUser = ((ScUserUi) apiObj).getApiObject();
							}
							if (scUser == null) {
								return false;
							}
							// Unlock needs every selected user to be locked already; one unlocked
							// user disables the item for the whole selection.
							if (!scUser.isLocked()) {
								return false;
							}
							// Like delete, the service's own current user cannot be unlocked from
							// this menu.
							if (scUser.getIndex() == StorageCentersManager.get().getScService(scUser.getScSerialNumber()).getScUser()
									.getApiObject().getIndex()) {
								return false;
							}
						}

						return true;
					}
				} }, new CmlMenuValidator[] {});

		// The caller gets the newly built menu, which is also now held in the static field.
		return menu;
	}
}
