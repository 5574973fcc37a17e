// Stand-in for the Data Collector server (not rebuilt): the named methods of the start, the main window and the Data Collector's own settings.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.config.RallarelApiObjectInstance;

import java.util.Map;

/** What the named methods of the start, the main window and the Data Collector's own settings do (see MethodRunner.NamedMethod). */
final class DataCollectorMethods {

	private DataCollectorMethods() {
	}

	static void register(final MethodRunner runner) {
		runner.on("EmUser$EmUserSetSummaryPluginListMethod", (id, args) -> setSummaryPlugins(runner, id, args));
		runner.on("FluidFsCluster$FluidFsClusterMoveMethod", (id, args) -> moveFluidFsCluster(runner, id, args));
		runner.on("StorageCenter$StorageCenterChangeExpiredPasswordMethod", (id, args) -> changeExpiredPassword(runner, id, args));
		runner.on("EmUser$EmUserChangePasswordMethod", (id, args) -> changePassword(runner, id, args));
	}

	/** The user logs in with "NewPassword" from now on, and is no longer asked to change it. */
	private static ApiAnswer changePassword(MethodRunner runner, String userId, Map<String, Object> args) {
		Map<String, Object> emUser = runner.store().values("EmUser", userId);
		if (emUser == null) {
			return MethodRunner.notAvailable("EmUser", userId);
		}
		for (Map<String, String> user : runner.store().getSettings("User")) {
			if (user.get("Name").equals(emUser.get("Name"))) {
				user.put("Password", String.valueOf(args.get("NewPassword")));
			}
		}
		emUser.put("RequiresPasswordChange", Boolean.FALSE);
		return MethodRunner.success(runner.store().get("EmUser", userId));
	}

	/** The user's password ("UserName", "UserPassword") becomes "NewUserPassword", and no longer counts as expired. */
	private static ApiAnswer changeExpiredPassword(MethodRunner runner, String scId, Map<String, Object> args) {
		Map<String, Object> sc = runner.store().values("StorageCenter", scId);
		if (sc == null) {
			return MethodRunner.notAvailable("StorageCenter", scId);
		}
		for (Map<String, String> user : runner.store().getSettings("User")) {
			if (user.get("Name").equals(args.get("UserName")) && user.get("Password").equals(args.get("UserPassword"))) {
				user.put("Password", String.valueOf(args.get("NewUserPassword")));
				sc.put("UserPasswordExpired", Boolean.FALSE);
				return MethodRunner.success(runner.store().get("StorageCenter", scId));
			}
		}
		return ApiAnswer.error("MethodError", "The user name or password is not valid", null);
	}

	/** The user's summary plugins become the list sent: the edited "SummaryPluginList", else "SummaryPlugins". */
	private static ApiAnswer setSummaryPlugins(MethodRunner runner, String userId, Map<String, Object> args) {
		Map<String, Object> user = runner.store().values("EmUser", userId);
		if (user == null) {
			return MethodRunner.notAvailable("EmUser", userId);
		}
		user.put("SummaryPlugins", args.get("SummaryPluginList") != null ? args.get("SummaryPluginList") : args.get("SummaryPlugins"));
		return MethodRunner.success(runner.store().get("EmUser", userId));
	}

	/** The cluster moves into the folder sent ("Folder"), or to the root (index 0) when none is sent. */
	private static ApiAnswer moveFluidFsCluster(MethodRunner runner, String clusterId, Map<String, Object> args) {
		Map<String, Object> cluster = runner.store().values("FluidFsCluster", clusterId);
		if (cluster == null) {
			return MethodRunner.notAvailable("FluidFsCluster", clusterId);
		}
		Object folder = args.get("Folder");
		Map<String, Object> target = folder == null ? null : runner.store().values("EmFluidFsFolder", ((RallarelApiObjectInstance<?>) folder).getInstanceId());
		if (folder != null && target == null) {
			return MethodRunner.notAvailable("EmFluidFsFolder", ((RallarelApiObjectInstance<?>) folder).getInstanceId());
		}
		cluster.put("FolderIndex", target == null ? Long.valueOf(0) : target.get("Index"));
		return MethodRunner.success(runner.store().get("FluidFsCluster", clusterId));
	}
}
