// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Date;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * A label in one of the framework's text styles (label, message, headline, warning, error...).
 * Multi-line labels wrap their text at a given width; colour labels show a swatch of their colour.
 */
public class CmlLabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    public static final Color COLOR_WARNING = new Color(0xB3, 0x6B, 0x00);
    public static final Color COLOR_ERROR = new Color(0xC0, 0x00, 0x00);
    public static final Color COLOR_OK = new Color(0x00, 0x80, 0x00);
    public static final Color COLOR_LINK = new Color(0x1F, 0x4E, 0x9A);

    private int wrapWidth;
    private Color color;
    private String plainText;
    private CmlApiUiObject<?> uiObject;

    protected CmlLabel(String text, Font font, Color foreground, Icon icon, int wrapWidth)
    {
        super();
        this.wrapWidth = wrapWidth;
        setFont(font);
        if (foreground != null)
        {
            setForeground(foreground);
        }
        setIcon(icon);
        setHorizontalAlignment(SwingConstants.LEFT);
        setText(text);
    }

    private static Font baseFont()
    {
        Font f = UIManager.getFont("Label.font");
        return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    private static Font font(int style, float delta)
    {
        Font f = baseFont();
        return f.deriveFont(style, f.getSize2D() + delta);
    }

    /** Wraps the text in HTML of the set width when this label is multi-line. */
    @Override
    public void setText(String text)
    {
        plainText = text;
        if (wrapWidth > 0 && text != null && !text.startsWith("<html>"))
        {
            super.setText("<html><div style='width:" + wrapWidth + "px'>" + escape(text).replace("\n", "<br>") + "</div></html>");
        }
        else
        {
            super.setText(text);
        }
    }

    /** The text as it was given, without the HTML a multi-line label wraps it in. */
    public String getPlainText()
    {
        return plainText;
    }

    static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public int getWrapWidth()
    {
        return wrapWidth;
    }

    /** The colour a colour label shows; null for other labels. */
    public Color getColor()
    {
        return color;
    }

    /** Shows the colour as a swatch in front of the text. */
    public void setColor(Color color)
    {
        this.color = color;
        setIcon(color == null ? null : new ColorSwatch(color));
    }

    private static final class ColorSwatch implements Icon
    {
        private final Color swatch;

        ColorSwatch(Color swatch)
        {
            this.swatch = swatch;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            g.setColor(swatch);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        @Override
        public int getIconWidth()
        {
            return 12;
        }

        @Override
        public int getIconHeight()
        {
            return 12;
        }
    }

    private static CmlLabel link(CmlLabel label, MouseListener listener)
    {
        if (listener != null)
        {
            label.addMouseListener(listener);
            label.setForeground(COLOR_LINK);
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        return label;
    }

    private static CmlLabel colored(CmlLabel label, Color color)
    {
        label.setColor(color);
        return label;
    }

    // plain labels

    public static CmlLabel createLabel(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), null, null, 0);
    }

    public static CmlLabel createLabel(String text, int horizontalAlignment)
    {
        CmlLabel label = createLabel(text);
        label.setHorizontalAlignment(horizontalAlignment);
        return label;
    }

    public static CmlLabel createLabel(String text, Icon icon)
    {
        CmlLabel label = createLabel(text);
        label.setIcon(icon);
        return label;
    }

    /** A label with the display name of the attribute. */
    public static CmlLabel createLabel(RallarelApiAttribute<?> attr)
    {
        return createLabel(attr == null ? "" : attr.getUiString());
    }

    public static CmlLabel createLabel(String text, Color color)
    {
        return colored(createLabel(text), color);
    }

    /** A label whose line breaks ("\n") show as separate lines. */
    public static CmlLabel createLabelWithNewLings(String text)
    {
        CmlLabel label = createLabel("");
        if (text != null && text.contains("\n"))
        {
            label.setText("<html>" + escape(text).replace("\n", "<br>") + "</html>");
        }
        else
        {
            label.setText(text);
        }
        return label;
    }

    public static CmlLabel createSmallLabel(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, -1), null, null, 0);
    }

    public static CmlLabel createMultiLineLabel(String text, int width)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), null, null, width);
    }

    public static CmlLabel createMultiLineLabel(String text, int width, Icon icon)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), null, icon, width);
    }

    // messages

    public static CmlLabel createMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), null, null, 0);
    }

    public static CmlLabel createMessage(String text, Icon icon)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), null, icon, 0);
    }

    public static CmlLabel createMessage(String text, int horizontalAlignment)
    {
        CmlLabel label = createMessage(text);
        label.setHorizontalAlignment(horizontalAlignment);
        return label;
    }

    /** A message of the number. */
    public static CmlLabel createMessage(long value)
    {
        return createMessage(Long.toString(value));
    }

    /** A message of a date and time in the user's format; empty for no date. */
    public static CmlLabel createMessage(Date date)
    {
        return createMessage(date == null ? "" : CmlUiUtil.formatDate(date, CmlUiUtil.DateDisplayFormat.DATE_TIME, CmlUiUtil.DateDisplayStyle.MEDIUM));
    }

    /** A message of the object's value of the attribute, as the attribute displays it. */
    public static CmlLabel createMessage(RallarelApiObject object, RallarelApiAttribute<?> attr)
    {
        Object value = object == null || attr == null ? null : object.getAttributeValue(attr);
        return createMessage(attr == null ? "" : attr.toUiString(value));
    }

    /** A message naming the UI object, with its small image. */
    public static CmlLabel createMessage(CmlApiUiObject<?> object)
    {
        return createMessage(object, true);
    }

    public static CmlLabel createMessage(String text, MouseListener listener)
    {
        return link(createMessage(text), listener);
    }

    public static CmlLabel createMessage(String text, Color color)
    {
        return colored(createMessage(text), color);
    }

    public static CmlLabel createMessage(String text, Icon icon, MouseListener listener)
    {
        return link(createMessage(text, icon), listener);
    }

    public static CmlLabel createMessage(String text, Color color, MouseListener listener)
    {
        return link(createMessage(text, color), listener);
    }

    /**
     * A label holding, as its one child, the label that names the UI object (with its small image
     * when showIcon is set). Mouse events on the name go to the object's label listener, whichever
     * is set when they happen.
     */
    public static CmlLabel createMessage(final CmlApiUiObject<?> object, boolean showIcon)
    {
        final CmlLabel label = createMessage(object.getName(), showIcon ? object.getSmallImage() : null);
        final CmlLabel holder = createMessage("");
        label.uiObject = object;
        holder.uiObject = object;
        holder.setLayout(new BorderLayout());
        holder.add(label);
        holder.setPreferredSize(label.getPreferredSize());
        holder.setMinimumSize(label.getPreferredSize());
        holder.setMaximumSize(label.getPreferredSize());
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                MouseListener listener = object.getLabelListener();
                if (listener != null)
                {
                    listener.mousePressed(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                MouseListener listener = object.getLabelListener();
                if (listener != null)
                {
                    listener.mouseReleased(e);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                MouseListener listener = object.getLabelListener();
                if (listener != null)
                {
                    listener.mouseClicked(e);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                label.setCursor(Cursor.getPredefinedCursor(object.getLabelListener() != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        });
        return holder;
    }

    /** The API object of the UI object a label names; null for other labels. */
    public RallarelEmApiObject getApiObject()
    {
        return uiObject == null ? null : uiObject.getApiObject();
    }

    public static CmlLabel createSmallMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, -1), null, null, 0);
    }

    public static CmlLabel createLargeMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, 2), null, null, 0);
    }

    public static CmlLabel createMultiLineMessage(String text, int width)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), null, null, width);
    }

    public static CmlLabel createMultiLineLargeMessage(String text, int width)
    {
        return new CmlLabel(text, font(Font.PLAIN, 2), null, null, width);
    }

    public static CmlLabel createOkMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), COLOR_OK, null, 0);
    }

    public static CmlLabel createWarningMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), COLOR_WARNING, null, 0);
    }

    public static CmlLabel createSmallWarningMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, -1), COLOR_WARNING, null, 0);
    }

    public static CmlLabel createMultiLineWarningMessage(String text, int width)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), COLOR_WARNING, null, width);
    }

    public static CmlLabel createErrorMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), COLOR_ERROR, null, 0);
    }

    public static CmlLabel createSmallErrorMessage(String text)
    {
        return new CmlLabel(text, font(Font.PLAIN, -1), COLOR_ERROR, null, 0);
    }

    public static CmlLabel createMultiLineErrorMessage(String text, int width)
    {
        return new CmlLabel(text, font(Font.PLAIN, 0), COLOR_ERROR, null, width);
    }

    // headlines

    public static CmlLabel createTitle(String text)
    {
        return new CmlLabel(text, font(Font.BOLD, 4), null, null, 0);
    }

    public static CmlLabel createHeadline(String text)
    {
        return new CmlLabel(text, font(Font.BOLD, 1), null, null, 0);
    }

    public static CmlLabel createHeadline(String text, Icon icon)
    {
        return new CmlLabel(text, font(Font.BOLD, 1), null, icon, 0);
    }

    /** A headline, in a larger font when large is set. */
    public static CmlLabel createHeadline(String text, Icon icon, boolean large)
    {
        return new CmlLabel(text, font(Font.BOLD, large ? 4 : 1), null, icon, 0);
    }

    public static CmlLabel createMultiLineHeadline(String text, int width)
    {
        return new CmlLabel(text, font(Font.BOLD, 1), null, null, width);
    }

    public static CmlLabel createSecondaryHeadline(String text)
    {
        return new CmlLabel(text, font(Font.BOLD, 0), null, null, 0);
    }

    public static CmlLabel createSecondaryHeadline(String text, Icon icon)
    {
        return new CmlLabel(text, font(Font.BOLD, 0), null, icon, 0);
    }

    public static CmlLabel createTertiaryHeadline(String text)
    {
        return new CmlLabel(text, font(Font.BOLD, -1), null, null, 0);
    }
}
