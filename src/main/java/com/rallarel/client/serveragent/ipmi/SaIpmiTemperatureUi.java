/*
 * Presents IPMI temperature sensors in a table: the name, presence, the current reading and four
 * thresholds, in a lazily built, shared column list. A nested column type reads each value by
 * parsing the attribute's display string back to an integer. That integer serves as the sort key
 * and as the argument of the SA_TempValue message. The reading column picks its colour from the
 * threshold bands.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiTemperature;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.ArrayList;

public class SaIpmiTemperatureUi extends CmlApiUiObject<SaIpmiTemperature> {

	public SaIpmiTemperatureUi(SaIpmiTemperature obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "temperature";
	}
	
	private static ArrayList<CmlApiUiColumn> columns;

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 100, ClientCatalog.getMessage("DIA_Name"), true));
			columns.add(new CmlApiUiColumn(SaIpmiTemperature.gPresent, 60, false));
			columns.add(new IpmiTemperatureValueColumn(SaIpmiTemperature.gValue, 100, false) {
				// Any reading below the critical lower bound or above the critical upper bound
				// gets the error colour before the warning bands are checked. For example, with
				// warning upper 80 and critical upper 90, a value of 85 is only in the warning
				// band and returns the warning colour, while 95 returns the error colour.
				public Color getForeColor(CmlApiUiObject obj) {
					SaIpmiTemperature temp = ((SaIpmiTemperatureUi)obj).getApiObject();
					long v = temp.getValue();
					long lowerCrit = temp.getCriticalLowerThreshold();
					long lowerWarn = temp.getWarningLowerThreshold();
					long upperCrit = temp.getCriticalUpperThreshold();
					long upperWarn = temp.getWarningUpperThreshold();
					
					if (v < lowerCrit || v > upperCrit)
						return CmlUiConstants.COLOR_ERROR;
					
					if (v < lowerWarn || v > upperWarn)
						return CmlUiConstants.COLOR_WARNING;
					
					return super.getForeColor(obj);
				}
			});
			columns.add(new IpmiTemperatureValueColumn(SaIpmiTemperature.gCriticalLowerThreshold, 140, false));
			columns.add(new IpmiTemperatureValueColumn(SaIpmiTemperature.gWarningLowerThreshold, 140, false));
			columns.add(new IpmiTemperatureValueColumn(SaIpmiTemperature.gWarningUpperThreshold, 140, false));
			columns.add(new IpmiTemperatureValueColumn(SaIpmiTemperature.gCriticalUpperThreshold, 140, false));
		}
		return columns;
	}
	
	private static class IpmiTemperatureValueColumn extends CmlApiUiColumn {
		
		private final IntApiAttribute intAttr;
		
		public IpmiTemperatureValueColumn(IntApiAttribute attr, int w, boolean objectIcon) {
			super(attr, w, objectIcon);
			this.intAttr = attr;
		}

		@Override
		public Comparable<?> getComparable(CmlApiUiObject<?> obj) {
			// Sorting on the parsed Integer gives numeric order, so 9 sorts before 10 rather than
			// after it as it would as text.
			return Integer.valueOf(intAttr.parseString(obj.getApiObject().getAttributeDisplayString(intAttr)).intValue());
		}
		
		@Override
		public String getStringValue(CmlApiObject<?> obj, boolean isCheckBox) {
			int v = intAttr.parseString(obj.getApiObject().getAttributeDisplayString(intAttr)).intValue();
			// The int is boxed as a Long for the message argument, and no DecimalFormat is applied
			// to it here.
			return ClientCatalog.getMessage("SA_TempValue", Long.valueOf(v));
		}
	}
}
