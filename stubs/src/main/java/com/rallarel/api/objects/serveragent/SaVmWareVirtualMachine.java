// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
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
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

/**
 * An object the Data Collector keeps.
 */
public class SaVmWareVirtualMachine extends SaVirtualMachine {

	private static final long serialVersionUID = 1L;

	public static final InstanceArrayApiAttribute<SaVmWareDatastore> gDatastores = new InstanceArrayApiAttribute<SaVmWareDatastore>("Datastores", SaVmWareDatastore.class);
	public static final InstanceApiAttribute<SaVmWareEsxServer> gEsxServer = new InstanceApiAttribute<SaVmWareEsxServer>("EsxServer", SaVmWareEsxServer.class);
	public static final LongApiAttribute gGuestServerIndex = new LongApiAttribute("GuestServerIndex");

	public SaVmWareVirtualMachine() {
	}

	public RallarelApiObjectInstance<SaVmWareEsxServer> getEsxServer() {
		return getAttributeValue(gEsxServer);
	}

	public long getGuestServerIndex() {
		return getLong(gGuestServerIndex);
	}

	/** The Storage Center servers this object is. */
	public ScServer[] getScServerList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServer.class, getAttributeValue(gScServers));
	}

	/** The Storage Center volumes this object uses. */
	public ScVolume[] getScVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScVolume.class, getAttributeValue(gScVolumes));
	}

	/** The virtual disks of this virtual machine. */
	public SaVmWareVirtualDisk[] getVirtualDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaVmWareVirtualDisk.class, new GetListFilter().addAttributeFilter(SaVmWareVirtualDisk.gVirtualMachineIndex, getIndex()));
	}

	/** The datastores this virtual machine uses. */
	public SaVmWareDatastore[] getDatastoreList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, SaVmWareDatastore.class, getAttributeValue(gDatastores));
	}

	/** The SaVmWareVirtualMachine objects the filter selects (all when it is null). */
	public static SaVmWareVirtualMachine[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaVmWareVirtualMachine.class, filter);
	}

	/** The Storage Center best suited to new storage for this object. */
	public StorageCenter runGetRecommendedStorageCenter(RallarelApiService service) throws RallarelApiMethodException {
		SaVmWareVirtualMachineGetRecommendedStorageCenterMethod method = new SaVmWareVirtualMachineGetRecommendedStorageCenterMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** Whether an RDM volume can be created for this virtual machine. */
	public boolean runSupportsRdmVolumeCreate(RallarelApiService service) throws RallarelApiMethodException {
		SaVmWareVirtualMachineSupportsRdmVolumeCreateMethod method = new SaVmWareVirtualMachineSupportsRdmVolumeCreateMethod(service, getInstanceId());
		return method.runMethod().booleanValue();
	}

	/** A new create rdm volume method on this object. */
	public SaVmWareVirtualMachineCreateRdmVolumeMethod getCreateRdmVolumeMethod(RallarelApiService service, StorageCenter storageCenter, StorageSize totalSpace, String volumeName) {
		SaVmWareVirtualMachineCreateRdmVolumeMethod method = new SaVmWareVirtualMachineCreateRdmVolumeMethod(service, getInstanceId());
		method.setStorageCenter(storageCenter);
		method.setTotalSpace(totalSpace);
		method.setVolumeName(volumeName);
		return method;
	}

	/** The create rdm volume method. */
	public static class SaVmWareVirtualMachineCreateRdmVolumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScVolume> gExistingScVolume = new InstanceApiAttribute<ScVolume>("ExistingScVolume", ScVolume.class);
		public static final MethodObjectApiAttribute<ScAdvancedMapping> gScAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("ScAdvancedMapping", ScAdvancedMapping.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gScVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("ScVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");
		public static final StringApiAttribute gVolumeName = new StringApiAttribute("VolumeName");

		public SaVmWareVirtualMachineCreateRdmVolumeMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVirtualMachineCreateRdmVolumeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaVmWareVirtualMachineCreateRdmVolumeMethod(RallarelApiService service, String instanceId, StorageCenter storageCenter, StorageSize totalSpace, String volumeName) {
			super(service, instanceId);
			setStorageCenter(storageCenter);
			setTotalSpace(totalSpace);
			setVolumeName(volumeName);
		}

		public RallarelApiObjectInstance<ScVolume> getExistingScVolume() {
			return getAttributeValue(gExistingScVolume);
		}

		public void setExistingScVolume(ScVolume value) {
			setAttributeValue(gExistingScVolume, value == null ? null : new RallarelApiObjectInstance<ScVolume>(value));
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

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : new RallarelApiObjectInstance<StorageCenter>(value));
		}

		public void setStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
			setAttributeValue(gStorageCenter, value);
		}

		public StorageSize getTotalSpace() {
			return getAttributeValue(gTotalSpace);
		}

		public void setTotalSpace(StorageSize value) {
			setAttributeValue(gTotalSpace, value);
		}

		public String getVolumeName() {
			return getAttributeValue(gVolumeName);
		}

		public void setVolumeName(String value) {
			setAttributeValue(gVolumeName, value);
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

	/** The get recommended storage center method. */
	public static class SaVmWareVirtualMachineGetRecommendedStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareVirtualMachineGetRecommendedStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVirtualMachineGetRecommendedStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public StorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(StorageCenter.class);
		}

		@Override
		public StorageCenter runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The supports rdm volume create method. */
	public static class SaVmWareVirtualMachineSupportsRdmVolumeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareVirtualMachineSupportsRdmVolumeCreateMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVirtualMachineSupportsRdmVolumeCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}

		@Override
		public Boolean runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}
}
