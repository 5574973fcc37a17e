// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

/**
 * One sample of a storage type class: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScStorageTypeClassStorageGrowth extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gEstimatedFullTime = new DateTimeApiAttribute("EstimatedFullTime");
	public static final SizeApiAttribute gGrowth = new SizeApiAttribute("Growth");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public Date getEstimatedFullTime() {
		return getAttributeValue(gEstimatedFullTime);
	}

	public StorageSize getGrowth() {
		return getAttributeValue(gGrowth);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}
}
