// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;

public class ScVirtualServer extends ScServer {

	private static final long serialVersionUID = 1L;

	public ScVirtualServerModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScVirtualServerModifyMethod(service, this);
	}

	public ScVirtualServerConvertToPhysicalMethod getConvertToPhysicalMethod(RallarelApiService service) {
		return new ScVirtualServerConvertToPhysicalMethod(service, this);
	}

	public ScVirtualServerAddScServerHbaMethod getAddScServerHbaMethod(RallarelApiService service, ScServerHba serverHba) {
		return new ScVirtualServerAddScServerHbaMethod(service, this, serverHba);
	}

	public ScVirtualServerAddHbaMethod getAddHbaMethod(RallarelApiService service, FrontEndTransportTypeEnum portType, String wwnOrIscsiName) {
		return new ScVirtualServerAddHbaMethod(service, this, wwnOrIscsiName, portType, null);
	}

	public ScVirtualServerRemoveHbaMethod getRemoveHbaMethod(RallarelApiService service, ScServerHba serverHba) {
		return new ScVirtualServerRemoveHbaMethod(service, this, serverHba);
	}

	public static class ScVirtualServerAddHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowManual = new BooleanApiAttribute("AllowManual");
		public static final EnumApiAttribute<FrontEndTransportTypeEnum> gHbaPortType = new EnumApiAttribute<FrontEndTransportTypeEnum>("HbaPortType", FrontEndTransportTypeEnum.class);
		public static final IpAddressApiAttribute gIscsiIpAddress = new IpAddressApiAttribute("IscsiIpAddress");
		public static final StringApiAttribute gWwnOrIscsiName = new StringApiAttribute("WwnOrIscsiName");

		public ScVirtualServerAddHbaMethod(RallarelApiService service, ScVirtualServer target, String wwnOrIscsiName, FrontEndTransportTypeEnum hbaPortType, String iscsiIpAddress) {
			super(service, target);
			setWwnOrIscsiName(wwnOrIscsiName);
			setHbaPortType(hbaPortType);
			setIscsiIpAddress(iscsiIpAddress);
		}

		public ScVirtualServerAddHbaMethod(RallarelApiService service, String wwnOrIscsiName, FrontEndTransportTypeEnum hbaPortType, String iscsiIpAddress) {
			super(service);
			setWwnOrIscsiName(wwnOrIscsiName);
			setHbaPortType(hbaPortType);
			setIscsiIpAddress(iscsiIpAddress);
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

	public static class ScVirtualServerAddScServerHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);

		public ScVirtualServerAddScServerHbaMethod(RallarelApiService service, ScVirtualServer target, ScServerHba serverHba) {
			super(service, target);
			setServerHba(serverHba);
		}

		public void setServerHba(ScServerHba value) {
			setAttributeValue(gServerHba, value == null ? null : value.<ScServerHba>getInstance());
		}
	}

	public static class ScVirtualServerConvertToPhysicalMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScVirtualServerConvertToPhysicalMethod(RallarelApiService service, ScVirtualServer target) {
			super(service, target);
		}
	}

	public static class ScVirtualServerCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
		public static final BooleanApiAttribute gAlertOnPartialConnectivity = new BooleanApiAttribute("AlertOnPartialConnectivity");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
		public static final InstanceApiAttribute<ScServer> gParent = new InstanceApiAttribute<ScServer>("Parent", ScServer.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScVirtualServerCreateMethod(RallarelApiService service, String name, ScServerOperatingSystem operatingSystem, ScServer parent, StorageCenter storageCenter) {
			super(service);
			setName(name);
			setOperatingSystem(operatingSystem);
			setParent(parent);
			setStorageCenter(storageCenter);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setOperatingSystem(ScServerOperatingSystem value) {
			setAttributeValue(gOperatingSystem, value == null ? null : value.<ScServerOperatingSystem>getInstance());
		}

		public void setParent(ScServer value) {
			setAttributeValue(gParent, value == null ? null : value.<ScServer>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScVirtualServerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);

		public ScVirtualServerModifyMethod(RallarelApiService service, ScVirtualServer target) {
			super(service, target);
		}
	}

	public static class ScVirtualServerRemoveHbaMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServerHba> gServerHba = new InstanceApiAttribute<ScServerHba>("ServerHba", ScServerHba.class);

		public ScVirtualServerRemoveHbaMethod(RallarelApiService service, ScVirtualServer target, ScServerHba serverHba) {
			super(service, target);
			setServerHba(serverHba);
		}

		public void setServerHba(ScServerHba value) {
			setAttributeValue(gServerHba, value == null ? null : value.<ScServerHba>getInstance());
		}
	}
}
