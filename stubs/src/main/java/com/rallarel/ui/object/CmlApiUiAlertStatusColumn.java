// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

import javax.swing.ImageIcon;

/** An alert's status: critical / down shown red, degraded / warning amber, the others plain; sorts worst first. */
public class CmlApiUiAlertStatusColumn extends CmlApiUiColumn {

	public CmlApiUiAlertStatusColumn(RallarelApiAttribute<?> attr, int width) {
		super(attr, width);
	}

	private int severity(CmlApiObject<?> row) {
		Object value = getValue(row);
		if (value == null) {
			return 0;
		}
		String name = (value instanceof RallarelApiBaseEnum ? ((RallarelApiBaseEnum) value).getApiName() : value.toString()).toLowerCase();
		if (name.contains("crit") || name.contains("down") || name.contains("error") || name.contains("emergency")) {
			return 3;
		}
		if (name.contains("degrad") || name.contains("warn")) {
			return 2;
		}
		if (name.contains("info")) {
			return 1;
		}
		return 0;
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		return (9 - severity(row)) + getStringValue(row, false);
	}

	@Override
	public ImageIcon getIcon(CmlApiUiObject<?> row) {
		switch (severity(row)) {
		case 3:
			return CmlImageManager.getInstance().getMiscImage("status_down");
		case 2:
			return CmlImageManager.getInstance().getMiscImage("status_degraded");
		case 1:
			return CmlImageManager.getInstance().getMiscImage("status_info");
		default:
			return null;
		}
	}

	@Override
	public Color getForeColor(CmlApiUiObject<?> row) {
		int s = severity(row);
		return s == 3 ? CmlUiConstants.COLOR_ERROR : s == 2 ? CmlUiConstants.COLOR_WARNING : null;
	}
}
