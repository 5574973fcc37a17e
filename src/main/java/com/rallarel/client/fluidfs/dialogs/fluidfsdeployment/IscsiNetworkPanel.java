/*
 * Builds one wizard page that sets up an iSCSI network on a FluidFS cluster: its VLAN tag, its
 * interface, and one IP address per controller. The outer panel runs the API calls, and an inner
 * panel builds the form and holds the controller IP table. In create mode the page is fed with
 * storage controller ports, which supply the netmask, the targets and the network id. In edit mode
 * it is fed with an existing fabric instead. On forward, runApiMethod checks every controller IP,
 * creates or modifies the fabric, and then modifyPortals merges new storage portals into the
 * cluster's portal list, but only on the last panel.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.methodobjects.FluidFsTargetNames;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal.FluidFsStorageIscsiPortalModifyMethod;
import com.rallarel.client.fluidfs.FluidFsIpUtil;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;

import javax.swing.Box;

/**
 * Wizard page whose work happens in goForward; the back and skip buttons are disabled, so each
 * page commits its network before the next one is shown.
 */
public class IscsiNetworkPanel extends CmlMethodDialogPanel implements CmlWizardListener {

  private static final long serialVersionUID = 1L;
  /**
   * Cluster that the fabric is created on and whose controllers and storage portal are read.
   */
  private final FluidFsCluster cluster;
  /**
   * Storage controller ports for this network; the netmask is read from element 0, so create mode
   * needs a non-empty list.
   */
  private final ArrayList<ScControllerPortUi> portList;
  /**
   * When true, this page also updates the cluster's storage iSCSI portal list once its own fabric
   * call is done.
   */
  private final boolean lastPanel;
  /**
   * Owner of the shared list of available networks; a created network is removed from that list.
   */
  private final ApplianceWizardPanel registerWizardPanel;
  private FluidFsCreateIscsiFabricPanel panel;
  /**
   * Set by the inner setupUi and used to validate edited controller IPs.
   */
  private String netmask;
  /**
   * In create mode, setupUi computes this from the port addresses; in edit mode it is the value
   * passed to the constructor.
   */
  public String networkId;
  /**
   * Groups storage ports under string keys; only modifyPortals reads it, and it may be null.
   */
  private final HashMap<String, ArrayList<ScControllerPortUi>> portHash;
  private boolean editmode = false;
  private FluidFsFabricIscsiV4 sanFabric;
  /**
   * Stays 0 in create mode, so the table then gets one row per existing controller.
   */
  private int newControllers;
  public CmlButton autoFillButton;

  /**
   * Create-mode constructor; count makes the page name unique among the wizard's iSCSI pages.
   */
  public IscsiNetworkPanel(FluidFsCluster cluster, ArrayList<ScControllerPortUi> scPortList,
      String network, ApplianceWizardPanel registerWizardPanel, int count, boolean lastPanel, HashMap<String, ArrayList<ScControllerPortUi>> portHash) {
    super(new BorderLayout(), "iscsinetwork" + count, null);
    this.cluster = cluster;
    this.portList = scPortList;
    this.registerWizardPanel = registerWizardPanel;
    this.lastPanel = lastPanel;
    this.portHash = portHash;
  }

  /**
   * Edit-mode constructor. portList stays null, so only paths guarded by editmode may run. newControllers is
   * the number of extra controller rows beyond the cluster's current controllers.
   */
  public IscsiNetworkPanel(FluidFsCluster iCluster, String network, ApplianceWizardPanel iRegisterWizardPanel, int count, boolean lastPanel, FluidFsFabricIscsiV4 fabric, int newControllers, HashMap<String, ArrayList<ScControllerPortUi>> portHash) {
    super(new BorderLayout(), "iscsinetwork" + count, null);
    cluster = iCluster;
    editmode = true;
    portList = null;
    registerWizardPanel = iRegisterWizardPanel;
    this.lastPanel = lastPanel;
    this.portHash = portHash;
    this.sanFabric = fabric;
    this.newControllers = newControllers;
    networkId = network;
  }

