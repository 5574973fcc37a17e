// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScServer;

/**
 * A server with a server agent; the Windows, VMware and zNAS servers extend it.
 */
public class SaServer extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final DateTimeApiAttribute gLastUpdate = new DateTimeApiAttribute("LastUpdate");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gOperatingSystem = new StringApiAttribute("OperatingSystem");
	public static final InstanceArrayApiAttribute<ScServer> gScServers = new InstanceArrayApiAttribute<ScServer>("ScServers", ScServer.class);
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final StringApiAttribute gStatusMessage = new StringApiAttribute("StatusMessage");
	public static final EnumApiAttribute<SaServerTypeEnum> gType = new EnumApiAttribute<SaServerTypeEnum>("Type", SaServerTypeEnum.class);

	public SaServer() {
	}

	public String getHostOrIpAddress() {
		return getAttributeValue(gHostOrIpAddress);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public Date getLastUpdate() {
		return getAttributeValue(gLastUpdate);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getOperatingSystem() {
		return getAttributeValue(gOperatingSystem);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getStatusMessage() {
		return getAttributeValue(gStatusMessage);
	}

	public SaServerTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** The Storage Center servers this object is. */
	public ScServer[] getScServerList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServer.class, getAttributeValue(gScServers));
	}
}
