// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.Time;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTreePanel;

/**
 * A control bound to one attribute of a method object: it shows the attribute's label and a
 * component that edits the value, checks the value (validate), tells whether it differs from the
 * initial one (changed), and writes it into the method object (setValue) before the method runs.
 * Subclasses give the value as text through getAttributeString; the attribute parses that text,
 * and the built-in kinds hand over their typed value directly.
 */
public abstract class CmlApiBoundControl
{
    protected final RallarelApiAttribute<?> attribute;
    protected JComponent component;
    protected final CmlLabel label;
    /** Whether the component goes on a row of its own under the label (large controls), rather than beside it. */
    protected boolean controlOnBottom;

    private boolean forceChange;
    private boolean visible = true;
    private boolean enabled = true;
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    protected CmlApiBoundControl(RallarelApiAttribute<?> attribute)
    {
        this(attribute, attribute == null ? "" : attribute.getUiString());
    }

    protected CmlApiBoundControl(RallarelApiAttribute<?> attribute, String labelText)
    {
        this.attribute = attribute;
        this.label = CmlLabel.createLabel(labelText == null ? "" : labelText);
    }

    // factories: the kind follows the attribute's type

    public static CmlApiStringBoundControl createBound(StringApiAttribute attr, String value)
    {
        return new CmlApiStringBoundControl(attr, value);
    }

    public static CmlApiIpAddressBoundControl createBound(IpAddressApiAttribute attr, String value)
    {
        return new CmlApiIpAddressBoundControl(attr, value);
    }

    public static CmlApiIntBoundControl createBound(IntApiAttribute attr, long value)
    {
        return new CmlApiIntBoundControl(attr, value);
    }

    public static CmlApiIntBoundControl createBound(LongApiAttribute attr, long value)
    {
        return new CmlApiIntBoundControl(attr, value);
    }

    public static CmlApiDoubleBoundControl createBound(DoubleApiAttribute attr, double value)
    {
        return new CmlApiDoubleBoundControl(attr, value, 2, true);
    }

    /** A decimal value shown with the given number of decimals; positiveOnly refuses negative values. */
    public static CmlApiDoubleBoundControl createBound(DoubleApiAttribute attr, double value, int numDecimals, boolean positiveOnly)
    {
        return new CmlApiDoubleBoundControl(attr, value, numDecimals, positiveOnly);
    }

    public static CmlApiBooleanBoundControl createBound(BooleanApiAttribute attr, boolean value)
    {
        return new CmlApiBooleanBoundControl(attr, value);
    }

    /** A check box, its text being the attribute's label when labelOnBox is set. */
    public static CmlApiBooleanBoundControl createBound(BooleanApiAttribute attr, boolean labelOnBox, boolean value)
    {
        return new CmlApiBooleanBoundControl(attr, labelOnBox, value);
    }

    public static <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> createBound(EnumApiAttribute<E> attr, E value)
    {
        return new CmlApiEnumBound<E>(attr, enumValues(attr.getEnumType()), value);
    }

