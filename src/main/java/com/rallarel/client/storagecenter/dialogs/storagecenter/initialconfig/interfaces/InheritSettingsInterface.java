/*
 * Declares the state a settings-inheritance flow shares: one source storage center, destination
 * storage centers keyed by Long, the chosen InheritedSettings categories and an error string. It
 * also declares a call that ends the flow and returns a dialog answer.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.ui.dialog.CmlDialog;

import java.util.Collection;
import java.util.HashMap;

public interface InheritSettingsInterface {
	public StorageCenter getSourceStorageCenter();
	public void setSourceStorageCenter(StorageCenter sc);
	public HashMap<Long, StorageCenter> getDestinationStorageCenters();
	public void setInheritedSettings(Collection<InheritedSettings> settings);
	public Collection<InheritedSettings> getInheritedSettings();
	public void setErrors(String errors);
	public String getErrors();
	public CmlDialog.CmlDialogAnswer finishInheritSetings();
	
	public enum InheritedSettings {
		TIME,
		SMTP,
		SNMP,
		PASSWORDCONFIG,
		CONTACTINFO,
		REPLAYPROFILES,
		STOREAGEPROFILES,
		QOSNODES,
		REPORTS,
		PHONEHOME,
		STORAGE,
		ALERTS
	}
}
