/*
 * Defines the row type for a FluidFs user's share level permissions: the user is the wrapped
 * object, and a lazily built static column list names the user and two permission attributes.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.methodobjects.FluidFsShareLevelPermission;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsUserPermissionUi extends CmlApiFluidFsUiObject<FluidFsUser>
{
   protected static ArrayList<CmlApiUiColumn> columns;

   public FluidFsUserPermissionUi(FluidFsUser userObject, FluidFsShareLevelPermission[] permList)
   {
      super(userObject);
   }
      
   /**
    * Built once under the class lock and shared by all rows; widths are 150 for each of the three
    * columns.
    */
   public static synchronized ArrayList<CmlApiUiColumn> getColumns() 
   {
      if (columns == null) 
      {
         columns = new ArrayList<CmlApiUiColumn>();
         columns.add(new CmlApiUiColumn(FluidFsUser.gName, 150));
         columns.add(new CmlApiUiColumn(FluidFsShareLevelPermission.gPermissionType, 150));
         columns.add(new CmlApiUiColumn(FluidFsShareLevelPermission.gAllowDeny, 150));
      }      
      return columns;
   }
}
