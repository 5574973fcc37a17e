/*
 * Wraps an API object and a method object as one table row, copying the method object's attributes
 * onto the row's inherited API object as strings. The constructor does this right away, so the
 * method object must be present at construction.
 */
package com.rallarel.client.fluidfs.objects.hardware.baseclasses;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;
import java.util.UUID;

public class MethodUiObject<T extends RallarelEmApiObject,M extends RallarelEmApiBaseMethodObject> extends CmlBasicApiUiObject {

    
    protected M methodObject;
    protected T apiObject;

    public MethodUiObject(T apiObject, M methodObject,String name,String imageStr) {
        super(name, imageStr);
        this.methodObject = methodObject;
        this.apiObject = apiObject;
        updateAttributes();
    }    
    

    
    /**
     * Writes go to the object returned by the inherited getApiObject(), while the apiObject field
     * only lends its instance id. A null apiObject gets a random UUID, so the row still has its
     * own id. The object type is the method object's name plus "Api"; for example, "Fan" becomes
     * "FanApi".
     */
    public void updateAttributes() {
        for (RallarelApiAttribute<?> attribute : methodObject.getAttributeList()) {
            getApiObject().putAttribute(attribute.getName(), methodObject.getStringDirect(attribute.getName()));            
        }
        getApiObject().setObjectType(methodObject.getObjectName()+"Api");
        if(apiObject!=null){
        getApiObject().setInstanceId(apiObject.getInstanceId());
        }else{
            getApiObject().setInstanceId(UUID.randomUUID().toString());
        }
    }
    
    
    public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
        return null;
    }

    /**
     * @return the methodObject
     */
    public M getMethodObject() {
        return methodObject;
    }
}
