// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import java.util.Date;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.StorageSize;

/**
 * A volume a server agent reports; Windows volumes and VMware datastores extend it.
 */
public class SaVolume extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final DateTimeApiAttribute gLastUpdate = new DateTimeApiAttribute("LastUpdate");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringArrayApiAttribute gScVolumeInstances = new StringArrayApiAttribute("ScVolumeInstances");
	public static final InstanceArrayApiAttribute<ScVolume> gScVolumes = new InstanceArrayApiAttribute<ScVolume>("ScVolumes", ScVolume.class);
	public static final LongApiAttribute gServerIndex = new LongApiAttribute("ServerIndex");
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final SizeApiAttribute gTotalSpace = new SizeApiAttribute("TotalSpace");
	public static final SizeApiAttribute gUsedSpace = new SizeApiAttribute("UsedSpace");

	public SaVolume() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public Date getLastUpdate() {
		return getAttributeValue(gLastUpdate);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String[] getScVolumeInstances() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gScVolumeInstances)));
	}

	public long getServerIndex() {
		return getLong(gServerIndex);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public StorageSize getTotalSpace() {
		return getAttributeValue(gTotalSpace);
	}

	public StorageSize getUsedSpace() {
		return getAttributeValue(gUsedSpace);
	}
}
