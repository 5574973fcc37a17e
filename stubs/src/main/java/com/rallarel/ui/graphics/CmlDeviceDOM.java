// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory.DeviceDOMType;

/**
 * The SVG picture of one device and what the views draw on it: status colours, focus frames,
 * hidden (removed or not installed) parts, styles, texts, overlay images of cards and ports, and
 * the tooltips shown over its elements. Elements are found by id; ids the picture doesn't have
 * are passed over.
 */
public class CmlDeviceDOM
{
    static final String SVG_NS = SVGDOMImplementation.SVG_NAMESPACE_URI;
    static final String XLINK_NS = "http://www.w3.org/1999/xlink";

    private final String model;
    private final DeviceDOMType type;
    private final SVGDocument document;
    private final boolean placeholder;
    private final Map<String, String> tooltips = new LinkedHashMap<String, String>();
    private final Map<String, String[]> overlayImages = new LinkedHashMap<String, String[]>();
    private final Map<String, String[]> images = new LinkedHashMap<String, String[]>();

    public CmlDeviceDOM(String model, DeviceDOMType type, SVGDocument document, boolean placeholder)
    {
        this.model = model;
        this.type = type;
        this.document = document;
        this.placeholder = placeholder;
    }

    public String getModel()
    {
        return model;
    }

    public DeviceDOMType getType()
    {
        return type;
    }

    /** Whether this is a blank placeholder standing for a missing picture. */
    public boolean isPlaceholder()
    {
        return placeholder;
    }

    public SVGDocument getMySVG()
    {
        return document;
    }

    /** The tooltips of the elements, by element id. */
    public Map<String, String> getElementTooltips()
    {
        return tooltips;
    }

    /** The image slots added with addImage: id to x, y, width, height, image reference. */
    public Map<String, String[]> getImages()
    {
        return images;
    }

    public Element getElement(String id)
    {
        return id == null ? null : document.getElementById(id);
    }

    /** The elements of the picture that have the ids, by id. */
    public HashMap<String, Element> parseElements(Collection<String> ids)
    {
        HashMap<String, Element> found = new HashMap<String, Element>();
        if (ids != null)
        {
            for (String id : ids)
            {
                Element element = getElement(id);
                if (element != null)
                {
                    found.put(id, element);
                }
            }
        }
        return found;
    }

    /** The colour of a status: green up, orange degraded, red down. */
    public static String statusColor(StatusEnum status)
    {
        if (status == null)
        {
            return "#a0a0a0";
        }
        switch (status.name())
        {
            case "Up":
                return "#2e9e3e";
            case "Degraded":
                return "#f0a020";
            default:
                return "#d02020";
        }
    }

