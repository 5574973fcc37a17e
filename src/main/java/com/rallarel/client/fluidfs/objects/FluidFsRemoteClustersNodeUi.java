/*
 * Builds an item-less node that groups a FluidFS cluster's remote storage centers. The node takes
 * the cluster's instance id and the object type FluidFsRemoteClustersNode, so it is tied to that
 * one cluster.
 */
package com.rallarel.client.fluidfs.objects;

import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;

public class FluidFsRemoteClustersNodeUi extends CmlBasicApiUiObject {

    public FluidFsRemoteClustersNodeUi(FluidFsClusterUi cluster) {

        super(ClientCatalog.getMessage("SC_RemoteStorageCenters"), "storage_center");
        getApiObject().setObjectType("FluidFsRemoteClustersNode");
        getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
    }

    @Override
    public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
        // A new menu is built on each call and nothing is added to it.
        CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);
        return menu;

    }

}
