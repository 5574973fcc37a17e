// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import javax.swing.JToolBar;

/** A fixed, borderless, transparent tool bar. */
public class CmlBasicToolBar extends JToolBar
{
    private static final long serialVersionUID = 1L;

    public CmlBasicToolBar()
    {
        super(HORIZONTAL);
        setFloatable(false);
        setRollover(true);
        setOpaque(false);
        setBorderPainted(false);
    }
}
