/*
 * Presents a FluidFs user as a table row with its own image key and an empty shared menu. It
 * offers two column sets: a full six-column list built once and shared, and a short two-column
 * list for user selection that is built fresh on each call.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsUserUi extends CmlApiFluidFsUiObject<FluidFsUser> {

    public FluidFsUserUi() {
    }

    public FluidFsUserUi(FluidFsUser obj) {
        super(obj);
    }

	//////////////////////////COLUMNS/////////////////////////////////////
    private static ArrayList<CmlApiUiColumn> columns;

    /**
     * Built once: domain, name, SID, primary group id, source type and account source, each 150
     * wide. Every caller gets the same list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsUser.gDomain, 150));
            columns.add(new CmlApiUiColumn(FluidFsUser.gName, 150));
            columns.add(new CmlApiUiColumn(FluidFsUser.gSid, 150));
            columns.add(new CmlApiUiColumn(FluidFsUser.gPrimaryGroupId, 150));
            columns.add(new CmlApiUiColumn(FluidFsUser.gSourceType, 150));
            columns.add(new CmlApiUiColumn(FluidFsUser.gAccountSource, 150));
        }
        return columns;
    }
    /**
     * Unlike getColumns, this returns a new two-column list (name and source type) on each call,
     * so a caller changing it affects no one else.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getSelectUserColumns() {
    	ArrayList<CmlApiUiColumn> retVal = new ArrayList<CmlApiUiColumn>();
        retVal.add(new CmlApiUiColumn(FluidFsUser.gName, 150));
        retVal.add(new CmlApiUiColumn(FluidFsUser.gSourceType, 150));
        return retVal;
    }
    ////////////////////IMAGE METHODS/////////////////////////
    @Override
    public String getImageString() {
        // The image key for user rows.
        return "fluidfs_fluidfsuser";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        return super.getImageOverlayStrings();
    }

    ////////////////////MENU COMMAND METHODS/////////////////
    private static CmlMenu<FluidFsUser, FluidFsUserUi> menu;

    @Override
    public CmlMenu<FluidFsUser, FluidFsUserUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Creates the shared menu once with no items.
     */
    private static synchronized CmlMenu<FluidFsUser, FluidFsUserUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu<FluidFsUser, FluidFsUserUi>(true);
        }
        return menu;
    }
}
