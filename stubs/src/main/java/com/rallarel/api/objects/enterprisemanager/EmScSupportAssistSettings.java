// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class EmScSupportAssistSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final BooleanApiAttribute gSendIoUsage = new BooleanApiAttribute("SendIoUsage");
	public static final BooleanApiAttribute gSendReplicationUsage = new BooleanApiAttribute("SendReplicationUsage");
	public static final BooleanApiAttribute gSendStorageUsage = new BooleanApiAttribute("SendStorageUsage");
	public static final BooleanApiAttribute gUseGlobalSettings = new BooleanApiAttribute("UseGlobalSettings");

	public EmScSupportAssistSettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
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

	public boolean isUseGlobalSettings() {
		return getBoolean(gUseGlobalSettings);
	}

	/** The Support Assist settings of the Storage Center with the given serial number. */
	public static EmScSupportAssistSettings get(RallarelApiService service, String scSerialNumber) throws RallarelApiMethodException {
		return getFirstObject(service, EmScSupportAssistSettings.class, new GetListFilter().addAttributeFilter(EmScSupportAssistSettings.gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A new modify method on this object. */
	public EmScSupportAssistSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmScSupportAssistSettingsModifyMethod(service, getInstanceId());
	}

	/** The modify method. */
	public static class EmScSupportAssistSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final BooleanApiAttribute gSendIoUsage = new BooleanApiAttribute("SendIoUsage");
		public static final BooleanApiAttribute gSendReplicationUsage = new BooleanApiAttribute("SendReplicationUsage");
		public static final BooleanApiAttribute gSendStorageUsage = new BooleanApiAttribute("SendStorageUsage");
		public static final BooleanApiAttribute gUseGlobalSettings = new BooleanApiAttribute("UseGlobalSettings");

		public EmScSupportAssistSettingsModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmScSupportAssistSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isEnabled() {
			return getBoolean(gEnabled);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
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

		public boolean isUseGlobalSettings() {
			return getBoolean(gUseGlobalSettings);
		}

		public void setUseGlobalSettings(boolean value) {
			setAttributeValue(gUseGlobalSettings, Boolean.valueOf(value));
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
