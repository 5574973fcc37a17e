/*
 * Wraps one portable volume or portable volume replay for display in the storage center client,
 * supplying its table columns, its icon and its right-click menu. getBasicScColumns builds one
 * static column list, shared by every caller, that can sort and show both ScPortableVolume and
 * ScPortableVolumeReplay rows. getImageString borrows the icon of the related source or
 * destination volume when that volume is already held by its storage center service. getMenu
 * offers cancelling the replication baseline until the volume's state is Finished.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.PortableVolumePurposeEnum;
import com.rallarel.api.enums.PortableVolumeReplayStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeReplay;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;

public class ScPortableVolumeUi extends CmlApiScUiObject<ScPortableVolume> {
	/**
	 * Built on the first call to getBasicScColumns and returned as the same instance afterwards;
	 * the method is synchronized so two threads cannot both see null and build two lists.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns = null;
	
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			// Name column: ordinary volumes sort by their name through the base column, while
			// replay rows sort by their freeze time instead.
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolume.gName, 200, true) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> obj) {
					RallarelEmApiObject apiObject = getApiObject(obj);
					if (apiObject != null && !(apiObject instanceof ScPortableVolumeReplay))
						return super.getComparable(obj);
					
					// A null API object and a replay with no freeze time both sort as the empty
					// string.
					Object temp = apiObject == null ? null : ((ScPortableVolumeReplay)apiObject).getFreezeTime();
					if (temp == null)
						return "";
					else
						return (Comparable<?>) temp;
				}
			});
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolume.gState, 100));
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolume.gPosition,100));
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolume.gSize,100));
			// the progress column is added through the raw list type
			basicScColumns.add(new CmlApiUiProgressColumn(null, ScPortableVolume.gPosition, ScPortableVolume.gSize, 100, ClientCatalog.getMessage("SC_PercentComplete"), false, false) {
				@Override
				protected double getPercentage(RallarelEmApiObject apiObject) {
					//use both size and position of done bytes
					//if size is 0 the percentage depends only on the replay state
					if (apiObject == null)
						return 0.0;
					
					// Size and state are read from whichever of the two row types is shown; any
					// other type keeps size 0 and state Pending and so shows 0 percent.
					try {
						long size = 0;
						PortableVolumeReplayStateEnum replayState = PortableVolumeReplayStateEnum.Pending;
						
						if (apiObject instanceof ScPortableVolume) {
							size = ((ScPortableVolume)apiObject).getSize().getBlockSize();
							replayState = ((ScPortableVolume)apiObject).getState();
						} else if (apiObject instanceof ScPortableVolumeReplay) {
							size = ((ScPortableVolumeReplay)apiObject).getSize().getBlockSize();
							replayState = ((ScPortableVolumeReplay)apiObject).getState();
						}
						
						// A zero-size row has no byte count to divide by, so progress is all or
						// nothing: state Finished gives 100, any other state gives 0; a nonzero
						// size falls through to the base column's position-over-size percentage.
						if (size == 0) {
							if (replayState == PortableVolumeReplayStateEnum.Finished)
								return 100;
							else
								return 0; 
						} else {
							return super.getPercentage(apiObject);
						}
					} catch (RallarelApiException e) {
						
					}
					// Reached only when reading the size or state throws a RallarelApiException,
					// which is swallowed so the cell shows 0 percent.
					return 0;
				}
				
			});
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeReplay.gExpireTime,150));
			basicScColumns.add(new CmlApiUiColumn(ScPortableVolume.gPurpose,100));
		}
		
		return basicScColumns;
	}
	
	@Override
	public String getImageString() {
		// The state is checked before the purpose, so a Restore or Copy state wins over the
		// purpose; the purpose branches apply only when the state is some other non-null value and
		// the relevant volume index is above 0.
		if (getApiObject().getState() != null) {
			if (getApiObject().getState().equals(PortableVolumeReplayStateEnum.Restore)) {
				// A Restore points at the destination storage center and volume index, while a
				// Copy points at the source ones.
				StorageCenterService service = StorageCentersManager.get().getScService(this.getApiObject().getDestinationScSerialNumber());
				if (service != null) {
					// Only the service's cached volume UI objects are consulted, so this builds no
					// new volume object; a miss falls back to the default icon.
					ScVolumeUi tempVol = service.getScVolumeCacheOnly(this.getApiObject().getDestinationVolumeIndex());
					if (tempVol != null)
						return tempVol.getImageString();
				}
			}
			else if (getApiObject().getState().equals(PortableVolumeReplayStateEnum.Copy)) {
				StorageCenterService service = StorageCentersManager.get().getScService(this.getApiObject().getSourceScSerialNumber());
				if (service != null) {
					ScVolumeUi tempVol = service.getScVolumeCacheOnly(this.getApiObject().getSourceVolumeIndex());
					if (tempVol != null)
						return tempVol.getImageString();
				}
			}
			else if (getApiObject().getPurpose().equals(PortableVolumePurposeEnum.Copy) && getApiObject().getSourceVolumeIndex() > 0) {
				StorageCenterService service = StorageCentersManager.get().getScService(this.getApiObject().getSourceScSerialNumber());
				if (service != null) {
					ScVolumeUi tempVol = service.getScVolumeCacheOnly(this.getApiObject().getSourceVolumeIndex());
					if (tempVol != null)
						return tempVol.getImageString();
				}
			}
			else if (getApiObject().getPurpose().equals(PortableVolumePurposeEnum.Restore) && getApiObject().getDestinationVolumeIndex() > 0) {
				StorageCenterService service = StorageCentersManager.get().getScService(this.getApiObject().getDestinationScSerialNumber());
				if (service != null) {
					ScVolumeUi tempVol = service.getScVolumeCacheOnly(this.getApiObject().getDestinationVolumeIndex());
					if (tempVol != null)
						return tempVol.getImageString();
				}
			}
		}

		
		// Default icon when the state is null, no branch matches, the storage center service is
		// unknown or the volume is not cached.
		return "volume";
	}
	
	@Override
	public CmlMenu<ScPortableVolume, ScPortableVolumeUi> getMenu() {
		CmlMenu<ScPortableVolume, ScPortableVolumeUi> menu = new CmlMenu<ScPortableVolume, ScPortableVolumeUi>(true);

		PortableVolumeReplayStateEnum pvState = getApiObject().getState(); 

		// A null state is not Finished, so the cancel item is also offered then.
		if (pvState != PortableVolumeReplayStateEnum.Finished) {
			menu.addMenuItem(ClientCatalog.getMessage("SC_CancelReplicationBaseline"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScPortableVolume, ScPortableVolumeUi>() {
				public void menuItemSelected(List<ScPortableVolumeUi> objectList) {
					// Nothing is cancelled unless the user confirms; one confirmation covers every
					// selected volume.
					if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_DoYouWantToCancelReplicationBaseline"), ClientCatalog.getMessage("SC_CancelReplicationBaseline"))) {
						for (ScPortableVolumeUi pv : objectList) {
							// Each volume is cancelled against the storage center API object of
							// its own service, so a selection spanning several storage centers
							// reaches each one.
							ScPortableVolumeDialog.cancelPortableVolumeReplicationBaseline(pv, pv.getScService().getSc().getApiObject());
						}
					}
				};
			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
			
		}
		

		return menu;
	}
}
