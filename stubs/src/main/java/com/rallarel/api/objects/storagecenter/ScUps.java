// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.UpsTypeEnum;

/** An uninterruptible power supply a StorageCenter watches. */
public class ScUps extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBatteryLife = new StringApiAttribute("BatteryLife");
	public static final StringApiAttribute gCommunityString = new StringApiAttribute("CommunityString");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
	public static final StringApiAttribute gModelNumber = new StringApiAttribute("ModelNumber");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gSerialNumber = new StringApiAttribute("SerialNumber");
	public static final EnumApiAttribute<UpsTypeEnum> gType = new EnumApiAttribute<UpsTypeEnum>("Type", UpsTypeEnum.class);

	public ScUps() {
	}

	public String getCommunityString() {
		return getAttributeValue(gCommunityString);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getIpAddress() {
		return getAttributeValue(gIpAddress);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public UpsTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScUpsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScUpsModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScUpsDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScUpsDeleteMethod(service, getInstanceId());
	}

	public static class ScUpsCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final StringApiAttribute gCommunityString = new StringApiAttribute("CommunityString");
		public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
		public static final EnumApiAttribute<UpsTypeEnum> gType = new EnumApiAttribute<UpsTypeEnum>("Type", UpsTypeEnum.class);

		public ScUpsCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScUpsCreateMethod(RallarelApiService service, String communityString, String ipAddress, StorageCenter storageCenter, UpsTypeEnum type) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setCommunityString(communityString);
			setIpAddress(ipAddress);
			setType(type);
		}

		public void setCommunityString(String value) {
			setAttributeValue(gCommunityString, value);
		}

		public void setIpAddress(String value) {
			setAttributeValue(gIpAddress, value);
		}

		public void setType(UpsTypeEnum value) {
			setAttributeValue(gType, value);
		}
	}

	public static class ScUpsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gCommunityString = new StringApiAttribute("CommunityString");
		public static final EnumApiAttribute<UpsTypeEnum> gType = new EnumApiAttribute<UpsTypeEnum>("Type", UpsTypeEnum.class);

		public ScUpsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCommunityString(String value) {
			setAttributeValue(gCommunityString, value);
		}

		public void setType(UpsTypeEnum value) {
			setAttributeValue(gType, value);
		}
	}

	public static class ScUpsDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScUpsDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
