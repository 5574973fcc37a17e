/*
 * Wraps a discovered controller port returned by the API so that DiscoveredScControllerPortUi can
 * hold it as the model object behind each of its rows.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.methodobjects.DiscoveredScControllerPort;
import com.rallarel.ui.object.RallarelEmApiMethodObject;

public class DiscoveredScControllerPortEmApiMethodObject extends RallarelEmApiMethodObject<DiscoveredScControllerPort> {

	private static final long serialVersionUID = 6074891935016598003L;

	public DiscoveredScControllerPortEmApiMethodObject(DiscoveredScControllerPort obj) {
		super(obj);
	}

}
