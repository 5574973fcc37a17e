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

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/**
 * One value of an enum out of the offered ones, chosen in a combo box or with radio buttons.
 * The radio buttons and the combo box always agree, so getComboBox serves both forms.
 */
public class CmlApiEnumBound<E extends RallarelApiBaseEnum> extends CmlApiBoundControl
{
    public enum ControlType
    {
        COMBO_BOX, RADIO_BUTTONS
    }

    private final CmlApiEnumComboBox<E> comboBox;
    private final Map<E, CmlRadioButton> radioButtons = new LinkedHashMap<E, CmlRadioButton>();
    private final ControlType type;
    private E original;

    public CmlApiEnumBound(RallarelApiAttribute<?> attr, E[] values, E value)
    {
        this(attr, Arrays.asList(values), value, ControlType.COMBO_BOX);
    }

    public CmlApiEnumBound(RallarelApiAttribute<?> attr, Collection<? extends E> values, E value)
    {
        this(attr, values, value, ControlType.COMBO_BOX);
    }

    public CmlApiEnumBound(RallarelApiAttribute<?> attr, E[] values, E value, ControlType type)
    {
        this(attr, Arrays.asList(values), value, type);
    }

    public CmlApiEnumBound(RallarelApiAttribute<?> attr, Collection<? extends E> values, E value, ControlType type)
    {
        super(attr);
        this.type = type == null ? ControlType.COMBO_BOX : type;
        this.original = value;
        List<E> offered = new ArrayList<E>(values == null ? new ArrayList<E>() : values);
        comboBox = CmlApiEnumComboBox.createComboBox(offered);
        if (value != null)
        {
            comboBox.setSelectedItem(value);
        }
        comboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                syncRadioButtons();
                checkChangeMade();
            }
        });
        if (this.type == ControlType.RADIO_BUTTONS)
        {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
            panel.setOpaque(false);
            ButtonGroup group = new ButtonGroup();
            for (final E option : offered)
            {
                CmlRadioButton button = CmlRadioButton.create(option.getUiString(), option.equals(comboBox.getSelected()), group);
                button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        comboBox.setSelectedItem(option);
                    }
                });
                radioButtons.put(option, button);
                panel.add(button);
            }
            this.component = panel;
        }
        else
        {
            this.component = comboBox;
        }
    }

    private void syncRadioButtons()
    {
        E selected = comboBox.getSelected();
        for (Map.Entry<E, CmlRadioButton> entry : radioButtons.entrySet())
        {
            entry.getValue().setSelected(entry.getKey().equals(selected));
        }
    }

    public ControlType getControlType()
    {
        return type;
    }

    public CmlApiEnumComboBox<E> getComboBox()
    {
        return comboBox;
    }

    public E getSelected()
    {
        return comboBox.getSelected();
    }

    /** Selects the option of the value (any enum value; one that is not offered selects nothing new). */
    public void setSelectedItem(RallarelApiBaseEnum value)
    {
        comboBox.setSelectedItem(value);
        syncRadioButtons();
    }

    /** Listens to the choice, from the combo box or the radio buttons. */
    public void addActionListener(ActionListener listener)
    {
        comboBox.addActionListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        comboBox.setEnabled(enabled);
        for (CmlRadioButton button : radioButtons.values())
        {
            button.setEnabled(enabled);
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
        E selected = getSelected();
        return selected == null ? original != null : !selected.equals(original);
    }

    @Override
    public void resetInitialValue()
    {
        setSelectedItem(original);
    }

    @Override
    public String getAttributeString()
    {
        E selected = getSelected();
        return selected == null ? null : selected.getApiName();
    }

    @Override
    protected Object getAttributeValue()
    {
        return getSelected();
    }
}
