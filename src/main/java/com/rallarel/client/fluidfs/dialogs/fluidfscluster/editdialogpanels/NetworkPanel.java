/*
 * Edits a FluidFS cluster's network settings on one dialog tab: the internal network range, the
 * client interface MTU and load-balancing mode, and the DNS servers and suffixes. Current values
 * are fetched when the tab is first selected, and the form is rebuilt on the Swing event thread
 * from those fetched objects. On apply, runApiMethod sends up to three separate modify calls in a
 * fixed order: DNS, then internal network, then client interface. The internal network and client
 * interface calls are made only when their fields differ from the fetched values. Afterwards the
 * data is reloaded so later comparisons use the server's new state.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.FluidFsNicLoadBalancingModeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetworkInterface;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDns;
import com.rallarel.api.objects.fluidfs.FluidFsInternalNetwork;
import com.rallarel.client.fluidfs.FluidFsBoundDnsDomainArray;
import com.rallarel.client.fluidfs.FluidFsBoundIpAddressArray;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NetworkPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
  private static final long serialVersionUID = 700203362705742342L;
  private final FluidFsCluster cluster;
  private FluidFsInternalNetwork internalNetwork;
  private boolean beenSelected = false;
  private final FluidFsDns.FluidFsDnsModifyMethod method;
  private FluidFsInternalNetwork.FluidFsInternalNetworkModifyMethod networkMethod;
  private FluidFsDns dns;
  private JPanel textButtonPanel;
  protected CmlApiIp4AddressBoundControl rangeBound;
  private FluidFsClientNetworkInterface clientInterface;
  private FluidFsClientNetworkInterface.FluidFsClientNetworkInterfaceModifyMethod interfaceMethod;
  protected CmlApiIntBoundControl mtuBound;
  protected CmlApiEnumBound<FluidFsNicLoadBalancingModeEnum> modeBound;
  protected FluidFsBoundIpAddressArray dnsTable ;
  protected CmlApiStringArrayBoundControl suffBoundNew;
  public NetworkPanel(FluidFsCluster cluster, FluidFsDns dns, FluidFsDns.FluidFsDnsModifyMethod method) {
    super(method, ClientCatalog.getMessage("NAS_Network"), null, true);
    this.cluster = cluster;
    this.dns = dns;
    this.method = method;
    setMethod(this.method);
    // Fields inherited from the base dialog panel, set here to change how it decides whether the
    // panel counts as changed.
    alwaysChanged = false; onlySetChanged = true;
  }


  /**
   * Data is loaded lazily, so the server is queried only the first time this tab is shown, not
   * when the dialog opens.
   */
  public void setTabSelected() {
    if (!beenSelected) {
      beenSelected = true;
      refreshUi();
    }
  }

  @Override
  public void refreshUiData() {
    try {
      RallarelApiService service = ConnectionManager.getService();
      internalNetwork = cluster.getInternalNetwork(service);
      if(cluster.getCapabilities(service).isInternalNetworkConfigurationSupported())
      {
       // networkMethod stays null when the capability is missing, and runApiMethod then skips the
       // internal network update.
       networkMethod = internalNetwork.getModifyMethod(service);
      }
      
      clientInterface = cluster.getClientNetworkInterface(service);
      interfaceMethod = clientInterface.getModifyMethod(service);
      dns = cluster.getDns(service);
    }
    catch (RallarelApiException e)
    {
      // On failure the error is shown and the UI is still rebuilt, using whatever objects earlier
      // fetches left in the fields.
      CmlUiUtil.showExceptionDialog(e);
    }
    catch (RallarelApiMethodException e)
    {
      CmlUiUtil.showExceptionDialog(e);
    }
    // The fetch above runs on the calling thread; only component building is posted to the event
    // thread, which reads the fields set above.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Clearing first lets a reload after apply rebuild the form without duplicating controls.
        removeAll();
        addSection(ClientCatalog.getMessage("NAS_NetworkSettings"));
        if(internalNetwork!=null)
        {
         addSubSection(ClientCatalog.getMessage("NAS_InternalNetwork"));
         rangeBound = addBound(FluidFsInternalNetwork.FluidFsInternalNetworkModifyMethod.gRange, internalNetwork.getRange());
        }
        if(clientInterface!=null)
        {
          addSubSection(ClientCatalog.getMessage("NAS_ClientInterface"));
          mtuBound = addBound(FluidFsClientNetworkInterface.FluidFsClientNetworkInterfaceModifyMethod.gMtu, clientInterface.getMtu());
          modeBound=addBound(FluidFsClientNetworkInterface.FluidFsClientNetworkInterfaceModifyMethod.gMode,FluidFsNicLoadBalancingModeEnum.values(),clientInterface.getMode());
        }
        addSubSection(ClientCatalog.getMessage("NAS_DNSSettings"));
        dnsTable = new FluidFsBoundIpAddressArray(FluidFsDns.FluidFsDnsModifyMethod.gDnsServersIpAddresses, dns.getDnsServersIpAddresses(), null, true, true);
        dnsTable.setForceChange(true);
        addBound(dnsTable, dnsTable.getOptionalComponent());
        addComponentAsBound("", textButtonPanel);
        suffBoundNew = new FluidFsBoundDnsDomainArray(FluidFsDns.FluidFsDnsModifyMethod.gSuffixes, dns.getSuffixes(), 5, CmlApiStringArrayBoundControl.ControlType.TABLE, true);
        suffBoundNew.setForceChange(true);
        addBound(suffBoundNew, suffBoundNew.getOptionalComponent());
      }
    });
  }

  protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // The DNS modify call is sent only if the user touched the server list or the suffix list.
    if ((method.isAttributeSet(dnsTable.getAttribute())) || (method.isAttributeSet(suffBoundNew.getAttribute()))) {
      // Rejects the edit when the submitted server list is empty, or when the servers were left
      // untouched and the cluster currently has none. Example: the cluster has 2 servers and only
      // the suffixes were edited, so the first part is true, but the second part is false (2 > 0
      // and the list not set), and no error is raised.
      if (((!method.isAttributeSet(dnsTable.getAttribute())) || (method.getDnsServersIpAddresses().length == 0)) && (dns.getDnsServersIpAddresses().length <= 0 || (dns.getDnsServersIpAddresses().length > 0 && method.isAttributeSet(dnsTable.getAttribute())))) {
        return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", dnsTable.getAttribute().getUiString()));
      }
      // Same rule for suffixes: an empty submitted list, or an untouched list on a cluster with no
      // suffixes, fails validation.
      if (((!method.isAttributeSet(suffBoundNew.getAttribute())) || (method.getSuffixes().length == 0)) && (dns.getSuffixes().length <= 0 || (dns.getSuffixes().length > 0 && method.isAttributeSet(suffBoundNew.getAttribute())))) {
        return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", suffBoundNew.getAttribute().getUiString()));
      }
      
      // The first attempt runs with error checking on, so the server can answer
      // FluidFsConfirmationRequired instead of applying changes that need confirmation.
      method.setErrorCheckOnModifyEnabled(true);
      RallarelApiMethodReturnObject retObj = null;
      try
      {
        retObj = handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      }
      catch (RallarelApiMethodException e)
      {
        if (e.getErrorState() != ErrorStateEnum.FluidFsConfirmationRequired) {
          throw e;
        }
        // Only the confirmation error is handled here. Any other error state was rethrown above.
        String message = ClientCatalog.getMessage("NAS_ErrorEncountered", new Object[] { e.getLocalizedMessage() }) + "\n\n" + ClientCatalog.getMessage("DoYouWishToContinue");
        boolean continueOperation = CmlUiUtil.askQuestion(message);
        if (!continueOperation) {
          return CmlDialog.CmlDialogAnswer.error();
        }
        // After the user agrees, the same call is repeated with error checking off so the server
        // applies it without asking again.
        method.setErrorCheckOnModifyEnabled(false);
        retObj = handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      }
      if (retObj == null) {
        throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ApiMethodNotReturnedAsExpected"), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage(Locale.getDefault(), "FailedToReturnObjectFromCommand"));
      }
      String[] warnings = retObj.getApiWarningString();
      // Warnings are joined into one message, e.g. {"A", "B"} becomes "A; B".
      if ((warnings != null) && (warnings.length > 0)) {
        StringBuilder combinedWarnings = new StringBuilder();
        for (int i = 0; i < warnings.length; i++) {
          String warning = warnings[i];
          combinedWarnings.append(i > 0 ? "; " : "");
          combinedWarnings.append(warning);
        }
        CmlUiUtil.showWarningMessage(combinedWarnings.toString());
      }
    }
    if(networkMethod!= null)
    {
      String range = rangeBound.getTextField().getText();
      // Compares the typed text with the fetched range, so an unchanged range sends no request.
      if(!internalNetwork.getRange().equals(range))
      {
      networkMethod.setRange(range);
      // The range is always sent together with this fixed netmask.
      networkMethod.setNetmask("255.255.255.0");
      handleAsyncTask(ConnectionManager.getService(), this.networkMethod.startMethodAsync(), refreshPanel);
      }
    }
   if(interfaceMethod!= null)
   {
     // The MTU and mode are sent together when either one differs from the fetched interface.
     if(clientInterface.getMtu()!=mtuBound.getNumberField().getValueLong()||!clientInterface.getMode().equals(modeBound.getSelected()))
     {
     interfaceMethod.setMtu(mtuBound.getNumberField().getValueLong());
     interfaceMethod.setMode(modeBound.getSelected());
     handleAsyncTask(ConnectionManager.getService(), this.interfaceMethod.startMethodAsync(), refreshPanel);
     }
   }
   // Reloads from the server and rebuilds the form, so later applies compare against the values
   // just saved.
   refreshUiData();
    return CmlDialog.CmlDialogAnswer.okay();
  }
}
