/*
 * Shows a checkbox table of storage-center controller ports and, on OK, rewrites the cluster's
 * iSCSI portal list without the checked ports through an asynchronous modify call. The panel
 * constructor fetches the current portal and its modify method. setupUi then gathers per-port
 * connectivity status, which must happen before the columns are built because it sets the
 * controller count. Status entries are grouped by port and by a "Controller"+id key, and one extra
 * column per controller reads its cells from that grouping. runApiMethod refuses to remove every
 * port and rethrows any earlier portal-fetch failure before sending the trimmed list.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsDetailedConnectivityStatus;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricStorageConnectivityStatus;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FluidFsRemoveIscsiPortalDialog extends CmlDialog
{
  private static final long serialVersionUID = 1440946932651435438L;

  private final FluidFsClusterUi fieldFluidFsClusterUi;
  private final FluidFsCluster fieldFluidFsCluster;
  /**
   * Taken from the portal in the panel constructor and stays null when the portal could not be
   * read; runApiMethod loads the trimmed portal array into it.
   */
  private FluidFsStorageIscsiPortal.FluidFsStorageIscsiPortalModifyMethod method;
  private FluidFsNasVolumeUi uiRetVal;

  /**
   * Waits on showDialog and hands back the dialog's result object only when the user pressed OK,
   * otherwise null.
   */
  public static FluidFsNasVolumeUi removeIscsiPortal(FluidFsClusterUi inputFluidFsClusterUi, List<ScControllerPort> scPorts)
  {
    FluidFsRemoveIscsiPortalDialog dialog = new FluidFsRemoveIscsiPortalDialog(inputFluidFsClusterUi, scPorts);
    CmlDialogReturn dialogReturn = dialog.showDialog();
    if (dialogReturn == CmlDialogReturn.OKAY)
    {
      return dialog.getUiRetVal();
    }
    return null;
  }

  private FluidFsNasVolumeUi getUiRetVal()
  {
    return uiRetVal;
  }

  private FluidFsRemoveIscsiPortalDialog(FluidFsClusterUi inputFluidFsClusterUi, List<ScControllerPort> scPorts)
  {
    super(CmlDialogOption.OKAY_CANCEL, (ClientCatalog.getMessage("NAS_RemoveStorageCenterTargets")) + " [" + inputFluidFsClusterUi.getApiObject().getName() + "]", CmlUiUtil.getDimension(620, 370), "Remove_iSCSI_Ports_v3_dialog");
    fieldFluidFsClusterUi = inputFluidFsClusterUi;
    fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();

    // Both cluster fields are assigned before this line because the inner panel's constructor
    // reads fieldFluidFsCluster through the outer instance.
    setDialogPanel(new FluidFsRemovePortalPanel(scPorts));
  }

  protected class FluidFsRemovePortalPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = -2867597552003102683L;
    private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
    private final List<ScControllerPort> scPorts;
    private FluidFsStorageIscsiPortal iscsiPortal;
    /**
     * Maps each listed port to a map from "Controller"+controllerId to that port's status entries;
     * filled once in setupUi and read by the per-controller columns.
     */
    private final HashMap<ScControllerPort, HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>> portStatusHash = new HashMap<ScControllerPort, HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>>>();
    /**
     * Set by calculatePortStatusHash and left at 0 if the controller list cannot be fetched, in
     * which case no controller columns are added.
     */
    private int controllerCount;
    /**
     * Failure from reading the portal in the constructor, kept so runApiMethod can raise it when
     * the user presses OK.
     */
    private RallarelApiMethodException portalException;

    private FluidFsRemovePortalPanel(List<ScControllerPort> scPorts)
    {
      super(new BorderLayout(), "CreateNasVolume", null);

      this.scPorts = scPorts;

      iscsiPortal = null;
      // A failed portal read is logged and stored rather than thrown, so the dialog can still open
      // and show the port table.
      try
      {
        iscsiPortal = fieldFluidFsCluster.getStorageIscsiPortal(ConnectionManager.getService());
      }
      catch (RallarelApiMethodException e)
      {
        ClientLoggingUtil.logException(e, 20);
        portalException = e;
      }

      // The modify method can only be obtained from a portal, so without one setMethod is never
      // called.
      if (iscsiPortal != null)
      {
        method = iscsiPortal.getModifyMethod(ConnectionManager.getService());

        setMethod(method);
      }
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // Must run before makeColumns, because it sets controllerCount, which decides how many
      // controller columns are added.
      calculatePortStatusHash();

      ArrayList<CmlApiUiColumn> iscsiColumns = new ArrayList<CmlApiUiColumn>();
      iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
      iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
      iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiName, 250));
      iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 110));

      iscsiColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));

      ScControllerPort[] objList = new ScControllerPort[scPorts.size()];
      objList = scPorts.toArray(objList);
      Collection<ScControllerPortUi> portUiList = CmlApiObject.createList(ScControllerPortUi.class, objList);
      // The base columns are followed by one column per controller; checking a row marks that port
      // for removal.
      portTable = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX, true, false, makeColumns(iscsiColumns, controllerCount));
      portTable.updateTable(portUiList);
      portTable.setContext(0);
      add(CmlLabel.createHeadline(ClientCatalog.getMessage("RemoveSomePorts")), "North");
      add(portTable, "Center");
      alwaysChanged = true;
      return CmlDialogAnswer.okay();
    }

    private void calculatePortStatusHash()
    {
      FluidFsController[] controllerList = null;
      HashMap<StorageCenter, ScControllerPort[]> portMap = new HashMap<StorageCenter, ScControllerPort[]>();
      FluidFsStorageIscsiPortal portals = null;
      FluidFsFabricStorageConnectivityStatus[] storageSubSystemStatus = null;
      StorageCenter[] scList = null;
      // All four fetches share one try, so a failure leaves the later results null and the null
      // check below skips grouping; controllerCount is still set if the controller list came back
      // first.
      try
      {
        controllerList = fieldFluidFsCluster.getControllerList(ConnectionManager.getService());
        controllerCount = controllerList.length;
        scList = fieldFluidFsCluster.getAssignedStorageCenterList(ConnectionManager.getService());
        portals = fieldFluidFsCluster.getStorageIscsiPortal(ConnectionManager.getService());
        storageSubSystemStatus = fieldFluidFsCluster.getFabricStorageConnectivityStatusList(ConnectionManager.getService());
        for (StorageCenter sc : scList)
        {
          ScControllerPort[] portList = sc.getControllerPortList(ConnectionManager.getService());
          portMap.put(sc, portList);
        }
      }
      catch (RallarelApiMethodException e)
      {
        ClientLoggingUtil.logMessage("Error getting ScServerCluster List from FluidFS");
        ClientLoggingUtil.logException(e, 20);
      }
      // Pairs each listed port with every detailed status whose description equals the port's
      // instance id; for example, a matching status with controller id 1 is appended under the key
      // "Controller1".
      if ((scList != null) && (storageSubSystemStatus != null) && 
        (portals != null))
        for (ScControllerPort port : scPorts)
          for (FluidFsFabricStorageConnectivityStatus subStatus : storageSubSystemStatus)
            for (FluidFsDetailedConnectivityStatus portStatus : subStatus.getDetailedConnectivityStatus())
            {
              if (!portStatus.getDescription().equals(port.getInstanceId()))
              {
                continue;
              }
              HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>> portStatusList = this.portStatusHash.get(port);
              if (portStatusList == null)
              {
                // The inner map and list are created lazily, the first time a port or controller
                // key is seen.
                portStatusList = new HashMap();
                this.portStatusHash.put(port, portStatusList);
              }
              ArrayList<FluidFsDetailedConnectivityStatus> pList = portStatusList.get("Controller" + portStatus.getControllerId());
              if (pList == null)
              {
                pList = new ArrayList();
                portStatusList.put("Controller" + portStatus.getControllerId(), pList);
              }
              pList.add(portStatus);
            }
    }

    private Collection<CmlApiUiColumn> makeColumns(ArrayList<CmlApiUiColumn> columns, int controllerCount)
    {
      // Column x is named "Controller"+x, the same key shape used in portStatusHash, so ids 0 to
      // controllerCount-1 line up with columns; with two controllers the names are Controller0 and
      // Controller1.
      for (int x = 0; x < controllerCount; x++)
      {
        columns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, "Controller" + x)
        {
          @Override
          public String getStringValue(CmlApiUiObject<?> object)
          {
            ScControllerPortUi portUi = (ScControllerPortUi)object;
            ScControllerPort port = portUi.getApiObject();
            HashMap<String, ArrayList<FluidFsDetailedConnectivityStatus>> pHash = FluidFsRemovePortalPanel.this.portStatusHash.get(port);
            ArrayList<FluidFsDetailedConnectivityStatus> pList = (pHash != null) ? pHash.get(getName()) : null;
            String retVal = "";
            if (pList != null)
            {
              // When one port has several entries for the same controller, their statuses are
              // joined with no separator.
              StringBuilder x = new StringBuilder();
              for (FluidFsDetailedConnectivityStatus pStatus : pList)
              {
                x.append(pStatus.getStatus());
              }
              retVal = x.toString();
            }
            else
            {
              // With no status for this port and controller, the cell falls back to the base
              // column's value.
              retVal = super.getStringValue(object);
            }
            return retVal;
          }
        });
      }
      return columns;
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      Collection<ScControllerPortUi> selected = portTable.getCheckedList();

      // Checking every listed port is refused with a catalog error before any call, so at least
      // one portal remains.
      if (selected.size() == portTable.getObjectCount())
      {
        return CmlDialogAnswer.errorId("NAS_CantRemoveAllPorts", ClientCatalog.getCatalog(), new Object[0]);
      }
      // Reached only when the constructor's portal read failed; the stored exception is rethrown
      // to the dialog.
      if (iscsiPortal == null)
      {
        throw portalException;
      }
      FluidFsIscsiPortals[] portals = iscsiPortal.getIscsiPortals();

      // Sized as the current count minus the checked count, so each checked port is expected to
      // match exactly one portal by description; for example, 4 portals with 1 checked gives 3
      // slots.
      FluidFsIscsiPortals[] newPortals = new FluidFsIscsiPortals[portals.length - selected.size()];

      int x = 0;
      boolean found;
      for (FluidFsIscsiPortals portal : portals)
      {
        found = false;

        // A portal is dropped when its description equals the instance id of any checked port, the
        // same match used when grouping status.
        for (ScControllerPortUi remove : selected)
        {
          if (portal.getDescription().equals(remove.getApiObject().getInstanceId()))
          {
            found = true;
          }
        }

        if (found)
        {
          continue;
        }

        // Kept portals are copied in their original order.
        newPortals[x] = portal;
        x++;
      }

      method.setIscsiPortals(newPortals);
      // The method was already registered through setMethod; the started task and refreshPanel are
      // handed to handleAsyncTask.
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

      return CmlDialogAnswer.okay();
    }
  }
}
