// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;

import java.util.ArrayList;
import java.util.List;

public class ScHostCache extends ScServer {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<StatusEnum> gHostCacheConnectivityStatus = new EnumApiAttribute<StatusEnum>("HostCacheConnectivityStatus", StatusEnum.class);
	public static final StringApiAttribute gHostCacheId = new StringApiAttribute("HostCacheId");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gManaged = new BooleanApiAttribute("Managed");
	public static final IpAddressApiAttribute gManagementIpAddress = new IpAddressApiAttribute("ManagementIpAddress");
	public static final LongApiAttribute gManagementPort = new LongApiAttribute("ManagementPort");

	public String getHostCacheId() {
		return getAttributeValue(gHostCacheId);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public ScHostCacheCreateServerClusterMethod getCreateServerClusterMethod(RallarelApiService service, String name, ScPhysicalServer[] servers) {
		return new ScHostCacheCreateServerClusterMethod(service, this, name, servers);
	}

	public static class ScHostCacheCreateServerClusterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceArrayApiAttribute<ScServer> gServerList = new InstanceArrayApiAttribute<ScServer>("ServerList", ScServer.class);

		public ScHostCacheCreateServerClusterMethod(RallarelApiService service, ScHostCache target, String name, ScPhysicalServer[] servers) {
			super(service, target);
			setName(name);
			setServerList(servers);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setServerList(ScPhysicalServer[] values) {
			List<RallarelApiObjectInstance<ScServer>> list = new ArrayList<RallarelApiObjectInstance<ScServer>>();
			if (values != null) {
				for (ScPhysicalServer value : values) {
					list.add(value.<ScServer>getInstance());
				}
			}
			setAttributeValue(gServerList, list);
		}

		public void addServerList(ScServer server) {
			List<RallarelApiObjectInstance<ScServer>> list = new ArrayList<RallarelApiObjectInstance<ScServer>>(ScObjectValues.list(this, gServerList));
			list.add(server.<ScServer>getInstance());
			setAttributeValue(gServerList, list);
		}
	}
}
