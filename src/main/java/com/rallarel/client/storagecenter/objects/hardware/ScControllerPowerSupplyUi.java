/*
 * Wraps a controller power supply API object for display in the client, supplying the column
 * layouts that tables use for power supplies, a link to the owning controller, an icon key and an
 * empty menu. The column lists are shared static state: the two detailed layouts are filled once
 * when the class loads, while the single-column basic layout is built on first request. The
 * controller is kept as a secondary object under the "Controller" key, the same key the with-name
 * layout's two leading columns are given.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPowerSupply;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class ScControllerPowerSupplyUi extends CmlApiScUiObject<ScControllerPowerSupply> implements ScHardwareObject {
    /**
     * Stays null until the first call to getBasicScColumns builds it.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns = null;

    private static final ArrayList<CmlApiUiColumn> powerSupplyWithNameColumns = new ArrayList<CmlApiUiColumn>();
    private static final ArrayList<CmlApiUiColumn> powerSupplyColumns = new ArrayList<CmlApiUiColumn>();

    /* Secondary Attributes */
    protected static final String SECONDARY_ATTR_CONTROLLER = "Controller";

    /**
     * Synchronized so that two first callers cannot each build a list. Every later call returns
     * the same instance, so a change one caller makes to it is seen by all callers.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gName, 350, true));
        }
        return basicScColumns;
    }

    static {
        // The two leading columns are keyed to the controller secondary object and take their
        // headers from the client catalog, so each row shows which controller the supply belongs
        // to.
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, ClientCatalog
                .getMessage("SC_Controller"), true));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 100, ClientCatalog
                .getMessage("SC_SerialNumberColon")));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gName, 100));
        powerSupplyWithNameColumns.add(new CmlApiUiStatusColumn(com.rallarel.api.config.RallarelApiEmScStatusObject.gStatus, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gPresent, 100));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gFailed, 100));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gAcPowerLost, 100));

        // Holds the same power-supply columns without the controller pair, and the name column is
        // widened from 100 to 150.
        powerSupplyColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gName, 150, true));
        powerSupplyColumns.add(new CmlApiUiStatusColumn(com.rallarel.api.config.RallarelApiEmScStatusObject.gStatus, 75));
        powerSupplyColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gPresent, 100));
        powerSupplyColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gFailed, 100));
        powerSupplyColumns.add(new CmlApiUiColumn(ScControllerPowerSupply.gAcPowerLost, 100));
    }

    /**
     * Returns the shared static list itself rather than a copy.
     */
    public static ArrayList<CmlApiUiColumn> getPowerSupplyWithNameColumns() {
        return powerSupplyWithNameColumns;
    }

    public static ArrayList<CmlApiUiColumn> getPowerSupplyColumns() {
        return powerSupplyColumns;
    }

    public ScController getController() {
        // Returns whatever setController stored under the Controller key, cast to ScController.
        return (ScController) getSecondaryObject(SECONDARY_ATTR_CONTROLLER);
    }

    public void setController(ScController controller) {
        // A null controller is ignored rather than stored, so any controller set earlier stays in
        // place.
        if (controller != null) addSecondaryObject(SECONDARY_ATTR_CONTROLLER, controller);
    }

    @Override
    public String getImageString() {
        return "power_supply";
    }

    @Override
    public CmlMenu<ScControllerPowerSupply, ScControllerPowerSupplyUi> getMenu() {
        // A fresh menu is created on every call, and no items are added to it.
        CmlMenu<ScControllerPowerSupply, ScControllerPowerSupplyUi> menu = new CmlMenu<ScControllerPowerSupply, ScControllerPowerSupplyUi>(
                false);

        return menu;
    }

    @Override
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
        // A single power supply has no hardware panel of its own, so callers get null.
        return null;
    }

    @Override
    public Long getApiObjectIndex() {
        // Delegates to the wrapped API object's own index.
        return getApiObject().getIndex();
    }

}
