// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that takes a whole number, or a decimal number with a given number of decimals.
 * An empty or unreadable field has the value 0.
 */
public class CmlNumberField extends CmlTextField
{
    private static final long serialVersionUID = 1L;

    private final boolean decimal;
    private final boolean positiveOnly;
    private int numDecimals;

    protected CmlNumberField(String text, int columns, boolean readOnly, boolean decimal, int numDecimals, boolean positiveOnly)
    {
        super("", columns, readOnly);
        this.decimal = decimal;
        this.numDecimals = numDecimals;
        this.positiveOnly = positiveOnly;
        setHorizontalAlignment(RIGHT);
        setText(text);
        // the value follows each edit, and the listeners of its "value" property hear of it
        getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                firePropertyChange("value", null, getText());
            }

            public void removeUpdate(DocumentEvent e)
            {
                firePropertyChange("value", null, getText());
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
    }

    public static CmlNumberField createIntField(long value, int columns, boolean readOnly)
    {
        return new CmlNumberField(Long.toString(value), columns, readOnly, false, 0, false);
    }

    /** A whole-number field that takes at most maxDigits digits. */
    public static CmlNumberField createIntField(long value, int columns, boolean readOnly, int maxDigits)
    {
        CmlNumberField field = createIntField(value, columns, readOnly);
        field.setMaxLength(maxDigits);
        return field;
    }

    /** A decimal field; positiveOnly refuses a minus sign. */
    public static CmlNumberField createDoubleField(double value, int columns, int numDecimals, boolean readOnly, boolean positiveOnly)
    {
        CmlNumberField field = new CmlNumberField("", columns, readOnly, true, numDecimals, positiveOnly);
        field.setValue(value);
        return field;
    }

    @Override
    protected String filter(String text)
    {
        text = super.filter(text);
        if (text == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray())
        {
            if (Character.isDigit(c) || (c == '-' && !positiveOnly) || (decimal && (c == '.' || c == ',')))
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setNumDecimals(int numDecimals)
    {
        this.numDecimals = numDecimals;
        if (decimal)
        {
            setValue(getValueDouble());
        }
    }

    public int getNumDecimals()
    {
        return numDecimals;
    }

    public int getValue()
    {
        return (int) getValueLong();
    }

    public long getValueLong()
    {
        String text = getText().trim();
        if (text.isEmpty())
        {
            return 0;
        }
        try
        {
            return decimal ? (long) getValueDouble() : Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public double getValueDouble()
    {
        String text = getText().trim().replace(',', '.');
        if (text.isEmpty())
        {
            return 0;
        }
        try
        {
            return Double.parseDouble(text);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public void setValue(long value)
    {
        if (decimal)
        {
            setValue((double) value);
        }
        else
        {
            setText(Long.toString(value));
        }
    }

    public void setValue(double value)
    {
        if (decimal)
        {
            setText(new BigDecimal(value).setScale(Math.max(0, numDecimals), RoundingMode.HALF_UP).toPlainString());
        }
        else
        {
            setText(Long.toString(Math.round(value)));
        }
    }
}
