/*
 * Presents a fluid-cache server HBA in tables, with the server it belongs to attached as a
 * secondary object under the key "SERVER". The shared column list reads port name, type, status
 * and status message from the HBA itself and the hostname from that secondary server object. The
 * server column's icon is looked up live through FluidCacheManager so it can mirror the server's
 * own image, falling back to a generic server icon.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerHba;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

public class FluidCacheServerHbaUi
        extends CmlApiFluidCacheUiObject<FluidCacheServerHba>
{
    /**
     * Built on the first getColumns call and then shared by all instances.
     */
    private static ArrayList<CmlApiUiColumn> columns;

    public FluidCacheServerHbaUi()
    {
        super();
    }

    /**
     * Attaches the server right away; the no-argument constructor leaves that to a later setServer
     * call.
     */
    public FluidCacheServerHbaUi(FluidCacheServerHba obj, FluidCacheServer server)
    {
        super(obj);
        setServer(server);
    }

    /**
     * Key shared by setServer and the server column, so both must use this same constant.
     */
    private static final String SECONDARY_OBJ_SERVER = "SERVER";

    public void setServer(FluidCacheServer server)
    {
        addSecondaryObject(SECONDARY_OBJ_SERVER, server);
    }

    @Override
    public String getImageString()
    {
        return "hba";
    }

    @Override
    public Collection<String> getImageOverlayStrings()
    {
        return getStatusOverlays(getApiObject().getStatus(), StatusEnum.Up);
    }

    /**
     * Synchronized so two threads on a first call cannot both build the list; callers share the
     * returned list, so changing it changes the columns for every caller.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns()
    {
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidCacheServerHba.gPortName, 200, true));
            columns.add(new CmlApiUiColumn(FluidCacheServerHba.gType, 80));
            columns.add(new CmlApiUiStatusColumn(FluidCacheServerHba.gStatus, 80));
            // Reads the hostname from the secondary SERVER object rather than from the HBA; the
            // last argument is the column header.
            columns.add(new CmlApiUiColumn(SECONDARY_OBJ_SERVER, FluidCacheServer.gHostname, 200,
                    ClientCatalog.getMessage("Server"))
            {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object)
                {
                    // The instanceof check also covers rows with no server attached or another
                    // object stored under the key.
                    RallarelEmApiObject apiObj = object
                            .getSecondaryObject(SECONDARY_OBJ_SERVER);
                    if (apiObj instanceof FluidCacheServer)
                    {
                        FluidCacheServer serverApi = (FluidCacheServer) apiObj;
                        // If the cluster has no service or the server id is not found, control
                        // falls through to the generic icon.
                        FluidCacheService service = FluidCacheManager.get()
                                .getFluidCacheService(serverApi.getClusterId());
                        if (service != null)
                        {
                            FluidCacheServerUi server = service.getServer(serverApi.getServerId(), true);
                            if (server != null)
                            {
                                return server.getSmallImage();
                            }
                        }
                    }
                    // Fallback icon for any row whose server UI object could not be reached.
                    return CmlImageManager.getInstance().getSmallImage("fluidcache_server");
                }
            });
            columns.add(new CmlApiUiColumn(FluidCacheServerHba.gStatusMessage, 200));
        }
        return columns;
    }
}
