/*
 * Modal OK/Cancel dialog that runs a file system core diagnostic on the cluster of a diagnostics
 * object. It follows the same flow as the connectivity dialog: the static entry returns true only
 * on OKAY, and the inner panel fetches the method object and builds the shared controls in
 * setupUi. In runApiMethod the panel validates, applies the repository and collection-level
 * choices when fine tuning is supported, and starts the method asynchronously. Unlike the
 * connectivity dialog, it offers no client IP or protocol options, and its help id comes from
 * WebHelpUtil.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsFileSystemDiagnosticDialog  extends CmlDialog
{
  private static final long serialVersionUID = -251587160398554644L;

  private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
  /**
   * Assigned in the inner panel's constructor and used both for setMethod and for the run.
   */
  private FluidFsCluster.FluidFsClusterRunFileSystemDiagnosticMethod method;
  
  public static boolean runFileSystemDiagnostic(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi)
  {
    FluidFsFileSystemDiagnosticDialog dialog = new FluidFsFileSystemDiagnosticDialog(inputFluidFsDiagnosticUi);
    return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
  }

  private FluidFsFileSystemDiagnosticDialog(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi)
  {
    super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, "Run Diagnostic", CmlUiUtil.getDimension(500, 350), WebHelpUtil.DIALOG_FLUIDFSDIAGNOSTIC_FILESYSTEM_V3 );

    // Assigned before the panel is created, because the panel's constructor reads it.
    fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;

    setDialogPanel(new FluidFsFileSystemDiagnosticPanel());
  }

  protected class FluidFsFileSystemDiagnosticPanel extends FluidFsCommonDiagnosticPanel
  {
    private static final long serialVersionUID = -7495067327167592498L;

    private FluidFsFileSystemDiagnosticPanel()
    {
      super("Run File System Core Diagnostic", null, fieldFluidFsDiagnosticsUi);
      // The cluster is reached through the diagnostics object's secondary cluster UI object.
      method = ((FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject().getRunFileSystemDiagnosticMethod(ConnectionManager.getService());
      setMethod(method);
      alwaysChanged = true;
    }

    private void addControls()
    {

      addSection(ClientCatalog.getMessage("NAS_RunFileSysCoreDiag"));
      addMessageMultiLine(ClientCatalog.getMessage("NAS_FileSysCoreDiagMessage"), 400);

      // The common controls are the only inputs here, so with fine tuning unsupported the panel
      // shows just the section and message.
      addCommonDiagnosticControls();

    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // Creation precedes adding, because the common add step needs the bound controls made during
      // creation.
      createControls();
      addControls();
      return CmlDialogAnswer.okay();

    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {

      // validate input
      CmlDialogAnswer result = validateControls();
      // An error answer stops the run before any setter or start call.
      if (result.isHasError())
      {
        return result;
      }


      if (diagnosticFineTuningSupported) {

        if (nasVolumeButton.isSelected())
        {
          // Uses the volume chosen through the change link and the folder text, which validation
          // required to be non-empty and to start with "/".
          method.setRepositoryType(FluidFsRepositoryTypeEnum.NasVolume);
          method.setVolumeId(repositoryVolume.getApiObject().getNasVolumeId());
          method.setPathOnVolume(folderName.getText());
        }
        else
        {
          // For local disk, no volume id or path is set.
          method.setRepositoryType(FluidFsRepositoryTypeEnum.NasControllerLocalDisk);
        }
        // Sends true only when the detailed option is selected, and false for summary only.
        method.setIncludeLogLevelDiagnostic(summaryAndLogButton.isSelected());
      }

      // The method is started asynchronously and handed to handleAsyncTask for progress through
      // the refresh panel, after which the panel answers okay.
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

      return CmlDialog.CmlDialogAnswer.okay();

    }

    private void createControls()
    {
      createCommonDiagnosticControls();
    }

    private CmlDialog.CmlDialogAnswer validateControls()
    {
      return validateCommonDiagnosticControls();
    }

  }

}
