// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SaVmWareDatastoreMaxFileSizeEnum;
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
public class SaVmWareDatastore extends SaVolume {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDiskName = new StringApiAttribute("DiskName");
	public static final StringApiAttribute gMpioSetting = new StringApiAttribute("MpioSetting");
	public static final BooleanApiAttribute gRawDeviceMapping = new BooleanApiAttribute("RawDeviceMapping");
	public static final StringArrayApiAttribute gServerIndexes = new StringArrayApiAttribute("ServerIndexes");
	public static final StringApiAttribute gServers = new StringApiAttribute("Servers");
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");
	public static final InstanceApiAttribute<SaVmWareVCenterServer> gVCenter = new InstanceApiAttribute<SaVmWareVCenterServer>("VCenter", SaVmWareVCenterServer.class);
	public static final InstanceArrayApiAttribute<SaVmWareVirtualMachine> gVirtualMachines = new InstanceArrayApiAttribute<SaVmWareVirtualMachine>("VirtualMachines", SaVmWareVirtualMachine.class);

	public SaVmWareDatastore() {
	}

	public String getDiskName() {
		return getAttributeValue(gDiskName);
	}

	public String getMpioSetting() {
		return getAttributeValue(gMpioSetting);
	}

	public boolean isRawDeviceMapping() {
		return getBoolean(gRawDeviceMapping);
	}

	public long[] getServerIndexes() {
		return ApiValues.toLongs(getAttributeValue(gServerIndexes));
	}

	public String getServers() {
		return getAttributeValue(gServers);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}

	public RallarelApiObjectInstance<SaVmWareVCenterServer> getVCenter() {
		return getAttributeValue(gVCenter);
	}

