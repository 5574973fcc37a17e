/*
 * Adapts a storage-center savings record from a run for table display, supplying one shared column
 * list built on first use and an icon key.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.chargeback.CbRunStorageCenterSavings;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class CbRunStorageCenterSavingsUi extends CmlApiUiObject<CbRunStorageCenterSavings> {
	private static ArrayList<CmlApiUiColumn> columns;
	
	public CbRunStorageCenterSavingsUi(){
		super();
	}
	
	public CbRunStorageCenterSavingsUi(CbRunStorageCenterSavings obj){
		super(obj);
	}
	
	/**
	 * Synchronized lazy build of a single instance-name column, 150 wide; every caller after the
	 * first gets the same list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, true));
		}
		return columns;
	}
	
	@Override
	public String getImageString() {
		return "storage_center";
	}

}
