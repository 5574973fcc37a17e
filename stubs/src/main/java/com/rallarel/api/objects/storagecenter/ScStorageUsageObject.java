// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.StorageSize;

import java.util.Date;
import java.util.List;

/**
 * One storage usage sample of a storage-center object: ScSerialNumber and Index name the object, Time when it
 * was taken.
 */
public class ScStorageUsageObject extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final SizeApiAttribute gActiveSpace = new SizeApiAttribute("ActiveSpace");
	public static final SizeApiAttribute gActualSpace = new SizeApiAttribute("ActualSpace");
	public static final SizeApiAttribute gConfiguredSpace = new SizeApiAttribute("ConfiguredSpace");
	public static final SizeApiAttribute gReplaySpace = new SizeApiAttribute("ReplaySpace");
	public static final SizeApiAttribute gTotalDiskSpace = new SizeApiAttribute("TotalDiskSpace");

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public void setTime(Date value) {
		setAttributeValue(gTime, value);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public void setIndex(long value) {
		setAttributeValue(gIndex, Long.valueOf(value));
	}

	public StorageSize getActiveSpace() {
		return getAttributeValue(gActiveSpace);
	}

	public void setActiveSpace(StorageSize value) {
		setAttributeValue(gActiveSpace, value);
	}

	public StorageSize getActualSpace() {
		return getAttributeValue(gActualSpace);
	}

	public void setActualSpace(StorageSize value) {
		setAttributeValue(gActualSpace, value);
	}

	public StorageSize getConfiguredSpace() {
		return getAttributeValue(gConfiguredSpace);
	}

	public void setConfiguredSpace(StorageSize value) {
		setAttributeValue(gConfiguredSpace, value);
	}

	public StorageSize getReplaySpace() {
		return getAttributeValue(gReplaySpace);
	}

	public void setReplaySpace(StorageSize value) {
		setAttributeValue(gReplaySpace, value);
	}

	public StorageSize getTotalDiskSpace() {
		return getAttributeValue(gTotalDiskSpace);
	}

	public void setTotalDiskSpace(StorageSize value) {
		setAttributeValue(gTotalDiskSpace, value);
	}

	/** The attributes a usage type declares (its own and inherited ones). */
	protected static RallarelApiAttribute<?>[] attributeList(Class<? extends RallarelApiObject> type) {
		List<RallarelApiAttribute<?>> attributes = RallarelApiAttribute.getAttributes(type);
		return attributes.toArray(new RallarelApiAttribute<?>[attributes.size()]);
	}
}
