// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsVirtualDisk extends SaVirtualDisk {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gVirtualMachine = new StringApiAttribute("VirtualMachine");
	public static final LongApiAttribute gVirtualMachineIndex = new LongApiAttribute("VirtualMachineIndex");
	public static final StringApiAttribute gVolume = new StringApiAttribute("Volume");
	public static final LongApiAttribute gVolumeIndex = new LongApiAttribute("VolumeIndex");

	public SaWindowsVirtualDisk() {
	}

	public String getVirtualMachine() {
		return getAttributeValue(gVirtualMachine);
	}

	public long getVirtualMachineIndex() {
		return getLong(gVirtualMachineIndex);
	}

	public String getVolume() {
		return getAttributeValue(gVolume);
	}

	public long getVolumeIndex() {
		return getLong(gVolumeIndex);
	}
}
