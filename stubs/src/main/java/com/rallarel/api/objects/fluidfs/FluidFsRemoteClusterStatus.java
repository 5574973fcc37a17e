// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.FluidFsRemoteClusterStatusEnum;

/**
 * A Fluid FS cluster's remote cluster status.
 */
public class FluidFsRemoteClusterStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gRemoteClusterId = new StringApiAttribute("RemoteClusterId");
	public static final IpAddressApiAttribute gRemoteClusterIpAddress = new IpAddressApiAttribute("RemoteClusterIpAddress");
	public static final StringApiAttribute gRemoteClusterName = new StringApiAttribute("RemoteClusterName");
	public static final EnumApiAttribute<FluidFsRemoteClusterStatusEnum> gStatus = new EnumApiAttribute<FluidFsRemoteClusterStatusEnum>("Status", FluidFsRemoteClusterStatusEnum.class);

	public FluidFsRemoteClusterStatus() {
	}

	public String getRemoteClusterId() {
		return getAttributeValue(gRemoteClusterId);
	}

	public String getRemoteClusterIpAddress() {
		return getAttributeValue(gRemoteClusterIpAddress);
	}

	public String getRemoteClusterName() {
		return getAttributeValue(gRemoteClusterName);
	}

	public FluidFsRemoteClusterStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	/** The replications between the cluster and this remote cluster. */
	public FluidFsReplication[] getReplicationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsReplication.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsReplication.gRemoteClusterId, getRemoteClusterId()));
	}
}
