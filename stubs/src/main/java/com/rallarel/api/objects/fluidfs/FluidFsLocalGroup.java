// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;

/**
 * A Fluid FS cluster's local group.
 */
public class FluidFsLocalGroup extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsDomainTypeEnum> gDomainType = new EnumApiAttribute<FluidFsDomainTypeEnum>("DomainType", FluidFsDomainTypeEnum.class);
	public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");

	public FluidFsLocalGroup() {
	}

	public FluidFsDomainTypeEnum getDomainType() {
		return getAttributeValue(gDomainType);
	}

	public String getGroupName() {
		return getAttributeValue(gGroupName);
	}

	/** The group account of this local group. */
	public FluidFsGroup getGroup(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsGroup.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsGroup.gName, getGroupName()));
	}

	/** A new delete method on this local group. */
	public FluidFsLocalGroupDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsLocalGroupDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this local group. */
	public FluidFsLocalGroupModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsLocalGroupModifyMethod(service, getInstanceId());
	}

	/** The member information of this local group. */
	public FluidFsGroupAccountInfo[] getGroupAccountInfoList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsGroupAccountInfo.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsGroupAccountInfo.gGroupName, getGroupName()));
	}

	/** The computer accounts that are members of this local group. */
	public FluidFsAccount[] getExternalComputersAccountList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsAccount.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsAccount.gGroupName, getGroupName())
			.addAttributeFilter(FluidFsAccount.gAccountSourceType, FluidFsAccountSourceTypeEnum.Computer));
	}

	/** The create method of a local group. */
	public static class FluidFsLocalGroupCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gExternalComputers = new StringArrayApiAttribute("ExternalComputers");
		public static final StringArrayApiAttribute gExternalGroups = new StringArrayApiAttribute("ExternalGroups");
		public static final StringArrayApiAttribute gExternalUsers = new StringArrayApiAttribute("ExternalUsers");
		public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");

		public FluidFsLocalGroupCreateMethod() {
		}

		public FluidFsLocalGroupCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The delete method of a local group. */
	public static class FluidFsLocalGroupDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsLocalGroupDeleteMethod() {
		}

		public FluidFsLocalGroupDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a local group. */
	public static class FluidFsLocalGroupModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gExternalComputers = new StringArrayApiAttribute("ExternalComputers");
		public static final StringArrayApiAttribute gExternalGroups = new StringArrayApiAttribute("ExternalGroups");
		public static final StringArrayApiAttribute gExternalUsers = new StringArrayApiAttribute("ExternalUsers");

		public FluidFsLocalGroupModifyMethod() {
		}

		public FluidFsLocalGroupModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setExternalComputers(String[] values) {
			setAttributeValue(gExternalComputers, FluidFsValues.toList(values));
		}

		public void setExternalGroups(String[] values) {
			setAttributeValue(gExternalGroups, FluidFsValues.toList(values));
		}

		public void setExternalUsers(String[] values) {
			setAttributeValue(gExternalUsers, FluidFsValues.toList(values));
		}
	}
}
