/*
 * Builds the table row for one export access rule: which clients it covers, whether it is
 * read-write, and its trust-users setting. The shared column list gives the export-to column a
 * custom renderer. That renderer calls getAccessDetailsFrom, which turns the rule's export-to code
 * and client fields into one display string.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.FluidFsExportToEnum;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class FluidFsAccessDetailsUi extends MethodUiObject<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAccessDetails>

{
    /**
     * The "hiding" suppression marks this as hiding a static field of the same name from the base
     * class. This class therefore keeps its own column list, created once by getColumns.
     */
    @SuppressWarnings("hiding")
    protected static ArrayList<CmlApiUiColumn> columns;

    public FluidFsAccessDetailsUi(CmlBasicApiUiObject.CmlBasicApiObject objToMarshal, FluidFsAccessDetails object)
    {
        super(objToMarshal, object, ClientCatalog.getMessage("NAS_AccessDetails"), "");
    }

    /**
     * Builds the column list on the first call and returns that same list afterwards. The method
     * is synchronized so that two threads cannot both see null and each build a list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns()
    {
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            // The export-to column shows the combined text from getAccessDetailsFrom rather than
            // the raw attribute value.
            columns.add(new CmlApiUiColumn(FluidFsAccessDetails.gExportTo, 240)
            {
                @Override
                public String getStringValue(CmlApiUiObject<?> object)
                {

                    String retVal = "";
                    // Any row object that is not of this class renders as an empty string instead
                    // of failing on the cast.
                    if (object instanceof FluidFsAccessDetailsUi)
                    {
                        FluidFsAccessDetailsUi uiObject = (FluidFsAccessDetailsUi) object;
                        retVal = uiObject.getAccessDetailsFrom();
                    }
                    return retVal;

                }
            });

            // The read-write and trust-users columns keep the default rendering of their
            // attributes.
            columns.add(new CmlApiUiColumn(FluidFsAccessDetails.gReadWrite, 40));
            columns.add(new CmlApiUiColumn(FluidFsAccessDetails.gTrustUsers, 100));
        }

        return columns;
    }

    public String getAccessDetailsFrom()
    {
        String retVal = "";
        FluidFsAccessDetails accessDetail = this.getMethodObject();
        int exportTo = accessDetail.getExportTo().getValue();

        switch (exportTo)
        {
            case 0: //All Clients
                retVal = FluidFsExportToEnum.AllClients.getUiString();
                break;
            case 1: //One Client
                retVal = FluidFsExportToEnum.OneClient.getUiString() + " " + accessDetail.getExportToClients();
                break;
            case 2: //Clients in Network
            {
                // A prefix of zero means none was given, so the netmask string is used after the
                // slash. Any other prefix is printed as a number.
                String netmask = accessDetail.getExportToPrefix() == 0 ? accessDetail.getExportToNetmask() : String.valueOf(accessDetail.getExportToPrefix());
                retVal = FluidFsExportToEnum.ClientsInNetwork.getUiString() + " " + accessDetail.getExportToClients() + "/" + netmask;
            }
                break;
            case 3: //Clients in Netgroup
                retVal = FluidFsExportToEnum.ClientsInNetgroup.getUiString() + " " + accessDetail.getExportToClients();
                break;
            // Codes outside 0 to 3 leave the cell empty.
            default:
                break;
        }

        return retVal;
    }
}
