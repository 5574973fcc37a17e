/*
 * Contract for a view that switches the update panels of one Storage Center: it adds and removes
 * the download/install, progress and check panels, and reloads the current one.
 */
package com.rallarel.client.storagecenter.dialogs.update;

import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.panels.CmlProgressPanel;

public interface UpdateInterface {
	
	public StorageCenterUi getStorageCenter();
	
	public void addDownloadInstallAvailPanel(boolean forceNew);
	
	public void addProgressPanel();
	
	public void removeDownloadInstallAvailPanel();
	
	public void removeProgressPanel();
	
	public void addCheckPanel();
	
	public void reloadCurrentPanel(CmlProgressPanel refreshPanel);


}
