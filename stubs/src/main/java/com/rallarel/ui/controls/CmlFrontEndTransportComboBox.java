// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import com.rallarel.api.enums.FrontEndTransportTypeEnum;

/**
 * Chooses front-end transport types out of the offered ones: each offered type alone, or (when
 * more than one is offered) all of them together.
 */
public class CmlFrontEndTransportComboBox extends JComboBox<CmlFrontEndTransportComboBox.Choice>
{
    private static final long serialVersionUID = 1L;

    /** One entry of the list: a set of transport types. */
    public static final class Choice
    {
        private final FrontEndTransportTypeEnum[] types;

        Choice(FrontEndTransportTypeEnum[] types)
        {
            this.types = types;
        }

        public FrontEndTransportTypeEnum[] getTypes()
        {
            return types.clone();
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            for (FrontEndTransportTypeEnum type : types)
            {
                if (sb.length() > 0)
                {
                    sb.append(", ");
                }
                sb.append(type.getUiString());
            }
            return sb.toString();
        }
    }

    private final Set<FrontEndTransportTypeEnum> offered = new LinkedHashSet<FrontEndTransportTypeEnum>();

    protected CmlFrontEndTransportComboBox()
    {
        super(new DefaultComboBoxModel<Choice>());
    }

    /** Offers the given types and selects them all. */
    public static CmlFrontEndTransportComboBox create(FrontEndTransportTypeEnum[] types)
    {
        return create(types, types);
    }

    /** Offers the available types and selects the given ones. */
    public static CmlFrontEndTransportComboBox create(FrontEndTransportTypeEnum[] selected, FrontEndTransportTypeEnum[] available)
    {
        CmlFrontEndTransportComboBox box = new CmlFrontEndTransportComboBox();
        if (available != null)
        {
            box.offered.addAll(Arrays.asList(available));
        }
        box.setFrontEndTranportTypes(selected);
        return box;
    }

    /** Selects the given types; types not offered yet are offered from now on. */
    public void setFrontEndTranportTypes(FrontEndTransportTypeEnum[] types)
    {
        List<FrontEndTransportTypeEnum> wanted = types == null ? new ArrayList<FrontEndTransportTypeEnum>() : Arrays.asList(types);
        offered.addAll(wanted);
        rebuild();
        for (int i = 0; i < getItemCount(); i++)
        {
            Choice choice = getItemAt(i);
            if (new LinkedHashSet<FrontEndTransportTypeEnum>(Arrays.asList(choice.types)).equals(new LinkedHashSet<FrontEndTransportTypeEnum>(wanted)))
            {
                setSelectedIndex(i);
                return;
            }
        }
        if (getItemCount() > 0)
        {
            setSelectedIndex(0);
        }
    }

    /** The selected types (none when nothing is offered). */
    public FrontEndTransportTypeEnum[] getFrontEndTransportTypes()
    {
        Choice choice = (Choice) getSelectedItem();
        return choice == null ? new FrontEndTransportTypeEnum[0] : choice.getTypes();
    }

    private void rebuild()
    {
        DefaultComboBoxModel<Choice> model = new DefaultComboBoxModel<Choice>();
        FrontEndTransportTypeEnum[] all = offered.toArray(new FrontEndTransportTypeEnum[offered.size()]);
        if (all.length > 1)
        {
            model.addElement(new Choice(all));
        }
        for (FrontEndTransportTypeEnum type : all)
        {
            model.addElement(new Choice(new FrontEndTransportTypeEnum[] { type }));
        }
        setModel(model);
    }
}
