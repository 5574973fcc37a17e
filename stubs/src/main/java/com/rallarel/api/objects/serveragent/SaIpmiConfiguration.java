// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaIpmiConfiguration extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gIpAddressOrHostName = new StringApiAttribute("IpAddressOrHostName");
	public static final StringApiAttribute gIpmiUser = new StringApiAttribute("IpmiUser");
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");

	public SaIpmiConfiguration() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getIpAddressOrHostName() {
		return getAttributeValue(gIpAddressOrHostName);
	}

	public String getIpmiUser() {
		return getAttributeValue(gIpmiUser);
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	/** A new reconnect method on this object. */
	public SaIpmiConfigurationReconnectMethod getReconnectMethod(RallarelApiService service, String ipAddressOrHostName, String ipmiUser, String ipmiUserPassword) {
		SaIpmiConfigurationReconnectMethod method = new SaIpmiConfigurationReconnectMethod(service, getInstanceId());
		method.setIpAddressOrHostName(ipAddressOrHostName);
		method.setIpmiUser(ipmiUser);
		method.setIpmiUserPassword(ipmiUserPassword);
		return method;
	}

	/** A new update information method on this object. */
	public SaIpmiConfigurationUpdateInformationMethod getUpdateInformationMethod(RallarelApiService service) {
		return new SaIpmiConfigurationUpdateInformationMethod(service, getInstanceId());
	}

	/** A new clear sel method on this object. */
	public SaIpmiConfigurationClearSelMethod getClearSelMethod(RallarelApiService service) {
		return new SaIpmiConfigurationClearSelMethod(service, getInstanceId());
	}

	/** A new power off method on this object. */
	public SaIpmiConfigurationPowerOffMethod getPowerOffMethod(RallarelApiService service) {
		return new SaIpmiConfigurationPowerOffMethod(service, getInstanceId());
	}

	/** A new power reset method on this object. */
	public SaIpmiConfigurationPowerResetMethod getPowerResetMethod(RallarelApiService service) {
		return new SaIpmiConfigurationPowerResetMethod(service, getInstanceId());
	}

	/** A new power on method on this object. */
	public SaIpmiConfigurationPowerOnMethod getPowerOnMethod(RallarelApiService service) {
		return new SaIpmiConfigurationPowerOnMethod(service, getInstanceId());
	}

	/** The SaIpmiPowerSupply readings of this server's IPMI. */
	public SaIpmiPowerSupply[] getPowerSupplyList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaIpmiPowerSupply.class, new GetListFilter().addAttributeFilter(SaIpmiPowerSupply.gServerIndex, getServerIndex()));
	}

	/** The SaIpmiTemperature readings of this server's IPMI. */
	public SaIpmiTemperature[] getTemperatureList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaIpmiTemperature.class, new GetListFilter().addAttributeFilter(SaIpmiTemperature.gServerIndex, getServerIndex()));
	}

	/** The SaIpmiFan readings of this server's IPMI. */
	public SaIpmiFan[] getFanList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaIpmiFan.class, new GetListFilter().addAttributeFilter(SaIpmiFan.gServerIndex, getServerIndex()));
	}

	/** The SaIpmiVoltage readings of this server's IPMI. */
	public SaIpmiVoltage[] getVoltageList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaIpmiVoltage.class, new GetListFilter().addAttributeFilter(SaIpmiVoltage.gServerIndex, getServerIndex()));
	}

	/** The IPMI status of this server. */
	public SaIpmiStatus getIpmiStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, SaIpmiStatus.class, new GetListFilter().addAttributeFilter(SaIpmiStatus.gServerIndex, getServerIndex()));
	}

	/** The SaIpmiAlert readings of this server's IPMI. */
	public SaIpmiAlert[] getIpmiAlertList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaIpmiAlert.class, new GetListFilter().addAttributeFilter(SaIpmiAlert.gServerIndex, getServerIndex()));
	}

	/** The clear sel method. */
	public static class SaIpmiConfigurationClearSelMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaIpmiConfigurationClearSelMethod(RallarelApiService service) {
			super(service);
		}

		public SaIpmiConfigurationClearSelMethod(RallarelApiService service, String instanceId) {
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

	/** The power off method. */
	public static class SaIpmiConfigurationPowerOffMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaIpmiConfigurationPowerOffMethod(RallarelApiService service) {
			super(service);
		}

		public SaIpmiConfigurationPowerOffMethod(RallarelApiService service, String instanceId) {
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

	/** The power on method. */
	public static class SaIpmiConfigurationPowerOnMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaIpmiConfigurationPowerOnMethod(RallarelApiService service) {
			super(service);
		}

		public SaIpmiConfigurationPowerOnMethod(RallarelApiService service, String instanceId) {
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

	/** The power reset method. */
	public static class SaIpmiConfigurationPowerResetMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaIpmiConfigurationPowerResetMethod(RallarelApiService service) {
			super(service);
		}

		public SaIpmiConfigurationPowerResetMethod(RallarelApiService service, String instanceId) {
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

	/** The reconnect method. */
	public static class SaIpmiConfigurationReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gIpAddressOrHostName = new StringApiAttribute("IpAddressOrHostName");
		public static final StringApiAttribute gIpmiUser = new StringApiAttribute("IpmiUser");
		public static final StringApiAttribute gIpmiUserPassword = new StringApiAttribute("IpmiUserPassword");

		public SaIpmiConfigurationReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public SaIpmiConfigurationReconnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getIpAddressOrHostName() {
			return getAttributeValue(gIpAddressOrHostName);
		}

		public void setIpAddressOrHostName(String value) {
			setAttributeValue(gIpAddressOrHostName, value);
		}

		public String getIpmiUser() {
			return getAttributeValue(gIpmiUser);
		}

		public void setIpmiUser(String value) {
			setAttributeValue(gIpmiUser, value);
		}

		public String getIpmiUserPassword() {
			return getAttributeValue(gIpmiUserPassword);
		}

		public void setIpmiUserPassword(String value) {
			setAttributeValue(gIpmiUserPassword, value);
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

	/** The update information method. */
	public static class SaIpmiConfigurationUpdateInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaIpmiConfigurationUpdateInformationMethod(RallarelApiService service) {
			super(service);
		}

		public SaIpmiConfigurationUpdateInformationMethod(RallarelApiService service, String instanceId) {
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
