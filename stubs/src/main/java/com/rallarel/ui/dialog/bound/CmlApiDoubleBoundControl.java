// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A decimal number in a number field with a set number of decimals. */
public class CmlApiDoubleBoundControl extends CmlApiBoundControl
{
    private final double original;

    /** positiveOnly refuses a negative value. */
    public CmlApiDoubleBoundControl(RallarelApiAttribute<?> attr, double value, int numDecimals, boolean positiveOnly)
    {
        super(attr);
        this.original = value;
        CmlNumberField field = CmlNumberField.createDoubleField(value, 10, numDecimals, false, positiveOnly);
        this.component = field;
        field.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                checkChangeMade();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                checkChangeMade();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
            }
        });
    }

    public CmlNumberField getNumberField()
    {
        return (CmlNumberField) component;
    }

    public double getValue()
    {
        return getNumberField().getValueDouble();
    }

    public void setValue(double value)
    {
        getNumberField().setValue(value);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        String text = getNumberField().getText().trim().replace(',', '.');
        try
        {
            Double.parseDouble(text);
        }
        catch (NumberFormatException e)
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": \"" + text + "\" is not a number.");
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return Double.compare(getValue(), original) != 0;
    }

    @Override
    public void resetInitialValue()
    {
        setValue(original);
    }

    @Override
    public String getAttributeString()
    {
        return Double.toString(getValue());
    }

    @Override
    protected Object getAttributeValue()
    {
        return Double.valueOf(getValue());
    }
}
