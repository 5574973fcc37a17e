// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

/** The disks of one class in a disk folder. */
public class ScDiskFolderClass extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScDiskClass> gDiskClass = new InstanceApiAttribute<ScDiskClass>("DiskClass", ScDiskClass.class);
	public static final LongApiAttribute gDiskClassIndex = new LongApiAttribute("DiskClassIndex");
	public static final LongApiAttribute gDiskCount = new LongApiAttribute("DiskCount");
	public static final LongApiAttribute gDiskFolderIndex = new LongApiAttribute("DiskFolderIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gManagedCount = new LongApiAttribute("ManagedCount");
	public static final LongApiAttribute gSpareCount = new LongApiAttribute("SpareCount");
	public static final LongApiAttribute gUnhealthyCount = new LongApiAttribute("UnhealthyCount");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public ScDiskFolderClass() {
	}

	public RallarelApiObjectInstance<ScDiskClass> getDiskClass() {
		return getAttributeValue(gDiskClass);
	}

	public long getDiskClassIndex() {
		return getLong(gDiskClassIndex);
	}

	public long getDiskFolderIndex() {
		return getLong(gDiskFolderIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	/** This object's space usage samples in the filter's time range. */
	public ScDiskFolderClassStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScDiskFolderClassStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderClassStorageUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskFolderClassStorageUsage.gIndex, Long.valueOf(getIndex()))), ScDiskFolderClassStorageUsage.gTime, filter);
	}

	/** This object's space usage: its newest sample. */
	public ScDiskFolderClassStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScDiskFolderClassStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskFolderClassStorageUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskFolderClassStorageUsage.gIndex, Long.valueOf(getIndex()))), ScDiskFolderClassStorageUsage.gTime);
	}
}
