/*
 * Provides the UPS node of the storage center hardware view; its hardware panel has a single tab
 * that shows the UPS objects in a table. The explorer panel rebuilds its list of ScUpsUi entries
 * from the hardware tab's UPS list in refreshObjData. The tab's refreshUiData then pushes that
 * list into a table it creates on first use. The panel and its tab share the hardware tab and the
 * filtered list through the panel's fields.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScUps;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScUpsNodeUi 
    extends CmlBasicApiUiObject
    implements ScHardwareObject
{
    /**
     * The storage center whose API object supplies this node's instance id.
     */
    private final StorageCenterUi storageCenter;

    /**
     * The object type and the storage center's instance id are set on the generic API object.
     */
    public ScUpsNodeUi(final StorageCenterUi sc) {
        super(ClientCatalog.getMessage("STORE_Ups"), "ups_node");
        getApiObject().setObjectType("ScUpsNode");
        storageCenter = sc;
        getApiObject()
                .setInstanceId(storageCenter.getApiObject().getInstanceId());
    }

    @Override
    public CmlPanel getHardwarePanel(final StorageCenterHardwareTab tab) {
        return new UpsNodeExplorerPanel(tab, this);
    }
    
    private static class UpsNodeExplorerPanel
        extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScUpsNodeUi>
    {
    
        private static final long serialVersionUID = 2577750211345116846L;
        private final StorageCenterHardwareTab tab;
        /**
         * Holds the list object the hardware tab returned at construction, so each refresh reads
         * whatever that list contains at the time.
         */
        private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> upsList;
        /**
         * Stays null until refreshObjData has run, and UpsNodeUpsTab hands it to its table as the
         * rows.
         */
        private ArrayList<ScUpsUi> list;
        
        public UpsNodeExplorerPanel(final StorageCenterHardwareTab tab, final ScUpsNodeUi obj) {
            super(obj);
            this.tab = tab;
            upsList = tab.getUpsList();
        }

        @Override
        protected void refreshObjData() {
            // Rebuilt from scratch on each refresh, so removed UPS objects drop out, and entries
            // that are not ScUpsUi are skipped.
            list = new ArrayList<ScUpsUi>();
            for (final CmlApiScUiObject<? extends RallarelEmApiObject> listObj : upsList) {
                if (listObj instanceof ScUpsUi) {
                    list.add((ScUpsUi) listObj);
                }
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            final CmlTab upsTab = new UpsNodeUpsTab(this);
            tabList.add(upsTab);
            return tabList;
        }
    }
    
    private static class UpsNodeUpsTab
        extends CmlTab
    {
        private static final long serialVersionUID = 7203720365865795164L;
        private CmlTablePanel<ScUps, ScUpsUi> tablePanel;
        private final UpsNodeExplorerPanel panel;
        
        private UpsNodeUpsTab(final UpsNodeExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_Ups"), "", null, false, true, false, "");
            this.panel = panel;
        }
        
        @Override
        protected void refreshUiData() {
            // The table panel is created once and reused on later refreshes, and double-clicks on
            // its rows go to the hardware tab.
            if (tablePanel == null) {
                tablePanel = new CmlTablePanel<ScUps, ScUpsUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScUpsUi.getUpsColumns());
                tablePanel.setDoubleClickListener(panel.tab);
            }
            // Placing the table in the tab is queued on the Swing event thread, while the table
            // data below is updated at once on the calling thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    add(tablePanel, BorderLayout.CENTER);
                }
            });
            tablePanel.updateTable(panel.list);
        }
    }
}
