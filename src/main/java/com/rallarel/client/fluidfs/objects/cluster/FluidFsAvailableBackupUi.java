/*
 * Wraps an available system backup for display, labelling it by cluster name and backup time.
 */
package com.rallarel.client.fluidfs.objects.cluster;

import com.rallarel.api.objects.fluidfs.FluidFsAvailableSystemBackup;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;

public class FluidFsAvailableBackupUi extends CmlApiFluidFsUiObject<FluidFsAvailableSystemBackup> {
	public FluidFsAvailableBackupUi() {
		
	}
	public FluidFsAvailableBackupUi(FluidFsAvailableSystemBackup obj) {
		super(obj);
	}
	@Override
	public String toString() {
		// With no wrapped backup, falls back to the parent's label instead of failing on a null.
		if (object!=null) {
			return object.getClusterName()+" - "+object.getBackupTime();
		}
		return super.toString();
	}
}
