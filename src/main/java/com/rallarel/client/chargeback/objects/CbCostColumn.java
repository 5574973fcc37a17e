/*
 * Provides a table column for a double-valued cost attribute. It shows parsed amounts through the
 * shared currency format and sorts rows by the numeric amount instead of by the displayed text.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

public class CbCostColumn extends CmlApiUiColumn {
	/**
	 * Kept with its double type so parseString can turn the raw attribute text into a Double for
	 * both sorting and display.
	 */
	private final DoubleApiAttribute doubleAttr;

	public CbCostColumn(DoubleApiAttribute attr, int width) {
		super(attr, width);
		doubleAttr = attr;
	}
	
	public CbCostColumn(DoubleApiAttribute attr, int width, String header) {
		super(attr, width, header);
		doubleAttr = attr;
	}

	@Override
	public Comparable<?> getComparable(CmlApiUiObject<?> object) {
		// Sorting compares the parsed amount; values that do not parse sort last.
		if (object instanceof CmlApiObject) {
			// Double.compareTo ranks NaN above every other value, positive infinity included,
			// which is what puts unparseable amounts at the end.
			Double value = doubleAttr.parseString(((CmlApiObject<?>) object).getApiObject().getStringDirect(doubleAttr.getName()));
			return value != null ? value : Double.valueOf(Double.NaN);
		}
		return getStringValue(object);
	}
	
	@Override
	public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
		if (object == null) {
			return "";
		}
		Double attr = doubleAttr.parseString(object.getApiObject().getStringDirect(doubleAttr.getName()));
		// Text that does not parse as a double is shown as the base column would show it, not
		// currency-formatted.
		if (attr == null) return super.getStringValue(object, isCheckBox);
		return makeString(attr);
	}

	/**
	 * Every cost cell, and any caller of this helper, goes through the one currency format held by
	 * ChargebackManager.
	 */
	public static String makeString(double value) {
		return ChargebackManager.get().getCurrencyFormat().format(value);
	}
}
