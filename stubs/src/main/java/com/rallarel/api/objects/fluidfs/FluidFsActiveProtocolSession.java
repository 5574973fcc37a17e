// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsClientProtocolEnum;

/**
 * A Fluid FS cluster's active protocol session.
 */
public class FluidFsActiveProtocolSession extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IpAddressApiAttribute gAccessVip = new IpAddressApiAttribute("AccessVip");
	public static final StringApiAttribute gComputer = new StringApiAttribute("Computer");
	public static final LongApiAttribute gConnectedTimeSeconds = new LongApiAttribute("ConnectedTimeSeconds");
	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
	public static final StringApiAttribute gGuest = new StringApiAttribute("Guest");
	public static final LongApiAttribute gIdleTimeSeconds = new LongApiAttribute("IdleTimeSeconds");
	public static final StringApiAttribute gNfsSessionId = new StringApiAttribute("NfsSessionId");
	public static final LongApiAttribute gNumberOfOpenFiles = new LongApiAttribute("NumberOfOpenFiles");
	public static final EnumApiAttribute<FluidFsClientProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsClientProtocolEnum>("Protocol", FluidFsClientProtocolEnum.class);
	public static final StringApiAttribute gProtocolVersion = new StringApiAttribute("ProtocolVersion");
	public static final StringApiAttribute gUser = new StringApiAttribute("User");

	public FluidFsActiveProtocolSession() {
	}

	public long getConnectedTimeSeconds() {
		return getLong(gConnectedTimeSeconds);
	}

	public long getIdleTimeSeconds() {
		return getLong(gIdleTimeSeconds);
	}

	/** A new disconnect method on this active protocol session. */
	public FluidFsActiveProtocolSessionDisconnectMethod getDisconnectMethod(RallarelApiService service) {
		return new FluidFsActiveProtocolSessionDisconnectMethod(service, getInstanceId());
	}

	/** The disconnect method of a active protocol session. */
	public static class FluidFsActiveProtocolSessionDisconnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsActiveProtocolSessionDisconnectMethod() {
		}

		public FluidFsActiveProtocolSessionDisconnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
