/*
 * Builds the dialog for editing a cluster's SMB home share, opened either with an existing home
 * share or with a cluster whose home share is fetched when the tabs are first built. The inner
 * tabbed panel loads the cluster's capabilities, looks up the share's NAS volume, and builds a
 * general tab, a security tab, an optional content management tab and a virus scan tab that all
 * share one modify method. The general tab's enabled checkbox calls back into
 * enableSecondaryPanels and disableSecondaryPanels, which act on the tab references kept in the
 * dialog's fields.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSmbHomeShareUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Displays a dialog for editing a CIFS HomeShare.
 */
public class FluidFsSmbHomeShareModifyDialog extends CmlDialog
{
    private static final long serialVersionUID = 5897221631290066665L;

    /**
     * References the current Home Share.
     */
    private FluidFsSmbHomeShareUi fieldFluidFsSmbHomeShareUi;
    private FluidFsSmbHomeShare fieldFluidFsSmbHomeShare;
    private FluidFsSmbProtocol protocol;
    private FluidFsClusterUi clusterObj;

	private FluidFsSmbHomeShareSecurityPanel securityPanel = null;
	
	private FluidFsSmbHomeShareContentManagementPanel contentPanel = null;
	
	private FluidFsSmbHomeShareVirusScanPanel virusPanel = null;
        
    /**
     * Shows a dialog for the home share of a cluster
     * @param inputCluster
     * 			The cluster of the CIFS home share
     */
    public static boolean modifyFluidFsSmbHomeShare(FluidFsClusterUi inputCluster)
    {
    	// The constructor already stores a non-null cluster, so the assignment below sets the same
    	// value again.
    	FluidFsSmbHomeShareModifyDialog dialog = new FluidFsSmbHomeShareModifyDialog(null, inputCluster);
    	dialog.clusterObj = inputCluster;
    	return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }
    

    /**
     * Shows a dialog for modifying an existing CIFS Home Share
     * @param inputFluidFsSmbHomeShareUi
     * 			CIFS Home Share object to modify
     */
    public static boolean modifyFluidFsSmbHomeShare(FluidFsSmbHomeShareUi inputFluidFsSmbHomeShareUi)
    {
        // In this path clusterObj stays null and refreshUiData never fetches the protocol, so the
        // security tab receives null for it.
        FluidFsSmbHomeShareModifyDialog dialog = new FluidFsSmbHomeShareModifyDialog(inputFluidFsSmbHomeShareUi, null);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Creates a modify dialog, and can be passed a home share or a cluster.
     */
    private FluidFsSmbHomeShareModifyDialog(FluidFsSmbHomeShareUi inputFluidFsSmbHomeShareUi, FluidFsClusterUi inputCluster)
    {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_APPLY_CANCEL, ClientCatalog.getMessage("NAS_SetSmbHomeShareSettings"), CmlUiUtil.getDimension(920, 590), "Set_CIFS_Home_Share_dialog");
        
        //set cluster object
        if(inputCluster != null)
        	clusterObj = inputCluster;
        //set Home Share object
        fieldFluidFsSmbHomeShareUi = inputFluidFsSmbHomeShareUi;
        if(fieldFluidFsSmbHomeShareUi != null)
            fieldFluidFsSmbHomeShare = fieldFluidFsSmbHomeShareUi.getApiObject();
        else
        	fieldFluidFsSmbHomeShare = null;
        
        // The tabbed panel is an inner class, so it reads and writes this dialog's fields such as
        // the share UI object, the protocol and the tab references.
        FluidFsSmbHomeShareTabbedEditPanel panel = new FluidFsSmbHomeShareTabbedEditPanel(inputFluidFsSmbHomeShareUi, fieldFluidFsSmbHomeShare);

        setDialogPanel(panel);
    }
        
    /**
     * Tabbed panel holding the home share settings panels
     */
    public class FluidFsSmbHomeShareTabbedEditPanel extends CmlTabbedDialogPanel
    {
        private static final long serialVersionUID = 3947032908620647154L;

        private FluidFsSmbHomeShare homeShare;

