/*
 * Wraps a single client IP string as a table row and supplies the one shared column used to
 * display it, built on the first call and reused by every later caller.
 */
package com.rallarel.client.fluidfs.objects.network;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class FluidFsClientIpUi extends CmlBasicApiUiObject
{
	private static ArrayList<CmlApiUiColumn> columns;
	private final String ipObject;
	
	public FluidFsClientIpUi(String clientIp)
	{
		super(clientIp, "");
		ipObject = clientIp;
	}
	public String getObject() { return ipObject; }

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
			columns.add(new CmlApiUiColumn(new IpAddressApiAttribute("Ip", 40, false, ClientCatalog.getMessage("NAS_IpAddress")), 104)
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)	
				{ 
					String displayIp = ((FluidFsClientIpUi)object).getName();
					return (displayIp.equals("0.0.0.0") || displayIp.equals("::")) ? "" : displayIp;
				}
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) { return getStringValue(object); }
			});
		}
		return columns;
	}
}
