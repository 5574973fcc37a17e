// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.InstallServiceImpactEnum;
import com.rallarel.api.enums.UpdateStatusEnum;
import com.rallarel.api.methodobjects.InstallServiceImpactType;
import com.rallarel.api.methodobjects.UpdatableComponent;

/** A StorageCenter's software update state and the update utility settings. */
public class ScUpdate extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAvailableUpdateVersion = new StringApiAttribute("AvailableUpdateVersion");
	public static final StringApiAttribute gCurrentVersion = new StringApiAttribute("CurrentVersion");
	public static final StringApiAttribute gDetailedUpdateStatus = new StringApiAttribute("DetailedUpdateStatus");
	public static final MethodObjectArrayApiAttribute<InstallServiceImpactType> gInstallServiceImpactTypes = new MethodObjectArrayApiAttribute<InstallServiceImpactType>("InstallServiceImpactTypes", InstallServiceImpactType.class);
	public static final StringApiAttribute gReleaseNotes = new StringApiAttribute("ReleaseNotes");
	public static final MethodObjectApiAttribute<InstallServiceImpactType> gSelectedInstallServiceImpactType = new MethodObjectApiAttribute<InstallServiceImpactType>("SelectedInstallServiceImpactType", InstallServiceImpactType.class);
	public static final MethodObjectArrayApiAttribute<UpdatableComponent> gUpdatableComponents = new MethodObjectArrayApiAttribute<UpdatableComponent>("UpdatableComponents", UpdatableComponent.class);
	public static final EnumApiAttribute<UpdateStatusEnum> gUpdateStatus = new EnumApiAttribute<UpdateStatusEnum>("UpdateStatus", UpdateStatusEnum.class);
	public static final BooleanApiAttribute gUpdateUtilityEnabled = new BooleanApiAttribute("UpdateUtilityEnabled");
	public static final StringApiAttribute gUpdateUtilityHostname = new StringApiAttribute("UpdateUtilityHostname");
	public static final IntApiAttribute gUpdateUtilityPort = new IntApiAttribute("UpdateUtilityPort");

	public ScUpdate() {
	}

	public String getAvailableUpdateVersion() {
		return getAttributeValue(gAvailableUpdateVersion);
	}

	public String getCurrentVersion() {
		return getAttributeValue(gCurrentVersion);
	}

	public String getDetailedUpdateStatus() {
		return getAttributeValue(gDetailedUpdateStatus);
	}

	public InstallServiceImpactType[] getInstallServiceImpactTypes() {
		return toArray(InstallServiceImpactType.class, getAttributeValue(gInstallServiceImpactTypes));
	}

	public String getReleaseNotes() {
		return getAttributeValue(gReleaseNotes);
	}

	public InstallServiceImpactType getSelectedInstallServiceImpactType() {
		return getAttributeValue(gSelectedInstallServiceImpactType);
	}

	public UpdatableComponent[] getUpdatableComponents() {
		return toArray(UpdatableComponent.class, getAttributeValue(gUpdatableComponents));
	}

	public UpdateStatusEnum getUpdateStatus() {
		return getAttributeValue(gUpdateStatus);
	}

	public boolean isUpdateUtilityEnabled() {
		return getBoolean(gUpdateUtilityEnabled);
	}

	public String getUpdateUtilityHostname() {
		return getAttributeValue(gUpdateUtilityHostname);
	}

	public int getUpdateUtilityPort() {
		return getInt(gUpdateUtilityPort);
	}

	public void setUpdateStatus(UpdateStatusEnum value) {
		setAttributeValue(gUpdateStatus, value);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScUpdate get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScUpdate.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScUpdateModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScUpdateModifyMethod(service, getInstanceId());
	}

	/** A method that checks for an available update. */
	public ScUpdateCheckUpdateMethod getCheckUpdateMethod(RallarelApiService service) {
		return new ScUpdateCheckUpdateMethod(service, getInstanceId());
	}

	/** A method that downloads the available update. */
	public ScUpdateDownloadUpdateMethod getDownloadUpdateMethod(RallarelApiService service) {
		return new ScUpdateDownloadUpdateMethod(service, getInstanceId());
	}

	/** A method that downloads and installs the update the way the install type says. */
	public ScUpdateDownloadAndInstallUpdateMethod getDownloadAndInstallUpdateMethod(RallarelApiService service, InstallServiceImpactEnum installType) {
		ScUpdateDownloadAndInstallUpdateMethod method = new ScUpdateDownloadAndInstallUpdateMethod(service, getInstanceId());
		method.setInstallServiceImpact(installType);
		return method;
	}

	/** A method that installs the downloaded update the way the install type says. */
	public ScUpdateInstallUpdateMethod getInstallUpdateMethod(RallarelApiService service, InstallServiceImpactEnum installType) {
		ScUpdateInstallUpdateMethod method = new ScUpdateInstallUpdateMethod(service, getInstanceId());
		method.setInstallServiceImpact(installType);
		return method;
	}

	public static class ScUpdateCheckUpdateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScUpdateCheckUpdateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the check and gives the update state it leaves behind. */
		public ScUpdate runMethodAsync() throws RallarelApiMethodException {
			ScUpdate update = startMethodAsync().getReturnObject().getObjectReturnObj(ScUpdate.class);
			return update != null ? update : ScUpdate.get(getService(), getInstanceId());
		}
	}

	public static class ScUpdateDownloadAndInstallUpdateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gScAdminUserPassword = new StringApiAttribute("ScAdminUserPassword");
		public static final StringApiAttribute gScAdminUsername = new StringApiAttribute("ScAdminUsername");
		public static final BooleanApiAttribute gSkipScAdminCheck = new BooleanApiAttribute("SkipScAdminCheck");
		public static final EnumApiAttribute<InstallServiceImpactEnum> gInstallServiceImpact = new EnumApiAttribute<InstallServiceImpactEnum>("InstallServiceImpact", InstallServiceImpactEnum.class);

		public ScUpdateDownloadAndInstallUpdateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setSkipScAdminCheck(boolean value) {
			setAttributeValue(gSkipScAdminCheck, Boolean.valueOf(value));
		}

		public void setInstallServiceImpact(InstallServiceImpactEnum value) {
			setAttributeValue(gInstallServiceImpact, value);
		}
	}

	public static class ScUpdateInstallUpdateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gScAdminUserPassword = new StringApiAttribute("ScAdminUserPassword");
		public static final StringApiAttribute gScAdminUsername = new StringApiAttribute("ScAdminUsername");
		public static final BooleanApiAttribute gSkipScAdminCheck = new BooleanApiAttribute("SkipScAdminCheck");
		public static final EnumApiAttribute<InstallServiceImpactEnum> gInstallServiceImpact = new EnumApiAttribute<InstallServiceImpactEnum>("InstallServiceImpact", InstallServiceImpactEnum.class);

		public ScUpdateInstallUpdateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setSkipScAdminCheck(boolean value) {
			setAttributeValue(gSkipScAdminCheck, Boolean.valueOf(value));
		}

		public void setInstallServiceImpact(InstallServiceImpactEnum value) {
			setAttributeValue(gInstallServiceImpact, value);
		}
	}

	public static class ScUpdateModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gUpdateUtilityEnabled = new BooleanApiAttribute("UpdateUtilityEnabled");
		public static final StringApiAttribute gUpdateUtilityHostname = new StringApiAttribute("UpdateUtilityHostname");
		public static final IntApiAttribute gUpdateUtilityPort = new IntApiAttribute("UpdateUtilityPort");

		public ScUpdateModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** The host to send (empty while none is given, as an emptied host field leaves it). */
		public String getUpdateUtilityHostname() {
			return getAttributeString(gUpdateUtilityHostname);
		}

		public void setUpdateUtilityEnabled(boolean value) {
			setAttributeValue(gUpdateUtilityEnabled, Boolean.valueOf(value));
		}

		public void setUpdateUtilityHostname(String value) {
			setAttributeValue(gUpdateUtilityHostname, value);
		}

		public void setUpdateUtilityPort(int value) {
			setAttributeValue(gUpdateUtilityPort, Integer.valueOf(value));
		}
	}

	public static class ScUpdateDownloadUpdateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScUpdateDownloadUpdateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
