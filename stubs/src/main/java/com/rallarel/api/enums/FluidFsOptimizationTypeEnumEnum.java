// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class FluidFsOptimizationTypeEnumEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final FluidFsOptimizationTypeEnumEnum Dedup = new FluidFsOptimizationTypeEnumEnum("Dedup", 0, "Deduplication");
    public static final FluidFsOptimizationTypeEnumEnum DedupAndCompression = new FluidFsOptimizationTypeEnumEnum("DedupAndCompression", 1, "Deduplication and Compression");

    private FluidFsOptimizationTypeEnumEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static FluidFsOptimizationTypeEnumEnum[] values() {
        return new FluidFsOptimizationTypeEnumEnum[] { Dedup, DedupAndCompression };
    }

    /** The constant with this API name or display text, or null. */
    public static FluidFsOptimizationTypeEnumEnum getEnum(String name) {
        return find(values(), name);
    }
}
