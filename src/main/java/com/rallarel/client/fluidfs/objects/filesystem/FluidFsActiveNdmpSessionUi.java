/*
 * Presents one active NDMP session as a table row with six fixed-width columns: controller,
 * session id, type, DMA address, path and start time. The column list and an empty context menu
 * are each created once and shared by every row.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.fluidfs.FluidFsActiveNdmpSession;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsActiveNdmpSessionUi extends CmlApiFluidFsUiObject<FluidFsActiveNdmpSession>
{

    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * One menu instance shared by all rows. It is created by getStaticMenu and never gets any
     * items here.
     */
    private static CmlMenu<FluidFsActiveNdmpSession, FluidFsActiveNdmpSessionUi> menu;

    public FluidFsActiveNdmpSessionUi()
    {
    }

    public FluidFsActiveNdmpSessionUi(FluidFsActiveNdmpSession obj)
    {
        super(obj);
    }

    /**
     * Synchronized lazy build of the six columns, each 150 wide, returned as the same shared list
     * on every later call.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns()
    {
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();

            columns.add(new CmlApiUiColumn(FluidFsActiveNdmpSession.gControllerId, 150));
            columns.add(new CmlApiUiColumn(FluidFsActiveNdmpSession.gSessionId, 150));
            columns.add(new CmlApiUiColumn(FluidFsActiveNdmpSession.gSessionType, 150));
            columns.add(new CmlApiUiColumn(FluidFsActiveNdmpSession.gDmaIpAddress, 150));
            columns.add(new CmlApiUiColumn(FluidFsActiveNdmpSession.gPath, 150));
            columns.add(new CmlApiUiColumn(FluidFsActiveNdmpSession.gStartTime, 150));
        }

        return columns;
    }

    @Override
    public String getImageString()
    {
        return "fluidfs_fluidfsactivendmpsession";
    }

    @Override
    public Collection<String> getImageOverlayStrings()
    {
        return super.getImageOverlayStrings();
    }

    /**
     * Every row returns the same shared menu instance.
     */
    @Override
    public CmlMenu<FluidFsActiveNdmpSession, FluidFsActiveNdmpSessionUi> getMenu()
    {
        return getStaticMenu();
    }

    /**
     * Synchronized so the menu is created only once even under concurrent first calls.
     */
    private static synchronized CmlMenu<FluidFsActiveNdmpSession, FluidFsActiveNdmpSessionUi> getStaticMenu()
    {
        if (menu == null)
        {
            menu = new CmlMenu<FluidFsActiveNdmpSession, FluidFsActiveNdmpSessionUi>(true);
        }

        return menu;
    }
}
