/*
 * Adapts a disk-class chargeback record from a run for table display, with a lazily built shared
 * column list and an icon key.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.objects.chargeback.CbRunDiskClass;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class CbRunDiskClassUi extends CmlApiUiObject<CbRunDiskClass> {
	private static ArrayList<CmlApiUiColumn> columns;
	
	public CbRunDiskClassUi(){
		super();
	}
	
	public CbRunDiskClassUi(CbRunDiskClass obj){
		super(obj);
	}
	
	/**
	 * Built once under synchronization. Storage type comes first (190 wide), then name and used
	 * space, then cost, legacy cost and savings, which are drawn through CbCostColumn, each 77
	 * wide.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(CbRunDiskClass.gStorageType, 190, true));
			columns.add(new CmlApiUiColumn(CbRunDiskClass.gName, 100));
			columns.add(new CmlApiUiColumn(CbRunDiskClass.gUsedSpace, 77));
			columns.add(new CbCostColumn(CbRunDiskClass.gCost, 77));
			columns.add(new CbCostColumn(CbRunDiskClass.gLegacyCost, 77));
			columns.add(new CbCostColumn(CbRunDiskClass.gSavings, 77));
		}
		return columns;
	}
	
	@Override
	public String getImageString() {
		return "storage_center";
	}
}
