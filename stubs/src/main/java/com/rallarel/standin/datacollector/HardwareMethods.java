// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center disks, hardware, ports and fault domains.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiObjectInstance;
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

	/** Adds the request's "ControllerPortList" to the fault domain's physical ports, or takes them out of them. */
	private static ApiAnswer changePorts(MethodRunner runner, String faultDomainId, Map<String, Object> args, boolean add) {
		Map<String, Object> faultDomain = runner.store().values("ScFaultDomain", faultDomainId);
		if (faultDomain == null) {
			return MethodRunner.notAvailable("ScFaultDomain", faultDomainId);
		}
		List<Object> ports = new ArrayList<Object>();
		if (faultDomain.get("PhysicalPorts") instanceof List) {
			ports.addAll((List<?>) faultDomain.get("PhysicalPorts"));
		}
		if (args.get("ControllerPortList") instanceof List) {
			for (Object ref : (List<?>) args.get("ControllerPortList")) {
				String portId = ((RallarelApiObjectInstance<?>) ref).getInstanceId();
				for (int i = ports.size() - 1; i >= 0; i--) {
					if (((RallarelApiObjectInstance<?>) ports.get(i)).getInstanceId().equals(portId)) {
						ports.remove(i);
					}
				}
				Map<String, Object> port = runner.store().values("ScControllerPort", portId);
				if (add && port != null) {
					ports.add(MethodRunner.instanceOf("ScControllerPort", port));
				}
			}
		}
		faultDomain.put("PhysicalPorts", ports);
		return MethodRunner.success(runner.store().get("ScFaultDomain", faultDomainId));
	}
}
