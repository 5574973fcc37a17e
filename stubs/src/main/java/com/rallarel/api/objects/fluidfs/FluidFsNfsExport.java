// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's NFS export.
 */
public class FluidFsNfsExport extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsAccessDetails> gAccessDetails = new MethodObjectArrayApiAttribute<FluidFsAccessDetails>("AccessDetails", FluidFsAccessDetails.class);
	public static final BooleanApiAttribute gFileIdCompatibility32Bit = new BooleanApiAttribute("FileIdCompatibility32Bit");
	public static final StringApiAttribute gFolderPath = new StringApiAttribute("FolderPath");
	public static final BooleanApiAttribute gKerberosV5 = new BooleanApiAttribute("KerberosV5");
	public static final BooleanApiAttribute gKerberosV5Integrity = new BooleanApiAttribute("KerberosV5Integrity");
	public static final BooleanApiAttribute gKerberosV5Privacy = new BooleanApiAttribute("KerberosV5Privacy");
	public static final SizeApiAttribute gLimitReportedSize = new SizeApiAttribute("LimitReportedSize");
	public static final BooleanApiAttribute gLimitReportedSizeEnabled = new BooleanApiAttribute("LimitReportedSizeEnabled");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final BooleanApiAttribute gRequireSecurePort = new BooleanApiAttribute("RequireSecurePort");
	public static final BooleanApiAttribute gUnixStyle = new BooleanApiAttribute("UnixStyle");

	public FluidFsNfsExport() {
	}

	public FluidFsAccessDetails[] getAccessDetails() {
		return FluidFsValues.toArray(FluidFsAccessDetails.class, getAttributeValue(gAccessDetails));
	}

	public boolean isFileIdCompatibility32Bit() {
		return getBoolean(gFileIdCompatibility32Bit);
	}

	public String getFolderPath() {
		return getAttributeValue(gFolderPath);
	}

	public boolean isKerberosV5() {
		return getBoolean(gKerberosV5);
	}

	public boolean isKerberosV5Integrity() {
		return getBoolean(gKerberosV5Integrity);
	}

	public boolean isKerberosV5Privacy() {
		return getBoolean(gKerberosV5Privacy);
	}

	public StorageSize getLimitReportedSize() {
		return getAttributeValue(gLimitReportedSize);
	}

	public boolean isLimitReportedSizeEnabled() {
		return getBoolean(gLimitReportedSizeEnabled);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public boolean isRequireSecurePort() {
		return getBoolean(gRequireSecurePort);
	}

	public boolean isUnixStyle() {
		return getBoolean(gUnixStyle);
	}

	/** A new delete method on this NFS export. */
	public FluidFsNfsExportDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsNfsExportDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this NFS export. */
	public FluidFsNfsExportModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsNfsExportModifyMethod(service, getInstanceId());
	}

	/** The delete method of a NFS export. */
	public static class FluidFsNfsExportDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsNfsExportDeleteMethod() {
		}

		public FluidFsNfsExportDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The modify method of a NFS export. */
	public static class FluidFsNfsExportModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<FluidFsAccessDetails> gAccessDetails = new MethodObjectArrayApiAttribute<FluidFsAccessDetails>("AccessDetails", FluidFsAccessDetails.class);
		public static final BooleanApiAttribute gFileIdCompatibility32Bit = new BooleanApiAttribute("FileIdCompatibility32Bit");
		public static final StringApiAttribute gFolderPath = new StringApiAttribute("FolderPath");
		public static final BooleanApiAttribute gKerberosV5 = new BooleanApiAttribute("KerberosV5");
		public static final BooleanApiAttribute gKerberosV5Integrity = new BooleanApiAttribute("KerberosV5Integrity");
		public static final BooleanApiAttribute gKerberosV5Privacy = new BooleanApiAttribute("KerberosV5Privacy");
		public static final SizeApiAttribute gLimitReportedSize = new SizeApiAttribute("LimitReportedSize");
		public static final BooleanApiAttribute gLimitReportedSizeEnabled = new BooleanApiAttribute("LimitReportedSizeEnabled");
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final BooleanApiAttribute gRequireSecurePort = new BooleanApiAttribute("RequireSecurePort");
		public static final BooleanApiAttribute gUnixStyle = new BooleanApiAttribute("UnixStyle");

		public FluidFsNfsExportModifyMethod() {
		}

		public FluidFsNfsExportModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessDetails(FluidFsAccessDetails[] values) {
			setAttributeValue(gAccessDetails, FluidFsValues.toList(values));
		}

		public void setLimitReportedSize(StorageSize value) {
			setAttributeValue(gLimitReportedSize, value);
		}
	}
}
