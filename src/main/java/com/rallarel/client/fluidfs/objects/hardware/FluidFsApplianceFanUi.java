/*
 * Shows one fan's FluidFsComponentStatus, held inside a FluidFsApplianceStatus container, as a row
 * object with the "fan" image key. The column list is built once on first request and then shared.
 * It holds the name, the RPM reading, an RPM gauge drawn from the reading and its range, the range
 * as text, and a hardware status column.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsComponentStatus;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiRangeColumn;

import java.util.ArrayList;

public class FluidFsApplianceFanUi extends MethodUiObject<FluidFsApplianceStatus, FluidFsComponentStatus> {
    public FluidFsApplianceFanUi(FluidFsApplianceStatus methodContainer, FluidFsComponentStatus methodObject) {
        super(methodContainer, methodObject, ClientCatalog.getMessage("NAS_Fan"), "fan");
    }

    /**
     * Null until the first getColumns call; after that every fan table gets this same list.
     */
    protected static ArrayList<CmlApiUiColumn> columns = null;

    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();            

            columns.add(new CmlApiUiColumn(FluidFsComponentStatus.gName, 75, true));
            columns.add(new CmlApiUiColumn(FluidFsComponentStatus.gRpm, 75));
            // The gauge column takes two attributes, the current RPM and the RPM range, so it can
            // place the reading inside the range.
            columns.add(new CmlApiUiRangeColumn(FluidFsComponentStatus.gRpm, FluidFsComponentStatus.gRpmRange, 200, ClientCatalog.getMessage("NAS_RpmGauge")));            
            columns.add(new CmlApiUiColumn(FluidFsComponentStatus.gRpmRange, 100) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean includeUnits) {
                    // The range attribute must hold two comma-separated values: "1000,9000" splits
                    // into ["1000","9000"] and shows as "1000 / 9000". A value with no comma gives
                    // a one-element array, and rpm[1] then throws ArrayIndexOutOfBoundsException.
                    String rpmRange = object.getApiObject().getAttributeString(FluidFsComponentStatus.gRpmRange);
                    String[] rpm = rpmRange.split(",");
                    return rpm[0] + " / " + rpm[1];
                }
            });
            // Passes a null MethodObjectApiAttribute, and the override gets the status source by
            // casting the row to MethodUiObject. Rows of any other type would throw
            // ClassCastException.
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn((MethodObjectApiAttribute) null, FluidFsComponentStatus.gStatus, 150) {
                @Override
                protected RallarelApiBaseMethodObject getMethodObject(CmlApiObject<?> object) {
                    return ((MethodUiObject) object).getMethodObject();
                }
            });
        }

        return columns;
    }

}
