// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field of a given width that can be read-only, refuse white space, refuse given
 * characters and limit its length.
 */
public class CmlTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    private final Set<Character> nonAllowed = new HashSet<Character>();
    private boolean noWhiteSpace;
    private int maxLength;

    protected CmlTextField(String text, int columns, boolean readOnly)
    {
        super(columns);
        setText(text == null ? "" : text);
        setEditable(!readOnly);
        ((AbstractDocument) getDocument()).setDocumentFilter(new InputFilter());
    }

    public static CmlTextField create(String text, int columns, boolean readOnly)
    {
        return new CmlTextField(text, columns, readOnly);
    }

    /** A field that takes at most maxLength characters (0: no limit). */
    public static CmlTextField create(String text, int columns, boolean readOnly, int maxLength)
    {
        return create(text, columns, readOnly, false, maxLength, null);
    }

    /**
     * A field that refuses white space when noWhiteSpace is set, the given characters, and text
     * longer than maxLength (0: no limit).
     */
    public static CmlTextField create(String text, int columns, boolean readOnly, boolean noWhiteSpace, int maxLength, char[] nonAllowed)
    {
        CmlTextField field = new CmlTextField(text, columns, readOnly);
        field.noWhiteSpace = noWhiteSpace;
        field.maxLength = maxLength;
        field.addNonAllowed(nonAllowed);
        return field;
    }

    public static CmlTextField createFieldNoWhiteSpace(String text, int columns)
    {
        return create(text, columns, false, true, 0, null);
    }

    public static CmlTextField createFiltered(String text, int columns, boolean readOnly, int maxLength, char[] nonAllowed)
    {
        return create(text, columns, readOnly, false, maxLength, nonAllowed);
    }

    /** A read-only field without a border, that shows a value as a label does but can be copied. */
    public static CmlTextField createLabel(String text)
    {
        CmlTextField field = new CmlTextField(text, 0, true);
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setOpaque(false);
        return field;
    }

    /** Adds characters the field refuses to take. */
    public void addNonAllowed(char[] chars)
    {
        if (chars != null)
        {
            for (char c : chars)
            {
                nonAllowed.add(c);
            }
        }
    }

    /** Makes the field refuse white space. */
    public void addWhiteSpaceNonAllowed()
    {
        noWhiteSpace = true;
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public int getMaxLength()
    {
        return maxLength;
    }

    /** Keeps what the field allows of the text. */
    protected String filter(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            if (nonAllowed.contains(c) || (noWhiteSpace && Character.isWhitespace(c)))
            {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private final class InputFilter extends DocumentFilter
    {
        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
        {
            replace(fb, offset, 0, string, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
        {
            String allowed = filter(text);
            if (allowed != null && maxLength > 0)
            {
                int room = maxLength - (fb.getDocument().getLength() - length);
                if (room <= 0)
                {
                    allowed = "";
                }
                else if (allowed.length() > room)
                {
                    allowed = allowed.substring(0, room);
                }
            }
            fb.replace(offset, length, allowed, attrs);
        }
    }
}
