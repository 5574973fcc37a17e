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
public class SaVmWareVCenterServer extends SaServer {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
	public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
	public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
	public static final LongApiAttribute gFolderIndex = new LongApiAttribute("FolderIndex");
	public static final StringApiAttribute gUrl = new StringApiAttribute("Url");
	public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

	public SaVmWareVCenterServer() {
	}

	public boolean isAutoManageStorageCenters() {
		return getBoolean(gAutoManageStorageCenters);
	}

	public boolean isAutoManageVirtualMachinesOnStorageCenters() {
		return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
	}

	public RallarelApiObjectInstance<SaFolder> getFolder() {
		return getAttributeValue(gFolder);
	}

	public long getFolderIndex() {
		return getLong(gFolderIndex);
	}

	public String getUrl() {
		return getAttributeValue(gUrl);
	}

	public boolean isUseHttps() {
		return getBoolean(gUseHttps);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	public void setIndex(long value) {
		setAttributeValue(gIndex, Long.valueOf(value));
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	/** A new update information method on this object. */
	public SaVmWareVCenterServerUpdateInformationMethod getUpdateInformationMethod(RallarelApiService service) {
		return new SaVmWareVCenterServerUpdateInformationMethod(service, getInstanceId());
	}

	/** A new rescan method on this object. */
	public SaVmWareVCenterServerRescanMethod getRescanMethod(RallarelApiService service) {
		return new SaVmWareVCenterServerRescanMethod(service, getInstanceId());
	}

	/** A new delete method on this object. */
	public SaVmWareVCenterServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaVmWareVCenterServerDeleteMethod(service, getInstanceId());
	}

	/** The SaVmWareVCenterServer objects the filter selects (all when it is null). */
	public static SaVmWareVCenterServer[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaVmWareVCenterServer.class, filter);
	}

	/** A new reconnect method on this object. */
	public SaVmWareVCenterServerReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress, boolean useHttps, String userName, String userPassword) {
		SaVmWareVCenterServerReconnectMethod method = new SaVmWareVCenterServerReconnectMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUseHttps(useHttps);
		method.setUserName(userName);
		method.setUserPassword(userPassword);
		return method;
	}

	/** A new modify method on this object. */
	public SaVmWareVCenterServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaVmWareVCenterServerModifyMethod(service, getInstanceId());
	}

	/** The add method. */
	public static class SaVmWareVCenterServerAddMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public SaVmWareVCenterServerAddMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVCenterServerAddMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SaVmWareVCenterServerAddMethod(RallarelApiService service, String hostOrIpAddress, String userName, String userPassword) {
			super(service);
			setHostOrIpAddress(hostOrIpAddress);
			setUserName(userName);
			setUserPassword(userPassword);
		}

		public boolean isAutoManageStorageCenters() {
			return getBoolean(gAutoManageStorageCenters);
		}

		public void setAutoManageStorageCenters(boolean value) {
			setAttributeValue(gAutoManageStorageCenters, Boolean.valueOf(value));
		}

		public boolean isAutoManageVirtualMachinesOnStorageCenters() {
			return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
		}

		public void setAutoManageVirtualMachinesOnStorageCenters(boolean value) {
			setAttributeValue(gAutoManageVirtualMachinesOnStorageCenters, Boolean.valueOf(value));
		}

		public RallarelApiObjectInstance<SaFolder> getFolder() {
			return getAttributeValue(gFolder);
		}

		public void setFolder(SaFolder value) {
			setAttributeValue(gFolder, value == null ? null : new RallarelApiObjectInstance<SaFolder>(value));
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

	/** The delete method. */
	public static class SaVmWareVCenterServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareVCenterServerDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVCenterServerDeleteMethod(RallarelApiService service, String instanceId) {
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
	public static class SaVmWareVCenterServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutoManageStorageCenters = new BooleanApiAttribute("AutoManageStorageCenters");
		public static final BooleanApiAttribute gAutoManageVirtualMachinesOnStorageCenters = new BooleanApiAttribute("AutoManageVirtualMachinesOnStorageCenters");
		public static final InstanceApiAttribute<SaFolder> gFolder = new InstanceApiAttribute<SaFolder>("Folder", SaFolder.class);

		public SaVmWareVCenterServerModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVCenterServerModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAutoManageStorageCenters() {
			return getBoolean(gAutoManageStorageCenters);
		}

		public void setAutoManageStorageCenters(boolean value) {
			setAttributeValue(gAutoManageStorageCenters, Boolean.valueOf(value));
		}

		public boolean isAutoManageVirtualMachinesOnStorageCenters() {
			return getBoolean(gAutoManageVirtualMachinesOnStorageCenters);
		}

		public void setAutoManageVirtualMachinesOnStorageCenters(boolean value) {
			setAttributeValue(gAutoManageVirtualMachinesOnStorageCenters, Boolean.valueOf(value));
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
	public static class SaVmWareVCenterServerReconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final BooleanApiAttribute gUseHttps = new BooleanApiAttribute("UseHttps");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gUserPassword = new StringApiAttribute("UserPassword");

		public SaVmWareVCenterServerReconnectMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVCenterServerReconnectMethod(RallarelApiService service, String instanceId) {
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

	/** The rescan method. */
	public static class SaVmWareVCenterServerRescanMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareVCenterServerRescanMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVCenterServerRescanMethod(RallarelApiService service, String instanceId) {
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

	/** The update information method. */
	public static class SaVmWareVCenterServerUpdateInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareVCenterServerUpdateInformationMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareVCenterServerUpdateInformationMethod(RallarelApiService service, String instanceId) {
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
