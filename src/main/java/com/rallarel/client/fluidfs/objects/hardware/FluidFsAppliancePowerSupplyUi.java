/*
 * Shows one FluidFsPowerSupply from an appliance status container as a row object with the
 * "power_supply" image key. Its columns are built once on first request and then shared, and they
 * hold only the name and a hardware status column.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsAppliancePowerSupplyUi extends MethodUiObject<FluidFsApplianceStatus, FluidFsPowerSupply> {

    public FluidFsAppliancePowerSupplyUi(FluidFsApplianceStatus methodContainer, FluidFsPowerSupply methodObject) {
        super(methodContainer, methodObject, ClientCatalog.getMessage("SA_PowerSupply"), "power_supply");
    }

    /**
     * Null until the first getColumns call; after that every power supply table shares this list.
     */
    protected static ArrayList<CmlApiUiColumn> columns = null;

    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsPowerSupply.gName, 150, true));
            // Passes a null MethodObjectApiAttribute, and the override gets the status source by
            // casting the row to MethodUiObject, so rows must be that type or a ClassCastException
            // follows.
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn((MethodObjectApiAttribute) null, FluidFsPowerSupply.gStatus, 150) {
                @Override
                protected RallarelApiBaseMethodObject getMethodObject(CmlApiObject<?> object) {
                    return ((MethodUiObject) object).getMethodObject();
                }
            });
        }

        return columns;
    }
}
