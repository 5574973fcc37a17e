// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidCacheDataPolicyEnum;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheVolume extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidCacheVolumePolicyEnum> gConfiguredPolicy = new EnumApiAttribute<FluidCacheVolumePolicyEnum>("ConfiguredPolicy", FluidCacheVolumePolicyEnum.class);
	public static final EnumApiAttribute<FluidCacheVolumePolicyEnum> gCurrentPolicy = new EnumApiAttribute<FluidCacheVolumePolicyEnum>("CurrentPolicy", FluidCacheVolumePolicyEnum.class);
	public static final EnumApiAttribute<FluidCacheDataPolicyEnum> gDataPolicy = new EnumApiAttribute<FluidCacheDataPolicyEnum>("DataPolicy", FluidCacheDataPolicyEnum.class);
	public static final BooleanApiAttribute gFlushing = new BooleanApiAttribute("Flushing");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final InstanceApiAttribute<ScVolume> gScVolume = new InstanceApiAttribute<ScVolume>("ScVolume", ScVolume.class);
	public static final StringApiAttribute gSerialNumber = new StringApiAttribute("SerialNumber");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");
	public static final StringApiAttribute gVolumeId = new StringApiAttribute("VolumeId");
	public static final EnumApiAttribute<StatusEnum> gVolumeStatus = new EnumApiAttribute<StatusEnum>("VolumeStatus", StatusEnum.class);

	public FluidCacheVolume() {
	}

	public FluidCacheVolumePolicyEnum getConfiguredPolicy() {
		return getAttributeValue(gConfiguredPolicy);
	}

	public FluidCacheVolumePolicyEnum getCurrentPolicy() {
		return getAttributeValue(gCurrentPolicy);
	}

	public FluidCacheDataPolicyEnum getDataPolicy() {
		return getAttributeValue(gDataPolicy);
	}

	public boolean isFlushing() {
		return getBoolean(gFlushing);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public RallarelApiObjectInstance<ScVolume> getScVolume() {
		return getAttributeValue(gScVolume);
	}

	public String getSerialNumber() {
		return getAttributeValue(gSerialNumber);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}

	public String getVolumeId() {
		return getAttributeValue(gVolumeId);
	}

	public StatusEnum getVolumeStatus() {
		return getAttributeValue(gVolumeStatus);
	}

	/** The Storage Center volume this volume caches. */
	public ScVolume getScVolume(RallarelApiService service) throws RallarelApiMethodException {
		return getAttributeValue(gScVolume) == null ? null : getAttributeValue(gScVolume).getObject(service);
	}

	/** A new reactivate method on this object. */
	public FluidCacheVolumeReactivateMethod getReactivateMethod(RallarelApiService service) {
		return new FluidCacheVolumeReactivateMethod(service, getInstanceId());
	}

	/** The current storage usage of this object. */
	public FluidCacheVolumeStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidCacheVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheVolumeStorageUsage.gVolumeId, getVolumeId()));
	}

	/** The storage usage history of this object, the samples inside the filter's range. */
	public FluidCacheVolumeStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheVolumeStorageUsage> samples = new ArrayList<FluidCacheVolumeStorageUsage>();
		for (FluidCacheVolumeStorageUsage sample : listObjects(service, FluidCacheVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheVolumeStorageUsage.gVolumeId, getVolumeId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheVolumeStorageUsage.class, samples);
	}

	/** The IO usage history of this object, the samples inside the filter's range. */
	public FluidCacheVolumeIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheVolumeIoUsage> samples = new ArrayList<FluidCacheVolumeIoUsage>();
		for (FluidCacheVolumeIoUsage sample : listObjects(service, FluidCacheVolumeIoUsage.class, new GetListFilter().addAttributeFilter(FluidCacheVolumeIoUsage.gVolumeId, getVolumeId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheVolumeIoUsage.class, samples);
	}

	/** A new delete method on this object. */
	public FluidCacheVolumeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidCacheVolumeDeleteMethod(service, getInstanceId());
	}

	/** The delete method. */
	public static class FluidCacheVolumeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDeleteScVolume = new BooleanApiAttribute("DeleteScVolume");

		public FluidCacheVolumeDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheVolumeDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isDeleteScVolume() {
			return getBoolean(gDeleteScVolume);
		}

		public void setDeleteScVolume(boolean value) {
			setAttributeValue(gDeleteScVolume, Boolean.valueOf(value));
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
	public static class FluidCacheVolumeReactivateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheVolumeReactivateMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheVolumeReactivateMethod(RallarelApiService service, String instanceId) {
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
