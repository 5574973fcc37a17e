// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsSubnetAccessTypeEnum;
import com.rallarel.api.enums.FluidFsSubnetInterfaceTypeEnum;

/**
 * A Fluid FS cluster's client network.
 */
public class FluidFsClientNetwork extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gComment = new StringApiAttribute("Comment");
	public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
	public static final EnumApiAttribute<FluidFsSubnetInterfaceTypeEnum> gInterface = new EnumApiAttribute<FluidFsSubnetInterfaceTypeEnum>("Interface", FluidFsSubnetInterfaceTypeEnum.class);
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
	public static final StringApiAttribute gNetworkId = new StringApiAttribute("NetworkId");
	public static final LongApiAttribute gPrefix = new LongApiAttribute("Prefix");
	public static final EnumApiAttribute<FluidFsSubnetAccessTypeEnum> gSubnetAccess = new EnumApiAttribute<FluidFsSubnetAccessTypeEnum>("SubnetAccess", FluidFsSubnetAccessTypeEnum.class);
	public static final IpAddressApiAttribute gSystemManagementIpAddress = new IpAddressApiAttribute("SystemManagementIpAddress");
	public static final IpAddressArrayApiAttribute gVirtualIpAddresses = new IpAddressArrayApiAttribute("VirtualIpAddresses");
	public static final LongApiAttribute gVlanTag = new LongApiAttribute("VlanTag");

	public FluidFsClientNetwork() {
	}

	public String getComment() {
		return getAttributeValue(gComment);
	}

	public String[] getControllerIpAddresses() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gControllerIpAddresses));
	}

	public FluidFsSubnetInterfaceTypeEnum getInterface() {
		return getAttributeValue(gInterface);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNetmask() {
		return getAttributeValue(gNetmask);
	}

	public String getNetworkId() {
		return getAttributeValue(gNetworkId);
	}

	public long getPrefix() {
		return getLong(gPrefix);
	}

	public FluidFsSubnetAccessTypeEnum getSubnetAccess() {
		return getAttributeValue(gSubnetAccess);
	}

	public String getSystemManagementIpAddress() {
		return getAttributeValue(gSystemManagementIpAddress);
	}

	public String[] getVirtualIpAddresses() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gVirtualIpAddresses));
	}

	public long getVlanTag() {
		return getLong(gVlanTag);
	}

	/** A new delete method on this client network. */
	public FluidFsClientNetworkDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsClientNetworkDeleteMethod(service, getInstanceId());
	}

	/** A new create method of the Data Collector. */
	public static FluidFsClientNetworkCreateMethod getCreateMethod(RallarelApiService service, String clusterId, String name) {
		FluidFsClientNetworkCreateMethod method = new FluidFsClientNetworkCreateMethod(service, null);
		method.setClusterId(clusterId);
		method.setName(name);
		return method;
	}

	/** A new modify method on this client network. */
	public FluidFsClientNetworkModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsClientNetworkModifyMethod(service, getInstanceId());
	}

	/** The create method of a client network. */
	public static class FluidFsClientNetworkCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gComment = new StringApiAttribute("Comment");
		public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
		public static final EnumApiAttribute<FluidFsSubnetInterfaceTypeEnum> gInterface = new EnumApiAttribute<FluidFsSubnetInterfaceTypeEnum>("Interface", FluidFsSubnetInterfaceTypeEnum.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
		public static final StringApiAttribute gNetworkId = new StringApiAttribute("NetworkId");
		public static final LongApiAttribute gPrefix = new LongApiAttribute("Prefix");
		public static final EnumApiAttribute<FluidFsSubnetAccessTypeEnum> gSubnetAccess = new EnumApiAttribute<FluidFsSubnetAccessTypeEnum>("SubnetAccess", FluidFsSubnetAccessTypeEnum.class);
		public static final IpAddressArrayApiAttribute gVirtualIpAddresses = new IpAddressArrayApiAttribute("VirtualIpAddresses");
		public static final LongApiAttribute gVlanTag = new LongApiAttribute("VlanTag");
		public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");

		public FluidFsClientNetworkCreateMethod() {
		}

		public FluidFsClientNetworkCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setComment(String value) {
			setAttributeValue(gComment, value);
		}

		public void setControllerIpAddresses(String[] values) {
			setAttributeValue(gControllerIpAddresses, FluidFsValues.toList(values));
		}

		public void setInterface(FluidFsSubnetInterfaceTypeEnum value) {
			setAttributeValue(gInterface, value);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setNetmask(String value) {
			setAttributeValue(gNetmask, value);
		}

		public void setNetworkId(String value) {
			setAttributeValue(gNetworkId, value);
		}

		public void setPrefix(long value) {
			setAttributeValue(gPrefix, Long.valueOf(value));
		}

		public void setSubnetAccess(FluidFsSubnetAccessTypeEnum value) {
			setAttributeValue(gSubnetAccess, value);
		}

		public void setVirtualIpAddresses(String[] values) {
			setAttributeValue(gVirtualIpAddresses, FluidFsValues.toList(values));
		}

		public void setVlanTag(long value) {
			setAttributeValue(gVlanTag, Long.valueOf(value));
		}

		public void setClusterId(String value) {
			setAttributeValue(gClusterId, value);
		}
	}

	/** The modify method of a client network. */
	public static class FluidFsClientNetworkModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gComment = new StringApiAttribute("Comment");
		public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
		public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
		public static final StringApiAttribute gNetworkId = new StringApiAttribute("NetworkId");
		public static final LongApiAttribute gPrefix = new LongApiAttribute("Prefix");
		public static final IpAddressArrayApiAttribute gVirtualIpAddresses = new IpAddressArrayApiAttribute("VirtualIpAddresses");
		public static final LongApiAttribute gVlanTag = new LongApiAttribute("VlanTag");

		public FluidFsClientNetworkModifyMethod() {
		}

		public FluidFsClientNetworkModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setComment(String value) {
			setAttributeValue(gComment, value);
		}

		public void setControllerIpAddresses(String[] values) {
			setAttributeValue(gControllerIpAddresses, FluidFsValues.toList(values));
		}

		public void setNetmask(String value) {
			setAttributeValue(gNetmask, value);
		}

		public void setNetworkId(String value) {
			setAttributeValue(gNetworkId, value);
		}

		public void setPrefix(long value) {
			setAttributeValue(gPrefix, Long.valueOf(value));
		}

		public void setVirtualIpAddresses(String[] values) {
			setAttributeValue(gVirtualIpAddresses, FluidFsValues.toList(values));
		}

		public void setVlanTag(long value) {
			setAttributeValue(gVlanTag, Long.valueOf(value));
		}
	}

	/** The delete method of a client network. */
	public static class FluidFsClientNetworkDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClientNetworkDeleteMethod() {
		}

		public FluidFsClientNetworkDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
