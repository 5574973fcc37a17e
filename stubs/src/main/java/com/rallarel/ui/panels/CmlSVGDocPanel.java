// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

import com.rallarel.ui.graphics.CmlDeviceCanvas;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;

/**
 * One SVG document composed of the pictures of several devices, one above the other in a given
 * order, with lines drawn between elements of the devices (cables between ports). An element of
 * a device is known in the composed document as "device name:element id".
 */
public class CmlSVGDocPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final String SVG_NS = "http://www.w3.org/2000/svg";
    private static final String[] CHAIN_COLORS = { "#1f77b4", "#d62728", "#2ca02c", "#9467bd", "#ff7f0e", "#17becf", "#8c564b", "#e377c2" };

    private final Dimension size;
    private final Map<String, CmlDeviceDOM> devices = new LinkedHashMap<String, CmlDeviceDOM>();
    private final Map<String, double[]> placements = new LinkedHashMap<String, double[]>();
    private final Map<String, String> tooltips = new LinkedHashMap<String, String>();
    private final CmlDeviceCanvas deviceCanvas = new CmlDeviceCanvas();
    private List<String> order = new ArrayList<String>();
    private SVGDocument document;

    public CmlSVGDocPanel(Dimension size)
    {
        super(new BorderLayout());
        setOpaque(false);
        this.size = size == null ? new Dimension(CmlDeviceDOMFactory.PLACEHOLDER_WIDTH, CmlDeviceDOMFactory.PLACEHOLDER_HEIGHT) : size;
        add(deviceCanvas, BorderLayout.CENTER);
    }

    /** Adds (or replaces) the picture of the named device. */
    public void addDevice(String name, CmlDeviceDOM device)
    {
        if (name != null && device != null)
        {
            devices.put(name, device);
        }
    }

    /** The devices to draw, top to bottom. */
    public void setOrder(List<String> names)
    {
        order = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
    }

    public SVGDocument getDocument()
    {
        return document;
    }

    private static double number(Element element, String name, double fallback)
    {
        String value = element.getAttributeNS(null, name);
        if (value == null || value.isEmpty())
        {
            return fallback;
        }
        try
        {
            return Double.parseDouble(value.replaceAll("[^0-9.\\-]", ""));
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    /** Width and height of a picture's own coordinates. */
    private static double[] extent(Element root)
    {
        String viewBox = root.getAttributeNS(null, "viewBox");
        if (viewBox != null && !viewBox.trim().isEmpty())
        {
            String[] parts = viewBox.trim().split("[\\s,]+");
            if (parts.length == 4)
            {
                return new double[] { Double.parseDouble(parts[2]), Double.parseDouble(parts[3]) };
            }
        }
        return new double[] { number(root, "width", CmlDeviceDOMFactory.PLACEHOLDER_WIDTH), number(root, "height", CmlDeviceDOMFactory.PLACEHOLDER_HEIGHT) };
    }

    private static void prefixIds(Node node, String prefix)
    {
        if (node instanceof Element)
        {
            Element element = (Element) node;
            NamedNodeMap attrs = element.getAttributes();
            if (attrs != null && attrs.getNamedItem("id") != null)
            {
                element.setAttributeNS(null, "id", prefix + element.getAttributeNS(null, "id"));
            }
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            prefixIds(children.item(i), prefix);
        }
    }

    /** Composes the ordered devices into one document. */
    public void render()
    {
        document = CmlDeviceDOMFactory.createBlankDocument(size.width, size.height);
        Element root = document.getDocumentElement();
        placements.clear();
        tooltips.clear();
        int count = Math.max(1, order.size());
        double slotHeight = size.height / (double) count;
        int index = 0;
        for (String name : order)
        {
            CmlDeviceDOM device = devices.get(name);
            if (device == null)
            {
                index++;
                continue;
            }
            Element deviceRoot = device.getMySVG().getDocumentElement();
            double[] extent = extent(deviceRoot);
            double scale = Math.min(size.width / extent[0], slotHeight / extent[1]);
            double x = (size.width - extent[0] * scale) / 2;
            double y = index * slotHeight + (slotHeight - extent[1] * scale) / 2;
            placements.put(name, new double[] { x, y, scale });

            Element nested = (Element) document.importNode(deviceRoot, true);
            prefixIds(nested, name + ":");
            nested.setAttributeNS(null, "viewBox", "0 0 " + extent[0] + " " + extent[1]);
            nested.setAttributeNS(null, "x", Double.toString(x));
            nested.setAttributeNS(null, "y", Double.toString(y));
            nested.setAttributeNS(null, "width", Double.toString(extent[0] * scale));
            nested.setAttributeNS(null, "height", Double.toString(extent[1] * scale));
            root.appendChild(nested);
            for (Map.Entry<String, String> tip : device.getElementTooltips().entrySet())
            {
                tooltips.put(name + ":" + tip.getKey(), tip.getValue());
            }
            index++;
        }
    }

    /** The centre of the element in the composed document, or null when it isn't there. */
    private double[] center(String name, String tag)
    {
        CmlDeviceDOM device = devices.get(name);
        double[] place = placements.get(name);
        Element element = device == null ? null : device.getElement(tag);
        if (place == null || element == null)
        {
            return null;
        }
        double x = number(element, "x", Double.NaN);
        double y = number(element, "y", Double.NaN);
        if (Double.isNaN(x) || Double.isNaN(y))
        {
            return null;
        }
        double cx = x + number(element, "width", 0) / 2;
        double cy = y + number(element, "height", 0) / 2;
        return new double[] { place[0] + cx * place[2], place[1] + cy * place[2] };
    }

    /** Draws a line of the chain's colour between the two elements, and shows the document. */
    public void drawLine(String fromName, String fromTag, String toName, String toTag, int chain)
    {
        if (document == null)
        {
            render();
        }
        double[] from = center(fromName, fromTag);
        double[] to = center(toName, toTag);
        if (from != null && to != null)
        {
            Element line = document.createElementNS(SVG_NS, "line");
            line.setAttributeNS(null, "x1", Double.toString(from[0]));
            line.setAttributeNS(null, "y1", Double.toString(from[1]));
            line.setAttributeNS(null, "x2", Double.toString(to[0]));
            line.setAttributeNS(null, "y2", Double.toString(to[1]));
            String color = CHAIN_COLORS[Math.abs(chain) % CHAIN_COLORS.length];
            line.setAttributeNS(null, "style", "stroke:" + color + ";stroke-width:2;pointer-events:none");
            document.getDocumentElement().appendChild(line);
        }
        showDocument();
    }

    /** Shows the composed document. */
    public void showDocument()
    {
        if (document == null)
        {
            render();
        }
        deviceCanvas.setDocument(document, tooltips);
        revalidate();
        repaint();
    }

    public CmlDeviceCanvas getDeviceCanvas()
    {
        return deviceCanvas;
    }
}
