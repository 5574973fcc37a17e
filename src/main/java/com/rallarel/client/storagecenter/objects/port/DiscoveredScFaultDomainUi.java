/*
 * Wraps a discovered fault domain as a UI object named by its index in decimal text, so index 2
 * becomes "2", and shows it with the fault_domain image.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.methodobjects.DiscoveredScFaultDomain;
import com.rallarel.ui.object.CmlBasicApiUiObject;

public class DiscoveredScFaultDomainUi extends CmlBasicApiUiObject {

	private final DiscoveredScFaultDomain faultDomain;

	public DiscoveredScFaultDomainUi(DiscoveredScFaultDomain faultDomain) {
		super(String.valueOf(faultDomain.getFaultDomainIndex()), "");
		this.faultDomain = faultDomain;
	}

	public DiscoveredScFaultDomain getObject() {
		return faultDomain;
	}

	@Override
	public String getImageString() {
		return "fault_domain";
	}
}
