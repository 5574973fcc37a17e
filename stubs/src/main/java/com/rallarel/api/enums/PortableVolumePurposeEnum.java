// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class PortableVolumePurposeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final PortableVolumePurposeEnum Copy = new PortableVolumePurposeEnum("Copy", 1, "Copy");
    public static final PortableVolumePurposeEnum Restore = new PortableVolumePurposeEnum("Restore", 2, "Restore");

    private PortableVolumePurposeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static PortableVolumePurposeEnum[] values() {
        return new PortableVolumePurposeEnum[] { Copy, Restore };
    }

    /** The constant with this API name or display text, or null. */
    public static PortableVolumePurposeEnum getEnum(String name) {
        return find(values(), name);
    }
}
