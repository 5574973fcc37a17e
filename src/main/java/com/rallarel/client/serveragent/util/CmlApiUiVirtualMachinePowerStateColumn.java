/*
 * Renders a table column for a virtual-machine power-state attribute, picking each cell's text
 * color and icon from the enum's numeric value. An absent, unmatched or unreadable value falls
 * back to the base column's defaults.
 */
package com.rallarel.client.serveragent.util;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.VirtualMachinePowerStateEnum;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

import javax.swing.ImageIcon;

public class CmlApiUiVirtualMachinePowerStateColumn extends CmlApiUiColumn {
	
	/**
	 * Kept here so both overrides read the same attribute from each row's API object.
	 */
	private final EnumApiAttribute<VirtualMachinePowerStateEnum> apiAttribute;
	
	public CmlApiUiVirtualMachinePowerStateColumn(EnumApiAttribute<VirtualMachinePowerStateEnum> attr) {
		// Defaults the width to 120, and the three-argument constructor passes a null header name
		// to the base column.
		this(attr, 120);
	}
	
	public CmlApiUiVirtualMachinePowerStateColumn(EnumApiAttribute<VirtualMachinePowerStateEnum> attr, int w) {
		this(attr, w, null);
	}
	
	public CmlApiUiVirtualMachinePowerStateColumn(EnumApiAttribute<VirtualMachinePowerStateEnum> attr, int w, String name) {
		super(attr, w, name);
		apiAttribute = attr;
	}
	
	@Override
	public Color getForeColor(CmlApiUiObject<?> object) {
		try {
			VirtualMachinePowerStateEnum status = object.getApiObject().getAttributeObject(apiAttribute);
			if (status == null) {
				return super.getForeColor(object);
			}
			// Value 1 gives the error color, 2 the up color, and 3 and 4 share the warning color.
			// Any other value drops out of the switch to the default below.
			switch (status.getValue()) {
				case 1: {
					return CmlUiConstants.COLOR_ERROR;
				}
				case 2: {
					return CmlUiConstants.COLOR_UP;
				}
				case 3:
				case 4: {
					return CmlUiConstants.COLOR_WARNING;
				}
			}
		} catch (RallarelApiException e) {
			// A read failure is only printed, so the cell gets the base color instead of the
			// render failing.
			e.printStackTrace();
		}
		return super.getForeColor(object);
	}
	
	@Override
	public ImageIcon getIcon(CmlApiUiObject<?> object) {
		try {
			VirtualMachinePowerStateEnum status = object.getApiObject().getAttributeObject(apiAttribute);
			if (status == null) {
				return super.getIcon(object);
			}
			// Uses the same value groups as getForeColor, so icon and color stay paired; for
			// example, 3 gives the pause image with the warning color.
			switch (status.getValue()) {
				case 1: {
					return CmlImageManager.getInstance().getMiscImage("charting_stop");
				}
				case 2: {
					return CmlImageManager.getInstance().getMiscImage("charting_play");
				}
				case 3:
				case 4: {
					return CmlImageManager.getInstance().getMiscImage("charting_pause");
				}
			}
		} catch (RallarelApiException e) {
			e.printStackTrace();
		}
		return super.getIcon(object);
	}
	
}
