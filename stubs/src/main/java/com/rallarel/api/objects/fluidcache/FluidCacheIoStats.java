// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.types.GetListFilter;

/**
 * Raw IO counters of one cluster object (device or volume), from which the client computes rates.
 */
public class FluidCacheIoStats extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gObjectId = new StringApiAttribute("ObjectId");
	public static final LongApiAttribute gReadHits = new LongApiAttribute("ReadHits");
	public static final LongApiAttribute gReadIos = new LongApiAttribute("ReadIos");
	public static final LongApiAttribute gReadKb = new LongApiAttribute("ReadKb");
	public static final LongApiAttribute gReadLatencyRaw = new LongApiAttribute("ReadLatencyRaw");
	public static final StringApiAttribute gStatsType = new StringApiAttribute("StatsType");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final LongApiAttribute gWriteHits = new LongApiAttribute("WriteHits");
	public static final LongApiAttribute gWriteIos = new LongApiAttribute("WriteIos");
	public static final LongApiAttribute gWriteKb = new LongApiAttribute("WriteKb");
	public static final LongApiAttribute gWriteLatencyRaw = new LongApiAttribute("WriteLatencyRaw");

	public FluidCacheIoStats() {
	}

	public String getObjectId() {
		return getAttributeValue(gObjectId);
	}

	public void setObjectId(String value) {
		setAttributeValue(gObjectId, value);
	}

	public long getReadHits() {
		return getLong(gReadHits);
	}

	public void setReadHits(long value) {
		setAttributeValue(gReadHits, Long.valueOf(value));
	}

	public long getReadIos() {
		return getLong(gReadIos);
	}

	public void setReadIos(long value) {
		setAttributeValue(gReadIos, Long.valueOf(value));
	}

	public long getReadKb() {
		return getLong(gReadKb);
	}

	public void setReadKb(long value) {
		setAttributeValue(gReadKb, Long.valueOf(value));
	}

	public long getReadLatencyRaw() {
		return getLong(gReadLatencyRaw);
	}

	public void setReadLatencyRaw(long value) {
		setAttributeValue(gReadLatencyRaw, Long.valueOf(value));
	}

	public String getStatsType() {
		return getAttributeValue(gStatsType);
	}

	/** When the counters were read; time 0 while not set (the charting tab sums samples into new objects and tests for it). */
	public Date getTime() {
		Date time = getAttributeValue(gTime);
		return time == null ? new Date(0) : time;
	}

	public void setTime(Date value) {
		setAttributeValue(gTime, value);
	}

	public long getWriteHits() {
		return getLong(gWriteHits);
	}

	public void setWriteHits(long value) {
		setAttributeValue(gWriteHits, Long.valueOf(value));
	}

	public long getWriteIos() {
		return getLong(gWriteIos);
	}

	public void setWriteIos(long value) {
		setAttributeValue(gWriteIos, Long.valueOf(value));
	}

	public long getWriteKb() {
		return getLong(gWriteKb);
	}

	public void setWriteKb(long value) {
		setAttributeValue(gWriteKb, Long.valueOf(value));
	}

	public long getWriteLatencyRaw() {
		return getLong(gWriteLatencyRaw);
	}

	public void setWriteLatencyRaw(long value) {
		setAttributeValue(gWriteLatencyRaw, Long.valueOf(value));
	}

	public void setClusterId(String value) {
		setAttributeValue(gClusterId, value);
	}

	/** The raw IO counters of the cluster's devices. */
	public static FluidCacheIoStats[] runGetDeviceStats(RallarelApiService service, String clusterId) throws RallarelApiMethodException {
		return listArray(service, FluidCacheIoStats.class, new GetListFilter().addAttributeFilter(FluidCacheIoStats.gClusterId, clusterId).addAttributeFilter(FluidCacheIoStats.gStatsType, "Device"));
	}

	/** The raw IO counters of the cluster's volumes. */
	public static FluidCacheIoStats[] runGetVolumeStats(RallarelApiService service, String clusterId) throws RallarelApiMethodException {
		return listArray(service, FluidCacheIoStats.class, new GetListFilter().addAttributeFilter(FluidCacheIoStats.gClusterId, clusterId).addAttributeFilter(FluidCacheIoStats.gStatsType, "Volume"));
	}
}
