// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.LayoutManager;
import java.util.List;

import com.rallarel.ui.graphics.CmlDeviceDOM;

/**
 * A tab showing the pictures of several devices in one composed document (a CmlSVGDocPanel), in
 * a given order, with lines between their elements. Subclasses build the pictures in
 * refreshUiData: setupSVGImageDisplay for each device, setOrderedImageList, renderImagePanel,
 * then drawLine for each cable.
 */
public class CmlMultiSVGTab extends CmlTab
{
    private static final long serialVersionUID = 1L;

    private CmlSVGDocPanel svgPanel;

    public CmlMultiSVGTab(LayoutManager layout, String title, String description, javax.swing.Icon icon, boolean scrollable, boolean refreshable,
            boolean closable, String helpId)
    {
        super(layout, title, description, icon, scrollable, refreshable, closable, helpId);
    }

    /** The panel the pictures are composed in. */
    public void setSvgPanel(CmlSVGDocPanel svgPanel)
    {
        this.svgPanel = svgPanel;
    }

    public CmlSVGDocPanel getSvgPanel()
    {
        return svgPanel;
    }

    /** Adds the picture of the named device. */
    public void setupSVGImageDisplay(String name, CmlDeviceDOM deviceDOM)
    {
        if (svgPanel != null)
        {
            svgPanel.addDevice(name, deviceDOM);
        }
    }

    /** The devices to show, top to bottom. */
    public void setOrderedImageList(List<String> names)
    {
        if (svgPanel != null)
        {
            svgPanel.setOrder(names);
        }
    }

    /** Composes and shows the pictures. */
    public void renderImagePanel()
    {
        if (svgPanel != null)
        {
            svgPanel.render();
            svgPanel.showDocument();
        }
    }

    /** Draws a line between an element of one device and an element of another. */
    public void drawLine(String fromName, String fromTag, String toName, String toTag, int chain)
    {
        if (svgPanel != null)
        {
            svgPanel.drawLine(fromName, fromTag, toName, toTag, chain);
        }
    }
}
