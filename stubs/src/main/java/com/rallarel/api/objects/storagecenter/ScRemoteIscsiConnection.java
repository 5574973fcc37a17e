// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.IscsiNetworkTypeEnum;
import com.rallarel.api.methodobjects.ScRemoteIscsiConnectionPort;
import java.util.ArrayList;
import java.util.Arrays;

/** An iSCSI connection from one StorageCenter to another. */
public class ScRemoteIscsiConnection extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort> gLocalIscsiPorts = new MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort>("LocalIscsiPorts", ScRemoteIscsiConnectionPort.class);
	public static final BooleanApiAttribute gNatEnabled = new BooleanApiAttribute("NatEnabled");
	public static final MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort> gRemoteIscsiPorts = new MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort>("RemoteIscsiPorts", ScRemoteIscsiConnectionPort.class);

	public ScRemoteIscsiConnection() {
	}

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public ScRemoteIscsiConnectionPort[] getLocalIscsiPorts() {
		return toArray(ScRemoteIscsiConnectionPort.class, getAttributeValue(gLocalIscsiPorts));
	}

	public boolean isNatEnabled() {
		return getBoolean(gNatEnabled);
	}

	public ScRemoteIscsiConnectionPort[] getRemoteIscsiPorts() {
		return toArray(ScRemoteIscsiConnectionPort.class, getAttributeValue(gRemoteIscsiPorts));
	}

	public void setNatEnabled(boolean value) {
		setAttributeValue(gNatEnabled, Boolean.valueOf(value));
	}

	/** A method that connects the StorageCenters over iSCSI on the network type. */
	public ScRemoteIscsiConnectionConnectMethod getConnectMethod(RallarelApiService service, IscsiNetworkTypeEnum networkType) {
		ScRemoteIscsiConnectionConnectMethod method = new ScRemoteIscsiConnectionConnectMethod(service, getInstanceId());
		method.setIscsiNetworkType(networkType);
		return method;
	}

	public static class ScRemoteIscsiConnectionConnectMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gBidirectionalChapEnabled = new BooleanApiAttribute("BidirectionalChapEnabled");
		public static final StringApiAttribute gChapSecret = new StringApiAttribute("ChapSecret");
		public static final EnumApiAttribute<IscsiNetworkTypeEnum> gIscsiNetworkType = new EnumApiAttribute<IscsiNetworkTypeEnum>("IscsiNetworkType", IscsiNetworkTypeEnum.class);
		public static final BooleanApiAttribute gNatEnabled = new BooleanApiAttribute("NatEnabled");
		public static final MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort> gLocalIscsiPorts = new MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort>("LocalIscsiPorts", ScRemoteIscsiConnectionPort.class);
		public static final MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort> gRemoteIscsiPorts = new MethodObjectArrayApiAttribute<ScRemoteIscsiConnectionPort>("RemoteIscsiPorts", ScRemoteIscsiConnectionPort.class);

		public ScRemoteIscsiConnectionConnectMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setBidirectionalChapEnabled(boolean value) {
			setAttributeValue(gBidirectionalChapEnabled, Boolean.valueOf(value));
		}

		public void setChapSecret(String value) {
			setAttributeValue(gChapSecret, value);
		}

		public void setIscsiNetworkType(IscsiNetworkTypeEnum value) {
			setAttributeValue(gIscsiNetworkType, value);
		}

		public void setNatEnabled(boolean value) {
			setAttributeValue(gNatEnabled, Boolean.valueOf(value));
		}

		public void setLocalIscsiPorts(ScRemoteIscsiConnectionPort[] value) {
			setAttributeValue(gLocalIscsiPorts, value == null ? null : new ArrayList<ScRemoteIscsiConnectionPort>(Arrays.asList(value)));
		}

		public void setRemoteIscsiPorts(ScRemoteIscsiConnectionPort[] value) {
			setAttributeValue(gRemoteIscsiPorts, value == null ? null : new ArrayList<ScRemoteIscsiConnectionPort>(Arrays.asList(value)));
		}
	}
}
