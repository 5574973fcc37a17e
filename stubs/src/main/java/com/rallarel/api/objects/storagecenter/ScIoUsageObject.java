// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

import java.util.Date;
import java.util.List;

/**
 * One IO usage sample of a storage-center object: ScSerialNumber and Index name the object, Time when it was
 * taken; the others are its IO counters per second (IOs, KB), latencies and pending IOs.
 */
public class ScIoUsageObject extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IntApiAttribute gReadIops = new IntApiAttribute("ReadIops");
	public static final IntApiAttribute gWriteIops = new IntApiAttribute("WriteIops");
	public static final IntApiAttribute gTotalIops = new IntApiAttribute("TotalIops");
	public static final IntApiAttribute gReadKbPerSecond = new IntApiAttribute("ReadKbPerSecond");
	public static final IntApiAttribute gWriteKbPerSecond = new IntApiAttribute("WriteKbPerSecond");
	public static final IntApiAttribute gTotalKbPerSecond = new IntApiAttribute("TotalKbPerSecond");
	public static final IntApiAttribute gReadLatency = new IntApiAttribute("ReadLatency");
	public static final IntApiAttribute gWriteLatency = new IntApiAttribute("WriteLatency");
	public static final IntApiAttribute gXferLatency = new IntApiAttribute("XferLatency");
	public static final IntApiAttribute gAverageKbPerIo = new IntApiAttribute("AverageKbPerIo");
	public static final IntApiAttribute gIoPending = new IntApiAttribute("IoPending");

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

	public int getReadIops() {
		return getInt(gReadIops);
	}

	public void setReadIops(long value) {
		setAttributeValue(gReadIops, Integer.valueOf((int) value));
	}

	public int getWriteIops() {
		return getInt(gWriteIops);
	}

	public void setWriteIops(long value) {
		setAttributeValue(gWriteIops, Integer.valueOf((int) value));
	}

	public int getTotalIops() {
		return getInt(gTotalIops);
	}

	public void setTotalIops(long value) {
		setAttributeValue(gTotalIops, Integer.valueOf((int) value));
	}

	public int getReadKbPerSecond() {
		return getInt(gReadKbPerSecond);
	}

	public void setReadKbPerSecond(long value) {
		setAttributeValue(gReadKbPerSecond, Integer.valueOf((int) value));
	}

	public int getWriteKbPerSecond() {
		return getInt(gWriteKbPerSecond);
	}

	public void setWriteKbPerSecond(long value) {
		setAttributeValue(gWriteKbPerSecond, Integer.valueOf((int) value));
	}

	public int getTotalKbPerSecond() {
		return getInt(gTotalKbPerSecond);
	}

	public void setTotalKbPerSecond(long value) {
		setAttributeValue(gTotalKbPerSecond, Integer.valueOf((int) value));
	}

	public int getReadLatency() {
		return getInt(gReadLatency);
	}

	public void setReadLatency(long value) {
		setAttributeValue(gReadLatency, Integer.valueOf((int) value));
	}

	public int getWriteLatency() {
		return getInt(gWriteLatency);
	}

	public void setWriteLatency(long value) {
		setAttributeValue(gWriteLatency, Integer.valueOf((int) value));
	}

	public int getXferLatency() {
		return getInt(gXferLatency);
	}

	public void setXferLatency(long value) {
		setAttributeValue(gXferLatency, Integer.valueOf((int) value));
	}

	public int getAverageKbPerIo() {
		return getInt(gAverageKbPerIo);
	}

	public void setAverageKbPerIo(long value) {
		setAttributeValue(gAverageKbPerIo, Integer.valueOf((int) value));
	}

	public int getIoPending() {
		return getInt(gIoPending);
	}

	public void setIoPending(long value) {
		setAttributeValue(gIoPending, Integer.valueOf((int) value));
	}

	/** The attributes a usage type declares (its own and inherited ones). */
	protected static RallarelApiAttribute<?>[] attributeList(Class<? extends RallarelApiObject> type) {
		List<RallarelApiAttribute<?>> attributes = RallarelApiAttribute.getAttributes(type);
		return attributes.toArray(new RallarelApiAttribute<?>[attributes.size()]);
	}
}
