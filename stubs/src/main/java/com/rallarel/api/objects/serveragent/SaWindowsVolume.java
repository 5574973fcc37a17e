// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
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
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsVolume extends SaVolume {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gClusterVolumeIndex = new LongApiAttribute("ClusterVolumeIndex");
	public static final StringApiAttribute gLabel = new StringApiAttribute("Label");
	public static final DateTimeApiAttribute gLastSpaceRecovery = new DateTimeApiAttribute("LastSpaceRecovery");
	public static final StringApiAttribute gMpioSetting = new StringApiAttribute("MpioSetting");
	public static final InstanceApiAttribute<SaWindowsServer> gServer = new InstanceApiAttribute<SaWindowsServer>("Server", SaWindowsServer.class);
	public static final MethodObjectApiAttribute<SpaceRecoverySchedule> gSpaceRecoverySchedule = new MethodObjectApiAttribute<SpaceRecoverySchedule>("SpaceRecoverySchedule", SpaceRecoverySchedule.class);
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");
	public static final BooleanApiAttribute gSupportsSpaceRecovery = new BooleanApiAttribute("SupportsSpaceRecovery");
	public static final BooleanApiAttribute gSupportsTrim = new BooleanApiAttribute("SupportsTrim");
	public static final BooleanApiAttribute gUseServerSpaceRecoverySchedule = new BooleanApiAttribute("UseServerSpaceRecoverySchedule");
	public static final InstanceArrayApiAttribute<SaWindowsVirtualMachine> gVirtualMachines = new InstanceArrayApiAttribute<SaWindowsVirtualMachine>("VirtualMachines", SaWindowsVirtualMachine.class);

	public SaWindowsVolume() {
	}

	public long getClusterVolumeIndex() {
		return getLong(gClusterVolumeIndex);
	}

	public String getLabel() {
		return getAttributeValue(gLabel);
	}

	public Date getLastSpaceRecovery() {
		return getAttributeValue(gLastSpaceRecovery);
	}

	public String getMpioSetting() {
		return getAttributeValue(gMpioSetting);
	}

	public RallarelApiObjectInstance<SaWindowsServer> getServer() {
		return getAttributeValue(gServer);
	}

	public SpaceRecoverySchedule getSpaceRecoverySchedule() {
		return getAttributeValue(gSpaceRecoverySchedule);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}

	public boolean isSupportsSpaceRecovery() {
		return getBoolean(gSupportsSpaceRecovery);
	}

	public boolean isSupportsTrim() {
		return getBoolean(gSupportsTrim);
	}

	public boolean isUseServerSpaceRecoverySchedule() {
		return getBoolean(gUseServerSpaceRecoverySchedule);
	}

	/** The SaWindowsVolume objects the filter selects (all when it is null). */
	public static SaWindowsVolume[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaWindowsVolume.class, filter);
	}

	/** A new space recovery method on this object. */
	public SaWindowsVolumeSpaceRecoveryMethod getSpaceRecoveryMethod(RallarelApiService service) {
		return new SaWindowsVolumeSpaceRecoveryMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public SaWindowsVolumeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaWindowsVolumeDeleteMethod(service, getInstanceId());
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

	/** The space recovery runs of this object. */
	public SaSpaceRecoveryRun[] getSpaceRecoveryRunList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaSpaceRecoveryRun.class, new GetListFilter().addAttributeFilter(SaSpaceRecoveryRun.gVolumeIndex, getIndex()));
	}

	/** The virtual machines on this volume. */
	public SaWindowsVirtualMachine[] getVirtualMachineList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, SaWindowsVirtualMachine.class, getAttributeValue(gVirtualMachines));
	}

	/** The virtual disks on this volume. */
	public SaWindowsVirtualDisk[] getVirtualDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaWindowsVirtualDisk.class, new GetListFilter().addAttributeFilter(SaWindowsVirtualDisk.gVolumeIndex, getIndex()));
	}

	/** A new create method. */
	public static SaWindowsVolumeCreateMethod getCreateMethod(RallarelApiService service, String label, SaWindowsServer server, StorageSize totalSpace) {
		SaWindowsVolumeCreateMethod method = new SaWindowsVolumeCreateMethod(service);
		method.setLabel(label);
		method.setServer(server);
		method.setTotalSpace(totalSpace);
		return method;
	}

	/** The Storage Center volumes this object uses. */
	public ScVolume[] getScVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScVolume.class, getAttributeValue(gScVolumes));
	}

	/** A new modify method on this object. */
	public SaWindowsVolumeModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaWindowsVolumeModifyMethod(service, getInstanceId());
	}

	/** The create method. */
	public static class SaWindowsVolumeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<SaWindowsVolumeAllocationSizeEnum> gAllocationSize = new EnumApiAttribute<SaWindowsVolumeAllocationSizeEnum>("AllocationSize", SaWindowsVolumeAllocationSizeEnum.class);
		public static final StringApiAttribute gDriveOrMountPoint = new StringApiAttribute("DriveOrMountPoint");
		public static final InstanceApiAttribute<ScVolume> gExistingScVolume = new InstanceApiAttribute<ScVolume>("ExistingScVolume", ScVolume.class);
		public static final EnumApiAttribute<SaWindowsVolumeFormatTypeEnum> gFormatType = new EnumApiAttribute<SaWindowsVolumeFormatTypeEnum>("FormatType", SaWindowsVolumeFormatTypeEnum.class);
		public static final StringApiAttribute gLabel = new StringApiAttribute("Label");
		public static final MethodObjectApiAttribute<ScAdvancedMapping> gScAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("ScAdvancedMapping", ScAdvancedMapping.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gScVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("ScVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<SaWindowsServer> gServer = new InstanceApiAttribute<SaWindowsServer>("Server", SaWindowsServer.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");
		public static final BooleanApiAttribute gUseMountPoint = new BooleanApiAttribute("UseMountPoint");

		public SaWindowsVolumeCreateMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsVolumeCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaWindowsVolumeCreateMethod(RallarelApiService service, String label, RallarelApiObjectInstance<SaWindowsServer> server, StorageSize totalSpace) {
			super(service);
			setLabel(label);
			setAttributeValue(gServer, server);
			setTotalSpace(totalSpace);
		}

		public SaWindowsVolumeAllocationSizeEnum getAllocationSize() {
			return getAttributeValue(gAllocationSize);
		}

		public void setAllocationSize(SaWindowsVolumeAllocationSizeEnum value) {
			setAttributeValue(gAllocationSize, value);
		}

		public String getDriveOrMountPoint() {
			return getAttributeValue(gDriveOrMountPoint);
		}

		public void setDriveOrMountPoint(String value) {
			setAttributeValue(gDriveOrMountPoint, value);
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

		public RallarelApiObjectInstance<SaWindowsServer> getServer() {
			return getAttributeValue(gServer);
		}

		public void setServer(SaWindowsServer value) {
			setAttributeValue(gServer, value == null ? null : new RallarelApiObjectInstance<SaWindowsServer>(value));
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

		public boolean isUseMountPoint() {
			return getBoolean(gUseMountPoint);
		}

		public void setUseMountPoint(boolean value) {
			setAttributeValue(gUseMountPoint, Boolean.valueOf(value));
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
	public static class SaWindowsVolumeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gDeleteScVolume = new BooleanApiAttribute("DeleteScVolume");
		public static final BooleanApiAttribute gPutScVolumeInRecycleBin = new BooleanApiAttribute("PutScVolumeInRecycleBin");
		public static final BooleanApiAttribute gRemoveScMappings = new BooleanApiAttribute("RemoveScMappings");

		public SaWindowsVolumeDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsVolumeDeleteMethod(RallarelApiService service, String instanceId) {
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

	/** The modify method. */
	public static class SaWindowsVolumeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<SpaceRecoverySchedule> gSpaceRecoverySchedule = new MethodObjectApiAttribute<SpaceRecoverySchedule>("SpaceRecoverySchedule", SpaceRecoverySchedule.class);
		public static final BooleanApiAttribute gUseServerSpaceRecoverySchedule = new BooleanApiAttribute("UseServerSpaceRecoverySchedule");

		public SaWindowsVolumeModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsVolumeModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SpaceRecoverySchedule getSpaceRecoverySchedule() {
			return getAttributeValue(gSpaceRecoverySchedule);
		}

		public void setSpaceRecoverySchedule(SpaceRecoverySchedule value) {
			setAttributeValue(gSpaceRecoverySchedule, value);
		}

		public boolean isUseServerSpaceRecoverySchedule() {
			return getBoolean(gUseServerSpaceRecoverySchedule);
		}

		public void setUseServerSpaceRecoverySchedule(boolean value) {
			setAttributeValue(gUseServerSpaceRecoverySchedule, Boolean.valueOf(value));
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

	/** The space recovery method. */
	public static class SaWindowsVolumeSpaceRecoveryMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaWindowsVolumeSpaceRecoveryMethod(RallarelApiService service) {
			super(service);
		}

		public SaWindowsVolumeSpaceRecoveryMethod(RallarelApiService service, String instanceId) {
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
