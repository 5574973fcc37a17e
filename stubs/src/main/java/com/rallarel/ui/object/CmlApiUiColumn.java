// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.export.CmlApiObject;

import java.awt.Color;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A column of a table of UI objects: the value of one attribute of each row's API object (or of the
 * row's secondary object under a key), shown as text with an optional icon, and sorted by its
 * comparable value. Subclasses (and the client's anonymous columns) override getStringValue,
 * getComparable, getIcon, getForeColor ... to show something else.
 */
public class CmlApiUiColumn {

	/** How the cells show their text. */
	public enum CmlApiUiColumnType {
		NORMAL, MULTILINE, HYPERLINK, CHECKBOX, COMBOBOX
	}

	protected final RallarelApiAttribute<?> apiAttribute;
	protected final String secondaryKey;
	protected int width;
	protected String name;
	protected boolean showIcon;
	protected ImageIcon headerIcon;
	protected CmlApiUiColumnType columnType = CmlApiUiColumnType.NORMAL;
	protected String toolTip;
	protected Color backColor;

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width) {
		this(null, attr, width, null, false);
	}

	/** showIcon shows the row's image in the cell (the name column). */
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, boolean showIcon) {
		this(null, attr, width, null, showIcon);
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, String name) {
		this(null, attr, width, name, false);
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, String name, boolean showIcon) {
		this(null, attr, width, name, showIcon);
	}

	/** A column whose header shows the icon instead of a title. */
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, ImageIcon headerIcon) {
		this(null, attr, width, "", false);
		this.headerIcon = headerIcon;
	}

	/** A column whose cells have the background colour. */
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, Color backColor) {
		this(null, attr, width, null, false);
		this.backColor = backColor;
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, String name, ImageIcon headerIcon) {
		this(null, attr, width, name, false);
		this.headerIcon = headerIcon;
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, String name, boolean showIcon, CmlApiUiColumnType type,
			ImageIcon headerIcon, String toolTip) {
		this(null, attr, width, name, showIcon, type, headerIcon, toolTip);
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int width, String name, boolean showIcon, CmlApiUiColumnType type) {
		this(null, attr, width, name, showIcon);
		this.columnType = type == null ? CmlApiUiColumnType.NORMAL : type;
	}

	/** A column of the attribute of the row's secondary object under the key. */
	public CmlApiUiColumn(String secondaryKey, RallarelApiAttribute<?> attr, int width) {
		this(secondaryKey, attr, width, null, false);
	}

	public CmlApiUiColumn(String secondaryKey, RallarelApiAttribute<?> attr, int width, String name) {
		this(secondaryKey, attr, width, name, false);
	}

	public CmlApiUiColumn(String secondaryKey, RallarelApiAttribute<?> attr, int width, boolean showIcon) {
		this(secondaryKey, attr, width, null, showIcon);
	}

	public CmlApiUiColumn(String secondaryKey, RallarelApiAttribute<?> attr, int width, String name, ImageIcon headerIcon) {
		this(secondaryKey, attr, width, name, false);
		this.headerIcon = headerIcon;
	}

	public CmlApiUiColumn(String secondaryKey, RallarelApiAttribute<?> attr, int width, String name, boolean showIcon) {
		this.secondaryKey = secondaryKey;
		this.apiAttribute = attr;
		this.width = width;
		this.name = name;
		this.showIcon = showIcon;
	}

	public CmlApiUiColumn(String secondaryKey, RallarelApiAttribute<?> attr, int width, String name, boolean showIcon,
			CmlApiUiColumnType type, ImageIcon headerIcon, String toolTip) {
		this(secondaryKey, attr, width, name, showIcon);
		this.columnType = type == null ? CmlApiUiColumnType.NORMAL : type;
		this.headerIcon = headerIcon;
		this.toolTip = toolTip;
	}

	// ---- the column

	/** The header text: the given title, else the attribute's display text. */
	public String getName() {
		if (name != null) {
			return name;
		}
		return apiAttribute == null ? "" : apiAttribute.getUiString();
	}

	public int getWidth() {
		return width;
	}

	public RallarelApiAttribute<?> getAttribute() {
		return apiAttribute;
	}

	public RallarelApiAttribute<?> getApiAttribute() {
		return apiAttribute;
	}

	public ImageIcon getHeaderIcon() {
		return headerIcon;
	}

	public String getToolTip() {
		return toolTip != null ? toolTip : getName();
	}

	public CmlApiUiColumnType getColumnType() {
		return columnType;
	}

	public boolean isEditable() {
		return false;
	}

	/** Whether the column shows method objects (CmlApiMethodApiUiObject rows). */
	public boolean isForMethod() {
		return false;
	}

	/** Whether an export writes the whole text (not cut to the column's width). */
	public boolean isShowFullLengthAtExport() {
		return false;
	}

	// ---- the cells

	/** The API object the cell reads: the row's secondary object under the key, else the row's object. */
	protected RallarelEmApiObject getApiObject(CmlApiObject<?> row) {
		if (row == null) {
			return null;
		}
		if (secondaryKey != null) {
			RallarelApiObject secondary = row.getSecondaryObject(secondaryKey);
			return secondary instanceof RallarelEmApiObject ? (RallarelEmApiObject) secondary : null;
		}
		RallarelApiObject o = row.getApiObject();
		return o instanceof RallarelEmApiObject ? (RallarelEmApiObject) o : null;
	}

	/** The value object the row wraps (a method or method object row); null for others. */
	protected com.rallarel.api.config.RallarelApiBaseMethodObject getMethodObject(CmlApiObject<?> row) {
		RallarelApiObject o = row == null ? null : row.getApiObject();
		if (o instanceof RallarelEmApiMethodObject) {
			Object inner = ((RallarelEmApiMethodObject<?>) o).getMethodObject();
			return inner instanceof com.rallarel.api.config.RallarelApiBaseMethodObject ? (com.rallarel.api.config.RallarelApiBaseMethodObject) inner : null;
		}
		return null;
	}

	/** Writes a value edited in the cell into the row's object (a method object row's value object). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setValue(CmlApiObject<?> row, Object value) {
		RallarelApiObject target = getMethodObject(row) != null ? getMethodObject(row) : getApiObject(row);
		if (target != null && apiAttribute != null) {
			target.setAttributeValue((RallarelApiAttribute) apiAttribute, value instanceof String ? apiAttribute.parse((String) value) : value);
		}
	}

	/** The attribute's value in the row; null when the row has no such object. */
	public Object getValue(CmlApiObject<?> row) {
		RallarelEmApiObject o = getApiObject(row);
		if (o == null || apiAttribute == null) {
			return null;
		}
		return o.getAttributeValue(apiAttribute);
	}

	/** The cell's text; forExport when it is written to a file. */
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		Object value = getValue(row);
		if (value == null) {
			return "";
		}
		return apiAttribute == null ? value.toString() : apiAttribute.toUiString(value);
	}

	public String getStringValue(CmlApiObject<?> row) {
		return getStringValue(row, false);
	}

	/** The cell's text in the given language (the export's language). */
	public String getStringValue(CmlApiObject<?> row, boolean forExport, LanguageLocaleEnum locale) {
		return getStringValue(row, forExport);
	}

	/** The text the table shows. */
	public String getStringValue(CmlApiUiObject<?> row) {
		return getStringValue((CmlApiObject<?>) row, false);
	}

	/** The text of the attribute's value in a method (rows of method tables). */
	public String getStringValue(RallarelEmApiMethod method) {
		if (method == null || apiAttribute == null) {
			return "";
		}
		Object value = method.getAttributeValue(apiAttribute);
		return value == null ? "" : apiAttribute.toUiString(value);
	}

	/** The value the rows sort by: the attribute's value when comparable, else its text; "" for none. */
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		Object value = getValue(row);
		if (value == null) {
			return "";
		}
		if (value instanceof String || value instanceof Number || value instanceof Date || value instanceof Boolean) {
			return (Comparable<?>) value;
		}
		if (value instanceof Enum) {
			return apiAttribute == null ? value.toString() : apiAttribute.toUiString(value);
		}
		if (value instanceof Comparable) {
			return (Comparable<?>) value;
		}
		return apiAttribute == null ? value.toString() : apiAttribute.toUiString(value);
	}

	/** The value the table sorts by. */
	public Comparable<?> getComparable(CmlApiUiObject<?> row) {
		return getComparable((CmlApiObject<?>) row);
	}

	/** The cell's icon: the row's image when the column shows icons. */
	public ImageIcon getIcon(CmlApiUiObject<?> row) {
		return showIcon ? getDisplayIcon(row) : null;
	}

	protected ImageIcon getDisplayIcon(CmlApiUiObject<?> row) {
		return row == null ? null : row.getSmallImage();
	}

	/** The text colour of the cell; null for the table's. */
	public Color getForeColor(CmlApiUiObject<?> row) {
		return null;
	}

	/** The background colour of the cell; null for the table's. */
	public Color getBackColor(CmlApiUiObject<?> row) {
		return backColor;
	}

	public boolean isBold(CmlApiUiObject<?> row) {
		return false;
	}

	/** The alignment of the cell (SwingConstants): numbers and sizes right, the rest left. */
	public int getAlignment(CmlApiUiObject<?> row) {
		Object value = getValue(row);
		if (value instanceof Number || (value != null && value.getClass().getSimpleName().equals("StorageSize"))) {
			return SwingConstants.RIGHT;
		}
		return SwingConstants.LEFT;
	}

	@Override
	public String toString() {
		return getName();
	}
}
