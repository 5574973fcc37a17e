/*
 * Asks the user to confirm demoting a FluidFS replication destination, then starts the
 * replication's demote API method through the panel's async task handling. The static entry point
 * builds the dialog. Its constructor takes the API object from the UI wrapper and installs the
 * inner panel. The panel constructor obtains the demote method from the current connection
 * service, setupUi adds a centered query label, and runApiMethod starts that method. The method
 * field on the outer dialog is the state they share: it is written when the panel is built and
 * read when the panel runs.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsreplication;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

public class FluidFsReplicationDemoteDialog extends CmlDialog {

  private static final long serialVersionUID = -8924152410773897404L;

  private final FluidFsReplicationUi fieldFluidFsReplicationUi;
  private FluidFsReplication fieldFluidFsReplication;
  private FluidFsReplication.FluidFsReplicationDemoteMethod method;

  /**
   * Returns true only when showDialog reports OKAY; cancelling or any other return gives false.
   */
  public static boolean demoteFluidFsReplication(FluidFsReplicationUi inputFluidFsReplicationUi) {
    FluidFsReplicationDemoteDialog dialog =
        new FluidFsReplicationDemoteDialog(inputFluidFsReplicationUi);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  private FluidFsReplicationDemoteDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog
        .getMessage("NAS_DemoteDestination"), CmlUiUtil.getDimension(620, 200),
        WebHelpUtil.DIALOG_FLUIDFSREPLICATION_DEMOTE_V3);

    fieldFluidFsReplicationUi = inputFluidFsReplicationUi;
    // A null wrapper only nulls the replication field, but the panel built below calls
    // getDemoteMethod on that field, so callers must pass a wrapper whose API object is non-null.
    if (fieldFluidFsReplicationUi != null) {
      fieldFluidFsReplication = fieldFluidFsReplicationUi.getApiObject();
    } else {
      fieldFluidFsReplication = null;
    }
    // Comes after the field assignments because the panel constructor reads
    // fieldFluidFsReplication.
    setDialogPanel(new FluidFsReplicationDemotePanel());
  }

  protected class FluidFsReplicationDemotePanel extends CmlMethodDialogPanel {

    private static final long serialVersionUID = -7206579888426580080L;

    private FluidFsReplicationDemotePanel() {
      super(new BorderLayout(), "Demote", null);

      // Stored on the outer dialog so that runApiMethod starts this same method instance.
      FluidFsReplicationDemoteDialog.this.method = fieldFluidFsReplication.getDemoteMethod(ConnectionManager.getService());
      alwaysChanged = true;
      setMethod(FluidFsReplicationDemoteDialog.this.method);
    }

    private void addControls() {

      CmlLabel label = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_DemoteQuery"));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      add(label, BorderLayout.CENTER);
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel workingPanel) {
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel workingPanel)
        throws RallarelApiMethodException {
      validateControls();

      // Starts the method built in the panel constructor. A RallarelApiMethodException raised
      // here propagates to the caller.
      handleAsyncTask(ConnectionManager.getService(), FluidFsReplicationDemoteDialog.this.method.startMethodAsync(), workingPanel);

      // The answer is okay on every normal return; this method produces no other answer.
      return CmlDialogAnswer.okay();
    }

    private void validateControls() {

    }
  }

}
