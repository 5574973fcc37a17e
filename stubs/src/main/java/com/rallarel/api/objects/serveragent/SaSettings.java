// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.Time;

/**
 * An object the Data Collector keeps.
 */
public class SaSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowAutomatedSpaceRecovery = new BooleanApiAttribute("AllowAutomatedSpaceRecovery");
	public static final BooleanApiAttribute gAllowAutomatedUpdateInformation = new BooleanApiAttribute("AllowAutomatedUpdateInformation");
	public static final LongApiAttribute gNumberOfDaysForReporting = new LongApiAttribute("NumberOfDaysForReporting");
	public static final TimeApiAttribute gSpaceRecoveryTimeOfDay = new TimeApiAttribute("SpaceRecoveryTimeOfDay");

	public SaSettings() {
	}

	public boolean isAllowAutomatedSpaceRecovery() {
		return getBoolean(gAllowAutomatedSpaceRecovery);
	}

	public boolean isAllowAutomatedUpdateInformation() {
		return getBoolean(gAllowAutomatedUpdateInformation);
	}

	public long getNumberOfDaysForReporting() {
		return getLong(gNumberOfDaysForReporting);
	}

	public Time getSpaceRecoveryTimeOfDay() {
		return getAttributeValue(gSpaceRecoveryTimeOfDay);
	}

	/** A new update information on all servers method. */
	public static SaSettingsUpdateInformationOnAllServersMethod getUpdateInformationOnAllServersMethod(RallarelApiService service) {
		return new SaSettingsUpdateInformationOnAllServersMethod(service);
	}

	/** A new rescan on all servers method. */
	public static SaSettingsRescanOnAllServersMethod getRescanOnAllServersMethod(RallarelApiService service) {
		return new SaSettingsRescanOnAllServersMethod(service);
	}

	/** A new modify method on this object. */
	public SaSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaSettingsModifyMethod(service, getInstanceId());
	}

	/** The SaSettings of the Data Collector (null when it has none). */
	public static SaSettings get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, SaSettings.class, null);
	}

	/** The modify method. */
	public static class SaSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowAutomatedSpaceRecovery = new BooleanApiAttribute("AllowAutomatedSpaceRecovery");
		public static final BooleanApiAttribute gAllowAutomatedUpdateInformation = new BooleanApiAttribute("AllowAutomatedUpdateInformation");
		public static final LongApiAttribute gNumberOfDaysForReporting = new LongApiAttribute("NumberOfDaysForReporting");
		public static final TimeApiAttribute gSpaceRecoveryTimeOfDay = new TimeApiAttribute("SpaceRecoveryTimeOfDay");

		public SaSettingsModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAllowAutomatedSpaceRecovery() {
			return getBoolean(gAllowAutomatedSpaceRecovery);
		}

		public void setAllowAutomatedSpaceRecovery(boolean value) {
			setAttributeValue(gAllowAutomatedSpaceRecovery, Boolean.valueOf(value));
		}

		public boolean isAllowAutomatedUpdateInformation() {
			return getBoolean(gAllowAutomatedUpdateInformation);
		}

		public void setAllowAutomatedUpdateInformation(boolean value) {
			setAttributeValue(gAllowAutomatedUpdateInformation, Boolean.valueOf(value));
		}

		public long getNumberOfDaysForReporting() {
			return getLong(gNumberOfDaysForReporting);
		}

		public void setNumberOfDaysForReporting(long value) {
			setAttributeValue(gNumberOfDaysForReporting, Long.valueOf(value));
		}

		public Time getSpaceRecoveryTimeOfDay() {
			return getAttributeValue(gSpaceRecoveryTimeOfDay);
		}

		public void setSpaceRecoveryTimeOfDay(Time value) {
			setAttributeValue(gSpaceRecoveryTimeOfDay, value);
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

	/** The rescan on all servers method. */
	public static class SaSettingsRescanOnAllServersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaSettingsRescanOnAllServersMethod(RallarelApiService service) {
			super(service);
		}

		public SaSettingsRescanOnAllServersMethod(RallarelApiService service, String instanceId) {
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

	/** The update information on all servers method. */
	public static class SaSettingsUpdateInformationOnAllServersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaSettingsUpdateInformationOnAllServersMethod(RallarelApiService service) {
			super(service);
		}

		public SaSettingsUpdateInformationOnAllServersMethod(RallarelApiService service, String instanceId) {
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
