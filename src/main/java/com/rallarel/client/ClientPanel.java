/*
 * Builds the client's task panel and decides which viewers it holds, based on the connection
 * provider, the data collector type and the licenses. The constructor creates the viewers, lists
 * the ones to show in order and adds each one as a task. init then initializes each listed viewer
 * and selects a default view. refresh updates only the viewers that have been selected at least
 * once. The getters return viewers even when they are not in the list, and they return null for
 * viewers that were never created.
 */
package com.rallarel.client;

import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.DefaultViewEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.client.chargeback.ChargebackViewer;
import com.rallarel.client.event.EventViewer;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.report.ReportViewer;
import com.rallarel.client.serveragent.ServersViewer;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlTaskPanel;

import java.util.ArrayList;

/**
 * The task panel holding the client's viewers.
 */
public class ClientPanel extends CmlTaskPanel
{
  private static final long serialVersionUID = 6161638151928925164L;

  /**
   * The order of this list sets the order in which tasks are added, initialized and refreshed. It
   * can hold fewer viewers than the fields below.
   */
  private final ArrayList<ClientTaskViewer> viewerList = new ArrayList<>();

  private final StorageViewer          storageViewer;
  private final ServersViewer          serversViewer;
  private final ReplicationViewer      replicationViewer;
  private final ChargebackViewer       chargebackViewer;
  private final EventViewer            eventViewer;
  private final ReportViewer           reportViewer;
  private final ThresholdAlertViewer   thresholdAlertViewer;

  public ClientPanel(final int sidePanelWidth)
  {
    // The third argument is true only when the provider is EnterpriseManager.
    super(sidePanelWidth, 800, ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager);

    final boolean reportingLicenseEnabled = Client.isEmReportingLicenseEnabled();

    // For a StorageCenter provider only the storage viewer exists, and the other six fields are
    // null, so their getters return null.
    if(ConnectionManager.getProvider() == ProviderEnum.StorageCenter)
    {
      storageViewer = new StorageViewer(this);
      serversViewer = null;
      replicationViewer = null;
      chargebackViewer = null;
      eventViewer = null;
      reportViewer = null;
      thresholdAlertViewer = null;
      viewerList.add(storageViewer);
    }
    else
    {
      // All seven viewers are built here, but only some are listed. For a non-Primary collector,
      // for example, only the replication viewer becomes a task.
      storageViewer = new StorageViewer(this);
      serversViewer = new ServersViewer(this);
      replicationViewer = new ReplicationViewer();
      chargebackViewer = new ChargebackViewer();
      eventViewer = new EventViewer();
      reportViewer = new ReportViewer();
      thresholdAlertViewer = new ThresholdAlertViewer();

      // A Primary collector lists storage, servers, replication and events, then the licensed
      // extras. With both licenses the list ends threshold alerts, chargeback, reports, for seven
      // tasks in all.
      if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary)
      {
        viewerList.add(storageViewer);
        viewerList.add(serversViewer);
      }
      viewerList.add(replicationViewer);
      if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary)
      {
        viewerList.add(eventViewer);
        // The same reporting license gates both threshold alerts and reports, and the chargeback
        // viewer has its own license check.
        if(reportingLicenseEnabled)
        {
          viewerList.add(thresholdAlertViewer);
        }
        else
        {
          ClientLoggingUtil.logMessage("Skip Threshold Alerts as it is not licensed", 13);
        }
        if (Client.getEmLicense().isChargeback())
        {
          viewerList.add(chargebackViewer);
        }
        else
        {
          ClientLoggingUtil.logMessage("Skip Chargeback as it is not licensed", 13);
        }

        if(reportingLicenseEnabled)
        {
          viewerList.add(reportViewer);
        }
        else
        {
          ClientLoggingUtil.logMessage("Skip Reports as it is not licensed", 13);
        }
      }


    }

    ClientLoggingUtil.logMessage("Start Add Viewers to task list", 13);
    for (ClientTaskViewer viewer : viewerList)
    {
      ClientLoggingUtil.logMessage("Add Viewer: " + viewer.getTaskName(), 13);
      addTask(viewer);
    }
    // This is called once, after the loop has added every listed viewer.
    finishedAddingTasks();
    ClientLoggingUtil.logMessage("Finish Add Viewers to task list", 13);
  }

  public boolean init(DefaultViewEnum defaultView)
  {
    // Every listed viewer is initialized before the default is chosen, so a listed default view
    // already has its components when it is selected.
    for (ClientTaskViewer viewer : viewerList)
    {
      ClientLoggingUtil.logMessage("Start init of Viewer [" + viewer.getTaskName() + "]", 13);
      viewer.init();
      ClientLoggingUtil.logMessage("Finish init of Viewer [" + viewer.getTaskName() + "]", 13);
    }

    // The chosen viewer can be one that is not in viewerList, such as the storage viewer for a
    // non-Primary collector. Under StorageCenter it can be null for any value but 1 and the
    // default case.
    setSelected(getDefaultView(defaultView));
    return true;
  }

  public void refresh()
  {
    for (ClientTaskViewer viewer : viewerList)
    {
      // Viewers that were never selected are skipped, which leaves their data unloaded until they
      // are first shown.
      if(viewer.hasBeenSelected() )
      {
        ClientLoggingUtil.logMessage("Refreshing Viewer [" + viewer.getTaskName() + "]", 13);
        viewer.refresh();
      }
    }
  }

  // Maps the default view value to its viewer.
  private CmlUiTask getDefaultView(DefaultViewEnum defaultView)
  {

    // The mapping uses the enum's numeric value: 5 gives the threshold alert viewer, and any value
    // outside 1 to 7 falls back to the storage viewer. A null defaultView throws here when
    // getValue is called.
    switch(defaultView.getValue())
    {
      case 1:
        return getStorageViewer();

      case 2:
        return getServersViewer();

      case 3:
        return getReplicationViewer();

      case 4:
        return getEventViewer();

      case 5:
        return getThresholdAlertViewer();

      case 6:
        return getChargebackViewer();

      case 7:
        return getReportViewer();

      default:
        return getStorageViewer();
    }


  }

  public ArrayList<ClientTaskViewer> getViewerList()
  {
    // This returns the live list rather than a copy, so a caller's changes also change what init
    // and refresh iterate over.
    return viewerList;
  }

  public StorageViewer getStorageViewer()
  {
    return storageViewer;
  }

  public ServersViewer getServersViewer()
  {
    return serversViewer;
  }

  public ReplicationViewer getReplicationViewer()
  {
    return replicationViewer;
  }

  public ChargebackViewer getChargebackViewer()
  {
    return chargebackViewer;
  }

  public EventViewer getEventViewer()
  {
    return eventViewer;
  }

  public ReportViewer getReportViewer()
  {
    return reportViewer;
  }

  public ThresholdAlertViewer getThresholdAlertViewer()
  {
    return thresholdAlertViewer;
  }


}
