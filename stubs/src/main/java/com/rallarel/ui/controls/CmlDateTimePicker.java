// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Calendar;
import java.util.Date;

import javax.swing.Timer;

/**
 * A spinner over a date and time. A running picker follows the clock, a second at a time, until
 * the user changes its value.
 */
public class CmlDateTimePicker extends CmlDateSpinner
{
    private static final long serialVersionUID = 1L;

    private boolean userChanged;
    private boolean ticking;
    private Timer clock;

    protected CmlDateTimePicker(Date date, String format)
    {
        super(date, Calendar.MINUTE, format);
    }

    /** A picker of the given time showing the date and/or the time (with seconds when asked), running with the clock when running is set. */
    public static CmlDateTimePicker create(Calendar calendar, boolean showDate, boolean showTime, boolean showSeconds, boolean running)
    {
        String format = (showDate ? "yyyy-MM-dd" : "") + (showDate && showTime ? " " : "")
                + (showTime ? (showSeconds ? "hh:mm:ss a" : "hh:mm a") : "");
        if (format.isEmpty())
        {
            format = "yyyy-MM-dd hh:mm a";
        }
        final CmlDateTimePicker picker = new CmlDateTimePicker((calendar == null ? Calendar.getInstance() : calendar).getTime(), format);
        picker.addChangeListener(e -> {
            if (!picker.ticking)
            {
                picker.userChanged = true;
                if (picker.clock != null)
                {
                    picker.clock.stop();
                }
            }
        });
        if (running)
        {
            picker.clock = new Timer(1000, e -> {
                if (!picker.userChanged)
                {
                    picker.ticking = true;
                    try
                    {
                        picker.setValue(new Date(picker.getDate().getTime() + 1000));
                    }
                    finally
                    {
                        picker.ticking = false;
                    }
                }
            });
            picker.clock.start();
        }
        return picker;
    }

    /** Whether the user has changed the value. */
    public boolean hasUserChangedPanel()
    {
        return userChanged;
    }

    @Override
    public void removeNotify()
    {
        super.removeNotify();
        if (clock != null)
        {
            clock.stop();
        }
    }
}
