// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaVmWareCluster extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringArrayApiAttribute gScServerInstances = new StringArrayApiAttribute("ScServerInstances");
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final LongApiAttribute gVCenterIndex = new LongApiAttribute("VCenterIndex");

	public SaVmWareCluster() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public void setIndex(long value) {
		setAttributeValue(gIndex, Long.valueOf(value));
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public String[] getScServerInstances() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gScServerInstances)));
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public long getVCenterIndex() {
		return getLong(gVCenterIndex);
	}

	/** A new rescan method on this object. */
	public SaVmWareClusterRescanMethod getRescanMethod(RallarelApiService service) {
		return new SaVmWareClusterRescanMethod(service, getInstanceId());
	}

	/** The SaVmWareCluster objects the filter selects (all when it is null). */
	public static SaVmWareCluster[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaVmWareCluster.class, filter);
	}

	/** The Storage Center best suited to new storage for this object. */
	public StorageCenter runGetRecommendedStorageCenter(RallarelApiService service) throws RallarelApiMethodException {
		SaVmWareClusterGetRecommendedStorageCenterMethod method = new SaVmWareClusterGetRecommendedStorageCenterMethod(service, getInstanceId());
		return method.runMethod();
	}

	/** The get recommended storage center method. */
	public static class SaVmWareClusterGetRecommendedStorageCenterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareClusterGetRecommendedStorageCenterMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareClusterGetRecommendedStorageCenterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public StorageCenter runMethod() throws RallarelApiMethodException {
			return executeForObject(StorageCenter.class);
		}

		@Override
		public StorageCenter runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The rescan method. */
	public static class SaVmWareClusterRescanMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaVmWareClusterRescanMethod(RallarelApiService service) {
			super(service);
		}

		public SaVmWareClusterRescanMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
