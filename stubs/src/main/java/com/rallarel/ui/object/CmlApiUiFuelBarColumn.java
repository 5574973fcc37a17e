// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.export.CmlApiObject;

/**
 * A column drawing a small chart for each row from the XML (SVG) description the row gives through
 * getXml; its text is empty.
 */
public class CmlApiUiFuelBarColumn extends CmlApiUiColumn {

	public CmlApiUiFuelBarColumn(int width, String name) {
		super(null, null, width, name, false);
	}

	/** The chart of the row as an SVG document; empty for none. */
	public String getXml(CmlApiUiObject<?> row) {
		return "";
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		return "";
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		return "";
	}
}
