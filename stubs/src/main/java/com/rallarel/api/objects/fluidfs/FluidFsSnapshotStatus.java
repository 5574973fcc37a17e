// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

/**
 * A Fluid FS cluster's snapshot status.
 */
public class FluidFsSnapshotStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gCreationTime = new DateTimeApiAttribute("CreationTime");
	public static final LongApiAttribute gNumberOfClones = new LongApiAttribute("NumberOfClones");
	public static final SizeApiAttribute gSizeWritten = new SizeApiAttribute("SizeWritten");
	public static final LongApiAttribute gSnapshotId = new LongApiAttribute("SnapshotId");
	public static final StringApiAttribute gUuid = new StringApiAttribute("Uuid");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	/** The snapshot's name (a clone's Base Snapshot column reads it off the status). */
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public FluidFsSnapshotStatus() {
	}

	public long getSnapshotId() {
		return getLong(gSnapshotId);
	}

	public String getUuid() {
		return getAttributeValue(gUuid);
	}
}
