// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.PortableVolumeReplayStateEnum;
import com.rallarel.api.types.StorageSize;

import java.util.Date;

public class ScPortableVolumeReplay extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gExpireTime = new DateTimeApiAttribute("ExpireTime");
	public static final DateTimeApiAttribute gFreezeTime = new DateTimeApiAttribute("FreezeTime");
	public static final InstanceApiAttribute<ScPortableVolume> gPortableVolume = new InstanceApiAttribute<ScPortableVolume>("PortableVolume", ScPortableVolume.class);
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final EnumApiAttribute<PortableVolumeReplayStateEnum> gState = new EnumApiAttribute<PortableVolumeReplayStateEnum>("State", PortableVolumeReplayStateEnum.class);

	public Date getFreezeTime() {
		return getAttributeValue(gFreezeTime);
	}

	public RallarelApiObjectInstance<ScPortableVolume> getPortableVolume() {
		return getAttributeValue(gPortableVolume);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public PortableVolumeReplayStateEnum getState() {
		return getAttributeValue(gState);
	}
}
