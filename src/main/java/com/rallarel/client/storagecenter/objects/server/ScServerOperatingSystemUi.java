/*
 * Wraps a server operating system for display, giving it the generic server image and a shared
 * column list of Storage Center name and OS name.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

public class ScServerOperatingSystemUi extends CmlApiScUiObject<ScServerOperatingSystem> {
	/**
	 * Null until the first getBasicScColumns call; the synchronized getter builds it once and
	 * returns the same list to every caller.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	
	public ScServerOperatingSystemUi() {
		super();
	}
	
	public ScServerOperatingSystemUi(ScServerOperatingSystem operatingSystem) {
		super(operatingSystem);
	}

    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() 
    {
        if (basicScColumns == null) 
        {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 200, ClientCatalog.getMessage(
                    "StorageCenter"), CmlImageManager.getInstance().getSmallImage("storage_center")));
            basicScColumns.add(new CmlApiUiColumn(ScServerOperatingSystem.gName, 250, true));
        }
        return basicScColumns;
    }

	@Override
	public String getImageString() {
		// Shares the image key with servers.
		return "server";
	}
}
