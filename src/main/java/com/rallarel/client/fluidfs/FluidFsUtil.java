/*
 * Static helpers for the FluidFS client views. One helper flushes a cluster service's cached
 * volume hash and refreshes the server and storage viewers. Two helpers turn the checked boxes of
 * a CmlScheduleSelector into day enums or 24-hour numbers by matching each box's text against the
 * selector's labels. calculateVolumeTree fills a caller-owned map from parent id to child folders
 * and volumes, with key 0 as the top level. No state is kept between calls.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.ui.controls.CmlScheduleSelector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBox;

public class FluidFsUtil {

	/**
	 * The flush runs only when the manager returns a service for this cluster id; both viewer
	 * refreshes run either way.
	 */
	public static void refreshVolumes(String clusterId) {
		FluidFsService fluidFsService = FluidFsManager.get().getFluidFsService(clusterId);
		if (fluidFsService != null) {
			fluidFsService.flushScVolumeHash();
		}
		
		Client.getPanel().getServersViewer().refresh();
		Client.getPanel().getStorageViewer().refreshLastSelected();
	}
	

	/**
	 * Boxes are read in myControls order, and each selected box adds one enum for the first label
	 * equal to its text. A selected box whose text matches no label adds nothing.
	 */
	public static DayOfWeekEnum[] convertDayPicker(CmlScheduleSelector dayPicker) {
		Vector<DayOfWeekEnum> dayVector = new Vector<DayOfWeekEnum>();
		
		int sizeX = dayPicker.myControls.size();
		for (int x = 0; x < sizeX; x++){
			JCheckBox myC = dayPicker.myControls.get(x);
			if (myC.isSelected()) {
				for (int i=0; i < dayPicker.myLabels.size(); i++) {
					if (myC.getText().equals(dayPicker.myLabels.get(i)) ) {
						DayOfWeekEnum dayEnum = (DayOfWeekEnum) (Object) RallarelApiBaseEnum.getEnum(DayOfWeekEnum.getList(), dayPicker.myLabels.get(i));
						dayVector.add(dayEnum);
						break;
					}
				}
			}
		}
		return DayOfWeekEnum.createArray(dayVector);
	}
	
	public static long[] convertHourPicker (CmlScheduleSelector hourPicker) {
		// A label such as "1 PM" parses with "h a" and formats with "H" as "13", giving 13. "12
		// AM" gives 0 and "12 PM" gives 12.
		SimpleDateFormat emFormat = new SimpleDateFormat("h a", Locale.US);
		SimpleDateFormat fsFormat = new SimpleDateFormat("H", Locale.US);
		Vector<Long> hourVector = new Vector<Long>();
		
		int sizeX = hourPicker.myControls.size();
		for (int x = 0; x < sizeX; x++) {
			JCheckBox myC = hourPicker.myControls.get(x);
			if (myC.isSelected()) {
				for (int i = 0; i < hourPicker.myLabels.size(); i++) {
					if (myC.getText().equals(hourPicker.myLabels.get(i))) {
						try {
							Date tValue = emFormat.parse(hourPicker.myLabels.get(i));
							String sValue = fsFormat.format(tValue);
							Long lValue = Long.valueOf(sValue);
							hourVector.add(lValue);
							break;
						} catch (ParseException e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}
		}
		// Unboxes into a primitive array in the same order the hours were collected.
		long[] retVal = new long[hourVector.size()];
		int counter = 0;
		for (Long hour : hourVector) {
			retVal[counter] = hour;
			counter++;
		}
		return retVal;
	}
	
	/**
	 * The cache maps a parent id to the nodes listed under it, and it is cleared first, so it only
	 * ever reflects the given collections. For example, folder 5 with parent 0 lands in list 0.
	 * Folder 7 with parent 9, where 9 is not among the folders, lands in the list created for 9
	 * and also in list 0.
	 */
	public static void calculateVolumeTree(HashMap<Long,List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumeNodeCache,
			Collection<FluidFsNasVolumeUi> nasVolumeList,
			Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList,
			boolean fillVolumes) {
		
		volumeNodeCache.clear();
		
		HashMap<Long, FluidFsNasVolumeFolderUi> folderHash = new HashMap<Long, FluidFsNasVolumeFolderUi>();
		
		// The root list exists before any lookup, so the later get(0L) calls always find a list.
		volumeNodeCache.put(0L, new ArrayList<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>());

		for (FluidFsNasVolumeFolderUi nasVolumeFolderUi : nasVolumeFolderList) {
			long index = nasVolumeFolderUi.getApiObject().getFolderId();
			long parentIndex = nasVolumeFolderUi.getApiObject().getParentId();
			
			folderHash.put(index, nasVolumeFolderUi);
			
			// Every folder gets an entry even with no children, so a leaf folder maps to an empty
			// list rather than null.
			if (volumeNodeCache.get(index) == null)	volumeNodeCache.put(index,new ArrayList<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>());
			
			// A folder whose parent id is its own id is not listed under itself; the second pass
			// puts it at the top level instead.
			if (index != parentIndex) {
				List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = volumeNodeCache
						.get(parentIndex);
				if (list == null) {
					list = new ArrayList<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>();
					volumeNodeCache.put(parentIndex, list);
				}
				list.add(nasVolumeFolderUi);
			}
		}
		
		//Find folders that don't have a parent
		for (FluidFsNasVolumeFolderUi nasVolumeFolderUi : nasVolumeFolderList) {
			long parentIndex = nasVolumeFolderUi.getApiObject().getParentId();
			//If it is 0 then we don't need to worry about it
			if (parentIndex != 0) {
				// A folder counts as top-level when its parent id is not among the given folders
				// or points back to itself.
				FluidFsNasVolumeFolderUi parent = folderHash.get(parentIndex);
				if (parent == null || parent == nasVolumeFolderUi) {
					List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = volumeNodeCache.get(0L);
					list.add(nasVolumeFolderUi);
				}
			}
		}

		// A volume goes under its folder when that folder is known; otherwise it goes in list 0.
		// The null check below also falls back to list 0.
		if (fillVolumes && nasVolumeList != null) {
			for (FluidFsNasVolumeUi nasVolumeUi : nasVolumeList) {
				long parentIndex = nasVolumeUi.getApiObject().getNasVolumeFolderId();
				List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list;
				if (folderHash.get(parentIndex) == null) {
					list = volumeNodeCache.get(0L);
				}else {
					list = volumeNodeCache.get(parentIndex);
				}
				if (list != null) {
					list.add(nasVolumeUi);
				}else {
					list = volumeNodeCache.get(0L);
					list.add(nasVolumeUi);					
				}
			}
		}
	}
}
