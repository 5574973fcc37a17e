// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** A spinner over a date and time shown in a given format, with the parts read out of it. */
class CmlDateSpinner extends JSpinner
{
    private static final long serialVersionUID = 1L;

    CmlDateSpinner(Date date, int calendarField, String format)
    {
        super(new SpinnerDateModel(date == null ? new Date() : date, null, null, calendarField));
        setEditor(new JSpinner.DateEditor(this, format));
    }

    public Date getDate()
    {
        return (Date) getValue();
    }

    public void setDate(Date date)
    {
        if (date != null)
        {
            setValue(date);
        }
    }

    protected Calendar calendar()
    {
        Calendar c = Calendar.getInstance();
        c.setTime(getDate());
        return c;
    }

    /** The hour of day, 0 to 23. */
    public int getHourOfDay()
    {
        return calendar().get(Calendar.HOUR_OF_DAY);
    }

    /** The hour of the half day, 0 to 11. */
    public int getHours()
    {
        return calendar().get(Calendar.HOUR);
    }

    /** Calendar.AM or Calendar.PM. */
    public int getAMPM()
    {
        return calendar().get(Calendar.AM_PM);
    }

    public int getMinutes()
    {
        return calendar().get(Calendar.MINUTE);
    }

    public int getSeconds()
    {
        return calendar().get(Calendar.SECOND);
    }
}
