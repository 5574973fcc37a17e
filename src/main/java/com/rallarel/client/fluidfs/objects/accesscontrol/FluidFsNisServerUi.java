/*
 * Represents one NIS server of a FluidFS user database as a table row holding the server string,
 * the owning database wrapper and the server's current state. The state object is registered as a
 * secondary object under the key the status column reads, so that column shows it and marks
 * Unknown as degraded and Unavailable as down. The server column reads the stored string instead
 * of the instance name attribute. The context menu opens edit and delete dialogs that receive both
 * the row and its database, while the dialog context gets an empty menu.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FluidFsExternalServerStateEnum;
import com.rallarel.api.objects.fluidfs.FluidFsExternalServerState;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsModifyNisServerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsRemoveNisServerDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class FluidFsNisServerUi extends CmlBasicApiUiObject
{
	protected static ArrayList<CmlApiUiColumn> columns;
	private String server;
	/**
	 * Passed to the edit and remove dialogs together with this row; set once in the constructor.
	 */
	private final FluidFsUserDatabaseUi db;
	private FluidFsExternalServerState statusObject;
	
	private static CmlMenu<CmlBasicApiObject, FluidFsNisServerUi> menu;

	public static final int MENU_CONTEXT_DIALOG = 0;

	/**
	 * The same key is used by setStatusObject and by the status column, so the two must stay equal
	 * for the column to find the state.
	 */
	private static final String SECONDARY_ATTR_Status = "Status";
	/**
	 * Statuses that should use the degraded flag
	 */
	private static final FluidFsExternalServerStateEnum[] degraded = new FluidFsExternalServerStateEnum[] { FluidFsExternalServerStateEnum.Unknown };
	/**
	 * Statuses that require the disabled flag
	 */
	private static final FluidFsExternalServerStateEnum[] down = new FluidFsExternalServerStateEnum[] { FluidFsExternalServerStateEnum.Unavailable };

	public FluidFsNisServerUi(String server, FluidFsUserDatabaseUi userDatabase, FluidFsExternalServerState fluidFsExternalServerState)
	{
		super("NIS Server", "");
		this.server = server;
		db = userDatabase;
		// Called here so the status is registered as a secondary object from the start.
		this.setStatusObject(fluidFsExternalServerState);
	}
	
	public void setStatusObject(FluidFsExternalServerState statusObject)
	{
		this.statusObject = statusObject;
		// Called on every update so the status column reads the newest state object, not only the
		// one given at construction.
		addSecondaryObject(SECONDARY_ATTR_Status, statusObject);
	}
	
	public FluidFsExternalServerState getStatusObject()
	{
		return this.statusObject;
	}

	/**
	 * @return the server
	 */
	public String getServer()
	{
		return server;
	}

	/**
	 * @param server the server to set
	 */
	public void setServer(String server)
	{
		this.server = server;
	}

	public synchronized static ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<>();
			// Overrides getStringValue to show the stored server string; rows of any other type
			// show an empty string.
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 400, ClientCatalog.getMessage("NAS_Server"))
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
					if (object instanceof FluidFsNisServerUi)
					{
						FluidFsNisServerUi nisServer = (FluidFsNisServerUi) object;
						return nisServer.getServer();
					}
					else
					{
						return "";
					}
				}
			});
			// Reads gState from the secondary object stored under Status, 150 wide; the two arrays
			// choose which states get the degraded and down marks.
			columns.add(new CmlApiUiEnumStatusColumn(SECONDARY_ATTR_Status, FluidFsExternalServerState.gState, 150, degraded, down));
		}
		return columns;
	}

	@Override
	public CmlMenu<CmlBasicApiObject, FluidFsNisServerUi> getMenu()
	{
		// Built once and kept in a static field. The listeners use the db of the row picked.
		if (menu == null)
		{
			menu = new CmlMenu<>(true);
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("server", "properties"), false,
					new CmlMenuItemListener<CmlBasicApiObject, FluidFsNisServerUi>()
					{
						@Override
						public void menuItemSelected(List<FluidFsNisServerUi> objectList)
						{
							// Only the first selected row is edited; a true dialog result triggers
							// the refresh.
							if (FluidFsModifyNisServerDialog.modifyNisServer(objectList.get(0), objectList.get(0).db))
							{
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
					new CmlMenuItemListener<CmlBasicApiObject, FluidFsNisServerUi>()
					{
						@Override
						public void menuItemSelected(List<FluidFsNisServerUi> objectList)
						{
							// Removal follows the same rule: first row only, and a refresh only on
							// success.
							if (FluidFsRemoveNisServerDialog.removeNisServer(objectList.get(0), objectList.get(0).db))
							{
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
	
	@Override
	public CmlMenu<CmlBasicApiObject, FluidFsNisServerUi> getMenu(int context, CmlPanel source)
	{
		// Override menus for various contexts here
		switch (context)
		{
			// A new menu object is returned on each call in this context.
			case MENU_CONTEXT_DIALOG :
				// empty menu, kept apart from the shared context menu
				return new CmlMenu<>(true);
			// Every other context value, including unknown ones, falls back to the shared menu.
			default :
				return getMenu();
		}
	}
}
