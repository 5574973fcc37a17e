// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class ReplicationTypeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final ReplicationTypeEnum Asynchronous = new ReplicationTypeEnum("Asynchronous", 1, "Asynchronous");
    public static final ReplicationTypeEnum Synchronous = new ReplicationTypeEnum("Synchronous", 2, "Synchronous");
    public static final ReplicationTypeEnum LegacySynchronous = new ReplicationTypeEnum("LegacySynchronous", 3, "Legacy Synchronous");
    public static final ReplicationTypeEnum OneTimeCopy = new ReplicationTypeEnum("OneTimeCopy", 4, "One Time Copy");

    private ReplicationTypeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static ReplicationTypeEnum[] values() {
        return new ReplicationTypeEnum[] { Asynchronous, Synchronous, LegacySynchronous, OneTimeCopy };
    }

    /** The constant with this API name or display text, or null. */
    public static ReplicationTypeEnum getEnum(String name) {
        return find(values(), name);
    }
}
