/*
 * Shows an iSCSI fault domain as a UI node named after the domain and builds the shared column
 * list for a table holding both domains and their controller ports. The address, gateway and
 * subnet mask columns read from the domain for domain rows and from the port's API object for port
 * rows, so each column holds the domain's target values and each port's own values side by side.
 * Slot and slot port are read from a secondary object stored under SECONDARY_ATTR_CONFIG.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class IscsiFaultDomainUi extends CmlBasicApiUiObject {

	/**
	 * Built once under the class lock in getIscsiColumns; every caller receives this same list.
	 */
	private static ArrayList<CmlApiUiColumn> iscsiColumns;
	private final IscsiFaultDomain faultDomain;

	/**
	 * Key of the secondary object the slot and slot port columns read from.
	 */
	public static final String SECONDARY_ATTR_CONFIG = "Configuration";

	public IscsiFaultDomainUi(IscsiFaultDomain faultDomain) {
		super(faultDomain.getName(), "");
		this.faultDomain = faultDomain;
	}

	public IscsiFaultDomain getObject() {
		return faultDomain;
	}

	@Override
	public String getImageString() {
		return "fault_domain";
	}

	public synchronized static ArrayList<CmlApiUiColumn> getIscsiColumns() {
		if (iscsiColumns == null) {
			iscsiColumns = new ArrayList<CmlApiUiColumn>();
			iscsiColumns.add(new CmlApiUiColumn(IscsiFaultDomain.gName, 180, true));
			// Controller name is filled only for controller port rows; domains and anything else
			// show an empty cell.
			iscsiColumns.add(new CmlApiUiColumn(ScController.gName, 75, ClientCatalog.getMessage("SC_Controller"), false) {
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
			// Port rows show the port's iSCSI address, domain rows the target IPv4 address, and
			// any other row an empty string.
			iscsiColumns.add(new CmlApiUiColumn(IscsiFaultDomain.gTargetIpv4Address, 100, ClientCatalog.getMessage("GENERAL_IpAddress")) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScControllerPortUi) {
						ScControllerPortUi port = (ScControllerPortUi) object;
						return port.getApiObject().getIscsiIpAddress();
					} else if (object instanceof IscsiFaultDomainUi) {
						IscsiFaultDomainUi faultDomain = (IscsiFaultDomainUi) object;
						return faultDomain.getObject().getTargetIpv4Address();
					} else {
						return "";
					}
				}
			});
			// Gateway uses the same port-or-domain choice as the address column, but unlike it is
			// marked editable.
			iscsiColumns.add(new CmlApiUiColumn(IscsiFaultDomain.gGateway, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScControllerPortUi) {
						ScControllerPortUi port = (ScControllerPortUi) object;
						return port.getApiObject().getIscsiGateway();
					} else if (object instanceof IscsiFaultDomainUi) {
						IscsiFaultDomainUi faultDomain = (IscsiFaultDomainUi) object;
						return faultDomain.getObject().getGateway();
					} else {
						return "";
					}
				}

				public boolean isEditable() {
					return true;
				}
			});
			// Subnet mask follows the same choice and is also editable, so only gateway and subnet
			// mask can be changed in this list.
			iscsiColumns.add(new CmlApiUiColumn(IscsiFaultDomain.gSubnetMask, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					if (object instanceof ScControllerPortUi) {
						ScControllerPortUi port = (ScControllerPortUi) object;
						return port.getApiObject().getIscsiSubnetMask();
					} else if (object instanceof IscsiFaultDomainUi) {
						IscsiFaultDomainUi faultDomain = (IscsiFaultDomainUi) object;
						return faultDomain.getObject().getSubnetMask();
					} else {
						return "";
					}
				}

				public boolean isEditable() {
					return true;
				}
			});
			// These two columns name SECONDARY_ATTR_CONFIG as well as the attribute, so their
			// values come from the object stored under that key rather than from the row itself.
			iscsiColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 60));
			iscsiColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 60));
		}

		return iscsiColumns;
	}

}
