// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Map;

import com.rallarel.ui.graphics.CmlDeviceCanvas;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.menu.CmlPopupMenu;

/**
 * A tab showing a hardware picture (an SVG document drawn by Batik) with status overlays,
 * element tooltips and popup menus on elements. Subclasses build the picture in refreshUiData
 * and hand it to setupSVGImageDisplay.
 */
public class CmlSVGTab extends CmlTab
{
    private static final long serialVersionUID = 1L;

    private final CmlDeviceCanvas deviceCanvas = new CmlDeviceCanvas();

    public CmlSVGTab(LayoutManager layout, String title, String description, javax.swing.Icon icon, boolean scrollable, boolean refreshable, boolean closable,
            String helpId)
    {
        super(layout, title, description, icon, scrollable, refreshable, closable, helpId);
    }

    /** Shows the picture of the device, replacing the picture shown before. */
    public void setupSVGImageDisplay(CmlDeviceDOM deviceDOM)
    {
        if (deviceDOM == null)
        {
            return;
        }
        deviceCanvas.setDocument(deviceDOM.getMySVG(), deviceDOM.getElementTooltips());
        if (deviceCanvas.getParent() != this)
        {
            if (getLayout() instanceof BorderLayout)
            {
                add(deviceCanvas, BorderLayout.CENTER);
            }
            else
            {
                add(deviceCanvas);
            }
        }
        revalidate();
        repaint();
    }

    /** A popup menu shown on the element of the tag. */
    public void addPopupMenuToTag(String tag, CmlPopupMenu popup)
    {
        deviceCanvas.addPopupMenu(tag, popup);
    }

    /** The popup menus of the elements, by tag, replacing those set before. */
    public void setPopupMenus(Map<String, CmlPopupMenu> popups)
    {
        deviceCanvas.setPopupMenus(popups);
    }

    public CmlDeviceCanvas getDeviceCanvas()
    {
        return deviceCanvas;
    }
}
