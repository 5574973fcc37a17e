/*
 * A basic named UI object with an image key that also holds a fluid-cache cluster, fixed at
 * construction and returned as is.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.ui.object.CmlBasicApiUiObject;

public class CmlBasicApiFcUiObject
        extends CmlBasicApiUiObject
{
    protected FluidCacheClusterUi fluidCacheCluster;

    public CmlBasicApiFcUiObject(String name, String imageStr, FluidCacheClusterUi fcc)
    {
        super(name, imageStr);
        fluidCacheCluster = fcc;
    }

    public FluidCacheClusterUi getFluidCacheCluster()
    {
        return fluidCacheCluster;
    }
}
