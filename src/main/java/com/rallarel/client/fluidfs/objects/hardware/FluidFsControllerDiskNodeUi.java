/*
 * Tree node that groups a controller's disk entries. It passes construction to the shared
 * controller hardware node base and supplies the disk table columns.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.FluidFsControllerHardwareNode;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.Collection;

/**
 * The hardware node that holds the controller's disk entries.
 */
public class FluidFsControllerDiskNodeUi extends FluidFsControllerHardwareNode<FluidFsControllerDiskUi, FluidFsControllerStatus, FluidFsPowerSupply>
{

    /**
     * Constructor
     * 
     * @param controller
     * @param icon
     * @param messageText
     * @param nodeType
     */
    public FluidFsControllerDiskNodeUi (FluidFsControllerStatusUi controller, String icon, String messageText, String nodeType)
    {
        super(controller, icon, messageText, nodeType);
    }

    @Override
    public Collection<CmlApiUiColumn> getColumns()
    {
        // Returns the static list from FluidFsControllerDiskUi, so this node's table and the disk
        // objects use one lazily built column set.
        return FluidFsControllerDiskUi.getColumns();
    }

}
