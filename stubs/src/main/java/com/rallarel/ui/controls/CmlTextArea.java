// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import javax.swing.JTextArea;

/** A text area of a given number of columns and rows. */
public class CmlTextArea extends JTextArea
{
    private static final long serialVersionUID = 1L;

    public CmlTextArea(String text, int columns, int rows)
    {
        super(text, rows, columns);
    }
}
