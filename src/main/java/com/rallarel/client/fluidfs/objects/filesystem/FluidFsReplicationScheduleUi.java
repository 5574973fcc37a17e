/*
 * Wraps a replication schedule for the client's tables, with an icon, two columns and a shared
 * context menu offering Edit and Delete. The schedule column delegates its text to
 * FluidFsSnapshotScheduleUi.getScheduleText, so replication and snapshot schedules are described
 * with the same wording. The columns and menu are built once, on first request, into static fields
 * under the class lock. After a successful dialog, the storage viewer's last selected item is
 * refreshed.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsReplicationSchedule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplicationschedule.FluidFsReplicationScheduleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplicationschedule.FluidFsReplicationScheduleModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsReplicationScheduleUi extends CmlApiFluidFsUiObject<FluidFsReplicationSchedule> {
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi> menu;
	
	public FluidFsReplicationScheduleUi() {
		// Used by reflection, do not use.
	}
	
	public FluidFsReplicationScheduleUi(FluidFsReplicationSchedule obj) {
		super(obj);
	}
	
	@Override
	public String getImageString() {
		return "fluidfs_replication_schedule";
	}
		
	/**
	 * Synchronized so that concurrent first callers share one list; the same list is returned
	 * afterwards.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<>();
			columns.add(new CmlApiUiColumn(FluidFsReplicationSchedule.gName, 150));
			// The column is keyed on the schedule type attribute, but its header is replaced by
			// the catalog text NAS_FrequencyAndTiming and its cell text by a full
			// frequency-and-timing description.
			columns.add(new CmlApiUiColumn(FluidFsReplicationSchedule.gScheduleType, 300, ClientCatalog.getMessage("NAS_FrequencyAndTiming")) {
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					String retVal = "";
					// The cast assumes every row in this column is a FluidFsReplicationScheduleUi;
					// the empty initial value is always overwritten by the formatted text.
					FluidFsReplicationScheduleUi sched = (FluidFsReplicationScheduleUi)object;
					retVal = FluidFsSnapshotScheduleUi.getScheduleText(sched.getApiObject());
					return retVal;
				}
			});
		}
		
		return columns;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}
	
	@Override
	public CmlMenu<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Both entries act only on the first selected schedule.
	 */
	private static synchronized CmlMenu<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<>(true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_replication_schedule", "properties"), false, new CmlMenuItemListener<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi>() {
				public void menuItemSelected(List<FluidFsReplicationScheduleUi> objectList) {
					// Refresh happens only when the dialog returns true, so a cancelled edit
					// leaves the view untouched.
					if (FluidFsReplicationScheduleModifyDialog.modifyReplicationSchedule(objectList.get(0))) {
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi>() {
				public void menuItemSelected(List<FluidFsReplicationScheduleUi> objectList) {
					if (FluidFsReplicationScheduleDeleteDialog.deleteReplicationSchedule(objectList.get(0))) {
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}									
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
					
		return menu;
	}	
}
