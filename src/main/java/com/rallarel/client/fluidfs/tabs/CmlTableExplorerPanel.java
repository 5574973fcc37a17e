/*
 * Lays out a split view: on the left, a toolbar strip above a list or table; on the right, the
 * panel of whichever object is selected in the table. A selection change in the table, or a call
 * to refreshed(), asks the right-hand panel to refresh. The built-in right panel then rebuilds
 * itself from the current selection, unless the updating flag is set. Layout work and toolbar
 * rebuilding are queued on the Swing event thread, so they take effect after the constructor or
 * showMenu has returned.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * M is the UI wrapper type listed in the table and T is the API object it wraps; CmlTablePanel
 * takes them in the opposite order, T then M.
 */
public class CmlTableExplorerPanel<M extends CmlApiFluidFsUiObject<T>, T extends RallarelEmApiObject> extends CmlPanel implements CmlPanelRefreshListener {
    private static final long serialVersionUID = -8637600411154637684L;
    
    private CmlPanel leftPanel; 
    private CmlTablePanel<T, M> explorerTable;
    private final CmlPanel explorerPanel;
    /**
     * While true, the built-in right panel skips every refresh request; the setter only stores the
     * flag, so clearing it does not by itself cause a refresh.
     */
    private boolean updating = false;

    /**
     * Last menu and right-aligned component given to showMenu; the queued toolbar rebuild reads
     * them from these fields.
     */
    private CmlBasicMenu basicMenu;
    private JComponent extraComp;
    private final JPanel topPanel = new JPanel(new BorderLayout());
    
    /**
     * Uses the table itself as the left-hand component, so the left side is just the table under
     * the toolbar strip.
     */
    public CmlTableExplorerPanel(CmlTablePanel<T, M> tree) {
    	this(tree, tree);
    }
    
    public CmlTableExplorerPanel(CmlPanel left, CmlTablePanel<T, M> table) {
        super(new BorderLayout(), false, true, false);
        this.explorerTable = table;
        leftPanel = left;
        
        // Default right panel: each refresh is deferred to the event thread, where the panel
        // clears itself and adds the selected object's panel; it stays empty when nothing is
        // selected or the object returns no panel.
        this.explorerPanel = new CmlPanel(new BorderLayout(), false, false, false) {
			private static final long serialVersionUID = -8573085405904418084L;

			@Override
            protected void refreshUiData() {
                if (updating) {
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        removeAll();

                        final CmlPanel panel = getSelectedObjectPanel(table.getSelected());
                        if (panel != null) {
                            panel.refreshUi();
                            add(panel, BorderLayout.CENTER);
                        }

                        revalidate();
                        repaint();
                    }
                });
            }
        };
        setup();
    }
    
    /**
     * Variant with a caller-supplied right panel; this class only calls its refreshUi and leaves
     * its content to that panel.
     */
    public CmlTableExplorerPanel(CmlPanel left, CmlTablePanel<T, M> tree, CmlPanel panel) {
        super(new BorderLayout(), false, true, false);
        this.explorerTable = tree;
        leftPanel = left;
        this.explorerPanel = panel;
        setup();
    }
    
    /**
     * Maps a selection to its detail panel; a null selection gives null, which leaves the built-in
     * right panel empty.
     */
    public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {
        if (obj == null) {
            return null;
        }
        return obj.getPanel();
    }    
    
    public void selectObjectInTree(M selected) {
        explorerTable.setSelected(selected);
    }

    public void selectObjectInTree(Long selectedKey) {

    }

    private void setup() {
        if (explorerTable != null) {
	        // Each table selection change refreshes the right panel; without this listener the
	        // detail view would not follow the selection.
	        explorerTable.addListSelectionListener(new ListSelectionListener() {
	            public void valueChanged(ListSelectionEvent arg0) {
	                explorerPanel.refreshUi();   
	            }
	        });
        }
        explorerPanel.setOpaque(true);
        explorerPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
        topPanel.setOpaque(true);
        topPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
        
        setupLeftPanel();
    }

	/**
	 * On the event thread, clears this panel and then builds the left side with the toolbar strip
	 * on top and the left component below, placing it beside the explorer panel in a split pane;
	 * because of the clear, each call replaces any earlier content.
	 */
	private void setupLeftPanel() {
		final CmlPanel treePanel = new CmlPanel(new BorderLayout(),
                false, false, true);
        
        
        Runnable runnable = new Runnable() {
            public void run() {
                removeAll();
                
                CmlTableExplorerPanel.super.setBorder(CmlUiConstants.BORDER_OUTER);
                leftPanel.setBorder(CmlUiConstants.BORDER_TOP);
                
                treePanel.add(topPanel, BorderLayout.NORTH);
                treePanel.add(leftPanel, BorderLayout.CENTER);
    
                JSplitPane splitPane = new JSplitPane();
                splitPane.setLeftComponent(treePanel);
                splitPane.setRightComponent(explorerPanel);
                    
    
                splitPane.setDividerSize(3);
                explorerPanel.setMinimumSize(new Dimension(150, 150));
                
                // The divider starts at the table's preferred width; the right panel's 150x150
                // minimum limits how far the divider can be dragged to the right.
                splitPane.setDividerLocation(explorerTable.getPreferredSize().width);
                CmlTableExplorerPanel.this.add(splitPane, BorderLayout.CENTER);
    
                treePanel.revalidate();
                treePanel.repaint();
                CmlTableExplorerPanel.this.revalidate();
                CmlTableExplorerPanel.this.repaint();
            }
        };
        
        SwingUtilities.invokeLater(runnable);
	}

    protected void refreshUiData() {
        if (explorerTable != null) {
            // Passes this panel as the refresh listener; refreshed() is the callback that then
            // refreshes the right panel.
            explorerTable.refreshUi(this);
        }
    }

    public void refreshed() { //listener of the table. 
        if (explorerPanel != null) {
            explorerPanel.refreshUi();
        }
    }

    public void showMenu() {
        showMenu(null);
    }

    public void showMenu(CmlBasicMenu menu) {
        showMenu(menu, null, true);
    }
    
    /**
     * Each call rebuilds the strip from scratch on the event thread: old content is removed, the
     * menu's buttons go into a fresh toolbar, and the extra component is placed at the right edge.
     */
    public void showMenu(CmlBasicMenu menu, final JComponent rightJustComp, boolean addNavButtons) {
        this.basicMenu = menu;
        this.extraComp = rightJustComp;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                topPanel.removeAll();

                final CmlBasicToolBar toolBar = new CmlBasicToolBar();
                toolBar.setPreferredSize(new Dimension(100, 25));

                if (basicMenu != null) {
                    final CmlMenuToolBar menuBar = basicMenu.createButtonToolBar();
                    // getComponents returns an array, so moving each component into toolBar (a
                    // Swing component can have only one parent) does not disturb the loop.
                    for (final Component comp : menuBar.getComponents()) {
                        toolBar.add(comp);
                    }
                }

                topPanel.add(toolBar, BorderLayout.CENTER);

                if (extraComp != null) {
                    topPanel.add(extraComp, BorderLayout.EAST);
                }

                topPanel.revalidate();
                topPanel.repaint();
            }
        });
    }
    

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
}
