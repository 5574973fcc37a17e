/*
 * Shows one antivirus host configuration as a row under a FluidFsHosts method object, with an
 * optional server status attached as a secondary object. The static columns take name and port
 * from the hosts object, plus a status column that reads the state of the secondary object stored
 * under "Status". That column shows Unknown as degraded and Unavailable as down. The single Delete
 * item is built once and shared, and it refreshes the storage viewer's last selection after the
 * dialog returns true.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.enums.FluidFsExternalServerStateEnum;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.api.objects.fluidfs.FluidFsAntiVirusHostConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsExternalServerState;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsantivirus.FluidFsAntiVirusHostDeleteDialog;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class FluidFsAntiVirusHostUi  extends MethodUiObject<FluidFsAntiVirusHostConfiguration, FluidFsHosts>{

	protected static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu;
	/**
	 * Kept as a typed field so the delete listener can pass the configuration straight to the
	 * dialog without casting.
	 */
	private final FluidFsAntiVirusHostConfiguration apiObject;

	private final static String SECONDARY_ATTR_Status = "Status";
	private FluidFsExternalServerState statusObject = null;

	public void setStatusObject(FluidFsExternalServerState statusObject) {
		this.statusObject = statusObject;
		// Registering the status under SECONDARY_ATTR_Status is what lets the status column find
		// it; setting only the field would leave that column empty.
		addSecondaryObject(SECONDARY_ATTR_Status, statusObject);
	}

	public FluidFsExternalServerState getStatusObject() {
		return statusObject;
	}
	
	/**
	 * States passed to the status column as degraded; only Unknown is listed.
	 */
	private final static FluidFsExternalServerStateEnum[] degraded = new FluidFsExternalServerStateEnum[] { FluidFsExternalServerStateEnum.Unknown };
	/**
	 * States passed to the status column as down; only Unavailable is listed.
	 */
	private final static FluidFsExternalServerStateEnum[] down = new FluidFsExternalServerStateEnum[] { FluidFsExternalServerStateEnum.Unavailable};
	
	public FluidFsAntiVirusHostUi(FluidFsAntiVirusHostConfiguration apiObject, FluidFsHosts methodObject) {
		super(apiObject, methodObject, ClientCatalog.getMessage("NAS_Server"), "server");
		this.apiObject = apiObject;
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsHosts.gName, 150));
			columns.add(new CmlApiUiColumn(FluidFsHosts.gPort, 150));
			// Reads gState from the secondary object keyed "Status", which exists only after
			// setStatusObject has been called.
			columns.add(new CmlApiUiEnumStatusColumn(SECONDARY_ATTR_Status, FluidFsExternalServerState.gState, 150,
					degraded, down));
		}
		return columns;
	}

	@Override
	public String getImageString() {
		return "fluidfs_antivirus";
	}
	
	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
		// Built on the first call and reused; the listener captures no panel and refreshes through
		// Client.getPanel(), so one menu serves every row.
		if (menu == null) {
			menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(true);
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
					new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
						@Override
						public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {

							// The cast relies on this menu only being offered for rows of this
							// class, and only the first selected row is deleted.
							FluidFsAntiVirusHostUi selected = (FluidFsAntiVirusHostUi) objectList.get(0);
							if(FluidFsAntiVirusHostDeleteDialog.deleteFluidFsAntiVirusHost(selected.apiObject ,selected)) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
							
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

}
