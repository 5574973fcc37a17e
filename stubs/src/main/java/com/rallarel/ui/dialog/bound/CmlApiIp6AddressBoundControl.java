// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.config.RallarelApiAttribute;

/** An IPv6 address in a text field; an empty field is taken. */
public class CmlApiIp6AddressBoundControl extends CmlApiIpAddressBoundControl
{
    public CmlApiIp6AddressBoundControl(RallarelApiAttribute<?> attr, String value)
    {
        super(attr, value, 40);
    }

    public CmlApiIp6AddressBoundControl(RallarelApiAttribute<?> attr, String value, int columns)
    {
        super(attr, value, columns);
    }

    @Override
    protected boolean isValidAddress(String text)
    {
        return isIpv6Address(text);
    }
}
