// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/** A StorageCenter's mail settings. */
public class ScSmtpSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gBackupMailServer = new StringApiAttribute("BackupMailServer");
	public static final StringApiAttribute gCommonSubjectLine = new StringApiAttribute("CommonSubjectLine");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final StringApiAttribute gExtendedHello = new StringApiAttribute("ExtendedHello");
	public static final StringApiAttribute gHello = new StringApiAttribute("Hello");
	public static final StringApiAttribute gLoginId = new StringApiAttribute("LoginId");
	public static final StringApiAttribute gMailFromAddress = new StringApiAttribute("MailFromAddress");
	public static final StringApiAttribute gMailServer = new StringApiAttribute("MailServer");
	public static final BooleanApiAttribute gSendExtendedHello = new BooleanApiAttribute("SendExtendedHello");
	public static final BooleanApiAttribute gUseAuthorizedLogin = new BooleanApiAttribute("UseAuthorizedLogin");

	public ScSmtpSettings() {
	}

	public String getBackupMailServer() {
		return getAttributeValue(gBackupMailServer);
	}

	public String getCommonSubjectLine() {
		return getAttributeValue(gCommonSubjectLine);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public String getExtendedHello() {
		return getAttributeValue(gExtendedHello);
	}

	public String getHello() {
		return getAttributeValue(gHello);
	}

	public String getLoginId() {
		return getAttributeValue(gLoginId);
	}

	public String getMailFromAddress() {
		return getAttributeValue(gMailFromAddress);
	}

	public String getMailServer() {
		return getAttributeValue(gMailServer);
	}

	public boolean isSendExtendedHello() {
		return getBoolean(gSendExtendedHello);
	}

	public boolean isUseAuthorizedLogin() {
		return getBoolean(gUseAuthorizedLogin);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScSmtpSettings get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScSmtpSettings.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSmtpSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSmtpSettingsModifyMethod(service, getInstanceId());
	}

	/** A method that tests the mail server (set it with setMailServer). */
	public ScSmtpSettingsTestMailServerMethod getTestMailServerMethod(RallarelApiService service) {
		return new ScSmtpSettingsTestMailServerMethod(service, getInstanceId());
	}

	/** A method that tests the backup mail server (set it with setBackupMailServer). */
	public ScSmtpSettingsTestBackupMailServerMethod getTestBackupMailServerMethod(RallarelApiService service) {
		return new ScSmtpSettingsTestBackupMailServerMethod(service, getInstanceId());
	}

	/** A method that sends a test e-mail to the address from the StorageCenter. */
	public static ScSmtpSettingsSendTestEmailMethod getSendTestEmailMethod(RallarelApiService service, String emailAddress, StorageCenter storageCenter) {
		ScSmtpSettingsSendTestEmailMethod method = new ScSmtpSettingsSendTestEmailMethod(service, storageCenter.getInstanceId());
		method.setEmailAddress(emailAddress);
		return method;
	}

	public static class ScSmtpSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gBackupMailServer = new StringApiAttribute("BackupMailServer");
		public static final StringApiAttribute gCommonSubjectLine = new StringApiAttribute("CommonSubjectLine");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gExtendedHello = new StringApiAttribute("ExtendedHello");
		public static final StringApiAttribute gHello = new StringApiAttribute("Hello");
		public static final StringApiAttribute gLoginId = new StringApiAttribute("LoginId");
		public static final StringApiAttribute gMailFromAddress = new StringApiAttribute("MailFromAddress");
		public static final StringApiAttribute gMailServer = new StringApiAttribute("MailServer");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final BooleanApiAttribute gSendExtendedHello = new BooleanApiAttribute("SendExtendedHello");
		public static final BooleanApiAttribute gUseAuthorizedLogin = new BooleanApiAttribute("UseAuthorizedLogin");

		public ScSmtpSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setBackupMailServer(String value) {
			setAttributeValue(gBackupMailServer, value);
		}

		public void setCommonSubjectLine(String value) {
			setAttributeValue(gCommonSubjectLine, value);
		}

		public void setEnabled(boolean value) {
			setAttributeValue(gEnabled, Boolean.valueOf(value));
		}

		public void setExtendedHello(String value) {
			setAttributeValue(gExtendedHello, value);
		}

		public void setHello(String value) {
			setAttributeValue(gHello, value);
		}

		public void setLoginId(String value) {
			setAttributeValue(gLoginId, value);
		}

		public void setMailFromAddress(String value) {
			setAttributeValue(gMailFromAddress, value);
		}

		public void setMailServer(String value) {
			setAttributeValue(gMailServer, value);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		public void setSendExtendedHello(boolean value) {
			setAttributeValue(gSendExtendedHello, Boolean.valueOf(value));
		}

		public void setUseAuthorizedLogin(boolean value) {
			setAttributeValue(gUseAuthorizedLogin, Boolean.valueOf(value));
		}
	}

	public static class ScSmtpSettingsSendTestEmailMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");

		public ScSmtpSettingsSendTestEmailMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getEmailAddress() {
			return getAttributeValue(gEmailAddress);
		}

		public void setEmailAddress(String value) {
			setAttributeValue(gEmailAddress, value);
		}
	}

	public static class ScSmtpSettingsTestBackupMailServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gBackupMailServer = new StringApiAttribute("BackupMailServer");

		public ScSmtpSettingsTestBackupMailServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setBackupMailServer(String value) {
			setAttributeValue(gBackupMailServer, value);
		}
	}

	public static class ScSmtpSettingsTestMailServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gMailServer = new StringApiAttribute("MailServer");

		public ScSmtpSettingsTestMailServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setMailServer(String value) {
			setAttributeValue(gMailServer, value);
		}
	}
}
