// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScController;

/**
 * The state of a StorageCenter controller's secure console session and how long it still lives (minutes).
 */
public class ScSshControllerInfo extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final LongApiAttribute gRemainingTimeToLive = new LongApiAttribute("RemainingTimeToLive");

	public ScSshControllerInfo() {
	}

	public RallarelApiObjectInstance<ScController> getController() {
		return getAttributeValue(gController);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public long getRemainingTimeToLive() {
		return getLong(gRemainingTimeToLive);
	}
}
