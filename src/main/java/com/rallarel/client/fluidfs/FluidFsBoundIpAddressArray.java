/*
 * Provides an editable list of IP addresses that is bound to an IP-address-array attribute. init
 * builds the list, the text field, the add/remove buttons and, when reordering is allowed, the
 * up/down buttons, and stores the initial values as the baseline. Add checks the entered text as
 * an IPv4 or IPv6 address before adding it. Add, remove and move then call checkChangeMade, and
 * changed compares the current list with the baseline in order. getAttributeString turns the list
 * items into strings and formats them through the attribute. resetInitialValue rebuilds the list
 * from the stored baseline.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsIpAddressUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlStringObjUi;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class FluidFsBoundIpAddressArray extends CmlApiBoundControl
{
    private final IpAddressArrayApiAttribute attr;
    /**
     * Baseline values from init; changed compares against this array and resetInitialValue
     * rebuilds from it.
     */
    private String[] original;


    private CmlButton addButton;
    private CmlButton editButton;
    private CmlTextField txtField;
    private CmlButton removeButton;

    private final boolean supportsAdd = true;
    private final boolean supportsEdit = false;
    private final boolean supportsRemove = true;
    private boolean supportsReorder = true;
    private final boolean supportsTextField = true;


    private CmlButton downButton;
    private CmlButton upButton;

    private JPanel reorderPanel;

    /**
     * Holds the address items; add, remove, move and reset lock on this panel while changing it.
     */
    protected  CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi> list;


    @Override
    public String getAttributeString() throws RallarelApiException {
        // The attribute formats the item strings produced by getStrings.
        return attr.toString(getStrings());
    }

    /**
     * <p>
     * Generates and returns a list of strings based on the list objects.
     *     This will use the objects toString to generate the list.
     * </p>
     * @return
     *      a list containing all the strings
     * @throws RallarelApiException
     */
    public String[] getStrings() throws RallarelApiException{
        // Starts empty, so when no list has been built the result is an empty array rather than
        // null.
        String[] result = new String[0];
        if(list!=null){
            List<FluidFsIpAddressUi> objects = list.getObjectList();
            result = new String[objects.size()];
            int counter = 0;
            for(FluidFsIpAddressUi ip : objects){
                result[counter++] = ip.toString();
            }
        }
        return result;
    }

    public FluidFsBoundIpAddressArray(IpAddressArrayApiAttribute attr, String[] initialValues, ArrayList<CmlApiUiColumn> columns, boolean allowReorder , boolean allowEdit)
    {
    	super(attr);
        this.attr = attr;
        
        init(initialValues, columns, allowReorder);
    }


    public void init(String[] defaultValues, ArrayList<CmlApiUiColumn> columns, boolean allowReorder)
    {
        // Only the array reference is kept, so the baseline follows any later changes the caller
        // makes to that array.
        original = defaultValues;
        supportsReorder = allowReorder;

        // The list, text field, buttons and component are built only when no columns are supplied.
        if(columns == null)
        {
            this.list = new CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi>(CmlListPanel.CmlListType.NORMAL, !supportsReorder, new Dimension(400,150));

            ArrayList<FluidFsIpAddressUi> stringObjList = new ArrayList<FluidFsIpAddressUi>();

            for(String string : defaultValues)
            {
                // Each default string becomes one list item, in the given order.
                stringObjList.add(getUiItem(string));
            }

            list.updateObjects(stringObjList);

            txtField = CmlTextField.create("",45,false);

            addButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    launchAddAction();
                }
            });

            removeButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    launchRemoveAction();
                }
            });

            // Up and down buttons exist only when reordering is allowed; otherwise they stay null,
            // and so does the reorder panel.
            if(supportsReorder)
            {
                upButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Up"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        launchUpAction();
                    }
                });

                downButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Down"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        launchDownAction();
                    }
                });
            }

            // Layout puts the list above a row with the text field on the left and the add/remove
            // links on the right.
            JPanel txtButtonsPanel = new JPanel(new BorderLayout());
            txtButtonsPanel.add(txtField, BorderLayout.WEST);

            Box addRemovePanel = Box.createHorizontalBox();
            addRemovePanel.add(Box.createHorizontalGlue());
            addRemovePanel.setOpaque(false);
            addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
            addRemovePanel.add(addButton);
            addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
            addRemovePanel.add(removeButton);

            if(supportsReorder)
            {
                reorderPanel = new JPanel();
                reorderPanel.setLayout(new BoxLayout(reorderPanel, BoxLayout.PAGE_AXIS));
                reorderPanel.setOpaque(false);
                reorderPanel.add(upButton);
                reorderPanel.add(downButton);
            }

            txtButtonsPanel.add(addRemovePanel, BorderLayout.EAST);
            txtButtonsPanel.setOpaque(false);

            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.setOpaque(false);
            tablePanel.add(list, BorderLayout.NORTH);
            tablePanel.add(CmlUiUtil.getSeparatorY());
            tablePanel.add(txtButtonsPanel, BorderLayout.SOUTH);

            // This panel becomes the control's main component; the reorder panel is returned
            // separately as the optional component.
            this.component = tablePanel;

        }
    }

    protected void launchAddAction()
    {
        // The length is checked before trimming, so input made only of spaces gets past here,
        // trims to "", fails both address checks and shows the error.
        if (getTxtField().getText().length() > 0)
        {
            synchronized (list)
            {
            	String addr = getTxtField().getText().trim();
            	
            	if(InetAddressHelper.isValidIpv4Address(addr) || InetAddressHelper.isValidIpv6Address(addr))
            		list.addObject(getUiItem(addr));
            	else
            	{
            		CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("NAS_InvalidIPAddress", addr));
            	}
            }

            // Runs after any non-empty entry, whether or not the address was accepted.
            checkChangeMade();
        }
    }

    public CmlTextField getTxtField()
    {
        return txtField;
    }

    protected CmlStringObjUi[] convertDefaults(String[] defaultValues)
    {
        // Wraps each default as a string UI object labelled with the attribute's UI string,
        // keeping input order.
        CmlStringObjUi[] retVal = new CmlStringObjUi[defaultValues.length];

        int counter = 0;

        for(String defaultValue : defaultValues)
        {
            retVal[counter] = new CmlStringObjUi(attr.getUiString(), "", defaultValue);
            counter++;
        }

        return retVal;
    }

    protected FluidFsIpAddressUi getUiItem(String string)
    {
        return new FluidFsIpAddressUi(string);
    }


    public CmlDialog.CmlDialogAnswer validate()
    {
        // Always answers okay, because addresses are already checked when they are added.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public boolean changed()
    {
        // A different count means the list changed, whatever the items are.
        if (original.length != list.getObjectCount())
        {
            return true;
        }
        else
        {
            int index = 0; // easier for counter loop within enhanced for loop
            for (FluidFsIpAddressUi object : list.getObjectList()) {
                if (original[index] != null)
                {
                    if (!original[index].equals(object.toString())) { return true; }
                    index++;
                }
                else
                {
                    // A null baseline entry is always treated as a change.
                    return true;
                }
            }
        }

        return false;
    }

    public void resetInitialValue()
    {
        synchronized(list)
        {
            // Clears the current items first so the rebuilt list matches the baseline exactly.
            list.removeAllObjects();

            ArrayList<FluidFsIpAddressUi> stringObjList = new ArrayList<FluidFsIpAddressUi>();

            for(String string : original)
            {
                stringObjList.add(getUiItem(string));
            }

            list.updateObjects(stringObjList);
        }
    }

    @Override
    public JComponent getOptionalComponent()
    {
        // Null when reordering is not allowed, because the panel is built only in that case.
        return reorderPanel;
    }


    protected void launchRemoveAction()
    {
        synchronized(list)
        {
            list.removeSelected();
        }

        checkChangeMade();
    }

    protected void launchEditAction()
    {

    }


    @Override
    public void setEnabled(boolean value)
    {
        list.setEnabled(value);

        // The optional buttons are null-checked because only some of them are created in init.
        if(addButton != null) addButton.setEnabled(value);

        if(removeButton != null) removeButton.setEnabled(value);

        if(getTxtField() != null) getTxtField().setEnabled(value);

        if(upButton != null) upButton.setEnabled(value);

        if(downButton != null) downButton.setEnabled(value);

        if(editButton != null) editButton.setEnabled(value);

        super.setEnabled(value);
    }

    protected void launchDownAction()
    {
        synchronized(list)
        {
            // Moves the selected item down one position inside the lock, then reports the change,
            // since the order counts in changed.
            list.moveSelectedDown();
        }
        checkChangeMade();
    }


    protected void launchUpAction()
    {
        synchronized(list)
        {
            // Moves the selected item up one position inside the lock, then reports the change in
            // the same way as moving down.
            list.moveSelectedUp();
        }
        checkChangeMade();

    }

}
