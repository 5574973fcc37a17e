// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

/**
 * A Fluid FS cluster's folder browse.
 */
public class FluidFsFolderBrowse extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gParentFolder = new StringApiAttribute("ParentFolder");
	public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
	public static final StringApiAttribute gPath = new StringApiAttribute("Path");

	public FluidFsFolderBrowse() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public String getParentFolder() {
		return getAttributeValue(gParentFolder);
	}

	public long getNasVolumeId() {
		return getLong(gNasVolumeId);
	}

	public String getPath() {
		return getAttributeValue(gPath);
	}

	/** The folders inside this folder. */
	public FluidFsFolderBrowse[] getChildFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsFolderBrowse.class, FluidFsValues.clusterFilter(getClusterId())
			.addAttributeFilter(FluidFsFolderBrowse.gNasVolumeId, Long.valueOf(getNasVolumeId()))
			.addAttributeFilter(FluidFsFolderBrowse.gParentFolder, getPath()));
	}
}
