// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class DirectoryServiceTypeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final DirectoryServiceTypeEnum ActiveDirectory = new DirectoryServiceTypeEnum("ActiveDirectory", 1, "Active Directory");
    public static final DirectoryServiceTypeEnum OpenLdap = new DirectoryServiceTypeEnum("OpenLdap", 2, "OpenLDAP");

    private DirectoryServiceTypeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static DirectoryServiceTypeEnum[] values() {
        return new DirectoryServiceTypeEnum[] { ActiveDirectory, OpenLdap };
    }

    /** The constant with this API name or display text, or null. */
    public static DirectoryServiceTypeEnum getEnum(String name) {
        return find(values(), name);
    }
}
