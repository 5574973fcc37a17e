// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import java.io.Serializable;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * The status of an object. A class with constants rather than a Java enum, because the client casts a
 * FluidFsComponentStatusEnum[] to StatusEnum[], which compiles only when FluidFsComponentStatusEnum
 * extends this type. Each constant is the only instance of its name: equality is identity, also after
 * crossing the wire (readResolve).
 */
public class StatusEnum implements RallarelApiBaseEnum, Serializable {

    private static final long serialVersionUID = 1L;

    public static final StatusEnum Up = new StatusEnum("Up", 1, "Up");
    public static final StatusEnum Down = new StatusEnum("Down", 2, "Down");
    public static final StatusEnum Degraded = new StatusEnum("Degraded", 3, "Degraded");

    private final String name;
    private final int value;
    private final String uiString;

    protected StatusEnum(String name, int value, String uiString) {
        this.name = name;
        this.value = value;
        this.uiString = uiString;
    }

    /** The constant's name, as a Java enum gives it. */
    public final String name() {
        return name;
    }

    /** The number the API sends for this constant. */
    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getApiName() {
        return name;
    }

    @Override
    public String getUiString() {
        return uiString;
    }

    /** The API's own text for this constant: its name. */
    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static StatusEnum[] values() {
        return new StatusEnum[] { Up, Down, Degraded };
    }

    /** The constant with this API name or display text, or null. */
    public static StatusEnum getEnum(String name) {
        return find(values(), name);
    }

    /** The constants of this constant's own type. */
    protected StatusEnum[] constants() {
        return values();
    }

    static <E extends StatusEnum> E find(E[] constants, String name) {
        for (E e : constants) {
            if (e.name().equals(name) || e.getUiString().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** A constant read from a stream is replaced by the one of the same name. */
    protected Object readResolve() {
        for (StatusEnum e : constants()) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return this;
    }
}
