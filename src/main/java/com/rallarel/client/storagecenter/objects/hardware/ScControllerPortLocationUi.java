/*
 * Supplies one shared column layout, built on first request, for tables of controller port
 * locations, ending in a combo-box column for choosing a port option.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.methodobjects.ScControllerPortOption;
import com.rallarel.api.objects.storagecenter.ScControllerPortLocation;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiComboBoxColumn;

import java.util.ArrayList;

/**
 *<p>
 * Port location includes two components: 
    <br/>
    <ul>
    <li>#1 number representing the physical slot of the card</li>
    <li>#2 number representing the port on the card</li>
    </ul>
 * </p>
 */
public class ScControllerPortLocationUi extends CmlApiScUiObject<ScControllerPortLocation> {
    
    /**
     * Built once and then returned to every caller, so a change one caller makes to the list shows
     * up for all of them.
     */
    private static ArrayList<CmlApiUiColumn> controllerCardChangeColumns;

    /**
     * Because the method is static synchronized, the null check and the build run under the class
     * lock, so two first callers cannot both build the list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getControllerCardChangeColumns() {
        if (controllerCardChangeColumns == null){

            controllerCardChangeColumns = new ArrayList<CmlApiUiColumn>();
            controllerCardChangeColumns.add(new CmlApiUiColumn(ScControllerPortLocation.gSlot, 50));
            controllerCardChangeColumns.add(new CmlApiUiColumn(ScControllerPortLocation.gSlotPort, 50));
            controllerCardChangeColumns.add(new CmlApiUiColumn(ScControllerPortLocation.gDescription, 200));
            controllerCardChangeColumns.add(new CmlApiUiColumn(ScControllerPortLocation.gChangeDetected, 50));
            controllerCardChangeColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 50));
            controllerCardChangeColumns.add(new CmlApiUiColumn(ScControllerPortLocation.gPresent, 50));
            // Combo-box over the location's port options that shows each option's card location
            // description, with its header text taken from the message catalog; at width 450 it is
            // the widest column.
            controllerCardChangeColumns.add(new CmlApiUiComboBoxColumn(ScControllerPortLocation.gControllerPortOptions, ScControllerPortOption.gCardLocationDescription, 450, ClientCatalog.getMessage("SC_ControllerCardLocation")));
        }
        return controllerCardChangeColumns;
    }
}
