// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.disasterrecovery;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * The replications from one StorageCenter to another, with the restore points saved for them.
 */
public class DrScReplicationControl extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gSourceScSerialNumber = new LongApiAttribute("SourceScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
	public static final LongApiAttribute gNumberRestorePointsSaved = new LongApiAttribute("NumberRestorePointsSaved");

	public DrScReplicationControl() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getSourceScSerialNumber() {
		return getLong(gSourceScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getSourceStorageCenter() {
		return getAttributeValue(gSourceStorageCenter);
	}

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
		return getAttributeValue(gDestinationStorageCenter);
	}

	/** The DrScReplicationControls the filter selects (all when it is null). */
	public static DrScReplicationControl[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, DrScReplicationControl.class, filter);
	}

	/** The restore points of the replications from the source to the destination. */
	public DrScReplicationRestorePoint[] getRestorePointList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, DrScReplicationRestorePoint.class, new GetListFilter().addAttributeFilter(DrScReplicationRestorePoint.gSourceScSerialNumber, getSourceScSerialNumber()).addAttributeFilter(DrScReplicationRestorePoint.gDestinationScSerialNumber, getDestinationScSerialNumber()));
	}
}
