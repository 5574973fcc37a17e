// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/**
 * A text value in a text component. A string attribute's limits are kept: its illegal characters
 * are refused as typed, and an empty text where a value is required, or a text under its minimum or
 * over its maximum length, is an error.
 */
abstract class CmlApiTextBound extends CmlApiBoundControl
{
    private String original;

    CmlApiTextBound(RallarelApiAttribute<?> attr, String value, int columns)
    {
        super(attr);
        this.original = value == null ? "" : value;
        this.component = createTextComponent(columns);
        JTextComponent text = getTextComponent();
        if (attr instanceof StringApiAttribute && text instanceof CmlTextField)
        {
            ((CmlTextField) text).addNonAllowed(((StringApiAttribute) attr).getIllegalChars());
        }
        text.setText(original);
        text.getDocument().addDocumentListener(new DocumentListener()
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

    /** Makes the component that holds the text. */
    protected abstract javax.swing.JComponent createTextComponent(int columns);

    /** The component that holds the text. */
    protected JTextComponent getTextComponent()
    {
        return (JTextComponent) component;
    }

    public String getText()
    {
        return getTextComponent().getText();
    }

    public void setText(String text)
    {
        getTextComponent().setText(text == null ? "" : text);
    }

    public void setEditable(boolean editable)
    {
        getTextComponent().setEditable(editable);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        if (attribute instanceof StringApiAttribute)
        {
            long min = ((StringApiAttribute) attribute).getMin();
            long max = ((StringApiAttribute) attribute).getMax();
            if ((attribute.isRequired() || min > 0) && getText().trim().isEmpty())
            {
                return CmlDialogAnswer.error(attribute.getUiString() + ": a value is required.");
            }
            if (min > 0 && getText().length() < min)
            {
                return CmlDialogAnswer.error(attribute.getUiString() + ": at least " + min + " characters are needed.");
            }
            if (max > 0 && getText().length() > max)
            {
                return CmlDialogAnswer.error(attribute.getUiString() + ": at most " + max + " characters are allowed.");
            }
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return !original.equals(getText());
    }

    @Override
    public void resetInitialValue()
    {
        setText(original);
    }

    @Override
    public String getAttributeString()
    {
        return getText();
    }

    /** The text; an empty field that started empty gives no value (the attribute stays unset). */
    @Override
    protected Object getAttributeValue()
    {
        return getText().isEmpty() && original.isEmpty() ? NO_VALUE : getText();
    }
}
