/*
 * Callbacks that add or remove a login panel and move on after login or to autoconfiguration.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces;

import com.rallarel.ui.dialog.CmlDialog;

public interface LoginListener {
	public void addLoginPanel();
	public void removeLoginPanel();
	public CmlDialog.CmlDialogAnswer goToAutoconfigPanel();
	public CmlDialog.CmlDialogAnswer loggedInSuccessfully(boolean bringToFront);
}
