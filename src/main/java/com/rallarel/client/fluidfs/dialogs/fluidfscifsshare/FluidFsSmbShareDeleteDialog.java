/*
 * Asks the user to confirm deleting one SMB share and runs the delete when confirmed. The static
 * entry point builds the dialog, shows it and reports whether it closed with OKAY. The constructor
 * takes the API share from its UI wrapper and installs an inner panel, which gets the delete
 * method from that share. setupUi shows a headline and a one-row table of the share. runApiMethod
 * starts the delete as an async task.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare.FluidFsSmbShareDeleteMethod;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSmbShareUi;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class FluidFsSmbShareDeleteDialog extends CmlDialog {

  private static final long serialVersionUID = 1997596764020760000L;

  private final FluidFsSmbShareUi fieldFluidFsSmbShareUi;

  private FluidFsSmbShare fieldFluidFsSmbShare;

  private FluidFsSmbShareDeleteMethod method;

  /**
   * Returns true only when showDialog returns OKAY; any other outcome gives false.
   */
  public static boolean deleteFluidFsSmbShare(FluidFsSmbShareUi inputFluidFsSmbShareUi) {
    final FluidFsSmbShareDeleteDialog dialog = new FluidFsSmbShareDeleteDialog(inputFluidFsSmbShareUi);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  private FluidFsSmbShareDeleteDialog(FluidFsSmbShareUi inputFluidFsSmbShareUi) {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSCIFSSHARE_DELETE_V3);
    this.fieldFluidFsSmbShareUi = inputFluidFsSmbShareUi;
    // A null wrapper leaves the share null, but the panel constructor below calls getDeleteMethod
    // on it. Callers must therefore pass a non-null wrapper.
    if (this.fieldFluidFsSmbShareUi != null) {
      this.fieldFluidFsSmbShare = this.fieldFluidFsSmbShareUi.getApiObject();
    } else {
      this.fieldFluidFsSmbShare = null;
    }
    setDialogPanel(new FluidFsSmbShareDeletePanel());
  }

  /**
   * Inner class, so it reads the outer dialog's share and wrapper and stores the delete method in
   * the outer method field.
   */
  protected class FluidFsSmbShareDeletePanel extends CmlMethodDialogPanel implements ActionListener {

    private static final long serialVersionUID = -4700555630498356668L;

    private FluidFsSmbShareDeletePanel() {
      super(new BorderLayout(), "Delete", null);
      // Fetches the delete method once, when the panel is built; runApiMethod later starts that
      // same instance.
      method = fieldFluidFsSmbShare.getDeleteMethod(ConnectionManager.getService());
      this.setMethod(method);
      this.alwaysChanged = true;
    }

    private void addControls() {
      super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsSmbShare_DeleteQuery")),BorderLayout.NORTH);
      // Reuses the share wrapper's own column set. The row list holds exactly one entry, the share
      // being deleted.
      CmlTablePanel<FluidFsSmbShare, FluidFsSmbShareUi> table = new CmlTablePanel<FluidFsSmbShare, FluidFsSmbShareUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsSmbShareUi.getColumns());
      ArrayList<FluidFsSmbShareUi> cifsSharesList = new ArrayList<FluidFsSmbShareUi>();
      cifsSharesList.add(fieldFluidFsSmbShareUi);
      table.updateTable(cifsSharesList);
      super.add(table,BorderLayout.CENTER);
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      // Starts the delete asynchronously on the shared service connection. A failure surfaces as
      // RallarelApiMethodException rather than as a non-okay answer.
      handleAsyncTask(ConnectionManager.getService(),method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
  }
}
