// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

/**
 * A table of objects, each with a method object of its own. Columns marked for the method show
 * and edit the method's value of their attribute; the other columns show the object's. Each
 * row's method is compared with its initial copy to tell a change.
 */
public class CmlApiTableBoundControl<T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> extends CmlApiBoundControl
{
    private final List<CmlApiUiColumn> columns;
    private final List<U> objects = new ArrayList<U>();
    private final List<RallarelApiObject> initialMethods = new ArrayList<RallarelApiObject>();
    private final List<RallarelApiObject> methods = new ArrayList<RallarelApiObject>();
    private final Model model;
    private final JTable table;

    /** A table of the columns, height rows high (a default height for 0), titled by the label. */
    public CmlApiTableBoundControl(List<CmlApiUiColumn> columns, int height, String label)
    {
        super(null, label);
        this.columns = new ArrayList<CmlApiUiColumn>(columns);
        this.model = new Model();
        this.table = new JTable(model);
        table.setFillsViewportHeight(true);
        JScrollPane scroll = new JScrollPane(table);
        int rows = height > 0 ? height : 8;
        scroll.setPreferredSize(new Dimension(700, table.getRowHeight() * rows + 24));
        this.component = scroll;
        for (int i = 0; i < this.columns.size(); i++)
        {
            int width = this.columns.get(i).getWidth();
            if (width > 0)
            {
                table.getColumnModel().getColumn(i).setPreferredWidth(width);
            }
        }
    }

    /** Adds a row: the object, its method as it was at first, and the method edited here. */
    public void addUiObjectAndMethod(U object, RallarelApiObject initialMethod, RallarelApiObject method)
    {
        objects.add(object);
        initialMethods.add(initialMethod);
        methods.add(method);
        model.fireTableDataChanged();
        checkChangeMade();
    }

    public List<U> getObjectList()
    {
        return new ArrayList<U>(objects);
    }

    /** The methods of the rows, in row order. */
    public List<RallarelApiObject> getMethods()
    {
        return new ArrayList<RallarelApiObject>(methods);
    }

    public RallarelApiObject getMethod(U object)
    {
        int index = objects.indexOf(object);
        return index < 0 ? null : methods.get(index);
    }

    /** Sets a value in the object's method and shows it. */
    @SuppressWarnings("unchecked")
    public void setMethodAttribute(U object, RallarelApiAttribute<?> attr, Object value)
    {
        RallarelApiObject method = getMethod(object);
        if (method != null)
        {
            method.setAttributeValue((RallarelApiAttribute<Object>) attr, value);
            model.fireTableDataChanged();
            checkChangeMade();
        }
    }

    public JTable getTable()
    {
        return table;
    }

    @Override
    public CmlDialogAnswer validate()
    {
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        for (int i = 0; i < methods.size(); i++)
        {
            if (!methods.get(i).getValues().equals(initialMethods.get(i).getValues()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetInitialValue()
    {
        for (int i = 0; i < methods.size(); i++)
        {
            methods.get(i).getValues().clear();
            methods.get(i).getValues().putAll(initialMethods.get(i).getValues());
        }
        model.fireTableDataChanged();
    }

    @Override
    public String getAttributeString()
    {
        return null;
    }

    /** The rows' methods are run by the dialog; nothing is written into another method object. */
    @Override
    public boolean writesValue()
    {
        return false;
    }

    private final class Model extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount()
        {
            return objects.size();
        }

        @Override
        public int getColumnCount()
        {
            return columns.size();
        }

        @Override
        public String getColumnName(int column)
        {
            return columns.get(column).getName();
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            CmlApiUiColumn col = columns.get(column);
            if (col.isForMethod())
            {
                Object value = methods.get(row).getAttributeValue(col.getAttribute());
                return value == null ? "" : col.getAttribute().toUiString(value);
            }
            return col.getStringValue(objects.get(row));
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            return columns.get(column).isForMethod() && isEnabled();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void setValueAt(Object value, int row, int column)
        {
            CmlApiUiColumn col = columns.get(column);
            try
            {
                Object parsed = value == null || value.toString().isEmpty() ? null : col.getAttribute().parse(value.toString());
                methods.get(row).setAttributeValue((RallarelApiAttribute<Object>) col.getAttribute(), parsed);
            }
            catch (RuntimeException e)
            {
                // not a value of the attribute: the cell keeps the method's value
                return;
            }
            fireTableCellUpdated(row, column);
            checkChangeMade();
        }
    }
}
