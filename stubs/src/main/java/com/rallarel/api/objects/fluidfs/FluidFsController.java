// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A NAS controller of a Fluid FS cluster. Its HBAs, status, sessions and software updates carry its
 * ControllerId, which its list calls filter on.
 */
public class FluidFsController extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gApplianceId = new LongApiAttribute("ApplianceId");
	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");

	public FluidFsController() {
	}

	public long getApplianceId() {
		return getLong(gApplianceId);
	}

	public long getControllerId() {
		return getLong(gControllerId);
	}

	/** The software updates of this controller. */
	public FluidFsSoftwareUpdate[] getSoftwareUpdateList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsSoftwareUpdate.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsSoftwareUpdate.gControllerId, getControllerId()));
	}

	/** The controller HBAs of this controller. */
	public FluidFsControllerHba[] getControllerHbaList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsControllerHba.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsControllerHba.gControllerId, getControllerId()));
	}

	/** The controller status of this controller. */
	public FluidFsControllerStatus getControllerStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsControllerStatus.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsControllerStatus.gControllerId, getControllerId()));
	}

	/** The active NDMP sessions of this controller. */
	public FluidFsActiveNdmpSession[] getActiveNdmpSessionList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsActiveNdmpSession.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsActiveNdmpSession.gControllerId, getControllerId()));
	}

	/** The active protocol sessions of this controller. */
	public FluidFsActiveProtocolSession[] getActiveProtocolSessionList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsActiveProtocolSession.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsActiveProtocolSession.gControllerId, getControllerId()));
	}

	/** The controller with the given instance id. */
	public static FluidFsController get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, FluidFsController.class, instanceId);
	}

	/** A new blink method on this controller. */
	public FluidFsControllerBlinkMethod getBlinkMethod(RallarelApiService service, boolean blink) {
		FluidFsControllerBlinkMethod method = new FluidFsControllerBlinkMethod(service, getInstanceId());
		method.setBlink(blink);
		return method;
	}

	/** A new reboot method on this controller. */
	public FluidFsControllerRebootMethod getRebootMethod(RallarelApiService service) {
		return new FluidFsControllerRebootMethod(service, getInstanceId());
	}

	/** A new attach detach method on this controller. */
	public FluidFsControllerAttachDetachMethod getAttachDetachMethod(RallarelApiService service, boolean attachController) {
		FluidFsControllerAttachDetachMethod method = new FluidFsControllerAttachDetachMethod(service, getInstanceId());
		method.setAttachController(attachController);
		return method;
	}

	/** The attach detach method of a controller. */
	public static class FluidFsControllerAttachDetachMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAttachController = new BooleanApiAttribute("AttachController");

		public FluidFsControllerAttachDetachMethod() {
		}

		public FluidFsControllerAttachDetachMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAttachController(boolean value) {
			setAttributeValue(gAttachController, Boolean.valueOf(value));
		}
	}

	/** The blink method of a controller. */
	public static class FluidFsControllerBlinkMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gBlink = new BooleanApiAttribute("Blink");

		public FluidFsControllerBlinkMethod() {
		}

		public FluidFsControllerBlinkMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setBlink(boolean value) {
			setAttributeValue(gBlink, Boolean.valueOf(value));
		}
	}

	/** The reboot method of a controller. */
	public static class FluidFsControllerRebootMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsControllerRebootMethod() {
		}

		public FluidFsControllerRebootMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
