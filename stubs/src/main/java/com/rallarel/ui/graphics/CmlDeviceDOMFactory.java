// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

import com.rallarel.api.enums.StatusEnum;

/**
 * Builds the hardware pictures: the SVG document of a model of a device type, read with Batik
 * from the image folder of the type (svg/&lt;type&gt;/&lt;model&gt;/&lt;model&gt;.svg). When a
 * model has no picture, the device gets a blank placeholder picture and hasSVGDocument answers
 * false.
 */
public final class CmlDeviceDOMFactory
{
    public enum DeviceDOMType
    {
        DISK, ENCLOSURE, CONTROLLER, IOMODULE, POWERSUPPLY, DRAWER, APPLIANCE
    }

    public static final int PLACEHOLDER_WIDTH = 800;
    public static final int PLACEHOLDER_HEIGHT = 200;

    private CmlDeviceDOMFactory()
    {
    }

    /** The image folder of the pictures of the type. */
    public static String getSVGLocation(DeviceDOMType type)
    {
        return "svg/" + type.name().toLowerCase();
    }

    private static InputStream open(String model, DeviceDOMType type)
    {
        if (model == null || model.isEmpty() || type == null)
        {
            return null;
        }
        return openResource(getSVGLocation(type) + "/" + model, model + ".svg");
    }

    /** A file of the image folder (images/&lt;folder&gt;/&lt;file&gt; on the class path), or null when there is none. */
    static InputStream openResource(String folder, String file)
    {
        return CmlDeviceDOMFactory.class.getClassLoader().getResourceAsStream("images/" + folder + "/" + file);
    }

    /** Whether there is a picture of the model. */
    public static boolean hasSVGDocument(String model, DeviceDOMType type)
    {
        InputStream in = open(model, type);
        if (in == null)
        {
            return false;
        }
        try
        {
            in.close();
        }
        catch (IOException e)
        {
            // nothing was read
        }
        return true;
    }

    /** The picture of the model, or a blank placeholder picture when there is none or it can't be read. */
    public static CmlDeviceDOM buildDeviceDOM(String model, DeviceDOMType type)
    {
        SVGDocument document = null;
        InputStream in = open(model, type);
        if (in != null)
        {
            try
            {
                SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
                document = factory.createSVGDocument("file:/" + getSVGLocation(type) + "/" + model + "/" + model + ".svg", in);
            }
            catch (IOException e)
            {
                document = null;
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
        boolean placeholder = document == null;
        if (placeholder)
        {
            document = createBlankDocument(PLACEHOLDER_WIDTH, PLACEHOLDER_HEIGHT);
        }
        return new CmlDeviceDOM(model, type, document, placeholder);
    }

    /** An empty SVG document of the size. */
    public static SVGDocument createBlankDocument(int width, int height)
    {
        SVGDocument document = (SVGDocument) SVGDOMImplementation.getDOMImplementation().createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
        Element root = document.getDocumentElement();
        root.setAttributeNS(null, "width", Integer.toString(width));
        root.setAttributeNS(null, "height", Integer.toString(height));
        root.setAttributeNS(null, "viewBox", "0 0 " + width + " " + height);
        return document;
    }

    /** Every element of pictures of the type with the status Up, as the starting status map. */
    public static HashMap<String, StatusEnum> getDefaultMap(DeviceDOMType type)
    {
        HashMap<String, StatusEnum> map = new HashMap<String, StatusEnum>();
        for (Map.Entry<String, String> entry : CmlDeviceDOMElements.getElements(type).entrySet())
        {
            if (type != DeviceDOMType.DISK || entry.getKey().startsWith("DSK_DISK"))
            {
                map.put(entry.getKey(), StatusEnum.Up);
            }
        }
        return map;
    }
}
