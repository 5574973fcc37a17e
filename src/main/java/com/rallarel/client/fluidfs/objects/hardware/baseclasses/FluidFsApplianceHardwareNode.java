/*
 * Shows a list of per-item rows for one appliance as a node in the hardware tab. The constructor
 * ties the node to the appliance's instance id. A caller fills the row list with setObjectList,
 * and getHardwarePanel then builds an explorer panel holding that list. The panel's single tab
 * creates a table on first refresh and fills it on the Swing event thread. The node's own status
 * and child status are kept beside the list and feed the icon overlays.
 */
package com.rallarel.client.fluidfs.objects.hardware.baseclasses;

import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class FluidFsApplianceHardwareNode<M extends MethodUiObject<T, A>, T extends RallarelEmApiObject, A extends RallarelEmApiBaseMethodObject> extends CmlBasicApiUiObject implements FluidFsHardwareTabObject {

    private final FluidFsApplianceStatusUi appliance;
    private final String titleText;
    private ArrayList<M> objectList;
    protected StatusEnum status = StatusEnum.Up;    //Initialize each to allow for update with incoming enums
    protected StatusEnum childStatus = StatusEnum.Up;

    public FluidFsApplianceHardwareNode(FluidFsApplianceStatusUi appliance, String icon, String messageText, String nodeType) {
        super(messageText, icon);
        titleText = messageText;
        // The object type comes from the caller, while the instance id is copied from the
        // appliance, so the node shares the appliance's identity.
        getApiObject().setObjectType(nodeType);
        getApiObject().setInstanceId(appliance.getApiObject().getInstanceId());
        this.appliance = appliance;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        // A new panel is built on each call and handed the list reference held at that moment, so
        // a later setObjectList on the node does not reach a panel already built.
        ObjectExplorerPanel retVal = new ObjectExplorerPanel(panel, appliance, this, titleText);
        retVal.setObjectList(getObjectList());
        return retVal;
    }

    /**
     * @return the objectList
     */
    public ArrayList<M> getObjectList() {
        return objectList;
    }

    /**
     * @param objectList the objectList to set
     */
    public void setObjectList(ArrayList<M> objectList) {
        this.objectList = objectList;
    }

    public <Y extends RallarelApiBaseEnum> void setChildStatusFromEnum(Y fsStatus, Y downValues[], Y degradedValues[]) {
        // The current child status goes in with the down and degraded arrays to the inherited
        // getStatusFromEnum, and its result replaces the stored child status.
        childStatus = getStatusFromEnum(fsStatus, this.childStatus, downValues, degradedValues);
    }

    public StatusEnum getStatus() {
        return status;
    }

    public StatusEnum getChildStatus() {
        return childStatus;
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        // Both the node's own status and its child status feed the overlays, so either one can
        // mark the icon.
        return getStatusOverlays(status, childStatus);
    }

    private class ObjectExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsApplianceHardwareNode<M, T, A>> {

        private static final long serialVersionUID = -4122115116494638058L;
        private ArrayList<M> objectList;
        private final String panelTitleText;

        public ObjectExplorerPanel(FluidFsHardwareTab tab, FluidFsApplianceStatusUi appliance, FluidFsApplianceHardwareNode<M, T, A> obj, String titleText) {
            super(obj);
            panelTitleText = titleText;
        }

        public void setObjectList(ArrayList<M> objectList) {
            this.objectList = objectList;
        }

        @Override
        protected void refreshObjData() {
            // Swapping a null list for an empty one gives the tab's updateTable a list to show
            // even when no rows were set.
            if (objectList == null) {
                objectList = new ArrayList<M>();
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            tabList.add(new ObjectNodePowerTab(this, panelTitleText));
            return tabList;
        }
    }

    private class ObjectNodePowerTab extends CmlTab {

        private static final long serialVersionUID = -7708905340112093614L;
        private CmlTablePanel<CmlBasicApiObject, M> tablePanel;
        private final ObjectExplorerPanel panel;

        private ObjectNodePowerTab(FluidFsApplianceHardwareNode<M, T, A>.ObjectExplorerPanel panel, String tabTitleText) {
            super(new BorderLayout(), tabTitleText, "", null, false, true, false, "");
            this.panel = panel;
        }

        @Override
        protected void refreshUiData() {
            if (tablePanel == null) {
                // The table is built once, on the first refresh, with columns from the outer
                // node's getColumns, and is reused after that.
                tablePanel = new CmlTablePanel<CmlBasicApiObject, M>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, FluidFsApplianceHardwareNode.this.getColumns());
            }
            // The rebuild runs on the Swing event thread. Calling removeAll before add keeps a
            // single table in the tab across refreshes. The panel's list is read when the task
            // runs, so the table shows the list that is current at that time.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    removeAll();
                    add(tablePanel, BorderLayout.CENTER);
                    tablePanel.updateTable(panel.objectList);
                }
            });
        }
    }

    public Collection<CmlApiUiColumn> getColumns() {
        return null;
    }
}
