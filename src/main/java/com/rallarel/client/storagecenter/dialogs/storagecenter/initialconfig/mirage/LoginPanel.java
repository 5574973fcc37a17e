/*
 * A wizard step that logs in to a partly initialized Storage Center as the fixed "Admin" account,
 * using the host address and password typed by the user. If a connection already exists whose
 * provider is not StorageCenter, it adds the Storage Center through the logged-in user. Otherwise
 * it opens a direct connection on port 3033, saves the login parameters to the client config,
 * loads the Storage Centers and starts the connection monitor. Either way it hands the resulting
 * Storage Center to initialConfigInterface. It then looks for a down iSCSI controller port and
 * reports the outcome through loginListener.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.enterprisemanager.EmUser.EmUserAddStorageCenterMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.schedule.ClientConnectionMonitor;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.LoginListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.TransportTypeListener;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;
import java.util.Locale;

public class LoginPanel extends CmlMethodDialogPanel implements CmlWizardListener {

  private static final long serialVersionUID = -3464622591276618000L;

  /**
   * Supplies the discovered Storage Center: its management address pre-fills the host field, and
   * its transport type decides whether down ports are checked after login.
   */
  private final DiscoverScAndMethod setupdDataHolder;
  private final GetSetScInterface initialConfigInterface;
  private final LoginListener loginListener;
  private final TransportTypeListener portListener;

  /**
   * Starts as "Admin" and is given carriage return, tab and newline as its filter characters;
   * setupUi makes it read-only, and runApiMethod always sends "Admin" rather than reading this
   * field.
   */
  private final CmlTextField userField = CmlTextField.createFiltered("Admin", 32, false, 0,
      new char[] { '\r', '\t', '\n' });
  private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);
  /**
   * Assigned only in setupUi, so setupUi must run before runApiMethod reads it.
   */
  private CmlApiIp4AddressBoundControl hostField;

  public LoginPanel(DiscoverScAndMethod setupdDataHolder, GetSetScInterface initialConfigInterface, LoginListener loginListener,
      TransportTypeListener portListener) {
    super("Login Panel", null, false);

    this.setupdDataHolder = setupdDataHolder;
    this.initialConfigInterface = initialConfigInterface;
    this.loginListener = loginListener;
    this.portListener = portListener;
    this.alwaysChanged = true;

    this.setWebHelpLocation("Log_in_to_Storage_Center");
  }

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    // Clears earlier components so each call to setupUi rebuilds the layout instead of adding a
    // second copy of every control.
    this.removeAll();

    addSection(ClientCatalog.getMessage("SC_LogInToSC"));
    addMessageMultiLine(ClientCatalog.getMessage("SC_PartiallyInitializedMessage"), 500);
    addSection();

    String managmentIp = setupdDataHolder.getSc().getApiObject().getManagementIpv4Address();
    if (managmentIp == null || managmentIp.equals("0.0.0.0")) {
      managmentIp = "";
    }

    hostField = addBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gManagementIpv4Address, managmentIp);
    userField.setEditable(false);
    addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"), userField);
    addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);

    return CmlDialogAnswer.okay();
  }

  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
    String hostOrIp = hostField.getTextField().getText().trim();
    StringBuilder passwordBuilder = new StringBuilder();
    char[] passwordChars = passwordField.getPassword();

    // Empty Host / IP Address Specified
    if (hostOrIp == null || hostOrIp.length() == 0) {
      return CmlDialogAnswer.errorId("DIA_MustEnterHost", ClientCatalog.getCatalog());
    }

    // Empty SC Password Specified
    if (passwordChars.length == 0) {
      return CmlDialogAnswer.errorId("DIA_MustEnterScPassword", ClientCatalog.getCatalog());
    }

    // Copies the password into a builder and overwrites each character of the array with '0' as it
    // goes; for "abc" the array ends as "000".
    for (int i = 0; i < passwordChars.length; i++) {
      passwordBuilder.append(passwordChars[i]);
      passwordChars[i] = '0'; // Zero Out
    }

    String password = passwordBuilder.toString();

    // Already connected to a Data Collector: add the Storage Center through it
    if (ConnectionManager.getConnection() != null && ConnectionManager.getProvider() != ProviderEnum.StorageCenter) {
      EmUser loggedInUser = Client.getEmUser();
      EmUserAddStorageCenterMethod addScMethod = loggedInUser.getAddStorageCenterMethod(ConnectionManager.getService(), hostOrIp, "Admin",
          password);
      StorageCenter retObj = handleAsyncTaskWithObjectReturn(StorageCenter.class, ConnectionManager.getService(),
          addScMethod.startMethodAsync(), refreshPanel);

      // Load the SC
      StorageCentersManager.get().loadStorageCenters(false, true);
      initialConfigInterface.setStorageCenter(StorageCentersManager.get().getScUi(retObj.getSerialNumber()));
    } else {
      // Make the connection to the api service
      if (!ConnectionManager.makeConnection(hostOrIp, 3033, "Admin", password, refreshPanel, Client.getLoginLocale().getLocaleEnum(),
          Client.getLoginLocale().getLocale().getVariant())) {
        CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_UnableToLogInto", hostOrIp));
        return CmlDialogAnswer.error();
      }

      ClientLoggingUtil.logMessage("Setting Login Parameters in Client Config");
      // Saved only after a successful direct connection, so a failed attempt leaves the previous
      // login details in the config file.
      ClientConfigFile.setLastUserName("Admin");
      ClientConfigFile.setLastConnectionHost(hostOrIp);
      ClientConfigFile.setLastConnectionPort(3033);
      ClientConfigFile.setLastDefaultLanguage(Locale.getDefault().toString());
      ClientConfigFile.saveConfigFile();

      // Load Information from the Provider
      ClientLoggingUtil.logMessage("Getting information from Provider [Type: " + ConnectionManager.getProvider() + "]",
          13);
      refreshPanel.setMessage(ClientCatalog.getMessage("Start_GetInfoFromDc"));

      // Load Storage Center window
      refreshPanel.setMessage(ClientCatalog.getMessage("LoadingStorageCenters"));

      // Load the Storage Centers
      ClientLoggingUtil.logMessage("Loading Storage Centers...", 13);
      StorageCentersManager.get().loadStorageCenters(false, true);

      // Start Connection Status Checker
      ClientConnectionMonitor.get().start();
      ClientLoggingUtil.logMessage("Finished with Getting Information from Data Collector", 13);

      // Set the Main Storage Center Reference in the UI
      initialConfigInterface.setStorageCenter(StorageCentersManager.get().getSingleSc());
    }

    // Each port's fault-domain list is loaded before the test, because the condition reads it;
    // ports after the first match are never loaded or tested.
    Collection<ScControllerPortUi> allControllerPorts = initialConfigInterface.getStorageCenter().getService().getScControllerPortList();
    for (ScControllerPortUi port : allControllerPorts) {
      port.loadFaultDomainList(initialConfigInterface.getStorageCenter().getService());

      // A port qualifies only if it is down, not embedded, not virtual, and has at least one fault
      // domain, and the discovered system uses iSCSI transport.
      if (port.getApiObject().getStatus() == StatusEnum.Down && !port.getApiObject().isEmbedded()
          && setupdDataHolder.getSc().getApiObject().getTransportType() == FrontEndTransportTypeEnum.Iscsi
          && !port.getApiObject().isVirtual() && port.getFaultDomainList() != null && port.getFaultDomainList().size() > 0) {
        // The dialog is shown at most once. If it returns true, iSCSI port panels are added and
        // the listener is told true. Otherwise the loop breaks, and the listener is told false.
        if (ScControllerPortDialog.showDownPorts(initialConfigInterface.getStorageCenter(), FrontEndTransportTypeEnum.Iscsi)) {
          portListener.addPortPanels(1, 4, 4, FrontEndTransportTypeEnum.Iscsi, true);
          return loginListener.loggedInSuccessfully(true);
        }

        break;
      }
    }

    // Reached when no port qualifies or the down-port dialog returned false.
    return loginListener.loggedInSuccessfully(false);
  }

  @Override
  public boolean supportBackButton() {
    return true;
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
    // Going back keeps the typed values and the connection as they are.
    return CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer setSelected() {
    return CmlDialogAnswer.okay();
  }

  @Override
  public String getForwardButtonLabel() {
    return null;
  }

  @Override
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    // Forward goes through the inherited onOkay path rather than calling runApiMethod itself.
    return this.onOkay(refreshPanel);
  }

  @Override
  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

}
