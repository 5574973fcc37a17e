// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.Arrays;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.EmDiscoveredStorageCenterStatusEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.methodobjects.DiscoveredScFaultDomain;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;

/**
 * An unconfigured Storage Center found on the network, with the methods of its initial configuration.
 */
public class EmDiscoveredStorageCenter extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<DiscoveredScFaultDomain> gFaultDomains = new MethodObjectArrayApiAttribute<DiscoveredScFaultDomain>("FaultDomains", DiscoveredScFaultDomain.class);
	public static final BooleanApiAttribute gIndicatorOn = new BooleanApiAttribute("IndicatorOn");
	public static final StringApiAttribute gMacAddresses = new StringApiAttribute("MacAddresses");
	public static final IpAddressApiAttribute gManagementIpv4Address = new IpAddressApiAttribute("ManagementIpv4Address");
	public static final EnumApiAttribute<StorageCenterControllerModelEnum> gModel = new EnumApiAttribute<StorageCenterControllerModelEnum>("Model", StorageCenterControllerModelEnum.class);
	public static final LongApiAttribute gNumberOfControllersDetected = new LongApiAttribute("NumberOfControllersDetected");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final StringApiAttribute gServiceTag = new StringApiAttribute("ServiceTag");
	public static final EnumApiAttribute<EmDiscoveredStorageCenterStatusEnum> gStatus = new EnumApiAttribute<EmDiscoveredStorageCenterStatusEnum>("Status", EmDiscoveredStorageCenterStatusEnum.class);
	public static final EnumApiAttribute<FrontEndTransportTypeEnum> gTransportType = new EnumApiAttribute<FrontEndTransportTypeEnum>("TransportType", FrontEndTransportTypeEnum.class);
	public static final StringApiAttribute gUnableToInitializeDetails = new StringApiAttribute("UnableToInitializeDetails");

	public EmDiscoveredStorageCenter() {
	}

	public DiscoveredScFaultDomain[] getFaultDomains() {
		return ApiValues.toArray(DiscoveredScFaultDomain.class, ApiValues.listOrEmpty(getAttributeValue(gFaultDomains)));
	}

	public boolean isIndicatorOn() {
		return getBoolean(gIndicatorOn);
	}

	public void setIndicatorOn(boolean value) {
		setAttributeValue(gIndicatorOn, Boolean.valueOf(value));
	}

	public String getMacAddresses() {
		return getAttributeValue(gMacAddresses);
	}

	public String getManagementIpv4Address() {
		return getAttributeValue(gManagementIpv4Address);
	}

	public StorageCenterControllerModelEnum getModel() {
		return getAttributeValue(gModel);
	}

	public long getNumberOfControllersDetected() {
		return getLong(gNumberOfControllersDetected);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public String getServiceTag() {
		return getAttributeValue(gServiceTag);
	}

	public EmDiscoveredStorageCenterStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public FrontEndTransportTypeEnum getTransportType() {
		return getAttributeValue(gTransportType);
	}

	public String getUnableToInitializeDetails() {
		return getAttributeValue(gUnableToInitializeDetails);
	}

	/** Has the Data Collector look for unconfigured Storage Centers on the network, and returns those it knows. */
	public static EmDiscoveredStorageCenter[] runDiscoverStorageCenters(RallarelApiService service) throws RallarelApiMethodException {
		new EmDiscoveredStorageCenterDiscoverStorageCentersMethod(service).runMethod();
		return listArray(service, EmDiscoveredStorageCenter.class, null);
	}

	/** A new discover storage centers method. */
	public static EmDiscoveredStorageCenterDiscoverStorageCentersMethod getDiscoverStorageCentersMethod(RallarelApiService service) {
		return new EmDiscoveredStorageCenterDiscoverStorageCentersMethod(service);
	}

	/** A new request indicator on method on this object. */
	public EmDiscoveredStorageCenterRequestIndicatorOnMethod getRequestIndicatorOnMethod(RallarelApiService service) {
		return new EmDiscoveredStorageCenterRequestIndicatorOnMethod(service, getInstanceId());
	}

	/** A new request indicator off method on this object. */
	public EmDiscoveredStorageCenterRequestIndicatorOffMethod getRequestIndicatorOffMethod(RallarelApiService service) {
		return new EmDiscoveredStorageCenterRequestIndicatorOffMethod(service, getInstanceId());
	}

	/** A new get disk list method on this object. */
	public EmDiscoveredStorageCenterGetDiskListMethod getGetDiskListMethod(RallarelApiService service) {
		return new EmDiscoveredStorageCenterGetDiskListMethod(service, getInstanceId());
	}

	/** A new get initial config steps method on this object. */
	public EmDiscoveredStorageCenterGetInitialConfigStepsMethod getGetInitialConfigStepsMethod(RallarelApiService service) {
		return new EmDiscoveredStorageCenterGetInitialConfigStepsMethod(service, getInstanceId());
	}

	/** A new get initial config status method on this object. */
	public EmDiscoveredStorageCenterGetInitialConfigStatusMethod getGetInitialConfigStatusMethod(RallarelApiService service) {
		return new EmDiscoveredStorageCenterGetInitialConfigStatusMethod(service, getInstanceId());
	}

	/** The discover storage centers method. */
	public static class EmDiscoveredStorageCenterDiscoverStorageCentersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterDiscoverStorageCentersMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterDiscoverStorageCentersMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public EmDiscoveredStorageCenter[] runMethod() throws RallarelApiMethodException {
			return executeForArray(EmDiscoveredStorageCenter.class);
		}

		@Override
		public EmDiscoveredStorageCenter[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The get by mac address method. */
	public static class EmDiscoveredStorageCenterGetByMacAddressMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gMacAddress = new StringApiAttribute("MacAddress");

		public EmDiscoveredStorageCenterGetByMacAddressMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterGetByMacAddressMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public EmDiscoveredStorageCenterGetByMacAddressMethod(DynamicRallarelApiMethod dynamic) {
			super(dynamic);
		}

		public String getMacAddress() {
			return getAttributeValue(gMacAddress);
		}

		public void setMacAddress(String value) {
			setAttributeValue(gMacAddress, value);
		}

		@Override
		public EmDiscoveredStorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(EmDiscoveredStorageCenter.class);
		}

		@Override
		public EmDiscoveredStorageCenter runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The get disk list method. */
	public static class EmDiscoveredStorageCenterGetDiskListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterGetDiskListMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterGetDiskListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public EmDiscoveredScDisk[] runMethod() throws RallarelApiMethodException {
			return ApiValues.methodObjects(EmDiscoveredScDisk.class, execute().getMethodObjectArrayReturnObj());
		}

		@Override
		public EmDiscoveredScDisk[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The get initial config status method. */
	public static class EmDiscoveredStorageCenterGetInitialConfigStatusMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterGetInitialConfigStatusMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterGetInitialConfigStatusMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public EmDiscoveredScInitialConfigStatus runMethod() throws RallarelApiMethodException {
			return EmDiscoveredScInitialConfigStatus.class.cast(execute().getMethodObjectReturnObj());
		}

		@Override
		public EmDiscoveredScInitialConfigStatus runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The get initial config steps method. */
	public static class EmDiscoveredStorageCenterGetInitialConfigStepsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterGetInitialConfigStepsMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterGetInitialConfigStepsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public EmDiscoveredScInitialConfigStep[] runMethod() throws RallarelApiMethodException {
			return ApiValues.methodObjects(EmDiscoveredScInitialConfigStep.class, execute().getMethodObjectArrayReturnObj());
		}

		@Override
		public EmDiscoveredScInitialConfigStep[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The initialize configuration method. */
	public static class EmDiscoveredStorageCenterInitializeConfigurationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gAdminEmailAddress = new StringApiAttribute("AdminEmailAddress");
		public static final IpAddressApiAttribute gController1Ipv4Address = new IpAddressApiAttribute("Controller1Ipv4Address");
		public static final IpAddressApiAttribute gController2Ipv4Address = new IpAddressApiAttribute("Controller2Ipv4Address");
		public static final IpAddressApiAttribute gDnsServer = new IpAddressApiAttribute("DnsServer");
		public static final StringApiAttribute gDomainName = new StringApiAttribute("DomainName");
		public static final MethodObjectArrayApiAttribute<DiscoveredScFaultDomain> gFaultDomains = new MethodObjectArrayApiAttribute<DiscoveredScFaultDomain>("FaultDomains", DiscoveredScFaultDomain.class);
		public static final IpAddressApiAttribute gGatewayIpv4Address = new IpAddressApiAttribute("GatewayIpv4Address");
		public static final IpAddressApiAttribute gManagementIpv4Address = new IpAddressApiAttribute("ManagementIpv4Address");
		public static final StringApiAttribute gNewAdminPassword = new StringApiAttribute("NewAdminPassword");
		public static final IpAddressApiAttribute gSecondaryDnsServer = new IpAddressApiAttribute("SecondaryDnsServer");
		public static final StringApiAttribute gStorageCenterName = new StringApiAttribute("StorageCenterName");
		public static final IpAddressApiAttribute gSubnetMask = new IpAddressApiAttribute("SubnetMask");

		public EmDiscoveredStorageCenterInitializeConfigurationMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterInitializeConfigurationMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public EmDiscoveredStorageCenterInitializeConfigurationMethod(DynamicRallarelApiMethod dynamic) {
			super(dynamic);
		}

		public String getAdminEmailAddress() {
			return getAttributeValue(gAdminEmailAddress);
		}

		public void setAdminEmailAddress(String value) {
			setAttributeValue(gAdminEmailAddress, value);
		}

		public String getController1Ipv4Address() {
			return getAttributeValue(gController1Ipv4Address);
		}

		public void setController1Ipv4Address(String value) {
			setAttributeValue(gController1Ipv4Address, value);
		}

		public String getController2Ipv4Address() {
			return getAttributeValue(gController2Ipv4Address);
		}

		public void setController2Ipv4Address(String value) {
			setAttributeValue(gController2Ipv4Address, value);
		}

		public String getDnsServer() {
			return getAttributeValue(gDnsServer);
		}

		public void setDnsServer(String value) {
			setAttributeValue(gDnsServer, value);
		}

		public String getDomainName() {
			return getAttributeValue(gDomainName);
		}

		public void setDomainName(String value) {
			setAttributeValue(gDomainName, value);
		}

		public DiscoveredScFaultDomain[] getFaultDomains() {
			return ApiValues.toArray(DiscoveredScFaultDomain.class, ApiValues.listOrEmpty(getAttributeValue(gFaultDomains)));
		}

		public void setFaultDomains(DiscoveredScFaultDomain[] value) {
			setAttributeValue(gFaultDomains, value == null ? null : new ArrayList<DiscoveredScFaultDomain>(Arrays.asList(value)));
		}

		public String getGatewayIpv4Address() {
			return getAttributeValue(gGatewayIpv4Address);
		}

		public void setGatewayIpv4Address(String value) {
			setAttributeValue(gGatewayIpv4Address, value);
		}

		public String getManagementIpv4Address() {
			return getAttributeValue(gManagementIpv4Address);
		}

		public void setManagementIpv4Address(String value) {
			setAttributeValue(gManagementIpv4Address, value);
		}

		public String getNewAdminPassword() {
			return getAttributeValue(gNewAdminPassword);
		}

		public void setNewAdminPassword(String value) {
			setAttributeValue(gNewAdminPassword, value);
		}

		public String getSecondaryDnsServer() {
			return getAttributeValue(gSecondaryDnsServer);
		}

		public void setSecondaryDnsServer(String value) {
			setAttributeValue(gSecondaryDnsServer, value);
		}

		public String getStorageCenterName() {
			return getAttributeValue(gStorageCenterName);
		}

		public void setStorageCenterName(String value) {
			setAttributeValue(gStorageCenterName, value);
		}

		public String getSubnetMask() {
			return getAttributeValue(gSubnetMask);
		}

		public void setSubnetMask(String value) {
			setAttributeValue(gSubnetMask, value);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The request indicator off method. */
	public static class EmDiscoveredStorageCenterRequestIndicatorOffMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterRequestIndicatorOffMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterRequestIndicatorOffMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The request indicator on method. */
	public static class EmDiscoveredStorageCenterRequestIndicatorOnMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterRequestIndicatorOnMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterRequestIndicatorOnMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The test configuration method. */
	public static class EmDiscoveredStorageCenterTestConfigurationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmDiscoveredStorageCenterTestConfigurationMethod(RallarelApiService service) {
			super(service);
		}

		public EmDiscoveredStorageCenterTestConfigurationMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
