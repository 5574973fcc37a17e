// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box over a list of items, optionally editable or sorted by the items' text. Its list can
 * be replaced while keeping the selection where the selected item is still there.
 */
public class CmlComboBox<T> extends JComboBox<T>
{
    private static final long serialVersionUID = 1L;

    private boolean sorted;

    protected CmlComboBox()
    {
        super(new DefaultComboBoxModel<T>());
    }

    public static <T> CmlComboBox<T> create(boolean editable, T[] items, T selected)
    {
        return create(editable, items == null ? null : Arrays.asList(items), selected, false);
    }

    public static <T> CmlComboBox<T> create(boolean editable, T[] items, T selected, boolean sorted)
    {
        return create(editable, items == null ? null : Arrays.asList(items), selected, sorted);
    }

    public static <T> CmlComboBox<T> create(boolean editable, Collection<? extends T> items, T selected)
    {
        return create(editable, items, selected, false);
    }

    public static <T> CmlComboBox<T> create(boolean editable, Collection<? extends T> items, T selected, boolean sorted)
    {
        CmlComboBox<T> box = new CmlComboBox<T>();
        box.sorted = sorted;
        box.setEditable(editable);
        box.updateList(items);
        if (selected != null)
        {
            box.setSelectedItem(selected);
        }
        return box;
    }

    public void updateList(T[] items)
    {
        updateList(items == null ? null : Arrays.asList(items));
    }

    /** Replaces the items and selects the given one when it is among them (null: as updateList(items)). */
    public void updateList(T[] items, Object selected)
    {
        updateList(items);
        if (selected != null && getItems().contains(selected))
        {
            setSelectedItem(selected);
        }
    }

    /** Replaces the items; the selected item stays selected if it is among the new ones. */
    public void updateList(Collection<? extends T> items)
    {
        Object selected = getSelectedItem();
        List<T> list = new ArrayList<T>();
        if (items != null)
        {
            list.addAll(items);
        }
        if (sorted)
        {
            Collections.sort(list, new Comparator<T>()
            {
                @Override
                public int compare(T a, T b)
                {
                    return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
                }
            });
        }
        DefaultComboBoxModel<T> model = new DefaultComboBoxModel<T>();
        for (T item : list)
        {
            model.addElement(item);
        }
        setModel(model);
        if (selected != null && list.contains(selected))
        {
            setSelectedItem(selected);
        }
        else if (!list.isEmpty() && !isEditable())
        {
            setSelectedIndex(0);
        }
    }

    /** The items in list order. */
    public List<T> getItems()
    {
        List<T> items = new ArrayList<T>();
        for (int i = 0; i < getItemCount(); i++)
        {
            items.add(getItemAt(i));
        }
        return items;
    }
}
