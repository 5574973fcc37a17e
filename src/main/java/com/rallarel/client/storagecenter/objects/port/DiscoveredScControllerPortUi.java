/*
 * Presents a discovered controller port as a table row that also knows whether it belongs to the
 * top controller and which controller model it is on. The shared column list uses those two values
 * to show a position label instead of a bare controller index, and lets only the IPv4 address be
 * edited.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.DiscoveredScControllerPort;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class DiscoveredScControllerPortUi extends CmlApiUiObject<DiscoveredScControllerPortEmApiMethodObject> {

	/**
	 * Built on the first call to getColumns and then shared by every row; the static synchronized
	 * getter stops two threads from each building a list.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private final boolean topController;
	private final StorageCenterControllerModelEnum model;

	public DiscoveredScControllerPortUi(DiscoveredScControllerPortEmApiMethodObject port, boolean topController,
			StorageCenterControllerModelEnum model) {
		super(port);
		this.topController = topController;
		this.model = model;
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			// Rows of this class show the position label from getPortString here; any other object
			// falls back to the column's default value.
			columns.add(new CmlApiUiColumn(DiscoveredScControllerPort.gControllerIndex, 100, ClientCatalog.getMessage("SC_Controller")) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof DiscoveredScControllerPortUi) {
						return ((DiscoveredScControllerPortUi) object).getPortString();
					} else {
						return super.getStringValue(object);
					}
				}
			});
			// A second column on the same controller index attribute, built with only the
			// attribute and width, so the plain index appears next to the position label.
			columns.add(new CmlApiUiColumn(DiscoveredScControllerPort.gControllerIndex, 100));
			columns.add(new CmlApiUiColumn(DiscoveredScControllerPort.gSlotPort, 100, ClientCatalog.getMessage("SC_Port")));
			// The IPv4 address is the only editable column in this list.
			columns.add(new CmlApiUiColumn(DiscoveredScControllerPort.gIpv4Address, 200) {
				public boolean isEditable() {
					return true;
				}
			});
		}
		return columns;
	}

	@Override
	public String getImageString() {
		return "hba";
	}

	public boolean isTopController() {
		return topController;
	}

	/**
	 * Chooses from the two stored values: for Scv2080 and Sc2080 the top controller is labelled
	 * left and the other right, while every other model uses top and bottom. For example,
	 * topController false with model Sc2080 yields the SC_RightController message.
	 */
	public String getPortString() {
		if (isTopController()) {
			if (getModel() == StorageCenterControllerModelEnum.Scv2080 || getModel() == StorageCenterControllerModelEnum.Sc2080) {
				return ClientCatalog.getMessage("SC_LeftController");
			} else {
				return ClientCatalog.getMessage("SC_TopController");
			}
		} else {
			if (getModel() == StorageCenterControllerModelEnum.Scv2080 || getModel() == StorageCenterControllerModelEnum.Sc2080) {
				return ClientCatalog.getMessage("SC_RightController");
			} else {
				return ClientCatalog.getMessage("SC_BottomController");
			}
		}
	}

	public StorageCenterControllerModelEnum getModel() {
		return model;
	}
}
