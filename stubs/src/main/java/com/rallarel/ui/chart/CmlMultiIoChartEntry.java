// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.rallarel.api.config.RallarelApiAttribute;

/**
 * One chart of a multi-chart IO panel: its title, the time attribute, the value attributes (one
 * line each), a divisor for the values (1000 turns microseconds into milliseconds), a fixed top
 * of the value axis (max; -1 lets the chart choose), and the alerts and thresholds to mark.
 */
public class CmlMultiIoChartEntry
{
    private final String title;
    private final long max;
    private final boolean stacked;
    private final RallarelApiAttribute<?> timeAttr;
    private final Collection<? extends CmlChartAlertMarker> alerts;
    private final Collection<CmlChartThresholdMarker> thresholds;
    private final int divideBy;
    private final boolean wholeNumbers;
    private final List<RallarelApiAttribute<?>> attrs;

    /**
     * The full form: stacked draws the lines as stacked areas, wholeNumbers keeps the value axis
     * to whole numbers (counts).
     */
    public CmlMultiIoChartEntry(String title, long max, boolean stacked, RallarelApiAttribute<?> timeAttr, Collection<CmlChartAlertMarker> alerts,
            Collection<CmlChartThresholdMarker> thresholds, int divideBy, boolean wholeNumbers, RallarelApiAttribute<?>... attrs)
    {
        this.title = title;
        this.max = max;
        this.stacked = stacked;
        this.timeAttr = timeAttr;
        this.alerts = alerts == null ? Collections.<CmlChartAlertMarker> emptyList() : alerts;
        this.thresholds = thresholds == null ? Collections.<CmlChartThresholdMarker> emptyList() : thresholds;
        this.divideBy = divideBy <= 0 ? 1 : divideBy;
        this.wholeNumbers = wholeNumbers;
        this.attrs = new ArrayList<RallarelApiAttribute<?>>(Arrays.asList(attrs));
    }

    public CmlMultiIoChartEntry(String title, RallarelApiAttribute<?> timeAttr, RallarelApiAttribute<?>... attrs)
    {
        this(title, -1, false, timeAttr, null, null, 1, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, RallarelApiAttribute<?> timeAttr, Collection<CmlChartThresholdMarker> thresholds, RallarelApiAttribute<?>... attrs)
    {
        this(title, -1, false, timeAttr, null, thresholds, 1, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, null, null, 1, false, attrs);
    }

    /** With wholeNumbers the value axis shows whole numbers only (counts). */
    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, boolean wholeNumbers, RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, null, null, 1, wholeNumbers, attrs);
    }

    /** The value attributes given as a collection. */
    public CmlMultiIoChartEntry(String title, long max, boolean stacked, RallarelApiAttribute<?> timeAttr, Collection<? extends RallarelApiAttribute<?>> attrs)
    {
        this(title, max, stacked, timeAttr, null, 1, attrs);
    }

    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, int divideBy, RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, null, null, divideBy, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, RallarelApiAttribute<?> timeAttr, Collection<CmlChartThresholdMarker> thresholds, List<CmlChartAlertMarker> alerts,
            RallarelApiAttribute<?>... attrs)
    {
        this(title, -1, false, timeAttr, alerts, thresholds, 1, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, Collection<CmlChartThresholdMarker> thresholds,
            RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, null, thresholds, 1, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, Collection<CmlChartThresholdMarker> thresholds, int divideBy,
            RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, null, thresholds, divideBy, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, List<CmlChartAlertMarker> alerts, RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, alerts, null, 1, false, attrs);
    }

    public CmlMultiIoChartEntry(String title, long max, RallarelApiAttribute<?> timeAttr, Collection<CmlChartThresholdMarker> thresholds,
            List<CmlChartAlertMarker> alerts, RallarelApiAttribute<?>... attrs)
    {
        this(title, max, false, timeAttr, alerts, thresholds, 1, false, attrs);
    }

    /** The value attributes given as a collection. */
    public CmlMultiIoChartEntry(String title, long max, boolean stacked, RallarelApiAttribute<?> timeAttr, Collection<CmlChartThresholdMarker> thresholds,
            int divideBy, Collection<? extends RallarelApiAttribute<?>> attrs)
    {
        this(title, max, stacked, timeAttr, null, thresholds, divideBy, false,
                attrs == null ? new RallarelApiAttribute<?>[0] : attrs.toArray(new RallarelApiAttribute<?>[attrs.size()]));
    }

    public String getTitle()
    {
        return title;
    }

    public long getMax()
    {
        return max;
    }

    public boolean isStacked()
    {
        return stacked;
    }

    public RallarelApiAttribute<?> getTimeAttr()
    {
        return timeAttr;
    }

    public Collection<? extends CmlChartAlertMarker> getAlerts()
    {
        return alerts;
    }

    public Collection<CmlChartThresholdMarker> getThresholds()
    {
        return thresholds;
    }

    public int getDivideBy()
    {
        return divideBy;
    }

    public boolean isWholeNumbers()
    {
        return wholeNumbers;
    }

    public List<RallarelApiAttribute<?>> getAttrs()
    {
        return Collections.unmodifiableList(attrs);
    }
}
