// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;

/** A port of an enclosure IO module; it can sit on a topology loop. */
public class ScEnclosureIoPort extends ScTopologyObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gIoModuleIndex = new LongApiAttribute("IoModuleIndex");
	public static final LongApiAttribute gIoPortPosition = new LongApiAttribute("IoPortPosition");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gPhyLaneStatus = new StringApiAttribute("PhyLaneStatus");

	public ScEnclosureIoPort() {
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getIoModuleIndex() {
		return getLong(gIoModuleIndex);
	}

	public long getIoPortPosition() {
		return getLong(gIoPortPosition);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getPhyLaneStatus() {
		return getAttributeValue(gPhyLaneStatus);
	}
}
