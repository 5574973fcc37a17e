package com.rallarel.client.fluidfs.tabs.hardware;

import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.ui.panels.CmlPanel;

/**
 * An object that can supply a panel for the hardware tab.
 *
 * @see com.rallarel.ui.panels.CmlPanel
 *
 */
public interface FluidFsHardwareTabObject {

    /**
     * Creates a panel object
     * @param fluidFsHardwareTab
     */
    CmlPanel getHardwarePanel(FluidFsHardwareTab fluidFsHardwareTab);

}
