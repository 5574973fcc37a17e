// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Calendar;
import java.util.Date;

/** A spinner over a time of day to the second. */
public class CmlSecondSpinner extends CmlDateSpinner
{
    private static final long serialVersionUID = 1L;

    public CmlSecondSpinner(Date date)
    {
        super(date, Calendar.SECOND, "hh:mm:ss a");
    }
}
