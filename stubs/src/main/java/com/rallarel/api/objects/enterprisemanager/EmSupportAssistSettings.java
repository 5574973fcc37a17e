// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import java.util.Date;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.SupportAssistFrequencyEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;

/**
 * An object the Data Collector keeps.
 */
public class EmSupportAssistSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final EnumApiAttribute<SupportAssistFrequencyEnum> gFrequency = new EnumApiAttribute<SupportAssistFrequencyEnum>("Frequency", SupportAssistFrequencyEnum.class);
	public static final BooleanApiAttribute gGlobalSettingsEnabled = new BooleanApiAttribute("GlobalSettingsEnabled");
	public static final BooleanApiAttribute gSendIoUsage = new BooleanApiAttribute("SendIoUsage");
	public static final BooleanApiAttribute gSendReplicationUsage = new BooleanApiAttribute("SendReplicationUsage");
	public static final BooleanApiAttribute gSendStorageUsage = new BooleanApiAttribute("SendStorageUsage");

	public EmSupportAssistSettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public SupportAssistFrequencyEnum getFrequency() {
		return getAttributeValue(gFrequency);
	}

	public boolean isGlobalSettingsEnabled() {
		return getBoolean(gGlobalSettingsEnabled);
	}

	public boolean isSendIoUsage() {
		return getBoolean(gSendIoUsage);
	}

	public boolean isSendReplicationUsage() {
		return getBoolean(gSendReplicationUsage);
	}

	public boolean isSendStorageUsage() {
		return getBoolean(gSendStorageUsage);
	}

	/** The EmSupportAssistSettings of the Data Collector (null when it has none). */
	public static EmSupportAssistSettings get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmSupportAssistSettings.class, null);
	}

	/** A new send information method on this object. */
	public EmSupportAssistSettingsSendInformationMethod getSendInformationMethod(RallarelApiService service, boolean sendIoUsage, boolean sendStorageUsage, boolean sendReplicationUsage, Date startDate, StorageCenter[] storageCenterList, boolean useCurrentTimeForEndDate) {
		EmSupportAssistSettingsSendInformationMethod method = new EmSupportAssistSettingsSendInformationMethod(service, getInstanceId());
		method.setSendIoUsage(sendIoUsage);
		method.setSendStorageUsage(sendStorageUsage);
		method.setSendReplicationUsage(sendReplicationUsage);
		method.setStartDate(startDate);
		method.setStorageCenterList(storageCenterList);
		method.setUseCurrentTimeForEndDate(useCurrentTimeForEndDate);
		return method;
	}

	/** A new modify method on this object. */
	public EmSupportAssistSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmSupportAssistSettingsModifyMethod(service, getInstanceId());
	}

	/** The modify method. */
	public static class EmSupportAssistSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final EnumApiAttribute<SupportAssistFrequencyEnum> gFrequency = new EnumApiAttribute<SupportAssistFrequencyEnum>("Frequency", SupportAssistFrequencyEnum.class);
		public static final BooleanApiAttribute gGlobalSettingsEnabled = new BooleanApiAttribute("GlobalSettingsEnabled");
		public static final BooleanApiAttribute gSendIoUsage = new BooleanApiAttribute("SendIoUsage");
		public static final BooleanApiAttribute gSendReplicationUsage = new BooleanApiAttribute("SendReplicationUsage");
		public static final BooleanApiAttribute gSendStorageUsage = new BooleanApiAttribute("SendStorageUsage");

		public EmSupportAssistSettingsModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmSupportAssistSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isEnabled() {
			return getBoolean(gEnabled);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public SupportAssistFrequencyEnum getFrequency() {
			return getAttributeValue(gFrequency);
		}

		public void setFrequency(SupportAssistFrequencyEnum value) {
			setAttributeValue(gFrequency, value);
		}

		public boolean isGlobalSettingsEnabled() {
			return getBoolean(gGlobalSettingsEnabled);
		}

		public void setGlobalSettingsEnabled(boolean value) {
			setAttributeValue(gGlobalSettingsEnabled, Boolean.valueOf(value));
		}

		public boolean isSendIoUsage() {
			return getBoolean(gSendIoUsage);
		}

		public void setSendIoUsage(boolean value) {
			setAttributeValue(gSendIoUsage, Boolean.valueOf(value));
		}

		public boolean isSendReplicationUsage() {
			return getBoolean(gSendReplicationUsage);
		}

		public void setSendReplicationUsage(boolean value) {
			setAttributeValue(gSendReplicationUsage, Boolean.valueOf(value));
		}

		public boolean isSendStorageUsage() {
			return getBoolean(gSendStorageUsage);
		}

		public void setSendStorageUsage(boolean value) {
			setAttributeValue(gSendStorageUsage, Boolean.valueOf(value));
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

	/** The send information method. */
	public static class EmSupportAssistSettingsSendInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final DateTimeApiAttribute gEndDate = new DateTimeApiAttribute("EndDate");
		public static final BooleanApiAttribute gSendIoUsage = new BooleanApiAttribute("SendIoUsage");
		public static final BooleanApiAttribute gSendReplicationUsage = new BooleanApiAttribute("SendReplicationUsage");
		public static final BooleanApiAttribute gSendStorageUsage = new BooleanApiAttribute("SendStorageUsage");
		public static final DateTimeApiAttribute gStartDate = new DateTimeApiAttribute("StartDate");
		public static final InstanceArrayApiAttribute<StorageCenter> gStorageCenterList = new InstanceArrayApiAttribute<StorageCenter>("StorageCenterList", StorageCenter.class);
		public static final BooleanApiAttribute gUseCurrentTimeForEndDate = new BooleanApiAttribute("UseCurrentTimeForEndDate");

		public EmSupportAssistSettingsSendInformationMethod(RallarelApiService service) {
			super(service);
		}

		public EmSupportAssistSettingsSendInformationMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public Date getEndDate() {
			return getAttributeValue(gEndDate);
		}

		public void setEndDate(Date value) {
			setAttributeValue(gEndDate, value);
		}

		public boolean isSendIoUsage() {
			return getBoolean(gSendIoUsage);
		}

		public void setSendIoUsage(boolean value) {
			setAttributeValue(gSendIoUsage, Boolean.valueOf(value));
		}

		public boolean isSendReplicationUsage() {
			return getBoolean(gSendReplicationUsage);
		}

		public void setSendReplicationUsage(boolean value) {
			setAttributeValue(gSendReplicationUsage, Boolean.valueOf(value));
		}

		public boolean isSendStorageUsage() {
			return getBoolean(gSendStorageUsage);
		}

		public void setSendStorageUsage(boolean value) {
			setAttributeValue(gSendStorageUsage, Boolean.valueOf(value));
		}

		public Date getStartDate() {
			return getAttributeValue(gStartDate);
		}

		public void setStartDate(Date value) {
			setAttributeValue(gStartDate, value);
		}

		public RallarelApiObjectInstance<StorageCenter>[] getStorageCenterList() {
			return ApiValues.instanceArray(getAttributeValue(gStorageCenterList));
		}

		public void setStorageCenterList(StorageCenter[] value) {
			setAttributeValue(gStorageCenterList, ApiValues.toInstances(value));
		}

		public boolean isUseCurrentTimeForEndDate() {
			return getBoolean(gUseCurrentTimeForEndDate);
		}

		public void setUseCurrentTimeForEndDate(boolean value) {
			setAttributeValue(gUseCurrentTimeForEndDate, Boolean.valueOf(value));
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
