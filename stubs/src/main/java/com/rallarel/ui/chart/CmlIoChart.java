// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;

/**
 * Builds time charts of numeric values (IO rates, percentages, costs) of a list of objects: one
 * line per value attribute against the time attribute.
 */
public class CmlIoChart<T>
{
    /** What the values are; MB charts show KB values in MB, percent charts range from 0 to 100. */
    public enum IoChartType
    {
        IO("IO/sec"), MB("MB/sec"), FE_IO("FE IO/sec"), FE_MB("FE MB/sec"), Percent("%");

        private final String unit;

        IoChartType(String unit)
        {
            this.unit = unit;
        }

        public String getUnit()
        {
            return unit;
        }
    }

    private static volatile boolean showSlider = false;

    private final String title;
    private final RallarelApiAttribute<?> timeAttr;
    private final List<RallarelApiAttribute<?>> attrs;
    private Collection<CmlChartThresholdMarker> thresholds;

    public CmlIoChart(String title, RallarelApiAttribute<?> timeAttr, RallarelApiAttribute<?>... attrs)
    {
        this.title = title;
        this.timeAttr = timeAttr;
        this.attrs = new ArrayList<RallarelApiAttribute<?>>(Arrays.asList(attrs));
    }

    /** Whether time charts have a slider that narrows the time shown. */
    public static void setShowSlider(boolean show)
    {
        showSlider = show;
    }

    public static boolean isShowSlider()
    {
        return showSlider;
    }

    /** The thresholds drawn on the charts built from now on. */
    public void setThresholdList(Collection<CmlChartThresholdMarker> thresholds)
    {
        this.thresholds = thresholds;
    }

    /** Lays the charts out in a grid of two columns. */
    public static JComponent createMultipleChartGrid(Collection<? extends CmlChart> charts)
    {
        int count = charts == null ? 0 : charts.size();
        JPanel grid = new JPanel(new GridLayout(Math.max(1, (count + 1) / 2), count > 1 ? 2 : 1, 4, 4));
        grid.setOpaque(false);
        if (charts != null)
        {
            for (CmlChart chart : charts)
            {
                grid.add(chart);
            }
        }
        return grid;
    }

    public CmlChart generateChart(Object[] data, boolean showLegend)
    {
        return build(data, title, "", showLegend, null);
    }

    public CmlChart generateChart(Collection<?> data, boolean showLegend)
    {
        return build(data, title, "", showLegend, null);
    }

    public CmlChart generateChart(Object[] data, boolean showLegend, IoChartType type)
    {
        return build(data, title, type.getUnit(), showLegend, type);
    }

    public CmlChart generateChart(Collection<?> data, boolean showLegend, IoChartType type)
    {
        return build(data, title, type.getUnit(), showLegend, type);
    }

    /** A chart of the type with the value axis labelled yLabel. */
    public CmlChart generateChart(Object[] data, IoChartType type, String yLabel)
    {
        return build(data, title, yLabel, true, type);
    }

    public CmlChart generateChart(Collection<?> data, IoChartType type, String yLabel)
    {
        return build(data, title, yLabel, true, type);
    }

    /** A chart titled chartTitle with the value axis labelled yLabel. */
    public CmlChart generateChart(Object[] data, String chartTitle, String yLabel)
    {
        return build(data, chartTitle, yLabel, true, null);
    }

    public CmlChart generateChart(Collection<?> data, String chartTitle, String yLabel)
    {
        return build(data, chartTitle, yLabel, true, null);
    }

    private CmlChart build(Object data, String chartTitle, String yLabel, boolean showLegend, IoChartType type)
    {
        List<RallarelApiObject> objects = CmlChartData.objects(data);
        double divisor = type == IoChartType.MB || type == IoChartType.FE_MB ? 1024d : 1d;
        JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "", yLabel,
                CmlChartData.timeSeries(objects, timeAttr, attrs, divisor, null), showLegend, true, false);
        XYPlot plot = (XYPlot) chart.getPlot();
        if (type == IoChartType.Percent)
        {
            plot.getRangeAxis().setRange(0, 100);
        }
        CmlChart.addMarkers(plot, null, thresholds);
        return new CmlChart(chart, showSlider);
    }
}
