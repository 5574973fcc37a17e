// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;

/**
 * A Fluid FS cluster's NAS volume folder.
 */
public class FluidFsNasVolumeFolder extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gFolderId = new LongApiAttribute("FolderId");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gParentId = new LongApiAttribute("ParentId");

	public FluidFsNasVolumeFolder() {
	}

	public long getFolderId() {
		return getLong(gFolderId);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getParentId() {
		return getLong(gParentId);
	}

	/** A new modify method on this NAS volume folder. */
	public FluidFsNasVolumeFolderModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsNasVolumeFolderModifyMethod(service, getInstanceId());
	}

	/** A new delete method on this NAS volume folder. */
	public FluidFsNasVolumeFolderDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsNasVolumeFolderDeleteMethod(service, getInstanceId());
	}

	/** The delete method of a NAS volume folder. */
	public static class FluidFsNasVolumeFolderDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsNasVolumeFolderDeleteMethod() {
		}

		public FluidFsNasVolumeFolderDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a NAS volume folder. */
	public static class FluidFsNasVolumeFolderModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gParentId = new LongApiAttribute("ParentId");

		public FluidFsNasVolumeFolderModifyMethod() {
		}

		public FluidFsNasVolumeFolderModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setParentId(long value) {
			setAttributeValue(gParentId, Long.valueOf(value));
		}
	}
}
