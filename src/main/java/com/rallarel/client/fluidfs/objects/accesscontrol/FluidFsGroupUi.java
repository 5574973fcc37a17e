/*
 * Adapts a FluidFS group API object for the client's views by supplying a context menu, a detail
 * panel of the object's attributes, the table columns (name and source) and the "users" icon. The
 * menu and column list are static and created lazily on first request under class-level
 * synchronization, so every instance gets the same objects.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsGroupUi extends CmlApiFluidFsUiObject<FluidFsGroup> {
  
  private static ArrayList<CmlApiUiColumn> columns;
  
  private static CmlMenu<FluidFsGroup, FluidFsGroupUi> menu;
  
  public FluidFsGroupUi() {
    super();
  }
  
  public FluidFsGroupUi(FluidFsGroup obj) {
    super(obj);
  }
  
  /**
   * Delegates to the static builder so every group row gets the one shared menu instance.
   */
  public CmlMenu<FluidFsGroup, FluidFsGroupUi> getMenu() {
    return getStaticMenu();
  }
  
  private static synchronized CmlMenu<FluidFsGroup, FluidFsGroupUi> getStaticMenu() {
    if (menu == null) {
      // Created with no items added, so group rows offer no menu actions from this class.
      menu = new CmlMenu<FluidFsGroup, FluidFsGroupUi>(true);
    }
    return menu;
  }
  
  public CmlPanel getPanel() {
    // A new panel is built on each call and refreshed before it is returned, so it shows the
    // object's current attribute values.
    LocalUserUiPanel panel = new LocalUserUiPanel(this);
    panel.refreshUi();
    return panel;
  }
  
  private class LocalUserUiPanel extends CmlApiObjectPanel<FluidFsGroup, FluidFsGroupUi> {
    private static final long serialVersionUID = 8348761900336604722L;
    
    protected LocalUserUiPanel(FluidFsGroupUi obj) {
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
   * Built once: name (width 200) then source (width 200); later callers receive the same list, so
   * changes to it are seen by all of them.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<CmlApiUiColumn>();
      columns.add(new CmlApiUiColumn(FluidFsGroup.gName, 200, true));
      columns.add(new CmlApiUiColumn(FluidFsGroup.gSource, 200, false));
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
  
  /**
   * Unlike getColumns, builds a fresh one-column list holding only the name on every call, so
   * callers can change it without touching the shared column list.
   */
  public static Collection<CmlApiUiColumn> getSelectGroupColumns() {
    ArrayList<CmlApiUiColumn> retVal = new ArrayList<CmlApiUiColumn>();
    retVal.add(new CmlApiUiColumn(FluidFsGroup.gName, 200, true));
    return retVal;
  }
}
