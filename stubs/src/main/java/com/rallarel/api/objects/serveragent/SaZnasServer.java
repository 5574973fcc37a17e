// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaZnasServer extends SaServer {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
	public static final LongApiAttribute gFolderIndex = new LongApiAttribute("FolderIndex");
	public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final StringApiAttribute gWebSite = new StringApiAttribute("WebSite");

	public SaZnasServer() {
	}

	public RallarelApiObjectInstance<SaFolder> getFolder() {
		return getAttributeValue(gFolder);
	}

	public long getFolderIndex() {
		return getLong(gFolderIndex);
	}

	public boolean isUseHttps() {
		return getBoolean(gUseHttps);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	public String getWebSite() {
		return getAttributeValue(gWebSite);
	}

	/** The SaZnasServer objects the filter selects (all when it is null). */
	public static SaZnasServer[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaZnasServer.class, filter);
	}

	/** A new update information method on this object. */
	public SaZnasServerUpdateInformationMethod getUpdateInformationMethod(RallarelApiService service) {
		return new SaZnasServerUpdateInformationMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public SaZnasServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaZnasServerDeleteMethod(service, getInstanceId());
	}

	/** The IPMI configuration of this server (null when none). */
	public SaIpmiConfiguration getIpmiConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, SaIpmiConfiguration.class, new GetListFilter().addAttributeFilter(SaIpmiConfiguration.gServerIndex, getIndex()));
	}

	/** A new modify method on this object. */
	public SaZnasServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaZnasServerModifyMethod(service, getInstanceId());
	}

	/** A new reconnect method on this object. */
	public SaZnasServerReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress, boolean useHttps, String userName, String userPassword) {
		SaZnasServerReconnectMethod method = new SaZnasServerReconnectMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUseHttps(useHttps);
		method.setUserName(userName);
		method.setUserPassword(userPassword);
		return method;
	}

	/** The add method. */
	public static class SaZnasServerAddMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gIpmiHostOrIpAddress = new StringApiAttribute("IpmiHostOrIpAddress");
		public static final StringApiAttribute gIpmiUserName = new StringApiAttribute("IpmiUserName");
		public static final StringApiAttribute gIpmiUserPassword = new StringApiAttribute("IpmiUserPassword");
		public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public SaZnasServerAddMethod(RallarelApiService service) {
			super(service);
		}

		public SaZnasServerAddMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaZnasServerAddMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword, String ipmiHostOrIpAddress, String ipmiUserName, String ipmiUserPassword) {
			super(service);
			setHostOrIpAddress(hostOrIpAddress);
			setUserName(userName);
			setUserPassword(userPassword);
			setIpmiHostOrIpAddress(ipmiHostOrIpAddress);
			setIpmiUserName(ipmiUserName);
			setIpmiUserPassword(ipmiUserPassword);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public String getIpmiHostOrIpAddress() {
			return getAttributeValue(gIpmiHostOrIpAddress);
		}

		public void setIpmiHostOrIpAddress(String value) {
			setAttributeValue(gIpmiHostOrIpAddress, value);
		}

		public String getIpmiUserName() {
			return getAttributeValue(gIpmiUserName);
		}

		public void setIpmiUserName(String value) {
			setAttributeValue(gIpmiUserName, value);
		}

		public String getIpmiUserPassword() {
			return getAttributeValue(gIpmiUserPassword);
		}

		public void setIpmiUserPassword(String value) {
			setAttributeValue(gIpmiUserPassword, value);
		}

		public boolean isUseHttps() {
			return getBoolean(gUseHttps);
		}

		public void setUseHttps(boolean value) {
			setAttributeValue(gUseHttps, Boolean.valueOf(value));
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
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The delete method. */
	public static class SaZnasServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaZnasServerDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaZnasServerDeleteMethod(RallarelApiService service, String instanceId) {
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

	/** The modify method. */
	public static class SaZnasServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);

		public SaZnasServerModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaZnasServerModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<SaFolder> getFolder() {
			return getAttributeValue(gFolder);
		}

		public void setFolder(SaFolder value) {
			setAttributeValue(gFolder, value == null ? null : new RallarelApiObjectInstance<SaFolder>(value));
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
	public static class SaZnasServerReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public SaZnasServerReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public SaZnasServerReconnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public boolean isUseHttps() {
			return getBoolean(gUseHttps);
		}

		public void setUseHttps(boolean value) {
			setAttributeValue(gUseHttps, Boolean.valueOf(value));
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
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The update information method. */
	public static class SaZnasServerUpdateInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaZnasServerUpdateInformationMethod(RallarelApiService service) {
			super(service);
		}

		public SaZnasServerUpdateInformationMethod(RallarelApiService service, String instanceId) {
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
