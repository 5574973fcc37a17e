// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class FluidFsAdminScopeLevelEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final FluidFsAdminScopeLevelEnum Global = new FluidFsAdminScopeLevelEnum("Global", 1, "Global");
    public static final FluidFsAdminScopeLevelEnum Volume = new FluidFsAdminScopeLevelEnum("Volume", 2, "Volume");

    private FluidFsAdminScopeLevelEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static FluidFsAdminScopeLevelEnum[] values() {
        return new FluidFsAdminScopeLevelEnum[] { Global, Volume };
    }

    /** The constant with this API name or display text, or null. */
    public static FluidFsAdminScopeLevelEnum getEnum(String name) {
        return find(values(), name);
    }
}
