/*
 * Presents one active protocol session as a row in the session tables. Connected and idle times
 * are shown as hh:mm:ss rather than raw seconds. Two column layouts exist, a full one and a
 * reduced one without protocol version, access VIP and NFS session id. Both rebuild their list on
 * each call and store it in the same static field. The shared context menu offers Disconnect for
 * the first selected session; after a confirmed disconnect it refreshes the session display panel
 * and the load-balancing sessions tab.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.fluidfs.FluidFsActiveProtocolSession;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbSessionDisconnectDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterDisplaySessionClientDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsLoadBalancingStuffNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FluidFsActiveProtocolSessionUi extends CmlApiFluidFsUiObject<FluidFsActiveProtocolSession>
{

    private static ArrayList<CmlApiUiColumn> columns;
    private static CmlMenu<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> menu;

    public FluidFsActiveProtocolSessionUi()
    {
    }

    public FluidFsActiveProtocolSessionUi(FluidFsActiveProtocolSession obj)
    {
        super(obj);
    }

    @Override
    public String getImageString()
    {
        // No icon is shown for these rows.
        return "";
    }

    /**
     * Columns for the session list without protocol version, access VIP and NFS session id.
     * 
     * @return the rebuilt column list
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumnsWithoutConnectionCorrelations()
    {
        // Unlike the lazily cached lists elsewhere, this list is recreated on every call. It
        // replaces whatever list getColumns last stored in the shared field.
        columns = new ArrayList<CmlApiUiColumn>();
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gUser, 200));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gComputer, 150));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gNumberOfOpenFiles, 150));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gProtocol, 150));

        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gConnectedTimeSeconds, 150)
        {
            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
                FluidFsActiveProtocolSessionUi ui = (FluidFsActiveProtocolSessionUi) object;
                if (ui != null)
                {
                    // Splits the seconds into whole hours, leftover minutes and leftover seconds.
                    // For example, 3725 gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
                    // seconds, printed as "01:02:05". %02d only sets a minimum width, so 100 or
                    // more hours prints three digits.
                    long duration = ui.getApiObject().getConnectedTimeSeconds(); // in seconds
                    long hours, minutes, seconds;
                    hours = TimeUnit.SECONDS.toHours(duration);
                    minutes = TimeUnit.SECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(duration));
                    seconds = duration - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(duration));
                    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
                }
                else
                    return super.getStringValue(object);
            }
        });

        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gIdleTimeSeconds, 150)
        {
            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
                FluidFsActiveProtocolSessionUi ui = (FluidFsActiveProtocolSessionUi) object;
                if (ui != null)
                {
                    // Same hh:mm:ss split as the connected-time column, applied to the idle
                    // seconds.
                    long duration = ui.getApiObject().getIdleTimeSeconds(); // in seconds
                    long hours, minutes, seconds;
                    hours = TimeUnit.SECONDS.toHours(duration);
                    minutes = TimeUnit.SECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(duration));
                    seconds = duration - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(duration));
                    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
                }
                else
                    return super.getStringValue(object);
            }
        });
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gGuest, 150));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gControllerId, 150));
        return columns;
    }

    /**
     * Full column set for the session list.
     * 
     * @return the rebuilt column list
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns()
    {

        // Also rebuilt on every call and written to the same static field as the reduced layout,
        // so the field holds whichever layout was built last.
        columns = new ArrayList<CmlApiUiColumn>();
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gProtocolVersion, 50));
        // The user column takes the localized SMB user header instead of the attribute's own name.
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gUser, 200, ClientCatalog.getMessage("NAS_SmbUser")));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gComputer, 150));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gAccessVip, 150));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gControllerId, 50));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gNumberOfOpenFiles, 50, ClientCatalog.getMessage("NAS_NumberOfOpenFiles")));
        // Narrower than in the reduced layout, with the same hh:mm:ss rendering.
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gConnectedTimeSeconds, 100)
        {
            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
                FluidFsActiveProtocolSessionUi ui = (FluidFsActiveProtocolSessionUi) object;
                if (ui != null)
                {
                    // Example: 59 seconds gives 0 hours, 0 minutes and 59 seconds, printed as
                    // "00:00:59".
                    long duration = ui.getApiObject().getConnectedTimeSeconds(); // in seconds
                    long hours, minutes, seconds;
                    hours = TimeUnit.SECONDS.toHours(duration);
                    minutes = TimeUnit.SECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(duration));
                    seconds = duration - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(duration));
                    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
                }
                else
                    return super.getStringValue(object);
            }
        });

        // Idle time is rendered the same way from the idle seconds.
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gIdleTimeSeconds, 100)
        {
            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
                FluidFsActiveProtocolSessionUi ui = (FluidFsActiveProtocolSessionUi) object;
                if (ui != null)
                {
                    // Example: 7200 seconds gives 2 hours, 120 - 120 = 0 minutes and 0 seconds,
                    // printed as "02:00:00".
                    long duration = ui.getApiObject().getIdleTimeSeconds(); // in seconds
                    long hours, minutes, seconds;
                    hours = TimeUnit.SECONDS.toHours(duration);
                    minutes = TimeUnit.SECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(duration));
                    seconds = duration - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(duration));
                    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
                }
                else
                    return super.getStringValue(object);
            }
        });
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gGuest, 50));
        columns.add(new CmlApiUiColumn(FluidFsActiveProtocolSession.gNfsSessionId, 150));
        return columns;
    }

    @Override
    public Collection<String> getImageOverlayStrings()
    {
        return super.getImageOverlayStrings();
    }

    @Override
    public CmlMenu<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> getMenu()
    {
        return getStaticMenu();
    }

    /**
     * Builds the shared menu once under synchronization, with a single Disconnect item guarded by
     * the volume-manager validator.
     */
    private static synchronized CmlMenu<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> getStaticMenu()
    {
        if (menu == null)
        {
            menu = new CmlMenu<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>(true);

            // Adds the Disconnect item, shown with the delete image.
            menu.addMenuItem(ClientCatalog.getMessage("NAS_Disconnect"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>()
            {
                public void menuItemSelected(List<FluidFsActiveProtocolSessionUi> objectList)
                {
                    // Launch disconnect SMB session dialog
                    if (FluidFsSmbSessionDisconnectDialog.disconnectFluidFsSmbSession(objectList.get(0)))
                    {
                        // The display panel is a static reference that may be unset when that
                        // dialog is not open, so it is refreshed only when present.
                        if (FluidFsClusterDisplaySessionClientDialog.displaySessionPanel != null)
                            FluidFsClusterDisplaySessionClientDialog.displaySessionPanel.refreshUi();
                        // Refreshes the SMB/NFS sessions tab of the load-balancing node view so it
                        // drops the disconnected session.
                        FluidFsLoadBalancingStuffNodeUi.refreshSmbNfsSessionsTab();
                    }
                }

            }, Client.getIsVolumeManagerMenuValidator());

        }

        return menu;
    }

}
