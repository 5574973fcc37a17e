/*
 * Represents one LDAP server of a user database as a table row holding the server name, the owning
 * database and a state object. The state object is also registered as a secondary object under the
 * "Status" key, which the status column reads; Unknown is marked as degraded and Unavailable as
 * down. The static context menu offers edit and delete, each opening a dialog with the row and its
 * database and refreshing the storage viewer's last selection only when the dialog returns true;
 * the dialog context gets an empty menu instead.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FluidFsExternalServerStateEnum;
import com.rallarel.api.objects.fluidfs.FluidFsExternalServerState;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsModifyLdapServerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsRemoveLdapServerDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class FluidFsLdapServerUi extends CmlBasicApiUiObject {
  
  protected static ArrayList<CmlApiUiColumn> columns;
  
  private String server;
  
  /**
   * Final and kept so both menu actions can pass the owning database to the modify and remove
   * dialogs.
   */
  private final FluidFsUserDatabaseUi db;
  
  private FluidFsExternalServerState statusObject;
  
  private static CmlMenu<CmlBasicApiObject, FluidFsLdapServerUi> menu;
  public static final int MENU_CONTEXT_DIALOG = 0;
  
  /**
   * Key shared by setStatusObject and the status column; both sides must use the same string or
   * the column finds no state.
   */
  private static final String SECONDARY_ATTR_Status = "Status";
  
  public FluidFsLdapServerUi(final String ldapServer, final FluidFsUserDatabaseUi userDatabase, final FluidFsExternalServerState fluidFsExternalServerState) {
    super(ClientCatalog.getMessage("LDAPServer"), "");
    server = ldapServer;
    db = userDatabase;
    setStatusObject(fluidFsExternalServerState);
  }
  
  /**
   * Sets the field and registers the same object under the Status key, so getStatusObject and the
   * status column read one state object.
   */
  public void setStatusObject(FluidFsExternalServerState fluidFsExternalServerState) {
    this.statusObject = fluidFsExternalServerState;
    this.addSecondaryObject(SECONDARY_ATTR_Status, fluidFsExternalServerState);
  }
  
  public FluidFsExternalServerState getStatusObject() {
    return statusObject;
  }
  
  public String getServer() {
    return server;
  }
  
  public void setServer(String ldapServer) {
    server = ldapServer;
  }
  
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<CmlApiUiColumn>();
      
      columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 400, ClientCatalog.getMessage("NAS_Server")) {
        public String getStringValue(CmlApiUiObject<?> object) {
          if (object instanceof FluidFsLdapServerUi) {
            FluidFsLdapServerUi ldapServer = (FluidFsLdapServerUi) object;
            return ldapServer.getServer();
          }
          return "";
        }
      });
      
      // Reads FluidFsExternalServerState.gState from the secondary object stored under Status; the
      // degraded and down arrays decide which enum values are flagged.
      columns.add(new CmlApiUiEnumStatusColumn(SECONDARY_ATTR_Status, FluidFsExternalServerState.gState, 150, degraded, down));
    }
    
    return columns;
  }
  
  /**
   * Static finals are set during class initialization, before getColumns can be called, so
   * declaring them after the method does not leave them null when the column is built.
   */
  private static final FluidFsExternalServerStateEnum[] degraded = new FluidFsExternalServerStateEnum[] { FluidFsExternalServerStateEnum.Unknown };
  private static final FluidFsExternalServerStateEnum[] down = new FluidFsExternalServerStateEnum[] { FluidFsExternalServerStateEnum.Unavailable };
  
  @Override
  public CmlMenu<CmlBasicApiObject, FluidFsLdapServerUi> getMenu() {
    // Created on the first call with both items; later calls reuse the same menu.
    if (menu == null) {
      menu = new CmlMenu<CmlBasicApiObject, FluidFsLdapServerUi>(true);
      menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("server", new String[] { "properties" }), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsLdapServerUi>() {
        public void menuItemSelected(List<FluidFsLdapServerUi> objectList) {
          // Acts only on the first selected row and its database; the view is refreshed only when
          // the dialog returns true.
          if (FluidFsModifyLdapServerDialog.modifyLdapServer(objectList.get(0), objectList.get(0).db)) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, Client.getIsVolumeManagerMenuValidator());
      
      menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsLdapServerUi>() {
        public void menuItemSelected(List<FluidFsLdapServerUi> objectList) {
          // Same pattern as edit: first selected row only, with the refresh skipped when the
          // remove dialog returns false.
          if (FluidFsRemoveLdapServerDialog.removeLdapServer(objectList.get(0), objectList.get(0).db)) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, Client.getIsVolumeManagerMenuValidator());
      
    }
    return menu;
  }
  
  public CmlMenu<CmlBasicApiObject, FluidFsLdapServerUi> getMenu(int context, CmlPanel source) {
    // Compares against MENU_CONTEXT_DIALOG (0); any other value, e.g. 1, falls through to the
    // shared edit and delete menu.
    if (context == FluidFsLdapServerUi.MENU_CONTEXT_DIALOG) {
      // Empty menu for dialogs; the shared context menu stays intact
      return new CmlMenu<CmlBasicApiObject, FluidFsLdapServerUi>(true);
    }
    return getMenu();
  }
  
}
