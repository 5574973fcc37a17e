/*
 * Presents a controller port entry as a table row, with its controller port and port configuration
 * attached as secondary objects under two fixed keys. Two lazily built column sets read port name,
 * controller, slot and slot port through those keys, plus the entry's own VLAN IP address, the
 * only editable column in either set. The sets differ only in widths and in the address caption:
 * the basic set uses the attribute's UI string, the initial configuration set a fixed "IPv4
 * Address".
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class ScControllerPortEntryUi extends CmlApiUiObject<ScControllerPortEntryEmApiMethodObject> {

	/**
	 * Each list is created on its first request and then reused; the static synchronized getters
	 * stop two threads from building either one twice.
	 */
	private static ArrayList<CmlApiUiColumn> basicColumns;
	private static ArrayList<CmlApiUiColumn> initialConfigColumns;

	/**
	 * Shared by the setters, getters and column definitions, so the columns look up exactly the
	 * objects the setters stored.
	 */
	public static final String SECONDARY_ATTR_CONTROLLERPORT = "ControllerPort";
	public static final String SECONDARY_ATTR_CONTROLLERPORTCONFIG = "ControllerPortConfig";

	public ScControllerPortEntryUi(ScControllerPortEntryEmApiMethodObject obj) {
		super(obj);
	}

	public synchronized static ArrayList<CmlApiUiColumn> getBasicColumns() {
		if (basicColumns == null) {
			basicColumns = new ArrayList<CmlApiUiColumn>();

			basicColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gName, 150, true));
			basicColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gController, 75));
			basicColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORTCONFIG, ScControllerPortConfiguration.gSlot, 50));
			basicColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORTCONFIG, ScControllerPortConfiguration.gSlotPort, 50));
			// The VLAN IP address is read from the entry itself rather than a secondary object,
			// and is the only editable column.
			basicColumns.add(new CmlApiUiColumn(ScControllerPortEntry.gVlanIpAddress, 100, ScControllerPortEntry.gVlanIpAddress.getUiString(), false,
					CmlApiUiColumn.CmlApiUiColumnType.NORMAL) {
				public boolean isEditable() {
					return true;
				}
			});
		}
		return basicColumns;
	}

	public synchronized static ArrayList<CmlApiUiColumn> getInitialConfigColumns() {
		if (initialConfigColumns == null) {
			initialConfigColumns = new ArrayList<CmlApiUiColumn>();

			initialConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gName, 150, true));
			initialConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gController, 100));
			initialConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORTCONFIG, ScControllerPortConfiguration.gSlot, 75));
			initialConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORTCONFIG, ScControllerPortConfiguration.gSlotPort, 75));
			// Same columns as the basic set with wider controller, slot and address columns and a
			// fixed address caption.
			initialConfigColumns.add(new CmlApiUiColumn(ScControllerPortEntry.gVlanIpAddress, 120, "IPv4 Address", false,
					CmlApiUiColumn.CmlApiUiColumnType.NORMAL) {
				public boolean isEditable() {
					return true;
				}
			});
		}
		return initialConfigColumns;
	}

	@Override
	public String getImageString() {
		return "hba";
	}

	/**
	 * Stores the port under SECONDARY_ATTR_CONTROLLERPORT, where the port name and controller
	 * columns read it.
	 */
	public void setControllerPort(ScControllerPort port) {
		addSecondaryObject(SECONDARY_ATTR_CONTROLLERPORT, port);
	}

	/**
	 * The cast relies on setControllerPort being the only way a value is stored under this key.
	 */
	public ScControllerPort getControllerPort() {
		return (ScControllerPort) getSecondaryObject(SECONDARY_ATTR_CONTROLLERPORT);
	}

	/**
	 * Stores the configuration under the key the slot and slot port columns read from.
	 */
	public void setControllerPortConfiguration(ScControllerPortConfiguration config) {
		addSecondaryObject(SECONDARY_ATTR_CONTROLLERPORTCONFIG, config);
	}

	public ScControllerPortConfiguration getControllerPortConfiguration() {
		return (ScControllerPortConfiguration) getSecondaryObject(SECONDARY_ATTR_CONTROLLERPORTCONFIG);
	}

	/**
	 * Unwraps the entry from the method object wrapper passed to the constructor.
	 */
	public ScControllerPortEntry getControllerPortEntry() {
		return getApiObject().getMethodObject();
	}

}
