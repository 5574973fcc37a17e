/*
 * Wraps an appliance object for the client views. It gives the "fluidfs_appliance" image key, a
 * shared column list that holds only the appliance id, the superclass's image overlays unchanged,
 * and a shared menu built once under the class lock. No items are added to that menu here.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsApplianceUi extends CmlApiFluidFsUiObject<FluidFsAppliance> {

    public FluidFsApplianceUi() {
        super();
    }

    public FluidFsApplianceUi(FluidFsAppliance object) {
        super(object);
    }

    @Override
    public String getImageString() {
        return "fluidfs_appliance";
    }

    private static ArrayList<CmlApiUiColumn> columns = null;

    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();

            // The id is the only column, with a width argument of 150.
            columns.add(new CmlApiUiColumn(FluidFsAppliance.gId, 150));
        }
        return columns;
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        // Adds nothing and returns the superclass's overlays as they are.
        return super.getImageOverlayStrings();
    }

    private static CmlMenu<FluidFsAppliance, FluidFsApplianceUi> menu = null;

    @Override
    public CmlMenu<FluidFsAppliance, FluidFsApplianceUi> getMenu() {
        return getStaticMenu();
    }

    private static synchronized CmlMenu<FluidFsAppliance, FluidFsApplianceUi> getStaticMenu() {
        if (menu == null) {
            // Built only once, under the synchronized getStaticMenu; every appliance instance then
            // gets this same menu, which has no items.
            menu = new CmlMenu<FluidFsAppliance, FluidFsApplianceUi>(true);
        }

        return menu;
    }
}
