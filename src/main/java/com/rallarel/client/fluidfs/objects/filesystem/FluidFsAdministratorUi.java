/*
 * Wraps a FluidFsAdministrator so it can be shown in client tables and given a right-click menu.
 * getColumns and getDeleteColumns each build a static list of user name, scope and email columns
 * on first use and return that same list afterwards. getMenu hands off to getStaticMenu, which
 * binds a new menu to the requesting panel. Its edit, manage-volumes and delete items each open a
 * dialog and refresh that panel only when the dialog returns true. Every item needs the
 * volume-manager validator, and the volumes item also needs a volume-scoped administrator in the
 * selection.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.enums.FluidFsAdminScopeLevelEnum;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsadministrator.FluidFsAdministratorDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsadministrator.FluidFsAdministratorManageVolumes;
import com.rallarel.client.fluidfs.dialogs.fluidfsadministrator.FluidFsAdministratorModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsAdministratorUi extends CmlApiFluidFsUiObject<FluidFsAdministrator> {
	/**
	 * Shared by every instance once built; callers all receive this one list object, so changing
	 * it alters every table that uses it.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Holds the same three columns as columns but as a separate list, so the delete view and the
	 * main table never share one instance.
	 */
	private static ArrayList<CmlApiUiColumn> deleteColumns;
	/**
	 * Replaced on each getStaticMenu call, so it only ever holds the menu built most recently.
	 */
	private static CmlMenu<FluidFsAdministrator, FluidFsAdministratorUi> menu;

	public FluidFsAdministratorUi() {
		super();
	}

	public FluidFsAdministratorUi(FluidFsAdministrator obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "user";
	}

	/**
	 * The class lock makes the null check and the creation one step, so two threads racing on the
	 * first call cannot each build a list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsAdministrator.gUserName, 200));
			columns.add(new CmlApiUiColumn(FluidFsAdministrator.gScope, 200));
			columns.add(new CmlApiUiColumn(FluidFsAdministrator.gEmail, 200));
		}
		return columns;
	}

	public static synchronized ArrayList<CmlApiUiColumn> getDeleteColumns() {
		if (deleteColumns == null) {
			deleteColumns = new ArrayList<CmlApiUiColumn>();
			deleteColumns.add(new CmlApiUiColumn(FluidFsAdministrator.gUserName, 200));
			deleteColumns.add(new CmlApiUiColumn(FluidFsAdministrator.gScope, 200));
			deleteColumns.add(new CmlApiUiColumn(FluidFsAdministrator.gEmail, 200));
		}
		return deleteColumns;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsAdministrator, FluidFsAdministratorUi> getMenu(int context, final CmlPanel source) {
		return getStaticMenu(source);
	}

	// Rebuilt on every call so the listeners refresh the current source panel
	private static synchronized CmlMenu<FluidFsAdministrator, FluidFsAdministratorUi> getStaticMenu(final CmlPanel source) {
		menu = new CmlMenu<FluidFsAdministrator, FluidFsAdministratorUi>(true);

		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("user",
				new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsAdministrator, FluidFsAdministratorUi>() {
			@Override
			public void menuItemSelected(List<FluidFsAdministratorUi> objectList) {

				// Only the first selected administrator is edited, even when several rows are
				// selected.
				if (FluidFsAdministratorModifyDialog.modifyFluidFsAdministrator(objectList.get(0))) {
					source.refreshUi();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		menu.addMenuItem(ClientCatalog.getMessage("ManageNASVolumes"), CmlImageManager.getInstance().getSmallImage("fluidfs_volumes",
				new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsAdministrator, FluidFsAdministratorUi>() {
			@Override
			public void menuItemSelected(List<FluidFsAdministratorUi> objectList) {

				// Opens for the first volume-scoped administrator in the selection
				for (FluidFsAdministratorUi admin : objectList) {
					// With the enum constant on the left of equals, an administrator whose scope
					// is null just fails the test instead of throwing.
					if (FluidFsAdminScopeLevelEnum.Volume.equals(admin.getApiObject().getScope())) {
						if (FluidFsAdministratorManageVolumes.manageVolumes(admin)) {
							source.refreshUi();
						}
						// Returns whether or not the dialog reported a change, so a later
						// volume-scoped administrator in the selection is never tried.
						return;
					}
				}
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), new CmlBasicMenuValidator() {

			// Only valid when a volume-scoped administrator is selected
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				// One match is enough, and selected objects of other types are skipped rather than
				// disabling the item.
				for (CmlApiUiObject<?> apiObj : apiObjList) {
					if (apiObj instanceof FluidFsAdministratorUi) {
						FluidFsAdministratorUi admin = (FluidFsAdministratorUi) apiObj;
						// Here equals is called on the scope itself, so a null scope throws in the
						// validator although the listener tolerates it.
						if (admin.getApiObject().getScope().equals(FluidFsAdminScopeLevelEnum.Volume)) {
							return true;
						}
					}
				}
				return false;
			}
		} });

		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
				new CmlMenuItemListener<FluidFsAdministrator, FluidFsAdministratorUi>() {
					@Override
					public void menuItemSelected(List<FluidFsAdministratorUi> objectList) {

						// Only objectList.get(0) goes to the delete dialog, so a multi-row
						// selection deletes just the first row.
						if (FluidFsAdministratorDeleteDialog.deleteFluidFsAdministrator(objectList.get(0))) {
							source.refreshUi();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

		return menu;
	}

}
