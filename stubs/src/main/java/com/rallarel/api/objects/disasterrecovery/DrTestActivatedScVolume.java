// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.disasterrecovery;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * A volume that a test disaster recovery activation created, which can be deleted once the test is done.
 */
public class DrTestActivatedScVolume extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gSourceScSerialNumber = new LongApiAttribute("SourceScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
	public static final InstanceApiAttribute<ScVolume> gTestDrActivatedVolume = new InstanceApiAttribute<ScVolume>("TestDrActivatedVolume", ScVolume.class);
	public static final DateTimeApiAttribute gDateTested = new DateTimeApiAttribute("DateTested");

	public DrTestActivatedScVolume() {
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

	/** The DrTestActivatedScVolumes the filter selects (all when it is null). */
	public static DrTestActivatedScVolume[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, DrTestActivatedScVolume.class, filter);
	}

	public DrTestActivatedScVolumeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new DrTestActivatedScVolumeDeleteMethod(service, this);
	}

	public static class DrTestActivatedScVolumeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrTestActivatedScVolumeDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}
}
