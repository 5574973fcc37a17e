// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTreePanel;

/**
 * A reference to an API object, chosen in a combo box of UI objects or in a tree panel. The
 * value written is the reference (instance) of the chosen object; with allowNone nothing may be
 * chosen, else a choice is required.
 */
@SuppressWarnings("rawtypes")
public class CmlApiInstanceBoundControl<T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> extends CmlApiBoundControl
{
    private final CmlApiObjectComboBox<T, U> combo;
    private final CmlTreePanel tree;
    private final Class<T> type;
    private final boolean allowNone;
    private String originalId;

    public CmlApiInstanceBoundControl(RallarelApiAttribute<?> attr, CmlApiObjectComboBox<T, U> combo, U selected, boolean allowNone)
    {
        super(attr);
        this.combo = combo == null ? CmlApiObjectComboBox.<T, U> createComboBox() : combo;
        this.tree = null;
        this.type = null;
        this.allowNone = allowNone;
        this.component = this.combo;
        if (selected != null)
        {
            this.combo.setSelectedItem(selected);
        }
        this.originalId = idOf(getSelectedObject());
        this.combo.addActionListener(e -> checkChangeMade());
    }

    /** An object of the type chosen in the tree panel. */
    public CmlApiInstanceBoundControl(Class<T> type, RallarelApiAttribute<?> attr, CmlTreePanel tree, T selected, boolean allowNone)
    {
        super(attr);
        this.combo = null;
        this.tree = tree;
        this.type = type;
        this.allowNone = allowNone;
        this.component = tree;
        this.originalId = selected != null ? selected.getInstanceId() : idOf(getSelectedObject());
        if (tree != null)
        {
            // another node chosen in place of the one selected is an edit (the dialog's first selection is not)
            tree.getTree().addTreeSelectionListener(e -> {
                if (e.getOldLeadSelectionPath() != null)
                {
                    checkChangeMade();
                }
            });
        }
    }

    private static String idOf(RallarelApiObject object)
    {
        return object == null ? null : object.getInstanceId();
    }

    public CmlApiObjectComboBox<T, U> getCombo()
    {
        return combo;
    }

    public CmlTreePanel getTree()
    {
        return tree;
    }

    /** The chosen API object, or null. */
    @SuppressWarnings("unchecked")
    public T getSelectedObject()
    {
        if (combo != null)
        {
            U selected = combo.getSelected();
            return selected == null ? null : selected.getApiObject();
        }
        Object selected = tree == null ? null : tree.getSelected();
        if (selected instanceof CmlApiUiObject)
        {
            Object api = ((CmlApiUiObject<?>) selected).getApiObject();
            if (api != null && (type == null || type.isInstance(api)))
            {
                return (T) api;
            }
        }
        return null;
    }

    /** Chooses the object given as UI object, API object or reference; null keeps the combo's choice. */
    public void setSelected(Object object)
    {
        if (combo != null && object != null)
        {
            combo.setSelectedItem(object);
        }
        checkChangeMade();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    @Override
    public CmlDialogAnswer validate()
    {
        if (!allowNone && getSelectedObject() == null)
        {
            return CmlDialogAnswer.error(getLabel().getText() + ": a selection is required.");
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        String now = idOf(getSelectedObject());
        return now == null ? originalId != null : !now.equals(originalId);
    }

    @Override
    public void resetInitialValue()
    {
        if (combo != null)
        {
            T found = null;
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                U item = combo.getItemAt(i);
                if (item != null && item.getApiObject() != null && item.getApiObject().getInstanceId().equals(originalId))
                {
                    found = item.getApiObject();
                }
            }
            combo.setSelectedItem(found);
        }
    }

    @Override
    public String getAttributeString()
    {
        return idOf(getSelectedObject());
    }

    @Override
    protected Object getAttributeValue()
    {
        T selected = getSelectedObject();
        return selected == null ? null : new RallarelApiObjectInstance<T>(selected);
    }
}
