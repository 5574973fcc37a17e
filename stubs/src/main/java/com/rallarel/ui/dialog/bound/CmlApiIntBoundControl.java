// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A whole number in a number field; the attribute reads the number's text into its own type. */
public class CmlApiIntBoundControl extends CmlApiBoundControl
{
    private long original;

    public CmlApiIntBoundControl(RallarelApiAttribute<?> attr, long value)
    {
        this(attr, value, 10);
    }

    public CmlApiIntBoundControl(RallarelApiAttribute<?> attr, long value, int columns)
    {
        super(attr);
        this.original = value;
        CmlNumberField field = CmlNumberField.createIntField(value, columns, false);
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

    public long getValue()
    {
        return getNumberField().getValueLong();
    }

    public void setValue(long value)
    {
        getNumberField().setValue(value);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        String text = getNumberField().getText().trim();
        try
        {
            Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": \"" + text + "\" is not a whole number.");
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return getValue() != original;
    }

    @Override
    public void resetInitialValue()
    {
        setValue(original);
    }

    @Override
    public String getAttributeString()
    {
        return Long.toString(getValue());
    }

    @Override
    protected Object getAttributeValue() throws RallarelApiException
    {
        return attribute.parse(getAttributeString());
    }
}
