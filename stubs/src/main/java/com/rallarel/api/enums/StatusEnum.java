// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

/**
 * The status of an object. A class with constants rather than a Java enum, because the client casts a
 * FluidFsComponentStatusEnum[] to StatusEnum[], which compiles only when FluidFsComponentStatusEnum
 * extends this type, and compares statuses with numbers (getStatus().equals(2)).
 */
public class StatusEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final StatusEnum Up = new StatusEnum("Up", 1, "Up");
    public static final StatusEnum Down = new StatusEnum("Down", 2, "Down");
    public static final StatusEnum Degraded = new StatusEnum("Degraded", 3, "Degraded");

    protected StatusEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static StatusEnum[] values() {
        return new StatusEnum[] { Up, Down, Degraded };
    }

    /** The constant with this API name or display text, or null. */
    public static StatusEnum getEnum(String name) {
        return find(values(), name);
    }
}
