// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class StorageCenterTransportModeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final StorageCenterTransportModeEnum Legacy = new StorageCenterTransportModeEnum("Legacy", 1, "Legacy");
    public static final StorageCenterTransportModeEnum VirtualPort = new StorageCenterTransportModeEnum("VirtualPort", 2, "Virtual Port");

    private StorageCenterTransportModeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static StorageCenterTransportModeEnum[] values() {
        return new StorageCenterTransportModeEnum[] { Legacy, VirtualPort };
    }

    /** The constant with this API name or display text, or null. */
    public static StorageCenterTransportModeEnum getEnum(String name) {
        return find(values(), name);
    }
}
