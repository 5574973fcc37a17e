/*
 * Wraps a controller temperature sensor API object for display, supplying two detailed column
 * layouts, a lazily built basic layout, a link to the owning controller and an icon key. Both
 * detailed layouts are static and filled once at class load. Each holds the sensor name, status,
 * current temperature, a gauge column and four threshold columns. The with-name variant adds two
 * leading columns keyed to the controller stored under the "Controller" secondary key.
 * ScControllerTemperatureSensorsNodeUi fills its table from getTemperatureSensorColumns.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerTemperatureSensor;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiRangeColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class ScControllerTemperatureSensorUi extends CmlApiScUiObject<ScControllerTemperatureSensor> implements ScHardwareObject {
    /**
     * Stays null until getBasicScColumns first builds it.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns = null;

    private static final ArrayList<CmlApiUiColumn> tempSensorWithNameColumns = new ArrayList<CmlApiUiColumn>();
    private static final ArrayList<CmlApiUiColumn> tempSensorColumns = new ArrayList<CmlApiUiColumn>();

    /* Secondary Attributes */
    protected static final String SECONDARY_ATTR_CONTROLLER = "Controller";

    /**
     * Synchronized so that concurrent first callers cannot each build a list. Every later call
     * returns the same instance, so a change one caller makes to it is shared by all.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gName, 350, true));
        }
        return basicScColumns;
    }

    static {
        // These columns read the controller's name and index through the secondary object stored
        // under SECONDARY_ATTR_CONTROLLER, with headers taken from the client catalog.
        tempSensorWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, ClientCatalog
                .getMessage("SC_Controller"), true));
        tempSensorWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 100, ClientCatalog
                .getMessage("SC_SerialNumberColon")));
        tempSensorWithNameColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gName, 100));
        tempSensorWithNameColumns.add(new CmlApiUiStatusColumn(com.rallarel.api.config.RallarelApiEmScStatusObject.gStatus, 75));
        tempSensorWithNameColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gCurrentTemperature, 100));
        // The gauge column takes the current reading plus three pairs of lower and upper bounds
        // (critical, normal and warning) and is 300 wide, three times a plain column. The critical
        // bounds appear only here and get no column of their own.
        tempSensorWithNameColumns.add(new CmlApiUiRangeColumn(ScControllerTemperatureSensor.gCurrentTemperature,
                ScControllerTemperatureSensor.gLowerCriticalThreshold, ScControllerTemperatureSensor.gUpperCriticalThreshold,
                ScControllerTemperatureSensor.gLowerNormalThreshold, ScControllerTemperatureSensor.gUpperNormalThreshold,
                ScControllerTemperatureSensor.gLowerWarningThreshold, ScControllerTemperatureSensor.gUpperWarningThreshold, 300,
                ClientCatalog.getMessage("SC_TemperatureGauge")));
        // Only the warning and normal bounds get plain columns. They are listed lower warning,
        // lower normal, upper normal, upper warning.
        tempSensorWithNameColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gLowerWarningThreshold, 100));
        tempSensorWithNameColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gLowerNormalThreshold, 100));
        tempSensorWithNameColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gUpperNormalThreshold, 100));
        tempSensorWithNameColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gUpperWarningThreshold, 100));

        // Matches the with-name layout from the name column onward, except that the name column
        // here carries the true flag that the with-name layout gives to its controller column
        // instead.
        tempSensorColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gName, 100, true));
        tempSensorColumns.add(new CmlApiUiStatusColumn(com.rallarel.api.config.RallarelApiEmScStatusObject.gStatus, 75));
        tempSensorColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gCurrentTemperature, 100));
        tempSensorColumns.add(new CmlApiUiRangeColumn(ScControllerTemperatureSensor.gCurrentTemperature,
                ScControllerTemperatureSensor.gLowerCriticalThreshold, ScControllerTemperatureSensor.gUpperCriticalThreshold,
                ScControllerTemperatureSensor.gLowerNormalThreshold, ScControllerTemperatureSensor.gUpperNormalThreshold,
                ScControllerTemperatureSensor.gLowerWarningThreshold, ScControllerTemperatureSensor.gUpperWarningThreshold, 300,
                ClientCatalog.getMessage("SC_TemperatureGauge")));
        tempSensorColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gLowerWarningThreshold, 100));
        tempSensorColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gLowerNormalThreshold, 100));
        tempSensorColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gUpperNormalThreshold, 100));
        tempSensorColumns.add(new CmlApiUiColumn(ScControllerTemperatureSensor.gUpperWarningThreshold, 100));
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public static ArrayList<CmlApiUiColumn> getTemperatureSensorWithNameColumns() {
        return tempSensorWithNameColumns;
    }

    /**
     * Returns the shared static list itself, and the sensors node builds its table from it.
     */
    public static ArrayList<CmlApiUiColumn> getTemperatureSensorColumns() {
        return tempSensorColumns;
    }

    public ScController getController() {
        // Returns whatever setController stored under the Controller key, cast to ScController.
        return (ScController) getSecondaryObject(SECONDARY_ATTR_CONTROLLER);
    }

    public void setController(ScController controller) {
        // A null controller is ignored, leaving any earlier one in place.
        if (controller != null) addSecondaryObject(SECONDARY_ATTR_CONTROLLER, controller);
    }

    @Override
    public String getImageString() {
        // The sensors node in this package passes the same "temperature" string to its own
        // constructor.
        return "temperature";
    }

    @Override
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
        // A single sensor has no hardware panel of its own, so callers get null.
        return null;
    }

    @Override
    public Long getApiObjectIndex() {
        // Delegates to the wrapped API object's own index.
        return getApiObject().getIndex();
    }

}
