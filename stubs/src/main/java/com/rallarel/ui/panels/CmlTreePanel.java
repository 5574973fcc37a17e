// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of UI objects: each node shows its object's image and name; children are ordered by tree
 * folder weight and then by name. A check box tree lets the user check nodes (a tri-state tree checks a
 * node's children with it). Right-clicking a node shows its object's menu; back and forward step
 * through the nodes selected before.
 */
public class CmlTreePanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum CmlTreeType {
		NORMAL, CHECKBOX, TRISTATE
	}

	/** Selects an object in the tree of a panel (as double-clicking it in a table asks). */
	public interface CmlPanelSelectInTree {
		void selectObjectInTree(CmlApiUiObject<?> selected);
	}

	/** A node of the tree, holding its UI object. */
	public static class CmlTreeNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		public CmlTreeNode(CmlApiUiObject<?> object) {
			super(object);
		}

		public CmlApiUiObject<?> getObject() {
			return (CmlApiUiObject<?>) getUserObject();
		}

		@Override
		public String toString() {
			return getObject() == null ? "" : getObject().toString();
		}
	}

	private final CmlTreeType type;
	private final CmlTreeNode rootNode;
	private final DefaultTreeModel model;
	protected final JTree tree;
	/** The checked objects by class and key, so that a tree refilled with the same objects keeps its checks. */
	private final Set<String> checked = new HashSet<String>();
	private final List<Long> history = new ArrayList<Long>();
	private int historyIndex = -1;
	private final JButton backBtn = new JButton("\u25c0");
	private final JButton forwardBtn = new JButton("\u25b6");
	private boolean updating;
	private boolean sorted = true;
	private boolean showCheckBoxOptions = true;
	private boolean navigating;
	private ActionListener doubleClickListener;
	/** The selection that removing nodes took away. */
	private TreePath lostSelection;
	/** The selection that emptying the tree while it is filled took away: the filled tree selects it again. */
	private TreePath refillSelection;

	public CmlTreePanel(CmlTreeType type, CmlApiUiObject<?> root, boolean showRoot, Dimension size) {
		this(type, root, showRoot, false, size);
	}

	public CmlTreePanel(CmlTreeType type, String rootName, boolean showRoot, Dimension size) {
		this(type, new CmlBasicApiUiObject(rootName, "folder"), showRoot, false, size);
	}

	/** A tree under the root object (shown or not); showNavigation adds the back and forward buttons. */
	public CmlTreePanel(CmlTreeType type, CmlApiUiObject<?> root, boolean showRoot, boolean showNavigation, Dimension size) {
		super(new BorderLayout(), false, false, false);
		this.type = type == null ? CmlTreeType.NORMAL : type;
		rootNode = new CmlTreeNode(root);
		model = new DefaultTreeModel(rootNode);
		tree = new JTree(model);
		tree.setRootVisible(showRoot);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setCellRenderer(new NodeRenderer());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		if (showNavigation) {
			JPanel nav = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			nav.add(backBtn);
			nav.add(forwardBtn);
			add(nav, BorderLayout.NORTH);
		}
		backBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigate(-1);
			}
		});
		forwardBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigate(1);
			}
		});
		updateNavigation();
		if (size != null) {
			setPreferredSize(size);
		}
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				CmlApiUiObject<?> selected = getSelected();
				if (!navigating && !updating && selected != null) {
					record(selected.getKeyHash());
				}
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isCheckType() && !e.isPopupTrigger()) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if (path != null && e.getX() < tree.getPathBounds(path).x + 18) {
						toggle((CmlTreeNode) path.getLastPathComponent());
					}
				}
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && doubleClickListener != null && getSelected() != null) {
					doubleClickListener.actionPerformed(new ActionEvent(CmlTreePanel.this, ActionEvent.ACTION_PERFORMED, "doubleClick"));
				}
			}
		});
	}

	private boolean isCheckType() {
		return type == CmlTreeType.CHECKBOX || type == CmlTreeType.TRISTATE;
	}

	public JTree getTree() {
		return tree;
	}

	// ---- nodes

	public CmlTreeNode getRootNode() {
		return rootNode;
	}

	/** Adds the object under the parent (the root for null) and returns its node. */
	public CmlTreeNode addObject(CmlTreeNode parent, CmlApiUiObject<?> object) {
		CmlTreeNode p = parent == null ? rootNode : parent;
		CmlTreeNode node = new CmlTreeNode(object);
		onEventThread(() -> insert(p, node));
		return node;
	}

	private void insert(CmlTreeNode p, CmlTreeNode node) {
		CmlApiUiObject<?> object = node.getObject();
		int index = p.getChildCount();
		if (sorted) {
			for (int i = 0; i < p.getChildCount(); i++) {
				if (compare(object, ((CmlTreeNode) p.getChildAt(i)).getObject()) < 0) {
					index = i;
					break;
				}
			}
		}
		model.insertNodeInto(node, p, index);
		if (p == rootNode && rootNode.getChildCount() == 1) {
			tree.expandPath(new TreePath(rootNode.getPath()));
		}
	}

	/**
	 * Runs the change of a showing tree on the event thread (dialogs fill theirs in their setup, off it, and a model
	 * changed beside the tree's layout leaves that layout stale: its painting fails and the client shows the error).
	 */
	private void onEventThread(Runnable change) {
		if (SwingUtilities.isEventDispatchThread() || !isShowing()) {
			change.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(change);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		}
	}

	private static int compare(CmlApiUiObject<?> a, CmlApiUiObject<?> b) {
		int wa = a == null ? 0 : a.getTreeFolderWeight();
		int wb = b == null ? 0 : b.getTreeFolderWeight();
		if (wa != wb) {
			return wa < wb ? -1 : 1;
		}
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}

	public void removeObject(CmlApiUiObject<?> object) {
		onEventThread(() -> {
			CmlTreeNode node = getTreeNode(object);
			if (node != null && node != rootNode) {
				keepSelection();
				checked.remove(checkKey(node));
				model.removeNodeFromParent(node);
			}
		});
	}

	public void removeAllNodes() {
		onEventThread(() -> {
			keepSelection();
			refillSelection = updating && tree.getSelectionPath() != null ? tree.getSelectionPath() : refillSelection;
			boolean rootSelected = tree.isPathSelected(new TreePath(rootNode.getPath()));
			rootNode.removeAllChildren();
			model.reload();
			if (rootSelected) {
				// the root stays in the tree, and selected
				tree.setSelectionPath(new TreePath(rootNode.getPath()));
			}
		});
	}

	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	/** The node of the object (by key); null when it is not in the tree. */
	public CmlTreeNode getTreeNode(CmlApiUiObject<?> object) {
		return object == null ? null : findNode(object.getKeyHash(), object);
	}

	private CmlTreeNode findNode(Long key, CmlApiUiObject<?> object) {
		Enumeration<TreeNode> e = rootNode.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			CmlTreeNode n = (CmlTreeNode) e.nextElement();
			CmlApiUiObject<?> o = n.getObject();
			if (o == null) {
				continue;
			}
			if (object != null && o == object) {
				return n;
			}
			if (key != null && key.equals(o.getKeyHash()) && (object == null || o.getClass() == object.getClass())) {
				return n;
			}
		}
		return null;
	}

	public boolean isObjectInTree(Long key) {
		return findNode(key, null) != null;
	}

	public CmlApiUiObject<?> getObjectFromKey(Long key) {
		CmlTreeNode node = findNode(key, null);
		return node == null ? null : node.getObject();
	}

	public void expandNode(CmlTreeNode node) {
		onEventThread(() -> {
			if (node != null) {
				tree.expandPath(new TreePath(node.getPath()));
			}
		});
	}

	public void expandAllNodes() {
		onEventThread(() -> {
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		});
	}

	public void setRootVisible(boolean visible) {
		tree.setRootVisible(visible);
	}

	public void setShowsRootHandles(boolean show) {
		tree.setShowsRootHandles(show);
	}

	// ---- selection

	/** Whether the tree is being filled (selection changes are not recorded then). */
	@Override
	public void setUpdating(boolean updating) {
		this.updating = updating;
		super.setUpdating(updating);
		onEventThread(() -> {
			if (!updating) {
				// the reload keeps what was expanded and selected while the tree was filled
				TreePath[] selection = tree.getSelectionPaths();
				Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(rootNode.getPath()));
				model.reload();
				while (expanded != null && expanded.hasMoreElements()) {
					tree.expandPath(expanded.nextElement());
				}
				tree.setSelectionPaths(selection);
				CmlApiUiObject<?> lost = selection != null || refillSelection == null ? null : ((CmlTreeNode) refillSelection.getLastPathComponent()).getObject();
				refillSelection = null;
				if (lost != null && findNode(lost.getKeyHash(), lost) != null) {
					tree.setSelectionPath(new TreePath(findNode(lost.getKeyHash(), lost).getPath()));
				}
				tree.repaint();
			}
		});
	}

	public CmlApiUiObject<?> getSelected() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : ((CmlTreeNode) path.getLastPathComponent()).getObject();
	}

	public List<CmlApiUiObject<?>> getSelectedList() {
		List<CmlApiUiObject<?>> list = new ArrayList<CmlApiUiObject<?>>();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null) {
			for (TreePath p : paths) {
				list.add(((CmlTreeNode) p.getLastPathComponent()).getObject());
			}
		}
		return list;
	}

	public void setSelected(CmlApiUiObject<?> object) {
		select(getTreeNode(object));
	}

	public void setSelected(CmlTreeNode node) {
		select(node);
	}

	public void setSelected(Long key) {
		select(findNode(key, null));
	}

	/** Selects the node of the API object (by its instance id). */
	public void setSelected(RallarelEmApiObject object) {
		select(findNode(CmlApiObject.getKeyHash(object), null));
	}

	/** Selects the node of the API object without telling the selection listeners. */
	public void setSelectedNoListener(final RallarelEmApiObject object) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> setSelectedNoListener(object));
			return;
		}
		TreeSelectionListener[] listeners = tree.getTreeSelectionListeners();
		for (TreeSelectionListener l : listeners) {
			tree.removeTreeSelectionListener(l);
		}
		try {
			setSelected(object);
		} finally {
			for (TreeSelectionListener l : listeners) {
				tree.addTreeSelectionListener(l);
			}
		}
	}

	/** Selects the node of the object the instance refers to. */
	public void setSelected(com.rallarel.api.config.RallarelApiObjectInstance<?> instance) {
		select(findNode(CmlApiObject.getKeyHash(instance), null));
	}

	/** Adds the object under the root. */
	public CmlTreeNode addObject(CmlApiUiObject<?> object) {
		return addObject(rootNode, object);
	}

	public void selectRootNode() {
		select(rootNode);
	}

	private void keepSelection() {
		if (tree.getSelectionPath() != null) {
			lostSelection = tree.getSelectionPath();
		}
	}

	/** A node that is not in the tree selects, while nothing is selected, the nearest remaining node of the lost selection's path. */
	private void select(CmlTreeNode node) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// on the event thread, where the tree's nodes are added (a selection made beside a rebuild broke its layout)
			CmlTreeNode later = node;
			SwingUtilities.invokeLater(() -> select(later == null || later.getRoot() == rootNode ? later : getTreeNode(later.getObject())));
			return;
		}
		if (node == null && lostSelection != null && tree.getSelectionPath() == null) {
			Object[] lost = lostSelection.getPath();
			for (int i = lost.length - 1; i >= 0 && node == null; i--) {
				CmlApiUiObject<?> object = ((CmlTreeNode) lost[i]).getObject();
				node = object == null ? null : findNode(object.getKeyHash(), object);
			}
		}
		if (node == null) {
			return;
		}
		TreePath path = new TreePath(node.getPath());
		tree.expandPath(path.getParentPath() == null ? path : path.getParentPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	@Override
	public void selectObjectInTree(Long key) {
		setSelected(key);
	}

	public void addSelectionListener(TreeSelectionListener listener) {
		tree.addTreeSelectionListener(listener);
	}

	public void setDoubleClickListener(ActionListener listener) {
		this.doubleClickListener = listener;
	}

	// ---- navigation

	private void record(Long key) {
		if (key == null || (historyIndex >= 0 && key.equals(history.get(historyIndex)))) {
			return;
		}
		while (history.size() > historyIndex + 1) {
			history.remove(history.size() - 1);
		}
		history.add(key);
		historyIndex = history.size() - 1;
		updateNavigation();
	}

	/** Records a node selected in a table of the tree's panel, for back and forward. */
	public void addSelectedTableNode(Long key, CmlApiUiObject<?> object, boolean sortAsc, int sortColumn) {
		record(key != null ? key : object == null ? null : object.getKeyHash());
	}

	private void navigate(int step) {
		int target = historyIndex + step;
		if (target < 0 || target >= history.size()) {
			return;
		}
		historyIndex = target;
		navigating = true;
		try {
			setSelected(history.get(target));
		} finally {
			navigating = false;
		}
		updateNavigation();
	}

	private void updateNavigation() {
		backBtn.setEnabled(historyIndex > 0);
		forwardBtn.setEnabled(historyIndex >= 0 && historyIndex < history.size() - 1);
	}

	public void clearNavigation() {
		history.clear();
		historyIndex = -1;
		updateNavigation();
	}

	public JButton getBackBtn() {
		return backBtn;
	}

	public JButton getForwardBtn() {
		return forwardBtn;
	}

	// ---- checks

	/** Whether the tree offers its check options; its check boxes show either way (the trees that hide the options read their checks). */
	public void setShowCheckBoxOptions(boolean show) {
		this.showCheckBoxOptions = show;
	}

	private void toggle(CmlTreeNode node) {
		boolean check = !checked.contains(checkKey(node));
		setChecked(node, check, type == CmlTreeType.TRISTATE);
		tree.repaint();
	}

	private void setChecked(CmlTreeNode node, boolean check, boolean withChildren) {
		if (check) {
			checked.add(checkKey(node));
		} else {
			checked.remove(checkKey(node));
		}
		if (withChildren) {
			for (int i = 0; i < node.getChildCount(); i++) {
				setChecked((CmlTreeNode) node.getChildAt(i), check, true);
			}
		}
	}

	/** The checked objects, in tree order. */
	public ArrayList<CmlApiUiObject<?>> getCheckedList() {
		ArrayList<CmlApiUiObject<?>> list = new ArrayList<CmlApiUiObject<?>>();
		Enumeration<TreeNode> e = rootNode.preorderEnumeration();
		while (e.hasMoreElements()) {
			CmlTreeNode n = (CmlTreeNode) e.nextElement();
			if (checked.contains(checkKey(n))) {
				list.add(n.getObject());
			}
		}
		return list;
	}

	/** Checks the nodes of the objects. */
	public void addChecked(List<? extends CmlApiUiObject<?>> objects) {
		for (CmlApiUiObject<?> o : objects) {
			CmlTreeNode n = getTreeNode(o);
			if (n != null) {
				checked.add(checkKey(n));
			}
		}
		tree.repaint();
	}

	private static String checkKey(CmlTreeNode node) {
		CmlApiUiObject<?> o = node.getObject();
		return o == null ? "" : o.getClass().getName() + ":" + o.getKeyHash();
	}

	public void checkAll() {
		setChecked(rootNode, true, true);
		tree.repaint();
	}

	// ---- menus and drawing

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		if (!tree.isPathSelected(path)) {
			tree.setSelectionPath(path);
		}
		List<CmlApiUiObject<?>> selected = getSelectedList();
		CmlApiUiObject<?> first = selected.isEmpty() ? null : selected.get(0);
		CmlMenu menu = first == null ? null : first.getContextMenu(this);
		if (menu != null) {
			CmlPopupMenu popup = menu.createPopupMenu((List) selected);
			if (popup.hasItems()) {
				popup.show(tree, e.getX(), e.getY());
			}
		}
	}

	@Override
	public void refreshUi() {
		tree.repaint();
		super.refreshUi();
	}

	private class NodeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;
		private final JPanel panel = new JPanel(new BorderLayout(2, 0));
		private final JCheckBox box = new JCheckBox();

		NodeRenderer() {
			panel.setOpaque(false);
			box.setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean focus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
			CmlApiUiObject<?> o = value instanceof CmlTreeNode ? ((CmlTreeNode) value).getObject() : null;
			if (o != null) {
				label.setIcon(o.getSmallImage());
				label.setText(o.toString());
			}
			if (!isCheckType()) {
				return label;
			}
			panel.removeAll();
			box.setSelected(value instanceof CmlTreeNode && checked.contains(checkKey((CmlTreeNode) value)));
			panel.add(box, BorderLayout.WEST);
			panel.add(label, BorderLayout.CENTER);
			return panel;
		}
	}

	/** The objects of the tree's nodes under the node, in tree order. */
	public List<CmlApiUiObject<?>> getChildren(CmlTreeNode node) {
		if (node == null) {
			return Collections.emptyList();
		}
		List<CmlApiUiObject<?>> list = new ArrayList<CmlApiUiObject<?>>();
		for (int i = 0; i < node.getChildCount(); i++) {
			list.add(((CmlTreeNode) node.getChildAt(i)).getObject());
		}
		return list;
	}
}
