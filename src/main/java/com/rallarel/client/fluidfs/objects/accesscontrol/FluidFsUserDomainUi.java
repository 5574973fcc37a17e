/*
 * Presents a FluidFs user domain as a table row labelled by its domain name. It has two fixed
 * columns, its own image key, and an empty menu shared by all instances, all built lazily under
 * the class lock.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsUserDomainUi extends CmlApiFluidFsUiObject<FluidFsUserDomain> {

    @Override
    public String toString() {
        // The row's text is the wrapped domain name.
        return getApiObject().getDomain();
    }

    public FluidFsUserDomainUi() {
    }

    public FluidFsUserDomainUi(FluidFsUserDomain obj) {
        super(obj);
    }

	//////////////////////////COLUMNS/////////////////////////////////////
    private static ArrayList<CmlApiUiColumn> columns;

    /**
     * Built once: domain and type columns, 150 wide each, shared by all callers.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsUserDomain.gDomain, 150));
            columns.add(new CmlApiUiColumn(FluidFsUserDomain.gType, 150));
        }
        return columns;
    }

    ////////////////////IMAGE METHODS/////////////////////////
    @Override
    public String getImageString() {
        // The image key for this row type; the base class supplies the overlays.
        return "fluidfs_fluidfsuserdomain";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        return super.getImageOverlayStrings();
    }

    ////////////////////MENU COMMAND METHODS/////////////////
    private static CmlMenu<FluidFsUserDomain, FluidFsUserDomainUi> menu;

    @Override
    public CmlMenu<FluidFsUserDomain, FluidFsUserDomainUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Creates the shared menu once with no items, so these rows offer no commands.
     */
    private static synchronized CmlMenu<FluidFsUserDomain, FluidFsUserDomainUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu<FluidFsUserDomain, FluidFsUserDomainUi>(true);
        }
        return menu;
    }
}
