/*
 * Groups an appliance's fans under one hardware node. The constructor gives the base node the
 * owning appliance, the "fan" image key, a localized "SC_Fans" label and the key
 * "FluidFsApplianceFans". getColumns reuses the fan row's shared columns, so the node's table
 * matches its fan rows.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsComponentStatus;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.FluidFsApplianceHardwareNode;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.Collection;

public class FluidFsApplianceFanNodeUi extends FluidFsApplianceHardwareNode<FluidFsApplianceFanUi, FluidFsApplianceStatus, FluidFsComponentStatus> {
    public FluidFsApplianceFanNodeUi(FluidFsApplianceStatusUi appliance) {
        super(appliance, "fan", ClientCatalog.getMessage("SC_Fans"), "FluidFsApplianceFans");
    }


    @Override
    public Collection<CmlApiUiColumn> getColumns() {
        return FluidFsApplianceFanUi.getColumns();
    }    
}
