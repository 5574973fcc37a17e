// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.Time;

import java.util.Date;
import java.util.List;

/**
 * One sample of a volume: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScVolumeIoUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gAverageKbPerIo = new IntApiAttribute("AverageKbPerIo");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IntApiAttribute gIoPending = new IntApiAttribute("IoPending");
	public static final IntApiAttribute gReadIops = new IntApiAttribute("ReadIops");
	public static final IntApiAttribute gReadKbPerSecond = new IntApiAttribute("ReadKbPerSecond");
	public static final IntApiAttribute gReadLatency = new IntApiAttribute("ReadLatency");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final IntApiAttribute gTotalIops = new IntApiAttribute("TotalIops");
	public static final IntApiAttribute gTotalKbPerSecond = new IntApiAttribute("TotalKbPerSecond");
	public static final IntApiAttribute gWriteIops = new IntApiAttribute("WriteIops");
	public static final IntApiAttribute gWriteKbPerSecond = new IntApiAttribute("WriteKbPerSecond");
	public static final IntApiAttribute gWriteLatency = new IntApiAttribute("WriteLatency");

	public int getAverageKbPerIo() {
		return getInt(gAverageKbPerIo);
	}

	public int getIoPending() {
		return getInt(gIoPending);
	}

	public int getReadIops() {
		return getInt(gReadIops);
	}

	public int getReadKbPerSecond() {
		return getInt(gReadKbPerSecond);
	}

	public int getReadLatency() {
		return getInt(gReadLatency);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public int getTotalIops() {
		return getInt(gTotalIops);
	}

	public int getTotalKbPerSecond() {
		return getInt(gTotalKbPerSecond);
	}

	public int getWriteIops() {
		return getInt(gWriteIops);
	}

	public int getWriteKbPerSecond() {
		return getInt(gWriteKbPerSecond);
	}

	public int getWriteLatency() {
		return getInt(gWriteLatency);
	}

	public void setAverageKbPerIo(long value) {
		setAttributeValue(gAverageKbPerIo, Integer.valueOf((int) value));
	}

	public void setIoPending(long value) {
		setAttributeValue(gIoPending, Integer.valueOf((int) value));
	}

	public void setReadIops(long value) {
		setAttributeValue(gReadIops, Integer.valueOf((int) value));
	}

	public void setReadKbPerSecond(long value) {
		setAttributeValue(gReadKbPerSecond, Integer.valueOf((int) value));
	}

	public void setReadLatency(long value) {
		setAttributeValue(gReadLatency, Integer.valueOf((int) value));
	}

	public void setTime(Date value) {
		setAttributeValue(gTime, value);
	}

	public void setTotalIops(long value) {
		setAttributeValue(gTotalIops, Integer.valueOf((int) value));
	}

	public void setTotalKbPerSecond(long value) {
		setAttributeValue(gTotalKbPerSecond, Integer.valueOf((int) value));
	}

	public void setWriteIops(long value) {
		setAttributeValue(gWriteIops, Integer.valueOf((int) value));
	}

	public void setWriteKbPerSecond(long value) {
		setAttributeValue(gWriteKbPerSecond, Integer.valueOf((int) value));
	}

	public void setWriteLatency(long value) {
		setAttributeValue(gWriteLatency, Integer.valueOf((int) value));
	}

	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		List<RallarelApiAttribute<?>> attributes = RallarelApiAttribute.getAttributes(ScVolumeIoUsage.class);
		return attributes.toArray(new RallarelApiAttribute<?>[attributes.size()]);
	}
}
