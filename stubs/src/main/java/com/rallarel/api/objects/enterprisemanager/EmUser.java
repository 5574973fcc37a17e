// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.Arrays;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DefaultViewEnum;
import com.rallarel.api.enums.EmailFormatEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.StorageUnitsFormattingEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.enums.WizardStyleEnum;
import com.rallarel.api.methodobjects.SummaryPlugin;
import com.rallarel.api.objects.apiconnection.ApiConnection;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * A Data Collector user with its preferences; methods change them, its password and its Storage Centers.
 */
public class EmUser extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gChartBackgroundColor = new LongApiAttribute("ChartBackgroundColor");
	public static final LongApiAttribute gChartCrosshairColor = new LongApiAttribute("ChartCrosshairColor");
	public static final LongApiAttribute gChartGridlineColor = new LongApiAttribute("ChartGridlineColor");
	public static final EnumApiAttribute<DefaultViewEnum> gDefaultView = new EnumApiAttribute<DefaultViewEnum>("DefaultView", DefaultViewEnum.class);
	public static final BooleanApiAttribute gDirectoryUser = new BooleanApiAttribute("DirectoryUser");
	public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
	public static final EnumApiAttribute<EmailFormatEnum> gEmailFormat = new EnumApiAttribute<EmailFormatEnum>("EmailFormat", EmailFormatEnum.class);
	public static final LongApiAttribute gErrorPercentageThreshold = new LongApiAttribute("ErrorPercentageThreshold");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gPasswordDaysUntilExpiration = new LongApiAttribute("PasswordDaysUntilExpiration");
	public static final BooleanApiAttribute gPasswordInExpirationWarningWindow = new BooleanApiAttribute("PasswordInExpirationWarningWindow");
	public static final EnumApiAttribute<LanguageLocaleEnum> gPreferredLanguage = new EnumApiAttribute<LanguageLocaleEnum>("PreferredLanguage", LanguageLocaleEnum.class);
	public static final EnumApiAttribute<WizardStyleEnum> gPreferredWizardStyle = new EnumApiAttribute<WizardStyleEnum>("PreferredWizardStyle", WizardStyleEnum.class);
	public static final EnumApiAttribute<UserPrivilegeEnum> gPrivilege = new EnumApiAttribute<UserPrivilegeEnum>("Privilege", UserPrivilegeEnum.class);
	public static final BooleanApiAttribute gRequiresPasswordChange = new BooleanApiAttribute("RequiresPasswordChange");
	public static final BooleanApiAttribute gShowChartSliders = new BooleanApiAttribute("ShowChartSliders");
	public static final BooleanApiAttribute gShowStorageCenterAlerts = new BooleanApiAttribute("ShowStorageCenterAlerts");
	public static final BooleanApiAttribute gShowThresholdAlertLevels = new BooleanApiAttribute("ShowThresholdAlertLevels");
	public static final EnumApiAttribute<StorageUnitsFormattingEnum> gStorageUnitsFormatting = new EnumApiAttribute<StorageUnitsFormattingEnum>("StorageUnitsFormatting", StorageUnitsFormattingEnum.class);
	public static final MethodObjectArrayApiAttribute<SummaryPlugin> gSummaryPlugins = new MethodObjectArrayApiAttribute<SummaryPlugin>("SummaryPlugins", SummaryPlugin.class);
	public static final LongApiAttribute gWarningPercentageThreshold = new LongApiAttribute("WarningPercentageThreshold");

	public EmUser() {
	}

	public long getChartBackgroundColor() {
		return getLong(gChartBackgroundColor);
	}

	public long getChartCrosshairColor() {
		return getLong(gChartCrosshairColor);
	}

	public long getChartGridlineColor() {
		return getLong(gChartGridlineColor);
	}

	public DefaultViewEnum getDefaultView() {
		return getAttributeValue(gDefaultView);
	}

	public boolean isDirectoryUser() {
		return getBoolean(gDirectoryUser);
	}

	public String getEmailAddress() {
		return getAttributeValue(gEmailAddress);
	}

	public void setEmailAddress(String value) {
		setAttributeValue(gEmailAddress, value);
	}

	public EmailFormatEnum getEmailFormat() {
		return getAttributeValue(gEmailFormat);
	}

	public void setEmailFormat(EmailFormatEnum value) {
		setAttributeValue(gEmailFormat, value);
	}

	public long getErrorPercentageThreshold() {
		return getLong(gErrorPercentageThreshold);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getPasswordDaysUntilExpiration() {
		return getLong(gPasswordDaysUntilExpiration);
	}

	public boolean isPasswordInExpirationWarningWindow() {
		return getBoolean(gPasswordInExpirationWarningWindow);
	}

	public LanguageLocaleEnum getPreferredLanguage() {
		return getAttributeValue(gPreferredLanguage);
	}

	public WizardStyleEnum getPreferredWizardStyle() {
		return getAttributeValue(gPreferredWizardStyle);
	}

	public UserPrivilegeEnum getPrivilege() {
		return getAttributeValue(gPrivilege);
	}

	public boolean isRequiresPasswordChange() {
		return getBoolean(gRequiresPasswordChange);
	}

	public boolean isShowChartSliders() {
		return getBoolean(gShowChartSliders);
	}

	public boolean isShowStorageCenterAlerts() {
		return getBoolean(gShowStorageCenterAlerts);
	}

	public boolean isShowThresholdAlertLevels() {
		return getBoolean(gShowThresholdAlertLevels);
	}

	public StorageUnitsFormattingEnum getStorageUnitsFormatting() {
		return getAttributeValue(gStorageUnitsFormatting);
	}

	public SummaryPlugin[] getSummaryPlugins() {
		return ApiValues.toArray(SummaryPlugin.class, ApiValues.listOrEmpty(getAttributeValue(gSummaryPlugins)));
	}

	public long getWarningPercentageThreshold() {
		return getLong(gWarningPercentageThreshold);
	}

	/** The object's values, one per line, for the log. */
	public String toDebugString() {
		return toShowList();
	}

	/** A new remove storage center method on this object. */
	public EmUserRemoveStorageCenterMethod getRemoveStorageCenterMethod(RallarelApiService service, StorageCenter storageCenter) {
		EmUserRemoveStorageCenterMethod method = new EmUserRemoveStorageCenterMethod(service, getInstanceId());
		method.setStorageCenter(storageCenter);
		return method;
	}

	/** The summary plugins this user shows, as the service holds them now: objects of their own on each call. */
	public SummaryPlugin[] getSummaryPluginList(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, EmUser.class, getInstanceId()).getSummaryPlugins();
	}

	/** The user logged in on the service: the user of the connection's user name. */
	public static EmUser runGetCurrentUser(RallarelApiService service) throws RallarelApiMethodException {
		ApiConnection connection = service.getConnection();
		if (connection == null) {
			throw RallarelApiMethodException.notConnected();
		}
		return getFirstObject(service, EmUser.class, new GetListFilter().addAttributeFilter(EmUser.gName, connection.getUserName()));
	}

	/** The event registrations of this user. */
	public EmEventRegistration[] getEventRegistrationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, EmEventRegistration.class, new GetListFilter().addAttributeFilter(EmEventRegistration.gUserName, getName()));
	}

	/** A new modify method on this object. */
	public EmUserModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmUserModifyMethod(service, getInstanceId());
	}

	/** A new change password method on this object. */
	public EmUserChangePasswordMethod getChangePasswordMethod(RallarelApiService service, String newPassword) {
		EmUserChangePasswordMethod method = new EmUserChangePasswordMethod(service, getInstanceId());
		method.setNewPassword(newPassword);
		return method;
	}

	/** A new test email method on this object. */
	public EmUserTestEmailMethod getTestEmailMethod(RallarelApiService service) {
		return new EmUserTestEmailMethod(service, getInstanceId());
	}

	/** Reloads this object's values from the service. */
	public void update(RallarelApiService service) throws RallarelApiMethodException {
		RallarelApiObject current = getObject(service, getClass(), getInstanceId());
		if (current != null) {
			setValues(current.getValues());
		}
	}

	/** A new set summary plugin list method on this object. */
	public EmUserSetSummaryPluginListMethod getSetSummaryPluginListMethod(RallarelApiService service, SummaryPlugin[] summaryPlugins) {
		EmUserSetSummaryPluginListMethod method = new EmUserSetSummaryPluginListMethod(service, getInstanceId());
		method.setSummaryPlugins(summaryPlugins);
		return method;
	}

	/** The Storage Centers this user sees on the Data Collector. */
	public StorageCenter[] getStorageCenterList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, StorageCenter.class, null);
	}

	/** The Storage Centers the Data Collector knows that this user may add. */
	public StorageCenter[] getAvailableStorageCenterList(RallarelApiService service) throws RallarelApiMethodException {
		EmUserGetAvailableStorageCenterListMethod method = new EmUserGetAvailableStorageCenterListMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** Removes the Storage Center from this user. */
	public void runRemoveStorageCenter(RallarelApiService service, StorageCenter storageCenter) throws RallarelApiMethodException {
		EmUserRemoveStorageCenterMethod method = new EmUserRemoveStorageCenterMethod(service, getInstanceId());
		method.setStorageCenter(storageCenter);
		method.runMethod();
	}

	/** A new add storage center method on this object. */
	public EmUserAddStorageCenterMethod getAddStorageCenterMethod(RallarelApiService service, String hostOrIpAddress, String userName, String password) {
		EmUserAddStorageCenterMethod method = new EmUserAddStorageCenterMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUserName(userName);
		method.setPassword(password);
		return method;
	}

	/** The add storage center method. */
	public static class EmUserAddStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

		public EmUserAddStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserAddStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getHostOrIpAddress() {
			return getAttributeValue(gHostOrIpAddress);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public String getPassword() {
			return getAttributeValue(gPassword);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		public String getUserName() {
			return getAttributeValue(gUserName);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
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

	/** The change password method. */
	public static class EmUserChangePasswordMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gNewPassword = new StringApiAttribute("NewPassword", 256);

		public EmUserChangePasswordMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserChangePasswordMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getNewPassword() {
			return getAttributeValue(gNewPassword);
		}

		public void setNewPassword(String value) {
			setAttributeValue(gNewPassword, value);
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

	/** The get available storage center list method. */
	public static class EmUserGetAvailableStorageCenterListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmUserGetAvailableStorageCenterListMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserGetAvailableStorageCenterListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public StorageCenter[] runMethod() throws RallarelApiMethodException {
			return executeForArray(StorageCenter.class);
		}

		@Override
		public StorageCenter[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The modify method. */
	public static class EmUserModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IntApiAttribute gChartBackgroundColor = new IntApiAttribute("ChartBackgroundColor");
		public static final IntApiAttribute gChartCrosshairColor = new IntApiAttribute("ChartCrosshairColor");
		public static final IntApiAttribute gChartGridlineColor = new IntApiAttribute("ChartGridlineColor");
		public static final EnumApiAttribute<DefaultViewEnum> gDefaultView = new EnumApiAttribute<DefaultViewEnum>("DefaultView", DefaultViewEnum.class);
		public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
		public static final EnumApiAttribute<EmailFormatEnum> gEmailFormat = new EnumApiAttribute<EmailFormatEnum>("EmailFormat", EmailFormatEnum.class);
		public static final LongApiAttribute gErrorPercentageThreshold = new LongApiAttribute("ErrorPercentageThreshold");
		public static final EnumApiAttribute<LanguageLocaleEnum> gPreferredLanguage = new EnumApiAttribute<LanguageLocaleEnum>("PreferredLanguage", LanguageLocaleEnum.class);
		public static final EnumApiAttribute<WizardStyleEnum> gPreferredWizardStyle = new EnumApiAttribute<WizardStyleEnum>("PreferredWizardStyle", WizardStyleEnum.class);
		public static final BooleanApiAttribute gShowChartSliders = new BooleanApiAttribute("ShowChartSliders");
		public static final BooleanApiAttribute gShowStorageCenterAlerts = new BooleanApiAttribute("ShowStorageCenterAlerts");
		public static final BooleanApiAttribute gShowThresholdAlertLevels = new BooleanApiAttribute("ShowThresholdAlertLevels");
		public static final EnumApiAttribute<StorageUnitsFormattingEnum> gStorageUnitsFormatting = new EnumApiAttribute<StorageUnitsFormattingEnum>("StorageUnitsFormatting", StorageUnitsFormattingEnum.class);
		public static final LongApiAttribute gWarningPercentageThreshold = new LongApiAttribute("WarningPercentageThreshold");

		public EmUserModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public int getChartBackgroundColor() {
			return getInt(gChartBackgroundColor);
		}

		public void setChartBackgroundColor(int value) {
			setAttributeValue(gChartBackgroundColor, Integer.valueOf(value));
		}

		public int getChartCrosshairColor() {
			return getInt(gChartCrosshairColor);
		}

		public void setChartCrosshairColor(int value) {
			setAttributeValue(gChartCrosshairColor, Integer.valueOf(value));
		}

		public int getChartGridlineColor() {
			return getInt(gChartGridlineColor);
		}

		public void setChartGridlineColor(int value) {
			setAttributeValue(gChartGridlineColor, Integer.valueOf(value));
		}

		public DefaultViewEnum getDefaultView() {
			return getAttributeValue(gDefaultView);
		}

		public void setDefaultView(DefaultViewEnum value) {
			setAttributeValue(gDefaultView, value);
		}

		public String getEmailAddress() {
			return getAttributeValue(gEmailAddress);
		}

		public void setEmailAddress(String value) {
			setAttributeValue(gEmailAddress, value);
		}

		public EmailFormatEnum getEmailFormat() {
			return getAttributeValue(gEmailFormat);
		}

		public void setEmailFormat(EmailFormatEnum value) {
			setAttributeValue(gEmailFormat, value);
		}

		public long getErrorPercentageThreshold() {
			return getLong(gErrorPercentageThreshold);
		}

		public void setErrorPercentageThreshold(long value) {
			setAttributeValue(gErrorPercentageThreshold, Long.valueOf(value));
		}

		public LanguageLocaleEnum getPreferredLanguage() {
			return getAttributeValue(gPreferredLanguage);
		}

		public void setPreferredLanguage(LanguageLocaleEnum value) {
			setAttributeValue(gPreferredLanguage, value);
		}

		public WizardStyleEnum getPreferredWizardStyle() {
			return getAttributeValue(gPreferredWizardStyle);
		}

		public void setPreferredWizardStyle(WizardStyleEnum value) {
			setAttributeValue(gPreferredWizardStyle, value);
		}

		public boolean isShowChartSliders() {
			return getBoolean(gShowChartSliders);
		}

		public void setShowChartSliders(boolean value) {
			setAttributeValue(gShowChartSliders, Boolean.valueOf(value));
		}

		public boolean isShowStorageCenterAlerts() {
			return getBoolean(gShowStorageCenterAlerts);
		}

		public void setShowStorageCenterAlerts(boolean value) {
			setAttributeValue(gShowStorageCenterAlerts, Boolean.valueOf(value));
		}

		public boolean isShowThresholdAlertLevels() {
			return getBoolean(gShowThresholdAlertLevels);
		}

		public void setShowThresholdAlertLevels(boolean value) {
			setAttributeValue(gShowThresholdAlertLevels, Boolean.valueOf(value));
		}

		public StorageUnitsFormattingEnum getStorageUnitsFormatting() {
			return getAttributeValue(gStorageUnitsFormatting);
		}

		public void setStorageUnitsFormatting(StorageUnitsFormattingEnum value) {
			setAttributeValue(gStorageUnitsFormatting, value);
		}

		public long getWarningPercentageThreshold() {
			return getLong(gWarningPercentageThreshold);
		}

		public void setWarningPercentageThreshold(long value) {
			setAttributeValue(gWarningPercentageThreshold, Long.valueOf(value));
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

	/** The remove storage center method. */
	public static class EmUserRemoveStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public EmUserRemoveStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserRemoveStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : new RallarelApiObjectInstance<StorageCenter>(value));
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

	/** The set summary plugin list method. */
	public static class EmUserSetSummaryPluginListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<SummaryPlugin> gSummaryPluginList = new MethodObjectArrayApiAttribute<SummaryPlugin>("SummaryPluginList", SummaryPlugin.class);
		public static final MethodObjectArrayApiAttribute<SummaryPlugin> gSummaryPlugins = new MethodObjectArrayApiAttribute<SummaryPlugin>("SummaryPlugins", SummaryPlugin.class);

		public EmUserSetSummaryPluginListMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserSetSummaryPluginListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public SummaryPlugin[] getSummaryPluginList() {
			return ApiValues.toArray(SummaryPlugin.class, ApiValues.listOrEmpty(getAttributeValue(gSummaryPluginList)));
		}

		public void setSummaryPluginList(SummaryPlugin[] value) {
			setAttributeValue(gSummaryPluginList, value == null ? null : new ArrayList<SummaryPlugin>(Arrays.asList(value)));
		}

		public SummaryPlugin[] getSummaryPlugins() {
			return ApiValues.toArray(SummaryPlugin.class, ApiValues.listOrEmpty(getAttributeValue(gSummaryPlugins)));
		}

		public void setSummaryPlugins(SummaryPlugin[] value) {
			setAttributeValue(gSummaryPlugins, value == null ? null : new ArrayList<SummaryPlugin>(Arrays.asList(value)));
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

	/** The test email method. */
	public static class EmUserTestEmailMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
		public static final EnumApiAttribute<EmailFormatEnum> gEmailFormat = new EnumApiAttribute<EmailFormatEnum>("EmailFormat", EmailFormatEnum.class);

		public EmUserTestEmailMethod(RallarelApiService service) {
			super(service);
		}

		public EmUserTestEmailMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getEmailAddress() {
			return getAttributeValue(gEmailAddress);
		}

		public void setEmailAddress(String value) {
			setAttributeValue(gEmailAddress, value);
		}

		public EmailFormatEnum getEmailFormat() {
			return getAttributeValue(gEmailFormat);
		}

		public void setEmailFormat(EmailFormatEnum value) {
			setAttributeValue(gEmailFormat, value);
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
