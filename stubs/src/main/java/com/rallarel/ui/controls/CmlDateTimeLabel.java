// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Date;

import com.rallarel.ui.util.CmlUiUtil;

/** A label showing a date, or a date and time, in the user's format; empty for no date. */
public class CmlDateTimeLabel extends CmlLabel
{
    private static final long serialVersionUID = 1L;

    private final CmlUiUtil.DateDisplayFormat format;
    private Date date;

    protected CmlDateTimeLabel(Date date, CmlUiUtil.DateDisplayFormat format)
    {
        super("", createMessage("").getFont(), null, null, 0);
        this.format = format;
        setDate(date);
    }

    public static CmlDateTimeLabel create(Date date)
    {
        return new CmlDateTimeLabel(date, CmlUiUtil.DateDisplayFormat.DATE_TIME);
    }

    public static CmlDateTimeLabel create(Date date, CmlUiUtil.DateDisplayFormat format)
    {
        return new CmlDateTimeLabel(date, format);
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
        setText(date == null ? "" : CmlUiUtil.formatDate(date, format, CmlUiUtil.DateDisplayStyle.MEDIUM));
    }
}
