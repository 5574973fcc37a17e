// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.PortableVolumeDiskEraseTypeEnum;
import com.rallarel.api.enums.PortableVolumeDiskManagementTypeEnum;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.types.StorageSize;

public class ScPortableVolumeDisk extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gClassification = new StringApiAttribute("Classification");
	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final LongApiAttribute gDestinationSystemIndex = new LongApiAttribute("DestinationSystemIndex");
	public static final LongApiAttribute gEraseCurrentPassProgress = new LongApiAttribute("EraseCurrentPassProgress");
	public static final LongApiAttribute gErasePassCount = new LongApiAttribute("ErasePassCount");
	public static final SizeApiAttribute gEraseProgress = new SizeApiAttribute("EraseProgress");
	public static final SizeApiAttribute gEraseRemaining = new SizeApiAttribute("EraseRemaining");
	public static final SizeApiAttribute gEraseSize = new SizeApiAttribute("EraseSize");
	public static final SizeApiAttribute gFreeSpace = new SizeApiAttribute("FreeSpace");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final EnumApiAttribute<PortableVolumeDiskManagementTypeEnum> gManagementType = new EnumApiAttribute<PortableVolumeDiskManagementTypeEnum>("ManagementType", PortableVolumeDiskManagementTypeEnum.class);
	public static final SizeApiAttribute gManufacturerCapacity = new SizeApiAttribute("ManufacturerCapacity");
	public static final LongApiAttribute gMaximumErasePassCount = new LongApiAttribute("MaximumErasePassCount");
	public static final LongApiAttribute gMaximumReplayCount = new LongApiAttribute("MaximumReplayCount");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final InstanceApiAttribute<ScPortableVolumeNode> gPortableVolumeNode = new InstanceApiAttribute<ScPortableVolumeNode>("PortableVolumeNode", ScPortableVolumeNode.class);
	public static final StringApiAttribute gProduct = new StringApiAttribute("Product");
	public static final LongApiAttribute gReplayCount = new LongApiAttribute("ReplayCount");
	public static final StringApiAttribute gSerialNumber = new StringApiAttribute("SerialNumber");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final EnumApiAttribute<PortableVolumeDiskStateEnum> gState = new EnumApiAttribute<PortableVolumeDiskStateEnum>("State", PortableVolumeDiskStateEnum.class);
	public static final BooleanApiAttribute gUSBDeviceFound = new BooleanApiAttribute("USBDeviceFound");
	public static final StringApiAttribute gUSBPortDescription = new StringApiAttribute("USBPortDescription");
	public static final LongApiAttribute gUSBPortIndex = new LongApiAttribute("USBPortIndex");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");
	public static final StringApiAttribute gVendor = new StringApiAttribute("Vendor");
	public static final LongApiAttribute gWriteSystemIndex = new LongApiAttribute("WriteSystemIndex");

	public RallarelApiObjectInstance<ScController> getController() {
		return getAttributeValue(gController);
	}

	public long getDestinationSystemIndex() {
		return getLong(gDestinationSystemIndex);
	}

	public long getErasePassCount() {
		return getLong(gErasePassCount);
	}

	public StorageSize getFreeSpace() {
		return getAttributeValue(gFreeSpace);
	}

	public PortableVolumeDiskManagementTypeEnum getManagementType() {
		return getAttributeValue(gManagementType);
	}

	public long getMaximumErasePassCount() {
		return getLong(gMaximumErasePassCount);
	}

	public long getMaximumReplayCount() {
		return getLong(gMaximumReplayCount);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public RallarelApiObjectInstance<ScPortableVolumeNode> getPortableVolumeNode() {
		return getAttributeValue(gPortableVolumeNode);
	}

	public String getProduct() {
		return getAttributeValue(gProduct);
	}

	public long getReplayCount() {
		return getLong(gReplayCount);
	}

	public String getSerialNumber() {
		return getAttributeValue(gSerialNumber);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public PortableVolumeDiskStateEnum getState() {
		return getAttributeValue(gState);
	}

	public boolean isUSBDeviceFound() {
		return getBoolean(gUSBDeviceFound);
	}

	public String getUSBPortDescription() {
		return getAttributeValue(gUSBPortDescription);
	}

	public long getWriteSystemIndex() {
		return getLong(gWriteSystemIndex);
	}

	public ScPortableVolumeDiskModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScPortableVolumeDiskModifyMethod(service, this);
	}

	public ScPortableVolumeDiskCancelEraseMethod getCancelEraseMethod(RallarelApiService service) {
		return new ScPortableVolumeDiskCancelEraseMethod(service, this);
	}

	public ScPortableVolumeDiskEraseMethod getEraseMethod(RallarelApiService service, PortableVolumeDiskEraseTypeEnum eraseType) {
		return new ScPortableVolumeDiskEraseMethod(service, this, eraseType);
	}

	public static class ScPortableVolumeDiskCancelEraseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScPortableVolumeDiskCancelEraseMethod(RallarelApiService service, ScPortableVolumeDisk target) {
			super(service, target);
		}
	}

	public static class ScPortableVolumeDiskEraseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<PortableVolumeDiskEraseTypeEnum> gEraseType = new EnumApiAttribute<PortableVolumeDiskEraseTypeEnum>("EraseType", PortableVolumeDiskEraseTypeEnum.class);

		public ScPortableVolumeDiskEraseMethod(RallarelApiService service, ScPortableVolumeDisk target, PortableVolumeDiskEraseTypeEnum eraseType) {
			super(service, target);
			setEraseType(eraseType);
		}

		public PortableVolumeDiskEraseTypeEnum getEraseType() {
			return getAttributeValue(gEraseType);
		}

		public void setEraseType(PortableVolumeDiskEraseTypeEnum value) {
			setAttributeValue(gEraseType, value);
		}
	}

	public static class ScPortableVolumeDiskModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScPortableVolumeDiskModifyMethod(RallarelApiService service, ScPortableVolumeDisk target) {
			super(service, target);
		}
	}
}
