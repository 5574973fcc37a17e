// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;

/**
 * Builds storage charts in GB: a time chart of the size attributes of a history, or a bar chart
 * of the size attributes of one usage object.
 */
public class CmlStorageChart<T>
{
    private static volatile boolean showSlider = false;

    private final String title;
    private final RallarelApiAttribute<?> timeAttr;
    private final boolean horizontal;
    private final List<RallarelApiAttribute<?>> attrs;
    private Collection<CmlChartThresholdMarker> thresholds;

    /** A time chart of the size attributes against the time attribute. */
    public CmlStorageChart(String title, RallarelApiAttribute<?> timeAttr, RallarelApiAttribute<?>... attrs)
    {
        this.title = title;
        this.timeAttr = timeAttr;
        this.horizontal = false;
        this.attrs = new ArrayList<RallarelApiAttribute<?>>(Arrays.asList(attrs));
    }

    /** A bar chart of the size attributes, with horizontal bars when horizontal is set. */
    public CmlStorageChart(String title, boolean horizontal, RallarelApiAttribute<?>... attrs)
    {
        this.title = title;
        this.timeAttr = null;
        this.horizontal = horizontal;
        this.attrs = new ArrayList<RallarelApiAttribute<?>>(Arrays.asList(attrs));
    }

    public static void setShowSlider(boolean show)
    {
        showSlider = show;
    }

    public void setThresholdList(Collection<CmlChartThresholdMarker> thresholds)
    {
        this.thresholds = thresholds;
    }

    public CmlChart generateChart(Object[] data)
    {
        return build(data, title, true);
    }

    public CmlChart generateChart(Object[] data, boolean showLegend)
    {
        return build(data, title, showLegend);
    }

    public CmlChart generateChart(Collection<?> data, boolean showLegend)
    {
        return build(data, title, showLegend);
    }

    /** With showTitle unset the chart has no title. */
    public CmlChart generateChart(Object[] data, boolean showLegend, boolean showTitle)
    {
        return build(data, showTitle ? title : null, showLegend);
    }

    /** A chart titled chartTitle. */
    public CmlChart generateChart(Object[] data, String chartTitle)
    {
        return build(data, chartTitle, true);
    }

    public CmlChart generateChart(Collection<?> data, String chartTitle)
    {
        return build(data, chartTitle, true);
    }

    private CmlChart build(Object data, String chartTitle, boolean showLegend)
    {
        List<RallarelApiObject> objects = CmlChartData.objects(data);
        JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "", "GB",
                CmlChartData.timeSeries(objects, timeAttr, attrs, 1, null), showLegend, true, false);
        CmlChart.addMarkers(chart.getPlot(), null, thresholds);
        return new CmlChart(chart, showSlider);
    }

    /** A bar chart of the object's size attributes in GB, laid out by the key type. */
    public CmlChart generateBarChart(RallarelApiObject current, boolean showLegend, CmlCategoryDataset.KeyType keyType)
    {
        CmlCategoryDataset dataset = new CmlCategoryDataset(keyType, title);
        for (RallarelApiAttribute<?> attr : attrs)
        {
            double value = CmlChartData.number(current, attr);
            dataset.addValue(CmlChartData.name(attr), Double.isNaN(value) ? 0 : value);
        }
        JFreeChart chart = ChartFactory.createBarChart(title, "", "GB", dataset,
                horizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL, showLegend, true, false);
        CmlChart.addMarkers(chart.getPlot(), null, thresholds);
        return new CmlChart(chart);
    }
}
