/*
 * Restricts a string-array bound control so that each new entry must look like a DNS domain name
 * before it is added. Every constructor passes its arguments straight to the parent control, and
 * only the add action is changed: the trimmed text field value is checked against a pattern, and
 * the parent's add runs only when it matches.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * This is used for forcing DNS domain changes to really be domains
 *
 */
public class FluidFsBoundDnsDomainArray extends CmlApiStringArrayBoundControl
{
    /**
     * Matches one or more dot-separated labels, each 1 to 63 characters of letters, digits,
     * hyphens or underscores, where a hyphen may not start or end a label; "example.com" matches
     * but "-bad.com" and "a..b" do not.
     */
    private static final String DNS_DOMAIN_NAME_REGEX = "^([a-zA-Z0-9\\_]([a-zA-Z0-9\\-\\_]{0,61}[a-zA-Z0-9\\_])?\\.)*[a-zA-Z0-9\\_]([a-zA-Z0-9\\-\\_]{0,61}[a-zA-Z0-9\\_])?$";

    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder)
    {
        super(attr, defaultValue, type, allowReorder);
    }

    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type)
    {
        super(attr, defaultValue, height, type);
    }
    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, int height, String delimiter)
    {
        super(attr, defaultValue, height, delimiter);
    }
    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue)
    {
        super(attr, defaultValue);
    }

    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder)
    {
        super(attr, defaultValue, height, type, allowReorder);
    }

    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder, String delimiter)
    {
        super(attr, defaultValue, height, type, allowReorder, delimiter);
    }
    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, CmlApiStringArrayBoundControl.ControlType type)
    {
        super(attr, defaultValue, type);
    }
    public FluidFsBoundDnsDomainArray(StringArrayApiAttribute attr, String[] defaultValue, int height)
    {
        super(attr, defaultValue, height);
    }

    @Override
    protected void launchAddAction()
    {
        // The text is trimmed first, so surrounding spaces do not cause a mismatch; an empty or
        // all-blank entry fails the pattern and shows the error.
        String textEntry = txtField.getText().trim();

        if(textEntry.matches(DNS_DOMAIN_NAME_REGEX))
        {
            super.launchAddAction();
        }
        else
        {
            // On a mismatch nothing is added and the user sees the catalog's invalid-domain
            // message instead.
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_DnsDomainNameInvalid"));
        }
    }
}
