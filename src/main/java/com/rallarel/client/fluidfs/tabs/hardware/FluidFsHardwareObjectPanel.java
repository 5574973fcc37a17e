/*
 * Serves as the base for object panels under a hardware tab; it passes the UI object to the parent
 * panel and keeps the owning tab, typed two ways.
 */
package com.rallarel.client.fluidfs.tabs.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlTab;

public abstract class FluidFsHardwareObjectPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlApiObjectPanel<T, A> {

    private static final long serialVersionUID = -3942783322479159694L;

    private final FluidFsHardwareTab tab;

    private final CmlTab owner;

    protected FluidFsHardwareObjectPanel(A obj, FluidFsHardwareTab tab) {
        super(obj);
        this.tab = tab;
        // The same tab is stored twice so getTab and getOwnerTab return it.
        this.owner = tab;
    }

    /**
     * For an owner that is a generic tab, getTab returns null and only getOwnerTab gives the
     * owner.
     */
    protected FluidFsHardwareObjectPanel(A obj, CmlTab tab) {
        super(obj);
        this.tab = null;
        this.owner = tab;
    }

    public FluidFsHardwareTab getTab() {
        return tab;
    }

    public CmlTab getOwnerTab() {
        return owner;
    }
}
