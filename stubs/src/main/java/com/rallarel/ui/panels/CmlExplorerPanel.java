// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A tree on the left and, on the right, the panel of the object selected in it (getSelectedObjectPanel),
 * with the view's menu as a tool bar over the right side.
 */
public class CmlExplorerPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private final JPanel right = new JPanel(new BorderLayout());
	private final JPanel menuHolder = new JPanel(new BorderLayout());
	private CmlTreePanel treePanel;
	private CmlPanel selectedPanel;
	/** The right panel given at construction, which shows the selected object itself; null: each object's own panel. */
	private CmlPanel fixedPanel;
	private CmlBasicMenu menu;
	private boolean showObjectMenu;
	private final TreeSelectionListener selectionListener = new TreeSelectionListener() {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (!isUpdating()) {
				showSelected();
			}
		}
	};

	public CmlExplorerPanel(CmlTreePanel treePanel) {
		this(treePanel, null);
	}

	/** The tree, and the right panel that shows what is selected in it: each selection refreshes it. */
	public CmlExplorerPanel(CmlTreePanel treePanel, CmlPanel initialPanel) {
		super(new BorderLayout(), false, false, false);
		split.setResizeWeight(0.25);
		split.setContinuousLayout(true);
		right.add(menuHolder, BorderLayout.NORTH);
		split.setRightComponent(right);
		add(split, BorderLayout.CENTER);
		resetLeftPanel(treePanel, treePanel);
		fixedPanel = initialPanel;
		if (initialPanel != null) {
			setRightPanel(initialPanel);
		}
	}

	/** Uses the tree (shown as the left component) to choose the shown object. */
	public void resetLeftPanel(CmlTreePanel tree, JComponent leftComponent) {
		if (treePanel != null) {
			treePanel.getTree().removeTreeSelectionListener(selectionListener);
		}
		treePanel = tree;
		if (tree != null) {
			tree.addSelectionListener(selectionListener);
		}
		split.setLeftComponent(leftComponent);
		revalidate();
	}

	public CmlTreePanel getTreePanel() {
		return treePanel;
	}

	/** The panel of the selected object: its own panel, refreshed. */
	public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> selected) {
		CmlPanel panel = selected == null ? null : selected.getPanel();
		if (panel != null) {
			panel.refreshUi();
		}
		return panel;
	}

	private void showSelected() {
		CmlApiUiObject<?> selected = treePanel == null ? null : treePanel.getSelected();
		if (fixedPanel != null) {
			fixedPanel.refreshUi();
		} else {
			setRightPanel(selected == null ? null : getSelectedObjectPanel(selected));
		}
		updateMenu();
	}

	private void setRightPanel(CmlPanel panel) {
		if (selectedPanel != null) {
			right.remove(selectedPanel);
		}
		selectedPanel = panel;
		if (panel != null) {
			right.add(panel, BorderLayout.CENTER);
		}
		right.revalidate();
		right.repaint();
	}

	/** Shows the view's menu over the right side. */
	@Override
	public void showMenu(CmlBasicMenu menu) {
		showMenu(menu, null, false);
	}

	/** The view's menu, an extra component beside it, and (showObjectMenu) the selected object's items too. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void showMenu(CmlBasicMenu menu, JComponent extra, boolean showObjectMenu) {
		this.menu = menu;
		this.showObjectMenu = showObjectMenu;
		menuHolder.removeAll();
		if (menu != null) {
			menuHolder.add(menu.createButtonToolBar(), BorderLayout.CENTER);
		}
		if (extra != null) {
			menuHolder.add(extra, BorderLayout.EAST);
		}
		updateMenu();
	}

	/** Whether the selected object's tool bar is shown over the right side (the object's page then shows none of its own). */
	boolean showsObjectMenu() {
		return showObjectMenu;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateMenu() {
		if (menuHolder.getComponentCount() > 0 && showObjectMenu && treePanel != null) {
			BorderLayout layout = (BorderLayout) menuHolder.getLayout();
			java.awt.Component south = layout.getLayoutComponent(BorderLayout.SOUTH);
			if (south != null) {
				menuHolder.remove(south);
			}
			List<CmlApiUiObject<?>> selected = treePanel.getSelectedList();
			if (!selected.isEmpty() && selected.get(0).getMenu() != null) {
				menuHolder.add(selected.get(0).getMenu().createToolBar((List) selected), BorderLayout.SOUTH);
			}
		}
		menuHolder.revalidate();
		menuHolder.repaint();
	}

	@Override
	public void selectObjectInTree(Long key) {
		if (treePanel != null) {
			treePanel.setSelected(key);
		}
	}

	public void selectObjectInTree(CmlApiUiObject<?> object) {
		if (treePanel != null) {
			treePanel.setSelected(object);
		}
	}

	@Override
	public boolean isUpdating() {
		return super.isUpdating();
	}

	@Override
	public void setUpdating(boolean updating) {
		super.setUpdating(updating);
		if (treePanel != null) {
			treePanel.setUpdating(updating);
		}
		if (!updating) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showSelected();
				}
			});
		}
	}

	/** Refreshes the shown object's panel. */
	@Override
	public void refreshUi() {
		if (selectedPanel != null) {
			selectedPanel.refreshUi();
		}
	}
}
