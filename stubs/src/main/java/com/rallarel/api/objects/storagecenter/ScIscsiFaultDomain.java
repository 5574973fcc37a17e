// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.IscsiConnectionTimeoutEnum;
import com.rallarel.api.enums.IscsiConnectionTimingEnum;
import com.rallarel.api.enums.IscsiMtuEnum;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.methodobjects.ScIscsiFaultDomainPrimaryPortIpv4Address;
import com.rallarel.api.types.StorageSize;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An iSCSI fault domain with its network and iSCSI settings. */
public class ScIscsiFaultDomain extends ScFaultDomain {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBidirectionalChapSecret = new StringApiAttribute("BidirectionalChapSecret");
	public static final BooleanApiAttribute gChapEnabled = new BooleanApiAttribute("ChapEnabled");
	public static final LongApiAttribute gClassOfServicePriority = new LongApiAttribute("ClassOfServicePriority");
	public static final BooleanApiAttribute gDataDigestEnabled = new BooleanApiAttribute("DataDigestEnabled");
	public static final EnumApiAttribute<IscsiConnectionTimingEnum> gDefaultTimeToRetain = new EnumApiAttribute<IscsiConnectionTimingEnum>("DefaultTimeToRetain", IscsiConnectionTimingEnum.class);
	public static final EnumApiAttribute<IscsiConnectionTimingEnum> gDefaultTimeToWait = new EnumApiAttribute<IscsiConnectionTimingEnum>("DefaultTimeToWait", IscsiConnectionTimingEnum.class);
	public static final IpAddressApiAttribute gGateway = new IpAddressApiAttribute("Gateway");
	public static final BooleanApiAttribute gHeaderDigestEnabled = new BooleanApiAttribute("HeaderDigestEnabled");
	public static final BooleanApiAttribute gImmediateDataWriteEnabled = new BooleanApiAttribute("ImmediateDataWriteEnabled");
	public static final StringApiAttribute gIscsiName = new StringApiAttribute("IscsiName");
	public static final EnumApiAttribute<IscsiConnectionTimeoutEnum> gKeepAliveTimeout = new EnumApiAttribute<IscsiConnectionTimeoutEnum>("KeepAliveTimeout", IscsiConnectionTimeoutEnum.class);
	public static final EnumApiAttribute<IscsiMtuEnum> gMtu = new EnumApiAttribute<IscsiMtuEnum>("Mtu", IscsiMtuEnum.class);
	public static final LongApiAttribute gPortNumber = new LongApiAttribute("PortNumber");
	public static final EnumApiAttribute<IscsiConnectionTimeoutEnum> gScsiCommandTimeout = new EnumApiAttribute<IscsiConnectionTimeoutEnum>("ScsiCommandTimeout", IscsiConnectionTimeoutEnum.class);
	public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
	public static final IpAddressApiAttribute gTargetIpv4Address = new IpAddressApiAttribute("TargetIpv4Address");
	public static final BooleanApiAttribute gVlan = new BooleanApiAttribute("Vlan");
	public static final LongApiAttribute gVlanId = new LongApiAttribute("VlanId");
	public static final SizeApiAttribute gWindowSize = new SizeApiAttribute("WindowSize");

	public ScIscsiFaultDomain() {
	}

	public String getBidirectionalChapSecret() {
		return getAttributeValue(gBidirectionalChapSecret);
	}

	public boolean isChapEnabled() {
		return getBoolean(gChapEnabled);
	}

	public long getClassOfServicePriority() {
		return getLong(gClassOfServicePriority);
	}

	public boolean isDataDigestEnabled() {
		return getBoolean(gDataDigestEnabled);
	}

	public IscsiConnectionTimingEnum getDefaultTimeToRetain() {
		return getAttributeValue(gDefaultTimeToRetain);
	}

	public IscsiConnectionTimingEnum getDefaultTimeToWait() {
		return getAttributeValue(gDefaultTimeToWait);
	}

	public String getGateway() {
		return getAttributeValue(gGateway);
	}

	public boolean isHeaderDigestEnabled() {
		return getBoolean(gHeaderDigestEnabled);
	}

