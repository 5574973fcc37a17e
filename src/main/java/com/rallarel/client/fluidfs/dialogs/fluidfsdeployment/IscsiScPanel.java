/*
 * Builds one iSCSI step of the appliance wizard for a single storage center, and on the last such
 * step turns the chosen ports into iSCSI network cards. setupUi loads the center's controller
 * ports and shows a checkbox table of the qualifying ones. runApiMethod, reached through
 * goForward, records the checked ports in the wizard's shared map keyed by storage center serial
 * number. On the step for the last center, it groups every recorded port by network ID and sets
 * aside networks the cluster already has. It then inserts one card per existing and per new
 * network into the wizard.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Panels are created one per storage center, and count is this panel's position in the wizard's
 * storage center list; the name passed to the superclass is "IscsiSc" plus that count.
 */
public class IscsiScPanel extends CmlMethodDialogPanel implements CmlWizardListener {

  private static final long serialVersionUID = 1L;

  private final StorageCenter sc;
  private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
  /**
   * Holds every controller port of the storage center as last loaded by setupUi, before filtering.
   */
  private ScControllerPort[] portList;
  private final ApplianceWizardPanel registerWizardPanel;
  private final FluidFsCluster cluster;
  /**
   * True only for the panel of the last storage center in the list; only that panel builds the
   * network cards, because it runs after every other center has stored its checked ports.
   */
  private boolean lastPanel = false;

  public IscsiScPanel(FluidFsCluster cluster, StorageCenter sc, int count, final ApplianceWizardPanel registerWizardPanel) {
    super(new BorderLayout(), "IscsiSc" + count, null);
    this.sc = sc;
    this.registerWizardPanel = registerWizardPanel;

    // Check whether this is the last panel.
    if (count == (registerWizardPanel.getScList().size() - 1)) {
      lastPanel = true;
    }

    this.cluster = cluster;
  }

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    // Clears the panel first so that calling setupUi again rebuilds the table instead of stacking
    // a second one.
    removeAll();

    try {
      portList = sc.getControllerPortList(ConnectionManager.getService());
    } catch (RallarelApiException e) {
      return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
    } catch (RallarelApiMethodException e) {
      return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
    }

    ArrayList<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();
    Collection<ScControllerPortUi> portUiList = CmlApiObject.createList(ScControllerPortUi.class, portList);

    // Keeps only iSCSI ports whose purpose is either FrontEndPrimary or Control; any other
    // transport or purpose is left out of the table.
    for (ScControllerPortUi portUi : portUiList) {
      ScControllerPort port = portUi.getApiObject();

      if (port.getTransportType().equals(TransportTypeEnum.Iscsi)) {
        if (port.getPurpose().equals(ControllerPortPurposeEnum.FrontEndPrimary)) {
          iscsiPortList.add(portUi);
        }
        if (port.getPurpose().equals(ControllerPortPurposeEnum.Control)) {
          iscsiPortList.add(portUi);
        }
      }

    }

