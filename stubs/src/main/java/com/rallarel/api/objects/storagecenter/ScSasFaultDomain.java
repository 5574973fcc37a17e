// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;

/** A SAS fault domain. */
public class ScSasFaultDomain extends ScFaultDomain {

	private static final long serialVersionUID = 1L;


	public ScSasFaultDomain() {
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSasFaultDomainModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSasFaultDomainModifyMethod(service, getInstanceId());
	}

	public static class ScSasFaultDomainModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");

		public ScSasFaultDomainModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
