// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

import java.util.Date;
import java.util.List;

/**
 * One sample of a Storage Center: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class StorageCenterIoUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gBackEndReadIops = new IntApiAttribute("BackEndReadIops");
	public static final IntApiAttribute gBackEndReadKbPerSecond = new IntApiAttribute("BackEndReadKbPerSecond");
	public static final IntApiAttribute gBackEndTotalIops = new IntApiAttribute("BackEndTotalIops");
	public static final IntApiAttribute gBackEndTotalKbPerSecond = new IntApiAttribute("BackEndTotalKbPerSecond");
	public static final IntApiAttribute gBackEndWriteIops = new IntApiAttribute("BackEndWriteIops");
	public static final IntApiAttribute gBackEndWriteKbPerSecond = new IntApiAttribute("BackEndWriteKbPerSecond");
	public static final IntApiAttribute gFrontEndReadIops = new IntApiAttribute("FrontEndReadIops");
	public static final IntApiAttribute gFrontEndReadKbPerSecond = new IntApiAttribute("FrontEndReadKbPerSecond");
	public static final IntApiAttribute gFrontEndTotalIops = new IntApiAttribute("FrontEndTotalIops");
	public static final IntApiAttribute gFrontEndTotalKbPerSecond = new IntApiAttribute("FrontEndTotalKbPerSecond");
	public static final IntApiAttribute gFrontEndWriteIops = new IntApiAttribute("FrontEndWriteIops");
	public static final IntApiAttribute gFrontEndWriteKbPerSecond = new IntApiAttribute("FrontEndWriteKbPerSecond");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IntApiAttribute gIoPending = new IntApiAttribute("IoPending");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public void setBackEndReadIops(long value) {
		setAttributeValue(gBackEndReadIops, Integer.valueOf((int) value));
	}

	public void setBackEndReadKbPerSecond(long value) {
		setAttributeValue(gBackEndReadKbPerSecond, Integer.valueOf((int) value));
	}

	public void setBackEndTotalIops(long value) {
		setAttributeValue(gBackEndTotalIops, Integer.valueOf((int) value));
	}

	public void setBackEndTotalKbPerSecond(long value) {
		setAttributeValue(gBackEndTotalKbPerSecond, Integer.valueOf((int) value));
	}

	public void setBackEndWriteIops(long value) {
		setAttributeValue(gBackEndWriteIops, Integer.valueOf((int) value));
	}

	public void setBackEndWriteKbPerSecond(long value) {
		setAttributeValue(gBackEndWriteKbPerSecond, Integer.valueOf((int) value));
	}

	public void setFrontEndReadIops(long value) {
		setAttributeValue(gFrontEndReadIops, Integer.valueOf((int) value));
	}

	public void setFrontEndReadKbPerSecond(long value) {
		setAttributeValue(gFrontEndReadKbPerSecond, Integer.valueOf((int) value));
	}

	public void setFrontEndTotalIops(long value) {
		setAttributeValue(gFrontEndTotalIops, Integer.valueOf((int) value));
	}

	public void setFrontEndTotalKbPerSecond(long value) {
		setAttributeValue(gFrontEndTotalKbPerSecond, Integer.valueOf((int) value));
	}

	public void setFrontEndWriteIops(long value) {
		setAttributeValue(gFrontEndWriteIops, Integer.valueOf((int) value));
	}

	public void setFrontEndWriteKbPerSecond(long value) {
		setAttributeValue(gFrontEndWriteKbPerSecond, Integer.valueOf((int) value));
	}

	public void setIoPending(long value) {
		setAttributeValue(gIoPending, Integer.valueOf((int) value));
	}

	public void setTime(Date value) {
		setAttributeValue(gTime, value);
	}

	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		List<RallarelApiAttribute<?>> attributes = RallarelApiAttribute.getAttributes(StorageCenterIoUsage.class);
		return attributes.toArray(new RallarelApiAttribute<?>[attributes.size()]);
	}
}