    /** The values of the enum type: its constants, or what its static values() gives for an enum written as a class. */
    @SuppressWarnings("unchecked")
    static <E> List<E> enumValues(Class<E> type)
    {
        E[] constants = type.getEnumConstants();
        if (constants != null)
        {
            return java.util.Arrays.asList(constants);
        }
        try
        {
            Object values = type.getMethod("values").invoke(null);
            List<E> list = new ArrayList<E>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(values); i++)
            {
                list.add((E) java.lang.reflect.Array.get(values, i));
            }
            return list;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("No values for " + type.getName(), e);
        }
    }

    /** The given values of the enum offered, the first chosen. */
    @SuppressWarnings("unchecked")
    public static <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> createBound(EnumApiAttribute<E> attr, RallarelApiBaseEnum[] values)
    {
        List<E> offered = new ArrayList<E>();
        for (RallarelApiBaseEnum value : values)
        {
            offered.add((E) value);
        }
        return new CmlApiEnumBound<E>(attr, offered, offered.isEmpty() ? null : offered.get(0));
    }

    public static <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> createBound(EnumApiAttribute<E> attr, E[] values, E value)
    {
        return new CmlApiEnumBound<E>(attr, java.util.Arrays.asList(values), value);
    }

    public static <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> createBound(EnumApiAttribute<E> attr, Collection<E> values, E value)
    {
        return new CmlApiEnumBound<E>(attr, values, value);
    }

    public static CmlApiStorageSizeBound createBound(SizeApiAttribute attr, StorageSize value)
    {
        return new CmlApiStorageSizeBound(attr, value);
    }

    /** A storage size offering every unit but the excluded ones. */
    public static CmlApiStorageSizeBound createBound(SizeApiAttribute attr, StorageSize value, StorageSize.SizeType... excluded)
    {
        return new CmlApiStorageSizeBound(attr, value, excluded);
    }

    public static CmlApiDateTimeBoundControl createBound(DateTimeApiAttribute attr, Date value)
    {
        return new CmlApiDateTimeBoundControl(attr, value);
    }

    public static CmlApiTimeOfDayBoundControl createBound(TimeApiAttribute attr, Time value)
    {
        return new CmlApiTimeOfDayBoundControl(attr, value);
    }

    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] values)
    {
        return new CmlApiStringArrayBoundControl(attr, values, 3, CmlApiStringArrayBoundControl.ControlType.TABLE, true);
    }

    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] values, CmlApiStringArrayBoundControl.ControlType type)
    {
        return new CmlApiStringArrayBoundControl(attr, values, 3, type, false);
    }

    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] values, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder)
    {
        return new CmlApiStringArrayBoundControl(attr, values, 3, type, allowReorder);
    }

    /** A list of strings showing height rows. */
    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] values, int height, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder)
    {
        return new CmlApiStringArrayBoundControl(attr, values, height, type, allowReorder);
    }

    /** An object chosen in the combo box; allowNone lets nothing be chosen. */
    public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, U> createBound(InstanceApiAttribute<T> attr,
            CmlApiObjectComboBox<T, U> combo, U selected, boolean allowNone)
    {
        return new CmlApiInstanceBoundControl<T, U>(attr, combo, selected, allowNone);
    }

    /** An object of the type chosen in the tree panel; allowNone lets nothing be chosen. */
    @SuppressWarnings("rawtypes")
    public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, U> createBound(Class<T> type, InstanceApiAttribute<T> attr,
            CmlTreePanel tree, T selected, boolean allowNone)
    {
        return new CmlApiInstanceBoundControl<T, U>(type, attr, tree, selected, allowNone);
    }

    public static CmlApiNotesBoundControl createNotesBound(StringApiAttribute attr, String value)
    {
        return new CmlApiNotesBoundControl(attr, value);
    }

    public static CmlApiPasswordBoundControl createPasswordBound(StringApiAttribute attr, String value)
    {
        return new CmlApiPasswordBoundControl(attr, value);
    }

    public static CmlApiTimeLengthBoundControl createTimeLengthBound(RallarelApiAttribute<?> attr, long minutes)
    {
        return new CmlApiTimeLengthBoundControl(attr, minutes);
    }

    public static CmlApiDateTimeBoundControl createDateTimeBound(DateTimeApiAttribute attr, Date value)
    {
        return new CmlApiDateTimeBoundControl(attr, value);
    }

    public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<T>> CmlApiOsBoundControl<T, U> createOsBound(InstanceApiAttribute<T> attr)
    {
        return new CmlApiOsBoundControl<T, U>(attr);
    }

    /** The enum's values as radio buttons. */
    public static <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> createRadioButtonBound(EnumApiAttribute<E> attr, E[] values, E value)
    {
        return new CmlApiEnumBound<E>(attr, java.util.Arrays.asList(values), value, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
    }

    /** A labelled component that shows something and edits no attribute. */
    public static CmlApiBoundControl createBasicBound(RallarelApiAttribute<?> attr, JComponent component)
    {
        return new BasicBound(attr, attr == null ? "" : attr.getUiString(), component);
    }

    public static CmlApiBoundControl createBasicBound(String labelText, JComponent component)
    {
        return new BasicBound(null, labelText, component);
    }

    private static final class BasicBound extends CmlApiBoundControl
    {
        BasicBound(RallarelApiAttribute<?> attr, String labelText, JComponent component)
        {
            super(attr, labelText);
            this.component = component;
            if (component instanceof JTextComponent)
            {
                // text typed into it is an edit of the form, as in a row added as a bound (CmlDialogPanel.addComponentAsBound)
                ((JTextComponent) component).getDocument().addDocumentListener(new DocumentListener()
                {
                    public void insertUpdate(DocumentEvent e) { checkChangeMade(); }
                    public void removeUpdate(DocumentEvent e) { checkChangeMade(); }
                    public void changedUpdate(DocumentEvent e) { checkChangeMade(); }
                });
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
            return false;
        }

        @Override
        public void resetInitialValue()
        {
        }

        @Override
        public String getAttributeString()
        {
            return null;
        }

        @Override
        public boolean writesValue()
        {
            return false;
        }
    }

    // what every kind does

    /** Checks the value; an error answer names what is wrong. */
    public abstract CmlDialogAnswer validate();

    /** Whether the value differs from the initial one. */
    public abstract boolean changed();

    /** Shows the initial value again. */
    public abstract void resetInitialValue();

    /** The value as text, in the form the attribute parses. */
    public abstract String getAttributeString() throws RallarelApiException;

    /** Stands for "no value to write" (a control that gives no text leaves the method object as it is). */
    protected static final Object NO_VALUE = new Object();

    /** The value to write into the method object: the attribute's reading of getAttributeString, NO_VALUE for no text. */
    protected Object getAttributeValue() throws RallarelApiException
    {
        String text = getAttributeString();
        return text == null ? NO_VALUE : attribute.parse(text);
    }

    /** Whether this control writes a value into the method object at all. */
    public boolean writesValue()
    {
        return attribute != null;
    }

    /** Whether the method object already holds a value for the attribute (even an empty one) that the control shows otherwise. */
    public boolean differsFrom(RallarelApiObject methodObject)
    {
        if (methodObject == null || !writesValue() || !methodObject.getValues().containsKey(attribute.getName()))
        {
            return false;
        }
        try
        {
            Object value = getAttributeValue();
            return value != NO_VALUE && !value.equals(methodObject.getValues().get(attribute.getName()));
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /** Writes the value into the method object under the attribute. */
    @SuppressWarnings("unchecked")
    public void setValue(RallarelApiObject methodObject)
    {
        if (methodObject == null || !writesValue())
        {
            return;
        }
        try
        {
            Object value = getAttributeValue();
            if (value != NO_VALUE)
            {
                methodObject.setAttributeValue((RallarelApiAttribute<Object>) attribute, value);
            }
        }
        catch (RallarelApiException e)
        {
            throw new IllegalArgumentException(attribute.getUiString() + ": " + e.getMessage(), e);
        }
    }

    /** Whether a value is entered (its text is not empty). */
    public boolean isValueSet()
    {
        try
        {
            String text = getAttributeString();
            return text != null && !text.trim().isEmpty();
        }
        catch (RallarelApiException e)
        {
            return false;
        }
    }

    /** Makes changed answers count as a change even when the value is the initial one. */
    public void setForceChange(boolean forceChange)
    {
        this.forceChange = forceChange;
        checkChangeMade();
    }

    public boolean isForceChange()
    {
        return forceChange;
    }

    /** Whether the value is to be counted as changed: changed, or forced. */
    public boolean isChanged()
    {
        return forceChange || changed();
    }

    public void addChangeListener(ChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    /** Tells the listeners (the dialog panel) that the value may have changed. */
    protected void checkChangeMade()
    {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners))
        {
            listener.stateChanged(event);
        }
    }

    public RallarelApiAttribute<?> getAttribute()
    {
        return attribute;
    }

    public CmlLabel getLabel()
    {
        return label;
    }

    public void setLabelText(String text)
    {
        label.setText(text);
    }

    public JComponent getComponent()
    {
        return component;
    }

    public boolean isControlOnBottom()
    {
        return controlOnBottom;
    }

    /** A component shown beside the main one (reorder buttons...); none by default. */
    public JComponent getOptionalComponent()
    {
        return null;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        label.setEnabled(enabled);
        if (component != null)
        {
            component.setEnabled(enabled);
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
        label.setVisible(visible);
        if (component != null)
        {
            component.setVisible(visible);
        }
        JComponent optional = getOptionalComponent();
        if (optional != null)
        {
            optional.setVisible(visible);
        }
    }

    public boolean isVisible()
    {
        return visible;
    }
}
