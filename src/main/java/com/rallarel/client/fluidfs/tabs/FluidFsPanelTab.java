/*
 * Holds the FluidFS context that tabs share: the owning panel, the cluster UI object and the
 * service, along with a localized tab name and description. Which of these fields are filled
 * depends on the constructor used, so subclasses cannot assume all three are set. Selecting by
 * object reduces the object to a key, and in this base form only triggers a refresh.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public abstract class FluidFsPanelTab extends CmlTab
{
    private static final long    serialVersionUID = 74764564536456356L;

    protected FluidFsPanel       viewer;
    protected FluidFsClusterUi   cluster;
    protected FluidFsService     service;

    /**
     * Takes all three fields from the FluidFS panel; the cluster comes from its getDsfsCluster.
     */
    protected FluidFsPanelTab(FluidFsPanel viewer,
                              LayoutManager layout,
                              String name,
                              String desc,
                              ImageIcon icon,
                              boolean bordered,
                              String help)
    {
        // Name and description are message keys, resolved through ClientCatalog before they are
        // passed to the tab.
        super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, bordered,
                true, false, help);

        this.viewer = null;
        this.cluster = null;
        this.service = null;

        this.viewer = viewer;
        this.cluster = viewer.getDsfsCluster();
        this.service = viewer.getService();
    }
    
    /**
     * Copies the cluster and service from another tab but leaves viewer null, so getViewer returns
     * null for tabs built this way.
     */
    protected FluidFsPanelTab(FluidFsPanelTab viewer,
                              LayoutManager layout,
                              String name,
                              String desc,
                              ImageIcon icon,
                              boolean bordered,
                              String help)
    {
        super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, bordered,
              true, false, help);

        this.cluster = viewer.getCluster();
        this.service = viewer.getService();
    }
    
    /**
     * Sets none of the FluidFS fields, so viewer, cluster and service all stay null.
     */
    protected FluidFsPanelTab(CmlPanel viewer,
                              LayoutManager layout,
                              String name,
                              String desc,
                              ImageIcon icon,
                              boolean bordered,
                              String help) {
        super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, bordered,
              true, false, help);
    }
    
    public FluidFsPanel getViewer() {
        return viewer;
    }

    public FluidFsClusterUi getCluster() {
        return cluster;
    }

    public FluidFsService getService() {
        return service;
    }

    public void selectTab(CmlApiUiObject<?> selectedObj) {
        // A null object becomes key 0, which the explorer tab treats as no specific object.
        this.selectTab(selectedObj == null ? Long.valueOf(0L) : selectedObj.getKeyHash());
    }

    /**
     * Ignores the key and only refreshes. FluidFsPanelExplorerTab replaces this with a final
     * version that selects the object.
     */
    public void selectTab(Long selected) {
        this.refreshUi();
    }
    
}
