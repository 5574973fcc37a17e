/*
 * Represents one controller's IP address as a table row, keeping the controller id and the IP as
 * separate mutable fields. It supplies a shared two-column layout that is built on the first call
 * and reused afterwards.
 */
package com.rallarel.client.fluidfs.objects.network;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class FluidFsControllerIpUi extends CmlBasicApiUiObject
{
	private static ArrayList<CmlApiUiColumn> columns;
	private String controllerId;
	private String ipObject;
	
	public FluidFsControllerIpUi(String controllerId, String controllerIp)
	{
		// The name passed to the superclass is the controller id with every space removed, so
		// "Controller 1" becomes "Controller1". controllerId keeps the text with spaces, and that
		// is what the id column shows.
		super(controllerId.replace(" ", ""), "");
		ipObject = controllerIp;
		setControllerId(controllerId);
	}

	@Override
	public String getImageString() 
	{ 
		return null; 
	}
		 
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() 
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(new StringApiAttribute(ClientCatalog.getMessage("NAS_ControllerId"), 30, false, -1, -1), 120)
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)	
				{ 
					return ((FluidFsControllerIpUi)object).getControllerId();
				}
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) { return getStringValue(object); }
			});
			columns.add(new CmlApiUiColumn(new IpAddressApiAttribute("Ip", 25, false, ClientCatalog.getMessage("NAS_IpAddress")), 225)
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)	
				{ 
					String displayIp = ((FluidFsControllerIpUi)object).getObject();
					return (displayIp.equals("0.0.0.0")) ? "" : displayIp;
				}
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) { return getStringValue(object); }
			});
		}
		return columns;
	}
	
	public String getObject() { return ipObject; }
	public void setObject(String ipAddress) { ipObject = ipAddress; };
	
	public String getControllerId() {return controllerId; }
	public void setControllerId(String controllerId){this.controllerId = controllerId;}
}
