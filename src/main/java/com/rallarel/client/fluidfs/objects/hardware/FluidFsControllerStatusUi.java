/*
 * Wraps one controller status record for the client's tree, hardware, performance and charting
 * views. The constructor derives the controller's own status from its state and hardware status.
 * makeSubobjects then builds disk and NIC group child nodes, stores them by attribute name, and
 * passes every child status through getStatusFromEnum into childStatus, and both values feed the
 * icon overlays. Nested panels and tabs read the same record to build attribute summaries, a
 * device picture and historic or live charts. Static column lists are built once and shared, and
 * the load-balancing columns color cells from loadBalancing, numControllers and totalConnections,
 * which callers set beforehand.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FluidFsAcPowerStatusEnum;
import com.rallarel.api.enums.FluidFsComponentStatusEnum;
import com.rallarel.api.enums.FluidFsControllerStateEnum;
import com.rallarel.api.enums.FluidFsNicStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfscontroller.FluidFsControllerAttachDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscontroller.FluidFsControllerBlinkDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscontroller.FluidFsControllerRebootDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsAbstractChartingTab;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsAbstractPerformanceTab;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceDisplayFilter;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceManager;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceObjectPanel;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceTabObject;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsRealtimeObjectPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Serves the hardware tab and the performance tab through its two interfaces, and hands out a
 * newly built panel on every hardware, performance or charting panel request.
 */
public class FluidFsControllerStatusUi extends CmlApiFluidFsUiObject<FluidFsControllerStatus> implements FluidFsHardwareTabObject, FluidFsPerformanceTabObject {
    /**
     * Shared by every instance and built on the first getColumns call; null means it has not been
     * built yet.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;
    /**
     * Child tree nodes keyed by the attribute name of the collection they show, filled by
     * makeSubobjects. A key with no node gives null from getAttributeUiObject, for example the SAN
     * group when the controller has no SAN NICs.
     */
    private final HashMap<String, CmlBasicApiUiObject> uiObject = new HashMap<String, CmlBasicApiUiObject>();
    /**
     * Host adapter lists start empty and are replaced wholesale by their setters; the getters hand
     * out the live list itself, not a copy.
     */
    private List<FluidFsControllerHba> iscsiList = new ArrayList<FluidFsControllerHba>();
    private List<FluidFsControllerHba> fcList = new ArrayList<FluidFsControllerHba>();
    /**
     * Set only through setAppliance; the summary tab reads its appliance id and power supply rows
     * from here.
     */
    private FluidFsApplianceStatusUi appliance;
    /**
     * Both start at Up and change only through getStatusFromEnum calls: status in the constructor,
     * childStatus in makeSubobjects.
     */
    private StatusEnum status = StatusEnum.Up;
    private StatusEnum childStatus = StatusEnum.Up;
    private static ArrayList<CmlApiUiColumn> rateColumns = null;
    /**
     * Latest statistics attached by callers. When loadBalancing is null, the CPU column falls back
     * to the base color and getPercentage counts this controller as having 0 connections.
     */
    private FluidFsControllerLoadBalancingStatistics loadBalancing;
    private FluidFsControllerTrafficStatisticsRate rate;
    /**
     * Controller count and the connection total across controllers, used to judge whether this
     * controller's SMB connection share is near an even split. Both default to 0, and at 0 the
     * connection-share column keeps its default color.
     */
    private int numControllers;
    private long totalConnections;
    /**
     * Built lazily by getLoadBalancingColumns and shared across instances, like the other two
     * static column lists.
     */
    private static ArrayList<CmlApiUiColumn> loadBalancingColumns;

