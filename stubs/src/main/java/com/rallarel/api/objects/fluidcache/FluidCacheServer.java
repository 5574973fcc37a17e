// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidcache;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.List;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class FluidCacheServer extends RallarelEmApiBaseFluidCacheObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gConfigurationManagerType = new StringApiAttribute("ConfigurationManagerType");
	public static final StringApiAttribute gHostname = new StringApiAttribute("Hostname");
	public static final StringArrayApiAttribute gIpAddresses = new StringArrayApiAttribute("IpAddresses");
	public static final StringApiAttribute gOperatingSystem = new StringApiAttribute("OperatingSystem");
	public static final LongApiAttribute gPort = new LongApiAttribute("Port");
	public static final StringApiAttribute gServerId = new StringApiAttribute("ServerId");
	public static final EnumApiAttribute<StatusEnum> gServerStatus = new EnumApiAttribute<StatusEnum>("ServerStatus", StatusEnum.class);
	public static final StringApiAttribute gServerStatusMessage = new StringApiAttribute("ServerStatusMessage");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");

	public FluidCacheServer() {
	}

	public String getConfigurationManagerType() {
		return getAttributeValue(gConfigurationManagerType);
	}

	public String getHostname() {
		return getAttributeValue(gHostname);
	}

	public String[] getIpAddresses() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gIpAddresses)));
	}

	public String getOperatingSystem() {
		return getAttributeValue(gOperatingSystem);
	}

	public long getPort() {
		return getLong(gPort);
	}

	public String getServerId() {
		return getAttributeValue(gServerId);
	}

	public StatusEnum getServerStatus() {
		return getAttributeValue(gServerStatus);
	}

	public String getServerStatusMessage() {
		return getAttributeValue(gServerStatusMessage);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}

	/** The cluster this object belongs to. */
	public FluidCacheCluster getCluster(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, FluidCacheCluster.class, getClusterId());
	}

	/** A new delete method on this object. */
	public FluidCacheServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidCacheServerDeleteMethod(service, getInstanceId());
	}

	/** The current storage usage of this object. */
	public FluidCacheServerStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidCacheServerStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheServerStorageUsage.gServerId, getServerId()));
	}

	/** The storage usage history of this object, the samples inside the filter's range. */
	public FluidCacheServerStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheServerStorageUsage> samples = new ArrayList<FluidCacheServerStorageUsage>();
		for (FluidCacheServerStorageUsage sample : listObjects(service, FluidCacheServerStorageUsage.class, new GetListFilter().addAttributeFilter(FluidCacheServerStorageUsage.gServerId, getServerId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheServerStorageUsage.class, samples);
	}

	/** The IO usage history of this object, the samples inside the filter's range. */
	public FluidCacheServerIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		List<FluidCacheServerIoUsage> samples = new ArrayList<FluidCacheServerIoUsage>();
		for (FluidCacheServerIoUsage sample : listObjects(service, FluidCacheServerIoUsage.class, new GetListFilter().addAttributeFilter(FluidCacheServerIoUsage.gServerId, getServerId()))) {
			if (filter == null || filter.contains(sample.getTime())) {
				samples.add(sample);
			}
		}
		return toArray(FluidCacheServerIoUsage.class, samples);
	}

	/** The delete method. */
	public static class FluidCacheServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public FluidCacheServerDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheServerDeleteMethod(RallarelApiService service, String instanceId) {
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

	/** The discover available servers method. */
	public static class FluidCacheServerDiscoverAvailableServersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final IntApiAttribute gPort = new IntApiAttribute("Port");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public FluidCacheServerDiscoverAvailableServersMethod(RallarelApiService service) {
			super(service);
		}

		public FluidCacheServerDiscoverAvailableServersMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public FluidCacheServerDiscoverAvailableServersMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
			super(service);
			setHostOrIpAddress(hostOrIpAddress);
			setUserName(userName);
			setUserPassword(userPassword);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public int getPort() {
			return getInt(gPort);
		}

		public void setPort(int value) {
			setAttributeValue(gPort, Integer.valueOf(value));
		}

		public String getUserName() {
			return getAttributeValue(gUserName);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public String getUserPassword() {
			return getAttributeValue(gUserPassword);
		}

		public void setUserPassword(String value) {
			setAttributeValue(gUserPassword, value);
		}

		@Override
		public FluidCacheServer[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidCacheServer.class);
		}

		@Override
		public FluidCacheServer[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}
}
