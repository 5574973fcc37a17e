// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.Dimension;

import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/** A fixed, borderless, transparent tool bar; in a scrolled page short of room, the items past its end are cut. */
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

    /**
     * In a scrolled page it needs no width: a chart page short of room keeps its charts in view, not the end of its tool bar.
     * Elsewhere it needs its items' width, which the split beside it leaves it (FluidFS 1's Performance range row).
     */
    @Override
    public Dimension getMinimumSize()
    {
        Dimension min = super.getMinimumSize();
        return SwingUtilities.getAncestorOfClass(JViewport.class, this) == null ? min : new Dimension(0, min.height);
    }
}
