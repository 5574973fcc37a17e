/*
 * Builds the content tab of the SMB share edit dialog. It holds three groups of settings: denying
 * changes to files by extension, an optional set of groups exempt from that rule, and a switch for
 * continuous availability of file handles. Each control is bound to a field of the modify method
 * and seeded from the share's current value. The controls are created the first time the tab is
 * selected and laid out on the Swing event thread. Two checkbox listeners keep each dependent
 * control enabled only while its parent option is on. runApiMethod starts the modify method and
 * keeps the share it returns, and afterApply rebuilds the controls from that share.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare.FluidFsSmbShareModifyMethod;
import com.rallarel.client.fluidfs.dialogs.FluidFsBoundGroupSelect;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class FluidFsSmbShareContentManagementPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

  private static final long serialVersionUID = 700203362705742342L;

  /**
   * Source of every control's starting value. runApiMethod replaces it with the share returned by
   * the server, so afterApply seeds the rebuilt controls from the applied state.
   */
  private FluidFsSmbShare share;

  /**
   * Set on the first tab selection so later selections keep the user's edits instead of rebuilding
   * the controls.
   */
  private boolean beenSelected = false;

  /**
   * Modify method whose fields the bound controls write to. runApiMethod starts this same
   * instance.
   */
  private final FluidFsSmbShareModifyMethod method;

  // File Extension Filtering
  private CmlApiBooleanBoundControl uiEnableExtensionFiltering = null;

  /**
   * Table of denied extensions; it is enabled only while extension filtering is checked.
   */
  private CmlApiStringArrayBoundControl uiExtensionsFilters = null;

  private CmlApiBooleanBoundControl uiEnableExtensionFilteringExclusion = null;

  /**
   * Group picker for the exemption; it is enabled only while both filtering and exclusion are
   * checked.
   */
  private FluidFsBoundGroupSelect uiExtensionFilteringExcludeGroups = null;

  private final CmlLabel fileExtensionFilteringInstructions = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_FileExtensionFilteringInstructions"));

  private final CmlLabel filteringExcludeGroupInstructions = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_FilteringExcludeGroupInstructions"));

  // Continuous Availability for File Handles
  private CmlApiBooleanBoundControl uiContinuousAvailability = null;

  /**
   * No controls are built here. They wait until setTabSelected so the share values are read only
   * when the tab is opened.
   */
  public FluidFsSmbShareContentManagementPanel(FluidFsSmbShare inputShare, FluidFsSmbShareModifyMethod FluidFsSmbShareModifyMethod) {
    super(FluidFsSmbShareModifyMethod, ClientCatalog.getMessage("NAS_Content"), null, true);
    this.share = inputShare;
    this.method = FluidFsSmbShareModifyMethod;
  }

  /**
   * Runs createControls and refreshUi once; later calls do nothing.
   */
  public void setTabSelected() {
    if (!beenSelected) {
      beenSelected = true;
      createControls();
      refreshUi();
    }
  }

  /**
   * The listeners below refer to fields assigned further down in this method. This works because
   * they fire only on user clicks, which come after every field is set.
   */
  private void createControls() {
    this.uiEnableExtensionFiltering = CmlApiBoundControl.createBound(FluidFsSmbShareModifyMethod.gDenyModificationOfFilesBasedOnExtensionEnabled, this.share.isDenyModificationOfFilesBasedOnExtensionEnabled());
    uiEnableExtensionFiltering.getCheckBox().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Turning filtering back on enables only the table and the exclusion checkbox. The group
        // picker stays disabled because turning filtering off unchecked exclusion, so the user
        // must tick exclusion again to reach it.
        if (uiEnableExtensionFiltering.isSelected()) {
          uiExtensionsFilters.setEnabled(true);
          uiEnableExtensionFilteringExclusion.setEnabled(true);
        } else {
          uiExtensionsFilters.setEnabled(false);
          // Exclusion is unchecked as well as disabled. The group picker is disabled explicitly on
          // the next lines rather than through the exclusion listener.
          uiEnableExtensionFilteringExclusion.setSelected(false);
          uiEnableExtensionFilteringExclusion.setEnabled(false);
          uiExtensionFilteringExcludeGroups.setEnabled(false);
        }
      }
    });

    this.uiExtensionsFilters =
        CmlApiBoundControl.createBound(FluidFsSmbShareModifyMethod.gFileExtensionsDeniedModification, this.share.getFileExtensionsDeniedModification(), CmlApiStringArrayBoundControl.ControlType.TABLE);
    this.uiEnableExtensionFilteringExclusion = CmlApiBoundControl.createBound(FluidFsSmbShareModifyMethod.gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled, this.share.isGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled());
    uiEnableExtensionFilteringExclusion.getCheckBox().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (uiEnableExtensionFilteringExclusion.isSelected()) {
          uiExtensionFilteringExcludeGroups.setEnabled(true);
        } else {
          uiExtensionFilteringExcludeGroups.setEnabled(false);
        }
      }
    });

    // Group ids, domains and names are passed as three separate arrays, together with the cluster
    // id. The domain types offered are limited to Active Directory, local and special.
    this.uiExtensionFilteringExcludeGroups =
        new FluidFsBoundGroupSelect(FluidFsSmbShareModifyMethod.gGroupsPermittedToModifyFilesWithProhibitedExtensions, this.share.getGroupsPermittedToModifyFilesWithProhibitedExtensions(), this.share.getGroupDomainsPermittedToModifyFilesWithProhibitedExtensions(), this.share.getGroupNamesPermittedToModifyFilesWithProhibitedExtensions(),
            this.share.getClusterId(), new FluidFsDomainTypeEnum[] {FluidFsDomainTypeEnum.ActiveDirectory, FluidFsDomainTypeEnum.Local, FluidFsDomainTypeEnum.Special});

    this.uiContinuousAvailability = CmlApiBoundControl.createBound(FluidFsSmbShareModifyMethod.gContinuouslyAvailable, this.share.isContinuouslyAvailable());

    // Sets the starting enabled state to match what the listeners would produce. For example,
    // filtering on with exclusion off disables only the group picker, while filtering off disables
    // the table, the exclusion checkbox and the group picker.
    if (!this.share.isDenyModificationOfFilesBasedOnExtensionEnabled()) {
      this.uiExtensionsFilters.setEnabled(false);
      this.uiEnableExtensionFilteringExclusion.setEnabled(false);
      this.uiExtensionFilteringExcludeGroups.setEnabled(false);
    }
    if (!this.share.isGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled()) {
      this.uiExtensionFilteringExcludeGroups.setEnabled(false);
    }
  }

  @Override
  public void refreshUiData() {
    // Layout runs later on the event thread. removeAll comes first so that a repeated refresh,
    // such as after an apply, does not add the rows twice.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        removeAll();
        
        // File Extension Filtering
        addComponent(fileExtensionFilteringInstructions);
        addBound(ClientCatalog.getMessage("NAS_ExtensionFiltering"), uiEnableExtensionFiltering);
        addBound(ClientCatalog.getMessage("NAS_FileExtensions"), uiExtensionsFilters);
        addComponent(CmlUiUtil.getLargeSeparatorY());
        addComponent(filteringExcludeGroupInstructions);
        addBound(ClientCatalog.getMessage("NAS_UseFilteringExclusionGroups"), uiEnableExtensionFilteringExclusion);
        addBound(ClientCatalog.getMessage("NAS_ExclusionGroups"), uiExtensionFilteringExcludeGroups);
        
        // Continuous Availability for File Handles
        addBound("File handle continuous availability", uiContinuousAvailability);
      }
    });
  }

  protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // Starts the modify method as an async task and stores the share object the task returns in
    // place of the old one.
    this.share = handleAsyncTaskWithObjectReturn(FluidFsSmbShare.class, ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
    return CmlDialog.CmlDialogAnswer.okay();
  }

  /**
   * Builds new control objects from the returned share, discarding the old controls and their
   * listeners, then refreshes the UI.
   */
  protected void afterApply() {
    // re-create the controls from the updated share after applying changes
    this.createControls();
    this.refreshUi();
  }

  /**
   * Help topic key for this tab.
   */
  public String getWebHelpLocation() {
    return "SMB_Share_Settings_Content_Tab";
  }
}
