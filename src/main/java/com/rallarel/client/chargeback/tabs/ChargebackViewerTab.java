/*
 * Base for chargeback viewer tabs: the constructor resolves the name and description keys through
 * the catalog, keeps the viewer and places a border-layout main panel at the tab's centre.
 * Subclasses can fill mainPanel in their constructors, or its content can be replaced later
 * through setPanel, which swaps it on the Swing event thread. A refresh first waits until the
 * viewer stops reporting this tab as refreshing, then defers to the base refresh.
 */
package com.rallarel.client.chargeback.tabs;

import com.rallarel.client.chargeback.ChargebackViewer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public abstract class ChargebackViewerTab extends CmlTab {
    /**
     * Default Serial Version UID
     */
    private static final long serialVersionUID = 1083516223515223335L;

    protected ChargebackViewer viewer;
    /**
     * Content holder that subclasses and setPanel fill, rather than adding components to the tab
     * itself.
     */
    protected final CmlPanel mainPanel = new CmlPanel(new BorderLayout(), false, false, true);

    // *******************************************************************************************************
    // * Constructor
    // *******************************************************************************************************
    public ChargebackViewerTab(ChargebackViewer viewer, LayoutManager layout, String name, String desc, ImageIcon icon, String help) {
        super(layout, ClientCatalog.getMessage(name), ClientCatalog.getMessage(desc), icon, true, false, help);
        this.viewer = viewer;
        super.add(mainPanel, BorderLayout.CENTER);
    }

    public void setPanel(final CmlPanel panel) {
        // Queued on the event dispatch thread, so the remove, add, revalidate and repaint run
        // together on the Swing thread whichever thread calls setPanel.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                mainPanel.removeAll();
                mainPanel.add(panel, BorderLayout.CENTER);

                mainPanel.revalidate();
                mainPanel.repaint();
            }
        });
    }

    @Override
    protected void refreshUiData() {
        ClientLoggingUtil.logMessage("Starting refresh of Chargeback Tab [Name: "+getName()+"]", 18);
        // Polls every 100 ms with no timeout, so the calling thread stays blocked for as long as
        // the viewer keeps reporting this tab as refreshing.
        while (viewer.isRefreshing(this)) {
            //Wait for the viewer to finish refreshing this tab
            Util.sleep(100L);                    
        }
        ClientLoggingUtil.logMessage("Finishing refresh of Chargeback Tab [Name: "+getName()+"]", 18);
        super.refreshUiData();
    }
}
