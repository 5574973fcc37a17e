// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * A column of an enum that stands for a status: values among the down values show as down, among the
 * degraded values as degraded, the others as up (green when showGoodAsGreen). The value may sit in a
 * value object of the row (the parent attribute).
 */
public class CmlApiUiEnumStatusColumn<E> extends CmlApiUiColumn {

	/** Whether good values are drawn green (else in the table's colour). */
	protected boolean showGoodAsGreen = false;

	private final MethodObjectApiAttribute<?> parentAttribute;
	private final E[] downValues;
	private final E[] degradedValues;
	private final E[] infoValues;

	public CmlApiUiEnumStatusColumn(EnumApiAttribute<?> attr, int width, E[] downValues, E[] degradedValues) {
		this(null, null, attr, width, null, downValues, degradedValues, null);
	}

	public CmlApiUiEnumStatusColumn(String secondaryKey, EnumApiAttribute<?> attr, int width, E[] downValues, E[] degradedValues) {
		this(secondaryKey, null, attr, width, null, downValues, degradedValues, null);
	}

	public CmlApiUiEnumStatusColumn(String secondaryKey, EnumApiAttribute<?> attr, int width, String name, E[] downValues,
			E[] degradedValues) {
		this(secondaryKey, null, attr, width, name, downValues, degradedValues, null);
	}

	/** With values shown as information (no colour, the information image). */
	public CmlApiUiEnumStatusColumn(String secondaryKey, EnumApiAttribute<?> attr, int width, String name, E[] downValues,
			E[] degradedValues, E[] infoValues) {
		this(secondaryKey, null, attr, width, name, downValues, degradedValues, infoValues);
	}

	public CmlApiUiEnumStatusColumn(MethodObjectApiAttribute<?> parentAttribute, EnumApiAttribute<?> attr, int width, E[] downValues,
			E[] degradedValues) {
		this(null, parentAttribute, attr, width, null, downValues, degradedValues, null);
	}

	private CmlApiUiEnumStatusColumn(String secondaryKey, MethodObjectApiAttribute<?> parentAttribute, EnumApiAttribute<?> attr,
			int width, String name, E[] downValues, E[] degradedValues, E[] infoValues) {
		super(secondaryKey, attr, width, name, false);
		this.parentAttribute = parentAttribute;
		this.downValues = downValues;
		this.degradedValues = degradedValues;
		this.infoValues = infoValues;
	}

	@Override
	public Object getValue(CmlApiObject<?> row) {
		if (parentAttribute == null) {
			return super.getValue(row);
		}
		RallarelApiObject o = getApiObject(row);
		Object parent = o == null ? null : o.getAttributeValue(parentAttribute);
		return parent instanceof RallarelApiObject ? ((RallarelApiObject) parent).getAttributeValue(apiAttribute) : null;
	}

	/** The status the row's value stands for; null without a value. */
	public StatusEnum getStatus(CmlApiObject<?> row) {
		Object value = getValue(row);
		if (value == null) {
			return null;
		}
		if (contains(downValues, value)) {
			return StatusEnum.Down;
		}
		if (contains(degradedValues, value)) {
			return StatusEnum.Degraded;
		}
		return StatusEnum.Up;
	}

	private static boolean contains(Object[] values, Object value) {
		if (values != null) {
			for (Object v : values) {
				if (value.equals(v)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		StatusEnum status = getStatus(row);
		String text = getStringValue(row, false);
		return (status == null ? "9" : Integer.toString(3 - status.getValue() + 1)) + text;
	}

	@Override
	public ImageIcon getIcon(CmlApiUiObject<?> row) {
		Object value = getValue(row);
		if (value != null && contains(infoValues, value)) {
			return com.rallarel.ui.util.CmlImageManager.getInstance().getMiscImage("status_info");
		}
		return CmlApiUiStatusColumn.statusImage(getStatus(row));
	}

	@Override
	public Color getForeColor(CmlApiUiObject<?> row) {
		StatusEnum status = getStatus(row);
		if (status == StatusEnum.Up) {
			return showGoodAsGreen ? com.rallarel.ui.util.CmlUiConstants.COLOR_UP : null;
		}
		return CmlApiUiStatusColumn.statusColor(status);
	}
}
