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

/** The public NAT address and port of an iSCSI controller port. */
public class ScControllerPortIscsiNatTargetConfig extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScControllerPort> gControllerPort = new InstanceApiAttribute<ScControllerPort>("ControllerPort", ScControllerPort.class);
	public static final IpAddressApiAttribute gPublicIpv4Address = new IpAddressApiAttribute("PublicIpv4Address");
	public static final LongApiAttribute gPublicPort = new LongApiAttribute("PublicPort");

	public ScControllerPortIscsiNatTargetConfig() {
	}

	public RallarelApiObjectInstance<ScControllerPort> getControllerPort() {
		return getAttributeValue(gControllerPort);
	}

	public String getPublicIpv4Address() {
		return getAttributeValue(gPublicIpv4Address);
	}

	public long getPublicPort() {
		return getLong(gPublicPort);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScControllerPortIscsiNatTargetConfig[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortIscsiNatTargetConfig.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScControllerPortIscsiNatTargetConfigModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScControllerPortIscsiNatTargetConfigModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScControllerPortIscsiNatTargetConfigDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScControllerPortIscsiNatTargetConfigDeleteMethod(service, getInstanceId());
	}

	/** A method that creates a NAT target configuration for the port of the StorageCenter. */
	public static ScControllerPortIscsiNatTargetConfigCreateMethod getCreateMethod(RallarelApiService service, ScControllerPort controllerPort, String publicIpv4Address, long publicPort, StorageCenter storageCenter) {
		ScControllerPortIscsiNatTargetConfigCreateMethod method = new ScControllerPortIscsiNatTargetConfigCreateMethod(service, storageCenter.getInstanceId());
		method.setAttributeValue(ScControllerPortIscsiNatTargetConfigCreateMethod.gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
		method.setControllerPort(controllerPort);
		method.setPublicIpv4Address(publicIpv4Address);
		method.setPublicPort(publicPort);
		return method;
	}

	/** This configuration as the service holds it now. */
	public ScControllerPortIscsiNatTargetConfig get(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, ScControllerPortIscsiNatTargetConfig.class, getInstanceId());
	}

	public static class ScControllerPortIscsiNatTargetConfigCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScControllerPort> gControllerPort = new InstanceApiAttribute<ScControllerPort>("ControllerPort", ScControllerPort.class);
		public static final IpAddressApiAttribute gPublicIpv4Address = new IpAddressApiAttribute("PublicIpv4Address");
		public static final LongApiAttribute gPublicPort = new LongApiAttribute("PublicPort");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScControllerPortIscsiNatTargetConfigCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getPublicIpv4Address() {
			return getAttributeValue(gPublicIpv4Address);
		}

		public long getPublicPort() {
			return getLong(gPublicPort);
		}

		public void setControllerPort(ScControllerPort value) {
			setAttributeValue(gControllerPort, value == null ? null : new RallarelApiObjectInstance<ScControllerPort>(value));
		}

		public void setPublicIpv4Address(String value) {
			setAttributeValue(gPublicIpv4Address, value);
		}

		public void setPublicPort(long value) {
			setAttributeValue(gPublicPort, Long.valueOf(value));
		}
	}

	public static class ScControllerPortIscsiNatTargetConfigDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortIscsiNatTargetConfigDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScControllerPortIscsiNatTargetConfigModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gPublicIpv4Address = new IpAddressApiAttribute("PublicIpv4Address");
		public static final LongApiAttribute gPublicPort = new LongApiAttribute("PublicPort");

		public ScControllerPortIscsiNatTargetConfigModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getPublicIpv4Address() {
			return getAttributeValue(gPublicIpv4Address);
		}

		public long getPublicPort() {
			return getLong(gPublicPort);
		}

		public void setPublicIpv4Address(String value) {
			setAttributeValue(gPublicIpv4Address, value);
		}

		public void setPublicPort(long value) {
			setAttributeValue(gPublicPort, Long.valueOf(value));
		}
	}
}
