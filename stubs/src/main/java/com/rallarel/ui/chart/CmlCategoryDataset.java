// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A category dataset of named values. With KeyType.ROW each value is a row (a series, own colour
 * and legend entry) in one category; with COLUMN each value is a category of one series.
 */
public class CmlCategoryDataset extends DefaultCategoryDataset
{
    private static final long serialVersionUID = 1L;

    public enum KeyType
    {
        ROW, COLUMN
    }

    private final KeyType keyType;
    private final String group;

    public CmlCategoryDataset(KeyType keyType, String group)
    {
        this.keyType = keyType == null ? KeyType.ROW : keyType;
        this.group = group == null ? "" : group;
    }

    public KeyType getKeyType()
    {
        return keyType;
    }

    /** Adds the named value where the key type puts it. */
    public void addValue(String name, double value)
    {
        if (keyType == KeyType.ROW)
        {
            addValue(value, name, group);
        }
        else
        {
            addValue(value, group, name);
        }
    }
}
