// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScSupportAssistProxySettings;

/** A StorageCenter's support-assist settings. */
public class ScSupportAssistSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final MethodObjectApiAttribute<ScSupportAssistProxySettings> gProxySettings = new MethodObjectApiAttribute<ScSupportAssistProxySettings>("ProxySettings", ScSupportAssistProxySettings.class);

	public ScSupportAssistSettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public ScSupportAssistProxySettings getProxySettings() {
		return getAttributeValue(gProxySettings);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScSupportAssistSettings get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScSupportAssistSettings.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSupportAssistSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSupportAssistSettingsModifyMethod(service, getInstanceId());
	}

	/** A method that sends the StorageCenter's information to support. */
	public ScSupportAssistSettingsSendInformationMethod getSendInformationMethod(RallarelApiService service, boolean sendNow) {
		ScSupportAssistSettingsSendInformationMethod method = new ScSupportAssistSettingsSendInformationMethod(service, getInstanceId());
		method.setSendNow(sendNow);
		return method;
	}

	public static class ScSupportAssistSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final MethodObjectApiAttribute<ScSupportAssistProxySettings> gProxySettings = new MethodObjectApiAttribute<ScSupportAssistProxySettings>("ProxySettings", ScSupportAssistProxySettings.class);

		public ScSupportAssistSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setProxySettings(ScSupportAssistProxySettings value) {
			setAttributeValue(gProxySettings, value);
		}
	}

	public static class ScSupportAssistSettingsSendInformationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gSendNow = new BooleanApiAttribute("SendNow");

		public ScSupportAssistSettingsSendInformationMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setSendNow(boolean value) {
			setAttributeValue(gSendNow, Boolean.valueOf(value));
		}
	}
}
