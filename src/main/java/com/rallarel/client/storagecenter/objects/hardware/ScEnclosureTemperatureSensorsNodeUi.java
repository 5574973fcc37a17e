/*
 * Models the per-enclosure temperature-sensors node of the hardware tab and the panel shown for
 * it. The node's explorer panel filters the tab's shared sensor list down to the sensors whose
 * enclosure index equals the node's enclosure. Its only tab shows that subset in a table built
 * from the sensor class's column set without the enclosure column. The table reads tempList from
 * the panel, so it shows whatever the most recent refreshObjData collected.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor;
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

public class ScEnclosureTemperatureSensorsNodeUi extends CmlBasicApiScUiObject implements ScHardwareObject {
  /**
   * Enclosure index this node groups sensors for; it is also the base of the key hash.
   */
  private final Long enclosure;

  public ScEnclosureTemperatureSensorsNodeUi(StorageCenterUi sc, Long enclosure) {
    super(ClientCatalog.getMessage("STORE_TemperatureSensor"), "temperature", sc);
    getApiObject().setObjectType("ScEnclosureTemperatureSensorsNode");
    // The generic node takes its type tag and the Storage Center's instance id so that it is
    // placed under that system.
    getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
    this.enclosure = enclosure;
  }

  @Override
  public Long getKeyHash() {
    // Enclosure times ten plus one, so enclosure 3 gives 31; a null enclosure throws on unboxing
    // here.
    long keyHash = this.enclosure * 10 + 1;
    return keyHash;
  }

  @Override
  public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
    return new TemperatureSensorNodeExplorerPanel(panel, this.enclosure, this);
  }

  private static class TemperatureSensorNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScEnclosureTemperatureSensorsNodeUi> {
    private static final long serialVersionUID = 3581076722179490584L;
    private final StorageCenterHardwareTab tab;
    private final Long enclosure;
    private List<CmlApiScUiObject<? extends RallarelEmApiObject>> tempSensorsList;
    private ArrayList<ScEnclosureTemperatureSensorUi> tempList;

    public TemperatureSensorNodeExplorerPanel(StorageCenterHardwareTab tab, Long enclosure, ScEnclosureTemperatureSensorsNodeUi obj) {
      super(obj);
      this.tab = tab;
      this.enclosure = enclosure;
    }

    @Override
    protected void refreshObjData() {
      // A new list on each refresh, so sensors gone from the tab's list drop out rather than
      // piling up.
      tempList = new ArrayList<ScEnclosureTemperatureSensorUi>();
      tempSensorsList = tab.getEnclosuresTempSensorList();
      for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : tempSensorsList) {
        // Entries that aren't sensor wrappers are skipped; Long.equals compares by value, and a
        // null enclosure index never matches.
        if (listObj instanceof ScEnclosureTemperatureSensorUi && this.enclosure.equals(((ScEnclosureTemperatureSensorUi) listObj).getApiObject().getEnclosureIndex())) {
          tempList.add((ScEnclosureTemperatureSensorUi) listObj);
        }
      }
    }

    @Override
    protected ArrayList<CmlTab> getTabbedPanels() {
      ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
      tabList.add(new TempSensorNodeTemperatureTab(this));
      return tabList;
    }
  }

  private static class TempSensorNodeTemperatureTab extends CmlTab {
    private static final long serialVersionUID = 825293340930351209L;
    /**
     * Created on the first refresh and reused after that.
     */
    private CmlTablePanel<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi> tablePanel;
    private final TemperatureSensorNodeExplorerPanel panel;

    private TempSensorNodeTemperatureTab(TemperatureSensorNodeExplorerPanel panel) {
      super(new BorderLayout(), ClientCatalog.getMessage("SC_Temps"), "", null, false, true, false, "");
      this.panel = panel;
    }

    @Override
    protected void refreshUiData() {
      if (tablePanel == null) {
        tablePanel = new CmlTablePanel<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, false, ScEnclosureTemperatureSensorUi.getTemperatureSensorColumns());
      }
      // Swing components must be changed on the event dispatch thread, so the swap and the table
      // update are queued there.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          TempSensorNodeTemperatureTab.this.removeAll();
          TempSensorNodeTemperatureTab.this.add(tablePanel, BorderLayout.CENTER);
          // panel.tempList is read when the task runs, not when it is queued.
          TempSensorNodeTemperatureTab.this.tablePanel.updateTable(panel.tempList);
        }
      });
    }
  }
}
