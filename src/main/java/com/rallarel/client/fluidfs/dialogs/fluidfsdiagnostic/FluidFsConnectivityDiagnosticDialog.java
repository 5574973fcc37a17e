/*
 * Modal OK/Cancel dialog that runs a client connectivity diagnostic on the cluster of a
 * diagnostics object. runConnectivityDiagnostic builds the dialog, shows it, and returns true only
 * when it closes with OKAY. The inner panel fetches the API method object in its constructor and
 * shares it through the outer method field. It builds its controls in setupUi. In runApiMethod it
 * validates, copies the repository and collection-level choices onto the method when fine tuning
 * is supported, and then starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsProtocolEnum;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsConnectivityDiagnosticDialog extends CmlDialog {
  private static final long serialVersionUID = -251587160398554644L;

  private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
  /**
   * Assigned by the inner panel's constructor; the same object is registered with setMethod,
   * filled in and started.
   */
  private FluidFsCluster.FluidFsClusterRunClientConnectivityDiagnosticMethod method;
  
  public static boolean runConnectivityDiagnostic(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
    FluidFsConnectivityDiagnosticDialog dialog = new FluidFsConnectivityDiagnosticDialog(inputFluidFsDiagnosticUi);
    return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
  }

  private FluidFsConnectivityDiagnosticDialog(FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
    super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RunDiagnostic"), CmlUiUtil.getDimension(620, 400), "Run_Client_Diag_v3_dialog");

    // Must be assigned before the panel is built, because the inner panel's constructor reads it.
    fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;

    setDialogPanel(new FluidFsConnectivityDiagnosticPanel());
  }

  protected class FluidFsConnectivityDiagnosticPanel extends FluidFsCommonDiagnosticPanel {
    private static final long serialVersionUID = -7495067327167592498L;

    private FluidFsConnectivityDiagnosticPanel() {
      super("Run Connectivity Diagnostic", null, fieldFluidFsDiagnosticsUi);
      // The cluster is reached through the diagnostics object's secondary cluster UI object.
      method = ((FluidFsClusterUi) fieldFluidFsDiagnosticsUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject().getRunClientConnectivityDiagnosticMethod(ConnectionManager.getService());
      setMethod(method);
    }
    
    private void addControls()  {

      addSection(ClientCatalog.getMessage("NAS_RunClientConnectivityDiag"));
      addMessageMultiLine(ClientCatalog.getMessage("NAS_ClientConnectivityDiagMessage"), 400);

      // Places the common controls between the introduction and the options; it adds nothing when
      // fine tuning is unsupported.
      addCommonDiagnosticControls();

      addSection(ClientCatalog.getMessage("NAS_DiagnosticOptions"));
      // The client IP starts empty; protocol is limited to SMB and NFS, with SMB preselected.
      addBound(FluidFsCluster.FluidFsClusterRunClientConnectivityDiagnosticMethod.gClientIpAddress, "");
      addBound(FluidFsCluster.FluidFsClusterRunClientConnectivityDiagnosticMethod.gProtocol, new FluidFsProtocolEnum[]{
              FluidFsProtocolEnum.Smb, FluidFsProtocolEnum.Nfs
          }, FluidFsProtocolEnum.Smb);

    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      // Creation must come before adding, because the common add step uses bound controls made
      // during creation.
      createControls();
      addControls();
      return CmlDialogAnswer.okay();

    }
    
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

      // validate input
      CmlDialogAnswer result = validateControls();
      // A validation error returns before any setter runs, so the method is never started.
      if (result.isHasError()) {
        return result;
      }

      if (diagnosticFineTuningSupported) {

        if (nasVolumeButton.isSelected()) {
          method.setRepositoryType(FluidFsRepositoryTypeEnum.NasVolume);
          // Reads the volume picked through the change link; validation above has already required
          // a non-empty volume label.
          method.setVolumeId(repositoryVolume.getApiObject().getNasVolumeId());
          method.setPathOnVolume(folderName.getText());
        } else {
          // For local disk, no volume id or path is set on the method.
          method.setRepositoryType(FluidFsRepositoryTypeEnum.NasControllerLocalDisk);
        }
        method.setIncludeLogLevelDiagnostic(summaryAndLogButton.isSelected());
      }

      // The method is started asynchronously and handed to handleAsyncTask with the refresh panel;
      // the panel then answers okay.
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

      return CmlDialog.CmlDialogAnswer.okay();

    }

    private void createControls() {
      createCommonDiagnosticControls();
    }

    private CmlDialog.CmlDialogAnswer validateControls() {
      return validateCommonDiagnosticControls();
    }
  }
}
