// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.export.CmlApiObject;

/** The configuration manager type of a cache server, shown by its display text and sorted by it. */
public class CmlApiUiCfmColumn extends CmlApiUiColumn {

	public CmlApiUiCfmColumn(RallarelApiAttribute<?> attr, int width) {
		super(attr, width);
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		Object value = getValue(row);
		if (value instanceof RallarelApiBaseEnum) {
			return ((RallarelApiBaseEnum) value).getUiString();
		}
		return super.getStringValue(row, forExport);
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		return getStringValue(row, false);
	}
}
