// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.VirtualMachinePowerStateEnum;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;

/**
 * A virtual machine a server agent reports.
 */
public class SaVirtualMachine extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gGuestOsName = new StringApiAttribute("GuestOsName");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gIpAddress = new StringApiAttribute("IpAddress");
	public static final DateTimeApiAttribute gLastUpdate = new DateTimeApiAttribute("LastUpdate");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final EnumApiAttribute<VirtualMachinePowerStateEnum> gPowerState = new EnumApiAttribute<VirtualMachinePowerStateEnum>("PowerState", VirtualMachinePowerStateEnum.class);
	public static final StringArrayApiAttribute gScServerInstances = new StringArrayApiAttribute("ScServerInstances");
	public static final InstanceArrayApiAttribute<ScServer> gScServers = new InstanceArrayApiAttribute<ScServer>("ScServers", ScServer.class);
	public static final InstanceArrayApiAttribute<ScVolume> gScVolumes = new InstanceArrayApiAttribute<ScVolume>("ScVolumes", ScVolume.class);
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final StringApiAttribute gUuid = new StringApiAttribute("Uuid");

	public SaVirtualMachine() {
	}

	public String getGuestOsName() {
		return getAttributeValue(gGuestOsName);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getIpAddress() {
		return getAttributeValue(gIpAddress);
	}

	public Date getLastUpdate() {
		return getAttributeValue(gLastUpdate);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public VirtualMachinePowerStateEnum getPowerState() {
		return getAttributeValue(gPowerState);
	}

	public String[] getScServerInstances() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gScServerInstances)));
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	public String getUuid() {
		return getAttributeValue(gUuid);
	}

	/** A new assign sc virtual server method on this object. */
	public SaVirtualMachineAssignScVirtualServerMethod getAssignScVirtualServerMethod(RallarelApiService service, ScServer scServer) {
		SaVirtualMachineAssignScVirtualServerMethod method = new SaVirtualMachineAssignScVirtualServerMethod(service, getInstanceId());
		method.setScServer(scServer);
		return method;
	}

	/** A new create sc virtual server method on this object. */
	public SaVirtualMachineCreateScVirtualServerMethod getCreateScVirtualServerMethod(RallarelApiService service, String name, ScServerFolder serverFolder, ScServerOperatingSystem operatingSystem) {
		SaVirtualMachineCreateScVirtualServerMethod method = new SaVirtualMachineCreateScVirtualServerMethod(service, getInstanceId());
		method.setName(name);
		method.setServerFolder(serverFolder);
		method.setOperatingSystem(operatingSystem);
		return method;
	}

	/** The Storage Center servers this object is. */
	public ScServer[] getScServerList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServer.class, getAttributeValue(gScServers));
	}

	/** The assign sc virtual server method. */
	public static class SaVirtualMachineAssignScVirtualServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<ScServer> gScServer = new InstanceApiAttribute<ScServer>("ScServer", ScServer.class);
		public static final InstanceApiAttribute<ScVirtualServer> gScVirtualServer = new InstanceApiAttribute<ScVirtualServer>("ScVirtualServer", ScVirtualServer.class);

		public SaVirtualMachineAssignScVirtualServerMethod(RallarelApiService service) {
			super(service);
		}

		public SaVirtualMachineAssignScVirtualServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<ScServer> getScServer() {
			return getAttributeValue(gScServer);
		}

		public void setScServer(ScServer value) {
			setAttributeValue(gScServer, value == null ? null : new RallarelApiObjectInstance<ScServer>(value));
		}

		public RallarelApiObjectInstance<ScVirtualServer> getScVirtualServer() {
			return getAttributeValue(gScVirtualServer);
		}

		public void setScVirtualServer(ScVirtualServer value) {
			setAttributeValue(gScVirtualServer, value == null ? null : new RallarelApiObjectInstance<ScVirtualServer>(value));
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

	/** The create sc virtual server method. */
	public static class SaVirtualMachineCreateScVirtualServerMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("OperatingSystem", ScServerOperatingSystem.class);
		public static final InstanceApiAttribute<ScServerFolder> gServerFolder = new InstanceApiAttribute<ScServerFolder>("ServerFolder", ScServerFolder.class);
		public static final StringApiAttribute gServerName = new StringApiAttribute("ServerName");
		public static final InstanceApiAttribute<ScServerOperatingSystem> gServerOperatingSystem = new InstanceApiAttribute<ScServerOperatingSystem>("ServerOperatingSystem", ScServerOperatingSystem.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public SaVirtualMachineCreateScVirtualServerMethod(RallarelApiService service) {
			super(service);
		}

		public SaVirtualMachineCreateScVirtualServerMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public RallarelApiObjectInstance<ScServerOperatingSystem> getOperatingSystem() {
			return getAttributeValue(gOperatingSystem);
		}

		public void setOperatingSystem(ScServerOperatingSystem value) {
			setAttributeValue(gOperatingSystem, value == null ? null : new RallarelApiObjectInstance<ScServerOperatingSystem>(value));
		}

		public RallarelApiObjectInstance<ScServerFolder> getServerFolder() {
			return getAttributeValue(gServerFolder);
		}

		public void setServerFolder(ScServerFolder value) {
			setAttributeValue(gServerFolder, value == null ? null : new RallarelApiObjectInstance<ScServerFolder>(value));
		}

		public String getServerName() {
			return getAttributeValue(gServerName);
		}

		public void setServerName(String value) {
			setAttributeValue(gServerName, value);
		}

		public RallarelApiObjectInstance<ScServerOperatingSystem> getServerOperatingSystem() {
			return getAttributeValue(gServerOperatingSystem);
		}

		public void setServerOperatingSystem(ScServerOperatingSystem value) {
			setAttributeValue(gServerOperatingSystem, value == null ? null : new RallarelApiObjectInstance<ScServerOperatingSystem>(value));
		}

		public RallarelApiObjectInstance<StorageCenter> getStorageCenter() {
			return getAttributeValue(gStorageCenter);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : new RallarelApiObjectInstance<StorageCenter>(value));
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
