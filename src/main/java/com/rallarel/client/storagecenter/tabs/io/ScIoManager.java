/*
 * Declares the statistics queries an IO panel can issue, one method per kind of object that can be
 * charted. The queries come in two families: storage-center-wide ones that take a StorageCenter
 * and return usage for a category of its objects, and per-object ones that take a single volume,
 * server, port, disk or similar. Each query also receives the requesting ScAbstractIoPanel and
 * returns an array of that object's IoUsage type, so callers work with a list of records. An
 * implementation is handed to ScIoObject.getIoPanel, which lets each object build its panel
 * against whichever query fits it.
 */
package com.rallarel.client.storagecenter.tabs.io;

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

/** 
 * This interface is passed to any object implementing getIoPanel() so that it can
 * make requests for IO information for things like Server and Fault Domain.  
 */
public interface ScIoManager {
	
	/**
	 * Returns usage records for the StorageCenter itself, while the category queries below return
	 * usage for its folders, disk classes, domains, controllers or profiles.
	 */
	public StorageCenterIoUsage[] getStorageCenterStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	public ScVolumeFolderIoUsage[] getStorageCenterVolumeStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	public ScServerFolderIoUsage[] getStorageCenterServerStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	/**
	 * Remote storage center usage is typed as ScServerFolderIoUsage, the same element type as the
	 * server query above, so both results share one record type.
	 */
	public ScServerFolderIoUsage[] getStorageCenterRemoteStorageCenterStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	public ScDiskClassIoUsage[] getStorageCenterDiskStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	/**
	 * The four fault-domain queries have identical parameters and return type and are told apart
	 * only by name: general, fibre channel, iSCSI and SAS.
	 */
	public ScFaultDomainIoUsage[] getStorageCenterFaultDomainStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);
	
	public ScFaultDomainIoUsage[] getFibreChannelFaultDomainStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);
	
	public ScFaultDomainIoUsage[] getIscsiFaultDomainStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);
	
	public ScFaultDomainIoUsage[] getSasFaultDomainStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	public ScControllerIoUsage[] getStorageCenterControllerStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	/**
	 * Profile usage can be asked for across a whole StorageCenter or for one ScStorageProfile, and
	 * both forms return the same element type.
	 */
	public ScStorageProfileIoUsage[] getStorageCenterStorageProfileStats(StorageCenter storageCenter, ScAbstractIoPanel parentPanel);

	public ScStorageProfileIoUsage[] getStorageProfileStats(ScStorageProfile storageProfile, ScAbstractIoPanel parentPanel);

	/**
	 * A folder yields the same element type as getStorageCenterVolumeStats, while a single volume
	 * has its own ScVolumeIoUsage type.
	 */
	public ScVolumeFolderIoUsage[] getVolumeFolderStats(ScVolumeFolder volumeFolder, ScAbstractIoPanel parentPanel);

	public ScVolumeIoUsage[] getVolumeStats(ScVolume volume, ScAbstractIoPanel parentPanel);

	/**
	 * Server usage runs from folder to server to HBA, and the folder query shares its element type
	 * with getStorageCenterServerStats.
	 */
	public ScServerFolderIoUsage[] getServerFolderStats(ScServerFolder serverFolder, ScAbstractIoPanel parentPanel);

	public ScServerIoUsage[] getServerStats(ScServer server, ScAbstractIoPanel parentPanel);

	public ScServerHbaIoUsage[] getServerHbaStats(ScServerHba serverHba, ScAbstractIoPanel parentPanel);

	public ScFaultDomainIoUsage[] getFaultDomainStats(ScFaultDomain faultDomain, ScAbstractIoPanel parentPanel);

	public ScControllerIoUsage[] getControllerStats(ScController controller, ScAbstractIoPanel parentPanel);

	/**
	 * Port usage is available per port or per port type, each with its own record type.
	 */
	public ScControllerPortIoUsage[] getControllerPortStats(ScControllerPort controllerPort, ScAbstractIoPanel parentPanel);

	public ScControllerPortTypeIoUsage[] getControllerPortTypeStats(ScControllerPortType portType, ScAbstractIoPanel parentPanel);

	/**
	 * Disk class records share their type with getStorageCenterDiskStats, while a single disk
	 * returns ScDiskIoUsage.
	 */
	public ScDiskClassIoUsage[] getDiskClassStats(ScDiskClass diskClass, ScAbstractIoPanel parentPanel);

	public ScDiskIoUsage[] getDiskStats(ScDisk disk, ScAbstractIoPanel parentPanel);

	/**
	 * Takes no panel or object, so debug logging is switched on for the implementation as a whole
	 * rather than for one query.
	 */
	public void turnDebugLoggingOn();
}
