/*
 * Wraps a plugin panel in a header panel, taking the title and height from the panel and passing
 * the advisor string through with fixed flags.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.ui.panels.CmlHeaderPanel;

public class FluidCachePlugin extends CmlHeaderPanel
{
	private static final long serialVersionUID = 2604768151123556284L;

	public FluidCachePlugin(FluidCachePluginPanel panel, String advisor)
	{
		super(panel, panel.getPluginTitle(), null, true, true, panel.getPluginHeight(), advisor, false, true);
	}
}
