/*
 * Samples cumulative I/O counters from one storage center, turns consecutive samples into
 * per-second rates, rolls those rates up into parent objects and system totals, and appends each
 * result as a CSV row to a per-object file in a cache directory named by serial number.
 * setStoragecCenter must run first, because it sets the serial number and directory that every
 * file name and API request uses. gatherInformation drives one sampling round across volumes,
 * disks, servers, controllers and fault domains. The interface getters read the files back,
 * keeping rows newer than minTime, and checkFiles rewrites the files to drop older rows.
 */
package com.rallarel.client.storagecenter.tabs.io;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.ScObjectTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortType;
import com.rallarel.api.objects.storagecenter.ScControllerPortTypeIoUsage;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskIoUsage;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.api.objects.storagecenter.ScRawIoUsageValues;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerIoUsage;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageProfileIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.DebugLogger;
import com.rallarel.common.util.DateUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.util.CmlUiUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each category's first round only loads its lookup maps from storageCenter and primes the rate
 * calculators. No rows are written in that round, so readers see rows only from the second round
 * on. One lock object per category serializes reads and writes of that category's files.
 */
public class ScChartingIoManager implements ScIoManager {

	/**
	 * Index parts of the file names that hold fault-domain totals: all front-end ports, Fibre
	 * Channel (including FCoE), iSCSI and front-end SAS. getFaultDomainStats writes these files
	 * and the four matching getters read them, so writer and reader must use the same constant,
	 * and the four must stay distinct from each other.
	 */
	private static final long FAULT_DOMAIN_NODE_STATS_INDEX = Long.MAX_VALUE - 2;
	private static final long FC_FAULT_DOMAIN_NODE_STATS_INDEX = Long.MAX_VALUE;
	private static final long ISCSI_FAULT_DOMAIN_NODE_STATS_INDEX = Long.MAX_VALUE - 1;
	private static final long SAS_FAULT_DOMAIN_NODE_STATS_INDEX = Long.MAX_VALUE - 3;
	
	/**
	 * Set by setStoragecCenter; supplies the lookup maps for each category's first round and the
	 * serial number used in debug log names.
	 */
	private StorageCenterService storageCenter = null;
	/**
	 * Serial number used in the directory path, in every file name and in every raw-value request;
	 * stays 0 until setStoragecCenter runs.
	 */
	private long systemSN = 0;
	/**
	 * Shared parent of every instance's directory; cleanUpFolders deletes it as a whole.
	 */
	public static final String reportingFolder = Client.USER_HOME_DIR + "chartcache";
	/**
	 * Per-instance folder reportingFolder/<serial>; stays null until setStoragecCenter sets it,
	 * which must happen before any file is read or written.
	 */
	private String reportDirectory = null;
	/**
	 * Static, so directory setup is serialized across all instances that share reportingFolder,
	 * even though the field it guards belongs to one instance.
	 */
	private static final Object directoryLock = new Object();
	/**
	 * Each lock here guards the files of one category. The gather method that writes a file,
	 * gatherStatsFromFile and updateStats must all take the same lock for a given file prefix, so
	 * a rewrite by checkFiles cannot lose a row appended at the same moment. controllerLock covers
	 * port, port-type and controller files; serverLock covers server, HBA and server-folder files;
	 * diskLock covers disk and disk-class files; volumeLock covers volume and volume-folder files.
	 */
	private final Object volumeLock = new Object();
	private final Object systemLock = new Object();
	private final Object serverLock = new Object();
	private final Object diskLock = new Object();
	private final Object faultDomainLock = new Object();
	private final Object controllerLock = new Object();
	private final Object storageProfileLock = new Object();
	
	//This is how much data to keep measured in milliseconds.
	private long timeToKeep = 15 * 1000;	//15 seconds
	/**
	 * Cutoff in epoch milliseconds, first computed at construction. Rows with an earlier time are
	 * dropped on read and on rewrite. gatherInformation and setTimeToKeep recompute it: for
	 * example, a round at 100000 ms with timeToKeep 15000 gives 85000.
	 */
	private long minTime = new Date(System.currentTimeMillis() - timeToKeep).getTime();
	
	/**
	 * Stays null until turnDebugLoggingOn runs. Every debug line checks for null first, so
	 * charting works without a logger.
	 */
	private DebugLogger logger;
	
	/**
	 * Only the first call on an instance prepares the directory: it deletes any existing folder
	 * for this serial, which discards earlier rows, and then recreates it. Later calls skip that
	 * step because reportDirectory is already set, but they still replace storageCenter and
	 * systemSN.
	 */
	public void setStoragecCenter(StorageCenterService storagecCenter) {
		this.storageCenter = storagecCenter;
		systemSN = storagecCenter.getSN();
		if (logger != null) logger.logMessage("Start Charting on Storage Center [SN: " + storagecCenter.getScSerialNumber() 
						+ "] [Name: " + storagecCenter.getSc().getApiObject().getName() + "]");
		
		synchronized (directoryLock) {
			if (reportDirectory == null) {
				
				
				reportDirectory = reportingFolder + File.separatorChar + systemSN;
				// Delete and create are retried once a second. After the tenth failure the error
				// is logged and setup goes on, with reportDirectory pointing at a folder that may
				// not exist; addStatsToFile calls mkdirs before each write.
				int count = 0;
				while (true) {
					try {
						Util.deleteDirectory(reportDirectory);
						Util.createDir(reportDirectory);
						if (logger != null) logger.logMessage("Create Reporting Directry [" + reportDirectory + "]");
						break;
					} catch (Exception ex) {
						count++;
						Util.sleepInSeconds(1);
						if (count >= 10) {
							ClientLoggingUtil.logMessage("Error Creating Directory: " + reportDirectory);
							if (logger != null) {
								logger.logMessage("Error Creating Directory: " + reportDirectory);
								logger.logException(ex);
							}
							break;
						}
					}
				}
			}
			
			// Runs on every call, inside directoryLock, so the marker file exists even when the
			// directory was set up by an earlier call.
			makeSureFileExists(makeSystemFileName());
		}
	}

