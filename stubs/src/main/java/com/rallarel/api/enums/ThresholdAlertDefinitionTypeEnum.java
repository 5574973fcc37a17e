// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ThresholdAlertDefinitionTypeEnum implements RallarelApiBaseEnum {
    TotalIops(1, "Total IOPS"),
    FrontEndIops(2, "Front End IOPS"),
    TotalKbPerSecond(3, "Total KB per Second"),
    FrontEndKbPerSecond(4, "Front End KB per Second"),
    Latency(5, "Latency"),
    IoPending(6, "IO Pending"),
    CpuUsage(7, "CPU Usage"),
    MemoryUsage(8, "Memory Usage"),
    PercentComplete(9, "Percent Complete"),
    PercentPipeUsed(10, "Percent Pipe Used"),
    PercentUsed(11, "Percent Used"),
    ActualSpace(12, "Actual Space"),
    ActiveGrowth(13, "Active Growth"),
    AmountRemaining(14, "Amount Remaining"),
    ReplaySpace(15, "Replay Space"),
    ReplayGrowth(16, "Replay Growth");

    private final int value;
    private final String uiString;

    private ThresholdAlertDefinitionTypeEnum(int value, String uiString) {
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
    public static ThresholdAlertDefinitionTypeEnum getEnum(String name) {
        for (ThresholdAlertDefinitionTypeEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
