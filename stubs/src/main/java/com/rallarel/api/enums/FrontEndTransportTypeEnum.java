// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class FrontEndTransportTypeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final FrontEndTransportTypeEnum Unknown = new FrontEndTransportTypeEnum("Unknown", 1, "Unknown");
    public static final FrontEndTransportTypeEnum FibreChannel = new FrontEndTransportTypeEnum("FibreChannel", 2, "Fibre Channel");
    public static final FrontEndTransportTypeEnum Iscsi = new FrontEndTransportTypeEnum("Iscsi", 4, "iSCSI");
    public static final FrontEndTransportTypeEnum Sas = new FrontEndTransportTypeEnum("Sas", 8, "SAS");

    private FrontEndTransportTypeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static FrontEndTransportTypeEnum[] values() {
        return new FrontEndTransportTypeEnum[] { Unknown, FibreChannel, Iscsi, Sas };
    }

    /** The constant with this API name or display text, or null. */
    public static FrontEndTransportTypeEnum getEnum(String name) {
        return find(values(), name);
    }

    /** The constant with this API value, or null. */
    public static FrontEndTransportTypeEnum getEnum(int value) {
        return find(values(), value);
    }
}
