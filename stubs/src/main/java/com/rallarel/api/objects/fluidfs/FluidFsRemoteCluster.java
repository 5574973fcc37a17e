// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's remote cluster.
 */
public class FluidFsRemoteCluster extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gRemoteClusterId = new StringApiAttribute("RemoteClusterId");

	public FluidFsRemoteCluster() {
	}

	public String getRemoteClusterId() {
		return getAttributeValue(gRemoteClusterId);
	}

	/** A new delete method on this remote cluster. */
	public FluidFsRemoteClusterDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsRemoteClusterDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this remote cluster. */
	public FluidFsRemoteClusterModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsRemoteClusterModifyMethod(service, getInstanceId());
	}

	/** The remote cluster status of this remote cluster. */
	public FluidFsRemoteClusterStatus getRemoteClusterStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsRemoteClusterStatus.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsRemoteClusterStatus.gRemoteClusterId, getRemoteClusterId()));
	}

	/** The delete method of a remote cluster. */
	public static class FluidFsRemoteClusterDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsRemoteClusterDeleteMethod() {
		}

		public FluidFsRemoteClusterDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a remote cluster. */
	public static class FluidFsRemoteClusterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gClusterIpAddress = new IpAddressApiAttribute("ClusterIpAddress");

		public FluidFsRemoteClusterModifyMethod() {
		}

		public FluidFsRemoteClusterModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setClusterIpAddress(String value) {
			setAttributeValue(gClusterIpAddress, value);
		}
	}
}
