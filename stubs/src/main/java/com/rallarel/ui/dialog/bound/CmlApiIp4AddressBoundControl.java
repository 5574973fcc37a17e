// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.config.RallarelApiAttribute;

/** An IPv4 address in a text field; an empty field is taken. */
public class CmlApiIp4AddressBoundControl extends CmlApiIpAddressBoundControl
{
    public CmlApiIp4AddressBoundControl(RallarelApiAttribute<?> attr, String value)
    {
        super(attr, value, 40);
    }

    public CmlApiIp4AddressBoundControl(RallarelApiAttribute<?> attr, String value, int columns)
    {
        super(attr, value, columns);
    }

    @Override
    protected boolean isValidAddress(String text)
    {
        return isIpv4Address(text);
    }
}
