// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** A transparent check box. */
public class CmlCheckBox extends JCheckBox
{
    private static final long serialVersionUID = 1L;

    protected CmlCheckBox(String text, boolean selected)
    {
        super(text, selected);
        setOpaque(false);
    }

    public static CmlCheckBox create(String text, boolean selected)
    {
        return new CmlCheckBox(text, selected);
    }

    public static CmlCheckBox create(String text, boolean selected, ActionListener listener)
    {
        CmlCheckBox box = new CmlCheckBox(text, selected);
        if (listener != null)
        {
            box.addActionListener(listener);
        }
        return box;
    }
}
