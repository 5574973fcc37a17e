/*
 * Groups an appliance's power supplies under one hardware node. The constructor gives the base
 * node the owning appliance, the "power_supply" image key, a localized "SA_PowerSupply" label and
 * the key "FluidFsAppliancePowerSupply". getColumns reuses the power supply row's shared columns,
 * so the node table and its rows show the same fields.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.FluidFsApplianceHardwareNode;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.Collection;

public class FluidFsAppliancePowerSupplyNodeUi extends FluidFsApplianceHardwareNode<FluidFsAppliancePowerSupplyUi, FluidFsApplianceStatus, FluidFsPowerSupply> {

    public FluidFsAppliancePowerSupplyNodeUi(FluidFsApplianceStatusUi appliance) {
        super(appliance, "power_supply", ClientCatalog.getMessage("SA_PowerSupply"), "FluidFsAppliancePowerSupply");
    }

    @Override
    public Collection<CmlApiUiColumn> getColumns() {
        return FluidFsAppliancePowerSupplyUi.getColumns();
    }

}
