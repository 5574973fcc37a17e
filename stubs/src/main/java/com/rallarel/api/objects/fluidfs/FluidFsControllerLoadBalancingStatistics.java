// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

import java.util.Date;

/**
 * A Fluid FS cluster's controller load balancing statistics.
 */
public class FluidFsControllerLoadBalancingStatistics extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gController = new LongApiAttribute("Controller");
	public static final IntApiAttribute gCpuLoadPercentage = new IntApiAttribute("CpuLoadPercentage");
	public static final DateTimeApiAttribute gTimestamp = new DateTimeApiAttribute("Timestamp");
	public static final LongApiAttribute gTotalSmbConnections = new LongApiAttribute("TotalSmbConnections");

	public FluidFsControllerLoadBalancingStatistics() {
	}

	public long getController() {
		return getLong(gController);
	}

	public void setController(long value) {
		setAttributeValue(gController, Long.valueOf(value));
	}

	public int getCpuLoadPercentage() {
		return getInt(gCpuLoadPercentage);
	}

	public void setCpuLoadPercentage(int value) {
		setAttributeValue(gCpuLoadPercentage, Integer.valueOf(value));
	}

	public Date getTimestamp() {
		return getAttributeValue(gTimestamp);
	}

	public void setTimestamp(Date value) {
		setAttributeValue(gTimestamp, value);
	}

	public long getTotalSmbConnections() {
		return getLong(gTotalSmbConnections);
	}

	public void setTotalSmbConnections(long value) {
		setAttributeValue(gTotalSmbConnections, Long.valueOf(value));
	}

	/** The attributes of this type, for exports of its values. */
	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return RallarelApiAttribute.getAttributes(FluidFsControllerLoadBalancingStatistics.class).toArray(new RallarelApiAttribute<?>[0]);
	}
}
