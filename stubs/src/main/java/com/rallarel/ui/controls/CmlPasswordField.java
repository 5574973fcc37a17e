// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import javax.swing.JPasswordField;

/** A password field of a given number of columns. */
public class CmlPasswordField extends JPasswordField
{
    private static final long serialVersionUID = 1L;

    protected CmlPasswordField(String text, int columns)
    {
        super(text, columns);
    }

    public static CmlPasswordField create(String text, int columns)
    {
        return new CmlPasswordField(text == null ? "" : text, columns);
    }
}
