/*
 * Shows API objects of one kind in a table wrapped by an explorer panel, and reloads it from the
 * API; subclasses supply the table columns and the data reload. refreshUiData runs the subclass's
 * refreshObjData on the calling thread. It then queues a task on the Swing event thread that puts
 * the explorer back in the panel and fills the table from objectList. The explorer's updating flag
 * blocks a second refresh until that queued task has run, and the updated flag makes the task
 * refresh the explorer once after each reload.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class FluidFsTablePanelExplorer<M extends CmlApiFluidFsUiObject<T>, T extends RallarelEmApiObject> extends FluidFsPanelTab implements CmlTreePanel.CmlPanelSelectInTree {
    private static final long serialVersionUID = 168526726104579638L;
    /**
     * Created in the constructor with getColumns(), so a subclass's getColumns runs before that
     * subclass's own field initialisers and must not depend on them.
     */
    protected CmlTablePanel<T, M> treePanel = null;
    protected CmlTableExplorerPanel<M, T> explorerPanel;
    protected ArrayList<CmlTreePanel.CmlTreeNode> expandList;

    /**
     * Starts at -1; this class only stores and returns it through the accessors below.
     */
    protected Long nextSelectionKey = -1L;
    /**
     * Cleared after each successful data reload and set again by the queued UI task, which uses
     * that change to refresh the explorer once per reload.
     */
    protected boolean updated = false;

    protected Collection<M> objectList = null;

    /**
     * <p>
     * Description: Create the Instance
     * </p>
     */
    public FluidFsTablePanelExplorer(CmlPanel viewer, LayoutManager layout, String name, String desc, ImageIcon icon, boolean bordered, String help) {
        super(viewer, layout, name, desc, icon, bordered, help);

        treePanel = new CmlTablePanel<T, M>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, getColumns());
        explorerPanel = new CmlTableExplorerPanel<M, T>(treePanel);
    }


    public CmlBasicMenu getTaskMenu() {
        CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshUi();
            }

        });
        return menu;
    }

    public void selectObjectInTree(M selected) {
        explorerPanel.selectObjectInTree(selected);
    }

    public void selectObjectInTree(Long selectedKey) {
        explorerPanel.selectObjectInTree(selectedKey);
    }

    /**
     * <p>
     * Description: Updates the ui based on the object data.
     * </p>
     *
     */
    @Override
    protected void refreshUiData() {
        // The flag stays set until the queued event-thread task clears it, so refresh calls made
        // in between return without reloading.
        if (explorerPanel.isUpdating()) {
            return;
        }
        explorerPanel.setUpdating(true);

        try {
            refreshObjData();
            updated = false;
        } catch (RallarelApiException e) {
            // Errors are shown only while FluidFsManager still counts the inherited cluster as
            // valid, so failures for a cluster that is gone stay silent; in both cases the table
            // is still redrawn below from the current objectList.
            if (FluidFsManager.get().isValidCluster(cluster)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        } catch (RallarelApiMethodException e) {
            if (FluidFsManager.get().isValidCluster(cluster)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        // Reached only if treePanel has been cleared, since the constructor always creates one; a
        // table made here also refreshes the explorer whenever its row selection changes.
        if (treePanel == null) {
            treePanel = new CmlTablePanel<T, M>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, this.getColumns());

            treePanel.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent arg0) {
                    explorerPanel.refreshUi();
                }

            });
        }

        // Update the components on the event dispatch thread
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                try {
                    removeAll();

                    add(explorerPanel, BorderLayout.CENTER);

                    // Fills the table from objectList, the field the subclass's data reload is
                    // left to set.
                    treePanel.updateTable(objectList);
                } catch (Exception e) {
                    CmlUiUtil.showExceptionDialog(e);
                }
                // Cleared even when the rebuild threw, so later refreshes are not blocked for
                // good.
                explorerPanel.setUpdating(false);
                // A failed reload leaves the flag at its last value, so the explorer is refreshed
                // here only if the reload succeeded or no earlier task has set the flag yet.
                if (!updated) {
                    updated = true;
                    explorerPanel.refreshUi();
                }
            }
        };

        SwingUtilities.invokeLater(runner);
    }


    /**
     * <p>
     * Description: The columns shown in the table
     * </p>
     *
     */
    protected abstract Collection<CmlApiUiColumn> getColumns();

    /**
     * <p>
     * Description: Refresh the object data
     * </p>
     *
     */
    protected abstract void refreshObjData() throws RallarelApiMethodException, RallarelApiException;

    public Long getNextSelectionKey() {
        return nextSelectionKey;
    }

    public void setNextSelectionKey(Long nextSelectionKey) {
        this.nextSelectionKey = nextSelectionKey;
    }

    public boolean isUpdated() {
        return updated;
    }

}
