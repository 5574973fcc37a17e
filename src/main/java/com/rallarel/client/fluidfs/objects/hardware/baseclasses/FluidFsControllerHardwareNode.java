/*
 * Shows a list of per-item rows for one controller as a node in the hardware tab. The node takes
 * the controller's instance id and holds a row list set by the caller. On getHardwarePanel it
 * builds an explorer panel carrying that list, and the panel's single tab creates a table once and
 * refills it on the Swing event thread. The inner panel declares its own type parameters, which
 * the node binds to its own M, T and A when it builds the panel.
 */
package com.rallarel.client.fluidfs.objects.hardware.baseclasses;

import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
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

public class FluidFsControllerHardwareNode<M extends MethodUiObject<T, A>, T extends RallarelEmApiObject, A extends RallarelEmApiBaseMethodObject> extends CmlBasicApiUiObject implements FluidFsHardwareTabObject {

    private final FluidFsControllerStatusUi controller;
    private final String titleText;
    private ArrayList<M> objectList;

    public FluidFsControllerHardwareNode(FluidFsControllerStatusUi controller, String icon, String messageText, String nodeType) {
        super(messageText, icon);
        titleText = messageText;
        // The object type is supplied by the caller, and the instance id is copied from the
        // controller so the node is identified with it.
        getApiObject().setObjectType(nodeType);
        getApiObject().setInstanceId(controller.getApiObject().getInstanceId());
        this.controller = controller;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        // Each call yields a new panel given the list reference held at that moment, so replacing
        // the node's list later does not update a panel already returned.
        ObjectExplorerPanel<M, T, A> retVal = new ObjectExplorerPanel<M, T, A>(panel, controller, this, titleText);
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

    private class ObjectExplorerPanel<F extends MethodUiObject<Q, W>, Q extends RallarelEmApiObject, W extends RallarelEmApiBaseMethodObject> extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsControllerHardwareNode<F, Q, W>> {

        private static final long serialVersionUID = -4122115116494638058L;
        private ArrayList<F> objectList;
        private final String panelTitleText;

        public ObjectExplorerPanel(FluidFsHardwareTab tab, FluidFsControllerStatusUi controller, FluidFsControllerHardwareNode<F, Q, W> obj, String titleText) {
            super(obj);
            panelTitleText = titleText;
        }

        public void setObjectList(ArrayList<F> objectList) {
            this.objectList = objectList;
        }

        @Override
        protected void refreshObjData() {
            // An empty list stands in for a null one, so the table update always receives a list.
            if (objectList == null) {
                objectList = new ArrayList<F>();
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            tabList.add(new ObjectNodePowerTab(this, panelTitleText));
            return tabList;
        }
    }

    private class ObjectNodePowerTab<Y extends MethodUiObject<Q, U>, Q extends RallarelEmApiObject, U extends RallarelEmApiBaseMethodObject> extends CmlTab {

        private static final long serialVersionUID = -7708905340112093614L;
        private CmlTablePanel<CmlBasicApiObject, Y> tablePanel;
        private final ObjectExplorerPanel<Y, Q, U> panel;

        private ObjectNodePowerTab(ObjectExplorerPanel<Y, Q, U> panel, String tabTitleText) {
            super(new BorderLayout(), tabTitleText, "", null, false, true, false, "");
            this.panel = panel;
        }

        @Override
        protected void refreshUiData() {
            if (tablePanel == null) {
                // Created on the first refresh only, using the outer node's getColumns, and reused
                // after that.
                tablePanel = new CmlTablePanel<CmlBasicApiObject, Y>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, FluidFsControllerHardwareNode.this.getColumns());
            }
            // Runs on the Swing event thread. Calling removeAll then add keeps exactly one table
            // in the tab, and panel.objectList is read at run time, so the newest list set on the
            // panel is shown.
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

    /**
     * The base returns null, and a subclass may override this to give the table its columns.
     */
    public Collection<CmlApiUiColumn> getColumns() {
        return null;
    }
}
