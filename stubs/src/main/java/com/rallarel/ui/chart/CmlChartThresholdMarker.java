// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.awt.Color;

/** A threshold shown on a chart as a horizontal line at its value, labelled with its name. */
public class CmlChartThresholdMarker
{
    private final double value;
    private final String label;
    private final Color color;

    public CmlChartThresholdMarker(double value, String label, Color color)
    {
        this.value = value;
        this.label = label;
        this.color = color;
    }

    public double getValue()
    {
        return value;
    }

    public String getLabel()
    {
        return label;
    }

    public Color getColor()
    {
        return color;
    }
}
