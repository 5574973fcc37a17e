// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JSlider;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.Range;

/**
 * A chart drawn by JFreeChart in a panel. Alert markers (vertical lines on time charts) and
 * threshold markers (horizontal lines) are drawn when the user's settings show them; a time
 * chart can have a slider below it that narrows the time shown.
 */
public class CmlChart extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static volatile boolean showAlerts = true;
    private static volatile boolean showThresholds = true;

    private final JFreeChart chart;
    private final ChartPanel chartPanel;

    public CmlChart(JFreeChart chart)
    {
        this(chart, false);
    }

    /** The chart, with a time slider below it when slider is set and the chart is a time chart. */
    public CmlChart(JFreeChart chart, boolean slider)
    {
        super(new BorderLayout());
        setOpaque(false);
        this.chart = chart;
        chart.setBackgroundPaint(Color.WHITE);
        this.chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(600, 300));
        // short of room the chart keeps its height (a scrollable tab scrolls then), not squeezed flat
        chartPanel.setMinimumSize(new Dimension(100, 300));
        chartPanel.setMinimumDrawWidth(100);
        chartPanel.setMinimumDrawHeight(80);
        chartPanel.setMaximumDrawWidth(4000);
        chartPanel.setMaximumDrawHeight(3000);
        add(chartPanel, BorderLayout.CENTER);
        if (slider && chart.getPlot() instanceof XYPlot)
        {
            addSlider((XYPlot) chart.getPlot());
        }
    }

    private void addSlider(final XYPlot plot)
    {
        final ValueAxis axis = plot.getDomainAxis();
        final Range full = plot.getDataRange(axis);
        if (full == null || full.getLength() <= 0)
        {
            return;
        }
        final JSlider slider = new JSlider(0, 99, 0);
        slider.setOpaque(false);
        slider.setToolTipText("Start of the time shown");
        slider.addChangeListener(e -> {
            double start = full.getLowerBound() + full.getLength() * slider.getValue() / 100d;
            axis.setRange(start, full.getUpperBound());
        });
        add(slider, BorderLayout.SOUTH);
    }

    public static void setShowAlerts(boolean show)
    {
        showAlerts = show;
    }

    public static boolean isShowAlerts()
    {
        return showAlerts;
    }

    public static void setShowThresholds(boolean show)
    {
        showThresholds = show;
    }

    public static boolean isShowThresholds()
    {
        return showThresholds;
    }

    public JFreeChart getChart()
    {
        return chart;
    }

    public ChartPanel getChartPanel()
    {
        return chartPanel;
    }

    /** Draws the alerts and thresholds on the plot, as far as the user's settings show them. */
    static void addMarkers(Plot plot, Collection<? extends CmlChartAlertMarker> alerts, Collection<? extends CmlChartThresholdMarker> thresholds)
    {
        if (showAlerts && alerts != null && plot instanceof XYPlot)
        {
            for (CmlChartAlertMarker alert : alerts)
            {
                if (alert == null || alert.getTime() == null)
                {
                    continue;
                }
                ValueMarker marker = new ValueMarker(alert.getTime().getTime());
                marker.setPaint(alert.getColor() == null ? Color.BLACK : alert.getColor());
                marker.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f));
                marker.setLabel(alert.getMessage());
                marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
                marker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                ((XYPlot) plot).addDomainMarker(marker, Layer.FOREGROUND);
            }
        }
        if (showThresholds && thresholds != null)
        {
            for (CmlChartThresholdMarker threshold : thresholds)
            {
                if (threshold == null)
                {
                    continue;
                }
                ValueMarker marker = new ValueMarker(threshold.getValue());
                marker.setPaint(threshold.getColor() == null ? Color.RED : threshold.getColor());
                marker.setStroke(new BasicStroke(1.5f));
                marker.setLabel(threshold.getLabel());
                marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
                marker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
                if (plot instanceof XYPlot)
                {
                    ((XYPlot) plot).addRangeMarker(marker, Layer.FOREGROUND);
                }
                else if (plot instanceof CategoryPlot)
                {
                    ((CategoryPlot) plot).addRangeMarker(marker, Layer.FOREGROUND);
                }
            }
        }
    }
}
