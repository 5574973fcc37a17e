// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.regex.Pattern;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/**
 * An IP address (IPv4 or IPv6) in a text field without white space. An empty field is taken;
 * any other text must be an address.
 */
public class CmlApiIpAddressBoundControl extends CmlApiStringBoundControl
{
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public CmlApiIpAddressBoundControl(RallarelApiAttribute<?> attr, String value)
    {
        this(attr, value, 40);
    }

    public CmlApiIpAddressBoundControl(RallarelApiAttribute<?> attr, String value, int columns)
    {
        super(attr, value, columns);
        getTextField().addWhiteSpaceNonAllowed();
    }

    public static boolean isIpv4Address(String text)
    {
        return text != null && IPV4.matcher(text).matches();
    }

    public static boolean isIpv6Address(String text)
    {
        if (text == null || text.indexOf(':') < 0)
        {
            return false;
        }
        String address = text;
        int percent = address.indexOf('%');
        if (percent >= 0)
        {
            address = address.substring(0, percent);
        }
        int groups = 0;
        boolean compressed = address.contains("::");
        if (compressed && address.indexOf("::") != address.lastIndexOf("::"))
        {
            return false;
        }
        String[] parts = address.split(":", -1);
        for (int i = 0; i < parts.length; i++)
        {
            String part = parts[i];
            if (part.isEmpty())
            {
                continue;
            }
            if (i == parts.length - 1 && part.contains("."))
            {
                if (!isIpv4Address(part))
                {
                    return false;
                }
                groups += 2;
                continue;
            }
            if (part.length() > 4 || !part.matches("[0-9a-fA-F]+"))
            {
                return false;
            }
            groups++;
        }
        if ((address.startsWith(":") && !address.startsWith("::")) || (address.endsWith(":") && !address.endsWith("::")))
        {
            return false;
        }
        return compressed ? groups < 8 : groups == 8;
    }

    /** Whether the text is an address this control takes. */
    protected boolean isValidAddress(String text)
    {
        return isIpv4Address(text) || isIpv6Address(text);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        String text = getText().trim();
        if (!text.isEmpty() && !isValidAddress(text))
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": \"" + text + "\" is not a valid IP address.");
        }
        return super.validate();
    }

    @Override
    public String getAttributeString()
    {
        return getText().trim();
    }

    @Override
    protected Object getAttributeValue()
    {
        return getText().trim();
    }
}
