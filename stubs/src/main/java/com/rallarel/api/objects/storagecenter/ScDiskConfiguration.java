// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/** Where a disk sits and what it is: enclosure position, vendor, product, indicator. */
public class ScDiskConfiguration extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBypassASide = new StringApiAttribute("BypassASide");
	public static final StringApiAttribute gBypassBSide = new StringApiAttribute("BypassBSide");
	public static final LongApiAttribute gDiskIndex = new LongApiAttribute("DiskIndex");
	public static final LongApiAttribute gDrawerIndex = new LongApiAttribute("DrawerIndex");
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gEnclosurePosition = new LongApiAttribute("EnclosurePosition");
	public static final BooleanApiAttribute gIndicatorOn = new BooleanApiAttribute("IndicatorOn");
	public static final SizeApiAttribute gManufacturerCapacity = new SizeApiAttribute("ManufacturerCapacity");
	public static final LongApiAttribute gPortId = new LongApiAttribute("PortId");
	public static final StringApiAttribute gProduct = new StringApiAttribute("Product");
	public static final StringApiAttribute gRevision = new StringApiAttribute("Revision");
	public static final StringApiAttribute gSerialNumber = new StringApiAttribute("SerialNumber");
	public static final StringApiAttribute gSwapDetected = new StringApiAttribute("SwapDetected");
	public static final StringApiAttribute gVendor = new StringApiAttribute("Vendor");
	public static final StringApiAttribute gVendorSpec = new StringApiAttribute("VendorSpec");

	public ScDiskConfiguration() {
	}

	public long getDiskIndex() {
		return getLong(gDiskIndex);
	}

	public long getDrawerIndex() {
		return getLong(gDrawerIndex);
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getEnclosurePosition() {
		return getLong(gEnclosurePosition);
	}

	public boolean isIndicatorOn() {
		return getBoolean(gIndicatorOn);
	}

	/** A method that clears the swap-detected flag. */
	public ScDiskConfigurationRequestSwapClearMethod getRequestSwapClearMethod(RallarelApiService service) {
		return new ScDiskConfigurationRequestSwapClearMethod(service, getInstanceId());
	}

	/** A method that turns the indicator light on. */
	public ScDiskConfigurationRequestIndicatorOnMethod getRequestIndicatorOnMethod(RallarelApiService service) {
		return new ScDiskConfigurationRequestIndicatorOnMethod(service, getInstanceId());
	}

	/** A method that turns the indicator light off. */
	public ScDiskConfigurationRequestIndicatorOffMethod getRequestIndicatorOffMethod(RallarelApiService service) {
		return new ScDiskConfigurationRequestIndicatorOffMethod(service, getInstanceId());
	}

	public static class ScDiskConfigurationRequestIndicatorOffMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskConfigurationRequestIndicatorOffMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDiskConfigurationRequestIndicatorOnMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskConfigurationRequestIndicatorOnMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDiskConfigurationRequestSwapClearMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskConfigurationRequestSwapClearMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
