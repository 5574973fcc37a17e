/*
 * Wraps a Windows virtual disk for the client UI with an icon key and a column list built once and
 * shared by every caller. The virtual machine and volume columns look up the related wrapper
 * objects in ServerAgentManager by the disk's stored indexes and show that object's small icon.
 * When a lookup returns null, they fall back to a generic virtual machine or volume icon.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.objects.serveragent.SaVirtualDisk;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualDisk;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class SaWindowsVirtualDiskUi extends CmlApiUiObject<SaWindowsVirtualDisk> {
	/**
	 * Built on the first getColumns call and returned by reference from then on.
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	public SaWindowsVirtualDiskUi(SaWindowsVirtualDisk disk) {
		super(disk);
	}

	@Override
	public String getImageString() {
		return "sa_virtual_disk";
	}

	/**
	 * Synchronized so that first calls made at the same moment build a single list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();

			columns.add(new CmlApiUiColumn(SaVirtualDisk.gName, 250, true));
			columns.add(new CmlApiUiColumn(SaWindowsVirtualDisk.gVirtualMachine, 250, false) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					// The cast requires every row in a table using these columns to be a
					// SaWindowsVirtualDiskUi; any other row type throws ClassCastException.
					SaWindowsVirtualDiskUi ui = (SaWindowsVirtualDiskUi) object;
					SaWindowsVirtualMachineUi vm = ServerAgentManager.get().getWindowsVirtualMachine(ui.getApiObject().getVirtualMachineIndex());
					if (vm != null) {
						return vm.getSmallImage();
					}
					// Used when no virtual machine wrapper is found for the disk's index.
					return CmlImageManager.getInstance().getSmallImage("sa_virtual_machine");
				}
			});
			columns.add(new CmlApiUiColumn(SaWindowsVirtualDisk.gVolume, 200, false) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					SaWindowsVirtualDiskUi ui = (SaWindowsVirtualDiskUi) object;
					SaWindowsVolumeUi volume = ServerAgentManager.get().getWindowsVolume(ui.getApiObject().getVolumeIndex());
					if (volume != null) {
						return volume.getSmallImage();
					}
					// Used when no volume wrapper is found for the disk's index.
					return CmlImageManager.getInstance().getSmallImage("sa_volume");
				}
			});
			columns.add(new CmlApiUiColumn(SaVirtualDisk.gLocation, 80));
			columns.add(new CmlApiUiColumn(SaVirtualDisk.gFullName, 170, false));
		}
		return columns;
	}
}
