// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.util.Collection;
import java.util.Collections;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;

import com.rallarel.api.config.RallarelApiAttribute;

/** Builds a time chart of one value of a list of value objects (a history). */
public class CmlMethodObjectChart<T>
{
    private static volatile boolean showSlider = false;

    private final String title;
    private final String yLabel;
    private final RallarelApiAttribute<?> timeAttr;
    private final RallarelApiAttribute<?> valueAttr;

    public CmlMethodObjectChart(String title, String yLabel, RallarelApiAttribute<?> timeAttr, RallarelApiAttribute<?> valueAttr)
    {
        this.title = title;
        this.yLabel = yLabel;
        this.timeAttr = timeAttr;
        this.valueAttr = valueAttr;
    }

    public static void setShowSlider(boolean show)
    {
        showSlider = show;
    }

    public CmlChart generateChart(Object[] data, boolean showLegend)
    {
        return build(data, showLegend);
    }

    public CmlChart generateChart(Collection<?> data, boolean showLegend)
    {
        return build(data, showLegend);
    }

    private CmlChart build(Object data, boolean showLegend)
    {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(title, "", yLabel,
                CmlChartData.timeSeries(CmlChartData.objects(data), timeAttr, Collections.singletonList(valueAttr), 1, null), showLegend, true, false);
        return new CmlChart(chart, showSlider);
    }
}
