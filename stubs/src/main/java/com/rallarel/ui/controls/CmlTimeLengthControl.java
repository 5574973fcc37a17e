// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import com.rallarel.common.util.CmlMessage;

/**
 * Enters a length of time as a number and a unit (minutes, hours, days, weeks). A length is shown
 * in the largest unit that divides it.
 */
public class CmlTimeLengthControl extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The longest length taken, in minutes. */
    public static final long MAX_MINUTES = Integer.MAX_VALUE;

    public enum TimeUnit
    {
        Minutes(1), Hours(60), Days(24 * 60), Weeks(7 * 24 * 60);

        private final long minutes;

        TimeUnit(long minutes)
        {
            this.minutes = minutes;
        }

        public long getMinutes()
        {
            return minutes;
        }
    }

    private final CmlNumberField valueField = CmlNumberField.createIntField(0, 6, false);
    private final CmlComboBox<TimeUnit> unitBox = CmlComboBox.create(false, TimeUnit.values(), TimeUnit.Minutes);

    protected CmlTimeLengthControl(long minutes)
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        setOpaque(false);
        add(valueField);
        add(unitBox);
        setTimeInMinutes(minutes);
    }

    public static CmlTimeLengthControl create(long minutes)
    {
        return new CmlTimeLengthControl(minutes);
    }

    /** Shows the length in the largest unit that divides it. */
    public void setTimeInMinutes(long minutes)
    {
        TimeUnit unit = TimeUnit.Minutes;
        for (TimeUnit candidate : TimeUnit.values())
        {
            if (minutes > 0 && minutes % candidate.getMinutes() == 0)
            {
                unit = candidate;
            }
        }
        unitBox.setSelectedItem(unit);
        valueField.setValue(minutes / unit.getMinutes());
    }

    /** The length in minutes; -1 when it is over the longest length taken. */
    public long getTimeInMinutes()
    {
        long minutes = valueField.getValueLong() * getUnit().getMinutes();
        return minutes > MAX_MINUTES ? -1 : minutes;
    }

    public TimeUnit getUnit()
    {
        TimeUnit unit = (TimeUnit) unitBox.getSelectedItem();
        return unit == null ? TimeUnit.Minutes : unit;
    }

    /** The name of the selected unit. */
    public String getSelectedUnit()
    {
        return getUnit().name();
    }

    /** The longest length taken, in the selected unit. */
    public long getMaxTimeInUnits()
    {
        return MAX_MINUTES / getUnit().getMinutes();
    }

    /** The message for a length that isn't taken, named by the given field name; an empty message when it is taken. */
    public CmlMessage getErrorMessage(String name)
    {
        long minutes = getTimeInMinutes();
        String text = "";
        if (minutes < 0)
        {
            text = name + ": the value must be at most " + getMaxTimeInUnits() + " " + getSelectedUnit();
        }
        else if (minutes == 0)
        {
            text = name + ": the value must be greater than 0";
        }
        return new CmlMessage(text, text);
    }

    public CmlNumberField getValueField()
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
}
