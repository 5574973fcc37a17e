/*
 * Asks the user to confirm removing a FluidFS replication, under a dialog titled with the Delete
 * message, then starts the replication's detach API method through the panel's async task
 * handling. The constructor takes the API object from the UI wrapper and installs the inner panel.
 * The panel constructor obtains the detach method from the current connection service and stores
 * it on the outer dialog. setupUi then shows a headline above a table holding only this
 * replication, and runApiMethod starts the stored method.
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
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsReplicationDetachDialog extends CmlDialog {

  private static final long serialVersionUID = -2015789056906754132L;

  private final FluidFsReplicationUi fieldFluidFsReplicationUi;
  private FluidFsReplication fieldFluidFsReplication;
  private FluidFsReplication.FluidFsReplicationDetachMethod method;

  /**
   * Returns true only when showDialog reports OKAY; cancelling or any other return gives false.
   */
  public static boolean detachFluidFsReplication(FluidFsReplicationUi inputFluidFsReplicationUi) {
    FluidFsReplicationDetachDialog dialog =
        new FluidFsReplicationDetachDialog(inputFluidFsReplicationUi);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  private FluidFsReplicationDetachDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
        ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(640, 250),
        WebHelpUtil.DIALOG_FLUIDFSREPLICATION_DETACH_V3);

    fieldFluidFsReplicationUi = inputFluidFsReplicationUi;
    // A null wrapper only nulls the replication field, but the panel built below calls
    // getDetachMethod on that field, so callers must pass a wrapper whose API object is non-null.
    if (fieldFluidFsReplicationUi != null) {
      fieldFluidFsReplication = fieldFluidFsReplicationUi.getApiObject();
    } else {
      fieldFluidFsReplication = null;
    }
    // Comes after the field assignments because the panel constructor reads
    // fieldFluidFsReplication.
    setDialogPanel(new FluidFsReplicationDetachPanel());
  }

  protected class FluidFsReplicationDetachPanel extends CmlMethodDialogPanel {

    private static final long serialVersionUID = 3060635666934462161L;

    private FluidFsReplicationDetachPanel() {
      super(new BorderLayout(), "Detach", null);

      // Stored on the outer dialog so that runApiMethod starts this same method instance.
      FluidFsReplicationDetachDialog.this.method = fieldFluidFsReplication.getDetachMethod(ConnectionManager.getService());
      alwaysChanged = true;
      setMethod(FluidFsReplicationDetachDialog.this.method);
    }

    private void addControls() {

      super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteReplicationsQuery")), BorderLayout.NORTH);

      CmlTablePanel<FluidFsReplication, FluidFsReplicationUi> table =
          new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL,
              null, true, false, false, false, FluidFsReplicationUi.getDeleteColumns());
      // updateTable takes a list, so the single replication is wrapped in a one-element list and
      // shown as the table's only row.
      ArrayList<FluidFsReplicationUi> list = new ArrayList<>();
      list.add(fieldFluidFsReplicationUi);
      table.updateTable(list);

      super.add(table, BorderLayout.CENTER);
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
      handleAsyncTask(ConnectionManager.getService(), FluidFsReplicationDetachDialog.this.method.startMethodAsync(), workingPanel);

      return CmlDialogAnswer.okay();
    }

    private void validateControls() {

    }
  }

}
