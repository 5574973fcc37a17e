// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class CacheCardModelEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final CacheCardModelEnum Cha3 = new CacheCardModelEnum("Cha3", 1, "CHA3");

    private CacheCardModelEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static CacheCardModelEnum[] values() {
        return new CacheCardModelEnum[] { Cha3 };
    }

    /** The constant with this API name or display text, or null. */
    public static CacheCardModelEnum getEnum(String name) {
        return find(values(), name);
    }
}
