// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

import java.util.Date;

/**
 * A Fluid FS cluster's available system backup.
 */
public class FluidFsAvailableSystemBackup extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gBackupTime = new DateTimeApiAttribute("BackupTime");
	public static final StringApiAttribute gClusterName = new StringApiAttribute("ClusterName");

	public FluidFsAvailableSystemBackup() {
	}

	public Date getBackupTime() {
		return getAttributeValue(gBackupTime);
	}

	public String getClusterName() {
		return getAttributeValue(gClusterName);
	}
}
