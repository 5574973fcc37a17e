/*
 * Wraps a volume configuration API object for table display. It supplies a shared, lazily built
 * column list with the Storage Center name and the volume, and it uses the volume image key.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

/**
 * Class to represent and retrieve data for Volume Configuration.
 * 
 */
public class ScVolumeConfigurationUi extends CmlApiScUiObject<ScVolumeConfiguration>
{
	private static ArrayList<CmlApiUiColumn> basicScColumns;

	/**
	 * Synchronized so that concurrent first calls build the list only once; every caller then gets
	 * the same list instance.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if (basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 350, CmlImageManager.getInstance().getSmallImage("storage_center")));
			basicScColumns.add(new CmlApiUiColumn(ScVolumeConfiguration.gVolume, 350, true));
		}
		return basicScColumns;
	}

	@Override
	public String getImageString()
	{
		return "volume";
	}

}
