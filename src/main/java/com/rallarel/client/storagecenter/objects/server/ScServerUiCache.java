/*
 * Caches UI wrappers for one storage center's servers, remote storage centers, server HBAs, server
 * folders and server operating systems, each kind in its own map with a last-load timestamp. Each
 * getter refetches its list from the storage center and rebuilds the map through
 * createAttributeHashmap when the timestamp is more than 30 seconds old and the service reports
 * the storage center available; otherwise it returns the existing entries. Operating systems load
 * once and stay until flushed, and loading servers also loads them so each server wrapper can be
 * linked to its operating system. Flush methods zero a timestamp so the next get refetches.
 * Getters return read-only views over the live maps, so later reloads show through views already
 * handed out.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScServerUiCache {
	private final StorageCenterService scService;

	// Concurrent: callers iterate the returned live view while another thread reloads it.
	private final Map<Long, ScServerUi> serverUiCache = new ConcurrentHashMap<Long, ScServerUi>();
	/**
	 * Time in milliseconds of the last successful server fetch; 0 means never loaded or flushed,
	 * which always passes the 30-second check.
	 */
	private long lastServerTime = 0;

	/**
	 * Accessed under a lock on itself inside this class, but the view returned by the getter is
	 * read without that lock.
	 */
	private final Map<Long, ScRemoteStorageCenterUi> remoteStorageCenterUiCache = new HashMap<Long, ScRemoteStorageCenterUi>();
	private long lastRemoteStorageCenterTime = 0;

	private final Map<Long, ScServerHbaUi> serverHbaUiCache = new HashMap<Long, ScServerHbaUi>();
	private long lastServerHbaTime = 0;

	private final Map<Long, ScServerFolderUi> serverFolderUiCache = new HashMap<Long, ScServerFolderUi>();
	private long lastServerFolderTime = 0;

	private final Map<Long, ScServerOperatingSystemUi> serverOperatingSystemUiCache = new HashMap<Long, ScServerOperatingSystemUi>();
	private long lastServerOperatingSystemTime = 0;

	public ScServerUiCache(final StorageCenterService storagecenter) {
		scService = storagecenter;
	}

	public void flushScServerHash() {
		flushScServerHash(false);
	}

	/**
	 * With clearHash true the map is emptied at once, so views already returned become empty; with
	 * false the old entries stay visible until the next get replaces them.
	 */
	public void flushScServerHash(final boolean clearHash) {
		// Uses the same lock as getScServerHash, so a flush cannot run in the middle of a reload.
		synchronized (serverUiCache) {
			lastServerTime = 0;

			if (clearHash) {
				serverUiCache.clear();
			}
		}
	}

	public Map<Long, ScServerUi> getScServerHash() {
		return getScServerHash(false);
	}

	public Map<Long, ScServerUi> getScServerHash(final boolean onlyCache) {
		synchronized (serverUiCache) {
			// onlyCache skips the refresh only once something has loaded: onlyCache=true with
			// lastServerTime=0 gives !(true && false) = true, so the first call still fetches.
			if (!(onlyCache && (lastServerTime > 0))) {
				final long currentTime = System.currentTimeMillis();

				// Example: last load at 100000 ms and now 125000 ms gives 130000 < 125000, false,
				// so the cache is kept; at 131000 ms it refetches.
				if (((lastServerTime + 30L * 1000L) < currentTime) && scService.isScAvailable()) {
					final StorageCenter sc = scService.getSc().getApiObject();
					try {
						final ScServer[] serverList = sc.getServerList(ConnectionManager.getService());

						// Takes the operating-system map's lock while this lock is held, so the
						// lock order is server map first, then operating-system map.
						final Map<Long, ScServerOperatingSystemUi> osHash = getScServerOperatingSystemHash();

						// Set only after the fetch returned, so a failed fetch leaves the old time
						// and the next call tries again.
						lastServerTime = currentTime;
						CmlApiScUiObject.createAttributeHashmap(ScServerUi.class, serverUiCache, serverList, ScServer.gIndex, scService);

						// Relinks every wrapper in the map, including ones kept from earlier
						// loads; an operating-system index missing from osHash gives null.
						for (ScServerUi ui : serverUiCache.values()) {
							ui.setServerOS(osHash.get(ui.getApiObject().getOperatingSystemIndex()));
						}
					} catch (RallarelApiException ce) {
						CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
					} catch (RallarelApiMethodException ce) {
						CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
					}
				}
			}
		}

		// Read-only view of the live map, not a snapshot.
		return Collections.unmodifiableMap(serverUiCache);
	}

	public void flushScRemoteStorageCenterHash() {
		synchronized (remoteStorageCenterUiCache) {
			lastRemoteStorageCenterTime = 0;
		}
	}

	public Map<Long, ScRemoteStorageCenterUi> getScRemoteStorageCenterHash() {
		synchronized (remoteStorageCenterUiCache) {
			final long currentTime = System.currentTimeMillis();

			if (((lastRemoteStorageCenterTime + 30L * 1000L) < currentTime) && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();

				try {
					final ScRemoteStorageCenter[] remoteStorageCenterList = sc.getRemoteStorageCenterList(ConnectionManager.getService());

					lastRemoteStorageCenterTime = currentTime;
					// Passes gDestinationScSerialNumber where the other maps pass an index
					// attribute.
					CmlApiScUiObject.createAttributeHashmap(ScRemoteStorageCenterUi.class, remoteStorageCenterUiCache, remoteStorageCenterList, ScRemoteStorageCenter.gDestinationScSerialNumber, scService);
				} catch (RallarelApiException ce) {
					CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
				} catch (RallarelApiMethodException ce) {
					CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
				}
			}
		}

		return Collections.unmodifiableMap(remoteStorageCenterUiCache);
	}

	public void flushScServerHbaHash() {
		synchronized (serverHbaUiCache) {
			lastServerHbaTime = 0;
		}
	}

	public Map<Long, ScServerHbaUi> getScServerHbaHash() {
		synchronized (serverHbaUiCache) {
			final long currentTime = System.currentTimeMillis();

			if (((lastServerHbaTime + 30L * 1000L) < currentTime) && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				try {
					final ScServerHba[] serverHbaList = sc.getServerHbaList(ConnectionManager.getService());

					lastServerHbaTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScServerHbaUi.class, serverHbaUiCache, serverHbaList, ScServerHba.gHashIndex, scService);
				} catch (RallarelApiException ce) {
					CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
				} catch (RallarelApiMethodException ce) {
					CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
				}
			}
		}

		return Collections.unmodifiableMap(serverHbaUiCache);
	}

	public void flushScServerFolderHash() {
		synchronized (serverFolderUiCache) {
			lastServerFolderTime = 0;
		}
	}

	public Map<Long, ScServerFolderUi> getScServerFolderHash() {
		synchronized (serverFolderUiCache) {
			final long currentTime = System.currentTimeMillis();

			if (((lastServerFolderTime + 30L * 1000L) < currentTime) && scService.isScAvailable()) {
				final StorageCenter sc = scService.getSc().getApiObject();
				try {
					final ScServerFolder[] serverFolderList = sc.getServerFolderList(ConnectionManager.getService());

					lastServerFolderTime = currentTime;
					CmlApiScUiObject.createAttributeHashmap(ScServerFolderUi.class, serverFolderUiCache, serverFolderList, ScServerFolder.gIndex, scService);
				} catch (RallarelApiException ce) {
					CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
				} catch (RallarelApiMethodException ce) {
					CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
				}
			}
		}

		return Collections.unmodifiableMap(serverFolderUiCache);
	}

	public void flushScServerOperatingSystemHash() {
		synchronized (serverOperatingSystemUiCache) {
			lastServerOperatingSystemTime = 0;
		}
	}

	public Map<Long, ScServerOperatingSystemUi> getScServerOperatingSystemHash() {
		synchronized (serverOperatingSystemUiCache) {
			// Operating systems are loaded once and kept until flushed
			if (!(lastServerOperatingSystemTime > 0)) {
				if (scService.isScAvailable()) {
					final StorageCenter sc = scService.getSc().getApiObject();
					try {
						final ScServerOperatingSystem[] serverOperatingSystemList = sc.getServerOperatingSystemList(ConnectionManager.getService());

						// Set to 1 rather than the current time, since only "greater than zero"
						// matters for this map.
						lastServerOperatingSystemTime = 1;
						CmlApiScUiObject.createAttributeHashmap(ScServerOperatingSystemUi.class, serverOperatingSystemUiCache, serverOperatingSystemList, ScServerOperatingSystem.gIndex, scService);
					} catch (RallarelApiException ce) {
						CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
					} catch (RallarelApiMethodException ce) {
						CmlUiUtil.showExceptionDialog(ce, sc.getSerialNumber());
					}
				}
			}
		}

		return Collections.unmodifiableMap(serverOperatingSystemUiCache);
	}
}
