/*
 * Folder node for a controller's HBAs of one front-end transport type. The constructor tags the
 * object type with the transport's description, which keeps the key of each transport's node
 * distinct. setObjectList and setTransportType store the data that getHardwarePanel copies into a
 * new explorer panel. That panel's single summary tab builds its table on the first refresh,
 * choosing columns by transport type, and fills it with the HBA list on the Swing event thread.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * The CmlBasicApiUiObject that is the Hba folder node parent.
 */
public class FluidFsControllerHbaNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject
{
    /**
     * A list of the objects this will populate in its table panel.
     * 
     *================================================================================================
     */
    private ArrayList<FluidFsControllerHbaUi>                           hbaList       = null;

    /**
     * Stays null until setTransportType is called; the constructor's type argument is not stored
     * here. It must be set before the summary tab refreshes, because refreshUiData calls equals on
     * it.
     */
    private FrontEndTransportTypeEnum                                   transportType = null;

    private final FluidFsControllerStatus                               controller;

    /**
     * Constructor
     * 
     * @param type
     * @param controller
     */
    public FluidFsControllerHbaNodeUi (FrontEndTransportTypeEnum type, FluidFsControllerStatus controller)
    {
        super(type.getUiString(), "hba");
        // Including the transport description means a Fibre Channel node and an iSCSI node under
        // the same controller get different object types, and so different keys.
        getApiObject().setObjectType("FluidFsControllerHbaNodeUi-" + type.getDescription());
        this.controller = controller;
    }

    @Override
    public Long getKeyHash()
    {
        String valuestr = "";
        try
        {
            // Key is the controller's unique name followed by the object type. A null controller
            // gives an empty string, whose hash is 0.
            valuestr = (controller == null) ? "" : controller.getUniqueName() + this.getApiObject().getObjectType();
        }

        catch (RallarelApiException e)
        {
            // If reading the unique name throws, the error text is hashed instead, so failures
            // with the same message share one key.
            valuestr = "Error: " + e.getMessage();
        }

        return (long) valuestr.hashCode();
    }

    /**
     * @param hbaList The hbaList to set.
     */
    public void setObjectList (ArrayList<FluidFsControllerHbaUi> hbaList)
    {
        // Stores the reference only; a panel already built keeps the list it was given.
        this.hbaList = hbaList;
    }

    /**
     * @param transportType The transportType to set.
     */
    public void setTransportType (FrontEndTransportTypeEnum transportType)
    {
        this.transportType = transportType;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
    {
        // A new panel is built on each call and copies the current list and transport type, so
        // both setters must run before this call.
        return new ControllerHbaNodeExplorerPanel(this, hbaList, transportType);
    }

    /**
     * The panel that holds the summary tab of the FluidFsControllerHbaUi list.
     */
    private static class ControllerHbaNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerHbaNodeUi>
    {
        private static final long                  serialVersionUID = -8623395631856617231L;
        private final ArrayList<FluidFsControllerHbaUi>   hbaList;
        private final FrontEndTransportTypeEnum    transportType;

        public ControllerHbaNodeExplorerPanel(FluidFsControllerHbaNodeUi obj, ArrayList<FluidFsControllerHbaUi> hbaList, FrontEndTransportTypeEnum transportType)
        {
            super(obj);
            this.hbaList = hbaList;
            this.transportType = transportType;
        }

        /**
         * Only one tab, the summary table, is offered for this node.
         */
        @Override
        protected ArrayList<CmlTab> getTabbedPanels()
        {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            tabList.add(new ControllerHbaNodeSummaryTab(this));
            return tabList;
        }
    }

    /**
     * This will display a table of FluidFsControllerHba objects
     */
    private static class ControllerHbaNodeSummaryTab extends CmlTab
    {
        private static final long                                               serialVersionUID = 1573129514840987791L;
        private CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi> tablePanel;
        private final ControllerHbaNodeExplorerPanel                                 panel;

        private ControllerHbaNodeSummaryTab(ControllerHbaNodeExplorerPanel panel)
        {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            this.panel = panel;
        }

        /**
         * @see com.rallarel.ui.panels.CmlTab#refreshUiData()
         */
        @Override
        protected void refreshUiData()
        {
            // The table panel is built once and reused; later refreshes only repopulate it.
            if (tablePanel == null)
            {
                // 2 selects the Fibre Channel columns, 4 the iSCSI columns
                if (panel.transportType.equals(FrontEndTransportTypeEnum.FibreChannel))
                {
                    tablePanel = new CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, false,
                            FluidFsControllerHbaUi.getFibreChannelColumns());
                }
                else if (panel.transportType.equals(FrontEndTransportTypeEnum.Iscsi))
                {
                    tablePanel = new CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, false,
                            FluidFsControllerHbaUi.getIscsiColumns());
                }
            }
            // The component changes are posted to the event dispatch thread, which Swing requires
            // for changing components. removeAll comes first so that repeated refreshes do not add
            // the table more than once.
            SwingUtilities.invokeLater(new Runnable() { public void run()
            {
                removeAll();
                add(tablePanel, BorderLayout.CENTER);
                // Fills the table from the list reference captured when the panel was built.
                tablePanel.updateTable(panel.hbaList);
            }});
        }
    }
}
