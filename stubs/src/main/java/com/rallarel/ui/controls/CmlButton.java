// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

import com.rallarel.ui.util.CmlUiMessageCatalog;

/**
 * A push button, or a hyperlink-styled button (flat, link-coloured, hand cursor) that can show a
 * selected state.
 */
public class CmlButton extends JButton
{
    private static final long serialVersionUID = 1L;

    public enum CmlButtonStyle
    {
        STANDARD, STANDARD_LARGE
    }

    private final boolean hyperlink;
    private boolean hyperlinkSelected;

    protected CmlButton(String text, Icon icon, boolean hyperlink)
    {
        super(text, icon);
        this.hyperlink = hyperlink;
        if (hyperlink)
        {
            setBorderPainted(false);
            setContentAreaFilled(false);
            setFocusPainted(false);
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            setForeground(CmlLabel.COLOR_LINK);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public static CmlButton create(String text, ActionListener listener)
    {
        return create(text, null, listener);
    }

    public static CmlButton create(String text, Icon icon, ActionListener listener)
    {
        CmlButton button = new CmlButton(text, icon, false);
        if (listener != null)
        {
            button.addActionListener(listener);
        }
        return button;
    }

    public static CmlButton createHyperLinkButton(String text)
    {
        return createHyperLinkButton(text, null, false, CmlButtonStyle.STANDARD, null);
    }

    /** A "Change" hyperlink button (its callers put it beside the value that it changes). */
    public static CmlButton createHyperLinkButton(ActionListener listener)
    {
        return createHyperLinkButton(CmlUiMessageCatalog.getMessage("Change"), null, false, CmlButtonStyle.STANDARD, listener);
    }

    public static CmlButton createHyperLinkButton(String text, ActionListener listener)
    {
        return createHyperLinkButton(text, null, false, CmlButtonStyle.STANDARD, listener);
    }

    /** A hyperlink button with the icon, told to the listeners (none, one or more). */
    public static CmlButton createHyperLinkButton(String text, Icon icon, ActionListener... listeners)
    {
        CmlButton button = createHyperLinkButton(text, icon, false, CmlButtonStyle.STANDARD, null);
        if (listeners != null)
        {
            for (ActionListener listener : listeners)
            {
                if (listener != null)
                {
                    button.addActionListener(listener);
                }
            }
        }
        return button;
    }

    public static CmlButton createHyperLinkButton(String text, Icon icon, boolean bold, ActionListener listener)
    {
        return createHyperLinkButton(text, icon, bold, CmlButtonStyle.STANDARD, listener);
    }

    /** A hyperlink button; bold sets a bold font and STANDARD_LARGE a larger one. */
    public static CmlButton createHyperLinkButton(String text, Icon icon, boolean bold, CmlButtonStyle style, ActionListener listener)
    {
        CmlButton button = new CmlButton(text, icon, true);
        Font font = button.getFont();
        if (font != null)
        {
            float size = style == CmlButtonStyle.STANDARD_LARGE ? font.getSize2D() + 3 : font.getSize2D();
            button.setFont(font.deriveFont(bold ? Font.BOLD : Font.PLAIN, size));
        }
        if (listener != null)
        {
            button.addActionListener(listener);
        }
        return button;
    }

    public boolean isHyperlink()
    {
        return hyperlink;
    }

    /** Shows a hyperlink button as the selected one of a group (bold, not underlined as a link). */
    public void setHyperlinkSelected(boolean selected)
    {
        hyperlinkSelected = selected;
        Font font = getFont();
        if (font != null)
        {
            setFont(font.deriveFont(selected ? Font.BOLD : Font.PLAIN));
        }
        setForeground(selected ? java.awt.Color.BLACK : CmlLabel.COLOR_LINK);
    }

    public boolean isHyperlinkSelected()
    {
        return hyperlinkSelected;
    }

    /** The width in pixels of the button's text in its font. */
    public int getLengthOfText()
    {
        String text = getText();
        if (text == null)
        {
            return 0;
        }
        return getFontMetrics(getFont()).stringWidth(text);
    }
}
