// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DiskControlTypeEnum;
import com.rallarel.api.enums.DiskUnassignedReasonEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ReleaseDiskAvailability;
import com.rallarel.api.methodobjects.ScDiskEnduranceHistory;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A disk of a StorageCenter. */
public class ScDisk extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<DiskControlTypeEnum> gControlType = new EnumApiAttribute<DiskControlTypeEnum>("ControlType", DiskControlTypeEnum.class);
	public static final InstanceApiAttribute<ScDiskClass> gDiskClass = new InstanceApiAttribute<ScDiskClass>("DiskClass", ScDiskClass.class);
	public static final LongApiAttribute gDiskClassIndex = new LongApiAttribute("DiskClassIndex");
	public static final InstanceApiAttribute<ScDiskFolder> gDiskFolder = new InstanceApiAttribute<ScDiskFolder>("DiskFolder", ScDiskFolder.class);
	public static final LongApiAttribute gDiskFolderIndex = new LongApiAttribute("DiskFolderIndex");
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final LongApiAttribute gEndurance = new LongApiAttribute("Endurance");
	public static final DateTimeApiAttribute gEstimatedWearDate = new DateTimeApiAttribute("EstimatedWearDate");
	public static final LongApiAttribute gEstimatedWearWarningEndurance = new LongApiAttribute("EstimatedWearWarningEndurance");
	public static final BooleanApiAttribute gHealthy = new BooleanApiAttribute("Healthy");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gManaged = new BooleanApiAttribute("Managed");
	public static final BooleanApiAttribute gMarkedForRemoval = new BooleanApiAttribute("MarkedForRemoval");
	public static final BooleanApiAttribute gMarkedForSpare = new BooleanApiAttribute("MarkedForSpare");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gReportsWear = new BooleanApiAttribute("ReportsWear");
	public static final BooleanApiAttribute gSecureDataAllowed = new BooleanApiAttribute("SecureDataAllowed");
	public static final BooleanApiAttribute gSecured = new BooleanApiAttribute("Secured");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final BooleanApiAttribute gSpare = new BooleanApiAttribute("Spare");
	public static final EnumApiAttribute<DiskUnassignedReasonEnum> gUnassignedReason = new EnumApiAttribute<DiskUnassignedReasonEnum>("UnassignedReason", DiskUnassignedReasonEnum.class);

	public ScDisk() {
	}

	public DiskControlTypeEnum getControlType() {
		return getAttributeValue(gControlType);
	}

	public RallarelApiObjectInstance<ScDiskClass> getDiskClass() {
		return getAttributeValue(gDiskClass);
	}

	public long getDiskClassIndex() {
		return getLong(gDiskClassIndex);
	}

	public RallarelApiObjectInstance<ScDiskFolder> getDiskFolder() {
		return getAttributeValue(gDiskFolder);
	}

	public long getDiskFolderIndex() {
		return getLong(gDiskFolderIndex);
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public long getEndurance() {
		return getLong(gEndurance);
	}

	public Date getEstimatedWearDate() {
		return getAttributeValue(gEstimatedWearDate);
	}

	public long getEstimatedWearWarningEndurance() {
		return getLong(gEstimatedWearWarningEndurance);
	}

	public boolean isHealthy() {
		return getBoolean(gHealthy);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public boolean isManaged() {
		return getBoolean(gManaged);
	}

	public boolean isMarkedForRemoval() {
		return getBoolean(gMarkedForRemoval);
	}

	public boolean isMarkedForSpare() {
		return getBoolean(gMarkedForSpare);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public boolean isReportsWear() {
		return getBoolean(gReportsWear);
	}

	public boolean isSecureDataAllowed() {
		return getBoolean(gSecureDataAllowed);
	}

	public boolean isSecured() {
		return getBoolean(gSecured);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public boolean isSpare() {
		return getBoolean(gSpare);
	}

	public DiskUnassignedReasonEnum getUnassignedReason() {
		return getAttributeValue(gUnassignedReason);
	}

	public void setSpare(boolean value) {
		setAttributeValue(gSpare, Boolean.valueOf(value));
	}

	/** A method that deletes this object. */
	public ScDiskDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScDiskDeleteMethod(service, getInstanceId());
	}

	/** The disk's configuration (enclosure position, vendor, indicator): the one with this disk's index. */
	public ScDiskConfiguration getDiskConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScDiskConfiguration.class, new GetListFilter().addAttributeFilter(ScDiskConfiguration.gScSerialNumber, Long.valueOf(getScSerialNumber()))
				.addAttributeFilter(ScDiskConfiguration.gDiskIndex, Long.valueOf(getIndex())));
	}

	/** The history of the disk's endurance (wear) readings. */
	public ScDiskEnduranceHistory[] getDiskEnduranceHistoryList(RallarelApiService service) throws RallarelApiMethodException {
		return new ScDiskGetEnduranceHistoryMethod(service, getInstanceId()).runMethod();
	}

	/** Whether the disks can be released from the StorageCenter, and what releasing them would need. */
	public static ReleaseDiskAvailability runCheckReleaseDiskAvailability(RallarelApiService service, ScDisk[] disks, StorageCenter storageCenter) throws RallarelApiMethodException {
		ScDiskCheckReleaseDiskAvailabilityMethod method = new ScDiskCheckReleaseDiskAvailabilityMethod(service, storageCenter.getInstanceId());
		method.setDiskList(disks);
		return method.runMethod();
	}

	/** A method that restores this disk (takes it back into use). */
	public ScDiskRestoreMethod getRestoreMethod(RallarelApiService service) {
		return new ScDiskRestoreMethod(service, getInstanceId());
	}

	/** This object's IO usage samples in the filter's time range. */
	public ScDiskIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScDiskIoUsage.class, new GetListFilter().addAttributeFilter(ScDiskIoUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskIoUsage.gIndex, Long.valueOf(getIndex()))), ScDiskIoUsage.gTime, filter);
	}

	/** This object's space usage samples in the filter's time range. */
	public ScDiskStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScDiskStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskStorageUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskStorageUsage.gIndex, Long.valueOf(getIndex()))), ScDiskStorageUsage.gTime, filter);
	}

	/** This object's space usage: its newest sample. */
	public ScDiskStorageUsage getStorageUsage(RallarelApiService service) throws RallarelApiMethodException {
		return ScObjectValues.latest(listArray(service, ScDiskStorageUsage.class, new GetListFilter().addAttributeFilter(ScDiskStorageUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDiskStorageUsage.gIndex, Long.valueOf(getIndex()))), ScDiskStorageUsage.gTime);
	}

	public static class ScDiskReleaseDiskMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);

		public ScDiskReleaseDiskMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScDiskReleaseDiskMethod(RallarelApiService service, ScDisk[] disks, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setDiskList(disks);
		}

		public void setDiskList(ScDisk[] value) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (value != null) {
				for (ScDisk object : value) {
					list.add(new RallarelApiObjectInstance<ScDisk>(object));
				}
			}
			setAttributeValue(gDiskList, list);
		}
	}

	public static class ScDiskRevertToManagedMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);

		public ScDiskRevertToManagedMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScDiskRevertToManagedMethod(RallarelApiService service, ScDisk[] disks, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
			setDiskList(disks);
		}

		public void setDiskList(ScDisk[] value) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (value != null) {
				for (ScDisk object : value) {
					list.add(new RallarelApiObjectInstance<ScDisk>(object));
				}
			}
			setAttributeValue(gDiskList, list);
		}
	}

	public static class ScDiskScanForDisksMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskScanForDisksMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScDiskScanForDisksMethod(RallarelApiService service, StorageCenter storageCenter) {
			super(service, storageCenter.getInstanceId());
		}
	}

	public static class ScDiskDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDiskRestoreMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskRestoreMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScDiskGetEnduranceHistoryMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScDiskGetEnduranceHistoryMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public ScDiskEnduranceHistory[] runMethod() throws RallarelApiMethodException {
			return executeForArray(ScDiskEnduranceHistory.class);
		}
	}

	public static class ScDiskCheckReleaseDiskAvailabilityMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScDisk> gDiskList = new InstanceArrayApiAttribute<ScDisk>("DiskList", ScDisk.class);

		public ScDiskCheckReleaseDiskAvailabilityMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDiskList(ScDisk[] value) {
			List<RallarelApiObjectInstance<ScDisk>> list = new ArrayList<RallarelApiObjectInstance<ScDisk>>();
			if (value != null) {
				for (ScDisk object : value) {
					list.add(new RallarelApiObjectInstance<ScDisk>(object));
				}
			}
			setAttributeValue(gDiskList, list);
		}

		@Override
		public ReleaseDiskAvailability runMethod() throws RallarelApiMethodException {
			return executeForObject(ReleaseDiskAvailability.class);
		}
	}
}
