/*
 * Wraps a fluid-cache API object for the UI and carries the FluidCacheService it belongs to, so
 * each wrapper can reach its cluster. The static builders fill a map of wrappers through
 * CmlApiObject, then hand one service to every wrapper in that map. getFluidCacheCluster depends
 * on that service, so it yields null for a wrapper that was never given one.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.HashMap;

public class CmlApiFluidCacheUiObject<A extends RallarelEmApiBaseFluidCacheObject>
        extends CmlApiUiObject<A>
{
    /**
     * Stays null after either constructor until setService runs, which the static builders below
     * do.
     */
    protected FluidCacheService fluidCacheService;

    public CmlApiFluidCacheUiObject()
    {
        super();
    }

    public CmlApiFluidCacheUiObject(A apiObject)
    {
        super(apiObject);
    }

    protected void setService(FluidCacheService service)
    {
        this.fluidCacheService = service;
    }

    public static <T extends RallarelEmApiBaseFluidCacheObject, A extends CmlApiFluidCacheUiObject<T>, B> void createAttributeHashmap(
            Class<? extends A> classtype, HashMap<B, A> rethash, T[] objects, RallarelApiAttribute<B> attr,
            FluidCacheService service)
    {
        CmlApiObject.createAttributeHashmap(classtype, rethash, objects, attr);
        // Runs over every value in rethash, so wrappers already in the map before this call also
        // get this service.
        for (A obj : rethash.values())
        {
            obj.setService(service);
        }
    }

    public static <T extends RallarelEmApiBaseFluidCacheObject, A extends CmlApiFluidCacheUiObject<T>> void createAttributeHashmap(
            Class<? extends A> classtype, HashMap<String, A> rethash, T[] objects, FluidCacheService servoce)
    {
        // Same as the overload above, but without an attribute, for maps keyed by String.
        CmlApiObject.createAttributeHashmap(classtype, rethash, objects);
        for (A obj : rethash.values())
        {
            obj.setService(servoce);
        }
    }

    @Override
    public A getApiObject()
    {
        return object;
    }

    @Override
    public String getImageString()
    {
        // No image by default; subclasses such as FluidCacheServerHbaUi return their own image
        // key.
        return null;
    }

    public FluidCacheClusterUi getFluidCacheCluster()
    {
        // Without a service there is no cluster to ask, so null is returned instead of throwing.
        if (fluidCacheService != null)
        {
            return fluidCacheService.getFuildCacheCluster();
        }
        return null;
    }
}