	/** The SaVmWareDatastore objects the filter selects (all when it is null). */
	public static SaVmWareDatastore[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaVmWareDatastore.class, filter);
	}

	/** A new delete method on this object. */
	public SaVmWareDatastoreDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaVmWareDatastoreDeleteMethod(service, getInstanceId());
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

	/** The paths of this datastore. */
	public SaVmWareDatastorePath[] getPathList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaVmWareDatastorePath.class, new GetListFilter().addAttributeFilter(SaVmWareDatastorePath.gDatastoreIndex, getIndex()));
	}

	/** The virtual machines on this datastore. */
	public SaVmWareVirtualMachine[] getVirtualMachineList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, SaVmWareVirtualMachine.class, getAttributeValue(gVirtualMachines));
	}

	/** The virtual disks on this datastore. */
	public SaVmWareVirtualDisk[] getVirtualDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaVmWareVirtualDisk.class, new GetListFilter().addAttributeFilter(SaVmWareVirtualDisk.gDatastoreIndex, getIndex()));
	}

	/** A new create method. */
	public static SaVmWareDatastoreCreateMethod getCreateMethod(RallarelApiService service, SaVmWareCluster cluster, SaVmWareDatastoreMaxFileSizeEnum maxFileSize, String name, StorageSize totalSpace) {
		SaVmWareDatastoreCreateMethod method = new SaVmWareDatastoreCreateMethod(service);
		method.setCluster(cluster);
		method.setMaxFileSize(maxFileSize);
		method.setName(name);
		method.setTotalSpace(totalSpace);
		return method;
	}

	/** A new create method. */
	public static SaVmWareDatastoreCreateMethod getCreateMethod(RallarelApiService service, SaVmWareDatastoreMaxFileSizeEnum maxFileSize, String name, SaVmWareEsxServer server, StorageSize totalSpace) {
		SaVmWareDatastoreCreateMethod method = new SaVmWareDatastoreCreateMethod(service);
		method.setMaxFileSize(maxFileSize);
		method.setName(name);
		method.setServer(server);
		method.setTotalSpace(totalSpace);
		return method;
	}

	/** A new expand method on this object. */
	public SaVmWareDatastoreExpandMethod getExpandMethod(RallarelApiService service, StorageSize newSize) {
		SaVmWareDatastoreExpandMethod method = new SaVmWareDatastoreExpandMethod(service, getInstanceId());
		method.setNewSize(newSize);
		return method;
	}

	/** The create method. */
	public static class SaVmWareDatastoreCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<SaVmWareCluster> gCluster = new InstanceApiAttribute<SaVmWareCluster>("Cluster", SaVmWareCluster.class);
		public static final InstanceApiAttribute<ScVolume> gExistingScVolume = new InstanceApiAttribute<ScVolume>("ExistingScVolume", ScVolume.class);
		public static final EnumApiAttribute<SaVmWareDatastoreMaxFileSizeEnum> gMaxFileSize = new EnumApiAttribute<SaVmWareDatastoreMaxFileSizeEnum>("MaxFileSize", SaVmWareDatastoreMaxFileSizeEnum.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final MethodObjectApiAttribute<ScAdvancedMapping> gScAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("ScAdvancedMapping", ScAdvancedMapping.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gScVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("ScVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<SaVmWareEsxServer> gServer = new InstanceApiAttribute<SaVmWareEsxServer>("Server", SaVmWareEsxServer.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");

		public SaVmWareDatastoreCreateMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareDatastoreCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaVmWareDatastoreCreateMethod(RallarelApiService service, SaVmWareDatastoreMaxFileSizeEnum maxFileSize, String name, RallarelApiObjectInstance<SaVmWareEsxServer> server, StorageSize totalSpace) {
			super(service);
			setMaxFileSize(maxFileSize);
			setName(name);
			setAttributeValue(gServer, server);
			setTotalSpace(totalSpace);
		}

		public RallarelApiObjectInstance<SaVmWareCluster> getCluster() {
			return getAttributeValue(gCluster);
		}

		public void setCluster(SaVmWareCluster value) {
			setAttributeValue(gCluster, value == null ? null : new RallarelApiObjectInstance<SaVmWareCluster>(value));
		}

		public RallarelApiObjectInstance<ScVolume> getExistingScVolume() {
			return getAttributeValue(gExistingScVolume);
		}

		public void setExistingScVolume(ScVolume value) {
			setAttributeValue(gExistingScVolume, value == null ? null : new RallarelApiObjectInstance<ScVolume>(value));
		}

		public SaVmWareDatastoreMaxFileSizeEnum getMaxFileSize() {
			return getAttributeValue(gMaxFileSize);
		}

		public void setMaxFileSize(SaVmWareDatastoreMaxFileSizeEnum value) {
			setAttributeValue(gMaxFileSize, value);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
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

		public RallarelApiObjectInstance<SaVmWareEsxServer> getServer() {
			return getAttributeValue(gServer);
		}

		public void setServer(SaVmWareEsxServer value) {
			setAttributeValue(gServer, value == null ? null : new RallarelApiObjectInstance<SaVmWareEsxServer>(value));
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

	/** The delete method. */
	public static class SaVmWareDatastoreDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDeleteScVolume = new BooleanApiAttribute("DeleteScVolume");
		public static final BooleanApiAttribute gPutScVolumeInRecycleBin = new BooleanApiAttribute("PutScVolumeInRecycleBin");
		public static final BooleanApiAttribute gRemoveScMappings = new BooleanApiAttribute("RemoveScMappings");

		public SaVmWareDatastoreDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareDatastoreDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isDeleteScVolume() {
			return getBoolean(gDeleteScVolume);
		}

		public void setDeleteScVolume(boolean value) {
			setAttributeValue(gDeleteScVolume, Boolean.valueOf(value));
		}

		public boolean isPutScVolumeInRecycleBin() {
			return getBoolean(gPutScVolumeInRecycleBin);
		}

		public void setPutScVolumeInRecycleBin(boolean value) {
			setAttributeValue(gPutScVolumeInRecycleBin, Boolean.valueOf(value));
		}

		public boolean isRemoveScMappings() {
			return getBoolean(gRemoveScMappings);
		}

		public void setRemoveScMappings(boolean value) {
			setAttributeValue(gRemoveScMappings, Boolean.valueOf(value));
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

	/** The expand method. */
	public static class SaVmWareDatastoreExpandMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final SizeApiAttribute gNewSize = new SizeApiAttribute("NewSize");

		public SaVmWareDatastoreExpandMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareDatastoreExpandMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public StorageSize getNewSize() {
			return getAttributeValue(gNewSize);
		}

		public void setNewSize(StorageSize value) {
			setAttributeValue(gNewSize, value);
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
