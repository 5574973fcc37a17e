// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.GridLayout;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.rallarel.api.enums.DayOfWeekEnum;

/**
 * A grid of check boxes to pick points of a schedule: the days of the week (DAYS) or the hours of
 * the day (HOURS, labelled "12 AM" ... "11 PM"), or numbered minutes, months... The labels and the
 * boxes are public, in the same order.
 */
public class CmlScheduleSelector extends JPanel
{
    private static final long serialVersionUID = 1L;

    public static final int MINUTES = 1;
    public static final int DAYS_OF_MONTH = 2;
    public static final int DAYS = 3;
    public static final int HOURS = 4;

    /** The check boxes, one per label. */
    public final Vector<JCheckBox> myControls = new Vector<JCheckBox>();
    /** The labels, one per check box. */
    public final Vector<String> myLabels = new Vector<String>();

    private final int kind;

    /** count points of the kind, laid out in rows rows. */
    public CmlScheduleSelector(int kind, int count, int rows)
    {
        this.kind = kind;
        int r = Math.max(1, rows);
        setLayout(new GridLayout(r, (count + r - 1) / r, 4, 2));
        setOpaque(false);
        for (int i = 0; i < count; i++)
        {
            String label = label(i);
            JCheckBox box = CmlCheckBox.create(label, false);
            myLabels.add(label);
            myControls.add(box);
            add(box);
        }
    }

    private String label(int i)
    {
        switch (kind)
        {
            case DAYS:
                DayOfWeekEnum[] days = DayOfWeekEnum.values();
                return i < days.length ? days[i].getApiName() : Integer.toString(i + 1);
            case HOURS:
                int hour = i % 12 == 0 ? 12 : i % 12;
                return hour + (i < 12 ? " AM" : " PM");
            case MINUTES:
                return String.format(Locale.US, ":%02d", i);
            default:
                return Integer.toString(i + 1);
        }
    }

    public int getKind()
    {
        return kind;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (JCheckBox box : myControls)
        {
            box.setEnabled(enabled);
        }
    }
}
