/*
 * Wraps a FluidFsPluginPanel in a CmlHeaderPanel, taking the header's title and height from the
 * wrapped panel, so each plugin panel only has to supply those two values.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.panels.CmlHeaderPanel;

public class FluidFsPlugin extends CmlHeaderPanel {

	private static final long serialVersionUID = 85674765234L;

	public FluidFsPlugin(FluidFsPluginPanel<? extends CmlApiFluidFsUiObject<? extends RallarelEmApiObject>,? extends RallarelEmApiObject> panel,
			String advisor) {
		// Uses true for the collapse argument of the three-argument constructor.
		this(panel, advisor, true);
	}

	public FluidFsPlugin(FluidFsPluginPanel<? extends CmlApiFluidFsUiObject<? extends RallarelEmApiObject>,? extends RallarelEmApiObject> panel,
			String advisor, boolean collapse) {
		super(panel, panel.getPluginTitle(), null, collapse, true,
				panel.getPluginHeight(), advisor, false, true);
	}
}
