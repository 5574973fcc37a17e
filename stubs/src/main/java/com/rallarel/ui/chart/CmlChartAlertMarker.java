// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.awt.Color;
import java.util.Date;

/** An alert shown on a time chart as a vertical line at its time, labelled with its message. */
public class CmlChartAlertMarker
{
    private final Date time;
    private final String message;
    private final Color color;

    public CmlChartAlertMarker(Date time, String message, Color color)
    {
        this.time = time;
        this.message = message;
        this.color = color;
    }

    public Date getTime()
    {
        return time;
    }

    public String getMessage()
    {
        return message;
    }

    public Color getColor()
    {
        return color;
    }
}
