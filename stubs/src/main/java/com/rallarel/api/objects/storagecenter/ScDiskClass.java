// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

/** A class of disks of the same kind. */
public class ScDiskClass extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDiskCount = new LongApiAttribute("DiskCount");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gManagedCount = new LongApiAttribute("ManagedCount");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gSpareCount = new LongApiAttribute("SpareCount");
	public static final LongApiAttribute gUnhealthyCount = new LongApiAttribute("UnhealthyCount");

	public ScDiskClass() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	/** This object's IO usage samples in the filter's time range. */
	public ScDiskClassIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScDiskClassIoUsage.class, new GetListFilter().addAttributeFilter(ScDiskClassIoUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskClassIoUsage.gIndex, Long.valueOf(getIndex()))), ScDiskClassIoUsage.gTime, filter);
	}
}
