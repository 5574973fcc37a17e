/*
 * Builds the choices that pair a storage NIC with a fabric name, leaving out any NIC that an
 * existing iSCSI fabric already uses. The static generator creates each entry, and the interface
 * and fabric are fixed at creation through private setters.
 */
package com.rallarel.client.fluidfs.objects.cluster;

import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;
import java.util.List;

public class FluidFsHbaNetworkCombo extends CmlBasicApiUiObject {

	String hbaName = "";
	String sanName = "";
	public FluidFsHbaNetworkCombo(String name, String imageStr) {
		super(name, imageStr);
	}

	public String getInterface() {
		return hbaName;
	}

	public String getFabric() {
		return sanName;
	}

	public static List<FluidFsHbaNetworkCombo> generateNetworks(
			FluidFsBackplaneNetworkNics[] storageNics,
			int size,
			FluidFsFabricIscsiV4[] previousNetworks) {
		String[] netNames = new String[] {"SAN","SANb","SANc","SANd"};
		ArrayList<FluidFsHbaNetworkCombo> retVal = new ArrayList<FluidFsHbaNetworkCombo>();
		int nicCounter = 0;
		// NICs are assigned to fabric names round-robin by index: with two NICs and size 3, the
		// entries are nic0 / SAN, nic1 / SANb, nic0 / SANc.
		for (int x = 0;x<size;x++) {
			String name = storageNics[nicCounter].getName()+" / "+netNames[x];
			FluidFsHbaNetworkCombo uiObject = new FluidFsHbaNetworkCombo(name,"");
			uiObject.setInterface(storageNics[nicCounter].getName());
			uiObject.setFabric(netNames[x]);
			boolean found = false;
			// The match is case-insensitive on the interface name; a matched entry is dropped, but
			// the NIC counter still advances, so the next slot moves on to the next NIC.
			for (FluidFsFabricIscsiV4 prev:previousNetworks) {
				if (prev.getInterface().equalsIgnoreCase(storageNics[nicCounter].getName())) {
					found = true;
				}
			}
			if (!found) {
				retVal.add(uiObject);
			}
			nicCounter++;
			if (nicCounter==storageNics.length) {
				nicCounter = 0;
			}
		}

		return retVal;
	}

	private void setInterface(String name) {
		this.hbaName = name;
	}

	private void setFabric(String string) {
		this.sanName = string;
	}

}
