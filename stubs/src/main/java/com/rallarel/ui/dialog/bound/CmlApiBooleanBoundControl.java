// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A yes/no value in a check box. */
public class CmlApiBooleanBoundControl extends CmlApiBoundControl
{
    private final boolean original;

    public CmlApiBooleanBoundControl(RallarelApiAttribute<?> attr, boolean value)
    {
        this(attr, true, value);
    }

    /** With labelOnBox the attribute's label is the check box's text and the bound's label is empty. */
    public CmlApiBooleanBoundControl(RallarelApiAttribute<?> attr, boolean labelOnBox, boolean value)
    {
        super(attr, labelOnBox ? "" : attr.getUiString());
        this.original = value;
        CmlCheckBox box = CmlCheckBox.create(labelOnBox ? attr.getUiString() : "", value);
        this.component = box;
        box.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                checkChangeMade();
            }
        });
    }

    public CmlCheckBox getCheckBox()
    {
        return (CmlCheckBox) component;
    }

    public boolean isSelected()
    {
        return getCheckBox().isSelected();
    }

    public void setSelected(boolean selected)
    {
        getCheckBox().setSelected(selected);
        checkChangeMade();
    }

    public void addActionListener(ActionListener listener)
    {
        getCheckBox().addActionListener(listener);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return isSelected() != original;
    }

    @Override
    public void resetInitialValue()
    {
        setSelected(original);
    }

    @Override
    public String getAttributeString()
    {
        return Boolean.toString(isSelected());
    }

    @Override
    protected Object getAttributeValue()
    {
        return Boolean.valueOf(isSelected());
    }

    /** A check box always has a value. */
    @Override
    public boolean isValueSet()
    {
        return true;
    }
}
