// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.controls.CmlProgressBar;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * A percentage drawn as a bar: a value against a total (both attributes of the row's object, or of its
 * secondary object under a key), or an attribute that is a percentage itself. Sorts by the percentage.
 */
public class CmlApiUiProgressColumn extends CmlApiUiColumn {

	private final RallarelApiAttribute<?> totalAttribute;
	private boolean storage = true;
	private Color color;

	/** The attribute is a percentage (0 to 100). */
	public CmlApiUiProgressColumn(RallarelApiAttribute<?> percentAttr, int width) {
		this(null, percentAttr, null, width, null);
	}

	/** A percentage attribute under the title. */
	public CmlApiUiProgressColumn(RallarelApiAttribute<?> percentAttr, int width, String name) {
		this(null, percentAttr, null, width, name);
	}

	/** A percentage attribute of the row's secondary object under the key. */
	public CmlApiUiProgressColumn(String secondaryKey, RallarelApiAttribute<?> percentAttr, int width, String name) {
		this(secondaryKey, percentAttr, null, width, name);
	}

	/** A percentage attribute drawn in the colour. */
	public CmlApiUiProgressColumn(RallarelApiAttribute<?> percentAttr, int width, String name, Color color) {
		this(null, percentAttr, null, width, name);
		this.color = color;
	}

	public CmlApiUiProgressColumn(RallarelApiAttribute<?> valueAttr, RallarelApiAttribute<?> totalAttr, int width, String name) {
		this(null, valueAttr, totalAttr, width, name);
	}

	public CmlApiUiProgressColumn(String secondaryKey, RallarelApiAttribute<?> valueAttr, RallarelApiAttribute<?> totalAttr, int width,
			String name) {
		super(secondaryKey, valueAttr, width, name, false);
		this.totalAttribute = totalAttr;
	}

	/** showText writes the percentage over the bar; storage colours the bar as storage use. */
	public CmlApiUiProgressColumn(String secondaryKey, RallarelApiAttribute<?> valueAttr, RallarelApiAttribute<?> totalAttr, int width,
			String name, boolean showText, boolean storage) {
		this(secondaryKey, valueAttr, totalAttr, width, name);
		this.storage = storage;
	}

	/** How the bar is coloured. */
	protected CmlProgressBar.ProgressType getProgressType() {
		return storage ? CmlProgressBar.ProgressType.STORAGE : CmlProgressBar.ProgressType.NORMAL;
	}

	/** The percentage of the row (0 to 100). */
	protected double getPercentage(CmlApiObject<?> row) {
		return getPercentage(getApiObject(row));
	}

	protected double getPercentage(RallarelEmApiObject o) {
		if (o == null || apiAttribute == null) {
			return 0;
		}
		double value = number(o.getAttributeValue(apiAttribute));
		if (totalAttribute == null) {
			return Math.max(0, Math.min(100, value));
		}
		double total = number(o.getAttributeValue(totalAttribute));
		return total <= 0 ? 0 : Math.max(0, Math.min(100, value * 100d / total));
	}

	private static double number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof com.rallarel.api.types.StorageSize) {
			return ((com.rallarel.api.types.StorageSize) value).getByteSize();
		}
		return 0;
	}

	/** The bar drawn in the cell. */
	public CmlProgressBar createProgressBar(CmlApiUiObject<?> row) {
		return new CmlProgressBar(Math.round(getPercentage(row) * 10), 1000, getProgressType());
	}

	/** The bar's colour for the row; null for the bar's own. */
	public Color getForeground(CmlApiUiObject<?> row) {
		return color;
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(forExport ? 2 : 0);
		return format.format(getPercentage(row)) + "%";
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		return Double.valueOf(getPercentage(row));
	}
}
