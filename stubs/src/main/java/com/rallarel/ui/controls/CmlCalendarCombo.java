// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Calendar;
import java.util.Date;

/** Chooses a day; starts at today. */
public class CmlCalendarCombo extends CmlDateSpinner
{
    private static final long serialVersionUID = 1L;

    public CmlCalendarCombo()
    {
        super(new Date(), Calendar.DAY_OF_MONTH, "yyyy-MM-dd");
    }
}
