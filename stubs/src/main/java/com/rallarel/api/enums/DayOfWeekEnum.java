// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum DayOfWeekEnum implements RallarelApiBaseEnum {
    Sunday(1, "Sunday"),
    Monday(2, "Monday"),
    Tuesday(3, "Tuesday"),
    Wednesday(4, "Wednesday"),
    Thursday(5, "Thursday"),
    Friday(6, "Friday"),
    Saturday(7, "Saturday");

    private final int value;
    private final String uiString;

    private DayOfWeekEnum(int value, String uiString) {
        this.value = value;
        this.uiString = uiString;
    }

    /** The number the API sends for this constant. */
    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }

    @Override
    public String getApiName() {
        return name();
    }

    @Override
    public String getUiString() {
        return uiString;
    }

    /** The API's own text for this constant: its name. */
    @Override
    public String getDescription() {
        return name();
    }

    /** The constant with this API name or display text, or null. */
    public static DayOfWeekEnum getEnum(String name) {
        for (DayOfWeekEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static List<DayOfWeekEnum> getList() {
        return new ArrayList<DayOfWeekEnum>(Arrays.asList(values()));
    }

    public static DayOfWeekEnum[] createArray(Collection<DayOfWeekEnum> list) {
        return list.toArray(new DayOfWeekEnum[list.size()]);
    }
}
