// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.graphics;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.rallarel.ui.graphics.CmlDeviceDOMFactory.DeviceDOMType;

/**
 * The element ids a hardware picture of each type can hold, with what each stands for. The ids
 * follow the tags the views build (DSK_DISK3, ENC_PSU1, CNT2_SLOTPORT11, ENC_EXPANDER2A ...).
 */
public final class CmlDeviceDOMElements
{
    /** Disk slots of a disk picture. */
    public static final int MAX_DISKS = 24;
    public static final int MAX_DRAWERS = 5;
    public static final int MAX_SLOTS = 7;
    public static final int MAX_PORTS = 4;

    private static final Map<DeviceDOMType, LinkedHashMap<String, String>> ELEMENTS = new EnumMap<DeviceDOMType, LinkedHashMap<String, String>>(DeviceDOMType.class);

    static
    {
        LinkedHashMap<String, String> disk = new LinkedHashMap<String, String>();
        for (int i = 1; i <= MAX_DISKS; i++)
        {
            disk.put("DSK_DISK" + i, "Disk " + i);
        }
        for (int i = 1; i <= MAX_DISKS; i++)
        {
            disk.put("DSK_INDICATOR" + i, "Indicator of disk " + i);
        }
        ELEMENTS.put(DeviceDOMType.DISK, disk);

        LinkedHashMap<String, String> drawer = new LinkedHashMap<String, String>();
        for (int i = 1; i <= MAX_DRAWERS; i++)
        {
            drawer.put("DSK_DRAWER" + i, "Drawer " + i);
        }
        ELEMENTS.put(DeviceDOMType.DRAWER, drawer);

        LinkedHashMap<String, String> power = new LinkedHashMap<String, String>();
        for (int i = 1; i <= 4; i++)
        {
            power.put("ENC_PSU" + i, "Power supply " + i);
        }
        ELEMENTS.put(DeviceDOMType.POWERSUPPLY, power);

        LinkedHashMap<String, String> ioModule = new LinkedHashMap<String, String>();
        for (int m = 1; m <= 2; m++)
        {
            ioModule.put("ENC_IOMODULE" + m, "IO module " + m);
            for (char p = 'A'; p <= 'D'; p++)
            {
                ioModule.put("ENC_EXPANDER" + m + p, "Port " + p + " of IO module " + m);
            }
        }
        ioModule.put("TOPO_IMAGE", "Name of the device");
        ELEMENTS.put(DeviceDOMType.IOMODULE, ioModule);

        LinkedHashMap<String, String> enclosure = new LinkedHashMap<String, String>();
        enclosure.putAll(power);
        for (int i = 1; i <= 6; i++)
        {
            enclosure.put("ENC_FAN" + i, "Fan " + i);
        }
        enclosure.putAll(ioModule);
        for (int c = 1; c <= 2; c++)
        {
            enclosure.put("CNT" + c, "Controller " + c);
            for (int s = 1; s <= 3; s++)
            {
                for (int p = 1; p <= MAX_PORTS; p++)
                {
                    enclosure.put("CNT" + c + "_SLOTPORT" + s + p, "Port " + p + " of slot " + s + " of controller " + c);
                }
            }
        }
        ELEMENTS.put(DeviceDOMType.ENCLOSURE, enclosure);

        LinkedHashMap<String, String> controller = new LinkedHashMap<String, String>();
        for (int s = 1; s <= MAX_SLOTS; s++)
        {
            controller.put("CNT_CARDSLOT" + s, "Card slot " + s);
            for (int p = 1; p <= MAX_PORTS; p++)
            {
                controller.put("CNT_SLOTPORT" + s + p, "Port " + p + " of slot " + s);
            }
        }
        for (int i = 1; i <= 2; i++)
        {
            controller.put("CNT_PSU" + i, "Power supply " + i);
        }
        controller.put("TOPO_IMAGE", "Name of the device");
        ELEMENTS.put(DeviceDOMType.CONTROLLER, controller);

        LinkedHashMap<String, String> appliance = new LinkedHashMap<String, String>();
        for (int c = 1; c <= 2; c++)
        {
            appliance.put("CNT" + c, "Controller " + c);
        }
        appliance.putAll(power);
        ELEMENTS.put(DeviceDOMType.APPLIANCE, appliance);
    }

    private CmlDeviceDOMElements()
    {
    }

    /** The element ids of pictures of the type, in picture order, with what each stands for. */
    public static java.util.HashMap<String, String> getElements(DeviceDOMType type)
    {
        LinkedHashMap<String, String> elements = ELEMENTS.get(type);
        return elements == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(elements);
    }
}
