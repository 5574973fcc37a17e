// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/** A storage size entered as a number and a unit; the excluded units are not offered. */
public class CmlApiStorageSizeBound extends CmlApiBoundControl
{
    private StorageSize original;

    public CmlApiStorageSizeBound(RallarelApiAttribute<?> attr, StorageSize value, StorageSize.SizeType... excluded)
    {
        super(attr);
        this.original = value;
        CmlStorageSizeControl control = CmlStorageSizeControl.createSizeControl(value, excluded);
        control.getSizeField().getDocument().addDocumentListener(new javax.swing.event.DocumentListener()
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
        control.getSizeCombo().addActionListener(e -> checkChangeMade());
        this.component = control;
    }

    /** With the number field columns wide. */
    public CmlApiStorageSizeBound(RallarelApiAttribute<?> attr, StorageSize value, StorageSize.SizeType[] excluded, int columns)
    {
        this(attr, value, excluded);
        getStorageSizeControl().getSizeField().setColumns(columns);
    }

    public CmlStorageSizeControl getStorageSizeControl()
    {
        return (CmlStorageSizeControl) component;
    }

    public StorageSize getStorageSize()
    {
        return getStorageSizeControl().getStorageSize();
    }

    public void setStorageSize(StorageSize size)
    {
        getStorageSizeControl().setStorageSize(size);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        if (getStorageSizeControl().getSizeField().getValueDouble() < 0)
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": the size can't be negative.");
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        StorageSize now = getStorageSize();
        return original == null ? now.getByteSize() != 0 : now.getByteSize() != original.getByteSize();
    }

    @Override
    public void resetInitialValue()
    {
        setStorageSize(original);
    }

    @Override
    public String getAttributeString()
    {
        return getStorageSize().toString();
    }

    @Override
    protected Object getAttributeValue()
    {
        return getStorageSize();
    }
}
