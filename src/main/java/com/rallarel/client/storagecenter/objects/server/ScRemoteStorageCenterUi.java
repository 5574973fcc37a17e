/*
 * Wraps one remote storage center as a server row in the client's tables. The linked StorageCenter
 * is kept as a secondary object under the StorageCenter key, which one of the shared table columns
 * also names. The row's context menu opens the storage viewer on the first selected row, in either
 * the storage tab or the I/O usage tab.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class ScRemoteStorageCenterUi extends ScServerUi {
	public static final String SECONDARY_ATTR_STORAGECENTER = "StorageCenter";

	protected static ArrayList<CmlApiUiColumn> remoteScColumns;

	/**
	 * Builds the column list on the first call and hands every later caller the same list. Being
	 * synchronized keeps two first calls from each building one.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getRemoteScColumns() {
		if (remoteScColumns == null) {
			remoteScColumns = new ArrayList<CmlApiUiColumn>();
			remoteScColumns.add(new CmlApiUiColumn(ScServer.gName, 350, true));
			// Uses the same key as setRemoteStorageCenter, so the host or IP value is read from
			// the linked storage center rather than from the server object.
			remoteScColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGECENTER, StorageCenter.gHostOrIpAddress, 295));
			remoteScColumns.add(new CmlApiUiColumn(ScRemoteStorageCenter.gDestinationScSerialNumber, 100, ClientCatalog.getMessage("SC_SerialNumberColon")));
		}
		return remoteScColumns;
	}

	public void setRemoteStorageCenter(StorageCenter storageCenter) {
		// A null argument changes nothing, so any storage center linked before stays in place.
		if (storageCenter != null) {
			addSecondaryObject(SECONDARY_ATTR_STORAGECENTER, storageCenter);
		}
	}

	public StorageCenter getRemoteStorageCenter() {
		return (StorageCenter) getSecondaryObject(SECONDARY_ATTR_STORAGECENTER);
	}

	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}
	
	@Override
	public CmlMenu<ScServer, ScServerUi> getMenu() {
		CmlMenu<ScServer, ScServerUi> cmlMenu = new CmlMenu<ScServer, ScServerUi>(true);

		cmlMenu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false,  new CmlMenuItemListener<ScServer, ScServerUi>() {
			public void menuItemSelected(List<ScServerUi> selectedRows) {
				// Only the first selected row is used, even when several rows are selected.
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, selectedRows.get(0));
			}
		});

		// Only available when a data collector is present
		cmlMenu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false,  new CmlMenuItemListener<ScServer, ScServerUi>() {
			public void menuItemSelected(List<ScServerUi> selectedRows) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, selectedRows.get(0));
			}
		}, StorageCentersManager.get().getDataCollectorValidator());
	
		return cmlMenu;
	}
}
