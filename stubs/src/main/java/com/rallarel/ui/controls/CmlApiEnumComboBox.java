// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.rallarel.api.config.RallarelApiBaseEnum;

/** A combo box over values of an API enum, shown by their display text. */
public class CmlApiEnumComboBox<E extends RallarelApiBaseEnum> extends CmlComboBox<E>
{
    private static final long serialVersionUID = 1L;

    protected CmlApiEnumComboBox()
    {
        super();
        setRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                Object shown = value instanceof RallarelApiBaseEnum ? ((RallarelApiBaseEnum) value).getUiString() : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
    }

    public static <E extends RallarelApiBaseEnum> CmlApiEnumComboBox<E> createComboBox(E[] values)
    {
        return createComboBox(Arrays.asList(values));
    }

    public static <E extends RallarelApiBaseEnum> CmlApiEnumComboBox<E> createComboBox(Collection<? extends E> values)
    {
        CmlApiEnumComboBox<E> box = new CmlApiEnumComboBox<E>();
        box.updateList(values);
        return box;
    }

    /** The selected value, or null. */
    @SuppressWarnings("unchecked")
    public E getSelected()
    {
        return (E) getSelectedItem();
    }

    /** Replaces the values offered, keeping the selection where it is still offered. */
    public void resetItemList(E[] values)
    {
        updateList(values);
    }

    public void resetItemList(Collection<? extends E> values)
    {
        updateList(values);
    }
}
