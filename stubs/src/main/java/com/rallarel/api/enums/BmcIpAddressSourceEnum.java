// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class BmcIpAddressSourceEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final BmcIpAddressSourceEnum Static = new BmcIpAddressSourceEnum("Static", 1, "Static");
    public static final BmcIpAddressSourceEnum Dhcp = new BmcIpAddressSourceEnum("Dhcp", 2, "DHCP");
    public static final BmcIpAddressSourceEnum NotApplicable = new BmcIpAddressSourceEnum("NotApplicable", 3, "Not Applicable");

    private BmcIpAddressSourceEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static BmcIpAddressSourceEnum[] values() {
        return new BmcIpAddressSourceEnum[] { Static, Dhcp, NotApplicable };
    }

    /** The constant with this API name or display text, or null. */
    public static BmcIpAddressSourceEnum getEnum(String name) {
        return find(values(), name);
    }
}
