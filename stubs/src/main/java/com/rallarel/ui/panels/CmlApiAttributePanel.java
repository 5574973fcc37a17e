// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The attributes of an API object as label / value rows, in one or more columns (numbered from 1),
 * with sections between them. Values come from the panel's object (or the object given).
 */
public class CmlApiAttributePanel<T extends RallarelEmApiObject> extends CmlPanel {

	private static final long serialVersionUID = 1L;

	protected RallarelApiObject object;
	private final int columnCount;
	private final int[] nextRow;

	public CmlApiAttributePanel(RallarelApiObject object) {
		this(object, 1, true, false);
	}

	/** One column of the object's attributes. */
	public CmlApiAttributePanel(RallarelApiObject object, boolean bordered) {
		this(object, 1, bordered, false);
	}

	public CmlApiAttributePanel(RallarelApiObject object, int columns) {
		this(object, columns, true, false);
	}

	public CmlApiAttributePanel(RallarelApiObject object, int columns, boolean bordered) {
		this(object, columns, bordered, false);
	}

	/** The object's attributes in the given number of columns; bordered panels get the outer border. */
	public CmlApiAttributePanel(RallarelApiObject object, int columns, boolean bordered, boolean scrollable) {
		super(new GridBagLayout(), scrollable, false, false);
		this.object = object;
		this.columnCount = Math.max(1, columns);
		this.nextRow = new int[columnCount + 2];
		if (bordered) {
			setBorder(BorderFactory.createCompoundBorder(CmlUiConstants.BORDER_OUTER, CmlUiConstants.BORDER_WRAPPER));
		}
		setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
	}

	public RallarelApiObject getObject() {
		return object;
	}

	public void setObject(RallarelApiObject object) {
		this.object = object;
	}

	@Override
	public void removeAll() {
		super.removeAll();
		java.util.Arrays.fill(nextRow, 0);
	}

	/** Removes the rows of the column (numbered from 1). */
	public void removeAll(int column) {
		int c = col(column);
		GridBagLayout layout = (GridBagLayout) getLayout();
		for (java.awt.Component comp : getComponents()) {
			GridBagConstraints g = layout.getConstraints(comp);
			if (g.gridx >= (c - 1) * 2 && g.gridx <= (c - 1) * 2 + 1 && g.gridwidth <= 2) {
				remove(comp);
			}
		}
		nextRow[c] = 0;
		revalidate();
		repaint();
	}

	/** Builds the panel's components once, before its first refresh. */
	protected void setupUiComponents() {
	}

