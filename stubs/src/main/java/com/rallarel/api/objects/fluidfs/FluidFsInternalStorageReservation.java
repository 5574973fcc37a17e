// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.types.StorageSize;

/**
 * A Fluid FS cluster's internal storage reservation.
 */
public class FluidFsInternalStorageReservation extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gReservationForDataReductionInternalMetadata = new SizeApiAttribute("ReservationForDataReductionInternalMetadata");
	public static final SizeApiAttribute gReservationForFileSystemDomains = new SizeApiAttribute("ReservationForFileSystemDomains");
	public static final SizeApiAttribute gReservationForFileSystemHealthScan = new SizeApiAttribute("ReservationForFileSystemHealthScan");
	public static final SizeApiAttribute gReservationForStorageManagement = new SizeApiAttribute("ReservationForStorageManagement");
	public static final SizeApiAttribute gTotalReservation = new SizeApiAttribute("TotalReservation");

	public FluidFsInternalStorageReservation() {
	}

	public StorageSize getReservationForDataReductionInternalMetadata() {
		return getAttributeValue(gReservationForDataReductionInternalMetadata);
	}

	public StorageSize getReservationForFileSystemDomains() {
		return getAttributeValue(gReservationForFileSystemDomains);
	}

	public StorageSize getReservationForFileSystemHealthScan() {
		return getAttributeValue(gReservationForFileSystemHealthScan);
	}

	public StorageSize getReservationForStorageManagement() {
		return getAttributeValue(gReservationForStorageManagement);
	}

	public StorageSize getTotalReservation() {
		return getAttributeValue(gTotalReservation);
	}
}
