/*
 * Base for FluidFs plugin panels: each subclass supplies the title and height that FluidFsPlugin
 * gives its header, and keeps the cluster UI object it shows plus the viewer panel it belongs to.
 * getApiObj reaches the API object through the UI wrapper.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.panels.CmlPanel;

import java.awt.LayoutManager;

import javax.swing.BoxLayout;

public abstract class FluidFsPluginPanel<T extends CmlApiFluidFsUiObject<M>, M extends RallarelEmApiObject>
		extends CmlPanel {

	private static final long serialVersionUID = 54675647657456L;

	protected final T clusterUi;
	protected boolean updated = false;
	protected final CmlPanel viewer;

	public FluidFsPluginPanel(CmlPanel viewer, T uiObject,
			LayoutManager layout, boolean considerDisabledState) {
		super(layout, considerDisabledState, true, true);
		this.viewer = viewer;
		this.clusterUi = uiObject;
	}

	/**
	 * Same as the first constructor, with the viewer and UI object arguments in the opposite
	 * order.
	 */
	public FluidFsPluginPanel(T uiObject, CmlPanel viewer,
			LayoutManager layout, boolean considerDisabledState) {
		super(layout, considerDisabledState, true, true);
		this.viewer = viewer;
		this.clusterUi = uiObject;
	}

	/**
	 * BoxLayout is a LayoutManager, so this overload is picked whenever a BoxLayout is passed; it
	 * stores the same fields.
	 */
	public FluidFsPluginPanel(CmlPanel viewer, T uiObject, BoxLayout layout,
			boolean considerDisabledState) {
		super(layout, considerDisabledState, true, true);
		this.viewer = viewer;
		this.clusterUi = uiObject;
	}

	public abstract int getPluginHeight();

	public abstract String getPluginTitle();

	protected T getUiObj() {
		return this.clusterUi;
	}

	protected M getApiObj() {
		// Returns null when there is no UI object, instead of throwing.
		if(clusterUi == null) return null;
		return this.clusterUi.getApiObject();
	}

}