	@Override
	public void refreshUi() {
		if (!setUp) {
			setUp = true;
			if (SwingUtilities.isEventDispatchThread()) {
				setupUiComponents();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setupUiComponents();
					}
				});
			}
		}
		super.refreshUi();
	}

	// ---- layout

	private int col(int column) {
		return Math.max(1, Math.min(column, columnCount));
	}

	private void place(int column, JComponent label, JComponent value) {
		int c = col(column);
		int y = nextRow[c]++;
		GridBagConstraints g = new GridBagConstraints();
		g.gridy = y;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.insets = new Insets(1, c == 1 ? 2 : 20, 1, 4);
		if (label != null) {
			g.gridx = (c - 1) * 2;
			add(label, g);
		}
		if (value != null) {
			g = (GridBagConstraints) g.clone();
			g.gridx = (c - 1) * 2 + (label == null ? 0 : 1);
			g.gridwidth = label == null ? 2 : 1;
			g.insets = new Insets(1, label == null ? g.insets.left : 4, 1, 4);
			g.weightx = c == columnCount ? 1 : 0;
			add(value, g);
		}
	}

	private static JLabel label(String text) {
		JLabel l = new JLabel(text == null || text.isEmpty() ? "" : text + ":");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		return l;
	}

	private static String text(RallarelApiObject o, RallarelApiAttribute<?> attr) {
		if (o == null || attr == null) {
			return "";
		}
		Object value = o.getAttributeValue(attr);
		return value == null ? "" : attr.toUiString(value);
	}

	/** A gap in every column; later rows start level. */
	public void addSection() {
		int max = 0;
		for (int c = 1; c <= columnCount; c++) {
			max = Math.max(max, nextRow[c]);
		}
		for (int c = 1; c <= columnCount; c++) {
			nextRow[c] = max;
		}
		place(1, null, CmlUiUtil.getSeparatorY());
		for (int c = 2; c <= columnCount; c++) {
			nextRow[c] = nextRow[1];
		}
	}

	public void addSection(String title) {
		addSection();
		addComponentAcrossAllColumns(CmlLabel.createHeadline(title));
	}

	public void addSection(int column) {
		place(column, null, CmlUiUtil.getSmallSeparatorY());
	}

	public void addSection(int column, String title) {
		addSection(column);
		place(column, null, CmlLabel.createHeadline(title));
	}

	public void addSectionSmall(int column, String title) {
		JLabel l = new JLabel(title);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		place(column, null, l);
	}

	/** A component across every column, under all rows so far. */
	public void addComponentAcrossAllColumns(JComponent component) {
		int max = 0;
		for (int c = 1; c <= columnCount; c++) {
			max = Math.max(max, nextRow[c]);
		}
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = max;
		g.gridwidth = columnCount * 2;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		g.insets = new Insets(2, 2, 2, 2);
		add(component, g);
		for (int c = 1; c <= columnCount; c++) {
			nextRow[c] = max + 1;
		}
	}

	public void addComponentAcrossAllColumns(String message) {
		addComponentAcrossAllColumns(new JLabel(message));
	}

	public void addComponent(JComponent component) {
		place(1, null, component);
	}

	public void addComponent(int column, JComponent component) {
		place(column, null, component);
	}

	public void addMessage(String message) {
		place(1, null, new JLabel(message));
	}

	public void addMessage(int column, String message) {
		place(column, null, new JLabel(message));
	}

	// ---- attributes

	public void addAttribute(int column, RallarelApiAttribute<?> attr) {
		addAttribute(column, attr, attr.getUiString());
	}

	public void addAttribute(int column, RallarelApiAttribute<?> attr, String labelText) {
		place(column, label(labelText), new JLabel(text(object, attr)));
	}

	/** The attribute with a label; multiLine wraps a long value. */
	public void addAttribute(int column, RallarelApiAttribute<?> attr, String labelText, boolean multiLine) {
		String value = text(object, attr);
		place(column, label(labelText), multiLine ? CmlLabel.createMultiLineLabel(value, 300) : new JLabel(value));
	}

	/**
	 * The attribute of the object (the panel's for null), labelled (its display text for null); when it
	 * has no value, the prefix and the fallback attribute's value, then the suffix.
	 */
	public void addAttribute(int column, RallarelApiAttribute<?> attr, RallarelApiObject o, String labelText,
			RallarelApiAttribute<?> fallback, String fallbackPrefix, String suffix) {
		RallarelApiObject from = o == null ? object : o;
		String value = text(from, attr);
		if (value.isEmpty() && fallback != null) {
			value = (fallbackPrefix == null ? "" : fallbackPrefix) + text(from, fallback);
		}
		if (suffix != null) {
			value = value + suffix;
		}
		place(column, label(labelText == null ? attr.getUiString() : labelText), new JLabel(value));
	}

	/** The column's cell with a component (a details button) beside it. */
	public void addAttribute(int column, CmlApiUiObject<?> row, CmlApiUiColumn uiColumn, JComponent extra) {
		JLabel value = new JLabel(uiColumn.getStringValue(row), uiColumn.getIcon(row), JLabel.LEFT);
		Color fg = uiColumn.getForeColor(row);
		if (fg != null) {
			value.setForeground(fg);
		}
		JPanel both = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 0));
		both.setOpaque(false);
		both.add(value);
		if (extra != null) {
			both.add(extra);
		}
		place(column, label(uiColumn.getName()), both);
	}

	/** A size and its percentage (from the percentage attribute). */
	public void addSizeAttribute(int column, boolean showPercent, RallarelApiObject o, RallarelApiAttribute<?> attr,
			RallarelApiAttribute<?> percentAttr) {
		Object value = o == null ? null : o.getAttributeValue(attr);
		Object pct = o == null || percentAttr == null ? null : o.getAttributeValue(percentAttr);
		String text = value == null ? "" : attr.toUiString(value);
		if (showPercent && pct instanceof Number) {
			text = text + " (" + NumberFormat.getNumberInstance().format(pct) + "%)";
		}
		place(column, label(attr.getUiString()), new JLabel(text));
	}

	/** A size of another object under the label; with the total's share when asked. */
	public void addSizeAttribute(int column, RallarelApiObject o, String labelText, RallarelApiAttribute<?> attr, RallarelApiAttribute<?> totalAttr,
			boolean showPercent) {
		sizeRow(column, o, labelText, attr, totalAttr, showPercent, null);
	}

	public void addAttribute(CmlApiUiObject<?> row, CmlApiUiColumn uiColumn) {
		addAttribute(1, row, uiColumn, false);
	}

	/** The attributes' list values of the object, each one per line. */
	public void addStringArrayAttribute(int column, RallarelApiObject o, RallarelApiAttribute<?>[] attrs) {
		for (RallarelApiAttribute<?> attr : attrs) {
			addStringArrayAttribute(column, o, attr);
		}
	}

	/** The cell of the column for the UI object: its text, icon and colour. */
	public void addAttribute(int column, CmlApiUiObject<?> row, CmlApiUiColumn uiColumn) {
		addAttribute(column, row, uiColumn, false);
	}

	public void addAttribute(int column, CmlApiUiObject<?> row, CmlApiUiColumn uiColumn, boolean bold) {
		JLabel value = new JLabel(uiColumn.getStringValue(row), uiColumn.getIcon(row), JLabel.LEFT);
		Color fg = uiColumn.getForeColor(row);
		if (fg != null) {
			value.setForeground(fg);
		}
		if (bold || uiColumn.isBold(row)) {
			value.setFont(value.getFont().deriveFont(Font.BOLD));
		}
		place(column, label(uiColumn.getName()), value);
	}

	/** The attribute of the panel's object, its value shown with the icon. */
	public void addAttribute(int column, Icon icon, RallarelApiAttribute<?> attr) {
		place(column, label(attr.getUiString()), new JLabel(text(object, attr), icon, JLabel.LEFT));
	}

	/** The attribute of another object under the label. */
	public void addAttribute(int column, RallarelApiObject o, String labelText, RallarelApiAttribute<?> attr) {
		place(column, label(labelText), new JLabel(text(o, attr)));
	}

	/** The attribute of another object followed by the suffix (a unit). */
	public void addAttribute(int column, RallarelApiObject o, RallarelApiAttribute<?> attr, String suffix) {
		String value = text(o, attr);
		place(column, label(attr.getUiString()), new JLabel(value.isEmpty() || suffix == null ? value : value + suffix));
	}

	/** The attribute of another object. */
	public void addAttribute(int column, RallarelApiObject o, RallarelApiAttribute<?> attr) {
		place(column, label(attr.getUiString()), new JLabel(text(o, attr)));
	}

	public void addLabelMessagePair(String labelText, String message) {
		addLabelMessagePair(1, labelText, message);
	}

	public void addAttributes(RallarelApiAttribute<?>... attrs) {
		addAttributes(1, attrs);
	}

	public void addAttributes(int column, RallarelApiAttribute<?>... attrs) {
		addAttributes(column, object, attrs);
	}

	/** The attributes of another object. */
	public void addAttributes(int column, RallarelApiObject o, RallarelApiAttribute<?>... attrs) {
		for (RallarelApiAttribute<?> attr : attrs) {
			if (attr != null) {
				place(column, label(attr.getUiString()), new JLabel(text(o, attr)));
			}
		}
	}

	/** The attribute's list values, one per line. */
	public void addStringArrayAttribute(int column, RallarelApiObject o, RallarelApiAttribute<?> attr) {
		Object value = o == null ? null : o.getAttributeValue(attr);
		StringBuilder sb = new StringBuilder("<html>");
		if (value instanceof Iterable) {
			for (Object v : (Iterable<?>) value) {
				sb.append(String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
			}
		} else if (value != null) {
			sb.append(attr.toUiString(value));
		}
		place(column, label(attr.getUiString()), new JLabel(sb.append("</html>").toString()));
	}

	public void addStringArrayAttribute(int column, RallarelApiAttribute<?> attr, RallarelApiObject o) {
		addStringArrayAttribute(column, o, attr);
	}

	public void addSizeAttribute(int column, RallarelApiAttribute<?> attr, RallarelApiAttribute<?> totalAttr, boolean showPercent) {
		addSizeAttribute(column, object, attr, totalAttr, showPercent, null);
	}

	public void addSizeAttribute(int column, RallarelApiObject o, RallarelApiAttribute<?> attr, RallarelApiAttribute<?> totalAttr,
			boolean showPercent) {
		addSizeAttribute(column, o, attr, totalAttr, showPercent, null);
	}

	/** A size, with its share of the total when asked; the role's colour marks it as in the fuel bars. */
	public void addSizeAttribute(int column, RallarelApiObject o, RallarelApiAttribute<?> attr, RallarelApiAttribute<?> totalAttr,
			boolean showPercent, CmlFuelBar.AttributeRole role) {
		sizeRow(column, o, attr.getUiString(), attr, totalAttr, showPercent, role);
	}

	private void sizeRow(int column, RallarelApiObject o, String labelText, RallarelApiAttribute<?> attr, RallarelApiAttribute<?> totalAttr,
			boolean showPercent, CmlFuelBar.AttributeRole role) {
		Object value = o == null ? null : o.getAttributeValue(attr);
		Object total = o == null || totalAttr == null ? null : o.getAttributeValue(totalAttr);
		String text = value == null ? "" : attr.toUiString(value);
		if (showPercent && value instanceof StorageSize && total instanceof StorageSize && ((StorageSize) total).getByteSize() > 0) {
			double pct = 100d * ((StorageSize) value).getByteSize() / ((StorageSize) total).getByteSize();
			NumberFormat f = NumberFormat.getNumberInstance();
			f.setMaximumFractionDigits(2);
			text = text + " (" + f.format(pct) + "%)";
		}
		JLabel l = label(labelText);
		if (role != null && role != CmlFuelBar.AttributeRole.TOTAL_SPACE) {
			l.setIcon(swatch(role == CmlFuelBar.AttributeRole.UNUSED_SPACE || role == CmlFuelBar.AttributeRole.FREE_SPACE
					? new Color(190, 220, 150) : new Color(0, 98, 155)));
		}
		place(column, l, new JLabel(text));
	}

	/** A percentage attribute of the panel's object; the colour marks it (a threshold). */
	public void addPercentageAttribute(int column, boolean showColor, RallarelApiAttribute<?> attr, Color color) {
		addPercentageAttribute(column, showColor, object, attr, color);
	}

	public void addPercentageAttribute(int column, boolean showColor, RallarelApiObject o, RallarelApiAttribute<?> attr, Color color) {
		Object value = o == null ? null : o.getAttributeValue(attr);
		String text = value == null ? "" : (value instanceof Number ? NumberFormat.getNumberInstance().format(value) + "%" : attr.toUiString(value));
		JLabel l = label(attr.getUiString());
		if (showColor && color != null) {
			l.setIcon(swatch(color));
		}
		place(column, l, new JLabel(text));
	}

	private static Icon swatch(final Color color) {
		return new Icon() {
			@Override
			public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y + 1, 10, 10);
				g.setColor(Color.DARK_GRAY);
				g.drawRect(x, y + 1, 10, 10);
			}

			@Override
			public int getIconWidth() {
				return 12;
			}

			@Override
			public int getIconHeight() {
				return 12;
			}
		};
	}

	// ---- pairs

	public void addValue(int column, String labelText, Object value) {
		place(column, label(labelText), new JLabel(value == null ? "" : value.toString()));
	}

	public void addLabelComponentPair(String labelText, JComponent component) {
		addLabelComponentPair(1, labelText, component);
	}

	public void addLabelComponentPair(int column, String labelText, JComponent component) {
		place(column, label(labelText), component);
	}

	public void addLabelComponentPair(int column, JComponent labelComponent, JComponent component) {
		place(column, labelComponent, component);
	}

	public void addAttributeComponentPair(int column, RallarelApiAttribute<?> attr, JComponent component) {
		place(column, label(attr.getUiString()), component);
	}

	/** The message under the attribute's display text. */
	public void addLabelMessagePair(int column, RallarelApiAttribute<?> attr, String message) {
		addLabelMessagePair(column, attr.getUiString(), message);
	}

	public void addLabelMessagePair(int column, String labelText, String message) {
		place(column, label(labelText), new JLabel(message));
	}

	/** A label and message with a colour swatch (the colour of the part of a chart it names). */
	public void addLabelMessagePair(int column, String labelText, String message, Color color) {
		JLabel l = label(labelText);
		if (color != null) {
			l.setIcon(swatch(color));
		}
		place(column, l, new JLabel(message));
	}

	public void addLabelMessagePair(int column, String labelText, String message, Icon icon, String toolTip, boolean bold) {
		JLabel value = new JLabel(message, icon, JLabel.LEFT);
		value.setToolTipText(toolTip);
		if (bold) {
			value.setFont(value.getFont().deriveFont(Font.BOLD));
		}
		place(column, label(labelText), value);
	}

	/** The attribute's value as a link that selects the UI object in the panel's tree. */
	public void addAttributeWithUiObj(int column, RallarelApiAttribute<?> attr, CmlApiUiObject<?> ui, CmlTreePanel.CmlPanelSelectInTree tab) {
		addAttributeWithUiObj(column, attr, ui, tab, null);
	}

	public void addAttributeWithUiObj(int column, RallarelApiAttribute<?> attr, CmlApiUiObject<?> ui, CmlTreePanel.CmlPanelSelectInTree tab,
			String message) {
		String text = ui != null ? ui.toString() : text(object, attr);
		place(column, label(message != null ? message : attr.getUiString()), link(text, ui, tab));
	}

	/** The UI objects as links, one per line. */
	public void addAttributeWithUiObjList(int column, String labelText, List<? extends CmlApiUiObject<?>> uis,
			CmlTreePanel.CmlPanelSelectInTree tab) {
		JPanel list = new JPanel();
		list.setLayout(new javax.swing.BoxLayout(list, javax.swing.BoxLayout.Y_AXIS));
		list.setOpaque(false);
		if (uis != null) {
			for (CmlApiUiObject<?> ui : uis) {
				list.add(link(ui.toString(), ui, tab));
			}
		}
		place(column, label(labelText), list);
	}

	private static JLabel link(String text, final CmlApiUiObject<?> ui, final CmlTreePanel.CmlPanelSelectInTree tab) {
		JLabel l = new JLabel(text, ui == null ? null : ui.getSmallImage(), JLabel.LEFT);
		if (ui != null && tab != null) {
			l.setForeground(CmlUiConstants.COLOR_RALLAREL_BLUE);
			l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			l.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					tab.selectObjectInTree(ui);
				}
			});
		}
		return l;
	}
}
