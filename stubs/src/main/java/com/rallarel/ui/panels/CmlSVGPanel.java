// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComponent;

import com.rallarel.ui.graphics.CmlDeviceCanvas;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlPopupMenu;

/**
 * A panel showing a hardware picture (an SVG document drawn by Batik) with status overlays,
 * element tooltips and popup menus on elements. Subclasses build the picture in refreshUiData
 * and hand it to setupSVGImageDisplay.
 */
public class CmlSVGPanel extends CmlPanel
{
    private static final long serialVersionUID = 1L;

    private final CmlDeviceCanvas deviceCanvas = new CmlDeviceCanvas();
    private JComponent menuBar;

    public CmlSVGPanel(boolean scrollable, boolean refreshable)
    {
        super(scrollable, refreshable);
        setLayout(new BorderLayout());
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
            add(deviceCanvas, BorderLayout.CENTER);
        }
        if (menuBar != null && menuBar.getParent() != this)
        {
            add(menuBar, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    /** Shows the menu's items as a button bar above the picture; it stays there when the picture is rebuilt. */
    public void showMenu(CmlBasicMenu menu)
    {
        if (menuBar != null)
        {
            remove(menuBar);
        }
        menuBar = menu == null || menu.isEmpty() ? null : menu.createButtonToolBar();
        if (menuBar != null)
        {
            add(menuBar, BorderLayout.NORTH);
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

    /** The zoom slider goes up to the multiplier times the picture's size. */
    public void setSliderMaxMultiplier(int multiplier)
    {
        deviceCanvas.setZoomMaxMultiplier(multiplier);
    }

    public CmlDeviceCanvas getDeviceCanvas()
    {
        return deviceCanvas;
    }
}
