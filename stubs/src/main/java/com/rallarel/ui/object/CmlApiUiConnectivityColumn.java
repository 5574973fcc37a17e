// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

import javax.swing.ImageIcon;

/** A connectivity column: not connected shown red, partly connected amber, connected plain. */
public class CmlApiUiConnectivityColumn extends CmlApiUiColumn {

	public CmlApiUiConnectivityColumn(EnumApiAttribute<?> attr) {
		this(attr, 100);
	}

	public CmlApiUiConnectivityColumn(EnumApiAttribute<?> attr, int width) {
		super(attr, width);
	}

	private int level(CmlApiObject<?> row) {
		Object value = getValue(row);
		if (value == null) {
			return 0;
		}
		String name = (value instanceof RallarelApiBaseEnum ? ((RallarelApiBaseEnum) value).getApiName() : value.toString()).toLowerCase();
		if (name.contains("partial") || name.contains("degraded")) {
			return 2;
		}
		if (name.contains("down") || name.startsWith("not") || name.contains("disconnected")) {
			return 3;
		}
		return 1;
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		return (9 - level(row)) + getStringValue(row, false);
	}

	@Override
	public ImageIcon getIcon(CmlApiUiObject<?> row) {
		switch (level(row)) {
		case 3:
			return CmlImageManager.getInstance().getMiscImage("status_down");
		case 2:
			return CmlImageManager.getInstance().getMiscImage("status_degraded");
		case 1:
			return CmlImageManager.getInstance().getMiscImage("status_up");
		default:
			return null;
		}
	}

	@Override
	public Color getForeColor(CmlApiUiObject<?> row) {
		int l = level(row);
		return l == 3 ? CmlUiConstants.COLOR_ERROR : l == 2 ? CmlUiConstants.COLOR_WARNING : null;
	}
}
