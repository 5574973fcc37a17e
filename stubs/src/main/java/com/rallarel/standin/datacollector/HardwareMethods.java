// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center disks, hardware, ports and fault domains.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the named methods of Storage Center disks, hardware, ports and fault domains do (see MethodRunner.NamedMethod). */
final class HardwareMethods {

	private HardwareMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("ScStorageType$ScStorageTypeGenerateDefaultSettingsMethod", (id, args) -> storageTypeSettings(runner, args));
		runner.on("ScDiskFolder$ScDiskFolderGenerateDefaultSettingsMethod", (id, args) -> diskFolderSettings(runner, args));
		runner.on("ScDiskFolder$ScDiskFolderGenerateRaidRebalanceStatusMethod", (id, args) -> rebalanceStatus(runner, id));
		runner.on("ScDiskFolder$ScDiskFolderRaidRebalanceMethod", (id, args) -> startRebalance(runner, id, args));
		runner.on("ScDiskFolder$ScDiskFolderStopRebalanceMethod", (id, args) -> stopRebalance(runner, id));
		runner.on("ScDisk$ScDiskCheckReleaseDiskAvailabilityMethod", (id, args) -> releaseAvailability(runner, args));
		runner.on("ScDisk$ScDiskReleaseDiskMethod", (id, args) -> markForRemoval(runner, args, true));
		runner.on("ScDisk$ScDiskRevertToManagedMethod", (id, args) -> markForRemoval(runner, args, false));
		runner.on("ScControllerPort$ScControllerPortPingMethod", (id, args) -> ping(runner, id, args));
		runner.on("ScFaultDomain$ScFaultDomainRemovePortsMethod", (id, args) -> changePorts(runner, id, args, false));
		runner.on("ScFibreChannelFaultDomain$ScFibreChannelFaultDomainAddPortsMethod", (id, args) -> changePorts(runner, id, args, true));
		runner.on("ScIscsiFaultDomain$ScIscsiFaultDomainAddPortsMethod", (id, args) -> changePorts(runner, id, args, true));
		runner.on("ScFibreChannelFaultDomain$ScFibreChannelFaultDomainCreateMethod", (id, args) -> createFaultDomain(runner, "ScFibreChannelFaultDomain", ScFibreChannelFaultDomain.class, id, args));
		runner.on("ScIscsiFaultDomain$ScIscsiFaultDomainCreateMethod", (id, args) -> createFaultDomain(runner, "ScIscsiFaultDomain", ScIscsiFaultDomain.class, id, args));
		runner.on("StorageCenter$StorageCenterAddControllerMethod", (id, args) -> addController(runner, id, args));
		runner.on("ScDisk$ScDiskDeleteMethod", (id, args) -> deleteDisk(runner, id));
		runner.on("ScControllerPort$ScControllerPortModifyMethod", (id, args) -> purposeSet(runner, runner.modify("ScControllerPort", ScControllerPort.class, id, args)));
		runner.on("ScDiskFolder$ScDiskFolderCreateMethod", (id, args) -> createDiskFolder(runner, id, args));
		runner.on("ScDiskFolder$ScDiskFolderAddDisksMethod", (id, args) -> addDisks(runner, id, args));
		runner.on("ScDiskFolder$ScDiskFolderCreateStorageTypeMethod", (id, args) -> createStorageType(runner, runner.store().values("ScDiskFolder", id),
				args.get("DatapageSize"), args.get("RedundancyLevel"), args));
		runner.on("ScStorageType$ScStorageTypeCreateMethod", (id, args) -> createStorageType(runner, args.get("DiskFolder") instanceof RallarelApiObjectInstance
				? runner.store().values("ScDiskFolder", ((RallarelApiObjectInstance<?>) args.get("DiskFolder")).getInstanceId()) : null,
				args.get("DataPageSize"), args.get("Redundancy"), args));
		runner.on("ScStorageType$ScStorageTypeModifyTierRedundancyMethod", (id, args) -> modifyTierRedundancy(runner, id, args));
		runner.on("ScDiskFolder$ScDiskFolderModifySecureDataStateMethod", (id, args) -> secureData(runner, id, args.get("SecureDataState")));
		runner.on("ScDiskFolder$ScDiskFolderModifyMethod", (id, args) -> modifyDiskFolder(runner, id, args));
		runner.on("ScDisk$ScDiskRestoreMethod", (id, args) -> restoreDisk(runner, id));
		runner.on("ScDiskConfiguration$ScDiskConfigurationRequestIndicatorOnMethod", (id, args) -> set(runner, "ScDiskConfiguration", id, "IndicatorOn", Boolean.TRUE));
		runner.on("ScDiskConfiguration$ScDiskConfigurationRequestIndicatorOffMethod", (id, args) -> set(runner, "ScDiskConfiguration", id, "IndicatorOn", Boolean.FALSE));
		runner.on("ScEnclosureAudibleAlarm$ScEnclosureAudibleAlarmRequestMuteOnMethod", (id, args) -> set(runner, "ScEnclosureAudibleAlarm", id, "Muted",
				MethodRunner.parse("ScEnclosureAudibleAlarm", "Muted", "Muted")));
		runner.on("ScEnclosureAudibleAlarm$ScEnclosureAudibleAlarmRequestMuteOffMethod", (id, args) -> set(runner, "ScEnclosureAudibleAlarm", id, "Muted",
				MethodRunner.parse("ScEnclosureAudibleAlarm", "Muted", "NotMuted")));
		runner.on("ScEnclosurePowerSupply$ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod", (id, args) -> set(runner, "ScEnclosurePowerSupply", id, "DcUndervoltage",
				MethodRunner.parse("ScEnclosurePowerSupply", "DcUndervoltage", "false")));
		runner.on("ScEnclosureTemperatureSensor$ScEnclosureTemperatureSensorRequestMinMaxClearMethod", (id, args) -> clearMinMax(runner, id));
		for (String type : new String[] { "ScDiskConfiguration", "ScEnclosureAudibleAlarm", "ScEnclosureCoolingFanSensor", "ScEnclosureIoModule", "ScEnclosurePowerSupply",
				"ScEnclosureTemperatureSensor" }) {
			runner.on(type + "$" + type + "RequestSwapClearMethod", (id, args) -> swapClear(runner, type, id));
		}
		runner.on("ScControllerPort$ScControllerPortGetDefaultBackEndPortListMethod", (id, args) -> defaultBackEndPorts(runner, id));
		runner.on("ScFibreChannelFaultDomain$ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod", (id, args) -> defaultFibreChannelFaultDomains(runner, id));
		runner.on("ScFibreChannelFaultDomain$ScFibreChannelFaultDomainSetInitialFaultDomainsMethod", (id, args) -> setInitialFibreChannelFaultDomains(runner, id, args));
		runner.on("ScFibreChannelFaultDomain$ScFibreChannelFaultDomainConvertToVirtualPortModeMethod", (id, args) -> set(runner, "ScConfiguration", id,
				"FibreChannelTransportMode", MethodRunner.parse("ScConfiguration", "FibreChannelTransportMode", "VirtualPort")));
		runner.on("ScIscsiFaultDomain$ScIscsiFaultDomainConvertToVirtualPortModeMethod", (id, args) -> set(runner, "ScConfiguration", id,
				"IscsiTransportMode", MethodRunner.parse("ScConfiguration", "IscsiTransportMode", "VirtualPort")));
		runner.on("ScExternalDevice$ScExternalDeviceImportMethod", (id, args) -> importExternalDevice(runner, id, args));
		runner.on("ScConfiguration$ScConfigurationRebalancePortsMethod", (id, args) -> set(runner, "ScConfiguration", id, "PortRebalanceNeeded", Boolean.FALSE));
		runner.on("ScControllerPortLocation$ScControllerPortLocationSetLocationsMethod", (id, args) -> setPortLocations(runner, id, args));
		for (String type : new String[] { "ScControllerPortFibreChannelConfiguration", "ScControllerPortIscsiConfiguration", "ScControllerPortSasConfiguration" }) {
			runner.on(type + "$" + type + "ConfigurePortMethod", (id, args) -> configurePort(runner, type, id, args, true));
			runner.on(type + "$" + type + "UnconfigurePortMethod", (id, args) -> configurePort(runner, type, id, args, false));
		}
	}

	/**
	 * The port locations of the request's changes take their chosen option: no change is detected on them any more,
	 * and a controller none of whose locations shows a change no longer reports an IO card change.
	 */
	private static ApiAnswer setPortLocations(MethodRunner runner, String serial, Map<String, Object> args) {
		List<Object> controllers = new ArrayList<Object>();
		if (args.get("Changes") instanceof List) {
			for (Object change : (List<?>) args.get("Changes")) {
				Object ref = ((RallarelApiObject) change).getValues().get("ControllerPortLocation");
				Map<String, Object> location = ref instanceof RallarelApiObjectInstance ? runner.store().values("ScControllerPortLocation", ((RallarelApiObjectInstance<?>) ref).getInstanceId()) : null;
				if (location != null) {
					location.put("ChangeDetected", "None");
					controllers.add(location.get("ControllerIndex"));
				}
			}
		}
		for (Object index : controllers) {
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("ScSerialNumber", Long.valueOf(serial));
			filter.put("ControllerIndex", index);
			boolean changed = false;
			for (ApiValueRecord location : runner.store().list("ScControllerPortLocation", filter)) {
				changed |= !"None".equals(location.getValues().get("ChangeDetected"));
			}
			filter.remove("ControllerIndex");
			filter.put("Index", index);
			for (ApiValueRecord controller : runner.store().list("ScController", filter)) {
				runner.store().values("ScController", String.valueOf(controller.getValues().get("InstanceId"))).put("IoCardChangeDetected", Boolean.valueOf(changed));
			}
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The Storage Center's ports of a transport (Sas, FibreChannel...) that are not configured (or, for the back end, already are). */
	private static List<ApiValueRecord> ports(MethodRunner runner, String serial, String transport, boolean backEnd) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", Long.valueOf(serial));
		filter.put("TransportType", MethodRunner.parse("ScControllerPort", "TransportType", transport));
		List<ApiValueRecord> ports = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord port : runner.store().list("ScControllerPort", filter)) {
			String purpose = String.valueOf(port.getValues().get("Purpose"));
			if (purpose.equals("Unknown") || (backEnd && purpose.equals("BackEnd"))) {
				ports.add(port);
			}
		}
		return ports;
	}

	/** The ports the back end would use by default: the Storage Center's SAS ports. */
	private static ApiAnswer defaultBackEndPorts(MethodRunner runner, String serial) {
		return ApiAnswer.ofObjects(ports(runner, serial, "Sas", true));
	}

	/** The default Fibre Channel fault domains: one for each port number of a slot, holding the unconfigured ports with that number. */
	private static ApiAnswer defaultFibreChannelFaultDomains(MethodRunner runner, String serial) {
		Map<Object, List<Object>> bySlotPort = new java.util.TreeMap<Object, List<Object>>();
		for (ApiValueRecord port : ports(runner, serial, "FibreChannel", false)) {
			Map<String, Object> config = runner.store().values("ScControllerPortFibreChannelConfiguration", String.valueOf(port.getValues().get("InstanceId")));
			Object slotPort = config == null ? Long.valueOf(0) : config.get("SlotPort");
			if (!bySlotPort.containsKey(slotPort)) {
				bySlotPort.put(slotPort, new ArrayList<Object>());
			}
			bySlotPort.get(slotPort).add(MethodRunner.instanceOf("ScControllerPort", port.getValues()));
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", Long.valueOf(serial));
		int number = runner.store().list("ScFaultDomain", filter).size();
		List<ApiValueRecord> faultDomains = new ArrayList<ApiValueRecord>();
		for (List<Object> ports : bySlotPort.values()) {
			Map<String, Object> faultDomain = new LinkedHashMap<String, Object>();
			faultDomain.put("Name", "Fault Domain " + (++number));
			faultDomain.put("Notes", "");
			faultDomain.put("Ports", ports);
			faultDomains.add(new ApiValueRecord("FibreChannelFaultDomain", faultDomain));
		}
		return ApiAnswer.ofObjects(faultDomains);
	}

	/** The request's fault domains become the Storage Center's Fibre Channel fault domains, their ports its front end. */
	private static ApiAnswer setInitialFibreChannelFaultDomains(MethodRunner runner, String serial, Map<String, Object> args) {
		Map<String, Object> sc = runner.store().values("StorageCenter", serial);
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", serial);
		}
		if (args.get("FaultDomains") instanceof List) {
			for (Object description : (List<?>) args.get("FaultDomains")) {
				Map<String, Object> values = ((RallarelApiObject) description).getValues();
				Map<String, Object> faultDomain = runner.storageCenterObject("ScFibreChannelFaultDomain", sc, String.valueOf(values.get("Name")));
				faultDomain.put("Name", values.get("Name"));
				faultDomain.put("Notes", values.get("Notes"));
				faultDomain.put("Index", Long.valueOf(String.valueOf(faultDomain.get("InstanceId")).substring(serial.length() + 1)));
				faultDomain.put("TransportType", MethodRunner.parse("ScFibreChannelFaultDomain", "TransportType", "FibreChannel"));
				faultDomain.put("Embedded", Boolean.FALSE);
				faultDomain.put("DeleteAllowed", Boolean.TRUE);
				faultDomain.put("PhysicalPorts", new ArrayList<Object>());
				runner.store().put("ScFibreChannelFaultDomain", faultDomain);
				Map<String, Object> ports = new LinkedHashMap<String, Object>();
				ports.put("ControllerPortList", values.get("Ports"));
				changePorts(runner, String.valueOf(faultDomain.get("InstanceId")), ports, true);
			}
		}
		return set(runner, "ScConfiguration", serial, "FibreChannelFrontEndConfigured", Boolean.TRUE);
	}

	/** Sets one value of an object: the effect of a method that changes one state. */
	private static ApiAnswer set(MethodRunner runner, String type, String id, String attribute, Object value) {
		Map<String, Object> values = runner.store().values(type, id);
		if (values == null) {
			return MethodRunner.notAvailable(type, id);
		}
		values.put(attribute, value);
		return MethodRunner.success(runner.store().get(type, id));
	}

	/** The disk folder takes the Secure Data state; a folder secured is converted no more. */
	private static ApiAnswer secureData(MethodRunner runner, String id, Object state) {
		Map<String, Object> folder = runner.store().values("ScDiskFolder", id);
		if (folder != null && MethodRunner.parse("ScDiskFolder", "SecureDataState", "Secured").equals(state)) {
			folder.put("SecureDataAllowed", Boolean.FALSE);
		}
		return set(runner, "ScDiskFolder", id, "SecureDataState", state);
	}

	/**
	 * Sets the request's values on the disk folder (see MethodRunner.modify); its storage types and disks name it by its
	 * name then (a storage type's own name begins with the folder's, as createStorageType makes it, and what names the
	 * storage type follows).
	 */
	private static ApiAnswer modifyDiskFolder(MethodRunner runner, String id, Map<String, Object> args) {
		Map<String, Object> before = runner.store().values("ScDiskFolder", id);
		String oldName = before == null ? null : String.valueOf(before.get("Name"));
		ApiAnswer answer = runner.modify("ScDiskFolder", ScDiskFolder.class, id, args);
		if (answer.isError()) {
			return answer;
		}
		Map<String, Object> folder = answer.getObject().getValues();
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("DiskFolder", MethodRunner.instanceOf("ScDiskFolder", folder));
		for (ApiValueRecord type : runner.store().list("ScStorageType", filter)) {
			Map<String, Object> values = runner.store().values("ScStorageType", String.valueOf(type.getValues().get("InstanceId")));
			String name = String.valueOf(values.get("Name"));
			name = name.startsWith(oldName + " - ") ? folder.get("Name") + name.substring(oldName.length()) : name;
			values.put("Name", name);
			values.put("InstanceName", name);
			nameReferences(runner, MethodRunner.instanceOf("ScStorageType", values));
		}
		nameReferences(runner, MethodRunner.instanceOf("ScDiskFolder", folder));
		return answer;
	}

	/** Every object's reference to the object (its instance) takes the object's name. */
	private static void nameReferences(MethodRunner runner, RallarelApiObjectInstance<RallarelApiObject> object) {
		for (ApiValueRecord record : runner.store().list("RallarelApiObject", null)) {
			Map<String, Object> values = runner.store().values(record.getTypeName(), String.valueOf(record.getValues().get("InstanceId")));
			for (Map.Entry<String, Object> e : values.entrySet()) {
				if (object.equals(e.getValue())) {
					e.setValue(object);
				}
			}
		}
	}

	/**
	 * An import from an external device: a new volume of the request's destination attributes and size, and the
	 * device's import into it, just started (nothing copied yet), on the controller and QoS node asked for.
	 */
	private static ApiAnswer importExternalDevice(MethodRunner runner, String deviceId, Map<String, Object> args) {
		Map<String, Object> device = runner.store().values("ScExternalDevice", deviceId);
		if (device == null) {
			return MethodRunner.notAvailable("ScExternalDevice", deviceId);
		}
		Map<String, Object> attributes = args.get("DestinationVolumeAttributes") instanceof RallarelApiObject
				? ((RallarelApiObject) args.get("DestinationVolumeAttributes")).getValues() : new LinkedHashMap<String, Object>();
		Map<String, Object> volume = runner.storageCenterObject("ScVolume", device, String.valueOf(attributes.get("Name")));
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			if (RallarelApiAttribute.findAttribute(ScVolume.class, e.getKey()) != null && !volume.containsKey(e.getKey())) {
				volume.put(e.getKey(), e.getValue());
			}
		}
		String volumeId = String.valueOf(volume.get("InstanceId"));
		volume.put("Index", Long.valueOf(volumeId.substring(volumeId.indexOf('.') + 1)));
		volume.put("ConfiguredSize", args.get("DestinationVolumeSize"));
		volume.put("Status", MethodRunner.parse("ScVolume", "Status", "Up"));
		volume.put("StatusMessage", "");
		volume.put("Active", Boolean.TRUE);
		volume.put("Mapped", Boolean.FALSE);
		volume.put("ReplayAllowed", Boolean.TRUE);
		volume.put("DeleteAllowed", Boolean.TRUE);
		runner.store().put("ScVolume", volume);
		runner.addStorageUsage("ScVolume", volume);
		Map<String, Object> deviceImport = runner.storageCenterObject("ScExternalDeviceImport", device, device.get("Name") + " to " + volume.get("Name"));
		deviceImport.put("ExternalDevice", MethodRunner.instanceOf("ScExternalDevice", device));
		deviceImport.put("Volume", MethodRunner.instanceOf("ScVolume", volume));
		deviceImport.put("Controller", args.get("Controller"));
		deviceImport.put("QosNode", args.get("QosNode"));
		deviceImport.put("PercentComplete", Integer.valueOf(0));
		deviceImport.put("AmountRemaining", args.get("DestinationVolumeSize"));
		runner.store().put("ScExternalDeviceImport", deviceImport);
		return MethodRunner.success(runner.store().get("ScExternalDeviceImport", String.valueOf(deviceImport.get("InstanceId"))));
	}

	/** A restored disk is up and healthy again. */
	private static ApiAnswer restoreDisk(MethodRunner runner, String diskId) {
		ApiAnswer answer = set(runner, "ScDisk", diskId, "Status", MethodRunner.parse("ScDisk", "Status", "Up"));
		if (!answer.isError()) {
			set(runner, "ScDisk", diskId, "Healthy", Boolean.TRUE);
			set(runner, "ScDisk", diskId, "StatusMessage", "");
			refreshFolder(runner, runner.store().values("ScDisk", diskId).get("ScSerialNumber"), runner.store().values("ScDisk", diskId).get("DiskFolderIndex"));
		}
		return answer;
	}

	/** A cleared swap: no swap detected any more (in the form the object holds it). */
	private static ApiAnswer swapClear(MethodRunner runner, String type, String id) {
		Map<String, Object> values = runner.store().values(type, id);
		Object now = values == null ? null : values.get("SwapDetected");
		return set(runner, type, id, "SwapDetected", "".equals(now) ? "" : MethodRunner.parse(type, "SwapDetected", "false"));
	}

	/** The lowest and highest temperature the sensor saw start again from its current one. */
	private static ApiAnswer clearMinMax(MethodRunner runner, String sensorId) {
		Map<String, Object> sensor = runner.store().values("ScEnclosureTemperatureSensor", sensorId);
		if (sensor == null) {
			return MethodRunner.notAvailable("ScEnclosureTemperatureSensor", sensorId);
		}
		Date now = new Date();
		sensor.put("MinDetectedTemperature", sensor.get("CurrentTemperature"));
		sensor.put("MaxDetectedTemperature", sensor.get("CurrentTemperature"));
		sensor.put("MinDetectedTemperatureTime", now);
		sensor.put("MaxDetectedTemperatureTime", now);
		return MethodRunner.success(runner.store().get("ScEnclosureTemperatureSensor", sensorId));
	}

	/** Configuring a port puts it to use on its transport's side (a SAS port at the back end); unconfiguring takes it out of use. */
	private static ApiAnswer configurePort(MethodRunner runner, String type, String id, Map<String, Object> args, boolean configure) {
		Map<String, Object> port = runner.store().values("ScControllerPort", id);
		if (port == null) {
			return MethodRunner.notAvailable("ScControllerPort", id);
		}
		String purpose = !configure ? "Unknown" : type.contains("Sas") ? "BackEnd" : "FrontEnd";
		port.put("Purpose", MethodRunner.parse("ScControllerPort", "Purpose", purpose));
		if (args.get("Ipv4Address") != null) {
			port.put("IscsiIpAddress", args.get("Ipv4Address"));
		}
		return purposeSet(runner, MethodRunner.success(runner.store().get("ScControllerPort", id)));
	}

	/** Once a port of a Storage Center serves its back end, the Storage Center's back end is configured; the answer (the port) passes on. */
	private static ApiAnswer purposeSet(MethodRunner runner, ApiAnswer answer) {
		Map<String, Object> port = answer.isError() ? null : answer.getObject().getValues();
		if (port != null && "BackEnd".equals(String.valueOf(port.get("Purpose")))) {
			set(runner, "ScConfiguration", String.valueOf(port.get("ScSerialNumber")), "BackEndConfigured", Boolean.TRUE);
		}
		return answer;
	}

	/**
	 * A new fault domain (see MethodRunner.create) holding the request's ports, which serve the front end (see changePorts);
	 * an iSCSI one made of port entries (each port tagged with its VLAN address) is a VLAN domain.
	 */
	private static ApiAnswer createFaultDomain(MethodRunner runner, String type, Class<? extends RallarelApiObject> cls, String targetId, Map<String, Object> args) {
		ApiAnswer answer = runner.create(type, cls, targetId, args);
		if (answer.isError()) {
			return answer;
		}
		String faultDomainId = String.valueOf(answer.getObject().getValues().get("InstanceId"));
		if (args.get("ControllerPortEntryList") instanceof List) {
			set(runner, "ScFaultDomain", faultDomainId, "Vlan", Boolean.TRUE);
		}
		return changePorts(runner, faultDomainId, args, true);
	}

	/**
	 * The Storage Center's next controller joins it: of the kind of the one it has (model, version, network), under a
	 * number of its own, not the leader, at the addresses the request gives.
	 */
	private static ApiAnswer addController(MethodRunner runner, String serial, Map<String, Object> args) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", Long.valueOf(serial));
		List<ApiValueRecord> controllers = runner.store().list("ScController", filter);
		if (controllers.isEmpty()) {
			return MethodRunner.notAvailable("ScController", serial);
		}
		Map<String, Object> controller = new LinkedHashMap<String, Object>(controllers.get(0).getValues());
		String id = runner.store().newInstanceId("ScController", serial);
		Long index = Long.valueOf(id.substring(serial.length() + 1));
		controller.put("InstanceId", id);
		controller.put("Index", index);
		controller.put("Name", "Controller " + index);
		controller.put("InstanceName", controller.get("Name"));
		controller.put("Leader", "false");
		controller.remove("ServiceTag");
		controller.put("IpAddress", args.get("Eth0Ipv4Address"));
		controller.put("Eth0Ipv6Address", args.get("Eth0Ipv6Address"));
		controller.put("Eth0Ipv6AddressPrefix", args.get("Eth0Ipv6SubnetPrefix"));
		runner.store().put("ScController", controller);
		return MethodRunner.success(runner.store().get("ScController", id));
	}

	/** Deletes the disk; its folder's counts follow. */
	private static ApiAnswer deleteDisk(MethodRunner runner, String diskId) {
		Map<String, Object> disk = runner.store().values("ScDisk", diskId);
		if (disk == null) {
			return MethodRunner.notAvailable("ScDisk", diskId);
		}
		runner.store().remove("ScDisk", diskId);
		refreshFolder(runner, disk.get("ScSerialNumber"), disk.get("DiskFolderIndex"));
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * A new disk folder on the Storage Center holding the request's disks, managed from now on; with
	 * "CreateStorageType", its storage type of the request's page size and tier redundancies.
	 */
	private static ApiAnswer createDiskFolder(MethodRunner runner, String serial, Map<String, Object> args) {
		Map<String, Object> sc = runner.store().values("StorageCenter", serial);
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", serial);
		}
		Map<String, Object> folder = runner.storageCenterObject("ScDiskFolder", sc, String.valueOf(args.get("Name")));
		folder.put("Name", args.get("Name"));
		folder.put("Index", Long.valueOf(String.valueOf(folder.get("InstanceId")).substring(serial.length() + 1)));
		folder.put("Type", MethodRunner.parse("ScDiskFolder", "Type", "Assigned"));
		folder.put("Managed", Boolean.TRUE);
		folder.put("OkToDelete", Boolean.TRUE);
		folder.put("Notes", "");
		folder.put("SecureDataState", MethodRunner.parse("ScDiskFolder", "SecureDataState", Boolean.TRUE.equals(args.get("SecureData")) ? "Secured" : "NotSecured"));
		runner.store().put("ScDiskFolder", folder);
		moveDisks(runner, folder, args);
		if (Boolean.TRUE.equals(args.get("CreateStorageType"))) {
			createStorageType(runner, folder, args.get("DatapageSize"), args.get("Tier1Redundancy"), args);
		}
		return MethodRunner.success(runner.store().get("ScDiskFolder", String.valueOf(folder.get("InstanceId"))));
	}

	/** Adds the request's disks to the disk folder. */
	private static ApiAnswer addDisks(MethodRunner runner, String folderId, Map<String, Object> args) {
		Map<String, Object> folder = runner.store().values("ScDiskFolder", folderId);
		if (folder == null) {
			return MethodRunner.notAvailable("ScDiskFolder", folderId);
		}
		moveDisks(runner, folder, args);
		return MethodRunner.success(runner.store().get("ScDiskFolder", folderId));
	}

	/** The request's disks join the folder (managed when it is), and the counts of the folders they leave and join follow. */
	private static void moveDisks(MethodRunner runner, Map<String, Object> folder, Map<String, Object> args) {
		boolean managed = Boolean.TRUE.equals(folder.get("Managed"));
		for (Map<String, Object> disk : disks(runner, args)) {
			Object left = disk.get("DiskFolderIndex");
			disk.put("DiskFolder", MethodRunner.instanceOf("ScDiskFolder", folder));
			disk.put("DiskFolderIndex", folder.get("Index"));
			disk.put("Managed", Boolean.valueOf(managed));
			disk.put("ControlType", MethodRunner.parse("ScDisk", "ControlType", managed ? "Managed" : "Unmanaged"));
			refreshFolder(runner, folder.get("ScSerialNumber"), left);
		}
		refreshFolder(runner, folder.get("ScSerialNumber"), folder.get("Index"));
	}

	/** The disk counts of a folder and of its disk classes (its ScDiskFolderClass objects, index = folder index x 1000 + class index) from its disks. */
	private static void refreshFolder(MethodRunner runner, Object serial, Object folderIndex) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", serial);
		filter.put("Index", folderIndex);
		List<ApiValueRecord> folders = runner.store().list("ScDiskFolder", filter);
		if (folders.isEmpty()) {
			return;
		}
		Map<String, Object> folder = runner.store().values("ScDiskFolder", String.valueOf(folders.get(0).getValues().get("InstanceId")));
		filter.remove("Index");
		filter.put("DiskFolderIndex", folderIndex);
		List<ApiValueRecord> disks = runner.store().list("ScDisk", filter);
		Map<Object, long[]> classCounts = new LinkedHashMap<Object, long[]>();
		Map<Object, Object> classRefs = new LinkedHashMap<Object, Object>();
		for (ApiValueRecord disk : disks) {
			Object classIndex = disk.getValues().get("DiskClassIndex");
			if (!classCounts.containsKey(classIndex)) {
				classCounts.put(classIndex, new long[4]);
				classRefs.put(classIndex, disk.getValues().get("DiskClass"));
			}
			count(classCounts.get(classIndex), disk.getValues());
		}
		long[] total = new long[4];
		for (ApiValueRecord disk : disks) {
			count(total, disk.getValues());
		}
		putCounts(folder, total);
		for (ApiValueRecord folderClass : runner.store().list("ScDiskFolderClass", filter)) {
			if (!classCounts.containsKey(folderClass.getValues().get("DiskClassIndex"))) {
				runner.store().remove("ScDiskFolderClass", String.valueOf(folderClass.getValues().get("InstanceId")));
			}
		}
		for (Map.Entry<Object, long[]> e : classCounts.entrySet()) {
			long index = ((Number) folderIndex).longValue() * 1000 + ((Number) e.getKey()).longValue();
			String id = serial + "." + index;
			Map<String, Object> folderClass = runner.store().values("ScDiskFolderClass", id);
			if (folderClass == null) {
				Object classRef = classRefs.get(e.getKey());
				String className = classRef instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) classRef).getInstanceName() : String.valueOf(e.getKey());
				folderClass = new LinkedHashMap<String, Object>();
				folderClass.put("InstanceId", id);
				folderClass.put("InstanceName", folder.get("Name") + " - " + className);
				folderClass.put("ObjectType", "ScDiskFolderClass");
				folderClass.put("ScSerialNumber", serial);
				folderClass.put("ScName", folder.get("ScName"));
				folderClass.put("Name", className);
				folderClass.put("Index", Long.valueOf(index));
				folderClass.put("DiskFolderIndex", folderIndex);
				folderClass.put("DiskClass", classRef);
				folderClass.put("DiskClassIndex", e.getKey());
				runner.store().put("ScDiskFolderClass", folderClass);
			}
			putCounts(folderClass, e.getValue());
		}
	}

	private static void count(long[] counts, Map<String, Object> disk) {
		counts[0]++;
		counts[1] += Boolean.TRUE.equals(disk.get("Managed")) ? 1 : 0;
		counts[2] += Boolean.TRUE.equals(disk.get("Spare")) ? 1 : 0;
		counts[3] += Boolean.FALSE.equals(disk.get("Healthy")) ? 1 : 0;
	}

	private static void putCounts(Map<String, Object> values, long[] counts) {
		values.put("DiskCount", Long.valueOf(counts[0]));
		values.put("ManagedCount", Long.valueOf(counts[1]));
		values.put("SpareCount", Long.valueOf(counts[2]));
		values.put("UnhealthyCount", Long.valueOf(counts[3]));
	}

	/**
	 * A new storage type of the disk folder, named "folder - redundancy - page size" as the Storage Center names
	 * them, with a tier for each "TierNRedundancy" of the request.
	 */
	private static ApiAnswer createStorageType(MethodRunner runner, Map<String, Object> folder, Object pageSize, Object redundancy, Map<String, Object> args) {
		if (folder == null) {
			return MethodRunner.notAvailable("ScDiskFolder", null);
		}
		String name = folder.get("Name") + " - " + uiString(redundancy) + " - " + uiString(pageSize);
		Map<String, Object> type = runner.storageCenterObject("ScStorageType", folder, name);
		String serial = String.valueOf(folder.get("ScSerialNumber"));
		type.put("Name", name);
		type.put("Index", Long.valueOf(String.valueOf(type.get("InstanceId")).substring(serial.length() + 1)));
		type.put("DiskFolder", MethodRunner.instanceOf("ScDiskFolder", folder));
		type.put("DataPageSize", pageSize);
		type.put("Redundancy", redundancy);
		type.put("FlashOptimized", Boolean.FALSE);
		type.put("OkToDelete", Boolean.TRUE);
		runner.store().put("ScStorageType", type);
		for (int tier = 1; tier <= 3; tier++) {
			if (args.get("Tier" + tier + "Redundancy") != null) {
				Map<String, Object> typeTier = runner.storageCenterObject("ScStorageTypeTier", folder, "Tier " + tier);
				typeTier.put("StorageType", MethodRunner.instanceOf("ScStorageType", type));
				typeTier.put("StorageTypeIndex", type.get("Index"));
				typeTier.put("DiskTier", MethodRunner.parse("ScStorageTypeTier", "DiskTier", "Tier" + tier));
				typeTier.put("TierNumber", Long.valueOf(tier));
				typeTier.put("Redundancy", args.get("Tier" + tier + "Redundancy"));
				typeTier.put("UniqueName", name + " Tier " + tier);
				typeTier.put("NeedsRebalance", Boolean.FALSE);
				runner.store().put("ScStorageTypeTier", typeTier);
			}
		}
		return MethodRunner.success(runner.store().get("ScStorageType", String.valueOf(type.get("InstanceId"))));
	}

	private static String uiString(Object value) {
		return value instanceof RallarelApiBaseEnum ? ((RallarelApiBaseEnum) value).getUiString() : String.valueOf(value);
	}

	/** The storage type's tiers take the request's redundancies; a tier whose redundancy changes needs a RAID rebalance. */
	private static ApiAnswer modifyTierRedundancy(MethodRunner runner, String typeId, Map<String, Object> args) {
		Map<String, Object> type = runner.store().values("ScStorageType", typeId);
		if (type == null) {
			return MethodRunner.notAvailable("ScStorageType", typeId);
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("StorageType", MethodRunner.instanceOf("ScStorageType", type));
		for (ApiValueRecord tier : runner.store().list("ScStorageTypeTier", filter)) {
			Map<String, Object> values = runner.store().values("ScStorageTypeTier", String.valueOf(tier.getValues().get("InstanceId")));
			Object wanted = args.get("Tier" + values.get("TierNumber") + "Redundancy");
			if (wanted != null && !wanted.equals(values.get("Redundancy"))) {
				values.put("Redundancy", wanted);
				values.put("NeedsRebalance", Boolean.TRUE);
			}
		}
		return MethodRunner.success(runner.store().get("ScStorageType", typeId));
	}

	/** The default settings of a new storage type on the Storage Center the request names: the seed's ScStorageTypeSettings of it. */
	private static ApiAnswer storageTypeSettings(MethodRunner runner, Map<String, Object> args) {
		String serial = String.valueOf(args.get("ScSerialNumber"));
		ApiValueRecord settings = runner.store().get("ScStorageTypeSettings", serial);
		return settings == null ? MethodRunner.notAvailable("ScStorageTypeSettings", serial) : ApiAnswer.ofObject(settings);
	}

	/**
	 * The settings of a new disk folder of the disks: the last disk of each disk class is its spare; secure data
	 * when every disk allows it; the count of solid-state disks is invalid when one of their classes has fewer
	 * than three of the disks.
	 */
	private static ApiAnswer diskFolderSettings(MethodRunner runner, Map<String, Object> args) {
		Map<String, Object> spareOfClass = new LinkedHashMap<String, Object>();
		Map<String, Integer> countOfClass = new LinkedHashMap<String, Integer>();
		boolean secure = true;
		for (Map<String, Object> disk : disks(runner, args)) {
			Object diskClass = disk.get("DiskClass");
			String className = diskClass instanceof RallarelApiObjectInstance ? ((RallarelApiObjectInstance<?>) diskClass).getInstanceName() : "";
			spareOfClass.put(className, MethodRunner.instanceOf("ScDisk", disk));
			countOfClass.put(className, Integer.valueOf(countOfClass.containsKey(className) ? countOfClass.get(className).intValue() + 1 : 1));
			secure &= Boolean.TRUE.equals(disk.get("SecureDataAllowed"));
		}
		boolean ssdInvalid = false;
		for (Map.Entry<String, Integer> e : countOfClass.entrySet()) {
			ssdInvalid |= e.getKey().contains("SSD") && e.getValue().intValue() < 3;
		}
		Map<String, Object> settings = new LinkedHashMap<String, Object>();
		settings.put("SpareDisks", new ArrayList<Object>(spareOfClass.values()));
		settings.put("SecureDataAllowed", Boolean.valueOf(secure));
		settings.put("SsdCountInvalid", Boolean.valueOf(ssdInvalid));
		return ApiAnswer.ofObject(new ApiValueRecord("ScDiskFolderSettings", settings));
	}

	/**
	 * The RAID rebalance status of the Storage Center: the storage type classes whose tier needs a rebalance, and
	 * "RebalanceNeeded" when there are any; a rebalance started or scheduled (kept as the Storage Center's
	 * RaidRebalanceStatus) gives its state, start time, progress and schedule.
	 */
	private static ApiAnswer rebalanceStatus(MethodRunner runner, String serial) {
		List<RallarelApiObjectInstance<?>> classes = classesNeedingRebalance(runner, serial);
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		Map<String, Object> kept = runner.store().values("RaidRebalanceStatus", serial);
		if (kept != null) {
			status.putAll(kept);
		}
		status.put("InstanceId", serial);
		if (!status.containsKey("Status")) {
			status.put("Status", MethodRunner.parse("RaidRebalanceStatus", "Status", classes.isEmpty() ? "RebalanceNotNeeded" : "RebalanceNeeded"));
		}
		status.put("ClassesNeedingRebalance", classes);
		return ApiAnswer.ofObject(new ApiValueRecord("RaidRebalanceStatus", status));
	}

	/** Starts the rebalance now (its size: the disks of the classes needing it, none moved yet), or keeps its schedule. */
	private static ApiAnswer startRebalance(MethodRunner runner, String serial, Map<String, Object> args) {
		Map<String, Object> kept = runner.store().values("RaidRebalanceStatus", serial);
		if (kept == null) {
			kept = new LinkedHashMap<String, Object>();
			kept.put("InstanceId", serial);
			runner.store().put("RaidRebalanceStatus", kept);
		}
		if (args.get("RebalanceSchedule") != null) {
			kept.put("RebalanceSchedule", args.get("RebalanceSchedule"));
			return ApiAnswer.ofValue(Boolean.TRUE);
		}
		long blocks = 0;
		for (RallarelApiObjectInstance<?> typeClass : classesNeedingRebalance(runner, serial)) {
			Map<String, Object> filter = new LinkedHashMap<String, Object>();
			filter.put("ScSerialNumber", Long.valueOf(serial));
			filter.put("DiskClassIndex", runner.store().values("ScStorageTypeClass", typeClass.getInstanceId()).get("ClassIndex"));
			for (ApiValueRecord disk : runner.store().list("ScDisk", filter)) {
				Object size = disk.getValues().get("Size");
				blocks += size instanceof StorageSize ? ((StorageSize) size).getBlockSize() : 0;
			}
		}
		kept.put("Status", MethodRunner.parse("RaidRebalanceStatus", "Status", "InProgress"));
		kept.put("RebalanceStartTime", new Date());
		kept.put("TotalSize", new StorageSize(blocks));
		kept.put("CurrentProgress", new StorageSize(blocks));
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** Stops a running rebalance: the status is again the one the tiers give. */
	private static ApiAnswer stopRebalance(MethodRunner runner, String serial) {
		Map<String, Object> kept = runner.store().values("RaidRebalanceStatus", serial);
		if (kept != null) {
			kept.remove("Status");
			kept.remove("RebalanceStartTime");
			kept.remove("TotalSize");
			kept.remove("CurrentProgress");
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/** The storage type classes of the Storage Center whose storage type tier needs a rebalance. */
	private static List<RallarelApiObjectInstance<?>> classesNeedingRebalance(MethodRunner runner, String serial) {
		List<RallarelApiObjectInstance<?>> classes = new ArrayList<RallarelApiObjectInstance<?>>();
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", Long.valueOf(serial));
		for (ApiValueRecord typeClass : runner.store().list("ScStorageTypeClass", filter)) {
			Object tier = typeClass.getValues().get("StorageTypeTier");
			Map<String, Object> tierValues = tier instanceof RallarelApiObjectInstance ? runner.store().values("ScStorageTypeTier", ((RallarelApiObjectInstance<?>) tier).getInstanceId()) : null;
			if (tierValues != null && Boolean.TRUE.equals(tierValues.get("NeedsRebalance"))) {
				classes.add(MethodRunner.instanceOf("ScStorageTypeClass", typeClass.getValues()));
			}
		}
		return classes;
	}

	/**
	 * Which of the disks can be released: a spare only while another spare of its folder stays; a disk holding no
	 * data at once; one holding data after a restripe, while the rest of its folder has room for that data.
	 */
	private static ApiAnswer releaseAvailability(MethodRunner runner, Map<String, Object> args) {
		List<Map<String, Object>> disks = disks(runner, args);
		List<Object> allowed = new ArrayList<Object>();
		List<Object> restripe = new ArrayList<Object>();
		List<Object> managed = new ArrayList<Object>();
		List<Object> spares = new ArrayList<Object>();
		for (Map<String, Object> disk : disks) {
			Object ref = MethodRunner.instanceOf("ScDisk", disk);
			long used = space(runner, disk, "AllocatedSpace");
			if (Boolean.TRUE.equals(disk.get("Spare"))) {
				(otherSpares(runner, disk, disks) > 0 ? allowed : spares).add(ref);
			} else if (used == 0) {
				allowed.add(ref);
			} else {
				(freeElsewhere(runner, disk, disks) >= used ? restripe : managed).add(ref);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("AllowedDisks", allowed);
		answer.put("AllowedReStripe", restripe);
		answer.put("NotAllowedManaged", managed);
		answer.put("NotAllowedSpares", spares);
		return ApiAnswer.ofObject(new ApiValueRecord("ReleaseDiskAvailability", answer));
	}

	/** The disks the request's "DiskList" names (those the store has). */
	private static List<Map<String, Object>> disks(MethodRunner runner, Map<String, Object> args) {
		List<Map<String, Object>> disks = new ArrayList<Map<String, Object>>();
		if (args.get("DiskList") instanceof List) {
			for (Object ref : (List<?>) args.get("DiskList")) {
				Map<String, Object> disk = runner.store().values("ScDisk", ((RallarelApiObjectInstance<?>) ref).getInstanceId());
				if (disk != null) {
					disks.add(disk);
				}
			}
		}
		return disks;
	}

	/** A space of the disk's storage usage, in blocks (0 when it has none). */
	private static long space(MethodRunner runner, Map<String, Object> disk, String attribute) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", disk.get("ScSerialNumber"));
		filter.put("Index", disk.get("Index"));
		long blocks = 0;
		for (ApiValueRecord usage : runner.store().list("ScDiskStorageUsage", filter)) {
			Object size = usage.getValues().get(attribute);
			blocks = size instanceof StorageSize ? ((StorageSize) size).getBlockSize() : blocks;
		}
		return blocks;
	}

	/** The disks of the disk's folder other than those being released. */
	private static List<ApiValueRecord> folderRest(MethodRunner runner, Map<String, Object> disk, List<Map<String, Object>> released) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("ScSerialNumber", disk.get("ScSerialNumber"));
		filter.put("DiskFolderIndex", disk.get("DiskFolderIndex"));
		List<ApiValueRecord> rest = new ArrayList<ApiValueRecord>();
		for (ApiValueRecord other : runner.store().list("ScDisk", filter)) {
			boolean isReleased = false;
			for (Map<String, Object> r : released) {
				isReleased |= r.get("InstanceId").equals(other.getValues().get("InstanceId"));
			}
			if (!isReleased) {
				rest.add(other);
			}
		}
		return rest;
	}

	private static int otherSpares(MethodRunner runner, Map<String, Object> disk, List<Map<String, Object>> released) {
		int spares = 0;
		for (ApiValueRecord other : folderRest(runner, disk, released)) {
			spares += Boolean.TRUE.equals(other.getValues().get("Spare")) ? 1 : 0;
		}
		return spares;
	}

	private static long freeElsewhere(MethodRunner runner, Map<String, Object> disk, List<Map<String, Object>> released) {
		long free = 0;
		for (ApiValueRecord other : folderRest(runner, disk, released)) {
			if (!Boolean.TRUE.equals(other.getValues().get("Spare"))) {
				free += space(runner, other.getValues(), "FreeSpace");
			}
		}
		return free;
	}

	/** Releasing disks marks them for removal; reverting them to managed takes the mark off. */
	private static ApiAnswer markForRemoval(MethodRunner runner, Map<String, Object> args, boolean marked) {
		for (Map<String, Object> disk : disks(runner, args)) {
			disk.put("MarkedForRemoval", Boolean.valueOf(marked));
		}
		return ApiAnswer.ofValue(Boolean.TRUE);
	}

	/**
	 * Pings an address from an iSCSI port: it passes when an object of the store holds the address and the port
	 * reaches it (on its subnet, or through its gateway) with a packet no larger than the port's MTU; an address on
	 * the port's subnet that no object holds has no ARP entry; any other fails.
	 */
	private static ApiAnswer ping(MethodRunner runner, String portId, Map<String, Object> args) {
		Map<String, Object> port = runner.store().values("ScControllerPort", portId);
		if (port == null) {
			return MethodRunner.notAvailable("ScControllerPort", portId);
		}
		String address = String.valueOf(args.get("Ipv4Address"));
		Map<String, Object> config = runner.store().values("ScControllerPortIscsiConfiguration", portId);
		Object mtu = config == null ? null : config.get("MaximumTransmissionUnit");
		boolean fits = !(mtu instanceof Number && args.get("PingSize") instanceof Number && ((Number) args.get("PingSize")).longValue() > ((Number) mtu).longValue());
		boolean onSubnet = sameSubnet(address, String.valueOf(port.get("IscsiIpAddress")), String.valueOf(port.get("IscsiSubnetMask")));
		boolean known = false;
		for (ApiValueRecord object : runner.store().list("RallarelApiObject", null)) {
			for (Map.Entry<String, Object> e : object.getValues().entrySet()) {
				known |= (e.getKey().contains("Ip") || e.getKey().contains("Address")) && address.equals(e.getValue()) && object.getValues() != port;
			}
		}
		boolean routed = port.get("IscsiGateway") != null && !"0.0.0.0".equals(port.get("IscsiGateway")) && !String.valueOf(port.get("IscsiGateway")).isEmpty();
		if (known && fits && (onSubnet || routed)) {
			return ApiAnswer.ofValue("Ping passed: " + address + " answered " + args.get("PingSize") + " bytes from " + port.get("IscsiIpAddress"));
		}
		if (!known && onSubnet) {
			return ApiAnswer.ofValue("No ARP entry for " + address);
		}
		return ApiAnswer.ofValue("Ping failed: " + address + " did not answer " + port.get("IscsiIpAddress"));
	}

	private static boolean sameSubnet(String a, String b, String mask) {
		long[] x = octets(a);
		long[] y = octets(b);
		long[] m = octets(mask);
		if (x == null || y == null || m == null) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			if ((x[i] & m[i]) != (y[i] & m[i])) {
				return false;
			}
		}
		return true;
	}

	private static long[] octets(String address) {
		String[] parts = address == null ? new String[0] : address.split("\\.");
		if (parts.length != 4) {
			return null;
		}
		long[] octets = new long[4];
		try {
			for (int i = 0; i < 4; i++) {
				octets[i] = Long.parseLong(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return octets;
	}

	/**
	 * Adds the request's "ControllerPortList" (or "PhysicalPorts", as a create sends them) and the ports of its
	 * "ControllerPortEntryList" (as a VLAN domain sends them) to the fault domain's physical ports (they serve the front
	 * end then), or takes them out of them.
	 */
	private static ApiAnswer changePorts(MethodRunner runner, String faultDomainId, Map<String, Object> args, boolean add) {
		Map<String, Object> faultDomain = runner.store().values("ScFaultDomain", faultDomainId);
		if (faultDomain == null) {
			return MethodRunner.notAvailable("ScFaultDomain", faultDomainId);
		}
		List<Object> ports = new ArrayList<Object>();
		if (faultDomain.get("PhysicalPorts") instanceof List) {
			ports.addAll((List<?>) faultDomain.get("PhysicalPorts"));
		}
		List<Object> refs = new ArrayList<Object>();
		for (String list : new String[] { "ControllerPortList", "PhysicalPorts" }) {
			if (args.get(list) instanceof List) {
				refs.addAll((List<?>) args.get(list));
			}
		}
		if (args.get("ControllerPortEntryList") instanceof List) {
			for (Object entry : (List<?>) args.get("ControllerPortEntryList")) {
				refs.add(((RallarelApiObject) entry).getValues().get("PhysicalPort"));
			}
		}
		for (Object ref : refs) {
			String portId = ((RallarelApiObjectInstance<?>) ref).getInstanceId();
			for (int i = ports.size() - 1; i >= 0; i--) {
				if (((RallarelApiObjectInstance<?>) ports.get(i)).getInstanceId().equals(portId)) {
					ports.remove(i);
				}
			}
			Map<String, Object> port = runner.store().values("ScControllerPort", portId);
			if (port != null) {
				// a port in a fault domain serves the front end; one taken out of it is unconfigured
				port.put("Purpose", MethodRunner.parse("ScControllerPort", "Purpose", add ? "FrontEnd" : "Unknown"));
			}
			if (add && port != null) {
				ports.add(MethodRunner.instanceOf("ScControllerPort", port));
			}
		}
		faultDomain.put("PhysicalPorts", ports);
		return MethodRunner.success(runner.store().get("ScFaultDomain", faultDomainId));
	}
}
