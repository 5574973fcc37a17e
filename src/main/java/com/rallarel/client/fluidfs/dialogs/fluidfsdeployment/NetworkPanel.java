/*
 * Wizard step that sets the address range of the cluster's internal network. setupUi loads the
 * current internal network and shows its range in an editable field, next to a fixed netmask of
 * 255.255.255.0. On forward, runApiMethod rejects an empty range, then starts the network modify
 * task with the entered range and that fixed netmask.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsInternalNetwork;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class NetworkPanel extends CmlMethodDialogPanel implements CmlWizardListener {

  private static final long serialVersionUID = -8943650836940059463L;

  private final FluidFsCluster cluster;
  /**
   * Loaded by setupUi and reused by runApiMethod to get the modify method, so setupUi must run
   * first.
   */
  private FluidFsInternalNetwork internalNetwork;
  private CmlApiIp4AddressBoundControl rangeBound;
  /**
   * The netmask is never entered by the user; the same value is shown in the form and sent with
   * every modify request.
   */
  private final static String internalNetworkNetmask = "255.255.255.0";

  public NetworkPanel(FluidFsCluster cluster) {
    super("Network", null);
    this.cluster = cluster;
  }

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    // A failure to read the internal network is shown in a dialog and ends setup with an error,
    // before any component is added.
    try {
      internalNetwork = cluster.getInternalNetwork(ConnectionManager.getService());
    } catch (RallarelApiException e) {
      CmlUiUtil.showExceptionDialog(e);
      return CmlDialog.CmlDialogAnswer.error();
    } catch (RallarelApiMethodException e) {
      CmlUiUtil.showExceptionDialog(e);
      return CmlDialog.CmlDialogAnswer.error();
    }

    addSection(ClientCatalog.getMessage("NAS_InternalNetwork"));
    // The field is prefilled with the range the cluster already has, so moving forward without
    // editing sends that same range back.
    rangeBound = addBound(FluidFsInternalNetwork.FluidFsInternalNetworkModifyMethod.gRange, internalNetwork.getRange());
    rangeBound.getLabel().setText(ClientCatalog.getMessage("NAS_ClassCRange"));
    addComponentAsBound(ClientCatalog.getMessage("NAS_InternalNetworkNetmask"),
        CmlLabel.createMessage(internalNetworkNetmask));
    addSection();
    addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_InternalRange1"), 600));
    addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_InternalRange2"), 600));

    return CmlDialog.CmlDialogAnswer.okay();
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
    return null;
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
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    try {
      return runApiMethod(refreshPanel);
    } catch (RallarelApiMethodException e) {
      CmlUiUtil.showExceptionDialog(e);
      return CmlDialog.CmlDialogAnswer.error();
    }
  }

  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // A range made only of spaces counts as empty, and the error names the range attribute; a
    // non-empty value is then sent without trimming.
    if (rangeBound.getTextField().getText().trim().length() == 0) {
      return CmlDialog.CmlDialogAnswer.errorId(
          ClientCatalog.getCmlMessage("NAS_MustBeProvided", rangeBound.getAttribute().getUiString()));
    }

    FluidFsInternalNetwork.FluidFsInternalNetworkModifyMethod networkMethod = internalNetwork.getModifyMethod(ConnectionManager.getService());
    networkMethod.setRange(rangeBound.getTextField().getText());
    networkMethod.setNetmask(internalNetworkNetmask);
    // The modify task runs through handleAsyncTask with the refresh panel, and the step returns
    // okay after that call.
    handleAsyncTask(ConnectionManager.getService(), networkMethod.startMethodAsync(), refreshPanel);
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public String getForwardButtonLabel() {
    // Uses default.
    return null;
  }
}
