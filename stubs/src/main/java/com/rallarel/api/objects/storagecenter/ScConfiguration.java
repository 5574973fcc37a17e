// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.SoftwareUpdateModeEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.SysLogFacilityEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A StorageCenter's system configuration: transport modes, logging, iSNS, update mode and initial configuration state. */
public class ScConfiguration extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gBackEndConfigured = new BooleanApiAttribute("BackEndConfigured");
	public static final BooleanApiAttribute gFibreChannelFrontEndConfigured = new BooleanApiAttribute("FibreChannelFrontEndConfigured");
	public static final EnumApiAttribute<StorageCenterTransportModeEnum> gFibreChannelTransportMode = new EnumApiAttribute<StorageCenterTransportModeEnum>("FibreChannelTransportMode", StorageCenterTransportModeEnum.class);
	public static final BooleanApiAttribute gIscsiFrontEndConfigured = new BooleanApiAttribute("IscsiFrontEndConfigured");
	public static final EnumApiAttribute<StorageCenterTransportModeEnum> gIscsiTransportMode = new EnumApiAttribute<StorageCenterTransportModeEnum>("IscsiTransportMode", StorageCenterTransportModeEnum.class);
	public static final StringApiAttribute gIsnsServerHostOrIpAddress = new StringApiAttribute("IsnsServerHostOrIpAddress");
	public static final BooleanApiAttribute gPortRebalanceNeeded = new BooleanApiAttribute("PortRebalanceNeeded");
	public static final BooleanApiAttribute gSasFrontEndConfigured = new BooleanApiAttribute("SasFrontEndConfigured");
	public static final EnumApiAttribute<StorageCenterTransportModeEnum> gSasTransportMode = new EnumApiAttribute<StorageCenterTransportModeEnum>("SasTransportMode", StorageCenterTransportModeEnum.class);
	public static final BooleanApiAttribute gSendAlertsToDataCollector = new BooleanApiAttribute("SendAlertsToDataCollector");
	public static final BooleanApiAttribute gSendLogsToDataCollector = new BooleanApiAttribute("SendLogsToDataCollector");
	public static final BooleanApiAttribute gSendLogsToSyslogServer = new BooleanApiAttribute("SendLogsToSyslogServer");
	public static final EnumApiAttribute<SoftwareUpdateModeEnum> gSoftwareUpdateMode = new EnumApiAttribute<SoftwareUpdateModeEnum>("SoftwareUpdateMode", SoftwareUpdateModeEnum.class);
	public static final EnumApiAttribute<SysLogFacilityEnum> gSyslogFacility = new EnumApiAttribute<SysLogFacilityEnum>("SyslogFacility", SysLogFacilityEnum.class);
	public static final StringApiAttribute gSyslogHostOrIpAddress = new StringApiAttribute("SyslogHostOrIpAddress");
	public static final EnumArrayApiAttribute<ScInitialConfigurationTasksEnum> gFinishedInitialConfigurationTasks = new EnumArrayApiAttribute<ScInitialConfigurationTasksEnum>("FinishedInitialConfigurationTasks", ScInitialConfigurationTasksEnum.class);

	public ScConfiguration() {
	}

	public boolean isBackEndConfigured() {
		return getBoolean(gBackEndConfigured);
	}

	public boolean isFibreChannelFrontEndConfigured() {
		return getBoolean(gFibreChannelFrontEndConfigured);
	}

	public StorageCenterTransportModeEnum getFibreChannelTransportMode() {
		return getAttributeValue(gFibreChannelTransportMode);
	}

	public boolean isIscsiFrontEndConfigured() {
		return getBoolean(gIscsiFrontEndConfigured);
	}

	public StorageCenterTransportModeEnum getIscsiTransportMode() {
		return getAttributeValue(gIscsiTransportMode);
	}

	public String getIsnsServerHostOrIpAddress() {
		return getAttributeValue(gIsnsServerHostOrIpAddress);
	}

	public boolean isPortRebalanceNeeded() {
		return getBoolean(gPortRebalanceNeeded);
	}

	public boolean isSasFrontEndConfigured() {
		return getBoolean(gSasFrontEndConfigured);
	}

	public StorageCenterTransportModeEnum getSasTransportMode() {
		return getAttributeValue(gSasTransportMode);
	}

	public boolean isSendAlertsToDataCollector() {
		return getBoolean(gSendAlertsToDataCollector);
	}

	public boolean isSendLogsToDataCollector() {
		return getBoolean(gSendLogsToDataCollector);
	}

	public boolean isSendLogsToSyslogServer() {
		return getBoolean(gSendLogsToSyslogServer);
	}

	public SoftwareUpdateModeEnum getSoftwareUpdateMode() {
		return getAttributeValue(gSoftwareUpdateMode);
	}

	public SysLogFacilityEnum getSyslogFacility() {
		return getAttributeValue(gSyslogFacility);
	}

	public String getSyslogHostOrIpAddress() {
		return getAttributeValue(gSyslogHostOrIpAddress);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScConfiguration get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScConfiguration.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScConfigurationModifyMethod(service, getInstanceId());
	}

	/** A method that rebalances the front-end ports over the controllers. */
	public ScConfigurationRebalancePortsMethod getRebalancePortsMethod(RallarelApiService service) {
		return new ScConfigurationRebalancePortsMethod(service, getInstanceId());
	}

	/** A method that records the initial configuration tasks as finished. */
	public ScConfigurationAddFinishedInitialConfigurationTasksMethod getAddFinishedInitialConfigurationTasksMethod(RallarelApiService service, ScInitialConfigurationTasksEnum... tasks) {
		ScConfigurationAddFinishedInitialConfigurationTasksMethod method = new ScConfigurationAddFinishedInitialConfigurationTasksMethod(service, getInstanceId());
		method.setTasks(tasks == null ? new ArrayList<ScInitialConfigurationTasksEnum>() : new ArrayList<ScInitialConfigurationTasksEnum>(Arrays.asList(tasks)));
		return method;
	}

	/** A method that accepts the licence agreement in the name and title of the approving customer. */
	public ScConfigurationAcceptEulaMethod getAcceptEulaMethod(RallarelApiService service, String customerName, String customerTitle) {
		ScConfigurationAcceptEulaMethod method = new ScConfigurationAcceptEulaMethod(service, getInstanceId());
		method.setApprovingCustomerName(customerName);
		method.setApprovingCustomerTitle(customerTitle);
		return method;
	}

	/** A method that imports the SSL certificate from the private and public key. */
	public ScConfigurationImportSslCertMethod getImportSslCertMethod(RallarelApiService service, String privateKey, String publicKey) {
		ScConfigurationImportSslCertMethod method = new ScConfigurationImportSslCertMethod(service, getInstanceId());
		method.setPrivateKey(privateKey);
		method.setPublicKey(publicKey);
		return method;
	}

	/** A method that generates a new SSL certificate for the addresses and host names. */
	public ScConfigurationGenerateSslCertMethod getGenerateSslCertMethod(RallarelApiService service, String[] ipAddressesAndHostNames) {
		ScConfigurationGenerateSslCertMethod method = new ScConfigurationGenerateSslCertMethod(service, getInstanceId());
		method.setIpAddressesAndHostNames(ipAddressesAndHostNames == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ipAddressesAndHostNames)));
		return method;
	}

	/** The initial configuration tasks the StorageCenter has recorded as finished. */
	public ScInitialConfigurationTasksEnum[] runGetFinishedInitialConfigurationTasks(RallarelApiService service) throws RallarelApiMethodException {
		List<ScInitialConfigurationTasksEnum> tasks = get(service, getInstanceId()).getAttributeValue(gFinishedInitialConfigurationTasks);
		return toArray(ScInitialConfigurationTasksEnum.class, tasks);
	}

	public static class ScConfigurationAcceptEulaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gApprovingCustomerName = new StringApiAttribute("ApprovingCustomerName");
		public static final StringApiAttribute gApprovingCustomerTitle = new StringApiAttribute("ApprovingCustomerTitle");

		public ScConfigurationAcceptEulaMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setApprovingCustomerName(String value) {
			setAttributeValue(gApprovingCustomerName, value);
		}

		public void setApprovingCustomerTitle(String value) {
			setAttributeValue(gApprovingCustomerTitle, value);
		}
	}

	public static class ScConfigurationAddFinishedInitialConfigurationTasksMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumArrayApiAttribute<ScInitialConfigurationTasksEnum> gTasks = new EnumArrayApiAttribute<ScInitialConfigurationTasksEnum>("Tasks", ScInitialConfigurationTasksEnum.class);

		public ScConfigurationAddFinishedInitialConfigurationTasksMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setTasks(List<ScInitialConfigurationTasksEnum> value) {
			setAttributeValue(gTasks, value);
		}
	}

	public static class ScConfigurationGenerateSslCertMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gIpAddressesAndHostNames = new StringArrayApiAttribute("IpAddressesAndHostNames");

		public ScConfigurationGenerateSslCertMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIpAddressesAndHostNames(List<String> value) {
			setAttributeValue(gIpAddressesAndHostNames, value);
		}
	}

	public static class ScConfigurationImportSslCertMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gPrivateKey = new StringApiAttribute("PrivateKey");
		public static final StringApiAttribute gPublicKey = new StringApiAttribute("PublicKey");

		public ScConfigurationImportSslCertMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setPrivateKey(String value) {
			setAttributeValue(gPrivateKey, value);
		}

		public void setPublicKey(String value) {
			setAttributeValue(gPublicKey, value);
		}
	}

	public static class ScConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gIsnsServerHostOrIpAddress = new StringApiAttribute("IsnsServerHostOrIpAddress");
		public static final BooleanApiAttribute gSendAlertsToDataCollector = new BooleanApiAttribute("SendAlertsToDataCollector");
		public static final BooleanApiAttribute gSendLogsToDataCollector = new BooleanApiAttribute("SendLogsToDataCollector");
		public static final BooleanApiAttribute gSendLogsToSyslogServer = new BooleanApiAttribute("SendLogsToSyslogServer");
		public static final EnumApiAttribute<SoftwareUpdateModeEnum> gSoftwareUpdateMode = new EnumApiAttribute<SoftwareUpdateModeEnum>("SoftwareUpdateMode", SoftwareUpdateModeEnum.class);
		public static final EnumApiAttribute<SysLogFacilityEnum> gSyslogFacility = new EnumApiAttribute<SysLogFacilityEnum>("SyslogFacility", SysLogFacilityEnum.class);
		public static final StringApiAttribute gSyslogHostOrIpAddress = new StringApiAttribute("SyslogHostOrIpAddress");

		public ScConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIsnsServerHostOrIpAddress(String value) {
			setAttributeValue(gIsnsServerHostOrIpAddress, value);
		}

		public void setSendAlertsToDataCollector(boolean value) {
			setAttributeValue(gSendAlertsToDataCollector, Boolean.valueOf(value));
		}

		public void setSendLogsToDataCollector(boolean value) {
			setAttributeValue(gSendLogsToDataCollector, Boolean.valueOf(value));
		}

		public void setSendLogsToSyslogServer(boolean value) {
			setAttributeValue(gSendLogsToSyslogServer, Boolean.valueOf(value));
		}

		public void setSoftwareUpdateMode(SoftwareUpdateModeEnum value) {
			setAttributeValue(gSoftwareUpdateMode, value);
		}

		public void setSyslogFacility(SysLogFacilityEnum value) {
			setAttributeValue(gSyslogFacility, value);
		}

		public void setSyslogHostOrIpAddress(String value) {
			setAttributeValue(gSyslogHostOrIpAddress, value);
		}
	}

	public static class ScConfigurationRebalancePortsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScConfigurationRebalancePortsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
