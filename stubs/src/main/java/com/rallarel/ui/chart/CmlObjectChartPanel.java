// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

/**
 * A bar chart comparing objects: one group of bars per object, one bar per shown series. The
 * values are read from each object's secondary object of the given name (its storage usage,
 * say), or from its API object when no name is given; sizes are shown in GB. The objects can be
 * filtered by the text of the filter columns; the largest ones by the first shown series are
 * drawn, at most maxObjects of them. Check boxes switch series on and off.
 */
public class CmlObjectChartPanel<T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** A series of the chart: an attribute, shown or not at first, with its part series and colour. */
    public static class ObjectChartSeries
    {
        private final RallarelApiAttribute<?> attr;
        private boolean visible;
        private final boolean total;
        private final List<ObjectChartSeries> parts;
        private final Color color;

        public ObjectChartSeries(RallarelApiAttribute<?> attr, boolean visible, ObjectChartSeries... parts) throws CmlException
        {
            this(attr, visible, parts != null && parts.length > 0, parts, null);
        }

        /** total marks a series that is the sum of its parts. */
        public ObjectChartSeries(RallarelApiAttribute<?> attr, boolean visible, boolean total, ObjectChartSeries[] parts, Color color) throws CmlException
        {
            if (attr == null)
            {
                throw new IllegalArgumentException("A chart series needs an attribute");
            }
            this.attr = attr;
            this.visible = visible;
            this.total = total;
            this.parts = parts == null ? new ArrayList<ObjectChartSeries>() : new ArrayList<ObjectChartSeries>(Arrays.asList(parts));
            this.color = color;
        }

        public RallarelApiAttribute<?> getAttribute()
        {
            return attr;
        }

        public boolean isVisible()
        {
            return visible;
        }

        public void setVisible(boolean visible)
        {
            this.visible = visible;
        }

        public boolean isTotal()
        {
            return total;
        }

        public List<ObjectChartSeries> getParts()
        {
            return Collections.unmodifiableList(parts);
        }

        public Color getColor()
        {
            return color;
        }
    }

    private final int maxObjects;
    private final String title;
    private final String yLabel;
    private final List<ObjectChartSeries> series;
    private final List<CmlApiUiColumn> filterColumns;
    private final String secondaryName;
    private final boolean wholeNumbers;
    private final CmlTextField filterField = CmlTextField.create("", 20, false);
    private final JPanel chartHolder = new JPanel(new BorderLayout());
    private List<U> objects = new ArrayList<U>();

    public CmlObjectChartPanel(int maxObjects, String title, String yLabel, List<ObjectChartSeries> series, List<CmlApiUiColumn> filterColumns,
            String secondaryName)
    {
        this(maxObjects, title, yLabel, series, filterColumns, secondaryName, false);
    }

    /** With wholeNumbers the value axis shows whole numbers only (counts). */
    public CmlObjectChartPanel(int maxObjects, String title, String yLabel, List<ObjectChartSeries> series, List<CmlApiUiColumn> filterColumns,
            String secondaryName, boolean wholeNumbers)
    {
        super(new BorderLayout());
        setOpaque(false);
        this.maxObjects = maxObjects <= 0 ? Integer.MAX_VALUE : maxObjects;
        this.title = title;
        this.yLabel = yLabel;
        this.series = series == null ? new ArrayList<ObjectChartSeries>() : new ArrayList<ObjectChartSeries>(series);
        this.filterColumns = filterColumns == null ? new ArrayList<CmlApiUiColumn>() : new ArrayList<CmlApiUiColumn>(filterColumns);
        this.secondaryName = secondaryName;
        this.wholeNumbers = wholeNumbers;

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        top.setOpaque(false);
        for (final ObjectChartSeries s : this.series)
        {
            final CmlCheckBox box = CmlCheckBox.create(CmlChartData.name(s.getAttribute()), s.isVisible());
            box.addActionListener(e -> {
                s.setVisible(box.isSelected());
                redraw();
            });
            top.add(box);
        }
        if (!this.filterColumns.isEmpty())
        {
            top.add(CmlLabel.createLabel("Filter:"));
            top.add(filterField);
            filterField.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    redraw();
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    redraw();
                }

                @Override
                public void changedUpdate(DocumentEvent e)
                {
                }
            });
        }
        chartHolder.setOpaque(false);
        add(top, BorderLayout.NORTH);
        add(chartHolder, BorderLayout.CENTER);
    }

    /** Shows the objects. */
    public void updatePanel(Collection<? extends U> objects)
    {
        this.objects = new ArrayList<U>(objects == null ? new ArrayList<U>() : objects);
        redraw();
    }

    /** The value of the attribute for the object: from its secondary object when one is named, else from its API object. */
    protected Number getDataPoint(U object, RallarelApiAttribute<?> attr)
    {
        RallarelApiObject source = null;
        if (secondaryName != null && !secondaryName.isEmpty())
        {
            source = object.getSecondaryObject(secondaryName);
        }
        if (source == null)
        {
            source = object.getApiObject();
        }
        double value = CmlChartData.number(source, attr);
        return Double.isNaN(value) ? null : value;
    }

    private boolean matchesFilter(U object)
    {
        String filter = filterField.getText().trim().toLowerCase(Locale.ROOT);
        if (filter.isEmpty() || filterColumns.isEmpty())
        {
            return true;
        }
        for (CmlApiUiColumn column : filterColumns)
        {
            String text = column.getStringValue(object);
            if (text != null && text.toLowerCase(Locale.ROOT).contains(filter))
            {
                return true;
            }
        }
        return false;
    }

    private static double value(Number n)
    {
        return n == null ? 0 : n.doubleValue();
    }

    private void redraw()
    {
        final List<ObjectChartSeries> shown = new ArrayList<ObjectChartSeries>();
        for (ObjectChartSeries s : series)
        {
            if (s.isVisible())
            {
                shown.add(s);
            }
        }
        List<U> chosen = new ArrayList<U>();
        for (U object : objects)
        {
            if (object != null && matchesFilter(object))
            {
                chosen.add(object);
            }
        }
        if (!shown.isEmpty())
        {
            final RallarelApiAttribute<?> first = shown.get(0).getAttribute();
            Collections.sort(chosen, new Comparator<U>()
            {
                @Override
                public int compare(U a, U b)
                {
                    return Double.compare(value(getDataPoint(b, first)), value(getDataPoint(a, first)));
                }
            });
        }
        if (chosen.size() > maxObjects)
        {
            chosen = chosen.subList(0, maxObjects);
        }
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (U object : chosen)
        {
            String name = object.getApiObject() == null ? object.toString() : object.getApiObject().getInstanceName();
            if (name == null)
            {
                name = object.toString();
            }
            for (ObjectChartSeries s : shown)
            {
                dataset.addValue(getDataPoint(object, s.getAttribute()), CmlChartData.name(s.getAttribute()), name);
            }
        }
        JFreeChart chart = ChartFactory.createBarChart(title, "", yLabel, dataset, PlotOrientation.VERTICAL, true, true, false);
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        for (int i = 0; i < shown.size(); i++)
        {
            if (shown.get(i).getColor() != null)
            {
                plot.getRenderer().setSeriesPaint(i, shown.get(i).getColor());
            }
        }
        if (wholeNumbers && plot.getRangeAxis() instanceof NumberAxis)
        {
            ((NumberAxis) plot.getRangeAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }
        chartHolder.removeAll();
        chartHolder.add(new CmlChart(chart), BorderLayout.CENTER);
        chartHolder.revalidate();
        chartHolder.repaint();
    }
}
