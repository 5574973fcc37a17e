/*
 * Wraps one enclosure temperature-sensor API object for the client's hardware views. It defines
 * the column sets that tables use to display sensors, links each sensor to its enclosure through a
 * secondary object, and builds a menu with two clear requests. The two full column lists are
 * shared statics filled once in the static initializer, while the one-column basic list is built
 * on its first request. Both menu actions act only on a single selected sensor and pass that
 * sensor's Storage Center API object, along with the sensor itself, to ScEnclosureDialog.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiRangeColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class ScEnclosureTemperatureSensorUi extends CmlApiScUiObject<ScEnclosureTemperatureSensor> implements ScHardwareObject {
  /**
   * Stays null until the first getBasicScColumns call builds it.
   */
  private static ArrayList<CmlApiUiColumn> basicScColumns = null;
  /**
   * Column set for tables whose rows may come from several enclosures; its first column shows the
   * enclosure name, looked up under SECONDARY_ATTR_ENCLOSURE, the same key setEnclosure stores
   * under.
   */
  private static final ArrayList<CmlApiUiColumn> tempSensorWithNameColumns = new ArrayList<CmlApiUiColumn>();
  /**
   * The same sensor columns without the enclosure column; here the name column takes the extra
   * true flag that the enclosure column holds in the list above.
   */
  private static final ArrayList<CmlApiUiColumn> tempSensorColumns = new ArrayList<CmlApiUiColumn>();

  /**
   * One key shared by the enclosure column, getEnclosure and setEnclosure, so changing it in only
   * one of those places would break the link between them.
   */
  protected final static String SECONDARY_ATTR_ENCLOSURE = "Enclosure";

  static {
    tempSensorWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE, ScEnclosure.gName, 100, ClientCatalog.getMessage("SC_Enclosure"), true));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gName, 75));
    tempSensorWithNameColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gSwapDetected, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gCurrentTemperature, 100));
    // Gauge over the current temperature with fixed bounds of 0.0 and 100.0 and the four threshold
    // attributes as its marks; it appears next to the plain current-temperature column rather than
    // replacing it.
    tempSensorWithNameColumns.add(new CmlApiUiRangeColumn(ScEnclosureTemperatureSensor.gCurrentTemperature, 0.0d, 100.0d, ScEnclosureTemperatureSensor.gLowerWarningThreshold, ScEnclosureTemperatureSensor.gUpperWarningThreshold, ScEnclosureTemperatureSensor.gLowerCriticalThreshold, ScEnclosureTemperatureSensor.gUpperCriticalThreshold, 250, ClientCatalog.getMessage("SC_TemperatureGauge")));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gLowerCriticalThreshold, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gLowerWarningThreshold, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMinDetectedTemperature, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMinDetectedTemperatureTime, 125));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMaxDetectedTemperature, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMaxDetectedTemperatureTime, 125));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gUpperWarningThreshold, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gUpperCriticalThreshold, 100));
    tempSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gLocation, 170));

    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gName, 75, true));
    tempSensorColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gSwapDetected, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gCurrentTemperature, 100));
    tempSensorColumns.add(new CmlApiUiRangeColumn(ScEnclosureTemperatureSensor.gCurrentTemperature, 0.0d, 100.0d, ScEnclosureTemperatureSensor.gLowerWarningThreshold, ScEnclosureTemperatureSensor.gUpperWarningThreshold, ScEnclosureTemperatureSensor.gLowerCriticalThreshold, ScEnclosureTemperatureSensor.gUpperCriticalThreshold, 250, ClientCatalog.getMessage("SC_TemperatureGauge")));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gLowerCriticalThreshold, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gLowerWarningThreshold, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMinDetectedTemperature, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMinDetectedTemperatureTime, 125));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMaxDetectedTemperature, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gMaxDetectedTemperatureTime, 125));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gUpperWarningThreshold, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gUpperCriticalThreshold, 100));
    tempSensorColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gLocation, 170));
  }

  /**
   * Synchronized so that two first callers can't both see null and build separate lists; every
   * caller then gets the same list instance.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
    if (basicScColumns == null) {
      basicScColumns = new ArrayList<CmlApiUiColumn>();
      basicScColumns.add(new CmlApiUiColumn(ScEnclosureTemperatureSensor.gName, 350, true));
    }
    return basicScColumns;
  }

  public static ArrayList<CmlApiUiColumn> getTemperatureSensorWithNameColumns() {
    // Hands out the shared static list itself, so any change a caller makes shows up in every
    // later table that uses it.
    return tempSensorWithNameColumns;
  }

  public static ArrayList<CmlApiUiColumn> getTemperatureSensorColumns() {
    return tempSensorColumns;
  }

  public ScEnclosure getEnclosure() {
    // Returns what setEnclosure stored, cast to ScEnclosure.
    return (ScEnclosure) getSecondaryObject(SECONDARY_ATTR_ENCLOSURE);
  }

  public void setEnclosure(ScEnclosure enclosure) {
    // A null enclosure is skipped rather than stored, so any enclosure set earlier is left as it
    // was.
    if (enclosure != null) {
      addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
    }
  }

  @Override
  public String getImageString() {
    // Same image key that the sensors node class passes for itself.
    return "temperature";
  }

  @Override
  public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
    // A single sensor offers no hardware panel; ScEnclosureTemperatureSensorsNodeUi supplies the
    // panel that lists sensors.
    return null;
  }

  @Override
  public CmlMenu<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi> getMenu() {
    // Both items are gated by the volume-manager validator and ignore any selection that isn't
    // exactly one sensor.
    CmlMenu<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi> menu = new CmlMenu<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi>(false);
    menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestSwapClear"), CmlImageManager.getInstance().getMiscImage("Undo"), false, new CmlMenuItemListener<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi>() {
      @Override
      public void menuItemSelected(List<ScEnclosureTemperatureSensorUi> objectList) {
        // With two or more rows selected nothing happens; the Storage Center object comes from the
        // sensor's own service, so the request goes to the system that holds that sensor.
        if (objectList.size() == 1) {
          ScEnclosureDialog.requestSwapClear(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());
        }
      }
    }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
    menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestTempsClear"), CmlImageManager.getInstance().getSmallImage("TempNode", new String[] { "checkmark" }), false, new CmlMenuItemListener<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi>() {
      @Override
      public void menuItemSelected(List<ScEnclosureTemperatureSensorUi> objectList) {
        if (objectList.size() == 1) {
          // Same single-selection rule, here calling requestMinMaxTempsClear for the selected
          // sensor.
          ScEnclosureDialog.requestMinMaxTempsClear(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());
        }
      }
    }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

    return menu;
  }

  @Override
  public Long getApiObjectIndex() {
    // Delegates to the wrapped sensor's own index.
    return getApiObject().getIndex();
  }
}
