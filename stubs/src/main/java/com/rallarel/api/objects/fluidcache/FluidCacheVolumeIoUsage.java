// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheVolumeIoUsage extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gClusterName = new StringApiAttribute("ClusterName");
	public static final IntApiAttribute gReadHitPercent = new IntApiAttribute("ReadHitPercent");
	public static final IntApiAttribute gReadIops = new IntApiAttribute("ReadIops");
	public static final IntApiAttribute gReadKbPerSecond = new IntApiAttribute("ReadKbPerSecond");
	public static final IntApiAttribute gReadLatency = new IntApiAttribute("ReadLatency");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final IntApiAttribute gTotalIops = new IntApiAttribute("TotalIops");
	public static final IntApiAttribute gTotalKbPerSecond = new IntApiAttribute("TotalKbPerSecond");
	public static final StringApiAttribute gVolumeId = new StringApiAttribute("VolumeId");
	public static final IntApiAttribute gWriteHitPercent = new IntApiAttribute("WriteHitPercent");
	public static final IntApiAttribute gWriteIops = new IntApiAttribute("WriteIops");
	public static final IntApiAttribute gWriteKbPerSecond = new IntApiAttribute("WriteKbPerSecond");
	public static final IntApiAttribute gWriteLatency = new IntApiAttribute("WriteLatency");

	public FluidCacheVolumeIoUsage() {
	}

	public String getClusterName() {
		return getAttributeValue(gClusterName);
	}

	public void setClusterName(String value) {
		setAttributeValue(gClusterName, value);
	}

	public int getReadHitPercent() {
		return getInt(gReadHitPercent);
	}

	public void setReadHitPercent(long value) {
		setAttributeValue(gReadHitPercent, Integer.valueOf((int) value));
	}

	public int getReadIops() {
		return getInt(gReadIops);
	}

	public void setReadIops(long value) {
		setAttributeValue(gReadIops, Integer.valueOf((int) value));
	}

	public int getReadKbPerSecond() {
		return getInt(gReadKbPerSecond);
	}

	public void setReadKbPerSecond(long value) {
		setAttributeValue(gReadKbPerSecond, Integer.valueOf((int) value));
	}

	public int getReadLatency() {
		return getInt(gReadLatency);
	}

	public void setReadLatency(long value) {
		setAttributeValue(gReadLatency, Integer.valueOf((int) value));
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	public void setTime(Date value) {
		setAttributeValue(gTime, value);
	}

	public int getTotalIops() {
		return getInt(gTotalIops);
	}

	public void setTotalIops(long value) {
		setAttributeValue(gTotalIops, Integer.valueOf((int) value));
	}

	public int getTotalKbPerSecond() {
		return getInt(gTotalKbPerSecond);
	}

	public void setTotalKbPerSecond(long value) {
		setAttributeValue(gTotalKbPerSecond, Integer.valueOf((int) value));
	}

	public String getVolumeId() {
		return getAttributeValue(gVolumeId);
	}

	public void setVolumeId(String value) {
		setAttributeValue(gVolumeId, value);
	}

	public int getWriteHitPercent() {
		return getInt(gWriteHitPercent);
	}

	public void setWriteHitPercent(long value) {
		setAttributeValue(gWriteHitPercent, Integer.valueOf((int) value));
	}

	public int getWriteIops() {
		return getInt(gWriteIops);
	}

	public void setWriteIops(long value) {
		setAttributeValue(gWriteIops, Integer.valueOf((int) value));
	}

	public int getWriteKbPerSecond() {
		return getInt(gWriteKbPerSecond);
	}

	public void setWriteKbPerSecond(long value) {
		setAttributeValue(gWriteKbPerSecond, Integer.valueOf((int) value));
	}

	public int getWriteLatency() {
		return getInt(gWriteLatency);
	}

	public void setWriteLatency(long value) {
		setAttributeValue(gWriteLatency, Integer.valueOf((int) value));
	}

	public void setClusterId(String value) {
		setAttributeValue(gClusterId, value);
	}

	/** The attributes a sample of this type records, time first. */
	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return new RallarelApiAttribute<?>[] {gTime, gClusterId, gClusterName, gReadHitPercent, gReadIops, gReadKbPerSecond, gReadLatency, gTotalIops, gTotalKbPerSecond, gVolumeId, gWriteHitPercent, gWriteIops, gWriteKbPerSecond, gWriteLatency};
	}
}