    private static String attr(Element element, String name)
    {
        String value = element.getAttributeNS(null, name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** x, y, width and height of the element when it has them, else null. */
    private static String[] box(Element element)
    {
        String x = attr(element, "x");
        String y = attr(element, "y");
        String w = attr(element, "width");
        String h = attr(element, "height");
        return x != null && y != null && w != null && h != null ? new String[] { x, y, w, h } : null;
    }

    private Element rect(String[] box, String style)
    {
        Element rect = document.createElementNS(SVG_NS, "rect");
        rect.setAttributeNS(null, "x", box[0]);
        rect.setAttributeNS(null, "y", box[1]);
        rect.setAttributeNS(null, "width", box[2]);
        rect.setAttributeNS(null, "height", box[3]);
        rect.setAttributeNS(null, "style", style + ";pointer-events:none");
        return rect;
    }

    private void addAfter(Element element, Element added)
    {
        Node parent = element.getParentNode();
        if (parent == null)
        {
            document.getDocumentElement().appendChild(added);
        }
        else
        {
            parent.insertBefore(added, element.getNextSibling());
        }
    }

    /** Shows the status of each element: a coloured veil over it, or its outline in the colour. */
    public void setDeviceStatusOverlay(Map<String, StatusEnum> statuses)
    {
        if (statuses == null)
        {
            return;
        }
        for (Map.Entry<String, StatusEnum> entry : statuses.entrySet())
        {
            Element element = getElement(entry.getKey());
            if (element == null)
            {
                continue;
            }
            String color = statusColor(entry.getValue());
            String[] box = box(element);
            if (box != null)
            {
                addAfter(element, rect(box, "fill:" + color + ";fill-opacity:0.35;stroke:" + color + ";stroke-width:1"));
            }
            else
            {
                element.setAttributeNS(null, "stroke", color);
                element.setAttributeNS(null, "stroke-width", "2");
            }
        }
    }

    /** Sets the CSS style of each element. */
    public void setDeviceStatusOverlayStyle(Map<String, String> styles)
    {
        if (styles == null)
        {
            return;
        }
        for (Map.Entry<String, String> entry : styles.entrySet())
        {
            Element element = getElement(entry.getKey());
            if (element != null && entry.getValue() != null)
            {
                element.setAttributeNS(null, "style", entry.getValue());
            }
        }
    }

    /** Hides the elements marked false (removed or absent parts). */
    public void setDeviceRemovedOverlay(Map<String, Boolean> viewable)
    {
        if (viewable == null)
        {
            return;
        }
        for (Map.Entry<String, Boolean> entry : viewable.entrySet())
        {
            Element element = getElement(entry.getKey());
            if (element != null && Boolean.FALSE.equals(entry.getValue()))
            {
                element.setAttributeNS(null, "visibility", "hidden");
            }
        }
    }

    /**
     * Marks the slots without a part (false): hidden when hideEmpty is set, else greyed out.
     */
    public void setDeviceInstallOverlay(Map<String, Boolean> installed, boolean hideEmpty)
    {
        if (installed == null)
        {
            return;
        }
        for (Map.Entry<String, Boolean> entry : installed.entrySet())
        {
            Element element = getElement(entry.getKey());
            if (element == null || Boolean.TRUE.equals(entry.getValue()))
            {
                continue;
            }
            if (hideEmpty)
            {
                element.setAttributeNS(null, "visibility", "hidden");
            }
            else
            {
                element.setAttributeNS(null, "opacity", "0.3");
            }
        }
    }

    /** Frames the element in the colour of the status, to point the user at it. */
    public void setElementFocus(StatusEnum status, String id)
    {
        Element element = getElement(id);
        if (element == null)
        {
            return;
        }
        String color = statusColor(status);
        String[] box = box(element);
        if (box != null)
        {
            addAfter(element, rect(box, "fill:none;stroke:" + color + ";stroke-width:4"));
        }
        else
        {
            element.setAttributeNS(null, "stroke", color);
            element.setAttributeNS(null, "stroke-width", "4");
        }
    }

    /** The tooltips shown over the elements. */
    public void setElementTooltips(Map<String, String> tips)
    {
        if (tips != null)
        {
            tooltips.putAll(tips);
        }
    }

    /** Writes each text on its element: into a text element, else as a text at the element's top left. */
    public void setElementDisplayText(Map<String, String> texts)
    {
        if (texts == null)
        {
            return;
        }
        for (Map.Entry<String, String> entry : texts.entrySet())
        {
            Element element = getElement(entry.getKey());
            if (element == null)
            {
                continue;
            }
            if ("text".equals(element.getLocalName()))
            {
                element.setTextContent(entry.getValue());
                continue;
            }
            String[] box = box(element);
            Element text = document.createElementNS(SVG_NS, "text");
            text.setAttributeNS(null, "x", box == null ? "4" : box[0]);
            text.setAttributeNS(null, "y", box == null ? "14" : Double.toString(Double.parseDouble(box[1]) + 14));
            text.setAttributeNS(null, "style", "font-family:sans-serif;font-size:12px;fill:black;pointer-events:none");
            text.setTextContent(entry.getValue());
            addAfter(element, text);
        }
    }

    /** Remembers an overlay image (a card or port picture) for the label, drawn by setElementOverlayImages. */
    public void addOverlayImage(String label, String x, String y, String width, String height, String imageId)
    {
        overlayImages.put(label, new String[] { x, y, width, height, imageId });
    }

    /** Adds an image slot of the id at the place; its picture is the referenced one, an empty frame when null. */
    public void addImage(String id, String x, String y, String width, String height, String href)
    {
        images.put(id, new String[] { x, y, width, height, href });
        Element element = href == null ? rect(new String[] { x, y, width, height }, "fill:none;stroke:#808080;stroke-width:1")
                : document.createElementNS(SVG_NS, "image");
        if (href != null)
        {
            element.setAttributeNS(null, "x", x);
            element.setAttributeNS(null, "y", y);
            element.setAttributeNS(null, "width", width);
            element.setAttributeNS(null, "height", height);
            element.setAttributeNS(XLINK_NS, "xlink:href", href);
        }
        element.setAttributeNS(null, "id", id + "_IMAGE");
        document.getDocumentElement().appendChild(element);
    }

    /** Draws the remembered overlay images of the model's parts. */
    public void setElementOverlayImages(String model)
    {
        setElementOverlayImages(model, null);
    }

    /** Draws the remembered overlay images of the model's parts, each framed in the colour of its status. */
    public void setElementOverlayImages(String model, Map<String, StatusEnum> statuses)
    {
        for (Map.Entry<String, String[]> entry : overlayImages.entrySet())
        {
            String[] o = entry.getValue();
            Element group = document.createElementNS(SVG_NS, "g");
            group.setAttributeNS(null, "id", entry.getKey());
            SVGDocument picture = load(model, o[4]);
            if (picture != null)
            {
                group.appendChild(placed(picture, o[0], o[1], o[2], o[3]));
            }
            String color = statuses == null ? "#404040" : statusColor(statuses.get(entry.getKey()));
            group.appendChild(rect(new String[] { o[0], o[1], o[2], o[3] }, "fill:none;stroke:" + color + ";stroke-width:1"));
            document.getDocumentElement().appendChild(group);
        }
    }

    /** Draws the named picture of the model's folder over each element (a port's cable, say). */
    public void setElementOverlayImages(Map<String, String> overlays, String model)
    {
        if (overlays == null)
        {
            return;
        }
        for (Map.Entry<String, String> entry : overlays.entrySet())
        {
            Element element = getElement(entry.getKey());
            String[] box = element == null ? null : box(element);
            SVGDocument picture = box == null ? null : load(model, entry.getValue());
            if (picture != null)
            {
                addAfter(element, placed(picture, box[0], box[1], box[2], box[3]));
            }
        }
    }

    /** A nested svg element holding the picture, scaled into the place. */
    private Element placed(SVGDocument picture, String x, String y, String width, String height)
    {
        Element root = picture.getDocumentElement();
        Element nested = (Element) document.importNode(root, true);
        if (attr(root, "viewBox") == null && attr(root, "width") != null && attr(root, "height") != null)
        {
            nested.setAttributeNS(null, "viewBox", "0 0 " + attr(root, "width").replaceAll("[^0-9.]", "") + " " + attr(root, "height").replaceAll("[^0-9.]", ""));
        }
        nested.setAttributeNS(null, "x", x);
        nested.setAttributeNS(null, "y", y);
        nested.setAttributeNS(null, "width", width);
        nested.setAttributeNS(null, "height", height);
        return nested;
    }

    /** A picture of the model's image folder, or null when there is none. */
    private SVGDocument load(String model, String name)
    {
        if (name == null || name.isEmpty())
        {
            return null;
        }
        String file = name.endsWith(".svg") ? name : name + ".svg";
        String folder = CmlDeviceDOMFactory.getSVGLocation(type) + "/" + model;
        InputStream in = CmlDeviceDOMFactory.openResource(folder, file);
        if (in == null)
        {
            return null;
        }
        try
        {
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
            return factory.createSVGDocument("file:/" + folder + "/" + file, in);
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // already read
            }
        }
    }
}
