// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Calendar;
import java.util.Date;

/** A spinner over a date (day, month and year). */
public class CmlDatePicker extends CmlDateSpinner
{
    private static final long serialVersionUID = 1L;

    protected CmlDatePicker(Date date)
    {
        super(date, Calendar.DAY_OF_MONTH, "yyyy-MM-dd");
    }

    /** A picker showing today. */
    public static CmlDatePicker create()
    {
        return new CmlDatePicker(new Date());
    }
}
