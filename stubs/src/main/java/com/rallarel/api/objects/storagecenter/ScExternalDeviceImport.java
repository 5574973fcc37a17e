// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;

public class ScExternalDeviceImport extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final SizeApiAttribute gAmountRemaining = new SizeApiAttribute("AmountRemaining");
	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final InstanceApiAttribute<ScExternalDevice> gExternalDevice = new InstanceApiAttribute<ScExternalDevice>("ExternalDevice", ScExternalDevice.class);
	public static final IntApiAttribute gPercentComplete = new IntApiAttribute("PercentComplete");
	public static final InstanceApiAttribute<ScReplicationQosNode> gQosNode = new InstanceApiAttribute<ScReplicationQosNode>("QosNode", ScReplicationQosNode.class);
	public static final InstanceApiAttribute<ScVolume> gVolume = new InstanceApiAttribute<ScVolume>("Volume", ScVolume.class);

	public int getPercentComplete() {
		return getInt(gPercentComplete);
	}
}
