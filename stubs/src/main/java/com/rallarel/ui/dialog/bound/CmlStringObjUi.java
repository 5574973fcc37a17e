// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.ArrayList;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

/** A row holding one string, for list and table panels of strings; its label names what the string is. */
public class CmlStringObjUi extends CmlBasicApiUiObject
{
    private static ArrayList<CmlApiUiColumn> columns;

    private final String label;
    private final String value;

    public CmlStringObjUi(String label, String imageStr, String value)
    {
        super(value, imageStr);
        this.label = label;
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public String getStringValue()
    {
        return value;
    }

    @Override
    public String getName()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }

    /** The one column of a string row: the string, titled by the row's label. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static synchronized ArrayList<CmlApiUiColumn> getColumns()
    {
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 300, "")
            {
                @Override
                public String getStringValue(CmlApiUiObject<?> object)
                {
                    return object instanceof CmlStringObjUi ? ((CmlStringObjUi) object).getStringValue() : "";
                }
            });
        }
        return columns;
    }
}
