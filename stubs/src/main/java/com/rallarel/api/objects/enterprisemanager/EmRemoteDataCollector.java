// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.StatusEnum;

/**
 * An object the Data Collector keeps.
 */
public class EmRemoteDataCollector extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gClientListenerPort = new LongApiAttribute("ClientListenerPort");
	public static final BooleanApiAttribute gConfigured = new BooleanApiAttribute("Configured");
	public static final EnumApiAttribute<StatusEnum> gConnectionStatus = new EnumApiAttribute<StatusEnum>("ConnectionStatus", StatusEnum.class);
	public static final StringApiAttribute gIpAddressOrHostName = new StringApiAttribute("IpAddressOrHostName");
	public static final DateTimeApiAttribute gLastConnectionTime = new DateTimeApiAttribute("LastConnectionTime");
	public static final DateTimeApiAttribute gLastSyncTime = new DateTimeApiAttribute("LastSyncTime");
	public static final EnumApiAttribute<DataCollectorTypeEnum> gType = new EnumApiAttribute<DataCollectorTypeEnum>("Type", DataCollectorTypeEnum.class);

	public EmRemoteDataCollector() {
	}

	public long getClientListenerPort() {
		return getLong(gClientListenerPort);
	}

	public boolean isConfigured() {
		return getBoolean(gConfigured);
	}

	public StatusEnum getConnectionStatus() {
		return getAttributeValue(gConnectionStatus);
	}

	public String getIpAddressOrHostName() {
		return getAttributeValue(gIpAddressOrHostName);
	}

	public Date getLastConnectionTime() {
		return getAttributeValue(gLastConnectionTime);
	}

	public Date getLastSyncTime() {
		return getAttributeValue(gLastSyncTime);
	}

	public DataCollectorTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** Starts removing the remote Data Collector settings. */
	public void runRemoveSettingsAsync(RallarelApiService service) throws RallarelApiMethodException {
		EmRemoteDataCollectorRemoveSettingsMethod method = new EmRemoteDataCollectorRemoveSettingsMethod(service, getInstanceId());
		method.startMethodAsync();
	}

	/** A new change ip address method on this object. */
	public EmRemoteDataCollectorChangeIpAddressMethod getChangeIpAddressMethod(RallarelApiService service, long clientListenerPort, String ipAddressOrHostName) {
		EmRemoteDataCollectorChangeIpAddressMethod method = new EmRemoteDataCollectorChangeIpAddressMethod(service, getInstanceId());
		method.setClientListenerPort(clientListenerPort);
		method.setIpAddressOrHostName(ipAddressOrHostName);
		return method;
	}

	/** A new reconnect method on this object. */
	public EmRemoteDataCollectorReconnectMethod getReconnectMethod(RallarelApiService service, long clientListenerPort, String ipAddressOrHostName, String user, String userPassword) {
		EmRemoteDataCollectorReconnectMethod method = new EmRemoteDataCollectorReconnectMethod(service, getInstanceId());
		method.setClientListenerPort(clientListenerPort);
		method.setIpAddressOrHostName(ipAddressOrHostName);
		method.setUser(user);
		method.setUserPassword(userPassword);
		return method;
	}

	/** The change ip address method. */
	public static class EmRemoteDataCollectorChangeIpAddressMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gClientListenerPort = new LongApiAttribute("ClientListenerPort");
		public static final StringApiAttribute gIpAddressOrHostName = new StringApiAttribute("IpAddressOrHostName");

		public EmRemoteDataCollectorChangeIpAddressMethod(RallarelApiService service) {
			super(service);
		}

		public EmRemoteDataCollectorChangeIpAddressMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public long getClientListenerPort() {
			return getLong(gClientListenerPort);
		}

		public void setClientListenerPort(long value) {
			setAttributeValue(gClientListenerPort, Long.valueOf(value));
		}

		public String getIpAddressOrHostName() {
			return getAttributeValue(gIpAddressOrHostName);
		}

		public void setIpAddressOrHostName(String value) {
			setAttributeValue(gIpAddressOrHostName, value);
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
	public static class EmRemoteDataCollectorReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gClientListenerPort = new LongApiAttribute("ClientListenerPort");
		public static final StringApiAttribute gIpAddressOrHostName = new StringApiAttribute("IpAddressOrHostName");
		public static final StringApiAttribute gUser = new StringApiAttribute("User");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public EmRemoteDataCollectorReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public EmRemoteDataCollectorReconnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public long getClientListenerPort() {
			return getLong(gClientListenerPort);
		}

		public void setClientListenerPort(long value) {
			setAttributeValue(gClientListenerPort, Long.valueOf(value));
		}

		public String getIpAddressOrHostName() {
			return getAttributeValue(gIpAddressOrHostName);
		}

		public void setIpAddressOrHostName(String value) {
			setAttributeValue(gIpAddressOrHostName, value);
		}

		public String getUser() {
			return getAttributeValue(gUser);
		}

		public void setUser(String value) {
			setAttributeValue(gUser, value);
		}

		public String getUserPassword() {
			return getAttributeValue(gUserPassword);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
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

	/** The remove settings method. */
	public static class EmRemoteDataCollectorRemoveSettingsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmRemoteDataCollectorRemoveSettingsMethod(RallarelApiService service) {
			super(service);
		}

		public EmRemoteDataCollectorRemoveSettingsMethod(RallarelApiService service, String instanceId) {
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
