package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsPathTemplateSuffixEnum;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare.FluidFsSmbHomeShareModifyMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbHomeShareModifyDialog.FluidFsSmbHomeShareTabbedEditPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsFolderBrowseDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeSelectDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSmbHomeShareUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class FluidFsSmbHomeShareGeneralPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{
	private CmlLabel volumeButton;
	private final CmlTextField volumeLabel = CmlTextField.create("", 30, true); 
	private FluidFsNasVolumeUi volume = null;
	private CmlApiBoundControl volumeBound;
	private CmlApiBooleanBoundControl smbEnabledBound;
	private CmlApiBooleanBoundControl smbAutomaticFolderCreationBound;
	private CmlApiStringBoundControl pathPrefixBound;
	private CmlLabel folderButton;
	private CmlLabel volumeDisableNote;
	private CmlApiEnumBound<FluidFsPathTemplateSuffixEnum> pathTemplateBound;
	private static final long serialVersionUID = 700203362705742342L;
	private FluidFsSmbHomeShareUi homeShareUi;
	private FluidFsSmbHomeShare homeShare;
	private boolean beenSelected = false;
	private final FluidFsSmbHomeShareModifyMethod method;
	private final FluidFsSmbHomeShareTabbedEditPanel parentPanel;
	
	/**
	 * true if SMB Home Share is enabled, false if not
	 */
	private static boolean enabled = false;
	
	/**
	 * check if Home Share is enabled or not
	 * @return true is enabled, false if not
	 */
	public static boolean isHomeShareEnabled()
	{
		return enabled;
	}
	
	/**
	 * Called when this panel is selected. Lazy loads controls.
	 */
	public void setTabSelected()
	{
		// Controls are built only on first selection. refreshUi must follow createControls,
		// because refreshUiData adds the bound controls and they are null until then.
		if(!beenSelected)
		{
			beenSelected = true;
			createControls();
			refreshUi();
		}
	}
	
	/**
	 * Constructor for modifying the SMB Home Share
	 * @param inputShare
	 */
	public FluidFsSmbHomeShareGeneralPanel(FluidFsSmbHomeShareUi inputShare, FluidFsNasVolumeUi volume, 
			FluidFsSmbHomeShareTabbedEditPanel parentPanel, FluidFsSmbHomeShareModifyMethod modifyMethod)
	{
		super(modifyMethod, ClientCatalog.getMessage("GENERAL_General"), null, true);
		homeShareUi = inputShare;
		homeShare = inputShare.getApiObject();
		this.volume = volume;
		method = modifyMethod;
		this.parentPanel = parentPanel;
	}
	
	/**
	 * Creates the controls and the bindings for the Api method
	 */
	private void createControls()
	{
		//set volume label button listener
		volumeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				// The checkbox is checked here as well, not left only to the setEnabled calls in
				// setupControls.
				if(smbEnabledBound.isSelected())
				{
					volume = FluidFsNasVolumeSelectDialog.selectVolume((FluidFsClusterUi)homeShareUi.getSecondaryUiObject("Cluster"), volume);
					if(volume != null)
						refreshLabel(volume, volumeLabel);
				}
			}
		});
		
		volumeDisableNote = CmlLabel.createMultiLineHeadline(ClientCatalog.getMessage("NAS_SmbHomeShareDisableWarning"), 400);
		
		//create volume text label
		volume = FluidFsManager.get().getFluidFsService(homeShare.getClusterId()).getFluidFsNasVolume(homeShare.getNasVolumeId());
		refreshLabel(volume, volumeLabel);
		//take in cifs home share enable bound
		smbEnabledBound = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gEnabled,  homeShare.isEnabled());
		//take in cifs home share auto creation bound
		smbAutomaticFolderCreationBound = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gAutomaticFolderCreationEnabled, 
				homeShare.isAutomaticFolderCreationEnabled());
		//create volume bounds
		volumeBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), volumeLabel);
		//create initial path bound
		pathPrefixBound = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gInitialPath, homeShare.getInitialPath());
		//folder button listener
		folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_SelectFolder"), new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e) 
			{
				if(volume != null)
				{
					//get folder from dialog
					String folder = FluidFsFolderBrowseDialog.browseForFolder(volume, pathPrefixBound.getTextField().getText(), null);
					//populate text file
					if(folder != null)
						pathPrefixBound.setText(folder);
				}
				else
				{
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_YouMustSelectNasVolume"));
				}
			}
		});
		
		// Offers every FluidFsPathTemplateSuffixEnum value, preselecting the share's current
		// template.
		pathTemplateBound = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gFolderTemplate, FluidFsPathTemplateSuffixEnum.values(), homeShare.getFolderTemplate());
		
		//add listener for smbEnabled for secondary controls
		ActionListener listener = new ActionListener() 
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				//disable/enable controls when smbEnabled checkbox clicked
				setupControls();
				// The security, content and virus scan tabs follow the checkbox state.
				if(smbEnabledBound.isSelected())
					parentPanel.enableSecondaryPanels();
				else
					parentPanel.disableSecondaryPanels();
			}
		};
		// Attached after every bound exists, since the listener calls setupControls, which touches
		// each of them.
		smbEnabledBound.getCheckBox().addActionListener(listener);
		
		//disable controls that need to be disabled
		setupControls();
	}
	
	/**
	 * Called when dialog needs to be redrawn
	 */
	@Override
	public void refreshUiData()
	{
		// Rebuilds on the event thread. removeAll comes first so that repeated refreshes do not
		// add duplicate rows. The order of the add calls sets the row order.
		SwingUtilities.invokeLater(new Runnable()
		{
			
			@Override
			public void run()
			{
				removeAll();
				
				addBound(ClientCatalog.getMessage("NAS_SmbHomeShare"), smbEnabledBound);
				addBound(smbAutomaticFolderCreationBound);
				addComponent(volumeDisableNote);
				addBound(volumeBound, volumeButton);
				addBound(pathPrefixBound, folderButton);
				addBound(pathTemplateBound);
			}
		});
	}
	
	/**
	 * disables and enables fields
	 */
	private void setupControls()
	{
		// Publishes the checkbox state through the static isHomeShareEnabled(). The value is
		// shared by every instance and holds whatever the last panel to run setupControls saw.
		enabled = smbEnabledBound.isSelected();
		//automatic folder creation follows the enabled checkbox
		smbAutomaticFolderCreationBound.setEnabled(smbEnabledBound.isSelected());
		
		//only editable if selected and the home share is not already enabled
		volumeBound.setEnabled(smbEnabledBound.isSelected()&&!homeShare.isEnabled());
		volumeButton.setEnabled(smbEnabledBound.isSelected()&&!homeShare.isEnabled());
		pathPrefixBound.setEnabled(smbEnabledBound.isSelected()&&!homeShare.isEnabled());
		folderButton.setEnabled(smbEnabledBound.isSelected()&&!homeShare.isEnabled());
		pathTemplateBound.setEnabled(smbEnabledBound.isSelected()&&!homeShare.isEnabled());
		
	}
	
	/**
	 * Refreshes labels when they are changed
	 */
	private void refreshLabel(FluidFsNasVolumeUi volume, CmlTextField volumeLabel)
	{
		// A null volume shows an empty label.
		if(volume == null)
			volumeLabel.setText("");
		else
			volumeLabel.setText(volume.getApiObject().getName());
	}
	
	/**
	 * Called after the Api Method is executed by the Dialog
	 */
	protected void afterApply()
	{
		// Rebuilds from homeShare, which runApiMethod replaced with the returned object. The panel
		// then shows saved values and re-evaluates which fields are locked.
		createControls();
		//refresh labels
		refreshUi();
	}
	
	/**
	 * Starts the Modify Method in the Async Task by sending the method data to the FluidFS API (Run in async)
	 * @param refreshPanel
	 * @throws RallarelApiMethodException
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// Applying without a volume returns an error answer instead of okay and sends nothing.
		if(volume == null)
		{
			//check if volume is selected
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_YouMustSelectNasVolume"));
			return CmlDialog.CmlDialogAnswer.error();
		}
		
		// The volume is not a bound method parameter, because volumeBound only wraps a label. Its
		// id has to be copied onto the method by hand.
		method.setNasVolumeId(volume.getApiObject().getNasVolumeId());
		// Waits for the async task and keeps the returned share as the new current state.
		homeShare = handleAsyncTaskWithObjectReturn(FluidFsSmbHomeShare.class,
	            ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		homeShareUi = new FluidFsSmbHomeShareUi(homeShare);
		
		return CmlDialog.CmlDialogAnswer.okay();
	}

}
