/*
 * Shows a Fibre Channel fault domain as a UI node named after the domain and supplies one shared
 * column list for a table that mixes domains, controller ports and unused port nodes. Each custom
 * column checks the row's type: controller ports fill the controller, slot and slot port cells,
 * other rows get empty strings there, and unused port nodes supply their own sort key for the name
 * column.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class FibreChannelFaultDomainUi extends CmlBasicApiUiObject {

	/**
	 * Created by getFibreColumns on first use and handed to every later caller as the same list
	 * object.
	 */
	private static ArrayList<CmlApiUiColumn> fibreColumns;
	private final FibreChannelFaultDomain faultDomain;

	public FibreChannelFaultDomainUi(FibreChannelFaultDomain fd) {
		super(fd.getName(), "");
		this.faultDomain = fd;
	}

	public FibreChannelFaultDomain getObject() {
		return faultDomain;
	}

	@Override
	public String getImageString() {
		return "fault_domain";
	}

	/**
	 * Static and synchronized so two threads cannot both see null and build separate lists.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getFibreColumns() {
		if (fibreColumns == null) {
			fibreColumns = new ArrayList<CmlApiUiColumn>();
			// Sorting by name uses the unused port node's own comparable; every other row sorts by
			// the column's default comparable.
			fibreColumns.add(new CmlApiUiColumn(FibreChannelFaultDomain.gName, 200, true) {
				@Override
				public java.lang.Comparable<?> getComparable(CmlApiUiObject<?> object) {
					if (object instanceof UnusedPortNodeUi) {
						UnusedPortNodeUi port = (UnusedPortNodeUi) object;
						return port.getComparable();
					} else {
						return super.getComparable(object);
					}
				};
			});
			// Controller name is taken from the port's controller; fault domains and any other row
			// show an empty cell.
			fibreColumns.add(new CmlApiUiColumn(ScController.gName, 100, ClientCatalog.getMessage("SC_Controller"), false) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScControllerPortUi) {
						ScControllerPortUi port = (ScControllerPortUi) object;
						return port.getController().getName();
					} else {
						return "";
					}
				}
			});
			fibreColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 100));

			// Slot and slot port come from the port's configuration as text, so slot 3 shows "3";
			// rows that are not controller ports show "".
			fibreColumns.add(new CmlApiUiColumn(ScControllerPortConfiguration.gSlot, 75) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScControllerPortUi) {
						ScControllerPortUi port = (ScControllerPortUi) object;
						return String.valueOf(port.getConfiguration().getSlot());
					} else {
						return "";
					}
				}
			});
			fibreColumns.add(new CmlApiUiColumn(ScControllerPortConfiguration.gSlotPort, 75) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScControllerPortUi) {
						ScControllerPortUi port = (ScControllerPortUi) object;
						return String.valueOf(port.getConfiguration().getSlotPort());
					} else {
						return "";
					}
				}
			});
		}
		return fibreColumns;
	}

}
