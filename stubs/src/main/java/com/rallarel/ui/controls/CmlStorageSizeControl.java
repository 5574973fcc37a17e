// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.StorageSizeType;

/**
 * Enters a storage size as a number and a unit. The units offered are all units but the excluded
 * ones; a size is shown in the largest offered unit in which it is at least 1.
 */
public class CmlStorageSizeControl extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final CmlNumberField valueField = CmlNumberField.createDoubleField(0, 10, 2, false, true);
    private final CmlComboBox<StorageSizeType> unitBox;

    protected CmlStorageSizeControl(StorageSize size, List<StorageSizeType> units)
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        setOpaque(false);
        unitBox = CmlComboBox.create(false, units, units.isEmpty() ? null : units.get(0));
        add(valueField);
        add(unitBox);
        setStorageSize(size);
    }

    /** A control for the size, offering every unit but the excluded ones. */
    public static CmlStorageSizeControl createSizeControl(StorageSize size, StorageSize.SizeType... excluded)
    {
        List<StorageSize.SizeType> out = excluded == null ? new ArrayList<StorageSize.SizeType>() : Arrays.asList(excluded);
        List<StorageSizeType> units = new ArrayList<StorageSizeType>();
        for (StorageSizeType type : StorageSizeType.values())
        {
            if (!out.contains(type))
            {
                units.add(type);
            }
        }
        return new CmlStorageSizeControl(size, units);
    }

    /**
     * Shows the size in its best unit when that unit is offered, else in the largest offered unit
     * in which it is at least 1.
     */
    public void setStorageSize(StorageSize size)
    {
        if (unitBox.getItemCount() == 0)
        {
            return;
        }
        StorageSize shown = size == null ? new StorageSize(0, StorageSizeType.GB) : size;
        StorageSizeType unit = shown.getBestType();
        if (!unitBox.getItems().contains(unit))
        {
            unit = null;
            for (StorageSizeType type : unitBox.getItems())
            {
                if (unit == null || (shown.getByteSize() >= type.getBytes() && type.getBytes() > unit.getBytes()))
                {
                    unit = type;
                }
            }
        }
        unitBox.setSelectedItem(unit);
        valueField.setValue(shown.getSizeValue(unit));
    }

    /** The size entered. */
    public StorageSize getStorageSize()
    {
        StorageSizeType unit = (StorageSizeType) unitBox.getSelectedItem();
        return new StorageSize(valueField.getValueDouble(), unit);
    }

    public CmlNumberField getSizeField()
    {
        return valueField;
    }

    public CmlComboBox<StorageSizeType> getSizeCombo()
    {
        return unitBox;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        valueField.setEnabled(enabled);
        unitBox.setEnabled(enabled);
    }
}
