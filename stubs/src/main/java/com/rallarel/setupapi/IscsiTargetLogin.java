// Stand-in for the iSCSI login a host makes to a Storage Center's target: the host stand-ins send it to the stand-in Data Collector over the client's connection.
package com.rallarel.setupapi;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiMethod;
import com.rallarel.client.util.ConnectionManager;

/**
 * What the Storage Center behind an iSCSI target address hears when a host's initiator logs in to it. The host
 * stand-ins send no traffic on the network: they hand the login to the Data Collector the client is connected
 * to, which stands for the Storage Centers too.
 */
public class IscsiTargetLogin extends RallarelApiMethod {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gInitiatorName = new StringApiAttribute("InitiatorName");
	public static final StringApiAttribute gTargetAddress = new StringApiAttribute("TargetAddress");

	private IscsiTargetLogin(RallarelApiService service, String initiatorName, String targetAddress) {
		super(service);
		setAttributeValue(gInitiatorName, initiatorName);
		setAttributeValue(gTargetAddress, targetAddress);
	}

	/**
	 * Logs the initiator in to the target address; null when the Storage Center took the login, else why it
	 * did not (no connection to a Data Collector, or no Storage Center has an iSCSI target at that address).
	 */
	public static String login(String initiatorName, String targetAddress) {
		RallarelApiService service = ConnectionManager.getService();
		if (service == null || !service.isConnected()) {
			return "No Storage Center can be reached at " + targetAddress;
		}
		try {
			new IscsiTargetLogin(service, initiatorName, targetAddress).runMethod();
			return null;
		} catch (RallarelApiMethodException ex) {
			return ex.getMessage();
		}
	}
}
