// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.types.GetListFilter;

public class ScPhysicalServer extends ScServer {

	private static final long serialVersionUID = 1L;

	public ScPhysicalServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScPhysicalServerModifyMethod(service, this);
	}

	public ScPhysicalServerRemoveFromClusterMethod getRemoveFromClusterMethod(RallarelApiService service) {
		return new ScPhysicalServerRemoveFromClusterMethod(service, this);
	}

	public ScVirtualServer[] getVirtualServerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScVirtualServer.class, new GetListFilter().addAttributeFilter(ScVirtualServer.gParent, this.<ScServer>getInstance()));
	}

	public ScPhysicalServerAddScServerHbaMethod getAddScServerHbaMethod(RallarelApiService service, ScServerHba serverHba) {
		return new ScPhysicalServerAddScServerHbaMethod(service, this, serverHba);
	}

	public ScPhysicalServerAddToClusterMethod getAddToClusterMethod(RallarelApiService service, ScServerCluster serverCluster) {
		return new ScPhysicalServerAddToClusterMethod(service, this, serverCluster);
	}

	public void runAddToCluster(RallarelApiService service, ScServerCluster serverCluster) throws RallarelApiMethodException {
		getAddToClusterMethod(service, serverCluster).runMethod();
	}

	public void runDelete(RallarelApiService service) throws RallarelApiMethodException {
		getDeleteMethod(service).runMethod();
	}

	public static ScPhysicalServer get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScPhysicalServer.class, instanceId);
	}

	public ScPhysicalServerAddHbaMethod getAddHbaMethod(RallarelApiService service, FrontEndTransportTypeEnum portType, String wwnOrIscsiName) {
		return new ScPhysicalServerAddHbaMethod(service, this, wwnOrIscsiName, portType, null);
	}

	public ScPhysicalServerRemoveHbaMethod getRemoveHbaMethod(RallarelApiService service, ScServerHba serverHba) {
		return new ScPhysicalServerRemoveHbaMethod(service, this, serverHba);
	}

	public ScPhysicalServerConvertToVirtualMethod getConvertToVirtualMethod(RallarelApiService service, ScServer parent) {
		return new ScPhysicalServerConvertToVirtualMethod(service, this, parent);
	}

	public static class ScPhysicalServerAddHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowManual = new BooleanApiAttribute("AllowManual");
		public static final EnumApiAttribute<FrontEndTransportTypeEnum> gHbaPortType = new EnumApiAttribute<FrontEndTransportTypeEnum>("HbaPortType", FrontEndTransportTypeEnum.class);
		public static final IpAddressApiAttribute gIscsiIpAddress = new IpAddressApiAttribute("IscsiIpAddress");
		public static final StringApiAttribute gWwnOrIscsiName = new StringApiAttribute("WwnOrIscsiName");

		public ScPhysicalServerAddHbaMethod(RallarelApiService service, String wwnOrIscsiName, FrontEndTransportTypeEnum hbaPortType, String iscsiIpAddress) {
			super(service);
			setWwnOrIscsiName(wwnOrIscsiName);
			setHbaPortType(hbaPortType);
			setIscsiIpAddress(iscsiIpAddress);
		}

		public ScPhysicalServerAddHbaMethod(RallarelApiService service, ScPhysicalServer target, String wwnOrIscsiName, FrontEndTransportTypeEnum hbaPortType, String iscsiIpAddress) {
			super(service, target);
			setWwnOrIscsiName(wwnOrIscsiName);
			setHbaPortType(hbaPortType);
			setIscsiIpAddress(iscsiIpAddress);
		}

		public FrontEndTransportTypeEnum getHbaPortType() {
			return getAttributeValue(gHbaPortType);
		}

		public String getWwnOrIscsiName() {
			return getAttributeValue(gWwnOrIscsiName);
		}

		public void setAllowManual(boolean value) {
			setAttributeValue(gAllowManual, Boolean.valueOf(value));
		}

		public void setHbaPortType(FrontEndTransportTypeEnum value) {
			setAttributeValue(gHbaPortType, value);
		}

		public void setIscsiIpAddress(String value) {
			setAttributeValue(gIscsiIpAddress, value);
		}

		public void setWwnOrIscsiName(String value) {
			setAttributeValue(gWwnOrIscsiName, value);
		}
	}

	public static class ScPhysicalServerAddScServerHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);

		public ScPhysicalServerAddScServerHbaMethod(RallarelApiService service, ScPhysicalServer target, ScServerHba serverHba) {
			super(service, target);
			setServerHba(serverHba);
		}

		public void setServerHba(ScServerHba value) {
			setAttributeValue(gServerHba, value == null ? null : value.<ScServerHba>getInstance());
		}
	}

	public static class ScPhysicalServerAddToClusterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerCluster> gServerCluster = new InstanceApiAttribute<ScServerCluster>("ServerCluster", ScServerCluster.class);

		public ScPhysicalServerAddToClusterMethod(RallarelApiService service, ScPhysicalServer target, ScServerCluster serverCluster) {
			super(service, target);
			setServerCluster(serverCluster);
		}

		public void setServerCluster(ScServerCluster value) {
			setAttributeValue(gServerCluster, value == null ? null : value.<ScServerCluster>getInstance());
		}
	}

	public static class ScPhysicalServerConvertToVirtualMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServer> gParent = new InstanceApiAttribute<ScServer>("Parent", ScServer.class);

		public ScPhysicalServerConvertToVirtualMethod(RallarelApiService service, ScPhysicalServer target, ScServer parent) {
			super(service, target);
			setParent(parent);
		}

		public void setParent(ScServer value) {
			setAttributeValue(gParent, value == null ? null : value.<ScServer>getInstance());
		}
	}

	public static class ScPhysicalServerCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
		public static final BooleanApiAttribute gAlertOnPartialConnectivity = new BooleanApiAttribute("AlertOnPartialConnectivity");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
		public static final InstanceApiAttribute<ScServer> gParent = new InstanceApiAttribute<ScServer>("Parent", ScServer.class);
		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScPhysicalServerCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
			super(service);
			setName(name);
			setStorageCenter(storageCenter);
		}

		public boolean isAlertOnPartialConnectivity() {
			return getBoolean(gAlertOnPartialConnectivity);
		}

		public RallarelApiObjectInstance<ScServerOperatingSystem> getOperatingSystem() {
			return getAttributeValue(gOperatingSystem);
		}

		public RallarelApiObjectInstance<ScServer> getParent() {
			return getAttributeValue(gParent);
		}

		public void setAlertOnConnectivity(boolean value) {
			setAttributeValue(gAlertOnConnectivity, Boolean.valueOf(value));
		}

		public void setAlertOnPartialConnectivity(boolean value) {
			setAttributeValue(gAlertOnPartialConnectivity, Boolean.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setOperatingSystem(RallarelApiObjectInstance<ScServerOperatingSystem> value) {
			setAttributeValue(gOperatingSystem, value);
		}

		public void setOperatingSystem(ScServerOperatingSystem value) {
			setAttributeValue(gOperatingSystem, value == null ? null : value.<ScServerOperatingSystem>getInstance());
		}

		public void setParent(ScServer value) {
			setAttributeValue(gParent, value == null ? null : value.<ScServer>getInstance());
		}

		public void setParent(ScServerCluster value) {
			setAttributeValue(gParent, value == null ? null : value.<ScServer>getInstance());
		}

		public void setServerFolder(ScServerFolder value) {
			setAttributeValue(gServerFolder, value == null ? null : value.<ScServerFolder>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScPhysicalServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
		public static final BooleanApiAttribute gAlertOnPartialConnectivity = new BooleanApiAttribute("AlertOnPartialConnectivity");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);

		public ScPhysicalServerModifyMethod(RallarelApiService service, ScPhysicalServer target) {
			super(service, target);
		}
	}

	public static class ScPhysicalServerRemoveFromClusterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScPhysicalServerRemoveFromClusterMethod(RallarelApiService service, ScPhysicalServer target) {
			super(service, target);
		}
	}

	public static class ScPhysicalServerRemoveHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);

		public ScPhysicalServerRemoveHbaMethod(RallarelApiService service, ScPhysicalServer target, ScServerHba serverHba) {
			super(service, target);
			setServerHba(serverHba);
		}

		public void setServerHba(ScServerHba value) {
			setAttributeValue(gServerHba, value == null ? null : value.<ScServerHba>getInstance());
		}
	}
}
