/*
 * Shows an OK/Cancel dialog that restores chosen configuration types of a cluster from one of its
 * available system backups. Each static entry point builds the dialog with a title, a message and
 * the list of type names to restore, shows it, and returns true only when it ends with OKAY. The
 * inner panel fetches the backup list in setupUi and offers it in a combo box with the first entry
 * preselected. On OK, the panel fills the restore method with the chosen backup's cluster name and
 * the type list, then starts it asynchronously. The restore method is created by the panel
 * constructor and stored on the outer dialog, so it stays null when no cluster is given.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.restore;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAvailableSystemBackup;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsAvailableBackupUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsRestoreConfigurationDialog extends CmlDialog
{
  private static final long serialVersionUID = -2685257060373805149L;
  /**
   * May be null. In that case the cluster API object and the restore method also stay null.
   */
  private final FluidFsClusterUi fieldFluidFsClusterUi;
  private FluidFsCluster fieldFluidFsCluster;

  /**
   * Assigned by the inner panel's constructor, not by this dialog's constructor.
   */
  private FluidFsCluster.FluidFsClusterFluidFsRestoreSystemConfigMethod method;

  /**
   * Every configuration type name, passed as a whole by restoreCompleteConfig. The other entry
   * points each pass a single one of these names.
   */
  protected static final String[] allConfigTypes = { "ClientNetworkInterface", "Subnets", "RouteRules",
    "NameResolution", "AntiVirusHosts","CifsProtocol", "ClusterId", "DataReductionConfiguration", "FTPConfiguration",
    "HealthScanConfiguration", "Language", "LocalGroups", "MailConfiguration", "ManualMappings", "MappingPolicy",
    "NasPoolConfiguration", "NDMPConfiguration", "Snmp", "SupportAccess", "Time", "UserDatabase",
    "UIConfiguration", "LocalUsers", "Administrator", "TrustedSystem",
    "VirtualVolume", "CifsHomeShare", "CifsShare", "NfsExport", "QuotaRule", "SnapshotSchedule" };

  public static boolean restoreLocalUserGroups(FluidFsClusterUi inputFluidFsClusterUi) {
    FluidFsRestoreConfigurationDialog dialog = new FluidFsRestoreConfigurationDialog(inputFluidFsClusterUi,
      ClientCatalog.getMessage("NAS_RestoreLocalUserGroups"), "Restore_Local_User_Groups_v3_dialog",
            new String[] { "LocalGroups" }, ClientCatalog.getMessage("NAS_RestoreLocalUserGroupsMessage"));

    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  public static boolean restoreManualMappings(FluidFsClusterUi inputFluidFsClusterUi)
  {
    FluidFsRestoreConfigurationDialog dialog = new FluidFsRestoreConfigurationDialog(inputFluidFsClusterUi,
      ClientCatalog.getMessage("NAS_RestoreManualMapping"), "Restore_Local_User_Groups_v3_dialog", new String[] { "ManualMappings" },
            ClientCatalog.getMessage("NAS_RestoreManualMappingMessage"));

    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  /**
   * Same as the overload above, except that the cluster is first looked up by its ID through
   * FluidFsManager.
   */
  public static boolean restoreManualMappings(String clusterId)
  {
    FluidFsClusterUi inputFluidFsClusterUi = FluidFsManager.get().getFluidFsCluster(clusterId);

    FluidFsRestoreConfigurationDialog dialog = new FluidFsRestoreConfigurationDialog(inputFluidFsClusterUi,
      ClientCatalog.getMessage("NAS_RestoreManualMapping"), "Restore_Local_User_Groups_v3_dialog", new String[] { "ManualMappings" },
            ClientCatalog.getMessage("NAS_RestoreManualMappingMessage"));

    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  public static boolean restoreCompleteConfig(FluidFsClusterUi inputFluidFsClusterUi) {
    // The message here reuses the title text.
    FluidFsRestoreConfigurationDialog dialog = new FluidFsRestoreConfigurationDialog(inputFluidFsClusterUi,
      ClientCatalog.getMessage("NAS_RestoreConfiguration"), "Restore_Local_User_Groups_v3_dialog", allConfigTypes, ClientCatalog.getMessage("NAS_RestoreConfiguration"));
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  public static boolean restoreLocalUsers(FluidFsClusterUi inputFluidFsClusterUi)
  {
    FluidFsRestoreConfigurationDialog dialog = new FluidFsRestoreConfigurationDialog(inputFluidFsClusterUi,
      ClientCatalog.getMessage("NAS_RestoreLocalUsers"), "Restore_Local_User_Groups_v3_dialog", new String[] { "LocalUsers" },
            ClientCatalog.getMessage("NAS_RestoreLocalUsersMessage"));

    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  private FluidFsRestoreConfigurationDialog(FluidFsClusterUi inputFluidFsClusterUi, String iTitle, String helpId, String[] types, String message) {
    // The base size of 620 by 250 goes through getDimension. Every entry point passes the same
    // help ID.
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, iTitle, CmlUiUtil.getDimension(620, 250), helpId);

    this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
    if (this.fieldFluidFsClusterUi != null) {
      this.fieldFluidFsCluster = this.fieldFluidFsClusterUi.getApiObject();
    } else {
      this.fieldFluidFsCluster = null;
    }

    // The panel constructor reads fieldFluidFsCluster, so the panel must be created only after
    // that field is assigned.
    setDialogPanel(new FluidFsRestoreConfigPanel(types, message));
  }

  protected class FluidFsRestoreConfigPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 5142784683414262305L;
    /**
     * Null until setupUi loads it. It stays null if there is no cluster or the load fails.
     */
    private FluidFsAvailableSystemBackup[] backUps;
    private CmlComboBox backupCombo;
    private final String[] types;
    private final String message;

    private FluidFsRestoreConfigPanel(String[] types, String message)
    {
      super("Restore", null);

      if (FluidFsRestoreConfigurationDialog.this.fieldFluidFsCluster != null) {
        FluidFsRestoreConfigurationDialog.this.method = FluidFsRestoreConfigurationDialog.this.fieldFluidFsCluster.getFluidFsRestoreSystemConfigMethod(ConnectionManager.getService());
      }

      this.alwaysChanged = true;

      this.types = types;
      this.message = message;
      setMethod(FluidFsRestoreConfigurationDialog.this.method);
    }

    private void createControls()
    {
      FluidFsAvailableBackupUi selected = null;
      // A missing backup list yields an empty combo with nothing selected. Otherwise the first
      // backup in list order is preselected; for example, with three backups the first is shown.
      Collection<FluidFsAvailableBackupUi> objectList = this.backUps == null ? new ArrayList() :
              CmlApiObject.createList(FluidFsAvailableBackupUi.class, this.backUps);

      if (objectList.size() > 0) {
        selected = objectList.iterator().next();
      }

      this.backupCombo = CmlComboBox.create(false, objectList, selected);
    }

    private void addControls()
    {
      addSection(this.message);
      addComponentAsBound(ClientCatalog.getMessage("NAS_BackupSource"), this.backupCombo);
    }

    /**
     * Loads the backups first, then builds the controls. createControls must run before
     * addControls, because addControls places the combo that createControls creates.
     */
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      try {
        if (FluidFsRestoreConfigurationDialog.this.fieldFluidFsCluster != null) {
          this.backUps = FluidFsRestoreConfigurationDialog.this.fieldFluidFsCluster.getAvailableSystemBackupList(ConnectionManager.getService());
        }
      } catch (RallarelApiMethodException e) {
        // A failed load is only printed. The dialog still opens, with an empty combo.
        e.printStackTrace();
      }

      createControls();
      addControls();
      return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
      throws RallarelApiMethodException
    {
      CmlDialog.CmlDialogAnswer answer = validateControls();
      // An empty selection returns an error here, before the selected item is cast and its API
      // object read.
      if (answer.isHasError()) return answer;
      FluidFsAvailableSystemBackup selectedObject = ((FluidFsAvailableBackupUi)this.backupCombo.getSelectedItem()).getApiObject();

      // The backup is identified to the restore only by its cluster name. The types array is
      // passed exactly as the entry point supplied it.
      FluidFsRestoreConfigurationDialog.this.method.setConfigurationOwner(selectedObject.getClusterName());
      FluidFsRestoreConfigurationDialog.this.method.setConfigurationTypes(this.types);

      // The restore is only started here; handleAsyncTask follows its progress through
      // refreshPanel, and then okay is returned.
      handleAsyncTask(ConnectionManager.getService(), FluidFsRestoreConfigurationDialog.this.method.startMethodAsync(), refreshPanel);
      return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Checks only that a backup is selected. The error answer carries no message.
     */
    private CmlDialog.CmlDialogAnswer validateControls()
    {
      if (this.backupCombo.getSelectedItem() != null) {
        return CmlDialog.CmlDialogAnswer.okay();
      }
      return CmlDialog.CmlDialogAnswer.error();
    }
  }
}
