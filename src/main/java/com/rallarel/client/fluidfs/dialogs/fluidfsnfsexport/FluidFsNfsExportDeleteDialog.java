/*
 * Asks the user to confirm deleting one NFS export and, on OK, starts that export's delete method
 * asynchronously. The static entry point builds the dialog, and the constructor stores the UI
 * wrapper and its API object before it creates the inner panel. The panel gets the delete method
 * from that API object and registers it with its base class. During setupUi it shows the export in
 * a one-row table, and runApiMethod starts the method and hands the task to the progress panel.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNfsExport;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNfsExportUi;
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

public class FluidFsNfsExportDeleteDialog extends CmlDialog {
  private static final long serialVersionUID          = 6697753269153546195L;

  /**
   * The export being deleted and the API object read from it; these are set before the panel is
   * built because the panel constructor reads them.
   */
  FluidFsNfsExportUi        fieldFluidFsNfsExportUi;
  FluidFsNfsExport          fieldFluidFsNfsExport;
  /**
   * The delete method is created once by the panel constructor and is started in runApiMethod.
   */
  FluidFsNfsExport.FluidFsNfsExportDeleteMethod method;

  /**
   * Returns true only when the dialog closes with OKAY.
   */
  public static boolean deleteFluidFsNfsExport(FluidFsNfsExportUi inputFluidFsNfsExportUi) {
    FluidFsNfsExportDeleteDialog dialog = new FluidFsNfsExportDeleteDialog(inputFluidFsNfsExportUi);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  private FluidFsNfsExportDeleteDialog(FluidFsNfsExportUi inputFluidFsNfsExportUi) {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSNFSEXPORT_DELETE_V3);
    fieldFluidFsNfsExportUi = inputFluidFsNfsExportUi;
    if (fieldFluidFsNfsExportUi != null) {
      fieldFluidFsNfsExport = fieldFluidFsNfsExportUi.getApiObject();
    } else {
      fieldFluidFsNfsExport = null;
    }

    // This must stay after the field assignments, because the panel constructor calls
    // getDeleteMethod on fieldFluidFsNfsExport.
    setDialogPanel(new FluidFsNfsExportDeletePanel());
  }

  protected class FluidFsNfsExportDeletePanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = -6219986777304570868L;

    private FluidFsNfsExportDeletePanel() {
      super(new BorderLayout(), "Delete", null);
      method = fieldFluidFsNfsExport.getDeleteMethod(ConnectionManager.getService());
      super.setMethod(method);
      // The panel has no input controls whose edits could mark it changed, so it sets the
      // inherited flag directly.
      alwaysChanged = true;
    }

    private void addControls() {
      super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FluidFsNfsExport_DeleteQuery")), BorderLayout.NORTH);

      // A table with a single row, so the user sees which export the confirmation is about.
      CmlTablePanel<FluidFsNfsExport, FluidFsNfsExportUi> table = new CmlTablePanel<FluidFsNfsExport, FluidFsNfsExportUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsNfsExportUi.getColumns());
      ArrayList<FluidFsNfsExportUi> nfsExportList = new ArrayList<FluidFsNfsExportUi>();
      nfsExportList.add(fieldFluidFsNfsExportUi);
      table.updateTable(nfsExportList);
      super.add(table, BorderLayout.CENTER);
    }

    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      validateControls();

      // Validation adds no checks; the delete runs as an async task that is tracked through
      // refreshPanel.
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }

    private void validateControls() {
      // Nothing to validate
    }
  }
}
