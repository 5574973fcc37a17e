/*
 * Confirms and deletes one licensed feature of a FluidFS cluster. The outer dialog stores the
 * cluster and the chosen license. Its inner panel builds the delete method with that license's
 * feature when it is constructed, shows a one-row table of the license in setupUi, and starts the
 * delete asynchronously when OK runs runApiMethod.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslicense;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsInstalledLicense;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsInstalledLicenseUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsLicenseFeatureDeleteDialog extends CmlDialog
{
  private static final long serialVersionUID = 1440946932651435438L;

  private final FluidFsClusterUi fieldFluidFsClusterUi;
  private FluidFsCluster fieldFluidFsCluster;
  private FluidFsCluster.FluidFsClusterDeleteLicensedFeatureMethod method;
  private final FluidFsInstalledLicenseUi licensedFeature;

  /**
   * Returns true only when the dialog ends with OK.
   */
  public static boolean deleteLicensedFeature(FluidFsClusterUi inputFluidFsClusterUi, FluidFsInstalledLicenseUi installedLicense)
  {
    FluidFsLicenseFeatureDeleteDialog dialog = new FluidFsLicenseFeatureDeleteDialog(inputFluidFsClusterUi, installedLicense);

    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  private FluidFsLicenseFeatureDeleteDialog(FluidFsClusterUi inputFluidFsClusterUi, FluidFsInstalledLicenseUi installedLicense)
  {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), null);

    this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
    this.licensedFeature = installedLicense;
    // The cluster API object is unwrapped from the UI object when one is given, and is left null
    // otherwise.
    if (this.fieldFluidFsClusterUi != null)
    {
      this.fieldFluidFsCluster = this.fieldFluidFsClusterUi.getApiObject();
    }
    else
    {
      this.fieldFluidFsCluster = null;
    }
 
    
    // Both fields must be set before the panel is created, since its constructor reads
    // fieldFluidFsCluster and licensedFeature through the outer instance.
    setDialogPanel(new FluidFsDeletePanel());
  }

  protected class FluidFsDeletePanel extends CmlMethodDialogPanel
  {

    private static final long serialVersionUID = -2867597552003102683L;

    private FluidFsDeletePanel()
    {
      super(new BorderLayout(), "DeleteLicensedFeature", null);

      // The method and its feature are fixed here, before any UI is shown, so the row displayed
      // later and the feature deleted both come from licensedFeature.
      method = fieldFluidFsCluster.getDeleteLicensedFeatureMethod(ConnectionManager.getService());
      method.setFeature(licensedFeature.getApiObject().getFeature());
      
      setMethod(method);
      alwaysChanged = true;
    }

    private void addControls()
    {
      super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteLicensedFeatureQuery")), "North");
      // The table holds only the license being deleted, so the user sees exactly which feature the
      // question refers to.
      CmlTablePanel<FluidFsInstalledLicense, FluidFsInstalledLicenseUi> table = new CmlTablePanel<FluidFsInstalledLicense, FluidFsInstalledLicenseUi>(CmlTablePanel.CmlTableType.NORMAL, 
          null, true, false, false, false, FluidFsInstalledLicenseUi.getColumns());
      ArrayList<FluidFsInstalledLicenseUi> list = new ArrayList<FluidFsInstalledLicenseUi>();
      list.add(licensedFeature);
      table.updateTable(list);
      super.add(table, "Center");

    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      validateControls();
      // The feature was already set in the constructor, so here the call is only started and its
      // progress is passed to refreshPanel.
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      
      return CmlDialogAnswer.okay();
    }

    private void validateControls()
    {
    }
  }
}
