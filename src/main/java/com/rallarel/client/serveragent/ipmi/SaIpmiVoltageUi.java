/*
 * Presents IPMI voltage sensors in a table through two lazily built, shared column lists. The
 * short list has the name, present and failed flags; the full list has the name, presence, the
 * current reading and four thresholds. The reading and threshold columns parse the attribute's
 * display string back to a double, use it as the sort key, and format it with a shared
 * DecimalFormat for the SA_VoltValue message. The reading column sets its colour from the
 * threshold bands.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiVoltage;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaIpmiVoltageUi extends CmlApiUiObject<SaIpmiVoltage> {

	public SaIpmiVoltageUi(SaIpmiVoltage obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "voltage";
	}
	
	/**
	 * Each list is built on the first call to its own getter, and that same instance is then
	 * returned to every caller.
	 */
	private static ArrayList<CmlApiUiColumn> columns, descreteColumns;

	public static synchronized ArrayList<CmlApiUiColumn> getDescreteColumns() {
		if (descreteColumns == null) {
			descreteColumns = new ArrayList<CmlApiUiColumn>();
			descreteColumns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, ClientCatalog.getMessage("DIA_Name"), true));
			descreteColumns.add(new CmlApiUiColumn(SaIpmiVoltage.gPresent, 150, false));
			descreteColumns.add(new CmlApiUiColumn(SaIpmiVoltage.gFailed, 150, false));
		}
		return descreteColumns;
	}
	
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 100, ClientCatalog.getMessage("DIA_Name"), true));
			columns.add(new CmlApiUiColumn(SaIpmiVoltage.gPresent, 60, false));
			columns.add(new IpmiVoltageValueColumn(SaIpmiVoltage.gValue, 100, false) {
				// The checks run on doubles, critical first and then warning; for example, 11.5
				// with critical lower 10.8 and warning lower 11.6 returns the warning colour. A
				// NaN reading fails every comparison and keeps the base colour.
				public Color getForeColor(CmlApiUiObject obj) {
					SaIpmiVoltage volt = ((SaIpmiVoltageUi)obj).getApiObject();
					double v = volt.getValue();
					double lowerCrit = volt.getCriticalLowerThreshold();
					double lowerWarn = volt.getWarningLowerThreshold();
					double upperCrit = volt.getCriticalUpperThreshold();
					double upperWarn = volt.getWarningUpperThreshold();
					
					if (v < lowerCrit || v > upperCrit)
						return CmlUiConstants.COLOR_ERROR;
					
					if (v < lowerWarn || v > upperWarn)
						return CmlUiConstants.COLOR_WARNING;
					
					return super.getForeColor(obj);
				}
			});
			columns.add(new IpmiVoltageValueColumn(SaIpmiVoltage.gCriticalLowerThreshold, 140, false));
			columns.add(new IpmiVoltageValueColumn(SaIpmiVoltage.gWarningLowerThreshold, 140, false));
			columns.add(new IpmiVoltageValueColumn(SaIpmiVoltage.gWarningUpperThreshold, 140, false));
			columns.add(new IpmiVoltageValueColumn(SaIpmiVoltage.gCriticalUpperThreshold, 140, false));
		}
		return columns;
	}
	
	private static class IpmiVoltageValueColumn extends CmlApiUiColumn {
		
		private final DoubleApiAttribute doubleAttr;
		
		public IpmiVoltageValueColumn(DoubleApiAttribute attr, int w, boolean objectIcon) {
			super(attr, w, objectIcon);
			this.doubleAttr = attr;
		}

		@Override
		public Comparable<?> getComparable(CmlApiUiObject<?> obj) {
			// Boxed as a Double so that rows sort numerically on the parsed reading.
			return Double.valueOf(doubleAttr.parseString(obj.getApiObject().getAttributeDisplayString(doubleAttr)));
		}
		
		@Override
		public String getStringValue(CmlApiObject<?> obj, boolean isCheckBox) {
			double v = doubleAttr.parseString(obj.getApiObject().getAttributeDisplayString(doubleAttr));
			// The formatter is created on first use; with default DecimalFormat settings it prints
			// at most three fraction digits, so 12.125 stays 12.125 and 3.3 prints as 3.3.
			if (df == null)
				df = new DecimalFormat();
			return ClientCatalog.getMessage("SA_VoltValue", df.format(v));
		}
	}
	private static DecimalFormat df = null;
}
