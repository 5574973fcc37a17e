// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;

/** One IO sample of a controller. */
public class ScControllerIoUsage extends ScIoUsageObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gCpuPercentUsage = new IntApiAttribute("CpuPercentUsage");
	public static final IntApiAttribute gMemoryPercentUsage = new IntApiAttribute("MemoryPercentUsage");

	public ScControllerIoUsage() {
	}

	public long getCpuPercentUsage() {
		return getLong(gCpuPercentUsage);
	}

	public long getMemoryPercentUsage() {
		return getLong(gMemoryPercentUsage);
	}

	public void setCpuPercentUsage(long value) {
		setAttributeValue(gCpuPercentUsage, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	public void setMemoryPercentUsage(long value) {
		setAttributeValue(gMemoryPercentUsage, Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value))));
	}

	/** The attributes of one IO sample, as they are stored. */
	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return attributeList(ScControllerIoUsage.class);
	}
}
