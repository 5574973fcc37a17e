// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import java.util.Date;

/** One IO sample of a fault domain. */
public class ScFaultDomainIoUsage extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gAverageKbPerIo = new IntApiAttribute("AverageKbPerIo");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IntApiAttribute gReadIops = new IntApiAttribute("ReadIops");
	public static final IntApiAttribute gReadKbPerSecond = new IntApiAttribute("ReadKbPerSecond");
	public static final IntApiAttribute gReadLatency = new IntApiAttribute("ReadLatency");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final IntApiAttribute gTotalIops = new IntApiAttribute("TotalIops");
	public static final IntApiAttribute gTotalKbPerSecond = new IntApiAttribute("TotalKbPerSecond");
	public static final IntApiAttribute gWriteIops = new IntApiAttribute("WriteIops");
	public static final IntApiAttribute gWriteKbPerSecond = new IntApiAttribute("WriteKbPerSecond");
	public static final IntApiAttribute gWriteLatency = new IntApiAttribute("WriteLatency");

	public ScFaultDomainIoUsage() {
	}

	public long getAverageKbPerIo() {
		return getLong(gAverageKbPerIo);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getReadIops() {
		return getLong(gReadIops);
	}

	public long getReadKbPerSecond() {
		return getLong(gReadKbPerSecond);
	}

	public long getReadLatency() {
		return getLong(gReadLatency);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public long getTotalIops() {
		return getLong(gTotalIops);
	}

	public long getTotalKbPerSecond() {
		return getLong(gTotalKbPerSecond);
	}

	public long getWriteIops() {
		return getLong(gWriteIops);
	}

	public long getWriteKbPerSecond() {
		return getLong(gWriteKbPerSecond);
	}

	public long getWriteLatency() {
		return getLong(gWriteLatency);
	}

	public void setAverageKbPerIo(long value) {
		setAttributeValue(gAverageKbPerIo, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setIndex(long value) {
		setAttributeValue(gIndex, Long.valueOf(value));
	}

	public void setReadIops(long value) {
		setAttributeValue(gReadIops, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setReadKbPerSecond(long value) {
		setAttributeValue(gReadKbPerSecond, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setReadLatency(long value) {
		setAttributeValue(gReadLatency, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setTime(Date value) {
		setAttributeValue(gTime, value);
	}

	public void setTotalIops(long value) {
		setAttributeValue(gTotalIops, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setTotalKbPerSecond(long value) {
		setAttributeValue(gTotalKbPerSecond, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setWriteIops(long value) {
		setAttributeValue(gWriteIops, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setWriteKbPerSecond(long value) {
		setAttributeValue(gWriteKbPerSecond, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setWriteLatency(long value) {
		setAttributeValue(gWriteLatency, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	/** The attributes of one IO sample, in the order they are stored. */
	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return new RallarelApiAttribute<?>[] { gScSerialNumber, gIndex, gTime, gReadIops, gWriteIops, gTotalIops, gReadKbPerSecond, gWriteKbPerSecond, gTotalKbPerSecond, gReadLatency, gWriteLatency, gAverageKbPerIo };
	}
}
