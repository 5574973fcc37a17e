// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's NAS pool status.
 */
public class FluidFsNasPoolStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gDataReductionSaving = new SizeApiAttribute("DataReductionSaving");
	public static final LongApiAttribute gDataReductionSavingPercentage = new LongApiAttribute("DataReductionSavingPercentage");
	public static final SizeApiAttribute gNasPoolCapacity = new SizeApiAttribute("NasPoolCapacity");
	public static final LongApiAttribute gNumberOfClonedVolumes = new LongApiAttribute("NumberOfClonedVolumes");
	public static final LongApiAttribute gNumberOfNasVolumes = new LongApiAttribute("NumberOfNasVolumes");
	public static final LongApiAttribute gNumberOfNasVolumesWithDataReduction = new LongApiAttribute("NumberOfNasVolumesWithDataReduction");
	public static final LongApiAttribute gNumberOfNasVolumesWithReplications = new LongApiAttribute("NumberOfNasVolumesWithReplications");
	public static final LongApiAttribute gNumberOfNasVolumesWithSnapshots = new LongApiAttribute("NumberOfNasVolumesWithSnapshots");
	public static final LongApiAttribute gNumberOfNfsExports = new LongApiAttribute("NumberOfNfsExports");
	public static final LongApiAttribute gNumberOfSmbShares = new LongApiAttribute("NumberOfSmbShares");
	public static final LongApiAttribute gNumberOfSnapshots = new LongApiAttribute("NumberOfSnapshots");
	public static final SizeApiAttribute gOvercommittedSpace = new SizeApiAttribute("OvercommittedSpace");
	public static final SizeApiAttribute gTotalVolumeSpace = new SizeApiAttribute("TotalVolumeSpace");
	public static final SizeApiAttribute gUnusedReservedSpace = new SizeApiAttribute("UnusedReservedSpace");
	public static final SizeApiAttribute gUnusedSpace = new SizeApiAttribute("UnusedSpace");
	public static final SizeApiAttribute gUnusedUnreservedSpace = new SizeApiAttribute("UnusedUnreservedSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public FluidFsNasPoolStatus() {
		startSizesAtZero();
	}

	public StorageSize getNasPoolCapacity() {
		return getAttributeValue(gNasPoolCapacity);
	}

	public void setNasPoolCapacity(StorageSize value) {
		setAttributeValue(gNasPoolCapacity, value);
	}

	public StorageSize getUnusedSpace() {
		return getAttributeValue(gUnusedSpace);
	}

	public void setUnusedSpace(StorageSize value) {
		setAttributeValue(gUnusedSpace, value);
	}

	public StorageSize getUnusedUnreservedSpace() {
		return getAttributeValue(gUnusedUnreservedSpace);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}

	public void setUsedSpace(StorageSize value) {
		setAttributeValue(gUsedSpace, value);
	}

	/** Runs the get historical cluster capacity statistics list method on this NAS pool status. */
	public FluidFsClusterCapacityStatistics[] runGetHistoricalClusterCapacityStatisticsList(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		FluidFsNasPoolStatusGetHistoricalClusterCapacityStatisticsListMethod method = new FluidFsNasPoolStatusGetHistoricalClusterCapacityStatisticsListMethod(service, getInstanceId());
		method.setFilter(filter);
		return method.runMethod();
	}

	public String toDebugString() {
		return toShowList();
	}

	/** The get historical cluster capacity statistics list method of a NAS pool status. */
	public static class FluidFsNasPoolStatusGetHistoricalClusterCapacityStatisticsListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);

		public FluidFsNasPoolStatusGetHistoricalClusterCapacityStatisticsListMethod() {
		}

		public FluidFsNasPoolStatusGetHistoricalClusterCapacityStatisticsListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsClusterCapacityStatistics[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsClusterCapacityStatistics.class);
		}
	}
}