        private final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();

        
        public FluidFsSmbHomeShareTabbedEditPanel(FluidFsSmbHomeShareUi shareUi, FluidFsSmbHomeShare share) 
        {
            // The last argument is true whenever the default locale differs from en_US; for
            // example de_DE gives true and en_US gives false.
            super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
            homeShare = share;
            refreshUi();
        }
        
        @Override
        public void refreshUiData()
        {
        	// The current tab is remembered so setPanels can reselect it after the tabs are
        	// rebuilt.
        	String selected = this.getSelected();
        	boolean bEnhancedSecurity = false;
        	boolean bExtensionFiltering = false;
        	// Only the cluster path reaches this branch, and only on the first refresh: once the
        	// share UI object is set here, later refreshes reuse the fetched share instead of
        	// asking the server again.
        	if(fieldFluidFsSmbHomeShareUi == null)
        	{
        		try
        		{
                    String clusterId = clusterObj.getApiObject().getClusterId();
                    homeShare = FluidFsSmbHomeShare.get(ConnectionManager.getService(), clusterId);
                    fieldFluidFsSmbHomeShareUi = new FluidFsSmbHomeShareUi(homeShare);
                    
                    protocol = FluidFsSmbProtocol.get(ConnectionManager.getService(), clusterId);
                    
        		}
        		catch (Exception e)
        		{
        			// On failure no tabs are built and the dialog keeps whatever panels it had.
        			CmlUiUtil.showExceptionDialog(e);
        			return;
        		}
        	}

        	// A capability lookup failure is shown to the user, and no tabs are built.
        	try
			{
        		FluidFsCapabilities capabilities = FluidFsCapabilities.get(ConnectionManager.getService(), homeShare.getClusterId());
        		bEnhancedSecurity = capabilities.isSmbEnhancedSecuritySupported();
        		bExtensionFiltering = capabilities.isSmbExtensionFilteringSupported();
			} 
        	catch (RallarelApiException | RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return;
			}
        	
        	FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(homeShare.getClusterId()).getFluidFsNasVolume(homeShare.getNasVolumeId());

        	// The list is cleared so each refresh builds a fresh set of tabs instead of appending
        	// duplicates.
        	panels.clear();
        	// One modify method is handed to every tab, so all their bound controls feed the same
        	// API call.
        	FluidFsSmbHomeShare.FluidFsSmbHomeShareModifyMethod modifyMethod = homeShare.getModifyMethod(ConnectionManager.getService());
        	panels.add(new FluidFsSmbHomeShareGeneralPanel(fieldFluidFsSmbHomeShareUi, volume, this, modifyMethod));
        	
        	securityPanel = new FluidFsSmbHomeShareSecurityPanel(homeShare, protocol, bEnhancedSecurity, modifyMethod);
        	panels.add(securityPanel);
        	
        	// The content management tab exists only when extension filtering is supported;
        	// otherwise contentPanel is not assigned here, which is why the enable and disable
        	// methods check it for null.
        	if(bExtensionFiltering)
        	{
        		contentPanel = new FluidFsSmbHomeShareContentManagementPanel(homeShare, modifyMethod);
        		panels.add(contentPanel);
        	}
        	
        	virusPanel = new FluidFsSmbHomeShareVirusScanPanel(homeShare, modifyMethod, volume);
        	panels.add(virusPanel);
        	
        	// The initial state of the secondary tabs follows the stored share, not the checkbox;
        	// the general tab's checkbox listener toggles them afterwards.
        	if(homeShare.isEnabled() == false)
        		disableSecondaryPanels();
        	
        	setPanels(panels, selected);
        }
        
        /**
         * enables all panels on update
         */
        public void enableSecondaryPanels()
        {
        	// Each tab is null-checked because the fields are only assigned during refreshUiData
        	// and the content tab can be absent.
        	if(virusPanel != null)
        		virusPanel.enableControls();
        	if(securityPanel != null)
        		securityPanel.enableControls();
        	if(contentPanel != null)
        		contentPanel.enableControls();
        }
        
        /**
         * disables all panels on update
         */
        public void disableSecondaryPanels()
        {
        	if(virusPanel != null)
        		virusPanel.disableControls();
        	if(securityPanel != null)
        		securityPanel.disableControls();
        	if(contentPanel != null)
        		contentPanel.disableControls();
        }

        @Override
        public void afterApply()
        {
            super.afterApply();
        }
    }
}
