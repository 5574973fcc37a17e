/*
 * Shows a FluidFsHosts method object as a row with a single 300-wide name column, built once and
 * shared across instances.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsHostsUi  extends MethodUiObject<RallarelEmApiObject, FluidFsHosts> {

	protected static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Never assigned in this class, so getLabel returns the empty string unless code in the same
	 * package sets it.
	 */
	String label = "";

	public FluidFsHostsUi(RallarelEmApiObject apiObject, FluidFsHosts methodObject) {
		// The method object's name becomes the display label, and the image string is left empty.
		super(apiObject, methodObject, methodObject.getName(), "");
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsHosts.gName, 300));

		}
		return columns;
	}

	public String getLabel(){
		return label;
	}
}