	public boolean isImmediateDataWriteEnabled() {
		return getBoolean(gImmediateDataWriteEnabled);
	}

	public IscsiConnectionTimeoutEnum getKeepAliveTimeout() {
		return getAttributeValue(gKeepAliveTimeout);
	}

	public IscsiMtuEnum getMtu() {
		return getAttributeValue(gMtu);
	}

	public long getPortNumber() {
		return getLong(gPortNumber);
	}

	public IscsiConnectionTimeoutEnum getScsiCommandTimeout() {
		return getAttributeValue(gScsiCommandTimeout);
	}

	public String getSubnetMask() {
		return getAttributeValue(gSubnetMask);
	}

	public String getTargetIpv4Address() {
		return getAttributeValue(gTargetIpv4Address);
	}

	public boolean isVlan() {
		return getBoolean(gVlan);
	}

	public long getVlanId() {
		return getLong(gVlanId);
	}

	public StorageSize getWindowSize() {
		return getAttributeValue(gWindowSize);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScIscsiFaultDomainModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScIscsiFaultDomainModifyMethod(service, getInstanceId());
	}

	/** A method that adds ports to this fault domain (set them with setControllerPortList). */
	public ScIscsiFaultDomainAddPortsMethod getAddPortsMethod(RallarelApiService service) {
		return new ScIscsiFaultDomainAddPortsMethod(service, getInstanceId());
	}

	/** A method that checks the fault domain's addresses before they are set. */
	public ScIscsiFaultDomainValidateIpAddressesMethod getValidateIpAddressesMethod(RallarelApiService service) {
		return new ScIscsiFaultDomainValidateIpAddressesMethod(service, getInstanceId());
	}

	/** A method that turns the StorageCenter's iSCSI fault domains to virtual port mode. */
	public static ScIscsiFaultDomainConvertToVirtualPortModeMethod getConvertToVirtualPortModeMethod(RallarelApiService service, StorageCenter storageCenter) {
		return new ScIscsiFaultDomainConvertToVirtualPortModeMethod(service, storageCenter);
	}

	/** A method that creates the StorageCenter's first fault domains from the descriptions. */
	public static ScIscsiFaultDomainSetInitialFaultDomainsMethod getSetInitialFaultDomainsMethod(RallarelApiService service, IscsiFaultDomain[] faultDomains, StorageCenter storageCenter) {
		ScIscsiFaultDomainSetInitialFaultDomainsMethod method = new ScIscsiFaultDomainSetInitialFaultDomainsMethod(service, storageCenter.getInstanceId());
		method.setFaultDomains(faultDomains);
		return method;
	}

	public static class ScIscsiFaultDomainAddPortsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScControllerPort> gControllerPortList = new InstanceArrayApiAttribute<ScControllerPort>("ControllerPortList", ScControllerPort.class);
		public static final MethodObjectArrayApiAttribute<ScControllerPortEntry> gControllerPortEntryList = new MethodObjectArrayApiAttribute<ScControllerPortEntry>("ControllerPortEntryList", ScControllerPortEntry.class);

		public ScIscsiFaultDomainAddPortsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerPortList(ScControllerPort[] value) {
			List<RallarelApiObjectInstance<ScControllerPort>> list = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
			if (value != null) {
				for (ScControllerPort object : value) {
					list.add(new RallarelApiObjectInstance<ScControllerPort>(object));
				}
			}
			setAttributeValue(gControllerPortList, list);
		}

