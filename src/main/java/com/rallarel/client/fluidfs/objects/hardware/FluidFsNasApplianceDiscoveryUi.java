/*
 * Wraps one discovered NAS appliance for display in a table. The table columns are built once and
 * shared: a service tag, a model, and a status column that is bound to the controllers field but
 * shows a label and icon worked out by getStatus. getStatus turns the appliance's clean flag, its
 * cluster compatibility and its controller list into one Status value.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsControllers;
import com.rallarel.api.objects.fluidfs.FluidFsNasApplianceDiscovery;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

public class FluidFsNasApplianceDiscoveryUi extends CmlApiFluidFsUiObject<FluidFsNasApplianceDiscovery> {

	/**
	 * Each status pairs a numeric code with a localized label; the labels are looked up once, when
	 * the enum is initialized.
	 */
	public enum Status {
		OK(1, ClientCatalog.getMessage("OK")),
		CONTROLLER1DOWN(2, ClientCatalog.getMessage("NAS_ControllerIdDown", 0)),
		CONTROLLER2DOWN(3, ClientCatalog.getMessage("NAS_ControllerIdDown", 1)),
		PRODUCTMISMATCH(4, ClientCatalog.getMessage("NAS_ApplianceTypeNotSupported")),
		APPLIANCENOTCLEAN(5, ClientCatalog.getMessage("NAS_ApplianceIsNotClean"));
		
		private int statusCode;
		private String text;
		
		Status(int statusCode, String text)
		{
			this.statusCode = statusCode;
			this.text = text;
		}
		
		public int getCode()
		{
			return this.statusCode;
		}
		
		public String getLabel()
		{
			return this.text;
		}
	}
	
	public FluidFsNasApplianceDiscoveryUi() {
		super();

	}
	public FluidFsNasApplianceDiscoveryUi(FluidFsNasApplianceDiscovery obj) {
		super(obj);
	}

	@Override
	public String getImageString() {

		return "fluidfs_appliance";
	}
	/**
	 * The column list is built lazily on the first call and shared by every caller; synchronized
	 * keeps concurrent first calls from building it twice.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if(columns==null){
			columns=new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsNasApplianceDiscovery.gId,180,ClientCatalog.getMessage("NAS_ApplianceServiceTag")));
			columns.add(new CmlApiUiColumn(FluidFsNasApplianceDiscovery.gModel,200));
			// This column is bound to the controllers field, but it overrides both its header and
			// its cell text to show the status.
			columns.add(new CmlApiUiColumn(FluidFsNasApplianceDiscovery.gControllers,370){
				@Override
				public String getName()
				{
					return ClientCatalog.getMessage("NAS_Status");
				}
				@Override
				public String getStringValue(CmlApiUiObject<? > object)
				{
					Status status = ((FluidFsNasApplianceDiscoveryUi)object).getStatus();
					return status.getLabel();
				}
				
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<? > object)
				{
					Status status = ((FluidFsNasApplianceDiscoveryUi)object).getStatus();
					// Any status other than OK gets the red icon; an OK status falls back to the
					// column's default icon.
					if (status != Status.OK)
					{
						return CmlImageManager.getInstance().getMiscImage("status_red"); 
					}
					
					return super.getDisplayIcon(object);
				}
			});
		}
		return columns;
	}
	
	/**
	 * The checks run in a fixed order, so a dirty appliance reports APPLIANCENOTCLEAN even when it
	 * is also incompatible. For example, a clean, compatible appliance listing one controller with
	 * id "1" gives CONTROLLER1DOWN, and one with id "0" gives CONTROLLER2DOWN.
	 */
	public Status getStatus()
	{
		if (!this.getApiObject().isApplianceClean())
		{
			return Status.APPLIANCENOTCLEAN;
		}
		
		FluidFsControllers[] controllers = getApiObject().getControllers();
		
		if (!this.getApiObject().isCompatibleWithCluster())
		{
			return Status.PRODUCTMISMATCH;
		}
		
		if (controllers.length == 1)
		{
			if (controllers[0].getControllerId().equals("1"))
			{
				return Status.CONTROLLER1DOWN;
			}
			else if (controllers[0].getControllerId().equals("0"))
			{
				return Status.CONTROLLER2DOWN;
			}
		}
		
		// Two or more controllers, or a single controller whose id is neither "0" nor "1", reach
		// OK.
		return Status.OK;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings()	{
		return super.getImageOverlayStrings();
	}
}
