/*
 * Wraps a storage-center API object for the UI and ties it to the StorageCenterService that owns
 * it. The static factory methods can inject the service: they fill a map through
 * CmlApiObject.createAttributeHashmap and then hand each wrapper the given service. Otherwise the
 * service is looked up lazily by the object's serial number on first use. getStorageCenter builds
 * on that lookup, and a one-way deleted flag lets callers mark a wrapper as gone.
 */
package com.rallarel.client.storagecenter.objects;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CmlApiScUiObject<A extends RallarelEmApiBaseStorageCenterObject> extends CmlApiUiObject<A> {

    public static final String SECONDARY_ATTR_STORAGE = "Storage";
    public static final String SECONDARY_ATTR_GROWTH = "Growth";

    /**
     * Null until it is injected or first resolved by getScService.
     */
    protected StorageCenterService scService;

    protected CmlApiScUiObject() {
    }

    public CmlApiScUiObject(A object) {
        super(object);
    }

    protected void setScService(StorageCenterService scService){
        this.scService = scService;
    }

    protected StorageCenterService getScService(){
        // Caches the lookup; if the manager returns null, the field stays null and the next call
        // looks it up again.
        if(this.scService == null){
            this.scService = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
        }
        return this.scService;
    }

    public StorageCenterUi getStorageCenter(){
        StorageCenterService scService = getScService();
        if(scService != null){
            return scService.getSc();
        }
        // No service could be resolved for this object's serial number.
        return null;
    }

    public static <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>, B>Collection<A> createAttributeList(Class< ? extends A> classtype, T[] objects, StorageCenterService sc){
        Map<String, A> hash = createAttributeHashmap(classtype, objects, sc);
        // The result is the map's values view, so it holds one wrapper per distinct key.
        return hash.values();   //field,A
    }

    public static <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>, B>Map<String, A> createAttributeHashmap(Class< ? extends A> classtype, T[] objects, StorageCenterService sc){
        Map<String, A> rethash = new HashMap<String, A>();
        // Keys on the instance id and goes through the attribute overload so each wrapper also
        // gets the service.
        createAttributeHashmap(classtype, rethash, objects, RallarelApiObject.gInstanceId, sc);   //field,A
        return rethash;
    }

    public static <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>, B>Collection<A> createAttributeList(Class< ? extends A> classtype, T[] objects, RallarelApiAttribute<B> attr, StorageCenterService sc){
        Map<B, A> hash = createAttributeHashmap(classtype, objects, attr, sc);
        return hash.values();   //field,A
    }

    public static <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>, B>Map<B, A> createAttributeHashmap(Class< ? extends A> classtype, T[] objects, RallarelApiAttribute<B> attr, StorageCenterService sc){
        Map<B, A> rethash = new HashMap<B, A>();
        createAttributeHashmap(classtype, rethash, objects, attr, sc);
        return rethash;
    }

    public static <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>, B>void createAttributeHashmap(Class< ? extends A> classtype, Map<B, A> rethash, T[] objects, RallarelApiAttribute<B> attr, StorageCenterService sc){
        CmlApiObject.createAttributeHashmap(classtype, rethash, objects, attr);   //field,A
        // Walks every value in the map, so wrappers that the caller's map already held also
        // receive sc.
        for(A obj :rethash.values()){
            obj.setScService(sc);
        }
    }

    /**
     * Variant without an attribute: the choice of key is left to
     * CmlApiObject.createAttributeHashmap, and sc is attached the same way.
     */
    public static <T extends RallarelEmApiBaseStorageCenterObject, A extends CmlApiScUiObject<T>, B>void createAttributeHashmap(Class< ? extends A> classtype, Map<String, A> rethash, T[] objects, StorageCenterService sc){
        CmlApiObject.createAttributeHashmap(classtype, rethash, objects);   //field,A
        for(A obj :rethash.values()){
            obj.setScService(sc);
        }
    }


    @Override
    public A getApiObject(){
        return object;
    }

    @Override
    public String getImageString() {
        return null;
    }

    /**
     * Defaults to 0; CmlApiScFolderUiObject redeclares it abstract, so folders must supply a real
     * index.
     */
    public Long getApiObjectIndex(){
        return 0l;
    }

    /**
     * Only markDeleted changes this, and nothing here resets it to false.
     */
    private boolean deleted = false;
    public void markDeleted() {
        this.deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }

}
