/*
 * Kinds of storage node; StorageFolderDialog builds trees only for StorageCenter, LegacyFluidFs
 * and FluidFs.
 */
package com.rallarel.client.storage;

public enum StorageNodeTypeEnum {
	All,
	StorageCenter,
	LegacyFluidFs,
	FluidCache,
	FluidFs,
}
