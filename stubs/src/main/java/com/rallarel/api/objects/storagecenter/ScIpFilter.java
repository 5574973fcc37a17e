// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.IpAddressFilterEnum;
import com.rallarel.api.enums.UserTypeFilterEnum;
import com.rallarel.api.types.GetListFilter;

/** An IP filter: which users may log in to a StorageCenter from which addresses. */
public class ScIpFilter extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gIpAddress1 = new StringApiAttribute("IpAddress1");
	public static final StringApiAttribute gIpAddress2 = new StringApiAttribute("IpAddress2");
	public static final StringApiAttribute gIpAddressDisplay = new StringApiAttribute("IpAddressDisplay");
	public static final EnumApiAttribute<IpAddressFilterEnum> gIpAddressFilter = new EnumApiAttribute<IpAddressFilterEnum>("IpAddressFilter", IpAddressFilterEnum.class);
	public static final InstanceApiAttribute<ScUser> gUser = new InstanceApiAttribute<ScUser>("User", ScUser.class);
	public static final StringApiAttribute gUserNameDisplay = new StringApiAttribute("UserNameDisplay");
	public static final EnumApiAttribute<UserTypeFilterEnum> gUserTypeFilter = new EnumApiAttribute<UserTypeFilterEnum>("UserTypeFilter", UserTypeFilterEnum.class);

	public ScIpFilter() {
	}

	public String getIpAddress1() {
		return getAttributeValue(gIpAddress1);
	}

	public String getIpAddress2() {
		return getAttributeValue(gIpAddress2);
	}

	public IpAddressFilterEnum getIpAddressFilter() {
		return getAttributeValue(gIpAddressFilter);
	}

	public RallarelApiObjectInstance<ScUser> getUser() {
		return getAttributeValue(gUser);
	}

	public UserTypeFilterEnum getUserTypeFilter() {
		return getAttributeValue(gUserTypeFilter);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScIpFilter[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScIpFilter.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScIpFilterModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScIpFilterModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScIpFilterDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScIpFilterDeleteMethod(service, getInstanceId());
	}

	/** A method that creates an IP filter on the StorageCenter. */
	public static ScIpFilterCreateMethod getCreateMethod(RallarelApiService service, StorageCenter storageCenter) {
		ScIpFilterCreateMethod method = new ScIpFilterCreateMethod(service, storageCenter.getInstanceId());
		method.setAttributeValue(ScIpFilterCreateMethod.gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
		return method;
	}

	public static class ScIpFilterCheckAccessMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gIpAddress = new StringApiAttribute("IpAddress");
		public static final InstanceApiAttribute<ScUser> gUser = new InstanceApiAttribute<ScUser>("User", ScUser.class);

		public ScIpFilterCheckAccessMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScIpFilterCheckAccessMethod(RallarelApiService service, String ipAddress, StorageCenter storageCenter, ScUser user) {
			super(service, storageCenter.getInstanceId());
			setIpAddress(ipAddress);
			setUser(user);
		}

		public void setIpAddress(String value) {
			setAttributeValue(gIpAddress, value);
		}

		public void setUser(ScUser value) {
			setAttributeValue(gUser, value == null ? null : new RallarelApiObjectInstance<ScUser>(value));
		}

		@Override
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}
	}

	public static class ScIpFilterCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gIpAddress1 = new StringApiAttribute("IpAddress1");
		public static final StringApiAttribute gIpAddress2 = new StringApiAttribute("IpAddress2");
		public static final EnumApiAttribute<IpAddressFilterEnum> gIpAddressFilter = new EnumApiAttribute<IpAddressFilterEnum>("IpAddressFilter", IpAddressFilterEnum.class);
		public static final InstanceApiAttribute<ScUser> gUser = new InstanceApiAttribute<ScUser>("User", ScUser.class);
		public static final EnumApiAttribute<UserTypeFilterEnum> gUserTypeFilter = new EnumApiAttribute<UserTypeFilterEnum>("UserTypeFilter", UserTypeFilterEnum.class);
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScIpFilterCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIpAddress1(String value) {
			setAttributeValue(gIpAddress1, value);
		}

		public void setIpAddress2(String value) {
			setAttributeValue(gIpAddress2, value);
		}

		public void setIpAddressFilter(IpAddressFilterEnum value) {
			setAttributeValue(gIpAddressFilter, value);
		}

		public void setUser(ScUser value) {
			setAttributeValue(gUser, value == null ? null : new RallarelApiObjectInstance<ScUser>(value));
		}

		public void setUserTypeFilter(UserTypeFilterEnum value) {
			setAttributeValue(gUserTypeFilter, value);
		}
	}

	public static class ScIpFilterDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScIpFilterDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScIpFilterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gIpAddress1 = new StringApiAttribute("IpAddress1");
		public static final StringApiAttribute gIpAddress2 = new StringApiAttribute("IpAddress2");
		public static final EnumApiAttribute<IpAddressFilterEnum> gIpAddressFilter = new EnumApiAttribute<IpAddressFilterEnum>("IpAddressFilter", IpAddressFilterEnum.class);
		public static final InstanceApiAttribute<ScUser> gUser = new InstanceApiAttribute<ScUser>("User", ScUser.class);
		public static final EnumApiAttribute<UserTypeFilterEnum> gUserTypeFilter = new EnumApiAttribute<UserTypeFilterEnum>("UserTypeFilter", UserTypeFilterEnum.class);

		public ScIpFilterModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getIpAddress1() {
			return getAttributeValue(gIpAddress1);
		}

		public String getIpAddress2() {
			return getAttributeValue(gIpAddress2);
		}

		public IpAddressFilterEnum getIpAddressFilter() {
			return getAttributeValue(gIpAddressFilter);
		}

		public RallarelApiObjectInstance<ScUser> getUser() {
			return getAttributeValue(gUser);
		}

		public UserTypeFilterEnum getUserTypeFilter() {
			return getAttributeValue(gUserTypeFilter);
		}

		public void setIpAddress1(String value) {
			setAttributeValue(gIpAddress1, value);
		}

		public void setIpAddress2(String value) {
			setAttributeValue(gIpAddress2, value);
		}

		public void setIpAddressFilter(IpAddressFilterEnum value) {
			setAttributeValue(gIpAddressFilter, value);
		}

		public void setUser(ScUser value) {
			setAttributeValue(gUser, value == null ? null : new RallarelApiObjectInstance<ScUser>(value));
		}

		public void setUserTypeFilter(UserTypeFilterEnum value) {
			setAttributeValue(gUserTypeFilter, value);
		}

		/** Sets the user the filter applies to from a reference to it. */
		public void setUser(RallarelApiObjectInstance<ScUser> user) {
			setAttributeValue(gUser, user);
		}
	}
}
