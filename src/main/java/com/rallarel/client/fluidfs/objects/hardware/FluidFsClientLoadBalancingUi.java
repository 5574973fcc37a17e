package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterMoveClientDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterPinClientDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Table and menu row for one client's load-balancing entry. Column list and menu are shared
 * statics; each row also carries its cluster as a secondary object, which the menu actions read
 * back.
 */
public class FluidFsClientLoadBalancingUi extends CmlApiFluidFsUiObject<FluidFsClientLoadBalancing>
{

    /**
     * Key under which getSecondaryObjects stores the cluster UI object. The move and pin handlers
     * look it up with this key and cast it to FluidFsClusterUi.
     */
    public static final String SECONDARY_ATTR_CLUSTER               = "Cluster";

    /**
     * Static attributes
     *===============================================================================================
     */

    /**
     * List of columns for the table.  Used by the API to pull data from the server.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;

    /**
     * The popup menu for the UI object.
     *==============================================================================
     */
    private static CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> menu = null;
    /**
     * Replaced on every getStaticMenu call, so the menu built last holds the current instance.
     */
    private static CmlMenuValidator<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> activeSessionCorrelationWithConnectionCapabilityValidator;

    /**
     * Constructors
     *===============================================================================================
     */

    public FluidFsClientLoadBalancingUi ()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param loadBalancing
     */
    public FluidFsClientLoadBalancingUi (FluidFsClientLoadBalancing loadBalancing)
    {
        super(loadBalancing);
    }

    /**
     * Adds the cluster of this client as a secondary UI object.
     */
    public void getSecondaryObjects()
    {
        // With no API object, no cluster is registered, so a later lookup under
        // SECONDARY_ATTR_CLUSTER finds nothing.
        if (getApiObject() != null)
        {
            addSecondaryUiObject(SECONDARY_ATTR_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
        }
    }

    /**
     * Returns the image string associated with the object type.
     *
     * @see com.rallarel.ui.object.CmlApiUiObject#getImageString()
     */
    @Override
    public String getImageString()
    {
        return "fluidfs_loadbalancing";
    }

    /**
     * Returns the list of columns for use in the table.
     *
     * @return CmlApiUiColumn
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns()
    {
        // Built once on first call and shared by all instances; the synchronized static method
        // keeps two callers from both building it. The add order is the column order.
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gClientIpAddress, 120));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gAccessIpAddress, 120));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gProtocol, 100));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gCurrentControllerId, 120));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gCurrentInterfaceId, 120));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gManualFailbackRequired, 100));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gAssignedControllerId, 120));
            columns.add(new CmlApiUiColumn(FluidFsClientLoadBalancing.gPinnedControllerId, 120));
        }
        return columns;
    }

    @Override
    public Collection<String> getImageOverlayStrings()
    {
        return super.getImageOverlayStrings();
    }

    /**
     * @see com.rallarel.ui.list.CmlApiListObject#getMenu()
     */
    @Override
    public CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> getMenu()
    {
        return getStaticMenu();
    }

    /**
     * Returns the client load balancing menu.
     *
     * @return CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>
     */
    private static synchronized CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi> getStaticMenu()
    {
        // Must run before the items below are built. The third item's validator array copies the
        // field's value at that moment, so a null field there would hold null.
        setValidators();

        // A new menu is built on every request, replacing the shared static one.
        menu = new CmlMenu<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>(true);
        menu.addMenuItem(ClientCatalog.getMessage("NAS_MoveClientToController"), CmlImageManager.getInstance().getSmallImage("fluidfs_loadbalancing", "move"), false, new CmlMenuItemListener<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>() { public void menuItemSelected(List<FluidFsClientLoadBalancingUi> objectList) {
            // Only the first selected row is moved, using the cluster stored under
            // SECONDARY_ATTR_CLUSTER. The view is refreshed only when the dialog returns true.
            if (FluidFsClusterMoveClientDialog.moveClient(((FluidFsClusterUi)objectList.get(0).getSecondaryUiObject(SECONDARY_ATTR_CLUSTER)), objectList.get(0)))
            {
                /*
                 * When moving a client, there are changes to the client table (load balancing), as well as the
                 * client drop down menu (interface list), on the left hand side.  To update both, I'll just refresh
                 * the object of the selected page.
                 */
                Client.getPanel().getStorageViewer().refreshLastSelected();
            }
        }}, Client.getIsVolumeManagerMenuValidator());

        menu.addMenuItem(ClientCatalog.getMessage("NAS_PinClientToController"), CmlImageManager.getInstance().getSmallImage("fluidfs_loadbalancing", "pin"), false, new CmlMenuItemListener<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>() { public void menuItemSelected(List<FluidFsClientLoadBalancingUi> objectList) {
            // Same pattern as move: first selected row only, refresh only on a true result.
            if (FluidFsClusterPinClientDialog.pinClient(((FluidFsClusterUi)objectList.get(0).getSecondaryUiObject(SECONDARY_ATTR_CLUSTER)), objectList.get(0)))
            {
                /*
                 * When pinning a client, there are changes to the client table (load balancing), as well as the
                 * client drop down menu (interface list), on the left hand side.  To update both, I'll just refresh
                 * the object of the selected page.
                 */
                Client.getPanel().getStorageViewer().refreshLastSelected();
            }
        }}, Client.getIsVolumeManagerMenuValidator());
        // Besides the volume-manager check, this item needs the cluster to support linking active
        // sessions to connections.
        menu.addMenuItem(ClientCatalog.getMessage("NAS_DisplaySessions"), CmlImageManager.getInstance().getSmallImage("view"), false, new CmlMenuItemListener<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>() { public void menuItemSelected(List<FluidFsClientLoadBalancingUi> objectList) {
            
            // Only the first selected row opens a session tab; a row without an API object does
            // nothing.
            FluidFsClientLoadBalancing selectedObject = objectList.get(0).getApiObject();

            if(selectedObject != null){
                FluidFsLoadBalancingStuffNodeUi.openSessionTab(selectedObject);
            }
            
        }}, Client.getIsVolumeManagerMenuValidator(),
                new CmlMenuValidator[]{
                    activeSessionCorrelationWithConnectionCapabilityValidator
        });
        
        
        
        return menu;
    }
    
    private static void setValidators(){
        
        // valid only when the cluster's service supports correlating active sessions with connections
        activeSessionCorrelationWithConnectionCapabilityValidator = new CmlMenuValidator<FluidFsClientLoadBalancing, FluidFsClientLoadBalancingUi>(){
            @Override
            public boolean isValid(Collection<FluidFsClientLoadBalancingUi> apiUiObjectList) {
                
                boolean retVal = false;
                
                // A null or empty selection leaves the item disabled. Otherwise only the first
                // selected row's cluster is checked.
                if(apiUiObjectList != null && !apiUiObjectList.isEmpty()){
                    
                    FluidFsClientLoadBalancingUi uiObject = apiUiObjectList.iterator().next();
                    
                    String clusterId = uiObject.getApiObject().getClusterId();

                    // get fluidfs service object
                    FluidFsService fluidfsService = FluidFsManager.get().getFluidFsService(clusterId);

                    // A missing service or missing capabilities also leaves the item disabled.
                    if(fluidfsService != null){
                        
                        FluidFsCapabilities capabilities = fluidfsService.getCapabilities();
                        
                        if(capabilities != null){
                            retVal = capabilities.isActiveSessionCorrelationWithConnectionSupported();
                        }
                    }
                }
                
                return retVal;
            }
        };
        
    }

}
