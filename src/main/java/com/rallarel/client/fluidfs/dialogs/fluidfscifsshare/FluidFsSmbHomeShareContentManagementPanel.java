/*
 * Builds the Content tab of the SMB home share settings dialog: file-extension modification
 * filtering, groups exempted from that filtering, and continuous availability, each bound to an
 * attribute of the share modify method. Controls are created from the share's current values the
 * first time the tab is selected. refreshUiData then lays them out on the Swing event thread and
 * copies each control's enabled state onto its label. setControlState keeps the chain of filtering
 * checkbox, exclusion checkbox and exclusion groups consistent as boxes change. On apply,
 * runApiMethod runs the modify method asynchronously and keeps the returned share, and afterApply
 * rebuilds the controls from it.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare.FluidFsSmbHomeShareModifyMethod;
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

public class FluidFsSmbHomeShareContentManagementPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = 700203362705742342L;
	/**
	 * Source of the controls' initial values; replaced by the share returned from runApiMethod so
	 * that afterApply rebuilds from the applied state.
	 */
	private FluidFsSmbHomeShare share;
    /**
     * Set on the first setTabSelected call so controls are built and laid out only the first time
     * the tab is shown.
     */
    private boolean beenSelected = false;
    /**
     * Modify method whose attributes the bound controls edit and which runApiMethod starts.
     */
    private final FluidFsSmbHomeShareModifyMethod method;

    private CmlApiBooleanBoundControl uiEnableExtensionFiltering = null;
    private CmlApiStringArrayBoundControl uiExtensionsFilters = null;
    private CmlApiBooleanBoundControl uiEnableExtensionFilteringExclusion = null;
    private FluidFsBoundGroupSelect uiExtensionFilteringExcludeGroups = null;
    private final CmlLabel fileExtensionFilteringInstructions = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_FileExtensionFilteringInstructions"));
    private final CmlLabel filteringExcludeGroupInstructions = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_FilteringExcludeGroupInstructions"));
    /**
     * Field labels are assigned only when refreshUiData lays out the panel, so they stay null
     * until then.
     */
    private CmlLabel labelEnableExtensionFiltering = null;
    private CmlLabel labelExtensionsFilters = null;
    private CmlLabel labelEnableExtensionFilteringExclusion = null;
    private CmlLabel labelExtensionFilteringExcludeGroups = null;
    private CmlLabel labelContinuousAvailability = null;
    private CmlApiBooleanBoundControl uiContinuousAvailability = null;


    public FluidFsSmbHomeShareContentManagementPanel(FluidFsSmbHomeShare inputShare, FluidFsSmbHomeShareModifyMethod FluidFsSmbHomeShareModifyMethod) {
        super(FluidFsSmbHomeShareModifyMethod, ClientCatalog.getMessage("NAS_Content"), null,true);
        this.share = inputShare;
        this.method = FluidFsSmbHomeShareModifyMethod;
    }

    /**
     * Later selections keep the existing controls, so edits made on this tab survive switching
     * away and back.
     */
    public void setTabSelected(){
        if (!beenSelected) {
            beenSelected = true;
            createControls();
            refreshUi();
        }
    }

    /**
     * Builds every control from the current share values and applies the same enable rules as
     * setControlState, but reads the share's stored flags rather than the checkboxes. Each call
     * replaces the control fields with new objects; the panel shows them only after the next
     * layout rebuild in refreshUiData.
     */
    private void createControls(){
        uiEnableExtensionFiltering = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gDenyModificationOfFilesBasedOnExtensionEnabled,share.isDenyModificationOfFilesBasedOnExtensionEnabled());
        uiEnableExtensionFiltering.getCheckBox().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setControlState();
            }
        });
        uiExtensionsFilters = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gFileExtensionsDeniedModification,share.getFileExtensionsDeniedModification(),CmlApiStringArrayBoundControl.ControlType.TABLE);
        uiEnableExtensionFilteringExclusion = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled,share.isGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled());
        uiEnableExtensionFilteringExclusion.getCheckBox().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setControlState();
            }
        });
        uiExtensionFilteringExcludeGroups = new FluidFsBoundGroupSelect(FluidFsSmbHomeShareModifyMethod.gGroupsPermittedToModifyFilesWithProhibitedExtensions,
                share.getGroupsPermittedToModifyFilesWithProhibitedExtensions(), share.getGroupDomainsPermittedToModifyFilesWithProhibitedExtensions(),
                share.getGroupNamesPermittedToModifyFilesWithProhibitedExtensions(), share.getClusterId(),
                new FluidFsDomainTypeEnum[]{FluidFsDomainTypeEnum.ActiveDirectory, FluidFsDomainTypeEnum.Local, FluidFsDomainTypeEnum.Special});
        uiContinuousAvailability = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gContinuouslyAvailable,share.isContinuouslyAvailable());

        // With filtering off, the extension list and the whole exclusion setting start disabled,
        // matching the else branch of setControlState.
        if(!share.isDenyModificationOfFilesBasedOnExtensionEnabled()){
            uiExtensionsFilters.setEnabled(false);
            uiEnableExtensionFilteringExclusion.setEnabled(false);
            uiExtensionFilteringExcludeGroups.setEnabled(false);
        }
        if(!share.isGroupsPermittedToModifyFilesWithProhibitedExtensionsEnabled())
            uiExtensionFilteringExcludeGroups.setEnabled(false);
        // A disabled share greys out everything; on the first call the labels do not exist yet, so
        // disableControls touches only the controls, and refreshUiData later copies their state to
        // the labels.
        if(!share.isEnabled())
            disableControls();
    }

    @Override
    public void refreshUiData() {
        // Layout runs later on the Swing event thread; removeAll comes first so a rebuild after
        // afterApply does not append a second copy of every row.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAll();

                addComponent(fileExtensionFilteringInstructions);

                labelEnableExtensionFiltering = addBound(ClientCatalog.getMessage("NAS_ExtensionFiltering"), uiEnableExtensionFiltering);
                labelEnableExtensionFiltering.setEnabled(uiEnableExtensionFiltering.getComponent().isEnabled());// Needs to be done, if our SmbHomeShare is disabled.
                labelExtensionsFilters = addBound(ClientCatalog.getMessage("NAS_FileExtensions"), uiExtensionsFilters);
                labelExtensionsFilters.setEnabled(uiExtensionsFilters.getComponent().isEnabled());// Needs to be done, if our SmbHomeShare is disabled.

                addComponent(CmlUiUtil.getLargeSeparatorY());

                addComponent(filteringExcludeGroupInstructions);

                labelEnableExtensionFilteringExclusion = addBound(ClientCatalog.getMessage("NAS_UseFilteringExclusionGroups"), uiEnableExtensionFilteringExclusion);
                labelEnableExtensionFilteringExclusion.setEnabled(uiEnableExtensionFilteringExclusion.getComponent().isEnabled());// Needs to be done, if our SmbHomeShare is disabled.
                labelExtensionFilteringExcludeGroups =  addBound(ClientCatalog.getMessage("NAS_ExclusionGroups"), uiExtensionFilteringExcludeGroups);
                labelExtensionFilteringExcludeGroups.setEnabled(uiExtensionFilteringExcludeGroups.getComponent().isEnabled());// Needs to be done, if our SmbHomeShare is disabled.

                labelContinuousAvailability = addBound(ClientCatalog.getMessage("NAS_ContinuousAvailability"), uiContinuousAvailability);
                labelContinuousAvailability.setEnabled(uiContinuousAvailability.getComponent().isEnabled());// Needs to be done, if our SmbHomeShare is disabled.
            }
        });
    }

    private void setControlState(){
        // Worked case: with filtering checked and exclusion unchecked, the extension list and
        // exclusion checkbox are enabled and the groups disabled; unchecking filtering also clears
        // the exclusion checkbox, so the second test disables the groups as well.
        if(uiEnableExtensionFiltering.isSelected()) {
            this.uiExtensionsFilters.setEnabled(true);
            this.uiEnableExtensionFilteringExclusion.setEnabled(true);
        } else {
            this.uiExtensionsFilters.setEnabled(false);
            this.uiEnableExtensionFilteringExclusion.setSelected(false);
            this.uiEnableExtensionFilteringExclusion.setEnabled(false);
            this.uiExtensionFilteringExcludeGroups.setEnabled(false);
        }
        if(uiEnableExtensionFilteringExclusion.isSelected())
            this.uiExtensionFilteringExcludeGroups.setEnabled(true);
        else
            this.uiExtensionFilteringExcludeGroups.setEnabled(false);
    }

    /**
     * Greys out every control, both instruction labels and the field labels, whatever the checkbox
     * states.
     */
    public void disableControls(){
        // Controls exist only once createControls has run; labels only once refreshUiData has run
        if(this.uiEnableExtensionFiltering != null) {
            this.fileExtensionFilteringInstructions.setEnabled(false);
            this.uiEnableExtensionFiltering.setEnabled(false);
            this.uiExtensionsFilters.setEnabled(false);
            this.filteringExcludeGroupInstructions.setEnabled(false);
            this.uiEnableExtensionFilteringExclusion.setEnabled(false);
            this.uiExtensionFilteringExcludeGroups.setEnabled(false);
            this.uiContinuousAvailability.setEnabled(false);
        }
        if(labelEnableExtensionFiltering != null){
            this.labelEnableExtensionFiltering.setEnabled(false);
            this.labelExtensionsFilters.setEnabled(false);
            this.labelEnableExtensionFilteringExclusion.setEnabled(false);
            this.labelExtensionFilteringExcludeGroups.setEnabled(false);
            this.labelContinuousAvailability.setEnabled(false);
        }
    }

    public void enableControls(){
        // Controls exist only once createControls has run; labels only once refreshUiData has run
        if(this.uiEnableExtensionFiltering != null) {
            this.fileExtensionFilteringInstructions.setEnabled(true);
            this.uiEnableExtensionFiltering.setEnabled(true);
            this.uiExtensionsFilters.setEnabled(true);
            this.filteringExcludeGroupInstructions.setEnabled(true);
            this.uiEnableExtensionFilteringExclusion.setEnabled(true);
            this.uiExtensionFilteringExcludeGroups.setEnabled(true);
            this.uiContinuousAvailability.setEnabled(true);
            // Everything was just enabled unconditionally; this reapplies the checkbox
            // dependencies so dependent controls are disabled again where their checkbox is clear.
            setControlState();
        }
        if(labelEnableExtensionFiltering != null){
            this.labelEnableExtensionFiltering.setEnabled(true);
            this.labelExtensionsFilters.setEnabled(true);
            this.labelEnableExtensionFilteringExclusion.setEnabled(true);
            this.labelExtensionFilteringExcludeGroups.setEnabled(true);
            this.labelContinuousAvailability.setEnabled(true);
        }
    }

    /**
     * Starts the modify method asynchronously, waits on the task with progress shown in
     * refreshPanel, and stores the resulting object as the new share; a RallarelApiMethodException
     * from the call propagates to the caller.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        RallarelApiObject obj = this.handleAsyncTaskWithObjectReturn(FluidFsSmbHomeShare.class,ConnectionManager.getService(),
                this.method.startMethodAsync(),refreshPanel);

        // The cast relies on the task returning the FluidFsSmbHomeShare class passed to the
        // handler above.
        this.share = (FluidFsSmbHomeShare) obj;

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Rebuilds the controls from the share stored by runApiMethod so the tab shows the applied
     * values, then refreshes the layout.
     */
    protected void afterApply() {
        createControls();
        this.refreshUi();
    }

    /**
     * Help topic key for this tab.
     */
    public String getWebHelpLocation() {
        return "SMB_Share_Settings_Content_Tab";
    }

}
