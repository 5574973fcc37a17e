// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's manual mapping.
 */
public class FluidFsManualMapping extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnableUnixToWindowsMapping = new BooleanApiAttribute("EnableUnixToWindowsMapping");
	public static final BooleanApiAttribute gEnableWindowsToUnixMapping = new BooleanApiAttribute("EnableWindowsToUnixMapping");
	public static final StringApiAttribute gUnixUserName = new StringApiAttribute("UnixUserName");
	public static final StringApiAttribute gWindowsDomain = new StringApiAttribute("WindowsDomain");
	public static final StringApiAttribute gWindowsUserName = new StringApiAttribute("WindowsUserName");

	public FluidFsManualMapping() {
	}

	public boolean isEnableUnixToWindowsMapping() {
		return getBoolean(gEnableUnixToWindowsMapping);
	}

	public boolean isEnableWindowsToUnixMapping() {
		return getBoolean(gEnableWindowsToUnixMapping);
	}

	public String getUnixUserName() {
		return getAttributeValue(gUnixUserName);
	}

	public String getWindowsUserName() {
		return getAttributeValue(gWindowsUserName);
	}

	/** A new create method of the Data Collector. */
	public static FluidFsManualMappingCreateMethod getCreateMethod(RallarelApiService service, String clusterId, String unixUserId, String windowsUserId) {
		FluidFsManualMappingCreateMethod method = new FluidFsManualMappingCreateMethod(service, null);
		method.setClusterId(clusterId);
		method.setUnixUserId(unixUserId);
		method.setWindowsUserId(windowsUserId);
		return method;
	}

	/** A new modify method on this manual mapping. */
	public FluidFsManualMappingModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsManualMappingModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this manual mapping. */
	public FluidFsManualMappingDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsManualMappingDeleteMethod(service, getInstanceId());
	}

	/** The create method of a manual mapping. */
	public static class FluidFsManualMappingCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");
		public static final BooleanApiAttribute gEnableUnixToWindowsMapping = new BooleanApiAttribute("EnableUnixToWindowsMapping");
		public static final BooleanApiAttribute gEnableWindowsToUnixMapping = new BooleanApiAttribute("EnableWindowsToUnixMapping");
		public static final StringApiAttribute gUnixUserId = new StringApiAttribute("UnixUserId");
		public static final StringApiAttribute gWindowsUserId = new StringApiAttribute("WindowsUserId");

		public FluidFsManualMappingCreateMethod() {
		}

		public FluidFsManualMappingCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setClusterId(String value) {
			setAttributeValue(gClusterId, value);
		}

		public void setEnableUnixToWindowsMapping(boolean value) {
			setAttributeValue(gEnableUnixToWindowsMapping, Boolean.valueOf(value));
		}

		public void setEnableWindowsToUnixMapping(boolean value) {
			setAttributeValue(gEnableWindowsToUnixMapping, Boolean.valueOf(value));
		}

		public void setUnixUserId(String value) {
			setAttributeValue(gUnixUserId, value);
		}

		public void setWindowsUserId(String value) {
			setAttributeValue(gWindowsUserId, value);
		}
	}

	/** The delete method of a manual mapping. */
	public static class FluidFsManualMappingDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsManualMappingDeleteMethod() {
		}

		public FluidFsManualMappingDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a manual mapping. */
	public static class FluidFsManualMappingModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnableUnixToWindowsMapping = new BooleanApiAttribute("EnableUnixToWindowsMapping");
		public static final BooleanApiAttribute gEnableWindowsToUnixMapping = new BooleanApiAttribute("EnableWindowsToUnixMapping");

		public FluidFsManualMappingModifyMethod() {
		}

		public FluidFsManualMappingModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEnableUnixToWindowsMapping(boolean value) {
			setAttributeValue(gEnableUnixToWindowsMapping, Boolean.valueOf(value));
		}

		public void setEnableWindowsToUnixMapping(boolean value) {
			setAttributeValue(gEnableWindowsToUnixMapping, Boolean.valueOf(value));
		}
	}
}
