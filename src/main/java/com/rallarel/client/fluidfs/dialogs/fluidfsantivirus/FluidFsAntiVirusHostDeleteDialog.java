/*
 * Asks the user to confirm removal of one antivirus scanner host, then removes it from its
 * cluster's scanner list. The constructor captures the host's method object, the configuration,
 * the owning cluster looked up by the configuration's cluster id, and the service connection;
 * these fields are shared with the inner panel. The panel shows the host as a single-row table. On
 * OK, it rebuilds the server list without that host and submits it as one asynchronous modify
 * call.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsantivirus;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.api.objects.fluidfs.FluidFsAntiVirusHostConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAntiVirusHostUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

/**
 * Dialog for deleting a Scanner.
 */
public class FluidFsAntiVirusHostDeleteDialog extends CmlDialog {
  private static final long serialVersionUID = 1997596764020760000L;
  FluidFsAntiVirusHostUi fluidFsAntiVirusHostUi;
  FluidFsHosts avHost;
  FluidFsAntiVirusHostConfiguration fluidFsAVConfig;
  FluidFsCluster cluster;
  RallarelApiService service;

  /**
   * Delegate method.
   *
   * @param config  The Anti-virus configuration.
   * @param inputfluidFsAntiVirusHostUi  The Scanner to be deleted.
   * @return True if OK was answered.
   */
  public static boolean deleteFluidFsAntiVirusHost(FluidFsAntiVirusHostConfiguration config,
      FluidFsAntiVirusHostUi inputfluidFsAntiVirusHostUi) {
    FluidFsAntiVirusHostDeleteDialog dialog = new FluidFsAntiVirusHostDeleteDialog(config, inputfluidFsAntiVirusHostUi);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  private FluidFsAntiVirusHostDeleteDialog(FluidFsAntiVirusHostConfiguration config, FluidFsAntiVirusHostUi inputfluidFsAntiVirusHostUi){
    super(
        CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
        ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(580, 250),
        WebHelpUtil.DIALOG_FLUIDFSANTIVIRUS_DELETE_V3);
    this.fluidFsAntiVirusHostUi = inputfluidFsAntiVirusHostUi;
    // The host's name and port are taken from this method object and later matched against the
    // cluster's live server list.
    this.avHost=this.fluidFsAntiVirusHostUi.getMethodObject();
    this.fluidFsAVConfig = config;
    // Resolves the cluster through FluidFsManager by the configuration's cluster id; runApiMethod
    // reads the current server list from this cluster rather than from the passed configuration.
    cluster = FluidFsManager.get().getFluidFsCluster(config.getClusterId()).getApiObject();
    service = ConnectionManager.getService();
    this.setDialogPanel(new FluidFsAntiVirusHostDeletePanel());
  }

  protected class FluidFsAntiVirusHostDeletePanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = -4700555630498356668L;

    private FluidFsAntiVirusHostDeletePanel() {
      super(new BorderLayout(), "Delete", null);
      this.alwaysChanged=true;
    }

    private void addControls() {
      super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsAntiVirusScanner_DeleteQuery")), BorderLayout.NORTH);
      // The table holds only the host being deleted, as a one-element list, so the user sees
      // exactly which scanner the confirmation applies to.
      CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAntiVirusHostUi> table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAntiVirusHostUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsAntiVirusHostUi.getColumns());
      ArrayList<FluidFsAntiVirusHostUi> list = new ArrayList<FluidFsAntiVirusHostUi>();
      list.add(fluidFsAntiVirusHostUi);
      table.updateTable(list);
      super.add(table, BorderLayout.CENTER);
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      // The modify method comes from the configuration passed in, while the server list below is
      // re-read from the cluster, so the submitted list reflects the cluster's state at the moment
      // OK runs.
      FluidFsAntiVirusHostConfiguration.FluidFsAntiVirusHostConfigurationModifyMethod method = fluidFsAVConfig.getModifyMethod(ConnectionManager.getService());
      ArrayList<FluidFsHosts> hostList = new ArrayList<FluidFsHosts>();
      FluidFsHosts[] hosts=cluster.getAntiVirusHostConfiguration(service).getAntiVirusServers();
      // found makes sure only the first host matching both name and port is dropped, and later
      // identical entries are kept. For hosts [a:1344, b:1344, a:1344] and avHost a:1344, the
      // first a is skipped, b is kept, and the third a is kept because found is already true,
      // giving [b:1344, a:1344].
      boolean found= false;
      for (FluidFsHosts host : hosts) {
        // Names are compared with equals, so they must match exactly, including case. If no host
        // matches, the unchanged list is still submitted.
        if (!(avHost.getName().equals(host.getName()) && avHost.getPort() == host.getPort() && !found)) {
          hostList.add(host);
        } else {
          found = true;
        }
      }
      FluidFsHosts[] newHosts = new FluidFsHosts[hostList.size()];
      // toArray fills the presized array in list order, so the remaining hosts keep their original
      // order.
      newHosts = hostList.toArray(newHosts);

      method.setAntiVirusServers(newHosts);
      this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),  refreshPanel);

      return CmlDialogAnswer.okay();
    }
  }

}
