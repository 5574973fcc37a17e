/*
 * Wraps a bare domain-controller IP string as a table row so it can be listed alongside other
 * domain-controller rows. The constructor gives every row the same localized "DomainController"
 * label with an empty second argument, and getColumns builds one shared column whose cell text
 * comes from getIp.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class FluidFsDomainControllerStringUi extends CmlBasicApiUiObject {
  
  /**
   * Built once by getColumns and shared by every instance; stays null until the first call.
   */
  protected static ArrayList<CmlApiUiColumn> columns;
  
  private String ip;
  
  public FluidFsDomainControllerStringUi(String ip) {
    super(ClientCatalog.getMessage("DomainController"), "");
    this.ip = ip;
  }
  
  public String getIp() {
    return ip;
  }
  
  public void setIp(String ip) {
    this.ip = ip;
  }
  
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<CmlApiUiColumn>();
      columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 300, ClientCatalog.getMessage("NAS_DomainController")) {
        @Override
        public String getStringValue(CmlApiUiObject<?> object) {
          // Rows of any other type show an empty string instead of failing the cast.
          if (object instanceof FluidFsDomainControllerStringUi) {
            return ((FluidFsDomainControllerStringUi) object).getIp();
          }
          return "";
        }
      });
    }
    return columns;
  }
  
}
