/*
 * Provides a hardware-tree node that groups one controller's temperature sensors, and the panel
 * shown for that node. The node wraps a basic API object typed
 * "ScControllerTemperatureSensorsNode" that borrows the storage center's instance id. Its panel
 * filters the hardware tab's shared sensor list down to the sensors whose controller index matches
 * the node's. The panel's single tab shows those sensors in a table laid out with the sensor UI's
 * column list, reading whatever list the last data refresh built.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScControllerTemperatureSensor;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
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

@SuppressWarnings("rawtypes")
public class ScControllerTemperatureSensorsNodeUi extends CmlBasicApiScUiObject implements ScHardwareObject {

    /**
     * Index of the owning controller. It is used both to filter sensors and to derive the key
     * hash.
     */
    private final Long controller;

    public ScControllerTemperatureSensorsNodeUi(StorageCenterUi sc, Long controller) {
        super(ClientCatalog.getMessage("STORE_TemperatureSensor"), "temperature", sc);
        getApiObject().setObjectType("ScControllerTemperatureSensorsNode");
        getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
        this.controller = controller;
    }

    @Override
    public Long getKeyHash() {
        // Controller 3 gives 3 * 10 + 4 = 34. A null controller would throw when unboxed here.
        return controller * 10 + 4;
    }

    @Override
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
        // Builds a new panel on every call and hands it the tab whose sensor list it will read.
        return new TemperatureSensorNodeExplorerPanel(panel, controller, this);
    }

    private static class TemperatureSensorNodeExplorerPanel extends
            CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllerTemperatureSensorsNodeUi> {
        private static final long serialVersionUID = -6225235878125296575L;

        private final StorageCenterHardwareTab tab;
        private final Long controller;
        private List<CmlApiScUiObject<? extends RallarelEmApiObject>> tempSensorsList;
        private ArrayList<ScControllerTemperatureSensorUi> tempList;

        public TemperatureSensorNodeExplorerPanel(StorageCenterHardwareTab tab, Long controller,
                ScControllerTemperatureSensorsNodeUi obj) {
            super(obj);
            this.tab = tab;
            this.controller = controller;
        }

        @Override
        protected void refreshObjData() {
            // A fresh list on each refresh means sensors no longer in the tab's list drop out
            // rather than piling up.
            tempList = new ArrayList<ScControllerTemperatureSensorUi>();

            tempSensorsList = tab.getControllersTempSensorList();

            for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : tempSensorsList) {
                // Calling equals on the node's Long means a sensor with a null controller index is
                // simply skipped. Entries that are not temperature sensors are skipped too.
                if (listObj instanceof ScControllerTemperatureSensorUi
                        && controller.equals(((ScControllerTemperatureSensorUi) listObj).getApiObject().getControllerIndex()))
                    tempList.add((ScControllerTemperatureSensorUi) listObj);
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            // Holds exactly one tab, the temperature table.
            tabList.add(new TempSensorNodeTemperatureTab(this));

            return tabList;
        }

    }

    @SuppressWarnings("unchecked")
    private static class TempSensorNodeTemperatureTab extends CmlTab {
        private static final long serialVersionUID = -8086757209959429098L;

        private CmlTablePanel<ScControllerTemperatureSensor, ScControllerTemperatureSensorUi> tablePanel;
        private final TemperatureSensorNodeExplorerPanel panel;

        private TempSensorNodeTemperatureTab(TemperatureSensorNodeExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_Temps"), "", null, false, true, false, "");

            this.panel = panel;
        }

        @Override
        protected void refreshUiData() {
            // The table panel is created on the first refresh and reused after that.
            if (tablePanel == null) {
                tablePanel = new CmlTablePanel<ScControllerTemperatureSensor, ScControllerTemperatureSensorUi>(
                        CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerTemperatureSensorUi.getTemperatureSensorColumns());
            }

            // Component changes are queued to the Swing event thread. tempList is read when the
            // runnable runs, so the table gets whichever list the panel holds at that moment.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
				public void run() {
                    // Clearing first leaves the table as the tab's only child before it is added
                    // again.
                    removeAll();
                    add(tablePanel, BorderLayout.CENTER);

                    tablePanel.updateTable(panel.tempList);
                }
            });
        }
    }
}
