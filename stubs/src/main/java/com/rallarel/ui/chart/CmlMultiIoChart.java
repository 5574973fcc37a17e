// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYSeries;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.panels.CmlPanel;

/**
 * A panel of IO charts, one per entry, of the same list of usage objects. A series shows when
 * the visibility mask has its bit (names map to bits; names not in the map always show); check
 * boxes let the user switch series, telling the listener, which rebuilds the panel. Combined,
 * all entries' series share one chart.
 */
public class CmlMultiIoChart<T>
{
    /** Told when the user switches a series, and asked to rebuild the panel. */
    public interface CmlMultiIoChartListener
    {
        void checkboxChanged(String name, boolean selected);

        void update();
    }

    private final List<CmlMultiIoChartEntry> entries;
    private CmlMultiIoChartListener listener;

    public CmlMultiIoChart(Collection<CmlMultiIoChartEntry> entries)
    {
        this.entries = new ArrayList<CmlMultiIoChartEntry>(entries == null ? new ArrayList<CmlMultiIoChartEntry>() : entries);
    }

    public void setListener(CmlMultiIoChartListener listener)
    {
        this.listener = listener;
    }

    public List<CmlMultiIoChartEntry> getEntries()
    {
        return entries;
    }

    private static boolean visible(RallarelApiAttribute<?> attr, long mask, Map<String, Long> nameToMask)
    {
        if (nameToMask == null || mask < 0)
        {
            return true;
        }
        Long bit = nameToMask.get(attr.getName());
        return bit == null || (mask & bit) != 0;
    }

    public JComponent generatePanel(Object[] stats, long mask, Map<String, Long> nameToMask, boolean combine)
    {
        return generatePanel(Arrays.asList(stats == null ? new Object[0] : stats), mask, nameToMask, combine, true, null);
    }

    public JComponent generatePanel(Collection<?> stats, long mask, Map<String, Long> nameToMask, boolean combine)
    {
        return generatePanel(stats, mask, nameToMask, combine, true, null);
    }

    public JComponent generatePanel(Collection<?> stats, long mask, Map<String, Long> nameToMask, boolean combine, boolean showLegend)
    {
        return generatePanel(stats, mask, nameToMask, combine, showLegend, null);
    }

    /**
     * The panel of the stats: check boxes for the masked series (when a map is given), then the
     * charts; seriesNames names the lines of attributes (else their display names).
     */
    public JComponent generatePanel(Collection<?> stats, long mask, Map<String, Long> nameToMask, boolean combine, boolean showLegend,
            Map<? extends RallarelApiAttribute<?>, String> seriesNames)
    {
        List<RallarelApiObject> objects = CmlChartData.objects(stats);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        if (nameToMask != null && mask >= 0)
        {
            panel.add(createCheckBoxes(mask, nameToMask, seriesNames), BorderLayout.NORTH);
        }
        List<CmlChart> charts = new ArrayList<CmlChart>();
        if (combine)
        {
            List<RallarelApiAttribute<?>> attrs = new ArrayList<RallarelApiAttribute<?>>();
            List<String> names = new ArrayList<String>();
            RallarelApiAttribute<?> timeAttr = null;
            for (CmlMultiIoChartEntry entry : entries)
            {
                timeAttr = timeAttr == null ? entry.getTimeAttr() : timeAttr;
                for (RallarelApiAttribute<?> attr : entry.getAttrs())
                {
                    if (visible(attr, mask, nameToMask))
                    {
                        attrs.add(attr);
                        names.add(seriesName(attr, seriesNames));
                    }
                }
            }
            if (!attrs.isEmpty())
            {
                TimeSeriesCollection data = CmlChartData.timeSeries(objects, timeAttr, attrs, 1, names);
                JFreeChart chart = ChartFactory.createTimeSeriesChart(null, "", "", data, showLegend, true, false);
                charts.add(new CmlChart(chart, CmlIoChart.isShowSlider()));
            }
        }
        else
        {
            for (CmlMultiIoChartEntry entry : entries)
            {
                CmlChart chart = createChart(entry, objects, mask, nameToMask, showLegend, seriesNames);
                if (chart != null)
                {
                    charts.add(chart);
                }
            }
        }
        JPanel chartPanel = new JPanel(new GridLayout(Math.max(1, charts.size()), 1, 0, 4));
        chartPanel.setOpaque(false);
        for (CmlChart chart : charts)
        {
            chartPanel.add(chart);
        }
        // as wide as the view, scrolled down to the next chart
        panel.add(CmlPanel.scrolledWhenShort(chartPanel), BorderLayout.CENTER);
        return panel;
    }

