// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

public class ScServer extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
	public static final BooleanApiAttribute gAlertOnPartialConnectivity = new BooleanApiAttribute("AlertOnPartialConnectivity");
	public static final EnumApiAttribute<ConnectivityEnum> gConnectivity = new EnumApiAttribute<ConnectivityEnum>("Connectivity", ConnectivityEnum.class);
	public static final BooleanApiAttribute gDeleteAllowed = new BooleanApiAttribute("DeleteAllowed");
	public static final LongApiAttribute gHostCacheIndex = new LongApiAttribute("HostCacheIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gLegacyFluidFs = new BooleanApiAttribute("LegacyFluidFs");
	public static final BooleanApiAttribute gMapped = new BooleanApiAttribute("Mapped");
	public static final IntApiAttribute gMaximumPathCount = new IntApiAttribute("MaximumPathCount");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gNextAvailableLun = new LongApiAttribute("NextAvailableLun");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
	public static final InstanceApiAttribute<ScServer> gParent = new InstanceApiAttribute<ScServer>("Parent", ScServer.class);
	public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gPortType = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("PortType", FrontEndTransportTypeEnum.class);
	public static final BooleanApiAttribute gRemoveHbasAllowed = new BooleanApiAttribute("RemoveHbasAllowed");
	public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);
	public static final StringApiAttribute gServerFolderPath = new StringApiAttribute("ServerFolderPath");
	public static final EnumApiAttribute<ServerTypeEnum> gType = new EnumApiAttribute<ServerTypeEnum>("Type", ServerTypeEnum.class);
	public static final LongApiAttribute gVolumeCount = new LongApiAttribute("VolumeCount");

	public boolean isAlertOnConnectivity() {
		return getBoolean(gAlertOnConnectivity);
	}

	public boolean isAlertOnPartialConnectivity() {
		return getBoolean(gAlertOnPartialConnectivity);
	}

	public ConnectivityEnum getConnectivity() {
		return getAttributeValue(gConnectivity);
	}

	public long getHostCacheIndex() {
		return getLong(gHostCacheIndex);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public boolean isLegacyFluidFs() {
		return getBoolean(gLegacyFluidFs);
	}

	public int getMaximumPathCount() {
		return getInt(gMaximumPathCount);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getNextAvailableLun() {
		return getLong(gNextAvailableLun);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public RallarelApiObjectInstance<ScServerOperatingSystem> getOperatingSystem() {
		return getAttributeValue(gOperatingSystem);
	}

	public long getOperatingSystemIndex() {
		return ScObjectValues.indexOf(getOperatingSystem());
	}

	public RallarelApiObjectInstance<ScServer> getParent() {
		return getAttributeValue(gParent);
	}

	public long getParentIndex() {
		return ScObjectValues.indexOf(getParent());
	}

	public FrontEndTransportTypeEnum[] getPortType() {
		return toArray(FrontEndTransportTypeEnum.class, ScObjectValues.list(this, gPortType));
	}

	public RallarelApiObjectInstance<ScServerFolder> getServerFolder() {
		return getAttributeValue(gServerFolder);
	}

	public long getServerFolderIndex() {
		return ScObjectValues.indexOf(getServerFolder());
	}

	public String getServerFolderPath() {
		return getAttributeValue(gServerFolderPath);
	}

	public ServerTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public long getVolumeCount() {
		return getLong(gVolumeCount);
	}

	public ScServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScServerDeleteMethod(service, this);
	}

	public ScMappingProfile[] getMappingProfileList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScMappingProfile.class, new GetListFilter().addAttributeFilter(ScMappingProfile.gServer, this.<ScServer>getInstance()));
	}

	public ScServerStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScServerStorageUsage.class, new GetListFilter().addAttributeFilter(ScServerStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME);
	}

	public ScServerIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScServerIoUsage.class, new GetListFilter().addAttributeFilter(ScServerIoUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public ScHostCache getHostCache(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScHostCache.class, new GetListFilter().addAttributeFilter(ScHostCache.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScHostCache.gIndex, getHostCacheIndex()));
	}

	public ScServerStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScServerStorageUsage.class, new GetListFilter().addAttributeFilter(ScServerStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public static class ScServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gManagementApplication = new StringApiAttribute("ManagementApplication");

		public ScServerDeleteMethod(RallarelApiService service, ScServer target) {
			super(service, target);
		}

		public void setManagementApplication(String value) {
			setAttributeValue(gManagementApplication, value);
		}
	}
}
