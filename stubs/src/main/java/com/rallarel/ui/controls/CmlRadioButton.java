// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/** A transparent radio button, added to its button group when one is given. */
public class CmlRadioButton extends JRadioButton
{
    private static final long serialVersionUID = 1L;

    protected CmlRadioButton(String text, boolean selected)
    {
        super(text, selected);
        setOpaque(false);
    }

    public static CmlRadioButton create(String text, boolean selected, ButtonGroup group)
    {
        CmlRadioButton button = new CmlRadioButton(text, selected);
        if (group != null)
        {
            group.add(button);
            if (selected)
            {
                group.setSelected(button.getModel(), true);
            }
        }
        return button;
    }
}