		public void setControllerPortEntryList(ScControllerPortEntry[] value) {
			setAttributeValue(gControllerPortEntryList, value == null ? null : new ArrayList<ScControllerPortEntry>(Arrays.asList(value)));
		}
	}

	public static class ScIscsiFaultDomainConvertToVirtualPortModeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<ScIscsiFaultDomainPrimaryPortIpv4Address> gFaultDomainPrimaryPortIpv4Addresses = new MethodObjectArrayApiAttribute<ScIscsiFaultDomainPrimaryPortIpv4Address>("FaultDomainPrimaryPortIpv4Addresses", ScIscsiFaultDomainPrimaryPortIpv4Address.class);

		public ScIscsiFaultDomainConvertToVirtualPortModeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScIscsiFaultDomainConvertToVirtualPortModeMethod(RallarelApiService service, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
		}

		public void setFaultDomainPrimaryPortIpv4Addresses(ScIscsiFaultDomainPrimaryPortIpv4Address[] value) {
			setAttributeValue(gFaultDomainPrimaryPortIpv4Addresses, value == null ? null : new ArrayList<ScIscsiFaultDomainPrimaryPortIpv4Address>(Arrays.asList(value)));
		}
	}

	public static class ScIscsiFaultDomainCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gClassOfServicePriority = new LongApiAttribute("ClassOfServicePriority");
		public static final IpAddressApiAttribute gGateway = new IpAddressApiAttribute("Gateway");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
		public static final IpAddressApiAttribute gTargetIpv4Address = new IpAddressApiAttribute("TargetIpv4Address");
		public static final LongApiAttribute gVlanId = new LongApiAttribute("VlanId");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final InstanceArrayApiAttribute<ScControllerPort> gPhysicalPorts = new InstanceArrayApiAttribute<ScControllerPort>("PhysicalPorts", ScControllerPort.class);
		public static final MethodObjectArrayApiAttribute<ScControllerPortEntry> gControllerPortEntryList = new MethodObjectArrayApiAttribute<ScControllerPortEntry>("ControllerPortEntryList", ScControllerPortEntry.class);

		public ScIscsiFaultDomainCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScIscsiFaultDomainCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setName(name);
		}

		public String getGateway() {
			return getAttributeValue(gGateway);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public String getSubnetMask() {
			return getAttributeValue(gSubnetMask);
		}

		public long getVlanId() {
			return getLong(gVlanId);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setControllerPortEntryList(ScControllerPortEntry[] value) {
			setAttributeValue(gControllerPortEntryList, value == null ? null : new ArrayList<ScControllerPortEntry>(Arrays.asList(value)));
		}

		/** Sets the physical ports of the new fault domain. */
		public void setControllerPortList(ScControllerPort[] ports) {
			List<RallarelApiObjectInstance<ScControllerPort>> list = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
			if (ports != null) {
				for (ScControllerPort port : ports) {
					list.add(new RallarelApiObjectInstance<ScControllerPort>(port));
				}
			}
			setAttributeValue(gPhysicalPorts, list);
		}
	}

	public static class ScIscsiFaultDomainModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gBidirectionalChapSecret = new StringApiAttribute("BidirectionalChapSecret");
		public static final BooleanApiAttribute gChapEnabled = new BooleanApiAttribute("ChapEnabled");
		public static final LongApiAttribute gClassOfServicePriority = new LongApiAttribute("ClassOfServicePriority");
		public static final BooleanApiAttribute gDataDigestEnabled = new BooleanApiAttribute("DataDigestEnabled");
		public static final EnumApiAttribute<IscsiConnectionTimingEnum> gDefaultTimeToRetain = new EnumApiAttribute<IscsiConnectionTimingEnum>("DefaultTimeToRetain", IscsiConnectionTimingEnum.class);
		public static final EnumApiAttribute<IscsiConnectionTimingEnum> gDefaultTimeToWait = new EnumApiAttribute<IscsiConnectionTimingEnum>("DefaultTimeToWait", IscsiConnectionTimingEnum.class);
		public static final IpAddressApiAttribute gGateway = new IpAddressApiAttribute("Gateway");
		public static final BooleanApiAttribute gHeaderDigestEnabled = new BooleanApiAttribute("HeaderDigestEnabled");
		public static final BooleanApiAttribute gImmediateDataWriteEnabled = new BooleanApiAttribute("ImmediateDataWriteEnabled");
		public static final EnumApiAttribute<IscsiConnectionTimeoutEnum> gKeepAliveTimeout = new EnumApiAttribute<IscsiConnectionTimeoutEnum>("KeepAliveTimeout", IscsiConnectionTimeoutEnum.class);
		public static final EnumApiAttribute<IscsiMtuEnum> gMtu = new EnumApiAttribute<IscsiMtuEnum>("Mtu", IscsiMtuEnum.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final LongApiAttribute gPortNumber = new LongApiAttribute("PortNumber");
		public static final EnumApiAttribute<IscsiConnectionTimeoutEnum> gScsiCommandTimeout = new EnumApiAttribute<IscsiConnectionTimeoutEnum>("ScsiCommandTimeout", IscsiConnectionTimeoutEnum.class);
		public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
		public static final IpAddressApiAttribute gTargetIpv4Address = new IpAddressApiAttribute("TargetIpv4Address");
		public static final LongApiAttribute gVlanId = new LongApiAttribute("VlanId");
		public static final SizeApiAttribute gWindowSize = new SizeApiAttribute("WindowSize");

		public ScIscsiFaultDomainModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isDataDigestEnabled() {
			return getBoolean(gDataDigestEnabled);
		}

		public IscsiConnectionTimingEnum getDefaultTimeToRetain() {
			return getAttributeValue(gDefaultTimeToRetain);
		}

		public IscsiConnectionTimingEnum getDefaultTimeToWait() {
			return getAttributeValue(gDefaultTimeToWait);
		}

		public String getGateway() {
			return getAttributeValue(gGateway);
		}

		public boolean isHeaderDigestEnabled() {
			return getBoolean(gHeaderDigestEnabled);
		}

		public boolean isImmediateDataWriteEnabled() {
			return getBoolean(gImmediateDataWriteEnabled);
		}

		public IscsiConnectionTimeoutEnum getKeepAliveTimeout() {
			return getAttributeValue(gKeepAliveTimeout);
		}

		public long getPortNumber() {
			return getLong(gPortNumber);
		}

		public IscsiConnectionTimeoutEnum getScsiCommandTimeout() {
			return getAttributeValue(gScsiCommandTimeout);
		}

		public String getSubnetMask() {
			return getAttributeValue(gSubnetMask);
		}

		public String getTargetIpv4Address() {
			return getAttributeValue(gTargetIpv4Address);
		}

		public long getVlanId() {
			return getLong(gVlanId);
		}

		public StorageSize getWindowSize() {
			return getAttributeValue(gWindowSize);
		}

		public void setGateway(String value) {
			setAttributeValue(gGateway, value);
		}

		public void setSubnetMask(String value) {
			setAttributeValue(gSubnetMask, value);
		}

		public void setTargetIpv4Address(String value) {
			setAttributeValue(gTargetIpv4Address, value);
		}
	}

	public static class ScIscsiFaultDomainValidateIpAddressesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gGateway = new IpAddressApiAttribute("Gateway");
		public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
		public static final IpAddressApiAttribute gTargetIpv4Address = new IpAddressApiAttribute("TargetIpv4Address");
		public static final LongApiAttribute gVlanId = new LongApiAttribute("VlanId");
		public static final MethodObjectArrayApiAttribute<ScControllerPortEntry> gControllerPortEntryList = new MethodObjectArrayApiAttribute<ScControllerPortEntry>("ControllerPortEntryList", ScControllerPortEntry.class);

		public ScIscsiFaultDomainValidateIpAddressesMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setGateway(String value) {
			setAttributeValue(gGateway, value);
		}

		public void setSubnetMask(String value) {
			setAttributeValue(gSubnetMask, value);
		}

		public void setTargetIpv4Address(String value) {
			setAttributeValue(gTargetIpv4Address, value);
		}

		public void setVlanId(long value) {
			setAttributeValue(gVlanId, Long.valueOf(value));
		}

		public void setControllerPortEntryList(ScControllerPortEntry[] value) {
			setAttributeValue(gControllerPortEntryList, value == null ? null : new ArrayList<ScControllerPortEntry>(Arrays.asList(value)));
		}
	}

	public static class ScIscsiFaultDomainSetInitialFaultDomainsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<IscsiFaultDomain> gFaultDomains = new MethodObjectArrayApiAttribute<IscsiFaultDomain>("FaultDomains", IscsiFaultDomain.class);

		public ScIscsiFaultDomainSetInitialFaultDomainsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFaultDomains(IscsiFaultDomain[] value) {
			setAttributeValue(gFaultDomains, value == null ? null : new ArrayList<IscsiFaultDomain>(Arrays.asList(value)));
		}
	}
}
