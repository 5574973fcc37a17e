// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's appliance.
 */
public class FluidFsAppliance extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gApplianceServiceTag = new StringApiAttribute("ApplianceServiceTag");
	public static final BooleanApiAttribute gFileSystemMember = new BooleanApiAttribute("FileSystemMember");
	public static final LongApiAttribute gId = new LongApiAttribute("Id");

	public FluidFsAppliance() {
	}

	public String getApplianceServiceTag() {
		return getAttributeValue(gApplianceServiceTag);
	}

	public boolean isFileSystemMember() {
		return getBoolean(gFileSystemMember);
	}

	public long getId() {
		return getLong(gId);
	}

	/** The appliance status of this appliance. */
	public FluidFsApplianceStatus getApplianceStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsApplianceStatus.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsApplianceStatus.gApplianceId, getId()));
	}

	/** A new modify method on this appliance. */
	public FluidFsApplianceModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsApplianceModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this appliance. */
	public FluidFsApplianceDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsApplianceDeleteMethod(service, getInstanceId());
	}

	/** The appliance with the given instance id. */
	public static FluidFsAppliance get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, FluidFsAppliance.class, instanceId);
	}

	/** A new blink method on this appliance. */
	public FluidFsApplianceBlinkMethod getBlinkMethod(RallarelApiService service) {
		return new FluidFsApplianceBlinkMethod(service, getInstanceId());
	}

	/** The blink method of a appliance. */
	public static class FluidFsApplianceBlinkMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gBlinkFirstController = new BooleanApiAttribute("BlinkFirstController");
		public static final BooleanApiAttribute gBlinkSecondController = new BooleanApiAttribute("BlinkSecondController");
		public static final LongApiAttribute gNasApplianceId = new LongApiAttribute("NasApplianceId");

		public FluidFsApplianceBlinkMethod() {
		}

		public FluidFsApplianceBlinkMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setBlinkFirstController(boolean value) {
			setAttributeValue(gBlinkFirstController, Boolean.valueOf(value));
		}

		public void setBlinkSecondController(boolean value) {
			setAttributeValue(gBlinkSecondController, Boolean.valueOf(value));
		}

		public void setNasApplianceId(long value) {
			setAttributeValue(gNasApplianceId, Long.valueOf(value));
		}
	}

	/** The delete method of a appliance. */
	public static class FluidFsApplianceDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsApplianceDeleteMethod() {
		}

		public FluidFsApplianceDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a appliance. */
	public static class FluidFsApplianceModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gFileSystemMember = new BooleanApiAttribute("FileSystemMember");

		public FluidFsApplianceModifyMethod() {
		}

		public FluidFsApplianceModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFileSystemMember(boolean value) {
			setAttributeValue(gFileSystemMember, Boolean.valueOf(value));
		}
	}
}
