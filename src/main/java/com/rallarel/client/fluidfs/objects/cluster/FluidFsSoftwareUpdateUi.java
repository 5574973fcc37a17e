/*
 * Presents a software update as a table row and supplies an install action, plus a validate action
 * when the cluster allows it. getMenu asks the update's cluster whether manual validation is
 * supported and passes the answer to a shared static menu builder, which recreates the menu when
 * the answer changes. Both actions are gated by an admin check and by a validator that reads the
 * static in-progress flag. A dialog that succeeds refreshes the last selected item in the storage
 * viewer.
 */
package com.rallarel.client.fluidfs.objects.cluster;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsSoftwareUpdateStatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSoftwareUpdate;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsUpgradeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsValidateDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FluidFsSoftwareUpdateUi extends CmlApiFluidFsUiObject<FluidFsSoftwareUpdate> {
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi> menu;
	/**
	 * The capability value the current static menu was built for; getStaticMenu compares against
	 * it to decide whether to rebuild.
	 */
	private static boolean menuValidationSupported;
	/**
	 * Shared across all update rows; while it is true the validator rejects every selection, which
	 * disables both menu actions.
	 */
	private static boolean bUpdateInProgress = false;
	
	
	public FluidFsSoftwareUpdateUi() {
		
	}
	public FluidFsSoftwareUpdateUi(FluidFsSoftwareUpdate obj) {
		super(obj);
	}
	@Override
	public String getImageString() {
		return "fluidfs_softwareupdate";
	}
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsSoftwareUpdate.gVersion,150));
			columns.add(new CmlApiUiColumn(FluidFsSoftwareUpdate.gStatus,150));
			columns.add(new CmlApiUiColumn(FluidFsSoftwareUpdate.gInstallationDate,150));
			columns.add(new CmlApiUiColumn(FluidFsSoftwareUpdate.gFileName,200));
			columns.add(new CmlApiUiColumn(FluidFsSoftwareUpdate.gValidationDate,200));
			columns.add(new CmlApiUiColumn(FluidFsSoftwareUpdate.gValidationStatus,200));
			
		}
		return columns;
		
	}
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi> getMenu() {
		// Each call looks up the cluster through the manager and queries the service for its
		// capabilities, so every menu request makes a service call.
		FluidFsCluster myCluster = FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()).getApiObject();
		boolean validationSupported = false;
		try {
			validationSupported = myCluster.getCapabilities(ConnectionManager.getService()).isManualSoftwareUpdateValidationSupported();
		} catch (RallarelApiException | RallarelApiMethodException e) {
			// Either API failure is treated as no support, so the menu falls back to the install
			// item alone.
			validationSupported = false;
		}
		// The menu is rebuilt whenever this cluster's capability differs from the one it was
		// last built for, so the validate item matches the cluster.
		return FluidFsSoftwareUpdateUi.getStaticMenu(validationSupported);
	}
	@SuppressWarnings("rawtypes")
	private static CmlMenuValidator<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi> getSoftwareUpdateMenuValidator() {
		// Only the first object in the selection is checked; an empty selection or an object that
		// is not an update gives false.
		CmlMenuValidator<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi> softwareUpdateMenuValidator = new CmlMenuValidator<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi>(){
			@Override
			public boolean isValid(
					Collection<FluidFsSoftwareUpdateUi> apiUiObjectList) {
				Iterator<?> iterator = apiUiObjectList.iterator();
				if (iterator.hasNext()) {
					CmlApiUiObject<?> apiObj = (CmlApiUiObject<?>) iterator.next();
					if (apiObj instanceof FluidFsSoftwareUpdateUi) {
						FluidFsSoftwareUpdateUi update = (FluidFsSoftwareUpdateUi) apiObj;
						// Enabled only when no update is in progress, the file name is not blank
						// after trimming, and the status is NotInstalled; an update whose name is
						// only spaces, or that is already installed, is refused.
						return (!bUpdateInProgress && update.getApiObject().getFileName().trim().length() > 0 && update.getApiObject().getStatus().equals(FluidFsSoftwareUpdateStatusEnum.NotInstalled));
					}
					else return false;
				}
				return false;
				
			}
		};
		return softwareUpdateMenuValidator;
	}
	@SuppressWarnings("unchecked")
	private static synchronized CmlMenu<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi> getStaticMenu(boolean validationSupported) {
		if (menu == null || menuValidationSupported != validationSupported) {
			// The flag is stored before the build so a later call with the same value reuses this
			// menu; a menu returned earlier is replaced, not changed.
			menuValidationSupported = validationSupported;
			menu = new CmlMenu<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi>(true);
			// Without support, the validate item is left out entirely rather than shown disabled.
			if (validationSupported) {
				menu.addMenuItem(ClientCatalog.getMessage("NAS_ValidateSoftwareUpdate"),
						CmlImageManager.getInstance().getSmallImage("fluidfs_softwareupdate", new String[]{"up"}),
						false,
						new CmlMenuItemListener<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi>(){
							@Override
							public void menuItemSelected(
									List<FluidFsSoftwareUpdateUi> objectList) {
								// Only the first selected update is passed to the dialog; the
								// viewer refreshes only when the dialog returns true.
								if (FluidFsValidateDialog.validate(objectList.get(0))) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						},
						Client.getIsAdminMenuValidator(),getSoftwareUpdateMenuValidator());
			}
			menu.addMenuItem(ClientCatalog.getMessage("NAS_InstallSoftwareUpdate"),
					CmlImageManager.getInstance().getSmallImage("fluidfs_softwareupdate", new String[]{"up"}),
					false,
					new CmlMenuItemListener<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi>(){
						@Override
						public void menuItemSelected(
								List<FluidFsSoftwareUpdateUi> objectList) {
							// Same flow as validate: a true result from the upgrade dialog
							// triggers the refresh.
							if (FluidFsUpgradeDialog.upgrade(objectList.get(0))) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					},Client.getIsAdminMenuValidator(),getSoftwareUpdateMenuValidator());
		}
		return menu;
	}

	public static boolean isUpdateInProgress() {
		return bUpdateInProgress;
	}

	/**
	 * A change takes effect at the next menu validation, because the validator reads the field
	 * each time rather than a copy.
	 */
	public static void setUpdateInProgress(boolean bUpdateInProgress) {
		FluidFsSoftwareUpdateUi.bUpdateInProgress = bUpdateInProgress;
	}
}
