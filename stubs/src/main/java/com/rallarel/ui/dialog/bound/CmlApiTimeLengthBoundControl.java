// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTimeLengthControl;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A length of time, in minutes, entered as a number and a unit. */
public class CmlApiTimeLengthBoundControl extends CmlApiBoundControl
{
    private final long original;

    public CmlApiTimeLengthBoundControl(RallarelApiAttribute<?> attr, long minutes)
    {
        super(attr);
        this.original = minutes;
        CmlTimeLengthControl control = CmlTimeLengthControl.create(minutes);
        control.getValueField().getDocument().addDocumentListener(new javax.swing.event.DocumentListener()
        {
            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e)
            {
                checkChangeMade();
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e)
            {
                checkChangeMade();
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e)
            {
            }
        });
        this.component = control;
    }

    public CmlTimeLengthControl getControl()
    {
        return (CmlTimeLengthControl) component;
    }

    @Override
    public CmlDialogAnswer validate()
    {
        if (getControl().getTimeInMinutes() < 0)
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": the value must be at most " + getControl().getMaxTimeInUnits() + " "
                    + getControl().getSelectedUnit() + ".");
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return getControl().getTimeInMinutes() != original;
    }

    @Override
    public void resetInitialValue()
    {
        getControl().setTimeInMinutes(original);
    }

    @Override
    public String getAttributeString()
    {
        return Long.toString(getControl().getTimeInMinutes());
    }

    @Override
    protected Object getAttributeValue() throws RallarelApiException
    {
        return attribute.parse(getAttributeString());
    }
}
