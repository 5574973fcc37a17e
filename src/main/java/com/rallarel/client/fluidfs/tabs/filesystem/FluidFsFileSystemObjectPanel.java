/*
 * Serves as the base for object panels shown in the file system tab: the UI object goes to the
 * parent panel constructor, and the owning tab is kept for subclasses.
 */
package com.rallarel.client.fluidfs.tabs.filesystem;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;

public abstract class FluidFsFileSystemObjectPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlApiObjectPanel<T, A> {

    private static final long serialVersionUID = -3942783322479159694L;

    /**
     * Set once at construction; subclasses use it directly or through getTab to reach the tab that
     * shows them.
     */
    protected final FluidFsFileSystemTab tab;

    protected FluidFsFileSystemObjectPanel(A obj, FluidFsFileSystemTab tab) {
        super(obj);
        this.tab = tab;
    }

    public FluidFsFileSystemTab getTab() {
        return tab;
    }
}
