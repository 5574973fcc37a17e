// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;

/**
 * A list of strings: either a text area with one string per line (or per delimiter), or a table
 * with a text field and add/remove links (and up/down links when reordering is allowed).
 */
public class CmlApiStringArrayBoundControl extends CmlApiBoundControl
{
    public enum ControlType
    {
        TABLE, TEXT_AREA
    }

    private final ControlType type;
    private final String delimiter;
    private String[] original;

    private CmlTextArea area;
    private DefaultListModel<String> model;
    private JList<String> list;
    protected CmlTextField txtField;
    private CmlButton addButton;
    private CmlButton removeButton;
    private CmlButton upButton;
    private CmlButton downButton;
    private JPanel reorderPanel;

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values)
    {
        this(attr, values, 3, ControlType.TABLE, false, null, null);
    }

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, int height)
    {
        this(attr, values, height, ControlType.TABLE, false, null, null);
    }

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, ControlType type)
    {
        this(attr, values, 3, type, false, null, null);
    }

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, ControlType type, boolean allowReorder)
    {
        this(attr, values, 3, type, allowReorder, null, null);
    }

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, int height, ControlType type)
    {
        this(attr, values, height, type, false, null, null);
    }

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, int height, ControlType type, boolean allowReorder)
    {
        this(attr, values, height, type, allowReorder, null, null);
    }

    /** A text area whose strings are separated by the delimiter. */
    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, int height, String delimiter)
    {
        this(attr, values, height, ControlType.TEXT_AREA, false, delimiter, null);
    }

    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, int height, ControlType type, boolean allowReorder, String delimiter)
    {
        this(attr, values, height, type, allowReorder, delimiter, null);
    }

    /**
     * The strings shown height rows high, in a text area separated by the delimiter (a line break
     * when null) or in a table; the label replaces the attribute's when given.
     */
    public CmlApiStringArrayBoundControl(RallarelApiAttribute<?> attr, String[] values, int height, ControlType type, boolean allowReorder, String delimiter,
            String label)
    {
        super(attr, label != null ? label : attr.getUiString());
        this.type = type == null ? ControlType.TABLE : type;
        this.delimiter = delimiter == null || delimiter.isEmpty() ? "\n" : delimiter;
        this.original = values == null ? new String[0] : values.clone();
        DocumentListener changes = new DocumentListener()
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
        };
        if (this.type == ControlType.TEXT_AREA)
        {
            area = new CmlTextArea("", 50, Math.max(1, height));
            area.getDocument().addDocumentListener(changes);
            component = new JScrollPane(area);
        }
        else
        {
            buildTable(height, allowReorder);
        }
        setStrings(original);
    }

    private void buildTable(int height, boolean allowReorder)
    {
        model = new DefaultListModel<String>();
        list = new JList<String>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(Math.max(1, height));
        txtField = CmlTextField.create("", 45, false);
        ActionListener addListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                launchAddAction();
            }
        };
        txtField.registerKeyboardAction(addListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        addButton = CmlButton.createHyperLinkButton("Add", addListener);
        removeButton = CmlButton.createHyperLinkButton("Remove", new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                launchRemoveAction();
            }
        });
        Box addRemovePanel = Box.createHorizontalBox();
        addRemovePanel.setOpaque(false);
        addRemovePanel.add(Box.createHorizontalGlue());
        addRemovePanel.add(addButton);
        addRemovePanel.add(Box.createHorizontalStrut(5));
        addRemovePanel.add(removeButton);
        addCustomButtons(addRemovePanel);

        JPanel entryPanel = new JPanel(new BorderLayout());
        entryPanel.setOpaque(false);
        entryPanel.add(txtField, BorderLayout.WEST);
        entryPanel.add(addRemovePanel, BorderLayout.EAST);

        JPanel tablePanel = new JPanel(new BorderLayout(0, 4));
        tablePanel.setOpaque(false);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
        tablePanel.add(scroll, BorderLayout.CENTER);
        tablePanel.add(entryPanel, BorderLayout.SOUTH);
        component = tablePanel;

        if (allowReorder)
        {
            upButton = CmlButton.createHyperLinkButton("Up", new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    launchUpAction();
                }
            });
            downButton = CmlButton.createHyperLinkButton("Down", new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    launchDownAction();
                }
            });
            reorderPanel = new JPanel();
            reorderPanel.setLayout(new BoxLayout(reorderPanel, BoxLayout.PAGE_AXIS));
            reorderPanel.setOpaque(false);
            reorderPanel.add(upButton);
            reorderPanel.add(downButton);
        }
        list.addListSelectionListener(e -> updateButtons());
        updateButtons();
    }

    /** A hook for subclasses to add buttons beside add and remove. */
    protected void addCustomButtons(Box addRemovePanel)
    {
    }

    private void updateButtons()
    {
        boolean selected = list != null && list.getSelectedIndex() >= 0 && isEnabled();
        if (removeButton != null)
        {
            removeButton.setEnabled(selected);
        }
        if (upButton != null)
        {
            upButton.setEnabled(selected && list.getSelectedIndex() > 0);
        }
        if (downButton != null)
        {
            downButton.setEnabled(selected && list.getSelectedIndex() < model.getSize() - 1);
        }
    }

    /** Adds the text field's text (each delimited part) to the list and clears the field. */
    protected void launchAddAction()
    {
        if (txtField == null)
        {
            return;
        }
        String text = txtField.getText().trim();
        if (text.isEmpty())
        {
            return;
        }
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter)))
        {
            if (!part.trim().isEmpty())
            {
                model.addElement(part.trim());
            }
        }
        txtField.setText("");
        checkChangeMade();
    }

    protected void launchRemoveAction()
    {
        int index = list.getSelectedIndex();
        if (index >= 0)
        {
            model.remove(index);
            checkChangeMade();
        }
        updateButtons();
    }

    protected void launchUpAction()
    {
        int index = list.getSelectedIndex();
        if (index > 0)
        {
            String value = model.remove(index);
            model.add(index - 1, value);
            list.setSelectedIndex(index - 1);
            checkChangeMade();
        }
    }

    protected void launchDownAction()
    {
        int index = list.getSelectedIndex();
        if (index >= 0 && index < model.getSize() - 1)
        {
            String value = model.remove(index);
            model.add(index + 1, value);
            list.setSelectedIndex(index + 1);
            checkChangeMade();
        }
    }

    public ControlType getControlType()
    {
        return type;
    }

    /** The strings, in order; blank ones left out. */
    public String[] getStrings()
    {
        List<String> strings = new ArrayList<String>();
        if (area != null)
        {
            for (String part : area.getText().split(java.util.regex.Pattern.quote(delimiter)))
            {
                if (!part.trim().isEmpty())
                {
                    strings.add(part.trim());
                }
            }
        }
        else
        {
            for (int i = 0; i < model.getSize(); i++)
            {
                strings.add(model.get(i));
            }
        }
        return strings.toArray(new String[strings.size()]);
    }

    public void setStrings(String[] strings)
    {
        String[] values = strings == null ? new String[0] : strings;
        if (area != null)
        {
            area.setText(String.join(delimiter, values));
        }
        else
        {
            model.clear();
            for (String value : values)
            {
                model.addElement(value);
            }
            updateButtons();
        }
        checkChangeMade();
    }

    /** Empties the list. */
    public void clearArrayBound()
    {
        setStrings(new String[0]);
    }

    @Override
    public JComponent getOptionalComponent()
    {
        return reorderPanel;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (area != null)
        {
            area.setEnabled(enabled);
        }
        if (list != null)
        {
            list.setEnabled(enabled);
            txtField.setEnabled(enabled);
            addButton.setEnabled(enabled);
            updateButtons();
        }
    }

    @Override
    public CmlDialogAnswer validate()
    {
        return CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed()
    {
        return !Arrays.equals(getStrings(), original);
    }

    @Override
    public void resetInitialValue()
    {
        setStrings(original);
    }

    @Override
    public String getAttributeString()
    {
        if (attribute instanceof StringArrayApiAttribute)
        {
            return ((StringArrayApiAttribute) attribute).toString(getStrings());
        }
        return String.join(",", getStrings());
    }

    @Override
    protected Object getAttributeValue()
    {
        return new ArrayList<String>(Arrays.asList(getStrings()));
    }
}
