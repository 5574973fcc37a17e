// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsClientProtocolEnum;

/**
 * A Fluid FS cluster's open protocol file.
 */
public class FluidFsOpenProtocolFile extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
	public static final StringApiAttribute gMode = new StringApiAttribute("Mode");
	public static final LongApiAttribute gNumberOfLocks = new LongApiAttribute("NumberOfLocks");
	public static final StringApiAttribute gPath = new StringApiAttribute("Path");
	public static final EnumApiAttribute<FluidFsClientProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsClientProtocolEnum>("Protocol", FluidFsClientProtocolEnum.class);
	public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

	public FluidFsOpenProtocolFile() {
	}

	public String getPath() {
		return getAttributeValue(gPath);
	}

	public String getUsername() {
		return getAttributeValue(gUsername);
	}

	/** A new close file by path method of the Data Collector. */
	public static FluidFsOpenProtocolFileCloseFileByPathMethod getCloseFileByPathMethod(RallarelApiService service) {
		return new FluidFsOpenProtocolFileCloseFileByPathMethod(service, null);
	}

	/** A new close file by user method of the Data Collector. */
	public static FluidFsOpenProtocolFileCloseFileByUserMethod getCloseFileByUserMethod(RallarelApiService service) {
		return new FluidFsOpenProtocolFileCloseFileByUserMethod(service, null);
	}

	/** A new close method on this open protocol file. */
	public FluidFsOpenProtocolFileCloseMethod getCloseMethod(RallarelApiService service) {
		return new FluidFsOpenProtocolFileCloseMethod(service, getInstanceId());
	}

	/** The close file by path method of a open protocol file. */
	public static class FluidFsOpenProtocolFileCloseFileByPathMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");
		public static final StringApiAttribute gPath = new StringApiAttribute("Path");

		public FluidFsOpenProtocolFileCloseFileByPathMethod() {
		}

		public FluidFsOpenProtocolFileCloseFileByPathMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setClusterId(String value) {
			setAttributeValue(gClusterId, value);
		}

		public void setPath(String value) {
			setAttributeValue(gPath, value);
		}

		/** Runs the method and returns whether it succeeded. */
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}
	}

	/** The close file by user method of a open protocol file. */
	public static class FluidFsOpenProtocolFileCloseFileByUserMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");
		public static final StringApiAttribute gUsername = new StringApiAttribute("Username");

		public FluidFsOpenProtocolFileCloseFileByUserMethod() {
		}

		public FluidFsOpenProtocolFileCloseFileByUserMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setClusterId(String value) {
			setAttributeValue(gClusterId, value);
		}

		public void setUsername(String value) {
			setAttributeValue(gUsername, value);
		}

		/** Runs the method and returns whether it succeeded. */
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}
	}

	/** The close method of a open protocol file. */
	public static class FluidFsOpenProtocolFileCloseMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsOpenProtocolFileCloseMethod() {
		}

		public FluidFsOpenProtocolFileCloseMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
