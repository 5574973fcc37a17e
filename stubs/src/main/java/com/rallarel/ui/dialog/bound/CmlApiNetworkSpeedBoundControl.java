// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.NetworkLinkSpeed;
import com.rallarel.api.types.NetworkLinkSpeed.NetworkLinkSpeedType;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A network link speed entered as a number and a unit; the excluded units are not offered. */
public class CmlApiNetworkSpeedBoundControl extends CmlApiBoundControl
{
    private final NetworkLinkSpeed original;
    private final CmlNumberField valueField = CmlNumberField.createDoubleField(0, 8, 2, false, true);
    private final CmlComboBox<NetworkLinkSpeedType> unitBox;

    public CmlApiNetworkSpeedBoundControl(RallarelApiAttribute<?> attr, NetworkLinkSpeed value, NetworkLinkSpeedType[] excluded)
    {
        super(attr);
        this.original = value;
        List<NetworkLinkSpeedType> out = excluded == null ? new ArrayList<NetworkLinkSpeedType>() : Arrays.asList(excluded);
        List<NetworkLinkSpeedType> units = new ArrayList<NetworkLinkSpeedType>();
        for (NetworkLinkSpeedType type : NetworkLinkSpeedType.values())
        {
            if (!out.contains(type))
            {
                units.add(type);
            }
        }
        unitBox = CmlComboBox.create(false, units, units.isEmpty() ? null : units.get(0));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        panel.setOpaque(false);
        panel.add(valueField);
        panel.add(unitBox);
        this.component = panel;
        resetInitialValue();
        valueField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener()
        {
            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e)
            {
                checkChangeMade();
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e)
            {
                checkChangeMade();
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e)
            {
            }
        });
        unitBox.addActionListener(e -> checkChangeMade());
    }

    /** The speed entered. */
    public NetworkLinkSpeed getNetworkLinkSpeed()
    {
        return new NetworkLinkSpeed(valueField.getValueDouble(), (NetworkLinkSpeedType) unitBox.getSelectedItem());
    }

    public CmlNumberField getNumberField()
    {
        return valueField;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        valueField.setEnabled(enabled);
        unitBox.setEnabled(enabled);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        if (valueField.getValueDouble() <= 0)
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": the speed must be greater than 0.");
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        if (original == null)
        {
            return true;
        }
        return getNetworkLinkSpeed().getKbits() != original.getKbits();
    }

    @Override
    public void resetInitialValue()
    {
        if (original != null && unitBox.getItemCount() > 0)
        {
            NetworkLinkSpeedType unit = original.getBestType();
            if (!unitBox.getItems().contains(unit))
            {
                unit = unitBox.getItemAt(0);
            }
            unitBox.setSelectedItem(unit);
            valueField.setValue(original.getSpeedValue(unit));
        }
    }

    @Override
    public String getAttributeString()
    {
        return getNetworkLinkSpeed().toString();
    }

    @Override
    protected Object getAttributeValue()
    {
        return getNetworkLinkSpeed();
    }
}
