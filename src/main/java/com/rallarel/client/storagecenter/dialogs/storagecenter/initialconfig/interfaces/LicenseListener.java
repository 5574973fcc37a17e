/*
 * Callbacks that show or remove a key management server step.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces;

public interface LicenseListener {
	
	public void showKeyManagementServer();
	public void removeKeyManagementServer();
}