    ArrayList<CmlApiUiColumn> iscsiColumns = new ArrayList<CmlApiUiColumn>();
    iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
    iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
    iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiName, 250));
    iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 110));
    iscsiColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));

    // A checkbox table lets the user check any number of ports, and getCheckedList later reads
    // that choice back.
    portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX, true, false, iscsiColumns);
    portTable.updateTable(iscsiPortList);

    portTable.setContext(0);

    add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_IscsiSettingsFor", sc.getName())), BorderLayout.NORTH);
    add(portTable, BorderLayout.CENTER);

    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

    // Fetched first so that a failure here ends the step with an error before any wizard state is
    // touched.
    FluidFsController[] controllers = null;
    try {
      controllers = cluster.getControllerList(ConnectionManager.getService());
    } catch (RallarelApiMethodException e) {
      return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
    }

    // Build the hash of storage centers to ports.
    HashMap<Long, Collection<ScControllerPortUi>> hash = registerWizardPanel.getScPortHash();
    hash.put(this.sc.getSerialNumber(), this.portTable.getCheckedList());

    registerWizardPanel.setScPortHash(hash);

    // Get the existing iSCSI networks.
    FluidFsFabricIscsiV4[] previousNetworks = this.cluster.getFabricIscsiV4List(ConnectionManager.getService());

    if (lastPanel) {
      // Generate the list of virtual networks to configure.
      HashMap<String, ArrayList<ScControllerPortUi>> portHash = new HashMap<String, ArrayList<ScControllerPortUi>>();
      ArrayList<String> networkList = new ArrayList<String>();
      for (StorageCenter sc : registerWizardPanel.getScList()) {
        // Each storage center in the list must already have an entry in the map, put there by its
        // own panel's forward step, before this loop runs.
        Collection<ScControllerPortUi> scPortList = hash.get(sc.getSerialNumber());

        for (ScControllerPortUi portUi : scPortList) {
          ScControllerPort port = portUi.getApiObject();
          String ip = port.getIscsiIpAddress();
          String netmask = port.getIscsiSubnetMask();
          String network = getNetworkId(ip, netmask);

          // Every port is added to portHash, even one whose network turns out to exist already, so
          // the cards for existing networks can also find their ports.
          ArrayList<ScControllerPortUi> netPorts = portHash.get(network);
          if (netPorts == null) {
            netPorts = new ArrayList<ScControllerPortUi>();
          }
          netPorts.add(portUi);
          portHash.put(network, netPorts);

          // Check if the network already exist.
          boolean found = false;
          for (String net : networkList) {
            if (net.equals(network)) {
              found = true;
              break;
            }
          }

          // See if the existing list has this network in it.
          for (FluidFsFabricIscsiV4 prevNetwork : previousNetworks) {
            if (prevNetwork.getControllerIpAddresses().length == 0) {
              continue;
            }
            String prevIp = prevNetwork.getControllerIpAddresses()[0];
            String prevNetmask = prevNetwork.getNetmask();
            String prevNetworkId = getNetworkId(prevIp, prevNetmask);

            if (prevNetworkId.equals(network)) {
              found = true;
              break;
            }
          }

          // Add the network to the list of networks.
          if (!found) {
            networkList.add(network);
          }
        }
      }

      // An error is raised only when there is nothing at all to configure; if every checked port
      // falls on an existing network, the step still goes on.
      if ((networkList.size() == 0) && (previousNetworks.length == 0)) {
        return CmlDialog.CmlDialogAnswer.errorId("NAS_NoNetworksFound", ClientCatalog.getCatalog(), new Object[0]);
      }

      // In order to configure the virtual networks, the number of nics
      // available must be determined.
      FluidFsControllerStatus controllerStatus = controllers[0].getControllerStatus(ConnectionManager.getService());
      FluidFsBackplaneNetworkNics[] storageNics = controllerStatus.getSanNetworkNics();

      // Example: two existing fabrics, one of them with no controller IP, plus one new network
      // give 3 here; after the loop below the count drops to 2.
      int size = networkList.size() + previousNetworks.length;
      registerWizardPanel.getAvailableNetworks().addAll(FluidFsHbaNetworkCombo.generateNetworks(storageNics, size, previousNetworks));
      // An existing fabric with no controller IP gets no card below, so it is not counted when
      // the last card is flagged.
      for (FluidFsFabricIscsiV4 fabric : previousNetworks) {
        if (fabric.getControllerIpAddresses().length == 0) {
          size--;
        }
      }

      // Now the virtual networks should be configured. The iSCSI networks will
      // be inserted into the wizard. We must know how many cards to insert.
      ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

      // Generate the iscsi networks.
      int count = 0;
      // Existing networks come first, then new ones, and count numbers the cards in that order. In
      // the example above, the existing fabric with an IP gets count 0, and the new network gets
      // count 1, which equals size minus 1 and is flagged as the last card.
      for (FluidFsFabricIscsiV4 fabric : previousNetworks) {
        if (fabric.getControllerIpAddresses().length > 0) {
          String network = getNetworkId(fabric.getControllerIpAddresses()[0], fabric.getNetmask());
          cards.add(new IscsiNetworkPanel(cluster, network, registerWizardPanel, count, (count == (size - 1)), fabric, 0, portHash));
          count++;
        }
      }

      // Generate the new iscsi networks.
      for (String network : networkList) {
        ArrayList<ScControllerPortUi> scPortList = portHash.get(network);
        cards.add(new IscsiNetworkPanel(cluster, scPortList, network, registerWizardPanel, count, (count == (size - 1)), portHash));
        count++;
      }

      // Insert the iSCSI networks.
      if (cards.size() > 0) {
        registerWizardPanel.insertWizardCards(cards);
      }
    }

    return CmlDialog.CmlDialogAnswer.okay();
  }

  public static String getNetworkId(String ip, String netmask) {
    String network = "";
    String[] ipParts = ip.split("\\.");
    String[] maskParts = netmask.split("\\.");

    for (int i = 0; i < 4; i++) {
      int x = Integer.parseInt(ipParts[i]);
      int y = Integer.parseInt(maskParts[i]);
      int z = (x & y);
      network += z;

      if (i != 3) {
        network += ".";
      }
    }

    return network;
  }

  public static String getBroadCastId(String ip, String netmask) {
    String network = "";
    String[] ipParts = ip.split("\\.");
    String[] maskParts = netmask.split("\\.");

    for (int i = 0; i < 4; i++) {
      int x = Integer.parseInt(ipParts[i]);
      int y = Integer.parseInt(maskParts[i]);
      int z = (x | y ^ 0xFF);
      network += z;

      if (i != 3) {
        network += ".";
      }
    }
    return network;
  }

  @Override
  public boolean supportBackButton() {
    return false;
  }

  @Override
  public boolean supportForwardButton() {
    return true;
  }

  @Override
  public boolean supportSkipButton() {
    return false;
  }

  @Override
  public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
    // Backward does nothing.
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    // Skip does nothing.
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer setSelected() {
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public String getForwardButtonLabel() {
    // Uses default.
    return null;
  }

  @Override
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    CmlDialogAnswer ret = CmlDialog.CmlDialogAnswer.okay();
    try {
      ret = runApiMethod(refreshPanel);
    } catch (RallarelApiMethodException e) {
      CmlUiUtil.showExceptionDialog(e);
      ret = CmlDialog.CmlDialogAnswer.error();
    }

    return ret;
  }

}
