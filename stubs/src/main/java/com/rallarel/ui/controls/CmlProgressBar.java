// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JProgressBar;

/**
 * A progress bar of a used amount out of a total. A STORAGE bar turns to the warning colour at
 * its type's warning percentage and to the error colour at its error percentage.
 */
public class CmlProgressBar extends JProgressBar
{
    private static final long serialVersionUID = 1L;

    public enum ProgressType
    {
        NORMAL, STORAGE
    }

    public static final Color COLOR_NORMAL = new Color(0x3C, 0x8D, 0xC5);
    public static final Color COLOR_WARNING = new Color(0xF0, 0xA0, 0x20);
    public static final Color COLOR_ERROR = new Color(0xD0, 0x20, 0x20);

    private static final Map<ProgressType, int[]> LEVELS = new EnumMap<ProgressType, int[]>(ProgressType.class);

    static
    {
        LEVELS.put(ProgressType.NORMAL, new int[] { 101, 101 });
        LEVELS.put(ProgressType.STORAGE, new int[] { 80, 95 });
    }

    private final ProgressType type;
    private long used;
    private long total;

    public CmlProgressBar(long used, long total)
    {
        this(used, total, ProgressType.STORAGE);
    }

    public CmlProgressBar(long used, long total, ProgressType type)
    {
        super(0, 100);
        this.type = type;
        setStringPainted(false);
        setAmounts(used, total);
    }

    /** Sets the warning and error percentages of every bar of the type. */
    public static synchronized void setProgressLevels(ProgressType type, int warningPercent, int errorPercent)
    {
        LEVELS.put(type, new int[] { warningPercent, errorPercent });
    }

    public static synchronized int getWarningLevel(ProgressType type)
    {
        return LEVELS.get(type)[0];
    }

    public static synchronized int getErrorLevel(ProgressType type)
    {
        return LEVELS.get(type)[1];
    }

    /** Shows used out of total. */
    public void setAmounts(long used, long total)
    {
        this.used = used;
        this.total = total;
        setValue(total <= 0 ? 0 : (int) Math.min(100, Math.round(used * 100.0 / total)));
    }

    @Override
    public void setValue(int percent)
    {
        super.setValue(percent);
        if (type == ProgressType.STORAGE && percent >= getErrorLevel(type))
        {
            setForeground(COLOR_ERROR);
        }
        else if (type == ProgressType.STORAGE && percent >= getWarningLevel(type))
        {
            setForeground(COLOR_WARNING);
        }
        else
        {
            setForeground(COLOR_NORMAL);
        }
    }

    /** Shows the percentage, in the error colour when error is set, with the text on the bar when one is given. */
    public void setValue(int percent, boolean error, String text)
    {
        setValue(percent);
        if (error)
        {
            setForeground(COLOR_ERROR);
        }
        setStringPainted(text != null);
        setString(text);
    }

    public long getUsed()
    {
        return used;
    }

    public long getTotal()
    {
        return total;
    }

    public ProgressType getProgressType()
    {
        return type;
    }
}
