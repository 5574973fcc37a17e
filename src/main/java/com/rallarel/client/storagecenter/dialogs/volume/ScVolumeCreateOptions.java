/*
 * Pairs a set of volume creation attributes with an optional chargeback department so both can be
 * handed around as one value; it does nothing with either beyond storing it.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;

public class ScVolumeCreateOptions {

	private ScVolumeCreateAttributes volumeAttributes;
	private CbDepartmentUi cbDepartment;
		
	public ScVolumeCreateOptions(ScVolumeCreateAttributes volumeAttributes,
			CbDepartmentUi cbDepartment) {
		
		super();
		
		// A null attributes argument becomes a new ScVolumeCreateAttributes, so
		// getVolumeAttributes returns non-null right after construction; cbDepartment is kept as
		// given, even if null.
		if(volumeAttributes != null) {
			this.volumeAttributes = volumeAttributes;
		} else {
			this.volumeAttributes = new ScVolumeCreateAttributes();
		}
		
		this.cbDepartment = cbDepartment;
	}

	public ScVolumeCreateAttributes getVolumeAttributes() {
		return volumeAttributes;
	}

	/**
	 * Unlike the constructor, this stores null as is, so getVolumeAttributes can return null
	 * afterwards.
	 */
	public void setVolumeAttributes(ScVolumeCreateAttributes volumeAttrs) {
		this.volumeAttributes = volumeAttrs;
	}

	public CbDepartmentUi getCbDepartment() {
		return cbDepartment;
	}

	public void setCbDepartment(CbDepartmentUi cbDept) {
		this.cbDepartment = cbDept;
	}

}
