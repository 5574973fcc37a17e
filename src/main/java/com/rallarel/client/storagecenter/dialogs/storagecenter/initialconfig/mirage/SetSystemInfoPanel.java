/*
 * Wizard page that collects the Storage Center name and its network settings (management,
 * controller, subnet and gateway IPv4 addresses, domain and DNS servers), bound to the
 * initialize-configuration method from the shared setup holder. The discovered Storage Center
 * supplies the read-only service tag, the model that chooses the controller labels, and the
 * controller count that decides whether a second controller address is asked for. setupUi clears
 * and rebuilds the whole page on every call, prefilling each control from the method. runApiMethod
 * then validates the entries in a fixed order and returns the first error it finds: required
 * addresses, distinct addresses, distinct DNS servers, and same network as the management address.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gController1Ipv4Address;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gController2Ipv4Address;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gDnsServer;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gDomainName;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gGatewayIpv4Address;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gManagementIpv4Address;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gSecondaryDnsServer;
import static com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gSubnetMask;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

public class SetSystemInfoPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
  private static final long serialVersionUID = -7235734424567706577L;

  private final DiscoverScAndMethod setupdDataHolder;
  /**
   * Length value shared by all five IPv4 address controls.
   */
  private final int ipLength = 40;
  private CmlApiIp4AddressBoundControl mgmtIpBound;
  private CmlApiIp4AddressBoundControl controller1IpBound;
  private CmlApiIp4AddressBoundControl controller2IpBound;
  /**
   * The address controls are kept as fields because runApiMethod reads and cross-checks their
   * values after setupUi has built them.
   */
  private CmlApiIp4AddressBoundControl subnetIpBound;
  private CmlApiIp4AddressBoundControl gatewayIpBound;
  private CmlApiStringBoundControl domainBound;
  private CmlApiStringBoundControl dnsBound;
  private CmlApiStringBoundControl secDnsBound;

  public SetSystemInfoPanel(DiscoverScAndMethod setupdDataHolder)
  {
    super("SetSystemInfo", null, false);
    // Sets the inherited apiMethod already at construction; goForward later casts it back to the
    // initialize-configuration type.
    this.apiMethod = setupdDataHolder.getInitializeMethod();
    this.setupdDataHolder = setupdDataHolder;
    setWebHelpLocation("Set_System_Information");
  }

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
  {
    EmDiscoveredStorageCenterInitializeConfigurationMethod method = setupdDataHolder.getInitializeMethod();
    setMethod(setupdDataHolder.getInitializeMethod());
    EmDiscoveredStorageCenter sc = setupdDataHolder.getSc().getApiObject();

    // Removes every existing component, so repeated visits rebuild the page instead of adding
    // duplicate controls.
    removeAll();

    CmlLabel serviceTagLabel;
    addSection(ClientCatalog.getMessage("SC_SetSystemInfo"));
    addMessageMultiLine(ClientCatalog.getMessage("SC_ScManagementConfigurationMessage"), 450);
    addSection();
    addSubSection(ClientCatalog.getMessage("SC_ScManagementConfiguration"));
    // Service Tag
    serviceTagLabel = CmlLabel.createLabel(sc.getServiceTag());
    addComponentAsBound(EmDiscoveredStorageCenter.gServiceTag.getUiString(), serviceTagLabel);

    // Storage Center Name
    addBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gStorageCenterName,
        method.getStorageCenterName());

    // SC Mgmt IPv4 Address
    String currentMgmtIp = method.getManagementIpv4Address();
    if (method.getManagementIpv4Address() == null || method.getManagementIpv4Address().equals("0.0.0.0"))
      currentMgmtIp = "";
    mgmtIpBound = new CmlApiIp4AddressBoundControl(gManagementIpv4Address, currentMgmtIp, ipLength);
    addBound(mgmtIpBound);

    // Controller IP Adresses
    addSection();
    addSubSection(ClientCatalog.getMessage("SC_ControllerConfiguration"));

    // Left (or top) Controller IPv4 Address
    String currentController1Ip = method.getController1Ipv4Address();
    if (currentController1Ip == null || currentController1Ip.equals("0.0.0.0"))
      currentController1Ip = "";
    controller1IpBound = new CmlApiIp4AddressBoundControl(gController1Ipv4Address, currentController1Ip, ipLength);
    // The Scv2080 and Sc2080 models label their controllers left and right; every other model uses
    // top and bottom.
    if (sc.getModel() == StorageCenterControllerModelEnum.Scv2080
        || sc.getModel() == StorageCenterControllerModelEnum.Sc2080)
      controller1IpBound.setLabelText(ClientCatalog.getMessage("SC_LeftControllerIpv4Address"));
    else
      controller1IpBound.setLabelText(ClientCatalog.getMessage("SC_TopControllerIpv4Address"));
    addBound(controller1IpBound);

    // Right (or bottom) Controller IPv4 address -- only if there are two controllers
    if (setupdDataHolder.getSc().getApiObject().getNumberOfControllersDetected() > 1)
    {
      String currentController2Ip = method.getController2Ipv4Address();
      if (currentController2Ip == null || currentController2Ip.equals("0.0.0.0"))
        currentController2Ip = "";
      controller2IpBound = new CmlApiIp4AddressBoundControl(gController2Ipv4Address, currentController2Ip, ipLength);
      if (sc.getModel() == StorageCenterControllerModelEnum.Scv2080
          || sc.getModel() == StorageCenterControllerModelEnum.Sc2080)
        controller2IpBound.setLabelText(ClientCatalog.getMessage("SC_RightControllerIpv4Address"));
      else
        controller2IpBound.setLabelText(ClientCatalog.getMessage("SC_BottomControllerIpv4Address"));
      addBound(controller2IpBound);
    }

    // Subnet
    String subnetIp = method.getSubnetMask();
    if (subnetIp == null || subnetIp.equals("0.0.0.0"))
      subnetIp = "";
    subnetIpBound = new CmlApiIp4AddressBoundControl(gSubnetMask, subnetIp, ipLength);
    addBound(subnetIpBound);

    // Gateway
    String gatewayIp = method.getGatewayIpv4Address();
    if (gatewayIp == null || gatewayIp.equals("0.0.0.0"))
      gatewayIp = "";
    gatewayIpBound = new CmlApiIp4AddressBoundControl(gGatewayIpv4Address, gatewayIp, ipLength);
    addBound(gatewayIpBound);

    addSection();
    // SC Domain Name
    domainBound = addBound(gDomainName, method.getDomainName());

    // SC DNS Server
    dnsBound = addBound(gDnsServer, method.getDnsServer());

    // SC Secondary DNS Server
    secDnsBound = addBound(gSecondaryDnsServer, method.getSecondaryDnsServer());

    return CmlDialogAnswer.okay();
  }

  /**
   * The gateway is the only optional address: it does not have to be set, and the same-network
   * check runs on it only when it has a value.
   */
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
  {
    // Management, first controller, subnet mask and, if present, second controller address must
    // all be set before any comparison runs.
    if (!mgmtIpBound.isValueSet() || !controller1IpBound.isValueSet()
        || (controller2IpBound != null && !controller2IpBound.isValueSet()) || !subnetIpBound.isValueSet())
    {
      return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_InitialSetupScIpAddresses"));
    }

    // Management, controller and gateway IPv4 addresses must all differ from each other
    if (mgmtIpBound.getAttributeString().equalsIgnoreCase(controller1IpBound.getAttributeString())
        || (controller2IpBound != null
            && mgmtIpBound.getAttributeString().equalsIgnoreCase(controller2IpBound.getAttributeString()))
        || mgmtIpBound.getAttributeString().equalsIgnoreCase(gatewayIpBound.getAttributeString())
        || (controller2IpBound != null
            && controller1IpBound.getAttributeString().equalsIgnoreCase(controller2IpBound.getAttributeString()))
        || controller1IpBound.getAttributeString().equalsIgnoreCase(gatewayIpBound.getAttributeString())
        || (controller2IpBound != null
            && controller2IpBound.getAttributeString().equalsIgnoreCase(gatewayIpBound.getAttributeString())))
    {
      return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressUnique"));
    }

    // DNS servers must be unique
    if (!dnsBound.getTextField().getText().trim().isEmpty()
        && dnsBound.getTextField().getText().trim().equals(secDnsBound.getTextField().getText().trim()))
    {
      return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_DnsUnique"));
    }

    // All IPv4 Addresses must be on the same network/subnet
    if (!InetAddressHelper.sameNetwork(mgmtIpBound.getAttributeString(), controller1IpBound.getAttributeString(),
        subnetIpBound.getAttributeString()))
    {
      return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_IPsOnSameSubnet",
          mgmtIpBound.getAttributeString(), controller1IpBound.getAttributeString(),
          subnetIpBound.getAttributeString()));
    }

    if (controller2IpBound != null && !InetAddressHelper.sameNetwork(mgmtIpBound.getAttributeString(),
        controller2IpBound.getAttributeString(), subnetIpBound.getAttributeString()))
    {
      return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_IPsOnSameSubnet",
          mgmtIpBound.getAttributeString(), controller2IpBound.getAttributeString(),
          subnetIpBound.getAttributeString()));
    }

    if (gatewayIpBound.isValueSet() && !InetAddressHelper.sameNetwork(mgmtIpBound.getAttributeString(),
        gatewayIpBound.getAttributeString(), subnetIpBound.getAttributeString()))
    {
      return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_IPsOnSameSubnet",
          mgmtIpBound.getAttributeString(), gatewayIpBound.getAttributeString(), subnetIpBound.getAttributeString()));
    }

    return CmlDialogAnswer.okay();
  }

  public boolean supportBackButton()
  {
    return true;
  }

  public boolean supportForwardButton()
  {
    return true;
  }

  public boolean supportSkipButton()
  {
    return false;
  }

  public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
  {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
  {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer setSelected()
  {
    return CmlDialogAnswer.okay();
  }

  /**
   * Logs the domain text field and the method's domain name before handing control to the base
   * class's onOkay.
   */
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
  {
    ClientLoggingUtil.logMessage("domainBound contents: " + domainBound.getTextField().getText());
    EmDiscoveredStorageCenterInitializeConfigurationMethod method = (EmDiscoveredStorageCenterInitializeConfigurationMethod) apiMethod;
    ClientLoggingUtil.logMessage("method.getDomainName() contents: " + method.getDomainName());
    return onOkay(refreshPanel);
  }

  public String getForwardButtonLabel()
  {
    return null;
  }

}
