// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Calendar;
import java.util.Date;

import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A spinner over a time of day, in steps of minutes (or hours when the format shows no minutes). */
public class CmlMinuteSpinner extends CmlDateSpinner
{
    private static final long serialVersionUID = 1L;

    protected CmlMinuteSpinner(Date date, String format)
    {
        super(date, format.contains("mm") ? Calendar.MINUTE : Calendar.HOUR_OF_DAY, format);
    }

    /** The current time, to the minute. */
    public static CmlMinuteSpinner create()
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return new CmlMinuteSpinner(c.getTime(), "hh:mm a");
    }

    public static CmlMinuteSpinner create(Date date, String format)
    {
        return new CmlMinuteSpinner(date, format);
    }

    /** Checks that the text in the editor is a time; an unreadable text is an error. */
    public CmlDialogAnswer validateData()
    {
        try
        {
            commitEdit();
            return CmlDialogAnswer.okay();
        }
        catch (java.text.ParseException e)
        {
            return CmlDialogAnswer.error("Invalid time: " + ((DefaultEditor) getEditor()).getTextField().getText());
        }
    }
}
