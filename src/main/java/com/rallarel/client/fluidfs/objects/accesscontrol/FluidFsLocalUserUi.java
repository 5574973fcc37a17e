/*
 * Adapts a FluidFS local user API object for the client's views: a context menu with edit,
 * change-password, create-administrator and delete actions, a per-call attribute panel, columns
 * for user name, enabled flag and primary group, and the "user" icon. The static menu field is
 * shared by all instances and is overwritten both by getStaticMenu, which rebuilds the full menu,
 * and by the no-menu context, which stores an empty one. Each action works on the first selected
 * user and refreshes the storage viewer's last selected item only after its dialog succeeds.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsadministrator.FluidFsAdministratorCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserChangePasswordDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAdministratorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsLocalUserUi extends CmlApiFluidFsUiObject<FluidFsLocalUser> {
  
  private static ArrayList<CmlApiUiColumn> columns;
  
  private static CmlMenu<FluidFsLocalUser, FluidFsLocalUserUi> menu;
  
  public FluidFsLocalUserUi() {
    super();
  }
  
  public FluidFsLocalUserUi(FluidFsLocalUser obj) {
    super(obj);
  }
  
  /**
   * Returns a newly built four-item menu on each call, because getStaticMenu recreates it every
   * time.
   */
  public CmlMenu<FluidFsLocalUser, FluidFsLocalUserUi> getMenu() {
    return getStaticMenu();
  }
  
  /**
   * Context value 0 selects the empty menu in getMenu(int, CmlPanel).
   */
  public static final int MENU_CONTEXT_NO_MENU = 0;
  
  @Override
  public CmlMenu<FluidFsLocalUser, FluidFsLocalUserUi> getMenu(int context, CmlPanel source) {
    // With context 0 the shared field is replaced by a new empty menu and returned; any other
    // value, e.g. 1, falls through to a rebuilt four-item menu. Because getStaticMenu always
    // rebuilds, a stored empty menu does not carry over to later getMenu() calls.
    if (context == MENU_CONTEXT_NO_MENU) {
      menu = new CmlMenu<FluidFsLocalUser, FluidFsLocalUserUi>(true);
      return menu;
    }
    return getMenu();
  }
  
  // Rebuilt on every call, since the no-menu context replaces the shared menu
  private static synchronized CmlMenu<FluidFsLocalUser, FluidFsLocalUserUi> getStaticMenu() {
    // Items are added in this order: edit, change password, create administrator, delete; each
    // uses the volume-manager menu validator.
    menu = new CmlMenu<FluidFsLocalUser, FluidFsLocalUserUi>(true);
    menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("user", new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsLocalUser, FluidFsLocalUserUi>() {
      public void menuItemSelected(List<FluidFsLocalUserUi> objectList) {
        if (FluidFsLocalUserModifyDialog.modifyFluidFsLocalUser(objectList.get(0))) {
          Client.getPanel().getStorageViewer().refreshLastSelected();
        }
      }
    }, Client.getIsVolumeManagerMenuValidator());
    
    // Reuses the edit item's user icon with the properties overlay.
    menu.addMenuItem(ClientCatalog.getMessage("DIA_ChangePassword"), CmlImageManager.getInstance().getSmallImage("user", new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsLocalUser, FluidFsLocalUserUi>() {
      public void menuItemSelected(List<FluidFsLocalUserUi> objectList) {
        if (FluidFsLocalUserChangePasswordDialog.changePasswordFluidFsLocalUser(objectList.get(0))) {
          Client.getPanel().getStorageViewer().refreshLastSelected();
        }
      }
    }, Client.getIsVolumeManagerMenuValidator());
    
    menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateAdministratorUser"), CmlImageManager.getInstance().getSmallImage("user", new String[] { "object_add" }), false, new CmlMenuItemListener<FluidFsLocalUser, FluidFsLocalUserUi>() {
      public void menuItemSelected(List<FluidFsLocalUserUi> objectList) {
        FluidFsAdministrator administrator;
        // Proceeds only on a non-null administrator from the dialog: it is wrapped in a
        // FluidFsAdministratorUi through CmlApiObject.createInstance and then the view refreshes;
        // a null result does neither.
        if ((administrator = FluidFsAdministratorCreateDialog.createFluidFsAdministrator(objectList.get(0))) != null) {
          CmlApiObject.createInstance(FluidFsAdministratorUi.class, administrator);
          Client.getPanel().getStorageViewer().refreshLastSelected();
        }
      }
    }, Client.getIsVolumeManagerMenuValidator());
    
    menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsLocalUser, FluidFsLocalUserUi>() {
      public void menuItemSelected(List<FluidFsLocalUserUi> objectList) {
        // As with the other actions, only the first selected user is passed, and a false result
        // leaves the view unrefreshed.
        if (FluidFsLocalUserDeleteDialog.deleteFluidFsLocalUser(objectList.get(0))) {
          Client.getPanel().getStorageViewer().refreshLastSelected();
        }
      }
    }, Client.getIsVolumeManagerMenuValidator());
    return menu;
  }
  
  public CmlPanel getPanel() {
    // Each call builds and refreshes a new panel, so it reflects the user's current attributes.
    LocalUserUiPanel panel = new LocalUserUiPanel(this);
    panel.refreshUi();
    return panel;
  }
  
  private class LocalUserUiPanel extends CmlApiObjectPanel<FluidFsLocalUser, FluidFsLocalUserUi> {
    private static final long serialVersionUID = 8348761900336604722L;
    
    protected LocalUserUiPanel(FluidFsLocalUserUi obj) {
      super(obj);
    }
    
    @Override
    protected CmlApiAttributePanel getAttributePanel() {
      CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
      attrPanel.revalidate();
      attrPanel.repaint();
      return attrPanel;
    }
    
  }
  
  /**
   * Built once under the class lock: user name (width 250), enabled (100) and primary group name
   * (250); later calls return the same list.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<CmlApiUiColumn>();
      columns.add(new CmlApiUiColumn(FluidFsLocalUser.gUserName, 250, true));
      columns.add(new CmlApiUiColumn(FluidFsLocalUser.gEnabled, 100, false));
      columns.add(new CmlApiUiColumn(FluidFsLocalUser.gPrimaryGroupName, 250, false));
    }
    return columns;
  }
  
  @Override
  public String getImageString() {
    return "user";
  }
  
  @Override
  public Collection<String> getImageOverlayStrings() {
    return super.getImageOverlayStrings();
  }
  
}
