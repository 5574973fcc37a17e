package com.rallarel.client.fluidfs;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.panels.CmlTabbedPanel;

/**
 * Common interface for the FluidFS base uis
 *
 */
public interface FluidFsBaseUi {


    /**
     * Return the CmlTabbedPanel for the ui
     *
     * @return  CmlTabbedPanel
     */
    public CmlTabbedPanel getPanel();


    /**
     * Return the RallarelEmApiObject the UI is based off of
     *
     * @return RallarelEmApiObject
     */
    public RallarelEmApiObject getApiObject();


}
