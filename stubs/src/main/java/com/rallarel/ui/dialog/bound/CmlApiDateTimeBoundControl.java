// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.Calendar;
import java.util.Date;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A date and time in a date-time picker; no date starts at now. */
public class CmlApiDateTimeBoundControl extends CmlApiBoundControl
{
    private final Date original;

    public CmlApiDateTimeBoundControl(RallarelApiAttribute<?> attr, Date value)
    {
        super(attr);
        this.original = value == null ? new Date() : value;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(original);
        CmlDateTimePicker picker = CmlDateTimePicker.create(calendar, true, true, false, false);
        picker.addChangeListener(e -> checkChangeMade());
        this.component = picker;
    }

    public CmlDateTimePicker getPicker()
    {
        return (CmlDateTimePicker) component;
    }

    public Date getDate()
    {
        return getPicker().getDate();
    }

    public void setDate(Date date)
    {
        getPicker().setDate(date);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return !original.equals(getDate());
    }

    @Override
    public void resetInitialValue()
    {
        setDate(original);
    }

    @Override
    public String getAttributeString()
    {
        return Long.toString(getDate().getTime());
    }

    @Override
    protected Object getAttributeValue()
    {
        return getDate();
    }
}
