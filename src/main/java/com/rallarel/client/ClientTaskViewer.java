/*
 * Holds the shared state of one client task: its localized name, its icon string and a flag that
 * records whether it has been selected. Subclasses supply init and refresh, which ClientPanel
 * calls on every listed viewer.
 */
package com.rallarel.client;

import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlTaskPanel;

import java.awt.Dimension;

public abstract class ClientTaskViewer implements CmlTaskPanel.CmlUiTask
{

  private final String  imageStr;
  private final  String  name;
  /**
   * ClientPanel.refresh reads this flag to skip viewers that were never selected, and it stays
   * false until setSelected is called.
   */
  private boolean hasBeenSelected = false;

  protected ClientPanel clientPanel;

  protected ClientTaskViewer(final String name, final String image)
  {
    // The name argument is a catalog key, and the translated text is stored in its place.
    this.name = ClientCatalog.getMessage(name);
    this.imageStr = image;
  }

  public boolean hasBeenSelected()
  {
    return hasBeenSelected;
  }

  public void resetSelected()
  {
    hasBeenSelected = false;
  }

  public void setSelected()
  {
    hasBeenSelected = true;
  }

  public String getTaskName()
  {
    return name;
  }

  public CmlBasicMenu getTaskMenu()
  {
    // No additional menu items by default.
    return null;
  }


  public String getTaskIcon()
  {
    return imageStr;
  }


  public Dimension getMinimumSize()
  {
    return new Dimension(210, Integer.MIN_VALUE);
  }

  /**
   * Create the components for this viewer.
   */
  public abstract boolean init();

  /**
   * Refresh data for the main list panels.
   */
  public abstract void refresh();

}
