// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

/**
 * Constants with an API number and display text; each values() call builds a new array, which
 * getEnum passes to find.
 */
public class TransportTypeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final TransportTypeEnum FibreChannel = new TransportTypeEnum("FibreChannel", 1, "Fibre Channel");
    public static final TransportTypeEnum Iscsi = new TransportTypeEnum("Iscsi", 2, "iSCSI");
    public static final TransportTypeEnum FibreChannelOverEthernet = new TransportTypeEnum("FibreChannelOverEthernet", 3, "Fibre Channel over Ethernet");
    public static final TransportTypeEnum Ethernet = new TransportTypeEnum("Ethernet", 4, "Ethernet");
    public static final TransportTypeEnum Sas = new TransportTypeEnum("Sas", 8, "SAS");
    public static final TransportTypeEnum NotAvailable = new TransportTypeEnum("NotAvailable", 10, "Not Available");

    private TransportTypeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static TransportTypeEnum[] values() {
        return new TransportTypeEnum[] { FibreChannel, Iscsi, FibreChannelOverEthernet, Ethernet, Sas, NotAvailable };
    }

    /** The constant with this API name or display text, or null. */
    public static TransportTypeEnum getEnum(String name) {
        return find(values(), name);
    }
}
