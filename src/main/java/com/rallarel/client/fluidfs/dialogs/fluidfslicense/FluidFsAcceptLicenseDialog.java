/*
 * Asks the user to accept a license agreement for a FluidFS cluster and reports whether OK was
 * pressed; the panel shown is a FluidFsAcceptPanel built for that cluster.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslicense;

import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsAcceptLicenseDialog extends CmlDialog
{


  private static final long serialVersionUID = -2685257060373805149L;
  private final FluidFsCluster fieldFluidFsCluster;

  /**
   * Returns true only for OK; any other dialog return gives false.
   */
  public static boolean acceptEula(FluidFsCluster inputFluidFsCluster)
  {
    FluidFsAcceptLicenseDialog dialog = new FluidFsAcceptLicenseDialog(inputFluidFsCluster);
    return dialog.showDialog() == CmlDialogReturn.OKAY;

  }

  private FluidFsAcceptLicenseDialog(FluidFsCluster inputFluidFsCluster)
  {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_AcceptLicenseAgreement"), CmlUiUtil.getDimension(800, 550), "Accept_License_Agreement_v3_dialog");
    
    fieldFluidFsCluster = inputFluidFsCluster;

    setDialogPanel(new FluidFsAcceptPanel(fieldFluidFsCluster));
  }
}
