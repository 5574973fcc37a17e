// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;

/** The attribute's values of the UI objects the row keeps under a key (secondary collection), joined by commas. */
public class CmlApiUiListColumn extends CmlApiUiColumn {

	private final String collectionKey;

	public CmlApiUiListColumn(String collectionKey, RallarelApiAttribute<?> attr, String name, int width) {
		super(null, attr, width, name, false);
		this.collectionKey = collectionKey;
	}

	@Override
	public Object getValue(CmlApiObject<?> row) {
		return getStringValue(row, false);
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		if (!(row instanceof CmlApiUiObject)) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (CmlApiUiObject<?> ui : ((CmlApiUiObject<?>) row).getSecondaryUiCollection(collectionKey)) {
			Object value = ui.getApiObject() == null ? null : ui.getApiObject().getAttributeValue(apiAttribute);
			if (value != null) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(apiAttribute.toUiString(value));
			}
		}
		return text.toString();
	}
}
