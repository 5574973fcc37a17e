/*
 * Presents one domain-controller entry of an Active Directory object as a table row, pairing the
 * directory API object with its domain-controller method object through MethodUiObject. getColumns
 * builds the shared column set once: controller name, a localized in-use flag and the preferred
 * flag.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.methodobjects.FluidFsDomainControllers;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

public class FluidFsDomainControllerUi extends MethodUiObject<FluidFsActiveDirectory, FluidFsDomainControllers> {
  
  protected static ArrayList<CmlApiUiColumn> columns;
  
  public FluidFsDomainControllerUi(FluidFsActiveDirectory apiObject, FluidFsDomainControllers methodObject) {
    super(apiObject, methodObject, ClientCatalog.getMessage("DomainController"), "");
  }
  
  /**
   * Synchronized together with the null check so concurrent first calls cannot build two lists;
   * later calls return the same list.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<CmlApiUiColumn>();
      
      columns.add(new CmlApiUiColumn(FluidFsDomainControllers.gDomainController, 400));
      // Maps the method object's boolean to localized text, e.g. true shows the "NAS_InUse"
      // message and false the "NAS_NotInUse" one; other row types fall back to the base column's
      // value.
      columns.add(new CmlApiUiColumn(FluidFsDomainControllers.gInUse, 140) {
        public String getStringValue(CmlApiUiObject<?> object) {
          if (object instanceof FluidFsDomainControllerUi) {
            FluidFsDomainControllerUi domainController = (FluidFsDomainControllerUi) object;
            return domainController.getMethodObject().isInUse() ? ClientCatalog.getMessage("NAS_InUse") : ClientCatalog.getMessage("NAS_NotInUse");
          }
          return super.getStringValue(object);
        }
      });
      columns.add(new CmlApiUiColumn(FluidFsDomainControllers.gPreferred, 120));
    }
    return columns;
  }
}
