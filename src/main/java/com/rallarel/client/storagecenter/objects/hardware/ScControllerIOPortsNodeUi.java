/*
 * Shows the I/O ports of one storage controller as a hardware node whose panel splits that
 * controller's ports into Fibre Channel, iSCSI and SAS tables. The node stores the controller
 * index, and getHardwarePanel passes it with the tab to a new nested explorer panel. In that
 * panel, refreshObjData reloads the controller port data and sorts the matching ports into three
 * lists, while getSecondaryPanel builds the three tables once and stacks them under headers.
 * Either call may come first: lists filled before the tables exist are loaded when the tables are
 * built, and existing tables are updated on each refresh.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The API object takes the storage center's instance id, so nodes for different controllers on one
 * storage center share it and differ only in the stored controller index.
 */
public class ScControllerIOPortsNodeUi extends CmlBasicApiScUiObject implements ScHardwareObject {

    /**
     * Used both for the key hash and to pick which ports the panel shows; it must not be null,
     * because both uses unbox it.
     */
    private final Long controller;

    public ScControllerIOPortsNodeUi(StorageCenterUi sc, Long controller) {
        super(ClientCatalog.getMessage("STORE_IOPorts"), "hbas", sc);
        getApiObject().setObjectType("ScControllerIOPortsNode");
        getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
        this.controller = controller;
    }

    
    @Override
    public Long getKeyHash() {
        // Scales the index by ten and adds one: controller 2 gives 21 and controller 3 gives 31,
        // so distinct indexes give distinct values while the product does not overflow.
        long keyHash = (this.controller * 10)+1;
        return keyHash;
    }

    

    @Override
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab tab) {
        // A new panel is built on each call, so its tables and port lists are not shared between
        // calls.
        return new IOPortsNodeExplorerPanel(tab, controller, this);
    }

    

    

    private static class IOPortsNodeExplorerPanel  extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllerIOPortsNodeUi> 
            
    {
        
        private static final long serialVersionUID = 4429864752675641462L;
        private final StorageCenterHardwareTab tab;
        private final Long controller;
        
        private List<CmlApiScUiObject<? extends RallarelEmApiObject>> controllerPortTypeList;
        /**
         * Filled only by refreshObjData and null until the first refresh, which getSecondaryPanel
         * checks before loading a table.
         */
        private ArrayList<ScControllerPortUi> fibreList, iscsiList, sasList;
        
        /**
         * Holds the header panels in the order fibre, iSCSI, SAS, and also serves as the lock for
         * building the tables.
         */
        private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();
        
        /**
         * Null until getSecondaryPanel first runs; refreshObjData skips any table that is still
         * null.
         */
        private CmlTablePanel<ScControllerPort, ScControllerPortUi> fibreTablePanel;
        private CmlTablePanel<ScControllerPort, ScControllerPortUi> iscsiTablePanel;
        private CmlTablePanel<ScControllerPort, ScControllerPortUi> sasTablePanel;
       

        public IOPortsNodeExplorerPanel(StorageCenterHardwareTab tab, Long controller, ScControllerIOPortsNodeUi obj) {
            super(obj);
            this.tab = tab;
            this.controller = controller;
        }

        
        protected CmlPanel getSecondaryPanel() {
             
             CmlStackedHeaderPanel panel;
             // The header list is filled on the first call under its own lock, so two callers never
             // build panels from a half-filled list.
             synchronized(panelList){
                if (fibreTablePanel == null){

                    
                    fibreTablePanel = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getFibreChannelColumns());
                    fibreTablePanel.setDoubleClickListener(tab);
                    CmlHeaderPanel fibreHeaderPanel = new CmlHeaderPanel(fibreTablePanel, ClientCatalog.getMessage("SC_FibreChannel"));
                    panelList.add(fibreHeaderPanel);
                    
                    // A refresh that ran before the tables existed left its list here, so the new
                    // table starts with those ports.
                    if (this.fibreList != null)
                    {
                        fibreTablePanel.updateTable(fibreList);
                    }
                }
                
                if (iscsiTablePanel == null){
                    iscsiTablePanel = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getIscsiExpandedColumns());
                    iscsiTablePanel.setDoubleClickListener(tab);
                    CmlHeaderPanel iscsiHeaderPanel = new CmlHeaderPanel(iscsiTablePanel, ClientCatalog.getMessage("SC_ISCSI"));
                    panelList.add(iscsiHeaderPanel);
                    
                    if (this.iscsiList != null){
                         iscsiTablePanel.updateTable(iscsiList);
                    }
                }
                
                if (sasTablePanel == null){
                    sasTablePanel = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getSasColumns());
                    sasTablePanel.setDoubleClickListener(tab);
                    CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(sasTablePanel, ClientCatalog.getMessage("SC_SAS"));
                    panelList.add(sasHeaderPanel);
                    
                    if (this.sasList != null){
                        sasTablePanel.updateTable(sasList);
                    }
                }
            
                 // Each call wraps the same header list in a new stacked panel, so repeated calls
                 // show the same three tables rather than new ones.
                 panel = new CmlStackedHeaderPanel(panelList);
             }
             return panel;
        }

        @Override
        protected void refreshObjData() {
            
                try {

                        // The cache is invalidated and then repopulated so that the controller
                        // port data is reloaded before the tab's port list is read below.
                        tab.getManager().invalidatecontrollerPortUiCache();

                        tab.getManager().populateControllerPort();

                } catch (RallarelApiMethodException ex) {
                    // A failed reload shows an error dialog tagged with the storage center serial
                    // number, and the method still rebuilds the lists from whatever the tab
                    // returns.
                    CmlUiUtil.showExceptionDialog(ex, tab.getService().getScSerialNumber());
                }
                
            // New lists replace the old ones, so ports that are gone since the last refresh drop
            // out.
            this.fibreList = new ArrayList<>();
            this.iscsiList = new ArrayList<>();
            this.sasList = new ArrayList<>();
            
            controllerPortTypeList = tab.getControllerPortsList();
            
            for(CmlApiScUiObject<? extends RallarelEmApiObject> listObj : controllerPortTypeList)
            {
                // Only ScControllerPortUi entries whose controller index matches this node are
                // kept; with controller 2, a port on controller 1 is skipped.
                if(listObj instanceof ScControllerPortUi)
                {
                    if (this.controller.longValue() == ((ScControllerPortUi)listObj).getApiObject().getControllerIndex())
                    {

                        // A port whose transport type is none of these three goes into no table.
                        if(((ScControllerPortUi)listObj).getApiObject().getTransportType().equals(TransportTypeEnum.FibreChannel))
                        {
                            fibreList.add((ScControllerPortUi)listObj);
                        }
                        else if (((ScControllerPortUi)listObj).getApiObject().getTransportType().equals(TransportTypeEnum.Iscsi))
                        {
                            iscsiList.add((ScControllerPortUi)listObj);
                        }
                        else if (((ScControllerPortUi)listObj).getApiObject().getTransportType().equals(TransportTypeEnum.Sas))
                        {
                            sasList.add((ScControllerPortUi)listObj);
                        }
                    }
                }
            }
            // Tables not yet built are skipped here; getSecondaryPanel loads them from these lists
            // when it creates them.
            if (fibreTablePanel != null) { fibreTablePanel.updateTable(fibreList); }
            if (iscsiTablePanel != null) { iscsiTablePanel.updateTable(iscsiList); }
            if (sasTablePanel != null) { sasTablePanel.updateTable(sasList); }
           
        }
        
    }

    
    
    
    

}
