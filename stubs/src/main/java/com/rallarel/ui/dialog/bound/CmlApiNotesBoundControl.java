// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTextArea;

/** Notes: a text of several lines in a scrolled text area. */
public class CmlApiNotesBoundControl extends CmlApiTextBound
{
    private CmlTextArea area;

    public CmlApiNotesBoundControl(RallarelApiAttribute<?> attr, String value)
    {
        super(attr, value, 50);
    }

    @Override
    protected JComponent createTextComponent(int columns)
    {
        area = new CmlTextArea("", columns, 4);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return new JScrollPane(area);
    }

    @Override
    protected JTextComponent getTextComponent()
    {
        return area;
    }

    /** The text area that holds the notes. */
    public CmlTextArea getTextArea()
    {
        return area;
    }

    public CmlTextArea getTextField()
    {
        return area;
    }
}
