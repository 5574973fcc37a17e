/*
 * Callback that lets a panel add or remove the per-network iSCSI create panels.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

public interface PortConfigInterface {
	public void addIscsiCreatePanels(int numberOfNetworks);
	public void removeIscsiCreatePanels();
}
