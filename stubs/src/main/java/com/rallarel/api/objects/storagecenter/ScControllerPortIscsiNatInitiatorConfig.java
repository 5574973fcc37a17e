// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.GetListFilter;

/** A NAT initiator address of an iSCSI fault domain. */
public class ScControllerPortIscsiNatInitiatorConfig extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScFaultDomain> gFaultDomain = new InstanceApiAttribute<ScFaultDomain>("FaultDomain", ScFaultDomain.class);
	public static final IpAddressApiAttribute gPublicIpv4Address = new IpAddressApiAttribute("PublicIpv4Address");
	public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");

	public ScControllerPortIscsiNatInitiatorConfig() {
	}

	public RallarelApiObjectInstance<ScFaultDomain> getFaultDomain() {
		return getAttributeValue(gFaultDomain);
	}

	public String getPublicIpv4Address() {
		return getAttributeValue(gPublicIpv4Address);
	}

	public String getSubnetMask() {
		return getAttributeValue(gSubnetMask);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScControllerPortIscsiNatInitiatorConfig[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortIscsiNatInitiatorConfig.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScControllerPortIscsiNatInitiatorConfigModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScControllerPortIscsiNatInitiatorConfigModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScControllerPortIscsiNatInitiatorConfigDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScControllerPortIscsiNatInitiatorConfigDeleteMethod(service, getInstanceId());
	}

	/** A method that creates a NAT initiator configuration in the fault domain of the StorageCenter. */
	public static ScControllerPortIscsiNatInitiatorConfigCreateMethod getCreateMethod(RallarelApiService service, ScFaultDomain faultDomain, String publicIpv4Address, StorageCenter storageCenter, String subnetMask) {
		ScControllerPortIscsiNatInitiatorConfigCreateMethod method = new ScControllerPortIscsiNatInitiatorConfigCreateMethod(service, storageCenter.getInstanceId());
		method.setAttributeValue(ScControllerPortIscsiNatInitiatorConfigCreateMethod.gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
		method.setFaultDomain(faultDomain);
		method.setPublicIpv4Address(publicIpv4Address);
		method.setSubnetMask(subnetMask);
		return method;
	}

	public static class ScControllerPortIscsiNatInitiatorConfigCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScFaultDomain> gFaultDomain = new InstanceApiAttribute<ScFaultDomain>("FaultDomain", ScFaultDomain.class);
		public static final IpAddressApiAttribute gPublicIpv4Address = new IpAddressApiAttribute("PublicIpv4Address");
		public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScControllerPortIscsiNatInitiatorConfigCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getPublicIpv4Address() {
			return getAttributeValue(gPublicIpv4Address);
		}

		public String getSubnetMask() {
			return getAttributeValue(gSubnetMask);
		}

		public void setFaultDomain(ScFaultDomain value) {
			setAttributeValue(gFaultDomain, value == null ? null : new RallarelApiObjectInstance<ScFaultDomain>(value));
		}

		public void setPublicIpv4Address(String value) {
			setAttributeValue(gPublicIpv4Address, value);
		}

		public void setSubnetMask(String value) {
			setAttributeValue(gSubnetMask, value);
		}
	}

	public static class ScControllerPortIscsiNatInitiatorConfigDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortIscsiNatInitiatorConfigDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScControllerPortIscsiNatInitiatorConfigModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gPublicIpv4Address = new IpAddressApiAttribute("PublicIpv4Address");
		public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");

		public ScControllerPortIscsiNatInitiatorConfigModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getPublicIpv4Address() {
			return getAttributeValue(gPublicIpv4Address);
		}

		public String getSubnetMask() {
			return getAttributeValue(gSubnetMask);
		}

		public void setPublicIpv4Address(String value) {
			setAttributeValue(gPublicIpv4Address, value);
		}

		public void setSubnetMask(String value) {
			setAttributeValue(gSubnetMask, value);
		}
	}
}
