// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.types.GetListFilter;

public class ScMappingProfile extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectApiAttribute<ScAdvancedMapping> gAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("AdvancedMapping", ScAdvancedMapping.class);
	public static final EnumApiAttribute<ConnectivityEnum> gConnectivity = new EnumApiAttribute<ConnectivityEnum>("Connectivity", ConnectivityEnum.class);
	public static final BooleanApiAttribute gDemoteAllowed = new BooleanApiAttribute("DemoteAllowed");
	public static final InstanceApiAttribute<ScExternalDevice> gExternalDevice = new InstanceApiAttribute<ScExternalDevice>("ExternalDevice", ScExternalDevice.class);
	public static final BooleanApiAttribute gHostCache = new BooleanApiAttribute("HostCache");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gLunRequested = new StringApiAttribute("LunRequested");
	public static final StringApiAttribute gLunUsed = new StringApiAttribute("LunUsed");
	public static final StringApiAttribute gMappedVia = new StringApiAttribute("MappedVia");
	public static final BooleanApiAttribute gPromoteAllowed = new BooleanApiAttribute("PromoteAllowed");
	public static final BooleanApiAttribute gReadOnly = new BooleanApiAttribute("ReadOnly");
	public static final InstanceApiAttribute<ScServer> gServer = new InstanceApiAttribute<ScServer>("Server", ScServer.class);
	public static final InstanceApiAttribute<ScVolume> gVolume = new InstanceApiAttribute<ScVolume>("Volume", ScVolume.class);

	public RallarelApiObjectInstance<ScExternalDevice> getExternalDevice() {
		return getAttributeValue(gExternalDevice);
	}

	public boolean isHostCache() {
		return getBoolean(gHostCache);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public String getLunRequested() {
		return getAttributeValue(gLunRequested);
	}

	public RallarelApiObjectInstance<ScServer> getServer() {
		return getAttributeValue(gServer);
	}

	public long getServerIndex() {
		return ScObjectValues.indexOf(getServer());
	}

	public RallarelApiObjectInstance<ScVolume> getVolume() {
		return getAttributeValue(gVolume);
	}

	public long getVolumeIndex() {
		return ScObjectValues.indexOf(getVolume());
	}

	public ScMappingProfileDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScMappingProfileDeleteMethod(service, this);
	}

	public ScMappingProfileDemoteToClusterNodesMethod getDemoteToClusterNodesMethod(RallarelApiService service) {
		return new ScMappingProfileDemoteToClusterNodesMethod(service, this);
	}

	public ScMappingProfilePromoteToClusterMethod getPromoteToClusterMethod(RallarelApiService service) {
		return new ScMappingProfilePromoteToClusterMethod(service, this);
	}

	public ScMapping[] getMappingList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScMapping.class, new GetListFilter().addAttributeFilter(ScMapping.gVolume, getVolume()).addAttributeFilter(ScMapping.gServer, getServer()));
	}

	public ScAdvancedMapping getAdvancedMapping(RallarelApiService service) throws RallarelApiMethodException {
		ScMappingProfile current = getObject(service, ScMappingProfile.class, getInstanceId());
		return current == null ? null : current.getAttributeValue(gAdvancedMapping);
	}

	public ScMappingProfileModifyAdvancedMethod getModifyAdvancedMethod(RallarelApiService service, ScAdvancedMapping advancedMapping) {
		return new ScMappingProfileModifyAdvancedMethod(service, this, advancedMapping);
	}

	public static class ScMappingProfileDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScMappingProfileDeleteMethod(RallarelApiService service, ScMappingProfile target) {
			super(service, target);
		}
	}

	public static class ScMappingProfileDemoteToClusterNodesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScMappingProfileDemoteToClusterNodesMethod(RallarelApiService service, ScMappingProfile target) {
			super(service, target);
		}
	}

	public static class ScMappingProfileModifyAdvancedMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<ScAdvancedMapping> gAdvancedMapping = new MethodObjectApiAttribute<ScAdvancedMapping>("AdvancedMapping", ScAdvancedMapping.class);

		public ScMappingProfileModifyAdvancedMethod(RallarelApiService service, ScMappingProfile target, ScAdvancedMapping advancedMapping) {
			super(service, target);
			setAdvancedMapping(advancedMapping);
		}

		public void setAdvancedMapping(ScAdvancedMapping value) {
			setAttributeValue(gAdvancedMapping, value);
		}
	}

	public static class ScMappingProfilePromoteToClusterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScMappingProfilePromoteToClusterMethod(RallarelApiService service, ScMappingProfile target) {
			super(service, target);
		}
	}
}
