/*
 * Wraps a storage center found during discovery for tables and context menus. Its icon overlay
 * reflects status: an error overlay when it cannot be initialized, otherwise an indicator overlay
 * while its indicator is on. It defines two shared column sets, one of them with a multiline
 * failure-details column. The menu switches the indicator on or off through dialog helpers and
 * lists disks. After an indicator change, it asks the enclosing discovery panel to refresh.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.enums.EmDiscoveredStorageCenterStatusEnum;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.dialogs.storagecenter.EmDiscoveredStorageCenterDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.DiscoverPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmDiscoveredStorageCenterUi extends CmlApiUiObject<EmDiscoveredStorageCenter>
{	
	public EmDiscoveredStorageCenterUi(EmDiscoveredStorageCenter sc)
	{
		super(sc);
	}

	@Override
	public String getImageString() {
		return "storage_center";
	}
	
	@Override
    public Collection<String> getImageOverlayStrings() 
    {
		// Stays null unless the indicator is on, so an object with no error and indicator off
		// reports no overlays.
		ArrayList<String> overlays = null;
    	// The error case returns first, so a failed-to-initialize center never shows the indicator
    	// overlay even when its indicator is on.
    	if(getApiObject().getStatus() == EmDiscoveredStorageCenterStatusEnum.UnableToInitialize)
    	{
    		return super.createSingleOverlayString("status_error");
    	}
    	else if(getApiObject().isIndicatorOn())
    	{
    		overlays = new ArrayList<String>(1);
    		overlays.add("indicator");
    	}
    	
		return overlays; 
    }
	
	/**
	 * Lazily built once under the class lock and shared by all callers. Status is 200 wide here,
	 * against 120 in the error set.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() 
	{
		if(columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gServiceTag, 100, true));
	        columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gScSerialNumber, 90));
	        columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gMacAddresses, 200));
	        columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gNumberOfControllersDetected, 100, ClientCatalog.getMessage("SC_ControllersDetected")));
	        columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gStatus, 200));
		}
		return columns;
	}
	
	/**
	 * Same first four columns as getColumns. Status is narrowed to 120 to make room for the
	 * 250-wide multiline column holding the reason initialization failed.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getErrorColumns() 
	{
		if(errorColumns == null)
		{
			errorColumns = new ArrayList<CmlApiUiColumn>();
			errorColumns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gServiceTag, 100, true));
			errorColumns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gScSerialNumber, 90));
			errorColumns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gMacAddresses, 200));
			errorColumns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gNumberOfControllersDetected, 100, ClientCatalog.getMessage("SC_ControllersDetected")));
	        errorColumns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gStatus, 120));
	        errorColumns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gUnableToInitializeDetails, 250, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE));
		}
		return errorColumns;
	}
	
	@Override
	public CmlMenu<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi> getMenu(final int context, final CmlPanel source)
	{
    	// Built on gIndicatorOn with false and attached to the "enable" item. The validator built
    	// with true goes to the "disable" item.
    	CmlBooleanMenuValidator<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi> indicatorOffValidator =
    			new CmlBooleanMenuValidator<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>(EmDiscoveredStorageCenter.gIndicatorOn, false);
    	
    	CmlBooleanMenuValidator<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi> indicatorOnValidator =
    			new CmlBooleanMenuValidator<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>(EmDiscoveredStorageCenter.gIndicatorOn, true);
    	
		// Built on gStatus with TRUE and the single UnableToInitialize value, and attached only to
		// the view-disks item.
		CmlEnumMenuValidator<EmDiscoveredStorageCenterStatusEnum, EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi> errorValidator = 
				new CmlEnumMenuValidator<EmDiscoveredStorageCenterStatusEnum, EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>(EmDiscoveredStorageCenter.gStatus, Boolean.TRUE, new EmDiscoveredStorageCenterStatusEnum[] {EmDiscoveredStorageCenterStatusEnum.UnableToInitialize});
			
		CmlMenu<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi> menu = 
				new CmlMenu<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>(true);

		menu.addMenuItem(
				ClientCatalog.getMessage("SC_EnableStorageCenterIndicator"), 
				CmlImageManager.getInstance().getSmallImage("storage_center", new String[] {"indicator"}), 
				false, new CmlMenuItemListener<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>() 
				{
					@Override
					public void menuItemSelected(List<EmDiscoveredStorageCenterUi> objectList) 
					{
						// Only the first selected object goes to the dialog helper. On a true
						// result, the flag is set on this wrapper's own API object, not on the
						// selected one.
						if(objectList.size() > 0 && EmDiscoveredStorageCenterDialog.enableIndicator(objectList.get(0).getApiObject()))
						{
							(getApiObject()).setIndicatorOn(true);
							// The refresh target is the container exactly seven parents above
							// source. If the panel nesting changes, the instanceof check fails and
							// no refresh happens.
							Container parentComponent = source.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
							if(parentComponent instanceof DiscoverPanel)
								((DiscoverPanel)parentComponent).refreshUi();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator(), indicatorOffValidator);

		menu.addMenuItem(
				ClientCatalog.getMessage("SC_DisableStorageCenterIndicator"),
				CmlImageManager.getInstance().getSmallImage("storage_center", new String[] {"indicator_off"}),
				false, new CmlMenuItemListener<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>()
				{
					@Override
					public void menuItemSelected(List<EmDiscoveredStorageCenterUi> objectList) 
					{
						// Mirrors the enable handler: it clears the flag only when the helper
						// reports success, and then looks for the same ancestor panel.
						if(objectList.size() > 0 && EmDiscoveredStorageCenterDialog.disableIndicator(objectList.get(0).getApiObject()))
						{
							(getApiObject()).setIndicatorOn(false);
							Container parentComponent = source.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
							if(parentComponent instanceof DiscoverPanel)
								((DiscoverPanel)parentComponent).refreshUi();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator(), indicatorOnValidator);
		
		menu.addMenuItem(
				ClientCatalog.getMessage("SC_ViewDisks"),
				CmlImageManager.getInstance().getSmallImage("disk", new String[] {}),
				false, new CmlMenuItemListener<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>() 
				{
					@Override
					public void menuItemSelected(List<EmDiscoveredStorageCenterUi> objectList) 
					{
						// With an empty selection nothing happens. Otherwise only the first
						// selected center's disks are shown.
						if(objectList.size() > 0)
						{
							EmDiscoveredStorageCenter emdisc = objectList.get(0).getApiObject();
							EmDiscoveredStorageCenterDialog.showDisks(emdisc);
						}
					}
				}, Client.getIsVolumeManagerMenuValidator(), errorValidator);
		
		return menu;
	}
	/**
	 * Both column caches start null, and their getters fill them on first use.
	 */
	private static ArrayList<CmlApiUiColumn> columns = null;
	private static ArrayList<CmlApiUiColumn> errorColumns = null;
}
