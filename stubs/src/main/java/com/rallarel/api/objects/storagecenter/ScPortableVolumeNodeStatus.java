// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.PortableVolumeStateEnum;
import com.rallarel.api.types.StorageSize;

public class ScPortableVolumeNodeStatus extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gCopiedVolumeSpace = new SizeApiAttribute("CopiedVolumeSpace");
	public static final SizeApiAttribute gFreeDiskSpace = new SizeApiAttribute("FreeDiskSpace");
	public static final InstanceApiAttribute<ScPortableVolumeNode> gPortableVolumeNode = new InstanceApiAttribute<ScPortableVolumeNode>("PortableVolumeNode", ScPortableVolumeNode.class);
	public static final SizeApiAttribute gRemainingVolumeSpace = new SizeApiAttribute("RemainingVolumeSpace");
	public static final SizeApiAttribute gRestoredVolumeSpace = new SizeApiAttribute("RestoredVolumeSpace");
	public static final EnumApiAttribute<PortableVolumeStateEnum> gState = new EnumApiAttribute<PortableVolumeStateEnum>("State", PortableVolumeStateEnum.class);
	public static final SizeApiAttribute gTotalDiskSpace = new SizeApiAttribute("TotalDiskSpace");
	public static final SizeApiAttribute gTotalVolumeSpace = new SizeApiAttribute("TotalVolumeSpace");
	public static final SizeApiAttribute gUsedDiskSpace = new SizeApiAttribute("UsedDiskSpace");

	public PortableVolumeStateEnum getState() {
		return getAttributeValue(gState);
	}

	public StorageSize getTotalDiskSpace() {
		return getAttributeValue(gTotalDiskSpace);
	}
}
