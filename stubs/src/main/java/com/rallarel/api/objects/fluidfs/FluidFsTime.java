// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

import java.util.Date;

/**
 * A Fluid FS cluster's time.
 */
public class FluidFsTime extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringArrayApiAttribute gAvailableTimeZones = new StringArrayApiAttribute("AvailableTimeZones");
	public static final StringArrayApiAttribute gNtpServers = new StringArrayApiAttribute("NtpServers");
	public static final StringApiAttribute gTimeZone = new StringApiAttribute("TimeZone");
	public static final BooleanApiAttribute gUseNtpServers = new BooleanApiAttribute("UseNtpServers");

	public FluidFsTime() {
	}

	public String[] getAvailableTimeZones() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gAvailableTimeZones));
	}

	public String[] getNtpServers() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gNtpServers));
	}

	public String getTimeZone() {
		return getAttributeValue(gTimeZone);
	}

	public boolean isUseNtpServers() {
		return getBoolean(gUseNtpServers);
	}

	/** A new modify method on this time. */
	public FluidFsTimeModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsTimeModifyMethod(service, getInstanceId());
	}

	/** A new set time method on this time. */
	public FluidFsTimeSetTimeMethod getSetTimeMethod(RallarelApiService service) {
		return new FluidFsTimeSetTimeMethod(service, getInstanceId());
	}

	/** Runs the get current time method on this time. */
	public Date runGetCurrentTime(RallarelApiService service) throws RallarelApiMethodException {
		return new FluidFsTimeGetCurrentTimeMethod(service, getInstanceId()).runMethod();
	}

	/** The modify method of a time. */
	public static class FluidFsTimeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gNtpServers = new StringArrayApiAttribute("NtpServers");
		public static final StringApiAttribute gTimeZone = new StringApiAttribute("TimeZone");
		public static final BooleanApiAttribute gUseNtpServers = new BooleanApiAttribute("UseNtpServers");

		public FluidFsTimeModifyMethod() {
		}

		public FluidFsTimeModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isUseNtpServers() {
			return getBoolean(gUseNtpServers);
		}
	}

	/** The set time method of a time. */
	public static class FluidFsTimeSetTimeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

		public FluidFsTimeSetTimeMethod() {
		}

		public FluidFsTimeSetTimeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setTime(Date value) {
			setAttributeValue(gTime, value);
		}
	}

	/** The get current time method of a time. */
	public static class FluidFsTimeGetCurrentTimeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsTimeGetCurrentTimeMethod() {
		}

		public FluidFsTimeGetCurrentTimeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method and returns the value it answers with. */
		public Date runMethod() throws RallarelApiMethodException {
			return (Date) execute().getValue();
		}
	}
}
