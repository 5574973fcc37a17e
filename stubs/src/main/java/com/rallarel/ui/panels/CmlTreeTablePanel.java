// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A table whose rows form a tree: each row is a UI object under a parent row, shown indented with an
 * expander in its first column; clicking the expander (or double-clicking a parent) opens or closes
 * it. Sorting orders the rows among their siblings.
 */
public class CmlTreeTablePanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum CmlTreeTableType {
		NORMAL, CHECKBOX
	}

	/** A row of the tree: its object, its parent and its children. */
	public static class TreeTableTreeNode<T extends CmlApiUiObject<?>> {

		private final CmlTreeTablePanel panel;
		private final T object;
		private final TreeTableTreeNode<?> parent;
		private final List<TreeTableTreeNode<?>> children = new ArrayList<TreeTableTreeNode<?>>();
		private boolean expanded;

		TreeTableTreeNode(CmlTreeTablePanel panel, T object, TreeTableTreeNode<?> parent) {
			this.panel = panel;
			this.object = object;
			this.parent = parent;
		}

		/** Adds the object as this row's last child and returns its row. */
		public <X extends CmlApiUiObject<?>> TreeTableTreeNode<X> addChild(X child) {
			return panel.addObject(this, child);
		}

		/** The child rows (a copy). */
		public Vector<TreeTableTreeNode<?>> getChildNodes() {
			return new Vector<TreeTableTreeNode<?>>(children);
		}

		/** Puts the child rows in the order of the column's values. */
		public void sortChildren(boolean ascending, CmlApiUiColumn column) {
			final Comparator<CmlApiUiObject<?>> comparator = CmlTablePanel.rowComparator(column, ascending);
			children.sort(new Comparator<TreeTableTreeNode<?>>() {
				@Override
				public int compare(TreeTableTreeNode<?> a, TreeTableTreeNode<?> b) {
					return comparator.compare(a.object, b.object);
				}
			});
			if (!panel.updating) {
				panel.table.rebuild();
			}
		}

		public T getObject() {
			return object;
		}

		public TreeTableTreeNode<?> getParent() {
			return parent;
		}

		public List<TreeTableTreeNode<?>> getChildren() {
			return children;
		}

		public int getChildCount() {
			return children.size();
		}

		public boolean isExpanded() {
			return expanded;
		}

		int getLevel() {
			return parent == null ? -1 : parent.getLevel() + 1;
		}
	}

	private final TreeTableTreeNode<CmlApiUiObject<?>> rootNode = new TreeTableTreeNode<CmlApiUiObject<?>>(this, null, null);
	private final Map<CmlApiUiObject<?>, TreeTableTreeNode<?>> nodes = new IdentityHashMap<CmlApiUiObject<?>, TreeTableTreeNode<?>>();
	private final Table table;
	private final List<TreeSelectionListener> treeListeners = new ArrayList<TreeSelectionListener>();
	private HashMap<Long, Boolean> savedExpanded = new HashMap<Long, Boolean>();
	private boolean updating;
	private ActionListener singleClickListener;

	private class Table extends CmlTablePanel<RallarelEmApiObject, CmlApiUiObject<?>> {

		private static final long serialVersionUID = 1L;

		Table(CmlTableType type, Dimension size, boolean statusBar, boolean menus, boolean find, List<CmlColumnGroup> groups,
				Collection<? extends CmlApiUiColumn> columns) {
			super(type, size, statusBar, menus, find, true, false, false, false, groups, columns);
		}

		@Override
		protected void sortRows(List<CmlApiUiObject<?>> shownRows, Comparator<CmlApiUiObject<?>> comparator) {
			Set<CmlApiUiObject<?>> shown = new HashSet<CmlApiUiObject<?>>(shownRows);
			List<CmlApiUiObject<?>> ordered = new ArrayList<CmlApiUiObject<?>>();
			addVisible(rootNode, comparator, shown, ordered);
			for (CmlApiUiObject<?> o : shownRows) {
				if (!ordered.contains(o)) {
					ordered.add(o);
				}
			}
			shownRows.clear();
			shownRows.addAll(ordered);
		}

		@Override
		protected int getIndent(CmlApiUiObject<?> row) {
			TreeTableTreeNode<?> n = nodes.get(row);
			return n == null ? 0 : n.getLevel();
		}

		@Override
		protected String getRowMark(CmlApiUiObject<?> row) {
			TreeTableTreeNode<?> n = nodes.get(row);
			if (n == null || n.children.isEmpty()) {
				return "  ";
			}
			return n.expanded ? "\u25be" : "\u25b8";
		}

		@Override
		protected boolean cellClicked(CmlApiUiObject<?> row, int column, MouseEvent e) {
			TreeTableTreeNode<?> n = nodes.get(row);
			if (n == null || n.children.isEmpty() || column != 0) {
				if (singleClickListener != null && e.getClickCount() == 1) {
					singleClickListener.actionPerformed(new ActionEvent(CmlTreeTablePanel.this, ActionEvent.ACTION_PERFORMED, "click"));
				}
				return false;
			}
			int x = e.getX() - getTable().getCellRect(0, getTable().convertColumnIndexToView(
					tableType == CmlTableType.CHECKBOX ? 1 : 0), true).x;
			if (x <= 16 * (n.getLevel() + 1) + 4 || e.getClickCount() == 2) {
				setExpanded(n, !n.expanded);
				return true;
			}
			return false;
		}

		void rebuild() {
			List<CmlApiUiObject<?>> all = new ArrayList<CmlApiUiObject<?>>();
			addVisible(rootNode, null, null, all);
			updateTable(all, true);
		}
	}

	public CmlTreeTablePanel(CmlTreeTableType type, boolean showStatusBar, boolean showMenus, Collection<? extends CmlApiUiColumn> columns) {
		this(type, null, showStatusBar, showMenus, false, null, columns);
	}

	public CmlTreeTablePanel(CmlTreeTableType type, Dimension size, boolean showStatusBar, boolean showMenus,
			Collection<? extends CmlApiUiColumn> columns) {
		this(type, size, showStatusBar, showMenus, false, null, columns);
	}

	public CmlTreeTablePanel(CmlTreeTableType type, Dimension size, boolean showStatusBar, boolean showMenus, boolean showFind,
			List<CmlColumnGroup> groups, Collection<? extends CmlApiUiColumn> columns) {
		super(new BorderLayout(), false, false, false);
		table = new Table(type == CmlTreeTableType.CHECKBOX ? CmlTablePanel.CmlTableType.CHECKBOX : CmlTablePanel.CmlTableType.NORMAL, size,
				showStatusBar, showMenus, showFind, groups, columns);
		// the table is 4 containers below this panel: a row's menu climbs 5 from it to the panel holding this one
		add(nested(table, 3), BorderLayout.CENTER);
		table.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && !updating) {
					for (TreeSelectionListener l : new ArrayList<TreeSelectionListener>(treeListeners)) {
						l.valueChanged(new TreeSelectionEvent(CmlTreeTablePanel.this, null, false, null, null));
					}
				}
			}
		});
	}

	private void addVisible(TreeTableTreeNode<?> node, Comparator<CmlApiUiObject<?>> comparator, Set<CmlApiUiObject<?>> only,
			List<CmlApiUiObject<?>> out) {
		List<TreeTableTreeNode<?>> children = new ArrayList<TreeTableTreeNode<?>>(node.children);
		if (comparator != null) {
			final Comparator<CmlApiUiObject<?>> c = comparator;
			children.sort(new Comparator<TreeTableTreeNode<?>>() {
				@Override
				public int compare(TreeTableTreeNode<?> a, TreeTableTreeNode<?> b) {
					return c.compare(a.object, b.object);
				}
			});
		}
		for (TreeTableTreeNode<?> child : children) {
			if (only == null || only.contains(child.object)) {
				out.add(child.object);
			}
			if (child.expanded) {
				addVisible(child, comparator, only, out);
			}
		}
	}

	// ---- nodes

	public TreeTableTreeNode<?> getRootNode() {
		return rootNode;
	}

	/** Adds the object at the top level. */
	public <X extends CmlApiUiObject<?>> TreeTableTreeNode<X> addObject(X object) {
		return addObject(null, object, false);
	}

	/** Adds the object under the parent (the top level for null) and returns its row. */
	public <X extends CmlApiUiObject<?>> TreeTableTreeNode<X> addObject(TreeTableTreeNode<?> parent, X object) {
		return addObject(parent, object, false);
	}

	/** Adds the object; expanded opens its row. */
	public <X extends CmlApiUiObject<?>> TreeTableTreeNode<X> addObject(TreeTableTreeNode<?> parent, X object, boolean expanded) {
		TreeTableTreeNode<?> p = parent == null ? rootNode : parent;
		TreeTableTreeNode<X> node = new TreeTableTreeNode<X>(this, object, p);
		Boolean saved = object == null ? null : savedExpanded.get(object.getKeyHash());
		node.expanded = expanded || Boolean.TRUE.equals(saved);
		p.children.add(node);
		nodes.put(object, node);
		if (!updating) {
			table.rebuild();
		}
		return node;
	}

	/** Adds the object at the index among the parent's rows. */
	public <X extends CmlApiUiObject<?>> TreeTableTreeNode<X> addObject(TreeTableTreeNode<?> parent, X object, boolean expanded, int index) {
		TreeTableTreeNode<X> node = addObject(parent, object, expanded);
		TreeTableTreeNode<?> p = parent == null ? rootNode : parent;
		if (index >= 0 && index < p.children.size() - 1) {
			p.children.remove(node);
			p.children.add(index, node);
			if (!updating) {
				table.rebuild();
			}
		}
		return node;
	}

	public void removeObject(CmlApiUiObject<?> object) {
		TreeTableTreeNode<?> node = nodes.remove(object);
		if (node != null && node.parent != null) {
			node.parent.children.remove(node);
			removeDescendants(node);
			if (!updating) {
				table.rebuild();
			}
		}
	}

	private void removeDescendants(TreeTableTreeNode<?> node) {
		for (TreeTableTreeNode<?> c : node.children) {
			nodes.remove(c.object);
			removeDescendants(c);
		}
	}

	public void removeAllNodes() {
		rootNode.children.clear();
		nodes.clear();
		if (!updating) {
			table.rebuild();
		}
	}

	public TreeTableTreeNode<?> getTreeTableTreeNode(CmlApiUiObject<?> object) {
		TreeTableTreeNode<?> node = nodes.get(object);
		if (node == null && object != null) {
			for (Map.Entry<CmlApiUiObject<?>, TreeTableTreeNode<?>> e : nodes.entrySet()) {
				if (object.equals(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return node;
	}

	public void expandNode(TreeTableTreeNode<?> node) {
		if (node != null) {
			setExpanded(node, true);
		}
	}

	private void setExpanded(TreeTableTreeNode<?> node, boolean expanded) {
		node.expanded = expanded;
		if (node.object != null) {
			savedExpanded.put(node.object.getKeyHash(), expanded);
		}
		if (!updating) {
			table.rebuild();
		}
	}

	/** Which rows are open, by key. */
	public HashMap<Long, Boolean> getExpandedNodes() {
		saveExpandedNodes();
		return new HashMap<Long, Boolean>(savedExpanded);
	}

	/** Opens the rows (now and when added later) that were open. */
	public void setExpandedNodes(HashMap<Long, Boolean> expanded) {
		savedExpanded = expanded == null ? new HashMap<Long, Boolean>() : new HashMap<Long, Boolean>(expanded);
		for (TreeTableTreeNode<?> n : nodes.values()) {
			Boolean b = n.object == null ? null : savedExpanded.get(n.object.getKeyHash());
			if (b != null) {
				n.expanded = b;
			}
		}
		if (!updating) {
			table.rebuild();
		}
	}

	/** Remembers which rows are open, for rows added again later. */
	public void saveExpandedNodes() {
		for (TreeTableTreeNode<?> n : nodes.values()) {
			if (n.object != null) {
				savedExpanded.put(n.object.getKeyHash(), n.expanded);
			}
		}
	}

	/** While updating, rows added or removed are shown only when it ends. */
	@Override
	public void setUpdating(boolean updating) {
		this.updating = updating;
		super.setUpdating(updating);
		if (!updating) {
			table.rebuild();
		}
	}

	// ---- the table

	public CmlApiUiObject<?> getSelected() {
		return table.getSelected();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <X extends CmlApiUiObject<?>> List<X> getSelectedList() {
		return (List) table.getSelectedList();
	}

	public void setSelected(CmlApiUiObject<?> object) {
		TreeTableTreeNode<?> node = getTreeTableTreeNode(object);
		for (TreeTableTreeNode<?> p = node == null ? null : node.parent; p != null && p != rootNode; p = p.parent) {
			p.expanded = true;
		}
		table.rebuild();
		table.setSelected(node == null ? object : node.object);
	}

	public void setSelected(final Collection<? extends CmlApiUiObject<?>> objects) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// after the rows a refresh off the event thread has queued (it puts back the selection it had)
			final List<CmlApiUiObject<?>> copy = new ArrayList<CmlApiUiObject<?>>(objects);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setSelected(copy);
				}
			});
			return;
		}
		table.clearSelection();
		for (CmlApiUiObject<?> o : objects) {
			int i = table.getObjectList().indexOf(o);
			if (i >= 0) {
				table.getTable().addRowSelectionInterval(i, i);
			}
		}
	}

	public void selectFirst() {
		table.selectFirst();
	}

	public CmlApiUiColumn getColumn(int index) {
		return table.getColumn(index);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		table.addListSelectionListener(listener);
	}

	public void addTreeSelectionListener(TreeSelectionListener listener) {
		treeListeners.add(listener);
	}

	public void setTableValueIsAdjusting(boolean adjusting) {
		table.setTableValueIsAdjusting(adjusting);
	}

	public void setDoubleClickListener(ActionListener listener) {
		table.setDoubleClickListener(listener);
	}

	public void setDoubleClickListener(CmlTreePanel.CmlPanelSelectInTree listener) {
		table.setDoubleClickListener(listener);
	}

	public void setSingleClickListener(ActionListener listener) {
		this.singleClickListener = listener;
	}

	@Override
	public void showMenu(CmlBasicMenu menu) {
		table.showMenu(menu);
	}

	public void showMenu() {
		table.showMenu();
	}

	public void setShowMenus(boolean show) {
		table.setShowMenus(show);
	}

	public int getTableModelSortCol() {
		return table.getTableModelSortCol();
	}

	public boolean getTableModelSortAsc() {
		return table.getTableModelSortAsc();
	}

	public void setAndSortTable(boolean asc, int column) {
		table.setAndSortTable(asc, column);
	}

	public List<CmlApiUiObject<?>> getCheckedList() {
		return table.getCheckedList();
	}

	@Override
	public void setContext(int context) {
		super.setContext(context);
		table.setContext(context);
	}
}
