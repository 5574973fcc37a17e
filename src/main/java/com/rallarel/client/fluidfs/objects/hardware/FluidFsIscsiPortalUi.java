/*
 * Defines the table row object for an iSCSI portal, pairing a storage portal API object with its
 * method object and sharing one lazily built column list across all instances. The columns show
 * the IPv4 address, description, target names and hardware status, with the target names joined
 * from the method object's array.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.methodobjects.FluidFsTargetNames;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class FluidFsIscsiPortalUi extends MethodUiObject<FluidFsStorageIscsiPortal, FluidFsIscsiPortals>
{
   protected static ArrayList<CmlApiUiColumn> columns;

   public FluidFsIscsiPortalUi(FluidFsStorageIscsiPortal apiObject, FluidFsIscsiPortals methodObject)
   {
      super(apiObject, methodObject, ClientCatalog.getMessage("NAS_IscsiPortals"), "iscsi");
   }

   /**
    * The lock makes concurrent first calls build the static list only once; later calls return
    * that same list.
    */
   public static synchronized ArrayList<CmlApiUiColumn> getColumns()
   {
      if (columns == null)
      {
         columns = new ArrayList<CmlApiUiColumn>();
         columns.add(new CmlApiUiColumn(FluidFsIscsiPortals.gIpv4Address, 150));
         columns.add(new CmlApiUiColumn(FluidFsIscsiPortals.gDescription, 150));
         columns.add(new CmlApiUiColumn(FluidFsIscsiPortals.gTargetNames, 150){
            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
               FluidFsIscsiPortalUi uiObject = (FluidFsIscsiPortalUi) object;
               FluidFsTargetNames[] targetNames = uiObject.getMethodObject().getTargetNames();
               StringBuilder returnStr = new StringBuilder();
               for (FluidFsTargetNames ip : targetNames)
               {
                  // The separator goes before every entry except the first: names a and b give a,
                  // CR LF, b, while a single name gives only that name.
                  returnStr.append((returnStr.length() > 0) ? "\r\n" : "").append(ip.getTargetName());
               }
               return returnStr.toString();
            }
         });
         // The status cell is rendered by the hardware status column class from the controller
         // status UI.
         columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsPowerSupply.gStatus, 150));
      }
      return columns;
   }
}