	@Override
	public void turnDebugLoggingOn() {
		// Reads storageCenter to build the log names, so this must be called after
		// setStoragecCenter. One logger is created per instance, and later calls keep it.
		if (logger == null) {
			logger = new DebugLogger("Charting_" + storageCenter.getScSerialNumber(), "charting_" + storageCenter.getScSerialNumber());
		}
	}
	/**********************************************************************************************
	 * Update Statistics from file
	 */
	@SuppressWarnings("unchecked")
	private <T extends RallarelEmApiBaseStorageCenterObject> void updateStats(Class<T> objClass, Object fileGetLock, String fileName, DateTimeApiAttribute attr, RallarelApiAttribute<?>[] attrList) {
		// Rewrites a file in place, keeping only rows at or after minTime. The lock is held from
		// the read to the write, so an append by a gather method cannot land between them and be
		// overwritten. A missing file (null text) is left alone. When every row is old, an empty
		// file is written rather than deleted.
		synchronized (fileGetLock) {
			String objStr = Util.fileToString(reportDirectory + File.separatorChar + fileName);
			if (objStr == null) return;
			// Accepts both CRLF, written by the rewrite below, and the platform line separator
			// that addStatsToFile writes through newLine.
			String[] lines = objStr.split("\\r?\\n");
			// Drops the reference to the whole file text so it can be collected while the lines
			// are parsed.
			objStr = null;
			ArrayList<T> objectList = new ArrayList<>(lines.length);
			for (String data : lines) {
				T apiObj;
				try {
					// Each row becomes a fresh instance built by the no-argument constructor. If
					// reflection fails, the stack trace is printed and that row is left out, so it
					// disappears from the file on rewrite.
					apiObj = objClass.newInstance();
					apiObj.parseAttributesCsv(attrList, data);
					objectList.add(apiObj);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			
			StringBuilder fileOutput = new StringBuilder();
			for (T obj : objectList) {
				// Reads the row's time attribute as text and parses it; a row exactly at minTime
				// is kept.
				if (attr.parseString(obj.getStringDirect(attr.getName())).getTime() >= minTime) {
					fileOutput.append(obj.createCsvData(attrList)).append("\r\n");
				}
			}
			// Replaces the whole file with the surviving rows, each ending in CRLF.
			Util.stringToFile(fileOutput.toString(), reportDirectory + File.separatorChar + fileName);
		}
	}
	/**********************************************************************************************
	 * Gather Statistics from a File
	 */
	@SuppressWarnings("unchecked")
	private <T extends RallarelEmApiBaseStorageCenterObject> T[] gatherStatsFromFile(Class<T> objClass, Object fileGetLock, String name, long index, DateTimeApiAttribute attr, RallarelApiAttribute<?>[] attrList) {
		// Returns the rows of one object's file that are not older than minTime, as a typed array,
		// without changing the file; trimming is left to checkFiles. Only the read is locked,
		// because parsing and filtering work on a private copy of the text. A missing file yields
		// an empty array, never null.
		String fileName = makeFileName(name, index);
		if (logger != null) logger.logMessage("Gather Stats for File [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "] [MinTime: " + DateUtil.dateToLocalStr(new Date(minTime)) + "]");
		String objStr;
		synchronized (fileGetLock) {
			objStr = Util.fileToString(reportDirectory + File.separatorChar + fileName);	
		}
		
		if (objStr == null) {
			if (logger != null) logger.logMessage("\t\tNo Stats Found [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "]");
			// Array.newInstance builds a real T[] from the class at run time, which plain generic
			// array creation cannot do.
			return (T[]) Array.newInstance(objClass, 0);
		}
		String[] lines = objStr.split("\\r?\\n");
		objStr = null;
		if (logger != null) logger.logMessage("\t\tNumber of Lines Found [Count: " + lines.length + "] [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "]");
		ArrayList<T> objectList = new ArrayList<>(lines.length);
		for (String data : lines) {
			T apiObj;
			try {
				apiObj = objClass.newInstance();
				apiObj.parseAttributesCsv(attrList, data);
				objectList.add(apiObj);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		ArrayList<T> newList = new ArrayList<>();
		for (T obj : objectList) {
			// Uses the same cutoff as updateStats, so a reader between checkFiles passes still
			// sees no rows older than the window.
			if (attr.parseString(obj.getStringDirect(attr.getName())).getTime() >= minTime) {
				newList.add(obj);
			}
		}
		
		// Copies the kept rows into an array sized exactly to their count.
		T[] objList = (T[]) Array.newInstance(objClass, newList.size());
		int i = 0;
		for (T obj : newList) {
			objList[i++] = obj;
		}
		if (logger != null) logger.logMessage("\t\tFinal Cutdown return list [Count: " + objList.length + "] [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "]");
		return objList;
	}
	
	/**
	 * Deletes the shared root folder of all instances, unless Util.isFileModified reports a change
	 * within the last 60000 ms (1 * 60 * 1000); in that case it only logs and leaves the folder.
	 * Exceptions are retried with sleeps of 1, 2, … 10 seconds, 55 seconds in all, before it logs
	 * and gives up.
	 */
	public static void cleanUpFolders() {
		int count = 0;
		while (true) {
			try {
				if (Util.isFileModified(reportingFolder, 1 * 60 * 1000)) {
					ClientLoggingUtil.logMessage("Unable to delete reporting directory for Storage Center as it's still in use.");
				} else {
					Util.deleteDirectory(reportingFolder);
				}
				break;
			} catch (Exception ex) {
				count++;
				Util.sleepInSeconds(count);
				if (count >= 10) {
					ClientLoggingUtil.logMessage("Error Creating Directory: " + reportingFolder);
					break;
				}
			}
		}
	}
	
	/**********************************************************************************************
	 * Gather Statistics from a File
	 */
	@Override
	public StorageCenterIoUsage[] getStorageCenterStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Reads the system row that gatherInformation writes at index 0. That row is written only
		// when both the volume round and the disk round succeed, and it carries the front-end
		// totals, back-end totals and pending I/O.
		return gatherStatsFromFile(StorageCenterIoUsage.class, systemLock, "StorageCenterIoUsage", 0, StorageCenterIoUsage.gTime, StorageCenterIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScVolumeFolderIoUsage[] getStorageCenterVolumeStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Index 0 holds the system-wide volume total written by getVolumeStats. The folder loop
		// there skips folder 0, so no second row for the same time lands in this file.
		return gatherStatsFromFile(ScVolumeFolderIoUsage.class, volumeLock, "ScVolumeFolderIoUsage", 0, ScVolumeFolderIoUsage.gTime, ScVolumeFolderIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScServerFolderIoUsage[] getStorageCenterServerStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Index 0 holds the total for HBAs whose server is known and is not typed
		// RemoteStorageCenter.
		return gatherStatsFromFile(ScServerFolderIoUsage.class, serverLock, "ScServerFolderIoUsage", 0, ScServerFolderIoUsage.gTime, ScServerFolderIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScServerFolderIoUsage[] getStorageCenterRemoteStorageCenterStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Index -1 holds the total for HBAs on servers typed RemoteStorageCenter, kept apart from
		// the index-0 total.
		return gatherStatsFromFile(ScServerFolderIoUsage.class, serverLock, "ScServerFolderIoUsage", -1, ScServerFolderIoUsage.gTime, ScServerFolderIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScDiskClassIoUsage[] getStorageCenterDiskStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Index 0 holds the sum over every known disk, written by getDiskStats before the
		// per-class files.
		return gatherStatsFromFile(ScDiskClassIoUsage.class, diskLock, "ScDiskClassIoUsage", 0, ScDiskClassIoUsage.gTime, ScDiskClassIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScFaultDomainIoUsage[] getStorageCenterFaultDomainStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Reads the all-port total, which sums every port that passes getFaultDomainStats's
		// transport filter and is matched to a known fault domain.
		return gatherStatsFromFile(ScFaultDomainIoUsage.class, faultDomainLock, "ScFaultDomainIoUsage", FAULT_DOMAIN_NODE_STATS_INDEX, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScControllerIoUsage[] getStorageCenterControllerStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Index 0 holds the sum over every port sampled in getControllerStats.
		return gatherStatsFromFile(ScControllerIoUsage.class, controllerLock, "ScControllerIoUsage", 0, ScControllerIoUsage.gTime, ScControllerIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScStorageProfileIoUsage[] getStorageCenterStorageProfileStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Index 0 holds the sum over every sampled volume, including volumes matched to no
		// profile.
		return gatherStatsFromFile(ScStorageProfileIoUsage.class, storageProfileLock, "ScStorageProfileIoUsage", 0, ScStorageProfileIoUsage.gTime, ScStorageProfileIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScStorageProfileIoUsage[] getStorageProfileStats(ScStorageProfile obj, ScAbstractIoPanel ioPanel) {
		// The per-object getters below read the file named by the object's own index, which is the
		// same index the gather methods use when writing it.
		return gatherStatsFromFile(ScStorageProfileIoUsage.class, storageProfileLock, "ScStorageProfileIoUsage", obj.getIndex(), ScStorageProfileIoUsage.gTime, ScStorageProfileIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScVolumeFolderIoUsage[] getVolumeFolderStats(ScVolumeFolder obj, ScAbstractIoPanel ioPanel) {
		return gatherStatsFromFile(ScVolumeFolderIoUsage.class, volumeLock, "ScVolumeFolderIoUsage", obj.getIndex(), ScVolumeFolderIoUsage.gTime, ScVolumeFolderIoUsage.getAttributeListStatic());
	}

	@Override
	public ScVolumeIoUsage[] getVolumeStats(ScVolume obj, ScAbstractIoPanel ioPanel) {
		return gatherStatsFromFile(ScVolumeIoUsage.class, volumeLock, "ScVolumeIoUsage", obj.getIndex(), ScVolumeIoUsage.gTime, ScVolumeIoUsage.getAttributeListStatic());
	}

	@Override
	public ScServerFolderIoUsage[] getServerFolderStats(ScServerFolder obj, ScAbstractIoPanel ioPanel) {
		return gatherStatsFromFile(ScServerFolderIoUsage.class, serverLock, "ScServerFolderIoUsage", obj.getIndex(), ScServerFolderIoUsage.gTime, ScServerFolderIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScServerIoUsage[] getServerStats(ScServer obj, ScAbstractIoPanel ioPanel) {
		return gatherStatsFromFile(ScServerIoUsage.class, serverLock, "ScServerIoUsage", obj.getIndex(), ScServerIoUsage.gTime, ScServerIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScServerHbaIoUsage[] getServerHbaStats(ScServerHba obj, ScAbstractIoPanel ioPanel) {
		// HBA files are keyed by serverIndex * 1000 + index: server 12, HBA 3 gives 12003.
		// getServerStats looks HBAs up with this composite and names their files by the raw
		// sample's object index, so the two must agree. The scheme keeps keys apart only while HBA
		// indexes stay below 1000.
		return gatherStatsFromFile(ScServerHbaIoUsage.class, serverLock, "ScServerHbaIoUsage", obj.getServerIndex() * 1000L + obj.getIndex(), ScServerHbaIoUsage.gTime, ScServerHbaIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScFaultDomainIoUsage[] getFaultDomainStats(ScFaultDomain obj, ScAbstractIoPanel ioPanel) {
		// Reads one domain's file. Each port contributes only to the first domain in its list.
		return gatherStatsFromFile(ScFaultDomainIoUsage.class, faultDomainLock, "ScFaultDomainIoUsage", obj.getIndex(), ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScFaultDomainIoUsage[] getFibreChannelFaultDomainStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Fibre Channel total; FCoE ports are counted here too.
		return gatherStatsFromFile(ScFaultDomainIoUsage.class, faultDomainLock, "ScFaultDomainIoUsage", FC_FAULT_DOMAIN_NODE_STATS_INDEX, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScFaultDomainIoUsage[] getIscsiFaultDomainStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		return gatherStatsFromFile(ScFaultDomainIoUsage.class, faultDomainLock, "ScFaultDomainIoUsage", ISCSI_FAULT_DOMAIN_NODE_STATS_INDEX, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScFaultDomainIoUsage[] getSasFaultDomainStats(StorageCenter obj, ScAbstractIoPanel ioPanel) {
		// Only SAS ports with a front-end purpose reach this total; other SAS ports are filtered
		// out before any calculation.
		return gatherStatsFromFile(ScFaultDomainIoUsage.class, faultDomainLock, "ScFaultDomainIoUsage", SAS_FAULT_DOMAIN_NODE_STATS_INDEX, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScControllerIoUsage[] getControllerStats(ScController obj, ScAbstractIoPanel ioPanel) {
		// Controller rows also carry CPU and memory percentages, copied from the controller
		// samples.
		return gatherStatsFromFile(ScControllerIoUsage.class, controllerLock, "ScControllerIoUsage", obj.getIndex(), ScControllerIoUsage.gTime, ScControllerIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScControllerPortIoUsage[] getControllerPortStats(ScControllerPort obj, ScAbstractIoPanel ioPanel) {
		// A port's row includes its own traffic plus the traffic of every port whose parent index
		// names it.
		return gatherStatsFromFile(ScControllerPortIoUsage.class, controllerLock, "ScControllerPortIoUsage", obj.getIndex(), ScControllerPortIoUsage.gTime, ScControllerPortIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScControllerPortTypeIoUsage[] getControllerPortTypeStats(ScControllerPortType obj, ScAbstractIoPanel ioPanel) {
		// Sum over every sampled port of this type.
		return gatherStatsFromFile(ScControllerPortTypeIoUsage.class, controllerLock, "ScControllerPortTypeIoUsage", obj.getIndex(), ScControllerPortTypeIoUsage.gTime, ScControllerPortTypeIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScDiskClassIoUsage[] getDiskClassStats(ScDiskClass obj, ScAbstractIoPanel ioPanel) {
		// Sum over the disks of this class, including their pending I/O.
		return gatherStatsFromFile(ScDiskClassIoUsage.class, diskLock, "ScDiskClassIoUsage", obj.getIndex(), ScDiskClassIoUsage.gTime, ScDiskClassIoUsage.getAttributeListStatic());
	}
	
	@Override
	public ScDiskIoUsage[] getDiskStats(ScDisk obj, ScAbstractIoPanel ioPanel) {
		// Per-disk row, written each round as soon as the disk's rates are available, carrying
		// that disk's own pending-I/O count.
		return gatherStatsFromFile(ScDiskIoUsage.class, diskLock, "ScDiskIoUsage", obj.getIndex(), ScDiskIoUsage.gTime, ScDiskIoUsage.getAttributeListStatic());
	}
	
	/**********************************************************************************************
	 * Raw IO stats Section
	 */
	private static class RawIoCalculator {
		long readKbsPerSec = 0;
		long writeKbsPerSec = 0;
		long totalKbsPerSec = 0;
		long readIosPerSec = 0;
		long writeIosPerSec = 0;
		long totalIosPerSec = 0;
		long readLatencyAvg = 0;
		long writeLatencyAvg = 0;
		long xferLatencyAvg = 0;
		long avgIoSize = 0;

		/**
		 * True only after a sample that follows an earlier one by a positive time gap and in which
		 * no used counter went backwards.
		 */
		boolean beenSet = false;

		/**
		 * Baseline for the next delta. It is replaced on every later call, including rejected
		 * ones, so after a counter reset the next delta is measured from the new value.
		 */
		private ScRawIoUsageValues lastValue = null;
		
		void setValues(ScRawIoUsageValues value) {
			if (lastValue == null) {
				lastValue = value;
				return;
			}
			
			// Platform times are subtracted and used directly as the divisor for per-second rates.
			// Example: a read counter of 1000 at time 100 and 1600 at time 105 gives a delta of
			// 600 over 5, which is 120 reads per second.
			long secondsDifference = value.getPlatformTime() - lastValue.getPlatformTime();
			if (secondsDifference <= 0) {
				// No time has passed since the last sample; keep it as the new base and report nothing.
				beenSet = false;
				lastValue = value;
				return;
			}
			beenSet = true;

			// Deltas are taken as doubles so the divisions below keep fractions until the final
			// truncation to long.
			double readios = value.getReadIos() - lastValue.getReadIos();
			double writeios = value.getWriteIos() - lastValue.getWriteIos();
			double readkbs = value.getReadKBs() - lastValue.getReadKBs();
			double writekbs = value.getWriteKBs() - lastValue.getWriteKBs();

			double readlatency = value.getReadLatency() - lastValue.getReadLatency();
			double writelatency = value.getWriteLatency() - lastValue.getWriteLatency();
			double xferlatency = value.getXferLatency() - lastValue.getXferLatency();

			readIosPerSec = getDifference(readios, secondsDifference, value.getReadIos());
			writeIosPerSec = getDifference(writeios, secondsDifference, value.getWriteIos());

			// Totals are sums of already truncated parts: 120.9 reads and 30.9 writes per second
			// give 120 + 30 = 150, not 151.
			totalIosPerSec = readIosPerSec + writeIosPerSec;

			readKbsPerSec = getDifference(readkbs, secondsDifference, value.getReadKBs());
			writeKbsPerSec = getDifference(writekbs, secondsDifference, value.getWriteKBs());

			totalKbsPerSec = readKbsPerSec + writeKbsPerSec;

			// Latency averages divide the growth of the latency counter by the growth of the
			// operation count, not by time: a growth of 30000 over 600 reads gives 50 per read.
			// They are forced to 0 when fewer than one operation per second occurred, which also
			// avoids dividing by a zero delta.
			readLatencyAvg = readIosPerSec < 1 ? 0 : getDifference(readlatency, readios, value.getReadLatency());
			writeLatencyAvg = writeIosPerSec < 1 ? 0 : getDifference(writelatency, writeios, value.getWriteLatency());
			// Transfer latency uses the write count as its divisor and the write rate as its
			// guard.
			xferLatencyAvg = writeIosPerSec < 1 ? 0 : getDifference(xferlatency, writeios, value.getXferLatency());

			// Integer division of truncated rates: 4096 KB/s over 100 IO/s gives 40, not 40.96.
			avgIoSize = totalIosPerSec == 0 ? 0 : (totalKbsPerSec / totalIosPerSec);

			lastValue = value;
		}

		/**
		 * Clearing beenSet while the other deltas are still computed means one backwards counter
		 * discards the whole sample for that object. The next call then measures from this sample.
		 */
		private long getDifference(double ioValue, double divideBy, double originalValue) {
			if (ioValue < 0.0) {
				// Counter went backwards: use the raw value and mark this sample as not usable
				beenSet = false;
			}
			long retValue = ioValue >= 0.0 ? (long) (ioValue / divideBy) : (long) (originalValue / divideBy);
			// Java narrows positive infinity, and doubles beyond the long range, to
			// Long.MAX_VALUE; NaN narrows to 0. For example, a nonzero latency growth divided by a
			// zero write-count growth gives infinity. In both cases the method returns 0.
			if (retValue == Long.MAX_VALUE) {
				// The conversion saturated; report no value
				return 0L;
			}
			return retValue;
		}

	}
	
	/**
	 * One calculator per raw object index, kept for the life of the instance. Each category has
	 * its own map. getControllerStats and getFaultDomainStats both sample controller ports, and a
	 * shared calculator would see the same sample time twice in one round, giving a zero gap and
	 * no rates.
	 */
	private final HashMap<Long, RawIoCalculator> volumeCalcHash = new HashMap<>(); 
	private final HashMap<Long, RawIoCalculator> diskCalcHash = new HashMap<>();
	private final HashMap<Long, RawIoCalculator> serverCalcHash = new HashMap<>();
	private final HashMap<Long, RawIoCalculator> controllerCalcHash = new HashMap<>();
	private final HashMap<Long, RawIoCalculator> faultDomainCalcHash = new HashMap<>();
	
	/**
	 * These lookup maps are loaded from storageCenter in each category's first round and never
	 * refreshed, so objects created afterwards have no entry and their samples are skipped. A null
	 * map also marks a category's first round. controllerPortHash2 is a separate copy so the
	 * fault-domain round detects its own first pass independently of getControllerStats.
	 */
	private Map<Long, ScControllerPortUi> controllerPortHash2;
	private Map<Long, ScFaultDomainUi> faultDomainHash;
	private Map<Long, ScControllerPortUi> controllerPortHash;
	private Map<Long, ScControllerPortTypeUi> controllerPortTypeHash;
	private Map<Long, ScControllerUi> controllerHash;
	private Map<Long, ScServerHbaUi> serverHbaHash;
	private Map<Long, ScServerUi> serverHash;
	private Map<Long, ScServerFolderUi> serverFolderHash;
	private Map<Long, ScDiskUi> diskHash;
	private Map<Long, ScDiskClassUi> diskClassHash;
	private Map<Long, ScVolumeUi> volHash;
	private Map<Long, ScVolumeFolderUi> volFolderHash;
	private Map<Long, ScStorageProfileUi> storageProfileHash;
	/**
	 * Maps each history index listed by a storage profile to that profile, so each volume is
	 * matched through its own history index. If two profiles list the same index, the profile
	 * visited last wins.
	 */
	private Map<Long, ScStorageProfileUi> historyToProfileHash;
	
	/**
	 * Samples controller ports, keeps front-end traffic only, and adds each port's rates to the
	 * first fault domain it belongs to, to one per-transport total and to an all-port total.
	 * Counts and throughputs are summed, latencies keep the highest value seen, and KB per IO is
	 * recomputed from the running sums after each addition. Example: ports at 100 and 300 IOPS
	 * with read latencies 5 and 8 give 400 IOPS and a latency of 8.
	 */
	private void getFaultDomainStats(Date time) {
		try {
			ScRawIoUsageValues[] controllerStats = ScRawIoUsageValues.runGetRawValues(ConnectionManager.getService(), ScObjectTypeEnum.ControllerPort, systemSN);
			if (logger != null) logger.logMessage("Fault Domain RAW:\r\n" + RallarelApiObject.toShowList(controllerStats));
			boolean firstAdd = false;
			// The first round loads the port and domain maps and only primes the calculators; the
			// !firstAdd check below then skips every write.
			if (controllerPortHash2 == null) {
				synchronized (faultDomainLock) {
					controllerPortHash2 = storageCenter.getScControllerPortHash();
					faultDomainHash = storageCenter.getScFaultDomainHash();
					firstAdd = true;
				}
			}
			// Fresh zeroed records are built each round for every known domain, so a domain with
			// no traffic still gets a row of zeros.
			HashMap<Long, ScFaultDomainIoUsage> faultDomainIoHash = new HashMap<>();
			for (ScFaultDomainUi ui : faultDomainHash.values()) {
				ScFaultDomainIoUsage ioUsage = new ScFaultDomainIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				faultDomainIoHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			ScFaultDomainIoUsage sysIoUsage = new ScFaultDomainIoUsage();
			sysIoUsage.setScSerialNumber(systemSN);
			sysIoUsage.setTime(time);
			ScFaultDomainIoUsage fcIoUsage = new ScFaultDomainIoUsage();
			fcIoUsage.setScSerialNumber(systemSN);
			fcIoUsage.setTime(time);
			ScFaultDomainIoUsage iscsiIoUsage = new ScFaultDomainIoUsage();
			iscsiIoUsage.setScSerialNumber(systemSN);
			iscsiIoUsage.setTime(time);
			ScFaultDomainIoUsage sasIoUsage = new ScFaultDomainIoUsage();
			sasIoUsage.setScSerialNumber(systemSN);
			sasIoUsage.setTime(time);
			
			// A port is skipped when it is unknown, when its transport is unavailable or Ethernet,
			// or when it is SAS without a front-end purpose. Skipped ports never reach a
			// calculator, so they keep no baseline.
			for (ScRawIoUsageValues port : controllerStats) {
				ScControllerPortUi obj = controllerPortHash2.get(port.getObjectIndex());
				if (obj == null 
						|| obj.getApiObject().getTransportType() == TransportTypeEnum.NotAvailable 
						|| obj.getApiObject().getTransportType() == TransportTypeEnum.Ethernet
						|| (obj.getApiObject().getTransportType() == TransportTypeEnum.Sas 
							&& obj.getApiObject().getPurpose() != ControllerPortPurposeEnum.FrontEnd
							&& obj.getApiObject().getPurpose() != ControllerPortPurposeEnum.FrontEndPrimary
							&& obj.getApiObject().getPurpose() != ControllerPortPurposeEnum.FrontEndReserved)) continue;

				RawIoCalculator calc = setScRawIoUsageValues(port, faultDomainCalcHash);
				if (calc != null) {
					// Domain membership is requested for each kept port on every round, not
					// cached.
					ScFaultDomain[] fdList = obj.getApiObject().getFaultDomainList(ConnectionManager.getService());
					if (fdList != null && fdList.length != 0) {
						// Only the first listed domain is used, so a port that belongs to several
						// domains counts once.
						Long portsFaultDomainIndex = fdList[0].getIndex();
						
						ScFaultDomainUi faultDomain = faultDomainHash.get(portsFaultDomainIndex);
						
						// The transport totals and the all-port total are updated only inside this
						// block. A port whose domain is missing from the map therefore adds to no
						// total at all.
						ScFaultDomainIoUsage io = faultDomain == null ? null : faultDomainIoHash.get(faultDomain.getApiObject().getIndex());
						if (io != null) {
							io.setReadIops(io.getReadIops() + calc.readIosPerSec);
							io.setWriteIops(io.getWriteIops() + calc.writeIosPerSec);
							io.setTotalIops(io.getTotalIops() + calc.totalIosPerSec);
							io.setReadKbPerSecond(io.getReadKbPerSecond() + calc.readKbsPerSec);
							io.setWriteKbPerSecond(io.getWriteKbPerSecond() + calc.writeKbsPerSec);
							io.setTotalKbPerSecond(io.getTotalKbPerSecond() + calc.totalKbsPerSec);
							io.setReadLatency(io.getReadLatency() > calc.readLatencyAvg ? io.getReadLatency() : calc.readLatencyAvg);
							io.setWriteLatency(io.getWriteLatency() > calc.writeLatencyAvg ? io.getWriteLatency() : calc.writeLatencyAvg);
							io.setAverageKbPerIo(io.getTotalIops() == 0 ? 0 : io.getTotalKbPerSecond() / io.getTotalIops());
							
							// Exactly one transport total receives the port; FCoE is grouped with
							// Fibre Channel.
							if (obj.getApiObject().getTransportType() == TransportTypeEnum.Iscsi) {
								iscsiIoUsage.setReadIops(iscsiIoUsage.getReadIops() + calc.readIosPerSec);
								iscsiIoUsage.setWriteIops(iscsiIoUsage.getWriteIops() + calc.writeIosPerSec);
								iscsiIoUsage.setTotalIops(iscsiIoUsage.getTotalIops() + calc.totalIosPerSec);
								iscsiIoUsage.setReadKbPerSecond(iscsiIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
								iscsiIoUsage.setWriteKbPerSecond(iscsiIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
								iscsiIoUsage.setTotalKbPerSecond(iscsiIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
								iscsiIoUsage.setReadLatency(iscsiIoUsage.getReadLatency() > calc.readLatencyAvg ? iscsiIoUsage.getReadLatency() : calc.readLatencyAvg);
								iscsiIoUsage.setWriteLatency(iscsiIoUsage.getWriteLatency() > calc.writeLatencyAvg ? iscsiIoUsage.getWriteLatency() : calc.writeLatencyAvg);
								iscsiIoUsage.setAverageKbPerIo(iscsiIoUsage.getTotalIops() == 0 ? 0 : iscsiIoUsage.getTotalKbPerSecond() / iscsiIoUsage.getTotalIops());
							} else if (obj.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel || obj.getApiObject().getTransportType() == TransportTypeEnum.FibreChannelOverEthernet) {
								fcIoUsage.setReadIops(fcIoUsage.getReadIops() + calc.readIosPerSec);
								fcIoUsage.setWriteIops(fcIoUsage.getWriteIops() + calc.writeIosPerSec);
								fcIoUsage.setTotalIops(fcIoUsage.getTotalIops() + calc.totalIosPerSec);
								fcIoUsage.setReadKbPerSecond(fcIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
								fcIoUsage.setWriteKbPerSecond(fcIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
								fcIoUsage.setTotalKbPerSecond(fcIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
								fcIoUsage.setReadLatency(fcIoUsage.getReadLatency() > calc.readLatencyAvg ? fcIoUsage.getReadLatency() : calc.readLatencyAvg);
								fcIoUsage.setWriteLatency(fcIoUsage.getWriteLatency() > calc.writeLatencyAvg ? fcIoUsage.getWriteLatency() : calc.writeLatencyAvg);
								fcIoUsage.setAverageKbPerIo(fcIoUsage.getTotalIops() == 0 ? 0 : fcIoUsage.getTotalKbPerSecond() / fcIoUsage.getTotalIops());
							} else if (obj.getApiObject().getTransportType() == TransportTypeEnum.Sas) {
								sasIoUsage.setReadIops(sasIoUsage.getReadIops() + calc.readIosPerSec);
								sasIoUsage.setWriteIops(sasIoUsage.getWriteIops() + calc.writeIosPerSec);
								sasIoUsage.setTotalIops(sasIoUsage.getTotalIops() + calc.totalIosPerSec);
								sasIoUsage.setReadKbPerSecond(sasIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
								sasIoUsage.setWriteKbPerSecond(sasIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
								sasIoUsage.setTotalKbPerSecond(sasIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
								sasIoUsage.setReadLatency(sasIoUsage.getReadLatency() > calc.readLatencyAvg ? sasIoUsage.getReadLatency() : calc.readLatencyAvg);
								sasIoUsage.setWriteLatency(sasIoUsage.getWriteLatency() > calc.writeLatencyAvg ? sasIoUsage.getWriteLatency() : calc.writeLatencyAvg);
								sasIoUsage.setAverageKbPerIo(sasIoUsage.getTotalIops() == 0 ? 0 : sasIoUsage.getTotalKbPerSecond() / sasIoUsage.getTotalIops());
							} else {
								// Transports outside these three are logged on every round and
								// left out of the transport totals, but they still count in the
								// all-port total below.
								ClientLoggingUtil.logMessage("Not Gathering information for port with unknown transport type [Name: " + obj.getApiObject().getName() 
										+ "] [Type: " + obj.getApiObject().getTransportType().getUiString() + "]");
							}
							
							sysIoUsage.setReadIops(sysIoUsage.getReadIops() + calc.readIosPerSec);
							sysIoUsage.setWriteIops(sysIoUsage.getWriteIops() + calc.writeIosPerSec);
							sysIoUsage.setTotalIops(sysIoUsage.getTotalIops() + calc.totalIosPerSec);
							sysIoUsage.setReadKbPerSecond(sysIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
							sysIoUsage.setWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
							sysIoUsage.setTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
							sysIoUsage.setReadLatency(sysIoUsage.getReadLatency() > calc.readLatencyAvg ? sysIoUsage.getReadLatency() : calc.readLatencyAvg);
							sysIoUsage.setWriteLatency(sysIoUsage.getWriteLatency() > calc.writeLatencyAvg ? sysIoUsage.getWriteLatency() : calc.writeLatencyAvg);
							sysIoUsage.setAverageKbPerIo(sysIoUsage.getTotalIops() == 0 ? 0 : sysIoUsage.getTotalKbPerSecond() / sysIoUsage.getTotalIops());
						}
					}
				}
			}
			
			// The lock is held across all five kinds of writes, so readers of these files wait
			// until all of this round's rows are appended.
			if (!firstAdd) {
				synchronized (faultDomainLock) {
					for (ScFaultDomainIoUsage ioUsage : faultDomainIoHash.values()) {
						addStatsToFile(makeFileName("ScFaultDomainIoUsage", ioUsage.getIndex()), ioUsage, ScFaultDomainIoUsage.getAttributeListStatic());
					}
					
					addStatsToFile(makeFileName("ScFaultDomainIoUsage", FAULT_DOMAIN_NODE_STATS_INDEX), sysIoUsage, ScFaultDomainIoUsage.getAttributeListStatic());
					addStatsToFile(makeFileName("ScFaultDomainIoUsage", FC_FAULT_DOMAIN_NODE_STATS_INDEX), fcIoUsage, ScFaultDomainIoUsage.getAttributeListStatic());
					addStatsToFile(makeFileName("ScFaultDomainIoUsage", ISCSI_FAULT_DOMAIN_NODE_STATS_INDEX), iscsiIoUsage, ScFaultDomainIoUsage.getAttributeListStatic());
					addStatsToFile(makeFileName("ScFaultDomainIoUsage", SAS_FAULT_DOMAIN_NODE_STATS_INDEX), sasIoUsage, ScFaultDomainIoUsage.getAttributeListStatic());
				}
			}
		} catch (RallarelApiMethodException e) {
			// An API failure shows a dialog and drops this category's writes for the round. The
			// exception does not reach gatherInformation, which carries on with the remaining
			// categories.
			CmlUiUtil.showExceptionDialog(e);
		}
	}
	
	/**
	 * Samples controller ports and controllers. Each port's rates are added to its own record, to
	 * its controller, to its port type, to the port named by its parent index, and to a system
	 * total. Counts add, latencies keep the maximum, and KB per IO is recomputed after each
	 * addition. CPU and memory percentages come from the controller samples, not from the ports.
	 */
	private void getControllerStats(Date time) {
		try {
			ScRawIoUsageValues[] controllerStats = ScRawIoUsageValues.runGetRawValues(ConnectionManager.getService(), ScObjectTypeEnum.ControllerPort, systemSN);
			ScRawIoUsageValues[] controllers = ScRawIoUsageValues.runGetRawValues(ConnectionManager.getService(), ScObjectTypeEnum.Controller, systemSN);
			if (logger != null) {
				logger.logMessage("Controller Port Stats RAW:\r\n" + RallarelApiObject.toShowList(controllerStats));
				logger.logMessage("Controller Stats RAW:\r\n" + RallarelApiObject.toShowList(controllers));
			}
			
			
			// A null controllerPortHash marks the first round, which loads the maps and writes
			// nothing.
			boolean firstAdd = false;
			if (controllerPortHash == null) {
				synchronized (controllerLock) {
					controllerPortHash = storageCenter.getScControllerPortHash();
					controllerHash = storageCenter.getScControllerHash();
					controllerPortTypeHash = storageCenter.getScControllerPortTypeHash();
					serverFolderHash = storageCenter.getScServerFolderHash();
					firstAdd = true;
				}
			}
			HashMap<Long, ScControllerIoUsage> controllerIoHash = new HashMap<>();
			for (ScControllerUi ui : controllerHash.values()) {
				ScControllerIoUsage ioUsage = new ScControllerIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				controllerIoHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			HashMap<Long, ScControllerPortTypeIoUsage> typeHash = new HashMap<>();
			for (ScControllerPortTypeUi ui : controllerPortTypeHash.values()) {
				ScControllerPortTypeIoUsage ioUsage = new ScControllerPortTypeIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				typeHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			// System total across all sampled ports. It is the only aggregate here that also keeps
			// the highest transfer latency, and it is written to the controller file with index 0.
			ScServerFolderIoUsage sysIoUsage = new ScServerFolderIoUsage();
			sysIoUsage.setScSerialNumber(systemSN);
			sysIoUsage.setTime(time);
			HashMap<Long, ScControllerPortIoUsage> portHash = new HashMap<>();
			for (ScControllerPortUi ui : controllerPortHash.values()) {
				ScControllerPortIoUsage ioUsage = new ScControllerPortIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				portHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			
			for (ScRawIoUsageValues port : controllerStats) {
				ScControllerPortUi obj = controllerPortHash.get(port.getObjectIndex());
				if (obj == null) continue;

				RawIoCalculator calc = setScRawIoUsageValues(port, controllerCalcHash);
				if (calc != null) {
					// The port's own record is added to rather than set, because child ports also
					// add into their parent's record further down.
					ScControllerPortIoUsage ioUsage = portHash.get(obj.getApiObject().getIndex());
					if (ioUsage != null) {
						ioUsage.setReadIops(ioUsage.getReadIops() + calc.readIosPerSec);
						ioUsage.setWriteIops(ioUsage.getWriteIops() + calc.writeIosPerSec);
						ioUsage.setTotalIops(ioUsage.getTotalIops() + calc.totalIosPerSec);
						ioUsage.setReadKbPerSecond(ioUsage.getReadKbPerSecond() + calc.readKbsPerSec);
						ioUsage.setWriteKbPerSecond(ioUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
						ioUsage.setTotalKbPerSecond(ioUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
						ioUsage.setReadLatency(ioUsage.getReadLatency() > calc.readLatencyAvg ? ioUsage.getReadLatency() : calc.readLatencyAvg);
						ioUsage.setWriteLatency(ioUsage.getWriteLatency() > calc.writeLatencyAvg ? ioUsage.getWriteLatency() : calc.writeLatencyAvg);
						ioUsage.setAverageKbPerIo(ioUsage.getTotalIops() == 0 ? 0 : ioUsage.getTotalKbPerSecond() / ioUsage.getTotalIops());

					}

					// The controller is found through the port's controller index. A port with no
					// matching controller still counts toward the type, parent and system totals.
					ScControllerUi controller = controllerHash.get(obj.getApiObject().getControllerIndex());

					ScControllerIoUsage io = controller == null ? null : controllerIoHash.get(controller.getApiObject().getIndex());
					if (io != null) {
						io.setReadIops(io.getReadIops() + calc.readIosPerSec);
						io.setWriteIops(io.getWriteIops() + calc.writeIosPerSec);
						io.setTotalIops(io.getTotalIops() + calc.totalIosPerSec);
						io.setReadKbPerSecond(io.getReadKbPerSecond() + calc.readKbsPerSec);
						io.setWriteKbPerSecond(io.getWriteKbPerSecond() + calc.writeKbsPerSec);
						io.setTotalKbPerSecond(io.getTotalKbPerSecond() + calc.totalKbsPerSec);
						io.setReadLatency(io.getReadLatency() > calc.readLatencyAvg ? io.getReadLatency() : calc.readLatencyAvg);
						io.setWriteLatency(io.getWriteLatency() > calc.writeLatencyAvg ? io.getWriteLatency() : calc.writeLatencyAvg);
						io.setAverageKbPerIo(io.getTotalIops() == 0 ? 0 : io.getTotalKbPerSecond() / io.getTotalIops());
						if (controller != null) {
							// All controller samples are scanned for every port, so the CPU and
							// memory values are written again with the same numbers for each port
							// of a controller.
							for (ScRawIoUsageValues c : controllers) {
								if (c.getObjectIndex() == controller.getApiObject().getIndex()) {
									io.setCpuPercentUsage(c.getCpu());
									io.setMemoryPercentUsage(c.getMemory());
								}
							}
						}
					}
					
					ScControllerPortTypeUi type = controllerPortTypeHash.get(obj.getApiObject().getControllerPortTypeIndex());
					ScControllerPortTypeIoUsage folio = type == null ? null : typeHash.get(type.getApiObject().getIndex());
					if (folio != null) {
						folio.setReadIops(folio.getReadIops() + calc.readIosPerSec);
						folio.setWriteIops(folio.getWriteIops() + calc.writeIosPerSec);
						folio.setTotalIops(folio.getTotalIops() + calc.totalIosPerSec);
						folio.setReadKbPerSecond(folio.getReadKbPerSecond() + calc.readKbsPerSec);
						folio.setWriteKbPerSecond(folio.getWriteKbPerSecond() + calc.writeKbsPerSec);
						folio.setTotalKbPerSecond(folio.getTotalKbPerSecond() + calc.totalKbsPerSec);
						folio.setReadLatency(folio.getReadLatency() > calc.readLatencyAvg ? folio.getReadLatency() : calc.readLatencyAvg);
						folio.setWriteLatency(folio.getWriteLatency() > calc.writeLatencyAvg ? folio.getWriteLatency() : calc.writeLatencyAvg);
						folio.setAverageKbPerIo(folio.getTotalIops() == 0 ? 0 : folio.getTotalKbPerSecond() / folio.getTotalIops());
					}
					
					// The child's traffic is added to the parent port's record in the same map, so
					// the parent's file row includes its children's rates.
					ScControllerPortUi parentObj = controllerPortHash.get(obj.getApiObject().getParentIndex());
					ScControllerPortIoUsage pio = parentObj == null ? null : portHash.get(parentObj.getApiObject().getIndex());
					if (pio != null) {
						pio.setReadIops(pio.getReadIops() + calc.readIosPerSec);
						pio.setWriteIops(pio.getWriteIops() + calc.writeIosPerSec);
						pio.setTotalIops(pio.getTotalIops() + calc.totalIosPerSec);
						pio.setReadKbPerSecond(pio.getReadKbPerSecond() + calc.readKbsPerSec);
						pio.setWriteKbPerSecond(pio.getWriteKbPerSecond() + calc.writeKbsPerSec);
						pio.setTotalKbPerSecond(pio.getTotalKbPerSecond() + calc.totalKbsPerSec);
						pio.setReadLatency(pio.getReadLatency() > calc.readLatencyAvg ? pio.getReadLatency() : calc.readLatencyAvg);
						pio.setWriteLatency(pio.getWriteLatency() > calc.writeLatencyAvg ? pio.getWriteLatency() : calc.writeLatencyAvg);
						pio.setAverageKbPerIo(pio.getTotalIops() == 0 ? 0 : pio.getTotalKbPerSecond() / pio.getTotalIops());
					}
					
					sysIoUsage.setReadIops(sysIoUsage.getReadIops() + calc.readIosPerSec);
					sysIoUsage.setWriteIops(sysIoUsage.getWriteIops() + calc.writeIosPerSec);
					sysIoUsage.setTotalIops(sysIoUsage.getTotalIops() + calc.totalIosPerSec);
					sysIoUsage.setReadKbPerSecond(sysIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
					sysIoUsage.setWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
					sysIoUsage.setTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
					sysIoUsage.setReadLatency(sysIoUsage.getReadLatency() > calc.readLatencyAvg ? sysIoUsage.getReadLatency() : calc.readLatencyAvg);
					sysIoUsage.setWriteLatency(sysIoUsage.getWriteLatency() > calc.writeLatencyAvg ? sysIoUsage.getWriteLatency() : calc.writeLatencyAvg);
					sysIoUsage.setXferLatency(sysIoUsage.getXferLatency() > calc.xferLatencyAvg ? sysIoUsage.getXferLatency() : calc.xferLatencyAvg);
					sysIoUsage.setAverageKbPerIo(sysIoUsage.getTotalIops() == 0 ? 0 : sysIoUsage.getTotalKbPerSecond() / sysIoUsage.getTotalIops());
				}
			}
			
			// Written only after the first round, all under controllerLock: per-port, per-type and
			// per-controller files come before the index-0 system file.
			if (!firstAdd) {
				synchronized (controllerLock) {
					for (ScControllerPortIoUsage ioUsage : portHash.values()) {
						addStatsToFile(makeFileName("ScControllerPortIoUsage", ioUsage.getIndex()), ioUsage, ScControllerPortIoUsage.getAttributeListStatic());
					}
					for (ScControllerPortTypeIoUsage ioUsage : typeHash.values()) {
						addStatsToFile(makeFileName("ScControllerPortTypeIoUsage", ioUsage.getIndex()), ioUsage, ScControllerPortTypeIoUsage.getAttributeListStatic());
					}
					for (ScControllerIoUsage ioUsage : controllerIoHash.values()) {
						addStatsToFile(makeFileName("ScControllerIoUsage", ioUsage.getIndex()), ioUsage, ScControllerIoUsage.getAttributeListStatic());
					}
					addStatsToFile(makeFileName("ScControllerIoUsage", 0), sysIoUsage, ScControllerIoUsage.getAttributeListStatic());
				}
			}
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}

	}
	
	/**
	 * Samples server HBAs and, unlike the other categories, writes each HBA's row as soon as its
	 * rates are known. The same rates are then added to the HBA's server, to that server's parent
	 * server, to every server folder up the chain, and to either the remote storage center total
	 * or the ordinary system total.
	 */
	private void getServerStats(Date time) {
		try {
			ScRawIoUsageValues[] serverStats = ScRawIoUsageValues.runGetRawValues(ConnectionManager.getService(), ScObjectTypeEnum.ServerHba, systemSN);
			if (logger != null) logger.logMessage("Server Stats RAW:\r\n" + RallarelApiObject.toShowList(serverStats));
			
			boolean firstAdd = false;
			// HBA keys combine server and HBA index as serverIndex * 1000 + index, so HBA 3 on
			// server 12 is 12003. A raw sample's object index must follow the same scheme to be
			// found.
			if (serverHbaHash == null) {
				synchronized (serverLock) {
					Collection<ScServerHbaUi> hbaList = storageCenter.getScServerHbaList();
					serverHbaHash = new HashMap<>(hbaList.size());
					for (ScServerHbaUi ui : hbaList) {
						serverHbaHash.put((ui.getApiObject().getServerIndex() * 1000L) + (ui.getApiObject().getIndex()), ui);
					}
					serverHash = storageCenter.getScServerHash();
					serverFolderHash = storageCenter.getScServerFolderHash();
					firstAdd = true;
				}
			}
			HashMap<Long, ScServerIoUsage> serverIoHash = new HashMap<>();
			for (ScServerUi ui : serverHash.values()) {
				ScServerIoUsage ioUsage = new ScServerIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				serverIoHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			HashMap<Long, ScServerFolderIoUsage> folderHash = new HashMap<>();
			for (ScServerFolderUi ui : serverFolderHash.values()) {
				ScServerFolderIoUsage ioUsage = new ScServerFolderIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				folderHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			// Two totals: index 0 for ordinary servers and index -1 for servers typed
			// RemoteStorageCenter.
			ScServerFolderIoUsage sysIoUsage = new ScServerFolderIoUsage();
			sysIoUsage.setScSerialNumber(systemSN);
			sysIoUsage.setTime(time);
			ScServerFolderIoUsage sysRpUsage = new ScServerFolderIoUsage();
			sysRpUsage.setScSerialNumber(systemSN);
			sysRpUsage.setTime(time);
			
			for (ScRawIoUsageValues hba : serverStats) {
				ScServerHbaUi obj = serverHbaHash.get(hba.getObjectIndex());
				
				if (obj == null) continue;

				RawIoCalculator calc = setScRawIoUsageValues(hba, serverCalcHash);
				if (calc != null) {
					ScServerHbaIoUsage ioUsage = new ScServerHbaIoUsage();
					ioUsage.setScSerialNumber(systemSN);
					ioUsage.setTime(time);
					ioUsage.setReadIops(calc.readIosPerSec);
					ioUsage.setWriteIops(calc.writeIosPerSec);
					ioUsage.setTotalIops(calc.totalIosPerSec);
					ioUsage.setReadKbPerSecond(calc.readKbsPerSec);
					ioUsage.setWriteKbPerSecond(calc.writeKbsPerSec);
					ioUsage.setTotalKbPerSecond(calc.totalKbsPerSec);
					ioUsage.setReadLatency(calc.readLatencyAvg);
					ioUsage.setWriteLatency(calc.writeLatencyAvg);
					ioUsage.setXferLatency(calc.xferLatencyAvg);
					ioUsage.setAverageKbPerIo(calc.avgIoSize);
					synchronized (serverLock) {
						// The file name uses the raw object index, which is also the lookup key,
						// matching getServerHbaStats.
						addStatsToFile(makeFileName("ScServerHbaIoUsage", hba.getObjectIndex()), ioUsage, ScServerHbaIoUsage.getAttributeListStatic());
					}
					
					ScServerUi server = serverHash.get(obj.getApiObject().getServerIndex());
					if (server != null) {
						ScServerIoUsage io = serverIoHash.get(server.getApiObject().getIndex());
						if (io != null) {
							io.setReadIops(io.getReadIops() + calc.readIosPerSec);
							io.setWriteIops(io.getWriteIops() + calc.writeIosPerSec);
							io.setTotalIops(io.getTotalIops() + calc.totalIosPerSec);
							io.setReadKbPerSecond(io.getReadKbPerSecond() + calc.readKbsPerSec);
							io.setWriteKbPerSecond(io.getWriteKbPerSecond() + calc.writeKbsPerSec);
							io.setTotalKbPerSecond(io.getTotalKbPerSecond() + calc.totalKbsPerSec);
							io.setReadLatency(io.getReadLatency() > calc.readLatencyAvg ? io.getReadLatency() : calc.readLatencyAvg);
							io.setWriteLatency(io.getWriteLatency() > calc.writeLatencyAvg ? io.getWriteLatency() : calc.writeLatencyAvg);
							io.setXferLatency(io.getXferLatency() > calc.xferLatencyAvg ? io.getXferLatency() : calc.xferLatencyAvg);
							io.setAverageKbPerIo(io.getTotalIops() == 0 ? 0 : io.getTotalKbPerSecond() / io.getTotalIops());
							
							// Only one level of parent server receives the rates; a grandparent
							// gets nothing through this step.
							ScServerUi parent = serverHash.get(server.getApiObject().getParentIndex());
							if (parent != null) {
								ScServerIoUsage pio = serverIoHash.get(parent.getApiObject().getIndex());
								if (pio != null) {
									pio.setReadIops(pio.getReadIops() + calc.readIosPerSec);
									pio.setWriteIops(pio.getWriteIops() + calc.writeIosPerSec);
									pio.setTotalIops(pio.getTotalIops() + calc.totalIosPerSec);
									pio.setReadKbPerSecond(pio.getReadKbPerSecond() + calc.readKbsPerSec);
									pio.setWriteKbPerSecond(pio.getWriteKbPerSecond() + calc.writeKbsPerSec);
									pio.setTotalKbPerSecond(pio.getTotalKbPerSecond() + calc.totalKbsPerSec);
									pio.setReadLatency(pio.getReadLatency() > calc.readLatencyAvg ? pio.getReadLatency() : calc.readLatencyAvg);
									pio.setWriteLatency(pio.getWriteLatency() > calc.writeLatencyAvg ? pio.getWriteLatency() : calc.writeLatencyAvg);
									pio.setXferLatency(pio.getXferLatency() > calc.xferLatencyAvg ? pio.getXferLatency() : calc.xferLatencyAvg);
									pio.setAverageKbPerIo(pio.getTotalIops() == 0 ? 0 : pio.getTotalKbPerSecond() / pio.getTotalIops());
								}
							}
						}
						
						// Walks up the folder parents until it reaches an index of 0 or less or a
						// missing folder. For example, a server in folder 7, whose parent is 3,
						// whose parent is 0, adds to folders 7 and 3.
						ScServerFolderUi folder;
						long parentIndex = server.getApiObject().getServerFolderIndex();
						while (parentIndex > 0) {
							ScServerFolderIoUsage folio = folderHash.get(parentIndex);
							if (folio == null) break;
							
							folder = serverFolderHash.get(parentIndex);
							if (folder == null) break;
							folio.setReadIops(folio.getReadIops() + calc.readIosPerSec);
							folio.setWriteIops(folio.getWriteIops() + calc.writeIosPerSec);
							folio.setTotalIops(folio.getTotalIops() + calc.totalIosPerSec);
							folio.setReadKbPerSecond(folio.getReadKbPerSecond() + calc.readKbsPerSec);
							folio.setWriteKbPerSecond(folio.getWriteKbPerSecond() + calc.writeKbsPerSec);
							folio.setTotalKbPerSecond(folio.getTotalKbPerSecond() + calc.totalKbsPerSec);
							folio.setReadLatency(folio.getReadLatency() > calc.readLatencyAvg ? folio.getReadLatency() : calc.readLatencyAvg);
							folio.setWriteLatency(folio.getWriteLatency() > calc.writeLatencyAvg ? folio.getWriteLatency() : calc.writeLatencyAvg);
							folio.setXferLatency(folio.getXferLatency() > calc.xferLatencyAvg ? folio.getXferLatency() : calc.xferLatencyAvg);
							folio.setAverageKbPerIo(folio.getTotalIops() == 0 ? 0 : folio.getTotalKbPerSecond() / folio.getTotalIops());
							parentIndex = folder.getApiObject().getParentIndex();
						}
						// Each HBA adds to exactly one of the two system totals, chosen by its
						// server's type.
						if (server.getApiObject().getType() == ServerTypeEnum.RemoteStorageCenter) {
							sysRpUsage.setReadIops(sysRpUsage.getReadIops() + calc.readIosPerSec);
							sysRpUsage.setWriteIops(sysRpUsage.getWriteIops() + calc.writeIosPerSec);
							sysRpUsage.setTotalIops(sysRpUsage.getTotalIops() + calc.totalIosPerSec);
							sysRpUsage.setReadKbPerSecond(sysRpUsage.getReadKbPerSecond() + calc.readKbsPerSec);
							sysRpUsage.setWriteKbPerSecond(sysRpUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
							sysRpUsage.setTotalKbPerSecond(sysRpUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
							sysRpUsage.setReadLatency(sysRpUsage.getReadLatency() > calc.readLatencyAvg ? sysRpUsage.getReadLatency() : calc.readLatencyAvg);
							sysRpUsage.setWriteLatency(sysRpUsage.getWriteLatency() > calc.writeLatencyAvg ? sysRpUsage.getWriteLatency() : calc.writeLatencyAvg);
							sysRpUsage.setXferLatency(sysRpUsage.getXferLatency() > calc.xferLatencyAvg ? sysRpUsage.getXferLatency() : calc.xferLatencyAvg);
							sysRpUsage.setAverageKbPerIo(sysRpUsage.getTotalIops() == 0 ? 0 : sysRpUsage.getTotalKbPerSecond() / sysRpUsage.getTotalIops());
						} else {
							sysIoUsage.setReadIops(sysIoUsage.getReadIops() + calc.readIosPerSec);
							sysIoUsage.setWriteIops(sysIoUsage.getWriteIops() + calc.writeIosPerSec);
							sysIoUsage.setTotalIops(sysIoUsage.getTotalIops() + calc.totalIosPerSec);
							sysIoUsage.setReadKbPerSecond(sysIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
							sysIoUsage.setWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
							sysIoUsage.setTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
							sysIoUsage.setReadLatency(sysIoUsage.getReadLatency() > calc.readLatencyAvg ? sysIoUsage.getReadLatency() : calc.readLatencyAvg);
							sysIoUsage.setWriteLatency(sysIoUsage.getWriteLatency() > calc.writeLatencyAvg ? sysIoUsage.getWriteLatency() : calc.writeLatencyAvg);
							sysIoUsage.setXferLatency(sysIoUsage.getXferLatency() > calc.xferLatencyAvg ? sysIoUsage.getXferLatency() : calc.xferLatencyAvg);
							sysIoUsage.setAverageKbPerIo(sysIoUsage.getTotalIops() == 0 ? 0 : sysIoUsage.getTotalKbPerSecond() / sysIoUsage.getTotalIops());
						}
					}
				}
			}
			
			if (!firstAdd) {
				synchronized (serverLock) {
					for (ScServerFolderIoUsage ioUsage : folderHash.values()) {
						// Folder 0 is skipped because file index 0 holds the system total written
						// just below.
						if (ioUsage.getIndex() != 0) {
							addStatsToFile(makeFileName("ScServerFolderIoUsage", ioUsage.getIndex()), ioUsage, ScServerFolderIoUsage.getAttributeListStatic());
						}
					}
					for (ScServerIoUsage ioUsage : serverIoHash.values()) {
						addStatsToFile(makeFileName("ScServerIoUsage", ioUsage.getIndex()), ioUsage, ScServerIoUsage.getAttributeListStatic());
					}
					addStatsToFile(makeFileName("ScServerFolderIoUsage", 0), sysIoUsage, ScServerFolderIoUsage.getAttributeListStatic());
					addStatsToFile(makeFileName("ScServerFolderIoUsage", -1), sysRpUsage, ScServerFolderIoUsage.getAttributeListStatic()); 
				}
			}
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
	}
	
	/**
	 * Samples disks, writes each disk's row, and sums rates and pending I/O into the disk's class
	 * and into a system total. Returns true only when the round got past the first pass without an
	 * API error. On that path it also copies the system sums into the back-end fields of stats,
	 * which gatherInformation writes only if the volume round also returned true.
	 */
	private boolean getDiskStats(StorageCenterIoUsage stats, Date time) {
		boolean firstAdd = false;
		try {
			ScRawIoUsageValues[] diskStats = ScRawIoUsageValues.runGetRawValues(ConnectionManager.getService(), ScObjectTypeEnum.Disk, systemSN);
			if (logger != null) logger.logMessage("Disk Stats RAW:\r\n" + RallarelApiObject.toShowList(diskStats));
			
			// In the first round the disk and class maps are loaded under diskLock; the class and
			// system files are skipped and false is returned.
			if (diskHash == null) {
				synchronized (diskLock) {
					diskHash = storageCenter.getScDiskHash();
					diskClassHash = storageCenter.getScDiskClassHash();
					firstAdd = true;
				}
			}
			HashMap<Long, ScDiskClassIoUsage> classHash = new HashMap<>();
			for (ScDiskClassUi ui : diskClassHash.values()) {
				ScDiskClassIoUsage ioUsage = new ScDiskClassIoUsage();
				ioUsage.setScSerialNumber(systemSN);
				ioUsage.setTime(time);
				ioUsage.setIndex(ui.getApiObject().getIndex());
				classHash.put(ui.getApiObject().getIndex(), ioUsage);
			}
			ScDiskClassIoUsage sysIoUsage = new ScDiskClassIoUsage();
			sysIoUsage.setScSerialNumber(systemSN);
			sysIoUsage.setTime(time);
			ScStorageProfileIoUsage sysStUsage = new ScStorageProfileIoUsage();
			sysStUsage.setScSerialNumber(systemSN);
			sysStUsage.setTime(time);
			
			for (ScRawIoUsageValues disk : diskStats) {
				ScDiskUi obj = diskHash.get(disk.getObjectIndex());
				
				if (obj == null) continue;

				
				RawIoCalculator calc = setScRawIoUsageValues(disk, diskCalcHash);
				if (calc != null) {
					ScDiskIoUsage ioUsage = new ScDiskIoUsage();
					ioUsage.setScSerialNumber(systemSN);
					ioUsage.setTime(time);
					ioUsage.setReadIops(calc.readIosPerSec);
					ioUsage.setWriteIops(calc.writeIosPerSec);
					ioUsage.setTotalIops(calc.totalIosPerSec);
					ioUsage.setReadKbPerSecond(calc.readKbsPerSec);
					ioUsage.setWriteKbPerSecond(calc.writeKbsPerSec);
					ioUsage.setTotalKbPerSecond(calc.totalKbsPerSec);
					ioUsage.setReadLatency(calc.readLatencyAvg);
					ioUsage.setWriteLatency(calc.writeLatencyAvg);
					ioUsage.setAverageKbPerIo(calc.avgIoSize);
					ioUsage.setIoPending(disk.getIoPending());
					synchronized (diskLock) {
						addStatsToFile(makeFileName("ScDiskIoUsage", disk.getObjectIndex()), ioUsage, ScDiskIoUsage.getAttributeListStatic());
					}
					
					sysIoUsage.setReadIops(sysIoUsage.getReadIops() + calc.readIosPerSec);
					sysIoUsage.setWriteIops(sysIoUsage.getWriteIops() + calc.writeIosPerSec);
					sysIoUsage.setTotalIops(sysIoUsage.getTotalIops() + calc.totalIosPerSec);
					sysIoUsage.setReadKbPerSecond(sysIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
					sysIoUsage.setWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
					sysIoUsage.setTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
					sysIoUsage.setReadLatency(sysIoUsage.getReadLatency() > calc.readLatencyAvg ? sysIoUsage.getReadLatency() : calc.readLatencyAvg);
					sysIoUsage.setWriteLatency(sysIoUsage.getWriteLatency() > calc.writeLatencyAvg ? sysIoUsage.getWriteLatency() : calc.writeLatencyAvg);
					sysIoUsage.setAverageKbPerIo(sysIoUsage.getTotalIops() == 0 ? 0 : sysIoUsage.getTotalKbPerSecond() / sysIoUsage.getTotalIops());
					// Pending I/O is summed across disks, not maximized like latency.
					sysIoUsage.setIoPending(sysIoUsage.getIoPending() + disk.getIoPending());
					
					// A disk with no matching class still counts in the system total above.
					ScDiskClassUi diskClass = diskClassHash.get(obj.getApiObject().getDiskClassIndex());
					if (diskClass != null) {
						ScDiskClassIoUsage io = classHash.get(diskClass.getApiObject().getIndex());
						if (io != null) {
							io.setReadIops(io.getReadIops() + calc.readIosPerSec);
							io.setWriteIops(io.getWriteIops() + calc.writeIosPerSec);
							io.setTotalIops(io.getTotalIops() + calc.totalIosPerSec);
							io.setReadKbPerSecond(io.getReadKbPerSecond() + calc.readKbsPerSec);
							io.setWriteKbPerSecond(io.getWriteKbPerSecond() + calc.writeKbsPerSec);
							io.setTotalKbPerSecond(io.getTotalKbPerSecond() + calc.totalKbsPerSec);
							io.setReadLatency(io.getReadLatency() > calc.readLatencyAvg ? io.getReadLatency() : calc.readLatencyAvg);
							io.setWriteLatency(io.getWriteLatency() > calc.writeLatencyAvg ? io.getWriteLatency() : calc.writeLatencyAvg);
							io.setAverageKbPerIo(io.getTotalIops() == 0 ? 0 : io.getTotalKbPerSecond() / io.getTotalIops());
							io.setIoPending(io.getIoPending() + disk.getIoPending());
						}
					}
				}
			}
			
			if (!firstAdd) {
				synchronized (diskLock) {
					addStatsToFile(makeFileName("ScDiskClassIoUsage", 0), sysIoUsage, ScDiskClassIoUsage.getAttributeListStatic());
					for (ScDiskClassIoUsage ioUsage : classHash.values()) {
						addStatsToFile(makeFileName("ScDiskClassIoUsage", ioUsage.getIndex()), ioUsage, ScDiskClassIoUsage.getAttributeListStatic());
					}
				}
				stats.setBackEndReadIops(sysIoUsage.getReadIops());
				stats.setBackEndWriteIops(sysIoUsage.getWriteIops());
				stats.setBackEndTotalIops(sysIoUsage.getTotalIops());
				stats.setBackEndReadKbPerSecond(sysIoUsage.getReadKbPerSecond());
				stats.setBackEndWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond());
				stats.setBackEndTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond());
			}
		} catch (RallarelApiMethodException e) {
			// Marks the round as failed so the return below reports false.
			firstAdd = true;
			CmlUiUtil.showExceptionDialog(e);
		}
		
		return !firstAdd;
	}
	
	/**
	 * Samples volumes, writes each volume's row, and sums its rates and pending I/O into every
	 * volume folder up its parent chain, into the storage profile found by its history index, and
	 * into two system totals. The return value and the front-end fields of stats follow the same
	 * rules as getDiskStats.
	 */
	private boolean getVolumeStats(StorageCenterIoUsage stats, Date time) {
		boolean firstAdd = false;
		try {
			ScRawIoUsageValues[] volumeStats = ScRawIoUsageValues.runGetRawValues(ConnectionManager.getService(), ScObjectTypeEnum.Volume, systemSN);
			if (logger != null) logger.logMessage("Get Volume Stats Raw:\r\n" + RallarelApiObject.toShowList(volumeStats));
			
			if (volHash == null) {
				synchronized (volumeLock) {
					volHash = storageCenter.getScVolumeHash();
					volFolderHash = storageCenter.getScVolumeFolderHash();
					storageProfileHash = storageCenter.getScStorageProfileHash();
					// Built once by inverting each profile's history index list.
					historyToProfileHash = new HashMap<>();
					for (ScStorageProfileUi ui : storageProfileHash.values()) {
						long[] histList = ui.getApiObject().getHistoryIndexList();
						for (long hist : histList) {
							historyToProfileHash.put(hist, ui);
						}
					}
					firstAdd = true;
				}
			}
			HashMap<Long, ScVolumeFolderIoUsage> folderHash = new HashMap<>();
			if (volFolderHash != null) {
				for (ScVolumeFolderUi ui : volFolderHash.values()) {
					ScVolumeFolderIoUsage ioUsage = new ScVolumeFolderIoUsage();
					ioUsage.setScSerialNumber(systemSN);
					ioUsage.setTime(time);
					ioUsage.setIndex(ui.getApiObject().getIndex());
					folderHash.put(ui.getApiObject().getIndex(), ioUsage);
				}
			}
			
			HashMap<Long, ScStorageProfileIoUsage> spHash = new HashMap<>();
			if (storageProfileHash != null) {
				for (ScStorageProfileUi ui : storageProfileHash.values()) {
					ScStorageProfileIoUsage ioUsage = new ScStorageProfileIoUsage();
					ioUsage.setScSerialNumber(systemSN);
					ioUsage.setTime(time);
					ioUsage.setIndex(ui.getApiObject().getIndex());
					spHash.put(ui.getApiObject().getIndex(), ioUsage);
				}
			}
			
			ScVolumeIoUsage sysIoUsage = new ScVolumeIoUsage();
			sysIoUsage.setScSerialNumber(systemSN);
			sysIoUsage.setTime(time);
			ScStorageProfileIoUsage sysStUsage = new ScStorageProfileIoUsage();
			sysStUsage.setScSerialNumber(systemSN);
			sysStUsage.setTime(time);
			
			if (volHash != null) {
				for (ScRawIoUsageValues vol : volumeStats) {
					ScVolumeUi obj = volHash.get(vol.getObjectIndex());
					if (obj == null) {
						if (logger != null) logger.logMessage("Volume UI not found !! [Index: " + vol.getObjectIndex() + "] [Name: " + vol.getObjectName() + "]");
						continue;
					}
					RawIoCalculator calc = setScRawIoUsageValues(vol, volumeCalcHash);
					if (logger != null) logger.logMessage("Set Volume Stats [Index: " + obj.getApiObject().getIndex() + "] [Name: " + obj.getApiObject().getName() + "] [Parent Folder: " 
							+ obj.getApiObject().getName() + "] [Calc Found: " + (calc != null) + "]");
					
					if (calc != null) {
						ScVolumeIoUsage ioUsage = new ScVolumeIoUsage();
						ioUsage.setScSerialNumber(systemSN);
						ioUsage.setTime(time);
						ioUsage.setReadIops(calc.readIosPerSec);
						ioUsage.setWriteIops(calc.writeIosPerSec);
						ioUsage.setTotalIops(calc.totalIosPerSec);
						ioUsage.setReadKbPerSecond(calc.readKbsPerSec);
						ioUsage.setWriteKbPerSecond(calc.writeKbsPerSec);
						ioUsage.setTotalKbPerSecond(calc.totalKbsPerSec);
						ioUsage.setReadLatency(calc.readLatencyAvg);
						ioUsage.setWriteLatency(calc.writeLatencyAvg);
						ioUsage.setIoPending(vol.getIoPending());
						ioUsage.setAverageKbPerIo(calc.avgIoSize);
						synchronized (volumeLock) {
							addStatsToFile(makeFileName("ScVolumeIoUsage", vol.getObjectIndex()), ioUsage, ScVolumeIoUsage.getAttributeListStatic());
						}
						// Walks up from the volume's folder until it reaches an index of 0 or less
						// or a missing folder. For example, folder 9 under 4 under 0 passes the
						// volume's rates to folders 9 and 4.
						long parentIndex = obj.getApiObject().getVolumeFolderIndex();
						while (parentIndex > 0) {
							ScVolumeFolderIoUsage io = folderHash.get(parentIndex);
							ScVolumeFolderUi folder = volFolderHash.get(parentIndex);
							if (folder == null || io == null) {
								if (logger != null) logger.logMessage("\t\t Parent Folder not Found !!! [Index: " + parentIndex + "]");
								break;
							}
							if (logger != null) logger.logMessage("\t\tAdd to Parent Folder [Index: " + folder.getApiObject().getIndex() 
									+ "] [Name: " + folder.getApiObject().getName() + "]");
							
							io.setReadIops(io.getReadIops() + calc.readIosPerSec);
							io.setWriteIops(io.getWriteIops() + calc.writeIosPerSec);
							io.setTotalIops(io.getTotalIops() + calc.totalIosPerSec);
							io.setReadKbPerSecond(io.getReadKbPerSecond() + calc.readKbsPerSec);
							io.setWriteKbPerSecond(io.getWriteKbPerSecond() + calc.writeKbsPerSec);
							io.setTotalKbPerSecond(io.getTotalKbPerSecond() + calc.totalKbsPerSec);
							io.setReadLatency(io.getReadLatency() > calc.readLatencyAvg ? io.getReadLatency() : calc.readLatencyAvg);
							io.setWriteLatency(io.getWriteLatency() > calc.writeLatencyAvg ? io.getWriteLatency() : calc.writeLatencyAvg);
							io.setIoPending(io.getIoPending() + vol.getIoPending());
							io.setAverageKbPerIo(io.getTotalIops() == 0 ? 0 : io.getTotalKbPerSecond() / io.getTotalIops());
							parentIndex = folder.getApiObject().getParentIndex();
						}
						
						// A volume whose history index matches no profile is left out of every
						// per-profile total but still counted in sysStUsage below. The per-profile
						// totals can therefore add up to less than the index-0 profile row.
						if (historyToProfileHash != null) {
							ScStorageProfileUi sp = historyToProfileHash.get(obj.getApiObject().getHistoryIndex());
							if (sp != null) {
								ScStorageProfileIoUsage io = spHash.get(sp.getApiObject().getIndex());
								if (io != null) {
									io.setReadIops(io.getReadIops() + calc.readIosPerSec);
									io.setWriteIops(io.getWriteIops() + calc.writeIosPerSec);
									io.setTotalIops(io.getTotalIops() + calc.totalIosPerSec);
									io.setReadKbPerSecond(io.getReadKbPerSecond() + calc.readKbsPerSec);
									io.setWriteKbPerSecond(io.getWriteKbPerSecond() + calc.writeKbsPerSec);
									io.setTotalKbPerSecond(io.getTotalKbPerSecond() + calc.totalKbsPerSec);
									io.setReadLatency(io.getReadLatency() > calc.readLatencyAvg ? io.getReadLatency() : calc.readLatencyAvg);
									io.setWriteLatency(io.getWriteLatency() > calc.writeLatencyAvg ? io.getWriteLatency() : calc.writeLatencyAvg);
									io.setIoPending(io.getIoPending() + vol.getIoPending());
									io.setAverageKbPerIo(io.getTotalIops() == 0 ? 0 : io.getTotalKbPerSecond() / io.getTotalIops());
								}
							}
						}
						
						
						sysIoUsage.setReadIops(sysIoUsage.getReadIops() + calc.readIosPerSec);
						sysIoUsage.setWriteIops(sysIoUsage.getWriteIops() + calc.writeIosPerSec);
						sysIoUsage.setTotalIops(sysIoUsage.getTotalIops() + calc.totalIosPerSec);
						sysIoUsage.setReadKbPerSecond(sysIoUsage.getReadKbPerSecond() + calc.readKbsPerSec);
						sysIoUsage.setWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
						sysIoUsage.setTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
						sysIoUsage.setReadLatency(sysIoUsage.getReadLatency() > calc.readLatencyAvg ? sysIoUsage.getReadLatency() : calc.readLatencyAvg);
						sysIoUsage.setWriteLatency(sysIoUsage.getWriteLatency() > calc.writeLatencyAvg ? sysIoUsage.getWriteLatency() : calc.writeLatencyAvg);
						sysIoUsage.setIoPending(sysIoUsage.getIoPending() + vol.getIoPending());
						sysIoUsage.setAverageKbPerIo(sysIoUsage.getTotalIops() == 0 ? 0 : sysIoUsage.getTotalKbPerSecond() / sysIoUsage.getTotalIops());
						
						// Same sums as sysIoUsage, kept in a separate object because it is written
						// to the storage-profile file with index 0.
						sysStUsage.setReadIops(sysStUsage.getReadIops() + calc.readIosPerSec);
						sysStUsage.setWriteIops(sysStUsage.getWriteIops() + calc.writeIosPerSec);
						sysStUsage.setTotalIops(sysStUsage.getTotalIops() + calc.totalIosPerSec);
						sysStUsage.setReadKbPerSecond(sysStUsage.getReadKbPerSecond() + calc.readKbsPerSec);
						sysStUsage.setWriteKbPerSecond(sysStUsage.getWriteKbPerSecond() + calc.writeKbsPerSec);
						sysStUsage.setTotalKbPerSecond(sysStUsage.getTotalKbPerSecond() + calc.totalKbsPerSec);
						sysStUsage.setReadLatency(sysStUsage.getReadLatency() > calc.readLatencyAvg ? sysStUsage.getReadLatency() : calc.readLatencyAvg);
						sysStUsage.setWriteLatency(sysStUsage.getWriteLatency() > calc.writeLatencyAvg ? sysStUsage.getWriteLatency() : calc.writeLatencyAvg);
						sysStUsage.setIoPending(sysStUsage.getIoPending() + vol.getIoPending());
						sysStUsage.setAverageKbPerIo(sysStUsage.getTotalIops() == 0 ? 0 : sysStUsage.getTotalKbPerSecond() / sysStUsage.getTotalIops());
					}
				}
			}
			
			if (!firstAdd) {
				// Unlike the other categories, the lock is taken for each write separately here,
				// so a reader may see some folders updated for this round and others not yet.
				for (ScVolumeFolderIoUsage ioUsage : folderHash.values()) {
					synchronized (volumeLock) {
						if (ioUsage.getIndex() != 0) {
							addStatsToFile(makeFileName("ScVolumeFolderIoUsage", ioUsage.getIndex()), ioUsage, ScVolumeFolderIoUsage.getAttributeListStatic());
						}
					}
				}
				for (ScStorageProfileIoUsage ioUsage : spHash.values()) {
					synchronized (storageProfileLock) {
						addStatsToFile(makeFileName("ScStorageProfileIoUsage", ioUsage.getIndex()), ioUsage, ScStorageProfileIoUsage.getAttributeListStatic());
					}
				}
				synchronized (volumeLock) {
					addStatsToFile(makeFileName("ScVolumeFolderIoUsage", 0), sysIoUsage, ScVolumeFolderIoUsage.getAttributeListStatic());
				}
				synchronized (storageProfileLock) {
					addStatsToFile(makeFileName("ScStorageProfileIoUsage", 0), sysStUsage, ScStorageProfileIoUsage.getAttributeListStatic());
				}
				// The front-end totals come from the volume sums, while getDiskStats fills the
				// back-end totals from the disk sums.
				stats.setFrontEndReadIops(sysIoUsage.getReadIops());
				stats.setFrontEndWriteIops(sysIoUsage.getWriteIops());
				stats.setFrontEndTotalIops(sysIoUsage.getTotalIops());
				stats.setFrontEndReadKbPerSecond(sysIoUsage.getReadKbPerSecond());
				stats.setFrontEndWriteKbPerSecond(sysIoUsage.getWriteKbPerSecond());
				stats.setFrontEndTotalKbPerSecond(sysIoUsage.getTotalKbPerSecond());
				stats.setIoPending(sysIoUsage.getIoPending());
			}
		} catch (RallarelApiMethodException e) {
			firstAdd = true;
			CmlUiUtil.showExceptionDialog(e);
		}
		
		return !firstAdd;
	}

	/**
	 * Finds or creates the calculator for the sample's object index in the given category map,
	 * feeds it the sample, and returns it only when its rates are usable. null means this is the
	 * object's first sample, no time elapsed, or a counter went backwards; callers then skip the
	 * object for this round.
	 */
	private RawIoCalculator setScRawIoUsageValues(ScRawIoUsageValues value, HashMap<Long, RawIoCalculator> calcCash) {
		RawIoCalculator calc = calcCash.get(value.getObjectIndex());
		if (calc == null) {
			calc = new RawIoCalculator();
			calcCash.put(value.getObjectIndex(), calc);
		}
		calc.setValues(value);
		if (!calc.beenSet) {
			return null;
		}
		
		return calc;
	}
	
	/**
	 * Runs one sampling round and reports whether it completed. errorString is cleared first, so a
	 * successful round clears an earlier message. If the service is gone, is unavailable or
	 * reports serial number 0, the method logs the state, sets a catalog message and returns false
	 * without sampling.
	 */
	public boolean gatherInformation() {
		errorString = "";
		StorageCenterService service = StorageCentersManager.get().getScService(systemSN);
		if (service == null || service.getSc() == null || service.getSc().getApiObject() == null 
						|| !service.isScAvailable() || service.getSc().getApiObject().getScSerialNumber() == 0) {
			boolean serviceFound = service != null;
			boolean available = service == null ? false : service.isScAvailable();
			long serviceSn = service == null || service.getSc() == null || service.getSc().getApiObject() == null ? 0 : service.getSc().getApiObject().getScSerialNumber();
			ClientLoggingUtil.logMessage("Storage Center no longer available stop charting [SN: " + systemSN + "] [Available: " + available + "] " 
					+ "[ServiceFound: " + serviceFound + "] [ServiceSn: " + serviceSn + "]");
			errorString = ClientCatalog.getMessage("IOUSAGE_SCNotAvailableStopCharting");
			return false;
		}
		
		ClientLoggingUtil.logMessage("Gather Charting Stats [SN: " + systemSN + "]");
		try {
			// One timestamp is shared by every row of the round, so rows in different files line
			// up on the same instant.
			Date time = new Date();
			// The cutoff moves with each round, so readers keep only the last timeToKeep
			// milliseconds before the latest round.
			minTime = new Date(time.getTime() - timeToKeep).getTime();
			StorageCenterIoUsage stats = new StorageCenterIoUsage();
			stats.setScSerialNumber(systemSN);
			stats.setTime(time);
			
			// Volume runs before disk; both fill parts of stats, and the system row is written
			// only if both succeed. Each category catches its own API errors, so a failure in one
			// does not stop the others.
			boolean volumeGood = getVolumeStats(stats, time);
			boolean diskGood = getDiskStats(stats, time);
			
			getServerStats(time);
			getControllerStats(time);
			getFaultDomainStats(time);
			
			
			if (volumeGood && diskGood) {
				synchronized (systemLock) {
					addStatsToFile(makeFileName("StorageCenterIoUsage", 0), stats, StorageCenterIoUsage.getAttributeListStatic());
				}
			}
		} catch (Exception e) {
			// Non-API exceptions from any category end the round here with false and a message
			// naming the exception class. Rows already appended by earlier categories stay in
			// their files.
			ClientLoggingUtil.logMessage("Exception Gathering Stats [" + e.toString() + "]\r\n" + Util.createExceptionStackString(e, ""));
			errorString = ClientCatalog.getMessage("IOUSAGE_ErrorGatheringStats", e.getClass().getName() + ": " + e.getLocalizedMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Set while checkFiles runs; read and written only under this instance's monitor.
	 */
	private boolean checkingFile = false;
	
	/**
	 * Trims every recognized file in the directory to rows not older than minTime. A second call
	 * made while one is running returns at once instead of waiting. The flag is reset on every way
	 * out: missing directory, normal end, or logged exception.
	 */
	public void checkFiles() {
		synchronized (this) {
			if (checkingFile) {
				ClientLoggingUtil.logMessage("Charting Viewer: Already checking files, skip it [SN: " + systemSN + "]");
				return;
			}
			checkingFile = true;
		}
		ClientLoggingUtil.logMessage("Charting Viewer: Check files to remove old data [Min Time: " + DateUtil.dateToLocalStr(new Date(minTime)) +"]  [SN: " + systemSN + "]");
		try {
			File directory = new File(reportDirectory);
			if (!directory.exists() || !directory.isDirectory()) {
				synchronized (this) {
					checkingFile = false;
				}
				return;
			}
			
			// A null listing throws inside the try and is logged like any other error.
			String[] files = directory.list();
			
			for (String file : files) {
				// The prefix before the first underscore selects the row type and the lock, so it
				// must match the objectName passed to makeFileName. The marker file
				// system_<serial>.txt matches no branch and is never rewritten.
				String[] parsed = file.split("_", 2);
				if (parsed.length < 2) break;
				
				if (parsed[0].equals("StorageCenterIoUsage")) {
					updateStats(StorageCenterIoUsage.class, systemLock, file, StorageCenterIoUsage.gTime, StorageCenterIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScVolumeFolderIoUsage")) {
					updateStats(ScVolumeFolderIoUsage.class, volumeLock, file, ScVolumeFolderIoUsage.gTime, ScVolumeFolderIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScVolumeIoUsage")) {
					updateStats(ScVolumeIoUsage.class, volumeLock, file, ScVolumeIoUsage.gTime, ScVolumeIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScServerFolderIoUsage")) {
					updateStats(ScServerFolderIoUsage.class, serverLock, file, ScServerFolderIoUsage.gTime, ScServerFolderIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScServerIoUsage")) {
					updateStats(ScServerIoUsage.class, serverLock, file, ScServerIoUsage.gTime, ScServerIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScServerHbaIoUsage")) {
					updateStats(ScServerHbaIoUsage.class, serverLock, file, ScServerHbaIoUsage.gTime, ScServerHbaIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScControllerPortIoUsage")) {
					updateStats(ScControllerPortIoUsage.class, controllerLock, file, ScControllerPortIoUsage.gTime, ScControllerPortIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScControllerPortTypeIoUsage")) {
					updateStats(ScControllerPortTypeIoUsage.class, controllerLock, file, ScControllerPortTypeIoUsage.gTime, ScControllerPortTypeIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScControllerIoUsage")) {
					updateStats(ScControllerIoUsage.class, controllerLock, file, ScControllerIoUsage.gTime, ScControllerIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScStorageProfileIoUsage")) {
					updateStats(ScStorageProfileIoUsage.class, storageProfileLock, file, ScStorageProfileIoUsage.gTime, ScStorageProfileIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScDiskIoUsage")) {
					updateStats(ScDiskIoUsage.class, diskLock, file, ScDiskIoUsage.gTime, ScDiskIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScDiskClassIoUsage")) {
					updateStats(ScDiskClassIoUsage.class, diskLock, file, ScDiskClassIoUsage.gTime, ScDiskClassIoUsage.getAttributeListStatic());
				} else if (parsed[0].equals("ScFaultDomainIoUsage")) {
					updateStats(ScFaultDomainIoUsage.class, faultDomainLock, file, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.getAttributeListStatic());
				}
			}
		} catch (Exception e) {
			ClientLoggingUtil.logMessage("Exception Checking files [" + e.toString() + "]\r\n" + Util.createExceptionStackString(e, ""));
		}
		synchronized (this) {
			checkingFile = false;
		}
	}
	
	/**
	 * Name of the marker file created by setStoragecCenter, e.g. system_101.txt for serial 101.
	 */
	private String makeSystemFileName() {
		StringBuilder strBuff = new StringBuilder();
		strBuff.append("system_").append(systemSN).append(".txt");
		return strBuff.toString();
	}
	
	/**
	 * Builds <objectName>_<serial>_<index>.txt before Util.createGoodFileName adjusts it. For
	 * serial 101 this gives ScVolumeIoUsage_101_7.txt for volume 7, or
	 * ScServerFolderIoUsage_101_-1.txt for the remote total.
	 */
	private String makeFileName(String objectName, long index) {
		StringBuilder strBuff = new StringBuilder();
		strBuff.append(objectName).append("_").append(systemSN).append("_").append(index).append(".txt");
		return Util.createGoodFileName(strBuff.toString());
	}
	
	/**
	 * Appends one CSV row to a file, creating the directory and the file when they are missing,
	 * for instance after cleanUpFolders removed them. Callers hold the category lock. Any
	 * exception is printed and swallowed, so one failed write loses only that row and the round
	 * continues.
	 */
	private void addStatsToFile(String fileName, RallarelApiObject stats, RallarelApiAttribute<?>[] objectType) {
		BufferedWriter logWriter = null;
		try {
			File reportDir = new File(reportDirectory);
			if (!reportDir.exists()) {
				reportDir.mkdirs();
			}
			
			File file = new File(reportDirectory + File.separatorChar + fileName);
			if (!file.exists()) {
				// If createNewFile reports that it did not create the file, the row is dropped.
				if (!file.createNewFile()) return;
			}
			
			// The file is opened in append mode, so earlier rows stay. The writer is closed below
			// whether or not the write succeeded.
			logWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
			
			logWriter.write(stats.createCsvData(objectType));
			// newLine writes the platform separator. The readers split on an optional carriage
			// return followed by a line feed, so either form parses.
			logWriter.newLine();
			logWriter.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (logWriter != null) {
			try {
				logWriter.close();
			} catch (IOException io) {
				io.printStackTrace();
			}
		}
	}

	public StorageCenterService getStoragecCenter() {
		return storageCenter;
	}

	/**
	 * Creates an empty file in the report directory if it is absent and registers it with
	 * deleteOnExit, so the JVM removes it on normal shutdown. A creation failure is printed and
	 * ignored.
	 */
	private void makeSureFileExists(String iFileName) {
		String filePath = reportDirectory + File.separatorChar + iFileName;
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception ex) {
				System.out.println("---- DEBUG --- Error creating new file: " + filePath);
			}
			
		}
		file.deleteOnExit();
	}

	public long getTimeToKeep() {
		return timeToKeep;
	}

	/**
	 * Changes the window and recomputes minTime right away, so the next read uses the new window.
	 * Rows already trimmed by checkFiles are gone, so widening the window shows only rows still on
	 * disk.
	 */
	public void setTimeToKeep(long timeToKeep) {
		this.timeToKeep = timeToKeep;
		minTime = new Date(System.currentTimeMillis() - timeToKeep).getTime();
	}

	private String errorString = "";
	/**
	 * Empty after a successful gatherInformation; otherwise holds the catalog message set by its
	 * last failure.
	 */
	public String getErrorString() {
		return errorString;
	}
}
