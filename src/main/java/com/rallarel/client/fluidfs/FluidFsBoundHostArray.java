/*
 * Shows a list of host entries in a bound list control and turns that list back into the
 * attribute's string form. Plain strings and host objects are both wrapped as host method objects,
 * and then as UI items with a null first argument. When the value is read back, the output depends
 * on the attribute type: a string-array attribute gets the host names joined by its own formatter,
 * and any other attribute gets the XML of each host concatenated.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsHostsUi;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.List;

public class FluidFsBoundHostArray extends FluidFsBoundListControl<FluidFsHostsUi, RallarelEmApiObject,FluidFsHosts>
{
	@Override
	public String getAttributeString() throws RallarelApiException 
	{
		String ret = "";
		
		// A non-string-array attribute gets one XML fragment per host, appended in list order; an
		// empty list yields "".
		if(!(attr instanceof StringArrayApiAttribute))
		{
			List<FluidFsHostsUi> objects = list.getObjectList();
			FluidFsHosts[] array = new FluidFsHosts[objects.size()];
			int counter = 0;
			
			for(FluidFsHostsUi ip : objects)
			{
				array[counter] = ip.getMethodObject();
				ret +=ip.getMethodObject().toXmlString();
				counter++;		
			}
		}
		else
		{
			List<FluidFsHostsUi> objects = list.getObjectList();
			String[] array = new String[objects.size()];
			int counter = 0;
			
			for(FluidFsHostsUi ip : objects)
			{
				array[counter] = ip.getMethodObject().getName();

				counter++;		
			}
			
			// A string-array attribute formats only the host names, so other host fields are not
			// included in this form.
			ret = ((StringArrayApiAttribute) attr).toString(array);
		}
		
		return ret;
	}

	
	
	public FluidFsBoundHostArray(RallarelApiAttribute<?> attr, FluidFsHosts[] initialValues, ArrayList<CmlApiUiColumn> columns, boolean allowReorder, boolean allowEdit) 
	{
		super(attr, initialValues, columns, allowReorder, allowEdit);
	}
	
	/**
	 * This overload passes false for the duplicate flag, so callers that need duplicates must use
	 * the six-argument form.
	 */
	public FluidFsBoundHostArray(RallarelApiAttribute<?> attr, String[] ntpServers, ArrayList<CmlApiUiColumn> columns, boolean allowReorder, boolean allowEdit)
	{
		super(attr, ntpServers, columns, allowReorder, allowEdit, false);
	}
	
	public FluidFsBoundHostArray(RallarelApiAttribute<?> attr, String[] ntpServers, ArrayList<CmlApiUiColumn> columns, boolean allowReorder, boolean allowEdit, boolean allowDuplicate)
	{
		super(attr, ntpServers, columns, allowReorder, allowEdit, allowDuplicate);
	}

	@Override
	protected FluidFsHosts[] convertDefaults(String[] defaultValues) 
	{
		// Each default string becomes a host object with only its name set, keeping the same order
		// and length as the input.
		FluidFsHosts[] retVal = new FluidFsHosts[defaultValues.length];
		
		int counter = 0;
		
		for(String defaultValue : defaultValues)
		{
			retVal[counter] = new FluidFsHosts();
			
			retVal[counter].setName(defaultValue);
			
			counter++;
		}
		
		return retVal;
	}


	@Override
	protected FluidFsHostsUi getUiItem(FluidFsHosts host){
		return new FluidFsHostsUi(null,host);
	}
	
	@Override
	protected FluidFsHostsUi getUiItem(String string){
		FluidFsHosts host = new FluidFsHosts();
		host.setName(string);
		
		return new FluidFsHostsUi(null,host);
	}
}
