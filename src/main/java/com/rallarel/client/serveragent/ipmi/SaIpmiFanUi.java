/*
 * Presents IPMI fan sensors in a table: an icon key and a lazily built, shared column list with
 * the name, presence, the current reading and the four thresholds. The reading and threshold
 * columns use a nested column type that parses the attribute's display string back to an integer,
 * both for sorting and for the formatted cell text. The reading column also sets its colour by
 * comparing the value against the thresholds. The decimal formatter at the end of the class is
 * shared by all those columns.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiFan;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaIpmiFanUi extends CmlApiUiObject<SaIpmiFan> {

	public SaIpmiFanUi(SaIpmiFan obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "fan";
	}
	
	private static ArrayList<CmlApiUiColumn> columns;

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 100, ClientCatalog.getMessage("DIA_Name"), true));
			columns.add(new CmlApiUiColumn(SaIpmiFan.gPresent, 60, false));
			columns.add(new IpmiFanValueColumn(SaIpmiFan.gValue, 100, false) {

				// Critical bounds are checked before warning bounds, so a reading outside both
				// ranges shows the error colour; for example, value 500 with critical lower 300
				// and warning lower 600 passes the first test and returns the warning colour.
				public Color getForeColor(CmlApiUiObject obj) {
					SaIpmiFan fan = ((SaIpmiFanUi)obj).getApiObject();
					long v = fan.getValue();
					long lowerCrit = fan.getCriticalLowerThreshold();
					long lowerWarn = fan.getWarningLowerThreshold();
					long upperCrit = fan.getCriticalUpperThreshold();
					long upperWarn = fan.getWarningUpperThreshold();
					
					if (v < lowerCrit || v > upperCrit)
						return CmlUiConstants.COLOR_ERROR;
					
					if (v < lowerWarn || v > upperWarn)
						return CmlUiConstants.COLOR_WARNING;
					
					return super.getForeColor(obj);
				}
			});
			columns.add(new IpmiFanValueColumn(SaIpmiFan.gCriticalLowerThreshold, 140, false));
			columns.add(new IpmiFanValueColumn(SaIpmiFan.gWarningLowerThreshold, 140, false));
			columns.add(new IpmiFanValueColumn(SaIpmiFan.gWarningUpperThreshold, 140, false));
			columns.add(new IpmiFanValueColumn(SaIpmiFan.gCriticalUpperThreshold, 140, false));
		}
		return columns;
	}
	
	private static class IpmiFanValueColumn extends CmlApiUiColumn {
		
		private final IntApiAttribute intAttr;
		
		public IpmiFanValueColumn(IntApiAttribute attr, int w, boolean objectIcon) {
			super(attr, w, objectIcon);
			this.intAttr = attr;
		}

		@Override
		public Comparable<?> getComparable(CmlApiUiObject<?> obj) {
			SaIpmiFan fan = ((SaIpmiFanUi)obj).getApiObject();
			return Integer.valueOf(intAttr.parseString(fan.getAttributeDisplayString(intAttr)).intValue());
		}
		
		@Override
		public String getStringValue(CmlApiObject<?> obj, boolean isCheckBox) {
			// The parsed integer is grouped by the shared default-locale DecimalFormat (for
			// example, 12000 becomes 12,000 in an English locale) and placed into the SA_FanValue
			// message.
			int v = intAttr.parseString(obj.getApiObject().getAttributeDisplayString(intAttr)).intValue();
			return ClientCatalog.getMessage("SA_FanValue", df.format(v));
		}
	}
	
	private static DecimalFormat df = new DecimalFormat();
}
