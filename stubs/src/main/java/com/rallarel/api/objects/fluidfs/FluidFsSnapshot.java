// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

import java.util.Date;

/**
 * A Fluid FS cluster's snapshot.
 */
public class FluidFsSnapshot extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnableExpiration = new BooleanApiAttribute("EnableExpiration");
	public static final DateTimeApiAttribute gExpiration = new DateTimeApiAttribute("Expiration");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final LongApiAttribute gSnapshotId = new LongApiAttribute("SnapshotId");

	public FluidFsSnapshot() {
	}

	public boolean isEnableExpiration() {
		return getBoolean(gEnableExpiration);
	}

	public Date getExpiration() {
		return getAttributeValue(gExpiration);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public long getSnapshotId() {
		return getLong(gSnapshotId);
	}

	public String getAttributeDisplayString(RallarelApiAttribute<?> attr) {
		return getAttributeString(attr);
	}

	/** A new restore NAS volume method on this snapshot. */
	public FluidFsSnapshotRestoreNasVolumeMethod getRestoreNasVolumeMethod(RallarelApiService service) {
		return new FluidFsSnapshotRestoreNasVolumeMethod(service, getInstanceId());
	}

	/** A new create NAS volume clone method on this snapshot. */
	public FluidFsSnapshotCreateNasVolumeCloneMethod getCreateNasVolumeCloneMethod(RallarelApiService service) {
		return new FluidFsSnapshotCreateNasVolumeCloneMethod(service, getInstanceId());
	}

	/** A new delete method on this snapshot. */
	public FluidFsSnapshotDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsSnapshotDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this snapshot. */
	public FluidFsSnapshotModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSnapshotModifyMethod(service, getInstanceId());
	}

	/** The create NAS volume clone method of a snapshot. */
	public static class FluidFsSnapshotCreateNasVolumeCloneMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<FluidFsNasVolumeFolder> gFolder = new InstanceApiAttribute<FluidFsNasVolumeFolder>("Folder", FluidFsNasVolumeFolder.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public FluidFsSnapshotCreateNasVolumeCloneMethod() {
		}

		public FluidFsSnapshotCreateNasVolumeCloneMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFolder(FluidFsNasVolumeFolder object) {
			setAttributeValue(gFolder, object == null ? null : new RallarelApiObjectInstance<FluidFsNasVolumeFolder>(object));
		}
	}

	/** The delete method of a snapshot. */
	public static class FluidFsSnapshotDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsSnapshotDeleteMethod() {
		}

		public FluidFsSnapshotDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a snapshot. */
	public static class FluidFsSnapshotModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnableExpiration = new BooleanApiAttribute("EnableExpiration");
		public static final DateTimeApiAttribute gExpiration = new DateTimeApiAttribute("Expiration");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public FluidFsSnapshotModifyMethod() {
		}

		public FluidFsSnapshotModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The restore NAS volume method of a snapshot. */
	public static class FluidFsSnapshotRestoreNasVolumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsSnapshotRestoreNasVolumeMethod() {
		}

		public FluidFsSnapshotRestoreNasVolumeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
