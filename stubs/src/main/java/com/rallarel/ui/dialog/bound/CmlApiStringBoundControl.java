// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import javax.swing.JComponent;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTextField;

/** A text value in a text field. */
public class CmlApiStringBoundControl extends CmlApiTextBound
{
    public static final int DEFAULT_COLUMNS = 52;

    public CmlApiStringBoundControl(RallarelApiAttribute<?> attr, String value)
    {
        this(attr, value, DEFAULT_COLUMNS);
    }

    public CmlApiStringBoundControl(RallarelApiAttribute<?> attr, String value, int columns)
    {
        super(attr, value, columns);
    }

    @Override
    protected JComponent createTextComponent(int columns)
    {
        return CmlTextField.create("", columns, false);
    }

    public CmlTextField getTextField()
    {
        return (CmlTextField) component;
    }
}
