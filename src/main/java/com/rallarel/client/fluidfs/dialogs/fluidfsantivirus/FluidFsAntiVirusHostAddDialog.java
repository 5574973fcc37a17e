/*
 * Collects a scanner host name and port from the user and adds that host to a cluster's antivirus
 * scanner list. The static entry point builds the dialog and reports whether it closed with OK.
 * The panel's setupUi creates the two bound fields. Later, runApiMethod reads them, fetches the
 * cluster's current scanner configuration, and submits the whole list with the new host appended
 * as one asynchronous modify call.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsantivirus;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.api.objects.fluidfs.FluidFsAntiVirusHostConfiguration;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Dialog for adding a Scanner.
 */
public class FluidFsAntiVirusHostAddDialog extends CmlDialog {
  private static final long serialVersionUID = 1997596764020760000L;

  /**
   * Delegate method.
   *
   * @param cluster  The cluster to add the Scanner to.
   * @return True if OK was answered.
   */
  public static boolean addFluidFsAntiVirusHost(FluidFsClusterUi cluster) {
    FluidFsAntiVirusHostAddDialog dialog = new FluidFsAntiVirusHostAddDialog(cluster);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  /**
   * Kept so runApiMethod can fetch the live antivirus configuration of this cluster when OK is
   * pressed.
   */
  private final FluidFsClusterUi fluidFsClusterUi;

  private FluidFsAntiVirusHostAddDialog(FluidFsClusterUi cluster) {
    super(
        CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_FluidFsAntiVirusScanner_Add"),
        CmlUiUtil.getDimension(620, 200), "Add_Antivirus_Scanner_v3_dialog");
    this.fluidFsClusterUi = cluster;
    this.setDialogPanel(new FluidFsAntiVirusHostAddPanel());
  }

  protected class FluidFsAntiVirusHostAddPanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = -4700555630498356668L;
    private CmlApiStringBoundControl nameBound;
    private CmlApiIntBoundControl portBound;

    private FluidFsAntiVirusHostAddPanel() {
      super("Add", null);
    }

    private void addControls() {
      this.nameBound = CmlApiBoundControl.createBound(FluidFsHosts.gName,"");
      // The name field starts empty and the port field starts at 1344.
      this.portBound = CmlApiBoundControl.createBound(FluidFsHosts.gPort,1344L);
      this.addBound(this.nameBound);
      this.addBound(this.portBound);
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      FluidFsHosts newHost = new FluidFsHosts();
      // Surrounding whitespace is trimmed from the name; the port is read as a long from the
      // number field.
      newHost.setName(nameBound.getTextField().getText().trim());
      newHost.setPort(portBound.getNumberField().getValueLong());

      // The configuration is fetched when OK runs, not when the dialog opens, so hosts present on
      // the cluster at that moment are the ones carried into the new list.
      FluidFsAntiVirusHostConfiguration config = fluidFsClusterUi.getApiObject().getAntiVirusHostConfiguration(ConnectionManager.getService());

      FluidFsAntiVirusHostConfiguration.FluidFsAntiVirusHostConfigurationModifyMethod method = config.getModifyMethod(ConnectionManager.getService());

      // The modify method is given the complete server list, so every existing host is copied
      // ahead of the new one; with two existing hosts, newHosts has length 3 and the new host sits
      // at index 2.
      FluidFsHosts[] hosts= config.getAntiVirusServers();
      FluidFsHosts[] newHosts = new FluidFsHosts[hosts.length+1];
      for (int i = 0; i< hosts.length; i++) {
        newHosts[i]=hosts[i];
      }
      newHosts[hosts.length]=newHost;

      method.setAntiVirusServers(newHosts);
      // The modify method is started asynchronously, and its task is handed to handleAsyncTask
      // together with the progress panel.
      this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),  refreshPanel);
      return CmlDialogAnswer.okay();
    }
  }

}
