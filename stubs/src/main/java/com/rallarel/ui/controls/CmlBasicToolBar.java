// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.Dimension;

import javax.swing.JToolBar;

/** A fixed, borderless, transparent tool bar; short of room, the items past its end are cut. */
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

    /** It needs no width: a chart page short of room keeps its charts in view, not the end of its tool bar. */
    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(0, super.getMinimumSize().height);
    }
}
