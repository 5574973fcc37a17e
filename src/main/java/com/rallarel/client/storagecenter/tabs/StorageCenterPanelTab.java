/*
 * Base for storage center tabs. It turns the name and description keys into catalog messages
 * before handing them to CmlTab, keeps the owning viewer for subclasses, and by default makes any
 * tab selection trigger refreshUi.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTab;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public abstract class StorageCenterPanelTab extends CmlTab {

    private static final long serialVersionUID = -7543588819930395113L;

    protected StorageCenterPanel viewer;

    /**
     * @param viewer
     * @param layout
     * @param name
     * @param desc
     * @param icon
     * @param bordered
     * @param help
     */
    public StorageCenterPanelTab(final StorageCenterPanel viewer, final LayoutManager layout, final String name,
            final String desc, final ImageIcon icon, final boolean bordered, final String help) {
        super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, bordered, true, false, help);
        this.viewer = viewer;
    }

    public final void selectTab(final CmlApiUiObject<?> selectedObj) {
        // A null selection is passed on as key 0; otherwise the object's key hash is passed.
        selectTab(selectedObj == null ? Long.valueOf(0) : selectedObj.getKeyHash());
    }

    /**
     * The selected key is ignored here; every selection just refreshes the tab, and subclasses may
     * override this.
     */
    public void selectTab(final Long selected) {
        refreshUi();
    }
}
