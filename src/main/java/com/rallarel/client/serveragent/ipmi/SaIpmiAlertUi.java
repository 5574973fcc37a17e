/*
 * Describes how IPMI alert records appear in a table: an icon key and a lazily built, shared list
 * of five columns (time, hardware type, type, object name and message), in which only the time
 * column shows the object icon.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.objects.serveragent.SaIpmiAlert;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class SaIpmiAlertUi extends CmlApiUiObject<SaIpmiAlert> {

	@Override
	public String getImageString() {
		return "alerts";
	}
	
	private static ArrayList<CmlApiUiColumn> columns;

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		// The list is built once; every later call returns the same list instance.
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaIpmiAlert.gTime, 150, true));
			columns.add(new CmlApiUiColumn(SaIpmiAlert.gHardwareType, 100, false));
			columns.add(new CmlApiUiColumn(SaIpmiAlert.gType, 120, false));
			columns.add(new CmlApiUiColumn(SaIpmiAlert.gIpmiObjectName, 150, false));
			columns.add(new CmlApiUiColumn(SaIpmiAlert.gMessage, 400, false));
		}
		return columns;
	}	
}
