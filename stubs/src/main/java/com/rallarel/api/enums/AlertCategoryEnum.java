// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class AlertCategoryEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final AlertCategoryEnum Connectivity = new AlertCategoryEnum("Connectivity", 1, "Connectivity");
    public static final AlertCategoryEnum Disk = new AlertCategoryEnum("Disk", 2, "Disk");
    public static final AlertCategoryEnum Hardware = new AlertCategoryEnum("Hardware", 5, "Hardware");
    public static final AlertCategoryEnum Storage = new AlertCategoryEnum("Storage", 4, "Storage");
    public static final AlertCategoryEnum System = new AlertCategoryEnum("System", 3, "System");

    private AlertCategoryEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static AlertCategoryEnum[] values() {
        return new AlertCategoryEnum[] { Connectivity, Disk, Hardware, Storage, System };
    }

    /** The constant with this API name or display text, or null. */
    public static AlertCategoryEnum getEnum(String name) {
        return find(values(), name);
    }
}
