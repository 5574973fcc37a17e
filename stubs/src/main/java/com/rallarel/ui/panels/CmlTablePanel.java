// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiComboBoxColumn;
import com.rallarel.ui.object.CmlApiUiComboBoxObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table of UI objects, one row each, in CmlApiUiColumn columns. Clicking a header sorts by that
 * column's comparable values (again to reverse). A check box table has a leading check box column.
 * Right-clicking a row shows the selected rows' menu; double-clicking runs the double-click listener.
 * The find field (when shown) keeps the rows containing its text; the status bar counts the rows.
 */
public class CmlTablePanel<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum CmlTableType {
		NORMAL, CHECKBOX
	}

	protected final CmlTableType tableType;
	protected final List<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
	private final List<CmlColumnGroup> columnGroups = new ArrayList<CmlColumnGroup>();
	private final List<U> allRows = new ArrayList<U>();
	private final List<U> rows = new ArrayList<U>();
	private final Set<U> checked = new HashSet<U>();
	private final Map<Integer, CmlApiUiComboBoxObject> comboValues = new HashMap<Integer, CmlApiUiComboBoxObject>();
	private final RowModel model = new RowModel();
	protected final JTable table = new JTable(model) {
		private static final long serialVersionUID = 1L;

		/** Scrolled, the table asks for its rows' height, up to the height Swing gives a table's view. */
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			Dimension size = super.getPreferredScrollableViewportSize();
			return new Dimension(size.width, Math.min(size.height, getPreferredSize().height));
		}
	};
	private final JScrollPane scroll = new JScrollPane(table);
	private final JPanel north = new JPanel(new BorderLayout());
	private final JPanel toolbarPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
	private final JTextField findField = new JTextField(15);
	private final JPanel findPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 2, 0));
	private final JLabel statusBar = new JLabel();
	private int sortColumn = -1;
	private boolean sortAsc = true;
	private boolean showMenus = true;
	private boolean onlyShowPopupMenus;
	private boolean heightBasedOnRowCount;
	private boolean selectionAllowed = true;
	private ActionListener doubleClickListener;
	private CmlTreePanel.CmlPanelSelectInTree selectInTree;
	private CmlBasicMenu basicMenu;
	private String nonModifiableKey;
	private String nonModifiableText;

	public CmlTablePanel(CmlTableType type, boolean showStatusBar, boolean showMenus, Collection<? extends CmlApiUiColumn> columns) {
		this(type, null, showStatusBar, showMenus, false, false, false, false, false, null, columns);
	}

	public CmlTablePanel(CmlTableType type, boolean showStatusBar, boolean showMenus, List<CmlColumnGroup> groups,
			Collection<? extends CmlApiUiColumn> columns) {
		this(type, null, showStatusBar, showMenus, false, false, false, false, false, groups, columns);
	}

	public CmlTablePanel(CmlTableType type, boolean showStatusBar, boolean showMenus, boolean showFind, Collection<? extends CmlApiUiColumn> columns) {
		this(type, null, showStatusBar, showMenus, showFind, false, false, false, false, null, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, false, false, false, false, false, null, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, showFind, false, false, false, false, null, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			boolean multiSelect, Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, showFind, multiSelect, false, false, false, null, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			boolean multiSelect, boolean onlyPopupMenus, Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, showFind, multiSelect, false, onlyPopupMenus, false, null, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			boolean multiSelect, List<CmlColumnGroup> groups, Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, showFind, multiSelect, false, false, false, groups, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			boolean multiSelect, boolean heightBasedOnRows, List<CmlColumnGroup> groups, Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, showFind, multiSelect, heightBasedOnRows, false, false, groups, columns);
	}

	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			boolean multiSelect, boolean heightBasedOnRows, boolean onlyPopupMenus, List<CmlColumnGroup> groups,
			Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, showFind, multiSelect, heightBasedOnRows, onlyPopupMenus, false, groups, columns);
	}

	/**
	 * The full form: the table's type and preferred size (null for the layout's), whether it shows the
	 * status bar, row menus and the find field, allows several selected rows, sizes itself to its rows,
	 * shows menus only as popups and hides the header; the column groups (or null) and the columns.
	 */
	public CmlTablePanel(CmlTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			boolean multiSelect, boolean heightBasedOnRows, boolean onlyPopupMenus, boolean hideHeader, List<CmlColumnGroup> groups,
			Collection<? extends CmlApiUiColumn> columns) {
		super(new BorderLayout(), false, false, false);
		this.tableType = type == null ? CmlTableType.NORMAL : type;
		if (columns != null) {
			this.columns.addAll(columns);
		}
		if (groups != null) {
			columnGroups.addAll(groups);
		}
		this.showMenus = showMenus;
		this.onlyShowPopupMenus = onlyPopupMenus;
		this.heightBasedOnRowCount = heightBasedOnRows;
		table.setSelectionMode(multiSelect || true ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		table.setAutoCreateColumnsFromModel(true);
		table.setFillsViewportHeight(true);
		table.setDefaultRenderer(Object.class, new CellRenderer());
		table.setRowHeight(20);
		if (hideHeader) {
			table.setTableHeader(null);
		}
		add(scroll, BorderLayout.CENTER);
		north.add(toolbarPanel, BorderLayout.CENTER);
		findPanel.add(new JLabel(CmlUiMessageCatalog.getMessage("Find")));
		findPanel.add(findField);
		north.add(findPanel, BorderLayout.EAST);
		add(north, BorderLayout.NORTH);
		add(statusBar, BorderLayout.SOUTH);
		setShowFindOptions(showFind);
		setShowStatusBar(showStatusBar);
		toolbarPanel.setVisible(false);
		if (size != null) {
			setPreferredSize(size);
		}
		findField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				applyFilter();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				applyFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				applyFilter();
			}
		});
		if (table.getTableHeader() != null) {
			table.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int viewCol = table.getTableHeader().columnAtPoint(e.getPoint());
					int col = columnIndex(table.convertColumnIndexToModel(viewCol));
					if (col >= 0) {
						setAndSortTable(col == sortColumn ? !sortAsc : true, col);
					}
				}
			});
		}
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int col = columnIndex(table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint())));
				if (row >= 0 && row < rows.size() && cellClicked(rows.get(row), col, e)) {
					return;
				}
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					doubleClicked();
				}
			}
		});
		setupColumns();
	}

	// ---- columns

	/** The index into the columns of a model column (-1 for the check box column). */
	private int columnIndex(int modelColumn) {
		return tableType == CmlTableType.CHECKBOX ? modelColumn - 1 : modelColumn;
	}

	private void setupColumns() {
		model.fireTableStructureChanged();
		int offset = tableType == CmlTableType.CHECKBOX ? 1 : 0;
		if (offset == 1) {
			TableColumn check = table.getColumnModel().getColumn(0);
			check.setPreferredWidth(25);
			check.setMaxWidth(30);
		}
		for (int i = 0; i < columns.size(); i++) {
			CmlApiUiColumn c = columns.get(i);
			TableColumn tc = table.getColumnModel().getColumn(i + offset);
			tc.setPreferredWidth(c.getWidth());
			if (c.getHeaderIcon() != null) {
				final javax.swing.Icon icon = c.getHeaderIcon();
				tc.setHeaderRenderer(new TableCellRenderer() {
					private final JLabel label = new JLabel(icon);

					@Override
					public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
						label.setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
						return label;
					}
				});
			}
			if (c instanceof CmlApiUiComboBoxColumn) {
				final CmlApiUiComboBoxColumn comboColumn = (CmlApiUiComboBoxColumn) c;
				final JComboBox<CmlApiUiComboBoxObject> box = new JComboBox<CmlApiUiComboBoxObject>();
				tc.setCellEditor(new DefaultCellEditor(box) {
					private static final long serialVersionUID = 1L;

					@Override
					public Component getTableCellEditorComponent(JTable t, Object value, boolean sel, int row, int col) {
						box.removeAllItems();
						if (row >= 0 && row < rows.size()) {
							for (CmlApiUiComboBoxObject choice : comboColumn.getChoices(rows.get(row))) {
								box.addItem(choice);
							}
						}
						return super.getTableCellEditorComponent(t, value, sel, row, col);
					}
				});
			}
		}
	}

	public List<CmlApiUiColumn> getColumns() {
		return columns;
	}

	public CmlApiUiColumn getColumn(int index) {
		return index >= 0 && index < columns.size() ? columns.get(index) : null;
	}

	/** Shows other columns (keeping the rows). */
	public void setColumns(List<? extends CmlApiUiColumn> newColumns) {
		columns.clear();
		columns.addAll(newColumns);
		setupColumns();
	}

	public List<CmlColumnGroup> getColumnGroups() {
		return columnGroups;
	}

	public JTable getTable() {
		return table;
	}

	// ---- rows

	/** Shows the objects as the rows (sorted as the table is sorted), keeping the selection where it can. */
	public void updateTable(Collection<? extends U> objects) {
		updateTable(objects, true);
	}

	public void updateTable(U[] objects) {
		updateTable(objects == null ? Collections.<U>emptyList() : java.util.Arrays.asList(objects), true);
	}

	/** The objects as rows; the given one selected. */
	public void updateTable(Collection<? extends U> objects, U selected) {
		updateTable(objects, false, false, selected, null);
	}

	public void updateTable(Collection<? extends U> objects, boolean keepSelection) {
		updateTable(objects, keepSelection, false);
	}

	/** The objects as rows; checkAll checks every row of a check box table. */
	public void updateTable(final Collection<? extends U> objects, final boolean keepSelection, final boolean checkAll) {
		if (!SwingUtilities.isEventDispatchThread()) {
			final List<U> copy = objects == null ? new ArrayList<U>() : new ArrayList<U>(objects);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateTable(copy, keepSelection, checkAll);
				}
			});
			return;
		}
		List<U> selected = keepSelection ? getSelectedList() : new ArrayList<U>();
		allRows.clear();
		if (objects != null) {
			for (U o : objects) {
				if (o != null) {
					allRows.add(o);
				}
			}
		}
		checked.retainAll(allRows);
		if (checkAll) {
			checked.addAll(allRows);
		}
		for (U o : allRows) {
			if (isNonModifiable(o)) {
				checked.add(o);
			}
		}
		rebuildRows();
		for (U s : selected) {
			int i = rows.indexOf(s);
			if (i >= 0) {
				table.addRowSelectionInterval(i, i);
			}
		}
	}

	public void updateTable(Collection<? extends U> objects, Collection<? extends U> checkedObjects) {
		updateTableWithCheckedList(objects, checkedObjects);
	}

	/** The objects as rows, the given one selected and the given ones checked too (the ticks kept on rows still shown stay). */
	public void updateTable(final Collection<? extends U> objects, final boolean keepSelection, final boolean checkAll, final U selected,
			final Collection<? extends U> checkedObjects) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateTable(objects, keepSelection, checkAll, selected, checkedObjects);
				}
			});
			return;
		}
		if (checkedObjects != null) {
			// the ticks given join those the user made on rows still shown (given before the rows are shown, so the selection kept stays)
			checked.addAll(checkedObjects);
		}
		updateTable(objects, keepSelection, checkAll);
		if (selected != null) {
			setSelected(selected);
		}
	}

	/** The objects as rows, the checked ones checked too. */
	public void updateTableWithCheckedList(Collection<? extends U> objects, Collection<? extends U> checkedObjects) {
		updateTable(objects, true, false, null, checkedObjects == null ? new ArrayList<U>() : checkedObjects);
	}

	private void rebuildRows() {
		String filter = findField.isVisible() ? findField.getText().trim().toLowerCase() : "";
		synchronized (rows) {
			rows.clear();
			for (U o : allRows) {
				if (filter.isEmpty() || matches(o, filter)) {
					rows.add(o);
				}
			}
			sortRows();
		}
		comboValues.clear();
		model.fireTableDataChanged();
		statusBar.setText(CmlUiMessageCatalog.getMessage("ItemsCount", rows.size()));
		if (heightBasedOnRowCount) {
			Dimension d = table.getPreferredSize();
			scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width,
					d.height + (table.getTableHeader() == null ? 0 : table.getTableHeader().getPreferredSize().height) + 4));
		}
		revalidate();
		repaint();
	}

	private boolean matches(U o, String filter) {
		for (CmlApiUiColumn c : columns) {
			String text = c.getStringValue(o);
			if (text != null && text.toLowerCase().contains(filter)) {
				return true;
			}
		}
		return false;
	}

	private void applyFilter() {
		List<U> selected = getSelectedList();
		rebuildRows();
		for (U s : selected) {
			int i = rows.indexOf(s);
			if (i >= 0) {
				table.addRowSelectionInterval(i, i);
			}
		}
	}

	public void addObject(U object) {
		if (object != null) {
			allRows.add(object);
			rebuildRows();
		}
	}

	public void removeObject(U object) {
		if (allRows.remove(object)) {
			checked.remove(object);
			rebuildRows();
		}
	}

	public void removeSelected() {
		List<U> selected = getSelectedList();
		allRows.removeAll(selected);
		checked.removeAll(selected);
		rebuildRows();
	}

	public void removeAllObjects() {
		allRows.clear();
		checked.clear();
		rebuildRows();
	}

	/** All rows, in the shown order (also those the find field hides, after the shown ones). */
	public List<U> getObjectList() {
		List<U> list = new ArrayList<U>(rows);
		for (U o : allRows) {
			if (!list.contains(o)) {
				list.add(o);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public List<T> getApiObjectList() {
		List<T> list = new ArrayList<T>();
		for (U o : getObjectList()) {
			list.add((T) o.getApiObject());
		}
		return list;
	}

	public int getObjectCount() {
		return allRows.size();
	}

	// ---- selection and checks

	/** The first selected row; null for none. */
	public U getSelected() {
		int row = table.getSelectedRow();
		return row < 0 || row >= rows.size() ? null : rows.get(row);
	}

	/** The row at the index of the shown order. */
	public U getSelected(int row) {
		return row < 0 || row >= rows.size() ? null : rows.get(row);
	}

	public List<U> getSelectedList() {
		List<U> list = new ArrayList<U>();
		for (int row : table.getSelectedRows()) {
			if (row >= 0 && row < rows.size()) {
				list.add(rows.get(row));
			}
		}
		return list;
	}

	/** The selected rows; for a check box table with checkedToo, the checked rows as well. */
	public List<U> getSelectedList(boolean checkedToo) {
		List<U> list = getSelectedList();
		if (checkedToo) {
			for (U o : getCheckedList()) {
				if (!list.contains(o)) {
					list.add(o);
				}
			}
		}
		return list;
	}

	public void setSelected(final U object) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// after the rows an updateTable off the event thread has queued (a dialog's onOkay selects the row it just put in)
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setSelected(object);
				}
			});
			return;
		}
		int i = rows.indexOf(object);
		if (i >= 0) {
			table.setRowSelectionInterval(i, i);
			table.scrollRectToVisible(table.getCellRect(i, 0, true));
		} else {
			table.clearSelection();
		}
	}

	public void selectFirst() {
		if (!SwingUtilities.isEventDispatchThread()) {
			// after the rows an updateTable off the event thread has queued
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					selectFirst();
				}
			});
			return;
		}
		if (!rows.isEmpty()) {
			table.setRowSelectionInterval(0, 0);
		}
	}

	public void clearSelection() {
		table.clearSelection();
	}

	public void setSelectionAllowed(boolean allowed) {
		selectionAllowed = allowed;
		table.setRowSelectionAllowed(allowed);
		table.setFocusable(allowed);
	}

	/** The checked rows, in the shown order. */
	public List<U> getCheckedList() {
		List<U> list = new ArrayList<U>();
		for (U o : getObjectList()) {
			if (checked.contains(o)) {
				list.add(o);
			}
		}
		return list;
	}

	public void setChecked(final Collection<? extends U> objects) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// after the rows that an update off the event thread has posted there
			final List<U> copy = objects == null ? null : new ArrayList<U>(objects);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setChecked(copy);
				}
			});
			return;
		}
		checked.clear();
		check(objects);
	}

	/** Checks the objects that are rows, besides the rows already checked. */
	private void check(Collection<? extends U> objects) {
		if (objects != null) {
			for (U o : objects) {
				if (allRows.contains(o)) {
					checked.add(o);
				}
			}
		}
		model.fireTableDataChanged();
	}

	/** The row of the key stays checked; trying to uncheck it shows the text. */
	public void setNonModifiableKey(String key) {
		this.nonModifiableKey = key;
	}

	public void setNonModifiableText(String text) {
		this.nonModifiableText = text;
	}

	private boolean isNonModifiable(U row) {
		return nonModifiableKey != null && row != null && nonModifiableKey.equals(row.getKey());
	}

	public void checkAll() {
		checked.addAll(allRows);
		model.fireTableDataChanged();
	}

	public void uncheckAll() {
		checked.clear();
		for (U o : allRows) {
			if (isNonModifiable(o)) {
				checked.add(o);
			}
		}
		model.fireTableDataChanged();
	}

	/** The choice of the combo box cell of the row; null when none was chosen. */
	public CmlApiUiComboBoxObject getComboboxValue(int row) {
		return comboValues.get(row);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().removeListSelectionListener(listener);
	}

	public void addMouseListenerToTable(java.awt.event.MouseListener listener) {
		table.addMouseListener(listener);
	}

	/** The API objects of the selected rows (and, with checkedToo, of the checked rows). */
	@SuppressWarnings("unchecked")
	public List<T> getSelectedApiObjectList(boolean checkedToo) {
		List<T> list = new ArrayList<T>();
		for (U o : getSelectedList(checkedToo)) {
			list.add((T) o.getApiObject());
		}
		return list;
	}

	/** Set while one table passes its column widths on, so that the tables it changes do not pass theirs back. */
	private static boolean passingColumnWidths;

	/** Keeps the other table's column widths equal to this table's when the user resizes a column. */
	public void addColumnWidthChangeListener(final CmlTablePanel<?, ?> other) {
		table.getColumnModel().addColumnModelListener(new javax.swing.event.TableColumnModelListener() {
			@Override
			public void columnMarginChanged(javax.swing.event.ChangeEvent e) {
				if (other == CmlTablePanel.this || passingColumnWidths) {
					return;
				}
				passingColumnWidths = true;
				javax.swing.table.TableColumnModel mine = table.getColumnModel();
				javax.swing.table.TableColumnModel theirs = other.table.getColumnModel();
				for (int i = 0; i < Math.min(mine.getColumnCount(), theirs.getColumnCount()); i++) {
					int w = mine.getColumn(i).getWidth();
					if (theirs.getColumn(i).getPreferredWidth() != w) {
						theirs.getColumn(i).setPreferredWidth(w);
					}
				}
				passingColumnWidths = false;
			}

			@Override
			public void columnAdded(javax.swing.event.TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(javax.swing.event.TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(javax.swing.event.TableColumnModelEvent e) {
			}

			@Override
			public void columnSelectionChanged(javax.swing.event.ListSelectionEvent e) {
			}
		});
	}

	/**
	 * Short of room, the table keeps its header and first rows (up to three) shown, and a table given its size keeps its
	 * width; never more than it asks for.
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension min = super.getMinimumSize();
		if (!isMinimumSizeSet()) {
			min.width = isPreferredSizeSet() ? getPreferredSize().width : min.width;
			int rowsShown = Math.min(table.getRowCount(), 3) * table.getRowHeight() + (table.getTableHeader() == null ? 0 : table.getTableHeader().getPreferredSize().height) + 4;
			min.height = Math.min(Math.max(min.height, min.height - scroll.getMinimumSize().height + rowsShown), getPreferredSize().height);
		}
		return min;
	}

	/** A table whose height is based on its rows keeps the width of the size it was given, not its height. */
	@Override
	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		if (heightBasedOnRowCount && isPreferredSizeSet()) {
			pref.height = getLayout().preferredLayoutSize(this).height;
		}
		return pref;
	}

	/** Makes the table at least tall enough for the number of rows. */
	public void setMinTableHeightByNumRows(int rowCount) {
		int height = rowCount * table.getRowHeight() + (table.getTableHeader() == null ? 0 : table.getTableHeader().getPreferredSize().height) + 4;
		scroll.setMinimumSize(new Dimension(scroll.getMinimumSize().width, height));
		Dimension pref = scroll.getPreferredSize();
		if (pref.height < height) {
			scroll.setPreferredSize(new Dimension(pref.width, height));
		}
		revalidate();
	}

	public void setTableValueIsAdjusting(boolean adjusting) {
		table.getSelectionModel().setValueIsAdjusting(adjusting);
	}

	/** The listener of a row's double-click; its event's source is the row's object. */
	public void setDoubleClickListener(ActionListener listener) {
		this.doubleClickListener = listener;
	}

	/** Double-clicking a row selects its object through the listener (in a tree of another panel). */
	public void setDoubleClickListener(CmlTreePanel.CmlPanelSelectInTree listener) {
		this.selectInTree = listener;
	}

	private void doubleClicked() {
		U selected = getSelected();
		if (selected == null) {
			return;
		}
		if (doubleClickListener != null) {
			doubleClickListener.actionPerformed(new ActionEvent(selected, ActionEvent.ACTION_PERFORMED, "doubleClick"));
		}
		if (selectInTree != null) {
			selectInTree.selectObjectInTree(selected);
		}
	}

	// ---- sorting

	/** Sorts by the column of the attribute. */
	public void setSortColumn(com.rallarel.api.config.RallarelApiAttribute<?> attr) {
		for (int i = 0; i < columns.size(); i++) {
			if (attr != null && attr.equals(columns.get(i).getAttribute())) {
				setSortColumn(i);
				return;
			}
		}
	}

	public void setSortColumn(int column) {
		setAndSortTable(sortAsc, column);
	}

	/** With no column chosen yet, sorts on the first one (a table's time or name). */
	public void setSortAsc(boolean asc) {
		setAndSortTable(asc, sortColumn < 0 ? 0 : sortColumn);
	}

	public int getTableModelSortCol() {
		return sortColumn;
	}

	public boolean getTableModelSortAsc() {
		return sortAsc;
	}

	/** Sorts by the column (an index into the columns), ascending or not. */
	public void setAndSortTable(final boolean asc, final int column) {
		setAndSortTable(asc, column, false);
	}

	/** Sorts by the column; refresh shows the rows again. */
	public void setAndSortTable(final boolean asc, final int column, final boolean refresh) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// recorded now, so that a setSortAsc or setSortColumn called next keeps this column or direction
			this.sortAsc = asc;
			this.sortColumn = column;
			// after the rows an update off the event thread has queued (a dialog's onOkay sorts the rows it just put in,
			// and the selection is kept by their indexes)
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setAndSortTable(asc, column, refresh);
				}
			});
			return;
		}
		List<U> selected = getSelectedList();
		this.sortAsc = asc;
		this.sortColumn = column;
		sortRows();
		model.fireTableDataChanged();
		for (U s : selected) {
			int i = rows.indexOf(s);
			if (i >= 0) {
				table.addRowSelectionInterval(i, i);
			}
		}
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn tc = table.getColumnModel().getColumn(i);
			tc.setHeaderValue(model.getColumnName(tc.getModelIndex()));
		}
		if (table.getTableHeader() != null) {
			table.getTableHeader().repaint();
		}
		if (refresh) {
			rebuildRows();
		}
	}

	/** Locked, as a sort off the event thread (a dialog's onOkay) and an update queued on it may run at once. */
	private void sortRows() {
		synchronized (rows) {
			sortRows(rows, sortColumn < 0 || sortColumn >= columns.size() ? null : rowComparator(columns.get(sortColumn), sortAsc));
		}
	}

	/** Puts the shown rows in order; the comparator is null when the table is not sorted. */
	protected void sortRows(List<U> shownRows, Comparator<U> comparator) {
		if (comparator != null) {
			Collections.sort(shownRows, comparator);
		}
	}

	/** How far the row's first cell is indented (in levels). */
	protected int getIndent(U row) {
		return 0;
	}

	/** The mark before the row's first cell (an expander); null for none. */
	protected String getRowMark(U row) {
		return null;
	}

	/** A click on a cell; true when it was handled (then it selects nothing else). */
	protected boolean cellClicked(U row, int column, MouseEvent e) {
		return false;
	}

	/** Orders rows by the column's comparable values; values of different kinds by their text. */
	protected static <R extends CmlApiUiObject<?>> Comparator<R> rowComparator(final CmlApiUiColumn column, final boolean asc) {
		return new Comparator<R>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(R a, R b) {
				Comparable ca = column.getComparable(a);
				Comparable cb = column.getComparable(b);
				int c;
				if (ca == null || cb == null) {
					c = ca == null ? (cb == null ? 0 : -1) : 1;
				} else if (ca instanceof String && cb instanceof String) {
					c = ((String) ca).compareToIgnoreCase((String) cb);
				} else if (ca instanceof Number && cb instanceof Number) {
					c = Double.compare(((Number) ca).doubleValue(), ((Number) cb).doubleValue());
				} else if (ca.getClass().isInstance(cb)) {
					c = ca.compareTo(cb);
				} else {
					c = ca.toString().compareToIgnoreCase(cb.toString());
				}
				return asc ? c : -c;
			}
		};
	}

	// ---- menus, tool bar, status

	public void setShowMenus(boolean show) {
		this.showMenus = show;
	}

	public void setOnlyShowPopupsMenus(boolean only) {
		this.onlyShowPopupMenus = only;
	}

	/** Shows the table's menus: the rows' popup menus and the menu's actions as a tool bar over the table. */
	public void showMenu(CmlBasicMenu menu) {
		showMenus = true;
		this.basicMenu = menu;
		toolbarPanel.removeAll();
		if (menu != null && !onlyShowPopupMenus) {
			toolbarPanel.add(menu.createButtonToolBar());
		}
		toolbarPanel.setVisible(toolbarPanel.getComponentCount() > 0);
		revalidate();
	}

	/** Shows the table's menus: the rows' popup menus and the tool bar. */
	public void showMenu() {
		showMenu(basicMenu);
	}

	/** Adds components (buttons, filters) to the tool bar over the table. */
	public void showToolbarComponents(List<? extends Component> components) {
		for (Component c : components) {
			toolbarPanel.add(c);
		}
		toolbarPanel.setVisible(toolbarPanel.getComponentCount() > 0);
		revalidate();
	}

	public void setShowStatusBar(boolean show) {
		statusBar.setVisible(show);
	}

	public void setShowFindOptions(boolean show) {
		findPanel.setVisible(show);
		if (!show && !findField.getText().isEmpty()) {
			findField.setText("");
		}
	}

	public void setHeightBasedOnRowCount(boolean based) {
		this.heightBasedOnRowCount = based;
		rebuildRows();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger() || !(showMenus || onlyShowPopupMenus) || !selectionAllowed) {
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		List<U> selected = getSelectedList();
		if (selected.isEmpty()) {
			if (basicMenu != null) {
				basicMenu.createPopupMenu().show(table, e.getX(), e.getY());
			}
			return;
		}
		CmlMenu menu = selected.get(0).getContextMenu(this);
		if (menu == null) {
			return;
		}
		CmlPopupMenu popup = menu.createPopupMenu((List) selected);
		if (popup.hasItems()) {
			popup.show(table, e.getX(), e.getY());
		}
	}

	@Override
	protected void refreshUiData() {
		model.fireTableDataChanged();
	}

	// ---- model and renderer

	private class RowModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return columns.size() + (tableType == CmlTableType.CHECKBOX ? 1 : 0);
		}

		@Override
		public String getColumnName(int column) {
			int c = columnIndex(column);
			if (c < 0) {
				return "";
			}
			String name = columns.get(c).getName();
			if (c == sortColumn) {
				name = name + (sortAsc ? " \u25b2" : " \u25bc");
			}
			if (!columnGroups.isEmpty()) {
				String group = "";
				for (CmlColumnGroup g : columnGroups) {
					if (g.getFirstColumn() == c) {
						group = g.getName();
					}
				}
				name = "<html>" + html(group) + "<br>" + html(name) + "</html>";
			}
			return name;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return columnIndex(column) < 0 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			int c = columnIndex(column);
			return c < 0 || columns.get(c).isEditable();
		}

		@Override
		public Object getValueAt(int row, int column) {
			U o = rows.get(row);
			int c = columnIndex(column);
			if (c < 0) {
				return Boolean.valueOf(checked.contains(o));
			}
			if (columns.get(c) instanceof CmlApiUiComboBoxColumn && comboValues.containsKey(row)) {
				return comboValues.get(row);
			}
			return o;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			U o = rows.get(row);
			int c = columnIndex(column);
			if (c < 0) {
				if (Boolean.TRUE.equals(value)) {
					checked.add(o);
				} else if (isNonModifiable(o)) {
					if (nonModifiableText != null) {
						com.rallarel.ui.util.CmlUiUtil.showInformMessage(nonModifiableText, getName() == null ? "" : getName());
					}
				} else {
					checked.remove(o);
				}
				fireTableCellUpdated(row, column);
				// the selection listeners are told of a check: they read the checked rows
				if (table.getSelectionModel() instanceof DefaultListSelectionModel) {
					for (ListSelectionListener l : ((DefaultListSelectionModel) table.getSelectionModel()).getListSelectionListeners()) {
						l.valueChanged(new ListSelectionEvent(table.getSelectionModel(), row, row, false));
					}
				}
			} else if (value instanceof CmlApiUiComboBoxObject) {
				comboValues.put(row, (CmlApiUiComboBoxObject) value);
				fireTableCellUpdated(row, column);
			} else if (columns.get(c).isEditable()) {
				columns.get(c).setValue(o, value);
				fireTableCellUpdated(row, column);
			}
		}
	}

	private class CellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
			int c = columnIndex(t.convertColumnIndexToModel(column));
			if (c < 0 || !(value instanceof CmlApiUiObject)) {
				return super.getTableCellRendererComponent(t, value, selected, focus, row, column);
			}
			CmlApiUiColumn col = columns.get(c);
			U o = (U) value;
			if (col instanceof CmlApiUiProgressColumn) {
				JComponent bar = ((CmlApiUiProgressColumn) col).createProgressBar(o);
				bar.setToolTipText(col.getStringValue(o));
				Color fg = ((CmlApiUiProgressColumn) col).getForeground(o);
				if (fg != null) {
					bar.setForeground(fg);
				}
				return bar;
			}
			String text = col.getStringValue(o);
			if (col.getColumnType() == CmlApiUiColumn.CmlApiUiColumnType.MULTILINE && text != null && text.indexOf('\n') >= 0) {
				text = "<html>" + html(text).replace("\n", "<br>") + "</html>";
				int lines = text.split("<br>").length;
				if (t.getRowHeight(row) < lines * 16) {
					t.setRowHeight(row, lines * 16 + 4);
				}
			}
			String mark = c == 0 ? getRowMark(o) : null;
			super.getTableCellRendererComponent(t, mark == null ? text : mark + " " + text, selected, focus, row, column);
			if (c == 0) {
				setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 2 + 16 * getIndent(o), 0, 2));
			}
			setIcon(col.getIcon(o));
			setHorizontalAlignment(col.getAlignment(o));
			Color fg = col.getForeColor(o);
			Color bg = col.getBackColor(o);
			if (!selected) {
				setForeground(fg != null ? fg : t.getForeground());
				setBackground(bg != null ? bg : t.getBackground());
			}
			setFont(col.isBold(o) ? t.getFont().deriveFont(Font.BOLD) : t.getFont());
			setToolTipText(getText());
			return this;
		}
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The header of the table (for panels that place it themselves). */
	public JTableHeader getTableHeader() {
		return table.getTableHeader();
	}
}
