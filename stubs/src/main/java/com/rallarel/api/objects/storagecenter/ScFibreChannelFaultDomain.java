// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A fibre channel fault domain. */
public class ScFibreChannelFaultDomain extends ScFaultDomain {

	private static final long serialVersionUID = 1L;


	public ScFibreChannelFaultDomain() {
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScFibreChannelFaultDomainModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScFibreChannelFaultDomainModifyMethod(service, getInstanceId());
	}

	/** A method that adds the ports to this fault domain. */
	public ScFibreChannelFaultDomainAddPortsMethod getAddPortsMethod(RallarelApiService service, ScControllerPort[] ports) {
		ScFibreChannelFaultDomainAddPortsMethod method = new ScFibreChannelFaultDomainAddPortsMethod(service, getInstanceId());
		method.setControllerPortList(ports);
		return method;
	}

	/** A method that turns the StorageCenter's fibre channel fault domains to virtual port mode. */
	public static ScFibreChannelFaultDomainConvertToVirtualPortModeMethod getConvertToVirtualPortModeMethod(RallarelApiService service, StorageCenter storageCenter) {
		return new ScFibreChannelFaultDomainConvertToVirtualPortModeMethod(service, storageCenter);
	}

	/** A method that creates the StorageCenter's first fault domains from the descriptions. */
	public static ScFibreChannelFaultDomainSetInitialFaultDomainsMethod getSetInitialFaultDomainsMethod(RallarelApiService service, FibreChannelFaultDomain[] faultDomains, StorageCenter storageCenter) {
		ScFibreChannelFaultDomainSetInitialFaultDomainsMethod method = new ScFibreChannelFaultDomainSetInitialFaultDomainsMethod(service, storageCenter.getInstanceId());
		method.setFaultDomains(faultDomains);
		return method;
	}

	/** A method that gives the fault domains the StorageCenter would make for the transport mode. */
	public static ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod getGetDefaultFaultDomainListMethod(RallarelApiService service, StorageCenter storageCenter, StorageCenterTransportModeEnum transportMode) {
		ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod method = new ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod(service, storageCenter.getInstanceId());
		method.setTransportMode(transportMode);
		return method;
	}

	public static class ScFibreChannelFaultDomainAddPortsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScControllerPort> gControllerPortList = new InstanceArrayApiAttribute<ScControllerPort>("ControllerPortList", ScControllerPort.class);

		public ScFibreChannelFaultDomainAddPortsMethod(RallarelApiService service, String instanceId) {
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
	}

	public static class ScFibreChannelFaultDomainConvertToVirtualPortModeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScFibreChannelFaultDomainConvertToVirtualPortModeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScFibreChannelFaultDomainConvertToVirtualPortModeMethod(RallarelApiService service, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
		}
	}

	public static class ScFibreChannelFaultDomainCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final InstanceArrayApiAttribute<ScControllerPort> gPhysicalPorts = new InstanceArrayApiAttribute<ScControllerPort>("PhysicalPorts", ScControllerPort.class);

		public ScFibreChannelFaultDomainCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScFibreChannelFaultDomainCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
			setName(name);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		/** Sets the physical ports of the new fault domain. */
		public void setPhysicalPortList(ScControllerPort[] ports) {
			List<RallarelApiObjectInstance<ScControllerPort>> list = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
			if (ports != null) {
				for (ScControllerPort port : ports) {
					list.add(new RallarelApiObjectInstance<ScControllerPort>(port));
				}
			}
			setAttributeValue(gPhysicalPorts, list);
		}
	}

	public static class ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<StorageCenterTransportModeEnum> gTransportMode = new EnumApiAttribute<StorageCenterTransportModeEnum>("TransportMode", StorageCenterTransportModeEnum.class);

		public ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setTransportMode(StorageCenterTransportModeEnum value) {
			setAttributeValue(gTransportMode, value);
		}

		@Override
		public FibreChannelFaultDomain[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FibreChannelFaultDomain.class);
		}
	}

	public static class ScFibreChannelFaultDomainModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");

		public ScFibreChannelFaultDomainModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScFibreChannelFaultDomainSetInitialFaultDomainsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<FibreChannelFaultDomain> gFaultDomains = new MethodObjectArrayApiAttribute<FibreChannelFaultDomain>("FaultDomains", FibreChannelFaultDomain.class);

		public ScFibreChannelFaultDomainSetInitialFaultDomainsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFaultDomains(FibreChannelFaultDomain[] value) {
			setAttributeValue(gFaultDomains, value == null ? null : new ArrayList<FibreChannelFaultDomain>(Arrays.asList(value)));
		}
	}
}
