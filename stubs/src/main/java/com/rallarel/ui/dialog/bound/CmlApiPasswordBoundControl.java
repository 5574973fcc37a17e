// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import javax.swing.JComponent;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlPasswordField;

/** A password in a password field. */
public class CmlApiPasswordBoundControl extends CmlApiTextBound
{
    public CmlApiPasswordBoundControl(RallarelApiAttribute<?> attr, String value)
    {
        super(attr, value, 32);
    }

    @Override
    protected JComponent createTextComponent(int columns)
    {
        return CmlPasswordField.create("", columns);
    }

    public CmlPasswordField getTextField()
    {
        return (CmlPasswordField) component;
    }

    @Override
    public String getText()
    {
        return new String(getTextField().getPassword());
    }
}
