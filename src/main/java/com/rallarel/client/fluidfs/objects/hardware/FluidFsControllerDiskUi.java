package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

/**
 * The UiObject that stores the Disk information.
 */
public class FluidFsControllerDiskUi extends MethodUiObject<FluidFsControllerStatus, FluidFsPowerSupply>
{

    /**
     * List of columns for the table.  Used by the API to pull data from the server.
     */
    protected static ArrayList<CmlApiUiColumn>  columns = null;

    /**
     * Constructor
     * 
     * @param apiObject
     * @param methodObject
     */
    public FluidFsControllerDiskUi (FluidFsControllerStatus apiObject, FluidFsPowerSupply methodObject)
    {
        super(apiObject, methodObject, ClientCatalog.getMessage("STORE_NumberDisks"), "disks");
    }

    /**
     * Returns the image string associated with the object type.
     *
     * @see com.rallarel.ui.object.CmlApiUiObject#getImageString()
     */
    @Override
    public String getImageString()
    {
        return "disk";
    }

    /**
     * Returns the list of columns for use in the table.
     *
     * @return CmlApiUiColumn
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns()
    {
        // Built once and shared; synchronized so concurrent first calls create one list.
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsPowerSupply.gName, 150, true));
            // Passing null as the API attribute and overriding getMethodObject makes the status
            // come from the row's method object. Every row in this table must therefore be a
            // MethodUiObject, or the cast throws ClassCastException.
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn((MethodObjectApiAttribute) null, FluidFsPowerSupply.gStatus, 150)
                {
                    @SuppressWarnings("rawtypes")
                    protected RallarelApiBaseMethodObject getMethodObject (CmlApiObject<?> object)
                    {
                        return ((MethodUiObject)object).getMethodObject();
                    }
                });
        }
        return columns;
    }
}
