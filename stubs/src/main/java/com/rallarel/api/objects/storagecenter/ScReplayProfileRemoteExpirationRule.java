// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;

public class ScReplayProfileRemoteExpirationRule extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gLocalExpiration = new LongApiAttribute("LocalExpiration");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gRemoteExpiration = new LongApiAttribute("RemoteExpiration");
	public static final StringApiAttribute gRemoteStorageCenterName = new StringApiAttribute("RemoteStorageCenterName");
	public static final InstanceApiAttribute<ScReplayProfile> gReplayProfile = new InstanceApiAttribute<ScReplayProfile>("ReplayProfile", ScReplayProfile.class);
	public static final LongApiAttribute gReplayProfileRuleIndex = new LongApiAttribute("ReplayProfileRuleIndex");

	public long getLocalExpiration() {
		return getLong(gLocalExpiration);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getRemoteExpiration() {
		return getLong(gRemoteExpiration);
	}

	public String getRemoteStorageCenterName() {
		return getAttributeValue(gRemoteStorageCenterName);
	}

	public long getReplayProfileRuleIndex() {
		return getLong(gReplayProfileRuleIndex);
	}

	public ScReplayProfileRemoteExpirationRuleModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScReplayProfileRemoteExpirationRuleModifyMethod(service, this);
	}

	public ScReplayProfileRemoteExpirationRuleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScReplayProfileRemoteExpirationRuleDeleteMethod(service, this);
	}

	public static class ScReplayProfileRemoteExpirationRuleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplayProfileRemoteExpirationRuleDeleteMethod(RallarelApiService service, ScReplayProfileRemoteExpirationRule target) {
			super(service, target);
		}
	}

	public static class ScReplayProfileRemoteExpirationRuleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplayProfileRemoteExpirationRuleModifyMethod(RallarelApiService service, ScReplayProfileRemoteExpirationRule target) {
			super(service, target);
		}
	}
}
