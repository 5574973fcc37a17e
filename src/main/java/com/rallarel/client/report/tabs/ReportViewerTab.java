/*
 * Base for report viewer tabs: keeps the owning ReportViewer for subclasses, puts a new
 * BorderLayout CmlPanel in the center of the tab, reports a 600-pixel minimum width, and makes
 * each UI data refresh block for one second.
 */
package com.rallarel.client.report.tabs;

import com.rallarel.client.report.ReportViewer;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public abstract class ReportViewerTab extends CmlTab
{
    private static final long serialVersionUID = 1083516223515223335L;

    /**
     * Owning viewer, stored as given in the constructor for subclasses to use.
     */
    protected ReportViewer viewer;
    
    public ReportViewerTab(ReportViewer viewer, LayoutManager layout, String name, String desc, ImageIcon icon, String help)
    {
        super(layout, name, desc, icon, false, true, false, help);
        this.viewer = viewer;
        super.add(new CmlPanel(new BorderLayout(), false, false, true), BorderLayout.CENTER);
    }
    
    //@see JComponent#getMinimumSize
    @Override
    public Dimension getMinimumSize()
    {
        // Only the 600-pixel width is a real limit here.
        return new Dimension(600, Integer.MIN_VALUE);
    }
    
    @Override
    protected void refreshUiData()
    {
        //short pause before the refresh
        Util.sleepInSeconds(1);
    }
}
