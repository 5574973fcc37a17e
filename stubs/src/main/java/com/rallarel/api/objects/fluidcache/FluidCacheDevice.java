// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheDevice extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gCapacity = new SizeApiAttribute("Capacity");
	public static final StringApiAttribute gDeviceId = new StringApiAttribute("DeviceId");
	public static final EnumApiAttribute<StatusEnum> gDeviceStatus = new EnumApiAttribute<StatusEnum>("DeviceStatus", StatusEnum.class);
	public static final StringApiAttribute gDeviceType = new StringApiAttribute("DeviceType");
	public static final StringApiAttribute gDeviceTypeName = new StringApiAttribute("DeviceTypeName");
	public static final BooleanApiAttribute gFailurePredicated = new BooleanApiAttribute("FailurePredicated");
	public static final BooleanApiAttribute gInUse = new BooleanApiAttribute("InUse");
	public static final StringApiAttribute gInUseMessage = new StringApiAttribute("InUseMessage");
	public static final StringApiAttribute gServerId = new StringApiAttribute("ServerId");
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");
	public static final BooleanApiAttribute gUsedByCache = new BooleanApiAttribute("UsedByCache");
	public static final LongApiAttribute gWearLevel = new LongApiAttribute("WearLevel");
	public static final StringApiAttribute gWwn = new StringApiAttribute("Wwn");

	public FluidCacheDevice() {
	}

	public StorageSize getCapacity() {
		return getAttributeValue(gCapacity);
	}

	public String getDeviceId() {
		return getAttributeValue(gDeviceId);
	}

	public StatusEnum getDeviceStatus() {
		return getAttributeValue(gDeviceStatus);
	}

	public String getDeviceType() {
		return getAttributeValue(gDeviceType);
	}

	public String getDeviceTypeName() {
		return getAttributeValue(gDeviceTypeName);
	}

	public boolean isFailurePredicated() {
		return getBoolean(gFailurePredicated);
	}

	public boolean isInUse() {
		return getBoolean(gInUse);
	}

	public String getInUseMessage() {
		return getAttributeValue(gInUseMessage);
	}

	public String getServerId() {
		return getAttributeValue(gServerId);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}

	public boolean isUsedByCache() {
		return getBoolean(gUsedByCache);
	}

	public long getWearLevel() {
		return getLong(gWearLevel);
	}

	public String getWwn() {
		return getAttributeValue(gWwn);
	}

	/** A new reactivate method on this object. */
	public FluidCacheDeviceReactivateMethod getReactivateMethod(RallarelApiService service) {
		return new FluidCacheDeviceReactivateMethod(service, getInstanceId());
	}

	/** The cluster this object belongs to. */
	public FluidCacheCluster getCluster(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, FluidCacheCluster.class, getClusterId());
	}

	/** A new delete method on this object. */
	public FluidCacheDeviceDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidCacheDeviceDeleteMethod(service, getInstanceId());
	}

	/** The current storage usage of this object. */
	public FluidCacheDeviceStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidCacheDeviceStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheDeviceStorageUsage.gDeviceId, getDeviceId()));
	}

	/** The storage usage history of this object, the samples inside the filter's range. */
	public FluidCacheDeviceStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheDeviceStorageUsage> samples = new ArrayList<FluidCacheDeviceStorageUsage>();
		for (FluidCacheDeviceStorageUsage sample : listObjects(service, FluidCacheDeviceStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheDeviceStorageUsage.gDeviceId, getDeviceId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheDeviceStorageUsage.class, samples);
	}

	/** The IO usage history of this object, the samples inside the filter's range. */
	public FluidCacheDeviceIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheDeviceIoUsage> samples = new ArrayList<FluidCacheDeviceIoUsage>();
		for (FluidCacheDeviceIoUsage sample : listObjects(service, FluidCacheDeviceIoUsage.class, new GetListFilter().addAttributeFilter(FluidCacheDeviceIoUsage.gDeviceId, getDeviceId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheDeviceIoUsage.class, samples);
	}

	/** The delete method. */
	public static class FluidCacheDeviceDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheDeviceDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheDeviceDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The reactivate method. */
	public static class FluidCacheDeviceReactivateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheDeviceReactivateMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheDeviceReactivateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
