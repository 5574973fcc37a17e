// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

public class ScServerOperatingSystem extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gLunCanVaryAcrossPaths = new BooleanApiAttribute("LunCanVaryAcrossPaths");
	public static final IntApiAttribute gMaximumPathCount = new IntApiAttribute("MaximumPathCount");
	public static final BooleanApiAttribute gMultipath = new BooleanApiAttribute("Multipath");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gProduct = new StringApiAttribute("Product");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");
	public static final BooleanApiAttribute gVirtualMachineGuest = new BooleanApiAttribute("VirtualMachineGuest");
	public static final BooleanApiAttribute gVirtualMachineHost = new BooleanApiAttribute("VirtualMachineHost");

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public boolean isLunCanVaryAcrossPaths() {
		return getBoolean(gLunCanVaryAcrossPaths);
	}

	public int getMaximumPathCount() {
		return getInt(gMaximumPathCount);
	}

	public boolean isMultipath() {
		return getBoolean(gMultipath);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getProduct() {
		return getAttributeValue(gProduct);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}

	public boolean isVirtualMachineGuest() {
		return getBoolean(gVirtualMachineGuest);
	}

	public boolean isVirtualMachineHost() {
		return getBoolean(gVirtualMachineHost);
	}
}
