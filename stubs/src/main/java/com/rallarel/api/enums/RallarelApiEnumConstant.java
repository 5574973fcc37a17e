// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * An API enum written as a class with one constant per name rather than as a Java enum: the client
 * compares these values with the numbers the API sends (getTransportType().equals(1)), which a Java
 * enum, whose equals is final, never equals. A constant equals itself and the Integer of its own value.
 * Each constant is the only instance of its name: equality is identity, also after crossing the wire
 * (readResolve).
 */
public abstract class RallarelApiEnumConstant implements RallarelApiBaseEnum, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final int value;
    private final String uiString;

    protected RallarelApiEnumConstant(String name, int value, String uiString) {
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

    /** The same constant, or the Integer of this constant's value. */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Integer) {
            return ((Integer) other).intValue() == value;
        }
        return this == other;
    }

    @Override
    public int hashCode() {
        return value;
    }

    /** The constant with this API name or display text, or null. */
    static <E extends RallarelApiEnumConstant> E find(E[] constants, String name) {
        for (E e : constants) {
            if (e.name().equals(name) || e.getUiString().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** The constant with this API value, or null. */
    static <E extends RallarelApiEnumConstant> E find(E[] constants, int value) {
        for (E e : constants) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

    /** A constant read from a stream is replaced by the constant of its class with the same name. */
    protected Object readResolve() throws IllegalAccessException {
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == getClass()) {
                RallarelApiEnumConstant constant = (RallarelApiEnumConstant) field.get(null);
                if (constant.name.equals(name)) {
                    return constant;
                }
            }
        }
        return this;
    }
}
