// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SaWindowsVolumeAllocationSizeEnum;
import com.rallarel.api.enums.SaWindowsVolumeFormatTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsClusterVolume extends SaVolume {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gCluster = new StringApiAttribute("Cluster");
	public static final LongApiAttribute gClusterIndex = new LongApiAttribute("ClusterIndex");
	public static final BooleanApiAttribute gClusterSharedVolume = new BooleanApiAttribute("ClusterSharedVolume");
	public static final BooleanApiAttribute gInQuorum = new BooleanApiAttribute("InQuorum");
	public static final StringApiAttribute gOwner = new StringApiAttribute("Owner");
	public static final StringArrayApiAttribute gPath = new StringArrayApiAttribute("Path");

	public SaWindowsClusterVolume() {
	}

	public String getCluster() {
		return getAttributeValue(gCluster);
	}

	public long getClusterIndex() {
		return getLong(gClusterIndex);
	}

	public boolean isClusterSharedVolume() {
		return getBoolean(gClusterSharedVolume);
	}

	public boolean isInQuorum() {
		return getBoolean(gInQuorum);
	}

	public String getOwner() {
		return getAttributeValue(gOwner);
	}

	public String[] getPath() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gPath)));
	}

	/** The SaWindowsClusterVolume objects the filter selects (all when it is null). */
	public static SaWindowsClusterVolume[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaWindowsClusterVolume.class, filter);
	}

	/** The storage usage history of this volume, the samples inside the filter's range. */
	public SaVolumeStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<SaVolumeStorageUsage> samples = new ArrayList<SaVolumeStorageUsage>();
		for (SaVolumeStorageUsage sample : listObjects(service, SaVolumeStorageUsage.class, new GetListFilter().addAttributeFilter(SaVolumeStorageUsage.gVolumeIndex, getIndex()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(SaVolumeStorageUsage.class, samples);
	}

	/** A new create method. */
	public static SaWindowsClusterVolumeCreateMethod getCreateMethod(RallarelApiService service, SaWindowsCluster cluster, String label, StorageSize totalSpace) {
		SaWindowsClusterVolumeCreateMethod method = new SaWindowsClusterVolumeCreateMethod(service);
		method.setCluster(cluster);
		method.setLabel(label);
		method.setTotalSpace(totalSpace);
		return method;
	}

	/** The create method. */
	public static class SaWindowsClusterVolumeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<SaWindowsVolumeAllocationSizeEnum> gAllocationSize = new EnumApiAttribute<SaWindowsVolumeAllocationSizeEnum>("AllocationSize", SaWindowsVolumeAllocationSizeEnum.class);
		public static final InstanceApiAttribute<SaWindowsCluster> gCluster = new InstanceApiAttribute<SaWindowsCluster>("Cluster", SaWindowsCluster.class);
		public static final InstanceApiAttribute<ScVolume> gExistingScVolume = new InstanceApiAttribute<ScVolume>("ExistingScVolume", ScVolume.class);
		public static final EnumApiAttribute<SaWindowsVolumeFormatTypeEnum> gFormatType = new EnumApiAttribute<SaWindowsVolumeFormatTypeEnum>("FormatType", SaWindowsVolumeFormatTypeEnum.class);
		public static final StringApiAttribute gLabel = new StringApiAttribute("Label");
		public static final MethodObjectApiAttribute<ScAdvancedMapping> gScAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("ScAdvancedMapping", ScAdvancedMapping.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gScVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("ScVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");

		public SaWindowsClusterVolumeCreateMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsClusterVolumeCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaWindowsClusterVolumeCreateMethod(RallarelApiService service, RallarelApiObjectInstance<SaWindowsCluster> cluster, String label, StorageSize totalSpace) {
			super(service);
			setAttributeValue(gCluster, cluster);
			setLabel(label);
			setTotalSpace(totalSpace);
		}

		public SaWindowsVolumeAllocationSizeEnum getAllocationSize() {
			return getAttributeValue(gAllocationSize);
		}

		public void setAllocationSize(SaWindowsVolumeAllocationSizeEnum value) {
			setAttributeValue(gAllocationSize, value);
		}

		public RallarelApiObjectInstance<SaWindowsCluster> getCluster() {
			return getAttributeValue(gCluster);
		}

		public void setCluster(SaWindowsCluster value) {
			setAttributeValue(gCluster, value == null ? null : new RallarelApiObjectInstance<SaWindowsCluster>(value));
		}

		public RallarelApiObjectInstance<ScVolume> getExistingScVolume() {
			return getAttributeValue(gExistingScVolume);
		}

		public void setExistingScVolume(ScVolume value) {
			setAttributeValue(gExistingScVolume, value == null ? null : new RallarelApiObjectInstance<ScVolume>(value));
		}

		public SaWindowsVolumeFormatTypeEnum getFormatType() {
			return getAttributeValue(gFormatType);
		}

		public void setFormatType(SaWindowsVolumeFormatTypeEnum value) {
			setAttributeValue(gFormatType, value);
		}

		public String getLabel() {
			return getAttributeValue(gLabel);
		}

		public void setLabel(String value) {
			setAttributeValue(gLabel, value);
		}

		public ScAdvancedMapping getScAdvancedMapping() {
			return getAttributeValue(gScAdvancedMapping);
		}

		public void setScAdvancedMapping(ScAdvancedMapping value) {
			setAttributeValue(gScAdvancedMapping, value);
		}

		public ScVolumeCreateAttributes getScVolumeAttributes() {
			return getAttributeValue(gScVolumeAttributes);
		}

		public void setScVolumeAttributes(ScVolumeCreateAttributes value) {
			setAttributeValue(gScVolumeAttributes, value);
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public void setStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
			setAttributeValue(gStorageCenter, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : new RallarelApiObjectInstance<StorageCenter>(value));
		}

		public StorageSize getTotalSpace() {
			return getAttributeValue(gTotalSpace);
		}

		public void setTotalSpace(StorageSize value) {
			setAttributeValue(gTotalSpace, value);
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
