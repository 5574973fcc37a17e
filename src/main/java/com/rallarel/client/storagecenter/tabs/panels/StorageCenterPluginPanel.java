/*
 * Base class of the storage center plugin panels. It holds the StorageCenterUi that a panel
 * displays and makes each subclass supply the title and height that StorageCenterPlugin reads when
 * wrapping it. Subclasses reach the underlying StorageCenter through getApiObj on each refresh.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.panels.CmlPanel;

import java.awt.LayoutManager;

public abstract class StorageCenterPluginPanel extends CmlPanel {
    private static final long serialVersionUID = 4729194391395940287L;

    private final StorageCenterUi storageCenterUi;

    public StorageCenterPluginPanel(StorageCenterUi sc, LayoutManager layout){
        // This constructor passes false for the padding flag that the three-argument constructor
        // lets callers set.
        super(layout,false,true,true);
        this.storageCenterUi = sc;
    }

    public StorageCenterPluginPanel(StorageCenterUi sc, LayoutManager layout, boolean pad){
        super(layout,pad,true,true);
        this.storageCenterUi = sc;
    }

    public abstract int getPluginHeight();
    public abstract String getPluginTitle();

    protected StorageCenterUi getUiObj(){
        return storageCenterUi;
    }

    /**
     * Returns null when no UI object was given.
     */
    protected StorageCenter getApiObj(){
        if(storageCenterUi==null){
            return null;
        }
        return storageCenterUi.getApiObject();
    }
}
