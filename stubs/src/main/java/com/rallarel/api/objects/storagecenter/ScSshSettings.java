// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScSshControllerInfo;
import com.rallarel.api.methodobjects.ScSshProxySettings;

/** A StorageCenter's secure console settings. */
public class ScSshSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
	public static final MethodObjectApiAttribute<ScSshProxySettings> gProxySettings = new MethodObjectApiAttribute<ScSshProxySettings>("ProxySettings", ScSshProxySettings.class);
	public static final StringApiAttribute gReservationServerHostOrIpAddress = new StringApiAttribute("ReservationServerHostOrIpAddress");
	public static final StringApiAttribute gServiceStatus = new StringApiAttribute("ServiceStatus");
	public static final LongApiAttribute gSessionTimeToLive = new LongApiAttribute("SessionTimeToLive");

	public ScSshSettings() {
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getHostOrIpAddress() {
		return getAttributeValue(gHostOrIpAddress);
	}

	public ScSshProxySettings getProxySettings() {
		return getAttributeValue(gProxySettings);
	}

	public String getReservationServerHostOrIpAddress() {
		return getAttributeValue(gReservationServerHostOrIpAddress);
	}

	public long getSessionTimeToLive() {
		return getLong(gSessionTimeToLive);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScSshSettings get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScSshSettings.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSshSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSshSettingsModifyMethod(service, getInstanceId());
	}

	/** A method that restarts the secure console service. */
	public ScSshSettingsRestartMethod getRestartMethod(RallarelApiService service) {
		return new ScSshSettingsRestartMethod(service, getInstanceId());
	}

	/** The secure console state of each controller. */
	public ScSshControllerInfo[] getControllerInfoList(RallarelApiService service) throws RallarelApiMethodException {
		return new ScSshSettingsGetControllerInfoListMethod(service, getInstanceId()).runMethod();
	}

	public static class ScSshSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gReservationServerHostOrIpAddress = new StringApiAttribute("ReservationServerHostOrIpAddress");
		public static final LongApiAttribute gSessionTimeToLive = new LongApiAttribute("SessionTimeToLive");
		public static final MethodObjectApiAttribute<ScSshProxySettings> gProxySettings = new MethodObjectApiAttribute<ScSshProxySettings>("ProxySettings", ScSshProxySettings.class);

		public ScSshSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public void setProxySettings(ScSshProxySettings value) {
			setAttributeValue(gProxySettings, value);
		}
	}

	public static class ScSshSettingsRestartMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSshSettingsRestartMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScSshSettingsGetControllerInfoListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSshSettingsGetControllerInfoListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public ScSshControllerInfo[] runMethod() throws RallarelApiMethodException {
			return executeForArray(ScSshControllerInfo.class);
		}
	}
}
