// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class SaVmWareVirtualDisk extends SaVirtualDisk {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDatastore = new StringApiAttribute("Datastore");
	public static final LongApiAttribute gDatastoreIndex = new LongApiAttribute("DatastoreIndex");
	public static final StringApiAttribute gDiskType = new StringApiAttribute("DiskType");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final StringApiAttribute gVirtualMachine = new StringApiAttribute("VirtualMachine");
	public static final LongApiAttribute gVirtualMachineIndex = new LongApiAttribute("VirtualMachineIndex");

	public SaVmWareVirtualDisk() {
	}

	public String getDatastore() {
		return getAttributeValue(gDatastore);
	}

	public long getDatastoreIndex() {
		return getLong(gDatastoreIndex);
	}

	public String getDiskType() {
		return getAttributeValue(gDiskType);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public String getVirtualMachine() {
		return getAttributeValue(gVirtualMachine);
	}

	public long getVirtualMachineIndex() {
		return getLong(gVirtualMachineIndex);
	}
}
