// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

/**
 * Draws an SVG document with Batik, with a zoom slider. Over an element with a tooltip the
 * tooltip shows; on an element with a popup menu a right click (or click) opens the menu.
 */
public class CmlDeviceCanvas extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JSVGCanvas canvas = new JSVGCanvas(null, true, false);
    private final JSlider zoom = new JSlider(100, 200, 100);
    private final Map<String, String> tooltips = new HashMap<String, String>();
    private final Map<String, JPopupMenu> popups = new LinkedHashMap<String, JPopupMenu>();
    private volatile String hoverId;
    private SVGDocument document;

    public CmlDeviceCanvas()
    {
        super(new BorderLayout());
        setOpaque(false);
        canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        canvas.setOpaque(false);
        canvas.setBackground(new java.awt.Color(0, 0, 0, 0));
        canvas.setPreferredSize(new Dimension(CmlDeviceDOMFactory.PLACEHOLDER_WIDTH, CmlDeviceDOMFactory.PLACEHOLDER_HEIGHT));
        canvas.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                maybeShowPopup(e);
            }
        });
        zoom.setOpaque(false);
        zoom.setToolTipText("Zoom");
        zoom.addChangeListener(e -> {
            double scale = zoom.getValue() / 100d;
            canvas.setRenderingTransform(AffineTransform.getScaleInstance(scale, scale), true);
        });
        add(canvas, BorderLayout.CENTER);
        add(zoom, BorderLayout.SOUTH);
    }

    private void maybeShowPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger() && !(e.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isLeftMouseButton(e)))
        {
            return;
        }
        JPopupMenu popup = hoverId == null ? null : popups.get(hoverId);
        if (popup != null)
        {
            popup.show(canvas, e.getX(), e.getY());
        }
    }

    /** The zoom slider goes up to multiplier times the picture's size. */
    public void setZoomMaxMultiplier(int multiplier)
    {
        zoom.setMaximum(100 * Math.max(1, multiplier));
    }

    public JSVGCanvas getCanvas()
    {
        return canvas;
    }

    public SVGDocument getDocument()
    {
        return document;
    }

    public void addPopupMenu(String id, JPopupMenu popup)
    {
        if (id != null && popup != null)
        {
            popups.put(id, popup);
            listen(id);
        }
    }

    public void setPopupMenus(Map<String, ? extends JPopupMenu> menus)
    {
        popups.clear();
        if (menus != null)
        {
            for (Map.Entry<String, ? extends JPopupMenu> entry : menus.entrySet())
            {
                addPopupMenu(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Shows the document, with the tooltips of its elements. */
    public void setDocument(SVGDocument document, Map<String, String> tips)
    {
        this.document = document;
        listened.clear();
        hoverId = null;
        tooltips.clear();
        if (tips != null)
        {
            tooltips.putAll(tips);
        }
        for (String id : tooltips.keySet())
        {
            listen(id);
        }
        for (String id : popups.keySet())
        {
            listen(id);
        }
        Element root = document == null ? null : document.getDocumentElement();
        if (root != null)
        {
            int width = size(root.getAttributeNS(null, "width"), CmlDeviceDOMFactory.PLACEHOLDER_WIDTH);
            int height = size(root.getAttributeNS(null, "height"), CmlDeviceDOMFactory.PLACEHOLDER_HEIGHT);
            canvas.setPreferredSize(new Dimension(width, height));
        }
        canvas.setSVGDocument(document);
        revalidate();
    }

    private static int size(String value, int fallback)
    {
        try
        {
            return (int) Math.round(Double.parseDouble(value.replaceAll("[^0-9.]", "")));
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    private final java.util.Set<String> listened = new java.util.HashSet<String>();

    /** Tracks the mouse over the element of the id, for its tooltip and popup menu. */
    private void listen(final String id)
    {
        if (document == null || listened.contains(id))
        {
            return;
        }
        Element element = document.getElementById(id);
        if (!(element instanceof EventTarget))
        {
            return;
        }
        listened.add(id);
        EventTarget target = (EventTarget) element;
        EventListener over = evt -> {
            hoverId = id;
            final String tip = tooltips.get(id);
            SwingUtilities.invokeLater(() -> canvas.setToolTipText(tip));
        };
        EventListener out = evt -> {
            if (id.equals(hoverId))
            {
                hoverId = null;
                SwingUtilities.invokeLater(() -> canvas.setToolTipText(null));
            }
        };
        target.addEventListener("mouseover", over, false);
        target.addEventListener("mouseout", out, false);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        canvas.setEnabled(enabled);
        zoom.setEnabled(enabled);
    }
}
