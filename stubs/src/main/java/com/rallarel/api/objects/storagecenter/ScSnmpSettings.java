// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SnmpTrapTypeEnum;

/** A StorageCenter's SNMP settings. */
public class ScSnmpSettings extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAgentRunning = new BooleanApiAttribute("AgentRunning");
	public static final BooleanApiAttribute gEnableDeprecatedTraps = new BooleanApiAttribute("EnableDeprecatedTraps");
	public static final StringApiAttribute gReadOnlyCommunityString = new StringApiAttribute("ReadOnlyCommunityString");
	public static final StringApiAttribute gReadWriteCommunityString = new StringApiAttribute("ReadWriteCommunityString");
	public static final StringApiAttribute gTrapCommunityString = new StringApiAttribute("TrapCommunityString");
	public static final StringApiAttribute gTrapDestination = new StringApiAttribute("TrapDestination");
	public static final LongApiAttribute gTrapPort = new LongApiAttribute("TrapPort");
	public static final BooleanApiAttribute gTrapRunning = new BooleanApiAttribute("TrapRunning");
	public static final EnumApiAttribute<SnmpTrapTypeEnum> gTrapType = new EnumApiAttribute<SnmpTrapTypeEnum>("TrapType", SnmpTrapTypeEnum.class);

	public ScSnmpSettings() {
	}

	public boolean isAgentRunning() {
		return getBoolean(gAgentRunning);
	}

	public boolean isEnableDeprecatedTraps() {
		return getBoolean(gEnableDeprecatedTraps);
	}

	public String getReadOnlyCommunityString() {
		return getAttributeValue(gReadOnlyCommunityString);
	}

	public String getReadWriteCommunityString() {
		return getAttributeValue(gReadWriteCommunityString);
	}

	public String getTrapCommunityString() {
		return getAttributeValue(gTrapCommunityString);
	}

	public String getTrapDestination() {
		return getAttributeValue(gTrapDestination);
	}

	public long getTrapPort() {
		return getLong(gTrapPort);
	}

	public boolean isTrapRunning() {
		return getBoolean(gTrapRunning);
	}

	public SnmpTrapTypeEnum getTrapType() {
		return getAttributeValue(gTrapType);
	}

	/** The settings of the StorageCenter with the instance id. */
	public static ScSnmpSettings get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScSnmpSettings.class, instanceId);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSnmpSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSnmpSettingsModifyMethod(service, getInstanceId());
	}

	/** A method that starts the SNMP agent. */
	public ScSnmpSettingsStartAgentMethod getStartAgentMethod(RallarelApiService service) {
		return new ScSnmpSettingsStartAgentMethod(service, getInstanceId());
	}

	/** A method that stops the SNMP agent. */
	public ScSnmpSettingsStopAgentMethod getStopAgentMethod(RallarelApiService service) {
		return new ScSnmpSettingsStopAgentMethod(service, getInstanceId());
	}

	/** A method that starts sending traps. */
	public ScSnmpSettingsStartTrapMethod getStartTrapMethod(RallarelApiService service) {
		return new ScSnmpSettingsStartTrapMethod(service, getInstanceId());
	}

	/** A method that stops sending traps. */
	public ScSnmpSettingsStopTrapMethod getStopTrapMethod(RallarelApiService service) {
		return new ScSnmpSettingsStopTrapMethod(service, getInstanceId());
	}

	public static class ScSnmpSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAgentRunning = new BooleanApiAttribute("AgentRunning");
		public static final BooleanApiAttribute gEnableDeprecatedTraps = new BooleanApiAttribute("EnableDeprecatedTraps");
		public static final StringApiAttribute gReadOnlyCommunityString = new StringApiAttribute("ReadOnlyCommunityString");
		public static final StringApiAttribute gReadWriteCommunityString = new StringApiAttribute("ReadWriteCommunityString");
		public static final StringApiAttribute gTrapCommunityString = new StringApiAttribute("TrapCommunityString");
		public static final StringApiAttribute gTrapDestination = new StringApiAttribute("TrapDestination");
		public static final LongApiAttribute gTrapPort = new LongApiAttribute("TrapPort");
		public static final BooleanApiAttribute gTrapRunning = new BooleanApiAttribute("TrapRunning");
		public static final EnumApiAttribute<SnmpTrapTypeEnum> gTrapType = new EnumApiAttribute<SnmpTrapTypeEnum>("TrapType", SnmpTrapTypeEnum.class);

		public ScSnmpSettingsModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAgentRunning(boolean value) {
			setAttributeValue(gAgentRunning, Boolean.valueOf(value));
		}

		public void setEnableDeprecatedTraps(boolean value) {
			setAttributeValue(gEnableDeprecatedTraps, Boolean.valueOf(value));
		}

		public void setReadOnlyCommunityString(String value) {
			setAttributeValue(gReadOnlyCommunityString, value);
		}

		public void setReadWriteCommunityString(String value) {
			setAttributeValue(gReadWriteCommunityString, value);
		}

		public void setTrapCommunityString(String value) {
			setAttributeValue(gTrapCommunityString, value);
		}

		public void setTrapDestination(String value) {
			setAttributeValue(gTrapDestination, value);
		}

		public void setTrapPort(long value) {
			setAttributeValue(gTrapPort, Long.valueOf(value));
		}

		public void setTrapRunning(boolean value) {
			setAttributeValue(gTrapRunning, Boolean.valueOf(value));
		}

		public void setTrapType(SnmpTrapTypeEnum value) {
			setAttributeValue(gTrapType, value);
		}
	}

	public static class ScSnmpSettingsStartAgentMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSnmpSettingsStartAgentMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScSnmpSettingsStartTrapMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSnmpSettingsStartTrapMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScSnmpSettingsStopAgentMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSnmpSettingsStopAgentMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScSnmpSettingsStopTrapMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSnmpSettingsStopTrapMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
