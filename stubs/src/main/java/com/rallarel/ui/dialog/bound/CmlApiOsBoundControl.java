// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.object.CmlApiUiObject;

/**
 * The operating system of a server, chosen from the operating systems the dialog fills in
 * (populate); a choice is required.
 */
public class CmlApiOsBoundControl<T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> extends CmlApiInstanceBoundControl<T, U>
{
    private boolean virtual;

    public CmlApiOsBoundControl(RallarelApiAttribute<?> attr)
    {
        super(attr, CmlApiObjectComboBox.<T, U> createComboBox(), null, false);
    }

    /** Offers the operating systems and chooses the preferred one. */
    public void populate(ArrayList<U> systems, U preferred)
    {
        populate(systems, preferred, false);
    }

    /** Offers the operating systems for a virtual server (virtual set) or a physical one, and chooses the preferred one. */
    public void populate(ArrayList<U> systems, U preferred, boolean virtual)
    {
        this.virtual = virtual;
        List<U> offered = systems == null ? new ArrayList<U>() : systems;
        getCombo().updateList(offered);
        if (preferred != null)
        {
            getCombo().setSelectedItem(preferred);
        }
        checkChangeMade();
    }

    public boolean isVirtual()
    {
        return virtual;
    }

    public CmlApiObjectComboBox<T, U> getComboBox()
    {
        return getCombo();
    }
}
