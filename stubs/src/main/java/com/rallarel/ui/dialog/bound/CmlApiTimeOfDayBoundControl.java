// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.Calendar;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.Time;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A time of day (hours and minutes) in a spinner. */
public class CmlApiTimeOfDayBoundControl extends CmlApiBoundControl
{
    private final Time original;

    public CmlApiTimeOfDayBoundControl(RallarelApiAttribute<?> attr, Time value)
    {
        super(attr);
        this.original = value == null ? new Time(0, 0) : value;
        CmlMinuteSpinner spinner = CmlMinuteSpinner.create(dateOf(original), "hh:mm a");
        spinner.addChangeListener(e -> checkChangeMade());
        this.component = spinner;
    }

    public CmlMinuteSpinner getSpinner()
    {
        return (CmlMinuteSpinner) component;
    }

    /** The time chosen. */
    public Time getTime()
    {
        return new Time(getSpinner().getHourOfDay(), getSpinner().getMinutes());
    }

    private static int minutesOf(Time time)
    {
        return time.getHour() * 60 + time.getMinute();
    }

    /** Today at the time. */
    static java.util.Date dateOf(Time time)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, time.getHour());
        c.set(Calendar.MINUTE, time.getMinute());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Override
    public CmlDialogAnswer validate()
    {
        return getSpinner().validateData();
    }

    @Override
    public boolean changed()
    {
        return minutesOf(original) != getSpinner().getHourOfDay() * 60 + getSpinner().getMinutes();
    }

    @Override
    public void resetInitialValue()
    {
        getSpinner().setDate(dateOf(original));
    }

    @Override
    public String getAttributeString()
    {
        return String.format("%02d:%02d", getSpinner().getHourOfDay(), getSpinner().getMinutes());
    }

    @Override
    protected Object getAttributeValue()
    {
        return getTime();
    }
}
