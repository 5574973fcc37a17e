/*
 * Wraps FluidFS API objects for the UI and gives each wrapper a FluidFsService. The two static
 * createAttributeHashmap helpers have CmlApiObject fill a map with wrappers built from raw API
 * objects, then call setService on every value in that map. Until setService has run,
 * fluidFsService is null. getColumns returns no columns at this level, and the nested column type
 * adds a localized MB/s unit to displayed values.
 */
package com.rallarel.client.fluidfs.objects;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.HashMap;

public class CmlApiFluidFsUiObject<A extends RallarelEmApiObject> extends CmlApiUiObject<A> {

    protected static final String SECONDARY_ATTR_STATUS = "Status";
    protected static final String SECONDARY_ATTR_LOADBALANCING = "LoadBalancing";
    protected static final String SECONDARY_ATTR_PERFORMANCE = "Performance";

    /**
     * Stays null until setService runs; for wrappers built in bulk, the createAttributeHashmap
     * helpers are the only shown place that sets it.
     */
    protected FluidFsService fluidFsService;

    /******************************************************************************************************************
     * CTORs
     ******************************************************************************************************************/

    public CmlApiFluidFsUiObject() {
        super();
    }

    public CmlApiFluidFsUiObject(A apiObject) {
        super(apiObject);
    }

    protected void setService(FluidFsService scService) {
        this.fluidFsService = scService;
    }

    /**
     * The map's key type B is the attribute's value type, so keys come from the same
     * RallarelApiAttribute that is passed in.
     */
    public static <T extends RallarelEmApiObject, A extends CmlApiFluidFsUiObject<T>, B> void createAttributeHashmap(Class<? extends A> classtype,
                                                                                                                      HashMap<B, A> rethash,
                                                                                                                      T[] objects,
                                                                                                                      RallarelApiAttribute<B> attr,
                                                                                                                      FluidFsService service) {
        // The service is assigned only after the map is filled, so it reaches every value in
        // rethash, including entries that were already there before the call.
        CmlApiObject.createAttributeHashmap(classtype, rethash, objects, attr);

        for (A obj : rethash.values()) {
            obj.setService(service);
        }

    }

    /**
     * Same two steps as the overload above, but with String keys and no attribute argument.
     */
    public static <T extends RallarelEmApiObject, A extends CmlApiFluidFsUiObject<T>> void createAttributeHashmap(Class<? extends A> classtype,
                                                                                                                   HashMap<String, A> rethash,
                                                                                                                   T[] objects,
                                                                                                                   FluidFsService service) {
        CmlApiObject.createAttributeHashmap(classtype, rethash, objects);

        for (A obj : rethash.values()) {
            obj.setService(service);
        }

    }

    /******************************************************************************************************************
     * Base overridden methods
     ******************************************************************************************************************/

    @Override
    public A getApiObject() {
        // Returns the inherited object field typed as A, so callers get the concrete API type
        // without casting.
        return object;
    }

    @Override
    public String getImageString() {
        // Returns null, so this level supplies no image name.
        return null;
    }

    /**
     * Builds a new empty list on every call; nothing is cached here, unlike the lazily built list
     * in FluidFsBaseClusterUi.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        ArrayList<CmlApiUiColumn> retList = new ArrayList<CmlApiUiColumn>();
        return retList;
    }

    /**
     * The display text is the inherited string value, a space and the localized NAS_MBSec message;
     * for example "12" becomes "12 " plus that message. getComparable returns
     * getStringValue(object), so rows sort as text.
     */
    protected static class FluidFsMBPerSecColumn extends CmlApiUiColumn {
        public FluidFsMBPerSecColumn(String secondary, RallarelApiAttribute<?> attr, int w) {
            super(secondary, attr, w);
        }

        @Override
        public Comparable<?> getComparable(CmlApiUiObject<?> object) {
            return getStringValue(object);
        }

        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
            return super.getStringValue(object, isCheckBox) + " " + ClientCatalog.getMessage("NAS_MBSec");
        }
    }
}
