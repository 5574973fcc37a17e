// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.RaidRebalanceStateEnum;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.types.StorageSize;
import java.util.Date;
import java.util.List;

/**
 * Where a disk folder's RAID rebalance stands: its state, progress, start time, schedule and the classes needing it.
 */
public class RaidRebalanceStatus extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<RaidRebalanceStateEnum> gStatus = new EnumApiAttribute<RaidRebalanceStateEnum>("Status", RaidRebalanceStateEnum.class);
	public static final SizeApiAttribute gCurrentProgress = new SizeApiAttribute("CurrentProgress");
	public static final SizeApiAttribute gTotalSize = new SizeApiAttribute("TotalSize");
	public static final DateTimeApiAttribute gRebalanceStartTime = new DateTimeApiAttribute("RebalanceStartTime");
	public static final DateTimeApiAttribute gRebalanceSchedule = new DateTimeApiAttribute("RebalanceSchedule");
	public static final InstanceArrayApiAttribute<ScStorageTypeClass> gClassesNeedingRebalance = new InstanceArrayApiAttribute<ScStorageTypeClass>("ClassesNeedingRebalance", ScStorageTypeClass.class);

	public RaidRebalanceStatus() {
	}

	public RaidRebalanceStateEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public StorageSize getCurrentProgress() {
		return getAttributeValue(gCurrentProgress);
	}

	public StorageSize getTotalSize() {
		return getAttributeValue(gTotalSize);
	}

	public Date getRebalanceStartTime() {
		return getAttributeValue(gRebalanceStartTime);
	}

	public Date getRebalanceSchedule() {
		return getAttributeValue(gRebalanceSchedule);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScStorageTypeClass>[] getClassesNeedingRebalance() {
		List<RallarelApiObjectInstance<ScStorageTypeClass>> list = getAttributeValue(gClassesNeedingRebalance);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}
}
