/*
 * Adapts a FluidFS local group API object for the client's views: a shared context menu with edit
 * and delete actions, a per-call attribute panel, name and domain-type columns and the "users"
 * icon. Each menu action hands the first selected group to a modify or delete dialog and, only
 * when the dialog returns true, refreshes the storage viewer's last selected item. The menu and
 * columns are static, built lazily under class-level locking and shared by all instances.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup.FluidFsLocalGroupDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup.FluidFsLocalGroupModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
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

public class FluidFsLocalGroupUi extends CmlApiFluidFsUiObject<FluidFsLocalGroup> {
  
  private static ArrayList<CmlApiUiColumn> columns;
  
  private static CmlMenu<FluidFsLocalGroup, FluidFsLocalGroupUi> menu;
  
  public FluidFsLocalGroupUi() {
    super();
  }
  
  public FluidFsLocalGroupUi(FluidFsLocalGroup obj) {
    super(obj);
  }
  
  /**
   * Every instance returns the same menu, so its actions take their target from the selection list
   * and not from this object.
   */
  public CmlMenu<FluidFsLocalGroup, FluidFsLocalGroupUi> getMenu() {
    return getStaticMenu();
  }
  
  /**
   * Synchronized with the null check so two threads opening a menu at once build only one; the
   * items are added once, on the first call.
   */
  private static synchronized CmlMenu<FluidFsLocalGroup, FluidFsLocalGroupUi> getStaticMenu() {
    if (menu == null) {
      menu = new CmlMenu<FluidFsLocalGroup, FluidFsLocalGroupUi>(true);
      menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("users", new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsLocalGroup, FluidFsLocalGroupUi>() {
        public void menuItemSelected(List<FluidFsLocalGroupUi> objectList) {
          // Only the first selected group is edited, even when several rows are selected.
          if (FluidFsLocalGroupModifyDialog.modifyFluidFsLocalGroup(objectList.get(0))) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, Client.getIsVolumeManagerMenuValidator());
      
      menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsLocalGroup, FluidFsLocalGroupUi>() {
        public void menuItemSelected(List<FluidFsLocalGroupUi> objectList) {
          // The refresh runs only when the delete dialog reports success; a false result leaves
          // the view as it is.
          if (FluidFsLocalGroupDeleteDialog.deleteFluidFsLocalGroup(objectList.get(0))) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, Client.getIsVolumeManagerMenuValidator());
      
    }
    return menu;
  }
  
  public CmlPanel getPanel() {
    // A new panel is built per call and refreshed before it is returned, so it reflects the
    // group's current attributes.
    LocalUserUiPanel panel = new LocalUserUiPanel(this);
    panel.refreshUi();
    return panel;
  }
  
  private class LocalUserUiPanel extends CmlApiObjectPanel<FluidFsLocalGroup, FluidFsLocalGroupUi> {
    private static final long serialVersionUID = 8348761900336604722L;
    
    protected LocalUserUiPanel(FluidFsLocalGroupUi obj) {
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
   * Built once: group name (width 300) then domain type (width 150); every caller gets the same
   * list instance, so changes to it are seen by all later callers.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<CmlApiUiColumn>();
      columns.add(new CmlApiUiColumn(FluidFsLocalGroup.gGroupName, 300, true));
      columns.add(new CmlApiUiColumn(FluidFsLocalGroup.gDomainType, 150, false));
    }
    return columns;
  }
  
  @Override
  public String getImageString() {
    return "users";
  }
  
  @Override
  public Collection<String> getImageOverlayStrings() {
    return super.getImageOverlayStrings();
  }
  
}
