/*
 * Shows up to ten volumes of one storage center, ranked by actual growth in block size, largest
 * first. refreshUiData holds the volumes lock while refreshObjData rebuilds the list. It then
 * creates the table once, sorted descending, and adds it on the Swing event thread. Last, it hands
 * the list to the table. refreshObjData fetches growth records, attaches each one to the matching
 * cached volume by index, and insertion-sorts the volumes into a ranked list.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageGrowth;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.SwingUtilities;

public class StorageCenterTopTenVolumesPanel extends StorageCenterPluginPanel{
	private static final long serialVersionUID = 4865681284465754283L;
	private CmlTablePanel<ScVolume, ScVolumeUi> table;
	private final ArrayList<ScVolumeUi> volumes = new ArrayList<ScVolumeUi>(10);
	
	public StorageCenterTopTenVolumesPanel(StorageCenterUi sc){
		super(sc, new BorderLayout());
	}
	
	@Override
	public int getPluginHeight() {
		return 150;
	}

	@Override
	public String getPluginTitle() {
		return ClientCatalog.getMessage("SC_Top10FastestGrowingVolumes");
	}
	
	@Override
	protected final void refreshUiData() {
		// The lock is reentrant, so refreshObjData can take the same monitor again. Other
		// refreshes cannot change the list while the table reads it.
		synchronized (volumes) {
		refreshObjData();
		
		if(table == null){
			table = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, 
					ScVolumeUi.getStorageGrowthColumnGroups(), ScVolumeUi.getStorageGrowthColumns());
			table.setBorder(null);
			table.setSortAsc(false);
			table.setSortColumn(9);
				// The panel is attached later on the event thread, but updateTable below runs at
				// once on the table object, so the first data is not lost.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						add(table, BorderLayout.CENTER);
					}
				});
		}
		table.updateTable(volumes);
		}
	}
	
	private void refreshObjData(){
		synchronized (volumes) {
			// The list is cleared first, so a failed call or a missing service leaves an empty
			// table rather than stale rows.
			volumes.clear();
			StorageCenter storageCenter = getApiObj();
			try {
				ScVolumeStorageGrowth[] volumeGrowthArray = storageCenter.getVolumeStorageGrowth(ConnectionManager.getService());
				StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
				if(service != null){
					Map<Long, ScVolumeUi> volumeHash = service.getScVolumeHash();
					ArrayList<ScVolumeUi> list = new ArrayList<ScVolumeUi>(volumeGrowthArray.length);
					for (ScVolumeStorageGrowth growth : volumeGrowthArray) {
						// Growth records whose index matches no cached volume are dropped.
						ScVolumeUi vol = volumeHash.get(growth.getIndex());
						if(vol != null){
							vol.setStorageGrowth(growth);
						}
					}
					// Insert each volume so the list stays sorted by actual growth, largest first,
					// only considering the first ten positions
					for (ScVolumeUi vol : volumeHash.values()) {
						boolean added = false;
						int i=0;
						if(vol.getStorageGrowth() == null)
							continue;
						long blockSize = vol.getStorageGrowth().getActualGrowth().getBlockSize();
						// Example: with sizes [50,30] in the list, a volume of 40 passes 50 (i=1),
						// then beats 30 and is inserted at 1, giving [50,40,30].
						for(ScVolumeUi check : list){
							if(check.getStorageGrowth() == null)
								continue;
							long checkSize = check.getStorageGrowth().getActualGrowth().getBlockSize();
							if(blockSize>checkSize){
								list.add(i, vol);
								added = true;
								break;
							}
							i++;
							if(i>=10)
								break;
						}
						// A volume that loses to ten ranked entries is not appended. Front
						// insertions can still push the list past ten, which the copy below trims.
						if(!added && i<10){
							list.add(vol);
						}
					}
					for(int i=0; i<10 && i<list.size(); i++)
						volumes.add(list.get(i));
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
	}
}
