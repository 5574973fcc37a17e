// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** Any number of an enum's offered values, one check box each; the value is the list of those checked. */
public class CmlApiEnumMaskBound<E extends RallarelApiBaseEnum> extends CmlApiBoundControl
{
    private final Map<E, CmlCheckBox> boxes = new LinkedHashMap<E, CmlCheckBox>();
    private final List<E> original;

    public CmlApiEnumMaskBound(RallarelApiAttribute<?> attr, E[] values, E[] selected)
    {
        this(attr, Arrays.asList(values), selected == null ? null : Arrays.asList(selected));
    }

    public CmlApiEnumMaskBound(RallarelApiAttribute<?> attr, Collection<? extends E> values, E[] selected)
    {
        this(attr, values, selected == null ? null : Arrays.asList(selected));
    }

    public CmlApiEnumMaskBound(RallarelApiAttribute<?> attr, Collection<? extends E> values, Collection<? extends E> selected)
    {
        super(attr);
        this.original = new ArrayList<E>(selected == null ? new ArrayList<E>() : selected);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        panel.setOpaque(false);
        ActionListener changeListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                checkChangeMade();
            }
        };
        for (E value : values)
        {
            CmlCheckBox box = CmlCheckBox.create(value.getUiString(), original.contains(value));
            box.addActionListener(changeListener);
            boxes.put(value, box);
            panel.add(box);
        }
        this.component = panel;
    }

    /** Checks or unchecks every value. */
    public void setSelected(boolean selected)
    {
        for (CmlCheckBox box : boxes.values())
        {
            box.setSelected(selected);
        }
        checkChangeMade();
    }

    public void setSelected(E value, boolean selected)
    {
        CmlCheckBox box = boxes.get(value);
        if (box != null)
        {
            box.setSelected(selected);
            checkChangeMade();
        }
    }

    /** The checked values, in the offered order. */
    public List<E> getSelected()
    {
        List<E> selected = new ArrayList<E>();
        for (Map.Entry<E, CmlCheckBox> entry : boxes.entrySet())
        {
            if (entry.getValue().isSelected())
            {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    public CmlCheckBox getCheckBox(E value)
    {
        return boxes.get(value);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (CmlCheckBox box : boxes.values())
        {
            box.setEnabled(enabled);
        }
    }

    @Override
    public CmlDialogAnswer validate()
    {
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return !getSelected().equals(original);
    }

    @Override
    public void resetInitialValue()
    {
        for (Map.Entry<E, CmlCheckBox> entry : boxes.entrySet())
        {
            entry.getValue().setSelected(original.contains(entry.getKey()));
        }
        checkChangeMade();
    }

    @Override
    public String getAttributeString()
    {
        StringBuilder sb = new StringBuilder();
        for (E value : getSelected())
        {
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(value.getApiName());
        }
        return sb.toString();
    }

    @Override
    protected Object getAttributeValue()
    {
        return new ArrayList<E>(getSelected());
    }
}
