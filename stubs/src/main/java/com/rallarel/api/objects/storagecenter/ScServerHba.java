// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

public class ScServerHba extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<ConnectivityEnum> gConnectivity = new EnumApiAttribute<ConnectivityEnum>("Connectivity", ConnectivityEnum.class);
	public static final LongApiAttribute gHashIndex = new LongApiAttribute("HashIndex");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final IpAddressApiAttribute gIscsiIpAddress = new IpAddressApiAttribute("IscsiIpAddress");
	public static final StringApiAttribute gIscsiName = new StringApiAttribute("IscsiName");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<FrontEndTransportTypeEnum> gPortType = new EnumApiAttribute<FrontEndTransportTypeEnum>("PortType", FrontEndTransportTypeEnum.class);
	public static final StringArrayApiAttribute gPortWwnList = new StringArrayApiAttribute("PortWwnList");
	public static final BooleanApiAttribute gRemoteStorageCenter = new BooleanApiAttribute("RemoteStorageCenter");
	public static final InstanceApiAttribute<ScServer> gServer = new InstanceApiAttribute<ScServer>("Server", ScServer.class);

	public ConnectivityEnum getConnectivity() {
		return getAttributeValue(gConnectivity);
	}

	public long getHashIndex() {
		return getLong(gHashIndex);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public String getIscsiIpAddress() {
		return getAttributeValue(gIscsiIpAddress);
	}

	public String getIscsiName() {
		return getAttributeValue(gIscsiName);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public FrontEndTransportTypeEnum getPortType() {
		return getAttributeValue(gPortType);
	}

	public String[] getPortWwnList() {
		return toArray(String.class, ScObjectValues.list(this, gPortWwnList));
	}

	public boolean isRemoteStorageCenter() {
		return getBoolean(gRemoteStorageCenter);
	}

	public RallarelApiObjectInstance<ScServer> getServer() {
		return getAttributeValue(gServer);
	}

	public long getServerIndex() {
		return ScObjectValues.indexOf(getServer());
	}

	public void setConnectivity(ConnectivityEnum value) {
		setAttributeValue(gConnectivity, value);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public void setPortType(FrontEndTransportTypeEnum value) {
		setAttributeValue(gPortType, value);
	}

	public ScServerHbaPath[] getPathList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServerHbaPath.class, new GetListFilter().addAttributeFilter(ScServerHbaPath.gServerHba, this.<ScServerHba>getInstance()));
	}

	public ScServerHbaIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScServerHbaIoUsage.class, new GetListFilter().addAttributeFilter(ScServerHbaIoUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}
}