  /**
   * Builds the inner form panel and places it at the centre of this page.
   */
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    panel = new FluidFsCreateIscsiFabricPanel();
    panel.setupUi(refreshPanel);
    add(panel, BorderLayout.CENTER);
    return CmlDialogAnswer.okay();
  }

  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // Index used to fill stringIpList in table order.
    int count = 0;
    Collection<FluidFsControllerIpUi> controllerObjList = panel.controllerIpListPanel.getObjectList();
    String[] stringIpList = new String[controllerObjList.size()];
    for (FluidFsControllerIpUi controller : controllerObjList) {
      String controllerIp = controller.getObject();
      if (controllerIp.isEmpty() || controllerIp.equals("0.0.0.0")) {
        return CmlDialogAnswer.errorId("NAS_MustConfigureAllIps", ClientCatalog.getCatalog());
      } else {
        stringIpList[count] = controllerIp;
        count++;
      }
    }

    if (!editmode) {
      FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod createMethod = cluster.getCreateFabricIscsiMethod(ConnectionManager.getService(), panel.getFabric());
      // The netmask comes from the first storage port, so all ports in portList are expected to
      // share one subnet.
      createMethod.setNetmask(portList.get(0).getApiObject().getIscsiSubnetMask());
      createMethod.setControllerIpAddresses(stringIpList);
      createMethod.setVlanTag(panel.getVlanTag());
      createMethod.setInterface(panel.getInterface());
      // handleAsyncTask is reached before the network is removed and the portals are changed, so
      // if it throws, the network stays in the shared list.
      handleAsyncTask(ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
      // Removes the chosen interface so that later wizard pages cannot pick it again.
      panel.removeNetwork();
      modifyPortals(refreshPanel);
    } else {
      // Edit mode changes only the VLAN tag and the controller IPs; the netmask and the interface
      // stay as they are.
      FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod createMethod = sanFabric.getModifyMethod(ConnectionManager.getService());
      createMethod.setVlanTag(panel.getVlanTag());
      createMethod.setControllerIpAddresses(stringIpList);
      handleAsyncTask(ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
      modifyPortals(refreshPanel);
    }
    return CmlDialogAnswer.okay();
  }

  /**
   * Builds a new portal array: the existing portals first, then one new entry for each storage
   * port whose iSCSI IP matches no existing portal. It uses two passes over portHash, the first to
   * size the array and the second to fill it. For example, 2 existing portals and 3 hashed ports,
   * one of which is already present, give an array of 4.
   */
  public void modifyPortals(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    if (lastPanel) {
      FluidFsStorageIscsiPortal portal = cluster.getStorageIscsiPortal(ConnectionManager.getService());
      FluidFsStorageIscsiPortalModifyMethod modifyPortals = portal.getModifyMethod(ConnectionManager.getService());
      int icount = 0;
      boolean found;
      // First pass: it only counts the ports that are missing.
      if (portHash != null) {
        for (Entry<String, ArrayList<ScControllerPortUi>> portEntry : portHash.entrySet()) {
          ArrayList<ScControllerPortUi> portalList = portEntry.getValue();
          for (ScControllerPortUi scPortal : portalList) {
            found = false;
            for (FluidFsIscsiPortals pItem : portal.getIscsiPortals()) {
              if (pItem.getIpv4Address().equals(scPortal.getApiObject().getIscsiIpAddress())) {
                found = true;
              }
            }
            if (!found) {
              icount++;
            }
          }
        }
      }

      // The array size is the existing count plus the count of missing ports.
      FluidFsIscsiPortals[] value = new FluidFsIscsiPortals[icount + portal.getIscsiPortals().length];
      icount = 0;
      // Asks the service to rediscover every target, not only the newly added portals.
      modifyPortals.setRediscoverAllTargets(true);
      // Existing portals keep their order at the front of the array.
      for (FluidFsIscsiPortals port : portal.getIscsiPortals()) {
        value[icount] = port;
        icount++;
      }

      if (portHash != null) {
        for (Entry<String, ArrayList<ScControllerPortUi>> portEntry : portHash.entrySet()) {
          ArrayList<ScControllerPortUi> portalList = portEntry.getValue();
          for (ScControllerPortUi portalObject : portalList) {
            found = false;
            for (FluidFsIscsiPortals pItem : portal.getIscsiPortals()) {
              if (pItem.getIpv4Address().equals(portalObject.getApiObject().getIscsiIpAddress())) {
                found = true;
              }
            }
            // The found test matches the one in the counting pass, so exactly icount slots are
            // filled.
            if (!found) {
              String ip = portalObject.getApiObject().getIscsiIpAddress();
              value[icount] = new FluidFsIscsiPortals();
              value[icount].setIpv4Address(ip);
              // The storage port's instance id is stored as the portal description.
              value[icount].setDescription(portalObject.getApiObject().getInstanceId());

              FluidFsTargetNames[] targetnames = new FluidFsTargetNames[1];
              targetnames[0] = new FluidFsTargetNames();
              targetnames[0].setTargetName(portalObject.getApiObject().getIscsiName());
              // Each new portal gets one target name, the port's iSCSI name, with group tag 0.
              targetnames[0].setGroupTag(0L);
              value[icount].setTargetNames(targetnames);
              icount++;
            }
          }
        }
      }
      modifyPortals.setIscsiPortals(value);
      handleAsyncTask(ConnectionManager.getService(), modifyPortals.startMethodAsync(), refreshPanel);
    }
  }

  /**
   * Only forward navigation is offered; the API work is done in goForward.
   */
  public boolean supportBackButton() {
    return false;
  }

  public boolean supportForwardButton() {
    return true;
  }

  public boolean supportSkipButton() {
    return false;
  }

  public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer setSelected() {
    return CmlDialogAnswer.okay();
  }

  /**
   * Runs the fabric and portal calls. An API exception is shown in a dialog and returned as an
   * error, so the wizard stays on this page.
   */
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    CmlDialogAnswer ret = CmlDialogAnswer.okay();
    try {
      ret = runApiMethod(refreshPanel);
    } catch (RallarelApiMethodException e) {
      CmlUiUtil.showExceptionDialog(e);
      return CmlDialogAnswer.error();
    }
    return ret;
  }

  /**
   * Form that reads its mode, its ports or fabric and its netmask from the enclosing panel.
   * interfaceBound is created only in create mode, so getFabric, getInterface and removeNetwork
   * are called only on that path.
   */
  protected class FluidFsCreateIscsiFabricPanel extends CmlMethodDialogPanel {

    private static final long serialVersionUID = -2867597552003102683L;

    private CmlComboBox interfaceBound;
    private CmlApiIntBoundControl vlanTagBound;
    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel;
    /**
     * Set to the fabric being edited in edit mode; it stays null when creating.
     */
    FluidFsFabricIscsiV4 networkToModify = null;

    private CmlButton controllerIpModifyButton;

    private FluidFsCreateIscsiFabricPanel() {
      super("CreateFabric", null);
    }

    public void removeNetwork() {
      // The combo item that is removed is the same object as the one shown, so the wizard's list
      // must hold those instances.
      Object selected = interfaceBound.getSelectedItem();
      registerWizardPanel.getAvailableNetworks().remove(selected);
    }

    /**
     * Returns the fabric of the selected network, or "" when nothing is selected.
     */
    public String getFabric() {
      Object selected = interfaceBound.getSelectedItem();
      if (selected != null) {
        FluidFsHbaNetworkCombo uiObject = (FluidFsHbaNetworkCombo) selected;
        return uiObject.getFabric();
      }
      return "";
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      // isNew reverses editmode and picks which source each field is filled from.
      boolean isNew = !editmode;

      if (isNew) {
        // In create mode the netmask comes from the first storage port; in edit mode it comes from
        // the fabric.
        netmask = portList.get(0).getApiObject().getIscsiSubnetMask();
      } else {
        netmask = sanFabric.getNetmask();
      }

      FluidFsController[] controllerList;

      try {
        // Only the number of controllers is used here, to size the IP table; a failure ends setup
        // with an error answer.
        controllerList = cluster.getControllerList(ConnectionManager.getService());
      } catch (RallarelApiMethodException e) {
        return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
      }
      addSection(ClientCatalog.getMessage("NAS_ConfigureIpsForControllerHbas"));
      if (isNew) {
        String ips = "";
        for (int i = 0; i < portList.size(); i++) {
          ips = ips + portList.get(i).getApiObject().getIscsiIpAddress() + " ";
          // The value is overwritten on each pass, so the network id of the last port wins; with
          // ports in one subnet they all agree.
          networkId = FluidFsIpUtil.getIpv4NetworkId(portList.get(i).getApiObject().getIscsiIpAddress(), netmask);
        }
        addComponentAsBound(ClientCatalog.getMessage("NAS_IscsiTargets"), CmlLabel.createLabel(ips));
        addComponentAsBound(FluidFsClusterCreateFabricIscsiMethod.gNetmask.getUiString(), CmlLabel.createLabel(netmask));
        ArrayList<FluidFsHbaNetworkCombo> networks =  registerWizardPanel.getAvailableNetworks();
        // The first available network is preselected, so the wizard's list must not be empty.
        interfaceBound = CmlComboBox.create(false, networks, networks.get(0));
        // The VLAN tag starts at 0 for a new network and at the fabric's tag when editing.
        this.vlanTagBound = addBound(FluidFsClusterCreateFabricIscsiMethod.gVlanTag, 0L);
      } else {
        networkToModify = sanFabric;
        addComponentAsBound(FluidFsClusterCreateFabricIscsiMethod.gNetmask.getUiString(), CmlLabel.createLabel(netmask));
        addComponentAsBound(ClientCatalog.getMessage("NAS_Interface"), CmlLabel.createLabel(networkToModify.getName() + " / " + networkToModify.getInterface()));
        this.vlanTagBound = addBound(FluidFsClusterCreateFabricIscsiMethod.gVlanTag, networkToModify.getVlanTag());
      }

      controllerIpListPanel = new CmlTablePanel<CmlBasicApiObject, FluidFsControllerIpUi>(
          CmlTableType.NORMAL, new Dimension(348, 120), true, false, FluidFsControllerIpUi.getColumns());
      int numberOfControllers = controllerList.length;
      // Existing controller IPs are matched to rows by index. In edit mode, rows beyond the
      // fabric's list start blank, for example 2 controllers, 1 new controller and 2 known IPs
      // give rows 0 and 1 filled and row 2 blank.
      String[] controllerIps = isNew ? new String[0] : networkToModify.getControllerIpAddresses();
      for (int count = 0; count < numberOfControllers + newControllers; count++) {
        FluidFsControllerIpUi ipUiObj = new FluidFsControllerIpUi("Controller " + count, (!isNew && count < controllerIps.length ? controllerIps[count] : ""));
        controllerIpListPanel.addObject(ipUiObj);
      }

      // Opens the edit dialog for the selected row only, and marks the page as changed.
      controllerIpModifyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_EditSettings"), null,
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              ClientLoggingUtil.logMessage("controller ip modify");
              FluidFsControllerIpUi selected =
                  controllerIpListPanel.getSelected();
              if (selected != null) {
                addModControllerIp(selected, controllerIpListPanel);
                changesMade(true);
              }
            }
          });

      // The interface can be chosen only when creating; in edit mode it is shown as a read-only
      // label.
      if (isNew) {
        addComponentAsBound(ClientCatalog.getMessage("NAS_Interface"), interfaceBound);
      }
      Box controllerBox = Box.createHorizontalBox();
      addComponentAsBound(ClientCatalog.getMessage("NAS_ControllerIpAddresses"), controllerIpListPanel);
      controllerBox.add(Box.createHorizontalGlue());
      controllerBox.add(controllerIpModifyButton);
      addComponentAsBound("", controllerBox);
      return CmlDialogAnswer.okay();
    }

    protected void autoFill() {
      Collection<FluidFsControllerIpUi> list = controllerIpListPanel.getObjectList();
      boolean found;
      String lastIp = "0.0.0.0";
      String newIp = "";
      for (FluidFsControllerIpUi ip : list) {
        String ipString = ip.getObject();
        // A filled row becomes the new base, so later blanks continue counting from it.
        if (ipString.trim().length() > 0 && !ipString.equals("0.0.0.0")) {
          lastIp = ipString;
        } else {
          found = false;
          while (!found) {
            boolean localFound = false;
            newIp =  getNextIPV4Address(lastIp);
            // advance so an address already in use is skipped on the next pass
            lastIp = newIp;
            for (FluidFsControllerIpUi ip2 : list) {
              if (ip2.getObject().equals(newIp)) {
                localFound = true;
              }
            }
            if (!localFound) {
              found = true;
            }
          }
          ip.setObject(newIp);
        }
      }
      // The table is cleared first and then reloaded, so that the edited objects in the list are
      // drawn again.
      controllerIpListPanel.updateTable(new ArrayList());
      controllerIpListPanel.updateTable(list);
      controllerIpListPanel.refreshUi();
    }

    public String getNextIPV4Address(String ip) {
      String[] nums = ip.split("\\.");
      // Each octet is shifted to its own byte, and OR order does not change the packed value.
      int i = ((Integer.parseInt(nums[0])<<24) | (Integer.parseInt(nums[2])<<8) | (Integer.parseInt(nums[1])<<16) | (Integer.parseInt(nums[3])));
      i= i + 1;
      // A cast to byte gives -1 only when the low octet is 255, and the extra increment carries
      // into the next octet.
      if ((byte)i == -1) {
        i++;
      }
      // The unsigned shift on the top octet keeps addresses above 127.x.x.x from printing as
      // negative numbers.
      return String.format("%d.%d.%d.%d", (i >>> 24) & 0xff, (i >> 16) & 0xff, (i >> 8) & 0xff, (i >> 0) & 0xff);
    }

    /**
     * Reads the VLAN tag from the bound number field, in both modes.
     */
    protected int getVlanTag() {
      return vlanTagBound.getNumberField().getValue();
    }

    protected String getInterface() {
      Object selected = interfaceBound.getSelectedItem();
      if (selected != null) {
        FluidFsHbaNetworkCombo uiObject = (FluidFsHbaNetworkCombo) selected;
        return uiObject.getInterface();
      }
      return "";
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      return CmlDialogAnswer.okay();
    }

    /**
     * Shows a modal OK/Cancel dialog to change one controller's IP. On OK, the value is validated
     * and the row in the given table is replaced.
     */
    private void addModControllerIp(final FluidFsControllerIpUi inputControllerIpUi,
        final CmlTablePanel<CmlBasicApiObject, FluidFsControllerIpUi> panel) {
      CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "") {

        private static final long serialVersionUID = 8351303975167425574L;
        CmlTextField newIpField = null;
        String initialValue = "";

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
          String label = ClientCatalog.getMessage("NAS_IpAddress");
          String controllerIp = inputControllerIpUi.getObject();
          controllerIp = controllerIp.equals("0.0.0.0") ? "" : controllerIp;
          newIpField = CmlTextField.create(controllerIp, 25, false, true, 0, null);
          addSection(ClientCatalog.getMessage("NAS_EditThisIpAddress", inputControllerIpUi.getControllerId()));
          addComponentAsBound(label, newIpField);
          initialValue = controllerIp.trim();
          return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
          String controllerId = inputControllerIpUi.getControllerId();
          String ip = newIpField.getText().trim();
          // An unchanged value is accepted without checks; otherwise the duplicate check would
          // reject the row's own address.
          if (ip.equals(initialValue)) {
            return CmlDialogAnswer.okay();
          }
          
          // The English message is passed together with the localized one; the checks use the
          // netmask of this page.
          CmlMessage error = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH, "Controller_IP"),
              ClientCatalog.getMessage("Controller_IP"), ip, netmask);
          if (!error.getMessage().isEmpty()) {
            return CmlDialogAnswer.errorId(error);
          }
          // Checks for an empty value, the subnet and duplicates after the basic format checks
          // have passed.
          CmlMessage result = validateClientOrControllerIp(ip, true, true);
          if (!result.getMessage().isEmpty()) {
            return CmlDialogAnswer.errorId(result);
          }
          Collection<FluidFsControllerIpUi> list = panel.getObjectList();
          FluidFsControllerIpUi ipUiObj = null;
          ArrayList<FluidFsControllerIpUi> listNew = new ArrayList<FluidFsControllerIpUi>(list);
          for (int i = 0; i < listNew.size(); i++) {

            // The row is found by identity with the current selection, and a new object with the
            // same controller id replaces it.
            if (listNew.get(i) == panel.getSelected()) {
              ClientLoggingUtil.logMessage("The IP is " + ip);
              ipUiObj = new FluidFsControllerIpUi(controllerId, ip);
              listNew.set(i, ipUiObj);
            }
          }
          panel.updateTable(listNew);
          // The table is sorted again by the first column and the new row is selected, so the
          // edited entry stays highlighted.
          panel.setSortAsc(true);
          panel.setSortColumn(0);
          panel.setSelected(ipUiObj);
          return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
          return CmlDialogAnswer.okay();
        }
      };

      String title = ClientCatalog.getMessage("NAS_EditControllerIpAddress");
      int width = 350;
      int height = 150;
      CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, title, CmlUiUtil.getDimension(width,
          height), null);
      addDlg.showDialog();
    }

    /**
     * Returns a message whose text is empty when the IP is valid; callers test
     * getMessage().isEmpty().
     */
    private CmlMessage validateClientOrControllerIp(String ip, boolean doClientListCheck, boolean doControllerListCheck) {
      if (ip.isEmpty()) {
        return ClientCatalog.getCmlMessage("NAS_YouMustEnterIp");
      }

      // The subnet check is skipped when networkId is empty. Otherwise the IP and the network id
      // are compared using this page's netmask.
      if (!networkId.isEmpty() && !FluidFsIpUtil.isEqualSubnet(ip + "/" + netmask, networkId + "/" + netmask)) {
        return ClientCatalog.getCmlMessage("NAS_IpNotWithinSubnet", ip, networkId, netmask);
      }
      // Any row that already holds the same string counts as a duplicate, including rows other
      // than the one being edited.
      if (doControllerListCheck) {
        Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList();
        for (FluidFsControllerIpUi ipObj : controllerListIpObjects) {
          if (ip.equals(ipObj.getObject())) {
            return ClientCatalog.getCmlMessage("NAS_ControllerIpDuplicate", ip);
          }
        }
      }
      // An empty message means no validation error.
      return new CmlMessage("", "");
    }
  }

  public String getForwardButtonLabel() {
    return null;
  }
}
