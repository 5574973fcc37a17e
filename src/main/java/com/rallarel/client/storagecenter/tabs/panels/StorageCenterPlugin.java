/*
 * Wraps a StorageCenterPluginPanel in a collapsible header panel, taking its title and height from
 * that panel. It starts collapsed when pluginOpen is false, and tells an optional listener each
 * time collapse is called afterwards.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.ui.panels.CmlHeaderPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StorageCenterPlugin extends CmlHeaderPanel{
    private static final long serialVersionUID = 8932872702633362870L;

    private ActionListener pluginListener = null;

    public StorageCenterPlugin(StorageCenterPluginPanel panel, String advisor, boolean pluginOpen, ActionListener pluginListener){
        super(panel,panel.getPluginTitle(),null,true,true,panel.getPluginHeight(),advisor,false,true);
        this.pluginListener = pluginListener;
        // Calls super.collapse so that the initial collapse made here skips the override and does
        // not fire the listener.
        if(!pluginOpen)
            super.collapse();
    }

    @Override
    public void collapse(){
        if(pluginListener!=null)
            pluginListener.actionPerformed(new ActionEvent(this,0,""));
        super.collapse();
    }
}
