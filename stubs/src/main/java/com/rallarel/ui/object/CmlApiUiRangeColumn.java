// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

/**
 * A reading against its thresholds (a gauge): the value with the range it should stay in, red beyond
 * the critical thresholds and amber beyond the warning ones. Sorts by the value.
 */
public class CmlApiUiRangeColumn extends CmlApiUiColumn {

	private final RallarelApiAttribute<?> lowerCritical;
	private final RallarelApiAttribute<?> upperCritical;
	private final RallarelApiAttribute<?> lowerWarning;
	private final RallarelApiAttribute<?> upperWarning;
	private final RallarelApiAttribute<?> lowerNormal;
	private final RallarelApiAttribute<?> upperNormal;
	private final double minimum;
	private final double maximum;
	/** A text attribute holding the normal range as "low,high" (instead of threshold attributes). */
	private final RallarelApiAttribute<?> rangeText;

	/** A reading with critical, normal and warning thresholds. */
	public CmlApiUiRangeColumn(RallarelApiAttribute<?> value, RallarelApiAttribute<?> lowerCritical, RallarelApiAttribute<?> upperCritical,
			RallarelApiAttribute<?> lowerNormal, RallarelApiAttribute<?> upperNormal, RallarelApiAttribute<?> lowerWarning,
			RallarelApiAttribute<?> upperWarning, int width, String name) {
		super(value, width, name);
		this.lowerCritical = lowerCritical;
		this.upperCritical = upperCritical;
		this.lowerNormal = lowerNormal;
		this.upperNormal = upperNormal;
		this.lowerWarning = lowerWarning;
		this.upperWarning = upperWarning;
		this.minimum = Double.NaN;
		this.maximum = Double.NaN;
		this.rangeText = null;
	}

	/** A reading with its normal range given as the text "low,high" of the range attribute; amber outside it. */
	public CmlApiUiRangeColumn(RallarelApiAttribute<?> value, RallarelApiAttribute<?> rangeText, int width, String name) {
		super(value, width, name);
		this.lowerCritical = null;
		this.upperCritical = null;
		this.lowerNormal = null;
		this.upperNormal = null;
		this.lowerWarning = null;
		this.upperWarning = null;
		this.minimum = Double.NaN;
		this.maximum = Double.NaN;
		this.rangeText = rangeText;
	}

	/** A reading on a scale from minimum to maximum, with warning and critical thresholds. */
	public CmlApiUiRangeColumn(RallarelApiAttribute<?> value, double minimum, double maximum, RallarelApiAttribute<?> lowerWarning,
			RallarelApiAttribute<?> upperWarning, RallarelApiAttribute<?> lowerCritical, RallarelApiAttribute<?> upperCritical, int width,
			String name) {
		super(value, width, name);
		this.lowerCritical = lowerCritical;
		this.upperCritical = upperCritical;
		this.lowerWarning = lowerWarning;
		this.upperWarning = upperWarning;
		this.lowerNormal = null;
		this.upperNormal = null;
		this.minimum = minimum;
		this.maximum = maximum;
		this.rangeText = null;
	}

	/** The bound of the row's range text: index 0 the low one, 1 the high one; null when there is none. */
	private Double rangeBound(CmlApiObject<?> row, int index) {
		if (rangeText == null) {
			return null;
		}
		com.rallarel.api.config.RallarelEmApiObject o = getApiObject(row);
		Object text = o == null ? null : o.getAttributeValue(rangeText);
		if (text == null) {
			return null;
		}
		String[] parts = text.toString().split(",");
		if (index >= parts.length) {
			return null;
		}
		try {
			return Double.valueOf(parts[index].trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Double number(CmlApiObject<?> row, RallarelApiAttribute<?> attr) {
		if (attr == null) {
			return null;
		}
		com.rallarel.api.config.RallarelEmApiObject o = getApiObject(row);
		Object value = o == null ? null : o.getAttributeValue(attr);
		return value instanceof Number ? ((Number) value).doubleValue() : null;
	}

	private static boolean outside(Double value, Double lower, Double upper) {
		return value != null && ((lower != null && value < lower) || (upper != null && value > upper));
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		String value = super.getStringValue(row, forExport);
		if (value.isEmpty()) {
			return value;
		}
		Double low = rangeText != null ? rangeBound(row, 0) : number(row, lowerNormal != null ? lowerNormal : lowerWarning);
		Double high = rangeText != null ? rangeBound(row, 1) : number(row, upperNormal != null ? upperNormal : upperWarning);
		if (low == null && !Double.isNaN(minimum)) {
			low = minimum;
		}
		if (high == null && !Double.isNaN(maximum)) {
			high = maximum;
		}
		if (low == null && high == null) {
			return value;
		}
		return value + " (" + (low == null ? "" : format(low)) + " - " + (high == null ? "" : format(high)) + ")";
	}

	private static String format(double d) {
		return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		Double value = number(row, apiAttribute);
		return value == null ? Double.valueOf(Double.NEGATIVE_INFINITY) : value;
	}

	@Override
	public Color getForeColor(CmlApiUiObject<?> row) {
		Double value = number(row, apiAttribute);
		if (outside(value, number(row, lowerCritical), number(row, upperCritical))) {
			return CmlUiConstants.COLOR_ERROR;
		}
		if (outside(value, number(row, lowerWarning), number(row, upperWarning)) || outside(value, rangeBound(row, 0), rangeBound(row, 1))) {
			return CmlUiConstants.COLOR_WARNING;
		}
		return null;
	}
}
