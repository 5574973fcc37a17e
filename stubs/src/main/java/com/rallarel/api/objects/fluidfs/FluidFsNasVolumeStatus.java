// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

/**
 * A Fluid FS cluster's NAS volume status.
 */
public class FluidFsNasVolumeStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gCloneSpaceStatus = new StringApiAttribute("CloneSpaceStatus");
	public static final DateTimeApiAttribute gCreationTime = new DateTimeApiAttribute("CreationTime");
	public static final SizeApiAttribute gDataReductionSaving = new SizeApiAttribute("DataReductionSaving");
	public static final LongApiAttribute gDataReductionSavingPercentage = new LongApiAttribute("DataReductionSavingPercentage");
	public static final BooleanApiAttribute gMetadataRedundancyEnabled = new BooleanApiAttribute("MetadataRedundancyEnabled");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final LongApiAttribute gNumberOfSnapshots = new LongApiAttribute("NumberOfSnapshots");
	public static final SizeApiAttribute gOverCommittedSpace = new SizeApiAttribute("OverCommittedSpace");
	public static final EnumApiAttribute<FluidFsVolumeReplicationStatusEnum> gReplicationStatus = new EnumApiAttribute<FluidFsVolumeReplicationStatusEnum>("ReplicationStatus", FluidFsVolumeReplicationStatusEnum.class);
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final SizeApiAttribute gSnapshotSpace = new SizeApiAttribute("SnapshotSpace");
	public static final SizeApiAttribute gUnusedReservedSpace = new SizeApiAttribute("UnusedReservedSpace");
	public static final SizeApiAttribute gUnusedSpace = new SizeApiAttribute("UnusedSpace");
	public static final SizeApiAttribute gUnusedUnreservedSpace = new SizeApiAttribute("UnusedUnreservedSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public FluidFsNasVolumeStatus() {
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public FluidFsVolumeReplicationStatusEnum getReplicationStatus() {
		return getAttributeValue(gReplicationStatus);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public StorageSize getSnapshotSpace() {
		return getAttributeValue(gSnapshotSpace);
	}

	public StorageSize getUnusedSpace() {
		return getAttributeValue(gUnusedSpace);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}

	/** Runs the get historical NAS volume statistics method on this NAS volume status. */
	public FluidFsVolumesCapacity[] runGetHistoricalNasVolumeStatistics(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		FluidFsNasVolumeStatusGetHistoricalNasVolumeStatisticsMethod method = new FluidFsNasVolumeStatusGetHistoricalNasVolumeStatisticsMethod(service, getInstanceId());
		method.setFilter(filter);
		return method.runMethod();
	}

	/** The get historical NAS volume statistics method of a NAS volume status. */
	public static class FluidFsNasVolumeStatusGetHistoricalNasVolumeStatisticsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);

		public FluidFsNasVolumeStatusGetHistoricalNasVolumeStatisticsMethod() {
		}

		public FluidFsNasVolumeStatusGetHistoricalNasVolumeStatisticsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsVolumesCapacity[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsVolumesCapacity.class);
		}
	}
}