    public FluidFsControllerStatusUi(FluidFsControllerStatus obj) {
        super(obj);
        // Field initializers have already run here, so status starts at Up. Each call receives the
        // previous result as its starting value: the controller state is checked first with the
        // state column's down and degraded arrays, then the hardware status with the hardware
        // column's arrays.
        status = getStatusFromEnum(obj.getState(), status, CmlApiUiControllerStateColumn.downValues, CmlApiUiControllerStateColumn.degradedValues);
        status = getStatusFromEnum(obj.getStatus(), status, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        // Must run in the constructor body: field initializers only run after super returns, and
        // this method writes into the uiObject map and childStatus.
        makeSubobjects();
    }

    public FluidFsControllerLoadBalancingStatistics getLoadBalancing() {
        return loadBalancing;
    }

    public int getNumControllers() {
        return numControllers;
    }

    public void setNumControllers(int numControllers) {
        this.numControllers = numControllers;
    }

    public long getTotalConnections() {
        return totalConnections;
    }

    public void setTotalConnections(long totalConnections) {
        this.totalConnections = totalConnections;
    }

    public void setLoadBalancing(FluidFsControllerLoadBalancingStatistics loadBalancing) {
        this.loadBalancing = loadBalancing;
    }

    public FluidFsControllerTrafficStatisticsRate getRate() {
        return rate;
    }

    public void setRate(FluidFsControllerTrafficStatisticsRate rate) {
        this.rate = rate;
    }

    @Override
    public String getImageString() {
        return "controller";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        // Passes both the controller's own status and the child rollup, so problems found in
        // makeSubobjects among disks, power or networks can affect the controller icon.
        return getStatusOverlays(status, childStatus);
    }

    /**
     * Builds the disk node and one node per NIC group from the current record, registers each
     * under its attribute name, then runs each disk status plus the backup power and five network
     * status fields into childStatus. A null record or a null disk array returns before any node
     * is made, leaving the map as it was and childStatus unchanged. A second call replaces map
     * entries but keeps building on the existing childStatus.
     */
    public void makeSubobjects() {
        FluidFsControllerStatus controller = getApiObject();
        ArrayList<FluidFsControllerDiskUi> disksList = new ArrayList<FluidFsControllerDiskUi>();
        if (controller == null) {
            return;
        }
        // Disk entries come back as this method-object type; each is wrapped with its owning
        // controller record.
        FluidFsPowerSupply[] physicalDisks = controller.getPhysicalDisk();
        if (physicalDisks == null) {
            return;
        }
        // Disks are wrapped in array order, so the node lists them in the order the record returns
        // them.
        for (FluidFsPowerSupply disk : physicalDisks) {
            FluidFsControllerDiskUi diskObject = new FluidFsControllerDiskUi(controller, disk);
            disksList.add(diskObject);
            // Each call starts from the previous result, so with two disks the second disk's check
            // begins from the value left by the first.
            childStatus = getStatusFromEnum(disk.getStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        }
        // The disks node is created even when the array is empty, which gives an empty group.
        FluidFsControllerDiskNodeUi disksUi = new FluidFsControllerDiskNodeUi(this, "disks", ClientCatalog.getMessage("SC_Disks"), "FluidFsDisks");
        disksUi.setObjectList(disksList);
        uiObject.put(FluidFsControllerStatus.gPhysicalDisk.getName(), disksUi);
        // Client, internal, backplane and administrative groups are always created, even when
        // their NIC arrays are empty; only the storage group is conditional.
        CmlBasicApiUiObject netUiObject = makeNicsNode(this, ClientCatalog.getMessage("NAS_ClientInterfaces"), controller.getClientNetworkNics());
        uiObject.put(FluidFsControllerStatus.gClientNetworkNics.getName(), netUiObject);
        netUiObject = makeNicsNode(this, ClientCatalog.getMessage("NAS_InternalInterfaces"), controller.getInternalNetworkNics());
        uiObject.put(FluidFsControllerStatus.gInternalNetworkNics.getName(), netUiObject);
        netUiObject = makeNicsNode(this, ClientCatalog.getMessage("NAS_BackplaneInterfaces"), controller.getBackplaneNetworkNics());
        uiObject.put(FluidFsControllerStatus.gBackplaneNetworkNics.getName(), netUiObject);
        // Skipped when the controller has no SAN NICs, so unless an earlier call added it the SAN
        // key stays absent and getAttributeUiObject returns null for it.
        if (controller.getSanNetworkNics().length > 0) {
            netUiObject = makeNicsNode(this, ClientCatalog.getMessage("NAS_StorageInterfaces"), controller.getSanNetworkNics());
            uiObject.put(FluidFsControllerStatus.gSanNetworkNics.getName(), netUiObject);
        }
        netUiObject = makeNicsNode(this, ClientCatalog.getMessage("NAS_AdminInterfaces"), controller.getAdministrativeNetworkNics());
        uiObject.put(FluidFsControllerStatus.gAdministrativeNetworkNics.getName(), netUiObject);
        // These six checks run after all nodes are built and include backup power, which has no
        // node of its own. Each continues from the value left by the disk loop.
        childStatus = getStatusFromEnum(getApiObject().getBackupPowerSupplyStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        childStatus = getStatusFromEnum(getApiObject().getClientNetworkStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        childStatus = getStatusFromEnum(getApiObject().getAdministrativeNetworkStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        childStatus = getStatusFromEnum(getApiObject().getInternalNetworkStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        childStatus = getStatusFromEnum(getApiObject().getSanNetworkStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
        childStatus = getStatusFromEnum(getApiObject().getBackplaneNetworkStatus(), childStatus, CmlApiUiHardwareStatusColumn.downValues, CmlApiUiHardwareStatusColumn.degradedValues);
    }

    /**
     * Wraps each NIC together with the controller's record into a NIC UI object and puts them all
     * under one group node with the given display name. An empty array yields an empty group, and
     * every group gets the same id string, so the uiObject key is what separates them here.
     */
    protected CmlBasicApiUiObject makeNicsNode(FluidFsControllerStatusUi controller, String nodeName, FluidFsBackplaneNetworkNics[] nicList) {
        ArrayList<FluidFsNicUi> clientList = new ArrayList<FluidFsNicUi>();
        for (FluidFsBackplaneNetworkNics nic : nicList) {
            FluidFsNicUi nicObject = new FluidFsNicUi(controller.getApiObject(), nic);
            clientList.add(nicObject);

        }
        FluidFsNicsNodeUi clientUi = new FluidFsNicsNodeUi(controller, "hba", nodeName, "FluidFsNics");
        clientUi.setObjectList(clientList);
        return clientUi;
    }

    /**
     * Returns the child node that makeSubobjects registered for that attribute name, or null when
     * none was made.
     */
    public CmlBasicApiUiObject getAttributeUiObject(String attributeName) {
        CmlBasicApiUiObject retVal = uiObject.get(attributeName);
        return retVal;
    }

    /**
     * Builds the controller table columns once under the class lock, so concurrent first calls
     * cannot create two lists. Every caller then shares the same list, and a change made by one
     * caller is seen by all. Only the overall status column is built with green display on; the
     * network status columns use the two-argument form, which turns it off.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 100, ClientCatalog.getMessage("DIA_Name"), true));
            columns.add(new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gStatus, 75, true));
            columns.add(new CmlApiUiControllerStateColumn(null, FluidFsControllerStatus.gState, 75));
            columns.add(new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gClientNetworkStatus, 75));
            columns.add(new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gBackplaneNetworkStatus, 75));
            columns.add(new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gSanNetworkStatus, 75));
            columns.add(new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gInternalNetworkStatus, 75));
        }
        return columns;
    }

    /**
     * Returns the inherited menu unchanged, typed for this class.
     */
    @Override
    public CmlMenu<FluidFsControllerStatus, FluidFsControllerStatusUi> getMenu() {
        return super.getMenu();
    }

    /**
     * Every context except the tree gets the menu the base class builds for the source panel.
     */
    @Override
    public CmlMenu<FluidFsControllerStatus, FluidFsControllerStatusUi> getMenu(int context, CmlPanel source) {
        // -1 is the tree context
        if (context == -1) {
            return getTreeMenu();
        }
        return getMenu(source);
    }

    /**
     * Creates a new menu on each call holding the reboot, attach, detach and blink actions. Each
     * item carries the client's volume manager menu validator and its own listener.
     */
    private synchronized CmlMenu<FluidFsControllerStatus, FluidFsControllerStatusUi> getTreeMenu() {
        CmlMenu<FluidFsControllerStatus, FluidFsControllerStatusUi> menu = new CmlMenu<FluidFsControllerStatus, FluidFsControllerStatusUi>(true);
        menu.addMenuItem(ClientCatalog.getMessage("NAS_FluidFsController_Reboot"), CmlImageManager.getInstance().getSmallImage("controller", "reboot"), false, new RebootMenuItemListener(), Client.getIsVolumeManagerMenuValidator());
        menu.addMenuItem(ClientCatalog.getMessage("NAS_FluidFsController_Attach"), CmlImageManager.getInstance().getSmallImage("controller", "attach"), false, new AttachMenuItemListener(), Client.getIsVolumeManagerMenuValidator());
        menu.addMenuItem(ClientCatalog.getMessage("NAS_FluidFsController_Detach"), CmlImageManager.getInstance().getSmallImage("controller", "detach"), false, new DetachMenuItemListener(), Client.getIsVolumeManagerMenuValidator());
        menu.addMenuItem(ClientCatalog.getMessage("NAS_FluidFsController_Blink"), CmlImageManager.getInstance().getSmallImage("controller", "blink"), false, new BlinkMenuItemListener(), Client.getIsVolumeManagerMenuValidator());
        return menu;
    }

    /**
     * Acts on the first selected controller only, so the list must hold at least one entry. The
     * storage viewer refreshes its last selection only when the dialog call returns true, and
     * otherwise the view is left as it is.
     */
    private static class RebootMenuItemListener implements CmlMenuItemListener<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        public void menuItemSelected(List<FluidFsControllerStatusUi> objectList) {
            if (FluidFsControllerRebootDialog.rebootFluidFsController(objectList.get(0))) {
                Client.getPanel().getStorageViewer().refreshLastSelected();
            }
        }
    }

    /**
     * Same pattern as reboot: only the first selection, with a refresh only on a true result.
     */
    private static class AttachMenuItemListener implements CmlMenuItemListener<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        public void menuItemSelected(List<FluidFsControllerStatusUi> objectList) {
            if (FluidFsControllerAttachDialog.attachFluidFsController(objectList.get(0))) {
                Client.getPanel().getStorageViewer().refreshLastSelected();
            }
        }
    }

    /**
     * Detach goes through the attach dialog class's detach entry point, and the refresh follows
     * only a true result.
     */
    private static class DetachMenuItemListener implements CmlMenuItemListener<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        public void menuItemSelected(List<FluidFsControllerStatusUi> objectList) {
            if (FluidFsControllerAttachDialog.detachFluidFsController(objectList.get(0))) {
                Client.getPanel().getStorageViewer().refreshLastSelected();
            }
        }
    }

    /**
     * Blink follows the same pattern: only the first selection, with a refresh only on a true
     * result.
     */
    private static class BlinkMenuItemListener implements CmlMenuItemListener<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        public void menuItemSelected(List<FluidFsControllerStatusUi> objectList) {
            if (FluidFsControllerBlinkDialog.blinkFluidFsController(objectList.get(0))) {
                Client.getPanel().getStorageViewer().refreshLastSelected();
            }
        }
    }

    /**
     * Returns a new explorer panel on every call, bound to this controller and to the hardware tab
     * that asked.
     */
    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        return new ControllersHardwareExplorerPanel(this, panel);
    }

    /**
     * Non-static, so each panel belongs to a controller UI instance; it shows status and state
     * rows plus a tab set. getTabbedPanels reads the appliance that refreshObjData looks up, so
     * refreshObjData must run first.
     */
    public class ControllersHardwareExplorerPanel extends FluidFsHardwareObjectPanel<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        private static final long serialVersionUID = 2831747276551599639L;
        /**
         * Created with the panel, then emptied and refilled on every refresh.
         */
        private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);
        private FluidFsApplianceStatusUi mApplianceUi;
        FluidFsApplianceStatus appliance;

        /**
         * The hardware tab kept by the base panel is later asked for the appliance in
         * refreshObjData.
         */
        public ControllersHardwareExplorerPanel(FluidFsControllerStatusUi obj, FluidFsHardwareTab tab) {
            super(obj, tab);
        }

        protected CmlApiAttributePanel getAttributePanel() {
            return attrPanel;
        }

        @Override
        protected void refreshObjData() {
            // The tab finds the appliance UI for this controller; its record decides in
            // getTabbedPanels whether a device picture tab is offered.
            mApplianceUi = getTab().getApplianceStatusUi(getApiUiObj());
            appliance = mApplianceUi.getApiObject();
            // Clearing first keeps repeated refreshes from stacking duplicate rows; the revalidate
            // and repaint afterwards make Swing lay out and draw the new rows.
            attrPanel.removeAll();
            attrPanel.addSection(1, ClientCatalog.getMessage("PAN_Status"));
            // Overall status is built with green display on, as in the table column, while state
            // uses its own enum column with the controller state arrays.
            attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gStatus, 120, true));
            attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiControllerStateColumn(null, FluidFsControllerStatus.gState, 120));
            attrPanel.revalidate();
            attrPanel.repaint();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            // The device view tab is added only when an SVG drawing exists for the appliance
            // model, so models without one get just the summary tab.
            if (CmlDeviceDOMFactory.hasSVGDocument(appliance.getModel().toString(), CmlDeviceDOMFactory.DeviceDOMType.APPLIANCE)) {
                tabList.add(new ControllerViewTab(mApplianceUi, getApiObj()));
            }
            tabList.add(new ControllerSummaryTab(appliance, getApiUiObj()));
            // Stores the tab list on the controller UI object as well as returning it.
            getApiUiObj().setUiObjTabs(tabList);
            return tabList;
        }
    }

    /**
     * Draws the appliance's back view with this controller highlighted. It is static because it
     * needs only the appliance UI and the controller record passed in.
     */
    private static class ControllerViewTab extends CmlSVGTab {
        private static final long serialVersionUID = 1L;
        private final FluidFsApplianceStatusUi mApplianceUi;
        private final FluidFsControllerStatus mController;

        private ControllerViewTab(FluidFsApplianceStatusUi applianceUi, FluidFsControllerStatus controller) {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_ControllerView"), "", null, true, true, false, "");
            mApplianceUi = applianceUi;
            mController = controller;
        }

        /**
         * Rebuilding runs on the Swing event thread, and the old picture is removed before the new
         * one is set up, so the tab does not hold two.
         */
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ControllerViewTab.this.removeAll();
                    ControllerViewTab.this.updatePanels();
                }
            });
        }

        private void updatePanels() {
            // A null DOM leaves the tab empty, because the earlier removeAll has already cleared
            // it.
            CmlDeviceDOM dom = FluidFsHardwareUiView.buildDeviceDomBack(mApplianceUi);
            if (dom != null) {
                // Focus is given the controller's display status and its element id, so the
                // picture marks the controller's element with its status.
                dom.setElementFocus(FluidFsHardwareUiView.getControllerStatus(mController), FluidFsHardwareUiView.getControllerElementId(mController));
                setupSVGImageDisplay(dom);
            }
        }
    }

    /**
     * Inner rather than static because it reads the outer controller record and appliance field
     * directly.
     */
    private class ControllerSummaryTab extends CmlTab {
        private static final long serialVersionUID = -8995915301681966629L;
        private CmlApiAttributePanel summaryPanel;
        private final FluidFsControllerStatusUi controllerUi;

        private ControllerSummaryTab(FluidFsApplianceStatus appliance, FluidFsControllerStatusUi uiObject) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, true, true, false, "");
            controllerUi = uiObject;
        }

        @Override
        protected void refreshUiData() {
            // The attribute panel is made and added once; later refreshes reuse it and only
            // replace its rows.
            if (summaryPanel == null) {
                summaryPanel = new CmlApiAttributePanel(FluidFsControllerStatusUi.this.getApiObject(), 3);
                add(summaryPanel);
            }
            // Row building is queued on the Swing event thread, after the null check above has
            // created the panel.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps each refresh from appending a duplicate of every row.
                    summaryPanel.removeAll();

                    // Column 1 holds general identity and hardware health, column 2 the client,
                    // backplane and SAN networks, and column 3 the optional internal and
                    // administrative networks.
                    summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_General"));
                    summaryPanel.addAttribute(1, FluidFsControllerStatus.gControllerId);
                    summaryPanel.addAttribute(1, FluidFsControllerStatus.gLocation);
                    summaryPanel.addAttribute(1, FluidFsControllerStatus.gSystemControllerId);
                    summaryPanel.addAttribute(1, FluidFsControllerStatus.gCpuCurrentCoresCount);

                    summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_HardwareStatus"));
                    // The appliance id and power supply rows read from the outer appliance field
                    // set by setAppliance, not from this controller's record.
                    summaryPanel.addAttribute(1, FluidFsControllerStatusUi.this.appliance, new CmlApiUiColumn(FluidFsApplianceStatus.gApplianceId, 120));
                    summaryPanel.addAttribute(1, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gCpuOverallStatus, 120));
                    // Power supply status uses the AC power column, which counts Partial as
                    // degraded and NotAvailable as down.
                    summaryPanel.addAttribute(1, FluidFsControllerStatusUi.this.appliance, new CmlApiUiFluidFsAcPowerStatusEnumColumn(FluidFsApplianceStatus.gPowerSuppliesOverallStatus, 120));
                    summaryPanel.addAttribute(1, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gLocaldisksOverallStatus, 120));
                    summaryPanel.addAttribute(1, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gMemoryStatus, 120));
                    summaryPanel.addAttribute(1, FluidFsControllerStatus.gMemoryCurrentSizeMb);
                    summaryPanel.addAttribute(1, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gControllerAmbientTemperatureStatus, 120));
                    // The temperature value is shown with a degrees Celsius unit label taken from
                    // the catalog.
                    summaryPanel.addAttribute(1, FluidFsControllerStatus.gControllerAmbientTemperatureValue, ClientCatalog.getMessage("NAS_DegreesCelcius"));
                    summaryPanel.addAttribute(1, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gBackupPowerSupplyStatus, 120));

                    // Client, backplane and SAN sections are always shown, each with status, port
                    // type and speed.
                    summaryPanel.addSection(2, ClientCatalog.getMessage("NAS_ClientNetwork"));
                    summaryPanel.addAttribute(2, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gClientNetworkStatus, 120));
                    summaryPanel.addAttribute(2, FluidFsControllerStatus.gClientNetworkPortType);
                    summaryPanel.addAttribute(2, FluidFsControllerStatus.gClientNetworkSpeed);
                    summaryPanel.addSection(2, ClientCatalog.getMessage("NAS_BackplaneNetwork"));
                    summaryPanel.addAttribute(2, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gBackplaneNetworkStatus, 120));
                    summaryPanel.addAttribute(2, FluidFsControllerStatus.gBackplaneNetworkPortType);
                    summaryPanel.addAttribute(2, FluidFsControllerStatus.gBackplaneNetworkSpeed);
                    summaryPanel.addSection(2, ClientCatalog.getMessage("NAS_SanNetwork"));
                    summaryPanel.addAttribute(2, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gSanNetworkStatus, 120));
                    summaryPanel.addAttribute(2, FluidFsControllerStatus.gSanNetworkPortType);
                    summaryPanel.addAttribute(2, FluidFsControllerStatus.gSanNetworkSpeed);
                    // Internal and administrative sections appear only when the controller has
                    // NICs of that kind.
                    if (FluidFsControllerStatusUi.this.getApiObject().getInternalNetworkNics().length > 0) {
                        summaryPanel.addSection(3, ClientCatalog.getMessage("NAS_InternalNetwork"));
                        summaryPanel.addAttribute(3, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gInternalNetworkStatus, 120));
                        summaryPanel.addAttribute(3, FluidFsControllerStatus.gInternalNetworkPortType);
                        summaryPanel.addAttribute(3, FluidFsControllerStatus.gInternalNetworkSpeed);
                    }
                    if (FluidFsControllerStatusUi.this.getApiObject().getAdministrativeNetworkNics().length > 0) {
                        summaryPanel.addSection(3, ClientCatalog.getMessage("NAS_AdminNetwork"));
                        summaryPanel.addAttribute(3, getApiUiObj(), new CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gAdministrativeNetworkStatus, 120));
                        summaryPanel.addAttribute(3, FluidFsControllerStatus.gAdministrativeNetworkPortType);
                        summaryPanel.addAttribute(3, FluidFsControllerStatus.gAdministrativeNetworkSpeed);
                    }
                }
            });
        }

        protected CmlApiUiObject<?> getApiUiObj() {
            return controllerUi;
        }
    }

    /**
     * Maps component status values to display severity: NotOptimal and Critical count as down, and
     * no value counts as degraded. The constructors differ only in which base constructor they
     * reach and in whether showGoodAsGreen comes from the argument or is turned off.
     */
    public static class CmlApiUiHardwareStatusColumn extends CmlApiUiEnumStatusColumn<FluidFsComponentStatusEnum> {
        static final FluidFsComponentStatusEnum[] downValues = { FluidFsComponentStatusEnum.NotOptimal, FluidFsComponentStatusEnum.Critical };
        /**
         * Empty, so no component status value is treated as degraded.
         */
        public static final FluidFsComponentStatusEnum[] degradedValues = { };

        public CmlApiUiHardwareStatusColumn(String secondary, EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w, String name) {
            super(secondary, attr, w, name, degradedValues, downValues);
            showGoodAsGreen = false;
        }

        public CmlApiUiHardwareStatusColumn(String secondary, EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w, String name, boolean showGreen) {
            super(secondary, attr, w, name, degradedValues, downValues);
            showGoodAsGreen = showGreen;
        }

        public CmlApiUiHardwareStatusColumn(String secondary, EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w) {
            super(secondary, attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }

        public CmlApiUiHardwareStatusColumn(EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w) {
            super(attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }

        public CmlApiUiHardwareStatusColumn(MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w, boolean showGreen) {
            super(methodObjectAttr, attr, w, degradedValues, downValues);
            showGoodAsGreen = showGreen;
        }

        public CmlApiUiHardwareStatusColumn(MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w) {
            super(methodObjectAttr, attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }

        public CmlApiUiHardwareStatusColumn(EnumApiAttribute<FluidFsComponentStatusEnum> attr, int w, boolean showGreen) {
            super(attr, w, degradedValues, downValues);
            showGoodAsGreen = showGreen;
        }
    }

    /**
     * Off counts as down and NotAvailable as degraded; both constructors turn green display off.
     */
    public static class CmlApiUiNicStateColumn extends CmlApiUiEnumStatusColumn<FluidFsNicStateEnum> {
        static final FluidFsNicStateEnum[] downValues = { FluidFsNicStateEnum.Off };
        static final FluidFsNicStateEnum[] degradedValues = { FluidFsNicStateEnum.NotAvailable };

        public CmlApiUiNicStateColumn(String secondary, EnumApiAttribute<FluidFsNicStateEnum> attr, int w) {
            super(secondary, attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }

        public CmlApiUiNicStateColumn(EnumApiAttribute<FluidFsNicStateEnum> attr, int w) {
            super(attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }
    }

    /**
     * Down and Standby count as down and Detached as degraded. Unlike the other columns, these
     * constructors do not touch showGoodAsGreen and leave whatever the base sets.
     */
    public static class CmlApiUiControllerStateColumn extends CmlApiUiEnumStatusColumn<FluidFsControllerStateEnum> {
        static final FluidFsControllerStateEnum[] downValues = { FluidFsControllerStateEnum.Down, FluidFsControllerStateEnum.Standby };
        static final FluidFsControllerStateEnum[] degradedValues = { FluidFsControllerStateEnum.Detached };

        public CmlApiUiControllerStateColumn(String secondary, EnumApiAttribute<FluidFsControllerStateEnum> attr, int w) {
            super(secondary, attr, w, degradedValues, downValues);
        }

        public CmlApiUiControllerStateColumn(String secondary, EnumApiAttribute<FluidFsControllerStateEnum> attr, int w, String name) {
            super(secondary, attr, w, name, degradedValues, downValues);
        }
    }

    /**
     * NotAvailable power counts as down and Partial as degraded; both constructors turn green
     * display off.
     */
    public static class CmlApiUiFluidFsAcPowerStatusEnumColumn extends CmlApiUiEnumStatusColumn<FluidFsAcPowerStatusEnum> {
        static final FluidFsAcPowerStatusEnum[] downValues = { FluidFsAcPowerStatusEnum.NotAvailable };
        static final FluidFsAcPowerStatusEnum[] degradedValues = { FluidFsAcPowerStatusEnum.Partial };

        public CmlApiUiFluidFsAcPowerStatusEnumColumn(String secondary, EnumApiAttribute<FluidFsAcPowerStatusEnum> attr, int w) {
            super(secondary, attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }

        public CmlApiUiFluidFsAcPowerStatusEnumColumn(EnumApiAttribute<FluidFsAcPowerStatusEnum> attr, int w) {
            super(attr, w, degradedValues, downValues);
            showGoodAsGreen = false;
        }
    }

    /**
     * Both iSCSI getters return the same live list.
     */
    public List<FluidFsControllerHba> getIscsiObjects() {
        return iscsiList;
    }

    public List<FluidFsControllerHba> getIscsiList() {
        return iscsiList;
    }

    /**
     * Keeps the caller's list itself, so later changes by the caller show through both getters.
     */
    public void setIscsiList(List<FluidFsControllerHba> iscsiList) {
        this.iscsiList = iscsiList;
    }

    /**
     * Both Fibre Channel getters return the same live list, replaced only by setFcList.
     */
    public List<FluidFsControllerHba> getFcObjects() {
        return fcList;
    }

    public List<FluidFsControllerHba> getFcList() {
        return fcList;
    }

    public void setFcList(List<FluidFsControllerHba> fcList) {
        this.fcList = fcList;
    }

    public FluidFsApplianceStatusUi getAppliance() {
        return appliance;
    }

    public void setAppliance(FluidFsApplianceStatusUi appliance) {
        this.appliance = appliance;
    }

    /**
     * Returns a new performance panel per call, sharing the manager that fetches the statistics.
     */
    @Override
    public CmlPanel getPerformancePanel(FluidFsAbstractPerformanceTab panel, FluidFsPerformanceManager manager) {
        return new FluidFsControllerPerformancePanel(this, manager, panel);
    }

    /**
     * Returns a new live charting panel per call, with the same manager and the requesting tab.
     */
    @Override
    public CmlPanel getChartingPanel(FluidFsAbstractChartingTab panel, FluidFsPerformanceManager manager) {
        return new FluidFsControllerChartingPanel(this, manager, panel);
    }

    /**
     * Set only in the constructor, so later changes to the record are not reflected here.
     */
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Reflects what makeSubobjects has folded in; it stays Up when the constructor's call returned
     * early.
     */
    public StatusEnum getChildStatus() {
        return childStatus;
    }

    /**
     * Historic view with a load-balancing tab and a traffic tab. Both fetch rows for this
     * controller from the manager, passing the requesting tab.
     */
    private static class FluidFsControllerPerformancePanel extends FluidFsPerformanceObjectPanel<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        private static final long serialVersionUID = 2831747276551599639L;
        private final FluidFsPerformanceManager ioManager;
        private final FluidFsAbstractPerformanceTab ioPanel;

        public FluidFsControllerPerformancePanel(FluidFsControllerStatusUi obj, FluidFsPerformanceManager manager, FluidFsAbstractPerformanceTab tab) {
            super(obj, tab);
            ioManager = manager;
            ioPanel = tab;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // Tabs are created anew on each call as anonymous subclasses bound to this panel's
            // manager and tab.
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            FluidFsAbstractPerformanceTab.PerformanceChartTabPanel<FluidFsControllerLoadBalancingStatistics> chartTab = new FluidFsAbstractPerformanceTab.PerformanceChartTabPanel<FluidFsControllerLoadBalancingStatistics>(FluidFsPerformanceDisplayFilter.getControllerLoadDisplayFilter(), ClientCatalog.getMessage("NAS_LoadBalancing")) {
                private static final long serialVersionUID = -3842473296664654723L;

                @Override
                protected FluidFsControllerLoadBalancingStatistics[] getStats() {
                    // Rows are returned as the manager gives them, original timestamps included,
                    // unlike the charting panel, which restamps them.
                    return ioManager.getControllerLoadBalancingStats(FluidFsControllerPerformancePanel.this.getApiObj(), ioPanel);
                }

                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    // CPU load is passed 100 and the SMB connection count -1 together with a true
                    // flag; both series are plotted against the timestamp attribute.
                    entries.add(new CmlMultiIoChartEntry(FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage.getUiString(), 100, FluidFsControllerLoadBalancingStatistics.gTimestamp, FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage));
                    entries.add(new CmlMultiIoChartEntry(FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections.getUiString(), -1, FluidFsControllerLoadBalancingStatistics.gTimestamp, true, FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections));
                    return entries;
                }
            };
            FluidFsAbstractPerformanceTab.PerformanceChartTabPanel<FluidFsControllerTrafficStatisticsRate> statsTab = new FluidFsAbstractPerformanceTab.PerformanceChartTabPanel<FluidFsControllerTrafficStatisticsRate>(FluidFsPerformanceDisplayFilter.getControllerDisplayFilter(), ClientCatalog.getMessage("NAS_TrafficStatistics")) {
                private static final long serialVersionUID = -3842473296664654723L;

                @Override
                protected FluidFsControllerTrafficStatisticsRate[] getStats() {
                    return ioManager.getControllerTrafficStats(FluidFsControllerPerformancePanel.this.getApiObj(), ioPanel);
                }

                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    // With overlap on, every throughput and IOPS attribute goes into one chart
                    // under the MB per second label. Otherwise total, SMB, NDMP and NFS throughput
                    // each get their own chart, listing write before read; filter comes from the
                    // chart tab base.
                    if (filter.isOverlap()) {
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_MBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput, FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput, FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput, FluidFsControllerTrafficStatisticsRate.gNdmpWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNdmpReadThroughput, FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput, FluidFsControllerTrafficStatisticsRate.gNfsIopsWrite, FluidFsControllerTrafficStatisticsRate.gNfsIopsRead, FluidFsControllerTrafficStatisticsRate.gSmbIopsWrite, FluidFsControllerTrafficStatisticsRate.gSmbIopsRead));
                    } else {
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_TotalMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput));
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput, FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput));
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NDMPMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gNdmpWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNdmpReadThroughput));
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput));
                    }
                    // The NFS and SMB IOPS charts are added in both modes, so with overlap on
                    // those attributes also appear in the combined chart.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSIoPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gNfsIopsWrite, FluidFsControllerTrafficStatisticsRate.gNfsIopsRead));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBIoPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gSmbIopsWrite, FluidFsControllerTrafficStatisticsRate.gSmbIopsRead));
                    return entries;
                }
            };
            tabList.add(chartTab);
            tabList.add(statsTab);
            return tabList;
        }
    }

    /**
     * Live view with the same two tabs as the historic panel, except that each fetched row is
     * copied and stamped with the current time, so the chart places it at fetch time.
     */
    private static class FluidFsControllerChartingPanel extends FluidFsRealtimeObjectPanel<FluidFsControllerStatus, FluidFsControllerStatusUi> {
        private static final long serialVersionUID = 8951998526847606986L;
        private final FluidFsPerformanceManager perfManager;
        private final FluidFsAbstractChartingTab perfPanel;

        public FluidFsControllerChartingPanel(FluidFsControllerStatusUi obj, FluidFsPerformanceManager manager, FluidFsAbstractChartingTab tab) {
            super(obj, tab);
            perfManager = manager;
            perfPanel = tab;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // Tabs are built anew on each call and share this panel's manager and charting tab.
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            FluidFsAbstractChartingTab.RealtimeChartTabPanel<FluidFsControllerLoadBalancingStatistics> chartTab = new FluidFsAbstractChartingTab.RealtimeChartTabPanel<FluidFsControllerLoadBalancingStatistics>(perfPanel, FluidFsPerformanceDisplayFilter.getControllerLoadDisplayFilter(), ClientCatalog.getMessage("NAS_LoadBalancing")) {
                private static final long serialVersionUID = -7926143638063488079L;

                @Override
                protected FluidFsControllerLoadBalancingStatistics[] getStats() {
                    // Copies rather than edits the manager's rows, so restamping does not change
                    // the objects the manager returned.
                    return calcStats(perfManager.getControllerLoadBalancingStats(FluidFsControllerChartingPanel.this.getApiObj(), perfPanel));
                }

                // Builds an array of the same length. Each copy keeps CPU load, SMB connections
                // and controller and gets a new Date made inside the loop, so rows from one call
                // may differ slightly in time.
                private FluidFsControllerLoadBalancingStatistics[] calcStats(FluidFsControllerLoadBalancingStatistics[] statistics) {
                    FluidFsControllerLoadBalancingStatistics[] stats = new FluidFsControllerLoadBalancingStatistics[statistics.length];
                    for (int index = 0; index < statistics.length; index++) {
                        Date time = new Date();
                        stats[index] = new FluidFsControllerLoadBalancingStatistics();
                        stats[index].setCpuLoadPercentage(statistics[index].getCpuLoadPercentage());
                        stats[index].setTotalSmbConnections(statistics[index].getTotalSmbConnections());
                        stats[index].setController(statistics[index].getController());
                        stats[index].setTimestamp(time);
                    }
                    return stats;
                }

                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    entries.add(new CmlMultiIoChartEntry(FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage.getUiString(), 100, FluidFsControllerLoadBalancingStatistics.gTimestamp, FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage));
                    entries.add(new CmlMultiIoChartEntry(FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections.getUiString(), -1, FluidFsControllerLoadBalancingStatistics.gTimestamp, true, FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections));
                    return entries;
                }
            };
            FluidFsAbstractChartingTab.RealtimeChartTabPanel<FluidFsControllerTrafficStatisticsRate> statsTab = new FluidFsAbstractChartingTab.RealtimeChartTabPanel<FluidFsControllerTrafficStatisticsRate>(perfPanel, FluidFsPerformanceDisplayFilter.getControllerDisplayFilter(), ClientCatalog.getMessage("NAS_TrafficStatistics")) {
                private static final long serialVersionUID = -3842473296664654723L;

                @Override
                protected FluidFsControllerTrafficStatisticsRate[] getStats() {
                    // Live traffic rows are copied and restamped with the current time before
                    // charting.
                    return calcStats(perfManager.getControllerTrafficStats(FluidFsControllerChartingPanel.this.getApiObj(), perfPanel));
                }

                // Copies each rate field listed, including ones not charted here such as
                // replication, network overhead, packet drops and secondary throughput.
                private FluidFsControllerTrafficStatisticsRate[] calcStats(FluidFsControllerTrafficStatisticsRate[] statistics) {
                    FluidFsControllerTrafficStatisticsRate[] stats = new FluidFsControllerTrafficStatisticsRate[statistics.length];
                    for (int index = 0; index < statistics.length; index++) {
                        Date time = new Date();
                        stats[index] = new FluidFsControllerTrafficStatisticsRate();
                        stats[index].setNdmpReadThroughput(statistics[index].getNdmpReadThroughput());
                        stats[index].setNdmpWriteThroughput(statistics[index].getNdmpWriteThroughput());
                        stats[index].setNetworkOverheadReadThroughput(statistics[index].getNetworkOverheadReadThroughput());
                        stats[index].setNetworkOverheadWriteThroughput(statistics[index].getNetworkOverheadWriteThroughput());
                        stats[index].setNetworkPacketDropsPerSecond(statistics[index].getNetworkPacketDropsPerSecond());
                        stats[index].setNfsIopsOther(statistics[index].getNfsIopsOther());
                        stats[index].setNfsIopsRead(statistics[index].getNfsIopsRead());
                        stats[index].setNfsIopsWrite(statistics[index].getNfsIopsWrite());
                        stats[index].setNfsReadThroughput(statistics[index].getNfsReadThroughput());
                        stats[index].setNfsWriteThroughput(statistics[index].getNfsWriteThroughput());
                        stats[index].setReplicationReadThroughput(statistics[index].getReplicationReadThroughput());
                        stats[index].setReplicationWriteThroughput(statistics[index].getReplicationWriteThroughput());
                        stats[index].setSmbIopsOther(statistics[index].getSmbIopsOther());
                        stats[index].setSmbIopsRead(statistics[index].getSmbIopsRead());
                        stats[index].setSmbIopsWrite(statistics[index].getSmbIopsWrite());
                        stats[index].setSmbReadThroughput(statistics[index].getSmbReadThroughput());
                        stats[index].setSmbWriteThroughput(statistics[index].getSmbWriteThroughput());
                        stats[index].setTotalPrimaryThroughput(statistics[index].getTotalPrimaryThroughput());
                        stats[index].setTotalSecondaryThroughput(statistics[index].getTotalSecondaryThroughput());
                        stats[index].setController(statistics[index].getController());
                        stats[index].setTimestamp(time);
                    }
                    return stats;
                }

                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    // Same entry layout as the historic traffic tab, including the IOPS charts
                    // that are added in both modes.
                    if (filter.isOverlap()) {
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_MBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput, FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput, FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput, FluidFsControllerTrafficStatisticsRate.gNdmpWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNdmpReadThroughput, FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput, FluidFsControllerTrafficStatisticsRate.gNfsIopsWrite, FluidFsControllerTrafficStatisticsRate.gNfsIopsRead, FluidFsControllerTrafficStatisticsRate.gSmbIopsWrite, FluidFsControllerTrafficStatisticsRate.gSmbIopsRead));
                    } else {
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_TotalMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput));
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput, FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput));
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NDMPMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gNdmpWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNdmpReadThroughput));
                        entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSMBPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput, FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput));
                    }
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSIoPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gNfsIopsWrite, FluidFsControllerTrafficStatisticsRate.gNfsIopsRead));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBIoPerSec"), FluidFsControllerTrafficStatisticsRate.gTimestamp, FluidFsControllerTrafficStatisticsRate.gSmbIopsWrite, FluidFsControllerTrafficStatisticsRate.gSmbIopsRead));
                    return entries;
                }
            };
            tabList.add(chartTab);
            tabList.add(statsTab);
            return tabList;
        }
    }
    
    /**
     * Lazily builds, under the class lock, the shared column set for the load-balancing table:
     * controller id, CPU load, SMB connections, connection share and five throughput columns.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getLoadBalancingColumns() {
        if (loadBalancingColumns == null) {
            loadBalancingColumns = new ArrayList<CmlApiUiColumn>();
            loadBalancingColumns.add(new CmlApiUiColumn(FluidFsControllerStatus.gControllerId, 100, true));
            // CPU load is drawn as a progress bar from the statistics' percentage and colored by
            // the thresholds below.
            loadBalancingColumns.add(new CmlApiUiProgressColumn("LoadBalancing", FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage, 100, FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage.getUiString()) {
                @Override
                public Color getForeground(CmlApiUiObject<?> object) {
                    // Rows that are not controller UI objects, and controllers with no load
                    // statistics, use the base foreground color.
                    if (!(object instanceof FluidFsControllerStatusUi)) {
                        return super.getForeColor(object);
                    }
                    FluidFsControllerStatusUi controller = (FluidFsControllerStatusUi) object;
                    if (controller.getLoadBalancing() != null) {
                        // Below 75 shows up, 75 to 89 shows warning, and 90 or more shows error.
                        int percent = controller.getLoadBalancing().getCpuLoadPercentage();
                        if (percent < 75) {
                            return CmlUiConstants.COLOR_UP;
                        } else if (percent < 90) {
                            return CmlUiConstants.COLOR_WARNING;
                        } else {
                            return CmlUiConstants.COLOR_ERROR;
                        }
                    }
                    return super.getForeColor(object);
                }
            });
            // Raw SMB connection count; the next column turns the same count into this
            // controller's share.
            loadBalancingColumns.add(new CmlApiUiColumn("LoadBalancing", FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections, 140));
            // Its header comes from the catalog and its value from the controller's getPercentage
            // rather than straight from the attribute.
            loadBalancingColumns.add(new CmlApiUiProgressColumn("LoadBalancing", FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections, 150, ClientCatalog.getMessage("NAS_ConnectionPercentage")) {
                protected double getPercentage(CmlApiObject<?> object) {
                    // The cast expects every row in this table to be a controller UI object.
                    FluidFsControllerStatusUi controller = (FluidFsControllerStatusUi) object;
                    return controller.getPercentage();
                }

                @Override
                public Color getForeground(CmlApiUiObject<?> object) {
                    if (!(object instanceof FluidFsControllerStatusUi)) {
                        return super.getForeColor(object);
                    }
                    FluidFsControllerStatusUi controller = (FluidFsControllerStatusUi) object;
                    // Compares the share with an even split. With four controllers goodPercent is
                    // 25, so 15 to 35 is up, anything else from 5 to 45 is warning, and everything
                    // outside that is error.
                    double percent = controller.getPercentage();
                    double goodPercent = 0;
                    if (controller.getNumControllers() != 0) {
                        goodPercent = 100.0 / controller.getNumControllers();
                    }
                    // Too few connections to judge, or no controller count: with four controllers,
                    // fewer than eight total connections keeps the default color.
                    if (goodPercent == 0 || controller.getTotalConnections() < 2 * controller.getNumControllers()) {
                        return super.getForeground(object);
                    } else {
                        if (percent >= goodPercent - 10 && percent <= goodPercent + 10) {
                            return CmlUiConstants.COLOR_UP;
                        } else if (percent >= goodPercent - 20 && percent <= goodPercent + 20) {
                            return CmlUiConstants.COLOR_WARNING;
                        } else {
                            return CmlUiConstants.COLOR_ERROR;
                        }
                    }
                }
            });
            // Throughput columns read the traffic rate record under the Performance group.
            loadBalancingColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput, 120));
            loadBalancingColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput, 120));
            loadBalancingColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput, 120));
            loadBalancingColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput, 120));
            loadBalancingColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput, 120));
        }
        return loadBalancingColumns;
    }

    /**
     * Returns this controller's SMB connections as a percentage of totalConnections. Missing
     * statistics, zero connections or a zero total give 0, and a count at or above the total is
     * capped at 100. For example, 30 of 120 gives 25.0, and the 100d makes the division floating
     * point, so 1 of 3 gives 33.33 rather than 33.
     */
    private double getPercentage() {
        long connections = 0;
        if (loadBalancing != null) {
            connections = loadBalancing.getTotalSmbConnections();
        }
        if (totalConnections == 0 || connections == 0) {
            return 0;
        }
        if (connections >= totalConnections) {
            return 100;
        }
        return (connections * 100d / totalConnections);
    }

    /**
     * Shared throughput table columns, built once under the class lock. The name header uses the
     * attribute's own name rather than a catalog message, and these columns are wider than the
     * same ones in the load-balancing set.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getRateColumns() {
        if (rateColumns == null) {
            rateColumns = new ArrayList<CmlApiUiColumn>();
            rateColumns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 100, RallarelApiObject.gInstanceName.getName(), true));
            rateColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput, 150));
            rateColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput, 150));
            rateColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput, 150));
            rateColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput, 150));
            rateColumns.add(new FluidFsMBPerSecColumn("Performance", FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput, 150));
        }
        return rateColumns;
    }
}
