/*
 * Opens a tabbed dialog with OK, Apply and Cancel for editing one SMB share. The inner tabbed
 * panel first queries the cluster for its capabilities, the accounts listed in the share's
 * permissions and the SMB protocol settings. It then attaches each share-level permission to its
 * account by SID. After that it builds the general, security, optional content and virus-scan
 * tabs. If any lookup throws, an error dialog is shown and the existing tab set is left as it was.
 * The static entry point returns whether the dialog closed with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsShareLevelPermission;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare.FluidFsSmbShareModifyMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccountUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSmbShareUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public class FluidFsSmbShareModifyDialog extends CmlDialog {

  private static final long serialVersionUID = 3660258738195963223L;

  private final FluidFsSmbShareUi fieldFluidFsSmbShareUi;

  private FluidFsSmbShare fieldFluidFsSmbShare;
  
  public static boolean modifyFluidFsSmbShare(FluidFsSmbShareUi inputFluidFsSmbShareUi) {
    final FluidFsSmbShareModifyDialog dialog = new FluidFsSmbShareModifyDialog(inputFluidFsSmbShareUi);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  private FluidFsSmbShareModifyDialog(FluidFsSmbShareUi inputFluidFsSmbShareUi) {
    // The title reads the share name from the wrapper before the null check below, so a null
    // wrapper fails at this point.
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_APPLY_CANCEL, ClientCatalog.getMessage("NAS_EditSMBShareSettings", inputFluidFsSmbShareUi.getApiObject().getShareName()),
        CmlUiUtil.getDimension(920, 590), "Edit_CIFS_share_v3_dialog");
    this.fieldFluidFsSmbShareUi = inputFluidFsSmbShareUi;
    if (this.fieldFluidFsSmbShareUi != null) {
      this.fieldFluidFsSmbShare = this.fieldFluidFsSmbShareUi.getApiObject();
    } else {
      this.fieldFluidFsSmbShare = null;
    }
    final FluidFsSmbShareTabbedEditPanel panel = new FluidFsSmbShareTabbedEditPanel(fieldFluidFsSmbShareUi, fieldFluidFsSmbShare);
    setDialogPanel(panel);
  }

  private class FluidFsSmbShareTabbedEditPanel extends CmlTabbedDialogPanel {

    private static final long serialVersionUID = 3947032908620647154L;
    private final FluidFsSmbShare share;

    /**
     * Kept across refreshes and cleared before each rebuild, so tabs are not duplicated.
     */
    private final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();

    public FluidFsSmbShareTabbedEditPanel(FluidFsSmbShareUi shareUi, FluidFsSmbShare share) {
      super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
      this.share = share;
      // Builds the tabs right away, so the lookups in refreshUiData run while the dialog is being
      // constructed.
      refreshUi();
    }   

    @Override
    public void refreshUiData() {
      // capture the currently active panel
      String selected = getSelected();

      // retrieve data for the panels
      boolean bEnhancedSecurity = false;
      // If a lookup fails, the error is shown and no tabs are built from these defaults.
      boolean bExtensionFiltering = false;
      FluidFsSmbProtocol protocol = null;
      // Keyed by account id, which is matched against each permission's SID. If two accounts share
      // an id, the later one wins.
      HashMap<String, FluidFsAccountUi> accountUiMap = new HashMap<String, FluidFsAccountUi>();

      try {
        FluidFsCapabilities capabilities = FluidFsCapabilities.get(ConnectionManager.getService(), share.getClusterId());
        bEnhancedSecurity = capabilities.isSmbEnhancedSecuritySupported();
        bExtensionFiltering = capabilities.isSmbExtensionFilteringSupported();

        // convert the FluidFsAccount list returned by getSharePermissionsAccountList() to FluidFsAccountUi objects
        // and distribute the share level permissions to these Ui objects

        FluidFsAccount[] aAccounts = share.getSharePermissionsAccountList(ConnectionManager.getService());
        // Wraps each returned account in a FluidFsAccountUi so permissions can be attached to it.
        Collection<FluidFsAccountUi> accountUiList = CmlApiObject.createList(FluidFsAccountUi.class, aAccounts);

        // put the accounts into a map with the SID as the key for easy distribution of the returned permissions to the account uis
        for (FluidFsAccountUi accountUi : accountUiList) {
          accountUiMap.put(accountUi.getApiObject().getId(), accountUi);
        }

        // distribute the returned permissions to the account ui objects
        for (FluidFsShareLevelPermission perm : share.getShareLevelPermission()) {
          // A permission whose SID matches no returned account is dropped and never reaches the
          // security tab. Two permissions with the same SID are both added to that one account.
          FluidFsAccountUi account = accountUiMap.get(perm.getSid());
          if (account != null) {
            account.getShareLevelPermissions().add(perm);
          }
        }

        protocol = FluidFsSmbProtocol.get(ConnectionManager.getService(), share.getClusterId());
      } catch (RallarelApiException | RallarelApiMethodException  e) {
        // The error is printed and shown to the user. No tabs are built.
        e.printStackTrace();
        CmlUiUtil.showExceptionDialog(e);
        return;
      }
      
      // Looked up outside the try block, after all the API calls have succeeded.
      final FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(share.getClusterId()).getFluidFsNasVolume(share.getNasVolumeId());

      // set up the panels
      panels.clear();
      // One modify method instance is handed to every tab, so the values bound on each tab go into
      // that same object.
      final FluidFsSmbShareModifyMethod modifyMethod = share.getModifyMethod(ConnectionManager.getService());
      this.panels.add(new FluidFsSmbShareGeneralPanel(this.share, volume, modifyMethod));
      this.panels.add(new FluidFsSmbShareSecurityPanel(this.share, accountUiMap.values(), protocol, bEnhancedSecurity, modifyMethod));               
      // The content tab is added only when the cluster reports extension filtering support.
      // Otherwise the tabs are general, security and virus scan.
      if (bExtensionFiltering) {
        this.panels.add(new FluidFsSmbShareContentManagementPanel(this.share, modifyMethod));
      }
      this.panels.add(new FluidFsSmbShareVirusScanPanel(this.share, modifyMethod, volume));
      
      // Update the model for each tab
      setPanels(this.panels, selected);

    }

    @Override
    public void afterApply() {
      super.afterApply();
    }

}
}
