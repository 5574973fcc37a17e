/*
 * Supplies a shared column set for tables of remote controller connectivity rows: source and
 * destination controllers with a controller icon, followed by status and status message. The list
 * is built on the first request and reused.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.objects.storagecenter.ScRemoteControllerConnectivity;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

public class ScRemoteControllerConnectivityUi extends CmlApiScUiObject<ScRemoteControllerConnectivity> {
	static private ArrayList<CmlApiUiColumn> basicScColumns;

	/**
	 * Synchronized so concurrent first calls build the list only once. Every caller gets the same
	 * list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<>();
			
			basicScColumns.add(new CmlApiUiColumn(ScRemoteControllerConnectivity.gSourceController, 125, CmlImageManager.getInstance().getSmallImage("controller")));
			basicScColumns.add(new CmlApiUiColumn(ScRemoteControllerConnectivity.gDestinationController, 125, CmlImageManager.getInstance().getSmallImage("controller")));

			basicScColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 68));
			basicScColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 180));
		}

		return basicScColumns;
	}

	@Override
	public String getImageString() {
		// Returns null, so the row carries no image name of its own.
		return null;
	}
	
}
