// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ControllerPortNetworkEnum;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;
import java.util.ArrayList;
import java.util.List;

/** A port of a controller (physical or virtual), with its iSCSI settings; a port can sit on a topology loop. */
public class ScControllerPort extends ScTopologyObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final LongApiAttribute gControllerPortTypeIndex = new LongApiAttribute("ControllerPortTypeIndex");
	public static final BooleanApiAttribute gEmbedded = new BooleanApiAttribute("Embedded");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IpAddressApiAttribute gIscsiGateway = new IpAddressApiAttribute("IscsiGateway");
	public static final IpAddressApiAttribute gIscsiIpAddress = new IpAddressApiAttribute("IscsiIpAddress");
	public static final StringApiAttribute gIscsiName = new StringApiAttribute("IscsiName");
	public static final IpAddressApiAttribute gIscsiSubnetMask = new IpAddressApiAttribute("IscsiSubnetMask");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<ControllerPortNetworkEnum> gNetwork = new EnumApiAttribute<ControllerPortNetworkEnum>("Network", ControllerPortNetworkEnum.class);
	public static final InstanceApiAttribute<ScControllerPort> gParent = new InstanceApiAttribute<ScControllerPort>("Parent", ScControllerPort.class);
	public static final LongApiAttribute gParentIndex = new LongApiAttribute("ParentIndex");
	public static final InstanceApiAttribute<ScControllerPort> gPreferredParent = new InstanceApiAttribute<ScControllerPort>("PreferredParent", ScControllerPort.class);
	public static final EnumApiAttribute<ControllerPortPurposeEnum> gPurpose = new EnumApiAttribute<ControllerPortPurposeEnum>("Purpose", ControllerPortPurposeEnum.class);
	public static final EnumApiAttribute<TransportTypeEnum> gTransportType = new EnumApiAttribute<TransportTypeEnum>("TransportType", TransportTypeEnum.class);
	public static final BooleanApiAttribute gVirtual = new BooleanApiAttribute("Virtual");
	public static final BooleanApiAttribute gVlan = new BooleanApiAttribute("Vlan");
	public static final StringApiAttribute gWwn = new StringApiAttribute("Wwn");

	public ScControllerPort() {
	}

	public RallarelApiObjectInstance<ScController> getController() {
		return getAttributeValue(gController);
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public long getControllerPortTypeIndex() {
		return getLong(gControllerPortTypeIndex);
	}

	public boolean isEmbedded() {
		return getBoolean(gEmbedded);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getIscsiGateway() {
		return getAttributeValue(gIscsiGateway);
	}

	public String getIscsiIpAddress() {
		return getAttributeValue(gIscsiIpAddress);
	}

	public String getIscsiName() {
		return getAttributeValue(gIscsiName);
	}

	public String getIscsiSubnetMask() {
		return getAttributeValue(gIscsiSubnetMask);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public ControllerPortNetworkEnum getNetwork() {
		return getAttributeValue(gNetwork);
	}

	public RallarelApiObjectInstance<ScControllerPort> getParent() {
		return getAttributeValue(gParent);
	}

	public long getParentIndex() {
		return getLong(gParentIndex);
	}

	public RallarelApiObjectInstance<ScControllerPort> getPreferredParent() {
		return getAttributeValue(gPreferredParent);
	}

	public ControllerPortPurposeEnum getPurpose() {
		return getAttributeValue(gPurpose);
	}

	public TransportTypeEnum getTransportType() {
		return getAttributeValue(gTransportType);
	}

	public boolean isVirtual() {
		return getBoolean(gVirtual);
	}

	public boolean isVlan() {
		return getBoolean(gVlan);
	}

	public String getWwn() {
		return getAttributeValue(gWwn);
	}

	public void setIscsiGateway(String value) {
		setAttributeValue(gIscsiGateway, value);
	}

	public void setIscsiIpAddress(String value) {
		setAttributeValue(gIscsiIpAddress, value);
	}

	public void setIscsiSubnetMask(String value) {
		setAttributeValue(gIscsiSubnetMask, value);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScControllerPortModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScControllerPortModifyMethod(service, getInstanceId());
	}

	/** A method that pings the address from this port with packets of the size. */
	public ScControllerPortPingMethod getPingMethod(RallarelApiService service, String ipAddress, long pingSize) {
		ScControllerPortPingMethod method = new ScControllerPortPingMethod(service, getInstanceId());
		method.setIpv4Address(ipAddress);
		method.setPingSize(pingSize);
		return method;
	}

	/** Runs a ping of the address from this port and gives the status text it answers. */
	public String runPing(RallarelApiService service, String ipAddress, int pingSize) throws RallarelApiMethodException {
		return getPingMethod(service, ipAddress, pingSize).runMethod().getStringReturnObj();
	}

	/** The fault domains whose physical or virtual ports include this port. */
	public ScFaultDomain[] getFaultDomainList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScFaultDomain> list = new ArrayList<ScFaultDomain>();
		for (ScFaultDomain faultDomain : listObjects(service, ScFaultDomain.class, new GetListFilter().addAttributeFilter(ScFaultDomain.gScSerialNumber, Long.valueOf(getScSerialNumber())))) {
			if (faultDomain.containsPort(this)) {
				list.add(faultDomain);
			}
		}
		return toArray(ScFaultDomain.class, list);
	}

	/** The configuration of this port (fibre channel, iSCSI or SAS); it has the port's instance id. */
	public ScControllerPortConfiguration getControllerPortConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, ScControllerPortConfiguration.class, getInstanceId());
	}

	/** The port type (transport on a controller) this port belongs to. */
	public ScControllerPortType getControllerPortType(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScControllerPortType.class, new GetListFilter().addAttributeFilter(ScControllerPortType.gScSerialNumber, Long.valueOf(getScSerialNumber()))
				.addAttributeFilter(ScControllerPortType.gIndex, Long.valueOf(getControllerPortTypeIndex())));
	}

	/** The virtual ports whose parent is this (physical) port. */
	public ScControllerPort[] getVirtualPortList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerPort.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(getScSerialNumber()))
				.addAttributeFilter(gParent, new RallarelApiObjectInstance<ScControllerPort>(this)));
	}

	/** The remote ports (servers, other StorageCenters) this port sees. */
	public ScControllerPortRemoteConnection[] getRemoteConnectionList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortRemoteConnection.class, new GetListFilter().addAttributeFilter(ScControllerPortRemoteConnection.gControllerPort, new RallarelApiObjectInstance<ScControllerPort>(this)));
	}

	/** The ports the StorageCenter would use as back-end ports by default. */
	public static ScControllerPort[] runGetDefaultBackEndPortList(RallarelApiService service, StorageCenter storageCenter) throws RallarelApiMethodException {
		return new ScControllerPortGetDefaultBackEndPortListMethod(service, storageCenter.getInstanceId()).runMethod();
	}

	/** This object's IO usage samples in the filter's time range. */
	public ScControllerPortIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScControllerPortIoUsage.class, new GetListFilter().addAttributeFilter(ScControllerPortIoUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScControllerPortIoUsage.gIndex, Long.valueOf(getIndex()))), ScControllerPortIoUsage.gTime, filter);
	}

	/** The VLAN ports made on this (physical) port. */
	public ScControllerPort[] getVlanPortList(RallarelApiService service) throws RallarelApiMethodException {
		List<ScControllerPort> list = new ArrayList<ScControllerPort>();
		for (ScControllerPort port : getVirtualPortList(service)) {
			if (port.isVlan()) {
				list.add(port);
			}
		}
		return toArray(ScControllerPort.class, list);
	}

	public static class ScControllerPortModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gIscsiGateway = new IpAddressApiAttribute("IscsiGateway");
		public static final IpAddressApiAttribute gIscsiIpAddress = new IpAddressApiAttribute("IscsiIpAddress");
		public static final IpAddressApiAttribute gIscsiSubnetMask = new IpAddressApiAttribute("IscsiSubnetMask");
		public static final InstanceApiAttribute<ScControllerPort> gPreferredParent = new InstanceApiAttribute<ScControllerPort>("PreferredParent", ScControllerPort.class);
		public static final EnumApiAttribute<ControllerPortPurposeEnum> gPurpose = new EnumApiAttribute<ControllerPortPurposeEnum>("Purpose", ControllerPortPurposeEnum.class);

		public ScControllerPortModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getIscsiGateway() {
			return getAttributeValue(gIscsiGateway);
		}

		public String getIscsiIpAddress() {
			return getAttributeValue(gIscsiIpAddress);
		}

		public String getIscsiSubnetMask() {
			return getAttributeValue(gIscsiSubnetMask);
		}

		public void setIscsiGateway(String value) {
			setAttributeValue(gIscsiGateway, value);
		}

		public void setIscsiIpAddress(String value) {
			setAttributeValue(gIscsiIpAddress, value);
		}

		public void setIscsiSubnetMask(String value) {
			setAttributeValue(gIscsiSubnetMask, value);
		}

		public void setPurpose(ControllerPortPurposeEnum value) {
			setAttributeValue(gPurpose, value);
		}
	}

	public static class ScControllerPortPingMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gIpv4Address = new IpAddressApiAttribute("Ipv4Address");
		public static final LongApiAttribute gPingSize = new LongApiAttribute("PingSize");

		public ScControllerPortPingMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getIpv4Address() {
			return getAttributeValue(gIpv4Address);
		}

		public void setIpv4Address(String value) {
			setAttributeValue(gIpv4Address, value);
		}

		public void setPingSize(long value) {
			setAttributeValue(gPingSize, Long.valueOf(value));
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}
	}

	public static class ScControllerPortGetDefaultBackEndPortListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortGetDefaultBackEndPortListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public ScControllerPort[] runMethod() throws RallarelApiMethodException {
			return executeForArray(ScControllerPort.class);
		}
	}
}
