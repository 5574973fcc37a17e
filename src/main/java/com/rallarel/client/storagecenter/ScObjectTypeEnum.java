/*
 * Enumerates the kinds of Storage Center objects, from volumes, servers and disks to profiles and
 * fault domains.
 */
package com.rallarel.client.storagecenter;

public enum ScObjectTypeEnum {
	StorageCenter,
	Volume,
	VolumeFolder,
	Server,
	ServerFolder,
	RemoteStorageCenter,
	ServerHba,
	Disk,
	DiskFolder,
	DiskClass,
	DiskTier,
	Controller,
    ControllerPortType,
	ControllerType,
	StorageProfile,
	ReplayProfile,
	StorageType,
	FaultDomain
}
