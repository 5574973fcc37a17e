// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.types.StorageSize;

/** Reads chart values out of API objects: numbers as they are, sizes in GB, times as dates. */
final class CmlChartData
{
    static final double BYTES_PER_GB = 1024d * 1024d * 1024d;

    private CmlChartData()
    {
    }

    /** The objects of an array or collection, without nulls. */
    static List<RallarelApiObject> objects(Object data)
    {
        List<RallarelApiObject> list = new ArrayList<RallarelApiObject>();
        Collection<?> items;
        if (data instanceof Object[])
        {
            items = Arrays.asList((Object[]) data);
        }
        else if (data instanceof Collection)
        {
            items = (Collection<?>) data;
        }
        else if (data instanceof RallarelApiObject)
        {
            items = Arrays.asList(data);
        }
        else
        {
            items = new ArrayList<Object>();
        }
        for (Object item : items)
        {
            if (item instanceof RallarelApiObject)
            {
                list.add((RallarelApiObject) item);
            }
        }
        return list;
    }

    /** The value as a number (sizes in GB), or NaN when there is none. */
    static double number(Object value)
    {
        if (value instanceof StorageSize)
        {
            return ((StorageSize) value).getByteSize() / BYTES_PER_GB;
        }
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean)
        {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String)
        {
            try
            {
                return Double.parseDouble((String) value);
            }
            catch (NumberFormatException e)
            {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    static double number(RallarelApiObject object, RallarelApiAttribute<?> attr)
    {
        return object == null || attr == null ? Double.NaN : number(object.getAttributeValue(attr));
    }

    static Date time(RallarelApiObject object, RallarelApiAttribute<?> attr)
    {
        Object value = object == null || attr == null ? null : object.getAttributeValue(attr);
        if (value instanceof Date)
        {
            return (Date) value;
        }
        if (value instanceof Number)
        {
            return new Date(((Number) value).longValue());
        }
        return null;
    }

    /** The display name of the attribute. */
    static String name(RallarelApiAttribute<?> attr)
    {
        String ui = attr.getUiString();
        return ui == null || ui.isEmpty() ? attr.getName() : ui;
    }

    /**
     * One time series per attribute, each value divided by the divisor. Objects without a time
     * or without a value of an attribute are left out of that series.
     */
    static TimeSeriesCollection timeSeries(List<RallarelApiObject> objects, RallarelApiAttribute<?> timeAttr, List<? extends RallarelApiAttribute<?>> attrs,
            double divisor, List<String> names)
    {
        TimeSeriesCollection collection = new TimeSeriesCollection();
        for (int i = 0; i < attrs.size(); i++)
        {
            RallarelApiAttribute<?> attr = attrs.get(i);
            String key = names != null && i < names.size() && names.get(i) != null ? names.get(i) : name(attr);
            while (collection.getSeries(key) != null)
            {
                key = key + " ";
            }
            TimeSeries series = new TimeSeries(key);
            for (RallarelApiObject object : objects)
            {
                Date time = time(object, timeAttr);
                double value = number(object, attr);
                if (time != null && !Double.isNaN(value))
                {
                    series.addOrUpdate(new FixedMillisecond(time), divisor == 0 || divisor == 1 ? value : value / divisor);
                }
            }
            collection.addSeries(series);
        }
        return collection;
    }
}