    /** One chart per entry, all series shown, stacked in a panel. */
    public JComponent generateChart(Object[] stats, boolean showLegend)
    {
        return generatePanel(Arrays.asList(stats == null ? new Object[0] : stats), -1, null, false, showLegend, null);
    }

    public JComponent generateChart(Collection<?> stats, boolean showLegend)
    {
        return generatePanel(stats, -1, null, false, showLegend, null);
    }

    private static String seriesName(RallarelApiAttribute<?> attr, Map<? extends RallarelApiAttribute<?>, String> seriesNames)
    {
        String name = seriesNames == null ? null : seriesNames.get(attr);
        return name != null ? name : CmlChartData.name(attr);
    }

    private JComponent createCheckBoxes(long mask, Map<String, Long> nameToMask, Map<? extends RallarelApiAttribute<?>, String> seriesNames)
    {
        final JPanel boxes = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        boxes.setOpaque(false);
        Set<String> done = new LinkedHashSet<String>();
        for (CmlMultiIoChartEntry entry : entries)
        {
            for (RallarelApiAttribute<?> attr : entry.getAttrs())
            {
                final String name = attr.getName();
                Long bit = nameToMask.get(name);
                if (bit == null || !done.add(name))
                {
                    continue;
                }
                final CmlCheckBox box = CmlCheckBox.create(seriesName(attr, seriesNames), (mask & bit) != 0);
                box.addActionListener(e -> {
                    if (listener != null)
                    {
                        listener.checkboxChanged(name, box.isSelected());
                    }
                });
                boxes.add(box);
            }
        }
        // one line scrolled across where the room is short of it: however many series there are, the charts under it
        // follow the width of the view
        JScrollPane row = new JScrollPane(boxes, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize()
            {
                Dimension line = boxes.getPreferredSize();
                int room = getParent() == null ? getWidth() : getParent().getWidth() - getParent().getInsets().left - getParent().getInsets().right;
                return new Dimension(line.width, line.height + (room < line.width ? getHorizontalScrollBar().getPreferredSize().height : 0));
            }

            @Override
            public Dimension getMinimumSize()
            {
                return new Dimension(0, getPreferredSize().height);
            }
        };
        row.setBorder(null);
        row.setOpaque(false);
        row.getViewport().setOpaque(false);
        row.getHorizontalScrollBar().setUnitIncrement(16);
        return row;
    }

    private static CmlChart createChart(CmlMultiIoChartEntry entry, List<RallarelApiObject> objects, long mask, Map<String, Long> nameToMask,
            boolean showLegend, Map<? extends RallarelApiAttribute<?>, String> seriesNames)
    {
        List<RallarelApiAttribute<?>> attrs = new ArrayList<RallarelApiAttribute<?>>();
        List<String> names = new ArrayList<String>();
        for (RallarelApiAttribute<?> attr : entry.getAttrs())
        {
            if (visible(attr, mask, nameToMask))
            {
                attrs.add(attr);
                names.add(seriesName(attr, seriesNames));
            }
        }
        if (attrs.isEmpty())
        {
            return null;
        }
        JFreeChart chart;
        if (entry.isStacked())
        {
            DefaultTableXYDataset data = new DefaultTableXYDataset();
            for (int i = 0; i < attrs.size(); i++)
            {
                XYSeries series = new XYSeries(names.get(i), true, false);
                for (RallarelApiObject object : objects)
                {
                    java.util.Date time = CmlChartData.time(object, entry.getTimeAttr());
                    double value = CmlChartData.number(object, attrs.get(i));
                    if (time != null && !Double.isNaN(value))
                    {
                        series.addOrUpdate(time.getTime(), value / entry.getDivideBy());
                    }
                }
                data.addSeries(series);
            }
            chart = ChartFactory.createTimeSeriesChart(entry.getTitle(), "", "", data, showLegend, true, false);
            ((XYPlot) chart.getPlot()).setRenderer(new StackedXYAreaRenderer2());
        }
        else
        {
            TimeSeriesCollection data = CmlChartData.timeSeries(objects, entry.getTimeAttr(), attrs, entry.getDivideBy(), names);
            chart = ChartFactory.createTimeSeriesChart(entry.getTitle(), "", "", data, showLegend, true, false);
        }
        XYPlot plot = (XYPlot) chart.getPlot();
        if (entry.getMax() > 0)
        {
            plot.getRangeAxis().setRange(0, entry.getMax());
        }
        if (entry.isWholeNumbers() && plot.getRangeAxis() instanceof NumberAxis)
        {
            ((NumberAxis) plot.getRangeAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }
        CmlChart.addMarkers(plot, entry.getAlerts(), entry.getThresholds());
        return new CmlChart(chart, CmlIoChart.isShowSlider());
    }
}
