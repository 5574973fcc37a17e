/*
 * Wraps a folder-browse API object as a single-column table row for the folder browse dialog. Two
 * flags mark the placeholder row shown while loading and entries locked to the base path.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.objects.fluidfs.FluidFsFolderBrowse;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsFolderBrowseUi extends CmlApiFluidFsUiObject<FluidFsFolderBrowse> {

	private boolean isFake = false;
	private boolean locked;
	
	public FluidFsFolderBrowseUi() {}

	public FluidFsFolderBrowseUi(FluidFsFolderBrowse obj) {
		super(obj);
	}
	public FluidFsFolderBrowseUi(FluidFsFolderBrowse obj, boolean fake) {
		super(obj);
		isFake = fake;
	}

	/**
	 * Builds a new list on each call: one name column, 450 wide.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn(FluidFsFolderBrowse.gName,450,true));
	
		return columns;
	}
	
	@Override
	public String getImageString() {
		// The placeholder row gets the refresh icon and real folders get the folder icon.
		if (isFake) {
			return "refresh";
		} else {
			return "folder";
		}
	}
	
	public boolean isFake() {
		return isFake;
	}

	/**
	 * Only stores the flag; the browse dialog decides what a locked entry may do.
	 */
	public void setLocked(boolean b) {
		
		locked = b;
	}
	public boolean getLocked() {
	
		return locked;
	}

}
