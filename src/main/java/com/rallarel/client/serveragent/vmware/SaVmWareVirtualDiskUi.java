/*
 * Wraps a VMware virtual disk API object for tables, giving it an icon and one shared column list.
 * The virtual machine and datastore columns look up the owning objects through ServerAgentManager
 * to use their icons. When a lookup returns null, they fall back to generic images.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.objects.serveragent.SaVirtualDisk;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualDisk;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class SaVmWareVirtualDiskUi extends CmlApiUiObject<SaVmWareVirtualDisk>
{
	/**
	 * Built once, on the first getColumns call, and then returned to every caller as the same
	 * list.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	
	public SaVmWareVirtualDiskUi(SaVmWareVirtualDisk iobj)
	{
		super(iobj);
	}

	@Override
	public String getImageString()
	{
		return "sa_virtual_disk";
	}

	/**
	 * Synchronized so that concurrent first calls build only one list. Callers share the returned
	 * list, so a change made by one caller is seen by all of them.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns()
	{
		if(columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			
			columns.add(new CmlApiUiColumn(SaVirtualDisk.gName, 150, true));
			columns.add(new CmlApiUiColumn(SaVmWareVirtualDisk.gVirtualMachine, 250, false) {
				public ImageIcon getIcon(CmlApiUiObject<?> object)
				{
					// The cast requires that this column is used only in tables whose rows are
					// SaVmWareVirtualDiskUi. Any other row type throws a ClassCastException.
					SaVmWareVirtualDiskUi ui = (SaVmWareVirtualDiskUi) object;
					SaVmWareVirtualMachineUi vm = ServerAgentManager.get().getVMwareVirtualMachine(ui.getApiObject().getVirtualMachineIndex());
					if(vm != null)
						return vm.getSmallImage();
					
					return CmlImageManager.getInstance().getSmallImage("sa_virtual_machine");
				}
			});
			
			columns.add(new CmlApiUiColumn(SaVmWareVirtualDisk.gDatastore, 200, false) {
				public ImageIcon getIcon(CmlApiUiObject<?> object)
				{
					SaVmWareVirtualDiskUi ui = (SaVmWareVirtualDiskUi) object;
					// If no datastore matches the index, the generic volume image is shown in
					// place of the datastore's own icon.
					SaVmWareDatastoreUi datastore = ServerAgentManager.get().getVMwareDatastore(ui.getApiObject().getDatastoreIndex());
					if(datastore != null)
						return datastore.getSmallImage();
					
					return CmlImageManager.getInstance().getSmallImage("sa_volume");
				}
			});
			columns.add(new CmlApiUiColumn(SaVmWareVirtualDisk.gSize, 80));
			columns.add(new CmlApiUiColumn(SaVmWareVirtualDisk.gDiskType, 80));
			columns.add(new CmlApiUiColumn(SaVirtualDisk.gLocation, 170));
			columns.add(new CmlApiUiColumn(SaVirtualDisk.gFullName, 170, false));
		}
		
		return columns;
	}
}
