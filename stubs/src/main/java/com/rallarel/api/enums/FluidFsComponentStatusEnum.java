// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

/**
 * The status of a FluidFS hardware component. It extends StatusEnum because the client casts arrays
 * of it to StatusEnum[] (FluidFsApplianceStatusUi) when it folds component statuses into a status.
 */
public class FluidFsComponentStatusEnum extends StatusEnum {

    private static final long serialVersionUID = 1L;

    public static final FluidFsComponentStatusEnum Optimal = new FluidFsComponentStatusEnum("Optimal", 0, "Optimal");
    public static final FluidFsComponentStatusEnum NotOptimal = new FluidFsComponentStatusEnum("NotOptimal", 1, "Not Optimal");
    public static final FluidFsComponentStatusEnum Critical = new FluidFsComponentStatusEnum("Critical", 2, "Critical");

    private FluidFsComponentStatusEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static FluidFsComponentStatusEnum[] values() {
        return new FluidFsComponentStatusEnum[] { Optimal, NotOptimal, Critical };
    }

    /** The constant with this API name or display text, or null. */
    public static FluidFsComponentStatusEnum getEnum(String name) {
        return find(values(), name);
    }
}
