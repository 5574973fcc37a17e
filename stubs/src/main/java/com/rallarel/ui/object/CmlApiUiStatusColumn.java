// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

import javax.swing.ImageIcon;

/** A status column: the status text with its image, red when down and amber when degraded; sorts worst first. */
public class CmlApiUiStatusColumn extends CmlApiUiColumn {

	public static final StatusEnum[] downValues = { StatusEnum.Down };
	public static final StatusEnum[] degradedValues = { StatusEnum.Degraded };

	public CmlApiUiStatusColumn(EnumApiAttribute<StatusEnum> attr) {
		this(null, attr, 75, null);
	}

	public CmlApiUiStatusColumn(EnumApiAttribute<StatusEnum> attr, int width) {
		this(null, attr, width, null);
	}

	public CmlApiUiStatusColumn(EnumApiAttribute<StatusEnum> attr, int width, String name) {
		this(null, attr, width, name);
	}

	public CmlApiUiStatusColumn(String secondaryKey, EnumApiAttribute<StatusEnum> attr, int width, String name) {
		super(secondaryKey, attr, width, name, false);
	}

	/** The status the row shows. */
	protected StatusEnum getStatusEnum(CmlApiObject<?> row) {
		Object value = getValue(row);
		return value instanceof StatusEnum ? (StatusEnum) value : null;
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		StatusEnum status = getStatusEnum(row);
		return status == null ? "" : status.getUiString();
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		StatusEnum status = getStatusEnum(row);
		return status == null ? Integer.valueOf(0) : Integer.valueOf(-status.getValue());
	}

	@Override
	public ImageIcon getIcon(CmlApiUiObject<?> row) {
		return statusImage(getStatusEnum(row));
	}

	@Override
	public Color getForeColor(CmlApiUiObject<?> row) {
		return statusColor(getStatusEnum(row));
	}

	static ImageIcon statusImage(StatusEnum status) {
		if (status == null) {
			return null;
		}
		if (status == StatusEnum.Down) {
			return CmlImageManager.getInstance().getMiscImage("status_down");
		}
		if (status == StatusEnum.Degraded) {
			return CmlImageManager.getInstance().getMiscImage("status_degraded");
		}
		return CmlImageManager.getInstance().getMiscImage("status_up");
	}

	static Color statusColor(StatusEnum status) {
		if (status == StatusEnum.Down) {
			return CmlUiConstants.COLOR_ERROR;
		}
		if (status == StatusEnum.Degraded) {
			return CmlUiConstants.COLOR_WARNING;
		}
		return null;
	}
}
