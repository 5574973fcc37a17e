/*
 * Wraps a server agent volume for display in tables, sharing one column set whose first column
 * shows the owning server's icon and name. Windows volumes resolve a single server by index.
 * VMware datastores can span several ESX servers. Any other volume, or one whose server is not
 * found, falls back to a generic icon and the raw server index.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.vmware.SaVmWareEsxServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class SaVolumeUi extends CmlApiUiObject<SaVolume>
{
  
//----------------------------------------------------
// STATIC
//----------------------------------------------------------------------------------------------------
  private static ArrayList<CmlApiUiColumn> columns;

  /**
   * Builds the column list on the first call and returns the same list after that; synchronized so
   * that concurrent first calls cannot build it twice.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getColumns()
  {
    if (columns == null)
    {
      columns = new ArrayList<CmlApiUiColumn>();
      // The Server column takes its icon and text from the row's SaVolumeUi rather than the raw
      // index field, and sorts on that text, so rows sort by server name.
      columns.add(new CmlApiUiColumn(SaVolume.gServerIndex, 150, ClientCatalog.getMessage("Server")){
        public ImageIcon getIcon(CmlApiUiObject<?> object)
        {
          SaVolumeUi volume = (SaVolumeUi)object;
          return volume.getServerImage();
        }
        
        public Comparable<?> getComparable(CmlApiUiObject<?> object)
        {
          return getStringValue(object);
        }
        
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
        {
          SaVolumeUi volume = (SaVolumeUi)object;
          return volume.getServerName();
        }
        
        public int getAlignment(CmlApiUiObject<?> object){ return SwingConstants.LEFT; }
      });
      columns.add(new CmlApiUiColumn(SaVolume.gName, 150, true));
      columns.add(new CmlApiUiStatusColumn(SaVolume.gStatus, 80));
      columns.add(new CmlApiUiColumn(SaVolume.gUsedSpace, 80));
      columns.add(new CmlApiUiColumn(SaVolume.gTotalSpace, 80));
      // Shows used space as a fraction of total space.
      columns.add(new CmlApiUiProgressColumn(SaVolume.gUsedSpace, SaVolume.gTotalSpace, 130, ClientCatalog.getMessage("SA_Full")));
      columns.add(new CmlApiUiColumn(SaVolume.gLastUpdate, 200, false));
    }
    return columns;
  }
//
//----------------------------------------------------------------------------------------------------
// CONSTRUCTOR
//----------------------------------------------------
  public SaVolumeUi(SaVolume apiObject)
  {
    super(apiObject);
  }
  
  
  
  @Override
  public String getImageString()
  {
    return "sa_volume";
  }
  
  
//----------------------------------------------------
// SERVER IMAGE
//----------------------------------------------------------------------------------------------------
  public ImageIcon getServerImage()
  {
    // A Windows volume whose server the manager does not know falls through to the generic server
    // image at the end.
    if (getApiObject() instanceof SaWindowsVolume)
    {
      SaWindowsServerUi winServer = ServerAgentManager.get().getWindowsServer(getApiObject().getServerIndex());
      if (winServer != null)
        return winServer.getSmallImage();
    }
    else if (getApiObject() instanceof SaVmWareDatastore)
    {
      long[] serverIndexes = ((SaVmWareDatastore)getApiObject()).getServerIndexes();
      // The first listed ESX server the manager knows supplies the icon; if none is known, a
      // generic VMware server image is used instead.
      for (long index : serverIndexes)
      {
        SaVmWareEsxServerUi esxServer = ServerAgentManager.get().getVMwareEsxServer(index);
        if (esxServer != null)
          return esxServer.getSmallImage();
      }
      
      return CmlImageManager.getInstance().getSmallImage("sa_vmware_server", new String[0]);
    }
    
    return CmlImageManager.getInstance().getSmallImage("sa_server", new String[0]);
  }
//
//----------------------------------------------------------------------------------------------------
// GET SERVER
//----------------------------------------------------------------------------------------------------
//----------------------------------------------------
  public String getServerName()
  {
    // Follows the same branches as getServerImage; a Windows volume whose server is not found
    // falls through to the index text.
    if (getApiObject() instanceof SaWindowsVolume)
    {
      SaWindowsServerUi winServer = ServerAgentManager.get().getWindowsServer(getApiObject().getServerIndex());
      if (winServer != null)
        return winServer.getApiObject().getName();
    }
    else if (getApiObject() instanceof SaVmWareDatastore)
    {
      long[] serverIndexes = ((SaVmWareDatastore)getApiObject()).getServerIndexes();
      StringBuilder builderStr = new StringBuilder();
      // Joins the names of the known ESX servers with commas and skips unknown indexes. For
      // indexes 3 and 7 where only 7 is known, the result is that one name; if none is known, the
      // result is empty.
      for (long index : serverIndexes)
      {
        SaVmWareEsxServerUi esxServer = ServerAgentManager.get().getVMwareEsxServer(index);
        if (esxServer != null)
        {
          if (builderStr.length() > 0)
            builderStr.append(", ");
          builderStr.append(esxServer.getApiObject().getName());
        }
      }
      
      return builderStr.toString();
    }
    
    // For example, a volume of another kind with server index 42 shows the text 42.
    return Long.toString(getApiObject().getServerIndex());
  }
//
//----------------------------------------------------------------------------------------------------
// GET IMAGE OVERLAY STRINGS
//----------------------------------------------------
  public Collection<String> getImageOverlayStrings()
  {
    ArrayList<String> overlays = new ArrayList<String>();
    // The overlays depend only on the volume's status.
    addStatusOverlays(getApiObject().getStatus(), null, overlays);
    return overlays;
  }
}
