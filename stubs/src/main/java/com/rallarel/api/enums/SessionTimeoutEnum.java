// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum SessionTimeoutEnum implements RallarelApiBaseEnum {
    Minutes30(1, "30 Minutes"),
    Hours1(2, "1 Hour"),
    Hours2(3, "2 Hours"),
    Hours4(4, "4 Hours");

    private final int value;
    private final String uiString;

    private SessionTimeoutEnum(int value, String uiString) {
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
    public static SessionTimeoutEnum getEnum(String name) {
        for (SessionTimeoutEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static List<SessionTimeoutEnum> getList() {
        return new ArrayList<SessionTimeoutEnum>(Arrays.asList(values()));
    }
}
