// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ExternalDeviceImportTypeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

public class ScExternalDevice extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gMapped = new BooleanApiAttribute("Mapped");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gRevision = new StringApiAttribute("Revision");
	public static final StringApiAttribute gSerialNumber = new StringApiAttribute("SerialNumber");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final StringApiAttribute gVendor = new StringApiAttribute("Vendor");
	public static final StringApiAttribute gVendorSpec = new StringApiAttribute("VendorSpec");

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public boolean isMapped() {
		return getBoolean(gMapped);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public ScExternalDeviceDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScExternalDeviceDeleteMethod(service, this);
	}

	public ScMappingProfile[] getMappingProfileList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScMappingProfile.class, new GetListFilter().addAttributeFilter(ScMappingProfile.gExternalDevice, this.<ScExternalDevice>getInstance()));
	}

	public ScExternalDeviceImportMethod getImportMethod(RallarelApiService service, ScVolumeCreateAttributes destinationVolumeAttributes, ExternalDeviceImportTypeEnum importType, ScReplicationQosNode qosNode, StorageCenter storageCenter) {
		return new ScExternalDeviceImportMethod(service, this, destinationVolumeAttributes, importType, qosNode, storageCenter);
	}

	public ScExternalDeviceImport[] getImportList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScExternalDeviceImport.class, new GetListFilter().addAttributeFilter(ScExternalDeviceImport.gExternalDevice, this.<ScExternalDevice>getInstance()));
	}

	public static class ScExternalDeviceImportMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
		public static final MethodObjectApiAttribute<ScVolumeCreateAttributes> gDestinationVolumeAttributes = new MethodObjectApiAttribute<ScVolumeCreateAttributes>("DestinationVolumeAttributes", ScVolumeCreateAttributes.class);
		public static final SizeApiAttribute gDestinationVolumeSize = new SizeApiAttribute("DestinationVolumeSize");
		public static final EnumApiAttribute<ExternalDeviceImportTypeEnum> gImportType = new EnumApiAttribute<ExternalDeviceImportTypeEnum>("ImportType", ExternalDeviceImportTypeEnum.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final InstanceApiAttribute<ScReplicationQosNode> gQosNode = new InstanceApiAttribute<ScReplicationQosNode>("QosNode", ScReplicationQosNode.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScExternalDeviceImportMethod(RallarelApiService service, ScExternalDevice target, ScVolumeCreateAttributes destinationVolumeAttributes, ExternalDeviceImportTypeEnum importType, ScReplicationQosNode qosNode, StorageCenter storageCenter) {
			super(service, target);
			setDestinationVolumeAttributes(destinationVolumeAttributes);
			setImportType(importType);
			setQosNode(qosNode);
			setStorageCenter(storageCenter);
		}

		public RallarelApiObjectInstance<ScController> getController() {
			return getAttributeValue(gController);
		}

		public ScVolumeCreateAttributes getDestinationVolumeAttributes() {
			return getAttributeValue(gDestinationVolumeAttributes);
		}

		public StorageSize getDestinationVolumeSize() {
			return getAttributeValue(gDestinationVolumeSize);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public RallarelApiObjectInstance<ScReplicationQosNode> getQosNode() {
			return getAttributeValue(gQosNode);
		}

		public void setController(ScController value) {
			setAttributeValue(gController, value == null ? null : value.<ScController>getInstance());
		}

		public void setDestinationVolumeAttributes(ScVolumeCreateAttributes value) {
			setAttributeValue(gDestinationVolumeAttributes, value);
		}

		public void setDestinationVolumeSize(StorageSize value) {
			setAttributeValue(gDestinationVolumeSize, value);
		}

		public void setImportType(ExternalDeviceImportTypeEnum value) {
			setAttributeValue(gImportType, value);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setQosNode(ScReplicationQosNode value) {
			setAttributeValue(gQosNode, value == null ? null : value.<ScReplicationQosNode>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScExternalDeviceDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScExternalDeviceDeleteMethod(RallarelApiService service, ScExternalDevice target) {
			super(service, target);
		}
	}
}
