/*
 * Presents IPMI power supplies in a table: an icon key and a lazily built, shared list of four
 * columns (name, present, installed and AC power). The installed and AC power columns switch the
 * foreground to the error colour whenever their flag is false, and otherwise keep the base
 * column's colour.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiPowerSupply;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.ArrayList;

public class SaIpmiPowerSupplyUi extends CmlApiUiObject<SaIpmiPowerSupply> {

	public SaIpmiPowerSupplyUi(SaIpmiPowerSupply obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "power_supply";
	}
	
	private static ArrayList<CmlApiUiColumn> columns;

	/**
	 * Synchronized so that concurrent first calls build the list only once; each call returns that
	 * same instance.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, ClientCatalog.getMessage("DIA_Name"), true));
			columns.add(new CmlApiUiColumn(SaIpmiPowerSupply.gPresent, 150, false));
			columns.add(new CmlApiUiColumn(SaIpmiPowerSupply.gInstalled, 150, false){

				@Override
				public Color getForeColor(CmlApiUiObject obj) {
					SaIpmiPowerSupply ps = ((SaIpmiPowerSupplyUi)obj).getApiObject();
					return ps.isInstalled() ? super.getForeColor(obj) : CmlUiConstants.COLOR_ERROR;
				}
				
			});
			columns.add(new CmlApiUiColumn(SaIpmiPowerSupply.gAcPower, 150, false){

				@Override
				public Color getForeColor(CmlApiUiObject obj) {
					SaIpmiPowerSupply ps = ((SaIpmiPowerSupplyUi)obj).getApiObject();
					return ps.isAcPower() ? super.getForeColor(obj) : CmlUiConstants.COLOR_ERROR;
				}
				
			});
		}
		return columns;
	}
}
