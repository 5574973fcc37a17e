// Stand-in for the Data Collector server (not rebuilt): the named methods of Storage Center volumes, replays and profiles.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiValueRecord;
import com.rallarel.api.config.RallarelApiObjectInstance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the named methods of volumes, replays and profiles do (see MethodRunner.NamedMethod). */
final class VolumeMethods {

	private VolumeMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("ScVolume$ScVolumeCreateReplayMethod", (id, args) -> createReplay(runner, id, args));
		runner.on("ScVolume$ScVolumeMapToServerMethod", (id, args) -> mapToServer(runner, id, args));
	}

	/** A replay of the volume, frozen now, expiring after "ExpireTime" minutes unless "DoNotExpire". */
	private static ApiAnswer createReplay(MethodRunner runner, String volumeId, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values("ScVolume", volumeId);
		if (volume == null) {
			return MethodRunner.notAvailable("ScVolume", volumeId);
		}
		Date now = new Date();
		Object minutes = args.get("ExpireTime");
		boolean expires = !Boolean.TRUE.equals(args.get("DoNotExpire")) && minutes instanceof Number && ((Number) minutes).longValue() > 0;
		Map<String, Object> replay = runner.storageCenterObject("ScReplay", volume, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		replay.put("CreateVolume", MethodRunner.instanceOf("ScVolume", volume));
		replay.put("Description", args.get("Description"));
		replay.put("FreezeTime", now);
		replay.put("Expires", Boolean.valueOf(expires));
		replay.put("ExpireTime", expires ? new Date(now.getTime() + ((Number) minutes).longValue() * 60000L) : null);
		replay.put("Source", MethodRunner.parse("ScReplay", "Source", "OnDemand"));
		replay.put("Size", MethodRunner.parse("ScReplay", "Size", "0"));
		replay.put("Active", Boolean.FALSE);
		runner.store().put("ScReplay", replay);
		return MethodRunner.success(runner.store().get("ScReplay", String.valueOf(replay.get("InstanceId"))));
	}

	/** Maps the volume to the server ("Server") on the server's next free LUN, through each of its HBAs. */
	private static ApiAnswer mapToServer(MethodRunner runner, String volumeId, Map<String, Object> args) {
		Map<String, Object> volume = runner.store().values("ScVolume", volumeId);
		RallarelApiObjectInstance<?> serverRef = (RallarelApiObjectInstance<?>) args.get("Server");
		Map<String, Object> server = serverRef == null ? null : runner.store().values("ScServer", serverRef.getInstanceId());
		if (volume == null || server == null) {
			return volume == null ? MethodRunner.notAvailable("ScVolume", volumeId) : MethodRunner.notAvailable("ScServer", serverRef == null ? null : serverRef.getInstanceId());
		}
		long lun = server.get("NextAvailableLun") instanceof Number ? ((Number) server.get("NextAvailableLun")).longValue() : 1L;
		Object volumeRef = MethodRunner.instanceOf("ScVolume", volume);
		Object serverInstance = MethodRunner.instanceOf(runner.store().get("ScServer", serverRef.getInstanceId()).getTypeName(), server);
		String name = volume.get("Name") + " to " + server.get("Name");
		Map<String, Object> profile = runner.storageCenterObject("ScMappingProfile", volume, name);
		profile.put("Index", Long.valueOf(String.valueOf(profile.get("InstanceId")).substring(String.valueOf(volume.get("ScSerialNumber")).length() + 1)));
		profile.put("Volume", volumeRef);
		profile.put("Server", serverInstance);
		profile.put("LunRequested", String.valueOf(lun));
		profile.put("LunUsed", String.valueOf(lun));
		profile.put("MappedVia", "Server");
		profile.put("Connectivity", MethodRunner.parse("ScMappingProfile", "Connectivity", "Up"));
		profile.put("ReadOnly", Boolean.FALSE);
		profile.put("AdvancedMapping", args.get("Advanced"));
		runner.store().put("ScMappingProfile", profile);
		Map<String, Object> hbaFilter = new LinkedHashMap<String, Object>();
		hbaFilter.put("Server", serverInstance);
		for (ApiValueRecord hba : runner.store().list("ScServerHba", hbaFilter)) {
			Map<String, Object> mapping = runner.storageCenterObject("ScMapping", volume, name + " (LUN " + lun + ")");
			mapping.put("Volume", volumeRef);
			mapping.put("Server", serverInstance);
			mapping.put("ServerHba", MethodRunner.instanceOf(hba.getTypeName(), hba.getValues()));
			mapping.put("Lun", Long.valueOf(lun));
			mapping.put("ReadOnly", Boolean.FALSE);
			runner.store().put("ScMapping", mapping);
		}
		volume.put("Mapped", Boolean.TRUE);
		server.put("Mapped", Boolean.TRUE);
		server.put("NextAvailableLun", Long.valueOf(lun + 1));
		server.put("VolumeCount", Long.valueOf((server.get("VolumeCount") instanceof Number ? ((Number) server.get("VolumeCount")).longValue() : 0L) + 1));
		return MethodRunner.success(runner.store().get("ScMappingProfile", String.valueOf(profile.get("InstanceId"))));
	}
}
