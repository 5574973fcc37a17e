// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScDisk;
import java.util.List;

/**
 * Which of the disks asked about a StorageCenter can release: at once, after a restripe, or not (managed or spare disks).
 */
public class ReleaseDiskAvailability extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceArrayApiAttribute<ScDisk> gAllowedDisks = new InstanceArrayApiAttribute<ScDisk>("AllowedDisks", ScDisk.class);
	public static final InstanceArrayApiAttribute<ScDisk> gAllowedReStripe = new InstanceArrayApiAttribute<ScDisk>("AllowedReStripe", ScDisk.class);
	public static final InstanceArrayApiAttribute<ScDisk> gNotAllowedManaged = new InstanceArrayApiAttribute<ScDisk>("NotAllowedManaged", ScDisk.class);
	public static final InstanceArrayApiAttribute<ScDisk> gNotAllowedSpares = new InstanceArrayApiAttribute<ScDisk>("NotAllowedSpares", ScDisk.class);

	public ReleaseDiskAvailability() {
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScDisk>[] getAllowedDisks() {
		List<RallarelApiObjectInstance<ScDisk>> list = getAttributeValue(gAllowedDisks);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScDisk>[] getAllowedReStripe() {
		List<RallarelApiObjectInstance<ScDisk>> list = getAttributeValue(gAllowedReStripe);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScDisk>[] getNotAllowedManaged() {
		List<RallarelApiObjectInstance<ScDisk>> list = getAttributeValue(gNotAllowedManaged);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScDisk>[] getNotAllowedSpares() {
		List<RallarelApiObjectInstance<ScDisk>> list = getAttributeValue(gNotAllowedSpares);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}
}
