// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.Collection;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.ui.object.CmlApiUiObject;

/**
 * A combo box over the UI objects of API objects. An item can be selected by its UI object, its
 * API object or a reference to the API object; the match is by instance id.
 */
public class CmlApiObjectComboBox<T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> extends CmlComboBox<U>
{
    private static final long serialVersionUID = 1L;

    protected CmlApiObjectComboBox()
    {
        super();
    }

    public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> CmlApiObjectComboBox<T, U> createComboBox()
    {
        return new CmlApiObjectComboBox<T, U>();
    }

    public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> CmlApiObjectComboBox<T, U> createComboBox(Collection<? extends U> objects)
    {
        CmlApiObjectComboBox<T, U> box = new CmlApiObjectComboBox<T, U>();
        box.updateList(objects);
        return box;
    }

    public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> CmlApiObjectComboBox<T, U> createComboBox(U[] objects)
    {
        return createComboBox(objects == null ? null : java.util.Arrays.asList(objects));
    }

    /**
     * Replaces the objects and selects the given one (UI object, API object or reference). The
     * objects may be UI objects of a subtype of the box's API type.
     */
    @SuppressWarnings("unchecked")
    public void updateList(Collection<? extends CmlApiUiObject<?>> objects, Object selected)
    {
        updateList((Collection<? extends U>) objects);
        setSelectedItem(selected);
    }

    /** The selected UI object, or null. */
    @SuppressWarnings("unchecked")
    public U getSelected()
    {
        return (U) getSelectedItem();
    }

    /** The API object of the selected item, or null. */
    public T getSelectedApiObject()
    {
        U selected = getSelected();
        return selected == null ? null : selected.getApiObject();
    }

    @Override
    public void setSelectedItem(Object item)
    {
        super.setSelectedItem(find(item));
    }

    /** The item that stands for the given UI object, API object or reference, or null. */
    private Object find(Object item)
    {
        if (item == null)
        {
            return null;
        }
        String id = null;
        if (item instanceof CmlApiUiObject)
        {
            Object api = ((CmlApiUiObject<?>) item).getApiObject();
            id = api instanceof RallarelApiObject ? ((RallarelApiObject) api).getInstanceId() : null;
        }
        else if (item instanceof RallarelApiObject)
        {
            id = ((RallarelApiObject) item).getInstanceId();
        }
        else if (item instanceof RallarelApiObjectInstance)
        {
            id = ((RallarelApiObjectInstance<?>) item).getInstanceId();
        }
        for (int i = 0; i < getItemCount(); i++)
        {
            U candidate = getItemAt(i);
            if (candidate == item)
            {
                return candidate;
            }
            T api = candidate == null ? null : candidate.getApiObject();
            if (id != null && api != null && id.equals(api.getInstanceId()))
            {
                return candidate;
            }
        }
        return null;
    }
}
