/*
 * Tab for the FluidFS panel: the constructor passes a layout and fixed keys to the base tab, then
 * fetches the FluidFS object from the viewer's service without keeping it.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.client.fluidfs.FluidFsPanel;

import java.awt.BorderLayout;

public class FluidFsAccessControlTab extends FluidFsPanelTab{

	private static final long serialVersionUID = 7633604459149052109L;

	public FluidFsAccessControlTab(FluidFsPanel viewer) {
        super(viewer, new BorderLayout(), "STORE_Summary",
                "PAN_SysSummaryDesc", null, true, "FluidFS_Summary_tab");
        
        viewer.getService().getFluidFs();
	}

}
