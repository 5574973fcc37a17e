// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScDisk;
import java.util.List;

/**
 * The settings a StorageCenter proposes for a new disk folder of the given disks: the spares, whether it can be secure, whether the SSD count is invalid.
 */
public class ScDiskFolderSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceArrayApiAttribute<ScDisk> gSpareDisks = new InstanceArrayApiAttribute<ScDisk>("SpareDisks", ScDisk.class);
	public static final BooleanApiAttribute gSecureDataAllowed = new BooleanApiAttribute("SecureDataAllowed");
	public static final BooleanApiAttribute gSsdCountInvalid = new BooleanApiAttribute("SsdCountInvalid");

	public ScDiskFolderSettings() {
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScDisk>[] getSpareDisks() {
		List<RallarelApiObjectInstance<ScDisk>> list = getAttributeValue(gSpareDisks);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public boolean isSecureDataAllowed() {
		return getBoolean(gSecureDataAllowed);
	}

	public boolean isSsdCountInvalid() {
		return getBoolean(gSsdCountInvalid);
	}
}
