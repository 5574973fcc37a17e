/*
 * Callback pair that adds or removes a contact information panel.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces;

public interface SupportAssistContactInfoInterface {
	public void addContactInfoPanel();
	public void removeContactInfoPanel();
}
