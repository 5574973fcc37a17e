// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.types.GetListFilter;

import java.util.ArrayList;
import java.util.List;

public class ScPortableVolumeNode extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
	public static final BooleanApiAttribute gEncryptionEnabled = new BooleanApiAttribute("EncryptionEnabled");
	public static final StringApiAttribute gEncryptionSecurityKey = new StringApiAttribute("EncryptionSecurityKey");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gSourceScSerialNumber = new LongApiAttribute("SourceScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
	public static final EnumApiAttribute<PortableVolumeNodeTypeEnum> gType = new EnumApiAttribute<PortableVolumeNodeTypeEnum>("Type", PortableVolumeNodeTypeEnum.class);

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
		return getAttributeValue(gDestinationStorageCenter);
	}

	public boolean isEncryptionEnabled() {
		return getBoolean(gEncryptionEnabled);
	}

	public String getEncryptionSecurityKey() {
		return getAttributeValue(gEncryptionSecurityKey);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getSourceScSerialNumber() {
		return getLong(gSourceScSerialNumber);
	}

	public PortableVolumeNodeTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public ScPortableVolumeDisk[] getPortableVolumeDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScPortableVolumeDisk.class, new GetListFilter().addAttributeFilter(ScPortableVolumeDisk.gPortableVolumeNode, this.<ScPortableVolumeNode>getInstance()));
	}

	public ScPortableVolumeNodeStatus getStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScPortableVolumeNodeStatus.class, new GetListFilter().addAttributeFilter(ScPortableVolumeNodeStatus.gPortableVolumeNode, this.<ScPortableVolumeNode>getInstance()));
	}

	public ScPortableVolumeNodeModifySecurityKeyMethod getModifySecurityKeyMethod(RallarelApiService service, String encryptionSecurityKey) {
		return new ScPortableVolumeNodeModifySecurityKeyMethod(service, this, encryptionSecurityKey);
	}

	public static ScPortableVolumeNodeCreateMethod getCreateMethod(RallarelApiService service, StorageCenter destinationStorageCenter, ScPortableVolumeDisk[] portableVolumeDisks, StorageCenter storageCenter) {
		return new ScPortableVolumeNodeCreateMethod(service, destinationStorageCenter, portableVolumeDisks, storageCenter);
	}

	public ScPortableVolumeNodeAddPortableVolumeDisksMethod getAddPortableVolumeDisksMethod(RallarelApiService service, ScPortableVolumeDisk[] portableVolumeDisks) {
		return new ScPortableVolumeNodeAddPortableVolumeDisksMethod(service, this, portableVolumeDisks);
	}

	public static class ScPortableVolumeNodeAddPortableVolumeDisksMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScPortableVolumeDisk> gPortableVolumeDiskList = new InstanceArrayApiAttribute<ScPortableVolumeDisk>("PortableVolumeDiskList", ScPortableVolumeDisk.class);

		public ScPortableVolumeNodeAddPortableVolumeDisksMethod(RallarelApiService service, ScPortableVolumeNode target, ScPortableVolumeDisk[] portableVolumeDisks) {
			super(service, target);
			setPortableVolumeDiskList(portableVolumeDisks);
		}

		public void setPortableVolumeDiskList(ScPortableVolumeDisk[] values) {
			List<RallarelApiObjectInstance<ScPortableVolumeDisk>> list = new ArrayList<RallarelApiObjectInstance<ScPortableVolumeDisk>>();
			if (values != null) {
				for (ScPortableVolumeDisk value : values) {
					list.add(value.<ScPortableVolumeDisk>getInstance());
				}
			}
			setAttributeValue(gPortableVolumeDiskList, list);
		}
	}

	public static class ScPortableVolumeNodeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
		public static final BooleanApiAttribute gEncryptionEnabled = new BooleanApiAttribute("EncryptionEnabled");
		public static final StringApiAttribute gEncryptionSecurityKey = new StringApiAttribute("EncryptionSecurityKey");
		public static final InstanceArrayApiAttribute<ScPortableVolumeDisk> gPortableVolumeDiskList = new InstanceArrayApiAttribute<ScPortableVolumeDisk>("PortableVolumeDiskList", ScPortableVolumeDisk.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScPortableVolumeNodeCreateMethod(RallarelApiService service, StorageCenter destinationStorageCenter, ScPortableVolumeDisk[] portableVolumeDisks, StorageCenter storageCenter) {
			super(service);
			setDestinationStorageCenter(destinationStorageCenter);
			setPortableVolumeDiskList(portableVolumeDisks);
			setStorageCenter(storageCenter);
		}

		public void setDestinationStorageCenter(StorageCenter value) {
			setAttributeValue(gDestinationStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
		}

		public void setEncryptionEnabled(boolean value) {
			setAttributeValue(gEncryptionEnabled, Boolean.valueOf(value));
		}

		public void setEncryptionSecurityKey(String value) {
			setAttributeValue(gEncryptionSecurityKey, value);
		}

		public void setPortableVolumeDiskList(ScPortableVolumeDisk[] values) {
			List<RallarelApiObjectInstance<ScPortableVolumeDisk>> list = new ArrayList<RallarelApiObjectInstance<ScPortableVolumeDisk>>();
			if (values != null) {
				for (ScPortableVolumeDisk value : values) {
					list.add(value.<ScPortableVolumeDisk>getInstance());
				}
			}
			setAttributeValue(gPortableVolumeDiskList, list);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScPortableVolumeNodeModifySecurityKeyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gEncryptionSecurityKey = new StringApiAttribute("EncryptionSecurityKey");

		public ScPortableVolumeNodeModifySecurityKeyMethod(RallarelApiService service, ScPortableVolumeNode target, String encryptionSecurityKey) {
			super(service, target);
			setEncryptionSecurityKey(encryptionSecurityKey);
		}

		public void setEncryptionSecurityKey(String value) {
			setAttributeValue(gEncryptionSecurityKey, value);
		}
	}
}
