// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;

public class ScServerCluster extends ScServer {

	private static final long serialVersionUID = 1L;

	/** The FluidFS cluster whose servers the cluster holds (FluidFsCluster.getScServerClusterList lists them by it). */
	public static final StringApiAttribute gClusterId = new StringApiAttribute("ClusterId");

	public ScServerClusterModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScServerClusterModifyMethod(service, this);
	}

	public static class ScServerClusterCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
		public static final BooleanApiAttribute gAlertOnPartialConnectivity = new BooleanApiAttribute("AlertOnPartialConnectivity");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScServerClusterCreateMethod(RallarelApiService service, String name, ScServerOperatingSystem operatingSystem, StorageCenter storageCenter) {
			super(service);
			setName(name);
			setOperatingSystem(operatingSystem);
			setStorageCenter(storageCenter);
		}

		public void setAlertOnConnectivity(boolean value) {
			setAttributeValue(gAlertOnConnectivity, Boolean.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setOperatingSystem(ScServerOperatingSystem value) {
			setAttributeValue(gOperatingSystem, value == null ? null : value.<ScServerOperatingSystem>getInstance());
		}

		public void setServerFolder(ScServerFolder value) {
			setAttributeValue(gServerFolder, value == null ? null : value.<ScServerFolder>getInstance());
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScServerClusterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAlertOnConnectivity = new BooleanApiAttribute("AlertOnConnectivity");
		public static final BooleanApiAttribute gAlertOnPartialConnectivity = new BooleanApiAttribute("AlertOnPartialConnectivity");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);

		public ScServerClusterModifyMethod(RallarelApiService service, ScServerCluster target) {
			super(service, target);
		}
	}
}
