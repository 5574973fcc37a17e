// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * The advanced limits of a StorageCenter's replication QoS.
 */
public class ScReplicationQosAdvancedSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDestinationMaxIoCount = new LongApiAttribute("DestinationMaxIoCount");
	public static final LongApiAttribute gDestinationMaxSectorCount = new LongApiAttribute("DestinationMaxSectorCount");
	public static final LongApiAttribute gGlobalMaxIoCount = new LongApiAttribute("GlobalMaxIoCount");
	public static final LongApiAttribute gGlobalMaxSectorPerIo = new LongApiAttribute("GlobalMaxSectorPerIo");
	public static final LongApiAttribute gQueuePassMaxIoCount = new LongApiAttribute("QueuePassMaxIoCount");
	public static final LongApiAttribute gQueuePassMaxSectorCount = new LongApiAttribute("QueuePassMaxSectorCount");

	public ScReplicationQosAdvancedSettings() {
	}

	public long getDestinationMaxIoCount() {
		return getLong(gDestinationMaxIoCount);
	}

	public long getDestinationMaxSectorCount() {
		return getLong(gDestinationMaxSectorCount);
	}

	public long getGlobalMaxIoCount() {
		return getLong(gGlobalMaxIoCount);
	}

	public long getGlobalMaxSectorPerIo() {
		return getLong(gGlobalMaxSectorPerIo);
	}

	public long getQueuePassMaxIoCount() {
		return getLong(gQueuePassMaxIoCount);
	}

	public long getQueuePassMaxSectorCount() {
		return getLong(gQueuePassMaxSectorCount);
	}
}
