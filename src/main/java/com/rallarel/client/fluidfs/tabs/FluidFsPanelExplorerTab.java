/*
 * Provides the shared base for FluidFS tabs that show cluster objects in a tree next to an
 * explorer panel. A refresh first has the subclass reload its data through refreshObjData. It then
 * rebuilds the tree on the Swing event thread through setupTree, applies any pending expansion and
 * selection, and finally lets the explorer panel refresh itself. Subclasses must assign
 * explorerPanel before any refresh or selection, because both paths dereference it. A request to
 * select an object that is not yet in the tree is held in nextSelectionKey and applied when the
 * rebuild finishes.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public abstract class FluidFsPanelExplorerTab extends FluidFsPanelTab implements CmlTreePanel.CmlPanelSelectInTree {
    private static final long serialVersionUID = 168526726104579638L;
    protected final CmlTreePanel treePanel;
    protected CmlExplorerPanel explorerPanel;
    /**
     * Nodes to expand after the first rebuild. It starts empty and is set to null after that
     * rebuild, so expansion and root selection happen only once.
     */
    protected ArrayList<CmlTreePanel.CmlTreeNode> expandList;
    /**
     * Key of an object to select after the next rebuild; -1 (or null) means nothing is pending.
     */
    protected Long nextSelectionKey = Long.valueOf(-1L);
    /**
     * Starts false and is reset to false after each successful data reload. The rebuild then sets
     * it to true and refreshes the explorer panel, so that refresh runs once per reload and once
     * on the first rebuild.
     */
    protected boolean updated = false;
    protected final FluidFsPanel.FluidFsPanelTabEnum panelTab;

    protected FluidFsPanelExplorerTab(FluidFsPanel.FluidFsPanelTabEnum tab, FluidFsPanel viewer, LayoutManager layout, String name, String desc, ImageIcon icon, boolean bordered, String help) {
        super(viewer, layout, name, desc, icon, bordered, help);
        // Built after the superclass constructor, so this.cluster has already been taken from the
        // viewer when it is passed here.
        this.treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, this.cluster, true, new Dimension(180, 500));
        this.expandList = new ArrayList<>();
        this.panelTab = tab;
    }

    /**
     * Offers a single Refresh entry whose action runs refreshUi on this tab.
     */
    public CmlBasicMenu getTaskMenu() {
        CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FluidFsPanelExplorerTab.this.refreshUi();
            }
        });
        return menu;
    }

    public final void selectTab(Long selected) {
        boolean inTree = this.treePanel.isObjectInTree(selected);
        ClientLoggingUtil.logMessage("Select object in FluidFS Tab [Name: " + this.panelTab + "] " + "[LegacyFluidFs: " + this.viewer.getDsfsCluster().getApiObject().getName() + "] " + "[HashKey: " + selected + "]");
        // Key 0 means no specific object and goes straight to the explorer panel, as does any key
        // already in the tree. Any other key is stored and a refresh is started so the rebuild can
        // select it; for example, key 42 missing from the tree sets nextSelectionKey to 42 and
        // calls refreshUi.
        if (selected.longValue() != 0L && !inTree) {
            this.nextSelectionKey = selected;
            refreshUi();
        } else {
            this.explorerPanel.selectObjectInTree(selected);
        }
    }

    public void selectObjectInTree(CmlApiUiObject<?> selected) {
        this.explorerPanel.selectObjectInTree(selected);
    }

    public void selectObjectInTree(Long selectedKey) {
        this.explorerPanel.selectObjectInTree(selectedKey);
    }

    /**
     * Returns at once while the explorer panel is already updating, so an overlapping refresh is
     * dropped rather than queued.
     */
    protected void refreshUiData() {
        if (this.explorerPanel.isUpdating()) {
            return;
        }
        this.explorerPanel.setUpdating(true);
        try {
            // Data is reloaded only when there is a cluster with an API object; otherwise the tree
            // is still rebuilt from whatever the subclass already holds.
            if ((this.cluster != null) && (this.cluster.getApiObject() != null)) {
                refreshObjData();
                this.updated = false;
            }
        } catch (RallarelApiException e) {
            // An error is shown only while the manager still treats the cluster as valid, so a
            // cluster that has gone away fails silently. The tree rebuild below runs either way.
            if (FluidFsManager.get().isValidCluster(this.cluster)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        } catch (RallarelApiMethodException e) {
            if (FluidFsManager.get().isValidCluster(this.cluster)) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }
        // Marks the tree busy before handing off to the event thread, where every tree change is
        // made.
        this.treePanel.setUpdating(true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // The tree is cleared and rebuilt from scratch, so each refresh replaces all
                    // nodes.
                    FluidFsPanelExplorerTab.this.treePanel.removeAllNodes();
                    FluidFsPanelExplorerTab.this.setupTree(FluidFsPanelExplorerTab.this.cluster, FluidFsPanelExplorerTab.this.treePanel.getRootNode());
                    FluidFsPanelExplorerTab.this.treePanel.setUpdating(false);

                    if (FluidFsPanelExplorerTab.this.expandList != null) {
                        for (CmlTreePanel.CmlTreeNode node : FluidFsPanelExplorerTab.this.expandList) {
                            FluidFsPanelExplorerTab.this.treePanel.expandNode(node);
                        }
                        FluidFsPanelExplorerTab.this.expandList = null;
                        FluidFsPanelExplorerTab.this.treePanel.selectRootNode();
                    }
                    // The pending key is applied after the rebuild so the object can be found,
                    // then reset to -1 so it is applied only once.
                    if ((FluidFsPanelExplorerTab.this.nextSelectionKey != null) && (FluidFsPanelExplorerTab.this.nextSelectionKey.longValue() != -1L)) {
                        FluidFsPanelExplorerTab.this.explorerPanel.selectObjectInTree(FluidFsPanelExplorerTab.this.nextSelectionKey);
                        FluidFsPanelExplorerTab.this.nextSelectionKey = Long.valueOf(-1L);
                    }
                } catch (Exception ex) {
                    // On failure the tree is unlocked and the error is shown if the cluster is
                    // still valid. The explorer panel is released below in every case.
                    FluidFsPanelExplorerTab.this.treePanel.setUpdating(false);
                    if (FluidFsManager.get().isValidCluster(FluidFsPanelExplorerTab.this.cluster)) {
                        CmlUiUtil.showExceptionDialog(ex);
                    }
                }
                FluidFsPanelExplorerTab.this.explorerPanel.setUpdating(false);
                if (!FluidFsPanelExplorerTab.this.updated) {
                    FluidFsPanelExplorerTab.this.updated = true;
                    FluidFsPanelExplorerTab.this.explorerPanel.refreshUi();
                }
            }
        });
    }

    /**
     * Adds each object in the collection as a direct child of the node, without recursion.
     */
    protected void addChildrenToTree(Collection<? extends CmlApiUiObject<? extends RallarelEmApiObject>> list, CmlTreePanel.CmlTreeNode node) {
        for (CmlApiUiObject<? extends RallarelEmApiObject> obj : list) {
            this.treePanel.addObject(node, obj);
        }
    }

    // Adds the children of the given parent id and recurses into folders.
    protected void addChildrenToTree(HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent) {
        // A parent id with no entry in the map adds nothing, which ends the recursion at folders
        // without children.
        List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
        if (list != null) {
            for (CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj : list) {
                CmlTreePanel.CmlTreeNode childNode = this.treePanel.addObject(node, obj);
                // Only folders recurse, using their folder id as the next parent key; for example,
                // folder 7 places the list stored under key 7 beneath its own node.
                if ((obj instanceof FluidFsNasVolumeFolderUi)) {
                    addChildrenToTree(hash, childNode, Long.valueOf(((FluidFsNasVolumeFolderUi) obj).getApiObject().getFolderId()));
                }
            }
        }
    }

    /**
     * Called by refreshUiData before the rebuild. An exception thrown here is shown to the user
     * and leaves updated unchanged.
     */
    protected abstract void refreshObjData() throws RallarelApiMethodException, RallarelApiException;

    /**
     * Called on the Swing event thread after the tree has been emptied. It adds nodes under
     * rootNode and may use either addChildrenToTree helper.
     */
    protected abstract void setupTree(FluidFsClusterUi clusterUi, CmlTreePanel.CmlTreeNode rootNode);

    public Long getNextSelectionKey() {
        return this.nextSelectionKey;
    }

    public void setNextSelectionKey(Long nextSelectionKey) {
        this.nextSelectionKey = nextSelectionKey;
    }

    public boolean isUpdated() {
        return this.updated;
    }
}
