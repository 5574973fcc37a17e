// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class FluidFsSaclSmbAuditingEventEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final FluidFsSaclSmbAuditingEventEnum OnSuccess = new FluidFsSaclSmbAuditingEventEnum("OnSuccess", 1, "On Success");
    public static final FluidFsSaclSmbAuditingEventEnum OnFailure = new FluidFsSaclSmbAuditingEventEnum("OnFailure", 2, "On Failure");

    private FluidFsSaclSmbAuditingEventEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static FluidFsSaclSmbAuditingEventEnum[] values() {
        return new FluidFsSaclSmbAuditingEventEnum[] { OnSuccess, OnFailure };
    }

    /** The constant with this API name or display text, or null. */
    public static FluidFsSaclSmbAuditingEventEnum getEnum(String name) {
        return find(values(), name);
    }
}
