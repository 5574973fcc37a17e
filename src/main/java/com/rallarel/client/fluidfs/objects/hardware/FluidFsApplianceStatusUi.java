/*
 * Wraps a FluidFS appliance status object for the client's hardware views and works out two health
 * values for its icon. The constructor stores the domain info, up to two controllers and an
 * appliance UI object as keyed secondary objects. It then folds controller, fan and power-supply
 * statuses into childStatus, and the domain's write-through mode and the appliance's own status
 * into status. makeSubobjects builds fan and power-supply group nodes, which getAttributeUiObject
 * returns by attribute name. Column lists and the context menu are static, built lazily on first
 * request and shared by every instance. The inner panel and tabs build the hardware explorer page
 * from those columns and from the controller list.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FluidFsComponentStatusEnum;
import com.rallarel.api.enums.FluidFsWriteThroughModeTypesEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.FluidFsComponentStatus;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceDomainsInfo;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsApplianceBlinkDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsApplianceDeleteDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsApplianceStatusUi extends CmlApiFluidFsUiObject<FluidFsApplianceStatus> implements FluidFsHardwareTabObject {
    
    /**
     * Column caches shared by every instance; each stays null until its synchronized getter builds
     * it on first call.
     */
    private static ArrayList<CmlApiUiColumn> columns;
    private static ArrayList<CmlApiUiColumn> deleteColumns;
    private static ArrayList<CmlApiUiColumn> controllerStatusColumns;
    
    /**
     * Group nodes keyed by attribute name, filled by makeSubobjects with one fan entry and one
     * power-supply entry and read through getAttributeUiObject.
     */
    private final HashMap<String, CmlBasicApiUiObject> uiObject = new HashMap<>();
    
    /**
     * Holds the very list the caller passed in, not a copy, and feeds the controller table in
     * ApplianceStatusPanel.
     */
    private final List<FluidFsControllerStatusUi> controllerList;
    
    /**
     * Keys for secondary objects; a column built with one of these keys reads its attribute from
     * that secondary object rather than from the appliance status.
     */
    public static final String SECONDARY_UIOBJ_APPLIANCE = "Appliance";
    public static final String SECONDARY_OBJ_DOMAIN      = "Domain";
    public static final String SECONDARY_OBJ_Controller1 = "Controller1";
    public static final String SECONDARY_OBJ_Controller2 = "Controller2";
    
    /**
     * Both start at Up and are then passed, as the running value, into each getStatusFromEnum call
     * the constructor and makeSubobjects make; status covers the appliance itself and childStatus
     * covers its components.
     */
    private StatusEnum status = StatusEnum.Up;
    private StatusEnum childStatus = StatusEnum.Up;
    
    /**
     * controllers must not be null, since its size is read at once; applianceDomain may be null,
     * and then status comes from the appliance status alone.
     */
    public FluidFsApplianceStatusUi(FluidFsApplianceStatus obj, FluidFsApplianceDomainsInfo applianceDomain, FluidFsAppliance app, List<FluidFsControllerStatusUi> controllers) {
        super(obj);

        addSecondaryObject(SECONDARY_OBJ_DOMAIN, applianceDomain);
        // Controller slots are filled by list position; with one controller Controller1 holds its
        // API object and Controller2 holds null, and with none both hold null.
        addSecondaryObject(SECONDARY_OBJ_Controller1, controllers.size() > 0 ? controllers.get(0).getApiObject() : null);
        addSecondaryObject(SECONDARY_OBJ_Controller2, controllers.size() > 1 ? controllers.get(1).getApiObject() : null);
        // The delete menu item later reads this appliance UI object back under
        // SECONDARY_UIOBJ_APPLIANCE.
        addSecondaryUiObject(SECONDARY_UIOBJ_APPLIANCE, new FluidFsApplianceUi(app));
        this.controllerList = controllers;
        
        
        // Each controller gets a back-reference to this appliance; both its own status and its
        // child status are folded into childStatus, each using the running value as the starting
        // point.
        for (FluidFsControllerStatusUi controllerUi :controllers) {
            controllerUi.setAppliance(this);
            this.childStatus = getStatusFromEnum(controllerUi.getStatus(), this.childStatus, CmlApiUiStatusColumn.downValues, CmlApiUiStatusColumn.degradedValues);
            this.childStatus = getStatusFromEnum(controllerUi.getChildStatus(), this.childStatus, CmlApiUiStatusColumn.downValues, CmlApiUiStatusColumn.degradedValues);
        }
        
        // Runs after the controller loop, so fan and power-supply statuses are folded on top of
        // the controller results already held in childStatus.
        makeSubobjects();
        
        //set the appliance status
        if (applianceDomain != null) {
            // The write-through mode column's down list is empty and its degraded list holds
            // Journaling and InTransition; this call gets the mode with those lists.
            this.status = getStatusFromEnum(applianceDomain.getWriteThroughMode(), this.status, CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn.downValues,
                    CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn.degradedValues);
        }
        
        // The appliance's own status is folded last, starting from the value the write-through
        // step left, using the hardware status column's down and degraded lists cast to StatusEnum
        // arrays.
        this.status = getStatusFromEnum(obj.getStatus(), this.status, 
                (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.downValues, 
                (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.degradedValues);
        
    }
    
    /**
     * Builds one group node for fans and one for power supplies, each with this appliance as its
     * parent. Each component's status goes to two places: into this object's childStatus and into
     * its group node through setChildStatusFromEnum, so the node's icon reflects only its own
     * components. getFan and getPowerSupply must return arrays, not null; empty arrays give nodes
     * with empty lists.
     */
    public void makeSubobjects() {
        FluidFsApplianceStatus appliance = super.getApiObject();

        ArrayList<FluidFsApplianceFanUi> fansList = new ArrayList();

        FluidFsComponentStatus[] fans = appliance.getFan();

        // Created before the loop so every fan's status can be added to it as the loop runs.
        FluidFsApplianceFanNodeUi fansUi = new FluidFsApplianceFanNodeUi(this);
        for (int i = 0; i < fans.length; i++) {
            FluidFsApplianceFanUi fanObject = new FluidFsApplianceFanUi(appliance, fans[i]);
            fansList.add(fanObject);
            // Uses the status held by the fan UI object's method object and the same down and
            // degraded lists the appliance status uses.
            this.childStatus = getStatusFromEnum(fanObject.getMethodObject().getStatus(), this.childStatus, 
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.downValues, 
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.degradedValues);
            fansUi.setChildStatusFromEnum(fanObject.getMethodObject().getStatus(),
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.downValues, 
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.degradedValues);
        }
        
        // The node gets its list only after the loop has filled it.
        fansUi.setObjectList(fansList);
        // The key is the fan attribute's name, so callers look the node up with gFan.getName(); a
        // second call to makeSubobjects would replace the entry.
        this.uiObject.put(FluidFsApplianceStatus.gFan.getName(), fansUi);
        
        ArrayList<FluidFsAppliancePowerSupplyUi> powerSupplyList = new ArrayList();

        FluidFsPowerSupply[] powerSupplies = appliance.getPowerSupply();

        // Created before the loop for the same reason as the fan node; power supplies follow the
        // same status folding as fans.
        FluidFsAppliancePowerSupplyNodeUi powerSupplyUi = new FluidFsAppliancePowerSupplyNodeUi(this);
        for (FluidFsPowerSupply psu : powerSupplies) {
            FluidFsAppliancePowerSupplyUi powerSupplyObject = new FluidFsAppliancePowerSupplyUi(appliance, psu);
            powerSupplyList.add(powerSupplyObject);
            this.childStatus = getStatusFromEnum(powerSupplyObject.getMethodObject().getStatus(), this.childStatus, 
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.downValues, 
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.degradedValues);
            powerSupplyUi.setChildStatusFromEnum(powerSupplyObject.getMethodObject().getStatus(),
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.downValues, 
                    (StatusEnum[]) FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.degradedValues);
        }

        powerSupplyUi.setObjectList(powerSupplyList);
        // Looked up with gPowerSupply.getName().
        this.uiObject.put(FluidFsApplianceStatus.gPowerSupply.getName(), powerSupplyUi);
    }
    
    /**
     * Returns null for any name other than the fan and power-supply attribute names stored by
     * makeSubobjects.
     */
    public CmlBasicApiUiObject getAttributeUiObject(String attributeName) {
        CmlBasicApiUiObject retVal = null;
        
        retVal = this.uiObject.get(attributeName);
        
        return retVal;
    }
    
    @Override
    public String getImageString() {
        return "fluidfs_appliance";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        // Overlays are chosen from both values, so a degraded fan can mark the icon even when the
        // appliance's own status is Up.
        return getStatusOverlays(this.status, this.childStatus);
    }
    
    public StatusEnum getStatus() {
        return this.status;
    }

    public StatusEnum getChildStatus() {
        return this.childStatus;
    }

    /**
     * Appliance row for a controller overview: name, status and write-through mode, then name and
     * state for Controller1 and Controller2, all read through the secondary-object keys.
     * synchronized so that concurrent first calls build the list only once.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getControllerStatusColumns() {
        if (controllerStatusColumns == null) {
            controllerStatusColumns = new ArrayList();
            controllerStatusColumns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 120, ClientCatalog.getMessage("DIA_Name"), true));
            controllerStatusColumns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gStatus, 70, true));
            // Reads the write-through mode from the domain info secondary object; if the
            // constructor got a null domain, that secondary object is null.
            controllerStatusColumns.add(new CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn(SECONDARY_OBJ_DOMAIN, FluidFsApplianceDomainsInfo.gWriteThroughMode, 100));
            controllerStatusColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_Controller1, (RallarelApiAttribute) RallarelApiObject.gInstanceName, 100, ClientCatalog.getMessage("NAS_Controller")));
            controllerStatusColumns.add(new FluidFsControllerStatusUi.CmlApiUiControllerStateColumn(SECONDARY_OBJ_Controller1, FluidFsControllerStatus.gState, 70, ClientCatalog.getMessage("NAS_ControllerState")));
            controllerStatusColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_Controller2, (RallarelApiAttribute) RallarelApiObject.gInstanceName, 100, ClientCatalog.getMessage("NAS_Controller")));
            controllerStatusColumns.add(new FluidFsControllerStatusUi.CmlApiUiControllerStateColumn(SECONDARY_OBJ_Controller2, FluidFsControllerStatus.gState, 70, ClientCatalog.getMessage("NAS_ControllerState")));

        }
        return controllerStatusColumns;
    }

    /**
     * Main appliance row: name, status, write-through mode, the four network statuses, the fans
     * summary, and the power-supply summary, which uses the AC power column type instead of the
     * general hardware status column.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList();
            columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 80, ClientCatalog.getMessage("DIA_Name"), true));
            // The extra true argument appears only on the status column, here and in the
            // controller list, and in the attribute panel.
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gStatus, 70, true));
            columns.add(new CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn(SECONDARY_OBJ_DOMAIN, FluidFsApplianceDomainsInfo.gWriteThroughMode, 100));
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gClientNetworkStatus, 100));
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gSanNetworkStatus, 80));
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gBackplaneNetworkStatus, 100));
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gInternalNetworkStatus, 100));
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gFansOverallStatus, 80));
            columns.add(new FluidFsControllerStatusUi.CmlApiUiFluidFsAcPowerStatusEnumColumn(FluidFsApplianceStatus.gPowerSuppliesOverallStatus, 80));

        }
        return columns;
    }
    
    /**
     * Status column for write-through mode values; it serves both the tables and the attribute
     * panel.
     */
    public static class CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn extends CmlApiUiEnumStatusColumn<FluidFsWriteThroughModeTypesEnum> {
        
        /**
         * Empty, so no write-through mode is in the down list.
         */
        private static final FluidFsWriteThroughModeTypesEnum[] downValues = new FluidFsWriteThroughModeTypesEnum[0];
        private static final FluidFsWriteThroughModeTypesEnum[] degradedValues = new FluidFsWriteThroughModeTypesEnum[] {FluidFsWriteThroughModeTypesEnum.Journaling, FluidFsWriteThroughModeTypesEnum.InTransition};
        
        public CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn(String secondary, EnumApiAttribute<FluidFsWriteThroughModeTypesEnum> attr, int w) {
            // The base constructor takes the degraded list before the down list, the reverse of
            // the field order above.
            super(secondary, attr, w, degradedValues, downValues);
        }
        public CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn(EnumApiAttribute<FluidFsWriteThroughModeTypesEnum> attr, int w) {
            super(attr, w, degradedValues, downValues);    
        }


    }
    
    
    /**
     * Columns for identifying an appliance: appliance ID, service tag, model and SAN type.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getDeleteColumns() {
        if (deleteColumns == null) {
            deleteColumns = new ArrayList();
            deleteColumns.add(new CmlApiUiColumn((RallarelApiAttribute) FluidFsApplianceStatus.gApplianceId, 120));
            deleteColumns.add(new CmlApiUiColumn((RallarelApiAttribute) FluidFsApplianceStatus.gServiceTag, 150));
            deleteColumns.add(new CmlApiUiColumn(FluidFsApplianceStatus.gModel, 150));
            deleteColumns.add(new CmlApiUiColumn(FluidFsApplianceStatus.gSanType, 150));
        }
        return deleteColumns;
    }
    
    /**
     * One menu instance serves every appliance UI object; getStaticMenu creates it on first use.
     */
    private static CmlMenu<FluidFsApplianceStatus,FluidFsApplianceStatusUi> menu = null;
    
    @Override
    public CmlMenu<FluidFsApplianceStatus,FluidFsApplianceStatusUi> getMenu() {
        return getStaticMenu();
    }
    
    /**
     * Both items use the volume manager validator, and each acts only on the first selected
     * object.
     */
    private static synchronized CmlMenu<FluidFsApplianceStatus,FluidFsApplianceStatusUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu(true);
            menu.addMenuItem(ClientCatalog.getMessage("NAS_FluidFsAppliance_Blink"), CmlImageManager.getInstance().getSmallImage("fluidfs_appliance", "indicator"), false, new CmlMenuItemListener<FluidFsApplianceStatus, FluidFsApplianceStatusUi>() {
                @Override
                public void menuItemSelected(List<FluidFsApplianceStatusUi> objectList) {
                    // The storage viewer refreshes its last selection only when the blink dialog
                    // returns true.
                    if (FluidFsApplianceBlinkDialog.blinkFluidFsAppliance(objectList.get(0))) {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator());
            menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsApplianceStatus, FluidFsApplianceStatusUi>() {
                @Override
                public void menuItemSelected(List<FluidFsApplianceStatusUi> objectList) {
                    // The delete dialog gets the appliance UI object stored in the constructor,
                    // cast back to FluidFsApplianceUi, together with this status object; a true
                    // result refreshes the viewer.
                    if (FluidFsApplianceDeleteDialog.deleteFluidFsAppliance((FluidFsApplianceUi)objectList.get(0).getSecondaryUiObject(SECONDARY_UIOBJ_APPLIANCE), objectList.get(0))) {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator());
        }
        
        return menu;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        // Builds a new explorer panel on each call instead of caching one.
        return new ApplianceHardwareExplorerPanel(this, panel);
    }
    
    
    /**
     * Inner class, so its tabs and status panel can reach the enclosing appliance's controller
     * list and API object.
     */
    public class ApplianceHardwareExplorerPanel extends FluidFsHardwareObjectPanel<FluidFsApplianceStatus, FluidFsApplianceStatusUi> {

        private static final long serialVersionUID = 2831747276551599639L;
        
        private final CmlApiAttributePanel attrPanel;
        
        private final FluidFsHardwareTab hwTab;
        
        public ApplianceHardwareExplorerPanel(FluidFsApplianceStatusUi obj, FluidFsHardwareTab tab) {
            super(obj, tab);
            
            // Built with the appliance status API object; getAttributePanel then adds a status
            // section to it.
            this.attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);
            
            this.hwTab = tab;
        }
        
        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            // The status section shows the appliance status and the write-through mode, the latter
            // read from the domain secondary object.
            this.attrPanel.addSection(1, ClientCatalog.getMessage("NAS_Status"));
            this.attrPanel.addAttribute(1, getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gStatus, 120, true));
            this.attrPanel.addAttribute(1, getApiUiObj(), new FluidFsApplianceStatusUi.CmlApiUiFluidFsWriteThroughModeTypesEnumEnumColumn(SECONDARY_OBJ_DOMAIN, FluidFsApplianceDomainsInfo.gWriteThroughMode, 100));
            return this.attrPanel;
        }

        @Override
        protected CmlPanel getSecondaryPanel() {
            showSplitter = false;
            
            // The header panel wraps the controller table and gets a fixed 100 by 120 size and
            // preferred size.
            CmlHeaderPanel headerPanel = new CmlHeaderPanel(new ApplianceStatusPanel(this.hwTab), ClientCatalog.getMessage("NAS_Nodes"), null, true, true, 100, 100, null, false, true);
            headerPanel.setSize(new Dimension(100, 120));
            headerPanel.setPreferredSize(new Dimension(100, 120));
            return headerPanel;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList();
            
            FluidFsApplianceStatus applianceStatus = this.getApiObj();
            // The two SVG view tabs are added only when the appliance status is not Critical and a
            // device document exists for its model. Otherwise the list holds only the summary tab,
            // which always comes last.
            if (!applianceStatus.getStatus().equals(FluidFsComponentStatusEnum.Critical) &&
                    CmlDeviceDOMFactory.hasSVGDocument(applianceStatus.getModel().toString(), CmlDeviceDOMFactory.DeviceDOMType.APPLIANCE)) {
                tabList.add(new ApplianceViewTab(this));
                tabList.add(new ApplianceFrontViewTab(this));
            }
            
            tabList.add(new ApplianceSummaryTab(this.getApiUiObj()));
            
            // The same tab list is also handed to the UI object before being returned.
            this.getApiUiObj().setUiObjTabs(tabList);
            
            return tabList;
        }
    }
    
    /**
     * Table of this appliance's controllers, using the controller class's own column set.
     */
    private class ApplianceStatusPanel extends CmlPanel {
        
        private static final long serialVersionUID = -3023276669263700933L;

        private final CmlTablePanel<FluidFsControllerStatus, FluidFsControllerStatusUi> tablePanel;
        
        private ApplianceStatusPanel(FluidFsHardwareTab panel) {
            super(new BorderLayout(), false, true, true);
            
            this.tablePanel = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 90), true, true, false, FluidFsControllerStatusUi.getColumns());
            this.tablePanel.setBorder(null);
            this.tablePanel.setDoubleClickListener(new ActionListener() {
            
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A double-click selects the table's selected object in the hardware tree of
                    // the tab passed to the constructor.
                    panel.selectObjectInTree(ApplianceStatusPanel.this.tablePanel.getSelected());
                }
            });
            
            this.add(this.tablePanel, BorderLayout.CENTER);
            
            // Called once during construction so the table has data when first shown;
            // refreshUiData reloads it from getControllerList.
            refreshUi();
        }

        @Override
        protected final void refreshUiData() {
            this.tablePanel.updateTable(getControllerList());
        }
        
    }
    
    /**
     * Summary tab whose attribute panel is created on the first refresh and then rebuilt on each
     * refresh.
     */
    private class ApplianceSummaryTab extends CmlTab {
        
        private static final long serialVersionUID = -8995915301681966629L;

        private CmlApiAttributePanel summaryPanel;
        private final FluidFsApplianceStatusUi applianceUi;
        
        private ApplianceSummaryTab(FluidFsApplianceStatusUi applianceUi) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, true, true, false, "");
            this.applianceUi = applianceUi;
        }

        protected CmlApiUiObject<?> getApiUiObj() {
            return this.applianceUi;
        }
        
        @Override
        protected void refreshUiData() {
            // Created on the refreshing thread on first use; its contents are filled later on the
            // event thread.
            if (this.summaryPanel == null) {
                this.summaryPanel = new CmlApiAttributePanel(FluidFsApplianceStatusUi.this.getApiObject(), 2);
                this.add(this.summaryPanel);
            }
            
            // Clears and rebuilds the panel on the Swing event thread. Column 1 holds general data
            // and component status, and column 2 holds the client, backplane and SAN network
            // sections.
            SwingUtilities.invokeLater(new Runnable() {
                
                @Override
                public void run() {
                    // Clearing first keeps repeated refreshes from adding the same sections again.
                    ApplianceSummaryTab.this.summaryPanel.removeAll();
                    
                    ApplianceSummaryTab.this.summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_General"));
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(1, (RallarelApiAttribute) FluidFsApplianceStatus.gApplianceId);
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(1, (RallarelApiAttribute) FluidFsApplianceStatus.gServiceTag);
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(1, FluidFsApplianceStatus.gModel);
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(1, FluidFsApplianceStatus.gSanType);
                    
                    ApplianceSummaryTab.this.summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_Status"));
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(1, ApplianceSummaryTab.this.getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gFansOverallStatus, 120));
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(1, ApplianceSummaryTab.this.getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiFluidFsAcPowerStatusEnumColumn(FluidFsApplianceStatus.gPowerSuppliesOverallStatus, 120));
                    
                    ApplianceSummaryTab.this.summaryPanel.addSection(2, ClientCatalog.getMessage("NAS_ClientNetwork"));
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(2, ApplianceSummaryTab.this.getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gClientNetworkStatus, 120));
                    ApplianceSummaryTab.this.summaryPanel.addAttributes(2, FluidFsApplianceStatus.gClientNetworkPortType);
                    ApplianceSummaryTab.this.summaryPanel.addAttributes(2, (RallarelApiAttribute) FluidFsApplianceStatus.gClientNetworkSpeed);
                    
                    ApplianceSummaryTab.this.summaryPanel.addSection(2, ClientCatalog.getMessage("NAS_BackplaneNetwork"));
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(2, ApplianceSummaryTab.this.getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gBackplaneNetworkStatus, 120));
                    ApplianceSummaryTab.this.summaryPanel.addAttributes(2, FluidFsApplianceStatus.gBackplaneNetworkPortType);
                    ApplianceSummaryTab.this.summaryPanel.addAttributes(2, (RallarelApiAttribute) FluidFsApplianceStatus.gBackplaneNetworkSpeed);
                    
                    ApplianceSummaryTab.this.summaryPanel.addSection(2, ClientCatalog.getMessage("NAS_SanNetwork"));
                    ApplianceSummaryTab.this.summaryPanel.addAttribute(2, ApplianceSummaryTab.this.getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsApplianceStatus.gSanNetworkStatus, 120));
                    ApplianceSummaryTab.this.summaryPanel.addAttributes(2, FluidFsApplianceStatus.gSanNetworkPortType);
                    ApplianceSummaryTab.this.summaryPanel.addAttributes(2, (RallarelApiAttribute) FluidFsApplianceStatus.gSanNetworkSpeed);
                }
            });
        }
    }
    
    /**
     * Static nested class, so it reaches the appliance only through the explorer panel it holds.
     */
    private static class ApplianceViewTab extends CmlSVGTab {

        private static final long serialVersionUID = 1L;
        
        private final ApplianceHardwareExplorerPanel mPanel;
        
        private ApplianceViewTab(ApplianceHardwareExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_ApplianceView"), "", null, true, true, false, "");
            this.mPanel = panel;
        }
        
        @Override
        protected void refreshUiData() {
            // Clears the tab and rebuilds the rear device view on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ApplianceViewTab.this.removeAll();
                    ApplianceViewTab.this.updatePanels();
                }
            });
        }
        
        private void updatePanels() {
            CmlDeviceDOM dom = FluidFsHardwareUiView.buildDeviceDomBack(this.mPanel.getApiUiObj());
            // If no device view can be built, the tab stays empty after removeAll.
            if (dom != null) {
                setupSVGImageDisplay(dom);
            }
        }
    }
    
    /**
     * Same structure as the rear view tab, but it builds the front device view.
     */
    private static class ApplianceFrontViewTab extends CmlSVGTab {

        private static final long serialVersionUID = 1L;
        
        private final ApplianceHardwareExplorerPanel mPanel;
        
        private ApplianceFrontViewTab(ApplianceHardwareExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_ApplianceFrontView"), "", null, true, true, false, "");
            this.mPanel = panel;
        }
        
        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ApplianceFrontViewTab.this.removeAll();
                    ApplianceFrontViewTab.this.updatePanels();
                }
            });
        }
        
        private void updatePanels() {
            CmlDeviceDOM dom = FluidFsHardwareUiView.buildDeviceDomFront(this.mPanel.getApiUiObj());
            // A null front view leaves the tab empty after the clear.
            if (dom != null) {
                setupSVGImageDisplay(dom);
            }
        }
    }

    /**
     * Returns the list given to the constructor, which the controller table uses on every refresh.
     */
    public List<FluidFsControllerStatusUi> getControllerList() {
        return this.controllerList;
    }
}
